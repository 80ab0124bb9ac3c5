/*
 * Checks Predictor's one-turn velocity and heading rules on worked cases.
 */
package aaa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import robocode.util.Utils;

class PredictorTest {
  private static final double INF = Double.POSITIVE_INFINITY;

  @Test
  void velocityAcceleratesByOneBrakesByTwoAndStopsOnTheSpot() {
    assertEquals(1, Predictor.getNewVelocity(0, INF, 8));
    assertEquals(8, Predictor.getNewVelocity(8, INF, 8));
    // Above the new limit, only the 1 needed is taken off, not a full brake.
    assertEquals(6, Predictor.getNewVelocity(7, INF, 6));
    // With nothing left to cover, full speed brakes by 2.
    assertEquals(6, Predictor.getNewVelocity(8, 0, 8));
    assertEquals(-1, Predictor.getNewVelocity(0, -INF, 8));
    // Braking from -1 takes half a turn, the other half accelerates by 1.
    assertEquals(0.5, Predictor.getNewVelocity(-1, INF, 8));
    // Moving backwards, braking by 2 towards a forward goal leaves -6.
    assertEquals(-6, Predictor.getNewVelocity(-8, INF, 8));
    // 3 then 1 covers exactly the 4 that remain.
    assertEquals(3, Predictor.getNewVelocity(3, 4, 8));
    assertEquals(1, Predictor.getNewVelocity(3, 1, 8));
  }

  @Test
  void headingTurnsAtMostTenLessThreeQuartersOfSpeedDegrees() {
    // At speed 8 the limit is 10 - 0.75 × 8 = 4 degrees.
    assertEquals(Math.toRadians(4), Predictor.getNewHeading(0, Math.PI / 2, 8), 1e-12);
    // A turn within the limit is taken whole.
    assertEquals(Math.toRadians(0.5), Predictor.getNewHeading(0, Math.toRadians(0.5), 8), 1e-12);
    // At rest the limit is 10 degrees; turning by -PI goes 10 to the left, which normalises to 350
    // degrees.
    assertEquals(Utils.normalAbsoluteAngle(Math.toRadians(-10)), Predictor.getNewHeading(0, -Math.PI, 0), 1e-12);
  }
}
