package y.layout.hierarchic.incremental;

import y.base.DataProvider;
import y.base.NodeMap;
import y.layout.grid.PartitionCellId;
import y.util.DataProviderAdapter;

/**
 * Compile-only: holds the partition cell id provider that its nested CellIdProvider reads;
 * no job reaches it.
 */
class PartitionGridLayoutStage
{
  DataProvider partitionCellIdProvider;

  /**
   * Provides the partition cell id of each node.
   * Group nodes get <code>null</code> unless their id is spanning; nodes without
   * an id get the default cell id.
   */
  static class CellIdProvider extends DataProviderAdapter
  {
    private final NodeMap node2IsGroupMap;
    private final PartitionCellId defaultCellId;
    private final PartitionGridLayoutStage stage;

    CellIdProvider(final PartitionGridLayoutStage layoutStage, final NodeMap node2IsGroupMap, final PartitionCellId defaultCellId)
    {
      stage = layoutStage;
      this.node2IsGroupMap = node2IsGroupMap;
      this.defaultCellId = defaultCellId;
    }

    /**
     * A group node keeps its id only if it is spanning and otherwise gets null. A node with no id
     * gets null if it is a group, or else the default cell id.
     */
    public Object get(final Object key) 
    {
      // A missing provider is treated as if no node had an id.
      if(stage.partitionCellIdProvider != null) {
        if(stage.partitionCellIdProvider.get(key) != null) {
          final PartitionCellId id = (PartitionCellId) stage.partitionCellIdProvider.get(key);
          return !node2IsGroupMap.getBool(key) || id.isSpanning() ? id : null;
        }
        return node2IsGroupMap.getBool(key) ? null : defaultCellId;
      }
      return node2IsGroupMap.getBool(key) ? null : defaultCellId;
    }
  }
}
