package layout.router.polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Node;
import y.geom.YRectangle;

/**
 * What {@link PolylineRouter}'s probe learns about the current edge, read by the path search:
 * <ul>
 * <li>found: whether the probe reached the goal cells without entering new obstacles. If not, or
 * if the goal cells had to be picked among penalized cells, {@link #isDistanceExceeded()} holds
 * and leaving the corridor bounds costs {@link #getDetourCost()} in the heuristic.</li>
 * <li>start and target: the probe's goal cell and its first queued cell. With the corridor cells
 * they span the bounds of {@link #isWithinBounds}.</li>
 * <li>corridor cells (markCell) and distances (per cell or per group label): the obstacle groups
 * still to cross towards the edge's target, read by {@link #getObstacleCount}.</li>
 * <li>assignments: each cell's group label; they are kept for later edges until {@link #clear()}.</li>
 * <li>obstacle nodes: nodes of corridor cells. The route has to cross them, so the node-to-edge
 * distance to them is not charged (PathClassifier.isNeighborNode).</li>
 * <li>penalties (addPenalty and the three maxima): summed up in the detour cost.</li>
 * <li>expansions: cells examined by probe and search; the search stops past its budget.</li>
 * </ul>
 */
class RouteSearchState {
  /** Cells examined so far for the current edge. */
  int expansions;
  private boolean found;
  private PartitionCell start;
  private PartitionCell target;
  private PartitionCell sourceCell;
  private PartitionCell targetCell;
  private final Map assignments = new HashMap();
  private final Map distances = new HashMap();
  private final Set marked = new HashSet();
  private final Set obstacleNodes = new HashSet();
  private double penalty;
  private double maxNodePenalty;
  private double maxNodeLabelPenalty;
  private double maxEdgeLabelPenalty;

  /** Forgets everything, group labels included. */
  void clear() {
    assignments.clear();
    startEdge(sourceCell, targetCell);
  }

  /** Forgets what belongs to the previous edge; the given cells are the new edge's keys. */
  void startEdge(PartitionCell sourceCell, PartitionCell targetCell) {
    this.sourceCell = sourceCell;
    this.targetCell = targetCell;
    expansions = 0;
    found = false;
    start = null;
    target = null;
    distances.clear();
    marked.clear();
    obstacleNodes.clear();
    penalty = maxNodePenalty = maxNodeLabelPenalty = maxEdgeLabelPenalty = 0;
  }

  void setFound(boolean found) {
    this.found = found;
  }

  void setStart(PartitionCell start) {
    this.start = start;
  }

  void setTarget(PartitionCell target) {
    this.target = target;
  }

  /** Returns the key of the edge's source side: its first source cell. */
  Object getSourceKey() {
    return sourceCell;
  }

  /** Returns the key of the edge's target side: its first target cell. */
  Object getTargetKey() {
    return targetCell;
  }

  /** Returns the group label of a cell (or of a key cell), or null. */
  Object getAssignment(Object key) {
    return assignments.get(key);
  }

  void assign(PartitionCell cell, Object label) {
    assignments.put(cell, label);
  }

  /** Sets the obstacle groups left to cross from a cell or from every cell of a group label. */
  void setDistance(Object key, int distance) {
    distances.put(key, Integer.valueOf(distance));
  }

  /** Adds a cell to the corridor. */
  void markCell(PartitionCell cell) {
    marked.add(cell);
  }

  void addObstacleNode(Node node) {
    obstacleNodes.add(node);
  }

  /** Whether the node is an obstacle of a corridor cell. */
  boolean isObstacleNode(Node node) {
    return obstacleNodes.contains(node);
  }

  void addPenalty(double penalty) {
    this.penalty += penalty;
  }

  double maxNodePenalty() {
    return maxNodePenalty;
  }

  void setMaxNodePenalty(double penalty) {
    maxNodePenalty = penalty;
  }

  double maxNodeLabelPenalty() {
    return maxNodeLabelPenalty;
  }

  void setMaxNodeLabelPenalty(double penalty) {
    maxNodeLabelPenalty = penalty;
  }

  double maxEdgeLabelPenalty() {
    return maxEdgeLabelPenalty;
  }

  void setMaxEdgeLabelPenalty(double penalty) {
    maxEdgeLabelPenalty = penalty;
  }

  /** Whether obstacle groups are left to cross from the cell. */
  boolean isPenalizedCell(PartitionCell cell) {
    return getObstacleCount(cell) > 0;
  }

  /** Returns the obstacle groups left to cross from the cell: its distance or its group's. */
  int getObstacleCount(PartitionCell cell) {
    Integer d = (Integer) distances.get(cell);
    if (d == null && assignments.get(cell) != null) d = (Integer) distances.get(assignments.get(cell));
    return d == null ? 0 : d.intValue();
  }

  /** Whether the route cannot keep clear of obstacles (see the class comment). */
  boolean isDistanceExceeded() {
    return !found || !marked.isEmpty();
  }

  /** Whether the cell meets the box around the corridor cells and the probe's start and target. */
  boolean isWithinBounds(PartitionCell cell) {
    List cells = new ArrayList(marked);
    if (start != null) cells.add(start);
    if (target != null) cells.add(target);
    if (cells.isEmpty()) return true;
    YRectangle bounds = PartitionCell.combine(cells).getBounds();
    return bounds.getManhattanDistance(cell.getBounds()) == 0;
  }

  /** Returns what the corridor pays: the added penalties plus the three maximal penalties. */
  double getDetourCost() {
    return penalty + maxNodePenalty + maxNodeLabelPenalty + maxEdgeLabelPenalty;
  }
}
