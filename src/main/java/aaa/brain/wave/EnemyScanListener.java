/*
 * Callback interface through which EnemyScanEvent instances reach interested code.
 */
package aaa.brain.wave;

public interface EnemyScanListener {
    void onEnemyScan(EnemyScanEvent e);
}
