/*
 * Exports a DHTMLToolkit as an RMI remote object: the implicit UnicastRemoteObject constructor
 * makes the instance reachable, and each method passes its arguments unchanged and in the same
 * order to the single wrapped toolkit. Most methods hand back whatever the toolkit returns, while
 * indent and toolbarButton return the buffer they were given after the toolkit has written into
 * it. Every caller, remote or local, reaches the same toolkit instance through the one field. RMI
 * may run calls from different clients on different threads, so any ordering or thread-safety
 * rules are those of the toolkit.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.server.intf.jrs.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

public class JRRemoteDHTMLToolkit extends UnicastRemoteObject
			implements RemoteDHTMLToolkit
{
	/**
	 * The one delegate behind every method; it is set only in the constructor, so a wrapper built
	 * with null throws NullPointerException on its first call.
	 */
	private DHTMLToolkit toolkit = null;
	
	/**
	 * The implicit super() call exports this object on an anonymous port, which is why the
	 * constructor declares RemoteException.
	 */
	public JRRemoteDHTMLToolkit(DHTMLToolkit toolkit) throws RemoteException
	{
		this.toolkit = toolkit;
	}
	
	public StringBuffer getRequiredHTML(String dtdUri) throws RemoteException
	{
		return toolkit.getRequiredHTML(dtdUri);
	}

	/**
	 * The two getConnectFrame overloads differ only in the four position and size ints between
	 * connectURI and rptIndex.
	 */
	public StringBuffer getConnectFrame(String dtdURI, String connectURI, int rptIndex)	throws RemoteException
	{
		return toolkit.getConnectFrame(dtdURI, connectURI, rptIndex);
	}

	public StringBuffer getConnectFrame(String dtdURI, String connectURI, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getConnectFrame(dtdURI, connectURI, width, height, top, left, rptIndex);
	}

	public StringBuffer getFooter() throws RemoteException
	{
		return toolkit.getFooter();
	}

	public StringBuffer getFooter(boolean copyright) throws RemoteException
	{
		return toolkit.getFooter(copyright);
	}

	/**
	 * All five setProperty overloads return nothing, so any change is visible only inside the
	 * toolkit. A checked Exception from the toolkit passes through unchanged, and a remote caller
	 * receives it as thrown. Java picks among the int, float and double overloads by the static
	 * type of the value: passing 3 selects int, 3f selects float and 3.0 selects double.
	 */
	public void setProperty(String reportURI, String functionName, String name, String value) throws Exception, RemoteException
	{
		toolkit.setProperty(reportURI, functionName, name, value);
	}

	public void setProperty(String reportURI, String functionName, String name, int value) throws Exception, RemoteException
	{
		toolkit.setProperty(reportURI, functionName, name, value);
	}

	public void setProperty(String reportURI, String functionName, String name, float value) throws Exception, RemoteException	
	{
		toolkit.setProperty(reportURI, functionName, name, value);
	}

	public void setProperty(String reportURI, String functionName, String name, double value) throws Exception, RemoteException
	{
		toolkit.setProperty(reportURI, functionName, name, value);
	}

	/**
	 * Over RMI the Hashtable arrives as a serialized copy, so edits the toolkit makes to it never
	 * reach a remote caller's table.
	 */
	public void setProperty(String dtdUri, String reportURI, Hashtable parameters) throws Exception, RemoteException
	{
		toolkit.setProperty(dtdUri, reportURI, parameters);
	}

	public StringBuffer getGroupSortPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException	
	{
		return toolkit.getGroupSortPanel(title, dtdURI, width, height, top, left, rptIndex);
	}

	public StringBuffer getTOCTree(String reportName,	String dtdURI, int rptIndex) throws RemoteException
	{
		return toolkit.getTOCTree(reportName, dtdURI, rptIndex);
	}

	public String getPageResetBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageResetBtn(class1, style, rptIndex);
	}

	public String getPageLockBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageLockBtn(class1, style, rptIndex);
	}

	public String getPageHelpBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageHelpBtn(class1, style, rptIndex);
	}

	/**
	 * This differs from the other page buttons only by the visibility flag passed through as the
	 * fourth argument.
	 */
	public String getPageCloseBtn(String class1, String style, int rptIndex, boolean visibility) throws RemoteException
	{
		return toolkit.getPageCloseBtn(class1, style, rptIndex, visibility);
	}

	public StringBuffer getReportTabbar(String label, String target, int width, int height, int top, int left) throws RemoteException
	{
		return toolkit.getReportTabbar(label, target, width, height, top, left);
	}

	public StringBuffer getMainPage(String title) throws RemoteException
	{
		return toolkit.getMainPage(title);
	}

	public StringBuffer getPrintObject(String type,	int relativeTop) throws RemoteException
	{
		return toolkit.getPrintObject(type, relativeTop);
	}

	public String getSaveRstDialogAct(String dtdUrl) throws RemoteException
	{
		return toolkit.getSaveRstDialogAct(dtdUrl);
	}

	/**
	 * This is void like setProperty, so the caller sees only the effect it leaves on the shared
	 * toolkit.
	 */
	public void setLayoutFunction(String dtdUri, String reportURI) throws RemoteException
	{
		toolkit.setLayoutFunction(dtdUri, reportURI);
	}
	
	public String getPageZoomSelect(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageZoomSelect(class1, style, rptIndex);
	}
	
	/**
	 * Over RMI the StringBuffer argument is serialized, so a remote caller gets a copy here;
	 * whatever the toolkit writes lands in that copy, which is returned so that the caller can take
	 * it back. A caller in the same JVM that holds this object directly gets its own buffer back.
	 */
	public StringBuffer indent(StringBuffer html, String inFront, int n) throws RemoteException
	{
		 toolkit.indent(html, inFront, n);
		 return html;
	}
	
	public StringBuffer getMenu(String menuInfo, String target, int rptIndex) throws RemoteException
	{
		return toolkit.getMenu(menuInfo, target, rptIndex);
	}

	/**
	 * The three getMenu overloads are told apart by argument count: 3, 7 and 4.
	 */
	public StringBuffer getMenu(String menuInfo, String target, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getMenu(menuInfo, target, width, height, top, left, rptIndex);
	}

	public StringBuffer getMenu(String menuInfo, String target, int width, int height) throws RemoteException
	{
		return toolkit.getMenu(menuInfo, target, width, height);
	}
	
	/**
	 * A remote caller's buffer is serialized before the toolkit reads it, so the returned array
	 * reflects the buffer's contents at call time.
	 */
	public char[] getChars(StringBuffer sb) throws RemoteException
	{
		return toolkit.getChars(sb);
	}
	
	public StringBuffer getWaiting(String styleURI) throws RemoteException
	{
		return toolkit.getWaiting(styleURI);
	}
	
	/**
	 * There are two seven-argument getTOCBrowser overloads, and the compiler separates them by the
	 * second parameter. A String zIndex selects this one, while an int width selects the resizable
	 * form that has no rptIndex.
	 */
	public StringBuffer getTOCBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getTOCBrowser(reportURI, zIndex, width, height, top, left, rptIndex);
	}
	
	public StringBuffer getTOCBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex, String minwidth, String minheight,boolean resizable, String title) throws RemoteException
	{
		return toolkit.getTOCBrowser(reportURI, zIndex, width, height, top, left, rptIndex, minwidth, minheight, resizable, title);
	}
	
	public StringBuffer getTOCBrowser(String reportURI, int width, int height, int top, int left, boolean resizable, String title) throws RemoteException
	{
		return toolkit.getTOCBrowser(reportURI, width, height, top, left, resizable, title);
	}
	
	public String getPageMenuBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageMenuBtn(class1, style, rptIndex);
	}

	public String getPageNavBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageNavBtn(class1, style, rptIndex);
	}

	public String getPageSearchBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageSearchBtn(class1, style, rptIndex);
	}

	public String getPageRefreshBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageRefreshBtn(class1, style, rptIndex);
	}

	public StringBuffer getUserbar(String dtdURI, String jspURI, int width, int height) throws RemoteException
	{
		return toolkit.getUserbar(dtdURI, jspURI, width, height);
	}

	public StringBuffer getUserbar(String dtdURI, String jspURI, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getUserbar(dtdURI, jspURI, width, height, top, left, rptIndex);
	}

	public StringBuffer getToolbar(String dtdURI, String jspURI, int width, int height) throws RemoteException
	{
		return toolkit.getToolbar(dtdURI, jspURI, width, height);
	}
	
	/**
	 * Across the getToolbar overloads the second String is named jspURI in one and zIndex in the
	 * others, but it is always forwarded in second position; only argument count and types pick
	 * the overload.
	 */
	public StringBuffer getToolbar(String dtdURI, String zIndex,int width, int height, String customizeButtons) throws RemoteException
	{
		return toolkit.getToolbar(dtdURI, zIndex, width, height, customizeButtons);
	}
	
	public StringBuffer getToolbar(String dtdURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getToolbar(dtdURI, zIndex, width, height, top, left, rptIndex);
	}

	public String getSearchDialogAct(String dtdUri) throws RemoteException
	{
		return toolkit.getSearchDialogAct(dtdUri);
	}

	public String getSaveAsDialogAct(String dtdUrl) throws RemoteException
	{
		return toolkit.getSaveAsDialogAct(dtdUrl);
	}
	
	/**
	 * The final StringBuffer is sent to the toolkit as the output target, and the same copy rule
	 * as in indent applies: the buffer with the button markup is returned to the caller. The fifteen
	 * arguments are passed on in the order they arrive, so the interface, this wrapper and the
	 * toolkit must keep the same parameter order.
	 */
	public StringBuffer toolbarButton(String id, String name, int index, int id2, int type, String img_title, String img_normal, boolean visible, String img_dis, String event1, String img_down, String event2, String event3, String event4, StringBuffer stringbuffer) throws RemoteException
	{
		toolkit.toolbarButton(id, name, index, id2, type, img_title, img_normal, visible, img_dis, event1, img_down, event2, event3, event4, stringbuffer);
		return stringbuffer;
	}
	
	/**
	 * The args array is serialized for a remote call, so the toolkit works on a copy of the
	 * caller's strings.
	 */
	public StringBuffer getExec(String printType, String arg, String[] args) throws RemoteException
	{
		return toolkit.getExec(printType, arg, args);
	}

	public StringBuffer getReportBrowser(String dtdURI, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getReportBrowser(dtdURI, zIndex, width, height, top, left, rptIndex);
	}
	
	public StringBuffer getReportBrowser(String reportURI, String zIndex, int width, int height, int top, int left, int rptIndex, boolean resizable, String title) throws RemoteException
	{
		return toolkit.getReportBrowser(reportURI, zIndex, width, height, top, left, rptIndex, resizable, title);
	}
	
	/**
	 * Unlike the browser and toolbar methods, where zIndex is a String, here zIndex is an int, and
	 * the fourth int is a right offset rather than a left one.
	 */
	public StringBuffer getVSplitbar(String class1, int zIndex, int top, int right) throws RemoteException
	{
		return toolkit.getVSplitbar(class1, zIndex, top, right);
	}

	public String getPageTocBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageTocBtn(class1, style, rptIndex);
	}

	public String getPageSortBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageSortBtn(class1, style, rptIndex);
	}

	public String getPageFilterBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageFilterBtn(class1, style, rptIndex);
	}

	public StringBuffer getFilterPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getFilterPanel(title, dtdURI, width, height, top, left, rptIndex);
	}

	public StringBuffer getSortPanel(String title, String dtdURI, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getSortPanel(title, dtdURI, width, height, top, left, rptIndex);
	}

	public StringBuffer getMainPageHeader(String inner, String title, int width, int height) throws RemoteException
	{
		return toolkit.getMainPageHeader(inner, title, width, height);
	}

	/**
	 * Both getNavibar overloads take a String second argument, named target here and zIndex below,
	 * and they are separated only by the count of ints.
	 */
	public StringBuffer getNavibar(String reportName, String target, int width, int height) throws RemoteException
	{
		return toolkit.getNavibar(reportName, target, width, height);
	}

	public StringBuffer getNavibar(String reportName, String zIndex, int width, int height, int top, int left, int rptIndex) throws RemoteException
	{
		return toolkit.getNavibar(reportName, zIndex, width, height, top, left, rptIndex);
	}

	/**
	 * The two getHeader overloads take metas and styles in opposite positions, and both are
	 * String[][]. Because of that, swapped arrays still compile, and the toolkit simply receives
	 * them in the wrong roles.
	 */
	public StringBuffer getHeader(String inner, String title, String[][] metas, String[][] styles, String onLoad) throws RemoteException
	{
		return toolkit.getHeader(inner, title, metas, styles, onLoad);
	}

	public StringBuffer getHeader(String inner, String title,	String[] links, String[][] styles, String[][] metas, String onLoad) throws RemoteException
	{
		return toolkit.getHeader(inner, title, links, styles, metas, onLoad);
	}

	public String getExcelDialogAct(String dtdUri, boolean dialog, String htmlURI, int width, int height) throws RemoteException
	{
		return toolkit.getExcelDialogAct(dtdUri, dialog, htmlURI, width, height);
	}

	public String getPrintDialogAct() throws RemoteException
	{
		return toolkit.getPrintDialogAct();
	}

	public String getExitAct(String dtdUrl) throws RemoteException
	{
		return toolkit.getExitAct(dtdUrl);
	}

	public String getPageSaveBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPageSaveBtn(class1, style, rptIndex);
	}

	/**
	 * In this overload and the next, zIndex comes before title, but the two longer getBody
	 * overloads put title first. Because one is an int and the other a String, a call written for
	 * the wrong order fails to compile rather than misrouting values.
	 */
	public StringBuffer getBody(int preHeight, int postHeight, int zIndex, String title, String bgcolor, String onLoad) throws RemoteException
	{
		return toolkit.getBody(preHeight, postHeight, zIndex, title, bgcolor, onLoad);
	}

	public StringBuffer getBody(String inner, int preHeight, int postHeight, int zIndex, String title, String bgcolor, String onLoad) throws RemoteException
	{
		return toolkit.getBody(inner, preHeight, postHeight, zIndex, title, bgcolor, onLoad);
	}

	public StringBuffer getBody(String inner, int preHeight, int postHeight, String title, int zIndex, String bgcolor, String onLoad, String scrollable) throws RemoteException
	{
		return toolkit.getBody(inner, preHeight, postHeight, title, zIndex, bgcolor, onLoad, scrollable);
	}

	/**
	 * This overload extends the eight-argument form with a trailing style string, and the toolkit
	 * receives the arguments in the same order.
	 */
	public StringBuffer getBody(String inner, int preHeight, int postHeight, String title, int zIndex, String bgcolor, String onLoad, String scrollable, String style) throws RemoteException
	{
		return toolkit.getBody(inner, preHeight, postHeight, title, zIndex, bgcolor, onLoad, scrollable, style);
	}

	public String getPagePrintBtn(String class1, String style, int rptIndex) throws RemoteException
	{
		return toolkit.getPagePrintBtn(class1, style, rptIndex);
	}
	
}
