package layout.router.polyline;

import y.layout.Direction;

/**
 * How a path passes a cell: the direction it enters in (null in its first cell) and the direction
 * it leaves in (null in its last cell).
 */
class EdgeCellInfo {
  private final PartitionCell cell;
  private final Direction enterDirection;
  private final Direction exitDirection;

  EdgeCellInfo(PartitionCell cell, Direction enterDirection, Direction exitDirection) {
    this.cell = cell;
    this.enterDirection = enterDirection;
    this.exitDirection = exitDirection;
  }

  /** Returns the passed cell. */
  PartitionCell getCell() {
    return cell;
  }

  /** Returns the direction the path enters the cell in, or null. */
  Direction getEnterDirection() {
    return enterDirection;
  }

  /** Returns the direction the path leaves the cell in, or null. */
  Direction getExitDirection() {
    return exitDirection;
  }
}
