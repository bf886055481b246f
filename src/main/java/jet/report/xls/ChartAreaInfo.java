/*
 * Border and area formatting for one chart region plus a flag word. AUTOSIZE (value 1) and
 * AUTOPOSITION (value 2) are set and cleared independently and read back by isAutoSize and
 * isAutoPosition. border is stored as given; REGULARBORDER and SHADOWBORDER are declared for it.
 */
package jet.report.xls;

public class ChartAreaInfo {

	public static final short REGULARBORDER = 0;			/*	areaFormat and borderFormat are handled independently */
	public static final short SHADOWBORDER  = 1<<2;			/*	set both arefa and border.  */
	public static final short AUTOSIZE		= 1;
	public static final short AUTOPOSITION  = 1<<1;			/*	It means have no position and location */

	short	border;
	short	autoFlags;
	LineFormatInfo borderFormat;
	AreaFormatInfo areaFormat;

    /**
     * Leaves both formats null and all flags 0.
     */
    public ChartAreaInfo()
	{
	}

	public ChartAreaInfo( LineFormatInfo borderFormat, AreaFormatInfo areaFormat) {
		this.border = REGULARBORDER;
		this.autoFlags = 0;
		this.borderFormat = borderFormat;
		this.areaFormat = areaFormat;
	}

	public short getBorder() {
		return border;
	}

	public void setBorder(short border) {
		this.border = border;
	}
	
	public void setAutoPosition(boolean AutoPosition){
		// Touches only the AUTOPOSITION bit; for example flags 1 become 3 with true, and 3 become
		// 1 with false.
		this.autoFlags=(short)(AutoPosition?(this.autoFlags|AUTOPOSITION):(this.autoFlags&~AUTOPOSITION));
	}

	public void setBorderFormat(LineFormatInfo borderFormat) {
		this.borderFormat = borderFormat;
	}

	public LineFormatInfo getBorderFormat() {
		return borderFormat;
	}

	public void setAutoSize(boolean autoSize){
		this.autoFlags=(short)(autoSize?(this.autoFlags|AUTOSIZE):(this.autoFlags&~AUTOSIZE));
	}

	/**
	 * True only when the AUTOSIZE bit is set, whatever the other bits hold.
	 */
	public boolean isAutoSize(){
		if( (this.autoFlags&AUTOSIZE )!=AUTOSIZE)
			return false;
		return true;
	}

	public boolean isAutoPosition(){
		if( (this.autoFlags&AUTOPOSITION)!=AUTOPOSITION )
			return false;
		return true;
	}

	public void setAreaFormat(AreaFormatInfo areaFormat) {
		this.areaFormat = areaFormat;
	}

	public AreaFormatInfo getAreaFormat() {
		return areaFormat;
	}
}
