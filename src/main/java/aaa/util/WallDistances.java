package aaa.util;

/**
 * Distances to the walls
 */
public final class WallDistances {
    /**
     * These are public mutable fields with no checks, written directly by callers.
     */
    public double distW;
    public double distS;
    public double distE;
    public double distN;
}
