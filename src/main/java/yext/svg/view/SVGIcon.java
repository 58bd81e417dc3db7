package yext.svg.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.Icon;

/**
 * A SVG Icon.
 * 
 */
public class SVGIcon implements Icon {

    /**
     * The no-argument constructor leaves this null, so a model must be set before sizing or
     * painting.
     */
    SVGModel model;

    /**
     * Creates a new SVG icon using the given SVG Image file.
     * 
     */
    public SVGIcon(URL svgUrl) {
        this.model = new SVGModel(svgUrl);
    }

    /**
     * Creates a new SVG icon using the specified SVG model.
     */
    public SVGIcon(SVGModel model) {
        this.model = model;
    }

    /**
     * Creates an icon without a model.
     */
    public SVGIcon() {
    }

    /**
     * Gets the icon's height as retrieved from the SVG bounds.
     * 
     */
    public int getIconHeight() {
        Rectangle2D rect = model.getSvgBounds();
        // rint rounds to the nearest integer, with halves going to even: 12.5 becomes 12 and 13.5
        // becomes 14. Null bounds give 0.
        return rect == null ? 0 : (int) Math.rint(rect.getHeight());
    }

    /**
     * Gets the icon's width as retrieved from the SVG bounds.
     * 
     */
    public int getIconWidth() {
        Rectangle2D rect = model.getSvgBounds();
        return rect == null ? 0 : (int) Math.rint(rect.getWidth());
    }

    /**
     * Draws the svg icon to the specified graphics object.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The graphics must be a Graphics2D. The image is drawn at the rounded icon size, not at
        // the exact SVG bounds.
        model.paint((Graphics2D) g, x, y, getIconWidth(), getIconHeight());
    }

    /**
     * Gets this icon's SVG model.
     */
    public SVGModel getModel() {
        return model;
    }

    /**
     * Sets this icon's SVG model.
     */
    public void setModel(SVGModel model) {
        this.model = model;
    }
}
