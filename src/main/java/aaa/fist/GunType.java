/*
 * Defines the guns that choose a guess factor for each shot. Two of them learn, each keeping a
 * Manhattan kd-tree per enemy, and the third fires at a uniform random guess factor. For each wave
 * the caller runs setData to turn the shot's FistData into a weighted feature vector stored on the
 * wave, then aim to query the enemy's tree with that vector. Once the outcome is known, log adds
 * the same vector with its guess factor range. init must run for an enemy before a learning gun
 * touches its trees map.
 */
package aaa.fist;

import aaa.fist.Fist.FistEnemy;
import aaa.util.ds.KDTree;

import static aaa.fist.Fist.aimInternal;
import static aaa.util.math.U.limit;
import static aaa.util.math.U.sq;
import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.signum;

enum GunType {
  Main {
    private static final int MAIN_DATA_POINT_DIMENSION = 11;

    @Override
    void init(FistEnemy enemy) {
      enemy.trees.put(this, new KDTree.Manhattan<>(MAIN_DATA_POINT_DIMENSION));
    }

    @Override
    void setData(FistWave wave, FistEnemy enemy, FistData data) {
      wave.setDataPoint(this, getDataPoint(data));
    }

    @Override
    void log(FistWave wave, FistEnemy enemy, GuessFactorRange gf) {
      enemy.trees.get(this).add(wave.getDataPoint(this), gf);
    }

    @Override
    double aim(FistWave wave, FistEnemy enemy) {
      return aimInternal(enemy.trees.get(this), wave.getDataPoint(this),
                         0, 1.0, enemy.mainGunGraph, enemy.mainGunGraphPart, 0);
    }

    // Each feature is scaled to roughly 0..1 and then multiplied by its weight, so under Manhattan
    // distance the weight sets how much that dimension counts; for example, power 3.0 gives (3.0 -
    // 0.1) / 2.9 = 1.0, which the weight turns into 0.19.
    private double[] getDataPoint(FistData data) {
      double[] weights = {
          0.1,
          0.19,
          10.0,
          1.75,
          4.0,
          2.0,
          7.0,
          4.5,
          2.0,
          2.5,
          0.05,
      };
      double[] dataPoint = {
          pow(data.bulletsFired, 0.11),
          (data.power - 0.1) / (3.0 - 0.1),
          data.bft / 95.0,
          abs(data.enemyLatVel) / 8.0,
          (1.0 + data.enemyAdvVel / 8.0) / 2.0,
          (1.0 + (abs(data.enemyAccel) > 0.4 ? signum(data.enemyAccel) : 0.0)) / 2.0,
          data.meaForward / data.mea,
          data.meaReverse / data.mea,
          1.0 / (1.0 + data.enemyTimeSinceDecel / data.bft),
          limit(0.0, (1.0 + (data.enemyAverageLatVelLast11 / data.enemyLatDir) / 8.0) / 2.0, 1.0),
          (data.enemyCurrentGf + 1.0) / 2.0,
      };
      // Keeps the feature list the same length as the dimension given to the tree in init; weights
      // must match that length too, or the loop below fails with an index error.
      if (dataPoint.length != MAIN_DATA_POINT_DIMENSION) {
        throw new IllegalStateException();
      }
      for (int i = 0; i < MAIN_DATA_POINT_DIMENSION; i++) {
        dataPoint[i] *= weights[i];
      }
      return dataPoint;
    }
  },
  AntiSurfer {
    // Thirteen weights, one for each feature in getDataPoint below; the array's length also sets
    // the dimension of the tree built in init.
    private final double[] weights = {
        0.5,
        0.19,
        10.0,
        1.75,
        4.0,
        2.0,
        7.0,
        4.5,
        2.0,
        1.0,
        2.5,
        0.05,
        1.5
    };

    @Override
    public void init(FistEnemy enemy) {
      enemy.trees.put(this, new KDTree.Manhattan<>(weights.length));
    }

    private double[] getDataPoint(FistData data) {
      // Example: fired 5 ticks ago with 3 ticks until the next shot gives min(5, 2) = 2, so the
      // last feature is exp(-2), about 0.135, before its 1.5 weight; a virtuality of 0 gives the
      // full 1.0.
      double virtuality = Math.min(data.timeSinceFired, Math.max(0.0, data.timeToFire - 1.0));
      double[] dataPoint = {
          pow(data.bulletsFired * 0.9, 0.3),
          (data.power - 0.1) / (3.0 - 0.1),
          data.bft / 95.0,
          abs(data.enemyLatVel) / 8.0,
          (1.0 + data.enemyAdvVel / 8.0) / 2.0,
          (1.0 + (abs(data.enemyAccel) > 0.4 ? signum(data.enemyAccel) : 0.0)) / 2.0,
          data.meaForward / data.mea,
          data.meaReverse / data.mea,
          1.0 / (1.0 + data.enemyTimeSinceDecel / data.bft),
          1.0 / (1.0 + data.enemyTimeSinceDirChange / data.bft),
          limit(0.0, (1.0 + (data.enemyAverageLatVelLast11 / data.enemyLatDir) / 8.0) / 2.0, 1.0),
          (data.enemyCurrentGf + 1.0) / 2.0,
          Math.exp(-0.5 * sq(virtuality))
      };
      if (dataPoint.length != weights.length) {
        throw new IllegalStateException();
      }
      for (int i = 0; i < weights.length; i++) {
        dataPoint[i] *= weights[i];
      }
      return dataPoint;
    }

    @Override
    void setData(FistWave wave, FistEnemy enemy, FistData data) {
      wave.setDataPoint(this, getDataPoint(data));
    }

    @Override
    void log(FistWave wave, FistEnemy enemy, GuessFactorRange gf) {
      enemy.trees.get(this).add(wave.getDataPoint(this), gf);
    }

    @Override
    double aim(FistWave wave, FistEnemy enemy) {
      // Draws on the anti-surfer graph fields on the enemy, kept apart from the main gun's.
      return aimInternal(enemy.trees.get(this), wave.getDataPoint(this),
                         4, 2.0, enemy.asGunGraph, enemy.asGunGraphPart, 0);
    }
  },
  Random {
    @Override
    double aim(FistWave wave, FistEnemy enemy) {
      // Uniform in [-1, 1), and independent of the wave and of any learned data.
      return 2 * Math.random() - 1;
    }
  };

  /**
   * Empty defaults let Random do without a tree; only the two learning guns override them.
   */
  void init(FistEnemy enemy) { }

  void setData(FistWave wave, FistEnemy enemy, FistData data) { }

  void log(FistWave wave, FistEnemy enemy, GuessFactorRange gf) { }

  abstract double aim(FistWave wave, FistEnemy enemy);
}
