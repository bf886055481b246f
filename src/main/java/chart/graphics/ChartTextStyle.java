package chart.graphics;

import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import jet.util.FontSets;

/**
 * Font, pen, fill, underline, strikethrough and effect settings used to lay out
 * and draw a ChartText.
 */
public class ChartTextStyle implements Cloneable {
	public static final int ROT_LEFT = 0;
    public static final int ROT_MID = 1;
    public static final int ROT_RIGHT = 2;
	/**
	 * Shared gray used for the offset shadow, emboss and engrave passes drawn under the real text.
	 */
	private static final ChartColorPattern defaultFillPattern=new ChartColorPattern(new Color(128,128,128));
    
    /**
     * Array indexes match the underline codes handled in buildUnderlinePath and drawUnderline; 0
     * means none.
     */
    private static final String[] underlineNames = {"NONE","Single","Single Lower","Bold Line","Bold Lower","Double Lines","Bold Double","Patterned Line","Bold Patterned"};
    /**
     * Array indexes match the strikethrough codes 0 to 3 handled in buildStrikethroughPath.
     */
    private static final String[] strikethroughNames = {"NONE","Thin Line","Bold Line","Double Lines"};
    private static final String[] fontStyleNames = {"Plain","Bold","Italic","Bold Italic"};
    
    /** some fonts to use... */
    private static String[] fontNames = FontSets.getAllFonts();
   
    /** Text effect flags: */
    public static final int NONE=0;
    /**
     * Bit flags, combined with OR in the effects field.
     */
    public static final int EMBOSSED= 1;
    public static final int ENGRAVED= 2;
    public static final int SHADOWED= 4;
    public static final int SUPERSCRIPT= 8;
	public static final int SUBSCRIPT= 16;
	public static final int DRAWOUTLINE= 32;
	
	private String fontName;
	private int fontSize;
	private int fontStyle;
    private ChartPenStyle fontPen;
    private ChartFillPattern fontColor;
    private int underline;
    private int strikethrough;
    private double rotation;  
    private float shearing;
    private int effects;
	
	private GeneralPath underlinePath;
	private GeneralPath strikethroughPath;
 	private TextLayout layout;
    private float underlineThickness;
    private float strikethroughWidth;
    private AffineTransform transform;

    private String text;
    
	/* new for wrapping text */
	/** The width to wrap the text at */
    private float wrapWidth;
    /** true if we should wrap at wrapWidth */ 
    private boolean wordWrap;
    /** pixels between lines */
    private int lineSpacing = 2;
    /** num lines we have */
	private int lineCount;
    /** bounds for each line */
	private Rectangle2D[] lineBounds; 
	/** textlayout for each line. */
	private Vector lines;
	private boolean alignWrapped;
	private int alignMode = 1;
 
    /** true if set to wrap */
 	public boolean getWordWrapper() { return wordWrap; }
    
 	/**
 	 * Transformed box of the plain layout, without the right-angle special case used by getBounds.
 	 * It is empty when there is no layout.
 	 */
 	public Rectangle2D getNotSpecialBounds() { 	
 		if (layout==null) return new Rectangle2D.Float();
  	    Rectangle2D bounds= layout.getBounds();
  	    GeneralPath path= new GeneralPath();
        path.append (bounds.getPathIterator(transform),false);
        return path.getBounds2D();   				
 	}
    /** returns the border style for the text outlining */
	public ChartPenStyle getFontPen() { return fontPen; }
    
    public boolean isShadowed() {
	      if ((effects&SHADOWED)!=SHADOWED) return false;
	      return true;
	   }
    
    public boolean isOutlined() {
        if ((effects&DRAWOUTLINE)!=DRAWOUTLINE) return false;
	      return true;
  	   }
    
	/** Set the border style for the text */
	public void setFontPen(ChartPenStyle fill) { this.fontPen = fill; }
    
    /** Construct the path for the strikethrough. Called by init to assure that
     * it's properly built */
    private void buildStrikethroughPath(LineMetrics metrics, float pathWidth) {
        // The strikethrough offset from LineMetrics is relative to the baseline and is normally
        // negative, which puts the line above the baseline.
        float yLoc= metrics.getStrikethroughOffset();
        strikethroughPath= new GeneralPath();
        float thickness= metrics.getStrikethroughThickness();
        strikethroughWidth=thickness;
        switch(strikethrough) { 
  			case 1:
  	            strikethroughPath.moveTo(0.0f,yLoc);
  	            strikethroughPath.lineTo(pathWidth,yLoc);
                break; 
            case 2:
                strikethroughPath.moveTo(0.0f,yLoc+thickness/2); 
  	            strikethroughPath.lineTo(pathWidth,yLoc+thickness/2);
                break; 
			case 3:	
				// Double lines sit one thickness above and one thickness below the single-line
				// position.
				strikethroughPath.moveTo (0.0f, yLoc-thickness);
            	strikethroughPath.lineTo(pathWidth,yLoc-thickness);
				strikethroughPath.moveTo (0.0f,yLoc+thickness);
				strikethroughPath.lineTo(pathWidth,yLoc+thickness);
				break;  
  	        default:  
  	   	} 
  	}
    
    /**
     * Draws the underline; with drawDefaultBlack set it is drawn in the
     * default shadow color.
     */
    private void drawUnderline(Graphics2D g, boolean drawDefaultBlack) {
		if (underline==0 || underlinePath==null) return;
  	    switch (underline) {
    	    case 1:
    	        case 2:
  			case 5:	
  				if (drawDefaultBlack) drawDefaultColor(g, underlinePath);
  				else	fontPen.draw (g, underlinePath);
				break; 
    	    case 3:
    	        case 4:			
 				case 6:
 					// Bold underlines borrow the pen with the metrics thickness, then restore its
 					// width so later outline drawing is unaffected.
 					float lineWidth=fontPen.getPenWidth();
 					fontPen.setPenWidth(underlineThickness);
 					if (drawDefaultBlack) drawDefaultColor(g, underlinePath);
 					else fontPen.draw (g, underlinePath);
 					fontPen.setPenWidth(lineWidth);
 					break;
    	    case 7:
    	        case 8:
 				// Patterned underlines are closed shapes, so they are filled rather than stroked.
 				if (drawDefaultBlack) defaultFillPattern.fill(g, underlinePath);
 				else {
 					if (fontColor != null) fontColor.fill (g, underlinePath);
 					if (isOutlined()) fontPen.draw(g,underlinePath);
 				}
 				break;
    	    default:  
    	}
		
	}
    
    /**
     * Draws the path with the font pen, temporarily using the default
     * shadow color.
     */
    private void drawDefaultColor(Graphics2D g, GeneralPath path) {
    	// Swaps the pen color for the default gray just for this stroke, then puts the real color
    	// back.
    	ChartColorPattern realBorder=fontPen.getPenColor();
    	fontPen.setPenColor(defaultFillPattern);
    	fontPen.draw(g, path);
    	fontPen.setPenColor(realBorder);
	}
    
    /** returns the built-in strikethroughs for UI choice */
	public static String[] getBuiltinStrikethrough() { return strikethroughNames; }
	
	/** Name of the font; names starting with "*" are resolved through FontSets. */
	public String getFontName() { return fontName; }
	
	/** Name of the font; names starting with "*" are resolved through FontSets. */
	public void setFontName(String fontName) { 
	    this.fontName=fontName;
	    invalidateLayout();
	}
	
    /**
     * Draws the glyphs, either with the paint of the font color or, when there
     * is no paint or the text is outlined, as a filled and outlined shape.
     */
    private void drawGlyphs (Graphics2D g, boolean drawDefaultBlack) {
    	// Any exception while drawing is swallowed, so a failed paint simply leaves the glyphs
    	// undrawn.
    	try {
    		Rectangle2D bounds= layout.getBounds();
    	    Paint paint= fontColor == null ? null : fontColor.getPaint(g, bounds);
    	    // Outlined text, or a fill with no Paint, is drawn as a filled and stroked glyph shape
    	    // instead of through the layout.
    	    if ((paint == null) || isOutlined()) { drawOutlineShape(g, drawDefaultBlack); }
    	    else drawWithPaint(paint, g, drawDefaultBlack); 
    	} catch (Exception e) { }		
	}
    
    
    private void drawOutlineShape(Graphics2D g, boolean drawDefaultBlack) {
		Shape outline= layout.getOutline(null);
	    if (drawDefaultBlack) defaultFillPattern.fill(g, outline);
	    else {
	        if (fontColor!=null) fontColor.fill(g, outline);
	        if (isOutlined()) fontPen.draw(g,outline);
	    }
		
	}

	public double getRotation() { return rotation; }
    
	/**
     * Returns true if the text has <code>isSuperscript()</code> turned on.
	 * @return <code>true</code> if set
     * 
     * @see #toggleSuperscript()
     */
    public boolean isSuperscript() {
	      if ((effects&SUPERSCRIPT)!=SUPERSCRIPT) return false;
	      return true;
	   }
    
    /** 
     * Set the angle for rotation, in radians.
     */
	public void setRotation(double rotation) { this.rotation=rotation; }
    
    /** Return the interline space */
    public int getWrapperGap() { return lineSpacing; }
    
    /** Return the built-in underline style identified by underline */
    public int getUnderline() { return underline; }
	
	/** Set the built-in underline style identified by underline */
	public void setUnderline(int underline) {
		this.underline = underline;
		invalidateLayout();
	}
    
    public Color getTextColor() {
        // Only valid when the font color is a ChartColorPattern; any other fill throws a
        // ClassCastException, and null throws a NullPointerException.
        return ((ChartColorPattern)fontColor).getColor();
    }

    
    /**
     * toggle the text's "<code>isEngraved()</code>" state.
     */
	public void toggleEngraved() {
        // Engraved excludes embossed, shadowed and outlined; only one of the offset effects is
        // drawn at a time.
        effects^=ENGRAVED;
        effects&=~(EMBOSSED+SHADOWED+DRAWOUTLINE);
    }
    
    public ChartFillPattern getFontColor() { return fontColor; }
    
    /** Set the fill pattern used for the text */
	public void setFontColor(ChartFillPattern color) { this.fontColor = color; }
	
    private void wrapLines(FontRenderContext frc) {
    	// The first line is measured 4 units narrower than wrapWidth; all later lines use the full
    	// wrapWidth.
    	AttributedString paragraph= new AttributedString(text, getFont().getAttributes());
        
        AttributedCharacterIterator iterator= paragraph.getIterator();
        LineBreakMeasurer measurer= new LineBreakMeasurer(iterator, frc);
        lineCount=0;
        lines= new Vector(0,1);
        // Every line holds at least one character, so the line count cannot exceed the text
        // length.
        lineBounds= new Rectangle2D[text.length()];
        TextLayout layout = measurer.nextLayout(wrapWidth-4.0f);
        while (layout!=null) {
            lines.add (layout);
            lineBounds[lineCount]= (Rectangle2D.Float) layout.getBounds();
            lineCount++;
            layout= measurer.nextLayout(wrapWidth);
        }
        // Converts each line box into transformed space, so line bounds already include rotation,
        // shear and sub/superscript scaling.
        normalizeLineBounds ();
    }
    
    public static String[] getBuiltinFontNames() { return fontNames; }
    
    public Rectangle2D getBounds() {
        if (layout==null) return new Rectangle2D.Float();
        
        Rectangle2D bounds;
    	// A rotation of 0 also counts here, so unrotated text is measured through ChartRenderTools
    	// with an identity context.
    	if (isRightAngleRotation()) {
    		FontRenderContext context= 
    			new FontRenderContext(new AffineTransform(),false,false);
    		bounds= ChartRenderTools.getStringBounds(text, context, getFont());
    	} else bounds= layout.getBounds();
  	    GeneralPath path= new GeneralPath();
        path.append (bounds.getPathIterator(transform),false);
        return path.getBounds2D();
    }
    
    protected Rectangle2D getWordWrapperBounds() {
    	if (layout==null) return new Rectangle2D.Float();
    	// A single line, or no wrapping, falls back to the plain bounds.
    	if (lineCount==1 || !wordWrap) return getBounds();
    	/* use the first layout for the transformation and line space */
    	Rectangle2D bounds = ((TextLayout)lines.get(0)).getBounds();
    	double width = 0.0;
    	for (int i=0;i<lineCount;i++) 
    		width = Math.max(width, ((TextLayout)lines.get(i)).getBounds().getWidth());
    	// Height is the first line plus each later line and lineSpacing; for three 14-high lines
    	// with spacing 2, that gives 14 + 16 + 16 = 46.
    	double height=((TextLayout)lines.get(0)).getBounds().getHeight();
    	for (int i=1;i<lineCount;i++) {
    		height+=((TextLayout)lines.get(i)).getBounds().getHeight()+lineSpacing;
    		bounds.createUnion(lineBounds[i]);
    		bounds.setRect(bounds.getX(),bounds.getY(),width,height);
    	}
	GeneralPath path= new GeneralPath();
        path.append(bounds.getPathIterator(transform),false);
        return path.getBounds2D();
    }
    
    /**
     * Returns true if the text has <code>isEmbossed()</code> turned on.
     * @return <code>true</code> if set
     * 
     * @see #toggleEmbossed()
     */
    public boolean isEmbossed() {
	      if ((effects&EMBOSSED)!=EMBOSSED) return false;
	      return true;
	   }
    
    /**
     * toggle the text's "<code>isShadowed()</code>" state.
     */
	public void toggleShadowed() {
	      effects^=SHADOWED;
	      effects&=~(ENGRAVED+EMBOSSED);
	   }
    
    /**
     * Only the constructor arguments are copied, so the copy starts with no layout, no word wrap
     * and the default alignment.
     */
    public Object clone() {
    	ChartFillPattern cfp = null;
    	if (fontColor != null) cfp = (ChartFillPattern)fontColor.clone();
    	return new ChartTextStyle(fontName, fontSize, fontStyle,
						(ChartPenStyle) fontPen.clone(),
						cfp,
						underline,strikethrough,rotation,shearing,effects);
	}

	private void drawStrikethrough(Graphics2D g, boolean drawDefaultBlack) {
        if (strikethrough==0) return;
        // Only the bold style swaps in the metrics thickness; the thin and double styles use the
        // current pen width.
        if (strikethrough==2) { // bold line uses the font's strikethrough thickness
            float lineWidth=fontPen.getPenWidth();
            fontPen.setPenWidth(strikethroughWidth);
            if (drawDefaultBlack) drawDefaultColor(g, strikethroughPath);
            else fontPen.draw (g, strikethroughPath);
            fontPen.setPenWidth(lineWidth);
        }
        else {
        	if (drawDefaultBlack) drawDefaultColor(g, strikethroughPath);
            else fontPen.draw (g, strikethroughPath);
        }
	}
	
	/** apply the transform to the bounds of all lines */
	private void normalizeLineBounds() {
		GeneralPath path = new GeneralPath();
		for (int i=0;i<lineCount;i++) {
			path.reset();
			path.append(lineBounds[i].getPathIterator(transform),false);
		    lineBounds[i] =(Rectangle2D.Float) path.getBounds2D();
		}
	}
	
	/**
     * Return the font style, such as Font.PLAIN, Font.BOLD or Font.ITALIC.
     */
    public int getFontStyle() { return fontStyle; }
	
	/**
     * Set the font style, such as Font.PLAIN, Font.BOLD or Font.ITALIC.
     */
	public void setFontStyle(int fontStyle) { 
	    this.fontStyle=fontStyle;
	    invalidateLayout();
	}
    
    /**
     * toggle the text's "<code>isSubscript()</code>" state.
     */
	public void toggleSubscript() {
	      // Subscript and superscript are mutually exclusive. Both change the layout transform, so
	      // the layout is rebuilt.
	      effects^=SUBSCRIPT;
	      effects&=~SUPERSCRIPT;
	      invalidateLayout();
	   }

	private void drawWrapped(Graphics2D g) {
		float y      = 0.0F, 
			  offset = 0.0F;
	 	// Shifts the block up so it is aligned around the single-line position. Modes 0 to 2 shift
	 	// by half the extra height, mode 4 by all of it, and any other mode not at all.
	 	if (alignWrapped && lineCount>1) {
	 		/* we need to align it */
	 		float h = (float)(getWordWrapperBounds().getHeight()-getBounds().getHeight());
	 		switch (alignMode) {
	 			case 0:   offset=h/2; break;
	 			case 1:  offset=h/2;   break;
	 			case 2: offset=h/2;  break;
	 			case 4:     offset=h; break;
	 		}
	 		g.translate (0.0,-offset);
	 	}
		for (int i=0; i<lineCount; i++) {
	        // Each line starts at the previous top plus its own height, floored, plus lineSpacing.
	        // With 14-high lines and spacing 2, lines land at 2, 18 and 34.
	        y = (float) Math.floor (y+(i==0 ? 0.0f : (float)((TextLayout)lines.get(i)).getBounds().getHeight())) + lineSpacing;
	        g.translate(0.0,y);
	 		((TextLayout)lines.get(i)).draw(g, 0.0f, 0.0f);
	 		// Each translation is undone right after the line is drawn, so g is left as it was.
	 		g.translate(0.0,-y);
	 	}
	 	if (alignWrapped) g.translate (0.0,offset);
 	}
    
    /**
     * Turn on word wrapping at the given width, with vertical alignment of
     * the wrapped lines.
     */
	public void setWordWrap(float width, boolean align, int alignMode) { 
        alignWrapped = align;
        this.alignMode = alignMode;
        // Negative widths are clamped to 0. Lines are only split when init next lays the text out.
        wrapWidth=width<0 ? 0 : width;
        wordWrap=true;
        invalidateLayout();
    }
    
    public void setWordWrap(float width) {
	    wrapWidth=width<0 ? 0 : width;
	    wordWrap=true;
	    invalidateLayout();
	}
    /**
     * Return the horizontal shearing.
     */
    public float getShearing() { return shearing; }
	
	/**
     * Plain 12 point Dialog text with default pen and color.
     */
    public ChartTextStyle() {
    	// Effects, underline, strikethrough, rotation and shearing all start at 0.
    	this("Dialog",12,Font.PLAIN, new ChartPenStyle(),new ChartColorPattern(),0,0,0,0,0);
    }
	
	public ChartTextStyle(String fontName, int fontSize, int fontStyle) {
		this(fontName,fontSize,fontStyle,new ChartPenStyle(),new ChartColorPattern(),0,0,0,0,0);
	}
    
    /**
     * Construct a text style.
     * @param rotation in radians
     * @param shearing horizontal shearing
     * @param effects combination of the effect flags
     */
    public ChartTextStyle(String fontName, int fontSize, int fontStyle,
			  ChartPenStyle fontPen, ChartFillPattern fontColor,
			  int underline,int strikethrough,
			  double rotation,float shearing,int effects) { 
    	this.fontName     = fontName;
        this.fontSize     = fontSize;
        this.fontStyle    = fontStyle;
    	this.fontPen      = fontPen;
    	this.fontColor 	  = fontColor;
        this.underline    = underline;
    	this.strikethrough= strikethrough;
    	this.rotation     = rotation;
    	this.shearing     = shearing;
    	this.effects      = effects;
    }
   
    /**
     * Set the horizontal shearing applied to the text.
     */
    public void setShearing(float shearing) { this.shearing = shearing; }
    
    /**
     * Construct the path for the underline. This is called by init to assure that
     * it's properly built
     */
    private void buildUnderlinePath(LineMetrics metrics,float pathWidth) {
		this.underlineThickness= metrics.getUnderlineThickness();
	    this.underlinePath= new GeneralPath();
		float yLoc= metrics.getUnderlineOffset();
		float bottom= metrics.getDescent();
		float thickness= underlineThickness;
		// Both underline positions are pushed down a third of the thickness. With offset 2 and
		// thickness 1.5, yLoc becomes 2.5.
		yLoc+=thickness/3; bottom+=thickness/3;
		switch (underline) {
		    case 1:
              underlinePath.moveTo(0.0f,yLoc);
              underlinePath.lineTo(pathWidth,yLoc);
              break; 
  			case 2:
  	            underlinePath.moveTo(0.0f,bottom); 
  	            underlinePath.lineTo(pathWidth,bottom);
  	            break;
		    case 3: 
	            underlinePath.moveTo(0.0f,yLoc+thickness/2); 
	            underlinePath.lineTo(pathWidth,yLoc+thickness/2);
	            break; 
  			case 4:
				underlinePath.moveTo(0.0f,bottom+thickness/2); 
				underlinePath.lineTo(pathWidth,bottom+thickness/2);
				break;
  	        case 5:
  	            underlinePath.moveTo(0.0f,yLoc); 
  	            underlinePath.lineTo(pathWidth,yLoc);
				underlinePath.moveTo(0.0f,bottom); 
				underlinePath.lineTo(pathWidth,bottom);
  	            break; 
 			case 6:
  	            underlinePath.moveTo(0.0f,yLoc+thickness/2); 
  	            underlinePath.lineTo(pathWidth,yLoc+thickness/2);
  	            underlinePath.moveTo(0.0f,bottom+thickness/2);
  	            underlinePath.lineTo(pathWidth,bottom+thickness/2);
  	            break;
 			case 7:
 				underlinePath.moveTo(0.0f,yLoc);
 				underlinePath.lineTo(pathWidth,yLoc);
 				// The patterned underline is a band one thickness high, starting at yLoc.
 				underlinePath.lineTo(pathWidth,yLoc+thickness);
 				underlinePath.lineTo(0.0f,yLoc+thickness);
 				underlinePath.closePath();
 				break;
  	        case 8:
  				underlinePath.moveTo(0.0f,yLoc);
  				underlinePath.lineTo(pathWidth,yLoc);
  				// The bold patterned band runs from the underline position down to the descent
  				// line.
  				underlinePath.lineTo(pathWidth,bottom);
  				underlinePath.lineTo(0.0f,bottom);
  				underlinePath.closePath();
  	            break;
  	        default:
  		}  
	}
    
    /**
     * Returns true if the text has <code>isSubscript()</code> turned on.
     * @return <code>true</code> if set
     * 
     * @see #toggleSubscript()
     */
    public boolean isSubscript() {
	      if ((effects&SUBSCRIPT)!=SUBSCRIPT) return false;
	      return true;
	   }
    
    /**
     * toggle the text's "<code>isSuperscript()</code>" state.
     */
	public void toggleSuperscript() {
	      effects^=SUPERSCRIPT;
	      effects&=~SUBSCRIPT;
	      invalidateLayout();
	   }
    
    /** returns the built-in fontStyles for UI choice */
    public static String[] getBuiltinFontStyles() { return fontStyleNames; }
    
    public int getFontSize() { return fontSize; }
    
    /** Set the font size. */
    public void setFontSize(int fontSize) { 
    	this.fontSize=fontSize;
    	invalidateLayout();
    }
    
    public int getStrikethrough() { return strikethrough; }
    
    /**
     * Set the built-in strikethrough style identified by strikethrough. 1 = thin
     * line, 2 = bold line, 3 = double lines.
     */
	public void setStrikethrough(int strikethrough) { 
	    this.strikethrough=strikethrough;
	    invalidateLayout();
	}
	
	public Font getFont() {
		// Names starting with "*" are resolved through FontSets; all other names go straight to
		// the Font constructor.
		if (fontName.startsWith("*")) return FontSets.getFont(fontName, fontStyle, fontSize);
		else return new Font(fontName, fontStyle, fontSize);
	}

	/**
     * toggle the text's "<code>isEmbossed()</code>" state.
     */
	public void toggleEmbossed() {
        effects^=EMBOSSED;
        effects&=~(ENGRAVED+SHADOWED+DRAWOUTLINE);
    }
	
	/** returns the built-in underlines for UI choice */
	public static String[] getBuiltinUnderlines() { return underlineNames; }
	
	/** true if the rotation is a multiple of a right angle */
	private boolean isRightAngleRotation() {
		if (rotation%(Math.PI/2)<Double.MIN_VALUE) return true;
		return false;
	}
    
    private void invalidateLayout() { layout=null; }
	
    /**
     * Returns true if the text has <code>isEngraved()</code> turned on.
     * @return <code>true</code> if set
     * 
     * @see #toggleEngraved()
     */
    public boolean isEngraved() {
	      if ((effects&ENGRAVED)!=ENGRAVED) return false;
	      return true;
	}
    
    /**
     * toggle the text's "<code>isOutlined()</code>" state.
     */
	public void toggleOutlined() {
        effects^=DRAWOUTLINE;
        effects&=~(EMBOSSED+ENGRAVED);
    }
    
    /**
     * Lay out the text with the render context of the graphics.
     * 
     * @param g
     */
    public void init(Graphics2D g,String text,boolean reuseLayout) {
    	init(g.getFontRenderContext(),text,reuseLayout);
	}
	
    /**
     * Lay out the text; an existing layout is kept when reuseLayout is set.
     */
    public void init(FontRenderContext frc,String text,boolean reuseLayout) {
	this.text=text;
	// Null or empty text clears the layout, so later draws do nothing and the bounds methods
	// return an empty rectangle.
	if (text==null|| text.length()==0) {
	    layout=null;
	    return;
	}
	// A layout is only kept if one exists; after invalidateLayout it is always rebuilt.
	if (reuseLayout&&layout!=null) return;
	Font font= new Font (fontName, fontStyle, fontSize);
	if (fontName.startsWith("*")) font= FontSets.getFont (fontName, fontStyle, fontSize);
	// The transform is rebuilt on every layout, so rotation and shearing changes only take effect
	// at the next relayout.
	transform= new AffineTransform();
	if (frc==null) frc= new FontRenderContext(transform,true,true);
	LineMetrics metrics= font.getLineMetrics(text,frc);
	TextLayout layout= new TextLayout(text, font, frc);
	float advance= layout.getVisibleAdvance();
	// Underline and strikethrough paths use full-size metrics. They are drawn under the same
	// transform as the glyphs, so they scale with sub/superscript text.
	buildUnderlinePath(metrics,advance);
	buildStrikethroughPath(metrics,advance);
	float baseline= isSuperscript() ? -1 : 0 ;
	// If both bits are set, subscript wins.
	baseline=isSubscript() ? 1 : baseline;
	if (baseline!=0) {
	    float height= 
			  (metrics.getAscent()/2); // shift baseline.
	    float scale= 0.6666667f;
	    float offset= (advance*(1.0f-scale)/2);   // centers the shrunken text
	    transform.scale(scale, scale);	      // first, shrink font size
	    // The translate follows the scale, so the offset and the half-ascent shift are in the
	    // shrunken units.
	    transform.translate(offset, baseline*height); // shift baseline 
	}
	// Shear and rotation are applied after any sub/superscript scaling.
	transform.shear(shearing,0);
	transform.rotate(rotation);
	this.layout= new TextLayout(text, font, frc);
        if (wordWrap) wrapLines(frc);
   }
    
    /**
     * Draws the text with the given paint, or with the default shadow color
     * when drawDefaultBlack is set.
     * 
     * @param paint
     */
    private void drawWithPaint (Paint paint, Graphics2D g, boolean drawDefaultBlack) {
        Paint oldPaint= g.getPaint();
        // The shadow pass uses the gray color; the normal pass uses the fill's paint. The previous
        // paint is restored after drawing.
        if (drawDefaultBlack)
    	    g.setColor(defaultFillPattern.getColor());
	else g.setPaint (paint);
	try {
	    if (wordWrap) {
	        drawWrapped(g);
	    } else { 
		layout.draw(g, 0.0f, 0.0f);
	    }
	    g.setPaint (oldPaint);
	} catch (Exception ex) {
	}
    }
    
    /**
     * Render the text at location x,y as defined by the underlying ChartTextStyle
     * @param g Graphics to render to
     * @param x x-coordinate
     * @param y y-coordinate
     */
    public  void drawText(Graphics2D g, float x,float y) {
    	if (layout==null) return;
        float offset= 0;
        boolean drawDefaultBlack= false;
        // The effects are checked in priority order: shadowed, then embossed, then engraved. A
        // shadow is offset by the underline thickness, emboss by 1 and engrave by -1.
        if (isShadowed()) {
    	    offset= underlineThickness;
    	    drawDefaultBlack= true;
    	}	
    	else if (isEmbossed()) {
    	    offset= 1;
    	    drawDefaultBlack= true;
    	}
    	else if (isEngraved()) {
    	    offset= -1;
    	    drawDefaultBlack= true;
    	}
        g.translate(x,y);
    	g.transform(transform);
    	// The gray copy is drawn first at the offset, then the real text is drawn on top at the
    	// original position.
    	if (drawDefaultBlack) { 
	    g.translate(offset, offset);
    	    drawUnderline(g,true);
    	    drawGlyphs(g,true);
    	    drawStrikethrough(g,true);
	    g.translate(-offset, -offset);
    	}
    	drawUnderline(g,false);
    	drawGlyphs(g,false);
    	drawStrikethrough(g,false);
    	try{
    	    // Undoes the layout transform and then the x,y translation, restoring g's original
    	    // transform.
    	    g.transform(transform.createInverse());
    	} catch(Exception e) { e.printStackTrace(); }
    	g.translate(-x,-y);
    }

    
    
}
