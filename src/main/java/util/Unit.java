/*
 * Converts between inches, millimetres and an internal unit of 5760 per inch, and maps small
 * integer codes for units, orientations, alignments, fill modes, comparisons and logic operators
 * to display names. Conversions that take a dpi also apply a shared zoom factor; those without one
 * do not. Paper names and sizes are parallel tables, looked up by name in getPaperSize and by
 * exact converted size in getPaper. The zoom factor and precision are static, so a change affects
 * every caller.
 */
package util;

import java.awt.Dimension;

public class Unit {
	public static final int DPI = 5760;
	public static final float RATE = (float)25.4;

	public static final int INCH = 0;
	public static final int MM = 1;

	/**
	 * Compared with the masked top byte of a colour code in RenderToolkit.determineColor, where
	 * alpha byte 0xFF yields no colour.
	 */
	public static final int TRANSPARENT = 0xFF000000;

	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;

	public static final int CENTER = 0;
	public static final int TILE = 1;
	public static final int STRETCH = 2;

	public static final int TOP = 1;
	public static final int BOTTOM = 2;

	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	public static final String NULL = "NULL";

	public static final int GT = 0;	// >
	public static final int GE = 1;	// >=
	public static final int LT = 2;	// <
	public static final int LE = 3;	// <=
	public static final int EQ = 4;	// ==
	public static final int NE = 5;	// !=

	public static final int AND = 0;
	public static final int OR = 1;
	public static final int NON = 2;

	final static String[] conditionSymbols = {">", ">=", "<", "<=", "==", "!="};
	final static String[] logicNames = {"and", "or", "non"};

	final static String[] modeNames = {"Center", "Tile", "Stretch"};

	/**
	 * Indexed by CENTER (0), LEFT or TOP (1) and RIGHT or BOTTOM (2).
	 */
	final static String[] hAlignNames = {"Center", "Left", "Right"};
	final static String[] vAlignNames = {"Center", "Top", "Bottom"};

	final static String[] orientationNames = {"Portrait", "Landscape"};

	/**
	 * Has one more entry than paperSizes: the last name, Custom size, has no size, and both
	 * lookups skip it.
	 */
	final static String[] paperNames = {	"Letter", "Legal", "Executive",
											"4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10",
											"B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "C0", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8",
											"RA0", "RA1", "RA2", "SRA0", "SRA1", "RSA2", "Envelope C3", "Envelope B4", "Envelope C4", "Envelope B5",
											"Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6", "Envelope DL", "Envelope C7/6", "Envelope C7", "Custom size"};
	/**
	 * Each pair is portrait width and height in thousandths of a millimetre, aligned by index with
	 * paperNames.
	 */
	final static int[][] paperSizes = {{ 216000,  279400}, {216000, 355600}, {184150, 266700},
										{1682000, 2378000},{1189000, 1682000}, {841000, 1189000}, {594000, 841000}, {420000,  594000}, {297000, 420000}, {210000, 297000}, {148000, 210000}, {105000, 148000}, { 74000, 105000}, { 52000,  74000}, { 37000,  52000}, { 26000,  37000},
										{1000000, 1414000}, {707000, 1000000}, {500000, 707000}, {353000,  500000}, {250000, 353000}, {176000, 250000}, {125000, 176000}, {88000,  125000}, {62000,  88000}, {44000, 62000}, {31000,  44000},
										{ 917000, 1297000}, {648000, 917000}, {458000, 648000}, {324000,  458000}, {229000, 324000}, {162000, 229000}, {114000, 162000}, {81000,  114000}, {57000,  81000},
										{ 860000, 1220000},	{610000, 860000}, {430000, 610000},
										{ 900000, 1280000}, {640000, 900000}, {450000, 640000}, {324000,  458000}, {250000, 353000}, {229000, 324000}, {176000, 250000}, {162000, 229000},
										{ 125000,  324000}, {125000, 176000}, {114000, 162000}, {110000,  220000}, {81000,  162000}, {81000,  114000}};

	final static String[] unitNames = {"Inch", "mm"};

	static int precision = 2;
	/**
	 * Multiplied in by the dpi-taking conversions to external units and divided out by their
	 * inverses; setZoomFactor keeps it above 0.
	 */
	static float zoomFactor = 1f;

	public static int getPrecision() {
		return precision;
	}

	public static String getOrientation(int orientation) {
		return orientationNames[orientation];
	}

	public static String getRelative(int operator) {
		return logicNames[operator];
	}

	/**
	 * 用紙の寸法を返します。指定された用紙名が存在しないとnullを返します。
	 * @param paper 用紙の名前
	 * @param orientation 縦向きのままなら0 横向きなら1を指定します
	 * @return 用紙の寸法(pixcel)
	 */
	public static Dimension getPaperSize(String paper, int orientation) {
		Dimension dim = null;

		// Starts at the second-to-last index, so Custom size never matches and yields null.
		// Example: A4 converts to 47622 by 67351 internal units.
		for(int i = paperNames.length - 1; --i >= 0;) {
			if(paperNames[i].equals(paper)) {
				dim = paperSize(i, orientation);
				break;
			}
		}
		return dim;
	}

	/**
	 * The size of paperNames[i] in internal units, or null for an orientation other than PORTRAIT
	 * or LANDSCAPE.
	 */
	private static Dimension paperSize(int i, int orientation) {
		int w = mmToPixel((float)paperSizes[i][0] / 1000f);
		int h = mmToPixel((float)paperSizes[i][1] / 1000f);
		switch(orientation) {
		case PORTRAIT:
			return new Dimension(w, h);
		case LANDSCAPE:
			return new Dimension(h, w);
		}
		return null;
	}

	public static float mmToInch(float mm) {
		return mm / RATE;
	}

	public static float pixelToInch(int pixcel) {
		return pixcel / (float)DPI;
	}

	/**
	 * ピクセルをインチ単位に変換します
	 * @param pixcel 変換するピクセル数
	 * @param dpi 変換に用いるdpi
	 * @return インチ
	 */
	public static float pixelToInch(int pixcel, int dpi) {
		return (pixcel / ((float)dpi)) / zoomFactor;
	}

	public static String getHAlignment(int alignment) {
		return hAlignNames[alignment];
	}

	public static String getMode(int mode) {
		return modeNames[mode];
	}

	public static String getVAlignment(int alignment) {
		return vAlignNames[alignment];
	}

	/**
	 * Matches only exact sizes as converted to pixels by getPaperSize. Anything
	 * else, including an unknown orientation, returns "Custom size".
	 */
	public static String getPaper(int width, int hieght, int orientation) {
		// Scanning from the end means a size shared by two names returns the later one, so 229000
		// by 324000 gives Envelope C4 rather than C4.
		for(int i = paperNames.length - 1; --i >= 0;) {
			Dimension dim = paperSize(i, orientation);
			if(dim != null && dim.width == width && dim.height == hieght)
				return paperNames[i];
		}
		return paperNames[paperNames.length - 1];
	}

	public static String getUnitName(int type) {
		// Out-of-range types fall back to 0, Inch.
		if(type < 0 || type > 1) type = 0;
		return unitNames[type];
	}

	public static int getUnitType(String name) {
		// Stays -1 when nothing matches; a null name throws.
		int type = -1;
		for(int i = unitNames.length; --i >= 0;) {
			if(name.equals(unitNames[i])) {
				type = i;
				break;
			}
		}
		return type;
	}

	public static int inchToPixel(float inch) {
		// The int cast truncates toward zero, so fractions of a unit are dropped.
		return (int)(inch * DPI);
	}


	public static int inchToPixel(float inch, int dpi) {
		return (int)(inch * dpi * zoomFactor);
	}

	public static void setZoomFactor(float factor) {
		// Non-positive factors are ignored, keeping the divisions in pixelToInch, pixelToMM and
		// externalToInternal defined.
		if(factor > 0) zoomFactor = factor;
	}

	public static float getZoomFactor() {
		return zoomFactor;
	}

	public static String getCondition(int value) {
		return conditionSymbols[value];
	}

	public static float inchToMM(float inch) {
		return inch * RATE;
	}

	public static int mmToPixel(float mm) {
		return (int)(mm / RATE * Unit.DPI);
	}

	public static int mmToPixel(float mm, int dpi) {
		return (int)(mm / RATE * dpi * zoomFactor);
	}

	public static float pixelToMM(int pixcel) {
		return (pixcel * RATE / (float)DPI);
	}

	public static float pixelToMM(int pixcel, int dpi) {
		return pixcel * RATE / dpi / zoomFactor;
	}

	public static int internalToExternal(int internal, int dpi) {
		// Example: 5760 internal units at 96 dpi and zoom 2 give 192, and externalToInternal maps
		// 192 back to 5760; values that do not divide evenly can lose a unit to truncation on the
		// round trip.
		return (int)((internal / (float)Unit.DPI) * dpi * zoomFactor);
	}

	public static int externalToInternal(int external, int dpi) {
		return (int)(((external / (float)dpi) / zoomFactor) * Unit.DPI);
	}

	/**
	 * 単位の精度を設定します。精度はクラスレベルなので、すべてが同じ精度になります。
	 * @param digit 桁数
	 */

	public static void setPrecision(int digit) {
		// Negative digit counts are ignored.
		if(digit >= 0) {
			precision = digit;
		}
	}
}
