package y.layout;

import y.geom.YRectangle;

/**
 * The layout of an edge label.
 */
public interface EdgeLabelLayout {
  /** Returns the label's box. */
  YRectangle getBox();
}
