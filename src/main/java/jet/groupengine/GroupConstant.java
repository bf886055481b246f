/*
 * Maps sort-order codes to their string names and back.
 */
package jet.groupengine;

public class GroupConstant{


	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NOTSORTED = 3;
	public static final String SORT_ASC_STR="ASCENDING";
	public static final String SORT_DESC_STR="DESCENDING";
	public static final String NO_SORT_STR="ORIGINAL";


	/**
	 * Returns a new String holding the name, or null for a code that is not listed.
	 */
	public static String getStringForOrder(int order)
	{
	    String ret = null;

	    if (order == ASCENDING)
	    {
	        ret = new String(SORT_ASC_STR);
	    }
	    else if (order == DESCENDING)
		{
	        ret = new String(SORT_DESC_STR); 
	    }
	    else if (order == NOTSORTED)
	    {
	        ret = new String(NO_SORT_STR); 
	    }

	    return ret;

	}
	

	/**
	 * Returns -1 for an unknown name; a null argument throws NullPointerException when equals is
	 * called on it.
	 */
	public static int getOrderForString(String orderStr)
	{
		int ret = -1;

		if(orderStr.equals(SORT_ASC_STR))
		{
			ret = ASCENDING;
		}
		else if (orderStr.equals(SORT_DESC_STR))
		{
			ret = DESCENDING;
		}
		else if (orderStr.equals(NO_SORT_STR))
		{
			ret = NOTSORTED;
		}

		return ret;
	}	

	
}
