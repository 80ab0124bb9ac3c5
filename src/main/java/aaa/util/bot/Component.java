/*
 * Defines the handlers that ComponentRobot drives and the order in which it calls them.
 * onInitRound runs once, on the first status event of each robot instance. onStatus then runs for
 * every status event, including that first one. onUpdated followed by onTurnEnd runs whenever the
 * every-turn condition fires. onStatus and onScannedRobot receive this package's StatusEvent and
 * ScanEvent, built from the raw Robocode events; the other handlers get the Robocode or AWT event
 * objects as ComponentRobot received them. Because each default passes this, a body in Component$
 * can act on the component that got the event.
 */
package aaa.util.bot;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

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
 * Receiver of the events that ComponentRobot forwards. Any Throwable thrown here is caught and
 * logged by ComponentRobot, so one failing handler does not stop it from handling later events.
 * Every method defaults to its Component$ counterpart, so an implementation overrides only the
 * events it needs.
 */
public interface Component {
  /**
   * The bot is ready when this runs: ComponentRobot has already stored the peer and the first
   * status, so its position, time and heading getters already answer.
   */
  default void onInitRound(Bot bot) {
    Component$.onInitRound(this, bot);
  }

  default void onRoundEnded(RoundEndedEvent e) {
    Component$.onRoundEnded(this, e);
  }

  default void onBattleEnded(BattleEndedEvent e) {
    Component$.onBattleEnded(this, e);
  }

  default void onWin(WinEvent e) {
    Component$.onWin(this, e);
  }

  default void onSkippedTurn(SkippedTurnEvent e) {
    Component$.onSkippedTurn(this, e);
  }

  default void onStatus(StatusEvent e) {
    Component$.onStatus(this, e);
  }

  default void onRobotDeath(RobotDeathEvent e) {
    Component$.onRobotDeath(this, e);
  }

  default void onBulletMissed(BulletMissedEvent e) {
    Component$.onBulletMissed(this, e);
  }

  default void onBulletHitBullet(BulletHitBulletEvent e) {
    Component$.onBulletHitBullet(this, e);
  }

  default void onBulletHit(BulletHitEvent e) {
    Component$.onBulletHit(this, e);
  }

  default void onHitRobot(HitRobotEvent e) {
    Component$.onHitRobot(this, e);
  }

  default void onHitWall(HitWallEvent e) {
    Component$.onHitWall(this, e);
  }

  default void onHitByBullet(HitByBulletEvent e) {
    Component$.onHitByBullet(this, e);
  }

  /**
   * The Scan inside is computed from the raw scan together with the latest status that
   * ComponentRobot holds.
   */
  default void onScannedRobot(ScanEvent e) {
    Component$.onScannedRobot(this, e);
  }

  default void onDeath(DeathEvent e) {
    Component$.onDeath(this, e);
  }

  default void onPaint(Graphics2D g) {
    Component$.onPaint(this, g);
  }

  /**
   * Runs in the same try block as onTurnEnd, so if onUpdated throws, onTurnEnd is skipped for that
   * turn.
   */
  default void onUpdated() {
    Component$.onUpdated(this);
  }

  default void onKeyPressed(KeyEvent e) {
    Component$.onKeyPressed(this, e);
  }

  default void onKeyReleased(KeyEvent e) {
    Component$.onKeyReleased(this, e);
  }

  default void onKeyTyped(KeyEvent e) {
    Component$.onKeyTyped(this, e);
  }

  default void onMouseClicked(MouseEvent e) {
    Component$.onMouseClicked(this, e);
  }

  default void onMouseEntered(MouseEvent e) {
    Component$.onMouseEntered(this, e);
  }

  default void onMouseExited(MouseEvent e) {
    Component$.onMouseExited(this, e);
  }

  default void onMousePressed(MouseEvent e) {
    Component$.onMousePressed(this, e);
  }

  default void onMouseReleased(MouseEvent e) {
    Component$.onMouseReleased(this, e);
  }

  default void onMouseMoved(MouseEvent e) {
    Component$.onMouseMoved(this, e);
  }

  default void onMouseDragged(MouseEvent e) {
    Component$.onMouseDragged(this, e);
  }

  default void onMouseWheelMoved(MouseWheelEvent e) {
    Component$.onMouseWheelMoved(this, e);
  }

  /**
   * In ComponentRobot this is followed by a peer rescan, which still runs if this handler throws.
   */
  default void onTurnEnd() {
    Component$.onTurnEnd(this);
  }
}
