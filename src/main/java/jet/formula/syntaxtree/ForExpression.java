/*
 * Holds the optional stop condition of a for loop. When the condition is null, printing yields an
 * empty string and context setting skips the child, so the middle part of "for(;;)" may be empty.
 */
package jet.formula.syntaxtree;

public class ForExpression extends NonterminalSymbol{

	private Expression condition = null;
	public Expression getStopCondition(){
		return condition;
	}
	
	public String toString(boolean pushDown){
		String s = "";
		if(condition != null){
			s = condition.toString(pushDown);
		}
		return s;
	}
	
	public ForExpression(Expression expr){
		super();
		symbolType = 21;
		this.condition = expr;
		if(expr != null){
			condition.setParent(this);
		}
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		if(condition != null)condition.setContext(context,scope);
	}
}
