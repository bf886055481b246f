package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.datastream.RecordLocation;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;

import org.apache.log4j.Category;

public abstract class JRObjectTemplate extends JetRptObject implements DSTemplatible, RecordLocation {

	/**
	 * Only stored and returned by the index accessors; transient, so it is left out of Java
	 * serialization.
	 */
	private transient int templateIndex = 0;

	/**
	 * One eighth of an inch, converted to internal units once when the class loads.
	 */
	protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(1/8D);
	
	/**
	 * Shared by every template; convertSize reads it, and only the package-private setResolution
	 * changes it.
	 */
	private static int resolution = 96;
	        
	/**
	 * Style name constants; they are public and not final, so any code can reassign them.
	 */
	public static String CTTEXTFIELD_STL		= "CTTextField";
	public static String	CTAGGFIELD_STL		= "CTAggField";
	public static String CTDBFIELD_STL		= "CTDBField";
	public static String DATAOBJHEADERPANEL_STL	= "DataObjectHeaderPanel";
	public static String RPTHEADERPANEL_STL	    = "ReportHeaderPanel";
	public static String DATAOBJFOOTERPANEL_STL	= "DataObjectFooterPanel";
	public static String RPTFOOTERPANEL_STL		= "ReportFooterPanel";
	public static String DATAOBJGRPHEADERPANEL_STL= "DataObjectGroupHeaderPanel";
	public static String GROUPHEADERPANEL_STL	= "GroupHeaderPanel";
	public static String DATAOBJGRPFOOTERPANEL_STL= "DataObjectGroupFooterPanel";
	public static String GROUPFOOTERPANEL_STL	= "GroupFooterPanel";
	public static String DATAOBJDETAILPANEL_STL = "DataObjectDetailPanel";
	public static String DETAILPANEL_STL 		= "DetailPanel";
	public static String ARCSHAPE_STL			= "ArcShape";
	public static String BOX_STL				= "Box";
	public static String	LINE_STL			= "Line";
	public static String	OVALSHAPE_STL		= "OvalShape";
	public static String 	ROUNDBOXSHAPE_STL	= "RoundBoxShape";
	public static String	LABEL_STL			= "Label";
	public static String DBFIELD_STL			= "DBField";
	public static String	MEDIAFIELD_STL		= "MediaField";
	public static String	IMAGE_STL			= "Image";
	public static String	TEXT_STL				= "Text";
	public static String	CHARTPLATFORM_STL	= "ChartPlatform";
	public static String	DATAOBJECT_STL		= "DataObject";
	public static String	SUBREPORT_STL		= "Subreport";
	public static String	CTCROSSTAB_STL		= "CTCrossTab";
	public static String	PARAMETERFIELD_STL	= "ParameterField";
	public static String	SPECIALFIELD_STL		= "SpecialField";	
	
	public static String	TABLE_STL		  	= "Table";
	public static String	COLUMN_STL		  	= "Column";
	public static String	MAP_STL				= "Map";
	public static String	MAPDBFIELD_STL		= "MapDBField";
	public static String	MAPLABEL_STL		= "MapTextField";

    public static String    PAGEHEADERPANEL_STL = "PageHeaderPanel";
    public static String    PAGEFOOTERPANEL_STL = "PageFooterPanel";

	/**
	 * Editable property objects are null until setEditable creates them; move, resize, reshape,
	 * setBackground and toPrimitive dereference them and so need that call first.
	 */
	public JetUnitNumber	x;
	public JetUnitNumber	y;
	public JetUnitNumber	width;
	public JetUnitNumber	height;
	public JetBoolean invisible;
	public JetBoolean suppressed;
	public JetBoolean  suppressedIfNoRecords;
	public JetColor backColor;
	public JetBoolean  exportToCSV;
	public JetBoolean  exportToXLS;

	/**
	 * Geometry static values in internal units; getBound and size convert them to pixels, and
	 * getUnitBound returns them unchanged.
	 */
	public int	iNX, iNY, iNWidth, iNHeight;
	/**
	 * When a flag is true, the matching getter hands the expression in the cF* field of the same
	 * suffix to the result object instead of returning the static iN* value.
	 */
	public boolean	bFX = false, bFY = false, bFWidth = false, bFHeight = false;
	public String	cFX, cFY, cFWidth, cFHeight;

	/**
	 * Static defaults for the boolean properties; both export flags start true, matching the
	 * defaults that setEditable gives the ExportToCSV and ExportToXLS properties.
	 */
	public boolean	bNInvisible = false;
	public boolean	bNSuppressed = false;
	public boolean	bNSuppressedIfNoRecords = false;
	public boolean	bNExportToCSV = true;
	public boolean	bNExportToXLS = true;
	
	public boolean	bFInvisible = false;
	public boolean	bFSuppressed = false;
	public boolean	bFSuppressedIfNoRecords = false;
	public boolean	bFBackground = false;
	public boolean	bFExportToCSV = false;
	public boolean	bFExportToXLS = false;
	
	public String	cFInvisible;
	public String	cFSuppressed;
	public String	cFSuppressedIfNoRecords;
	public String	cFBackground;
	public String	cFExportToCSV;
	public String	cFExportToXLS;
		
	/**
	 * Starts null, so getBackground returns null until setInt is bypassed by set, setPrimUnit or
	 * toPrimitive assigning a colour.
	 */
	public java.awt.Color	cNBackground = null;	
	/**
	 * Returned by getPrimPropS; writePrim below writes exactly ten slots, which equals this value.
	 */
	public short primProSize = 10;
	// property name -> primitive property id
	private static Hashtable primProps = new Hashtable(); 
	/**
	 * The constructor makes this property transient and stops other objects from changing it.
	 */
	public JetStringList style = new JetStringList(this,"Style","None");
	public JetNumber	 rtfId = new JetNumber(this,"RTFID");
	/**
	 * Only a change away from or back to 4096 toggles whether the three UDO name properties are
	 * transient; see setObjectType.
	 */
	private int objectType = 4096;
	private JetString udoName = new JetString(this,"UDOName");
	private JetString udoResultName = new JetString(this,"UDOResultName");
	private JetString udoRenderName= new JetString(this,"UDORenderName");
	protected JetString instName = new JetString(this,"Name_");
	/**
	 * Both indexes default to -1 and are listed under the Excel group by the constructor, which
	 * also blocks change-by for them.
	 */
	public JetNumber columnIndex = new JetNumber(this,"ColumnIndex",-1);
	public JetNumber rowIndex = new JetNumber(this,"RowIndex",-1);
	public JetString wstyleGrp = new JetString(this,"WebStyleGroup");
	public JetString wstyleName = new JetString(this,"WebStyleName");
	// record location
	public JetEnumeration location;
	/**
	 * Holds 0, 1 or 2, matching the Default, Page Header and Page Footer choices that setEditable
	 * and setPrimUnit use.
	 */
	public int iNRecordLocation;
	public JetNumber objectIndex  = new JetNumber(this,"ObjectIndex",-1);
	public JetString externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");

	static {
		// Each id here is a case in the switches of setChangeBy, setInt, toPrimitive and
		// setPrimUnit; a name missing from this table is unknown to all of them.
		primProps.put("X", new Integer(1)); 
		primProps.put("Y", new Integer(2)); 
		primProps.put("Width",		new Integer(3)); 
		primProps.put("Height",		new Integer(4)); 
		primProps.put("Invisible", new Integer(5)); 
		primProps.put("Suppressed",new Integer(6)); 
		primProps.put("SuppressedIfNoRecords",new Integer(7)); 		
		primProps.put("Background", new Integer(100));
		primProps.put("RecordLocation", new Integer(112));
		primProps.put("ExportToCSV", new Integer(143));
		primProps.put("ExportToXLS", new Integer(144));
	}

	/**
	 * The template serves as its own owner.
	 */
	public JRObjectTemplate getOwner() {
		return this;
	}

	/**
	 * Fixed neutral answers for properties this abstract class does not store; concrete types may
	 * override them.
	 */
	public int getIsColumn(JRObjectResult ds) { return 0; }
	public boolean isGroupListener(){ return false;}

	public boolean getCanCrossPage(JRObjectResult ds){ return false;}
	public int getLeftLine(JRObjectResult ds){ return 0;}
	public int getRightLine(JRObjectResult ds){ return 0;}
	public boolean getSuppressAggreate(JRObjectResult ds) { return false;}
	public boolean getRepeat(JRObjectResult ds) {return false;}
	public boolean getCascade(JRObjectResult ds) {return false;}
	
	public boolean getFontFaceChBy(){ return false;}
	public boolean getFontSizeChBy(){ return false;}
	public boolean getBoldChBy() { return false;}
	public boolean getBorderWidthChBy() {return false;}
	public boolean getFillWholePage(JRObjectResult ds){ return false;}
	public boolean getForegroundChBy(){ return false;}
	public boolean getLeftLineChBy(){ return false;}
	public boolean getRightLineChBy(){ return false;}
	public boolean getBorderColorChBy(){ return false;}
	public boolean getPictureNameChBy(){ return false;}
	public boolean getShadowColorChBy(){ return false;}
	public boolean getShadowChBy(){ return false;}
	public boolean getBorderStyleChBy(){ return false;}
	/**
	 * Only Invisible, Background, ExportToXLS and ExportToCSV report a real change-by state, taken
	 * from the bF* flags; the other ChBy methods always return false here.
	 */
	public boolean getInvisibleChBy(){ return bFInvisible;}
	public boolean getBackgroundChBy(){ return bFBackground;}
	public boolean getExportToXLSChBy(){ return bFExportToXLS;}
	

	public int getHorizontalGap(JRObjectResult ds){ return 0;}
	public Image getImg(JRObjectResult ds) {return null;}

	
	public java.awt.Color getBorderColor(JRObjectResult ds){ return null;}
	public java.awt.Color getShadowColor(JRObjectResult ds){ return null;}
	public boolean getShadow(JRObjectResult ds){ return false;}
	public boolean getUnderline(JRObjectResult ds){ return false;}
	public boolean getBold(JRObjectResult ds){ return false;}
	public boolean getItalic(JRObjectResult ds){ return false;}
	public String  getDisplayNull(JRObjectResult ds){ return null;}
	public String  getDisplayNull(JRObjectResult ds,Record rec){ return null;}
	public String getText(JRObjectResult ds){ return null;}
	public String getText(JRObjectResult ds,Record rec){ return null;}
	
	/**
	 * Ignores ds entirely while bFX is false; for example, with iNX = 960 it returns 960. Once
	 * setChangeBy or toPrimitive sets bFX, it passes cFX to ds with iNX as the last argument.
	 */
	public int getX(JRObjectResult ds){
		if(!bFX) return iNX;
		return ds.getInt(cFX, true, iNX); 
	} 

	/**
	 * Same as the single-argument form, but the given record is also passed to ds for the
	 * expression.
	 */
	public int getX(JRObjectResult ds,Record rec){
		if(!bFX) return iNX;
		return ds.getInt(cFX, true, rec, iNX); 
	} 
	
	public int getYDepth(JRObjectResult ds){ return 0;}
	public String getMainColumn(JRObjectResult ds){ return "";}
	public String getSubColumn(JRObjectResult ds){ return "";}
	public int getBoundaryValue(JRObjectResult ds){ return 0;}

	/**
	 * Follows the same flag-then-expression rule as getX, using bFY, cFY and iNY.
	 */
	public int getY(JRObjectResult ds)
	{
		if(!bFY) return iNY;
		return ds.getInt(cFY, true, iNY); 
	} 

	public int getY(JRObjectResult ds,Record rec){
		if(!bFY) return iNY;
		return ds.getInt(cFY, true, rec, iNY); 
	} 
	
	public int getColumnNumber(JRObjectResult ds){ return 0;}
	
	/**
	 * Follows the same rule as getX, using bFWidth, cFWidth and iNWidth; getHeight mirrors it for
	 * height.
	 */
	public int getWidth(JRObjectResult ds){
		if(!bFWidth) return iNWidth;
		return ds.getInt(cFWidth, true, iNWidth); 
	} 
	
	public int getWidth(JRObjectResult ds,Record rec){
		if(!bFWidth) return iNWidth;
		return ds.getInt(cFWidth, true, rec, iNWidth); 
	} 
	
	/**
	 * bNSuppressedIfNoRecords is both the answer when no expression is set and the last argument
	 * passed to ds when one is.
	 */
	public boolean getSuppressedIfNoRecords(JRObjectResult ds){ 
		if(!bFSuppressedIfNoRecords) return bNSuppressedIfNoRecords;
		return ds.getBoolean(cFSuppressedIfNoRecords, bNSuppressedIfNoRecords); 	
	} 
	
	public boolean getSuppressedIfNoRecords(JRObjectResult ds,Record rec){ 
		if(!bFSuppressedIfNoRecords) return bNSuppressedIfNoRecords;
		return ds.getBoolean(cFSuppressedIfNoRecords, rec,bNSuppressedIfNoRecords); 	
	} 
	
	public int getHeight(JRObjectResult ds){
		if(!bFHeight) return iNHeight;
		return ds.getInt(cFHeight, true, iNHeight); 
	} 
	
	public int getHeight(JRObjectResult ds,Record rec){
		if(!bFHeight) return iNHeight;
		return ds.getInt(cFHeight, true, rec,iNHeight); 	
	} 
	
	/**
	 * Invisible and Suppressed follow the same pattern; note that writePrim stores Invisible but
	 * has no slot for Suppressed.
	 */
	public boolean getInvisible(JRObjectResult ds){ 
		if(!bFInvisible) return bNInvisible;
		return ds.getBoolean(cFInvisible, bNInvisible); 
	}
	
	public boolean getInvisible(JRObjectResult ds,Record rec){ 
		if(!bFInvisible) return bNInvisible;
		return ds.getBoolean(cFInvisible,rec, bNInvisible); 
	} 
	
	public boolean getSuppressed(JRObjectResult ds){ 
		if(!bFSuppressed) return bNSuppressed;
		return ds.getBoolean(cFSuppressed, bNSuppressed); 
	}
	
	public boolean getSuppressed(JRObjectResult ds,Record rec){ 
		if(!bFSuppressed) return bNSuppressed;
		return ds.getBoolean(cFSuppressed, rec,bNSuppressed); 
	} 

	public boolean getSuppressedIfNull(JRObjectResult ds){ return false;}
	public boolean getSuppressedIfNull(JRObjectResult ds,Record rec){ return false;}
	
	public boolean getStrikeOut(JRObjectResult ds){ return false;}

	public boolean getVerticalLayout(JRObjectResult ds){ return false;}
	
	public int getColumnIndex(JRObjectResult ds) {return -1;}
	
	/**
	 * Returns cNBackground as is, which may be null, unless bFBackground is set; in that case
	 * ds.getColor receives the expression and cNBackground.
	 */
	public Color getBackground(JRObjectResult ds) { 
		if(!bFBackground){ 
			return cNBackground; 
		} 
		return ds.getColor(cFBackground,cNBackground); 
	} 
		
	public Color getBackground(JRObjectResult ds,Record rec){ 
		if(!bFBackground){ 
			return cNBackground; 
		} 
		return ds.getColor(cFBackground,rec,cNBackground); 
	} 
	
	public Color getForeground(JRObjectResult ds){ return Color.black; }
	public Color getLineColor(JRObjectResult ds){ return null; }
	public int getLineWidth(JRObjectResult ds){return 0;}
	public int getLineStyle(JRObjectResult ds){ return 0; }
	
	public int getBorderWidth(JRObjectResult ds){return 0;}
	
	public String getReport(JRObjectResult ds) { return "";}
	
	public String getParameter(JRObjectResult ds){ return null;}
	
	public boolean getShowBorder(JRObjectResult ds) { return false;}
	public boolean getShowBottomLine(JRObjectResult ds) { return false;}
	
	public int getStartAngle(JRObjectResult ds) {return 0;}
	
	public boolean getToBottom(JRObjectResult ds) { return false;}
	public boolean getTileHorizontal(JRObjectResult ds) { return false;}
	
	public Color getFillColor(JRObjectResult ds){ return null;}
	
	public int getCornerFactor(JRObjectResult ds){ return 0;}
	
	public boolean getNeedTopN(JRObjectResult ds){ return false;}
	
	public Color getPatternColor(JRObjectResult ds){ return Color.black;}
	public int getPatternStyle(JRObjectResult ds){ return 0;}
	
	public double getMaxScalingRatio(JRObjectResult ds){ return -1;}
	
	public String getDataSourceName(JRObjectResult ds){ return "";}
	
	public boolean getRepeatWhileGF(JRObjectResult ds){ return false;}
	public boolean getUnderlay(JRObjectResult ds){ return false;}
	
	public boolean getHasBorder(JRObjectResult ds){ return false;}
	public int getMaxWidth(JRObjectResult ds){ return 0;}
	public int getRecordsPerPage(JRObjectResult ds){ return 0;}
	public boolean getSuppressEmpty(JRObjectResult ds){ return false ;}
	
	public boolean getOnNewPage(JRObjectResult ds){ return false;}
	public boolean getSuppressInLastPage(JRObjectResult ds){ return false;}
	
	public String getOrderby(JRObjectResult ds){ return null;}
	
	public boolean getEmbedded(JRObjectResult ds){ return false;}
	public boolean getRepeatRowHeader(JRObjectResult ds){ return false;}
	
	public boolean getIsXHeader(JRObjectResult ds){ return false;}

	public boolean getAvoidOrphanHeader(JRObjectResult ds){ return false;}
	
	public boolean getSuppressBlankSection(JRObjectResult ds){ return false;}
	public boolean getTileDetailSection(JRObjectResult ds){ return false;}
	public boolean getTransWhileToHtml(JRObjectResult ds){ return false;}
	public boolean getCacheSection(JRObjectResult ds){ return false;}
	
	public int getPageType(JRObjectResult ds) { return 0;}
	public boolean getColumnTotalOnLeft(JRObjectResult ds){ return false;}
	public boolean getRowTotalOnTop(JRObjectResult ds){ return false;}
	public int getFieldType(JRObjectResult ds){ return 0;}
	public boolean getKeepOthers(JRObjectResult ds){ return false;}
	
	/**
	 * Has no expression form: the static location is returned whatever ds holds, and writePrim
	 * always writes it with a false flag.
	 */
	public int getRecordLocation(JRObjectResult ds){ return iNRecordLocation; }
	
	public int getTopAttachPosX(JRObjectResult ds){ return 0;}
	public int getTopAttachPosY(JRObjectResult ds){ return 0;}
	public int getBottomAttachPosX(JRObjectResult ds){ return 0;}
	public int getBottomAttachPosY(JRObjectResult ds){ return 0;}
	
	//share properties between label and dbfield
	public boolean getLineStyleChBy(){ return false;}
	/**
	 * Like the methods above, these fixed false answers feed isByOther, which checks a template's
	 * ChBy state for certain property ids.
	 */
	public boolean getLineColorChBy(){ return false;}
	public boolean getParameterChBy(){ return false;}
	public boolean getColumnNameChBy(){ return false;}
	public boolean getOrderbyChBy(){ return false;}
	public boolean getMainColumnChBy(){ return false;}
	public boolean getItalicChBy(){ return false;}
	public boolean getTopLineChBy(){ return false;}
	public boolean getBottomLineChBy(){ return false;}
	public boolean getAlignmentChBy(){return false;}
	public boolean getUnderlineChBy(){return false;}
	/**
	 * Mirrors bFExportToCSV, which setChangeBy or toPrimitive sets.
	 */
	public boolean getExportToCSVChBy(){ return bFExportToCSV;}
	public boolean getRelativeFieldChBy(){return false;}
	public boolean getStrikeOutChBy(){ return false;}
	public boolean getGroupByChBy(){return false;}
	
	/**
	 * propertyName must be a key of primProps, otherwise unboxing the null lookup throws
	 * NullPointerException. A known id with no case, RecordLocation (112), sets no flag but is
	 * still passed on to addPrimByF.
	 */
	public void setChangeBy(String propertyName,String expression){
		int intValue = ((Integer)primProps.get(propertyName)).intValue();
		
		switch(intValue){
		case 1: bFX = true; cFX = expression;break;
		case 2: bFY = true; cFY = expression;break;
		case 3: bFWidth = true; cFWidth = expression;break;
		case 4: bFHeight = true; cFHeight = expression;break;
		case 5: bFInvisible = true; cFInvisible = expression;break;
		case 6: bFSuppressed = true; cFSuppressed = expression;break;
		case 7: bFSuppressedIfNoRecords = true; cFSuppressedIfNoRecords = expression;break;
		case 100: bFBackground = true; cFBackground = expression; break;
		case 143: bFExportToCSV = true; cFExportToCSV = expression; break;
		case 144: bFExportToXLS = true; cFExportToXLS = expression; break;
		default : break;
		}
		
		// Runs for every known id, so the expression is also recorded against the numeric id
		// beside the flag and field set above.
		addPrimByF(expression,intValue);
	}

	// a property changed by others may also need the template's own change-by flag
	public boolean isByOther(int propId, DSTemplatible template){
		// For the six listed ids, the id must be in propIDs and the given template must also
		// report the matching ChBy flag. For example, id 45 is false when getColumnNameChBy
		// returns false, even if 45 is in propIDs. Any other id needs only to be present in
		// propIDs.
		switch(propId){
		case 43: return propIDs.containsKey(propId) && template.getParameterChBy();
		case 45: return propIDs.containsKey(propId) && template.getColumnNameChBy();
		case 53: return propIDs.containsKey(propId) && template.getOrderbyChBy();
		case 114: return propIDs.containsKey(propId) && template.getRelativeFieldChBy();
		case 115: return propIDs.containsKey(propId) && template.getMainColumnChBy();
		case 159: return propIDs.containsKey(propId) && template.getGroupByChBy();
		default : return propIDs.containsKey(propId);
		}
	}

	public int getGroupType(JRObjectResult ds){ return 0;}
	public int getIndex(JRObjectResult ds){ return 0;}
	public boolean getKeepGroupTogether(JRObjectResult ds){ return false;}

	public String getLabel(JRObjectResult ds){ return "";}
	
	public int getSortOrder(JRObjectResult ds){ return 0;}
	public String getQueryName(JRObjectResult ds){ return "";}
	
	public int getOrientation(JRObjectResult ds){ return 0;}

	public int getBorderStyle(JRObjectResult ds){ return 0;}
	
	public int getScalingMode(JRObjectResult ds){ return 1;}
	public String getAlt(JRObjectResult ds){ return "";}
	public String getAlt(JRObjectResult ds,Record rec){ return "";}
	
	public int getSpecialFunc(JRObjectResult ds) {return 0;}
	
	public int getArcAngle(JRObjectResult ds){ return 0;}

	public String getFormat(JRObjectResult ds){ return null;}
	public String getFormat(JRObjectResult ds,Record rec){ return null;}
	
	public int getAlignment(JRObjectResult ds) { return 0;}
	
	public int getGroupNumber(JRObjectResult ds){ return 0;}
	public int getRowNumber(JRObjectResult ds){ return 0;}
	public int getRowIndex(JRObjectResult ds){ return -1;}
	
	public int getFontSize(JRObjectResult ds){ return 0;}
	public String getFontFace(JRObjectResult ds){ return "";}

	public int getTopLine(JRObjectResult ds) { return  0;}
	public int getBottomLine(JRObjectResult ds){ return 0;}
	
	/**
	 * Reads the editable ExternalCSSClassValue property, which the constructor creates, so this
	 * works before setEditable.
	 */
	public String getExternalCSSClass() {
	    return externalCSSClassValue.toString();
	}

	public int getMaxPageNumber(JRObjectResult ds) {return 0; }

	public boolean getWordWrap(JRObjectResult ds) {return false;}
	
	public String getGroupBy(JRObjectResult ds){ return ""; }

	public String getColumnName(JRObjectResult ds){ return null;}
	public int getTopN(JRObjectResult ds) { return 0;}
	public String getSqlStatement(JRObjectResult ds) { return "";}
	public int getDepth(JRObjectResult ds) {return 0;}
	public boolean getAutoSize(JRObjectResult ds){ return false; }
	public int getXDepth(JRObjectResult ds){ return 0; }
	public String getOperator(JRObjectResult ds) { return "";}
	public String getGrant(JRObjectResult ds) { return "";}
	
	public String getGroupOrder(JRObjectResult ds){return "";}
	public String getGroupMask(JRObjectResult ds){return "";}
	public Vector getChildren(){return null;}

	public String getOthersName(JRObjectResult ds){return "";}
	public String getGroup(JRObjectResult ds){return "";}

	public int getVerticalGap(JRObjectResult ds){ return 0;}

	/**
	 * Built from the primitive unit fields, not from the editable properties, so it reflects only
	 * what was last copied into iN*.
	 */
	public Rectangle getBound() {
		return new Rectangle( Unit.convertUnitToPixel(iNX),
								Unit.convertUnitToPixel(iNY),
								Unit.convertUnitToPixel(iNWidth),
								Unit.convertUnitToPixel(iNHeight)
								);
	}

	/**
	 * A null rectangle is ignored; otherwise reshape needs the editable properties that
	 * setEditable creates.
	 */
	public void setBound(Rectangle rect) {
		if (rect != null) {
			reshape(rect.x, rect.y, rect.width, rect.height);
		}
	}

	/**
	 * Returns the raw internal-unit values with no pixel conversion.
	 */
	public Rectangle getUnitBound() {
		return new Rectangle(iNX, iNY, iNWidth, iNHeight);
	}
	
	/**
	 * Sets up the Geometry, Color, Others and Excel groups. Any exception in this setup is printed
	 * and swallowed, so construction itself never throws from here.
	 */
	public JRObjectTemplate() {
		try {
			addPropertyGroup("Geometry");
			addPropertyGroup("Color");
			addPropertyGroup("Others");
			addPropertyToGroup("Style", "Others");
			addPropertyToGroup("ExternalCSSClassValue", "Others");
			externalCSSClassValue.setCanChangeByOthers(true);
			// 0 is the Default record location, matching the first choice added in setEditable.
			iNRecordLocation = 0;
			// Style and RTFID are transient, and style cannot be driven by another object.
			style.setCanChangeByOthers(false);
			style.setTransient(true);
			rtfId.setTransient(true);
			addPropertyGroup("Excel");
			addPropertyToGroup("ColumnIndex","Excel");
			addPropertyToGroup("RowIndex","Excel");
			columnIndex.setCanChangeByOthers(false);
			rowIndex.setCanChangeByOthers(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isLinkable() {
		return false;
	}
	
	/**
	 * Creates the editable property objects that are null until now; after this call, the set
	 * methods write to these objects instead of the primitive fields.
	 */
	public void setEditable() {
		x		  		= new JetUnitNumber(this,"X");
		y		  		= new JetUnitNumber(this,"Y");
		width 	 		= new JetUnitNumber(this,"Width");
		height	  		= new JetUnitNumber(this,"Height");
		invisible 		= new JetBoolean(this,"Invisible",false);
		suppressed		= new JetBoolean(this,"Suppressed",false);
		suppressedIfNoRecords		= new JetBoolean(this,"SuppressedIfNoRecords",false);
		backColor		= new JetColor(this, "Background",null,true);
		exportToCSV 	= new JetBoolean(this,"ExportToCSV",true);
		exportToXLS 	= new JetBoolean(this,"ExportToXLS",true);
		location		= new JetEnumeration(this,"RecordLocation");
		
		addPropertyToGroup("X", "Geometry");
		addPropertyToGroup("Y", "Geometry");
		addPropertyToGroup("Width", "Geometry");
		addPropertyToGroup("Height", "Geometry");
		//some object need't set backColor
		int objectType = getObjectType();
		// Background joins the Color group unless the type is 69, 70, 71, 72 or 74, and only when
		// getProperty("Color") finds something.
		if(objectType!=70  && objectType!=71  && objectType!=72
				&&  objectType!=74 
				&&  objectType!=69 
				&& getProperty("Color") != null) {
			addPropertyToGroup("Background", "Color");
		}
		//some object need't set some properties
		if (objectType!=70  && objectType!=72  
				&& objectType!=74  && objectType!=69) {
			addPropertyToGroup("Invisible", "Others");
			addPropertyToGroup("Suppressed", "Others");
			addPropertyToGroup("SuppressedIfNoRecords", "Others");
			addPropertyToGroup("RecordLocation", "Others");
			addPropertyToGroup("ExportToCSV", "Others");
			addPropertyToGroup("ExportToXLS", "Others");	
		} 
		// These values match iNRecordLocation and the strings that setPrimUnit accepts; Default
		// (0) is selected initially.
		location.add("Default", new Integer(0)); //=0
		location.add("Page Header",new Integer(1));//=1
		location.add("Page Footer",new Integer(2));//=2
		location.set(new Integer(0));
		location.setEditorType(JetProperty.CHOICE_EDITOR);
		// Geometry can only be set directly, not through change-by; only X and Y get edit flag 1.
		x.setCanChangeByOthers(false);
		y.setCanChangeByOthers(false);
		width.setCanChangeByOthers(false);
		height.setCanChangeByOthers(false);
		x.setEditFlag(1);
		y.setEditFlag(1);
		// Suppressed is transient, and writePrim has no slot for it.
		suppressed.setTransient(true);
	}

	public boolean isViewableObject(){
		return true;
	}

	/**
	 * Reads the primitive width and height, whereas resize and move read the editable properties;
	 * the two can differ until toPrimitive copies them across.
	 */
	public Dimension size() {
		return new Dimension(Unit.convertUnitToPixel(iNWidth), Unit.convertUnitToPixel(iNHeight));
	}

	/**
	 * Keeps the current width and height from the editable properties and changes only the
	 * position.
	 */
	public void move(int x, int y) {
		reshape(x, y, width.get(), height.get());
	}

	public void resize(Dimension d) {
		resize(d.width, d.height);
	}

	/**
	 * Keeps the current x and y from the editable properties.
	 */
	public void resize(int nwidth, int nheight) {
		reshape(x.get(), y.get(),nwidth, nheight);
	}

	/**
	 * Writes only the four editable properties; this method itself does not touch iNX, iNY,
	 * iNWidth or iNHeight.
	 */
	public void reshape(int x, int y, int width, int height) {
		this.x.set(x);
		this.y.set(y);
		this.width.set(width);
		this.height.set(height);
	}

	public boolean getAutoFit(JRObjectResult context) { return false;}

	/**
	 * Uses the same flag-then-expression rule as the other getters, with bNExportToCSV (default
	 * true) as the static value.
	 */
	public boolean getExportToCSV(JRObjectResult ds){
		if(!bFExportToCSV) return bNExportToCSV;
		return ds.getBoolean(cFExportToCSV, bNExportToCSV);
	}
	
	public boolean getExportToCSV(JRObjectResult ds,Record rec){
		if(!bFExportToCSV) return bNExportToCSV;
		return ds.getBoolean(cFExportToCSV, rec, bNExportToCSV);
	}
	
	/**
	 * Same as getExportToCSV, using the XLS flag, expression and static value.
	 */
	public boolean getExportToXLS(JRObjectResult ds){
		if(!bFExportToXLS) return bNExportToXLS;
		return ds.getBoolean(cFExportToXLS, bNExportToXLS);
	}
	
	public boolean getExportToXLS(JRObjectResult ds,Record rec){
		if(!bFExportToXLS) return bNExportToXLS;
		return ds.getBoolean(cFExportToXLS, rec,bNExportToXLS);
	}
	
	/**
	 * An unknown name logs an error, when error logging is enabled, and returns. Geometry values
	 * pass through Unit.upgrade with primType; any non-zero value sets a boolean true, e.g.
	 * ("Invisible", 2) makes bNInvisible true. Known ids 100 and 112 have no case and change
	 * nothing.
	 */
	public void setInt(String propertyName,int value,int primType) {
		Integer intProp = (Integer) primProps.get(propertyName);
		if(intProp==null){
			// The logger is cast to the log4j Category type to call error.
			if(logger.isErrorEnabled()){
				((Category) logger).error("Missing Property\n" + propertyName + " = "+ value);
			}
			return;
		}
		switch(intProp.intValue()){
			case 1 : 
				iNX = Unit.upgrade(value,primType,false);
				break;
			case 2 : 
				iNY = Unit.upgrade(value,primType,false);
				break;
			case 3 : 
				iNWidth = Unit.upgrade(value,primType,false);
				break;
			case 4 : 
				iNHeight = Unit.upgrade(value,primType,false);
				break;
			case 5 : 
				bNInvisible = (value!=0);
				break;
			case 6 : 
				bNSuppressed = (value!=0);
				break;
			case 7 : 
				bNSuppressedIfNoRecords = (value!=0);
				break;
			case 143 : 
				bNExportToCSV = (value!=0);
				break;
			case 144 : 
				bNExportToXLS = (value!=0);
				break;
		}
	}
	
	/**
	 * Names are matched ignoring case. When the editable property exists it receives the value as
	 * given; otherwise geometry is converted from pixels to units into iN*, and a boolean becomes
	 * value != 0.
	 */
	public void set(String attrName,int value) {
		if(attrName.equalsIgnoreCase("x")) {
			if(x != null) {
				x.set(value);
			} else {
				iNX =Unit.convertPixelToUnit(value);
			}
		} else if(attrName.equalsIgnoreCase("y")) {
			if(y != null) {
				y.set(value);
			} else {
				iNY =Unit.convertPixelToUnit(value);
			}
		} else if(attrName.equalsIgnoreCase("width")) {
			if(width != null) {
				width.set(value);
			} else {
				iNWidth =Unit.convertPixelToUnit(value);
			}
		} else if(attrName.equalsIgnoreCase("height")) {
			if(height != null) {
				height.set(value);
			} else {
				iNHeight =Unit.convertPixelToUnit(value);
			}
		} else if(attrName.equalsIgnoreCase("invisible")) {
			if(invisible != null) {
				invisible.set(value!=0);
			} else {
				bNInvisible =(value!=0);
			}
		} else if(attrName.equalsIgnoreCase("suppressed")) {
			if(suppressed != null) {
				suppressed.set(value!=0);
			} else {
				bNSuppressed =(value!=0);
			}
		} else if(attrName.equalsIgnoreCase("suppressedIfNoRecords")) {
			if(suppressedIfNoRecords != null) {
				suppressedIfNoRecords.set(value!=0);
			} else {
				bNSuppressedIfNoRecords =(value!=0);
			}
		} else if(attrName.equalsIgnoreCase("exportToCSV")) {
			if(exportToCSV != null) {
				exportToCSV.set(value!=0);
			} else {
				bNExportToCSV =(value!=0);
			}
		} else if(attrName.equalsIgnoreCase("exportToXLS")) {
			if(exportToXLS != null) {
				exportToXLS.set(value!=0);
			} else {
				bNExportToXLS =(value!=0);
			}
		} else {
			// Any other name is looked up in the property table. Only unit-number and boolean
			// properties accept an int, and others are ignored, as is a name that is not found.
			JetProperty prop = (JetProperty) getProperties().get(attrName);
			if(prop==null){
				return ;
			}
			if(prop instanceof JetUnitNumber) {
				((JetUnitNumber) prop).set(value);
			} else if(prop instanceof JetBoolean) {
				((JetBoolean) prop).set(value!=0);
			}
		}
	}
	
	/**
	 * Only the name backColor, in any case, is special; without an editable property, the string
	 * is turned into a colour by MiscTools._mapStringToColor. Other names apply the string only to
	 * enumeration properties.
	 */
	public void set(String attrName,String value) {
		if(attrName.equalsIgnoreCase("backColor")) {
			if(backColor != null) {
				backColor.set(value);
			} else {
				cNBackground = MiscTools._mapStringToColor(value);
			}
		} else {
			JetProperty prop = (JetProperty) getProperties().get(attrName);
			if(prop==null){
				return ;
			}
			if(prop instanceof JetEnumeration) {
				((JetEnumeration) prop).set(value);
			}
		}
	}
	
	/**
	 * Same routing as the String overload, but the colour object is stored directly and non-colour
	 * properties are ignored.
	 */
	public void set(String attrName,java.awt.Color color) {
		if(attrName.equalsIgnoreCase("backColor")) {
			if(backColor != null) {
				backColor.set(color);
			} else {
				cNBackground = color;
			}
		} else {
			JetProperty prop = (JetProperty) getProperties().get(attrName);
			if(prop==null){
				return ;
			}
			if(prop instanceof JetColor) {
				((JetColor) prop).set(color);
			}
		}
	}

	/**
	 * Needs setEditable first, since backColor is created there.
	 */
	public void setBackground(java.awt.Color bkColor){
		backColor.set(bkColor);
	}
	
	public short getPrimPropS() {
		return primProSize;
	}

	/**
	 * Copies the inherited instance name into the Name_ property on every call, so that property
	 * tracks the latest name whenever it is read.
	 */
	public String getInstName(){
		String retStr = super.getInstName();
		instName.set(retStr);
		return retStr;
	}

    /**
     * Declared after the static block, but only instance methods use it, so it is assigned before
     * any use.
     */
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JRObjectTemplate.class.getName());

	public int getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(int templateIndex) {
		this.templateIndex = templateIndex;
	}

	/**
	 * Returns a copy, so callers can add or remove entries without changing the shared id table
	 * that the switches rely on.
	 */
	public Hashtable getPrimProp() {
		return (Hashtable) primProps.clone();
	}
	
	public Propertiable getPropertyByName(String name){
		return nameToProperty(name);
	}

	/**
	 * Turns the numeric attribute id into a name through PropertyMapTable, then looks the name up
	 * like getPropertyByName.
	 */
	public Propertiable getProperty(short AttrId){
		return getPropertyByName(PropertyMapTable.getPropertyName(AttrId));
	}
	
	public boolean isGetPreferredSizeFromRender(){
		return false;
	}
	
	/**
	 * Changes the resolution for every template at once, since the field is static.
	 */
	static void setResolution(int res) {
		resolution = res;
	}
	
	public JetProperty getProperty(String name){
		return nameToProperty(name);
	}
	
	/**
	 * The UDO properties start non-transient and become transient when setObjectType moves away
	 * from 4096.
	 */
	public final void setUDOName(String aUDOName) {
		udoName.set(aUDOName);
	}
	
	public final String getUDOName() {
		return udoName.get();
	}

	/**
	 * Only the part after the last dot is looked up; e.g. "A.B.Label3" looks up "Label3", and a
	 * name with no dot is used whole since lastIndexOf gives -1. A root that is not a JetRootable
	 * raises an Error.
	 */
	public Object nameToObj(String objName){
		Object obj = null;
		JetObject topMost = JetObject.getRoot(this);	
		if(topMost instanceof JetRootable){
			objName = objName.substring(objName.lastIndexOf(".")+1);
			obj = ((JetRootable)topMost).getNamingTable().get(objName);
		} else{
			throw new Error(JResource.getMessage("ERROR_1")+topMost.getClass().getName());
		}
		return obj;
	}

	/**
	 * Writes ten properties in a fixed order. Each reuses the slot number already stored in
	 * structRec under its name, or takes the next slotCounter value and records it. With an empty
	 * structRec and slotCounter 0, X gets 0 and SuppressedIfNoRecords gets 9, and 10 is returned;
	 * if all ten names are already mapped, the input counter comes back unchanged.
	 */
	public short writePrim(short slotCounter,HashVector structRec,
								DataOutput dout) throws IOException{
		
		Short slot = (Short)structRec.get("X");
		if(slot==null){
			// Post-increment hands out the current counter value and advances it for the next new
			// name.
			slot = new Short(slotCounter++);
			structRec.put("X",slot);
		}
		WriterTool.writePrimUnit(slot,bFX,iNX,cFX,dout,4);

		slot = (Short)structRec.get("Y");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("Y",slot);
		}
		WriterTool.writePrimUnit(slot,bFY,iNY,cFY,dout,4);
		
		slot = (Short)structRec.get("Width");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("Width",slot);
		}
		WriterTool.writePrimUnit(slot,bFWidth,iNWidth,cFWidth,dout,4);
		
		slot = (Short)structRec.get("Height");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("Height",slot);
		}
		WriterTool.writePrimUnit(slot,bFHeight,iNHeight,cFHeight,dout,4);
		
		slot = (Short)structRec.get("Invisible");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("Invisible",slot);
		}
		// Booleans and the colour use their own writer methods, each taking the flag, the static
		// value and the expression.
		WriterTool.writePrimBool(slot,bFInvisible,bNInvisible,cFInvisible,dout);

		slot = (Short)structRec.get("Background");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("Background",slot);
		}
		WriterTool.writePrimColor(slot,bFBackground,cNBackground,cFBackground,dout);

		//for RecordLocation
		slot = (Short)structRec.get("RecordLocation");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("RecordLocation",slot);
		}
		// Written with a false flag and no expression, so only the static location value is
		// stored.
		WriterTool.writePrimUnit(slot,false,iNRecordLocation,null,dout,5);
		
		slot = (Short)structRec.get("ExportToCSV");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("ExportToCSV",slot);
		}
		WriterTool.writePrimBool(slot,bFExportToCSV,bNExportToCSV,cFExportToCSV,dout);
		
		slot = (Short)structRec.get("ExportToXLS");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("ExportToXLS",slot);
		}
		WriterTool.writePrimBool(slot,bFExportToXLS,bNExportToXLS,cFExportToXLS,dout);
		
		//for suppressedIfNoRecords
		slot = (Short)structRec.get("SuppressedIfNoRecords");
		if(slot==null){
			slot = new Short(slotCounter++);
			structRec.put("SuppressedIfNoRecords",slot);
		}
		WriterTool.writePrimBool(slot,bFSuppressedIfNoRecords,bNSuppressedIfNoRecords,cFSuppressedIfNoRecords,dout);
		
		// The caller continues numbering from this value for further properties.
		return slotCounter;
	}

	public int getObjectType() {
		return objectType;
	}
	
	/**
	 * Does nothing when the type is unchanged. Any type other than 4096 marks the three UDO name
	 * properties transient, and switching back to 4096 clears that.
	 */
	protected void setObjectType(int objectType) {
		if (this.objectType != objectType) {
			this.objectType = objectType;
			if (this.objectType != 4096) {
				udoName.setTransient(true);
				udoResultName.setTransient(true);
				udoRenderName.setTransient(true);
			} else {
				udoName.setTransient(false);
				udoResultName.setTransient(false);
				udoRenderName.setTransient(false);
			}
		}
	}
	
	/**
	 * Returns at once while location is null, which in this class means setEditable has not run,
	 * and also for names not in primProps. Each case copies the static value and the change-by
	 * expression, and sets the flag to whether an expression exists.
	 */
	public void toPrimitive(String propertyName){
		if(location == null)
			return;
			
		Integer intProp = (Integer) primProps.get(propertyName);
		if(intProp==null){
			return;
		}
		
		String byF = null;
		int intValue = intProp.intValue();
		switch(intValue){
			case 1 : 
				iNX = x.getUnit();
				cFX = (String)x.getChangeByObject();
				bFX = (cFX!=null);
				
				if(bFX) { byF = cFX;}
				
				break; 
			case 2 : 
				iNY = y.getUnit();
				cFY = (String)y.getChangeByObject();
				bFY = (cFY!=null);
				
				if(bFY) { byF = cFY;}
				
				break;
			case 3 :
				iNWidth = width.getUnit();
				cFWidth = (String)width.getChangeByObject();
				bFWidth = (cFWidth!=null);
				
				if(bFWidth) { byF = cFWidth;}	
				
				break;
			case 4 : 
				iNHeight = height.getUnit();
				cFHeight = (String)height.getChangeByObject();
				bFHeight = (cFHeight!=null);
				
				if(bFHeight) { byF = cFHeight;}
				
				break;
			case 5 : 
				bNInvisible = invisible.get();
				cFInvisible = (String)invisible.getChangeByObject();
				bFInvisible = (cFInvisible!=null);

				if(bFInvisible) { byF = cFInvisible;}
				
				break;
			case 6 : 
				bNSuppressed = suppressed.get();
				cFSuppressed = (String)suppressed.getChangeByObject();
				bFSuppressed = (cFSuppressed!=null);
	
				if(bFSuppressed) { byF = cFSuppressed;}
				
				break; 
			//for suppressedIfNoRecords
			case 7 : 
				bNSuppressedIfNoRecords = suppressedIfNoRecords.get();
				cFSuppressedIfNoRecords = (String)suppressedIfNoRecords.getChangeByObject();
				bFSuppressedIfNoRecords = (cFSuppressedIfNoRecords!=null);

				if(bFSuppressedIfNoRecords) { byF = cFSuppressedIfNoRecords;}
				
				break; 
			// Background alone also clears an expression: if none is set now but one was recorded
			// before under id 100, an empty string is recorded over it.
			case 100 : 
				cNBackground = backColor.get();
				cFBackground = (String)backColor.getChangeByObject();
				bFBackground = (cFBackground!=null);

				if(bFBackground) { byF = cFBackground;}
				
				else{
					// clear a previously registered change-by expression
					if(this.getChangByF()!= null&&this.getChangByF().size()>0){
						if(this.getChangByF().get(intValue)!=null){
							addPrimByF("",intValue);
						}
					}
				}
				
				break; 
			// Record location has no expression; only the selected enumeration value is copied.
			case 112 : 
				iNRecordLocation = location.intValue();
				
				break;
			// byF stays null for the export properties, so unlike setChangeBy these ids are not
			// passed to addPrimByF.
			case 143 : 
				bNExportToCSV = exportToCSV.get();
				cFExportToCSV = (String)exportToCSV.getChangeByObject();
				bFExportToCSV = (cFExportToCSV!=null);	
				
				break;
			case 144 : 
				bNExportToXLS = exportToXLS.get();
				cFExportToXLS = (String)exportToXLS.getChangeByObject();
				bFExportToXLS = (cFExportToXLS!=null);	
				
				break;
		}
		
		// Records the expression against the numeric id only when the property has one.
		if(byF != null) {addPrimByF(byF,intValue);}
	}
	
	/**
	 * Handles only Background and RecordLocation. A name missing from primProps throws
	 * NullPointerException when unboxed, and other known ids are ignored.
	 */
	public void setPrimUnit(String AttrName, String vStr) {
		switch(((Integer) primProps.get(AttrName)).intValue()){
		case 100 :
			cNBackground = MiscTools._mapStringToColor(vStr);
			break;
		case 112 : 
		
			// "Page Footer" gives 2, for example; a string matching none of the three choices
			// leaves iNRecordLocation unchanged.
			if(vStr.equals("Page Header")){
				iNRecordLocation = 1;
			}
			else if(vStr.equals("Page Footer")){
				iNRecordLocation = 2;
			}
			else if(vStr.equals("Default")){
				iNRecordLocation = 0;
			}
			break;
		}
	}
	
	public String getRtfFile(JRObjectResult context) {
		return "";
	}
	
	public JetProperty getLinkProperty(){
		return null;
	}
	
	/**
	 * Converts a pixel size to internal units at the shared static resolution, which is 96 unless
	 * setResolution has changed it.
	 */
	public static int convertSize(int size){
		return Unit.convertPixelToUnit(size, resolution);
	}
}
