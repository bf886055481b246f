package chart.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Pairs a string with a ChartTextStyle and tracks whether the style's cached layout may be reused
 * when drawing.
 */
public class ChartText implements Cloneable {
	
	
	
	/**
     * Render the text at location x,y as defined by getTextStyle
     * @param g Graphics to render to
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public void drawText(Graphics2D g, float x,float y) {
    	// drawText doubles as the reuse flag: after the first draw the layout is kept, so later
    	// draws skip relayout until invalidate or a bounds call clears it.
    	style.init(g, text, drawText);
    	style.drawText(g,x,y);
    	drawText=true;
    }
    
    /**
     * returns the bounding box around the text, assuming no
     * special effects (shadowed, outlined, etc)
     * @return bounding box of the plain text layout
     */
    public Rectangle2D getNotSpecialBounds() {
        // Forces a relayout with an identity, non-antialiased render context, so the next draw
        // lays the text out again.
        drawText = false;
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, false);
    	style.init(frc, text, drawText);
    	return style.getNotSpecialBounds();
    }
    
    
    /** flag the textlayout as changed. */
    private void invalidate() {
    	drawText = false;
    }
    
    /**
     * Create the text with a default style.
     */
    public ChartText(String text) {
    	this(text,new ChartTextStyle());
    }
    
    /**
     * Create the text with the given style.
     * @param text the text to draw
     * @param style the style used to render the text
     */
    public ChartText(String text, ChartTextStyle style) { 
        // A null text throws here, because the String copy constructor needs a value.
        this.text = new String(text);
    	this.style = style;
    	//drawText flag false means the text needs to be laid out again
    	drawText=false;
    }
    
    /** Sync this text object with a supplied font. */
	public void setFont (Font font) {
		// Only the name, size and style are taken from the Font; its other attributes are dropped.
		style.setFontName(font.getFontName());
		style.setFontSize  (font.getSize());
		style.setFontStyle (font.getStyle());
		invalidate();
	}
	
    /** Get the style used to render the text. */
    public ChartTextStyle getTextStyle() { return style;}
    
    /** Set the style used to render the text. */
    public void setTextStyle(ChartTextStyle style) { 
        this.style=style;
        invalidate();
    }
    
    /**
     * Return the bounds of the text laid out with the render context
     * of the given graphics.
     * 
     * @return rect circumscribing text
    */
    public Rectangle2D getBounds(Graphics2D g) {
    	FontRenderContext frc = g.getFontRenderContext();
    	// Reuses the cached layout if a draw has happened since the last invalidate, even if that
    	// layout was built with another render context.
    	style.init(frc, text, drawText);
    	return style.getBounds();
    }
    
    /**
     * Return the bounds of the text, including transformations.
     *
     * @return rect circumscribing text
    */
    public Rectangle2D getBounds() {
        drawText = false;
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, false);
    	style.init(frc, text, drawText);
    	return style.getBounds();
    }
    
    /**
     * Sets the color of the font pen, and the font color (a solid color
     * pattern is updated in place, any other fill is replaced).
     */
    public void setForeground(Color color) {
    	// The pen's color object is changed in place rather than replaced.
    	style.getFontPen().getPenColor().setColor(color);
    	ChartFillPattern f = style.getFontColor();
    	if (f instanceof ChartColorPattern) {
    		ChartColorPattern fp = (ChartColorPattern) f;
    		fp.setColor(color);
    	} else style.setFontColor(new ChartColorPattern(color));
    }
    
    /**
     * Return the bounds of the word-wrapped text.
     * 
     * @return Rectangle2D circumscribing all wrapped lines
     */
    public Rectangle2D getWordWrapperBounds() {
    	drawText = false;
 	FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, false);
    	style.init(frc, text, drawText);
    return style.getWordWrapperBounds();
    }

    public Object clone() {
		// The copy gets a cloned style and starts with drawText false, so it lays out again on
		// first use.
		return new ChartText(text,(ChartTextStyle) style.clone());
	}

	public String getText() { return text; }
    
    public void setText(String text) { 
    	this.text = new String(text);
    	invalidate();
    }
    
    /** string */
	private String text;
    /** the styling */
    private ChartTextStyle style;
    /** when drawn this is set to true. when text needs to be redrawn set drawText to false*/
    private boolean drawText;
}
