/*
 * Infers when the enemy fires from drops in its scanned energy. Both robots' energies are kept as
 * running baselines. Each baseline is adjusted for every known cause of change: bullet hits either
 * way, rams, wall hits, our own shots and energy drain. Whatever drop remains at the next scan can
 * then be read as a shot. A drop counts as a shot only when the enemy gun, simulated from the last
 * detected shot, is cool; the shot is then recorded and an EnemyFireEvent carrying the enemy's
 * position at the firing tick goes to every listener.
 */
package aaa.brain.fire;

import aaa.brain.Brain;
import aaa.brain.gun.FireEvent;
import aaa.brain.gun.FireListener;
import aaa.util.DebugLog;
import aaa.util.Output;
import aaa.util.Recent;
import aaa.util.Timestamped;
import aaa.util.bot.Bot;
import aaa.util.bot.Component;
import aaa.util.bot.ScanEvent;
import aaa.util.math.AbstractPoint;
import aaa.util.math.Point;
import aaa.util.math.Rect;
import aaa.util.math.U;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Rules;

public final class EnemyFireDetector implements Component, FireListener {
    private final Brain brain;
    private final ArrayList<EnemyFireListener> listeners = new ArrayList<EnemyFireListener>();
    private final Recent<Fire> recentFires = new Recent<Fire>(20);
    /**
     * Holds the enemy position at each scan, looked up by tick so that a shot can be placed one
     * tick before the scan that revealed it.
     */
    private final Recent.Timed<FirePosition> firePositions = new Recent.Timed<FirePosition>(400);
    private final WallDamageRange wallDamage = new WallDamageRange();
    private Bot robot;
    private double enemyLastEnergy = 100;
    private double robotLastEnergy = 100;
    /**
     * Holds the velocity predicted at the end of the last turn; wall damage is computed from it
     * rather than from the velocity after the collision.
     */
    private double robotPredictedVelocity = 0;
    private boolean energyDrain = false;
    /**
     * Field rectangle offset by 18, a robot's half-width, on each side; a wall distance of zero to
     * it marks an enemy centre touching a wall.
     */
    private Rect battleField;
    private double enemyLastVelocity = Double.NaN;

    public EnemyFireDetector(Brain brain) {
        this.brain = brain;
        brain.addFireListener(this);
    }

    @Override
    public void onInitRound(Bot robot) {
        this.robot = robot;
        recentFires.clear();
        firePositions.clear();
        enemyLastEnergy = 100;
        robotLastEnergy = 100;
        robotPredictedVelocity = 0;
        energyDrain = false;
        enemyLastVelocity = Double.NaN;
        battleField = U.offset(U.rect(0, 0, robot.getBattleFieldWidth(), robot.getBattleFieldHeight()), 18, 18);
    }

    @Override
    public void onBulletHitBullet(@NotNull BulletHitBulletEvent event) {
    }

    @Override
    public void onBulletHit(@NotNull BulletHitEvent event) {
        double power = event.getBullet().getPower();
        // Our hit: the enemy loses the bullet damage and we gain the hit bonus, so neither change
        // is later mistaken for a shot or for drain.
        enemyLastEnergy -= Rules.getBulletDamage(power);
        robotLastEnergy += Rules.getBulletHitBonus(power);
    }

    @Override
    public void onHitRobot(HitRobotEvent event) {
        double damage = 0.6;
        enemyLastEnergy -= damage;
        robotLastEnergy -= damage;
    }

    @Override
    public void onHitWall(HitWallEvent event) {
        double damage = Rules.getWallHitDamage(robotPredictedVelocity);
        if (damage > 0) {
            robotLastEnergy -= damage;
            DebugLog.warn(String.format("I hit wall with damage=%g", damage));
        }
    }

    @Override
    public void onHitByBullet(@NotNull HitByBulletEvent event) {
        double power = event.getPower();
        enemyLastEnergy += Rules.getBulletHitBonus(power);
        // Enemy hit: the enemy regains the hit bonus and we lose the bullet damage.
        robotLastEnergy -= Rules.getBulletDamage(power);
    }

    @Override
    public void onScannedRobot(ScanEvent event) {
        Point robotPos = new Point(robot.getX(), robot.getY());
        Point enemyPos = U.project(robotPos, robot.getHeadingRadians() + event.getBearingRadians(), event.getDistance());
        double enemyVelocity = event.getVelocity();
        // The wall damage range is refreshed before detectEnergyDrop so that a drop caused by an
        // enemy wall hit on this scan can be told apart from a shot.
        calcWallDamage(wallDamage, enemyPos, enemyVelocity, enemyLastVelocity);
        enemyLastVelocity = enemyVelocity;
        if (wallDamage.maxWallDamage > 0) {
            System.out.printf("%s dist=%g\n", wallDamage, U.wallDistance(enemyPos, battleField));
        }

        // Our own drain is detected first and the same 0.1 is taken from the enemy baseline, so
        // the drain is not read as a 0.1 shot by the drop check below.
        boolean lastEnergyDrain = energyDrain;
        detectEnergyDrain();
        if (energyDrain) {
            // 假定 Energy Drain 总是正确的
            enemyLastEnergy -= 0.1;
        }
        if (energyDrain && !lastEnergyDrain) {
            DebugLog.info("Energy Drain");
        } else if (!energyDrain && lastEnergyDrain) {
            DebugLog.info("Energy Drain ends");
        }
        firePositions.add(new FirePosition(event.getTime(), enemyPos));
        detectEnergyDrop(event.getTime(), event.getEnergy());
    }

    private void calcWallDamage(@Output WallDamageRange wallDamage, AbstractPoint pos, double vel, double lastVel) {
        wallDamage.clear();
        // A stopped enemy at zero wall distance may have hit a wall. Its speed before impact lies
        // between last speed − 2 and last speed + 1, clamped to 0..8. For example, a last speed of
        // 6 gives a range of 4 to 7.
        if (U.wallDistance(pos, battleField) < 1e-8 && vel == 0) {
            // 可能撞墙了
            double lastSpeed = Math.abs(lastVel);
            double minV = U.limit(0, lastSpeed - 2, 8);
            double maxV = U.limit(0, lastSpeed + 1, 8);
            wallDamage.minWallDamage = Rules.getWallHitDamage(minV);
            wallDamage.maxWallDamage = Rules.getWallHitDamage(maxV);
        }
    }

    @Override
    public void onTurnEnd() {
        robotPredictedVelocity = brain.getNextVelocity();
    }

    @Override
    public void onFire(FireEvent event) {
        // Our own firing costs the bullet's power; counting it here stops the next drain check
        // from seeing it.
        robotLastEnergy -= event.getBullet().getPower();
    }

    private void detectEnergyDrain() {
        // This is the unaccounted loss of our energy since the last scan. For example, a baseline
        // of 50.0 and an actual value of 49.9 give 0.1, which is read as drain. The baseline then
        // resets to the actual value, so errors do not build up.
        double energyDrop = -(robot.getEnergy() - robotLastEnergy);
        energyDrain = 0.09 < energyDrop && energyDrop < 0.11;
        robotLastEnergy = robot.getEnergy();
    }

    private void detectEnergyDrop(long time, double energy) {
        double energyDrop = -(energy - enemyLastEnergy);
        // Drops in (0.09, 3.01) fit bullet powers from 0.1 to 3 with tolerance. A drop below 0.1
        // that leaves the enemy at zero energy is also taken as a shot. For example, a baseline of
        // 100 and a scan of 98 give power 2.
        if ((0.09 < energyDrop && energyDrop < 3.01) || (energy == 0 && energyDrop > 0 && energyDrop < 0.1)) {
            double power = U.limit(0.1, energyDrop, 3);
            // The shot is dated one tick before the scan that shows the drop, and the enemy gun
            // must be cool at that tick.
            long fireTime = time - 1;
            double heat = getEnemyGunHeat(fireTime);
            if (heat < 1e-8) {
                // 正常情况下应该是这样的。
                recentFires.add(new Fire(fireTime, power));
                @Nullable FirePosition firePos = firePositions.when(fireTime);

                if (firePos != null) {
                    dispatchEnemyFire(new EnemyFireEvent(time, fireTime, power, firePos.getPos()));
                } else {
                    DebugLog.error("FirePosition should not be empty. ");
                }
            } else if (energyDrop >= wallDamage.minWallDamage - 1e-8 && energyDrop <= wallDamage.maxWallDamage + 1e-8) {
                DebugLog.info(String.format("energyDrop=%g within %s", energyDrop, wallDamage));
            } else {
                DebugLog.info(String.format("Energy drop when gun is hot, may be wall hit: drop=%g, virtual=%g", energyDrop, heat));
            }
        } else if (Math.abs(energyDrop) > 1e-8) {
            DebugLog.info(String.format("Unknown energyDrop=%g", energyDrop));
        }
        // The baseline always follows the scanned value, whatever the drop was put down to.
        enemyLastEnergy = energy;
    }

    /**
     * 获取指定 Tick 的敌方枪身温度。
     *
     * @param fireTime the Time
     * @return 枪身温度
     */
    public double getEnemyGunHeat(long fireTime) {
        // With no recorded shot, heat starts at 3.0 at tick 0; otherwise it starts at the gun heat
        // of the last shot at that shot's tick. It then loses the cooling rate once per elapsed
        // tick. For example, power 2 at tick 100 gives 1.4, and with a cooling rate of 0.1 the
        // heat is about 0 by tick 114. The result can go negative.
        @Nullable Fire lastFire = recentFires.peekLast();
        double heat;
        long lastFireTime;
        if (lastFire == null) {
            heat = 3.0;
            lastFireTime = 0;
        } else {
            heat = Rules.getGunHeat(lastFire.getPower());
            lastFireTime = lastFire.getTime();
        }
        long timeBetweenFire = fireTime - lastFireTime;
        double cool = robot.getGunCoolingRate();
        for (int i = 0; i < timeBetweenFire; i++) {
            heat -= cool;
        }
        return heat;
    }

    private void dispatchEnemyFire(EnemyFireEvent event) {
        for (EnemyFireListener listener : listeners) {
            listener.onEnemyFire(event);
        }
    }

    public void addEnemyFireListener(EnemyFireListener listener) {
        listeners.add(listener);
    }

    private static final class Fire {
        private final long time;
        private final double power;

        Fire(long time, double power) {
            this.time = time;
            this.power = power;
        }

        double getPower() {
            return power;
        }

        long getTime() {
            return time;
        }
    }

    /**
     * The range stays at [0, 0] when the last scan showed no wall contact, so the wall branch of
     * detectEnergyDrop cannot match a firing-sized drop.
     */
    private class WallDamageRange {
        private double minWallDamage;
        private double maxWallDamage;

        private void clear() {
            minWallDamage = 0;
            maxWallDamage = 0;
        }

        @Override
        public String toString() {
            return String.format("WallDamage[%g, %g]", minWallDamage, maxWallDamage);
        }
    }

    private static final class FirePosition implements Timestamped {
        private final long time;
        private final Point pos;

        FirePosition(long time, Point pos) {
            this.time = time;
            this.pos = pos;
        }

        @Override
        public long getTime() {
            return time;
        }

        private Point getPos() {
            return pos;
        }
    }
}
