/*
 * Base class for literal leaves: evaluate returns the DbValue that a subclass stores at
 * construction, and the CONST_ codes are stored in type to tell literal kinds apart.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public abstract class Constant extends TerminalSymbol {

	/*Int, float, string, boolean.*/
	public static final int CONST_INT = 0;
	public static final int CONST_FLOAT = 1;
	public static final int CONST_STRING = 2;
	public static final int CONST_BOOL = 3;

	public DbValue evaluate()
	{
			return theDbValue;
	}

  	public String createJavaCode()
    	{
         return "";
    	}
}
