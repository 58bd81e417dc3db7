package layout.router.polyline;

import y.layout.Direction;

/**
 * A step of a path into a cell: the cell, the entrance it came from, the direction and border it
 * came through, and the path's cost up to here.
 */
class CellEntrance {
  private final PartitionCell cell;
  private CellEntrance previous;
  private Direction enterDirection;
  private OrthogonalInterval enterInterval;
  private boolean lastLeg;
  /** Cost of the path up to this entrance. */
  double cost;

  CellEntrance(PartitionCell cell) {
    this.cell = cell;
  }

  /** Returns the entered cell. */
  PartitionCell getCell() {
    return cell;
  }

  /** Returns the entrance the path came from, or null at its start. */
  CellEntrance getPreviousEntrance() {
    return previous;
  }

  /** Sets the entrance the path came from. */
  void setPreviousEntrance(CellEntrance previous) {
    this.previous = previous;
  }

  /** Returns the direction the cell was entered in, or null. */
  Direction getEnterDirection() {
    return enterDirection;
  }

  /** Sets the direction the cell was entered in. */
  void setEnterDirection(Direction direction) {
    this.enterDirection = direction;
  }

  /** Returns the border the cell was entered through, or null. */
  OrthogonalInterval getEnterInterval() {
    return enterInterval;
  }

  /** Sets the border the cell was entered through. */
  void setEnterInterval(OrthogonalInterval interval) {
    this.enterInterval = interval;
  }

  /** Whether the cell touches the target, so the next step may enter it. */
  boolean isLastLeg() {
    return lastLeg;
  }

  /** Sets whether the cell touches the target. */
  void setLastLeg(boolean lastLeg) {
    this.lastLeg = lastLeg;
  }

  public String toString() {
    return cell + (enterDirection == null ? "" : " " + enterDirection);
  }
}
