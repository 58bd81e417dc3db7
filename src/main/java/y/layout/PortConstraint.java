package y.layout;

/**
 * The side of a node an edge must (strong) or should (weak) connect to.
 */
public class PortConstraint {
  /** Any side. */
  public static final byte ANY_SIDE = 0;
  /** The top side. */
  public static final byte NORTH = 1;
  /** The bottom side. */
  public static final byte SOUTH = 2;
  /** The right side. */
  public static final byte EAST = 4;
  /** The left side. */
  public static final byte WEST = 8;

  private final byte side;
  private final boolean strong;

  private PortConstraint(byte side, boolean strong) {
    this.side = side;
    this.strong = strong;
  }

  /** Creates a constraint for the side; a strong one also keeps the current port position. */
  public static PortConstraint create(byte side, boolean strong) {
    return new PortConstraint(side, strong);
  }

  /** Returns the side. */
  public byte getSide() {
    return side;
  }

  /** Returns whether the constraint is strong. */
  public boolean isStrong() {
    return strong;
  }
}
