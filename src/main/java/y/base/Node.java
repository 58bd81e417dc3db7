package y.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A node of a {@link Graph}, keeping its incoming and outgoing edges in order.
 */
public class Node {
  private final Graph graph;
  final ArrayList inList = new ArrayList();
  final ArrayList outList = new ArrayList();

  Node(Graph graph) {
    this.graph = graph;
  }

  /** Returns the graph this node was created in. */
  public Graph getGraph() {
    return graph;
  }

  /** Returns the number of edges at this node. */
  public int degree() {
    return inList.size() + outList.size();
  }

  /** Returns the number of outgoing edges. */
  public int outDegree() {
    return outList.size();
  }

  /** Returns a cursor over the outgoing, then the incoming edges. */
  public EdgeCursor edges() {
    ArrayList all = new ArrayList(outList);
    all.addAll(inList);
    return new ArrayCursor(all.toArray());
  }

  /** Returns a cursor over the outgoing edges. */
  public EdgeCursor outEdges() {
    return new ArrayCursor(outList.toArray());
  }

  /** Returns a cursor over the incoming edges. */
  public EdgeCursor inEdges() {
    return new ArrayCursor(inList.toArray());
  }

  /** Returns a cursor over the opposite nodes of all edges at this node. */
  public NodeCursor neighbors() {
    ArrayList neighbors = new ArrayList();
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      neighbors.add(ec.edge().opposite(this));
    }
    return new ArrayCursor(neighbors.toArray());
  }

  /** Returns a cursor over the targets of the outgoing edges. */
  public NodeCursor successors() {
    ArrayList successors = new ArrayList();
    for (Iterator it = outList.iterator(); it.hasNext();) {
      successors.add(((Edge) it.next()).target);
    }
    return new ArrayCursor(successors.toArray());
  }

  /** Returns the first outgoing edge, or null. */
  public Edge firstOutEdge() {
    return outList.isEmpty() ? null : (Edge) outList.get(0);
  }

  /** Returns the first incoming edge, or null. */
  public Edge firstInEdge() {
    return inList.isEmpty() ? null : (Edge) inList.get(0);
  }

  /** Returns an edge from the given node to this node, or null. */
  public Edge getEdgeFrom(Node v) {
    for (Iterator it = inList.iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      if (e.source == v) return e;
    }
    return null;
  }

  /** Returns an edge from this node to the given node, or null. */
  public Edge getEdgeTo(Node v) {
    for (Iterator it = outList.iterator(); it.hasNext();) {
      Edge e = (Edge) it.next();
      if (e.target == v) return e;
    }
    return null;
  }

  /** Sorts the outgoing edges with the given comparator. */
  public void sortOutEdges(Comparator c) {
    Collections.sort(outList, c);
  }
}
