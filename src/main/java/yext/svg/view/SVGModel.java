package yext.svg.view;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

/**
 * An SVG image loaded from a URL (with Apache Batik) that paints itself scaled into a box.
 */
public class SVGModel {
  private URL url;
  private GraphicsNode image;
  private Rectangle2D bounds;

  /** Creates an empty model, which paints nothing until a URL is set. */
  public SVGModel() {
  }

  /**
   * Creates a model showing the SVG document at the URL.
   * @throws IllegalArgumentException if the document cannot be read
   */
  public SVGModel(URL url) {
    setSVGURL(url);
  }

  /** Returns the URL the image was loaded from, or null. */
  public URL getSVGURL() {
    return url;
  }

  /**
   * Loads the image from the SVG document at the URL; null empties the model.
   * @throws IllegalArgumentException if the document cannot be read
   */
  public void setSVGURL(URL url) {
    this.url = url;
    image = null;
    bounds = null;
    if (url == null) {
      return;
    }
    Document doc;
    try {
      doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
          .createDocument(url.toString());
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read " + url + ": " + e.getMessage());
    }
    UserAgent agent = new UserAgentAdapter();
    BridgeContext context = new BridgeContext(agent, new DocumentLoader(agent));
    image = new GVTBuilder().build(context, doc);
    Dimension2D size = context.getDocumentSize();
    bounds = new Rectangle2D.Double(0, 0, size.getWidth(), size.getHeight());
  }

  /** Tells whether an image is loaded. */
  public boolean isInitialized() {
    return image != null;
  }

  /** Returns the box (0, 0, width, height) of the document's size, or null for an empty model. */
  public Rectangle2D getSvgBounds() {
    return bounds;
  }

  /** Paints the image scaled into the box (x, y, w, h); an empty model paints nothing. */
  public void paint(Graphics2D g, double x, double y, double w, double h) {
    if (image == null) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.translate(x, y);
    g2.scale(w / bounds.getWidth(), h / bounds.getHeight());
    image.paint(g2);
    g2.dispose();
  }
}
