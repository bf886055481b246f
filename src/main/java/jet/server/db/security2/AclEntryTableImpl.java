package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Vector;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.log.ServiceLogger;

/**
 * An implementation of AclEntryTable backed by the ACLENTRIES_version table.
 * Each record relates a principal, a positive flag and permissions to an acl id.
 */
public class AclEntryTableImpl extends TableImpl implements Table, AclEntryTable {
    /**
     * Version of the old table 
     */
    public final static int OLDVERSION = 1;	
    /**
     * Version of the current table 
     */
    public final static int VERSION = 2;

    /**
     * Table names carry the schema version so that a newer layout can live beside an older one
     * while records are migrated.
     */
    private static final String TABLE_NAME = "ACLENTRIES_"+VERSION;

    //field names, indexes are from zero upwards
    static String[] FIELD_NAMES = new String[6];	static {
        // Array order must match the append order in the constructor, since addRecord fills values
        // by position.
        FIELD_NAMES[0] = "entry_id";	//replace "entryID";
        FIELD_NAMES[1] = "acl_id";	//replace "aclID";
        FIELD_NAMES[2] = "principal_type";	//replace "principalType";
        FIELD_NAMES[3] = "principal_name";	//replace "principalName";
        FIELD_NAMES[4] = "is_positive";
        FIELD_NAMES[5] = "permissions";
    }

    /**
     * Only rows with is_positive false are touched, so the positive entry of the same principal
     * keeps its mask.
     */
    public synchronized boolean updateNegPermissions(int aclID, String principalName,byte principalType, int permissions) {
        FieldValue[] fieldValues = new FieldValue[1];
        Field field=fields(FIELD_NAMES[5]);
        fieldValues[0] = field.createFieldValue();
        fieldValues[0].setValue(new Integer(permissions));
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);
        // The name goes through formatValue so that it is quoted for the database; the numeric
        // values are appended as they are.
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(false));
        try {
            // A count of zero also returns false, so updating a principal that has no negative
            // entry reports failure.
            if (super.update(fieldValues, sbQuery.toString()) <= 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;

    }
    /**
     * Instantiate the table, creating it in the database if needed and migrating an old version table.
     * @param database   the Database which the table should be append to.
     * @throws SQLException   this error will occur when table could not be create
     * @throws InstantiationException   this error will occur when object could not be created
     */
    private AclEntryTableImpl(Database database) throws SQLException, InstantiationException {
        super(database, TABLE_NAME);
        //fields order: columnIndex = 1, 2, 3,...
        super.append(new FieldImpl(getName(), FIELD_NAMES[0], JDBCType.INTEGER, 0, 11, 0));
        // Field order here fixes the column index, 1 through 6, and the order of the value array
        // used for inserts.
        super.append(new FieldImpl(getName(), FIELD_NAMES[1], JDBCType.INTEGER, 0, 1, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[2], JDBCType.TINYINT, 0, 1, 0));
        // Principal names longer than 64 characters do not fit this column.
        super.append(new FieldImpl(getName(), FIELD_NAMES[3], JDBCType.VARCHAR, 64, 1, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[4], JDBCType.BIT , 0, 1, 0));
        super.append(new FieldImpl(getName(), FIELD_NAMES[5], JDBCType.INTEGER, 0, 1, 0));
        // The table is created only if it is missing; an existing table is reused without checking
        // its columns.
        if (!database.tables().contains(super.getName())) {
            adapter.createTable(this); //create in database
        }
        ((DatabaseImpl)database).append(this);		//presents in schema

        //detect an old version table
        String oldTableName = "ACLENTRYS_"+OLDVERSION;
        // Migration copies every old row first, then empties and drops the old table, so a failure
        // in the copy leaves the old data in place.
        if(database.tables().contains(oldTableName)) {

            Table oldTable = database.tables(oldTableName);

            // Old rows keep their entry ids, so the max query below has to run after the copy or
            // new ids would collide with them.
            copyRecords(oldTable);

            oldTable.delete("");
            
            adapter.dropTable(oldTable);    

            ((DatabaseImpl)database).remove(oldTable);
        }
        // An empty table gives Integer.MIN_VALUE, which becomes -1 so that the first id handed out
        // can start from zero.
        int currentMax = super.queryMaxValue(FIELD_NAMES[0], null, false).intValue();
        if (currentMax == Integer.MIN_VALUE) {
            currentMax = -1;
        }
        // The post-increment passes the value before it is increased, so the adapter receives the
        // current max, for example 41 when ids 0 to 41 exist.
        adapter.setID(this,super.fields("entry_id"),currentMax++);

    }   /**
     * Add a AclEntryRecord for an identified aclID, principalType, principalName
     * and permissions
     *
     * @param aclID        aclID
     * @param principalType   principalType
     * @param principalName   principalName
     * @param positive   if it is a positive record
     * @param permissions  permissions
     * @return   AclEntryRecord
     */
        public synchronized AclEntryRecord addRecord(int aclID, byte principalType, String principalName, boolean positive, int permissions) {
        try {
            // The id is taken before the insert, so a failed insert leaves a gap in the entry ids.
            int entryID = adapter.getID(this, fields(FIELD_NAMES[0]));
            AclEntryRecord aclEntryRecord = new AclEntryRecord(entryID,aclID,principalType,principalName,positive,permissions);
            //fill Fields.FieldValues
            FieldValue[] o = super.fields().values();
            o[0].setValue(new Integer(entryID));
            o[1].setValue(new Integer(aclID));
            o[2].setValue(new Byte(principalType));
            o[3].setValue(principalName);
            o[4].setValue(new Boolean(positive));
            o[5].setValue(new Long(permissions));

            // Returns null if the insert fails, which callers have to check.
            super.insert(o);
            return aclEntryRecord;
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Get a AclEntryRecord for much more detailed parameters
     * @param aclID  aclID
     * @param principalName  principalName
     * @param principalType  principalType
     * @param positive   if it is a positive record
     * @return   AclEntryRecord
     */
    public synchronized AclEntryRecord getAclEntryRecord(int aclID, String principalName, byte principalType, boolean positive) {

        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(positive));


        Recordset rs = null;
        AclEntryRecord aclEntryRecord = null;

        try {
            rs = super.query(fields().toArray(), sbQuery.toString(), false);
            // If several rows match, the last one read wins.
            while (rs.next()) {
                aclEntryRecord = readRecord(rs);
            }
        } catch (SQLException e) {
            // On an error null is returned, the same as when no row matches.
            aclEntryRecord = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return aclEntryRecord;
    }

    /**
     * Delete record sets with given aclID
     * @param aclID   aclID which the records will be deleted with
     * @return  boolean
     */
    public synchronized boolean deleteRecord(int aclID) {
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);

        try {
            // Deleting zero rows still counts as success; only a negative count fails.
            if (super.delete(sbQuery.toString()) < 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Delete a AclEntryRecord that meets the given params. 
     * @param aclID   aclID of the records to delete
     * @param principalName   the name of the principal
     * @param principalType   principal type
     * @return   true for success, otherwise, false
     */
    public synchronized boolean deleteRecord(int aclID, String principalName, byte principalType) {
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);
        // Removes both the positive and the negative entry of this principal under the acl.
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        try {
            if (super.delete(sbQuery.toString()) < 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Delete a AclEntryRecord that meets the given params.
     * @param aclID   aclID
     * @param principalName   the name of the principal
     * @param principalType   principal type
     * @param positive   if it is a positive record
     * @return true for success, otherwise, false
     */
    public synchronized boolean deleteRecord(int aclID, String principalName, byte principalType, boolean positive) {

        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(positive));

        try {
            if (super.delete(sbQuery.toString()) < 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Delete all AclEntryRecords for the given principalName and principal type.
     * @param principalName   the name of the principal
     * @param principalType   principal type
     * @return  boolean
     */
    public synchronized boolean deleteRecord(String principalName, byte principalType) {
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        try {
            if (super.delete(sbQuery.substring(0)) < 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Update the permissions of a given entryID.
     * @param entryID  the entryID of the record to update
     * @param permissions  permissions
     * @return   boolean
     */
    public boolean updatePermissions(int entryID, int permissions) {
        FieldValue[] fieldValues = new FieldValue[1];
        Field field=fields(FIELD_NAMES[5]);
        fieldValues[0] = field.createFieldValue();
        fieldValues[0].setValue(new Integer(permissions));
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(entryID);
        try {
            // Unlike the other updaters this one is not synchronized, and it also fails when the
            // entry id matches no row.
            if (super.update(fieldValues, sbQuery.toString()) <= 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Get a AclEntryRecord with a identified entryID
     * @param entryID   entry id
     * @return    AclEntryRecord
     */
    public synchronized AclEntryRecord getAclEntryRecordByEntryID(int entryID)  {
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[0]).getName()).append("=").append(entryID);

        Recordset rs = null;
        AclEntryRecord aclEntryRecord = null;

        try {
            rs = super.query(fields().toArray(), sbQuery.toString(), false);
            // Entry ids are unique, so at most one row is read.
            if (rs.next()) {
                aclEntryRecord = readRecord(rs);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return aclEntryRecord;
    }

    /**
     * Update the permissions with given aclID, name and type.
     * @param aclID 	aclID
     * @param principalName		principalName
     * @param principalType		principalType
     * @param permissions 	permissions
     * @return		true for success, else false
     */
    public synchronized boolean updatePosPermissions(int aclID, String principalName,byte principalType, int permissions) {
        FieldValue[] fieldValues = new FieldValue[1];
        Field field=fields(FIELD_NAMES[5]);
        fieldValues[0] = field.createFieldValue();
        fieldValues[0].setValue(new Integer(permissions));
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        // Only rows with is_positive true are touched, so the negative entry of the same principal
        // keeps its mask.
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[4]).getName()).append("=").append(adapter.formatValue(true));

        try {
            if (super.update(fieldValues, sbQuery.toString()) <= 0) {
                return false;
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
            return false;
        }
        return true;

    }

    /**
     * Create a new table for the specified database if it does not exist and a new AclEntryTableImpl
     * @param database the database which a table will be add onto.
     * @return           AclEntryTableImpl if succeed, else return null
     */
    public static AclEntryTableImpl newInstance(Database database) {
        // Errors are logged and null is returned, so callers must check for null instead of
        // catching an exception.
        AclEntryTableImpl table = null;
        try {
            table = new AclEntryTableImpl(database);
        } catch (SQLException e) {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
                ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
            }
            return null;
        } catch (InstantiationException e) {
            if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE)) {
                ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
            }
            return null;
        }

        return table;
    }


    /**
     * Populate a new AclEntryRecord from the Recordset rs.
     * @param rs Recordset
     * @return AclEntryRecord
     * @throws SQLException
     */
    private synchronized AclEntryRecord readRecord(Recordset rs) throws SQLException {
        AclEntryRecord entry = new AclEntryRecord();
        entry.setEntryID(rs.getInt(FIELD_NAMES[0]));
        entry.setAclID(rs.getInt(FIELD_NAMES[1]));
        entry.setPrincipalType(rs.getByte(FIELD_NAMES[2]));
        entry.setPrincipalName(rs.getString(FIELD_NAMES[3]));
        entry.setPositive(rs.getBoolean(FIELD_NAMES[4]));
        // The permission value is read as a Number because inserts and migration may store it as a
        // Long or an Integer.
        entry.setPermissions(((Number)rs.fields(FIELD_NAMES[5]).getValue()).intValue());
        return entry;
    }

    /**
     * Copy data from old version table into current table.
     *
     * @param oldTable Table old version table
     * @throws SQLException
     */
    private void copyRecords(Table oldTable) throws SQLException  {
        Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);
        while(rs.next()) 
        {
            FieldValue[] o = super.fields().values();
            o[0].setValue(rs.fields("entryID").getValue());
            o[1].setValue(rs.fields("aclID").getValue());
            o[2].setValue(rs.fields("principalType").getValue());
            o[3].setValue(rs.fields("principalName").getValue());
            o[4].setValue(new Boolean(true));
            o[5].setValue(rs.fields("posPermissions").getValue());

            super.insert(o);
        }
        rs.close();
    }

    /**
     * Get all the AclEntryRecords that refer to a given aclID
     * @param aclID aclID
     * @return Vector
     */
    public synchronized Vector getAclEntryRecords(int aclID) {

        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[1]).getName()).append("=").append(aclID);

        Recordset rs = null;
        Vector vector = new Vector();

        try {
            rs = super.query(fields().toArray(), sbQuery.toString(), false);
            while (rs.next()) {
                AclEntryRecord aclEntryRecord = readRecord(rs);
                if(aclEntryRecord!=null){
                    vector.add(aclEntryRecord);
                }else{
                    // readRecord never returns null, so this branch is not reached in practice.
                    System.out.println("Null AclEntryRecord with aclID="+aclID);
                }
            }
        } catch (SQLException e) {
            // On an error null is returned, unlike the empty Vector returned when nothing matches.
            vector = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vector;
    }

    /**
     * Get all the AclEntryRecords with a given principalName and principal type
     * @param principalName principalName
     * @param principalType principalType
     * @return Vector
     */
    public synchronized Vector getAclEntryRecords(String principalName, byte principalType) {
        StringBuffer sbQuery = new StringBuffer();
        sbQuery.append("WHERE ").append(super.fields(FIELD_NAMES[3]).getName()).append("=").append(adapter.formatValue(principalName));
        sbQuery.append(" AND ").append(super.fields(FIELD_NAMES[2]).getName()).append("=").append(principalType);

        Recordset rs = null;
        Vector vector = new Vector();

        try {
            rs = super.query(fields().toArray(), sbQuery.toString(), false);
            while (rs.next()) {
                AclEntryRecord aclEntryRecord = readRecord(rs);
                if(aclEntryRecord!=null){
                    vector.add(aclEntryRecord);
                }
            }
        } catch (SQLException e) {
            vector = null;
            ServiceLogger.logError(e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }
        return vector;
    }

}
