package y.base;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends YCursor {
  /** Returns the node the cursor points to. */
  Node node();
}
