package jet.api;

/**
 * One join condition: columnFrom of tableFrom is compared with columnTo of tableTo using operator.
 * The outer join type and the sql92 flag say how the join is written.
 */
public class JoinInfo{
	/**
	 * Values for outerJoinType. Zero means an inner join.
	 */
	public final static int RIGHTOUTER = 0x1;
	public final static int LEFTOUTER = 0x4;

	String tableFrom;
	String tableTo;
	String columnFrom;
	String columnTo;
	String operator;//Operator of this join.
	int outerJoinType=0;//0 -- inner; otherwise RIGHTOUTER or LEFTOUTER.

	/**
	 * Starts true. Only the seven-argument constructor and setIsSQL92 change it.
	 */
	boolean sql92 = true;

	/**
	 * Get From Table Name.
	 * @return String
	 */
	public String getTableFrom() {
		return tableFrom;
	}

	/**
	 * Get From Column Name.
	 * @return String
	 */
	public String getColumnFrom() {
		return columnFrom;
	}

	/**
		 * Set From Table Name.
		 * @param tableFrom
		 */
	public void setTableFrom(String tableFrom) {
			this.tableFrom = tableFrom;
		}

	/**
	 * Set From Column Name.
	 * @param columnFrom
	 */
	public void setColumnFrom(String columnFrom) {
		this.columnFrom = columnFrom;
	}

	/**
	 * Get To Table Name.
	 * @return String
	 */
	public String getTableTo() {
		return tableTo;
	}

	/**
	 * Get To Column Name.
	 * @return String
	 */
	public String getColumnTo() {
		return columnTo;
	}

	/**
	 * Set To Table Name.
	 * @param tableTo
	 */
	public void setTableTo(String tableTo) {
		this.tableTo = tableTo;
	}

	/**
	 * Set To Column Name.
	 * @param columnTo
	 */
	public void setColumnTo(String columnTo) {
		this.columnTo = columnTo;
	}

	/**
	 * Set is sql92 or not.
	 * @param sql92 boolean
	 */
	public void setIsSQL92(boolean sql92){
		this.sql92 = sql92;
	}

	/**
	 * Default constructor.
	 */
	public JoinInfo() {
	}

	/**
	 * Constructor.
	 * @param tableFrom String
	 * @param columnFrom String
	 * @param operator String
	 * @param tableTo String
	 * @param columnTo String
	 */
	public JoinInfo(String tableFrom,String columnFrom,String operator,String tableTo,String columnTo) {
		// This constructor leaves sql92 true and outerJoinType 0, so the result is an inner SQL-92
		// join.
		this.tableFrom = tableFrom;
		this.columnFrom= columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
	}

	/**
	 * Constructor.
	 * @param tableFrom String
	 * @param columnFrom String
	 * @param operator String
	 * @param tableTo String
	 * @param columnTo String
	 * @param sql92 whether this is a sql 92 join
	 * @param ojc 0 -- inner; otherwise RIGHTOUTER or LEFTOUTER.
	 */
	public JoinInfo(String tableFrom, String columnFrom, String operator,String tableTo, String columnTo, boolean sql92, int ojc) {
		this.tableFrom = tableFrom;
		this.columnFrom= columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		this.sql92 = sql92;
		this.outerJoinType = ojc;
	}

	/**
	 * Set out join type.
	 * @param ojc 0 -- inner; otherwise RIGHTOUTER or LEFTOUTER.
	 */
	public void setOuterJoinType(int ojc)
	{
		this.outerJoinType = ojc;
	}

	/**
	 * Get out join type.
	 * @return 0 -- inner; otherwise RIGHTOUTER or LEFTOUTER.
	 */
	public int getOuterJoinType()
	{
		return outerJoinType;
	}

	/**
	 * Table, column and operator names match ignoring case, so "Orders" equals "ORDERS". The sql92
	 * flag and the outer join type must match exactly.
	 */
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (o instanceof JoinInfo)
		{
			JoinInfo ji = (JoinInfo) o;
			return ji.tableFrom.equalsIgnoreCase(tableFrom) &&
					ji.tableTo.equalsIgnoreCase(tableTo) &&
					ji.columnFrom.equalsIgnoreCase(columnFrom) &&
					ji.columnTo.equalsIgnoreCase(columnTo) &&
					ji.operator.equalsIgnoreCase(operator) &&
					(ji.sql92 == sql92)&&
					(ji.outerJoinType == outerJoinType);
		}
		else
			return false;
	}

	/**
	 * This process if a sql 92 join or not.
	 * @return sql 92 join or not.
	 */
	public boolean isSQL92()
	{
		return sql92;
	}

	/**
	 * Get join operator.
	 * @return String
	 */
	public String getOperator()
	{
		return operator;
	}

	/**
	 * Set join operator.
	 * @param operator String
	 */
	public void setOperator(String operator)
	{
		this.operator = operator;
	}
}
