package y.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A piecewise constant outline: over each range of its domain it has one value, elsewhere none.
 * For a shape, the north and south lines give the top and bottom y for each x, the west and
 * east lines the left and right x for each y. Ranges are half open: [from, to).
 */
public class BorderLine {
  /** The segments as {from, to, value}, sorted by from, disjoint, each with from &lt; to. */
  List segments = new ArrayList();

  private BorderLine() {
  }

  /** Creates a line with the value over the range from..to. */
  public BorderLine(double from, double to, double value) {
    combine(from, to, value, true);
  }

  /**
   * Returns a copy of this line; <code>negateValues</code> mirrors its values and
   * <code>negateRange</code> mirrors its domain at 0.
   */
  public BorderLine createCopy(boolean negateValues, boolean negateRange) {
    BorderLine copy = new BorderLine();
    for (Iterator it = segments.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      copy.segments.add(new double[] {negateRange ? -s[1] : s[0], negateRange ? -s[0] : s[1],
          negateValues ? -s[2] : s[2]});
    }
    if (negateRange) {
      Collections.reverse(copy.segments);
    }
    return copy;
  }

  /** Over the range from..to, lowers the line to the value; where the line had no value, it gets it. */
  public void setMinValue(double from, double to, double value) {
    combine(from, to, value, false);
  }

  /** Over the range from..to, raises the line to the value; where the line had no value, it gets it. */
  public void setMaxValue(double from, double to, double value) {
    combine(from, to, value, true);
  }

  /**
   * Stretches every segment by <code>before</code> at its start and <code>after</code> at its end;
   * where stretched segments meet others, the larger value wins if <code>max</code>, else the smaller.
   */
  public void grow(double before, double after, boolean max) {
    for (Iterator it = new ArrayList(segments).iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      combine(s[0] - before, s[1] + after, s[2], max);
    }
  }

  /** Merges the other line into this one, keeping the larger value if <code>max</code>, else the smaller. */
  public void merge(BorderLine other, boolean max) {
    for (Iterator it = new ArrayList(other.segments).iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      combine(s[0], s[1], s[2], max);
    }
  }

  /** Moves the domain by <code>rangeDelta</code> and the values by <code>valueDelta</code>. */
  public void move(double rangeDelta, double valueDelta) {
    for (Iterator it = segments.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      s[0] += rangeDelta;
      s[1] += rangeDelta;
      s[2] += valueDelta;
    }
  }

  /**
   * Returns the smallest difference <code>other(t) - this(t)</code> over the ranges where both
   * lines have a value, or positive infinity if they share no range.
   */
  public double getDistanceTo(BorderLine other) {
    double result = Double.POSITIVE_INFINITY;
    for (Iterator it = segments.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      for (Iterator ot = other.segments.iterator(); ot.hasNext();) {
        double[] o = (double[]) ot.next();
        if (Math.max(s[0], o[0]) < Math.min(s[1], o[1])) {
          result = Math.min(result, o[2] - s[2]);
        }
      }
    }
    return result;
  }

  /** Returns the smallest value. */
  public double getMinValue() {
    double result = Double.POSITIVE_INFINITY;
    for (Iterator it = segments.iterator(); it.hasNext();) {
      result = Math.min(result, ((double[]) it.next())[2]);
    }
    return result;
  }

  /** Returns the largest value. */
  public double getMaxValue() {
    double result = Double.NEGATIVE_INFINITY;
    for (Iterator it = segments.iterator(); it.hasNext();) {
      result = Math.max(result, ((double[]) it.next())[2]);
    }
    return result;
  }

  /** Returns where the domain starts. */
  public double getStart() {
    return ((double[]) segments.get(0))[0];
  }

  /** Returns where the domain ends. */
  public double getEnd() {
    return ((double[]) segments.get(segments.size() - 1))[1];
  }

  /** Sets the value over from..to to the larger (max) or smaller of the old value and the given one. */
  private void combine(double from, double to, double value, boolean max) {
    if (!(from < to)) {
      return;
    }
    List result = new ArrayList();
    double pos = from;
    for (Iterator it = segments.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      if (s[1] <= from || s[0] >= to) {
        result.add(s);
        continue;
      }
      if (s[0] < from) {
        result.add(new double[] {s[0], from, s[2]});
      }
      if (s[0] > pos) {
        result.add(new double[] {pos, s[0], value});
      }
      pos = Math.min(s[1], to);
      result.add(new double[] {Math.max(s[0], from), pos, max ? Math.max(s[2], value) : Math.min(s[2], value)});
      if (s[1] > to) {
        result.add(new double[] {to, s[1], s[2]});
      }
    }
    if (pos < to) {
      result.add(new double[] {pos, to, value});
    }
    Collections.sort(result, new Comparator() {
      public int compare(Object a, Object b) {
        return Double.compare(((double[]) a)[0], ((double[]) b)[0]);
      }
    });
    segments = new ArrayList();
    for (Iterator it = result.iterator(); it.hasNext();) {
      double[] s = (double[]) it.next();
      double[] last = segments.isEmpty() ? null : (double[]) segments.get(segments.size() - 1);
      if (last != null && last[1] == s[0] && last[2] == s[2]) {
        segments.set(segments.size() - 1, new double[] {last[0], s[1], s[2]});
      } else {
        segments.add(s);
      }
    }
  }
}
