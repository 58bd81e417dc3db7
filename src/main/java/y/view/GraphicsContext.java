package y.view;

import java.awt.geom.AffineTransform;

/**
 * The view a {@link Graph2DView} paints for, handed to painters under
 * {@link YRenderingHints#KEY_GRAPHICS_CONTEXT}.
 */
public class GraphicsContext {
  private final Graph2DView view;
  private final AffineTransform viewTransform;

  GraphicsContext(Graph2DView view, AffineTransform viewTransform) {
    this.view = view;
    this.viewTransform = viewTransform;
  }

  /**
   * Returns the transform that paints in view (pixel) coordinates: the one the view had before
   * its zoom and view point were applied.
   */
  public AffineTransform getViewTransform() {
    return new AffineTransform(viewTransform);
  }

  /** Returns the view being painted. */
  public Graph2DView getGraph2DView() {
    return view;
  }
}
