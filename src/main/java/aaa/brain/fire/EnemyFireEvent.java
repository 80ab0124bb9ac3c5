/*
 * Immutable record of one detected enemy shot, holding a timestamp, a separate fire time, the
 * bullet power and the source point. Only code in this package can create one; everything else
 * reads it through getters.
 */
package aaa.brain.fire;

import aaa.util.Timestamped;
import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;

public final class EnemyFireEvent implements Timestamped {
    private final long time;
    private final long fireTime;
    private final double power;
    private final Point source;

    EnemyFireEvent(long time, long fireTime, double power, @NotNull Point source) {
        this.time = time;
        this.fireTime = fireTime;
        this.power = power;
        this.source = source;
    }

    @Override
    public long getTime() {
        return time;
    }

    public long getFireTime() {
        return fireTime;
    }

    public double getPower() {
        return power;
    }

    @NotNull
    public Point getSource() {
        return source;
    }
}
