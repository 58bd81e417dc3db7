package y.view;

import y.layout.Layouter;

/**
 * Runs a layouter on a {@link Graph2D} and brings the graph's views up to date.
 */
public class Graph2DLayoutExecutor {
  private boolean configuringTableNodeRealizers;

  /** Creates an executor. */
  public Graph2DLayoutExecutor() {
  }

  /**
   * Sets whether table node realizers are configured for the layout; this view package has no
   * table node realizers, so the setting changes nothing here.
   */
  public void setConfiguringTableNodeRealizers(boolean configuring) {
    configuringTableNodeRealizers = configuring;
  }

  /**
   * Runs the layouter on the graph inside a pre/post event bracket, so the views repaint afterwards.
   * @throws IllegalArgumentException if the layouter cannot lay out the graph
   */
  public void doLayout(Graph2D graph, Layouter layouter) {
    if (!layouter.canLayout(graph)) {
      throw new IllegalArgumentException("The layouter cannot lay out this graph");
    }
    graph.firePreEvent();
    try {
      layouter.doLayout(graph);
    } finally {
      graph.firePostEvent();
    }
  }
}
