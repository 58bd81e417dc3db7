package layout.router.polyline;

/**
 * Routing settings of an edge: its penalties and the lengths of its first and last segments that
 * the self-crossing check leaves out.
 */
public class EdgeLayoutDescriptor {
  private final PenaltySettings penaltySettings = new PenaltySettings();
  private final double minimalFirstSegmentLength = 5;
  private final double minimalLastSegmentLength = 5;

  /** Returns the penalties of the edge. */
  public PenaltySettings getPenaltySettings() {
    return penaltySettings;
  }

  /** Returns the minimal length of the first segment. */
  double getMinimalFirstSegmentLength() {
    return minimalFirstSegmentLength;
  }

  /** Returns the minimal length of the last segment. */
  double getMinimalLastSegmentLength() {
    return minimalLastSegmentLength;
  }
}
