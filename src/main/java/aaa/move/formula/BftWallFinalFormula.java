package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * Bullet flight time and the walls: where a gun that segments on distance and wall room aims.
 */
public final class BftWallFinalFormula extends BaseFormula
{
    private final double[] weights = {6, 2, 1, 6, 4};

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
            $.signedNormalize(Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0), // Acceleration
            data.forwardMea / traditionalMea,
            data.reverseMea / traditionalMea,
        };
    }
}
