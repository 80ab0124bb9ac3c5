/*
 * Callback the manager invokes for each broken wave whose intersection is available.
 */
package aaa.move.virtual;

public interface VirtualEnemyWaveListener {
  void onVirtualEnemyWaveBreak(VirtualEnemyWaveBreakEvent e);
}
