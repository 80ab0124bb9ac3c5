package aaa.fist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aaa.fist.Fist.FistEnemy;
import aaa.util.PreciseIntersection;
import aaa.util.ds.KDTree;
import aaa.util.math.MutableVec;
import aaa.util.math.Point;
import aaa.util.math.U;

import org.junit.jupiter.api.Test;

class FistTest {
  /**
   * Fired north from (400, 100); the enemy moves clockwise and can get 0.5 forward or 0.25 back.
   */
  private static FistWave wave(double latDir) {
    return new FistWave(0, 400, 100, 0, 2.0, latDir, 0.6, 0.5, 0.25);
  }

  @Test
  void guessFactorFromAnIntersectionAndBackToABearing() {
    FistWave wave = wave(1);
    // 0.25 clockwise is half the forward escape angle.
    Point enemy = U.project(wave.getSource(), 0.25, 400);
    MutableVec source = new MutableVec();
    source.x = wave.getSourceX() - enemy.x;
    source.y = wave.getSourceY() - enemy.y;
    double front = wave.getSpeed();
    while (!PreciseIntersection.preciseIntersection(source, front, front - wave.getSpeed(), wave.intersection, null)) {
      front += wave.getSpeed();
    }
    GuessFactorRange range = Fist.getRange(wave, 0);
    assertTrue(range.contains(0.5));
    // The 36 wide hitbox spans about 0.09 to 0.13 rad at 400, over an escape angle of 0.5.
    assertTrue(range.max - range.min > 0.15 && range.max - range.min < 0.3);
    assertEquals(0.25, Fist.getBearing(wave, (range.min + range.max) / 2), 0.01);

    // Back, the reverse escape angle counts; the other lateral direction mirrors it.
    assertEquals(-0.25, Fist.getBearing(wave, -1), 1e-12);
    assertEquals(-1, Fist.getGf(wave, -0.25), 1e-12);
    assertEquals(-0.25, Fist.getBearing(wave(-1), 0.5), 1e-12);
    assertEquals(1, Fist.getGf(wave(-1), -0.5), 1e-12);
  }

  @Test
  void aimInternalChoosesTheDensestRange() {
    KDTree<GuessFactorRange> tree = new KDTree.Manhattan<>(1);
    tree.add(new double[]{0}, new GuessFactorRange(0.2, 0.6, 0));
    tree.add(new double[]{0}, new GuessFactorRange(0.4, 0.8, 1));
    tree.add(new double[]{0}, new GuessFactorRange(-0.9, -0.5, 2));
    // A far situation barely counts, though three of its kind overlap.
    for (int i = 3; i < 6; i++) {
      tree.add(new double[]{10}, new GuessFactorRange(-0.3, -0.1, i));
    }
    double[] graph = new double[Fist.BINS];
    double[] graphPart = new double[Fist.BINS + 1];
    // The middle of [0.4, 0.6], where the two near ranges overlap.
    assertEquals(0.5, Fist.aimInternal(tree, new double[]{0}, 0, 1.0, graph, graphPart, 0), 0.02);

    // Two equal ranges: without age decay the first plateau wins, with it the newer.
    KDTree<GuessFactorRange> twoRanges = new KDTree.Manhattan<>(1);
    twoRanges.add(new double[]{0}, new GuessFactorRange(-0.6, -0.4, 0));
    twoRanges.add(new double[]{0}, new GuessFactorRange(0.4, 0.6, 1));
    assertEquals(-0.5, Fist.aimInternal(twoRanges, new double[]{0}, 0, 2.0, graph, graphPart, 0), 0.02);
    assertEquals(0.5, Fist.aimInternal(twoRanges, new double[]{0}, 4, 2.0, graph, graphPart, 0), 0.02);
  }

  @Test
  void firesWithTheGunTypeOfMostVirtualHits() {
    FistEnemy enemy = new FistEnemy(0);
    FistWave wave = wave(1);
    wave.aimGun(GunType.Main, 0.5);
    wave.aimGun(GunType.AntiSurfer, -0.3);
    wave.aimGun(GunType.Random, 0.9);
    // Without hits, and on a tie, the first type in order.
    assertEquals(GunType.Main, enemy.getBestGun());
    enemy.score(wave, new GuessFactorRange(-0.4, -0.2, 0));
    assertEquals(GunType.AntiSurfer, enemy.getBestGun());
    enemy.score(wave, new GuessFactorRange(0.4, 0.6, 1));
    assertEquals(GunType.Main, enemy.getBestGun());
    enemy.score(wave, new GuessFactorRange(0.8, 1.0, 2));
    enemy.score(wave, new GuessFactorRange(0.85, 0.95, 3));
    assertEquals(GunType.Random, enemy.getBestGun());
  }
}
