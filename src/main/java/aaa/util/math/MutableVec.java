package aaa.util.math;

/**
 * Scratch vector; callers write x and y directly.
 */
public final class MutableVec extends AbstractVec {
    public double x;
    public double y;

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
