/*
 * Immutable record of one shot, whose getTime is the fire time that Fist.onFire matches against
 * each wave's fire time to tie the bullet to its wave.
 */
package aaa.brain.gun;

import aaa.util.Timestamped;
import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;

import robocode.Bullet;

/**
 * One bullet that our gun actually fired, with where we stood when it left.
 */
public final class FireEvent implements Timestamped {
    private final long time;
    private final Bullet bullet;
    private final Point firePosition;

    /**
     * Package-private, so only code in aaa.brain.gun creates these events.
     */
    FireEvent(long time, @NotNull Bullet bullet, @NotNull Point firePosition) {
        this.time = time;
        this.bullet = bullet;
        this.firePosition = firePosition;
    }

    @Override
    public long getTime() {
        return time;
    }

    @NotNull
    public Bullet getBullet() {
        return bullet;
    }

    @NotNull
    public Point getFirePosition() {
        return firePosition;
    }
}
