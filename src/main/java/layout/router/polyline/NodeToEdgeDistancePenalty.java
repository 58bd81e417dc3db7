/*
 * Adds costs to path search steps that would bring the current edge too close to a node, using the
 * per-cell lists of nearby nodes that NodeObstacleExtension stores. initialize takes the grouping.
 * initializeCurrentEdge reads the edge's penalty and, only when it is positive, caches the source,
 * the target, the combined target cell bounds and the port candidates; cleanup clears these again.
 * Entrance costs and interval costs both rely on violatesNodeDistance, which compares the nearby
 * nodes of the cell being left with those of the cell being entered. Each violation found adds one
 * penalty unit. Edges with directed port candidates use the inherited interval cost calculation
 * instead.
 */
package layout.router.polyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.base.Node;
import y.geom.YRectangle;
import y.layout.NodeHalo;
import y.layout.PortCandidate;
import y.layout.grouping.Grouping;

/**
 * This path search extension calculates the penalties to respect a minimum distance between nodes and edges.
 */
class NodeToEdgeDistancePenalty extends PathSearchExtension {
    /** The penalty constant to avoid node to edge distance violations. */
    private double nodeEdgePenalty;

    /** The current source. */
    private Node sourceNode;
    /** The current target. */
    private Node targetNode;
    /** The current target bounds. */
    private YRectangle targetBounds;

    /** Utility object to deal with group nodes. */
    private Grouping grouping;
    /** Whether the penalty is enabled. */
    private boolean penaltyEnabled;
    /** The port candidates of the current edge. */
    private EdgePortCandidates portCandidates;

    /** Whether the current edge has a port candidate with a fixed direction. */
    private boolean hasPorts;


    protected void cleanup() {
        super.cleanup();
        sourceNode = null;
        targetNode = null;
        targetBounds = null;
        grouping = null;
        portCandidates = null;
        hasPorts = false;
    }

    protected void initialize(PathSearchConfiguration configuration) {
        super.initialize(configuration);
        grouping = configuration.getGrouping();
    }

    protected void initializeCurrentEdge(PathSearchContext context) {
        super.initializeCurrentEdge(context);

        // The penalty is read anew for each edge, and a zero or negative value turns off every
        // cost check for that edge.
        nodeEdgePenalty = context.getCurrentEdgeLayoutDescriptor().getPenaltySettings().getMinimalNodeToEdgeDistancePenalty();
        penaltyEnabled = nodeEdgePenalty > 0;
        if (penaltyEnabled) {
            Edge currentEdge = getContext().getCurrentEdge();
            sourceNode = currentEdge.source();
            targetNode = currentEdge.target();
            // isWithinPenaltyDistance tests against these bounds: a node counts as related to the
            // target only when its grown bounds contain this whole rectangle.
            targetBounds = context.getCombinedTargetCell().getBounds();
            portCandidates = this.getConfiguration().getPortCandidates(currentEdge);
            hasPorts = hasPortCandidates(portCandidates);
        }
    }

    /**
     * Returns true as soon as one non-null candidate has a direction value other than 255. An
     * empty candidate list, or one holding only nulls, yields false.
     */
    private static boolean hasPortCandidates(EdgePortCandidates candidates) {
        for (Iterator it = candidates.getCandidates(false).iterator(); it.hasNext();) {
            final PortCandidate candidate = (PortCandidate) it.next();
            if (candidate != null && candidate.getDirection() != 255) {
                return true;
            }
        }
        return false;
    }


    protected double calculateStartEntranceCost(CellEntrance entrance) {
        double cost = 0;
        // The first entrance of a path has no predecessor and costs nothing. Otherwise up to two
        // units can add up, one for a blocking node and one for a distance violation.
        if (penaltyEnabled && entrance.getPreviousEntrance() != null) {
            if (containsBlockingNode(entrance.getCell())) {
                cost += nodeEdgePenalty;
            }
            if (violatesNodeDistance(entrance.getPreviousEntrance(), entrance.getCell(), entrance.getEnterInterval())) {
                cost += nodeEdgePenalty;
            }
        }
        return cost;
    }

    /**
     * Only the first nearby non-group node other than source and target decides. The cell blocks
     * when that node neither holds one of the edge's port candidates nor is related to the target.
     * A cell with no such node never blocks.
     */
    private boolean containsBlockingNode(PartitionCell cell) {
        List nodesForDistance = getNodesForDistance(cell, false);
        Node firstNode = null;
        for (Iterator it = nodesForDistance.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            if (!grouping.isGroupNode(node) && node != sourceNode && node != targetNode) {
                firstNode = node;
                break;
            }
        }
        if (firstNode != null) {
            if (containsPortCandidate(firstNode) || isWithinPenaltyDistance(firstNode)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    void calculateIntervalCosts(final CellEntrance enterEntrance, final PartitionCell exitCell, final OrthogonalInterval[] exitIntervals, final EdgeCellInfo[] infos, final double[] penalty, final double[] distances) {
        double cost = 0d;

        // edges with directed port candidates use the inherited cost calculation
        if (hasPorts) {
            super.calculateIntervalCosts(enterEntrance, exitCell, exitIntervals, infos, penalty, distances);
            return;
        }

        if (penaltyEnabled) {
            // A null interval is passed, so the port candidate check inside violatesNodeDistance
            // is skipped and one result applies to every exit interval alike.
            if (violatesNodeDistance(enterEntrance, exitCell, null)) {
                cost += nodeEdgePenalty;
            }
        }

        if (cost > 0) {
            // The penalty array is overwritten only when a violation was found; otherwise its
            // entries stay as the caller set them. The infos and distances arrays are not read
            // here.
            Arrays.fill(penalty, cost);
        }
        logCost("punish minimal node to edge distance", cost, false);
    }


    protected double calculateCosts(CellEntrance enterEntrance, PartitionCell exitCell, OrthogonalInterval exitInterval, EdgeCellInfo info, double searchDistance) {
        double cost = 0;
        // Here the concrete exit interval is passed, so entering a target-related node outside the
        // port candidates is also penalized.
        if (penaltyEnabled && violatesNodeDistance(enterEntrance, exitCell, exitInterval)) {
            cost += nodeEdgePenalty;
        }

        logCost("punish minimal node to edge distance", cost, false);
        return cost;
    }

    /**
     * Checks run in order and the first decisive one wins. A cell that is both a trivial start and
     * a trivial end, or from which the target is reachable, never violates. Next, the first node
     * near the entered cell that the source cell does not list is examined. It is ignored if it is
     * a neighbor node and violates if it is unrelated to the target without a port candidate.
     * Given an interval, it also violates when it is related but the interval holds no port
     * candidate. Finally, a node left behind is checked.
     */
    private boolean violatesNodeDistance(CellEntrance possiblePathStart, PartitionCell targetCell, OrthogonalInterval path) {
        if (getContext().getPathClassifier().isTrivialPathStart(targetCell)) {
            if (getContext().getPathClassifier().isTrivialPathEnd(targetCell)) {
                return false;
            }
        }
        if (getContext().getPathClassifier().isTargetReachable(targetCell)) {
            return false;
        }

        PartitionCell sourceCell = possiblePathStart.getCell();
        List cellNodes = getCellNodes(sourceCell);
        List forSourceNodes = getNodesForDistance(sourceCell, false);
        List forTargetNodes = getNodesForDistance(targetCell, false);

        Node relatedNode = findNearbyNode(forSourceNodes, forTargetNodes, cellNodes);
        if (relatedNode != null && getContext().getPathClassifier().isNeighborNode(relatedNode)) {
            return false;
        }
        if (relatedNode != null && !isWithinPenaltyDistance(relatedNode) && !containsPortCandidate(relatedNode)) {
            return true; // entering an unrelated node
        }
        if (relatedNode != null && isWithinPenaltyDistance(relatedNode) && path != null && !portCandidates.hasCandidateIn(path, false)) {
            return true; // entering a related node without using the port candidates
        }
        // This time the search runs the other way, for a node near the start cell that is neither
        // near the entered cell nor inside it, that is, a node the path would leave behind.
        Node unrelatedNode = findUnrelatedNode(forSourceNodes, forTargetNodes, getCellNodes(targetCell));
        if (unrelatedNode != null) {
            if (isWithinPenaltyDistance(unrelatedNode) || containsPortCandidate(unrelatedNode)) {
                // a node left behind is related to the target or holds a port candidate;
                // this only counts once the path has left the source and target area
                return !isEndpointOnlyPath(possiblePathStart);
            }
        }
        return false;
    }

    /**
     * Returns whether all cells on the path leading to the given entrance belong to the source or all belong to the
     * target.
     */
    private boolean isEndpointOnlyPath(CellEntrance start) {
        boolean isSource = true;
        boolean isTarget = true;
        PathSearchContext context = getContext();
        // Walks back through previous entrances and stops once both flags are false. A cell counts
        // for the source if the context marks it as a source cell or if the source node, group
        // nodes included, is listed near it. Example: walking back over cells X, S, S clears both
        // flags at X, so the method returns false.
        for (CellEntrance enter = start; (isSource || isTarget) && enter != null; enter = enter.getPreviousEntrance()) {
            PartitionCell enterCell = enter.getCell();
            isSource &= context.isSourceCell(enterCell) || getNodesForDistance(enterCell, true).contains(sourceNode);
            isTarget &= context.isTargetCell(enterCell) || getNodesForDistance(enterCell, true).contains(targetNode);
        }
        return isSource || isTarget;
    }

    /**
     * Being related means the node's grown bounds fully contain the combined target cell bounds; a
     * mere overlap does not count.
     */
    private boolean isWithinPenaltyDistance(Node node) {
        return containsInExpandedBounds(targetBounds, node);
    }

    private boolean containsPortCandidate(Node node) {
        // A node holds a candidate when the candidate's location lies within the node's plain
        // bounds, without any distance or halo margin.
        List candidateList = portCandidates.getCandidates(false);
        if (!candidateList.isEmpty()) {
            YRectangle bounds = getConfiguration().getGraph().getRectangle(node);
            for (Iterator iterator = candidateList.iterator(); iterator.hasNext();) {
                PortCandidate candidate = (PortCandidate) iterator.next();
                if (bounds.contains(portCandidates.getLocation(candidate, false))) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean containsInExpandedBounds(YRectangle rectangle, Node givenNode) {
        double distance = getConfiguration().getEdgeRouter().getMinimalNodeToEdgeDistance();
        YRectangle nodeRect = getConfiguration().getGraph().getRectangle(givenNode);
        NodeHalo halo = NodeHalo.getHalo(getConfiguration().getGraph(), givenNode);
        // The bounds grow the same way as the node obstacles: distance 5 and a zero halo turn a 20
        // by 20 node at (0,0) into (-5,-5,30,30).
        YRectangle expanded = new YRectangle(
                nodeRect.getX() - distance - halo.left,
                nodeRect.getY() - distance - halo.top,
                nodeRect.getWidth() + 2 * distance + halo.left + halo.right,
                nodeRect.getHeight() + 2 * distance + halo.top + halo.bottom);
        return expanded.contains(rectangle);
    }

    /**
     * Returns the first non-group node of nearbyNodes that ownNodes does not list. A candidate
     * that lies inside the cell, that is, in sourceNodes, is skipped unless that cell also holds
     * the edge's source node and nearbyNodes has more than one entry. Example: nearbyNodes [A],
     * with A inside a cell lacking the source, gives null.
     */
    private Node findNearbyNode(List ownNodes, List nearbyNodes, List sourceNodes) {
        for (Iterator nearby = nearbyNodes.iterator(); nearby.hasNext();) {
            Node nearbyNode = (Node) nearby.next();
            if (!grouping.isGroupNode(nearbyNode) &&
                    ownNodes.contains(nearbyNode) == false) {
                if (sourceNodes.contains(nearbyNode)) {
                    if (!(sourceNodes.contains(sourceNode) && nearbyNodes.size() > 1)) {
                        continue;
                    }
                }
                return nearbyNode;
            }
        }
        return null;
    }

    /**
     * Returns the first non-group node of ownNodes that appears neither in nearbyNodes nor in
     * targetCellNodes, or null if there is none.
     */
    private Node findUnrelatedNode(List ownNodes, List nearbyNodes, List targetCellNodes) {
        for (Iterator own = ownNodes.iterator(); own.hasNext();) {
            Node ownNode = (Node) own.next();
            if (!grouping.isGroupNode(ownNode) &&
                    nearbyNodes.contains(ownNode) == false &&
                    targetCellNodes.contains(ownNode) == false) {
                return ownNode;
            }
        }
        return null;
    }

    private List getNodesForDistance(PartitionCell cell, boolean withGroups) {
        // Every finalized cell carries this list. Filtering builds a new list, so the stored one
        // is never changed.
        List nodes = (List) cell.getData(PartitionCellKeys.NODES_IN_NODE_TO_EDGE_DISTANCE_KEY);
        if (!withGroups) {
            ArrayList filtered = new ArrayList();
            for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                Node node = (Node) iterator.next();
                if (!grouping.isGroupNode(node)) {
                    filtered.add(node);
                }
            }
            nodes = filtered;
        }
        return nodes;
    }

    private List getCellNodes(PartitionCell cell) {
        // These are the nodes lying inside the cell, which callers use to tell contained nodes
        // apart from nearby ones.
        return (List) cell.getData(PartitionCellKeys.NODES_KEY);
    }
}
