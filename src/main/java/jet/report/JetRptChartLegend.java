/*
 * Holds the settings of a chart legend as named Jet properties registered on this object:
 * visibility, layout, border pen, background fill, item icons and label font. It turns them into
 * chart drawing objects. The constructor fills the enumerations with label/code pairs, picks
 * defaults and sorts properties into editing groups. afterInit migrates settings from older saved
 * reports once, then hands over to the superclass. At drawing time getPen, getPattern, getIcon and
 * getTextStyle read the current values and build pens, fill patterns, icons and text styles,
 * turning percentage properties into fractions and degrees into radians. nameToProperty and
 * getPropertiesForAdhoc serve lookups by alias names and export the property table with
 * enumerations reduced to integer codes.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;

/**
 * The geometry fields (x, y, width, height, iNX, iNY, iNWidth, iNHeight), the background fields
 * (cNBackground, cFBackground), getBackgroundChBy and convertSize used below are not declared here
 * and come from JRObjectTemplate.
 */
public class JetRptChartLegend extends JRObjectTemplate {


    /**
     * In this class it is read only by the afterInit migration, where a false value is turned into
     * hiding both the category and the series entries.
     */
    public JetBoolean showlegend = new JetBoolean(this, "ShowLegend", true);
    /**
     * Set to true together with hideSeries by the hiding constructor and by the migration; it is
     * not placed in any property group by the constructor.
     */
    public JetBoolean hideCategory = new JetBoolean(this, "HideCategory", false);
    public JetBoolean hideSeries = new JetBoolean(this, "HideSeries", false);
    /**
     * Codes 0 to 4 (Auto, Top, Right, Bottom, Left) are assigned in the constructor, which makes
     * Right (code 2) the default.
     */
    public JetEnumeration layout = new JetEnumeration(this, "Layout");
    public JetBoolean autoSize = new JetBoolean(this, "AutoSize", false);
    public JetNumber vGap = new JetNumber(this, "TopBottomMinGap", 5);
    public JetNumber hGap = new JetNumber(this, "LeftRightMinGap", 5);

    /**
     * Defaults to 15 and, unlike the other gap values, is not added to the Legend group by the
     * constructor.
     */
    public JetNumber rowColGap = new JetNumber(this, "RowColumnMinGap", 15);
    public JetNumber vSpacing = new JetNumber(this, "LabelVSpacing", 5);
    public JetNumber hSpacing = new JetNumber(this, "LabelHSpacing", 5);

    /**
     * Exported to the ad hoc table through its intValue, like the enumerations.
     */
    public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    /**
     * Starts as null and is also the first color of penPattern, which works because field
     * initializers run in declaration order and this field is created before penPattern.
     */
    public JetColor penColor = new JetColor(this, "PenColor", null, true);

    public JetRptLineWidth penThickness = new JetRptLineWidth(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    /**
     * A percentage that getPen divides by 100 for the border alpha, so 30 becomes 0.3.
     */
    public JetNumber borderTrans = new JetNumber(this, "BorderTransparency", 0);
    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");
    /**
     * Shared by all four background kinds in getPattern: color, texture, gradient and image all
     * take their alpha from this value divided by 100.
     */
    public JetNumber bgTrans = new JetNumber(this, "BackgroundTransparency");
    /**
     * These four values are marked in the constructor as not changeable by other objects.
     */
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    public JetColor bgColor = new JetColor(this, "BackgroundColor", null, true);
    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");
    public JetColor tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
    public JetColor tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);

    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");
    public JetColor startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
    public JetColor endColor = new JetColor(this, "GradientEndColor", Color.red, true);
    /**
     * The gradient start and end are percentages of the legend area; getPattern divides them by
     * 100 and flips Y, so the defaults (0,0) and (100,100) become points (0,1) and (1,0).
     */
    public JetNumber gradX1 = new JetNumber(this, "GradientStartX");
    public JetNumber gradY1 = new JetNumber(this, "GradientStartY");
    public JetNumber gradX2 = new JetNumber(this, "GradientEndX", 100);
    public JetNumber gradY2 = new JetNumber(this, "GradientEndY", 100);


    /**
     * Holds the image path read by the Image fill case (code 4) of getPattern; a null or empty
     * path yields no fill.
     */
    public JetImgProperty image = new JetImgProperty(this, "Image");
    public JetEnumeration imglayout = new JetEnumeration(this, "ImageLayout");

    /**
     * With the defaults X=0, Y=100, width=100 and height=100, getPattern builds the rectangle (0,
     * 0, 1, 1), which is the whole legend area.
     */
    public JetNumber imgX = new JetNumber(this, "ImageX");
    public JetNumber imgY = new JetNumber(this, "ImageY", 100);
    public JetNumber imgWidth = new JetNumber(this, "ImageWidth", 100);
    public JetNumber imgHeight = new JetNumber(this, "ImageHeight", 100);
    /**
     * Codes 0 (AxisDataFilter) and 1 (LegendDataFilter) are set up in the constructor, with
     * AxisDataFilter as the default.
     */
    public JetEnumeration labelFilter = new JetEnumeration(this, "LabelFilterSource");
    public JetVector group1Filter = new JetVector(this, "Group1LabelFilter");
    /**
     * Receives the chart filter editor like group1Filter but, unlike it, is not added to the
     * Legend group.
     */
    public JetVector group2Filter = new JetVector(this, "Group2LabelFilter");
    public JetBoolean reverse = new JetBoolean(this, "ReverseGroup1Labels");
    public JetEnumeration textAlign = new JetEnumeration(this, "TextAlignment");
    public JetNumber labelWidth = new JetNumber(this, "LabelWidth", 40);
    public JetNumber labelHeight = new JetNumber(this, "LabelHeight", 10);

    /**
     * Stores icon style codes as a string of two-digit pairs; getIconStyleList decodes it and
     * getIconStyleListString encodes it.
     */
    public JetString rowIconStyle = new JetString(this, "IconStyleList");
    /**
     * Codes 0 to 8 are assigned in the constructor, with Circle (code 6) as the default.
     */
    public JetEnumeration colIconStyle = new JetEnumeration(this,"SeriesIconStyle");
    public JetNumber iconWidth = new JetNumber (this, "IconWidth", 12);
    public JetNumber iconHeight = new JetNumber (this, "IconHeight", 12);
    public JetNumber iconTextGap = new JetNumber(this,"IconTextGap", 5);
    public JetEnumeration iconPenStyle = new JetEnumeration(this, "IconPenStyle");
    public JetColor iconPenColor = new JetColor(this, "IconPenColor", Color.black, true);
    public JetRptLineWidth iconPenThickness = new JetRptLineWidth(this, "IconPenThickness");
    public JetEnumeration iconEndCaps = new JetEnumeration(this, "IconEndCaps");
    public JetEnumeration iconLineJoint = new JetEnumeration(this, "IconLineJoint");
    public JetBoolean iconOutlined = new JetBoolean(this, "IconOutline", false);
    public JetBoolean iconVariabledDash = new JetBoolean(this, "IconVariabledDash", false);
    /**
     * Divided by 100 in getIcon to give the alpha of the icon pen colour.
     */
    public JetNumber iconBorderTrans = new JetNumber(this, "IconBorderTransparency", 0);
    public JetEnumeration iconFillPattern = new JetEnumeration(this, "IconFillPattern");
    /**
     * Shared by the color, texture and gradient icon fills in getIcon as their alpha, after
     * division by 100.
     */
    public JetNumber iconTrans = new JetNumber(this, "IconBackgroundTransparency");
    /**
     * Declared with a null default, but the constructor overwrites it with black, and the default
     * icon fill mode Color uses it.
     */
    public JetColor iconBgColor = new JetColor(this, "IconBackgroundColor", null, true);
    public JetEnumeration iconTextureStyle = new JetEnumeration(this, "IconTextureStyle");
    public JetColor iconForeColor = new JetColor(this, "IconTextureForeColor", Color.black, true);
    public JetColor iconBackColor = new JetColor(this, "IconTextureBackColor", Color.white, true);
    public JetEnumeration iconGradientStyle = new JetEnumeration(this, "IconGradientStyle");
    public JetColor iconStartColor = new JetColor(this, "IconGradientStartColor", Color.blue, true);
    public JetColor iconEndColor = new JetColor(this, "IconGradientEndColor", Color.red, true);
    /**
     * Icon gradient coordinates follow the same rule as the legend gradient: X/100, and 1 minus
     * Y/100.
     */
    public JetNumber iconGradX1 = new JetNumber(this, "IconGradientStartX", 0);
    public JetNumber iconGradY1 = new JetNumber(this, "IconGradientStartY", 0);
    public JetNumber iconGradX2 = new JetNumber(this, "IconGradientEndX", 100);
    public JetNumber iconGradY2 = new JetNumber(this, "IconGradientEndY", 100);
    /**
     * Eight codes from Left-Top (0) to Top-Center (7), with Left-Center as the default.
     */
    public JetEnumeration iconAlignment = new JetEnumeration(this, "IconAlignment");


    public JetFont fontName = new JetFont(this, "FontFace");
    public JetFontStyle fontStyle = new JetFontStyle(this, "FontStyle");
    public JetEnumeration underline = new JetEnumeration(this, "FontUnderline");
    public JetEnumeration strikeThrough = new JetEnumeration(this, "FontStrikeThrough");
    /**
     * The constructor sets this to convertSize(12); getTextStyle passes its intValue as the font
     * size.
     */
    public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");
    /**
     * A percentage that getTextStyle divides by 100, so 25 gives a shearing of 0.25.
     */
    public JetNumber fontShearing = new JetNumber(this, "FontShearing");
    /**
     * Given in degrees; getTextStyle converts it to radians.
     */
    public JetNumber fontRotation = new JetNumber(this, "FontRotation");
    public JetEnumeration fontEffect1 = new JetEnumeration(this, "FontSpecialEffect1");
    public JetEnumeration fontEffect2 = new JetEnumeration(this, "FontSpecialEffect2");
    public JetEnumeration fontPenStyle = new JetEnumeration(this, "FontPenStyle");
    public JetColor fontPenColor = new JetColor(this, "FontPenColor", Color.black, true);
    public JetEnumeration fontPenEndCaps = new JetEnumeration(this, "FontPenEndCaps");
    public JetEnumeration fontPenLineJoint = new JetEnumeration(this, "FontPenLineJoint");
    public JetBoolean fontPenOutlined = new JetBoolean(this, "FontPenOutline", false);
    public JetBoolean fontPenVariabledDash = new JetBoolean(this, "FontPenVariabledDash", false);
    /**
     * Divided by 100 for the alpha of the font outline pen.
     */
    public JetNumber fontPenTrans = new JetNumber(this, "FontPenTransparency", 0);
    public JetEnumeration fontFillPattern = new JetEnumeration(this, "FontFillPattern");
    /**
     * Shared as the alpha of the color, texture and gradient text fills.
     */
    public JetNumber fontTrans = new JetNumber(this, "FontTransparency");
    public JetColor fontColor = new JetColor(this, "FontColor", Color.black, true);
    public JetEnumeration fontTextureStyle = new JetEnumeration(this, "FontTextureStyle");
    public JetColor fontForeColor = new JetColor(this, "FontTextureForeColor", Color.black, true);
    public JetColor fontBackColor = new JetColor(this, "FontTextureBackColor", Color.white, true);
    public JetEnumeration fontGradientStyle = new JetEnumeration(this, "FontGradientStyle");
    public JetColor fontStartColor = new JetColor(this, "FontGradientStartColor", Color.blue, true);
    public JetColor fontEndColor = new JetColor(this, "FontGradientEndColor", Color.red, true);
    public JetNumber fontGradX1 = new JetNumber(this, "FontGradientStartX");
    public JetNumber fontGradY1 = new JetNumber(this, "FontGradientStartY");
    public JetNumber fontGradX2 = new JetNumber(this, "FontGradientEndX", 100);
    public JetNumber fontGradY2 = new JetNumber(this, "FontGradientEndY", 100);
    /**
     * Bold and italic are legacy flags that only afterInit reads; it folds them into fontStyle and
     * then resets both to false.
     */
    private JetBoolean bold = new JetBoolean(this, "Bold", false);
    private JetBoolean italic = new JetBoolean(this, "Italic", false);
    public JetBoolean legendWordWrap = new JetBoolean(this, "LegendWordWrap", false);

    /**
     * Decodes rowIconStyle two characters at a time; for example "0612" has length 4, gives an
     * array of 2 and yields [6, 12]. A trailing odd character is ignored, so "061" yields [6]. A
     * pair that is not a number makes Integer.valueOf throw NumberFormatException.
     */
    public int[] getIconStyleList() {
        String temp = rowIconStyle.get();
        int[] ret = new int[temp.length() / 2];
        // A string shorter than two characters gives a zero-length array, and the method returns
        // null instead, so callers must handle null rather than an empty array.
        if (ret.length == 0) return null;
        for (int i = 0; i < ret.length; i++) {
            // Pair i occupies characters i*2 up to, but not including, i*2+2.
            ret[i] = Integer.valueOf(temp.substring(i * 2, i * 2 + 2)).intValue();
        }
        return ret;
    }


    /**
     * Used only by afterInit, to report legacy bold or italic settings it cannot migrate.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptChartLegend.class.getName());

    public void afterInit() {
        // migrate settings saved by older report versions
        if (!isAfterInit() && ((JetRootable) JetObject.getRoot(this)).getVersion() <= 65541) {
            // If the inherited background is bound by getBackgroundChBy, the background and the
            // pen colour are both bound to the same cFBackground. Otherwise both take the fixed
            // cNBackground color.
            if (getBackgroundChBy()) {
                bgColor.setChangeByObject(cFBackground);
                penColor.setChangeByObject(cFBackground);
            } else {
                Color c = this.cNBackground;
                bgColor.set(c);
                penColor.set(c);
            }
            // Code 1 is "Color" in the fillPattern mapping, so a migrated legend fills its
            // background with the color just assigned.
            fillPattern.set(new Integer(1));
            // The flags are converted only when neither is changed by another object, because a
            // fixed fontStyle cannot stand for a bound flag.
            if (!bold.isChangeByOther() && !italic.isChangeByOther()) {
                boolean b = bold.get();
                boolean i = italic.get();
                fontStyle.setFontStyle(b, i);
            }
            else if (logger.isErrorEnabled()) {
                String name = "";
                // The message names both flags when both are bound; otherwise it names whichever
                // one is bound, and Italic is chosen whenever Bold is not.
                if (bold.isChangeByOther() && italic.isChangeByOther()) {
                    name = "Bold and Italic";
                } else {
                    if (bold.isChangeByOther()) name = "Bold";
                    else name = "Italic";
                }
                // The text comes from resource key RPT_53 with the flag name filled in, wrapped in
                // an UnsupportedFunctionException and logged with an empty message.
                logger.error("", new UnsupportedFunctionException(JResource.getMessage("RPT_53", new String[]{name})));

            }
            // Clearing both flags keeps the legacy values from affecting anything after migration.
            bold.set(false);
            italic.set(false);
            // A legend saved as not shown is expressed through the two hide flags.
            if (!showlegend.get()) {
                hideCategory.set(true);
                hideSeries.set(true);
            }
        }
        // Runs after the migration block in every case, so isAfterInit() above still reflects the
        // state before this call.
        super.afterInit();
    }

    /**
     * The inverse of getIconStyleList: each value below 10 gets a leading "0", so [6, 12] becomes
     * "06" plus "12", giving "0612". A null array gives "". Values from 0 to 99 decode back to the
     * same list.
     */
    public String getIconStyleListString(int[] iconStyleList) {
        String s = "";
        if (iconStyleList != null) {
            for (int i = 0; i < iconStyleList.length; i++) {
                if (iconStyleList[i] < 10) {
                    s += "0";
                }
                s += iconStyleList[i];
            }
        }
        return s;
    }

    public JetRptChartLegend() {
        super();
        setObjectType(70);
        // The 12 is passed through convertSize, the same conversion the other constructor applies
        // to legend geometry.
        fontSize.setUnitValue(convertSize(12));
        // The inherited Excel group is removed, and the legend gets its own Legend, Icon and Font
        // groups below.
        removePropertyGroup("Excel");
        addPropertyGroup("Legend");
        // The order of these calls is the order in which properties are added to the group.
        addPropertyToGroup("ShowLegend", "Legend");
        addPropertyToGroup("Layout", "Legend");
        addPropertyToGroup("AutoSize", "Legend");

        addPropertyToGroup("TopBottomMinGap", "Legend");
        addPropertyToGroup("LeftRightMinGap", "Legend");

        addPropertyToGroup("TextAlignment", "Legend");
        addPropertyToGroup("IconAlignment", "Legend");
        addPropertyToGroup("LabelVSpacing", "Legend");
        addPropertyToGroup("LabelHSpacing", "Legend");

        addPropertyToGroup("BorderStyle", "Legend");
        addPropertyToGroup("PenStyle", "Legend");
        addPropertyToGroup("PenColor", "Legend");
        addPropertyToGroup("PenThickness", "Legend");
        addPropertyToGroup("EndCaps", "Legend");
        addPropertyToGroup("LineJoint", "Legend");
        addPropertyToGroup("Outline", "Legend");
        addPropertyToGroup("VariabledDash", "Legend");
        addPropertyToGroup("BorderTransparency", "Legend");
        addPropertyToGroup("FillPattern", "Legend");

        addPropertyToGroup("BackgroundTransparency", "Legend");
        addPropertyToGroup("Top", "Legend");
        addPropertyToGroup("Left", "Legend");
        addPropertyToGroup("Right", "Legend");
        addPropertyToGroup("Bottom", "Legend");
        addPropertyToGroup("BackgroundColor", "Legend");
        addPropertyToGroup("TextureStyle", "Legend");
        addPropertyToGroup("TextureForeColor", "Legend");
        addPropertyToGroup("TextureBackColor", "Legend");
        addPropertyToGroup("GradientStyle", "Legend");
        addPropertyToGroup("GradientStartColor", "Legend");
        addPropertyToGroup("GradientEndColor", "Legend");
        addPropertyToGroup("GradientStartX", "Legend");
        addPropertyToGroup("GradientStartY", "Legend");
        addPropertyToGroup("GradientEndX", "Legend");
        addPropertyToGroup("GradientEndY", "Legend");

        addPropertyToGroup("Image", "Legend");
        addPropertyToGroup("ImageLayout", "Legend");
        addPropertyToGroup("ImageX", "Legend");
        addPropertyToGroup("ImageY", "Legend");
        addPropertyToGroup("ImageWidth", "Legend");
        addPropertyToGroup("ImageHeight", "Legend");

        addPropertyToGroup("LabelFilterSource", "Legend");
        addPropertyToGroup("Group1LabelFilter", "Legend");
        addPropertyToGroup("ReverseGroup1Labels", "Legend");

        addPropertyToGroup("LegendWordWrap", "Legend");

        // Each enumeration gets label/code pairs through add, and set(label) chooses the default.
        // getPattern, getIcon, getTextStyle and getPropertiesForAdhoc read the integer codes, so a
        // code must stay in step with the switch or call that reads it.
        layout.add("Auto", new Integer(0));
        layout.add("Top", new Integer(1));
        layout.add("Right", new Integer(2));
        layout.add("Bottom", new Integer(3));
        layout.add("Left", new Integer(4));
        layout.set("Right");
        textAlign.add("Left", new Integer(0));
        textAlign.add("Center", new Integer(1));
        textAlign.add("Right", new Integer(2));
        textAlign.add("Top", new Integer(3));
        textAlign.add("Bottom", new Integer(4));
        textAlign.set("Left");
        iconAlignment.add("Left-Top", new Integer(0));
        iconAlignment.add("Left-Center", new Integer(1));
        iconAlignment.add("Left-Bottom", new Integer(2));
        iconAlignment.add("Bottom-Center", new Integer(3));
        iconAlignment.add("Bottom-Right", new Integer(4));
        iconAlignment.add("Right-Center", new Integer(5));
        iconAlignment.add("Right-Top", new Integer(6));
        iconAlignment.add("Top-Center", new Integer(7));
        iconAlignment.set("Left-Center");
        labelFilter.add("AxisDataFilter", new Integer(0));
        labelFilter.add("LegendDataFilter", new Integer(1));
        labelFilter.set("AxisDataFilter");

        // Both label filter vectors use the chart filter editor, although only group1Filter is
        // grouped.
        group1Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        group2Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR);

        // Only the icon size, gap and pen properties are grouped here; the icon fill, texture and
        // gradient properties are not added to any group.
        addPropertyGroup("Icon");
        addPropertyToGroup("IconStyleList", "Icon");
        addPropertyToGroup("IconWidth", "Icon");
        addPropertyToGroup("IconHeight", "Icon");
        addPropertyToGroup("IconTextGap", "Icon");
        addPropertyToGroup("IconPenStyle", "Icon");
        addPropertyToGroup("IconPenColor", "Icon");
        addPropertyToGroup("IconPenThickness", "Icon");
        addPropertyToGroup("IconEndCaps", "Icon");
        addPropertyToGroup("IconLineJoint", "Icon");
        addPropertyToGroup("IconOutline", "Icon");
        addPropertyToGroup("IconVariabledDash", "Icon");
        addPropertyToGroup("IconBorderTransparency", "Icon");


        // The Font group covers face, style, decorations, effects, outline pen and text fill.
        addPropertyGroup("Font");
        addPropertyToGroup("FontFace", "Font");
        addPropertyToGroup("FontStyle", "Font");
        addPropertyToGroup("FontUnderline", "Font");
        addPropertyToGroup("FontStrikeThrough", "Font");
        addPropertyToGroup("FontSize", "Font");
        addPropertyToGroup("FontShearing", "Font");
        addPropertyToGroup("FontRotation", "Font");

        addPropertyToGroup("FontSpecialEffect1", "Font");
        addPropertyToGroup("FontSpecialEffect2", "Font");

        addPropertyToGroup("FontPenStyle", "Font");
        addPropertyToGroup("FontPenColor", "Font");
        addPropertyToGroup("FontPenEndCaps", "Font");
        addPropertyToGroup("FontPenLineJoint", "Font");
        addPropertyToGroup("FontPenOutline", "Font");
        addPropertyToGroup("FontPenVariabledDash", "Font");
        addPropertyToGroup("FontPenTransparency", "Font");
        addPropertyToGroup("FontFillPattern", "Font");
        addPropertyToGroup("FontTransparency", "Font");
        addPropertyToGroup("FontColor", "Font");
        addPropertyToGroup("FontTextureStyle", "Font");
        addPropertyToGroup("FontTextureForeColor", "Font");
        addPropertyToGroup("FontTextureBackColor", "Font");
        addPropertyToGroup("FontGradientStyle", "Font");
        addPropertyToGroup("FontGradientStartColor", "Font");
        addPropertyToGroup("FontGradientEndColor", "Font");
        addPropertyToGroup("FontGradientStartX", "Font");
        addPropertyToGroup("FontGradientStartY", "Font");
        addPropertyToGroup("FontGradientEndX", "Font");
        addPropertyToGroup("FontGradientEndY", "Font");

        // These codes go unchanged to ChartPenStyle.setDashPattern in getPen.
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
        // Butt is 0, Round is 1 and Square is 2; Square is the default for the legend border.
        endCaps.add("Butt", new Integer(0));
        endCaps.add("Round", new Integer(1));
        endCaps.add("Square", new Integer(2));
        endCaps.set("Square");

        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");


        // The codes match the switch in getPattern: 0 returns null, 1 is color, 2 is texture, 3 is
        // gradient and 4 is image. The default None means a new legend has no background fill.
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        fillPattern.set("None");

        // The selected code goes straight to ChartCustomizedPattern as its layout argument.
        imglayout.add("Tile", new Integer(0));
        imglayout.add("Center", new Integer(1));
        imglayout.add("Scaled", new Integer(2));
        imglayout.set("Tile");
        // The texture code is the first argument of the ChartTexturePattern constructor.
        textureStyle.add("Small Dot", new Integer(0));
        textureStyle.add("Big Dot", new Integer(1));
        textureStyle.add("Horizontal Line", new Integer(2));
        textureStyle.add("Vertical Line", new Integer(3));
        textureStyle.add("Grid", new Integer(4));
        textureStyle.add("Diagonal Up", new Integer(5));
        textureStyle.add("Diagonal Down", new Integer(6));
        textureStyle.add("Diamond Grid", new Integer(7));
        textureStyle.add("Triangle", new Integer(8));
        textureStyle.add("Raised Rectangle", new Integer(9));
        textureStyle.add("Blurred Diamond", new Integer(10));
        textureStyle.add("None", new Integer(11));
        textureStyle.set("Small Dot");
        // The gradient code is the argument of the ChartGradientPattern constructor.
        gradientStyle.add("Linear", new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial", new Integer(3));
        gradientStyle.set("Linear");

        // This list has nine codes, from Rectangle (0) to Cross2 (8).
        colIconStyle.add("Rectangle",new Integer(0));
        colIconStyle.add("Diamond",new Integer(1));
        colIconStyle.add("TriangleUp",new Integer(2));
        colIconStyle.add("TriangleDown",new Integer(3));
        colIconStyle.add("TriangleLeft",new Integer(4));
        colIconStyle.add("TriangleRight",new Integer(5));
        colIconStyle.add("Circle",new Integer(6));
        colIconStyle.add("Cross1",new Integer(7));
        colIconStyle.add("Cross2",new Integer(8));
        colIconStyle.set("Circle");
        
        iconPenStyle.add("Solid Line", new Integer(0));
        iconPenStyle.add("Dotted", new Integer(1));
        iconPenStyle.add("Dashed", new Integer(2));
        iconPenStyle.add("Long Dashed", new Integer(3));
        iconPenStyle.add("Dash-Dotted", new Integer(4));
        iconPenStyle.add("2Dots,3Dashes", new Integer(5));
        iconPenStyle.add("Fine Dotted", new Integer(6));
        iconPenStyle.add("Line Dots", new Integer(7));
        iconPenStyle.add("2Dots,2Dashes", new Integer(8));
        iconPenStyle.add("Invisible", new Integer(9));
        iconPenStyle.set("Solid Line");
        iconEndCaps.add("Butt", new Integer(0));
        iconEndCaps.add("Round", new Integer(1));
        iconEndCaps.add("Square", new Integer(2));
        iconEndCaps.set("Square");

        iconLineJoint.add("Miter", new Integer(0));
        iconLineJoint.add("Round", new Integer(1));
        iconLineJoint.add("Bevel", new Integer(2));
        iconLineJoint.set("Miter");


        // The icon fill stops at code 3 and has no Image option, which matches getIcon's switch.
        // Its default, Color, fills icons with iconBgColor.
        iconFillPattern.add("None", new Integer(0));
        iconFillPattern.add("Color", new Integer(1));
        iconFillPattern.add("Texture", new Integer(2));
        iconFillPattern.add("Gradient", new Integer(3));
        iconFillPattern.set("Color");

        iconTextureStyle.add("Small Dot", new Integer(0));
        iconTextureStyle.add("Big Dot", new Integer(1));
        iconTextureStyle.add("Horizontal Line", new Integer(2));
        iconTextureStyle.add("Vertical Line", new Integer(3));
        iconTextureStyle.add("Grid", new Integer(4));
        iconTextureStyle.add("Diagonal Up", new Integer(5));
        iconTextureStyle.add("Diagonal Down", new Integer(6));
        iconTextureStyle.add("Diamond Grid", new Integer(7));
        iconTextureStyle.add("Triangle", new Integer(8));
        iconTextureStyle.add("Raised Rectangle", new Integer(9));
        iconTextureStyle.add("Blurred Diamond", new Integer(10));
        iconTextureStyle.add("None", new Integer(11));
        iconTextureStyle.set("Small Dot");
        iconGradientStyle.add("Linear", new Integer(0));
        iconGradientStyle.add("Cyclic Linear", new Integer(1));
        iconGradientStyle.add("Square Radial", new Integer(2));
        iconGradientStyle.add("Round Radial", new Integer(3));
        iconGradientStyle.set("Linear");


        // The underline code goes to ChartTextStyle.setUnderline.
        underline.add("None", new Integer(0));
        underline.add("Single", new Integer(1));
        underline.add("Single Lower", new Integer(2));
        underline.add("Bold Line", new Integer(3));
        underline.add("Bold Lower", new Integer(4));
        underline.add("Double Lines", new Integer(5));
        underline.add("Bold Double", new Integer(6));
        underline.add("Patterned Line", new Integer(7));
        underline.add("Bold Patterned", new Integer(8));
        underline.set("None");
        strikeThrough.add("None", new Integer(0));
        strikeThrough.add("Thin Line", new Integer(1));
        strikeThrough.add("Bold Line", new Integer(2));
        strikeThrough.add("Double Lines", new Integer(3));
        strikeThrough.set("None");


        fontPenStyle.add("Solid Line", new Integer(0));
        fontPenStyle.add("Dotted", new Integer(1));
        fontPenStyle.add("Dashed", new Integer(2));
        fontPenStyle.add("Long Dashed", new Integer(3));
        fontPenStyle.add("Dash-Dotted", new Integer(4));
        fontPenStyle.add("2Dots,3Dashes", new Integer(5));
        fontPenStyle.add("Fine Dotted", new Integer(6));
        fontPenStyle.add("Line Dots", new Integer(7));
        fontPenStyle.add("2Dots,2Dashes", new Integer(8));
        fontPenStyle.add("Invisible", new Integer(9));
        fontPenStyle.set("Solid Line");
        fontPenEndCaps.add("Butt", new Integer(0));
        fontPenEndCaps.add("Round", new Integer(1));
        fontPenEndCaps.add("Square", new Integer(2));
        fontPenEndCaps.set("Square");

        fontPenLineJoint.add("Miter", new Integer(0));
        fontPenLineJoint.add("Round", new Integer(1));
        fontPenLineJoint.add("Bevel", new Integer(2));
        fontPenLineJoint.set("Miter");


        // Defaulting to Color means labels are drawn in fontColor, which is black, until changed.
        fontFillPattern.add("None", new Integer(0));
        fontFillPattern.add("Color", new Integer(1));
        fontFillPattern.add("Texture", new Integer(2));
        fontFillPattern.add("Gradient", new Integer(3));
        fontFillPattern.set("Color");

        fontTextureStyle.add("Small Dot", new Integer(0));
        fontTextureStyle.add("Big Dot", new Integer(1));
        fontTextureStyle.add("Horizontal Line", new Integer(2));
        fontTextureStyle.add("Vertical Line", new Integer(3));
        fontTextureStyle.add("Grid", new Integer(4));
        fontTextureStyle.add("Diagonal Up", new Integer(5));
        fontTextureStyle.add("Diagonal Down", new Integer(6));
        fontTextureStyle.add("Diamond Grid", new Integer(7));
        fontTextureStyle.add("Triangle", new Integer(8));
        fontTextureStyle.add("Raised Rectangle", new Integer(9));
        fontTextureStyle.add("Blurred Diamond", new Integer(10));
        fontTextureStyle.add("None", new Integer(11));
        fontTextureStyle.set("Small Dot");
        fontGradientStyle.add("Linear", new Integer(0));
        fontGradientStyle.add("Cyclic Linear", new Integer(1));
        fontGradientStyle.add("Square Radial", new Integer(2));
        fontGradientStyle.add("Round Radial", new Integer(3));
        fontGradientStyle.set("Linear");

        // getTextStyle applies codes 1 to 4 as a single toggle each, and code 5 as both the shadow
        // toggle and the outline toggle.
        fontEffect1.add("None", new Integer(0));
        fontEffect1.add("Embossed", new Integer(1));
        fontEffect1.add("Engraved", new Integer(2));
        fontEffect1.add("Shadowed", new Integer(3));
        fontEffect1.add("Outlined", new Integer(4));
        fontEffect1.add("Shadowed & Outlined", new Integer(5));
        fontEffect1.set("None");
        // Code 1 becomes superscript and code 2 becomes subscript; 0 changes nothing.
        fontEffect2.add("None", new Integer(0));
        fontEffect2.add("Superscript", new Integer(1));
        fontEffect2.add("Subscript", new Integer(2));
        fontEffect2.set("None");


        // This must come after field initialization, because the field itself is declared with a
        // null default.
        iconBgColor.set(Color.black);
        // These dash, outline, margin and icon list properties are marked as not changeable by
        // other objects.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        iconOutlined.setCanChangeByOthers(false);
        iconVariabledDash.setCanChangeByOthers(false);

        fontPenOutlined.setCanChangeByOthers(false);
        fontPenVariabledDash.setCanChangeByOthers(false);
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        rowIconStyle.setCanChangeByOthers(false);
        // The icon style string gets its own editor type, and getIconStyleList parses the
        // two-digit codes it produces.
        rowIconStyle.setEditorType(JetProperty.CHART_ICON_STYLE);

    }

    public JetRptChartLegend(boolean isWideChart) {
        // Delegates with hideLegend false, so the legend always receives a position and size.
        this(isWideChart, false);
    }

    public JetRptChartLegend(boolean isWideChart, boolean hideLegend) {
        // this() runs first, so every property and default exists before the geometry or hide
        // flags are touched.
        this();
        if (!hideLegend) {
            if (!isWideChart) {
                // Both layouts share X 406 and width 53 before conversion. The narrow chart uses Y
                // 160 and height 80, reaching 240; the wide chart uses Y 148 and height 126,
                // reaching 274.
                iNX = this.convertSize(406);
                iNY = this.convertSize(160);
                iNWidth = this.convertSize(53);
                iNHeight = this.convertSize(80);
            } else {
                iNX = this.convertSize(406);
                iNY = this.convertSize(148);
                iNWidth = this.convertSize(53);
                iNHeight = this.convertSize(126);

            }
        } else {
            // A hidden legend keeps the default geometry and only sets both hide flags.
            hideCategory.set(true);
            hideSeries.set(true);
        }
    }

    /**
     * A fixed, non-localized prefix, unlike getPrefix, which goes through JResource.
     */
    public String getInstancePrefix() {
        return "ChartLegend";
    }

    public void setEditable() {
        // The superclass step runs first; the Color and Others groups are then removed and the
        // unit geometry is set.
        super.setEditable();
        removePropertyGroup("Color");
        removePropertyGroup("Others");
        // These are the same unconverted numbers as the narrow-chart branch of the two-argument
        // constructor, applied here to the unit-valued x, y, width and height.
        x.setUnitValue(JRObjectTemplate.convertSize(406));
        y.setUnitValue(JRObjectTemplate.convertSize(160));
        width.setUnitValue(JRObjectTemplate.convertSize(53));
        height.setUnitValue(JRObjectTemplate.convertSize(80));
    }

    public Hashtable getPropertiesForAdhoc() {
        // Hashtable.clone copies only the table, so the puts below replace entries in the copy
        // without touching the object's own property table.
        Hashtable ht = (Hashtable) getProperties().clone();
        // Each enumeration entry is replaced by its integer code; for example the default Layout
        // "Right" is exported as 2.
        ht.put("Layout", new Integer(layout.intValue()));
        ht.put("BorderStyle", new Integer(borderStyle.intValue()));
        ht.put("PenStyle", new Integer(penStyle.intValue()));
        ht.put("EndCaps", new Integer(endCaps.intValue()));
        ht.put("LineJoint", new Integer(lineJoint.intValue()));
        ht.put("FillPattern", new Integer(fillPattern.intValue()));
        ht.put("TextureStyle", new Integer(textureStyle.intValue()));
        ht.put("GradientStyle", new Integer(gradientStyle.intValue()));
        ht.put("ImageLayout", new Integer(imglayout.intValue()));
        // The icon style list is always exported as an empty string, whatever rowIconStyle holds.
        ht.put("IconStyleList", "");
        ht.put("TextAlignment", new Integer(textAlign.intValue()));

        ht.put("IconPenStyle", new Integer(iconPenStyle.intValue()));
        ht.put("IconEndCaps", new Integer(iconEndCaps.intValue()));
        ht.put("IconLineJoint", new Integer(iconLineJoint.intValue()));
        ht.put("IconFillPattern", new Integer(iconFillPattern.intValue()));
        ht.put("IconTextureStyle", new Integer(iconTextureStyle.intValue()));
        ht.put("IconGradientStyle", new Integer(iconGradientStyle.intValue()));
        ht.put("IconAlignment", new Integer(iconAlignment.intValue()));

        ht.put("FontStyle", new Integer(fontStyle.intValue()));
        ht.put("FontUnderline", new Integer(underline.intValue()));
        ht.put("FontStrikeThrough", new Integer(strikeThrough.intValue()));
        ht.put("FontSpecialEffect1", new Integer(fontEffect1.intValue()));
        ht.put("FontSpecialEffect2", new Integer(fontEffect2.intValue()));


        ht.put("FontPenStyle", new Integer(fontPenStyle.intValue()));
        ht.put("FontPenEndCaps", new Integer(fontPenEndCaps.intValue()));
        ht.put("FontPenLineJoint", new Integer(fontPenLineJoint.intValue()));
        ht.put("FontFillPattern", new Integer(fontFillPattern.intValue()));
        ht.put("FontTextureStyle", new Integer(fontTextureStyle.intValue()));
        ht.put("FontGradientStyle", new Integer(fontGradientStyle.intValue()));

        return ht;
    }

    /**
     * Builds a fresh icon on every call: size, outline pen, then fill according to
     * iconFillPattern.
     */
    public ChartIcon getIcon() {
        ChartIcon chIcon = new ChartIcon();
        chIcon.setIconWidth(iconWidth.intValue());
        chIcon.setIconHeight(iconHeight.intValue());
        ChartPenStyle pen = new ChartPenStyle();
        pen.setDashPattern(iconPenStyle.intValue());
        // This local penColor hides the field of the same name; the icon pen uses iconPenColor
        // with alpha iconBorderTrans/100.
        ChartColorPattern penColor = new ChartColorPattern((Color) this.iconPenColor.getValue());
        penColor.setAlpha(((float) (this.iconBorderTrans.intValue())) / 100);
        pen.setPenWidth(this.iconPenThickness.intValue());
        pen.setEndCaps(this.iconEndCaps.intValue());
        pen.setPenColor(penColor);
        pen.setLineJoints(this.iconLineJoint.intValue());
        pen.setOutlined(this.iconOutlined.booleanValue());
        pen.setVariabledDash(this.iconVariabledDash.booleanValue());
        chIcon.setPen(pen);

        ChartFillPattern bgColor = null;
        // Code 0 and any code outside 1 to 3 leave the fill null, and the icon gets a null color.
        switch (iconFillPattern.intValue()) {
            case 0:
                break;
            case 1:
                bgColor = new ChartColorPattern((Color) this.iconBgColor.getValue());
                ((ChartColorPattern) bgColor).setAlpha(((float) (this.iconTrans.intValue())) / 100);
                break;

            case 2:
                // If the texture constructor throws, bgColor stays null; if setAlpha throws, the
                // pattern is kept without the alpha.
                try {
                    bgColor = new ChartTexturePattern(iconTextureStyle.intValue(),
                            new ChartColorPattern((Color) this.iconForeColor.getValue()),
                            new ChartColorPattern((Color) this.iconBackColor.getValue())
                    );
                    ((ChartTexturePattern) bgColor).setAlpha(((float) (this.iconTrans.intValue())) / 100);


                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
                break;
            case 3:
                // As the last case it needs no break. The points follow the same percentage rule
                // as the legend gradient: start (0,0) and end (100,100) give (0,1) and (1,0).
                try {
                    bgColor = new ChartGradientPattern(this.iconGradientStyle.intValue());
                    ((ChartGradientPattern) bgColor).setStartColor(new ChartColorPattern((Color) this.iconStartColor.getValue()));
                    ((ChartGradientPattern) bgColor).setEndColor(new ChartColorPattern((Color) this.iconEndColor.getValue()));
                    ((ChartGradientPattern) bgColor).setStartPoint(new Point2D.Float((float) this.iconGradX1.intValue() / 100, 1 - (float) this.iconGradY1.intValue() / 100));
                    ((ChartGradientPattern) bgColor).setEndPoint(new Point2D.Float((float) this.iconGradX2.intValue() / 100, 1 - (float) this.iconGradY2.intValue() / 100));
                    ((ChartGradientPattern) bgColor).setAlpha(((float) (this.iconTrans.intValue()) / 100));
                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
        }
        // The fill may be null here, either for code 0 or because building the pattern failed.
        chIcon.setColor(bgColor);
        return chIcon;
    }

    /**
     * A single pattern shared by all calls to getPen. Each call overwrites its color and alpha, so
     * pens returned earlier see the latest values.
     */
    private ChartColorPattern penPattern = new ChartColorPattern(penColor.get());

    public ChartPenStyle getPen() {
        ChartPenStyle pen = new ChartPenStyle();
        pen.setDashPattern(penStyle.intValue());
        // Color and alpha are refreshed from the properties on every call, before the shared
        // pattern is attached to the new pen.
        this.penPattern.setColor((Color) this.penColor.getValue());
        penPattern.setAlpha(((float) (this.borderTrans.intValue())) / 100);
        pen.setPenWidth(this.penThickness.intValue());
        pen.setEndCaps(this.endCaps.intValue());
        pen.setPenColor(this.penPattern);
        pen.setLineJoints(this.lineJoint.intValue());
        pen.setOutlined(this.outlined.booleanValue());
        pen.setVariabledDash(this.variabledDash.booleanValue());
        return pen;
    }

    /**
     * The comp argument is used only by the Image case, where it is handed to
     * ChartCustomizedPattern.
     */
    public ChartFillPattern getPattern(Component comp) {
        ChartFillPattern bgColor = null;
        switch (fillPattern.intValue()) {
            case 0:
                // No fill returns at once; every other case falls through to the single return at
                // the end.
                return null;
            case 1:
                // For example, bgTrans 40 gives the color an alpha of 0.4.
                bgColor = new ChartColorPattern((Color) this.bgColor.getValue());
                ((ChartColorPattern) bgColor).setAlpha(((float) (this.bgTrans.intValue())) / 100);
                break;
            case 2:
                try {

                    bgColor = new ChartTexturePattern(this.textureStyle.intValue(),
                            new ChartColorPattern((Color) this.tForeColor.getValue()),
                            new ChartColorPattern((Color) this.tBackColor.getValue())
                    );
                    ((ChartTexturePattern) bgColor).setAlpha(((float) (this.bgTrans.intValue())) / 100);

                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
                break;
            case 3:
                try {
                    // If the gradient constructor throws, the result is null; a later failing
                    // setter leaves a partly set gradient.
                    bgColor = new ChartGradientPattern(this.gradientStyle.intValue());
                    ((ChartGradientPattern) bgColor).setStartColor(new ChartColorPattern((Color) this.startColor.getValue()));
                    ((ChartGradientPattern) bgColor).setEndColor(new ChartColorPattern((Color) this.endColor.getValue()));
                    ((ChartGradientPattern) bgColor).setStartPoint(new Point2D.Float((float) this.gradX1.intValue() / 100, 1 - (float) this.gradY1.intValue() / 100));
                    ((ChartGradientPattern) bgColor).setEndPoint(new Point2D.Float((float) this.gradX2.intValue() / 100, 1 - (float) this.gradY2.intValue() / 100));
                    ((ChartGradientPattern) bgColor).setAlpha(((float) (this.bgTrans.intValue()) / 100));
                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
                break;
            case 4: {
                String imagePath = image.get();
                // A missing or empty path leaves bgColor null, so the method returns null just as
                // for code 0.
                if (null == imagePath || imagePath.length() <= 0) break;
                float x = (float) this.imgX.intValue() / 100.0f;
                // Y is flipped: the default ImageY of 100 gives y = 0, and 0 gives y = 1.
                float y = 1 - (float) this.imgY.intValue() / 100.0f;
                float w = (float) this.imgWidth.intValue() / 100.0f;
                float h = (float) this.imgHeight.intValue() / 100.0f;
                // Width and height are cut so that the rectangle ends at 1. For example, ImageX 80
                // with width 100 gives x = 0.8 and w = 1.0; since 1.8 is greater than 1, w becomes
                // 0.2.
                w = x + w > 1.0f ? 1.0f - x : w;
                h = y + h > 1.0f ? 1.0f - y : h;
                Rectangle2D.Float f = new Rectangle2D.Float(x, y, w, h);
                // This local int hides the legend's layout enumeration field for the rest of the
                // block.
                int layout = this.imglayout.intValue();
                float alpha = (float) this.bgTrans.intValue() / 100.0f;
                String root = "";
                // relative image paths are resolved against the catalog location
                if (imagePath.indexOf(":") == -1) {
                    // Any path containing a colon skips this lookup and keeps an empty root.
                    // Otherwise the parent must be a JetRptChartPlatform, or the cast throws
                    // ClassCastException.
                    root = ((JetRptChartPlatform) this.getParent()).dataSource.get().getUniversePath();
                }

                String path = root + File.separator + image.get();
                // The image is loaded with image.getResource(root), and the joined path string is
                // passed along with the rectangle, layout, component and alpha.
                bgColor = new ChartCustomizedPattern((Image) image.getResource(root), f, layout, comp, alpha, path);
            }
            break;
        }
        return bgColor;
    }

    /**
     * Builds a new text style on each call from the font, decoration, effect, outline pen and fill
     * properties.
     */
    public ChartTextStyle getTextStyle() {
        ChartTextStyle textStyle = new ChartTextStyle();
        // This local hides the penPattern field; the font outline color comes from fontPenColor,
        // not from the border pen.
        ChartColorPattern penPattern = new ChartColorPattern((Color) this.fontPenColor.getValue());
        textStyle.setFontName((String) this.fontName.getValue());
        textStyle.setFontStyle(this.fontStyle.intValue());
        textStyle.setUnderline(this.underline.intValue());
        textStyle.setStrikethrough(this.strikeThrough.intValue());
        textStyle.setFontSize(this.fontSize.intValue());
        // For example, 25 gives a shearing factor of 0.25.
        textStyle.setShearing((float) this.fontShearing.intValue() / 100);
        // Degrees become radians: 90 gives pi/2, about 1.5708.
        textStyle.setRotation((this.fontRotation.doubleValue() * Math.PI) / 180);
        switch (this.fontEffect1.intValue()) {
            case 1:
                textStyle.toggleEmbossed();
                break;
            case 2:
                textStyle.toggleEngraved();
                break;
            case 3:
                textStyle.toggleShadowed();
                break;
            case 4:
                textStyle.toggleOutlined();
                break;
            // The combined option applies the shadow toggle and the outline toggle together.
            case 5:
                textStyle.toggleShadowed();
                textStyle.toggleOutlined();
                break;
        }

        // Only codes 1 and 2 change the style; any other value leaves it as built.
        switch (this.fontEffect2.intValue()) {
            case 1:
                textStyle.toggleSuperscript();
                break;
            case 2:
                textStyle.toggleSubscript();
        }

        ChartPenStyle pen = new ChartPenStyle();
        pen.setDashPattern(this.fontPenStyle.intValue());
        // fontPenTrans/100 becomes the alpha of the font outline colour.
        penPattern.setAlpha(((float) (this.fontPenTrans.intValue())) / 100);
        pen.setEndCaps(this.fontPenEndCaps.intValue());
        pen.setPenColor(penPattern);
        pen.setLineJoints(this.fontPenLineJoint.intValue());
        pen.setOutlined(this.fontPenOutlined.booleanValue());
        pen.setVariabledDash(this.fontPenVariabledDash.booleanValue());
        textStyle.setFontPen(pen);

        ChartFillPattern textColor = null;
        // The same four-way choice as getIcon's fill: 0 leaves null, 1 is a flat color, 2 is
        // texture and 3 is gradient, each using fontTrans/100 as alpha.
        switch (this.fontFillPattern.intValue()) {
            case 0:
                break;
            case 1:
                textColor = new ChartColorPattern((Color) this.fontColor.getValue());
                ((ChartColorPattern) textColor).setAlpha(((float) (this.fontTrans.intValue())) / 100);
                break;

            case 2:
                try {
                    textColor = new ChartTexturePattern(this.fontTextureStyle.intValue(),
                            new ChartColorPattern((Color) this.fontForeColor.getValue()),
                            new ChartColorPattern((Color) this.fontBackColor.getValue())
                    );
                    ((ChartTexturePattern) textColor).setAlpha(((float) (this.fontTrans.intValue())) / 100);

                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
                break;
            case 3:
                try {
                    textColor = new ChartGradientPattern(this.fontGradientStyle.intValue());
                    ((ChartGradientPattern) textColor).setStartColor(new ChartColorPattern((Color) this.fontStartColor.getValue()));
                    ((ChartGradientPattern) textColor).setEndColor(new ChartColorPattern((Color) this.fontEndColor.getValue()));
                    ((ChartGradientPattern) textColor).setStartPoint(new Point2D.Float((float) this.fontGradX1.intValue() / 100, 1 - (float) this.fontGradY1.intValue() / 100));
                    ((ChartGradientPattern) textColor).setEndPoint(new Point2D.Float((float) this.fontGradX2.intValue() / 100, 1 - (float) this.fontGradY2.intValue() / 100));
                    ((ChartGradientPattern) textColor).setAlpha(((float) (this.fontTrans.intValue()) / 100));
                } catch (Exception e) {
                    // keep whatever pattern was built before the failure
                }
        }
        // A null fill is passed through when the mode is None or when building the pattern failed.
        textStyle.setFontColor(textColor);
        return textStyle;
    }

    public String getPrefix() {
        // A localized label looked up under the key "ChartLegend".
        return JResource.getLabel("ChartLegend");
    }

    public JetProperty nameToProperty(String name) {
        // The alias table maps a name to a String array; only its first element is used as the
        // current property name.
        String newName[] = (String[]) ChangedProperties.htJetRptChartLegend.get(name);
        if (newName != null) {
            return super.nameToProperty(newName[0]);
        }
        // Names with no alias entry are looked up unchanged by the superclass.
        return super.nameToProperty(name);
    }
}
