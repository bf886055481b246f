/*
 * An if statement with its else branch. evaluate reads the condition as a DbBit, runs the matching
 * branch and returns its value, or null when that branch holds no statement. The constructor
 * accepts null parts, but toString, the getters, evaluate and setContext use both parts without
 * checks.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;

public class IfElseStatement extends Statement{
	private IfPart ifPart;
	private ElsePart elsePart;

	public Statement getStatementElse(){
		return elsePart.getStatement();
	}
	
	public Statement getStatementIf(){
		return ifPart.getStatement();
	}
	
	public String toString(boolean pushDown){
		return new StringBuffer().append(ifPart.toString(pushDown)).append("\n").
			append(elsePart.toString(pushDown)).toString();
	}
	
	public IfElseStatement(IfPart ifPart, ElsePart elsePart){
		super(3);
		this.ifPart = ifPart;
		this.elsePart = elsePart;
		if(this.ifPart != null){
			this.ifPart.setParent(this);
		}
		if(this.elsePart != null){
			this.elsePart.setParent(this);
		}
	}

	public DbValue evaluate() {
		Symbol theSymbol = null;
		// The condition must evaluate to a DbBit, or this cast throws ClassCastException.
		DbBit condition = (DbBit)ifPart.getCondition().evaluate();
		boolean flog = condition.value;
		if(flog){
			theSymbol = ifPart.getStatement();
		}else{
			theSymbol = elsePart.getStatement();
		}
		DbValue result = null;
		if(theSymbol != null){
			result = theSymbol.evaluate();
		}
		return result;	
	}

	public String createJavaCode() {
		return "";
	}
	
	public Expression getCondition(){
		return ifPart.getCondition();
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		ifPart.setContext(context,scope);
		elsePart.setContext(context,scope);
	}
}
