package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;

import jet.JViewResource;
import jet.util.HeadlessHelper;

/**
    This class is a utility class for providing the 
    functions to manipulate the length unit as required
*/
public class Unit
{
	/** 
	    It is used as fundamental length unit, an inch 
	    holds 5760 units. For printer, its resolution has 
	    no effect on this unit.
	*/
	public final static int UNIT = 5760;

	/**
	   Inch is a kind of length unit 
	*/
	public final static int INCH = 0;

	/**
	   CENTIMETER is a kind of length unit 
	*/
	public final static int CENTIMETER = 1;

	/**
	   UNITCOUNT is the number of available unit types;
	*/
	public final static int UNITCOUNT = 2;

	/**
	   GRID is the basic grid of canvas.
	*/
	public final static int GRID = convertInchToUnit(1.0 / 144);

	/**
	   String array for unit type
	*/
	private static final String[] unitNames = 
	{ 
		JViewResource.getMenuLabel("Inch"), 
		JViewResource.getMenuLabel("cm")
	};

	/**
	   The number of centimeters in an inch.
	*/
	public final static double ICMFACTOR = 2.54;

	/**
	   value stands for screen dpi
	*/
	public final static int SCREEN = 0;

	/**
	   value stands for printer dpi
	*/
	public final static int PRINT = 1;

	/**
	   PORTRAIT is the kind of page orientation.
	*/
	public final static int PORTRAIT = 0;

	/**
	   LANDSCAPE is the kind of page orientation.
	*/
	public final static int LANDSCAPE = 1;

	/**
	   ORIENTCOUNT is the number of available paper orientations
	*/
	public final static int ORIENTCOUNT = 2;

	/**
	   MAX_VALUE is the maximum parameter of unit's setting
	*/
	public final static int MAX_VALUE = 2147480000;

	/**
	   orientNames is the text array for displaying the paper orientation.
	*/
	private static final String[] orientNames = { "Portrait", "Landscape" };
	
	/**
	   PAPERTYPECOUNT is the number of available paper types, not counting custom size
	*/
	public final static int PAPERTYPECOUNT = 53;

	/**
	   paperNames is the paper's text table.
	*/
	private static final String[] paperNames = 
	{ "Letter", "Legal", "Executive", "4A0", "2A0", "A0", "A1", "A2", 
	  "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10", "B0", "B1", 
	  "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10", "C0", 
	  "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "RA0", "RA1",
	  "RA2", "SRA0", "SRA1", "SRA2", "Envelope C3", "Envelope B4",
	  "Envelope C4", "Envelope B5", "Envelope C5", "Envelope B6/C4",
	  "Envelope B6", "Envelope C6", "Envelope DL", "Envelope C7/6",
	  "Envelope C7" };

	/**
	   paperSizes is the paper's size table.
	   The first element is width, second is height and unit is centimeter/10000.
	 */
	private static final int[][] paperSizes = 
	{ 
		{ 216000, 279400 },     // 8.5 inches x 11 inches Letter
		{ 216000, 355600 },     // 8.5 inches x 14 inches Legal
		{ 184150, 266700 },     // 7.25 inches x 10.5 inches Executive
		{ 1682000, 2378000 },   // 4A0
		{ 1189000, 1682000 },   // 2A0
		{ 841000, 1189000 },    // A0
		{ 594000, 841000 },     // A1
		{ 420000, 594000 },     // A2
		{ 297000, 420000 },     // A3
		{ 210000, 297000 },     // A4 
		{ 148000, 210000 },     // A5
		{ 105000, 148000 },     // A6
		{ 74000, 105000 },      // A7
		{ 52000, 74000 },       // A8
		{ 37000, 52000 },       // A9
		{ 26000, 37000 },       // A10
		{ 1000000, 1414000 },   // B0
		{ 707000, 1000000 },    // B1
		{ 500000, 707000 },     // B2
		{ 353000, 500000 },     // B3
		{ 250000, 353000 },     // B4
		{ 176000, 250000 },     // B5
		{ 125000, 176000 },     // B6
		{ 88000, 125000 },      // B7
		{ 62000, 88000 },       // B8
		{ 44000, 62000 },       // B9
		{ 31000, 44000 },       // B10
		{ 917000, 1297000 },    // C0
		{ 648000, 917000 },     // C1
		{ 458000, 648000 },     // C2
		{ 324000, 458000 },     // C3
		{ 229000, 324000 },     // C4
		{ 162000, 229000 },     // C5
		{ 114000, 162000 },     // C6
		{ 81000, 114000 },      // C7
		{ 57000, 81000 },       // C8
		{ 860000, 1220000 },    // RA0
		{ 610000, 860000 },     // RA1
		{ 430000, 610000 },     // RA2
		{ 900000, 1280000 },    // SRA0
		{ 640000, 900000 },     // SRA1
		{ 450000, 640000 },     // SRA2
		{ 324000, 458000 },     // C3 -> Envelope C3
		{ 250000, 353000 },     // B4 -> Envelope B4
		{ 229000, 324000 },     // C4 -> Envelope C4
		{ 176000, 250000 },     // B5 -> Envelope B5
		{ 162000, 229000 },     // C5 -> Envelope C5
		{ 125000, 324000 },     // DL+C4 -> Envelope B6/C4
		{ 125000, 176000 },     // B6 -> Envelope B6		
		{ 114000, 162000 },     // C6 -> Envelope C6
		{ 110000, 220000 },     // DL -> Envelope DL
		{ 81000, 162000 },      // C7+C6 -> Envelope C7/6
		{ 81000, 114000 }       // C7 -> Envelope C7
	};

	/**
	   Tolerances used when matching a size against the paper table,
	   indexed by unit type (INCH, CENTIMETER).
	*/
	private static final double[] tolerances = { 0.05, 0.005 };

	/**
	   The screen size.
	*/
	private static Dimension screenDimension = null;

	/**
	   The currently connected device type, SCREEN or PRINT.
	*/
	private static int connectType = INCH;

	/**
	   The current resolution in pixels per inch.
	*/
	private static int currentResolution = -1;

	/**
	 * Runs once at class load: reads the screen resolution and size, and starts in screen mode,
	 * since INCH and SCREEN share the value 0.
	 */
	static
	{
		connectType = INCH;

		// Every conversion without an explicit resolution divides by this value until
		// setResolution or connectToPrinter replaces it.
		currentResolution = HeadlessHelper.getScreenResolution();
		screenDimension = HeadlessHelper.getScreenSize();
	}

	/**
	   Get the orientation integer from a string
	   This function is actually the reverse conversion
	   to method getOrientName.<br>
	   @param name The name of an oritation
	   @return The found oritation's value
	   @see getOrientName
	*/
	public static int getOrientType(String name)
	{
		// The match is case-sensitive against "Portrait" and "Landscape", and any other name falls
		// back to PORTRAIT. A null name throws NullPointerException.
		for (int i = ORIENTCOUNT - 1; i >= 0; --i)
			if (name.equals(orientNames[i]))
				return i;
		
		// default 
		return PORTRAIT;
	}

	/**
	   Return the name of a paper type, or "Custom size" for an unknown type
	   @param value The value of that paper type
	   @see getPaperType
	*/ 
	public static String getPaperName(int value)
	{
		// Any index outside 0..PAPERTYPECOUNT-1, including PAPERTYPECOUNT itself, names the custom
		// size.
		return (value >= 0 && value < PAPERTYPECOUNT) ? paperNames[value] : "Custom size";
	}

	/**
	   Get the paper type from a string
	   This function is actually the reverse conversion
	   to method getPaperName.<br>
	   @param name The name of a paper type
	   @return The found paper type's value
	*/
	public static int getPaperType(String name)
	{
		// The call is made on the table entry, so a null name finds no match instead of throwing.
		// No match returns PAPERTYPECOUNT, the custom size index that getPaperNames puts last.
		for (int i = PAPERTYPECOUNT - 1; i >= 0; --i)
			if (paperNames[i].equals(name))
				return i;
		return PAPERTYPECOUNT;
	}

	/**
	   Get the paperType from the pixel size
	   @param size size in pixel
	   @param orientType Orientation's type
	   @return The found paper type
	   @see Unit#getPaperType(int, int, int) 
	*/
	public static int getPaperType(Dimension size, int orientType)
	{
		// A null size is reported as custom size.
		if (size != null)
			return getPaperType(size.width, size.height, orientType);

		return PAPERTYPECOUNT;
	}

	/**
	   Returns a copy of the screen size
	   @return The screen size.
	*/
	public static Dimension screenSize()
	{
		// The screen size is cached, so each caller gets its own copy and cannot change the cached
		// value.
		return new Dimension(screenDimension);
	}

	/**
	   Get the paper type from the size and orientationt
	   @param wid The width of paper in pixels
	   @param hei The heighth of paper in pixels
	   @param orientType The orientType of paper
	   @return The found paper type.
	   @see Unit#getPaperType
	*/
	public static int getPaperType(int wid, int hei, int orientType)
	{
		// Pixels become inches at the current resolution before the table lookup. For example, 612
		// x 792 pixels at 72 dpi is 8.5 x 11 inches, which matches Letter.
		return getPaperType(convertPixelToInch(wid), convertPixelToInch(hei), orientType, INCH);
	}
	
	/**
	   Get the paper typefrom the size and orientationt
	   @param width The width of paper
	   @param height The heighth of paper
	   @param orientType The orientType of paper
	   @param type The unit's type
	   @return The found paper type.
	   @see Unit#getPaperType
	*/
	public static int getPaperType(double width, double height, int orientType, int type)
	{
		double tolerant = 0.0;

		// The first match in index order wins. Envelope entries repeat earlier sizes (Envelope C3
		// equals C3), so a size lookup returns the plain paper index, never the envelope one.
		for (int i = 0; i < PAPERTYPECOUNT; ++i)
		{
			// The type must be INCH or CENTIMETER. Any other value is out of range for this array.
			// The tolerance is 0.05 inch for INCH and 0.005 cm for CENTIMETER.
			tolerant = tolerances[type];

			// table sizes in centimeters
			double w = paperSizes[i][orientType != PORTRAIT ? 1 : 0] / 10000.0;
			// Any orientType other than PORTRAIT swaps the columns. Table values are in 1/10000
			// cm, so Letter's 216000 becomes 21.6 cm, and 21.6 / 2.54 = 8.504 inches, within 0.05
			// of 8.5.
			double h = paperSizes[i][orientType != PORTRAIT ? 0 : 1] / 10000.0;

			// compare in the requested unit
			if (Math.abs(width - (type != INCH ? w : w / ICMFACTOR)) < tolerant && 
			    Math.abs(height - (type != INCH ? h : h / ICMFACTOR)) < tolerant)
				return i;
		}

		return PAPERTYPECOUNT;
	}

	/**
	   Get the paper dimension in 1/10000 centimeter.
	   @param paperType The paper's type of the dimension needed
	   @param orientType The orientation type its orientation .
	   @return A dimension that store the paper's size.
	*/
	public static Dimension getPaperSize(int paperType, int orientType)
	{
		// Returns the raw table values in 1/10000 cm, or null for custom size or an out-of-range
		// type.
		return (paperType >= 0 && paperType < PAPERTYPECOUNT) ? 
			     new Dimension(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0], 
		                      paperSizes[paperType][orientType != PORTRAIT ? 0 : 1]) : null;
	}

	/**
	   Indicate this class that the length units are to be 
	   printer dots.
	   @param printerResolution The dpi of the connected printer.
	*/
	public static void connectToPrinter(int printerResolution)
	{
		// This only acts when the class is not already in printer mode. A second call with a
		// different dpi is ignored until connectToScreen runs.
		if (connectType != PRINT)
		{
			connectType = PRINT;

			setResolution(printerResolution);
		}
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant unit.
	*/
	public static int convertPixelToUnit(int pixels)
	{
		// Math.round gives a long, and the int cast wraps when the result passes the int range. At
		// 96 dpi one pixel is 60 units, so this happens beyond about 35,791,394 pixels.
		int unt = (int)Math.round(pixels * (double)Unit.UNIT / (double)getResolution());

		// a positive pixel count that wrapped around to a negative result is made positive again
		if (unt < 0 && pixels > 0)
			unt = Math.abs(unt);

		return unt;
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @param pixelResolution pixel resolution
	   @return The resultant unit.
	*/
	public static int convertPixelToUnit(int pixels, int pixelResolution)
	{
		// Unlike the one-argument form, a wrapped result is returned unchanged here.
		double unt = (int)Math.round(pixels * (double)Unit.UNIT / (double)pixelResolution);

		return (int)unt;
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant unit.
	*/
	public static long convertPixelToUnit(long pixels)
	{
		return Math.round(pixels * (double)Unit.UNIT / (double)getResolution());
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @param pixelResolution pixel resolution
	   @return The resultant unit.
	*/
	public static long convertPixelToUnit(long pixels, int pixelResolution)
	{
		double unt = Math.round(pixels * (double)Unit.UNIT / (double)pixelResolution);

		return (long)unt;
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant unit.
	*/
	public static float convertPixelToUnit(float pixels)
	{
		// The float and double forms keep fractional units and do no rounding.
		return (float)(pixels * (double)Unit.UNIT / (double)getResolution());
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @param pixelResolution pixel resolution
	   @return The resultant unit.
	*/
	public static float convertPixelToUnit(float pixels, int pixelResolution)
	{
		double unt = pixels * (double)Unit.UNIT / (double)pixelResolution;

		return (float)unt;
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant unit.
	*/
	public static double convertPixelToUnit(double pixels)
	{
		return pixels * (double)Unit.UNIT / (double)getResolution();
	}

	/**
	   Returns the length in unit for a specified screen pixels.
	   @param pixels Number of pixels.
	   @param pixelResolution pixel resolution
	   @return The resultant unit.
	*/
	public static double convertPixelToUnit(double pixels, int pixelResolution)
	{
		return pixels * (double)Unit.UNIT / (double)pixelResolution;
	}

	/**
	   Get the all available unit names
	   @return The all available unit names
	*/
	public static String[] getUnitNames() 
	{
		// Returns a fresh array so callers cannot change the internal names.
		String[] unitTx = new String[UNITCOUNT];

		for (int i = UNITCOUNT - 1; i >= 0; --i)
			unitTx[i] = unitNames[i];

		return unitTx;
	}

	/**
	   Get the current resolution
	*/
	public static int getResolution()
	{
		return currentResolution;
	}

	/**
	   Get the unit type from the unit type's name
   	   @param name The name of the unit type
	*/
	public static int getUnitType(String name)
	{
		// Names are compared with the localized labels from getUnitNames, not with fixed English
		// text. An unknown name gives INCH, and a null name throws NullPointerException.
		for (int i = UNITCOUNT - 1; i >= 0; --i)
			if (name.equals(unitNames[i]))
				return i;

		return INCH;
	}

	/**
	   Set the factor of printer/screen pixels in a inch.
	   @param resolution The new resolution, -1 for the screen resolution.
	*/
	public static void setResolution(int resolution)
	{
		// -1 rereads the screen resolution. Any other value is stored exactly as given.
		if (resolution == -1)
			currentResolution = HeadlessHelper.getScreenResolution();
		else
			currentResolution = resolution;
	}

	/**
	   Returns the length in inch for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant inch.
	   @see convertInchToPixel
	*/
	public static double convertPixelToInch(int pixels)
	{
		return (double)pixels / getResolution();
	}

	/**
	   Returns the inch in unit for a specified pixels in
	   specified pixel resolution
	   @param pixels Number of pixels.
	   @param pixelRes The scalar of pixel resultion
	   @return The resultant inch.
	   @see convertInchToPixel
	*/
	public static double convertPixelToInch(int pixels, int pixelRes)
	{
		return (double)pixels / pixelRes;
	}

	/**
	   Returns the length in unit for a specified centimeter value.
	   @param centimeters Number of centimeters.
	   @return The resultant unit.
	*/
	public static int convertCentimeterToUnit(double centimeters)
	{
		// For example, 2.54 cm gives 5760 units, and 21.6 cm gives 48982.7, which rounds to 48983.
		return (int)Math.round(centimeters * (double)Unit.UNIT / ICMFACTOR);
	}

	/**
	   Change a value from a resolution to the current resolution
	   @param value Number of pixels.
	   @param resolution The resolution of the value.
	   @return The resultant pixel.
	*/
	public static int convertToScreen(int value, int resolution)
	{
		// Converts through inches. For example, 300 at 600 dpi is 0.5 inch, which is 48 at 96 dpi.
		return convertInchToPixel(convertPixelToInch(value, resolution), getResolution());
	}

	/**
	   Converts a value stored by an older file version to unit
	   @param value value to be converted
	   @param version The file version of the value
	   @param checkFormat Whether the value is in screen pixels
	   @return The resultant value
	*/
	public static int upgrade(int value, int version, boolean checkFormat)
	{
		// With checkFormat set, values from versions below 65539 are screen pixels at the current
		// resolution. Without it, versions up to 65537 store 120 per inch, so 120 becomes 5760
		// units. Versions 65538 to 65540 store 65535 per inch. Later versions are already in units
		// and pass through unchanged.
		if (version < 65539)
		{
			if (checkFormat)
				return convertPixelToUnit(value);
			else if (version <= 65537)
				return (int)Math.round((double)value * (double)Unit.UNIT / 120.0);
			else if (version <= 65540)
				return (int)Math.round((double)value * (double)Unit.UNIT / 65535);
		}
		else if (version <= 65540)
			return (int)Math.round((double)value * (double)Unit.UNIT / 65535);

		return value;
	}

	/**
	   Get the paper size in default unit
	   @param paperType The paper's type of the dimension needed
	   @param orientType The orientation type its orientation .
	   @return A dimension that store the paper's size.
	*/
	public static Dimension getUnitPaperSize(int paperType, int orientType)
	{
		// For example, A4 portrait is 21.0 x 29.7 cm, which gives 47622 x 67351 units.
		return (paperType >= 0 && paperType < PAPERTYPECOUNT) ? 
			     new Dimension(convertCentimeterToUnit(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / 10000.0), 
		                      convertCentimeterToUnit(paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / 10000.0)) : null;
	}

	/**
	   Get the all available page orientation name
	   @return All of available page orientation name
	*/
	public static String[] getOrientNames() 
	{
		String[] orientTx = new String[ORIENTCOUNT];

		for (int i = ORIENTCOUNT - 1; i >= 0; --i)
			orientTx[i] = orientNames[i];

		return orientTx;
	}

	/**
	   Get the all available paper name
	   @return All of available paper name
	*/
	public static String[] getPaperNames()
	{
		// One extra slot holds "Custom size" at index PAPERTYPECOUNT, the value the lookups return
		// when nothing matches.
		String[] paperTx = new String[PAPERTYPECOUNT + 1];

		for (int i = PAPERTYPECOUNT - 1; i >= 0; --i)
			paperTx[i] = paperNames[i];

		paperTx[PAPERTYPECOUNT] = "Custom size";
		
		return paperTx;
	}

	/**
	   Return the value in screen pixel for centiemter value 
	   @param cm The value in centimemter which will be converted
	   @return The centimemter represented in screen pixel
	   @see convertPixelToCentimeter
	*/
	public static int convertCentimeterToPixel(double cm)
	{
		// For example, 2.54 cm at 96 dpi gives 96 pixels.
		return (int)Math.round(cm * getResolution() / ICMFACTOR);
	}

	/**
	   Return the value in screen pixel for centiemter value 
	   @param cm The value in centimemter which will be converted
	   @param pdip The pixel resolution
	   @return The centimemter represented in screen pixel
	   @see convertPixelToCentimeter
	*/
	public static int convertCentimeterToPixel(double cm, int pdip)
	{
		return (int)Math.round(cm * pdip / ICMFACTOR);
	}

	/**
	   Return the pixels in bar size
	   @return The bar size in pixels
	*/
	public static int barWidth()
	{ 
		// 0.141664759 inch rounds to 816 units. The integer division then truncates, so the result
		// is 13 pixels at 96 dpi (13.6) and 17 pixels at 120 dpi.
		return convertInchToUnit(0.141664759) * getResolution() / Unit.UNIT;
	}

	/**
	   Return the unit's value in specified inch's measure
	   @param inch The value in inch
	   @return The resultant unit
	*/
	public static int convertInchToUnit(double inch)
	{
		// For example, 1/144 inch gives 40 units, the value of GRID.
		return (int)Math.round(inch * (double)Unit.UNIT);
	}

	/**
	   Indicate this class that the length units are to be 
	   screen pixels.
	*/
	public static void connectToScreen()
	{
		// This only acts when leaving printer mode.
		if (connectType != SCREEN)
		{
			connectType = SCREEN;
			setResolution(-1);
		}
	}

	/**
	   The height of scorll bar
	   @return The height of scorll bar
	*/
	public static int barHeight() 
	{ 
		// Bars are square, so the height always equals the width.
		return barWidth(); 
	}

	/**
	   Get the current connected device type
	   @return The current connected device type
	   @see connectToScreen , connectToPrinter
	*/
	public static int currentConnect()
	{
		return connectType;
	}

	/**
	   Returns the length in centimeter for a specified screen pixels.
	   @param pixels Number of pixels.
	   @return The resultant centimeters.
	*/
	public static double convertPixelToCentimeter(int pixels)
	{
		return (double)pixels * ICMFACTOR / getResolution();
	}

	/**
	   Returns the length in centimeter for a specified screen pixels.
	   @param pixels Number of pixels.
	   @param pdip The pixel resolution
	   @return The resultant centimeters.
	*/
	public static double convertPixelToCentimeter(int pixels, int pdip)
	{
		return (double)pixels * ICMFACTOR / pdip;
	}

	/**
	   Returns the length in inch for a specified unit measurement.
	   @param unit Number of units.
	   @return The resultant inches.
	*/
	public static double convertUnitToInch(int unit)
	{
		return (double)unit / (double)Unit.UNIT;
	}

	/**
	   Return the centimeter's value of a unit measure
	   @param unit The value in units
	   @return The resultant centimeters
	*/
	public static double convertUnitToCentimeter(int unit)
	{
		return unit * ICMFACTOR / Unit.UNIT;
	}

	/**
	   Get the unit type's text 
   	   @param value The value of the unit type
	*/
	public static String getUnitName(int value)
	{
		// Unlike getPaperName, an out-of-range value gives null.
		return (value >= 0 && value < UNITCOUNT) ? unitNames[value] : null;
	}

	/**
	   Returns the length in pixel for a specified inch.
	   @param inch Number of inches in screen.
	   @return The resultant pixel.
	*/
	public static int convertInchToPixel(double inch)
	{
		return (int)Math.round(inch * getResolution());
	}

	/**
	   Returns the length in pixel for a specified inch.
	   @param inch Number of inches in screen.
	   @param pixelResolution Pixel's resolution
	   @return The resultant pixel.
	   @see convertCentimeterToPixel
	*/
	public static int convertInchToPixel(double inch, int pixelResolution)
	{
		return (int)Math.round(inch * pixelResolution);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @return The resultant pixel.
	*/
	public static int convertUnitToPixel(int unit)
	{
		// For example, 5760 units at 96 dpi gives 96 pixels.
		return (int)Math.round(unit * (double)getResolution() / (double)Unit.UNIT);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @param pixelResolution Pixel resolution.
	   @return The resultant pixel.
	*/
	public static int convertUnitToPixel(int unit, int pixelResolution)
	{
		return (int)Math.round(unit * (double)pixelResolution / (double)Unit.UNIT);
	}

	/**
	   Transform rectangle from unit to pixel for display
	   @param rect The rectangle to be coverted
	*/
	public static void convertUnitToPixel(Rectangle rect)
	{
		// The rectangle is changed in place. Each field is rounded on its own, so the right edge
		// in pixels can differ by one from converting x + width directly.
		rect.x = convertUnitToPixel(rect.x);
		rect.y = convertUnitToPixel(rect.y);
		rect.width = convertUnitToPixel(rect.width);
		rect.height = convertUnitToPixel(rect.height);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @return The resultant pixel.
	*/
	public static long convertUnitToPixel(long unit)
	{
		return Math.round(unit * (double)getResolution() / (double)Unit.UNIT);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @param pixelResolution Pixel resolution.
	   @return The resultant pixel.
	*/
	public static long convertUnitToPixel(long unit, int pixelResolution)
	{
		return Math.round(unit * (double)pixelResolution / (double)Unit.UNIT);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @return The resultant pixel.
	*/
	public static float convertUnitToPixel(float unit)
	{
		return (float)(unit * (double)getResolution() / (double)Unit.UNIT);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @param pixelResolution Pixel resolution.
	   @return The resultant pixel.
	*/
	public static float convertUnitToPixel(float unit, int pixelResolution)
	{
		return (float)(unit * (double)pixelResolution / (double)Unit.UNIT);
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @return The resultant pixel.
	*/
	public static double convertUnitToPixel(double unit)
	{
		return unit * (double)getResolution() / (double)Unit.UNIT;
	}

	/**
	   Returns the length in pixel for a specified unit
	   @param unit Number of units.
	   @param pixelResolution Pixel resolution.
	   @return The resultant pixel.
	*/
	public static double convertUnitToPixel(double unit, int pixelResolution)
	{
		return unit * (double)pixelResolution / (double)Unit.UNIT;
	}

	/**
	   Get the paper size in pixels
	   @param paperType The type of paper.
	   @param orientType The orientation of paper.
	   @return The paper width/height in pixel
	*/
	public static Dimension getPixelPaperSize(int paperType, int orientType)
	{
		// Uses the current resolution. For example, A4 portrait at 96 dpi gives 794 x 1123 pixels.
		return (paperType >= 0 && paperType < PAPERTYPECOUNT) ? 
			     new Dimension(convertCentimeterToPixel(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / 10000.0), 
		                      convertCentimeterToPixel(paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / 10000.0)) : null;
	}

	/**
	   Convert pixels measured in one resolution to pixels in another resolution
	   @param origValue The original data measured in certain resolution unit, notice
	          if the value wrappered up, this function goes totally false
	   @param origResolution The original resolution
	   @param curResolution The current resolution to be converted
	   @return The converted result in pixels.
	*/
	public static int convertTwoRes(int origValue, int origResolution, int curResolution)
	{
		// For example, 600 at 300 dpi is 2 inches, which is 192 at 96 dpi.
		return convertInchToPixel(convertPixelToInch(origValue, origResolution), curResolution);
	}

	/**
	   Get the orientName from an integer value
	   @param value The value of that orientation
	   @return The found oritation's name
	*/ 
	public static String getOrientName(int value)
	{
		// An out-of-range value gives null.
		return (value >= 0 && value < ORIENTCOUNT) ? orientNames[value] : null;	
	}
}
