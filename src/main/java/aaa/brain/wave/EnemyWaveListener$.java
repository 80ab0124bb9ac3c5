package aaa.brain.wave;

/**
 * @see EnemyWaveListener
 */
public class EnemyWaveListener$ {
    /**
     * @see #onBulletHitEnemyWave
     */
    public static void onHitByEnemyWave(EnemyWaveListener listener, HitByEnemyWaveEvent e) {

    }

    /**
     * 如果我方子弹与敌方波相交（与敌方子弹相交），则调用此回调
     *
     * @see #onHitByEnemyWave
     */
    public static void onBulletHitEnemyWave(EnemyWaveListener listener, BulletHitEnemyWaveEvent e) {

    }
}
