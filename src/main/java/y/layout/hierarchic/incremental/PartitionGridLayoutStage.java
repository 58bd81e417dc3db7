package y.layout.hierarchic.incremental;

import y.base.DataProvider;

/**
 * Compile-only: holds the partition cell id provider that PartitionGridLayoutStage$1 reads;
 * no job reaches it.
 */
class PartitionGridLayoutStage
{
  DataProvider partitionCellIdProvider;
}
