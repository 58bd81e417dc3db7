package y.layout;

import java.awt.Rectangle;

import y.algo.GraphConnectivity;
import y.algo.Groups;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeMap;
import y.layout.grouping.GroupingKeys;
import y.layout.router.ChannelEdgeRouter;
import y.layout.router.OrthogonalEdgeRouter;
import y.layout.router.OrthogonalPatternEdgeRouter;
import y.layout.router.OrthogonalSegmentDistributionStage;
import layout.router.polyline.EdgeRouter;
import y.util.DataProviderAdapter;
import y.util.GraphHider;

/**
 * A layout stage that assigns the nodes of a graph to partitions, lays out
 * and places the partitions and routes the edges in between.
 *
 * @see #setPartitionFinder(y.layout.PartitionLayouter.PartitionFinder) 
 * @see #setPartitionPlacer(y.layout.PartitionLayouter.PartitionPlacer) 
 * @see #setInterEdgeRouter(y.layout.PartitionLayouter.InterEdgeRouter) 
 */
public class PartitionLayouter extends AbstractLayoutStage {
  /**
   * The finder is mandatory and checked in doLayout. The placer and the router may stay null, and
   * their steps are then skipped.
   */
  PartitionFinder partitionFinder;
  PartitionPlacer partitionPlacer;
  InterEdgeRouter interEdgeRouter;
  
  /**
   * Overwritten, returns {@link #canLayoutCore}.
   */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /**
   * Order matters: partitions must be known before inter edges can be flagged, partitions are laid
   * out before they are placed, and inter edges are routed last so their routes see the final node
   * positions.
   */
  public void doLayout(LayoutGraph graph) {
    if(partitionFinder == null) {
      throw new IllegalStateException("PartitionFinder must not be null");
    }
    
    //placing the nodes into partitions
    NodeMap nodePartitions = graph.createNodeMap();
    partitionFinder.findPartitions(graph, nodePartitions);
    
    //finding inter edges (edges between the nodes of different partitions)
    EdgeMap interEdges = graph.createEdgeMap();
    // An edge is flagged as inter edge exactly when its end nodes carry different partition
    // indices. Edges inside a partition, including self-loops, get false.
    for(EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      interEdges.setBool(edge, 
          nodePartitions.getInt(edge.source()) != nodePartitions.getInt(edge.target()));
    }
    
    //laying out the partitions (ignoring the inter edges)
    if(getCoreLayouter() != null) {
      //first, let's hide the inter edges
      GraphHider hider = new GraphHider(graph);
      // Hiding the inter edges lets the core layouter treat the partitions apart. They are
      // unhidden right after so the later steps see the whole graph.
      hider.hide(new EdgeList(graph.edges(), interEdges));
      
      //layout the nodes and intra edges 
      getCoreLayouter().doLayout(graph);
      
      //restore the inter edges
      hider.unhideAll();
    }
    
    //arranges the partitions in the plane
    if(partitionPlacer != null) {
      partitionPlacer.placePartitions(graph, nodePartitions, interEdges);
    }
    
    //finally, let's route the inter edges
    if(interEdgeRouter != null) {
      interEdgeRouter.routeInterEdges(graph, nodePartitions, interEdges);
    }
    
    // Both maps are created by this method and released only here, after every strategy has used
    // them.
    graph.disposeEdgeMap(interEdges);
    graph.disposeNodeMap(nodePartitions);
  }

  /**
   * Returns the strategy for assigning the graph nodes to partitions.
   */
  public PartitionFinder getPartitionFinder() {
    return partitionFinder;
  }

  /**
   * Sets the strategy for assigning the graph nodes to partitions.
   */
  public void setPartitionFinder(PartitionFinder partitionFinder) {
    this.partitionFinder = partitionFinder;
  }

  /**
   * Returns the strategy for placing the partitions on the plane.
   */
  public PartitionPlacer getPartitionPlacer() {
    return partitionPlacer;
  }

  /**
   * Sets the strategy for placing the partitions on the plane.
   */
  public void setPartitionPlacer(
      PartitionPlacer partitionPlacer) {
    this.partitionPlacer = partitionPlacer;
  }

  /**
   * Returns the strategy for routing the inter edges between the nodes that
   * belong to different partitions.
   */
  public InterEdgeRouter getInterEdgeRouter() {
    return interEdgeRouter;
  }

  /**
   * Sets the strategy for routing the inter edges between the nodes that
   * belong to different partitions.
   */
  public void setInterEdgeRouter(InterEdgeRouter interEdgeRouter) {
    this.interEdgeRouter = interEdgeRouter;
  }

  /**
   * A strategy for assigning the graph nodes to partitions
   * based on edge-betweenness clustering.
   * @see y.algo.Groups#edgeBetweennessClustering
   */
  public static class EdgeBetweennessPartitionFinder implements PartitionFinder {
    /**
     * The defaults are 0 and Integer.MAX_VALUE, so an unconfigured finder puts no effective limit
     * on the cluster count.
     */
    int minimumPartitionCount;
    int maximumPartitionCount = Integer.MAX_VALUE;
    
    /**
     * Assigns the graph nodes to partitions
     * based on the edge-betweenness clustering algorithm.
     * @see y.algo.Groups#edgeBetweennessClustering
     */
    public void findPartitions(LayoutGraph graph, NodeMap partitions) {
      //allowing one additional partition for each additional
      //connected component
      int componentCount = GraphConnectivity.connectedComponents(graph).length;
      // Each extra connected component may add one cluster, e.g. a maximum of 3 with 4 components
      // allows 6.
      int maximumClusterCount = maximumPartitionCount;
      if(componentCount > 1) {
        maximumClusterCount += componentCount - 1;
        // With the default maximum of Integer.MAX_VALUE, any extra component overflows the sum to
        // a negative value. The plain maximum is used then.
        if(maximumClusterCount <= 0) { //handling wrapping of int
          maximumClusterCount = maximumPartitionCount;
        }
      }
        
      // The minimum is capped at the node count, e.g. a minimum of 5 on a 3-node graph is passed
      // as 3.
      Groups.edgeBetweennessClustering(
          graph, partitions, //graph and output parameters
          false,
          Math.min(minimumPartitionCount, graph.nodeCount()), //minimum of node count and the minimum cluster count specification
          maximumClusterCount, //maximum cluster count specification
          null
          );
    }

    /**
     * Returns the maximum number of partitions the nodes must belong to.
     */
    public int getMaximumPartitionCount() {
      return maximumPartitionCount;
    }

    /**
     * Specifies the maximum number of partitions which the nodes must belong to.
     */
    public void setMaximumPartitionCount(int maximumPartitionCount) {
      // Only the sign is validated; a minimum above the maximum is not rejected here.
      if(maximumPartitionCount < 0)
        throw new IllegalArgumentException(
            "Negative maximum partition count: " + maximumPartitionCount);
      this.maximumPartitionCount = maximumPartitionCount;
    }

    /**
     * Returns the minimum number of partitions the nodes must belong to.
     */
    public int getMinimumPartitionCount() {
      return minimumPartitionCount;
    }

    /**
     * Specifies the minimum number of partitions which the nodes must belong to.
     * The minimum number of partitions is limited by the number of nodes.
     */
    public void setMinimumPartitionCount(int minimumPartitionCount) {
      if(minimumPartitionCount < 0)
        throw new IllegalArgumentException(
            "Negative minimum partition count: " + minimumPartitionCount);
      this.minimumPartitionCount = minimumPartitionCount;
    }
  }

  /**
   * A strategy for arranging the partitions on the plane.
   * This implementation applies the connected component layout.
   * In order to split the graph into the 
   * connected components, inter edges are (temporarily) hidden.
   * @see y.layout.ComponentLayouter
   */
  public static class ComponentPartitionPlacer implements PartitionPlacer {
    /**
     * The style byte is set in the constructor, so a layouter passed to the setter does not get
     * that setting.
     */
    ComponentLayouter componentLayouter = new ComponentLayouter();
    
    public ComponentPartitionPlacer() {
      componentLayouter.setStyle(ComponentLayouter.STYLE_ROWS);
    }
    
    /**
     * Arranges the partitions on the plane using the components layout.
     * Inter edges are hidden during the layout operation so the nodes
     * which belong to various partitions will be arranged as if in
     * different connected components.
     */
    public void placePartitions(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges) {
      GraphHider hider = new GraphHider(graph);
      // Nodes linked only through inter edges then fall into separate components, so each
      // partition is arranged as one or more components of its own.
      hider.hide(new EdgeList(graph.edges(), interEdges));
      componentLayouter.doLayout(graph);
      // Unhiding restores the inter edges for the router that runs next.
      hider.unhideAll();
    }

    /**
     * Returns the worker instance (layout algorithm).
     */
    public ComponentLayouter getComponentLayouter() {
      return componentLayouter;
    }

    /**
     * Specifies the worker instance (layout algorithm).
     */
    public void setComponentLayouter(ComponentLayouter componentLayouter) {
      this.componentLayouter = componentLayouter;
    }
  }
  
  /**
   * A strategy for assigning the graph nodes to partitions
   */
  public static interface PartitionFinder {
    /**
     * Places the nodes of the input graph to different partitions.
     * @param graph the input graph
     * @param partitions a nodemap for accepting the node partition indices
     */
    public void findPartitions(LayoutGraph graph, NodeMap partitions);
  }
  
  /**
   * A strategy for placing the partitions on the plane.
   */
  public static interface PartitionPlacer {
    /**
     * Arranges the partitions on the plane; ignoring the inter edges.
     * @param graph the graph instance, where the partitions were assigned
     * @param nodePartitions the nodemap with the node partition indices
     * @param interEdges the dataprovider with edge booleans (true means inter edge)
     */
    public void placePartitions(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges);
  }
  
  /**
   * A strategy for placing the inter edges on the plane.
   * The layout of the nodes is assumed to be established
   * before the inter edges are routed.
   */
  public static interface InterEdgeRouter {
    /**
     * Arranges the inter edges.
     * @param graph the graph instance, where the partitions were assigned
     * @param nodePartitions the nodemap with the node partition indices
     * @param interEdges the dataprovider with edge booleans (true means inter edge)
     */
    public void routeInterEdges(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges);
  }
  
  /**
   * A strategy for routing the inter edges between the nodes that
   * belong to different partitions in orthogonal routing style.
   * Only the inter edges are routed.
   */
  public static class OrthogonalInterEdgeRouter implements InterEdgeRouter {
    OrthogonalEdgeRouter orthogonalEdgeRouter = new OrthogonalEdgeRouter();
    
    public OrthogonalInterEdgeRouter() {
      // A crossing cost of 0.0 means crossings are not penalised when routes are searched.
      orthogonalEdgeRouter.setCrossingCost(0.0);
    }
    
    public Object getSelectedEdgesDpKey() {
      return orthogonalEdgeRouter.getSelectedEdgesDpKey();
    }

    public void setSelectedEdgesDpKey(Object selectedEdgesDpKey) {
      orthogonalEdgeRouter.setSelectedEdgesDpKey(selectedEdgesDpKey);
    }
    
    /**
     * routes the inter edges between the nodes that
     * belong to different partitions.
     * The routing is done without rerouting the 
     * non-inter edges.
     */
    public void routeInterEdges(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges) {
      // Any provider already bound to the wrapped router's key is saved here and put back after
      // routing.
      Object dpKey = getSelectedEdgesDpKey();
      DataProvider oldSelectedEdges = graph.getDataProvider(dpKey);
      
      graph.addDataProvider(dpKey, interEdges);
      orthogonalEdgeRouter.setSelectedEdgesDpKey(dpKey);
      // The sphere of action is set on every call, overriding whatever was configured on the
      // wrapped router.
      orthogonalEdgeRouter.setSphereOfAction((byte) 2);
      
      orthogonalEdgeRouter.doLayout(graph);
      
      // If no provider was bound before, the key stays unbound after routing.
      graph.removeDataProvider(dpKey);
      if(oldSelectedEdges != null) {
        graph.addDataProvider(dpKey, oldSelectedEdges);
      }
    }

    /**
     * Returns the core layout algorithm
     * that this stage uses to route the inter edges.
     */
    public OrthogonalEdgeRouter getOrthogonalEdgeRouter() {
      return orthogonalEdgeRouter;
    }

    /**
     * Sets the core layout algorithm
     * that this stage uses to route the inter edges.
     */
    public void setOrthogonalEdgeRouter(OrthogonalEdgeRouter orthogonalEdgeRouter) {
      this.orthogonalEdgeRouter = orthogonalEdgeRouter;
    }
  }
  
  /**
   * A strategy for routing the inter edges between the nodes that
   * belong to different partitions. It is linear (polyline) routing style
   * that allows some edge bends. If only inter edges are to be routed,
   * the non-inter edges are not rerouted.
   */
  public static class PolylineInterEdgeRouter implements InterEdgeRouter {
    EdgeRouter edgeRouter = new EdgeRouter();
    
    public Object getSelectedEdgesDpKey() {
      return edgeRouter.getSelectedEdgesDpKey();
    }

    public void setSelectedEdgesDpKey(Object selectedEdgesDpKey) {
      edgeRouter.setSelectedEdgesDpKey(selectedEdgesDpKey);
    }
    
    /**
     * Defaults to false, in which case all edges are rerouted, not only the inter edges.
     */
    private boolean routeInterEdgesOnly;
    
    /**
     * returns whether or not the edges that are routed
     * by this edge router are all inter edges, that is, the
     * edges between the nodes of different partitions.
     * @see #setRouteInterEdgesOnly(boolean)
     */
    public boolean isRouteInterEdgesOnly() {
      return routeInterEdgesOnly;
    }
    
    /**
     * Specifies whether or not the edges that are routed
     * by this edge router are all inter edges, that is, the
     * edges between the nodes of different partitions.
     */
    public void setRouteInterEdgesOnly(boolean value) {
      routeInterEdgesOnly = value;
    }
    
    /**
     * routes the inter edges between the nodes that
     * belong to different partitions.
     * If only inter edges are to be routed, the
     * non-inter edges are not rerouted; otherwise all edges are routed.
     */
    public void routeInterEdges(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges) {
      Object dpKey = getSelectedEdgesDpKey();
      DataProvider oldSelectedEdges = graph.getDataProvider(dpKey);
      
      // Only in this mode is the selection provider swapped and later restored. Otherwise the
      // graph's data providers are left as they are.
      if(routeInterEdgesOnly) {
        graph.addDataProvider(dpKey, interEdges);
        edgeRouter.setSelectedEdgesDpKey(dpKey);
        edgeRouter.setSphereOfAction((byte) 2);
      } else
        edgeRouter.setSphereOfAction((byte) 0);
      
      edgeRouter.doLayout(graph);
      
      if(routeInterEdgesOnly) {
        graph.removeDataProvider(dpKey);
        if(oldSelectedEdges != null) {
          graph.addDataProvider(dpKey, oldSelectedEdges);
        }
      }
    }

    /**
     * Returns the core layout algorithm
     * that this stage uses to route the inter edges.
     */
    public EdgeRouter getEdgeRouter() {
      return edgeRouter;
    }

    /**
     * Sets the core layout algorithm
     * that this stage uses to route the inter edges.
     */
    public void setEdgeRouter(EdgeRouter edgeRouter) {
      this.edgeRouter = edgeRouter;
    }
  }
  
  /**
   * A strategy for routing the inter edges between the nodes that
   * belong to different partitions. It is channel routing style
   * that allows edge bends in the horizontal and vertical directions.
   * If only inter edges are to be routed, the non-inter edges are not
   * rerouted; otherwise the ports of the non-inter edges are kept.
   */
  public static class ChannelInterEdgeRouter implements InterEdgeRouter {
    /**
     * These constants fix the configuration. Because keepOriginalNodeIds is false, the node id
     * provider is always wrapped during routing when one is registered.
     */
    private static final boolean useSketchPorts = false;
    private static final boolean preferDirectRouting = true;
    private static final boolean keepOriginalNodeIds = false;
    private static final byte defaultRoutingStyle = 1;
    
    private ChannelEdgeRouter channelEdgeRouter;
    private Object interEdgeDPKey;
    private boolean routeInterEdgesOnly;
    private double margin;
    
    /**
     * Creates a new instance of the router 
     */
    public ChannelInterEdgeRouter() {
      // This is the default path finder; a router passed to setChannelEdgeRouter keeps its own
      // settings.
      final ChannelEdgeRouter.OrthogonalShortestPathPathFinder osp = new ChannelEdgeRouter.OrthogonalShortestPathPathFinder();
      osp.setRoutingStyle(defaultRoutingStyle);
      osp.setCenterToSpaceRatio(0.75);

      channelEdgeRouter = new ChannelEdgeRouter();
      channelEdgeRouter.setPathFinderStrategy(osp);
      
      // The inter edge provider is bound to this key during routing and removed afterwards.
      interEdgeDPKey = Layouter.SELECTED_EDGES;
      routeInterEdgesOnly = false;
      // The negative default margin means no barrier nodes are created; see routeWithBarrierNodes.
      margin = -1.0;
    }

    /**
     * returns whether or not the edges that are routed
     * by this edge router are all inter edges, that is, the
     * edges between the nodes of different partitions.
     * @see #setRouteInterEdgesOnly(boolean)
     */
    public boolean isRouteInterEdgesOnly() {
      return routeInterEdgesOnly;
    }
    
    /**
     * Specifies whether or not the edges that are routed
     * by this edge router are all inter edges, that is, the
     * edges between the nodes of different partitions.
     */
    public void setRouteInterEdgesOnly(boolean value) {
      routeInterEdgesOnly = value;
    }

    /**
     * returns the dataprovider key with boolean values
     * that identifies the edges routed 
     * by this edge router. True value stands for the inter edges,
     * i.e., the edges between the nodes of different partitions.
     * @see #setInterEdgeDPKey(java.lang.Object)
     * @see y.layout.Layouter#SELECTED_EDGES
     */
    public Object getInterEdgeDPKey() {
      return interEdgeDPKey;
    }

    /**
     * specifies the dataprovider key with boolean values
     * that identifies the edges routed by this edge router. 
     * True value stands for the inter edges,
     * i.e., the edges between the nodes of different partitions.
     * @see #getInterEdgeDPKey()
     */
    public void setInterEdgeDPKey(Object interEdgeDPKey) {
      this.interEdgeDPKey = interEdgeDPKey;
    }

    /**
     * returns the channel router
     * that this stage uses to route the inter edges.
     */
    public ChannelEdgeRouter getChannelEdgeRouter() {
      return channelEdgeRouter;
    }

    /**
     * Sets the core layout algorithm
     * that this stage uses to route the inter edges.
     */
    public void setChannelEdgeRouter(ChannelEdgeRouter connector) {
      this.channelEdgeRouter = connector;
    }


    /**
     * returns the margin for routing the edges.
     * The margin, relative to the size of the graph's bounding box,
     * determines how far from the graph the barrier nodes
     * that bound the routing area are placed.
     * the default value is <code>-1.0</code>.
     */
    public double getMargin() {
      return margin;
    }

    /**
     * specifies the margin for routing the edges.
     * The margin, relative to the size of the graph's bounding box,
     * determines how far from the graph the barrier nodes
     * that bound the routing area are placed.
     * the default value is <code>-1.0</code>.
     * @param m 
     * a positive number that specifies the margin
     * relative to the size of the graph;
     * a negative value places no barrier nodes.
     */
    public void setMargin(double m) {
      this.margin = m;
    }


    /**
     * routes the inter edges between the nodes that
     * belong to different partitions.
     * If only inter edges are to be routed, the
     * non-inter edges are not rerouted.
     */
    public void routeInterEdges(LayoutGraph graph, DataProvider nodePartitions, DataProvider interEdges) {
      // In inter-edges-only mode the other edges keep their routes. Otherwise all edges are
      // rerouted, with the non-inter edges pinned to their current ports.
      if(routeInterEdgesOnly) {
        setupAffectedEdges(graph, interEdges);
        return;
      }
      
      applyPortConstraints(graph, interEdges);
    }

    /*
     * Registers the inter edges as the affected edges of the path finder
     * and the edge distribution strategy and routes them.
     */
    private void setupAffectedEdges(LayoutGraph graph, DataProvider interEdges) {
      //set data provider of the affected edges
      DataProvider oldInterEdges = graph.getDataProvider(interEdgeDPKey);
      graph.addDataProvider(interEdgeDPKey, interEdges);
      
      // Only these known path finder and distribution types are told the key; other strategies get
      // no inter edge selection.
      Layouter edgeRouter = channelEdgeRouter.getPathFinderStrategy();
      if(edgeRouter instanceof ChannelEdgeRouter.OrthogonalShortestPathPathFinder) {
        ((ChannelEdgeRouter.OrthogonalShortestPathPathFinder)edgeRouter).setSelectedEdgesDpKey(interEdgeDPKey);
      } else if(edgeRouter instanceof OrthogonalPatternEdgeRouter) {
        ((OrthogonalPatternEdgeRouter)edgeRouter).setAffectedEdgesDPKey(interEdgeDPKey);
      }
            
      edgeRouter = channelEdgeRouter.getEdgeDistributionStrategy(); 
      if(edgeRouter instanceof OrthogonalSegmentDistributionStage) {
        ((OrthogonalSegmentDistributionStage)edgeRouter).setAffectedEdgesDPKey(interEdgeDPKey);
      }
      
      routeWithBarrierNodes(graph);
      // Removed right after routing so the inter edge flags do not stay bound to this key; a
      // provider bound to it before is put back.
      graph.removeDataProvider(interEdgeDPKey);
      if(oldInterEdges != null) graph.addDataProvider(interEdgeDPKey, oldInterEdges);
    }
    

    /** 
     * fixes the ports of the non-inter edges at their current positions
     * unless port constraints are already given, then routes all edges.
     * The original port constraint providers are restored afterwards.
     */
    private void applyPortConstraints( LayoutGraph graph, DataProvider interEdges) {
      // User-given constraint providers are saved here and put back at the end, after the
      // temporary maps are unbound and disposed.
      DataProvider copyPCT = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      DataProvider copyPCS = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
      EdgeMap pct = graph.createEdgeMap();
      EdgeMap pcs = graph.createEdgeMap();
      PortConstraintConfigurator pcconf = new PortConstraintConfigurator();
      for( EdgeCursor ec = graph.edges(); ec.ok(); ec.next() ){
        Edge e = ec.edge();
        // Existing constraints always win. Only non-inter edges without one get a constraint built
        // from the current sketch, so inter edges stay free to choose their ports.
        boolean isInterEdge = interEdges.getBool(e);
        Object pc = copyPCS != null ? copyPCS.get(e) : null;
        if( pc != null ){
          pcs.set(e, pc);
        } else if( !isInterEdge )
          pcs.set(e, pcconf.createPortConstraintFromSketch(graph, e, true, false));
        
        pc = copyPCT != null ? copyPCT.get(e) : null;
        if( pc != null ){
          pct.set(e, pc);
          // Skips the sketch fallback, which would otherwise overwrite the given target
          // constraint.
          continue;
        }
        if( !isInterEdge )
          pct.set(e, pcconf.createPortConstraintFromSketch(graph, e, false, false));
      }
      
      //set concrete port constraints
      graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, pcs);
      graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, pct);

      routeWithBarrierNodes(graph);
      
      // The providers are unbound before their maps are disposed, so the graph never exposes a
      // disposed map.
      graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
      graph.disposeEdgeMap(pct);
      graph.disposeEdgeMap(pcs);
      if(copyPCS!=null) graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, copyPCS);
      if(copyPCT!=null) graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, copyPCT);
    }


    //add a frame around the bounding box of the component
    //for routing the edges from the outer space.
    private void routeWithBarrierNodes(LayoutGraph graph) {
      // Worked example: w=200, h=100, margin=0.1 gives aspect 2, ydist 10 and xdist
      // ((20+100)*2-200)/2 = 20. The framed area is then 240 by 120, still 2:1.
      Rectangle rect = graph.getBoundingBox();
      double w = rect.width;
      double h = rect.height;
      // A zero height counts as aspect 1 to avoid dividing by zero.
      double aspect = h != 0 ? w / h : 1.0d;
      
      double xdist;
      double ydist;
      if(aspect > 1) {
        ydist = (h * margin);
        //keep the aspect ratio of the framed area
        xdist = (((2.0d * ydist + h) * aspect) - w) / 2.0d;
      } else {
        xdist = (w * margin);
        ydist = (((2.0d * xdist + w) / aspect) - h) / 2.0d;
      }
      
      Node topDummy = null;
      Node leftDummy = null;
      Node bottomDummy = null;
      Node rightDummy = null;
      
      // With the default margin of -1.0 both distances are negative (for the example, ydist -100
      // and xdist -200), so no bars are created.
      if(ydist >= 0) {
        // The top and bottom bars are 20 units wider than the framed area, so they reach over the
        // 10-unit side bars at the corners.
        double xmargin = Math.max(xdist, 0.0d);
        double ww = 1.0d * w + 2.0d * xmargin;

        topDummy = graph.createNode();
        graph.setSize(topDummy, ww + 20.0d, 10.0d);
        graph.setLocation(topDummy, rect.x - xmargin - 10.0d, (rect.y - ydist) - 10.0d);

        bottomDummy = graph.createNode();
        graph.setSize(bottomDummy, ww + 20.0d, 10.0d);
        // The bars are 10 units thick and lie just outside the frame: the top one ends at rect.y -
        // ydist, the bottom one starts at rect.y + h + ydist.
        graph.setLocation(bottomDummy, rect.x - xmargin - 10.0d, rect.y + h + ydist);
      }
            
      if(xdist >= 0) {
        // A negative ydist means there are no top or bottom bars. The side bars then span just the
        // bounding box height.
        ydist = Math.max(ydist, 0.0d);
        double hh = 1.0d * h + 2.0d * ydist;
        
        leftDummy = graph.createNode();
        graph.setSize(leftDummy, 10.0d, hh);
        graph.setLocation(leftDummy, rect.x - xdist - 10.0d, rect.y - ydist);

        rightDummy = graph.createNode();
        graph.setSize(rightDummy, 10.0d, hh);
        graph.setLocation(rightDummy, rect.x + w + xdist, rect.y - ydist);
      }
      
      //give nodes without an id (like the barrier nodes) the node itself as id
      //store old node ids
      final DataProvider oldNodeIdDp = graph.getDataProvider(GroupingKeys.NODE_ID_DPKEY);
      // The barrier nodes have no id in the old provider, so the wrapper returns the node itself
      // for any node without one.
      if(!keepOriginalNodeIds && (oldNodeIdDp != null) ){
        DataProviderAdapter dp = new DataProviderAdapter(){
          public Object get(Object dataHolder) {
            Object result = oldNodeIdDp.get(dataHolder);
            return result == null ? dataHolder : result;
          }
        };
        graph.addDataProvider(GroupingKeys.NODE_ID_DPKEY, dp);
      }


      channelEdgeRouter.doLayout(graph);

      //restore node ids
      if(!keepOriginalNodeIds && ( oldNodeIdDp != null) ){
        // Re-adding the saved provider under the same key replaces the wrapper.
        graph.addDataProvider(GroupingKeys.NODE_ID_DPKEY, oldNodeIdDp);
      }

      
      // The barrier nodes are removed after routing so the graph ends with its original node set.
      if( rightDummy != null )
        graph.removeNode(rightDummy);
      if( leftDummy != null )
        graph.removeNode(leftDummy);
      if( bottomDummy != null )
        graph.removeNode(bottomDummy);
      if( topDummy != null )
        graph.removeNode(topDummy);
    }

  }

}
