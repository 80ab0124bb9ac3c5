package aaa;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.BattleErrorEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Plays real battles of aaa.Robot against a sample robot in the Robocode engine laid out by the
 * build (robocode.home), each battle once for all the tests that look at it.
 */
final class Battles {
  static final String ROBOT = "aaa.Robot 1.0";
  private static final Map<String, Battle> played = new HashMap<>();
  private static RobocodeEngine engine;

  static synchronized Battle play(String opponent, int rounds) {
    return played.computeIfAbsent(opponent + "/" + rounds, key -> new Battle(opponent, rounds));
  }

  static final class Battle extends BattleAdaptor {
    /**
     * Null when the robot did not load or the battle did not finish.
     */
    BattleResults robot;
    BattleResults opponent;
    /**
     * All that our robot printed, and the engine's errors.
     */
    final StringBuilder output = new StringBuilder();

    private Battle(String opponent, int rounds) {
      if (engine == null) {
        engine = new RobocodeEngine(new File(System.getProperty("robocode.home")));
      }
      RobotSpecification[] robots = engine.getLocalRepository(opponent + "," + ROBOT);
      if (robots.length != 2) {
        output.append("robots not found: ").append(robots.length);
        return;
      }
      engine.addBattleListener(this);
      engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), robots), true);
      engine.removeBattleListener(this);
    }

    @Override
    public void onTurnEnded(TurnEndedEvent event) {
      for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
        if (robot.getName().equals(ROBOT) && robot.getOutputStreamSnapshot() != null) {
          output.append(robot.getOutputStreamSnapshot());
        }
      }
    }

    @Override
    public void onBattleCompleted(BattleCompletedEvent event) {
      for (BattleResults results : event.getIndexedResults()) {
        if (results.getTeamLeaderName().equals(ROBOT)) {
          robot = results;
        } else {
          opponent = results;
        }
      }
    }

    @Override
    public void onBattleError(BattleErrorEvent event) {
      output.append("battle error: ").append(event.getError()).append('\n');
    }
  }
}
