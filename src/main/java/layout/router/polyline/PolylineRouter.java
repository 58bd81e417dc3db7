/*
 * Narrows down the partition cells that the route of the current edge may pass through, and
 * records them in the search state. route first runs a greedy best-first search over neighboring
 * cells, from the source side towards cells next to the target; that search stops as soon as it
 * meets a cell already labeled with a region. If it fails, cells are flood-filled into regions of
 * obstacle-free cells or of cells sharing one obstacle set. Those regions become nodes of a graph
 * whose edges cost 1 when they enter an obstacle region, and the cells on the cheapest region
 * paths are marked with their distance to the target. The per-cell obstacle sets and the region
 * graph are kept between route calls and dropped only when a crossing penalty changes; route sets
 * the context and penalty settings that every helper reads.
 */
package layout.router.polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.algo.ShortestPaths;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;
import y.util.Maps;
import y.util.pq.DoubleObjectPQ;

class PolylineRouter
{
  private final PathSearchConfiguration configuration;
  /**
   * Cell subdivision whose neighbor and obstacle queries drive every search here; taken from the
   * edge router once, at construction.
   */
  private final GraphPartition partition;
  /**
   * Replaced at the start of each route call; helpers read the current edge, the source and target
   * cells and the search state through it.
   */
  private PathSearchContext context;
  /**
   * Holds the previous call's settings until route compares them with the new ones, then the
   * current settings.
   */
  private PenaltySettings penaltySettings;
  /**
   * Maps a cell to the set of obstacle objects that give it a positive crossing penalty; filled by
   * computePenalties and replaced by an empty map when penaltiesChanged reports a change.
   */
  private HashMap obstacleSets;
  /**
   * Region graph from buildGroupGraph, with one node per assignment label; reused across route
   * calls until the cache is cleared.
   */
  private Graph graph;
  /**
   * Int cost of each region edge, so a path's cost counts the obstacle regions it enters.
   */
  private EdgeMap edgeCosts;
  /**
   * Maps an assignment label to its region node.
   */
  private DataMap objectNodes;
  /**
   * Maps a region node to the YList of cells carrying its label.
   */
  private NodeMap nodeCells;


  /**
   * Creates a new instance of PolylineRouter for the given configuration.
   */
  PolylineRouter(PathSearchConfiguration configuration) {
    this.configuration = configuration;
    this.partition = configuration.getEdgeRouter().getPartition();
    this.obstacleSets = new HashMap();
  }

  /**
   * The found flag is stored from the direct search before any fallback, so the fallback only
   * marks cells and distances in the state and does not change that flag.
   */
  void route(PathSearchContext ctx) {
    context = ctx;
    RouteSearchState state = ctx.getState();
    PenaltySettings settings = ctx.getCurrentEdgeLayoutDescriptor().getPenaltySettings();
    boolean clearCache = penaltiesChanged(settings);
    if (clearCache) {
      obstacleSets = new HashMap();
      state.clear();
    }
    penaltySettings = settings;
    boolean found = searchPath(true);
    state.setFound(found);

    if (!found) {
      // Built lazily and rebuilt after a penalty change, because the region labels and obstacle
      // costs depend on the penalties.
      if (graph == null || clearCache) {
        buildGroupGraph(collectCells());
      }
      Node source = (Node) objectNodes.get(state.getAssignment(state.getSourceKey()));
      Node target = (Node) objectNodes.get(state.getAssignment(state.getTargetKey()));
      ArrayList paths = new ArrayList();
      int min = Integer.MAX_VALUE;
      // Up to 10 shortest paths arrive in rising cost; the first is always kept, later ones only
      // while tied with it, and the first dearer path ends the loop. For example, costs 1, 1, 2
      // keep the first two paths.
      for (YCursor c = ShortestPaths.kShortestPathsCursor(graph, edgeCosts, source, target, 10); c.ok(); c.next()) {
        EdgeList path = (EdgeList) c.current();
        int pathCost = 0;
        for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) {
          pathCost += edgeCosts.getInt(ec.edge());
        }
        if (pathCost <= min) {
          min = pathCost;
          paths.add(path);
        } else break;
      }
      for (Iterator sit = paths.iterator(); sit.hasNext();) {
        EdgeList path = (EdgeList) sit.next();
        // Distances drop by one every two regions. A path of 4 edges gives the source region 2,
        // the next two regions 1, the third region 0, and the target 0.
        int dist = path.size() / 2;
        state.setDistance(state.getAssignment(state.getSourceKey()), dist);
        state.setDistance(state.getAssignment(state.getTargetKey()), 0);
        dist--;
        boolean inc = false;
        for (EdgeCursor c = path.edges(); c.ok(); c.next()) {
          Node node = c.edge().target();
          // The last edge enters the target region, whose distance is already 0.
          if (node != target) {
            YList cells = (YList) nodeCells.get(node);
            for (Iterator cit = cells.iterator(); cit.hasNext();) {
              PartitionCell cell = (PartitionCell) cit.next();
              // With several tied paths, a cell on more than one of them keeps the distance from
              // the last path processed.
              state.markCell(cell);
              addObstacleNodes(state, cell);
              state.setDistance(cell, dist);
            }
            // the distance drops on every second group along the path
            if (inc) dist--;
          }
          inc = !inc;
        }
      }
    }
  }

  /**
   * True only when earlier settings exist and one of the three crossing penalties differs, so the
   * first call never discards anything; other penalty values are not compared.
   */
  private boolean penaltiesChanged(PenaltySettings settings) {
    return penaltySettings != null && (
        settings.getNodeCrossingPenalty() != penaltySettings.getNodeCrossingPenalty()
        || settings.getNodeLabelCrossingPenalty() != penaltySettings.getNodeLabelCrossingPenalty()
        || settings.getEdgeLabelCrossingPenalty() != penaltySettings.getEdgeLabelCrossingPenalty());
  }

  /**
   * Regions are created in the order their first cell appears in the list, and each region's
   * obstacle flag comes from that first cell alone.
   */
  private void buildGroupGraph(YList cells) {
    edgeCosts = Maps.createHashedEdgeMap();
    objectNodes = Maps.createHashedDataMap();
    nodeCells = Maps.createHashedNodeMap();
    graph = new Graph();
    NodeMap nodeObstacles = Maps.createHashedNodeMap();
    RouteSearchState state = context.getState();
    for (Iterator it = cells.iterator(); it.hasNext(); ) {
      PartitionCell cell = (PartitionCell) it.next();
      Object key = state.getAssignment(cell);
      Node node = (Node) objectNodes.get(key);
      if (node == null) {
        node = graph.createNode();
        objectNodes.set(key, node);
        YList cellList = new YList();
        nodeCells.set(node, cellList);
        cellList.add(cell);
        nodeObstacles.setBool(node, hasObstacles(cell));
      } else {
        ((YList) nodeCells.get(node)).add(cell);
      }
    }
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      YList cells2 = (YList) nodeCells.get(node);
      // Labels already handled for this region, so each neighboring region is linked once, and the
      // region's own label is skipped.
      HashSet neighbors = new HashSet();
      for (Iterator cit = cells2.iterator(); cit.hasNext();) {
        PartitionCell cell = (PartitionCell) cit.next();
        for (Iterator nit = partition.getNeighbors(cell).iterator(); nit.hasNext();) {
          PartitionCell pc = (PartitionCell) nit.next();
          Object key = state.getAssignment(pc);
          if (neighbors.add(key) && !state.getAssignment(cell).equals(key)) {
            Node node2 = (Node) objectNodes.get(key);
            // Both directions are created together, and the existing-edge check keeps the other
            // region of the pair from adding them again.
            if (node2.getEdgeFrom(node) == null) {
              graph.createEdge(node, node2);
              graph.createEdge(node2, node);
            }
          }
        }
      }
    }
    // Cost depends only on the region an edge enters, so the two edges of a pair can differ: 0
    // into a free region and 1 back into an obstacle region.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      if (nodeObstacles.getBool(edge.target())) {
        edgeCosts.setInt(edge, 1);
      } else {
        edgeCosts.setInt(edge, 0);
      }
    }
  }

  /**
   * Labels all cells reachable from the first source cell with regions and returns them in the
   * order they were flooded; each further region starts from a cell that an earlier flood refused
   * to absorb.
   */
  private YList collectCells() {
    YList cells = new YList();

    RouteSearchState state = context.getState();
    PartitionCell source = context.getSourceCell(0);
    hasObstacles(source); // compute penalties so that cache is filled
    // Labels are cell ids, so two regions get distinct labels as long as their first cells have
    // distinct ids.
    state.assign(source, new Integer(source.getId()));
    YList sources = new YList();
    sources.add(source);
    while (!sources.isEmpty()) {
      PartitionCell current = (PartitionCell) sources.pop();
      // A queued cell already absorbed by an earlier flood is dropped; the source is exempt
      // because it was labeled just above.
      if (state.getAssignment(current) != null && !source.equals(current)) continue;
      floodCells(cells, state, sources, current);
    }
    return cells;
  }

  /**
   * Grows one region from startCell. A same-labeled neighbor is walked through; an unlabeled one
   * joins when both cells are obstacle-free or both carry the same obstacle set, and is otherwise
   * queued in sources. Neighbors with another label are left alone.
   */
  private void floodCells(YList cells, RouteSearchState state, YList sources, PartitionCell startCell) {
    HashSet cellsVisited = new HashSet();
    YList currentCells = new YList();
    currentCells.add(startCell);
    cellsVisited.add(startCell);
    Object label = state.getAssignment(startCell);
    if (label == null) {
      label = new Integer(startCell.getId());
      state.assign(startCell, label);
    }
    while (!currentCells.isEmpty()) {
      PartitionCell cell = (PartitionCell) currentCells.pop();
      cells.add(cell);
      boolean hasStartObstacles = hasObstacles(cell);
      for (Iterator it = partition.getNeighbors(cell).iterator(); it.hasNext();) {
        PartitionCell nc = (PartitionCell) it.next();
        // cellsVisited is local to one flood, so a refused cell can be queued by several floods;
        // collectCells skips it once it is labeled.
        if (cellsVisited.add(nc)) {
          Object label2 = state.getAssignment(nc);
          if (label.equals(label2)) {
            currentCells.add(nc);
          } else if (label2 == null) {
            boolean collect = true;
            if (hasObstacles(nc)) {
              if (!hasStartObstacles || !sharesObstacles(cell, nc)) {
                collect = false;
              }
            } else if (hasStartObstacles) collect = false;
            if (collect) {
              state.assign(nc, label);
              currentCells.add(nc);
            } else {
              sources.add(nc);
            }
          }
        }
      }
    }
  }

  /**
   * The boolean given to getCandidates selects the side: candidates for true are tested at the
   * source node, those for false at the target node. Any free one ends the check with true.
   */
  private static boolean hasFreePort(final PathSearchConfiguration configuration, Edge pe) {
    LayoutGraph lg = configuration.getGraph();
    EdgePortCandidates pcs = configuration.getPortCandidates(pe);
    List candidates = pcs.getCandidates(true);
    Node source = pe.source();
    Node target = pe.target();

    for (Iterator pcit = candidates.iterator(); pcit.hasNext();) {
      PortCandidate pc = (PortCandidate) pcit.next();
      if (PortUtils.isCandidateFree(lg, source, pc)) return true;
    }
    candidates = pcs.getCandidates(false);
    for (Iterator pcit = candidates.iterator(); pcit.hasNext();) {
      PortCandidate pc = (PortCandidate) pcit.next();
      if (PortUtils.isCandidateFree(lg, target, pc)) return true;
    }
    return false;
  }

  /**
   * False when either cell has no cached obstacle set, even if both sets would be empty.
   */
  private boolean sharesObstacles(PartitionCell cell, PartitionCell cell2) {
    return obstacleSets.containsKey(cell) && obstacleSets.containsKey(cell2)
        && sameSets((Set) obstacleSets.get(cell), (Set) obstacleSets.get(cell2));
  }

  /**
   * Equal sizes plus s1 being contained in s2 mean the sets are equal.
   */
  private static boolean sameSets(Set s1, Set s2) {
    if (s1.size() != s2.size()) return false;
    for (Iterator it = s1.iterator(); it.hasNext();) {
      if (!s2.contains(it.next())) return false;
    }
    return true;
  }

  /**
   * Greedy best-first search ordered by Manhattan distance to the combined selected cells. With
   * reversedPenalty true, as route passes it, it starts next to the source cells and aims for the
   * cells selectCells picked around the target cells. It returns true on reaching one of those.
   */
  private boolean searchPath(boolean reversedPenalty) {
    RouteSearchState state = context.getState();
    if (context.isDone()) return true;
    if (hasFreePort(configuration, context.getCurrentEdge())) {
      return true;
    }
    HashSet cells = selectCells(reversedPenalty);

    // Any one selected cell, in HashSet order.
    state.setStart((PartitionCell) cells.iterator().next());

    if (context.getCurrentEdge().isSelfLoop()) return true;
    PartitionCell combined = PartitionCell.combine(cells);
    HashSet visited = new HashSet();
    DataMap distances = Maps.createHashedDataMap();
    DoubleObjectPQ queue = new DoubleObjectPQ(100, distances, distances);
    // Labels of the selected cells decide the outcome when the search meets a labeled cell.
    HashSet labels = new HashSet();
    for (Iterator it = cells.iterator(); it.hasNext();) {
      Object label = state.getAssignment((PartitionCell) it.next());
      if (label != null) {
        labels.add(label);
      }
    }
    // Seeds the queue; visited then holds the seeded cells, and one of them becomes the state's
    // target.
    addEntrances(queue, combined, visited, reversedPenalty);
    state.setTarget((PartitionCell) visited.iterator().next());

    boolean passesObstacles = false;
    while (!queue.isEmpty()) {
      CellEntrance cell = (CellEntrance) queue.removeMin();
      // After the first obstacle-free cell is dequeued, neighbors with obstacles are no longer
      // enqueued, so a search starting among obstacles can still leave them.
      if (!passesObstacles) passesObstacles = !hasObstacles(cell.getCell());

      List adjacent;
      // This tracing branch only reports the expansion to the path search; the list built here is
      // replaced right after.
      if (reversedPenalty && context.getPathSearch().isTraced(context)) {
        cell.setEnterDirection(PathSearch.directionOf(cell.getPreviousEntrance(), cell.getCell()));
        adjacent = new ArrayList(visited.size());
        for (Iterator it2 = visited.iterator(); it2.hasNext();) {
          PartitionCell cv = (PartitionCell) it2.next();
          adjacent.add(new CellEntrance(cv));
        }
        context.getPathSearch().expand(cell, null, adjacent, null, context
            , null, new int[] {0} , state.expansions, true);
      }
      adjacent = partition.getNeighbors(cell.getCell());
      for (Iterator it2 = adjacent.iterator(); it2.hasNext();) {
        PartitionCell other = (PartitionCell) it2.next();
        ++state.expansions;
        if (!visited.add(other)) continue;

        if (cells.contains(other)) {
          if (reversedPenalty && context.getPathSearch().isTraced(context)) {
            CellEntrance oc = new CellEntrance(other);
            oc.setPreviousEntrance(cell);
            oc.setEnterDirection(PathSearch.directionOf(cell, oc.getCell()));
            context.getPathSearch().expand(oc, null, null, null, context, null, new int[] {0}, state.expansions, true);
          }
          return true;
        }
        Object label2 = state.getAssignment(other);
        // A labeled neighbor ends the search: it fails when exactly one side, the neighbor or the
        // selected cells, has labels, and otherwise succeeds only if the neighbor's label is among
        // the selected labels. The search goes on only when neither side has labels.
        if ((label2 == null && !labels.isEmpty()) || (label2 != null && labels.isEmpty())) return false;
        else if (label2 != null) {
          return labels.contains(label2);
        }
        if (passesObstacles && hasObstacles(other)) continue;

        CellEntrance oc = new CellEntrance(other);
        oc.setPreviousEntrance(cell);
        // Cells nearer the combined goal cell are removed from the queue first.
        double dist = cellDistance(combined, other);
        queue.add(oc, dist);
      }

    }

    return false;
  }

  /**
   * Each neighbor of the start cells that is not a start cell itself is enqueued once, with a
   * previous entrance pointing back to the start cell it borders.
   */
  private void addEntrances(DoubleObjectPQ queue, PartitionCell combined, HashSet visited, boolean reversedPenalty) {
    for (int i = 0; i < (reversedPenalty ? context.sourceCellCount() : context.targetCellCount()); ++i) {
      PartitionCell sc = reversedPenalty ? context.getSourceCell(i) : context.getTargetCell(i);
      for (Iterator it = partition.getNeighbors(sc).iterator(); it.hasNext();) {
        PartitionCell pc = (PartitionCell) it.next();
        boolean ignoreStart = reversedPenalty
                              ? context.isSourceCell(pc)
                              : context.isTargetCell(pc);
        if (visited.contains(pc) || ignoreStart) continue;
        CellEntrance entrance = new CellEntrance(pc);
        entrance.setPreviousEntrance(new CellEntrance(sc));
        queue.add(entrance, cellDistance(combined,pc));
        visited.add(pc);
      }
    }
  }

  /**
   * Cost is the sum of the three crossing penalties, e.g. [5, 0, 2] gives 7. A cell with a null
   * penalty array costs 0, and its penalties are computed again on every call because a null entry
   * fails the cache check.
   */
  private double penaltyCost(PartitionCell cell, Map penaltyCache) {
    double[] penalties = null;
    if (penaltyCache.get(cell) != null) {
      penalties = (double[]) penaltyCache.get(cell);
    } else {
      penalties = computePenalties(cell);
      penaltyCache.put(cell, penalties);
    }
    double penalty = 0;
    if (penalties != null) {
      for (int i = 0; i < penalties.length; ++i) penalty += penalties[i];
    }
    return penalty;
  }

  /**
   * Neighbors of the goal cells that carry no crossing penalty and can be entered in a direction
   * the port candidates allow are taken directly. If none qualifies, the cheapest ways into the
   * held-back cells are found on a cell graph, and every cell on them is taken with its penalties
   * recorded in the state.
   */
  private HashSet selectCells(boolean reversedPenalty) {
    HashSet selected = new HashSet();
    YList unselected = new YList();
    HashMap penaltyCache = new HashMap();
    DataMap portViolations = Maps.createHashedDataMap();
    for (int i = 0; i < (reversedPenalty ? context.targetCellCount() : context.sourceCellCount()); ++i) {
      PartitionCell tc = reversedPenalty ? context.getTargetCell(i) : context.getSourceCell(i);
      for (Iterator it = partition.getNeighbors(tc).iterator(); it.hasNext();) {
        PartitionCell pc = (PartitionCell) it.next();
        boolean ignore = reversedPenalty
                         ? context.isTargetCell(pc)
                         : context.isSourceCell(pc);
        // A cell held back next to one goal cell can still be selected next to another.
        if (!ignore && !selected.contains(pc)) {
          boolean add = true;
          double penalty = penaltyCost(pc, penaltyCache);
          // Neighbors with any crossing penalty are held back, and so are neighbors entered in a
          // direction the port candidates forbid. portViolations marks the latter so the port
          // violation penalty is charged later. A cell may be added to unselected more than once.
          if (penalty > 0) {
            unselected.add(pc);
            add = false;
          }
          if (!canTraverse(tc, pc, !reversedPenalty)) {
            unselected.add(pc);
            portViolations.setBool(pc, true);
            add = false;
          }
          if (add) {
            selected.add(pc);
          }
        }
      }
    }
    if (selected.isEmpty()) {
      RouteSearchState state = context.getState();
      DataMap cellNodes = Maps.createHashedDataMap();
      NodeMap nodeCells = Maps.createHashedNodeMap();
      EdgeMap weights = Maps.createHashedEdgeMap();
      Graph graph = new Graph();
      Node sink = buildCellGraph(graph, unselected, cellNodes, nodeCells, weights,
          penaltyCache, portViolations, reversedPenalty);
      YList paths = new YList();
      double min = Double.MAX_VALUE;
      for (Iterator sit = unselected.iterator(); sit.hasNext();) {
        PartitionCell cell = (PartitionCell) sit.next();
        // Up to 4 paths from the sink to each held-back cell, in rising cost. paths keeps only
        // those tied with the lowest cost seen over all cells. For example, cost 3 for the first
        // cell and then 2 for the second leaves only the cost-2 path.
        YCursor c = ShortestPaths.kShortestPathsCursor(graph, weights,
            sink, (Node) cellNodes.get(cell), 4);
        for (; c.ok(); c.next()) {
          EdgeList path = (EdgeList) c.current();
          double cost = 0;
          for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) {
            cost += weights.getDouble(ec.edge());
          }
          if (cost < min) {
            min = cost;
            paths.clear();
            paths.add(path);
          } else if (cost == min) {
            paths.add(path);
          } else break;
        }
      }
      for (Iterator pit = paths.iterator(); pit.hasNext();) {
        EdgeList path = (EdgeList) pit.next();
        for (EdgeCursor ec = path.edges(); ec.ok(); ec.next()) {
          PartitionCell cell = (PartitionCell) nodeCells.get(ec.edge().target());
          // Edge targets are cells, never the sink, and a cell lying on several tied paths is
          // handled once.
          if (selected.add(cell)) {
            // The array holds node, node label and edge label penalties in that order; the state
            // keeps the largest of each over the selected cells.
            double[] p = (double[]) penaltyCache.get(cell);
            if (p != null) {
              state.setMaxNodePenalty(Math.max(state.maxNodePenalty(), p[0]));
              state.setMaxNodeLabelPenalty(Math.max(state.maxNodeLabelPenalty(), p[1]));
              state.setMaxEdgeLabelPenalty(Math.max(state.maxEdgeLabelPenalty(), p[2]));
            }
            if (portViolations.getBool(cell)) state.addPenalty(penaltySettings.getPortViolationPenalty());
            state.markCell(cell);
            addObstacleNodes(state, cell);
          }
        }
      }
    }
    return selected;
  }

  /**
   * Edges point from a cell into a held-back cell it borders, so every path from the returned sink
   * ends at a held-back cell. Each worked cell with a penalty-free neighbor gets a single sink
   * edge. Each penalized neighbor gets its own node and is queued in turn, so the graph spreads
   * outward through penalized cells until free ones border them.
   */
  private Node buildCellGraph(Graph graph, List cells, DataMap cellNodes,
                              NodeMap nodeCells, EdgeMap edgeCosts, HashMap penaltyCache,
                              DataMap portViolations, boolean reversed) {
    YList collected = new YList();
    for (Iterator cit = cells.iterator(); cit.hasNext();) {
      PartitionCell pc = (PartitionCell) cit.next();
      // The list may name a cell twice; only its first occurrence creates a node.
      if (cellNodes.get(pc) != null) continue;
      Node node = graph.createNode();
      cellNodes.set(pc, node);
      nodeCells.set(node, pc);
      collected.add(pc);
    }
    Node sink = graph.createNode();
    while (!collected.isEmpty()) {
      PartitionCell heldBackCell = (PartitionCell) collected.pop();
      Node node = (Node) cellNodes.get(heldBackCell);
      boolean linkedToSink = false;
      for (Iterator it = partition.getNeighbors(heldBackCell).iterator(); it.hasNext();) {
        PartitionCell pc2 = (PartitionCell) it.next();
        boolean ignore = reversed
                         ? context.isTargetCell(pc2)
                         : context.isSourceCell(pc2);
        if (ignore) {
          continue;
        }
        double collisionPenalty = penaltyCost(pc2, penaltyCache);
        // A penalty-free neighbor gets no node of its own. The sink edge costs the entered cell's
        // penalty plus any port violation penalty, for example 7 + 3 = 10.
        if (collisionPenalty == 0) {
          if (!linkedToSink) {
            linkedToSink = true;
            Edge sinkEdge = graph.createEdge(sink, node);
            double weight = penaltyCost(heldBackCell, penaltyCache);
            if (portViolations.getBool(heldBackCell)) weight += penaltySettings.getPortViolationPenalty();
            edgeCosts.setDouble(sinkEdge, weight);
          }
          continue;
        }
        Node neighborNode = (Node) cellNodes.get(pc2);
        if (neighborNode == null) {
          neighborNode = graph.createNode();
          cellNodes.set(pc2, neighborNode);
          nodeCells.set(neighborNode, pc2);

          collected.add(pc2);
        }
        // One edge per ordered cell pair, weighted when it is first created.
        Edge edge = neighborNode.getEdgeTo(node);
        if (edge == null) {
          edge = graph.createEdge(neighborNode, node);
          double edgeWeight = 0;
          // An edge from a penalized neighbor costs the penalty of the cell it enters, like the
          // sink's edges. The penalty is waived when both cells hold the same obstacle set, and the
          // port violation penalty is added if the entered cell is marked in portViolations.
          if (!sharesObstacles(heldBackCell, pc2)) {
            edgeWeight += penaltyCost(heldBackCell, penaltyCache);
          }
          if (portViolations.getBool(heldBackCell)) edgeWeight += penaltySettings.getPortViolationPenalty();
          edgeCosts.setDouble(edge, edgeWeight);
        }
      }
    }
    return sink;
  }

  /**
   * Only obstacles whose data is a graph node are recorded.
   */
  private void addObstacleNodes(RouteSearchState state, PartitionCell cell) {
    List list = partition.getObstacles(cell);
    for (Iterator it = list.iterator(); it.hasNext();) {
      Obstacle obstacle = (Obstacle) it.next();
      if (!(obstacle.getData() instanceof Node)) continue;
      state.addObstacleNode((Node) obstacle.getData());
    }
  }

  /**
   * The direction runs from source into cell, and the flag is handed to canUse unchanged.
   */
  private boolean canTraverse(PartitionCell source, PartitionCell cell, boolean reversedPenalty) {
    EdgePortCandidates portCandidates = configuration.getPortCandidates(context.getCurrentEdge());
    return portCandidates.canUse(PathSearch.directionBetween(source, cell), reversedPenalty);
  }

  private static double cellDistance(PartitionCell cell, PartitionCell other) {
    return other.getBounds().getManhattanDistance(cell.getBounds());
  }

  /**
   * A cached set decides when present; otherwise computing penalties also fills the cache. With
   * all three crossing penalties at 0 nothing is cached and every cell counts as obstacle-free.
   */
  private boolean hasObstacles(PartitionCell cell) {
    if (obstacleSets.containsKey(cell)) return !((Set) obstacleSets.get(cell)).isEmpty();
    return computePenalties(cell) != null;
  }

  /**
   * Each of the three entries is its configured penalty if at least one matching obstacle lies in
   * the cell, and it does not grow with their number. The result is null when all penalties are 0
   * or nothing matches.
   */
  private double[] computePenalties(PartitionCell cell) {
    double nodePenalty = penaltySettings.getNodeCrossingPenalty();
    double nodeLabelPenalty = penaltySettings.getNodeLabelCrossingPenalty();
    double edgeLabelPenalty = penaltySettings.getEdgeLabelCrossingPenalty();
    if (nodePenalty == 0 && nodeLabelPenalty == 0 && edgeLabelPenalty == 0) {
      return null;
    }
    HashSet set = null;
    // The obstacle set is filled only on a cell's first computation; later calls leave set null
    // and return the array alone.
    if (!obstacleSets.containsKey(cell)) {
      obstacleSets.put(cell, set = new HashSet());
    }
    double[] penalties = new double[3];
    boolean obstacles = false;
    List list = partition.getObstacles(cell);
    NodeFilter nodeFilter = configuration.getNodeFilter();
    for (Iterator it = list.iterator(); it.hasNext();) {
      Obstacle obstacle = (Obstacle) it.next();
      Object object = obstacle.getData();
      // A node obstacle costs only when the node filter does not accept it and it is not a group
      // node.
      if (nodePenalty > 0 && object instanceof Node
        && !nodeFilter.accepts((Node) object)
        && !configuration.getGrouping().isGroupNode((Node) object)) {
        penalties[0] = nodePenalty;
        obstacles = true;
        if (set != null) set.add(object);
      }
      if (nodeLabelPenalty > 0) {
        if (object instanceof NodeLabelObstacles.NodeLabelData) {
          penalties[1] = nodeLabelPenalty;
          obstacles = true;
          if (set != null) set.add(object);
        }
      }
      if (edgeLabelPenalty > 0) {
        if (object instanceof EdgeLabelObstacles.EdgeLabelData) {
          penalties[2] = edgeLabelPenalty;
          obstacles = true;
          if (set != null) set.add(object);
        }
      }
    }
    // A cell with no matching obstacle keeps an empty cached set, which hasObstacles reads as
    // obstacle-free.
    return obstacles ? penalties : null;
  }
}
