package layout.router.polyline;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import y.base.Node;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.PortCandidate;
import y.layout.grouping.Grouping;

/**
 * PathSearchExtension for the EdgeRouter which imposes the node crossing penalty
 * assigned by a PenaltySettings instance.
 * @see PenaltySettings
 */
class NodeCrossingPenaltyExtension extends PathSearchExtension {
  //grouping of the graph, used to skip group nodes
  private Grouping grouping;
  //bounds of the combined target cell of the current edge
  private YRectangle targetBounds;
  //current edge dependent node crossing penalty
  private double nodeCrossingPenalty;
  //flag evaluating, if this extension should be active for the current edge
  private boolean penaltyEnabled;
  private static final double EPSILON = 1E-6d;

  protected void cleanup() {
    super.cleanup();
    this.targetBounds = null;
    this.grouping = null;
  }

  protected void initialize(PathSearchConfiguration configuration) {
    super.initialize(configuration);
    grouping = configuration.getGrouping();
  }

  protected void initializeCurrentEdge(PathSearchContext context) {
    super.initializeCurrentEdge(context);

    //initialize current edge dependent values
    nodeCrossingPenalty = context.getCurrentEdgeLayoutDescriptor().getPenaltySettings().getNodeCrossingPenalty();
    // A penalty of zero or less disables the entrance costs. targetBounds is refreshed only when
    // enabled, and it is read only on paths guarded by penaltyEnabled.
    penaltyEnabled = nodeCrossingPenalty > 0;
    if (penaltyEnabled) {
      targetBounds = context.getCombinedTargetCell().getBounds();
    }
  }

  /**
   * Returns a positive value if a node is crossed heuristically.
   */
  protected double calculateHeuristicCosts(CellEntrance e) {
    // Not guarded by penaltyEnabled. Target cells always yield 0.
    PathSearchContext ctx = getContext();
    RouteSearchState state = ctx.getState();
    double result=0;
    if (!ctx.isTargetCell(e.getCell())) {
      if (state.isPenalizedCell(e.getCell())) {
        //estimate by the number of obstacles if node crossings cost at least as much as label crossings
        PenaltySettings penalties = ctx.getCurrentEdgeLayoutDescriptor().getPenaltySettings();
        // The obstacle estimate is used only if node crossings cost at least as much as both label
        // crossing kinds. For example, a penalty of 3 with 2 obstacles gives 6.
        if (nodeCrossingPenalty >= penalties.getNodeLabelCrossingPenalty() && nodeCrossingPenalty >= penalties.getEdgeLabelCrossingPenalty()) {
          int obstacles = state.getObstacleCount(e.getCell());
          result = nodeCrossingPenalty * obstacles;
        }
      } else if (state.isDistanceExceeded() && !state.isWithinBounds(e.getCell())) {
        result = state.getDetourCost();
      }
    }
    if (result > 0) logHeuristicCost("HEUR node crossing penalty", result, true);
    return result;
  }

  protected double calculateStartEntranceCost(CellEntrance e) {
    double result = 0;

    if (!penaltyEnabled) return result;

    if (e.getPreviousEntrance() != null) {
      PartitionCell current = e.getCell();
      List prevNodes = getCellNodes(e.getPreviousEntrance().getCell());
      List actNodes = getCellNodes(current);
      //determine if we are entering a node cell
      if (crossesNodeBetween(e.getPreviousEntrance(), prevNodes, actNodes)) {
        result += nodeCrossingPenalty;
      }
    }
    return result;
  }

  void calculateIntervalCosts(CellEntrance start, PartitionCell targetCell, OrthogonalInterval[] pathParts, EdgeCellInfo[] edgeCellInfos,
                            double[] costs, double[] discourageBalance) {
    if (!penaltyEnabled) {
      logCost("punish node crossing", 0, false);
      return;
    }

    //the penalty applied because node cells are crossed
    double crossingCosts = 0;
    //determine if we are entering a node cell
    if (entersNodeCell(start, targetCell)) {
      //we are crossing a node
      crossingCosts += nodeCrossingPenalty;
    }

    //apply obstacle costs (only and only if they exist)
    if (crossingCosts > 0) {
      // Every entry of costs gets the same value; with no crossing the array is left untouched.
      Arrays.fill(costs, crossingCosts);
    }

    //debug output
    logCost("punish node crossing", crossingCosts, false);
  }

  private boolean entersNodeCell(CellEntrance entrance, PartitionCell targetCell) {
    //the nodes of the current cell
    List nodes = getCellNodes(entrance.getCell());
    //the nodes of the target cell
    List targetNodes = getCellNodes(targetCell);
    return crossesNodeBetween(entrance, nodes, targetNodes);
  }

  private boolean crossesNodeBetween(CellEntrance entrance, List nodes, List targetNodes) {
    //test, if we are crossing an ENTERED node
    Node entered = findEnteredNode(nodes, targetNodes);
    if (entered != null) {
      //in the last leg, entering the target node or a node holding a port candidate is no crossing
      if (!entrance.isLastLeg() || !entered.equals(getContext().getCurrentEdge().target()) && !hasPortCandidateInside(entered)) {
        return true;
      }
    }

    //test, if we are crossing an EXITED node
    Node exited = findExitedNode(nodes, targetNodes);
    if (exited != null) {
      //an exited node only counts in the last leg if it contains the target bounds or a port candidate
      boolean relatedToTarget = false;
      // An exited node counts only in the last leg, only if it contains the target bounds or a
      // port candidate, and only if the path has an intermediate cell.
      if (entrance.isLastLeg() && (isInTargetBounds(exited) || hasPortCandidateInside(exited))) {
        relatedToTarget = true;
      }
      if (!relatedToTarget) return false;
      if (!hasIntermediateCell(entrance)) return false;

      return true;
    }

    return false;
  }

  /**
   * Checks, if this path has an intermediate cell that is neither source nor target cell to "distance" from the boundary of a node.
   *
   * @param entrance the entrance that should be checked
   * @return true, if this entrance is at least one cell away from source or target entrance.
   */
  private boolean hasIntermediateCell(CellEntrance entrance) {
    boolean allSource = true;
    boolean allTarget = true;

    CellEntrance actualEntrance = entrance;

    // Walks back along the previous entrances and stops once both flags are false. It returns true
    // when some cell on the chain is not a source cell and some cell is not a target cell.
    while (actualEntrance != null && (allSource || allTarget)) {
      allSource &= getContext().isSourceCell(actualEntrance.getCell());
      allTarget &= getContext().isTargetCell(actualEntrance.getCell());
      actualEntrance = actualEntrance.getPreviousEntrance();
    }

    return !allSource && !allTarget;
  }

  private boolean isInTargetBounds(Node n) {
    return isInsideNode(targetBounds, n);
  }

  private boolean hasPortCandidateInside(Node n) {
    //port candidates of the current edge
    EdgePortCandidates candidates = getConfiguration().getPortCandidates(getContext().getCurrentEdge());
    final List list = candidates.getCandidates(false);
    //true if any candidate lies inside the node
    if (!list.isEmpty()) {
      YRectangle bounds = getConfiguration().getGraph().getRectangle(n);
      for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        PortCandidate cand = (PortCandidate) iterator.next();
        YPoint coord = candidates.getLocation(cand, false);
        if (bounds.contains(coord)) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isInsideNode(YRectangle rectangle, Node n) {
    YRectangle nodeBounds = getConfiguration().getGraph().getRectangle(n);
    // Grown by EPSILON on every side, so target bounds equal to the node bounds up to rounding
    // still count as inside.
    YRectangle expanded = new YRectangle(nodeBounds.getX() - EPSILON, nodeBounds.getY() - EPSILON,
        nodeBounds.getWidth() + 2 * EPSILON, nodeBounds.getHeight() + 2 * EPSILON);
    return expanded.contains(rectangle);
  }

  private Node findEnteredNode(List oldNodes, List newNodes) {
    for (Iterator iterator = newNodes.iterator(); iterator.hasNext();) {
      Node node = (Node) iterator.next();
      //node is the entered group node?
      if (grouping.isGroupNode(node)) continue;
      if (!oldNodes.contains(node)) {
        return node;
      }
      //edge enters node cells, but with the source node?
      Node sourceNode = getContext().getCurrentEdge().source();
      // A node present in both cells still counts as entered when the previous cell also holds the
      // edge's source node.
      if (node != sourceNode && oldNodes.contains(sourceNode)) {
        return node;
      }
    }
    return null;
  }

  private Node findExitedNode(List oldNodes, List newNodes) {
    for (Iterator iterator = oldNodes.iterator(); iterator.hasNext();) {
      Node actualNode = (Node) iterator.next();
      //node is the left group node?
      if (grouping.isGroupNode(actualNode)) continue;
      if (!newNodes.contains(actualNode)) {
        return actualNode;
      }
    }
    return null;
  }

  private List getCellNodes(PartitionCell cell) {
    // Callers iterate the result, so every cell reaching here is expected to carry a node list.
    return (List) cell.getData(PartitionCellKeys.NODES_KEY);
  }
}
