package jet.formula.syntaxtree;

/**
 * SelectLabel can be the following form:
 * <tt>case 1, 2, 4, 8 :</tt> or <tt>default :</tt>
 */
public class SelectLabel extends NonterminalSymbol {

	/** SelectLabel type that represents "case" */
	public static final int LABEL_CASE	= 0;

	/** SelectLabel type that represents "default" */
	public static final int LABEL_DEFAULT = 1;

	/** composed of a list of simple labels */
	private SelectList selectList = null;

	/**
	 * Returns the SQL code for the select label
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 *
	 */
	public String toString(boolean pushDown) {

		String retStr = "";
		if (type == LABEL_CASE) {
			// Example: a list holding 1, 2 and 4 gives "case 1,2,4:".
			retStr = "case " + selectList.toString(pushDown) + ":";
		} else {
			// for type LABEL_DEFAULT
			retStr = "default :";
		}

		return retStr;
	}

	/**
	 * Initializes constructor, assigns variables
	 */
	public SelectLabel(SelectList selectList) {

		// A null list marks a default label; any non-null list, even an empty one, makes a case
		// label.
		if(selectList == null) {
			type = LABEL_DEFAULT;
		} else {
			type = LABEL_CASE;
			selectList.setParent(this);
			this.selectList = selectList;
		}

		symbolType = Symbol.SYMBOL_SELECTLABEL;
	}

	/**
	 * Returns the select list for the select label
	 * <code>SelectList</code>, which contains a list of Symbols
	 */
	public SelectList getSelectList() {
		return selectList;
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		// Default labels own no list, so only case labels pass the context down.
		if(type == LABEL_CASE) {
			selectList.setContext(context, scope);
		}

	}
}
