package aaa.util;

import aaa.util.math.MutablePoint;
import aaa.util.math.Rect;
import aaa.util.math.U;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a heading inside the battlefield: the point stick ahead of the robot must stay in field;
 * when it does not, it slides along the wall it crossed (WallSmooth) and the heading points at it.
 */
public final class PreciseWallSmooth {
    private final Rect field;
    private final double stick;
    private final MutablePoint pos = new MutablePoint();
    private final MutablePoint dest = new MutablePoint();

    /**
     * @param field possible robot centres, the battlefield less 18 on every side
     * @param stick how far ahead the heading is checked
     */
    public PreciseWallSmooth(Rect field, double stick) {
        this.field = field;
        this.stick = stick;
    }

    /**
     * @param headingTrig sin and cos of heading
     * @param latDir      -1 or 1, the way around the orbit, which picks the way along a wall
     * @param debugPos    when given, receives the position
     * @param debugDest   when given, receives the smoothed point the heading aims at
     * @return heading itself when its point is in field, else the smoothed heading
     */
    public double smoothHeading(double heading, Trig headingTrig, double x, double y, int latDir, @Nullable @Output MutablePoint debugPos, @Nullable @Output MutablePoint debugDest) {
        pos.setLocation(x, y);
        dest.setLocation(x + stick * headingTrig.sin, y + stick * headingTrig.cos);
        final boolean inField = U.nonStrictContains(field, dest.x, dest.y);
        if (!inField) {
            WallSmooth.smooth(field, pos, dest, latDir, stick);
        }
        if (debugPos != null) {
            debugPos.setLocation(x, y);
        }
        if (debugDest != null) {
            debugDest.setLocation(dest.x, dest.y);
        }
        return inField ? heading : U.absoluteBearing(pos, dest.x, dest.y);
    }
}
