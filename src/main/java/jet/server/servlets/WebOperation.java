/*
 * Maps request paths to responses for a report server servlet: static files under the server home,
 * codebase, realm and history directories, temporary results, and redirects into JSP pages. The
 * JSP redirects use jspPath and redirectProps, and both are set only by setRedirectProps. Each
 * file path built from a request is checked with isInsideBase, which compares canonical paths,
 * before the file is sent. generateResultHtml fills the template tokens returned by the servlet to
 * build an applet page. It writes that page straight to the response, or it saves it as a temp
 * HTML file and returns a frameset that points at it. Redirects go through sendRedirectPage, which
 * sends either a frameset page or a 301 with an HTML body.
 */
package jet.server.servlets;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.UserSession;
import jet.server.api.VersionRecord;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.util.AsciiProperties;

public class WebOperation extends OperationBase
{
	/**
	 * Maps command names to JSP page names; each redirect URL is jspPath followed by one of these
	 * pages. setRedirectProps replaces the whole map, and until then the map is empty.
	 */
	private Properties redirectProps = new AsciiProperties();
	/**
	 * Read from the "jsp_path" key in setRedirectProps; it stays null until that call.
	 */
	private String jspPath;

    /**
     * Builds the applet page for a result file. It checks the applet type, sends a new session to
     * a redirect instead of the page, builds the archive list from the codebase "udo" directory,
     * and then fills the template tokens into the response or into a saved HTML file.
     */
    public void generateResultHtml( HttpServletRequest req, HttpServletResponse res, Hashtable props,
            String _file, boolean isTmpFileName ) throws Exception
    {
        String targetPath, codeurl;
        String contentbase = servlet.getBase(req, false);
        int type;
		try
		{
            // A missing type tag falls back to the servlet's default type. Only 2 and 3 get past
            // this switch; any other value is answered with 400 and the method returns.
            type = CSUtil.parseInt( (String)props.get( APIConst.TAG_APPLET_TYPE ), servlet.getAppletType() );
			switch( type )
		    {
		        case 2:
		        case 3:
		            break;
		        default:
                    servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_BAD_REQUEST,
		                    JSvrResource.getMessage("SLT_ERR_34", (Object)String.valueOf(type)), props );
		            return;
		    }
		}
		catch( Throwable exc )
		{
		    // This catch handles a parse failure. The message quotes the raw tag value because
		    // type may not have been set.
		    servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_BAD_REQUEST,
		            JSvrResource.getMessage("SLT_ERR_34", props.get( APIConst.TAG_APPLET_TYPE ) ), exc, props );
		    return;
		}
        String frameApplet = (String)props.get(APIConst.TAG_FRAMEAPPLET);
        // Only "on" turns this on, after trimming and ignoring case: " ON " gives true, while
        // "yes" or a missing tag gives false.
        boolean popFrame = frameApplet != null && frameApplet.trim().equalsIgnoreCase("on");
        HttpSession session  = req.getSession(false);
        // A freshly created session gets a redirect back to the result-applet-page command. The
        // redirect carries the file under the temp-file or history-file tag, the type, and the
        // frame flag as on or off, and no page is built on this request.
        if( session!= null && session.isNew())
        {
            sendRedirectPage(res, servlet.getWriter(res), servlet.getBaseQ(req, true) +
                "?" + APIConst.TAG_CMD + "=" + APIConst.CMD_GET_RESULT_APPLET_PAGE +
                "&" + (isTmpFileName ? APIConst.TAG_TEMP_FILE : APIConst.TAG_HIST_FILE)+
                "=" + BaseHttpUtil.encodeEsc(_file) +
                "&" + APIConst.TAG_APPLET_TYPE + "=" + type+
                "&" + APIConst.TAG_FRAMEAPPLET + "=" +
                (popFrame ? "on" : "off"), _file, isTmpFileName, null );
            return;
        }
        // The applet size is fixed at 800 by 500; these numbers feed tokens 4 and 5.
        Dimension appletdim     = new Dimension(800,500);
        JRServlet.Token[] toks = servlet.getToAppletTmpl( req, res, type );
        // A null template list ends the method here without writing anything to the response.
        if( toks == null )
        {
            return;
        }

		String codeext         = "";
		boolean hasudo         = false;
		boolean hasudo12       = false;
		// Collects "udo.jar" and "udo12.jar" under their listed spelling, matched
		// case-insensitively. Every other entry in the udo directory is appended to codeext in
		// listing order.
		Vector udo             = new Vector(3);
		Vector udo12           = new Vector(3);
		File codebase          = new File( servlet.getCodebase() );
		File udofile           = new File(codebase,"udo");
		if( udofile.isDirectory() )
		{
		  String[] list        = udofile.list();
		  for( int i=0;i<list.length;i++ )
		  {
		     if( list[i].equalsIgnoreCase("udo.jar") )
		     {
		        hasudo          = true;
		        udo.addElement(list[i]);
		     }
		     else if( list[i].equalsIgnoreCase("udo12.jar") )
		     {
		        hasudo12        = true;
		        udo12.addElement(list[i]);
		     }
		     else
		     {
		        // Each entry adds ",<contentbase>/C-O-D-E-B-A-S-E/udo/<name>", so codeext always
		        // starts with a comma when it is not empty.
		        codeext         = codeext + "," + contentbase + "/C-O-D-E-B-A-S-E" +
		           "/udo/" + list[i];
		     }
		  }
		}
        // Prepending puts the jars ahead of the other entries, and udo12.jar lands first. With
        // udo.jar, udo12.jar and x.jar, and B standing for contentbase plus
        // "/C-O-D-E-B-A-S-E/udo/", the result is ",Budo12.jar,Budo.jar,Bx.jar".
        switch(type)
        {
            case 3:
            case 2:
                if( hasudo )
                {
                   for( int i=0;i<udo.size();i++ )
                   {
                       codeext = "," + contentbase + "/C-O-D-E-B-A-S-E" +
                           "/udo/"+(String)udo.elementAt(i) + codeext;
                   }
                }
                if( hasudo12 )
                {
                   for( int i=0;i<udo12.size();i++ )
                   {
                       codeext = "," + contentbase + "/C-O-D-E-B-A-S-E" +
                           "/udo/"+(String)udo12.elementAt(i) + codeext;
                   }
                }
                break;
            default:
                if( hasudo )
                {
                   for( int i=0;i<udo.size();i++ )
                   {
                       codeext = "," + contentbase + "/C-O-D-E-B-A-S-E" +
                           "/udo/"+(String)udo.elementAt(i) + codeext;
                   }
                }
                else if( hasudo12 )
                {
                   for( int i=0;i<udo12.size();i++ )
                   {
                       codeext = "," + contentbase + "/C-O-D-E-B-A-S-E" +
                           "/udo/"+(String)udo12.elementAt(i) + codeext;
                   }
                }
        }
        String widthString  = "\"" + appletdim.width+"\"";
        String heightString = "\"" + appletdim.height+"\"";
        String classString = "\"jet.thinviewer.ViewerApplet\"";
        // The opening quote is written here and the closing quote only at the line that builds
        // targetPath, after codeext. For types 2 and 3 this gives
        // "<contentbase>/C-O-D-E-B-A-S-E/viewer12.jar,<udo entries>" in quotes.
        String codeString  = "\"" + contentbase+"/C-O-D-E-B-A-S-E";
        switch(type)
        {
            case 2:
            case 3:
                codeString = codeString+"/viewer12.jar";
                break;
            default:
                break;
        }
        targetPath = codeString + codeext + "\"";
        codeurl    = "\""+contentbase + "/C-O-D-E-B-A-S-E"+
           "\"";
        String         titleString  = "\""  + JSvrResource.getMessage("SLT_PG_120") + "\"";
        String titleStr             = titleString;
		String          MSG                 = JSvrResource.getMessage("SLT_PG_121");
        // These entries become PARAM tags for token 8 or name = "value" lines for token 9.
        // Hashtable enumeration order is not defined, so the order of the parameters in the output
        // can vary.
        Hashtable paramHash     = new Hashtable();
        paramHash.put("PopFrame", "" + popFrame);
        StringBuffer reportNameTemp = new StringBuffer();
        // With the absolute-URL tag true, the full base URL is prefixed; otherwise the value is
        // relative and starts with "?". The command is the temp-result or version-result command,
        // chosen by isTmpFileName, and the file name is escaped.
        reportNameTemp.append(APIUtil.getBoolean((String)props.get(APIConst.TAG_ABS_URL), false) ? servlet.getBaseFullURL(req) : "");
        reportNameTemp.append("?");
        reportNameTemp.append(APIConst.TAG_CMD);
        reportNameTemp.append("=");
        reportNameTemp.append(isTmpFileName ? APIConst.CMD_GET_TEMP_RESULT : APIConst.CMD_GET_VER_RESULT);
        reportNameTemp.append("&");
        reportNameTemp.append(APIConst.TAG_FILE);
        reportNameTemp.append("=");
        reportNameTemp.append(BaseHttpUtil.encodeEsc(_file));
        paramHash.put("reportName", reportNameTemp.toString());
        // The whole Cookie header is passed on as sessionId, and the entry is left out when the
        // request has no cookies.
        String sessionId = req.getHeader("Cookie");
        if( sessionId != null )
        {
            paramHash.put("sessionId", sessionId);
        }
        paramHash.put("HSInterval", "99999");
        JRStringBufferPrintWriter pw  = servlet.getWriter(res);
        res.setContentType("text/html");
		// A JR client gets only a "Content-Location:" line naming the file, with no HTML.
		if( BaseHttpUtil.isJRClient( req, props) )
		{
			 pw.println( "Content-Location" + ":" + _file );
			 pw.close();
			 return;
		}
        // Taken when publishing temporary results to version applies to "<name without
        // extension>.html". The page is saved under that name in the temp dir, and the response
        // becomes a two-frame frameset: a command bar plus a client area that loads the saved
        // page.
        if( isTmpFileName && ServerEnv.isPublishTempToVersion(
           CSUtil.getNameWithoutExt(_file)+".html" ) )
        {
            String relative = CSUtil.getNameWithoutExt(_file)+".html";
        	String newFile = servlet.getTempDir()+relative;
        	File p = new File(newFile);
            // FileWriter replaces any earlier file with the same name in the temp dir.
            FileWriter     fw      = new FileWriter(p);
            fw.write( "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">\n" );
            fw.write("<HTML><HEAD> <TITLE>"+JSvrResource.getMessage("SLT_PG_122") + "</TITLE>\n");
            fw.write("<META http-equiv=Content-Type content=\"text/html; charset=windows-1252\"></HEAD>\n");
            fw.write("<BODY bgColor=#ffffff>\n");
            fw.write("<p>"+ JSvrResource.getMessage("SLT_PG_123")+"\n");
            fw.write("<hr>\n");
            // Token types map as follows: 0 writes its literal text, 1 to 7 write the quoted
            // strings built above, 8 writes PARAM tags, 9 writes name = "value" lines, and 10
            // writes the message. Any other type writes nothing. The direct-response branch below
            // uses the same mapping.
            for( int i=0;i<toks.length;i++ )
            {
               switch( toks[i].type )
               {
                 case 0:
                    fw.write( toks[i].value );
                    break;
                 case 1: fw.write( classString );
                    break;
                 case 2: fw.write( targetPath );
                    break;
                 case 3: fw.write( codeurl );
                    break;
                 case 4: fw.write( widthString );
                    break;
                 case 5: fw.write( heightString );
                    break;
                 case 6: fw.write( titleString );
                    break;
                 case 7: fw.write( titleStr );
                    break;
                 case 8:
                    fw.write("\n");
                    Enumeration enume = paramHash.keys();
                    while( enume.hasMoreElements() )
                    {
                      String nam = (String)enume.nextElement();
                      String value = (String)paramHash.get(nam);
                      fw.write( "<PARAM name = \"" + nam + "\" value = \"" +
                         value + "\">\n" );
                    }
                    break;
                 case 9:
                    fw.write("\n");
                    enume = paramHash.keys();
                    while( enume.hasMoreElements() )
                    {
                      String nam = (String)enume.nextElement();
                      String value = (String)paramHash.get(nam);
                      fw.write( nam + " = \"" +
                         value + "\" \n" );
                    }
                    break;
				 case 10: fw.write( MSG );
                    break;
               }
            }
            fw.write("\n");
            fw.write("<p>"+ JSvrResource.getMessage("SLT_PG_124")+"\n");
            fw.write("<hr>\n");
            fw.write("</body></html>\n");
            fw.close();
        	String  reqPath = servlet.getPathInfo(req);
			// The part from "/result/" on is dropped only when that segment starts after position
			// 0. For "/r/a.cls/result/t.rst" the frame URL becomes contentbase +
			// "/r/a.cls/result/" + relative, which responseSpecialPaths later routes to
			// responseTempResult.
			int index = reqPath.indexOf("/result/");
			if( index>0 ) reqPath = reqPath.substring(0,index);
			String urlName = contentbase + reqPath+
					"/result/" + relative;
		    res.setStatus( HttpServletResponse.SC_OK );
		    pw.println( "<HTML><HEAD>"+
				"<TITLE>"+JSvrResource.getMessage("SLT_PG_125")+"</TITLE>" );
		    pw.println( "</HEAD>"+
				"<FRAMESET framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25, *\">" );
		    pw.println( "<FRAME name=\"commandbar\" scrolling=\"no\" src=\"" );
		    pw.print(urlName+"?"+APIConst.TAG_CMD+"="+ APIConst.CMD_CMDBAR_FRAME+
		    		"&"+APIConst.TAG_RESULT+"="+_file);
            // Every property whose name starts with the parameter prefix is copied onto the
            // command-bar URL, and each is followed by the parameter-file tag.
            Enumeration propNames = props.keys();
            while( propNames.hasMoreElements() )
            {
                String propName = (String)propNames.nextElement();
                if( propName.startsWith(APIConst.TAG_PARAM_PREFIX) )
                {
                    String propValue = (String)props.get(propName);
                    pw.print( "&"+propName+"="+propValue );
                    pw.print("&"+APIConst.TAG_PARAM_FILE+"= true");
                }
            }
            pw.println( "\"" );
		    pw.println( " marginwith=\"0\" marginheight=\"0\">" );
		    pw.println( "<FRAME name=\"clientarea\" src=\"" + urlName+"\">" );
		    pw.println( "</FRAMESET></HTML>" );
        }
        else
        {
            // This branch writes the same page content straight to the response instead of to a
            // file.
            writePageHeader( req, pw, JSvrResource.getMessage("SLT_PG_122") );
            pw.println("<p>"+ JSvrResource.getMessage("SLT_PG_123"));
            pw.println("<hr>");
            for( int i=0;i<toks.length;i++ )
            {
               switch( toks[i].type )
               {
                 case 0:
                    pw.print( toks[i].value );
                    break;
                 case 1: pw.print( classString );
                    break;
                 case 2: pw.print( targetPath );
                    break;
                 case 3: pw.print( codeurl );
                    break;
                 case 4: pw.print( widthString );
                    break;
                 case 5: pw.print( heightString );
                    break;
                 case 6: pw.print( titleString );
                    break;
                 case 7: pw.print( titleStr );
                    break;
                 case 8:
                    pw.println();
                    Enumeration enume = paramHash.keys();
                    while( enume.hasMoreElements() )
                    {
                      String nam = (String)enume.nextElement();
                      String value = (String)paramHash.get(nam);
                      pw.println( "<PARAM name = \"" + nam + "\" value = \"" +
                         value + "\">" );
                    }
                    break;
                 case 9:
                    pw.println();
                    enume = paramHash.keys();
                    while( enume.hasMoreElements() )
                    {
                      String nam = (String)enume.nextElement();
                      String value = (String)paramHash.get(nam);
                      pw.println( nam + " = \"" +
                         value + "\" " );
                    }
                    break;
				case 10: pw.print( MSG );
                    break;
               }
            }
            pw.println("");
            pw.println("<p>"+JSvrResource.getMessage("SLT_PG_124"));
            pw.println("<hr>");
            pw.println("</body>");
            pw.println("</html>");
        }
        // The writer is closed on both branches, so nothing more can be written to this response
        // after the method returns.
        pw.close();

    }

private void redirectToBase( HttpServletRequest req, HttpServletResponse res,
        Hashtable props, String _file ) throws Exception
    { 
		// When the file name is null, a 404 is sent first.
		if( _file == null )
		{
            servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_43"), props );
		}
        // The redirect target is the base URL, plus "?" and the properties as a query when there
        // are any. Because isTempFileName is false, sendRedirectPage always takes its 301 branch
        // here.
        String base = servlet.getBase(req, true);
     	sendRedirectPage(res, servlet.getWriter(res), base+( props.size()> 0 ?"?"+
     		BaseHttpUtil.makeQuery(props): "" ), base, false, null);
	}

	private void responseRootPath( HttpServletRequest req, HttpServletResponse res )
	throws Exception
	{
		// The root path always shows the home page with login set to true.
		responseHomePage( req, res, true );
	}

	private void responseHomePage( HttpServletRequest req, HttpServletResponse res,
        boolean login ) throws Exception
	{
 
		// With no default document configured, the dynamic page is used with login passed through.
		// A configured document that exists is streamed as HTML; one that does not exist falls
		// back to the dynamic page with login true.
		if( servlet.getDefaultDocument() == null )
		{
			if( login )
			{
				responseDynHomePage( req, res, true );	
			}
			else
			{
				responseDynHomePage( req, res, false );
			}
		}
		else
		{ 
			File index = new File( servlet.getDefaultDocument() );
			if( index.exists() )
			{
				responseHtmlData( req, res, index );
			}
			else
			{
				responseDynHomePage( req, res );
			}
		}
	}

    public void responseDynHomePage( HttpServletRequest req,
       HttpServletResponse res ) throws Exception
    {
       responseDynHomePage( req, res, true );
    }

    public void responseDynHomePage( HttpServletRequest req,
       HttpServletResponse res, boolean login ) throws Exception
    {
        // The page is looked up under the login command key, and the URL is that page appended to
        // jspPath. This depends on setRedirectProps having been called first.
        res.sendRedirect( jspPath+
                        (String)redirectProps.get( login ? APIConst.CMD_LOGIN : APIConst.CMD_LOGIN ) );
    }

    public void responseOpenPipeLineHtml( HttpServletRequest req,
       HttpServletResponse res, Hashtable props ) throws Exception
    {

			// pgnum falls back to -1 when it is missing or not a number.
			int pgnum = CSUtil.parseInt( (String)props.get("pgnum"), -1 );
            String base = servlet.getBase(req, true);
            // Splits the base at its last slash: the last segment names the repository and is
            // replaced by the file names the report server returns. For "/jr/rpt", repo is "rpt"
            // and the redirect goes to "/jr/" + filenames.
            int x       = base.lastIndexOf("/");
            String repo = base.substring(x+1);
            base        = base.substring(0,x+1);
            String filenames = servlet.getHttpRptServer().getFilenames(repo, pgnum);
			base = base + filenames;
			sendRedirectPage(res, servlet.getWriter(res), base, base, false, null);
    }

    public WebOperation( JRServlet jrServlet )
    {
        super(jrServlet);
    }

    public void writePageIndex( HttpServletRequest req, JRStringBufferPrintWriter pw, String title )
    throws Exception
	{
		// The result of this call is not used by the page written below.
		servlet.getBaseQ(req, false);

		pw.println( "<html>" );
		pw.println( "<head>" );
		pw.println( "<title>"+title+"</title>" );
		pw.println( "</head>" );
		pw.println( "<body>" );
	}

    /**
     * Returns true when it has handled the path and false to let the caller go on. Root paths show
     * the home page. Codebase paths return true without writing anything. Images, javascripts and
     * style paths are served from the server home, and realm paths from the shared realm
     * directory.
     */
    public boolean responseUnauthSpecialPaths( String _pathInfo, Properties props,
       HttpServletRequest req, HttpServletResponse res ) throws Throwable
    {
        if( _pathInfo == null || _pathInfo.length() == 0 || _pathInfo.equals("/") )
        {
            responseRootPath( req, res );
            return true;
        }
        String lowerPath = _pathInfo.toLowerCase();

        // codebase paths are reported as handled without writing a response here
        if( _pathInfo.startsWith("/C-O-D-E-B-A-S-E") )
            return true;
        if( lowerPath.startsWith("/images/") )
        {
			String path = "";
			// Splits the lowercased path on "/", drops empty segments and rejoins them with the
			// platform separator. "/Images//A.gif" becomes "/images/a.gif" on Unix, so the file
			// lookup always uses the lowercased name. Any ".." segments are kept here and rejected
			// later by isInsideBase.
			StringTokenizer slashtoken = new StringTokenizer(lowerPath, "/");
			while(slashtoken.hasMoreTokens())
			{
				String token = slashtoken.nextToken();
				path = path + File.separator + token;
			}

            String home = servlet.getHttpRptServer().getServerEnv().getHomePath();
            // A trailing separator is stripped so the joined path has no doubled separator. An
            // empty home falls back to the filesystem root as the base for the containment check.
            if( home.endsWith( File.separator ) )
				home = home.substring(0,home.length()-1);
            File homeDir = new File( home.length() == 0 ? File.separator : home );
            path = home+path;
            // A path that resolves outside home is answered with 404 but still reported as
            // handled.
            if( !isInsideBase( homeDir, new File( path ) ) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_46", (Object)_pathInfo), props );
                return true;
            }

			// Images go through sendImage with the path string, while the other static kinds use
			// responseFile with a File.
			servlet.getServletOperation().sendImage( req, res, path );
			return true;
		}

        if( lowerPath.startsWith("/javascripts/") )
        {
			String path = "";
			StringTokenizer slashtoken = new StringTokenizer(lowerPath, "/");
			while(slashtoken.hasMoreTokens())
			{
				String token = slashtoken.nextToken();
				path = path + File.separator + token;
			}

            String home = servlet.getHttpRptServer().getServerEnv().getHomePath();
            if( home.endsWith( File.separator ) )
				home = home.substring(0,home.length()-1);
            File homeDir = new File( home.length() == 0 ? File.separator : home );
            path = home+path;

			File file = new File( path );
            if( !isInsideBase( homeDir, file ) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_46", (Object)_pathInfo), props );
                return true;
            }
            servlet.getServletOperation().responseFile( req, res, file, props );
			return true;
		}

        if( lowerPath.startsWith("/realm/") )
		{
			String path = "";
			StringTokenizer slashtoken = new StringTokenizer(lowerPath, "/");
			String token = "";
			// skip the leading "realm" segment
			token = slashtoken.nextToken();

			while(slashtoken.hasMoreTokens())
			{
				token = slashtoken.nextToken();
				path = path + File.separator + token;
			}

			String home = servlet.getHttpRptServer().getAdminService().getConfigService()
					.getConfigurationCluster().getShareRealmDirectory();
			// With no shared realm directory configured, the home path is used with "realm"
			// appended directly.
			if(home == null || home.length() == 0)
				home = servlet.getHttpRptServer().getServerEnv().getHomePath()+"realm";
            if( home.endsWith( File.separator ) )
				home = home.substring(0,home.length()-1);
            File homeDir = new File( home.length() == 0 ? File.separator : home );
            path = home+path;
			File file = new File( path );
            if( !isInsideBase( homeDir, file ) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_46", (Object)_pathInfo), props );
                return true;
            }
						
            servlet.getServletOperation().responseFile( req, res, file, props );
			return true;
		}

        if( lowerPath.startsWith("/style/") )
        {
			String path = "";
			StringTokenizer slashtoken = new StringTokenizer(lowerPath, "/");
			while(slashtoken.hasMoreTokens())
			{
				String token = slashtoken.nextToken();
				path = path + File.separator + token;
			}

            String home = servlet.getHttpRptServer().getServerEnv().getHomePath();
            if( home.endsWith( File.separator ) )
				home = home.substring(0,home.length()-1);
            File homeDir = new File( home.length() == 0 ? File.separator : home );
            path = home+path;

			File file = new File( path );
            if( !isInsideBase( homeDir, file ) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_46", (Object)_pathInfo), props );
                return true;
            }
            servlet.getServletOperation().responseFile( req, res, file, props );
			return true;
		}

        return false;
    }

    public void responseNormalFile( HttpServletRequest req, HttpServletResponse res,
       Hashtable props ) throws Exception
    {
        PathInfo pi;
		UserSession    session  = null;
		  String pathInfo         = servlet.getPathInfo(req);
          if (pathInfo != null){
			  // The codebase prefix maps the rest of the path onto the codebase directory. It
			  // answers 404 when no codebase is set, the file is missing or not a regular file,
			  // its canonical path does not start with the configured codebase string, or
			  // canonicalization fails.
			  if( pathInfo.startsWith("/C-O-D-E-B-A-S-E") )
			  {
				  if( servlet.getCodebase() == null )
				  {
					  servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
											 JSvrResource.getMessage("SLT_ERR_46", (Object)pathInfo), props );
					  return;
				  }
				  File codeFile = new File( servlet.getCodebase() +
									  pathInfo.substring("/C-O-D-E-B-A-S-E".length()) );
				  if( !codeFile.exists() || !codeFile.isFile() )
				  {
					  servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
											 JSvrResource.getMessage("SLT_ERR_46", (Object)pathInfo), props );
					  return;
				  }
				  try
				  {
					  // refuse files resolving outside the codebase directory
					  if(!codeFile.getCanonicalPath().startsWith(servlet.getCodebase()))
					  {
	
						  servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
												JSvrResource.getMessage("SLT_ERR_46", (Object)pathInfo), props );
						  return;
					  }
				  }
				  catch(IOException ioe)
				  {
					  servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
										  JSvrResource.getMessage("SLT_ERR_46", (Object)pathInfo), ioe, props );
					  return;
				  }
				  // A successful codebase fetch is logged only when level 2 access logging is
				  // enabled.
				  if( ServiceLogger.isLoggable(0,2) )
					  ServiceLogger.logAccessSuccessEvent( servlet.getHttpRptServer().getResourceManager().getRealm(),
							  servlet.getUser(req), servlet.getSessionId(req), "return file "+codeFile, 2 );
				  servlet.getServletOperation().responseFile(req, res, codeFile, props);
			  	  return;
			  }
			  
			  String resultor = null;
			  // Paths that contain both ".cat" and ".cls" drop the catalog segment and keep it as
			  // resultor. For "/d/a.cat/b.cls", catalogPath is "/d/a.cat", fileName is "/b.cls",
			  // and pathInfo becomes "/d/b.cls".
			  if (pathInfo.indexOf(".cat") != -1 && pathInfo.indexOf(".cls") != -1){
				  String catalogPath = pathInfo.substring(0, pathInfo.lastIndexOf("/"));
				  resultor = pathInfo.indexOf(".cat") != -1 ? catalogPath : null;
				  String fileName = pathInfo.substring(pathInfo.lastIndexOf("/")); 
				  String parentPath = catalogPath.substring(0,catalogPath.lastIndexOf("/"));  
				  pathInfo = parentPath + fileName;
			  }
			  // The resource type decides the action. A report, catalog or directory each needs
			  // permission for a different command; the user is redirected to a JSP page when it
			  // is granted and gets 403 otherwise.
			  pi = servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser(req), pathInfo);
	          if( pi.isReport()){  
	        	  // The report path and, for a catalog form, the catalog are added to QUERY only
	        	  // when they are absent. QUERY is then written back to props so the redirect
	        	  // carries it.
	        	  Hashtable query = APIUtil.parseQuery( (String)props.get("QUERY") );
	        	  if (!query.containsKey(APIConst.TAG_REPORT)) 
	        		  query.put(APIConst.TAG_REPORT, pathInfo);
	        	  if (resultor != null && !query.containsKey(APIConst.TAG_CATALOG))
	        		  query.put(APIConst.TAG_CATALOG, resultor);
	        	  props.put("QUERY", BaseHttpUtil.makeQuery(query));
	        	  session  = servlet.getHttpRptServer().getHttpUserSessionManager().getUserSession( req );
	        	  if( servlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(
	        			  session.getRealm(), session.getUserID(), pathInfo, APIConst.CMD_GET_RPT_DESC_PAGE ) )
	        	  {
	        		  res.sendRedirect( jspPath + (String) redirectProps.get(APIConst.CMD_GET_RPT_DESC_PAGE)+
	        				  "?"+props.get("QUERY"));
	        		  return;
	        	  }
        		  servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                           JSvrResource.getMessage("SLT_ERR_4")+pathInfo, props);
        		  return;
	          }
	          if( pi.isCatalog()){
	        	  session  = servlet.getHttpRptServer().getHttpUserSessionManager().getUserSession( req );
	        	  if( servlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(
	        			  session.getRealm(), session.getUserID(), pathInfo, APIConst.CMD_GET_CAT_RPTS ) )
	        	  {
	        		  // Catalogs and directories go to the same page, but catalogs are checked
	        		  // against the catalog-reports command and directories against the subnodes
	        		  // command.
	        		  res.sendRedirect( jspPath + (String) redirectProps.get(APIConst.CMD_GET_CAT_RPTS_NEW)+
	        				   "?"+ props.get("QUERY"));
	        		  return;
	        	  }
        		  servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                           JSvrResource.getMessage("SLT_ERR_4")+pathInfo, props);
        		  return;
	        }          
          	 if( pi.isDir()){
	        	  session  = servlet.getHttpRptServer().getHttpUserSessionManager().getUserSession( req );
	        	  if( servlet.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(
	        			  session.getRealm(), session.getUserID(), pathInfo, APIConst.CMD_GET_SUBNODES ) )
	        	  {
	        		  res.sendRedirect( jspPath + (String) redirectProps.get(APIConst.CMD_GET_CAT_RPTS_NEW)+
	        				   "?"+ props.get("QUERY"));
	        		  return;
	        	  }
        		  servlet.getServletOperation().sendError(req, res, HttpServletResponse.SC_FORBIDDEN,
                           JSvrResource.getMessage("SLT_ERR_4")+pathInfo, props);
        		  return;
	        }          
          }
          
          // Reached when pathInfo is null or names none of the types above. The file is sent first
          // and logged afterwards, only at access level 3.
          File file = servlet.getFile( req );         
          servlet.getServletOperation().responseFile( req, res, file, props );
          if( ServiceLogger.isLoggable(0,3) )
                ServiceLogger.logAccessSuccessEvent( servlet.getHttpRptServer().getResourceManager().getRealm(),
                                                     servlet.getUser(req), servlet.getSessionId(req),
                                                     "responseNormalFile "+file, 3 );

    }

// Returns the name of the first file, by name, in the result's history directory ending with the given extension
// (a result type number, as run_and_view takes it, stands for the extension of its files)
private String findResultFileName( String resultPath, String fileExt )
{
	String ext = null;
	String historyPath = null;
	// A numeric fileExt is treated as a result type: names are then compared with
	// CSUtil.getResultType. Otherwise it is treated as a literal suffix compared without regard to
	// case.
	int type = CSUtil.parseInt(fileExt, -1);
	String histPath = HttpUtil.getHttpRptServer().getResourceManager().getHistDir();
	// The directory searched is the history dir plus the part of resultPath before its last
	// separator.
	historyPath = histPath + resultPath.substring(0, resultPath.lastIndexOf(File.separator));

	int extLength = fileExt.length();
	File file = new File(historyPath);
	int numOfFiles = file.listFiles().length;
	File[] files = new File[numOfFiles];
	files = file.listFiles();
	// Sorting by File order makes the first match the same on every call for the same directory
	// contents.
	Arrays.sort(files);
	for(int i = 0; i < numOfFiles; i++){
		ext = files[i].getName();
		int extPathLength = ext.length();
		// Takes the last extLength characters of the name; for fileExt "pdf" and name "r_1.pdf"
		// this gives "pdf".
		String subext = ext.substring(extPathLength - extLength, extPathLength);
		if(type >= 0 ? CSUtil.getResultType(ext, -1) == type : subext.equalsIgnoreCase(fileExt))
		{
			break;
		}

	}
	// With no match, ext holds the last name in sorted order; with an empty directory it is null.
	return ext;
}

    public void responseViewOnClient( HttpServletRequest req, HttpServletResponse res,
       Properties props ) throws Throwable
	{		 
			String name              = req.getPathInfo();
			String v                 = (String)props.get( APIConst.TAG_VERSION_NUMBER );
			String resultType        = (String)props.get( APIConst.TAG_RESULT_TYPE );
			String user              = servlet.getUser(req);
			VersionRecord vr         = null;
			int version              = -1;
			boolean exchange		 = false;
			// Results go through getResultDocVersion and other paths through getResultVersion,
			// both using the same user, path and version.
			exchange = servlet.getHttpRptServer()
					.getResourceManager().getPathInfo(user,
							req.getPathInfo()).isResult();
			try
			{
				// A missing or non-numeric version number leaves version at -1.
				version = Integer.parseInt( v );
			} catch( Exception exc ){}
			if( exchange )
			{
				vr = HttpUtil.getHttpRptServer().getResourceManager()
							.getResultDocVersion( user, name, version );
			}
			else
			{
				vr = HttpUtil.getHttpRptServer().getResourceManager()
							.getResultVersion( user, name, version );
			}
			String aftreal = vr.getRealPath();

			String path = aftreal;
			int index = path.lastIndexOf(File.separator);
			path = path.substring(0,index);

			String returnPath = null;
			returnPath = findResultFileName(aftreal,resultType);

	    	int istart = aftreal.lastIndexOf(File.separator);
	    	String absurl;
			// Joins the directory of the real path with the name that was found and turns
			// backslashes into slashes. "rpt\a\r_1.rst" with a found name of "r_1.pdf" gives
			// "<sendfile app>/history/rpt/a/r_1.pdf".
			String totalPath = aftreal.substring(0,istart+1)+returnPath;

			StringBuffer urlFixStr = new StringBuffer(totalPath);
			int len = totalPath.trim().length();
			for (int i=0; i < len; i++)
			if (totalPath.charAt(i) == '\\')
				urlFixStr.replace(i,i+1,"/");

			String	urlFix = urlFixStr.toString();
			urlFix = urlFix.trim();
			absurl = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile")+"/history/"+urlFix;

	   	    // isTempFileName is false, so the client always gets a 301 to this URL.
	   	    sendRedirectPage(res, servlet.getWriter(res), absurl, null, false, null);

	}

   public void sendPathError( HttpServletRequest req, HttpServletResponse res,
                int errorCode, String reason, Hashtable props )
   {
       // A null reason is sent as an empty string.
       if( reason == null )
           reason = "";
       try
       {
           // Status 200 renders the reason as an HTML error page, while any other code goes to the
           // container's sendError. Any failure is logged and not rethrown, so callers never see
           // an exception from here.
           if( errorCode == 200 )
           {
               JRStringBufferPrintWriter pw = servlet.getWriter(res);
               writePageHeader( req, pw, JSvrResource.getMessage("SLT_ERR_66") );
               pw.println( "<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>" );
               pw.println( reason );
               pw.println( "</pre></body>" );
               pw.println( "</html>" );
               pw.close();
           }
           else
            res.sendError( errorCode, reason );
       }
       catch(Throwable excc)
       {
        ServiceLogger.logError( excc );
       }
   }

    private void responseTempResult( HttpServletRequest req, HttpServletResponse res,
       Hashtable props ) throws Exception
    {
       // A missing file tag is answered with 404 before any other check.
       String name = (String)props.get(APIConst.TAG_FILE);
		if( name == null )
		{
            servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
				JSvrResource.getMessage("SLT_ERR_43"), props );
			return;
		}
        boolean isHTML = name.toLowerCase().endsWith(".html");
        boolean fromtempdir = true;
        // "chart.jar", trimmed and compared without case, skips the ownership check and may later
        // come from lib. Any other name requires the user to own its temp-result key; the name
        // itself is the key only when the full-name flag is set.
        if( !name.trim().equalsIgnoreCase("chart.jar") )
        {
            String finalName = name;
            boolean fullname = APIUtil.getBoolean((String)props.get(APIConst.TAG_CHECK_FULLNAME), false);
            if( !fullname )
            {
                finalName = ServletUtil.getTempResultKey(name);
            }
            if( !servlet.getHttpRptServer().getTempResultOwnerManager().isOwner(
                    servlet.getUser(req), finalName) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_FORBIDDEN,
                    JSvrResource.getMessage( "SLT_ERR_45", (Object)name), props );
                return;
            }
        }
        else
        {
            fromtempdir = false;
        }
        String nowHome = servlet.getTempDir();
		File _ANS = new File(nowHome+name);
        // Rejects names such as "../x" that resolve outside the temp dir.
        if( !isInsideBase( new File( nowHome ), _ANS ) )
        {
            servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                JSvrResource.getMessage("SLT_ERR_29", (Object)name), props );
            return;
        }
        // If the result is not ready after waiting, the client is redirected to the base URL
        // instead of receiving a file.
        if( !servlet.getServletOperation().testTempResultReadyWithWait( name ) )
        {
            redirectToBase( req, res, props, name );
            return;
        }

        // The result is dropped from the large-report manager before it is served.
        servlet.getHttpRptServer().getLargeReportManager().removeLargeReport(name, false);
        if( isHTML && _ANS.exists() )
        {
            responseHtmlData( req, res, _ANS );
            return;
        }

        if( !_ANS.exists() )
        {
            if( fromtempdir )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_29", (Object)name), props );
                return;
            }
            else
            {
                // Only the name that skipped the ownership check reaches this lib fallback, and it
                // must exist and stay inside lib.
                String libPath = servlet.getHttpRptServer().getServerEnv().getHomePath()+"lib"+File.separator;
                _ANS = new File(libPath, name);
                if( !_ANS.exists() || !isInsideBase( new File( libPath ), _ANS ) )
                {
                    servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                        JSvrResource.getMessage("SLT_ERR_29", (Object)name), props );
                    return;
                }
            }

        }

        String resultType = (String)props.get(APIConst.TAG_RESULT_TYPE);
        // A result type that resolves to 0 gets the applet page, built from the bare file name
        // with the temp flag set. Every other type, including a missing one, is sent as the raw
        // file.
        if( resultType != null &&
                BaseHttpUtil.getResultType( resultType, -1 )
                   == 0 )
        {
           generateResultHtml(req, res, props, _ANS.getName(), true);
        }
		else
		{
            servlet.getServletOperation().responseFile( req, res, _ANS, props );
		}
    }

    public boolean responseSpecialPaths( String pathInfo, Properties props,
       HttpServletRequest req, HttpServletResponse res ) throws Throwable
    {
        if( pathInfo == null || pathInfo.length() == 0 || pathInfo.equals("/") )
        {
            responseRootPath( req, res );
            return true;
        }
        String lowerPath = pathInfo.toLowerCase();

        // "/result/" at position 0 means the rest is the temp result's own name.
        int index = lowerPath.indexOf("/result/");
        // no report's path before /result/: the temporary result itself, as SendFileServlet takes /result/<file>
        if( index == 0 )
        {
            props.put(APIConst.TAG_FILE, pathInfo.substring("/result/".length()));
            responseTempResult( req, res, props );
            return true;
        }
        // For "/d/c.cat/r.cls/result/t.rst", name is "/d/c.cat/r.cls", report is "r.cls" and
        // parentPath is "/d/c.cat". If that parent is a catalog, the report is looked up as
        // "/d/r.cls". Paths that are not reports or results return false.
        if( index >= 0 )
        {
            String name = pathInfo.substring(0,index);
            int parentindex = name.lastIndexOf("/");
            String report = name.substring(parentindex+1, name.length());
            String parentPath = name.substring(0,name.lastIndexOf("/"));
            if( parentPath.length() == 0)
                    parentPath = "/";
            String realName = null;
            if( servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser(req), parentPath).isCatalog() )
                    realName = parentPath.substring(0,parentPath.lastIndexOf("/")+1) + report;
            else
                realName = name;
            PathInfo pi = servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser(req), realName);
            if( pi.isReport() || pi.isResult() )
            {
                props.put(APIConst.TAG_FILE, pathInfo.substring(index+"/result/".length()));
                responseTempResult( req, res, props );
                return true;
            }
            return false;
        }

        if( lowerPath.startsWith("/history/") )
        {
			String path = "";
			StringTokenizer slashtoken = new StringTokenizer(lowerPath, "/");
			while(slashtoken.hasMoreTokens())
			{
				String token = slashtoken.nextToken();
				path = path + File.separator + token;
			}
            // Home is the history dir cut just before "history", one character earlier, so the
            // lowercased "/history/..." segments rebuild beneath it. "/srv/history/" gives home
            // "/srv" and a path of "/srv/history/a/b.pdf".
            String home = servlet.getHistDir().substring(0, servlet.getHistDir().indexOf("history") - 1);
            if( home.endsWith( File.separator ) )
				home = home.substring(0,home.length()-1);
            File homeDir = new File( home.length() == 0 ? File.separator : home );
            path = home+path;

			File file = new File( path );
            if( !isInsideBase( homeDir, file ) )
            {
                servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_FOUND,
                    JSvrResource.getMessage("SLT_ERR_46", (Object)pathInfo), props );
                return true;
            }
            String fileName = file.getName();
            String extName = "";
            // The extension keeps its dot. A name with no dot, or with only a leading dot, passes
            // an empty extension to the MIME lookup.
            int index1 = fileName.lastIndexOf('.');
            if(index1 > 0)
            {
                extName = fileName.substring(index1);
            }
            ((ServletResponse)res).setContentType(servlet.getHttpRptServer().getResourceManager().getMIMEType(extName));
            servlet.getServletOperation().sendFile( req, res, file );
			return true;
		}
        return false;
    }

    private static boolean isInsideBase( File base, File file ) throws IOException
    {
        // Canonical paths resolve ".." and symbolic links, and IOException is passed on to the
        // caller.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator on the prefix keeps a sibling such as "/home/xy" from passing as being
        // inside "/home/x".
        String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
        return filePath.equals( basePath ) || filePath.startsWith( prefix );
    }

    public void responseHtmlData( HttpServletRequest req, HttpServletResponse res,
       File file ) throws Exception
    {
        ((ServletResponse)res).setContentType("text/html");
        // Logged only when level 2 access logging is enabled, after the file has been sent.
        servlet.getServletOperation().sendFile( req, res, file );
        if( ServiceLogger.isLoggable(0,2) )
            ServiceLogger.logAccessSuccessEvent( servlet.getHttpRptServer().getResourceManager().getRealm(),
                                                 servlet.getUser(req), servlet.getSessionId(req),
                                                 "Response HTML: "+file.getCanonicalPath(), 2 );
    }

    public void writePageHeader( HttpServletRequest req, JRStringBufferPrintWriter pw,
        String title ) throws Exception
    {
        // Writes the opening html, head and body tags through writePageIndex; callers add the body
        // content and the closing tags themselves.
        writePageIndex( req, pw, title );
    }
	//////////////////
	// Set the redirect properties
	////////////////
	public void setRedirectProps( Properties hsp )
	{
		// Keeps the given Properties object itself as the map. jspPath is null when "jsp_path" is
		// absent.
		redirectProps = hsp;
		jspPath = hsp.getProperty("jsp_path");
	}
	///////////////////////////////////
	// Send out http reponds(redirect)
	///////////////////////////////////
	private static void sendRedirectPage( HttpServletResponse res,
			JRStringBufferPrintWriter pw, String url, String urlValue, boolean isTempFileName,
			Properties props )
			throws IOException
	{
		((ServletResponse)res).setContentType( "text/html" );
		// The frameset is sent only when the temp flag is set and publishing temp to version
		// applies to the URL. Otherwise the client gets a permanent redirect.
		if( isTempFileName && ServerEnv.isPublishTempToVersion( url ) )	
		{
			res.setStatus( HttpServletResponse.SC_OK );
			pw.println( "<HTML><HEAD>"+
				"<TITLE>"+JSvrResource.getMessage("SLT_PG_125")+"</TITLE>" );
			pw.println( "</HEAD>"+
				"<FRAMESET framespacing=\"0\" border=\"false\" frameborder=\"0\" rows=\"25, *\">" );
			pw.println( "<FRAME name=\"commandbar\" scrolling=\"no\" src=\"" );
			pw.print(url+"?"+APIConst.TAG_CMD+"="+ APIConst.CMD_CMDBAR_FRAME);
			// Each property is added to the command-bar URL, followed by the parameter-file tag.
			if( props != null )
			{
                Enumeration keys = props.keys();
                while( keys.hasMoreElements() )
                {
                    String key = (String)keys.nextElement();
                    pw.print( "&"+key+"="+props.get(key) );
                    pw.print("&"+APIConst.TAG_PARAM_FILE+"= true");
                }
			}
			pw.println( "\"" );
			pw.println( " marginwith=\"0\" marginheight=\"0\">" );
			pw.println( "<FRAME name=\"clientarea\" src=\"" + url+"\">" );
			pw.println( "</FRAMESET></HTML>" );
		}
		else	
		{
			// Sends 301 with both Location and Content-Location, plus an HTML body that links to
			// url with urlValue as the link text.
			res.setStatus( HttpServletResponse.SC_MOVED_PERMANENTLY );
			res.setHeader( "Location", url );
			res.setHeader( "Content-Location", url );

			pw.println("<html><head><title>" + JSvrResource.getMessage("SLT_PG_125") + "</title>");
			pw.println("</head><body><H1>" + JSvrResource.getMessage("SLT_PG_125") + "</H1>");
			pw.println( JSvrResource.getMessage("SLT_PG_126")+":");
			pw.println("<a href=\"" + url + "\">" + urlValue + "</a>" + "</body></html>");
		}
		// The writer is closed on both branches, so callers must not write to it afterwards.
		pw.close();
	}
}
