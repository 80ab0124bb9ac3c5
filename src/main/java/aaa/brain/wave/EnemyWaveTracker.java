/*
 * Turns detected enemy shots into waves, follows each wave until it has passed our bot, and tells
 * listeners about new waves, hits, bullet collisions and expiry. Our status and enemy scans are
 * kept per tick, and onEnemyFire pairs each fire with the scan from the tick before to create a
 * wave. Bullet events are matched back to a live wave by distance and power. onInitRound must run
 * first each round, since onUpdated and onPaint read the bot's time.
 */
package aaa.brain.wave;

import aaa.brain.Brain;
import aaa.brain.fire.EnemyFireEvent;
import aaa.brain.fire.EnemyFireListener;
import aaa.util.DebugGraphics;
import aaa.util.DebugLog;
import aaa.util.Recent;
import aaa.util.bot.Bot;
import aaa.util.bot.BotStatus;
import aaa.util.bot.Component;
import aaa.util.bot.Component$;
import aaa.util.bot.ScanEvent;
import aaa.util.bot.StatusEvent;
import aaa.util.math.Point;
import aaa.util.math.U;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.Nullable;

import robocode.BattleEndedEvent;
import robocode.Bullet;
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

public final class EnemyWaveTracker implements Component, EnemyFireListener {
    /**
     * Our own status per tick; onScannedRobot and onUpdated look entries up by tick, so onStatus
     * must have recorded that tick before they read it.
     */
    private final Recent.Timed<BotStatus> recentStatus = new Recent.Timed<BotStatus>(200);
    /**
     * Enemy scans per tick, read by onEnemyFire for the tick before firing and by getEnemyScan.
     */
    private final Recent.Timed<EnemyScan> recentEnemyScan = new Recent.Timed<EnemyScan>(200);
    /**
     * Live waves in creation order; matchEnemyWave returns the earliest one that fits.
     */
    private final Collection<RealEnemyWave> waves = new LinkedList<RealEnemyWave>();
    /**
     * Wave listeners are not cleared by onInitRound, so they stay registered across rounds.
     */
    private final Collection<EnemyWaveListener> listeners = new LinkedList<EnemyWaveListener>();
    private final Collection<EnemyScanListener> scanListeners = new ArrayList<EnemyScanListener>();
    private Bot robot;

    public EnemyWaveTracker(Brain brain) {
        // Registering with the brain is what makes onEnemyFire run, and so what creates every
        // wave.
        brain.addEnemyFireListener(this);
    }

    public void addEnemyScanListener(EnemyScanListener listener) {
        this.scanListeners.add(listener);
    }

    /**
     * Drops waves and histories from the previous round; the robot reference must be set here
     * before onUpdated or onPaint call getTime.
     */
    public void onInitRound(Bot r) {
        this.robot = r;
        this.waves.clear();
        this.recentStatus.clear();
        this.recentEnemyScan.clear();
    }

    public void onStatus(StatusEvent e) {
        BotStatus status = e.getStatus();
        this.recentStatus.add(status);
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
        Bullet enemyBullet = e.getHitBullet();
        Bullet myBullet = e.getBullet();
        // A null match means no live wave fits the bullet within the distance and power
        // tolerances; that case is logged and each wave's numbers are printed.
        RealEnemyWave wave = this.matchEnemyWave(e.getTime(), enemyBullet);
        if (wave != null) {
            // Listeners run before setCollide, so during dispatch hasCollide still reads false.
            this.dispatchBulletHitEnemyWave(new BulletHitEnemyWaveEvent(e.getTime(), wave, enemyBullet.getHeadingRadians(), myBullet));
            wave.setCollide();
        } else {
            DebugLog.warn(String.format("Bullet hit a unknown wave: power=%g", enemyBullet.getPower()));
            this.debugWaves(enemyBullet, e.getTime());
        }

    }

    public void onHitByBullet(HitByBulletEvent e) {
        Bullet bullet = e.getBullet();
        RealEnemyWave wave = this.matchEnemyWave(e.getTime(), bullet);
        if (wave != null) {
            this.dispatchHitByEnemyWave(new HitByEnemyWaveEvent(e.getTime(), wave, bullet.getHeadingRadians()));
            // As with collisions, the hit flag is set only after listeners have been told.
            wave.setHit();
        } else {
            DebugLog.warn(String.format("Hit by a unknown wave: power=%g", bullet.getPower()));
            this.debugWaves(bullet, e.getTime());
        }

    }

    public void onScannedRobot(ScanEvent e) {
        // The scan is built with our status from the same tick, which EnemyScan.fromScan takes as
        // input; if no status was recorded, the scan is dropped and no listener hears of it.
        BotStatus status = this.recentStatus.when(e.getTime());
        if (status != null) {
            EnemyScan scan = EnemyScan.fromScan(e.getScan(), status);
            this.recentEnemyScan.add(scan);
            this.dispatchEnemyScan(new EnemyScanEvent(e.getTime(), scan));
        } else {
            DebugLog.error("Status should not be null");
        }

    }

    public void onPaint(Graphics2D g) {
        // Black at alpha 0.1, so each wave is drawn faintly.
        g.setColor(new Color(0.0F, 0.0F, 0.0F, 0.1F));
        for (Wave wave : this.waves) {
            DebugGraphics.drawWave(g, wave.getSource(), wave.getTraveled(this.robot.getTime()));
        }

    }

    public void onUpdated() {
        long time = this.robot.getTime();
        // Uses our position from the previous tick; if no status was stored for it, no wave is
        // removed this tick.
        BotStatus lastStatus = this.recentStatus.when(time - 1L);
        if (lastStatus != null) {
            Iterator<RealEnemyWave> iterator = this.waves.iterator();

            while(iterator.hasNext()) {
                RealEnemyWave wave = iterator.next();
                double traveled = wave.getTraveled(time);
                double dist = U.distance(wave.getSource(), lastStatus.getPos());
                // the wave has passed beyond the bot's last position
                if (traveled - wave.getSpeed() > dist + 26.0) {
                    // Example: dist 300, speed 14, traveled 341 gives 327 > 326, so the wave goes;
                    // removing through the iterator keeps the loop valid.
                    iterator.remove();
                    // Listeners learn of expiry only after the wave has left the live list.
                    this.dispatchEnemyWaveDisappear(new EnemyWaveDisappearEvent(time, wave));
                }
            }
        }

    }

    /**
     * Prints, on one line, each wave's power, the bullet's distance from that wave's source and
     * the wave's traveled distance, so an unmatched bullet can be compared by hand.
     */
    private void debugWaves(Bullet bullet, long time) {
        for (EnemyWave enemyWave : this.waves) {
            double bulletTraveled = U.distance(enemyWave.getSource(), new Point(bullet.getX(), bullet.getY()));
            System.out.printf("power=%g,bulletTraveled=%g,traveled=%g;", enemyWave.getPower(), bulletTraveled, enemyWave.getTraveled(time));
        }

        System.out.println();
    }

    private void dispatchEnemyScan(EnemyScanEvent e) {
        for (EnemyScanListener listener : this.scanListeners) {
            listener.onEnemyScan(e);
        }

    }

    private void dispatchBulletHitEnemyWave(BulletHitEnemyWaveEvent e) {
        for (EnemyWaveListener listener : this.listeners) {
            listener.onBulletHitEnemyWave(e);
        }

    }

    /**
     * A wave matches when the bullet's distance from its source is within 50 of the wave's
     * traveled distance and the powers differ by under 0.1. Example: wave power 2.0 traveled 240,
     * bullet power 2.0 at 220 from the source gives a gap of 20, a match. Returns null when
     * nothing fits.
     */
    private RealEnemyWave matchEnemyWave(long time, Bullet bullet) {
        RealEnemyWave enemyWave = null;

        for (RealEnemyWave wave : this.waves) {
            double bulletTraveled = U.distance(wave.getSource(), new Point(bullet.getX(), bullet.getY()));
            if (Math.abs(bulletTraveled - wave.getTraveled(time)) < 50.0 && Math.abs(bullet.getPower() - wave.getPower()) < 0.1) {
                enemyWave = wave;
                break;
            }
        }

        return enemyWave;
    }

    private void dispatchHitByEnemyWave(HitByEnemyWaveEvent e) {
        for (EnemyWaveListener listener : this.listeners) {
            listener.onHitByEnemyWave(e);
        }

    }

    public void onEnemyFire(EnemyFireEvent e) {
        // Looks up the scan for the tick before the fire; if the history returns a scan from
        // another tick, it is logged but still used.
        EnemyScan scan = this.recentEnemyScan.when(e.getFireTime() - 1L);
        if (scan != null) {
            if (scan.getTime() != e.getFireTime() - 1L) {
                DebugLog.error("EnemyScan is not expected");
            }

            // The event sent out is stamped with e.getTime(), which can differ from the wave's
            // fire time.
            RealEnemyWave wave = new RealEnemyWave(e.getFireTime(), e.getSource(), e.getPower(), scan);
            this.waves.add(wave);
            this.dispatchEnemyWave(new EnemyWaveEvent(e.getTime(), wave));
        } else {
            // Without that scan no wave is created, so later hits from this shot find no match.
            DebugLog.error("EnemyScan should not be null");
        }

    }

    public void addEnemyWaveListener(EnemyWaveListener listener) {
        this.listeners.add(listener);
    }

    private void dispatchEnemyWave(EnemyWaveEvent e) {
        for (EnemyWaveListener listener : this.listeners) {
            listener.onEnemyWave(e);
        }

    }

    private void dispatchEnemyWaveDisappear(EnemyWaveDisappearEvent e) {
        for (EnemyWaveListener listener : this.listeners) {
            listener.onEnemyWaveDisappear(e);
        }

    }

    /**
     * Returns whatever the scan history holds for that tick, which may be null.
     */
    @Nullable
    public EnemyScan getEnemyScan(long time) {
        return this.recentEnemyScan.when(time);
    }

    /**
     * This and the remaining handlers only forward to the shared Component$ helpers.
     */
    public void onMouseClicked(MouseEvent event) {
        Component$.onMouseClicked(this, event);
    }

    public void onTurnEnd() {
        Component$.onTurnEnd(this);
    }

    public void onMousePressed(MouseEvent event) {
        Component$.onMousePressed(this, event);
    }

    public void onBattleEnded(BattleEndedEvent event) {
        Component$.onBattleEnded(this, event);
    }

    public void onKeyTyped(KeyEvent event) {
        Component$.onKeyTyped(this, event);
    }

    public void onMouseEntered(MouseEvent event) {
        Component$.onMouseEntered(this, event);
    }

    public void onHitRobot(HitRobotEvent event) {
        Component$.onHitRobot(this, event);
    }

    public void onHitWall(HitWallEvent event) {
        Component$.onHitWall(this, event);
    }

    public void onBulletMissed(BulletMissedEvent event) {
        Component$.onBulletMissed(this, event);
    }

    public void onKeyReleased(KeyEvent event) {
        Component$.onKeyReleased(this, event);
    }

    public void onRoundEnded(RoundEndedEvent event) {
        Component$.onRoundEnded(this, event);
    }

    public void onDeath(DeathEvent event) {
        Component$.onDeath(this, event);
    }

    public void onMouseReleased(MouseEvent event) {
        Component$.onMouseReleased(this, event);
    }

    public void onBulletHit(BulletHitEvent event) {
        Component$.onBulletHit(this, event);
    }

    public void onSkippedTurn(SkippedTurnEvent event) {
        Component$.onSkippedTurn(this, event);
    }

    public void onMouseExited(MouseEvent event) {
        Component$.onMouseExited(this, event);
    }

    public void onMouseDragged(MouseEvent event) {
        Component$.onMouseDragged(this, event);
    }

    public void onKeyPressed(KeyEvent event) {
        Component$.onKeyPressed(this, event);
    }

    public void onRobotDeath(RobotDeathEvent event) {
        Component$.onRobotDeath(this, event);
    }

    public void onWin(WinEvent event) {
        Component$.onWin(this, event);
    }

    public void onMouseWheelMoved(MouseWheelEvent event) {
        Component$.onMouseWheelMoved(this, event);
    }

    public void onMouseMoved(MouseEvent event) {
        Component$.onMouseMoved(this, event);
    }
}
