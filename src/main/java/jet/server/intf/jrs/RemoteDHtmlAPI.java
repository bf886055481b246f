/*
 * Remote facade for the DHTML report viewer. It holds the viewer settings, most of them boolean
 * switches with an is/set pair, and many of them offered both globally and for a named report. It
 * also reads sizes, paths and titles. It dispatches actions, builds the main and welcome pages,
 * copies result files as bytes or characters, tracks runtime and session IDs with expiry, checks
 * users, and hands out the RemoteDHTMLToolkit that renders page fragments. Every method declares
 * RemoteException.
 */
package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;

/**
 * <code>RemoteDHtmlAPI</code>
 *
 */
public interface RemoteDHtmlAPI extends Remote {
	public int getMaxConcurrent() throws RemoteException; 
	/**
	 * Per-report form of isSkinEnabled. A no-argument overload also exists, matching
	 * setSkinEnabled(boolean) by name.
	 */
	public boolean isSkinEnabled(String reportName) throws RemoteException; 
	public boolean isSortEnabled(String reportName) throws RemoteException; 
	public void setSkinEnabled(String reportName, boolean enabled) throws RemoteException; 
	/**
	 * Returns the main page as a char array. Besides failing in transport, it can throw
	 * IOException or RptServerException.
	 */
	public char[] mainPage(String style) throws IOException, RptServerException, RemoteException; 
	/**
	 * Main action entry point: an action name and a Hashtable of properties yield a Vector. Both
	 * collections are serialized, so any change the server makes to the properties never reaches
	 * the caller, and anything the caller needs must come back in the returned Vector. It can also
	 * throw InvalidParameterException, RptServerException or IOException.
	 */
	public Vector dispatch(String action, Hashtable properties) throws InvalidParameterException, RptServerException, IOException, RemoteException; 
	public void setSearchEnabled(boolean enabled) throws RemoteException; 
	public boolean isUserbarEnabled(String reportName) throws RemoteException; 
	/**
	 * Looks up report IDs by session. Compare getRuntimesId, which takes either a runtime ID or a
	 * session, report name and catalog.
	 */
	public List getReportsId(String sessionId) throws RemoteException; 
	public void setJsFolder(String jsfolder) throws RemoteException; 
	public void setSearchEnabled(String reportName, boolean enabled) throws RemoteException;
	public boolean isToolbarEnabled(String reportName) throws RemoteException; 
	public void setMainPage( String welcomepage) throws RemoteException;
	public void setRefreshEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setPath( String cssPath) throws RemoteException;
	public String getImagePath() throws RemoteException; 
	public void setFilterEnabled(String reportName, boolean enabled) throws RemoteException; 
	public boolean isDrillEnabled(String reportName) throws RemoteException;
	public void setApplyToOpenedReports(String reportName, boolean apply) throws RemoteException; 	
	public void setTocEnabled(String reportName, boolean enabled) throws RemoteException;
	public String getNewOpenedRuntimeId(String runtimeId) throws RemoteException; 
	public String getRSTRemoteFullPath(String rstFileName) throws RemoteException; 
	public void setImageFolder(String jsimagefolder) throws RemoteException; 
	public String getRscPath() throws RemoteException; 
	public String getTitle(String arg) throws RemoteException; 
	public void setToolbarVisible(String reportName, boolean visibility) throws RemoteException; 
	public void setPopupMenuEnabled(String reportName, boolean enabled) throws RemoteException; 
	public String getErrorPageURL() throws RemoteException; 
	/**
	 * Returns the welcome page as a char array for a welcome page name and an argument table.
	 * initMainPage takes the same inputs but returns a String.
	 */
	public char[] welcomePage(String welcomepage, Hashtable arg) throws IOException, RptServerException, RemoteException; 
	public List getRuntimesId(String runtimeId) throws RemoteException; 
	public void setUserbarEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setHostName(String host) throws RemoteException; 
	public void setNavibarVisible(String reportName, boolean visibility) throws RemoteException; 	
	/**
	 * Timeout and scroll are int values set per report name and read back with getReportTimeout
	 * and getReportScroll.
	 */
	public void setReportTimeout(String reportName, int timeout) throws RemoteException; 
	public boolean isPopupMenuEnabled(String reportName) throws RemoteException; 
	public boolean isUserbarVisible(String reportName) throws RemoteException; 
	public boolean isTocEnabled(String reportName) throws RemoteException; 
	public boolean isSearchEnabled(String reportName) throws RemoteException; 
	public void setToolbarEnabled(String reportName, boolean enabled) throws RemoteException; 
	/**
	 * Returns the whole RST file as one byte array, so both sides hold the full file in memory for
	 * the call.
	 */
	public byte[] copyRstFile(String rstFileName) throws IOException, RemoteException; 
	public void setUnredoEnabled(String reportName, boolean enabled) throws RemoteException; 
	/**
	 * Runtime-scoped calls such as this one, expire, setRefreshInterval and isFirstDetail take a
	 * runtime ID, while the feature switches take a report name.
	 */
	public void addExpiryListener(String runtimeId) throws RemoteException; 
	public void setCreateEnabled(String reportName, boolean enabled) throws RemoteException; 	
	/**
	 * Returns the CSS for a named report as characters and can throw IOException.
	 */
	public char[] publishRptCss(String reportName) throws IOException, RemoteException; 
	public String getReportName(String arg, int rptNum) throws RemoteException; 	
	public void setDrillEnabled(String reportName, boolean enabled) throws RemoteException; 
	/**
	 * Unlike most setters here, this one can throw IOException.
	 */
	public void setRefreshInterval(String runtimeId, int interval) throws IOException, RemoteException; 
	/**
	 * copyText returns the file as characters and copyOctet returns it as bytes. Both take a file
	 * name and a full RST path.
	 */
	public char[] copyText(String htmlFile, String rstFullPath) throws IOException, RemoteException; 
	/**
	 * A few calls key on a report's Java class name instead of a report name: setReportNum,
	 * getRstFileName and isCreateEnabled(String).
	 */
	public void setReportNum(String javaClass, int rptNum) throws RemoteException; 
	public void setTocVisible(String reportName, boolean visibility) throws RemoteException; 
	public void expire(String runtimeId) throws RemoteException; 
	public void setSaveEnabled(String reportName, boolean enabled) throws RemoteException; 
	public boolean isSkinEnabled() throws RemoteException; 	
	public boolean isSaveEnabled() throws RemoteException; 
	public boolean isToolbarVisible(String reportName) throws RemoteException; 
	public boolean isSearchEnabled() throws RemoteException; 
	public void setErrorPage(String errorUrl) throws RemoteException; 
	public void setSaveResultEnabled(String reportName, boolean enabled) throws RemoteException; 
	public String getUserEncoding(String runtimeId) throws RemoteException; 	
	public boolean isPrintEnabled(String reportName) throws RemoteException; 
	/**
	 * The header and footer skins are set together, and the call can throw IOException.
	 */
	public void setSkins(String header, String footer) throws IOException, RemoteException; 
	public void setUserAgent(String sheaderName) throws RemoteException; 	
	public void setTitle(String title) throws RemoteException; 
	public boolean isExportEnabled() throws RemoteException; 
	public boolean isSaveResultEnabled(String reportName) throws RemoteException; 	
	public boolean isUserbarEnabled() throws RemoteException; 
	public String getRscUri() throws RemoteException;
	public void setFrameEnabled(String reportName, boolean enabled) throws RemoteException; 
	public boolean isSortEnabled() throws RemoteException; 
	public void setAdvanceUserEnabled(String reportName, boolean enabled) throws RemoteException; 
	public boolean isStyleEnabled(String reportName) throws RemoteException; 
	public void setSkinEnabled(boolean enabled) throws RemoteException; 
	public void setTocGroupbyNameVisible(String reportName, boolean visibility) throws RemoteException; 
	public void setContextPath(String contextPath) throws RemoteException; 
	public boolean isTocGroupbyNameVisible(String reportName) throws RemoteException;
	/**
	 * The style is set and read as a whole String array. getStyle returns a copy over RMI, so
	 * editing that copy does not change the server's styles.
	 */
	public void setStyle(String[] style) throws RemoteException; 
	public void setTitle(String reportName, String title) throws RemoteException; 
	public boolean isTocEnabled() throws RemoteException; 
	public boolean isTocVisible(String reportName) throws RemoteException;
	/**
	 * Auto refresh exists per user name as well as globally, through setAutoRefresh and
	 * getAutoRefresh.
	 */
	public void setUserAutoRefresh(String userName, boolean autoRefresh) throws RemoteException; 
	public boolean isStyleEnabled() throws RemoteException; 
	public String[] getStyle() throws RemoteException; 	
	public void setDrillEnabled(boolean enabled) throws RemoteException; 
	public void setUserbarVisible(String reportName, boolean visibility) throws RemoteException; 
	public void setSortEnabled(String reportName, boolean enabled) throws RemoteException; 	
	public void setPrintEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setFrameEnabled(boolean enabled) throws RemoteException; 
	public String getRstFileName(String javaClass) throws RemoteException; 
	public void setJS_CSSPath( String jsPath) throws RemoteException;
	public void setSaveResultEnabled(boolean enabled) throws RemoteException; 
	public boolean isSupport(String strName) throws RemoteException; 
	public void setNavEnabled(String reportName, boolean enabled) throws RemoteException; 	
	public void setRefreshEnabled(boolean enabled) throws RemoteException; 
	public void setResetEnabled(String reportName, boolean enabled) throws RemoteException;	
	public void setNavEnabled(boolean enabled) throws RemoteException; 
	/**
	 * The display-name sort types for sort, search and filter are plain ints, each read and
	 * written per report name.
	 */
	public int getSortDisplayNameSortType(String reportName) throws RemoteException; 
	/**
	 * Closing needs both the DTD URI and the runtime ID. It can fail with RptServerException or
	 * IOException as well as in transport.
	 */
	public void closeDHTMLReport(String dtdUri, String runtimeId) throws RptServerException, IOException, RemoteException; 
	public void setReportScroll(String reportName, int scroll) throws RemoteException; 
	public void setIgnoreServerSetting(boolean ignore) throws RemoteException;
	public void destroy() throws RemoteException; 
	public void setPrintEnabled(boolean enabled) throws RemoteException; 
	public void setFilterEnabled(boolean enabled) throws RemoteException; 
	public void setUnredoEnabled(boolean enabled) throws RemoteException;	
	public void setTocGroupbyNameVisible(boolean visibility) throws RemoteException; 
	public void setHelpImagePath(String uri) throws RemoteException; 
	public boolean isUnredoEnabled(String reportName) throws RemoteException; 	
	public int getSearchDisplayNameSortType(String reportName) throws RemoteException; 	
	public void setDisplayNameSortEnabled(String reportName, boolean enabled) throws RemoteException; 
	/**
	 * Setting the URI can throw IOException, unlike the path setters such as setPath and
	 * setImagePath.
	 */
	public void setURI(String uri) throws IOException, RemoteException; 
	public void setTocEnabled(boolean enabled) throws RemoteException; 
	public int getQueueSize() throws RemoteException; 
	public String getURI() throws RemoteException; 	
	public void setZoomEnabled(boolean enabled) throws RemoteException; 
	public boolean isMenuEnabled(String reportName) throws RemoteException; 	
	public void setMenuEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setDebug(boolean debug) throws RemoteException; 
	/**
	 * There are two checkUser overloads. The name-only overload returns a boolean. The
	 * name-and-password overload returns an int and can fail with RptServerException or
	 * IOException.
	 */
	public boolean checkUser(String user) throws RemoteException; 	
	public int checkUser(String user, String password) throws RptServerException, IOException, RemoteException; 
	public void setCssFolder(String cssfolder) throws RemoteException; 
	public boolean isCreateEnabled(String javaClass) throws RemoteException; 
	public void setSaveEnabled(boolean enabled) throws RemoteException; 
	/**
	 * isFirstDetail, isLastDetail and isDetailReport all take a runtime ID rather than a report
	 * name.
	 */
	public boolean isFirstDetail(String runtimeId) throws RemoteException; 
	public boolean isResetEnabled(String reportName) throws RemoteException; 
	public void setAutoRefresh(boolean autoRefresh) throws RemoteException; 	
	/**
	 * Takes an int action code, not the action name string that dispatch uses.
	 */
	public boolean isRestrictAction(int action) throws RemoteException; 
	public String getHelpImagePath() throws RemoteException; 
	/**
	 * RemoteDHTMLToolkit extends Remote, so when the implementation is exported the caller
	 * receives a stub, and each toolkit call is another remote call.
	 */
	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException; 
	public boolean getUserAutoRefresh(String userName) throws RemoteException; 
	public void setToolbarEnabled(boolean enabled) throws RemoteException; 	
	public void setSortEnabled(boolean enabled) throws RemoteException; 
	public void setCreateEnabled(boolean enabled) throws RemoteException; 
	public boolean isDetailReport(String runtimeId) throws RemoteException; 	
	public boolean isLastDetail(String runtimeId) throws RemoteException; 
	public boolean isZoomEnabled(String reportName) throws RemoteException; 
	public boolean isRefreshEnabled(String reportName) throws RemoteException; 	
	public int getRefreshInterval(String runtimeId) throws RemoteException; 
	public int getReportScroll(String reportName) throws RemoteException; 	
	public boolean isCreateEnabled() throws RemoteException; 	
	public String initMainPage(String welcomepage, Hashtable arg) throws IOException, RptServerException, RemoteException; 
	public String getMainPage() throws RemoteException; 
	public boolean isNavibarVisible(String reportName) throws RemoteException; 
	public void setImagePath(String imagePath) throws RemoteException; 
	public void setUserbarEnabled(boolean enabled) throws RemoteException; 
	public boolean isFilterEnabled() throws RemoteException; 
	public boolean isFilterEnabled(String reportName) throws RemoteException; 
	public boolean isExportEnabled(String reportName) throws RemoteException; 
	public boolean isZoomEnabled() throws RemoteException; 
	public boolean isPopupMenuEnabled() throws RemoteException; 
	public void setAdvanceUserEnabled(boolean enabled) throws RemoteException; 
	public boolean isLocalSave(String reportName) throws RemoteException; 
	public void setDHTMLJSPPath(String jspPath) throws RemoteException; 
	public void setSearchDisplayNameSortType(String reportName, int sortType) throws RemoteException; 
	public boolean getAutoRefresh() throws RemoteException; 
	public void setSortDisplayNameSortType(String reportName, int sortType) throws RemoteException; 
	public void setFilterDisplayNameSortType(String reportName, int sortType) throws RemoteException; 
	public int getFilterDisplayNameSortType(String reportName) throws RemoteException; 
	public boolean isSaveResultEnabled() throws RemoteException; 
	public boolean isSaveEnabled(String reportName) throws RemoteException; 
	public boolean isPrintEnabled() throws RemoteException; 
	public void setStyleEnabled(boolean enabled) throws RemoteException; 
	public void setStyleEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setResetEnabled(boolean enabled) throws RemoteException; 
	public boolean isUnredoEnabled() throws RemoteException; 
	public boolean isToolbarEnabled() throws RemoteException; 
	public boolean isAdvanceUserEnabled() throws RemoteException; 
	public boolean isAdvanceUserEnabled(String reportName) throws RemoteException; 
	public boolean isDisplayNameSortEnabled(String reportName) throws RemoteException; 
	public int getOpenedReports(String reportName) throws RemoteException; 
	/**
	 * Buttons are chosen by an int index. The second overload also sets the button's label.
	 */
	public void customizeToolbar(String reportName, int button, boolean visibility) throws RemoteException; 
	public void customizeToolbar(String reportName, int button, boolean visibility, String label) throws RemoteException; 
	public byte[] copyOctet(String file, String rstFullPath) throws IOException, RemoteException; 
	/**
	 * Filters by session, report name and catalog together.
	 */
	public List getRuntimesId(String sessionId, String reportName, String catalog) throws RemoteException; 
	public void setExportEnabled(boolean enabled) throws RemoteException; 
	public void setExportEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setZoomEnabled(String reportName, boolean enabled) throws RemoteException; 
	public void setPopupMenuEnabled(boolean enabled) throws RemoteException; 
	public boolean isDrillEnabled() throws RemoteException; 
	public boolean isRefreshEnabled() throws RemoteException; 
	public boolean isNavEnabled() throws RemoteException; 
	public boolean isMenuEnabled() throws RemoteException; 
	public boolean isNavEnabled(String reportName) throws RemoteException; 
	public boolean isFrameEnabled() throws RemoteException; 
	public boolean isFrameEnabled(String reportName) throws RemoteException; 
	public boolean isTocGroupbyNameVisible() throws RemoteException; 
	public int getReportTimeout(String reportName) throws RemoteException; 
	public boolean isIgnoreServerSetting() throws RemoteException; 
	public String getPath() throws RemoteException; 
	public String getTitle() throws RemoteException; 
	public String getJS_CSSPath() throws RemoteException; 
	public boolean isResetEnabled() throws RemoteException; 
	public void setMenuEnabled(boolean enabled) throws RemoteException; 
	public String getHostName() throws RemoteException; 
}
