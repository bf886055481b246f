/*
 * Parenthesised expression that evaluates to its inner expression and prints it inside "(" and
 * ")". setContext forwards to the inner expression and then copies its data type, so the inner
 * expression must be non-null by then.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ParenthesExpression extends Expression{

	private Expression expression;
		
	public String toString(boolean pushDown){
		return	new StringBuffer("(").append(expression.toString(pushDown)).
			append(")").toString();
	}
		
	public ParenthesExpression(Expression expr){
		super(9);
		this.expression = expr;
		if(this.expression != null){
			this.expression.setParent(this);
		}
	}

	public DbValue evaluate() {
		return expression.evaluate();
	}

	public String createJavaCode() {
		return "";
	}
	
	public Expression getExpression(){
		return expression;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		expression.setContext(context,scope);
		dataType = expression.dataType;
	}
}
