package y.layout.grouping;

import y.base.DataProvider;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * The grouping of a graph, read from its {@link GroupingKeys} providers.
 */
public class Grouping {
  private final DataProvider groups;

  /** Reads the grouping of the graph. */
  public Grouping(LayoutGraph graph) {
    groups = graph.getDataProvider(GroupingKeys.GROUP_DPKEY);
  }

  /** Returns whether the node is a group node. */
  public boolean isGroupNode(Node node) {
    return groups != null && groups.getBool(node);
  }
}
