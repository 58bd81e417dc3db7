/*
 * Checks LineSegment intersection rules, segment-rectangle tests, the sweep in
 * IntersectionAlgorithm, rectangle distances and containment, the bounding box of an
 * OrientedRectangle, and YVector arithmetic. The segment helper builds each segment from two
 * coordinate pairs.
 */
package y.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import y.base.YList;

public class GeometryTest {
  private static LineSegment segment(double x1, double y1, double x2, double y2) {
    return new LineSegment(new YPoint(x1, y1), new YPoint(x2, y2));
  }

  @Test
  public void segmentIntersections() {
    // The diagonals of the 10 by 10 square cross at (5,5).
    YPoint p = LineSegment.getIntersection(segment(0, 0, 10, 10), segment(0, 10, 10, 0));
    assertEquals(5, p.x, 1e-9);
    assertEquals(5, p.y, 1e-9);
    // The first segment stops at (4,4), short of the crossing point (5,5), so there is no
    // intersection.
    assertNull(LineSegment.getIntersection(segment(0, 0, 4, 4), segment(0, 10, 10, 0)));
    assertNull(LineSegment.getIntersection(segment(0, 0, 10, 0), segment(0, 1, 10, 1)));
    // Two segments that only share an endpoint give null, while on the next line an endpoint lying
    // inside the other segment does count.
    assertNull(LineSegment.getIntersection(segment(0, 0, 10, 0), segment(10, 0, 10, 10)));
    assertEquals(10, LineSegment.getIntersection(segment(0, 0, 20, 0), segment(10, 0, 10, 10)).x, 0);

    YRectangle r = new YRectangle(10, 10, 10, 10);
    assertTrue(segment(0, 15, 30, 15).intersects(r));
    // r spans x and y from 10 to 20, and a segment along its top edge y = 10 counts as
    // intersecting.
    assertTrue(segment(0, 10, 30, 10).intersects(r));
    assertFalse(segment(0, 0, 12, 9).intersects(r));
    // the bounding boxes overlap, the segment passes the corner
    assertFalse(segment(0, 19, 11, 30).intersects(r));
  }

  @Test
  public void intersectionAlgorithmReportsPairsWithTouchingBoxes() {
    YList objects = new YList();
    objects.add(segment(0, 0, 0, 10));
    objects.add(segment(-5, 5, 5, 5));
    objects.add(segment(20, 0, 30, 0));
    objects.add(segment(0, 10, 20, 10));
    final StringBuffer pairs = new StringBuffer();
    IntersectionAlgorithm.intersect(objects, new IntersectionAlgorithm.IntersectionHandler() {
      public void checkIntersection(Object o1, Object o2) {
        pairs.append(o1).append('|').append(o2).append(';');
      }
    });
    // Segment 0 crosses segment 1 at (0,5) and touches segment 3 at (0,10); segment 2 is far off,
    // and the handler's pair order is part of the expectation.
    assertEquals(objects.get(0) + "|" + objects.get(1) + ";" + objects.get(0) + "|" + objects.get(3) + ";",
        pairs.toString());
  }

  @Test
  public void rectanglesAndVectors() {
    YRectangle r = new YRectangle(0, 0, 10, 10);
    // The gap is 13 - 10 = 3 along x plus 14 - 10 = 4 along y, giving 7.
    assertEquals(7, r.getManhattanDistance(new YRectangle(13, 14, 5, 5)), 0);
    assertEquals(0, r.getManhattanDistance(new YRectangle(5, 5, 20, 1)), 0);
    assertTrue(r.contains(new YRectangle(0, 0, 10, 10)));
    assertFalse(r.contains(new YRectangle(1, 1, 10, 1)));
    // The box's top is 40 - 10 = 30, so the anchor's y value marks the bottom edge of this
    // rectangle.
    YRectangle label = new OrientedRectangle(5, 40, 30, 10).getBoundingBox();
    assertEquals(30, label.getY(), 0);

    // The vector (3,4) has length 5; normed and scaled to 10 it becomes (6,8), and added to (1,1)
    // it gives (7,9).
    YVector v = segment(1, 1, 4, 5).toYVector();
    v.norm();
    v.scale(10);
    YPoint moved = YVector.add(new YPoint(1, 1), v);
    assertEquals(7, moved.x, 1e-9);
    assertEquals(9, moved.y, 1e-9);
    // The result x of 1 shows that this constructor yields first point minus second, (-6,-8).
    YPoint back = YVector.add(moved, new YVector(new YPoint(0, 0), new YPoint(6, 8)));
    assertEquals(1, back.x, 1e-9);
  }
}
