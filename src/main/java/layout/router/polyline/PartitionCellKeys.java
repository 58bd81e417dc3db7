package layout.router.polyline;

/**
 * Keys of the data stored in {@link PartitionCell}s.
 */
interface PartitionCellKeys {
  /** The list of nodes whose boxes cover the cell. */
  Object NODES_KEY = "PartitionCellKeys.NODES_KEY";
  /** The list of nodes whose node-to-edge distance areas reach into the cell (not covering it). */
  Object NODES_IN_NODE_TO_EDGE_DISTANCE_KEY = "PartitionCellKeys.NODES_IN_NODE_TO_EDGE_DISTANCE_KEY";
}
