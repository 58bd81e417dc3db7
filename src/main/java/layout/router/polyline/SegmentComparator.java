/*
 * Orders the segments of channels. Each segment first gets a priority from the directions of its
 * neighboring segments on the same edge. Segments are then sorted by priority, then by extension
 * length, then by the center of their location range. The constructor computes every priority
 * once, so compare works only for segments of the given channels; calling assignLevels again
 * rebuilds the map.
 */
package layout.router.polyline;

import java.util.Comparator;
import java.util.Iterator;

import y.base.DataMap;
import y.base.YList;
import y.layout.Direction;
import y.util.Comparators;
import y.util.Maps;

class SegmentComparator implements Comparator {
    private static final int PRIORITY_NONE = 0;
    private static final int PRIORITY_LOW = 1;
    private static final int PRIORITY_HIGH = 2;

    private final YList channels;
    private final PathSearchResult result;
    /**
     * Maps each segment to its priority. Segments without an edge keep PRIORITY_NONE.
     */
    private DataMap levels;

    SegmentComparator(YList channels, PathSearchResult result) {
        this.channels = channels;
        this.result = result;
        assignLevels();
    }


    public void assignLevels() {
        levels = Maps.createHashedDataMap();
        for (Iterator it = channels.iterator(); it.hasNext();) {
            for (Iterator sit = ((Channel) it.next()).getSegments().iterator(); sit.hasNext();) {
                SegmentInfo si = (SegmentInfo) sit.next();

                int prio = PRIORITY_NONE;

                if (si.getEdge() != null) {
                    EdgeInfo edgeinfo = result.getEdgeInfo(si.getEdge());
                    SegmentInfo prev = edgeinfo.getPreviousSegment(si);
                    SegmentInfo next = edgeinfo.getNextSegment(si);

                    // check for U-Turns
                    if (prev != null && next != null) {
                        // A previous segment going up with a next one going down, or left then
                        // right, ranks high. The mirrored turns rank low, and any other pair of
                        // directions stays at none.
                        if ((prev.getDirection() == Direction.UP && next.getDirection() == Direction.DOWN) ||
                                (prev.getDirection() == Direction.LEFT && next.getDirection() == Direction.RIGHT)) {
                            prio = PRIORITY_HIGH;
                        } else if ((prev.getDirection() == Direction.DOWN && next.getDirection() == Direction.UP) ||
                                (prev.getDirection() == Direction.RIGHT && next.getDirection() == Direction.LEFT)) {
                            prio = PRIORITY_LOW;
                        }
                    } else {
                        // only one neighboring segment exists
                        if (prev != null) {
                            if (prev.getDirection() == Direction.UP ||
                                    prev.getDirection() == Direction.LEFT) {
                                prio = PRIORITY_HIGH;
                            } else {
                                prio = PRIORITY_LOW;
                            }
                        }
                        // In this branch at most one neighbor exists, and the mapping is mirrored
                        // between the two. A previous segment going up or left gives high, while a
                        // next segment going up or left gives low. A segment with neither neighbor
                        // keeps none.
                        if (next != null) {
                            if (next.getDirection() == Direction.UP ||
                                    next.getDirection() == Direction.LEFT) {
                                prio = PRIORITY_LOW;
                            } else {
                                prio = PRIORITY_HIGH;
                            }
                        }
                    }
                }
                levels.setInt(si, prio);
            }
        }
    }


    public int compare(Object o1, Object o2) {
        // sort si1, si2 by its priority and if both priorities are equal by its extensions and location

        SegmentInfo si1 = (SegmentInfo) o1;
        SegmentInfo si2 = (SegmentInfo) o2;

        int prio1 = levels.getInt(si1);
        int prio2 = levels.getInt(si2);
        if (prio1 == prio2) {
            int cmpExt = compareExtensions(si1, si2);
            if (cmpExt == 0) {
                return compareLocations(si1, si2);
            }
            return cmpExt;
        } else if (prio1 == PRIORITY_HIGH || prio2 == PRIORITY_LOW) {
            return 1;
        } else if (prio1 == PRIORITY_LOW || prio2 == PRIORITY_HIGH) {
            return -1;
        }
        return compareLocations(si1, si2);
    }

    private static int compareLocations(SegmentInfo si1, SegmentInfo si2) {
        // compare the centers of the location ranges
        final double l1 = si1.getLocationRange().getCenter();
        final double l2 = si2.getLocationRange().getCenter();
        return Comparators.compare(l1, l2);
    }


    private static double extensionLength(Interval si) {
        // A missing extension counts as length zero.
        return si == null ? 0 : si.getMax() - si.getMin();
    }

    private int compareExtensions(SegmentInfo si1, SegmentInfo si2) {
        // Only si1's priority is read, since compare calls this just when both priorities are
        // equal.
        final int prio1 = levels.getInt(si1);
        // only segments with a priority compare their extensions
        if (prio1 != PRIORITY_LOW && prio1 != PRIORITY_HIGH) {
            return 0;
        }

        double len1;
        double len2;
        // Min extensions are compared when either segment has one, otherwise max extensions.
        // Example: si1 with min extension [0,4] and si2 with none give lengths 4 and 0.
        if (si1.getMinExtension() != null || si2.getMinExtension() != null) {
            len1 = extensionLength(si1.getMinExtension());
            len2 = extensionLength(si2.getMinExtension());
        } else {
            len1 = extensionLength(si1.getMaxExtension());
            len2 = extensionLength(si2.getMaxExtension());
        }
        // Low priority puts shorter extensions first and high priority puts longer ones first.
        // With lengths 4 and 0 the result is positive for low and negative for high.
        return prio1 == PRIORITY_LOW ? Comparators.compare(len1, len2) : -Comparators.compare(len1, len2);
    }
}
