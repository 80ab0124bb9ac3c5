/*
 * Records one fired shot: when and where it left, its heading and power, a feature vector for each
 * gun and the guess factor each gun aimed at. GunType.setData stores a gun's vector here, and
 * aimGun records where that gun pointed. Later GunType.log reads the same vector back and adds it
 * to that gun's tree, so setDataPoint must run before aim or log read it. The collide and hit
 * flags only ever change from false to true.
 */
package aaa.fist;

import aaa.util.WaveIntersection;
import aaa.util.math.Point;

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import robocode.Rules;

final class FistWave {
  final WaveIntersection intersection = new WaveIntersection();
  private final long fireTime;
  private final Point source;
  private final double heading;
  private final double power;
  private final double enemyLatDir;
  private final double traditionalMea;
  private final double meaForward;
  private final double meaReverse;
  private final Map<GunType, double[]> dataPoint = new EnumMap<>(GunType.class);
  private final Map<GunType, Double> aimGfs = new EnumMap<>(GunType.class);
  private boolean collide = false;
  private boolean hit = false;
  public FistData data;

  FistWave(long fireTime, double sourceX, double sourceY, double heading, double power,
           double enemyLatDir, double traditionalMea, double meaForward, double meaReverse) {
    // Every gun type starts at NaN, so getAim never unboxes a missing entry, and NaN marks a gun
    // that has not aimed on this wave.
    for (GunType type : GunType.values()) {
      aimGfs.put(type, Double.NaN);
    }

    this.fireTime = fireTime;
    this.source = new Point(sourceX, sourceY);
    this.heading = heading;
    this.power = power;
    this.enemyLatDir = enemyLatDir;
    this.traditionalMea = traditionalMea;
    this.meaForward = meaForward;
    this.meaReverse = meaReverse;
  }

  long getFireTime() {
    return fireTime;
  }

  double getSourceX() {
    return source.getX();
  }

  double getSourceY() {
    return source.getY();
  }

  @NotNull
  Point getSource() {
    return source;
  }

  double getHeading() {
    return heading;
  }

  double getPower() {
    return power;
  }

  double getEnemyLatDir() {
    return enemyLatDir;
  }

  double getTraditionalMea() {
    return traditionalMea;
  }

  double getMeaForward() {
    return meaForward;
  }

  double getMeaReverse() {
    return meaReverse;
  }

  /**
   * Worked out from the stored power on each call through the game rules, so speed and power
   * cannot drift apart.
   */
  double getSpeed() {
    return Rules.getBulletSpeed(power);
  }

  void setCollide() {
    collide = true;
  }

  boolean hasCollide() {
    return collide;
  }

  void setHit() {
    hit = true;
  }

  boolean hasHit() {
    return hit;
  }

  Iterable<Map.Entry<GunType, Double>> getAimGfs() {
    return aimGfs.entrySet();
  }

  void aimGun(GunType type, double gf) {
    aimGfs.put(type, gf);
  }

  /**
   * Returns NaN for a gun that has not aimed yet, because the constructor fills every key.
   */
  double getAim(GunType type) {
    return aimGfs.get(type);
  }

  /**
   * Returns null for a gun whose setData stored nothing, such as Random, whose setData does
   * nothing.
   */
  double[] getDataPoint(GunType type) {
    return dataPoint.get(type);
  }

  void setDataPoint(GunType type, double[] dataPoint) {
    this.dataPoint.put(type, dataPoint);
  }
}
