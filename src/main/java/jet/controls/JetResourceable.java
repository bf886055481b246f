package jet.controls;

/**
 * 资源对象接口：提供资源及其本地路径、URL和资源ID
 */
public interface JetResourceable 
{

	/**
	 * Exposes a resource with a settable local path, URL and integer ID; the resource itself has
	 * no setter.
	 */
	public Object getResource(); 
	public String getLocalPath();
	public void setLocalPath(String path);
	public String getURL();
	public void setURL(String url);		
	public int getResourceID(); 
	public void setResourceID(int id);
}
