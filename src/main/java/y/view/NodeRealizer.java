package y.view;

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
}
