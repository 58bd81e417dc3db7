package y.layout.hierarchic.incremental;

/**
 * Compile-only: holds the layout data that its edge comparators
 * (SimplexNodePlacer$1 and $2) read; no job reaches it.
 */
class SimplexNodePlacer
{
  LayoutDataProvider layoutData;
}
