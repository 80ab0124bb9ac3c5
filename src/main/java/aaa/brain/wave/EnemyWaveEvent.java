/*
 * Immutable event announcing a newly fired real enemy wave at a given tick. The simulator reacts
 * by starting an empty WaveIntersection for it.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;

import org.jetbrains.annotations.NotNull;

/**
 * 当敌方发射了一发子弹
 */
public final class EnemyWaveEvent implements Timestamped {
    private final long time;
    private final RealEnemyWave wave;

    EnemyWaveEvent(long time, @NotNull RealEnemyWave wave) {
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
