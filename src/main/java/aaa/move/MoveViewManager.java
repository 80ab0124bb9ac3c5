/*
 * Coordinates the movement's danger views. Hits, visits and final visits each feed their own group
 * of views, and a request for a wave's danger fills the buffers held in WaveData from those views.
 * Whether the flattening views add danger depends on the enemy's hit score minus its margin of
 * error, both read from the owning Move. Round lengths are averaged across rounds to set the depth
 * of the probability views, and onTurnEnd only logs when a flattener switches on or off.
 */
package aaa.move;

import aaa.brain.wave.EnemyWave;
import aaa.brain.wave.Wave;
import aaa.move.formula.BftWallFinalFormula;
import aaa.move.formula.FinalFormula;
import aaa.move.formula.LatFinalFormula;
import aaa.move.formula.LightFlattenerFormula;
import aaa.move.formula.RecentFlattenerFormula;
import aaa.move.formula.TimeSinceFinalFormula;
import aaa.move.view.DangerView;
import aaa.move.view.RawDangerView;
import aaa.move.view.WeightedDanger;
import aaa.move.view.WeightedDangerView;
import aaa.move.view.flattener.FlattenerView;
import aaa.move.view.flattener.MoveFlattenerView;
import aaa.move.view.flattener.TimedGuessFactorRange;
import aaa.move.view.probability.ProbabilityView;
import aaa.move.view.probability.ProbabilityViewDepth;
import aaa.move.view.queue.QueueView;
import aaa.move.view.recent.RecentView;
import aaa.move.view.tick.TickFlattenerView;
import aaa.util.DebugLog;
import aaa.util.Output;
import aaa.util.Recent;

import java.util.ArrayList;

import robocode.RoundEndedEvent;

final class MoveViewManager {
  /**
   * Compared with the enemy's hit score minus its margin of error; only a score above this value
   * turns the flattener on, at full weight.
   */
  private static final double FLATTENER_THRESHOLD = 0.5782;
  private static final double LIGHT_FLATTENER_THRESHOLD = 0.294;
  private static final boolean ENABLE_HIT_STATS = true;
  static final boolean ENABLE_TICK_FLATTENER = false;
  static final boolean ENABLE_FLATTENER = true;
  static final boolean ENABLE_LIGHT_FLATTENER = false;
  private static final int INITIAL_AVERAGE_TURNS = 1000;
  private static final double probabilityViewWeight = 1.0;
  private static final double recentViewWeight = 1.0;
  private static final double tickFlattenerWeight = 1.0;
  private static final double legacyFlattenerWeight = 0.25;
  private static final double recentFlattenerWeight = 0.25;
  private static final double FULL_FLATTENER_WEIGHT = 1.0;
  private static final double FULL_LIGHT_FLATTENER_WEIGHT = 1.0 / 10;
  /**
   * Reads averageTurns on every call, so the depth follows the updates made in onRoundEnded: the
   * starting average of 1000 gives 250.
   */
  private final ProbabilityViewDepth probabilityViewDepth = new ProbabilityViewDepth() {
    @Override
    public double getDepth() {
      return averageTurns / 4;
    }
  };
  /**
   * Built with no inner views and no weights, yet logged to and queried like the other views.
   */
  private final DangerView treeView = new WeightedDangerView(new DangerView[]{}, new double[]{});
  private final DangerView arrayView = new WeightedDangerView(new DangerView[]{}, new double[]{});
  private final DangerView probabilityView = new RawDangerView(new DangerView[]{
      new ProbabilityView(new FinalFormula(), probabilityViewDepth),
      new ProbabilityView(new RecentFlattenerFormula(), probabilityViewDepth)
  });
  private final DangerView recentView = new RawDangerView(new DangerView[]{
      new RecentView(new TimeSinceFinalFormula(), 0.8, 7, 3, 1, false, true, true),
      new RecentView(new BftWallFinalFormula(), 0.8, 7, 4, 1, false, true, true),
      new RecentView(new LatFinalFormula(), 0.8, 7, 5, 1, false, true, true),
  });
  private final DangerView tickFlattener = new RawDangerView(new DangerView[]{
      new TickFlattenerView(new FinalFormula(), probabilityViewDepth)
  });
  private final MoveFlattenerView[] flatteners = new MoveFlattenerView[]{
      new FlattenerView(new FinalFormula(), 10, false, 2.0 / 3)
  };
  private final DangerView recentFlattener = new RawDangerView(new DangerView[]{
      new QueueView(new RecentFlattenerFormula(), 1),
      new QueueView(new RecentFlattenerFormula(), 8),
      new QueueView(new RecentFlattenerFormula(), 32),
      new QueueView(new RecentFlattenerFormula(), 100)
  });
  private final DangerView lightFlattener = new RawDangerView(new DangerView[]{
      new ProbabilityView(new LightFlattenerFormula(),
                          probabilityViewDepth, 2.0 / 3, 64, 14.0, 1)
  });
  /**
   * Only tested for emptiness in updateWaveDanger, where it decides whether the hit-based views
   * are used.
   */
  private final Recent<Double> recentHit = new Recent<>(20);
  private double averageTurns = INITIAL_AVERAGE_TURNS;
  private boolean lastFlattenerEnabled = false;
  private boolean lastLightFlattenerEnabled = false;
  private boolean lastTickFlattenerEnabled = false;
  private Move move;

  MoveViewManager(Move move) {
    this.move = move;
  }

  /**
   * Each hit feeds all four hit views with the same guess factor and wave power.
   */
  void logHit(EnemyWave wave, WaveData data, double gf) {
    recentHit.add(gf);
    if (ENABLE_HIT_STATS) {
      treeView.logGuessFactor(data, wave.getPower(), gf);
      arrayView.logGuessFactor(data, wave.getPower(), gf);
      probabilityView.logGuessFactor(data, wave.getPower(), gf);
      recentView.logGuessFactor(data, wave.getPower(), gf);
    }
  }

  /**
   * Each flattener logs a visit with NaN as its guess factor, then hands back the payload of that
   * log, and the payloads are appended to the caller's list in flattener order.
   */
  void logVisit(EnemyWave wave, WaveData data, @Output ArrayList<TimedGuessFactorRange> visitPayloads) {
    for (MoveFlattenerView f : flatteners) {
      f.logGuessFactor(data, wave.getPower(), Double.NaN);
      TimedGuessFactorRange payload = f.retrieveLastPayload();
      visitPayloads.add(payload);
    }
  }

  /**
   * Final visits feed only the recent flattener's queues.
   */
  void logFinalVisit(EnemyWave wave, WaveData data, double gf) {
    recentFlattener.logGuessFactor(data, wave.getPower(), gf);
  }

  void logVirtualVisit(EnemyWave wave, WaveData data, double virtualGf) {
  }

  /**
   * All buffers are cleared first, so danger from the previous call does not pile up.
   */
  void updateWaveDanger(Wave wave, WaveData data, boolean imminent) {
    data.peakBuffers.clear();
    data.probBuffers.clear();
    data.flatBuffers.clear();

    data.treeBuffer.clear();
    data.arrayBuffer.clear();
    data.probBuffer.clear();
    data.recentBuffer.clear();

    // The flattener buffer is refilled only for an imminent wave while the flattener is on;
    // otherwise it is not cleared and keeps what it last held, yet it is still added to
    // flatBuffers below.
    if (imminent && getFlattenerWeight() > 0) {
      data.flatBuffer.clear();
      for (DangerView f : flatteners) {
        data.flatBuffer.addDanger(f.getDanger(data, wave.getPower()), legacyFlattenerWeight);
      }
      data.flatBuffer.addDanger(recentFlattener.getDanger(data, wave.getPower()), recentFlattenerWeight);
    }

    data.flatBuffers.add(data.flatBuffer);

    // Before the first hit is logged, the danger is a single peak at guess factor 0 with weight
    // 1.0, placed in peakBuffers instead of probBuffers.
    if (!recentHit.isEmpty()) {
      if (ENABLE_HIT_STATS) {
        data.treeBuffer.addDanger(treeView.getDanger(data, wave.getPower()));
        data.arrayBuffer.addDanger(arrayView.getDanger(data, wave.getPower()));
        data.probBuffer.addDanger(probabilityView.getDanger(data, wave.getPower()), probabilityViewWeight);
        data.recentBuffer.addDanger(recentView.getDanger(data, wave.getPower()), recentViewWeight);

        data.probBuffers.add(data.probBuffer);
        data.probBuffers.add(data.recentBuffer);
      }
    } else {
      data.treeBuffer.addDanger(new WeightedDanger(new double[]{0}, new double[]{1.0}, 1.0));
      data.peakBuffers.add(data.treeBuffer);
    }
  }

  boolean enableTickFlattener() {
    return false;
  }

  void onRoundEnded(RoundEndedEvent e) {
    // Exponential average that gives the newest round a weight of 0.1: an average of 1000 and a
    // 400-turn round give 940.
    averageTurns = 0.9 * averageTurns + (1 - 0.9) * e.getTurns();
  }

  double getFlattenerWeight() {
    double score = getLowerPaddedScore();
    return score > FLATTENER_THRESHOLD ? FULL_FLATTENER_WEIGHT : 0;
  }

  double getLightFlattenerWeight() {
    return 0;
  }

  /**
   * Subtracting the margin means the flattener turns on only when even the low end of the score
   * estimate passes the threshold.
   */
  private double getLowerPaddedScore() {
    double score = move.getEnemyTotalHitScore();
    return score - move.getMarginOfError(score);
  }

  private double getLowerMaxPaddedScore() {
    double score = move.getEnemyTotalHitScore();
    return score - move.getMaxMarginOfError();
  }

  /**
   * Each XOR is true only when a state differs from the last turn, so messages appear on
   * transitions and not every turn; the light and tick flatteners always read as off here, so
   * their messages never print.
   */
  void onTurnEnd() {
    double flattenerWeight = getFlattenerWeight();
    boolean flattenerEnabled = flattenerWeight > 0;
    if (flattenerEnabled ^ lastFlattenerEnabled) {
      if (flattenerEnabled) {
        DebugLog.info(String.format("Flattener enabled: %g", flattenerWeight));
      } else {
        DebugLog.info("Flattener disabled");
      }
    }
    lastFlattenerEnabled = flattenerEnabled;

    double lightFlattenerWeight = getLightFlattenerWeight();
    boolean lightFlattenerEnabled = lightFlattenerWeight > 0;
    if (lightFlattenerEnabled ^ lastLightFlattenerEnabled) {
      if (lightFlattenerEnabled) {
        DebugLog.info(String.format("Light Flattener enabled: %g", lightFlattenerWeight));
      } else {
        DebugLog.info("Light Flattener disabled");
      }
    }
    lastLightFlattenerEnabled = lightFlattenerEnabled;

    boolean tickFlattenerEnabled = enableTickFlattener();
    if (tickFlattenerEnabled ^ lastTickFlattenerEnabled) {
      if (tickFlattenerEnabled) {
        DebugLog.info("Tick Flattener enabled");
      } else {
        DebugLog.info("Tick Flattener disabled");
      }
    }
    lastTickFlattenerEnabled = tickFlattenerEnabled;
  }
}
