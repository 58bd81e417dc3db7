package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import y.layout.NodeLayout;

/**
 * The visual representation of a node: its box, 30 by 30 at the origin when created.
 */
public class NodeRealizer implements NodeLayout {
  private double x;
  private double y;
  private double width = 30;
  private double height = 30;

  /** Creates a realizer with the default box. */
  public NodeRealizer() {
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public void setLocation(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void setSize(double width, double height) {
    this.width = width;
    this.height = height;
  }

  /** Paints the box in world coordinates: filled orange with a black border. */
  public void paint(Graphics2D g) {
    Rectangle2D box = new Rectangle2D.Double(x, y, width, height);
    g.setColor(Color.ORANGE);
    g.fill(box);
    g.setColor(Color.BLACK);
    g.draw(box);
  }

  /** Returns whether the world point (x, y) lies in the box, border included. */
  public boolean contains(double x, double y) {
    return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
  }

  /**
   * Returns the editor for world point (x, y) of this node: none here, while a
   * {@link GenericNodeRealizer} asks its provider.
   */
  public MouseInputEditor findMouseInputEditor(Graph2DView view, double x, double y, HitInfo hit) {
    return null;
  }
}
