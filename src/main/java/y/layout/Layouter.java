package y.layout;

/**
 * A layout algorithm that computes coordinates for a {@link LayoutGraph}.
 */
public interface Layouter {
  /** Data provider key for the edges a layouter should handle when it works on selected edges only. */
  Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";

  /** Returns whether this layouter can lay out the graph. */
  boolean canLayout(LayoutGraph graph);

  /** Lays out the graph. */
  void doLayout(LayoutGraph graph);
}
