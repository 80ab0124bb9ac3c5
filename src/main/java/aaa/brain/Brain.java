/*
 * Assembles the robot's decision-making parts into one composite: movement, gun and radar, plus an
 * enemy fire detector, an enemy wave tracker and a wave simulator, each registered as a child
 * through addComponent. Other parts reach these pieces only through the Brain. Listener
 * registrations are forwarded to the part that raises those events, and questions about predicted
 * heading, velocity and position, enemy gun heat, scans and our own bullets are answered by
 * delegation. The detector subscribes to the gun's fire events, so the gun must exist before the
 * detector is built.
 */
package aaa.brain;

import aaa.brain.body.Body;
import aaa.brain.fire.EnemyFireDetector;
import aaa.brain.fire.EnemyFireListener;
import aaa.brain.gun.FireListener;
import aaa.brain.gun.Gun;
import aaa.brain.radar.Radar;
import aaa.brain.wave.EnemyScan;
import aaa.brain.wave.EnemyScanListener;
import aaa.brain.wave.EnemyWaveIntersectListener;
import aaa.brain.wave.EnemyWaveListener;
import aaa.brain.wave.EnemyWaveSimulator;
import aaa.brain.wave.EnemyWaveTracker;
import aaa.util.bot.ComposedComponent;
import aaa.util.math.Point;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.Bullet;

public final class Brain extends ComposedComponent {
    public final Body body = new Body();
    public final Gun gun = new Gun();
    public final Radar radar = new Radar(this);
    private final EnemyFireDetector fireDetector;
    private final EnemyWaveTracker waveTracker;
    private final EnemyWaveSimulator waveSimulator;

    public Brain() {
        addComponent(body);
        addComponent(gun);
        addComponent(radar);

        // EnemyFireDetector's constructor registers itself through addFireListener, which uses
        // gun. Field initializers have already run by this point, so gun is set here.
        fireDetector = new EnemyFireDetector(this);
        waveTracker = new EnemyWaveTracker(this);
        waveSimulator = new EnemyWaveSimulator(this);
        addComponent(fireDetector);
        addComponent(waveTracker);
        addComponent(waveSimulator);
    }

    /**
     * Lets callers add their own parts to the same composite as the built-in ones.
     */
    public void addBrainComponent(BrainComponent component) {
        addComponent(component);
    }

    public void addFireListener(FireListener listener) {
        gun.addFireListener(listener);
    }

    public void addEnemyFireListener(EnemyFireListener listener) {
        fireDetector.addEnemyFireListener(listener);
    }

    public void addEnemyWaveListener(EnemyWaveListener listener) {
        waveTracker.addEnemyWaveListener(listener);
    }

    public void addEnemyScanListener(EnemyScanListener listener) {
        waveTracker.addEnemyScanListener(listener);
    }

    public void addEnemyWaveIntersectListener(EnemyWaveIntersectListener listener) {
        waveSimulator.addEnemyWaveIntersectListener(listener);
    }

    /**
     * The heat is simulated from the last enemy shot that was detected; a value near or below zero
     * means the enemy gun is cool.
     */
    public double getEnemyGunHeat(long fireTime) {
        return fireDetector.getEnemyGunHeat(fireTime);
    }

    public double getNextHeading() {
        return body.getNextHeading();
    }

    /**
     * 获取由 SetAhead 引起的新速度
     *
     * @return 速度
     */
    public double getNextVelocity() {
        return body.getNextVelocity();
    }

    /**
     * 获取由 SetAhead 引起的新位置
     *
     * @return 位置
     */
    @NotNull
    public Point getNextPos() {
        return body.getNextPos();
    }
    
    @Nullable
    public EnemyScan getEnemyScan(long time) {
        return waveTracker.getEnemyScan(time);
    }

    @NotNull
    public Iterable<Bullet> getBullets() {
        return gun.getBullets();
    }
}
