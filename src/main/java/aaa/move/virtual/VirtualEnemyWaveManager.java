/*
 * A virtual enemy wave is tracked for every enemy scan, as if the enemy fired on the next turn,
 * and the manager reports when each wave passes our robot. onEnemyFire records the latest real
 * bullet power. onEnemyScan creates a wave with that power at the enemy's linearly predicted
 * position and pins the previous wave's source to the scanned position. onStatus advances all
 * waves each turn, tests them against our bot and notifies listeners. Waves and their intersection
 * accumulators share one map that is cleared every round, and the other robot and input callbacks
 * are forwarded to Component$.
 */
package aaa.move.virtual;

import aaa.brain.Brain;
import aaa.brain.BrainComponent;
import aaa.brain.fire.EnemyFireEvent;
import aaa.brain.fire.EnemyFireListener;
import aaa.brain.wave.EnemyScan;
import aaa.brain.wave.EnemyScanEvent;
import aaa.brain.wave.EnemyScanListener;
import aaa.util.$;
import aaa.util.PreciseIntersection;
import aaa.util.WaveIntersection;
import aaa.util.bot.Bot;
import aaa.util.bot.BotStatus;
import aaa.util.bot.Component$;
import aaa.util.bot.ScanEvent;
import aaa.util.bot.StatusEvent;
import aaa.util.math.MutableVec;
import aaa.util.math.Point;
import aaa.util.math.U;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import robocode.BattleEndedEvent;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;

/**
 * Класс поиска приближения пули вражеской волны к нашему роботу.
 */
public final class VirtualEnemyWaveManager implements BrainComponent, EnemyFireListener, EnemyScanListener {

  private static final boolean PAINT_INTERSECT = false;

  private final Brain brain;
  /**
   * Scratch vector reused each turn to hold the wave source relative to our position.
   */
  private final MutableVec temp = new MutableVec();
  /**
   * Power of the latest real enemy shot; reset to 3 each round and given to every new virtual
   * wave.
   */
  private double lastPower;
  /**
   * Maps each live wave to the intersection that PreciseIntersection fills over the turns the wave
   * spends over our bot; entries leave when the wave breaks or a round starts.
   */
  private Map<VirtualEnemyWave, WaveIntersection> waves = new HashMap<>();
  /**
   * Newest wave, whose source still holds a prediction until the next scan replaces it.
   */
  @Nullable private VirtualEnemyWave lastWave = null;

  /**
   * Latest status, refreshed at the start of each onStatus.
   */
  private BotStatus status;

  // in debug mode
  private Collection<Point> debugIntersects = new ArrayList<>();
  /**
   * Notified synchronously, in registration order.
   */
  private Collection<VirtualEnemyWaveListener> listeners = new ArrayList<>();

  public VirtualEnemyWaveManager(Brain brain) {
    this.brain = brain;
    brain.addEnemyFireListener(this);
    brain.addEnemyScanListener(this);
  }

  public void addVirtualEnemyWaveListener(VirtualEnemyWaveListener listener) {
    listeners.add(listener);
  }

  /**
   * Each wave is measured at its radius for the next tick, and that radius minus one tick of speed
   * gives the inner edge of the band tested against our bot.
   */
  @Override public void onStatus(StatusEvent e) {
    debugIntersects.clear();
    status = e.getStatus();
    Iterator<Map.Entry<VirtualEnemyWave, WaveIntersection>> iterator = waves.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<VirtualEnemyWave, WaveIntersection> entry = iterator.next();
      VirtualEnemyWave wave = entry.getKey();
      WaveIntersection intersection = entry.getValue();
      double traveled = wave.getTraveled(status.getTime() + 1);
      double dist = U.distance(wave.getSource(), status.getPos());
      // Cheap pre-check: only a wave whose front is past 26 short of our centre gets the precise
      // test. Example: source 300 away, traveled 275, which exceeds 274, so the test runs.
      if (traveled > dist - 26.0) {
        // The vector points from our bot to the wave source, so the intersection is computed
        // around our own position.
        temp.x = wave.getSource().getX() - status.getX();
        temp.y = wave.getSource().getY() - status.getY();
        boolean isBreak = PreciseIntersection.preciseIntersection(temp, traveled,
                traveled - wave.getSpeed(), intersection, debugIntersects);
        // A broken wave is dropped whether or not it produced an intersection; removing through
        // the iterator lets the map change mid-loop.
        if (isBreak) {
          if (intersection.isAvailable()) {
            dispatchVirtualEnemyWaveBreak(new VirtualEnemyWaveBreakEvent(status.getTime(), wave, intersection));
          }
          iterator.remove();
        }
      }
    }
  }

  private void dispatchVirtualEnemyWaveBreak(VirtualEnemyWaveBreakEvent e) {
    for (VirtualEnemyWaveListener listener : listeners) {
      listener.onVirtualEnemyWaveBreak(e);
    }
  }

  @Override public void onPaint(Graphics2D g) {
  }

  @Override public void onInitRound(Bot robot) {
    // Default power until the enemy's first detected shot of the round.
    lastPower = 3;
    // Last round's waves would break against this round's positions.
    waves.clear();
    // Clearing this keeps the first scan of a round from updating a wave that is no longer in the
    // map.
    lastWave = null;
  }

  @Override public void onEnemyFire(EnemyFireEvent e) {
    // Only records the power; waves are created by scans, not by detected shots.
    lastPower = e.getPower();
  }

  @Override public void onEnemyScan(EnemyScanEvent e) {
    EnemyScan scan = e.getScan();
    // The virtual wave is assumed to be fired on the next turn
    long fireTime = e.getTime() + 1;
    // Returns prediction source; Assuming that the enemy will not change his direction
    Point predictedSource = $.getLinearNextPos(scan.getEnemyPos(), scan.getEnemyHeading(), scan.getEnemyVelocity());
    VirtualEnemyWave wave = new VirtualEnemyWave(fireTime, predictedSource, lastPower, scan,
            brain.getEnemyGunHeat(fireTime));
    waves.put(wave, new WaveIntersection());
    // update last wave by set source point, i.e. single original source of waves
    if (lastWave != null) {
      // Each wave is updated at most once, because lastWave moves on to the new wave right after.
      lastWave.update(scan.getEnemyPos());
    }
    lastWave = wave;
  }

  @Override public void onMouseClicked(MouseEvent event) {
    // This and every callback below only forwards to Component$ with this component.
    Component$.onMouseClicked(this, event);
  }

  @Override public void onTurnEnd() {
    Component$.onTurnEnd(this);
  }

  @Override public void onMousePressed(MouseEvent event) {
    Component$.onMousePressed(this, event);
  }

  @Override public void onBattleEnded(BattleEndedEvent event) {
    Component$.onBattleEnded(this, event);
  }

  @Override public void onKeyTyped(KeyEvent event) {
    Component$.onKeyTyped(this, event);
  }

  @Override public void onScannedRobot(ScanEvent event) {
    Component$.onScannedRobot(this, event);
  }

  @Override public void onMouseEntered(MouseEvent event) {
    Component$.onMouseEntered(this, event);
  }

  @Override public void onHitRobot(HitRobotEvent event) {
    Component$.onHitRobot(this, event);
  }

  @Override public void onHitWall(HitWallEvent event) {
    Component$.onHitWall(this, event);
  }

  @Override public void onBulletMissed(BulletMissedEvent event) {
    Component$.onBulletMissed(this, event);
  }

  @Override public void onKeyReleased(KeyEvent event) {
    Component$.onKeyReleased(this, event);
  }

  @Override public void onHitByBullet(HitByBulletEvent event) {
    Component$.onHitByBullet(this, event);
  }

  @Override public void onRoundEnded(RoundEndedEvent event) {
    Component$.onRoundEnded(this, event);
  }

  @Override public void onDeath(DeathEvent event) {
    Component$.onDeath(this, event);
  }

  @Override public void onMouseReleased(MouseEvent event) {
    Component$.onMouseReleased(this, event);
  }

  @Override public void onBulletHit(BulletHitEvent event) {
    Component$.onBulletHit(this, event);
  }

  @Override public void onSkippedTurn(SkippedTurnEvent event) {
    Component$.onSkippedTurn(this, event);
  }

  @Override public void onMouseExited(MouseEvent event) {
    Component$.onMouseExited(this, event);
  }

  @Override public void onMouseDragged(MouseEvent event) {
    Component$.onMouseDragged(this, event);
  }

  @Override public void onKeyPressed(KeyEvent event) {
    Component$.onKeyPressed(this, event);
  }

  @Override public void onBulletHitBullet(BulletHitBulletEvent event) {
    Component$.onBulletHitBullet(this, event);
  }

  @Override public void onRobotDeath(RobotDeathEvent event) {
    Component$.onRobotDeath(this, event);
  }

  @Override public void onWin(WinEvent event) {
    Component$.onWin(this, event);
  }

  @Override public void onUpdated() {
    Component$.onUpdated(this);
  }

  @Override public void onMouseWheelMoved(MouseWheelEvent event) {
    Component$.onMouseWheelMoved(this, event);
  }

  @Override public void onMouseMoved(MouseEvent event) {
    Component$.onMouseMoved(this, event);
  }
}
