/*
 * A virtual bullet the enemy may fire is stored here as a wave: its fire time, power, source
 * point, the scan it came from and the enemy's gun heat. Speed and damage come from the power
 * through Robocode's Rules, and the distance covered is elapsed ticks times speed. The source can
 * be replaced once through update; a second call only logs an error.
 */
package aaa.move.virtual;

import aaa.brain.wave.EnemyScan;
import aaa.brain.wave.EnemyWave;
import aaa.util.DebugLog;
import aaa.util.math.Point;

import robocode.Rules;

public final class VirtualEnemyWave implements EnemyWave {
  private final long fireTime;
  private final double power;
  private Point source;
  private EnemyScan scan;
  private final double heat;
  /**
   * Set by the first update so the source changes at most once.
   */
  private boolean updated = false;

  VirtualEnemyWave(long fireTime, Point source, double power, EnemyScan scan, double heat) {
    this.power = power;
    this.fireTime = fireTime;
    this.source = source;
    this.scan = scan;
    this.heat = heat;
  }

  @Override public EnemyScan getScan() {
    return scan;
  }

  @Override public long getFireTime() {
    return fireTime;
  }

  @Override public double getPower() {
    return power;
  }

  @Override public Point getSource() {
    return source;
  }

  /**
   * The manager calls this when the next scan arrives, replacing the predicted source with the
   * enemy's scanned position.
   */
  void update(Point source) {
    if (!updated) {
      updated = true;
      this.source = source;
    } else {
      DebugLog.error("Source is already updated");
    }
  }

  @Override public double getSpeed() {
    return Rules.getBulletSpeed(power);
  }

  /**
   * Example: power 3 gives speed 11, so 4 ticks after fireTime the wave has covered 44; a time
   * before fireTime gives a negative distance.
   */
  @Override public double getTraveled(long time) {
    return (time - fireTime) * getSpeed();
  }

  @Override
  public double getTraveled(double time) {
    return (time - fireTime) * getSpeed();
  }

  /** Bullet damage from this wave */
  @Override public double getDamage() {
    return Rules.getBulletDamage(power);
  }

  public double getHeat() {
    return heat;
  }
}
