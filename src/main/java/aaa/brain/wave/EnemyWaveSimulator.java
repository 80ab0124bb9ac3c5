/*
 * Tracks each live real enemy wave against my robot and turns the geometry into intersect and
 * break events. It registers with the Brain for wave events, adding an empty WaveIntersection when
 * a wave appears and dropping it when the wave disappears. On each status update, tracked waves
 * whose front has come near my previous position go through the precise intersection test, and the
 * result goes to EnemyWaveIntersectListeners. Tracking is cleared at each round start; the other
 * callbacks delegate to defaults in Component$ and EnemyWaveListener$.
 */
package aaa.brain.wave;

import aaa.brain.Brain;
import aaa.util.PreciseIntersection;
import aaa.util.WaveIntersection;
import aaa.util.bot.Bot;
import aaa.util.bot.BotStatus;
import aaa.util.bot.Component;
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
import java.util.Map;

import org.jetbrains.annotations.NotNull;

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
 * 调度与我的机器人相关的波浪相交（触摸和中断）
 *
 * @see EnemyWaveIntersectListener
 * @see EnemyWaveIntersectEvent
 * @see EnemyWaveBreakEvent
 */
public final class EnemyWaveSimulator implements Component, EnemyWaveListener {
    private static final boolean PAINT_INTERSECT = false;
    /**
     * Called in registration order. A listener added twice receives each event twice.
     */
    private final Collection<EnemyWaveIntersectListener> listeners = new ArrayList<>();
    /**
     * Holds one WaveIntersection per tracked wave. The precise test updates it in place each tick,
     * so it builds up across ticks, and the same object is handed to every event for that wave.
     */
    private final Map<@NotNull RealEnemyWave, WaveIntersection> waves = new HashMap<>();
    /**
     * Scratch vector reused so onStatus allocates nothing per wave. It is overwritten before each
     * use.
     */
    private final MutableVec temp = new MutableVec();
    /**
     * Points collected by the precise test. They are cleared on each status update and each round
     * start, so only the latest tick's points remain.
     */
    private final Collection<Point> debugIntersects = new ArrayList<>();
    private BotStatus status;
    /**
     * Previous tick's status. It is shifted from status on each onStatus call, so it stays null
     * until a second status arrives.
     */
    private BotStatus lastStatus;

    public EnemyWaveSimulator(Brain brain) {
        // Registering here makes wave events flow as soon as the simulator is built.
        brain.addEnemyWaveListener(this);
    }

    @Override
    public void onInitRound(Bot me) {
        // Discards last round's waves so they never produce events in the new round.
        waves.clear();
        debugIntersects.clear();
    }

    @SuppressWarnings("Duplicates")
    @Override
    public void onStatus(StatusEvent e) {
        debugIntersects.clear();
        // Shift before reading, because the test measures against where my robot stood on the
        // previous tick.
        lastStatus = status;
        status = e.getStatus();
        // Listeners run inside this loop over the map, so they must not cause waves to be added or
        // removed synchronously.
        for (Map.Entry<RealEnemyWave, WaveIntersection> entry : waves.entrySet()) {
            RealEnemyWave wave = entry.getKey();
            WaveIntersection intersection = entry.getValue();
            double traveled = wave.getTraveled(status.getTime());
            double dist = U.distance(wave.getSource(), lastStatus.getPos());
            // Cheap pre-check against my last center. For example, with dist 300, traveled 280
            // passes (280 > 274) but traveled 270 is skipped.
            if(traveled > dist - 26.0) {
                // 波源相对于上一回合机器人位置的向量
                temp.x = wave.getSource().getX() - lastStatus.getX();
                temp.y = wave.getSource().getY() - lastStatus.getY();
                // Read before the test updates the intersection, so it is true only on the tick
                // the intersection first gains data.
                boolean firstTouch = !intersection.isAvailable();
                // Passes the ring swept this tick, from traveled minus speed out to traveled,
                // relative to my last position. For example, with speed 11 and traveled 44 the
                // ring is 33 to 44. The test updates the intersection and returns whether the wave
                // has broken.
                boolean isBreak = PreciseIntersection.preciseIntersection(temp, traveled, traveled - wave.getSpeed(), intersection, debugIntersects);
                // Nothing is dispatched while the intersection holds no data, even after the
                // pre-check passes.
                if(intersection.isAvailable()) {
                    // Each tick yields at most one of intersect or break per wave. A break does
                    // not remove the wave; only onEnemyWaveDisappear does that.
                    if(!isBreak) {
                        dispatchEnemyWaveIntersect(new EnemyWaveIntersectEvent(status.getTime(), wave, intersection, firstTouch));
                    } else {
                        dispatchEnemyWaveBreak(new EnemyWaveBreakEvent(status.getTime(), wave, intersection));
                    }
                }
            }
        }
    }

    private void dispatchEnemyWaveBreak(EnemyWaveBreakEvent e) {
        for (EnemyWaveIntersectListener listener : listeners) {
            listener.onEnemyWaveBreak(e);
        }
    }

    private void dispatchEnemyWaveIntersect(EnemyWaveIntersectEvent e) {
        for (EnemyWaveIntersectListener listener : listeners) {
            listener.onEnemyWaveIntersect(e);
        }
    }

    @Override
    public void onPaint(Graphics2D g) {}

    public void addEnemyWaveIntersectListener(EnemyWaveIntersectListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onEnemyWave(EnemyWaveEvent e) {
        // A wave starts with an empty intersection. Putting a wave that is already tracked resets
        // its data.
        waves.put(e.getEnemyWave(), new WaveIntersection());
    }

    @Override
    public void onEnemyWaveDisappear(EnemyWaveDisappearEvent e) {
        waves.remove(e.getEnemyWave());
    }

    @Override
    public void onMouseClicked(MouseEvent event) {
        // This and the following callbacks forward to the static defaults, passing this component.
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
    public void onScannedRobot(ScanEvent event) {
        Component$.onScannedRobot(this, event);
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
    public void onBulletHitEnemyWave(BulletHitEnemyWaveEvent event) {
        // The EnemyWaveListener$ default has an empty body, so bullet-on-wave events have no
        // effect here.
        EnemyWaveListener$.onBulletHitEnemyWave(this, event);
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
    public void onHitByEnemyWave(HitByEnemyWaveEvent event) {
        EnemyWaveListener$.onHitByEnemyWave(this, event);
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
