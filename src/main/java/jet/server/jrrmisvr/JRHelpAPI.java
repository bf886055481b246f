/*
 * Adapts a remote help API to the local HelpAPI interface by passing file copy requests, for raw
 * bytes and for text, to the wrapped remote object. A RemoteException prints its stack trace to
 * standard error, and the method returns null.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;

import jet.server.intf.jrs.RemoteHelpAPI;
import jet.web.dhtml.HelpAPI;

/**
 * JRHelpAPI is a proxy to RemoteHelpAPI.
 */
public class JRHelpAPI 
    implements HelpAPI
{
    private RemoteHelpAPI remoteHelpAPI = null;
    
    /**
     * Constructor.
     * 
     * @param remote RemoteHelpAPI
     */
    public JRHelpAPI(  RemoteHelpAPI remote )
    {
        remoteHelpAPI = remote;
    }

    @Override
    public byte[] copyOctet( String filePath)
            throws IOException
    {
        byte[] bytes = null;
        
        try
        {
            bytes = remoteHelpAPI.copyOctet( filePath );
        }
        catch( RemoteException e)
        {
        	// RemoteException extends IOException, so this catch takes it before it can leave
        	// through the declared IOException; other IOExceptions still propagate.
        	e.printStackTrace();
        }
        
        return bytes;
    }

    @Override
    public char[] copyText( String path)
            throws IOException
    {
        char[] chars = null;
        
        try
        {
            chars = remoteHelpAPI.copyText( path );
        }
        catch( RemoteException e)
        {
        	e.printStackTrace();
        }
        
        return chars;
    }
}
