/*
 * Pulls a destination outside rect back onto the edge it crossed while keeping it at distance
 * stick from pos: d is pos's distance to that edge, and the offset along the edge is
 * sqrt(stick²-d²). Example: stick 100, d 40 gives about 91.65, with its sign set by latDir and the
 * edge.
 */
package aaa.util;

import aaa.util.math.MutablePoint;
import aaa.util.math.Rect;
import aaa.util.math.U;

import org.jetbrains.annotations.NotNull;

public final class WallSmooth {

    public static void smooth(Rect rect, MutablePoint pos, @Output @NotNull MutablePoint dest, double latDir, double stick) {
        // Each pass fixes one edge, checked in the order Y2, X2, Y1, X1. After four passes the
        // method logs a warning with a stack trace and returns, leaving dest as it is.
        for (int counter = 1; !U.nonStrictContains(rect, dest.getX(), dest.getY()); counter++) {
            if (counter >= 5) {
                DebugLog.warn(String.format("WallSmooth Infinite Loop %s", dest));
                new Exception().printStackTrace();
                return;
            }
            if (dest.getY() > rect.getY2()) {
                double d = rect.getY2() - pos.getY();
                dest.setLocation(pos.getX() + latDir * Math.sqrt(stick * stick - d * d), rect.getY2());
            } else if (dest.getX() > rect.getX2()) {
                double d = rect.getX2() - pos.getX();
                dest.setLocation(rect.getX2(), pos.getY() + -latDir * Math.sqrt(stick * stick - d * d));
            } else if (dest.getY() < rect.getY1()) {
                double d = pos.getY() - rect.getY1();
                dest.setLocation(pos.getX() + -latDir * Math.sqrt(stick * stick - d * d), rect.getY1());
            } else if (dest.getX() < rect.getX1()) {
                double d = pos.getX() - rect.getX1();
                dest.setLocation(rect.getX1(), pos.getY() + latDir * Math.sqrt(stick * stick - d * d));
            }
        }
    }
}
