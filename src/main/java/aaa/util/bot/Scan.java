package aaa.util.bot;

import aaa.util.Timestamped;
import aaa.util.math.Point;
import aaa.util.math.U;

import org.jetbrains.annotations.NotNull;

import robocode.ScannedRobotEvent;

/**
 * Immutable copy of one ScannedRobotEvent, with the enemy's absolute position worked out from the
 * status of the same turn.
 */
public final class Scan implements Timestamped {
    private final long time;
    private final String name;
    private final double bearing;
    private final double distance;
    private final double energy;
    private final double heading;
    private final double velocity;
    private final Point pos;

    private Scan(long time, String name, double bearing, double distance, double energy, double heading, double velocity, Point pos) {
        this.time = time;
        this.name = name;
        this.bearing = bearing;
        this.distance = distance;
        this.energy = energy;
        this.heading = heading;
        this.velocity = velocity;
        this.pos = pos;
    }

    /**
     * The enemy stands distance away along our heading plus the scan's relative bearing.
     */
    @NotNull
    public static Scan fromScannedRobot(@NotNull ScannedRobotEvent event, @NotNull BotStatus status) {
        return new Scan(
                event.getTime(),
                event.getName(),
                event.getBearingRadians(),
                event.getDistance(),
                event.getEnergy(),
                event.getHeadingRadians(),
                event.getVelocity(),
                U.project(status.getPos(), status.getHeadingRadians() + event.getBearingRadians(), event.getDistance())
        );
    }

    @Override
    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    /**
     * Relative to our heading, in radians.
     */
    public double getBearing() {
        return bearing;
    }

    public double getDistance() {
        return distance;
    }

    public double getEnergy() {
        return energy;
    }

    /**
     * The enemy's absolute heading, in radians.
     */
    public double getHeading() {
        return heading;
    }

    public double getVelocity() {
        return velocity;
    }

    @NotNull
    public Point getPos() {
        return pos;
    }
}
