package jet.server.intf.version;

/**
 * Catalog version table. Only the add method is catalog-specific; all lookups and deletes come
 * from AbstractVersionTable.
 */
public interface CatalogVersionTable extends AbstractVersionTable {

    /**
     * add a record for newly created catalog into version table.
     */
    public  int addRecord(String crName, int crMode, String crPath, long crSize,
        String crOwner, long crTime, String crDesc);
}
