/*
 * Represents one version of a catalog, report or result resource as a tree node. It pairs a
 * VersionNodeRecord (id, number, name, creator, creation time) with the ResourceInfo entity given
 * through setEntity. The node's absolute path is the parent's path plus ":" and the version name,
 * recomputed whenever a parent is attached. toVersionRecord turns the node into the record class
 * matching the entity's resource type, applying a read-permission check to results. setProperties
 * applies expiry to result entities. Both methods read the entity, so setEntity must run before
 * them.
 */
package jet.server.jrc.resource;

import java.util.Date;
import java.util.Hashtable;

import jet.cs.jacl.JPermissionImpl;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;

public class VersionImpl extends NodeImpl implements Version
{
	public int getVersionNumber()
	{
		return versionRecord.getVersionNumber();
	}

	public void setVersionNumber(int versionNumber)
	{
		versionRecord.setVersionNumber(versionNumber);
	}

	public String toString()
	{
		return "VersionImpl[" + super.toString() + "]";
	}

	/**
	 * This starts a fresh record holding only the version number. The name and absolute path come
	 * later, through setVersionName and setParent.
	 */
	public VersionImpl(String absPath, int versionNumber)
	{
		super(absPath);
		versionRecord = new VersionNodeRecord();
		versionRecord.setVersionNumber(versionNumber);
		// node type 3: version node
		this.setNodeType((byte) 3);
	}

	/**
	 * The given record object itself is kept, so setVersionNumber and setVersionName write through
	 * to it.
	 */
	public VersionImpl(VersionNodeRecord versionNodeRecord)
	{
		super(versionNodeRecord);
		versionRecord = versionNodeRecord;
	}

	public void setParent(Node parent)
	{
		super.setParent(parent);

		// The parent must be non-null. For example, a parent "/reports/sales" and a version named
		// "v2" give "/reports/sales:v2".
		String parentPath = parent.getAbsolutePath();
		String path = parentPath + ":" + versionRecord.getName();
		setAbsolutePath(path);
	}

	public Object toVersionRecord(ResourceTreeManager mu, String uid)
	{
		Object ret = null;
		boolean hasPermission = true;
		try
		{
			// If the user id is unknown, read permission stays granted unless the server requires
			// security.
			hasPermission = mu.checkPermission(this, mu.getSecurityService().getUser(uid), JPermissionImpl.READ);
		}
		catch( NoSuchUserException nse )
		{
			if( ServerEnv.needSecurity() )
				hasPermission = false;
		}

		// resource types: 1 catalog, 2 report, 3 result
		switch( resourceInfo.getResourceType() )
		{
		case 1:
			// A non-dynamic version records its parent's path, and a dynamic one records its own
			// path. The same split appears in all three cases.
			if( !versionRecord.isDynamic() )
			{
				ret = new CatalogVersionRecordImpl(String.valueOf(versionRecord.getID()), getParent().getAbsolutePath(), versionRecord.getVersionNumber(), versionRecord.getName(), versionRecord.getCreateTime(), ((CatalogInfoImpl) resourceInfo).getCatalog());
			}
			else
			{
				ret = new CatalogVersionRecordImpl(String.valueOf(versionRecord.getID()), getAbsolutePath(), versionRecord.getVersionNumber(), versionRecord.getName(), versionRecord.getCreateTime(), ((CatalogInfoImpl) resourceInfo).getCatalog());
			}
			break;
		case 2:
			if( !versionRecord.isDynamic() )
			{
				ret = new ReportVersionRecordImpl(String.valueOf(versionRecord.getID()), getParent().getAbsolutePath(), versionRecord.getVersionNumber(), versionRecord.getName(), versionRecord.getCreateTime(), ((ReportInfoImpl) resourceInfo).getReportFile());
			}
			else
			{
				ret = new ReportVersionRecordImpl(String.valueOf(versionRecord.getID()), getAbsolutePath(), versionRecord.getVersionNumber(), versionRecord.getName(), versionRecord.getCreateTime(), ((ReportInfoImpl) resourceInfo).getReportFile());
			}
			break;
		case 3:
			// Without permission, ri is null and every field keeps its default: empty strings,
			// zeros and a null expiry. The record then has no result file, and getAllResultFiles
			// returns null.
			ResultInfo ri = hasPermission ? (ResultInfo) resourceInfo : null;
			String catalogPath = "";
			String reportPath = "";
			String resultFile = "";
			String taskId = "";
			String paramFile = "";
			long resultFormats = 0;
			Date expire = null;
			int expirationMethod = 0;
			int launchType = 0;

			if( hasPermission )
			{
				int catalogResId = ri.getCatalogResourceId();
				// A catalog id of -1 leaves the catalog path empty. A missing catalog node gives
				// "unknown catalog".
				if( catalogResId != -1 )
				{
					Node node = mu.getNodeByID(catalogResId);
					if( node == null )
						catalogPath = "unknown catalog";
					else
						catalogPath = node.getAbsolutePath();
				}

				// The report id is looked up without a -1 check. A missing node gives "unknown
				// report".
				Node node = mu.getNodeByID(ri.getReportResourceId());
				if( node != null )
					reportPath = node.getAbsolutePath();
				else
					reportPath = "unknown report";

				resultFile = ri.getResultFile();
				paramFile = ri.getParamFile();
				taskId = ri.getTaskId();
				resultFormats = ri.getResultFormats();
				// The stored expiry is passed only when the expire flag is set. A null expiry
				// becomes 100 years ahead in ResultVersionRecordImpl.
				expire = ri.getExpire() == true ? ri.getExpireationTime() : null;
				expirationMethod = ri.getExpireationMethod();
				launchType = ri.getLaunchType();
			}

			// The report amount is -1 when permission was denied.
			int reportAmount = ri == null ? -1 : ri.getReportAmount();

			if( !versionRecord.isDynamic() )
			{
				// The version record's creator name becomes the record's uid, which getSubmitter
				// and getCreator return.
				ret = new ResultVersionRecordImpl(String.valueOf(versionRecord.getID()), versionRecord.getName(), versionRecord.getVersionNumber(), catalogPath, reportPath, paramFile, resultFile, taskId, versionRecord.getCreatorName(), resultFormats, versionRecord.getCreateTime(), expire, launchType, getParent().getAbsolutePath(), expirationMethod, reportAmount);
			}
			else
			{
				ret = new ResultVersionRecordImpl(String.valueOf(versionRecord.getID()), versionRecord.getName(), versionRecord.getVersionNumber(), catalogPath, reportPath, paramFile, resultFile, taskId, versionRecord.getCreatorName(), resultFormats, versionRecord.getCreateTime(), expire, launchType, getAbsolutePath(), expirationMethod, reportAmount);
			}
			break;
		}
		return ret;
	}

	public PathInfo toPathInfo(String uid)
	{
		return super.getPathInfo(uid);
	}

	/**
	 * A result version's expiry, set as a new result's (ResourceToolkit.setExpiry). Catalog and
	 * report versions keep only the expiry of their node, which the tree manager saves.
	 */
	public boolean setProperties(Hashtable properties)
	{
		if( resourceInfo instanceof ResultInfo )
			ResourceToolkit.setExpiry((ResultInfo) resourceInfo, properties);
		// It returns true even for catalog and report versions, where nothing was applied.
		return true;
	}

	public String getVersionName()
	{
		return versionRecord.getName();
	}

	public void setVersionName(String versionName)
	{
		versionRecord.setName(versionName);
	}

	public int getResourceID()
	{
		return versionRecord.getResourceID();
	}

	private VersionNodeRecord versionRecord;

	public ResourceInfo getEntity()
	{
		return resourceInfo;
	}

	public void setEntity(ResourceInfo res)
	{
		this.resourceInfo = res;
	}

	private ResourceInfo resourceInfo = null;

	public void remove()
	{
		// The record is dropped before the node removal, so the version getters must not be called
		// after remove.
		versionRecord = null;
		super.remove();
	}

}
