package yext.svg.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JLabel;

import org.junit.Test;

import y.base.Node;
import y.geom.YPoint;
import y.view.Graph2D;
import y.view.Graph2DView;

public class SVGBackgroundRendererTest {
  /** 40 x 20, the left half red, the right half transparent. */
  private static final URL SVG = SVGBackgroundRendererTest.class.getResource("half.svg");
  private static final int RED = Color.RED.getRGB();
  private static final int WHITE = Color.WHITE.getRGB();
  private static final int BLACK = Color.BLACK.getRGB();

  /**
   * Paints a 200 x 120 view of a graph whose two tiny nodes fit at zoom 2 (world p shows at
   * ((x + 5) * 2, (y + 10) * 2)) over a blue surface.
   */
  private static BufferedImage paintView(SVGBackgroundRenderer renderer) {
    Graph2D graph = new Graph2D();
    Node a = graph.createNode();
    graph.setSize(a, 2, 2);
    graph.setLocation(a, 0, 0);
    Node b = graph.createNode();
    graph.setSize(b, 2, 2);
    graph.setLocation(b, 88, 38);
    Graph2DView view = new Graph2DView(graph);
    view.setSize(200, 120);
    view.fitContent();
    view.setBackgroundRenderer(renderer);
    BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.BLUE);
    g.fillRect(0, 0, 200, 120);
    view.paint(g);
    return image;
  }

  /** Asserts the colour at each (x, y, rgb) triple. */
  private static void assertPixels(BufferedImage image, int[] xyc) {
    for (int i = 0; i < xyc.length; i += 3) {
      assertEquals("(" + xyc[i] + ", " + xyc[i + 1] + ")", xyc[i + 2], image.getRGB(xyc[i], xyc[i + 1]));
    }
  }

  private static BufferedImage paintMode(byte mode) {
    SVGBackgroundRenderer renderer = new SVGBackgroundRenderer(SVG);
    renderer.setMode(mode);
    return paintView(renderer);
  }

  @Test
  public void eachModePlacesTheSvgInTheView() {
    // Fixed at the view's upper left corner, and moving with the graph (world (0, 0) at (10, 20)).
    assertPixels(paintMode(SVGBackgroundRenderer.PLAIN), new int[] {5, 5, RED, 25, 5, WHITE, 30, 40, WHITE});
    assertPixels(paintMode(SVGBackgroundRenderer.DYNAMIC), new int[] {5, 5, WHITE, 30, 40, RED, 55, 40, WHITE});
    // Centred at (80, 50); stretched to 200 x 120; fitted as 200 x 100 at (0, 10).
    assertPixels(paintMode(SVGBackgroundRenderer.CENTERED), new int[] {90, 60, RED, 110, 60, WHITE, 5, 5, WHITE});
    assertPixels(paintMode(SVGBackgroundRenderer.FULLSCREEN), new int[] {50, 5, RED, 50, 115, RED, 150, 60, WHITE});
    assertPixels(paintMode(SVGBackgroundRenderer.SCALED), new int[] {50, 5, WHITE, 50, 60, RED, 50, 115, WHITE});
    // Tiles from (0, 0); bricks shift every other row by half a tile.
    assertPixels(paintMode(SVGBackgroundRenderer.TILED), new int[] {5, 5, RED, 25, 5, WHITE, 5, 25, RED, 165, 105, RED});
    assertPixels(paintMode(SVGBackgroundRenderer.BRICKED), new int[] {5, 5, RED, 25, 5, WHITE, 5, 25, WHITE, 25, 25, RED});
  }

  @Test
  public void aNullColourLeavesTheSurface() {
    SVGBackgroundRenderer renderer = new SVGBackgroundRenderer(SVG);
    renderer.setColor(null);
    assertPixels(paintView(renderer), new int[] {5, 5, RED, 25, 5, Color.BLUE.getRGB(), 150, 60, Color.BLUE.getRGB()});
  }

  @Test
  public void anEmptyModelPaintsTheColourUntilAnSvgIsSet() {
    SVGBackgroundRenderer renderer = new SVGBackgroundRenderer();
    renderer.setColor(Color.GREEN);
    assertPixels(paintView(renderer), new int[] {5, 5, Color.GREEN.getRGB(), 150, 60, Color.GREEN.getRGB()});
    renderer.setSVGURL(SVG);
    assertPixels(paintView(renderer), new int[] {5, 5, RED, 25, 5, Color.GREEN.getRGB()});
  }

  @Test
  public void anUnsupportedModeIsRejected() {
    SVGBackgroundRenderer renderer = new SVGBackgroundRenderer();
    try {
      renderer.setMode((byte) 7);
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals(SVGBackgroundRenderer.PLAIN, renderer.getMode());
    }
  }

  @Test
  public void anIconHasTheSvgSizeAndPaintsInALabel() {
    SVGIcon icon = new SVGIcon(SVG);
    assertEquals(40, icon.getIconWidth());
    assertEquals(20, icon.getIconHeight());
    JLabel label = new JLabel(icon);
    label.setSize(label.getPreferredSize());
    assertEquals(40, label.getWidth());
    BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    label.paint(image.createGraphics());
    assertPixels(image, new int[] {1, 1, RED, 18, 18, RED, 21, 1, BLACK, 38, 18, BLACK});
  }

  /** Paints the renderer alone (no view) into the clip (10, 0, 100, 100) of a black image. */
  private static BufferedImage paintAlone(byte mode, YPoint origin) {
    SVGBackgroundRenderer renderer = new SVGBackgroundRenderer(SVG);
    renderer.setMode(mode);
    renderer.setImageOrigin(origin);
    BufferedImage image = new BufferedImage(120, 100, BufferedImage.TYPE_INT_RGB);
    renderer.paint(image.createGraphics(), 10, 0, 100, 100);
    return image;
  }

  @Test
  public void withoutAViewModesWorkInTheClip() {
    // Tiles start at the image origin's column left of the clip: at 5, 45, 85.
    assertPixels(paintAlone(SVGBackgroundRenderer.TILED, new YPoint(45, 0)),
        new int[] {15, 5, RED, 27, 5, WHITE, 55, 5, RED, 75, 5, WHITE, 115, 5, BLACK});
    // Odd rows start half a tile left of the clip.
    assertPixels(paintAlone(SVGBackgroundRenderer.BRICKED, YPoint.ORIGIN),
        new int[] {15, 5, RED, 35, 5, WHITE, 15, 25, WHITE, 35, 25, RED});
    // Scale 2.5 fits 100 x 50 at (10, 25).
    assertPixels(paintAlone(SVGBackgroundRenderer.SCALED, YPoint.ORIGIN),
        new int[] {15, 20, WHITE, 15, 30, RED, 55, 30, RED, 65, 30, WHITE, 15, 80, WHITE});
  }
}
