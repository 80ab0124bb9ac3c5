package aaa.util.bot;

import org.jetbrains.annotations.Contract;

import robocode.Bullet;
import robocode.Condition;

/**
 * Abstraction over the robot that components use to read state and queue actions. The set* methods
 * only queue an action, which takes effect when the turn executes.
 */
public interface Bot {
  /**
   * Positive values turn clockwise, negative values turn counter-clockwise; the other set*Right
   * methods follow the same rule.
   */
  void setTurnRightRadians(double radians);

  void setTurnGunRightRadians(double radians);

  void setTurnRadarRightRadians(double radians);

  /**
   * A negative distance moves the robot backward.
   */
  void setAhead(double distance);

  void setMaxVelocity(double maxVelocity);

  /**
   * Returns null when no bullet was fired, so callers must check the result before using it.
   */
  Bullet setFireBullet(double power);

  /**
   * Returns the battlefield width (in pixels).
   *
   * @return the battlefield width (in pixels)
   */
  @Contract(pure = true)
  double getBattleFieldWidth();

  /**
   * Returns the battlefield height (in pixels).
   *
   * @return the battlefield height (in pixels)
   */
  @Contract(pure = true)
  double getBattleFieldHeight();

  /**
   * Returns the gun cooling rate (in units heat / turn).
   *
   * @return the gun cooling rate (in units heat / turn)
   */
  @Contract(pure = true)
  double getGunCoolingRate();

  /**
   * Returns the current time (in turns) since the start of the round battle.
   *
   * @return the current time (in turns) since the start of the round battle
   */
  @Contract(pure = true)
  long getTime();

  /**
   * Returns the current energy level (in units) of this robot.
   *
   * @return the current energy level (in units) of this robot
   */
  @Contract(pure = true)
  double getEnergy();

  /**
   * Returns the current X position (in pixels) of this robot.
   *
   * @return the current X position
   */
  @Contract(pure = true)
  double getX();

  /**
   * Returns the current Y position (in pixels) of this robot.
   *
   * @return the current Y position
   */
  @Contract(pure = true)
  double getY();

  /**
   * Returns the current velocity (in pixels / turn) of this robot.
   *
   * @return the current velocity (in pixels / turn) of this robot
   */
  @Contract(pure = true)
  double getVelocity();

  /**
   * Returns the current heading (in radians) of this robot.
   *
   * @return the current heading (in radians) of this robot
   * @see #getGunHeadingRadians()
   */
  @Contract(pure = true)
  double getHeadingRadians();

  /**
   * Returns the heading (in radians) of this robot's gun.
   *
   * @return the heading (in radians) of this robot's gun
   * @see #getHeadingRadians()
   */
  @Contract(pure = true)
  double getGunHeadingRadians();

  /**
   * Returns the heading (in radians) of this robot's radar.
   *
   * @return the heading (in radians) of this robot's radar
   * @see #getHeadingRadians()
   * @see #getGunHeadingRadians()
   */
  @Contract(pure = true)
  double getRadarHeadingRadians();

  /**
   * Returns the gun heat level (in units) of this robot.
   *
   * @return the gun heat level (in units) of this robot
   */
  @Contract(pure = true)
  double getGunHeat();

  /**
   * Returns the distance remaining (in pixels) to set the robot, i.e.
   * the end point of where it is moving when moving forward or backward.
   *
   * @return the distance remaining (in pixels to set the robot, i.e.
   *         the end point of where it is moving when moving forward or backward
   */
  @Contract(pure = true)
  double getDistanceRemaining();

  /**
   * Returns the remaining turn (in radians) of this robot, i.e.
   * the angle difference between current heading and end heading when turning
   * left og right.
   *
   * @return the remaining turn (in radians) of this robot, i.e.
   *         the angle difference between current heading and end heading when
   *         turning left og right.
   * @see #getGunTurnRemainingRadians()
   * @see #getRadarTurnRemainingRadians()
   */
  @Contract(pure = true)
  double getTurnRemainingRadians();

  /**
   * Returns the remaining turn (in radians) of the gun for this robot, i.e. the
   * angle difference between current heading and end heading when turning
   * left og right.
   *
   * @return the remaining turn (in radians) of the gun for this robot
   * @see #getTurnRemainingRadians()
   * @see #getRadarTurnRemainingRadians()
   */
  @Contract(pure = true)
  double getGunTurnRemainingRadians();

  /**
   * Returns the remaining turn (in radians) of the radar for this robot, i.e. the
   * angle difference between current heading and end heading when turning
   * left og right.
   *
   * @return the remaining turn (in radians) of the radar for this robot
   * @see #getTurnRemainingRadians()
   * @see #getGunTurnRemainingRadians()
   */
  @Contract(pure = true)
  double getRadarTurnRemainingRadians();

    /**
     * Each value must lie between 0 and 1, because it becomes a float channel of java.awt.Color.
     * The same colour is applied to the body, gun and radar.
     */
    void setColor(double r, double g, double b);

    /**
     * Round index within the battle, starting at zero.
     */
    @Contract(pure = true)
    int getRoundNum();

    /**
     * Number of other robots still alive.
     */
    @Contract(pure = true)
    int getOthers();

    /**
     * ComponentRobot dispatches only its own turn-ended condition from onCustomEvent. A condition
     * added here still fires a CustomEvent, but no component receives it.
     */
    void addCustomEvent(Condition condition);
    void removeCustomEvent(Condition condition);
}
