/*
 * Maps a wave to five unit-weighted features: flight time over 95, absolute lateral velocity over
 * 8, acceleration sign as 0, 0.5 or 1, and the forward and reverse escape angles as fractions of
 * the maximum escape angle for this power.
 */
package aaa.move.formula;

import aaa.move.WaveData;
import aaa.move.view.MoveFormula;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

public final class WallFormula implements MoveFormula
{
    private final double[] weights = {1, 1, 1, 1, 1};

    public @NotNull double[] getDataPoint (WaveData data, double power) {
        // Time since squash factor
        double bft = data.distance / Rules.getBulletSpeed(power);
        double traditionalMea = Math.asin(8 / Rules.getBulletSpeed(power));
        // An acceleration with magnitude up to 0.4 counts as none; e.g. -1 gives (1-1)/2 = 0 and
        // 0.3 gives 0.5.
        double[] point = new double[]{
            bft / 95, // Relative distance
            Math.abs(data.latVel) / 8, // Relative lateral velocity
            (1 + (Math.abs(data.accel) > 0.4 ? Math.signum(data.accel) : 0)) / 2, // Acceleration
            data.forwardMea / traditionalMea,
            data.reverseMea / traditionalMea,
        };
        // Fails if the feature count and the weight count drift apart.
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
