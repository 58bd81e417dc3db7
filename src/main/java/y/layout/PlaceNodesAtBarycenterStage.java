package y.layout;

import java.awt.geom.Rectangle2D;

import y.base.DataProvider;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.util.GraphHider;
import y.util.pq.BHeapIntNodePQ;
import y.util.pq.IntNodePQ;

/**
 * A layout stage that places selected nodes at the barycenter 
 * of their unselected neighbours.
 */
public class PlaceNodesAtBarycenterStage extends AbstractLayoutStage {
  /**
   * The key of the data provider containing "affected" nodes.
   * These nodes are hidden while the "core" layout algorithm runs
   * and are afterwards placed at the barycenter of their neighbours.
   */
  public static final Object AFFECTED_NODES_DPKEY = "y.layout.PlaceNodesAtBarycenterStage.AFFECTED_NODES_DPKEY";

  /**
   * Creates a new instance of PlaceNodesAtBarycenterStage
   */
  public PlaceNodesAtBarycenterStage() {
  }
  
  public PlaceNodesAtBarycenterStage(Layouter coreLayouter) {
    super(coreLayouter);
  }

  /** 
   * Overwritten, returns {@link #canLayoutCore}.
   */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }
  
  /** 
   * First, applies the core algorithm on the unaffected nodes
   * (see {@link #AFFECTED_NODES_DPKEY}). 
   * Then places the affected nodes in the barycenter of their neighbours, starting with
   * the nodes that have the most already placed neighbours.
   */
  public void doLayout(LayoutGraph graph) {
    final DataProvider affectedNodesDP = graph.getDataProvider(AFFECTED_NODES_DPKEY);
    // Without the provider the stage only runs the core layouter.
    if(affectedNodesDP == null) {
      doLayoutCore(graph);
      return;
    }
    
    GraphHider hider = new GraphHider(graph);
    
    // Hide affected nodes
    NodeList affectedNodes = new NodeList();
    for(NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      if(affectedNodesDP.getBool(v)) {
        affectedNodes.add(v);
        hider.hide(v);
      }
    }
    doLayoutCore(graph);
    
    //Determine center of bounding box of unaffected nodes
    Rectangle2D boundingBox = LayoutTool.getBoundingBox(graph, graph.nodes());
    YPoint boundingBoxCenter = new YPoint(boundingBox.getCenterX(), boundingBox.getCenterY());
    hider.unhideAll();
    int maxPriority = graph.nodeCount();
    IntNodePQ ipq = new BHeapIntNodePQ(graph);
    
    // Determine number of unaffected neighbours per affected node
    for(NodeCursor nc = affectedNodes.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      int numberOfUnaffectedNeighbours = 0;
      
      for(NodeCursor nc2 = v.neighbors(); nc2.ok(); nc2.next()){
        if(!affectedNodesDP.getBool(nc2.node())){
          numberOfUnaffectedNeighbours++;          
        }
      }
      
      // The queue returns the minimum, so subtracting from the node count makes the node with the
      // most placed neighbours come out first. For example, 2 placed neighbours in a 10-node graph
      // give priority 8.
      ipq.add(v, maxPriority - numberOfUnaffectedNeighbours);
    }
    
    // Determine order for placing nodes at barycenter 
    // Place node with maximum number of placed neighbours first 

    while(!ipq.isEmpty()){
      Node v = ipq.removeMin();
      
      // determine nodes center 
      YPoint center = computeBarycenter(v,graph,ipq);
      
      graph.setCenter(v,center != null ? center : boundingBoxCenter);
      for(NodeCursor nc2 = v.neighbors(); nc2.ok(); nc2.next()){
        Node currentNeighbor = nc2.node();
        if(ipq.contains(currentNeighbor)){
          if(affectedNodesDP.getBool(currentNeighbor)){
            // v is now placed, so each affected neighbour still queued gains one placed neighbour
            // and moves up by one.
            ipq.decreasePriority(currentNeighbor,ipq.getPriority(currentNeighbor)-1);            
          }
        }
      }
    }
  }
  
  /*
   * Determines the barycenter of the neighbours of v that are already placed,
   * i.e. not contained in the queue; returns null if there are none.
   */
  private static YPoint computeBarycenter(Node v, LayoutGraph graph, IntNodePQ affectedNodesPQ){
    double x = 0.0d;
    double y = 0.0d;
    
    int unaffectedNeighbours = 0;
    
    for(NodeCursor nc2 = v.neighbors(); nc2.ok(); nc2.next()){
      Node currentNeighbor = nc2.node();
      // Nodes outside the queue are either unaffected or already placed. For example, neighbours
      // at (0,0) and (10,4) give (5,2).
      if(!affectedNodesPQ.contains(currentNeighbor)){
        x += graph.getCenterX(currentNeighbor);
        y += graph.getCenterY(currentNeighbor);
        unaffectedNeighbours++;
      }
    }
    
    if(unaffectedNeighbours > 0){
      return new YPoint(x / unaffectedNeighbours, y / unaffectedNeighbours);
    }
    return null;
  }
}
