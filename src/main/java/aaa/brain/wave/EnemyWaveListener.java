/*
 * Callbacks covering an enemy wave's appearance, disappearance, hitting my robot and meeting my
 * bullet. EnemyWaveListener$ supplies empty static defaults to delegate to.
 */
package aaa.brain.wave;

/**
 * @see EnemyWaveListener$
 */
public interface EnemyWaveListener {
    void onEnemyWave(EnemyWaveEvent e);

    void onEnemyWaveDisappear(EnemyWaveDisappearEvent e);

    /**
     * @see #onBulletHitEnemyWave
     */
    void onHitByEnemyWave(HitByEnemyWaveEvent e);

    /**
     * 如果我方子弹与敌方波相交（与敌方子弹相交），则调用此回调
     *
     * @see #onHitByEnemyWave
     */
    void onBulletHitEnemyWave(BulletHitEnemyWaveEvent e);
}
