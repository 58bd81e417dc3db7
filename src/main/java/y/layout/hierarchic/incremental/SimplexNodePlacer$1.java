package y.layout.hierarchic.incremental;

import java.util.Comparator;

import y.base.Edge;
import y.util.Comparators;

class SimplexNodePlacer$1 implements Comparator
{
  private final SimplexNodePlacer placer;

  SimplexNodePlacer$1(SimplexNodePlacer placer)
  {
    this.placer = placer;
  }

  public int compare(final Object left, final Object right)
  {
    // Orders edges by their target nodes' positions, so edges whose targets share a position
    // compare equal. Both arguments must be Edges.
    return Comparators.compare(placer.layoutData.getNodeData(((Edge)left).target()).getPosition(), placer.layoutData.getNodeData(((Edge)right).target()).getPosition());
  }
}
