package jet.formula;

import jet.connect.DbValue;

/**
 * What answers the value of an aggregation while a generated formula runs, e.g. the current group.
 */
public interface AggObject {
	/**
	 * The descriptor tells which aggregation's value is asked for.
	 */
	public DbValue getAggValue(AggDesc desc);
}
