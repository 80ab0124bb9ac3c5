package aaa.util.math;

/**
 * Read access to a point, whether it is fixed (Point) or mutable (MutablePoint).
 */
public abstract class AbstractPoint {
    public abstract double getX();

    public abstract double getY();
}
