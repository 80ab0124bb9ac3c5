/*
 * At most one controller is held per object, through a weak reference, so a controller that is
 * garbage collected frees the object without a release call. Ownership is checked by identity, and
 * a free object grants access to any caller.
 */
package aaa.util;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * AccessController implements base logic of {@link  AccessControl}
 */
public class AccessController implements AccessControl {

  /**
   * One shared empty reference marks the free state.
   */
  private static final WeakReference<Object> NIL_CONTROLLER = new WeakReference<>(null);
  @NotNull
  private WeakReference<Object> controller = NIL_CONTROLLER;

  @Override
  public boolean isFree() {
    return controller.get() == null;
  }

  @Override
  public void takeControl(Object controller) throws IllegalAccessException {
    if (isFree()) {
      this.controller = new WeakReference<>(controller);
    } else if (!hasAccess(controller)) {
      throw new IllegalAccessException();
    }
  }

  @Override
  public void releaseControl(Object controller) {
    if (hasAccess(controller)) {
      this.controller = NIL_CONTROLLER;
    } else {
      throw new IllegalAccessError();
    }
  }

  @Override
  public void assertAccess(Object controller) {
    if (!hasAccess(controller)) {
      throw new IllegalAccessError();
    }
  }

  @Override
  public boolean hasAccess(Object controller) {
    // Identity comparison, not equals.
    return isFree() || this.controller.get() == controller;
  }
}
