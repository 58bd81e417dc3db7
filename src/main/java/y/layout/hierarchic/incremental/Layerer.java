package y.layout.hierarchic.incremental;

import y.layout.LayoutGraph;

/**
 * Assigns the nodes of a graph to layers.
 */
public interface Layerer
{
  /** Adds every node of the graph to one of the layers, creating the layers it needs. */
  void assignLayers(LayoutGraph graph, Layers layers, LayoutDataProvider ldp);
}
