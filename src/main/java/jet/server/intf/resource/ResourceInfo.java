/*
 * Declares the metadata of a stored entity as getter and setter pairs: version number, type,
 * creation time, creator, name and version cap. It also exposes a read-only real path.
 */
package jet.server.intf.resource;

public interface ResourceInfo {
	
	/**
	 * The type codes are bytes, but getResourceType returns an int and setResourceType takes one,
	 * so the codes widen without a cast.
	 */
	final static byte CATALOG=1;
	final static byte REPORT=2;
	final static byte RESULT=3;

	int getVersionNumber();
	void setVersionNumber(int number);
	
	int getResourceType();
	void setResourceType(int type);
	
	long getCreatedTime();
	void setCreatedTime( long createdTime);
	
	String getCreator();
	void setCreator(String name);
	
	String getName();
	void setName(String name);
	
	int getMaxVerAmount();
	void setMaxVerAmount( int amount);
	
	String getRealPath();
}
