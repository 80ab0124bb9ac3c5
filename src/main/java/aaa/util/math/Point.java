/*
 * An immutable x, y pair that prints as text for debugging.
 */
package aaa.util.math;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable point; U reads x and y directly.
 */
public final class Point extends AbstractPoint {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    @NotNull
    public String toString() {
        // %g prints six significant digits, so (100, 36) shows as (100.000, 36.0000).
        return String.format("(%g, %g)", x, y);
    }
}
