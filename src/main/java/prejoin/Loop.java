/*
 * Records a loop as its tables plus the JoinsSet objects linking them. getJoin finds the set for a
 * table pair in either order, and equals compares two loops as unordered collections.
 */
package prejoin;

import java.util.Vector;

public class Loop {
	Vector tables;
	Vector joins;
	
    public Vector getJoins() {
        return joins;
    }

    public void setJoins(Vector vector) {
        joins = vector;
    }

	/**
	 * With this constructor joins stays null until setJoins is called, and addJoin, equals and
	 * getJoin all dereference it.
	 */
	public Loop(Vector tables) {
		super();
		this.tables = tables;
	}
	
	public Loop(Vector tables, Vector joins) {
		this(tables);
		this.joins = joins;
	}
	
	public boolean addJoin(JoinsSet js) {
		if (joins.contains(js)) return false;
		
		joins.addElement(js);
		return true;
	}
	
	/**
	 * Order is ignored: equal sizes plus containsAll. JoinsSet does not override Object.equals, so
	 * joins match only when they are the same objects.
	 */
	public boolean equals(Loop l) {
		Vector ts = l.getTables();
		if (ts.size() != tables.size()) return false;
		else {
			if (!tables.containsAll(ts)) return false;
		}
		
		Vector js = l.getJoins();
		if (js.size() != joins.size()) return false;
		
		if (!joins.containsAll(js)) return false;
		
		return true;
	}

	 	 /**
	  * Gets the tables
	  * @return Returns a Vector
	  */
	 public Vector getTables() {
		 return this.tables;
	 }
	 
	 /**
	  * Sets the tables
	  * @param v The tables to set
	  */
	 public void setTables(Vector v) {
		 this.tables = v;
	 }
	 
	 /**
	  *  Returns the JoinsSet => join to these two tables
	  */
	 public JoinsSet getJoin(String ft, String tt) {
	 	JoinsSet js = null;
	 	
	 	boolean isFound = false;
	 
	 	// Returns the first set whose pair matches in either order. isFound is needed because js
	 	// still holds the last set examined when no set matches.
	 	for (int i = 0; i < joins.size(); i++) {
	 		js = (JoinsSet) joins.elementAt(i);
	 		if (js.equals(ft, tt)) {
	 			isFound = true;
	 			break;
	 		}
	 	}
	 	if (isFound) {
	 		return js;
	 	} else {
	 		return null;
	 	}
	
	 }

}
