/*
 * Abstract base for resource metadata: name, type, version-limit count, version number, creator
 * and creation time, all set through plain setters. Subclasses must say where the content lives by
 * implementing getRealPath. toString lists every field separated by semicolons, while represent
 * gives a shorter comma-separated form for subclasses.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ResourceInfo;

public abstract class ResourceInfoImpl implements ResourceInfo
{
	protected String resourceName = null;
	/**
	 * Stays at -1 until setResourceType is called.
	 */
	protected int resourceType = -1;
	protected int maxVerNum;
	private int versionNumber;	
	protected String creator = null;	
	/**
	 * Stays at 0 until setCreatedTime is called.
	 */
	protected long createdTime = 0;
	
	public int getVersionNumber( )
	{
		return versionNumber;
	}
	
	/**
	 * ResourceImpl.toPathInfo copies this value into the path info of the resource that owns this
	 * entity.
	 */
	public abstract String getRealPath( );

	public void setVersionNumber( int versionNumber )
	{
		this.versionNumber = versionNumber;
	}
	
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "resourceName=" + resourceName + ";" );
		sb.append( "resourceType=" + resourceType + ";" );
		sb.append( "maxVerNum=" + maxVerNum + ";" );
		sb.append( "versionNumber="+versionNumber+";" );
		sb.append( "creator="+creator+";" );
		sb.append( "createdTime="+createdTime );
		return sb.toString( );
	}
	
	/**
	 * Covers only name, type and version limit, leaving out the version number, creator and
	 * creation time.
	 */
	protected String represent( )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "name=" + resourceName + ", ");
		sb.append( "type=" + resourceType + ", ");
		sb.append( "maxVersionNum=" + maxVerNum );
		return sb.toString( );
	}



	public int getResourceType( )
	{
		return resourceType;
	}

	public void setResourceType( int resourceType ) {
		this.resourceType = resourceType;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getName() {
		return this.resourceName;
	}				

	public void setName(String name) {
		 this.resourceName = name;
	}

	public int getMaxVerAmount() {
		return maxVerNum;		
	}

	public void setMaxVerAmount(int aMaxVer) {
		maxVerNum = aMaxVer;
	}
}
