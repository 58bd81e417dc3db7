package y.view;

import java.awt.Graphics2D;

/**
 * Paints the background of a {@link Graph2DView}, before the graph.
 */
public interface BackgroundRenderer {
  /**
   * Paints the background of the rectangle (x, y, w, h), given in the graph coordinates that g
   * paints in. {@link YRenderingHints#getGraphicsContext(Graphics2D)} tells the view.
   */
  void paint(Graphics2D g, int x, int y, int w, int h);
}
