package jet.formula.syntaxtree;

/**
 * Holds the initializer of a for loop. The constructor and toString accept a null expression.
 */
public class ForInit extends NonterminalSymbol{
	private AssignmentExpression expression = null;

	public String toString(boolean pushDown){
		String s = "";
		if(expression != null){
			s = expression.toString(pushDown);
		}
		return s;
	}
	
	public ForInit(AssignmentExpression expr){
		super();
		symbolType = 20;
		this.expression = expr;
		if(expression != null){
			this.expression.setParent(this);
		}
	}
	
	public Expression getExpression(){
		return expression;
	}
	
	/**
	 * Like toString, this accepts a null expression, in which case only this symbol gets the
	 * context.
	 */
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		if(expression != null){
			expression.setContext(context,scope);
		}
	}
}
