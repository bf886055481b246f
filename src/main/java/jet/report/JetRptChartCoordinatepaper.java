package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;

/**
 * Holds the coordinate-paper chart properties: wall fill, X/Y/Z axis fonts, pens and backgrounds,
 * Z tick marks, threshold lines, contour pen and hint text. It turns some of them into chart
 * pattern and style objects.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate {

    public JetEnumeration wallBoundFillPattern =
            new JetEnumeration(this, "WallBoundFillPattern");

    public JetNumber wallBoundFillBgTrans =
            new JetNumber(this, "WallBoundFillTransparency");

    /**
     * Unlike the other wall colors, this one is given a null default. The solid-color case casts
     * whatever value it holds straight to Color.
     */
    public JetColor wallBoundFillBgColor =
            new JetColor(this, "WallBoundFillColor", null, true);

    public JetEnumeration wallBoundFillTextureStyle =
            new JetEnumeration(this, "WallBoundFillTextureStyle");

    public JetColor wallBoundFillForeColor =
            new JetColor(this, "WallBoundFillTextureForeColor",
                    Color.black, true);

    public JetColor wallBoundFillBackColor =
            new JetColor(this, "WallBoundFillTextureBackColor",
                    Color.white, true);

    public JetEnumeration wallBoundFillGradientStyle =
            new JetEnumeration(this, "WallBoundFillGradientStyle");

    public JetColor wallBoundFillStartColor =
            new JetColor(this, "WallBoundFillGradientStartColor",
                    Color.blue, true);
    public JetColor wallBoundFillEndColor =
            new JetColor(this, "WallBoundFillGradientEndColor",
                    Color.red, true);

    /**
     * These defaults of 0, 0, 100, 100 make the wall gradient run across the full area from one
     * corner to the opposite one.
     */
    public JetNumber wallBoundFillGradX1 =
            new JetNumber(this, "WallBoundFillGradientStartX", 0);
    public JetNumber wallBoundFillGradY1 =
            new JetNumber(this, "WallBoundFillGradientStartY", 0);
    public JetNumber wallBoundFillGradX2 =
            new JetNumber(this, "WallBoundFillGradientEndX", 100);
    public JetNumber wallBoundFillGradY2 =
            new JetNumber(this, "WallBoundFillGradientEndY", 100);

    /**
     * Builds the wall fill from the WallBound* properties. 1 means solid color, 2 texture and 3
     * gradient. Any other value, including 0, returns null. All three kinds take their alpha from
     * WallBoundFillTransparency.
     */
    public ChartFillPattern getWallBoundFillPattern() {
        ChartFillPattern pat = null;
        switch (wallBoundFillPattern.intValue()) {
            case 1: // solid color
                // The transparency percentage is passed as the alpha, divided by 100: 60 becomes
                // 0.6f. The cast to float must come before the division, otherwise integer
                // division turns every value from 0 to 99 into 0.
                pat = new ChartColorPattern((Color) wallBoundFillBgColor.getValue());
                ((ChartColorPattern) pat).setAlpha((float) wallBoundFillBgTrans.intValue() / 100);
                break;
            case 2: // texture
                // An exception from the constructor leaves pat null, so the caller gets no fill.
                // If setAlpha throws after construction, the pattern is still returned but without
                // its alpha set.
                try {
                    pat = new ChartTexturePattern(wallBoundFillTextureStyle.intValue(),
                            new ChartColorPattern((Color) wallBoundFillForeColor.getValue()),
                            new ChartColorPattern((Color) wallBoundFillBackColor.getValue()));
                    ((ChartTexturePattern) pat).setAlpha((float) wallBoundFillBgTrans.intValue() / 100);
                } catch (Exception e) {
                }
                break;
            case 3: // gradient
                try {
                    // Gradient points are stored as percentages of the fill area and scaled to
                    // 0..1. Y is flipped (1 - y/100), so a stored Y of 0 becomes 1.0 and 100
                    // becomes 0.0. With the defaults, the start (0,0) becomes (0,1) and the end
                    // (100,100) becomes (1,0), giving a corner-to-corner gradient. Every int is
                    // cast to float before dividing by 100, so 30 gives 0.3 rather than 0.
                    pat = new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
                    ((ChartGradientPattern) pat).setStartColor(new ChartColorPattern((Color) wallBoundFillStartColor.getValue()));
                    ((ChartGradientPattern) pat).setEndColor(new ChartColorPattern((Color) wallBoundFillEndColor.getValue()));
                    ((ChartGradientPattern) pat).setStartPoint(
                            new Point2D.Float((float) wallBoundFillGradX1.intValue() / 100,
                                    1f - (float) wallBoundFillGradY1.intValue() / 100));
                    ((ChartGradientPattern) pat).setEndPoint(
                            new Point2D.Float((float) wallBoundFillGradX2.intValue() / 100,
                                    1f - (float) wallBoundFillGradY2.intValue() / 100));
                    ((ChartGradientPattern) pat).setAlpha((float) wallBoundFillBgTrans.intValue() / 100);
                } catch (Exception e) {
                }
                break;
        }

        return pat;
    }

    // Axis X Font
    public JetFont axisXFontName =
            new JetFont(this, "AxisXFontFace");
    public JetFontStyle axisXFontStyle =
            new JetFontStyle(this, "AxisXFontStyle");
    public JetEnumeration axisXUnderline =
            new JetEnumeration(this, "AxisXFontUnderline");
    public JetEnumeration axisXStrikeThrough =
            new JetEnumeration(this, "AxisXFontStrikeThrough");
    public JetUnitNumber axisXFontSize =
            new JetUnitNumber(this, "AxisXFontSize");
    public JetNumber axisXFontShearing =
            new JetNumber(this, "AxisXFontShearing");
    public JetNumber axisXFontRotation =
            new JetNumber(this, "AxisXFontRotation");
    public JetEnumeration axisXFontEffect1 =
            new JetEnumeration(this, "AxisXFontSpecialEffect1");
    public JetEnumeration axisXFontEffect2 =
            new JetEnumeration(this, "AxisXFontSpecialEffect2");

    // Axis X Font Pen
    public JetEnumeration axisXFontPenStyle =
            new JetEnumeration(this, "AxisXFontPenStyle");
    public JetColor axisXFontPenColor =
            new JetColor(this, "AxisXFontPenColor", Color.black, true);
    public JetEnumeration axisXFontPenEndCaps =
            new JetEnumeration(this, "AxisXFontPenEndCaps");
    public JetEnumeration axisXFontPenLineJoint =
            new JetEnumeration(this, "AxisXFontPenLineJoint");
    public JetBoolean axisXFontPenOutlined =
            new JetBoolean(this, "AxisXFontPenOutline", false);
    public JetBoolean axisXFontPenVariabledDash =
            new JetBoolean(this, "AxisXFontPenVariabledDash", false);
    public JetNumber axisXFontPenTrans =
            new JetNumber(this, "AxisXFontPenTransparency", 0);

    //Axis X Background
    public JetEnumeration axisXFillPattern =
            new JetEnumeration(this, "AxisXFillPattern");

    public JetNumber axisXBgTrans =
            new JetNumber(this, "AxisXBackgroundTransparency");
    public JetColor axisXColor =
            new JetColor(this, "AxisXColor", Color.black, true);
    public JetEnumeration axisXTextureStyle =
            new JetEnumeration(this, "AxisXTextureStyle");
    public JetColor axisXForeColor =
            new JetColor(this, "AxisXTextureForeColor", Color.black, true);
    public JetColor axisXBackColor =
            new JetColor(this, "AxisXTextureBackColor", Color.white, true);
    public JetEnumeration axisXGradientStyle =
            new JetEnumeration(this, "AxisXGradientStyle");
    public JetColor axisXStartColor =
            new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
    public JetColor axisXEndColor =
            new JetColor(this, "AxisXGradientEndColor", Color.red, true);
    /**
     * The axis gradient point fields pass no default, unlike the wall gradient points above. Their
     * starting value comes from the JetNumber constructor without one.
     */
    public JetNumber axisXGradX1 =
            new JetNumber(this, "AxisXGradientStartX");
    public JetNumber axisXGradY1 =
            new JetNumber(this, "AxisXGradientStartY");
    public JetNumber axisXGradX2 =
            new JetNumber(this, "AxisXGradientEndX");
    public JetNumber axisXGradY2 =
            new JetNumber(this, "AxisXGradientEndY");

    public JetNumber axisYBgTrans =
            new JetNumber(this, "AxisYBackgroundTransparency");
    public JetColor axisYColor =
            new JetColor(this, "AxisYColor", Color.black, true);
    public JetEnumeration axisYTextureStyle =
            new JetEnumeration(this, "AxisYTextureStyle");
    public JetColor axisYForeColor =
            new JetColor(this, "AxisYTextureForeColor", Color.black, true);
    public JetColor axisYBackColor =
            new JetColor(this, "AxisYTextureBackColor", Color.white, true);
    public JetEnumeration axisYGradientStyle =
            new JetEnumeration(this, "AxisYGradientStyle");
    public JetColor axisYStartColor =
            new JetColor(this, "AxisYGradientStartColor", Color.blue, true);
    public JetColor axisYEndColor =
            new JetColor(this, "AxisYGradientEndColor", Color.red, true);
    public JetNumber axisYGradX1 =
            new JetNumber(this, "AxisYGradientStartX");
    public JetNumber axisYGradY1 =
            new JetNumber(this, "AxisYGradientStartY");
    public JetNumber axisYGradX2 =
            new JetNumber(this, "AxisYGradientEndX");
    public JetNumber axisYGradY2 =
            new JetNumber(this, "AxisYGradientEndY");

    public JetBoolean showZAxis =
            new JetBoolean(this, "ShowAxisZ", true);

    public JetBoolean showZTickLabels =
            new JetBoolean(this, "ShowTickMarkLabelsZ", true);

    public JetNumber numOfZLabels =
            new JetNumber(this, "NumOfLabelsZ", -1);

    public JetNumber labelEveryNTickMarksZ =
            new JetNumber(this, "LabelEveryNTickMarksZ", 1);
    public JetNumber labelAxisGapZ =
            new JetNumber(this, "LabelAxisGapZ", 16);

    //Axis Z tick mark
    public JetEnumeration tickTypeZ =
            new JetEnumeration(this, "TickMarkTypeZ");
    public JetNumber tickMarkLengthZ =
            new JetNumber(this, "TickMarkLengthZ", 6);
    //Axis Z pen
    public JetEnumeration axisZPenStyle =
            new JetEnumeration(this, "AxisZPenStyle");
    public JetColor axisZPenColor =
            new JetColor(this, "AxisZPenColor", Color.black, true);
    public JetUnitNumber axisZPenThickness =
            new JetUnitNumber(this, "AxisZPenThickness");
    public JetEnumeration axisZEndCaps =
            new JetEnumeration(this, "AxisZPenEndCaps");
    public JetEnumeration axisZLineJoint =
            new JetEnumeration(this, "AxisZPenLineJoint");
    public JetBoolean axisZOutlined =
            new JetBoolean(this, "AxisZPenOutline", false);
    public JetBoolean axisZVariabledDash =
            new JetBoolean(this, "AxisZPenVariabledDash", false);
    public JetNumber axisZTrans =
            new JetNumber(this, "AxisZTransparency", 0);
    //tick pen
    public JetEnumeration tickZPenStyle =
            new JetEnumeration(this, "TickMarkZPenStyle");
    public JetColor tickZPenColor =
            new JetColor(this, "TickMarkZPenColor", Color.black, true);
    public JetUnitNumber tickZPenThickness =
            new JetUnitNumber(this, "TickMarkZPenThickness");
    public JetEnumeration tickZEndCaps =
            new JetEnumeration(this, "TickMarkZPenEndCaps");
    public JetEnumeration tickZLineJoint =
            new JetEnumeration(this, "TickMarkZPenLineJoint");
    public JetBoolean tickZOutlined =
            new JetBoolean(this, "TickMarkZPenOutline", false);
    public JetBoolean tickZVariabledDash =
            new JetBoolean(this, "TickMarkZPenVariabledDash", false);
    public JetNumber tickZTrans =
            new JetNumber(this, "TickMarkZTransparency", 0);


    //Axis Z Font
    public JetFont axisZFontName =
            new JetFont(this, "AxisZFontFace");
    public JetFontStyle axisZFontStyle =
            new JetFontStyle(this, "AxisZFontStyle");
    public JetEnumeration axisZUnderline =
            new JetEnumeration(this, "AxisZFontUnderline");
    public JetEnumeration axisZStrikeThrough =
            new JetEnumeration(this, "AxisZFontStrikeThrough");
    public JetUnitNumber axisZFontSize =
            new JetUnitNumber(this, "AxisZFontSize");
    public JetNumber axisZFontShearing =
            new JetNumber(this, "AxisZFontShearing");
    public JetNumber axisZFontRotation =
            new JetNumber(this, "AxisZFontRotation");
    public JetEnumeration axisZFontEffect1 =
            new JetEnumeration(this, "AxisZFontSpecialEffect1");
    public JetEnumeration axisZFontEffect2 =
            new JetEnumeration(this, "AxisZFontSpecialEffect2");

    //Axis Z Font Pen
    public JetEnumeration axisZFontPenStyle =
            new JetEnumeration(this, "AxisZFontPenStyle");
    public JetColor axisZFontPenColor =
            new JetColor(this, "AxisZFontPenColor", Color.black, true);
    public JetEnumeration axisZFontPenEndCaps =
            new JetEnumeration(this, "AxisZFontPenEndCaps");
    public JetEnumeration axisZFontPenLineJoint =
            new JetEnumeration(this, "AxisZFontPenLineJoint");
    public JetBoolean axisZFontPenOutlined =
            new JetBoolean(this, "AxisZFontPenOutline", false);
    public JetBoolean axisZFontPenVariabledDash =
            new JetBoolean(this, "AxisZFontPenVariabledDash", false);
    public JetNumber axisZFontPenTrans =
            new JetNumber(this, "AxisZFontPenTransparency", 0);

    //Axis Z Label min width
    public JetUnitNumber axisZLabelWidth =
            new JetUnitNumber(this, "AxisZLabelWidth");

    public JetBoolean drawtickZbesteffort =
            new JetBoolean(this, "DrawAxisZBestEffort", false);


    //AxisZ Background
    public JetEnumeration axisZFillPattern =
            new JetEnumeration(this, "AxisZFillPattern");
    public JetNumber axisZBgTrans =
            new JetNumber(this, "AxisZBackgroundTransparency");
    public JetColor axisZColor =
            new JetColor(this, "AxisZColor", Color.black, true);
    public JetEnumeration axisZTextureStyle =
            new JetEnumeration(this, "AxisZTextureStyle");
    public JetColor axisZForeColor =
            new JetColor(this, "AxisZTextureForeColor", Color.black, true);
    public JetColor axisZBackColor =
            new JetColor(this, "AxisZTextureBackColor", Color.white, true);
    public JetEnumeration axisZGradientStyle =
            new JetEnumeration(this, "AxisZGradientStyle");
    public JetColor axisZStartColor =
            new JetColor(this, "AxisZGradientStartColor", Color.blue, true);
    public JetColor axisZEndColor =
            new JetColor(this, "AxisZGradientEndColor", Color.red, true);
    public JetNumber axisZGradX1 =
            new JetNumber(this, "AxisZGradientStartX");
    public JetNumber axisZGradY1 =
            new JetNumber(this, "AxisZGradientStartY");
    public JetNumber axisZGradX2 =
            new JetNumber(this, "AxisZGradientEndX");
    public JetNumber axisZGradY2 =
            new JetNumber(this, "AxisZGradientEndY");

    private JetBoolean bold =
            new JetBoolean(this, "Bold", false);
    private JetBoolean italic =
            new JetBoolean(this, "Italic", false);

    /**
     * Each threshold line has its own show flag, value and color. The defaults are 60 and red for
     * the first line, and 20 and blue for the second.
     */
    public JetBoolean showThreshold =
            new JetBoolean(this, "ShowThresholdLine", false);
    public JetBoolean showThreshold2 =
            new JetBoolean(this, "ShowThresholdLine2", false);

    public JetDoubleNumber thresholdValue =
            new JetDoubleNumber(this, "ThresholdValue", 60);
    public JetColor thresholdLineColor =
            new JetColor(this, "ThresholdLineColor", Color.red, true);

    public JetDoubleNumber thresholdValue2 =
            new JetDoubleNumber(this, "ThresholdValue2", 20);
    public JetColor thresholdLineColor2 =
            new JetColor(this, "ThresholdLineColor2", Color.blue, true);

    public JetDoubleNumber fillTransparent =
            new JetDoubleNumber(this, "FillTransparent", 60);

    //Contour Pen
    public JetEnumeration contourPenStyle =
            new JetEnumeration(this, "ContourPenStyle");
    public JetColor contourPenColor =
            new JetColor(this, "ContourPenColor", Color.black, true);
    public JetUnitNumber contourPenThickness =
            new JetUnitNumber(this, "ContourPenThickness");
    public JetEnumeration contourPenEndCaps =
            new JetEnumeration(this, "ContourPenEndCaps");
    public JetEnumeration contourPenLineJoint =
            new JetEnumeration(this, "ContourPenLineJoint");
    public JetBoolean contourPenOutlined =
            new JetBoolean(this, "ContourPenOutline", false);
    public JetBoolean contourPenVariabledDash =
            new JetBoolean(this, "ContourPenVariabledDash", false);
    public JetNumber contourPenTrans =
            new JetNumber(this, "ContourPenTransparency", 0);

    //hint Font
    public JetFont hintFontName =
            new JetFont(this, "HintFontFace");
    public JetFontStyle hintFontStyle =
            new JetFontStyle(this, "HintFontStyle");
    public JetEnumeration hintUnderline =
            new JetEnumeration(this, "HintFontUnderline");
    public JetEnumeration hintStrikeThrough =
            new JetEnumeration(this, "HintFontStrikeThrough");
    public JetUnitNumber hintFontSize =
            new JetUnitNumber(this, "HintFontSize", 12);
    public JetNumber hintFontShearing =
            new JetNumber(this, "HintFontShearing");
    public JetNumber hintFontRotation =
            new JetNumber(this, "HintFontRotation");
    public JetEnumeration hintFontEffect1 =
            new JetEnumeration(this, "HintFontSpecialEffect1");
    public JetEnumeration hintFontEffect2 =
            new JetEnumeration(this, "HintFontSpecialEffect2");
    //hint fontPen
    public JetEnumeration hintFontPenStyle =
            new JetEnumeration(this, "HintFontPenStyle");
    public JetColor hintFontPenColor =
            new JetColor(this, "HintFontPenColor", Color.black, true);
    public JetEnumeration hintFontPenEndCaps =
            new JetEnumeration(this, "HintFontPenEndCaps");
    public JetEnumeration hintFontPenLineJoint =
            new JetEnumeration(this, "HintFontPenLineJoint");
    public JetBoolean hintFontPenOutlined =
            new JetBoolean(this, "HintFontPenOutline", false);
    public JetBoolean hintFontPenVariabledDash =
            new JetBoolean(this, "HintFontPenVariabledDash", false);
    public JetNumber hintFontPenTrans =
            new JetNumber(this, "HintFontPenTransparency", 0);
    //hint Background
    public JetEnumeration hintFillPattern =
            new JetEnumeration(this, "HintFontFillPattern");
    public JetNumber hintBgTrans =
            new JetNumber(this, "HintFontBackgroundTransparency");
    public JetColor hintColor =
            new JetColor(this, "HintFontColor", Color.black, true);
    public JetEnumeration hintTextureStyle =
            new JetEnumeration(this, "HintFontTextureStyle");
    public JetColor hintForeColor =
            new JetColor(this, "HintFontTextureForeColor", Color.black, true);
    public JetColor hintBackColor =
            new JetColor(this, "HintFontTextureBackColor", Color.white, true);
    public JetEnumeration hintGradientStyle =
            new JetEnumeration(this, "HintFontGradientStyle");
    public JetColor hintStartColor =
            new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
    public JetColor hintEndColor =
            new JetColor(this, "HintFontGradientEndColor", Color.red, true);
    public JetNumber hintGradX1 =
            new JetNumber(this, "HintFontGradientStartX");
    public JetNumber hintGradY1 =
            new JetNumber(this, "HintFontGradientStartY");
    public JetNumber hintGradX2 =
            new JetNumber(this, "HintFontGradientEndX");
    public JetNumber hintGradY2 =
            new JetNumber(this, "HintFontGradientEndY");

    //whether x axis labels word wrap or not.
    public JetBoolean axisXWordWrap =
            new JetBoolean(this, "AxisXWordWrap", false);
    //whether z axis labels word wrap or not.
    public JetBoolean axisZWordWrap =
            new JetBoolean(this, "AxisZWordWrap", false);

    /**
     * Builds the text style for X-axis labels from the AxisXFont*, AxisXFontPen* and AxisX
     * background properties. A new ChartTextStyle is created on every call.
     */
    public ChartTextStyle getLabelXStyle(){
        ChartTextStyle tStyle = new ChartTextStyle();
        ChartPenStyle pStyle = null;
        Color col = (Color)axisXFontPenColor.getValue();
        ChartColorPattern pat = new ChartColorPattern(col);
        tStyle.setFontName((String) axisXFontName.getValue());
        tStyle.setFontStyle(axisXFontStyle.intValue());
        tStyle.setUnderline(axisXUnderline.intValue());
        tStyle.setStrikethrough(axisXStrikeThrough.intValue());
        tStyle.setFontSize(axisXFontSize.intValue());
        // The shearing is stored as a percentage: 25 is passed as 0.25f. It is read with intValue,
        // so only whole percentages reach the style.
        tStyle.setShearing((float) axisXFontShearing.intValue() / 100);
        // The rotation is stored in degrees and converted to radians. For example, 90 becomes π/2
        // ≈ 1.5708 and 180 becomes π.
        tStyle.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180);
        // Each toggle runs once on a freshly created style, so it switches that effect on. Value 5
        // applies both the shadowed and the outlined toggles. 0 and any unlisted value leave every
        // effect off.
        switch (axisXFontEffect1.intValue()) {
            case 1: // embossed
                tStyle.toggleEmbossed();
                break;
            case 2: // engraved
                tStyle.toggleEngraved();
                break;
            case 3: // shadowed
                tStyle.toggleShadowed();
                break;
            case 4: // outlined
                tStyle.toggleOutlined();
                break;
            case 5: // shadowed and outlined
                tStyle.toggleShadowed();
                tStyle.toggleOutlined();
                break;
        }
        // This is independent of the first effect switch, so superscript or subscript can be
        // combined with any of those effects. Any value other than 1 or 2 adds neither.
        switch (axisXFontEffect2.intValue()) {
            case 1: // superscript
                tStyle.toggleSuperscript();
                break;
            case 2: // subscript
                tStyle.toggleSubscript();
                break;
        }
        // A new pen is built on each call, so changes to the properties affect only styles built
        // afterward.
        pStyle = new ChartPenStyle();
        pStyle.setDashPattern(axisXFontPenStyle.intValue());
        // The alpha is set on the same pattern object that is handed to the pen two lines below,
        // so it applies to the pen color. A transparency of 25 gives an alpha of 0.25f.
        pat.setAlpha((float)axisXFontPenTrans.intValue()/100);
        pStyle.setEndCaps(axisXFontPenEndCaps.intValue());
        pStyle.setPenColor(pat);
        pStyle.setLineJoints(axisXFontPenLineJoint.intValue());
        pStyle.setOutlined(axisXFontPenOutlined.booleanValue());
        pStyle.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
        tStyle.setFontPen(pStyle);

        ChartFillPattern fillPat = null;
        // The mapping is the same as for the wall fill: 1 solid, 2 texture, 3 gradient, all using
        // AxisXBackgroundTransparency as the alpha percentage and the same flipped-Y gradient
        // points.
        switch(axisXFillPattern.intValue()){
        case 1: // solid color
            fillPat = new ChartColorPattern((Color)axisXColor.getValue());
            ((ChartColorPattern)fillPat).setAlpha((float) axisXBgTrans.intValue() / 100);
            break;
        case 2: // texture
            try {
                fillPat = new ChartTexturePattern(axisXTextureStyle.intValue(),
                        new ChartColorPattern((Color)axisXForeColor.getValue()),
                        new ChartColorPattern((Color)axisXBackColor.getValue()));
                ((ChartTexturePattern)fillPat).setAlpha((float) axisXBgTrans.intValue() / 100);
            } catch(Exception e){
            }
            break;
        case 3: // gradient
            try {
                fillPat = new ChartGradientPattern(axisXGradientStyle.intValue());
                ((ChartGradientPattern)fillPat).setStartColor(new ChartColorPattern((Color)axisXStartColor.getValue()));
                ((ChartGradientPattern)fillPat).setEndColor(new ChartColorPattern((Color)axisXEndColor.getValue()));
                ((ChartGradientPattern)fillPat).setStartPoint(
                        new Point2D.Float((float)axisXGradX1.intValue()/100,
                                1f-(float)axisXGradY1.intValue()/100));
                ((ChartGradientPattern)fillPat).setEndPoint(
                        new Point2D.Float((float)axisXGradX2.intValue()/100,
                                1f-(float)axisXGradY2.intValue()/100));
                ((ChartGradientPattern)fillPat).setAlpha((float) axisXBgTrans.intValue() / 100);
            } catch(Exception e){
            }
            break;
        }
        // The label font color is the fill pattern built from the AxisX background properties, not
        // the pen color. If AxisXFillPattern is anything other than 1, 2 or 3, or if building the
        // texture or gradient throws, fillPat stays null and null is passed here.
        tStyle.setFontColor(fillPat);
        return tStyle;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptChartCoordinatepaper.class.getName());
}
