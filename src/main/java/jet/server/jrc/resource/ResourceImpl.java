/*
 * Represents one versioned resource node in the resource tree. Archive and version-limit settings
 * are read from and written to the wrapped ResourceNodeRecord. Version objects are kept in memory,
 * keyed by their version number. The attached ResourceInfo entity supplies the latest version
 * number and the real path. toPathInfo gathers all of these into one PathInfo snapshot.
 */
package jet.server.jrc.resource;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.User;
import jet.util.IntKeyHashtable;

public class ResourceImpl extends NodeImpl implements Resource{

	private ResourceNodeRecord nodeRecord;
	/**
	 * Maps each Version's number to the Version; removeVersions sets this to null, so the add, get
	 * and remove methods cannot be used on this instance afterwards.
	 */
	private IntKeyHashtable versions;
	/**
	 * Current resource information; while it is null, getLatestVersionNumber returns 0 and
	 * toPathInfo reports an empty real path.
	 */
	private ResourceInfo entity = null;
	private Resource result = null;

	public boolean isEnableArchivePolicy( )
	{
		return nodeRecord.isEnableArchivePolicy( );
	}
	
	/**
	 * The user argument is not used; this behaves exactly like addVersion(Version).
	 */
	public void addVersion(Version version,User user) {
		versions.put( version.getVersionNumber( ), version );
	}
	
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( "ResourceImpl[" );
		sb.append( super.toString( ) );
		sb.append( "]" );
		return sb.toString( );
	}

	/**
	 * Yields 0 whenever archiving of new versions is off. For example, with the policy enabled and
	 * archiveNewVersion false the result is 0, while with the policy disabled the record's stored
	 * amount is returned.
	 */
	public int getMaxVersionAmount( )
	{
		if (isArchiveNewVersion())
		{
			return nodeRecord.getMaxVersionAmount( );
		}
		else
		{
			return 0;
		}
	}

	public void setMaxVersionAmount( int arg )
	{
		nodeRecord.setMaxVersionAmount( arg );
	}

	public ResourceImpl( String arg )
	{
		super( arg );
		setNodeType( (byte) 2 );
		nodeRecord = new ResourceNodeRecord( );
		versions = new IntKeyHashtable( );
	}
	
	/**
	 * Keeps the given record itself, so later setters on this node write straight into it.
	 */
	public ResourceImpl( ResourceNodeRecord record )
	{
		super( record );
		nodeRecord = record;
		versions = new IntKeyHashtable( );
	}
	
		
	/**
	 * Joins the parent's path and this record's name with exactly one slash: a parent "/a" with
	 * name "r" gives "/a/r", and a parent "/" gives "/r".
	 */
	public void setParent( Node node )
	{
		super.setParent( node );
		String _path = node.getAbsolutePath( );
		if (!_path.endsWith( "/" ))
		{
			_path = _path + "/";
		}
		setAbsolutePath( _path + nodeRecord.getName( ) );
	}

	public String getRealDir( )
	{
		return nodeRecord.getRealPath( );
	}
	
	public void setRealDir( String arg )
	{
		nodeRecord.setRealPath( arg );
	}
	
	public Vector getVersions(User user) {
		return versions.elements( );
	}
	
	public Version getVersion(int arg,User user) {
		return (Version)versions.get( arg );
	}

	public Version getVersion( int arg )
	{
		return (Version)versions.get( arg );
	}

	public byte getResourceType( )
	{
		return nodeRecord.getResourceType( );
	}

	public Vector getVersions( )
	{
		return this.versions.elements( );
	}

	public Resource getResult( )
	{
		return result;
	}

	public void setResult( Resource result )
	{
		this.result = result;
	}

	public int getLatestVersionNumber( )
	{
		return (entity != null) ? entity.getVersionNumber( ) : 0;
	}

	public PathInfo toPathInfo( String path )
	{
		PathInfoImpl ret = super.getPathInfo( path );
		
		ret.setResourceType( nodeRecord.getResourceType( ) );
		// Copies the raw stored values, not the policy-adjusted ones from getMaxVersionAmount and
		// isArchiveNewVersion.
		ret.setMaxVersionAmount( nodeRecord.getMaxVersionAmount( ) );
		ret.setLatestVersionNumber( getLatestVersionNumber( ) );
		ret.setArchiveNewVersion( nodeRecord.isArchiveNewVersion( ) );
		ret.setEnableArchivePolicy( nodeRecord.isEnableArchivePolicy( ) );
		ret.setRealPath( this.entity == null ? "" : this.entity.getRealPath( ) );
		
		return ret;
	}

	public void removeVersions( )
	{
		versions.clear( );
		versions = null;
	}

	public void removeVersion( int arg,User user )
	{
		versions.remove( arg );
	}

	/**
	 * With the policy disabled, archiving is reported as on no matter what flag is stored.
	 */
	public boolean isArchiveNewVersion( )
	{
		return isEnableArchivePolicy( )
				? nodeRecord.isArchiveNewVersion( )
				: true;
	}

	/**
	 * Missing or unparsable entries fall back to 0 or false, as passed to CSUtil. All three
	 * settings are written together, but only when at least one differs from the record. The
	 * return value tells whether anything was written.
	 */
	public boolean setProperties( Hashtable proper )
	{
		int maxVersion = CSUtil.parseInt( (String)proper.get( CSUtil.TAG_MAXVERSION ), 0 );
		boolean isArc = CSUtil.getBoolean( (String)proper.get( CSUtil.TAG_ARCHIVE_NEW_VERSION ), false );
		boolean enable = CSUtil.getBoolean( (String)proper.get( CSUtil.TAG_ENABLE_ARCHIVE_POLICY ), false );
		
		boolean isChanged = false;
		if (maxVersion != nodeRecord.getMaxVersionAmount( )
				|| isArc != nodeRecord.isArchiveNewVersion( )
				|| enable != nodeRecord.isEnableArchivePolicy( ))
		{
			isChanged = true;
			nodeRecord.setMaxVersionAmount( maxVersion );
			nodeRecord.setArchiveNewVersion( isArc );
			nodeRecord.setEnableArchivePolicy( enable );
		}

		return isChanged;
	}
	
	public ResourceInfo getEntity( )
	{
		return entity;
	}
	
	public void setEntity( ResourceInfo entity )
	{
		this.entity = entity;
	}
	
	/**
	 * Drops the record; any later method that reads nodeRecord cannot be used after this.
	 */
	public void remove()
	{
		nodeRecord = null;
	}

	public void addVersion( Version version )
	{
		versions.put( version.getVersionNumber( ), version );
	}
}
