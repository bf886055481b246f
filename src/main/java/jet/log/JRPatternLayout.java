package jet.log;

import jet.ReportEnv;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

/**
 * This class is an extended version of PatternLayout. It is 
 * used to support jet logging.
 */
public class JRPatternLayout extends PatternLayout{
    private static final String versionInfo = "The Java VM version : " +
                                               System.getProperty("java.version");
    /**
     * Static, so every new layout overwrites the version shared by all instances.
     */
    private static String version;
    /**
     * This pattern gives the level padded to 5, the date, a newline, the caller's class and the
     * message, followed by a blank line.
     */
    public static String DEF_PATTERN = "====%-5p %d %n%C - %m%n%n";
    private boolean headerPending = true;
    /**
     * Returns the header with the Java VM version and the product version.
     * The header is returned only once, then null for
     * subsequent calls.
     * @return the header, or null
     */
    public String getHeader() {
        // Each layout instance returns its header only once, and null after that.
        if (headerPending) {
        	StringBuffer s = new StringBuffer();
			s.append (versionInfo + Layout.LINE_SEP);
            s.append (version + Layout.LINE_SEP + Layout.LINE_SEP );
            headerPending = false;
            return s.toString();
        }
        return null;
    }

    public JRPatternLayout() {
	super();
	// This refreshes the shared version string every time a layout is constructed.
	version = jet.ReportEnv.getVersion();
    }
}
