/*
 * Combines several views without reweighting them. Each logged guess factor goes to every view,
 * and getDanger concatenates the views' guess factors and weights in view order.
 */
package aaa.move.view;

import aaa.move.WaveData;

import org.jetbrains.annotations.NotNull;

/**
 * Algorithm composed of multiple normalized views
 */
public final class RawDangerView implements DangerView {
    private final DangerView[] views;

    public RawDangerView(DangerView[] views) {
        this.views = views;
    }

    public void logGuessFactor(WaveData data, double power, double gf) {
        for (var view : views) {
            view.logGuessFactor(data, power, gf);
        }
    }

    /**
     * Builds a fresh buffer per call, so returned dangers never share arrays.
     */
    public @NotNull Danger getDanger(WaveData data, double power) {
        final var buffer = new DangerBuffer();
        for (var view : views) {
            buffer.addDanger(view.getDanger(data, power));
        }
        return buffer;
    }
}
