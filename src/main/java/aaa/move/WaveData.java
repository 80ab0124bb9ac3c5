package aaa.move;

import aaa.move.view.DangerBuffer;
import aaa.move.view.flattener.TimedGuessFactorRange;
import aaa.util.WaveIntersection;

import java.util.ArrayList;

/**
 * Our movement as one enemy wave saw it when fired, read by the formulas, and the dangers that
 * MoveViewManager.updateWaveDanger fills for it.
 */
public final class WaveData {
  /**
   * From the wave source to our position at the scan the wave was fired on.
   */
  public double distance;
  /**
   * Lateral and advancing velocity relative to the enemy; advancing is positive towards it.
   */
  public double latVel;
  public double advVel;
  /**
   * Change of speed in the last turn, negative when braking.
   */
  public double accel;
  /**
   * Precise escape angles orbiting along latDir and against it, in radians.
   */
  public double forwardMea;
  public double reverseMea;
  /**
   * -1 or 1, the last non-zero sign of latVel.
   */
  public double latDir;
  public double timeSinceDecel;
  public double timeSinceDirChange;
  public double timeSinceVelChange;
  public double averageLatVelLast10;
  public double averageLatVelLast8;
  /**
   * Turns since the battle started, so entries of every round age on one scale.
   */
  public long globalTime;
  /**
   * Enemy hits on us and enemy shots so far in the battle.
   */
  public int totalHit;
  public int totalFire;

  public final DangerBuffer treeBuffer = new DangerBuffer();
  public final DangerBuffer arrayBuffer = new DangerBuffer();
  public final DangerBuffer probBuffer = new DangerBuffer();
  public final DangerBuffer recentBuffer = new DangerBuffer();
  public final DangerBuffer flatBuffer = new DangerBuffer();
  /**
   * Guess factor 0 peak, hit statistics and flattener: Move weighs the flatteners by the flattener
   * weight and the other two fully.
   */
  public final ArrayList<DangerBuffer> peakBuffers = new ArrayList<>();
  public final ArrayList<DangerBuffer> probBuffers = new ArrayList<>();
  public final ArrayList<DangerBuffer> flatBuffers = new ArrayList<>();

  /**
   * Bearing from the wave source to us at fire time: guess factor 0.
   */
  double directBearing;
  /**
   * The flattener payloads of this wave's visit, filled when the wave breaks.
   */
  final ArrayList<TimedGuessFactorRange> visitPayloads = new ArrayList<>();
  /**
   * The simulator's live intersection once the wave touches us, else an empty one.
   */
  WaveIntersection intersection = new WaveIntersection();
  /**
   * Set by the first break, since the simulator reports a break again until the wave disappears.
   */
  boolean broken = false;
}
