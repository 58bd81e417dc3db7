package layout.router.polyline;

import java.util.Iterator;

import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * Classifies cells and nodes relative to the current edge's end nodes.
 */
class PathClassifier {
  private final PathSearchContext context;
  private final GraphPartition partition;

  PathClassifier(PathSearchContext context, GraphPartition partition) {
    this.context = context;
    this.partition = partition;
  }

  /** Whether the cell is a source cell or borders one. */
  boolean isTrivialPathStart(PartitionCell cell) {
    return bordersCell(cell, true);
  }

  /** Whether the cell is a target cell or borders one. */
  boolean isTrivialPathEnd(PartitionCell cell) {
    return bordersCell(cell, false);
  }

  /** Whether the target is reached in the cell: it is a target cell. */
  boolean isTargetReachable(PartitionCell cell) {
    return context.isTargetCell(cell);
  }

  /**
   * Whether the edge cannot keep away from the node: the node touches an end node, or the
   * corridor leads through it.
   */
  boolean isNeighborNode(Node node) {
    Edge edge = context.getCurrentEdge();
    LayoutGraph graph = context.getConfiguration().getGraph();
    return graph.getRectangle(node).getManhattanDistance(graph.getRectangle(edge.source())) == 0
        || graph.getRectangle(node).getManhattanDistance(graph.getRectangle(edge.target())) == 0
        || context.getState().isObstacleNode(node);
  }

  private boolean bordersCell(PartitionCell cell, boolean source) {
    if (source ? context.isSourceCell(cell) : context.isTargetCell(cell)) return true;
    for (Iterator it = partition.getNeighbors(cell).iterator(); it.hasNext();) {
      PartitionCell n = (PartitionCell) it.next();
      if (source ? context.isSourceCell(n) : context.isTargetCell(n)) return true;
    }
    return false;
  }
}
