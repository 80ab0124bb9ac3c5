/*
 * Sweeps a wave outwards from a source 200√2, about 283, from the bot and checks that no
 * intersection exists before the front can reach the hitbox, and that the final angular width
 * matches the hitbox corners.
 */
package aaa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aaa.util.math.MutableVec;
import aaa.util.math.U;

import org.junit.jupiter.api.Test;

class PreciseIntersectionTest {
  @Test
  void waveCoversTheBotsWidthAsSeenFromItsSource() {
    MutableVec source = new MutableVec();
    source.x = 200;
    source.y = -200;
    WaveIntersection intersection = new WaveIntersection();
    double speed = 14;
    double front = speed;
    boolean passed = false;
    // Each step moves the front out by 14 and passes the previous front as the inner radius.
    for (; !passed; front += speed) {
      passed = PreciseIntersection.preciseIntersection(source, front, front - speed, intersection, null);
      // The nearest corner is 182√2, about 257.4, from the source, so shorter fronts cannot touch
      // the box.
      if (front < 200 * Math.sqrt(2) - 18 * Math.sqrt(2)) {
        assertFalse(intersection.isAvailable());
      }
    }
    assertTrue(intersection.isAvailable());
    // Seen from the source down and to the right, the corners up right and down left bound it.
    double width = Math.abs(U.absoluteBearing(intersection.maxX, intersection.maxY) - U.absoluteBearing(intersection.minX, intersection.minY));
    // Relative to the source, corners (18, 18) and (-18, -18) become (-182, 218) and (-218, 182).
    assertEquals(U.absoluteBearing(-182, 218) - U.absoluteBearing(-218, 182), width, 1e-9);
  }
}
