/*
 * Static helpers for servlet code: Base64 text encoding and decoding in the platform charset,
 * conditional-GET handling for a file, choosing a writer for a response whose stream may already
 * be open, sending plain mail, finding the classpath root that holds a resource, and classifying
 * the User-Agent header. The methods share no state and can be called in any order.
 */
package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.report.mail.mail;
import jet.server.log.ServiceLogger;
import jet.util.Base64Ex;

import server.servlet.http.HttpDate;

/**
* Server-specific utilities.
*/
public final class ServerUtil
{
	/**
	* Encode the text.
	* @param text	the string to be encoded.
	* @return		the encoded string.
	*/
	public static String encode( String text )
	{
		byte[] out = new byte[0];
		
		// Text becomes bytes in the JVM's file.encoding before Base64 encoding; if that charset is
		// unsupported, the error is logged and the input comes back unencoded, so a caller cannot
		// tell the fallback from an encoded result.
		String encoding = System.getProperty( "file.encoding" );
		try
		{
			out = Base64Ex.encode( text.getBytes( encoding ) );
		}
		catch (UnsupportedEncodingException e)
		{
			ServiceLogger.logError(e);
			return text;
		}
		return new String( out );
	}

	/**
		* check for cached version of the file
		*/ 
	public static boolean isFileNotModified( File file,
											 HttpServletRequest req, 
											 HttpServletResponse resp )
	{  
		try
		{ 
			if( file.exists()) 
			{ 
				String get_refresh_str = req.getHeader( "If-Modified-Since" );  
				if ( get_refresh_str != null ) 
				{
					HttpDate get_refresh_date = new HttpDate() ; 
					get_refresh_date.parse( get_refresh_str );
  
					// HTTP dates carry whole seconds, so the file time is cut to seconds before
					// the comparison; for example 12345 ms becomes 12000 and matches a header time
					// of 12 s, which gives 304.
					long file_lastmode_date = ( file.lastModified() / 1000 ) * 1000; 
					if ( file_lastmode_date <= get_refresh_date.getTime() )  
					{
						// catch version from user's browser 
						resp.setStatus( HttpServletResponse.SC_NOT_MODIFIED );  
						// Only the status is set, so when true is returned the caller must send no
						// body.
						return true ;
					}
				}  
				
				// optimistically set last modified
				resp.setHeader( "Last-Modified", new HttpDate( file.lastModified()).toString() );  

			} 
		} 
		catch( Throwable ex ) 
		{ 
			// Any failure, such as an unparsable header, is logged and counts as modified, so the
			// file is served in full.
			ServiceLogger.logError(ex); 
		} 
  
		return false; 
	}

	public static PrintWriter getResponseWriter( HttpServletResponse response )
		throws IOException
	{
		PrintWriter out;
		try {
			// The servlet API throws IllegalStateException from getWriter once getOutputStream has
			// been used; the fallback wraps that stream in a PrintWriter without auto-flush, so
			// the caller must flush or close it.
			out = response.getWriter();
		} catch (java.lang.IllegalStateException ex) {
			// getOutputStream has been called before
			ServletOutputStream outStream = response.getOutputStream();
			out = new PrintWriter(outStream);
		}

		return out;
	}

	public static void sendNormalMail( String from,
											String to,
											String cc,
											String subject,
											String message,
											Vector files )
		throws Exception
	{
		mail mail = new mail( null, null, CSUtil.getUrlEncoding() );
		mail.send(from, to, cc, subject, message, false, -1, files);
	}
	
	/**
	* Decode the given input string.
	* @param in		the input string to be decoded
	* @return		the decoded string
	*/
	public static String decode (String in)
	{  
		String encoding = System.getProperty( "file.encoding" );
		byte[] out = new byte[0];
		
		try
		{
			out = Base64Ex.decode( in.getBytes( encoding ) );
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
			return in;
		}
		return new String( out );
	}

    /**
     * @return      the reflection of the relative resource name, the classpath.
     */
    public static String reflectClasspath( ClassLoader loader,
                                           String resName )
    {
        if (loader == null)
        {
            // With no loader given, the loader of this class is used, reached through an anonymous
            // class nested in it.
            loader = new Object() {}.getClass().getClassLoader();
        }

        URL url = null;
        String enclosingClassPath = null;
        url = loader.getResource( resName );
        if ( url == null )
        {
            return null;
        }
        String urlStr = url.getFile();
        // A "!" marks a jar URL whose file part looks like "file:/C:/lib/x.jar!/a/b.class"; the
        // text before it, minus "file:" and the slash before a drive letter, gives
        // "jar:C:/lib/x.jar".
        int jarPos = urlStr.indexOf( "!" );
        if ( jarPos != -1 )
        {
            enclosingClassPath = urlStr.substring( 0, jarPos );
            if ( enclosingClassPath.startsWith( "file:" ) )
            {
                enclosingClassPath = enclosingClassPath.substring( "file:".length() );
            }

            if ( enclosingClassPath.length() >= 3 &&
                 enclosingClassPath.charAt( 0 ) == '/' &&
                 enclosingClassPath.charAt( 2 ) == ':' )
            {
                // remove the leading slash
                enclosingClassPath = enclosingClassPath.substring( 1 );
            }
            enclosingClassPath = "jar:" + enclosingClassPath;
        }
        else
        {
            // Outside a jar, the resource name is cut off the end: "/opt/app/classes/a/b.class"
            // with resName "a/b.class" yields "file:/opt/app/classes/".
            enclosingClassPath = urlStr.substring( 0, urlStr.length() - resName.length() );
            if ( enclosingClassPath.startsWith( "file:" ) )
            {
                enclosingClassPath = enclosingClassPath.substring( "file:".length() );
            }
            if ( enclosingClassPath.length() >= 3 &&
                 enclosingClassPath.charAt( 0 ) == '/' &&
                 enclosingClassPath.charAt( 2 ) == ':' )
            {
                // remove the leading slash
                enclosingClassPath = enclosingClassPath.substring( 1 );
            }
            enclosingClassPath = "file:" + enclosingClassPath;
        }
        return enclosingClassPath;
    }

    /**
     * @return 0 for MSIE, 1 for Netscape, 2 for Firefox, 3 for Mozilla, -1 otherwise
     */
    public static int getBrowserType(HttpServletRequest request)
    {
        String s = request.getHeader("User-Agent");
        int n = -1;
        
        if (s == null){
            return n;
        }

        // The checks are exclusive and ordered, so an agent string holding both "Firefox" and
        // "Mozilla" yields 2; only a string matching none of the four names stays -1.
        if (s.lastIndexOf("MSIE") != -1){
            n = 0;
        }else
            if (s.lastIndexOf("Netscape") != -1){
                n = 1;
            }else
                if (s.lastIndexOf("Firefox") != -1){
                    n = 2;
                }else
                    if (s.lastIndexOf("Mozilla") != -1){
                        n = 3;
                    }

        return n;
    }
}
