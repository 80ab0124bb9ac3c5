package aaa.move;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aaa.brain.Brain;
import aaa.move.formula.RecentFlattenerFormula;
import aaa.move.view.queue.QueueView;
import aaa.move.virtual.VirtualEnemyWaveManager;
import aaa.util.bot.TestBot;
import aaa.util.math.Point;

import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.HitByBulletEvent;

class MoveTest {
  private final TestBot me = new TestBot();
  private final Brain brain = new Brain();
  private final Move move = new Move(brain, new VirtualEnemyWaveManager(brain));

  @Test
  void hitGuessFactorIsItsOffsetAlongOurDirectionOverTheEscapeAngleOnThatSide() {
    WaveData data = new WaveData();
    data.directBearing = 1;
    data.latDir = -1;
    data.forwardMea = 0.4;
    data.reverseMea = 0.8;
    // Moving with bearings falling: 0.2 further that way is half the forward escape angle.
    assertEquals(0.5, Move.getGf(data, 0.8), 1e-9);
    assertEquals(-0.5, Move.getGf(data, 1.4), 1e-9);
    assertEquals(1, Move.getGf(data, 0.2), 1e-9);
    // Across the -PI / PI seam.
    data.directBearing = Math.PI - 0.1;
    data.latDir = 1;
    assertEquals(0.5, Move.getGf(data, -Math.PI + 0.1), 1e-9);
  }

  /**
   * Our turn: status, a scan of the enemy 200 away a little east of north, then the turn's end.
   */
  private void turn(long time, double enemyEnergy) {
    me.time = time;
    brain.onStatus(me.status());
    brain.onScannedRobot(me.scan(0.1, 200, enemyEnergy));
    brain.onUpdated();
  }

  @Test
  void choosesTheOptionAwayFromWhereTheEnemyAims() {
    brain.addBrainComponent(move);
    brain.onInitRound(me.bot);
    turn(39, 100);
    turn(40, 100);
    // A power 2 shot at 40. With no hit seen yet, standing on guess factor 0 is the danger.
    turn(41, 98);
    assertTrue((Double) me.calls.get("setMaxVelocity") > 0);
    Point source = new Point(400 + 200 * Math.sin(0.1), 300 + 200 * Math.cos(0.1));
    double directBearing = Math.atan2(400 - source.x, 300 - source.y);
    for (long time = 42; time <= 69; time++) {
      if (time == 54) {
        // It hits us clockwise of where we stood, the way we last moved.
        HitByBulletEvent hit = new HitByBulletEvent(0, new Bullet(directBearing + 0.3, 400, 320, 2, "enemy", "me", false, 1));
        hit.setTime(time);
        brain.onHitByBullet(hit);
      }
      // The hit gives it back 6.
      turn(time, time < 54 ? 98 : 104);
    }
    // The next shot, at 70, is met moving counter-clockwise.
    turn(70, 104);
    turn(71, 102);
    double turn = (Double) me.calls.get("setTurnRightRadians");
    double heading = turn + ((Double) me.calls.get("setAhead") < 0 ? Math.PI : 0);
    assertTrue(Math.cos(heading - (directBearing + Math.PI / 2)) < -0.5, "heading " + heading);
    assertTrue((Double) me.calls.get("setMaxVelocity") > 0);
  }

  @Test
  void flattenerSwitchesOnOnlyWhenTheEnemyHitsClearlyMoreThanChance() {
    MoveViewManager manager = new MoveViewManager(move);
    move.totalFire = 100;
    move.expectedHits = 5;
    move.totalHit = 5;
    assertEquals(0.5, move.getEnemyTotalHitScore(), 1e-9);
    assertEquals(0, manager.getFlattenerWeight());
    move.totalHit = 15;
    assertEquals(1, manager.getFlattenerWeight());
    // The same proportion over ten shots is within the margin of error.
    move.totalFire = 10;
    move.expectedHits = 0.5;
    move.totalHit = 2;
    assertEquals(0, manager.getFlattenerWeight());
  }

  @Test
  void queueViewKeepsLoggingAfterItsLimitIsLowered() {
    QueueView view = new QueueView(new RecentFlattenerFormula(), 4);
    WaveData data = new WaveData();
    data.latDir = 1;
    for (int i = 0; i < 9; i++) {
      if (i == 6) {
        // Full, with the oldest row at 2.
        view.setMaxEntries(2);
      }
      data.distance = 100 + 50 * i;
      view.logGuessFactor(data, 2, i / 10.0);
    }
    assertEquals(0.8, view.getDanger(data, 2).getGfs()[0]);
  }
}
