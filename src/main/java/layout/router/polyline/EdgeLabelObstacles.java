package layout.router.polyline;

import y.base.EdgeCursor;
import y.layout.EdgeLabelLayout;
import y.layout.LayoutGraph;

/**
 * Partition extension that makes every edge label an obstacle.
 */
class EdgeLabelObstacles extends GraphPartitionExtensionAdapter {
  public void preparePartition(PathSearchConfiguration configuration, GraphPartition partition) {
    super.preparePartition(configuration, partition);
    LayoutGraph graph = configuration.getGraph();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLabelLayout[] labels = graph.getLabelLayout(ec.edge());
      for (int i = 0; i < labels.length; i++) {
        partition.createObstacle(labels[i].getBox(), new EdgeLabelData());
      }
    }
  }

  /** Data of an edge label obstacle. */
  static class EdgeLabelData {
  }
}
