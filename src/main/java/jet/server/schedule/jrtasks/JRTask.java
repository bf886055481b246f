/*
 * Holds the settings shared by scheduled report tasks: mail notification flags and recipients, the
 * print target and print attributes, an optional task-listener class name, and user-defined "UDP$"
 * properties. init reads these from a Properties map, and toProperties writes them back under the
 * same keys, so the two methods must change together. Notification goes through execNotification.
 * It builds each mail's subject and body from addTagSuccOrFailToMails, addFailMsgToMails and
 * addFailErrorToMails, and it returns send failures as one string instead of throwing. A static
 * report limit is read from ReportEnv when the class loads and is refreshed only by
 * updateMaxReports.
 */
package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaTray;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.PrintConst;
import jet.report.mail.mail;
import jet.server.jrc.JRTaskManager;
import jet.server.schedule.CustomTask;
import jet.server.schedule.JRServerInfo;

public abstract class JRTask  extends CustomTask {

    /**
     * Static, so every task instance sees the same value; it changes only when updateMaxReports
     * reads ReportEnv again.
     */
    private static int maxReports = ReportEnv.getR();

    /**
     * Stays null until setJRTaskManager is called.
     */
    JRTaskManager taskManager = null;

    protected boolean successNotify = false;
    protected boolean failNotify = false;
    /**
     * Holds CSMail elements parsed in init; execNotification casts each element to CSMail, and a
     * null vector means no mail is sent.
     */
    protected Vector  notifyMails = null;
    // to notify subject
    protected boolean notifySubjectWithoutStatus = false;
    //Is printing...
    protected boolean ifPrint = false;
    protected String printer  = null;

    protected boolean hasListener = false;
    protected String listenerClass = null;

    // user defined properties (keys starting with "UDP$")
    private Properties userDefinedProps = new Properties();

    /**
     * Read in init from APIConst.TAG_TO_PRINTER. It decides whether loadPrintSettings reads any
     * print keys and whether toProperties writes them back.
     */
    private boolean toPrinter = false;

    /**
     * Stays -1 when the key is absent; only the value 2 causes the detailed print attributes to be
     * read and written.
     */
    protected int useJDK = -1;
    protected String printMediaTray = null;
    protected String printOrientation = null;
    protected String printChromaticity = null;
    protected String printQuality = null;
    protected String printSides = null;
    protected String printCollate = null;
    /**
     * Filled by loadPrintSettings with six entries in a fixed order: tray, orientation,
     * chromaticity, quality, sides, collate. Null values are added too, so each attribute keeps
     * its position.
     */
    protected Vector printAttr = new Vector();
    protected Vector printCustomAttr = new Vector();
    protected int     copies=1;
    /**
     * The four margins start at -1 for unset, and a margin attribute is built only when all of
     * them are positive.
     */
    protected float leftMargin = -1;
    protected float rightMargin = -1;
    protected float topMargin = -1;
    protected float bottomMargin = -1;
    protected int unit = -1;
    protected String customMediaTray = null;
	/**
	 * Starts as an empty string and is replaced by setStatus.
	 */
	protected String taskStstus = "";
	
	protected boolean hasHandleDuration=false;
	 public boolean hasHandledDuration()
	 {
	 	return this.hasHandleDuration;
	 }


    public JRTaskManager getJRTaskManager() {
        return taskManager;
    }

    public void setJRTaskManager( JRTaskManager jrtMgr ) {
        this.taskManager = jrtMgr;
    }

    /** To notify */
    public String addFailErrorToMails( boolean isSuccess, String errorInfo )
    {
        String errorMsg = null;

        if( failNotify && !isSuccess )
        {
            errorMsg = "*************Technical Details**************\n"+
                       ( errorInfo ) + "\n" +
                       "********************************************\n";

        }

        return errorMsg;
    }

    /**
     * Does nothing unless toPrinter is true and the use-JDK key parses to 2; init assigns
     * toPrinter just before calling this method. Attributes are appended to printAttr and
     * printCustomAttr.
     */
    private void loadPrintSettings( Properties props )
    {
        if( toPrinter )
        {
            useJDK = CSUtil.parseInt( (String)props.get( PrintConst.TAG_PRINT_USEJDK ), -1 );
            if( useJDK == 2 )
            {
                this.printMediaTray = (String)props.get( PrintConst.TAG_PRINT_MEDIATRAY );
                this.printOrientation = (String)props.get( PrintConst.TAG_PRINT_ORIENTATION );
                this.printChromaticity = (String)props.get( PrintConst.TAG_PRINT_CHROMATICITY );
                this.printQuality = (String)props.get( PrintConst.TAG_PRINT_QUALITY );
                this.printSides = (String)props.get( PrintConst.TAG_PRINT_SIDES );
                this.printCollate = (String) props.get( PrintConst.TAG_PRINT_SHEETCOLLATE );

                printAttr.addElement( printMediaTray );
                printAttr.addElement( printOrientation );
                printAttr.addElement( printChromaticity );
                printAttr.addElement( printQuality );
                printAttr.addElement( printSides );
                printAttr.addElement( printCollate );

                copies = CSUtil.parseInt( (String)props.get( "jrs.print.copies" ) );
                leftMargin  = CSUtil.parseFloat( (String)props.get( "jrs.print.leftmargin" ) );
                rightMargin = CSUtil.parseFloat( (String)props.get( "jrs.print.rightmargin" ) );
                topMargin   = CSUtil.parseFloat( (String)props.get( "jrs.print.topmargin" ) );
                bottomMargin= CSUtil.parseFloat( (String)props.get( "jrs.print.bottommargin" ) );
                unit= CSUtil.parseInt( (String)props.get( "jrs.print.unit" ) );
                customMediaTray = (String)props.get( "jrs.print.customtray" );

                // Each custom attribute is optional; copies must be at least 1 to produce a
                // CustomMediaCopies entry.
                if( copies >=1 )
                    printCustomAttr.addElement( new CustomMediaCopies( copies ) );
                // All four margins must be strictly positive and a unit must be given. For
                // example, left, right and top of 0.5 with bottom 0 produce no margin attribute.
                if( leftMargin > 0 && rightMargin > 0 && topMargin > 0 && bottomMargin > 0 && unit != -1 )
                    printCustomAttr.addElement(
                        new CustomMediaMargin( leftMargin, rightMargin, topMargin, bottomMargin, unit ) );
                // Any value present under the custom tray key, including an empty string, produces
                // a tray attribute.
                if( customMediaTray != null )
                    printCustomAttr.addElement( new CustomMediaTray( customMediaTray ) );
            }
        }
    }

    /**
     * Appends one CRLF-separated line per notification, print and listener field to the superclass
     * text.
     */
    public String toString() {
        String ret =  super.toString() +
                "\r\nsuccessNotify=" + successNotify +
                "\r\nfailNotify=" + failNotify +
                "\r\nnotifySubjectWithoutStatus=" + notifySubjectWithoutStatus +
                "\r\nnotifyMails=" + notifyMails +
                "\r\nprinter=" + printer +
                "\r\nifPrint=" + ifPrint +
                "\r\nhasListener=" + hasListener +
                "\r\nlistenerClass=" + listenerClass;
        return ret;
    }


    public boolean getSuccessNotify()
    {
        return this.successNotify;
    }

    /**
     * A null or empty name clears both fields together, so hasListener is true only when
     * listenerClass holds a name.
     */
    public void setTaskListener( String taskListener ) {
        if( taskListener != null && taskListener.length() != 0 ) {
            hasListener = true;
            listenerClass = taskListener;
        }
        else {
            hasListener = false;
            listenerClass = null;
        }
    }

    public String getTaskListener() {
        return this.listenerClass;
    }

    /**
     * Static, so a refresh changes the limit seen by every task.
     */
    public static final void updateMaxReports()
    {
        maxReports = ReportEnv.getR();
    }

    public static final int getMaxReports()
    {
        return maxReports;
    }

    public void setHandledDuration(boolean handledDuration) {
		this.hasHandleDuration = handledDuration;
	}

    /**
     * Writes into the given map, which is returned and therefore changed in place, or into a new
     * map when the argument is null. Keys for a null printer or null listener class are removed,
     * so stale values already in the caller's map do not survive.
     */
    public Properties toProperties( Properties aProp )
    {
        Properties tmpProp = aProp;
        if( tmpProp == null )
            tmpProp = new Properties();

        tmpProp.put( CSUtil.TAG_SUCCESS_NOTIFY, String.valueOf( successNotify ) );
        tmpProp.put( CSUtil.TAG_FAIL_NOTIFY,    String.valueOf( failNotify ) );
        tmpProp.put( CSUtil.TAG_NOTIFY_SUBJECT_WITHOUT_STATUS, String.valueOf(notifySubjectWithoutStatus) );

        if( notifyMails != null )
            tmpProp.put( CSUtil.TAG_NOTIFICATION_EMAILS, CSMail.toRawString( notifyMails ) );
        tmpProp.put( CSUtil.TAG_IF_PRINT, String.valueOf( ifPrint ) );
        if( printer != null )
          tmpProp.put( CSUtil.TAG_PRINTER, printer );
        else
          tmpProp.remove( CSUtil.TAG_PRINTER );

        // Uses the runtime class, so a subclass instance records its own class name.
        tmpProp.put( CSUtil.TAG_TASK_CLASS, getClass().getName() );

        tmpProp.put( CSUtil.TAG_HAS_TASK_LISTENER, String.valueOf( hasListener ) );
        if( listenerClass != null )
          tmpProp.put( CSUtil.TAG_TASK_LISTENER_CLASS, listenerClass );
        else
          tmpProp.remove( CSUtil.TAG_TASK_LISTENER_CLASS );
        // Copies the "UDP$" entries gathered in init, so they survive a round trip through
        // toProperties and init.
        tmpProp.putAll( userDefinedProps );

        if( toPrinter )
        {
            tmpProp.put( PrintConst.TAG_PRINT_USEJDK, String.valueOf( useJDK ) );
            // Mirrors loadPrintSettings: detailed print keys are written only when useJDK is 2,
            // and each null attribute is left out.
            if( useJDK == 2 )
            {
                if( printMediaTray != null )
                tmpProp.put( PrintConst.TAG_PRINT_MEDIATRAY, printMediaTray );
                if( printOrientation != null )
                tmpProp.put( PrintConst.TAG_PRINT_ORIENTATION, printOrientation );
                if( printChromaticity != null )
                tmpProp.put( PrintConst.TAG_PRINT_CHROMATICITY, printChromaticity );
                if( printQuality != null )
                tmpProp.put( PrintConst.TAG_PRINT_QUALITY, printQuality );
                if( printSides != null )
                tmpProp.put( PrintConst.TAG_PRINT_SIDES, printSides );
                if( printCollate != null )
                tmpProp.put( PrintConst.TAG_PRINT_SHEETCOLLATE, printCollate );

                if( copies != -1 )
                tmpProp.put( "jrs.print.copies", String.valueOf( copies ) );
                // Margins and unit are written only when all four margins are positive, matching
                // the condition that loadPrintSettings uses to build a margin attribute.
                if( leftMargin > 0 && rightMargin >0 && topMargin > 0 && bottomMargin > 0 )
                {
                    tmpProp.put( "jrs.print.leftmargin",  String.valueOf( leftMargin ) );
                    tmpProp.put( "jrs.print.rightmargin",  String.valueOf( rightMargin ) );
                    tmpProp.put( "jrs.print.topmargin",  String.valueOf( topMargin ) );
                    tmpProp.put( "jrs.print.bottommargin",  String.valueOf( bottomMargin ) );
                    tmpProp.put( "jrs.print.unit",  String.valueOf( unit ) );
                }
            }
        }

        return tmpProp;
    }

    /**
     * Returns " (" plus a localized status word plus ")": SLT_PG_202 for a failure when failNotify
     * is on, and SLT_PG_201 for a success when successNotify is on. Otherwise it returns null.
     * Because isSuccess decides the branch, at most one of the two branches applies.
     */
    public String addTagSuccOrFailToMails( boolean isSuccess )
    {
        String tag = null;

        if( failNotify && !isSuccess )
        {
            tag = " (" + JSvrResource.getMessage( "SLT_PG_202" ) + ")";
        }

        if( successNotify && isSuccess )
        {
            tag = " (" + JSvrResource.getMessage( "SLT_PG_201" ) + ")";
        }

        return tag;
    }

    /**
     * errorMsg must not be null, because indexOf is called on it before any check. Text from the
     * first "\n\tat" onward is cut, so "Boom\n\tat a.b()" becomes "Boom". A match at index 0 is
     * not cut because the test is > 0. The framed message is returned only when failNotify is on
     * and the run failed; otherwise the result is null.
     */
    public String addFailMsgToMails( boolean isSuccess, String errorMsg )
    {
        String msg = errorMsg;
        if( msg.indexOf("\n\tat") > 0 )
					msg = msg.substring( 0, msg.indexOf("\n\tat") );

        if( failNotify && !isSuccess )
            msg = "--------------Error Message-------------\n"+
                   msg +
                   "----------------------------------------\n";
        else
            msg = null;

        return msg;
    }

    /**
     * The schedule properties under TAG_SCHD_PROPS may be a query string, which is parsed, or a
     * Properties object. toProperties then adds this task's settings to that map before
     * JRServerInfo is built from it, so fields should be final when this runs. If the entry is
     * missing, props is null and toProperties starts a new map.
     */
    protected void setServerInfo( Properties aProps )
    {
        Object obj = aProps.get( CSUtil.TAG_SCHD_PROPS );
        Properties props = null;
        if( obj instanceof String )
        	props = CSUtil.parseQuery( (String) obj );
        else
        	props = (Properties) obj;
        
        serverInfo = new JRServerInfo( toProperties( props ) );
        serverInfo.setRequestURL( (String) aProps.get( CSUtil.TAG_REQUEST_URL ) );
        serverInfo.setRemoteAddr( (String) aProps.get( CSUtil.TAG_REMOTE_ADDR ) );
    }

    /**
     * Collects every key that starts with "UDP$", keeping the prefix, into a new map.
     */
    protected Properties findUserDefinedProperties( Properties aProps )
    {
        Properties customProp = new Properties();

        String aKey = "";
        Enumeration enu = aProps.propertyNames();
        while( enu.hasMoreElements() )
        {
          aKey = (String)enu.nextElement();
          if( aKey.startsWith( "UDP$" ) )
              customProp.put( aKey, aProps.get( aKey ) );
        }

        return customProp;
    }

    /**
     * Sends one prepared mail unchanged, without a status tag or error text. Returns null on
     * success, or text naming the recipients and the exception message. The outer catch also
     * covers a failure while constructing the mail object.
     */
    public String execTimeoutNotification( CSMail mailInfo )
    {
        String errorText = null;

        try
        {
            mail mailobj = new mail(null,null,CSUtil.getUrlEncoding());
            try
            {
                mailobj.send( mailInfo.to, mailInfo.cc, mailInfo.bcc, mailInfo.subject,
                mailInfo.comments, mailInfo.compress, -1, mailInfo.attachedFiles );
            }
            catch( Throwable ex )
            {
                errorText = "Fail to notify: \"" + mailInfo.to + "\"";
                errorText = errorText + "-[" + ex.getMessage() + "]";
            }
        }
        catch( Throwable ex2 )
        {
            errorText = "Fail to notify: [" + ex2 + "]";
        }

        return errorText;
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

	public void setStatus(String message) {
		this.taskStstus = message;
	}
	public String getStatus() {
		return this.taskStstus;
	}
    /**
     * Runs super.init first, then reads each setting from props, defaulting every flag to false.
     */
    public void init(Properties props) throws Exception {
        super.init(props);

        // Replaces the user-defined map on each init instead of merging into it.
        userDefinedProps = findUserDefinedProperties( props );

        successNotify = CSUtil.getBoolean( (String) props.get( CSUtil.TAG_SUCCESS_NOTIFY ), false );
        failNotify =  CSUtil.getBoolean( (String) props.get( CSUtil.TAG_FAIL_NOTIFY ), false );
        notifySubjectWithoutStatus =
           CSUtil.getBoolean( (String) props.get( CSUtil.TAG_NOTIFY_SUBJECT_WITHOUT_STATUS ), false );
        // Parses the raw recipient string; toProperties writes it back with CSMail.toRawString.
        notifyMails  = CSMail.parseMails( (String) props.get( CSUtil.TAG_NOTIFICATION_EMAILS ) );

        printer  = (String) props.get( CSUtil.TAG_PRINTER );
        ifPrint  = CSUtil.getBoolean( (String) props.get( CSUtil.TAG_IF_PRINT ), false );
        toPrinter = CSUtil.getBoolean( (String)props.get( APIConst.TAG_TO_PRINTER ), false );
        loadPrintSettings( props );

        // A listener flag without a class name falls back to no listener, so hasListener is true
        // only when listenerClass is set.
        hasListener = CSUtil.getBoolean( (String) props.get( CSUtil.TAG_HAS_TASK_LISTENER ), false );
        if( hasListener ) {
            listenerClass = (String) props.get( CSUtil.TAG_TASK_LISTENER_CLASS );
            if( listenerClass == null )
                hasListener = false;
        }
    }

    public boolean isPrint() {
        return ifPrint;
    }

    public Vector getNotifyMails() {
        return notifyMails;
    }

    public boolean getFailNotify()
    {
        return this.failNotify;
    }

    /**
     * Reuses one mail object for all recipients and catches each send failure on its own, so the
     * remaining recipients still get mail. Failures are joined with "; "; for example, two
     * failures give: Fail to notify: "a"-[m1]; "b"-[m2]. Returns null when every send succeeds or
     * the list is null or empty.
     */
    public String execNotification( boolean isSuccess, String errorMsg )
    {
        String errorText = null;
        try
        {
            if( notifyMails != null )
            {
                int allMails = notifyMails.size();
                if( allMails > 0 )
                {
                    mail mailobj = new mail(null,null,CSUtil.getUrlEncoding());
                    CSMail mailInfo = null;
                    for( int i=0; i<allMails; i++ )
                    {
                        mailInfo = (CSMail)notifyMails.elementAt( i );
                        try
                        {
                            String notifySubject = mailInfo.subject;
                            // The success or failure tag is appended to the subject unless
                            // notifySubjectWithoutStatus is set; a null tag adds nothing.
                            if( !notifySubjectWithoutStatus )
                                notifySubject = notifySubject +
                                                ( addTagSuccOrFailToMails( isSuccess ) == null ? "" : addTagSuccOrFailToMails( isSuccess ) );

                            // The body is the stored comments, then the trimmed error block or "",
                            // then a newline, then the full technical-details block or "". Both
                            // blocks come from the same errorMsg.
                            mailobj.send( mailInfo.to, mailInfo.cc, mailInfo.bcc, notifySubject,
                            mailInfo.comments + ( addFailMsgToMails(
                                                                    isSuccess,
                                                                    errorMsg ) == null ? "" : addFailMsgToMails(
                                                                    isSuccess,
                                                                    errorMsg )  ) + "\n" +
                                                                    ( addFailErrorToMails(
                                                                                          isSuccess,
                                                                                          errorMsg ) == null ? "" : addFailErrorToMails(
                                                                                            isSuccess,
                                                                                          errorMsg ) ),
                            mailInfo.compress, -1, mailInfo.attachedFiles );
                        }
                        catch( Throwable ex )
                        {
                            if( errorText == null )
                            errorText = "Fail to notify: \"" + mailInfo.to + "\"";
                            else
                            errorText = errorText + "; \"" + mailInfo.to + "\"";
                            errorText = errorText + "-[" + ex.getMessage() + "]";
                        }
                    }
                }
            }
        }
        catch( Throwable ex2 )
        {
            // Catches failures outside the per-recipient sends, such as building the mail object,
            // and appends them to any recipient errors already collected.
            if( errorText == null )
            errorText = "Fail to notify: [" + ex2 + "]";
            else
            errorText = errorText + "; Throwable[" + ex2 + "]";
        }

        return errorText;
    }

}
