package y.layout.tree;

import java.util.Iterator;
import java.util.List;

/**
 * Where a node placer puts the root of a subtree in relation to the shapes of its children.
 */
public abstract class RootAlignment {
  /** The root is placed after its children: its left side one gutter right of the rightmost child. */
  public static final RootAlignment TRAILING = new RootAlignment() {
    public void alignRoot(RotatedSubtreeShape root, List children, double gutter) {
      double maxX = Double.NEGATIVE_INFINITY;
      for (Iterator it = children.iterator(); it.hasNext();) {
        maxX = Math.max(maxX, ((RotatedSubtreeShape) it.next()).getMaxX());
      }
      root.moveX(maxX + gutter - root.getMinX());
    }
  };

  /** Moves the shape of the root alone horizontally in relation to the placed children's shapes. */
  public abstract void alignRoot(RotatedSubtreeShape root, List children, double gutter);
}
