/*
 * Callback invoked after this robot's gun fires a bullet.
 */
package aaa.brain.gun;

public interface FireListener {
    void onFire(FireEvent event);
}
