/*
 * Turns each node that is not ignored into a partition obstacle, sized as the node's bounds grown
 * by the router's minimal node-to-edge distance plus the node's halo. Later, as each cell is
 * finalized, it records which of those nodes reach into the cell without lying inside it.
 * preparePartition must run first so the obstacles exist. onCellFinalized reads them back from the
 * partition and stores the result under NODES_IN_NODE_TO_EDGE_DISTANCE_KEY.
 */
package layout.router.polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.NodeHalo;

/**
 * Graph partition extension that adds obstacles around nodes and stores the nearby nodes of each cell.
 */
class NodeObstacleExtension extends GraphPartitionExtensionAdapter {

    public void preparePartition(PathSearchConfiguration configuration, GraphPartition partition) {
        super.preparePartition(configuration, partition);

        final LayoutGraph graph = configuration.getGraph();

        final double minimalNodeToEdgeDistance = configuration.getEdgeRouter().getMinimalNodeToEdgeDistance();
        // With a zero distance and no halos anywhere, no obstacle is created at all.
        if (minimalNodeToEdgeDistance > 0 || NodeHalo.hasHalos(graph)) {
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                final Node node = nc.node();
                if (!configuration.getNodeFilter().isIgnored(node)) {
                    final YRectangle bbox = graph.getRectangle(node);
                    final NodeHalo halo = NodeHalo.getHalo(graph, node);
                    // This test is per node: when the distance is zero, only nodes whose own halo
                    // is not zero get an obstacle.
                    if (minimalNodeToEdgeDistance > 0 || !NodeHalo.ZERO_HALO.equals(halo)) {
                        // Worked example: bounds (10,20,30,40), distance 5, halo left 2, top 3,
                        // right 4, bottom 1 give x 3, y 12, width 30+10+6 = 46, height 40+10+4 =
                        // 54.
                        final YRectangle obstacleBox = new YRectangle(
                                bbox.getX() - minimalNodeToEdgeDistance - halo.left,
                                bbox.getY() - minimalNodeToEdgeDistance - halo.top,
                                bbox.getWidth() + 2 * minimalNodeToEdgeDistance + halo.left + halo.right,
                                bbox.getHeight() + 2 * minimalNodeToEdgeDistance + halo.top + halo.bottom);
                        // The NodeObstacleData marker lets onCellFinalized tell these obstacles
                        // apart from obstacles that carry other data.
                        getGraphPartition().createObstacle(obstacleBox, new NodeObstacleData(node));
                    }
                }
            }
        }
    }

    public void onCellFinalized(PartitionCell cell) {
        final List obstacles = getGraphPartition().getObstacles(cell);
        final List nodesInCell = getGraphPartition().getNodes(cell);
        final List nodesInDistance = new ArrayList();
        for (Iterator it = obstacles.iterator(); it.hasNext();) {
            Obstacle obstacle = (Obstacle) it.next();
            if (obstacle.getData() instanceof NodeObstacleData) {
                final Node node = ((NodeObstacleData) obstacle.getData()).node;
                // Nodes contained in the cell are excluded, so the list holds only nodes that
                // reach the cell through their obstacle. The list is stored even when empty.
                if (!nodesInCell.contains(node)) {
                    nodesInDistance.add(node);
                }
            }
        }
        cell.putData(PartitionCellKeys.NODES_IN_NODE_TO_EDGE_DISTANCE_KEY, nodesInDistance);
    }

    /**
     * Utility class to store node obstacle data.
     */
    private static class NodeObstacleData {
        private final Node node;

        private NodeObstacleData(Node node) {
            this.node = node;
        }
    }
}
