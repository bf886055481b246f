/*
 * Holds the joins found between one unordered pair of tables. A set is matched to a table pair
 * through equals(String, String), and add keeps at most one copy of each Join object.
 */
package prejoin;

import java.util.Vector;

public class JoinsSet {
	String firstTable;
	String secondTable;
	Vector joins = new Vector();
	
	/**
	 * Gets the joins
	 * @return Returns a Vector
	 */
	public Vector getJoins() {
		return this.joins;
	}
    
        public String toString(){
           return new StringBuffer().append(firstTable).append(",").append(secondTable)
           .append(":").append(joins).toString();
        }

	
	public JoinsSet(String ft, String tt) {
		firstTable = ft;
		secondTable = tt;
	}
	
	public JoinsSet(String ft, String tt, Join j) {
		this(ft, tt);
		joins.addElement(j);
	}
	
	public boolean add(Join j) {
		// Join does not override equals, so contains compares by identity: a separate Join object
		// with identical fields is still added.
		if (joins.contains(j)) return false;
		
		joins.addElement(j);
		return true;
	}
	
	/**
	 * Overloads Object.equals rather than overriding it; the order of the pair is ignored, so (A,
	 * B) matches a set built for (B, A).
	 */
	public boolean equals(String ft, String tt) {
		return firstTable.equals(ft) && secondTable.equals(tt) ||
			   firstTable.equals(tt) && secondTable.equals(ft);
	}
}
