/*
 * Event stamped with the tick at which an enemy wave is reported as breaking past my robot. It
 * carries the wave and the intersection data gathered while the wave crossed. The intersection is
 * set only by the constructor.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;
import aaa.util.WaveIntersection;

/**
 * 当波穿过我的机器人
 */
public final class EnemyWaveBreakEvent implements Timestamped {
    private final long time;
    private final RealEnemyWave wave;
    /**
     * 波与机器人的相交情况
     */
    private WaveIntersection intersection;

    EnemyWaveBreakEvent(long time, RealEnemyWave wave, WaveIntersection intersection) {
        this.time = time;
        this.wave = wave;
        this.intersection = intersection;
    }

    @Override
    public long getTime() {
        return time;
    }

    public RealEnemyWave getWave() {
        return wave;
    }

    public WaveIntersection getIntersection() {
        return intersection;
    }
}
