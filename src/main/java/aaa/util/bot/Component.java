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
 */
public interface Component {
  /**
   * Called once per round on the first status event, before that turn's onStatus.
   */
  void onInitRound(Bot bot);

  void onRoundEnded(RoundEndedEvent e);

  void onBattleEnded(BattleEndedEvent e);

  void onWin(WinEvent e);

  void onSkippedTurn(SkippedTurnEvent e);

  void onStatus(StatusEvent e);

  void onRobotDeath(RobotDeathEvent e);

  void onBulletMissed(BulletMissedEvent e);

  void onBulletHitBullet(BulletHitBulletEvent e);

  void onBulletHit(BulletHitEvent e);

  void onHitRobot(HitRobotEvent e);

  void onHitWall(HitWallEvent e);

  void onHitByBullet(HitByBulletEvent e);

  void onScannedRobot(ScanEvent e);

  void onDeath(DeathEvent e);

  void onPaint(Graphics2D g);

  /**
   * Called once per turn, after all of that turn's other events and before onTurnEnd.
   */
  void onUpdated();

  void onKeyPressed(KeyEvent e);

  void onKeyReleased(KeyEvent e);

  void onKeyTyped(KeyEvent e);

  void onMouseClicked(MouseEvent e);

  void onMouseEntered(MouseEvent e);

  void onMouseExited(MouseEvent e);

  void onMousePressed(MouseEvent e);

  void onMouseReleased(MouseEvent e);

  void onMouseMoved(MouseEvent e);

  void onMouseDragged(MouseEvent e);

  void onMouseWheelMoved(MouseWheelEvent e);

  void onTurnEnd();
}
