package y.layout;

import y.base.DataProvider;
import y.base.Node;
import y.geom.YRectangle;

/**
 * Free space that is kept around a node, given per side.
 */
public class NodeHalo {
  /** Data provider key for the halo of each node. */
  public static final Object NODE_HALO_DPKEY = "y.layout.NodeHalo.NODE_HALO_DPKEY";
  /** The halo of no size. */
  public static final NodeHalo ZERO_HALO = new NodeHalo(0, 0, 0, 0);

  /** Space above the node. */
  public final double top;
  /** Space left of the node. */
  public final double left;
  /** Space below the node. */
  public final double bottom;
  /** Space right of the node. */
  public final double right;

  /** Creates a halo with the given space per side. */
  public NodeHalo(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /** Returns the node's halo, or {@link #ZERO_HALO} when it has none. */
  public static NodeHalo getHalo(LayoutGraph graph, Node node) {
    DataProvider dp = graph.getDataProvider(NODE_HALO_DPKEY);
    NodeHalo halo = dp == null ? null : (NodeHalo) dp.get(node);
    return halo == null ? ZERO_HALO : halo;
  }

  /** Returns the node's box grown by its halo. */
  public static YRectangle getHaloBox(LayoutGraph graph, Node node) {
    NodeHalo halo = getHalo(graph, node);
    YRectangle r = graph.getRectangle(node);
    return new YRectangle(r.getX() - halo.left, r.getY() - halo.top,
        r.width + halo.left + halo.right, r.height + halo.top + halo.bottom);
  }

  /** Returns whether the graph has a halo provider. */
  public static boolean hasHalos(LayoutGraph graph) {
    return graph.getDataProvider(NODE_HALO_DPKEY) != null;
  }
}
