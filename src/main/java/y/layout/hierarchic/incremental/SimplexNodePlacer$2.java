package y.layout.hierarchic.incremental;

import java.util.Comparator;

import y.base.Edge;
import y.util.Comparators;

class SimplexNodePlacer$2 implements Comparator
{
  private final SimplexNodePlacer placer;

  SimplexNodePlacer$2(SimplexNodePlacer placer)
  {
    this.placer = placer;
  }

  public int compare(final Object left, final Object right)
  {
    // Orders edges by their source nodes' positions, so edges whose sources share a position
    // compare equal. Both arguments must be Edges.
    return Comparators.compare(placer.layoutData.getNodeData(((Edge)left).source()).getPosition(), placer.layoutData.getNodeData(((Edge)right).source()).getPosition());
  }
}
