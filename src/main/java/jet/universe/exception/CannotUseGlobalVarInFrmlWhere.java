package jet.universe.exception;

/**
 * A formula in the local where portion of a query uses a global variable, which it may not.
 */
public class CannotUseGlobalVarInFrmlWhere extends java.lang.Exception implements QueryEngineException {
	public CannotUseGlobalVarInFrmlWhere()
	{
		// The message text is looked up under the resource key CAT_71.
		super(jet.JResource.getMessage("CAT_71"));
	}
}
