package aaa.util.math;

/**
 * Read access to a vector, whether it is fixed (ImmutableVec) or mutable (MutableVec).
 */
public abstract class AbstractVec {
    public abstract double getX();

    public abstract double getY();
}
