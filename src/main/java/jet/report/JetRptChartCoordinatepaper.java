/*
 * Holds the settings of a chart's coordinate paper: the paper background and border, the XY wall,
 * YZ wall, floor and wall-bound fills, the three gridlines, the axis lines, tick marks and label
 * text of X, Y and Z, the contour pen and the hint text. Each setting is a property object owned
 * by this element. The constructor gives each enumeration its coded choices and a default, sets
 * unit-converted sizes, and sorts property names into editor groups. afterInit copies X-axis and
 * grid-X settings onto the Y and Z axes and the walls when the report's root version is 65541 or
 * lower, then hands on to the superclass. The builder methods read the properties when called and
 * return new ChartFillPattern, ChartPenStyle and ChartTextStyle objects, dividing percentage
 * settings by 100 and flipping gradient and image Y positions; getPropertiesForAdhoc exports a
 * copy of the property table with numeric codes.
 */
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
import jet.controls.JetImgProperty;
import jet.log.JRLogger;
import chart.graphics.ChartCustomizedPattern;
import java.awt.Component;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Hashtable;
import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.exception.UnsupportedFunctionException;
import org.apache.log4j.Category;

/**
 * Each public field is a property object created with this element as owner and a property name.
 * The builders below read these fields when they are called, so a changed property affects the
 * next pattern, pen or text style built, not ones already returned. Only bold and italic are
 * private, and logger is the only static field.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate {

    /**
     * Selects which kind of fill getWallBoundFillPattern builds. The constructor registers None 0,
     * Color 1, Texture 2 and Gradient 3 and selects None, so that method returns null until a
     * report changes this. getPropertiesForAdhoc exports the value as its integer code.
     */
    public JetEnumeration wallBoundFillPattern =
            new JetEnumeration(this, "WallBoundFillPattern");

    /**
     * One transparency setting serves all three wall-bound fill kinds. Each branch divides it by
     * 100 before setAlpha, so 35 becomes 0.35f. No default is passed here, unlike the gradient
     * coordinates below.
     */
    public JetNumber wallBoundFillBgTrans =
            new JetNumber(this, "WallBoundFillTransparency");

    /**
     * Declared with a null default and, unlike the XY, YZ and floor background colors, not set to
     * white in the constructor. Only the solid-color branch of getWallBoundFillPattern reads it,
     * and that branch casts it to Color.
     */
    public JetColor wallBoundFillBgColor =
            new JetColor(this, "WallBoundFillColor", null, true);

    /**
     * Texture code handed unchanged to ChartTexturePattern. The constructor lists twelve choices,
     * from Small Dot 0 to None 11, and selects Small Dot.
     */
    public JetEnumeration wallBoundFillTextureStyle =
            new JetEnumeration(this, "WallBoundFillTextureStyle");

    /**
     * Foreground and background of the texture, black and white by default. Each is wrapped in its
     * own new ChartColorPattern when the texture is built, and neither gets an alpha of its own;
     * the transparency is set on the texture as a whole.
     */
    public JetColor wallBoundFillForeColor =
            new JetColor(this, "WallBoundFillTextureForeColor",
                    Color.black, true);

    public JetColor wallBoundFillBackColor =
            new JetColor(this, "WallBoundFillTextureBackColor",
                    Color.white, true);

    /**
     * Gradient code passed to the ChartGradientPattern constructor: Linear 0, Cyclic Linear 1,
     * Square Radial 2, Round Radial 3. The constructor selects Linear.
     */
    public JetEnumeration wallBoundFillGradientStyle =
            new JetEnumeration(this, "WallBoundFillGradientStyle");

    /**
     * Gradient start and end colors, blue and red by default. getWallBoundFillPattern wraps each
     * of them in a fresh ChartColorPattern.
     */
    public JetColor wallBoundFillStartColor =
            new JetColor(this, "WallBoundFillGradientStartColor",
                    Color.blue, true);
    public JetColor wallBoundFillEndColor =
            new JetColor(this, "WallBoundFillGradientEndColor",
                    Color.red, true);

    /**
     * The four gradient coordinates are whole percentages. getWallBoundFillPattern divides X by
     * 100 and turns Y into 1 minus Y/100, so the defaults 0,0 and 100,100 give a start point of
     * (0.0, 1.0) and an end point of (1.0, 0.0).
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
     * Builds a new fill from the wall-bound properties on each call: code 1 gives a solid color
     * pattern, 2 a texture and 3 a gradient, while 0 or any other code leaves the result null. All
     * three kinds take the same alpha from wallBoundFillBgTrans. In the texture and gradient
     * branches any exception is caught and dropped, so the method returns null if construction
     * failed, or a partly configured pattern if a later setter threw.
     */
    public ChartFillPattern getWallBoundFillPattern() {
        ChartFillPattern pat = null;
        switch (wallBoundFillPattern.intValue()) {
            case 1: // solid color
                // The solid-color branch has no try block. A ClassCastException from a non-Color
                // value, or any exception from the pattern, therefore reaches the caller instead
                // of yielding null.
                pat = new ChartColorPattern((Color) wallBoundFillBgColor.getValue());
                ((ChartColorPattern) pat).setAlpha((float) wallBoundFillBgTrans.intValue() / 100);
                break;
            case 2: // texture
                try {
                    // The texture constructor receives the style code and two new color patterns.
                    // If it throws, pat stays null and the empty catch lets the method return
                    // null.
                    pat = new ChartTexturePattern(wallBoundFillTextureStyle.intValue(),
                            new ChartColorPattern((Color) wallBoundFillForeColor.getValue()),
                            new ChartColorPattern((Color) wallBoundFillBackColor.getValue()));
                    ((ChartTexturePattern) pat).setAlpha((float) wallBoundFillBgTrans.intValue() / 100);
                } catch (Exception e) {
                }
                break;
            case 3: // gradient
                try {
                    // Steps run in a fixed order: style, colors, the two points, then alpha. An
                    // exception at any step is ignored, and pat keeps the pattern as far as it was
                    // built.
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

        // Null for None and for unlisted codes, so callers have to allow for a missing fill.
        return pat;
    }

    // Axis X Font
    public JetFont axisXFontName =
            new JetFont(this, "AxisXFontFace");
    /**
     * Font style code that getLabelXStyle passes to ChartTextStyle.setFontStyle. For reports at or
     * below the migration version, afterInit overwrites it from the private bold and italic flags.
     */
    public JetFontStyle axisXFontStyle =
            new JetFontStyle(this, "AxisXFontStyle");
    /**
     * Underline code handed to setUnderline, from None 0 to Bold Patterned 8 as registered in the
     * constructor. The default is None.
     */
    public JetEnumeration axisXUnderline =
            new JetEnumeration(this, "AxisXFontUnderline");
    public JetEnumeration axisXStrikeThrough =
            new JetEnumeration(this, "AxisXFontStrikeThrough");
    /**
     * Created without a size. The constructor sets it to convertSize(12), and getLabelXStyle reads
     * it with intValue. For migrated reports afterInit copies its integer value to the Y and Z
     * label sizes.
     */
    public JetUnitNumber axisXFontSize =
            new JetUnitNumber(this, "AxisXFontSize");
    /**
     * Whole-number shear percentage. getLabelXStyle casts it to float before dividing by 100, so
     * 25 becomes 0.25f rather than being cut to 0 by integer division.
     */
    public JetNumber axisXFontShearing =
            new JetNumber(this, "AxisXFontShearing");
    /**
     * Rotation in degrees. It is read with doubleValue and converted to radians, so 90 becomes
     * about 1.5708.
     */
    public JetNumber axisXFontRotation =
            new JetNumber(this, "AxisXFontRotation");
    /**
     * Effect codes: 0 None, 1 Embossed, 2 Engraved, 3 Shadowed, 4 Outlined, 5 Shadowed and
     * Outlined. Code 5 calls two toggles on the new style.
     */
    public JetEnumeration axisXFontEffect1 =
            new JetEnumeration(this, "AxisXFontSpecialEffect1");
    /**
     * A second effect, independent of the first: 0 None, 1 Superscript, 2 Subscript. It is applied
     * after the first effect.
     */
    public JetEnumeration axisXFontEffect2 =
            new JetEnumeration(this, "AxisXFontSpecialEffect2");

    // Axis X Font Pen
    public JetEnumeration axisXFontPenStyle =
            new JetEnumeration(this, "AxisXFontPenStyle");
    /**
     * Color of the pen that draws the X label glyphs. For migrated reports afterInit links it to,
     * or copies it from, the X grid pen color.
     */
    public JetColor axisXFontPenColor =
            new JetColor(this, "AxisXFontPenColor", Color.black, true);
    /**
     * End-cap and line-joint codes of the label pen. End caps are Butt 0, Round 1 and Square 2,
     * defaulting to Square; line joints are Miter 0, Round 1 and Bevel 2, defaulting to Miter.
     */
    public JetEnumeration axisXFontPenEndCaps =
            new JetEnumeration(this, "AxisXFontPenEndCaps");
    public JetEnumeration axisXFontPenLineJoint =
            new JetEnumeration(this, "AxisXFontPenLineJoint");
    /**
     * The constructor passes this flag to setCanChangeByOthers(false), so it refuses change-by
     * links from other objects. The neighbouring variable-dash flag is not in that list.
     */
    public JetBoolean axisXFontPenOutlined =
            new JetBoolean(this, "AxisXFontPenOutline", false);
    public JetBoolean axisXFontPenVariabledDash =
            new JetBoolean(this, "AxisXFontPenVariabledDash", false);
    /**
     * Label pen transparency, default 0. Unless a report changes it, getLabelXStyle passes 0/100,
     * which is 0.0f, to setAlpha.
     */
    public JetNumber axisXFontPenTrans =
            new JetNumber(this, "AxisXFontPenTransparency", 0);

    //Axis X Background
    public JetEnumeration axisXFillPattern =
            new JetEnumeration(this, "AxisXFillPattern");

    /**
     * Transparency shared by whichever X label fill getLabelXStyle builds. No default is passed.
     */
    public JetNumber axisXBgTrans =
            new JetNumber(this, "AxisXBackgroundTransparency");
    /**
     * Solid fill color of the X labels. getLabelXStyle installs the chosen fill with setFontColor,
     * so this color fills the glyphs. The fill-pattern enumeration defaults to Color, which gives
     * a solid black fill by default. In migrated reports afterInit ties this color to the X grid
     * pen color.
     */
    public JetColor axisXColor =
            new JetColor(this, "AxisXColor", Color.black, true);
    /**
     * Texture code for the X label fill. The constructor registers it with the same twelve choices
     * as the wall textures.
     */
    public JetEnumeration axisXTextureStyle =
            new JetEnumeration(this, "AxisXTextureStyle");
    public JetColor axisXForeColor =
            new JetColor(this, "AxisXTextureForeColor", Color.black, true);
    public JetColor axisXBackColor =
            new JetColor(this, "AxisXTextureBackColor", Color.white, true);
    public JetEnumeration axisXGradientStyle =
            new JetEnumeration(this, "AxisXGradientStyle");
    /**
     * Gradient colors for the X label fill. Like the texture colors above, each is wrapped in a
     * new color pattern on every build.
     */
    public JetColor axisXStartColor =
            new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
    public JetColor axisXEndColor =
            new JetColor(this, "AxisXGradientEndColor", Color.red, true);
    /**
     * X label gradient coordinates, as whole percentages. Unlike the wall and floor coordinates,
     * they have no explicit default. They are converted as X/100 and 1 - Y/100.
     */
    public JetNumber axisXGradX1 =
            new JetNumber(this, "AxisXGradientStartX");
    public JetNumber axisXGradY1 =
            new JetNumber(this, "AxisXGradientStartY");
    public JetNumber axisXGradX2 =
            new JetNumber(this, "AxisXGradientEndX");
    public JetNumber axisXGradY2 =
            new JetNumber(this, "AxisXGradientEndY");

    /**
     * Y label fill settings, read by getLabelYStyle. They mirror the X ones, and axisYColor
     * defaults to black, so the default Y labels also get a solid black fill.
     */
    public JetNumber axisYBgTrans =
            new JetNumber(this, "AxisYBackgroundTransparency");
    /**
     * Besides serving as the solid label fill, this color receives the X grid pen color in
     * afterInit for migrated reports.
     */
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

    /**
     * Z axis display settings. They and their X counterparts, declared near the end of the class,
     * are placed in the AxisZ and AxisX editor groups.
     */
    public JetBoolean showZAxis =
            new JetBoolean(this, "ShowAxisZ", true);

    public JetBoolean showZTickLabels =
            new JetBoolean(this, "ShowTickMarkLabelsZ", true);

    public JetNumber numOfZLabels =
            new JetNumber(this, "NumOfLabelsZ", -1);

    /**
     * Defaults 1 and 16, the same as LabelEveryNTickMarksX and LabelAxisGapX.
     */
    public JetNumber labelEveryNTickMarksZ =
            new JetNumber(this, "LabelEveryNTickMarksZ", 1);
    public JetNumber labelAxisGapZ =
            new JetNumber(this, "LabelAxisGapZ", 16);

    //Axis Z tick mark
    public JetEnumeration tickTypeZ =
            new JetEnumeration(this, "TickMarkTypeZ");
    /**
     * Default length 6, as for X and Y. The constructor gives the tick type just above None 0,
     * Outside 1, Inside 2 and Cross 3, defaulting to Outside.
     */
    public JetNumber tickMarkLengthZ =
            new JetNumber(this, "TickMarkLengthZ", 6);
    //Axis Z pen
    public JetEnumeration axisZPenStyle =
            new JetEnumeration(this, "AxisZPenStyle");
    /**
     * Read by getAxisZPen. For migrated reports afterInit overwrites it from, or links it to, the
     * X grid pen color.
     */
    public JetColor axisZPenColor =
            new JetColor(this, "AxisZPenColor", Color.black, true);
    /**
     * Set to convertSize(2) in the constructor. getAxisZPen hands its intValue to setPenWidth.
     */
    public JetUnitNumber axisZPenThickness =
            new JetUnitNumber(this, "AxisZPenThickness");
    public JetEnumeration axisZEndCaps =
            new JetEnumeration(this, "AxisZPenEndCaps");
    public JetEnumeration axisZLineJoint =
            new JetEnumeration(this, "AxisZPenLineJoint");
    /**
     * This flag and the variable-dash flag below both refuse change-by links, through the
     * constructor's setCanChangeByOthers(false) calls.
     */
    public JetBoolean axisZOutlined =
            new JetBoolean(this, "AxisZPenOutline", false);
    public JetBoolean axisZVariabledDash =
            new JetBoolean(this, "AxisZPenVariabledDash", false);
    /**
     * Z axis line transparency, default 0. getAxisZPen divides it by 100 for setAlpha.
     */
    public JetNumber axisZTrans =
            new JetNumber(this, "AxisZTransparency", 0);
    //tick pen
    public JetEnumeration tickZPenStyle =
            new JetEnumeration(this, "TickMarkZPenStyle");
    /**
     * Z tick mark pen settings, read by getTickZPen. The color also receives the X grid pen color
     * when afterInit runs its copy for migrated reports.
     */
    public JetColor tickZPenColor =
            new JetColor(this, "TickMarkZPenColor", Color.black, true);
    /**
     * No default here; the constructor sets convertSize(2).
     */
    public JetUnitNumber tickZPenThickness =
            new JetUnitNumber(this, "TickMarkZPenThickness");
    public JetEnumeration tickZEndCaps =
            new JetEnumeration(this, "TickMarkZPenEndCaps");
    public JetEnumeration tickZLineJoint =
            new JetEnumeration(this, "TickMarkZPenLineJoint");
    /**
     * Of the two Z tick pen flags, only this outline flag is listed among the
     * setCanChangeByOthers(false) calls; the variable-dash flag below is not.
     */
    public JetBoolean tickZOutlined =
            new JetBoolean(this, "TickMarkZPenOutline", false);
    public JetBoolean tickZVariabledDash =
            new JetBoolean(this, "TickMarkZPenVariabledDash", false);
    public JetNumber tickZTrans =
            new JetNumber(this, "TickMarkZTransparency", 0);


    //Axis Z Font
    public JetFont axisZFontName =
            new JetFont(this, "AxisZFontFace");
    /**
     * Z label font settings used by getLabelZStyle, with the same codes as the X label font. For
     * migrated reports afterInit copies the face, size and bold/italic style from X.
     */
    public JetFontStyle axisZFontStyle =
            new JetFontStyle(this, "AxisZFontStyle");
    public JetEnumeration axisZUnderline =
            new JetEnumeration(this, "AxisZFontUnderline");
    public JetEnumeration axisZStrikeThrough =
            new JetEnumeration(this, "AxisZFontStrikeThrough");
    /**
     * The constructor sets it to convertSize(12). In migrated reports afterInit then overwrites it
     * with the X size.
     */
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
    /**
     * Pen color of the Z label glyphs. It receives the X grid pen color when afterInit runs its
     * copy for migrated reports.
     */
    public JetColor axisZFontPenColor =
            new JetColor(this, "AxisZFontPenColor", Color.black, true);
    public JetEnumeration axisZFontPenEndCaps =
            new JetEnumeration(this, "AxisZFontPenEndCaps");
    public JetEnumeration axisZFontPenLineJoint =
            new JetEnumeration(this, "AxisZFontPenLineJoint");
    /**
     * The outline flag refuses change-by links, set in the constructor; the variable-dash flag is
     * not restricted.
     */
    public JetBoolean axisZFontPenOutlined =
            new JetBoolean(this, "AxisZFontPenOutline", false);
    public JetBoolean axisZFontPenVariabledDash =
            new JetBoolean(this, "AxisZFontPenVariabledDash", false);
    public JetNumber axisZFontPenTrans =
            new JetNumber(this, "AxisZFontPenTransparency", 0);

    //Axis Z Label min width
    public JetUnitNumber axisZLabelWidth =
            new JetUnitNumber(this, "AxisZLabelWidth");

    /**
     * For migrated reports afterInit copies DrawAxisXBestEffort into this flag, either as the same
     * change-by object name or as a boolean value. The constructor also passes it to
     * setCanChangeByOthers(false).
     */
    public JetBoolean drawtickZbesteffort =
            new JetBoolean(this, "DrawAxisZBestEffort", false);


    //AxisZ Background
    public JetEnumeration axisZFillPattern =
            new JetEnumeration(this, "AxisZFillPattern");
    /**
     * Z label fill settings, read by getLabelZStyle. The fill code defaults to Color and
     * axisZColor to black.
     */
    public JetNumber axisZBgTrans =
            new JetNumber(this, "AxisZBackgroundTransparency");
    /**
     * In migrated reports afterInit also overwrites this color from, or links it to, the X grid
     * pen color.
     */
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
    /**
     * Whole-percentage coordinates with no explicit default. They are converted as X/100 and 1 -
     * Y/100.
     */
    public JetNumber axisZGradX1 =
            new JetNumber(this, "AxisZGradientStartX");
    public JetNumber axisZGradY1 =
            new JetNumber(this, "AxisZGradientStartY");
    public JetNumber axisZGradX2 =
            new JetNumber(this, "AxisZGradientEndX");
    public JetNumber axisZGradY2 =
            new JetNumber(this, "AxisZGradientEndY");

    /**
     * Read only in afterInit for migrated reports. If neither flag is linked to another object,
     * their values become the font style of all three axis labels. Both flags are then set to
     * false either way.
     */
    private JetBoolean bold =
            new JetBoolean(this, "Bold", false);
    private JetBoolean italic =
            new JetBoolean(this, "Italic", false);

    /**
     * Two independent threshold lines, both off by default. With their values (60 and 20) and
     * colors (red and blue) below, they all sit in the Wall editor group.
     */
    public JetBoolean showThreshold =
            new JetBoolean(this, "ShowThresholdLine", false);
    public JetBoolean showThreshold2 =
            new JetBoolean(this, "ShowThresholdLine2", false);

    /**
     * Double-valued threshold, default 60, paired with ThresholdLineColor.
     */
    public JetDoubleNumber thresholdValue =
            new JetDoubleNumber(this, "ThresholdValue", 60);
    public JetColor thresholdLineColor =
            new JetColor(this, "ThresholdLineColor", Color.red, true);

    public JetDoubleNumber thresholdValue2 =
            new JetDoubleNumber(this, "ThresholdValue2", 20);
    public JetColor thresholdLineColor2 =
            new JetColor(this, "ThresholdLineColor2", Color.blue, true);

    /**
     * Double property with a default of 60, registered in the Wall group next to the threshold
     * settings.
     */
    public JetDoubleNumber fillTransparent =
            new JetDoubleNumber(this, "FillTransparent", 60);

    //Contour Pen
    public JetEnumeration contourPenStyle =
            new JetEnumeration(this, "ContourPenStyle");
    /**
     * Contour pen settings that getContourPen combines into one ChartPenStyle.
     */
    public JetColor contourPenColor =
            new JetColor(this, "ContourPenColor", Color.black, true);
    /**
     * The constructor sets the thickness to convertSize(1).
     */
    public JetUnitNumber contourPenThickness =
            new JetUnitNumber(this, "ContourPenThickness");
    public JetEnumeration contourPenEndCaps =
            new JetEnumeration(this, "ContourPenEndCaps");
    /**
     * Line-joint code. The constructor selects Round here, whereas every other pen's line joint
     * defaults to Miter.
     */
    public JetEnumeration contourPenLineJoint =
            new JetEnumeration(this, "ContourPenLineJoint");
    /**
     * Both contour flags refuse change-by links, set in the constructor.
     */
    public JetBoolean contourPenOutlined =
            new JetBoolean(this, "ContourPenOutline", false);
    public JetBoolean contourPenVariabledDash =
            new JetBoolean(this, "ContourPenVariabledDash", false);
    public JetNumber contourPenTrans =
            new JetNumber(this, "ContourPenTransparency", 0);

    //hint Font
    public JetFont hintFontName =
            new JetFont(this, "HintFontFace");
    /**
     * Hint text font settings used by getHintTextStyle, with the same codes as the axis label
     * fonts.
     */
    public JetFontStyle hintFontStyle =
            new JetFontStyle(this, "HintFontStyle");
    public JetEnumeration hintUnderline =
            new JetEnumeration(this, "HintFontUnderline");
    public JetEnumeration hintStrikeThrough =
            new JetEnumeration(this, "HintFontStrikeThrough");
    /**
     * Declared with 12, but the constructor replaces it with convertSize(18).
     */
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
    /**
     * Color of the hint glyph pen. getHintTextStyle wraps it in a ChartColorPattern and gives it
     * the hint pen transparency as alpha.
     */
    public JetColor hintFontPenColor =
            new JetColor(this, "HintFontPenColor", Color.black, true);
    public JetEnumeration hintFontPenEndCaps =
            new JetEnumeration(this, "HintFontPenEndCaps");
    public JetEnumeration hintFontPenLineJoint =
            new JetEnumeration(this, "HintFontPenLineJoint");
    /**
     * Both hint pen flags refuse change-by links, set in the constructor.
     */
    public JetBoolean hintFontPenOutlined =
            new JetBoolean(this, "HintFontPenOutline", false);
    public JetBoolean hintFontPenVariabledDash =
            new JetBoolean(this, "HintFontPenVariabledDash", false);
    public JetNumber hintFontPenTrans =
            new JetNumber(this, "HintFontPenTransparency", 0);
    //hint Background
    public JetEnumeration hintFillPattern =
            new JetEnumeration(this, "HintFontFillPattern");
    /**
     * Hint fill settings. The fill code defaults to Color and hintColor to black, so the default
     * hint style fills glyphs solid black, with alpha taken from this transparency.
     */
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
     * Builds a new ChartTextStyle for the X labels on each call from the AxisX font, font pen and
     * fill properties. Face, style, underline, strikethrough and size pass straight through, and
     * shearing and rotation are converted. The two effect codes toggle flags, and a pen is built
     * for the glyph outline. The selected fill pattern becomes the font color, which is null when
     * the fill code is 0 or unknown.
     */
    public ChartTextStyle getLabelXStyle(){
        ChartTextStyle tStyle = new ChartTextStyle();
        ChartPenStyle pStyle = null;
        // The pen color pattern is created first and is only given its alpha further down, just
        // before the pen receives it.
        Color col = (Color)axisXFontPenColor.getValue();
        ChartColorPattern pat = new ChartColorPattern(col);
        // Cast to String. A non-String value would throw ClassCastException here, outside any try
        // block.
        tStyle.setFontName((String) axisXFontName.getValue());
        tStyle.setFontStyle(axisXFontStyle.intValue());
        tStyle.setUnderline(axisXUnderline.intValue());
        tStyle.setStrikethrough(axisXStrikeThrough.intValue());
        tStyle.setFontSize(axisXFontSize.intValue());
        // The float cast before dividing keeps the fraction: shearing 25 yields 0.25f.
        tStyle.setShearing((float) axisXFontShearing.intValue() / 100);
        // Degrees to radians: 45 gives 45 × π / 180 ≈ 0.7854.
        tStyle.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180);
        // Code 0 and any unlisted value fall through with no toggle. Code 5 toggles two flags on
        // the same style.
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
        // Applied independently of the first effect, so a style can be both embossed and
        // superscript, for example.
        switch (axisXFontEffect2.intValue()) {
            case 1: // superscript
                tStyle.toggleSuperscript();
                break;
            case 2: // subscript
                tStyle.toggleSubscript();
                break;
        }
        // The glyph pen gets a dash code, end caps, color, joints and the two flags but no width,
        // unlike the grid and axis pens.
        pStyle = new ChartPenStyle();
        pStyle.setDashPattern(axisXFontPenStyle.intValue());
        // A pen transparency of 50 becomes alpha 0.5f on the color pattern handed to the pen two
        // lines below.
        pat.setAlpha((float)axisXFontPenTrans.intValue()/100);
        pStyle.setEndCaps(axisXFontPenEndCaps.intValue());
        pStyle.setPenColor(pat);
        pStyle.setLineJoints(axisXFontPenLineJoint.intValue());
        pStyle.setOutlined(axisXFontPenOutlined.booleanValue());
        pStyle.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
        tStyle.setFontPen(pStyle);

        // Fill for the glyphs, chosen by AxisXFillPattern. It stays null for code 0 (None) or any
        // unlisted code.
        ChartFillPattern fillPat = null;
        switch(axisXFillPattern.intValue()){
        case 1: // solid color
            // The solid fill uses axisXColor, outside any try block, with alpha from the shared X
            // background transparency.
            fillPat = new ChartColorPattern((Color)axisXColor.getValue());
            ((ChartColorPattern)fillPat).setAlpha((float) axisXBgTrans.intValue() / 100);
            break;
        case 2: // texture
            try {
                // Texture fill. An exception is caught and ignored, leaving fillPat null if the
                // constructor failed.
                fillPat = new ChartTexturePattern(axisXTextureStyle.intValue(),
                        new ChartColorPattern((Color)axisXForeColor.getValue()),
                        new ChartColorPattern((Color)axisXBackColor.getValue()));
                ((ChartTexturePattern)fillPat).setAlpha((float) axisXBgTrans.intValue() / 100);
            } catch(Exception e){
            }
            break;
        case 3: // gradient
            try {
                // Gradient fill. The Y coordinates are flipped, so a start of 0,0 and an end of
                // 100,100 become (0.0, 1.0) and (1.0, 0.0). Any exception is ignored, and whatever
                // was built is kept.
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
        // Installs the fill pattern as the font color. A null from None or an unknown code is
        // passed on as is.
        tStyle.setFontColor(fillPat);
        return tStyle;
    }

    /**
     * Shared by all instances and used only by afterInit, to report linked bold or italic settings
     * that cannot be applied. The returned logger is cast to JRLogger here and later to log4j's
     * Category.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptChartCoordinatepaper.class.getName());


	//axisY.font.style
	public JetFont axisYFontName = new JetFont(this,"AxisYFontFace");
	/**
	 * Y label font settings, read by getLabelYStyle. In migrated reports afterInit overwrites the
	 * face, size and style from the X label font.
	 */
	public JetFontStyle axisYFontStyle = new JetFontStyle(this,"AxisYFontStyle");
	public JetEnumeration axisYUnderline = new JetEnumeration(this,"AxisYFontUnderline");
	public JetEnumeration axisYStrikeThrough = new JetEnumeration(this,"AxisYFontStrikeThrough");
	/**
	 * The constructor sets convertSize(12), before any later copy of the X size over it in
	 * afterInit.
	 */
	public JetUnitNumber axisYFontSize = new JetUnitNumber(this,"AxisYFontSize");
	public JetNumber axisYFontShearing = new JetNumber(this,"AxisYFontShearing");
	/**
	 * Degrees; getLabelYStyle converts them by multiplying by π / 180.
	 */
	public JetNumber axisYFontRotation = new JetNumber(this,"AxisYFontRotation");

	//axisY.font.effect
	public JetEnumeration axisYFontEffect1 = new JetEnumeration(this,"AxisYFontSpecialEffect1");
	/**
	 * The constructor registers these effect codes exactly as for the X and Z labels.
	 */
	public JetEnumeration axisYFontEffect2 = new JetEnumeration(this,"AxisYFontSpecialEffect2");

	//axisY.font.pen
	public JetEnumeration axisYFontPenStyle = new JetEnumeration(this,"AxisYFontPenStyle");
	/**
	 * Y glyph pen color. Migrated reports copy the X grid pen color into it.
	 */
	public JetColor axisYFontPenColor = new JetColor(this,"AxisYFontPenColor",Color.black,true);
	public JetEnumeration axisYFontPenEndCaps = new JetEnumeration(this,"AxisYFontPenEndCaps");
	public JetEnumeration axisYFontPenLineJoint = new JetEnumeration(this,"AxisYFontPenLineJoint");
	/**
	 * The outline flag refuses change-by links, set in the constructor; the variable-dash flag
	 * does not.
	 */
	public JetBoolean axisYFontPenOutlined = new JetBoolean(this,"AxisYFontPenOutline",false);
	public JetBoolean axisYFontPenVariabledDash = new JetBoolean(this,"AxisYFontPenVariabledDash",false);
	/**
	 * Transparency, 0 by default, divided by 100 to give the pen color's alpha.
	 */
	public JetNumber axisYFontPenTrans = new JetNumber(this,"AxisYFontPenTransparency",0);

	//axisY.FillPattern
	public JetEnumeration axisYFillPattern = new JetEnumeration(this,"AxisYFillPattern");

	/**
	 * Builds the Y label style the same way getLabelXStyle builds the X one, but from the AxisY
	 * properties. Font fields pass through, shear and rotation are converted, effects are toggled,
	 * a glyph pen is built without a width, and a fill pattern is installed as the font color. The
	 * Y background fields it reads (axisYColor, axisYBgTrans and the texture and gradient ones)
	 * are declared next to the X background fields.
	 */
	public ChartTextStyle getLabelYStyle(){
		ChartTextStyle style = new ChartTextStyle();
		// Despite its name, this is the pen color pattern. Its alpha is set from
		// AxisYFontPenTransparency before the pen takes it.
		ChartColorPattern alpha = new ChartColorPattern((Color)axisYFontPenColor.getValue());

		style.setFontName( (String) axisYFontName.getValue());
		style.setFontStyle(axisYFontStyle.intValue());
		style.setUnderline(axisYUnderline.intValue());
		style.setStrikethrough(axisYStrikeThrough.intValue());
		style.setFontSize(axisYFontSize.intValue());
		// Shearing 10 gives 0.1f, because the float cast comes before the division.
		style.setShearing((float)axisYFontShearing.intValue()/100);
		// A rotation of −30 degrees gives about −0.5236 radians.
		style.setRotation(axisYFontRotation.doubleValue()*Math.PI/180);

		// 1 emboss, 2 engrave, 3 shadow, 4 outline, 5 shadow and outline
		switch(axisYFontEffect1.intValue()) {
		case 1:
			style.toggleEmbossed();
			break;
		case 2:
			style.toggleEngraved();
			break;
		case 3:
			style.toggleShadowed();
			break;
		case 4:
			style.toggleOutlined();
			break;
		case 5:
			style.toggleShadowed();
			style.toggleOutlined();
			break;
		}

		// 1 superscript, 2 subscript
		switch(axisYFontEffect2.intValue()) {
		case 1:
			style.toggleSuperscript();
			break;
		case 2:
			style.toggleSubscript();
			break;
		}

		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYFontPenStyle.intValue());
		// For example, a transparency of 20 becomes setAlpha(0.2f).
		alpha.setAlpha((float)axisYFontPenTrans.intValue()/100);
		pen.setEndCaps(axisYFontPenEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisYFontPenLineJoint.intValue());
		pen.setOutlined(axisYFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisYFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// Stays null for fill code 0 or any code outside 1 to 3.
		ChartFillPattern fill = null;

		// 1 solid, 2 texture, 3 gradient
		switch(axisYFillPattern.intValue()) {
		case 1:
			// Solid case, not guarded by a try block, so exceptions here reach the caller.
			fill = new ChartColorPattern((Color)axisYColor.getValue());
			((ChartColorPattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			break;
		case 2:
			try {
				// If the texture constructor throws, fill stays null and the method goes on with a
				// null font color.
				fill = new ChartTexturePattern(axisYTextureStyle.intValue(), new ChartColorPattern((Color)axisYForeColor.getValue()), new ChartColorPattern((Color)axisYBackColor.getValue()));
				((ChartTexturePattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		case 3:
			try {
				// Gradient points use X/100 and 1 - Y/100. For Y coordinates of 30 and 70, the
				// point Y values are 0.7 and 0.3.
				fill = new ChartGradientPattern(axisYGradientStyle.intValue());
				((ChartGradientPattern)fill).setStartColor(new ChartColorPattern((Color)axisYStartColor.getValue()));
				((ChartGradientPattern)fill).setEndColor(new ChartColorPattern((Color)axisYEndColor.getValue()));
				((ChartGradientPattern)fill).setStartPoint(new Point2D.Float((float)axisYGradX1.intValue()/100,1-(float)axisYGradY1.intValue()/100));
				((ChartGradientPattern)fill).setEndPoint(new Point2D.Float((float)axisYGradX2.intValue()/100,1-(float)axisYGradY2.intValue()/100));
				((ChartGradientPattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		}
		// If no fill was built, null is installed.
		style.setFontColor(fill);

		return style;
	}

	/**
	 * Z counterpart of getLabelYStyle. It reads the AxisZ font, pen and fill properties with the
	 * same conversions and returns a new ChartTextStyle on each call.
	 */
	public ChartTextStyle getLabelZStyle(){
		ChartTextStyle style = new ChartTextStyle();
		// Glyph pen color for the Z labels. Its alpha is set a few steps later.
		ChartColorPattern alpha = new ChartColorPattern((Color)axisZFontPenColor.getValue());

		style.setFontName( (String) axisZFontName.getValue());
		style.setFontStyle(axisZFontStyle.intValue());
		style.setUnderline(axisZUnderline.intValue());
		style.setStrikethrough(axisZStrikeThrough.intValue());
		style.setFontSize(axisZFontSize.intValue());
		style.setShearing((float)axisZFontShearing.intValue()/100);
		// 180 degrees becomes π radians (≈ 3.1416).
		style.setRotation(axisZFontRotation.doubleValue()*Math.PI/180);

		// 1 emboss, 2 engrave, 3 shadow, 4 outline, 5 shadow and outline
		switch(axisZFontEffect1.intValue()) {
		case 1:
			style.toggleEmbossed();
			break;
		case 2:
			style.toggleEngraved();
			break;
		case 3:
			style.toggleShadowed();
			break;
		case 4:
			style.toggleOutlined();
			break;
		case 5:
			style.toggleShadowed();
			style.toggleOutlined();
			break;
		}

		// 1 superscript, 2 subscript
		switch(axisZFontEffect2.intValue()) {
		case 1:
			style.toggleSuperscript();
			break;
		case 2:
			style.toggleSubscript();
			break;
		}

		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZFontPenStyle.intValue());
		// A transparency of 75 yields alpha 0.75f.
		alpha.setAlpha((float)axisZFontPenTrans.intValue()/100);
		pen.setEndCaps(axisZFontPenEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisZFontPenLineJoint.intValue());
		pen.setOutlined(axisZFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisZFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// Null for None or an unlisted code.
		ChartFillPattern fill = null;

		// 1 solid, 2 texture, 3 gradient
		switch(axisZFillPattern.intValue()) {
		case 1:
			// Solid Z fill, black by default, not inside a try block.
			fill = new ChartColorPattern((Color)axisZColor.getValue());
			((ChartColorPattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			break;
		case 2:
			try {
				// Texture built from the Z fore and back colors. A failure in the constructor
				// leaves fill null.
				fill = new ChartTexturePattern(axisZTextureStyle.intValue(), new ChartColorPattern((Color)axisZForeColor.getValue()), new ChartColorPattern((Color)axisZBackColor.getValue()));
				((ChartTexturePattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		case 3:
			try {
				// Any exception while building the gradient is ignored, so fill may then be null
				// or partly set up.
				fill = new ChartGradientPattern(axisZGradientStyle.intValue());
				((ChartGradientPattern)fill).setStartColor(new ChartColorPattern((Color)axisZStartColor.getValue()));
				((ChartGradientPattern)fill).setEndColor(new ChartColorPattern((Color)axisZEndColor.getValue()));
				((ChartGradientPattern)fill).setStartPoint(new Point2D.Float((float)axisZGradX1.intValue()/100,1-(float)axisZGradY1.intValue()/100));
				((ChartGradientPattern)fill).setEndPoint(new Point2D.Float((float)axisZGradX2.intValue()/100,1-(float)axisZGradY2.intValue()/100));
				((ChartGradientPattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		}
		// Installs the chosen fill as the font color of the Z labels.
		style.setFontColor(fill);

		return style;
	}

	/**
	 * Copies settings forward for reports whose root version is 65541 or lower, then delegates to
	 * the superclass. The whole block is skipped when isAfterInit() already reports true.
	 * super.afterInit() runs in every case and comes after any copying, so the superclass sees the
	 * copied values.
	 */
	public void afterInit(){
		// Guard that keeps the copying from running when the element already reports being after
		// initialisation.
		if(!isAfterInit()) {
			// The version comes from the root of the object tree. That root must be a JetRootable;
			// a root of any other type makes this cast throw ClassCastException.
			int version = ((JetRootable)JetObject.getRoot(this)).getVersion();
			// reports of older versions: copy the X-axis settings to the Y and Z axes
			if( version <= 65541 ){
				// Background handling. When getBackgroundChBy() is true, the background color and
				// the border pen color are both linked to the object named by cFBackground;
				// otherwise both take the color cNBackground.
				if(getBackgroundChBy()) {
					bgColor.setChangeByObject(cFBackground);
					penColor.setChangeByObject(cFBackground);
				} else {
					Color c = cNBackground;
					bgColor.set(c);
					penColor.set(c);
				}

				// Forces the paper fill to code 1 (Color) whatever the stored value, so
				// getPaperPattern draws the background color just set.
				fillPattern.set(new Integer(1));

				// Spreads the X grid pen color to 14 other colors: the Y and Z grid pens, the
				// three axis pens, the three tick pens, the three label glyph pens and the three
				// label fill colors. If the X grid pen color is linked to another object, each
				// target is linked to the same object name; otherwise each receives its current
				// Color.
				if( xPenColor.isChangeByOther() ) {
					String op = (String)xPenColor.getChangeByObject();

					yPenColor.setChangeByObject(op);
					zPenColor.setChangeByObject(op);
					axisXPenColor.setChangeByObject(op);
					axisYPenColor.setChangeByObject(op);
					axisZPenColor.setChangeByObject(op);
					tickXPenColor.setChangeByObject(op);
					tickYPenColor.setChangeByObject(op);
					tickZPenColor.setChangeByObject(op);
					axisXFontPenColor.setChangeByObject(op);
					axisYFontPenColor.setChangeByObject(op);
					axisZFontPenColor.setChangeByObject(op);
					axisXColor.setChangeByObject(op);
					axisYColor.setChangeByObject(op);
					axisZColor.setChangeByObject(op);
				} else {
					// Plain copy: every target gets the same Color value, not a link.
					Color c = xPenColor.get();
					yPenColor.set(c);
					zPenColor.set(c);
					axisXPenColor.set(c);
					axisYPenColor.set(c);
					axisZPenColor.set(c);
					tickXPenColor.set(c);
					tickYPenColor.set(c);
					tickZPenColor.set(c);
					axisXFontPenColor.set(c);
					axisYFontPenColor.set(c);
					axisZFontPenColor.set(c);
					axisXColor.set(c);
					axisYColor.set(c);
					axisZColor.set(c);
				}

				// The XY wall background goes to the YZ wall and the floor the same way, either as
				// the shared link name or as the color value.
				if( xyBgColor.isChangeByOther() ) {
					String op = (String)xyBgColor.getChangeByObject();

					yzBgColor.setChangeByObject(op);
					floorBgColor.setChangeByObject(op);
				} else {
					Color c = xyBgColor.get();

					yzBgColor.set(c);
					floorBgColor.set(c);
				}

				// The label font face moves from X to Y and Z, as a link when X is linked and
				// otherwise as the font name.
				if( axisXFontName.isChangeByOther() ){
					String op = (String)axisXFontName.getChangeByObject();

					axisYFontName.setChangeByObject(op);
					axisZFontName.setChangeByObject(op);
				} else {
					String fonttemp = axisXFontName.get();

					axisYFontName.set( fonttemp );
					axisZFontName.set( fonttemp );
				}

				// The font size is copied by integer value with no link check, so a linked X size
				// reaches Y and Z only as its current number.
				int sizetemp = axisXFontSize.getInt();
				axisYFontSize.setInt( sizetemp );
				axisZFontSize.setInt( sizetemp );

				// Bold and italic become the font style of all three axes only when neither is
				// linked. If either is linked, no style is applied and, when error logging is on,
				// an UnsupportedFunctionException is logged.
				if( !bold.isChangeByOther() && !italic.isChangeByOther() ){
					boolean boldtemp = bold.get();
					boolean itemp = italic.get();

					axisXFontStyle.setFontStyle(boldtemp, itemp);
					axisYFontStyle.setFontStyle(boldtemp, itemp);
					axisZFontStyle.setFontStyle(boldtemp, itemp);
				} else
					if( logger.isErrorEnabled() ){
						// Names which flags are linked (both, Bold alone, or otherwise Italic). It
						// is passed as the argument of the RPT_53 resource message.
						String temp;
						if( bold.isChangeByOther() && italic.isChangeByOther() )
							temp = "Bold and Italic";
						else if( bold.isChangeByOther() )
							temp = "Bold";
						else
							temp = "Italic";

						((Category)logger).error("", new UnsupportedFunctionException( JResource.getMessage("RPT_53",new String[]{temp}) ) );
					}

				// Both flags are set to false whether or not the style was applied above.
				bold.set( false );
				italic.set( false );

				// The label width is copied from X to Y and Z as an integer, with no link
				// handling.
				int ltemp = axisXLabelWidth.getInt();
				axisYLabelWidth.setInt( ltemp );
				axisZLabelWidth.setInt( ltemp );

				// The best-effort flag is copied from X to Y and Z: as the same change-by object
				// name when X is linked, otherwise as a boolean.
				if( drawtickXbesteffort.isChangeByOther() ) {
					String op = (String)drawtickXbesteffort.getChangeByObject();

					drawtickYbesteffort.setChangeByObject(op);
					drawtickZbesteffort.setChangeByObject(op);
				} else {
					boolean b = drawtickXbesteffort.get();
					drawtickYbesteffort.set(b);
					drawtickZbesteffort.set(b);
				}
			}
		}
		// Reached on every call, after the optional copying.
		super.afterInit();
	}

	/**
	 * Builds a new pen for the Y gridlines from the GridY properties. The color and alpha are set
	 * on a ChartColorPattern made with no arguments, rather than passed to its constructor.
	 */
	public ChartPenStyle getGridYPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(yPenStyle.intValue());
		alpha.setColor((Color)yPenColor.getValue());
		// A GridYTransparency of 30 gives alpha 0.3f, because the float cast comes before the
		// division.
		alpha.setAlpha((float)gridYTrans.intValue()/100);

		// The width comes from the unit-number thickness, which the constructor sets to
		// convertSize(1).
		pen.setPenWidth(yPenThickness.intValue());
		pen.setEndCaps(yEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(yLineJoint.intValue());
		pen.setOutlined(yOutlined.booleanValue());
		pen.setVariabledDash(yVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Z gridline pen, built the same way from the GridZ properties; each call creates a new
	 * ChartPenStyle.
	 */
	public ChartPenStyle getGridZPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(zPenStyle.intValue());
		alpha.setColor((Color)zPenColor.getValue());
		// The default transparency of 0 gives setAlpha(0.0f).
		alpha.setAlpha((float)gridZTrans.intValue()/100);
		pen.setPenWidth(zPenThickness.intValue());
		pen.setEndCaps(zEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(zLineJoint.intValue());
		pen.setOutlined(zOutlined.booleanValue());
		pen.setVariabledDash(zVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Y axis line pen: the dash code, the color with alpha from AxisYTransparency, the width from
	 * a thickness the constructor sets to convertSize(2), then caps, joints and the two flags.
	 */
	public ChartPenStyle getAxisYPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYPenStyle.intValue());
		alpha.setColor((Color)axisYPenColor.getValue());
		alpha.setAlpha((float)axisYTrans.intValue()/100);
		pen.setPenWidth(axisYPenThickness.intValue());
		pen.setEndCaps(axisYEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisYLineJoint.intValue());
		pen.setOutlined(axisYOutlined.booleanValue());
		pen.setVariabledDash(axisYVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Z axis line pen, built like getAxisYPen from the AxisZ properties.
	 */
	public ChartPenStyle getAxisZPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZPenStyle.intValue());
		alpha.setColor((Color)axisZPenColor.getValue());
		alpha.setAlpha((float)axisZTrans.intValue()/100);
		pen.setPenWidth(axisZPenThickness.intValue());
		pen.setEndCaps(axisZEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisZLineJoint.intValue());
		pen.setOutlined(axisZOutlined.booleanValue());
		pen.setVariabledDash(axisZVariabledDash.booleanValue());
		return pen;
	}

    /**
     * Two modes, Rotation 0 and Resizing 1, registered in the constructor with Rotation selected.
     * getPropertiesForAdhoc exports the mode as an Integer.
     */
    public JetEnumeration mode = new JetEnumeration(this, "Mode");
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    /**
     * Border width, set to convertSize(1) in the constructor.
     */
    public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    /**
     * Both paper pen flags refuse change-by links, set in the constructor.
     */
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    /**
     * Kind of paper background: None 0, Color 1, Texture 2, Gradient 3, Image 4, defaulting to
     * None. It is the only fill enumeration here with an Image choice, which getPaperPattern
     * handles. For migrated reports afterInit forces it to Color.
     */
    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");
    /**
     * The constructor sets each of these four numbers to refuse change-by links. They are listed
     * in the CoordinatePaper group.
     */
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    /**
     * Paper texture and gradient codes, registered with the same choices as the wall ones and read
     * by getPaperPattern.
     */
    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");
    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");
    /**
     * Image layout codes: Tile 0, Center 1, Scaled 2, defaulting to Tile. getPaperPattern passes
     * the code to ChartCustomizedPattern as its style.
     */
    public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");
    /**
     * Registered in the constructor as Intact 0, Percent 1 and None 2, with Intact selected.
     * Exported by code.
     */
    public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
    /**
     * Sticker 0, SlimLeg 1, BestFit 2, defaulting to Sticker.
     */
    public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");
    /**
     * X gridline pen settings read by getGridXPen. The matching color and transparency are
     * declared near the end of the class.
     */
    public JetEnumeration xPenStyle = new JetEnumeration(this, "GridXPenStyle");
    /**
     * Set to convertSize(1) in the constructor, as are the Y and Z gridline thicknesses.
     */
    public JetUnitNumber xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
    public JetEnumeration xEndCaps = new JetEnumeration(this, "GridXEndCaps");
    public JetEnumeration xLineJoint = new JetEnumeration(this, "GridXLineJoint");
    public JetBoolean xOutlined = new JetBoolean(this, "GridXOutline", false);
    public JetBoolean xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
    public JetEnumeration yPenStyle = new JetEnumeration(this, "GridYPenStyle");
    public JetUnitNumber yPenThickness = new JetUnitNumber(this, "GridYPenThickness");
    public JetEnumeration yEndCaps = new JetEnumeration(this, "GridYEndCaps");
    public JetEnumeration yLineJoint = new JetEnumeration(this, "GridYLineJoint");
    public JetBoolean yOutlined = new JetBoolean(this, "GridYOutline", false);
    public JetBoolean yVariabledDash = new JetBoolean(this, "GridYVariabledDash", false);
    public JetEnumeration zPenStyle = new JetEnumeration(this, "GridZPenStyle");
    public JetUnitNumber zPenThickness = new JetUnitNumber(this, "GridZPenThickness");
    public JetEnumeration zEndCaps = new JetEnumeration(this, "GridZEndCaps");
    public JetEnumeration zLineJoint = new JetEnumeration(this, "GridZLineJoint");
    public JetBoolean zOutlined = new JetBoolean(this, "GridZOutline", false);
    public JetBoolean zVariabledDash = new JetBoolean(this, "GridZVariabledDash", false);
    /**
     * Fill kind of the XY wall (None 0, Color 1, Texture 2, Gradient 3), defaulting to Color. Read
     * by getXYWallPattern.
     */
    public JetEnumeration xyFillPattern = new JetEnumeration(this, "XYWallFillPattern");
    /**
     * Declared with a null default, then set to white in the constructor. For migrated reports
     * afterInit passes it on to the YZ wall and the floor.
     */
    public JetColor xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");
    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");
    /**
     * Fill kind and color of the YZ wall, defaulting to Color and white. Read by getYZWallPattern.
     */
    public JetEnumeration yzFillPattern = new JetEnumeration(this, "YZWallFillPattern");
    public JetColor yzBgColor = new JetColor(this, "YZWallBackgroundColor", null, true);
    public JetEnumeration yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle");
    public JetEnumeration yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle");
    /**
     * Fill kind and color of the floor, defaulting to Color and white. Read by getFloorPattern.
     */
    public JetEnumeration floorFillPattern = new JetEnumeration(this, "FloorFillPattern");
    public JetColor floorBgColor = new JetColor(this, "FloorBackgroundColor", null, true);
    public JetEnumeration floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle");
    public JetEnumeration floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle");
    /**
     * Tick type codes: None 0, Outside 1, Inside 2, Cross 3, defaulting to Outside.
     */
    public JetEnumeration tickTypeX = new JetEnumeration(this, "TickMarkTypeX");

    /**
     * Dash code of the X axis line, read by getAxisXPen.
     */
    public JetEnumeration axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle");

    /**
     * Set to convertSize(2) in the constructor.
     */
    public JetUnitNumber axisXPenThickness = new JetUnitNumber(this, "AxisXPenThickness");

    /**
     * Runs after the superclass constructor and after every field initializer, including those
     * declared below it, so every property referenced here already exists. It sets unit-converted
     * default sizes, fills each enumeration with its named codes and selects a default by name,
     * and groups property names for the editor. It also makes selected properties refuse change-by
     * links and sets the wall colors to white.
     */
    public JetRptChartCoordinatepaper()
    {
        // All three label widths start at convertSize(-1). For migrated reports afterInit later
        // copies the X value to Y and Z.
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisZLabelWidth.setUnitValue(convertSize(-1));
        // Label fonts start at convertSize(12), the border and gridline pens at convertSize(1),
        // and the axis and tick pens at convertSize(2).
        axisXFontSize.setUnitValue(convertSize(12));
        axisYFontSize.setUnitValue(convertSize(12));
        axisZFontSize.setUnitValue(convertSize(12));
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        yPenThickness.setUnitValue(convertSize(1));
        zPenThickness.setUnitValue(convertSize(1));
        axisXPenThickness.setUnitValue(convertSize(2));
        axisYPenThickness.setUnitValue(convertSize(2));
        axisZPenThickness.setUnitValue(convertSize(2));
        tickXPenThickness.setUnitValue(convertSize(2));
        tickYPenThickness.setUnitValue(convertSize(2));
        tickZPenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));

        // Replaces the hint size of 12 given in the field declaration with convertSize(18).
        hintFontSize.setUnitValue(convertSize(18));
        // Each add pairs a display name with an Integer code, and set(name) then selects a default
        // by that name. The builders switch on intValue, treating these integers as the codes.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Intact");
        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        // Object type 72, then the initial position and size 0, 37, 390 and 335, each passed
        // through convertSize. setEditable applies the same four sizes.
        setObjectType(72);
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        // Replaces the Excel property group with a CoordinatePaper group. The names added to
        // groups are the property names given to the field constructors, such as ShowWalls for
        // showWalls.
        removePropertyGroup("Excel");
        addPropertyGroup("CoordinatePaper");

        addPropertyToGroup("ShowWalls", "CoordinatePaper");
        addPropertyToGroup("AngleX", "CoordinatePaper");
        addPropertyToGroup("AngleY", "CoordinatePaper");
        addPropertyToGroup("AngleZ", "CoordinatePaper");
        addPropertyToGroup("ScaleX", "CoordinatePaper");
        addPropertyToGroup("ScaleY", "CoordinatePaper");
        addPropertyToGroup("ScaleZ", "CoordinatePaper");
        addPropertyToGroup("Contour", "CoordinatePaper");
        addPropertyToGroup("Interactive", "CoordinatePaper");
        addPropertyToGroup("Perspective", "CoordinatePaper");
        addPropertyToGroup("BorderStyle", "CoordinatePaper");
        addPropertyToGroup("PenStyle", "CoordinatePaper");
        addPropertyToGroup("PenColor", "CoordinatePaper");
        addPropertyToGroup("PenThickness", "CoordinatePaper");
        addPropertyToGroup("EndCaps", "CoordinatePaper");
        addPropertyToGroup("LineJoint", "CoordinatePaper");
        addPropertyToGroup("Outline", "CoordinatePaper");
        addPropertyToGroup("VariabledDash", "CoordinatePaper");
        addPropertyToGroup("BorderTransparency", "CoordinatePaper");
        addPropertyToGroup("FillPattern", "CoordinatePaper");
        addPropertyToGroup("BackgroundTransparency", "CoordinatePaper");
        addPropertyToGroup("Top", "CoordinatePaper");
        addPropertyToGroup("Left", "CoordinatePaper");
        addPropertyToGroup("Right", "CoordinatePaper");
        addPropertyToGroup("Bottom", "CoordinatePaper");
        addPropertyToGroup("BackgroundColor", "CoordinatePaper");
        addPropertyToGroup("TextureStyle", "CoordinatePaper");
        addPropertyToGroup("TextureForeColor", "CoordinatePaper");
        addPropertyToGroup("TextureBackColor", "CoordinatePaper");
        addPropertyToGroup("GradientStyle", "CoordinatePaper");
        addPropertyToGroup("GradientStartColor", "CoordinatePaper");
        addPropertyToGroup("GradientEndColor", "CoordinatePaper");
        addPropertyToGroup("GradientStartX", "CoordinatePaper");
        addPropertyToGroup("GradientStartY", "CoordinatePaper");
        addPropertyToGroup("GradientEndX", "CoordinatePaper");
        addPropertyToGroup("GradientEndY", "CoordinatePaper");
        addPropertyToGroup("Image", "CoordinatePaper");
        addPropertyToGroup("ImageLayout", "CoordinatePaper");
        addPropertyToGroup("ImageX", "CoordinatePaper");
        addPropertyToGroup("ImageY", "CoordinatePaper");
        addPropertyToGroup("ImageWidth", "CoordinatePaper");
        addPropertyToGroup("ImageHeight", "CoordinatePaper");
        addPropertyToGroup("LabelValue", "CoordinatePaper");
        addPropertyToGroup("LabelPrecision", "CoordinatePaper");
        addPropertyToGroup("LabelScale", "CoordinatePaper");
        addPropertyToGroup("LabelPosition", "CoordinatePaper");
        addPropertyToGroup("LineThickness", "CoordinatePaper");

        // The contour pen properties get their own group, matching the fields that getContourPen
        // reads.
        addPropertyGroup("ContourPen");
        addPropertyToGroup("ContourPenStyle", "ContourPen");
        addPropertyToGroup("ContourPenColor", "ContourPen");
        addPropertyToGroup("ContourPenThickness", "ContourPen");
        addPropertyToGroup("ContourPenEndCaps", "ContourPen");
        addPropertyToGroup("ContourPenLineJoint", "ContourPen");
        addPropertyToGroup("ContourPenOutline", "ContourPen");
        addPropertyToGroup("ContourPenVariabledDash", "ContourPen");
        addPropertyToGroup("ContourPenTransparency", "ContourPen");


        // Hint text style group: the font, glyph pen and fill properties read by getHintTextStyle.
        addPropertyGroup("HintTextStyle");

        addPropertyToGroup("HintFontFace", "HintTextStyle");
        addPropertyToGroup("HintFontStyle", "HintTextStyle");
        addPropertyToGroup("HintFontUnderline", "HintTextStyle");
        addPropertyToGroup("HintFontStrikeThrough", "HintTextStyle");
        addPropertyToGroup("HintFontSize", "HintTextStyle");
        addPropertyToGroup("HintFontShearing", "HintTextStyle");
        addPropertyToGroup("HintFontRotation", "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect1", "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect2", "HintTextStyle");
        addPropertyToGroup("HintFontPenStyle", "HintTextStyle");
        addPropertyToGroup("HintFontPenColor", "HintTextStyle");
        addPropertyToGroup("HintFontPenEndCaps", "HintTextStyle");
        addPropertyToGroup("HintFontPenLineJoint", "HintTextStyle");
        addPropertyToGroup("HintFontPenOutline", "HintTextStyle");
        addPropertyToGroup("HintFontPenVariabledDash", "HintTextStyle");
        addPropertyToGroup("HintFontPenTransparency", "HintTextStyle");
        addPropertyToGroup("HintFontFillPattern", "HintTextStyle");
        addPropertyToGroup("HintFontBackgroundTransparency", "HintTextStyle");
        addPropertyToGroup("HintFontColor", "HintTextStyle");
        addPropertyToGroup("HintFontTextureStyle", "HintTextStyle");
        addPropertyToGroup("HintFontTextureForeColor", "HintTextStyle");
        addPropertyToGroup("HintFontTextureBackColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStyle", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartX", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartY", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndX", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndY", "HintTextStyle");

        // Gridline group: three blocks of show flag, pen settings and transparency, for X, Y and
        // Z.
        addPropertyGroup("Gridline");
        addPropertyToGroup("ShowXGrid", "Gridline");
        addPropertyToGroup("GridXPenStyle", "Gridline");
        addPropertyToGroup("GridXPenColor", "Gridline");
        addPropertyToGroup("GridXPenThickness", "Gridline");
        addPropertyToGroup("GridXEndCaps", "Gridline");
        addPropertyToGroup("GridXLineJoint", "Gridline");
        addPropertyToGroup("GridXOutline", "Gridline");
        addPropertyToGroup("GridXVariabledDash", "Gridline");
        addPropertyToGroup("GridXTransparency", "Gridline");

        addPropertyToGroup("ShowYGrid", "Gridline");
        addPropertyToGroup("GridYPenStyle", "Gridline");
        addPropertyToGroup("GridYPenColor", "Gridline");
        addPropertyToGroup("GridYPenThickness", "Gridline");
        addPropertyToGroup("GridYEndCaps", "Gridline");
        addPropertyToGroup("GridYLineJoint", "Gridline");
        addPropertyToGroup("GridYOutline", "Gridline");
        addPropertyToGroup("GridYVariabledDash", "Gridline");
        addPropertyToGroup("GridYTransparency", "Gridline");

        addPropertyToGroup("ShowZGrid", "Gridline");
        addPropertyToGroup("GridZPenStyle", "Gridline");
        addPropertyToGroup("GridZPenColor", "Gridline");
        addPropertyToGroup("GridZPenThickness", "Gridline");
        addPropertyToGroup("GridZEndCaps", "Gridline");
        addPropertyToGroup("GridZLineJoint", "Gridline");
        addPropertyToGroup("GridZOutline", "Gridline");
        addPropertyToGroup("GridZVariabledDash", "Gridline");
        addPropertyToGroup("GridZTransparency", "Gridline");


        // Wall group: the XY wall, YZ wall, floor and wall-bound fills, each with entries for fill
        // code, transparency, color, texture and gradient, followed by the threshold settings and
        // FillTransparent.
        addPropertyGroup("Wall");

        addPropertyToGroup("XYWallFillPattern", "Wall");
        addPropertyToGroup("XYWallBackgroundTransparency", "Wall");
        addPropertyToGroup("XYWallBackgroundColor", "Wall");
        addPropertyToGroup("XYWallTextureStyle", "Wall");
        addPropertyToGroup("XYWallTextureForeColor", "Wall");
        addPropertyToGroup("XYWallTextureBackColor", "Wall");
        addPropertyToGroup("XYWallGradientStyle", "Wall");
        addPropertyToGroup("XYWallGradientStartColor", "Wall");
        addPropertyToGroup("XYWallGradientEndColor", "Wall");
        addPropertyToGroup("XYWallGradientStartX", "Wall");
        addPropertyToGroup("XYWallGradientStartY", "Wall");
        addPropertyToGroup("XYWallGradientEndX", "Wall");
        addPropertyToGroup("XYWallGradientEndY", "Wall");

        addPropertyToGroup("YZWallFillPattern", "Wall");
        addPropertyToGroup("YZWallBackgroundTransparency", "Wall");
        addPropertyToGroup("YZWallBackgroundColor", "Wall");
        addPropertyToGroup("YZWallTextureStyle", "Wall");
        addPropertyToGroup("YZWallTextureForeColor", "Wall");
        addPropertyToGroup("YZWallTextureBackColor", "Wall");
        addPropertyToGroup("YZWallGradientStyle", "Wall");
        addPropertyToGroup("YZWallGradientStartColor", "Wall");
        addPropertyToGroup("YZWallGradientEndColor", "Wall");
        addPropertyToGroup("YZWallGradientStartX", "Wall");
        addPropertyToGroup("YZWallGradientStartY", "Wall");
        addPropertyToGroup("YZWallGradientEndX", "Wall");
        addPropertyToGroup("YZWallGradientEndY", "Wall");

        addPropertyToGroup("FloorFillPattern", "Wall");
        addPropertyToGroup("FloorBackgroundTransparency", "Wall");
        addPropertyToGroup("FloorBackgroundColor", "Wall");
        addPropertyToGroup("FloorTextureStyle", "Wall");
        addPropertyToGroup("FloorTextureForeColor", "Wall");
        addPropertyToGroup("FloorTextureBackColor", "Wall");
        addPropertyToGroup("FloorGradientStyle", "Wall");
        addPropertyToGroup("FloorGradientStartColor", "Wall");
        addPropertyToGroup("FloorGradientEndColor", "Wall");
        addPropertyToGroup("FloorGradientStartX", "Wall");
        addPropertyToGroup("FloorGradientStartY", "Wall");
        addPropertyToGroup("FloorGradientEndX", "Wall");
        addPropertyToGroup("FloorGradientEndY", "Wall");

        addPropertyToGroup("WallBoundFillPattern", "Wall");
        addPropertyToGroup("WallBoundFillTransparency", "Wall");
        addPropertyToGroup("WallBoundFillColor", "Wall");
        addPropertyToGroup("WallBoundFillTextureStyle", "Wall");
        addPropertyToGroup("WallBoundFillTextureForeColor", "Wall");
        addPropertyToGroup("WallBoundFillTextureBackColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientStyle", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartX", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartY", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndX", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndY", "Wall");

        addPropertyToGroup("ShowThresholdLine", "Wall");
        addPropertyToGroup("ShowThresholdLine2", "Wall");
        addPropertyToGroup("ThresholdValue", "Wall");
        addPropertyToGroup("ThresholdLineColor", "Wall");
        addPropertyToGroup("ThresholdValue2", "Wall");
        addPropertyToGroup("ThresholdLineColor2", "Wall");

        addPropertyToGroup("FillTransparent", "Wall");

        // AxisX group: display settings, axis pen, tick pen, label font, glyph pen and label fill,
        // then label width, the best-effort flag and word wrap.
        addPropertyGroup("AxisX");
        addPropertyToGroup("ShowAxisX", "AxisX");
        addPropertyToGroup("TickMarkTypeX", "AxisX");
        addPropertyToGroup("ShowTickMarkLabelsX", "AxisX");
        addPropertyToGroup("NumOfLabelsX", "AxisX");
        addPropertyToGroup("LabelEveryNTickMarksX", "AxisX");
        addPropertyToGroup("LabelAxisGapX", "AxisX");
        addPropertyToGroup("TickMarkLengthX", "AxisX");

        addPropertyToGroup("AxisXPenStyle", "AxisX");
        addPropertyToGroup("AxisXPenColor", "AxisX");
        addPropertyToGroup("AxisXPenThickness", "AxisX");
        addPropertyToGroup("AxisXPenEndCaps", "AxisX");
        addPropertyToGroup("AxisXPenLineJoint", "AxisX");
        addPropertyToGroup("AxisXPenOutline", "AxisX");
        addPropertyToGroup("AxisXPenVariabledDash", "AxisX");
        addPropertyToGroup("AxisXTransparency", "AxisX");

        addPropertyToGroup("TickMarkXPenStyle", "AxisX");
        addPropertyToGroup("TickMarkXPenColor", "AxisX");
        addPropertyToGroup("TickMarkXPenThickness", "AxisX");
        addPropertyToGroup("TickMarkXPenEndCaps", "AxisX");
        addPropertyToGroup("TickMarkXPenLineJoint", "AxisX");
        addPropertyToGroup("TickMarkXPenOutline", "AxisX");
        addPropertyToGroup("TickMarkXPenVariabledDash", "AxisX");
        addPropertyToGroup("TickMarkXTransparency", "AxisX");

        addPropertyToGroup("AxisXFontFace", "AxisX");
        addPropertyToGroup("AxisXFontStyle", "AxisX");
        addPropertyToGroup("AxisXFontUnderline", "AxisX");
        addPropertyToGroup("AxisXFontStrikeThrough", "AxisX");
        addPropertyToGroup("AxisXFontSize", "AxisX");
        addPropertyToGroup("AxisXFontShearing", "AxisX");
        addPropertyToGroup("AxisXFontRotation", "AxisX");
        addPropertyToGroup("AxisXFontSpecialEffect1", "AxisX");
        addPropertyToGroup("AxisXFontSpecialEffect2", "AxisX");
        addPropertyToGroup("AxisXFontPenStyle", "AxisX");
        addPropertyToGroup("AxisXFontPenColor", "AxisX");
        addPropertyToGroup("AxisXFontPenEndCaps", "AxisX");
        addPropertyToGroup("AxisXFontPenLineJoint", "AxisX");
        addPropertyToGroup("AxisXFontPenOutline", "AxisX");
        addPropertyToGroup("AxisXFontPenVariabledDash", "AxisX");
        addPropertyToGroup("AxisXFontPenTransparency", "AxisX");
        addPropertyToGroup("AxisXFillPattern", "AxisX");
        addPropertyToGroup("AxisXBackgroundTransparency", "AxisX");
        addPropertyToGroup("AxisXColor", "AxisX");
        addPropertyToGroup("AxisXTextureStyle", "AxisX");
        addPropertyToGroup("AxisXTextureForeColor", "AxisX");
        addPropertyToGroup("AxisXTextureBackColor", "AxisX");
        addPropertyToGroup("AxisXGradientStyle", "AxisX");
        addPropertyToGroup("AxisXGradientStartColor", "AxisX");
        addPropertyToGroup("AxisXGradientEndColor", "AxisX");
        addPropertyToGroup("AxisXGradientStartX", "AxisX");
        addPropertyToGroup("AxisXGradientStartY", "AxisX");
        addPropertyToGroup("AxisXGradientEndX", "AxisX");
        addPropertyToGroup("AxisXGradientEndY", "AxisX");

        addPropertyToGroup("AxisXLabelWidth", "AxisX");
        addPropertyToGroup("DrawAxisXBestEffort", "AxisX");
        addPropertyToGroup("AxisXWordWrap", "AxisX");

        // The AxisY group replaces the label-count entries used by X and Z with MaxValue,
        // MinValue, NumberOfTickMarks and AxisIncrement, and it has no word-wrap entry.
        addPropertyGroup("AxisY");
        addPropertyToGroup("ShowAxisY", "AxisY");
        addPropertyToGroup("TickMarkTypeY", "AxisY");
        addPropertyToGroup("ShowTickMarkLabelsY", "AxisY");
        addPropertyToGroup("MaxValue", "AxisY");
        addPropertyToGroup("MinValue", "AxisY");
        addPropertyToGroup("LabelAxisGapY", "AxisY");
        addPropertyToGroup("TickMarkLengthY", "AxisY");
        addPropertyToGroup("NumberOfTickMarks", "AxisY");
        addPropertyToGroup("AxisIncrement", "AxisY");

        addPropertyToGroup("AxisYPenStyle", "AxisY");
        addPropertyToGroup("AxisYPenColor", "AxisY");
        addPropertyToGroup("AxisYPenThickness", "AxisY");
        addPropertyToGroup("AxisYPenEndCaps", "AxisY");
        addPropertyToGroup("AxisYPenLineJoint", "AxisY");
        addPropertyToGroup("AxisYPenOutline", "AxisY");
        addPropertyToGroup("AxisYPenVariabledDash", "AxisY");
        addPropertyToGroup("AxisYTransparency", "AxisY");

        addPropertyToGroup("TickMarkYPenStyle", "AxisY");
        addPropertyToGroup("TickMarkYPenColor", "AxisY");
        addPropertyToGroup("TickMarkYPenThickness", "AxisY");
        addPropertyToGroup("TickMarkYPenEndCaps", "AxisY");
        addPropertyToGroup("TickMarkYPenLineJoint", "AxisY");
        addPropertyToGroup("TickMarkYPenOutline", "AxisY");
        addPropertyToGroup("TickMarkYPenVariabledDash", "AxisY");
        addPropertyToGroup("TickMarkYTransparency", "AxisY");
        
        addPropertyToGroup("AxisYFontFace", "AxisY");
        addPropertyToGroup("AxisYFontStyle", "AxisY");
        addPropertyToGroup("AxisYFontUnderline", "AxisY");
        addPropertyToGroup("AxisYFontStrikeThrough", "AxisY");
        addPropertyToGroup("AxisYFontSize", "AxisY");
        addPropertyToGroup("AxisYFontShearing", "AxisY");
        addPropertyToGroup("AxisYFontRotation", "AxisY");
        addPropertyToGroup("AxisYFontSpecialEffect1", "AxisY");
        addPropertyToGroup("AxisYFontSpecialEffect2", "AxisY");
        addPropertyToGroup("AxisYFontPenStyle", "AxisY");
        addPropertyToGroup("AxisYFontPenColor", "AxisY");
        addPropertyToGroup("AxisYFontPenEndCaps", "AxisY");
        addPropertyToGroup("AxisYFontPenLineJoint", "AxisY");
        addPropertyToGroup("AxisYFontPenOutline", "AxisY");
        addPropertyToGroup("AxisYFontPenVariabledDash", "AxisY");
        addPropertyToGroup("AxisYFontPenTransparency", "AxisY");
        addPropertyToGroup("AxisYFillPattern", "AxisY");
        addPropertyToGroup("AxisYBackgroundTransparency", "AxisY");
        addPropertyToGroup("AxisYColor", "AxisY");
        addPropertyToGroup("AxisYTextureStyle", "AxisY");
        addPropertyToGroup("AxisYTextureForeColor", "AxisY");
        addPropertyToGroup("AxisYTextureBackColor", "AxisY");
        addPropertyToGroup("AxisYGradientStyle", "AxisY");
        addPropertyToGroup("AxisYGradientStartColor", "AxisY");
        addPropertyToGroup("AxisYGradientEndColor", "AxisY");
        addPropertyToGroup("AxisYGradientStartX", "AxisY");
        addPropertyToGroup("AxisYGradientStartY", "AxisY");
        addPropertyToGroup("AxisYGradientEndX", "AxisY");
        addPropertyToGroup("AxisYGradientEndY", "AxisY");

        addPropertyToGroup("AxisYLabelWidth", "AxisY");
        addPropertyToGroup("DrawAxisYBestEffort", "AxisY");

        // AxisZ group, laid out like AxisX.
        addPropertyGroup("AxisZ");
        addPropertyToGroup("ShowAxisZ", "AxisZ");
        addPropertyToGroup("TickMarkTypeZ", "AxisZ");
        addPropertyToGroup("ShowTickMarkLabelsZ", "AxisZ");
        addPropertyToGroup("NumOfLabelsZ", "AxisZ");
        addPropertyToGroup("LabelEveryNTickMarksZ", "AxisZ");
        addPropertyToGroup("LabelAxisGapZ", "AxisZ");
        addPropertyToGroup("TickMarkLengthZ", "AxisZ");

        addPropertyToGroup("AxisZPenStyle", "AxisZ");
        addPropertyToGroup("AxisZPenColor", "AxisZ");
        addPropertyToGroup("AxisZPenThickness", "AxisZ");
        addPropertyToGroup("AxisZPenEndCaps", "AxisZ");
        addPropertyToGroup("AxisZPenLineJoint", "AxisZ");
        addPropertyToGroup("AxisZPenOutline", "AxisZ");
        addPropertyToGroup("AxisZPenVariabledDash", "AxisZ");
        addPropertyToGroup("AxisZTransparency", "AxisZ");

        addPropertyToGroup("TickMarkZPenStyle", "AxisZ");
        addPropertyToGroup("TickMarkZPenColor", "AxisZ");
        addPropertyToGroup("TickMarkZPenThickness", "AxisZ");
        addPropertyToGroup("TickMarkZPenEndCaps", "AxisZ");
        addPropertyToGroup("TickMarkZPenLineJoint", "AxisZ");
        addPropertyToGroup("TickMarkZPenOutline", "AxisZ");
        addPropertyToGroup("TickMarkZPenVariabledDash", "AxisZ");
        addPropertyToGroup("TickMarkZTransparency", "AxisZ");

        addPropertyToGroup("AxisZFontFace", "AxisZ");
        addPropertyToGroup("AxisZFontStyle", "AxisZ");
        addPropertyToGroup("AxisZFontUnderline", "AxisZ");
        addPropertyToGroup("AxisZFontStrikeThrough", "AxisZ");
        addPropertyToGroup("AxisZFontSize", "AxisZ");
        addPropertyToGroup("AxisZFontShearing", "AxisZ");
        addPropertyToGroup("AxisZFontRotation", "AxisZ");
        addPropertyToGroup("AxisZFontSpecialEffect1", "AxisZ");
        addPropertyToGroup("AxisZFontSpecialEffect2", "AxisZ");
        addPropertyToGroup("AxisZFontPenStyle", "AxisZ");
        addPropertyToGroup("AxisZFontPenColor", "AxisZ");
        addPropertyToGroup("AxisZFontPenEndCaps", "AxisZ");
        addPropertyToGroup("AxisZFontPenLineJoint", "AxisZ");
        addPropertyToGroup("AxisZFontPenOutline", "AxisZ");
        addPropertyToGroup("AxisZFontPenVariabledDash", "AxisZ");
        addPropertyToGroup("AxisZFontPenTransparency", "AxisZ");
        addPropertyToGroup("AxisZFillPattern", "AxisZ");

        addPropertyToGroup("AxisZBackgroundTransparency", "AxisZ");
        addPropertyToGroup("AxisZColor", "AxisZ");
        addPropertyToGroup("AxisZTextureStyle", "AxisZ");
        addPropertyToGroup("AxisZTextureForeColor", "AxisZ");
        addPropertyToGroup("AxisZTextureBackColor", "AxisZ");
        addPropertyToGroup("AxisZGradientStyle", "AxisZ");
        addPropertyToGroup("AxisZGradientStartColor", "AxisZ");
        addPropertyToGroup("AxisZGradientEndColor", "AxisZ");
        addPropertyToGroup("AxisZGradientStartX", "AxisZ");
        addPropertyToGroup("AxisZGradientStartY", "AxisZ");
        addPropertyToGroup("AxisZGradientEndX", "AxisZ");
        addPropertyToGroup("AxisZGradientEndY", "AxisZ");

        addPropertyToGroup("AxisZLabelWidth", "AxisZ");
        addPropertyToGroup("DrawAxisZBestEffort", "AxisZ");
        addPropertyToGroup("AxisZWordWrap", "AxisZ");


        mode.add("Rotation", new Integer(0));
        mode.add("Resizing", new Integer(1));
        mode.set("Rotation");
        // Ten dash codes, repeated for each pen enumeration below; Invisible is code 9.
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

        // End caps default to Square and line joints to Miter here and for each grid, axis, tick
        // and font pen. Only the contour pen differs, with Round joints.
        endCaps.add("Butt", new Integer(0));
        endCaps.add("Round", new Integer(1));
        endCaps.add("Square", new Integer(2));
        endCaps.set("Square");
        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");

        
        // Paper fill codes 0 to 4. The initial None makes getPaperPattern return null until the
        // code is changed.
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        fillPattern.set("None");

        // Layout codes handed to ChartCustomizedPattern as its style argument.
        layout.add("Tile", new Integer(0));
        layout.add("Center", new Integer(1));
        layout.add("Scaled", new Integer(2));
        layout.set("Tile");

        // Twelve texture codes, from 0 Small Dot to 11 None, repeated for each textured fill.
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

        // Four gradient codes, from 0 Linear to 3 Round Radial, repeated for each gradient fill.
        gradientStyle.add("Linear", new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial", new Integer(3));
        gradientStyle.set("Linear");

        xPenStyle.add("Solid Line", new Integer(0));
        xPenStyle.add("Dotted", new Integer(1));
        xPenStyle.add("Dashed", new Integer(2));
        xPenStyle.add("Long Dashed", new Integer(3));
        xPenStyle.add("Dash-Dotted", new Integer(4));
        xPenStyle.add("2Dots,3Dashes", new Integer(5));
        xPenStyle.add("Fine Dotted", new Integer(6));
        xPenStyle.add("Line Dots", new Integer(7));
        xPenStyle.add("2Dots,2Dashes", new Integer(8));
        xPenStyle.add("Invisible", new Integer(9));
        xPenStyle.set("Solid Line");
        yPenStyle.add("Solid Line", new Integer(0));
        yPenStyle.add("Dotted", new Integer(1));
        yPenStyle.add("Dashed", new Integer(2));
        yPenStyle.add("Long Dashed", new Integer(3));
        yPenStyle.add("Dash-Dotted", new Integer(4));
        yPenStyle.add("2Dots,3Dashes", new Integer(5));
        yPenStyle.add("Fine Dotted", new Integer(6));
        yPenStyle.add("Line Dots", new Integer(7));
        yPenStyle.add("2Dots,2Dashes", new Integer(8));
        yPenStyle.add("Invisible", new Integer(9));
        yPenStyle.set("Solid Line");
        zPenStyle.add("Solid Line", new Integer(0));
        zPenStyle.add("Dotted", new Integer(1));
        zPenStyle.add("Dashed", new Integer(2));
        zPenStyle.add("Long Dashed", new Integer(3));
        zPenStyle.add("Dash-Dotted", new Integer(4));
        zPenStyle.add("2Dots,3Dashes", new Integer(5));
        zPenStyle.add("Fine Dotted", new Integer(6));
        zPenStyle.add("Line Dots", new Integer(7));
        zPenStyle.add("2Dots,2Dashes", new Integer(8));
        zPenStyle.add("Invisible", new Integer(9));
        zPenStyle.set("Solid Line");

        xEndCaps.add("Butt", new Integer(0));
        xEndCaps.add("Round", new Integer(1));
        xEndCaps.add("Square", new Integer(2));
        xEndCaps.set("Square");
        xLineJoint.add("Miter", new Integer(0));
        xLineJoint.add("Round", new Integer(1));
        xLineJoint.add("Bevel", new Integer(2));
        xLineJoint.set("Miter");
        yEndCaps.add("Butt", new Integer(0));
        yEndCaps.add("Round", new Integer(1));
        yEndCaps.add("Square", new Integer(2));
        yEndCaps.set("Square");
        yLineJoint.add("Miter", new Integer(0));
        yLineJoint.add("Round", new Integer(1));
        yLineJoint.add("Bevel", new Integer(2));
        yLineJoint.set("Miter");
        zEndCaps.add("Butt", new Integer(0));
        zEndCaps.add("Round", new Integer(1));
        zEndCaps.add("Square", new Integer(2));
        zEndCaps.set("Square");
        zLineJoint.add("Miter", new Integer(0));
        zLineJoint.add("Round", new Integer(1));
        zLineJoint.add("Bevel", new Integer(2));
        zLineJoint.set("Miter");
        

        // The walls and floor start as solid color fills, unlike the wall-bound fill and the
        // paper, which start as None.
        xyFillPattern.add("None", new Integer(0));
        xyFillPattern.add("Color", new Integer(1));
        xyFillPattern.add("Texture", new Integer(2));
        xyFillPattern.add("Gradient", new Integer(3));
        xyFillPattern.set("Color");

        xyTextureStyle.add("Small Dot", new Integer(0));
        xyTextureStyle.add("Big Dot", new Integer(1));
        xyTextureStyle.add("Horizontal Line", new Integer(2));
        xyTextureStyle.add("Vertical Line", new Integer(3));
        xyTextureStyle.add("Grid", new Integer(4));
        xyTextureStyle.add("Diagonal Up", new Integer(5));
        xyTextureStyle.add("Diagonal Down", new Integer(6));
        xyTextureStyle.add("Diamond Grid", new Integer(7));
        xyTextureStyle.add("Triangle", new Integer(8));
        xyTextureStyle.add("Raised Rectangle", new Integer(9));
        xyTextureStyle.add("Blurred Diamond", new Integer(10));
        xyTextureStyle.add("None", new Integer(11));
        xyTextureStyle.set("Small Dot");

        xyGradientStyle.add("Linear", new Integer(0));
        xyGradientStyle.add("Cyclic Linear", new Integer(1));
        xyGradientStyle.add("Square Radial", new Integer(2));
        xyGradientStyle.add("Round Radial", new Integer(3));
        xyGradientStyle.set("Linear");

        yzFillPattern.add("None", new Integer(0));
        yzFillPattern.add("Color", new Integer(1));
        yzFillPattern.add("Texture", new Integer(2));
        yzFillPattern.add("Gradient", new Integer(3));
        yzFillPattern.set("Color");

        yzTextureStyle.add("Small Dot", new Integer(0));
        yzTextureStyle.add("Big Dot", new Integer(1));
        yzTextureStyle.add("Horizontal Line", new Integer(2));
        yzTextureStyle.add("Vertical Line", new Integer(3));
        yzTextureStyle.add("Grid", new Integer(4));
        yzTextureStyle.add("Diagonal Up", new Integer(5));
        yzTextureStyle.add("Diagonal Down", new Integer(6));
        yzTextureStyle.add("Diamond Grid", new Integer(7));
        yzTextureStyle.add("Triangle", new Integer(8));
        yzTextureStyle.add("Raised Rectangle", new Integer(9));
        yzTextureStyle.add("Blurred Diamond", new Integer(10));
        yzTextureStyle.add("None", new Integer(11));
        yzTextureStyle.set("Small Dot");

        yzGradientStyle.add("Linear", new Integer(0));
        yzGradientStyle.add("Cyclic Linear", new Integer(1));
        yzGradientStyle.add("Square Radial", new Integer(2));
        yzGradientStyle.add("Round Radial", new Integer(3));
        yzGradientStyle.set("Linear");

        floorFillPattern.add("None", new Integer(0));
        floorFillPattern.add("Color", new Integer(1));
        floorFillPattern.add("Texture", new Integer(2));
        floorFillPattern.add("Gradient", new Integer(3));
        floorFillPattern.set("Color");

        floorTextureStyle.add("Small Dot", new Integer(0));
        floorTextureStyle.add("Big Dot", new Integer(1));
        floorTextureStyle.add("Horizontal Line", new Integer(2));
        floorTextureStyle.add("Vertical Line", new Integer(3));
        floorTextureStyle.add("Grid", new Integer(4));
        floorTextureStyle.add("Diagonal Up", new Integer(5));
        floorTextureStyle.add("Diagonal Down", new Integer(6));
        floorTextureStyle.add("Diamond Grid", new Integer(7));
        floorTextureStyle.add("Triangle", new Integer(8));
        floorTextureStyle.add("Raised Rectangle", new Integer(9));
        floorTextureStyle.add("Blurred Diamond", new Integer(10));
        floorTextureStyle.add("None", new Integer(11));
        floorTextureStyle.set("Small Dot");

        floorGradientStyle.add("Linear", new Integer(0));
        floorGradientStyle.add("Cyclic Linear", new Integer(1));
        floorGradientStyle.add("Square Radial", new Integer(2));
        floorGradientStyle.add("Round Radial", new Integer(3));
        floorGradientStyle.set("Linear");

        // The wall-bound fill starts as None, so getWallBoundFillPattern returns null by default.
        wallBoundFillPattern.add("None", new Integer(0));
        wallBoundFillPattern.add("Color", new Integer(1));
        wallBoundFillPattern.add("Texture", new Integer(2));
        wallBoundFillPattern.add("Gradient", new Integer(3));
        wallBoundFillPattern.set("None");

        wallBoundFillTextureStyle.add("Small Dot", new Integer(0));
        wallBoundFillTextureStyle.add("Big Dot", new Integer(1));
        wallBoundFillTextureStyle.add("Horizontal Line", new Integer(2));
        wallBoundFillTextureStyle.add("Vertical Line", new Integer(3));
        wallBoundFillTextureStyle.add("Grid", new Integer(4));
        wallBoundFillTextureStyle.add("Diagonal Up", new Integer(5));
        wallBoundFillTextureStyle.add("Diagonal Down", new Integer(6));
        wallBoundFillTextureStyle.add("Diamond Grid", new Integer(7));
        wallBoundFillTextureStyle.add("Triangle", new Integer(8));
        wallBoundFillTextureStyle.add("Raised Rectangle", new Integer(9));
        wallBoundFillTextureStyle.add("Blurred Diamond", new Integer(10));
        wallBoundFillTextureStyle.add("None", new Integer(11));
        wallBoundFillTextureStyle.set("Small Dot");

        wallBoundFillGradientStyle.add("Linear", new Integer(0));
        wallBoundFillGradientStyle.add("Cyclic Linear", new Integer(1));
        wallBoundFillGradientStyle.add("Square Radial", new Integer(2));
        wallBoundFillGradientStyle.add("Round Radial", new Integer(3));
        wallBoundFillGradientStyle.set("Linear");

        // The tick mark types of all three axes start as Outside.
        tickTypeX.add("None", new Integer(0));
        tickTypeX.add("Outside", new Integer(1));
        tickTypeX.add("Inside", new Integer(2));
        tickTypeX.add("Cross", new Integer(3));
        tickTypeX.set("Outside");
        tickTypeY.add("None", new Integer(0));
        tickTypeY.add("Outside", new Integer(1));
        tickTypeY.add("Inside", new Integer(2));
        tickTypeY.add("Cross", new Integer(3));
        tickTypeY.set("Outside");
        tickTypeZ.add("None", new Integer(0));
        tickTypeZ.add("Outside", new Integer(1));
        tickTypeZ.add("Inside", new Integer(2));
        tickTypeZ.add("Cross", new Integer(3));
        tickTypeZ.set("Outside");

        axisXPenStyle.add("Solid Line", new Integer(0));
        axisXPenStyle.add("Dotted", new Integer(1));
        axisXPenStyle.add("Dashed", new Integer(2));
        axisXPenStyle.add("Long Dashed", new Integer(3));
        axisXPenStyle.add("Dash-Dotted", new Integer(4));
        axisXPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisXPenStyle.add("Fine Dotted", new Integer(6));
        axisXPenStyle.add("Line Dots", new Integer(7));
        axisXPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisXPenStyle.add("Invisible", new Integer(9));
        axisXPenStyle.set("Solid Line");
        axisXEndCaps.add("Butt", new Integer(0));
        axisXEndCaps.add("Round", new Integer(1));
        axisXEndCaps.add("Square", new Integer(2));
        axisXEndCaps.set("Square");
        axisXLineJoint.add("Miter", new Integer(0));
        axisXLineJoint.add("Round", new Integer(1));
        axisXLineJoint.add("Bevel", new Integer(2));
        axisXLineJoint.set("Miter");
        axisYPenStyle.add("Solid Line", new Integer(0));
        axisYPenStyle.add("Dotted", new Integer(1));
        axisYPenStyle.add("Dashed", new Integer(2));
        axisYPenStyle.add("Long Dashed", new Integer(3));
        axisYPenStyle.add("Dash-Dotted", new Integer(4));
        axisYPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisYPenStyle.add("Fine Dotted", new Integer(6));
        axisYPenStyle.add("Line Dots", new Integer(7));
        axisYPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisYPenStyle.add("Invisible", new Integer(9));
        axisYPenStyle.set("Solid Line");
        axisYEndCaps.add("Butt", new Integer(0));
        axisYEndCaps.add("Round", new Integer(1));
        axisYEndCaps.add("Square", new Integer(2));
        axisYEndCaps.set("Square");
        axisYLineJoint.add("Miter", new Integer(0));
        axisYLineJoint.add("Round", new Integer(1));
        axisYLineJoint.add("Bevel", new Integer(2));
        axisYLineJoint.set("Miter");
        axisZPenStyle.add("Solid Line", new Integer(0));
        axisZPenStyle.add("Dotted", new Integer(1));
        axisZPenStyle.add("Dashed", new Integer(2));
        axisZPenStyle.add("Long Dashed", new Integer(3));
        axisZPenStyle.add("Dash-Dotted", new Integer(4));
        axisZPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisZPenStyle.add("Fine Dotted", new Integer(6));
        axisZPenStyle.add("Line Dots", new Integer(7));
        axisZPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisZPenStyle.add("Invisible", new Integer(9));
        axisZPenStyle.set("Solid Line");
        axisZEndCaps.add("Butt", new Integer(0));
        axisZEndCaps.add("Round", new Integer(1));
        axisZEndCaps.add("Square", new Integer(2));
        axisZEndCaps.set("Square");
        axisZLineJoint.add("Miter", new Integer(0));
        axisZLineJoint.add("Round", new Integer(1));
        axisZLineJoint.add("Bevel", new Integer(2));
        axisZLineJoint.set("Miter");

        tickXPenStyle.add("Solid Line", new Integer(0));
        tickXPenStyle.add("Dotted", new Integer(1));
        tickXPenStyle.add("Dashed", new Integer(2));
        tickXPenStyle.add("Long Dashed", new Integer(3));
        tickXPenStyle.add("Dash-Dotted", new Integer(4));
        tickXPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickXPenStyle.add("Fine Dotted", new Integer(6));
        tickXPenStyle.add("Line Dots", new Integer(7));
        tickXPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickXPenStyle.add("Invisible", new Integer(9));
        tickXPenStyle.set("Solid Line");
        tickXEndCaps.add("Butt", new Integer(0));
        tickXEndCaps.add("Round", new Integer(1));
        tickXEndCaps.add("Square", new Integer(2));
        tickXEndCaps.set("Square");
        tickXLineJoint.add("Miter", new Integer(0));
        tickXLineJoint.add("Round", new Integer(1));
        tickXLineJoint.add("Bevel", new Integer(2));
        tickXLineJoint.set("Miter");
        tickYPenStyle.add("Solid Line", new Integer(0));
        tickYPenStyle.add("Dotted", new Integer(1));
        tickYPenStyle.add("Dashed", new Integer(2));
        tickYPenStyle.add("Long Dashed", new Integer(3));
        tickYPenStyle.add("Dash-Dotted", new Integer(4));
        tickYPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickYPenStyle.add("Fine Dotted", new Integer(6));
        tickYPenStyle.add("Line Dots", new Integer(7));
        tickYPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickYPenStyle.add("Invisible", new Integer(9));
        tickYPenStyle.set("Solid Line");
        tickYEndCaps.add("Butt", new Integer(0));
        tickYEndCaps.add("Round", new Integer(1));
        tickYEndCaps.add("Square", new Integer(2));
        tickYEndCaps.set("Square");
        tickYLineJoint.add("Miter", new Integer(0));
        tickYLineJoint.add("Round", new Integer(1));
        tickYLineJoint.add("Bevel", new Integer(2));
        tickYLineJoint.set("Miter");
        tickZPenStyle.add("Solid Line", new Integer(0));
        tickZPenStyle.add("Dotted", new Integer(1));
        tickZPenStyle.add("Dashed", new Integer(2));
        tickZPenStyle.add("Long Dashed", new Integer(3));
        tickZPenStyle.add("Dash-Dotted", new Integer(4));
        tickZPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickZPenStyle.add("Fine Dotted", new Integer(6));
        tickZPenStyle.add("Line Dots", new Integer(7));
        tickZPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickZPenStyle.add("Invisible", new Integer(9));
        tickZPenStyle.set("Solid Line");
        tickZEndCaps.add("Butt", new Integer(0));
        tickZEndCaps.add("Round", new Integer(1));
        tickZEndCaps.add("Square", new Integer(2));
        tickZEndCaps.set("Square");
        tickZLineJoint.add("Miter", new Integer(0));
        tickZLineJoint.add("Round", new Integer(1));
        tickZLineJoint.add("Bevel", new Integer(2));
        tickZLineJoint.set("Miter");
        

        // Underline codes 0 to 8 for the three label fonts.
        axisXUnderline.add("None", new Integer(0));
        axisXUnderline.add("Single", new Integer(1));
        axisXUnderline.add("Single Lower", new Integer(2));
        axisXUnderline.add("Bold Line", new Integer(3));
        axisXUnderline.add("Bold Lower", new Integer(4));
        axisXUnderline.add("Double Lines", new Integer(5));
        axisXUnderline.add("Bold Double", new Integer(6));
        axisXUnderline.add("Patterned Line", new Integer(7));
        axisXUnderline.add("Bold Patterned", new Integer(8));
        axisXUnderline.set("None");
        axisYUnderline.add("None", new Integer(0));
        axisYUnderline.add("Single", new Integer(1));
        axisYUnderline.add("Single Lower", new Integer(2));
        axisYUnderline.add("Bold Line", new Integer(3));
        axisYUnderline.add("Bold Lower", new Integer(4));
        axisYUnderline.add("Double Lines", new Integer(5));
        axisYUnderline.add("Bold Double", new Integer(6));
        axisYUnderline.add("Patterned Line", new Integer(7));
        axisYUnderline.add("Bold Patterned", new Integer(8));
        axisYUnderline.set("None");
        axisZUnderline.add("None", new Integer(0));
        axisZUnderline.add("Single", new Integer(1));
        axisZUnderline.add("Single Lower", new Integer(2));
        axisZUnderline.add("Bold Line", new Integer(3));
        axisZUnderline.add("Bold Lower", new Integer(4));
        axisZUnderline.add("Double Lines", new Integer(5));
        axisZUnderline.add("Bold Double", new Integer(6));
        axisZUnderline.add("Patterned Line", new Integer(7));
        axisZUnderline.add("Bold Patterned", new Integer(8));
        axisZUnderline.set("None");
        // Strikethrough codes 0 to 3.
        axisXStrikeThrough.add("None", new Integer(0));
        axisXStrikeThrough.add("Thin Line", new Integer(1));
        axisXStrikeThrough.add("Bold Line", new Integer(2));
        axisXStrikeThrough.add("Double Lines", new Integer(3));
        axisXStrikeThrough.set("None");
        axisYStrikeThrough.add("None", new Integer(0));
        axisYStrikeThrough.add("Thin Line", new Integer(1));
        axisYStrikeThrough.add("Bold Line", new Integer(2));
        axisYStrikeThrough.add("Double Lines", new Integer(3));
        axisYStrikeThrough.set("None");
        axisZStrikeThrough.add("None", new Integer(0));
        axisZStrikeThrough.add("Thin Line", new Integer(1));
        axisZStrikeThrough.add("Bold Line", new Integer(2));
        axisZStrikeThrough.add("Double Lines", new Integer(3));
        axisZStrikeThrough.set("None");
        // These effect codes match the cases the label style builders handle: 1 to 5 for the first
        // effect, 1 and 2 for the second.
        axisXFontEffect1.add("None", new Integer(0));
        axisXFontEffect1.add("Embossed", new Integer(1));
        axisXFontEffect1.add("Engraved", new Integer(2));
        axisXFontEffect1.add("Shadowed", new Integer(3));
        axisXFontEffect1.add("Outlined", new Integer(4));
        axisXFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisXFontEffect1.set("None");
        axisXFontEffect2.add("None", new Integer(0));
        axisXFontEffect2.add("Superscript", new Integer(1));
        axisXFontEffect2.add("Subscript", new Integer(2));
        axisXFontEffect2.set("None");
        axisYFontEffect1.add("None", new Integer(0));
        axisYFontEffect1.add("Embossed", new Integer(1));
        axisYFontEffect1.add("Engraved", new Integer(2));
        axisYFontEffect1.add("Shadowed", new Integer(3));
        axisYFontEffect1.add("Outlined", new Integer(4));
        axisYFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisYFontEffect1.set("None");
        axisYFontEffect2.add("None", new Integer(0));
        axisYFontEffect2.add("Superscript", new Integer(1));
        axisYFontEffect2.add("Subscript", new Integer(2));
        axisYFontEffect2.set("None");
        axisZFontEffect1.add("None", new Integer(0));
        axisZFontEffect1.add("Embossed", new Integer(1));
        axisZFontEffect1.add("Engraved", new Integer(2));
        axisZFontEffect1.add("Shadowed", new Integer(3));
        axisZFontEffect1.add("Outlined", new Integer(4));
        axisZFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisZFontEffect1.set("None");
        axisZFontEffect2.add("None", new Integer(0));
        axisZFontEffect2.add("Superscript", new Integer(1));
        axisZFontEffect2.add("Subscript", new Integer(2));
        axisZFontEffect2.set("None");

        axisXFontPenStyle.add("Solid Line", new Integer(0));
        axisXFontPenStyle.add("Dotted", new Integer(1));
        axisXFontPenStyle.add("Dashed", new Integer(2));
        axisXFontPenStyle.add("Long Dashed", new Integer(3));
        axisXFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisXFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisXFontPenStyle.add("Fine Dotted", new Integer(6));
        axisXFontPenStyle.add("Line Dots", new Integer(7));
        axisXFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisXFontPenStyle.add("Invisible", new Integer(9));
        axisXFontPenStyle.set("Solid Line");
        axisXFontPenEndCaps.add("Butt", new Integer(0));
        axisXFontPenEndCaps.add("Round", new Integer(1));
        axisXFontPenEndCaps.add("Square", new Integer(2));
        axisXFontPenEndCaps.set("Square");
        axisXFontPenLineJoint.add("Miter", new Integer(0));
        axisXFontPenLineJoint.add("Round", new Integer(1));
        axisXFontPenLineJoint.add("Bevel", new Integer(2));
        axisXFontPenLineJoint.set("Miter");
        axisYFontPenStyle.add("Solid Line", new Integer(0));
        axisYFontPenStyle.add("Dotted", new Integer(1));
        axisYFontPenStyle.add("Dashed", new Integer(2));
        axisYFontPenStyle.add("Long Dashed", new Integer(3));
        axisYFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisYFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisYFontPenStyle.add("Fine Dotted", new Integer(6));
        axisYFontPenStyle.add("Line Dots", new Integer(7));
        axisYFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisYFontPenStyle.add("Invisible", new Integer(9));
        axisYFontPenStyle.set("Solid Line");
        axisYFontPenEndCaps.add("Butt", new Integer(0));
        axisYFontPenEndCaps.add("Round", new Integer(1));
        axisYFontPenEndCaps.add("Square", new Integer(2));
        axisYFontPenEndCaps.set("Square");
        axisYFontPenLineJoint.add("Miter", new Integer(0));
        axisYFontPenLineJoint.add("Round", new Integer(1));
        axisYFontPenLineJoint.add("Bevel", new Integer(2));
        axisYFontPenLineJoint.set("Miter");
        axisZFontPenStyle.add("Solid Line", new Integer(0));
        axisZFontPenStyle.add("Dotted", new Integer(1));
        axisZFontPenStyle.add("Dashed", new Integer(2));
        axisZFontPenStyle.add("Long Dashed", new Integer(3));
        axisZFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisZFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisZFontPenStyle.add("Fine Dotted", new Integer(6));
        axisZFontPenStyle.add("Line Dots", new Integer(7));
        axisZFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisZFontPenStyle.add("Invisible", new Integer(9));
        axisZFontPenStyle.set("Solid Line");
        axisZFontPenEndCaps.add("Butt", new Integer(0));
        axisZFontPenEndCaps.add("Round", new Integer(1));
        axisZFontPenEndCaps.add("Square", new Integer(2));
        axisZFontPenEndCaps.set("Square");
        axisZFontPenLineJoint.add("Miter", new Integer(0));
        axisZFontPenLineJoint.add("Round", new Integer(1));
        axisZFontPenLineJoint.add("Bevel", new Integer(2));
        axisZFontPenLineJoint.set("Miter");

        // The axis label fills default to Color, so with the black default axis colors the label
        // builders return solid black fills.
        axisXFillPattern.add("None", new Integer(0));
        axisXFillPattern.add("Color", new Integer(1));
        axisXFillPattern.add("Texture", new Integer(2));
        axisXFillPattern.add("Gradient", new Integer(3));
        axisXFillPattern.set("Color");

        axisXTextureStyle.add("Small Dot", new Integer(0));
        axisXTextureStyle.add("Big Dot", new Integer(1));
        axisXTextureStyle.add("Horizontal Line", new Integer(2));
        axisXTextureStyle.add("Vertical Line", new Integer(3));
        axisXTextureStyle.add("Grid", new Integer(4));
        axisXTextureStyle.add("Diagonal Up", new Integer(5));
        axisXTextureStyle.add("Diagonal Down", new Integer(6));
        axisXTextureStyle.add("Diamond Grid", new Integer(7));
        axisXTextureStyle.add("Triangle", new Integer(8));
        axisXTextureStyle.add("Raised Rectangle", new Integer(9));
        axisXTextureStyle.add("Blurred Diamond", new Integer(10));
        axisXTextureStyle.add("None", new Integer(11));
        axisXTextureStyle.set("Small Dot");

        axisXGradientStyle.add("Linear", new Integer(0));
        axisXGradientStyle.add("Cyclic Linear", new Integer(1));
        axisXGradientStyle.add("Square Radial", new Integer(2));
        axisXGradientStyle.add("Round Radial", new Integer(3));
        axisXGradientStyle.set("Linear");

        axisYFillPattern.add("None", new Integer(0));
        axisYFillPattern.add("Color", new Integer(1));
        axisYFillPattern.add("Texture", new Integer(2));
        axisYFillPattern.add("Gradient", new Integer(3));
        axisYFillPattern.set("Color");

        axisYTextureStyle.add("Small Dot", new Integer(0));
        axisYTextureStyle.add("Big Dot", new Integer(1));
        axisYTextureStyle.add("Horizontal Line", new Integer(2));
        axisYTextureStyle.add("Vertical Line", new Integer(3));
        axisYTextureStyle.add("Grid", new Integer(4));
        axisYTextureStyle.add("Diagonal Up", new Integer(5));
        axisYTextureStyle.add("Diagonal Down", new Integer(6));
        axisYTextureStyle.add("Diamond Grid", new Integer(7));
        axisYTextureStyle.add("Triangle", new Integer(8));
        axisYTextureStyle.add("Raised Rectangle", new Integer(9));
        axisYTextureStyle.add("Blurred Diamond", new Integer(10));
        axisYTextureStyle.add("None", new Integer(11));
        axisYTextureStyle.set("Small Dot");

        axisYGradientStyle.add("Linear", new Integer(0));
        axisYGradientStyle.add("Cyclic Linear", new Integer(1));
        axisYGradientStyle.add("Square Radial", new Integer(2));
        axisYGradientStyle.add("Round Radial", new Integer(3));
        axisYGradientStyle.set("Linear");

        axisZFillPattern.add("None", new Integer(0));
        axisZFillPattern.add("Color", new Integer(1));
        axisZFillPattern.add("Texture", new Integer(2));
        axisZFillPattern.add("Gradient", new Integer(3));
        axisZFillPattern.set("Color");

        axisZTextureStyle.add("Small Dot", new Integer(0));
        axisZTextureStyle.add("Big Dot", new Integer(1));
        axisZTextureStyle.add("Horizontal Line", new Integer(2));
        axisZTextureStyle.add("Vertical Line", new Integer(3));
        axisZTextureStyle.add("Grid", new Integer(4));
        axisZTextureStyle.add("Diagonal Up", new Integer(5));
        axisZTextureStyle.add("Diagonal Down", new Integer(6));
        axisZTextureStyle.add("Diamond Grid", new Integer(7));
        axisZTextureStyle.add("Triangle", new Integer(8));
        axisZTextureStyle.add("Raised Rectangle", new Integer(9));
        axisZTextureStyle.add("Blurred Diamond", new Integer(10));
        axisZTextureStyle.add("None", new Integer(11));
        axisZTextureStyle.set("Small Dot");

        axisZGradientStyle.add("Linear", new Integer(0));
        axisZGradientStyle.add("Cyclic Linear", new Integer(1));
        axisZGradientStyle.add("Square Radial", new Integer(2));
        axisZGradientStyle.add("Round Radial", new Integer(3));
        axisZGradientStyle.set("Linear");

        

        // Replaces the null declared defaults of the three wall colors with white.
        xyBgColor.set(Color.white);
        yzBgColor.set(Color.white);
        floorBgColor.set(Color.white);
        // The properties listed here are told not to accept change-by links from other objects.
        // The list covers the outline flags of the paper, grid, axis, tick and label glyph pens,
        // the variable-dash flags of the paper, grid and axis pens, the four margin numbers and,
        // just below, the three best-effort flags.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        xOutlined.setCanChangeByOthers(false);
        xVariabledDash.setCanChangeByOthers(false);
        yOutlined.setCanChangeByOthers(false);
        yVariabledDash.setCanChangeByOthers(false);
        zOutlined.setCanChangeByOthers(false);
        zVariabledDash.setCanChangeByOthers(false);
        axisXOutlined.setCanChangeByOthers(false);
        axisXVariabledDash.setCanChangeByOthers(false);
        axisYOutlined.setCanChangeByOthers(false);
        axisYVariabledDash.setCanChangeByOthers(false);
        axisZOutlined.setCanChangeByOthers(false);
        axisZVariabledDash.setCanChangeByOthers(false);
        tickXOutlined.setCanChangeByOthers(false);
        tickYOutlined.setCanChangeByOthers(false);
        tickZOutlined.setCanChangeByOthers(false);
        axisXFontPenOutlined.setCanChangeByOthers(false);
        axisYFontPenOutlined.setCanChangeByOthers(false);
        axisZFontPenOutlined.setCanChangeByOthers(false);
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        
        drawtickXbesteffort.setCanChangeByOthers(false);
        drawtickYbesteffort.setCanChangeByOthers(false);
        drawtickZbesteffort.setCanChangeByOthers(false);
        
        contourPenOutlined.setCanChangeByOthers(false);
        contourPenVariabledDash.setCanChangeByOthers(false);


        // Contour pen codes. Its line joint is the only pen joint that starts as Round.
        contourPenStyle.add("Solid Line", new Integer(0));
        contourPenStyle.add("Dotted", new Integer(1));
        contourPenStyle.add("Dashed", new Integer(2));
        contourPenStyle.add("Long Dashed", new Integer(3));
        contourPenStyle.add("Dash-Dotted", new Integer(4));
        contourPenStyle.add("2Dots,3Dashes", new Integer(5));
        contourPenStyle.add("Fine Dotted", new Integer(6));
        contourPenStyle.add("Line Dots", new Integer(7));
        contourPenStyle.add("2Dots,2Dashes", new Integer(8));
        contourPenStyle.add("Invisible", new Integer(9));
        contourPenStyle.set("Solid Line");
        contourPenEndCaps.add("Butt", new Integer(0));
        contourPenEndCaps.add("Round", new Integer(1));
        contourPenEndCaps.add("Square", new Integer(2));
        contourPenEndCaps.set("Square");
        contourPenLineJoint.add("Miter", new Integer(0));
        contourPenLineJoint.add("Round", new Integer(1));
        contourPenLineJoint.add("Bevel", new Integer(2));
        contourPenLineJoint.set("Round");

        // The hint pen flags refuse change-by links. The hint enumerations below use the same
        // codes as the axis label fonts, and the hint fill starts as Color.
        hintFontPenOutlined.setCanChangeByOthers(false);
        hintFontPenVariabledDash.setCanChangeByOthers(false);

        hintUnderline.add("None", new Integer(0));
        hintUnderline.add("Single", new Integer(1));
        hintUnderline.add("Single Lower", new Integer(2));
        hintUnderline.add("Bold Line", new Integer(3));
        hintUnderline.add("Bold Lower", new Integer(4));
        hintUnderline.add("Double Lines", new Integer(5));
        hintUnderline.add("Bold Double", new Integer(6));
        hintUnderline.add("Patterned Line", new Integer(7));
        hintUnderline.add("Bold Patterned", new Integer(8));
        hintUnderline.set("None");

        hintFontPenStyle.add("Solid Line", new Integer(0));
        hintFontPenStyle.add("Dotted", new Integer(1));
        hintFontPenStyle.add("Dashed", new Integer(2));
        hintFontPenStyle.add("Long Dashed", new Integer(3));
        hintFontPenStyle.add("Dash-Dotted", new Integer(4));
        hintFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        hintFontPenStyle.add("Fine Dotted", new Integer(6));
        hintFontPenStyle.add("Line Dots", new Integer(7));
        hintFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        hintFontPenStyle.add("Invisible", new Integer(9));
        hintFontPenStyle.set("Solid Line");
        hintFontPenEndCaps.add("Butt", new Integer(0));
        hintFontPenEndCaps.add("Round", new Integer(1));
        hintFontPenEndCaps.add("Square", new Integer(2));
        hintFontPenEndCaps.set("Square");
        hintFontPenLineJoint.add("Miter", new Integer(0));
        hintFontPenLineJoint.add("Round", new Integer(1));
        hintFontPenLineJoint.add("Bevel", new Integer(2));
        hintFontPenLineJoint.set("Miter");
        hintStrikeThrough.add("None", new Integer(0));
        hintStrikeThrough.add("Thin Line", new Integer(1));
        hintStrikeThrough.add("Bold Line", new Integer(2));
        hintStrikeThrough.add("Double Lines", new Integer(3));
        hintStrikeThrough.set("None");
        hintFontEffect1.add("None", new Integer(0));
        hintFontEffect1.add("Embossed", new Integer(1));
        hintFontEffect1.add("Engraved", new Integer(2));
        hintFontEffect1.add("Shadowed", new Integer(3));
        hintFontEffect1.add("Outlined", new Integer(4));
        hintFontEffect1.add("Shadowed & Outlined", new Integer(5));
        hintFontEffect1.set("None");
        hintFontEffect2.add("None", new Integer(0));
        hintFontEffect2.add("Superscript", new Integer(1));
        hintFontEffect2.add("Subscript", new Integer(2));
        hintFontEffect2.set("None");
        hintFillPattern.add("None", new Integer(0));
        hintFillPattern.add("Color", new Integer(1));
        hintFillPattern.add("Texture", new Integer(2));
        hintFillPattern.add("Gradient", new Integer(3));
        hintFillPattern.set("Color");
        hintTextureStyle.add("Small Dot", new Integer(0));
        hintTextureStyle.add("Big Dot", new Integer(1));
        hintTextureStyle.add("Horizontal Line", new Integer(2));
        hintTextureStyle.add("Vertical Line", new Integer(3));
        hintTextureStyle.add("Grid", new Integer(4));
        hintTextureStyle.add("Diagonal Up", new Integer(5));
        hintTextureStyle.add("Diagonal Down", new Integer(6));
        hintTextureStyle.add("Diamond Grid", new Integer(7));
        hintTextureStyle.add("Triangle", new Integer(8));
        hintTextureStyle.add("Raised Rectangle", new Integer(9));
        hintTextureStyle.add("Blurred Diamond", new Integer(10));
        hintTextureStyle.add("None", new Integer(11));
        hintTextureStyle.set("Small Dot");
        hintGradientStyle.add("Linear", new Integer(0));
        hintGradientStyle.add("Cyclic Linear", new Integer(1));
        hintGradientStyle.add("Square Radial", new Integer(2));
        hintGradientStyle.add("Round Radial", new Integer(3));
        hintGradientStyle.set("Linear");

    }
	/**
	 * YZ wall fill details, read by getYZWallPattern. The transparency has no default, while the
	 * gradient coordinates default to 0,0 and 100,100.
	 */
	public JetNumber yzBgTrans = new JetNumber(this, "YZWallBackgroundTransparency");
	public JetColor yzForeColor = new JetColor(this, "YZWallTextureForeColor", Color.black, true);
	public JetColor yzBackColor = new JetColor(this, "YZWallTextureBackColor", Color.white, true);
	public JetColor yzStartColor = new JetColor(this, "YZWallGradientStartColor", Color.blue, true);
	public JetColor yzEndColor = new JetColor(this, "YZWallGradientEndColor", Color.red, true);
	public JetNumber yzGradX1 = new JetNumber(this, "YZWallGradientStartX", 0);
	public JetNumber yzGradY1 = new JetNumber(this, "YZWallGradientStartY", 0);
	public JetNumber yzGradX2 = new JetNumber(this, "YZWallGradientEndX", 100);
	public JetNumber yzGradY2 = new JetNumber(this, "YZWallGradientEndY", 100);
	/**
	 * Floor fill details, read by getFloorPattern, with the same defaults as the YZ wall.
	 */
	public JetNumber floorBgTrans = new JetNumber(this, "FloorBackgroundTransparency");
	public JetColor floorForeColor = new JetColor(this, "FloorTextureForeColor", Color.black, true);
	public JetColor floorBackColor = new JetColor(this, "FloorTextureBackColor", Color.white, true);
	public JetColor floorStartColor = new JetColor(this, "FloorGradientStartColor", Color.blue, true);
	public JetColor floorEndColor = new JetColor(this, "FloorGradientEndColor", Color.red, true);
	public JetNumber floorGradX1 = new JetNumber(this, "FloorGradientStartX", 0);
	public JetNumber floorGradY1 = new JetNumber(this, "FloorGradientStartY", 0);
	public JetNumber floorGradX2 = new JetNumber(this, "FloorGradientEndX", 100);
	public JetNumber floorGradY2 = new JetNumber(this, "FloorGradientEndY", 100);
	/**
	 * Y tick mark pen settings, read by getTickYPen.
	 */
	public JetEnumeration tickYPenStyle = new JetEnumeration(this, "TickMarkYPenStyle");
	public JetColor tickYPenColor = new JetColor(this, "TickMarkYPenColor", Color.black, true);
	/**
	 * Declared with 1, but the constructor resets it to convertSize(2).
	 */
	public JetUnitNumber tickYPenThickness = new JetUnitNumber(this, "TickMarkYPenThickness", 1);
	public JetEnumeration tickYEndCaps = new JetEnumeration(this, "TickMarkYPenEndCaps");
	public JetEnumeration tickYLineJoint = new JetEnumeration(this, "TickMarkYPenLineJoint");
	/**
	 * The outline flag refuses change-by links, set in the constructor.
	 */
	public JetBoolean tickYOutlined = new JetBoolean(this, "TickMarkYPenOutline", false);
	public JetBoolean tickYVariabledDash = new JetBoolean(this, "TickMarkYPenVariabledDash", false);
	public JetNumber tickYTrans = new JetNumber(this, "TickMarkYTransparency", 0);

	/**
	 * Builds a new fill for the YZ wall: code 1 solid, 2 texture, 3 gradient, and null for
	 * anything else. Texture and gradient failures are caught and ignored, so the result may be
	 * null or partly configured.
	 */
	public ChartFillPattern getYZWallPattern()
	{
		ChartFillPattern pattern;
		pattern = null;
		switch(yzFillPattern.intValue())
		{
			case 1:
				// The constructor sets yzBgColor to white, so the default result is a white solid
				// pattern with alpha from yzBgTrans.
				pattern = new ChartColorPattern((Color)yzBgColor.getValue());
				((ChartColorPattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				break;

			case 2:
				try
				{
					// The fore and back colors default to black and white.
					pattern = new ChartTexturePattern(yzTextureStyle.intValue(), new ChartColorPattern((Color)yzForeColor.getValue()), new ChartColorPattern((Color)yzBackColor.getValue()));
					((ChartTexturePattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 3:
				try
				{
					// The default coordinates 0,0 and 100,100 become the points (0.0, 1.0) and
					// (1.0, 0.0).
					pattern = new ChartGradientPattern(yzGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)yzStartColor.getValue()));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)yzEndColor.getValue()));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)yzGradX1.intValue() / 100F, 1.0F - (float)yzGradY1.intValue() / 100F));
					((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)yzGradX2.intValue() / 100F, 1.0F - (float)yzGradY2.intValue() / 100F));
					((ChartGradientPattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		return pattern;
	}

	/**
	 * Floor counterpart of getYZWallPattern. The cases are listed gradient first; this does not
	 * change which case is chosen, because switch dispatches by value.
	 */
	public ChartFillPattern getFloorPattern()
	{
		ChartFillPattern pattern = null;
		switch(floorFillPattern.intValue())
		{
			case 3:
				try
				{
					pattern = new ChartGradientPattern(floorGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)floorStartColor.getValue()));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)floorEndColor.getValue()));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)floorGradX1.intValue() / 100F, 1.0F - (float)floorGradY1.intValue() / 100F));
					((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)floorGradX2.intValue() / 100F, 1.0F - (float)floorGradY2.intValue() / 100F));
					((ChartGradientPattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 1:
				// Solid floor fill, white by default, not guarded by a try block.
				pattern = new ChartColorPattern((Color)floorBgColor.getValue());
				((ChartColorPattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				break;

			case 2:
				try
				{
					// If the texture constructor throws, pattern stays null.
					pattern = new ChartTexturePattern(floorTextureStyle.intValue(), new ChartColorPattern((Color)floorForeColor.getValue()), new ChartColorPattern((Color)floorBackColor.getValue()));
					((ChartTexturePattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		return pattern;
	}

	/**
	 * Returns a fixed prefix string, whereas getPrefix returns a label looked up through JResource
	 * under the same text.
	 */
	public String getInstancePrefix()
	{
		return "ChartCoordinatepaper";
	}

	/**
	 * Y tick mark pen, built like the other pens: dash code, color with alpha from
	 * TickMarkYTransparency, width, caps, joints, outline and variable dash.
	 */
	public ChartPenStyle getTickYPen()
	{
		ChartColorPattern pattern = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickYPenStyle.intValue());
		pattern.setColor((Color)tickYPenColor.getValue());
		// A transparency of 10 becomes alpha 0.1f.
		pattern.setAlpha((float)tickYTrans.intValue() / 100F);
		pen.setPenWidth(tickYPenThickness.intValue());
		pen.setEndCaps(tickYEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(tickYLineJoint.intValue());
		pen.setOutlined(tickYOutlined.booleanValue());
		pen.setVariabledDash(tickYVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Z tick mark pen built from the TickMarkZ properties; each call creates a new object.
	 */
	public ChartPenStyle getTickZPen()
	{
		ChartColorPattern pattern = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickZPenStyle.intValue());
		pattern.setColor((Color)tickZPenColor.getValue());
		pattern.setAlpha((float)tickZTrans.intValue() / 100F);
		pen.setPenWidth(tickZPenThickness.intValue());
		pen.setEndCaps(tickZEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(tickZLineJoint.intValue());
		pen.setOutlined(tickZOutlined.booleanValue());
		pen.setVariabledDash(tickZVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * After the superclass's own setup, drops the Color and Others property groups. It then resets
	 * x, y, width and height to the converted sizes 0, 37, 390 and 335, the same values the
	 * constructor gives iNX, iNY, iNWidth and iNHeight.
	 */
	public void setEditable()
	{
		super.setEditable();
		removePropertyGroup("Color");
		removePropertyGroup("Others");
		x.setUnitValue(JRObjectTemplate.convertSize(0));
		y.setUnitValue(JRObjectTemplate.convertSize(37));
		width.setUnitValue(JRObjectTemplate.convertSize(390));
		height.setUnitValue(JRObjectTemplate.convertSize(335));
	}

	/**
	 * Builds the hint text style the same way as the axis label styles: font fields pass through,
	 * shear and rotation are converted, two effect switches apply, and a glyph pen gets alpha but
	 * no width. A fill is installed as the font color, null for code 0 or unknown codes.
	 */
	public ChartTextStyle getHintTextStyle()
	{
		ChartTextStyle ts = new ChartTextStyle();
		ChartColorPattern pattern = new ChartColorPattern((Color)hintFontPenColor.getValue());
		ts.setFontName((String)hintFontName.getValue());
		ts.setFontStyle(hintFontStyle.intValue());
		ts.setUnderline(hintUnderline.intValue());
		ts.setStrikethrough(hintStrikeThrough.intValue());
		ts.setFontSize(hintFontSize.intValue());
		ts.setShearing((float)hintFontShearing.intValue() / 100F);
		// Degrees to radians using a literal π; 60 degrees gives about 1.0472.
		ts.setRotation((hintFontRotation.doubleValue() * 3.1415926535897931D) / 180D);
		switch(hintFontEffect1.intValue())
		{
			case 1:
				ts.toggleEmbossed();
				break;

			case 2:
				ts.toggleEngraved();
				break;

			case 3:
				ts.toggleShadowed();
				break;

			case 4:
				ts.toggleOutlined();
				break;

			case 5:
				ts.toggleShadowed();
				ts.toggleOutlined();
				break;

			default:
				break;
		}
		switch(hintFontEffect2.intValue())
		{
			case 1:
				ts.toggleSuperscript();
				break;

			case 2:
				ts.toggleSubscript();
				break;

			default:
				break;
		}
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(hintFontPenStyle.intValue());
		// A HintFontPenTransparency of 40 gives alpha 0.4f on the pen color pattern.
		pattern.setAlpha((float)hintFontPenTrans.intValue() / 100F);
		pen.setEndCaps(hintFontPenEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(hintFontPenLineJoint.intValue());
		pen.setOutlined(hintFontPenOutlined.booleanValue());
		pen.setVariabledDash(hintFontPenVariabledDash.booleanValue());
		ts.setFontPen(pen);
		// This local hides the fillPattern field for the rest of the method, so fillPattern below
		// means the pattern being built, not the paper fill enumeration.
		ChartFillPattern fillPattern = null;
		switch(hintFillPattern.intValue())
		{
			case 3:
				try
				{
					// The gradient branch is listed first. An exception leaves fillPattern null or
					// partly configured.
					fillPattern = new ChartGradientPattern(hintGradientStyle.intValue());
					((ChartGradientPattern)fillPattern).setStartColor(new ChartColorPattern((Color)hintStartColor.getValue()));
					((ChartGradientPattern)fillPattern).setEndColor(new ChartColorPattern((Color)hintEndColor.getValue()));
					((ChartGradientPattern)fillPattern).setStartPoint(new Point2D.Float((float)hintGradX1.intValue() / 100F, 1.0F - (float)hintGradY1.intValue() / 100F));
					((ChartGradientPattern)fillPattern).setEndPoint(new Point2D.Float((float)hintGradX2.intValue() / 100F, 1.0F - (float)hintGradY2.intValue() / 100F));
					((ChartGradientPattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 1:
				// Default hint fill: code 1, with hintColor black.
				fillPattern = new ChartColorPattern((Color)hintColor.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				break;

			case 2:
				try
				{
					fillPattern = new ChartTexturePattern(hintTextureStyle.intValue(), new ChartColorPattern((Color)hintForeColor.getValue()), new ChartColorPattern((Color)hintBackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		ts.setFontColor(fillPattern);
		return ts;
	}

    /**
     * Scales are stored as whole percentages, default 80. getPropertiesForAdhoc exports them as
     * fractions, so 80 becomes 0.8f.
     */
    public JetNumber xscale = new JetNumber(this, "ScaleX", 80);

    public JetNumber yscale = new JetNumber(this, "ScaleY", 80);

    public JetNumber zscale = new JetNumber(this, "ScaleZ", 80);

    /**
     * Walls are shown by default; this is registered under ShowWalls in the CoordinatePaper group.
     */
    public JetBoolean showWalls = new JetBoolean(this, "ShowWalls", true);

    // a missing angle means 0 degrees (DSChartPlatform); the perspective is the 3D paper's own
    public JetNumber angleX = new JetNumber(this, "AngleX", 0);
    public JetNumber angleY = new JetNumber(this, "AngleY", 0);
    public JetNumber angleZ = new JetNumber(this, "AngleZ", 0);
    /**
     * Defaults: perspective 10, contour on, interactive off.
     */
    public JetNumber perspective = new JetNumber(this, "Perspective", 10);
    public JetBoolean contour = new JetBoolean(this, "Contour", true);
    public JetBoolean interactive = new JetBoolean(this, "Interactive", false);
    /**
     * LabelPrecision defaults to 6 and LabelScale to 2. LineThickness, default 1, is a plain
     * number, not a unit number like the pen thicknesses.
     */
    public JetNumber labelprecise = new JetNumber(this, "LabelPrecision", 6);
    public JetNumber labelscale = new JetNumber(this, "LabelScale", 2);
    public JetNumber lineThickness = new JetNumber(this, "LineThickness", 1);
    /**
     * All three gridlines are shown by default.
     */
    public JetBoolean showXGrid = new JetBoolean(this, "ShowXGrid", true);
    public JetBoolean showYGrid = new JetBoolean(this, "ShowYGrid", true);
    public JetBoolean showZGrid = new JetBoolean(this, "ShowZGrid", true);

    // X and Y axes, as the Z axis above
    public JetBoolean showXAxis = new JetBoolean(this, "ShowAxisX", true);
    public JetBoolean showXTickLabels = new JetBoolean(this, "ShowTickMarkLabelsX", true);
    /**
     * Default -1, as for NumOfLabelsZ.
     */
    public JetNumber numOfLabelsX = new JetNumber(this, "NumOfLabelsX", -1);
    public JetNumber labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
    /**
     * Gap 16 and tick length 6, the same as for the Y and Z axes.
     */
    public JetNumber labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
    public JetNumber tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);
    public JetBoolean showYAxis = new JetBoolean(this, "ShowAxisY", true);
    public JetBoolean showYTickLabels = new JetBoolean(this, "ShowTickMarkLabelsY", true);
    /**
     * Both default to 0 and sit in the AxisY group with NumberOfTickMarks and AxisIncrement, which
     * each default to -1.
     */
    public JetDoubleNumber maxValue = new JetDoubleNumber(this, "MaxValue", 0);
    public JetDoubleNumber minValue = new JetDoubleNumber(this, "MinValue", 0);
    public JetNumber labelAxisGapY = new JetNumber(this, "LabelAxisGapY", 16);
    public JetNumber tickMarkLengthY = new JetNumber(this, "TickMarkLengthY", 6);
    public JetNumber numOfTickMarks = new JetNumber(this, "NumberOfTickMarks", -1);
    public JetDoubleNumber axisIncrement = new JetDoubleNumber(this, "AxisIncrement", -1);

    /**
     * Border style property of its own type. getPropertiesForAdhoc exports its intValue under
     * BorderStyle.
     */
    public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");

    /**
     * X axis and X tick mark cap, joint and dash codes. The constructor registers their choices,
     * and getAxisXPen and getTickXPen read them.
     */
    public JetEnumeration axisXEndCaps = new JetEnumeration(this, "AxisXPenEndCaps");

    public JetEnumeration axisXLineJoint = new JetEnumeration(this, "AxisXPenLineJoint");

    public JetEnumeration tickXPenStyle = new JetEnumeration(this, "TickMarkXPenStyle");

    public JetEnumeration tickXEndCaps = new JetEnumeration(this, "TickMarkXPenEndCaps");

    public JetEnumeration tickXLineJoint = new JetEnumeration(this, "TickMarkXPenLineJoint");

    /**
     * Returns a copy of the property table in which selected entries are replaced by plain
     * numbers: the three scales as fractions, and the enumerations and font styles as Integer
     * codes. Because the table is cloned, these puts leave the table returned by getProperties
     * unchanged, although the copy shares its remaining values.
     */
    public Hashtable getPropertiesForAdhoc() {
        // Hashtable.clone makes a shallow copy, so replacing entries here does not touch the
        // element's own table.
        Hashtable h = (Hashtable) getProperties().clone();
        // Dividing by a float literal gives 0.8f for 80, instead of the integer 0.
        h.put("ScaleX", new Float(xscale.intValue() / 100f));
        h.put("ScaleY", new Float(yscale.intValue() / 100f));
        h.put("ScaleZ", new Float(zscale.intValue() / 100f));

        // From here on, each coded entry is overwritten with its numeric code under the same
        // property name.
        h.put("Mode", new Integer(mode.intValue()));

        h.put("BorderStyle", new Integer(borderStyle.intValue()));

        h.put("PenStyle", new Integer(penStyle.intValue()));
        h.put("EndCaps", new Integer(endCaps.intValue()));
        h.put("LineJoint", new Integer(lineJoint.intValue()));

        h.put("FillPattern", new Integer(fillPattern.intValue()));
        h.put("TextureStyle", new Integer(textureStyle.intValue()));
        h.put("GradientStyle", new Integer(gradientStyle.intValue()));

        h.put("ImageLayout", new Integer(layout.intValue()));
        h.put("LabelValue", new Integer(labelvalue.intValue()));
        h.put("LabelPosition", new Integer(labelposition.intValue()));

        h.put("GridXPenStyle", new Integer(xPenStyle.intValue()));
        h.put("GridXEndCaps", new Integer(xEndCaps.intValue()));
        h.put("GridXLineJoint", new Integer(xLineJoint.intValue()));

        h.put("GridYPenStyle", new Integer(yPenStyle.intValue()));
        h.put("GridYEndCaps", new Integer(yEndCaps.intValue()));
        h.put("GridYLineJoint", new Integer(yLineJoint.intValue()));

        h.put("GridZPenStyle", new Integer(zPenStyle.intValue()));
        h.put("GridZEndCaps", new Integer(zEndCaps.intValue()));
        h.put("GridZLineJoint", new Integer(zLineJoint.intValue()));

        h.put("XYWallFillPattern", new Integer(xyFillPattern.intValue()));
        h.put("XYWallTextureStyle", new Integer(xyTextureStyle.intValue()));
        h.put("XYWallGradientStyle", new Integer(xyGradientStyle.intValue()));

        h.put("YZWallFillPattern", new Integer(yzFillPattern.intValue()));
        h.put("YZWallTextureStyle", new Integer(yzTextureStyle.intValue()));
        h.put("YZWallGradientStyle", new Integer(yzGradientStyle.intValue()));

        h.put("FloorFillPattern", new Integer(floorFillPattern.intValue()));
        h.put("FloorTextureStyle", new Integer(floorTextureStyle.intValue()));
        h.put("FloorGradientStyle", new Integer(floorGradientStyle.intValue()));

        h.put("WallBoundFillPattern", new Integer(wallBoundFillPattern.intValue()));
        h.put("WallBoundFillTextureStyle", new Integer(wallBoundFillTextureStyle.intValue()));
        h.put("WallBoundFillGradientStyle", new Integer(wallBoundFillGradientStyle.intValue()));

        h.put("TickMarkTypeX", new Integer(tickTypeX.intValue()));

        h.put("AxisXPenStyle", new Integer(axisXPenStyle.intValue()));
        h.put("AxisXPenEndCaps", new Integer(axisXEndCaps.intValue()));
        h.put("AxisXPenLineJoint", new Integer(axisXLineJoint.intValue()));

        h.put("TickMarkXPenStyle", new Integer(tickXPenStyle.intValue()));
        h.put("TickMarkXPenEndCaps", new Integer(tickXEndCaps.intValue()));
        h.put("TickMarkXPenLineJoint", new Integer(tickXLineJoint.intValue()));

        // Font style entries are also written as their integer value.
        h.put("AxisXFontStyle", new Integer(axisXFontStyle.intValue()));
        h.put("AxisXFontUnderline", new Integer(axisXUnderline.intValue()));
        h.put("AxisXFontStrikeThrough", new Integer(axisXStrikeThrough.intValue()));

        h.put("AxisXFontSpecialEffect1", new Integer(axisXFontEffect1.intValue()));
        h.put("AxisXFontSpecialEffect2", new Integer(axisXFontEffect2.intValue()));
        h.put("AxisXFontPenStyle", new Integer(axisXFontPenStyle.intValue()));
        h.put("AxisXFontPenEndCaps", new Integer(axisXFontPenEndCaps.intValue()));
        h.put("AxisXFontPenLineJoint", new Integer(axisXFontPenLineJoint.intValue()));

        h.put("AxisXFillPattern", new Integer(axisXFillPattern.intValue()));
        h.put("AxisXTextureStyle", new Integer(axisXTextureStyle.intValue()));
        h.put("AxisXGradientStyle", new Integer(axisXGradientStyle.intValue()));

        h.put("TickMarkTypeY", new Integer(tickTypeY.intValue()));

        h.put("AxisYPenStyle", new Integer(axisYPenStyle.intValue()));
        h.put("AxisYPenEndCaps", new Integer(axisYEndCaps.intValue()));
        h.put("AxisYPenLineJoint", new Integer(axisYLineJoint.intValue()));

        h.put("TickMarkYPenStyle", new Integer(tickYPenStyle.intValue()));
        h.put("TickMarkYPenEndCaps", new Integer(tickYEndCaps.intValue()));
        h.put("TickMarkYPenLineJoint", new Integer(tickYLineJoint.intValue()));

        h.put("AxisYFontStyle", new Integer(axisYFontStyle.intValue()));
        h.put("AxisYFontUnderline", new Integer(axisYUnderline.intValue()));
        h.put("AxisYFontStrikeThrough", new Integer(axisYStrikeThrough.intValue()));

        h.put("AxisYFontSpecialEffect1", new Integer(axisYFontEffect1.intValue()));
        h.put("AxisYFontSpecialEffect2", new Integer(axisYFontEffect2.intValue()));
        h.put("AxisYFontPenStyle", new Integer(axisYFontPenStyle.intValue()));
        h.put("AxisYFontPenEndCaps", new Integer(axisYFontPenEndCaps.intValue()));
        h.put("AxisYFontPenLineJoint", new Integer(axisYFontPenLineJoint.intValue()));

        h.put("AxisYFillPattern", new Integer(axisYFillPattern.intValue()));
        h.put("AxisYTextureStyle", new Integer(axisYTextureStyle.intValue()));
        h.put("AxisYGradientStyle", new Integer(axisYGradientStyle.intValue()));

        h.put("TickMarkTypeZ", new Integer(tickTypeZ.intValue()));

        h.put("AxisZPenStyle", new Integer(axisZPenStyle.intValue()));
        h.put("AxisZPenEndCaps", new Integer(axisZEndCaps.intValue()));
        h.put("AxisZPenLineJoint", new Integer(axisZLineJoint.intValue()));

        h.put("TickMarkZPenStyle", new Integer(tickZPenStyle.intValue()));
        h.put("TickMarkZPenEndCaps", new Integer(tickZEndCaps.intValue()));
        h.put("TickMarkZPenLineJoint", new Integer(tickZLineJoint.intValue()));

        h.put("AxisZFontStyle", new Integer(axisZFontStyle.intValue()));
        h.put("AxisZFontUnderline", new Integer(axisZUnderline.intValue()));
        h.put("AxisZFontStrikeThrough", new Integer(axisZStrikeThrough.intValue()));

        h.put("AxisZFontSpecialEffect1", new Integer(axisZFontEffect1.intValue()));
        h.put("AxisZFontSpecialEffect2", new Integer(axisZFontEffect2.intValue()));
        h.put("AxisZFontPenStyle", new Integer(axisZFontPenStyle.intValue()));
        h.put("AxisZFontPenEndCaps", new Integer(axisZFontPenEndCaps.intValue()));
        h.put("AxisZFontPenLineJoint", new Integer(axisZFontPenLineJoint.intValue()));

        h.put("AxisZFillPattern", new Integer(axisZFillPattern.intValue()));
        h.put("AxisZTextureStyle", new Integer(axisZTextureStyle.intValue()));
        h.put("AxisZGradientStyle", new Integer(axisZGradientStyle.intValue()));

        h.put("ContourPenStyle", new Integer(contourPenStyle.intValue()));
        h.put("ContourPenEndCaps", new Integer(contourPenEndCaps.intValue()));
        h.put("ContourPenLineJoint", new Integer(contourPenLineJoint.intValue()));

        h.put("HintFontStyle", new Integer(hintFontStyle.intValue()));
        h.put("HintFontUnderline", new Integer(hintUnderline.intValue()));
        h.put("HintFontStrikeThrough", new Integer(hintStrikeThrough.intValue()));

        h.put("HintFontSpecialEffect1", new Integer(hintFontEffect1.intValue()));
        h.put("HintFontSpecialEffect2", new Integer(hintFontEffect2.intValue()));
        h.put("HintFontPenStyle", new Integer(hintFontPenStyle.intValue()));
        h.put("HintFontPenEndCaps", new Integer(hintFontPenEndCaps.intValue()));
        h.put("HintFontPenLineJoint", new Integer(hintFontPenLineJoint.intValue()));

        h.put("HintFontFillPattern", new Integer(hintFillPattern.intValue()));
        h.put("HintFontTextureStyle", new Integer(hintTextureStyle.intValue()));
        h.put("HintFontGradientStyle", new Integer(hintGradientStyle.intValue()));
        // Entries not overwritten above keep whatever the cloned table held.
        return h;
    }

    /**
     * Returns a display prefix looked up through JResource.getLabel, unlike the fixed string from
     * getInstancePrefix.
     */
    public String getPrefix() {
        return JResource.getLabel("ChartCoordinatepaper");
    }

    /**
     * Resolves a property name, first checking this class's table in ChangedProperties. If the
     * name has an entry there, the superclass resolves the entry's first string instead; otherwise
     * it resolves the name itself.
     */
    public JetProperty nameToProperty(String pname) {
        // Entries are cast to String[]; a value of any other type would throw ClassCastException.
        String propertyName[] = (String[]) ChangedProperties.htJetRptChartCoordinatepaper.get(pname);
        if (null != propertyName) {
            return super.nameToProperty(propertyName[0]);
        } else {
            return super.nameToProperty(pname);
        }
    }

    /**
     * Get the ChartPenStyle for paper.
     * 
     * @return ChartPenStyle for paper.
     */
    public ChartPenStyle getPaperPen() {
        // Unlike the grid and axis pens, here the color goes straight into the ChartColorPattern
        // constructor.
        ChartColorPattern colorPattern = new ChartColorPattern(((Color) penColor.getValue()));
        ChartPenStyle penStyle = new ChartPenStyle();
        // this.penStyle names the enumeration field, because the local variable penStyle hides it
        // inside this method.
        penStyle.setDashPattern(this.penStyle.intValue());
        // A BorderTransparency of 25 gives alpha 0.25f; the 100f literal makes this float
        // division.
        colorPattern.setAlpha(borderTrans.intValue() / 100f);
        // The width comes from PenThickness, which the constructor sets to convertSize(1).
        penStyle.setPenWidth(penThickness.intValue());
        penStyle.setEndCaps(endCaps.intValue());
        penStyle.setPenColor(colorPattern);
        penStyle.setLineJoints(lineJoint.intValue());
        penStyle.setOutlined(outlined.booleanValue());
        penStyle.setVariabledDash(variabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Get the ChartPenStyle for the X Grid.
     * 
     * @return ChartPenStyle for the X Grid.
     */
    public ChartPenStyle getGridXPen() {
        ChartColorPattern colorPattern = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        penStyle.setDashPattern(this.xPenStyle.intValue());
        // For migrated reports, afterInit copies or links the X grid pen color to fourteen other
        // colors.
        colorPattern.setColor(((Color) xPenColor.getValue()));
        // The default GridXTransparency of 0 gives setAlpha(0.0f).
        colorPattern.setAlpha(gridXTrans.intValue() / 100f);
        penStyle.setPenWidth(xPenThickness.intValue());
        penStyle.setEndCaps(xEndCaps.intValue());
        penStyle.setPenColor(colorPattern);
        penStyle.setLineJoints(xLineJoint.intValue());
        penStyle.setOutlined(xOutlined.booleanValue());
        penStyle.setVariabledDash(xVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Get the ChartPenStyle for the X Axis.
     * 
     * @return ChartPenStyle for the X Axis.
     */
    public ChartPenStyle getAxisXPen() {
        ChartColorPattern colorPattern = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        // X axis line: the dash code comes from AxisXPenStyle and the width from
        // AxisXPenThickness, which is convertSize(2) at construction.
        penStyle.setDashPattern(this.axisXPenStyle.intValue());
        colorPattern.setColor(((Color) axisXPenColor.getValue()));
        // An AxisXTransparency of 60 gives alpha 0.6f.
        colorPattern.setAlpha(axisXTrans.intValue() / 100f);
        penStyle.setPenWidth(axisXPenThickness.intValue());
        penStyle.setEndCaps(axisXEndCaps.intValue());
        penStyle.setPenColor(colorPattern);
        penStyle.setLineJoints(axisXLineJoint.intValue());
        penStyle.setOutlined(axisXOutlined.booleanValue());
        penStyle.setVariabledDash(axisXVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Get the ChartPenStyle for the X tick marks.
     * 
     * @return ChartPenStyle for the X tick marks.
     */
    public ChartPenStyle getTickXPen() {
        ChartColorPattern colorPattern = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        // X tick pen. Its thickness has no declared default; the constructor sets it to
        // convertSize(2).
        penStyle.setDashPattern(this.tickXPenStyle.intValue());
        colorPattern.setColor(((Color) tickXPenColor.getValue()));
        colorPattern.setAlpha(tickXTrans.intValue() / 100f);
        penStyle.setPenWidth(tickXPenThickness.intValue());
        penStyle.setEndCaps(tickXEndCaps.intValue());
        penStyle.setPenColor(colorPattern);
        penStyle.setLineJoints(tickXLineJoint.intValue());
        penStyle.setOutlined(tickXOutlined.booleanValue());
        penStyle.setVariabledDash(tickXVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Get the ChartPenStyle for the contour.
     * 
     * @return ChartPenStyle for the contour.
     */
    public ChartPenStyle getContourPen() {
        ChartColorPattern colorPattern = new ChartColorPattern();
        ChartPenStyle penStyle = new ChartPenStyle();
        // Contour pen built from the ContourPen group; its line joint starts as Round.
        penStyle.setDashPattern(this.contourPenStyle.intValue());
        colorPattern.setColor(((Color) contourPenColor.getValue()));
        // A ContourPenTransparency of 15 gives 0.15f.
        colorPattern.setAlpha(contourPenTrans.intValue() / 100f);
        penStyle.setPenWidth(contourPenThickness.intValue());
        penStyle.setEndCaps(contourPenEndCaps.intValue());
        penStyle.setPenColor(colorPattern);
        penStyle.setLineJoints(contourPenLineJoint.intValue());
        penStyle.setOutlined(contourPenOutlined.booleanValue());
        penStyle.setVariabledDash(contourPenVariabledDash.booleanValue());
        return penStyle;
    }

    /**
     * Get the fill pattern for the paper background.
     * 
     * @param component
     *            the display component.
     * @return the fill pattern for the paper background.
     */
    public ChartFillPattern getPaperPattern(Component component) {
        // Background fill chosen by FillPattern: 0 returns null at once, 1 gives a solid color, 2
        // a texture, 3 a gradient and 4 an image. Unlisted codes leave the switch with null. Only
        // the image case uses the component argument, passing it to ChartCustomizedPattern.
        ChartFillPattern fillpattern = null;
        switch (fillPattern.intValue()) {
        case 0:
            return null;
        case 1:
            // Solid fill from bgColor. That color is declared with a null default and is set by
            // afterInit for migrated reports.
            fillpattern = new ChartColorPattern((Color) bgColor.getValue());
            ((ChartColorPattern) fillpattern).setAlpha(this.bgTrans.intValue() / 100f);
            break;
        case 2:

            try {
                // The texture's color patterns are made first. If the texture constructor throws,
                // the catch leaves fillpattern null.
                ChartColorPattern foreColor = new ChartColorPattern(((Color) tForeColor.getValue()));
                ChartColorPattern backColor = new ChartColorPattern(((Color) tBackColor.getValue()));
                fillpattern = new ChartTexturePattern(textureStyle.intValue(), foreColor,
                        backColor);
                ((ChartTexturePattern) fillpattern).setAlpha(this.bgTrans.intValue() / 100f);
            } catch (Exception ex) {
            }
            break;
        case 3:

            try {
                // Gradient defaults: the start X and Y have no declared default, while the end X
                // and Y default to 100, which becomes the point (1.0, 0.0).
                fillpattern = new ChartGradientPattern(gradientStyle.intValue());
                ((ChartGradientPattern) fillpattern).setStartColor(new ChartColorPattern(
                        ((Color) startColor.getValue())));
                ((ChartGradientPattern) fillpattern).setEndColor(new ChartColorPattern(
                        ((Color) endColor.getValue())));
                ((ChartGradientPattern) fillpattern).setStartPoint(new Point2D.Float(
                        gradX1.intValue() / 100f, 1 - gradY1.intValue() / 100f));
                ((ChartGradientPattern) fillpattern).setEndPoint(new Point2D.Float(
                        gradX2.intValue() / 100f, 1 - gradY2.intValue() / 100f));
                ((ChartGradientPattern) fillpattern).setAlpha(this.bgTrans.intValue() / 100f);
            } catch (Exception ex) {
            }
            break;
        case 4:

            // Image case. Nothing is built when the image name is null or empty, so the method
            // then returns null.
            String name = image.get();
            if (null != name && name.length() > 0) {
                // Position and size are whole percentages of the fill area, and Y is flipped as
                // for gradients. The defaults (no value given for X, Y 100, width and height 100)
                // give y 0.0, width 1.0 and height 1.0.
                float x = imgX.intValue() / 100f;
                float y = 1f - imgY.intValue() / 100f;
                float w = imgWidth.intValue() / 100f;
                float h = imgHeight.intValue() / 100f;
                // Clamps the rectangle so it ends at 1. With x 0.3 and width 0.9, x + w is 1.2, so
                // w becomes 0.7; with ImageY 20 (y 0.8) and height 0.5, h becomes 0.2.
                w = x + w > 1 ? 1 - x : w;
                h = y + h > 1 ? 1 - y : h;
                // Rectangle in fractional coordinates, passed to the customized pattern.
                Rectangle2D.Float r = new Rectangle2D.Float(x, y, w, h);
                int style = layout.intValue();
                // A BackgroundTransparency of 50 gives alpha 0.5f for the image, as for the other
                // fill kinds.
                float alpha = this.bgTrans.intValue() / 100f;
                // Base path for resolving the image name. It is replaced below only when the name
                // contains no colon.
                String subPath1 = "";
                // names without a drive or scheme separator are resolved against the universe path
                if (name.indexOf(":") == -1) {
                    // The parent must be a JetRptChartPlatform, or this cast throws
                    // ClassCastException. The universe path comes from the parent's data source.
                    subPath1 = ((JetRptChartPlatform) getParent()).dataSource.get()
                            .getUniversePath();
                }
                // Key string handed to ChartCustomizedPattern, made of the base path, the platform
                // file separator and the image name; for example, base reports and name logo.gif
                // give reports/logo.gif where the separator is /.
                String key = new StringBuffer().append(subPath1).append(File.separator)
                        .append(image.get()).toString();
                // The image is fetched from the image property relative to the base path and cast
                // to Image. This step is not inside a try block.
                fillpattern = new ChartCustomizedPattern((Image) image.getResource(subPath1), r, style,
                        component, alpha, key);
            }
            break;
        }
        return fillpattern;
    }
    /**
     * XY wall fill details. Unlike the YZ wall and floor transparencies, this one declares a
     * default of 0.
     */
    public JetNumber xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
    public JetColor xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
    public JetColor xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
    public JetColor xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
    public JetColor xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
    public JetNumber xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
    public JetNumber xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
    public JetNumber xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
    public JetNumber xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);

    /**
     * Builds a new XY wall fill: 1 solid, 2 texture, 3 gradient. Other codes reach the empty
     * default and give null. Exceptions in the texture and gradient branches are caught and
     * ignored.
     */
    public ChartFillPattern getXYWallPattern()
    {
        ChartFillPattern pattern = null;

        switch(this.xyFillPattern.intValue())
        {
            case 1 : // color
                // White by default, set in the constructor, with alpha from
                // XYWallBackgroundTransparency, which is 0 unless changed.
                pattern = new ChartColorPattern((Color)this.xyBgColor.getValue());
                ((ChartColorPattern)pattern).setAlpha(this.xyBgTrans.intValue()/100.0f);
                break;
            case 2 : // texture
                try
                {
                    // Texture built from the XY style code and the fore and back colors, black and
                    // white by default.
                    pattern = new ChartTexturePattern(this.xyTextureStyle.intValue(),
                                                      new ChartColorPattern((Color)this.xyForeColor.getValue()),
                                                      new ChartColorPattern((Color)this.xyBackColor.getValue()));
                    ((ChartTexturePattern)pattern).setAlpha(xyBgTrans.intValue()/100.0f);
                }
                catch(Exception e)
                {
                }
                break;
            case 3 : // gradient
                try
                {
                    // Gradient. Dividing by 100.0f keeps fractions, so a start Y of 25 gives a
                    // point Y of 0.75.
                    pattern = new ChartGradientPattern(this.xyGradientStyle.intValue());
                    ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)this.xyStartColor.getValue()));
                    ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)this.xyEndColor.getValue()));
                    ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(this.xyGradX1.intValue()/100.0f,
                                                1.0f - this.xyGradY1.intValue()/100.0f));
                    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(this.xyGradX2.intValue()/100.0f,
                                                1.0f - this.xyGradY2.intValue()/100.0f));
                    ((ChartGradientPattern)pattern).setAlpha(xyBgTrans.intValue()/100.0f);
                }
                catch(Exception e)
                {
                }
                break;
            default :
        }
        return pattern;
    }

    // Grid, X and Y axis and tick pens, label widths, the paper pen and background, read by the
    // pen, label and pattern builders above.
    public JetColor penColor = new JetColor(this, "PenColor", Color.black, true);
    /**
     * Transparency of the paper border, default 0, read by getPaperPen.
     */
    public JetNumber borderTrans = new JetNumber(this, "BorderTransparency", 0);
    /**
     * X grid pen color. getGridXPen reads it, and in migrated reports afterInit copies or links it
     * to fourteen other colors.
     */
    public JetColor xPenColor = new JetColor(this, "GridXPenColor", Color.black, true);
    /**
     * The grid transparencies default to 0.
     */
    public JetNumber gridXTrans = new JetNumber(this, "GridXTransparency", 0);
    public JetColor yPenColor = new JetColor(this, "GridYPenColor", Color.black, true);
    public JetNumber gridYTrans = new JetNumber(this, "GridYTransparency", 0);
    public JetColor zPenColor = new JetColor(this, "GridZPenColor", Color.black, true);
    public JetNumber gridZTrans = new JetNumber(this, "GridZTransparency", 0);

    public JetColor axisXPenColor = new JetColor(this, "AxisXPenColor", Color.black, true);
    public JetBoolean axisXOutlined = new JetBoolean(this, "AxisXPenOutline", false);
    public JetBoolean axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);
    public JetNumber axisXTrans = new JetNumber(this, "AxisXTransparency", 0);
    /**
     * X label width, convertSize(-1) at construction. For migrated reports afterInit copies its
     * integer value to Y and Z.
     */
    public JetUnitNumber axisXLabelWidth = new JetUnitNumber(this, "AxisXLabelWidth");
    /**
     * Best-effort flag for X. afterInit passes it on to Y and Z, and the constructor sets all
     * three flags to refuse change-by links.
     */
    public JetBoolean drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);

    /**
     * X tick mark pen color. getTickXPen reads it, and migrated reports overwrite it from the X
     * grid pen color.
     */
    public JetColor tickXPenColor = new JetColor(this, "TickMarkXPenColor", Color.black, true);
    public JetUnitNumber tickXPenThickness = new JetUnitNumber(this, "TickMarkXPenThickness");
    public JetBoolean tickXOutlined = new JetBoolean(this, "TickMarkXPenOutline", false);
    public JetBoolean tickXVariabledDash = new JetBoolean(this, "TickMarkXPenVariabledDash", false);
    public JetNumber tickXTrans = new JetNumber(this, "TickMarkXTransparency", 0);

    /**
     * Y tick type and Y axis line pen settings, read by getAxisYPen. The tick type defaults to
     * Outside.
     */
    public JetEnumeration tickTypeY = new JetEnumeration(this, "TickMarkTypeY");
    public JetEnumeration axisYPenStyle = new JetEnumeration(this, "AxisYPenStyle");
    public JetColor axisYPenColor = new JetColor(this, "AxisYPenColor", Color.black, true);
    public JetUnitNumber axisYPenThickness = new JetUnitNumber(this, "AxisYPenThickness");
    public JetEnumeration axisYEndCaps = new JetEnumeration(this, "AxisYPenEndCaps");
    public JetEnumeration axisYLineJoint = new JetEnumeration(this, "AxisYPenLineJoint");
    public JetBoolean axisYOutlined = new JetBoolean(this, "AxisYPenOutline", false);
    public JetBoolean axisYVariabledDash = new JetBoolean(this, "AxisYPenVariabledDash", false);
    public JetNumber axisYTrans = new JetNumber(this, "AxisYTransparency", 0);
    /**
     * Y label width, convertSize(-1) at construction, overwritten by the X width in migrated
     * reports.
     */
    public JetUnitNumber axisYLabelWidth = new JetUnitNumber(this, "AxisYLabelWidth");
    public JetBoolean drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);

    /**
     * Transparency of the paper background, shared by every kind that getPaperPattern builds,
     * images included.
     */
    public JetNumber bgTrans = new JetNumber(this, "BackgroundTransparency");
    /**
     * Null by default. For migrated reports afterInit sets or links it, along with penColor.
     */
    public JetColor bgColor = new JetColor(this, "BackgroundColor", null, true);
    public JetColor tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
    public JetColor tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
    public JetColor startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
    public JetColor endColor = new JetColor(this, "GradientEndColor", Color.red, true);
    /**
     * The gradient start coordinates have no declared default; the end coordinates default to 100.
     */
    public JetNumber gradX1 = new JetNumber(this, "GradientStartX");
    public JetNumber gradY1 = new JetNumber(this, "GradientStartY");
    public JetNumber gradX2 = new JetNumber(this, "GradientEndX", 100);
    public JetNumber gradY2 = new JetNumber(this, "GradientEndY", 100);
    /**
     * Image property for the Image fill kind. getPaperPattern reads both its name and the resource
     * it loads.
     */
    public JetImgProperty image = new JetImgProperty(this, "Image");
    public JetNumber imgX = new JetNumber(this, "ImageX");
    /**
     * ImageY defaults to 100, which getPaperPattern flips to y 0.0. Width and height default to
     * 100, giving a full-size rectangle.
     */
    public JetNumber imgY = new JetNumber(this, "ImageY", 100);
    public JetNumber imgWidth = new JetNumber(this, "ImageWidth", 100);
    public JetNumber imgHeight = new JetNumber(this, "ImageHeight", 100);
}
