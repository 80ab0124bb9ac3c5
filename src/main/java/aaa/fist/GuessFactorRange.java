package aaa.fist;

/**
 * The guess factors a passed wave covered on the enemy's hitbox, as logged in each gun's tree.
 * Both ends lie in [-1, 1].
 */
final class GuessFactorRange {
  final double min;
  final double max;
  /**
   * How many waves the enemy had logged before this one, so aimInternal can tell newer data from
   * older.
   */
  final int index;

  GuessFactorRange(double min, double max, int index) {
    this.min = min;
    this.max = max;
    this.index = index;
  }

  /**
   * A bullet aimed at gf would have hit the robot on this wave.
   */
  boolean contains(double gf) {
    return min <= gf && gf <= max;
  }
}
