/*
 * Tracks which battle the robot is in, for DebugLog's headers. The single static PairingLogger
 * stores the robot's name from setPeer, the round number and turn from onInitRound and from each
 * status event, and every scanned robot name. getPairingInfo wraps the current name and opponent
 * set in a PairingInfo whose toString gives the pairing text. The set is passed by reference, not
 * copied, so later scans also show up in an instance made earlier.
 */
package aaa.util;

import aaa.util.bot.Bot;
import aaa.util.bot.BotStatus;
import aaa.util.bot.Component;
import aaa.util.bot.Component$;
import aaa.util.bot.ScanEvent;
import aaa.util.bot.StatusEvent;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashSet;
import java.util.Set;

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
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

public final class PairingInfo {

	/**
	 * Shared instance read by the static getters below; until its callbacks run, round and time
	 * stay 0, name stays null and the opponent set stays empty.
	 */
	public static final PairingLogger logger = new PairingLogger();
	private final String name;
	private final Set<String> opponents;

	private PairingInfo(String name, Set<String> opponents) {
		this.name = name;
		this.opponents = opponents;
	}

	/**
	 * Package-private; DebugLog reads round and turn through these getters when it builds each
	 * header line.
	 */
	static int getRoundNum() {
		return logger.roundNum;
	}

	static long getTime() {
		return logger.time;
	}

	public static PairingInfo getPairingInfo() {
		return new PairingInfo(logger.name, logger.opponents);
	}

	@Override
	public String toString() {
		// One opponent is printed bare, as in "Me vs Foe"; none or several are printed as a set,
		// for example "Me vs []" or "Me vs [A, B]".
		return name + " vs " + (opponents.size() == 1 ? opponents.iterator().next() : opponents.toString());
	}

	public static final class PairingLogger implements Component {
		private int roundNum;
		private long time;

		private String name;
		/**
		 * Nothing here ever clears this set, so names gathered in earlier rounds stay; the HashSet
		 * drops repeat scans of the same robot.
		 */
		private Set<String> opponents = new HashSet<>();

		public void setPeer(IAdvancedRobotPeer peer) {
			this.name = peer.getName();
		}

		@Override
		public void onInitRound(Bot robot) {
			// Seeds round and turn at the start of a round, before the first status event arrives.
			roundNum = robot.getRoundNum();
			time = robot.getTime();
		}

		@Override
		public void onStatus(StatusEvent e) {
			final BotStatus status = e.getStatus();
			// Refreshed on every status event, so log headers show the current turn.
			roundNum = status.getRoundNum();
			time = status.getTime();
		}

		@Override
		public void onScannedRobot(ScanEvent e) {
			opponents.add(e.getName());
		}

		@Override
		public void onPaint(Graphics2D d) {
			// This and each later callback pass the event, with this component, to the same-named
			// static method of Component$.
			Component$.onPaint(this, d);
		}

		@Override
		public void onMouseClicked(MouseEvent event) {
			Component$.onMouseClicked(this, event);
		}

		@Override
		public void onTurnEnd() {
			Component$.onTurnEnd(this);
		}

		@Override
		public void onMousePressed(MouseEvent event) {
			Component$.onMousePressed(this, event);
		}

		@Override
		public void onBattleEnded(BattleEndedEvent event) {
			Component$.onBattleEnded(this, event);
		}

		@Override
		public void onKeyTyped(KeyEvent event) {
			Component$.onKeyTyped(this, event);
		}

		@Override
		public void onMouseEntered(MouseEvent event) {
			Component$.onMouseEntered(this, event);
		}

		@Override
		public void onHitRobot(HitRobotEvent event) {
			Component$.onHitRobot(this, event);
		}

		@Override
		public void onHitWall(HitWallEvent event) {
			Component$.onHitWall(this, event);
		}

		@Override
		public void onBulletMissed(BulletMissedEvent event) {
			Component$.onBulletMissed(this, event);
		}

		@Override
		public void onKeyReleased(KeyEvent event) {
			Component$.onKeyReleased(this, event);
		}

		@Override
		public void onHitByBullet(HitByBulletEvent event) {
			Component$.onHitByBullet(this, event);
		}

		@Override
		public void onRoundEnded(RoundEndedEvent event) {
			Component$.onRoundEnded(this, event);
		}

		@Override
		public void onDeath(DeathEvent event) {
			Component$.onDeath(this, event);
		}

		@Override
		public void onMouseReleased(MouseEvent event) {
			Component$.onMouseReleased(this, event);
		}

		@Override
		public void onBulletHit(BulletHitEvent event) {
			Component$.onBulletHit(this, event);
		}

		@Override
		public void onSkippedTurn(SkippedTurnEvent event) {
			Component$.onSkippedTurn(this, event);
		}

		@Override
		public void onMouseExited(MouseEvent event) {
			Component$.onMouseExited(this, event);
		}

		@Override
		public void onMouseDragged(MouseEvent event) {
			Component$.onMouseDragged(this, event);
		}

		@Override
		public void onKeyPressed(KeyEvent event) {
			Component$.onKeyPressed(this, event);
		}

		@Override
		public void onBulletHitBullet(BulletHitBulletEvent event) {
			Component$.onBulletHitBullet(this, event);
		}

		@Override
		public void onRobotDeath(RobotDeathEvent event) {
			Component$.onRobotDeath(this, event);
		}

		@Override
		public void onWin(WinEvent event) {
			Component$.onWin(this, event);
		}

		@Override
		public void onUpdated() {
			Component$.onUpdated(this);
		}

		@Override
		public void onMouseWheelMoved(MouseWheelEvent event) {
			Component$.onMouseWheelMoved(this, event);
		}

		@Override
		public void onMouseMoved(MouseEvent event) {
			Component$.onMouseMoved(this, event);
		}
	}
}
