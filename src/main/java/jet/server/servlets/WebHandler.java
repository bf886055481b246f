/*
 * Answers servlet commands, mostly by redirecting the browser to pages named in a properties map
 * and otherwise by passing the request to WebOperation or to the servlet's operation object. The
 * constructor reads the map from the file named by the server property
 * "httpserver.redirect.propfile" and hands it to WebOperation. updateRedirectProps later sets the
 * page base from the request's context path, once per servlet context, and writes the map back to
 * that file. doCommand is the main router: an empty path serves a normal file or an error, and a
 * path with a non-empty mapping becomes a redirect. Fixed command names are matched only after
 * that, and anything else gets a 406 error.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.util.AsciiProperties;

public class WebHandler
{
    private JRServlet servlet = null;	
    private WebOperation webOperation=null;	
    private ExProperties  serverProps;
    private String        propFilePath;
    /**
     * Maps command names to page paths, plus the JSP_PATH base that every redirect URL starts
     * with.
     */
    protected Properties  redirectProps = new AsciiProperties();
    public static final String  JSP_PATH = "jsp_path";
    /**
     * Key of the request's query string in the parameter map; a leading '?' may or may not be
     * present.
     */
    public static final String  HANDLER_QUERY     = "web_handler_query";
    public static final String  HANDLER_PATH     = "web_handler_path";
    public void responseGetDhtmlPage(HttpServletRequest request, HttpServletResponse response,Hashtable parameters) throws Exception
    {
    	// The query must be present; a missing '?' is added, so "a=1" becomes "?a=1".
    	String query = (String)parameters.get(HANDLER_QUERY);
    	if(!query.startsWith("?")){
    		query = "?" + query;
    	}
    	// The URL is the page base, then the page mapped to the command, then the query, e.g.
    	// "/app/mirevo/" + page + "?a=1".
    	response.sendRedirect( redirectProps.getProperty( JSP_PATH ) + redirectProps.getProperty(APIConst.CMD_GET_DHTML_PAGE) +query   );
    }
    
    /**
     * The viewer page of a result: of the temporary result jrs.temp_file, else of the version
     * result jrs.hist_file.
     */
    public void responseResultPage(HttpServletRequest request, HttpServletResponse response, Properties p) throws Exception
    {
    	// The last argument is true exactly when the temp file was found and used.
    	String tempFile = (String)p.get(APIConst.TAG_TEMP_FILE);
    	webOperation.generateResultHtml( request, response, p,
    			tempFile != null ? tempFile : (String)p.get(APIConst.TAG_HIST_FILE), tempFile != null );
    }

    public WebHandler(JRServlet servlet)
    {	
        
    	// Set before the redirect map is loaded; WebOperation is built from the same servlet.
    	this.servlet = servlet;	
        this.webOperation = new WebOperation(servlet);
    	
    	try {
    		serverProps = ServerEnv.getServerProps();
    	} catch (Exception e) {
    		ServiceLogger.logError(e);
    	}
    	// The path is empty when the server property is absent.
    	propFilePath = serverProps.getProperty( "httpserver.redirect.propfile", "");		
		loadRedirectProps();	
        // Comes after loadRedirectProps so WebOperation receives the loaded mappings.
        webOperation.setRedirectProps(redirectProps);
    }	
    
    public boolean responseUnauthSpecialPaths(String path, Properties p, HttpServletRequest request, HttpServletResponse response) throws Throwable
    {
    	return this.webOperation.responseUnauthSpecialPaths(path,p,request,response);
    }
    
    public void doCommand(String path,Properties p, boolean shouldGetNormalFile,HttpServletRequest request,HttpServletResponse response) throws Throwable
    {
    	// The external queriable id goes into p before any branch, so every handler and rebuilt
    	// query below can see it.
    	if( servlet.getExternalQueriable() != null )
    	{
    		String id = servlet.getExternalQueriable().getId();
        	if( id != null )
        	{
        		p.put((Object)ExternalQueriableManager.TAG_EXT_QRYBL_ID, (Object)id);
        	}
    	}
    	String pre;
		String jsp_path = redirectProps.getProperty( JSP_PATH );
		
        // With no command path, the request is either a plain file fetch or refused with 406.
        if (path == null || path.length() == 0) 
        {
        
            if (shouldGetNormalFile){
				webOperation.responseNormalFile(request, response, p);
            }
            else
            {
            	 servlet.getServletOperation().sendError
    				(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, 
    				 JSvrResource.getMessage("SLT_ERR_16"), p);
            }
        } 
        else 
        {
			// The on-demand redirect adds one more parameter: "?a=1" becomes "?a=1&" + temp-file
			// tag + "=" + the value under the result tag.
			if( path.equalsIgnoreCase(APIConst.CMD_VIEW_ONDEMAND)  )
			{
				pre = (String)p.get(HANDLER_QUERY);
				if(!pre.startsWith("?")){
					pre = "?" + pre;
				}
				response.sendRedirect(jsp_path + redirectProps.getProperty(path) + pre + "&"
							+ APIConst.TAG_TEMP_FILE 
							+ "=" + p.get( APIConst.TAG_RESULT ) );
				
			}	
			else if( redirectProps.getProperty(path) != null && redirectProps.getProperty(path).length() != 0 )
			{
				
				// When either name is missing, both are derived from the handler path, but only
				// the missing ones are filled in.
				String  report = (String)p.get( APIConst.TAG_REPORT );
				String  catalog = (String)p.get( APIConst.TAG_CATALOG );
				if( report == null || catalog == null )
				{
					pre = (String)p.get( HANDLER_PATH );
					if( pre != null )
					{
						StringBuffer reportBuffer = new StringBuffer();
						StringBuffer catalogBuffer = new StringBuffer();
						// Splits the handler path into a catalog name and a report name, written
						// into the two buffers.
						ServletUtil._getCatAndRptNames( 
								pre, 
								catalogBuffer, reportBuffer
							);
						String cname = null;
						String rname = null;
						boolean isChanged = false;
						// True only when the path ends in ".clx", holds no ".cat" and holds ".clx"
						// just once. For example, "a/b.clx" sets both names to "a/b.clx", while
						// other paths use whichever split parts are not blank.
						if (!(!pre.endsWith(".clx") || (pre.indexOf(".cat")!=-1) || pre.indexOf(".clx")!=pre.lastIndexOf(".clx")))
						{
							cname = rname = pre;
						}
						else
						{
							if(catalogBuffer != null && catalogBuffer.toString().trim().length() > 0){
								cname = catalogBuffer.toString();
							}
							if(reportBuffer != null && reportBuffer.toString().trim().length() > 0){
								rname = reportBuffer.toString();
							}	
						}
						if( report == null && rname != null )
						{
							p.put( APIConst.TAG_REPORT, rname );
							isChanged = true;
						}
						if( catalog == null && cname != null )
						{
							p.put( APIConst.TAG_CATALOG, cname );
							isChanged = true;
						}	
						// The query is rebuilt from all of p, so the redirect below carries the
						// newly added report and catalog.
						if( isChanged )
						{
							p.remove( HANDLER_QUERY );
							p.put(HANDLER_QUERY, CSUtil.makeQuery( p ));
						}
					}
				}
				pre = (String)p.get(HANDLER_QUERY);
				if(!pre.startsWith("?")){
					pre = "?" + pre;
				}	
				// The mapping is looked up with the path as given, so it is case-sensitive, unlike
				// the command comparisons below.
				response.sendRedirect(jsp_path + redirectProps.getProperty(path) + pre);
            	return;
            }
			else if( path.equalsIgnoreCase(APIConst.CMD_RESTART) )
            {
                // This and the later command handlers run only when the path has no non-empty
                // redirect mapping. A mapping for any of these command names therefore wins over
                // its handler.
                servlet.getServletOperation().responseRestart(request,response,p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_STOP) )
            {
            	 servlet.getServletOperation().responseStop(request,response,p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_TESTING_BEFORE_DEPLYCAT) )
            {
            	servlet.getServletOperation().testBeforeDeployCat(request,response, p);
            } 
            else if( path.equalsIgnoreCase(APIConst.CMD_TESTING_BEFORE_DEPLYFONT) )
            {
            	servlet.getServletOperation().testBeforeDeployFont(request,response, p);
            } 
            else if( path.equalsIgnoreCase(APIConst.CMD_AFTER_DEPLOYFILES) )
            {
            	servlet.getServletOperation().responseAddDeployFilesToResource(request,response, p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_TESTING_BEFORE_DEPLYSTYLEGROUP) )
            {
            	servlet.getServletOperation().testBeforeDeployStyleGroup(request,response, p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_OPEN_PIPELINE_HTML) )
            {    
                webOperation.responseOpenPipeLineHtml( request, response, p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_GET_VER_RESULT) )
            {    
            	webOperation.responseViewOnClient( request, response, p);
            }
            else if( path.equalsIgnoreCase(APIConst.CMD_GET_VER_RESULT_PAGE) || path.equalsIgnoreCase(APIConst.CMD_GET_RESULT_APPLET_PAGE) )
            {
            	// Both result-page commands share one handler.
            	responseResultPage( request, response, p );
            }
			else 
			{
               // An unknown command gets 406, with a message that names the path.
               servlet.getServletOperation().sendError
				   (request, response, HttpServletResponse.SC_NOT_ACCEPTABLE,  
					JSvrResource.getMessage("SLT_ERR_17", (Object) path), p);				   				               
			}	            
        }
   }   
  
    public void updateRedirectProps(ServletContext context, HttpServletRequest request)
    {
		// The context attribute makes this run once per servlet context, using the context path of
		// the first request that reaches it.
		if (context.getAttribute("jreport_redirect_props_updated") == null) 
		{
			// The JSP base becomes the request's context path plus "/mirevo/"; for the context
			// "/app" it is "/app/mirevo/".
			redirectProps.put( JSP_PATH, request.getContextPath() + "/mirevo/");
            // Passed again so WebOperation works with the map after the JSP base is set.
            webOperation.setRedirectProps(redirectProps);
			// The new base is written back to the property file, so it is also read at the next
			// start.
			saveRedirectProps();
	
			//Mark in the servlet context that the redirectProps have been updated
			context.setAttribute("jreport_redirect_props_updated", "true");
		} 
 
    }
    public boolean responseSpecialPaths(String path, Properties p, HttpServletRequest request, HttpServletResponse response) throws Throwable
    {    	
        // Returns true when WebOperation handled the path; the caller then skips normal command
        // handling.
        if( webOperation.responseSpecialPaths(path,p,request,response) ){
        	return true;
        }	
        return false;
        
    }   
        
    public void responseMainFrame(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		// The main frame URL is the page base followed by the page mapped to the main-frame
		// command.
		response.sendRedirect(redirectProps.getProperty(JSP_PATH) + redirectProps.getProperty(APIConst.CMD_MAIN_FRAME));
    }
    
    /**
     * Loads the RedirectProps
     */
    private void loadRedirectProps() {
		File file = new File(propFilePath);
		// A missing or unreadable file leaves the map empty, so redirects then get null page
		// parts.
		if (file.exists() && file.canRead())
        {
    
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				try {
					redirectProps.load(fis);
				} catch (IOException e) {
					// A failed load is only reported; the stream is still closed and the entries
					// read so far stay in the map.
					System.err.println("Could not load redirect properites file");
				}
				fis.close();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
        }    
    }
 
    
    /**
     * Saves the RedirectProps
     */
    private void saveRedirectProps() {
    	File file = new File(propFilePath);
		// Only an existing, writable file is rewritten; no file is ever created here.
		if (file.exists() && file.canWrite()) {
			FileOutputStream fos;
			try {						
				// Opening the stream truncates the file, so its old contents are gone before the
				// new ones are written.
				fos = new FileOutputStream(file);

				try {
					//Copy the entries into a plain Properties before saving.
					Properties tmpProbs = new Properties();
					Object obj = null;
					Enumeration keysEnum = redirectProps.keys();
					
					while(keysEnum.hasMoreElements()) {
						obj = keysEnum.nextElement();
						// Each key is copied with its current value, including the JSP_PATH entry
						// just set.
						tmpProbs.put(obj, redirectProps.get(obj));
					}
					tmpProbs.save(fos, null);
				} catch (RuntimeException e) {
					System.err.println("Could not save redirect properites file");
				}	
				// The stream is closed even when saving failed with a runtime error, since that
				// error is caught inside.
				fos.close();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
        }
    }

}
