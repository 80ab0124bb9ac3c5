/*
 * Read-only view of a wave: when and where it was fired, its power, speed, damage, and the
 * distance traveled by a given tick.
 */
package aaa.brain.wave;

import aaa.util.math.Point;

public interface Wave {
    long getFireTime();

    double getPower();

    Point getSource();

    double getSpeed();

    double getTraveled(long time);

    double getTraveled(double time);

    double getDamage();
}
