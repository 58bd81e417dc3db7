package y.layout.hierarchic;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YList;
import y.geom.IntersectionAlgorithm;
import y.geom.LineSegment;
import y.geom.OrientedRectangle;
import y.geom.PlaneObject;
import y.geom.YLineSegmentCursor;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.EdgeLabelLayout;
import y.layout.LabelLayoutFactory;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.NodeHalo;
import y.layout.NodeLabelLayout;

/**
 * Automatic node label placement.
 */
class NodeLabelPlacer
{

  private static final double GRID_WIDTH = 30.0d;
  private static final double GRID_HEIGHT = 30.0d;

  private boolean considerNodeLabels = true;
  private boolean considerEdgeLabels = true;

  /**
   * The handler used for detecting grid cell intersections.
   */
  private static class GridIntersectionHandler implements IntersectionAlgorithm.IntersectionHandler
  {

    private final boolean[][] cells;

    public GridIntersectionHandler(final boolean[][] cells)
    {
      this.cells = cells;
    }

    /**
     * Implementation method required by interface {@link y.geom.IntersectionAlgorithm.IntersectionHandler}.
     */
    public void checkIntersection(final Object o, final Object o1)
    {
      final PlaneObstacle plo = (PlaneObstacle) o;
      final PlaneObstacle plo1 = (PlaneObstacle) o1;
      //exactly one of them must be a grid cell
      final boolean firstIsGrid = plo.getKind() == PlaneObstacle.GRID_KIND;
      // Only mixed pairs count. Two cells or two non-cell obstacles never mark anything.
      if (firstIsGrid != (plo1.getKind() == PlaneObstacle.GRID_KIND))
      {
        final GridCell c = (GridCell) (firstIsGrid ? plo : plo1);
        final PlaneObstacle plo2 = firstIsGrid ? plo1 : plo;
        if (plo2.getKind() == PlaneObstacle.EDGE_KIND)
        {
          // A segment's bounding box can overlap a cell that the segment itself misses (for
          // example a diagonal), so edges get an exact test.
          if (!((EdgeSegmentObstacle) plo2).getSegment().intersects(c.getBoundingBox()))
          {
            return;
          }
        }
        //standard case - all other objects are rectangular
        cells[c.column][c.row] = true;
      }
    }

  }

  /**
   * The kind of all objects that need to be considered as obstacles for the
   * auto placer.
   */
  private static abstract class PlaneObstacle implements PlaneObject
  {

    static final byte NODE_KIND = 0x00;
    static final byte LABEL_KIND = 0x01;
    static final byte EDGE_KIND = 0x02;
    static final byte GRID_KIND = 0x03;

    private final byte kind;

    PlaneObstacle(final byte kind)
    {
      this.kind = kind;
    }

    public byte getKind()
    {
      return kind;
    }

    public abstract Object getOwnerObject();

  }

  /**
   * Object that represents a node in the obstacle collection.
   */
  private static class NodeObstacle extends PlaneObstacle
  {
    private final Node node;
    private final YRectangle box;

    NodeObstacle(final Node node, final YRectangle box)
    {
      super(PlaneObstacle.NODE_KIND);
      this.node = node;
      this.box = box;
    }

    public Object getOwnerObject()
    {
      return node;
    }

    public YRectangle getBoundingBox()
    {
      return box;
    }

  }

  /**
   * Object that represents a label in the obstacle collection.
   */
  private static class LabelObstacle extends PlaneObstacle
  {

    private final Object owner;
    private final YRectangle box;

    LabelObstacle(final YRectangle box, final Object owner)
    {
      super(PlaneObstacle.LABEL_KIND);
      this.owner = owner;
      this.box = box;
    }

    public boolean isOwnedByNode()
    {
      return owner instanceof Node;
    }

    public Object getOwnerObject()
    {
      return owner;
    }

    public YRectangle getBoundingBox()
    {
      return box;
    }

  }

  /**
   * Object that represents an edge segment in the obstacle collection.
   */
  private static class EdgeSegmentObstacle extends PlaneObstacle
  {

    private final Edge edge;
    private final LineSegment segment;
    private final YRectangle bounds;

    EdgeSegmentObstacle(final Edge edge, final LineSegment segment)
    {
      super(PlaneObstacle.EDGE_KIND);
      this.edge = edge;
      this.segment = segment;
      bounds = segment.getBoundingBox();
    }

    public LineSegment getSegment()
    {
      return segment;
    }

    public Object getOwnerObject()
    {
      return edge;
    }

    public YRectangle getBoundingBox()
    {
      return bounds;
    }

  }

  /**
   * Object that represents a cell in the drawing area.
   */
  private static class GridCell extends PlaneObstacle
  {
    private final int column;
    private final int row;
    private final YRectangle box;

    GridCell(final int column, final int row, final YRectangle box)
    {
      super(PlaneObstacle.GRID_KIND);
      this.row = row;
      this.column = column;
      this.box = box;
    }

    public Object getOwnerObject()
    {
      return null;
    }

    public YRectangle getBoundingBox()
    {
      return box;
    }
  }

  public NodeLabelLayout[] placeNodeLabels(final LayoutGraph graph, final Node node)
  {
    final Rectangle2D bbox =
        LayoutTool.getBoundingBox(graph, graph.nodes(), graph.edges(), considerNodeLabels, considerEdgeLabels, true);
    final YPoint min = new YPoint(bbox.getX(), bbox.getY());
    // The grid covers the whole drawing, including labels. Example: width 95 gives ceil(95/30) = 4
    // columns spanning 120. A zero width gives no columns and so no labels.
    final int columns = (int) Math.ceil(bbox.getWidth() / GRID_WIDTH);
    final int rows = (int) Math.ceil(bbox.getHeight() / GRID_HEIGHT);
    //grid the drawing area
    final YList obstacles = new YList();
    //collect nodes, edge segments and labels as obstacles
    obstacles.splice(collectObstacles(graph));
    //create grid obstacles for grid
    for (int column = 0; column < columns; column++)
    {
      for (int row = 0; row < rows; row++)
      {
        // Cells are added after the graph obstacles so a single intersection pass checks every
        // cell against every element.
        obstacles.add(
            new GridCell(column, row, new YRectangle(
                min.getX() + column * GRID_WIDTH,
                min.getY() + row * GRID_HEIGHT,
                GRID_WIDTH,
                GRID_HEIGHT
                )
            )
        );
      }
    }

    //determine occupied cells
    final boolean[][] cells = new boolean[columns][rows];
    //mark cells that intersect other graph elements
    IntersectionAlgorithm.intersect(obstacles, new GridIntersectionHandler(cells));

    //get label factory to create label layouts
    final LabelLayoutFactory lfac = LayoutTool.getLabelFactory(graph);
    //offset of first label 
    double y = min.getY() + GRID_HEIGHT;
    // Label y starts one grid height below the drawing's top and advances by one cell height per
    // row.
    final List labelLayouts = new ArrayList();
    for (int row = 0; row < rows; row++)
    {
      //horizontal extent of the first run of free cells in the current row
      final double[] interval = findFreeInterval(cells, row, min);

      // A row with no free cell keeps the sentinel values and gets no label.
      if (interval[0] != Double.MAX_VALUE && interval[1] != -Double.MAX_VALUE)
      {
        // This makes one label per row with free space. It spans the row's first free run, is one
        // cell high, and is registered on the node and also returned.
        final NodeLabelLayout nlLayout = lfac.createNodeLabelLayout(node, new OrientedRectangle(
            interval[0],
            y,
            interval[1] - interval[0],
            GRID_HEIGHT
            )
        );
        labelLayouts.add(nlLayout);
        lfac.addLabelLayout(node, nlLayout);
      }
      y += GRID_HEIGHT;
    }
    //fill the array
    return (NodeLabelLayout[]) labelLayouts.toArray(new NodeLabelLayout[labelLayouts.size()]);
  }

  /**
   * Returns the horizontal extent of the first run of free cells in the given row.
   */
  private static double[] findFreeInterval(final boolean[][] cells, final int row, final YPoint min)
  {
    //extent of the free cells
    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;

    //iterate across all columns 
    for (int column = 0; column < cells.length; column++)
    {
      final boolean occupied = cells[column][row];
      if (!occupied)
      {
        // minX is fixed at the first free column, and maxX moves to the right edge of each
        // following free column. Example: min.x 0 with columns 1, 2 and 4 free gives [30, 90].
        if (minX == Double.MAX_VALUE)
        {
          minX = min.getX() + column * GRID_WIDTH;
        }
        maxX = (min.getX() + (column + 1) * GRID_WIDTH);
      }
      else if (minX != Double.MAX_VALUE)
      {
        break;
      }
    }
    // An all-occupied row returns {MAX_VALUE, -MAX_VALUE}, which the caller tests for.
    return new double[]{minX, maxX};
  }

  /**
   * Collect obstacles.
   */
  private YList collectObstacles(final LayoutGraph graph)
  {
    final YList obstacles = new YList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
    {
      final Node node = nc.node();
      // The halo box is used, so a node's halo also blocks cells.
      obstacles.add(new NodeObstacle(node, NodeHalo.getHaloBox(graph, node)));

      //consider labels if requested
      if (considerNodeLabels)
      {
        final NodeLabelLayout[] nLayout = graph.getLabelLayout(node);
        for (int j = 0; j < nLayout.length; ++j)
        {
          final YRectangle bounds = nLayout[j].getBox();
          //include label in bounding area
          if (bounds.height > 0.0d && bounds.width > 0.0d)
          {
            obstacles.add(new LabelObstacle(bounds, node));
          }
        }
      }

    }

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
    {
      //current edge
      final Edge e = ec.edge();
      //the edge's path
      for (YLineSegmentCursor slc = graph.getPath(e).lineSegments(); slc.ok(); slc.next())
      {
        // Each path segment is a separate obstacle, so bends mark only the cells their segments
        // cross.
        obstacles.add(new EdgeSegmentObstacle(e, slc.lineSegment()));
      }

      if (considerEdgeLabels)
      {
        final EdgeLabelLayout[] eLayout = graph.getLabelLayout(e);
        for (int i = 0; i < eLayout.length; ++i)
        {
          final YRectangle bounds = eLayout[i].getBox();
          //include label in bounding area
          if (bounds.height > 0.0d && bounds.width > 0.0d)
          {
            obstacles.add(new LabelObstacle(bounds, e));
          }
        }
      }

    }
    return obstacles;
  }

}
