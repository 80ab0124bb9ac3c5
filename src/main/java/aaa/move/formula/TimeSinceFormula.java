/*
 * Builds a weighted three-feature point from a wave: flight time over 95, absolute lateral
 * velocity over 8, and time since deceleration over 1.5 flight times, each multiplied by a unit
 * weight.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.MoveFormula;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

public final class TimeSinceFormula implements MoveFormula
{
    private final double[] weights = {1, 1, 1};

    public @NotNull double[] getDataPoint (WaveData data, double power) {
        // Time since squash factor
        double bft = data.distance / Rules.getBulletSpeed(power);
        double[] point = new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            data.timeSinceDecel / (bft * 1.5), // Time since decel, 1.5 is the full squash factor (0.5 + 1)
        };
        // Keeps the feature list and the weights array the same length when either one is edited.
        if (point.length != weights.length) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < weights.length; i++) {
            point[i] *= weights[i];
        }
        return point;
    }

    public int getDimension() {
        return weights.length;
    }
}
