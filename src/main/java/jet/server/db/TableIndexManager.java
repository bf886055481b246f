/*
 * Tracks which numbered subtable each record id lives in, using an IndexFile named after the table
 * prefix. Subtable names are prefix, number and suffix; records go into the highest-numbered
 * append table until it holds recordsPerTable, and then appendTableFull opens the next number.
 * tableCount and recordsInAppendTable are kept in memory and rebuilt from the index's record count
 * at construction and after deleteAllIndexRecord, and addIndex changes are only written out by
 * commitIndexFile.
 */
package jet.server.db;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.jdbms.IndexFile;

/**
 * TableIndexManager manages an IndexFile, using the looping
 * append rule over numbered subtables.
 */
public class TableIndexManager{
    private String tablePrefix = "";
    private String suffix = "";
    /**
     * Counts records added to the current append table; only appendTableFull resets it.
     */
    private int recordsInAppendTable = 0;
    private IndexFile indexFile = null;
    private int recordsPerTable = 0;
    private int tableCount = 0;

    /**
     * IndexFile 位于 directory 下，文件名为 tablePrefix + ".idx"
     */
    public TableIndexManager(String directory, String tablePrefix, String suffix,int recordsPerTable)
            throws IOException {
        indexFile = new IndexFile(directory, tablePrefix + ".idx");
        this.tablePrefix=tablePrefix;
        this.suffix=suffix;
        this.recordsPerTable=recordsPerTable;
        int total=indexFile.getRealRecordCount();
        // With 100 records per table and 250 indexed, tableCount is 3 and the append table, number
        // 2, holds 50; a recordsPerTable of 0 makes this division throw ArithmeticException.
        tableCount=(total/recordsPerTable)+1;
        recordsInAppendTable=(total%recordsPerTable);
    }

    public int getRealRecordCount() {
        return indexFile.getRealRecordCount();
    }

    /**
     * 根据ID删除指定的index
     */
    public void deleteIndex(String id) throws IOException {
        indexFile.deleteByID(id);
    }

    /**
     * 清除所有的index记录，并重新计算表数和追加表中的记录数
     */
    public void deleteAllIndexRecord() {
        try {
            indexFile.deleteAllRecords();
        } catch (IOException e) {
        }
        int total = indexFile.getRealRecordCount();
        tableCount = (total / recordsPerTable) + 1;
        recordsInAppendTable = (total % recordsPerTable);
    }

    /**
     * 如果追加表已满，则开始一个新表并返回true
     */
    public boolean appendTableFull() {
        // Callers must ask this before each addIndex, because addIndex never checks capacity; a
        // true result has already advanced getAppendTableName to the new table.
        if (recordsInAppendTable == recordsPerTable) {
            recordsInAppendTable = 0;
            tableCount++;
            return true;
        }
        return false;
    }

    /**
     * 从表名中解析出表的编号
     */
    private int parseTableIndex(String versionID) {
        // Takes the text between the prefix and the first '.', so prefix v and name v3.tbl give 3;
        // a name without '.' makes substring throw.
        return Integer.parseInt(versionID.substring(tablePrefix.length(), versionID
                .indexOf(".")));
    }

    public String getAppendTableName() {
        return buildTableName(tableCount - 1);
    }

    /**
     * 根据tablePrefix, suffix, tableIndex计算出表的名字
     */
    private String buildTableName(int tableIndex) {
        return tablePrefix + String.valueOf(tableIndex) + suffix;
    }

    public int getSubtableCount() {
        return tableCount;
    }

    /**
     * 
     * @return 最老的子表的编号，就是编号最小且仍有记录的；没有则为tableCount
     */
    private int findOldestTableIndex() {
        // tableCount serves as the "none found" value, which getOldestSubtableName turns into
        // null.
        int result = tableCount;
        for (int i = 0; i < tableCount; i++) {
            if (indexFile.getRecordCountByTableID(i) > 0) {
                result = i;
                break;
            }
        }
        return result;
    }
    /**
     * 得到最老的子表的名字，就是编号最小且仍有记录的
     */
    public String getOldestSubtableName() {
        int index = findOldestTableIndex();
        if (index < tableCount) {
            return buildTableName(index);
        }
        return null;
    }

    /**
     * 根据ID得到记录所在表的名字
     */
    public String getTableNameById(String id) {
        int recordTableID = indexFile.getTableIDByID(id);
        // The index reports -1 for an unknown id, which is returned as null.
        if (recordTableID == -1) {
            return null;
        } else {
           return buildTableName(recordTableID);
        }
    }

    public Enumeration getAllTableNames() {
        Vector v = new Vector();
        // Lists newest first down to the oldest table that still has records; with 3 tables and
        // table 1 the oldest, it yields the names for 2 and 1.
        for (int i = tableCount - 1; i >= findOldestTableIndex(); i--) {
            v.addElement(buildTableName(i));
        }
        return v.elements();
    }

    /**
     * add a record to a index file, have not commited yet, until commit has
     * been invoked
     */
    public void addIndex(String id, String tableName) throws IOException {
        indexFile.addRecord(id, parseTableIndex(tableName));
        // Only the counter changes here; the table number comes from the given name, not from the
        // append table.
        recordsInAppendTable++;
    }

    /**
     * Writes out records added since the last commit.
     */
    public void commitIndexFile() throws IOException {
        indexFile.commit();
    }
    
    public void close(){
        indexFile.close();
    }
    
    public int getAvailableRecordCount(){
        return indexFile.getAvailableRecordCount();
    }
}
