/*
 * Wraps the optional assignment run after each pass of a for loop. The constructor links it as a
 * child, and setContext forwards context and scope to it; both skip a null increment.
 */
package jet.formula.syntaxtree;

public class ForIncrement extends NonterminalSymbol{
	private AssignmentExpression increment;

	public String toString(boolean pushDown){
		String s = "";
		if(increment != null){
			s = increment.toString(pushDown);
		}
		return s;
	}
	
	public ForIncrement(AssignmentExpression assignmentExpr){
		super();
		symbolType = 22;
		this.increment = assignmentExpr;
		if(increment != null){
			this.increment.setParent(this);
		}
	}
	
	public AssignmentExpression getIncrement(){
		return increment;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		if(increment != null)increment.setContext(context,scope);
	}
}
