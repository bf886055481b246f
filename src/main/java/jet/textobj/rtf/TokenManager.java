package jet.textobj.rtf;

/**
 * Hands the RTF parser its tokens one by one.
 */
public interface TokenManager {
	/**
	 * Gives the token that follows the last one handed out.
	 */
	public Token getNextToken();
}
