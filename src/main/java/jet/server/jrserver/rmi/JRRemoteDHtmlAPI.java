/*
 * Makes one SimpleDHtmlAPI reachable over Java RMI. The inherited UnicastRemoteObject constructor
 * exports this object, and the constructor stores the delegate. Each method calls the delegate
 * method with the same name and arguments and returns its result as-is. getDHTMLToolkit is the one
 * exception: it wraps the delegate's toolkit in a JRRemoteDHTMLToolkit and caches the wrapper.
 * Most features come as two overloads, one with a rptName argument and one without, and each
 * forwards only to its own counterpart. RMI may deliver calls from several clients on separate
 * threads, and this class adds no locking around the shared delegate.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.RemoteDHTMLToolkit;
import jet.server.intf.jrs.RemoteDHtmlAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * Description: This is a RMI object which will call the jet's dhtml api remotely
 */

public class JRRemoteDHtmlAPI extends UnicastRemoteObject implements
		RemoteDHtmlAPI {
	/**
	 * The delegate that every remote call reaches. It is assigned once in the constructor and
	 * never replaced, so all clients holding a stub to this object share its settings and report
	 * state.
	 */
	private SimpleDHtmlAPI simpleDHtmlApi = null;

	/**
	 * Remote wrapper for the delegate's toolkit. It stays null until the first getDHTMLToolkit
	 * call and keeps the same instance after that.
	 */
	private RemoteDHTMLToolkit dhtmlToolkit = null;

	/**
	 * Per-report form: rptName goes to the delegate exactly as received, with no null or empty
	 * check here. The global form setSearchEnabled(boolean) near the end of the class is a
	 * separate call to a separate delegate overload.
	 */
	public void setSearchEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSearchEnabled(rptName, enabled);
	}

	/**
	 * The flag is a primitive, so the caller gets the value as it stood when the delegate
	 * answered; later changes are not pushed to clients.
	 */
	public boolean isStyleEnabled() throws RemoteException {
		return simpleDHtmlApi.isStyleEnabled();
	}

	public boolean isStyleEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isStyleEnabled(rptName);
	}

	public void setSkinEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSkinEnabled(enabled);
	}

	/**
	 * When called through a stub, the returned char array is serialized, so the client gets its
	 * own copy of the page text. IOException and RptServerException from the delegate are
	 * marshaled back and rethrown at the caller.
	 */
	public char[] mainPage(String rptName) throws IOException,
			RptServerException, RemoteException {
		return simpleDHtmlApi.mainPage(rptName);
	}

	/**
	 * Through a stub, params arrives as a deserialized copy, so anything the delegate adds or
	 * changes in it never reaches the remote caller. Each key and value must be serializable, or
	 * the call fails while marshaling.
	 */
	public char[] welcomePage(String folderId, Hashtable params)
			throws IOException, RptServerException, RemoteException {
		return simpleDHtmlApi.welcomePage(folderId, params);
	}

	public void setSkinEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSkinEnabled(rptName, enabled);
	}

	public void setDrillEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setDrillEnabled(enabled);
	}

	public void setHostName(String hostname) throws RemoteException {
		simpleDHtmlApi.setHostName(hostname);
	}

	/**
	 * The result returns in a single RMI reply, so the whole byte array is held in memory on the
	 * server and on the client while it transfers.
	 */
	public byte[] copyRstFile(String reportName) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyRstFile(reportName);
	}

	/**
	 * index is forwarded unchecked; any range rule for it, and the result for an unknown id, come
	 * from the delegate.
	 */
	public String getReportName(String id, int index) throws RemoteException {
		return simpleDHtmlApi.getReportName(id, index);
	}

	/**
	 * Unlike mainPage, this returns a String rather than a char array. It passes the same
	 * IOException and RptServerException through unchanged.
	 */
	public String initMainPage(String rptName, Hashtable params)
			throws IOException, RptServerException, RemoteException {
		return simpleDHtmlApi.initMainPage(rptName, params);
	}

	public void setFrameEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setFrameEnabled(enabled);
	}

	public void setFrameEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setFrameEnabled(rptName, enabled);
	}

	public void setErrorPage(String page) throws RemoteException {
		simpleDHtmlApi.setErrorPage(page);
	}

	public char[] publishRptCss(String rptName) throws IOException,
			RemoteException {
		return simpleDHtmlApi.publishRptCss(rptName);
	}

	public void setMainPage(String page) throws RemoteException {
		simpleDHtmlApi.setMainPage(page);
	}

	public String getMainPage() throws RemoteException {
		return simpleDHtmlApi.getMainPage();
	}

	public void setTocGroupbyNameVisible(boolean visible) throws RemoteException {
		simpleDHtmlApi.setTocGroupbyNameVisible(visible);
	}

	public void setTocGroupbyNameVisible(String rptName, boolean visible)
			throws RemoteException {
		simpleDHtmlApi.setTocGroupbyNameVisible(rptName, visible);
	}

	public void setTocVisible(String rptName, boolean visible) throws RemoteException {
		simpleDHtmlApi.setTocVisible(rptName, visible);
	}

	public boolean isNavibarVisible(String rptName) throws RemoteException {
		return simpleDHtmlApi.isNavibarVisible(rptName);
	}

	/**
	 * General request entry point: path and params go straight to the delegate and its Vector
	 * comes back. Over RMI both the Hashtable and the Vector are copied by serialization, so every
	 * element of the returned Vector must be serializable for the reply to marshal.
	 * InvalidParameterException reaches the caller like the other declared exceptions.
	 */
	public Vector dispatch(String path, Hashtable params)
			throws InvalidParameterException, RptServerException, IOException,
			RemoteException {
		return simpleDHtmlApi.dispatch(path, params);
	}

	public void setImagePath(String imagePath) throws RemoteException {
		simpleDHtmlApi.setImagePath(imagePath);
	}

	public String getImagePath() throws RemoteException {
		return simpleDHtmlApi.getImagePath();
	}

	public void setUserbarEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setUserbarEnabled(enabled);
	}

	public void setUserbarEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setUserbarEnabled(rptName, enabled);
	}

	public boolean isTocEnabled() throws RemoteException {
		return simpleDHtmlApi.isTocEnabled();
	}

	public boolean isTocEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isTocEnabled(rptName);
	}

	public boolean isFilterEnabled() throws RemoteException {
		return simpleDHtmlApi.isFilterEnabled();
	}

	/**
	 * Only the delegate is told to destroy itself. This object stays exported and the cached
	 * toolkit wrapper is kept, so stubs can still reach both afterwards.
	 */
	public void destroy() throws RemoteException {
		simpleDHtmlApi.destroy();
	}

	public boolean isFilterEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isFilterEnabled(rptName);
	}

	public boolean isSortEnabled() throws RemoteException {
		return simpleDHtmlApi.isSortEnabled();
	}

	public boolean isSortEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isSortEnabled(rptName);
	}

	/**
	 * One of the few setters that declares IOException; a failure inside the delegate surfaces at
	 * the remote caller as that exception.
	 */
	public void setSkins(String id, String skin) throws IOException,
			RemoteException {
		simpleDHtmlApi.setSkins(id, skin);
	}

	public void setSaveEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSaveEnabled(enabled);
	}

	public void setSaveEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSaveEnabled(rptName, enabled);
	}

	public void setSaveResultEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setSaveResultEnabled(enabled);
	}

	public void setSaveResultEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setSaveResultEnabled(rptName, enabled);
	}

	public boolean isExportEnabled() throws RemoteException {
		return simpleDHtmlApi.isExportEnabled();
	}

	public boolean isExportEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isExportEnabled(rptName);
	}

	public void setPrintEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setPrintEnabled(enabled);
	}

	public void setPrintEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setPrintEnabled(rptName, enabled);
	}

	public boolean isZoomEnabled() throws RemoteException {
		return simpleDHtmlApi.isZoomEnabled();
	}

	public String getRscPath() throws RemoteException {
		return simpleDHtmlApi.getRscPath();
	}

	public boolean isZoomEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isZoomEnabled(rptName);
	}

	public boolean isPopupMenuEnabled() throws RemoteException {
		return simpleDHtmlApi.isPopupMenuEnabled();
	}

	public boolean isPopupMenuEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isPopupMenuEnabled(rptName);
	}

	public void setUnredoEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setUnredoEnabled(enabled);
	}

	public void setUnredoEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setUnredoEnabled(rptName, enabled);
	}

	public boolean isCreateEnabled() throws RemoteException {
		return simpleDHtmlApi.isCreateEnabled();
	}

	public boolean isCreateEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isCreateEnabled(rptName);
	}

	public void setToolbarEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setToolbarEnabled(enabled);
	}

	public void setToolbarEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setToolbarEnabled(rptName, enabled);
	}

	public void setAdvanceUserEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setAdvanceUserEnabled(enabled);
	}

	public void setAdvanceUserEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setAdvanceUserEnabled(rptName, enabled);
	}

	public boolean isLocalSave(String rptName) throws RemoteException {
		return simpleDHtmlApi.isLocalSave(rptName);
	}

	public void setIgnoreServerSetting(boolean ignore) throws RemoteException {
		simpleDHtmlApi.setIgnoreServerSetting(ignore);
	}

	public void setJsFolder(String folder) throws RemoteException {
		simpleDHtmlApi.setJsFolder(folder);
	}

	public void setCssFolder(String folder) throws RemoteException {
		simpleDHtmlApi.setCssFolder(folder);
	}

	public void setImageFolder(String folder) throws RemoteException {
		simpleDHtmlApi.setImageFolder(folder);
	}

	public void setDHTMLJSPPath(String path) throws RemoteException {
		simpleDHtmlApi.setDHTMLJSPPath(path);
	}

	/**
	 * Lazily builds the remote toolkit wrapper. The first call asks the delegate for its toolkit
	 * and wraps it; every later call returns that same wrapper without asking the delegate again.
	 * If the delegate would hand out a different toolkit later, the cache still points at the
	 * first one.
	 */
	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException {
		// The null test is the only thing that decides whether a wrapper is built. There is no
		// synchronization, so two first calls arriving together can each build a wrapper, and the
		// field keeps whichever assignment lands last.
		if (dhtmlToolkit == null) {
			dhtmlToolkit = new JRRemoteDHTMLToolkit(simpleDHtmlApi
					.getDHTMLToolkit());
		}
		return dhtmlToolkit;
	}

	public void setDisplayNameSortEnabled(String rptName, boolean enabled)
			throws RemoteException {
		simpleDHtmlApi.setDisplayNameSortEnabled(rptName, enabled);
	}

	/**
	 * sortType is an int code passed through unchecked; the meaning and valid range of each value
	 * belong to the delegate. The same applies to the sort and filter variants below.
	 */
	public void setSearchDisplayNameSortType(String rptName, int sortType)
			throws RemoteException {
		simpleDHtmlApi.setSearchDisplayNameSortType(rptName, sortType);
	}

	public int getSearchDisplayNameSortType(String rptName)
			throws RemoteException {
		return simpleDHtmlApi.getSearchDisplayNameSortType(rptName);
	}

	public void setAutoRefresh(boolean autoRefresh) throws RemoteException {
		simpleDHtmlApi.setAutoRefresh(autoRefresh);
	}

	public void setUserAgent(String userAgent) throws RemoteException {
		simpleDHtmlApi.setUserAgent(userAgent);
	}

	public boolean getAutoRefresh() throws RemoteException {
		return simpleDHtmlApi.getAutoRefresh();
	}

	public boolean isSupport(String userAgent) throws RemoteException {
		return simpleDHtmlApi.isSupport(userAgent);
	}

	public boolean isDetailReport(String runtimeId) throws RemoteException {
		return simpleDHtmlApi.isDetailReport(runtimeId);
	}

	/**
	 * cmd and runtimeId are forwarded as given. RptServerException and IOException from the
	 * delegate reach the caller unchanged.
	 */
	public void closeDHTMLReport(String cmd, String runtimeId)
			throws RptServerException, IOException, RemoteException {
		simpleDHtmlApi.closeDHTMLReport(cmd, runtimeId);
	}

	public String getUserEncoding(String runtimeId) throws RemoteException {
		return simpleDHtmlApi.getUserEncoding(runtimeId);
	}

	public void setSortDisplayNameSortType(String rptName, int sortType)
			throws RemoteException {
		simpleDHtmlApi.setSortDisplayNameSortType(rptName, sortType);
	}

	public int getSortDisplayNameSortType(String rptName) throws RemoteException {
		return simpleDHtmlApi.getSortDisplayNameSortType(rptName);
	}

	public void setFilterDisplayNameSortType(String rptName, int sortType)
			throws RemoteException {
		simpleDHtmlApi.setFilterDisplayNameSortType(rptName, sortType);
	}

	public int getFilterDisplayNameSortType(String rptName) throws RemoteException {
		return simpleDHtmlApi.getFilterDisplayNameSortType(rptName);
	}

	public boolean isUserbarEnabled() throws RemoteException {
		return simpleDHtmlApi.isUserbarEnabled();
	}

	public boolean isUserbarEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isUserbarEnabled(rptName);
	}

	public boolean isSaveEnabled() throws RemoteException {
		return simpleDHtmlApi.isSaveEnabled();
	}

	public boolean isSaveResultEnabled() throws RemoteException {
		return simpleDHtmlApi.isSaveResultEnabled();
	}

	public boolean isSaveResultEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isSaveResultEnabled(rptName);
	}

	public boolean isSaveEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isSaveEnabled(rptName);
	}

	public boolean isPrintEnabled() throws RemoteException {
		return simpleDHtmlApi.isPrintEnabled();
	}

	public boolean isPrintEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isPrintEnabled(rptName);
	}

	public void setStyleEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setStyleEnabled(enabled);
	}

	public void setStyleEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setStyleEnabled(rptName, enabled);
	}

	public void setResetEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setResetEnabled(enabled);
	}

	public void setResetEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setResetEnabled(rptName, enabled);
	}

	public boolean isUnredoEnabled() throws RemoteException {
		return simpleDHtmlApi.isUnredoEnabled();
	}

	public boolean isUnredoEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isUnredoEnabled(rptName);
	}

	public boolean isToolbarEnabled() throws RemoteException {
		return simpleDHtmlApi.isToolbarEnabled();
	}

	public boolean isToolbarEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isToolbarEnabled(rptName);
	}

	public boolean isAdvanceUserEnabled() throws RemoteException {
		return simpleDHtmlApi.isAdvanceUserEnabled();
	}

	public boolean isAdvanceUserEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isAdvanceUserEnabled(rptName);
	}

	public boolean isDisplayNameSortEnabled(String rptName)
			throws RemoteException {
		return simpleDHtmlApi.isDisplayNameSortEnabled(rptName);
	}

	public boolean isFirstDetail(String runtimeId) throws RemoteException {
		return simpleDHtmlApi.isFirstDetail(runtimeId);
	}

	/**
	 * Read on each call, so the value reflects the delegate at that moment.
	 */
	public int getMaxConcurrent() throws RemoteException {
		return simpleDHtmlApi.getMaxConcurrent();
	}

	/**
	 * The implicit super() call exports this object before the field is set, which is why the
	 * constructor declares RemoteException. A null api is stored as is, and every forwarding
	 * method then fails with NullPointerException.
	 */
	public JRRemoteDHtmlAPI(SimpleDHtmlAPI api) throws RemoteException {
		simpleDHtmlApi = api;
	}


	/* (non-Javadoc)
	 * @see jet.server.intf.jrs.RemoteDHtmlAPI#setNavibarVisible(java.lang.String, boolean)
	 */
	public void setNavibarVisible(String rptName, boolean visible)
			throws RemoteException {
		 // Per-report only; this class has no global setNavibarVisible.
		 simpleDHtmlApi.setNavibarVisible(rptName, visible);
		
	}

	public int getOpenedReports(String rptName) throws RemoteException {
		return simpleDHtmlApi.getOpenedReports(rptName);
	}

	public void setApplyToOpenedReports(String rptName, boolean apply)
			throws RemoteException {
		simpleDHtmlApi.setApplyToOpenedReports(rptName, apply);
	}

	/**
	 * This two-string overload returns an int and may throw RptServerException or IOException. The
	 * one-string checkUser(String session) below returns a boolean and declares only
	 * RemoteException; the two are separate delegate calls.
	 */
	public int checkUser(String userName, String userPass)
			throws RptServerException, IOException, RemoteException {
		
		return simpleDHtmlApi.checkUser(userName, userPass);
	}

	/**
	 * Unlike most setters here, setURI declares IOException, so the remote caller must handle that
	 * failure as well as RemoteException.
	 */
	public void setURI(String uri) throws IOException, RemoteException {
		simpleDHtmlApi.setURI(uri);
		
	}

	public String getURI() throws RemoteException {
		
		return simpleDHtmlApi.getURI();
	}

	public boolean checkUser(String session) throws RemoteException {
		
		return simpleDHtmlApi.checkUser(session);
	}

	public void setHelpImagePath(String imagePath) throws RemoteException {
		simpleDHtmlApi.setHelpImagePath(imagePath);
		
	}

	public String getHelpImagePath() throws RemoteException {
		return simpleDHtmlApi.getHelpImagePath();
	}

	public void setContextPath(String contextPath) throws RemoteException {
		simpleDHtmlApi.setContextPath(contextPath);
		
	}

	/**
	 * Same transfer rule as mainPage: through a stub the char array comes back as a copy, and
	 * IOException is rethrown at the caller.
	 */
	public char[] copyText(String name, String mode) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyText(name, mode);
	}

	public void setReportScroll(String rptName, int isScroll)
			throws RemoteException {
		 simpleDHtmlApi.setReportScroll(rptName, isScroll);
		
	}

	public int getReportScroll(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getReportScroll(rptName);
	}

	/**
	 * Through a stub, the delegate receives a copy of the array, so later edits the client makes
	 * to its own array do not reach it. getStyle likewise hands the client a copy.
	 */
	public void setStyle(String[] styles) throws RemoteException {
		simpleDHtmlApi.setStyle(styles);
		
	}

	public String[] getStyle() throws RemoteException {
		
		return simpleDHtmlApi.getStyle();
	}

	public String getRstFileName(String name) throws RemoteException {
		
		return simpleDHtmlApi.getRstFileName(name);
	}

	/**
	 * item is an int forwarded unchecked, and name is passed as received. The four-argument
	 * overload below adds a content string and goes to its own delegate overload.
	 */
	public void customizeToolbar(String name, int item, boolean visible)
			throws RemoteException {
		
		simpleDHtmlApi.customizeToolbar(name, item, visible);
	}

	public void customizeToolbar(String name, int item, boolean visible,
			String content) throws RemoteException {
		simpleDHtmlApi.customizeToolbar(name, item, visible, content);
		
	}

	/**
	 * Returns raw bytes in one RMI reply; the meaning of param and type is left entirely to the
	 * delegate.
	 */
	public byte[] copyOctet(String param, String type) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyOctet(param, type);
	}

	/**
	 * interval is forwarded with no check for zero or negative values. This setter also declares
	 * IOException.
	 */
	public void setRefreshInterval(String rptName, int interval)
			throws IOException, RemoteException {
		 simpleDHtmlApi.setRefreshInterval(rptName, interval);
		
	}

	public int getRefreshInterval(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getRefreshInterval(rptName);
	}

	public void setReportNum(String runtimeId, int reportNum) throws RemoteException {
		simpleDHtmlApi.setReportNum(runtimeId, reportNum);
		
	}

	public void setDebug(boolean debug) throws RemoteException {
		simpleDHtmlApi.setDebug(debug);
		
	}

	/**
	 * The raw List travels back by serialization, so every element the delegate puts in it must be
	 * serializable or the reply cannot be marshaled. The same holds for both getRuntimesId
	 * overloads.
	 */
	public List getReportsId(String session) throws RemoteException {
		
		return simpleDHtmlApi.getReportsId(session); 
	}

	public List getRuntimesId(String session) throws RemoteException {
		
		return simpleDHtmlApi.getRuntimesId(session);
	}

	/**
	 * Narrower overload: reportId and catalog are passed along with session, and null values go
	 * through unchanged.
	 */
	public List getRuntimesId(String session, String reportId, String catalog)
			throws RemoteException {
		
		return simpleDHtmlApi.getRuntimesId(session, reportId, catalog);
	}

	public void setTocEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setTocEnabled(enabled);
		
	}

	public void setTocEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setTocEnabled(rptName, enabled);
		
	}

	public void setFilterEnabled(boolean enabled) throws RemoteException {
		simpleDHtmlApi.setFilterEnabled(enabled);
		
	}

	public void setFilterEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setFilterEnabled(rptName, enabled);
		
	}

	public void setSortEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setSortEnabled(enabled);
		
	}

	public void setSortEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setSortEnabled(rptName, enabled);
		
	}

	public void setExportEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setExportEnabled(enabled);
		
	}

	public void setExportEnabled(String rptName, boolean enabled)
			throws RemoteException {
		 simpleDHtmlApi.setExportEnabled(rptName, enabled);
		
	}

	public boolean isSearchEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isSearchEnabled();
	}

	public boolean isSearchEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isSearchEnabled(rptName);
	}

	public void setZoomEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setZoomEnabled(enabled);
		
	}

	public void setZoomEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setZoomEnabled(rptName, enabled);
		
	}

	public boolean isSkinEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isSkinEnabled();
	}

	public boolean isSkinEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isSkinEnabled(rptName);
	}

	public void setPopupMenuEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setPopupMenuEnabled(enabled);
		
	}

	public void setPopupMenuEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setPopupMenuEnabled(rptName, enabled);
		
	}

	public boolean isDrillEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isDrillEnabled();
	}

	public boolean isDrillEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isDrillEnabled(rptName);
	}

	public boolean isRefreshEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isRefreshEnabled();
	}

	public boolean isRefreshEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isRefreshEnabled(rptName);
	}

	public boolean isNavEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isNavEnabled();
	}

	public void setCreateEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setCreateEnabled(enabled);
		
	}

	public void setCreateEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setCreateEnabled(rptName, enabled);
		
	}

	public boolean isMenuEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isMenuEnabled();
	}

	public boolean isMenuEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isMenuEnabled(rptName);
	}

	public boolean isNavEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isNavEnabled(rptName);
	}

	/**
	 * Only the runtimeId string crosses the wire; any listener object the delegate creates stays
	 * on the server.
	 */
	public void addExpiryListener(String runtimeId) throws RemoteException {
		 simpleDHtmlApi.addExpiryListener(runtimeId);
		
	}

	public boolean isFrameEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isFrameEnabled();
	}

	public boolean isFrameEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isFrameEnabled(rptName);
	}

	public String getNewOpenedRuntimeId(String session) throws RemoteException {
		
		return simpleDHtmlApi.getNewOpenedRuntimeId(session);
	}

	public boolean isLastDetail(String runtimeId) throws RemoteException {
		
		return simpleDHtmlApi.isLastDetail(runtimeId);
	}

	public String getRscUri() throws RemoteException {
		
		return simpleDHtmlApi.getRscUri();
	}

	public boolean isTocGroupbyNameVisible() throws RemoteException {
		
		return simpleDHtmlApi.isTocGroupbyNameVisible();
	}

	public boolean isTocGroupbyNameVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isTocGroupbyNameVisible(rptName);
	}

	public boolean isTocVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isTocVisible(rptName);
	}

	public void setToolbarVisible(String rptName, boolean visible) throws RemoteException {
		simpleDHtmlApi.setToolbarVisible(rptName, visible);
		
	}

	public void setUserbarVisible(String rptName, boolean visible) throws RemoteException {
		simpleDHtmlApi.setUserbarVisible(rptName, visible);
		
	}

	/**
	 * timeout is forwarded unchecked, and getReportTimeout reads the value back from the delegate,
	 * not from this object.
	 */
	public void setReportTimeout(String rptName, int timeout) throws RemoteException {
		simpleDHtmlApi.setReportTimeout(rptName, timeout);
		
	}

	public int getReportTimeout(String rptName) throws RemoteException {
		 
		return simpleDHtmlApi.getReportTimeout(rptName);
	}

	public boolean isIgnoreServerSetting() throws RemoteException {
		
		return simpleDHtmlApi.isIgnoreServerSetting();
	}

	public String getErrorPageURL() throws RemoteException {
		
		return simpleDHtmlApi.getErrorPageURL();
	}

	public void setPath(String path) throws RemoteException {
		 simpleDHtmlApi.setPath(path);
		
	}

	public String getPath() throws RemoteException {
		
		return simpleDHtmlApi.getPath();
	}

	public void setTitle(String title) throws RemoteException {
		simpleDHtmlApi.setTitle(title);
		
	}

	public String getTitle() throws RemoteException {
		
		return simpleDHtmlApi.getTitle();
	}

	public void setTitle(String rptName, String title) throws RemoteException {
		 simpleDHtmlApi.setTitle(rptName, title);
		
	}

	public String getTitle(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getTitle(rptName);
	}

	public void setJS_CSSPath(String path) throws RemoteException {
		 simpleDHtmlApi.setJS_CSSPath(path);
		
	}

	public String getJS_CSSPath() throws RemoteException {
		
		return simpleDHtmlApi.getJS_CSSPath();
	}

	/**
	 * versionId is passed unchanged; how it maps to a path is up to the delegate.
	 */
	public String getRSTRemoteFullPath(String versionId) throws RemoteException {
		
		return simpleDHtmlApi.getRSTRemoteFullPath(versionId);
	}

	public boolean isToolbarVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isToolbarVisible(rptName);
	}

	public boolean isUserbarVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isUserbarVisible(rptName);
	}

	/**
	 * restrictAction is an int code forwarded as given; the boolean result is the delegate's
	 * answer for that code.
	 */
	public boolean isRestrictAction(int restrictAction) throws RemoteException {
		
		return simpleDHtmlApi.isRestrictAction(restrictAction);
	}

	/**
	 * Only the delegate acts on the session; this exported object and its cached toolkit are
	 * unaffected.
	 */
	public void expire(String session) throws RemoteException {
		 simpleDHtmlApi.expire(session);
		
	}

	public void setUserAutoRefresh(String rptName, boolean autoRefresh) throws RemoteException {
		 simpleDHtmlApi.setUserAutoRefresh(rptName, autoRefresh);
		
	}

	public boolean getUserAutoRefresh(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getUserAutoRefresh(rptName);
	}

	/**
	 * Read on each call, so repeated calls can return different sizes as the delegate's queue
	 * changes.
	 */
	public int getQueueSize() throws RemoteException {
		
		return simpleDHtmlApi.getQueueSize();
	}

	public void setDrillEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setDrillEnabled(rptName, enabled);
		
	}

	public void setRefreshEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setRefreshEnabled(enabled);
		
	}

	public void setRefreshEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setRefreshEnabled(rptName, enabled);
		
	}

	public boolean isResetEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isResetEnabled();
	}

	public boolean isResetEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isResetEnabled(rptName);
	}

	public void setNavEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setNavEnabled(enabled);
		
	}

	public void setNavEnabled(String rptName, boolean enabled) throws RemoteException {
		simpleDHtmlApi.setNavEnabled(rptName, enabled);
		
	}

	public void setMenuEnabled(boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setMenuEnabled(enabled);
		
	}

	public void setMenuEnabled(String rptName, boolean enabled) throws RemoteException {
		 simpleDHtmlApi.setMenuEnabled(rptName, enabled);
		
	}

	/**
	 * Global counterpart of the per-report setSearchEnabled at the top of the class.
	 */
	public void setSearchEnabled(boolean enabled) throws RemoteException {
		
		 simpleDHtmlApi.setSearchEnabled(enabled);
	}

	public String getHostName() throws RemoteException {
		
		return simpleDHtmlApi.getHostName();
	}

}
