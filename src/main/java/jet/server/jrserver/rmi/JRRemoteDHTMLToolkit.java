package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.server.intf.jrs.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

/**
 * Server-side RMI adapter that exposes one DHTMLToolkit through the RemoteDHTMLToolkit interface.
 * Each method passes its arguments on unchanged and returns the toolkit's result, with no caching,
 * validation or extra locking of its own. RMI can run calls on several threads at once, so any
 * thread safety has to come from the toolkit.
 */
public class JRRemoteDHTMLToolkit extends UnicastRemoteObject
			implements RemoteDHTMLToolkit
{
	/**
	 * Set once by the constructor and shared by all remote clients, so any state the setProperty
	 * or setLayoutFunction calls change in the toolkit affects every caller.
	 */
	private DHTMLToolkit toolkit = null;
	
	/**
	 * Calling the UnicastRemoteObject constructor exports this object as soon as it is built, so
	 * it can take remote calls before the caller has even stored the reference. The toolkit is
	 * stored without a check; if it is null, every remote method later fails with a
	 * NullPointerException that reaches the client as a remote error.
	 */
	public JRRemoteDHTMLToolkit(DHTMLToolkit toolkit) throws RemoteException
	{
		this.toolkit = toolkit;
	}
	
	/**
	 * Results such as this StringBuffer are serialized back to a remote client. Changes the client
	 * makes to the copy it receives never reach the toolkit.
	 */
	public StringBuffer getRequiredHTML(String arg0) throws RemoteException
	{
		return toolkit.getRequiredHTML(arg0);
	}

	public StringBuffer getConnectFrame(String arg0, String arg1, int arg2)	throws RemoteException
	{
		return toolkit.getConnectFrame(arg0, arg1, arg2);
	}

	public StringBuffer getConnectFrame(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getConnectFrame(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getFooter() throws RemoteException
	{
		return toolkit.getFooter();
	}

	public StringBuffer getFooter(boolean arg0) throws RemoteException
	{
		return toolkit.getFooter(arg0);
	}

	/**
	 * Any exception the toolkit throws here is passed on unchanged. A remote client receives it as
	 * an application exception, while transport failures arrive as RemoteException.
	 */
	public void setProperty(String arg0, String arg1, String arg2, String arg3) throws Exception, RemoteException
	{
		toolkit.setProperty(arg0, arg1, arg2, arg3);
	}

	/**
	 * This and the float, double and Hashtable versions differ only in the type of their last
	 * value. Java picks among them at compile time from the caller's argument type, so an int
	 * literal comes here and not to the double version.
	 */
	public void setProperty(String arg0, String arg1, String arg2, int arg3) throws Exception, RemoteException
	{
		toolkit.setProperty(arg0, arg1, arg2, arg3);
	}

	public void setProperty(String arg0, String arg1, String arg2, float arg3) throws Exception, RemoteException	
	{
		toolkit.setProperty(arg0, arg1, arg2, arg3);
	}

	public void setProperty(String arg0, String arg1, String arg2, double arg3) throws Exception, RemoteException
	{
		toolkit.setProperty(arg0, arg1, arg2, arg3);
	}

	/**
	 * The Hashtable is serialized for a remote caller, so later changes the caller makes to its
	 * own table are not seen by the toolkit.
	 */
	public void setProperty(String arg0, String arg1, Hashtable arg2) throws Exception, RemoteException
	{
		toolkit.setProperty(arg0, arg1, arg2);
	}

	public StringBuffer getGroupSortPanel(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException	
	{
		return toolkit.getGroupSortPanel(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getTOCTree(String arg0,	String arg1, int arg2) throws RemoteException
	{
		return toolkit.getTOCTree(arg0, arg1, arg2);
	}

	public String getPageResetBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageResetBtn(arg0, arg1, arg2);
	}

	public String getPageLockBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageLockBtn(arg0, arg1, arg2);
	}

	public String getPageHelpBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageHelpBtn(arg0, arg1, arg2);
	}

	public String getPageCloseBtn(String arg0, String arg1, int arg2, boolean arg3) throws RemoteException
	{
		return toolkit.getPageCloseBtn(arg0, arg1, arg2, arg3);
	}

	public StringBuffer getReportTabbar(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5) throws RemoteException
	{
		return toolkit.getReportTabbar(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	public StringBuffer getMainPage(String arg0) throws RemoteException
	{
		return toolkit.getMainPage(arg0);
	}

	public StringBuffer getPrintObject(String arg0,	int arg1) throws RemoteException
	{
		return toolkit.getPrintObject(arg0, arg1);
	}

	public String getSaveRstDialogAct(String arg0) throws RemoteException
	{
		return toolkit.getSaveRstDialogAct(arg0);
	}

	public void setLayoutFunction(String arg0, String arg1) throws RemoteException
	{
		toolkit.setLayoutFunction(arg0, arg1);
	}
	
	public String getPageZoomSelect(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageZoomSelect(arg0, arg1, arg2);
	}
	
	/**
	 * Over RMI the StringBuffer argument is serialized, so a remote caller gets a copy here;
	 * whatever the toolkit appends lands in that copy and is not sent back, because this method
	 * returns nothing. Only a caller in the same JVM that holds this object directly sees its own
	 * buffer grow.
	 */
	public void indent(StringBuffer arg0, String arg1, int arg2) throws RemoteException
	{
		 toolkit.indent(arg0, arg1, arg2);
	}
	
	public StringBuffer getMenu(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getMenu(arg0, arg1, arg2);
	}

	public StringBuffer getMenu(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getMenu(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getMenu(String arg0, String arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getMenu(arg0, arg1, arg2, arg3);
	}
	
	/**
	 * For a remote caller the buffer is copied in and the char array is copied back, so the array
	 * shares no storage with the caller's buffer.
	 */
	public char[] getChars(StringBuffer arg0) throws RemoteException
	{
		return toolkit.getChars(arg0);
	}
	
	public StringBuffer getWaiting(String arg0) throws RemoteException
	{
		return toolkit.getWaiting(arg0);
	}
	
	public StringBuffer getTOCBrowser(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getTOCBrowser(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}
	
	/**
	 * These overloads are told apart only by the number and types of their arguments. Adding a
	 * similar overload to the interface needs a matching forwarder here, or this class will no
	 * longer compile.
	 */
	public StringBuffer getTOCBrowser(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, String arg7, String arg8,boolean arg9, String arg10) throws RemoteException
	{
		return toolkit.getTOCBrowser(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
	}
	
	public StringBuffer getTOCBrowser(String arg0, int arg1, int arg2, int arg3, int arg4, boolean arg5, String arg6) throws RemoteException
	{
		return toolkit.getTOCBrowser(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}
	
	public String getPageMenuBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageMenuBtn(arg0, arg1, arg2);
	}

	public String getPageNavBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageNavBtn(arg0, arg1, arg2);
	}

	public String getPageSearchBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageSearchBtn(arg0, arg1, arg2);
	}

	public String getPageRefreshBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageRefreshBtn(arg0, arg1, arg2);
	}

	public StringBuffer getUserbar(String arg0, String arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getUserbar(arg0, arg1, arg2, arg3);
	}

	public StringBuffer getUserbar(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getUserbar(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getToolbar(String arg0, String arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getToolbar(arg0, arg1, arg2, arg3);
	}
	
	public StringBuffer getToolbar(String arg0, String arg1,int arg2, int arg3, String arg4) throws RemoteException
	{
		return toolkit.getToolbar(arg0, arg1, arg2, arg3, arg4);
	}
	
	public StringBuffer getToolbar(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getToolbar(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public String getSearchDialogAct(String arg0) throws RemoteException
	{
		return toolkit.getSearchDialogAct(arg0);
	}

	public String getSaveAsDialogAct(String arg0) throws RemoteException
	{
		return toolkit.getSaveAsDialogAct(arg0);
	}
	
	/**
	 * The final StringBuffer is sent to the toolkit as the output target, and the same copy rule
	 * as in indent applies: a remote caller never receives the appended button markup. The fifteen
	 * arguments are passed on in the order they arrive, so the interface, this wrapper and the
	 * toolkit must keep the same parameter order.
	 */
	public void toolbarButton(String id, String name, int index, int id2, int type, String img_title, String img_normal, boolean visible, String img_dis, String event1, String img_down, String event2, String event3, String event4, StringBuffer stringbuffer) throws RemoteException
	{
		toolkit.toolbarButton(id, name, index, id2, type, img_title, img_normal, visible, img_dis, event1, img_down, event2, event3, event4, stringbuffer);
	}
	
	/**
	 * The String array is serialized for a remote caller, so the toolkit works on its own copy of
	 * the array.
	 */
	public StringBuffer getExec(String arg0, String arg1, String[] arg2) throws RemoteException
	{
		return toolkit.getExec(arg0, arg1, arg2);
	}

	public StringBuffer getReportBrowser(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getReportBrowser(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}
	
	public StringBuffer getReportBrowser(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6, boolean arg7, String arg8) throws RemoteException
	{
		return toolkit.getReportBrowser(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}
	
	public StringBuffer getVSplitbar(String arg0, int arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getVSplitbar(arg0, arg1, arg2, arg3);
	}

	public String getPageTocBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageTocBtn(arg0, arg1, arg2);
	}

	public String getPageSortBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageSortBtn(arg0, arg1, arg2);
	}

	public String getPageFilterBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageFilterBtn(arg0, arg1, arg2);
	}

	public StringBuffer getFilterPanel(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getFilterPanel(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getSortPanel(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getSortPanel(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getMainPageHeader(String arg0, String arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getMainPageHeader(arg0, arg1, arg2, arg3);
	}

	public StringBuffer getNavibar(String arg0, String arg1, int arg2, int arg3) throws RemoteException
	{
		return toolkit.getNavibar(arg0, arg1, arg2, arg3);
	}

	public StringBuffer getNavibar(String arg0, String arg1, int arg2, int arg3, int arg4, int arg5, int arg6) throws RemoteException
	{
		return toolkit.getNavibar(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	/**
	 * This and the next overload differ only by the extra String[] in the third position. The 2D
	 * arrays are copied, rows and all, when they travel over RMI.
	 */
	public StringBuffer getHeader(String arg0, String arg1, String[][] arg2, String[][] arg3, String arg4) throws RemoteException
	{
		return toolkit.getHeader(arg0, arg1, arg2, arg3, arg4);
	}

	public StringBuffer getHeader(String arg0, String arg1,	String[] arg2, String[][] arg3, String[][] arg4, String arg5) throws RemoteException
	{
		return toolkit.getHeader(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	public String getExcelDialogAct(String arg0, boolean arg1, String arg2, int arg3, int arg4) throws RemoteException
	{
		return toolkit.getExcelDialogAct(arg0, arg1, arg2, arg3, arg4);
	}

	public String getPrintDialogAct() throws RemoteException
	{
		return toolkit.getPrintDialogAct();
	}

	public String getExitAct(String arg0) throws RemoteException
	{
		return toolkit.getExitAct(arg0);
	}

	public String getPageSaveBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPageSaveBtn(arg0, arg1, arg2);
	}

	public StringBuffer getBody(int arg0, int arg1, int arg2, String arg3, String arg4, String arg5) throws RemoteException
	{
		return toolkit.getBody(arg0, arg1, arg2, arg3, arg4, arg5);
	}

	public StringBuffer getBody(String arg0, int arg1, int arg2, int arg3, String arg4, String arg5, String arg6) throws RemoteException
	{
		return toolkit.getBody(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
	}

	public StringBuffer getBody(String arg0, int arg1, int arg2, String arg3, int arg4, String arg5, String arg6, String arg7) throws RemoteException
	{
		return toolkit.getBody(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	}

	public StringBuffer getBody(String arg0, int arg1, int arg2, String arg3, int arg4, String arg5, String arg6, String arg7, String arg8) throws RemoteException
	{
		return toolkit.getBody(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
	}

	public String getPagePrintBtn(String arg0, String arg1, int arg2) throws RemoteException
	{
		return toolkit.getPagePrintBtn(arg0, arg1, arg2);
	}
	
}
