package y.layout.grouping;

/**
 * Data provider keys that describe the grouping of a graph.
 */
public interface GroupingKeys {
  /** Key of the node provider whose <code>getBool</code> tells whether a node is a group node. */
  Object GROUP_DPKEY = "y.layout.grouping.GroupingKeys.GROUP_DPKEY";
}
