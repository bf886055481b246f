/*
 * Defines the report object that carries a chart's settings: its data binding, chart type or
 * two-type combo, border pen, background fill and legend layout, all stored as Jet properties
 * registered in the constructor. The static tables map chart type names to built-in type ids, and
 * they feed the type enumerations. On load, afterInit converts reports saved by older versions and
 * then splits the single legacy type into a primary and a secondary type. A duplicate made by
 * deepDupWithoutCopyProperties is linked to its source, so its child lookups read the source's
 * children and its type changes are copied back to the source. getPen, getPattern and
 * getPropertiesForAdhoc turn the stored properties into chart library objects or a flat Hashtable.
 */
package jet.report;

import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.MiscTools;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

public class JetRptChartPlatform extends JetRptDataContainer implements PropertyChangeListener
{

	/**
	 * Shared name-to-id table; primaryType uses it directly, while the legacy type property gets a
	 * clone so that the combo entries added in initTypeEnumeration stay out of it.
	 */
	public static final Hashtable chartTypes = new Hashtable();
    /**
     * Holds only the bar, bench, line and area entries, and it is the enumeration set of
     * secondType, so only these kinds can be the second chart of a combo.
     */
    public static final Hashtable comboTypes = new Hashtable();
    /**
     * Set only on a duplicate, and it points to the object it was copied from. While it is
     * non-null, getChildren returns the template's children, and propertyChange writes type
     * changes into the template. It is transient, so it is not written out when the object is
     * serialized.
     */
    private transient JetRptChartPlatform linkedTemplate;

	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
    public JetChartTypeEnumeration type = new JetChartTypeEnumeration(this, "Type");
    public JetBoolean isCombo = new JetBoolean(this, "IsCombo");
    public JetChartTypeEnumeration primaryType = new JetChartTypeEnumeration(this, "PrimaryType");
    public JetChartTypeEnumeration secondType = new JetChartTypeEnumeration(this, "SecondType");
    public JetColumnVector group1 = new JetColumnVector(this, "Category");
    public JetColumnVector group2 = new JetColumnVector(this, "Series");
    public JetColumnVector value  = new JetColumnVector(this, "Value");
    public JetVector catGroup     = new JetVector(this, "CatGroup");
    public JetString section      = new JetString(this, "Section");
    public JetBoolean level       = new JetBoolean(this, "SameLevel");
    /**
     * All four offsets default to -1; for old reports, afterInit rewrites a stored start count as
     * a zero start plus an inclusive end offset.
     */
    public JetNumber start1st     = new JetNumber(this, "StartOffset(1st Data Set)", -1);
    public JetNumber end1st       = new JetNumber(this, "EndOffset(1st Data Set)", -1);
    public JetNumber start2nd     = new JetNumber(this, "StartOffset(2nd Data Set)", -1);
    public JetNumber end2nd       = new JetNumber(this, "EndOffset(2nd Data Set)", -1);
    public JetBoolean reverseInRow    = new JetBoolean(this, "ReverseRows", false);
    public JetBoolean reverseInColumn = new JetBoolean(this, "ReverseColumns", false);
    public JetStringList format   = new JetStringList(this, "HintFormat");
    public JetStringList grpValueFormat   = new JetStringList(this, "GroupValueFormat");
    public JetBoolean antiAliasing = new JetBoolean(this, "AntiAliasing", true);
    /**
     * Outer and inner pattern lists come from older reports; syncPatternList copies a non-empty
     * one into the PatternList property (grp3Patternlist), and the last non-empty one wins.
     */
    public JetVector grp1Patternlist = new JetVector(this, "OuterGroupPatternList");
    public JetVector grp2Patternlist = new JetVector(this, "InnerGroupPatternList");
    public JetVector grp3Patternlist = new JetVector(this, "PatternList");
    public JetString hyperlink = new JetString(this, "HyperLink");
    public JetString xhyperlink = new JetString(this, "XHyperLink");
    public JetString zhyperlink = new JetString(this, "ZHyperLink");
    public JetEnumeration sortX = new JetEnumeration(this, "SortX");
    public JetEnumeration sortZ = new JetEnumeration(this, "SortZ");
    public JetVector priFilter = new JetVector(this, "PrimaryDataFilter");
    public JetVector secFilter = new JetVector(this, "SecondaryDataFilter");
    public JetVector catFilter = new JetVector(this, "CategoryFilter");
    public JetVector serFilter = new JetVector(this, "SeriesFilter");
    public JetBoolean autoLayout = new JetBoolean(this, "AutoLayout", true);
    //pen settings
    public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    public JetColor penColor = new JetColor(this, "PenColor", null, true);
    public JetRptLineWidth penThickness = new JetRptLineWidth(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this,  "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    /**
     * Percentage from 0 to 100; getPen divides it by 100 to get the pen colour's alpha, so 30
     * gives 0.3.
     */
    public JetNumber borderTrans = new JetNumber(this, "BorderTransparency", 0);
    //fill pattern settings
    public JetEnumeration fillPattern = new JetEnumeration(this,  "FillPattern");
    /**
     * Percentage used as the alpha of every fill kind in getPattern, divided by 100.
     */
    public JetNumber bgTrans = new JetNumber(this, "BackgroundTransparency");
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    public JetColor  bgColor = new JetColor(this, "BackgroundColor", null, true);
    public JetEnumeration textureStyle = new JetEnumeration(this,  "TextureStyle");
    public JetColor tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
    public JetColor tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
    public JetEnumeration gradientStyle = new JetEnumeration(this,  "GradientStyle");
    public JetColor startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
    public JetColor endColor = new JetColor(this, "GradientEndColor", Color.red, true);
    /**
     * Gradient points are percentages of the fill area; getPattern flips Y with 1 - y/100, so a Y
     * of 0 maps to 1.0 in pattern space.
     */
    public JetNumber gradX1 = new JetNumber(this, "GradientStartX");
    public JetNumber gradY1 = new JetNumber(this, "GradientStartY");
    public JetNumber gradX2 = new JetNumber(this, "GradientEndX", 100);
    public JetNumber gradY2 = new JetNumber(this, "GradientEndY", 100);
    public JetImgProperty image = new JetImgProperty(this, "Image");
    public JetEnumeration layout = new JetEnumeration(this,  "ImageLayout");
    /**
     * Image placement is also in percent: X 0 and Y 100 put the image at the pattern-space origin,
     * and width and height 100 cover the whole area.
     */
    public JetNumber imgX = new JetNumber(this, "ImageX");
    public JetNumber imgY = new JetNumber(this, "ImageY", 100);
    public JetNumber imgWidth = new JetNumber(this, "ImageWidth", 100);
    public JetNumber imgHeight = new JetNumber(this, "ImageHeight", 100);
    public JetNumber sizeOfPart1  = new JetNumber(this, "SizeOfPart1", -1);
    public JetNumber columnNum    = new JetNumber(this, "ColumnNumber", 0);
    public JetNumber rowNum       = new JetNumber(this, "RowNumber", 0);

    // maps the built-in chart type names to their chart type ids
    static
    {
        // Each entry reads a [kind][subtype] cell of ChartTypeInfo.BUILTINTYPES; the first index
        // groups the kinds (0 bar, 1 bench, 2 line, 3 area, and so on) in the same order that the
        // combo pairs below use.
        chartTypes.put("2DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
        chartTypes.put("2DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
        chartTypes.put("2DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
        chartTypes.put("3DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
        chartTypes.put("3DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
        chartTypes.put("3DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
        chartTypes.put("3DBarArray", new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
        chartTypes.put("2DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
        chartTypes.put("2DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
        chartTypes.put("2DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
        chartTypes.put("3DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
        chartTypes.put("3DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
        chartTypes.put("3DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
        chartTypes.put("3DBenchArray", new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
        chartTypes.put("2DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
        chartTypes.put("2DLineStack", new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
        chartTypes.put("2DLinePercent", new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
        chartTypes.put("3DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
        chartTypes.put("2DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
        chartTypes.put("2DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
        chartTypes.put("2DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
        chartTypes.put("3DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
        chartTypes.put("3DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
        chartTypes.put("3DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
        chartTypes.put("2DPieSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
        chartTypes.put("3DPieSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[4][1]));
        chartTypes.put("2DRadar", new Integer(ChartTypeInfo.BUILTINTYPES[5][0]));
        chartTypes.put("2DGaugeDial", new Integer(ChartTypeInfo.BUILTINTYPES[6][0]));
        chartTypes.put("2DGaugeBar", new Integer(ChartTypeInfo.BUILTINTYPES[6][1]));
        chartTypes.put("2DGaugeBall", new Integer(ChartTypeInfo.BUILTINTYPES[6][2]));
        chartTypes.put("3DSurface", new Integer(ChartTypeInfo.BUILTINTYPES[7][0]));
        chartTypes.put("2DScatterArray", new Integer(ChartTypeInfo.BUILTINTYPES[8][0]));
        chartTypes.put("2DScatterStack", new Integer(ChartTypeInfo.BUILTINTYPES[8][1]));
        chartTypes.put("2DScatterSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[8][2]));
        chartTypes.put("2DBubble", new Integer(ChartTypeInfo.BUILTINTYPES[9][0]));
        chartTypes.put("2DHigh_LowStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][0]));
        chartTypes.put("2DHigh_Low_CloseStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][1]));
        chartTypes.put("2DOpen_High_Low_CloseStock", new Integer(ChartTypeInfo.BUILTINTYPES[10][2]));

        comboTypes.put("2DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
        comboTypes.put("2DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
        comboTypes.put("2DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
        comboTypes.put("3DBarSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
        comboTypes.put("3DBarStack", new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
        comboTypes.put("3DBarPercent", new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
        comboTypes.put("3DBarArray", new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
        comboTypes.put("2DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
        comboTypes.put("2DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
        comboTypes.put("2DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
        comboTypes.put("3DBenchSideBySide", new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
        comboTypes.put("3DBenchStack", new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
        comboTypes.put("3DBenchPercent", new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
        comboTypes.put("3DBenchArray", new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
        comboTypes.put("2DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
        comboTypes.put("2DLineStack", new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
        comboTypes.put("2DLinePercent", new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
        comboTypes.put("3DLineArray", new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
        comboTypes.put("2DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
        comboTypes.put("2DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
        comboTypes.put("2DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
        comboTypes.put("3DAreaArray", new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
        comboTypes.put("3DAreaStack", new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
        comboTypes.put("3DAreaPercent", new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
    }

    /** Returns the 2D coordinate paper object of this chart platform.
     */
    public JetRptChart2DCoordinatepaper get2DPaper()
    {
        // getChildren is used so that a linked duplicate searches its template's children; the
        // first child of object type 74 is returned, or null if there is none.
        Vector v = getChildren();
        JRObjectTemplate obj;
        JetRptChart2DCoordinatepaper rtn = null;
        for (int i = 0; i < v.size(); i++)
        {
            obj = (JRObjectTemplate)v.get(i);
            if (obj.getObjectType() == 74)
            {
                rtn = (JetRptChart2DCoordinatepaper)obj;
                break;
            }
        }

        return rtn;
    }

    // each combo type is a pair of {chart kind, sub type} indexes into ChartTypeInfo.BUILTINTYPES
    private void initTypeEnumeration()
    {
         // Clones the table so the combo names added below do not leak into the shared static
         // chartTypes. Each combo value is an ArrayList of two int[2] pairs {kind, subtype}:
         // primary first, then secondary.
         type.setEnumerationSet((Hashtable)chartTypes.clone());
         ArrayList al;
         int[] loc1;
         int[] loc2;
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 0;
         loc1[1] = 0;
         loc2[0] = 2;
         loc2[1] = 0;
         al.add(loc1);
         al.add(loc2);
         type.add("2DBarSideBySide-LineArray2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc1[0] = 0;
         loc1[1] = 1;
         al.add(loc1);
         // Reuses the loc2 array from the previous entry, so both entries share the pair {2,0}; a
         // fresh array is allocated before loc2 takes new values, which keeps earlier entries
         // unchanged.
         al.add(loc2);         
         type.add("2DBarStack-LineArray2Y", al);
         //---------------------------------------------------------------------        
         al = new ArrayList();
         loc1 = new int[2];
         loc1[0] = 0;
         loc1[1] = 2;
         al.add(loc1);
         al.add(loc2);         
         type.add("2DBarPercent-LineArray2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 0;
         loc1[1] = 0;
         loc2[0] = 2;
         loc2[1] = 1;
         al.add(loc1);
         al.add(loc2);     
         type.add("2DBarSideBySide-LineStack2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc1[0] = 0;
         loc1[1] = 1;
         al.add(loc1);
         al.add(loc2);     
         type.add("2DBarStack-LineStack2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc1[0] = 0;
         loc1[1] = 2;
         al.add(loc1);
         al.add(loc2);     
         type.add("2DBarPercent-LineStack2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 2; // line chart
         loc1[1] = 0;
         loc2[0] = 2; // line chart
         loc2[1] = 0;
         al.add(loc1);
         al.add(loc2);     
         type.add("2DLineArray-LineArray2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 3; // area chart
         loc1[1] = 1;
         loc2[0] = 0; // bar chart
         loc2[1] = 0;
         // For the area combos the bar pair is added before the area pair, so index 0 is always
         // the primary type; upgradeChartType relies on this and turns on reversed painting when
         // index 1 is an area kind (3).
         al.add(loc2);
         al.add(loc1);     
         type.add("2DBarSideBySide-AreaStack2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 3; // area chart
         loc1[1] = 1;
         loc2[0] = 0; // bar chart
         loc2[1] = 1;
         al.add(loc2);
         al.add(loc1);     
         type.add("2DBarStack-AreaStack2Y", al);
         //---------------------------------------------------------------------
         al = new ArrayList();
         loc1 = new int[2];
         loc2 = new int[2];
         loc1[0] = 3; // area chart
         loc1[1] = 1;
         loc2[0] = 0; // bar chart
         loc2[1] = 2;
         al.add(loc2);
         al.add(loc1);     
         type.add("2DBarPercent-AreaStack2Y", al);
         // Default selection for a new platform; upgradeChartType later copies this Integer into
         // primaryType when neither primary nor secondary is set.
         type.set("3DBarArray");
    }
    /**
     * The conversion block runs once, only before the first afterInit and only for root versions
     * up to 65541. The pattern sync and chart type upgrade then run on every load, before the
     * superclass finishes initialisation.
     */
    public synchronized void afterInit()
    {
        // converts the settings of reports saved by older versions
        if (!isAfterInit() && ((JetRootable) JetObject.getRoot(this)).getVersion() <= 65541)
        {
        	// If the old start offset was driven by another object, its name moves to both end
        	// offsets and both starts become 0.
        	if (start1st.isChangeByOther())
        	{
        		String bname = (String) start1st.getChangeByObject();
        		start1st.set(0);
        		end1st.setChangeByObject(bname);
        		start2nd.set(0);
        		end2nd.setChangeByObject(bname);
        	}
        	else
        	{
        		// Old reports stored a count of rows; it becomes an inclusive range. For example,
        		// start1st 5 and start2nd 3 give 0..4 and 0..2. The second set is converted only
        		// when the first value is positive.
        		int nI = start1st.intValue();
        		if (nI > 0)
        		{
        			start1st.set(0);
        			end1st.set(nI - 1);
        			nI = start2nd.intValue();
        			start2nd.set(0);
        			end2nd.set(nI - 1);
        		}
        	}
        	// The inherited background settings, whether bound (cFBackground) or a fixed colour
        	// (cNBackground), are copied into both the fill colour and the pen colour.
        	if (this.getBackgroundChBy())
        	{
        		bgColor.setChangeByObject(cFBackground);
        		penColor.setChangeByObject(cFBackground);
        	}
        	else
        	{
        		Color color = this.cNBackground;
        		bgColor.set(color);
        		penColor.set(color);
        	}
        	
        	// Without an image the fill becomes 1 (Color); with one it becomes 4 (Image) with
        	// layout 2 (Scaled), matching the ids registered in the constructor.
        	String imgName = (String)image.getValue();
        	if(imgName == null || imgName.length() < 1) {
        		fillPattern.set(new Integer(1));
        	} else {
        		fillPattern.set(new Integer(4));
        		layout.set(new Integer(2));
        	}
        	
        	// Old entries were bare colour strings and are rewritten as "c" + padded colour +
        	// "000". For example, "0xff00" pads to "0x00ff00" and is stored as "c0x00ff00000". A
        	// list is replaced only when it had entries.
        	Vector pl = grp1Patternlist.get();
        	Vector pl2 = new Vector();
        	int sizePL = (pl == null) ? 0 : pl.size();
        	for(int i=0; i < sizePL; i++){
        		String tempStr = "c"; 
        		String tempStr2 = padColorString((String)pl.elementAt(i)) + "000";
        		pl2.addElement("" + tempStr + tempStr2);
        	}
        	if (sizePL > 0) grp1Patternlist.set(pl2);
        	
        	Vector pl3 = grp2Patternlist.get();
        	Vector pl4 = new Vector();
        	int sizePL2 = (pl3 == null) ? 0 : pl3.size();
        	for(int i=0; i < sizePL2; i++){
        		String tempStr = "c"; 
        		String tempStr2 = padColorString((String)pl3.elementAt(i)) + "000";
        		pl4.addElement("" + tempStr + tempStr2);
        	}
        	if (sizePL2 > 0) grp2Patternlist.set(pl4);

        	// Must run after the pen and border values above are final, because the label and
        	// paper positions it computes depend on penThickness and borderStyle.
        	layoutOldChildren();
        }
        // Runs for every report, so PatternList is filled in even when the outer and inner lists
        // are empty.
        syncPatternList();
        upgradeChartType();
        super.afterInit();
    }
    public JetRptChartPlatform()
    {
    	// The hint format list merges two format families without duplicates, and the first entry
    	// becomes the default.
    	Vector v = ReportFormat.getMoreFormat(2, 0);
    	Vector v1 = ReportFormat.getMoreFormat(-5, 0);
    	for (int i=0;i<v1.size();i++)
    	{
    		if (!v.contains(v1.elementAt(i)))
    			v.addElement(v1.elementAt(i));
    	}
        format.setList(v);
        format.set((String)v.elementAt(0));
        v = ReportFormat.getMoreFormat(12, 0);
        grpValueFormat.setList(v);
        grpValueFormat.set((String)v.elementAt(0));
        // The sort ids 0, 1 and 2 are what getPropertiesForAdhoc puts under SortX and SortZ.
        sortX.add("None", new Integer(0));
        sortX.add("Ascent", new Integer(1));
        sortX.add("Descent", new Integer(2));
        sortX.set("None");
        sortZ.add("None", new Integer(0));
        sortZ.add("Ascent", new Integer(1));
        sortZ.add("Descent", new Integer(2));
        sortZ.set("None");
        
        isCombo.set(false);
        // primaryType shares the static table itself, while type receives a clone inside
        // initTypeEnumeration; anything added to primaryType's set would change chartTypes for
        // every instance.
        primaryType.setEnumerationSet(chartTypes);
        secondType.setEnumerationSet(comboTypes);
        initTypeEnumeration();

        // The integer ids are passed straight to ChartPenStyle.setDashPattern in getPen, so their
        // order must match the chart library's dash styles.
        penStyle.add("Solid Line", new Integer(0));
        penStyle.add("Dotted", new Integer(1));
        penStyle.add("Dashed", new Integer(2));
        penStyle.add("Long Dashed", new Integer(3));
        penStyle.add("Dash-Dotted", new Integer(4));
        penStyle.add("2Dots,3Dashes", new Integer(5));
        penStyle.add("Fine Dotted", new Integer(6));
        penStyle.add("Line Dots", new Integer(7));
        penStyle.add("2Dots,2Dashes", new Integer(8));
        penStyle.add("Invisible", new Integer(9));
        penStyle.set("Solid Line");
        
        endCaps.add("Butt", new Integer(0));
        endCaps.add("Round", new Integer(1));
        endCaps.add("Square", new Integer(2));
        endCaps.set("Square");

        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");
        
        // These ids drive the switch in getPattern: 0 none, 1 colour, 2 texture, 3 gradient, 4
        // image.
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        fillPattern.set("None");

        layout.add("Tile", new Integer(0));
        layout.add("Center", new Integer(1));
        layout.add("Scaled", new Integer(2));
        layout.set("Tile");
        
        // The texture id goes directly into the ChartTexturePattern constructor, and
        // getGroupPatternString writes it as two digits.
        textureStyle.add("Small Dot", new Integer(0));
        textureStyle.add("Big Dot",   new Integer(1));
        textureStyle.add("Horizontal Line", new Integer(2));
        textureStyle.add("Vertical Line",   new Integer(3));
        textureStyle.add("Grid",            new Integer(4));
        textureStyle.add("Diagonal Up",     new Integer(5));
        textureStyle.add("Diagonal Down",   new Integer(6));
        textureStyle.add("Diamond Grid",    new Integer(7));
        textureStyle.add("Triangle",        new Integer(8));
        textureStyle.add("Raised Rectangle",new Integer(9));
        textureStyle.add("Blurred Diamond", new Integer(10));
        textureStyle.add("None",            new Integer(11));
        textureStyle.set("Small Dot");
        
        gradientStyle.add("Linear",        new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial",  new Integer(3));
        gradientStyle.set("Linear");

        // Default size of 500 wide by 400 high in converted units; setEditable applies the same
        // values again through the width and height properties.
        iNHeight = convertSize(400);
        iNWidth = convertSize(500);

        setObjectType(71);

        // The inherited Color group is dropped, and the pen and fill colours are listed under
        // Platform instead.
        this.removePropertyGroup("Color");
        addPropertyGroup("Platform");
        addPropertyToGroup("BorderStyle", "Platform");
        addPropertyToGroup("PenStyle", "Platform");
        addPropertyToGroup("PenColor", "Platform");
        addPropertyToGroup("PenThickness", "Platform");
        addPropertyToGroup("EndCaps", "Platform");
        addPropertyToGroup("LineJoint", "Platform");
        addPropertyToGroup("Outline", "Platform");
        addPropertyToGroup("VariabledDash", "Platform");
        addPropertyToGroup("BorderTransparency", "Platform");
        addPropertyToGroup("FillPattern", "Platform");
        addPropertyToGroup("BackgroundTransparency", "Platform");
        addPropertyToGroup("Top", "Platform");
        addPropertyToGroup("Left", "Platform");
        addPropertyToGroup("Right", "Platform");
        addPropertyToGroup("Bottom", "Platform");
        addPropertyToGroup("BackgroundColor", "Platform");
        addPropertyToGroup("TextureStyle", "Platform");
        addPropertyToGroup("TextureForeColor", "Platform");
        addPropertyToGroup("TextureBackColor", "Platform");
        addPropertyToGroup("GradientStyle", "Platform");
        addPropertyToGroup("GradientStartColor", "Platform");
        addPropertyToGroup("GradientEndColor", "Platform");
        addPropertyToGroup("GradientStartX", "Platform");
        addPropertyToGroup("GradientStartY", "Platform");
        addPropertyToGroup("GradientEndX", "Platform");
        addPropertyToGroup("GradientEndY", "Platform");
        addPropertyToGroup("Image", "Platform");
        addPropertyToGroup("ImageLayout", "Platform");
        addPropertyToGroup("ImageX", "Platform");
        addPropertyToGroup("ImageY", "Platform");
        addPropertyToGroup("ImageWidth", "Platform");
        addPropertyToGroup("ImageHeight", "Platform");
        addPropertyToGroup("AntiAliasing", "Platform");
        addPropertyToGroup("HintFormat", "Platform");
		addPropertyToGroup("GroupValueFormat", "Platform");

        // Inserted at index 0 so that the data binding properties are listed before every other
        // group.
        addPropertyGroupAt("DataSource", 0);
        addPropertyToGroup("IsCombo", "DataSource");
        addPropertyToGroup("PrimaryType", "DataSource");
        addPropertyToGroup("SecondType", "DataSource");
        addPropertyToGroup("Category", "DataSource");
        addPropertyToGroup("Series", "DataSource");
        addPropertyToGroup("Value", "DataSource");
        addPropertyToGroup("StartOffset(1st Data Set)", "DataSource");
        addPropertyToGroup("EndOffset(1st Data Set)", "DataSource");
        addPropertyToGroup("StartOffset(2nd Data Set)", "DataSource");
        addPropertyToGroup("EndOffset(2nd Data Set)", "DataSource");
        addPropertyToGroup("ReverseRows", "DataSource");
        addPropertyToGroup("ReverseColumns", "DataSource");
        addPropertyToGroup("PatternList", "DataSource");
        addPropertyToGroup("PrimaryDataFilter", "DataSource");
        addPropertyToGroup("SecondaryDataFilter", "DataSource");
        addPropertyToGroup("CategoryFilter", "DataSource");
        addPropertyToGroup("SeriesFilter", "DataSource");

        addPropertyToGroup("SizeOfPart1", "DataSource");
        addPropertyToGroup("SortX", "DataSource");
        addPropertyToGroup("SortZ", "DataSource");
        addPropertyToGroup("HyperLink", "DataSource");
        addPropertyToGroup("XHyperLink", "DataSource");
        addPropertyToGroup("ZHyperLink", "DataSource");

        addPropertyToGroup("ColumnNumber", "Excel");
        addPropertyToGroup("RowNumber", "Excel");

        dataSource.setEditFlag(0);
        primaryType.setEditFlag(0);
        secondType.setEditFlag(0);
		isCombo.setEditFlag(0);
        group1.setEditFlag(0);
        group2.setEditFlag(0);
        value.setEditFlag(0);
        
        grp1Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        grp2Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        grp3Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        priFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        secFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        catFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        serFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        columnNum.setCanChangeByOthers(false);
        rowNum.setCanChangeByOthers(false);
        // Makes CHARTPLATFORM_STL the default style and ensures the style list contains it: a new
        // list is created if none exists, otherwise the style is inserted at the front when
        // missing.
        style.setDefault(CHARTPLATFORM_STL);
        if (style.getList() == null)
        {
        	Vector list = new Vector();
        	list.add(CHARTPLATFORM_STL);
        	style.setList(list);
        }
        else if (!style.getList().contains(CHARTPLATFORM_STL))
        {
        	style.getList().insertElementAt(CHARTPLATFORM_STL, 0);
        }
    }

    public JetRptChartPlatform getLinkedTemplate()
    {
        return linkedTemplate;
    }

    public void setLinkedTemplate(JetRptChartPlatform platform)
    {
        linkedTemplate = platform;
    }

    public String getInstancePrefix()
    {
        return "ChartPlatform";
    }
    private void syncPatternList()
    {
    	// A non-empty outer list is copied first and a non-empty inner list then overwrites it, so
    	// the inner list wins when both exist. If PatternList is still empty, it gets the chart
    	// library's default pattern string.
    	Vector vector = grp1Patternlist.get();
    	if ((vector == null ? 0 : vector.size()) > 0)
    	{
    		grp3Patternlist.set(vector);
    	}
    	vector = grp2Patternlist.get();
    	if ((vector == null ? 0 : vector.size()) > 0)
    	{
    		grp3Patternlist.set(vector);
    	}
    	vector = grp3Patternlist.get();
    	if ((vector == null ? 0 : vector.size()) == 0)
    	{
    		grp3Patternlist.set(ChartPropertyValues.getDefaultPatternString());
    	}
    }
    public void setEditable()
    {
        // Calls the superclass first, then forces the size back to the default 500 by 400 in
        // converted units.
        super.setEditable();
        height.setUnitValue(JRObjectTemplate.convertSize(400));
        width.setUnitValue(JRObjectTemplate.convertSize(500));
    }
    public static ChartDataFilter getFilter(JetVector vector)
    {
    	// Each entry is a one-digit operator code followed by its operand; for example, "1abc"
    	// becomes {Integer 1, "abc"}. An empty list gives null, and a first character that is not
    	// a digit makes Integer.valueOf throw NumberFormatException. getFilterString builds the
    	// reverse form.
    	Vector vv = vector.get();
		int count = vv.size();
		if (count == 0) return null;
		ChartDataFilter filter = new ChartDataFilter();
		Vector vvv = new Vector();
		Object[] o; String str;
		for (int i=0;i<count;i++)
		{
			str = vv.elementAt(i).toString();
			o = new Object[]{
				        new Integer(Integer.valueOf(
				        	str.substring(0, 1)).intValue()),
				        	str.substring(1)};
	        vvv.add(o);
		}
		filter.setFilters(vvv);
		return filter;
    }
    public Hashtable getPropertiesForAdhoc()
    {
        Hashtable v;
        int w,h,x,y,startX,startZ,endX,endZ;
        // Position and size are converted from pixels to units for the ad hoc consumer, and the
        // offsets are exposed under X/Z names instead of their display names.
        x = Unit.convertPixelToUnit(this.x.intValue());
        y = Unit.convertPixelToUnit(this.y.intValue());
        w = Unit.convertPixelToUnit(width.intValue());
        h = Unit.convertPixelToUnit(height.intValue());
        startZ = start2nd.intValue();
        endZ = end2nd.intValue();
        startX = start1st.intValue();
        endX = end1st.intValue();

        // Shallow clone of the property table, so the overrides below do not change this object's
        // own properties.
        v = (Hashtable) getProperties().clone();

        v.put("X", new Integer(x));
        v.put("Y", new Integer(y));
        v.put("Width", new Integer(w));
        v.put("Height", new Integer(h));
        v.put("StartOffsetX", new Integer(startX));
        v.put("EndOffsetX", new Integer(endX));
        v.put("StartOffsetZ", new Integer(startZ));
        v.put("EndOffsetZ", new Integer(endZ));
        v.put("SortX", new Integer(sortX.intValue()));
        v.put("SortZ", new Integer(sortZ.intValue()));

        // PatternList is written up to three times: by the outer list, then the inner list, then
        // PatternList itself. If that last list is empty, PatternList ends up "" while
        // FillPatternLength keeps the length from the outer or inner list.
        ChartFillPattern[] outerLevel = null;
        ChartFillPattern[] innerLevel = null;
        ChartFillPattern[] allLevels = null;
        Vector vec0 = grp1Patternlist.get();
        int nSize = 0;
        if(vec0 != null ) nSize = vec0.size();
        if(nSize != 0){
        	outerLevel =  ChartFillPatternTools.getGroupPatterns(vec0);
        }
        if(outerLevel == null){
        	v.put("OuterPatternList", "");
        }else{
        	String tempStr = getGroupPatternString(outerLevel);
        	v.put("OuterPatternList", tempStr);
        	v.put("OuterFillPatternLength", new Integer(outerLevel.length));
        	v.put("PatternList", tempStr);
        	v.put("FillPatternLength", new Integer(outerLevel.length));
        }
        vec0 = grp2Patternlist.get();
        nSize = 0;
        if(vec0 != null ) nSize = vec0.size();
        if(nSize != 0){
        	innerLevel =  ChartFillPatternTools.getGroupPatterns(vec0);
        }
        if(innerLevel == null){
        	v.put("InnerPatternList", "");
        }else{
        	String tempStr = getGroupPatternString(innerLevel);
        	v.put("InnerPatternList", tempStr );
        	v.put("InnerFillPatternLength", new Integer(innerLevel.length));
        	v.put("PatternList", tempStr);
        	v.put("FillPatternLength", new Integer(innerLevel.length));
        }
        vec0 = grp3Patternlist.get();
        nSize = 0;
        if(vec0 != null ) nSize = vec0.size();
        if(nSize != 0){
        	allLevels =  ChartFillPatternTools.getGroupPatterns(vec0);
        }
        if(allLevels == null){
        	v.put("PatternList", "");
        }else{
        	String tempStr = getGroupPatternString(allLevels);
        	v.put("PatternList", tempStr );
        	v.put("FillPatternLength", new Integer(allLevels.length));
        }

        // Filters are always sent as empty strings here, whatever the filter properties hold.
        v.put("PrimaryDataFilter", "");
        v.put("SecondaryDataFilter", "");
        v.put("CategoryFilter", "");
        v.put("SeriesFilter", "");

        // Enumerations are replaced by their integer ids so that the consumer gets numbers rather
        // than display names.
        v.put("BorderStyle", new Integer(borderStyle.intValue()));
        v.put("PenStyle", new Integer(penStyle.intValue()));
        v.put("EndCaps", new Integer(endCaps.intValue()));
        v.put("LineJoint", new Integer(lineJoint.intValue()));
        v.put("FillPattern", new Integer(fillPattern.intValue()));
        v.put("TextureStyle", new Integer(textureStyle.intValue()));
        v.put("GradientStyle", new Integer(gradientStyle.intValue()));
        v.put("ImageLayout", new Integer(layout.intValue()));
        return v;
    }
    private void upgradeChartType()
    {
        // The upgrade runs only when neither new type property is set. An Integer legacy value
        // means a single chart; an ArrayList means a combo, whose two {kind, subtype} pairs are
        // turned into type names through ChartPropertyValues.
        if (primaryType.get() == null && secondType.get() == null)
        {
        	if (type.get() instanceof Integer)
            {
                isCombo.set(false);
                primaryType.set(type.get());
            }
        	else if (type.get() instanceof ArrayList)
        	{
        		ArrayList al = (ArrayList)type.get();
        		int[] loc1 = (int[])al.get(0);
        		int[] loc2 = (int[])al.get(1);
        		
                isCombo.set(true);
                primaryType.set(ChartPropertyValues.getChartTypeString(
                		ChartTypeInfo.BUILTINTYPES[loc1[0]][loc1[1]]));
                secondType.set(ChartPropertyValues.getChartTypeString(
                		ChartTypeInfo.BUILTINTYPES[loc2[0]][loc2[1]]));
                // When the secondary chart is an area kind (3), the 2D paper paints in reverse
                // order.
                if (loc2[0]==3)
                {
                	JetRptChart2DCoordinatepaper paper = get2DPaper();
                	paper.reversePaintingOrder.set(true);
                }
        	}
        }
        int ver = ((JetRootable) JetObject.getRoot(this)).getVersion();
        // Reports of versions 65541 to 65544 keep their old layout and get default axis gaps of 12
        // and tick lengths of 8 where these are unset; version 65541 also went through the
        // conversion in afterInit.
        if (ver>=65541 && ver<65545)
        {
	        JetRptChart2DCoordinatepaper coord2D = get2DPaper();
	        if (coord2D != null)
	        {
	        	coord2D.keepOldLayout.set(true);
	        	if (coord2D.labelAxisGapX.isNull()) coord2D.labelAxisGapX.set(12);
	        	if (coord2D.labelAxisGapY.isNull()) coord2D.labelAxisGapY.set(12);
	        	if (coord2D.labelAxisGapY2.isNull()) coord2D.labelAxisGapY2.set(12);
	        	if (coord2D.tickMarkLengthX.isNull()) coord2D.tickMarkLengthX.set(8);
	        	if (coord2D.tickMarkLengthY1.isNull()) coord2D.tickMarkLengthY1.set(8);
	        	if (coord2D.tickMarkLengthY2.isNull()) coord2D.tickMarkLengthY2.set(8);
	        }
	        JetRptChartLegend legend = this.getLegend();
	        
	        // The legend's visibility follows whichever group it lists: category for a
	        // single-group, non-combo chart, otherwise series.
	        boolean showLabel = !legend.hideCategory.booleanValue();
	        if (!isByOneGroup() || isCombo.booleanValue())
	        	showLabel = !legend.hideSeries.booleanValue();
	        legend.showlegend.set(showLabel);
	        
        }
        
    }    
    public void propertyChange(PropertyChangeEvent evt) 
    {
        // Called by the duplicate's own primaryType and secondType, as registered in
        // deepDupWithoutCopyProperties. It locks the template and marks its primary type as
        // runtime. Only one value is copied: primary if it is runtime, otherwise secondary if that
        // is runtime.
        if (linkedTemplate != null)
        {
            synchronized (linkedTemplate)
            {
            	JetChartTypeEnumeration pt = linkedTemplate.primaryType;
            	JetChartTypeEnumeration st = linkedTemplate.secondType;
        		pt.runtime = true;
                if (primaryType.runtime)
                {
                	pt.set(primaryType.get());
                }
                else if(secondType.runtime)
               	{
                	st.runtime = true;
                	st.set(secondType.get());
               	}
            }
        }
    }
    public ChartPenStyle getPen()
    {
    	// The colour is given to the constructor and set again from getValue. Alpha comes from the
    	// border transparency percentage, and the other pen fields map the enumeration ids one to
    	// one.
    	ChartColorPattern pt = new ChartColorPattern(this.penColor.get());
    	ChartPenStyle pen = new ChartPenStyle();
    	pen.setDashPattern(this.penStyle.intValue());
    	pt.setColor((Color)penColor.getValue());
    	pt.setAlpha(this.borderTrans.intValue() / 100f);
    	pen.setPenWidth(this.penThickness.intValue());
    	pen.setEndCaps(this.endCaps.intValue());
    	pen.setPenColor(pt);
    	pen.setLineJoints(this.lineJoint.intValue());
    	pen.setOutlined(this.outlined.booleanValue());
    	pen.setVariabledDash(this.variabledDash.booleanValue());
    	return pen;
    }
    // lays out the labels, legend and coordinate papers of reports saved by older versions
    private void layoutOldChildren()
    {
    	// Lays out children using this platform's pixel-unit size (iNWidth and iNHeight).
    	// LABEL_ICON_GAP is 0.02 inch in units; bootom holds the south label's height, top the
    	// north label's, and width the left label's width, and these three drive the paper layout
    	// in the second loop.
    	Vector cc = getChildren();
    	JRObjectTemplate obj = null;
    	JetRptChartLabel label; 
    	JetRptChartLegend legend;
    	int LABEL_ICON_GAP = Unit.convertInchToUnit(0.02);
    	int width = 0, top = 0, bootom = 0, lwidth = 0;
    	boolean showLabel = false;
    	String str;
    	String loc;
    	
    	// Walks the children from the last to the first.
    	for (int i = cc.size() - 1; i >= 0; i--)
    	{
    		obj = (JRObjectTemplate)cc.elementAt(i);
    		if (obj instanceof JetRptChartLegend)
    		{
    			legend = (JetRptChartLegend)obj;
    			// The legend counts as shown only if it is enabled and at least one of category or
    			// series is not hidden; its bounds are reset to -1.
    			showLabel = legend.showlegend.get()
    				&&(!legend.hideCategory.get() || !legend.hideSeries.get());
    			legend.iNX = -1;
    			legend.iNY = -1;
    			legend.iNWidth = -1;
    			legend.iNHeight = -1;
    		}
    		else if (obj instanceof JetRptChartLabel)
    		{
    			label = (JetRptChartLabel)obj;
    			if ((str = label.text.get())!="")
    			{
		    		loc = (String)label.location.get();
		    		// Each label grows by twice its own pen thickness before its height is used as
		    		// the top or bottom reserve.
		    		label.iNHeight += 2 * label.penThickness.getUnit();
	    			if (loc.equals("North"))
	    			{
	    				top = label.iNHeight;
	    			}
	    			else if (loc.equals("South"))
	    			{
	    				bootom = label.iNHeight;
	    			}
	    			// Text width is measured with the label's own font and converted to units;
	    			// JFont supplies its own metrics, other fonts use the AWT toolkit.
	    			if (str != null && str.length() != 0)
	    			{
		    			Font ff =FontSets.getFont(label.fontName.get(), 
		    								   	((Integer)label.fontStyle.get()).intValue(), 
		    								   	label.fontSize.get());
		    			FontMetrics fontMetrics;
						if (ff instanceof JFont)
						{
							fontMetrics = ((JFont)ff).getFontMetrics();
						}
						else
							fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(ff);
						int nWidth = Unit.convertPixelToUnit(fontMetrics.stringWidth(str));
	    				if (loc.equals("North"))
	    				{
	    					// North and South labels are centred horizontally: x = (platform width
	    					// - text width - 2 gaps) / 2. For a width of 5000 and text of 1000
	    					// with a gap of 20, x is 1980.
	    					label.iNX = (iNWidth 
	    							- nWidth
	    							- LABEL_ICON_GAP * 2) / 2;
		    				// Whenever border style is not 3, the platform's pen thickness is
		    				// added so that labels clear the border line.
		    				label.iNY = LABEL_ICON_GAP
		    					+ (borderStyle.intValue()!=3 ? penThickness.getUnit() : 0);
	    					label.iNWidth = nWidth
	    							+ LABEL_ICON_GAP * 2
	    							+ 2 * label.penThickness.getUnit();
	    					label.textAlign.set("Center");	    					
	    				}
	    				else if (loc.equals("South"))
	    				{
	    					label.iNX = (iNWidth
	    							- (nWidth
	    	    							+ LABEL_ICON_GAP * 2)) / 2;
		    				label.iNY = iNHeight
		    					- (label.iNHeight + LABEL_ICON_GAP)
		    					- (borderStyle.intValue()!=3 ? penThickness.getUnit() : 0);
	    					label.iNWidth = nWidth
	    							+ LABEL_ICON_GAP * 2
	    							+ 2 * label.penThickness.getUnit();
	    					label.textAlign.set("Center");	    					
	    				}
	    				else
	    				{
	    					// Any other location is treated as a left label: its width is recorded
	    					// for the paper offset and it is centred vertically.
	    					width = (nWidth
	    							+ LABEL_ICON_GAP * 2);
		    				label.iNX = LABEL_ICON_GAP
		    					+ (borderStyle.intValue()!=3 ? penThickness.getUnit() : 0);
		    				label.iNY = (iNHeight
		    						- (label.iNHeight
		    							+ LABEL_ICON_GAP * 2)) / 2;
	    					label.iNWidth = nWidth
	    							+ LABEL_ICON_GAP * 2
	    							+ 2 * label.penThickness.getUnit();
	    					label.textAlign.set("Left");
	    				}
	    			}
	    			else
	    			{
	    				// Labels whose text is empty are removed.
	    				remove(label);
	    			}
    			}
    			else remove((JetRptChartLabel)obj);
    		}
    	}
    	// Three pixels of extra reserve for the legend, converted to units.
    	int borderLabelWidth = Unit.convertPixelToUnit(3);
    	for (int i = 0; i < cc.size(); i++)
    	{
    		obj = (JRObjectTemplate)cc.elementAt(i);
    		if (obj instanceof JetRptChartCoordinatepaper)
    		{
                 // Each coordinate paper starts to the right of the left label and below the top
                 // label, plus two gaps and, unless border style is 3, the pen thickness.
                 obj.iNX = width + LABEL_ICON_GAP * 2
                         + (borderStyle.intValue()!=3 ? penThickness.getUnit() : 0);
				obj.iNY = top + LABEL_ICON_GAP * 2
                         + (borderStyle.intValue()!=3 ? penThickness.getUnit() : 0);
                lwidth = 0;
                // When the legend is shown, 3/16 of the platform width plus five or six gaps (six
                // when border style is 3) and the 3-pixel reserve are kept free on the right.
                if (showLabel)
            		lwidth = iNWidth * 3 / 16 + LABEL_ICON_GAP * (borderStyle.intValue()!=3 ? 5 : 6) + borderLabelWidth;
                obj.iNWidth = iNWidth
                			- width
                			- lwidth
	                        - 2 * penThickness.getUnit();
                // The paper's height loses the top and bottom label heights, four gaps and twice
                // the pen thickness.
                obj.iNHeight = iNHeight
	                        - (top + bootom
	                        		+ LABEL_ICON_GAP * 4)
	                        - 2 * penThickness.getUnit();
    		}
    	}
    	// The first category column becomes the section name, and category group "1" is added.
    	if ((str = (String) group1.get().elementAt(0)) != null && !str.equals(""))
    	{
    		section.set(str);
    	}
        catGroup.add("1");
    }
 public JetRptChartLegend getLegend()
    {

        // Returns the first child of object type 70, searching the template's children when
        // linked.
        Vector v = getChildren();
        JRObjectTemplate obj = null;
        for (int i = 0; i < v.size(); i++)
        {
        obj = (JRObjectTemplate)v.elementAt(i);
        if (obj.getObjectType() == 70)
        break;
        }
        return (JetRptChartLegend)obj;
        }

	public Vector getChildren()
	{
		// The redirect means every child lookup here (papers, legend, labels, old layout) works on
		// the template's children once a duplicate is linked.
		if (linkedTemplate != null)
		{
			return linkedTemplate.getChildren();
		}
		return super.getChildren();
	}
    public static String getFilterString(ChartDataFilter filter)
    {
    	// Entries are joined with JetVector.DELIM, each written as its operator code followed by
    	// the operand, which is the form getFilter reads back. A null filter gives "".
    	String str = "";
    	if (filter != null)
    	{
    		for (int i=0;i<filter.getFilters().size();i++)
    		{
    			if (i != 0) str += (JetVector.DELIM);
    			Object[] oo = (Object[])filter.getFilters().get(i);
    			str += (oo[0].toString() + oo[1].toString());
    		}
    		return str;
    	}
    	return str;
    }
    /**
     * Entries are joined with "@", and each is index~alpha~kind~data. A null entry is "i~0~0".
     * Colour is kind 1 with one colour. Texture is kind 2 with a two-digit pattern id and two
     * colours. Gradient is kind 3 with a pattern id, two colours and four three-digit percentages.
     * A null colour is written as "Transparent".
     */
    public String getGroupPatternString(ChartFillPattern[] level){
    	String tempStr = "";
    	for(int i = 0; i < level.length; i++){
    		if(i != 0) tempStr = tempStr + "@";
    		tempStr = tempStr + String.valueOf(i);
    		if(level[i] == null){
    			tempStr = tempStr + "~" + "0" + "~" + "0";
    		}else if (level[i] instanceof ChartColorPattern){
    			tempStr = tempStr + "~" + level[i].getAlpha() + "~" + "1" + "~";
    			Color col1 = ((ChartColorPattern)level[i]).getColor();
    			if(col1 != null){
    				tempStr = tempStr + MiscTools.mapColorToString(col1);
    			}else{
    				tempStr = tempStr + "Transparent"; 
    			}
    		}else if (level[i] instanceof ChartTexturePattern){
    			tempStr = tempStr + "~" + level[i].getAlpha() + "~" + "2" + "~";
    			ChartTexturePattern ctf = (ChartTexturePattern)level[i];
    			int nPat = ctf.getPattern();
    			String expandedStr = "";
    			if(nPat < 10) expandedStr = "0";
    			expandedStr = expandedStr + String.valueOf(new Integer(nPat));
    			Color col1 = ctf.getForeground().getColor();
    			String strCol1;
    			if(col1 != null){
    				strCol1  = MiscTools.mapColorToString(col1);
    			}else{
    				strCol1  = "Transparent"; 
    			}
    			Color col2 = ctf.getBackground().getColor();
    			String strCol2;
    			if(col2 != null){
    				strCol2  = MiscTools.mapColorToString(col2);
    			}else{
    				strCol2  = "Transparent"; 
    			}
    			tempStr = tempStr + expandedStr+ "~" + strCol1 + "~" + strCol2;
    		}else if (level[i] instanceof ChartGradientPattern){
    			tempStr = tempStr + "~" + level[i].getAlpha() + "~" + "3" + "~";
    			ChartGradientPattern cgf = (ChartGradientPattern)level[i];
    			int nPat = cgf.getPattern();
    			String expandedStr = "";
    			if(nPat < 10) expandedStr = "0";
    			expandedStr = expandedStr + String.valueOf(new Integer(nPat));
    			Color col1 = cgf.getStartColor().getColor();
    			String strCol1;
    			if(col1 != null){
    				strCol1  = MiscTools.mapColorToString(col1);
    			}else{
    				strCol1  = "Transparent"; 
    			}
    			Color col2 = cgf.getEndColor().getColor();
    			String strCol2;
    			if(col2 != null){
    				strCol2  = MiscTools.mapColorToString(col2);
    			}else{
    				strCol2  = "Transparent"; 
    			}
    			// Points are turned back into percentages with Y flipped, reversing getPattern; a
    			// start point of (0.25, 0.75) gives "025" and "025". Values below 10 get two
    			// leading zeros and values below 100 get one.
    			int x1 = (int)(100 * cgf.getStartPoint().getX());
    			int y1 = (int)(100 * ( 1.0 - cgf.getStartPoint().getY()));
    			int x2 = (int)(100 * cgf.getEndPoint().getX());
    			int y2 = (int)(100 * ( 1.0 - cgf.getEndPoint().getY()));
    			String xx1 = "";
    			String xx2 = "";
    			String yy1 = "";
    			String yy2 = "";
    			if(x1 < 10) xx1 = "00";
    			else if(x1 < 100) xx1 = "0";
    			xx1 = xx1 + String.valueOf(new Integer(x1));
    			if(x2 < 10) xx2 = "00";
    			else if(x2 < 100) xx2 = "0";
    			xx2 = xx2 + String.valueOf(new Integer(x2));
    			if(y1 < 10) yy1 = "00";
    			else if(y1 < 100) yy1 = "0";
    			yy1 = yy1 + String.valueOf(new Integer(y1));
    			if(y2 < 10) yy2 = "00";
    			else if(y2 < 100) yy2 = "0";
    			yy2 = yy2 + String.valueOf(new Integer(y2));
    			tempStr = tempStr + expandedStr+ "~" + strCol1 + "~" + strCol2 + "~" + xx1 +  "~" + yy1 + "~" + xx2 + "~" + yy2;
    		}
    	}

    	return tempStr;
    }
    public ChartDataSetInfo[] getChartDataSetInfos(){
    	// A combo returns two infos (primary, secondary), otherwise one. The enumeration values
    	// are cast to Integer type ids.
    	if (isCombo.get()){
    		ChartDataSetInfo[] tempInfo = new ChartDataSetInfo[2];
    		tempInfo[0] = new ChartDataSetInfo(
    				((Integer)primaryType.get()).intValue());
    		tempInfo[1] = new ChartDataSetInfo(
    				((Integer)secondType.get()).intValue());
    		return tempInfo;
    	}else{
    		ChartDataSetInfo[] tempInfo = new ChartDataSetInfo[1];
    		tempInfo[0] = new ChartDataSetInfo(
    				((Integer)primaryType.get()).intValue());
    		return tempInfo;
    	}
    }
    public void setChartDataSetInfos(ChartDataSetInfo[] informationSetter){
    	// More than one entry makes the chart a combo. Only entries 0 and 1 are read, so the array
    	// must hold at least one entry.
    	boolean tempb = false;
    	if(informationSetter.length > 1) tempb = true;
    	isCombo.set(tempb);
    	primaryType.set(ChartPropertyValues.getChartTypeString(
    			informationSetter[0].getChartType()));
    	if(tempb){
    		secondType.set(ChartPropertyValues.getChartTypeString(
    					informationSetter[1].getChartType()));
    	}
    	
    }
    	
    public ChartFillPattern getPattern(Component component){
    	ChartFillPattern pattern = null;
    	// Alpha for every kind is the background transparency percentage divided by 100.
    	switch(fillPattern.intValue()) {
    	case 0:
    		return null;
    	case 1:
    		pattern = new ChartColorPattern(
    				(Color)bgColor.getValue());
    		((ChartColorPattern)pattern).setAlpha(
    				bgTrans.intValue()/100f);
    		break;
    	case 2:
    		// If the constructor throws, pattern stays null; if a later setter throws, the partly
    		// configured pattern is returned.
    		try {
    			pattern = new ChartTexturePattern(
    				textureStyle.intValue(), 
    				new ChartColorPattern((Color)tForeColor.getValue()), 
    				new ChartColorPattern((Color)tBackColor.getValue()));
    			((ChartTexturePattern)pattern).setAlpha(
    				bgTrans.intValue()/100f);
        	}catch (Exception fe){
        	}
            break;
    	case 3:
    		try {
    			pattern = new ChartGradientPattern(
    				gradientStyle.intValue());
    			((ChartGradientPattern)pattern).setStartColor(
    				new ChartColorPattern((Color)startColor.getValue()));
    			((ChartGradientPattern)pattern).setEndColor(
    				new ChartColorPattern((Color)endColor.getValue()));
    			((ChartGradientPattern)pattern).setStartPoint(
    				new Point2D.Float(gradX1.intValue()/100f, 1 - gradY1.intValue()/100f));
    			((ChartGradientPattern)pattern).setEndPoint(
    				new Point2D.Float(gradX2.intValue()/100f, 1 - gradY2.intValue()/100f));
    			((ChartGradientPattern)pattern).setAlpha(
    				bgTrans.intValue()/100f);
    		} catch(Exception e) {
    		}
    		break;
    	case 4:
    		String imageURL = image.get();
    		if(imageURL != null && imageURL.length() > 0){
				// The rectangle is clipped to the unit square: ImageX 20 with width 100 gives x
				// 0.2 and width 0.8.
				float x = imgX.intValue()/100f;
				float y = 1 - imgY.intValue()/100f;
				float width = imgWidth.intValue()/100f;
				float height = imgHeight.intValue()/100f;
				if(x + width > 1) width = 1 - x;
				if(y + height > 1) height = 1 - y;
				Rectangle2D.Float r2d = new Rectangle2D.Float(x, y, width, height);
				int type = layout.intValue();
    			float alpha = bgTrans.intValue()/100f;
    			String dir = "";
    			// A name without ":" is treated as relative and resolved against the data source's
    			// universe path; that directory is also passed to getResource to load the image.
    			// An empty image name yields null.
    			if(imageURL.indexOf(":") == -1) {
    				dir = dataSource.get().getUniversePath();
    			}                		
    			imageURL = dir + File.separator + image.get();
    			pattern = new ChartCustomizedPattern((Image)image.getResource(dir),
    					r2d, type, component, alpha, imageURL);
			}
			break;
    	}
		return pattern;
    }

    public String getPrefix(){
    	return JResource.getLabel("ChartPlatform");
    }
	/* (non-Javadoc)
	 * @see jet.controls.JetObject#deepDupWithoutCopyProperties(java.util.Hashtable, java.util.Hashtable, boolean)
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable pptyTable,
			Hashtable children, boolean notRegister) {
		// The copy is linked back to this object as its template and listens to its own type
		// properties, so primary or secondary type changes on the copy are written into this
		// object.
		Object dub = super.deepDupWithoutCopyProperties(pptyTable, children, notRegister);
		JetRptChartPlatform dup = (JetRptChartPlatform)dub;
		dup.setLinkedTemplate(this);
		
		dup.primaryType.addPropertyChangeListener(dup);
		dup.secondType.addPropertyChangeListener(dup);
		return dup;
	}
	/* (non-Javadoc)
	 * @see jet.controls.JetObject#nameToProperty(java.lang.String)
	 */
	public JetProperty nameToProperty(String iname) {
		// Property names listed in ChangedProperties for this class are resolved through the first
		// mapped name; other names are looked up unchanged.
		String[] names = (String[])ChangedProperties.htJetRptChartPlatform.get(iname);
		if (names != null)
			return super.nameToProperty(names[0]);
		else return super.nameToProperty(iname); 
	}

    public JetRptChartCoordinatepaper get3DPaper()
    {
        // Same scan as get2DPaper, but for object type 72.
        Vector v = getChildren();
        JRObjectTemplate obj;
        JetRptChartCoordinatepaper rtn = null;
        for (int i = 0; i < v.size(); i++)
        {
            obj = (JRObjectTemplate)v.get(i);
            if (obj.getObjectType() == 72)
            {
                rtn = (JetRptChartCoordinatepaper)obj;
                break;
            }
        }

        return rtn;
    }
	public boolean isByOneGroup()
	{
		// A chart with no series columns has one grouping level.
		Vector vec = group2.get();
		if (vec == null || vec.size() == 0) //by 1 group
			return true;
		return false;
	}
    public JetRptChartLabel getChartLabel(String labelIndicator)
    {
        // Returns the first type 69 child whose LabelLocation equals the given value, such as
        // "North"; null if none matches.
        Vector v = getChildren();
        JRObjectTemplate obj;
        JetRptChartLabel retLabel = null;
        for (int i = 0; i < v.size(); i++)
        {
            obj = (JRObjectTemplate)v.elementAt(i);
            if (obj.getObjectType() == 69) 
            {
            	String loc = (String)((JetEnumeration)obj.getPropertyByName("LabelLocation")).getObject();
            	if (loc.equals(labelIndicator))
            	{
                    retLabel=(JetRptChartLabel)obj;
                    break;
            	}
            }
        }
        return retLabel;        
    } 
	// pads a short "0x" color string with zeros to eight characters
	private String padColorString(String pattern)
	{
		// The input is expected to start with "0x", since the digits are taken from index 2.
		// "0xff" (length 4) becomes "0x0000ff"; strings of eight or more characters are returned
		// unchanged.
		String str = "";
		switch (8 - pattern.length())
		{
			case 1: str = "0"; break;
			case 2: str = "00"; break;
			case 3: str = "000"; break;
			case 4: str = "0000"; break;
			case 5: str = "00000"; break;
			case 6: str = "000000"; break;
		}
		if ((8 - pattern.length()) <= 0) return pattern;
		return "0x" + str + pattern.substring(2);
	}
	public void checkChart()
	{
        // Does nothing without a universe or a query name. Otherwise it collects each group
        // panel's GroupBy text in panel order, for comparison with the first category and series
        // columns.
        JetRptReportPanel rp = (JetRptReportPanel)JetObject.getRoot(this);
        TreeIterater ti = new TreeIterater(rp, false);
        String str1 = null;
        String str2 = null;
        JetRptDataSource ds = rp.getDataSource();
        JetUUniverse universe = ds.getUniverse();
        if(universe == null)
        	return;
        String queryName = ds.uQueryName.get();
        if(queryName == null || queryName.length() <= 0)
        	return;
        universe.getDatabase(ds.sourceName.get());
        Vector groupPanels = rp.getGroupPanels();
        int count = groupPanels.size();
        Vector<String> groupBys = new Vector(count);
        for(int i = 0; i < count; i++)
        	groupBys.addElement(((JetRptGroupPanel)groupPanels.elementAt(i)).nameToProperty("GroupBy").toUnitString());
        Object obj;
        for(; (obj = ti.next()) != null; ){
	        if(obj != this)
        		continue;
	        JetRptChartPlatform chartPlatform = (JetRptChartPlatform)obj;
	        // A single-group chart has nothing to reorder.
	        if(chartPlatform.isByOneGroup())
	        	return;
	        int pos1 = 0;
	        int pos2 = 0;
	        Vector xx = chartPlatform.group1.get();
	        Vector yy = chartPlatform.group2.get();
	        if(xx != null && xx.size() > 0) str1 = (String)xx.elementAt(0);
	        if(yy != null && yy.size() > 0) str2 = (String)yy.elementAt(0);
	        // Finds the panel index of the category and series group-by; an index stays 0 when
	        // there is no match. Because of the else-if, a panel matching the category is not also
	        // checked against the series.
	        for(int i = 0; i < count; i++)
	        	if((groupBys.elementAt(i)).equalsIgnoreCase(str1))
	        		pos1 = i;
	        	else
	        		if((groupBys.elementAt(i)).equalsIgnoreCase(str2))
	        			pos2 = i;

	        // The series must be grouped after the category. With group-bys ["Region","Product"],
	        // category Product (1) and series Region (0) are swapped; category Region and series
	        // Product are left as they are.
	        if(pos2 > pos1)
	        	return;
	        // swaps category and series
	        String oldCategory = new String(str1);
	        String oldSeries = str2;
        	// The swap replaces both column vector properties with new objects, each holding the
        	// other's first column.
        	group1 = new JetColumnVector(this, "Category");
            group2 = new JetColumnVector(this, "Series");
            group1.add(oldSeries);
            group2.add(oldCategory);
	        return;
        }
	}
}
