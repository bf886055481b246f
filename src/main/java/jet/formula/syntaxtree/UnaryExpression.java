package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;

/**
 * Unary expression handles one operand and corresponding unary operator
 *
 * @see Operator
 */
public class UnaryExpression extends Expression {

    /** the unary operator type */
	protected int operatorID;	// can only be an unary operator, e.g "+", "-", "Not (not)"

  	/** the operand */
	protected Expression expOne;

	/**
	 * Returns the SQL code for unary expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
			String retStr = "";
		if(pushDown && canBePushDown) {
			retStr = replacedName;
		} else {
			String opToken = Operator.operIDToString(operatorID);
			String str = expOne.toString(pushDown);

			// Operands of types 0, 7 and 9 are written bare; others are parenthesized, as in "-(a
			// + b)".
			if(expOne.getType() != 0
				&& expOne.getType() != 7
				&& expOne.getType() != 9) {
				str = "(" + str + ")";
			}

			retStr = opToken + str;	//str: expOnethe operand
		}

		return retStr;
	}

	/**
	 * Initialize unary expression symbol e.g. -5
	 *
	 * @param expOne the operand
	 * @param operatorID Operator type e.g. -
	 */
	public UnaryExpression(Expression expOne, int operatorID) {
		super(1);
      	this.operatorID = operatorID;
      	this.expOne = expOne;
      	this.expOne.setParent(this);

		// This type is read before any context exists. setContext computes it again.
		dataType = this.expOne.getDataType();
    }

	/**
	 * Evaluates the unary expression
	 *
	 * @return result of the equation
	 */
	public DbValue evaluate() {
		// to get the actual value; a copy of it, since the operand may return the value object it
		// keeps (a variable's stored value, a constant)
		theDbValue = expOne.evaluate();
		if(theDbValue != null)
			theDbValue = (DbValue)theDbValue.clone();

		// The operator writes its result into that copy, and the copy is returned.
		switch(operatorID) {
		// Values that are not DbBigInt, DbDouble or fCurrency pass through unchanged.
		case 1:
			// negate according to the kind of value
			if(theDbValue instanceof DbBigInt) {
				((DbBigInt)theDbValue).value = - (((DbBigInt)theDbValue).value);
			} else if(theDbValue instanceof DbDouble) {
				((DbDouble)theDbValue).value = - (((DbDouble)theDbValue).value);
			} else if(theDbValue instanceof fCurrency) {
				((fCurrency)theDbValue).value = (((fCurrency)theDbValue).value).negate();
			}
			break;

		// Operator 2 requires a DbBit operand.
		case 2:
			((DbBit)theDbValue).value = !((DbBit)theDbValue).value;
		}

		return theDbValue;
	}

	public String createJavaCode() {
		return "";
	}

	/**
     * Get the arithmetic entry.
     *
     * @return <code>Expression</code>
     */
    public Expression getOperand() { return expOne; }

    /**
     * Get the arithmetic operator.
     *
     * @return int <code>Operator</code>
     */
    public int getOperator() { return operatorID; }

    public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		// The operand gets its context first because its data type is read right after.
		expOne.setContext(context, scope);

		// logical not yields a boolean
		if(operatorID == 2)
			dataType = 4;
		else
			dataType = expOne.dataType;
	}
}
