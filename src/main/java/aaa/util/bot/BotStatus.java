/*
 * Holds one turn of this robot's own state as read-only fields, copied from Robocode's RobotStatus
 * by fromRobotStatus and read back through getters; getTime lets it be looked up by turn.
 */
package aaa.util.bot;

import aaa.util.Timestamped;
import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;

import robocode.RobotStatus;

/**
 * Immutable copy of this robot's state at one turn, taken from Robocode's RobotStatus.
 */
public final class BotStatus implements Timestamped {
    /**
     * Robocode restarts the turn count every round, so roundNum is needed to tell turns of
     * different rounds apart.
     */
    private final long time;
    private final int roundNum;
    /**
     * Handed out as is by getPos; Point's fields are final, so callers cannot change it.
     */
    private final Point pos;
    private final double energy;
    private final double velocity;
    private final double headingRadians;
    private final double gunHeadingRadians;
    private final double radarHeadingRadians;

    /**
     * Package-private, so code outside this package gets instances only from fromRobotStatus.
     */
    BotStatus(long time, int roundNum, Point pos, double energy, double velocity, double headingRadians, double gunHeadingRadians, double radarHeadingRadians) {
        this.time = time;
        this.roundNum = roundNum;
        this.pos = pos;
        this.energy = energy;
        this.velocity = velocity;
        this.headingRadians = headingRadians;
        this.gunHeadingRadians = gunHeadingRadians;
        this.radarHeadingRadians = radarHeadingRadians;
    }

    @NotNull
    public static BotStatus fromRobotStatus(@NotNull RobotStatus status) {
        // The position is packed into one Point that getX and getY read through, and the three
        // headings stay in radians as RobotStatus gives them.
        return new BotStatus(
                status.getTime(),
                status.getRoundNum(),
                new Point(status.getX(), status.getY()),
                status.getEnergy(),
                status.getVelocity(),
                status.getHeadingRadians(),
                status.getGunHeadingRadians(),
                status.getRadarHeadingRadians()
        );
    }

    @Override
    public long getTime() {
        return time;
    }

    public int getRoundNum() {
        return roundNum;
    }

    @NotNull
    public Point getPos() {
        return pos;
    }

    public double getX() {
        return pos.x;
    }

    public double getY() {
        return pos.y;
    }

    public double getEnergy() {
        return energy;
    }

    public double getVelocity() {
        return velocity;
    }

    public double getHeadingRadians() {
        return headingRadians;
    }

    public double getGunHeadingRadians() {
        return gunHeadingRadians;
    }

    public double getRadarHeadingRadians() {
        return radarHeadingRadians;
    }
}
