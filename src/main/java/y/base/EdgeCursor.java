package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends YCursor {
  /** Returns the edge the cursor points to. */
  Edge edge();
}
