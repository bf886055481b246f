package jet.server.intf.resource;

/**
 * Resource information of a catalog.
 */
public interface CatalogInfo extends ResourceInfo {
	/**
	 * The catalog of the resource, which setCatalog can change.
	 */
	String getCatalog();

	void setCatalog(String catalog);

	String getName();

	String getRealPath();
}
