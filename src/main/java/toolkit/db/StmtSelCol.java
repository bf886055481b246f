package toolkit.db;

/**
 * A column of the result of a given SQL statement (a file query), with the catalog, schema and
 * table it comes from as the driver's metadata names them.
 */
public class StmtSelCol extends PsqlColumn implements java.io.Serializable {
    /**
     * Kept as the driver's metadata gave them. Nothing here checks or fills them in.
     */
    private String qualifier;
    private String owner;
    private String tableName;

    public StmtSelCol(String qualifier, String owner, String tableName, String name, int type,
            String type_name, int precision, int length, int scale, int radix, int nullable,
            String remarks, boolean array) {
        super(name, type, type_name, precision, length, scale, radix, nullable, remarks, array);
        this.qualifier = qualifier;
        this.owner = owner;
        this.tableName = tableName;
    }

    public String getQualifier() {
        return qualifier;
    }

    public String getOwner() {
        return owner;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * A copy of the column; a non-null tableName puts it in that table instead.
     */
    public StmtSelCol getCopy(String tableName) {
        // Only the table name can change. Qualifier and owner stay this column's own, even when
        // the new table lies elsewhere.
        StmtSelCol c = new StmtSelCol(qualifier, owner, tableName == null ? this.tableName : tableName,
                name, type, type_name, precision, length, scale, radix, nullable, remarks, array);
        // Mapping name and its show setting are not constructor arguments, so they are copied
        // separately.
        c.mappingName = mappingName;
        c.setShowMappingName(isShowMappingName());
        return c;
    }
}
