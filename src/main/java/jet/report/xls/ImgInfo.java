/*
 * Holds one picture's location, bytes and border settings for export. The two-argument constructor
 * marks the border color as -1. The other constructors leave every unset field at zero.
 */
package jet.report.xls;

/** excel picture information: location, image data and border */
public class ImgInfo {
	ChartLocInfo location;
	byte[] img;
	int borderColor;
	short borderStyle;
	int borderWeight;
	short color;
	public void setBStyle(short bstyle){
		borderStyle = bstyle;
	}
	public ChartLocInfo getImgLoc(){
		return location;
	}
	public void setImgLoc(ChartLocInfo cloc){
		location = cloc;
	}
/** Creates a new instance of ImgInfo */
	public ImgInfo() {
	}

/** Creates a new instance of ImgInfo */
	public ImgInfo(ChartLocInfo location,byte[] img,short bstyle,int bcolor,int bwidth,short color){
		this.location = location;
		this.img = img;
		this.borderStyle = bstyle;
		this.borderColor = bcolor;
		this.borderWeight= bwidth;
		this.color = color;
	}
	public ImgInfo(ChartLocInfo location,byte[] img){
		this.location = location;
		this.img = img;
		// Only this constructor sets -1. The no-argument constructor leaves borderColor at 0.
		borderColor = -1;
	}
	/**
	 * Line style values for borderStyle, set through setBStyle.
	 */
	public static final short SOLID=0;
	public static final short DOT=2;
	public static final short DASH=6;
	public static final short DASH_DOT=8;
	public static final short LDASH=7;
	public static final short LDASH_DOT=9;
	public static final short LDASH_DOT_DOT=10;
	/**
	 * AUTO shares the value 0 with SOLID, so these values only make sense in the field they are
	 * stored in.
	 */
	public static final short AUTO=0;
	public static final short GRAY=4;
	public static final short BW=6;
	public short getColor() {
		return color;
	}

	public void setColor(short color) {
		this.color = color;
	}

	public int getBWeight() {
		return borderWeight;
	}

	public void setBWeight(int bwidth) {
		this.borderWeight = bwidth;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}

	public int getBColor() {
		return borderColor;
	}

	public void setBColor(int bcolor) {
		this.borderColor = bcolor;
	}

	public short getBStyle() {
		return borderStyle;
	}

}
