package y.base;

/**
 * A cell of a {@link YList}, holding one element.
 */
public class ListCell {
  ListCell pred;
  ListCell succ;
  Object info;

  ListCell(Object info) {
    this.info = info;
  }

  /** Returns the next cell, or null for the last one. */
  public ListCell succ() {
    return succ;
  }

  /** Returns the element held by this cell. */
  public Object getInfo() {
    return info;
  }
}
