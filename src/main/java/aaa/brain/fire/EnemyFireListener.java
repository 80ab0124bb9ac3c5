/*
 * Callback for receiving each detected enemy shot as an EnemyFireEvent.
 */
package aaa.brain.fire;

public interface EnemyFireListener {
    void onEnemyFire(EnemyFireEvent event);
}
