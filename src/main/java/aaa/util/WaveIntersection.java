package aaa.util;

/**
 * The two outermost directions, from the wave source, in which a wave has touched the robot's
 * hitbox so far. PreciseIntersection widens them in place, and only widens a bound whose test is
 * not {@code <= 0}, so the bounds start as NaN and the first touch sets both.
 */
public final class WaveIntersection {
    public double minX = Double.NaN;
    public double minY = Double.NaN;
    public double maxX = Double.NaN;
    public double maxY = Double.NaN;

    /**
     * False until the wave has touched the hitbox.
     */
    public boolean isAvailable() {
        return !Double.isNaN(minX);
    }
}
