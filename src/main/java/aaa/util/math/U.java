/*
 * Static geometry and numeric helpers that measure bearings from the +y axis toward +x, so
 * projection adds distance·sin to x and distance·cos to y, and absoluteBearing calls atan2(dx,
 * dy). Most helpers come in overloads that read Point fields, AbstractPoint getters or raw
 * coordinates, and the assign* variants write into a caller-supplied mutable object instead of
 * allocating. The Rect helpers treat x1 and y1 as the west and south edges, and x2 and y2 as the
 * east and north edges.
 */
package aaa.util.math;

import aaa.util.Output;
import aaa.util.WallDistances;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public final class U {

    @Contract(pure = true)
    public static double sq(double u) {
        return u * u;
    }

    @Contract(pure = true)
    public static double min(double a, double b) {
        // With NaN, a < b is false, so the later argument wins: min(NaN, 1) gives 1 while min(1,
        // NaN) gives NaN.
        return a < b ? a : b;
    }

    @Contract(pure = true)
    public static double min(double a, double b, double c) {
        return a < b ? (a < c ? a : c) : (b < c ? b : c);
    }

    @Contract(pure = true)
    public static double min(double a, double b, double c, double d) {
        return min(min(a, b), min(c, d));
    }

    @Contract(pure = true)
    public static double limit(double min, double u, double max) {
        // A NaN u fails both comparisons and is returned unchanged.
        if (u < min) {
            return min;
        }
        if (u > max) {
            return max;
        }
        return u;
    }

    @Contract(pure = true)
    public static float limit(float min, float u, float max) {
        if (u < min) {
            return min;
        }
        if (max < u) {
            return max;
        }
        return u;
    }

    @Contract(pure = true)
    public static double pow(double a, double b) {
        // fast approximation working on the raw bits of the double
        long tmp = Double.doubleToLongBits(a);
        // Offsets a's bit pattern from a fixed reference, scales that offset by b and adds the
        // reference back. So b = 1 returns a exactly, and b = 0 returns the reference value
        // whatever a is.
        final long tmp2 = (long) (b * (tmp - 4606921280493453312L)) + 4606921280493453312L;
        return Double.longBitsToDouble(tmp2);
    }

    @Contract(pure = true)
    public static @NotNull Point project(Point origin, double absoluteBearing, double distance) {
        // For example, bearing π/2 and distance 10 move the point 10 along +x and leave y
        // unchanged.
        return new Point(origin.x + distance * Math.sin(absoluteBearing), origin.y + distance * Math.cos(absoluteBearing));
    }

    @Contract(pure = true)
    public static @NotNull Point project(double originX, double originY, double absoluteBearing, double distance) {
        return new Point(originX + distance * Math.sin(absoluteBearing), originY + distance * Math.cos(absoluteBearing));
    }

    @Contract(pure = true)
    public static double distanceSq(Point a, Point b) {
        return sq(b.x - a.x) + sq(b.y - a.y);
    }

    @Contract(pure = true)
    public static double distance(Point a, double x, double y) {
        return Math.sqrt(sq(x - a.x) + sq(y - a.y));
    }

    @Contract(pure = true)
    public static double distance(Point a, Point b) {
        return Math.sqrt(sq(b.x - a.x) + sq(b.y - a.y));
    }

    @Contract(pure = true)
    public static double distance(Point a, Line l) {
        // The cross product of l.point − a with the direction is the perpendicular distance from a
        // to the line when l.dir has unit length.
        return Math.abs(cross(displacement(a, l.point), l.dir));
    }

    @Contract(pure = true)
    public static double absoluteBearing(Point source, Point target) {
        // Arguments go in (dx, dy) order, so a target straight along +y gives 0 and one along +x
        // gives π/2, with results in (−π, π].
        return Math.atan2(target.x - source.x, target.y - source.y);
    }

    @Contract(pure = true)
    public static double absoluteBearing(Point source, double x, double y) {
        return Math.atan2(x - source.x, y - source.y);
    }

    @Contract(pure = true)
    public static @NotNull Vec displacement(@NotNull Point u, @NotNull Point v) {
        return new Vec(v.x - u.x, v.y - u.y);
    }

    @Contract(pure = true)
    public static Line line(Point source, Direction dir) {
        return new Line(source, dir);
    }

    @Contract(pure = true)
    public static Line line(Point source, double heading) {
        return new Line(source, new Direction(Math.sin(heading), Math.cos(heading)));
    }

    @Contract(pure = true)
    public static @NotNull Point project(AbstractPoint origin, double absoluteBearing, double distance) {
        return new Point(origin.getX() + distance * Math.sin(absoluteBearing), origin.getY() + distance * Math.cos(absoluteBearing));
    }

    @Contract(pure = true)
    public static double distanceSq(AbstractPoint a, AbstractPoint b) {
        return sq(b.getX() - a.getX()) + sq(b.getY() - a.getY());
    }

    @Contract(pure = true)
    public static double distance(AbstractPoint a, double x, double y) {
        return Math.sqrt(sq(x - a.getX()) + sq(y - a.getY()));
    }

    @Contract(pure = true)
    public static double distance(AbstractPoint a, AbstractPoint b) {
        return Math.sqrt(sq(b.getX() - a.getX()) + sq(b.getY() - a.getY()));
    }

    @Contract(pure = true)
    public static double distance(AbstractPoint a, Line l) {
        return Math.abs(cross(displacement(a, l.point), l.dir));
    }

    @Contract(pure = true)
    public static double distance(Point a, double x, double y, double sin, double cos) {
        return Math.abs(cross(x - a.x, y - a.y, sin, cos));
    }

    @Contract(pure = true)
    public static double signedDistance(Point a, double x, double y, double sin, double cos) {
        // Evaluates sin·(y − a.y) − cos·(x − a.x); for example, sin 0, cos 1, x − a.x = 1 and y −
        // a.y = 0 give −1. Its magnitude is the perpendicular distance when sin² + cos² = 1.
        return cross(x - a.x, y - a.y, sin, cos);
    }

    @Contract(pure = true)
    public static double absoluteBearing(AbstractPoint source, AbstractPoint target) {
        return Math.atan2(target.getX() - source.getX(), target.getY() - source.getY());
    }

    @Contract(pure = true)
    public static double absoluteBearing(AbstractPoint source, double x, double y) {
        return Math.atan2(x - source.getX(), y - source.getY());
    }

    @Contract(pure = true)
    public static @NotNull Vec displacement(@NotNull AbstractPoint u, @NotNull AbstractPoint v) {
        return new Vec(v.getX() - u.getX(), v.getY() - u.getY());
    }

    @Contract(pure = true)
    public static Line line(AbstractPoint source, double heading) {
        // Copies source into a new Point, so later moves of a mutable source do not shift the
        // line.
        return new Line(U.point(source), new Direction(Math.sin(heading), Math.cos(heading)));
    }

    public static void assignProjected(@Output @NotNull MutablePoint origin, double absoluteBearing, double distance) {
        // Moves origin itself by the projected offset.
        origin.x += distance * Math.sin(absoluteBearing);
        origin.y += distance * Math.cos(absoluteBearing);
    }

    public static void assignProjected(@Output @NotNull MutablePoint dest, @NotNull MutablePoint origin, double absoluteBearing, double distance) {
        // dest may be the same object as origin, since each coordinate is read before that
        // coordinate is written.
        dest.x = origin.x + distance * Math.sin(absoluteBearing);
        dest.y = origin.y + distance * Math.cos(absoluteBearing);
    }

    @Contract(pure = true)
    public static @NotNull Point point(@NotNull AbstractPoint point) {
        return new Point(point.getX(), point.getY());
    }

    @Contract(pure = true)
    public static double dot(@NotNull ImmutableVec u, @NotNull ImmutableVec v) {
        return u.x * v.x + u.y * v.y;
    }

    @Contract(pure = true)
    public static double cross(@NotNull ImmutableVec u, @NotNull ImmutableVec v) {
        // Computes v.x·u.y − v.y·u.x, the negation of the usual u.x·v.y − u.y·v.x; for example, u
        // = (1, 0) and v = (0, 1) give −1.
        return v.x * u.y - v.y * u.x;
    }

    @Contract(pure = true)
    public static double dot(@NotNull AbstractVec u, @NotNull AbstractVec v) {
        return u.getX() * v.getX() + u.getY() * v.getY();
    }

    @Contract(pure = true)
    public static double cross(@NotNull AbstractVec u, @NotNull AbstractVec v) {
        return v.getX() * u.getY() - v.getY() * u.getX();
    }

    @Contract(pure = true)
    public static double dot(double x1, double y1, double x2, double y2) {
        return x1 * x2 + y1 * y2;
    }

    @Contract(pure = true)
    public static double cross(double x1, double y1, double x2, double y2) {
        // Same sign convention as the vector overloads: x2·y1 − y2·x1.
        return x2 * y1 - y2 * x1;
    }

    @Contract(pure = true)
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(sq(x2 - x1) + sq(y2 - y1));
    }

    @Contract(pure = true)
    public static double distanceSq(double x1, double y1, double x2, double y2) {
        return sq(x2 - x1) + sq(y2 - y1);
    }

    public static void assignDisplacement(AbstractPoint a, AbstractPoint b, @Output MutableVec vec) {
        vec.x = b.getX() - a.getX();
        vec.y = b.getY() - a.getY();
    }

    @Contract(pure = true)
    public static double absoluteBearing(AbstractVec vec) {
        return Math.atan2(vec.getX(), vec.getY());
    }

    @Contract(pure = true)
    public static double absoluteBearing(double x, double y) {
        return Math.atan2(x, y);
    }

    /**
     * Bit pattern of e, which exp uses as its base in the same scaling as pow, so exp(1) returns
     * Math.E exactly and exp(0) matches pow(a, 0).
     */
    private static final long E_BITS = Double.doubleToLongBits(Math.E);

    public static double exp(double b) {
        final long tmp2 = (long) (b * (E_BITS - 4606921280493453312L)) + 4606921280493453312L;
        return Double.longBitsToDouble(tmp2);
    }

    public static double nonZeroSignum(double num, double defaultSign) {
        double sign = Math.signum(num);
        // Math.signum returns a signed zero for either zero and −0.0 == 0 holds, so both zeros
        // yield defaultSign; NaN input comes back as NaN.
        if (sign == 0) {
            return defaultSign;
        }
        return sign;
    }

    public static Rect rect(double x, double y, double width, double height) {
        // For example, rect(10, 20, 100, 50) gives corners (10, 20) and (110, 70).
        return new Rect(x, y, x + width, y + height);
    }

    public static Rect offset(Rect rect, double offsetX, double offsetY) {
        // Shrinks the rectangle by the offsets on every side, so (0, 0, 800, 600) with 18, 18
        // gives (18, 18, 782, 582); negative offsets grow it.
        return new Rect(rect.getX1() + offsetX, rect.getY1() + offsetY, rect.getX2() - offsetX, rect.getY2() - offsetY);
    }

    public static boolean inside(AbstractPoint point, Rect rect) {
        // Points lying on an edge count as inside.
        return point.getX() >= rect.getX1() && point.getY() >= rect.getY1()
                && point.getX() <= rect.getX2() && point.getY() <= rect.getY2();
    }

    public static double wallDistance(AbstractPoint pos, Rect rect) {
        // Distance to the nearest edge, which turns negative once pos passes any edge.
        return min(pos.getX() - rect.getX1(), pos.getY() - rect.getY1(), rect.getX2() - pos.getX(), rect.getY2() - pos.getY());
    }

    public static void assignWallDistances(@Output WallDistances wallDistances, AbstractPoint pos, Rect rect) {
        // Each field is positive inside the rectangle and negative past its own edge.
        wallDistances.distW = pos.getX() - rect.getX1();
        wallDistances.distS = pos.getY() - rect.getY1();
        wallDistances.distE = rect.getX2() - pos.getX();
        wallDistances.distN = rect.getY2() - pos.getY();
    }

    public static double cube(double v) {
        return v * v * v;
    }

    public static boolean nonStrictContains(Rect rect, double x, double y) {
        // The same edge-inclusive test as inside, taking raw coordinates.
        return x >= rect.getX1() && y >= rect.getY1() && x <= rect.getX2() && y <= rect.getY2();
    }

    public static double nonNaN(double u, double alter) {
        return Double.isNaN(u) ? alter : u;
    }
}
