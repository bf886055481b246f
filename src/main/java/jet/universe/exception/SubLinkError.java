/*
 * Query-engine error holding a field name; no message is set, so getMessage returns null.
 */
package jet.universe.exception;

public class SubLinkError extends java.lang.Exception implements QueryEngineException {
	private String invalidFldName;
	
	public SubLinkError(String fldName)
	{
		invalidFldName = fldName;
	}
	public String getInvalidFldName(){
		return invalidFldName;
	}
}
