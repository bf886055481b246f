package jet.jetc;

/** Is thrown if a file format version can not be handled.
*/
public class InvalidJetCVersionException extends Exception {
	/**
	 * Joins both numbers with a dot, so 2 and 0 give "Can not handle Jet C version 2.0".
	 */
	public InvalidJetCVersionException(int majorVersion, int minorVersion){
		super("Can not handle Jet C version " + majorVersion + '.'+minorVersion);
	}
}
