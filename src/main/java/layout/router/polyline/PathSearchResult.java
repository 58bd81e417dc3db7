package layout.router.polyline;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;

/**
 * The routes of a run: an {@link EdgeInfo} per edge, and the channels their segments share.
 */
class PathSearchResult {
  private final Map edgeInfos = new LinkedHashMap();
  private final YList channels = new YList();

  void setEdgeInfo(Edge edge, EdgeInfo info) {
    edgeInfos.put(edge, info);
  }

  EdgeInfo getEdgeInfo(Edge edge) {
    return (EdgeInfo) edgeInfos.get(edge);
  }

  /**
   * Groups the segments into channels, orders each channel with the {@link SegmentComparator} and
   * places its i-th of n segments at (i + 1) / (n + 1) of its location range.
   */
  void distributeSegments() {
    channels.clear();
    for (Iterator it = edgeInfos.values().iterator(); it.hasNext();) {
      for (Iterator sit = ((EdgeInfo) it.next()).getSegments().iterator(); sit.hasNext();) {
        SegmentInfo si = (SegmentInfo) sit.next();
        Channel channel = new Channel();
        channel.getSegments().add(si);
        for (Iterator cit = channels.iterator(); cit.hasNext();) {
          Channel other = (Channel) cit.next();
          if (other.accepts(si)) {
            channel.getSegments().addAll(other.getSegments());
            cit.remove();
          }
        }
        channels.add(channel);
      }
    }
    SegmentComparator comparator = new SegmentComparator(channels, this);
    for (Iterator it = channels.iterator(); it.hasNext();) {
      List segments = ((Channel) it.next()).getSegments();
      Object[] sorted = segments.toArray();
      Arrays.sort(sorted, comparator);
      segments.clear();
      segments.addAll(Arrays.asList(sorted));
      for (int i = 0; i < sorted.length; i++) {
        SegmentInfo si = (SegmentInfo) sorted[i];
        Interval r = si.getLocationRange();
        si.setLocation(r.getMin() + (i + 1) * (r.getMax() - r.getMin()) / (sorted.length + 1));
      }
    }
  }

  /**
   * Writes every route to the graph. A last segment moves to a target port candidate with a
   * direction whose location lies in its range.
   */
  void writePaths(LayoutGraph graph, PathSearchConfiguration configuration) {
    for (Iterator it = edgeInfos.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      Edge edge = (Edge) entry.getKey();
      EdgeInfo info = (EdgeInfo) entry.getValue();
      List segments = info.getSegments();
      SegmentInfo last = (SegmentInfo) segments.get(segments.size() - 1);
      EdgePortCandidates candidates = configuration.getPortCandidates(edge);
      for (Iterator pit = candidates.getCandidates(false).iterator(); pit.hasNext();) {
        PortCandidate pc = (PortCandidate) pit.next();
        if (pc.getDirection() == 255) continue;
        YPoint p = candidates.getLocation(pc, false);
        double c = last.isVertical() ? p.x : p.y;
        Interval r = last.getLocationRange();
        if (c > r.getMin() && c < r.getMax()) last.setLocation(c);
      }
      YList path = new YList();
      path.addAll(info.createPath());
      graph.setPath(edge, path);
    }
  }
}
