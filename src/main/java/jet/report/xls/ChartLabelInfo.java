/*
 * Describes one chart text label: its integer rectangle, font, background area format and text,
 * each stored and returned as given without checks.
 */
package jet.report.xls;

public class ChartLabelInfo{


	int x;
	int y;
	int width;
	int height;
	FontInfo fontInfo;
	ChartAreaInfo labelAreaInfo;
	String text;
	
   /**
    * Gets the label text.
    * @return label text .
    */
	public String getText()
	{
		return text;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getX() {
		return this.x;
	}

	/**
	 * Leaves text, font and area null and the rectangle at 0, so the getters return those until
	 * set.
	 */
	public ChartLabelInfo() {

	}

	public ChartLabelInfo(int x,int y, int width,
						 int height, FontInfo fontInfo,
						 ChartAreaInfo labelAreaInfo,String text) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fontInfo = fontInfo;
		this.labelAreaInfo = labelAreaInfo;
		this.text = text;
	}

	public void setLabelAreaInfo(ChartAreaInfo labelAreaInfo) {
		this.labelAreaInfo = labelAreaInfo;
	}

	public ChartAreaInfo getLabelAreaInfo()
	{
		return labelAreaInfo;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return this.y;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return this.height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return this.width;
	}

	public void setFontInfo(FontInfo fontInfo) {
		this.fontInfo = fontInfo;
	}

	public FontInfo getFontInfo() {
		return this.fontInfo;
	}

	public void setText(String text) {
		this.text = text;
	}

}
