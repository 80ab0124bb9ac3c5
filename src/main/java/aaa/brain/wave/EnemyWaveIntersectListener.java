/*
 * Receives intersect events while a wave overlaps my robot and break events when it passes.
 */
package aaa.brain.wave;

/**
 * @see EnemyWaveIntersectEvent
 * @see EnemyWaveBreakEvent
 */
public interface EnemyWaveIntersectListener {
    void onEnemyWaveIntersect(EnemyWaveIntersectEvent e);
    void onEnemyWaveBreak(EnemyWaveBreakEvent e);
}
