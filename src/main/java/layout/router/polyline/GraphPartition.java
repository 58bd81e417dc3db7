package layout.router.polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import y.base.Node;
import y.base.NodeCursor;
import y.geom.YRectangle;
import y.layout.LayoutGraph;

/**
 * Cuts the plane around the graph into a grid of rectangular {@link PartitionCell}s along every
 * obstacle border. Each cell knows its four grid neighbours, the obstacles covering it and the
 * nodes among them.
 */
class GraphPartition {
  /** Space added around the obstacles on every side. */
  private static final double MARGIN = 30;

  private final List obstacles = new ArrayList();
  private final List cells = new ArrayList();
  private int rows;
  private int columns;

  /**
   * Makes one obstacle per routed node (data = the node), lets the extensions add theirs, cuts
   * the cells and hands each finished cell to every extension.
   */
  GraphPartition(PathSearchConfiguration configuration, List extensions) {
    LayoutGraph graph = configuration.getGraph();
    List ignored = new ArrayList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node node = nc.node();
      if (!configuration.getNodeFilter().isIgnored(node)) createObstacle(graph.getRectangle(node), node);
      else ignored.add(graph.getRectangle(node));
    }
    for (Iterator it = extensions.iterator(); it.hasNext();) {
      ((GraphPartitionExtensionAdapter) it.next()).preparePartition(configuration, this);
    }
    makeCells(ignored);
    for (Iterator it = extensions.iterator(); it.hasNext();) {
      GraphPartitionExtensionAdapter extension = (GraphPartitionExtensionAdapter) it.next();
      for (Iterator cit = cells.iterator(); cit.hasNext();) {
        extension.onCellFinalized((PartitionCell) cit.next());
      }
    }
  }

  /** Adds an obstacle; only possible before the cells are made. */
  void createObstacle(YRectangle bounds, Object data) {
    obstacles.add(new Obstacle(bounds, data));
  }

  /** Cuts the cells along the obstacle borders and the borders of the other given rectangles. */
  private void makeCells(List rectangles) {
    TreeSet xs = new TreeSet();
    TreeSet ys = new TreeSet();
    for (Iterator it = obstacles.iterator(); it.hasNext();) rectangles.add(((Obstacle) it.next()).getBounds());
    for (Iterator it = rectangles.iterator(); it.hasNext();) {
      YRectangle r = (YRectangle) it.next();
      xs.add(Double.valueOf(r.getX()));
      xs.add(Double.valueOf(r.getX() + r.width));
      ys.add(Double.valueOf(r.getY()));
      ys.add(Double.valueOf(r.getY() + r.height));
    }
    if (xs.isEmpty()) {
      xs.add(Double.valueOf(0));
      ys.add(Double.valueOf(0));
    }
    xs.add(Double.valueOf(((Double) xs.first()).doubleValue() - MARGIN));
    xs.add(Double.valueOf(((Double) xs.last()).doubleValue() + MARGIN));
    ys.add(Double.valueOf(((Double) ys.first()).doubleValue() - MARGIN));
    ys.add(Double.valueOf(((Double) ys.last()).doubleValue() + MARGIN));
    Object[] x = xs.toArray();
    Object[] y = ys.toArray();
    columns = x.length - 1;
    rows = y.length - 1;
    for (int i = 0; i < columns; i++) {
      for (int j = 0; j < rows; j++) {
        double x1 = ((Double) x[i]).doubleValue();
        double y1 = ((Double) y[j]).doubleValue();
        YRectangle bounds = new YRectangle(x1, y1, ((Double) x[i + 1]).doubleValue() - x1,
            ((Double) y[j + 1]).doubleValue() - y1);
        PartitionCell cell = new PartitionCell(cells.size(), bounds);
        List covering = new ArrayList();
        List nodes = new ArrayList();
        for (Iterator it = obstacles.iterator(); it.hasNext();) {
          Obstacle obstacle = (Obstacle) it.next();
          if (covers(obstacle.getBounds(), bounds)) {
            covering.add(obstacle);
            if (obstacle.getData() instanceof Node) nodes.add(obstacle.getData());
          }
        }
        cell.putData(Obstacle.class, covering);
        cell.putData(PartitionCellKeys.NODES_KEY, nodes);
        cells.add(cell);
      }
    }
  }

  /** Whether the rectangle covers the cell; cells lie wholly inside or outside every obstacle. */
  private static boolean covers(YRectangle r, YRectangle cell) {
    double cx = cell.getX() + cell.width / 2;
    double cy = cell.getY() + cell.height / 2;
    return cx > r.getX() && cx < r.getX() + r.width && cy > r.getY() && cy < r.getY() + r.height;
  }

  /** Returns all cells, column by column. */
  List getCells() {
    return cells;
  }

  /** Returns the cells covered by the rectangle. */
  List getCells(YRectangle r) {
    List result = new ArrayList();
    for (Iterator it = cells.iterator(); it.hasNext();) {
      PartitionCell cell = (PartitionCell) it.next();
      if (covers(r, cell.getBounds())) result.add(cell);
    }
    return result;
  }

  /** Returns the cells sharing a border with the cell. */
  List getNeighbors(PartitionCell cell) {
    int i = cell.getId() / rows;
    int j = cell.getId() % rows;
    List result = new ArrayList(4);
    if (i > 0) result.add(cells.get(cell.getId() - rows));
    if (j > 0) result.add(cells.get(cell.getId() - 1));
    if (i < columns - 1) result.add(cells.get(cell.getId() + rows));
    if (j < rows - 1) result.add(cells.get(cell.getId() + 1));
    return result;
  }

  /** Returns the obstacles covering the cell. */
  List getObstacles(PartitionCell cell) {
    return (List) cell.getData(Obstacle.class);
  }

  /** Returns the nodes whose boxes cover the cell. */
  List getNodes(PartitionCell cell) {
    return (List) cell.getData(PartitionCellKeys.NODES_KEY);
  }
}
