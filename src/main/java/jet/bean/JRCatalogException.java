package jet.bean;

/**
 * Catalog exception information
 */
public class JRCatalogException extends Exception {

	/**
	 * The index into this array is the error code. The constants below must keep the same order as
	 * these entries. The last entry has no constant.
	 */
	protected static String[] strMessages = {
		"System initialize failed.",  					//0
		"The catalog name is null.",					//1
		"Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.",	//2
		"Cannot open the catalog file.",				//3
		"Save catalog failed.",							//4
		"No catalog loaded.",							//5
		"The name of the where portion is invalid or already exists.",		//6 
		"The specified where portion doesn't exist.",						//7
		"A catalog can contains only one connection.",						//8
		"The name of the connection is invalid or already exists.",			//9
		"Connection failure.",							//10
		"The name of the file query (customer SQL) is invalid or already exists.",	//11
		"Cannot create the file query.",							//12  
		"There is no connection in the catalog.",					//13
		"The specified file query doesn't exist.",					//14
		"Unknown Error",											//15     
		"Invalid User ID or Password",								//16
		"Only Tables or Views can be added into catalog.",			//17
		"Close connection failure.",								//18
		"User Data Source Exception:"
	};

	/**
	 * System initialization failed
	 */
	public static final int SYSTEM_INITIALIZE_ERROR = 0x00;

	/**
	 * Catalog name error occurs
	 */
	public static final int CAT_NAME_ERROR = 0x01;

	/**
	 * Error occurs when create catalog
	 */
	public static final int CREATE_CAT_ERROR = 0x02;

	/**
	 * Error occurs when load catalog
	 */
	public static final int LOAD_CAT_ERROR = 0x03;

	/**
	 * Error occurs when save catalog
	 */
	public static final int SAVE_CAT_ERROR = 0x04;

	/**
	 * No catalog error occurs
	 */
	public static final int NO_CAT_ERROR = 0x05;

	/**
	 * Wherepotion name error occurs
	 */
	public static final int WHEREPORTION_NAME_ERROR = 0x06;

	/**
	 * Wherepotion not exists error occurs
	 */
	public static final int WHERE_PORTION_NOT_EXISTS = 0x07;

	/**
	 * Only one connection is allowed in catalog
	 */
	public static final int ONE_CONNECTION = 8;

	/**
	 * Error occurs when you add new connection and the connection name is
	 * invalid or the same connection name already exists in catalog
	 */
	public static final int CONNECTION_NAME_ERROR = 9;

	/**
	 * Create connection failed because it cannot find JDBC driver or input
	 * wrong connection information
	 */
	public static final int CONNECTION_FAILURE_ERROR = 10;

	/**
	 * The name of he file query (customer SQL) is invalid or already exists.
	 */
	public static final int FILEQUERY_NAME_ERROR = 11;

	/**
	 * Create file query failed, maybe you input a wrong file query
	 */
	public static final int CREATE_FILEQUERY_FAILED = 12;

	/**
	 * No connection exists in the catalog
	 */
	public static final int NO_CONNECTION_ERROR = 13;

	/**
	 * The specified file query (customer SQL) does not exist
	 */
	public static final int FILEQUERY_NOT_EXISTS = 14;

	/**
	 * Unknown error occurs
	 */
	public static final int UNKNOWN_ERROR = 15;

	/**
	 * Invalid user info or password.
	 */
	public static final int INVALID_USERINFO = 16;

	/**
	 * Only Tables or Views can be added into catalog.
	 */
	public static final int INVALID_TABLETYPE = 17;

	/**
	 * Error occurs when you close connection
	 */
	public static final int CLOSE_CONNECTION_ERROR = 18;
	
	/**
	 * Used directly as an index into strMessages.
	 */
	protected int iErrorCode;
	/**
	 * Starts as "", so the one-argument constructor yields an empty detail rather than null.
	 */
	protected String strDetail = "";

	/**
	 * Constructor for CatalogException
	 * 
	 * @param iErrorCode
	 *            exception error code
	 */
	public JRCatalogException( int iErrorCode) {
		this.iErrorCode = iErrorCode;
	}

	/**
	 * Constructor for CatalogException
	 * 
	 * @param iErrorCode
	 *            exception error code
	 * @param strDetail
	 *            detail for error message
	 */
	public JRCatalogException( int iErrorCode, String strDetail) {		
		// Runs the one-argument constructor first, then replaces the default "" detail.
		this(iErrorCode);
		this.strDetail = strDetail;
	}

	/** The function for getting error code
	 * The function for getting error code
	 * 
	 * @return error code
	 */
	public int getErrorCode() {
		return iErrorCode;
	}

	/**
	 * Get error message
	 */
	public String getMessage() {
		// The detail is put in parentheses on a second line. For example, SAVE_CAT_ERROR with
		// detail "disk full" gives "Save catalog failed.\n(disk full)". Without a detail the
		// second line is "()".
		return getErrorMessage() + "\n" + "("+getErrorDetail()+")";
	}

	/**
	 * Get the message of the exception
	 */
	public String getErrorMessage() {
		return getErrorMessage(iErrorCode);
	}
	/**
	 * A code outside 0 to strMessages.length - 1 throws ArrayIndexOutOfBoundsException.
	 */
	protected static String getErrorMessage(int iErrorCode) {
		return  strMessages[iErrorCode];
	}

	/**
	 * The function for getting error detail
	 * 
	 * @return error detail message
	 */
	public String getErrorDetail() {
		return strDetail;
	}
}
