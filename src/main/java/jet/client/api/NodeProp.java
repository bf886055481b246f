/*
 * Holds the settings of one node as a serializable value: name, type, description, real path,
 * archive and version-replacement flags, a maximum version count, user and role permission tables,
 * a shared flag and a dynamic flag. Values are set only through the constructors and read back
 * through getters, and nothing changes them afterwards. The two permission tables are stored and
 * returned as the very objects the caller passed in, so outside changes to them show up here.
 */
package jet.client.api;

import java.io.Serializable;
import java.util.Hashtable;

public class NodeProp implements Serializable {

	private String name;

	private String type;

	private String description;
	
	private String realPath;
	private boolean enableArchivePolicy;
	private boolean replaceOldVersion;
	private boolean definePermission;
	private int maxAmount;
	/**
	 * Raw Hashtable with no declared key or value types; the code here never reads its entries.
	 */
	private Hashtable htUserPermission;
	private Hashtable htRolePermission;
	private boolean nodeShared;
	private boolean enableDynamic = false;

	/** Getter for property description.
	 * @return Value of property description.
	 */
	public String getDescription() {
		return this.description;
	}
	
	public Hashtable getUserPermission() {
		return this.htUserPermission;
	}
	
	public boolean isEnableDynamic() {
	    return this.enableDynamic;
	}

	public NodeProp(String name, String type, String description, String realPath, 
	                boolean archPolicy, boolean repOldVer,
	                int maxAmount, boolean definePermission, 
	                Hashtable htUserPermission, 
	                Hashtable htRolePermission, boolean nodeShared) {
	    // Delegates with isDynamic false, so this form always yields a non-dynamic node.
	    this(name, type, description, realPath, archPolicy, repOldVer, maxAmount, definePermission, 
	         htUserPermission, htRolePermission, nodeShared, false);
	}

	public NodeProp(String name, String type, String description, String realPath, 
	                boolean archPolicy, boolean repOldVer,
	                int maxAmount, boolean definePermission, 
	                Hashtable htUserPermission, 
	                Hashtable htRolePermission, boolean nodeShared, boolean isDynamic) {
		this.name = name;
		this.type = type;
		this.description = description;
		this.realPath = realPath;
		this.enableArchivePolicy = archPolicy;
		this.replaceOldVersion = repOldVer;
		this.maxAmount = maxAmount;
		this.definePermission = definePermission;
		this.htUserPermission = htUserPermission;
		this.htRolePermission = htRolePermission;
		this.nodeShared = nodeShared;
		enableDynamic = isDynamic;
	}
	
	/**
	 * Leaves definePermission, nodeShared and enableDynamic false and both permission tables null,
	 * so getUserPermission and getRolePermission return null for objects built this way.
	 */
	public NodeProp(String name, String type, String description, String realPath, 
	                boolean archPolicy, boolean repOldVer,
	                int maxAmount) {
		this.name = name;
		this.type = type;
		this.description = description;
		this.realPath = realPath;
		this.enableArchivePolicy = archPolicy;
		this.replaceOldVersion = repOldVer;
		this.maxAmount = maxAmount;
	}

	public boolean getArcPolicy() {
		return enableArchivePolicy;
	}

	public boolean getRepOldVer() {
	    return replaceOldVersion;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean getDefinePermission() {
		return definePermission;
	}
	
	public Hashtable getRolePermission() {
		return htRolePermission;
	}

	/**
	 * Returns the maxAmount constructor argument unchanged; no range check is made, so zero or
	 * negative values pass straight through.
	 */
	public int getMaxVerAmount() {
		return maxAmount;
	}

	public boolean isShared() {
		return nodeShared;
	}
	
	public String getRealPath() {
	    return this.realPath;
	}

}
