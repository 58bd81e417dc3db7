package y.layout.grouping;

import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.base.Node;
import y.base.NodeCursor;
import y.layout.LayoutGraph;

/**
 * The grouping of a graph, read from its {@link GroupingKeys} providers. A node's parent is the
 * node whose id (<code>NODE_ID_DPKEY</code>) equals the node's parent id
 * (<code>PARENT_NODE_ID_DPKEY</code>); nodes without one are on the top level.
 */
public class Grouping {
  private final DataProvider groups;
  /** The parent of each node that has one. */
  private final Map parents = new HashMap();

  /** Reads the grouping of the graph. */
  public Grouping(LayoutGraph graph) {
    groups = graph.getDataProvider(GroupingKeys.GROUP_DPKEY);
    DataProvider ids = graph.getDataProvider(GroupingKeys.NODE_ID_DPKEY);
    DataProvider parentIds = graph.getDataProvider(GroupingKeys.PARENT_NODE_ID_DPKEY);
    if (ids == null || parentIds == null) {
      return;
    }
    Map byId = new HashMap();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (ids.get(nc.node()) != null) {
        byId.put(ids.get(nc.node()), nc.node());
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Object parentId = parentIds.get(nc.node());
      Object parent = parentId == null ? null : byId.get(parentId);
      if (parent != null && parent != nc.node()) {
        parents.put(nc.node(), parent);
      }
    }
  }

  /** Returns whether the node is a group node. */
  public boolean isGroupNode(Node node) {
    return groups != null && groups.getBool(node);
  }

  /** Returns whether some node has this node as its parent. */
  public boolean hasChildren(Node node) {
    return parents.containsValue(node);
  }

  /** Returns the node's parent, or null for a node on the top level. */
  public Node getParent(Node node) {
    return (Node) parents.get(node);
  }

  /**
   * Returns the deepest node that contains both nodes (no node contains itself), or null if only
   * the top level does.
   */
  public Node getNearestCommonAncestor(Node a, Node b) {
    Node p = getParent(a);
    while (p != null && getRepresentative(b, p) == null) {
      p = getParent(p);
    }
    return p;
  }

  /**
   * Returns the child of <code>group</code> that is <code>node</code> or contains it, or null if
   * <code>node</code> does not lie inside <code>group</code>.
   */
  public Node getRepresentative(Node node, Node group) {
    for (Node n = node; n != null; n = getParent(n)) {
      if (getParent(n) == group) {
        return n;
      }
    }
    return null;
  }
}
