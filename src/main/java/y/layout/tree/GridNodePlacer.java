package y.layout.tree;

import java.util.Comparator;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.geom.BorderLine;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.util.Comparators;
import y.util.DataProviderAdapter;
import y.util.Maps;

public class GridNodePlacer extends AbstractRotatableNodePlacer
{

    /**
     * Key for a data provider of <code> int </code> values that assign each child
     * node its row.
     * If no provider is found, all children are mapped to row <code> 0 </code>.
     * Children in the same row are ordered by the x-coordinates of their positions
     * in the sketch.
     *
     * @see GridNodePlacer#getSortMode()
     * @see GridNodePlacer#setSortMode(byte)
     */

    public static final Object GRID_DPKEY = "y.layout.tree.GridNodePlacer.GRID_DPKEY";
    private RootAlignment rootAlignment;
    private boolean centerRoot;
    private double rootGap;

    /**
     * Default mode: rows are taken from the {@link GridNodePlacer#GRID_DPKEY} provider.
     */
    static final byte MODE_DEFAULT = 0;

    /**
     * All children in one row, sorted by x-coordinates.
     */
    static final byte MODE_BY_X = 1;

    /**
     * One child per row, sorted by y-coordinates.
     */
    static final byte MODE_BY_Y = 2;
    private byte sortMode = MODE_DEFAULT;

    private double childGap;
    private double fixedSpacing;


    public GridNodePlacer()
    {
        this(Matrix.DEFAULT);
    }

    public GridNodePlacer(Matrix matrix)
    {
        this(matrix, RootAlignment.TRAILING);
    }

    public GridNodePlacer(Matrix matrix, RootAlignment rootAlignment)
    {
        super(matrix);
        this.rootAlignment = rootAlignment;
    }

    /**
     * Determines the fixed spacing between neighboring children in a row.
     *
     * @see GridNodePlacer#setFixedSpacing(double)
     */
    double getFixedSpacing()
    {
        return fixedSpacing;
    }

    /**
     * Sets the fixed spacing between neighboring children in a row.
     * Values that are not positive fall back to the default spacing.
     */
    void setFixedSpacing(double fixedSpacing)
    {
        this.fixedSpacing = fixedSpacing;
    }

    /**
     * Determines how children nodes are arranged.
     * Children nodes can be sorted by geometric coordinates or custom order.
     * @see GridNodePlacer#setSortMode(byte)
     */
    byte getSortMode()
    {
        return sortMode;
    }

    /**
     * Sets how children nodes are arranged.
     * Children nodes can be sorted by geometric coordinates or
     * by a custom order provided by the {@link GridNodePlacer#GRID_DPKEY}
     * provider.
     * @param sortMode the sort mode to be used during placement
     */
    void setSortMode(byte sortMode)
    {
        this.sortMode = sortMode;
    }

    /**
     * Determines the gap to be used between the root node and its successor nodes.
     */
    double getRootGap()
    {
        return rootGap;
    }

    /**
     * Sets the gap to be used between the root node and its successor nodes.
     */
    void setRootGap(double rootGap)
    {
        this.rootGap = rootGap;
    }

    /**
     * Determines the gap to be used between children nodes.
     */
    double getChildGap()
    {
        return childGap;
    }

    /**
     * Sets the gap to be used between children nodes.
     */
    void setChildGap(double childGap)
    {
        this.childGap = childGap;
    }


    private DataProvider createOrderProvider(Node root)
    {
        DataProvider result;
        DataProvider dpOrder = root.getGraph().getDataProvider(GRID_DPKEY);
        // Without a GRID_DPKEY provider, the default mode puts all children in row 0; MODE_BY_Y
        // needs no provider.
        if (sortMode == MODE_BY_X || dpOrder == null && sortMode != MODE_BY_Y)
        {
            // A single row holding every child.
            result = new ZeroIntProvider();
        }
        else if (sortMode == MODE_BY_Y)
        {
            //each child gets its own row, in the current order of the children
            NodeMap tempMap = Maps.createHashedNodeMap();
            int index = 0;
            for (NodeCursor succ = root.successors(); succ.ok(); succ.next())
            {
                // Rows follow the current successor order, so with three children the rows are 0,
                // 1 and 2.
                tempMap.setInt(succ.node(), index++);
            }
            result = tempMap;
        }
        else
        {
            result = dpOrder;
        }
        return result;
    }

    protected byte determineChildConnector(Node nodeToPlace)
    {
        //ignored
        return 0;
    }

    protected RotatedSubtreeShape placeSubtree(Node currentRoot, byte mycc)
    {
        // first create subtree root
        final RotatedSubtreeShape myShape = createRootNodeShape(currentRoot);

        if (currentRoot.outDegree() == 0)
        {
            // nothing left to do.
            applyPortConstraint(currentRoot, mycc, myShape);
            return myShape;
        }
        final DataProvider rowProvider = createOrderProvider(currentRoot);


        // Groups the out-edges by ascending row index. Both placement loops below start a new row
        // only when the index increases. A child whose index is lower than the one before it would
        // be placed in the current row.
        currentRoot.sortOutEdges(new Comparator()
        {
            public int compare(Object o, Object o1)
            {
                Edge e = (Edge) o;
                Edge f = (Edge) o1;
                Node root1 = e.target();
                Node root2 = f.target();

                int ix1 = rowProvider.getInt(root1);
                int ix2 = rowProvider.getInt(root2);
                // Compares explicitly rather than returning ix1 - ix2, so very large or very
                // negative row indices cannot overflow and flip the order.
                return (ix1 == ix2) ? 0 : (ix1 < ix2) ? -1 : 1;
            }
        });


        // Lifts the root so its bottom lies max(spacing, rootGap) above y 0. Children are then
        // placed from y 0 downward, leaving that gap.
        myShape.moveY(-myShape.getMaxY() - Math.max(spacing, rootGap));
        //lowest y reached so far and index of the current row
        double yOffset = -Double.MAX_VALUE;
        // Starts at the first child's row so that the first child does not trigger the new-row
        // branch.
        int lastYRow = rowProvider.getInt(currentRoot.firstOutEdge().target());

        //border lines for the top of the current row and the right side of the children placed in it
        BorderLine colBounds = createBorderLine(0);
        BorderLine rowBounds = createBorderLine(0);

        RotatedSubtreeShape first = null, last = null;

        NodeList roots = new NodeList(currentRoot.successors());

        double currentRowHeight = computeRowExtent(roots, lastYRow, rowProvider);

        // Non-positive fixedSpacing falls back to spacing.
        double subtreeGutter = fixedSpacing > 0 ? fixedSpacing : spacing;
        for (EdgeCursor ec = currentRoot.outEdges(); ec.ok(); ec.next())
        {
            Node child = ec.edge().target();
            //check whether the child starts a new row
            int nextRow = rowProvider.getInt(child);
            if (nextRow > lastYRow)
            {
                //we do have a new row now
                //add the spacing between rows
                rowBounds = createBorderLine(yOffset + spacing);

                // Each row restarts at the left, so the column border is reset.
                colBounds = createBorderLine(0);

                //compute the new height for the new row
                currentRowHeight = computeRowExtent(roots, nextRow, rowProvider);

            }

            lastYRow = nextRow;

            RotatedSubtreeShape childShape = createSubtreeShape(child);

            if (first == null)
            {
                first = childShape;
            }
            last = childShape;

            //place the child below the row bound so that the cores of the row's children are aligned
            childShape.moveBelow(rowBounds, currentRowHeight - getBoundaryOffset(childShape, true) + Math.max(spacing, childGap));
            double shapeHeight = childShape.getAnchorY();
            // Holds border line 3 at the anchor's x over the range from 0 to the anchor's y.
            childShape.getBorderLine(3).setMinValue(0, shapeHeight, childShape.getAnchorX());
            //place the child to the right of the previous children of this row
            BorderLine gutterShapeRight = colBounds.createCopy(false, false);
            // Works on a grown copy, so the extra spacing does not accumulate in colBounds itself.
            gutterShapeRight.grow(spacing, spacing, true);
            childShape.moveRightOf(gutterShapeRight, subtreeGutter);
            // Records this child's anchor x over the same range. The merge below lets the next
            // child in the row be placed to its right.
            colBounds.setMaxValue(0, shapeHeight, childShape.getAnchorX());
            childShape.mergeBorderLine(colBounds);
            childShape.updateBounds();

            yOffset = Math.max(yOffset, childShape.getMaxY());
        }


        if (centerRoot)
        {
            // Moves the root's node bounds so their left edge sits at half the gutter.
            double offset = -myShape.getNodeBounds().getX() + subtreeGutter / 2;
            myShape.moveX(offset);
        }
        else
        {
            rootAlignment.alignRoot(myShape, createdChildren, subtreeGutter);
        }

        myShape.updateBounds();
        //lowest y of the rows handled so far
        double rowsMaxY = -Double.MAX_VALUE;
        int currentRow = rowProvider.getInt(currentRoot.firstOutEdge().target());

        // Never changed afterwards, so its max value stays at the offset 0 given here, and the
        // anchors are measured from y 0.
        BorderLine rightBnds = createBorderLine(0);

        //positions of the edge endings
        double rightTopOffset = getBoundaryOffset(myShape, false);
        double rightBottomOffset = getBoundaryOffset(myShape, true);
        double middleShift = 0.5;

        //extent of the root's core between its top and bottom offsets
        double childFreeSpace = myShape.getHeight() - rightBottomOffset - rightTopOffset;
        PlacementHelper.AnchorPoint rightBend = new PlacementHelper.AnchorPoint(
                new YPoint(0, rightBnds.getMaxValue() - childFreeSpace * middleShift - rightTopOffset - Math.max(spacing, rootGap)));
        PlacementHelper.AnchorPoint topBend = new PlacementHelper.AnchorPoint(new YPoint(0, rightBnds.getMaxValue()));
        // Halfway between x 0 and the left edge of the first child.
        PlacementHelper.AnchorPoint middleBend = new PlacementHelper.AnchorPoint(new YPoint(first.getMinX() / 2, 0));
        for (EdgeCursor ec = currentRoot.outEdges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            Node child = e.target();
            RotatedSubtreeShape childTree = createSubtreeShape(child);
            int childRow = rowProvider.getInt(child);
            if (childRow > currentRow)
            {
                // For each later row, the shared bend moves to spacing below the lowest child of
                // the earlier rows. This matches the row bound used in the first loop.
                topBend = new PlacementHelper.AnchorPoint(new YPoint(0, rightBnds.getMaxValue() + rowsMaxY + spacing));

                currentRow = childRow;
            }
            PlacementHelper.ConnectorBuilder cb = createConnectorBuilder(e, childTree);
            //specify the geometric bends
            cb.addAnchor(topBend);
            cb.addAnchor(middleBend);
            cb.addAnchor(rightBend);
            cb.bindY(1);
            cb.bindX(2);
            cb.bindY(3);
            cb.apply();

            rowsMaxY = Math.max(rowsMaxY, childTree.getMaxY());
        }
        myShape.mergeShapes(createdChildren);

        //finally set a border line spanning the root and its first and last child
        if (first != null)
        {
            // Spans from the leftmost to the rightmost of the root and the first and last child
            // anchors, at the first child's anchor height.
            BorderLine bfrs = new BorderLine(Math.min(myShape.getMinX(), first.getAnchorX()),
                                             Math.max(myShape.getMaxX(), last.getAnchorX()),
                                             first.getAnchorY());
            myShape.setReservedBorderLine(bfrs);
        }
        applyPortConstraint(currentRoot, mycc, myShape);
        return myShape;
    }

    /**
     * Computes the largest distance between the top of the bounds and the top of the
     * core bounds among the subtree shapes of the nodes in the given row.
     */
    private double computeRowExtent(NodeList roots, int row, DataProvider orderProvider)
    {
        // Stays 0 when no child is in the row, so the result is never negative.
        double extent = 0;
        // Scans every child once per row, so the cost is children times rows.
        for (NodeCursor nc = roots.nodes(); nc.ok(); nc.next())
        {
            Node root = nc.node();
            if (orderProvider.getInt(root) == row)
            {
                // Wraps the stored shape in the current rotation, so offsets are measured in the
                // same frame as the placement.
                RotatedSubtreeShape subTree = new RotatedSubtreeShape(modificationMatrix,
                                                                      (GenericTreeLayouter.SubtreeShape) subtreeShapeProvider.get(root));
                extent = Math.max(extent, getBoundaryOffset(subTree, true));
            }

        }
        return extent;
    }

    /**
     * Computes the distance between the shape's bounds and its core bounds,
     * at the top or at the bottom.
     */
    private double getBoundaryOffset(RotatedSubtreeShape shape, boolean top)
    {
        // For the top case: core top minus shape top. For the bottom case: shape bottom minus core
        // bottom.
        return top ? shape.getCoreBounds().getMinY() - shape.getMinY() : shape.getMaxY() - shape.getCoreBounds().getMaxY();
    }

    /**
     * Creates an unbounded border line with the value <code> offset </code>.
     */
    private BorderLine createBorderLine(double offset)
    {
        // Spans the whole double range, so merging into it never cuts off a shape.
        return new BorderLine(-Double.MAX_VALUE, Double.MAX_VALUE, offset);
    }

    public Comparator createFromSketchComparator()
    {
        return new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                Edge e1 = (Edge) o1;
                Edge e2 = (Edge) o2;
                Node node1 = e1.target();
                Node node2 = e2.target();


                LayoutGraph graph = (LayoutGraph) node1.getGraph();
                if (sortMode == MODE_BY_Y)
                {
                    // Sketch coordinates are translated by the modification matrix, so the
                    // ordering follows the rotated layout direction, not raw graph coordinates.
                    YPoint t1 = translatePoint(modificationMatrix, new YPoint(graph.getX(node1), graph.getY(node1)));
                    YPoint t2 = translatePoint(modificationMatrix, new YPoint(graph.getX(node2), graph.getY(node2)));
                    return Comparators.compare(t1.getY(), t2.getY());
                }
                else if (sortMode == MODE_BY_X)
                {
                    YPoint t1 = translatePoint(modificationMatrix, new YPoint(graph.getX(node1), graph.getY(node1)));
                    YPoint t2 = translatePoint(modificationMatrix, new YPoint(graph.getX(node2), graph.getY(node2)));
                    return Comparators.compare(t1.getX(), t2.getX());
                }
                else
                {
                    // Default mode orders by row index first and by translated x within a row.
                    // Without a provider, all nodes share row 0 and only x decides.
                    DataProvider dpOrder = graph.getDataProvider(GRID_DPKEY);
                    if (dpOrder == null)
                    {
                        dpOrder = new ZeroIntProvider();
                    }
                    int n1 = dpOrder.getInt(node1);
                    int n2 = dpOrder.getInt(node2);
                    if (n1 == n2)
                    {
                        YPoint t1 = translatePoint(modificationMatrix, new YPoint(graph.getX(node1), graph.getY(node1)));
                        YPoint t2 = translatePoint(modificationMatrix, new YPoint(graph.getX(node2), graph.getY(node2)));
                        return Comparators.compare(t1.x, t2.x);
                    }
                    else
                    {
                        return n1 < n2 ? -1 : 1;
                    }
                }
            }
        };

    }

    /**
     * Adjusts <code> shape </code> with respect to the port constraint defined by
     * <code> root </code> and <code> edgeConnector </code>.
     */
    private void applyPortConstraint(Node root, byte edgeConnector, RotatedSubtreeShape shape)
    {
        // A node with no incoming edge has no connector to align, so its shape is returned as is.
        if (root.firstInEdge() == null)
        {
            return;
        }

        PortConstraint pc = getPortConstraint(root);

        PlacementHelper.PortAligner aligner = createPortAligner(root, shape);
        // Sides not listed for a connector leave the shape aligned as it was. Only connector 2
        // also aligns when the side is not listed.
        switch (edgeConnector)
        {
            case 0:
            {
                switch (pc.getSide())
                {
                    case PortConstraint.NORTH:
                        aligner.alignNorth(0, true);
                        break;
                    case PortConstraint.SOUTH:
                        aligner.alignSouth(0, true);
                        break;
                    case PortConstraint.WEST:
                        aligner.alignWest(0, true);
                        aligner.alignNorth(1, true);
                        break;
                }
            }
            break;
            case 1:
            {
                switch (pc.getSide())
                {
                    case PortConstraint.EAST:
                        aligner.alignEast(0, true);
                        break;
                    case PortConstraint.SOUTH:
                        aligner.alignSouth(0, true);
                        aligner.alignEast(0, true);
                        break;
                    case PortConstraint.WEST:
                        aligner.alignWest(0, true);
                        break;
                }
            }
            break;
            case 2:
            {
                switch (pc.getSide())
                {
                    case PortConstraint.NORTH:
                        aligner.alignNorth(0, true);
                        aligner.alignWest(1, true);
                        break;
                    case PortConstraint.SOUTH:
                        aligner.alignSouth(0, true);
                        aligner.alignEast(1, true);
                        break;
                    case PortConstraint.WEST:
                        aligner.alignWest(1, true);
                        break;
                    default:
                        aligner.alignEast(1, true);
                }
            }
            break;
            case 3:
            {
                switch (pc.getSide())
                {
                    case PortConstraint.NORTH:
                        aligner.alignNorth(0, true);
                        break;
                    case PortConstraint.SOUTH:
                        aligner.alignSouth(0, true);
                        break;
                    case PortConstraint.EAST:
                        aligner.alignEast(0, true);
                        aligner.alignNorth(0, true);
                        break;
                }
            }
            break;
        }
        // Runs for every connector value, including values that match no case.
        shape.updateConnector();


    }

    /**
     * Returns the placement for the root node.
     * @return the placement for the root node.
     */
    public RootAlignment getRootAlignment()
    {
        return rootAlignment;
    }

    /**
     * Sets the placement for the root node.
     * @param rootAlignment the placement for the root node.
     */
    public void setRootAlignment(RootAlignment rootAlignment)
    {
        this.rootAlignment = rootAlignment;
    }


    boolean isCenterRoot()
    {
        return centerRoot;
    }

    void setCenterRoot(boolean centerRoot)
    {
        this.centerRoot = centerRoot;
    }

    private static final class ZeroIntProvider extends DataProviderAdapter
    {
        public int getInt(Object o)
        {
            // Every node reports row 0.
            return 0;
        }
    }
}
