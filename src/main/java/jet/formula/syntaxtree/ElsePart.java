/*
 * Represents the else branch of a conditional, holding an optional statement that may be simple or
 * compound.
 */
package jet.formula.syntaxtree;

public class ElsePart extends NonterminalSymbol {
	private Statement statement = null;

		public String toString(boolean flag)
		{
			String point = "else";
			// Without a statement only "else" is printed; otherwise the statement follows on a new
			// line.
			if (statement != null)
				point += ("\n" + statement.toString(flag));
			return point;
		/*statement can be a simple statement or a compound one.*/
		}

	public ElsePart()
	{
		super();
		symbolType = 11;
	}

	public ElsePart(Statement statement)
	{
		super();
		symbolType = 11;
		this.statement = statement;
		// A null statement is accepted and is simply not linked.
		if (statement != null) this.statement.setParent(this);
	}

	public String createJavaCode()
    {
        return "";
	}

	public Statement getStatement()
	{
		return statement;
	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
	 	scope = s;
		// With no statement, dataType keeps whatever value it already had.
		if (statement != null)
		{
			statement.setContext(context,s);
		    dataType = statement.dataType;
		}
	}
}
