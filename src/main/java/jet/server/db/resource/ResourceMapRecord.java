/*
 * An immutable value that pairs a resource string with its number and a one-byte resource type.
 */
package jet.server.db.resource;

public class ResourceMapRecord{
	private String resource;
	private int    resNumber;
	private byte   resourceType;

	public String getResource(){
		return resource;
	}

	public ResourceMapRecord(String resource, int resNumber, byte resourceType){
		this.resource     = resource;
		this.resNumber    = resNumber;
		this.resourceType = resourceType;
	}

	public int getResNumber(){
		return resNumber;
	}

	public byte getResourceType(){
		return resourceType;
	}

}
