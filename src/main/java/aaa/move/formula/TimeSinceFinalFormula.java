/*
 * Turns a wave snapshot and bullet power into ten raw features, which BaseFormula then multiplies
 * by the weights array and cleans of NaN. Distance is expressed as bullet flight time in ticks.
 * The three time-since counters are divided by half that flight time before unbounded
 * normalization.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

public final class TimeSinceFinalFormula extends BaseFormula
{
    private final double[] weights = {5, 5, 1, 1, 1, 1, 5, 1, 1, 1};

    @Override
    protected @NotNull double[] getWeights() {
        return weights;
    }

    @Override
    protected @NotNull double[] getRawDataPoint(WaveData data, double power) {
        // Time since squash factor
        double bft = data.distance / Rules.getBulletSpeed(power);
        // This is the escape angle for a top speed of 8. It turns the forward and reverse escape
        // angles into fractions; e.g. power 3 gives speed 11, so asin(8/11) ≈ 0.81 rad.
        double traditionalMea = Math.asin(8 / Rules.getBulletSpeed(power));
        return new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            $.signedNormalize(data.advVel / 8),
            $.signedNormalize(Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0), // Acceleration
            data.forwardMea / traditionalMea,
            data.reverseMea / traditionalMea,
            $.unboundedNormalize(data.timeSinceDecel / (bft * 0.5)),
            $.unboundedNormalize(data.timeSinceDirChange / (bft * 0.5)),
            $.unboundedNormalize(data.timeSinceVelChange / (bft * 0.5)),
            $.concaveShape(Math.abs(data.averageLatVelLast10) / 8, 1),
        };
    }
}
