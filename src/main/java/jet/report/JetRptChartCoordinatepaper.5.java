package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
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
import jet.controls.JetEnumeration;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetProperty;

/**
 * Report template for the coordinate paper of a chart. Each field is a property bound to this
 * object under the quoted name. The getters below turn those stored values into chart drawing
 * objects or a plain table.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate {

    /**
     * Each axis scale defaults to 80 and is stored as a whole percentage. getPropertiesForAdhoc
     * turns it into a fraction.
     */
    public JetNumber xscale = new JetNumber(this, "ScaleX", 80);

    public JetNumber yscale = new JetNumber(this, "ScaleY", 80);

    public JetNumber zscale = new JetNumber(this, "ScaleZ", 80);

    public JetEnumeration mode = new JetEnumeration(this, "Mode");

    public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");

    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");

    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");

    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");

    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");

    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");

    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");

    public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");

    public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");

    public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");

    public JetEnumeration xPenStyle = new JetEnumeration(this, "GridXPenStyle");

    public JetEnumeration xEndCaps = new JetEnumeration(this, "GridXEndCaps");

    public JetEnumeration xLineJoint = new JetEnumeration(this, "GridXLineJoint");

    public JetEnumeration yPenStyle = new JetEnumeration(this, "GridYPenStyle");

    public JetEnumeration yEndCaps = new JetEnumeration(this, "GridYEndCaps");

    public JetEnumeration yLineJoint = new JetEnumeration(this, "GridYLineJoint");

    public JetEnumeration zPenStyle = new JetEnumeration(this, "GridZPenStyle");

    public JetEnumeration zEndCaps = new JetEnumeration(this, "GridZEndCaps");

    public JetEnumeration zLineJoint = new JetEnumeration(this, "GridZLineJoint");

    public JetEnumeration xyFillPattern = new JetEnumeration(this, "XYWallFillPattern");

    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");

    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");

    public JetEnumeration yzFillPattern = new JetEnumeration(this, "YZWallFillPattern");

    public JetEnumeration yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle");

    public JetEnumeration yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle");

    public JetEnumeration floorFillPattern = new JetEnumeration(this, "FloorFillPattern");

    public JetEnumeration floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle");

    public JetEnumeration floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle");

    public JetEnumeration wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern");

    public JetEnumeration wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle");

    public JetEnumeration wallBoundFillGradientStyle = new JetEnumeration(this,
            "WallBoundFillGradientStyle");

    public JetEnumeration tickTypeX = new JetEnumeration(this, "TickMarkTypeX");

    public JetEnumeration axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle");

    public JetEnumeration axisXEndCaps = new JetEnumeration(this, "AxisXPenEndCaps");

    public JetEnumeration axisXLineJoint = new JetEnumeration(this, "AxisXPenLineJoint");

    public JetEnumeration tickXPenStyle = new JetEnumeration(this, "TickMarkXPenStyle");

    public JetEnumeration tickXEndCaps = new JetEnumeration(this, "TickMarkXPenEndCaps");

    public JetEnumeration tickXLineJoint = new JetEnumeration(this, "TickMarkXPenLineJoint");

    public JetFontStyle axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");

    public JetEnumeration axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline");

    public JetEnumeration axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough");

    public JetEnumeration axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1");

    public JetEnumeration axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2");

    public JetEnumeration axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle");

    public JetEnumeration axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps");

    public JetEnumeration axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern");

    public Hashtable getPropertiesForAdhoc() {
        // The shallow clone gives a separate table, so the puts below replace entries only in the
        // returned copy and leave the table from getProperties() unchanged.
        Hashtable h = (Hashtable) getProperties().clone();
        // Scales are held as whole percentages but handed over as float fractions. The default of
        // 80 becomes 0.8f, and dividing by 100f avoids integer division, which would give 0.
        h.put("ScaleX", new Float(xscale.intValue() / 100f));
        h.put("ScaleY", new Float(yscale.intValue() / 100f));
        h.put("ScaleZ", new Float(zscale.intValue() / 100f));

        // Enumerations and font styles are handed over as their Integer codes under the same key
        // names used to create the properties, overwriting whatever the cloned table held for
        // those keys.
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
        return h;
    }

    public String getPrefix() {
        // The prefix is a localized label read from JResource rather than a fixed string.
        return JResource.getLabel("ChartCoordinatepaper");
    }

    public JetProperty nameToProperty(String pname) {
        // A name found in ChangedProperties.htJetRptChartCoordinatepaper is looked up under the
        // first entry of its mapped array. Any other name, including null, is passed to the parent
        // lookup unchanged.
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
        // The pen colour comes from penColor, with its alpha taken from borderTrans rather than
        // from a paper-specific transparency.
        ChartColorPattern colorPattern = new ChartColorPattern(((Color) penColor.getValue()));
        ChartPenStyle penStyle = new ChartPenStyle();
        // The local variable penStyle shadows the field of the same name, so the field must be
        // reached through this; dropping the qualifier would read the unset local pen instead of
        // the chosen dash pattern.
        penStyle.setDashPattern(this.penStyle.intValue());
        ((ChartColorPattern) colorPattern).setAlpha(borderTrans.intValue() / 100f);
        // Pen width, end caps and line joints are passed as the raw integer property values, with
        // no range check here.
        penStyle.setPenWidth(penThickness.intValue());
        penStyle.setEndCaps(endCaps.intValue());
        penStyle.setPenColor((ChartColorPattern) colorPattern);
        penStyle.setLineJoints(lineJoint.intValue());
        penStyle.setOutlined(outlined.booleanValue());
        // The outline and variable-dash flags are copied as they are, so each pen getter returns a
        // new, independent ChartPenStyle.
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
        colorPattern.setColor(((Color) xPenColor.getValue()));
        // Same percentage-to-fraction rule as the paper pen. Unlike the paper pen, the colour is
        // set after construction rather than passed to the constructor.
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
        penStyle.setDashPattern(this.axisXPenStyle.intValue());
        colorPattern.setColor(((Color) axisXPenColor.getValue()));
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
        penStyle.setDashPattern(this.contourPenStyle.intValue());
        colorPattern.setColor(((Color) contourPenColor.getValue()));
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
        ChartFillPattern fillpattern = null;
        // Codes: 0 means no fill, 1 solid colour, 2 texture, 3 gradient, 4 image. Any other code
        // falls out of the switch and also returns null.
        switch (fillPattern.intValue()) {
        case 0:
            // No fill is returned at once, skipping every colour and transparency lookup.
            return null;
        case 1:
            fillpattern = new ChartColorPattern((Color) bgColor.getValue());
            ((ChartColorPattern) fillpattern).setAlpha(this.bgTrans.intValue() / 100f);
            break;
        case 2:

            // Any exception is swallowed. The result is then null if construction failed, or a
            // texture without the alpha set if only setAlpha failed.
            try {
                ChartColorPattern foreColor = new ChartColorPattern(((Color) tForeColor.getValue()));
                ChartColorPattern backColor = new ChartColorPattern(((Color) tBackColor.getValue()));
                fillpattern = new ChartTexturePattern(textureStyle.intValue(), foreColor,
                        backColor);
                ((ChartTexturePattern) fillpattern).setAlpha(this.bgTrans.intValue() / 100f);
            } catch (Exception ex) {
            }
            break;
        case 3:

            // Any exception is swallowed, so the result can be null or a gradient with only some
            // of its colours, points and alpha applied.
            try {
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

            String name = image.get();
            // A null or empty image name gives no pattern, and the method returns null.
            if (null != name && name.length() > 0) {
                float x = imgX.intValue() / 100f;
                // The image origin is flipped the same way: imgY = 20 gives y = 0.8.
                float y = 1f - imgY.intValue() / 100f;
                float w = imgWidth.intValue() / 100f;
                float h = imgHeight.intValue() / 100f;
                // Width and height are clipped so the rectangle stays inside the unit area. For
                // example, x = 0.6 and w = 0.5 gives w = 0.4. The height is clipped against the
                // already flipped y, so y = 0.8 and h = 0.3 gives h = 0.2. Negative inputs are not
                // clipped.
                w = x + w > 1 ? 1 - x : w;
                h = y + h > 1 ? 1 - y : h;
                Rectangle2D.Float r = new Rectangle2D.Float(x, y, w, h);
                int style = layout.intValue();
                // The image uses the same bgTrans percentage as the other fills, for example 30
                // gives 0.3.
                float alpha = this.bgTrans.intValue() / 100f;
                String subPath1 = "";
                // names without a drive or scheme separator are resolved against the universe path
                if (name.indexOf(":") == -1) {
                    // This requires the parent to be a JetRptChartPlatform with a data source. Any
                    // other parent throws ClassCastException here, which is not caught.
                    subPath1 = ((JetRptChartPlatform) getParent()).dataSource.get()
                            .getUniversePath();
                }
                // The key joins the resolved sub path and the raw image name with the platform
                // separator. When the name already contains a colon, the sub path is empty and the
                // key begins with the separator.
                String key = new StringBuffer().append(subPath1).append(File.separator)
                        .append(image.get()).toString();
                // The image resource is looked up by the sub path, and the key is passed along
                // with the rectangle, layout style, component and alpha.
                fillpattern = new ChartCustomizedPattern((Image) image.getResource(subPath1), r, style,
                        component, alpha, key);
            }
            break;
        }
        // The result is null for code 0, unknown codes, an empty image name, or a construction
        // failure in cases 2 and 3.
        return fillpattern;
    }

}
