package jet.formula;

/**
 * A character sequence the formula lexer cannot read; the message tells what and where.
 */
public class FormulaLexemErrorException extends Exception {
	/**
	 * Callers get no detail from this exception beyond the message.
	 */
	public FormulaLexemErrorException(String msg) {
		super(msg);
	}
}
