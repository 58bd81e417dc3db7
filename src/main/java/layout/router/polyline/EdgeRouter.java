package layout.router.polyline;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.YList;
import y.geom.LineSegment;
import y.layout.LayoutGraph;
import y.layout.Layouter;
import y.util.DataProviderAdapter;

/**
 * Routes edges as orthogonal polylines around the nodes. The plane is cut into cells along all
 * obstacle borders, {@link PolylineRouter} probes each edge's way, an A* search finds the cheapest
 * cell path, segments sharing a channel are spread evenly, and a {@link SelfCrossingRemovalStage}
 * around the routing core removes self-crossings. Self-loops are not routed, but their
 * self-crossings are removed too.
 */
public class EdgeRouter implements Layouter {
  private static final double EPSILON = 1e-6;
  private byte sphereOfAction;
  private Object selectedEdgesDpKey = SELECTED_EDGES;
  private double minimalNodeToEdgeDistance = 10;
  private final EdgeLayoutDescriptor defaultEdgeLayoutDescriptor = new EdgeLayoutDescriptor();
  private GraphPartition partition;
  /** Where the path search trace goes; null (the default) switches tracing off. */
  PrintStream trace;

  /** Creates a router for all edges. */
  public EdgeRouter() {
  }

  /** Returns the key of the provider that marks the edges to route when the sphere of action is 2. */
  public Object getSelectedEdgesDpKey() {
    return selectedEdgesDpKey;
  }

  /** Sets the key of the provider that marks the edges to route when the sphere of action is 2. */
  public void setSelectedEdgesDpKey(Object key) {
    selectedEdgesDpKey = key;
  }

  /** Sets which edges are routed: 0 all, 2 those marked by the selected-edges provider. */
  public void setSphereOfAction(byte sphere) {
    sphereOfAction = sphere;
  }

  /** Returns the distance routes should keep from nodes. */
  double getMinimalNodeToEdgeDistance() {
    return minimalNodeToEdgeDistance;
  }

  /** Sets the distance routes should keep from nodes; coming closer costs a penalty. */
  public void setMinimalNodeToEdgeDistance(double distance) {
    minimalNodeToEdgeDistance = distance;
  }

  /** Returns the descriptor of edges without their own. */
  public EdgeLayoutDescriptor getDefaultEdgeLayoutDescriptor() {
    return defaultEdgeLayoutDescriptor;
  }

  /** Returns the partition of the current (or last) run. */
  GraphPartition getPartition() {
    return partition;
  }

  /** Whether the segment is vertical. */
  static boolean isVertical(LineSegment segment) {
    return Math.abs(segment.getDeltaX()) < EPSILON;
  }

  /** Whether the segment is horizontal. */
  static boolean isHorizontal(LineSegment segment) {
    return Math.abs(segment.getDeltaY()) < EPSILON;
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /**
   * Routes the edges of the sphere of action. Meanwhile the self-crossing stage finds the other
   * edges in its ignored-edges provider and, unless given, the default descriptor in its
   * descriptor provider.
   */
  public void doLayout(LayoutGraph graph) {
    final DataProvider selected = graph.getDataProvider(selectedEdgesDpKey);
    final YList edges = new YList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (sphereOfAction != 2 || selected != null && selected.getBool(ec.edge())) edges.add(ec.edge());
    }
    DataProvider oldIgnored = graph.getDataProvider(SelfCrossingRemovalStage.IGNORED_EDGES_DPKEY);
    DataProvider oldDescriptors = graph.getDataProvider(SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY);
    graph.addDataProvider(SelfCrossingRemovalStage.IGNORED_EDGES_DPKEY, new DataProviderAdapter() {
      public boolean getBool(Object edge) {
        return !edges.contains(edge);
      }
    });
    if (oldDescriptors == null) {
      graph.addDataProvider(SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY, new DataProviderAdapter() {
        public Object get(Object edge) {
          return defaultEdgeLayoutDescriptor;
        }
      });
    }
    SelfCrossingRemovalStage stage = new SelfCrossingRemovalStage(true);
    stage.setCoreLayouter(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        route(graph, edges);
      }
    });
    try {
      stage.doLayout(graph);
    } finally {
      restore(graph, SelfCrossingRemovalStage.IGNORED_EDGES_DPKEY, oldIgnored);
      restore(graph, SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY, oldDescriptors);
    }
  }

  private static void restore(LayoutGraph graph, Object key, DataProvider old) {
    if (old == null) graph.removeDataProvider(key);
    else graph.addDataProvider(key, old);
  }

  private void route(LayoutGraph graph, List edges) {
    PathSearchConfiguration configuration = new PathSearchConfiguration(graph, this);
    partition = new GraphPartition(configuration, Arrays.asList(new Object[] {
        new NodeObstacleExtension(), new NodeLabelObstacles(), new EdgeLabelObstacles()}));
    PathSearch search = new PathSearch(Arrays.asList(new Object[] {
        new NodeCrossingPenaltyExtension(), new NodeToEdgeDistancePenalty()}));
    search.trace = trace;
    search.initialize(configuration);
    PolylineRouter polylineRouter = new PolylineRouter(configuration);
    PathSearchContext context = new PathSearchContext(configuration, partition, search);
    PathSearchResult result = new PathSearchResult();
    for (int i = 0; i < edges.size(); i++) {
      Edge edge = (Edge) edges.get(i);
      if (edge.isSelfLoop()) continue;
      context.setCurrentEdge(edge);
      List cells = null;
      if (!context.isDone()) {
        polylineRouter.route(context);
        cells = search.findPath(context, partition);
      }
      if (cells != null) {
        result.setEdgeInfo(edge, new EdgeInfo(graph, edge, cells));
      } else {
        YList path = new YList();
        path.add(graph.getCenter(edge.source()));
        path.add(graph.getCenter(edge.target()));
        graph.setPath(edge, path);
      }
    }
    search.cleanup();
    result.distributeSegments();
    result.writePaths(graph, configuration);
  }
}
