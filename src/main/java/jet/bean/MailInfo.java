package jet.bean;

/**
 * The Mail object which you want to send.
 */
public class MailInfo {
	/**
	 * Fields are package-private and are set only by the constructors, so only code in jet.bean
	 * reads them.
	 */
	String serverHost; // Mail Server Host Name / IP
	String userName; // user name
	String password;
										 
	String fromAddress; // from email address
	String toAddress; // to email address

	String subject;
	boolean sslEnabled; // Support SSL
	boolean authRequired; // Authorization enabled
	boolean debugEnabled; // debuging mode enabled
	boolean startTls;

	int port; // Port number

	int retryCount; // Number of retry the again sending
	int connectTimeout;
	int sendTimeout;

	public MailInfo(String serverHost, String userName, String password,
					String fromAddress, String toAddress, boolean smtp, int port,
					boolean authorization, int retryCount, int timeout, boolean debuginfo,
					int connectTimeout, boolean startTls, String subject) {
		this.serverHost = serverHost;
		this.userName = userName;
		this.password = password;
		this.toAddress = toAddress;
		this.fromAddress = fromAddress;
		// The smtp flag is stored as sslEnabled.
		this.sslEnabled = smtp;
		this.port = port;
		this.authRequired = authorization;
		this.retryCount = retryCount;
		this.connectTimeout = timeout;
		this.debugEnabled = debuginfo;
		this.sendTimeout = connectTimeout;
		this.startTls = startTls;
		this.subject = subject;
		// A MailInfoTool makes the mail of a bursting group with this constructor, the arguments in
		// the order of the group mail fields.
		this.mailTo = serverHost;
		this.carbonCopy = userName;
		this.blindCarbonCopy = password;
		this.comments = toAddress;
		this.archiveCompress = smtp;
		this.mailFormat = port;
		this.noMargin = authorization;
		this.charWidth = retryCount;
		this.charHeight = timeout;
		this.printModePDF = debuginfo;
		this.compressImage = connectTimeout;
		this.onlyDataXML = startTls;
		this.xsdFile = subject;
		this.subject = fromAddress;
	}

    public MailInfo(String serverHost, String userName, String password,
			String fromAddress, String toAddress, boolean smtp, int port,
			boolean authorization, int retryCount, int timeout, boolean debuginfo,
			boolean defaultTransport, boolean startTls, String subject) {
		this.serverHost = serverHost;
		this.userName = userName;
		this.password = password;
		this.toAddress = toAddress;
		this.fromAddress = fromAddress;
		// The smtp flag is stored as sslEnabled.
		this.sslEnabled = smtp;
		this.port = port;
		this.authRequired = authorization;
		this.retryCount = retryCount;
		this.connectTimeout = timeout;
		this.debugEnabled = debuginfo;
		// No send timeout value is passed in. It is 20 when defaultTransport is true, otherwise
		// -1.
		this.sendTimeout = defaultTransport ? 20 : -1;
		this.startTls = startTls;
		this.subject = subject;
	}


	/*
	 * The mail of one group of a bursting report, as a MailInfoTool gives it: recipients, text,
	 * and the result format and its options.
	 */
	String mailTo;
	String carbonCopy;
	String blindCarbonCopy;
	String comments;
	boolean archiveCompress;
	int mailFormat;
	boolean noMargin;
	int charWidth;
	int charHeight;
	boolean printModePDF;
	int compressImage;
	boolean onlyDataXML;
	String xsdFile;

}
