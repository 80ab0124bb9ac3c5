package aaa.util.math;

/**
 * A displacement between two points, of any length.
 */
public final class Vec extends ImmutableVec {
    public Vec(double x, double y) {
        super(x, y);
    }
}
