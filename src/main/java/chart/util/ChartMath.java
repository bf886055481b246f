package chart.util;

/**
 * Logarithm helpers for log scale axes. Values that have no logarithm (0 and below) map to 0.
 */
public class ChartMath
{
	public static double log10(double value)
	{
		// 0 and below give 0, the same as log10(1).
		return value > 0 ? Math.log10(value) : 0;
	}

	/**
	 * The base 10 logarithm of the number, or null for null.
	 */
	public static Number log10(Number value)
	{
		if (value == null)
			return null;
		return new Double(log10(value.doubleValue()));
	}

	/**
	 * 10 to the power of the value, the inverse of log10.
	 */
	public static double power10(double value)
	{
		// For a value that log10 mapped to 0, this gives 1, not the value.
		return Math.pow(10, value);
	}
}
