/*
 * One sort key for advanced group sorting: a column name, an order code that GroupModel converts
 * to and from text, and an optional branch name.
 */
package jet.report.ide;

import jet.groupengine.GroupModel;

public class SortOption implements Cloneable{

	
	public java.lang.String sortBy;
	
	public java.lang.String branch;
	
	public int sortOrder;
	
	public String toString(){
		return "SortOption[SortBy:"+this.sortBy+", Order:"+
			GroupModel.getStringForOrder(this.sortOrder)+", Branch:"+this.branch+"]";
	}
	
	public SortOption(String sortBy,int sortOrder){
		this.sortBy = sortBy;
		this.sortOrder = sortOrder;
	}
	
	public SortOption(String sortBy, int sortOrder, String branch) {
		this.sortBy = sortBy;
		this.sortOrder = sortOrder;
		this.branch = branch;
	}
	
	/**
	 * Compares sortBy and sortOrder only, so options that differ only in branch are equal; this
	 * side's sortBy must be non-null.
	 */
	public boolean equals(Object obj){
		boolean result = false;
		
		if(obj != null && obj instanceof SortOption){
			SortOption so = (SortOption)obj;
			result = this.sortBy.equals(so.sortBy) && this.sortOrder== so.sortOrder;
		}
		
		return result;
	}
	
	public Object clone(){
		return new SortOption(this.sortBy,this.sortOrder,this.branch);
	}

}
