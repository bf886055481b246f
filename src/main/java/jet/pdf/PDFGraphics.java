/*
 * Turns java.awt.Graphics calls into PDF content-stream operators, appended to a StringBuffer that
 * holds the current page. Every coordinate goes through convertX/convertY, which add the translate
 * offset and flip y so it grows downward from the top of the paper. Ovals and arcs become cubic
 * Bezier segments, each fitted through four points sampled on the ellipse. Text is split into runs
 * of byte-range and wide characters, and each run gets its own font resource. flushPage turns the
 * buffer into a compressed stream on a page registered with the PdfExt object; dispose on the
 * print job's own graphics flushes the last page and writes the file.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjPagesNode;
import com.etymon.pj.object.PjRectangle;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontMetrics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.text.AttributedCharacterIterator;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntVector;
import jet.util.JpegEncoder;

public class PDFGraphics extends java.awt.Graphics
	implements java.awt.PrintGraphics,
	com.mirevo.awt.JGraphicsable,
	jet.pdf.PDFGraphicsable {

	/**
	 * Read again by every fill and stroke call, so a colour change only affects operators appended
	 * after it.
	 */
	Color color = Color.black;
	Font font;
	Rectangle clipBounds = new Rectangle();
	/**
	 * Operators for the page being built. Graphics made by create() share this same buffer, so
	 * their output interleaves in call order; flushPage swaps in a new buffer.
	 */
	StringBuffer content = new StringBuffer();
	PdfExt ext;
	Dimension paperSize;
	/**
	 * Offsets from translate() accumulate here and are added in convertX/convertY.
	 */
	double offsetX;
	double offsetY;
	/**
	 * Null until the first flushPage, which then uses page 1 already held by ext; later pages come
	 * from newPage().
	 */
	PjPage page;

	PDFPrintJob printJob;
	/**
	 * splitText only reports wide text when this is true, i.e. when EncodingTools.encodingType()
	 * is not -1.
	 */
	public static boolean bIsChinese=(EncodingTools.encodingType()!=-1);
	/**
	 * A value of -1 makes drawImageInternal register images without JPEG encoding.
	 */
	int jpegQuality;
	boolean resampleImages;
	boolean disposed = false;
	boolean useRegisteredImages;
	/**
	 * Number of q operators not yet matched by Q; restoreState and dispose only emit Q while it is
	 * positive.
	 */
	int saveDepth = 0;

	private void newPage()
	{
		page = new PjPage();
	}

	private void setCropBoxFromPaper()
	{
		PjRectangle rect = new PjRectangle();
		rect.setLowerLeftX(new PjNumber(0F));
		rect.setLowerLeftY(new PjNumber(0F));
		rect.setUpperRightX(new PjNumber(paperSize.width));
		rect.setUpperRightY(new PjNumber(paperSize.height));
		page.setCropBox(rect);
	}

	/**
	 * W makes the current path the clip and n ends the path without painting it.
	 */
	public final void endClip()
	{
		content.append("W\nn\n");
	}

	public Rectangle getClipBounds()
	{
		return clipBounds;
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		appendColorForStroking();
		content.append(convertX(x1)).append(" ").append(convertY(y1)).append(" m\n").
			append(convertX(x2)).append(" ").append(convertY(y2)).append(" l\nS\n");
	}

	/**
	 * Counts how many pixels in row y, starting at x, equal the pixel at x; the result is at least
	 * 1. Example: row [A, A, B] with x = 0 stops at i = 2 and returns 2; a run reaching the row
	 * end returns width - x.
	 */
	int runLength(int[] image, int y, int x, int width)
	{
		int base = y * width;
		int i, val;

		val = image[base + x];
		i = x + 1;
		while (i < width)
		{
			if (val != image[base + i])
				return (i - x);
			i++;
		}
		return (i - x);
	}

	public final void saveState()
	{
		saveDepth++;
		content.append("q\n");
	}

	/**
	 * Reads four values (two points); the v operator uses the current point as its first control
	 * point, so a path must already be open.
	 */
	public final void quadTo(double p[])
	{
		for (int i=0; i<4; i+=2)
			content.append(convertX(p[i])).append(" ").append(convertY(p[i+1])).append(" ");

		content.append(" v\n");
	}

	/**
	 * The first call reuses ext's page 1; each later call registers the page built by newPage and
	 * appends it. The crop box must be set after page is chosen. Each resource id from
	 * ext.getRes() is passed to setResources as a generation-zero reference.
	 */
	void flushPage() throws InvalidPdfObjectException
	{
		if (page == null)
			page = (PjPage) ext.getObject(ext.getPage(1));
		else {
			int pageRef = ext.registerObject(page);
			ext.appendPage(pageRef);
		}
		setCropBoxFromPaper();
		byte[] b = getResult().getBytes();
		PjStream s = new PjStream(b).flateCompress();
		int pageContRef = ext.registerObject(s);
		IntVector _res = ext.getRes();

		for (int i = 0; i < _res.size(); i++) {
			page.setResources(new PjReference(new PjNumber(_res.elementAt(i)), PjNumber.ZERO));
		}

		ext.addToPage(page, pageContRef);
		// A fresh buffer keeps the next page from repeating this page's operators.
		content = new StringBuffer();

		// start a new page object for the next page
		newPage();
	}

	/**
	 * Media box spans from (0, 0) to the paper size in PDF units.
	 */
	private void applyMediaBox(PjPagesNode node)
	{
		PjRectangle mediaBox = new PjRectangle();
		mediaBox.setLowerLeftX(new PjNumber(0f));
		mediaBox.setLowerLeftY(new PjNumber(0f));
		mediaBox.setUpperRightX(new PjNumber(paperSize.width));
		mediaBox.setUpperRightY(new PjNumber(paperSize.height));
		node.setMediaBox(mediaBox);
	}

	/**
	 * Sixty degrees, so six steps of this angle cover a full ellipse in fillOval.
	 */
	static private final double magic = Math.PI / 3;

	public void fillOval(int x, int y, int width, int height)
	{
		appendColorForFill();

		// 1 i sets the flatness tolerance used when curves are rendered.
		content.append("1 i\n");

		double p[][] = new double[4][2];
		double c[][] = new double[4][2];
		double psi = 0d;
		double angle = magic;
		boolean first = true;

		// Six 60° Bezier segments; only the first emits a moveto, each one then adds its three
		// remaining points and c.
		for( int i = 0; i < 6; i++) {
			c = arcControlPoints( c, x, y, width, height,

								  psi, angle);

			p = solveBezier(p, c);
			psi += angle;

			if (first) {
				content.append(convertX(p[0][0])).append(" ")
				  .append(convertY(p[0][1])).append(" m\n");
				first = false;
			}

			for (int j=1; j<4; j++) {
				content.append(convertX(p[j][0])).append(" ").
					append(convertY(p[j][1])).append(" ");
			}

			content.append(" c\n");
		}

		content.append("f\n");
	}

	/**
	 * Pixels come back as default-model ARGB, row-major with scan width `width`. If the grab is
	 * interrupted or aborted, entries never written stay 0, which fillPixels reads as fully
	 * transparent.
	 */
	int[] grabImagePixels(Image image, int x, int y, int width, int height)
	{
		int[] pixels = new int[width * height];
		PixelGrabber pixelGrabber = new PixelGrabber(image, x, y, width, height,
					pixels, 0, width);

		try {
			pixelGrabber.grabPixels();
		} catch (java.lang.InterruptedException e) {
			e.printStackTrace();
		}

		if ((pixelGrabber.getStatus() & ImageObserver.ABORT) != 0)
			System.err.println("image fetch aborted or errored");

		return pixels;
	}

	public String getResult()
	{
		return content.toString();
	}

	/**
	 * rg sets the fill colour from components scaled to 0..1; the alpha of color is not written.
	 */
	public final void appendColorForFill()
	{
		content.append("\n").
			append(normalize( color.getRed())).append(" ").
			append(normalize( color.getGreen())).append(" ").
			append(normalize( color.getBlue())).append(" ").
			append("rg\n");
	}

	/**
	 * Reads six values (three points) for one c operator starting at the current point.
	 */
	public final void cubicTo(double p[])
	{
		for (int i=0; i<6; i+=2)
			content.append(convertX(p[i])).append(" ").append(convertY(p[i+1])).append(" ");

		content.append(" c\n");
	}
	
	/**
	 * Splits str into runs for drawTextAt: v gets each run escaped for a PDF literal string, type
	 * gets TRUE for runs of characters up to 255 and FALSE for runs of wider characters. Example:
	 * "ab中" gives ["ab", "中"] and [true, false]. Returns true only if a character above 255 was
	 * seen and bIsChinese is set.
	 */
	private static boolean splitText(String str, Vector v, Vector type)
	{
        boolean hasChStr = false;
		boolean bEn = true;
       	char[] ch = new char[1];
			
		StringBuffer text = new StringBuffer();
		int len = str.length();

        for (int i=0; i<len; i++) 
		{
			char ch2 = str.charAt(i);

			switch (ch2) 
			{
			// Each control character, parenthesis or backslash closes any open wide run and is
			// added as its escaped form to a byte-range run.
			case '\n':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\n");
				break;

			case '\t':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\t");
				break;

			case '\r':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\r");
				break;

			case '\f':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\f");
				break;

			case '\b':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\b");
				break;

			case '(':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\(");
				break;

			case ')':
				text.append("\\)");
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				break;

			case '\\':
				if (!bEn) 
				{
					v.addElement(text.toString());
					type.addElement( new Boolean(false));
					text = new StringBuffer();
					bEn = true;
				}
				text.append("\\\\");
				break;

			default:
				// A character above 255 starts a new wide run if the current run is byte-range and
				// not empty; otherwise it joins the current one.
				if (((int) ch2) > 255) 
				{
					hasChStr = true;
					if (bEn)
					{
						if (text.length() > 0) 
						{
                        	v.addElement(text.toString());
                        	type.addElement( new Boolean(true));
                        	text = new StringBuffer(); 
						}
                        text.append(ch2);
                        bEn = false;
					}
					else
						text.append(ch2);

					ch[0] = ch2;
                    // Encodes with the platform default charset; when the second byte is a
                    // backslash, an extra backslash is added after the character.
                    byte[] buf = new String(ch).getBytes();
                    if (buf.length > 1 && buf[1] == '\\')
                      text.append('\\');
                }
				else if ( ((int) ch2) >= 20 && ((int) ch2) <= 127) 
				{
					if (!bEn) 
					{
						v.addElement(text.toString());
						type.addElement( new Boolean(false));
						text = new StringBuffer();
						bEn = true;
					}
					text.append(ch2);
                }
				else
                {
                	// Characters below 20 or between 128 and 255 become octal escapes in whatever
                	// run is open, without switching run type; for example char 200 becomes \310.
                	text.append('\\').append(Integer.toOctalString((int) ch2));
                }
			} // switch
		} // for
                                	
		// The last run keeps the type of the characters that filled it.
		if (text.length() != 0) 
		{
			v.addElement(text.toString());
			type.addElement( new Boolean(bEn));
		}		

		return hasChStr && bIsChinese;
	}

	public java.awt.PrintJob getPrintJob()
	{
		return printJob;
	}

	/**
	 * Magnitudes under 0.001 are written as ±0.000001, since String.valueOf would give exponent
	 * forms such as 1.0E-4 that PDF number syntax does not allow; zero itself becomes 0.000001.
	 */
	private static final String formatNumber(double d) {
		if (Math.abs(d) < 0.001) {
			if (d < 0)
				return "-0.000001";
			else
				return "0.000001";
		} else
			return String.valueOf(d);
	}

	public final void appendColorForStroking()
	{
		content.append("\n").
			append(normalize( color.getRed())).append(" ").
			append(normalize( color.getGreen())).append(" ").
			append(normalize( color.getBlue())).append(" ").
			append("RG\n");
	}

	/**
	 * The copy shares ext, printJob and the content buffer, so it draws onto the same page. Its
	 * clip starts at the origin, 20 units larger each way than this clip, and saveDepth starts at
	 * 0. page and useRegisteredImages are not copied.
	 */
	public Graphics create()
	{
		PDFGraphics g = new PDFGraphics();
		g.ext = this.ext;
		g.paperSize = this.paperSize;
		g.printJob = this.printJob;
		g.color = this.color;
		g.font = this.font;
		g.content = this.content;
		g.setClip(0, 0, clipBounds.width + 20, clipBounds.height + 20);
		g.offsetX = this.offsetX;
		g.offsetY = this.offsetY;
		g.resampleImages = this.resampleImages;
		g.jpegQuality = this.jpegQuality;

		return g;
	}

	public void translate(int x, int y)
	{
		translateBy(x, y);
	}

	/**
	 * Offsets add up, so translate(10, 0) twice shifts later drawing by 20.
	 */
	protected void translateBy(double offsetX, double offsetY)
	{
		this.offsetX += offsetX;
		this.offsetY += offsetY;
	}

	public final void newPath()
	{
	content.append(" n\n");
	}

	/**
	 * W without n: the next painting operator both paints the path and sets it as the clip.
	 */
	public final void endClipUN()
	{
		content.append("W\n");
	}	

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public final void closePath()
	{
		content.append(" h\n");
	}

	public FontMetrics getFontMetrics(Font whatFont)
	{
		if (whatFont instanceof JFont)
			return ((JFont) whatFont).getFontMetrics();
		else
			return Toolkit.getDefaultToolkit().getFontMetrics(whatFont);
	}

	public void clearRect(int x, int y, int width, int height)
	{
	}

	/**
	 * A graphics that is not the print job's own closes its open q levels once, guarded by
	 * disposed. The print job's graphics closes its levels, flushes the final page and writes the
	 * file; any exception is printed, not thrown.
	 */
	public void dispose()
	{
		if (printJob.graphics != this) {
			if (!disposed) {
				disposed = true;

				// close any pending graphics states
				while (saveDepth > 0) {
					content.append("Q\n");
					saveDepth--;
				}
			}
		} else { // == printJob.g
			try {
				// close any pending graphics states
				while (saveDepth > 0) {
					content.append("Q\n");
					saveDepth--;
				}

				flushPage();
				ext.writeToFile();
		    } catch (Exception e) {
		    	e.printStackTrace();
			}
		}
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
	}

	/**
	 * Four quarter arcs, measured counter-clockwise from three o'clock, joined by four straight
	 * edges. Each piece is a separate stroked path with its own colour operator.
	 */
	public void drawRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight)
    {
        drawArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        drawLine(x + arcWidth/2, y, x + width - arcWidth/2, y);

        drawArc(x, y, arcWidth, arcHeight, 90, 90);
        drawLine(x, y + arcHeight/2, x, y + height - arcHeight/2);

        drawArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        drawLine(x + arcWidth/2, y + height, x + width - arcWidth/2, y + height);

        drawArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        drawLine(x + width, y + height - arcHeight/2, x + width, y + arcHeight/2);
    }

	/**
	 * Cubic Bernstein weights at t = 0, 1/3, 2/3 and 1; row 1 is (8/27, 12/27, 6/27, 1/27) in
	 * float precision.
	 */
	private static final double[][] bezierBasis = {
		{1, 0, 0, 0},
		{0.29629629850387573, 0.4444444477558136, 0.2222222238779068, 0.03703703731298447},
		{0.03703703731298447, 0.2222222238779068, 0.4444444477558136, 0.29629629850387573},
		{0, 0, 0, 1}
	};

	/**
	 * Finds control points p for a cubic that passes through the four curve points in c at t = 0,
	 * 1/3, 2/3 and 1. The ends are copied, their share is removed from the two middle points, and
	 * the remaining 2x2 system is solved by Cramer's rule with det = (12/27)² - (6/27)² = 4/27.
	 * The array p is overwritten and returned.
	 */
	private static final double[][] solveBezier( double p[][], double c[][])
	{
		p[0][0] = c[0][0];
		p[0][1] = c[0][1];
		p[3][0] = c[3][0];
		p[3][1] = c[3][1];

		double x1 = c[1][0] - p[0][0] * bezierBasis[1][0] - p[3][0] * bezierBasis[1][3];
		double y1 = c[1][1] - p[0][1] * bezierBasis[1][0] - p[3][1] * bezierBasis[1][3];

		double x2 = c[2][0] - p[0][0] * bezierBasis[2][0] - p[3][0] * bezierBasis[2][3];
		double y2 = c[2][1] - p[0][1] * bezierBasis[2][0] - p[3][1] * bezierBasis[2][3];

		double det = bezierBasis[1][1] * bezierBasis[2][2] - bezierBasis[1][2] * bezierBasis[2][1];

		p[2][0] = ( bezierBasis[1][1] * x2 - bezierBasis[2][1] * x1) / det;
		p[2][1] = ( bezierBasis[1][1] * y2 - bezierBasis[2][1] * y1) / det;

		p[1][0] = ( bezierBasis[2][2] * x1 - bezierBasis[1][2] * x2) / det;
		p[1][1] = ( bezierBasis[2][2] * y1 - bezierBasis[1][2] * y2) / det;

		return p;
	}

	/**
	 * Maps a 0..255 channel to 0..1; for example 128 gives about 0.502.
	 */
	private double normalize(int i)
	{
		return (double) i / 255d;
	}

	/**
	 * With useRegisteredImages the image is drawn as ext's registered XObject. With resampleImages
	 * the source area is grabbed, and if looksChinese accepts it the pixels are painted as
	 * rectangles. Otherwise the image is JPEG-encoded in memory unless jpegQuality is -1, and an
	 * IOException falls back to the plain registered image.
	 */
	boolean drawImageInternal(Image img, int dx, int dy, int dw, int dh,
		int sx, int sy, int sw, int sh, ImageObserver observer)
	{
		if (useRegisteredImages)
			return drawXObject(ext.regImage(img), dx, dy, dw, dh);
		else if (resampleImages) {
			int[] image = grabImagePixels(img, sx, sy, sw, sh);
			if (looksChinese(image, sw, sh)) {
				// Scales down only. Example: source 200x100 and destination 100x50 grab a 100x50
				// region whose origin is scaled by the same 0.5 and 0.5.
				if (dw < sw || dh < sh) {
					Image resized = img.getScaledInstance(
						(int) ((double) img.getWidth(observer) * dw / sw),
						(int) ((double) img.getHeight(observer) * dh / sh),
						Image.SCALE_SMOOTH);
					image = grabImagePixels(resized, (int) ((double) sx * dw / sw),
						(int) ((double) sy * dh / sh), dw, dh);
					sw = dw;
					sh = dh;
				}
				// fillPixels paints one unit per pixel, so a destination larger than the source is
				// not scaled up.
				return fillPixels(image, dx, dy, sw, sh);
			}
		}

		if (jpegQuality == -1)
			return drawXObject(ext.regImage(img), dx, dy, dw, dh);

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			JpegEncoder enc = new JpegEncoder(img, jpegQuality, os);
			enc.Compress();
			byte[] data = os.toByteArray();
			os.close();
			return drawXObject(ext.regImage(img, data, 2), dx, dy, dw, dh);
		} catch (java.io.IOException ex) {
			// ignore
		}
		return drawXObject(ext.regImage(img), dx, dy, dw, dh);
	}

	/**
	 * Four filled quarter sectors plus five rectangles for the edge strips and the centre.
	 * Example: width 100 and arcWidth 20 give a top strip starting at x + 10 that is 80 wide and
	 * arcHeight/2 tall.
	 */
	public void fillRoundRect(int x, int y, int width, int height,
                              int arcWidth, int arcHeight)
    {
        fillArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        fillRect(x + arcWidth/2, y, width - arcWidth, arcHeight/2);

        fillArc(x, y, arcWidth, arcHeight, 90, 90);
        fillRect(x, y + arcHeight/2, arcWidth/2, height - arcHeight);

        fillArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        fillRect(x + arcWidth/2, y + height - arcHeight/2, width - arcWidth, arcHeight/2);

        fillArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        fillRect(x + width - arcWidth/2, y + arcHeight/2, arcWidth/2, height - arcHeight);

        fillRect(x + arcWidth/2, y + arcHeight/2, width - arcWidth, height - arcHeight);
    }

	public Dimension getPaperSize()
	{
		return paperSize;
	}

	public void setXORMode(Color color)
	{
	}

	/**
	 * The arc is cut into pieces of at most 45°, with the remainder as the last piece. Example:
	 * 100° gives 45°, 45° and 10°; exactly 90° gives two pieces. A zero or negative arcAngle gives
	 * a single piece spanning the whole angle. The path is stroked with S and is not closed.
	 */
	public void drawArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle)
	{
		appendColorForStroking();

		content.append("1 i\n");

		double p[][] = new double[4][2];
		double c[][] = new double[4][2];
		
		double psi = startAngle * Math.PI / 180;
		double angle = Math.PI / 4;
		double rad = arcAngle * Math.PI / 180;

		boolean first = true;
		boolean more = true;

		do {
			if( rad > angle)
				rad -= angle;
			else {
				angle = rad;
				more = false;
			}

			c = arcControlPoints( c, x, y, width, height,

								  psi, angle);

			p = solveBezier(p, c);

			psi += angle;

			if( first) {
				content.append(convertX(p[0][0])).append(" ")
				  .append(convertY(p[0][1]))
				  .append(" m\n");

				first = false;

			}

			for( int i = 1; i < 4; i++) {

				content.append(convertX(p[i][0])).append(" ")
				  .append(convertY(p[i][1])).append(" ");
			}

			content.append(" c\n");

		} while( more);

		content.append("S\n");
	}

	public void drawString(String str, int x, int y)
	{
		drawTextAt(str, x, y);
	}

	/**
	 * Emits one text object: escaped runs from splitText, fonts chosen per run type, and position
	 * (x - 1, y - 1) set with Td. Runs in a non-Asia font follow each other inside one BT/ET
	 * block. For an Asia JFont, each run gets its own BT/ET at an x advanced by
	 * JFontMetrics.stringWidth, with Tc spacing equal to the average width for wide runs and 0 for
	 * byte-range runs.
	 */
	protected void drawTextAt(String str, double x, double y)
	{
		try	{
			int num;
			String latinFontname = null, chinaFontname = null; 
			Vector vType = new Vector();
			Vector vStr = new Vector();
			StringBuffer charStr = new StringBuffer();
			boolean isUserFont = false;
			boolean isAsiaFont = false;
			boolean hasChStr = false;
			float width = 0;
			JFontMetrics jfm = null;
		
			// change internal chars(unicode, \n, \t and so on) to proper string 

			hasChStr = PDFGraphics.splitText(str, vStr, vType); 
				
			num = vStr.size();
		
			// An empty string produces no operators.
			if (num == 0)
				return;

			// A JFont uses one user font resource for both run types; other fonts use ext.getFont
			// for byte-range runs and ext.getChFont for wide runs when splitText reported wide
			// text.
			if (font instanceof JFont) 
			{
				isUserFont = true;
				jfm = (JFontMetrics) ((JFont) font).getFontMetrics();
				width = jfm.getAvgWidth();
			
				latinFontname = chinaFontname = ext.getUserFont((JFont) font);	
				isAsiaFont = ((JFont) font).isAsiaFont();	
			}
			else if (num > 1) {
				latinFontname = chinaFontname = ext.getFont(font);
				if (hasChStr)
					chinaFontname = ext.getChFont(font);
			}
			else if (hasChStr)
				chinaFontname = ext.getChFont(font);
			else 
				latinFontname = chinaFontname = ext.getFont(font);
		
			this.appendColorForFill();

			double pos = x;
			boolean bEn = ((Boolean) vType.firstElement()).booleanValue();	
			String enFont = (String) vStr.firstElement();
		
			content.append("BT\n");
			if (bEn)
				content.append("/").append(latinFontname);
			else
				content.append("/").append(chinaFontname);	

			content.append(" ").append(font.getSize()).append(" ").append("Tf\n");

			content.append(convertX(x - 1)).append(" ").
				append(convertY(y - 1)).append(" ").append("Td\n");

			if (isUserFont && isAsiaFont)
            {
				float charSpace = width;
				// Latin - do not use user defined Chinese pdf font except width info
				if (bEn) 
					charSpace = 0;
	
				// set text character spacing
				content.append(" ").append(charSpace).append(" Tc ");

				pos += jfm.stringWidth(enFont);
            }

			content.append("(").append(enFont).append(") Tj\n");

			if (isUserFont && isAsiaFont)
				content.append("ET\n");

			for (int i=1; i<num; i++) {

				bEn = ((Boolean) vType.elementAt(i)).booleanValue();	

				enFont = (String) vStr.elementAt(i);

				if (isUserFont && isAsiaFont) {
					content.append("BT\n");
					content.append(convertX(pos - 1)).append(" ").
						append(convertY(y - 1)).append(" ").append("Td\n");
				
					pos += jfm.stringWidth(enFont);
				}
			
				// select the Latin or Chinese font for this run
				if (bEn)
					content.append("/").append(latinFontname);
				else
					content.append("/").append(chinaFontname);	

				// set font size	
				content.append(" ").append(font.getSize()).append(" ").append("Tf\n");

				if (isUserFont && isAsiaFont) {
					float charSpace = width;
					// Latin - do not use user defined Chinese pdf font except width info
					if (bEn)
						charSpace = 0;
	
					// set text character spacing
					content.append(" ").append(charSpace).append(" Tc ");
				}

				content.append("(").append(enFont).append(") Tj\n");
	
				if (isUserFont && isAsiaFont)
            	        	content.append("ET\n");
			}

			// Closes the single block opened above for fonts that did not get a block per run.
			if (!isUserFont || !isAsiaFont)
				content.append("ET\n");

		} catch (Exception e)	{
			e.printStackTrace();
		}
	}

	/**
	 * Flips to PDF's bottom-up axis. Example: paper height 842, offsetY 10 and y 100 give 732.0.
	 */
	public final String convertY(double y)
	{
		return formatNumber(paperSize.height - offsetY - y);
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
	}

	/**
	 * The media box is set on the root pages node, not on each page; the constructor calls this
	 * once.
	 */
	private void applyRootMediaBox() throws InvalidPdfObjectException
	{
		PjPages root = (PjPages) ext.getObject(ext.getRootPages());

		applyMediaBox(root);
	}

	public final void lineTo(double x, double y)
	{
		content.append(convertX(x)).append(" ").append(convertY(y)).append(" l\n");
	}

	/**
	 * Judges an image by alpha alone. foundCols counts alpha-0 pixels across all rows scanned so
	 * far and is never reset. The method returns true when that total equals width exactly at an
	 * interior row, or once four rows have ended with it within 5 of width. Example: width 10 with
	 * 6 clear pixels in row 0 and 4 in row 1 reaches 10 at row 1 and returns true. A fully opaque
	 * image returns false.
	 */
	boolean looksChinese(int[] pixels, int width, int height)
	{
		boolean result = false;
		int transparentRows = 0;
		// transparent pixels counted over all rows scanned so far
		int col, row, foundCols = 0;

		for (row = 0; row < height; row++) 
		{
			for (col = 0; col < width; col++) 
			{
				if ((pixels[row * width + col] & 0xff000000) == 0)
				{
					foundCols++;
				}
			}

			if (foundCols == width && col != 0 && row != 0 && col != width - 1 && row != height - 1)
			{
				return true;
			}
			else if (transparentRows == 4) 
			{
				return true;
			}
			else if ((width - foundCols) <= 5) 
			{
				transparentRows++;
			}
	    }

		return result;
    }

	/**
	 * Extra calls beyond the saved depth add nothing, so Q never outnumbers q.
	 */
	public final void restoreState()
	{
		if (saveDepth > 0) {
			content.append("Q\n");
			saveDepth--;
		}
	}

	public final void strokePath()
	{
		content.append(" S\n");
	}

	/**
	 * s closes the path, so the last point is joined back to the first.
	 */
	public void drawPolygon(int[] xPoints, int[] yPoints, int pointCount)
	{
		appendColorForStroking();

		content.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" m\n");

		for (int i=1; i<pointCount; i++)
			content.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" l\n");

		content.append("s\n");
	}

	/**
	 * The destination runs from (x, y) to the clip's width and height, ignoring the clip origin.
	 * Example: clip 600x800 and x = 100 give a width of 500. The whole image is the source.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		return drawImageInternal(img, x, y, clipBounds.width - x,
			clipBounds.height - y, 0, 0, img.getWidth(observer),
			img.getHeight(observer), observer);
	}

	/**
	 * Each row is scanned for runs of the same ARGB value with non-zero alpha, and each run
	 * becomes a one-unit-high rectangle. Example: [red, red, clear, blue] gives a 2-wide red
	 * rectangle at x = 0 and a 1-wide blue one at x = 3. color is restored afterwards, and the
	 * result is always true.
	 */
	private boolean fillPixels(int[] image, int left, int top, int width, int height)
	{
		boolean status = true;
		int x, y, run_len, row;
		Color saveColour = color;

		row = 0;

		for (y = 0; y < height; y++) {
			for (x = 0; x < width; x++) {
				if ((image[row + x] & 0xff000000) != 0) {
					run_len = runLength(image, y, x, width);
					// Color(int) ignores the alpha bits, so partly transparent pixels are painted
					// opaque.
					color = new Color(image[row + x]);
					fillRect(left + x, top + y, run_len, 1);

					// The loop's own x++ then moves past the run.
					x += run_len - 1;
				}
			}

			row += width;
		}

		color = saveColour;

		return status;
	}

	/**
	 * cm scales the image's unit square to width by height and moves it to the lower-left corner,
	 * which is why y + height - 1 is converted. Example: y 10, height 50 and paper height 842 give
	 * 783. q and Q keep the matrix change local. A null id draws nothing and returns false.
	 */
	private boolean drawXObject(String xObjectID, int x, int y, int width, int height)
	{
		if (xObjectID != null) {
			content.append("q\n").
				append(width).append(" 0 0 ").
				append(height).append(" ").
				append(convertX(x)).append(" ").append(convertY(y + height - 1)).append(" cm\n").
				append("/").append(xObjectID).append(" Do\n").
				append("Q\n");

			return true;
		}

		return false;
	}

	/**
	 * Only records the bounds; no clip operators are written. clipRect is the method that clips
	 * the output.
	 */
	public void setClip(int x, int y, int width, int height)
	{
		clipBounds.x = x;
		clipBounds.y = y;
		clipBounds.width = width;
		clipBounds.height = height;
	}

	public Shape getClip()
	{
		return clipBounds;
	}

	/**
	 * A non-rectangular shape is reduced to its bounding box.
	 */
	public void setClip(Shape clip)
	{
		Rectangle r = clip.getBounds();
		setClip(r.x, r.y, r.width, r.height);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height,
         ImageObserver observer)
	{
		return drawImageInternal(img, x, y, width, height, 0, 0,
			img.getWidth(observer), img.getHeight(observer), observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor,
         ImageObserver observer)
	{
		return drawImage(img, x, y, clipBounds.width - x,
			clipBounds.height - y, bgcolor, observer);
	}

	/**
	 * The background is filled with bgcolor through fillRect before the image, and the current
	 * colour is then put back.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height,
         Color bgcolor, ImageObserver observer)
	{
		Color c = color;

		color = bgcolor;
		fillRect(x, y, width, height);
		color = c;
		
		return drawImageInternal(img, x, y, width, height, 0, 0, img.getWidth(observer),
			img.getHeight(observer), observer);
	}

	/**
	 * Corner coordinates are inclusive, so dx1 = 0 and dx2 = 99 give a width of 100.
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
             int sx1, int sy1, int sx2, int sy2,
             ImageObserver observer)
	{
		return drawImageInternal(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1,
			sx1, sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
             int sx1, int sy1, int sx2, int sy2, Color bgcolor,
             ImageObserver observer)
	{
		Color c = color;

		color = bgcolor;
		fillRect(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1);
		color = c;

		return drawImageInternal(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1,
			sx1, sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
	}

	public final String convertX(double x)
	{
		return formatNumber(offsetX + x);
	}

	/**
	 * Values are written as given, without the translate offset or the y flip that
	 * convertX/convertY apply.
	 */
	public final void CTM(double a, double b, double _c, double d, double e, double f)
	{
		content
			.append(formatNumber(a)).append(" ")
			.append(formatNumber(b)).append(" ")
			.append(formatNumber(_c)).append(" ")
			.append(formatNumber(d)).append(" ")
			.append(formatNumber(e)).append(" ")
			.append(formatNumber(f))
			.append(" ").append(" cm\n");
	}

	/**
	 * k runs from 1 to pointCount and k % pointCount wraps the last index to 0, so the outline
	 * ends back at the first point. Example: 3 points visit 1, 2 and 0. f fills by the nonzero
	 * winding rule.
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int pointCount)
	{
		appendColorForFill();

		content.append(convertX(xPoints[0])).append(" ").
			append(convertY(yPoints[0])).append(" m\n");

		for (int i=0, k=1; k<=pointCount; i=k++) {
			int c = k % pointCount;

			content.append(convertX(xPoints[c])).append(" ").
				append(convertY(yPoints[c])).append(" l\n");
		}

		content.append("f\n");
	}

	/**
	 * Narrows clipBounds to the intersection and pushes a q counted in saveDepth, so the clip
	 * lasts until restoreState or dispose emits Q. The clip path is the rectangle grown by one
	 * unit on every side.
	 */
	public void clipRect(int x, int y, int width, int height)
	{
		Rectangle clipRect = clipBounds.intersection(new Rectangle(x, y, width, height));
		clipBounds.x = clipRect.x;
		clipBounds.y = clipRect.y;
		clipBounds.width = clipRect.width;
		clipBounds.height = clipRect.height;
		saveDepth++;
		
		// save the graphics state and clip to the rectangle grown by one unit on each side
		content.append("q\n").
		  append(convertX(clipBounds.x - 1)).append(" ").
			append(convertY(clipBounds.y - 1)).append(" m\n").append(
		  convertX(clipBounds.x+clipBounds.width + 1)).append(" ").
			append(convertY(clipBounds.y - 1)).append(" l\n").append(
		  convertX(clipBounds.x+clipBounds.width + 1)).append(" ").
			append(convertY(clipBounds.y+clipBounds.height + 1)).append(" l\n").append(
		  convertX(clipBounds.x - 1)).append(" ").
		  append(convertY(clipBounds.y+clipBounds.height + 1)).append(" l\n").
			append("W\nn\n");
	}

	/**
	 * re needs the lower-left corner, so y + height is converted. Example: y 10, height 20 and
	 * paper height 842 give 812, with the height then measured upward.
	 */
	public void fillRect(int x, int y, int width, int height)
	{
		appendColorForFill();
		content.append(convertX(x)).append(" ").append(convertY(y + height)).append(" ").
			append(width).append(" ").append(height).append(" re\nf\n");
	}

	public final void rect(int x, int y, int width, int height)
	{
	content.append(convertX(x)).append(" ").
		append(convertY(y + height)).append(" ").
			append(width).append(" ").append(height).append(" re\n");		
	}

	/**
	 * Eight 45° Bezier segments make the full ellipse, and s closes and strokes it.
	 */
	public void drawOval(int x, int y, int width, int height)
	{
		appendColorForStroking();

		content.append("1 i\n");

		double p[][] = new double[4][2];
		double c[][] = new double[4][2];
		
		double psi = 0d;
		double angle = Math.PI / 4;	
		boolean first = true;

		for( int i = 0; i < 8; i++) {
			c = arcControlPoints( c, x, y, width, height,

								  psi, angle);

			p = solveBezier(p, c);

			psi += angle;

			if( first) {
				content.append(convertX(p[0][0])).append(" ")
				  .append(convertY(p[0][1]))
				  .append(" m\n");
				first = false;
			}

			for( int j = 1; j < 4; j++) {
				content.append(convertX(p[j][0])).append(" ")
				  .append(convertY(p[j][1])).append(" ");
			}

			content.append(" c\n");
		}

		content.append("s\n");
	}

	/**
	 * Used by create(), which fills in ext, paperSize and the other fields before any drawing.
	 */
	protected PDFGraphics()
	{
	}

	/**
	 * The print job is built with this graphics as its own, so only this instance's dispose writes
	 * the file. The media box is then applied to the root pages node.
	 */
	public PDFGraphics(PdfExt ext, Dimension paperSize, int jpegQuality,
        boolean resampleImages) throws InvalidPdfObjectException
	{
		this.ext = ext;
		this.paperSize = paperSize;
		this.jpegQuality = jpegQuality;
		this.resampleImages = resampleImages;
		printJob = new PDFPrintJob(this);
		applyRootMediaBox();
   	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color c)
	{
		color = c;
	}

	public void setPaintMode()
	{
	}

	/**
	 * Fills c with four points on the ellipse at angles psi, psi + angle/3, psi + 2·angle/3 and
	 * psi + angle. The centre is (tx, ty), the horizontal semi-axis is b and the vertical one is
	 * a. Example: bounds (0, 0, 100, 50) with psi = 0 give c[0] = (100, 25).
	 */
	private static final double[][] arcControlPoints(double[][] c, int x, int y,
		int width, int height, double psi, double angle)
	{
		double a = height / 2f, b = width / 2f;
		double tx = x + width / 2f, ty = y + height / 2f;

		c[0][0] = tx + b * Math.cos( psi);

		// adjust backwards, since y is measured downwards

		c[0][1] = ty - a * Math.sin( psi);

		// point at one third of the arc

		c[1][0] = tx + b * Math.cos( angle / 3d + psi);

		// adjust backwards, since y is measured downwards

		c[1][1] = ty - a * Math.sin( angle / 3d + psi);

		// point at two thirds of the arc

		c[2][0] = tx + b * Math.cos( angle / 3d * 2d + psi);

		// adjust backwards, since y is measured downwards

		c[2][1] = ty - a * Math.sin( angle / 3d * 2d + psi);

		// end point of the arc

		c[3][0] = tx + b * Math.cos( angle + psi);

		// adjust backwards, since y is measured downwards

		c[3][1] = ty - a * Math.sin( angle + psi);

		return c;
	}

	/**
	 * Starts at the ellipse centre, draws a line to the arc start, then the curve pieces; f closes
	 * the path back to the centre, giving a pie sector. Pieces are split at 45° as in drawArc.
	 */
	public void fillArc(int x, int y, int width, int height,
                        int startAngle, int arcAngle)
	{
		appendColorForFill();

		content.append("1 i\n");

		double p[][] = new double[4][2];
		double c[][] = new double[4][2];
		
		double psi = startAngle * Math.PI / 180;
		double angle = Math.PI / 4;
		double rad = arcAngle * Math.PI / 180;

		boolean first = true;
		boolean more = true;

		do {
			if( rad > angle)
				rad -= angle;
			else {
				angle = rad;
				more = false;
			}

			c = arcControlPoints( c, x, y, width, height,

								  psi, angle);

			p = solveBezier(p, c);

			psi += angle;

			if( first) {
				content.append(convertX(x + width / 2f)).append(" ").
					append(convertY(y + height / 2f)).append(" ").
					append("m\n");

				content.append(convertX(p[0][0])).append(" ")
				  .append(convertY(p[0][1]))
				  .append(" l\n");

				first = false;

			}

			for( int i = 1; i < 4; i++) {

				content.append(convertX(p[i][0])).append(" ")
				  .append(convertY(p[i][1])).append(" ");
			}

			content.append(" c\n");

		} while( more);

		content.append("f\n");
	}

	/**
	 * Graphics.finalize would call dispose; this empty override means garbage collection never
	 * flushes a page or writes the file.
	 */
	public void finalize()
	{
	}

	public final void moveTo(double x, double y)
	{
	content.append(convertX(x)).append(" ").append(convertY(y)).append(" m\n");
	}

	/**
	 * S strokes without closing, unlike drawPolygon.
	 */
	public void drawPolyline(int[] xPoints, int[] yPoints, int pointCount)
	{
		appendColorForStroking();

		content.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" m\n");

		for (int i=1; i<pointCount; i++)
			content.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" l\n");

		content.append("S\n");
	}

	public final void closeStrokePath()
	{
		content.append(" s\n");
	}

	public final void fillPath()
	{
		content.append(" f\n");
	}

	/**
	 * f* fills by the even-odd rule, whereas fillPath's f uses nonzero winding.
	 */
	public final void eofillPath()
	{
		content.append(" f*\n");
	}

	public void endFile() throws java.io.IOException
	{
		ext.endFile();
	}
}
