/*
 * Contract for accumulating records or earlier result arrays and handing back results; CTBuilder
 * clones prototypes of it.
 */
package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

public interface CTAggregater {
	public abstract void reset();

	public abstract void aggregate(DbRecordable r);

	public abstract void aggregate(DbValueable values[]);

	public abstract DbValueable[] getResults();

	public abstract Object clone();
}
