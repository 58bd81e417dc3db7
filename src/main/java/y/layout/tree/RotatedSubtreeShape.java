package y.layout.tree;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

import y.geom.BorderLine;

/**
 * A subtree shape as a node placer sees it, in the orientation of the placer's matrix. Since the
 * only matrix is the identity, that is the graph's own orientation and this view works on the shape.
 */
public class RotatedSubtreeShape {
  final GenericTreeLayouter.SubtreeShape shape;

  /** Creates the view of the shape in the orientation of the matrix. */
  public RotatedSubtreeShape(Matrix matrix, GenericTreeLayouter.SubtreeShape shape) {
    this.shape = shape;
  }

  /** Returns the left end of the bounds. */
  public double getMinX() {
    return shape.bounds.getMinX();
  }

  /** Returns the right end of the bounds. */
  public double getMaxX() {
    return shape.bounds.getMaxX();
  }

  /** Returns the top of the bounds. */
  public double getMinY() {
    return shape.bounds.getMinY();
  }

  /** Returns the bottom of the bounds. */
  public double getMaxY() {
    return shape.bounds.getMaxY();
  }

  /** Returns the height of the bounds. */
  public double getHeight() {
    return shape.bounds.getHeight();
  }

  /** Returns the x of the anchor, where the edge to the parent meets the shape. */
  public double getAnchorX() {
    return shape.anchor.x;
  }

  /** Returns the y of the anchor, where the edge to the parent meets the shape. */
  public double getAnchorY() {
    return shape.anchor.y;
  }

  /** Returns the root's box. */
  public Rectangle2D getNodeBounds() {
    return shape.getNodeBounds();
  }

  /** Returns the root's core: its box, as nodes here carry nothing outside it. */
  public Rectangle2D getCoreBounds() {
    return shape.getNodeBounds();
  }

  /** Returns the live border line of a side: 0 north, 1 east, 2 south, 3 west. */
  public BorderLine getBorderLine(int side) {
    return shape.lines[side];
  }

  /** Moves the shape horizontally. */
  public void moveX(double dx) {
    shape.move(dx, 0);
  }

  /** Moves the shape vertically. */
  public void moveY(double dy) {
    shape.move(0, dy);
  }

  /**
   * Moves the shape vertically so that its north line keeps exactly the distance below the line
   * (a line of bottoms above it); a line it shares no range with leaves it in place.
   */
  public void moveBelow(BorderLine line, double distance) {
    double d = line.getDistanceTo(shape.lines[0]);
    if (!Double.isInfinite(d)) {
      shape.move(0, distance - d);
    }
  }

  /**
   * Moves the shape horizontally so that its west line keeps exactly the distance right of the line
   * (a line of right ends to its left); a line it shares no range with leaves it in place.
   */
  public void moveRightOf(BorderLine line, double distance) {
    double d = line.getDistanceTo(shape.lines[3]);
    if (!Double.isInfinite(d)) {
      shape.move(distance - d, 0);
    }
  }

  /** Merges this shape's east line into the given line, so it holds the right ends of both. */
  public void mergeBorderLine(BorderLine line) {
    line.merge(shape.lines[1], true);
  }

  /** Takes in the shapes of the children (RotatedSubtreeShape) with the edges to them. */
  public void mergeShapes(List children) {
    for (Iterator it = children.iterator(); it.hasNext();) {
      shape.merge(((RotatedSubtreeShape) it.next()).shape);
    }
  }

  /** Reserves the space below the line over its range: the north line is at most the line there. */
  public void setReservedBorderLine(BorderLine line) {
    shape.lines[0].merge(line, false);
    shape.updateBounds();
  }

  /** Recomputes the bounds after the border lines changed. */
  public void updateBounds() {
    shape.updateBounds();
  }

  /** Lays the connector's part from the anchor to the root's port. */
  public void updateConnector() {
    shape.updateConnector();
  }
}
