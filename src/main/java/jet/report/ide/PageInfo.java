package jet.report.ide;

/**
 * Information about a paper size, its margins and orientation.
 */
public class PageInfo
{
	/**
	 * The paper name;
	 */
	public int name;
	
	/**
	 * The paper width.
	 */
	public int width;

	/**
	 * The paper height.
	 */
	public int height;

	/**
	 * The top margin size.
	 */
	public int top;
	
	/**
	 * The left margin size.
	 */
	public int left;
	
	/**
	 * The bottom margin size.
	 */
	public int bottom;
	
	/**
	 * The right margin size.
	 */
	public int right;
	
	/**
	 * The page orientation.
	 */
	public int orientation;

	/**
	 *	Whether two PageInfo objects are equal (orientation is not compared).
	 */
	public boolean equals( Object obj)
	{
		// The same instance is equal without comparing any fields.
		if ( this == obj)
		{
			return true;
		}
		// instanceof is false for null, so equals(null) returns false. Orientation is left out, so
		// two pages that differ only in orientation compare equal.
		return ((( obj instanceof PageInfo ) && 
				(((PageInfo)obj).name == name) &&
				(((PageInfo)obj).width == width) &&
				(((PageInfo)obj).height == height) &&
				(((PageInfo)obj).top == top) &&
				(((PageInfo)obj).left == left) &&
				(((PageInfo)obj).bottom == bottom) &&
				(((PageInfo)obj).right == right)
				));
	}
}
