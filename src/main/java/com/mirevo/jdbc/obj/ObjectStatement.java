/*
 * Serves queries from in-memory table definitions. For each link, executeQuery finds the
 * TableDefination by table name, applies that table's parameters and collects the requested
 * columns in link order. When the definition supports table filters, it also passes the where
 * filter, the key column to sort by and the selected names through invokeFilter. Joins given to
 * setJoinInfo are split into key joins (one join column per table, held in keyColumns) and
 * remaining joins. The configured result set class is then instantiated, given buffer, formula and
 * join info, initialised with the columns and wrapped in an ObjectResultSet.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement implements ObjectStatementable {

   /**
    * Looked up by table name on each query; executeQuery works on what deepDup returns rather than
    * on the stored element.
    */
   private Vector        tableDefinitions;
   /**
    * Instantiated once per executeQuery with newInstance, so it needs an accessible no-argument
    * constructor and must implement JResultSetable; failures surface as SQLException.
    */
   private Class         resultSetClass;
   /**
    * Maps a table name to the Vector handed to setTableParameters; tables without an entry are
    * left as defined.
    */
   private Hashtable     parameters;

   /**
    * Maps a table name to the Object[] passed to setSimpleTableWhere; a table without an entry
    * passes null.
    */
   private transient Hashtable     whereFilter;
   /**
    * Maps a table name to the single column by which its key joins tie it to other tables;
    * setJoinInfo fills it and resolveJoins removes entries.
    */
   private transient Hashtable     keyColumns;
   private transient Vector        joins;
   private transient Vector        remainingJoins;
   /**
    * Joins repeating the table pair of a key join; created lazily and not reset by setJoinInfo.
    */
   private transient Vector        extraJoins;

   private transient JetRptFormula formula = null;
   private transient JavaFormula formulaColumnFrom = null;
   private transient DbRecordModel formulaColumnTo = null;

   private transient int[]         dbBufferColumns;

   /**
    * Clears only the non-transient fields, so a later executeQuery on this instance fails on the
    * null tableDefinitions.
    */
   public void close() throws SQLException {
    tableDefinitions = null;
    resultSetClass = null;
    parameters = null;
  }

  /**
   * Moves the joins that use the key column of the given table from the
   * key joins to the remaining joins.
   */
  private void resolveJoins(String tableName){
      String key = null;
      int i;
      if(keyColumns != null && keyColumns.containsKey(tableName))
          key = (String)keyColumns.get(tableName);
      // Removing the key first makes any later call for the same table return at once.
      if(key != null){
            keyColumns.remove(tableName);
            for(i=0; i < joins.size(); i++){
               PsqlJoin join = (PsqlJoin)joins.elementAt(i);
               // A join matches when either end is this table at its key column.
               if(tableName.equals(join.getTableFrom().name) &&
                  key.equals(join.getColumnFrom().name)){
                 joins.remove(join);
                 remainingJoins.addElement(join);
                 // Step back because removal shifted the next join into slot i; without it, the
                 // second of two adjacent matches would be skipped.
                 i--;
               }
               else if(tableName.equals(join.getTableTo().name) &&
                  key.equals(join.getColumnTo().name)){
                 joins.remove(join);
                 remainingJoins.addElement(join);
                 i--;
               }
            }/*for*/
      }
      else return;
  }

  public ObjectStatement() {
  }

  public ResultSet executeQuery(Vector links) throws SQLException {
    int    nCount = links.size();
    Vector limitedColumns = new Vector();
    for (int i = 0; i < nCount; i++) {
      DbTableLink link = (DbTableLink)links.elementAt(i);
      Vector      vCnames = link.getColumnsVector();

      String tableName = link.getTableName(false);

      // An unknown table name gives index -1, and elementAt then throws instead of returning a
      // definition.
      int index = tableDefinitions.indexOf(new TableDefination(tableName));
      TableDefination td = ( (TableDefination) tableDefinitions.elementAt(index)).
          deepDup();
      Vector tableParams = (Vector) (parameters == null ? null :
          parameters.get(tableName));

      if (tableParams != null) {
        td.setTableParameters(tableParams);
      }

      int nCNamesCount = vCnames.size();
      Vector allColumns = td.getColumns();

      for (int ii = 0; ii < nCNamesCount; ii++) {
        // Each requested name must match a defined column; matches are appended in link order
        // across all tables.
        int index2 = allColumns.indexOf(new ColumnDesc( (String) vCnames.elementAt(ii)));

        ColumnDesc cd = (ColumnDesc) allColumns.elementAt(index2);
        limitedColumns.addElement(cd);
      }

      try {
        boolean bNoSelColumnOrNotSupports = true;
        if(td.supportTableFilter()){
           if(whereFilter != null)
             td.invokeFilter("setSimpleTableWhere", (Object[])whereFilter.get(tableName));
           // When invokeFilter returns false for the sort column, that table's key joins are moved
           // to the remaining joins.
           if(keyColumns != null && keyColumns.containsKey(tableName))
              if(!td.invokeFilter("setSortByColumn", (String)keyColumns.get(tableName)))
                resolveJoins(tableName);
           String[] names = new String[vCnames.size()];
           for(int ii=0; ii < vCnames.size(); ii++)
            names[ii] = (String)vCnames.elementAt(ii);
           // When this returns true and names were given, each defined column not among the
           // collected ones is marked discarded; with columns A, B, C and only B requested, A and
           // C are discarded.
           bNoSelColumnOrNotSupports = td.invokeFilter("setSelectedColumn", names);
           if(names.length > 0 && bNoSelColumnOrNotSupports)
             for(int jj=0; jj < allColumns.size(); jj++){
               ColumnDesc cd = (ColumnDesc)allColumns.elementAt(jj);
               cd.setDiscard(!limitedColumns.contains(cd));
             }
        }
        else if(keyColumns != null && keyColumns.containsKey(tableName))
              resolveJoins(tableName);
      }/*try*/
      catch(java.lang.ClassNotFoundException cnfe){
           JDebug.WARNING(cnfe);
           throw new SQLException(cnfe.getMessage());
      }
      catch(java.lang.NoSuchMethodException nsme){
           JDebug.WARNING(nsme);
           throw new SQLException(nsme.getMessage());
      }
      catch(java.lang.IllegalAccessException iae){
           JDebug.WARNING(iae);
           throw new SQLException(iae.getMessage());
      }
      catch(InvocationTargetException ita){
           JDebug.WARNING(ita);
           throw new SQLException(ita.getMessage());
      }
      catch(java.lang.InstantiationException ie){
           JDebug.WARNING(ie);
           throw new SQLException(ie.getMessage());
      }
    }/*for*/
    ColumnDesc[] cDs = new ColumnDesc[limitedColumns.size()];
    for (int n = 0; n < cDs.length; n++)
      cDs[n] = (ColumnDesc) limitedColumns.elementAt(n);

    //the result
    ResultSet result;
    try {
      JResultSetable jrs = (JResultSetable)resultSetClass.newInstance();
      // Only a JObjectResultSet receives buffer, formula and join info; any other class is just
      // initialised with the columns.
      if(jrs instanceof JObjectResultSet){
        ((JObjectResultSet)jrs).setDbBufferInfo(dbBufferColumns);
        ((JObjectResultSet)jrs).setFormulaWhereInfo(formula,formulaColumnFrom,formulaColumnTo);
        // Empty join lists are passed on as null. The fields keep their lists, so a later
        // execution can still move joins into them.
        Vector keyJoins = joins, otherJoins = remainingJoins;
        if(keyJoins != null && keyJoins.size() == 0) keyJoins = null;
        if(otherJoins != null && otherJoins.size() == 0) otherJoins = null;
        ((JObjectResultSet)jrs).setJoinInfo(keyJoins,otherJoins,extraJoins);
      }
      jrs.init(cDs);
      result = new ObjectResultSet(jrs);
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new SQLException(e.getMessage());
    }
    return result;
  }

  /**
   * executeQuery checks parameters, whereFilter and keyColumns for null, so their setters are
   * optional.
   */
  public ObjectStatement(Vector tableDefinitions,
                         Class resultSetClass) {
    this.tableDefinitions = tableDefinitions;
    this.resultSetClass = resultSetClass;
  }

  /**
   * Only link-based queries are supported; SQL text always throws UnsupportedException.
   */
  public ResultSet executeQuery(String sql) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * A null list leaves earlier join state untouched; otherwise keyColumns, joins and
   * remainingJoins are rebuilt, while extraJoins keeps what earlier calls added.
   */
  public void setJoinInfo(Vector joins){
     int i, k, len;
     if(joins == null) return;

     len = joins.size();
     keyColumns = new Hashtable(len);
     // With an empty list remainingJoins stays null; the loop does not run, so nothing is added to
     // it.
     remainingJoins = len > 0 ? new Vector(len-1) : null;
     this.joins = new Vector(len);

     for(i=0; i < len; i++){
       PsqlJoin join = (PsqlJoin)joins.elementAt(i);
       // SQL-92 outer joins and non-equality joins are skipped and end up in no list.
       if(join.isOuterJoin() && join.isSql92()) continue;
       if(!join.getOperator().equals("=")) continue;
       String tableNameFrom = join.getTableFrom().name;
       String tableFrom = join.getColumnFrom().name;
       String tableNameTo = join.getTableTo().name;
       String tableTo = join.getColumnTo().name;
       boolean columnHasJoin = false;
       String str1 = (String)keyColumns.get(tableNameFrom);
       String str2 = (String)keyColumns.get(tableNameTo);
       // A join becomes a key join when neither table has a key yet, or when one table's key is
       // this join's column and the other has none. Example: A.id=B.aid keys A and B, B.aid=C.bid
       // then keys C, but A.x=C.y fails because both tables are keyed.
       if(str1 == null && str2 == null) {
         keyColumns.put(tableNameFrom , tableFrom);
         keyColumns.put(tableNameTo , tableTo);
         columnHasJoin = true;
       }
       else if(str2 == null && str1.equals(tableFrom)){
          keyColumns.put(tableNameTo,tableTo);
          columnHasJoin = true;
       }
       else if(str1 == null && str2.equals(tableTo)){
          keyColumns.put(tableNameFrom, tableFrom);
          columnHasJoin = true;
       }
       if(columnHasJoin)
         this.joins.addElement(join);
       else {//check to see if above condition misses Optimizer SQL Joins
         boolean bOptimizerSQLJoin = true;
         // Stops at the first key join running between the same two distinct tables in the same
         // direction; that join is recorded in extraJoins.
         for(k=0;k<this.joins.size() && bOptimizerSQLJoin;k++){
           PsqlJoin _join = (PsqlJoin)this.joins.elementAt(k);
           bOptimizerSQLJoin = !(_join.getTableFrom().name.equals(tableNameFrom)
                               && _join.getTableTo().name.equals(tableNameTo)
                               && (!_join.getTableFrom().name.equals(tableNameTo)
                               || !_join.getTableTo().name.equals(tableNameFrom)));
           if(!bOptimizerSQLJoin){
            if(extraJoins == null)
               extraJoins = new Vector(6);
             extraJoins.addElement(join);/* extra Optimizer SQL Joins */
           }
         }/*for*/
         if(bOptimizerSQLJoin)
         {
           k =0;
           // Same test against the remaining joins; both branches below append the join to
           // remainingJoins, so the result does not change where it goes.
           while(k < remainingJoins.size() && bOptimizerSQLJoin){
             PsqlJoin _join = (PsqlJoin)remainingJoins.elementAt(k);
             bOptimizerSQLJoin = !(_join.getTableFrom().name.equals(tableNameFrom)
                                 && _join.getTableTo().name.equals(tableNameTo)
                                 && (!_join.getTableFrom().name.equals(tableNameTo)
                                 || !_join.getTableTo().name.equals(tableNameFrom)));
             k++;
           }/*while*/
         }/*if*/
         if(bOptimizerSQLJoin)
         {
           this.remainingJoins.addElement(join);
         }
         else
           this.remainingJoins.addElement(join);
       }
      }/*for*/
  }

  public void setWhereFilter(Hashtable whereFilter){
    this.whereFilter = whereFilter;
  }

  public void setParameters(Hashtable parameters){
    this.parameters = parameters;
  }

  /**
   * A null formula clears all three fields, whatever the other two arguments are.
   */
  public void setFormulaWhereInfo(JetRptFormula formula,JavaFormula formulaColumnFrom,DbRecordModel formulaColumnTo){
    if(formula != null){
      this.formula = formula;
      this.formulaColumnFrom = formulaColumnFrom;
      this.formulaColumnTo   = formulaColumnTo;
    }/*if*/
    else {
      this.formula = null;
      this.formulaColumnFrom = null;
      this.formulaColumnTo = null;
    }
  }

  /**
   * Stored as given and handed to each JObjectResultSet created afterwards.
   */
  public void setDbBufferInfo(int[] dbBufferColumns){
    this.dbBufferColumns = dbBufferColumns;
  }

}/*class*/
