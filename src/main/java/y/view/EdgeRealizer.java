package y.view;

import java.util.ArrayList;

import y.geom.YPoint;
import y.layout.EdgeLayout;

/**
 * The visual representation of an edge: its bends and ports, both ports at the node centres when created.
 */
public class EdgeRealizer implements EdgeLayout {
  private final ArrayList bends = new ArrayList();
  private YPoint sourcePoint = YPoint.ORIGIN;
  private YPoint targetPoint = YPoint.ORIGIN;

  /** Creates a realizer without bends. */
  public EdgeRealizer() {
  }

  public int pointCount() {
    return bends.size();
  }

  public YPoint getPoint(int index) {
    return (YPoint) bends.get(index);
  }

  public void addPoint(double x, double y) {
    bends.add(new YPoint(x, y));
  }

  public void clearPoints() {
    bends.clear();
  }

  public YPoint getSourcePoint() {
    return sourcePoint;
  }

  public void setSourcePoint(YPoint p) {
    sourcePoint = p;
  }

  public YPoint getTargetPoint() {
    return targetPoint;
  }

  public void setTargetPoint(YPoint p) {
    targetPoint = p;
  }
}
