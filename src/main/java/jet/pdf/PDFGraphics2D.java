/*
 * Adapts the Graphics2D API onto a PDFGraphics instance, which receives every drawing call. The
 * class keeps its own AffineTransform, and each change to it goes through updateTransform, which
 * pops the state pushed for the previous transform and pushes a new one carrying the whole matrix
 * as the PDF CTM. Shapes passed to fill, draw and clip are walked with a PathIterator and replayed
 * as moveTo, lineTo and curve calls on impl. Clipping pops the transform state, pushes a state for
 * the clip path and then reapplies the transform. Disposing the instance registered with impl's
 * print job flushes the page and writes the file, while copies made by create only restore impl's
 * state.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.mirevo.awt.JGraphicsable;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Map;

import jet.util.FontSets;

/**
 *  Class PDFGraphics2D, implementation similar Graphics2D with
 * extensions JGraphicsable to convert Graphics to PDF.
 * Drawing is delegated to a PDFGraphics instance.
 */
public class PDFGraphics2D extends Graphics2D
	implements PrintGraphics, JGraphicsable, PDFGraphicsable {

    /**
     * These defaults are shared by every instance and are what getStroke and getComposite return
     * until they are replaced.
     */
    protected static final Stroke defaultStroke = new BasicStroke();
    protected static final Composite defaultComposite = AlphaComposite.SrcOver;
    /**
     * The delegate for all output; create gives a copy its own delegate from impl.create().
     */
    protected PDFGraphics impl;
	/* clipShape is never null */
    Shape clipShape = new Rectangle();

    /**
     * Holds the accumulated user transform, and every method that changes it is followed by
     * updateTransform so that impl's CTM matches it.
     */
    protected AffineTransform transform;
    protected int transX, transY;
    protected Paint paint;
    protected Stroke stroke;
    protected Color foreground, background;
    protected Composite composite;
    /**
     * Set while a state pushed by updateTransform is still on impl's stack; it tells the next
     * update, clip and dispose to pop that state first.
     */
    protected boolean bTransformed = false;
    /**
     * Makes a copy's dispose restore impl's state only once, even if it is called again.
     */
    boolean stateRestored = false;    
    int posture = 0;

    /**
     * Appends all characters of the iterator to the buffer.
     */
    public StringBuffer traverseForward(CharacterIterator ci,StringBuffer buf) {
	// Starting from first() collects the whole text regardless of where the iterator currently
	// stands, and it leaves the iterator at its end.
	for (char c= ci.first(); c != CharacterIterator.DONE; c = ci.next()) {
	    buf.append(c);
	}
	return buf;
    
    }
    /**
     * A copy is returned, so a caller changing it does not alter this object's transform without
     * going through setTransform.
     */
    public AffineTransform getTransform() { return new AffineTransform(transform); }
    public void setTransform(AffineTransform Tx) {
	transform = new AffineTransform(Tx);
	updateTransform();
    }
    public void addRenderingHints(Map hints) {/* NI */}
    public Rectangle getClipBounds() { 
	return clipShape.getBounds(); 
    }
    public void drawLine(int x1, int y1, int x2, int y2) {
	impl.drawLine(x1,y1,x2,y2);
    }

    public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
	return false;
    }

    public void fill(Shape s) {
	// The fill color is set first, then the path is emitted, closed and filled.
	impl.appendColorForFill();
	emit(s);
	impl.closePath();
	impl.fillPath();
    }

    public void fillOval(int x, int y, int width, int height) {
	impl.fillOval(x,y,width,height);
    }
    public PrintJob getPrintJob() {
	return impl.getPrintJob();
    }
    public void rotate(double theta) {
	// The angle is negated before use, so rotate(0.5) turns the stored transform by -0.5 radians.
	transform.rotate(-theta);
	updateTransform();
    }
    public void rotate(double theta, double x, double y) {
	// The pivot goes through impl's convertX and convertY, which return strings, and is parsed
	// back to doubles before the rotation.
	transform.rotate(-theta, Double.parseDouble(impl.convertX(x)), Double.parseDouble(impl.convertY(y)));
	updateTransform();
    }
    public void drawGlyphVector(GlyphVector g, float x, float y) {
	// Glyphs are drawn as outlines positioned at x,y and filled like any other shape.
	Shape s = g.getOutline(x, y);
	fill(s);
    }
    public void translate(double tx, double ty) {
	// Unlike translate(int,int), this changes the stored transform and the CTM.
	transform.translate(tx, ty);
	updateTransform();
    }
    public Graphics create() {
	// The no-argument constructor builds a throwaway PDFGraphics that is replaced on the next
	// line; the transform, paint and stroke all start again from their defaults.
	PDFGraphics2D copy = new PDFGraphics2D();
	copy.impl = (PDFGraphics) impl.create();

	// The copy's clip is the current clip's bounds moved to the origin, e.g. bounds (30,40,100,50)
	// become (0,0,100,50).
	Rectangle r = clipShape.getBounds();
	r.y = 0;
	r.x = 0;
	copy.clipShape = r;
	return copy;
    }
    public void translate(int x, int y) {
	// This goes straight to impl and leaves the stored transform unchanged.
	impl.translate(x, y);
    }

    protected static Shape cloneShape(Shape s) {
	return new GeneralPath(s);
    }
    public Font getFont() {
	Font f = impl.getFont();
	if (f == null) {
	    // When impl has no font, Dialog plain 10 is installed through setFont, so later calls see
	    // the same font.
	    f = new Font("Dialog", Font.PLAIN, 10);
	    setFont(f);
	}
	return f;
    }
    public void setFont(Font font) {
	impl.setFont(font);
    }
    public FontMetrics getFontMetrics(Font f) {
	return impl.getFontMetrics(f);
    }
    public RenderingHints getRenderingHints() {
	return null;
    }
    public GraphicsConfiguration getDeviceConfiguration() {
	return null;
    }
    public void setRenderingHints(Map hints) {/* NI */ }
    public void clearRect(int x, int y, int width, int height) {
	impl.clearRect(x,y,width,height);
    }
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	impl.copyArea(x,y,width,height,dx,dy);
    }
    /**
     * The transform state is popped first. Only the instance registered with the print job flushes
     * the page and writes the file. Copies just restore impl's state. Write errors are thrown
     * as RuntimeException.
     */
    public void dispose() {  
	// The transform state is popped before the owner test, so the owner's page is flushed without
	// it.
	if(bTransformed) {
	    impl.restoreState();
	    bTransformed = false;
	}

	if (impl.printJob.graphics!=this) {
	    if (!stateRestored) {
	    	impl.restoreState();
				stateRestored = true;
	    }
	} else {
		
	    try {
			// The page is flushed before the file is written, so the last page's content is
			// included.
			impl.flushPage();
			impl.ext.writeToFile();			
	    } catch(Exception e) {
	    	throw new RuntimeException(e);
	    }
	}
	    
    }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	impl.drawRoundRect(x,y,width,height,arcWidth,arcHeight);
    }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	impl.fillRoundRect(x,y,width,height,arcWidth,arcHeight);
    }

    //--- PDFGraphicsable interface
    public Dimension getPaperSize() { 
	return impl.getPaperSize(); 
    }

    public Paint getPaint() { 
	return paint; 
    }
    public void setPaint(Paint paint) { 
	this.paint = paint;	
	// Only a Color reaches impl; any other Paint is just stored and returned by getPaint.
	if (paint instanceof Color) impl.setColor((Color) paint);
    }
    public void setXORMode(Color c1) { 
	impl.setXORMode(c1); 
    }
    public void drawString(String str, float x, float y) {
	// The float overload uses drawTextAt, whereas the int overload below uses drawString.
	impl.drawTextAt(str, x, y);
    }
    public void drawString(AttributedCharacterIterator iterator, float x, float y) {    	
    	FontRenderContext frc =
	    new FontRenderContext(transform, true, false);
    	TextLayout layout =
	    new TextLayout(iterator, frc);
	// Coordinates are truncated, e.g. 12.9 becomes 12.
	_drawString(iterator, (int)x,(int)y);

    }
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {    	
    	FontRenderContext frc =
	    new FontRenderContext(transform, true, false);
	
    	TextLayout layout =
	    new TextLayout(iterator, frc);
	
	_drawString(iterator, x,y);
    }
    /**
     * Any non-null WEIGHT counts as bold and any non-null POSTURE as italic, whatever their
     * values; both give BOLD+ITALIC. A missing SIZE falls back to the current font's size.
     * A size of 10.7 becomes 10. The font is stored in impl.font, so it stays in effect after this
     * call.
     */
    protected void  _drawString(AttributedCharacterIterator iterator, int x, int y) {    	
    	int posture = 0;

    	// A missing FAMILY gives null here, which is passed to FontSets.getFont unchanged.
    	String fontName = (String)iterator.getAttribute(TextAttribute.FAMILY);

    	Object sizeAttr = iterator.getAttribute(TextAttribute.SIZE);
    	float _size = sizeAttr != null ? ((Float)sizeAttr).floatValue() : getFont().getSize2D();

    	int size = (int)_size;


    	Object p1  = iterator.getAttribute(TextAttribute.WEIGHT);
    	Object p2  = iterator.getAttribute(TextAttribute.POSTURE);

    	if (p1 != null) posture = Font.BOLD;
    	if (p2 != null) posture = Font.ITALIC;


    	if (p1!=null && p2!=null) posture = Font.BOLD + Font.ITALIC;

        StringBuffer buf = new StringBuffer();


	String s = new String(traverseForward(iterator,buf));
    	impl.font = FontSets.getFont(fontName,posture,size);
	impl.drawString(s,x,y);
    }
    public void shear(double shx, double shy) {
	transform.shear(shx, shy);
	updateTransform();
    }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	impl.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawString(String str, int x, int y) {
        impl.drawString(str,x,y);
    }
    public Composite getComposite() {
	return composite;
    }
    public void setComposite(Composite comp) {
	this.composite = comp;
    }

    /**
     * Popping before pushing keeps exactly one transform state on impl's stack, and the full
     * matrix is reapplied each time instead of only the change.
     */
    private final void updateTransform() {
	if(bTransformed) {
	    impl.restoreState();
	}
	applyTransform(transform);
	bTransformed = true;
    }

    /**
     * This pushes a state that the caller must pop; the operands follow the PDF cm order a b c d e
     * f, so a translation by (10,20) becomes 1 0 0 1 10 20.
     */
    private final void applyTransform(AffineTransform at) {
	impl.saveState();
	impl.CTM(at.getScaleX(),
			  at.getShearY(),
			  at.getShearX(),
			  at.getScaleY(),
			  at.getTranslateX(),
			  at.getTranslateY());
    }
    public void transform(AffineTransform Tx) {
	// Concatenating means Tx acts on coordinates before the existing transform does.
	transform.concatenate(Tx); 
	updateTransform();
    }

    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
	// The image is drawn at the origin under xform, and its own saved state is popped right after,
	// which leaves bTransformed untouched.
	applyTransform(xform);
	boolean result = impl.drawImage(img, 0, 0, obs);	
	impl.restoreState();
	return result;
    }

    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
        // With a null destination the filter creates the result image, which is then drawn through
        // a pure translation to x,y.
        Image image = op.filter(img, null);
        drawImage(image, new AffineTransform(1,0,0,1,x,y), null);
    }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
	drawRenderedImage(img.createDefaultRendering(), xform);
    }
    public void clip(Shape s) { 
	// The new clip replaces the stored one rather than intersecting it.
	clipShape = cloneShape(s); 
	if(bTransformed) impl.restoreState();
	// This saved state is not popped here, and the transform is pushed again on top of it when
	// bTransformed is set.
	impl.saveState();	
	// With adjust set, each segment's point is nudged just outside the shape before it is emitted.
	emitPath(clipShape, true);	
	impl.endClip();
	if(bTransformed) applyTransform(transform);
    }
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
	applyTransform(xform);
	impl.drawImage((Image)img, 0,0, null);
	impl.restoreState();
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			     int sx1, int sy1, int sx2, int sy2, Color bg,
			     ImageObserver observer) {
	return impl.drawImage(img,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,bg,observer);
    }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
			     int sx1, int sy1, int sx2, int sy2,
			     ImageObserver observer) {
	return impl.drawImage(img,dx1,dy1,dx2,dy2,sx1,sy1,sx2,sy2,observer);
    }
    public boolean drawImage(Image img, int x, int y, int width, int height,
			     Color bg, ImageObserver observer) {
	return impl.drawImage(img,x,y,width,height,bg,observer);
    }
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
	return impl.drawImage(img,x,y,width,height,observer);
    }
    public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver observer) {
	return impl.drawImage(img,x,y,bg,observer);
    }
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
	return impl.drawImage(img,x,y,observer);
    }
    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
	impl.drawPolygon(xPoints,yPoints,nPoints);
    }
    public Shape getClip() {
	return clipShape;
    }
    public void setClip(int x, int y, int width, int height) { setClip(new Rectangle(x, y, width, height)); }
    /**
     * Only the stored shape changes; nothing is sent to impl, unlike clip.
     */
    public void setClip(Shape clip) { clipShape = cloneShape(clip); }
    public void scale(double sx, double sy) { 
	transform.scale(sx, sy); 
	updateTransform();
    }
    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
	impl.fillPolygon(xPoints,yPoints,nPoints);
    }
    public void clipRect(int x, int y, int width, int height) {
	// The new rectangle is intersected with the current clip's bounds, e.g. a clip of
	// (0,0,100,100) and clipRect(50,50,100,100) give (50,50,50,50).
	clip(clipShape.getBounds().intersection(new Rectangle(x, y, width, height)));
    }
    public void fillRect(int x, int y, int width, int height) {
	impl.fillRect(x,y,width,height);
    }
    public Color getBackground() {
	return background;
    }
    public void setBackground(Color c) {
	background = c;
    }
    public void drawOval(int x, int y, int width, int height) {
	impl.drawOval(x,y,width,height);
    }
    public void draw(Shape s) {
	// The path is stroked without being closed, so open shapes stay open.
	impl.appendColorForStroking();
	emit(s);
	impl.strokePath();
    }
    public PDFGraphics2D() {
	impl = new PDFGraphics();
	// Paint starts as the foreground color but is not sent to impl until setPaint or setColor is
	// called.
	foreground = Color.white;
	background = Color.black;
	transform = new AffineTransform();
	stroke = defaultStroke;
	composite = defaultComposite;
	paint = foreground;
    }

    /**
     * Initializes the <code>Graphics</code> object for drawing.
     *
     * @exception InvalidPdfObjectException thrown if invalid PDF object.
     */
    public PDFGraphics2D(PdfExt ext, Dimension pageSize, int orientation,boolean bQuality) 
	throws InvalidPdfObjectException {
	foreground = Color.white;
	background = Color.black;
	transform = new AffineTransform();
	stroke = defaultStroke;
	composite = defaultComposite;
	paint = foreground;
	impl = new PDFGraphics(ext, pageSize, orientation,bQuality);
	// Registering this instance makes its dispose the one that flushes and writes the file.
	impl.printJob.graphics = this;
    }

    //--- internal services
    private final void emit(Shape shape) {
	emitPath(shape, false);
    }
    
    /* Moves the point to the first neighbouring position that lies outside the shape. */
    private static final void nudgePoint(double[] point, Shape shape) {
	// The four diagonal offsets are tried in order, and the point stays unchanged if all of them
	// fall inside; e.g. a corner at (0,0) of the rectangle (0,0,10,10) moves to (-1,-1). Only the
	// first coordinate pair is moved, so for curves only the first control point shifts.
	for (int i=0; i<nudgeOffsets.length; i+= 2) {
	    double x = point[0] + nudgeOffsets[i];
	    double y = point[1] + nudgeOffsets[i+1];
	    if (!shape.contains(x, y)) {
		point[0] = x;
		point[1] = y;
		return;
	    }
	}
    }

    private final void emitPath(Shape shape, boolean adjust) {
	double[] coords = new double[6];
	AffineTransform t = transform;
	// Passing the transform makes the iterator return coordinates that are already transformed.
	PathIterator path = shape.getPathIterator(t);
	while (!path.isDone()) {
	    // The number of filled coords depends on the segment type: 2 for move and line, 4 for
	    // quad, 6 for cubic.
	    int segType = path.currentSegment(coords);
	    if (adjust) nudgePoint(coords, shape);
	    switch (segType) {
	    case PathIterator.SEG_MOVETO:
		impl.moveTo(coords[0],coords[1]);
		break;
	    case PathIterator.SEG_LINETO:
		impl.lineTo(coords[0],coords[1]);
		break;
	    case PathIterator.SEG_QUADTO:
		impl.quadTo(coords);
		break;
	    case PathIterator.SEG_CUBICTO:
		impl.cubicTo(coords);
		break;
	    case PathIterator.SEG_CLOSE:
		impl.closePath();
		break;
	    }
	    path.next();
	}
	// closePath is appended for clip paths; fill closes its own path and draw leaves it open.
	if (adjust) impl.closePath();
    }

    /**
     * The values form dx,dy pairs that nudgePoint tries in order.
     */
    static final int[] nudgeOffsets = {-1, -1, 1, 1, 1, -1, -1, 1};

    /** 
       this is not supported
    */
    public Object getRenderingHint(RenderingHints.Key key) { 
	return null; 
    }
    /** 
       not implemented 
    */
    public void setRenderingHint(RenderingHints.Key key, Object value) {}

    public Color getColor() {
	return impl.getColor();
    }

    public void setColor(Color c) {
	impl.setColor(c);
    }

    public void setPaintMode() {
	impl.setPaintMode();
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
	impl.fillArc(x,y,width,height,startAngle,arcAngle);
    }

    public FontRenderContext getFontRenderContext() {
	return null;
    }

    public void finalize() {}

    /** 
     * Get the current stroke.
     */
    public Stroke getStroke() {
	return stroke;
    }
    /** 
     * Set the current stroke.
     */
    public void setStroke(Stroke s) {
	// The stroke is only stored; nothing in this class forwards it to impl.
	stroke = s;
    }


    
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
	impl.drawPolyline(xPoints,yPoints,nPoints);
    }
    
    
	public void endFile()  throws IOException {
		// The call is forwarded unchanged, and the print job's end() reaches it through the
		// PDFGraphicsable interface.
		impl.endFile();
	}

}
