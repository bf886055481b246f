/*
 * Represents a two-operand expression node in the formula syntax tree, holding an operator code
 * and two child expressions. setContext must run before evaluate: it passes context and scope down
 * to both operands and then derives this node's dataType from the operator and the operands'
 * types. evaluate evaluates both operands and picks a branch by operator code and by the operands'
 * dataType codes. The arithmetic or comparison itself is done by the private helpers or by
 * JavaFormula. The result is stored in the inherited theDbValue and returned, while toString
 * prints the operands around the operator text unless a replaced name applies.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;

public class BinaryExpression extends Expression{
	/**
	 * Operator code: the switches below use 3-7 for arithmetic, 8-13 for comparison, 14 for
	 * membership and 15-16 for and/or.
	 */
	protected int operatorID; //operator's ID
	/**
	 * Both operands must be non-null at construction, because the constructor makes this node
	 * their parent.
	 */
	protected Expression expOne, expTwo;

	public Expression getOperandTwo()
	{
		return expTwo;
	}

	public String toString(boolean flag)
	{
		String string ="";
		// When flag is set and this node is marked pushable, its replacedName stands in for the
		// whole operator text; otherwise the text is rebuilt from the operands.
		if (flag && canBePushDown)
			string = this.replacedName;
		else
			string = buildString(flag);
		return string;
	}
	public BinaryExpression(Expression expOne, Expression expTwo, int operatorID)
	{
		super(BINARYEXP);
		this.expOne = expOne;
		this.expTwo = expTwo;
		this.operatorID = operatorID;

		// Registers this node as each operand's parent; a null operand throws NullPointerException
		// here.
		this.expOne.setParent(this);
		this.expTwo.setParent(this);
	}

	private String buildString(boolean flag)
	{
		// No parentheses are added: the operand texts are joined with one space on each side of
		// the operator text.
		return (expOne.toString(flag) + " " + Operator.operIDToString(operatorID) + " "
						+ expTwo.toString(flag));
	}

	public Expression getOperandOne()
	{
		return expOne;
	}

	// arithmetic on doubles: 3 +, 4 -, 5 *, 6 /, 7 percent
	private double DateAddNum(double oper1, double oper2, int op)
	{
		// Any code outside 3-7 leaves the result at 0.
		double ret =0 ;
		switch (op)
		{
			case 3:
				ret = oper1 + oper2;
				break;
			case 4:
				ret = oper1 - oper2;
				break;
			case 5:
				ret = oper1 * oper2;
				break;
			case 6:
				ret = oper1 / oper2;
				break;
			// Percent of oper1 relative to oper2: 3 and 4 give 300 / 4 = 75.0; a zero oper2 gives
			// infinity or NaN, as double division does, rather than an exception.
			case 7:
				ret = oper1 * 100;
				ret = ret / oper2;
				break;
		}
		return ret;
	}

	// comparison on doubles: 8 >, 9 <, 10 >=, 11 <=, 12 ==, 13 !=
	private boolean DateSubDate(int op, double oper1, double oper2)
	{
		// Codes outside 8-13 return true.
		boolean ret = true;

		switch (op)
		{
			case 8:
				ret = (oper1 > oper2);
				break;
			case 9:
				ret = (oper1 < oper2);
				break;
			case 10:
				ret = (oper1 >= oper2);
				break;
			case 11:
				ret = (oper1 <= oper2);
				break;
			case 12:
				ret = (oper1 == oper2);
				break;
			case 13:
				ret = (oper1 != oper2);
				break;
		}

		return ret;
	}

	// comparison on decimals: 8 >, 9 <, 10 >=, 11 <=, 12 ==, 13 !=
	private boolean DateSubNum(int op, BigDecimal oper1, BigDecimal oper2)
	{
		boolean ret = false;
		int aa = 0;

		switch (op)
		{
			case 8:
				// BigDecimal.compareTo returns exactly -1, 0 or 1, so testing for 1 and -1 covers
				// the strict orderings.
				aa = oper1.compareTo(oper2);
				if (aa == 1)
					ret = true;
				break;
			case 9:
				aa = oper1.compareTo(oper2);
				if (aa == -1)
					ret = true;
				break;
			case 10:
				aa = oper1.compareTo(oper2);
				if (aa >= 0)
					ret = true;
				break;
			case 11:
				aa = oper1.compareTo(oper2);
				if (aa <= 0)
					ret = true;
				break;
			case 12:
				// compareTo ignores scale, so 2.0 and 2.00 are equal under 12, as under 10 and 11.
				ret = (oper1.compareTo(oper2) == 0);
				break;
			case 13:
				ret = (oper1.compareTo(oper2) != 0);
				break;
		}

		return ret;

	}

	// 12 ==, 13 !=, 15 and, 16 or
	private boolean logicalOp(boolean oper1, boolean oper2, int op)
	{
		// Any other code, such as the orderings 8-11 applied to two booleans, returns false.
		boolean ret = false;

		switch (op)
		{
			case 12:
				ret = (oper1 == oper2);
				break;
			case 13:
				ret = (oper1 != oper2);
				break;
			case 15:
				ret = (oper1&&oper2);
				break;
			case 16:
				ret = (oper1||oper2);
				break;
		}
		return ret;
	}

	private boolean compareStrings(int op, String oper1, String oper2)
	{
		boolean ret = false;
		int cmpresult = 0;

		switch(op)
		{
			case 8:
				// String.compareTo compares character codes, so ordering is case-sensitive ("B"
				// sorts before "a"), while 12 and 13 use equals.
				cmpresult = oper1.compareTo(oper2);
				if (cmpresult > 0)
					ret = true;
				break;
			case 9:
				cmpresult = oper1.compareTo(oper2);
				if (cmpresult < 0)
					ret = true;
				break;
			case 10:
				cmpresult = oper1.compareTo(oper2);
				if (cmpresult >= 0)
					ret = true;
				break;
			case 11:
				cmpresult = oper1.compareTo(oper2);
				if (cmpresult <= 0)
					ret = true;
				break;
			case 12:
				ret = (oper1.equals(oper2));
				break;
			case 13:
				ret = (!oper1.equals(oper2));
				break;
		}
		return ret;
	}

	// arithmetic on decimals: 3 +, 4 -, 5 *, 6 /, 7 percent
	private BigDecimal TimeAddNum(BigDecimal op1, BigDecimal op2, int op)
	{
		// Codes outside 3-7 return null.
		BigDecimal ret = null;

		switch (op)
		{
			case 3:
				ret = op1.add(op2);
				break;
			case 4:
				ret = op1.subtract(op2);
				break;
			case 5:
				ret = op1.multiply(op2);
				break;
			case 6:
				// This divide keeps op1's scale and rounds away from zero: 10 / 3 gives 4 and 1.0
				// / 3 gives 0.4; a zero divisor throws ArithmeticException.
				ret = op1.divide(op2, BigDecimal.ROUND_UP);
				break;
			case 7:
				// With op1 = 1 of scale 0, the product 100 keeps scale 0, so 100 / 3 rounds up to
				// 34.
				ret = op1.multiply(new BigDecimal(100.0));
				ret = ret.divide(op2, BigDecimal.ROUND_UP);
				break;
		}
		return ret;
	}

	public DbValue evaluate()
	{
		double double1d = 0;
		Date d1 = null;
		Time t1 =null;
		boolean bool1 = false;
		BigDecimal bn1,bn2;
		bn1 = bn2 = null;

		// Both operands are evaluated before the operator is examined, so each side runs exactly
		// once even for and/or.
		DbValue oper1 = expOne.evaluate();
		DbValue oper2 = expTwo.evaluate();
		// data types: 1 integer, 2 float, 3 currency, 4 boolean, 5 string, 6 date, 7 time, 8 timestamp
		switch (operatorID)
		{
		// arithmetic
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// Arithmetic dispatches on the left operand's type, then on the right one's; a pair
			// with no branch leaves theDbValue as it was.
			switch(expOne.dataType)
			{
			case 1:
				switch(expTwo.dataType)
				{
				case 1:
					double1d = DateAddNum(((DbBigInt)oper1).value,
							((DbBigInt)oper2).value, operatorID);
					// Integer arithmetic runs in double and is truncated back to long, so 7 / 2
					// gives 3.5 and then 3. Percent stays a DbDouble, matching the float type that
					// setContext assigns to code 7.
					if (operatorID == 7)
						theDbValue = new DbDouble(double1d);
					else
						theDbValue = new DbBigInt((long)double1d);
					break;
				case 2:
					double1d = DateAddNum(((DbBigInt)oper1).value,
							((DbDouble)oper2).value, operatorID);
					theDbValue = new DbDouble(double1d);
					break;
				case 3:
					// The integer is widened to BigDecimal so the currency arithmetic follows
					// TimeAddNum's rounding, and the result stays currency.
					bn1 = new BigDecimal((double)((DbBigInt)oper1).value);
					bn2 = ((fCurrency)oper2).value;
					bn1 = TimeAddNum(bn1, bn2, operatorID);
					theDbValue = new fCurrency(bn1);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch(expTwo.dataType)
				{
				case 1:
					double1d = DateAddNum(((DbDouble)oper1).value,
							((DbBigInt)oper2).value, operatorID);
					theDbValue = new DbDouble(double1d);
					break;
				case 2:
					double1d = DateAddNum(((DbDouble)oper1).value,
							((DbDouble)oper2).value, operatorID);
					theDbValue = new DbDouble(double1d);
					break;
				case 3:
					bn1 = new BigDecimal(((DbDouble)oper1).value);
					bn2 = ((fCurrency)oper2).value;
					bn1 = TimeAddNum(bn1, bn2, operatorID);
					theDbValue = new fCurrency(bn1);
					break;
				default:
					break;
				}
				break;

			case 3:
				switch(expTwo.dataType)
				{
				case 1:
					bn1 = ((fCurrency)oper1).value;
					bn2 = new BigDecimal((double)((DbBigInt)oper2).value);
					bn1 = TimeAddNum(bn1, bn2, operatorID);
					theDbValue = new fCurrency(bn1);
					break;
				case 2:
					bn1 = ((fCurrency)oper1).value;
					bn2 = new BigDecimal(((DbDouble)oper2).value);
					bn1 = TimeAddNum(bn1, bn2, operatorID);
					theDbValue = new fCurrency(bn1);
					break;
				case 3:
					bn1 = ((fCurrency)oper1).value;
					bn2 = ((fCurrency)oper2).value;
					bn1 = TimeAddNum(bn1, bn2, operatorID);
					theDbValue = new fCurrency(bn1);
					break;
				}
				break;
			case 5:
				// string concatenation
				theDbValue = new DbChar(((DbChar)oper1).value + oper2.toString());
				break;
			case 6:
				switch (expTwo.dataType)
				{
				case 1:
					// Only code 3 goes through JavaFormula.DateAddNum; every other arithmetic code
					// goes through JavaFormula.DateSubNum.
					if (operatorID == 3)
						d1 = JavaFormula.DateAddNum(((DbDate)oper1).getDate(), ((DbBigInt)oper2).value);
					else
						d1 = JavaFormula.DateSubNum(((DbDate)oper1).getDate(), ((DbBigInt)oper2).value);
					theDbValue = new DbDate(d1);
					break;
				case 6:
					// Only code 4 turns JavaFormula.DateSubDate's numeric difference into a Date;
					// every other code wraps a null date.
					if (operatorID == 4)
					{
						double1d = JavaFormula.DateSubDate(((DbDate)oper1).getDate(), ((DbDate)oper2).getDate());
						d1 = new Date((long)double1d);
					}
					else
						d1 = null;
					theDbValue = new DbDate(d1);
					break;
				}

				break;
			case 7:
				switch (expTwo.dataType)
				{
				case 1:
					// Only code 3 goes through JavaFormula.TimeAddNum, and every other arithmetic
					// code goes through TimeSubNum; the time-minus-time case below likewise
					// produces a value only for code 4.
					if (operatorID == 3)
						t1 = JavaFormula.TimeAddNum(((DbTime)oper1).getTime(), ((DbBigInt)oper2).value);
					else
						t1 = JavaFormula.TimeSubNum(((DbTime)oper1).getTime(), ((DbBigInt)oper2).value);
					theDbValue = new DbTime(t1);
					break;
				case 7:
					if (operatorID == 4)
					{
						double1d = JavaFormula.TimeSubTime(((DbTime)oper1).getTime(), ((DbTime)oper2).getTime());
						t1 = new Time((long)double1d);
					}
					else
						t1 = null;
					theDbValue = new DbTime(t1);
					break;
				}
				break;
			case 8:
				switch(expTwo.dataType)
				{
				case 1:
					// The integer is multiplied by 1000 before being combined with the timestamp's
					// value, and the double result is truncated to build the new Timestamp.
					double1d = DateAddNum(((DbTimestamp)oper1).value,
							(((DbBigInt)oper2).value)*1000, operatorID);
					Timestamp timesDo = new Timestamp((long)double1d);
					theDbValue = new DbTimestamp(timesDo);
					break;
				case 8:
					double1d = DateAddNum(((DbTimestamp)oper1).value, ((DbTimestamp)oper2).value, operatorID);
					// Two timestamp values are combined first, and the result is divided by 1000
					// before being truncated into a Timestamp.
					double1d = double1d/1000;
					Timestamp timesTo = new Timestamp((long)double1d);
					theDbValue = new DbTimestamp(timesTo);
					break;
				}
				break;
			}
			break;

		// comparison
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			switch (expOne.dataType)
			{
			case 1:
				switch(expTwo.dataType)
				{
				case 1:
					// Integer and float values compare as doubles, so 2 and 2.0 are equal.
					bool1 = DateSubDate(operatorID, ((DbBigInt)oper1).value,
							((DbBigInt)oper2).value);
					break;
				case 2:
					bool1 = DateSubDate(operatorID, ((DbBigInt)oper1).value,
							((DbDouble)oper2).value);
					break;
				case 3:
					// When currency is on either side, both values become BigDecimal and compare
					// by value, regardless of scale.
					bn1 = new BigDecimal((double)((DbBigInt)oper1).value);
					bn2 = ((fCurrency)oper2).value;
					bool1 = DateSubNum(operatorID, bn1,bn2);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch(expTwo.dataType)
				{
				case 1:
					bool1 = DateSubDate(operatorID, ((DbDouble)oper1).value,
							((DbBigInt)oper2).value);
					break;
				case 2:
					bool1 = DateSubDate(operatorID, ((DbDouble)oper1).value,
							((DbDouble)oper2).value);
					break;
				case 3:
					bn1 = new BigDecimal(((DbDouble)oper1).value);
					bn2 = ((fCurrency)oper2).value;
					bool1 = DateSubNum(operatorID, bn1, bn2);
					break;
				default:
					break;
				}
				break;

			case 3:
				bn1 = ((fCurrency)oper1).value;
				switch(expTwo.dataType)
				{
				case 1:
					bn2 = new BigDecimal((double)((DbBigInt)oper2).value);
					break;
				case 2:
					bn2 = new BigDecimal(((DbDouble)oper2).value);
					break;
				case 3:
					bn2 = ((fCurrency)oper2).value;
				}
				bool1 = DateSubNum(operatorID, bn1,bn2);
				break;
			case 6:
				// Dates, times and timestamps compare by their numeric value, and the right
				// operand is cast to the same class as the left.
				bool1 = DateSubDate(operatorID, ((DbDate)oper1).value, ((DbDate)oper2).value);
				break;
			case 7:
				bool1 = DateSubDate(operatorID, ((DbTime)oper1).value, ((DbTime)oper2).value);
				break;
			case 8:
				bool1 = DateSubDate(operatorID, ((DbTimestamp)oper1).value, ((DbTimestamp)oper2).value);
				break;
			case 5:
				bool1 = compareStrings(operatorID, ((DbChar)oper1).value, ((DbChar)oper2).value);
				break;
			case 4:
				bool1 = logicalOp(((DbBit)oper1).value, ((DbBit)oper2).value, operatorID);
				break;
			default:
				break;
			}
			// When no type branch applies, the result is false, because bool1 starts false and a
			// DbBit is built in every case.
			theDbValue = new DbBit(bool1);
			break;
		// membership in a range, an array or a string
		case 14:
		{
			DbValue[] rngvalue = null;
			DbValue[] arrvalue = null;
			String temp = null;
			String temp1 = null;
			int tem = 0;

			// The right operand's runtime class decides between the range, array and substring
			// tests, not its dataType; any other class leaves the result false.
			if (oper2 instanceof fRange)
			{
				rngvalue = ((fRange)oper2).value;
				switch (expOne.dataType)
				{
				case 1:
					bool1 = JavaFormula.inrng(((DbBigInt)oper1).value, rngvalue);
					break;
				case 2:
					bool1 = JavaFormula.inrng(((DbDouble)oper1).value, rngvalue);
					break;
				case 3:
					bool1 = JavaFormula.inrng(((fCurrency)oper1).value, rngvalue);
					break;
				case 4:
					bool1 = JavaFormula.inrng(((DbBit)oper1).value, rngvalue);
					break;
				case 5:
					bool1 = JavaFormula.inrng(((DbChar)oper1).value, rngvalue);
					break;
				case 6:
					// Date, time and timestamp values are first wrapped as a java.util.Date built
					// from their value.
					bool1 = JavaFormula.inrng(new java.util.Date(((DbDate)oper1).value), rngvalue);
					break;
				case 7:
					bool1 = JavaFormula.inrng(new java.util.Date(((DbTime)oper1).value), rngvalue);
					break;
				case 8:
					bool1 = JavaFormula.inrng(new java.util.Date(((DbTimestamp)oper1).value), rngvalue);
					break;
				}
			}

			else if (oper2 instanceof fArray)
			{
				arrvalue = ((fArray)oper2).value;
				switch (expOne.dataType)
				{
				case 1:
					bool1 = JavaFormula.inary(((DbBigInt)oper1).value, arrvalue);
					break;
				case 2:
					bool1 = JavaFormula.inary(((DbDouble)oper1).value, arrvalue);
					break;
				case 3:
					bool1 = JavaFormula.inary(((fCurrency)oper1).value, arrvalue);
					break;
				case 4:
					bool1 = JavaFormula.inary(((DbBit)oper1).value, arrvalue);
					break;
				case 5:
					bool1 = JavaFormula.inary(((DbChar)oper1).value, arrvalue);
					break;
				case 6:
					bool1 = JavaFormula.inary(new java.util.Date(((DbDate)oper1).value), arrvalue);
					break;
				case 7:
					bool1 = JavaFormula.inary(new java.util.Date(((DbTime)oper1).value), arrvalue);
					break;
				case 8:
					bool1 = JavaFormula.inary(new java.util.Date(((DbTimestamp)oper1).value), arrvalue);
					break;
				}
			}
			else if (oper2 instanceof DbChar)
			{
				temp = ((DbChar)oper1).value;
				temp1 = ((DbChar)oper2).value;
				// This is a substring test: "ab" against "cabd" finds index 1 and gives true, and
				// an empty left string always matches at index 0.
				tem = temp1.indexOf(temp);
				if (tem >= 0)
					bool1 = true;
				else
					bool1 = false;
			}

			theDbValue = new DbBit(bool1);
			break;
		}
		// logical and, or
		case 15:
		case 16:
			// Both operands must have evaluated to DbBit; logicalOp applies && or || to the plain
			// booleans.
			boolean bool2 = logicalOp(((DbBit)oper1).value, ((DbBit)oper2).value, operatorID);

			theDbValue = new DbBit(bool2);
			break;
		}

		// This returns the stored node value, which carries over from an earlier call when no
		// branch assigned it.
		return theDbValue;
	}

	public String createJavaCode()
	{
		String e1 = "";
		e1 = "";
		return e1;
	}

	public int getOperator()
	{
		return operatorID;
	}

	public void setContext(Symbol context, Symbol s)
	{
		theContext = context;
		scope = s;
		// Context must reach the operands first, because the type rules below read their dataType.
		if (expOne != null)
			expOne.setContext(context,s);
		if (expTwo != null)
			expTwo.setContext(context,s);

		// Comparisons, membership and logic always give boolean (4), and percent always gives float (2).
		switch (operatorID)
		{
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				dataType = 4;
				break;
			case 7:
				dataType = 2;
				break;
			default:
				// Operators 3-6 take the wider numeric type (int 1 < float 2 < currency 3), e.g.
				// int and float give 2. A string, date, time or timestamp left operand passes its
				// own type through, and any other combination, including boolean, leaves dataType
				// unchanged.
				switch(expOne.dataType)
				{
					case 1:
						switch(expTwo.dataType)
						{
							case 1:
								dataType = 1;
								break;
							case 2:
								dataType = 2;
								break;
							case 3:
								dataType = 3;
								break;
							default:
								break;
						}
						break;
					case 2:
						switch(expTwo.dataType)
						{
							case 1:
							case 2:
								dataType = 2;
								break;
							case 3:
								dataType = 3;
								break;
							default:
								break;
						}
						break;
					case 3:
						dataType = 3;
						break;
					case 5:
						dataType = 5;
						break;
					case 6:
						dataType = 6;
						break;
					case 7:
						dataType = 7;
						break;
					case 8:
						dataType = 8;
						break;
					default:
						break;
				}
		}
	}
}
