package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * The rendering hint under which a {@link Graph2DView} puts its {@link GraphicsContext} on the
 * graphics it paints with.
 */
public class YRenderingHints {
  /** The key of the {@link GraphicsContext} of the view being painted. */
  public static final RenderingHints.Key KEY_GRAPHICS_CONTEXT = new RenderingHints.Key(1) {
    public boolean isCompatibleValue(Object value) {
      return value instanceof GraphicsContext;
    }
  };

  private YRenderingHints() {
  }

  /** Returns the graphics context put on g, or null when g does not paint a view. */
  public static GraphicsContext getGraphicsContext(Graphics2D g) {
    return (GraphicsContext) g.getRenderingHint(KEY_GRAPHICS_CONTEXT);
  }
}
