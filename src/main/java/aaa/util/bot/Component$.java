/*
 * Holds the fallback bodies that Component's default methods call: one static method per handler,
 * taking the receiving component and its event. Every body is empty, so an event that a component
 * does not override is ignored. Adding behaviour to one of these bodies changes the default for
 * every implementation that leaves that handler alone.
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

public class Component$ {
  /**
   * Receives the Bot rather than an event; ComponentRobot passes itself here on the first status
   * event each instance gets.
   */
  public static void onInitRound(Component component, Bot bot) {
  }

  public static void onRoundEnded(Component component, RoundEndedEvent e) {
  }

  public static void onBattleEnded(Component component, BattleEndedEvent e) {
  }

  public static void onWin(Component component, WinEvent e) {
  }

  public static void onSkippedTurn(Component component, SkippedTurnEvent e) {
  }

  /**
   * Receives this package's own StatusEvent, which carries a BotStatus, not robocode.StatusEvent.
   */
  public static void onStatus(Component component, StatusEvent e) {
  }

  public static void onRobotDeath(Component component, RobotDeathEvent e) {
  }

  public static void onBulletMissed(Component component, BulletMissedEvent e) {
  }

  public static void onBulletHitBullet(Component component, BulletHitBulletEvent e) {
  }

  public static void onBulletHit(Component component, BulletHitEvent e) {
  }

  public static void onHitRobot(Component component, HitRobotEvent e) {
  }

  public static void onHitWall(Component component, HitWallEvent e) {
  }

  public static void onHitByBullet(Component component, HitByBulletEvent e) {
  }

  /**
   * The ScanEvent here holds a Scan already derived from the raw robocode scan, so handlers never
   * see the ScannedRobotEvent itself.
   */
  public static void onScannedRobot(Component component, ScanEvent e) {
  }

  public static void onDeath(Component component, DeathEvent e) {
  }

  public static void onPaint(Component component, Graphics2D g) {
  }

  /**
   * Takes no argument beyond the component, as does onTurnEnd; when it runs is decided by
   * ComponentRobot's turn-ended condition.
   */
  public static void onUpdated(Component component) {
  }

  public static void onKeyPressed(Component component, KeyEvent e) {
  }

  public static void onKeyReleased(Component component, KeyEvent e) {
  }

  public static void onKeyTyped(Component component, KeyEvent e) {
  }

  public static void onMouseClicked(Component component, MouseEvent e) {
  }

  public static void onMouseEntered(Component component, MouseEvent e) {
  }

  public static void onMouseExited(Component component, MouseEvent e) {
  }

  public static void onMousePressed(Component component, MouseEvent e) {
  }

  public static void onMouseReleased(Component component, MouseEvent e) {
  }

  public static void onMouseMoved(Component component, MouseEvent e) {
  }

  public static void onMouseDragged(Component component, MouseEvent e) {
  }

  public static void onMouseWheelMoved(Component component, MouseWheelEvent e) {
  }

  public static void onTurnEnd(Component component) {
  }
}
