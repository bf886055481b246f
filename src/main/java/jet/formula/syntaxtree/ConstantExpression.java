/*
 * Wraps a literal so it can stand where an expression is expected, forwarding printing, evaluation
 * and code generation to the constant.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ConstantExpression extends Expression
{
	private Constant constant;

	public String toString(boolean flag)
	{
		return constant.toString(flag);
	}
	public ConstantExpression(Constant constant)
	{
		super(CONSTEXP);

			this.constant = constant;
		this.constant.setParent(this);
	}

	public DbValue evaluate()
	{
	  return constant.evaluate();
	}

        public String createJavaCode()
    	{
		    String e1 = "";
			e1 = constant.createJavaCode();
			return e1;
	}

	public Constant getConstant()
	{
		return constant;
	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
		scope = s;
		constant.setContext(context,s);
		// The constant's dataType is read only after its context has been set, so this wrapper
		// reports the literal's type.
		dataType = constant.dataType;
	}
}
