package y.layout.hierarchic.incremental;

import y.base.Edge;
import y.base.EdgeList;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * A wrapper for {@link y.layout.hierarchic.Layerer} instances.
 * It simply calls their
 * {@link y.layout.hierarchic.Layerer#assignNodeLayer assignNodeLayer}
 * method and transforms the result into the new format.
 */
public class OldLayererWrapper implements Layerer
{
  private y.layout.hierarchic.Layerer oldLayerer;

  /**
   * Creates a new wrapper for the given layerer.
   * @param oldLayerer the layerer to wrap
   */
  public OldLayererWrapper(final y.layout.hierarchic.Layerer oldLayerer) {
    if(oldLayerer == null) {

      throw new IllegalArgumentException();
    }
    this.oldLayerer = oldLayerer;
  }

  /* (non-Javadoc)
   * @see y.layout.hierarchic.incremental.Layerer#assignLayers(y.layout.LayoutGraph, y.layout.hierarchic.incremental.Layers, y.layout.hierarchic.incremental.LayoutDataProvider)
   */
  public void assignLayers(final LayoutGraph graph, final Layers layers, final LayoutDataProvider ldp) {
    final EdgeList softReversals = new EdgeList();
    final NodeMap nodeLayer = graph.createNodeMap();
    // The old layerer writes an int layer index per node into nodeLayer. It returns the layer
    // count and records any edges it reversed in softReversals.
    int layerCount = oldLayerer.assignNodeLayer(graph, nodeLayer, softReversals);

    // Layers 0 to layerCount - 1 are inserted in ascending order before copying, so getLayer works
    // for every index the old layerer produced.
    for (int i = 0; i < layerCount; i++) {
      //ensure that all required layers are available
      layers.insert((byte) 0, i);
    }

    //copy the result
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      Layer l = layers.getLayer(nodeLayer.getInt(n));
      l.add(n);
    }

    //undo the soft reversal
    for (ListCell lc = softReversals.firstCell(); lc != null; lc = lc.succ()) {
      Edge e = (Edge) lc.getInfo();
      graph.reverseEdge(e);
    }
    graph.disposeNodeMap(nodeLayer);
  }

  /**
   * Returns the wrapped old layerer.
   * @return the wrapped old layerer.
   */
  public y.layout.hierarchic.Layerer getOldLayerer() {
    return oldLayerer;
  }

  /**
   * Sets the wrapped old layerer.
   * @param oldLayerer the layerer to wrap
   * @throws java.lang.IllegalArgumentException if <code>oldLayerer</code> is <code>null</code>
   */
  public void setOldLayerer(final y.layout.hierarchic.Layerer oldLayerer) {
    if(oldLayerer == null) {
      throw new IllegalArgumentException();
    }
    this.oldLayerer = oldLayerer;
  }
}
