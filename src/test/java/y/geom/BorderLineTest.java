/*
 * Checks BorderLine, a row of x ranges that each hold one value, by rendering its segments as text
 * after each operation. The operations covered are raising and lowering values over a range,
 * growing segments, mirrored copies, distance between two lines, moving, and merging. Each
 * expected string lists segments left to right, so a change in how segments are split or filled
 * shows up as a string mismatch.
 */
package y.geom;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;

import org.junit.Test;

public class BorderLineTest {
  private static String str(BorderLine l) {
    StringBuffer sb = new StringBuffer();
    // Each segment is a double[] with start, end and value in slots 0 to 2; the int casts drop
    // fractions, so only whole-number expectations are safe here.
    for (Iterator it = l.segments.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      sb.append("[" + (int) s[0] + "," + (int) s[1] + "):" + (int) s[2] + " ");
    }
    return sb.toString().trim();
  }

  @Test
  public void minAndMaxOverRangesFillGapsAndSplitSegments() {
    BorderLine l = new BorderLine(0, 10, 5);
    l.setMaxValue(5, 15, 7);
    assertEquals("[0,5):5 [5,15):7", str(l));
    l.setMinValue(-5, 8, 6);
    // setMinValue only lowers: [0,5) keeps 5 because 5 < 6, [5,8) drops from 7 to 6, and the
    // uncovered range [-5,0) is created with 6.
    assertEquals("[-5,0):6 [0,5):5 [5,8):6 [8,15):7", str(l));
    assertEquals(5, l.getMinValue(), 0);
    assertEquals(7, l.getMaxValue(), 0);
    assertEquals(-5, l.getStart(), 0);
    assertEquals(15, l.getEnd(), 0);

    BorderLine gap = new BorderLine(0, 2, 1);
    gap.setMaxValue(4, 6, 1);
    gap.setMinValue(1, 5, 3);
    // [2,4) had no segment, so it is filled with 3, while the covered ranges keep their lower
    // value 1.
    assertEquals("[0,2):1 [2,4):3 [4,6):1", str(gap));
  }

  @Test
  public void growStretchesSegmentsAndMergeKeepsTheChosenSide() {
    BorderLine l = new BorderLine(0, 10, 0);
    l.setMaxValue(4, 6, 10);
    BorderLine lower = l.createCopy(false, false);
    l.grow(1, 2, true);
    // Before growing, the line is [0,4):0 [4,6):10 [6,10):0; with true, the 10 segment widens by 1
    // on the left and 2 on the right to [3,8), and its neighbours shrink to fit.
    assertEquals("[-1,3):0 [3,8):10 [8,12):0", str(l));
    lower.grow(1, 2, false);
    assertEquals("[-1,12):0", str(lower));
    // Mirroring both axes maps [3,8):10 to [-8,-3):-10 and [-1,3):0 to [-3,1):0.
    assertEquals("[-12,-8):0 [-8,-3):-10 [-3,1):0", str(l.createCopy(true, true)));

    BorderLine other = new BorderLine(5, 20, 30);
    // Over the shared x range [5,12), l's highest value is 10 against other's 30, giving 30 - 10 =
    // 20.
    assertEquals(20, l.getDistanceTo(other), 0);
    // [5,20) and [20,30) share no x, so there is nothing to measure and the distance is infinite.
    assertEquals(Double.POSITIVE_INFINITY, other.getDistanceTo(new BorderLine(20, 30, 0)), 0);
    l.merge(other, false);
    assertEquals("[-1,3):0 [3,8):10 [8,12):0 [12,20):30", str(l));
    // Moving shifts other to [-5,10) and lifts its value to 31, which the merge with true then
    // keeps over l's lower values there.
    other.move(-10, 1);
    l.merge(other, true);
    assertEquals("[-5,10):31 [10,12):0 [12,20):30", str(l));
  }
}
