/*
 * Represents a query field that maps to a column of a database table or view. It records the
 * connection, table name, alias, display name and the correlation name of the column's table. The
 * connection and table name are used to find the backing table and its field.
 */
package jet.universe;

import toolkit.db.PsqlSelColumn;

public class JetUFldQueryField extends JetUQueryField implements JetUDBField{
	JetUConnection connection=null;
	String tableName=null;
	String tableAlias=null;
	String tableShowName=null;
	private String corrName=null;
	/**
	 * Requires connection to be non-null.
	 */
	public String getConnectionName(){
		return connection.getResourceName();
	}
	/**
	 * For connection "C", table "T" and field "F" this gives "C.T.F".
	 */
	public String get3PartName(){
		return getConnectionName()+"."+tableName+"."+getFldName();
	}
	/**
	 * Looks up the table by resource name, then the field by column name. Returns null when the
	 * table is not found.
	 */
	public JetUField getRefField() {
		JetUTableView table = connection.GetTableOrViewByResourceName(tableName);
		if(table!=null){
			return table.getFieldByFieldName(getFldName());
		}
		return null;
	}
	public String getTableAlias() {
		return tableAlias;
	}
	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}
	/**
	 * Joins the column's qualifier and owner with no separator between them.
	 */
	public String getQlf(){
		return selColumn!=null ? (selColumn.getQualifier()+selColumn.getOwner()) : null;
	}
	public JetUFldQueryField(){}
	public JetUFldQueryField(String resourceName, String description, PsqlSelColumn column,
			JetUConnection connection,String tableName,String tableAlias,String tableShowName){
		super(resourceName, description, column);
		this.connection=connection;
		this.tableName=tableName;
		this.tableAlias=tableAlias;
		this.tableShowName=tableShowName;
		// The correlation name is taken from the column's table once; no setter changes it later.
		this.corrName= column.getPsqlTable().correlationName;
	}

	public String getTableName(){
		return tableName;
	}
	public void setTableName(String value){
		tableName=value;
	}
	public String getFullTabName(){
		return this.getConnectionName()+"."+this.getTableName();
	}
	public String getCorrName(){
		return this.corrName;
	}
	public JetUConnection getConnection(){
		return connection;
	}
	public void setConnection(JetUConnection connection){
		this.connection=connection;
	}
	public String getTableShowName(){return tableShowName;}
	public void setTableShowName(String tableShowName){this.tableShowName=tableShowName;}
    /**
     * For query "Q", table "T" and field "F" this gives "Q_T_F".
     */
    public String getDefaultMapingName() {
        return getQueryName() + "_" + getTableName() + "_" + getFldName();
    }
	/**
	 * Unlike getRefField, this returns null when no connection is set.
	 */
	public JetUTableView getTable()
	{
		return connection!=null ? connection.GetTableOrViewByResourceName(tableName) : null;
	}
}
