package y.layout;

/**
 * The four directions of the plane; y grows downwards.
 */
public class Direction {
  /** Towards smaller y. */
  public static final Direction UP = new Direction("UP");
  /** Towards larger y. */
  public static final Direction DOWN = new Direction("DOWN");
  /** Towards smaller x. */
  public static final Direction LEFT = new Direction("LEFT");
  /** Towards larger x. */
  public static final Direction RIGHT = new Direction("RIGHT");

  private final String name;

  private Direction(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
