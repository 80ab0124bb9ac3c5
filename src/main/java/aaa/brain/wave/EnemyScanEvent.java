/*
 * Timestamped wrapper that delivers one EnemyScan to listeners. It keeps its own event time apart
 * from the scan's time, and only this package can build it.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;

import org.jetbrains.annotations.NotNull;

public final class EnemyScanEvent implements Timestamped {
    private final long time;
    private final EnemyScan scan;

    EnemyScanEvent(long time, @NotNull EnemyScan scan) {
        this.time = time;
        this.scan = scan;
    }

    @Override
    public long getTime() {
        return time;
    }

    @NotNull
    public EnemyScan getScan() {
        return scan;
    }
}
