package y.layout.router;

import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Routes edges orthogonally in two steps: a path finder strategy gives each edge an orthogonal
 * route, then an edge distribution strategy spreads the segments that share a channel.
 */
public class ChannelEdgeRouter implements Layouter {
  private Layouter pathFinderStrategy = new OrthogonalShortestPathPathFinder();
  private final Layouter edgeDistributionStrategy = new OrthogonalSegmentDistributionStage();

  /** Returns the strategy that finds the routes (an {@link OrthogonalShortestPathPathFinder} by default). */
  public Layouter getPathFinderStrategy() {
    return pathFinderStrategy;
  }

  /** Sets the strategy that finds the routes, e.g. an {@link OrthogonalPatternEdgeRouter}. */
  public void setPathFinderStrategy(Layouter pathFinderStrategy) {
    this.pathFinderStrategy = pathFinderStrategy;
  }

  /** Returns the strategy that distributes the segments (an {@link OrthogonalSegmentDistributionStage}). */
  public Layouter getEdgeDistributionStrategy() {
    return edgeDistributionStrategy;
  }

  public boolean canLayout(LayoutGraph graph) {
    return pathFinderStrategy.canLayout(graph) && edgeDistributionStrategy.canLayout(graph);
  }

  /** Runs the path finder, then the edge distribution. */
  public void doLayout(LayoutGraph graph) {
    pathFinderStrategy.doLayout(graph);
    edgeDistributionStrategy.doLayout(graph);
  }

  /**
   * Routes the edges marked by the selected-edges provider (all edges when there is none) along
   * orthogonal shortest paths, honouring source and target port constraints; it shares
   * {@link OrthogonalEdgeRouter}'s search.
   */
  public static class OrthogonalShortestPathPathFinder implements Layouter {
    private byte routingStyle;
    private double centerToSpaceRatio;
    private Object selectedEdgesDpKey = SELECTED_EDGES;

    /** Sets the routing style: 0 (default) shortest routes, 1 routes with few bends. */
    public void setRoutingStyle(byte routingStyle) {
      if (routingStyle != 0 && routingStyle != 1) {
        throw new IllegalArgumentException("Unknown routing style: " + routingStyle);
      }
      this.routingStyle = routingStyle;
    }

    /**
     * Sets where routes run through a free gap between nodes: 0 (default) at the minimal distance
     * beside the nodes, leaving space for other edges; 1 in the centre of the gap.
     */
    public void setCenterToSpaceRatio(double centerToSpaceRatio) {
      this.centerToSpaceRatio = centerToSpaceRatio;
    }

    /** Sets the key of the provider that marks the edges to route. */
    public void setSelectedEdgesDpKey(Object selectedEdgesDpKey) {
      this.selectedEdgesDpKey = selectedEdgesDpKey;
    }

    public boolean canLayout(LayoutGraph graph) {
      return true;
    }

    /** Routes the marked edges (all edges without a provider). */
    public void doLayout(LayoutGraph graph) {
      OrthogonalEdgeRouter.route(graph,
          OrthogonalEdgeRouter.affectedEdges(graph, graph.getDataProvider(selectedEdgesDpKey)),
          routingStyle == 1 ? 5 * OrthogonalEdgeRouter.UNIT : 1, 1, centerToSpaceRatio);
    }
  }
}
