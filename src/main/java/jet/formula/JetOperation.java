package jet.formula;

import java.util.Vector;

import jet.connect.DbValue;

/**
 * Checks of a parameter value against its limits: limits holds the lower bound at 0 and the upper
 * bound at 1, either of which may be null (no bound).
 */
public class JetOperation {

	/**
	 * Compares a value with the limits: -1 when it is below the lower bound, 1 when it is above the
	 * upper bound, 0 when it lies within them, when there is no operation (-1) or the value is null.
	 */
	public static int Operation(int operation, Vector limits, DbValue value) {
		// A null limits vector means there are no bounds.
		if (operation == -1 || value == null || value.bNull || limits == null)
			return 0;
		DbValue min = bound(limits, 0), max = bound(limits, 1);
		// Bounds are inclusive: a value equal to a bound gives 0.
		if (min != null && value.compareTo(min) < 0)
			return -1;
		if (max != null && value.compareTo(max) > 0)
			return 1;
		return 0;
	}

	/**
	 * Checks the limits themselves: -1 when there is no bound at all, 1 when the lower bound is
	 * above the upper bound, 0 otherwise.
	 */
	public static int I(int operation, Vector limits) {
		// The operation argument does not change the result.
		DbValue min = bound(limits, 0), max = bound(limits, 1);
		if (min == null && max == null)
			return -1;
		if (min != null && max != null && min.compareTo(max) > 0)
			return 1;
		return 0;
	}

	private static DbValue bound(Vector limits, int i) {
		if (limits == null || limits.size() <= i)
			return null;
		DbValue v = (DbValue) limits.elementAt(i);
		// A missing element, a null element or a null-valued element each count as no bound.
		return v == null || v.bNull ? null : v;
	}
}
