/*
 * Represents a picture element of a report result. It reads and writes two int properties after
 * its parent's, and paints either a template image or an image decoded from a binary database
 * cell. In the binary path, paint first draws the border and optional shadow, then decodes the
 * bytes as a toolkit image or a BMP. It waits for loading and draws the image inside the area the
 * borders and shadow leave free. The stored paragraph format number links the picture to a format
 * of its parent when that parent is a DSTextObj.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBinary;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.VersionControlable;

public class DSPicture extends JRVisiableResult {
	/**
	 * Serialized first by this class; getStretchHeight and setStretchHeight read and write it.
	 */
	private int DEFAULT_SHADOW_WIDTH = 0;

	int scalingMode;

	/**
	 * Read and set through the max scaling ratio accessors; -1 after construction.
	 */
	float addImage;

	/**
	 * Paragraph format number in the parent text object; the constructor's -1 makes
	 * getTextObjParaFmts return null.
	 */
	private int convertPixelToUnit;

	protected void readProperties(DataInput input, DSDataStreamable stream)
			throws IOException {
		super.readProperties(input, stream);
		DEFAULT_SHADOW_WIDTH = input.readInt();
		// Version 0 is handled like the newest layout; input without version control supplies only
		// the first int here.
		if (input instanceof VersionControlable) {
			int version = ((VersionControlable) input).getVersion();
			// Streams older than version 5 stored this value in pixels, so it is converted to
			// units.
			if (version < 5 && version != 0)
				DEFAULT_SHADOW_WIDTH = Unit.convertPixelToUnit(DEFAULT_SHADOW_WIDTH);
			// Older streams lack the format number, so the field keeps its current value, -1 on a
			// freshly constructed picture.
			if (version >= 131098 || version == 0)
				convertPixelToUnit = input.readInt();
		}
	}

	protected void writeProperties(DataOutput dataoutputstream)
			throws IOException {
		super.writeProperties(dataoutputstream);
		// Both ints are always written, in the order readProperties reads them, which is why
		// propLength adds eight bytes.
		dataoutputstream.writeInt(DEFAULT_SHADOW_WIDTH);
		dataoutputstream.writeInt(convertPixelToUnit);
	}

	public HashVector getTextObjParaFmts() {
		Containable cn = getParent();
		// A negative number, or a parent that is not a DSTextObj, gives null.
		if (convertPixelToUnit >= 0 && cn != null && cn instanceof DSTextObj) {
			return ((DSTextObj) cn).getParaFormat(convertPixelToUnit);
		} else
			return null;
	}

	public void setMaxScalingRatio(float ratio) {
		addImage = ratio;
	}

	public float getMaxScalingRatio() {
		return addImage;
	}

	protected int propLength() {
		int length = super.propLength();
		length += 4;
		length += 4;
		return length;
	}

	public void paint(Graphics g) {
		Image image = null;
		// Template pictures are stretched over the full bounds, with no border drawn.
		if (getObjectType() == DSTemplatible.PICTURE) {
			Image img = getTemplate().getImg(this);
			if (img != null) {
				g.drawImage(img, 0, 0, getBounds().width, getBounds().height, null);
			}
		} else {
			Color borderColor = getTemplate().getBorderColor(this);
			int borderWidth = getTemplate().getBorderWidth(this);
			Color bg = getTemplate().getBackground(this);
			int topLine = getTemplate().getTopLine(this);
			int bottomLine = getTemplate().getBottomLine(this);
			int leftLine = getTemplate().getLeftLine(this);
			int rightLine = getTemplate().getRightLine(this);
			boolean shadow = getTemplate().getShadow(this);
			Color shadowColor = getTemplate().getShadowColor(this);
			String colName = getTemplate().getColumnName(this);
			int res = getResolution();
			int lineWidthInPixels = Unit.convertUnitToPixel(borderWidth, res);
			// The shadow offset comes from the painter constant, not from the DEFAULT_SHADOW_WIDTH
			// field of this class.
			int DEFAULT_SHADOW_WIDTH_Inpixels = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, res);
			Rectangle bounds = getBounds();
			Painter.drawBorder(g, new Dimension(bounds.width, bounds.height), bg, borderColor, lineWidthInPixels,
					topLine, bottomLine, leftLine, rightLine, shadow, shadowColor, DEFAULT_SHADOW_WIDTH_Inpixels);
			// The cell named by the template's column must hold a DbBinary, otherwise the cast
			// throws.
			DbBinary binData = (DbBinary) getRecord().getCell(colName);
			if (!binData.isNull()) {
				byte imgBytes[] = binData.get();
				// MediaType 0 uses the toolkit decoder and 1 the BMP reader; any other value
				// leaves image null, so only the border is drawn.
				int type = ((Integer) getPropertyByName("MediaType").getObject()).intValue();
				if (imgBytes != null && imgBytes.length > 0) {
					// media type 2: detect the picture format from the data
					if (type == 2) {
						type = PictureFileFormatDetector.getPictureFileType(imgBytes);
					}
					MediaTracker mediaTracker = new MediaTracker(new Container());
					if (type == 0) {
						image = Toolkit.getDefaultToolkit().createImage(imgBytes);
					} else if (type == 1) {
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(
								imgBytes)));
						if (reader != null) {
							image = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
						}
					}
					// Waiting on the tracker makes drawImage below draw a fully loaded image; an
					// interrupt just ends the wait.
					if (image != null) {
						mediaTracker.addImage(image, 0);
						try {
							mediaTracker.waitForID(0);
						} catch (InterruptedException e) {
						}
						// The negative y moves the image up by the start position in pixels, so a
						// nonzero start shows a lower part of it.
						int startY = Unit.convertUnitToPixel(getStartYPos(), res);
						Rectangle paintRect = new Rectangle(0, -startY, bounds.width, bounds.height);
						// line style 5 takes three line widths, any other style one
						if (leftLine != 0) {
							// Example: with 2-pixel lines, leftLine 5 and width 100 give x 6 and
							// width 94; a right line of style 1 makes the width 92, and a 4-pixel
							// shadow then makes it 88.
							int borderX = (leftLine != 5) ? 1 : 3;
							borderX *= lineWidthInPixels;
							paintRect.x += borderX;
							paintRect.width -= borderX;
						}
						if (topLine != 0) {
							int borderX = (topLine != 5) ? 1 : 3;
							borderX *= lineWidthInPixels;
							paintRect.y += borderX;
							paintRect.height -= borderX;
						}
						if (rightLine != 0) {
							paintRect.width -= ((rightLine != 5) ? 1 : 3)
									* lineWidthInPixels;
						}
						if (bottomLine != 0) {
							paintRect.height -= ((bottomLine != 5) ? 1
									: 3) * lineWidthInPixels;
						}
						// The shadow takes space only on the right and bottom, so x and y stay as
						// the borders left them.
						paintRect.width -= shadow ? DEFAULT_SHADOW_WIDTH_Inpixels : 0;
						paintRect.height -= shadow ? DEFAULT_SHADOW_WIDTH_Inpixels : 0;
						g.drawImage(image, paintRect.x, paintRect.y, paintRect.width, paintRect.height, null);
					}
				}
			}
		}
	}

	public int getTextObjParaFmtNO() {
		return convertPixelToUnit;
	}

	public void setTextObjParaFmtNO(int textObjParaFmtNO) {
		convertPixelToUnit = textObjParaFmtNO;
	}

	public void setScalingMode(int DEFAULT_SHADOW_WIDTH) {
		scalingMode = DEFAULT_SHADOW_WIDTH;
	}

	public int getScalingMode() {
		return scalingMode;
	}

	public void setStretchHeight(int mode) {
		DEFAULT_SHADOW_WIDTH = mode;
	}

	public int getStretchHeight() {
		return DEFAULT_SHADOW_WIDTH;
	}

	/**
	 * Copies the parent's state and this class's two serialized fields into the given object, and
	 * returns it.
	 */
	public DSPicture dup(DSPicture pic) {
		super.dup(pic);
		pic.DEFAULT_SHADOW_WIDTH = DEFAULT_SHADOW_WIDTH;
		pic.convertPixelToUnit = convertPixelToUnit;
		return pic;
	}

	public Object clone() {
		DSPicture pic = new DSPicture();
		return dup(pic);
	}

	public DSPicture() {
		DEFAULT_SHADOW_WIDTH = 0;
		scalingMode = 0;
		addImage = -1F;
		convertPixelToUnit = -1;
	}
}
