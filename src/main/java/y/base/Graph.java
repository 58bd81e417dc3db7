package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import y.util.Maps;

/**
 * A directed graph that keeps its nodes and edges in order.
 * Hidden nodes and edges are taken out of the graph and can be put back with unhide.
 */
public class Graph {
  private final ArrayList nodeList = new ArrayList();
  private final ArrayList edgeList = new ArrayList();
  private final Map dataProviders = new HashMap();

  /** Creates an empty graph. */
  public Graph() {
  }

  /** Returns a cursor over the nodes. */
  public NodeCursor nodes() {
    return new ArrayCursor(nodeList.toArray());
  }

  /** Returns a cursor over the edges. */
  public EdgeCursor edges() {
    return new ArrayCursor(edgeList.toArray());
  }

  /** Returns the number of nodes. */
  public int nodeCount() {
    return nodeList.size();
  }

  /** Creates a new node. */
  public Node createNode() {
    Node v = new Node(this);
    nodeList.add(v);
    return v;
  }

  /** Creates a new edge from v to w. */
  public Edge createEdge(Node v, Node w) {
    Edge e = new Edge(v, w);
    unhide(e);
    return e;
  }

  /** Removes the node and its edges. */
  public void removeNode(Node v) {
    hide(v);
  }

  /** Removes the edge. */
  public void removeEdge(Edge e) {
    hide(e);
  }

  /** Re-links the edge to a new source and target. */
  public void changeEdge(Edge e, Node newSource, Node newTarget) {
    e.source.outList.remove(e);
    e.target.inList.remove(e);
    e.source = newSource;
    e.target = newTarget;
    newSource.outList.add(e);
    newTarget.inList.add(e);
  }

  /** Swaps source and target of the edge. */
  public void reverseEdge(Edge e) {
    changeEdge(e, e.target, e.source);
  }

  /** Takes the node and its edges out of the graph. */
  public void hide(Node v) {
    for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
      hide(ec.edge());
    }
    nodeList.remove(v);
  }

  /** Puts a hidden node back into the graph, without its edges. */
  public void unhide(Node v) {
    nodeList.add(v);
  }

  /** Takes the edge out of the graph. */
  public void hide(Edge e) {
    e.source.outList.remove(e);
    e.target.inList.remove(e);
    edgeList.remove(e);
  }

  /** Puts a hidden edge back into the graph. */
  public void unhide(Edge e) {
    edgeList.add(e);
    e.source.outList.add(e);
    e.target.inList.add(e);
  }

  /** Creates a map for values of nodes. */
  public NodeMap createNodeMap() {
    return Maps.createHashedNodeMap();
  }

  /** Releases the values of a map created by {@link #createNodeMap()}. */
  public void disposeNodeMap(NodeMap map) {
    ((Map) map).clear();
  }

  /** Creates a map for values of edges. */
  public EdgeMap createEdgeMap() {
    return Maps.createHashedEdgeMap();
  }

  /** Releases the values of a map created by {@link #createEdgeMap()}. */
  public void disposeEdgeMap(EdgeMap map) {
    ((Map) map).clear();
  }

  /** Returns the data provider registered under the key, or null. */
  public DataProvider getDataProvider(Object key) {
    return (DataProvider) dataProviders.get(key);
  }

  /** Registers a data provider under the key, replacing any previous one. */
  public void addDataProvider(Object key, DataProvider dp) {
    dataProviders.put(key, dp);
  }

  /** Removes the data provider registered under the key. */
  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }
}
