package aaa.util.math;

/**
 * A direction, built from sin and cos of a heading, so it has unit length.
 */
public final class Direction extends ImmutableVec {
    public Direction(double x, double y) {
        super(x, y);
    }
}
