/*
 * Holds a named area of a report page: alt text, a link, fill and boundary styling, an optional
 * polygon and a page number. It carries these through the binary data stream. readProperties and
 * writeProperties put the fields in one fixed order after the superclass data, and propLength must
 * give the exact byte count that writeProperties emits. paint chooses the shape by shapeType: 3
 * draws the stored polygon, 2 an oval and any other value a rectangle, scaling points and boundary
 * width to the area's current bounds.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import jet.log.JRLogger;

import org.apache.log4j.Category;

import util.RenderToolkit;

public class DSArea extends DSContainer{
	
	String name = "";
	String alt="";
	String link="";
	/**
	 * Colors are RGB ints passed to java.awt.Color; -1 means no fill or no boundary, and paint
	 * skips that part.
	 */
	int fillColor = -1;
	int shapeType = 0;
	int boundaryWidth = 0;
	int boundaryColor = -1;
	int boundaryStyle = -1;
	/**
	 * Polygon points as [x, y] pairs in the units that Unit converts to pixels, converted only
	 * when painted; empty by default.
	 */
	int[][] polygon = new int[0][2];
	int pageNum;
	private static JRLogger error = (JRLogger) JRLogger.getLogger(DSArea.class.getName());
	public void setAlt(String alt){
		this.alt=alt;
	}
	
	protected void readProperties(
			DataInput din,
			DSDataStreamable parent)
			throws IOException {
		super.readProperties(din, parent);
		this.name = din.readUTF();
		this.alt = din.readUTF();
		this.link = din.readUTF();
		this.fillColor = din.readInt();
		this.boundaryWidth = din.readInt();
		this.boundaryStyle = din.readInt();
		this.boundaryColor = din.readInt();
		this.shapeType = din.readInt();
		// The point count comes first, then x and y for each point, mirroring writeProperties; a
		// count that disagrees with the bytes that follow shifts every later read.
		int length = din.readInt();
		this.polygon = new int[length][2];
		for(int i=0; i<length; i++){
			this.polygon[i][0] = din.readInt();
			this.polygon[i][1] = din.readInt();
		}
		this.pageNum = din.readInt();
	}

	protected void writeProperties(DataOutput dout) throws IOException {
		super.writeProperties(dout);
		dout.writeUTF(this.name);
		dout.writeUTF(this.alt);
		dout.writeUTF(this.link);
		dout.writeInt(this.fillColor);
		dout.writeInt(this.boundaryWidth);
		dout.writeInt(this.boundaryStyle);
		dout.writeInt(this.boundaryColor);
		dout.writeInt(this.shapeType);
		int length = this.polygon.length;
		dout.writeInt(length);
		for(int i=0; i<length; i++){
			dout.writeInt(this.polygon[i][0]);
			dout.writeInt(this.polygon[i][1]);
		}
		dout.writeInt(this.pageNum);
	}

	protected int propLength() {
		int length = super.propLength();
		length += JRObjectResult.UTFLength(this.name) + JRObjectResult.UTFLength(this.alt)+ JRObjectResult.UTFLength(this.link);
		// writeUTF puts a 2-byte length before each of the three strings, 6 bytes in all.
		length += 6;
		length += 28;
		//4*7 : fillColor, boundaryWidth, boundaryStyle, boundaryColor, shapeType, polygon_length, pageNum
		length += this.polygon.length*4*2;
		return length;
	}
	
	public void paint(Graphics g){
		Rectangle rect = this.getBounds();
		Color fillColor = this.fillColor != -1 ? new Color(this.fillColor) : null;
		Color boundaryColor = this.boundaryColor != -1 ? new Color(this.boundaryColor) : null;
		int pCount = 0;
		int[] xs = null;
		int[] ys = null;
		double zoomRate = 1;
		// For a polygon, the zoom is the area's width over the width of the polygon's pixel
		// bounds; a 200-pixel area around a 100-pixel-wide polygon gives 2.0, and point (10, 20)
		// becomes (20, 40).
		if(this.shapeType==3){
			pCount = this.polygon.length;
			xs = new int[pCount];
			ys = new int[pCount];
			for(int i=0; i<pCount; i++){
				xs[i] = Unit.convertUnitToPixel(this.polygon[i][0]);
				ys[i] = Unit.convertUnitToPixel(this.polygon[i][1]);
			}
			double areaWidth = rect.width;
			Polygon poly = new Polygon(xs, ys, pCount);
			double labelWidth = poly.getBounds().width;
			zoomRate = areaWidth/labelWidth;
			// Scaling is skipped when the zoom is within 3% of 1, so a rate of 1.02 leaves the
			// points unchanged.
			if(Math.abs(zoomRate - 1)>0.03){
				for(int i=0; i<pCount; i++){
					xs[i] = (int)Math.round(xs[i]*zoomRate);
					ys[i] = (int)Math.round(ys[i]*zoomRate);
				}
			}
		}else{
			// Other shapes take their size from the comma-separated Coordinates property; for
			// ovals the width is compared with twice the third value, otherwise with the value
			// itself, so an oval 120 pixels wide with a third value of 30 gets a zoom of 2.0.
			String pointStr = (String)this.getPropertyByName("Coordinates").getObject();
			int[] coordinates = this.parseCoordinates(pointStr);
			if(this.shapeType == 2){
				zoomRate = (double)rect.width/(coordinates[2]*2);
			}else{
				zoomRate = (double)rect.width/(coordinates[2]);
			}
		}
		int boundaryWidth = this.boundaryWidth;
		// The boundary width follows the same zoom and 3% tolerance, so width 2 at zoom 1.5
		// becomes 3.
		if(Math.abs(zoomRate - 1)>0.03){
			boundaryWidth = (int)Math.round(boundaryWidth*zoomRate);
		}
		if(fillColor!=null){
			g.setColor(fillColor);
			if(this.shapeType == 3){
				g.fillPolygon(xs, ys, pCount);
			}else if(this.shapeType == 2){
				g.fillOval(0, 0, rect.width, rect.height);
			}else{
				// Rectangles are filled one pixel short in each direction, the same size as the
				// box outline drawn below.
				g.fillRect(0, 0, rect.width-1, rect.height-1);
			}
		}
		// An outline is drawn only with a positive width, a boundary color and a non-zero style.
		if(boundaryWidth>0 && boundaryColor!=null && this.boundaryStyle!=0){
			if(this.shapeType == 3){
				for(int i=0; i<pCount-1; i++){
					RenderToolkit.drawLine(g, xs[i], ys[i], xs[i+1], ys[i+1], boundaryColor, boundaryWidth, this.boundaryStyle);
				}
				// Closing edge from the last point back to the first, which the loop above leaves
				// out.
				RenderToolkit.drawLine(g, xs[0], ys[0], xs[pCount-1], ys[pCount-1], boundaryColor, boundaryWidth, this.boundaryStyle);
			}else if(this.shapeType == 2){
				RenderToolkit.drawOval(g, 0.0F, 0.0F, rect.width, rect.height, null, boundaryColor, boundaryWidth, this.boundaryStyle);
			}else{
				RenderToolkit.drawBox(g, 0.0F, 0.0F, rect.width-1, rect.height-1, null, boundaryColor, boundaryWidth, this.boundaryStyle);
			}
		}
		// The superclass paints after the fill and outline, so whatever it draws lies over them.
		super.paint(g);
	}
	
	public int getBoundaryColor() {
		return boundaryColor;
	}

	public void setBoundaryColor(int boundaryColor) {
		this.boundaryColor = boundaryColor;
	}

	public int getBoundaryStyle() {
		return boundaryStyle;
	}

	public void setBoundaryStyle(int boundaryStyle) {
		this.boundaryStyle = boundaryStyle;
	}

	/**
	 * Splits on commas, trims each token and converts it from units to pixels; at the first token
	 * that is not an integer the error is logged and the rest of the array stays 0, so "10,x,30"
	 * yields the first value in pixels followed by 0, 0.
	 */
	int[] parseCoordinates(String coor){
		StringTokenizer coorStr = new StringTokenizer(coor, new String(","));
		int coorCount = coorStr.countTokens();
		int[] coordinates = new int[coorCount];
		try {
			for (int i = 0;i < coorCount;i++) {
				String tmp = coorStr.nextToken();
				coordinates[i] = Unit.convertUnitToPixel((new Integer(tmp.trim())).intValue());
			}
		}
		catch (NumberFormatException e) {
			if(error.isErrorEnabled()) ((Category) error).error("", e);
		}
		return coordinates;
	}

	public DSArea() {
	}

	public void setPageNum(int pageNum){
		this.pageNum = pageNum;
	}
	public int getPageNum(){
		return pageNum;
	}
	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int[][] getPolygon() {
		return polygon;
	}

	public void setPolygon(int[][] polygon) {
		this.polygon = polygon;
	}

	public int getShapeType() {
		return shapeType;
	}

	public void setShapeType(int shapeType) {
		this.shapeType = shapeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object clone(){
		return this.dup(new DSArea());
	}
	
	/**
	 * Copies each field into obj after the superclass fields; the polygon array itself is shared,
	 * so changing a point in one object changes it in the other.
	 */
	public DSArea dup(DSArea obj){
		super.dup(obj);
		obj.name = name;
		obj.alt = alt;
		obj.link = link;
		obj.fillColor = fillColor;
		obj.boundaryWidth = boundaryWidth;
		obj.boundaryStyle = boundaryStyle;
		obj.boundaryColor = boundaryColor;
		obj.shapeType = shapeType;
		obj.polygon = polygon;
		obj.pageNum = pageNum;
		return obj;
	}

	public int getBoundaryWidth() {
		return boundaryWidth;
	}

	public void setBoundaryWidth(int boundaryWidth) {
		this.boundaryWidth = boundaryWidth;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
	public String getAlt(){
		 return alt;
	}
}
