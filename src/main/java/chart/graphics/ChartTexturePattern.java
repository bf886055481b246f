/*
 * Builds a small tile image for one of eleven built-in pattern indices and hands it out as a
 * TexturePaint that fills shapes. getPaint and fill call ensureImage, which chooses a draw method
 * by patternType. Each draw method calls createImage, which allocates a fresh ARGB tile cleared to
 * the background color and returns a Graphics2D set to the foreground color, and then paints one
 * tile. The image field is a lazy cache: every setter that changes the pattern, the colors or the
 * alpha nulls it, so the next paint rebuilds the tile. A null foreground color or an unknown index
 * leaves no image, so getPaint returns null and fill draws nothing.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ChartTexturePattern implements ChartFillPattern {
    /**
     * Get a Paint object.
     * @param g a graphics object
     * @param r shape bounds
     */
    public Paint getPaint(Graphics2D g, Rectangle2D r) {
        // Builds the tile on first use, or after a setter cleared it; r is never read, since the
        // texture's anchor depends only on the tile's own size.
        ensureImage();
        // Null here means the foreground color was null or the pattern index was outside 0 to 10.
        if(image == null)
            return null;
        // Anchoring at 0,0 with the tile's pixel size repeats the tile at 1:1 scale from the
        // user-space origin, so adjacent shapes line up.
        Rectangle2D rectangle2d = new Rectangle2D.Float(0, 0, image.getWidth(), image.getHeight());
        return new TexturePaint(image, rectangle2d);
    }

    /**
     * Get background pattern.
     */
    public ChartColorPattern getBackground() {
        return background;
    }

    /**
     * Set background pattern.
     */
    public void setBackground(ChartColorPattern bp) {
        background = bp;
        // Dropping the cached tile makes ensureImage redraw it with the new background on the next
        // paint.
        image = null;
    }

    /**
     * Create a texture with given pattern, foreground color and background color.
     * @param pt one of valid patters for texture.
     * @param fg foreground color.
     * @param bg background color.
     */
    public ChartTexturePattern(int pt, ChartColorPattern fg, ChartColorPattern bg) {
        patternType = pt;
        foreground = fg;
        background = bg;
        image = null;
    }

    /**
     * Create a texture with given pattern. The fill color will be black,
     * and the background color will be white.
     */
    public ChartTexturePattern(int pt) {
        // The index follows the order of builtinTextureNames, e.g. 4 gives the grid.
        this(pt, new ChartColorPattern("Black"), new ChartColorPattern("White"));
    }

    /**
     * Create a texture with given pattern name. The fill color will be black,
     * and the background color will be white.
     */
    public ChartTexturePattern(String patternName) {
        // An unknown name maps to -1, which ensureImage's default branch leaves without an image,
        // so this texture then paints nothing.
        this(getBuiltinTexture(patternName));
    }

    private void drawSmallDot() {
        Graphics2D g = createImage(2, 2);
        if(g == null)
            return;

        // Draw foreground.
        Color fg = foreground.getColor();
        // Only pixel (1,1) of the 2x2 tile is set, so the tiled result has one dot every two
        // pixels each way; setRGB writes the raw ARGB value directly rather than drawing through
        // g.
        image.setRGB(1, 1, fg.getRGB()); // Set foreground color.
    }

    private void drawBigDot() {
        Graphics2D g = createImage(5, 5);
        if(g == null)
            return;

        // Draw foreground.
        int fg = foreground.getColor().getRGB();
        // Fills the 3x3 block from (2,2) to (4,4) of the 5x5 tile, which leaves a two-pixel
        // background gap before the next dot.
        for(int x = 2; x < 5; x++)
            for(int y = 2; y < 5; y++)
                image.setRGB(x, y, fg); // Set foreground color.
    }

    private void drawGrid() {
        Graphics2D g = createImage(6, 6);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(5, 0, 5, 5));
        // The lines run along the last column and the last row of the 6x6 tile, so tiling joins
        // them into a grid with a 6-pixel pitch.
        g.draw(new Line2D.Float(0, 5, 5, 5));
    }

    private void drawHorizontalLine() {
        // A 16x6 tile with a line on its bottom row gives horizontal stripes every 6 pixels.
        Graphics2D g = createImage(16, 6);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(0, 5, 15, 5));
    }

    private void drawVerticalLine() {
        // A 6x16 tile with a line in its last column gives vertical stripes every 6 pixels.
        Graphics2D g = createImage(6, 16);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(5, 0, 5, 15));
    }

    private void drawDiagonalUp() {
        // Corner-to-corner line from bottom-left to top-right; its ends meet the segments in the
        // neighbouring tiles, forming rising diagonals.
        Graphics2D g = createImage(5, 5);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(0, 4, 4, 0));
    }

    private void drawDiagonalDown() {
        Graphics2D g = createImage(5, 5);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(0, 0, 4, 4));
    }

    private void drawDiamondGrid() {
        Graphics2D g = createImage(5, 5);
        if(g == null)
            return;

        // Draw foreground.
        g.draw(new Line2D.Float(0, 4, 4, 0));
        // Both diagonals together make a crossing lattice.
        g.draw(new Line2D.Float(0, 0, 4, 4));
    }

    private void drawBlurredDiamond() {
        int widthxx = 30;
        int heightxx = 30;
        Graphics2D g = createImage(widthxx, heightxx);
        if(g == null)
            return;
        // createImage has just set these to the foreground color and the background color (or the
        // derived background).
        Color foreground1 = g.getColor();
        Color background1 = g.getBackground();
        // Each quadrant runs from the background at its outer corner to the foreground at 35% or
        // 65% of the size; for the top-left, (0,0) to (10.5,10.5). The gradients clamp, so
        // together they leave a foreground diamond around (15,15).
        g.setPaint(new GradientPaint(0.0F, 0.0F, background1, (float)widthxx * 0.35F, (float)heightxx * 0.35F, foreground1));
        // widthxx / 2 is integer division, giving 15 for the 30-pixel tile.
        g.fillRect(0, 0, widthxx / 2, heightxx / 2);
        g.setPaint(new GradientPaint(widthxx, 0.0F, background1, (float)widthxx * 0.65F, (float)heightxx * 0.35F, foreground1));
        g.fillRect(widthxx / 2, 0, widthxx / 2, heightxx / 2);
        g.setPaint(new GradientPaint(0.0F, heightxx, background1, (float)widthxx * 0.35F, (float)heightxx * 0.65F, foreground1));
        g.fillRect(0, heightxx / 2, widthxx / 2, heightxx / 2);
        g.setPaint(new GradientPaint(widthxx, heightxx, background1, (float)widthxx * 0.65F, (float)heightxx * 0.65F, foreground1));
        g.fillRect(widthxx / 2, heightxx / 2, widthxx / 2, heightxx / 2);
    }

    private void drawTriangle() {
        Graphics2D g = createImage(10, 10);
        if(g == null)
            return;

        // Draw foreground.
        GeneralPath gp = new GeneralPath();
        // The triangle's base lies along the top edge and its apex is at (5,10), the bottom
        // middle.
        gp.moveTo(0f, 0f);
        gp.lineTo(5f, 10f);
        gp.lineTo(10f, 0f);
        gp.closePath();
        g.fill(gp);
    }

    private void drawRaisedRectangle() {
        // With raised set to true, fill3DRect shades the edges with lighter and darker variants of
        // the current foreground color.
        Graphics2D g = createImage(10, 10);
        if(g == null)
            return;

        // Draw foreground.
        g.fill3DRect(3, 3, 6, 6, true);
    }

    /**
     * Prepare the temporary image cleared with the background color, and return
     * the graphics of the image with the foreground color set.
     * If there is no background color, a transparent darker foreground color is used.
     *
     * @param width width of the image
     * @param height height of the image
     */
    private Graphics2D createImage(int width, int height) {
        // Every draw method calls this; it replaces image, so any earlier tile is discarded.
        Color bg = background.getColor();
        Color fg = foreground.getColor();
        // With no foreground color, image is left untouched, which is null when the call comes
        // through ensureImage.
        if(fg == null)
            return null;
        if(bg == null) {
            // With no background color, the darker foreground is used instead, at the foreground's
            // alpha.
            bg = ChartColorPattern.transparent(fg.darker(), getAlpha());
        }
        // TYPE_INT_ARGB keeps per-pixel alpha, so a translucent background stays translucent in
        // the tile.
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setBackground(bg);
        // clearRect fills with the graphics background rather than the current paint, so
        // setBackground must come first.
        g2d.clearRect(0, 0, width, height);
        g2d.setColor(fg);
        return g2d;
    }

    public float getAlpha() {
        // Only the foreground is read, although setAlpha writes to both patterns.
        return foreground.getAlpha();
    }

    public int getPattern() {
        return patternType;
    }

    public void setAlpha(float alpha) {
        foreground.setAlpha(alpha);
        background.setAlpha(alpha);
        image = null;
    }

    public void highLightFill(Graphics2D g, Shape s, int densityLevel) {
        // Nothing to do.
    }

    public void setPattern(int pt) {
        patternType = pt;
        image = null;
    }

    public static String[] getBuiltinTextureNames() {
        return builtinTextureNames;
    }

    /**
     * Linear, case-sensitive search whose result matches the case numbers in ensureImage; the name
     * is the receiver of equals, so a null name throws NullPointerException.
     */
    public static int getBuiltinTexture(String blendName) {
        for(int i = 0; i < builtinTextureNames.length; i++)
            if(blendName.equals(builtinTextureNames[i]))
                return i;

        return -1;
    }

    public Object clone() {
        if(this == null) {
            return null;
        } else {
            // The copy gets clones of both color patterns and no cached tile, so it draws its own
            // tile on first paint.
            return new ChartTexturePattern(patternType, (ChartColorPattern)foreground.clone(), (ChartColorPattern)background.clone());
        }
    }

    private void ensureImage() {
        if(image == null)
            switch(patternType) {
            case 0:
                drawSmallDot();
                break;

            case 1:
                drawBigDot();
                break;

            case 2:
                drawHorizontalLine();
                break;

            case 3:
                drawVerticalLine();
                break;

            case 4:
                drawGrid();
                break;

            case 5:
                drawDiagonalUp();
                break;

            case 6:
                drawDiagonalDown();
                break;

            case 7:
                drawDiamondGrid();
                break;

            case 8:
                drawTriangle();
                break;

            case 9:
                drawRaisedRectangle();
                break;

            case 10:
                drawBlurredDiamond();
                break;

            default:
                // Indices outside 0 to 10 keep image null.
                image = null;
                break;
            }
    }

    /**
     * Fill the shape with the texture paint.
     */
    public void fill(Graphics2D g, Shape s) {
        // Null bounds are allowed here because getPaint does not read them.
        Paint paint = getPaint(g, null);
        if(paint == null)
            return;

        // Restoring the caller's paint keeps the texture from leaking into later drawing on g.
        Paint oldPaint = g.getPaint();
        g.setPaint(paint);
        g.fill(s);
        g.setPaint(oldPaint);
    }

    public ChartColorPattern getForeground ()
    {
     return(foreground);
    }
       public void setForeground (ChartColorPattern p)
    {
     foreground = p;
     // Clearing the cache makes the next paint use the new foreground color.
     image = null;
    }

    private int patternType;
    private ChartColorPattern foreground;
    private ChartColorPattern background;
    /**
     * Lazily built tile; null means it must be drawn again before use.
     */
    private BufferedImage image;
    /**
     * The array position of each name is the pattern index, so the order must match the cases in
     * ensureImage.
     */
    private static final String builtinTextureNames[] = {
        "Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid", "Diagonal Up", "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle",
        "Blurred Diamond"
    };
}
