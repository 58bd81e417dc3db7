package y.geom;

/**
 * An object in the plane with a bounding box.
 */
public interface PlaneObject {
  /** Returns the smallest axis-parallel rectangle that contains the object. */
  YRectangle getBoundingBox();
}
