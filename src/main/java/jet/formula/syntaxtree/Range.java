/*
 * A range printed as "[from to to]". Its end expression comes from the constructor and its start
 * is set later with setFromExpression; both must be present before toString, setContext or
 * evaluate. setContext takes the range's data type from the start expression. evaluate uses that
 * type to choose the range class, evaluating the start before the end.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.fBoolRange;
import jet.formula.fCurRange;
import jet.formula.fDateRange;
import jet.formula.fDateTimeRange;
import jet.formula.fIntRange;
import jet.formula.fNumRange;
import jet.formula.fRange;
import jet.formula.fStrRange;
import jet.formula.fTimeRange;

public class Range extends NonterminalSymbol{

	private Expression fromExpression = null;
	private Expression toExpression = null;
	
	public String toString(boolean pushDown){
		return new StringBuffer().append("[").
			append(fromExpression.toString(pushDown)).append(" to ").
			append(toExpression.toString(pushDown)).append("]").toString();
	}
	
	public Range(Expression toExpression){
		super();
		symbolType = 2;
		this.toExpression = toExpression;
		if(toExpression != null){
			this.toExpression.setParent(this);
		}
	}
	
	public void setFromExpression(Expression fromExpr){
		this.fromExpression = fromExpr;
		fromExpression.setParent(this);
	}
	
	public Expression getFromExpression(){
		return fromExpression;
	}
	
	public DbValue evaluate(){
		fRange range = null;
		// Codes 1 to 8 select, in turn, fIntRange, fNumRange, fCurRange, fBoolRange, fStrRange,
		// fDateRange, fTimeRange and fDateTimeRange. For example, a start of type 5 builds an
		// fStrRange. Any other code leaves range null, and null is returned.
		switch(dataType){
			case 1:
				range = new fIntRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 2:
				range = new fNumRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 3:
				range = new fCurRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 4:
				range = new fBoolRange(fromExpression.evaluate(),toExpression.evaluate());
				break;
			case 5:
				range = new fStrRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 6:
				range = new fDateRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 7:
				range = new fTimeRange(fromExpression.evaluate(), toExpression.evaluate());
				break;
			case 8:
				range = new fDateTimeRange(fromExpression.evaluate(), toExpression.evaluate());	
				break;
		}
		return range;
	}
	
	public String createJavaCode(){
		return "";
	}
	
	public Expression getToExpression(){
		return toExpression;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		fromExpression.setContext(context,scope);
		toExpression.setContext(context,scope);
		// Only the start's type is used; the end expression's type is not compared with it.
		dataType = fromExpression.dataType;
	}
}
