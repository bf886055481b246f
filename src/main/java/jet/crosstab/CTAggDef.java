package jet.crosstab;

/**
 * An aggregate of a cross tab. A distributive aggregate (sum, count, max, min) can be summed up
 * from the aggregates of its parts, so the totals need no second pass over the records.
 */
public interface CTAggDef {
	/**
	 * When false, totals must be worked out from the records again rather than summed from the
	 * parts.
	 */
	public boolean isDistributive();
}
