package jet.web.dhtml;

import java.util.Hashtable;

/**
 * Writes the HTML pieces of the DHTML viewer page: frames, bars, buttons and menus.
 */
public interface DHTMLToolkit {
	/**
	 * Methods returning StringBuffer give a piece of page markup for the caller to place. The
	 * getPage...Btn and getPageZoomSelect methods return one control as a String.
	 * DHtmlAPIImpl.getDHTMLToolkit provides no toolkit; it throws UnsupportedOperationException.
	 */
	public StringBuffer getRequiredHTML( String chartPath);
	public void indent( StringBuffer buf, String text, int indents );
	public char[] getChars( StringBuffer sb );
	public StringBuffer getWaiting( String resPath );
	public StringBuffer getTOCBrowser( String pageName, int left, int top, int width, int height, boolean scroll, String tocXmlPath);
	public StringBuffer getTOCBrowser( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getTOCBrowser( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom, String tocTitle, String noTocInfo, boolean useToc, String tocXmlPath);
	public StringBuffer getTOCTree( String pageName, String pageId, int pageNo);
	public StringBuffer getGroupSortPanel( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getSortPanel( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getFilterPanel( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getReportTabbar( String pageName, String pageId, int left, int top, int width, int bottom);
	public StringBuffer getMainPage( String pageName );
	public StringBuffer getMainPageHeader( String pageName, String pageId, int left, int top);
	public StringBuffer getPrintObject( String pageId, int left );
	public StringBuffer getBody( String parentPageId, int bodywidth, int left, int top, String pageName, String html, String resPath);
	public StringBuffer getBody( String pageName, int left, int top, String contentGlueURL, int width, String pageId, String resPath, String searchContent);
	public StringBuffer getBody( String pageName, int left, int top, String contentGlueURL, int width, String pageId, String resPath, String searchContent, String userAgent);
	public StringBuffer getReportBrowser( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getReportBrowser( String pageId, String resPath, int pageNo, int left, int top, int width, int bottom, boolean updateTOC, String baseURL);
	public StringBuffer getConnectFrame( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom );
	public StringBuffer getVSplitbar( String pageName, int left, int width, int height);
	public StringBuffer getExec( String pageName, String toolUrl, String params[] );
	public String getExitAct( String resPath );
	public String getPrintDialogAct();
	public String getExcelDialogAct( String contentSrc, boolean jsViewId, String dialogUrl, int currentSubdoc, int maxSubdoc);
	public String getSaveAsDialogAct( String pageName );
	public String getSaveRstDialogAct( String resPath );
	public String getSearchDialogAct( String searchBodyParam );
	public StringBuffer getHeader( String pageName, String caption, String[][] leftItems, String[][] rightItems, String resPath);
	public StringBuffer getHeader( String pageName, String caption, String[] titles, String[][] leftItems, String[][] rightItems, String resPath);
	public StringBuffer getUserbar( String pageName, String userName, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getUserbar( String pageName, String userName, int left, int top);
	public StringBuffer getNavibar( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getNavibar( String pageName, String pageId, int left, int top);
	public StringBuffer getToolbar( String pageName, String state, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getMenu( String pageName, String pageId, int left, int top);
	public StringBuffer getMenu( String pageName, String pageId, int pageNo, int left, int top, int width, int bottom);
	public StringBuffer getConnectFrame( String html, String chartPath, int numOfSubdoc);
	public StringBuffer getBody( int bodywidth, int left, int top, String pageId, String pageName, String resPath );
	/**
	 * The setProperty overloads take the same source, component and property names and differ only
	 * in the type of the value. The Hashtable form takes no property name.
	 */
	public void setProperty( String sourceId, String componentId, String property, String value) throws Exception;
	public void setProperty( String sourceId, String componentId, String property, int value) throws Exception;
	public void setProperty( String sourceId, String componentId, String property, float value ) throws Exception;
	public void setProperty( String sourceId, String componentId, String property, double value) throws Exception;
	public void setProperty( String sourceId, String componentId, Hashtable value ) throws Exception;
	public String getPageLockBtn( String actionName, String imagePath, int align );
	public String getPageHelpBtn( String showHelpAct, String contextID, int align );
	public String getPageCloseBtn( String closeDialogAct, String contextID, int align, boolean useCharts );
	public String getPageSortBtn(String showDialogAct, String contextID, int align);
	public String getPageFilterBtn( String showDialogAct, String contextID, int align );
	public String getPageTocBtn( String showDialogAct, String contextID, int align );
	public String getPageRefreshBtn( String submitFormAct, String contextID, int align );
	public String getPageMenuBtn( String showDialogAct, String contextID, int align );
	public String getPageNavBtn( String showDialogAct, String contextID, int align );
	public String getPageSearchBtn(String showDialogAct, String contextID, int align);
	public String getPageZoomSelect( String initWithX, String initWithY, int align );
	public String getPageSaveBtn(String showDialogAct, String contextID, int align);
	public String getPagePrintBtn( String submitFormAct, String contextID, int align );
	public String getPageResetBtn( String submitFormAct, String contextID, int align );
	/**
	 * Returns nothing; the button's markup goes into the html buffer passed last.
	 */
	public void toolbarButton( String actionName, String imagePath, int imageSetID, int width, int height, String altData, String id, boolean enabled, String imgURL, String type, String target, String event, String focus, String blur, StringBuffer html);
	public StringBuffer getToolbar( String pageName, String state, int left, int top, String imagePath);
	public StringBuffer getToolbar( String pageName, String state, int left, int top );
	public StringBuffer getMenu( String pageName, String pageId, int pageNo );
	public StringBuffer getFooter();
	public StringBuffer getFooter( boolean compact );
	public void setLayoutFunction( String pageId, String layoutFunction );
}
