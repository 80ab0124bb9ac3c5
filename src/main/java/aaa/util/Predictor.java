package aaa.util;

import aaa.util.math.U;

import robocode.Rules;
import robocode.util.Utils;

/**
 * One turn of Robocode's movement rules: speed changes by at most 1 when accelerating and 2 when
 * braking, and the body turns at most 10 - 0.75 * |velocity| degrees.
 */
public final class Predictor {
    /**
     * @param velocity          current velocity, negative when moving backwards
     * @param distanceRemaining what setAhead left to go; infinite to keep going
     * @param maxVelocity       the limit set by setMaxVelocity
     * @return the velocity of the next turn, which still stops exactly at distanceRemaining
     */
    public static double getNewVelocity(double velocity, double distanceRemaining, double maxVelocity) {
        if (distanceRemaining < 0) {
            // Backwards is the mirror image of forwards.
            return -getNewVelocity(-velocity, -distanceRemaining, maxVelocity);
        }
        final double goalVelocity = Math.min(getMaxVelocity(distanceRemaining), Math.min(maxVelocity, Rules.MAX_VELOCITY));
        if (velocity >= 0) {
            return Math.max(velocity - Rules.DECELERATION, Math.min(goalVelocity, velocity + Rules.ACCELERATION));
        }
        // Still moving backwards: brake, and once past zero accelerate for the rest of the turn.
        return Math.max(velocity - Rules.ACCELERATION, Math.min(goalVelocity, velocity + getMaxDeceleration(-velocity)));
    }

    /**
     * The highest speed from which braking by 2 a turn still stops within distance.
     */
    private static double getMaxVelocity(double distance) {
        if (distance == Double.POSITIVE_INFINITY) {
            return Rules.MAX_VELOCITY;
        }
        final double decelTime = Math.max(1, Math.ceil((Math.sqrt(4 * 2 / Rules.DECELERATION * distance + 1) - 1) / 2));
        final double decelDist = decelTime / 2 * (decelTime - 1) * Rules.DECELERATION;
        return (decelTime - 1) * Rules.DECELERATION + (distance - decelDist) / decelTime;
    }

    /**
     * Speed change in one turn from speed towards the other way: braking until zero, then
     * accelerating.
     */
    private static double getMaxDeceleration(double speed) {
        final double decelTime = speed / Rules.DECELERATION;
        final double accelTime = 1 - decelTime;
        return Math.min(1, decelTime) * Rules.DECELERATION + Math.max(0, accelTime) * Rules.ACCELERATION;
    }

    /**
     * @return the heading of the next turn, normalised to [0, 2 * PI)
     */
    public static double getNewHeading(double heading, double turnRemaining, double velocity) {
        final double maxTurn = Rules.getTurnRateRadians(velocity);
        return Utils.normalAbsoluteAngle(heading + U.limit(-maxTurn, turnRemaining, maxTurn));
    }
}
