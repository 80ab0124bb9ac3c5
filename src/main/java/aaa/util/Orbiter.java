package aaa.util;

/**
 * A movement rule that, from a position and heading, gives the turn and distance to set for the
 * next turn when orbiting a bearing.
 */
public interface Orbiter {
    /**
     * @param orbitalBearing  absolute bearing from the orbit's centre to the position
     * @param orbitalDistance the preferred distance from the centre, or NaN for none
     * @param latDir          -1 or 1, the way around the orbit
     */
    void invoke(double x, double y, double heading, double orbitalBearing, double orbitalDistance, double latDir);

    double getMaxVelocity();

    double getTurn();

    double getAhead();
}
