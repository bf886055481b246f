/*
 * Return statement whose value is its expression's value. The constructor tolerates a null
 * expression, but toString, evaluate and setContext all dereference it. setContext copies the
 * expression's data type after setting its context.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ReturnStatement extends Statement{
	private Expression returnExpression = null;

	public String toString(boolean pushDown){
		return new StringBuffer().append("return ").append(returnExpression.toString(pushDown)).toString();
	}
	
	public ReturnStatement(Expression returnExpr){
		super(4);
		this.returnExpression = returnExpr;
		if(this.returnExpression != null){
			this.returnExpression.setParent(this);
		}
	}
	
	public Expression getReturnExp(){
		return returnExpression;
	}
	
	public DbValue evaluate() {
		return returnExpression.evaluate();
	}

	public String createJavaCode() {
		return "";
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		returnExpression.setContext(context,scope);
		dataType = returnExpression.dataType;
	}
}
