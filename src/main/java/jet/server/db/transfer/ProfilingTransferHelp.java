/*
 * Backs up, restores and trims a database's tables through zip archives. backup writes one .dat
 * entry per table under a folder named after the workspace, then a MANIFEST entry of properties:
 * version 1.0, type BAK, the workspace as realm, the database and the tableset. restore and
 * importsTable read that summary and reject archives whose version, type, realm or database do not
 * match. They then load each listed entry into its table. cutdownTable works only on the
 * TASKCONTEXT table: it can first archive rows completed up to a cutoff as a CUT volume, then it
 * deletes them. Every public method is synchronized on the instance, so calls on one helper run
 * one at a time.
 */
package jet.server.db.transfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.DBObject;
import jet.server.api.db.Database;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.TableImpl;

public final class ProfilingTransferHelp extends AbstractTransferHelp{

	public synchronized void checkIntegrality(Database db, Map props) throws SQLException {
	}
	
	/**
	 * Loads a BAK archive back into the tables of db. The file must name this workspace and
	 * database and contain the '<workspace>/' directory entry, otherwise an IOException is thrown.
	 * Returns true when it finishes, and failures surface as exceptions.
	 */
	public synchronized boolean restore(Database db, String filePath) throws SQLException, IOException {
		if(filePath == null) throw new NullPointerException();
		ZipFile zf = new ZipFile(filePath);
		
		Properties prop = AbstractTransferHelp.getVolumeSummary(zf);
		// A negative status means the summary could not be read, so the exception stored under
		// 'exception' is rethrown in its place.
		if(Integer.parseInt(prop.getProperty("status"))<0 ){
			throw (IOException)prop.get("exception");
		}
		String version = prop.getProperty("version");
		String type = prop.getProperty("type");
		String wname = prop.getProperty("realm");
		String dbname = prop.getProperty("database");
		String dbname0 = db.getWorkspace().getName();
		String dbname1 = db.getName();

		// Example: for workspace 'w' and database 'd', only an archive with realm=w, database=d,
		// version=1.0 and type=BAK passes this check.
		if (!dbname0.equals(wname) || !dbname1.equals(dbname) || !version.equals("1.0") || !type.equals("BAK")) {
			throw new IOException("The "+filePath+" is not for " + dbname0 + "." + dbname1);
		}
		
		String prefered = dbname0 + "/";
		// The workspace directory entry itself must exist in the zip, not only the table entries
		// below it.
		ZipEntry ze = zf.getEntry(prefered);
		if(ze == null){
			throw new IOException("The "+filePath+" is not for " + dbname0 + " workspace.");
		}
		
		List restored = AbstractTransferHelp.getRestoreList(prop);
		if(restored == null || restored.size()==0){
			throw new IOException("The "+filePath+" can not be restored.");
		}
		
		System.err.println("Restore begin...");
		Iterator iter = restored.iterator();
		List list0 = new ArrayList();
		// A table named in the list that is absent from the database, or that has no .dat entry,
		// is skipped without any message.
		while(iter.hasNext()){
			String name0 = (String)iter.next();
			Table table = db.tables(name0);
			ZipEntry zentry = zf.getEntry(prefered+name0+".dat");
			if(table != null && zentry != null){
				System.err.print("Restore "+db.getName()+"."+name0+" ...");
				table.delete("");
				
				// list0 is filled with the entry's rows and inserted in one call, where rs is the
				// count insert returns. It is then cleared so the next table starts from an empty
				// list.
				AbstractTransferHelp.importsTableData(table, list0, zf.getInputStream(zentry));
				int rs = table.insert(list0);
				list0.clear();
				System.err.println(rs+" OK");
			}
		}
		
		zf.close();
		System.gc();
		System.err.println("Restore end");
		
		return true;
	}
	
	/**
	 * Adds rows from a CUT archive to the TASKCONTEXT table and returns true. Unlike restore, it
	 * deletes no existing rows first.
	 */
	public synchronized boolean importsTable(Database db, Table table, String filePath) throws SQLException, IOException {
		if(filePath == null) throw new NullPointerException();
		ZipFile zf = new ZipFile(filePath);
		
		Properties prop = AbstractTransferHelp.getVolumeSummary(zf);
		if(Integer.parseInt(prop.getProperty("status"))<0 ){
			throw (IOException)prop.get("exception");
		}
		String version = prop.getProperty("version");
		String type = prop.getProperty("type");
		String wname = prop.getProperty("realm");
		String dbname = prop.getProperty("database");
		String dbname0 = db.getWorkspace().getName();
		String dbname1 = db.getName();

		if (!dbname0.equals(wname) || !dbname1.equals(dbname) || !version.equals("1.0") || !type.equals("CUT")) {
			throw new IOException("The "+filePath+" is not for " + dbname0 + "." + dbname1);
		}
		
		String name0 = table.getName();
		final String schema = db.getProperty("schema");
		// With schema S the expected name is "S".TASKCONTEXT, quotes included. With a null or
		// empty schema it is plain TASKCONTEXT. The comparison ignores case.
		String taskctx 	= (schema != null && schema.length()>0)?"\""+schema+"\".TASKCONTEXT":"TASKCONTEXT";
		if(!taskctx.equalsIgnoreCase(name0)){
			throw new SQLException("Can not import "+name0+" in "+dbname1);
		}
		
		String prefered = dbname0 + "/";
		ZipEntry ze = zf.getEntry(prefered);
		if(ze == null){
			throw new IOException("The "+filePath+" is not for " + dbname0 + " workspace.");
		}
		
		List restored = AbstractTransferHelp.getRestoreList(prop);
		if(restored == null || restored.size()==0){
			throw new IOException("The "+filePath+" can not be restored.");
		}
		
		Iterator iter = restored.iterator();
		List list0 = new ArrayList();
		while(iter.hasNext()){
			String name1 = (String)iter.next();
			// Any listed name other than this table aborts the import, and rows inserted for
			// earlier names in the loop stay in the table.
			if(!name1.equals(name0)){
				throw new IOException("The "+filePath+" not for "+name0);
			}
			ZipEntry zentry = zf.getEntry(prefered+name1+".dat");
			if(zentry != null){
				System.err.print("Restore "+db.getName()+"."+name1+" ...");
				
				AbstractTransferHelp.importsTableData(table, list0, zf.getInputStream(zentry));
				int rs = table.insert(list0);
				list0.clear();
				System.err.println(rs+" OK");
			}
		}
		
		zf.close();
		System.gc();
		System.err.println("Restore end");
		
		return true;
	}
	
	/**
	 * Writes every table of db into a BAK archive at filePath and returns true.
	 */
	public synchronized boolean backup(Database db, String filePath) throws SQLException, IOException {
		if(filePath == null) throw new NullPointerException();
		System.err.println("Backup begin...");
		
		String wname = db.getWorkspace().getName();
		String dbname = db.getName();
		String prefered = wname + "/";
		ZipOutputStream backupTarget = AbstractTransferHelp.createBackupVolume(filePath, prefered);
		Properties prop = new Properties();
		StringBuffer tableSet = new StringBuffer();
		
		prop.setProperty("version", "1.0");
		prop.setProperty("type", "BAK");
		prop.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		prop.setProperty("realm", wname);
		prop.setProperty("database", dbname);
		
		// All tables are queried before any export begins. Each open recordset is kept with its
		// table in a map keyed by table name.
		HashMap selectors = new HashMap();
		Iterator iter = db.tables().iterator();
		while(iter.hasNext()){
			Table table = (Table)iter.next();
			Recordset rs = table.query(table.fields().toArray(), null, false, 2);
			TableRecordset tr = new TableRecordset(table, rs);
			selectors.put(table.getName(), tr);
		}
		
		// HashMap iteration decides the export order and the tableset order, not the order
		// db.tables() returned them in.
		iter = selectors.values().iterator();
		while(iter.hasNext()){
			TableRecordset tr = (TableRecordset)iter.next();
			DBObject table = tr.table;
			String tname = table.getName();
			Recordset rs = tr.recordset;
			
			System.err.print("Backup "+dbname+"."+tname+" ... ");
			int count = exportTableData(backupTarget, new ZipEntry(prefered + table.getName() + ".dat"), rs);
			rs.close();
			System.err.println(count+" OK");
			// Names are joined with ';' and the trailing separator is removed after the loop. For
			// example, tables A and B give 'A;B' or 'B;A'.
			tableSet.append(tname).append(";");
		}
		tableSet.deleteCharAt(tableSet.length()-1);
		
		// MANIFEST is written after every .dat entry and holds the properties set above plus the
		// tableset.
		ZipEntry ze = new ZipEntry("MANIFEST");
		backupTarget.putNextEntry(ze);
		prop.setProperty("tableset", tableSet.toString());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		prop.store(baos, "JREntServer profiling data backup archive");
		backupTarget.write(baos.toByteArray());
		backupTarget.closeEntry();
		backupTarget.close();
		
		System.gc();
		System.err.println("Backup end");
		return true;
	}
	
	/**
	 * Deletes TASKCONTEXT rows completed at or before the cutoff taken from keepday. When filePath
	 * is not blank, it first archives those rows as a CUT volume.
	 */
	public synchronized boolean cutdownTable(Database db, Table table, String filePath, String keepday)
			throws SQLException, IOException {
		String wname = db.getWorkspace().getName();
		String dbname = db.getName();
		String name0 = table.getName();
		final String schema = db.getProperty("schema");
		String taskctx 	= (schema != null && schema.length()>0)?"\""+schema+"\".TASKCONTEXT":"TASKCONTEXT";
		if(!taskctx.equalsIgnoreCase(name0)){
			throw new SQLException("Can not cut down "+name0+" in "+dbname);
		}
		String expDate = null;
		long expTime = 0;
		
		String where = null;
		// If keepday is blank or does not parse, expTime stays 0 and the cutoff is the epoch
		// timestamp. A parsed value is moved one minute later (60,000 ms), so rows completed in
		// that extra minute are also included.
		if(keepday != null && keepday.trim().length()>0){
			try{
				expTime = DF.parse(keepday).getTime();
				expTime += (1000l*60l);
			}catch(ParseException e){}
		}
		
		// The table must be a TableImpl, because its DB adapter renders the timestamp as a
		// literal. The same WHERE condition drives both the archive query and the final delete.
		String date = ((TableImpl)table).getDBAdapter().formatValue(new Timestamp(expTime));
		where = "WHERE "+"TS_TSK_COMPLETE"+ " <= " + date;
		
		Properties prop = new Properties();
		StringBuffer tableSet = new StringBuffer();
		
		prop.setProperty("version", "1.0");
		prop.setProperty("type", "CUT");
		prop.setProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		prop.setProperty("realm", wname);
		prop.setProperty("database", dbname);
		
		if(filePath != null && filePath.trim().length()>0){
			System.err.println("Backup begin...");

			String prefered = wname + "/";
			ZipOutputStream backupTarget = AbstractTransferHelp.createBackupVolume(filePath, prefered);

			// Rows are sorted by completion time in ascending order, so the first row gives the
			// earliest date in the scope.
			String sql = where + " ORDER BY "+taskctx+".TS_TSK_COMPLETE ASC";
			Recordset rs = table.query(table.fields().toArray(), sql, false);
			if(rs.next()){
				expDate = DF.format(new Date(rs.getTimestamp("TS_TSK_COMPLETE").getTime()));
			}
			rs.close();
			// The query is run again because next() has already consumed the first row, and the
			// export must start from the beginning.
			rs = table.query(table.fields().toArray(), sql, false);

			System.err.print("Backup "+dbname+"."+name0+" ... ");
			int count = exportTableData(backupTarget, new ZipEntry(prefered + name0 + ".dat"), rs);
			// scope is 'first to second', with both dates formatted by DF; the second date is read
			// from the recordset after the export. An empty result leaves expDate null and gives
			// an empty scope.
			prop.setProperty("scope", expDate!=null?(expDate+" to "+DF.format(new Date(rs.getTimestamp("TS_TSK_COMPLETE").getTime()))):"");
			rs.close();
			System.err.println(count+" OK");
			tableSet.append(name0);

			ZipEntry ze = new ZipEntry("MANIFEST");
			backupTarget.putNextEntry(ze);
			prop.setProperty("tableset", tableSet.toString());
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			prop.store(baos, "JREntServer profiling data cutdown archive");
			backupTarget.write(baos.toByteArray());
			backupTarget.closeEntry();
			backupTarget.close();
			System.err.println("Backup end");
		}
		// The delete runs whether or not an archive was written.
		table.delete(where);
		System.gc();
		return true;
	}
}
