package layout.router.polyline;

/**
 * Adds costs to the path search. The search calls {@link #initialize} once per run,
 * {@link #initializeCurrentEdge} per edge and {@link #cleanup} at the end.
 */
abstract class PathSearchExtension {
  private PathSearchConfiguration configuration;
  private PathSearchContext context;

  protected void initialize(PathSearchConfiguration configuration) {
    this.configuration = configuration;
  }

  protected void initializeCurrentEdge(PathSearchContext context) {
    this.context = context;
  }

  protected void cleanup() {
    configuration = null;
    context = null;
  }

  protected PathSearchConfiguration getConfiguration() {
    return configuration;
  }

  protected PathSearchContext getContext() {
    return context;
  }

  /** Returns the cost of a path's first entrance, the step out of a source cell. */
  protected abstract double calculateStartEntranceCost(CellEntrance entrance);

  /** Returns an estimate of the costs still to come from the entrance on; 0 here. */
  protected double calculateHeuristicCosts(CellEntrance entrance) {
    return 0;
  }

  /** Returns the cost of leaving the entered cell into exitCell through the interval; 0 here. */
  protected double calculateCosts(CellEntrance entrance, PartitionCell exitCell,
                                  OrthogonalInterval exitInterval, EdgeCellInfo info, double searchDistance) {
    return 0;
  }

  /**
   * Fills costs[i] with the cost of leaving the entered cell into exitCell through interval i;
   * here by {@link #calculateCosts} for each interval.
   */
  void calculateIntervalCosts(CellEntrance entrance, PartitionCell exitCell, OrthogonalInterval[] intervals,
                              EdgeCellInfo[] infos, double[] costs, double[] distances) {
    for (int i = 0; i < intervals.length; i++) {
      costs[i] = calculateCosts(entrance, exitCell, intervals[i], infos[i], distances[i]);
    }
  }

  /** Prints a cost to the search trace if tracing is on; a zero cost only if always is set. */
  protected void logCost(String what, double cost, boolean always) {
    if (context != null && context.getPathSearch().isTraced(context) && (always || cost != 0)) {
      context.getPathSearch().trace.println("  " + what + ": " + cost);
    }
  }

  /** Prints a heuristic cost to the search trace like {@link #logCost}. */
  protected void logHeuristicCost(String what, double cost, boolean always) {
    logCost("heuristic " + what, cost, always);
  }
}
