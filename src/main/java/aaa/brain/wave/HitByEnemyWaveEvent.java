/*
 * Immutable notice, sent to wave listeners, that our bot was hit by a bullet matched to a known
 * enemy wave, with the tick and the bullet's heading in radians.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;

import org.jetbrains.annotations.NotNull;

public final class HitByEnemyWaveEvent implements Timestamped {
    private final long time;
    private final EnemyWave wave;
    private final double enemyBulletHeading;

    /**
     * Package-private, so only code in this package creates it; the tracker passes the hitting
     * bullet's heading.
     */
    HitByEnemyWaveEvent(long time, @NotNull EnemyWave wave, double enemyBulletHeading) {
        this.time = time;
        this.wave = wave;
        this.enemyBulletHeading = enemyBulletHeading;
    }

    public long getTime() {
        return this.time;
    }

    @NotNull
    public EnemyWave getEnemyWave() {
        return this.wave;
    }

    public double getEnemyBulletHeading() {
        return this.enemyBulletHeading;
    }
}
