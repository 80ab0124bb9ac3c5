package aaa.util.math;

/**
 * U.dot and U.cross read x and y directly.
 */
public abstract class ImmutableVec extends AbstractVec {
    public final double x;
    public final double y;

    ImmutableVec(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final double getX() {
        return x;
    }

    @Override
    public final double getY() {
        return y;
    }
}
