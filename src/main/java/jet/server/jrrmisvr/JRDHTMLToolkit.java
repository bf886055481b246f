/*
 * Adapts a remote DHTML toolkit to the local DHTMLToolkit interface, so page-building code gets
 * viewer HTML fragments, dialog actions, button markup and component property settings from a
 * remote object. Each method passes its arguments, in the same order, to the method of the same
 * name on the wrapped remote toolkit and returns that method's result. Every RemoteException is
 * logged through ServiceLogger and swallowed. Methods that return markup then give back null and
 * void methods return normally. The two methods that fill a caller-supplied StringBuffer, indent
 * and toolbarButton, copy the remote result back into that buffer.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Hashtable;

import jet.server.intf.jrs.RemoteDHTMLToolkit;
import jet.web.dhtml.DHTMLToolkit;

/**
 * JRDHTMLToolkit is a proxy to RemoteDHTMLToolkit.
 */
public class JRDHTMLToolkit 
        implements DHTMLToolkit
{
    /**
     * Set once by the constructor and read by every method; it is never checked for null, so a
     * null here fails each call with NullPointerException, which the RemoteException handlers do
     * not catch.
     */
    private RemoteDHTMLToolkit remoteDHTMLToolkit = null;
    
    /**
     * Constructor.
     * 
     * @param remote RemoteDHTMLToolkit
     */
    public JRDHTMLToolkit( RemoteDHTMLToolkit remote )
    {
        remoteDHTMLToolkit = remote;
    }
    
    /**
     * Returns the remote markup for chartPath unchanged; after a RemoteException it returns null,
     * so callers appending the result must handle null.
     */
    @Override
    public StringBuffer getRequiredHTML( String chartPath) 
    {
        // This null initial value is what reaches the caller when the remote call fails, because
        // the catch block assigns nothing; the same pattern holds in every value-returning method
        // below.
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getRequiredHTML( chartPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * The buffer is handed to the remote call as an argument and takes the contents of the buffer
     * the call returns. A RemoteException leaves the caller with no sign of failure beyond the log.
     */
    @Override
    public void indent( StringBuffer buf, String text, int indents )
    {
        try
        {
            StringBuffer indented = remoteDHTMLToolkit.indent( buf, text, indents );
            // Replacing the whole range 0 to length overwrites rather than appends: if buf held
            // "ab" and the call returned "xy", buf ends as "xy", not "abxy".
            buf.replace( 0, buf.length(), indented.toString() );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }
    
    @Override
    public char[] getChars( StringBuffer sb )
    {
        char[] characters = null;
        
        try
        {
            // The char array comes from the remote side rather than from sb locally, so a
            // RemoteException yields null even though sb is at hand.
            characters = remoteDHTMLToolkit.getChars( sb );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return characters;
    }

    @Override
    public StringBuffer getWaiting( String resPath )
    {
        StringBuffer html = null;
        
        try
        {
            // Sends only the resource path; the waiting markup is built remotely, so a failure
            // leaves the caller with null rather than a fallback page.
            html = remoteDHTMLToolkit.getWaiting( resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * First of three getTOCBrowser overloads: a call with a String, four ints, a boolean and a
     * String picks this one, and it takes width and height where the other two take width and
     * bottom.
     */
    @Override
    public StringBuffer getTOCBrowser(
            String pageName, 
            int left, 
            int top, 
        final int width, 
        final int height, 
        final boolean scroll, 
        final String tocXmlPath)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getTOCBrowser( pageName, left, top, width, height, scroll, tocXmlPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * Seven-argument shape (pageName, pageId, pageNo, left, top, width, bottom) shared by
     * getGroupSortPanel, getSortPanel, getFilterPanel, getReportBrowser, getConnectFrame,
     * getNavibar and getMenu, each forwarded in that order.
     */
    @Override
    public StringBuffer getTOCBrowser(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getTOCBrowser( pageName, pageId, pageNo, left, top, width, bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * The eleven-argument overload adds tocTitle, noTocInfo, useToc and tocXmlPath to the
     * seven-argument shape and forwards them after bottom in that order.
     */
    @Override
    public StringBuffer getTOCBrowser(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
            int bottom, 
            String tocTitle, 
            String noTocInfo, 
            boolean useToc, 
        final String tocXmlPath)
    {
        StringBuffer html = null;
        
        try
        {
            // tocTitle and noTocInfo are adjacent Strings, so swapping them here would still
            // compile; only their position keeps them apart.
            html = remoteDHTMLToolkit.getTOCBrowser( 
                    pageName, 
                    pageId, 
                    pageNo, 
                    left, 
                    top, 
                    width, 
                    bottom, 
                    tocTitle, 
                    noTocInfo, 
                    useToc, 
                    tocXmlPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * Takes only the page identity and page number, with no coordinates, and returns the remote
     * tree markup or null on failure.
     */
    @Override
    public StringBuffer getTOCTree(
            String pageName, 
            String pageId,  
        final int pageNo)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getTOCTree( pageName, pageId, pageNo );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }         

    @Override
    public StringBuffer getGroupSortPanel(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            // The four geometry ints left, top, width and bottom are interchangeable to the
            // compiler, so their order is kept only by position.
            html = remoteDHTMLToolkit.getGroupSortPanel( 
                    pageName, 
                    pageId, 
                    pageNo, 
                    left, 
                    top, 
                    width, 
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getSortPanel(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getSortPanel( 
                    pageName,
                    pageId,
                    pageNo,
                    left,
                    top,
                    width,
                    bottom);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getFilterPanel(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            // Same argument order as getGroupSortPanel and getSortPanel above; only the remote
            // method name differs.
            html = remoteDHTMLToolkit.getFilterPanel( 
                    pageName, 
                    pageId, 
                    pageNo, 
                    left, 
                    top, 
                    width, 
                    bottom);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * Has no pageNo, unlike the panel methods above; its six arguments are forwarded in order.
     */
    @Override
    public StringBuffer getReportTabbar(
            String pageName, 
            String pageId, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getReportTabbar( 
                    pageName, 
                    pageId,
                    left, 
                    top, 
                    width, 
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getMainPage( String pageName )
    {
        StringBuffer html = null;
        
        try
        {
            // Only the page name is sent; the main page markup is decided remotely and nothing is
            // added to the returned buffer here.
            html = remoteDHTMLToolkit.getMainPage( pageName );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getMainPageHeader(
            String pageName, 
            String pageId, 
            int left, 
            int top)
    {
        StringBuffer html = null;
        
        try
        {
            // pageName, pageId, left and top go out in that order; this call carries no width or
            // bottom.
            html = remoteDHTMLToolkit.getMainPageHeader( 
                    pageName, 
                    pageId, 
                    left, 
                    top);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getPrintObject( String pageId, int left )
    {
        StringBuffer html = null;
        
        try
        {
            // Takes pageId, not pageName, plus a single left coordinate.
            html = remoteDHTMLToolkit.getPrintObject( pageId, left );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * One of four getBody overloads, which Java tells apart by argument count and types. This one
     * starts with parentPageId and bodywidth and takes an html String that is sent to the remote
     * side as input, separate from the StringBuffer it returns.
     */
    @Override
    public StringBuffer getBody(
            String parentPageId, 
            int bodywidth, 
            int left, 
            int top, 
            String pageName, 
            String html, 
        final String resPath)
    {
        // Named buffer because the parameter already uses the name html.
        StringBuffer buffer = null;
        
        try
        {
            buffer = remoteDHTMLToolkit.getBody( 
                    parentPageId, 
                    bodywidth, 
                    left, 
                    top, 
                    pageName, 
                    html, 
                    resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return buffer;
    }

    /**
     * The eight-argument form takes contentGlueURL and searchContent; the nine-argument form below
     * is the same plus userAgent as its last argument.
     */
    @Override
    public StringBuffer getBody(
            String pageName, 
            int left, 
            int top, 
            String contentGlueURL, 
            int width, 
            String pageId, 
            String resPath, 
        final String searchContent)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getBody( 
                    pageName, 
                    left, 
                    top, 
                    contentGlueURL, 
                    width, 
                    pageId, 
                    resPath, 
                    searchContent);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getBody(
            String pageName, 
            int left, 
            int top, 
            String contentGlueURL, 
            int width, 
            String pageId, 
            String resPath, 
        final String searchContent, 
        final String userAgent)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getBody( 
                    pageName, 
                    left, 
                    top, 
                    contentGlueURL, 
                    width, 
                    pageId, 
                    resPath, 
                    searchContent, 
                    userAgent );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getReportBrowser(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getReportBrowser( pageName, pageId, pageNo, left, top, width, bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * This overload starts with pageId and resPath instead of pageName and pageId, and adds
     * updateTOC and baseURL after bottom; which getReportBrowser runs is decided by argument
     * count, seven for the one above and nine for this one.
     */
    @Override
    public StringBuffer getReportBrowser(
            String pageId, 
            String resPath, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
            int bottom, 
            boolean updateTOC, 
        final String baseURL)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getReportBrowser( pageId, resPath, pageNo, left, top, width, bottom, updateTOC, baseURL);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    @Override
    public StringBuffer getConnectFrame(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom )
    {
        StringBuffer html = null;
        
        try
        {
            // getConnectFrame(String, String, int) further down takes html, chartPath and
            // numOfSubdoc instead; the argument count decides which one runs.
            html = remoteDHTMLToolkit.getConnectFrame( pageName, pageId, pageNo, left, top, width, bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getVSplitbar(
            String pageName, 
            int left,
            int width, 
        final int height)
    {
        StringBuffer html = null;
        
        try
        {
            // left, width and height are forwarded in that order; unlike most layout calls here,
            // there is no top.
            html = remoteDHTMLToolkit.getVSplitbar( pageName, left, width, height);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * params may hold any number of entries; it is passed on without being inspected or checked
     * for null.
     */
    @Override
    public StringBuffer getExec( String pageName, String toolUrl, String params[] )
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getExec( pageName, toolUrl, params );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * From here the action methods return a String rather than a StringBuffer; a failure still
     * yields null.
     */
    @Override
    public String getExitAct( String resPath )
    {
        String exitAct = null;
        
        try
        {
            exitAct = remoteDHTMLToolkit.getExitAct( resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return exitAct;
    }

    /**
     * The only action method with no arguments, so its result depends entirely on the remote side.
     */
    @Override
    public String getPrintDialogAct()
    {
        String printDialogAct = null;
        
        try
        {
            printDialogAct = remoteDHTMLToolkit.getPrintDialogAct();
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return printDialogAct;
    }

    /**
     * currentSubdoc and maxSubdoc are adjacent ints forwarded by position; they are not compared
     * or range-checked before the call.
     */
    @Override
    public String getExcelDialogAct(
            String contentSrc, 
            boolean jsViewId, 
            String dialogUrl, 
            int currentSubdoc, 
        final int maxSubdoc)
    {
        String excelDialogAct = null;
        
        try
        {
            excelDialogAct = remoteDHTMLToolkit.getExcelDialogAct( contentSrc, jsViewId, dialogUrl, currentSubdoc, maxSubdoc);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return excelDialogAct;
    }

    @Override
    public String getSaveAsDialogAct( String pageName )
    {
        String saveAsDialogAct = null;
        
        try
        {
            // Takes pageName where getSaveRstDialogAct below takes resPath; both are single
            // Strings, so only the method name keeps them apart.
            saveAsDialogAct = remoteDHTMLToolkit.getSaveAsDialogAct( pageName );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return saveAsDialogAct;
    }

    @Override
    public String getSaveRstDialogAct( String resPath )
    {
        String saveRstDialogAct = null;
        
        try
        {
            saveRstDialogAct = remoteDHTMLToolkit.getSaveRstDialogAct( resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return saveRstDialogAct;
    }

    @Override
    public String getSearchDialogAct( String searchBodyParam )
    {
        String searchDialogAct = null;
        
        try
        {
            // searchBodyParam is forwarded as given, with no encoding or validation.
            searchDialogAct = remoteDHTMLToolkit.getSearchDialogAct( searchBodyParam );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return searchDialogAct;
    }

    /**
     * Two getHeader overloads exist: this one has no titles array, and the one below adds String[]
     * titles before leftItems.
     */
    @Override
    public StringBuffer getHeader(
            String pageName, 
            String caption, 
            String[][] leftItems, 
            String[][] rightItems, 
        final String resPath)
    {
        StringBuffer html = null;
        
        try
        {
            // leftItems and rightItems are both String[][], so their order is kept only by
            // position.
            html = remoteDHTMLToolkit.getHeader( pageName, caption, leftItems, rightItems, resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getHeader(
            String pageName, 
            String caption, 
            String[] titles, 
            String[][] leftItems, 
            String[][] rightItems, 
        final String resPath)
    {
        StringBuffer html = null;
        
        try
        {
            // titles goes third, between caption and leftItems, matching the local signature.
            html = remoteDHTMLToolkit.getHeader( 
                    pageName, 
                    caption, 
                    titles, 
                    leftItems, 
                    rightItems, 
                    resPath);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * userName takes the place that pageId has in the other seven-argument methods.
     */
    @Override
    public StringBuffer getUserbar(
            String pageName, 
            String userName, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getUserbar( 
                    pageName, 
                    userName, 
                    pageNo, 
                    left, 
                    top, 
                    width, 
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * The four-argument form carries position only, with no page number or size.
     */
    @Override
    public StringBuffer getUserbar(
            String pageName, 
            String userName, 
            int left, 
        final int top)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getUserbar( pageName, userName, left, top );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    @Override
    public StringBuffer getNavibar(
            String pageName, 
            String pageId, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            // Forwarded in the shared seven-argument order; the four-argument getNavibar below
            // drops pageNo, width and bottom.
            html = remoteDHTMLToolkit.getNavibar( 
                    pageName, 
                    pageId, 
                    pageNo,
                    left, 
                    top, 
                    width, 
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * Has the same parameter types as getMenu(String, String, int, int) further down.
     */
    @Override
    public StringBuffer getNavibar(
            String pageName, 
            String pageId, 
            int left, 
        final int top)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getNavibar( pageName, pageId, left, top );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }

    /**
     * Three getToolbar overloads exist: this one carries pageNo and full geometry, and the other
     * two take only left and top, one of them adding imagePath.
     */
    @Override
    public StringBuffer getToolbar(
            String pageName, 
            String state, 
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            // state is sent second, where most seven-argument calls send pageId; both are Strings.
            html = remoteDHTMLToolkit.getToolbar(
                    pageName,
                    state,
                    pageNo,
                    left,
                    top,
                    width,
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }


    /**
     * Three getMenu overloads are told apart by count and types: (String, String, int, int), the
     * seven-argument form, and (String, String, int).
     */
    @Override
    public StringBuffer getMenu( String pageName, String pageId, int left, int top)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getMenu( pageName, pageId, left, top );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }


    @Override
    public StringBuffer getMenu(
            String pageName, 
            String pageId,
            int pageNo, 
            int left, 
            int top, 
            int width, 
        final int bottom)
    {
        StringBuffer html = null;
        
        try
        {
            html = remoteDHTMLToolkit.getMenu( 
                    pageName, 
                    pageId,
                    pageNo,
                    left, 
                    top, 
                    width, 
                    bottom );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return html;
    }


    /**
     * Takes html as an input String plus chartPath and numOfSubdoc; the result is held in a
     * variable named buffer because html is already the parameter name.
     */
    @Override
    public StringBuffer getConnectFrame(
            String html,
            String chartPath, 
        final int numOfSubdoc)
    {
        StringBuffer buffer = null;
        
        try
        {
            buffer = remoteDHTMLToolkit.getConnectFrame( html, chartPath, numOfSubdoc);
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return buffer;
    }


    /**
     * Here bodywidth comes first and pageId comes before pageName, the reverse of the eight- and
     * nine-argument getBody forms; both are Strings, so a swapped call still compiles.
     */
    @Override
    public StringBuffer getBody( int bodywidth, int left, int top, String pageId, String pageName, String resPath )
    {
        StringBuffer buffer = null;
        
        try
        {
            buffer = remoteDHTMLToolkit.getBody( bodywidth, left, top, pageId, pageName, resPath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return buffer;
    }


    /**
     * Five setProperty overloads exist. Four differ only in the type of value (String, int, float,
     * double), and the fifth takes a Hashtable in place of property and value. A call with 3
     * selects int, 3f selects float and 3.0 selects double.
     */
    @Override
    public void setProperty( 
            String sourceId, 
            String componentId, 
            String property, 
            String value) throws Exception
    {
        // Only RemoteException is caught; any other exception from the remote method passes on
        // through the throws Exception clause.
        try
        {
            remoteDHTMLToolkit.setProperty( sourceId, componentId, property, value );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }


    @Override
    public void setProperty( 
            String sourceId, 
            String componentId, 
            String property, 
            int value)
            throws Exception
    {
         try
        {
            // value stays an int, so the remote int overload is also chosen at compile time.
            remoteDHTMLToolkit.setProperty( sourceId, componentId, property, value );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
   }


    @Override
    public void setProperty( 
            String sourceId, 
            String componentId, 
            String property, 
            float value )
            throws Exception
    {
        try
        {
            // The float value reaches the remote float overload and is not widened to double here.
            remoteDHTMLToolkit.setProperty( sourceId, componentId, property, value );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }


    @Override
    public void setProperty( 
            String sourceId, 
            String componentId, 
            String property, 
            double value)
            throws Exception
    {
        try
        {
            // The double value goes to the remote double overload unchanged.
            remoteDHTMLToolkit.setProperty( sourceId, componentId, property, value );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }


    /**
     * This form has no property name; the Hashtable is sent whole as the value.
     */
    @Override
    public void setProperty( String sourceId, String componentId, Hashtable value ) throws Exception
    {
        try
        {
            remoteDHTMLToolkit.setProperty( sourceId, componentId, value );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }


    /**
     * The page button methods return markup as a String, and align is passed through as an int
     * without a range check.
     */
    @Override
    public String getPageLockBtn(
            String actionName, 
            String imagePath,
        final int align )
    {
        String str = null;
        
        try
        {
            // Takes actionName and imagePath, while the later buttons take an action String and a
            // contextID.
            str = remoteDHTMLToolkit.getPageLockBtn( actionName, imagePath, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageHelpBtn( String showHelpAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            // This and the later buttons send an action String first, contextID second and align
            // third.
            str = remoteDHTMLToolkit.getPageHelpBtn( showHelpAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    /**
     * The only button method with a fourth argument, useCharts, which is forwarded last.
     */
    @Override
    public String getPageCloseBtn( String closeDialogAct, String contextID, int align, boolean useCharts )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageCloseBtn( closeDialogAct, contextID, align, useCharts );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageSortBtn(String showDialogAct, String contextID, int align)
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageSortBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageFilterBtn( String showDialogAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageFilterBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageTocBtn( String showDialogAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageTocBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageRefreshBtn( String submitFormAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            // Takes a submit-form action rather than a show-dialog action; getPagePrintBtn and
            // getPageResetBtn do the same, and each forwards that String as given.
            str = remoteDHTMLToolkit.getPageRefreshBtn( submitFormAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageMenuBtn( String showDialogAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageMenuBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageNavBtn( String showDialogAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageNavBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageSearchBtn(String showDialogAct, String contextID, int align)
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageSearchBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    /**
     * Takes two initial-value Strings instead of an action and a contextID; align is still last.
     */
    @Override
    public String getPageZoomSelect( String initWithX, String initWithY, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageZoomSelect( initWithX, initWithY, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageSaveBtn(String showDialogAct, String contextID, int align)
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageSaveBtn( showDialogAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPagePrintBtn( String submitFormAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPagePrintBtn( submitFormAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    @Override
    public String getPageResetBtn( String submitFormAct, String contextID, int align )
    {
        String str = null;
        
        try
        {
            str = remoteDHTMLToolkit.getPageResetBtn( submitFormAct, contextID, align );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
        
        return str;
    }


    /**
     * The html buffer is the output argument of this call: it takes the contents of the buffer the
     * remote call returns. On a RemoteException nothing is signalled to the caller beyond the log.
     */
    @Override
    public void toolbarButton( String actionName, String imagePath, int imageSetID, int width, int height, String altData, String id,
            boolean enabled, String imgURL, String type, String target, String event, String focus, String blur,
            StringBuffer html)
    {
        try
        {
            StringBuffer button = remoteDHTMLToolkit.toolbarButton( 
                actionName, 
                imagePath, 
                imageSetID, 
                width, 
                height, 
                altData, 
                id,
                enabled, 
                imgURL, 
                type, 
                target, 
                event, 
                focus, 
                blur, 
                html );
            // This runs only if the remote call returned, so after a failure html keeps its
            // original contents.
            html.replace( 0, html.length(), button.toString() );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }


    /**
     * imagePath comes last; the four-argument form below is the same without it.
     */
    @Override
    public StringBuffer getToolbar(
            String pageName,
            String state,
            int left,
            int top,
        final String imagePath)
    {
        StringBuffer html = null;

        try
        {
            html = remoteDHTMLToolkit.getToolbar(
                pageName,
                state,
                left,
                top,
                imagePath );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    @Override
    public StringBuffer getToolbar( String pageName, String state, int left, int top )
    {
        StringBuffer html = null;

        try
        {
            // Reaches the remote four-argument getToolbar, not the five-argument one, so no
            // imagePath is supplied.
            html = remoteDHTMLToolkit.getToolbar( pageName, state, left, top );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    /**
     * With three arguments the third int is pageNo, while the four-argument form takes left there:
     * getMenu(a, b, 1) runs this method and getMenu(a, b, 1, 2) runs the other.
     */
    @Override
    public StringBuffer getMenu( String pageName, String pageId, int pageNo )
    {
        StringBuffer html = null;

        try
        {
            html = remoteDHTMLToolkit.getMenu( pageName, pageId, pageNo );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    /**
     * getFooter() and getFooter(boolean) reach separate remote methods; this class does not map
     * one onto the other with a default compact value.
     */
    @Override
    public StringBuffer getFooter()
    {
        StringBuffer html = null;

        try
        {
            html = remoteDHTMLToolkit.getFooter();
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    @Override
    public StringBuffer getFooter( boolean compact )
    {
        StringBuffer html = null;

        try
        {
            // compact is passed as is; true and false both reach the same remote one-argument
            // method.
            html = remoteDHTMLToolkit.getFooter( compact );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }

        return html;
    }

    /**
     * Unlike setProperty, this method declares no checked exception, so a remote failure leaves
     * only the log entry.
     */
    @Override
    public void setLayoutFunction( String pageId, String layoutFunction )
    {
        try
        {
            remoteDHTMLToolkit.setLayoutFunction( pageId, layoutFunction );
        }
        catch( RemoteException e)
        {
            ServiceLogger.logError( e );
        }
    }
}
