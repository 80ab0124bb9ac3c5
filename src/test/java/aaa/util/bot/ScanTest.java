package aaa.util.bot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ScanTest {
  @Test
  void enemyPositionIsOurPositionPlusHeadingAndBearing() {
    TestBot me = new TestBot();
    me.x = 100;
    me.y = 100;
    me.heading = Math.PI / 2;
    // Heading east, an enemy 90 degrees to the left stands north of us.
    Scan scan = me.scan(-Math.PI / 2, 200, 100).getScan();
    assertEquals(100, scan.getPos().x, 1e-9);
    assertEquals(300, scan.getPos().y, 1e-9);
  }
}
