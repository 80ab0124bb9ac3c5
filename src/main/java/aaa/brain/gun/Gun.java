/*
 * Controls the robot's gun. The gun is reached only by a controller that holds access, which is
 * delegated to an AccessController. fireTo aims and queues a power, and onUpdated fires only once
 * the gun has finished turning and has cooled; setFire instead fires at once. Every bullet fired
 * by either path is stored with the robot's position at firing and announced to each FireListener.
 * It is dropped again when it misses, hits a robot or hits another bullet. onInitRound must run
 * first each round, because it supplies the robot and clears the stored bullets.
 */
package aaa.brain.gun;

import aaa.util.AccessControl;
import aaa.util.AccessController;
import aaa.util.DebugLog;
import aaa.util.bot.Bot;
import aaa.util.bot.Component;
import aaa.util.bot.StatusEvent;
import aaa.util.math.Point;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.util.Utils;

public final class Gun implements Component, AccessControl {
    private static final boolean PAINT_BULLET = false;

    private final Collection<FireListener> listeners = new ArrayList<>();
    private final AccessControl accessControl = new AccessController();

    /**
     * Maps each live bullet to where the robot stood when it was fired; its keys are what
     * getBullets returns.
     */
    private final Map<Bullet, Point> bullets = new HashMap<>();

    private Bot robot;
    // fire power of {@code fireTo} does not take effect immediately.
    // Firing will be triggered in the {@code onUpdated} event.
    private double pendingFirePower = 0;

    public void addFireListener(FireListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onInitRound(Bot robot) {
        this.robot = robot;
        bullets.clear();
    }

    @Override
    public void onStatus(StatusEvent event) {

    }

    @Override
    public void onBulletMissed(BulletMissedEvent event) {
        bullets.remove(event.getBullet());
    }

    @Override
    public void onBulletHitBullet(BulletHitBulletEvent event) {
        bullets.remove(event.getBullet());
    }

    @Override
    public void onBulletHit(BulletHitEvent event) {
        bullets.remove(event.getBullet());
    }

    @Override
    public void onPaint(Graphics2D g) {
    }

    @Override
    public void onUpdated() {
        tryFire();
    }

    private void tryFire() {
        // Exact zero checks: the turn requested by aimTo must be fully done and the heat fully
        // gone before the queued shot goes out.
        boolean gunTurned = robot.getGunTurnRemainingRadians() == 0;
        boolean gunCooled = robot.getGunHeat() == 0;
        if (gunTurned &&
                gunCooled &&
                pendingFirePower != 0) {
            // With zero energy the pending power is kept, so the shot is retried on the next
            // update.
            if (robot.getEnergy() != 0) {
                @Nullable Bullet bullet = robot.setFireBullet(pendingFirePower);
                if (bullet != null) {
                    dispatchFire(new FireEvent(
                            robot.getTime(),
                            bullet,
                            new Point(robot.getX(), robot.getY())
                    ));
                } else {
                    DebugLog.warn("Should be able to fire. ");
                }

                // Cleared even when setFireBullet returned null, so a failed shot is not repeated
                // until fireTo queues another.
                pendingFirePower = 0;
            }
        }
    }


    private void dispatchFire(FireEvent event) {
        // Recorded before listeners run, so a listener calling getBullets already sees the new
        // bullet.
        bullets.put(event.getBullet(), event.getFirePosition());
        for (FireListener listener : listeners) {
            listener.onFire(event);
        }
    }

    /**
     * Counts ticks until the heat reaches zero by subtracting the cooling rate once per tick.
     * Example: heat 0.5 and rate 0.25 go 0.5, then 0.25, then 0, giving the current time plus 2.
     */
    public long getNextFireTime() {
        double gunCoolingRate = robot.getGunCoolingRate();
        long time = robot.getTime();
        for (double heat = robot.getGunHeat(); heat > 0; heat -= gunCoolingRate) {
            time += 1;
        }

        return time;
    }

    /**
     * Power outside 0.1 to 3 is logged and ignored, and the gun is not aimed either. A valid call
     * overwrites any power already queued.
     */
    public void fireTo(double power, double absoluteBearing, Object controller) {
        assertAccess(controller);

        if (0.1 <= power && power <= 3) {
            aimTo(absoluteBearing);
            this.pendingFirePower = power;
        } else {
            DebugLog.error("Fire power is invalid");
        }
    }

    private void aimTo(double absoluteBearing) {
        // normalRelativeAngle turns the bearing difference into the shortest signed turn, so the
        // gun never goes the long way round.
        robot.setTurnGunRightRadians(Utils.normalRelativeAngle(absoluteBearing - robot.getGunHeadingRadians()));
    }

    /**
     * Aims without queuing a shot and leaves any pending power unchanged.
     */
    public void setIdleBearing(double absoluteBearing, Object controller) {
        assertAccess(controller);
        aimTo(absoluteBearing);
    }

    /**
     * True when the gun is cool now or will be by the next tick, so aiming should begin now.
     */
    public boolean shouldAim() {
        return getNextFireTime() <= robot.getTime() + 1;
    }

    @Override
    public boolean isFree() {
        return accessControl.isFree();
    }

    @Override
    public void takeControl(Object controller) throws IllegalAccessException {
        accessControl.takeControl(controller);
    }

    @Override
    public void releaseControl(Object controller) {
        accessControl.releaseControl(controller);
    }

    @Override
    public void assertAccess(Object controller) {
        accessControl.assertAccess(controller);
    }

    @Override
    public boolean hasAccess(Object controller) {
        return accessControl.hasAccess(controller);
    }

    @Nullable
    public Bullet setFire(double power, Object controller) {
        assertAccess(controller);
        @Nullable Bullet bullet = robot.setFireBullet(power);

        if (bullet != null) {
            dispatchFire(new FireEvent(robot.getTime(), bullet, new Point(robot.getX(), robot.getY())));
        } else {
            DebugLog.warn("setFire is called when not able to file");
        }

        return bullet;
    }

    @NotNull
    public Iterable<Bullet> getBullets() {
        // Returns the map's live key-set view, so later removals show up in it.
        return bullets.keySet();
    }
}
