/*
 * Represents one database table as an in-memory list of fields and unique constraints, and hands
 * reads and writes to a DBAdapter. Each aggregate helper (min, max, sum, avg, count) works the
 * same way. It clones the named field and marks the clone with a calculation mode. It then runs
 * the clone through query, which wraps this table in a one-element array for adapter.select, and
 * reads the first column of the first row. Insert, update and delete go straight to the adapter,
 * except delete(FieldValue[]), which first builds WHERE text and then calls delete(String).
 */
package jet.server.db.core;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;

public class TableImpl extends AbstractDBObject implements Table{
	
	/**
	 * Set only by the Database constructor. Tables built from a name alone keep it null, and their
	 * adapter is null too.
	 */
	private Database database;
	/**
	 * Created by each constructor, while unqs starts empty at its declaration.
	 */
	protected FieldsImpl fields;
	protected UniquesImpl unqs = new UniquesImpl();
	
	protected DBAdapter adapter;
	
	public Database getDatabase(){
		return database;
	}
	
	public final Fields fields(){
		return fields;
	}
	
	public final Field fields(int index){
		return (Field) fields.get(index);
	}
	
	public final Field fields(String name){
		return (Field) fields.get(name);
	}
	
	public final Number queryMinValue(String fieldName,String condition,
		boolean isDistinct) throws SQLException{
		Field[] autoFields = new Field[1];	
		// The calculation mode is set on the result of createClone, not on the field held in
		// fields.
		autoFields[0] = fields(fieldName).createClone();		
		((FieldImpl)autoFields[0]).setCalculating(Field.CALC_MIN);
		Recordset recordset =  query(autoFields,condition,isDistinct);	
		Number result = null;
		// A missing row and a SQL NULL both fall back to minValueFor. SMALLINT, INTEGER, BIGINT,
		// TINYINT, DOUBLE, DECIMAL, REAL and FLOAT fields get that type's constant, and other
		// types still yield null.
		if(recordset.next()){
			result = (Number) recordset.getValue(0);	
			if(result == null){
				result = minValueFor(autoFields[0].getJDBCType());
			}
		}else{
			result = minValueFor(autoFields[0].getJDBCType());
		}		
		recordset.close();
		recordset = null;	
		return result;
	}

	public final Number queryMaxValue(String fieldName,String condition,
		boolean isDistinct) throws SQLException {
		Field[] autoFields = new Field[1];		
		autoFields[0] = fields(fieldName).createClone();		
		((FieldImpl)autoFields[0]).setCalculating(Field.CALC_MAX);
		Recordset recordset = query(autoFields,condition,isDistinct);
		//default value to prevent null point when no record is returned
		Number result = null;
		// Same fallback as queryMinValue: an empty result or a NULL yields minValueFor's constant,
		// for example Integer.MIN_VALUE for an INTEGER column.
		if(recordset.next()){
			result = (Number) recordset.getValue(0);
			if(result == null){ 
				result = minValueFor(autoFields[0].getJDBCType());
			}
		}else{
			result = minValueFor(autoFields[0].getJDBCType());
		}			
		recordset.close();
		recordset = null;		
		return result;
	}
	
	public final int update(FieldValue[] fieldValues,String condition) throws SQLException{				
		return adapter.update(this, fieldValues, condition);
	}
	
	/**
	 * Default for plain tables. These methods are not final, so a subclass can report external
	 * data and build its path from the row values.
	 */
	public boolean hasExternalData(){
		return false;
	}
	
	public String getExternalDataPath(FieldValue[] fieldValues){
		return null;
	}

	/**
	 * Maps the java.sql.Types code of valueType to a boxed MIN_VALUE of the matching wrapper.
	 * INTEGER gives Integer.MIN_VALUE and BIGINT gives Long.MIN_VALUE, while DOUBLE, DECIMAL and
	 * REAL all give Double.MIN_VALUE. Any other code, such as NUMERIC or VARCHAR, returns null.
	 */
	private Number minValueFor(JDBCType valueType) {	
		switch (valueType.dataType()) {
	      case Types.SMALLINT:
	        return new Short(Short.MIN_VALUE);
	      case Types.INTEGER:
	        return new Integer(Integer.MIN_VALUE);
		  case Types.BIGINT:
		    return new Long(Long.MIN_VALUE);
		  case Types.TINYINT:
		  	return new Byte(Byte.MIN_VALUE);
		  case Types.DOUBLE:
		  case Types.DECIMAL:
		  case Types.REAL:
		  	return new Double(Double.MIN_VALUE);
		  case Types.FLOAT:
		  	return new Float(Float.MIN_VALUE);
	      default:
	        return null;
		}
	}//end minValueFor
	
	/**
	 * @see jet.server.api.db.Table#uniques()
	 */
	public final Uniques uniques() {
		return unqs;
	}

	/**
	 * @see jet.server.api.db.Table#uniques(int)
	 */
	public final Unique uniques(int index) {
		return (Unique) unqs.get(index);
	}

	/**
	 * @see jet.server.api.db.Table#uniques(String)
	 */
	public final Unique uniques(String name) {
		return (Unique) unqs.get(name);
	}	
	
	/**
	 * Prefixes the quoted schema property when it is non-empty, so name T with schema s becomes
	 * "s".T. An empty or absent schema leaves the bare name.
	 */
	public String getName(){
		String name = super.getName();
		String schema = getProperty("schema");
		if(schema != null && schema.length() > 0) {
			name = "\"" + schema + "\"." + name;
		}
		return name;
	}
	

	/**
	 * Passes resultsetType 1 to the adapter as the default.
	 */
	public final Recordset query(Field[] autoFields,String condition, boolean isDistinct) throws SQLException {
		return query(autoFields,condition,isDistinct, 1);
	}
    
	public final Recordset query(Field[] autoFields,String condition, boolean isDistinct,int resultsetType) throws SQLException {
	   // The adapter's select takes an array of tables, so this table is passed as its only
	   // element.
	   Table[] tables = new Table[1]; tables[0] = this;	
	   return adapter.select(autoFields,tables,condition,isDistinct,resultsetType);	   
    }
	
	public final void remove(Field field){
		fields.remove(field.getName());
	}
	
	public final void remove(Unique unique){
		unqs.remove(unique.getName());
	}
	
	/** 
	 * @see jet.server.api.db.Table#close()
	 */		
	public void close(){
		// After this the adapter is null, so query, insert, update, delete and the aggregate
		// helpers cannot be used on this instance. Uniques are kept.
		fields.clear();
		adapter = null;
	}
	
	public final int queryCountValue(String fieldName,String condition,boolean isDistinct) throws SQLException{
		Field[] autoFields = new Field[1];		
		autoFields[0] = fields(fieldName).createClone();
		((FieldImpl)autoFields[0]).setType(JDBCType.INTEGER);
		((FieldImpl)autoFields[0]).setCalculating(Field.CALC_COUNT);
		Recordset recordset = query(autoFields,condition,isDistinct); 
		// Stays as the result only when the query returns no row.
		int result = Integer.MIN_VALUE;
		if (recordset.next()) {
         result = recordset.getInt(0);
		}				
		recordset.close();
		recordset = null;
		return result;		
	}
	
	public TableImpl(String name){
		// Names pass through getUCName before reaching the base class, so getName returns that
		// converted form.
		super(getUCName(name));			
	    fields = new FieldsImpl();
	}
	
	public TableImpl(String name,jet.server.api.db.Field[] autoFields){
		super(getUCName(name));
		fields = new FieldsImpl(autoFields);
	}
	
	/**
	 * Copies the tablespace and schema properties from the database when they are set, so getName
	 * later quotes that schema.
	 */
	public TableImpl(Database database,String name) throws InstantiationException{
		this(name);
		this.database = database;
		
		String tablespace = database.getProperty("tablespace");
		if(tablespace != null) {
			setProperty("tablespace", tablespace);
		}
		
		String schema = database.getProperty("schema");
		if(schema != null) {
			setProperty("schema", schema);
		}
		
		// Reuses the adapter of a same-named table that database.tables already holds. It creates
		// one from the DatabaseImpl connector only when none is found, and database must be a
		// DatabaseImpl for these casts.
		TableImpl sysTable = (TableImpl)database.tables(name);
		if(sysTable != null) {
			adapter = sysTable.getDBAdapter();
		}
		if(adapter == null) {			
			adapter = DBFactory.create(((DatabaseImpl)database).getConnector());			
		}
		// The ID generator is set on whichever adapter was chosen, including one shared with
		// another table.
		adapter.setIDGenerator(((DatabaseImpl)database).getIDGenerator());
	}	
	
	/**
	 * Replaces each occurrence of oldChar in one pass over a char array. path must not be null.
	 */
	protected String  replacePathSeparator(String path,char oldChar,char newChar){
		char[] array = path.toCharArray();
		for(int i=0;i<array.length;i++){
			array[i] = (array[i] == oldChar) ? newChar : array[i];
		}
		return new String(array);
	}

	public final int insert(FieldValue[] fieldValues) throws SQLException{  
		return adapter.insert(this, fieldValues);					
	}
    
    public int insert(List fieldsValues) throws SQLException{
    	return adapter.insert(this, fieldsValues);
    }
	
	/**
	 * Converts a rules file path to the platform separator, and null or blank input is returned
	 * unchanged. Only one direction is converted. On a platform using \, "a/b\c" becomes "a\b\c",
	 * and on a platform using /, "a\b" becomes "a/b". When the path holds / and the separator is
	 * not /, backslashes are not checked.
	 */
	protected String rulesFilePath(String rulesFilePath){
		String absPath = rulesFilePath;
		if(rulesFilePath == null || rulesFilePath.trim().length() <= 0){
			return absPath;	
		}
		if(rulesFilePath.indexOf('/') != -1 && (File.separatorChar != '/')){
			absPath = replacePathSeparator(rulesFilePath,'/',File.separatorChar);			
		}else if(rulesFilePath.indexOf('\\') != -1 && (File.separatorChar != '\\')){
			absPath = replacePathSeparator(rulesFilePath,'\\',File.separatorChar);
		}
		return absPath;
	}
	
	public DBAdapter getDBAdapter(){
		return adapter;
	}
	
	public final Number querySumValue(String fieldName,String condition,boolean isDistinct) throws SQLException{
		Field[] autoFields = new Field[1];		
		autoFields[0] = fields(fieldName).createClone();		
		((FieldImpl)autoFields[0]).setCalculating(Field.CALC_SUM);
		Recordset recordset =  query(autoFields,condition,isDistinct);	
		Number result = null;
		// Unlike min and max, a returned NULL is passed back as null. Only a missing row uses
		// minValueFor.
		if(recordset.next()){
			result = (Number) recordset.getValue(0);	
		}else{
			result = minValueFor(autoFields[0].getJDBCType());
		}		
		recordset.close();
		recordset = null;	
		return result;
	}
	
	public final Number queryAvgValue(String fieldName, String condition, boolean isDistinct) throws SQLException{
		Field[] autoFields = new Field[1];		
		autoFields[0] = fields(fieldName).createClone();		
		((FieldImpl)autoFields[0]).setCalculating(Field.CALC_AVG);
		Recordset recordset =  query(autoFields,condition,isDistinct);	
		Number result = null;
		// As in querySumValue, a NULL value in the row is returned as null.
		if(recordset.next()){
			result = (Number) recordset.getValue(0);	
		}else{
			result = minValueFor(autoFields[0].getJDBCType());
		}		
		recordset.close();
		recordset = null;	
		return result;
	}
	
	public final int delete(String condition) throws SQLException{		
	    return adapter.delete(this,condition);
	}

	/**
	 * Joins each filter as name=value with AND. For example, an INTEGER ID of 5 and a VARCHAR NAME
	 * give WHERE ID=5 AND NAME= followed by adapter.formatValue of the string. Boolean, character
	 * and date-time values go through adapter.formatValue, and numeric values are appended in
	 * their String.valueOf form.
	 */
	public final int delete(FieldValue[] filters) throws SQLException{
		JDBCType type;
		int dataType;
		FieldValue field;int count = filters.length;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("WHERE ");		
		for(int i=0;i<count;i++){			
			field = filters[i];
			type = filters[i].getJDBCType();
			dataType = type.dataType();
			sqlBuffer.append(field.getName()).append("=");		
			switch (dataType) { 
			case Types.BIT :
			case Types.BOOLEAN :
				sqlBuffer.append(adapter.formatValue(field.getBoolean()));
				break;
			case Types.VARCHAR :
			case Types.CHAR :
			case Types.LONGVARCHAR:	
				sqlBuffer.append(adapter.formatValue(field.getString()));
				break;					
			case Types.DATE:
				sqlBuffer.append(adapter.formatValue(field.getDate()));
				break;
			case Types.TIME:
				sqlBuffer.append(adapter.formatValue(field.getTime()));
				break;
			case Types.TIMESTAMP:
				sqlBuffer.append(adapter.formatValue(field.getTimestamp()));
				break;					
			case Types.BIGINT :
			case Types.TINYINT :
			case Types.INTEGER :
			case Types.SMALLINT :	
			case Types.FLOAT :
			case Types.REAL :
			case Types.DECIMAL :
			case Types.NUMERIC :
			case Types.DOUBLE :
				sqlBuffer.append(field.getValue());
				break;
			}//end switch
			
			// The separator goes between filters only, never after the last.
			if(i < count - 1){
			    sqlBuffer.append(" AND ");
			}
		}		
		// The text already starts with WHERE, so delete(String) receives the keyword as part of
		// its condition.
		return delete(sqlBuffer.toString());
	}
		
	public final void append(Field field){
		fields.append(field);
	}
	
	public final void append(Unique unique){
		unqs.append(unique);
	}
}
