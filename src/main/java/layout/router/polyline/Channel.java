package layout.router.polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments of one orientation whose location ranges and extensions overlap, so they must be
 * placed side by side.
 */
class Channel {
  private final List segments = new ArrayList();

  List getSegments() {
    return segments;
  }

  /** Whether the segment runs alongside a segment of this channel. */
  boolean accepts(SegmentInfo si) {
    for (int i = 0; i < segments.size(); i++) {
      SegmentInfo other = (SegmentInfo) segments.get(i);
      if (other.isVertical() == si.isVertical() && other.getLocationRange().overlaps(si.getLocationRange())
          && other.getMaxExtension().overlaps(si.getMaxExtension())) {
        return true;
      }
    }
    return false;
  }
}
