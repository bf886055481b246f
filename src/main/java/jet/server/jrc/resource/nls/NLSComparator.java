package jet.server.jrc.resource.nls;

/**
 * Comparison contract used by NLSSorter, which calls compare with any two elements of the array
 * being sorted.
 */
public interface NLSComparator {
	
	/**
	 * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.
	 * @param o1 the first object to be compared.
	 * @param o2 the second object to be compared.
	 * @return a negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second.
	 */
	public int compare(Object o1, Object o2);
	
	/**
	 * Indicates whether some other object is "equal to" this Comparator.
	 * This method must obey the general contract of Object.equals(Object).
	 * Additionally, this method can return true only if the specified Object
	 * is also a comparator and it imposes the same ordering as this
	 * comparator.
	 * @param obj  the reference object with which to compare.
	 * @return true only if the specified object is also a comparator and it
	 * imposes the same ordering as this comparator.
	 */
	public boolean equals(Object obj);

}
