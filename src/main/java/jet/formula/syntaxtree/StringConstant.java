package jet.formula.syntaxtree;

import jet.connect.DbChar;

/**
 * Craete a string constant
 */
public class StringConstant extends Constant	{

    /** The string value of the value */
	private String text;

	/**
	 * Sets the value of the string constant
	 *
	 * @param value value of the string constraint e.g. "abc", abc will be assigned to text gets "abc"
	 */
    public void setValue(String value) {
        text = value;
        ((DbChar)theDbValue).set(value);
    }

	/**
	 * Returns the SQL code for the string constant
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		// The text is wrapped in double quotes without escaping. For example, abc becomes "abc".
		return "\"" + text + "\"";
	}

	/**
	 * Initialize the Constant class and assigns text the value of constructor value e.g. "abc"
	 */
	public StringConstant(String value) {
		type = 2;
		text = value;
		dataType = 5;
        // setValue casts theDbValue to DbChar, so this object must stay a DbChar.
        theDbValue = new DbChar(value);
	}

	/**
	 * Returns the value of the string constant in quotes, e.g. "abc"
	 */
	public String value() {
		return "\"" + text + "\"";
	}

	public String createJavaCode() {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
