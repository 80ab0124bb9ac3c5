package aaa.util.math;

/**
 * The line through point along dir; U.distance reads both fields directly.
 */
public final class Line {
    public final Point point;
    public final Direction dir;

    public Line(Point point, Direction dir) {
        this.point = point;
        this.dir = dir;
    }
}
