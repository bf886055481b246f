/*
 * Represents an expression used as a statement: it evaluates to the expression's value, takes its
 * dataType, and appends a semicolon when generating Java code.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ExpressionStatement extends Statement{
	 private Expression expression;

	 public String toString(boolean flag)
	 {
		 String string = "";
		 // When flag is set and the statement is marked pushable, its replacedName is printed
		 // instead of the expression.
		 if (flag && canBePushDown)
		     string = this.replacedName;
		 else
			 string = expression.toString(flag);

		 return string;
	 }

	 public ExpressionStatement(Expression expression)
	 {
	 	super(2);
	 	this.expression = expression;
	 	this.expression.setParent(this);
	 }

	 public DbValue evaluate()
	 {
	   return expression.evaluate();
	 }

      public String createJavaCode()
      {
	     // The semicolon is appended even when the expression generates an empty string, which
	     // gives just ";".
	     return new StringBuffer().append( expression.createJavaCode() ).
	               append( ";" ).toString();
         }

	 public Expression getExpression()
	 {
	 	return expression;
	 }

	public void setContext(Symbol context, Symbol s)
	{
			theContext = context;
			scope = s;
			expression.setContext(context,s);
			dataType = expression.dataType;
	}
}
