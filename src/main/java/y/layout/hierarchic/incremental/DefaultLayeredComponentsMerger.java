package y.layout.hierarchic.incremental;

import y.base.NodeCursor;
import y.layout.LayoutGraph;

/**
 * Appends the nodes of the source's layer i to the target's layer i, adding layers to the
 * target where it has fewer.
 */
public class DefaultLayeredComponentsMerger implements LayeredComponentsMerger
{
  public void merge(final LayoutGraph graph, final LayoutDataProvider ldp, final Layers source, final Layers target) {
    for (int i = 0; i < source.size(); i++) {
      final Layer sourceLayer = source.getLayer(i);
      final Layer targetLayer = i < target.size() ? target.getLayer(i) : target.insert(sourceLayer.getType(), i);
      for (NodeCursor nc = sourceLayer.getList().nodes(); nc.ok(); nc.next()) {
        targetLayer.add(nc.node());
      }
    }
  }
}
