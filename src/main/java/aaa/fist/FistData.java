/*
 * Immutable bundle of the per-shot values that GunType reads when it builds data points for its
 * kd-trees, and FistWave holds one in its public data field. The constructor only copies each
 * argument into the matching final field. Callers must pass the arguments in the declared order,
 * because many neighbouring parameters share a type and a swap would still compile.
 */
package aaa.fist;

final class FistData {
  final long bulletsFired;
  final double power;
  final double meaForward;
  final double meaReverse;
  final double bft;
  final double mea;
  final long timeSinceFired;
  final long timeToFire;
  final double enemyLatVel;
  final double enemyAdvVel;
  final double enemyAccel;
  final double enemyTimeSinceDecel;
  final double enemyTimeSinceDirChange;
  final double enemyAverageLatVelLast11;
  final double enemyLatDir;
  final double enemyCurrentGf;
  final boolean aiming;

  /**
   * GunType data points divide by mea and bft, so a zero in either gives an infinite or NaN
   * feature.
   */
  FistData(long bulletsFired, double power, double meaForward, double meaReverse, double bft, double mea,
           long timeSinceFired,
           long timeToFire, double enemyLatVel, double enemyAdvVel, double enemyAccel, double enemyTimeSinceDecel,
           double enemyTimeSinceDirChange, double enemyAverageLatVelLast11, double enemyLatDir,
           double enemyCurrentGf, boolean aiming) {
    this.bulletsFired = bulletsFired;
    this.power = power;
    this.meaForward = meaForward;
    this.meaReverse = meaReverse;
    this.bft = bft;
    this.mea = mea;
    this.timeSinceFired = timeSinceFired;
    this.timeToFire = timeToFire;
    this.enemyLatVel = enemyLatVel;
    this.enemyAdvVel = enemyAdvVel;
    this.enemyAccel = enemyAccel;
    this.enemyTimeSinceDecel = enemyTimeSinceDecel;
    this.enemyTimeSinceDirChange = enemyTimeSinceDirChange;
    this.enemyAverageLatVelLast11 = enemyAverageLatVelLast11;
    this.enemyLatDir = enemyLatDir;
    this.enemyCurrentGf = enemyCurrentGf;
    this.aiming = aiming;
  }
}
