package layout.router.polyline;

/**
 * Base of the extensions that add obstacles to a {@link GraphPartition} and see each finished cell.
 */
class GraphPartitionExtensionAdapter {
  private GraphPartition partition;

  /** Called before the cells are made; subclasses add their obstacles here. */
  public void preparePartition(PathSearchConfiguration configuration, GraphPartition partition) {
    this.partition = partition;
  }

  /** Returns the partition being prepared. */
  protected GraphPartition getGraphPartition() {
    return partition;
  }

  /** Called for every cell once its obstacles are known; this adapter does nothing. */
  public void onCellFinalized(PartitionCell cell) {
  }
}
