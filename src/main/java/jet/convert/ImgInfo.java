/*
 * Interface for an image property that exposes its resource, paths, URL, resource id and GIF
 * bytes.
 */
package jet.convert;

import java.io.IOException;

public interface ImgInfo extends StringInfo
{
	public Object getResource( String path );
	public Object getResource();
	
	public String getLocalPath();
	public String getPath();
	public String getURL();
    public byte[] getGifBytes()throws IOException;
    
	public int getResourceID();
    
	public Object getObject();
}
