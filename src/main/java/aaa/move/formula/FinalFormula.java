package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * The main situation of a wave: distance, velocity, walls and recent motion.
 */
public final class FinalFormula extends BaseFormula
{
    private final double[] weights = {5, 4, 2, 2, 4, 2, 2, 2, 1};

    @Override
    protected @NotNull double[] getWeights() {
        return weights;
    }

    @Override
    protected @NotNull double[] getRawDataPoint(WaveData data, double power) {
        double bft = data.distance / Rules.getBulletSpeed(power);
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
            // Average lateral velocity along the current direction, 0.5 when it is 0
            $.signedNormalize(data.averageLatVelLast10 / data.latDir / 8),
        };
    }
}
