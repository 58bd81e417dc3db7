package layout.router.polyline;

import y.geom.YRectangle;

/**
 * A rectangle of the graph partition that routes should avoid, with the object it stands for.
 */
class Obstacle {
  private final YRectangle bounds;
  private final Object data;

  Obstacle(YRectangle bounds, Object data) {
    this.bounds = bounds;
    this.data = data;
  }

  /** Returns the obstacle's rectangle. */
  YRectangle getBounds() {
    return bounds;
  }

  /** Returns the object the obstacle stands for (a node, label data or node distance data). */
  Object getData() {
    return data;
  }
}
