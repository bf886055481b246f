package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

/**
 * The result's base class which supports the objects can be printing out or
 * writing on screen .It defines the viewed object's output width and height
 * which can be overwritten in result file instead of template.In addition,it
 * defines an anchor.
 * 
 */
public class JRVisiableResult extends JRObjectResult {

	/**
	 * The position and size of this viewed object. If they do not equal -1,
	 * the values are saved in result file, otherwise the values are got from
	 * template.
	 */
	int x = -1, y = -1, innerWidth = -1, innerHeight = -1;

	/** The initial position at which the object will be laid. */
	int startYPos = 0,startXPos=0;

	/**
	 * A null anchor is written as a 0 byte. Otherwise a 1 byte is written, followed by the UTF
	 * string.
	 */
	protected String anchor = null;

	/**
	 * Not copied by dup.
	 */
	boolean needAd = true;

	/**
	 * Built on the first call from the stored values, -1 included, and not rebuilt afterwards.
	 */
	private transient Rectangle innerBounds;

	/**
	 * Stays 0 for streams that are not version-aware, which is read as the current format.
	 */
	private int version;

	/**
	 * The read order must match writeProperties: startYPos, then x, y, width and height as flagged
	 * by bits 1, 2, 4 and 8, then the anchor.
	 */
	protected void readProperties(DataInput dis, DSDataStreamable con)
			throws IOException {
		super.readProperties(dis, con);

		if ((dis instanceof VersionControlable)) {
			version = ((VersionControlable) dis).getVersion();
		}
		startYPos = dis.readInt();

		// older versions (0 means undefined) store values in another unit
		if ((version < 131087)
				&& (version != 0)) {
			// Older values are rescaled by 5760/65535. For example, 1000 becomes round(87.89) =
			// 88, and 65535 becomes 5760.
			startYPos = (int) Math.round(startYPos * 5760.0
					/ 65535.0);
		}

		// Starts reading the array of data of model changes
		if ((flag & 1) != 0) {
			x = dis.readInt();
			if ((version < 131087)
					&& (version != 0)) {
				x = (int) Math.round(x * 5760.0
						/ 65535.0);
			}
		}

		if ((flag & 2) != 0) {
			y = dis.readInt();
			if ((version < 131087)
					&& (version != 0)) {
				y = (int) Math.round(y * 5760.0
						/ 65535.0);
			}
		}

		if ((flag & 4) != 0) {
			innerWidth = dis.readInt();
			if ((version < 131087)
					&& (version != 0)) {
				innerWidth = (int) Math.round(innerWidth * 5760.0
						/ 65535.0);
			}
		}

		if ((flag & 8) != 0) {
			innerHeight = dis.readInt();
			if ((version < 131087)
					&& (version != 0)) {
				innerHeight = (int) Math.round(innerHeight * 5760.0
						/ 65535.0);
			}
		}

		// older versions have no anchor
		if ((version < 131092)
				&& (version != 0)) {
			return;
		}

		// Only a byte of 1 means an anchor string follows.
		int i = dis.readByte();
		if (i == 1) {
			anchor = dis.readUTF();
		}
	}

	/**
	 * get the height saved in the results file, -1 if the height defined in
	 * the template applies.
	 * 
	 * @return int
	 */
	public final int getInnerHeight() {
		return innerHeight;
	}

	/**
	 * modify the x position of the rectangle area of this object.
	 * 
	 * @param x
	 *            the top-rect's x position.
	 */
	public final void setX(int x) {
		this.x = x;
	}

	/**
	 * get the x position of the rectangle area.
	 * <P>
	 * if the x saved in results file equals -1, the x defined in the template
	 * is returned.
	 * 
	 * @return int
	 */
	public final int getX() {
		if (x == -1) {
			return template.getX(this);
		}
		return x;
	}

	/**
	 * write() calls beforeWrite first, so each override is written exactly when its flag bit is
	 * set. Values are always written in the current unit, and startXPos is not stored.
	 */
	protected void writeProperties(DataOutput os) throws IOException {
		super.writeProperties(os);

		os.writeInt(startYPos);
		if (x != -1) {
			os.writeInt(x);
		}
		if (y != -1) {
			os.writeInt(y);
		}
		if (innerWidth != -1) {
			os.writeInt(innerWidth);
		}
		if (innerHeight != -1) {
			os.writeInt(innerHeight);
		}
		// anchor
		os.writeByte(anchor == null ? 0 : 1);
		if (anchor != null) {
			os.writeUTF(anchor);
		}
	}

	public final Rectangle getInnerBounds() {
		if (innerBounds == null) {
			innerBounds = new Rectangle(x, y, innerWidth, innerHeight);
		}

		return innerBounds;
	}

	/**
	 * get the width saved in the results file, -1 if the width defined in the
	 * template applies.
	 * 
	 * @return int
	 */
	public final int getInnerWidth() {
		return innerWidth;
	}

	/**
	 * 4 bytes for startYPos, 4 for each override, and for the anchor 1 byte plus the 2-byte length
	 * plus the UTF bytes. For example, anchor "top" adds 1+2+3 = 6.
	 */
	protected int propLength() {
		int ret = super.propLength();
		ret += 4;
		if (x != -1) {
			ret += 4;
		}
		if (y != -1) {
			ret += 4;
		}
		if (innerWidth != -1) {
			ret += 4;
		}
		if (innerHeight != -1) {
			ret += 4;
		}
		ret += anchor == null ? 1 : UTFLength(anchor) + 2 + 1;
		return ret;
	}

	/**
	 * Paint the object. The sub classes must implement this method.
	 */
	public void paint(Graphics g) { // paint it
	}

	public final int getInnerY() {
		return y;
	}

	protected void beforeWrite() {
		// Keeps only bit 16 and rebuilds bits 1 to 8 from the current overrides. For example, with
		// x and height set the flag becomes (old & 16) | 9.
		flag &= 16;

		flag |= (x != -1 ? 1 : 0) | (y != -1 ? 2 : 0)
				| (innerWidth != -1 ? 4 : 0) | (innerHeight != -1 ? 8 : 0);
	}

	/**
	 * set the needAd property
	 */
	public void setAd(boolean b) {
		needAd = b;
	}

	public boolean isNeedAd() {
		return needAd;
	}

	/**
	 * set the x position for the object to be laid.
	 */
	public final void setStartXPos(int startx) {
		startXPos=startx;
	}
	
	public final int getStartXPos() {
		return startXPos;
	}

	/**
	 * set an anchor,the anchor is used to reference.
	 */
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getAnchor() {
		return anchor;
	}
	
	/**
	 * set the y position for the object to be laid.
	 */
	public final void setStartYPos(int starty) {
		startYPos = starty;
	}

	/**
	 * get the y position for the object to be laid.
	 * 
	 * @return int
	 */
	public final int getStartYPos() {
		return startYPos;
	}

	/**
	 * set the y of the rectangle area of the object.
	 * 
	 * @param y
	 *            the top-rect's y position.
	 */
	public final void setY(int y) {
		this.y = y;
	}

	/**
	 * get the y of the rectangle area.
	 * <P>
	 * if the y saved in results file equals -1, the y defined in the template
	 * is returned.
	 * 
	 * @return int
	 */
	public final int getY() {
		if (y == -1) {
			return template.getY(this);
		}
		return y;
	}

	/**
	 * modify the height of the rectangle area.
	 * <P>
	 * The method will NOT modify the template'properties just only in result
	 * file.
	 * 
	 * @param height
	 */
	public final void setHeight(int height) {
		innerHeight = height;
	}

	/**
	 * get the height. if the height saved in results file equals -1, the
	 * height defined in the template is returned. Use getInnerHeight() to get
	 * only the height saved in the results file.
	 * 
	 * @return int
	 */
	public final int getHeight() {
		if (innerHeight == -1) {
			return template.getHeight(this);
		}
		return innerHeight;
	}

	/**
	 * Returns increased or decreased height of the field for current report.
	 * 
	 * @return <code>0</code>
	 */
	public int getIncreasedHeight() {
		return 0;
	}

	public final Rectangle getUnitBounds() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * return the bounds converted to pixels.
	 */
	public final Rectangle getBounds() {
		// Fields convert each coordinate on its own. Other objects take width and height from the
		// converted edges, so rounding of the edges rather than of the size decides the pixel
		// size.
		Rectangle rect = getUnitBounds();

		if (this instanceof DSField) {
			int width = rect.width;
			int height = rect.height;
			rect.width = Unit.convertUnitToPixel(width, getResolution());
			rect.height = Unit.convertUnitToPixel(height, getResolution());
			rect.x = Unit.convertUnitToPixel(rect.x, getResolution());
			rect.y = Unit.convertUnitToPixel(rect.y, getResolution());
		} else {
			int newX = Unit.convertUnitToPixel(rect.x, getResolution());
			int newY = Unit.convertUnitToPixel(rect.y, getResolution());
			int onePixel = Unit.convertPixelToUnit(1);
			// The right edge is taken one pixel's worth of units short before converting, then 1
			// is added back.
			int newWidth = Unit.convertUnitToPixel(rect.x + rect.width - onePixel,
					getResolution())
					- newX + 1;
			int newHeight = Unit.convertUnitToPixel(rect.y + rect.height - onePixel,
					getResolution())
					- newY + 1;

			rect.x = newX;
			rect.y = newY;
			rect.width = newWidth;
			rect.height = newHeight;
		}
		return rect;
	}

	/**
	 * Needed because the base clone would return a plain JRObjectResult.
	 */
	public Object clone() {
		JRVisiableResult dup = new JRVisiableResult();
		return dup(dup);
	}

	/**
	 * The cached bounds, the version and needAd are not copied.
	 */
	public JRVisiableResult dup(JRVisiableResult dup) {
		super.dup(dup);
		dup.x = x;
		dup.y = y;
		dup.innerWidth = innerWidth;
		dup.innerHeight = innerHeight;
		dup.startYPos = startYPos;
		dup.startXPos = startXPos;
		dup.anchor = anchor;
		return dup;
	}

	/**
	 * modify the width of the rectangle area.
	 * <P>
	 * <STRONG>NOTE:This method will NOT modify the template'properties just
	 * only in result file.</STRONG>
	 * 
	 * @param width
	 *            the width
	 */
	public final void setWidth(int width) {
		innerWidth = width;
	}

	/**
	 * get the width of the object. if the width saved in results file equals
	 * -1, the width defined in the template is returned. Use getInnerWidth()
	 * to get only the width saved in the results file.
	 * 
	 * @return int
	 */
	public final int getWidth() {
		if (innerWidth == -1) {
			return template.getWidth(this);
		}
		return innerWidth;
	}

	/**
	 * get the x saved in the results file, -1 if the x defined in the
	 * template applies.
	 * 
	 * @return int
	 */
	public final int getInnerX() {
		return x;
	}
}
