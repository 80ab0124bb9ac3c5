/*
 * Immutable per-tick event reporting that an enemy wave overlaps my robot. It holds the current
 * intersection data and whether this is the first tick of contact. Unlike the break event, it
 * accepts any EnemyWave rather than only a RealEnemyWave. The simulator sets firstTouch when the
 * wave's intersection held no data before this tick.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;
import aaa.util.WaveIntersection;

/**
 * 当波与我的机器人相交
 */
public final class EnemyWaveIntersectEvent implements Timestamped {
    private final long time;
    private final EnemyWave wave;
    private final WaveIntersection intersection;
    /**
     * 如果我的机器人第一次接触敌方波，则为 true
     */
    private final boolean firstTouch;

    EnemyWaveIntersectEvent(long time, EnemyWave wave, WaveIntersection intersection, boolean firstTouch) {
        this.time = time;
        this.wave = wave;
        this.intersection = intersection;
        this.firstTouch = firstTouch;
    }

    @Override
    public long getTime() {
        return time;
    }

    /**
     * 关于触及我的机器人的敌方波
     */
    public EnemyWave getWave() {
        return wave;
    }

    /**
     * 波与机器人当前相交的地方
     */
    public WaveIntersection getIntersection() {
        return intersection;
    }

    /**
     * @return boolean 为 true，如果它是第一次触碰。
     */
    public boolean isFirstTouch() {
        return firstTouch;
    }
}
