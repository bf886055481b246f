/*
 * Holds a literal boolean leaf, keeping the raw flag and a DbBit copy in theDbValue, which
 * evaluation returns.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;

public class BoolConstant extends Constant
{
	// actual boolean value
	private boolean boolValue;

	public void setValue(boolean newValue)
	{
		// Both copies change together, because toString and createJavaCode read boolValue while
		// evaluation returns theDbValue.
		boolValue = newValue;
		((DbBit)theDbValue).set(newValue);
	}
	public String toString(boolean flag)
	{
		if (boolValue) return "true";
		else return "false";
	}

	public BoolConstant(boolean value)
	{
		type = CONST_BOOL;
		boolValue = value;
		dataType = 4;
		theDbValue = new DbBit(value);
	}

	public boolean value()
	{
		return boolValue;
	}

    public String createJavaCode()
    {
        return String.valueOf(boolValue);
    }
}
