/*
 * Adapts a Robocode team, paint and interactive robot to the Component model. Engine callbacks are
 * forwarded to one static ComponentCollection inside try blocks that send any Throwable to
 * DebugLog, so a failing component is logged rather than propagated. setPeer stores the peer,
 * caches battlefield constants and registers a condition that fires each turn, driving onUpdated,
 * onTurnEnd and a rescan. The first onStatus of an instance stores a BotStatus, runs onInitBattle
 * once per class load, then onInitRound. The Bot methods answer from that status, the cached
 * constants or the peer.
 */
package aaa.util.bot;

import aaa.util.DebugLog;
import aaa.util.PairingInfo;
import aaa.util.PropertyReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.BattleEndedEvent;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.Condition;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;
import robocode.robotinterfaces.IAdvancedEvents;
import robocode.robotinterfaces.IBasicEvents;
import robocode.robotinterfaces.IBasicEvents3;
import robocode.robotinterfaces.IInteractiveEvents;
import robocode.robotinterfaces.IInteractiveRobot;
import robocode.robotinterfaces.IPaintEvents;
import robocode.robotinterfaces.IPaintRobot;
import robocode.robotinterfaces.ITeamEvents;
import robocode.robotinterfaces.ITeamRobot;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;
import robocode.robotinterfaces.peer.IBasicRobotPeer;
import robocode.robotinterfaces.peer.ITeamRobotPeer;

public abstract class ComponentRobot implements IBasicEvents3, IAdvancedEvents, ITeamEvents, IPaintEvents, IInteractiveEvents, ITeamRobot, IPaintRobot, IInteractiveRobot, Bot {
  /**
   * Static, so every instance of any subclass shares one collection, and components added in
   * onInitBattle keep receiving events in later rounds; PairingInfo.logger is added by the static
   * block before any instance can add others.
   */
  private final static ComponentCollection components = new ComponentCollection();
  /**
   * Static flag that makes onInitBattle run once per class load, not once per instance.
   */
  private static boolean initialized = false;
  private ITeamRobotPeer peer;
  /**
   * Null until the first onStatus; the position, time and heading getters dereference it, so
   * calling them earlier throws NullPointerException.
   */
  private BotStatus status = null;
  /**
   * NaN until setPeer copies the values from the peer.
   */
  private double
      battleFieldWidth = Double.NaN,
      battleFieldHeight = Double.NaN,
      gunCoolingRate = Double.NaN;

  static {
    components.addComponent(PairingInfo.logger);
  }

  /**
   * Adds to the shared static collection rather than to this instance.
   */
  protected final void addComponent(@NotNull Component component) {
    components.addComponent(component);
  }

  /**
   * Called once, from the first onStatus, after status is set so the Bot getters already work.
   */
  protected abstract void onInitBattle(Bot bot);

  /**
   * Reached only through onCustomEvent for TurnEndedEventCondition; rescan sits after the try, so
   * it is requested every turn even when a component throws.
   */
  private void onTurnEnded(CustomEvent e) {
    try {
      components.onUpdated();
      components.onTurnEnd();
    } catch (Throwable ex) {
      handleUncaught(ex);
    }

    peer.rescan();
  }

  /**
   * Every handler routes failures here, tagged "Robot" in DebugLog.
   */
  private void handleUncaught(Throwable ex) {
    DebugLog.uncaught("Robot", ex);
  }

  @Override
  public final void onRoundEnded(RoundEndedEvent e) {
    try {
      components.onRoundEnded(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onBattleEnded(BattleEndedEvent e) {
    try {
      components.onBattleEnded(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onStatus(robocode.StatusEvent e) {
    // Checked before status is replaced, so it is true only on the first status event this
    // instance receives.
    boolean firstCall = status == null;
    // Stored before the init calls below, so getTime, getX and similar getters already return this
    // turn's values inside onInitBattle and onInitRound.
    status = BotStatus.fromRobotStatus(e.getStatus());
    if (firstCall) {
      if (!initialized) {
        // Set before onInitBattle runs, so a throw there is logged and not retried in a later
        // round.
        initialized = true;
        try {
          onInitBattle(this);
        } catch (Throwable ex) {
          handleUncaught(ex);
        }
      }
      try {
        // Because both calls share one try, a failure in setPeer also skips onInitRound for this
        // round.
        PairingInfo.logger.setPeer(peer);
        components.onInitRound(this);
      } catch (Throwable ex) {
        handleUncaught(ex);
      }
    }

    try {
      // Delivered even on the first call and even if initialisation threw; components get a new
      // StatusEvent holding the time and the converted BotStatus.
      components.onStatus(new StatusEvent(e.getTime(), status));
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onBulletHit(BulletHitEvent e) {
    try {
      components.onBulletHit(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onBulletHitBullet(BulletHitBulletEvent e) {
    try {
      components.onBulletHitBullet(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onBulletMissed(BulletMissedEvent e) {
    try {
      components.onBulletMissed(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onDeath(DeathEvent e) {
    try {
      components.onDeath(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onHitByBullet(HitByBulletEvent e) {
    try {
      components.onHitByBullet(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onHitRobot(HitRobotEvent e) {
    try {
      components.onHitRobot(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onHitWall(HitWallEvent e) {
    try {
      components.onHitWall(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onScannedRobot(ScannedRobotEvent e) {
    try {
      // The Scan is built with the last stored status; building it inside the try means a
      // conversion failure is logged like a handler failure.
      ScanEvent scanEvent = new ScanEvent(e.getTime(), Scan.fromScannedRobot(e, status));
      components.onScannedRobot(scanEvent);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onRobotDeath(RobotDeathEvent e) {
    try {
      components.onRobotDeath(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onWin(WinEvent e) {
    try {
      components.onWin(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onSkippedTurn(SkippedTurnEvent e) {
    try {
      components.onSkippedTurn(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onCustomEvent(CustomEvent e) {
    // Only the turn-ended condition is handled; conditions registered through addCustomEvent still
    // arrive here but are not forwarded to components.
    if (e.getCondition() instanceof TurnEndedEventCondition) {
      onTurnEnded(e);
    }
  }

  @Override
  public final void onMessageReceived(MessageEvent messageEvent) {
    // ignore
  }

  @Override
  public final void onPaint(Graphics2D g) {
    try {
      components.onPaint(g);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onKeyPressed(KeyEvent e) {
    try {
      components.onKeyPressed(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onKeyReleased(KeyEvent e) {
    try {
      components.onKeyReleased(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onKeyTyped(KeyEvent e) {
    try {
      components.onKeyTyped(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseClicked(MouseEvent e) {
    try {
      components.onMouseClicked(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseEntered(MouseEvent e) {
    try {
      components.onMouseEntered(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseExited(MouseEvent e) {
    try {
      components.onMouseExited(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMousePressed(MouseEvent e) {
    try {
      components.onMousePressed(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseReleased(MouseEvent e) {
    try {
      components.onMouseReleased(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseMoved(MouseEvent e) {
    try {
      components.onMouseMoved(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseDragged(MouseEvent e) {
    try {
      components.onMouseDragged(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final void onMouseWheelMoved(MouseWheelEvent e) {
    try {
      components.onMouseWheelMoved(e);
    } catch (Throwable ex) {
      handleUncaught(ex);
    }
  }

  @Override
  public final IPaintEvents getPaintEventListener() {
    return this;
  }

  @Override
  public final IInteractiveEvents getInteractiveEventListener() {
    return this;
  }

  @Override
  public final ITeamEvents getTeamEventListener() {
    return this;
  }

  @Override
  public final IAdvancedEvents getAdvancedEventListener() {
    return this;
  }

  @Override
  public final Runnable getRobotRunnable() {
    // No Runnable is supplied; every component call in this class comes from the event handlers.
    return null;
  }

  @Override
  public final IBasicEvents getBasicEventListener() {
    return this;
  }

  @Override
  public final void setPeer(IBasicRobotPeer peer) {
    // The cast requires a team peer; a peer that is not an ITeamRobotPeer fails here with
    // ClassCastException.
    this.peer = (ITeamRobotPeer)peer;
    // Registers the always-true condition that drives onTurnEnded every turn.
    this.peer.addCustomEvent(new TurnEndedEventCondition());
    // With both adjustments on, body turns no longer carry the gun and gun turns no longer carry
    // the radar, so each part can be aimed independently.
    this.peer.setAdjustRadarForGunTurn(true);
    this.peer.setAdjustGunForBodyTurn(true);

    // Cached once; the three getters below return these values and never query the peer.
    battleFieldWidth = this.peer.getBattleFieldWidth();
    battleFieldHeight = this.peer.getBattleFieldHeight();
    gunCoolingRate = this.peer.getGunCoolingRate();

    // DebugLog and PropertyReader take the peer as an advanced peer; PropertyReader is also given
    // the concrete subclass's simple name.
    DebugLog.init((IAdvancedRobotPeer) peer);
    PropertyReader.init((IAdvancedRobotPeer) peer, getClass().getSimpleName());
  }

  @Override
  public final void setOut(PrintStream printStream) {
    // ignore
  }

  @Override
  public final void setTurnRightRadians(double radians) {
    peer.setTurnBody(radians);
  }

  @Override
  public final void setTurnGunRightRadians(double radians) {
    peer.setTurnGun(radians);
  }

  @Override
  public final void setTurnRadarRightRadians(double radians) {
    peer.setTurnRadar(radians);
  }

  @Override
  public final void setAhead(double distance) {
    peer.setMove(distance);
  }

  @Override
  public final void setMaxVelocity(double newMaxVelocity) {
    peer.setMaxVelocity(newMaxVelocity);
  }

  @Override
  @Nullable
  public final Bullet setFireBullet(double power) {
    // May return null when the peer does not fire, as the Nullable annotation marks; callers must
    // check before using the Bullet.
    return peer.setFire(power);
  }

  @Override
  public final double getBattleFieldWidth() {
    return battleFieldWidth;
  }

  @Override
  public final double getBattleFieldHeight() {
    return battleFieldHeight;
  }

  @Override
  public final double getGunCoolingRate() {
    return gunCoolingRate;
  }

  @Override
  public final long getTime() {
    // These status-backed getters reflect the last onStatus, while the gun heat and remaining-turn
    // getters below ask the peer directly on each call.
    return status.getTime();
  }

  @Override
  public final double getEnergy() {
    return status.getEnergy();
  }

  @Override
  public final double getX() {
    return status.getX();
  }

  @Override
  public final double getY() {
    return status.getY();
  }

  @Override
  public final double getVelocity() {
    return status.getVelocity();
  }

  @Override
  public final double getHeadingRadians() {
    return status.getHeadingRadians();
  }

  @Override
  public final double getGunHeadingRadians() {
    return status.getGunHeadingRadians();
  }

  @Override
  public final double getRadarHeadingRadians() {
    return status.getRadarHeadingRadians();
  }

  @Override
  public final double getGunHeat() {
    return peer.getGunHeat();
  }

  @Override
  public final double getDistanceRemaining() {
    return peer.getDistanceRemaining();
  }

  @Override
  public final double getTurnRemainingRadians() {
    return peer.getBodyTurnRemaining();
  }

  @Override
  public final double getGunTurnRemainingRadians() {
    return peer.getGunTurnRemaining();
  }

  @Override
  public final double getRadarTurnRemainingRadians() {
    return peer.getRadarTurnRemaining();
  }

  @Override
  public void setColor(double r, double g, double b) {
    // Each component is cast to float and must lie in 0 to 1, or the AWT Color constructor throws
    // IllegalArgumentException; the same colour goes to body, gun and radar.
    peer.setBodyColor(new Color((float) r, (float) g, (float) b));
    peer.setGunColor(new Color((float) r, (float) g, (float) b));
    peer.setRadarColor(new Color((float) r, (float) g, (float) b));
  }

  @Override
  public int getRoundNum() {
    return peer.getRoundNum();
  }

  @Override
  public int getOthers() {
    return peer.getOthers();
  }

  @Override
  public void addCustomEvent(Condition condition) {
    peer.addCustomEvent(condition);
  }

  @Override
  public void removeCustomEvent(Condition condition) {
    peer.removeCustomEvent(condition);
  }

  /**
   * test returns true unconditionally, so this custom event fires on every turn; onCustomEvent
   * recognises it by type, not by its name.
   */
  private static class TurnEndedEventCondition extends Condition {
    TurnEndedEventCondition() {
      super("TurnEndedEventCondition", 0);
    }

    @Override
    public boolean test() {
      return true;
    }
  }
}
