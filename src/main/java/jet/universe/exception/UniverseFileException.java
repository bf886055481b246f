/*
 * Error for a universe file, keyed by a type code that getMessage turns into a localized message.
 * The two-argument constructor sets the file and type, and the other two delegate to it, then add
 * either version strings or version numbers.
 */
package jet.universe.exception;

/**
 * process the exception when reading or writing universe file.
 */
public class UniverseFileException extends java.lang.Exception
{
	public static final int FORMAT_ERR = 1;
	public static final int VERSION_MISMATCH = 2;
	public static final int VERSION_NUM_MISMATCH = 3;
	
	private String fileName;
	protected int iType;
	protected String strCatalogVersion;
	protected String strApplicationVersion;
	/**
	 * Both numbers stay 0 unless the number constructor is used; only VERSION_NUM_MISMATCH shows
	 * them.
	 */
	protected int iCatalogVersionNumber;
	protected int iApplicationVersionNumber;
	
	/**
	 * Constructor that defines version strings.
	 */
	public UniverseFileException(String fileName, int iType, String strCatalogVersion, String strApplicationVersion)
	{
		this(fileName, iType);
		this.strCatalogVersion = strCatalogVersion;
		this.strApplicationVersion = strApplicationVersion; 
	}	
	
	/**
	 * Constructor that defines version numbers.
	 */
	public UniverseFileException(String fileName, int iType, int iCatalogVersionNumber, int iApplicationVersionNumber)
	{
		this(fileName, iType);
		this.iCatalogVersionNumber = iCatalogVersionNumber;
		this.iApplicationVersionNumber = iApplicationVersionNumber; 
	}

	public UniverseFileException(String fileName, int iType)
	{
		this.iType = iType;
		this.fileName = fileName;
	}
	
	
	public String getMessage()
	{
        String msg = "";
        switch(iType)
		{
			case FORMAT_ERR:
				msg = jet.JResource.getMessage("CAT_FILE_EXCP_1", fileName);
				break;
			case VERSION_MISMATCH:
				msg = jet.JResource.getMessage("CAT_FILE_EXCP_2", fileName);
				break;
			case VERSION_NUM_MISMATCH:
				// Example: file a.cat with catalog number 5 and application number 6 passes
				// "a.cat", "5" and "6" to CAT_FILE_EXCP_3.
				msg = jet.JResource.getMessage("CAT_FILE_EXCP_3", new Object[]
						{fileName,
						String.valueOf(iCatalogVersionNumber),
						String.valueOf(iApplicationVersionNumber)});
				break;
            // Unknown type codes produce an empty message.
            default:
                break;
		}
        return msg;
	}
}
