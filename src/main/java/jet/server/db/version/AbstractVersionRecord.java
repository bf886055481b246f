/*
 * Holds version metadata for a resource as a serializable bean: version number and name, resource
 * id, creator with creation time, and modifier with modification time. The fields are protected so
 * subclasses can set them directly, and both times are kept as long values.
 */
package jet.server.db.version;

abstract public class AbstractVersionRecord implements java.io.Serializable {
	
	protected int verId;
	protected String verName;
	protected int recId;
	protected String creator;
	protected long crtTime;
	protected String modifier;
	protected long modTime;
	
	public void setModifiedTime(long modTime) {
		this.modTime = modTime;
	}
	
	public String getModifier() {
		return modifier;
	}
	
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public int getVersionID() {
		return verId;
	}

	public void setVersionID(int versionID) {
		verId = versionID;
	}

	/**
	 * Example: version 3 named v3 for resource 7 renders as 'versionNumber=3 versionName=v3
	 * recId=7 creator=...', with both times as raw longs.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("versionNumber=").append(verId);
		buf.append(" versionName=").append(verName);
		buf.append(" recId=").append(recId);
		buf.append(" creator=").append(creator);
		buf.append(" crtTime=").append(crtTime);
		buf.append(" modifier=").append(modifier);
		buf.append(" modTime=").append(modTime);
		return buf.toString();
	}

	public long getCreatedTime() {
		return crtTime;
	}

	public void setCreatedTime(long createdTime) {
		crtTime = createdTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getVersionName() {
		return verName;
	}

	public void setVersionName(String name) {
		verName = name;
	}

	/**
	 * The resource id is stored in the recId field.
	 */
	public int getResourceID() {
		return recId;
	}

	public void setResourceID(int resID) {
		recId = resID;
	}

	public long getModifiedTime() {
		return modTime;
	}
}
