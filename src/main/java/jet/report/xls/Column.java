package jet.report.xls;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.DynamicClassManager;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

/*
 * This class is contain one column property since the xf just can contain a set of properties for one column
 */
class Column {
	public static final int KEEPORIGIN = 0;	                                //Keep the original style from template 
	public static final int NOWORDWRAP = 1;	                                //set word wrap as false
	public static final int WORDWRAPALL = 2;	                            //set word wrap as all values set true
	public static final int BORDERLINECOUNT = 4; 	                        //4 border attributes
	public static final String BORDERLINENAME[] ={"TopLine","LeftLine","BottomLine","RightLine"};  
	public static final int NOJFONT = -1;	                                //can not find the java font for this Excel font 

	//Maps java font names to the font names used in the Excel file
	static final Hashtable fontNames = new Hashtable();    
	static{
		fontNames.put("Default", "Arial");
		fontNames.put("Dialog", "Arial");
		fontNames.put("SansSerif", "Arial");
		fontNames.put("Serif", "Times New Roman");
		fontNames.put("Monospaced", "Courier New");
		fontNames.put("Helvetica","sansserif");
		fontNames.put("TimesRoman","serif");
		fontNames.put("Courier", "Courier New");
		fontNames.put("DialogInput", "Courier New");
		fontNames.put("ZapfDingbats", "WingDings");
	}
	
	//Excel border style by border width class (A, B, C) and template line type
	final static Hashtable paperSizes;
	static {
		paperSizes = new java.util.Hashtable();
		paperSizes.put("A0", new Integer(0));
		paperSizes.put("B0", new Integer(0));
		paperSizes.put("C0", new Integer(0));
		paperSizes.put("A1", new Integer(1));
		paperSizes.put("B1", new Integer(2));
		paperSizes.put("C1", new Integer(5));
		paperSizes.put("A2", new Integer(3));
		paperSizes.put("B2", new Integer(8));
		paperSizes.put("C2", new Integer(8));
		paperSizes.put("A3", new Integer(11));
		paperSizes.put("B3", new Integer(12));
		paperSizes.put("C3", new Integer(12));
		paperSizes.put("A4", new Integer(9));
		paperSizes.put("B4", new Integer(10));
		paperSizes.put("C4", new Integer(10));
		paperSizes.put("A5", new Integer(6));
		paperSizes.put("B5", new Integer(6));
		paperSizes.put("C5", new Integer(6));
	}
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(Column.class.getName());
	int column;                                          //The column number in datastrem
	int xfIndex;                                         //The index of the Xf in xf table
	int borderColorIndex; 
	String value;	
	Xf xfStyle = new Xf();
	BFont font =  new BFont();                        //The KBFont property
	int fontColor;
	int foreColor;
	int borderColor;
	Object source;                                       //DSField, SumInfo, DSChartPlatform, DSPicture, Vector or JRVisiableResult 
	int flag;                                            //Indicate the type of the cell
	String encoding;
	Locale locale;
	Communicator rootCommunicator;
	Communicator lookupCommunicator;

	/**
	 * The colors array needs at least three entries: font colour, foreground colour and border
	 * colour, in that order.
	 */
	Column(int column, String value, int colors[], Object source, Communicator rootCommunicator, Communicator lookupCommunicator) {
		this.column = column;
		this.value = value;
		fontColor = colors[0];
		foreColor = colors[1];
		borderColor = colors[2];
		this.source = source;
		this.rootCommunicator = rootCommunicator;
		this.lookupCommunicator = lookupCommunicator;
		encoding = rootCommunicator.getEncoding();
		locale = rootCommunicator.getLocale();
	}
	
	Column(int column, String value, int colors[], Object source, String encoding, Locale locale) {
		this.column = column;
		this.value = value;
		fontColor = colors[0];
		foreColor = colors[1];
		borderColor = colors[2];
		this.source = source;
		this.encoding = encoding;
		this.locale = locale;
	}	
	
	
	/**
	 * Create the Column of one cell
   * @param column The column number of the datastream
   * @param value The string value of one cell
   * @param flag Indicate the type of the cell
   * @param source DSField, DSChartPlatform or the JRVisiableResult object
   * @param encoding Encoding information of the value
   * @param locale Locale information
   */
	Column(int column, String value, int flag, Object source, String encoding, Locale locale) {
		// This form leaves all colours at 0 and both communicators null. Cells built this way
		// therefore never get page or URL links.
		this.column = column;
		this.value = value;
		this.flag = flag;
		this.source = source;
		this.encoding = encoding;
		this.locale = locale;
	}	
	
	/**
	 * Apply style to the Xf object
	 * @param worksheet KGlobalWorksheet Instance
	 * @param unWrap If this parameter equal KEEPORIGIN then use the word wrap property of the template 
	 *               Or equal NOWORDWRAP set word wrap as false or equal WORDWRAPALL set word wrap as all values set true
	 */
	void applyStyle(GlobalWorksheet worksheet, int unWrap) { 
		boolean wordWrap = false;
    DSField dsField = null;
    if( source instanceof DSField ) {
      dsField = (DSField)source;
    }
    else if( source instanceof SumInfo ){
      dsField = (DSField)((SumInfo) source).result;
    }
		if(dsField != null){
			int alignment = dsField.getTemplate().getAlignment(dsField);
			applyAlignment(alignment);                                                          //Cell alignment
			if(dsField.toString().length() >= 0){
				String fontName = dsField.getTemplate().getFontFace(dsField);
				int fontType = getFontStyle(fontName);
				fontName = getFontName(fontName);
				font.setFontName(fontName);
				
				// A TrueType font supplies its own bold and italic. Only fonts with no Java
				// TrueType match take bold and italic from the template.
				if(fontType != NOJFONT){		                                                    //Font is a truetype font
					if((fontType & Font.BOLD) == 1)
						font.setBoldStyle(true);
					if((fontType & Font.ITALIC) == 2)
						font.setItalic(true);
				} else {                                                                          //Font is not a truetype font
					boolean bold = dsField.getTemplate().getBold(dsField);
					boolean italic = dsField.getTemplate().getItalic(dsField);
					font.setBoldStyle(bold);
					font.setItalic(italic);
				}
				
				// Inches times 1440 gives twips. For example, a font 1/8 inch high gives 180. The
				// short cast wraps values above 32767.
				int size = (short) (int) (Unit.convertUnitToInch(dsField.getTemplate().getFontSize(dsField))*1440);
				
				boolean strickout = dsField.getTemplate().getStrikeOut(dsField);                        //Font has strike out line
				
				boolean underline = dsField.getTemplate().getUnderline(dsField);                        //Font has underline
				boolean shadow = dsField.getTemplate().getShadow(dsField);                              //Font has shadow
				font.setFontHeight((short)size);                                                          //Font height
				font.setStrickout(strickout);                                                             //Set strike out
				if (underline)                                                                            //Set underline
					font.setUnderline((byte) 1);
				font.setShadow(shadow);                                                                   //Set shadow
				font.setColor((short)worksheet.getColorIndex(fontColor));                                 //Set font color style
				xfStyle.setAtrFnt(true);
				xfStyle.setFontIndex((short)worksheet.getFontIndex(font));                                //Set font index to xf
				int measure = (short)(int)(Unit.convertUnitToInch(dsField.getTemplate().getBorderWidth(dsField))*1440);
				
				// The width is in twips. Under 20 gives class A, 20 to 35 gives class B, and over
				// 35 gives class C. For example, a border of 1/48 inch is 30 twips, which is class
				// B.
				String widthPrefix = measure < 20?"A":((measure > 35)?"C":"B");
				int[] width = new int[BORDERLINECOUNT];
				for(int i =  0; i < BORDERLINECOUNT; i ++){
					if(BORDERLINENAME[i].equals("TopLine"))                                 
						width[i] = dsField.getTemplate().getTopLine(dsField);
					else if(BORDERLINENAME[i].equals("LeftLine"))
						width[i] = dsField.getTemplate().getLeftLine(dsField);
					else if(BORDERLINENAME[i].equals("BottomLine"))
						width[i] = dsField.getTemplate().getBottomLine(dsField);
					else if(BORDERLINENAME[i].equals("RightLine"))
						width[i] = dsField.getTemplate().getRightLine(dsField);
				}
				int[] paper = new int[BORDERLINECOUNT];
				for(int i =  0; i < BORDERLINECOUNT; i ++)
					paper[i] =  ((Integer)paperSizes.get(widthPrefix + width[i])).intValue();
				xfStyle.setBorderTop((short)paper[0]);
				xfStyle.setBorderLeft((short)paper[1]);
				xfStyle.setBorderBottom((short)paper[2]);
				xfStyle.setBorderRight((short)paper[3]);
				
				if(unWrap == KEEPORIGIN)                                                //If need word wrap 
					wordWrap = dsField.getTemplate().getWordWrap(dsField);
				else if(unWrap == NOWORDWRAP)                                           //Not need word wrap
					wordWrap = false;
				else if(unWrap == WORDWRAPALL)					                                //For type "string"
					wordWrap = true;
				// Wrap is only ever switched on here. When wrapping is off, the Xf keeps its
				// default.
				if(wordWrap == true){
					xfStyle.setAtrAlc(true);
					xfStyle.setWrap(wordWrap);
				}
				
				// A foreColor of -1 means no fill. Otherwise the fill pattern is set so the
				// foreground colour shows.
				if(foreColor != -1){                                //Set foreground color 
					xfStyle.setIcvFore(worksheet.getColorIndex(foreColor));
					xfStyle.setFls(1);
				}
				else
					xfStyle.setIcvBack(64);
				
				// One border colour is used for all four sides.
				borderColorIndex = worksheet.getColorIndex(borderColor); 
				xfStyle.setIcvBottom(borderColorIndex);
				xfStyle.setIcvTop(borderColorIndex);
				xfStyle.setIcvRight(borderColorIndex);
				xfStyle.setIcvLeft(borderColorIndex);
			}
		}
	}

	/**
	 * Paint the DSBarcode to an image and wrap it as an ImageLink
	 * @param barcode DSBarcode object
	 * @param row Current row
	 * @param worksheet KGLobalWorkSheet instance
   * @return ImageLink instance
   */
	Object barcodeToImage(DSBarcode barcode, int row, GlobalWorksheet worksheet) {
		int paperSize = 0;
		int width = barcode.getTemplate().getWidth(barcode);
		int height = barcode.getTemplate().getHeight(barcode);
		Rectangle bounds = barcode.getBounds();	
		JReportBarcode barcodePanel = new JReportBarcode();  
		barcodePanel.setBounds(bounds);
		barcodePanel.setProperty(barcode);			
		Image barcodeImage = null;		
		
		// The image is drawn at the bounds size but sized in the sheet by the template width and
		// height. When no image can be created, the ImageLink holds null.
		barcodeImage = HeadlessHelper.createImage(bounds.width, bounds.height);
		if(barcodeImage != null)
			barcodePanel.paint(barcodeImage.getGraphics());
		return new ImageLink(barcodeImage, width, height, null);
	}	
	
	/**
	 * Get font name from the fontNames, adding the English name of other fonts to it
	 * @param fontName KFont name 
	 * @return Print font name
	 */
	public static String getFontName(String fontName){
		// Names not in the table are resolved once to the English font name and stored in the
		// shared static table for later calls.
		String result = (String) fontNames.get(fontName);
		if (result == null || result.length() == 0){
			result = FontSets.getFont(fontName, Font.PLAIN, 16).getFontName(Locale.ENGLISH);
			fontNames.put(fontName, result);
		}
		return result;
	}	
	
	/**
	 * Returns -1 when the field has no internal link, the target communicator is missing, or it
	 * has no matching page. Otherwise it returns the target page counted across all preceding
	 * communicators.
	 */
	int getLinkedPageIndex(Communicator root, DSField field) {
		int linkedComm = field.getLinkComm();
		int retVal = -1;
		if (linkedComm != -1) { // is a internal link
			Communicator commToLink = root.getLinkedComm(linkedComm); // get the target communicator
			if (commToLink != null) {
				int targetIndex = commToLink.getLinkedPage(field.getLinkCondition());				
				if (targetIndex >= 0) {
					retVal = getPageOffset(root, linkedComm, targetIndex);
				}
			}
		}
		return retVal;
	} 
	
	/**
	 * get page offset 
	 * @param root root communicator
	 * @param index index of target communicator
	 * @param offset page offset
	 * @return offset += preceding communicator's pagenum
	 */
	int getPageOffset(Communicator root, int index, int offset) {
	  // Skipped only when both index and offset are -1.
	  if ((index != -1) || (offset != -1)) {
	    TreeIterater iter = new TreeIterater(new CommNode(rootCommunicator), false);
	    CommNode node;
	    Communicator comm;
	    Communicator targetComm = root.getLinkedComm(index);	    
	    // Adds the page count of every communicator met before the target in traversal order. For
	    // example, with 3 and 5 pages before the target and target page 2, the result is 10. The
	    // tree is walked from this Column's rootCommunicator. The target is found through root.
	    while ((node = (CommNode) iter.next()) != null) {
	      comm = node.getComm();
	      if (comm == targetComm) {
	        return offset; 
	      } else {
	        offset += comm.getPageNum();
	      }
	    }
    }
	  return offset;
	}

	/**
	 * Change the JRVisiableResult instance to an Excel object: a label with hyperlink
	 * or an image with hyperlink
	 * @param r JRVisiableResult instance
	 * @param row Current row
	 * @param worksheet KGlobalWorksheet instance
   * @return Result image value
	 */
	Object resultToObject(JRVisiableResult r, int row, GlobalWorksheet worksheet) {
		Object result = null;
		boolean enabled = true;
		// The hyperlink stays enabled unless the property exists and is false.
		if (r.getPropertyByName("EnableHyperlinkOnExcel") != null)
			enabled = ((Boolean) r.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();

		String url = null;
		if (enabled) {
			if (r instanceof jet.udo.HtmlGeneratable)
				url = ((jet.udo.HtmlGeneratable) r).getHyperLinks()[0];
		}
		int paperSize = 0;
		int width = r.getTemplate().getWidth(r);
		int height = r.getTemplate().getHeight(r);
		
		Image image = null;
		
		try {
			JRObjectRender obj = (JRObjectRender) (DynamicClassManager.getInstance()
							.getClass((String) r.getPropertyByName("UDORenderName").getObject())
							.newInstance());
			if (obj != null) {
				obj.setProperty(r);
				if (r instanceof JHyperLinkRslt) {
					image = (Image) (((JHyperLinkRslt) r).getPropertyByName("displayImage")).getObject();
					if (image != null) {
						HLink lnk = null;		
						if (enabled)
							lnk =new HLink(url,3);
						result = new ImageLink(image, width, height, lnk);
					} else {
						String templateValue = (String) ((JHyperLinkRslt) r).getPropertyByName("displayValue").getObject();
						boolean templateWordWrap = ((Boolean) ((JHyperLinkRslt) r).getPropertyByName("WordWrap").getObject()).booleanValue();
						xfStyle.setWrap(templateWordWrap);
						
						String fontName = (String) ((JHyperLinkRslt) r).getPropertyByName("fontFace").getObject();
						int fontType = getFontStyle(fontName);
						fontName = getFontName(fontName);
						font.setFontName(fontName);
						if (fontType != NOJFONT) { // Font is a truetype font
							if ((fontType & Font.BOLD) == 1)
								font.setBoldStyle(true);
							if ((fontType & Font.ITALIC) == 2)
								font.setItalic(true);
						} else { // Font is not a truetype font
							boolean bold = ((Boolean) r.getPropertyByName("fontBold").getObject()).booleanValue();
							boolean italic = ((Boolean) r.getPropertyByName("fontItalic").getObject()).booleanValue();
							font.setBoldStyle(bold);
							font.setItalic(italic);
						}
						
						int size = (int) (Unit.convertUnitToInch(((Integer) r.getPropertyByName("fontSize").getObject()).intValue()) * 1440);
						font.setFontHeight((short) size);                                                      // Font height
						
						if (enabled) {
							font.setUnderline((byte) 1);
						} else {
							font.setUnderline((byte) 0);
						}
						font.setColor((short) worksheet.getColorIndex(fontColor));                             // Set font color
						xfStyle.setAtrFnt(true);
						xfStyle.setFontIndex((short) worksheet.getFontIndex(font));                            // Set font index
						int alignment = ((Integer) r.getPropertyByName("alignment").getObject()).intValue();
						applyAlignment(alignment);
						if (foreColor != -1) {  // Set background color
							xfStyle.setIcvFore(worksheet.getColorIndex(foreColor));
							xfStyle.setFls(1);
						}
						else 
							xfStyle.setIcvBack(64);
						xfIndex = worksheet.getXfIndex(xfStyle);
						HLink hlink = null;		
						BLabel label = new BLabel(row, this.column, xfIndex, templateValue, encoding);
						if (enabled)
							hlink = new HLink((short) row, (short) row, (short) this.column, (short) this.column, url, 3);
						// When links are disabled, the second element of this array is null.
						result = new Biff[]{label, hlink};
					}
				} else {
					Rectangle bounds = r.getBounds();
					((Component) obj).setBounds(bounds);		
					image = HeadlessHelper.createImage(bounds.width, bounds.height);
					if (image != null) {
						Graphics g = image.getGraphics();
						try {
							g.setClip(0, 0, bounds.width, bounds.height);
							((Component) obj).paint(g);
						} finally {
							g.dispose();
						}
						// This image always carries an HLink. Its url is null when links are
						// disabled or the object gives none.
						result = new ImageLink(image, width, height, new HLink(url,3));
					}								
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		return result;
	}
	
	/**
	 * Get the object format object such as Blank or BNumber 
	 * @param dbField DSField instance
	 * @param row Current row
	 * @param worksheet KGlobalWorksheet instance
	 * @param unWrap If this parameter equal KEEPORIGIN then use the word wrap property of the template 
	 *               Or equal NOWORDWRAP set word wrap as false or equal WORDWRAPALL set word wrap as all values set true
   * @return object format object such as Blank or BNumber
   */
	Blank dbFieldToBlank(DSDBField dbField, int row, GlobalWorksheet worksheet, int unWrap){
		// A null display text gives null rather than a Blank cell.
		if(value  == null){
			return null;
		}
		
		Blank result = new Blank(row, column, 15);
		
		if (dbField.getValue()!= null && !dbField.getValue().isNull()) { 
			try{
				int type = dbField.getValue().getColDesc().getSqlType();
				
				switch(type){
				case Types.BIT:
					xfIndex = worksheet.getXfIndex(xfStyle);
					if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")){// boolean type
						int boolVal = value.equalsIgnoreCase("true")?1:0;
						result = new BoolErr(row, column, xfIndex,(byte)boolVal, (byte)0);
					}
					else // try again , as a string.
						result = new BLabel(row, column, xfIndex, value, encoding);
					break;
				case Types.TINYINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.REAL:
				case Types.BIGINT:
				case Types.INTEGER:
				case Types.SMALLINT:
					String translator = (dbField.getTemplate().getFormat(dbField)).trim();
					// An empty or "null" format writes the text as a label, using whatever xfIndex
					// this Column already holds.
					if(translator == null || translator.equals("") || translator.equalsIgnoreCase("null")){
						result = new BLabel(row, column, xfIndex, value, encoding);
					}else{
						value = value.trim();
						value = removeSpaces(value);
						DecimalFormat decimalFormat = new DecimalFormat(ReportFormat.getOneFormat(type, removeSpaces(translator), locale).getPattern(),  
								                                            new DecimalFormatSymbols(locale));
						try{
							String pattern = buildFormatPattern(translator, decimalFormat.getPositivePrefix(), decimalFormat.getPositiveSuffix());
							xfStyle.setFormatIndex(worksheet.getFormatIndex(pattern, encoding));
							xfIndex = worksheet.getXfIndex(xfStyle);
							// The cell value comes from the DbNumber itself. The trimmed text is
							// used only in the log and in the label fallback.
							result = new BNumber(row, column, xfIndex, ((DbNumber) dbField.getValue()).doubleValue());							
						}catch(Exception excp){
							logger.error("The number format is error, set the number value as String! " +
									"Format("+translator + ")" + " value(" + value + ")" + " Row("+ row + ")"+ " Index(" + column + ")" + " Type(" + type  + ")");
							result = new BLabel(row, column, xfIndex, value, encoding);
						}
					}
					break;
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					String format = dbField.getTemplate().getFormat(dbField);
					// An empty or "null" date format leaves the result as the unstyled Blank.
					if(format != null && !format.equals("") && !format.equalsIgnoreCase("null")){
						String subFormat = "";
						String lastFormat = "";
						int oldFormatLength = format.length();
						// A run of five M's is cut to four. Everything after the last 'M' in the
						// format is kept. For example, "MMMMM d, yyyy" becomes "MMMM d, yyyy".
						// When the run does not start the format, the character just before it is
						// dropped as well.
						int index = format.indexOf("MMMMM");
						String excelFormat = format;
						if(index >= 0){
							if(index != 0){
								subFormat = format.substring(0, index - 1);
							}
							subFormat += "MMMM";
							int end = format.lastIndexOf('M');
							lastFormat = format.substring(end + 1, oldFormatLength);
							excelFormat = subFormat + lastFormat;
						}
						
						// A trailing " a" becomes "\ AM/PM". For example, "h:mm a" becomes "h:mm\
						// AM/PM". A format shorter than two characters makes substring throw, and
						// the outer catch then writes a label.
						if (excelFormat.substring(excelFormat.length() - 2).equals(" a")){//Excel writes the am/pm marker as AM/PM
              String ampmFormat = excelFormat.substring(0, excelFormat.length() - 2) + "\\ AM/PM";
    					xfStyle.setFormatIndex(worksheet.getFormatIndex(ampmFormat, encoding));
            }
            else							
							xfStyle.setFormatIndex(worksheet.getFormatIndex(excelFormat, encoding));
						xfIndex = worksheet.getXfIndex(xfStyle);
						// The date text is parsed with the Java pattern, not with the Excel
						// pattern built above. A parse failure falls to the outer catch and gives
						// a label.
						SimpleDateFormat formatter = new SimpleDateFormat(ReportFormat.getOneFormat(type, format, locale).getPattern(), locale);
						Date date = formatter.parse(value);
						result = new BNumber(row, column,xfIndex,DateUtil.getExcelDate(date));
					}
					break;
				default:
					xfIndex = worksheet.getXfIndex(xfStyle);
					result = new BLabel(row, column, xfIndex, value, encoding);
					break;
				}
			}catch(Exception excp){				
				xfIndex = worksheet.getXfIndex(xfStyle);
				result = new BLabel(row, column, xfIndex, value, encoding);
			}
		} else if (value != null && value.length() > 0) {//need check value is null or not 
			xfIndex = worksheet.getXfIndex(xfStyle);
			result = new BLabel(row, column, xfIndex, value, encoding);
		}		
		return result;
	}
	
	/**
	 * Get the cell object of this Column. 
	 * @param row Current row 
	 * @param worksheet KGlobalWorksheet instance
	 * @param unWrap If this parameter equal KEEPORIGIN then use the word wrap property of the template 
	 *               Or equal NOWORDWRAP set word wrap as false or equal WORDWRAPALL set word wrap as all values set true
	 * @return The cell object
	 */
	Object buildCells(int row, GlobalWorksheet worksheet, int unWrap){
    Blank valueCell = new Blank(row, column, 15);		
		if(source == null)//If source is null, indicate there is no dscontent;
			return valueCell;
		if(source instanceof DSChartPlatform || source instanceof DSPicture )
			return source; 
		// Only the first DSField or SumInfo element is converted. It is replaced in place in the
		// shared Vector, and the other elements are returned unchanged.
		if(source instanceof Vector){
			Vector destSource = (Vector)source;
			int size = destSource.size();
			for(int i = 0;i < size;i++){
				Object object = destSource.elementAt(i);
				if(object instanceof DSField || object instanceof SumInfo || 
				  (object instanceof JRVisiableResult && ((JRVisiableResult)object).getObjectType() == 4096)){
					Object result = toCell(row, object, worksheet, unWrap);			
					destSource.setElementAt(result,  i);
					break;
				}
			}
			return destSource;  
		}else{
			return toCell(row, source, worksheet, unWrap);  
		}
	}

	
	/**
	 * To cell object includes DSField cell, SumInfo cell, DSBarcode image and JRVisiableResult object. 
	 * If the DSField links to a page or an url, a hyperlink record is returned with the cell.
	 * @param row Current row
	 * @param obj Column object
	 * @param worksheet KGlobalWorksheet instance
	 * @param unWrap If this parameter equal KEEPORIGIN then use the word wrap property of the template 
	 *               Or equal NOWORDWRAP set word wrap as false or equal WORDWRAPALL set word wrap as all values set true
   * @return Cell object
   */
	Object toCell(int row, Object obj, GlobalWorksheet worksheet, int unWrap) {		
		int pageNumber = -1;
		HLink hyperlink = null;
		Blank valueCell = new Blank(row, column, 15);
		// The font, border, fill and alignment must be in xfStyle before any branch below asks the
		// worksheet for an Xf index.
		applyStyle(worksheet, unWrap);
		if (obj instanceof DSField) {
			if (lookupCommunicator != null)
				pageNumber = getLinkedPageIndex(lookupCommunicator, (DSField) obj);
			// A resolved internal page link takes priority. A URL link is looked up only when the
			// field links to no communicator.
			if (pageNumber != -1) {
				hyperlink = new HLink((short) row, (short) row, (short) column, (short) column, Integer.toString(pageNumber), 8);
			} else if (((DSField) obj).getLinkComm() == -1) {
				String url = null;
			  if( lookupCommunicator == null )
				  url = null;
				else
				  url = lookupCommunicator.getLinkedInfo(((DSField)obj).getLinkCondition());
				if(url != null)
					hyperlink = new HLink ((short)row, (short)row, (short)column, (short)column, url, 3);
			}					
		} 
		if (obj instanceof DSDBField) {
			DSDBField dbField = (DSDBField) obj;
			if(dbField.getObjectType() == 264){
				return barcodeToImage((DSBarcode) dbField, row, worksheet);	
			}else
				valueCell = dbFieldToBlank(dbField, row, worksheet, unWrap);
		} else if(obj instanceof SumInfo){
			valueCell = dbFieldToBlank((DSDBField)((SumInfo) obj).result, row, worksheet, unWrap);
		}
		else if(obj instanceof JRVisiableResult && ((JRVisiableResult)obj).getObjectType() == 4096){//Summary info
			return resultToObject((JRVisiableResult)obj, row, worksheet);
		} else{
			xfIndex = worksheet.getXfIndex(xfStyle);
			valueCell = new BLabel(row, column, xfIndex, value, encoding);
		}
		
		
		// A linked cell is returned as a two-element record array, with the cell first and the
		// link second.
		if(hyperlink != null){
			return new Biff[]{valueCell, hyperlink};
		}
		
		return valueCell;
	}


	/**
	 * Remove the white spaces in the string.
	 * @param src source string.
	 */
	String removeSpaces(String src){
		String result = src;
		int index = 0;
		// The index is not advanced, because the removed run shifts the next characters into
		// place. For example, "1 234  5" becomes "12345".
		while((index = result.indexOf(' ', index)) != -1){
			int secondIndex = 1;
			for(int i = index + 1; i < result.length(); i++){
				if(result.charAt(i)!= ' ')
					break;
				secondIndex += 1;
				}
			result = result.substring(0, index) + result.substring(index + secondIndex);
		}		
		return result;
	}
	
	/**
	 * modify the format-pattern according to the formatS from the format.xml
	 * about the number-type.
	 * @param pattern The pattern from the translator.
	 * @param prefix  The prefix from the java-default.
	 * @param suffix  The suffix from the java-default.
	 */
	String buildFormatPattern(String pattern, String prefix, String suffix){
		String result = pattern;
		
		int patternLength = result.length();
		int prefixLength  = prefix.length();
		int suffixLength  = suffix.length();
		
		// Strips a plain currency-style prefix and suffix, which are re-added in Excel's "[$...]"
		// literal form at the end. A prefix or suffix holding '-', '(', '%' or ')' stays in the
		// pattern as written. For example, prefix "$" with pattern "$#,##0.00" becomes "#,##0.00"
		// and then "[$$]#,##0.00". The prefix length is cut from the start of the pattern, so the
		// pattern must begin with that many prefix characters.
		if(prefixLength != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
			result = result.substring(prefixLength, patternLength);
		
		if(suffixLength != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1)
			result = result.substring(0, result.length() - suffixLength);
		
		int firstPoint = result.indexOf('.');
		int firstZero  = result.indexOf('0');
		int patternLen   = result.length();
		String resultTmp = "";
		String fistPart = "";
		// With no '.' and no '0', the last '#' becomes '0' so Excel always shows at least one
		// digit. For example, "#,###" becomes "#,##0". A pattern with no '#' either makes
		// substring throw; the caller then writes the value as a label.
		if(firstPoint == -1 && firstZero == -1){
			firstZero = result.lastIndexOf('#');
			fistPart = result.substring(0, firstZero);
			resultTmp = fistPart+'0';
			result = resultTmp + result.substring(firstZero+1,patternLen);
		}else if(firstPoint != -1 && firstZero == -1){
			fistPart = result.substring(0, firstPoint -1);
			resultTmp = fistPart+'0';
			result = resultTmp + result.substring(firstPoint,patternLen);	
		}
		
		if(prefixLength != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1)
			result = "[$" + prefix + "]" + result;
		
		if(suffixLength != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1)
			result =  result + "[$" + suffix + "]";
		return result;
	}

	/**
	 * Apply the template alignment as horizontal and vertical alignment of the Xf
	 * @param alignment Cell alignment
	 */
	void applyAlignment(int alignment) {
		int horizAlignment;
		int vertAlignment;
		// Codes 1 to 9 go in groups of three: left, centre and right at the top, then at 16, then
		// at 32. Codes 10 to 12 use horizontal 5 with the same three vertical values. Any other
		// code falls back to the settings of code 4.
		switch (alignment) {
		case 1:
			horizAlignment = 1;
			vertAlignment = 0;
			break;
		case 2:
			horizAlignment = 2;
			vertAlignment = 0;
			break;
		case 3:
			horizAlignment = 3;
			vertAlignment = 0;
			break;
		case 4:
			horizAlignment = 1;
			vertAlignment = 16;
			break;
		case 5:
			horizAlignment = 2;
			vertAlignment = 16;
			break;
		case 6:
			horizAlignment = 3;
			vertAlignment = 16;
			break;
		case 7:
			horizAlignment = 1;
			vertAlignment = 32;
			break;
		case 8:
			horizAlignment = 2;
			vertAlignment = 32;
			break;
		case 9:
			horizAlignment = 3;
			vertAlignment = 32;
			break;
		case 10:
			horizAlignment = 5;
			vertAlignment = 0;
			break;
		case 11:
			horizAlignment = 5;
			vertAlignment = 16;
			break;
		case 12:
			horizAlignment = 5;
			vertAlignment = 32;
			break;
		default:
			horizAlignment = 1;
			vertAlignment = 16;
			break;
		}
		xfStyle.setAlignment(horizAlignment);
		xfStyle.setVAlignment(vertAlignment);
	}

	/**
	 * Get the truetype font style of this font
	 * @param font Font to be verified
	 * @return Font style, or NOJFONT if it is not a truetype font
	 */	
	public static int getFontStyle(String font){
		FontSets.getFont(font, Font.PLAIN, 16);
		if(FontSets.isTrueType(font))
			return FontSets.getTrueTypeFontStyle(font);
		else
			return NOJFONT;
	}
}
