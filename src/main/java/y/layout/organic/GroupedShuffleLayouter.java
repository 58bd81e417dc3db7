package y.layout.organic;

import java.awt.geom.Rectangle2D;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.layout.grouping.Grouping;
import y.util.GraphHider;

/**
 * Runs a core layouter on a grouped graph level by level, bottom-up: first on the children of
 * each innermost group node, which is then fitted around its children, up to the top level.
 * Whenever a group node moves, its content moves with it. On a graph without grouping the core
 * runs once on the whole graph.
 */
public class GroupedShuffleLayouter implements Layouter {
  /** Space between a group node's border and its children. */
  private static final double INSET = 10;

  private final Layouter core;

  /** Creates a layouter that runs the given core on each level of the grouping. */
  public GroupedShuffleLayouter(Layouter core) {
    this.core = core;
  }

  /** Returns whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return core.canLayout(graph);
  }

  /** Lays out the levels bottom-up, the top level last. */
  public void doLayout(LayoutGraph graph) {
    layoutContent(graph, new Grouping(graph), null);
  }

  /** Lays out the content of the group node (or of the top level for null). */
  private void layoutContent(LayoutGraph graph, Grouping grouping, Node group) {
    NodeList children = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (grouping.getParent(nc.node()) == group) {
        children.add(nc.node());
      }
    }
    for (NodeCursor nc = children.nodes(); nc.ok(); nc.next()) {
      if (grouping.hasChildren(nc.node())) {
        layoutContent(graph, grouping, nc.node());
      }
    }
    double[] before = new double[2 * children.size()];
    int i = 0;
    for (NodeCursor nc = children.nodes(); nc.ok(); nc.next(), i += 2) {
      before[i] = graph.getX(nc.node());
      before[i + 1] = graph.getY(nc.node());
    }
    GraphHider hider = new GraphHider(graph);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!children.contains(nc.node())) {
        hider.hide(nc.node());
      }
    }
    try {
      core.doLayout(graph);
    } finally {
      hider.unhideAll();
    }
    i = 0;
    for (NodeCursor nc = children.nodes(); nc.ok(); nc.next(), i += 2) {
      Node child = nc.node();
      if (grouping.hasChildren(child)) {
        LayoutTool.moveSubgraph(graph, descendants(graph, grouping, child).nodes(),
            graph.getX(child) - before[i], graph.getY(child) - before[i + 1]);
      }
    }
    if (group != null) {
      Rectangle2D box = LayoutTool.getBoundingBox(graph, children.nodes());
      graph.setLocation(group, box.getX() - INSET, box.getY() - INSET);
      graph.setSize(group, box.getWidth() + 2 * INSET, box.getHeight() + 2 * INSET);
    }
  }

  private static NodeList descendants(LayoutGraph graph, Grouping grouping, Node group) {
    NodeList result = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (grouping.getRepresentative(nc.node(), group) != null) {
        result.add(nc.node());
      }
    }
    return result;
  }
}
