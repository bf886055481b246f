/*
 * Represents a braced block that wraps one StatementList and delegates statement access,
 * evaluation and context setup to it.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;

public class CompoundStatement extends Statement{
   private StatementList statementList = null;

	public ArrayList getStatements()
	{
		return statementList.getStatements();
	}

		public String toString(boolean flag)
		{
		/*enclosing brace means the statement enclosed in the braces.*/
		StringBuffer buffer = new StringBuffer();
		// The braces wrap the list's text directly, with no added spaces or newlines.
		buffer.append("{").append(statementList.toString(flag)).append("}");
		return buffer.toString();
		}

	public CompoundStatement(StatementList statementList)
	{
		type = 5;

		this.statementList = statementList;
		this.statementList.setParent(this);
		}

	public DbValue evaluate()
	{
	  // The block's value is whatever its statement list evaluates to.
	  return statementList.evaluate();
	}

    public String createJavaCode()
    {
        return "";
 	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
		scope = s;
		statementList.setContext(context,s);
		// The list's dataType is copied only after the list's own setContext has computed it.
		dataType = statementList.dataType;
	}

}
