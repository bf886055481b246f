/*
 * Keeps a cross-reference store of named, typed objects pointing at other objects, grouped by data
 * source, in an embedded HSQLDB file database. The permanent Reference table is copied into
 * Catalog_TempTable when the manager starts, and all edits go to that working copy. Rows whose
 * source type is 11 go to Report_TempTable instead once that source name has been touched;
 * reportNames lists those names so that queries can merge both tables without repeating rows.
 * saveReport and saveCatalog write the working state back, and exit drops the working tables and
 * shuts the database down. Every database method shares one lazily opened connection and one
 * Statement, with auto-commit turned off.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class CrossRefManager extends ReferRelationConstants {
   /**
    * Path plus catalog name plus REF_SUFFIX. It is the HSQLDB file database location in connect,
    * the prefix of the files removed by deleteDatabase, and the stem of the debug log name.
    */
   String dataSetID = null;
   /**
    * Names (Strings) of the monitored data sources; isMonitored checks against it. It is filled
    * from RefDataSource by getOriReferInfos, or from a constructor argument, and saveReferInfos
    * writes it back.
    */
   java.util.Vector dataSourceVec = null;
   /**
    * Monitored object types held as Integer objects, so that Vector.indexOf and removeElement
    * match by equals. saveReferInfos stores them in RefType.
    */
   java.util.Vector referTypeVec = null;
   /**
    * Type-11 source names whose rows currently live in REPORT_TMP_TABLE. Each listed name is
    * excluded from the CATALOG_TMP_TABLE side of every merged query.
    */
   java.util.Vector reportNames = new java.util.Vector();

   boolean debugOn = false;
   /**
    * Opened by setDebug and closed by exit; writeDebug skips writing while it is null.
    */
   FileOutputStream debugStream = null;

   /**
    * Created by connect with auto-commit off, so every change must be followed by an explicit
    * commit to become durable.
    */
   protected transient Connection connection = null;
   /**
    * A single Statement shared by every method and created on first use. Running a new statement
    * on it closes any ResultSet it returned before, so a method must finish reading its results
    * before calling another method that uses the same Statement.
    */
   Statement sqlStatement = null;

   /**
    * The permanent reference table; it changes only through saveCatalog, which replaces its whole
    * content with CATALOG_TMP_TABLE.
    */
   public static final String REFER_TABLE = "Reference";
   public static final String TYPE_TABLE = "RefType";
   public static final String DATASOURCE_TABLE = "RefDataSource";
   /**
    * Working copy of REFER_TABLE for the session; it is rebuilt from REFER_TABLE by init each time
    * a manager is constructed.
    */
   public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
   /**
    * Per-report working rows for type-11 sources named in reportNames; it starts empty in init.
    */
   public static final String REPORT_TMP_TABLE = "Report_TempTable";

   public static final String REF_SUFFIX = "_ref";
   /**
    * Evaluates to "_ref.script", the ending that the database's script file name has once
    * ".script" is appended to a dataSetID.
    */
   public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX+".script";

//==================================================================
   public CrossRefManager(String catalogName, String catalogPath) throws CrossRefException {
      String context = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath + " )";
      // The order matters: dataSetID must be set before connect builds the URL from it, and the
      // monitored lists must be read before init builds the working tables.
      this.initDataSetID(catalogName, catalogPath);
      if (!isConnected()) this.connect();
      this.getOriReferInfos();
      this.init();
   }
//------------------------------------------------------------------
   public CrossRefManager(String catalogName, String catalogPath, Vector dataSourceVec, Vector referTypeVec) throws CrossRefException {
      String context = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath + 
                                                " ; dataSourceVec = " + dataSourceVec + " ; referTypeVec = " + referTypeVec + ")";
      this.initDataSetID(catalogName, catalogPath);
      // Removes any existing database files at this location before connecting, so HSQLDB opens an
      // empty database and the tables below are created from scratch.
      this.deleteDatabase(dataSetID);
      if (!isConnected()) this.connect();
      this.dataSourceVec = dataSourceVec;
      this.referTypeVec = referTypeVec;
      // Only the permanent table is created here without indexes; init then copies its (empty)
      // content into the indexed working tables.
      this.createCrossRefTable(REFER_TABLE);
      this.createRefTypeTables();
      // Nothing is saved to RefType or RefDataSource at this point; the given vectors are
      // persisted only when saveCatalog runs saveReferInfos.
      this.init();
   }
//------------------------------------------------------------------
   public Vector getDataSources() {
      // Returns the live field rather than a copy, so changes the caller makes to the Vector
      // change which data sources are monitored.
      return dataSourceVec;
   }
//------------------------------------------------------------------
   public void addDataSource(String dataSourceName) {
      String context = "addDataSource : ( dataSource = " + dataSourceName + " )";
      if (debugOn) {
         this.writeDebug("\n****************** Add DataSource ...... \n");
         this.writeDebug(context+"\n");
      }
      // Only the in-memory list changes; nothing is checked for duplicates, so adding the same
      // name twice leaves two entries.
      dataSourceVec.addElement(dataSourceName);
   }
//------------------------------------------------------------------
   public void delDataSource(String dataSourceName) throws CrossRefException {
      String context = "delDataSource : ( dataSource = " + dataSourceName + " )";
      if (debugOn) {
         this.writeDebug("\n****************** Delete DataSource ......\n");
         this.writeDebug(context+"\n");
      }
      // Passing a null type means only the data source is checked.
      if (!this.isMonitored(dataSourceName, null)) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
      // Vector.removeElement removes only the first equal entry, so a name added twice stays
      // monitored after one delete.
      dataSourceVec.removeElement(dataSourceName);

      String where = "WHERE Datasource = '" + sqlString(dataSourceName)+"' ";
      // Only the working tables are cleared; rows of this data source remain in REFER_TABLE until
      // the next saveCatalog overwrites it.
      this.deleteData(CATALOG_TMP_TABLE, where);
      this.deleteData(REPORT_TMP_TABLE, where);
   }
//------------------------------------------------------------------
   public Vector getReferTypes() {
      return referTypeVec;
   }
//------------------------------------------------------------------
   public void addType(int objType) {
      String context = "addType : ( objType = " + this.refTypeDesc(objType) + " )";
      if (debugOn) {
         this.writeDebug("\n****************** Add Type ...... \n");
         this.writeDebug(context+"\n");
      }
      // Stored as Integer so that isMonitored and delType can find it with equals; nothing is
      // checked for duplicates.
      referTypeVec.addElement(new Integer(objType));
   }
//------------------------------------------------------------------
   public void delType(int objType) throws CrossRefException {
      String context = "delType : ( objType = " + this.refTypeDesc(objType) + " )";
      if (debugOn) {
         this.writeDebug("\n****************** Delete Type ...... \n");
         this.writeDebug(context+"\n");
      }
      // Passing a null data source means only the type is checked.
      if (!this.isMonitored(null, new Integer(objType))) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
      referTypeVec.removeElement(new Integer(objType));

      // Rows are removed when the type appears at either end of a reference, in every data source.
      String where = "WHERE FromObjType = " + objType + " OR ToObjType = " + objType;
      this.deleteData(CATALOG_TMP_TABLE, where);
      this.deleteData(REPORT_TMP_TABLE, where);
      // After the delete above no row with source type 11 is left in either working table, so the
      // open-report list is emptied to match.
      if (objType == 11) reportNames.removeAllElements();
   }
//------------------------------------------------------------------
   public void addReference(String fromObjName, int fromObjType, String toObjName, int toObjType, String dataSource) throws CrossRefException {
      String context = "addReference: dataSource = " + dataSource + 
                        " ( " + fromObjName + "[" + this.refTypeDesc(fromObjType) + "] => " + 
                        toObjName + "[" + this.refTypeDesc(toObjType) + "] )";

      // Both endpoint types and the data source must be monitored; otherwise the method throws
      // without touching the database.
      if (this.isMonitored(dataSource, new Integer(fromObjType)) && this.isMonitored(dataSource, new Integer(toObjType))) {
         String tableName = null;
         // Rows whose source type is 11 are kept in REPORT_TMP_TABLE.
         if (fromObjType == 11) {
            tableName = REPORT_TMP_TABLE;
            // Must run before the insert, so that a report's existing rows are already in
            // REPORT_TMP_TABLE when the new row is added or counted up.
            copyReportOnFirstTouch(fromObjName);
         }
         else tableName = CATALOG_TMP_TABLE;

         // Values are embedded as literals; sqlString doubles single quotes, so for example a name
         // O'Brien becomes 'O''Brien'. A new relation starts with ReferCount 1.
         String insertStmt = "INSERT INTO \"" + tableName + "\" " +
                  "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
                  "VALUES ( '" + sqlString(dataSource) + "', " +
                  "'" + sqlString(fromObjName) + "', " + fromObjType + ", " + 
                  "'" + sqlString(toObjName) + "', " + toObjType + ", " +
                  1 + " )";

         try {
            if (!isConnected()) this.connect();
            // The connection and Statement are created lazily here, in the same way as in every
            // other database method.
            if (sqlStatement == null) sqlStatement = connection.createStatement();

            if (debugOn) {
               this.writeDebug("\n****************** Insert Reference ..... \n");
               this.writeDebug(context+"\n");
               this.writeDebug("SQL ==> " + insertStmt + " \n");
            }

            try {
               sqlStatement.executeUpdate(insertStmt);
            } catch (SQLException se) {
               // When the insert fails with error code -9, the row with the same five key values
               // has its ReferCount raised by one instead. Any other SQL error is rethrown and
               // reported by the outer catch.
               if (se.getErrorCode() == -9) {
                  String setClause = "SET ReferCount = ReferCount + 1 ";
                  String whereClause = "WHERE DataSource = '" + sqlString(dataSource) + 
                                    "' AND  FromObjName = '" + sqlString(fromObjName) + "' AND FromObjType = " + fromObjType +
                                    " AND ToObjName = '" + sqlString(toObjName) + "' AND ToObjType = " + toObjType;
                  this.updateData(tableName, setClause, whereClause);
               }
               else throw se;
            }
            // updateData has already committed in the -9 branch, so this commit covers the plain
            // insert path.
            connection.commit();
         } catch (SQLException se) {
            throw new CrossRefException("SQLException ON " + context +
                  " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
         } catch (Exception e) {
            throw new CrossRefException("Exception ON " + context +
                  " \n " + "\tErrorMessage = " + e.getMessage());
         }
      }
      else throw new CrossRefException("Exception ON " + context +
                  " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
   }
//------------------------------------------------------------------
   /**
    * The first time a given type-11 source name is seen, its existing rows for every data source
    * are copied over from CATALOG_TMP_TABLE to REPORT_TMP_TABLE, and the name is recorded in
    * reportNames so the copy is never repeated.
    */
   private void copyReportOnFirstTouch(String fromObjName) throws CrossRefException {
      if (reportNames.indexOf(fromObjName) < 0) {
         String where = "WHERE FromObjName = '" + sqlString(fromObjName) + "' AND FromObjType = " + 11;
         // The copy takes every column, ReferCount included, so reference counts carry over. The
         // source rows stay in CATALOG_TMP_TABLE, and merged queries hide them through
         // reportNames.
         this.copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, where);
         reportNames.addElement(fromObjName);
      }
   }
//------------------------------------------------------------------
   public void delReference(String fromObjName, int fromObjType, String toObjName, int toObjType, String dataSource) throws CrossRefException{
      String context = "delReference : dataSource = " + dataSource + 
                        "( " + fromObjName + "[" + this.refTypeDesc(fromObjType) + "] => " + 
                        toObjName + "[" + this.refTypeDesc(toObjType) + "] )";

      // Applies the same monitoring check and table choice as addReference, so removals are made
      // against the same table that additions used.
      if (this.isMonitored(dataSource, new Integer(fromObjType)) && this.isMonitored(dataSource, new Integer(toObjType))) {
         String tableName = null;
         if (fromObjType == 11) {
            tableName = REPORT_TMP_TABLE;
            copyReportOnFirstTouch(fromObjName);
         }
         else tableName = CATALOG_TMP_TABLE;

         String selectStmt = "SELECT ReferCount FROM \"" + tableName + "\" " +
                             "WHERE DataSource = '" + sqlString(dataSource) + "' " +
                             "AND FromObjName = '" + sqlString(fromObjName) + "' AND FromObjType = " + fromObjType + " " +
                             "AND ToObjName = '" + sqlString(toObjName) + "' AND ToObjType = "  + toObjType;
         String deleteStmt = "DELETE FROM \"" + tableName + "\" " +
                                     "WHERE DataSource = '" + sqlString(dataSource) + "' " +
                                     "AND FromObjName = '" + sqlString(fromObjName) + "' AND FromObjType = " + fromObjType + " " +
                                     "AND ToObjName = '" + sqlString(toObjName) + "' AND ToObjType = "  + toObjType;
         String updateStmt = "UPDATE \"" + tableName + "\" " +
                             "SET ReferCount = ReferCount - 1 " +
                             "WHERE DataSource = '" + sqlString(dataSource) + "' " +
                             "AND FromObjName = '" + sqlString(fromObjName) + "' AND FromObjType = " + fromObjType + " " +
                             "AND ToObjName = '" + sqlString(toObjName) + "' AND ToObjType = "  + toObjType;
         ResultSet rs = null;
         try {
            if (!isConnected()) this.connect();
            if (sqlStatement == null) sqlStatement = connection.createStatement();

            if (debugOn) {
               this.writeDebug("\n****************** Delete Reference ..... \n");
               this.writeDebug(context+"\n");
               this.writeDebug("SQL ==> " + deleteStmt + " \n");
            }

            // ReferCount works as a reference count. For example, 3 becomes 2 through updateStmt,
            // 1 deletes the row, and a missing row leaves count 0, so nothing is changed and no
            // error is raised.
            int count = 0;
            rs = sqlStatement.executeQuery(selectStmt);
            if(rs.next()) {
               count = rs.getInt(1);
            }
            if (count > 1) sqlStatement.executeUpdate(updateStmt);
            else if (count == 1) {
               sqlStatement.executeUpdate(deleteStmt);
            }

            connection.commit();
         } catch (SQLException se) {
            throw new CrossRefException("SQLException ON " + context +
                  " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
         } catch (Exception e) {
            throw new CrossRefException("Exception ON " + context +
                  " \n " + "\tErrorMessage = " + e.getMessage());
         } finally {
            try {
               // The ResultSet is closed here whether or not the update succeeded; errors while
               // closing are ignored.
               if (rs != null) {
                  rs.close();
                  rs = null;
               }
            } catch (SQLException se) {
            }
         }
      }
      else throw new CrossRefException("Exception ON " + context +
                  " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
   }
//------------------------------------------------------------------
   public void importReferences(Vector relationVec) throws CrossRefException{
      String tableName = CATALOG_TMP_TABLE;
      // Rows are always inserted into CATALOG_TMP_TABLE, whatever the source type, and reportNames
      // is not consulted. One prepared statement is reused for all relations.
      String insertStmt = "INSERT INTO \"" + tableName + "\" " +
               "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) " +
               "VALUES (?, ?, ?, ?, ?, 1)";
      String context = "addRefResources ";
      PreparedStatement prStmt  = null;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();

         prStmt = connection.prepareStatement(insertStmt);
         if (debugOn) this.writeDebug("\n****************** Add Refer Resources..... \n");
         for (int i=0; i<relationVec.size(); i++) {
            ReferRelation rel = (ReferRelation)relationVec.elementAt(i);
            String relInfo = context + ": dataSource = " + rel.sourceOwner + ", " +
                              rel.sourceName + "[" + this.refTypeDesc(rel.sourceType) + "]" + " => " +
                              rel.targetName + "[" + this.refTypeDesc(rel.targetType) + "]";
            try {
            // An unmonitored relation is skipped: the exception is thrown and caught at once, and
            // continue moves on to the next element without reporting it.
            if (!this.isMonitored(rel.sourceOwner, new Integer(rel.sourceType)) || 
                !this.isMonitored(rel.sourceOwner, new Integer(rel.targetType))) throw new CrossRefException("Exception ON " + relInfo +
                    " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
            } catch (CrossRefException ce) {
               continue;
            }
            prStmt.setString(1, rel.sourceOwner);
            prStmt.setString(2, rel.sourceName);
            prStmt.setInt(3, rel.sourceType);
            prStmt.setString(4, rel.targetName);
            prStmt.setInt(5, rel.targetType);

            try {
               prStmt.executeUpdate();
            } catch (SQLException se) {
               // The -9 case raises the existing row's ReferCount, as in addReference. updateData
               // commits on the shared connection, so inserts made earlier in this loop are
               // committed at that point too.
               if (se.getErrorCode() == -9) {
                  String setClause = "SET ReferCount = ReferCount + 1 ";
                  String whereClause = "WHERE DataSource = '" + sqlString(rel.sourceOwner) + 
                                    "' AND  FromObjName = '" + sqlString(rel.sourceName) + "' AND FromObjType = " + rel.sourceType +
                                    " AND ToObjName = '" + sqlString(rel.targetName) + "' AND ToObjType = " + rel.targetType;
                  this.updateData(tableName, setClause, whereClause);
               }
            }
            if (debugOn) {
               this.writeDebug(relInfo+"\n");
               this.writeDebug(" ==> parameter = ( " + rel.sourceName+", "+rel.sourceType+", "+rel.targetName+", "+rel.targetType + 
                           ") datasource = " + rel.sourceOwner + " \n");
            }
         }
         // A single commit covers the inserts that no -9 update has already committed.
         connection.commit();
         prStmt.close();
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void exportReferences(String fileName) throws CrossRefException {
      String context = "exportReferences : " + fileName;
      ResultSet rs = null;
      FileOutputStream fos = null;
      FilterOutputStream bos = null;

      String tableName = REPORT_TMP_TABLE;
      String tableName2 = CATALOG_TMP_TABLE;
      String reportNameStr = "";
      String queryStmt = "";

      // Builds a quoted list for SQL IN. For example, reportNames ["A", "B"] gives "'A' , 'B' ".
      for (int i=0; i<reportNames.size(); i++){
         if (i==0)reportNameStr = "'"+sqlString((String)reportNames.elementAt(i))+"' ";
         else reportNameStr += ", '"+sqlString((String)reportNames.elementAt(i))+"' ";
      }
      // With open reports, the result is every REPORT_TMP_TABLE row plus the catalog rows that are
      // not the stale copies of those reports, that is, rows whose source name is not open or
      // whose source type is not 11. UNION also removes repeated five-column rows, and ORDER BY
      // sorts the combined result.
      if (reportNames.size() > 0) {
         queryStmt = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableName + "\" " +
                       "UNION " +
                       "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableName2 + "\" " +
                       "WHERE FromObjName NOT IN (" + reportNameStr + ")" + " OR FromObjType <> " + 11 +
                       " ORDER BY DataSource, FromObjName ";
      }
      else queryStmt = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM \"" + tableName2 + "\" " +
                                                  "ORDER BY DataSource, FromObjName, FromObjType ";
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();

         java.util.Vector relationVec = new java.util.Vector();

         // All rows are read into memory before the file is opened, so a query error leaves no
         // partial file behind.
         rs = sqlStatement.executeQuery(queryStmt);

         if (debugOn) {
            this.writeDebug("\n****************** Export References to \"" + fileName + "\" \n");
            this.writeDebug("SQL ==> " + queryStmt + " \n");
         }
         while (rs.next()) {
            String dataSourceStr = rs.getString(1);
            String fromObjNameStr = rs.getString(2);
            int fromObjTypeInt = rs.getInt(3);
            String toObjNameStr = rs.getString(4);
            int toObjTypeInt = rs.getInt(5);
            relationVec.addElement(new ReferRelation(dataSourceStr, fromObjNameStr, fromObjTypeInt, toObjNameStr, toObjTypeInt));
            if (debugOn)
               this.writeDebug("getData ==> ( " + dataSourceStr + ", " + fromObjNameStr + "[" + this.refTypeDesc(fromObjTypeInt) + "] -> " + toObjNameStr + "[ " + this.refTypeDesc(toObjTypeInt) + "] ) \n");
         }

         // With an empty file name the query still runs (and is logged when debugging), but no
         // file is written.
         if (fileName.length()>0) {
            fos = new FileOutputStream(fileName);
            bos = new BufferedOutputStream(fos);
            // Writes a header line first; then each relation is written through its own toString,
            // with no separator added here.
            bos.write("DataSource      \t FromObject[Type]\t \t\t=>\t\t\tToObject[Type] \n".getBytes());
            for (int i=0; i<relationVec.size(); i++) {
               ReferRelation rel = (ReferRelation)relationVec.elementAt(i);
               bos.write( rel.toString().getBytes() );
            }
            bos.close();
            bos = null;
            fos.close();
            fos = null;
         }
      }
      catch (java.io.IOException ioe) {
         throw new CrossRefException("IOException ON " + context +
            " \n\t " + "ErrorMessage = " + ioe.getMessage());
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      } finally {
         try {
            // Cleanup closes the ResultSet and whichever streams are still open after an error;
            // errors during closing are ignored.
            if (rs != null) {
               rs.close();
               rs = null;
            }
            if (fos != null) {
               fos.close();
               fos = null;
            }
            if (bos != null) {
               bos.close();
               bos = null;
            }
         } catch (Exception e) {
         }
      }
   }
//------------------------------------------------------------------
   public Vector getReferObjects(String objName, int objType, String dataSource) throws CrossRefException {
      String context = "getReferObjects : dataSource = " + dataSource + "( fromObj = " + objName + ", fromObjType = " + objType + " )";
      // Only the given object type is checked for monitoring; the types of the referenced objects
      // are not filtered.
      if (!this.isMonitored(dataSource, new Integer(objType))) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

      String tableName = REPORT_TMP_TABLE;
      String tableName2 = CATALOG_TMP_TABLE;
      String reportNameStr = "";
      String queryStmt = "";

      // Builds the same quoted IN list as exportReferences, so open reports are read from
      // REPORT_TMP_TABLE instead of their catalog copies.
      for (int i=0; i<reportNames.size(); i++){
         if (i==0) reportNameStr = "'"+sqlString((String)reportNames.elementAt(i))+"' ";
         else reportNameStr += ", '"+sqlString((String)reportNames.elementAt(i))+"' ";
      }
      if (reportNames.size() > 0) {
         // Both halves filter on the same data source and source object. If the object is an open
         // report of type 11, the catalog half returns nothing, so only the report's working rows
         // come back.
         queryStmt = "SELECT ToObjName, ToObjType FROM \"" + tableName + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND FromObjName = '" + sqlString(objName) + "' AND FromObjType = " + objType + " " +
                            "UNION " +
                            "SELECT ToObjName, ToObjType FROM \"" + tableName2 + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND FromObjName = '" + sqlString(objName) + "' AND FromObjType = " + objType + " " +
                            "AND ( FromObjName NOT IN (" + reportNameStr + ")" + " OR FromObjType <> " + 11 + " ) ";
      }
      else queryStmt = "SELECT  ToObjName, ToObjType FROM \"" + tableName2 + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND FromObjName = '" + sqlString(objName) + "' AND FromObjType = " + objType;
      // Appended to either query form; in the UNION form it orders the combined result by type,
      // then name.
      queryStmt += " ORDER BY ToObjType, ToObjName";
      ResultSet rs = null;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         rs = sqlStatement.executeQuery(queryStmt);

         Vector result = new Vector();
         // Each row becomes a ReferObject of the target's name and type; an empty Vector is
         // returned when nothing matches.
         while (rs.next()) {
            String name = rs.getString(1);
            int type = rs.getInt(2);
            result.addElement(new ReferObject(name, type));
         }
         if (debugOn) {
            this.writeDebug("\n****************** Get GetReferObjects .....\n");
            this.writeDebug(context+"\n");
            this.writeDebug("SQL ==> " + queryStmt + " \n");
            this.writeDebug("=======ReferObjectName=====ReferObjectType=====");
            for (int i=0; i<result.size(); i++) {
               ReferObject referObj = (ReferObject)result.elementAt(i);
               this.writeDebug("         "+referObj.name+"          "+referObj.type);
            }
         }
         return result;
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      } finally {
         try {
            if (rs != null) {
               rs.close();
               rs = null;
            }
         } catch (SQLException se) {
         }
      }
   }
//------------------------------------------------------------------
   public Vector getReferredByObject(String objName, int objType, String dataSource) throws CrossRefException {
      String context = "getReferredByObject : dataSource = " + dataSource + "( toObj = " + objName + ", toObjType = " + objType + " )";
      // The reverse of getReferObjects: it finds the sources that point at the given target, with
      // the same monitoring check and the same merging of open reports.
      if (!this.isMonitored(dataSource, new Integer(objType))) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
      String tableName = REPORT_TMP_TABLE;
      String tableName2 = CATALOG_TMP_TABLE;
      String reportNameStr = "";
      String queryStmt = "";

      for (int i=0; i<reportNames.size(); i++){
         if (i==0) reportNameStr = "'"+sqlString((String)reportNames.elementAt(i))+"' ";
         else reportNameStr += ", '"+sqlString((String)reportNames.elementAt(i))+"' ";
      }
      if (reportNames.size() > 0) {
         // The catalog half excludes open type-11 reports as sources, because their current rows
         // are in REPORT_TMP_TABLE; the target filter uses the ToObjName and ToObjType index that
         // createCrossRefTableIdx adds.
         queryStmt = "SELECT FromObjName, FromObjType FROM \"" + tableName + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND ToObjName = '" + sqlString(objName) + "' AND ToObjType = " + objType + " " +
                            "UNION " +
                            "SELECT FromObjName, FromObjType FROM \"" + tableName2 + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND ToObjName = '" + sqlString(objName) + "' AND ToObjType = " + objType + " " +
                            "AND ( FromObjName NOT IN (" + reportNameStr + ")" + " OR FromObjType <> " + 11 + " ) ";
      }
      else queryStmt = "SELECT FromObjName, FromObjType FROM \"" + tableName2 + "\" " +
                            "WHERE DataSource = '" + sqlString(dataSource) + "' AND ToObjName = '" + sqlString(objName) + "' AND ToObjType = " + objType;
      // Sorted by source type, then source name.
      queryStmt += " ORDER BY FromObjType, FromObjName";
      ResultSet rs = null;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         rs = sqlStatement.executeQuery(queryStmt);

         Vector result = new Vector();
         while (rs.next()) {
            String name = rs.getString(1);
            int type = rs.getInt(2);
            result.addElement(new ReferObject(name, type));
         }
         if (debugOn) {
            this.writeDebug("\n****************** Get Referenced By Object .....\n");
            this.writeDebug(context+"\n");
            this.writeDebug("SQL ==> " + queryStmt + " \n");
            this.writeDebug("======ReferObjectName=====ReferObjectType=====");
            for (int i=0; i<result.size(); i++) {
               ReferObject referObj = (ReferObject)result.elementAt(i);
               this.writeDebug("         "+referObj.name+"          "+referObj.type);
            }
         }
         return result;
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      } finally {
         try {
            if (rs != null) {
               rs.close();
               rs = null;
            }
         } catch (SQLException se) {
         }
      }
   }
//------------------------------------------------------------------
   public void clearup() throws CrossRefException {
      if (debugOn) this.writeDebug("\n****************** DataBase ClearUp begin ...  \n");
      // Empties both working tables and the open-report list, but leaves REFER_TABLE, the
      // monitored lists and the connection as they are; a later saveCatalog would write an empty
      // catalog.
      this.deleteData(CATALOG_TMP_TABLE, null);
      this.deleteData(REPORT_TMP_TABLE, null);
      reportNames.removeAllElements();
      if (debugOn) this.writeDebug("\n****************** DataBase ClearUp end!  \n");
   }
//------------------------------------------------------------------
   public void alterObjName(String objOldName, int objType, String objNewName, String dataSource) throws CrossRefException {
      String context = "alterObjName : dataSource = " + dataSource +
                        " ( oldName = " + objOldName + ", objType = " + objType + ", newName = " + objNewName + " )";
      // Only the type is checked against the data source's monitoring. The WHERE clauses below do
      // not use DataSource, so matching names are renamed in every data source.
      if (!this.isMonitored(dataSource, new Integer(objType))) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

      if (debugOn) {
         this.writeDebug("\n****************** Rename Object ......\n");
         this.writeDebug(context+"\n");
      }

      // alter from obj
      String setClause = "SET FromObjName = '" + sqlString(objNewName) + "' ";
      // Renames the object where it is the source of a reference, in both working tables; the
      // block after this one does the same where it is the target.
      String whereClause = "WHERE FromObjName = '" + sqlString(objOldName) + "' AND FromObjType = " + objType;
      this.updateData(CATALOG_TMP_TABLE, setClause, whereClause);
      this.updateData(REPORT_TMP_TABLE, setClause, whereClause);

      // alter to obj
      setClause = "SET ToObjName = '" + sqlString(objNewName) + "' ";
      whereClause = "WHERE ToObjName = '" + sqlString(objOldName) + "' AND ToObjType = " + objType;
      // Each updateData call commits on its own, so the four renames are four separate commits.
      this.updateData(CATALOG_TMP_TABLE, setClause, whereClause);
      this.updateData(REPORT_TMP_TABLE, setClause, whereClause);
   }
//------------------------------------------------------------------
   public void delObject(String objName, int objType, String dataSource) throws CrossRefException {
      String context = "delObject : dataSource = " + dataSource + "( objName = " + objName + ", objType = " + objType + " )";
      if (!this.isMonitored(dataSource, new Integer(objType))) throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");

      if (debugOn) {
         this.writeDebug("\n****************** Delete Object ......\n");
         this.writeDebug(context+"\n");
      }
      // Removes every row in this data source where the object is at either end, from both working
      // tables.
      String where = "WHERE DataSource = '" + sqlString(dataSource) + "' " +
                        "AND ((FromObjName = '" + sqlString(objName) + "' AND FromObjType = " + objType + ") " +
                        "OR (ToObjName = '" + sqlString(objName) + "' AND ToObjType = " + objType + "))";
      this.deleteData(CATALOG_TMP_TABLE, where);
      this.deleteData(REPORT_TMP_TABLE, where);
   }
//------------------------------------------------------------------
   public void saveReport(String reportName) throws CrossRefException {
      if (debugOn) this.writeDebug("\n****************** Save Report (" + reportName + ")..... \n");

      // Only an open report has working rows to write back. The catalog's type-11 rows for that
      // name are deleted first and then replaced by the report's rows, so each relation lands
      // there once.
      if (reportNames.indexOf(reportName) != -1) {
         String tableName1 = REPORT_TMP_TABLE;
         String tableName2 = CATALOG_TMP_TABLE;
         String whereClause = "WHERE FromObjName = '" + sqlString(reportName) + "' AND FromObjType = " + 11;
         this.deleteData(tableName2, whereClause);
         this.copyData(tableName1, tableName2, whereClause);
      }
      // Runs even when the report is not open, which makes saveReport act like saveCatalog in that
      // case.
      this.saveCatalog();
   }
//------------------------------------------------------------------
   public void saveCatalog() throws CrossRefException {
      if (debugOn) this.writeDebug("\n****************** Save Catalog ..... \n");
      // Replaces REFER_TABLE wholesale: every row is deleted, then CATALOG_TMP_TABLE is copied in.
      // Rows of open reports that were not passed through saveReport are not included.
      this.deleteData(REFER_TABLE, null);
      this.copyData(CATALOG_TMP_TABLE, REFER_TABLE, null);
      // Persists the current monitored types and data sources along with the references.
      this.saveReferInfos();
   }
//------------------------------------------------------------------
   public void closeReport(String reportName, boolean needSave) throws CrossRefException {
      if (debugOn) this.writeDebug("\n****************** Close Report (" + reportName + ")..... \n");

      // A name that is not open is ignored, and nothing is saved for it.
      if (reportNames.indexOf(reportName) != -1) {
         if (needSave) this.saveReport(reportName);
         String whereClause = "WHERE FromObjName = '" + sqlString(reportName) + "' ";

         // Deletes the report's working rows of every type and data source whose source name
         // matches; the catalog copy then becomes visible again to queries once the name is
         // removed from reportNames.
         this.deleteData(REPORT_TMP_TABLE, whereClause);
         reportNames.removeElement(reportName);
      }
   }
//------------------------------------------------------------------
   public void exit() throws CrossRefException {
      if (debugOn) this.writeDebug("\n****************** Exit..... \n");
      // Discards unsaved working data: both temporary tables are dropped without saving to
      // REFER_TABLE.
      this.dropTable(CATALOG_TMP_TABLE);
      this.dropTable(REPORT_TMP_TABLE);
      reportNames.removeAllElements();
      try {
         // Errors while shutting the database down are ignored, so exit goes on to close the debug
         // log.
         this.disconnect();
      }
      catch (SQLException se) {
      }

      // The log is closed only if debugging was switched on; debugOn is cleared only when the
      // close succeeds.
      if (debugOn) {
         try {
            debugStream.close();
            debugOn = false;
         } catch (IOException ioe) {
            System.out.println("IOException : (close debug file failed) " + ioe.getMessage());
         }
      }
   }
//------------------------------------------------------------------
   public void setDebug() {
      // Only the first call has an effect. FileOutputStream truncates any existing file named
      // dataSetID plus ".log", so each debug session starts a new log.
      if (!debugOn) {
         try {
            debugStream = new FileOutputStream(dataSetID+".log");
            debugOn = true;
            // Always true at this point, so the current dataSetID and monitored lists are always
            // written as the first log entry.
            if (debugOn) {
               this.writeDebug("****************** Initial : ");
               writeDebug(" ( dataSetID = \"" + dataSetID + "\" ; dataSourceVec = " + dataSourceVec + " ; referTypeVec = " + referTypeVec + ") \n");
            }
         } catch (IOException ioe) {
            System.out.println("IOException : (create debug file failed) " + ioe.getMessage());
         }
      }
   }
//------------------------------------------------------------------
   public String getDataSetID() {
      return dataSetID;
   }

//==================================================================
   void getOriReferInfos() throws CrossRefException {
      // Reads the monitored types and data sources saved by saveReferInfos. Both tables must
      // already exist, which the first constructor assumes for an existing database.
      String typeTable = TYPE_TABLE;
      String dataSourceTable = DATASOURCE_TABLE;
      String typeQueryStmt = "SELECT TypeID FROM \"" + typeTable + "\" ";
      String dataQueryStmt = "SELECT DataSource FROM \"" + dataSourceTable + "\" ";
      String context = "getOriReferInfos";

      ResultSet rs = null;

      java.util.Vector typeVec = new java.util.Vector();
      java.util.Vector dataVec = new java.util.Vector();
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         rs = sqlStatement.executeQuery(typeQueryStmt);

         while (rs.next()) {
            int type = rs.getInt(1);
            typeVec.addElement(new Integer(type));
         }

         if (debugOn) {
            this.writeDebug("get reference type ..... \n");
            this.writeDebug("SQL ==> " + typeQueryStmt + " \n");
            this.writeDebug("         types = " + typeVec + " \n");
         }

         rs = null;
         // Running the second query on the shared Statement closes the first ResultSet, so that
         // ResultSet needs no explicit close.
         rs = sqlStatement.executeQuery(dataQueryStmt);
         while (rs.next()) {   
            String dataSource = rs.getString(1);
            dataVec.addElement(dataSource);
         }

         if (debugOn) {
            this.writeDebug("get reference datasource ..... \n");
            this.writeDebug("SQL ==> " + dataQueryStmt + " \n");
            this.writeDebug("         datasources = " + dataVec + " \n");
         }
         // The fields are replaced only after both queries succeed; on failure the previous lists
         // are kept.
         referTypeVec = typeVec;
         dataSourceVec = dataVec;
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
                  " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
                  " \n " + "\tErrorMessage = " + e.getMessage());
      } finally {
            try {
               if (rs != null) {
                  rs.close();
                  rs = null;
               }
            } catch (SQLException se) {
            }
      }
   }
//------------------------------------------------------------------
   void saveReferInfos() throws CrossRefException {
      String typeTable = TYPE_TABLE;
      String dataSourceTable = DATASOURCE_TABLE;
      String typeInsertStmt = "INSERT INTO \"" + typeTable + "\" " +
               "(TypeID, TypeName) " +
               "VALUES (?,?)";
      String dataSourceInsertStmt = "INSERT INTO \"" + dataSourceTable + "\" " +
               "(DataSource) " +
               "VALUES (?)";
      String context = "logRefInfos: ( " + typeTable + ", " + dataSourceTable + " )";

      PreparedStatement prStmt  = null;
      try {
         if (!isConnected()) this.connect();
         // Rewrites RefType from referTypeVec, naming each type through refTypeDesc; deleteData
         // commits the deletion before the inserts start.
         this.deleteData(typeTable, null);

         prStmt = connection.prepareStatement(typeInsertStmt);
         if (debugOn) this.writeDebug("----- Insert Reference Type Information..... \n");
         for (int i=0; i<referTypeVec.size(); i++) {
            int type = ((Integer)referTypeVec.elementAt(i)).intValue();
            prStmt.setInt(1, type);
            prStmt.setString(2, this.refTypeDesc(type));
            prStmt.executeUpdate();
            if (debugOn) this.writeDebug(" ==> parameter = ( " + type + ", " + this.refTypeDesc(type) + ") \n");
         }
         // The types are committed before the data sources are rewritten, so a failure later on
         // leaves the new types saved alongside the old data sources.
         connection.commit();
         prStmt = null;

         this.deleteData(dataSourceTable, null);
         prStmt = connection.prepareStatement(dataSourceInsertStmt);
         if (debugOn) this.writeDebug("----- Insert Reference DataSource Information..... \n");
         for (int i=0; i<dataSourceVec.size(); i++) {
            String dataSource = (String)dataSourceVec.elementAt(i);
            prStmt.setString(1, dataSource);
            prStmt.executeUpdate();
            if (debugOn) this.writeDebug(" ==> parameter = ( " + dataSource + ") \n");
         }
         connection.commit();
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      } finally {
            try {
               if (prStmt != null) {
                  prStmt.close();
                  prStmt = null;
               }
            } catch (SQLException se) {
            }
      }
   }
//------------------------------------------------------------------
   public void createCrossRefTable(String crossRefTable) throws CrossRefException {
      // CACHED is an HSQLDB table kind whose rows are kept in the data file instead of all in
      // memory. The six columns match the positions used by copyData's SELECT *.
      String sqlText = "CREATE CACHED TABLE \"" + crossRefTable + "\" ( " +
            "DataSource\t\tVARCHAR\t\tNOT NULL, " +
            "FromObjName\tVARCHAR\t\tNOT NULL, " +
            "FromObjType\tINT \t\tNOT NULL, " +
            "ToObjName\t\tVARCHAR\t\tNOT NULL, " +
            "ToObjType\t\tINT\t\t\tNOT NULL, " +
            "ReferCount\t\tINT\t\t\tNOT NULL) ";
      String context = "createCrossRefTable: " + crossRefTable;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("create table ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
         }
         try {
            // Any existing table of this name is dropped first, so the table always starts empty;
            // errors from the drop are ignored.
            sqlStatement.executeUpdate("DROP TABLE \"" + crossRefTable + "\" IF EXISTS ");
         }
         catch (SQLException se) {
         }
         sqlStatement.executeUpdate(sqlText);
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void createCrossRefTableIdx(String crossRefTable) throws CrossRefException {
      // The plain index speeds lookups by data source and target, as in getReferredByObject; its
      // name is made from the table name, e.g. "Catalog_TempTable_Index".
      String sqlText = "CREATE INDEX \"" + crossRefTable + "_Index\" " +
            "ON \"" + crossRefTable + "\" (DataSource, ToObjName, ToObjType)";
      // A unique index over the five key columns allows at most one row per relation, which is why
      // addReference and importReferences fall back to raising ReferCount when an insert fails.
      String sqlText2 = "CREATE UNIQUE INDEX \"" + crossRefTable + "_UIndex\" " +
            "ON \"" + crossRefTable + "\" (DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";
      String context = "createCrossRefTableIdx: \"" + crossRefTable + "_Index\" And \"" + crossRefTable + "_UIndex\" ";
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("create index ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
            this.writeDebug("SQL ==> " + sqlText2 + " \n");
         }
         sqlStatement.executeUpdate(sqlText);
         sqlStatement.executeUpdate(sqlText2);
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   void createRefTypeTables() throws CrossRefException {
      String typeTable = TYPE_TABLE;
      String dataSourceTable = DATASOURCE_TABLE;
      // Both tables are dropped if they exist and created empty; RefType stores the refTypeDesc
      // text next to each id.
      String typeSqlText = "CREATE CACHED TABLE \"" + typeTable + "\" ( " +
            "TypeID\t\t\tINT \t\tNOT NULL, " +
            "TypeName\t\tVARCHAR\t\tNOT NULL) ";
      String dataSourceSqlText = "CREATE CACHED TABLE \"" + dataSourceTable + "\" ( " +
            "DataSource\t\tVARCHAR\t\tNOT NULL) ";
      String context = "createRefInfosTable: " + typeTable + ", " + dataSourceTable;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("create ref type table ..... \n");
            this.writeDebug("SQL ==> " + typeSqlText + " \n");
            this.writeDebug("SQL ==> " + dataSourceSqlText + " \n");
         }
         try {
            sqlStatement.executeUpdate("DROP TABLE \"" + typeTable + "\" IF EXISTS ");
         }
         catch (SQLException se) {
         }
         try {
            sqlStatement.executeUpdate("DROP TABLE \"" + dataSourceTable + "\" IF EXISTS ");
         }
         catch (SQLException se) {
         }
         sqlStatement.executeUpdate(typeSqlText);
         sqlStatement.executeUpdate(dataSourceSqlText);
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void copyData(String sourceTable, String targetTable, String whereCause) throws CrossRefException {
      // Relies on both tables having the same column order, which holds for any two tables made by
      // createCrossRefTable.
      String sqlText = "INSERT INTO \"" + targetTable + "\" " +
            "SELECT * FROM \"" + sourceTable + "\" ";
      // The clause is appended as is, so it must include its own WHERE keyword; a null or blank
      // clause copies every row.
      if (whereCause!=null && whereCause.trim().length() > 0) sqlText += whereCause;
      String context = "copyData: from table : " + sourceTable + ", to table : " + targetTable + ", where cause : " + whereCause + " )";
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("----- Copy Data ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
         }
         sqlStatement.executeUpdate(sqlText);
         connection.commit();
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void updateData(String crossRefTable, String setCause, String whereCause) throws CrossRefException {
      String sqlText = "UPDATE \"" + crossRefTable + "\" ";
      // Each clause is appended as given, so setCause must start with SET and whereCause with
      // WHERE. Without a WHERE clause every row is updated; the change is committed at once.
      if (setCause!=null && setCause.trim().length() > 0) sqlText += setCause;
      if (whereCause!=null && whereCause.trim().length() > 0) sqlText += whereCause;
      String context = "updateData : " + crossRefTable + "( setCause = " + setCause + ", whereCause = " + whereCause + " )";
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();

         if (debugOn) {
            this.writeDebug("\n****************** Update Reference ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
         }
         sqlStatement.executeUpdate(sqlText);
         connection.commit();
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void deleteData(String crossRefTable, String cause) throws CrossRefException {
      String sqlText = "DELETE FROM \"" + crossRefTable + "\" ";
      // A null or blank clause deletes every row of the table; the deletion is committed
      // immediately.
      if (cause !=null && cause.trim().length() > 0) sqlText += cause;
      String context = "delTable: " + crossRefTable + ", where " + cause;
      try {
         if (!isConnected()) this.connect();
         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("----- Delete Table ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
         }
         sqlStatement.executeUpdate(sqlText);
         connection.commit();
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   public void dropTable(String crossRefTable) throws CrossRefException {
      // IF EXISTS lets this run on a table that is already gone without an error.
      String sqlText = "DROP TABLE \"" + crossRefTable + "\" IF EXISTS ";
      String context = "dropTable: " + crossRefTable;
      try {
         if (!isConnected()) this.connect();

         if (sqlStatement == null) sqlStatement = connection.createStatement();
         if (debugOn) {
            this.writeDebug("drop table ..... \n");
            this.writeDebug("SQL ==> " + sqlText + " \n");
         }
         sqlStatement.executeUpdate(sqlText);
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   void init() throws CrossRefException {
      // Order matters: the working table is created empty, then filled from REFER_TABLE, and its
      // indexes are added after the copy.
      this.createCrossRefTable(CATALOG_TMP_TABLE);
      this.copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
      this.createCrossRefTableIdx(CATALOG_TMP_TABLE);
      // The report table is recreated empty, so report rows left from an earlier session are
      // discarded.
      this.createCrossRefTable(REPORT_TMP_TABLE);
      this.createCrossRefTableIdx(REPORT_TMP_TABLE);
   }
//------------------------------------------------------------------
   void initDataSetID(String name, String path) {
      // Plain concatenation with no separator added; for example path "/data/" and name "cat" give
      // "/data/cat_ref", so the path must end with its own separator.
      dataSetID = path + name + REF_SUFFIX;
   }
//------------------------------------------------------------------
   private static String sqlString(String value) {
      // Doubles each single quote so the value can sit inside a single-quoted SQL literal; for
      // example it's becomes it''s.
      if (value == null) return null;
      return value.replace("'", "''");
   }
//------------------------------------------------------------------
   boolean isConnected() {
      // Tests only whether a Connection object is held, not whether it is still open; disconnect
      // sets the field back to null.
      if(connection == null) {
         return(false);
      }

      return(true);
   }
//------------------------------------------------------------------
   boolean isMonitored(String dataSource, Integer type) {
      boolean findDataSource = false, findType = false;

      // A null argument counts as a match, so a caller can check only the data source or only the
      // type; otherwise both lists must contain the value.
      if (dataSource == null) findDataSource = true;
      else if (dataSourceVec.indexOf(dataSource) >= 0) findDataSource = true;

      if (type == null) findType = true;
      else if (referTypeVec.indexOf(type) >= 0) findType = true;

      if (findDataSource && findType) return true;
      else return false;
   }
//------------------------------------------------------------------
   public static void deleteDatabase(String path) {
      // Removes the files that HSQLDB keeps for a file database at this path prefix; each file
      // that does not exist is skipped without error.
      String fileName = path+".backup";
      delete(fileName);
      fileName = path+".properties";
      delete(fileName);
      fileName = path+".script";
      delete(fileName);
      fileName = path+".data";
      delete(fileName);
   }
//------------------------------------------------------------------
   public static void delete(String fileName) {
      try {
         // File.delete reports failure through its return value, which is ignored here, so a file
         // that cannot be removed is left in place without any error.
         File aFile = new File(fileName);
         aFile.delete();
      } catch (Exception e) {}
   }
//------------------------------------------------------------------
   void connect() throws CrossRefException {
      String driverName = "org.hsqldb.jdbcDriver";
      // An HSQLDB URL with a plain path opens, or creates, a file database whose files start with
      // dataSetID.
      String url = "jdbc:hsqldb:"+dataSetID;
      String user = "sa";
      String password = null;
      String context = "Connect : ( url = " + url + " ; user = " + user + " ; password = " + password + ")";
      try {
         Class.forName(driverName);
         connection = DriverManager.getConnection(url, user, password);
         // With auto-commit off, every method that changes data commits explicitly; DDL such as
         // table creation runs without a commit here.
         connection.setAutoCommit(false);
      } catch (ClassNotFoundException ce) {
         throw new CrossRefException("ClassNotFoundException ON " + context +
              " \n " + "\tErrorMessage = " + ce.getMessage());
      } catch (SQLException se) {
         throw new CrossRefException("SQLException ON " + context +
               " : ErrorCode = " + se.getErrorCode() + " \n\t\tErrorMessage = " + se.getMessage());
      } catch (Exception e) {
         throw new CrossRefException("Exception ON " + context +
               " \n " + "\tErrorMessage = " + e.getMessage());
      }
   }
//------------------------------------------------------------------
   void disconnect() throws SQLException {
      if (debugOn) this.writeDebug("----- disconnect ..... \n");
      if (sqlStatement == null) sqlStatement = connection.createStatement();
      // HSQLDB's SHUTDOWN COMPACT closes the database and rewrites its files in compact form, so
      // it runs before the connection is closed.
      sqlStatement.execute("SHUTDOWN COMPACT");
      if (connection != null) {
         connection.close();
         connection = null;
      }
      if (sqlStatement != null) {
         sqlStatement.close();
         sqlStatement = null;
      }
   }
//------------------------------------------------------------------
   void writeDebug(String debugStr) {
      try {
         // Empty strings are skipped, and the call does nothing while no log is open; write errors
         // are printed to standard output and swallowed.
         if (debugStr.length() > 0 && debugStream != null) debugStream.write(debugStr.getBytes());
      } catch (IOException ioe) {
         System.out.println("IOException : (write debug info error)" + ioe.getMessage());
      }
   }
//==================================================================
}
