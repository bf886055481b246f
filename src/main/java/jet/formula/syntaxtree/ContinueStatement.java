/*
 * Represents a continue statement with type code 9; it prints as "continue;" and has no children
 * to pass context to.
 */
package jet.formula.syntaxtree;

public class ContinueStatement extends Statement
{
        public String toString(boolean flag)
        {
			return "continue;";
        }

	public ContinueStatement()
	{
		super(9);
	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
		scope = s;
	}
}
