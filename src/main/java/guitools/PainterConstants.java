package guitools;

import guitools.toolkit.Unit;

/**
 * Constants shared by the painters of report objects.
 */
public interface PainterConstants
{
	/**
	 * The width of the drop shadow of a box or field, in units (Unit.UNIT per inch): 1/24 inch,
	 * 4 pixels on a 96 dpi screen.
	 */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.UNIT / 24;
}
