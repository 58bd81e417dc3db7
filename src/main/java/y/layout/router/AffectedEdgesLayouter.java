package y.layout.router;

import y.base.EdgeList;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Base of the routing steps that work on the edges marked by an affected-edges provider.
 */
abstract class AffectedEdgesLayouter implements Layouter {
  private Object affectedEdgesDPKey = SELECTED_EDGES;

  /** Sets the key of the provider that marks the affected edges (all edges when none is registered). */
  public void setAffectedEdgesDPKey(Object affectedEdgesDPKey) {
    this.affectedEdgesDPKey = affectedEdgesDPKey;
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** The affected edges, self-loops excluded. */
  EdgeList affectedEdges(LayoutGraph graph) {
    return OrthogonalEdgeRouter.affectedEdges(graph, graph.getDataProvider(affectedEdgesDPKey));
  }
}
