/*
 * One labelled case of a select: a label followed on the next line by its statement. The
 * constructor accepts null parts, but toString and setContext use both directly, so both must be
 * present before those calls.
 */
package jet.formula.syntaxtree;

public class SelectCase extends NonterminalSymbol{

	private SelectLabel selectLabel = null;
	private Statement statement = null;
	
	public String toString(boolean pushDown){
		return new StringBuffer().append(selectLabel.toString(pushDown)).append("\n").
			append(statement.toString(pushDown)).toString();
	}
	
	public SelectCase(SelectLabel selectLabel, Statement statement){
		super();
		symbolType = 18;
		if(selectLabel != null){
			selectLabel.setParent(this);
		}
		if(statement != null){
			statement.setParent(this);
		}
		this.selectLabel = selectLabel;
		this.statement = statement;
	}
	
	public SelectLabel getSelectLabel(){
		return selectLabel;
	}
	
	public Statement getStatement(){
		return statement;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		selectLabel.setContext(context,scope);
		statement.setContext(context,scope);
	}
}
