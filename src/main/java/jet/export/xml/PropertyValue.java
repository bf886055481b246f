/*
 * Translates report-object property values between stored codes and the readable names used in
 * exported text, and trims the property tables of report objects before export. Each enumerated
 * property is found through the enumPropNames table, whose rows pair a property name with an
 * enumeration type name and a list of readable values. findEnumIndex scans that table, and every
 * lookup method goes through it. getInterValue turns a readable name into its stored code and
 * getEnumValue does the reverse, mostly taking the list position as the code, with hand-written
 * mappings for chart types, legend anchors, read-only flags, transaction isolation, font styles,
 * table types and label locations. removeHiddenProperties, checkProperties and
 * getFilteredProperties drop keys by object class and object type code, while getTypeCategory and
 * getParticularType turn a type code into a category name.
 */
package jet.export.xml;

import chart.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

import org.apache.log4j.Category;

/**
 * Converts internal property values to external readable text values, and
 * readable text values back to internal property values.
 */
public class PropertyValue {
    /**
     * Position 0 is an empty name, so a stored alignment code of 0 exports as "" and the real
     * alignments run from 1 to 12; getAlignmentType indexes this array directly, e.g. 5 gives
     * "CenterCenter".
     */
    private static final String alignmentTypes[] = {
            "", "LeftTop", "CenterTop", "RightTop",
            "LeftCenter", "CenterCenter", "RightCenter",
            "LeftBottom", "CenterBottom", "RightBottom",
            "JustifyTop", "JustifyCenter", "JustifyBottom"
    };
    /**
     * Position 0 is empty here as well, so real scaling modes start at code 1, e.g. code 3 exports
     * as "FitWidth" and 5 as "FitCustom".
     */
    private static final String scalingModes[] = {
            "", "FitImage", "ActualSize", "FitWidth",
            "FitHeight", "FitCustom"
    };
    /**
     * Used for BorderStyle only when the owner's type code is positive and carries bit 0x40;
     * findEnumIndex then steps from the first BorderStyle row to the next row, which holds this
     * list.
     */
    private static final String charBorderTypes[] = {
            "None", "Lined", "Raised", "Recess", "Shadow"
    };
    /**
     * Readable names for PrimaryType, 38 entries. getInterValue and getEnumValue pair each
     * position with a chart.data.ChartTypeInfo.BUILTINTYPES cell instead of using the position as
     * the code, e.g. "2DRadar" at position 26 pairs with BUILTINTYPES[5][0].
     */
    private static final String primaryChartTypes[] = {
            "2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide",
            "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide",
            "2DBenchStack", "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack",
            "3DBenchPercent", "3DBenchArray", "2DLineArray", "2DLineStack",
            "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack",
            "2DAreaPercent", "3DAreaArray", "3DAreaStack", "3DAreaPercent",
            "2DPieSideBySide", "3DPieSideBySide",
            "2DRadar", "2DGaugeDial", "2DGaugeBar", "2DGaugeBall", "3DSurface",
            "2DScatterArray", "2DScatterStack", "2DScatterSideBySide", "2DBubble",
            "2DHigh_LowStock", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock"
    };
    /**
     * Readable names for a chart object's Type property, 43 entries. The first 26 match
     * primaryChartTypes, but the mapping uses chart.ChartTypeInfo.BUILTINTYPES and later positions
     * pair with other cells, e.g. "2DRadar" sits at position 38 and pairs with BUILTINTYPES[9][0].
     */
    private static final String comboChartTypes[] = {
            "2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide",
            "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide",
            "2DBenchStack", "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack",
            "3DBenchPercent", "3DBenchArray", "2DLineArray", "2DLineStack",
            "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack",
            "2DAreaPercent", "3DAreaArray", "3DAreaStack", "3DAreaPercent",
            "2DPieSideBySide", "3DPieSideBySide",
            "2DBarSideBySide-LineArray2Y", "2DBarStack-LineArray2Y", "2DBarPercent-LineArray2Y",
            "2DBarSideBySide-LineStack2Y", "2DBarStack-LineStack2Y", "2DBarPercent-LineStack2Y",
            "2DLineArray-LineArray2Y", "2DBarSideBySide-AreaStack2Y", "2DBarStack-AreaStack2Y",
            "2DBarPercent-AreaStack2Y", "2DHigh_Low_CloseStock", "2DOpen_High_Low_CloseStock",
            "2DRadar",
            "2DScatterArray", "2DScatterStack", "2DScatterSideBySide", "2DBubble"
    };
    /**
     * Readable names for SecondType; these 24 repeat the first 24 entries of the other two chart
     * lists and pair with chart.data.ChartTypeInfo.BUILTINTYPES rows 0 to 3.
     */
    private static final String horizontalChartTypes[] = {
            "2DBarSideBySide", "2DBarStack", "2DBarPercent", "3DBarSideBySide",
            "3DBarStack", "3DBarPercent", "3DBarArray", "2DBenchSideBySide",
            "2DBenchStack", "2DBenchPercent", "3DBenchSideBySide", "3DBenchStack",
            "3DBenchPercent", "3DBenchArray", "2DLineArray", "2DLineStack",
            "2DLinePercent", "3DLineArray", "2DAreaArray", "2DAreaStack",
            "2DAreaPercent", "3DAreaArray", "3DAreaStack", "3DAreaPercent"
    };
    /**
     * The stored LabelLocation value is a direction string, not an index: getInterValue turns
     * these three names into "North", "South" and "West", and getEnumValue turns those back.
     */
    private static final String labelLocations[] = {"HeadNote", "FootNote", "LeftNote"};
    private static final String labelValueTypes[] = {"Intact", "Percent", "None"};
    /**
     * Package-visible, unlike the other lists, and also read through getPlaceholder. Position 0 is
     * empty, so system field codes start at 1, e.g. 15 gives "TotalPageNumber" and 18 gives
     * "PageNofM".
     */
    static final String fieldTypes[] = {
            "", "UserName", "PrintDate", "PrintTime", "FetchDate", "FetchTime", "ModifiedDate",
            "ModifiedTime", "RecordNumber", "TotalRecords", "TotalFetchedRecords", "GroupName", "GroupNumber",
            "TotalGroupNumber", "PageNumber", "TotalPageNumber", "SQLStatement", "TaskID", "PageNofM"
    };
    /**
     * Shared by the TopLine, BottomLine, LeftLine, RightLine and BoundaryStyle rows and by
     * getBorderLineStyle; the names differ from borderStyles, so code 1 is "Solid" here but
     * "SolidLine" there.
     */
    private static final String borderTypes[] = {
            "None", "Solid", "Dashed", "Dotted", "Dashdot", "Double"
    };
    private static final String patternTypes[] = {"None", "Percent50", "Horizontal", "Vertical", "Hatch", "Slash"};
    private static final String recordLocations[] = {"Default", "Page Header", "Page Footer"};
    /**
     * Same names as borderStyles from position 1 on, but position 0 is "" rather than "None", so a
     * LineStyle of 0 exports as an empty string.
     */
    private static final String lineStyles[] = {"", "SolidLine", "DashLine", "DotLine", "DashDotLine"};
    private static final String borderStyles[] = {"None", "SolidLine", "DashLine", "DotLine", "DashDotLine"};
    private static final String mediaTypes[] = {"GIFJPG", "BITMAP", "AUTODETECT"};
    private static final String styleStatusTypes[] = {"Fixed", "Increasable"};
    private static final String attachedBorders[] = {"Top", "Bottom", "Left", "Right"};
    /**
     * Stored codes add 16 for north or 32 for south to 1 for east or 2 for west, following the
     * direction comments in getInterValue, so "Southwest" at position 7 is stored as 34 and
     * "North" at position 1 as 16.
     */
    private static final String legendAnchors[] = {
            "Northeast", "North", "Northwest", "East", "West", "Southeast", "South", "Southwest"
    };
    private static final String encodingPatterns[] = {"Auto", "Yes", "No"};
    /**
     * Stored ReadOnly codes equal the position for the first two names, but "Read Write" is stored
     * as -1 rather than 2; getInterValue and getEnumValue both apply that exception.
     */
    private static final String readOnlyTypes[] = {"Default", "Read Only", "Read Write"};
    private static final String extraNamePatterns[] = {"Default(JDBC)", "User Defined"};
    /**
     * Stored codes are not positions: "Default" is stored as -333221 and the other five names as
     * 0, 1, 2, 4 and 8 in list order.
     */
    private static final String transactionIsolations[] = {
            "Default", "None", "Read uncommitted",
            "Read committed", "Repeatable read", "Serializable"
    };
    private static final String qualifiedNamePatterns[] = {"Unqualified", "2Part", "3Part"};
    /**
     * Stored TableType codes are single bits 1, 2, 4 and 8 in list order, so "Alias" is stored as
     * 4 and "Synonym" as 8.
     */
    private static final String tableTypes[] = {"Table", "View", "Alias", "Synonym"};
    private static final String increaseOrientations[] = {"Vertical", "Horizontal"};
    private static final String labelPositions[] = {"Sticker", "SlimLeg", "BestFit"};
    private static final String sortTypes[] = {"None", "Ascent", "Descent"};
    private static final String penStyles[] = {
            "Solid Line", "Dotted", "Dashed", "Long Dashed",
            "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted",
            "Line Dots", "2Dots,2Dashes", "Invisible"
    };
    private static final String endCaps[] = {"Butt", "Round", "Square"};
    private static final String fillPatterns[] = {"None", "Color", "Texture", "Gradient", "Image"};
    private static final String textureStyles[] = {
            "Small Dot", "Big Dot", "Horizontal Line",
            "Vertical Line", "Grid", "Diagonal Up",
            "Diagonal Down", "Diamond Grid", "Triangle",
            "Raised Rectangle", "Blurred Diamond", "None"
    };
    /**
     * floorGradientStyles below repeats the first two of these names, so floor gradients allow
     * only codes 0 and 1.
     */
    private static final String gradientStyles[] = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
    private static final String floorGradientStyles[] = {"Linear", "Cyclic Linear"};
    private static final String imageLayouts[] = {"Tile", "Center", "Scaled"};
    private static final String rotationModes[] = {"Rotation", "Resizing"};
    private static final String jointTypes[] = {"Miter", "Round", "Bevel"};
    /**
     * "Outside" appears at positions 1 and 4. A stored 4 exports as "Outside", but reading
     * "Outside" back finds position 1 first, so it comes back as 1.
     */
    private static final String tickMarkTypes[] = {"None", "Outside", "Inside", "Cross", "Outside"};
    private static final String fontUnderlineTypes[] = {
            "None", "Single", "Single Lower", "Bold Line", "Bold Lower",
            "Double Lines", "Bold Double", "Patterned Line", "Bold patterned"
    };
    private static final String strikeThroughTypes[] = {"None", "Thin Line", "Bold Line", "Double Lines"};
    private static final String specialEffects1[] = {"None", "Embossed", "Engraved", "Shadowed", "Outlined", "Shadowed & Outlined"};
    private static final String specialEffects2[] = {"None", "Superscript", "Subscript"};
    private static final String layouts[] = {"Auto", "Top", "Right", "Bottom", "Left"};
    private static final String textAlignments[] = {"Left", "Center", "Right", "Top", "Bottom"};
    private static final String iconAlignments[] = {
            "Left-Top", "Left-Center", "Left-Bottom", "Bottom-Center",
            "Bottom-Right", "Right-Center", "Right-Top", "Top-Center"
    };
    private static final String iconStyles[] = {
            "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle",
            "Cross1", "Cross2", "No Icon"
    };
    /**
     * The iconStyles names without "No Icon", so this list has nine entries and codes 0 to 8.
     */
    private static final String seriesIconStyles[] = {
            "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle",
            "Cross1", "Cross2"
    };
    /**
     * Stored font style codes 0 to 3 equal the positions; getInterValue and getEnumValue spell
     * this out for each font-style property, giving the same numbers as the general position rule.
     */
    private static final String fontStyles[] = {"Plain", "Bold", "Italic", "Bold Italic"};
    /**
     * Follows iconStyles for positions 0 to 8, has "None" at 9 where iconStyles has "No Icon", and
     * adds two star styles at 10 and 11.
     */
    private static final String lineNodeStyles[] = {"Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2", "None", "Star1", "Star2"};

    private static final String axisPlacements[] = {"Origin", "Bottom"};
    private static final String labelFilterSources[] = {"AxisDataFilter", "LegendDataFilter"};

    private static final String iconImageLayouts[] = {"Tile"};
    private static final String radarArrowStyles[] = {"Arrow1", "Arrow2", "Arrow3"};
    private static final String gaugeDialArrowStyles[] = {"Arrow1", "Arrow2", "Arrow3"};

    private static final String meanLineTypes[] = {"None", "Line", "Curve1", "Curve2"};
    private static final String thresholdLineStyles[] = {"Style1", "Style2"};
    private static final String altContentTypes[] = {"Name", "Value", "Customized"};

    /**
     * Default list for a property named Type; comboChartTypes, procedureParameterTypes and
     * inputTypes replace it depending on the property type code handed to findEnumIndex.
     */
    private static final String areaTypes[] = {"Default", "Rectangle", "Circle", "Polygon" };
    private static final String inputTypes[] = {"Text", "Password", "CheckBox", "Radio", "Hidden", "Button" };
    /**
     * Positions 0 and 3 are both empty, so the named values sit at 1, 2 and 4. With this row
     * selected, an empty name read back always gives 0, and a stored 3 exports as "".
     */
    private static final String procedureParameterTypes[] = {"", "IN", "INOUT", "", "OUT"};
    private static final String folderTypes[] = {"Table", "View"};

    private static final String gaugeDialCurveStyles[] = {"OutIn", "Middle", "None"};
    private static final String gaugeDialLineStyles[] = {"Triangle", "Diamond", "Arrow"};

    private static final String staticHintTypes[] = {"Value", "CategoryName", "SeriesName"};
    /**
     * The operator symbols themselves are the readable names and the stored codes are their
     * positions, e.g. ">" is stored as 2 and "!=" as 5.
     */
    private static final String comparisonOperators[] = { "=", ">=", ">", "<", "<=", "!=" };
    private static final String logicOperators[] = { "AND", "OR", "END" };
    private static final String sortDirections[] = { "Ascending", "Descending" };

    /** Rows of {property name, enumeration type name, enumeration values}. */
    public static final Object[][] enumPropNames = {
            {"BorderStyle", "BorderType", borderStyles},
            {"BorderStyle", "CharBorderType", charBorderTypes},
            {"Type", "AreaType", areaTypes},
            {"Type", "oldChartType", comboChartTypes},
            {"Type", "ProcedureParameterType", procedureParameterTypes},
            {"Type", "InputType", inputTypes},
            {"PrimaryType", "ChartType", primaryChartTypes},
            {"SecondType", "ChartComboType", horizontalChartTypes},
            {"LabelValue", "ChartLabelType", labelValueTypes},
            {"LabelPosition", "ChartLabelPositionType", labelPositions},
            {"LabelLocation", "LabelLocationType", labelLocations},
            {"SortX", "ChartSortType", sortTypes},
            {"SortZ", "ChartSortType", sortTypes},
            {"ScalingMode", "ScalingModeType", scalingModes},
            {"Alignment", "AlignmentType", alignmentTypes},
            {"PageType", "PageType", Unit.getPaperNames()},
            {"Orientation", "OrientationType", Unit.getOrientNames()},
            {"FieldType", "FieldType", fieldTypes},
            {"RecordLocation", "RecordLocationType", recordLocations},
            {"LineStyle", "LineType", lineStyles},
            {"PatternStyle", "PatternType", patternTypes},
            {"MediaType", "MediaType", mediaTypes},
            {"styleStatues", "StyleStatusType", styleStatusTypes},
            {"attachedBorder", "AttachedBorderType", attachedBorders},
            {"IncreaseOrientation", "IncreaseOrientationType", increaseOrientations},
            {"TopLine", "BorderType", borderTypes},
            {"BottomLine", "BorderType", borderTypes},
            {"LeftLine", "BorderType", borderTypes},
            {"RightLine", "BorderType", borderTypes},
            {"EncodingPattern", "EncodingType", encodingPatterns},
            {"ReadOnly", "ReadOnlyType", readOnlyTypes},
            {"ExtraNamePattern", "ExtraNamePatternType", extraNamePatterns},
            {"TransactionIsolation", "TransactionIsolationType", transactionIsolations},
            {"QualifiedNamePattern", "QualifiedNamePatternType", qualifiedNamePatterns},
            {"TableType", "TableType", tableTypes},
            {"legendAnchor", "LegendAnchorType", legendAnchors},
            {"PenStyle", "PenStyleType", penStyles},
            {"EndCaps", "EndCapsType", endCaps},
            {"FillPattern", "FillPatternType", fillPatterns},
            {"TextureStyle", "TextureStyleType", textureStyles},
            {"GradientStyle", "GradientStyleType", gradientStyles},
            {"ImageLayout", "ImageLayoutType", imageLayouts},
            {"Mode", "ModeType", rotationModes},
            {"LineJoint", "JointType", jointTypes},
            {"GridXLineJoint", "JointType", jointTypes},
            {"GridYLineJoint", "JointType", jointTypes},
            {"GridZLineJoint", "JointType", jointTypes},
            {"XYWallFillPattern", "FillPatternType", fillPatterns},
            {"XYWallTextureStyle", "TextureStyleType", textureStyles},
            {"XYWallGradientStyle", "GradientStyleType", gradientStyles},
            {"YZWallFillPattern", "FillPatternType", fillPatterns},
            {"YZWallTextureStyle", "TextureStyleType", textureStyles},
            {"YZWallGradientStyle", "GradientStyleType", gradientStyles},
            {"FloorFillPattern", "FillPatternType", fillPatterns},
            {"FloorTextureStyle", "TextureStyleType", textureStyles},
            {"TickMarkTypeX", "TickMarkType", tickMarkTypes},
            {"TickMarkTypeY", "TickMarkType", tickMarkTypes},
            {"TickMarkTypeZ", "TickMarkType", tickMarkTypes},
            {"AxisXPenLineJoint", "JointType", jointTypes},
            {"TickMarkXPenLineJoint", "JointType", jointTypes},
            {"AxisXFontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"AxisYFontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"AxisZFontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"AxisXFontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"AxisYFontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"AxisZFontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"AxisXFontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"AxisYFontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"AxisZFontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"AxisXFontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"AxisYFontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"AxisZFontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"FloorGradientStyle", "FloorGradientStyleType", floorGradientStyles},
            {"AxisXGradientStyle", "GradientStyleType", gradientStyles},
            {"AxisYGradientStyle", "GradientStyleType", gradientStyles},
            {"AxisZGradientStyle", "GradientStyleType", gradientStyles},
            {"GridXPenStyle", "PenStyleType", penStyles},
            {"GridYPenStyle", "PenStyleType", penStyles},
            {"GridZPenStyle", "PenStyleType", penStyles},
            {"AxisXPenStyle", "PenStyleType", penStyles},
            {"TickMarkXPenStyle", "PenStyleType", penStyles},
            {"AxisXFontPenStyle", "PenStyleType", penStyles},
            {"AxisYPenStyle", "PenStyleType", penStyles},
            {"TickMarkYPenStyle", "PenStyleType", penStyles},
            {"AxisYFontPenStyle", "PenStyleType", penStyles},
            {"AxisZPenStyle", "PenStyleType", penStyles},
            {"TickMarkZPenStyle", "PenStyleType", penStyles},
            {"AxisZFontPenStyle", "PenStyleType", penStyles},
            {"AxisXFontPenEndCaps", "EndCapsType", endCaps},
            {"AxisXPenEndCaps", "EndCapsType", endCaps},
            {"AxisYFontPenEndCaps", "EndCapsType", endCaps},
            {"AxisYPenEndCaps", "EndCapsType", endCaps},
            {"AxisZFontPenEndCaps", "EndCapsType", endCaps},
            {"AxisZPenEndCaps", "EndCapsType", endCaps},
            {"GridXEndCaps", "EndCapsType", endCaps},
            {"GridYEndCaps", "EndCapsType", endCaps},
            {"GridZEndCaps", "EndCapsType", endCaps},
            {"TickMarkXPenEndCaps", "EndCapsType", endCaps},
            {"TickMarkYPenEndCaps", "EndCapsType", endCaps},
            {"TickMarkZPenEndCaps", "EndCapsType", endCaps},
            {"AxisXFontPenLineJoint", "JointType", jointTypes},
            {"AxisYPenLineJoint", "JointType", jointTypes},
            {"TickMarkYPenLineJoint", "JointType", jointTypes},
            {"AxisYFontPenLineJoint", "JointType", jointTypes},
            {"AxisZPenLineJoint", "JointType", jointTypes},
            {"TickMarkZPenLineJoint", "JointType", jointTypes},
            {"AxisZFontPenLineJoint", "JointType", jointTypes},
            {"AxisXFillPattern", "FillPatternType", fillPatterns},
            {"AxisYFillPattern", "FillPatternType", fillPatterns},
            {"AxisZFillPattern", "FillPatternType", fillPatterns},
            {"AxisXTextureStyle", "TextureStyleType", textureStyles},
            {"AxisYTextureStyle", "TextureStyleType", textureStyles},
            {"AxisZTextureStyle", "TextureStyleType", textureStyles},
            {"Layout", "LayoutType", layouts},
            {"TextAlignment", "TextAlignmentType", textAlignments},
            {"Grp2IconStyle", "IconStyleType", iconStyles},
            {"IconStyle", "IconStyleType", iconStyles},
            {"SeriesIconStyle", "SeriesIconStyleType", seriesIconStyles},
            {"IconPenStyle", "PenStyleType", penStyles},
            {"FontPenStyle", "PenStyleType", penStyles},
            {"IconEndCaps", "EndCapsType", endCaps},
            {"FontPenEndCaps", "EndCapsType", endCaps},
            {"IconLineJoint", "JointType", jointTypes},
            {"FontPenLineJoint", "JointType", jointTypes},
            {"IconFillPattern", "FillPatternType", fillPatterns},
            {"FontFillPattern", "FillPatternType", fillPatterns},
            {"IconTextureStyle", "TextureStyleType", textureStyles},
            {"FontTextureStyle", "TextureStyleType", textureStyles},
            {"IconGradientStyle", "GradientStyleType", gradientStyles},
            {"FontGradientStyle", "GradientStyleType", gradientStyles},
            {"IconAlignment", "IconAlignmentType", iconAlignments},
            {"FontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"FontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"FontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"FontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"AxisY2PenStyle", "PenStyleType", penStyles},
            {"AxisY2PenEndCaps", "EndCapsType", endCaps},
            {"AxisY2PenLineJoint", "JointType", jointTypes},
            {"TickMarkY2PenStyle", "PenStyleType", penStyles},
            {"TickMarkY2PenEndCaps", "EndCapsType", endCaps},
            {"TickMarkY2PenLineJoint", "JointType", jointTypes},
            {"FontStyle", "fontStyleType", fontStyles},
            {"AxisY2FontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"AxisY1FontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"AxisY2FontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"AxisY2FontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"AxisY1FontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"AxisY2FontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"AxisY2FontPenStyle", "PenStyleType", penStyles},
            {"AxisY2FontPenEndCaps", "EndCapsType", endCaps},
            {"AxisY2FontPenLineJoint", "JointType", jointTypes},
            {"AxisY2FillPattern", "FillPatternType", fillPatterns},
            {"AxisY2TextureStyle", "TextureStyleType", textureStyles},
            {"AxisY2GradientStyle", "GradientStyleType", gradientStyles},
            {"AxisXFontStyle", "fontStyleType", fontStyles},
            {"AxisY1FontStyle", "fontStyleType", fontStyles},
            {"AxisY2FontStyle", "fontStyleType", fontStyles},
            {"AxisY1FillPattern", "FillPatternType", fillPatterns},
            {"AxisY1FontPenEndCaps", "EndCapsType", endCaps},
            {"AxisY1FontPenLineJoint", "JointType", jointTypes},
            {"AxisY1FontPenStyle", "PenStyleType", penStyles},
            {"AxisY1FontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"AxisYFontStyle", "fontStyleType", fontStyles},
            {"AxisZFontStyle", "fontStyleType", fontStyles},
            {"AxisY1FontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"AxisY1GradientStyle", "GradientStyleType", gradientStyles},
            {"AxisY1PenEndCaps", "EndCapsType", endCaps},
            {"AxisY1PenLineJoint", "JointType", jointTypes},
            {"AxisY1PenStyle", "PenStyleType", penStyles},
            {"AxisY1TextureStyle", "TextureStyleType", textureStyles},
            {"GridY1EndCaps", "EndCapsType", endCaps},
            {"GridY1LineJoint", "JointType", jointTypes},
            {"GridY1PenStyle", "PenStyleType", penStyles},
            {"GridY2EndCaps", "EndCapsType", endCaps},
            {"GridY2LineJoint", "JointType", jointTypes},
            {"GridY2PenStyle", "PenStyleType", penStyles},
            {"LineNodeStyle", "LineNodeStyleType", lineNodeStyles},
            {"TickMarkTypeY1", "TickMarkType", tickMarkTypes},
            {"TickMarkTypeY2", "TickMarkType", tickMarkTypes},
            {"TickMarkY1PenEndCaps", "EndCapsType", endCaps},
            {"TickMarkY1PenLineJoint", "JointType", jointTypes},
            {"TickMarkY1PenStyle", "PenStyleType", penStyles},

            {"AxisXPlacement", "AxisXPlacementType", axisPlacements},
            {"LabelFilterSource", "LabelFilterSourceType", labelFilterSources},

            {"IconImageLayout", "IconImageLayoutType", iconImageLayouts},

            {"RadarArrowStyle", "RadarArrowStyleType", radarArrowStyles},
            {"MeanLineType", "MeanLineTypeType", meanLineTypes},
            {"ThresholdLineStyle", "ThresholdLineStyleType", thresholdLineStyles},
            {"MeanLineNodeStyle", "LineNodeStyleType", lineNodeStyles},
            {"AxisYPlacement", "AxisYPlacementType", axisPlacements},
            {"AxisY1Placement", "AxisY1PlacementType", axisPlacements},

            {"StaticHintType", "StaticHintType", staticHintTypes},

            {"AltContentType", "AltContentType", altContentTypes},
            {"BoundaryStyle", "BorderType", borderTypes},
            {"FolderType", "FolderType", folderTypes},

            {"GaugeDialCurveStyle", "GaugeDialCurveStyle", gaugeDialCurveStyles},
            {"GaugeDialLineStyle", "GaugeDialLineStyle", gaugeDialLineStyles},
            {"GaugeDialLineArrowStyle", "GaugeDialLineArrowStyle", gaugeDialArrowStyles},

            {"WallBoundFillPattern", "FillPatternType", fillPatterns},
            {"HintFontPenLineJoint", "JointType", jointTypes},
            {"HintFontPenEndCaps", "EndCapsType", endCaps},
            {"HintFontPenStyle", "PenStyleType", penStyles},
            {"ContourPenEndCaps", "EndCapsType", endCaps},
            {"HintFontStyle", "fontStyleType", fontStyles},
            {"HintFontTextureStyle", "TextureStyleType", textureStyles},
            {"HintFontFillPattern", "FillPatternType", fillPatterns},
            {"HintFontGradientStyle", "GradientStyleType", gradientStyles},
            {"HintFontSpecialEffect1", "SpecialEffect1Type", specialEffects1},
            {"HintFontSpecialEffect2", "SpecialEffect2Type", specialEffects2},
            {"HintFontStrikeThrough", "StrikeThroughType", strikeThroughTypes},
            {"ContourPenStyle", "PenStyleType", penStyles},
            {"ContourPenLineJoint", "JointType", jointTypes},
            {"WallBoundFillTextureStyle", "TextureStyleType", textureStyles},
            {"HintFontUnderline", "FontUnderLineType", fontUnderlineTypes},
            {"WallBoundFillGradientStyle", "GradientStyleType", gradientStyles},

            {"Operator", "OperatorType", comparisonOperators},	//operator type
            {"Logic", "LogicType", logicOperators},				//logic type
            {"Order", "OrderType", sortDirections},				//sort type
    };

    /**
     * Every failed lookup in this class reports through this logger, cast to log4j Category to
     * call error, and only when error logging is enabled.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(PropertyValue.class.getName());

    /**
     * Keys that checkProperties removes from its copy of a property table; getFilteredProperties
     * applies this to every object except fields whose parent is a text object.
     */
    private static String[] hiddenPropertyNames = new String[]{
            "QualifyName", "Name_"
    };

    /**
     * Returns the fieldTypes name at position i; i must lie in 0..18, otherwise the array access
     * throws ArrayIndexOutOfBoundsException, and 0 gives "".
     */
    static String getPlaceholder(int i) {
        return fieldTypes[i];
    }

    /**
     * Tests the running JVM's java.version system property by prefix, so "1.1.8" gives true, while
     * "1.2.2" and "11.0.2" give false.
     */
    static boolean isJava11() {
        return System.getProperty("java.version").startsWith("1.1");
    }

    /**
     * Reads borderTypes, not borderStyles, so 5 gives "Double"; i outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    static String getBorderLineStyle(int i) {
        return borderTypes[i];
    }

    /**
     * Works on a clone so the caller's table keeps every key; Hashtable.clone copies the mapping
     * but not the key and value objects, so both tables share their values. Removing a name that
     * is absent does nothing.
     */
    public static Hashtable checkProperties(Hashtable originalProp) {
        Hashtable newProp = (Hashtable) originalProp.clone();
        for (int i = 0; i < hiddenPropertyNames.length; i++) {
            newProp.remove(hiddenPropertyNames[i]);
        }
        return newProp;
    }

    /**
     * Searches the enumeration type column (column 1) with propType -1, so findEnumIndex applies
     * none of its row shifts and the first row naming the type wins. "BorderType", for example,
     * resolves to row 0 with borderStyles, before any TopLine row with borderTypes. Returns null
     * when no row names the type.
     */
    static String[] getEnumValueListByType(String type) {
        String[] enumValue = null;
        int enumEntry = findEnumIndex(type, -1, 1);
        if (enumEntry > -1) {
            enumValue = (String[]) enumPropNames[enumEntry][2];
        }
        return enumValue;
    }

    /** @custom.internal
     * @custom.description This method returns the enumeration values used by
     * the given property name.
     * @custom.param propName
     * @custom.param propType
     * @custom.return String[] the interface values of the enumeration
     */
    public static String[] getEnumValueList(String propName, int propType) {
        // Looks the property name up in column 0, so propType steers the Type and BorderStyle rows
        // as in findEnumIndex, e.g. ("Type", -2) yields inputTypes and ("BorderStyle", 64) yields
        // charBorderTypes. The table's own array is returned, and null comes back for a property
        // with no row.
        String[] enumValue = null;
        int enumEntry = findEnumIndex(propName, propType, 0);
        if (enumEntry > -1) {
            enumValue = (String[]) enumPropNames[enumEntry][2];
        }
        return enumValue;
    }

    /**
     * Removes keys from _property in place and returns that same table. For template owners two
     * steps run in order: a class test that takes only its first matching branch, then a switch on
     * getObjectType that can remove more keys from the same table. Other owners go through the
     * class tests for sub-links, aggregate info and group panels. Keys that are absent are simply
     * skipped by Hashtable.remove.
     */
    static Hashtable removeHiddenProperties(JetObject owner, Hashtable _property) {
        if (owner instanceof JRObjectTemplate) {
            // Sections are tested first, so a section that also matched a later class test would
            // only lose X and Y here.
            if (owner instanceof JetRptSection) {
                _property.remove("X");
                _property.remove("Y");
            } else if (owner instanceof JetRptQueryComponent) {
                _property.remove("QueryName");
                _property.remove("Report");
                _property.remove("SQLStatement");
            } else if (owner instanceof JetRptGeometryObject) {
                _property.remove("TopAttach");
                _property.remove("BottomAttach");
                _property.remove("X");
                _property.remove("Y");
                _property.remove("Width");
                _property.remove("Height");
                _property.remove("Suppressed");
            } else if (owner instanceof JetRptField && owner.getParent() instanceof JetRptTextObject) {
                _property.remove("AutoFit");
                _property.remove("WordWrap");
                _property.remove("BorderWidth");
                _property.remove("TopLine");
                _property.remove("BottomLine");
                _property.remove("Shadow");
                _property.remove("BorderColor");
                _property.remove("ShadowColor");
                _property.remove("LeftLine");
                _property.remove("RightLine");
                _property.remove("X");
                _property.remove("Y");
                _property.remove("Width");
                _property.remove("Height");
            }
            // Runs for every template owner after the class tests above, so a key removed by both
            // steps is just absent twice.
            switch (((JRObjectTemplate) owner).getObjectType()) {
                // The version string is compared as text, so "1.1.8" sorts below "1.2" and loses
                // BorderStyle, while "1.8.0" and "11.0.2" sort above it and keep it; the same rule
                // repeats for the oval and round-box shapes.
                case 18: // ARCSHAPE
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        _property.remove("BorderStyle");
                    break;
                case 19: // OVALSHAPE
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        _property.remove("BorderStyle");
                    break;
                case 20: // ROUNDBOXSHAPE
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        _property.remove("BorderStyle");
                    break;
                case 22: // LINE
                    _property.remove("Background");
                    _property.remove("Foreground");
                    break;
                case 33: // SUB_REPORT
                    _property.remove("Report");
                    break;
                case 36: // TEXTOBJECT
                    _property.remove("RTFFile");
                    break;
                case 69: // CHARTLABEL
                    _property.remove("Suppressed");
                    _property.remove("X");
                    _property.remove("Y");
                    _property.remove("Width");
                    _property.remove("Height");
                    break;
                case 70: // CHARTLEGEND
                    _property.remove("Suppressed");
                    _property.remove("X");
                    _property.remove("Y");
                    _property.remove("Width");
                    _property.remove("Height");
                    break;
                case 72: // CHARTCOORDINATEPAPER
                    _property.remove("Suppressed");
                    _property.remove("X");
                    _property.remove("Y");
                    _property.remove("Width");
                    _property.remove("Height");
                    break;
                case 128: // PICTURE
                    _property.remove("Background");
                    _property.remove("Foreground");
                    break;
                case 129: // MEDIAFIELD
                    _property.remove("Background");
                    _property.remove("Foreground");
                    _property.remove("FontFace");
                    _property.remove("FontSize");
                    _property.remove("Bold");
                    _property.remove("Italic");
                    _property.remove("StrikeOut");
                    _property.remove("Underline");
                    _property.remove("Alignment");
                    _property.remove("Format");
                    _property.remove("AutoFit");
                    _property.remove("MaxWidth");
                    _property.remove("WordWrap");
                    _property.remove("TransWhileToHtml");
                    _property.remove("DispalyNull");
                    break;
                case 257: // TEXTFIELD
                    _property.remove("Format");
                    break;
                // Every cross-tab field loses AutoFit; the header and aggregate checks below sit
                // inside the JetRptCTDBField branch, so they reach only owners that are also
                // JetRptCTDBField, and those lose Invisible and ColumnName first.
                case 263: // JETRPTCTFIELD
                    _property.remove("AutoFit");
                    if (owner instanceof JetRptCTHdTextField) {
                        _property.remove("IsXHeader");
                        _property.remove("Depth");
                        _property.remove("X");
                        _property.remove("Y");
                        _property.remove("Width");
                        _property.remove("Height");
                    } else if (owner instanceof JetRptCTDBField) {
                        _property.remove("Invisible");
                        _property.remove("ColumnName");
                        if (owner instanceof JetRptCTHdDBField) {
                            _property.remove("IsXHeader");
                            _property.remove("Depth");
                            _property.remove("SortOrder");
                            _property.remove("FillColor");
                            _property.remove("X");
                            _property.remove("Y");
                            _property.remove("Width");
                            _property.remove("Height");
                        } else if (owner instanceof JetRptCTAggField) {
                            _property.remove("XDepth");
                            _property.remove("YDepth");
                            _property.remove("Index");
                        }
                    }
                    break;
                // Page header and page footer panels lose the same three paging keys; group header
                // and footer panels lose their group keys instead.
                case 514: // PAGE_HEADER_PANEL
                    _property.remove("OnNewPage");
                    _property.remove("CanCrossPage");
                    _property.remove("FillWholePage");
                    break;
                case 515: // GROUP_HEADER_PANEL
                    _property.remove("Group");
                    _property.remove("GroupNumber");
                    break;
                case 517: // PAGE_FOOTER_PANEL
                    _property.remove("OnNewPage");
                    _property.remove("CanCrossPage");
                    _property.remove("FillWholePage");
                    break;
                case 518: // GROUP_FOOTER_PANEL
                    _property.remove("Group");
                    _property.remove("GroupNumber");
                    break;
                case 4096: // UDO
                    // If any link of this chain is null, the resulting NullPointerException is
                    // caught and Background is removed, so Background survives only when a Color
                    // group exists and lists it.
                    try {
                        if (!owner.getPropertyGroup("Color").getProperties().contains("Background"))
                            _property.remove("Background");
                    } catch (NullPointerException nullPointerException) {
                        _property.remove("Background");
                    }
                    break;
                // Table objects lose their geometry, border and visibility keys here.
                case 16385: // TABLE
                    _property.remove("BorderWidth");
                    _property.remove("BorderColor");
                    _property.remove("TopAttach");
                    _property.remove("BottomAttach");
                    _property.remove("X");
                    _property.remove("Y");
                    _property.remove("Width");
                    _property.remove("Height");
                    _property.remove("Suppressed");
                    _property.remove("Invisible");
                    break;
                case 16386: // COLUMN
                    _property.remove("BorderWidth");
                    _property.remove("BorderColor");
                    _property.remove("Invisible");
                    _property.remove("X");
                    _property.remove("Y");
                    // The root is cast to JetRptReportPanel, so a column must sit under such a
                    // root or a ClassCastException follows. With bNHorizontal set the column keeps
                    // Height and loses Width; otherwise it keeps Width and loses Height.
                    if (((JetRptReportPanel) JetObject.getRoot(owner)).bNHorizontal)
                        _property.remove("Width");
                    else
                        _property.remove("Height");
                    break;
                default:
                    break;
            }
        } else if (owner instanceof JetRptSubLink) {
            _property.remove("MainColumn");
            _property.remove("SubColumn");
            _property.remove("Operator");
            // Parameter links are tested inside the sub-link branch, so they lose the three link
            // keys and IsColumn as well.
            if (owner instanceof JetRptParamLink) {
                _property.remove("IsColumn");
            }
        } else if (owner instanceof JetRptCTAggInfo) {
            _property.remove("Function");
            _property.remove("RelativeField");
            _property.remove("Index");
        } else if (owner instanceof JetRptGroupPanel) {
            _property.remove("GroupType");
            _property.remove("GroupBy");
            _property.remove("GroupOrder");
            _property.remove("SpecialFunc");
            _property.remove("NeedTopN");
            _property.remove("KeepOthers");
            _property.remove("OthersName");
            _property.remove("TopN");
            // Report panels are tested inside the group-panel branch, so they lose the eight
            // grouping keys and then the report-level keys below.
            if (owner instanceof JetRptReportPanel) {
                _property.remove("CatalogName");
                _property.remove("Template");
                _property.remove("tplName");
                _property.remove("groupID");
                _property.remove("itemID");
                _property.remove("CompressIfNoRecord");
                _property.remove("ZipResult");
                _property.remove("Horizontal");
                _property.remove("ShowSubHeaderFooter");
                _property.remove("key");
                _property.remove("restrict");
                _property.remove("KeepGroupTogether");
                _property.remove("RepeatWhileGF");
                _property.remove("Grant");
                _property.remove("Cascade");
            }
        }
        return _property;
    }

    /**
     * Reads borderStyles, so 1 gives "SolidLine", whereas getBorderLineStyle(1) gives "Solid";
     * intValue outside 0..5 throws ArrayIndexOutOfBoundsException.
     */
    static String getBorderStyle(int intValue) {
        return borderStyles[intValue];
    }

    /**
     * Starts from getEditalbeJetProp and takes one of two paths. For a field inside a text object,
     * layout and border keys are removed directly from the returned table and any hidden names
     * stay. Every other object gets a checkProperties copy with only QualifyName and Name_
     * removed.
     */
    static Hashtable getFilteredProperties(JetObject jetObject) {
        Hashtable prop = jetObject.getEditalbeJetProp();
        if (jetObject instanceof JetRptField
                && jetObject.getParent() instanceof JetRptTextObject) {
            prop.remove("AutoFit");
            prop.remove("WordWrap");
            prop.remove("BorderWidth");
            prop.remove("TopLine");
            prop.remove("BottomLine");
            prop.remove("Shadow");
            prop.remove("BorderColor");
            prop.remove("ShadowColor");
            prop.remove("LeftLine");
            prop.remove("RightLine");
            prop.remove("X");
            prop.remove("Y");
            prop.remove("Width");
            prop.remove("Height");
        } else
            prop = checkProperties(prop);
        return prop;
    }

    /**
     * Returns the enumeration type name from column 1 of the row findEnumIndex picks, with
     * nodeType steering the Type and BorderStyle rows. ("BorderStyle", 65) takes row 1 because 65
     * & 0x40 is 64 and gives "CharBorderType", while ("Type", 0) takes row 4 and gives
     * "ProcedureParameterType". Logs and returns null when the property has no row.
     */
    static String getEnumerationType(int nodeType, String propName) {
        String type = null;
        int enumEntry = findEnumIndex(propName, nodeType, 0);
        if (enumEntry > -1) {
            type = (String) enumPropNames[enumEntry][1];
        }

        if (type == null && logger.isErrorEnabled()) {
            ((Category) logger).error("GetEnumerationType\nFail to find [" + nodeType +
                    "] value in propName: " + propName);
        }
        return type;
    }

    /**
     * Maps a full object type code to its name by exact match; codes without a case, and 1024, are
     * logged in hex and returned as "UNKNOW". The default label sits between cases, but a switch
     * jumps straight to the matching label, so 4096 to 16386 still return their own names.
     */
    static String getParticularType(int objectType) {
        String particuarType = "";
        switch (objectType) {
            case 1:
                particuarType = "REPORT_OBJECT";
                break;
            case 2:
                particuarType = "ERROR";
                break;
            case 16:
                particuarType = "SHAPE";
                break;
            case 18:
                particuarType = "ARCSHAPE";
                break;
            case 19:
                particuarType = "OVALSHAPE";
                break;
            case 20:
                particuarType = "ROUNDBOXSHAPE";
                break;
            case 22:
                particuarType = "LINE";
                break;
            case 23:
                particuarType = "BOX";
                break;
            // map, area and table-of-contents types fall through and are reported as CONTAINER
            case 40:
                // Each assignment in this run is overwritten by the next case, e.g. 41 passes
                // through AREA, TOC, TOCNODE and TOCGRP before it ends as CONTAINER.
                particuarType = "MAP";
            case 265:
                particuarType = "MAPLABEL";
            case 272:
                particuarType = "MAPDBFIELD";
            case 41:
                particuarType = "AREA";
            case 42:
                particuarType = "TOC";
            case 43:
                particuarType = "TOCNODE";
            case 44:
                particuarType = "TOCGRP";
            case 32:
                particuarType = "CONTAINER";
                break;
            case 33:
            case 37:
                particuarType = "SUB_REPORT";
                break;
            case 34:
                particuarType = "CROSS_TAB";
                break;
            case 36:
                particuarType = "TEXTOBJECT";
                break;
            case 64:
                particuarType = "CHART";
                break;
            case 65:
                particuarType = "BARCHART";
                break;
            case 66:
                particuarType = "PIECHART";
                break;
            case 67:
                particuarType = "LINECHART";
                break;
            case 68:
                particuarType = "AREACHART";
                break;
            case 69:
                particuarType = "CHARTLABEL";
                break;
            case 70:
                particuarType = "CHARTLEGEND";
                break;
            case 71:
                particuarType = "CHARTPLATFORM";
                break;
            case 72:
                particuarType = "CHARTCOORDINATEPAPER";
                break;
            case 73:
                particuarType = "CHARTDATASOURCE";
                break;
            case 74:
                particuarType = "CHART2DCOORDINATEPAPER";
                break;
            case 75:
                particuarType = "CHART3DCOORDINATEPAPER";
                break;
            case 128:
                particuarType = "PICTURE";
                break;
            case 129:
                particuarType = "MEDIAFIELD";
                break;
            case 256:
                particuarType = "FIELD";
                break;
            case 257:
                particuarType = "TEXTFIELD";
                break;
            case 258:
                particuarType = "DBFIELD";
                break;
            case 259:
                particuarType = "GROUPFIELD";
                break;
            case 260:
                particuarType = "SYSTEMFIELD";
                break;
            case 261:
                particuarType = "PARAMETERFIELD";
                break;
            case 262:
                particuarType = "OTHERFIELD";
                break;
            case 263:
                particuarType = "JETRPTCTFIELD";
                break;
            case 512:
                particuarType = "SECTION";
                break;
            case 513:
                particuarType = "REPORT_HEADER_PANEL";
                break;
            case 514:
                particuarType = "PAGE_HEADER_PANEL";
                break;
            case 515:
                particuarType = "GROUP_HEADER_PANEL";
                break;
            case 516:
                particuarType = "REPORT_FOOTER_PANEL";
                break;
            case 517:
                particuarType = "PAGE_FOOTER_PANEL";
                break;
            case 518:
                particuarType = "GROUP_FOOTER_PANEL";
                break;
            case 519:
                particuarType = "DETAIL_PANEL";
                break;
            case 520:
                particuarType = "SMART_HEADER";
                break;
            case 521:
                particuarType = "SMART_FOOTER";
                break;
            // GROUPFILTER falls through to the unknown-type handling
            case 1024:
                particuarType = "GROUPFILTER";
            default:
                // The code is printed with Integer.toHexString, so 1024 appears in the log as
                // [400].
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("getParticularType\nFail to Get the Type of [" +
                            Integer.toHexString(objectType) + "].");
                }
                particuarType = "UNKNOW";
                break;
            case 4096:
                particuarType = "UDO";
                break;
            case 8192:
                particuarType = "REFERENCE";
                break;
            case 16384:
                particuarType = "GRID";
                break;
            case 16385:
                particuarType = "TABLE";
                break;
            case 16386:
                particuarType = "COLUMN";
                break;
        }
        return particuarType;
    }

	/** @custom.internal
	 * @custom.description This method returns the inner value of enumeration
	 * @custom.param propName
	 * @custom.param value
	 * @custom.param propType
	 * @custom.return Object the inner value of enumeration
	 */
	public static Object getInterValue(String propName, String value, int propType) {
		// findEnumIndex yields -1 for a property without a row, and that value is used as an index
		// at once, so propName must name an enumerated property; value must be non-null because
		// equalsIgnoreCase is called on it.
		int enumIndex = findEnumIndex(propName, propType, 0);
		String[] enumValues = (String[]) enumPropNames[enumIndex][2];
		int index = -1;
		Object pxInner = null;
		// Matching ignores case and stops at the first hit, so with duplicate names the lower
		// position wins, e.g. "outside" in tickMarkTypes gives index 1, never 4.
		for (int i = 0 ; i < enumValues.length; i ++) {
			if (value.equalsIgnoreCase(enumValues[i])) {
				index = i;
				break;
			}
		}

		// When no name matched, index stays -1, every branch is skipped and pxInner stays null for
		// the log below.
		if (index > -1) {
			// This branch yields a String rather than an Integer, e.g. "HeadNote" at index 0
			// becomes "North"; every other branch yields an Integer.
			if (propName.equals("LabelLocation")) {
				switch(index) {
					case 0: pxInner = "North";break;
					case 1: pxInner = "South";break;
					case 2: pxInner = "West";break;
				}
			} else if (propName.equals("Type") && propType > 0
				&& (propType & 0x40) == 64) {
				switch(index) {
					case 0: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);break; //2D bar
					case 1: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);break;
					case 2: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);break;
					case 3: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);break; //3D bar
					case 4: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);break;
					case 5: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);break;
					case 6: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);break;
					//bench
					case 7: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);break; //2D bench
					case 8: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);break;
					case 9: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);break;
					case 10: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);break; //3D bench
					case 11: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);break;
					case 12: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);break;
					case 13: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);break;
					//line
					case 14: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);break;
					case 15: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);break;
					case 16: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);break;
					case 17: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);break;
					//area
					case 18: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);break; //2D area
					case 19: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);break;
					case 20: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);break;
					case 21: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);break; //3D area
					case 22: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);break;
					case 23: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);break;
					//pie
					case 24: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);break; //2D pie
					case 25: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);break; //3D pie
					// Indices 26 to 31 are the bar-with-second-axis-line names, from
					// "2DBarSideBySide-LineArray2Y" to "2DBarPercent-LineStack2Y", and take the
					// six cells of row 5.
					case 26: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][0]);break;
					case 27: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][1]);break;
					case 28: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][2]);break;
					case 29: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][3]);break;
					case 30: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][4]);break;
					case 31: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[5][5]);break;
					// "2DLineArray-LineArray2Y" takes BUILTINTYPES[6][0].
					case 32: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[6][0]);break;
					// Indices 33 to 35 are the bar-with-second-axis-area names and take row 7.
					case 33: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[7][0]);break;
					case 34: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[7][1]);break;
					case 35: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[7][2]);break;
					// The two stock names at 36 and 37 take row 8; "2DRadar" at 38 takes row 9.
					case 36: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[8][0]);break;
					case 37: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[8][1]);break;
					case 38: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[9][0]);break;
					// The three scatter names at 39 to 41 take row 10 and "2DBubble" at 42 takes
					// row 11, so all 43 positions of comboChartTypes get a code.
					case 39: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[10][0]);break;
					case 40: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[10][1]);break;
					case 41: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[10][2]);break;
					case 42: pxInner = new Integer(ChartTypeInfo.BUILTINTYPES[11][0]);break;
				}
			} else if (propName.equals("PrimaryType") && propType > 0
				&& (propType & 0x40) == 64) {
				switch(index) {
					case 0: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][0]);break; //2D bar
					case 1: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][1]);break;
					case 2: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][2]);break;
					case 3: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][3]);break; //3D bar
					case 4: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][4]);break;
					case 5: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][5]);break;
					case 6: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);break;
					//bench
					case 7: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][0]);break; //2D bench
					case 8: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][1]);break;
					case 9: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][2]);break;
					case 10: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][3]);break; //3D bench
					case 11: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][4]);break;
					case 12: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][5]);break;
					case 13: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][6]);break;
					//line
					case 14: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][0]);break;
					case 15: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][1]);break;
					case 16: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][2]);break;
					case 17: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][3]);break;
					//area
					case 18: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][0]);break; //2D area
					case 19: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][1]);break;
					case 20: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][2]);break;
					case 21: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][3]);break; //3D area
					case 22: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][4]);break;
					case 23: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][5]);break;
					//pie
					case 24: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[4][0]);break; //2D pie
					case 25: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[4][1]);break; //3D pie
					//radar
					case 26: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[5][0]);break; //2D Radar
					// In primaryChartTypes, indices 27 to 29 are the three gauge names, so here
					// row 6 of chart.data.ChartTypeInfo holds gauges, not the row 6 line
					// combination used for Type.
					case 27: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][0]);break;
					case 28: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][1]);break;
					case 29: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][2]);break;
					// "3DSurface" at 30 takes row 7; the three scatter names at 31 to 33 take row
					// 8.
					case 30: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[7][0]);break;
					case 31: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][0]);break;
					case 32: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][1]);break;
					case 33: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][2]);break;
					// "2DBubble" at 34 takes row 9 and the three stock names at 35 to 37 take row
					// 10, covering all 38 positions.
					case 34: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[9][0]);break;
					case 35: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][0]);break;
					case 36: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][1]);break;
					case 37: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][2]);break;
				}
			} else if (propName.equals("SecondType") && propType > 0
					&& (propType & 0x40) == 64) {
				// horizontalChartTypes has exactly 24 entries, so every matched name at 0 to 23
				// gets a code from rows 0 to 3.
				switch(index) {
					case 0: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][0]);break; //2D bar
					case 1: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][1]);break;
					case 2: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][2]);break;
					case 3: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][3]);break; //3D bar
					case 4: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][4]);break;
					case 5: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][5]);break;
					case 6: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);break;
					//bench
					case 7: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][0]);break; //2D bench
					case 8: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][1]);break;
					case 9: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][2]);break;
					case 10: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][3]);break; //3D bench
					case 11: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][4]);break;
					case 12: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][5]);break;
					case 13: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][6]);break;
					//line
					case 14: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][0]);break;
					case 15: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][1]);break;
					case 16: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][2]);break;
					case 17: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][3]);break;
					//area
					case 18: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][0]);break; //2D area
					case 19: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][1]);break;
					case 20: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][2]);break;
					case 21: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][3]);break; //3D area
					case 22: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][4]);break;
					case 23: pxInner = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][5]);break;
				}
			} else if (propName.equals("legendAnchor")) {
				switch(index) {
					// For example, "Southeast" at index 5 becomes 33, that is 32 for south plus 1
					// for east.
					case 0: pxInner = new Integer(17);break;// NORTH_EAST
					case 1: pxInner = new Integer(16);break;// NORTH
					case 2: pxInner = new Integer(18);break;// NORTH_WEST
					case 3: pxInner = new Integer(1);break;// EAST
					case 4: pxInner = new Integer(2);break; // WEST
					case 5: pxInner = new Integer(33);break;// SOUTH_EAST
					case 6: pxInner = new Integer(32);break;// SOUTH
					case 7: pxInner = new Integer(34);break;// SOUTH_WEST
				}
			} else if (propName.equals("ReadOnly")) {
				// "Read Write" at index 2 is stored as -1; "Default" and "Read Only" keep their
				// positions 0 and 1.
				if (index == 2) {
					pxInner = new Integer(-1);
				} else
				pxInner = new Integer(index);
			} else if (propName.equals("TransactionIsolation")) {
				// For example, "Read committed" at index 3 becomes 2 and "Serializable" at index 5
				// becomes 8.
				switch(index) {
					case 0: pxInner = new Integer(-333221);break;
					case 1: pxInner = new Integer(0);break;
					case 2: pxInner = new Integer(1);break;
					case 3: pxInner = new Integer(2);break;
					case 4: pxInner = new Integer(4);break;
					case 5: pxInner = new Integer(8);break;
				}
			} else if (propName.equals("FontStyle")
					|| propName.equals("AxisXFontStyle")
					|| propName.equals("AxisYFontStyle")
					|| propName.equals("AxisZFontStyle")
					|| propName.equals("AxisY1FontStyle")
					|| propName.equals("AxisY2FontStyle")) {
				// Each position maps to itself, the same result the general branch at the end
				// would give.
				switch(index) {
					case 0: pxInner = new Integer(0);break;
					case 1: pxInner = new Integer(1);break;
					case 2: pxInner = new Integer(2);break;
					case 3: pxInner = new Integer(3);break;
				}
			} else if (propName.equals("TableType")) {
				// For example, "View" at index 1 becomes 2 and "Synonym" at index 3 becomes 8.
				switch(index) {
					case 0: pxInner = new Integer(1);break;
					case 1: pxInner = new Integer(2);break;
					case 2: pxInner = new Integer(4);break;
					case 3: pxInner = new Integer(8);break;
				}
			} else if (index > -1 && index < enumValues.length){
					pxInner = new Integer(index);
			}
		}

        // Only a miss is logged, with the property, the text and the candidate list; null is
        // returned then.
        if (pxInner == null && logger.isErrorEnabled()) {
            ((Category) logger).error(
                    "Get Enumeration Internal Value\nFail to get the enumeration value of ["
                            + propName + "] : [" + value + "] in " + JRLogger.ary("type:", enumValues));
        }
        return pxInner;
    }

    // True for DB, text, system and parameter fields and for section/panel types.
    static boolean isFieldType(int type) {
        // Bit 0x200 admits every code from 512 to 521, e.g. 519 gives true, while 259 and 262 are
        // field codes that give false.
        return type == 258
                || type == 257
                || type == 260
                || type == 261
                || (type & 0x200) == 512;
    }

	/**
	 * Returns the first row whose given column equals propName, ignoring case, or -1. For column 0
	 * it shifts the row for two names: Type or BorderStyle with a positive propType carrying bit
	 * 0x40 step one row, Type with propType 0 steps two rows and with -2 three rows. These shifts
	 * hold only while the two BorderStyle rows and the four Type rows stay adjacent and in order
	 * at the head of enumPropNames. Trace: ("Type", 65) first matches row 2 and returns 3, the row
	 * holding comboChartTypes.
	 */
	private static int findEnumIndex(String propName, int propType, int column) {
		int enumEntry = -1;
		for (int i = 0 ; i < enumPropNames.length ; i ++) {
			if (((String) enumPropNames[i][column]).equalsIgnoreCase(propName)) { // Found enum field entry
				if (column == 0 && (propName.equalsIgnoreCase("Type")
					|| propName.equalsIgnoreCase("BorderStyle"))
					&& propType > 0
					&& (propType & 0x40) == 64) {
					enumEntry = i + 1;
				} else if (column == 0 && propType == 0 && propName.equalsIgnoreCase("Type")) {
					enumEntry = i + 2;
				} else if (column == 0 && propType == -2 && propName.equalsIgnoreCase("Type")) {
					enumEntry = i + 3;
				} else {
					enumEntry = i;
				}
				// Stopping here makes the first matching row decide, which the shifts above depend
				// on.
				break;
			}
		}
		return enumEntry;
	}

	/**
	 * Uses propType -1, which applies no shift, so the answer depends only on whether some row
	 * carries the name; Type and BorderStyle count as enumerations regardless of the object.
	 */
	public static boolean isEnumeration(String propName) {
		int enumEntry = findEnumIndex(propName, -1, 0);
		if (enumEntry <= -1) {
			return  false;
		}
		return true;
	}

    /**
     * lineStyles has an empty name at 0, so 0 gives "" and 1 to 4 the named styles; other values
     * throw ArrayIndexOutOfBoundsException.
     */
    static String getLineStyle(int i) {
        return lineStyles[i];
    }

    /**
     * Valid for 0 to 12; 0 gives the empty alignment name.
     */
    static String getAlignmentType(int i) {
        return alignmentTypes[i];
    }

    /**
     * Valid for 0 to 5, e.g. 1 gives "Percent50".
     */
    static String getPatternType(int i) {
        return patternTypes[i];
    }

    /**
     * Valid for 0 to 2, e.g. 2 gives "Page Footer".
     */
    static String getRecordLocation(int i) {
        return recordLocations[i];
    }

    /** @custom.internal
     * @custom.description This method returns the interface value of enumeration
     * @custom.param propType the property type code
     * @custom.param propName the property name
     * @custom.param pxInner the inner value of enumeration
     * @custom.return String the interface value of enumeration
     */
    public static String getEnumValue(int propType, String propName, Object pxInner) {
        // Reverse of getInterValue: finds the row for propName and propType as findEnumIndex does
        // and turns the stored code back into its readable name. Only an Integer supplies the
        // code; any other object leaves value at 0, which the general branch exports as the list's
        // first name. Returns null when the property has no row.
        String pxOuter = null;
        int value = 0;
        if (pxInner instanceof Integer) {
            value = ((Integer) pxInner).intValue();
        }
        String realProp = propName;
        int enumEntry = findEnumIndex(realProp, propType, 0);
        if (enumEntry > -1) {
            String[] enumValues = (String[]) enumPropNames[enumEntry][2];
            // If a row holds no list, conversion is skipped and null is returned without a log.
            if (enumValues != null) {
                // LabelLocation values are stored as direction names
                if (pxInner instanceof String && realProp.equals("LabelLocation")) {
                    String symbol = (String) pxInner;
                    if (symbol.equals("North")) {
                        pxOuter = labelLocations[0]; // "HeadNote"
                    } else if (symbol.equals("South")) {
                        pxOuter = labelLocations[1]; // "FootNote"
                    } else if (symbol.equals("West")) {
                        pxOuter = labelLocations[2]; // "LeftNote"
                    }
                } else if (realProp.equals("Type") && propType > 0
                        && (propType & 0x40) == 64) {
                    // Walks chart.ChartTypeInfo cells in comboChartTypes order and stops at the
                    // first equal cell, e.g. a code equal to BUILTINTYPES[9][0] returns "2DRadar".
                    // A code equal to no cell returns null, and unlike the general branch this is
                    // not logged.
                    if (value == ChartTypeInfo.BUILTINTYPES[0][0]) {
                        pxOuter = comboChartTypes[0];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][1]) {
                        pxOuter = comboChartTypes[1];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][2]) {
                        pxOuter = comboChartTypes[2];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][3]) {
                        pxOuter = comboChartTypes[3];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][4]) {
                        pxOuter = comboChartTypes[4];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][5]) {
                        pxOuter = comboChartTypes[5];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][6]) {
                        pxOuter = comboChartTypes[6];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][0]) {
                        pxOuter = comboChartTypes[7];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][1]) {
                        pxOuter = comboChartTypes[8];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][2]) {
                        pxOuter = comboChartTypes[9];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][3]) {
                        pxOuter = comboChartTypes[10];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][4]) {
                        pxOuter = comboChartTypes[11];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][5]) {
                        pxOuter = comboChartTypes[12];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][6]) {
                        pxOuter = comboChartTypes[13];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][0]) {
                        pxOuter = comboChartTypes[14];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][1]) {
                        pxOuter = comboChartTypes[15];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][2]) {
                        pxOuter = comboChartTypes[16];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][3]) {
                        pxOuter = comboChartTypes[17];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][0]) {
                        pxOuter = comboChartTypes[18];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][1]) {
                        pxOuter = comboChartTypes[19];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][2]) {
                        pxOuter = comboChartTypes[20];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][3]) {
                        pxOuter = comboChartTypes[21];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][4]) {
                        pxOuter = comboChartTypes[22];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][5]) {
                        pxOuter = comboChartTypes[23];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[4][0]) {
                        pxOuter = comboChartTypes[24];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[4][1]) {
                        pxOuter = comboChartTypes[25];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][0]) {
                        pxOuter = comboChartTypes[26];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][1]) {
                        pxOuter = comboChartTypes[27];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][2]) {
                        pxOuter = comboChartTypes[28];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][3]) {
                        pxOuter = comboChartTypes[29];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][4]) {
                        pxOuter = comboChartTypes[30];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][5]) {
                        pxOuter = comboChartTypes[31];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[6][0]) {
                        pxOuter = comboChartTypes[32];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][0]) {
                        pxOuter = comboChartTypes[33];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][1]) {
                        pxOuter = comboChartTypes[34];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][2]) {
                        pxOuter = comboChartTypes[35];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[8][0]) {
                        pxOuter = comboChartTypes[36];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[8][1]) {
                        pxOuter = comboChartTypes[37];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[9][0]) {
                        pxOuter = comboChartTypes[38];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][0]) {
                        pxOuter = comboChartTypes[39];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][1]) {
                        pxOuter = comboChartTypes[40];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][2]) {
                        pxOuter = comboChartTypes[41];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[11][0]) {
                        pxOuter = comboChartTypes[42];
                    }
                } else if (realProp.equals("PrimaryType") && propType > 0
                        && (propType & 0x40) == 64) {
                    // Uses chart.data.ChartTypeInfo, so the same row and column name a different
                    // chart here, e.g. BUILTINTYPES[9][0] returns "2DBubble". Unmatched codes
                    // return null without a log.
                    if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][0]) {
                        pxOuter = primaryChartTypes[0];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][1]) {
                        pxOuter = primaryChartTypes[1];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][2]) {
                        pxOuter = primaryChartTypes[2];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][3]) {
                        pxOuter = primaryChartTypes[3];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][4]) {
                        pxOuter = primaryChartTypes[4];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][5]) {
                        pxOuter = primaryChartTypes[5];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][6]) {
                        pxOuter = primaryChartTypes[6];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][0]) {
                        pxOuter = primaryChartTypes[7];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][1]) {
                        pxOuter = primaryChartTypes[8];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][2]) {
                        pxOuter = primaryChartTypes[9];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][3]) {
                        pxOuter = primaryChartTypes[10];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][4]) {
                        pxOuter = primaryChartTypes[11];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][5]) {
                        pxOuter = primaryChartTypes[12];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][6]) {
                        pxOuter = primaryChartTypes[13];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][0]) {
                        pxOuter = primaryChartTypes[14];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][1]) {
                        pxOuter = primaryChartTypes[15];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][2]) {
                        pxOuter = primaryChartTypes[16];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][3]) {
                        pxOuter = primaryChartTypes[17];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][0]) {
                        pxOuter = primaryChartTypes[18];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][1]) {
                        pxOuter = primaryChartTypes[19];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][2]) {
                        pxOuter = primaryChartTypes[20];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][3]) {
                        pxOuter = primaryChartTypes[21];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][4]) {
                        pxOuter = primaryChartTypes[22];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][5]) {
                        pxOuter = primaryChartTypes[23];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[4][0]) {
                        pxOuter = primaryChartTypes[24];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[4][1]) {
                        pxOuter = primaryChartTypes[25];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[5][0]) {
                        pxOuter = primaryChartTypes[26];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][0]) {
                        pxOuter = primaryChartTypes[27];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][1]) {
                        pxOuter = primaryChartTypes[28];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][2]) {
                        pxOuter = primaryChartTypes[29];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[7][0]) {
                        pxOuter = primaryChartTypes[30];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][0]) {
                        pxOuter = primaryChartTypes[31];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][1]) {
                        pxOuter = primaryChartTypes[32];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][2]) {
                        pxOuter = primaryChartTypes[33];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[9][0]) {
                        pxOuter = primaryChartTypes[34];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][0]) {
                        pxOuter = primaryChartTypes[35];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][1]) {
                        pxOuter = primaryChartTypes[36];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][2]) {
                        pxOuter = primaryChartTypes[37];
                    }
                } else if (realProp.equals("SecondType") && propType > 0
                        && (propType & 0x40) == 64) {
                    // Only rows 0 to 3 are checked, so any other code returns null without a log.
                    if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][0]) {
                        pxOuter = horizontalChartTypes[0];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][1]) {
                        pxOuter = horizontalChartTypes[1];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][2]) {
                        pxOuter = horizontalChartTypes[2];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][3]) {
                        pxOuter = horizontalChartTypes[3];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][4]) {
                        pxOuter = horizontalChartTypes[4];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][5]) {
                        pxOuter = horizontalChartTypes[5];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][6]) {
                        pxOuter = horizontalChartTypes[6];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][0]) {
                        pxOuter = horizontalChartTypes[7];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][1]) {
                        pxOuter = horizontalChartTypes[8];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][2]) {
                        pxOuter = horizontalChartTypes[9];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][3]) {
                        pxOuter = horizontalChartTypes[10];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][4]) {
                        pxOuter = horizontalChartTypes[11];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][5]) {
                        pxOuter = horizontalChartTypes[12];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][6]) {
                        pxOuter = horizontalChartTypes[13];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][0]) {
                        pxOuter = horizontalChartTypes[14];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][1]) {
                        pxOuter = horizontalChartTypes[15];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][2]) {
                        pxOuter = horizontalChartTypes[16];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][3]) {
                        pxOuter = horizontalChartTypes[17];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][0]) {
                        pxOuter = horizontalChartTypes[18];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][1]) {
                        pxOuter = horizontalChartTypes[19];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][2]) {
                        pxOuter = horizontalChartTypes[20];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][3]) {
                        pxOuter = horizontalChartTypes[21];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][4]) {
                        pxOuter = horizontalChartTypes[22];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][5]) {
                        pxOuter = horizontalChartTypes[23];
                    }
                } else if (realProp.equals("legendAnchor")) {
                    // Inverse of the anchor codes, e.g. 34 gives "Southwest"; any code outside the
                    // eight listed gives null.
                    switch (value) {
                        case 1:
                            pxOuter = legendAnchors[3];
                            break;// EAST
                        case 2:
                            pxOuter = legendAnchors[4];
                            break; // WEST
                        case 16:
                            pxOuter = legendAnchors[1];
                            break;// NORTH
                        case 17:
                            pxOuter = legendAnchors[0];
                            break;// NORTH_EAST
                        case 18:
                            pxOuter = legendAnchors[2];
                            break;// NORTH_WEST
                        case 32:
                            pxOuter = legendAnchors[6];
                            break;// SOUTH
                        case 33:
                            pxOuter = legendAnchors[5];
                            break;// SOUTH_EAST
                        case 34:
                            pxOuter = legendAnchors[7];
                            break;// SOUTH_WEST
                    }
                } else if (realProp.equals("ReadOnly")) {
                    // -1 gives "Read Write"; any other code is used as an index, so it must lie in
                    // 0..2, and 2 also gives "Read Write".
                    if (value == -1) {
                        pxOuter = readOnlyTypes[2];
                    } else {
                        pxOuter = readOnlyTypes[value];
                    }
                } else if (realProp.equals("TransactionIsolation")) {
                    // For example, 4 gives "Repeatable read"; 3 or any other unlisted code gives
                    // null.
                    switch (value) {
                        case -333221:
                            pxOuter = transactionIsolations[0];
                            break;
                        case 0:
                            pxOuter = transactionIsolations[1];
                            break;
                        case 1:
                            pxOuter = transactionIsolations[2];
                            break;
                        case 2:
                            pxOuter = transactionIsolations[3];
                            break;
                        case 4:
                            pxOuter = transactionIsolations[4];
                            break;
                        case 8:
                            pxOuter = transactionIsolations[5];
                            break;

                    }
                } else if (realProp.equals("FontStyle")
                        || realProp.equals("AxisXFontStyle")
                        || realProp.equals("AxisYFontStyle")
                        || realProp.equals("AxisZFontStyle")
                        || realProp.equals("AxisY1FontStyle")
                        || realProp.equals("AxisY2FontStyle")) {
                    // Codes outside 0..3 give null, not a log entry.
                    switch (value) {
                        case 0:
                            pxOuter = fontStyles[0];
                            break;
                        case 1:
                            pxOuter = fontStyles[1];
                            break;
                        case 2:
                            pxOuter = fontStyles[2];
                            break;
                        case 3:
                            pxOuter = fontStyles[3];
                            break;
                    }
                } else if (realProp.equals("TableType")) {
                    // Only single-bit codes are listed, so a combined code such as 3 gives null.
                    switch (value) {
                        case 1:
                            pxOuter = tableTypes[0];
                            break;
                        case 2:
                            pxOuter = tableTypes[1];
                            break;
                        case 4:
                            pxOuter = tableTypes[2];
                            break;
                        case 8:
                            pxOuter = tableTypes[3];
                            break;
                    }

                } else if (value > -1 && value < enumValues.length) {
                    pxOuter = enumValues[value];
                } else if (logger.isErrorEnabled()) {
                    ((Category) logger).error("GetEnumerationValue\nFail to get the enumeration value of ["
                                    + realProp + "], [" + pxInner + "] in " + JRLogger.ary("type:", enumValues));
                }
            }
        }
        return pxOuter;
    }

    /** @custom.internal
     * @custom.description This method returns the interface type of given code
     * @custom.param type the code of type
     */
    static String getTypeCategory(int type) {
        // Tests bits in a fixed order and takes the first one set, so a code with several bits
        // lands in the earliest category. 33 (0x21) reaches the container test before the
        // report-object bit and returns "SUB_REPORT", 272 (0x110) is caught by the shape bit and
        // returns "SHAPE", and 16385 (0x4001) passes only the bit-1 test and returns
        // "REPORT_OBJECT". Shape, chart and picture codes get the category name only; field, panel
        // and container codes get their exact name.
        String typeCategory;
        if ((type & 0x10) == 16) {
            // shape class
            typeCategory = "SHAPE";
        } else if ((type & 0x40) == 64) {
            // chart class
            typeCategory = "CHART";
        } else if ((type & 0x80) == 128) {
            // picture class
            typeCategory = "PICTURE";
        } else if ((type & 0x100) == 256) {
            // field class
            typeCategory = getParticularType(type);
        } else if ((type & 0x200) == 512) {
            // section and panel class
            typeCategory = getParticularType(type);
        } else if ((type & 0x20) == 32) {
            // container class
            typeCategory = getParticularType(type);
        } else if ((type & 1) == 1) {
            // report object
            typeCategory = "REPORT_OBJECT";
        } else {
            // Codes with none of these bits, such as 4096, 8192, 16384 and 16386, get their exact
            // name from getParticularType, while 1024 comes back as "UNKNOW" and is logged.
            typeCategory = getParticularType(type);
        }
        return typeCategory;
    }

}
