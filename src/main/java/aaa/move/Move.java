package aaa.move;

import aaa.brain.Brain;
import aaa.brain.BrainComponent;
import aaa.brain.wave.BulletHitEnemyWaveEvent;
import aaa.brain.wave.EnemyScan;
import aaa.brain.wave.EnemyWave;
import aaa.brain.wave.EnemyWaveBreakEvent;
import aaa.brain.wave.EnemyWaveDisappearEvent;
import aaa.brain.wave.EnemyWaveEvent;
import aaa.brain.wave.EnemyWaveIntersectEvent;
import aaa.brain.wave.EnemyWaveIntersectListener;
import aaa.brain.wave.EnemyWaveListener;
import aaa.brain.wave.HitByEnemyWaveEvent;
import aaa.brain.wave.RealEnemyWave;
import aaa.move.view.DangerBuffer;
import aaa.move.view.flattener.TimedGuessFactorRange;
import aaa.move.virtual.VirtualEnemyWave;
import aaa.move.virtual.VirtualEnemyWaveBreakEvent;
import aaa.move.virtual.VirtualEnemyWaveListener;
import aaa.move.virtual.VirtualEnemyWaveManager;
import aaa.util.$;
import aaa.util.DebugLog;
import aaa.util.PreciseIntersection;
import aaa.util.PreciseMea;
import aaa.util.PreciseWallSmooth;
import aaa.util.Predictor;
import aaa.util.Recent;
import aaa.util.SimpleOrbiter;
import aaa.util.SumArray;
import aaa.util.Timestamped;
import aaa.util.WaveIntersection;
import aaa.util.bot.Bot;
import aaa.util.bot.ScanEvent;
import aaa.util.math.MutableVec;
import aaa.util.math.Point;
import aaa.util.math.U;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import robocode.RoundEndedEvent;
import robocode.util.Utils;

/**
 * Wave surfing: learns where the enemy aims in the views of MoveViewManager and each turn drives
 * along the option (orbit forward, orbit reverse, stop) whose predicted path meets the least
 * danger in the waves in flight.
 */
public final class Move implements BrainComponent, EnemyWaveListener, EnemyWaveIntersectListener,
    VirtualEnemyWaveListener {
  private static final double WALL_STICK = 140;
  private static final double DESIRED_DISTANCE = 500;
  /**
   * Largest tilt of the orbit, in radians, towards or away from its centre.
   */
  private static final double MAX_ATTACK = 0.5;
  /**
   * Only the first waves to arrive are surfed, and each for a bounded number of ticks, so a turn
   * stays well within Robocode's time budget.
   */
  private static final int SURFED_WAVES = 2;
  private static final int MAX_PREDICTION_TICKS = 150;
  /**
   * How far, in guess factors, a danger reaches beyond the range we cover.
   */
  private static final double GF_BANDWIDTH = 0.1;

  private final Brain brain;
  private final MoveViewManager manager = new MoveViewManager(this);
  /**
   * Real waves in fire order, until they disappear.
   */
  private final Map<RealEnemyWave, WaveData> waves = new LinkedHashMap<>();
  /**
   * Our motion each turn, for the waves fired on an earlier scan.
   */
  private final Recent.Timed<Motion> history = new Recent.Timed<>(200);
  private final SumArray latVels = new SumArray(11, 1000, 0);
  private final MutableVec temp = new MutableVec();
  private Bot robot;
  private SimpleOrbiter orbiter;
  @Nullable private Point enemyPos;
  private double lastVelocity;
  private double latDir;
  private double timeSinceDecel;
  private double timeSinceDirChange;
  private double timeSinceVelChange;
  /**
   * Turns of the rounds already played, for battle-wide time.
   */
  private long timeOffset = 0;
  int totalHit = 0;
  int totalFire = 0;
  /**
   * Hits a gun aiming at random would have scored on the same waves.
   */
  double expectedHits = 0;

  public Move(Brain brain, VirtualEnemyWaveManager virtualWaves) {
    this.brain = brain;
    brain.addEnemyWaveListener(this);
    brain.addEnemyWaveIntersectListener(this);
    virtualWaves.addVirtualEnemyWaveListener(this);
    try {
      brain.body.takeControl(this);
    } catch (IllegalAccessException e) {
      DebugLog.error("Body is controlled by another component");
    }
  }

  @Override
  public void onInitRound(Bot bot) {
    robot = bot;
    // Robot centres stay 18 off every wall.
    orbiter = new SimpleOrbiter(new PreciseWallSmooth(
        U.offset(U.rect(0, 0, bot.getBattleFieldWidth(), bot.getBattleFieldHeight()), 18, 18), WALL_STICK));
    waves.clear();
    history.clear();
    latVels.clear();
    enemyPos = null;
    lastVelocity = 0;
    latDir = 1;
    timeSinceDecel = 0;
    timeSinceDirChange = 0;
    timeSinceVelChange = 0;
  }

  @Override
  public void onScannedRobot(ScanEvent e) {
    enemyPos = e.getScan().getPos();
  }

  @Override
  public void onUpdated() {
    // Nothing to move against before the first scan of the round.
    if (enemyPos != null) {
      recordMotion();
      surf();
    }
  }

  @Override
  public void onRoundEnded(RoundEndedEvent e) {
    timeOffset += e.getTurns();
    manager.onRoundEnded(e);
  }

  @Override
  public void onTurnEnd() {
    manager.onTurnEnd();
  }

  @Override
  public void onEnemyWave(EnemyWaveEvent e) {
    RealEnemyWave wave = e.getEnemyWave();
    WaveData data = newWaveData(wave);
    if (data == null) {
      return;
    }
    totalFire++;
    // A gun aiming at random hits as often as our width is part of the whole escape range.
    expectedHits += Math.min(1, 2 * Math.atan(18 / data.distance) / (data.forwardMea + data.reverseMea));
    waves.put(wave, data);
    if (manager.getFlattenerWeight() > 0) {
      manager.logVisit(wave, data, data.visitPayloads);
    }
  }

  @Override
  public void onEnemyWaveDisappear(EnemyWaveDisappearEvent e) {
    waves.remove(e.getEnemyWave());
  }

  @Override
  public void onHitByEnemyWave(HitByEnemyWaveEvent e) {
    totalHit++;
    logHit(e.getEnemyWave(), e.getEnemyBulletHeading());
  }

  /**
   * Our bullet met theirs: it shows where they aimed as well as a hit does.
   */
  @Override
  public void onBulletHitEnemyWave(BulletHitEnemyWaveEvent e) {
    logHit(e.getEnemyWave(), e.getEnemyBulletHeading());
  }

  private void logHit(EnemyWave wave, double bulletHeading) {
    WaveData data = waves.get(wave);
    if (data != null) {
      manager.logHit(wave, data, getGf(data, bulletHeading));
    }
  }

  @Override
  public void onEnemyWaveIntersect(EnemyWaveIntersectEvent e) {
    WaveData data = waves.get(e.getWave());
    if (data != null) {
      data.intersection = e.getIntersection();
    }
  }

  @Override
  public void onEnemyWaveBreak(EnemyWaveBreakEvent e) {
    RealEnemyWave wave = e.getWave();
    WaveData data = waves.get(wave);
    if (data == null || data.broken) {
      return;
    }
    data.broken = true;
    double[] range = getGfRange(data, e.getIntersection());
    for (TimedGuessFactorRange payload : data.visitPayloads) {
      payload.setRange(range[0], range[1]);
    }
    manager.logFinalVisit(wave, data, (range[0] + range[1]) / 2);
  }

  @Override
  public void onVirtualEnemyWaveBreak(VirtualEnemyWaveBreakEvent e) {
    VirtualEnemyWave wave = e.getWave();
    WaveData data = newWaveData(wave);
    if (data != null) {
      double[] range = getGfRange(data, e.getIntersection());
      manager.logVirtualVisit(wave, data, (range[0] + range[1]) / 2);
    }
  }

  /**
   * Enemy hits against the hits a gun aiming at random would have scored: 0.5 when it hits as
   * often as chance, towards 1 when it hits clearly more.
   */
  public double getEnemyTotalHitScore() {
    return totalHit == 0 ? 0 : totalHit / (totalHit + expectedHits);
  }

  public double getMarginOfError(double score) {
    return $.getMarginOfError(score, totalFire);
  }

  public double getMaxMarginOfError() {
    return $.getMaximumMarginOfError(totalFire);
  }

  /**
   * Our motion relative to the enemy this turn.
   */
  private void recordMotion() {
    double velocity = robot.getVelocity();
    double relativeHeading = robot.getHeadingRadians() - U.absoluteBearing(enemyPos, robot.getX(), robot.getY());
    double latVel = velocity * Math.sin(relativeHeading);
    double advVel = -velocity * Math.cos(relativeHeading);
    double accel = Math.abs(velocity) - Math.abs(lastVelocity);
    // Standing still keeps the last direction.
    double newLatDir = latVel == 0 ? latDir : Math.signum(latVel);
    timeSinceDecel = accel < 0 ? 0 : timeSinceDecel + 1;
    timeSinceVelChange = accel != 0 ? 0 : timeSinceVelChange + 1;
    timeSinceDirChange = newLatDir != latDir ? 0 : timeSinceDirChange + 1;
    latDir = newLatDir;
    lastVelocity = velocity;
    latVels.add(latVel);
    history.add(new Motion(robot.getTime(), latVel, advVel, accel, latDir, timeSinceDecel,
                           timeSinceDirChange, timeSinceVelChange, latVels.average(10), latVels.average(8)));
  }

  /**
   * The wave's view of us at the scan it was fired on; null when no motion was recorded by then.
   */
  @Nullable
  private WaveData newWaveData(EnemyWave wave) {
    EnemyScan scan = wave.getScan();
    Motion motion = history.when(scan.getTime());
    if (motion == null) {
      return null;
    }
    Point source = wave.getSource();
    Point target = scan.getRobotPos();
    WaveData data = new WaveData();
    data.distance = U.distance(source, target);
    data.directBearing = U.absoluteBearing(source, target);
    data.latVel = motion.latVel;
    data.advVel = motion.advVel;
    data.accel = motion.accel;
    data.latDir = motion.latDir;
    data.timeSinceDecel = motion.timeSinceDecel;
    data.timeSinceDirChange = motion.timeSinceDirChange;
    data.timeSinceVelChange = motion.timeSinceVelChange;
    data.averageLatVelLast10 = motion.averageLatVelLast10;
    data.averageLatVelLast8 = motion.averageLatVelLast8;
    data.forwardMea = PreciseMea.preciseMaxEscapeAngle(wave.getPower(), motion.latDir, source, target,
        scan.getRobotHeading(), scan.getRobotVelocity(), null, orbiter);
    data.reverseMea = PreciseMea.preciseMaxEscapeAngle(wave.getPower(), -motion.latDir, source, target,
        scan.getRobotHeading(), scan.getRobotVelocity(), null, orbiter);
    data.globalTime = timeOffset + scan.getTime();
    data.totalHit = totalHit;
    data.totalFire = totalFire;
    return data;
  }

  /**
   * The guess factor of a bearing from the wave source, in [-1, 1]: positive along the direction
   * we moved at fire time, scaled by the escape angle on that side.
   */
  static double getGf(WaveData data, double bearing) {
    double offset = Utils.normalRelativeAngle(bearing - data.directBearing) * data.latDir;
    return U.limit(-1, offset / (offset >= 0 ? data.forwardMea : data.reverseMea), 1);
  }

  /**
   * The lowest and highest guess factor of the two outermost directions of an intersection.
   */
  private static double[] getGfRange(WaveData data, WaveIntersection intersection) {
    double gf1 = getGf(data, U.absoluteBearing(intersection.minX, intersection.minY));
    double gf2 = getGf(data, U.absoluteBearing(intersection.maxX, intersection.maxY));
    return new double[]{Math.min(gf1, gf2), Math.max(gf1, gf2)};
  }

  /**
   * The danger a wave's buffers put on the guess factors from minGf to maxGf: every logged guess
   * factor counts fully inside the range and fades with its distance outside it.
   */
  static double getDanger(WaveData data, double flattenerWeight, double minGf, double maxGf) {
    return getDanger(data.peakBuffers, minGf, maxGf)
        + getDanger(data.probBuffers, minGf, maxGf)
        + flattenerWeight * getDanger(data.flatBuffers, minGf, maxGf);
  }

  private static double getDanger(ArrayList<DangerBuffer> buffers, double minGf, double maxGf) {
    double danger = 0;
    for (DangerBuffer buffer : buffers) {
      double[] gfs = buffer.getGfs();
      double[] weights = buffer.getWeights();
      for (int i = 0; i < gfs.length; i++) {
        double outside = Math.max(0, Math.max(minGf - gfs[i], gfs[i] - maxGf));
        danger += weights[i] * Math.exp(-0.5 * U.sq(outside / GF_BANDWIDTH));
      }
    }
    return danger;
  }

  /**
   * Surfs the first waves to arrive, or orbits the enemy when none is in flight.
   */
  private void surf() {
    long time = robot.getTime();
    Point pos = new Point(robot.getX(), robot.getY());
    ArrayList<RealEnemyWave> surfed = new ArrayList<>();
    for (Map.Entry<RealEnemyWave, WaveData> entry : waves.entrySet()) {
      RealEnemyWave wave = entry.getKey();
      // A bullet that hit us or ours is gone.
      if (!entry.getValue().broken && !wave.hasHit() && !wave.hasCollide()) {
        surfed.add(wave);
      }
    }
    if (surfed.isEmpty()) {
      drive(enemyPos, latDir);
      return;
    }
    surfed.sort(Comparator.comparingDouble(w -> getTimeToImpact(w, pos, time)));
    int n = Math.min(SURFED_WAVES, surfed.size());
    for (int i = 0; i < n; i++) {
      RealEnemyWave wave = surfed.get(i);
      manager.updateWaveDanger(wave, waves.get(wave), i == 0);
    }
    double flattenerWeight = manager.getFlattenerWeight();
    Point centre = surfed.get(0).getSource();
    // The current direction comes first, so it wins a tie.
    double[] options = {latDir, -latDir, 0};
    double bestOption = latDir;
    double bestDanger = Double.POSITIVE_INFINITY;
    for (double option : options) {
      PredictedState state = new PredictedState(robot);
      double danger = getWaveDanger(state, surfed.get(0), centre, option, flattenerWeight, pos, time);
      if (n > 1) {
        // The second wave is met with the best option left once the first has passed.
        double secondDanger = Double.POSITIVE_INFINITY;
        for (double secondOption : options) {
          secondDanger = Math.min(secondDanger, getWaveDanger(state.copy(), surfed.get(1), centre,
                                                              secondOption, flattenerWeight, pos, time));
        }
        danger += secondDanger;
      }
      if (danger < bestDanger) {
        bestDanger = danger;
        bestOption = option;
      }
    }
    drive(centre, bestOption);
  }

  /**
   * Ticks until the wave front reaches our position.
   */
  private static double getTimeToImpact(EnemyWave wave, Point pos, long time) {
    return (U.distance(wave.getSource(), pos) - wave.getTraveled(time)) / wave.getSpeed();
  }

  /**
   * Predicts the path along option until the wave has passed, leaving state there, and returns
   * the danger of the guess factors covered, weighted by the wave's damage and closeness.
   */
  private double getWaveDanger(PredictedState state, RealEnemyWave wave, Point centre, double option,
                               double flattenerWeight, Point pos, long time) {
    WaveData data = waves.get(wave);
    // Continues from what the wave has already covered of us.
    WaveIntersection intersection = new WaveIntersection();
    intersection.minX = data.intersection.minX;
    intersection.minY = data.intersection.minY;
    intersection.maxX = data.intersection.maxX;
    intersection.maxY = data.intersection.maxY;
    for (int i = 0; i < MAX_PREDICTION_TICKS; i++) {
      // As EnemyWaveSimulator: the front of the next tick against the position of this one.
      double traveled = wave.getTraveled(state.time + 1);
      if (traveled > U.distance(wave.getSource(), state.x, state.y) - 26.0) {
        temp.x = wave.getSource().getX() - state.x;
        temp.y = wave.getSource().getY() - state.y;
        if (PreciseIntersection.preciseIntersection(temp, traveled, traveled - wave.getSpeed(), intersection, null)) {
          break;
        }
      }
      step(state, centre, option);
    }
    if (!intersection.isAvailable()) {
      return 0;
    }
    double[] range = getGfRange(data, intersection);
    return getDanger(data, flattenerWeight, range[0], range[1])
        * wave.getDamage() / Math.max(1, getTimeToImpact(wave, pos, time));
  }

  /**
   * One tick of Robocode's movement rules under the orbiter; option 0 brakes to a stop.
   */
  private void step(PredictedState state, Point centre, double option) {
    orbit(state.x, state.y, state.heading, centre, option == 0 ? latDir : option);
    state.heading = Predictor.getNewHeading(state.heading, orbiter.getTurn(), state.velocity);
    state.velocity = Predictor.getNewVelocity(state.velocity, orbiter.getAhead(),
                                              getMaxVelocity(option));
    state.x += state.velocity * Math.sin(state.heading);
    state.y += state.velocity * Math.cos(state.heading);
    state.time++;
  }

  /**
   * Sets the body along option, predicted the same way as step.
   */
  private void drive(Point centre, double option) {
    orbit(robot.getX(), robot.getY(), robot.getHeadingRadians(), centre, option == 0 ? latDir : option);
    brain.body.setMaxVelocity(getMaxVelocity(option));
    brain.body.setTurn(orbiter.getTurn(), this);
    brain.body.setAhead(orbiter.getAhead(), this);
  }

  /**
   * Option 0 stops. A sharp turn off a wall is taken slower, since the body turns faster the slower
   * it goes, so that it does not run on into the wall.
   */
  private double getMaxVelocity(double option) {
    return option == 0 ? 0 : orbiter.getMaxVelocity() * Math.max(0, Math.cos(orbiter.getTurn()));
  }

  /**
   * Orbits centre in direction dir, tilted away from it when nearer than DESIRED_DISTANCE and
   * towards it when farther.
   */
  private void orbit(double x, double y, double heading, Point centre, double dir) {
    double attack = U.limit(-MAX_ATTACK, (DESIRED_DISTANCE - U.distance(centre, x, y)) / DESIRED_DISTANCE, MAX_ATTACK);
    orbiter.invoke(x, y, heading, U.absoluteBearing(centre, x, y) - dir * attack, Double.NaN, dir);
  }

  /**
   * Our motion relative to the enemy on one turn.
   */
  private record Motion(long time, double latVel, double advVel, double accel, double latDir,
                        double timeSinceDecel, double timeSinceDirChange, double timeSinceVelChange,
                        double averageLatVelLast10, double averageLatVelLast8) implements Timestamped {
    @Override
    public long getTime() {
      return time;
    }
  }

  /**
   * Position, heading and velocity of one predicted tick.
   */
  private static final class PredictedState {
    private double x;
    private double y;
    private double heading;
    private double velocity;
    private long time;

    private PredictedState() {
    }

    PredictedState(Bot robot) {
      x = robot.getX();
      y = robot.getY();
      heading = robot.getHeadingRadians();
      velocity = robot.getVelocity();
      time = robot.getTime();
    }

    PredictedState copy() {
      PredictedState state = new PredictedState();
      state.x = x;
      state.y = y;
      state.heading = heading;
      state.velocity = velocity;
      state.time = time;
      return state;
    }
  }
}
