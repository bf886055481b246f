package jet.formula.syntaxtree;

/**
 * A SelectStatement represents an Select...Case or Switch...Case statement
 */
public class SelectStatement extends Statement {

	/** The variable that appears after the select keyword */
	private Variable selectVariable = null;

	/** variable name */
	private String variableName;

	/**
	 * This SelectCaseList is composed of a sequence of individual cases
	 *
	 * @see #toString(boolean)
	 */
	private SelectCaseList selectCaseList = null;

	/**
	 * Gets the SelectCaseList
	 *
	 * @return selectCaseList of the statement
	 */
	public SelectCaseList getSelectCaseList() {
		return selectCaseList;
	}

	/**
	 * Returns the SQL code for select statement
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown)	{
		String retStr = "";
		if(pushDown && canBePushDown) {
			retStr = replacedName;
		} else {
			// Example: variable i gives "select(i)\n{" followed by the case list and "}".
			retStr = "select(" + selectVariable.toString(pushDown) + ")\n{" + selectCaseList.toString(pushDown) + "}";
		}

		return retStr;
	}

	/**
	 * Initialize select statement
	 *
	 * @param variableName variable of the select statement e.g. i
	 * @param selectCaseList  this SelectCaseList is composed of a sequence of indvidual cases
	 */
	public SelectStatement(String variableName, SelectCaseList selectCaseList) {
		// STMT_SELECT is what getType reports for this statement.
		super(STMT_SELECT);

		this.variableName = variableName;
		// The parent link is set only for a non-null case list.
		if(selectCaseList != null ) {
			selectCaseList.setParent(this);
		}

		this.selectCaseList = selectCaseList;
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		// The variable is looked up by name only here, so toString relies on setContext having
		// run. A name that is not found leaves selectVariable null.
		selectVariable = (Variable)scope.getVariable(variableName);

		// link the Variable being tested to the SelectStatement
		if(selectVariable != null)
			selectVariable.setContext(context, scope);

		selectCaseList.setContext(context, scope);

	}

	/**
	 * Get the select variable
	 *
	 * @return the select variable
	 */
	public Variable getSelectVariable() {
		return selectVariable;
	}

}
