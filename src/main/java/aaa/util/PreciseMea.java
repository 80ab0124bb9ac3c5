package aaa.util;

import aaa.util.math.AbstractPoint;
import aaa.util.math.MutablePoint;
import aaa.util.math.Point;
import aaa.util.math.U;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.Rules;
import robocode.util.Utils;

public final class PreciseMea {
	/**
	 * Shared scratch point, so concurrent calls would overwrite each other's state.
	 */
	private static final MutablePoint temp = new MutablePoint();

	/**
	 * Calculate maximum enemy escape angle.
	 *
	 * @param power Power of wave which is being dodged.
	 * @param latDir Multiplier for lateral direction in perpendicular formula. -1 or +1.
	 * @param source Firing bullet source location.
	 * @param target Wave target coordinates.
	 * @param targetHeading Wave target last heading.
	 * @param targetVelocity Wave target last velocity.
	 * @param debugPaths Debug formula path locations. All time moments.
	 * @param orbiter Movement formula.
	 * @return Maximum angle of one-wave enemy escape.
	 */
	public static double preciseMaxEscapeAngle(double power, double latDir, Point source, Point target, double targetHeading, double targetVelocity, @Nullable Collection<AbstractPoint> debugPaths, @NotNull Orbiter orbiter) {
		// All distances here are from the source of firing

		final double bulletSpeed = Rules.getBulletSpeed(power);
		// Initialize prediction circular segment.
		temp.x = target.getX();
		temp.y = target.getY();
		// The result is the angle between the target's starting bearing and its final predicted
		// bearing.
		final double referenceBearingAbs = U.absoluteBearing(source, temp);

		double orbitalBearing = U.absoluteBearing(source, temp);
		double bulletTravelTime = 0;

		double bulletTraveledDist;
		double d;
		// Perform prediction of bot step
		do {
			// One tick per pass. E.g. power 3 gives speed 11; after 10 ticks the loop continues
			// while the target is more than 110 - 5.5 = 104.5 from the source.
			bulletTravelTime += 1;
			bulletTraveledDist = bulletSpeed * bulletTravelTime;

			orbiter.invoke(temp.getX(), temp.getY(), targetHeading, orbitalBearing, Double.NaN, latDir);
			double turn = orbiter.getTurn();
			double ahead = orbiter.getAhead();

			targetHeading = Predictor.getNewHeading(targetHeading, turn, targetVelocity);
			// 8.0 caps the predicted speed.
			targetVelocity = Predictor.getNewVelocity(targetVelocity, ahead, 8.0);

			U.assignProjected(temp, targetHeading, targetVelocity);
			orbitalBearing = U.absoluteBearing(source, temp);

			// Distance from the source
			d = U.distance(source, temp);

			// Accumulate paths.
			if (debugPaths != null) {
				debugPaths.add(U.point(temp));
			}

			// Stop once the wave, less half a bullet step, reaches the target
		} while (bulletTraveledDist - bulletSpeed / 2 < d);

		final double enemyBearingAbs = U.absoluteBearing(source, temp);
		// The absolute value makes the result non-negative whichever latDir is used.
		return Math.abs(Utils.normalRelativeAngle(enemyBearingAbs - referenceBearingAbs));
	}
}
