/*
 * Keeps a per-resource history of catalog versions in a database table, where each row is
 * identified by a version number together with a resource ID and points to a catalog file stored
 * under the history directory. The private constructor defines the columns in a fixed order,
 * creates and registers the table, moves rows over from a legacy table, and then seeds the row-ID
 * generator. Public methods build WHERE clauses from those column positions and run queries,
 * inserts, updates and deletes through the inherited table API. Catalog file paths are stored
 * relative to the history directory. SQL errors are logged and become fallback results such as
 * null, false, -1 or an empty collection.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.CatalogVersionTable;
import jet.server.log.ServiceLogger;

public class CatalogVersionTableImpl extends TableImpl implements Table, CatalogVersionTable {
    private static String currentTableName = "CATALOGVERSION_2";
    private static String legacyTableName  = "CATALOGVERSION_1";

    /**
     * Column order must match the field order appended in the constructor, because other methods
     * reach columns both by these names and by index through fields(i) and values()[i].
     */
    private static final String[] columnNames = new String[] { "versionNumber",
        "versionName", "resourceID", "creator", "createdTime", "modifier",
        "modifiedTime", "catalogFile", "id" };

    /**
     * Builds one record per row whose resourceID matches, filling every column except id. A failed
     * query is logged and yields whatever was collected before the failure, possibly an empty
     * Vector.
     */
    public synchronized Vector getAllRecords(int resourceID) {
        Vector vec = new Vector();
        String cond = new StringBuffer("WHERE ")
        .append(super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();
        Recordset records = null;
        try {
            // The trailing true flag is passed the same way to every query in this class.
            records = super.query(fields().toArray(), cond, true);
            while (records.next()) {
                CatalogVersionRecord rec = new CatalogVersionRecord();
                rec.setVersionID(records.getInt(columnNames[0]));
                rec.setVersionName(records.getString(columnNames[1]));
                rec.setResourceID(records.getInt(columnNames[2]));
                rec.setCreator(records.getString(columnNames[3]));
                rec.setCreatedTime(records.getLong(columnNames[4]));
                rec.setModifier(records.getString(columnNames[5]));
                rec.setModifiedTime(records.getLong(columnNames[6]));
                rec.setCatalogFile(records.getString(columnNames[7]));
                vec.add(rec);
            }

        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            // Closing in finally releases the recordset even when reading a row throws.
            try {
                if (records != null)
                    records.close();
                records = null;
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vec;
    }

    public synchronized int getVersionAmount(int resourceID) {
        // Counts the version rows of this resource; returns 0 if the query fails.
        return getVersionNumbers(resourceID).size();
    }

    /**
     * Finds the highest version number for the resource and loads that row through getRecord.
     * Returns null when the resource has no rows or the query fails.
     */
    public synchronized Object getLatestVerRec(int resourceID) {
        Number value = null;
        String cond = new StringBuffer("WHERE ")
        .append(super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();
        try {
            value = super.queryMaxValue(columnNames[0], cond, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        if (value != null)
            return getRecord(value.intValue(), resourceID);
        return null;
    }

    /**
     * Mirrors getLatestVerRec but uses the lowest version number, so it returns the oldest
     * surviving version even after earlier ones were deleted.
     */
    public synchronized Object getEarliestVerRec(int resourceID) {
        Number value = null;
        String cond = new StringBuffer("WHERE ")
        .append(super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();
        try {
            value = super.queryMinValue(columnNames[0], cond, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        if (value != null)
            return getRecord(value.intValue(), resourceID);
        return null;
    }

    /**
     * Field positions fixed here are relied on elsewhere: 0 versionNumber, 2 resourceID, 7
     * catalogFile, 8 id.
     */
    private CatalogVersionTableImpl(Database database)
    throws InstantiationException, SQLException {

        super(database, currentTableName);

        super
                .append(new FieldImpl(getName(), columnNames[0], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(getName(), columnNames[1], JDBCType.VARCHAR, 128, 0, 0));
        super
                .append(new FieldImpl(getName(), columnNames[2], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(getName(), columnNames[3], JDBCType.VARCHAR, 128, 0, 0));
        super
                .append(new FieldImpl(getName(), columnNames[4], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(getName(), columnNames[5], JDBCType.VARCHAR, 128, 0, 0));
        super
                .append(new FieldImpl(getName(), columnNames[6], JDBCType.BIGINT, 0, 1, 0));
        super.append(new FieldImpl(getName(), columnNames[7], JDBCType.VARCHAR, 128, 1, 0));

        super
        .append(new FieldImpl(getName(), columnNames[8],
        JDBCType.BIGINT, 0, 7, 0));

        // The table is created only when the database does not list it yet, so repeated startups
        // reuse existing rows.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this);
        }
        ((DatabaseImpl) database).append(this);

        // Transfer records from the legacy CatalogVersion table, if it exists,
        // to the current one and drop the legacy table.
        try {
            // Migration runs before the ID generator is seeded, so copied rows count toward the
            // maximum id.
            if (database.tables().contains(legacyTableName)) {
                Table oldTable = database.tables(legacyTableName);

                copyLegacyRecords(oldTable);

                adapter.dropTable(oldTable);
                ((DatabaseImpl) database).remove(oldTable);

            }

            // Seeds the id sequence just past the largest stored id. With an empty table
            // maxRecordId returns -1, so the sequence starts at 0.
            adapter.setID(this, fields(columnNames[8]), maxRecordId() + 1);

        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }

    }

    /**
     * Returns the new version number, or -1 if the insert fails. The version number is one above
     * the current maximum for the resource, for example 5 when versions up to 4 exist.
     */
    public synchronized int addRecord(String versionName, int resourceID,
            String creator, long createdTime, String modifier,
            long modifiedTime, String catalogFile) {
        // values() supplies one FieldValue per column in constructor order, so indexes 0 to 8 line
        // up with columnNames.
        FieldValue[] fieldValues = super.fields().values();
        int versionNumber = nextVersionNumber(resourceID);
        fieldValues[0].setValue(new Integer(versionNumber));
        fieldValues[1].setValue(versionName);
        fieldValues[2].setValue(new Integer(resourceID));
        fieldValues[3].setValue(creator);
        fieldValues[4].setValue(new Long(createdTime));
        fieldValues[5].setValue(modifier);
        fieldValues[6].setValue(new Long(modifiedTime));
		// Paths under the history directory are stored relative to it so that getExternalDataPath
		// can rebuild them against the current directory.
		catalogFile = toRelativePath(catalogFile, getHistDir());
		fieldValues[7].setValue(catalogFile);
        // The row id comes from the adapter's generator that the constructor seeded.
        fieldValues[8].setValue(new Integer(getStoredId()));
        try {
            super.insert(fieldValues);
            return versionNumber;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return -1;
    }

    /**
     * The row is identified by versionNumber plus resourceID together. Returns true only when at
     * least one row was removed.
     */
    public synchronized boolean delRecord(int versionNumber, int resourceID) {
        String cond = new StringBuffer("WHERE ")
                    .append(super.fields(0).getName()).append(" = ").append(versionNumber)
                    .append(" AND ").append(super.fields(2).getName())
                    .append(" = ").append(resourceID).toString();
        try {
            if (super.delete(cond) > 0)
                return true;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Expects a CatalogVersionRecord and throws ClassCastException for any other type. Matches the
     * row by version number and resource ID, and returns true only when a row changed.
     */
    public synchronized boolean updateRecord(Object record) {
        CatalogVersionRecord rec = (CatalogVersionRecord) record;
        String cond = new StringBuffer(" WHERE ")
                .append(super.fields(0).getName()).append(" = ")
                .append(rec.getVersionID()).append(" AND ")
                .append(super.fields(2).getName()).append(" = ")
                .append(rec.getResourceID()).toString();
        FieldValue[] prioFieldValues = super.fields().values();
        // The last column (id) is left out of the value array, so updates never change a row's id.
        FieldValue[] fieldValues     = new FieldValue[prioFieldValues.length - 1];
        for (int i = 0; i < prioFieldValues.length - 1; i++) {
            fieldValues[i] = prioFieldValues[i];
        }
        fieldValues[0].setValue(new Integer(rec.getVersionID()));
        // Only versionName passes through adapter.formatValue before being set. The other text
        // columns are set as given.
        fieldValues[1].setValue(adapter.formatValue(rec.getVersionName()));
        fieldValues[2].setValue(new Integer(rec.getResourceID()));
        fieldValues[3].setValue(rec.getCreator());
        fieldValues[4].setValue(new Long(rec.getCreatedTime()));
        fieldValues[5].setValue(rec.getModifier());
        fieldValues[6].setValue(new Long(rec.getModifiedTime()));
		String catalogFile = toRelativePath(rec.getCatalogFile(), getHistDir());
		fieldValues[7].setValue(catalogFile);
        try {
            if (super.update(fieldValues, cond) > 0)
                return true;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * Looks up the lowest version number for the resource and deletes that single row. Returns
     * false if there are no rows or the lookup fails.
     */
    public synchronized boolean delEarliestVersion(int resourceID) {
        Number value = null;
        String cond = new StringBuffer("WHERE ")
        .append(super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();
        try {
            value = super.queryMinValue(columnNames[0], cond, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        if (value != null)
            return delRecord(value.intValue(), resourceID);
        return false;
    }

    /**
     * Returns null instead of throwing when construction fails. Errors are logged at the
     * considerable level only if that level is enabled.
     */
    public static CatalogVersionTableImpl newInstance(Database database) {
        try {
            return new CatalogVersionTableImpl(database);
        }
        catch (SQLException e) {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
        }
        catch (InstantiationException e) {
            if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
                ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
        }
        return null;
    }

    /**
     * Reads the id to use for the next insert from the adapter. Falls back to 1 if that read
     * fails.
     */
    private synchronized int getStoredId() {
        try {
            return adapter.getID(this, fields(columnNames[8]));
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return 1;
    }

    /**
     * Always reports true, so the table's rows are treated as having data outside the database,
     * located by getExternalDataPath.
     */
    public boolean hasExternalData() {
        return true;
    }

	/**
	 * Strips the history directory prefix when present. For example, with histDir "/data/history"
	 * and file "/data/history/12/a.cat", the prefix "/data/history/" is removed, leaving
	 * "12/a.cat". Paths outside that directory are returned unchanged.
	 */
	private String toRelativePath(String catalogFile, String histDir) {
        // Appending a separator keeps a sibling such as "/data/history2/x" from matching the
        // prefix "/data/history".
        String prefix = histDir.endsWith(File.separator) ? histDir :
            (histDir + File.separator);
		if (catalogFile.startsWith(prefix))
            return catalogFile.substring(prefix.length());
		return catalogFile;
    }

    /**
     * Returns the directory holding a row's catalog file. The stored relative path is cut at its
     * last separator and joined to the history directory, so "12/v3/a.cat" becomes histDir +
     * "/12/v3".
     */
    public String getExternalDataPath(FieldValue[] values) {
        String catalogFile = (String)values[7].getValue();
		if (catalogFile != null && catalogFile.length() != 0) {
			int index = catalogFile.lastIndexOf(File.separator);
			// With index 0 (path starting with the separator) or -1 (no separator), the path is
			// kept whole.
			if (index > 0) {
				catalogFile = catalogFile.substring(0,index);
			}
		}
        String histDir = getHistDir();
		if (!histDir.endsWith(File.separator)) {
			histDir += File.separator;
		}
		// A null or empty catalogFile yields the history directory itself, followed by "null" in
		// the null case.
		return histDir + catalogFile;
    }

    /**
     * Never returns null. When no row matches or the query fails, the record comes back with its
     * default field values.
     */
    public synchronized Object getRecord(int versionID, int resourceID) {
        CatalogVersionRecord rec = new CatalogVersionRecord();
        String cond = new StringBuffer("WHERE ")
        .append(super.fields(0).getName()).append(" = ").append(
        versionID).append(" AND ").append(
        super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();

        Recordset records = null;
        try {
            records = super.query(fields().toArray(), cond, true);
            // Only the first matching row is read, since versionNumber plus resourceID should
            // identify a single version.
            if (records.next()) {
                rec.setVersionID(records.getInt(columnNames[0]));
                rec.setVersionName(records.getString(columnNames[1]));
                rec.setResourceID(records.getInt(columnNames[2]));
                rec.setCreator(records.getString(columnNames[3]));
                rec.setCreatedTime(records.getLong(columnNames[4]));
                rec.setModifier(records.getString(columnNames[5]));
                rec.setModifiedTime(records.getLong(columnNames[6]));
				String catalogFile = records.getString(columnNames[7]);
                rec.setCatalogFile(catalogFile);
            }
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            try {
                if (records != null)
                    records.close();
                records = null;
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return rec;
    }


    /**
     * Copies legacy records from an old CatalogVersion table to the CatalogVersion
     * table, turning absolute file paths into relative file paths.
     */
    private void copyLegacyRecords(Table oldTable) throws SQLException {
        Recordset records = oldTable.query(oldTable.fields().toArray(), null, false);

        while (records.next()) {
            String histPath = records.fields(columnNames[7]).getString();
            // Turn absolute path into a relative path
            records.fields(columnNames[7]).setValue(toRelativePath(histPath, getHistDir()));
            // Add resulting record
            super.insert(records.fields());
        }

        records.close();
    }


    /**
     * Returns the largest id in the whole table, or -1 when the table is empty or the query fails.
     */
    private synchronized int maxRecordId() {
        Number max = null;
        try {
            max = super.queryMaxValue(columnNames[8], null, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        if (max == null)
            return -1;
        return max.intValue();
    }

    /**
     * Recomputed on every call, so changes to the history_dir property or to the shared-directory
     * setting take effect without rebuilding the table. A shared history directory overrides both
     * the property and the home-path default.
     */
    private String getHistDir() {
        String histDir = ( System.getProperty("history_dir") != null ) ?
			System.getProperty("history_dir") : (Env.homePath +
				"history");

        if (ServerEnv.isSharedHistDir())
            histDir = ServerEnv.getSharedHistDir();

        return histDir;
    }

    /**
     * Removes every version row of the resource. Returns false when none existed or the delete
     * failed.
     */
    public synchronized boolean delRecords(int resourceID) {
        String cond = new StringBuffer("WHERE ")
                    .append(super.fields(2).getName()).append(" = ").append(resourceID)
                    .toString();
        try {
            if (super.delete(cond) > 0)
                return true;
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        return false;
    }

    /**
     * A missing maximum, a maximum of 0 or less, or a failed query all give 1. Otherwise the
     * result is the maximum plus 1, for example 8 becomes 9. It is synchronized with addRecord on
     * this instance, so two inserts on one table object cannot take the same number.
     */
    private synchronized int nextVersionNumber(int resourceID) {
        Number value = null;
        String cond = new StringBuffer(" WHERE ")
        .append(super.fields(2).getName()).append(" = ").append(resourceID)
        .toString();
        try {
            value = super.queryMaxValue(columnNames[0], cond, true);
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        if (value != null && value.intValue() > 0)
            return value.intValue() + 1;
        return 1;
    }

    public synchronized Vector getVersionNumbers(int resourceID) {
        Vector vec = new Vector();
        String cond = new StringBuffer("WHERE ")
                    .append(super.fields(2).getName()).append(" = ").append(resourceID)
                    .toString();
        Recordset records = null;
        try {
            // Only the versionNumber column is fetched, which keeps the query light for
            // getVersionAmount.
            Field[] sub = new Field[1];
            sub[0] = fields(columnNames[0]);
            records = super.query(sub, cond, true);
            while (records.next())
                vec.addElement(new Integer(records.getInt(columnNames[0])));
        }
        catch (SQLException e) {
            ServiceLogger.logError(e);
        }
        finally {
            try {
                records.close();
                records = null;
            }
            catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vec;
    }
}
