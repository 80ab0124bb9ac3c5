/*
 * Enemy wave built from a detected shot, holding the enemy scan from the tick before firing and
 * two flags the tracker sets when one of its bullets collides with ours or hits our bot.
 */
package aaa.brain.wave;

import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;

public final class RealEnemyWave extends AbstractWave implements EnemyWave {
    private final EnemyScan scan;
    private boolean collide;
    private boolean hit;

    RealEnemyWave(long fireTime, Point source, double power, @NotNull EnemyScan scan) {
        super(fireTime, source, power);
        this.collide = false;
        this.hit = false;
        this.scan = scan;
    }

    @Override
    public EnemyScan getScan() {
        return this.scan;
    }

    public boolean hasCollide() {
        return this.collide;
    }

    /**
     * Package-private; the flags only go from false to true and are never reset.
     */
    void setCollide() {
        this.collide = true;
    }

    public boolean hasHit() {
        return this.hit;
    }

    void setHit() {
        this.hit = true;
    }
}
