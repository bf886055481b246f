/*
 * Holds the settings of one chart label (text, border, background, icon and font) as named
 * properties and turns them into chart-library objects on demand. The constructor creates every
 * property with a default, fills each enumeration with display names mapped to integer codes, and
 * sorts the properties into the Label, Icon and Font groups. getPen, getPattern, getIcon and
 * getTextStyle build fresh pen, fill, icon and text-style objects from the current values on each
 * call, so they see edits made through the properties. Percentages stored in the properties become
 * fractions there, and Y positions are flipped so that 100 means the top. afterInit upgrades
 * settings from older reports before handing on to the superclass. nameToProperty sends renamed
 * property names to their current properties.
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
import java.awt.Container;
import java.awt.Image;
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
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Each setting is a JetProperty owned by this object and registered under the string passed to its
 * constructor. Group lists, the adhoc table and the rename lookup all use those same strings, so
 * renaming a property means changing every one of them.
 */
public class JetRptChartLabel extends JRObjectTemplate
{
	/**
	 * Upgrades reports whose root version is at or below the threshold, and only while
	 * isAfterInit() is false. The upgrade runs before the superclass step. getVersion() is read
	 * from the root found by JetObject.getRoot, which must be a JetRootable or the cast fails.
	 */
	public void afterInit()
	{
		// Older report versions: migrate background color and the old Bold/Italic flags
		if (!isAfterInit() && ((JetRootable)JetObject.getRoot(this)).getVersion() <= 65541)
		{
			Color color;
			// When the background is driven by another object, both the fill color and the border
			// pen color follow cFBackground. Otherwise both take the fixed cNBackground color, so
			// an upgraded label keeps a matching border and background.
			if (getBackgroundChBy())
			{
				bgColor.setChangeByObject(cFBackground);
				penColor.setChangeByObject(cFBackground);
			}
			else
			{
				color = cNBackground;
				bgColor.set(color);
				penColor.set(color);
			}
			// 1 is the code registered for "Color" in fillPattern, so an upgraded label fills with
			// the migrated background instead of the constructor default "None".
			fillPattern.set(new Integer(1));
			// The old flags are folded into fontStyle only when neither is driven by another
			// object, because a driven value has no fixed setting to copy. For example, Bold true
			// and Italic false gives setFontStyle(true, false).
			if (!bold.isChangeByOther() && !italic.isChangeByOther())
			{
				boolean isBold = bold.get();
				boolean isItalic = italic.get();
				fontStyle.setFontStyle(isBold, isItalic);
			} else
			if (log.isErrorEnabled())
			{
				// The message names the flag or flags that could not be converted: both, only
				// Bold, or otherwise Italic. When error logging is off, nothing is reported, but
				// the flags are still cleared below.
				String s = "";
				if (bold.isChangeByOther() && italic.isChangeByOther())
					s = "Bold and Italic";
				else
				if (bold.isChangeByOther())
					s = "Bold";
				else
					s = "Italic";
				((Category) (log)).error("", new UnsupportedFunctionException(JResource.getMessage("RPT_53", new String[]{s})));
			}
			// Both flags are cleared on every path of the upgrade, so an old setting no longer
			// takes effect after it has been folded into fontStyle or reported.
			bold.set(false);
			italic.set(false);
		}
		// The superclass step runs on every call, whether or not the upgrade ran.
		super.afterInit();
	}

	/**
	 * Each field must be assigned here before the enumerations and groups refer to it by name.
	 * afterInit and the chart builders assume every property exists.
	 */
	public JetRptChartLabel()
	{
		borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
		penStyle = new JetEnumeration(this, "PenStyle");
		penColor = new JetColor(this, "PenColor", Color.black, true);
		penThickness = new JetRptLineWidth(this, "PenThickness");
		endCaps = new JetEnumeration(this, "EndCaps");
		lineJoint = new JetEnumeration(this, "LineJoint");
		outlined = new JetBoolean(this, "Outline", false);
		variabledDash = new JetBoolean(this, "VariabledDash", false);
		// Transparency properties hold whole numbers that the builders divide by 100 to get an
		// alpha. For example, 0 gives 0.0 and 40 gives 0.4.
		borderTrans = new JetNumber(this, "BorderTransparency", 0);
		fillPattern = new JetEnumeration(this, "FillPattern");
		bgTrans = new JetNumber(this, "BackgroundTransparency");
		top = new JetNumber(this, "Top");
		left = new JetNumber(this, "Left");
		right = new JetNumber(this, "Right");
		bottom = new JetNumber(this, "Bottom");
		// BackgroundColor is the one color created with a null default. For upgraded reports,
		// afterInit sets it or binds it to cFBackground.
		bgColor = new JetColor(this, "BackgroundColor", null, true);
		textureStyle = new JetEnumeration(this, "TextureStyle");
		tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
		tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
		gradientStyle = new JetEnumeration(this, "GradientStyle");
		startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
		endColor = new JetColor(this, "GradientEndColor", Color.red, true);
		// Gradient points are percentages of the area, with Y counted up from the bottom. The
		// builders flip Y, so the default end point 100,100 becomes (1.0, 0.0).
		gradX1 = new JetNumber(this, "GradientStartX");
		gradY1 = new JetNumber(this, "GradientStartY");
		gradX2 = new JetNumber(this, "GradientEndX", 100);
		gradY2 = new JetNumber(this, "GradientEndY", 100);
		image = new JetImgProperty(this, "Image");
		imgLayout = new JetEnumeration(this, "ImageLayout");
		imgX = new JetNumber(this, "ImageX");
		// The image defaults put the rectangle at left 0 and top 1.0 - 100/100 = 0, with width and
		// height 1.0, so by default it covers the whole unit square.
		imgY = new JetNumber(this, "ImageY", 100);
		imgWidth = new JetNumber(this, "ImageWidth", 100);
		imgHeight = new JetNumber(this, "ImageHeight", 100);
		text = new JetString(this, "Text");
		textAlign = new JetEnumeration(this, "TextAlignment");
		iconStyle = new JetEnumeration(this, "IconStyle");
		iconWidth = new JetNumber(this, "IconWidth", 10);
		iconHeight = new JetNumber(this, "IconHeight", 10);
		iconTextGap = new JetNumber(this, "IconTextGap", 3);
		iconPenStyle = new JetEnumeration(this, "IconPenStyle");
		iconPenColor = new JetColor(this, "IconPenColor", Color.blue, true);
		iconEndCaps = new JetEnumeration(this, "IconEndCaps");
		iconLineJoint = new JetEnumeration(this, "IconLineJoint");
		iconOutlined = new JetBoolean(this, "IconOutline", false);
		iconVariabledDash = new JetBoolean(this, "IconVariabledDash", false);
		iconPenThickness = new JetRptLineWidth(this, "IconPenThickness");
		iconBorderTrans = new JetNumber(this, "IconBorderTransparency", 0);
		iconFillPattern = new JetEnumeration(this, "IconFillPattern");
		iconTrans = new JetNumber(this, "IconBackgroundTransparency");
		iconBgColor = new JetColor(this, "IconBackgroundColor", Color.red, true);
		iconTextureStyle = new JetEnumeration(this, "IconTextureStyle");
		iconForeColor = new JetColor(this, "IconTextureForeColor", Color.black, true);
		iconBackColor = new JetColor(this, "IconTextureBackColor", Color.white, true);
		iconGradientStyle = new JetEnumeration(this, "IconGradientStyle");
		iconStartColor = new JetColor(this, "IconGradientStartColor", Color.blue, true);
		iconEndColor = new JetColor(this, "IconGradientEndColor", Color.red, true);
		iconGradX1 = new JetNumber(this, "IconGradientStartX");
		iconGradY1 = new JetNumber(this, "IconGradientStartY");
		iconGradX2 = new JetNumber(this, "IconGradientEndX", 100);
		iconGradY2 = new JetNumber(this, "IconGradientEndY", 100);
		iconImage = new JetImgProperty(this, "IconImage");
		iconImageLayout = new JetEnumeration(this, "IconImageLayout");
		iconImgX = new JetNumber(this, "IconImageX");
		iconImgY = new JetNumber(this, "IconImageY", 100);
		iconImgW = new JetNumber(this, "IconImageWidth", 100);
		iconImgH = new JetNumber(this, "IconImageHeight", 100);
		iconAlignment = new JetEnumeration(this, "IconAlignment");
		fontName = new JetFont(this, "FontFace");
		fontStyle = new JetFontStyle(this, "FontStyle");
		underline = new JetEnumeration(this, "FontUnderline");
		strikeThrough = new JetEnumeration(this, "FontStrikeThrough");
		fontSize = new JetUnitNumber(this, "FontSize");
		fontShearing = new JetNumber(this, "FontShearing");
		fontRotation = new JetNumber(this, "FontRotation");
		fontEffect1 = new JetEnumeration(this, "FontSpecialEffect1");
		fontEffect2 = new JetEnumeration(this, "FontSpecialEffect2");
		fontPenStyle = new JetEnumeration(this, "FontPenStyle");
		fontPenColor = new JetColor(this, "FontPenColor", Color.black, true);
		fontPenThickness = new JetRptLineWidth(this, "FontPenThickness");
		fontPenEndCaps = new JetEnumeration(this, "FontPenEndCaps");
		fontPenLineJoint = new JetEnumeration(this, "FontPenLineJoint");
		fontPenOutlined = new JetBoolean(this, "FontPenOutline", false);
		fontPenVariabledDash = new JetBoolean(this, "FontPenVariabledDash", false);
		fontPenTrans = new JetNumber(this, "FontPenTransparency", 0);
		fontFillPattern = new JetEnumeration(this, "FontFillPattern");
		fontTrans = new JetNumber(this, "FontTransparency");
		fontColor = new JetColor(this, "FontColor", Color.black, true);
		fontTextureStyle = new JetEnumeration(this, "FontTextureStyle");
		fontForeColor = new JetColor(this, "FontTextureForeColor", Color.black, true);
		fontBackColor = new JetColor(this, "FontTextureBackColor", Color.white, true);
		fontGradientStyle = new JetEnumeration(this, "FontGradientStyle");
		fontStartColor = new JetColor(this, "FontGradientStartColor", Color.blue, true);
		fontEndColor = new JetColor(this, "FontGradientEndColor", Color.red, true);
		fontGradX1 = new JetNumber(this, "FontGradientStartX");
		fontGradY1 = new JetNumber(this, "FontGradientStartY");
		fontGradX2 = new JetNumber(this, "FontGradientEndX", 100);
		fontGradY2 = new JetNumber(this, "FontGradientEndY", 100);
		// Location is an enumeration whose values are compass strings, not integers. It is also
		// not converted in getPropertiesForAdhoc.
		location = new JetEnumeration(this, "LabelLocation");
		formatVersion = 1;
		// Bold and Italic are in no property group. They exist so afterInit can read and reset the
		// values of older reports.
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		wordWrap = new JetBoolean(this, "WordWrap", false);
		// The font size default is set through its unit value, while getTextStyle later reads the
		// plain intValue.
		fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);
		setObjectType(69);
		// The default bounds 15, 15, 120 and 24 pass through convertSize. setEditable applies the
		// same numbers to x, y, width and height.
		iNX = JRObjectTemplate.convertSize(15);
		iNY = JRObjectTemplate.convertSize(15);
		iNWidth = JRObjectTemplate.convertSize(120);
		iNHeight = JRObjectTemplate.convertSize(24);
		// The inherited "Excel" group is removed so it is not listed among this object's groups.
		removePropertyGroup("Excel");
		// The stored value for the default "HeadNote" is "North", and the other names map to
		// "South" and "West".
		location.add("HeadNote", "North");
		location.add("FootNote", "South");
		location.add("LeftNote", "West");
		location.set("HeadNote");
		// The groups are built in the order Label, Icon, Font. Each name given to
		// addPropertyToGroup must match the name passed to the property's constructor exactly.
		addPropertyGroup("Label");
		addPropertyToGroup("Text", "Label");
		addPropertyToGroup("TextAlignment", "Label");
		addPropertyToGroup("BorderStyle", "Label");
		addPropertyToGroup("PenStyle", "Label");
		addPropertyToGroup("PenColor", "Label");
		addPropertyToGroup("PenThickness", "Label");
		addPropertyToGroup("EndCaps", "Label");
		addPropertyToGroup("LineJoint", "Label");
		addPropertyToGroup("Outline", "Label");
		addPropertyToGroup("VariabledDash", "Label");
		addPropertyToGroup("BorderTransparency", "Label");
		addPropertyToGroup("FillPattern", "Label");
		addPropertyToGroup("BackgroundTransparency", "Label");
		addPropertyToGroup("Top", "Label");
		addPropertyToGroup("Left", "Label");
		addPropertyToGroup("Right", "Label");
		addPropertyToGroup("Bottom", "Label");
		addPropertyToGroup("BackgroundColor", "Label");
		addPropertyToGroup("TextureStyle", "Label");
		addPropertyToGroup("TextureForeColor", "Label");
		addPropertyToGroup("TextureBackColor", "Label");
		addPropertyToGroup("GradientStyle", "Label");
		addPropertyToGroup("GradientStartColor", "Label");
		addPropertyToGroup("GradientEndColor", "Label");
		addPropertyToGroup("GradientStartX", "Label");
		addPropertyToGroup("GradientStartY", "Label");
		addPropertyToGroup("GradientEndX", "Label");
		addPropertyToGroup("GradientEndY", "Label");
		addPropertyToGroup("Image", "Label");
		addPropertyToGroup("ImageLayout", "Label");
		addPropertyToGroup("ImageX", "Label");
		addPropertyToGroup("ImageY", "Label");
		addPropertyToGroup("ImageWidth", "Label");
		addPropertyToGroup("ImageHeight", "Label");
		addPropertyToGroup("WordWrap", "Label");
		addPropertyGroup("Icon");
		addPropertyToGroup("IconStyle", "Icon");
		addPropertyToGroup("IconWidth", "Icon");
		addPropertyToGroup("IconHeight", "Icon");
		addPropertyToGroup("IconTextGap", "Icon");
		addPropertyToGroup("IconAlignment", "Icon");
		addPropertyToGroup("IconPenStyle", "Icon");
		addPropertyToGroup("IconPenColor", "Icon");
		addPropertyToGroup("IconEndCaps", "Icon");
		addPropertyToGroup("IconLineJoint", "Icon");
		addPropertyToGroup("IconOutline", "Icon");
		addPropertyToGroup("IconVariabledDash", "Icon");
		addPropertyToGroup("IconPenThickness", "Icon");
		addPropertyToGroup("IconBorderTransparency", "Icon");
		addPropertyToGroup("IconFillPattern", "Icon");
		addPropertyToGroup("IconBackgroundTransparency", "Icon");
		addPropertyToGroup("IconBackgroundColor", "Icon");
		addPropertyToGroup("IconTextureStyle", "Icon");
		addPropertyToGroup("IconTextureForeColor", "Icon");
		addPropertyToGroup("IconTextureBackColor", "Icon");
		addPropertyToGroup("IconGradientStyle", "Icon");
		addPropertyToGroup("IconGradientStartColor", "Icon");
		addPropertyToGroup("IconGradientEndColor", "Icon");
		addPropertyToGroup("IconGradientStartX", "Icon");
		addPropertyToGroup("IconGradientStartY", "Icon");
		addPropertyToGroup("IconGradientEndX", "Icon");
		addPropertyToGroup("IconGradientEndY", "Icon");
		addPropertyToGroup("IconImage", "Icon");
		addPropertyToGroup("IconImageLayout", "Icon");
		addPropertyToGroup("IconImageX", "Icon");
		addPropertyToGroup("IconImageY", "Icon");
		addPropertyToGroup("IconImageWidth", "Icon");
		addPropertyToGroup("IconImageHeight", "Icon");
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
		addPropertyToGroup("FontPenThickness", "Font");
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
		// Each enumeration pairs a display name with an integer code. intValue returns the code,
		// and the builders pass it straight to the chart classes, so renumbering an entry changes
		// what is drawn.
		textAlign.add("Left", new Integer(0));
		textAlign.add("Center", new Integer(1));
		textAlign.add("Right", new Integer(2));
		textAlign.add("Top", new Integer(3));
		textAlign.add("Bottom", new Integer(4));
		textAlign.set("Center");
		iconAlignment.add("Left-Top", new Integer(0));
		iconAlignment.add("Left-Center", new Integer(1));
		iconAlignment.add("Left-Bottom", new Integer(2));
		iconAlignment.add("Bottom-Center", new Integer(3));
		iconAlignment.add("Bottom-Right", new Integer(4));
		iconAlignment.add("Right-Center", new Integer(5));
		iconAlignment.add("Right-Top", new Integer(6));
		iconAlignment.add("Top-Center", new Integer(7));
		iconAlignment.set("Left-Center");
		penStyle.add("Solid Line", new Integer(0));
		penStyle.add("Dotted", new Integer(1));
		penStyle.add("Dashed", new Integer(2));
		penStyle.add("Long Dashed", new Integer(3));
		penStyle.add("Dash-Dotted", new Integer(4));
		penStyle.add("2Dots,3Dashes", new Integer(5));
		penStyle.add("Fine Dotted", new Integer(6));
		penStyle.add("Line Dots", new Integer(7));
		penStyle.add("2Dots,2Dashes", new Integer(8));
		// "Invisible" is code 9 in each pen-style list, passed to setDashPattern like the other
		// styles.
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
		imgLayout.add("Tile", new Integer(0));
		imgLayout.add("Center", new Integer(1));
		imgLayout.add("Scaled", new Integer(2));
		imgLayout.set("Tile");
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
		// Texture "None" has the last code, 11, in all three texture lists.
		textureStyle.add("None", new Integer(11));
		textureStyle.set("Small Dot");
		gradientStyle.add("Linear", new Integer(0));
		gradientStyle.add("Cyclic Linear", new Integer(1));
		gradientStyle.add("Square Radial", new Integer(2));
		gradientStyle.add("Round Radial", new Integer(3));
		gradientStyle.set("Linear");
		fillPattern.add("None", new Integer(0));
		fillPattern.add("Color", new Integer(1));
		fillPattern.add("Texture", new Integer(2));
		fillPattern.add("Gradient", new Integer(3));
		fillPattern.add("Image", new Integer(4));
		// With the default "None", getPattern returns null and the label has no background fill.
		fillPattern.set("None");
		iconStyle.add("Rectangle", new Integer(0));
		iconStyle.add("Diamond", new Integer(1));
		iconStyle.add("TriangleUp", new Integer(2));
		iconStyle.add("TriangleDown", new Integer(3));
		iconStyle.add("TriangleLeft", new Integer(4));
		iconStyle.add("TriangleRight", new Integer(5));
		iconStyle.add("Circle", new Integer(6));
		iconStyle.add("Cross1", new Integer(7));
		iconStyle.add("Cross2", new Integer(8));
		iconStyle.add("No Icon", new Integer(9));
		// New labels start with "No Icon", code 9, even though the icon fill, pen and size below
		// all have defaults.
		iconStyle.set("No Icon");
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
		iconFillPattern.add("None", new Integer(0));
		iconFillPattern.add("Color", new Integer(1));
		iconFillPattern.add("Texture", new Integer(2));
		iconFillPattern.add("Gradient", new Integer(3));
		iconFillPattern.add("Image", new Integer(4));
		// The icon fill defaults to "Color", so a chosen icon shape is drawn in the red
		// iconBgColor unless changed.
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
		fontEffect1.add("None", new Integer(0));
		fontEffect1.add("Embossed", new Integer(1));
		fontEffect1.add("Engraved", new Integer(2));
		fontEffect1.add("Shadowed", new Integer(3));
		fontEffect1.add("Outlined", new Integer(4));
		fontEffect1.add("Shadowed & Outlined", new Integer(5));
		fontEffect1.set("None");
		fontEffect2.add("None", new Integer(0));
		fontEffect2.add("Superscript", new Integer(1));
		fontEffect2.add("Subscript", new Integer(2));
		fontEffect2.set("None");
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
		// The font fill list has no "Image" entry, and getTextStyle has no image branch, so text
		// can only be filled with color, texture or gradient.
		fontFillPattern.add("None", new Integer(0));
		fontFillPattern.add("Color", new Integer(1));
		fontFillPattern.add("Texture", new Integer(2));
		fontFillPattern.add("Gradient", new Integer(3));
		fontFillPattern.set("Color");
		// The icon image layout offers only "Tile", code 0.
		iconImageLayout.add("Tile", new Integer(0));
		iconImageLayout.set("Tile");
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
		// These booleans and the four margins are kept to values of their own. They cannot be
		// bound to another object the way afterInit binds the background colors.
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
	}

	/**
	 * Returns a fixed, untranslated name, unlike getPrefix, which returns a localized label.
	 */
	public String getInstancePrefix()
	{
		return "ChartLabel";
	}

	/**
	 * The "Color" and "Others" groups are removed after the superclass step. Then the position and
	 * size are reset to the same converted defaults the constructor puts in iNX, iNY, iNWidth and
	 * iNHeight.
	 */
	public void setEditable()
	{
		super.setEditable();
		removePropertyGroup("Color");
		removePropertyGroup("Others");
		x.setUnitValue(JRObjectTemplate.convertSize(15));
		y.setUnitValue(JRObjectTemplate.convertSize(15));
		width.setUnitValue(JRObjectTemplate.convertSize(120));
		height.setUnitValue(JRObjectTemplate.convertSize(24));
	}

	/**
	 * Hashtable.clone makes a shallow copy, so replacing entries here leaves this object's own
	 * table untouched. Each listed enumeration-style property is replaced by its integer code; for
	 * example, TextAlignment "Center" becomes Integer 1. Properties not listed keep whatever
	 * getProperties holds.
	 */
	public Hashtable getPropertiesForAdhoc()
	{
		Hashtable props = (Hashtable)getProperties().clone();
		props.put("BorderStyle", new Integer(borderStyle.intValue()));
		props.put("PenStyle", new Integer(penStyle.intValue()));
		props.put("EndCaps", new Integer(endCaps.intValue()));
		props.put("LineJoint", new Integer(lineJoint.intValue()));
		props.put("FillPattern", new Integer(fillPattern.intValue()));
		props.put("TextureStyle", new Integer(textureStyle.intValue()));
		props.put("GradientStyle", new Integer(gradientStyle.intValue()));
		props.put("ImageLayout", new Integer(imgLayout.intValue()));
		props.put("TextAlignment", new Integer(textAlign.intValue()));
		props.put("IconStyle", new Integer(iconStyle.intValue()));
		props.put("IconPenStyle", new Integer(iconPenStyle.intValue()));
		props.put("IconEndCaps", new Integer(iconEndCaps.intValue()));
		props.put("IconLineJoint", new Integer(iconLineJoint.intValue()));
		props.put("IconFillPattern", new Integer(iconFillPattern.intValue()));
		props.put("IconTextureStyle", new Integer(iconTextureStyle.intValue()));
		props.put("IconGradientStyle", new Integer(iconGradientStyle.intValue()));
		props.put("IconAlignment", new Integer(iconAlignment.intValue()));
		props.put("FontStyle", new Integer(fontStyle.intValue()));
		props.put("FontUnderline", new Integer(underline.intValue()));
		props.put("FontStrikeThrough", new Integer(strikeThrough.intValue()));
		props.put("FontSpecialEffect1", new Integer(fontEffect1.intValue()));
		props.put("FontSpecialEffect2", new Integer(fontEffect2.intValue()));
		props.put("FontPenStyle", new Integer(fontPenStyle.intValue()));
		props.put("FontPenEndCaps", new Integer(fontPenEndCaps.intValue()));
		props.put("FontPenLineJoint", new Integer(fontPenLineJoint.intValue()));
		props.put("FontFillPattern", new Integer(fontFillPattern.intValue()));
		props.put("FontTextureStyle", new Integer(fontTextureStyle.intValue()));
		props.put("FontGradientStyle", new Integer(fontGradientStyle.intValue()));
		return props;
	}

	/**
	 * Builds a new icon from the Icon group on each call: style and size first, then a pen from
	 * the icon pen settings, then a fill chosen by iconFillPattern.
	 */
	public ChartIcon getIcon()
	{
		// The image fill needs a Component, and this method receives none, so a new empty
		// Container is made on each call for that purpose.
		Container container = new Container();
		ChartIcon charticon = new ChartIcon();
		charticon.setIconStyle(iconStyle.intValue());
		charticon.setIconWidth(iconWidth.intValue());
		charticon.setIconHeight(iconHeight.intValue());
		ChartPenStyle chartpenstyle = new ChartPenStyle();
		chartpenstyle.setDashPattern(iconPenStyle.intValue());
		// The pen color's alpha comes from IconBorderTransparency; for example, 25 gives 0.25.
		ChartColorPattern chartcolorpattern = new ChartColorPattern((Color)iconPenColor.getValue());
		chartcolorpattern.setAlpha((float)iconBorderTrans.intValue() / 100F);
		chartpenstyle.setPenWidth(iconPenThickness.intValue());
		chartpenstyle.setEndCaps(iconEndCaps.intValue());
		chartpenstyle.setPenColor(chartcolorpattern);
		chartpenstyle.setLineJoints(iconLineJoint.intValue());
		chartpenstyle.setOutlined(iconOutlined.booleanValue());
		chartpenstyle.setVariabledDash(iconVariabledDash.booleanValue());
		charticon.setPen(chartpenstyle);
		ChartFillPattern chartfillpattern = null;
		// Cases follow the iconFillPattern codes. Code 0 ("None") and any unlisted code match no
		// case, leaving the fill null.
		switch (iconFillPattern.intValue())
		{
		case 1:
			chartfillpattern = new ChartColorPattern((Color)iconBgColor.getValue());
			((ChartColorPattern)chartfillpattern).setAlpha((float)iconTrans.intValue() / 100F);
			break;

		case 2:
			// Any exception here is dropped. A failure in the constructor leaves the fill null,
			// while a failure in setAlpha keeps the pattern without its alpha.
			try
			{
				chartfillpattern = new ChartTexturePattern(iconTextureStyle.intValue(), new ChartColorPattern((Color)iconForeColor.getValue()), new ChartColorPattern((Color)iconBackColor.getValue()));
				((ChartTexturePattern)chartfillpattern).setAlpha((float)iconTrans.intValue() / 100F);
			}
			catch (Exception exception) { }
			break;

		case 3:
			// Points are fractions of the icon area with Y flipped: a start of 0,0 gives (0.0,
			// 1.0) and an end of 100,100 gives (1.0, 0.0). Any exception is dropped, keeping
			// whatever pattern was assigned before it.
			try
			{
				chartfillpattern = new ChartGradientPattern(iconGradientStyle.intValue());
				((ChartGradientPattern)chartfillpattern).setStartColor(new ChartColorPattern((Color)iconStartColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setEndColor(new ChartColorPattern((Color)iconEndColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setStartPoint(new java.awt.geom.Point2D.Float((float)iconGradX1.intValue() / 100F, 1.0F - (float)iconGradY1.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setEndPoint(new java.awt.geom.Point2D.Float((float)iconGradX2.intValue() / 100F, 1.0F - (float)iconGradY2.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setAlpha((float)iconTrans.intValue() / 100F);
			}
			catch (Exception exception1) { }
			break;

		case 4:
			// A null or empty image name leaves the fill null, so no image is loaded.
			String imageName = iconImage.get();
			if (imageName != null && imageName.length() > 0)
			{
				// For example, IconImageX 80 with IconImageWidth 50 gives a left of 0.8 and a
				// width of 0.5. Their sum, 1.3, exceeds 1.0, so the clipped width is 1.0 - 0.8 =
				// 0.2. The height is clipped the same way from the flipped top.
				float imgLeft = (float)iconImgX.intValue() / 100F;
				float imgTop = 1.0F - (float)iconImgY.intValue() / 100F;
				float imgW = (float)iconImgW.intValue() / 100F;
				float imgH = (float)iconImgH.intValue() / 100F;
				// Clip the image rectangle to the unit square
				float clippedWidth = imgLeft + imgW <= 1.0F ? imgW : 1.0F - imgLeft;
				float clippedHeight = imgTop + imgH <= 1.0F ? imgH : 1.0F - imgTop;
				java.awt.geom.Rectangle2D.Float bounds = new java.awt.geom.Rectangle2D.Float(imgLeft, imgTop, clippedWidth, clippedHeight);
				int layout = iconImageLayout.intValue();
				float alpha = (float)iconTrans.intValue() / 100F;
				// A name containing ":" keeps this empty base. Any other name requires the parent
				// to be a JetRptChartPlatform with a data source, since its universe path becomes
				// the base.
				String basePath = "";
				// Relative image paths are resolved against the catalog directory
				if (imageName.indexOf(":") == -1)
					basePath = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
				// The base directory and the image name joined with the platform separator. It is
				// passed to the pattern together with the image loaded against basePath.
				String imagePath = (new StringBuffer()).append(basePath).append(File.separator).append(iconImage.get()).toString();
				// The image fill uses IconBackgroundTransparency as its alpha, the same value the
				// color, texture and gradient icon fills use.
				chartfillpattern = new ChartCustomizedPattern((Image)iconImage.getResource(basePath), bounds, layout, container, alpha, imagePath);
			}
			break;
		}
		// setColor receives null when no fill was built, for example with "None" or an empty image
		// name.
		charticon.setColor(chartfillpattern);
		return charticon;
	}

	/**
	 * Builds a new border pen from the Label group's pen settings on each call. BorderTransparency
	 * becomes the pen color's alpha; for example, 40 gives 0.4.
	 */
	public ChartPenStyle getPen()
	{
		ChartColorPattern chartcolorpattern = new ChartColorPattern((Color)penColor.getValue());
		ChartPenStyle chartpenstyle = new ChartPenStyle();
		chartpenstyle.setDashPattern(penStyle.intValue());
		chartcolorpattern.setAlpha((float)borderTrans.intValue() / 100F);
		chartpenstyle.setPenWidth(penThickness.intValue());
		chartpenstyle.setEndCaps(endCaps.intValue());
		chartpenstyle.setPenColor(chartcolorpattern);
		chartpenstyle.setLineJoints(lineJoint.intValue());
		chartpenstyle.setOutlined(outlined.booleanValue());
		chartpenstyle.setVariabledDash(variabledDash.booleanValue());
		return chartpenstyle;
	}

	public ChartFillPattern getPattern(Component component)
	{
		ChartFillPattern chartfillpattern = null;
		// Code 0 returns null at once, and unknown codes fall to the default branch and also
		// return null. The other codes share the background transparency as alpha.
		switch (fillPattern.intValue())
		{
		default:
			break;

		case 0:
			return null;

		case 1:
			chartfillpattern = new ChartColorPattern((Color)bgColor.getValue());
			((ChartColorPattern)chartfillpattern).setAlpha((float)bgTrans.intValue() / 100F);
			break;

		// As in getIcon, a texture whose constructor throws leaves the fill null, while a failure
		// in setAlpha keeps the pattern without alpha.
		case 2:
			try
			{
				chartfillpattern = new ChartTexturePattern(textureStyle.intValue(), new ChartColorPattern((Color)tForeColor.getValue()), new ChartColorPattern((Color)tBackColor.getValue()));
				((ChartTexturePattern)chartfillpattern).setAlpha((float)bgTrans.intValue() / 100F);
			}
			catch (Exception exception) { }
			break;

		case 3:
			// The gradient is built as in getIcon from the Label gradient properties. For example,
			// GradientStartX 50 and GradientStartY 0 give a start point of (0.5, 1.0).
			try
			{
				chartfillpattern = new ChartGradientPattern(gradientStyle.intValue());
				((ChartGradientPattern)chartfillpattern).setStartColor(new ChartColorPattern((Color)startColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setEndColor(new ChartColorPattern((Color)endColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setStartPoint(new java.awt.geom.Point2D.Float((float)gradX1.intValue() / 100F, 1.0F - (float)gradY1.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setEndPoint(new java.awt.geom.Point2D.Float((float)gradX2.intValue() / 100F, 1.0F - (float)gradY2.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setAlpha((float)bgTrans.intValue() / 100F);
			}
			catch (Exception exception1) { }
			break;

		// This mirrors the icon image case but uses the caller's component and the Label group's
		// image properties. Relative names need a JetRptChartPlatform parent.
		case 4:
			String imageName = image.get();
			if (imageName != null && imageName.length() > 0)
			{
				float imgLeft = (float)imgX.intValue() / 100F;
				float imgTop = 1.0F - (float)imgY.intValue() / 100F;
				float imgW = (float)imgWidth.intValue() / 100F;
				float imgH = (float)imgHeight.intValue() / 100F;
				// Clip the image rectangle to the unit square
				float clippedWidth = imgLeft + imgW <= 1.0F ? imgW : 1.0F - imgLeft;
				float clippedHeight = imgTop + imgH <= 1.0F ? imgH : 1.0F - imgTop;
				java.awt.geom.Rectangle2D.Float bounds = new java.awt.geom.Rectangle2D.Float(imgLeft, imgTop, clippedWidth, clippedHeight);
				int layout = imgLayout.intValue();
				float alpha = (float)bgTrans.intValue() / 100F;
				String basePath = "";
				// Relative image paths are resolved against the catalog directory
				if (imageName.indexOf(":") == -1)
					basePath = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
				String imagePath = (new StringBuffer()).append(basePath).append(File.separator).append(image.get()).toString();
				chartfillpattern = new ChartCustomizedPattern((Image)image.getResource(basePath), bounds, layout, component, alpha, imagePath);
			}
			break;
		}
		// Callers must accept null. It is returned for "None", for an unknown code, for an empty
		// image name, and for a texture or gradient whose constructor threw.
		return chartfillpattern;
	}

	/**
	 * Builds a new text style on each call. Font attributes come first, then effect toggles, then
	 * a font pen, then the text fill from fontFillPattern.
	 */
	public ChartTextStyle getTextStyle()
	{
		ChartTextStyle charttextstyle = new ChartTextStyle();
		ChartColorPattern chartcolorpattern = new ChartColorPattern((Color)fontPenColor.getValue());
		charttextstyle.setFontName((String)fontName.getValue());
		charttextstyle.setFontStyle(fontStyle.intValue());
		charttextstyle.setUnderline(underline.intValue());
		charttextstyle.setStrikethrough(strikeThrough.intValue());
		charttextstyle.setFontSize(fontSize.intValue());
		// Shearing is stored as a percentage; for example, 20 gives 0.2.
		charttextstyle.setShearing((float)fontShearing.intValue() / 100F);
		// Rotation is stored in degrees and converted to radians; for example, 90 gives about
		// 1.5708.
		charttextstyle.setRotation((fontRotation.doubleValue() * 3.1415926535897931D) / 180D);
		// Effects are applied as toggles on the new style, each at most once here. Code 5 toggles
		// both shadow and outline, and code 0 toggles nothing.
		switch (fontEffect1.intValue())
		{
		case 1:
			charttextstyle.toggleEmbossed();
			break;

		case 2:
			charttextstyle.toggleEngraved();
			break;

		case 3:
			charttextstyle.toggleShadowed();
			break;

		case 4:
			charttextstyle.toggleOutlined();
			break;

		case 5:
			charttextstyle.toggleShadowed();
			charttextstyle.toggleOutlined();
			break;
		}
		// Code 0 ("None") toggles neither superscript nor subscript.
		switch (fontEffect2.intValue())
		{
		case 1:
			charttextstyle.toggleSuperscript();
			break;

		case 2:
			charttextstyle.toggleSubscript();
			break;
		}
		// The outline pen for the glyphs is built from the Font group's pen settings.
		// FontPenTransparency 100 gives an alpha of 1.0.
		ChartPenStyle chartpenstyle = new ChartPenStyle();
		chartpenstyle.setDashPattern(fontPenStyle.intValue());
		chartcolorpattern.setAlpha((float)fontPenTrans.intValue() / 100F);
		chartpenstyle.setPenWidth(fontPenThickness.intValue());
		chartpenstyle.setEndCaps(fontPenEndCaps.intValue());
		chartpenstyle.setPenColor(chartcolorpattern);
		chartpenstyle.setLineJoints(fontPenLineJoint.intValue());
		chartpenstyle.setOutlined(fontPenOutlined.booleanValue());
		chartpenstyle.setVariabledDash(fontPenVariabledDash.booleanValue());
		charttextstyle.setFontPen(chartpenstyle);
		ChartFillPattern chartfillpattern = null;
		// The fill codes follow fontFillPattern. Code 0 and any other unlisted code leave the text
		// fill null.
		switch (fontFillPattern.intValue())
		{
		case 1:
			chartfillpattern = new ChartColorPattern((Color)fontColor.getValue());
			((ChartColorPattern)chartfillpattern).setAlpha((float)fontTrans.intValue() / 100F);
			break;

		case 2:
			try
			{
				chartfillpattern = new ChartTexturePattern(fontTextureStyle.intValue(), new ChartColorPattern((Color)fontForeColor.getValue()), new ChartColorPattern((Color)fontBackColor.getValue()));
				((ChartTexturePattern)chartfillpattern).setAlpha((float)fontTrans.intValue() / 100F);
			}
			catch (Exception exception) { }
			break;

		case 3:
			try
			{
				chartfillpattern = new ChartGradientPattern(fontGradientStyle.intValue());
				((ChartGradientPattern)chartfillpattern).setStartColor(new ChartColorPattern((Color)fontStartColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setEndColor(new ChartColorPattern((Color)fontEndColor.getValue()));
				((ChartGradientPattern)chartfillpattern).setStartPoint(new java.awt.geom.Point2D.Float((float)fontGradX1.intValue() / 100F, 1.0F - (float)fontGradY1.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setEndPoint(new java.awt.geom.Point2D.Float((float)fontGradX2.intValue() / 100F, 1.0F - (float)fontGradY2.intValue() / 100F));
				((ChartGradientPattern)chartfillpattern).setAlpha((float)fontTrans.intValue() / 100F);
			}
			catch (Exception exception1) { }
			break;

		case 0:
		default:
			chartfillpattern = null;
			break;
		}
		// The font color may be null here, for "None" or for a texture or gradient whose
		// constructor threw.
		charttextstyle.setFontColor(chartfillpattern);
		return charttextstyle;
	}

	/**
	 * Returns a localized label looked up by key, unlike the fixed string from getInstancePrefix.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("ChartLabel");
	}

	/**
	 * If the rename table has the name as a key, the first entry of its array is passed to the
	 * superclass instead. Otherwise the name goes to the superclass unchanged, so both old and
	 * current names resolve to the same property.
	 */
	public JetProperty nameToProperty(String s)
	{
		// Map renamed property names to their current names
		String as[] = (String[])ChangedProperties.htJetRptChartLabel.get(s);
		if (as != null)
			return super.nameToProperty(as[0]);
		else
			return super.nameToProperty(s);
	}

	/**
	 * Border style of the label, listed in the Label group and exported by getPropertiesForAdhoc
	 * as its integer code.
	 */
	public JetRptChartBorderStyle borderStyle;
	public JetEnumeration penStyle;
	public JetColor penColor;
	public JetRptLineWidth penThickness;
	public JetEnumeration endCaps;
	public JetEnumeration lineJoint;
	public JetBoolean outlined;
	public JetBoolean variabledDash;
	public JetNumber borderTrans;
	/**
	 * Chooses which of the color, texture, gradient or image settings getPattern uses. All of them
	 * share bgTrans as alpha.
	 */
	public JetEnumeration fillPattern;
	public JetNumber bgTrans;
	/**
	 * The four margins are in the Label group and set not to be driven by other objects. None of
	 * the builders in this class reads them.
	 */
	public JetNumber top;
	public JetNumber left;
	public JetNumber right;
	public JetNumber bottom;
	public JetColor bgColor;
	public JetEnumeration textureStyle;
	public JetColor tForeColor;
	public JetColor tBackColor;
	public JetEnumeration gradientStyle;
	public JetColor startColor;
	public JetColor endColor;
	public JetNumber gradX1;
	public JetNumber gradY1;
	public JetNumber gradX2;
	public JetNumber gradY2;
	/**
	 * Holds the image name. The Image itself is loaded through getResource against the base
	 * directory each time a pattern is built.
	 */
	public JetImgProperty image;
	public JetEnumeration imgLayout;
	public JetNumber imgX;
	public JetNumber imgY;
	public JetNumber imgWidth;
	public JetNumber imgHeight;
	/**
	 * Label text in the Label group. None of the style builders reads it.
	 */
	public JetString text;
	public JetEnumeration textAlign;
	public JetEnumeration iconStyle;
	public JetNumber iconWidth;
	public JetNumber iconHeight;
	public JetNumber iconTextGap;
	public JetEnumeration iconPenStyle;
	public JetColor iconPenColor;
	public JetEnumeration iconEndCaps;
	public JetEnumeration iconLineJoint;
	public JetBoolean iconOutlined;
	public JetBoolean iconVariabledDash;
	public JetRptLineWidth iconPenThickness;
	public JetNumber iconBorderTrans;
	public JetEnumeration iconFillPattern;
	public JetNumber iconTrans;
	public JetColor iconBgColor;
	public JetEnumeration iconTextureStyle;
	public JetColor iconForeColor;
	public JetColor iconBackColor;
	public JetEnumeration iconGradientStyle;
	public JetColor iconStartColor;
	public JetColor iconEndColor;
	public JetNumber iconGradX1;
	public JetNumber iconGradY1;
	public JetNumber iconGradX2;
	public JetNumber iconGradY2;
	public JetImgProperty iconImage;
	public JetEnumeration iconImageLayout;
	public JetNumber iconImgX;
	public JetNumber iconImgY;
	public JetNumber iconImgW;
	public JetNumber iconImgH;
	public JetEnumeration iconAlignment;
	public JetFont fontName;
	public JetFontStyle fontStyle;
	public JetEnumeration underline;
	public JetEnumeration strikeThrough;
	public JetUnitNumber fontSize;
	public JetNumber fontShearing;
	public JetNumber fontRotation;
	public JetEnumeration fontEffect1;
	public JetEnumeration fontEffect2;
	public JetEnumeration fontPenStyle;
	public JetColor fontPenColor;
	public JetRptLineWidth fontPenThickness;
	public JetEnumeration fontPenEndCaps;
	public JetEnumeration fontPenLineJoint;
	public JetBoolean fontPenOutlined;
	public JetBoolean fontPenVariabledDash;
	public JetNumber fontPenTrans;
	public JetEnumeration fontFillPattern;
	public JetNumber fontTrans;
	public JetColor fontColor;
	public JetEnumeration fontTextureStyle;
	public JetColor fontForeColor;
	public JetColor fontBackColor;
	public JetEnumeration fontGradientStyle;
	public JetColor fontStartColor;
	public JetColor fontEndColor;
	public JetNumber fontGradX1;
	public JetNumber fontGradY1;
	public JetNumber fontGradX2;
	public JetNumber fontGradY2;
	/**
	 * Placement of the label, stored as "North", "South" or "West".
	 */
	public JetEnumeration location;
	private int formatVersion;
	/**
	 * Bold and Italic are read only by afterInit. They are cleared there after being folded into
	 * fontStyle or reported.
	 */
	private JetBoolean bold;
	private JetBoolean italic;
	/**
	 * Word wrap is in the Label group and is not read by the builders here.
	 */
	public JetBoolean wordWrap;
	/**
	 * Class-wide logger used by afterInit to report Bold or Italic flags that could not be
	 * converted.
	 */
	private static JRLogger log;

	static 
	{
		// The logger is looked up once by this class's name when the class is loaded, before any
		// instance exists.
		log = (JRLogger)JRLogger.getLogger(JetRptChartLabel.class.getName());
	}
}
