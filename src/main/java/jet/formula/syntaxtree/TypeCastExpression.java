package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;

/**
 * Casts an operand to another data type, e.g. a number into currency
 */
public class TypeCastExpression extends Expression {

    /** The data type to be casted */
	private int targetDataType;

  	/** the operand to be casted */
	private Expression operand;

	/**
	 * Returns the SQL code for type casting expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		String opToken = null;

		// Target type 3 is written as a "$" prefix. Any other type is written as its DataTypeDef
		// name, with the first and last character removed and lower-cased, inside parentheses.
		if(targetDataType == 3) {
			opToken = "$";
		} else {
			String token = DataTypeDef.toString(targetDataType);	//convert it into string
			token = token.substring(1, token.length()-1);	//strip the first and last character
			token = token.toLowerCase();
			opToken = "(" + token + ")";
		}

		String str = operand.toString(pushDown);

		// Operands of types 0, 7 and 9 are written bare. Every other operand is parenthesized, as
		// in "$(a + b)".
		if(operand.getType() != 0
			&& operand.getType() != 7
			&& operand.getType() != 9) {
			str = "(" + str + ")";
		}


		return opToken + str;
	}

	/**
	 * Initialize type casting symbol
	 *
	 * @param desType the target data type
	 * @param operandA operand to be casted
	 */
	public TypeCastExpression(int desType, Expression operandA) {
		super(4);

		targetDataType = desType;
		// The result type is fixed to the target when the expression is built.
		dataType = targetDataType;
		operand = operandA;
		// operandA must not be null.
		operand.setParent(this);

    }

	/**
	 * Evaluates the typecasting expression
	 *
	 * @return result of the equation
	 */
	public DbValue evaluate() {
		// to get the actual value
		DbValue targetValue = operand.evaluate();

		// Only target 3 converts. Any other target returns theDbValue unchanged, which is null
		// unless it was set elsewhere. For target 3, a value that is not a DbBigInt is cast to
		// DbDouble.
		switch(targetDataType) {
		case 3:
			if(targetValue instanceof DbBigInt)
				theDbValue = new fCurrency(new BigDecimal((double)((DbBigInt)targetValue).value));
			else
				theDbValue = new fCurrency(new BigDecimal(((DbDouble)targetValue).value));
			break;
		}

		return theDbValue;
	}

	public String createJavaCode() {
		return "";
	}

	public void setContext(Symbol context, Symbol scope) {
		super.setContext(context, scope);
		operand.setContext(context, scope);
	}

	/**
	 * Get target data type
	 * @return target data type
	 */
	public int getTargetDataType() 	{ return targetDataType; }
}
