package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;

/**
 * Variable is defined as follows:
 *        <variable> ::= NAME (= Expression)
 * @see StatementList
 */
public class Variable extends NonterminalSymbol {

	/** The declaration scope id type */
	private int declarationScope;

	/** a slot index reserved for Java code runtime loading */
	private int slotIndex;

	/** global or local variable */
	private boolean global;

	/** the initial value assziated with the variable */
	private Expression initializer;

	/**
	 * Gets the value of this Variable, if the variable has been assigned a value,
	 * then it's returned
	 *
     * @see #initializer
	 * @return right value of the statement
	 */
	public Expression getRightValue() { return initializer; }

	/**
	 * Is global variable used as flag
	 *
	 * @return true if global else returns false
	 */
	public boolean isGlobal() { return global; }

	/**
	 * Returns the SQL code for the statement
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		// Only the name is written. The initializer is never included.
		return name;
	}

	/**
	 * Initialize symbol
	 *
	 * @param name variable name
	 * @param global whether the variable is global e.g. false
	 * @param dataType data type
	 * @param declarationScope the declaration scope
	 * @param slotIndex variable slotIndex in form
	 */
	public Variable(String name, boolean global, int dataType, int declarationScope, int slotIndex) {
		symbolType = SYMBOL_VAR;
		this.name = name;
		this.dataType = dataType;
		this.global = global;
		this.declarationScope = declarationScope;
		this.slotIndex = slotIndex;
	}

	/**
	 * Overloaded constructor
	 *
	 * @param name variable name
	 * @param global whether the variable is global e.g. false
	 * @param dataType data type
	 * @param declarationScope the declaration scope
	 * @param slotIndex variable slotIndex in form
	 * @param initializer expression on the right side of the assignment operator
	 */
	public Variable(String name, boolean global, int dataType, int declarationScope, int slotIndex, Expression initializer) {
		symbolType = SYMBOL_VAR;
		this.name = name;
		this.dataType = dataType;
		this.global = global;
		this.declarationScope = declarationScope;
		this.slotIndex = slotIndex;
		this.initializer = initializer;
		// This constructor requires a non-null initializer.
		this.initializer.setParent(this);
	}

	/**
	 * This form leaves global false, dataType -1 and no initializer.
	 */
	public Variable(String name) {
		symbolType = SYMBOL_VAR;
		this.name = name;
	}

	/**
	 * Gets the actual value assigned to this variable, if the value hasn't been assgined yet,
	 * for example:
	 *   <pre>
	 *     numvar x;		//x hasn't get a value yet
	 *     numvar y := 1.1;	//assign y the value of 1.1000000
	 *
	 *     x := y + 2;		// now we can use it
	 *   </pre>
	 *
	 * @return result of this variable differing between data types
	 */
	public DbValue evaluate() {
		DbValue retValue = null;

		// Types 3 and 2 convert the stored value and never fall back to the initializer. With
		// nothing stored they return null.
		switch (dataType) {
		case 3:

			// Example: a stored DbBigInt 5 comes back as a new currency value of 5.
			if(theDbValue instanceof DbBigInt)
				retValue = new fCurrency(new BigDecimal((double)((DbBigInt)theDbValue).value));
			else if(theDbValue instanceof DbDouble)
				retValue = new fCurrency(new BigDecimal(((DbDouble)theDbValue).value));
			else
				retValue = theDbValue;
			break;

		case 2:
			// A stored DbBigInt or DbDateTime is returned as a new DbDouble.
			if(theDbValue instanceof DbBigInt)
				retValue = new DbDouble(((DbBigInt)theDbValue).value);
			else if(theDbValue instanceof DbDateTime)
				retValue = new DbDouble(((DbDateTime)theDbValue).value);
			else
				retValue = theDbValue;
			break;

		default:
			// A stored value takes precedence. Until one is stored, the initializer is evaluated
			// on every call and its result is not kept.
			if(theDbValue != null) {
				retValue = theDbValue;
			} else {
				if(initializer != null) {
					retValue = initializer.evaluate();
				}
			}
		}


		return retValue;
	}

	/**
	 * @return empty string
	 */
	public String createJavaCode() {
		return "";
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		if(initializer != null) {
			// An initializer that already has a context keeps it, so the first setContext that
			// reaches it wins.
			if(initializer.getContext() != null)
				return;

			initializer.setContext(context, scope);
		}
	}
}
