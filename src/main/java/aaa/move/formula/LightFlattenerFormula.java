/*
 * Turns a wave into four features for the light flattener: bullet flight time, lateral speed,
 * whether we were speeding up or braking, and the forward escape angle relative to the plain one.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.BaseFormula;
import aaa.util.$;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * Few dimensions, so the light flattener generalises from few visits.
 */
public final class LightFlattenerFormula extends BaseFormula
{
    private final double[] weights = {3, 4, 2, 3};

    @Override
    protected @NotNull double[] getWeights() {
        return weights;
    }

    @Override
    protected @NotNull double[] getRawDataPoint(WaveData data, double power) {
        // Flight time in turns: at power 2 bullets fly 14 a turn, so 500 away gives about 35.7,
        // which the division by 95 turns into about 0.38.
        double bft = data.distance / Rules.getBulletSpeed(power);
        // The escape angle with no walls, asin(8 / 14) ≈ 0.61 at power 2.
        double traditionalMea = Math.asin(8 / Rules.getBulletSpeed(power));
        return new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            $.signedNormalize(Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0), // Acceleration
            data.forwardMea / traditionalMea,
        };
    }
}
