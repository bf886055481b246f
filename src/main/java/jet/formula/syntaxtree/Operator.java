/*
 * Numbers the operators 0 to 18 in declaration order, each one more than the previous, and maps
 * each number to its source symbol through operIDToString.
 */
package jet.formula.syntaxtree;

public class Operator extends TerminalSymbol{
	public static final int POSITIVE_OPER = 0;
	public static final int NEGTIVE_OPER = POSITIVE_OPER+1;
	public static final int NOT_OPER = NEGTIVE_OPER+1;
	public static final int PLUS_OPER = NOT_OPER+1;
	public static final int MINUS_OPER = PLUS_OPER+1;
	public static final int MULTIPLY_OPER = MINUS_OPER+1;
	public static final int DIVIDE_OPER = MULTIPLY_OPER+1;
	public static final int PERCENT_OPER = DIVIDE_OPER+1;
	public static final int GT_OPER = PERCENT_OPER+1;
	public static final int LT_OPER = GT_OPER+1;
	public static final int GE_OPER = LT_OPER+1;
	public static final int LE_OPER = GE_OPER+1;
	public static final int EQ_OPER = LE_OPER+1;
	public static final int NEQ_OPER = EQ_OPER+1;
	public static final int IN_OPER = NEQ_OPER+1;
	public static final int AND_OPER = IN_OPER+1;
	public static final int OR_OPER = AND_OPER+1;
	public static final int POWER_OPER = OR_OPER+1;  //幂  17
	public static final int INTDIVIDE_OPER = POWER_OPER+1;  //整除  18

	/**
	 * The array is indexed by the operator constants, so its entries must stay in the same order.
	 * The sign and binary forms of + and - share symbols: PLUS_OPER (3) maps to "+" just like
	 * POSITIVE_OPER (0). INTDIVIDE_OPER (18) maps to a single backslash.
	 */
	private static final String[] operatorSymbols = {"+", "-", "!", "+", "-", "*", "/","%",">","<", ">=", "<=",
		"==", "!=", "in","&&", "||", "^", "\\"};
	public String toString(boolean pushDown){
		return "";
	}
	
	public static String operIDToString(int i){
		// An id outside 0 to 18 throws ArrayIndexOutOfBoundsException.
		return operatorSymbols[i];
	}
		
	public String createJavaCode(){
		return "";
	}
}
