package layout.router.polyline;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.LineSegment;
import y.geom.YLineSegmentCursor;
import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YVector;
import y.layout.AbstractLayoutStage;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeHalo;

/**
 * Layout stage that runs its core layouter first and then removes self-crossings
 * (cycles) of each edge path by a line segment intersection check.
 * If <b>removeCrossings</b> is <b>true</b>, crossings between a segment and the
 * segment two steps further along the path are additionally shortcut.
 */
class SelfCrossingRemovalStage extends AbstractLayoutStage {
  /**
   * <code>DataProvider</code> key to register a <code>DataProvider</code> which
   * returns instances of {@link layout.router.polyline.EdgeLayoutDescriptor}
   * for the specific edges of the graph being laid out.
   */
  public static final Object LAYOUT_DESCRIPTOR_DPKEY = "y.layout.router.polyline.SelfCrossingRemovalStage.LAYOUT_DESCRIPTOR_DPKEY";

  /**
   * <code>DataProvider</code> key to register a <code>DataProvider</code> which
   * denotes edges that should be ignored by this stage.
   */
  public static final Object IGNORED_EDGES_DPKEY = "y.layout.router.polyline.SelfCrossingRemovalStage.IGNORED_EDGES_DPKEY";

  /**
   * Threshold for the direction tests on the first and last segment. A segment with |dx| and dy
   * both at most 1e-6 falls to the north branch, including a zero-length segment.
   */
  private static final double EPSILON = 1e-06;

  private final boolean removeCrossings;

  SelfCrossingRemovalStage(boolean removeCrossings) {
    this.removeCrossings = removeCrossings;
  }

  /**
   * Delegates to the core layouter if there is one, otherwise returns <code>true</code>.
   * @param graph the graph to test
   */
  public boolean canLayout(LayoutGraph graph) {
    if (getCoreLayouter() != null) {
      return getCoreLayouter().canLayout(graph);
    }
    return true;
  }

  /**
   * Runs the core layouter first, then rewrites each non-ignored edge's path. The while loop
   * repeats only while the last pass saw at least two intersecting segment pairs. A pass that
   * finds exactly one pair still reroutes the path but ends the loop.
   */
  public void doLayout(LayoutGraph graph) {
    if (getCoreLayouter() != null) {
      getCoreLayouter().doLayout(graph);
    }

    final DataProvider ignored = graph.getDataProvider(IGNORED_EDGES_DPKEY);
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      if (ignored != null && ignored.getBool(edge)) continue;

      while (removeSelfCrossing(edge, graph)); //removing self-crossings

      if (removeCrossings) shortcutSelfCrossing(edge, graph);
    }
  }

  /**
   * Compares segment i with segment i + 2, one axis-parallel and the other perpendicular. Only the
   * first such crossing is shortcut per call.
   */
  private void shortcutSelfCrossing(Edge e, LayoutGraph graph) {
    //find first X-Y
    final YPointPath path = graph.getPath(e);
    final YPoint[] array = path.toArray();

    // A path needs at least four points for one pair; shorter paths are left unchanged.
    for (int i = 0; i <= array.length - 4; i++) {
      final LineSegment first = new LineSegment(array[i], array[i + 1]);
      final LineSegment second = new LineSegment(array[i + 2], array[i + 3]);
      // Both are non-null only when one segment is vertical and the other horizontal.
      LineSegment vertical = EdgeRouter.isVertical(first) ? first : EdgeRouter.isVertical(second) ? second : null;
      LineSegment horizontal = EdgeRouter.isHorizontal(first) ? first : EdgeRouter.isHorizontal(second) ? second : null;
      if (vertical != null && horizontal != null) {
        double minYV = Math.min(vertical.getFirstEndPoint().y, vertical.getSecondEndPoint().y);
        double maxYV = Math.max(vertical.getFirstEndPoint().y, vertical.getSecondEndPoint().y);
        double xV = vertical.getFirstEndPoint().x;
        double minXH = Math.min(horizontal.getFirstEndPoint().x, horizontal.getSecondEndPoint().x);
        double maxXH = Math.max(horizontal.getFirstEndPoint().x, horizontal.getSecondEndPoint().x);
        double yH = horizontal.getFirstEndPoint().y;
        // The segments cross only where each one's range holds the other's line. Strict
        // comparisons, so touching at an end coordinate is not treated as a crossing.
        if ((minYV < yH && maxYV > yH) &&
            (minXH < xV && maxXH > xV)) {
          //Shortcut
          final YList newPoints = new YList();
          // Keeps points 0..i, adds the crossing, then continues at point i + 3. For i = 0 the
          // path becomes p0, crossing, p3, …, dropping p1 and p2.
          for (int j = 0; j <= i; j++) newPoints.add(array[j]);
          newPoints.add(new YPoint(xV, yH));
          for (int j = i + 3; j < array.length; j++) newPoints.add(array[j]);
          graph.setPath(e, newPoints);
          return;
        }
      }
    }
  }

  private boolean removeSelfCrossing(final Edge e, LayoutGraph graph) {
    // Works on the path clipped at the node bounds. The resulting indices refer to this clipped
    // path, not to graph.getPath.
    final YPointPath path = LayoutTool.getEdgeClippedOnBB(graph, e);
    final int last = path.length() - 1;

    // last is the segment count; paths with fewer than four segments are never changed.
    if (last < 4) return false;

    // Saved before setPath and written back afterwards, so the port positions stay as they were.
    final YPoint ssPointAbs = graph.getSourcePointAbs(e);
    final YPoint tsPointAbs = graph.getTargetPointAbs(e);

    final DataProvider ldDp = graph.getDataProvider(LAYOUT_DESCRIPTOR_DPKEY);
    final EdgeLayoutDescriptor layoutDescriptor = ldDp == null ? null : (EdgeLayoutDescriptor) ldDp.get(e);

    final YList segments = new YList();
    int ind = 1;
    // Segment ind runs from point ind - 1 to point ind, so indices are 1..last.
    for (final YLineSegmentCursor slsc = path.lineSegments(); slsc.ok(); slsc.next(), ind++) {
      LineSegment actLS = slsc.lineSegment();
      // The first segment is shortened by the minimal first length plus the source halo on the
      // side it leaves. For example, an eastward segment of length 40 with minimal length 10 and
      // halo.right 5 is tested from 15 to 40. If the sum is not strictly between 0 and the length,
      // the segment is not tested at all.
      if (ind == 1 && layoutDescriptor != null) {
        double minimalLength = layoutDescriptor.getMinimalFirstSegmentLength();
        NodeHalo halo = NodeHalo.getHalo(graph, e.source());
        if (actLS.getDeltaX() > EPSILON) {
          //expand the first segment since it is directed east
          minimalLength += halo.right;
        } else if (actLS.getDeltaX() < -EPSILON) {
          //expand the first segment since it is directed west
          minimalLength += halo.left;
        } else if (actLS.getDeltaY() > EPSILON) {
          //expand the first segment since it is directed south
          minimalLength += halo.bottom;
        } else {
          //expand the first segment since it is directed north
          minimalLength += halo.top;
        }
        if (minimalLength > 0 && minimalLength < actLS.length()) {
          YVector moveThisFar = actLS.toYVector();
          moveThisFar.norm();
          moveThisFar.scale(minimalLength);
          YPoint np = YVector.add(actLS.getFirstEndPoint(), moveThisFar);
          segments.add(new IndexedSegment(np, actLS.getSecondEndPoint(), ind));
        }
        //otherwise the first segment is left out of the intersection test
        continue;
      }
      // The last segment uses the minimal last length plus the target halo on the side it enters.
      // It is tested only when that sum lies strictly between 0 and its length.
      if (ind == last && layoutDescriptor != null) {
        double minimalLength = layoutDescriptor.getMinimalLastSegmentLength();
        NodeHalo halo = NodeHalo.getHalo(graph, e.target());
        if (actLS.getDeltaX() > EPSILON) {
          //expand the last segment since it is directed east
          minimalLength += halo.left;
        } else if (actLS.getDeltaX() < -EPSILON) {
          //expand the last segment since it is directed west
          minimalLength += halo.right;
        } else if (actLS.getDeltaY() > EPSILON) {
          //expand the last segment since it is directed south
          minimalLength += halo.top;
        } else {
          //expand the last segment since it is directed north
          minimalLength += halo.bottom;
        }
        if (minimalLength < actLS.length() && minimalLength > 0) {
          YVector moveThisFar = new YVector(actLS.getFirstEndPoint(), actLS.getSecondEndPoint());
          moveThisFar.norm();
          moveThisFar.scale(minimalLength);
          YPoint np = YVector.add(actLS.getSecondEndPoint(), moveThisFar);
          segments.add(new IndexedSegment(actLS.getFirstEndPoint(), np, ind));
        }
        //otherwise the last segment is left out of the intersection test
        continue;
      }
      IndexedSegment newLS = new IndexedSegment(actLS, ind);
      segments.add(newLS);
    }

    // The handler keeps the pair with the largest index distance; on ties the first reported pair
    // stays.
    IntersectionFinder handler = new IntersectionFinder();
    IntersectionAlgorithm.intersect(segments, handler);

    if (handler.result != null) {
      IntersectionInfo intersection = handler.result;
      final YPoint[] array = path.toArray();
      final YList newPoints = new YList();
      //initialize newPoints with an initial part of the original points starting at the beginning
      for (int i = 0; i < intersection.minIndex(); i++) newPoints.add(array[i]);
      newPoints.add(intersection.point);
      for (int i = intersection.maxIndex(); i < array.length; i++) newPoints.add(array[i]);
      graph.setPath(e, newPoints);
      graph.setSourcePointAbs(e, ssPointAbs);
      graph.setTargetPointAbs(e, tsPointAbs);
    }
    return handler.found;
  }

  private static class IntersectionInfo {
    final IndexedSegment first;
    final IndexedSegment second;
    final YPoint point;
    final int cost;

    private IntersectionInfo(IndexedSegment first, IndexedSegment second, YPoint point, int cost) {
      this.first = first;
      this.second = second;
      this.point = point;
      this.cost = cost;
    }

    public int minIndex() {
      return Math.min(first.index, second.index);
    }

    public int maxIndex() {
      return Math.max(first.index, second.index);
    }

  }

  private static class IndexedSegment extends LineSegment {
    final int index;

    private IndexedSegment(LineSegment ls, int index) {
      this(ls.getFirstEndPoint(), ls.getSecondEndPoint(), index);
    }

    private IndexedSegment(YPoint p1, YPoint p2, int index) {
      super(p1, p2);
      this.index = index;
    }

  }

  /**
   * found becomes true only from the second intersecting pair on, while result is set by the
   * first.
   */
  private static class IntersectionFinder implements IntersectionAlgorithm.IntersectionHandler {
    private IntersectionInfo result = null;
    private boolean found = false;

    public void checkIntersection(Object element1, Object element2) {
      IndexedSegment s1 = (IndexedSegment) element1;
      IndexedSegment s2 = (IndexedSegment) element2;
      YPoint intersection = LineSegment.getIntersection(s1, s2);
      if (intersection != null) {
        int cost = Math.abs(s2.index - s1.index);
        if (result != null) found = true;
        //find the worst, remove this
        if (result == null || cost > result.cost) {
          result = new IntersectionInfo(s1, s2, intersection, cost);
        }
      }
    }
  }

}
