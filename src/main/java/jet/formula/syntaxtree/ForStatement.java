/*
 * Represents a for loop built from init, condition, increment and body, each made a child in the
 * constructor. The constructor accepts null parts, but toString and setContext call every part
 * directly. All four parts must therefore exist before printing or setting context. An empty init
 * or increment is instead carried by its wrapper, which prints "".
 */
package jet.formula.syntaxtree;

public class ForStatement extends Statement{
	private ForInit init = null;
	private ForExpression condition = null;
	private ForIncrement increment = null;
	private Statement statement = null;

	/**
	 * With init "i=0", condition "i<3", increment "i=i+1" and body "x", the result is
	 * "for(i=0;i<3;i=i+1)x", with no added spaces or braces.
	 */
	public String toString(boolean pushDown){
		return new StringBuffer().append("for(").append(init.toString(pushDown))
			.append(";").append(condition.toString(pushDown))
			.append(";").append(increment.toString(pushDown))
			.append(")").append(statement.toString(pushDown)).toString();
	}
	
	public ForStatement(ForInit init, ForExpression condition, ForIncrement increment, Statement statement){
		super(7);
		if(init != null){
			init.setParent(this);
		}
		if(condition != null){
			condition.setParent(this);
		}
		if(increment != null){
			increment.setParent(this);
		}
		if(statement != null){
			statement.setParent(this);
		}
		this.init = init;
		this.condition = condition;
		this.increment = increment;
		this.statement = statement;
	}
	
	public ForInit getForInit(){
		return init;
	}
	
	public Statement getForLoopedStatement(){
		return statement;
	}
	
	public ForIncrement getForIncrement(){
		return increment;
	}
	
	/**
	 * Returns the same body as getForLoopedStatement.
	 */
	public Statement getStatement(){
		return statement;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		init.setContext(context,scope);
		condition.setContext(context,scope);
		increment.setContext(context,scope);
		statement.setContext(context,scope);
	}
	
	public ForExpression getForExpression(){
		return condition;
	}
}
