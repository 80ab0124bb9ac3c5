/*
 * A 2D point whose public x and y fields let helpers overwrite it in place rather than allocate a
 * new point.
 */
package aaa.util.math;

import org.jetbrains.annotations.NotNull;

public final class MutablePoint extends AbstractPoint {
    public double x;
    public double y;

    public MutablePoint() {
    }

    public MutablePoint(double x, double y) {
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
    public int hashCode() {
        // Mixes x's bits with 31 times y's bits, then folds the 64-bit result into an int by
        // XORing its high and low halves.
        long bits = Double.doubleToLongBits(x);
        bits ^= Double.doubleToLongBits(y) * 31;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    @NotNull
    public String toString() {
        return String.format("(%g, %g)", x, y);
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
