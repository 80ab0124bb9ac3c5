/*
 * Turns a wave into nine features for the recent flattener, adding advancing speed, both escape
 * angles, two change timers and the 8-turn lateral average to the light set.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * Short-term motion first, so the flattener tells apart the ways we just changed course.
 */
public final class RecentFlattenerFormula extends BaseFormula
{
    /**
     * Nine weights for nine features; lateral speed and time since direction change weigh 4, the
     * most.
     */
    private final double[] weights = {3, 4, 1, 3, 2, 2, 4, 3, 2};

    @Override
    protected @NotNull double[] getWeights() {
        return weights;
    }

    @Override
    protected @NotNull double[] getRawDataPoint(WaveData data, double power) {
        double bft = data.distance / Rules.getBulletSpeed(power);
        double traditionalMea = Math.asin(8 / Rules.getBulletSpeed(power));
        // Each timer is taken over half the flight time before normalising: 10 turns since turning
        // with a flight time of 20 gives 1. The acceleration entry turns -2 into -1 and 0.3 into
        // 0.
        return new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            $.signedNormalize(data.advVel / 8),
            $.signedNormalize(Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0), // Acceleration
            data.forwardMea / traditionalMea,
            data.reverseMea / traditionalMea,
            $.unboundedNormalize(data.timeSinceDirChange / (bft * 0.5)),
            $.unboundedNormalize(data.timeSinceVelChange / (bft * 0.5)),
            $.signedNormalize(data.averageLatVelLast8 / data.latDir / 8),
        };
    }
}
