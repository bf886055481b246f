/*
 * Resolves a named variable through the scope symbol. setContext looks the name up to take its
 * data type and pass the context on. evaluate repeats the lookup on each call and returns null
 * when the scope has no variable of that name.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Expression that refers to a variable by name.
 */
public class VariableExpression extends Expression {

	private Variable variable;

	private String variableName=null;

	/**
	 * Returns null for an expression built from a Variable object, since only the name constructor
	 * sets variableName.
	 */
	public String toString(boolean a) {
		return variableName;
	}

	public VariableExpression(Variable variable) {
		super(7);
		this.variable = variable;
		variable.setParent(this);
	}

	public VariableExpression(String name) {
		super(7);
		this.variableName=name;
		this.name=name;
	}


	public DbValue evaluate() {
		Variable ret=(Variable)scope.getVariable(variableName);
		DbValue d=null;
		if(ret!=null)
			 d= ret.evaluate();
		return d;

	}

	public String createJavaCode() {
		return "";
	}

	public void setContext(Symbol contextSymbol,Symbol scopeSymbol) {

		this.theContext=contextSymbol;
		this.scope=scopeSymbol;

		Variable ret=(Variable)scopeSymbol.getVariable(variableName);
		if(ret!=null){
			ret.setContext(contextSymbol,scopeSymbol);
			this.dataType=ret.dataType;
		}
	}


}
