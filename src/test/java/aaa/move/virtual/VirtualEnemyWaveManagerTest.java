/*
 * Runs a Brain with its virtual wave manager through scripted turns and records the fire time of
 * each wave the listener reports as broken.
 */
package aaa.move.virtual;

import static org.junit.jupiter.api.Assertions.assertEquals;

import aaa.brain.Brain;
import aaa.util.bot.TestBot;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VirtualEnemyWaveManagerTest {
  @Test
  void everyScanGivesAWaveThatBreaksOnceAndANewRoundDropsThem() {
    TestBot me = new TestBot();
    Brain brain = new Brain();
    VirtualEnemyWaveManager virtualWaves = new VirtualEnemyWaveManager(brain);
    brain.addBrainComponent(virtualWaves);
    List<Long> breaks = new ArrayList<>();
    virtualWaves.addVirtualEnemyWaveListener(e -> breaks.add(e.getWave().getFireTime()));

    brain.onInitRound(me.bot);
    // Nine breaks, since the last listed fire time 9 plus 21 is 30, the final turn, while a wave
    // fired at 10 would break at 31.
    for (me.time = 1; me.time <= 30; me.time++) {
      brain.onStatus(me.status());
      brain.onScannedRobot(me.scan(0.3, 200, 100));
    }
    // Power 3 waves, fired the turn after each scan, pass us 200 away 21 turns later.
    assertEquals(List.of(2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L), breaks);

    breaks.clear();
    // No break over 40 status-only turns shows the first round's waves were dropped and that
    // without scans no new ones are made.
    brain.onInitRound(me.bot);
    for (me.time = 1; me.time <= 40; me.time++) {
      brain.onStatus(me.status());
    }
    assertEquals(List.of(), breaks);
  }
}
