/*
 * Builds a renderable chart from a stored chart element and its child elements. readProperties and
 * writeProperties carry the alias names through a data stream, and for older stream versions also
 * the group names, colors and values. The getters translate named template properties into the
 * chart library's property objects. createChartPlatform is the main path: it builds the data model
 * through getChartDatasets and createChartDataSetModel, then sizes and configures a ChartPlatform.
 * It then walks the child elements to configure labels, the legend and the 2D or 3D coordinate
 * paper, and calls init and locate. The static helpers createPenStyle, createFillPattern and
 * createTextStyle convert percentages, degrees and unit sizes into the library's pen, fill and
 * text styles.
 */
package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartAdapter;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.template.Chart2DObjectProperties;
import chart.template.Chart2DPaperProperties;
import chart.template.Chart3DObjectProperties;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartAxisProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;
import chart.template.ChartNumericAxisProperties;
import chart.template.ChartPlatformProperties;
import chart.template.ChartWallProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;

public class DSChartPlatform extends DSContainer{
	
	/**
	 * Filled in by createChartDataSetModel from the "GroupValueFormat" property just before group
	 * values are fetched. getChartDatasets reads the same property into its own local variable and
	 * does not touch this field.
	 */
	private String groupValueFormat;

	/**
	 * Set to true only when readProperties meets a legacy stream version. Otherwise it stays
	 * false, and names, colors and values then remain the empty vectors created below.
	 */
	boolean oldVersion = false;

	// alias names used instead of the "Category" and "Series" properties
	private boolean alias = false;
	/**
	 * Each count must equal the size of its alias vector. writeProperties and propLength loop up
	 * to the count and read elements by index, so a count larger than the vector fails with an
	 * index error. The setters keep the two in step by taking the count from the vector's size.
	 */
	private int categoryAliasCount = 0;
	private int seriesAliasCount = 0;	
	/**
	 * Null until readProperties or a setter supplies a vector. When alias is true,
	 * getChartDatasets uses these vectors in place of the "Category" and "Series" properties.
	 */
	private Vector categoryAliases = null;
	private Vector seriesAliases = null;
	
	/**
	 * Each of these holds one inner Vector per group. The inner vectors hold Strings in names,
	 * Integer RGB values in colors and Float values in values. They are filled only from legacy
	 * streams, and otherwise stay empty.
	 */
	protected Vector names = new Vector();
	protected Vector colors = new Vector();
	protected Vector values = new Vector();
	
	/**
	 * clone relies on this no-argument constructor and then copies the state across through dup.
	 */
	public DSChartPlatform(){
	}

	/**
	 * The count comes from the vector's size, so a null vector gives a count of 0 and nothing is
	 * written for series aliases. The alias flag itself is separate and must be turned on with
	 * setAlias.
	 */
	public void setAliasSeriesName(Vector v){
		this.seriesAliases = v;
		this.seriesAliasCount = (v==null)? 0 : v.size();
	}

	/**
	 * Reads the inherited properties first, then any chart-specific blocks that the stream's
	 * version calls for. Version checks only run when the input implements VersionControlable. A
	 * plain DataInput reads nothing beyond the superclass properties and leaves all alias and
	 * legacy fields at their current values.
	 */
	protected void readProperties(DataInput in, DSDataStreamable dsStream) throws IOException {
		super.readProperties(in, dsStream);
		if(in instanceof VersionControlable){
			int version = ((VersionControlable)in).getVersion();
			// The legacy block is read for versions up to and including 0x20001, except 0. A
			// version of 0 skips it but still reads the alias block below. The order here (names,
			// colors, values) must match the byte layout exactly, because each block has no marker
			// of its own.
			if(version <= 0x20001 && version != 0){
				oldVersion = true;
				int tSize = 0;
				// Layout: a short with the group count, then for each group a short with its entry
				// count followed by that many UTF strings. For example, 1, 2, "A", "B" yields
				// names = [[A, B]]. A group count of 0 leaves names as an empty vector.
				tSize = in.readShort();
				names = new Vector(tSize);
				for (int i = 0; i < tSize; i++) {
					int nSize = 0;
					nSize = in.readShort();
					Vector anames = new Vector(nSize);
					names.addElement(anames); 
					for(int j = 0; j < nSize; j++){
						anames.addElement(in.readUTF());
					}
				}
				// Same nesting as the names block, but each entry is a 4-byte int stored as an
				// Integer, read with readInt.
				tSize = in.readShort();
				colors = new Vector(tSize);
				for (int i = 0; i < tSize; i++) {
					int nSize = 0;
					nSize = in.readShort();
					Vector acolors = new Vector(nSize);
					colors.addElement(acolors);
					for(int j = 0; j < nSize; j++){
						acolors.addElement(new Integer(in.readInt()));
					}
				}
				// Same nesting again, with each entry read as a 4-byte float and boxed as a Float.
				// getGroupValues later hands out copies of these nested vectors.
				tSize = in.readShort();
				values = new Vector(tSize);
				for (int i = 0; i < tSize; i++) {
					int nSize = 0;
					nSize = in.readShort();
					Vector GroupValues = new Vector(nSize);
					values.addElement(GroupValues);
					for (int j = 0; j < nSize; j++) {
						GroupValues.addElement(new Float(in.readFloat()));
					}
				}
			}
			
			// The alias block is present for versions at or above 0x2001D, and for version 0. It
			// starts with a boolean. The two name lists follow only when that boolean is true,
			// which mirrors the layout that writeProperties produces.
			if(version >= 0x2001D || version ==0){ 
				this.alias = in.readBoolean();
				if(this.alias){
					// Each list is a short count followed by that many UTF strings. Category
					// aliases come first, then series aliases. Both counts are always present once
					// alias is true, even if they are zero.
					this.categoryAliasCount = in.readShort();
					this.categoryAliases = new Vector(categoryAliasCount);
					for(int i=0; i<categoryAliasCount; i++){
							categoryAliases.add(in.readUTF());
					}					
					this.seriesAliasCount = in.readShort();
					this.seriesAliases = new Vector(seriesAliasCount);
					for(int i=0; i<seriesAliasCount; i++){
							seriesAliases.add(in.readUTF());
					}
				}
			}				
		}
	}

	/**
	 * Converts a 3D coordinate-paper element's named properties into Chart3DPaperProperties.
	 * Almost every property is fetched with getPropertyByName and cast directly, so a missing
	 * required property or a property of the wrong type throws out of the method. Only the blocks
	 * wrapped in try/catch are optional. Sizes in units are converted to pixels with the element's
	 * resolution, and percentages become fractions.
	 */
	public Chart3DPaperProperties getChart3DPaperProperties(
			PropertySetable jetChart) {
		Chart3DPaperProperties chart3DPaperProperties = new Chart3DPaperProperties();
		// The element must be a JRObjectResult, because its resolution drives every
		// Unit.convertUnitToPixel call in this method.
		int resolution = ((JRObjectResult) jetChart).getResolution();

		ChartNumericAxisProperties axisY = chart3DPaperProperties.getAxisY();
		ChartAxisProperties axisX = chart3DPaperProperties.getAxisX();
		ChartAxisProperties axisZ = chart3DPaperProperties.getAxisZ();
		Chart3DObjectProperties chartObjectProperties = chart3DPaperProperties
				.getObject();
		ChartWallProperties wallXY = chart3DPaperProperties.getWallXY();
		ChartWallProperties wallYZ = chart3DPaperProperties.getWallYZ();
		ChartWallProperties floor = chart3DPaperProperties.getFloor();

		float angleX;
		float angleY;
		float angleZ;

		// The three view angles are the only values here that tolerate any failure. A missing
		// property, a null object or a non-Number each fall back to 0, so an element without
		// angles renders unrotated.
		try {
			angleX = ((Number) jetChart.getPropertyByName("AngleX")
					.getObject()).floatValue();
		} catch (Exception e) {
			angleX = 0;
		}

		try {
			angleY = ((Number) jetChart.getPropertyByName("AngleY")
					.getObject()).floatValue();
		} catch (Exception e) {
			angleY = 0;
		}

		try {
			angleZ = ((Number) jetChart.getPropertyByName("AngleZ")
					.getObject()).floatValue();
		} catch (Exception e) {
			angleZ = 0;
		}
		chart3DPaperProperties.setAngleX(angleX);
		chart3DPaperProperties.setAngleY(angleY);
		chart3DPaperProperties.setAngleZ(angleZ);
		chart3DPaperProperties
				.setShowWalls((Boolean) jetChart.getPropertyByName("ShowWalls")
						.getObject());
		// Scales are stored as percentages and divided by 100, so a ScaleX of 150 becomes 1.5 and
		// 100 leaves the axis at its natural size.
		chart3DPaperProperties.setScaleX(((Number) jetChart
				.getPropertyByName("ScaleX").getObject()).floatValue() / 100f);
		chart3DPaperProperties.setScaleY(((Number) jetChart
				.getPropertyByName("ScaleY").getObject()).floatValue() / 100f);
		chart3DPaperProperties.setScaleZ(((Number) jetChart
				.getPropertyByName("ScaleZ").getObject()).floatValue() / 100f);
		// / paper backgrund
		ChartBackground paperBackground = chart3DPaperProperties
				.getBackground();
		paperBackground
				.setBorderStyle(((Number) jetChart.getPropertyByName(
						"BorderStyle").getObject()).intValue());
		// Margins are stored as whole percentages and handed over as fractions. A Left of 5
		// becomes 0.05.
		paperBackground.setLeft((float) ((Number) jetChart.getPropertyByName(
				"Left").getObject()).intValue() / 100f);
		paperBackground.setRight((float) ((Number) jetChart.getPropertyByName(
				"Right").getObject()).intValue() / 100f);
		paperBackground.setTop((float) ((Number) jetChart.getPropertyByName(
				"Top").getObject()).intValue() / 100f);
		paperBackground.setBottom((float) ((Number) jetChart
				.getPropertyByName("Bottom").getObject()).intValue() / 100f);
		// Pen thickness is stored in layout units and converted to pixels for the element's
		// resolution. The remaining pen settings pass through unchanged to createPenStyle, which
		// turns BorderTransparency into an alpha fraction.
		paperBackground
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"PenThickness").getObject())
										.intValue(), resolution),
						((Number) jetChart.getPropertyByName("PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("BorderTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("EndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("LineJoint").getObject())
								.intValue(), ((Boolean) jetChart
								.getPropertyByName("Outline").getObject())
								.booleanValue(), ((Boolean) jetChart
								.getPropertyByName("VariabledDash").getObject())
								.booleanValue()));

		// The paper background is the only fill in this method that can use an image. Which of the
		// color, texture, gradient or image arguments matters depends on FillPattern, as decided
		// in createFillPattern.
		paperBackground.setPattern(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"BackgroundTransparency").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FillPattern").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"BackgroundColor").getObject(), ((Number) jetChart
						.getPropertyByName("TextureStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"TextureForeColor").getObject(),
				(Color) jetChart.getPropertyByName("TextureBackColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"GradientStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("GradientStartColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"GradientEndColor").getObject(),
				((Number) jetChart.getPropertyByName("GradientStartX")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("GradientStartY").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"GradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) jetChart.getPropertyByName("Image").getObject(),
				((Number) jetChart.getPropertyByName("ImageX").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageY").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageWidth").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageHeight").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageLayout").getObject())
						.intValue()));

		/// Chart 3D Paper Properties
		chart3DPaperProperties.setShowGridX(((Boolean) jetChart
				.getPropertyByName("ShowXGrid").getObject()).booleanValue());
		chart3DPaperProperties.setShowGridY(((Boolean) jetChart
				.getPropertyByName("ShowYGrid").getObject()).booleanValue());
		chart3DPaperProperties.setShowGridZ(((Boolean) jetChart
				.getPropertyByName("ShowZGrid").getObject()).booleanValue());
		// / Gridline
		chart3DPaperProperties
				.setGridX(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridXPenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridXPenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridXPenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridXTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridXEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridXLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridXOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridXVariabledDash").getObject())
								.booleanValue()));
		// Each grid line pen follows the same pattern as the border pen, using properties prefixed
		// with its axis name (GridX, GridY, GridZ). Its thickness is converted to pixels at the
		// same resolution.
		chart3DPaperProperties
				.setGridY(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridYPenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridYPenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridYPenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridYTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridYEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridYLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridYOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridYVariabledDash").getObject())
								.booleanValue()));
		chart3DPaperProperties
				.setGridZ(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridZPenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridZPenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridZPenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridZTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridZEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridZLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridZOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridZVariabledDash").getObject())
								.booleanValue()));
		// / TickMark X Y Z
		axisX.setTickPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("TickMarkXPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("TickMarkXPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("TickMarkXPenColor").getObject(),
				((Number) jetChart.getPropertyByName("TickMarkXTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("TickMarkXPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"TickMarkXPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("TickMarkXPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("TickMarkXPenVariabledDash")
						.getObject()).booleanValue()));
		// Tick mark pens are attached to each axis's own properties object, not to the paper, so
		// they can differ per axis.
		axisY.setTickPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("TickMarkYPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("TickMarkYPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("TickMarkYPenColor").getObject(),
				((Number) jetChart.getPropertyByName("TickMarkYTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("TickMarkYPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"TickMarkYPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("TickMarkYPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("TickMarkYPenVariabledDash")
						.getObject()).booleanValue()));
		axisZ.setTickPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("TickMarkZPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("TickMarkZPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("TickMarkZPenColor").getObject(),
				((Number) jetChart.getPropertyByName("TickMarkZTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("TickMarkZPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"TickMarkZPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("TickMarkZPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("TickMarkZPenVariabledDash")
						.getObject()).booleanValue()));

		// /Axis X Y Z

		axisX.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisXPenThickness").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisXPenStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"AxisXPenColor").getObject(), ((Number) jetChart
						.getPropertyByName("AxisXTransparency").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisXPenEndCaps").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisXPenLineJoint")
						.getObject()).intValue(), ((Boolean) jetChart
						.getPropertyByName("AxisXPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisXPenVariabledDash")
						.getObject()).booleanValue()));
		// Axis line pens use the AxisX/AxisY/AxisZ pen properties. Note that the transparency key
		// has no "Pen" in it (AxisYTransparency), unlike the end-cap and line-joint keys.
		axisY.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisYPenThickness").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisYPenStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"AxisYPenColor").getObject(), ((Number) jetChart
						.getPropertyByName("AxisYTransparency").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisYPenEndCaps").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisYPenLineJoint")
						.getObject()).intValue(), ((Boolean) jetChart
						.getPropertyByName("AxisYPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisYPenVariabledDash")
						.getObject()).booleanValue()));
		axisZ.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisZPenThickness").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisZPenStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"AxisZPenColor").getObject(), ((Number) jetChart
						.getPropertyByName("AxisZTransparency").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisZPenEndCaps").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisZPenLineJoint")
						.getObject()).intValue(), ((Boolean) jetChart
						.getPropertyByName("AxisZPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisZPenVariabledDash")
						.getObject()).booleanValue()));

		// /wallXY YZ, Floor
		wallXY.setPattern1(createFillPattern(((Number) jetChart
				.getPropertyByName("XYWallBackgroundTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
				"XYWallFillPattern").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("XYWallBackgroundColor")
				.getObject(), ((Number) jetChart.getPropertyByName(
						"XYWallTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("XYWallTextureForeColor")
				.getObject(), (Color) jetChart.getPropertyByName(
				"XYWallTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("XYWallGradientStyle")
						.getObject()).intValue(), (Color) jetChart.getPropertyByName(
						"XYWallGradientStartColor").getObject(),
				(Color) jetChart.getPropertyByName("XYWallGradientEndColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"XYWallGradientStartX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("XYWallGradientStartY")
						.getObject()).intValue(), ((Number) jetChart.getPropertyByName(
						"XYWallGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("XYWallGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));
		// The walls and floor pass a null image with zero geometry. So if their FillPattern
		// selects the image case, createFillPattern returns null and the wall gets no fill from
		// this call.
		wallYZ.setPattern1(createFillPattern(((Number) jetChart
				.getPropertyByName("YZWallBackgroundTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
				"YZWallFillPattern").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("YZWallBackgroundColor")
				.getObject(), ((Number) jetChart.getPropertyByName(
						"YZWallTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("YZWallTextureForeColor")
				.getObject(), (Color) jetChart.getPropertyByName(
				"YZWallTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("YZWallGradientStyle")
						.getObject()).intValue(), (Color) jetChart.getPropertyByName(
						"YZWallGradientStartColor").getObject(),
				(Color) jetChart.getPropertyByName("YZWallGradientEndColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"YZWallGradientStartX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("YZWallGradientStartY")
						.getObject()).intValue(), ((Number) jetChart.getPropertyByName(
						"YZWallGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("YZWallGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));
		floor.setPattern1(createFillPattern(((Number) jetChart
				.getPropertyByName("FloorBackgroundTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
				"FloorFillPattern").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("FloorBackgroundColor")
				.getObject(), ((Number) jetChart.getPropertyByName(
						"FloorTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("FloorTextureForeColor")
				.getObject(), (Color) jetChart.getPropertyByName(
				"FloorTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("FloorGradientStyle")
						.getObject()).intValue(), (Color) jetChart.getPropertyByName(
						"FloorGradientStartColor").getObject(),
				(Color) jetChart.getPropertyByName("FloorGradientEndColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"FloorGradientStartX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FloorGradientStartY")
						.getObject()).intValue(), ((Number) jetChart.getPropertyByName(
						"FloorGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FloorGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));
		// The wall bounding fill is optional. If any of its properties is missing, getObject on
		// null throws NullPointerException and pattern2 stays at whatever default wallXY already
		// had. Only wallXY receives this pattern; wallYZ and the floor do not.
		try {
			// /////// wallfill
			wallXY.setPattern2(createFillPattern(((Number) jetChart
					.getPropertyByName("WallBoundFillTransparency").getObject())
					.intValue(), ((Number) jetChart.getPropertyByName(
					"WallBoundFillPattern").getObject()).intValue(), (Color) jetChart
					.getPropertyByName("WallBoundFillColor").getObject(), ((Number) jetChart
					.getPropertyByName("WallBoundFillTextureStyle").getObject())
					.intValue(), (Color) jetChart.getPropertyByName(
					"WallBoundFillTextureForeColor").getObject(), (Color) jetChart
					.getPropertyByName("WallBoundFillTextureBackColor")
					.getObject(), ((Number) jetChart.getPropertyByName(
					"WallBoundFillGradientStyle").getObject()).intValue(), (Color) jetChart
					.getPropertyByName("WallBoundFillGradientStartColor")
					.getObject(), (Color) jetChart.getPropertyByName(
					"WallBoundFillGradientEndColor").getObject(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientStartX").getObject())
							.intValue(), ((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientStartY").getObject())
							.intValue(), ((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientEndX").getObject()).intValue(),
							((Number) jetChart.getPropertyByName(
									"WallBoundFillGradientEndY").getObject())
									.intValue(), null, 0, 0, 0,
									0, 0));
		} catch (NullPointerException npx) {
		}
		// /Axis Show
		axisX.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisX")
				.getObject()).booleanValue());
		// These settings are required. Unlike the wall bounding fill, a missing ShowAxis or
		// TickMarkType property throws out of the whole method.
		axisY.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisY")
				.getObject()).booleanValue());
		axisZ.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisZ")
				.getObject()).booleanValue());
		axisX.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeX").getObject()).intValue());
		axisY.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeY").getObject()).intValue());
		axisZ.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeZ").getObject()).intValue());
		axisX.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsX").getObject()).booleanValue());
		axisY.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsY").getObject()).booleanValue());
		axisZ.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsZ").getObject()).booleanValue());
		// Interactive is passed as a Boolean object without unboxing, so a null value reaches the
		// setter as it is rather than failing here.
		chart3DPaperProperties.setInteractive((Boolean) jetChart
				.getPropertyByName("Interactive").getObject());

		// /////// axis XLabels
		ChartTextStyle xLabelsStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisXFontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisXFontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisXFontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisXFontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisXFontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisXFontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisXFontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisXFontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisXFontSpecialEffect2")
						.getObject()).intValue());
		// Font pens use a fixed width of 1 pixel rather than a thickness property, so only style,
		// color, transparency, caps, joins, outline and dash come from the element.
		xLabelsStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisXFontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisXFontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisXFontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisXFontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisXFontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisXFontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisXFontPenVariabledDash").getObject())
								.booleanValue()));
		// The label text color is a full fill pattern, so label glyphs can be textured or
		// gradient-filled. The image arguments are null, so the image case yields no fill.
		xLabelsStyle
				.setFontColor(createFillPattern(
						((Number) jetChart.getPropertyByName(
								"AxisXBackgroundTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisXFillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisXColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisXTextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisXTextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisXTextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisXGradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisXGradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0, 0));
		// The style is attached only after its pen and fill are set. The same object is then held
		// by the axis properties.
		axisX.setLabelStyle(xLabelsStyle);
		axisX.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapX").getObject()).intValue());
		axisX.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthX").getObject()).intValue());

		// //////axis YLabels
		ChartTextStyle yLabelsStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisYFontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisYFontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisYFontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisYFontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisYFontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisYFontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisYFontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisYFontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisYFontSpecialEffect2")
						.getObject()).intValue());
		yLabelsStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisYFontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisYFontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisYFontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisYFontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisYFontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisYFontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisYFontPenVariabledDash").getObject())
								.booleanValue()));
		yLabelsStyle
				.setFontColor(createFillPattern(
						((Number) jetChart.getPropertyByName(
								"AxisYBackgroundTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisYFillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisYColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisYTextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisYTextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisYTextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisYGradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisYGradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisYGradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisYGradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisYGradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisYGradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisYGradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0, 0));
		axisY.setLabelStyle(yLabelsStyle);
		axisY.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapY").getObject()).intValue());
		axisY.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthY").getObject()).intValue());

		// ////axis Z Labels
		ChartTextStyle zLabelsStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisZFontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisZFontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisZFontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisZFontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisZFontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisZFontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisZFontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisZFontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisZFontSpecialEffect2")
						.getObject()).intValue());
		zLabelsStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisZFontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisZFontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisZFontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisZFontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisZFontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisZFontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisZFontPenVariabledDash").getObject())
								.booleanValue()));
		zLabelsStyle
				.setFontColor(createFillPattern(
						((Number) jetChart.getPropertyByName(
								"AxisZBackgroundTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisZFillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisZColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisZTextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisZTextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisZTextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisZGradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisZGradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisZGradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisZGradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisZGradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisZGradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisZGradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0, 0));
		axisZ.setLabelStyle(zLabelsStyle);
		axisZ.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapZ").getObject()).intValue());
		axisZ.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthZ").getObject()).intValue());

		// Only the category-style X and Z axes get a label count and an every-N setting. The
		// numeric Y axis is configured with increment, tick count and value range instead.
		axisX.setNumOfLabels(((Number) jetChart.getPropertyByName(
				"NumOfLabelsX").getObject()).intValue());
		axisZ.setNumOfLabels(((Number) jetChart.getPropertyByName(
				"NumOfLabelsZ").getObject()).intValue());

		axisX.setShowLabelEveryN(((Number) jetChart.getPropertyByName(
				"LabelEveryNTickMarksX").getObject()).intValue());
		axisZ.setShowLabelEveryN(((Number) jetChart.getPropertyByName(
				"LabelEveryNTickMarksZ").getObject()).intValue());
		// ////AxisY
		axisY.setAxisIncrement(((Number) jetChart.getPropertyByName(
				"AxisIncrement").getObject()).floatValue());
		// NumberOfTickMarks and AxisIncrement carry no axis suffix in the 3D form, unlike the 2D
		// properties, which use suffixes such as Y1 and Y2.
		axisY.setNumOfTickMarks(((Number) jetChart
				.getPropertyByName("NumberOfTickMarks").getObject()).intValue());

		// The Y axis range is read as floats, so fractional bounds are kept.
		axisY.setMinValue(((Number) jetChart.getPropertyByName("MinValue")
				.getObject()).floatValue());
		axisY.setMaxValue(((Number) jetChart.getPropertyByName("MaxValue")
				.getObject()).floatValue());
		// ///object
		chartObjectProperties
				.setContour((Boolean) jetChart.getPropertyByName("Contour")
						.getObject());

		// Label widths are stored in layout units and converted to pixels like pen thicknesses.
		// The Y axis width key is AxisYLabelWidth.
		axisX.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisXLabelWidth").getObject())
				.intValue(), resolution));
		axisY.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisYLabelWidth").getObject())
				.intValue(), resolution));
		// The single LabelPrecision property feeds both the Y axis labels and the data point
		// labels set a few lines further on.
		axisY.setLabelPrecision(((Number) jetChart.getPropertyByName(
				"LabelPrecision").getObject()).intValue());
		axisZ.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisZLabelWidth").getObject())
				.intValue(), resolution));
		chartObjectProperties.setLabelPosition(((Number) jetChart
				.getPropertyByName("LabelPosition").getObject()).intValue());
		chartObjectProperties.setLabelPrecision(((Number) jetChart
				.getPropertyByName("LabelPrecision").getObject()).intValue());
		chartObjectProperties.setLabelScale(((Number) jetChart
				.getPropertyByName("LabelScale").getObject()).intValue());
		chartObjectProperties.setLabelValue(((Number) jetChart
				.getPropertyByName("LabelValue").getObject()).intValue());
		chartObjectProperties.setLineThickness(((Number) jetChart
				.getPropertyByName("LineThickness").getObject()).intValue());

		// Each axis has its own best-effort flag, read from the DrawAxis{X,Y,Z}BestEffort
		// properties.
		axisX.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisXBestEffort").getObject())
				.booleanValue());
		axisY.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisYBestEffort").getObject())
				.booleanValue());
		axisZ.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisZBestEffort").getObject())
				.booleanValue());

		// Word wrap is optional and set in order. If AxisXWordWrap is missing, neither axis is
		// set. If only AxisZWordWrap is missing, X is already set and Z keeps its default.
		try {
			axisX.setWordWrap(((Boolean) jetChart.getPropertyByName(
					"AxisXWordWrap").getObject()).booleanValue());
			axisZ.setWordWrap(((Boolean) jetChart.getPropertyByName(
					"AxisZWordWrap").getObject()).booleanValue());

		} catch (NullPointerException npx) {
		}
		// Perspective is required and is read as an int.
		chart3DPaperProperties.setPerspective(((Number) jetChart
				.getPropertyByName("Perspective").getObject()).intValue());

		// Everything from the threshold lines down to the hint style sits in one try block. The
		// first missing property ends the block silently, and every later setting in it keeps its
		// default. For example, a missing ThresholdLineColor2 also leaves the contour pen and hint
		// style unset.
		try {
		chartObjectProperties.setShowThresholdLine(((Boolean) jetChart
				.getPropertyByName("ShowThresholdLine").getObject())
				.booleanValue());
		chartObjectProperties.setThresholdValue(((Number) jetChart
				.getPropertyByName("ThresholdValue").getObject())
				.floatValue());
		// Color.getRGB packs the color into one ARGB int, which is the form the threshold setters
		// take.
		chartObjectProperties.setThresholdLineColor(((Color) jetChart
				.getPropertyByName("ThresholdLineColor").getObject())
				.getRGB());
		chartObjectProperties.setShowThresholdLine2(((Boolean) jetChart
				.getPropertyByName("ShowThresholdLine2").getObject())
				.booleanValue());
		chartObjectProperties.setThresholdValue2(((Number) jetChart
				.getPropertyByName("ThresholdValue2").getObject())
				.floatValue());
		chartObjectProperties.setThresholdLineColor2(((Color) jetChart
				.getPropertyByName("ThresholdLineColor2").getObject())
				.getRGB());
		// FillTransparent is passed as a float here, while the 2D path passes the same property as
		// an int.
		chartObjectProperties.setFillTransparent(((Number) jetChart
				.getPropertyByName("FillTransparent").getObject())
				.floatValue());
		chartObjectProperties.setContourPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("ContourPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("ContourPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("ContourPenColor").getObject(),
				((Number) jetChart.getPropertyByName("ContourPenTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("ContourPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ContourPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("ContourPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("ContourPenVariabledDash")
						.getObject()).booleanValue()));
		// hint
		ChartTextStyle hintStyle = createTextStyle(
				(String) jetChart.getPropertyByName("HintFontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"HintFontStyle").getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("HintFontUnderline").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"HintFontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("HintFontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("HintFontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"HintFontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("HintFontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("HintFontSpecialEffect2")
						.getObject()).intValue());
		// The hint text gets the same fixed 1-pixel font pen as the axis labels.
		hintStyle
				.setFontPen(createPenStyle(1f,
						((Number) jetChart.getPropertyByName(
								"HintFontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"HintFontPenColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"HintFontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("HintFontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("HintFontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName(
								"HintFontPenOutline").getObject())
								.booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"HintFontPenVariabledDash").getObject())
								.booleanValue()));

		hintStyle.setFontColor(createFillPattern(((Number) jetChart
				.getPropertyByName("HintFontBackgroundTransparency")
				.getObject()).intValue(), ((Number) jetChart
				.getPropertyByName("HintFontFillPattern").getObject())
				.intValue(),
				(Color) jetChart.getPropertyByName("HintFontColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"HintFontTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("HintFontTextureForeColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"HintFontTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("HintFontGradientStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("HintFontGradientStartColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"HintFontGradientEndColor").getObject(),
				((Number) jetChart.getPropertyByName("HintFontGradientStartX")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("HintFontGradientStartY")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("HintFontGradientEndX").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"HintFontGradientEndY").getObject()).intValue(), null,
				0, 0, 0, 0, 0));

		// The hint style is attached last, so it is only set when every earlier step in the try
		// block succeeded.
		chart3DPaperProperties.setHintTextStyle(hintStyle);
		} catch (NullPointerException npx) {
		}
		// The returned object is newly built on each call, so callers can change it without
		// affecting other charts.
		return chart3DPaperProperties;
	}

	/**
	 * Converts a legend element's properties into ChartLegendProperties: background, gaps and
	 * spacing, icon styles, label icon and text, placement and an optional label filter. Required
	 * properties that are missing or of the wrong type throw out of the method. Only
	 * LegendWordWrap has an explicit fallback.
	 */
	public ChartLegendProperties getChartLegendProperties(
			PropertySetable jetChart) {
		ChartLegendProperties chartLegendProperties = new ChartLegendProperties();
		int resolution = ((JRObjectResult) jetChart).getResolution();
		ChartLabelProperties chartLableProperties = chartLegendProperties
				.getLabel();

		// ShowLegend maps onto the row-display flag of the legend properties.
		chartLegendProperties.setShowRow(((Boolean) jetChart
				.getPropertyByName("ShowLegend").getObject()).booleanValue());
		ChartBackground paperBackground = chartLegendProperties.getBackground();
		paperBackground
				.setBorderStyle(((Number) jetChart.getPropertyByName(
						"BorderStyle").getObject()).intValue());
		paperBackground.setLeft((float) ((Number) jetChart.getPropertyByName(
				"Left").getObject()).intValue() / 100f);
		paperBackground.setRight((float) ((Number) jetChart.getPropertyByName(
				"Right").getObject()).intValue() / 100f);
		paperBackground.setTop((float) ((Number) jetChart.getPropertyByName(
				"Top").getObject()).intValue() / 100f);

		paperBackground.setBottom((float) ((Number) jetChart
				.getPropertyByName("Bottom").getObject()).intValue() / 100f);

		// / paper backgrund
		paperBackground
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"PenThickness").getObject())
										.intValue(), resolution),
						((Number) jetChart.getPropertyByName("PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("BorderTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("EndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("LineJoint").getObject())
								.intValue(), ((Boolean) jetChart
								.getPropertyByName("Outline").getObject())
								.booleanValue(), ((Boolean) jetChart
								.getPropertyByName("VariabledDash").getObject())
								.booleanValue()));

		paperBackground.setPattern(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"BackgroundTransparency").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FillPattern").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"BackgroundColor").getObject(), ((Number) jetChart
						.getPropertyByName("TextureStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"TextureForeColor").getObject(),
				(Color) jetChart.getPropertyByName("TextureBackColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"GradientStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("GradientStartColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"GradientEndColor").getObject(),
				((Number) jetChart.getPropertyByName("GradientStartX")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("GradientStartY").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"GradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) jetChart.getPropertyByName("Image").getObject(),
				((Number) jetChart.getPropertyByName("ImageX").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageY").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageWidth").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageHeight").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageLayout").getObject())
						.intValue()));

		// The minimum gaps and the label spacing are passed as raw ints, with no unit conversion,
		// unlike pen thickness and font size.
		chartLegendProperties
				.setMinGapH(((Number) jetChart.getPropertyByName(
						"LeftRightMinGap").getObject()).intValue());
		chartLegendProperties
				.setMinGapV(((Number) jetChart.getPropertyByName(
						"TopBottomMinGap").getObject()).intValue());
		chartLegendProperties.setLabelVSpacing(((Number) jetChart
				.getPropertyByName("LabelVSpacing").getObject()).intValue());
		chartLegendProperties.setLabelHSpacing(((Number) jetChart
				.getPropertyByName("LabelHSpacing").getObject()).intValue());

		// ///// legend IconStyleList: two digits per icon style
		String styleList = (String) jetChart
				.getPropertyByName("IconStyleList").getObject();
		// IconStyleList packs one icon style into every two characters. "0103" gives [1, 3]. An
		// odd trailing character is ignored, so "010" gives [1]. An empty string gives an empty
		// array.
		int style = styleList.length();
		int[] readStyleList = new int[style / 2];
		if (style != 0) {
			int styleLen = styleList.length() / 2;
			for (int i = 0; i < styleLen; i++) {
				// Each pair must be decimal digits, because Integer.valueOf throws
				// NumberFormatException on anything else and nothing here catches it.
				readStyleList[i] = Integer.valueOf(styleList.substring(i * 2,
						i * 2 + 2)).intValue();
			}
		}
		chartLegendProperties.setIconStyleList(readStyleList);

		// / label icon, text
		ChartIcon chartIcon = null;
		// The legend icon has no style of its own here, unlike a chart label's icon. Styles per
		// entry come from the icon style list above.
		chartIcon = new ChartIcon();
		chartIcon.setIconWidth(((Number) jetChart.getPropertyByName(
				"IconWidth").getObject()).intValue());
		chartIcon.setIconHeight(((Number) jetChart.getPropertyByName(
				"IconHeight").getObject()).intValue());
		chartIcon
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(((Number)jetChart.getPropertyByName("IconPenThickness").getObject())
								.intValue(), resolution),
						((Number) jetChart.getPropertyByName("IconPenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("IconPenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("IconBorderTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("IconEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("IconLineJoint").getObject())
								.intValue(), ((Boolean) jetChart
								.getPropertyByName("IconOutline").getObject())
								.booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"IconVariabledDash").getObject())
								.booleanValue()));
		chartIcon.setColor(createFillPattern(((Number) jetChart
				.getPropertyByName("IconBackgroundTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
				"IconFillPattern").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("IconBackgroundColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"IconTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("IconTextureForeColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"IconTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("IconGradientStyle")
						.getObject()).intValue(), (Color) jetChart.getPropertyByName(
						"IconGradientStartColor").getObject(),
				(Color) jetChart.getPropertyByName("IconGradientEndColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"IconGradientStartX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("IconGradientStartY")
						.getObject()).intValue(), ((Number) jetChart.getPropertyByName(
						"IconGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("IconGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));

		ChartTextStyle textStyle = null;

		// The legend text uses the unprefixed Font* properties. The size is converted to pixels
		// and the rotation is converted from degrees inside createTextStyle.
		textStyle = createTextStyle(
				(String) jetChart.getPropertyByName("FontFace").getObject(),
				((Number) jetChart.getPropertyByName("FontStyle").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"FontUnderline").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("FontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("FontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"FontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("FontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("FontSpecialEffect2").getObject())
						.intValue());

		textStyle.setFontPen(createPenStyle(
				1f,
				((Number) jetChart.getPropertyByName("FontPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("FontPenColor").getObject(),
				((Number) jetChart.getPropertyByName("FontPenTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("FontPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"FontPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart.getPropertyByName("FontPenOutline")
						.getObject()).booleanValue(), ((Boolean) jetChart
						.getPropertyByName("FontPenVariabledDash").getObject())
						.booleanValue()));

		textStyle.setFontColor(createFillPattern(((Number) jetChart
				.getPropertyByName("FontTransparency").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FontFillPattern")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("FontColor").getObject(),
				((Number) jetChart.getPropertyByName("FontTextureStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("FontTextureForeColor").getObject(),
				(Color) jetChart.getPropertyByName("FontTextureBackColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"FontGradientStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("FontGradientStartColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"FontGradientEndColor").getObject(),
				((Number) jetChart.getPropertyByName("FontGradientStartX")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("FontGradientStartY").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"FontGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FontGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
				0, 0));

		// The icon and text style are attached to the label properties object owned by the legend,
		// so they apply to every legend entry.
		chartLableProperties.setIcon(chartIcon);
		chartLableProperties.setChartTextStyle(textStyle);

		chartLableProperties.setIconAlignment(((Number) jetChart
				.getPropertyByName("IconAlignment").getObject()).intValue());
		chartLableProperties.setTextAlignment(((Number) jetChart
				.getPropertyByName("TextAlignment").getObject()).intValue());
		chartLableProperties.setIconTextGap(((Number) jetChart
				.getPropertyByName("IconTextGap").getObject()).intValue());
		// The AutoSize property drives the auto-align flag, and Layout drives placement.
		chartLegendProperties.setAutoAlign(((Boolean) jetChart
				.getPropertyByName("AutoSize").getObject()).booleanValue());
		chartLegendProperties.setPlacement(((Number) jetChart
				.getPropertyByName("Layout").getObject()).intValue());
		// legend's own label filter; each entry is a one-digit type followed by the value
		if (((Number)jetChart.getPropertyByName("LabelFilterSource").getObject()).intValue() == 1){
			// A LabelFilterSource of 1 asks the legend to use its own filter. Any other value
			// leaves the use-axis-filter flag and legend filter untouched.
			chartLegendProperties.setUseAxisFilter(false);
			Vector tmp = null;
			ChartDataFilter f = null;			
			tmp = (Vector) jetChart.getPropertyByName(
			"Group1LabelFilter").getObject();
			if(tmp!=null){
				int arraySize = tmp.size();
				if(arraySize !=0){
					Vector filters = new Vector();
					for(int i=0;i<arraySize;i++){
						// Each filter entry's string form is a one-digit type followed by the
						// value. "2East" becomes {2, "East"}. The first character must be a digit
						// or Integer.valueOf throws.
						String Str = tmp.elementAt(i).toString();
						Object[] obj = new Object[2];
						obj[0] = new Integer((Integer.valueOf(Str.substring(0,1))).intValue());
						obj[1] = Str.substring(1);
						filters.add(obj);
					}				
					f = new ChartDataFilter();
					f.setFilters(filters);					
				}				
			}
			// If Group1LabelFilter is null or empty, no filter object exists, so the legend goes
			// back to using the axis filter even though its own filter was requested.
			if (f != null) {
				chartLegendProperties.setLegendFilter(f);
			} else {
				chartLegendProperties.setUseAxisFilter(true);
			}
		}
		// ReverseGroup1Labels is required and controls the order of legend labels.
		chartLegendProperties.setReverseLabel(((Boolean) jetChart
				.getPropertyByName("ReverseGroup1Labels").getObject())
				.booleanValue());
		// LegendWordWrap is optional. When it is missing, the NullPointerException is caught and
		// word wrap is turned off explicitly.
		try {
			chartLegendProperties.setLegendWordWrap(((Boolean) jetChart
				.getPropertyByName("LegendWordWrap").getObject())
				.booleanValue());
		} catch (NullPointerException npx) {
			chartLegendProperties.setLegendWordWrap(false);
		}

		return chartLegendProperties;
	}

	/**
	 * Writes the inherited properties, then the alias block: a boolean, and only when it is true,
	 * a short count plus UTF strings for category aliases followed by the same for series aliases.
	 * propLength must count exactly these bytes.
	 */
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		// The flag is always written, even when false, so a reader of a new-enough version always
		// finds at least this one byte.
		out.writeBoolean(this.alias);
			if(this.alias){					
				// Counts are written as shorts, so they are meant to stay within the short range.
				// The count alone decides how many elements are read from the vector.
				out.writeShort(this.categoryAliasCount);
				if(this.categoryAliasCount!=0){
					for(int i=0; i<this.categoryAliasCount; i++){
						out.writeUTF((String)this.categoryAliases.elementAt(i));
					}
				}
				out.writeShort(this.seriesAliasCount);
				if(this.seriesAliasCount!=0){
					for(int i=0; i<this.seriesAliasCount; i++){
						out.writeUTF((String)this.seriesAliases.elementAt(i));
					}						
				}					
			}		
	}
	
	/**
	 * Returns the byte size of the serialized properties, matching writeProperties. It must change
	 * whenever that layout changes.
	 */
	protected int propLength(){
		int len = 0;
		len = super.propLength();
		// One byte for the alias boolean written by DataOutput.writeBoolean.
		len = len + 1;
				
		if(this.alias){					
			// Four bytes for the two short counts, which are written whenever alias is true, even
			// if both are zero.
			len = len + 4;
			if(this.categoryAliasCount != 0){
				for(int i=0;i<this.categoryAliasCount;i++){
					// Each alias costs 2 bytes for the writeUTF length prefix, plus the encoded
					// length that JRObjectResult.UTFLength reports for the string.
					len = len + 2;
					len = len + JRObjectResult.UTFLength((String)this.categoryAliases.elementAt(i));
				}
			}
			if(this.seriesAliasCount != 0){
				for(int i=0;i<this.seriesAliasCount;i++){
					len = len + 2;
					len = len + JRObjectResult.UTFLength((String)this.seriesAliases.elementAt(i));
				}	
			}				
		}						
		return len;		
	}

	// ////////////////////////////////////////////////////////
	// //////////////////////// RENDER/////////////////////////
	// ////////////////////////////////////////////////////////
	public DSChartDataset getChartDataset() {
		// Returns only the first dataset, or null when the Value property lists no value columns.
		// getChartDatasets rebuilds the array on every call.
		DSChartDataset[] datasets = getChartDatasets();
		if (datasets.length > 0) {
			return datasets[0];
		} else {
			return null;
		}
	}

	/**
	 * Builds a fresh chart platform on every paint, so property changes take effect on the next
	 * repaint without extra state.
	 */
	public void paint(Graphics graphics) {
		ChartPlatform chartP = createChartPlatform();
		BufferedImage bufImg = null;
		Graphics2D bufG2 = null;
		try{
			// Casting to Graphics2D throws ClassCastException for a plain Graphics. The catch then
			// paints off screen.
			bufG2 = (Graphics2D) graphics;
		}catch(ClassCastException cce){
			Rectangle rect =chartP.getBounds();
			// The off-screen image takes the platform's bounds in pixels and uses a 4-byte ABGR
			// layout so that transparency survives. A zero width or height makes BufferedImage
			// throw.
			bufImg = new BufferedImage(rect.width,rect.height, BufferedImage.TYPE_4BYTE_ABGR);
			bufG2 = ((Graphics2D) bufImg.getGraphics());
		}
		chartP.paint(bufG2);
		if(bufImg!=null){
			chartP.getBounds();
			java.awt.Container c = new java.awt.Container();
			// The image is drawn at the origin of the target graphics. A new empty Container
			// serves only as the required ImageObserver.
			graphics.drawImage(bufImg, 0, 0, c);
		}
	}

	/**
	 * Builds the complete chart in a fixed order: data model, platform bounds and properties,
	 * platform init, createChildren, configuration of each child from the child elements, then
	 * init of the papers and legend, and finally locate. Child components only exist after
	 * createChildren, so configuring them earlier is not possible.
	 */
	public ChartPlatform createChartPlatform() {
		// The data model is built first and shared with the platform and createChildren. It can be
		// null when the first dataset has no group values, and that null is passed on as it is.
		ChartDataSetModel chartDataSetModel = createChartDataSetModel();

		Chart2DPaper chart2DPaper = null;
		Chart3DPaper chart3DPaper = null;
		ChartLegend chartLegend = null;
		ChartPlatform platform = null;
		platform = new ChartPlatform();

		platform.setDataSetModel(chartDataSetModel);

		JRObjectResult rmo = this;
		int resolution = rmo.getResolution();
		// Position and size come from the element's template in layout units and are converted to
		// pixels at this element's resolution.
		platform.setBounds(Unit.convertUnitToPixel(rmo.getTemplate().getX(rmo), resolution), 
				Unit.convertUnitToPixel(rmo.getTemplate().getY(rmo), resolution),  
				Unit.convertUnitToPixel(rmo.getTemplate().getWidth(rmo), resolution),  
				Unit.convertUnitToPixel(rmo.getTemplate().getHeight(rmo), resolution));

		// init runs after setProperties, so it can read the background and pattern settings built
		// by getChartPlatformProperties.
		platform.setProperties(this.getChartPlatformProperties(this));
		platform.init();
		
        // createChildren decides from the data model which coordinate paper and legend exist. The
        // code below only configures what it creates.
        platform.createChildren(chartDataSetModel);
		ChartCoordinatePaper chartCoordinatePaper = null;
		chartCoordinatePaper = platform.getChartCoordinatePaper();
		// The paper is treated as 2D when it is a Chart2DPaper and as 3D in every other case.
		// Exactly one of the two paper variables is set after this step.
		if(chartCoordinatePaper instanceof Chart2DPaper){
			chart2DPaper = (Chart2DPaper) chartCoordinatePaper;
		}else{
			chart3DPaper = (Chart3DPaper) chartCoordinatePaper;
		}
		chartLegend = platform.getChartLegend();

		Chart2DPaperProperties chart2DPaperProperties = null;
		ChartLegendProperties chartLegendProperties = null;

		// Each child element is matched by object type. Types not listed in the switch are
		// ignored. resolution is reassigned per child, because each element may have its own.
		Vector childs = getChildren();
		JRObjectResult ele = null;
		for (int l = 0, root = childs.size(); l < root; l++) {
			ele = (JRObjectResult) childs.elementAt(l);
			switch (ele.getObjectType()) {
			case DSTemplatible.CHARTLABEL:
				// A chart label is a new component created for each CHARTLABEL child. Unlike the
				// legend and paper, it is initialized right away because nothing later depends on
				// it.
				ChartLabel chartLable = new ChartLabel(platform);
				resolution = ele.getResolution();
				chartLable.setBounds(
						Unit.convertUnitToPixel(ele.getTemplate().getX(ele), resolution), 
						Unit.convertUnitToPixel(ele.getTemplate().getY(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getWidth(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getHeight(ele), resolution));

				chartLable.setProperties(this.getChartLabelProperties(ele));
				chartLable.init();
				// Labels are inserted at position 1 in the platform's child list instead of being
				// appended.
				platform.add(chartLable, 1);
				break;
			case DSTemplatible.CHARTLEGEND:
				// The legend element is ignored when createChildren produced no legend, so its
				// properties are not even read.
				if (chartLegend != null) {
					chartLegendProperties = this.getChartLegendProperties(ele);
					resolution = ele.getResolution();
					chartLegend.setBounds(
							Unit.convertUnitToPixel(ele.getTemplate().getX(ele), resolution), 
							Unit.convertUnitToPixel(ele.getTemplate().getY(ele), resolution),  
							Unit.convertUnitToPixel(ele.getTemplate().getWidth(ele), resolution),  
							Unit.convertUnitToPixel(ele.getTemplate().getHeight(ele), resolution));
					chartLegend.setProperties(chartLegendProperties);
				}
				break;
			
			case DSTemplatible.CHARTCOORDINATEPAPER:
				// A CHARTCOORDINATEPAPER child is configured as the 3D paper. It relies on
				// createChildren having produced a 3D paper for this data model.
				Chart3DPaperProperties chart3DPaperProperties = this.getChart3DPaperProperties(ele);
				resolution = ele.getResolution();
				chart3DPaper.setBounds(
						Unit.convertUnitToPixel(ele.getTemplate().getX(ele), resolution), 
						Unit.convertUnitToPixel(ele.getTemplate().getY(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getWidth(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getHeight(ele), resolution));
				chart3DPaper.setProperties(chart3DPaperProperties);
				break;
			case DSTemplatible.CHART2DCOORDINATEPAPER:
				// A CHART2DCOORDINATEPAPER child is configured as the 2D paper, with properties
				// from getChart2DPaperProperties.
				chart2DPaperProperties = this.getChart2DPaperProperties(ele);
				resolution = ele.getResolution();
				chart2DPaper.setBounds(
						Unit.convertUnitToPixel(ele.getTemplate().getX(ele), resolution), 
						Unit.convertUnitToPixel(ele.getTemplate().getY(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getWidth(ele), resolution),  
						Unit.convertUnitToPixel(ele.getTemplate().getHeight(ele), resolution));
				chart2DPaper.setProperties(chart2DPaperProperties);
				break;
			}
		}
		// The papers and the legend are initialized only after the loop, so they see the bounds
		// and properties that the matching child supplied.
		if (chart2DPaper != null) {
			chart2DPaper.init();
		}
		if (chart3DPaper != null) {
			chart3DPaper.init();
		}
		
		if (chartLegend != null) {
			chartLegend.init();
		}
		// locate runs last and lays out the platform's children once all of them are initialized.
		platform.locate();
		return platform;
	}

	// returns the index order of obj: sort 0 keeps it, 1 ascending, 2 descending
	private int[] sort(Object[] obj, int sort) {
		// Works on an index array rather than on obj itself, so the caller's array keeps its
		// order. A null input yields null. The result maps sorted position to original index.
		int[] resultOrder = null;

		if (obj != null) {
			boolean sorting = true;
			int compare = 0;
			int length = obj.length;
			int tc = 0;
			resultOrder = new int[length];

			for (int i = 0; i < length; i++){
				resultOrder[i] = i;// indexing
			}
			// A sort mode of 0 returns the identity order 0..n-1. Any mode other than 1 or 2 also
			// ends with the identity order, because no swap condition can match.
			if (sort == 0) { // ignore sort
				return resultOrder;
			}
			// Bubble sort: passes repeat until one makes no swap. For values [30, 10, 20] in mode
			// 1, the first pass swaps twice to give [1, 2, 0], and the second pass confirms 10 <
			// 20 < 30.
			while (sorting){ // sort operation
				sorting = false;
				for (int i = 0; i < length - 1; i++) {
					// Every element must be a DbValue, or the cast throws. The comparison goes
					// through the index array, so it reads the values in their current sorted
					// order.
					compare = ((DbValue) obj[resultOrder[i]]).compareTo((DbValue) obj[resultOrder[i + 1]]);
					// Only a compareTo result of exactly 1 (mode 1) or exactly -1 (mode 2) causes
					// a swap. Equal values, with a result of 0, keep their relative order, so ties
					// stay stable.
					if (sort == 1 && compare == 1 ||
						sort == 2 && compare == -1) {
						tc = resultOrder[i];
						resultOrder[i] = resultOrder[i + 1];
						resultOrder[i + 1] = tc;
						sorting = true; // true when sorting operation has done.
					}
				}
			}
		}
		return resultOrder;
	}
	/**
	 * Builds a ChartTextStyle from stored font settings. The size must already be in pixels.
	 * Shearing is given in percent and rotation in degrees. The two effect codes toggle extra
	 * styles.
	 */
	private static ChartTextStyle createTextStyle(String fontFace,
			int fontSattributes, int fontEffect1, int fontEffect2, int fontSize,
			float shearing, double rotation, int esef1, int esef2) {
		ChartTextStyle chartTextStyle = new ChartTextStyle();
		chartTextStyle.setFontName(fontFace);
		chartTextStyle.setFontStyle(fontSattributes);
		chartTextStyle.setUnderline(fontEffect1);
		chartTextStyle.setStrikethrough(fontEffect2);
		chartTextStyle.setFontSize(fontSize);
		// Shearing is a percentage: 25 becomes a shear factor of 0.25.
		chartTextStyle.setShearing(shearing / 100f);
		// Degrees are converted to radians: a rotation of 90 gives PI/2, about 1.5708, and 180
		// gives PI.
		chartTextStyle.setRotation((Math.PI * rotation) / 180.00F);
		// Effect code 1 embosses, 2 engraves, 3 shadows, 4 outlines and 5 both shadows and
		// outlines. Any other value adds no effect. These are toggles applied to a fresh style, so
		// each one turns its effect on.
		switch (esef1) {
		case 1:
			chartTextStyle.toggleEmbossed();
			break;
		case 2:
			chartTextStyle.toggleEngraved();
			break;
		case 3:
			chartTextStyle.toggleShadowed();
			break;
		case 4:
			chartTextStyle.toggleOutlined();
			break;
		// Code 5 toggles two effects in turn, giving shadowed and outlined text together.
		case 5:
			chartTextStyle.toggleShadowed();
			chartTextStyle.toggleOutlined();
			break;
		default:
			break;
		}
		// The second effect code selects superscript (1) or subscript (2). Other values leave the
		// baseline as it is.
		switch (esef2) {
		case 1:
			chartTextStyle.toggleSuperscript();
			break;
		case 2:
			chartTextStyle.toggleSubscript();
			break;
		default:
			break;
		}
		return chartTextStyle;
	}
	// ////////////////////////////////////////////////////////
	// //////////////////// TEMPLATE PROPERTY////////////////
	// ////////////////////////////////////////////////////////

	public Chart2DPaperProperties getChart2DPaperProperties(
			PropertySetable jetChart) {
		// Converts a 2D coordinate-paper element into Chart2DPaperProperties, with an X axis and
		// two numeric Y axes, one wall, object settings and gauge settings. As in the 3D version,
		// required properties that are missing throw out of the method. Only the try-wrapped parts
		// are optional, and the first missing property in such a block skips the rest of that
		// block.
		Chart2DPaperProperties chart2DPaperProperties = new Chart2DPaperProperties();
		int resolution = ((JRObjectResult) jetChart).getResolution();
		Chart2DObjectProperties objectProperties = chart2DPaperProperties
				.getObject();
		ChartNumericAxisProperties axisX = chart2DPaperProperties.getAxisX();
		ChartNumericAxisProperties axisY1 = chart2DPaperProperties.getAxisY1();
		ChartNumericAxisProperties axisY2 = chart2DPaperProperties.getAxisY2();
		ChartWallProperties wall = chart2DPaperProperties.getWall();
		// KeepOldLayout is optional. When the property is missing, the old layout is kept by
		// default (true).
		try{
			chart2DPaperProperties
				.setKeepOldLayout(((Boolean) jetChart.getPropertyByName(
						"KeepOldLayout").getObject()).booleanValue());
		}catch(NullPointerException npx){
			chart2DPaperProperties.setKeepOldLayout(true);
		}
		// ShowWalls is unboxed here, while the 3D path passes the Boolean object as it is.
		chart2DPaperProperties
				.setShowWalls(((Boolean) jetChart.getPropertyByName(
						"ShowWalls").getObject()).booleanValue());
		chart2DPaperProperties.setScaleX(((Number) jetChart.getPropertyByName(
				"ScaleX").getObject()).floatValue() / 100f);
		chart2DPaperProperties.setScaleY(((Number) jetChart.getPropertyByName(
				"ScaleY").getObject()).floatValue() / 100f);
		// / paper backgrund
		ChartBackground paperBackground = chart2DPaperProperties
				.getBackground();
		paperBackground
				.setBorderStyle(((Number) jetChart.getPropertyByName(
						"BorderStyle").getObject()).intValue());
		paperBackground.setLeft((float) ((Number) jetChart.getPropertyByName(
				"Left").getObject()).intValue() / 100f);
		paperBackground.setRight((float) ((Number) jetChart.getPropertyByName(
				"Right").getObject()).intValue() / 100f);
		paperBackground.setTop((float) ((Number) jetChart.getPropertyByName(
				"Top").getObject()).intValue() / 100f);
		paperBackground.setBottom((float) ((Number) jetChart
				.getPropertyByName("Bottom").getObject()).intValue() / 100f);
		paperBackground
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"PenThickness").getObject())
										.intValue(), resolution),
						((Number) jetChart.getPropertyByName("PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("BorderTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("EndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("LineJoint").getObject())
								.intValue(), ((Boolean) jetChart
								.getPropertyByName("Outline").getObject())
								.booleanValue(), ((Boolean) jetChart
								.getPropertyByName("VariabledDash").getObject())
								.booleanValue()));
		// Interactive is unboxed in the 2D path, so a null value throws here instead of reaching
		// the setter.
		chart2DPaperProperties
				.setInteractive(((Boolean) jetChart.getPropertyByName(
						"Interactive").getObject()).booleanValue());
		paperBackground.setPattern(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"BackgroundTransparency").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("FillPattern").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"BackgroundColor").getObject(), ((Number) jetChart
						.getPropertyByName("TextureStyle").getObject())
						.intValue(), (Color) jetChart.getPropertyByName(
						"TextureForeColor").getObject(),
				(Color) jetChart.getPropertyByName("TextureBackColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"GradientStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("GradientStartColor")
						.getObject(), (Color) jetChart.getPropertyByName(
						"GradientEndColor").getObject(),
				((Number) jetChart.getPropertyByName("GradientStartX")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("GradientStartY").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"GradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) jetChart.getPropertyByName("Image").getObject(),
				((Number) jetChart.getPropertyByName("ImageX").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageY").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageWidth").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"ImageHeight").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("ImageLayout").getObject())
						.intValue()));
		// /// Chart 2D Paper Properties
		chart2DPaperProperties.setShowGridX(((Boolean) jetChart
				.getPropertyByName("ShowXGrid").getObject()).booleanValue());
		// Grid visibility uses ShowY1Grid and ShowY2Grid for the two value axes, and the pens
		// below follow the GridY1 and GridY2 prefixes.
		chart2DPaperProperties.setShowGridY1(((Boolean) jetChart
				.getPropertyByName("ShowY1Grid").getObject()).booleanValue());
		chart2DPaperProperties.setShowGridY2(((Boolean) jetChart
				.getPropertyByName("ShowY2Grid").getObject()).booleanValue());

		// / Gridline
		chart2DPaperProperties
				.setGridX(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridXPenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridXPenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridXPenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridXTransparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridXEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridXLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridXOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridXVariabledDash").getObject())
								.booleanValue()));
		chart2DPaperProperties
				.setGridY1(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridY1PenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridY1PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridY1PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridY1Transparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridY1EndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridY1LineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridY1Outline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridY1VariabledDash").getObject())
								.booleanValue()));
		chart2DPaperProperties
				.setGridY2(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"GridY2PenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("GridY2PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("GridY2PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("GridY2Transparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("GridY2EndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("GridY2LineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("GridY2Outline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"GridY2VariabledDash").getObject())
								.booleanValue()));

		// / TickMark X Y
		axisX.setTickPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("TickMarkXPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("TickMarkXPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("TickMarkXPenColor").getObject(),
				((Number) jetChart.getPropertyByName("TickMarkXTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("TickMarkXPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"TickMarkXPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("TickMarkXPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("TickMarkXPenVariabledDash")
						.getObject()).booleanValue()));

		// /Axis X Y
		axisX.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisXPenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("AxisXPenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("AxisXPenColor").getObject(),
				((Number) jetChart.getPropertyByName("AxisXTransparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisXPenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisXPenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("AxisXPenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisXPenVariabledDash")
						.getObject()).booleanValue()));
		// In 2D the X axis is numeric, so besides labels it also gets an increment and a min/max
		// range.
		axisX.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisX")
				.getObject()).booleanValue());
		axisX.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeX").getObject()).intValue());
		axisX.setNumOfTickMarks(((Number) jetChart.getPropertyByName(
				"NumOfTickMarksX").getObject()).intValue());
		axisX.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsX").getObject()).booleanValue());

		ChartTextStyle xLabelsStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisXFontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisXFontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisXFontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisXFontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisXFontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisXFontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisXFontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisXFontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisXFontSpecialEffect2")
						.getObject()).intValue());
		xLabelsStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisXFontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisXFontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisXFontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisXFontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisXFontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisXFontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisXFontPenVariabledDash").getObject())
								.booleanValue()));
		xLabelsStyle.setFontColor(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"AxisXBackgroundTransparency").getObject()).intValue(),
						((Number) jetChart
								.getPropertyByName("AxisXFillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisXColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisXTextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisXTextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisXTextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisXGradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisXGradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisXGradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0,
						0));

		axisX.setLabelStyle(xLabelsStyle);
		axisX.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapX").getObject()).intValue());
		axisX.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthX").getObject()).intValue());
		axisX.setNumOfLabels(((Number) jetChart.getPropertyByName(
				"NumOfLabelsX").getObject()).intValue());
		axisX.setShowLabelEveryN(((Number) jetChart.getPropertyByName(
				"LabelEveryNTickMarksX").getObject()).intValue());
		axisX.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisXLabelWidth").getObject())
				.intValue(), resolution));

		axisX.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisXBestEffort").getObject())
				.booleanValue());

		// The X axis range comes from XMinValue and XMaxValue, read as floats.
		axisX.setAxisIncrement(((Number) jetChart.getPropertyByName(
				"AxisIncrementX").getObject()).floatValue());
		axisX.setMinValue(((Number) jetChart.getPropertyByName("XMinValue")
				.getObject()).floatValue());
		axisX.setMaxValue(((Number) jetChart.getPropertyByName("XMaxValue")
				.getObject()).floatValue());
		// The X axis word wrap reads the unprefixed WordWrap property. When it is missing, the
		// axis keeps its default.
		try {
			axisX.setWordWrap(((Boolean) jetChart.getPropertyByName(
					"WordWrap").getObject()).booleanValue());
		} catch (NullPointerException npx) {
		}

		// /////// Y1 axis
		axisY1.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisY1")
				.getObject()).booleanValue());
		// The Y1 axis is set up from the same kinds of properties as the X axis, all carrying the
		// Y1 suffix.
		axisY1.setAxisIncrement(((Number) jetChart.getPropertyByName(
				"AxisIncrementY1").getObject()).floatValue());
		axisY1.setNumOfTickMarks(((Number) jetChart.getPropertyByName(
				"NumOfTickMarksY1").getObject()).intValue());
		axisY1.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeY1").getObject()).intValue());
		axisY1.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsY1").getObject()).booleanValue());
		axisY1
				.setTickPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"TickMarkY1PenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("TickMarkY1PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("TickMarkY1PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("TickMarkY1Transparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("TickMarkY1PenEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("TickMarkY1PenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("TickMarkY1PenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"TickMarkY1PenVariabledDash").getObject())
								.booleanValue()));
		axisY1.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisY1PenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("AxisY1PenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("AxisY1PenColor").getObject(),
				((Number) jetChart.getPropertyByName("AxisY1Transparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY1PenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisY1PenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("AxisY1PenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisY1PenVariabledDash")
						.getObject()).booleanValue()));

		ChartTextStyle y1LableStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisY1FontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisY1FontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisY1FontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY1FontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisY1FontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisY1FontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisY1FontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisY1FontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY1FontSpecialEffect2")
						.getObject()).intValue());
		y1LableStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisY1FontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisY1FontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisY1FontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisY1FontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisY1FontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisY1FontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisY1FontPenVariabledDash").getObject())
								.booleanValue()));
		y1LableStyle.setFontColor(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"AxisY1BackgroundTransparency").getObject()).intValue(),
						((Number) jetChart
								.getPropertyByName("AxisY1FillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisY1Color")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisY1TextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisY1TextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisY1TextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisY1GradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisY1GradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisY1GradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisY1GradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY1GradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY1GradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY1GradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0,
						0));

		axisY1.setLabelStyle(y1LableStyle);
		axisY1.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapY1").getObject()).intValue());
		axisY1.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthY1").getObject()).intValue());
		// The Y1 range is read as floats from Y1MinValue and Y1MaxValue.
		axisY1.setMinValue(((Number) jetChart.getPropertyByName("Y1MinValue")
				.getObject()).floatValue());
		axisY1.setMaxValue(((Number) jetChart.getPropertyByName("Y1MaxValue")
				.getObject()).floatValue());
		// The Y1 label width reads AxisYLabelWidth, without the digit, while Y2 reads
		// AxisY2LabelWidth.
		axisY1.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisYLabelWidth").getObject())
				.intValue(), resolution));

		// Label precision and scale are kept per value axis, through LabelPrecisionY1/LabelScaleY1
		// and the Y2 pair.
		axisY1.setLabelPrecision(((Number) jetChart.getPropertyByName(
				"LabelPrecisionY1").getObject()).intValue());
		axisY1.setLabelScale(((Number) jetChart.getPropertyByName(
				"LabelScaleY1").getObject()).intValue());

		axisY1.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisYBestEffort").getObject())
				.booleanValue());

		// ////////// Y2 axis
		axisY2.setShowAxis(((Boolean) jetChart.getPropertyByName("ShowAxisY2")
				.getObject()).booleanValue());
		axisY2.setAxisIncrement(((Number) jetChart.getPropertyByName(
				"AxisIncrementY2").getObject()).floatValue());
		axisY2.setNumOfTickMarks(((Number) jetChart.getPropertyByName(
				"NumOfTickMarksY2").getObject()).intValue());
		axisY2.setMajorTickMarkType(((Number) jetChart.getPropertyByName(
				"TickMarkTypeY2").getObject()).intValue());
		axisY2.setShowLabels(((Boolean) jetChart.getPropertyByName(
				"ShowTickMarkLabelsY2").getObject()).booleanValue());
		axisY2
				.setTickPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) jetChart.getPropertyByName(
										"TickMarkY2PenThickness")
										.getObject()).intValue(), resolution),
						((Number) jetChart.getPropertyByName("TickMarkY2PenStyle")
								.getObject()).intValue(), (Color) jetChart
								.getPropertyByName("TickMarkY2PenColor").getObject(),
						((Number) jetChart
								.getPropertyByName("TickMarkY2Transparency")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("TickMarkY2PenEndCaps").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("TickMarkY2PenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart.getPropertyByName("TickMarkY2PenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"TickMarkY2PenVariabledDash").getObject())
								.booleanValue()));
		axisY2.setPen(createPenStyle(
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisY2PenThickness")
						.getObject()).intValue(), resolution),
				((Number) jetChart.getPropertyByName("AxisY2PenStyle")
						.getObject()).intValue(), (Color) jetChart
						.getPropertyByName("AxisY2PenColor").getObject(),
				((Number) jetChart.getPropertyByName("AxisY2Transparency")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY2PenEndCaps").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisY2PenLineJoint").getObject()).intValue(),
				((Boolean) jetChart
						.getPropertyByName("AxisY2PenOutline").getObject())
						.booleanValue(), ((Boolean) jetChart
						.getPropertyByName("AxisY2PenVariabledDash")
						.getObject()).booleanValue()));

		ChartTextStyle y2LableStyle = createTextStyle(
				(String) jetChart.getPropertyByName("AxisY2FontFace")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"AxisY2FontStyle").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("AxisY2FontUnderline")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY2FontStrikeThrough")
						.getObject()).intValue(),
				Unit.convertUnitToPixel(((Number) jetChart
						.getPropertyByName("AxisY2FontSize").getObject())
						.intValue(), resolution), ((Number) jetChart
						.getPropertyByName("AxisY2FontShearing").getObject())
						.intValue(), ((Number) jetChart.getPropertyByName(
						"AxisY2FontRotation").getObject()).doubleValue(),
				((Number) jetChart.getPropertyByName("AxisY2FontSpecialEffect1")
						.getObject()).intValue(), ((Number) jetChart
						.getPropertyByName("AxisY2FontSpecialEffect2")
						.getObject()).intValue());
		y2LableStyle
				.setFontPen(createPenStyle(
						1f,
						((Number) jetChart.getPropertyByName(
								"AxisY2FontPenStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisY2FontPenColor")
								.getObject(), ((Number) jetChart
								.getPropertyByName(
										"AxisY2FontPenTransparency").getObject())
								.intValue(), ((Number) jetChart
								.getPropertyByName("AxisY2FontPenEndCaps")
								.getObject()).intValue(), ((Number) jetChart
								.getPropertyByName("AxisY2FontPenLineJoint")
								.getObject()).intValue(),
						((Boolean) jetChart
								.getPropertyByName("AxisY2FontPenOutline")
								.getObject()).booleanValue(),
						((Boolean) jetChart.getPropertyByName(
								"AxisY2FontPenVariabledDash").getObject())
								.booleanValue()));
		y2LableStyle.setFontColor(createFillPattern(
				((Number) jetChart.getPropertyByName(
						"AxisY2BackgroundTransparency").getObject()).intValue(),
						((Number) jetChart
								.getPropertyByName("AxisY2FillPattern")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName("AxisY2Color")
								.getObject(), ((Number) jetChart
								.getPropertyByName("AxisY2TextureStyle")
								.getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisY2TextureForeColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisY2TextureBackColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisY2GradientStyle").getObject()).intValue(),
						(Color) jetChart.getPropertyByName(
								"AxisY2GradientStartColor").getObject(),
						(Color) jetChart.getPropertyByName(
								"AxisY2GradientEndColor").getObject(),
						((Number) jetChart.getPropertyByName(
								"AxisY2GradientStartX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY2GradientStartY").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY2GradientEndX").getObject()).intValue(),
						((Number) jetChart.getPropertyByName(
								"AxisY2GradientEndY").getObject()).intValue(),
						null, 0, 0, 0, 0,
						0));

		axisY2.setLabelStyle(y2LableStyle);
		axisY2.setLabelAxisGap(((Number) jetChart.getPropertyByName(
				"LabelAxisGapY2").getObject()).intValue());
		axisY2.setMajorTickLength(((Number) jetChart.getPropertyByName(
				"TickMarkLengthY2").getObject()).intValue());
		axisY2.setMinValue(((Number) jetChart.getPropertyByName("Y2MinValue")
				.getObject()).floatValue());
		axisY2.setMaxValue(((Number) jetChart.getPropertyByName("Y2MaxValue")
				.getObject()).floatValue());
		axisY2.setLabelWidth(Unit.convertUnitToPixel(((Number) jetChart
				.getPropertyByName("AxisY2LabelWidth").getObject())
				.intValue(), resolution));
		axisY2.setLabelPrecision(((Number) jetChart.getPropertyByName(
				"LabelPrecisionY2").getObject()).intValue());
		axisY2.setLabelScale(((Number) jetChart.getPropertyByName(
				"LabelScaleY2").getObject()).intValue());

		// The Y2 best-effort flag has its own property, while Y1 reads DrawAxisYBestEffort.
		axisY2.setBestEffort(((Boolean) jetChart
				.getPropertyByName("DrawAxisY2BestEffort").getObject())
				.booleanValue());

		// /// XYwall
		wall.setPattern1(createFillPattern(((Number) jetChart
				.getPropertyByName("XYWallBackgroundTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
				"XYWallFillPattern").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("XYWallBackgroundColor")
				.getObject(), ((Number) jetChart.getPropertyByName(
						"XYWallTextureStyle").getObject()).intValue(),
				(Color) jetChart.getPropertyByName("XYWallTextureForeColor")
				.getObject(), (Color) jetChart.getPropertyByName(
				"XYWallTextureBackColor").getObject(),
				((Number) jetChart.getPropertyByName("XYWallGradientStyle")
						.getObject()).intValue(), (Color) jetChart.getPropertyByName(
						"XYWallGradientStartColor").getObject(),
				(Color) jetChart.getPropertyByName("XYWallGradientEndColor")
						.getObject(), ((Number) jetChart.getPropertyByName(
						"XYWallGradientStartX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("XYWallGradientStartY")
						.getObject()).intValue(), ((Number) jetChart.getPropertyByName(
						"XYWallGradientEndX").getObject()).intValue(),
				((Number) jetChart.getPropertyByName("XYWallGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));
		// The bounding wall fill is optional. When any of its properties is missing, pattern2
		// keeps its default.
		try {
			wall.setPattern2(createFillPattern(((Number) jetChart
				.getPropertyByName("WallBoundFillTransparency").getObject())
				.intValue(), ((Number) jetChart.getPropertyByName(
					"WallBoundFillPattern").getObject()).intValue(),
					(Color) jetChart.getPropertyByName("WallBoundFillColor")
					.getObject(), ((Number) jetChart.getPropertyByName(
							"WallBoundFillTextureStyle").getObject()).intValue(),
					(Color) jetChart.getPropertyByName(
							"WallBoundFillTextureForeColor").getObject(),
					(Color) jetChart.getPropertyByName(
							"WallBoundFillTextureBackColor").getObject(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientStyle").getObject()).intValue(),
					(Color) jetChart.getPropertyByName(
							"WallBoundFillGradientStartColor").getObject(),
					(Color) jetChart.getPropertyByName(
							"WallBoundFillGradientEndColor").getObject(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientStartX").getObject()).intValue(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientStartY").getObject()).intValue(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientEndX").getObject()).intValue(),
					((Number) jetChart.getPropertyByName(
							"WallBoundFillGradientEndY").getObject()).intValue(),
					null, 0, 0, 0, 0,
					0));	
		} catch (NullPointerException npx) {
		}		
		// /// jetChartObject
		objectProperties.setLineNodeStyle(((Number) jetChart.getPropertyByName(
				"LineNodeStyle").getObject()).intValue());
		// Object settings apply to the plotted series: contour, point labels, line thickness and
		// the line node style.
		objectProperties.setContour(((Boolean) jetChart.getPropertyByName(
				"Contour").getObject()).booleanValue());
		objectProperties.setLabelPosition(((Number) jetChart.getPropertyByName(
				"LabelPosition").getObject()).intValue());
		objectProperties
				.setLabelPrecision(((Number) jetChart
						.getPropertyByName("LabelPrecision").getObject())
						.intValue());
		objectProperties.setLabelScale(((Number) jetChart.getPropertyByName(
				"LabelScale").getObject()).intValue());
		objectProperties.setLabelValue(((Number) jetChart.getPropertyByName(
				"LabelValue").getObject()).intValue());
		objectProperties.setLineThickness(((Number) jetChart.getPropertyByName(
				"LineThickness").getObject()).intValue());

		// Axis placements are read as ints and stored on the paper properties, not on the axes.
		chart2DPaperProperties.setAxisXPlace(((Number) jetChart
				.getPropertyByName("AxisXPlacement").getObject()).intValue());
		chart2DPaperProperties.setAxisY1Place(((Number) jetChart
				.getPropertyByName("AxisY1Placement").getObject()).intValue());
		chart2DPaperProperties.setAxisY2Place(((Number) jetChart
				.getPropertyByName("AxisY1Placement").getObject()).intValue());

		// ShowRadarColumnName is set here and again further down from the same property, so both
		// calls give the same result.
		objectProperties.setShowRadarColumnName(((Boolean) jetChart
				.getPropertyByName("ShowRadarColumnName").getObject())
				.booleanValue());
		objectProperties.setShowThresholdLine(((Boolean) jetChart
				.getPropertyByName("ShowThresholdLine").getObject())
				.booleanValue());
		objectProperties.setShowMeanLine(((Boolean) jetChart
				.getPropertyByName("ShowMeanLine").getObject()).booleanValue());
		// Threshold and mean line colors are passed as packed ARGB ints from Color.getRGB.
		objectProperties.setThresholdValue(((Number) jetChart
				.getPropertyByName("ThresholdValue").getObject()).floatValue());
		objectProperties.setThresholdLineColor(((Color) jetChart
				.getPropertyByName("ThresholdLineColor").getObject()).getRGB());
		objectProperties.setMeanLineColor(((Color) jetChart
				.getPropertyByName("MeanLineColor").getObject()).getRGB());
		objectProperties.setMeanLineNodeStyle(((Number) jetChart
				.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
		objectProperties.setMeanLineType(((Number) jetChart
				.getPropertyByName("MeanLineType").getObject()).intValue());
		
		// The second threshold has its own flag, value and color, and both thresholds share
		// ThresholdLineStyle.
		objectProperties.setShowThresholeLine2(((Boolean) jetChart
				.getPropertyByName("ShowThresholdLine2").getObject())
				.booleanValue());
		objectProperties.setThresholdValue2(((Number) jetChart
				.getPropertyByName("ThresholdValue2").getObject()).floatValue());
		objectProperties.setThresholdLineColor2(((Color) jetChart
				.getPropertyByName("ThresholdLineColor2").getObject()).getRGB());
		objectProperties.setThresholdLineStyle(((Number) jetChart
				.getPropertyByName("ThresholdLineStyle").getObject()).intValue());
		objectProperties.setFillThreshold(((Boolean) jetChart
				.getPropertyByName("FillThreshold").getObject())
				.booleanValue());
		objectProperties.setFillThreshold2(((Boolean) jetChart
				.getPropertyByName("FillThreshold2").getObject())
				.booleanValue());
		
		// BarWidth is optional. When it is missing, the bar width keeps its default.
		try {
			objectProperties.setBarWidth(((Number) jetChart
					.getPropertyByName("BarWidth").getObject()).intValue());
		} catch (NullPointerException npx) {
		}
		// The up, down and stock line colors are wrapped as plain color patterns, with no alpha
		// setting.
		objectProperties.setUpBarPattern(new ChartColorPattern((Color) jetChart
				.getPropertyByName("UpBarColor").getObject()));
		objectProperties.setDownBarPattern(new ChartColorPattern(
				(Color) jetChart.getPropertyByName("DownBarColor").getObject()));
		objectProperties.setStockLineColor(new ChartColorPattern(
				(Color) jetChart.getPropertyByName("StockLineColor").getObject()));
		objectProperties.setFillRadar(((Boolean) jetChart.getPropertyByName(
				"FillRadar").getObject()).booleanValue());
		objectProperties.setFillTransparent(((Number) jetChart
				.getPropertyByName("FillTransparent").getObject()).intValue());
		objectProperties
				.setShowRadarColumnName(((Boolean) jetChart
						.getPropertyByName("ShowRadarColumnName").getObject())
						.booleanValue());

		objectProperties.setRadarArrowStyle(((Number) jetChart
				.getPropertyByName("RadarArrowStyle").getObject()).intValue());
		// Depth, shadow, gauge ranges, dial settings, contour pen, static hint and hint style
		// share one try block. A missing property stops the block at that point, and everything
		// after it keeps its default.
		try {
			objectProperties.setDepth(((Number) jetChart.getPropertyByName(
					"BarDepth").getObject()).intValue());
			objectProperties.setShadow(((Boolean) jetChart.getPropertyByName(
					"IsShadow").getObject()).booleanValue());

			// The gauge bands (normal, alert, error) are each a min/max pair read as ints, and
			// each band gets its own color pattern.
			objectProperties.setNormalValueMin(((Number) jetChart
					.getPropertyByName("GaugeNormalValueMin").getObject())
					.intValue());
			objectProperties.setNormalValueMax(((Number) jetChart
					.getPropertyByName("GaugeNormalValueMax").getObject())
					.intValue());
			objectProperties.setAlertValueMin(((Number) jetChart
					.getPropertyByName("GaugeAlertValueMin").getObject())
					.intValue());
			objectProperties.setAlertValueMax(((Number) jetChart
					.getPropertyByName("GaugeAlertValueMax").getObject())
					.intValue());
			objectProperties.setErrorValueMin(((Number) jetChart
					.getPropertyByName("GaugeErrorValueMin").getObject())
					.intValue());
			objectProperties.setErrorValueMax(((Number) jetChart
					.getPropertyByName("GaugeErrorValueMax").getObject())
					.intValue());
			objectProperties
					.setNormalPattern(new ChartColorPattern(
							(Color) jetChart.getPropertyByName("GaugeNormalColor")
									.getObject()));
			objectProperties.setAlertPattern(new ChartColorPattern((Color) jetChart
					.getPropertyByName("GaugeAlertColor").getObject()));
			objectProperties.setErrorPattern(new ChartColorPattern((Color) jetChart
					.getPropertyByName("GaugeErrorColor").getObject()));

			// The dial start and stop angles are passed as stored ints, with no degree-to-radian
			// conversion here.
			objectProperties.setStartAngle(((Number) jetChart.getPropertyByName(
					"GaugeDialStartAngle").getObject()).intValue());
			objectProperties.setStopAngle(((Number) jetChart.getPropertyByName(
					"GaugeDialStopAngle").getObject()).intValue());
			objectProperties.setFillGuageCurve(((Boolean) jetChart
					.getPropertyByName("IsFillGaugeDialCurve").getObject())
					.booleanValue());
			objectProperties.setLineStyle(((Number) jetChart.getPropertyByName(
					"GaugeDialLineStyle").getObject()).intValue());
			objectProperties
					.setOuterInnerGap(((Number) jetChart
							.getPropertyByName("GaugeDialOuterInnerGap")
							.getObject()).intValue());
			objectProperties.setCurveStyle(((Number) jetChart.getPropertyByName(
					"GaugeDialCurveStyle").getObject()).intValue());
			objectProperties
					.setGuageArrowStyle(((Number) jetChart
							.getPropertyByName("GaugeDialLineArrowStyle")
							.getObject()).intValue());
			// The contour pen thickness is converted to pixels like every other pen thickness.
			objectProperties.setContourPen(createPenStyle(
					Unit.convertUnitToPixel(((Number) jetChart
							.getPropertyByName("ContourPenThickness")
							.getObject()).intValue(), resolution),
					((Number) jetChart.getPropertyByName("ContourPenStyle")
							.getObject()).intValue(), (Color) jetChart
							.getPropertyByName("ContourPenColor").getObject(),
					((Number) jetChart.getPropertyByName("ContourPenTransparency")
							.getObject()).intValue(), ((Number) jetChart
							.getPropertyByName("ContourPenEndCaps").getObject())
							.intValue(), ((Number) jetChart.getPropertyByName(
							"ContourPenLineJoint").getObject()).intValue(),
					((Boolean) jetChart
							.getPropertyByName("ContourPenOutline").getObject())
							.booleanValue(), ((Boolean) jetChart
							.getPropertyByName("ContourPenVariabledDash")
							.getObject()).booleanValue()));
			// this is the static Hint
			chart2DPaperProperties
					.setStaticHint(((Boolean) jetChart
							.getPropertyByName("StaticHint").getObject())
							.booleanValue());
			// The static hint flag and type are set before the hint style, so they survive even
			// when a hint style property is missing.
			chart2DPaperProperties.setStaticHintType(((Number) jetChart
					.getPropertyByName("StaticHintType").getObject()).intValue());
			chart2DPaperProperties
			.setReversePaintingOrder(((Boolean) jetChart
					.getPropertyByName("ReversePaintingOrder").getObject())
					.booleanValue());

			// The hint text style follows the same steps as the axis label styles: a text style, a
			// fixed 1-pixel font pen, then a fill pattern for the glyph color.
			ChartTextStyle hintStyle = createTextStyle(
					(String) jetChart.getPropertyByName("HintFontFace")
							.getObject(), ((Number) jetChart.getPropertyByName(
							"HintFontStyle").getObject()).intValue(),
					((Number) jetChart.getPropertyByName("HintFontUnderline")
							.getObject()).intValue(), ((Number) jetChart
							.getPropertyByName("HintFontStrikeThrough")
							.getObject()).intValue(),
					Unit.convertUnitToPixel(((Number) jetChart
							.getPropertyByName("HintFontSize").getObject())
							.intValue(), resolution), ((Number) jetChart
							.getPropertyByName("HintFontShearing").getObject())
							.intValue(), ((Number) jetChart.getPropertyByName(
							"HintFontRotation").getObject()).doubleValue(),
					((Number) jetChart.getPropertyByName("HintFontSpecialEffect1")
							.getObject()).intValue(), ((Number) jetChart
							.getPropertyByName("HintFontSpecialEffect2")
							.getObject()).intValue());
			hintStyle
					.setFontPen(createPenStyle(
							1f,
							((Number) jetChart.getPropertyByName(
									"HintFontPenStyle").getObject()).intValue(),
							(Color) jetChart.getPropertyByName("HintFontPenColor")
									.getObject(), ((Number) jetChart
									.getPropertyByName(
											"HintFontPenTransparency").getObject())
									.intValue(), ((Number) jetChart
									.getPropertyByName("HintFontPenEndCaps")
									.getObject()).intValue(), ((Number) jetChart
									.getPropertyByName("HintFontPenLineJoint")
									.getObject()).intValue(),
							((Boolean) jetChart
									.getPropertyByName("HintFontPenOutline")
									.getObject()).booleanValue(),
							((Boolean) jetChart.getPropertyByName(
									"HintFontPenVariabledDash").getObject())
									.booleanValue()));
			
			hintStyle
					.setFontColor(createFillPattern(
							((Number) jetChart.getPropertyByName(
									"HintFontBackgroundTransparency").getObject())
									.intValue(), ((Number) jetChart
									.getPropertyByName("HintFontFillPattern")
									.getObject()).intValue(),
							(Color) jetChart.getPropertyByName("HintFontColor")
									.getObject(), ((Number) jetChart
									.getPropertyByName("HintFontTextureStyle")
									.getObject()).intValue(),
							(Color) jetChart.getPropertyByName(
									"HintFontTextureForeColor").getObject(),
							(Color) jetChart.getPropertyByName(
									"HintFontTextureBackColor").getObject(),
							((Number) jetChart.getPropertyByName(
									"HintFontGradientStyle").getObject()).intValue(),
							(Color) jetChart.getPropertyByName(
									"HintFontGradientStartColor").getObject(),
							(Color) jetChart.getPropertyByName(
									"HintFontGradientEndColor").getObject(),
							((Number) jetChart.getPropertyByName(
									"HintFontGradientStartX").getObject()).intValue(),
							((Number) jetChart.getPropertyByName(
									"HintFontGradientStartY").getObject()).intValue(),
							((Number) jetChart.getPropertyByName(
									"HintFontGradientEndX").getObject()).intValue(),
							((Number) jetChart.getPropertyByName(
									"HintFontGradientEndY").getObject()).intValue(),
							null, 0, 0,
							0, 0, 0));
			// Hint 설정
			chart2DPaperProperties.setHintTextStyle(hintStyle);
		} catch (NullPointerException npx) {
		}
		// The label start values sit outside the optional blocks, so these four properties are
		// required for every 2D paper.
		axisY1.setLabelStartValue(((Number) jetChart.getPropertyByName(
					"LabelStartValueY1").getObject()).floatValue());
		axisY2.setLabelStartValue(((Number) jetChart.getPropertyByName(
					"LabelStartValueY2").getObject()).floatValue());

		axisY1.setUseLabelStartValue(((Boolean) jetChart
				.getPropertyByName("UseLabelStartValueY1").getObject())
				.booleanValue());
		axisY2.setUseLabelStartValue(((Boolean) jetChart
				.getPropertyByName("UseLabelStartValueY2").getObject())
				.booleanValue());

		// A new properties object is built on every call.
		return chart2DPaperProperties;
	}

	/**
	 * Converts a database value into a plain Java object for the chart model. Null and SQL NULL
	 * both become null, integer types become Integer or Long, dates and times become java.sql
	 * types, a bit becomes Boolean, and anything else becomes its string form.
	 */
	public Object getChartData(DbValue value) {
		Object dbChartData = null;

		// A value that reports isNull is treated the same as a missing one, so the chart model
		// receives null for it.
		if (value != null && !value.isNull()) {
			if(value instanceof jet.connect.DbBigInt) {
				dbChartData = new java.lang.Long(
						((DbBigInt) value).get());		
			} else if(value instanceof DbDecimal) {
				// Decimals are returned as their get method yields them, without boxing into a new
				// type.
				dbChartData =  ((DbDecimal) value).get();
			} else if(value instanceof jet.connect.DbDate) {
				// Date, time and timestamp values are built from the stored value field, read
				// straight from each Db type.
				dbChartData =  new Date(((DbDate) value).value);			
			} else if(value instanceof jet.connect.DbTime) {
				dbChartData =  new Time(((DbTime) value).value);			
			} else if(value instanceof jet.connect.DbTimestamp) {
				dbChartData =  new Timestamp(((DbTimestamp) value).value);	
			} else if(value instanceof jet.connect.DbInteger) {
				dbChartData =  new java.lang.Integer(
						((DbInteger) value).get());	
			} else if(value instanceof jet.connect.DbSmallInt) {
				dbChartData =  new java.lang.Integer(
						((DbSmallInt) value).get());	
			} else if(value instanceof jet.connect.DbTinyInt) {
				dbChartData =  new java.lang.Integer(
						((DbTinyInt) value).get());	
			} else if(value instanceof jet.connect.DbBit) {
				dbChartData =  new java.lang.Boolean(
						((DbBit) value).get());	
			} else {
				// Any other type falls back to toString, so types not listed above reach the chart
				// as text.
				dbChartData = value.toString();
			}				
		}
		return dbChartData;
	}

	/**
	 * The count is taken from the vector's size, and a null vector gives a count of 0. It only
	 * affects datasets once setAlias(true) is called.
	 */
	public void setAliasCategoryName(Vector v){
		this.categoryAliases = v;
		this.categoryAliasCount = (v==null)? 0 : v.size();
	}

	/**
	 * Builds a pen with a width in pixels, a dash pattern code, caps, joins and flags. Its color
	 * is a ChartColorPattern whose alpha is the given percentage divided by 100.
	 */
	private static ChartPenStyle createPenStyle(float penThickness,
			int lineStyle, Color color, int borderTransparency, int endCaps,
			int lineJoint, boolean outline, boolean variableDash) {
		ChartPenStyle chartPenStyle = new ChartPenStyle();
		ChartColorPattern chartColorPattern = new ChartColorPattern();
		chartPenStyle.setPenWidth(penThickness);
		chartPenStyle.setDashPattern(lineStyle);
		chartColorPattern.setColor(color);
		// The transparency percentage becomes the alpha directly: 75 gives 0.75 and 100 gives 1.0.
		chartColorPattern.setAlpha(borderTransparency / 100.0f);
		chartPenStyle.setPenColor(chartColorPattern);
		chartPenStyle.setEndCaps(endCaps);
		chartPenStyle.setLineJoints(lineJoint);
		chartPenStyle.setOutlined(outline);
		chartPenStyle.setVariabledDash(variableDash);
		return chartPenStyle;
	}

	/**
	 * Builds one dataset per entry in the Value property, pairing it with the category and series
	 * name at the same index. Each dataset is then filled through the section's data stream
	 * communicator. Alias names replace the Category and Series properties when alias is true.
	 */
	public DSChartDataset[] getChartDatasets() {
		Propertiable propSameLevel = getPropertyByName("SameLevel");
		String groupValueFormat = (String) getPropertyByName("GroupValueFormat").getObject();

		boolean sameLevel = false;
		if (propSameLevel != null){
			// SameLevel is optional. It is read through getNormalObject, while GroupValueFormat
			// above is read through getObject.
			sameLevel = ((Boolean) propSameLevel.getNormalObject())
				.booleanValue();
		}
		Vector valueNames = (Vector) getPropertyByName("Value").getNormalObject();
		Vector valueCategoryName = null;
		Vector valueSeriesName = null;
		Vector valueCatGroup = null;
		// With alias on, the alias vectors are used even if null, and a null vector is handled
		// like a short one below.
		if(this.alias){
			valueCategoryName = categoryAliases;
			valueSeriesName = seriesAliases;			
		}else{
			valueCategoryName = (Vector) getPropertyByName("Category").getNormalObject();
			valueSeriesName = (Vector) getPropertyByName("Series").getNormalObject();
		}
		// CatGroup is optional. Without it, every dataset is marked as a category dataset.
		Propertiable propCaTG = getPropertyByName("CatGroup");
		if(propCaTG != null){
			valueCatGroup = (Vector) propCaTG.getNormalObject();
		}
		
		int valueNameCount = valueNames.size();

		boolean isCategory = true;
		
		DSChartDataset[] chartDatasets = new DSChartDataset[valueNameCount];

		String seriesName = null;
		
		// The data stream is taken from the section once and reused for every dataset.
		DSDataStreamable ds = getSection().getDataStream();
		for(int i = 0; i < valueNameCount; i++){
			// A CatGroup entry of "0" marks the dataset as non-category, and any other string
			// marks it as category. When CatGroup is shorter than the value list, later datasets
			// keep the flag from the previous index.
			if ((valueCatGroup != null) && valueCatGroup.size() > i) {
				isCategory = !((String) valueCatGroup.elementAt(i))
						.equals("0");
			}
			// Series names are upper-cased. When the series list is shorter than the value list,
			// later datasets reuse the previous series name, because seriesName is declared
			// outside the loop.
			if ((valueSeriesName != null) && valueSeriesName.size() > i) {
				seriesName = (String) valueSeriesName.elementAt(i);
				seriesName = seriesName.toUpperCase();
			}
			String categoryName = null;
			
			// Category names are upper-cased too, and a missing entry becomes an empty string
			// rather than null.
			if ((valueCategoryName != null)
					&& valueCategoryName.size() > i) {
				categoryName = (String) valueCategoryName.elementAt(i);
				categoryName = categoryName.toUpperCase();
			} else {
				categoryName = "";
			}
			// The flag that follows isCategory is always true. The last flag is true only when a
			// non-empty series name exists.
			chartDatasets[i] = new DSChartDataset(categoryName, (String) valueNames
					.elementAt(i), seriesName, isCategory, true,
					((seriesName != null) && (seriesName.length() != 0)), null);
			// The section is attached before makeChartDataset, which fills the dataset from the
			// data stream's current sub-index.
			chartDatasets[i].setDSSection(getSection());			
			if (sameLevel) {
				chartDatasets[i].setSLevel(sameLevel);
			}
			// The communicator fills the dataset at the stream's current sub-index, so the result
			// depends on where the stream is positioned.
			ds.getCommunicator().makeChartDataset(ds.getSubIndex(),
					chartDatasets[i]);
			// initZ runs last, after the data has arrived, and uses the group value format from
			// the element's properties.
			chartDatasets[i].initZ(groupValueFormat);
		}
		return chartDatasets;
	}
	/**
	 * True only after readProperties has read a legacy stream block.
	 */
	public boolean isOldVersion(){
		return oldVersion;
	}
	/**
	 * Returns a two-level copy: a new outer vector and a new inner vector per group. The element
	 * objects themselves are shared. Changing the returned lists does not change this object's
	 * values.
	 */
	public Vector getGroupValues() {
		int m = values.size();
		Vector clonedValues = new Vector(m);
		for(int i=0;i<m;i++){
			Vector v = (Vector) values.elementAt(i);
			int n = v.size();
			Vector v2 = new Vector(n);
			for(int j=0;j<n;j++){
				v2.addElement(v.elementAt(j));
			}
			clonedValues.addElement(v2);
		}
		return clonedValues;
	}
	
	/**
	 * Builds the platform background, pen, group patterns and anti-aliasing from the given
	 * element. It first finds the background of the nearest enclosing page or container so that it
	 * can be passed on as the parent background.
	 */
	public ChartPlatformProperties getChartPlatformProperties(
			DSChartPlatform dsChartPlatform) {
		
		int resolution = dsChartPlatform.getResolution();
		Object pageBackground = null;
		Containable parent = this.getParent();
		// Walks up the parent chain. A DSPage ends the walk with the page background from header
		// info 0. Otherwise the first ancestor whose Background property has a non-null value
		// wins. If no such ancestor exists, pageBackground stays null.
		while(parent != null){
			if(parent instanceof DSPage){
				DSPage dsPage = (DSPage) parent;
				// The page background comes from the data stream's header info at index 0,
				// whatever the page's own properties hold.
				pageBackground = dsPage.getDataStream().getCommunicator().getHeaderInfo(0).background;
				break;
			}else{
				// Ancestors without a Background property, or with a null value in it, are skipped
				// by moving one level further up.
				if(((JRObjectResult)parent).getPropertyByName("Background") == null){
					parent = ((JRObjectResult) parent).getParent();
				}else{
					pageBackground = ((JRObjectResult)parent).getPropertyByName("Background").getObject();
					if(pageBackground != null){
						break;
					}else{
						parent = ((JRObjectResult) parent).getParent();
					}
				}
			}
		}
		
		ChartPlatformProperties platformProperties = new ChartPlatformProperties();
		// The parent background must be a Color (or null), because it is cast before being handed
		// over.
		platformProperties.setParentBg((Color) pageBackground);
		
		
		ChartBackground paperBackground = platformProperties.getBackground();
		paperBackground
				.setBorderStyle(((Number) dsChartPlatform.getPropertyByName(
						"BorderStyle").getObject()).intValue());
		paperBackground.setLeft((float) ((Number) dsChartPlatform.getPropertyByName(
				"Left").getObject()).intValue() / 100f);
		paperBackground.setRight((float) ((Number) dsChartPlatform.getPropertyByName(
				"Right").getObject()).intValue() / 100f);
		paperBackground.setTop((float) ((Number) dsChartPlatform.getPropertyByName(
				"Top").getObject()).intValue() / 100f);
		paperBackground.setBottom((float) ((Number) dsChartPlatform
				.getPropertyByName("Bottom").getObject()).intValue() / 100f);
		paperBackground
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) dsChartPlatform.getPropertyByName(
										"PenThickness").getObject())
										.intValue(), resolution),
						((Number) dsChartPlatform.getPropertyByName("PenStyle")
								.getObject()).intValue(), (Color) dsChartPlatform
								.getPropertyByName("PenColor").getObject(),
						((Number) dsChartPlatform
								.getPropertyByName("BorderTransparency")
								.getObject()).intValue(), ((Number) dsChartPlatform
								.getPropertyByName("EndCaps").getObject())
								.intValue(), ((Number) dsChartPlatform
								.getPropertyByName("LineJoint").getObject())
								.intValue(), ((Boolean) dsChartPlatform
								.getPropertyByName("Outline").getObject())
								.booleanValue(), ((Boolean) dsChartPlatform
								.getPropertyByName("VariabledDash").getObject())
								.booleanValue()));
		paperBackground.setPattern(createFillPattern(
				((Number) dsChartPlatform.getPropertyByName(
						"BackgroundTransparency").getObject()).intValue(),
				((Number) dsChartPlatform.getPropertyByName("FillPattern").getObject())
						.intValue(), (Color) dsChartPlatform.getPropertyByName(
						"BackgroundColor").getObject(), ((Number) dsChartPlatform
						.getPropertyByName("TextureStyle").getObject())
						.intValue(), (Color) dsChartPlatform.getPropertyByName(
						"TextureForeColor").getObject(),
				(Color) dsChartPlatform.getPropertyByName("TextureBackColor")
						.getObject(), ((Number) dsChartPlatform.getPropertyByName(
						"GradientStyle").getObject()).intValue(),
				(Color) dsChartPlatform.getPropertyByName("GradientStartColor")
						.getObject(), (Color) dsChartPlatform.getPropertyByName(
						"GradientEndColor").getObject(),
				((Number) dsChartPlatform.getPropertyByName("GradientStartX")
						.getObject()).intValue(), ((Number) dsChartPlatform
						.getPropertyByName("GradientStartY").getObject())
						.intValue(), ((Number) dsChartPlatform.getPropertyByName(
						"GradientEndX").getObject()).intValue(),
				((Number) dsChartPlatform.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) dsChartPlatform.getPropertyByName("Image").getObject(),
				((Number) dsChartPlatform.getPropertyByName("ImageX").getObject())
						.intValue(), ((Number) dsChartPlatform.getPropertyByName(
						"ImageY").getObject()).intValue(),
				((Number) dsChartPlatform.getPropertyByName("ImageWidth").getObject())
						.intValue(), ((Number) dsChartPlatform.getPropertyByName(
						"ImageHeight").getObject()).intValue(),
				((Number) dsChartPlatform.getPropertyByName("ImageLayout").getObject())
						.intValue()));
		// The background object was taken from platformProperties itself, so setting it back
		// stores the same object that was filled in above.
		platformProperties.setBackground(paperBackground);
		Vector patternVector = null;
		int patternCount = 0;
		// PatternList is preferred. If it is missing, the NullPointerException switches to
		// OuterGroupPatternList, and a null value there leaves no patterns.
		try {
			patternVector = (Vector) dsChartPlatform.getPropertyByName("PatternList").getObject();
		} catch (NullPointerException e) {
			// The fallback reads OuterGroupPatternList. When that property is also missing, the
			// NullPointerException is not caught and leaves the method.
			Object tmp = dsChartPlatform.getPropertyByName("OuterGroupPatternList").getObject();
			Vector	tmp2 =(Vector)dsChartPlatform.getPropertyByName("OuterGroupPatternList").getObject();
			patternVector = tmp2==null? null:tmp2;
			patternVector = tmp==null? null:(Vector)tmp;
		}
		
		if (patternVector != null) {
			patternCount = patternVector.size();

		}
		// Group patterns are only set for a non-empty list, so an empty or missing list keeps the
		// platform's default patterns.
		if (patternCount != 0) {
			platformProperties.setPatterns(ChartFillPatternTools
					.getGroupPatterns(patternVector));
		}
		
		// AntiAliasing is optional. When it is missing, the platform keeps its default smoothing
		// setting.
		try {
			platformProperties.setAntiAliasing(((Boolean) dsChartPlatform.getPropertyByName("AntiAliasing").getObject()).booleanValue());
		} catch (NullPointerException e) {
		}
		
		return platformProperties;
	}
	
	/**
	 * Turns alias names on or off for later getChartDatasets and writeProperties calls. The alias
	 * vectors must already be set when turning it on, or index lookups fail.
	 */
	public void setAlias(boolean alias){
		this.alias = alias;
	}
	
	/**
	 * Copies the Value property's column names into an array in their stored order.
	 * createChartDataSetModel uses them as the model's value names.
	 */
	public String[] getYNames(){
		Vector tmp = (Vector) this.getPropertyByName("Value").getNormalObject();
		int count = tmp.size();
		String[] yNames = new String[count];
		for(int i=0;i<count;i++){
			yNames[i]=(String)tmp.elementAt(i);
		}
		return yNames;
	}
	
	/**
	 * Returns the live vector of legacy group names, not a copy, so changes by the caller affect
	 * this object.
	 */
	public Vector getGroupNames() {
		return this.names;
	}	
	/**
	 * The copy is built by handing a fresh instance to dup.
	 */
	public Object clone() {		
		return dup(new DSChartPlatform());
	}
	/**
	 * Copies the chart state into data after the superclass has copied its own state. Vector.clone
	 * is shallow: the nested vectors in names, colors and values are shared between original and
	 * copy, while the outer vectors are new.
	 */
	public DSChartPlatform dup(DSChartPlatform data){
		super.dup(data);
		data.oldVersion = oldVersion;
		// Only the outer vectors are duplicated. Both objects keep pointing at the same inner
		// group vectors.
		data.names = (Vector) names.clone();
		data.colors = (Vector) colors.clone();
		data.values = (Vector) values.clone();
		data.categoryAliases = categoryAliases == null? null : (Vector) categoryAliases.clone();
		data.seriesAliases = seriesAliases == null? null : (Vector) seriesAliases.clone();
		data.alias = alias;
		data.categoryAliasCount = categoryAliasCount;
		data.seriesAliasCount = seriesAliasCount;
		return data;		
	}

	/**
	 * Builds the chart library's data model. Group values go on the X axis, or on X and Z for 3D
	 * data, reordered by the sort settings and converted by getChartData. Each dataset contributes
	 * a vector of Y rows. The chart types come from IsCombo and PrimaryType, or from the older
	 * Type property, and offsets and filters are then applied before init.
	 */
	public ChartDataSetModel createChartDataSetModel() {
		DSChartDataset[] dataset = this.getChartDatasets();
		int datasetLen = dataset.length;
		int length = 0;
		int xSort = 0;
		int zSort = 0;
		// This sets the field, which the getX and getZ calls below use as their format.
		groupValueFormat = (String) getPropertyByName("GroupValueFormat").getObject();
		// For 3D data, SortX feeds zSort and SortZ feeds xSort, so the property names are swapped
		// relative to the local names. Any failure here leaves both at 0, which means unsorted.
		try {
			if(dataset[0].is3D()){
				zSort = ((Number) getPropertyByName("SortX").getObject()).intValue();
				xSort = ((Number) getPropertyByName("SortZ").getObject()).intValue();
			}else{
				xSort = ((Number) getPropertyByName("SortX").getObject()).intValue();
			}
		} catch (Exception e) {
		}
		Vector x = new Vector();
		Vector z = new Vector();
		Vector[] c =new Vector[datasetLen];
		Vector c2 = new Vector();
		// The first dataset supplies the group values for every dataset. When it has none, the
		// method returns null instead of a model.
		Object[] gvalueObjs = dataset[0].getX(groupValueFormat);
		if (gvalueObjs == null || gvalueObjs.length < 1)
			return null;
		// sortedX maps each sorted position to an original index, so x is built in sorted order.
		// With group values [C, A, B] and ascending sort, sortedX is [1, 2, 0] and x becomes [A,
		// B, C].
		int[] sortedX = this.sort(gvalueObjs, xSort);
		int gvalueObjslen = gvalueObjs.length;
		for (int i = 0; i < gvalueObjslen ; i++){
			x.addElement(this.getChartData((DbValue) gvalueObjs[sortedX[i]]));			
		}
		Object z1[] = null;
		if(dataset[0].is3D()){
			z1 =dataset[0].getZ(groupValueFormat);
		}else{
			z1 = null;
		}
		// sort returns null for null input, and that is safe here because sortedZ is only used
		// when z1 exists.
		int[] sortedZ = this.sort(z1, zSort);
		if (z1 != null) {
			int value1 = z1.length;
			for (int i = 0; i < value1; i++){
					z.addElement(this.getChartData((DbValue) z1[sortedZ[i]]));
			}
		}
		Object[] yss;
		// Each dataset gives one vector c[l]. For 3D it holds one Y row per X position, and for 2D
		// a single Y row. All of them are collected into c2 in dataset order.
		for (int l = 0; l < datasetLen; l++) {
			DSChartDataset bz = dataset[l];		
			c[l] = new Vector();
			if(bz.is3D()){				
				// For 3D, row j is fetched at the original index sortedX[j], then its entries are
				// reordered by sortedZ, so rows and columns follow the same sort as x and z.
				for (int j = 0; j < x.size(); j++) {
					yss = dataset[l].getY(sortedX[j]);
					Vector yss2 = new Vector();
					int value3 = yss.length;
					for (int k = 0; k < value3; k++){
						yss2.addElement(this.getChartData((DbValue) yss[sortedZ[k]]));
					}
					c[l].addElement(yss2);
				}
			}else{
				int yValuesSize = 0;
				// For 2D, only row 0 exists. Its entries are reordered by sortedX so that each Y
				// value stays paired with its group value.
				yss = dataset[l].getY(0);
				Vector yss2 = new Vector();
				yValuesSize = yss.length;
				for (int k = 0; k < yValuesSize; k++){
					yss2.addElement(this.getChartData((DbValue) yss[sortedX[k]]));
				}
				c[l].addElement(yss2);
			}
			c2.add(c[l]);
		}
		// SizeOfPart1 gives how many datasets belong to the primary chart type in a combo chart. A
		// negative value asks for an automatic split.
		int primaryNum = ((Number) getPropertyByName("SizeOfPart1").getObject())
			.intValue();
		int[] chartTypes = null;
		ChartDataSetInfo infos2[] = null;
		try {
			// A null IsCombo or PrimaryType raises NullPointerException here, which sends control
			// to the fallback based on Type below.
			if((Boolean) getPropertyByName("IsCombo").getObject()){
				chartTypes = new int[2];
				infos2 = new ChartDataSetInfo[2];
				length = datasetLen;
				// With 5 datasets and a negative SizeOfPart1, the primary part is 5/2 + 5%2 = 3. A
				// SizeOfPart1 of 7 is clamped to 5. The second entry is the total count.
				chartTypes[0] = (primaryNum < 0? (length / 2 + length % 2) : primaryNum);
				chartTypes[0] = (chartTypes[0] > length ? length : chartTypes[0]);
				chartTypes[1] = length;

				infos2[0] = new ChartDataSetInfo(((Number) getPropertyByName(
						"PrimaryType").getObject()).intValue());
				infos2[1] = new ChartDataSetInfo(((Number) getPropertyByName(
						"SecondType").getObject()).intValue());

			}else {
				chartTypes = new int[1];
				infos2 = new ChartDataSetInfo[1];
				chartTypes[0] = datasetLen;
				infos2[0] = new ChartDataSetInfo(
						((Number) getPropertyByName("PrimaryType").getObject())
						.intValue());
			}
		} catch (NullPointerException npx) {
			// fall back to the chart type kept in "Type"
			int[] types = ChartAdapter.convertVersion2ToVersion3(((Number) getPropertyByName(
					"Type").getObject()).intValue());
			// An older Type value that converts into more than one type produces a combo layout
			// with the same split rule. A single converted type covers every dataset.
			if (types.length > 1) {
				chartTypes = new int[2];
				infos2 = new ChartDataSetInfo[2];
				length = datasetLen;
				chartTypes[0] = (primaryNum < 0? (length / 2 + length % 2) : primaryNum);
				chartTypes[0] = (chartTypes[0] > length ? length : chartTypes[0]);
				chartTypes[1] = length;
				infos2[0] = new ChartDataSetInfo(types[0]);
				infos2[1] = new ChartDataSetInfo(types[1]);
			} else {
				chartTypes = new int[1];
				infos2 = new ChartDataSetInfo[1];
				chartTypes[0] = datasetLen;
				infos2[0] = new ChartDataSetInfo(types[0]);
			}
		}
		// The value names come from the Value property in its stored order, the same order used to
		// build the datasets.
		String s7[] = this.getYNames();
		ChartDefaultValueMap defaultvalue = new  ChartDefaultValueMap();
		
		// For 3D data the first axis argument is z and the second is x. For 2D data it is x
		// followed by the empty z.
		ChartDataSetModel dataSetModel = new ChartDataSetModel(
				dataset[0].is3D()? z : x,
				dataset[0].is3D()? x : z,c2 ,defaultvalue,
				infos2, chartTypes);
		
		// All four offset properties are required. setDataWindow receives them in the order
		// second-set start, first-set start, second-set end, first-set end.
		int a = ((Number) getPropertyByName(
				"StartOffset(1st Data Set)").getObject()).intValue();
		int b = ((Number) getPropertyByName(
				"EndOffset(1st Data Set)").getObject()).intValue();
		int c3 = ((Number) getPropertyByName(
				"StartOffset(2nd Data Set)").getObject()).intValue();
		int d = ((Number) getPropertyByName(
				"EndOffset(2nd Data Set)").getObject()).intValue();
		dataSetModel.setDataWindow(c3,a,d,b);
		dataSetModel.setValuesName(s7);
		
		// Reverse flags and filters share one try block. Any failure, such as a missing
		// ReverseRows, skips the remaining reverse flag and all four filters.
		try {
			dataSetModel.setReverseSeries(
					((Boolean) getPropertyByName("ReverseRows")
							.getObject()).booleanValue());
			dataSetModel.setReverseCategory(
					((Boolean) getPropertyByName("ReverseColumns")
							.getObject()).booleanValue());
		
			// The four filters map in order onto primary data, secondary data, category and
			// series. A slot stays null when its property is null or empty.
			ChartDataFilter[] datafilter ={null,null,null,null};
			Vector filters = null;
			Object[] obj = null;
			Vector[] filterTmp = new Vector[4];
			filterTmp[0] = (Vector) getPropertyByName("PrimaryDataFilter").getObject();
			filterTmp[1] = (Vector) getPropertyByName("SecondaryDataFilter").getObject();
			filterTmp[2] = (Vector) getPropertyByName("CategoryFilter").getObject();
			filterTmp[3] = (Vector) getPropertyByName("SeriesFilter").getObject();
			// each entry is a one-digit type followed by the value
			for (int i = 0; i < filterTmp.length; i++) {
				int arraySize = 0;
				if(filterTmp[i]!=null){
					arraySize = filterTmp[i].size();
					if(arraySize !=0){
						filters = new Vector();
						for(int j=0;j<arraySize;j++){
							// An entry "3North" becomes {3, "North"}. The first character must be
							// a decimal digit, or the whole filter block ends through the catch.
							String Str = filterTmp[i].elementAt(j).toString();
							obj = new Object[2];
							obj[0] = new Integer((Integer.valueOf(Str.substring(0,1))).intValue());
							obj[1] = Str.substring(1);
							filters.add(obj);
						}
						datafilter[i] = new ChartDataFilter();
						datafilter[i].setFilters(filters);
					}				
				}
			}
			dataSetModel.setPrimFilter(datafilter[0]);
			dataSetModel.setSecFilter(datafilter[1]);
			dataSetModel.setCategoryFilter(datafilter[2]);
			dataSetModel.setSeriesFilter(datafilter[3]);
		}catch(Exception npx){
		}
		// HintFormat is read outside the try block, so it is required. init runs last, once all
		// settings and filters are in place.
		dataSetModel.setHintFormat((String) getPropertyByName("HintFormat").getObject());
		dataSetModel.init();
		return dataSetModel;
	}
	
	/**
	 * Converts a chart label element into ChartLabelProperties: background, icon, text, alignment
	 * and optional word wrap. It works like the legend label setup, but the icon also takes its
	 * own IconStyle, and the label carries its Text.
	 */
	public ChartLabelProperties getChartLabelProperties(
			PropertySetable dsChartLabel) {
		ChartLabelProperties chartLabelProperties = new ChartLabelProperties();
		int resolution = ((JRObjectResult) dsChartLabel).getResolution();
		ChartBackground paperBackground = chartLabelProperties.getBackground();

		paperBackground
				.setBorderStyle(((Number) dsChartLabel.getPropertyByName(
						"BorderStyle").getObject()).intValue());
		paperBackground.setLeft((float) ((Number) dsChartLabel.getPropertyByName(
				"Left").getObject()).intValue() / 100f);
		paperBackground.setRight((float) ((Number) dsChartLabel.getPropertyByName(
				"Right").getObject()).intValue() / 100f);
		paperBackground.setTop((float) ((Number) dsChartLabel.getPropertyByName(
				"Top").getObject()).intValue() / 100f);
		paperBackground.setBottom((float) ((Number) dsChartLabel
				.getPropertyByName("Bottom").getObject()).intValue() / 100f);
		// / paper backgrund
		paperBackground
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) dsChartLabel.getPropertyByName(
										"PenThickness").getObject())
										.intValue(), resolution),
						((Number) dsChartLabel.getPropertyByName("PenStyle")
								.getObject()).intValue(), (Color) dsChartLabel
								.getPropertyByName("PenColor").getObject(),
						((Number) dsChartLabel
								.getPropertyByName("BorderTransparency")
								.getObject()).intValue(), ((Number) dsChartLabel
								.getPropertyByName("EndCaps").getObject())
								.intValue(), ((Number) dsChartLabel
								.getPropertyByName("LineJoint").getObject())
								.intValue(), ((Boolean) dsChartLabel
								.getPropertyByName("Outline").getObject())
								.booleanValue(), ((Boolean) dsChartLabel
								.getPropertyByName("VariabledDash").getObject())
								.booleanValue()));

		paperBackground.setPattern(createFillPattern(
				((Number) dsChartLabel.getPropertyByName(
						"BackgroundTransparency").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("FillPattern").getObject())
						.intValue(), (Color) dsChartLabel.getPropertyByName(
						"BackgroundColor").getObject(), ((Number) dsChartLabel
						.getPropertyByName("TextureStyle").getObject())
						.intValue(), (Color) dsChartLabel.getPropertyByName(
						"TextureForeColor").getObject(),
				(Color) dsChartLabel.getPropertyByName("TextureBackColor")
						.getObject(), ((Number) dsChartLabel.getPropertyByName(
						"GradientStyle").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName("GradientStartColor")
						.getObject(), (Color) dsChartLabel.getPropertyByName(
						"GradientEndColor").getObject(),
				((Number) dsChartLabel.getPropertyByName("GradientStartX")
						.getObject()).intValue(), ((Number) dsChartLabel
						.getPropertyByName("GradientStartY").getObject())
						.intValue(), ((Number) dsChartLabel.getPropertyByName(
						"GradientEndX").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("GradientEndY")
						.getObject()).intValue(),
				(Image) dsChartLabel.getPropertyByName("Image").getObject(),
				((Number) dsChartLabel.getPropertyByName("ImageX").getObject())
						.intValue(), ((Number) dsChartLabel.getPropertyByName(
						"ImageY").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("ImageWidth").getObject())
						.intValue(), ((Number) dsChartLabel.getPropertyByName(
						"ImageHeight").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("ImageLayout").getObject())
						.intValue()));

		ChartIcon chartIcon = null;
		chartIcon = new ChartIcon();
		// A label icon has a single style from IconStyle, while the legend uses the IconStyleList
		// string.
		chartIcon.setIconStyle(((Number) dsChartLabel.getPropertyByName(
				"IconStyle").getObject()).intValue());
		chartIcon.setIconWidth(((Number) dsChartLabel.getPropertyByName(
				"IconWidth").getObject()).intValue());
		chartIcon.setIconHeight(((Number) dsChartLabel.getPropertyByName(
				"IconHeight").getObject()).intValue());
		chartIcon
				.setPen(createPenStyle(
						Unit.convertUnitToPixel(
								((Number) dsChartLabel.getPropertyByName(
										"IconPenThickness")
										.getObject()).intValue(), resolution),
						((Number) dsChartLabel.getPropertyByName("IconPenStyle")
								.getObject()).intValue(), (Color) dsChartLabel
								.getPropertyByName("IconPenColor").getObject(),
						((Number) dsChartLabel
								.getPropertyByName("IconBorderTransparency")
								.getObject()).intValue(), ((Number) dsChartLabel
								.getPropertyByName("IconEndCaps").getObject())
								.intValue(), ((Number) dsChartLabel
								.getPropertyByName("IconLineJoint").getObject())
								.intValue(), ((Boolean) dsChartLabel
								.getPropertyByName("IconOutline").getObject())
								.booleanValue(),
						((Boolean) dsChartLabel.getPropertyByName(
								"IconVariabledDash").getObject())
								.booleanValue()));

		chartIcon.setColor(createFillPattern(((Number) dsChartLabel
				.getPropertyByName("IconBackgroundTransparency").getObject())
				.intValue(), ((Number) dsChartLabel.getPropertyByName(
				"IconFillPattern").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName("IconBackgroundColor")
						.getObject(), ((Number) dsChartLabel.getPropertyByName(
						"IconTextureStyle").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName("IconTextureForeColor")
						.getObject(), (Color) dsChartLabel.getPropertyByName(
						"IconTextureBackColor").getObject(),
				((Number) dsChartLabel.getPropertyByName("IconGradientStyle")
						.getObject()).intValue(), (Color) dsChartLabel.getPropertyByName(
						"IconGradientStartColor").getObject(),
				(Color) dsChartLabel.getPropertyByName("IconGradientEndColor")
						.getObject(), ((Number) dsChartLabel.getPropertyByName(
						"IconGradientStartX").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("IconGradientStartY")
						.getObject()).intValue(), ((Number) dsChartLabel.getPropertyByName(
						"IconGradientEndX").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName("IconGradientEndY")
						.getObject()).intValue(), null, 0, 0, 0,
						0, 0));
		ChartTextStyle textStyle = createTextStyle(
				(String) dsChartLabel.getPropertyByName("FontFace")
						.getObject(),
				((Number) dsChartLabel.getPropertyByName("FontStyle")
						.getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontUnderline").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontStrikeThrough").getObject()).intValue(),
				Unit.convertUnitToPixel(
						((Number) dsChartLabel
								.getPropertyByName("FontSize")
								.getObject()).intValue(), resolution),
				((Number) dsChartLabel.getPropertyByName(
						"FontShearing").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontRotation").getObject()).doubleValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontSpecialEffect1").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontSpecialEffect2").getObject()).intValue());

		textStyle
		.setFontPen(createPenStyle(
				1f,
				((Number) dsChartLabel.getPropertyByName(
						"FontPenStyle").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName(
						"FontPenColor").getObject(),
				((Number) dsChartLabel.getPropertyByName(
						"FontPenTransparency").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontPenEndCaps").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontPenLineJoint").getObject()).intValue(),
				((Boolean) dsChartLabel.getPropertyByName(
						"FontPenOutline").getObject())
						.booleanValue(),
				((Boolean) dsChartLabel.getPropertyByName(
						"FontPenVariabledDash").getObject())
						.booleanValue()));
				
		textStyle
		.setFontColor(createFillPattern(
				((Number) dsChartLabel.getPropertyByName(
						"FontTransparency").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontFillPattern").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName(
						"FontColor").getObject(),
				((Number) dsChartLabel.getPropertyByName(
						"FontTextureStyle").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName(
						"FontTextureForeColor").getObject(),
				(Color) dsChartLabel.getPropertyByName(
						"FontTextureBackColor").getObject(),
				((Number) dsChartLabel.getPropertyByName(
						"FontGradientStyle").getObject()).intValue(),
				(Color) dsChartLabel.getPropertyByName(
						"FontGradientStartColor").getObject(),
				(Color) dsChartLabel.getPropertyByName(
						"FontGradientEndColor").getObject(),
				((Number) dsChartLabel.getPropertyByName(
						"FontGradientStartX").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontGradientStartY").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontGradientEndX").getObject()).intValue(),
				((Number) dsChartLabel.getPropertyByName(
						"FontGradientEndY").getObject()).intValue(),
				null, 0, 0, 0, 0, 0));

		chartLabelProperties.setIcon(chartIcon);
		// The label text comes straight from the Text property and is wrapped in a ChartText.
		chartLabelProperties.setText(new ChartText(
				(String) dsChartLabel.getPropertyByName("Text")
						.getObject()));
	
		chartLabelProperties.setChartTextStyle(textStyle);

		chartLabelProperties.setIconAlignment(((Number) dsChartLabel
				.getPropertyByName("IconAlignment").getObject()).intValue());
		chartLabelProperties.setTextAlignment(((Number) dsChartLabel
				.getPropertyByName("TextAlignment").getObject()).intValue());
				
		chartLabelProperties.setIconTextGap(((Number) dsChartLabel
			.getPropertyByName("IconTextGap").getObject()).intValue());
	
		// WordWrap is optional. When it is missing, the label keeps its default wrapping.
		try {
			chartLabelProperties.setWordWrap(((Boolean) dsChartLabel
					.getPropertyByName("WordWrap").getObject())
					.booleanValue());
		} catch (NullPointerException npx) {
		}
		return chartLabelProperties;
	}
	
	/**
	 * Returns the live vector of legacy group colors, not a copy.
	 */
	public Vector getGroupColors() {

		return this.colors;
	}	
	// fillPattern: 1 color, 2 texture, 3 gradient, 4 image
	private static ChartFillPattern createFillPattern(
			int backgroundTransparency, int fillPattern,
			Color backgroundColor, int textureStyle,
			Color textureForeColor, Color textureBackColor,
			int gradientStyle, Color gradientStartColor,
			Color gradientEndColor, int gradientStartX,
			int gradientStartY, int gradientEndX, int gradientEndY,
			Image image, int imageX, int imageY, int imageWidth,
			int imageHeight, int imageLayout) {
		ChartFillPattern chartFillPattern = null;
		// Transparency is a percentage turned into an alpha fraction: 40 gives 0.4. A FillPattern
		// outside 1 to 4 returns null, so the caller receives no fill.
		float alpha = backgroundTransparency / 100.0f;

		switch (fillPattern) {
		case 1:
			chartFillPattern = new ChartColorPattern(backgroundColor);
			((ChartColorPattern) chartFillPattern).setAlpha(alpha);
			break;
		case 2:
			// Texture fills take their style code and foreground and background colors, each
			// wrapped as a color pattern. Alpha is applied to the whole texture.
			chartFillPattern = new ChartTexturePattern(
					textureStyle, new ChartColorPattern(
							textureForeColor), new ChartColorPattern(
							textureBackColor));
			((ChartTexturePattern) chartFillPattern).setAlpha(alpha);
			break;
		case 3:
			// Gradient points are percentages of the area with Y inverted: a start of (0, 20)
			// becomes (0.0, 0.8), and an end of (100, 100) becomes (1.0, 0.0).
			chartFillPattern = new ChartGradientPattern(
					gradientStyle);
			((ChartGradientPattern) chartFillPattern)
					.setStartColor(new ChartColorPattern(
							gradientStartColor));
			((ChartGradientPattern) chartFillPattern)
					.setEndColor(new ChartColorPattern(gradientEndColor));
			((ChartGradientPattern) chartFillPattern)
					.setStartPoint(new Point2D.Float(gradientStartX / 100.0f,
							1.0f - gradientStartY / 100.0f));
			((ChartGradientPattern) chartFillPattern)
					.setEndPoint(new Point2D.Float(gradientEndX / 100.0f,
							1.0f - gradientEndY / 100.0f));
			((ChartGradientPattern) chartFillPattern).setAlpha(alpha);
			break;
		case 4:
			// The image case needs an image. With a null image, as every wall, icon and font fill
			// passes, the result stays null.
			if (image != null) {
				try {
					float x = imageX / 100f;
					float y = 1 - imageY / 100f;
					float width = imageWidth / 100f;
					float height = imageHeight / 100f;
					// The image area is clipped to the unit square. X 30 with width 80 gives x 0.3
					// and width 0.7. Y 10 with height 50 gives y 0.9 and height 0.1.
					if (x + width > 1.0)
					width = 1 - x;
					if (y + height > 1.0)
					height = 1 - y;

					Rectangle2D.Float rect = new Rectangle2D.Float(x, y,
							width, height);

					chartFillPattern = new ChartCustomizedPattern(
							image, rect, imageLayout, new Container(),
							alpha);
				} catch (Exception ex) {
					// If building the pattern fails, the image is placed across the whole area
					// with layout 0 and alpha 0.
					chartFillPattern = new ChartCustomizedPattern(
							image, new Rectangle2D.Float(0, 0, 1, 1), 0,
							new Container(), 0f);
				}
			}
			break;
		}
		return chartFillPattern;
	}

	/**
	 * Returns the Interactive flag of the first coordinate-paper child, whether 2D, 3D or generic,
	 * as a new Boolean. The result is null when there are no children, no paper, or the first
	 * paper lacks the property.
	 */
	public Boolean getInterative() {
		Vector childs = this.getChildren();
		int length = (childs == null ? 0 : childs.size());
		int objectType = -1;
		Object obj = null;
		Boolean interactive = null;

		for (int i = 0; i < length; i++) {
			obj = childs.elementAt(i);
			objectType = ((JRObjectResult) obj).getObjectType();
			switch (objectType) {			
			case DSTemplatible.CHARTCOORDINATEPAPER:
			case DSTemplatible.CHART2DCOORDINATEPAPER:
			case DSTemplatible.CHART3DCOORDINATEPAPER:
				// The property's presence is checked first, but its object is still unboxed, so a
				// present property with a null value throws.
				if ((((JRObjectResult) obj).getPropertyByName("Interactive")) != null) {
					interactive = new Boolean(
							((Boolean) ((JRObjectResult) obj).getPropertyByName(
									"Interactive").getObject()).booleanValue());
				}
				// The method returns at the first paper found, even when interactive is still
				// null, so later papers are never checked.
				return interactive;
			}
		}
		return interactive;
	}	

}
