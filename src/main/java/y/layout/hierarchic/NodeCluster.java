package y.layout.hierarchic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import y.util.Maps;

/**
 * A {@link y.layout.hierarchic.NodeCluster} groups a set of nodes and
 * represents them in the graph by a reference node.
 * <br/>
 * It contains references to all nodes it bundles and offers methods
 * to group these nodes, which means:
 * <ul>
 *  <li>{@link #redirectEdgesToReference(y.layout.LayoutGraph)}</li>
 *  <li>{@link #restoreOriginalEdges(y.layout.LayoutGraph)}</li>
 *  <li>{@link #moveContentNodes(y.layout.LayoutGraph)}</li>
 *  <li>{@link #setBounds(y.geom.YRectangle)}</li>
 * </ul>
 *
 * Edges of the in and out nodes of this cluster can be redirected to the
 * reference node and restored afterwards.
 */
class NodeCluster{

  private Object owner;
  private Node referenceNode;
  private NodeList nodes;
  private YPoint location;
  private EdgeMap originalEdges;
  private YPoint relativeLocation;
  private YRectangle bounds;
  private ArrayList inEdges;
  private ArrayList outEdges;
  
  /**
   * Creates a new cluster representing the nodes handed in by
   * <code>nodes</code> and adds a reference node for it to
   * <code>graph</code>.
   */
  NodeCluster(Object owner, LayoutGraph graph, NodeList nodes){
    // The constructor reads the first node right away, so an empty or null list is rejected here
    // rather than failing later.
    if(nodes==null || nodes.isEmpty())
      throw new IllegalArgumentException("List of nodes is null or empty.");
    
    // The list is kept as given and not copied, so later changes to it change the cluster's
    // content.
    this.nodes=nodes;
    this.owner=owner;
    
    //Node representing the node group
    referenceNode=graph.createNode();
    //reference node is centered on the first node of the cluster
    graph.setCenter(referenceNode, graph.getCenter(nodes.firstNode()));
    
  }
  
  NodeList getNodes(){
    return nodes;
  }

  Node getReferenceNode(){
    return referenceNode;
  }

  /**
   * Returns the associated data object if set.
   */
  Object getOwner(){
    return owner;
  }
  
  YRectangle getBounds(){
    return bounds;
  }
  
  void setBounds(YRectangle bounds){
    this.bounds=bounds;
  }
  
  void addInEdge(EdgeData.Link edge){
    // The list is created on the first add, so getInEdges stays null until then. collectInNodes
    // relies on null to mean "no in edges".
    if(inEdges==null)
      inEdges= new ArrayList();
    
    inEdges.add(edge);
  }
  
  void addOutEdge(EdgeData.Link edge){
    // The list is created on the first add, so getOutEdges stays null until then, and
    // collectOutNodes returns null in that case.
    if(outEdges==null)
      outEdges= new ArrayList();
    
    outEdges.add(edge);
  }
  
  List getInEdges(){
    return inEdges;
  }
 
  List getOutEdges(){
    return outEdges;
  }
 
  /**
   * Returns the in nodes of all added in edges of this cluster,
   * or <code>null</code> if no in edge was added.
   */
  NodeList collectInNodes(){
    if(inEdges!=null){
      NodeList inNodes= new NodeList();
      Iterator i= inEdges.iterator();
      while(i.hasNext())
        inNodes.add(((EdgeData.Link)i.next()).getInNode());
      return inNodes;
    }
    return null;
  }

  /**
   * Returns the out nodes of all added out edges of this cluster,
   * or <code>null</code> if no out edge was added.
   */
  NodeList collectOutNodes(){
    if(outEdges!=null){
      NodeList outNodes= new NodeList();
      Iterator i= outEdges.iterator();
      while(i.hasNext())
        outNodes.add(((EdgeData.Link)i.next()).getOutNode());
      return outNodes;
    }
    return null;
  }
  
  YPoint getLocation(){
    return location;
  }
  
  void setLocation(YPoint location){
    this.location=location;
  }
  
  void applyLayout(LayoutGraph graph, byte boundaryNodeSide){
    if(location!=null){
      //translate nodes in cluster to absolute location given
      moveSubgraph(graph,
        location.getX()-graph.getX(nodes.firstNode()),
        location.getY()-graph.getY(nodes.firstNode())); 
    }
    
    //set size and position of reference node accordingly to the nodes
    //it represents
    NodeLayout rnl= graph.getNodeLayout(findBoundaryNode(graph,boundaryNodeSide));
    // The reference node takes the size and position of one boundary node, not of the union of all
    // cluster nodes.
    graph.setSize(referenceNode, rnl.getWidth(), rnl.getHeight());
    graph.setLocation(referenceNode, rnl.getX(), rnl.getY());
    //remember location of the top left corner of the reference node
    relativeLocation= new YPoint(graph.getX(referenceNode), graph.getY(referenceNode));
    
    //place labels on the reference node
    NodeLabelPlacer placer= new NodeLabelPlacer();
    placer.placeNodeLabels(graph,referenceNode);
  }
  
  /**
   * Returns the node lying furthest north (side 0), west (side 1),
   * south (side 2) or east (any other side)
   * of the nodes bundled by this node cluster. 
   */
  private Node findBoundaryNode(LayoutGraph graph, byte side){
    
    // North and west compare the top left corner, south and east the far edge (y+height, x+width).
    // Strict comparison keeps the earliest node on ties.
    if (side == 0)
    {
      //find node furthest north
      double y = Double.MAX_VALUE;
      Node current = null;
      NodeCursor nc = getNodes().nodes();
      while (nc.ok())
      {
        double cy = graph.getY(nc.node());
        if (cy < y)
        {
          y = cy;
          current = nc.node();
        }
        nc.next();
      }
      return current;
    }
    else if (side == 2)
    {
      //find node furthest south
      double y = -Double.MAX_VALUE;
      Node current = null;
      NodeCursor nc = getNodes().nodes();
      while (nc.ok())
      {
        NodeLayout layout = graph.getNodeLayout(nc.node());
        double cy = layout.getY() + layout.getHeight();
        if (cy > y)
        {
          y = cy;
          current = nc.node();
        }
        nc.next();
      }
      return current;
    }
    else if (side == 1)
    {
      //find node furthest west
      double x = Double.MAX_VALUE;
      Node current = null;
      NodeCursor nc = getNodes().nodes();
      while (nc.ok())
      {
        double cx = graph.getX(nc.node());
        if (cx < x)
        {
          x = cx;
          current = nc.node();
        }
        nc.next();
      }
      return current;
    }
    else 
    {
      //find node furthest east
      double x = -Double.MAX_VALUE;
      Node current = null;
      NodeCursor nc = getNodes().nodes();
      while (nc.ok())
      {
        NodeLayout layout = graph.getNodeLayout(nc.node());
        double cx = layout.getX() + layout.getWidth();
        if (cx > x)
        {
          x = cx;
          current = nc.node();
        }
        nc.next();
      }
      return current;
    }
  }
  
  void redirectEdgesToReference(LayoutGraph graph){
    originalEdges= Maps.createHashedEdgeMap();
    NodeList inner;
    
    //let the first out edge of each in node start at the reference node
    if((inner=collectInNodes())!=null){
      NodeCursor nc=inner.nodes();
      while(nc.ok()){
        Node n=nc.node();
        // Only the first out edge of each in node is redirected. The map stores that edge's
        // original source so restoreOriginalEdges can undo it.
        Edge e=n.firstOutEdge();
        //remember original source for each edge
        originalEdges.set(e,n);
        YPoint location=graph.getSourcePointAbs(e);
        // changeEdge resets the port, so the absolute source point is read before the change and
        // written back after it.
        graph.changeEdge(e, referenceNode, e.target());
        //keep the absolute source point to preserve
        //the original layout
        graph.setSourcePointAbs(e, location);
        nc.next();
      }
    }
    
    //let the first in edge of each out node end at the reference node
    if((inner=collectOutNodes())!=null){
      NodeCursor nc=inner.nodes();
      while(nc.ok()){
        Node n=nc.node();
        Edge e=n.firstInEdge();
        //remember original target for each edge
        originalEdges.set(e,n);
        YPoint location=graph.getTargetPointAbs(e);
        graph.changeEdge(e, e.source(),referenceNode);
        //keep the absolute target point to preserve
        //the original layout
        graph.setTargetPointAbs(e, location);
        nc.next();
      }
    }
    
  }
  
  void restoreOriginalEdges(LayoutGraph graph){
    
    // Only valid after redirectEdgesToReference, which fills originalEdges.
    if(originalEdges==null || referenceNode==null)
      throw new IllegalStateException("No reference node or"
        +" original endpoint information for redirecting edges found");
    
    // Each changeEdge moves the edge off the reference node, so the loop ends once every
    // redirected edge is back. An edge on the reference node with no recorded endpoint aborts the
    // restore.
    while(referenceNode.firstOutEdge()!=null){
      Edge e=referenceNode.firstOutEdge();
      Node source=(Node)originalEdges.get(e);
      if(source==null)
        throw new IllegalStateException("Did not find original source"
          +" for edge " + e);
      graph.changeEdge(e,source,e.target());
    }

    while(referenceNode.firstInEdge()!=null){
      Edge e=referenceNode.firstInEdge();
      Node target=(Node)originalEdges.get(e);
        if(target==null)
          throw new IllegalStateException("Did not find original target"
            +" for edge" + e);
      graph.changeEdge(e,e.source(),target);
    }
    
  }
  
  void moveContentNodes(LayoutGraph graph){
    // relativeLocation is set only by applyLayout, so this must run after applyLayout.
    if(referenceNode==null || relativeLocation==null)
      throw new IllegalStateException("No reference node/location"
        + " to base movement of content nodes on");
    
    //move content nodes by the displacement of the reference node
    moveSubgraph(graph,
      graph.getX(referenceNode)-relativeLocation.getX(), 
      graph.getY(referenceNode)-relativeLocation.getY());
  }
  
  
  /**
   * Move all nodes in the cluster along (dx, dy).
   */
  private void moveSubgraph(LayoutGraph graph, double dx, double dy)
  {
    // In and out nodes move with the cluster, so the ends of the redirected edges stay attached to
    // it.
    NodeList movedNodes = new NodeList();
    movedNodes.addAll(nodes);
    NodeList inNodes = collectInNodes();
    if (inNodes != null)
      movedNodes.addAll(inNodes);
    NodeList outNodes = collectOutNodes();
    if (outNodes != null)
      movedNodes.addAll(outNodes);

    LayoutTool.moveSubgraph(graph, movedNodes.nodes(), dx, dy);
  }
  
}
