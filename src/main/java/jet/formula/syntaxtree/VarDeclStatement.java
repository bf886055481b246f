package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;

/**
 * Defines Crystal formula <code>VarDeclStatement</code>
 */
public class VarDeclStatement extends Statement {

	/** the list of variables that is defined in this ariable declaration statement */
	private VariableList variableList;

	/**
	 * Returns the SQL code for variable declaration expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown)	{
		return variableList.toString(pushDown);
	}

	/**
	 * Initialize the VarDeclStatement class
	 *
	 * @param list a list of variables (names and values)
	 */
	public VarDeclStatement(VariableList list) {
		// STMT_VARDECL is what makes StatementList.addStatement register these variables.
		super(STMT_VARDECL);

		variableList = list;
		// list must not be null.
		variableList.setParent(this);
	}

	/**
	 * Gets a list of variables
	 *
	 * @return a list of variables
	 */
	public ArrayList getVariables() {
		return variableList.getVariables();
	}

	public DbValue evaluate() {
		return variableList.evaluate();
	}

	public String createJavaCode() {
		// Generated Java code ends with ";".
		return variableList.createJavaCode() + ";";
	}

	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);

		variableList.setContext(context, scope);

		// The type is read only after the list has received its context.
		dataType = variableList.dataType;
	}
}
