package aaa.fist;

import aaa.brain.Brain;
import aaa.brain.BrainComponent;
import aaa.brain.gun.FireEvent;
import aaa.brain.gun.FireListener;
import aaa.util.DebugLog;
import aaa.util.PreciseIntersection;
import aaa.util.PreciseMea;
import aaa.util.PreciseWallSmooth;
import aaa.util.SimpleOrbiter;
import aaa.util.SumArray;
import aaa.util.bot.Bot;
import aaa.util.bot.Scan;
import aaa.util.bot.ScanEvent;
import aaa.util.ds.KDTree;
import aaa.util.ds.MaxHeap;
import aaa.util.math.MutableVec;
import aaa.util.math.Point;
import aaa.util.math.Rect;
import aaa.util.math.U;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.Rules;
import robocode.util.Utils;

/**
 * The gun. Every turn with a scan it sends a wave from where we will be next turn, lets each gun
 * type aim along it, and fires with the type whose aims have hit most. Every wave that passes the
 * enemy teaches each type's tree where the enemy went.
 * <p>
 * A guess factor is a bearing offset from the wave's heading, signed by the enemy's lateral
 * direction and divided by the escape angle on that side: gf 1 is the farthest the enemy can get
 * going on as it moves (meaForward), gf -1 the farthest after turning back (meaReverse).
 */
public final class Fist implements BrainComponent, FireListener {
  /**
   * Guess factor bins over [-1, 1]; an odd count puts a bin on gf 0.
   */
  static final int BINS = 101;
  /**
   * Neighbours taken from a tree per aim, which bounds the search and the density.
   */
  private static final int CLUSTER_SIZE = 50;
  /**
   * How far ahead the escape angle prediction looks for walls.
   */
  private static final double WALL_STICK = 120;

  private final Brain brain;
  private final Map<String, FistEnemy> enemies = new HashMap<>();
  /**
   * Waves of our bullets, so bullet events can flag them; an entry leaves when its wave passes.
   */
  private final Map<Bullet, FistWave> bullets = new HashMap<>();
  private final MutableVec temp = new MutableVec();
  private Bot robot;
  private SimpleOrbiter orbiter;
  @Nullable
  private Scan scan;
  @Nullable
  private FistEnemy enemy;
  private long lastFireTime;

  public Fist(Brain brain) {
    this.brain = brain;
    brain.addFireListener(this);
    try {
      brain.gun.takeControl(this);
    } catch (IllegalAccessException e) {
      DebugLog.error("Gun is already controlled");
    }
  }

  @Override
  public void onInitRound(Bot robot) {
    this.robot = robot;
    Rect field = new Rect(18, 18, robot.getBattleFieldWidth() - 18, robot.getBattleFieldHeight() - 18);
    orbiter = new SimpleOrbiter(new PreciseWallSmooth(field, WALL_STICK));
    // Waves and bullets of the previous round never pass.
    bullets.clear();
    for (FistEnemy enemy : enemies.values()) {
      enemy.initRound(robot.getTime());
    }
    scan = null;
    lastFireTime = robot.getTime();
  }

  @Override
  public void onScannedRobot(ScanEvent e) {
    scan = e.getScan();
  }

  /**
   * The bullet leaves on the turn after the aim, so it belongs to the wave made one turn earlier
   * with this fire time.
   */
  @Override
  public void onFire(FireEvent e) {
    lastFireTime = e.getTime();
    if (enemy == null) {
      return;
    }
    enemy.bulletsFired++;
    for (FistWave wave : enemy.waves) {
      if (wave.getFireTime() == e.getTime()) {
        bullets.put(e.getBullet(), wave);
      }
    }
  }

  @Override
  public void onBulletHit(BulletHitEvent e) {
    FistWave wave = bullets.get(e.getBullet());
    if (wave != null) {
      wave.setHit();
    }
  }

  @Override
  public void onBulletHitBullet(BulletHitBulletEvent e) {
    FistWave wave = bullets.get(e.getBullet());
    if (wave != null) {
      wave.setCollide();
    }
  }

  @Override
  public void onUpdated() {
    // Without a scan this turn, the gun keeps its last command.
    if (scan == null || scan.getTime() != robot.getTime()) {
      return;
    }
    enemy = enemies.computeIfAbsent(scan.getName(), name -> new FistEnemy(robot.getTime()));
    Point source = brain.getNextPos();
    enemy.update(scan, source);
    passWaves(enemy, scan.getPos(), robot.getTime());

    FistWave wave = createWave(enemy, scan, source);
    double bearing = getBearing(wave, wave.getAim(enemy.getBestGun()));
    // A shot must leave energy, or it would disable us.
    if (brain.gun.shouldAim() && wave.getPower() < robot.getEnergy()) {
      brain.gun.fireTo(wave.getPower(), bearing, this);
    } else {
      brain.gun.setIdleBearing(bearing, this);
    }
  }

  /**
   * Moves every wave on to where it will be next turn; a wave whose back has passed the enemy's
   * hitbox is logged in each gun's tree and, if we fired along it, scores each gun's aim.
   */
  private void passWaves(FistEnemy enemy, Point enemyPos, long time) {
    Iterator<FistWave> iterator = enemy.waves.iterator();
    while (iterator.hasNext()) {
      FistWave wave = iterator.next();
      double front = (time + 1 - wave.getFireTime()) * wave.getSpeed();
      // 26 is a little more than half the hitbox's diagonal.
      if (front > U.distance(wave.getSource(), enemyPos) - 26.0) {
        temp.x = wave.getSourceX() - enemyPos.x;
        temp.y = wave.getSourceY() - enemyPos.y;
        if (PreciseIntersection.preciseIntersection(temp, front, front - wave.getSpeed(), wave.intersection, null)) {
          iterator.remove();
          boolean fired = bullets.values().remove(wave);
          if (wave.intersection.isAvailable()) {
            GuessFactorRange range = getRange(wave, enemy.logged++);
            for (GunType type : GunType.values()) {
              type.log(wave, enemy, range);
            }
            // A bullet that hit a bullet never reached the enemy, and the enemy stopped dodging it.
            if (fired && !wave.hasCollide()) {
              enemy.score(wave, range);
            }
          }
        }
      }
    }
    // Where the enemy stands on the oldest wave in flight, the one it has had longest to move on.
    if (enemy.waves.isEmpty()) {
      enemy.currentGf = 0;
    } else {
      FistWave oldest = enemy.waves.get(0);
      enemy.currentGf = getGf(oldest, U.absoluteBearing(oldest.getSource(), enemyPos));
    }
  }

  private FistWave createWave(FistEnemy enemy, Scan scan, Point source) {
    long time = robot.getTime();
    Point enemyPos = scan.getPos();
    double distance = U.distance(source, enemyPos);
    double power = getPower(distance, scan.getEnergy());
    double speed = Rules.getBulletSpeed(power);
    double mea = Math.asin(8 / speed);
    double meaForward = PreciseMea.preciseMaxEscapeAngle(power, enemy.latDir, source, enemyPos,
        scan.getHeading(), scan.getVelocity(), null, orbiter);
    double meaReverse = PreciseMea.preciseMaxEscapeAngle(power, -enemy.latDir, source, enemyPos,
        scan.getHeading(), scan.getVelocity(), null, orbiter);
    // The bullet would leave next turn, from where we will be then.
    FistWave wave = new FistWave(time + 1, source.x, source.y, U.absoluteBearing(source, enemyPos), power,
        enemy.latDir, mea, meaForward, meaReverse);
    wave.data = new FistData(enemy.bulletsFired, power, meaForward, meaReverse, distance / speed, mea,
        time - lastFireTime, brain.gun.getNextFireTime() - time, enemy.latVel, enemy.advVel,
        enemy.accel, enemy.timeSinceDecel, enemy.timeSinceDirChange, enemy.latVels.average(11),
        enemy.latDir, enemy.currentGf, brain.gun.shouldAim());
    for (GunType type : GunType.values()) {
      type.setData(wave, enemy, wave.data);
      wave.aimGun(type, type.aim(wave, enemy));
    }
    enemy.waves.add(wave);
    return wave;
  }

  private double getPower(double distance, double enemyEnergy) {
    // Close shots hit often enough to pay for the heat of full power.
    double power = distance < 150 ? 3.0 : 2.0;
    // No more than kills: a bullet does 4 * power, and 2 * (power - 1) more above power 1.
    power = Math.min(power, enemyEnergy > 4.0 ? (enemyEnergy + 2.0) / 6.0 : enemyEnergy / 4.0);
    // Low on energy, smaller shots keep us alive for longer.
    power = Math.min(power, robot.getEnergy() / 8.0);
    return U.limit(0.1, power, 3.0);
  }

  /**
   * Guess factor of an absolute bearing from the wave's source, limited to [-1, 1]. E.g. with
   * latDir 1 and meaForward 0.5, a bearing 0.25 clockwise of the heading gives 0.5.
   */
  static double getGf(FistWave wave, double bearing) {
    double offset = Utils.normalRelativeAngle(bearing - wave.getHeading()) * wave.getEnemyLatDir();
    double mea = offset >= 0 ? wave.getMeaForward() : wave.getMeaReverse();
    // Checked first, as an escape angle of 0 would give 0 / 0.
    if (offset == 0) {
      return 0;
    }
    return U.limit(-1.0, offset / mea, 1.0);
  }

  /**
   * Absolute bearing of a guess factor on the wave, the inverse of getGf.
   */
  static double getBearing(FistWave wave, double gf) {
    double mea = gf >= 0 ? wave.getMeaForward() : wave.getMeaReverse();
    return wave.getHeading() + wave.getEnemyLatDir() * gf * mea;
  }

  /**
   * The guess factors between the wave's two outermost touches of the hitbox.
   */
  static GuessFactorRange getRange(FistWave wave, int index) {
    double gf1 = getGf(wave, U.absoluteBearing(wave.intersection.minX, wave.intersection.minY));
    double gf2 = getGf(wave, U.absoluteBearing(wave.intersection.maxX, wave.intersection.maxY));
    return new GuessFactorRange(Math.min(gf1, gf2), Math.max(gf1, gf2), index);
  }

  /**
   * The guess factor most of the nearest logged situations would have hit. Each neighbour's range
   * adds its weight to every bin it covers; the aim is the middle of the heaviest run of bins.
   *
   * @param ageDecay         how much older logs count less: a neighbour logged a fraction a of
   *                         the tree's history ago is weighted by exp(-ageDecay * a); 0 ignores age
   * @param averageDistSigma how fast the weight falls with distance, in units of the neighbours'
   *                         average distance
   * @param graph            receives the density of each of the BINS bins
   * @param graphPart        BINS + 1 slots of scratch for the ranges' edges
   * @param binPadding       bins added to each side of every range; 0 keeps the ranges as logged
   */
  static double aimInternal(KDTree<GuessFactorRange> tree, double[] dataPoint, int ageDecay,
                            double averageDistSigma, double[] graph, double[] graphPart, int binPadding) {
    int size = tree.size();
    MaxHeap<GuessFactorRange> heap = tree.search(dataPoint, CLUSTER_SIZE, false);
    GuessFactorRange[] ranges = heap.getValues(new GuessFactorRange[0]);
    double[] distances = heap.getKeys();
    double averageDistance = 0;
    for (int i = 0; i < ranges.length; i++) {
      averageDistance += distances[i] / ranges.length;
    }
    // Neighbours all on the query point would otherwise divide 0 by 0.
    if (averageDistance == 0) {
      averageDistance = 1;
    }

    // A range adds its weight at its first bin and takes it off after its last, so the running
    // sum over bins is the density.
    Arrays.fill(graphPart, 0);
    for (int i = 0; i < ranges.length; i++) {
      GuessFactorRange range = ranges[i];
      double weight = Math.exp(-0.5 * U.sq(distances[i] / averageDistance * averageDistSigma))
          * Math.exp(-ageDecay * (double) (size - range.index) / size);
      graphPart[Math.max(0, getBin(range.min) - binPadding)] += weight;
      graphPart[Math.min(BINS, getBin(range.max) + binPadding + 1)] -= weight;
    }
    // An empty tree leaves every bin at 0, and the aim at gf 0.
    double density = 0;
    double best = 0;
    int bestFirst = BINS / 2;
    int bestLast = BINS / 2;
    for (int i = 0; i < BINS; i++) {
      density += graphPart[i];
      graph[i] = density;
      if (density > best) {
        best = density;
        bestFirst = bestLast = i;
      } else if (density == best && bestLast == i - 1) {
        // Bins without an edge keep the density exactly, so a run of equal bins is one plateau.
        bestLast = i;
      }
    }
    return getBinGf((bestFirst + bestLast) / 2.0);
  }

  private static int getBin(double gf) {
    return (int) Math.round((gf + 1) / 2 * (BINS - 1));
  }

  private static double getBinGf(double bin) {
    return bin / (BINS - 1) * 2 - 1;
  }

  /**
   * What the gun knows of one enemy: the gun types' trees and graphs, which persist through the
   * battle, and the waves and motion history of the current round.
   */
  static final class FistEnemy {
    final Map<GunType, KDTree<GuessFactorRange>> trees = new EnumMap<>(GunType.class);
    final double[] mainGunGraph = new double[BINS];
    final double[] mainGunGraphPart = new double[BINS + 1];
    final double[] asGunGraph = new double[BINS];
    final double[] asGunGraphPart = new double[BINS + 1];
    /**
     * Per gun type, how many of our bullets its aim would have hit.
     */
    final Map<GunType, Integer> virtualHits = new EnumMap<>(GunType.class);
    final List<FistWave> waves = new ArrayList<>();
    /**
     * Lateral velocities of the last 11 scans; the offset keeps the sums from going negative.
     */
    final SumArray latVels = new SumArray(12, 100, 8);
    long bulletsFired = 0;
    int logged = 0;
    double velocity;
    double latVel;
    double advVel;
    double accel;
    double latDir;
    long timeSinceDecel;
    long timeSinceDirChange;
    double currentGf;
    private long lastScanTime;

    FistEnemy(long time) {
      for (GunType type : GunType.values()) {
        type.init(this);
        virtualHits.put(type, 0);
      }
      initRound(time);
    }

    void initRound(long time) {
      waves.clear();
      latVels.clear();
      velocity = latVel = advVel = accel = 0;
      latDir = 1;
      timeSinceDecel = timeSinceDirChange = 0;
      currentGf = 0;
      lastScanTime = time;
    }

    /**
     * Lateral and advancing velocities are seen from source: positive latVel moves clockwise
     * around it, positive advVel towards it.
     */
    void update(Scan scan, Point source) {
      long elapsed = scan.getTime() - lastScanTime;
      lastScanTime = scan.getTime();
      double relativeHeading = scan.getHeading() - U.absoluteBearing(source, scan.getPos());
      latVel = scan.getVelocity() * Math.sin(relativeHeading);
      advVel = -scan.getVelocity() * Math.cos(relativeHeading);
      accel = Math.abs(scan.getVelocity()) - Math.abs(velocity);
      velocity = scan.getVelocity();
      latVels.add(latVel);
      timeSinceDecel = accel < 0 ? 0 : timeSinceDecel + elapsed;
      // Standing still keeps the direction it last moved in.
      if (latVel != 0 && Math.signum(latVel) != latDir) {
        latDir = Math.signum(latVel);
        timeSinceDirChange = 0;
      } else {
        timeSinceDirChange += elapsed;
      }
    }

    void score(FistWave wave, GuessFactorRange range) {
      for (Map.Entry<GunType, Double> aim : wave.getAimGfs()) {
        if (range.contains(aim.getValue())) {
          virtualHits.merge(aim.getKey(), 1, Integer::sum);
        }
      }
    }

    /**
     * The gun type with the most virtual hits; on a tie the first in GunType's order.
     */
    GunType getBestGun() {
      GunType best = GunType.Main;
      for (GunType type : GunType.values()) {
        if (virtualHits.get(type) > virtualHits.get(best)) {
          best = type;
        }
      }
      return best;
    }
  }
}
