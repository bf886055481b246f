/*
 * Read-only description of one resource node: plain and formatted names in short and full form, a
 * description, a real path, and type and visibility flags.
 */
package jet.server.api.admin;

public interface ResourceNodeInfo {

	public abstract int reachable();

	public abstract boolean isCatalog();

	public abstract boolean isReachableOfSubNodes();

	public abstract String getDescription();

	public abstract boolean isMapSharedDisk();

	public abstract boolean isHidden();

	public abstract boolean isResourceNode();

	public abstract boolean isReport();

	public abstract boolean isDir();

	public abstract String getFullName();

	public abstract String getFullFmtName();

	public abstract String getName();

	public abstract String getFmtName();

	public abstract String getRealPath();

	public abstract boolean isFile();

	/**
	 * UNKNOWN, TRUE and FALSE are -1, 1 and 0; reachable() returns an int that can carry these
	 * three states.
	 */
	public static final int UNKNOWN = -1;

	public static final int TRUE = 1;

	public static final int FALSE = 0;

	/**
	 * Node kinds run 1 to 3 as bytes.
	 */
	public static final byte NODE_FOLDER = 1;

	public static final byte NODE_RESOURCE = 2;

	public static final byte NODE_VERSION = 3;

	/**
	 * Resource kinds also run 1 to 3, so a byte value alone does not show whether it is a node
	 * kind or a resource kind.
	 */
	public static final byte RESOURCE_CATALOG = 1;

	public static final byte RESOURCE_REPORT = 2;

	public static final byte RESOURCE_RESULT = 3;
}
