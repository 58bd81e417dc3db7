package layout.router.polyline;

/**
 * The costs the path search charges, in units of path length.
 */
public class PenaltySettings {
  private double nodeCrossingPenalty = 10000;
  private double minimalNodeToEdgeDistancePenalty = 500;
  private double nodeLabelCrossingPenalty = 500;
  private double edgeLabelCrossingPenalty = 100;
  private double portViolationPenalty = 1000;
  private double bendPenalty = 30;

  /** Cost of entering a node that is not an end of the edge. */
  double getNodeCrossingPenalty() {
    return nodeCrossingPenalty;
  }

  /** Sets the cost of entering a node that is not an end of the edge; 0 switches it off. */
  public void setNodeCrossingPenalty(double penalty) {
    nodeCrossingPenalty = penalty;
  }

  /** Cost of coming closer to a node than the router's minimal node-to-edge distance. */
  double getMinimalNodeToEdgeDistancePenalty() {
    return minimalNodeToEdgeDistancePenalty;
  }

  /** Sets the cost of coming closer to a node than the minimal distance; 0 switches it off. */
  public void setMinimalNodeToEdgeDistancePenalty(double penalty) {
    minimalNodeToEdgeDistancePenalty = penalty;
  }

  /** Cost of crossing a node label. */
  double getNodeLabelCrossingPenalty() {
    return nodeLabelCrossingPenalty;
  }

  /** Cost of crossing an edge label. */
  double getEdgeLabelCrossingPenalty() {
    return edgeLabelCrossingPenalty;
  }

  /** Cost of leaving or entering a node on a side its port candidates do not allow. */
  double getPortViolationPenalty() {
    return portViolationPenalty;
  }

  /** Cost of a bend. */
  double getBendPenalty() {
    return bendPenalty;
  }
}
