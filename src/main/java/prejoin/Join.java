package prejoin;

/**
 * Contains all information regarding a join
 */
public class Join {
	/**
	 * Join overrides neither equals nor hashCode, so every Vector.contains check on joins in this
	 * package matches the same object only. A Join built with no arguments starts with
	 * outerJoinType 0 and sql92 true.
	 */
	int outerJoinType = 0;
	boolean sql92 = true;
	String fromTable;
	String toTable;
	String fromColumn;
	String toColumn;
	String operator;
	
    /**
     * Gets the toTable
     * @return Returns a String
     */
    public String getToTable() {
        return toTable;
    }
    /**
     * Sets the toTable
     * @param toTable The toTable to set
     */
    public void setToTable(String toTable) {
        this.toTable = toTable;
    }
    
    /**
     * Gets the toColumn
     * @return Returns a String
     */
    public String getToColumn() {
        return toColumn;
    }
    /**
     * Sets the toColumn
     * @param toColumn The toColumn to set
     */
    public void setToColumn(String toColumn) {
        this.toColumn = toColumn;
    }
    
    /**
     * Shows only the two table names, e.g. " (A,B) ". Columns, operator and join type are left
     * out, so different joins between the same tables print alike.
     */
    public String toString() {
    	return new StringBuffer().append(" (").append(fromTable).
    				append(',').append(toTable).append(") ").toString();
    }

	
	/**
	 * Constructor for the Join object
	 */
	public Join() {
	}
	
	/**
	 *	Convenience constructor
	 */
	public Join(final String ft, final String fc, final String op,
			final String tt, final String tc,
			final int ot, final boolean sql92) {
		this.fromTable = ft;
		this.fromColumn = fc;
		this.operator = op;
		this.toTable = tt;
		this.toColumn = tc;
		this.outerJoinType = ot;
		this.sql92 = sql92;
	}


	/**
	 * @return int
	 */
	public int getOuterJoinType() {
		return this.outerJoinType;
	}

	/**
	 * Gets the fromColumn
	 * @return Returns a String
	 */
	public String getFromColumn() {
		return this.fromColumn;
	}
	/**
	 * Sets the fromColumn
	 * @param fromColumn The fromColumn to set
	 */
	public void setFromColumn(final String fromColumn) {
		this.fromColumn = fromColumn;
	}

	/**
	 * @return boolean
	 */
	public boolean isSQL92() {
		return this.sql92;
	}

	/**
	 * Gets the operator
	 * @return Returns a String
	 */
	public String getOperator() {
		return this.operator;
	}
	/**
	 * Sets the operator
	 * @param operator The operator to set
	 */
	public void setOperator(final String operator) {
		this.operator = operator;
	}

	/**
	 * Gets the fromTable
	 * @return Returns a String
	 */
	public String getFromTable() {
		return this.fromTable;
	}
	/**
	 * Sets the fromTable
	 * @param fromTable The fromTable to set
	 */
	public void setFromTable(final String fromTable) {
		this.fromTable = fromTable;
	}
}
