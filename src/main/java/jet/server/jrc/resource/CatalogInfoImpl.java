/*
 * Describes a catalog resource: it marks itself with resource type 1 and keeps one catalog file
 * path, which it returns both as the catalog and as the real path.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.CatalogInfo;

public class CatalogInfoImpl extends ResourceInfoImpl implements CatalogInfo
{
	
	protected String catalogFile = null;
	
	public CatalogInfoImpl(){
		setResourceType(1);
	}

	public String getCatalog(){
		return catalogFile;
	}

	public void setCatalog(String catalog){
		this.catalogFile = catalog;
	}

	public String getName(){
		return resourceName;
	}
	
	public String getRealPath()
	{
		return catalogFile;
	}
}
