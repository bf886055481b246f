/*
 * Pairs a required if condition with an optional statement. It prints as "if(cond)", followed on a
 * new line by the statement if there is one. During setContext it takes its data type from that
 * statement.
 */
package jet.formula.syntaxtree;

public class IfPart extends NonterminalSymbol{

	private Expression condition;
	private Statement statement;
	
	public String toString(boolean pushDown){
		String s = "";
		s = new StringBuffer("if(").append(condition.toString(pushDown)).append(")").toString();
		if(statement != null){
			s += "\n";
			s += statement.toString(pushDown);
		}
		return s;
	}
	
	public IfPart(Expression condition, Statement statement){
		super();
		symbolType = 10;
		this.condition = condition;
		this.statement = statement;
		this.condition.setParent(this);
		if(this.statement != null){
			this.statement.setParent(this);
		}
	}
	
	public String createJavaCode(){
		return "";
	}
	
	public Expression getCondition(){
		return condition;
	}
	
	public Statement getStatement(){
		return statement;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		condition.setContext(context,scope);
		if(statement != null){
			statement.setContext(context,scope);
			// Without a statement, the data type is left as it was.
			dataType = statement.dataType;
		}
	}
}
