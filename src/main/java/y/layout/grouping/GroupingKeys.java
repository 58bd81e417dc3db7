package y.layout.grouping;

/**
 * Data provider keys that describe the grouping of a graph.
 */
public interface GroupingKeys {
  /** Key of the node provider whose <code>getBool</code> tells whether a node is a group node. */
  Object GROUP_DPKEY = "y.layout.grouping.GroupingKeys.GROUP_DPKEY";
  /** Key of the node provider that gives each node its id. */
  Object NODE_ID_DPKEY = "y.layout.grouping.GroupingKeys.NODE_ID_DPKEY";
  /** Key of the node provider that gives each node the id of its parent group node, or null. */
  Object PARENT_NODE_ID_DPKEY = "y.layout.grouping.GroupingKeys.PARENT_NODE_ID_DPKEY";
}
