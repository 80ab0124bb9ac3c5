/*
 * Works like RawDangerView but multiplies each view's weights by the viewWeights entry at the same
 * index before appending. Views and viewWeights pair by position, and logging is forwarded to
 * every view unchanged.
 */
package aaa.move.view;

import aaa.move.WaveData;

import org.jetbrains.annotations.NotNull;

/**
 * Algorithm composed of multiple weighted views
 */
public final class WeightedDangerView implements DangerView {
    private final DangerView[] views;
    private final double[] viewWeights;

    public WeightedDangerView(DangerView[] views, double[] viewWeights) {
        this.views = views;
        this.viewWeights = viewWeights;
    }

    @Override
    public void logGuessFactor(WaveData data, double power, double gf) {
        for (var view : views) {
            view.logGuessFactor(data, power, gf);
        }
    }

    @Override
    public @NotNull Danger getDanger(WaveData data, double power) {
        final var buffer = new DangerBuffer();
        // viewWeights must be at least as long as views; e.g. a view weight of 0.3 turns a
        // neighbour weight of 0.5 into 0.15.
        for (int i = 0, viewsLength = views.length; i < viewsLength; i++) {
            var view = views[i];
            buffer.addDanger(view.getDanger(data, power), viewWeights[i]);
        }
        return buffer;
    }
}
