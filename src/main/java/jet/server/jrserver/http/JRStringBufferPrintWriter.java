/*
 * Collects text from print and println in memory, then on close encodes all of it at once, sets
 * the response's content length and writes the bytes to the given stream. The encoding is the
 * constructor argument if not null, else the server's output encoding, else the platform default.
 * Close must come last, because it drops the buffer, stream and response, so any later print or
 * close fails.
 */
package jet.server.jrserver.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;

public class JRStringBufferPrintWriter {
    private StringBuffer buf = new StringBuffer();
    
    private HttpServletResponse response = null;
    private OutputStream out = null;
    private String outputEncoding = ServerEnv.getOutputEncoding();
    private static boolean keepAliveEnabled = true;
    static {
        try
        {
            keepAliveEnabled = ServerEnv.keepAlive();
        }
        catch (Throwable t)
        {}
    }
    
    public JRStringBufferPrintWriter (HttpServletResponse paramResponse, java.io.OutputStream paramOut, String p_outputEncoding)
    {
        super();
        this.response = paramResponse;
        this.out = paramOut;
        if( p_outputEncoding != null ) this.outputEncoding = p_outputEncoding;
    }
    
    /**
     * Every println ends lines with CRLF, whatever the platform.
     */
    public static String newline = "\r\n";
    public void print(String str)
    {
        buf.append(str);
    }
    
    public void println()
    {
        buf.append(newline);
    }
    
    public void println(String str)
    {
        buf.append(str + newline);
    }
    
    public void close() throws java.io.IOException
    {
        finish();
    }
    
    public void println(int i)
    {
        buf.append(i);
        buf.append(newline);
    }
    
    private void finish() throws java.io.IOException
    {
        String str = buf.toString();
        byte[] bytes = null;
        if( outputEncoding != null )
            bytes = str.getBytes(outputEncoding);
        else bytes = str.getBytes();
        // The length is the encoded byte count, not the character count: in UTF-8, "é" is one
        // character but adds two bytes.
        this.response.setContentLength(bytes.length);
        this.out.write(bytes);
        this.out = null;
        this.response = null;
        buf = null;
        outputEncoding = null;
    }
}
