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
	private SimpleDHtmlAPI simpleDHtmlApi = null;

	private RemoteDHTMLToolkit dhtmlToolkit = null;

	public void setSearchEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setSearchEnabled(func, b);
	}

	public boolean isStyleEnabled() throws RemoteException {
		return simpleDHtmlApi.isStyleEnabled();
	}

	public boolean isStyleEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isStyleEnabled(rptName);
	}

	public void setSkinEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setSkinEnabled(b);
	}

	public char[] mainPage(String rptName) throws IOException,
			RptServerException, RemoteException {
		return simpleDHtmlApi.mainPage(rptName);
	}

	public char[] welcomePage(String folderId, Hashtable families)
			throws IOException, RptServerException, RemoteException {
		return simpleDHtmlApi.welcomePage(folderId, families);
	}

	public void setSkinEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setSkinEnabled(func, b);
	}

	public void setDrillEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setDrillEnabled(b);
	}

	public void setHostName(String hostname) throws RemoteException {
		simpleDHtmlApi.setHostName(hostname);
	}

	public byte[] copyRstFile(String reportName) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyRstFile(reportName);
	}

	public String getReportName(String info, int len) throws RemoteException {
		return simpleDHtmlApi.getReportName(info, len);
	}

	public String initMainPage(String rptName, Hashtable params)
			throws IOException, RptServerException, RemoteException {
		return simpleDHtmlApi.initMainPage(rptName, params);
	}

	public void setFrameEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setFrameEnabled(b);
	}

	public void setFrameEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setFrameEnabled(func, b);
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

	public void setTocGroupbyNameVisible(boolean b) throws RemoteException {
		simpleDHtmlApi.setTocGroupbyNameVisible(b);
	}

	public void setTocGroupbyNameVisible(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setTocGroupbyNameVisible(func, b);
	}

	public void setTocVisible(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setTocVisible(func, b);
	}

	public boolean isNavibarVisible(String rptName) throws RemoteException {
		return simpleDHtmlApi.isNavibarVisible(rptName);
	}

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

	public void setUserbarEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setUserbarEnabled(b);
	}

	public void setUserbarEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setUserbarEnabled(func, b);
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

	public void setSkins(String skin1, String skin2) throws IOException,
			RemoteException {
		simpleDHtmlApi.setSkins(skin1, skin2);
	}

	public void setSaveEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setSaveEnabled(b);
	}

	public void setSaveEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setSaveEnabled(func, b);
	}

	public void setSaveResultEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setSaveResultEnabled(b);
	}

	public void setSaveResultEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setSaveResultEnabled(func, b);
	}

	public boolean isExportEnabled() throws RemoteException {
		return simpleDHtmlApi.isExportEnabled();
	}

	public boolean isExportEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isExportEnabled(rptName);
	}

	public void setPrintEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setPrintEnabled(b);
	}

	public void setPrintEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setPrintEnabled(func, b);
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

	public void setUnredoEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setUnredoEnabled(b);
	}

	public void setUnredoEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setUnredoEnabled(func, b);
	}

	public boolean isCreateEnabled() throws RemoteException {
		return simpleDHtmlApi.isCreateEnabled();
	}

	public boolean isCreateEnabled(String rptName) throws RemoteException {
		return simpleDHtmlApi.isCreateEnabled(rptName);
	}

	public void setToolbarEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setToolbarEnabled(b);
	}

	public void setToolbarEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setToolbarEnabled(func, b);
	}

	public void setAdvanceUserEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setAdvanceUserEnabled(b);
	}

	public void setAdvanceUserEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setAdvanceUserEnabled(func, b);
	}

	public boolean isLocalSave(String rptName) throws RemoteException {
		return simpleDHtmlApi.isLocalSave(rptName);
	}

	public void setIgnoreServerSetting(boolean b) throws RemoteException {
		simpleDHtmlApi.setIgnoreServerSetting(b);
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

	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException {
		if (dhtmlToolkit == null) {
			dhtmlToolkit = new JRRemoteDHTMLToolkit(simpleDHtmlApi
					.getDHTMLToolkit());
		}
		return dhtmlToolkit;
	}

	public void setDisplayNameSortEnabled(String func, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setDisplayNameSortEnabled(func, b);
	}

	public void setSearchDisplayNameSortType(String func, int i)
			throws RemoteException {
		simpleDHtmlApi.setSearchDisplayNameSortType(func, i);
	}

	public int getSearchDisplayNameSortType(String func)
			throws RemoteException {
		return simpleDHtmlApi.getSearchDisplayNameSortType(func);
	}

	public void setAutoRefresh(boolean b) throws RemoteException {
		simpleDHtmlApi.setAutoRefresh(b);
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

	public void closeDHTMLReport(String cmd, String runtimeId)
			throws RptServerException, IOException, RemoteException {
		simpleDHtmlApi.closeDHTMLReport(cmd, runtimeId);
	}

	public String getUserEncoding(String decoding) throws RemoteException {
		return simpleDHtmlApi.getUserEncoding(decoding);
	}

	public void setSortDisplayNameSortType(String func, int i)
			throws RemoteException {
		simpleDHtmlApi.setSortDisplayNameSortType(func, i);
	}

	public int getSortDisplayNameSortType(String func) throws RemoteException {
		return simpleDHtmlApi.getSortDisplayNameSortType(func);
	}

	public void setFilterDisplayNameSortType(String func, int i)
			throws RemoteException {
		simpleDHtmlApi.setFilterDisplayNameSortType(func, i);
	}

	public int getFilterDisplayNameSortType(String func) throws RemoteException {
		return simpleDHtmlApi.getFilterDisplayNameSortType(func);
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

	public void setStyleEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setStyleEnabled(b);
	}

	public void setStyleEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setStyleEnabled(func, b);
	}

	public void setResetEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setResetEnabled(b);
	}

	public void setResetEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setResetEnabled(func, b);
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

	public int getMaxConcurrent() throws RemoteException {
		return simpleDHtmlApi.getMaxConcurrent();
	}

	public JRRemoteDHtmlAPI(SimpleDHtmlAPI api) throws RemoteException {
		simpleDHtmlApi = api;
	}


	/* (non-Javadoc)
	 * @see jet.server.intf.jrs.RemoteDHtmlAPI#setNavibarVisible(java.lang.String, boolean)
	 */
	public void setNavibarVisible(String rptName, boolean b)
			throws RemoteException {
		 simpleDHtmlApi.setNavibarVisible(rptName, b);
		
	}

	public int getOpenedReports(String rptName) throws RemoteException {
		return simpleDHtmlApi.getOpenedReports(rptName);
	}

	public void setApplyToOpenedReports(String filters, boolean b)
			throws RemoteException {
		simpleDHtmlApi.setApplyToOpenedReports(filters, b);
	}

	public int checkUser(String userName, String userPass)
			throws RptServerException, IOException, RemoteException {
		
		return simpleDHtmlApi.checkUser(userName, userPass);
	}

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

	public void setContextPath(String ctx) throws RemoteException {
		simpleDHtmlApi.setContextPath(ctx);
		
	}

	public char[] copyText(String name, String mode) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyText(name, mode);
	}

	public void setReportScroll(String file, int isScroll)
			throws RemoteException {
		 simpleDHtmlApi.setReportScroll(file, isScroll);
		
	}

	public int getReportScroll(String ee) throws RemoteException {
		
		return simpleDHtmlApi.getReportScroll(ee);
	}

	public void setStyle(String[] file) throws RemoteException {
		simpleDHtmlApi.setStyle(file);
		
	}

	public String[] getStyle() throws RemoteException {
		
		return simpleDHtmlApi.getStyle();
	}

	public String getRstFileName(String name) throws RemoteException {
		
		return simpleDHtmlApi.getRstFileName(name);
	}

	public void customizeToolbar(String name, int idx, boolean visible)
			throws RemoteException {
		
		simpleDHtmlApi.customizeToolbar(name, idx, visible);
	}

	public void customizeToolbar(String name, int idx, boolean visible,
			String content) throws RemoteException {
		simpleDHtmlApi.customizeToolbar(name, idx, visible, content);
		
	}

	public byte[] copyOctet(String param, String type) throws IOException,
			RemoteException {
		return simpleDHtmlApi.copyOctet(param, type);
	}

	public void setRefreshInterval(String rptName, int time)
			throws IOException, RemoteException {
		 simpleDHtmlApi.setRefreshInterval(rptName, time);
		
	}

	public int getRefreshInterval(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getRefreshInterval(rptName);
	}

	public void setReportNum(String runtimeId, int reportNum) throws RemoteException {
		simpleDHtmlApi.setReportNum(runtimeId, reportNum);
		
	}

	public void setDebug(boolean d) throws RemoteException {
		simpleDHtmlApi.setDebug(d);
		
	}

	public List getReportsId(String session) throws RemoteException {
		
		return simpleDHtmlApi.getReportsId(session); 
	}

	public List getRuntimesId(String session) throws RemoteException {
		
		return simpleDHtmlApi.getRuntimesId(session);
	}

	public List getRuntimesId(String session, String reportId, String catalog)
			throws RemoteException {
		
		return simpleDHtmlApi.getRuntimesId(session, reportId, catalog);
	}

	public void setTocEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setTocEnabled(b);
		
	}

	public void setTocEnabled(String rptName, boolean b) throws RemoteException {
		simpleDHtmlApi.setTocEnabled(rptName, b);
		
	}

	public void setFilterEnabled(boolean b) throws RemoteException {
		simpleDHtmlApi.setFilterEnabled(b);
		
	}

	public void setFilterEnabled(String rptName, boolean b) throws RemoteException {
		 simpleDHtmlApi.setFilterEnabled(rptName, b);
		
	}

	public void setSortEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setSortEnabled(b);
		
	}

	public void setSortEnabled(String rptName, boolean b) throws RemoteException {
		 simpleDHtmlApi.setSortEnabled(rptName, b);
		
	}

	public void setExportEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setExportEnabled(b);
		
	}

	public void setExportEnabled(String rptName, boolean b)
			throws RemoteException {
		 simpleDHtmlApi.setExportEnabled(rptName, b);
		
	}

	public boolean isSearchEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isSearchEnabled();
	}

	public boolean isSearchEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isSearchEnabled(rptName);
	}

	public void setZoomEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setZoomEnabled(b);
		
	}

	public void setZoomEnabled(String rptName, boolean b) throws RemoteException {
		simpleDHtmlApi.setZoomEnabled(rptName, b);
		
	}

	public boolean isSkinEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isSkinEnabled();
	}

	public boolean isSkinEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isSkinEnabled(rptName);
	}

	public void setPopupMenuEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setPopupMenuEnabled(b);
		
	}

	public void setPopupMenuEnabled(String rptName, boolean b) throws RemoteException {
		 simpleDHtmlApi.setPopupMenuEnabled(rptName, b);
		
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

	public void setCreateEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setCreateEnabled(b);
		
	}

	public void setCreateEnabled(String rptName, boolean b) throws RemoteException {
		 simpleDHtmlApi.setCreateEnabled(rptName, b);
		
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

	public void addExpiryListener(String cmdString) throws RemoteException {
		 simpleDHtmlApi.addExpiryListener(cmdString);
		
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

	public void setToolbarVisible(String rptName, boolean b) throws RemoteException {
		simpleDHtmlApi.setToolbarVisible(rptName, b);
		
	}

	public void setUserbarVisible(String rptName, boolean b) throws RemoteException {
		simpleDHtmlApi.setUserbarVisible(rptName, b);
		
	}

	public void setReportTimeout(String file, int idx) throws RemoteException {
		simpleDHtmlApi.setReportTimeout(file, idx);
		
	}

	public int getReportTimeout(String file) throws RemoteException {
		 
		return simpleDHtmlApi.getReportTimeout(file);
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

	public String getRSTRemoteFullPath(String versionId) throws RemoteException {
		
		return simpleDHtmlApi.getRSTRemoteFullPath(versionId);
	}

	public boolean isToolbarVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isToolbarVisible(rptName);
	}

	public boolean isUserbarVisible(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isUserbarVisible(rptName);
	}

	public boolean isRestrictAction(int restrictAction) throws RemoteException {
		
		return simpleDHtmlApi.isRestrictAction(restrictAction);
	}

	public void expire(String session) throws RemoteException {
		 simpleDHtmlApi.expire(session);
		
	}

	public void setUserAutoRefresh(String rptName, boolean b) throws RemoteException {
		 simpleDHtmlApi.setUserAutoRefresh(rptName, b);
		
	}

	public boolean getUserAutoRefresh(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.getUserAutoRefresh(rptName);
	}

	public int getQueueSize() throws RemoteException {
		
		return simpleDHtmlApi.getQueueSize();
	}

	public void setDrillEnabled(String func, boolean b) throws RemoteException {
		 simpleDHtmlApi.setDrillEnabled(func, b);
		
	}

	public void setRefreshEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setRefreshEnabled(b);
		
	}

	public void setRefreshEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setRefreshEnabled(func, b);
		
	}

	public boolean isResetEnabled() throws RemoteException {
		
		return simpleDHtmlApi.isResetEnabled();
	}

	public boolean isResetEnabled(String rptName) throws RemoteException {
		
		return simpleDHtmlApi.isResetEnabled(rptName);
	}

	public void setNavEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setNavEnabled(b);
		
	}

	public void setNavEnabled(String func, boolean b) throws RemoteException {
		simpleDHtmlApi.setNavEnabled(func, b);
		
	}

	public void setMenuEnabled(boolean b) throws RemoteException {
		 simpleDHtmlApi.setMenuEnabled(b);
		
	}

	public void setMenuEnabled(String func, boolean b) throws RemoteException {
		 simpleDHtmlApi.setMenuEnabled(func, b);
		
	}

	public void setSearchEnabled(boolean b) throws RemoteException {
		
		 simpleDHtmlApi.setSearchEnabled(b);
	}

	public String getHostName() throws RemoteException {
		
		return simpleDHtmlApi.getHostName();
	}

}
