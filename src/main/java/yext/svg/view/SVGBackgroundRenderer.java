package yext.svg.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import y.geom.YPoint;
import y.util.D;
import y.view.BackgroundRenderer;
import y.view.Graph2DView;
import y.view.GraphicsContext;
import y.view.YRenderingHints;

/**
 * A {@link y.view.BackgroundRenderer} for a view that renders
 * an SVG Image as a background image.
 * 
 */
public class SVGBackgroundRenderer implements BackgroundRenderer {

    /**
     * Draw based on image stretched to cover all of the drawing surface.
     */
    public final static byte FULLSCREEN = 0;
    /**
     * Draw tiled, aligned to the image origin.
     */
    public final static byte TILED = 1;
    /**
     * Draw tiled in a brick pattern.
     */
    public final static byte BRICKED = 2;
    /**
     * Draw one copy centered.
     */
    public final static byte CENTERED = 3;
    /**
     * Draw one copy at specific origin point ("top left corner").
     */
    public final static byte PLAIN = 4;
    /**
     * Like {@link #PLAIN} but the image origin is not transformed by the view's graph transform.
     */
    public final static byte DYNAMIC = 5;
    /**
     * Fill the available extent by scaling up/down the image.
     */
    public final static byte SCALED = 6;

    private SVGModel model;
    private Color color;
    private YPoint imageOrigin;
    private byte mode;
    
    /**
     * Creates a new svg background renderer with empty image.
     */
    public SVGBackgroundRenderer() {
        // The no-argument form starts from an empty model, so only the solid color is painted
        // until an SVG is supplied.
        this(new SVGModel());
    }

    /**
     * Creates new background renderer using the SVG Image identified
     * by the <code>svgURL</code> parameter.
     */
    public SVGBackgroundRenderer(URL svgURL) {
        this(new SVGModel(svgURL));
    }

    /**
     * Creates a new svg background renderer with the specified model.
     */
    public SVGBackgroundRenderer(SVGModel model) {
        // Painting and the URL accessors use the model without a null check, so a model is
        // required from the start.
        if (model == null) {
            throw new IllegalArgumentException("null");
        }
        this.model = model;
        // Defaults are one unscaled copy at the graph origin (0, 0) over a white fill.
        mode = PLAIN;
        color = Color.WHITE;
        imageOrigin = YPoint.ORIGIN;
    }

    /**
     * Sets the current rendering mode.
     * @param mode the rendering mode to be used. Possible values are:
     * <ul>
     * <li>{@link #BRICKED}</li>
     * <li>{@link #DYNAMIC}</li>
     * <li>{@link #CENTERED}</li>
     * <li>{@link #FULLSCREEN}</li>
     * <li>{@link #PLAIN}</li>
     * <li>{@link #SCALED}</li>
     * <li>{@link #TILED}</li>
     * </ul>
     */
    public void setMode(byte mode) {
        // Only the seven declared constants are stored, so paint() normally never reaches its
        // default branch.
        switch (mode) {
            case FULLSCREEN:
            case TILED:
            case BRICKED:
            case CENTERED:
            case PLAIN:
            case DYNAMIC:
            case SCALED:
                this.mode = mode;
                break;
            default:
                throw new IllegalArgumentException("Unsupported mode: " + mode);
        }
    }

    /**
     * Returns the current rendering mode.
     * @return the current rendering mode.
     */
    public byte getMode() {
        return mode;
    }

    /**
     * Sets the current solid background color.
     * @param color the solid background color to be used.
     * If <code>color</code> is <code>null</code> no color will
     * be used but instead the parent view's background color will 
     * show through unmodified.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Returns the current solid background color.
     * @return the current solid background color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the <code>ImageOrigin</code> property to the specified
     * value. This property specifies the position of a tile's upper left
     * corner relative to the graph coordinate system.
     * @param origin coordinate point that indicates the upper left corner.
     * This parameter must not be <code>null</code>.
     * @throws IllegalArgumentException if <code>origin</code> is <code>null</code>.
     * @see #TILED
     * @see #PLAIN
     */
    public void setImageOrigin(YPoint origin) {
        if (origin == null) {
            throw new IllegalArgumentException("null");
        }
        this.imageOrigin = origin;
    }

    /**
     * Gets the <code>ImageOrigin</code> property.
     * This property specifies the position of a tile's upper left
     * corner relative to the graph coordinate system.
     * @return the <code>ImageOrigin</code> property.
     * @see #TILED
     * @see #PLAIN
     */
    public YPoint getImageOrigin() {
        return imageOrigin;
    }

    /**
     * Gets the URL from which the SVG Image for this background renderer has been loaded.
     * <br/>If the background renderer has been set up using {@link #setModel(yext.svg.view.SVGModel)}, the SVG Image URL is undetermined.
     *
     * @return the SVG Image source location
     * 
     * @see #setSVGURL(java.net.URL)
     */
    public URL getSVGURL() {
        return model.getSVGURL();
    }

    /**
     * Sets the URL from which the SVG Image for this background renderer is loaded.
     * 
     * @see #getSVGURL()
     * 
     */
    public void setSVGURL(URL svgURL) {
        model.setSVGURL(svgURL);
    }

    /**
     * Gets the current SVG model of this renderer.
     * 
     */
    public SVGModel getModel() {
        return model;
    }

    /**
     * Sets the SVG model for this renderer.
     */
    public void setModel(SVGModel model) {
        if (model == null) {
            throw new IllegalArgumentException("null");
        }
        this.model = model;
    }

    // implementation of y.view.BackgroundRenderer
    /**
     * Paints the specified <code>Graphics2D</code> object.
     * Performs all the necessary transformations to yield the desired image.
     */
    public void paint(final Graphics2D g,
                      final int clipX,
                      final int clipY,
                      final int clipWidth,
                      final int clipHeight) {
        final Color oldColor = g.getColor();
        final AffineTransform oldTransform = g.getTransform();
        // The Graphics clip, when present, takes precedence over the passed rectangle; it is null
        // only when no clip is set.
        final Rectangle rect = g.getClipBounds();
        final int ucX;
        final int ucY;
        final int ucWidth;
        final int ucHeight;
        if (rect == null) {
            ucX = clipX;
            ucY = clipY;
            ucWidth = clipWidth;
            ucHeight = clipHeight;
        } else {
            ucX = rect.x;
            ucY = rect.y;
            ucWidth = rect.width;
            ucHeight = rect.height;
        }

        final Color color = getColor();
        // A null color skips the fill, leaving whatever is already on the surface.
        if (color != null) {
            g.setColor(color);
            g.fillRect(ucX, ucY, ucWidth, ucHeight);
        }
        final SVGModel model = getModel();
        // An uninitialized model paints nothing beyond the color fill.
        if (model.isInitialized()) {
            final PaintState paintState = new PaintState(model, clipX, clipY, clipWidth, clipHeight);

            // Without a graphics context, the view and transform stay null and the image is placed
            // in clip coordinates.
            final GraphicsContext graphicsContext = YRenderingHints.getGraphicsContext(g);
            if (graphicsContext != null) {
                paintState.transform = graphicsContext.getViewTransform();
                paintState.view = graphicsContext.getGraph2DView();
            }

            switch (getMode()) {
                case FULLSCREEN:
                    paintFullscreen(g, paintState);
                    break;
                case TILED:
                    paintTiled(g, paintState);
                    break;
                case BRICKED:
                    paintBricked(g, paintState);
                    break;
                case CENTERED:
                    paintCentered(g, paintState);
                    break;
                case PLAIN:
                    paintPlain(g, paintState);
                    break;
                case DYNAMIC:
                    // Clearing both makes applyTransform leave g unchanged, so the image origin is
                    // taken in untransformed coordinates.
                    paintState.transform = null;
                    paintState.view = null;
                    paintPlain(g, paintState);
                    break;
                case SCALED:
                    paintScaled(g, paintState);
                    break;
                default:
                    D.bug("Unknown background rendering mode: " + getMode());
            }
        }

        // The mode painters replace or modify the transform, so transform and color are restored
        // for later painting.
        g.setTransform(oldTransform);
        g.setColor(oldColor);
    }

    /**
     * Paints a single image centered at the current view.
     */
    void paintCentered(final Graphics2D g, final PaintState state) {
        if (!isPaintable(g, state)) {
            return;
        }

        // The image keeps its own size and is centered. For example, a clip 100 wide and an image
        // 40 wide give x = clipX + 30.
        final double w = state.svgWidth;
        final double h = state.svgHeight;

        final Graph2DView view = state.view;
        if (view == null) {
            final int clipX = state.clipX;
            final int clipY = state.clipY;
            state.paintModel(g, clipX + 0.5 * (state.clipWidth - w), clipY + 0.5 * (state.clipHeight - h), w, h);
        } else {
            state.paintModel(g, 0.5 * (view.getWidth() - w), 0.5 * (view.getHeight() - h), w, h);
        }
    }

    /**
     * Paints a single image in stretched mode.
     */
    void paintFullscreen(final Graphics2D g, final PaintState state) {
        // Unlike the other modes, there is no size check here, because the target rectangle comes
        // from the clip or view rather than the image.
        applyTransform(g, state);
        final Graph2DView view = state.view;
        if (view == null) {
            state.paintModel(g, state.clipX, state.clipY, state.clipWidth, state.clipHeight);
        } else {
            state.paintModel(g, 0.0, 0.0, view.getWidth(), view.getHeight());
        }
    }

    /**
     * Paints a single image in scaled mode.
     */
    void paintScaled(final Graphics2D g, final PaintState state) {
        if (!isPaintable(g, state)) {
            return;
        }
        final double w = state.svgWidth;
        final double h = state.svgHeight;
        final Graph2DView view = state.view;
        if (view == null) {
            final int areaWidth = state.clipWidth;
            final int areaHeight = state.clipHeight;

            // The smaller ratio fits the whole image and keeps its aspect. For example, a 200x100
            // area and a 50x50 image give scale 2, a 100x100 image, and x offset 50. isPaintable
            // has already ruled out division by zero.
            final double scale = Math.min(areaWidth / w, areaHeight / h);
            final double scaledW = w * scale;
            final double scaledH = h * scale;
            state.paintModel(g, state.clipX + 0.5 * (areaWidth - scaledW), state.clipY + 0.5 * (areaHeight - scaledH), scaledW, scaledH);
        } else {
            final int areaWidth = view.getWidth();
            final int areaHeight = view.getHeight();

            final double scale = Math.min(areaWidth / w, areaHeight / h);
            final double scaledW = w * scale;
            final double scaledH = h * scale;
            state.paintModel(g, 0.5 * (areaWidth - scaledW), 0.5 * (areaHeight - scaledH), scaledW, scaledH);
        }
    }

    /**
     * Paints a single image as specified.
     */
    void paintPlain(final Graphics2D g, final PaintState state) {
        if (!isPaintable(g, state)) {
            return;
        }
        final YPoint origin = getImageOrigin();
        final double x = origin.x;
        final double y = origin.y;
        state.paintModel(g, x, y, state.svgWidth, state.svgHeight);
    }

    /**
     * Paints in bricked mode.
     */
    void paintBricked(final Graphics2D g, final PaintState state) {
        if (!isPaintable(g, state)) {
            return;
        }

        // Rounding up to whole pixels keeps tiles from leaving gaps. For example, a width of 10.2
        // becomes 11.
        final int w = (int) Math.ceil(state.svgWidth);
        final int h = (int) Math.ceil(state.svgHeight);

        // determine update region (if any)
        final Rectangle rect = g.getClipBounds();
        final int ucX;
        final int ucY;
        final int ucWidth;
        final int ucHeight;
        if (rect == null) {
            ucX = state.clipX;
            ucY = state.clipY;
            ucWidth = state.clipWidth;
            ucHeight = state.clipHeight;
        } else {
            ucX = rect.x;
            ucY = rect.y;
            ucWidth = rect.width;
            ucHeight = rect.height;
        }

        // Every other row starts half a tile to the left. With w = 40, odd rows start at ucX - 20.
        boolean even = true;
        for (int j = ucY, n = ucY + ucHeight; j < n; j += h) {
            for (int i = even ? ucX : ucX - w / 2, m = ucX + ucWidth; i < m; i += w) {
                state.paintModel(g, i, j, w, h);
            }
            even = !even;
        }
    }

    /**
     * Paints in tiled mode.
     */
    void paintTiled(final Graphics2D g, final PaintState state) {
        if (!isPaintable(g, state)) {
            return;
        }

        final int w = (int) Math.ceil(state.svgWidth);
        final int h = (int) Math.ceil(state.svgHeight);

        // determine update region (if any)
        final Rectangle rect = g.getClipBounds();
        final int ucX;
        final int ucY;
        final int ucWidth;
        final int ucHeight;
        if (rect == null) {
            ucX = state.clipX;
            ucY = state.clipY;
            ucWidth = state.clipWidth;
            ucHeight = state.clipHeight;
        } else {
            ucX = rect.x;
            ucY = rect.y;
            ucWidth = rect.width;
            ucHeight = rect.height;
        }

        final YPoint imageOrigin = getImageOrigin();
        // Java's % keeps the sign of the dividend, so ox is negative when the clip starts left of
        // the origin. Stepping back one extra w keeps the first tile at or left of ucX in both
        // cases. For example, ucX = 95, origin 10, w = 40 gives ox = 5 and startX = 50. ucX = 5
        // gives ox = -5 and startX = -30, then a tile at 10.
        final int ox = (ucX - (int) Math.rint(imageOrigin.x)) % w;
        final int startX = ucX - ox + ((ox != 0) ? -w : 0);
        final int oy = (ucY - (int) Math.rint(imageOrigin.y)) % h;
        final int startY = ucY - oy + ((oy != 0) ? -h : 0);

        final int maxX = ucX + ucWidth;
        final int maxY = ucY + ucHeight;
        for (int j = startY; j < maxY; j += h) {
            for (int i = startX; i < maxX; i += w) {
                state.paintModel(g, i, j, w, h);
            }
        }
    }

    private boolean isPaintable(final Graphics2D g, final PaintState state) {
        // Zero or negative bounds, including the null-bounds case, paint nothing. This check also
        // protects the divisions in paintScaled.
        if (state.svgWidth > 0 && state.svgHeight > 0) {
            applyTransform(g, state);
            return true;
        }
        return false;
    }

    private void applyTransform(Graphics2D g, final PaintState state) {
        final AffineTransform transform = state.transform;
        // Without a view transform, the view's viewpoint offset and inverse zoom are applied
        // instead. With neither a transform nor a view, g is left as is.
        if (transform == null) {
            Graph2DView view = state.view;
            if (view != null) {
                final Point2D position = view.getViewPoint2D();
                g.translate(position.getX(), position.getY());
                final double scale = 1.0 / view.getZoom();
                g.scale(scale, scale);
            }
        } else {
            // This replaces the current transform rather than concatenating with it.
            g.setTransform(transform);
        }
    }

    /**
     * Per-call snapshot of the model size and clip. view and transform stay mutable so DYNAMIC can
     * clear them before painting.
     */
    private static final class PaintState {
        final SVGModel model;
        final double svgWidth;
        final double svgHeight;
        final int clipX;
        final int clipY;
        final int clipWidth;
        final int clipHeight;

        Graph2DView view;
        AffineTransform transform;

        PaintState(final SVGModel model,
                   final int clipX,
                   final int clipY,
                   final int clipWidth,
                   final int clipHeight) {
            this.model = model;
            final Rectangle2D bounds = model.getSvgBounds();
            // Missing bounds are treated as size 0, which isPaintable rejects.
            if (bounds == null) {
                this.svgWidth = 0;
                this.svgHeight = 0;
            } else {
                this.svgWidth = bounds.getWidth();
                this.svgHeight = bounds.getHeight();
            }
            this.clipX = clipX;
            this.clipY = clipY;
            this.clipWidth = clipWidth;
            this.clipHeight = clipHeight;
        }

        void paintModel(final Graphics2D g, final double x, final double y, final double w, final double h) {
            model.paint(g, x, y, w, h);
        }
    }
}
