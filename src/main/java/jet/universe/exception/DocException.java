/*
 * Builds its message on each getMessage call: the type code picks one of three resource keys, and
 * strMsg fills that key's argument.
 */
package jet.universe.exception;

/**
 * This is an exception in Document
 */
public class DocException extends Exception
{
	public final static int DUPLICATED_NAME = 0;
	public final static int INVALID_URL = 1;
	public final static int NO_SUCH_URL = 2;
	
	protected int iType;
	protected String strMsg;
	
	public DocException(int iType, String strMsg)
	{
		this.iType = iType;
		this.strMsg = strMsg;
	}
	
	public String getMessage()
	{
        String msg = "";
		switch(iType)
		{
			case DUPLICATED_NAME:
				msg = jet.JResource.getMessage("CAT_MANAGE_REPORT_EXCP_0", strMsg);
				break;

			case INVALID_URL:
				msg = jet.JResource.getMessage("CAT_MANAGE_REPORT_EXCP_1", strMsg);
				break;

			case NO_SUCH_URL:
				msg = jet.JResource.getMessage("CAT_MANAGE_REPORT_EXCP_2", strMsg);
				break;
            // Any other type code yields an empty message, so strMsg is not shown at all.
            default:
                break;
		}
        return msg;
	}
}
