package aaa.brain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aaa.brain.fire.EnemyFireEvent;
import aaa.brain.wave.BulletHitEnemyWaveEvent;
import aaa.brain.wave.EnemyWaveBreakEvent;
import aaa.brain.wave.EnemyWaveDisappearEvent;
import aaa.brain.wave.EnemyWaveEvent;
import aaa.brain.wave.EnemyWaveIntersectEvent;
import aaa.brain.wave.EnemyWaveIntersectListener;
import aaa.brain.wave.EnemyWaveListener;
import aaa.brain.wave.HitByEnemyWaveEvent;
import aaa.util.bot.TestBot;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;

class BrainTest {
  private final TestBot me = new TestBot();
  private final Brain brain = new Brain();
  private final List<EnemyFireEvent> fires = new ArrayList<>();

  /**
   * One turn: our status, then a scan of the enemy 200 away, a little east of north.
   */
  private void turn(long time, double enemyEnergy) {
    me.time = time;
    brain.onStatus(me.status());
    brain.onScannedRobot(me.scan(0.1, 200, enemyEnergy));
  }

  @Test
  void shotIsWhatRemainsOfTheEnergyDropOnceHitsAreTakenOut() {
    brain.addEnemyFireListener(fires::add);
    brain.onInitRound(me.bot);
    turn(39, 100);
    turn(40, 100);
    // Our power 1 bullet takes 4, and its shot of 2 the rest.
    brain.onBulletHit(new BulletHitEvent("enemy", 94, new Bullet(0, 0, 0, 1, "me", "enemy", false, 1)));
    turn(41, 94);
    assertEquals(1, fires.size());
    assertEquals(2, fires.get(0).getPower(), 1e-9);
    assertEquals(40, fires.get(0).getFireTime());
    assertEquals(300 + 200 * Math.cos(0.1), fires.get(0).getSource().y, 1e-9);

    // Its power 3 bullet hits us and gives back 9: energy rising by 9 is no shot.
    brain.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 0, 0, 3, "enemy", "me", false, 2)));
    turn(42, 103);
    // A drop while its gun is still hot from the shot at 40 is no shot either.
    turn(50, 101);
    assertEquals(1, fires.size());
    assertEquals(0.4, brain.getEnemyGunHeat(50), 1e-9);
  }

  @Test
  void waveIsMatchedToTheBulletThatHitsUsCrossesUsAndIsDroppedOncePassed() {
    List<String> events = new ArrayList<>();
    brain.addEnemyWaveListener(new EnemyWaveListener() {
      public void onEnemyWave(EnemyWaveEvent e) {
        events.add("wave " + e.getTime());
      }

      public void onEnemyWaveDisappear(EnemyWaveDisappearEvent e) {
        events.add("disappear " + e.getTime());
      }

      public void onHitByEnemyWave(HitByEnemyWaveEvent e) {
        events.add("hit " + e.getTime());
      }

      public void onBulletHitEnemyWave(BulletHitEnemyWaveEvent e) {
        events.add("collide " + e.getTime());
      }
    });
    brain.addEnemyWaveIntersectListener(new EnemyWaveIntersectListener() {
      public void onEnemyWaveIntersect(EnemyWaveIntersectEvent e) {
        events.add("intersect " + e.getTime());
      }

      public void onEnemyWaveBreak(EnemyWaveBreakEvent e) {
        events.add("break " + e.getTime());
      }
    });
    brain.onInitRound(me.bot);
    BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
    for (long time = 39; time <= 60; time++) {
      // A power 2 shot at 40, at speed 14: it reaches us, 182 to 218 away, from 53 to 56.
      turn(time, time <= 40 ? 100 : 98);
      if (time == 54) {
        HitByBulletEvent hit = new HitByBulletEvent(0, new Bullet(Math.PI, 400, 320, 2, "enemy", "me", false, 1));
        hit.setTime(time);
        brain.onHitByBullet(hit);
        // With painting on, the wave in flight is drawn.
        brain.onPaint(image.createGraphics());
      }
      brain.onUpdated();
    }
    assertEquals(List.of("wave 41", "intersect 53", "intersect 54", "hit 54", "intersect 55", "intersect 56", "break 57", "break 58", "disappear 58"), events);
    assertTrue(image.getRGB((int) Math.round(400 + 200 * Math.sin(0.1)), (int) Math.round(300 + 200 * Math.cos(0.1) - 196)) != 0);
  }
}
