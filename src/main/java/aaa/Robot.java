package aaa;

import aaa.brain.Brain;
import aaa.fist.Fist;
import aaa.move.Move;
import aaa.move.virtual.VirtualEnemyWaveManager;
import aaa.util.bot.Bot;
import aaa.util.bot.ComponentRobot;

/**
 * The robot class that Robocode loads. It builds the components once per battle; ComponentRobot
 * re-initialises them every round and hands them every event.
 */
public final class Robot extends ComponentRobot {
  @Override
  protected void onInitBattle(Bot bot) {
    bot.setColor(0.2, 0.2, 0.2);

    Brain brain = new Brain();
    VirtualEnemyWaveManager virtualWaves = new VirtualEnemyWaveManager(brain);
    brain.addBrainComponent(virtualWaves);
    brain.addBrainComponent(new Move(brain, virtualWaves));
    brain.addBrainComponent(new Fist(brain));
    addComponent(brain);
  }
}
