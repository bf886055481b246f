/*
 * Persists user accounts in the USERS_2 table through the TableImpl base class and converts rows
 * to and from UserRecord. newInstance runs the private constructor. The constructor declares the
 * twenty fields, creates the table if the database lacks it, registers it with the DatabaseImpl,
 * and then moves any USERS_1 table's users across before dropping that table. Single-user lookups
 * and changes build a WHERE clause on the name column with adapter.formatValue and pass FieldValue
 * arrays to the inherited insert, update, delete and query calls. The public instance methods are
 * synchronized, and they log SQLExceptions through ServiceLogger and return false, null or a
 * partial result instead of throwing.
 */
package jet.server.db.security2;

import java.sql.SQLException;
import java.util.Date;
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

public class UserTableImpl extends TableImpl implements Table,UserTable {

	//table version
	/**
	 * add a new version 2 of user database
	 */
	public static final int OLDVERSION=1;
	public static final int VERSION=2;
	/**
	 * Appending VERSION 2 to "USERS_" gives "USERS_2".
	 */
	public static final String TABLENAME=new StringBuffer("USERS_").append(VERSION).toString();
	/**
	 * Index i here is also the index of the field appended i-th in the constructor, so fv[i] from
	 * fields().values() always belongs to column i; reordering either side shifts every value into
	 * the wrong column.
	 */
	final static String[] columnNames = new String[20];
	static {
		columnNames[0] = "name";// user name
		columnNames[1] = "full_name";
		columnNames[2] = "description";
		columnNames[3] = "email";
		columnNames[4] = "create_time";
		columnNames[5] = "password";// the password of user
		columnNames[6] = "buildin";// if the user is built, true is build.
		columnNames[7] = "enable";// if the empty password is enabled.
		columnNames[8] = "min_ps_length";// the min length of the password.
		columnNames[9] = "last_modify_time";// the last modify time of the
											// password
		columnNames[10] = "never_expire";// if the password expire.
		columnNames[11] = "expire_time";// the created days limited
		columnNames[12] = "account_disable";
		columnNames[13] = "access_event_suc";
		columnNames[14] = "access_event_fail";
		columnNames[15] = "management_event_suc";
		columnNames[16] = "management_event_fail";
		columnNames[17] = "no_audit";
		columnNames[18] = "auth_type";
		columnNames[19] = "ldap_type";
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#updataEvent(java.lang.String, boolean, boolean, boolean, boolean, boolean)
	 */
	@Override
	public synchronized boolean updataEvent(String name, boolean request,
			boolean response, boolean pt, boolean cw, boolean none) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
				.append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(name)
						);
		// Only the five audit columns are given values, so the update leaves every other column of
		// the row as it was.
		FieldValue[] fv = new FieldValue[5];
		fv[0]=fields(columnNames[13]).createFieldValue();
		fv[1]=fields(columnNames[14]).createFieldValue();
		fv[2]=fields(columnNames[15]).createFieldValue();
		fv[3]=fields(columnNames[16]).createFieldValue();
		fv[4]=fields(columnNames[17]).createFieldValue();
		// Mapping: request to access_event_suc, response to access_event_fail, pt to
		// management_event_suc, cw to management_event_fail, none to no_audit.
		fv[0].setValue(new Boolean(request));
		fv[1].setValue(new Boolean(response));
		fv[2].setValue(new Boolean(pt));
		fv[3].setValue(new Boolean(cw));
		fv[4].setValue(new Boolean(none));
		int count;
		try {
			count = super.update(fv,
					sb.toString());
			// A count of 0, as for an unknown name, gives false just as an error does.
			if(count <=0)
				return false;
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Private so that callers go through newInstance, which turns construction failures into a
	 * null result.
	 */
	private UserTableImpl(Database db) throws InstantiationException,
			SQLException {
		
		super(db, TABLENAME);
		// Append order fixes each field's position, and it must match columnNames, since addRecord
		// and copyRecords fill values by position.
		super.append(new FieldImpl(super.getName(), columnNames[0],JDBCType.VARCHAR, 32, 9, 0));
		super.append(new FieldImpl(super.getName(), columnNames[1],JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[2],JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[3],JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[4],JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[5],JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[6],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[7],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[8],JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[9],JDBCType.BIGINT, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[10],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[11],JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(super.getName(), columnNames[12],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[13],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[14],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[15],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[16],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[17],JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[18],JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(super.getName(), columnNames[19],JDBCType.INTEGER, 0, 0, 0));
		
		// The table is created only when absent, so existing rows survive a restart.
		if (!db.tables().contains(super.getName())) {
			adapter.createTable(this);
		}
		// A Database that is not a DatabaseImpl throws ClassCastException here, and newInstance
		// does not catch it.
		DatabaseImpl dbi=(DatabaseImpl)db;
		dbi.append(this);//db must be DatabaseImpl
		
		String oldTableName=new StringBuffer("USERS_").append(OLDVERSION).toString();
		// Migration runs only after this table exists and is registered, because copyRecords looks
		// users up in it and inserts into it.
		if (db.tables().contains(oldTableName)){
    		//old version table exists. copy all users from it, and then delete it
			Table oldTable=db.tables(oldTableName);
    		
    		//copy 
    		copyRecords(oldTable);
    		//delete all 
    		oldTable.delete("");
    		
    		//drop the old version table from the database
    		adapter.dropTable(oldTable);
    		// Removes the dropped table from the DatabaseImpl's own list as well.
    		dbi.remove(oldTable);
    	}
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#addRecord(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Date, java.lang.String, boolean, boolean, int, java.util.Date, boolean, int, boolean, boolean, boolean, boolean, boolean, boolean, int, int)
	 */
	@Override
	public synchronized UserRecord addRecord(String name, String fullname,String description,String email, Date createTime, String password,
			boolean builtin, boolean enableNullPS, int minPSLength,
			Date lastModifyTime, boolean neverExpire, int expireTime, 
			boolean accountDisable, boolean accessedEventSuc,
			boolean accessedEventFail, boolean managementEventSuc,
			boolean managementEventFail, boolean noAudit,int authType,int ldpType) {
		// The record is built before the insert and is returned only if the insert succeeds; on
		// SQLException the caller gets null.
		UserRecord ur=new UserRecord(name,fullname,description,email, createTime, password, builtin, enableNullPS, minPSLength, lastModifyTime, 
				neverExpire,expireTime,accountDisable,accessedEventSuc,
				accessedEventFail,managementEventSuc,managementEventFail,noAudit, authType,ldpType);
					
		// Gives one value slot per field in column order, so indexes 0 to 19 line up with
		// columnNames.
		FieldValue[] fv=super.fields().values();
		
		fv[0].setValue(name);
		fv[1].setValue(fullname);
		fv[2].setValue(description);
		fv[3].setValue(email);
		// createTime must be non-null; it is stored as epoch milliseconds in the BIGINT column.
		fv[4].setValue(new Long(createTime.getTime()));
		fv[5].setValue(password);
		fv[6].setValue(new Boolean(builtin));
		fv[7].setValue(new Boolean(enableNullPS));
		fv[8].setValue(new Integer(minPSLength));
		// lastModifyTime must be non-null for the same reason.
		fv[9].setValue(new Long(lastModifyTime.getTime()));
		fv[10].setValue(new Boolean(neverExpire));
		fv[11].setValue(new Integer(expireTime));
		fv[12].setValue(new Boolean(accountDisable));
		fv[13].setValue(new Boolean(accessedEventSuc));
		fv[14].setValue(new Boolean(accessedEventFail));
		fv[15].setValue(new Boolean(managementEventSuc));
		fv[16].setValue(new Boolean(managementEventFail));
		fv[17].setValue(new Boolean(noAudit));
		fv[18].setValue(new Integer(authType));
		fv[19].setValue(new Integer(ldpType));
		try {
			super.insert(fv);
			
			
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return null;
		}
		return ur;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#deleteRecord(java.lang.String)
	 */
	@Override
	public synchronized boolean deleteRecord(String name) {
		StringBuffer sb=new StringBuffer();
		sb.append("WHERE ").append(super.fields(columnNames[0]).getName()).append("=").append(adapter.formatValue(name));
		int count;
		try {
			count = super.delete(sb.toString());
			// Only a negative count gives false, so deleting a name that matches no row (count 0)
			// still returns true.
			if(count<0)
				return false;
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#getAllUsersName()
	 */
	@Override
	public synchronized Vector getAllUsersName() {
		
		Vector r=new Vector();
		// Queries only the name column instead of whole rows.
		Field[] f=new Field[1];
		f[0]=this.fields(this.columnNames[0]);
		Recordset rs=null;
		try {
			rs=super.query(f, "",true);
			while(rs.next())
			{
				String namet=(String)rs.fields(this.columnNames[0]).getValue();
				// Rows with a null name are skipped, so the Vector can be shorter than the table.
				if(namet!=null)
					r.add(namet);
			}
		}
		   catch (SQLException e) {
			ServiceLogger.logError(e);
			// Unlike getAllUsers, a query failure here yields null rather than an empty or partial
			// Vector; the finally block still closes the recordset.
			return null;
		}
	 finally {
			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return r;
	}

	/**
	 * Returns null after any SQLException or InstantiationException, which is logged only when the
	 * considerable error level is enabled; callers must check for null.
	 */
	public static UserTableImpl newInstance(Database db) {
		UserTableImpl ut = null;
		try {
			ut = new UserTableImpl(db);
		} catch (SQLException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
    			ServiceLogger.logError(e,ServiceLogger.LEVEL_CONSIDERABLE);
		} catch (InstantiationException e) {
			if(ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_CONSIDERABLE))
    			ServiceLogger.logError(e,ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return ut;
	}
	
	/**
	 * Reads the current row by column name. The BIGINT times pass through the long setters, so
	 * create_time 0 becomes a Date at the epoch rather than null.
	 */
	private synchronized UserRecord toRecord(Recordset rs) throws SQLException{
		UserRecord record=new UserRecord();
		record.setName(rs.getString(columnNames[0]));
		record.setFullName(rs.getString(columnNames[1]));
		record.setDescription(rs.getString(columnNames[2]));
		record.setEmail(rs.getString(columnNames[3]));
		record.setCreateTime(rs.getLong(columnNames[4]));
		record.setPassword(rs.getString(columnNames[5]));
		record.setBuiltin(rs.getBoolean(columnNames[6]));
		record.setEnableNullPS(rs.getBoolean(columnNames[7]));
		record.setMinPSLength(rs.getInt(columnNames[8]));
		record.setLastModifyTime(rs.getLong(columnNames[9]));
		record.setNeverExpire(rs.getBoolean(columnNames[10]));	
		record.setExpireTime(rs.getInt(columnNames[11]));
		record.setAccountDisable(rs.getBoolean(columnNames[12]));
		record.setAccessedEventSuc(rs.getBoolean(columnNames[13]));
		record.setAccessedEventFail(rs.getBoolean(columnNames[14]));
		record.setManagementEventSuc(rs.getBoolean(columnNames[15]));
		record.setManagementEventFail(rs.getBoolean(columnNames[16]));
		record.setNoAudit(rs.getBoolean(columnNames[17]));
		record.setAuthType(rs.getInt(columnNames[18]));
		record.setLdapType(rs.getInt(columnNames[19]));
		return record;
	}

	/**
	 * delete all users
	 */
	public synchronized boolean deleteAll(){
		
		
		int count;
		try {
			count = super.delete("");
			if(count<0)
				return false;
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#updateAttibutes(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, int, java.util.Date, boolean, int, boolean, int, int)
	 */
	@Override
	public synchronized boolean updateAttibutes(String name, String fullName,
			String description, String email, boolean enableNullPS,
			int minPSLength, Date lastModifyTime, boolean neverExpire,
			int expireTime, boolean accountDisable, int authType, int ldapType) {
		
	
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
				.append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(name));
		// Eleven values cover full_name, description, email, enable, min_ps_length,
		// last_modify_time, never_expire, expire_time, account_disable, auth_type and ldap_type;
		// name, create_time, password, buildin and the audit columns keep their stored values.
		FieldValue[] fv = new FieldValue[11];
		fv[0]=fields(columnNames[1]).createFieldValue();
		fv[1]=fields(columnNames[2]).createFieldValue();
		fv[2]=fields(columnNames[3]).createFieldValue();
		fv[3]=fields(columnNames[7]).createFieldValue();
		fv[4]=fields(columnNames[8]).createFieldValue();
		fv[5]=fields(columnNames[9]).createFieldValue();
		fv[6]=fields(columnNames[10]).createFieldValue();
		fv[7]=fields(columnNames[11]).createFieldValue();
		fv[8]=fields(columnNames[12]).createFieldValue();
		fv[9]=fields(columnNames[18]).createFieldValue();
		fv[10]=fields(columnNames[19]).createFieldValue();
		
		fv[0].setValue(fullName);
		fv[1].setValue(description);
		fv[2].setValue(email);
		fv[3].setValue(new Boolean(enableNullPS));
		fv[4].setValue(new Integer(minPSLength));
		// lastModifyTime must be non-null.
		fv[5].setValue(new Long(lastModifyTime.getTime()));
		fv[6].setValue(new Boolean(neverExpire));
		fv[7].setValue(new Integer(expireTime));
		fv[8].setValue(new Boolean(accountDisable));
		fv[9].setValue(new Integer(authType));
		fv[10].setValue(new Integer(ldapType));
		int count;
		
			try {
				count = super.update(fv,
						sb.toString());
				// False covers both a missing user (count 0) and a failed statement.
				if(count <=0)
					return false;
				return true;
			} catch (SQLException e) {
				ServiceLogger.logError(e);
				return false;
			}
		
		
	}
	
	/**
	 * Reads the old table by that table's own column names, such as "fullName" and "createTime",
	 * and writes them by position into the new columns 0 to 19.
	 */
	private void copyRecords(Table oldTable) throws SQLException {
		
		// Passing every old field and a null condition reads all old rows.
		Recordset rs = oldTable.query(oldTable.fields().toArray(), null, false);		
		
	    while (rs.next()) {
	    	
	         // a user whose name is already here (the server has made it) keeps its record
	         if (getUserRecordbyUN((String) rs.fields("name").getValue()) != null)
	        	 continue;
	         // A fresh set of value slots is taken for each row before it is filled.
	         FieldValue[] fv=super.fields().values();    	
	         fv[0].setValue(rs.fields("name").getValue());
	         fv[1].setValue(rs.fields("fullName").getValue());
	         fv[2].setValue(rs.fields("description").getValue());
	         fv[3].setValue(rs.fields("email").getValue());
	         fv[4].setValue(rs.fields("createTime").getValue());
	         fv[5].setValue(rs.fields("password").getValue());
	         fv[6].setValue(rs.fields("builtin").getValue());
	         fv[7].setValue(rs.fields("enableNullPS").getValue());
	         fv[8].setValue(rs.fields("minPSLength").getValue());
	         fv[9].setValue(rs.fields("lastModifyTime").getValue());
	         fv[10].setValue(rs.fields("neverExpire").getValue());
	         fv[11].setValue(rs.fields("expireTime").getValue());
	         fv[12].setValue(rs.fields("accountDisable").getValue());
	         fv[13].setValue(rs.fields("accessEventSuc").getValue());
	         fv[14].setValue(rs.fields("accessEventFail").getValue());
	         fv[15].setValue(rs.fields("managementEventSuc").getValue());
	         fv[16].setValue(rs.fields("managementEventFail").getValue());
	         fv[17].setValue(rs.fields("noAudit").getValue());
	         fv[18].setValue(rs.fields("authType").getValue());
	         fv[19].setValue(rs.fields("ldapType").getValue());
	         
	         // Inserts each new row as it is read; a failure partway leaves the rows copied so far
	         // in place.
	         super.insert(fv);
		}
	    
	    // If an insert throws, this close is skipped and the SQLException reaches the constructor,
	    // so newInstance returns null.
	    rs.close();
	    
	    
	   
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#getUserRecordbyUN(java.lang.String)
	 */
	@Override
	public synchronized UserRecord getUserRecordbyUN(String name){
		// Returns null both when no row matches and when the query fails.
		StringBuffer sb=new StringBuffer();
		sb.append("WHERE ").append(super.fields(columnNames[0]).getName()).append("=").append(adapter.formatValue(name));
		UserRecord record=null;
		Recordset rs=null;
		try {
			rs=super.query(fields().toArray(), sb.toString(), true);
			// Only the first matching row is read.
			if(rs.next())
				record=toRecord(rs);
				
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return record;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#getAllUsers()
	 */
	@Override
	public synchronized Vector getAllUsers() {
		// On a query failure the exception is logged and the records collected so far are
		// returned, possibly none, never null.
		Vector v=new Vector();
		Recordset rs=null;
		try {
			rs = super.query(fields().toArray(), null, false);
			while(rs.next()){
				UserRecord record=toRecord(rs);
				if(record!=null)
					v.add(record);
			}
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		finally{
			try {
				if(rs!=null)
					rs.close();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return v;
	}

	/* (non-Javadoc)
	 * @see jet.server.db.security2.UserTable#updatePassword(java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized boolean updatePassword(String name, String password) {
		StringBuffer sb = new StringBuffer();
		sb.append("WHERE ")
				.append(super.fields(columnNames[0]).getName())
				.append("=").append(adapter.formatValue(name));
		
		// Only the password column is changed, and the value is stored exactly as passed in.
		FieldValue[] fv=new FieldValue[1];
		fv[0]=fields(columnNames[5]).createFieldValue();
		fv[0].setValue(password);
		int count;
		try {
			count = super.update(fv,	sb.toString());
			// Returns false when no row has this name.
			if(count <=0)
				return false;
			return true;
		} catch (SQLException e) {
			ServiceLogger.logError(e);
			return false;
		}
		
		
		
	}

	
	
	

}
