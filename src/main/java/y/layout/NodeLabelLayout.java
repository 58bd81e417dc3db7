package y.layout;

import y.geom.YRectangle;

/**
 * The layout of a node label.
 */
public interface NodeLabelLayout {
  /** Returns the label's box. */
  YRectangle getBox();
}
