/*
 * Represents a loop node with a condition and a body, and its type picks while-do or do-while
 * rendering. The constructor parents both children to this node, and setContext passes the context
 * and scope down to each of them.
 */
package jet.formula.syntaxtree;

public class WhileStatement extends Statement {

	public static final int WHILE_LOOP_DO = 0;

	public static final int DO_LOOP_WHILE = 1;

	private Expression condition = null;

	private Statement body = null;

	public Statement getWhileLoopedStatement() {
		return this.body;
	}

	public String toString(boolean a) {
		String ret = "";
		// Any type other than WHILE_LOOP_DO, not only DO_LOOP_WHILE, renders in do-while form.
		if (type == WHILE_LOOP_DO) {
			ret = "while(" + condition.toString(a) + ")" + "do"
					+ body.toString(a);
		} else {
			ret = "do " + body.toString(a) + "while ("
					+ condition.toString(a) + ")";
		}
		return ret;
	}

	public WhileStatement(Expression condition, Statement body, int type) {
		super(10);
		this.type = type;
		if (condition != null)
			condition.setParent(this);
		if (body != null)
			body.setParent(this);
		this.condition = condition;
		this.body = body;
	}

	public Expression getLoopCondition() {
		return this.condition;
	}
	
	public void setContext(Symbol contextSymbol,Symbol scopeSymbol)
	{
		this.theContext=contextSymbol;
		this.scope=scopeSymbol;
		this.condition.setContext(contextSymbol,scopeSymbol);
		this.body.setContext(contextSymbol,scopeSymbol);
	}

}
