/*
 * Edits a per-realm resource tree addressed by realm name plus node path. It adds, edits and
 * deletes nodes, marks nodes virtual and sets their reachable paths, and reads node info back as
 * ResourceNodeInfo or a Vector of sub-nodes. Every method takes realmName first and declares
 * NoSuchRealmException, UnknownResource and UnknownMIMEType. Writes also declare
 * ResourceAdminServiceException or ResourceInfoException, and several methods declare IOException.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;

public interface ResourceAdminService {

	/**
	 * FORMATEDNODE_ codes run 0 to 2; getSubRscNodesInfo takes an int fmtType.
	 */
	public static final int FORMATEDNODE_CATRPT = 0;

	public static final int FORMATEDNODE_WORKING = 1;

	public static final int FORMATEDNODE_ALL = 2;

	/**
	 * Takes a raw Hashtable, while editResourceNode passes name, visibility and child flag as
	 * separate arguments.
	 */
	public abstract void editNode(String realmName, String nodePath,
			Hashtable table) throws NoSuchRealmException, IOException,
			UnknownResource, UnknownMIMEType, ResourceAdminServiceException,
			ResourceInfoException;

	/**
	 * Returns a String and takes nodeType as a String, unlike addNode.
	 */
	public abstract String addResourceNode(String realmName, String nodePath,
			String nodeName, String nodeType) throws NoSuchRealmException,
			UnknownMIMEType, UnknownResource, ResourceAdminServiceException,
			ResourceInfoException;

	public abstract void deleteResourceNode(String realmName,
			String resourcePath) throws NoSuchRealmException,
			UnknownMIMEType, UnknownResource, ResourceAdminServiceException,
			ResourceInfoException;

	public abstract void declareVirtualNode(String realmName, String nodePath,
			boolean isVirtual) throws NoSuchRealmException, UnknownResource,
			UnknownMIMEType, IOException, ResourceInfoException;

	/**
	 * Takes a byte nodeType, the same type as the NODE_ constants in ResourceNodeInfo.
	 */
	public abstract String addNode(String realmName, String nodePath,
			byte nodeType, Hashtable table) throws NoSuchRealmException,
			UnknownMIMEType, UnknownResource, ResourceAdminServiceException,
			ResourceInfoException;

	public abstract ResourceNodeInfo getResourceNodeInfo(String realmName,
			String resourcePath) throws NoSuchRealmException,
			UnknownResource, UnknownMIMEType, IOException;

	/**
	 * Returns a raw Vector for the sub-nodes of one path, shaped by an int fmtType.
	 */
	public abstract Vector getSubRscNodesInfo(String realmName,
			String resourcePath, int fmtType) throws NoSuchRealmException,
			UnknownResource, UnknownMIMEType, IOException;

	public abstract void editResourceNode(String realmName, String nodePath,
			String nodeName, String nodeType, String name, boolean visible,
			boolean hasChild) throws NoSuchRealmException, IOException,
			UnknownResource, UnknownMIMEType, ResourceAdminServiceException,
			ResourceInfoException;

	public abstract void deleteNode(String realmName, String nodePath)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException;

	public abstract void setVirtualReachable(String realmName, String virualPath,
			boolean canReachCatalog) throws NoSuchRealmException,
			UnknownResource, UnknownMIMEType, IOException,
			ResourceInfoException;

	/**
	 * Sets a raw Vector of reachable paths for one virtual path.
	 */
	public abstract void addResourceReachable(String realmName,
			String virtualPath, Vector reachablePaths)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			ResourceAdminServiceException, IOException;

}
