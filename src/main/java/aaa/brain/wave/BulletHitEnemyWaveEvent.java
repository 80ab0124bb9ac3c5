/*
 * Immutable record of one of my bullets meeting an enemy wave at a given tick. It carries that
 * wave, the enemy bullet's heading and my Robocode bullet. The constructor is package-private, so
 * only code in this package can create one; its two object arguments are marked not-null.
 */
package aaa.brain.wave;

import aaa.util.Timestamped;

import org.jetbrains.annotations.NotNull;

import robocode.Bullet;

public final class BulletHitEnemyWaveEvent implements Timestamped {
    private final long time;
    private final EnemyWave enemyWave;
    private final double enemyBulletHeading;
    private final Bullet myBullet;

    BulletHitEnemyWaveEvent(long time, @NotNull EnemyWave enemyWave, double enemyBulletHeading, @NotNull Bullet myBullet) {
        this.time = time;
        this.enemyWave = enemyWave;
        this.enemyBulletHeading = enemyBulletHeading;
        this.myBullet = myBullet;
    }

    @Override
    public long getTime() {
        return time;
    }

    @NotNull
    public EnemyWave getEnemyWave() {
        return enemyWave;
    }

    public double getEnemyBulletHeading() {
        return enemyBulletHeading;
    }

    public Bullet getMyBullet() {
        return myBullet;
    }
}
