/*
 * Checked exception raised while parsing a driver URL; its type code selects a JResource message,
 * which for the first two codes is prefixed with the offending text.
 */
package jet.universe.dsdriver;

import jet.JResource;

/**
 * <p>通常由于<code>UDSDriver</code>类字段值不合法引发此异常</p>
 */
public class UDSDriverFormatException extends Exception
{
	public static final int URL_FORMAT_ERROR = 0;
	public static final int CLASS_NAME_ERROR = 1;
	public static final int NO_CLASS_NAME = 2;

	protected int iType;
	protected String strMsg; // the string part in the message

	public UDSDriverFormatException(int iType, String strMsg)
	{
		super();
		this.iType = iType;
		this.strMsg = strMsg;
	}

	/**
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage()
	{
		String strMessage = "";
		// An unknown type code matches no case and yields an empty message, and NO_CLASS_NAME
		// ignores strMsg.
		switch (iType)
		{
			case URL_FORMAT_ERROR:
				strMessage = strMsg + JResource.getMessage("CAT_DSDRV_EXCP_11");
				break;
			case CLASS_NAME_ERROR:
				strMessage = strMsg + JResource.getMessage("CAT_DSDRV_EXCP_12");
				break;
			case NO_CLASS_NAME:
				strMessage = JResource.getMessage("CAT_DSDRV_EXCP_13");
				break;
		}
		return strMessage;
	}

}
