package y.layout.tree;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Node;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.layout.PortConstraintKeys;

/**
 * A node placer for {@link GenericTreeLayouter}: places the subtree of a node from the shapes of its
 * children's subtrees, working in the orientation of its matrix.
 */
public abstract class AbstractRotatableNodePlacer {
  /** The distance kept between shapes and from bus lines. */
  protected double spacing = 20;
  /** The orientation the placer works in. */
  protected Matrix modificationMatrix;
  /** The shape (GenericTreeLayouter.SubtreeShape) of each placed node; set by the layouter. */
  protected DataProvider subtreeShapeProvider;
  /** The children's shapes handed out by createSubtreeShape during one placement. */
  protected List createdChildren;

  /** Creates a placer working in the orientation of the matrix. */
  protected AbstractRotatableNodePlacer(Matrix modificationMatrix) {
    this.modificationMatrix = modificationMatrix;
  }

  /** Returns the connector byte the node's subtree is placed with. */
  protected abstract byte determineChildConnector(Node nodeToPlace);

  /** Places the subtree of the node, whose children are placed already, and returns its shape. */
  protected abstract RotatedSubtreeShape placeSubtree(Node currentRoot, byte childConnector);

  /** Returns the order of the out-edges by the sketch, applied before placement. */
  public abstract Comparator createFromSketchComparator();

  /** Creates the shape of the node alone, at its place in the graph. */
  protected RotatedSubtreeShape createRootNodeShape(Node root) {
    return new RotatedSubtreeShape(modificationMatrix,
        new GenericTreeLayouter.SubtreeShape((LayoutGraph) root.getGraph(), root));
  }

  /** Returns the shape of a placed child, the same one on each call, and lists it in createdChildren. */
  protected RotatedSubtreeShape createSubtreeShape(Node child) {
    Object shape = subtreeShapeProvider.get(child);
    for (Iterator it = createdChildren.iterator(); it.hasNext();) {
      RotatedSubtreeShape created = (RotatedSubtreeShape) it.next();
      if (created.shape == shape) {
        return created;
      }
    }
    RotatedSubtreeShape created = new RotatedSubtreeShape(modificationMatrix, (GenericTreeLayouter.SubtreeShape) shape);
    createdChildren.add(created);
    return created;
  }

  /** Returns the target port constraint of the edge into the node, or one for any side. */
  protected PortConstraint getPortConstraint(Node node) {
    Edge in = node.firstInEdge();
    DataProvider dp = node.getGraph().getDataProvider(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
    Object pc = in == null || dp == null ? null : dp.get(in);
    return pc == null ? PortConstraint.create(PortConstraint.ANY_SIDE, false) : (PortConstraint) pc;
  }

  /** Creates an aligner of the port and anchor of the edge into the root of the shape. */
  protected PlacementHelper.PortAligner createPortAligner(Node root, RotatedSubtreeShape shape) {
    return new PlacementHelper.PortAligner(shape.shape);
  }

  /** Creates a builder of the connector of the edge to the child's shape. */
  protected PlacementHelper.ConnectorBuilder createConnectorBuilder(Edge edge, RotatedSubtreeShape child) {
    return new PlacementHelper.ConnectorBuilder(edge, child.shape);
  }

  /** Maps a point of the graph into the orientation of the matrix. */
  protected static YPoint translatePoint(Matrix m, YPoint p) {
    return new YPoint(m.m00 * p.x + m.m01 * p.y, m.m10 * p.x + m.m11 * p.y);
  }
}
