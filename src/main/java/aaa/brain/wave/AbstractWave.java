/*
 * Base wave holding the fire time, origin point and bullet power fixed at construction. Speed and
 * damage are worked out from the power with the Robocode rules on each call, and the distance
 * traveled is the elapsed ticks times that speed.
 */
package aaa.brain.wave;

import aaa.util.math.Point;

import robocode.Rules;

public abstract class AbstractWave implements Wave {
    private final long fireTime;
    private final Point source;
    private final double power;

    public AbstractWave(long fireTime, Point source, double power) {
        this.power = power;
        this.fireTime = fireTime;
        this.source = source;
    }

    @Override
    public long getFireTime() {
        return fireTime;
    }

    @Override
    public double getPower() {
        return power;
    }

    @Override
    public Point getSource() {
        return source;
    }

    @Override
    public double getSpeed() {
        return Rules.getBulletSpeed(power);
    }

    @Override
    public double getTraveled(long time) {
        // This is the radius of the wave front. For example, power 3 gives a speed of 20 - 3*3 =
        // 11, so 4 ticks after firing the wave has covered 44. A time before fireTime gives a
        // negative value.
        return (time - fireTime) * getSpeed();
    }

    @Override
    public double getTraveled(double time) {
        // Same formula for a fractional time, so a radius can be taken between ticks.
        return (time - fireTime) * getSpeed();
    }

    @Override
    public double getDamage() {
        return Rules.getBulletDamage(power);
    }
}
