package y.geom;

import java.util.List;

/**
 * An immutable sequence of points.
 */
public class YPointPath {
  private final YPoint[] points;

  /** Creates a path of the points of the list. */
  public YPointPath(List points) {
    this.points = (YPoint[]) points.toArray(new YPoint[points.size()]);
  }

  /** Returns a cursor over the segments between consecutive points. */
  public YLineSegmentCursor lineSegments() {
    return new YLineSegmentCursor() {
      private int index;

      public boolean ok() {
        return index + 1 < points.length;
      }

      public void next() {
        index++;
      }

      public LineSegment lineSegment() {
        return new LineSegment(points[index], points[index + 1]);
      }
    };
  }

  /** Returns a copy of the points. */
  public YPoint[] toArray() {
    return points.clone();
  }

  /** Returns the number of points. */
  public int length() {
    return points.length;
  }
}
