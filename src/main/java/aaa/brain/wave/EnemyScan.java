/*
 * Snapshot that pairs one enemy scan with my own robot's status, so later code can read both bots'
 * positions, headings and velocities as one record. Instances come only from the package-private
 * fromScan factory. It copies the time and enemy fields from the Scan, and my position, velocity
 * and heading from the BotStatus; the whole BotStatus object is stored as well.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;
import aaa.util.bot.BotStatus;
import aaa.util.bot.Scan;
import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;

public final class EnemyScan implements Timestamped {
    private final long time;
    private final Point enemyPos;
    private final Point robotPos;
    /**
     * Taken straight from Scan.getHeading, while robotHeading comes from
     * BotStatus.getHeadingRadians.
     */
    private final double enemyHeading;
    private final double enemyVelocity;
    private final double robotVelocity;
    private final double robotHeading;
    private final BotStatus robotStatus;

    private EnemyScan(long time, Point enemyPos, Point robotPos, double enemyHeading, double enemyVelocity, BotStatus me, double robotVelocity, double robotHeading) {
        this.time = time;
        this.enemyPos = enemyPos;
        this.robotPos = robotPos;
        this.enemyHeading = enemyHeading;
        this.enemyVelocity = enemyVelocity;
        this.robotStatus = me;
        this.robotVelocity = robotVelocity;
        this.robotHeading = robotHeading;
    }

    /**
     * The snapshot is stamped with the scan's time, not the status's, so if the two differ the
     * scan's tick wins.
     */
    static EnemyScan fromScan(@NotNull Scan scan, @NotNull BotStatus status) {
        return new EnemyScan(
                scan.getTime(),
                scan.getPos(),
                status.getPos(),
                scan.getHeading(),
                scan.getVelocity(),
                status,
                status.getVelocity(),
                status.getHeadingRadians()
        );
    }

    @Override
    public long getTime() {
        return time;
    }

    public Point getEnemyPos() {
        return enemyPos;
    }

    public Point getRobotPos() {
        return robotPos;
    }

    public double getEnemyHeading() {
        return enemyHeading;
    }

    public double getEnemyVelocity() {
        return enemyVelocity;
    }

    public double getRobotVelocity() {
        return robotVelocity;
    }

    public double getRobotHeading() {
        return robotHeading;
    }
}
