package layout.router.polyline;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.layout.LayoutGraph;

/**
 * The current edge of a routing run: its source and target cells (the cells its end nodes cover),
 * its layout descriptor, its path classifier and the route search state.
 */
class PathSearchContext {
  private final PathSearchConfiguration configuration;
  private final GraphPartition partition;
  private final PathSearch pathSearch;
  private final RouteSearchState state = new RouteSearchState();
  private final PathClassifier classifier;
  private Edge edge;
  private List sourceCells;
  private List targetCells;
  private Set sourceSet;
  private Set targetSet;
  private PartitionCell combinedTarget;

  PathSearchContext(PathSearchConfiguration configuration, GraphPartition partition, PathSearch pathSearch) {
    this.configuration = configuration;
    this.partition = partition;
    this.pathSearch = pathSearch;
    this.classifier = new PathClassifier(this, partition);
  }

  /** Makes the edge the current one. */
  void setCurrentEdge(Edge edge) {
    this.edge = edge;
    configuration.getNodeFilter().setCurrentEdge(edge);
    sourceCells = cellsOf(edge.source());
    targetCells = cellsOf(edge.target());
    sourceSet = new HashSet(sourceCells);
    targetSet = new HashSet(targetCells);
    combinedTarget = PartitionCell.combine(targetCells);
    state.startEdge(getSourceCell(0), getTargetCell(0));
  }

  /** The cells the node covers; for a node without area the cell holding its centre. */
  private List cellsOf(Node node) {
    LayoutGraph graph = configuration.getGraph();
    List cells = partition.getCells(graph.getRectangle(node));
    YPoint c = graph.getCenter(node);
    for (Iterator it = partition.getCells().iterator(); cells.isEmpty() && it.hasNext();) {
      PartitionCell cell = (PartitionCell) it.next();
      if (cell.getBounds().contains(c)) cells.add(cell);
    }
    return cells;
  }

  PathSearchConfiguration getConfiguration() {
    return configuration;
  }

  Edge getCurrentEdge() {
    return edge;
  }

  EdgeLayoutDescriptor getCurrentEdgeLayoutDescriptor() {
    return configuration.getEdgeLayoutDescriptor(edge);
  }

  RouteSearchState getState() {
    return state;
  }

  PathSearch getPathSearch() {
    return pathSearch;
  }

  PathClassifier getPathClassifier() {
    return classifier;
  }

  /** Whether the end nodes share a cell, so there is nothing to search. */
  boolean isDone() {
    for (Iterator it = sourceCells.iterator(); it.hasNext();) {
      if (targetSet.contains(it.next())) return true;
    }
    return false;
  }

  int sourceCellCount() {
    return sourceCells.size();
  }

  int targetCellCount() {
    return targetCells.size();
  }

  PartitionCell getSourceCell(int i) {
    return (PartitionCell) sourceCells.get(i);
  }

  PartitionCell getTargetCell(int i) {
    return (PartitionCell) targetCells.get(i);
  }

  boolean isSourceCell(PartitionCell cell) {
    return sourceSet.contains(cell);
  }

  boolean isTargetCell(PartitionCell cell) {
    return targetSet.contains(cell);
  }

  /** Returns a cell whose bounds enclose all target cells. */
  PartitionCell getCombinedTargetCell() {
    return combinedTarget;
  }
}
