package layout.router.polyline;

import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.base.Edge;
import y.layout.LayoutGraph;
import y.layout.grouping.Grouping;

/**
 * What a routing run works with: the graph, the router, the grouping, the node filter, and per
 * edge its port candidates and layout descriptor.
 */
class PathSearchConfiguration {
  private final LayoutGraph graph;
  private final EdgeRouter router;
  private final Grouping grouping;
  private final NodeFilter nodeFilter;
  private final Map portCandidates = new HashMap();

  PathSearchConfiguration(LayoutGraph graph, EdgeRouter router) {
    this.graph = graph;
    this.router = router;
    this.grouping = new Grouping(graph);
    this.nodeFilter = new NodeFilter(graph, grouping);
  }

  /** Returns the router. */
  EdgeRouter getEdgeRouter() {
    return router;
  }

  /** Returns the graph. */
  LayoutGraph getGraph() {
    return graph;
  }

  /** Returns the grouping of the graph. */
  Grouping getGrouping() {
    return grouping;
  }

  /** Returns the node filter. */
  NodeFilter getNodeFilter() {
    return nodeFilter;
  }

  /** Returns the port candidates of the edge. */
  EdgePortCandidates getPortCandidates(Edge edge) {
    EdgePortCandidates candidates = (EdgePortCandidates) portCandidates.get(edge);
    if (candidates == null) {
      candidates = new EdgePortCandidates(graph, edge);
      portCandidates.put(edge, candidates);
    }
    return candidates;
  }

  /**
   * Returns the edge's descriptor from the {@link SelfCrossingRemovalStage#LAYOUT_DESCRIPTOR_DPKEY}
   * provider, or the router's default one.
   */
  EdgeLayoutDescriptor getEdgeLayoutDescriptor(Edge edge) {
    DataProvider dp = graph.getDataProvider(SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY);
    Object descriptor = dp == null ? null : dp.get(edge);
    return descriptor != null ? (EdgeLayoutDescriptor) descriptor : router.getDefaultEdgeLayoutDescriptor();
  }
}
