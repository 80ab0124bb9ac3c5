package aaa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import aaa.util.math.AbstractPoint;
import aaa.util.math.Point;
import aaa.util.math.Rect;
import aaa.util.math.U;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PreciseMeaTest {
  @Test
  void targetOrbitsTheSourceUntilTheWaveReachesIt() {
    Orbiter orbiter = new SimpleOrbiter(new PreciseWallSmooth(new Rect(0, 0, 2000, 2000), 160));
    Point source = new Point(1000, 1000);
    List<AbstractPoint> path = new ArrayList<>();
    // 400 north of the source, heading east at full speed, a power 3 wave (11 per tick).
    double mea = PreciseMea.preciseMaxEscapeAngle(3, 1, source, new Point(1000, 1400), Math.PI / 2, 8, path, orbiter);
    // Kept perpendicular to the source, it stays about 400 away and covers 8 of them per tick.
    assertEquals(400, U.distance(source, path.get(path.size() - 1)), 10);
    assertEquals(8.0 * path.size() / 400, mea, 0.03);
  }
}
