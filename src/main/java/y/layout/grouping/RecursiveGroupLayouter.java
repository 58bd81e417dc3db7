package y.layout.grouping;

/**
 * Compile-only: holds the split id keys that SplitEdgeLayouter reads; no job reaches it.
 */
class RecursiveGroupLayouter
{
  /** Key of the edge provider that gives the split id at an edge's source. */
  static final Object SOURCE_SPLIT_ID_DPKEY = "y.layout.grouping.RecursiveGroupLayouter.SOURCE_SPLIT_ID_DPKEY";
  /** Key of the edge provider that gives the split id at an edge's target. */
  static final Object TARGET_SPLIT_ID_DPKEY = "y.layout.grouping.RecursiveGroupLayouter.TARGET_SPLIT_ID_DPKEY";
}
