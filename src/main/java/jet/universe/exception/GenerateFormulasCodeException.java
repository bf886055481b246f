/*
 * Wraps an error text in the localized message of resource CAT_FML_EXCP_1.
 */
package jet.universe.exception;

public class GenerateFormulasCodeException extends java.lang.Exception {
	
	public GenerateFormulasCodeException(String err)
	{
		super(jet.JResource.getMessage("CAT_FML_EXCP_1", err));
	}
}
