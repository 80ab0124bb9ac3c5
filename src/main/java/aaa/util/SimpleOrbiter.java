/*
 * Steers to circle a point: the target heading is perpendicular to the orbital bearing, on the
 * side set by latDir, then adjusted by the wall smoother. invoke turns this into a turn and a
 * move, which the getters return until the next call.
 */
package aaa.util;

import robocode.util.Utils;

public final class SimpleOrbiter implements Orbiter {
    private static final double maxVelocity = 8;

    private final PreciseWallSmooth wallSmooth;
    private final Trig headingTrig = new Trig();

    private double turn;
    private double ahead;

    public SimpleOrbiter(PreciseWallSmooth wallSmooth) {
        this.wallSmooth = wallSmooth;
    }

    @Override
    public void invoke(double x, double y, double heading, double orbitalBearing, double orbitalDistance, double latDir) {
        double toHeading = orbitalBearing + latDir * Math.PI / 2;
        Trig.assignRelativeAngle(Utils.normalRelativeAngle(toHeading), headingTrig);
        // latDir is cast to int here, so a fractional direction is truncated before smoothing.
        toHeading = wallSmooth.smoothHeading(toHeading, headingTrig, x, y, (int) latDir, null, null);
        turn = Utils.normalRelativeAngle(toHeading - heading);
        ahead = Double.POSITIVE_INFINITY;
        // Turning more than a quarter turn costs more than reversing, so the robot turns by
        // turn+PI and drives backwards. Example: a turn of 2.0 becomes 2.0+PI-2PI ≈ -1.14, with
        // ahead set to negative infinity.
        if (Math.abs(turn) > Math.PI / 2) {
            turn = Utils.normalRelativeAngle(turn + Math.PI);
            ahead = -ahead;
        }
    }

    @Override
    public double getMaxVelocity() {
        return maxVelocity;
    }

    @Override
    public double getTurn() {
        return turn;
    }

    @Override
    public double getAhead() {
        return ahead;
    }
}
