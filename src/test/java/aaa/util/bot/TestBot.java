package aaa.util.bot;

import aaa.util.math.Point;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import robocode.ScannedRobotEvent;

/**
 * A Bot for unit tests: its getters answer from fields, and each set* call is recorded with its
 * argument.
 */
public final class TestBot {
  public long time;
  public double x = 400, y = 300, heading, radarHeading, energy = 100;
  public final Map<String, Object> calls = new HashMap<>();
  public final Bot bot = (Bot) Proxy.newProxyInstance(Bot.class.getClassLoader(), new Class<?>[]{Bot.class}, (proxy, method, args) -> {
    switch (method.getName()) {
      case "getTime": return time;
      case "getX": return x;
      case "getY": return y;
      case "getHeadingRadians": return heading;
      case "getRadarHeadingRadians": return radarHeading;
      case "getEnergy": return energy;
      case "getBattleFieldWidth": return 800.0;
      case "getBattleFieldHeight": return 600.0;
      case "getGunCoolingRate": return 0.1;
      case "getOthers": return 1;
      default:
        calls.put(method.getName(), args == null ? null : args[0]);
        return method.getReturnType() == double.class ? 0.0 : method.getReturnType() == int.class ? (Object) 0 : null;
    }
  });

  public StatusEvent status() {
    return new StatusEvent(time, new BotStatus(time, 0, new Point(x, y), energy, 0, heading, 0, radarHeading));
  }

  /**
   * The scan of an enemy at the given bearing from our heading, at this turn.
   */
  public ScanEvent scan(double bearing, double distance, double enemyEnergy) {
    ScannedRobotEvent event = new ScannedRobotEvent("enemy", enemyEnergy, bearing, distance, 0, 0);
    event.setTime(time);
    return new ScanEvent(time, Scan.fromScannedRobot(event, status().getStatus()));
  }
}
