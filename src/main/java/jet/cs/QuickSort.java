package jet.cs;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import toolkit.db.SortCompareInterface;

/**
 * Sorts a vector, optionally by a parallel vector of keys.
 */
 
public class QuickSort implements SortCompareInterface
{
	/**
	 * A copy of the input vector, so the caller's item vector is not reordered.
	 */
	private Vector items;
	private Vector keys;
	private SortCompareInterface comp = null;
	private boolean bDes = false;
    private boolean bCompareTo = true;

    /**
     * The constructor, 
     * 
     * @param obs the vector to sort.
     * @param key the sort keys, or null to sort by the items themselves.
     * @param obj the comparator, or null to use this object.
     * @param des whether to sort in descending order.
     * @param bCase whether to compare strings ignoring case.
     */
    public QuickSort(Vector obs, Vector key, SortCompareInterface obj, boolean des, boolean bCase)
	{
		items = (Vector)obs.clone();
		// When no key vector is given, the keys are a separate copy of the caller's vector, so the
		// swaps below do not reorder it in place.
		keys = key != null ? (Vector)key.clone() : (Vector)obs.clone();
		comp = obj;
		bDes = des;
        // True means both sides are upper-cased before comparing, which makes the comparison
        // ignore case.
        bCompareTo = bCase;
		// Falls back to isExchangeSortOrder on this object.
		if(comp == null)
			comp = this;
	}

	public QuickSort(Vector obs, Vector key, SortCompareInterface obj, boolean des)
	{
		this(obs, key, obj, des, true);
	}

    /**
     * Creates <code>QuickSort</code> object with input value.
     */
    public QuickSort(Vector obs, Vector key, boolean des)
	{
		this(obs, key, (SortCompareInterface) null, des);
	}
    
    /**
     * Creates <code>QuickSort</code> object with input value.
     */
    public QuickSort(Vector obs, boolean des)
	{
		this(obs, null, des);
	}    
        
    public static Vector sort(Vector obs, Vector key, SortCompareInterface obj, boolean des, boolean bCase)
	{
		QuickSort temp = new QuickSort(obs, key, obj, des, bCase);
		return temp.getResult();
	}
	
	public static Vector sort(Vector obs, Vector key, SortCompareInterface obj, boolean des)
	{
		return QuickSort.sort(obs, key, obj, des, true);
	}
	
	public static Vector sort(Vector obs, Vector key, boolean des)        
	{
		return QuickSort.sort(obs, key, (SortCompareInterface) null, des);
	}    
    
	public static Vector sort(Vector obs, boolean des)        
	{
		return QuickSort.sort(obs, null, des);
	}
	
	/**
	 * Required by SortCompareInterface. Here they always return false.
	 */
	public boolean isLargerOrEqual(Object obj1, Object obj2) { return false; }
    public boolean isLessOrEqual(Object obj1, Object obj2)  { return false; }
    
	/**
	 * Iterative quicksort over keys that moves items in step with them. Vectors with fewer than 2
	 * elements come back unchanged.
	 */
	public Vector getResult()
	{
		if(items == null || comp == null)
			return items;
		int end = keys.size();
		if(end < 2)
			return items;
		// explicit stack of [start, last] ranges still to be partitioned
		int[][] stack = new int[end / 2][2];
		int stack_ndx = 0;
		stack[stack_ndx][0] = 0;		
		stack[stack_ndx][1] = end - 1;
		Object p;
		int left, right;
		while(stack_ndx >= 0)
		{
			left = stack[stack_ndx][0];
			int start = left;
			right = stack[stack_ndx][1];
			int last = right;
			stack_ndx--;
			if(start < last)
			{
				// The pivot is the middle key. For range 0..9 that is index 4.
				p = keys.elementAt((start + last)/2);
				while(left <= right)
				{
					// The bounds at start and last stop the scans from leaving the range when the
					// comparator never returns true, for example on null keys.
					while(left < last && comp.isExchangeSortOrder(p, keys.elementAt(left)))
						left++;
					while(right > start && comp.isExchangeSortOrder(keys.elementAt(right), p))
						right--;
					if(left <= right)
					{
						Object temp = items.elementAt(left);
						items.setElementAt(items.elementAt(right), left);
						items.setElementAt(temp, right);
						temp = keys.elementAt(left);
						keys.setElementAt(keys.elementAt(right), left);
						keys.setElementAt(temp, right);
						left++;
						right--;
					}
				}
				// Pushes the two sub-ranges left over after partitioning. Ranges with one element
				// are not pushed.
				if(start < right)
				{				
					stack_ndx++;
					stack[stack_ndx][0] = start;
					stack[stack_ndx][1] = right;
				}
				if(left < last)
				{				
					stack_ndx++;
					stack[stack_ndx][0] = left;
					stack[stack_ndx][1] = last;
				}
			}
		}
		return items;
	}
	
	/**
	 * Returns true when obj1 must come after obj2 in the requested order. Nulls, mixed types and
	 * any thrown error give false, so such pairs are left where they are.
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2)
	{
		try
		{
			if(obj1 != null && obj2 != null)
			{
				// Dates compare by time. Every other type compares by a string.
				if(obj1 instanceof java.util.Date && obj2 instanceof java.util.Date)
				{
					java.util.Date date1 = (java.util.Date) obj1;
					java.util.Date date2 = (java.util.Date) obj2;
					if(bDes)
					{
						if(date1.before(date2))
							return true;
						else
							return false;
					}
					else
					{
						if(date1.after(date2))
							return true;
						else
							return false;
					}
				}

				String str1, str2;
				if(obj1 instanceof java.lang.String)
				{
					str1 = ((String) obj1);
					// Only obj1 is checked. A non-String obj2 throws here, the catch swallows it,
					// and the result is false.
					str2 = ((String) obj2);
				}
				else if(obj1 instanceof File && obj2 instanceof File)
				{
					str1 = ((File) obj1).getName();
					str2 = ((File) obj2).getName();
				}
				else
				{
					str1 = obj1.toString();
					str2 = obj2.toString();
				}
                if(bCompareTo)
                {
    				str1 = str1.toUpperCase();
    				str2 = str2.toUpperCase();
                }
				if(bDes)
				{
					if(str1.compareTo(str2) < 0)
						return true;
				}
				else
				{
					if(str1.compareTo(str2) > 0)
						return true;
				}

			}
		}
		catch(Throwable e){};
		return false;
	}
}
