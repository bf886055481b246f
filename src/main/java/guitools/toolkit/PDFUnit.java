package guitools.toolkit;

/**
 * The conversions of Unit for the resolution of PDF output, 72 pixels (points) per inch,
 * instead of the screen resolution. The forms with a resolution work as those of Unit.
 */
public class PDFUnit
{
	/**
	 * Points per inch.
	 */
	public static final int RESOLUTION = 72;

	public static int getResolution()
	{
		return RESOLUTION;
	}

	public static int convertPixelToUnit(int pixels)
	{
		return convertPixelToUnit(pixels, RESOLUTION);
	}

	/**
	 * Rounds to the nearest whole unit. The product is taken in double, so large pixel counts do
	 * not overflow int.
	 */
	public static int convertPixelToUnit(int pixels, int pixelResolution)
	{
		return (int) Math.round(pixels * (double) Unit.UNIT / pixelResolution);
	}

	public static float convertPixelToUnit(float pixels)
	{
		return convertPixelToUnit(pixels, RESOLUTION);
	}

	public static float convertPixelToUnit(float pixels, int pixelResolution)
	{
		return (float) (pixels * (double) Unit.UNIT / pixelResolution);
	}

	public static double convertPixelToUnit(double pixels)
	{
		return convertPixelToUnit(pixels, RESOLUTION);
	}

	public static double convertPixelToUnit(double pixels, int pixelResolution)
	{
		return pixels * Unit.UNIT / pixelResolution;
	}

	public static int convertUnitToPixel(int unit)
	{
		return convertUnitToPixel(unit, RESOLUTION);
	}

	public static int convertUnitToPixel(int unit, int pixelResolution)
	{
		// Each int form rounds, so a round trip through both need not give back the starting
		// value.
		return (int) Math.round(unit * (double) pixelResolution / Unit.UNIT);
	}

	public static float convertUnitToPixel(float unit)
	{
		return convertUnitToPixel(unit, RESOLUTION);
	}

	public static float convertUnitToPixel(float unit, int pixelResolution)
	{
		return (float) (unit * (double) pixelResolution / Unit.UNIT);
	}

	public static double convertUnitToPixel(double unit)
	{
		return convertUnitToPixel(unit, RESOLUTION);
	}

	public static double convertUnitToPixel(double unit, int pixelResolution)
	{
		return unit * pixelResolution / Unit.UNIT;
	}

	public static double convertPixelToInch(double pixels)
	{
		// For example, 144 points are 2 inches.
		return pixels / RESOLUTION;
	}

	public static int convertInchToPixel(double inch)
	{
		// Rounds to the nearest point: 0.5 inch gives 36.
		return (int) Math.round(inch * RESOLUTION);
	}
}
