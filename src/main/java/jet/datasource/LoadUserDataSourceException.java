package jet.datasource;

import java.sql.SQLException;

import jet.JResource;

/**
 * SQLException whose text is chosen by a numeric error type. The constructor stores the type and a
 * detail string, and getMessage turns them into text when called: DEFAULT returns the detail as
 * is, and each other known type passes a resource key and the detail to JResource.getMessage.
 */
public class LoadUserDataSourceException extends SQLException
{
	/**
	 * Holds one of the constants below; getMessage switches on it.
	 */
	protected int    iType;
	protected String strMsg;
	
	public static final int DEFAULT           = -1;
	public static final int DRIVER_FORMAT_ERROR = 0;
	public static final int CLASS_NOT_FOUND   = 1;
	public static final int INSTANTIATION     = 2;
	public static final int ILLEGALACCESS     = 3;
	public static final int CLASSCASTNEW      = 4;
	public static final int CLASSCASTOLD      = 5;
	public static final int CLASSCASTERROR    = 6;
	public static final int PARAMETERNOTFOUND = 7;
	public static final int NORESULTSET       = 8;

	/**
	 * The message is not passed to the SQLException constructor, so the getMessage override is the
	 * only source of text; Throwable's getLocalizedMessage and toString go through it as well.
	 */
	public LoadUserDataSourceException(int iType, String strMsg)
	{
		this.iType = iType;
		this.strMsg = strMsg;
	}
	
	public String getMessage()
	{
        String strMsg0 = "";
	    switch(iType)
	    {
		    // Case labels are the literal values of the constants above, so renumbering a constant
		    // means changing its label too.
		    case -1:
			    strMsg0 = strMsg;
			    break;

		    case 0:
			    strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_1", strMsg);
			    break;

		    case 1:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_2", strMsg);		   
			     break;

		    case 2:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_3", strMsg);		   
			     break;


		    case 3:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_4", strMsg);		   
			     break;

		    // CLASSCASTNEW, CLASSCASTOLD and CLASSCASTERROR (4, 5 and 6) all use the same resource
		    // key, so their messages differ only in the detail text.
		    case 4:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_5", strMsg);		   
			     break;

		    case 5:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_5", strMsg);		   
			     break;

		    case 6:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_5", strMsg);		   
			     break;

		    case 7:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_6", strMsg);		   
			     break;

		    case 8:
			     strMsg0 = JResource.getMessage("CAT_DSDRV_EXCP_7", strMsg);		   
			     break;

		    // A type outside -1 to 8 falls through here and produces an empty message.
		    default:
	    }
		return strMsg0;
	}
}
