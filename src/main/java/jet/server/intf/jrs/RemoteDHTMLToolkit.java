/*
 * Remote generator of DHTML page fragments for the report viewer: headers, bodies, footers,
 * toolbars, menus, navigation bars, TOC and report browsers, dialogs and page buttons. Fragments
 * come back as a String or a StringBuffer. Over RMI a returned StringBuffer is a serialized copy,
 * so the caller owns it and appending to it never changes server state. The setProperty overloads
 * and setLayoutFunction push settings for a report URI.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * <code>RemoteDHTMLToolkit</code>
 *
 */
public interface RemoteDHTMLToolkit extends Remote {
	/**
	 * Larger fragments are returned as a StringBuffer so callers can keep appending to them.
	 * Single controls, such as the page buttons, come back as a String.
	 */
	public StringBuffer getReportTabbar(String label, String target, int width, int height, int top, int left) throws RemoteException;
	public String getSaveRstDialogAct(String dtdUrl) throws RemoteException;	
	public String getPageTocBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public StringBuffer getFilterPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public String getPageSaveBtn(String class1, String style, int rptIndex) throws RemoteException;	
	/**
	 * There are two getHeader overloads. This one takes metas before styles, both as
	 * two-dimensional arrays. The other adds a String array of links and puts styles before metas,
	 * so the argument order must match the overload chosen.
	 */
	public StringBuffer getHeader(String inner, String title, String[][] metas, String[][] styles, String onLoad) throws RemoteException;	
	public StringBuffer getConnectFrame(String dtdURI, String connectURI, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public StringBuffer getExec(String printType, String arg, String[] args) throws RemoteException;
	public StringBuffer getHeader(String inner, String title, String[] links, String[][] styles, String[][] metas, String onLoad) throws RemoteException;	
	public StringBuffer getReportBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex, boolean resizable, String title) throws RemoteException;	
	public String getPageZoomSelect(String class1, String style, int rptIndex) throws RemoteException;	
	public StringBuffer getMenu(String menuInfo, String target, int width, int height, int top, int left, int rptIndex) throws RemoteException;
	/**
	 * The three getMenu overloads differ in which of width and height, top and left, and rptIndex
	 * are passed.
	 */
	public StringBuffer getMenu(String menuInfo, String target, int rptIndex) throws RemoteException;	
	public StringBuffer getMainPage(String title) throws RemoteException;	
	public StringBuffer getTOCBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public StringBuffer getTOCTree(String reportName, String dtdURI, int rptIndex) throws RemoteException;	
	public StringBuffer getPrintObject(String type, int relativeTop) throws RemoteException;	
	public StringBuffer getGroupSortPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	/**
	 * Of the three getTOCBrowser overloads, this one adds minimum width and height as Strings plus
	 * resizable and title. The shortest overload drops zIndex and rptIndex.
	 */
	public StringBuffer getTOCBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex, String minwidth, String minheight, boolean resizable, String title) throws RemoteException;	
	public StringBuffer getTOCBrowser(String reportURI, int width, int height, int top, int left, boolean resizable, String title) throws RemoteException;	
	public String getPageMenuBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public StringBuffer getReportBrowser(String dtdURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public String getPageNavBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public String getPageSearchBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public String getPageRefreshBtn(String class1, String style, int rptIndex) throws RemoteException;	
	/**
	 * getToolbar has three overloads: one with a JSP URI, one with zIndex, position and rptIndex,
	 * and one with zIndex and a customizeButtons string.
	 */
	public StringBuffer getToolbar(String dtdURI, String jspURI, int width, int height) throws RemoteException;	
	public StringBuffer getToolbar(String dtdURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public StringBuffer getToolbar(String dtdURI, String zIndex, int width, int height, String customizeButtons) throws RemoteException;	
	public StringBuffer getUserbar(String dtdURI, String jspURI, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public StringBuffer getSortPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException;	
	public String getSearchDialogAct(String dtdUri) throws RemoteException;	
	public StringBuffer getMainPageHeader(String inner, String title, int width, int height) throws RemoteException;
	public String getPrintDialogAct() throws RemoteException; 
	public String getSaveAsDialogAct(String dtdUrl) throws RemoteException; 
	public String getExitAct(String dtdUrl) throws RemoteException; 
	public StringBuffer getVSplitbar(String class1, int zIndex, int top, int right) throws RemoteException; 	
	public StringBuffer getNavibar(String reportName, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException; 	
	public StringBuffer getNavibar(String reportName, String target, int width, int height) throws RemoteException; 
	/**
	 * Unlike the other page buttons, this one takes a visibility flag.
	 */
	public String getPageCloseBtn(String class1, String style, int rptIndex, boolean visibility) throws RemoteException; 
	public String getPageHelpBtn(String class1, String style, int rptIndex) throws RemoteException; 	
	public StringBuffer getFooter(boolean copyright) throws RemoteException; 	
	public StringBuffer getFooter() throws RemoteException; 
	public String getPageLockBtn(String class1, String style, int rptIndex) throws RemoteException; 
	public String getPageResetBtn(String class1, String style, int rptIndex) throws RemoteException; 
	public StringBuffer getRequiredHTML(String dtdUri) throws RemoteException; 
	public StringBuffer getMenu(String menuInfo, String target, int width, int height) throws RemoteException; 
	/**
	 * The whole buffer is serialized to the server and the char array is sent back, so the content
	 * crosses the network twice.
	 */
	public char[] getChars(StringBuffer sb) throws RemoteException; 	
	/**
	 * Indents the given HTML buffer with a prefix repeated n times and returns the buffer, as a
	 * remote caller's buffer is only a copy here.
	 */
	public StringBuffer indent(StringBuffer html, String inFront, int n) throws RemoteException; 
	/**
	 * getBody has four overloads. This one takes zIndex before title, while the overloads with
	 * scrollable take title before zIndex. The compiler catches a mix-up because an int and a
	 * String swap places.
	 */
	public StringBuffer getBody(String inner, int preHeight, int postHeight, int zIndex, String title, String bgcolor, String onLoad) throws RemoteException; 
	public StringBuffer getBody(String inner, int preHeight, int postHeight, String title, int zIndex, String bgcolor, String onLoad, String scrollable) throws RemoteException; 
	public StringBuffer getBody(int preHeight, int postHeight, int zIndex, String title, String bgcolor, String onLoad) throws RemoteException; 
	/**
	 * The four single-value setProperty overloads are chosen by the static type of the value:
	 * passing 3 calls the int version, 3f the float version and 3.0 the double version. All
	 * declare Exception, so callers must catch or rethrow Exception.
	 */
	public void setProperty(String reportURI, String functionName, String name, String value) throws  Exception, RemoteException; 
	public void setProperty(String reportURI, String functionName, String name, int value) throws  Exception, RemoteException;	
	public void setProperty(String reportURI, String functionName, String name, float value) throws  Exception, RemoteException;	
	public void setProperty(String reportURI, String functionName, String name, double value) throws  Exception, RemoteException;	
	/**
	 * Sets many properties at once from a Hashtable, which arrives on the server as a serialized
	 * copy. Here dtdUri comes first, unlike in the single-value overloads.
	 */
	public void setProperty(String dtdUri, String reportURI, Hashtable parameters) throws  Exception, RemoteException;
	/**
	 * Writes the button markup into the html buffer passed in and returns that buffer, as a remote
	 * caller's buffer is only a copy here.
	 */
	public StringBuffer toolbarButton(String dtdUri, String jspURI, int width, int height, int zIndex, String label, String image,boolean visibility, String action, String imageAction, String className, String style, String tooltip, String target, StringBuffer html) throws RemoteException;	
	public void setLayoutFunction(String dtdUri, String reportURI) throws RemoteException;	
	public StringBuffer getWaiting(String styleURI) throws RemoteException; 
	public String getPageFilterBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public String getPageSortBtn(String class1, String style, int rptIndex) throws RemoteException;	
	public String getExcelDialogAct(String dtdUri, boolean dialog, String htmlURI, int width, int height) throws RemoteException;	
	public StringBuffer getUserbar(String dtdURI, String jspURI, int width, int height) throws RemoteException;	
	public StringBuffer getBody(String inner, int preHeight, int postHeight, String title, int zIndex, String bgcolor, String onLoad, String scrollable, String style) throws RemoteException; 
	public String getPagePrintBtn(String class1, String style, int rptIndex) throws RemoteException; 
	public StringBuffer getConnectFrame(String dtdURI, String connectURI, int rptIndex) throws RemoteException;	
}
