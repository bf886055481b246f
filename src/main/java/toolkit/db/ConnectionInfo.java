package toolkit.db;

/**
 * Connection settings: URL, credentials, driver, and the naming, quoting, encoding and date/time
 * format options.
 */
public class ConnectionInfo
{
	private String url				= null;
	private String uid			= null;
	private String password				= null;
	private String driver;

	private int qualifiedNamePattern = 0;
	private int	extraNamePattern	= 0;
	/**
	 * These DbTools defaults survive only with the three-argument constructor. The full
	 * constructor overwrites them, even with nulls.
	 */
	private String extraNameChar	= DbTools.sExtraNameChar;
	private String quoteNameChar	=  DbTools.sQuoteChar;
	private int encodingPattern		= 0;
	private String dateFormat		= DbTools.DEF_DATE_FORMAT;
	private String timeFormat		= DbTools.DEF_TIME_FORMAT;
	private String timestampFormat	= DbTools.DEF_TIMESTAMP_FORMAT;
	private boolean uptoDateSupportInfo;
	/**
	 * This default is the same value BrokerConnectionInfo uses for its isolation field. It stays
	 * in place until a constructor or setter replaces it.
	 */
	private int transactionIsolation = -333221;
	private int readOnly             = 0;

  /**
   * Method getUptoDateSupportInfo.
   * @return boolean
   */
   public boolean getUptoDateSupportInfo(){
	   return uptoDateSupportInfo;
   }
  /**
   * Method getDriver.
   * @return String
   */
  public String getDriver() {
	  return driver;
  }
  /**
   * Method setDriver.
   * @param driver
   */
  public void setDriver(String driver) {
	  this.driver = driver;
  }


  /**
   * Method setTransactionIsolation.
   * @param transactionIsolation
   */
  public void setTransactionIsolation(int transactionIsolation) {
	this.transactionIsolation = transactionIsolation;
  }
  
    /**
     * Method getTransactionIsolation.
     * @return int
     */
  public int getTransactionIsolation() {
	return transactionIsolation;
  }

  /**
	 * Gets the timeFormat
	 * @return Returns a String
	 */
	public String getTimeFormat()
	{
		return timeFormat;
	}
	/**
	 * Gets the uid
	 * @return Returns a String
	 */
	public String getUid()
	{
		return uid;
	}

	/**
	 * Sets the timeFormat
	 * @param timeFormat The timeFormat to set
	 */
	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}

    /**
     * Sets only the URL and credentials. The driver stays null and every other option keeps its
     * field default.
     */
    public ConnectionInfo(String dbc, String uid, String pwd) {
	    super();
	    this.url = dbc;
	    this.uid = uid;
	    this.password = pwd;
    }

    /**
     * Constructor for ConnectionInfo
     */
    public ConnectionInfo(
        String dbc,
        String uid,
        String pwd,
        String driver,
        int    qualifiedNamePattern,
        int    extraNamePattern,
        String exName,
        String quoteName,
        int    encodingPattern,
        String dateFormat,
        String timeFormat,
        String timestampFormat,
        boolean uptoInfo,
        int transactionIsolation,
        int readOnly)
    {
        super();
        this.url = dbc;
        this.uid = uid;
        this.password = pwd;

        this.driver = driver;
        this.qualifiedNamePattern   = qualifiedNamePattern;
        this.extraNamePattern=extraNamePattern;
        this.extraNameChar = exName;
        this.quoteNameChar = quoteName;
        this.encodingPattern = encodingPattern;
        this.dateFormat     = dateFormat;
        this.timeFormat     = timeFormat;
        this.timestampFormat =timestampFormat;
        this.uptoDateSupportInfo=uptoInfo;
        this.transactionIsolation=transactionIsolation;
        this.readOnly       = readOnly;
        
        
    }
	/**
	 * Returns the extraNamePattern.
	 * @return int
	 */
	public int getExtraNamePattern()
	{
		return extraNamePattern;
	}

	/**
	 * Sets the extraNamePattern.
	 * @param extraNamePattern The extraNamePattern to set
	 */
	public void setExtraNamePattern(int extraNamePattern)
	{
		this.extraNamePattern = extraNamePattern;
	}

	/**
	 * Returns the timestampFormat.
	 * @return String
	 */
	public String getTimestampFormat()
	{
		return timestampFormat;
	}

	/**
	 * Sets the timestampFormat.
	 * @param timestampFormat The timestampFormat to set
	 */
	public void setTimestampFormat(String timestampFormat)
	{
		this.timestampFormat = timestampFormat;
	}

    /**
     * Returns the uptoDateSupportInfo.
     * @return boolean
     */
    public boolean isUptoDateSupportInfo()
    {
       return uptoDateSupportInfo;
    }

    /**
     * Sets the uptoDateSupportInfo.
     * @param uptoDateSupportInfo The uptoDateSupportInfo to set
     */
    public void setUptoDateSupportInfo(boolean uptoDateSupportInfo)
    {
       this.uptoDateSupportInfo = uptoDateSupportInfo;
    }

    /**
     * Returns the password.
     * @return String
     */
    public String getPassword()
    {
       return password;
    }

    /**
     * Returns the quoteNameChar.
     * @return String
     */
    public String getQuoteNameChar()
    {
       return quoteNameChar;
    }

    /**
     * Sets the quoteNameChar.
     * @param quoteNameChar The quoteNameChar to set
     */
    public void setQuoteNameChar(String quoteNameChar)
    {
       this.quoteNameChar = quoteNameChar;
    }

    public String getDateFormat(){
       return this.dateFormat;
    }
    public void setDateFormat(String dateFormat){
       this.dateFormat = dateFormat;
    }

    /**
     * Returns the encodingPattern.
     * @return int
     */
    public int getEncodingPattern()
    {
       return encodingPattern;
    }

    /**
     * Sets the encodingPattern.
     * @param encodingPattern The encodingPattern to set
     */
    public void setEncodingPattern(int encodingPattern)
    {
       this.encodingPattern = encodingPattern;
    }

    /**
     * Returns the extraNameChar.
     * @return String
     */
    public String getExtraNameChar()
    {
       return extraNameChar;
    }

    /**
     * Sets the extraNameChar.
     * @param extraNameChar The extraNameChar to set
     */
    public void setExtraNameChar(String extraNameChar)
    {
       this.extraNameChar = extraNameChar;
    }

    public void setReadOnly(int ro) {
    	this.readOnly = ro;
    }
    public int getReadOnly() { return this.readOnly; }

    /**
     * Gets the dbc
     * @return Returns a String
     */
    public String getUrl()
    {
        // This holds the value passed as dbc to the constructors.
        return url;
    }

    /**
     * Returns the qualifiedNamePattern.
     * @return int
     */
    public int getQualifiedNamePattern()
    {
       return qualifiedNamePattern;
    }

    /**
     * Sets the qualifiedNamePattern.
     * @param iTmpName The qualifiedNamePattern to set
     */
    public void setQualifiedNamePattern(int iTmpName)
    {
       this.qualifiedNamePattern = iTmpName;
    }
}
