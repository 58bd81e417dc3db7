package y.layout;

/**
 * A possible port of an edge at a node: an offset from the node's centre and the direction the
 * edge leaves in (1 north, 2 south, 4 east, 8 west, 255 any).
 */
public class PortCandidate {
  /** Data provider key for the list of port candidates of each edge's target. */
  public static final Object TARGET_PCLIST_DPKEY = "y.layout.PortCandidate.TARGET_PCLIST_DPKEY";

  private final double xOffset;
  private final double yOffset;
  private final int direction;

  private PortCandidate(double xOffset, double yOffset, int direction) {
    this.xOffset = xOffset;
    this.yOffset = yOffset;
    this.direction = direction;
  }

  /** Creates a candidate at the given offset from the node's centre with the given direction. */
  public static PortCandidate createCandidate(double xOffset, double yOffset, int direction) {
    return new PortCandidate(xOffset, yOffset, direction);
  }

  /** Returns the x offset from the node's centre. */
  public double getXOffset() {
    return xOffset;
  }

  /** Returns the y offset from the node's centre. */
  public double getYOffset() {
    return yOffset;
  }

  /** Returns the direction (1 north, 2 south, 4 east, 8 west, 255 any). */
  public int getDirection() {
    return direction;
  }
}
