package y.geom;

import y.base.YList;

/**
 * Finds the pairs of plane objects whose bounding boxes intersect.
 */
public class IntersectionAlgorithm {
  private IntersectionAlgorithm() {
  }

  /** Receives the pairs found by {@link IntersectionAlgorithm#intersect}. */
  public interface IntersectionHandler {
    /** Called once for each pair of objects whose bounding boxes intersect. */
    void checkIntersection(Object o1, Object o2);
  }

  /**
   * Reports every pair of {@link PlaneObject}s of the list whose closed bounding boxes intersect,
   * in list order.
   */
  public static void intersect(YList objects, IntersectionHandler handler) {
    Object[] elements = objects.toArray();
    YRectangle[] boxes = new YRectangle[elements.length];
    for (int i = 0; i < elements.length; i++) {
      boxes[i] = ((PlaneObject) elements[i]).getBoundingBox();
    }
    for (int i = 0; i < elements.length; i++) {
      for (int j = i + 1; j < elements.length; j++) {
        YRectangle a = boxes[i];
        YRectangle b = boxes[j];
        if (a.getX() <= b.getX() + b.width && b.getX() <= a.getX() + a.width
            && a.getY() <= b.getY() + b.height && b.getY() <= a.getY() + a.height) {
          handler.checkIntersection(elements[i], elements[j]);
        }
      }
    }
  }
}
