package y.base;

/**
 * Iterates over a sequence of objects.
 */
public interface YCursor {
  /** Returns whether the cursor points to an element. */
  boolean ok();

  /** Moves the cursor to the next element. */
  void next();

  /** Returns the element the cursor points to. */
  Object current();
}
