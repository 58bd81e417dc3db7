package layout.router.polyline;

import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.Direction;
import y.layout.LayoutGraph;

/**
 * The segments of a routed edge. Each run of steps in one direction along the cell path gives a
 * segment whose location range is the common extent of the run's cells across the direction.
 */
class EdgeInfo {
  private final List segments = new ArrayList();
  private final YRectangle sourceBox;
  private final YRectangle targetBox;

  /** Builds the segments from the path's cells, first cell to last. */
  EdgeInfo(LayoutGraph graph, Edge edge, List cellInfos) {
    sourceBox = graph.getRectangle(edge.source());
    targetBox = graph.getRectangle(edge.target());
    int i = 0;
    while (i < cellInfos.size() - 1) {
      Direction dir = ((EdgeCellInfo) cellInfos.get(i)).getExitDirection();
      boolean vertical = dir == Direction.UP || dir == Direction.DOWN;
      // the first and last segments also stay within the end nodes (for nodes without area)
      Interval range = extent(segments.isEmpty() ? sourceBox : cellBounds(cellInfos, i), vertical);
      while (i < cellInfos.size() - 1 && ((EdgeCellInfo) cellInfos.get(i)).getExitDirection() == dir) {
        range = range.intersect(extent(cellBounds(cellInfos, i++), vertical));
      }
      range = range.intersect(extent(cellBounds(cellInfos, i), vertical));
      if (i == cellInfos.size() - 1) range = range.intersect(extent(targetBox, vertical));
      segments.add(new SegmentInfo(edge, dir, range));
    }
    for (int j = 0; j < segments.size(); j++) {
      SegmentInfo si = (SegmentInfo) segments.get(j);
      Interval start = j == 0 ? border(sourceBox, si.getDirection(), true)
          : ((SegmentInfo) segments.get(j - 1)).getLocationRange();
      Interval end = j == segments.size() - 1 ? border(targetBox, si.getDirection(), false)
          : ((SegmentInfo) segments.get(j + 1)).getLocationRange();
      si.setExtensions(start, end);
    }
  }

  private static YRectangle cellBounds(List cellInfos, int i) {
    return ((EdgeCellInfo) cellInfos.get(i)).getCell().getBounds();
  }

  /** The extent of a box across a direction: its x range for vertical steps, else its y range. */
  private static Interval extent(YRectangle r, boolean vertical) {
    return vertical ? new Interval(r.getX(), r.getX() + r.width) : new Interval(r.getY(), r.getY() + r.height);
  }

  /** The coordinate along dir where a path leaves (or enters) the box. */
  private static Interval border(YRectangle box, Direction dir, boolean leave) {
    double c;
    if (dir == Direction.RIGHT || dir == Direction.LEFT) {
      c = (dir == Direction.RIGHT) == leave ? box.getX() + box.width : box.getX();
    } else {
      c = (dir == Direction.DOWN) == leave ? box.getY() + box.height : box.getY();
    }
    return new Interval(c, c);
  }

  List getSegments() {
    return segments;
  }

  SegmentInfo getPreviousSegment(SegmentInfo si) {
    int i = segments.indexOf(si);
    return i > 0 ? (SegmentInfo) segments.get(i - 1) : null;
  }

  SegmentInfo getNextSegment(SegmentInfo si) {
    int i = segments.indexOf(si);
    return i < segments.size() - 1 ? (SegmentInfo) segments.get(i + 1) : null;
  }

  /** Returns the path's points: the source port, the bends and the target port. */
  List createPath() {
    List points = new ArrayList();
    SegmentInfo first = (SegmentInfo) segments.get(0);
    SegmentInfo last = (SegmentInfo) segments.get(segments.size() - 1);
    points.add(point(first, border(sourceBox, first.getDirection(), true).getMin()));
    for (int j = 0; j < segments.size() - 1; j++) {
      SegmentInfo si = (SegmentInfo) segments.get(j);
      points.add(point(si, ((SegmentInfo) segments.get(j + 1)).getLocation()));
    }
    points.add(point(last, border(targetBox, last.getDirection(), false).getMin()));
    return points;
  }

  /** The point of the segment at the coordinate along its direction. */
  private static YPoint point(SegmentInfo si, double along) {
    return si.isVertical() ? new YPoint(si.getLocation(), along) : new YPoint(along, si.getLocation());
  }
}
