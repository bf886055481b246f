package jet.server.schedule;

/**
 * Runtime information about this server
 * Top level implementation should be a singleton, 
 * and it is highly recommended not to explicitly call its methods 
 * except for the initialization.
 * 
 */
public interface ServerEnv extends InitParameterIntf{

    /**
     * Indicates a creation of a new result folder.
     * 
     * @param rsltId the id of the result
     */
    public void prepareRslt(String rsltId);

    /**
     * Indicates that the creation of a new result folder is completed.
     * 
     * @param rsltId the id of the result
     * @param cause an extra message indicating why it got completed
     */
    public void completeRslt(String rsltId, Object cause);

    /**
     * gets the ROOT part of the configured ResultPath, log file path etc.<br>
     * Note: there is no "/" or "\" after the ROOT part.
     * For example,<br>
     * <blockquote>
     * <pre>
     *
     * Suppose the ResultPath in web.xml is:
     * 
     * &lt;params name=&quot;ResultPath&quot; type=&quot;STRING&quot;&gt;
     *           &lt;desc&gt;Result Path&lt;/desc&gt;
     *           &lt;value&gt;&quot;ROOT/realms/JRE%/resultsyyyyMMdd/&quot;&lt;/value&gt;
     * &lt;/params&gt;
     * 
     * Then ROOT should have been replaced with the root path of the Pi.
     * And the returned value should be like "C:/eclipseJRE". 
     * So the log file of the scheduler may 
     * be like &quot;C:/eclipseJRE/services/jet.server.service.SchedulingService/1.log&quot; 
     * </pre>
     * <blockquote>
     * 
     */
    public String getRoot();
    
    /**
     * gets the realm part of the ResultPath, log file path etc.<br>
     * Note: there is no "/" or "\" after the realm part.
     * For example,<br>
     * <blockquote>
     * <pre>
     *
     * Suppose the ResultPath in web.xml is:
     * 
     * &lt;params name=&quot;ResultPath&quot; type=&quot;STRING&quot;&gt;
     *           &lt;desc&gt;Result Path&lt;/desc&gt;
     *           &lt;value&gt;&quot;ROOT/realms/JRE%/resultsyyyyMMdd/&quot;&lt;/value&gt;
     * &lt;/params&gt;
     * 
     * Then "realm" should have been replaced with the realm name
     * of the Pi.
     * And the returned value should be like "JRE%".
     * So the result foler may be like "C:/eclipseJRE/realms/JRE%/results20010430/". 
     * </pre>
     * <blockquote>
     * 
     */
    public String getRealm();

    
    
    /**
     * gets the path of the schedule file.<br>
     * It might be something like "C:/eclipseJRE/services/schedules".
     * 
     */
    public String getSchedulePath();
 
    /**
     * gets the path of the temporary directory.<br>
     * 
     */
    public String getTempDir();
 

    /**
     * The actual path for this Pi.<br>
     * Notice: this is not the one returned by <code>ServerEnv.getRoot()</code>.
     * This method returns a path in which jet files are to stored.
     * <br><br>
     * For example, it might be like
     * <blockquote><pre>
     * c:/eclipseJRE/realms/JRE%
     * </pre></blockquote>
     */
    public String getRealmPath();

}
