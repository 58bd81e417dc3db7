package y.layout.hierarchic.incremental;

import y.layout.LayoutGraph;

/**
 * Merges the layers of one layered component into the layers of the result.
 */
public interface LayeredComponentsMerger
{
  /** Moves the nodes of <code>source</code> into <code>target</code>. */
  void merge(LayoutGraph graph, LayoutDataProvider ldp, Layers source, Layers target);
}
