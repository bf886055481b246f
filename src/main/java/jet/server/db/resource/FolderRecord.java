/*
 * Holds one folder's data on top of the shared node fields, adding real path, owner, version limit
 * and four flags. Both constructors give the superclass node type (byte) 1. The full constructor
 * turns a null realPath into an empty string, but the no-argument constructor and setRealPath
 * leave null possible. toString shows the base representation and five folder fields; shared and
 * enableDynamicResource are not printed.
 */
package jet.server.db.resource;

import java.util.Date;

public class FolderRecord extends NodeRecord{
    protected String realPath;
    protected String ownerName;
    protected int maxVersionAmount;
    protected boolean archiveNewVersion;
    protected boolean enableArchivePolicy;
    protected boolean shared;
    protected boolean enableDynamicResource;

    public FolderRecord(int id, String name, String root, Date lastModified, int parent,
    					 int aclPointer, String description,String realPath, 
    					 String ownerName,int maxVersionAmount, 
    					 boolean archiveNewVersion,boolean enableArchivePolicy, 
    					 boolean shared, boolean enableDynamicResource) {
        super(id, name, root, lastModified, parent, (byte) 1, aclPointer, description);
        // Only realPath is normalised from null to empty; ownerName and description are stored as
        // passed.
        this.realPath = realPath == null ? "" : realPath;
        this.ownerName = ownerName;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
        this.shared = shared;
        this.enableDynamicResource = enableDynamicResource;
    }


    /**
     * Leaves every folder field at its Java default: null strings, 0 for maxVersionAmount and
     * false for all flags.
     */
    public FolderRecord() {
        super((byte) 1);
    }


    public String getOwnerName() {
		return ownerName;
	}

	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}

	public boolean isEnableDynamicResource() {
		return enableDynamicResource;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public boolean isShared() {
		return shared;
	}

	public String getRealPath() {
        return realPath;
    }
    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }


	/**
	 * @param maxVersionAmount The maxVersionAmount to set.
	 */
	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
	}
	
	/**
	 * @return Returns the maxVersionAmount.
	 */
	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	/**
	 * @return Returns the enableArchivePolicy.
	 */
	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}
	/**
	 * @param enableArchivePolicy The enableArchivePolicy to set.
	 */
	public void setEnableArchivePolicy(boolean enableArchivePolicy) {
		this.enableArchivePolicy = enableArchivePolicy;
	}
	/**
	 * @param archiveNewVersion The archiveNewVersion to set.
	 */
	public void setArchiveNewVersion(boolean archiveNewVersion) {
		this.archiveNewVersion = archiveNewVersion;
	}
	/**
	 * @param enableDynamicResource The enableDynamicResource to set.
	 */
	public void setEnalbeDynamicResource(boolean enableDynamicResource) {
		this.enableDynamicResource = enableDynamicResource;
	}
	/**
	 * @param shared The shared to set.
	 */
	public void setShared(boolean shared) {
		this.shared = shared;
	}


	/**
	 * Output looks like [base, realPath=/a, ownerName=x, maxVersionAmount=3,
	 * archiveNewVersion=false, enableArchivePolicy=true], where base is super.represent().
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		
		s.append("[")
		.append(super.represent())
		.append(", realPath=")
		.append(realPath)
		.append(", ownerName=")
		.append(ownerName)
		.append(", maxVersionAmount=")
		.append(maxVersionAmount)
		.append(", archiveNewVersion=")
		.append(archiveNewVersion)
		.append(", enableArchivePolicy=")
		.append(enableArchivePolicy)
		.append("]");
		
		return s.toString();
	}
}// end of class FolderRecord
