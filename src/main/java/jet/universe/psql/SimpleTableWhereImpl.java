package jet.universe.psql;

import com.mirevo.interfaces.query.SimpleTableWhere;

/**
 * One simple condition of a query on a column of a table: the column, the operator and the
 * value, handed to an object data source so it can filter the table itself.
 */
public class SimpleTableWhereImpl implements SimpleTableWhere
{
	/**
	 * Set only by the constructor; there are no setters.
	 */
	private String column;
	private String operator;
	private String value;

	public SimpleTableWhereImpl(String column, String operator, String value)
	{
		this.column = column;
		this.operator = operator;
		this.value = value;
	}

	public String getColumn()
	{
		return column;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Joins the parts as given, adding no quotes: "ID", "=", "5" gives "ID = 5".
	 */
	public String toString()
	{
		return column + " " + operator + " " + value;
	}
}
