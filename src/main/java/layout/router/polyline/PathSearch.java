package layout.router.polyline;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.DataMap;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.Direction;
import y.util.Maps;
import y.util.pq.DoubleObjectPQ;

/**
 * A* search over cell entrances from the source cells to the target cells of the current edge.
 * A step costs its length, a bend penalty, port violations and the costs of every
 * {@link PathSearchExtension}; the heuristic is the Manhattan distance to the target plus the
 * extensions' heuristic costs.
 */
class PathSearch {
  private static final double EPSILON = 1e-6;
  /** Where the search trace goes; null switches tracing off. */
  PrintStream trace;
  private final List extensions;

  PathSearch(List extensions) {
    this.extensions = extensions;
  }

  /** Returns the direction from a cell to its neighbour. */
  static Direction directionBetween(PartitionCell from, PartitionCell to) {
    YRectangle a = from.getBounds();
    YRectangle b = to.getBounds();
    if (b.getX() >= a.getX() + a.width - EPSILON) return Direction.RIGHT;
    if (b.getX() + b.width <= a.getX() + EPSILON) return Direction.LEFT;
    if (b.getY() >= a.getY() + a.height - EPSILON) return Direction.DOWN;
    return Direction.UP;
  }

  /** Returns the direction from the entrance's cell to the cell, or null without an entrance. */
  static Direction directionOf(CellEntrance previous, PartitionCell cell) {
    return previous == null ? null : directionBetween(previous.getCell(), cell);
  }

  /** Whether the search of the context's edge is traced. */
  boolean isTraced(PathSearchContext context) {
    return trace != null;
  }

  /**
   * Prints an expansion to the trace: the counted entrance, the entrances reached from it and the
   * given non-null notes.
   */
  void expand(CellEntrance entrance, Object note1, List adjacent, Object note2, PathSearchContext context,
              Object note3, int[] counter, int expansions, boolean probe) {
    if (!isTraced(context)) return;
    StringBuffer line = new StringBuffer(probe ? "probe " : "search ");
    line.append(context.getCurrentEdge()).append(" #").append(counter[0]++).append(" (").append(expansions)
        .append(" expansions) ").append(entrance);
    Object[] notes = {note1, note2, note3};
    for (int i = 0; i < notes.length; i++) if (notes[i] != null) line.append(' ').append(notes[i]);
    if (adjacent != null) line.append(" -> ").append(adjacent);
    trace.println(line);
  }

  /** Calls {@link PathSearchExtension#initialize} of every extension. */
  void initialize(PathSearchConfiguration configuration) {
    for (Iterator it = extensions.iterator(); it.hasNext();) {
      ((PathSearchExtension) it.next()).initialize(configuration);
    }
  }

  /** Calls {@link PathSearchExtension#cleanup} of every extension. */
  void cleanup() {
    for (Iterator it = extensions.iterator(); it.hasNext();) ((PathSearchExtension) it.next()).cleanup();
  }

  /**
   * Returns the cheapest path of the context's edge as one {@link EdgeCellInfo} per cell, from a
   * source cell to a target cell, or null if none is found within the expansion budget.
   */
  List findPath(PathSearchContext context, GraphPartition partition) {
    for (Iterator it = extensions.iterator(); it.hasNext();) {
      ((PathSearchExtension) it.next()).initializeCurrentEdge(context);
    }
    RouteSearchState state = context.getState();
    EdgePortCandidates candidates = context.getConfiguration().getPortCandidates(context.getCurrentEdge());
    PenaltySettings penalties = context.getCurrentEdgeLayoutDescriptor().getPenaltySettings();
    YPoint sourceCenter = context.getConfiguration().getGraph().getCenter(context.getCurrentEdge().source());
    DataMap priorities = Maps.createHashedDataMap();
    DoubleObjectPQ queue = new DoubleObjectPQ(100, priorities, priorities);
    for (int i = 0; i < context.sourceCellCount(); i++) {
      CellEntrance first = new CellEntrance(context.getSourceCell(i));
      first.setLastLeg(touchesTarget(context, partition, first.getCell()));
      for (Iterator it = partition.getNeighbors(first.getCell()).iterator(); it.hasNext();) {
        PartitionCell cell = (PartitionCell) it.next();
        if (context.isSourceCell(cell)) continue;
        CellEntrance e = step(context, partition, first, cell);
        e.cost = distance(sourceCenter, e.getEnterInterval().getCenter());
        for (Iterator xit = extensions.iterator(); xit.hasNext();) {
          e.cost += ((PathSearchExtension) xit.next()).calculateStartEntranceCost(e);
        }
        if (!candidates.canUse(e.getEnterDirection(), true)) e.cost += penalties.getPortViolationPenalty();
        e.cost += arrivalCost(context, candidates, penalties, e);
        queue.add(e, e.cost + heuristic(context, e));
      }
    }
    Set closed = new HashSet();
    int budget = 16 * partition.getCells().size();
    int[] counter = {0};
    while (!queue.isEmpty()) {
      CellEntrance e = (CellEntrance) queue.removeMin();
      if (context.isTargetCell(e.getCell())) return toInfos(e);
      // a cell is closed per direction it is entered in, so bends are paid where they are cheapest
      if (!closed.add(Arrays.asList(new Object[] {e.getCell(), e.getEnterDirection()}))) continue;
      if (++state.expansions > budget) break;
      List reached = new ArrayList();
      YPoint from = e.getEnterInterval().getCenter();
      for (Iterator it = partition.getNeighbors(e.getCell()).iterator(); it.hasNext();) {
        PartitionCell cell = (PartitionCell) it.next();
        if (cell == e.getPreviousEntrance().getCell() || context.isSourceCell(cell)) continue;
        CellEntrance next = step(context, partition, e, cell);
        double length = distance(from, next.getEnterInterval().getCenter());
        next.cost = e.cost + length;
        if (next.getEnterDirection() != e.getEnterDirection()) next.cost += penalties.getBendPenalty();
        OrthogonalInterval[] intervals = {next.getEnterInterval()};
        EdgeCellInfo[] infos = {new EdgeCellInfo(e.getCell(), e.getEnterDirection(), next.getEnterDirection())};
        double[] distances = {length};
        for (Iterator xit = extensions.iterator(); xit.hasNext();) {
          double[] costs = new double[1];
          ((PathSearchExtension) xit.next()).calculateIntervalCosts(e, cell, intervals, infos, costs, distances);
          next.cost += costs[0];
        }
        next.cost += arrivalCost(context, candidates, penalties, next);
        queue.add(next, next.cost + heuristic(context, next));
        reached.add(next);
      }
      expand(e, null, reached, null, context, null, counter, state.expansions, false);
    }
    return null;
  }

  /** Port violation penalty for entering a target cell from a side the target candidates forbid. */
  private static double arrivalCost(PathSearchContext context, EdgePortCandidates candidates,
                                    PenaltySettings penalties, CellEntrance e) {
    if (!context.isTargetCell(e.getCell())) return 0;
    Direction back = directionBetween(e.getCell(), e.getPreviousEntrance().getCell());
    return candidates.canUse(back, false) ? 0 : penalties.getPortViolationPenalty();
  }

  private static CellEntrance step(PathSearchContext context, GraphPartition partition, CellEntrance from,
                                   PartitionCell cell) {
    CellEntrance e = new CellEntrance(cell);
    e.setPreviousEntrance(from);
    e.setEnterDirection(directionOf(from, cell));
    e.setEnterInterval(OrthogonalInterval.between(from.getCell(), cell));
    e.setLastLeg(touchesTarget(context, partition, cell));
    return e;
  }

  private static boolean touchesTarget(PathSearchContext context, GraphPartition partition, PartitionCell cell) {
    for (Iterator it = partition.getNeighbors(cell).iterator(); it.hasNext();) {
      if (context.isTargetCell((PartitionCell) it.next())) return true;
    }
    return context.isTargetCell(cell);
  }

  private double heuristic(PathSearchContext context, CellEntrance e) {
    YPoint p = e.getEnterInterval().getCenter();
    double h = new YRectangle(p.x, p.y, 0, 0).getManhattanDistance(context.getCombinedTargetCell().getBounds());
    for (Iterator it = extensions.iterator(); it.hasNext();) {
      h += ((PathSearchExtension) it.next()).calculateHeuristicCosts(e);
    }
    return h;
  }

  private static double distance(YPoint p, YPoint q) {
    return Math.abs(p.x - q.x) + Math.abs(p.y - q.y);
  }

  private static List toInfos(CellEntrance last) {
    List infos = new ArrayList();
    Direction exit = null;
    for (CellEntrance e = last; e != null; e = e.getPreviousEntrance()) {
      infos.add(0, new EdgeCellInfo(e.getCell(), e.getEnterDirection(), exit));
      exit = e.getEnterDirection();
    }
    return infos;
  }
}
