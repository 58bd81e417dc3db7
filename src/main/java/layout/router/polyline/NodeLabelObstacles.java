package layout.router.polyline;

import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;
import y.layout.NodeLabelLayout;

/**
 * Partition extension that makes every label of a routed node an obstacle.
 */
class NodeLabelObstacles extends GraphPartitionExtensionAdapter {
  public void preparePartition(PathSearchConfiguration configuration, GraphPartition partition) {
    super.preparePartition(configuration, partition);
    LayoutGraph graph = configuration.getGraph();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (configuration.getNodeFilter().isIgnored(node)) continue;
      NodeLabelLayout[] labels = graph.getLabelLayout(node);
      for (int i = 0; i < labels.length; i++) {
        partition.createObstacle(labels[i].getBox(), new NodeLabelData());
      }
    }
  }

  /** Data of a node label obstacle. */
  static class NodeLabelData {
  }
}
