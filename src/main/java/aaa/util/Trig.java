/*
 * Fills a holder with the sine and cosine of one angle. The cosine is taken as sqrt(1-sin²) and
 * its sign is set from the angle's quadrant. Example: for 2PI/3, sin ≈ 0.866 and the root 0.5 is
 * negated to -0.5.
 */
package aaa.util;

public final class Trig {
    public double sin;
    public double cos;

    /**
     * @param angle       {@code [0; 2*PI]}
     * @param headingTrig результат
     */
    public static void assignAbsoluteAngle(double angle, @Output Trig headingTrig) {
        headingTrig.sin = Math.sin(angle);
        headingTrig.cos = Math.sqrt(1 - headingTrig.sin * headingTrig.sin);
        if (Math.PI / 2 < angle && angle < Math.PI * 3 / 2) {
            headingTrig.cos = -headingTrig.cos;
        }
    }

    /**
     * @param angle       {@code [-PI; PI]}
     * @param headingTrig результат
     */
    public static void assignRelativeAngle(double angle, @Output Trig headingTrig) {
        headingTrig.sin = Math.sin(angle);
        headingTrig.cos = Math.sqrt(1 - headingTrig.sin * headingTrig.sin);
        // For relative angles, cos is negative exactly when the absolute angle exceeds PI/2.
        if (Math.PI / 2 < angle || angle < -Math.PI / 2) {
            headingTrig.cos = -headingTrig.cos;
        }
    }
}
