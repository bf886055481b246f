/*
 * Holds the formatting of one chart axis: line format, label font, tick type, tick label spacing
 * and whether labels show. The tick type is expected to be one of NONE, INSIDE, OUTSIDE or CROSS.
 */
package jet.report.xls;

public class AxisInfo {
    public static final byte NONE = 0x0;
    public static final byte INSIDE = 0x1;
    public static final byte OUTSIDE = 0x2;
    public static final byte CROSS = 0x3;
    
    LineFormatInfo axisLine; //axis line info
    FontInfo labelInfo; //font info
    byte tickType; //tick type
    /**
     * Spacing between tick labels, stored as given.
     */
    short nTick;//nTickLabelSpacing;
    boolean showLabel;

    public byte getTickType() {
        return tickType;
    }
    
    /**
     * Leaves the references null, the numbers zero and showLabel false until the setters fill
     * them.
     */
    public AxisInfo() {
    }
    
    /**
     * Keeps the passed references themselves, so later changes to those objects show through here.
     */
    public AxisInfo(LineFormatInfo axisLine, FontInfo fontInfo, byte tickType,
                            short nTick, boolean showLabel) {
    	this.axisLine = axisLine;
    	labelInfo = fontInfo;
    	this.tickType = tickType;
    	this.nTick = nTick;
    	this.showLabel = showLabel; 
    }
    
    public void setAxisLine(LineFormatInfo info){
    	this.axisLine = info;
    }
    
    public LineFormatInfo getAxisLine(){
    	return axisLine;
    }

    public void setShowLabel(boolean showLabel){
    	this.showLabel = showLabel;
    }
    

    public boolean getShowLabel(){
    	return showLabel;
    }

    public void setNTick(short nTick){
    	this.nTick = nTick;
    }

    public short getNTick(){
    	return nTick;
    }

    public void setLabelInfo(FontInfo fontInfo){
    	labelInfo = fontInfo;
    }

    
    public FontInfo getLabelInfo(){
    	return labelInfo;
    }

    public void setTickType(byte type){
        tickType = type;
    }
    
}
