package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * A list of expressions of a select label
 */
public class SelectList extends NonterminalSymbol {

	/** This is the arraylist that enclosed our list */
	private ArrayList expressions = new ArrayList();

	/**
	 * Adds 1 item to arraylist
	 *
	 * @param exp value of item to be added
	 */
	public void addExpression(Expression exp) {
		expressions.add(exp);
	}

	/**
	 * Returns the SQL code for selectlist
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		String retStr = "";
		// When push-down is requested and allowed, the whole list is written as its replacement
		// text instead of its expressions.
		if(!pushDown || !canBePushDown) {
			String tempStr = "";
			Expression exp;
			for(int i = 0; i < expressions.size(); i++) {
				exp = (Expression)expressions.get(i);
				// The constructor stores its argument even when it is null. Null entries stay in
				// the list but are skipped here and in setContext.
				if(exp != null) {
					tempStr = exp.toString(pushDown);

					// A comma goes before every entry once some output exists. For example, 1, 2,
					// 4 gives "1,2,4".
					if(!retStr.equals("")) {
						retStr += ",";
					}

					retStr += tempStr;
				}
			}
		} else {
			retStr = replacedName;
		}

		return retStr;
	}

	/**
	 * Initialize the select list
	 *
	 * @param exp the expression for select
	 */
	public SelectList(Expression exp) {
		symbolType = Symbol.SYMBOL_SELECTLIST;
		addExpression(exp);
		if(exp != null) {
			exp.setParent(this);
		}
	}

	/**
	 * Gets the selected list
	 *
	 * @return array that contains the selected list
	 */
	public ArrayList getSelectList() {
		// This returns the list itself, so changes made through it show up in later output.
		return expressions;
	}

	/**
	 * Sets the context
	 *
	 * @param context the context
	 * @param scope the scope
	 */
	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		Expression exp;
		for(int i = 0; i < expressions.size(); i++) {
			exp = (Expression)expressions.get(i);
			if(exp != null)
				exp.setContext(context, scope);
		}
	}
}
