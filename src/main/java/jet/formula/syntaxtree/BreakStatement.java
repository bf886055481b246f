/*
 * Represents a break statement with type code 8; it prints as "break;" and setContext only records
 * context and scope.
 */
package jet.formula.syntaxtree;

public class BreakStatement extends Statement
{
        public String toString(boolean flag)
		{
			return "break;";
		}

	public BreakStatement()
	{
		super(8);
	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
		scope = s;
	}
}
