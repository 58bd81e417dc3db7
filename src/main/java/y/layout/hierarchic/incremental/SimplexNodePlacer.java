/*
 * Two comparators order edges by the position within its layer of each edge's target node or
 * source node, as given by the enclosing placer's layoutData provider. Both read that field on
 * every comparison rather than copying it.
 */
package y.layout.hierarchic.incremental;

import java.util.Comparator;

import y.base.Edge;
import y.util.Comparators;

/**
 * Compile-only: holds the layout data that its edge comparators read; no job reaches it.
 */
class SimplexNodePlacer
{
  /**
   * Must be set before either comparator sorts; while it is null, every compare call throws.
   */
  LayoutDataProvider layoutData;

  static class TargetPositionComparator implements Comparator
  {
    private final SimplexNodePlacer placer;

    TargetPositionComparator(SimplexNodePlacer placer)
    {
      this.placer = placer;
    }

    public int compare(final Object left, final Object right)
    {
      return Comparators.compare(placer.layoutData.getNodeData(((Edge)left).target()).getPosition(), placer.layoutData.getNodeData(((Edge)right).target()).getPosition());
    }
  }

  static class SourcePositionComparator implements Comparator
  {
    private final SimplexNodePlacer placer;

    SourcePositionComparator(SimplexNodePlacer placer)
    {
      this.placer = placer;
    }

    public int compare(final Object left, final Object right)
    {
      // Same ordering as TargetPositionComparator, but keyed on the source node's position.
      return Comparators.compare(placer.layoutData.getNodeData(((Edge)left).source()).getPosition(), placer.layoutData.getNodeData(((Edge)right).source()).getPosition());
    }
  }
}
