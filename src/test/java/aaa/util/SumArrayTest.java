/*
 * Checks that SumArray keeps its sums across its overflow adjustment and that a clone sums
 * separately.
 */
package aaa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SumArrayTest {
  @Test
  void overflowProtectionKeepsEverySum() {
    SumArray sums = new SumArray(3, 1, 0);
    for (int i = 0; i < 4; i++) {
      // Four adds make a running sum of 1.6e9 with no adjustment reported; the fifth, reaching
      // 2e9, reports one.
      assertFalse(sums.add(4e8));
    }
    // The running sum passes the limit, so every stored prefix is lowered by the same constant.
    assertTrue(sums.add(4e8));
    assertEquals(4e8, sums.sum(1));
    assertEquals(8e8, sums.sum(2));
  }

  @Test
  void cloneAndOriginalSumApart() {
    SumArray original = new SumArray(5, 100, 0);
    original.add(1);
    SumArray clone = (SumArray) original.clone();
    clone.add(5);
    original.add(2);
    // The clone holds 1 + 5 = 6 and the original 1 + 2 = 3, so neither add reached the other.
    assertEquals(6, clone.sum(2), 1e-9);
    assertEquals(3, original.sum(2), 1e-9);
  }
}
