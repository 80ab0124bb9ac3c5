package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * Lateral motion and its history: where a gun that segments on lateral velocity aims.
 */
public final class LatFinalFormula extends BaseFormula
{
    private final double[] weights = {2, 6, 3, 3, 2, 3};

    @Override
    protected @NotNull double[] getWeights() {
        return weights;
    }

    @Override
    protected @NotNull double[] getRawDataPoint(WaveData data, double power) {
        double bft = data.distance / Rules.getBulletSpeed(power);
        return new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            // Averages along the current direction, 0.5 when they are 0
            $.signedNormalize(data.averageLatVelLast10 / data.latDir / 8),
            $.signedNormalize(data.averageLatVelLast8 / data.latDir / 8),
            $.signedNormalize(Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0), // Acceleration
            $.unboundedNormalize(data.timeSinceDirChange / (bft * 0.5)),
        };
    }
}
