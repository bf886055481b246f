/*
 * Holds legend position, size, placement type, flag bits, area and font. Each flag setter turns
 * one bit on with OR or off with AND-NOT, and each is method tests that one bit.
 */
package jet.report.xls;

public class LegendInfo {
	/**
	 * Placement values for the type field.
	 */
	public static final byte BOTTOM=0;
	public static final byte CORNER=1;
	public static final byte TOP=2;
	public static final byte RIGHT=3;
	public static final byte LEFT=4;
	public static final byte NODOCK=7;
    //flags
	public static final short AUTOPOSITION=0x0001;
	public static final short AUTOSERIES=0x0002;
	public static final short AUTOPOSX=0x0004;
	public static final short AUTOPOSY=0x0008;
	public static final short VERT=0x0010;
	int x;
	int y;
	int width;
	int height;
	byte type;
	short flags;
	ChartAreaInfo legendArea;
	FontInfo fontInfo;
	public void setAutoPosX(boolean bAutoPosX){
		if(bAutoPosX){
			flags |= AUTOPOSX;
		}else
			flags &= ~AUTOPOSX;
	}
	public void setX(int x){
		this.x = x;
	}
	public int getX(){
		return x;
	}
	/** Creates a new instance of LegendInfo */
	public LegendInfo() {
	}
      /** Creates a new instance of LegendInfo */
	public LegendInfo(int x,int y,int width,int height,byte type,short flags) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.type = type;
		this.flags = flags;
	}
	public boolean isVert(){
		return ((flags & VERT) == VERT)?true:false;
	}
	public boolean isAutoPosX(){
		return ((flags & AUTOPOSX) == AUTOPOSX)?true:false;
	}
	public void setAutoPosition(boolean bAutoPosition){
		if(bAutoPosition)
			flags |= AUTOPOSITION;
		else
			flags &= ~AUTOPOSITION;
	}
	public void setLegendArea(ChartAreaInfo legendArea){
		this.legendArea = legendArea;
	}
	public ChartAreaInfo getLegendArea(){
		return legendArea;
	}
	public void setAutoPosY(boolean bAutoPosY){
		if(bAutoPosY)
			flags |= AUTOPOSY;
		else
			flags &= ~AUTOPOSY;
	}
	public void setY(int y){
		this.y = y;
	}
	public int getY(){
		return y;
	}
	public void setAutoSeries(boolean bAutoSeries){
		if(bAutoSeries)
			flags |= AUTOSERIES;
		else
			flags &= ~AUTOSERIES;
	}
	public void setType(byte type){
		this.type = type;
	}
	public void setHeight(int height){
		this.height = height;
	}
	public int getHeight(){
		return height;
	}
	public byte getType(){
		return type;
	}
	public boolean isAutoPosition(){
		return ((flags & AUTOPOSITION) == AUTOPOSITION)?true:false;
	}
	public boolean isAutoSeries(){
		return ((flags & AUTOSERIES) == AUTOSERIES)?true:false;
	}
	public void setWidth(int width){
		this.width = width;
	}
	public int getWidth(){
		return width;
	}
	public boolean isAutoPosY(){
		return ((flags & AUTOPOSY) == AUTOPOSY)?true:false;
	}
	public void setFontInfo(FontInfo fontInfo){
		this.fontInfo = fontInfo;
	}
	public void setVert(boolean bVert){
		if(bVert)
			flags |= VERT;
		else
			flags &= ~VERT;
	}
	public FontInfo getFontInfo(){
		return fontInfo;
	}
}
