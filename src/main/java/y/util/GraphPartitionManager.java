package y.util;

import y.base.DataProvider;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Shows one partition of a graph at a time, the partitions given by a data provider's ids.
 */
public class GraphPartitionManager {
  private final Graph graph;
  private final DataProvider partitionId;
  private final GraphHider hider;

  /** Creates a manager for the graph with the given partition id provider. */
  public GraphPartitionManager(Graph graph, DataProvider partitionId) {
    this.graph = graph;
    this.partitionId = partitionId;
    this.hider = new GraphHider(graph);
  }

  /** Shows only the nodes whose partition id equals the given one. */
  public void displayPartition(Object id) {
    hider.unhideAll();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      Object vid = partitionId.get(v);
      if (id == null ? vid != null : !id.equals(vid)) {
        hider.hide(v);
      }
    }
  }

  /** Shows the whole graph again. */
  public void unhideAll() {
    hider.unhideAll();
  }
}
