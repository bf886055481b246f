/*
 * Abstract base for expression nodes, storing the kind code passed to its constructor in type. Its
 * accessors return null, and getOperator returns -1, so any node can be queried the same way.
 * Subclasses override only the ones that apply, as BinaryExpression does for its operands and
 * operator.
 */
package jet.formula.syntaxtree;

public abstract class Expression extends NonterminalSymbol {

	public static final int CONSTEXP = 0;
	public static final int UNARYEXP = 1;
	public static final int BINARYEXP = 2;
 	public static final int SUBSCRIPTEXP = 3;
 	public static final int TYPECASTEXP = 4;
	public static final int ASSIGNMENTEXP = 5;
	public static final int FUNCTIONEXP = 6;
	public static final int VAREXP = 7;
	public static final int SPECIALVAREXP = 8;
	public static final int PARENTHESEXP = 9;
 	public static final int ARRAYRANGEEXP = 12;
 	public static final int ARRAYELEMENTEXP = 13;

 	public ArrayRange getArrayRange()
 	{
		return null;
  	}
 	public SubRange getSubRange()
 	{
		return null;
  	}

	public Variable getLeftValue()
	{
		return null;
	}

	public Expression getRightValue()
	{
		return null;
	}

	public Expression getOperandOne()
	{
		return null;
	}

	public Expression getOperandTwo()
	{
		return null;
	}

	public String createJavaCode()
    {
	  return "";
	}

	public SpecialVariable getSpecialVariable()
	{
		return null;
	}

	public Expression getExpression()
	{
		return null;
	}

	public Function getFunction()
	{
		return null;
	}

	public Constant getConstant() {
		return null;}

	protected Expression(int type)
	{
		super();
		// Every expression gets symbolType 0 here, and its kind is told apart by type.
		symbolType = CONSTEXP;
		this.type = type;
	}

	public Expression getOperand()
	{
		return null;
	}

	public int getOperator()
	{
		// -1 marks a node that has no operator.
		return -1;
	}

	public SubscriptExpression getSubscript()
	{
		return null;
	}

}
