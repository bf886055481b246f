package jet.report.html;

import guitools.PainterConstants;
import guitools.toolkit.Offset;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.report.util.JImageEncoder;
import jet.util.Propertiable;

public class ExportPageToHtml extends ExportToHtml0 {
	
	int pageIndex2;
	String baseUrl;
	boolean drillDownEnabled;
	public Stack drilldownfiles;
	
	public String encoding="XXXXXXXXX...";

	/**
	 * Writes all the chart's parameters.
	 * @param buffer All the parameters will be outputted to this buffer
	 * @param platform The chart platform
	 * @param level the tree level indicator
	 */
	void writeChartParams(StringBuffer buffer, DSChartPlatform platform, int level) {
		// These stay null on the old-version path. The drilldown map below reads them, and a null
		// zValuesS selects the x-only key form.
		String[] xValuesS = null;// write it to the html file
		String[] zValuesS = null;// write it to the html file
		char[] dataType = new char[2];
		
		indent(buffer, level);
		buffer.append("<param name=\"DataSets\" value=\"");
		// Everything appended from here up to the closing quote is escaped in one pass by
		// escapeAttributeFrom, so the sections below append raw text.
		int valueStart = buffer.length();
		
//*******1st section********//
// "CombinationChart^1stDatasetChartType^2ndDatasetChartType^CombinationDatasetNum^";
		try {
			buffer.append(platform.getPropertyByName("IsCombo").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("PrimaryType").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("SecondType").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("SizeOfPart1").getObject().toString()).append('^');
		}
		catch (Exception exc) {
			// If any combination property is missing, the chart is written as a plain one:
			// "false", the single Type, then -1 for the second type and for the split count.
			buffer.append("false").append('^');
			buffer.append(platform.getPropertyByName("Type").getObject().toString()).append('^');
			buffer.append(-1).append('^');
			buffer.append(-1).append('^');
		}
		
//*******2nd section********//
//if modified by old charts(at least one dataset has modified by old charts)
		if (platform.isOldVersion()) {
			Vector groupValues = platform.getGroupValues();
			Vector groupNames = platform.getGroupNames();
			Vector groupColors = platform.getGroupColors();
			
			Vector groupNameX = (Vector) groupNames.firstElement();
			Vector groupColorX = (Vector) groupColors.firstElement();
			
			// sizex comes from the first row of values. The first row's names and colors are read
			// at indexes 1 to sizex, so those vectors must hold sizex + 1 elements.
			int sizex = ((Vector) groupValues.firstElement()).size();
			int sizey = groupValues.size();
			String secondGroup = (String)platform.getPropertyByName("SecondGroup").getObject();
// If this ChartPlatform does not contain a second group, set sizey to 0
			if (secondGroup == null || secondGroup.length() == 0) {
				// With no second group, no y names or colors are written.
				sizey = 0;
			}
		
// # x y "x^y^xname1^xname2^xname3^xname4^..."
			buffer.append(sizex).append('^');
			buffer.append(sizey).append('^');
			
// xname1, xname2, ...
			for (int i = 1; i <= sizex; i++) {
				buffer.append(ensureNonEmpty((String) groupNameX.elementAt(i))).append('^');
			}
		
// xcolor1, xcolor2, ...
			for (int i = 1; i <= sizex; i++) {
				buffer.append(groupColorX.elementAt(i).toString()).append('^');
			}
	
// yname1, yname2, ...
			for (int i = 0; i < sizey; i++) {
				buffer.append(ensureNonEmpty((String) ((Vector) groupNames.elementAt(i)).firstElement())).append('^');
			}
			
// ycolor1, ycolor2, ...
			for (int i = 0; i < sizey; i++) {
				buffer.append(((Vector) groupColors.elementAt(i)).firstElement().toString()).append('^');
			}
			
// values: x * y
			if (sizey == 0) {
				// The header still says 0 rows, but one row of values is written. For example,
				// sizex 3 with no second group gives "3^0^", then three names, three colors and
				// three values.
				sizey = 1;
			}
			for (int i = 0; i < sizey; i++) {
				for (int j = 0; j < sizex; j++) {
					buffer.append(((Vector) groupValues.elementAt(i)).elementAt(j).toString()).append('^');
				}
			}
		
			for (int i = 0; i < 2; i++) {
				dataType[i] = 'S';
			}
		}
//else modified by this charts
		else {
	
			// Both sorts stay 0 when a property is missing or is not an Integer, because the
			// exception below is ignored.
			int sortX = 0, sortZ = 0;
			String[] seriesNames = platform.getYNames();
			DSChartDataset[] datasets = platform.getChartDatasets();
			int seriesCount = datasets.length;
// does this charts platform have 3d datasets or not
			boolean is3D = datasets[0].is3D();
			try {
				if (is3D) {
					sortX = ((Integer) platform.getPropertyByName("SortX").getObject()).intValue();
					sortZ = ((Integer) platform.getPropertyByName("SortZ").getObject()).intValue();
				}
				else {
					// In 2D the SortX property goes into sortZ, because x values are always sorted
					// with sortZ. In 3D, x uses SortZ and z uses SortX.
					sortZ = ((Integer) platform.getPropertyByName("SortX").getObject()).intValue();
				}
			}
			catch (Exception exc) {
			}
		
// output the flag of 3d datasets or not
			if (is3D) {
				buffer.append("true").append('^');
			}
			else {
				buffer.append("false").append('^');
			}
			
// series count
			buffer.append(seriesCount).append('^');
			
// seriesnames
			for (int i = 0; i < seriesCount; i++) {
				buffer.append(seriesNames[i]).append('^');
			}

// x values count, x and z axises' data type
// all the series have the same x values,so just get x values from the first series
			Object[] xValues = datasets[0].getX(encoding);
// set the data type flag of x
			if (xValues!=null &&xValues.length>0) {
				dataType[0] = getDBValueChar((DbValue) xValues[0]);
			}
			// sortXRef[i] is the source index of the i-th sorted value. The same permutation is
			// applied to every series' y values, so they stay aligned with the x labels.
			int[] sortXRef = sort(xValues, sortZ);
			xValuesS = new String[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				String value = getDbValueString((DbValue) xValues[sortXRef[i]], dataType[0]);
				if (dataType[0] == 'S') {
					xValuesS[i] = value.trim();
				}
				else {
					// D, T and P values are written as the number from DbDateTime.get() instead of
					// as formatted text.
					if (dataType[0] == 'D' || dataType[0] == 'T' || dataType[0] == 'P') {
						value = String.valueOf(((DbDateTime) xValues[sortXRef[i]]).get());
					}
					xValuesS[i] = value.trim();
				}
			}
			buffer.append(xValuesS.length).append('^');
			for (int i = 0; i < xValuesS.length; i++) {
				buffer.append(ensureNonEmpty(xValuesS[i])).append('^');
			}

			Object[] zValues = null;
			int[] sortZRef = null;
			if (is3D) {
				// The z axis is taken from datasets[0] and shared by all series.
				zValues = is3D ? datasets[0].getZ(encoding) : null;//has to get 3d datasets using datasets[0]
				sortZRef = sort(zValues, sortX);
				zValuesS = new String[zValues.length];
				
				// set the data type flag
				if (zValues!=null && zValues.length>0) {
					dataType[1] = getDBValueChar((DbValue) zValues[0]);
				}
				
				for (int i = 0; i < zValues.length; i++) {
					String value = getDbValueString((DbValue) zValues[sortZRef[i]], dataType[1]);
					if (dataType[1] == 'S') {
						zValuesS[i] = value.trim();
					}
					else {
						if (dataType[1] == 'D' || dataType[1] == 'T' || dataType[1] == 'P') {
							value = String.valueOf(((DbDateTime) zValues[sortZRef[i]]).get());
						}
						zValuesS[i] = value.trim();
					}
					
				}
// zValuesS count, zValues
				buffer.append(zValuesS.length).append('^');
				for (int i = 0; i < zValuesS.length; i++) {
					buffer.append(ensureNonEmpty(zValuesS[i])).append('^');
				}
			}
				
// output the number values of each series		
			for (int i = 0; i < seriesCount; i++) {
				// 3D gives one row per sorted x value, each with one value per sorted z value,
				// written x-major. A null, the text "NULL" or NaN all become null and are written
				// as "NaN".
				Double[][] yValues;
				if (is3D) {
					yValues = new Double[xValues.length][];
					for (int j = 0; j < xValues.length; j++) {
						Object[] tempArray = datasets[i].getY(sortXRef[j]);
						yValues[j] = new Double[zValues.length];
						for (int k = 0; k < tempArray.length; k++) {
							yValues[j][k] = tempArray[sortZRef[k]] != null
										&&!tempArray[sortZRef[k]].toString().equals("NULL") 
										? new Double(((DbNumber) tempArray[sortZRef[k]]).doubleValue()) 
										: null;
							if ((yValues[j][k] != null) && yValues[j][k].isNaN()) {
								yValues[j][k] = null;
							}
						}
					}
				}
				else {
					// 2D uses a single row that holds one value per sorted x value.
					yValues = new Double[1][xValues.length];
					Object[] tempArray = datasets[i].getY(0);
					for (int j = 0; j < tempArray.length; j++) {
						yValues[0][j] = tempArray[sortXRef[j]] != null
									&&!tempArray[sortXRef[j]].toString().equals("NULL") 
									? new Double(((DbNumber) tempArray[sortXRef[j]]).doubleValue()) 
									: null;
						if ((yValues[0][j] != null) && yValues[0][j].isNaN()) {
							yValues[0][j] = null;
						}
					}
				}
				for (int j = 0; j < yValues.length; j++) {
					for (int k = 0; k < yValues[j].length; k++) {
						Double value = yValues[j][k];
						buffer.append(value == null ? "NaN" : value.toString()).append('^');
					}
				}
					
			}
		}
		
//*******3rd section********//		
// valueDisplayForm
		buffer.append((String)platform.getPropertyByName("HintFormat").getObject()).append('^');
		
// 1st and 2nd Dataset Start and End Offset
		try {
			buffer.append(((Number) platform.getPropertyByName("StartOffset(1st Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("EndOffset(1st Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("StartOffset(2nd Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("EndOffset(2nd Data Set)").getObject()).intValue())
					.append('^');
		}
		catch (Exception exc) {
			// This fallback has no trailing caret, unlike the success path.
			buffer.append("-1^-1^-1^-1");
		}
		
		escapeAttributeFrom(buffer, valueStart);
		buffer.append("\">");
		
		// Any failure here is printed and the remaining link and drilldown params are skipped. The
		// DataType param below is still written.
		try {
			indent(buffer, level);
			buffer.append("<param name=\"HyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("HyperLink").getObject().toString()));
			buffer.append("\">");
		
			indent(buffer, level);
			buffer.append("<param name=\"XHyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("XHyperLink").getObject().toString()));
			buffer.append("\">");
		
			indent(buffer, level);
			buffer.append("<param name=\"ZHyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("ZHyperLink").getObject().toString()));
			buffer.append("\">");
			// Map entries are written only for value combinations that have an image number in
			// imageNames. Each entry is name^baseUrl+number^.
			if (drillDownEnabled && imageNames != null) {
				Integer intg = null;
				String prefix = getPlatformGroupValue(platform);
				indent(buffer, level);
				buffer.append("<param name=\"DrilldownPrefix\" value=\"");
				buffer.append(escapeAttribute(prefix)).append("\">");
		
				if (imageNames.size() > 0) {
					indent(buffer, level);
					buffer.append("<param name=\"DrillDownMap\" value=\"");
					String combinedName = null, novalue = null;
					for (int i = 0; i < xValuesS.length; i++) {
						if (zValuesS != null) {
							for (int k = 0; k < zValuesS.length; k++) {
								// The key is prefix_z_x. For example, prefix "P", z "Q1" and x "A"
								// look up "P_Q1_A".
								combinedName = ensureNonEmpty(zValuesS[k]) + "_" + ensureNonEmpty(xValuesS[i]);
								intg = (Integer) imageNames.get(prefix + "_" + combinedName);
								if (intg != null) {
									indent(buffer, level + 2);
									buffer.append(escapeAttribute(combinedName)).append('^');
									buffer.append(escapeAttribute(baseUrl)).append(intg.toString()).append('^');
								}
							}
						}
						else {
							novalue = ensureNonEmpty(xValuesS[i]);
							intg = (Integer) imageNames.get(prefix + "_" + novalue);
							if (intg != null) {
								indent(buffer, level + 2);
								buffer.append(escapeAttribute(novalue)).append('^');
								buffer.append(escapeAttribute(baseUrl)).append(intg.toString()).append('^');
							}
						}
					}
					buffer.append("\">");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		indent(buffer, level);
		buffer.append("<param name=\"DataType\" value=\"");
		buffer.append(dataType[0]);
		// The second type is written only for 3D, matching the z axis written above.
		if(platform.getChartDatasets()[0].is3D()){
			buffer.append('^').append(dataType[1]);
		}
		buffer.append("\">");
	}

	/**
	 * Replaces only the four characters that can close or break a double-quoted attribute. Null is
	 * returned as null.
	 */
	private static String escapeAttribute(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Replaces the text from start to the end of the buffer with its escaped form. start must not
	 * exceed the buffer length.
	 */
	private static void escapeAttributeFrom(StringBuffer buffer, int start) {
		String value = buffer.substring(start);
		buffer.setLength(start);
		buffer.append(escapeAttribute(value));
	}

	private String addImage;

	public void setBackname(String bgName) {
		addImage = bgName;
	}

	/**
	 * Writes the image to outputDir under entityName, then renames the file with the extension
	 * given by the returned flag. A null image writes nothing and returns 1.
	 */
	int saveImage(String entityName, Image image) throws IOException 
	{ 
		int flag = 1;
		if (image != null) { 
// wait until the image is fully loaded before encoding it
			try {
				// Encoding before the image is fully loaded could give incomplete output. Load
				// errors are printed and encoding goes on.
				MediaTracker tracker = new MediaTracker(new Container()); 
				tracker.addImage(image, 0); 
				tracker.waitForID(0); 
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			File bgFile = new File(outputDir, entityName);
			if (bgFile.exists()) {
				bgFile.delete();			
			}

			DataOutputStream bgStream = 
				new DataOutputStream(new FileOutputStream(bgFile)); 
			try {
				JImageEncoder encoder = new JImageEncoder();
			  // picFormat 1 and 2 are passed through. Any other value leaves the format to the
			  // encoder.
			  switch (picFormat) {
				  case 1 :
				  	flag = encoder.encode(image, bgStream, 1);
				  	break;
				  case 2 :
				  	flag = encoder.encode(image, bgStream, 2); 
				  	break;
				  default :
				  	flag = encoder.encode(image, bgStream); 
				}
				bgStream.close();
			}
			catch (IOException e) {
				bgStream.close(); 
				throw e; 
			}
// flag bit 1 means gif, bit 2 means jpg
			if ((flag&1)==1 || (flag&2)==2) {
				entityName = entityName + ((flag&1)==1?".gif":".jpg");
				drilldownfiles.push(outputDir + File.separatorChar + entityName);
				File bgFile2 = new File(outputDir, entityName);
				if (bgFile2.exists()) {
					bgFile2.delete();
				}
				bgFile.renameTo(bgFile2);
			}
		} 
		return flag;
	} 

// 
// Appending border style
// 
	void appendBorderStyle(StringBuffer buffer, String name, int[] borderStyles) {
		// Nothing is written when all four are 0. CSS border-style is ordered top, right, bottom,
		// left, so the array is read as [0] top, [1] left, [2] bottom, [3] right. Each value
		// indexes the borderStyle table.
		if (borderStyles[0] != 0 || borderStyles[2] != 0 || borderStyles[1] != 0 || borderStyles[3] != 0) {
			buffer.append(name).append("border-style:");
			buffer.append(ExportToHtml0.borderStyle[borderStyles[0]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[3]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[2]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[1]]).append(';');
		}
	}

// 
// Writing the TextObj
// 
	void writeTextObj(DSTextObj textobj, int level, int indexy) 
			throws IOException {
		
// get the size of the TextObj
		int width = textobj.getWidth();
		int height = textobj.getHeight();
		// This is also the CSS id. Objects with the same size, template index and suffix share one
		// CSS rule.
		String entityName = "textobj" + width + "x" + height 
							+ textobj.getTemplateIndex() + currentSuffix();

// background element of the TextObj
		addVisibleResult(textobj, level, 36, entityName + "bg",
											indexy);
		level++;


		int tx = textobj.getX();
		int ty = getYOffset(textobj, indexy);
		// Children are placed relative to this object. The offset is popped before this object's
		// own position is computed from the enclosing offset.
		tableStack.push(new Offset((Offset) tableStack.peek(), tx, ty));


		// Every child is placed using the object's start y position rather than indexy.
		int ih = textobj.getStartYPos();
		Vector children = textobj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);

			int childType = child.getObjectType();
			if (!child.getTemplate().getInvisible(child)) {
				// Type 128 goes to writePicture2 and 129 to writePicture. Other picture types are
				// skipped.
				if ((childType & 0x80) == 128) {

// it is dsimage
					if(childType == 128) {
						writePicture2((DSPicture)child, level, ih);
					}
					else if(childType==129){
						writePicture((DSPicture)child, level, ih);
					}
				}
				else if ((childType & 0x100) == 256) {
					writeField((DSField) child, level, ih, true);
				}
			}
		}
		level--;

		tableStack.pop();
		Offset po = (Offset) tableStack.peek();
		int dx = tx + po.dx;
		int dy = ty + po.dy;

		Hashtable properties = textobj.getTemplate().getProperties();
		Propertiable[] ro = new Propertiable[4];

// borderlines' styles
		int border[] = new int[4];
// get all the attribute for the boderlines
		for (int kk = 0; kk < 4; kk++) {
			if (ExportToHtml0.BORDERLINENAME[kk].equals("TopLine"))
				border[kk] = textobj.getTemplate().getTopLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("LeftLine"))
				border[kk] = textobj.getTemplate().getLeftLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("BottomLine"))
				border[kk] = textobj.getTemplate().getBottomLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("RightLine"))
				border[kk] = textobj.getTemplate().getRightLine(textobj);
		}

// get the width of the textobj's border
		int bordw = textobj.getTemplate().getBorderWidth(textobj);

		boolean shadow = textobj.getTemplate().getShadow(textobj);
// get the size of the textObj without its shadow
		width = shadow ? width - PainterConstants.DEFAULT_SHADOW_WIDTH
						: width;
		height = shadow ? height - PainterConstants.DEFAULT_SHADOW_WIDTH
						: height;


		// The shared rule is printed only once per entityName. styleObj lists the properties that
		// style() must write inline for each object.
		Vector styleObj = (Vector) styleNames.get(entityName);
		if (styleObj == null) {
			styleObj = new Vector();
			StringBuffer styleBuf = new StringBuffer(256);

			styleBuf.append("\n#").append(entityName).append('{').append(
						"\n\tposition:absolute;");

// textobj's size
			if (!textobj.getTemplate().getShadowChBy()){
				styleBuf.append("\n\twidth:").append(convertUnitToPixel(width)).append(
						"px;\n\theight:").append(convertUnitToPixel(height)).append(
							"px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");		
			}

// textobj's borderlines
			if (!textobj.getTemplate().getTopLineChBy() && !textobj.getTemplate().getBottomLineChBy() && !textobj.getTemplate().getLeftLineChBy() && !textobj.getTemplate().getRightLineChBy()){
				if (!textobj.getTemplate().getBorderWidthChBy()){
					appendBorderWidth(styleBuf, "\n\t", border, bordw);
				}
				appendBorderStyle(styleBuf, "\n\t", border);
			}
// textobj's border color
			if (!textobj.getTemplate().getBorderColorChBy()){
				appendColorStyle(styleBuf, "\n\t", "border-color", 
					textobj.getTemplate().getBorderColor(textobj));
			}
			else{	
				// Recorded in styleObj, which is passed to style() below, since the color is left
				// out of the shared rule.
				styleObj.addElement("BorderColor");
			}
			styleBuf.append("\n}");
			cssWriter.print(styleBuf.toString());

			styleNames.put(entityName, styleObj);
		}

// the temporary StringBuffer for the element's tag and its inline styles
		StringBuffer outbuf = new StringBuffer(512);
		indent(outbuf, level);
// using the style for this page
		outbuf.append("<div id=").append(entityName).append(" style=\"left:")
		    .append(convertUnitToPixel(dx)).append("px; top:")
		    .append(convertUnitToPixel(dy)).append("px;");

		    if (textobj.getTemplate().getShadowChBy()) {
 		        outbuf.append(" width:").append(convertUnitToPixel(width)).append("px; height:")
 		        .append(convertUnitToPixel(height)).append("px;");
 		    }

 		    if (textobj.getTemplate().getTopLineChBy() || textobj.getTemplate().getBottomLineChBy() || textobj.getTemplate().getLeftLineChBy() || textobj.getTemplate().getRightLineChBy()){
 		        appendBorderWidth(outbuf, " ", border, bordw);
 		        appendBorderStyle(outbuf, " ", border);
 		    }
 		    else{
 		        if (textobj.getTemplate().getBorderWidthChBy()){
 		            appendBorderWidth(outbuf, " ", border, bordw);
 		        }
 		    }			      
		
			style(outbuf, textobj, styleObj);
			outbuf.append("\">");
			
			writeDivEnd(outbuf, level);
			htmlWriter.print(outbuf.toString());
			
			if(shadow) {
// for shadow's drawing
				width += PainterConstants.DEFAULT_SHADOW_WIDTH;
				height += PainterConstants.DEFAULT_SHADOW_WIDTH;
				writeShadow(textobj, properties, level, dx, dy, width, height);
			}
		}
		

		public void run() {
		}
	}
