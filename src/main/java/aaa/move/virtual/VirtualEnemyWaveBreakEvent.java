/*
 * Immutable record passed to listeners when a virtual wave passes our robot: the turn it broke,
 * the wave and the intersection gathered while it crossed.
 */
package aaa.move.virtual;

import aaa.util.WaveIntersection;

public class VirtualEnemyWaveBreakEvent {
  private final long time;
  private final VirtualEnemyWave wave;
  private final WaveIntersection intersection;

  VirtualEnemyWaveBreakEvent(long time, VirtualEnemyWave wave, WaveIntersection intersection) {
    this.time = time;
    this.wave = wave;
    this.intersection = intersection;
  }

  public long getTime() {
    return time;
  }

  public VirtualEnemyWave getWave() {
    return wave;
  }

  public WaveIntersection getIntersection() {
    return intersection;
  }
}
