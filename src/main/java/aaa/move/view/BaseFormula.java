/*
 * Gives formulas a shared getDataPoint: a subclass supplies raw features and weights, and this
 * class checks that their lengths match, multiplies them element by element, and repairs NaN
 * entries. getDimension reports the weights length, so both arrays must stay in step.
 */
package aaa.move.view;

import aaa.move.WaveData;
import aaa.util.DebugLog;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFormula implements MoveFormula
{
    protected abstract @NotNull double[] getWeights();

    protected abstract @NotNull double[] getRawDataPoint(WaveData data, double power);

    @Override
    public final @NotNull double[] getDataPoint(WaveData data, double power) {
        final var weights = getWeights();
        final int n = weights.length;
        final var point = getRawDataPoint(data, power);
        if (point.length != n) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < n; i++) {
            point[i] *= weights[i];
        }
        // A NaN entry becomes 0.5 after weighting, so it is not scaled. Each such entry is logged
        // with the class name and index, and the point stays usable for search.
        for (int i = 0; i < n; i++) {
            if (Double.isNaN(point[i])) {
                point[i] = 0.5;
                DebugLog.log(String.format("%s[%d] = NaN", this.getClass().getSimpleName(), i));
            }
        }
        return point;
    }

    @Override
    public final int getDimension() {
        return getWeights().length;
    }
}
