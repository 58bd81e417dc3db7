package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends YList {
  /** Creates an empty edge list. */
  public EdgeList() {
  }

  /** Creates a list of the edges of the cursor for which the predicate's getBool is true. */
  public EdgeList(EdgeCursor ec, DataProvider predicate) {
    for (; ec.ok(); ec.next()) {
      if (predicate.getBool(ec.edge())) {
        add(ec.edge());
      }
    }
  }

  /** Returns a cursor over the edges of this list. */
  public EdgeCursor edges() {
    return new ArrayCursor(toArray());
  }

  /** Returns the last edge, or null for an empty list. */
  public Edge lastEdge() {
    return isEmpty() ? null : (Edge) get(size() - 1);
  }
}
