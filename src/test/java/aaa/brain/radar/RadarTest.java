/*
 * Drives the radar alone with a TestBot and reads the last radar turn it asked for.
 */
package aaa.brain.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import aaa.brain.Brain;
import aaa.util.bot.TestBot;

import org.junit.jupiter.api.Test;

class RadarTest {
  @Test
  void locksOnThenSweepsOnceTowardsTheLastPositionThenSpins() {
    TestBot me = new TestBot();
    Brain brain = new Brain();
    brain.onInitRound(me.bot);
    me.time = 10;
    me.radarHeading = 0.1;
    // The enemy stands straight north, 0.1 to the left of the radar.
    brain.radar.onScannedRobot(me.scan(0, 200, 100));
    brain.radar.onUpdated();
    // -0.19 is the 0.1 back to the enemy plus 0.09 beyond it.
    assertEquals(-0.19, (double) me.calls.get("setTurnRadarRightRadians"), 1e-9);

    me.time = 11;
    me.radarHeading = -0.05;
    brain.radar.onUpdated();
    // With no new scan, 0.095 carries the radar from -0.05 across the enemy's last bearing of 0 to
    // 0.045.
    assertEquals(0.095, (double) me.calls.get("setTurnRadarRightRadians"), 1e-9);

    me.time = 12;
    brain.radar.onUpdated();
    assertEquals(Double.NEGATIVE_INFINITY, me.calls.get("setTurnRadarRightRadians"));
  }
}
