/*
 * Exception carrying an integer error code, usually one of the three constants below, and an
 * optional message that getMessage returns as given.
 */
package jet.universe.exception;

public class AddTableViewException extends Exception{
	
	public static final int UNKNOWN				= 0;
	public static final int INVALID_TYPE		= 1;
	public static final int NO_CONNECTION		= 2;
	
	protected int iType;
	/**
	 * Starts empty, so getMessage returns "" rather than null after the one-argument constructor.
	 */
	protected String strMsg = "";

	public AddTableViewException(int iType)
	{
		this.iType = iType;
	}
	
	public AddTableViewException(int iType, String strMsg)
    {
       this.iType = iType;
       this.strMsg = strMsg;
    }
    
    public int getErrorType()
    {
        return iType;
    }
    
    public String getMessage()
    {
        return strMsg;
    }
}
