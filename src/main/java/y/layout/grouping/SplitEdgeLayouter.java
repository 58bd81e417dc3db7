/*
 * Splits each marked edge whose ends sit in different branches of the group hierarchy into a chain
 * of edges that steps through every group node on the path between them, so that a level-by-level
 * group layout can route each hop, and later joins the chain back into the original edge.
 * recordSplitPoints stores relative port points keyed by split id and node, and
 * collectPortCandidates later turns the points found for flagged group nodes into fixed port
 * candidates. performSplit wraps the split-id and target-port data providers with versions backed
 * by this object's maps, then rewires edges. mergeSplitEdgeLayouts reads splitEdgeList and
 * replacementEdges, which restoreProviders clears, so merging has to happen before the providers
 * are restored.
 */
package y.layout.grouping;

import y.base.DataMap;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.EdgeLayout;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.PortCandidate;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;
import y.util.DataProviderAdapter;
import y.util.Maps;

/**
 * Helper class that manages the handling of edges between two different groups on different levels.
 */
class SplitEdgeLayouter
{
  /**
   * Distance within which a relative port point counts as lying on a node border in getPortSide.
   */
  private static final double TOLERANCE = .1d;

  private final LayoutGraph graph;
  private Grouping grouping;
  
  /**
   * Relative source points, keyed by ObjectNodeKey(source split id, source node) and filled by
   * recordSplitPoints.
   */
  private DataMap sourcePoints;
  /**
   * Relative target points, keyed by ObjectNodeKey(target split id, target node).
   */
  private DataMap targetPoints;
  /**
   * Boolean flag per node, written by markSplitNodes and read by isSplitNode.
   */
  private NodeMap splitNodes;
  /**
   * Original edges that performSplit rewired, in graph edge order; mergeSplitEdgeLayouts walks
   * this list.
   */
  private EdgeList splitEdgeList;
  /**
   * Maps each split original edge to the EdgeList of edges created for it; the original edge
   * itself is rerouted, not listed.
   */
  private EdgeMap replacementEdges;
  /**
   * Maps every segment of a chain, the original edge included, to the original edge; edges with no
   * entry are untouched by splitting.
   */
  private EdgeMap originalEdgeOf;
  /**
   * Maps every segment of a chain to its last segment, the only one that ends at the original
   * target.
   */
  private EdgeMap lastSegmentOf;

  
  /**
   * Providers found before performSplit wrapped them; restoreProviders puts each back, or removes
   * the key when it was null.
   */
  private DataProvider originalSourceIds;
  private DataProvider originalTargetIds;
  private DataProvider originalTargetConstraints;
  private DataProvider originalTargetCandidates;
  private DataProvider originalTargetGroupIds;

  /**
   * Set by installPortProviders so that restoreProviders only resets the three port keys after
   * they were wrapped.
   */
  private boolean providersReplaced;


  SplitEdgeLayouter(LayoutGraph graph, Grouping grouping) {
    this.graph = graph;
    this.grouping = grouping;
    
    this.sourcePoints = Maps.createHashedDataMap();
    this.targetPoints = Maps.createHashedDataMap();
    this.splitNodes = Maps.createHashedNodeMap();
    this.replacementEdges = Maps.createHashedEdgeMap();
    this.originalEdgeOf = Maps.createHashedEdgeMap();
    this.lastSegmentOf = Maps.createHashedEdgeMap();
    this.splitEdgeList = new EdgeList();
    
    this.providersReplaced = false;
  }

  /**
   * A node is flagged only if it is a group node and at least one of its marked edges has a
   * representative of the other end inside it.
   */
  void markSplitNodes()
  {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      splitNodes.setBool(n, grouping.hasChildren(n) && hasSplitRepresentative(n));
    }
  }

  /**
   * Reads the split-id providers of the node's own graph. With both providers present, any edge
   * carrying either id counts; with only one, just out-edges with a source id or in-edges with a
   * target id. The |= keeps scanning all edges instead of returning at the first hit.
   */
  private boolean hasSplitRepresentative(final Node n) {
    final Graph directedGraph = n.getGraph();
    final DataProvider sid1 = directedGraph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    final DataProvider sid2 = directedGraph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    boolean res = false;
    if (sid1 != null && sid2 != null) {
      for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        if (sid1.get(e) != null || sid2.get(e) != null) {
          res |= grouping.getRepresentative(e.opposite(n), n) != null;
        }
      }
    } else if (sid1 != null) {
      for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        if (sid1.get(e) != null) {
          res |= grouping.getRepresentative(e.target(), n) != null;
        }
      }
    } else if (sid2 != null) {
      for (EdgeCursor ec = n.inEdges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        if (sid2.get(e) != null) {
          res |= grouping.getRepresentative(e.source(), n) != null;
        }
      }
    }
    return res;
  }

  boolean isSplitNode(final Node n) {
    // A null node is never a split node.
    return n != null && splitNodes.getBool(n);
  }

  boolean isSplitEdge(final Edge e) {
    return isSourceSplit(e) || isTargetSplit(e);
  }

  boolean isSourceSplit(final Edge e) {
    // The provider is fetched on every call, so after performSplit this sees the wrapping provider
    // and the ids given to new segments.
    final DataProvider dp = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    return dp != null && dp.get(e) != null;
  }

  boolean isTargetSplit(final Edge e) {
    final DataProvider dp = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    return dp != null && dp.get(e) != null;
  }

  private YPoint getTargetSplitPoint(final Object id, final Node n) {
    if (id != null) {
      // The target point under the same (id, node) key wins; the source point is the fallback, and
      // a null id yields null.
      final YPoint point = (YPoint) targetPoints.get(new ObjectNodeKey(id, n));
      return point == null ? (YPoint) sourcePoints.get(new ObjectNodeKey(id, n)) : point;
    }
    return null;
  }

  private void putSourcePoint(final Object id, final Node n, final YPoint point) {
    // A later call with the same id and node overwrites the earlier point.
    sourcePoints.set(new ObjectNodeKey(id, n), point);
  }

  private YPoint getSourceSplitPoint(final Object id, final Node n) {
    if (id != null) {
      // Mirror of getTargetSplitPoint: the source point wins and the target point is the fallback.
      final YPoint point = (YPoint) sourcePoints.get(new ObjectNodeKey(id, n));
      return point == null ? (YPoint) targetPoints.get(new ObjectNodeKey(id, n)) : point;
    }
    return null;
  }

  private void putTargetPoint(final Object id, final Node n, final YPoint point) {
    targetPoints.set(new ObjectNodeKey(id, n), point);
  }

  /**
   * Returns the number of edges at the node that got no split port candidate,
   * or the node's degree if it is no split node.
   */
  int collectPortCandidates(final Node node, 
                            final YList portCandidates, 
                            final EdgeMap sourceCandidates, 
                            final EdgeMap targetCandidates) 
  {
    // Either provider may be null; the matching branch below is then skipped and its edges are
    // counted as uncovered.
    final DataProvider dp1 = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    final DataProvider dp2 = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    int counter = 0;
    if (isSplitNode(node)) {
      // collect the port candidates at the stored split points
      for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();

        final Node sn = e.source();
        final Node tn = e.target();
        if (sn == node && dp1 != null) {
          // add port candidates for original split edge
          final YPoint sourceSplitPoint = getTargetSplitPoint(dp1.get(e), node);
          if (sourceSplitPoint != null) {
            final int side = getPortSide(sn, sourceSplitPoint);
            // One fixed candidate at the stored relative point, sent to both the per-edge map and
            // the shared list of all candidates at this node.
            final PortCandidate splitpc = PortCandidate.createCandidate(sourceSplitPoint.getX(), sourceSplitPoint.getY(), side);
            final YList list = new YList();
            list.add(splitpc);
            sourceCandidates.set(e, list);
            portCandidates.add(splitpc);
          } else {
            counter++;
          }
        } else if (tn == node && dp2 != null) {
          // add port candidates for original split edge
          final YPoint targetSplitPoint = getSourceSplitPoint(dp2.get(e), node);
          if (targetSplitPoint != null) {
            final int side = getPortSide(tn, targetSplitPoint);
            final PortCandidate splitpc = PortCandidate.createCandidate(targetSplitPoint.getX(), targetSplitPoint.getY(), side);
            final YList list = new YList();
            list.add(splitpc);
            targetCandidates.set(e, list);
            portCandidates.add(splitpc);
          } else {
            counter++;
          }
        } else {
          counter++;
        }
      }
    } else {
      // Non-split nodes add no candidates, and all their edges count as uncovered.
      counter = node.degree();
    }
    return counter;
  }

  // side flags for top, bottom, left and right border; 255 if no single side matches
  private int getPortSide(final Node n, final YPoint pointRel) {
    // The point is relative to the node center, so the borders lie at plus or minus half the width
    // and height. Example for a 40x20 node: (5, -10) gives py + h = 0 and is far from both side
    // borders, so NORTH; the corner (20, -10) fails every test and yields 255, as does any point
    // inside the node.
    final NodeLayout layout = graph.getNodeLayout(n);
    final double w = layout.getWidth() * .5d;
    final double h = layout.getHeight() * .5d;
    final double px = pointRel.getX();
    final double py = pointRel.getY();
    if (Math.abs(py + h) < TOLERANCE && Math.abs(px - w) > TOLERANCE && Math.abs(px + w) > TOLERANCE) {
      return PortConstraint.NORTH;
    } else if (Math.abs(py - h) < TOLERANCE && Math.abs(px - w) > TOLERANCE && Math.abs(px + w) > TOLERANCE) {
      return PortConstraint.SOUTH;
    } else if (Math.abs(px + w) < TOLERANCE && Math.abs(py - h) > TOLERANCE && Math.abs(py + h) > TOLERANCE) {
      return PortConstraint.WEST;
    } else if (Math.abs(px - w) < TOLERANCE && Math.abs(py - h) > TOLERANCE && Math.abs(py + h) > TOLERANCE) {
      return PortConstraint.EAST;
    } else {
      return 255;
    }
  }

  /**
   * Stores the points of the edges that have to be split during recursive group layout.
   */
  void recordSplitPoints()
  {
    final DataProvider dp1 = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    final DataProvider dp2 = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    
    // Only edges with a non-null id are recorded; an edge with both ids stores a source point and
    // a target point.
    if (dp1 != null || dp2 != null) {
      for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        final Object id1 = dp1 != null ? dp1.get(e) : null;
        if (id1 != null) {
          putSourcePoint(id1, e.source(), graph.getSourcePointRel(e));
        }
        final Object id2 = dp2 != null ? dp2.get(e) : null;
        if (id2 != null) {
          putTargetPoint(id2, e.target(), graph.getTargetPointRel(e));
        }
      }
    }
  }

  /**
   * @return <code>true</code> if edges needed to be split.
   */
  boolean performSplit()
  {
    final DataProvider dp1 = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    final DataProvider dp2 = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    if (dp1 != null || dp2 != null) {
      // Port providers are wrapped first, while the id wrappers are not yet installed; the
      // original providers are captured inside each install method.
      installPortProviders();
      final EdgeMap sourceIdProvider = installSourceIdProvider();
      final EdgeMap targetIdProvider = installTargetIdProvider();

      // Fetched again to get the wrappers, which are never null, so needsSplit and the loop below
      // can call them without checks.
      final DataProvider sdp1 = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
      final DataProvider sdp2 = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
      boolean needsSplit = false;
      // Edges are collected before any rewiring, since splitEdge creates and reconnects edges
      // while the graph is still being walked.
      EdgeCursor ec = graph.edges();
      while (ec.ok()) {
        final Edge e = ec.edge();
        needsSplit = needsSplit(e, sdp1, sdp2);
        if (needsSplit) {
          splitEdgeList.add(e); // collect all edges that need to be split temporarily
        }
        ec.next();
      }
      
      ec = splitEdgeList.edges(); // revisit all edges to be split only
      while (ec.ok()) { 
        final Edge e = ec.edge();
        // sdp2.get(e) is evaluated before splitEdge runs, so the edge's original target split id
        // is passed on even though splitEdge then sets the edge's own target id to itself.
        splitEdge(e, sourceIdProvider, targetIdProvider, sdp2.get(e));
        ec.next();
      }
      
      return !splitEdgeList.isEmpty();
    } else {
      return false; // has not split anything
    }
  }

  private boolean needsSplit(final Edge e, 
                             final DataProvider dp1, 
                             final DataProvider dp2) 
  {
    final Node s = e.source();
    final Node t = e.target();
    final Node s_parent = grouping.getParent(s);
    final Node t_parent = grouping.getParent(t);
    if (dp1.get(e) != null || dp2.get(e) != null) {
      // A marked edge is split only if the ends have different parents and neither end is the
      // other's parent. Example: s in group B and t in group C split; s in B with t equal to B
      // does not.
      return s_parent != t_parent && s_parent != t && t_parent != s;
    }
    return false;
  }

  private void splitEdge(final Edge eToSplit, 
                         final EdgeMap sourceIdProvider,
                         final EdgeMap targetIdProvider, 
                         final Object targetSplitID) 
  {
    /*
    considering the nesting hierarchy


          A           A
         / \          |
        B   C         B
       / \            |
      D   E    =>     s (source split)
     /                |
    F                 T (target split) 
                      |  \
                      |  F
                      E


          A
        /   \
       B     C
      / \   / \
     D   F s   E
     
           ||
           \/
           
        s    A
       //   | \
      D F   B  C
            |  |
            t  E
     
     */
    final Node s = eToSplit.source();
    final Node t = eToSplit.target();
    // The chain must pass every ancestor of either end below their nearest common ancestor.
    final Node nca = grouping.getNearestCommonAncestor(s, t);
    final YPoint tPointRel = graph.getTargetPointRel(eToSplit);
    final EdgeList replacedEdge = new EdgeList();
    final YList nodesOnPathFromSourceToNCA = new YList(); // path from source to nca excluding nca
    final YList nodesOnPathFromNCAToTarget = new YList(); // path from nca to target excluding nca
    // Parents of t are added at the front, giving the order from just below nca down to t's
    // parent; parents of s are appended from s's parent upward; splice puts the target path after
    // the source path.
    for (Node p = grouping.getParent(t); p != nca; p = grouping.getParent(p)) {
      nodesOnPathFromNCAToTarget.addFirst(p);
    }
    for (Node p = grouping.getParent(s); p != nca; p = grouping.getParent(p)) {
      nodesOnPathFromSourceToNCA.addLast(p);
    }
    nodesOnPathFromSourceToNCA.splice(nodesOnPathFromNCAToTarget);

    // Example: s = F inside D inside B, t = C, both B and C children of A. The path is D, B; the
    // original edge becomes F to D, a new edge D to B is made, and a last edge B to C takes the
    // target id and point.
    if (nodesOnPathFromSourceToNCA.size() > 0) { // there is at least one split needed
      Node currentSource = s;
      for (ListCell cell = nodesOnPathFromSourceToNCA.firstCell(); cell != null; ) {
        final Node currentTarget = (Node) cell.getInfo();
        // the first hop reuses the original edge, later hops get new edges
        if (currentSource != s) { 
          final Edge splitEdge = graph.createEdge(currentSource, currentTarget);
          replacedEdge.add(splitEdge);
          // Intermediate segments carry the original edge as both source and target id.
          sourceIdProvider.set(splitEdge, eToSplit);
          targetIdProvider.set(splitEdge, eToSplit);
        } else {
          graph.changeEdge(eToSplit, s, currentTarget);
          // The original edge keeps its own source id through the fallback in the wrapper, and
          // takes itself as its target id.
          targetIdProvider.set(eToSplit, eToSplit);
        }
        currentSource = currentTarget;
        cell = cell.succ();
      }
      // add the last split edge
      if (currentSource != t) {
        final Edge splitEdge = graph.createEdge(currentSource, t);
        replacedEdge.add(splitEdge);
        sourceIdProvider.set(splitEdge, eToSplit);
        targetIdProvider.set(splitEdge, targetSplitID);
        graph.setTargetPointRel(splitEdge, tPointRel);
      } else {
        final Edge lastEdge = replacedEdge.lastEdge();
        targetIdProvider.set(lastEdge, targetSplitID);
        graph.setTargetPointRel(lastEdge, tPointRel);
      }

      final Edge lastEdge = replacedEdge.lastEdge();
      // The lookup maps let the port wrappers find, for any segment, the original edge and whether
      // it is the last hop.
      for (EdgeCursor ec = replacedEdge.edges(); ec.ok(); ec.next()) {
        final Edge splitEdge = ec.edge();
        originalEdgeOf.set(splitEdge, eToSplit);
        lastSegmentOf.set(splitEdge, lastEdge);
      }
      originalEdgeOf.set(eToSplit, eToSplit);
      lastSegmentOf.set(eToSplit, lastEdge);
      replacementEdges.set(eToSplit, replacedEdge);
    }
  }
  
  private EdgeMap installSourceIdProvider()
  {
    // splitEdge writes new ids into this map; the wrapper reads it first and falls back to the
    // previous provider, if any.
    final EdgeMap sourceIds = Maps.createHashedEdgeMap();
    originalSourceIds = graph.getDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    graph.addDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY, 
                          new DataProviderAdapter() {
      public Object get(final Object dataHolder) {
        Object sid = sourceIds.get(dataHolder);
        if (sid == null) {
          sid = originalSourceIds != null ? originalSourceIds.get(dataHolder) : null;
        }
        return sid;
      }
    });
    return sourceIds;
  }

  private EdgeMap installTargetIdProvider()
  {
    // Same layering as installSourceIdProvider, for target split ids.
    final EdgeMap targetIds = Maps.createHashedEdgeMap();
    originalTargetIds = graph.getDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    graph.addDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY, 
                          new DataProviderAdapter() {
      public Object get(final Object dataHolder) {
        Object tid = targetIds.get(dataHolder);
        if (tid == null) {
          tid = originalTargetIds != null ? originalTargetIds.get(dataHolder) : null;
        }
        return tid;
      }
    });
    return targetIds;
  }

  private void installPortProviders()
  {
    providersReplaced = true;
    
    // port constraint for target node
    originalTargetConstraints = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    if (originalTargetConstraints != null) {
      graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, new DataProviderAdapter() {
        public Object get(Object dataHolder) {
          if (dataHolder instanceof Edge) {
            final Edge resultEdge = (Edge) dataHolder;
            final Edge origEdge = (Edge) originalEdgeOf.get(resultEdge);
            final Edge lastSegment = (Edge) lastSegmentOf.get(resultEdge);
            if (origEdge == null) {
              return originalTargetConstraints.get(resultEdge);
            } else if (resultEdge == lastSegment) {
              return originalTargetConstraints.get(origEdge);
            }
          }
          // Non-edge data holders get null.
          return null;
        }
      });
    }

    // existing port candidate lists for target nodes
    originalTargetCandidates = graph.getDataProvider(PortCandidate.TARGET_PCLIST_DPKEY);
    if (originalTargetCandidates != null) {
      graph.addDataProvider(PortCandidate.TARGET_PCLIST_DPKEY, new DataProviderAdapter() {
        public Object get(Object dataHolder) {
          if (dataHolder instanceof Edge) {
            final Edge resultEdge = (Edge) dataHolder;
            final Edge origEdge = (Edge) originalEdgeOf.get(resultEdge);
            final Edge lastSegment = (Edge) lastSegmentOf.get(resultEdge);
            if (origEdge == null) {
              return originalTargetCandidates.get(resultEdge);
            } else if (resultEdge == lastSegment) {
              return originalTargetCandidates.get(origEdge);
            }
          }
          return null;
        }
      });
    }

    // existing port group ids for port assignment at target nodes
    originalTargetGroupIds = graph.getDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);
    if (originalTargetGroupIds != null) {
      graph.addDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY, new DataProviderAdapter() {
        public Object get(Object dataHolder) {
          if (dataHolder instanceof Edge) {
            final Edge resultEdge = (Edge) dataHolder;
            final Edge origEdge = (Edge) originalEdgeOf.get(resultEdge);
            final Edge lastSegment = (Edge) lastSegmentOf.get(resultEdge);
            if (origEdge == null) {
              return originalTargetGroupIds.get(resultEdge);
            } else if (resultEdge == lastSegment) {
              return originalTargetGroupIds.get(origEdge);
            }
          }
          return null;
        }
      });
    }
  }


  /**
   * Merges the routing data of the add-on edges with the routing of the original split edge.
   */
  void mergeSplitEdgeLayouts()
  {
    // Each chain starts with the original edge, so its own bends stay first and the bends of each
    // new segment are appended in chain order.
    for (EdgeCursor ec = splitEdgeList.edges(); ec.ok(); ec.next()) {
      final Edge origEdge = ec.edge();
      final EdgeList replacement = (EdgeList) replacementEdges.get(origEdge);
      final EdgeLayout origLayout = graph.getEdgeLayout(origEdge);
      YPoint targetPoint = null;
      Node newTarget = null;
      // Example: bends [p1] on F to D, [p2] on D to B and [p3, p4] on B to C with target point q
      // give F to C with bends [p1, p2, p3, p4] and target point q.
      for (EdgeCursor ecs = replacement.edges(); ecs.ok(); ecs.next()) {
        final Edge splitEdge = ecs.edge();
        final EdgeLayout splitLayout = graph.getEdgeLayout(splitEdge);
        
        // add bendpoints from added edge
        for (int i = 0; i < splitLayout.pointCount(); i++) {
          YPoint intermediate = splitLayout.getPoint(i);
          origLayout.addPoint(intermediate.getX(), intermediate.getY());
        }
        targetPoint = splitLayout.getTargetPoint();
        newTarget = splitEdge.target();

        // remove edges that were added
        if (origEdge != splitEdge) {
          graph.removeEdge(splitEdge);
        }
      }
      
      // The original edge is reconnected to the last segment's target, which is the original
      // target node, and the target point is set after the reconnect.
      graph.changeEdge(origEdge, origEdge.source(), newTarget);
      origLayout.setTargetPoint(targetPoint);
    }
  }

  void restoreProviders() {
    // release allocated memory
    sourcePoints = null;
    targetPoints = null;
    splitNodes = null;
    splitEdgeList = null;
    replacementEdges = null;
    originalEdgeOf = null;
    lastSegmentOf = null;
    
    // restore providers
    if (originalSourceIds != null) {
      graph.addDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY, originalSourceIds);
    } else {
      graph.removeDataProvider(RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY);
    }
    originalSourceIds = null;

    if (originalTargetIds != null) {
      graph.addDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY, originalTargetIds);
    } else {
      graph.removeDataProvider(RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY);
    }
    originalTargetIds = null;
    
    if (providersReplaced) {
      if (originalTargetConstraints != null) {
        graph.addDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, originalTargetConstraints);
      } else {
        graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
      }
      originalTargetConstraints = null;
      
      if (originalTargetCandidates != null) {
        graph.addDataProvider(PortCandidate.TARGET_PCLIST_DPKEY, originalTargetCandidates);
      } else {
        graph.removeDataProvider(PortCandidate.TARGET_PCLIST_DPKEY);
      }
      originalTargetCandidates = null;
      
      if (originalTargetGroupIds != null) {
        graph.addDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY,
                              originalTargetGroupIds);
      } else {
        graph.removeDataProvider(PortConstraintKeys.TARGET_GROUPID_KEY);
      }
      originalTargetGroupIds = null;
      
      providersReplaced = false;
    }
  }

  /**
   * Replaces the hierarchy used by later calls to markSplitNodes, needsSplit and splitEdge.
   */
  void setGrouping(Grouping grouping) {
    this.grouping = grouping;
  }


  /**
   * This class allows to have maps which associate values with <code>(ObjectKey,NodeKey)</code> pairs.
   */
  private static class ObjectNodeKey
  {
    /**
     * Must be non-null: equals and hashCode call its methods directly, so callers only build keys
     * with non-null ids.
     */
    private final Object value;
    private final Node node;


    ObjectNodeKey(Object value, Node node) {
      this.value = value;
      this.node = node;
    }

    public boolean equals(Object obj) {
      if (this == obj)
      {
        return true;
      }
      if (obj == null || getClass() != obj.getClass())
      {
        return false;
      }

      ObjectNodeKey that = (ObjectNodeKey) obj;
      // Two keys match when both the id and the node are equal.
      return value.equals(that.value) && node.equals(that.node);
    }

    public int hashCode()
    {
      int result;
      // Combines both hashes as 31 * hash(value) + hash(node), consistent with equals.
      result = value.hashCode();
      result = 31 * result + node.hashCode();
      return result;
    }
  }
}
