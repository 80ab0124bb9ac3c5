package aaa.util;

/**
 * Interface for objects which has controllers
 */
public interface AccessControl {
  /**
   * Free means no controller holds control, so any object has access.
   */
  boolean isFree();

  /**
   * Takes control; throws {@link IllegalAccessException} if another controller holds it
   */
  void takeControl(Object controller) throws IllegalAccessException;

  void releaseControl(Object controller);

  void assertAccess(Object controller);

  boolean hasAccess(Object controller);
}
