/*
 * Plays real battles through Battles, which runs each opponent and round count once and hands the
 * same result to every later request, so the 10-round Walls and SpinBot battles serve both the
 * movement and the gun tests. Each test goes through the private play helper, whose checks run
 * before any test-specific assertion.
 */
package aaa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import robocode.BattleResults;

/**
 * Real battles in the Robocode engine against the sample robots.
 */
class RobotTest {
  private static Battles.Battle play(String opponent, int rounds) {
    Battles.Battle battle = Battles.play(opponent, rounds);
    // battle.robot stays null when the two robots were not found or the battle never completed,
    // and printed output containing "uncaught" fails as well; in both cases the message is the
    // collected output, built only on failure.
    assertNotNull(battle.robot, battle.output::toString);
    assertFalse(battle.output.toString().contains("uncaught"), battle.output::toString);
    return battle;
  }

  @Test
  void loadsPlaysEveryRoundAndBeatsASittingDuck() {
    Battles.Battle battle = play("sample.SittingDuck", 5);
    assertTrue(battle.robot.getFirsts() == 5, battle.output::toString);
    // DebugLog keeps its error file, named from the version, in the robot's data directory.
    File dataDir = new File(System.getProperty("robocode.home"), "robots/.data/aaa/Robot.data");
    assertTrue(new File(dataDir, "1_0.error").isFile());
  }

  @Test
  void movementDodgesAGunThatAimsStraightAtUs() {
    Battles.Battle trackFire = play("sample.TrackFire", 10);
    assertTrue(trackFire.robot.getFirsts() >= 8, () -> trackFire.robot.getFirsts() + " rounds won");
    assertTrue(trackFire.opponent.getBulletDamage() < 0.7 * trackFire.robot.getBulletDamage());
    int wallHits = trackFire.output.toString().split("I hit wall").length - 1;
    for (String opponent : new String[]{"sample.Walls", "sample.SpinBot"}) {
      Battles.Battle battle = play(opponent, 10);
      assertTrue(battle.robot.getScore() > battle.opponent.getScore(), opponent);
      wallHits += battle.output.toString().split("I hit wall").length - 1;
    }
    // Wall smoothing keeps us off the walls but for the odd push.
    assertTrue(wallHits <= 3, wallHits + " wall hits");
  }

  @Test
  void gunHitsMovingRobotsOftenEnoughToWin() {
    for (String opponent : new String[]{"sample.Walls", "sample.SpinBot", "sample.Crazy"}) {
      Battles.Battle battle = play(opponent, 10);
      BattleResults robot = battle.robot;
      assertTrue(robot.getScore() > battle.opponent.getScore(), opponent);
      // The largest of the other score parts, so the next assertion requires bullet damage to
      // outweigh each of them alone.
      double otherParts = Math.max(Math.max(robot.getSurvival(), robot.getLastSurvivorBonus()),
          Math.max(robot.getBulletDamageBonus(), robot.getRamDamage() + robot.getRamDamageBonus()));
      assertTrue(robot.getBulletDamage() > otherParts, opponent);
    }
  }
}
