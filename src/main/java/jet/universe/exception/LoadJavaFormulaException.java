/*
 * Formula error identified only by a type code; getMessage maps code 1 to CAT_FML_EXCP_2 and code
 * 2 to CAT_FML_EXCP_3, with no arguments.
 */
package jet.universe.exception;

public class LoadJavaFormulaException extends java.lang.Exception
{
	
	
	public static final int LOAD_JAVA_FORMULA_ERROR = 1;
	public static final int GENERATE_JAVA_FORMULA_ERROR = 2;
	
	protected int iType;
	
	public LoadJavaFormulaException(int iType)
	{
		this.iType = iType;
	}
	
	public String getMessage()
	{
		String msg = "";
		switch(iType)
		{
			case LOAD_JAVA_FORMULA_ERROR:
				msg = jet.JResource.getMessage("CAT_FML_EXCP_2");
				break;

			case GENERATE_JAVA_FORMULA_ERROR:
				msg = jet.JResource.getMessage("CAT_FML_EXCP_3");
				break;
            // Any other code, including 0, gives an empty message.
            default:
                break;
		}
        return msg;
	}
}
