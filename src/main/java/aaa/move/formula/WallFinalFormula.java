/*
 * Maps a wave to nine features, each scaled toward a unit range, and multiplies them by
 * per-feature weights. Unlike the flight-time formulas, it divides raw distance by 1330 and
 * squashes the time-since counters as 1/(1+t/16), so 16 ticks gives 0.5.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.MoveFormula;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

/**
 * Formula that is reduced to the minimum amount of necessary dimensions
 */
public final class WallFinalFormula implements MoveFormula
{
    private final double[] weights = {4, 6, 2, 4, 5, 4, 6, 6, 4};

    public @NotNull double[] getDataPoint (WaveData data, double power) {
        double traditionalMea = Math.asin(8 / Rules.getBulletSpeed(power));
        // Advancing velocity maps -8..8 to 0..1. The last feature squashes the last-8 average
        // lateral velocity as 2-2/(1+|v|/8), signed against latDir: |v| = 8 gives 1 when the signs
        // agree, 0 when they are opposite, and 0.5 at zero velocity.
        double[] point = new double[]{
            data.distance / 1330, // Distance
            Math.abs(data.latVel) / 8, // Lateral velocity
            (1 + data.advVel / 8) / 2, // Advancing velocity
            (1 + (Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0)) / 2, // Acceleration
            data.forwardMea / traditionalMea,
            data.reverseMea / traditionalMea,
            1 / (1 + data.timeSinceDecel / 16),
            1 / (1 + data.timeSinceDirChange / 16),
            (1 + Math.signum(data.averageLatVelLast8 / data.latDir) * (2 - 2 / (1 + Math.abs(data.averageLatVelLast8) / 8))) / 2,
        };
        // Keeps the feature list and the weights array the same length.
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
