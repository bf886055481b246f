package toolkit.db;

/**
 * The order that MiniSort sorts by, given by the objects' owner.
 */
public interface SortCompareInterface {
	/**
	 * True when obj1 must come after obj2, so the two are exchanged.
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2);

	/**
	 * MiniSort calls only isExchangeSortOrder. These two are not used by it.
	 */
	public boolean isLessOrEqual(Object obj1, Object obj2);

	public boolean isLargerOrEqual(Object obj1, Object obj2);
}
