/*
 * Immutable event telling listeners, at a given tick, that a real enemy wave is gone. The
 * simulator reacts by dropping that wave from its tracking map.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;

import org.jetbrains.annotations.NotNull;

public final class EnemyWaveDisappearEvent implements Timestamped {
    private final long time;
    private final RealEnemyWave wave;

    EnemyWaveDisappearEvent(long time, @NotNull RealEnemyWave wave) {
        this.time = time;
        this.wave = wave;
    }

    @Override
    public long getTime() {
        return time;
    }

    @NotNull
    public RealEnemyWave getEnemyWave() {
        return wave;
    }
}
