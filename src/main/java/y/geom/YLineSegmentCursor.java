package y.geom;

/**
 * A cursor over line segments.
 */
public interface YLineSegmentCursor {
  /** Returns whether the cursor points to a segment. */
  boolean ok();

  /** Moves the cursor to the next segment. */
  void next();

  /** Returns the segment the cursor points to. */
  LineSegment lineSegment();
}
