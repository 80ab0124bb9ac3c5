/*
 * Keeps the radar locked on the last known enemy position. onScannedRobot stores when and where
 * the enemy was seen. onUpdated then turns the radar toward that point, measured from the body's
 * next position. On a tick with a fresh scan it overshoots by 1.9 times the angle. On the first
 * tick after losing the enemy it does the same once, and after that it spins without end in the
 * last direction. Each round starts with the guess at the battlefield centre and with no scan
 * recorded.
 */
package aaa.brain.radar;

import aaa.brain.Brain;
import aaa.util.$;
import aaa.util.DebugLog;
import aaa.util.bot.Bot;
import aaa.util.bot.Component;
import aaa.util.bot.ScanEvent;
import aaa.util.math.Point;
import aaa.util.math.U;

import org.jetbrains.annotations.NotNull;

import robocode.util.Utils;

public final class Radar implements Component {
    /**
     * Sentinel: lastSeen equal to -INF means no scan yet this round.
     */
    private static final int INF = 4144959;

    private final Brain brain;
    private Bot robot;
    @NotNull
    private Point lastPos = new Point(400, 300);
    private long lastSeen; // time the enemy was last scanned
    /**
     * Consecutive updates without a scan, reset to 0 by each scan.
     */
    private long lostCount;
    /**
     * Sign of the last radar turn direction, 0 until one is chosen.
     */
    private int lastDir;

    public Radar(Brain brain) {
        this.brain = brain;
    }

    @Override
    public void onInitRound(@NotNull Bot robot) {
        this.robot = robot;
        lastPos = new Point(robot.getBattleFieldWidth() / 2, robot.getBattleFieldHeight() / 2);
        lastSeen = -INF;
        lostCount = 0;
        lastDir = 0;
    }

    @Override
    public void onUpdated() {
        double turn = Utils.normalRelativeAngle(U.absoluteBearing(brain.getNextPos(), 	// next position of own body
                lastPos) - robot.getRadarHeadingRadians());

        long timeElapsed = robot.getTime() - lastSeen; 
        if (timeElapsed == 0) {
            // On time, search towards the last scanned location of enemy
            lastDir = (int) Math.signum(turn);
            // Overshoots past the target, e.g. a 0.2 rad offset becomes a 0.38 rad turn.
            robot.setTurnRadarRightRadians(1.9 * turn);
        } else {
            // Lost signal, search towards the last signal by default
            lostCount++;
            // A single retry toward the last position happens only after a real scan; before the
            // first scan the radar goes straight to spinning.
            if (lostCount == 1 && lastSeen != -INF) {
                robot.setTurnRadarRightRadians(1.9 * turn);
            } else {
                int dir;
                if (lastDir != 0) {
                    // Resume direction of last search
                    dir = lastDir;
                } else {
                    // Use direction of turn
                    dir = $.nonZeroSign(turn);
                }

                lastDir = dir;

                // An infinite turn keeps the radar spinning until a later update replaces the
                // order.
                robot.setTurnRadarRightRadians(Double.POSITIVE_INFINITY * dir);
                // Warns only once a real scan has happened and opponents remain.
                if (lastSeen != -INF && robot.getOthers() != 0) {
                    DebugLog.warn(String.format("Lost Scan %d", lostCount));
                }
            }
        }
    }

    @Override
    public void onScannedRobot(ScanEvent event) {
        // Setting lastSeen to the scan time makes the next update see zero elapsed time and take
        // the locked branch.
        lastSeen = event.getTime();
        lastPos = event.getScan().getPos();
        lostCount = 0;
    }
}
