package com.mirevo.awt;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * A Graphics that draws on another one (the implementation) and draws the text of a JFont (a
 * font read from its own font file) with the JFont's glyph outlines instead of the AWT font.
 * Everything else goes to the implementation unchanged; the Java 2D calls need an
 * implementation that is a Graphics2D.
 */
public class JGraphics extends Graphics2D {

	/**
	 * Any Graphics is taken. The Java 2D calls cast it and fail with ClassCastException when it is
	 * not a Graphics2D.
	 */
	protected Graphics impl;

	public JGraphics(Graphics impl) {
		this.impl = impl;
	}

	/**
	 * The graphics to draw with: g itself when it is already a JGraphics or draws JFonts itself
	 * (JGraphicsable), else a JGraphics on g; null for null.
	 */
	public static Graphics createGraphics(Graphics g) {
		// No second wrapper: a JGraphics or JGraphicsable already draws JFont text.
		if (g == null || g instanceof JGraphics || g instanceof JGraphicsable)
			return g;
		return new JGraphics(g);
	}

	/**
	 * True if the graphics (or the implementation of a JGraphics) supports Java 2D.
	 */
	public static boolean is2D(Graphics g) {
		if (g instanceof JGraphics)
			g = ((JGraphics) g).impl;
		return g instanceof Graphics2D;
	}

	public Graphics getImpl() {
		return impl;
	}

	private Graphics2D g2() {
		// Throws ClassCastException for a plain Graphics.
		return (Graphics2D) impl;
	}

	// text

	public void drawString(String str, int x, int y) {
		// Both overloads end here so that the JFont check applies to int positions too.
		drawString(str, (float) x, (float) y);
	}

	public void drawString(String str, float x, float y) {
		// The font is read from the implementation, where setFont stored it.
		Font f = impl.getFont();
		if (f instanceof JFont)
			((JFont) f).draw(this, str, x, y);
		else if (impl instanceof Graphics2D)
			g2().drawString(str, x, y);
		else
			impl.drawString(str, Math.round(x), Math.round(y));
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		// Attributed text goes to the implementation as it is, without the JFont outlines.
		impl.drawString(iterator, x, y);
	}

	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		g2().drawString(iterator, x, y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		g2().drawGlyphVector(g, x, y);
	}

	public Font getFont() {
		return impl.getFont();
	}

	public void setFont(Font font) {
		impl.setFont(font);
	}

	public FontMetrics getFontMetrics(Font f) {
		if (f instanceof JFont) {
			// The JFont's own metrics when it has them; otherwise the implementation measures the
			// font.
			FontMetrics fm = ((JFont) f).getFontMetrics();
			if (fm != null)
				return fm;
		}
		return impl.getFontMetrics(f);
	}

	public FontRenderContext getFontRenderContext() {
		// Needs a Graphics2D implementation.
		return g2().getFontRenderContext();
	}

	// Graphics

	public Graphics create() {
		// The copy is wrapped again, so JFont text still draws with outlines in derived graphics.
		return new JGraphics(impl.create());
	}

	public Color getColor() {
		return impl.getColor();
	}

	public void setColor(Color c) {
		impl.setColor(c);
	}

	public void setPaintMode() {
		impl.setPaintMode();
	}

	public void setXORMode(Color c1) {
		impl.setXORMode(c1);
	}

	public Rectangle getClipBounds() {
		return impl.getClipBounds();
	}

	public void clipRect(int x, int y, int width, int height) {
		impl.clipRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
		impl.setClip(x, y, width, height);
	}

	public Shape getClip() {
		return impl.getClip();
	}

	public void setClip(Shape clip) {
		impl.setClip(clip);
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		impl.copyArea(x, y, width, height, dx, dy);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		impl.drawLine(x1, y1, x2, y2);
	}

	public void fillRect(int x, int y, int width, int height) {
		impl.fillRect(x, y, width, height);
	}

	public void clearRect(int x, int y, int width, int height) {
		impl.clearRect(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		impl.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawOval(int x, int y, int width, int height) {
		impl.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height) {
		impl.fillOval(x, y, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		impl.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		impl.drawPolyline(xPoints, yPoints, nPoints);
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		impl.drawPolygon(xPoints, yPoints, nPoints);
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		impl.fillPolygon(xPoints, yPoints, nPoints);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return impl.drawImage(img, x, y, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, x, y, bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, x, y, width, height, bgcolor, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		return impl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}

	public void dispose() {
		// Disposes the implementation; this wrapper is unusable afterwards.
		impl.dispose();
	}

	// Graphics2D

	public void draw(Shape s) {
		g2().draw(s);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		return g2().drawImage(img, xform, obs);
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		g2().drawImage(img, op, x, y);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		g2().drawRenderedImage(img, xform);
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		g2().drawRenderableImage(img, xform);
	}

	public void fill(Shape s) {
		g2().fill(s);
	}

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		return g2().hit(rect, s, onStroke);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return g2().getDeviceConfiguration();
	}

	public void setComposite(Composite comp) {
		g2().setComposite(comp);
	}

	public void setPaint(Paint paint) {
		g2().setPaint(paint);
	}

	public void setStroke(Stroke s) {
		g2().setStroke(s);
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		g2().setRenderingHint(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return g2().getRenderingHint(hintKey);
	}

	public void setRenderingHints(Map<?, ?> hints) {
		g2().setRenderingHints(hints);
	}

	public void addRenderingHints(Map<?, ?> hints) {
		g2().addRenderingHints(hints);
	}

	public RenderingHints getRenderingHints() {
		return g2().getRenderingHints();
	}

	public void translate(int x, int y) {
		// The int form goes through Graphics, so it also works on a plain implementation.
		impl.translate(x, y);
	}

	public void translate(double tx, double ty) {
		g2().translate(tx, ty);
	}

	public void rotate(double theta) {
		g2().rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		g2().rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		g2().scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		g2().shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		g2().transform(tx);
	}

	public void setTransform(AffineTransform tx) {
		g2().setTransform(tx);
	}

	public AffineTransform getTransform() {
		return g2().getTransform();
	}

	public Paint getPaint() {
		return g2().getPaint();
	}

	public Composite getComposite() {
		return g2().getComposite();
	}

	public void setBackground(Color color) {
		g2().setBackground(color);
	}

	public Color getBackground() {
		return g2().getBackground();
	}

	public Stroke getStroke() {
		return g2().getStroke();
	}

	public void clip(Shape s) {
		g2().clip(s);
	}
}
