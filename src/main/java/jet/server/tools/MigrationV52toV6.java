/*
 * Reads the completed-task, result-version and version-limit records of each realm from the source
 * report home's HSQLDB systable database and hands them to the v6 services set up by the inherited
 * MigrationToV6 base. main fixes the order: resources and security first, then result versions and
 * version limits for each realm, then completed tasks, protections and aliases, and finally close
 * and exit. The completed-task and result-version readers share the sourceReadFailed flag. Each of
 * them resets it before reading and sets it on a RemoteException, so a caller must check it right
 * after the read it cares about, before the next read clears it.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.db.VersionLimitRecord;
import jet.server.db.VersionLimitRecordImpl;
import jet.server.db.VersionLimitTable;
import jet.server.db.VersionLimitTableImpl;
import jet.server.db.VersionTable;
import jet.server.db.VersionTableImpl;
import jet.server.tools.migration.CompletedTableImpl2;

/**
 * Migrates the data of an original JREntServer report home into a v6 report home.
 */
public class MigrationV52toV6 extends MigrationToV6 {

	/**
	 * Only describes the most recent completed-task or result-version read; getVersionAmountRecord
	 * never touches it.
	 */
	private boolean sourceReadFailed;


	/**
	 * old is the source report home and nw the v6 one; both go to the base constructor unchanged.
	 */
	public MigrationV52toV6(String old, String nw) throws Exception {
		super(old, nw);
	}
	
	/**
	 * Prints, for each realm, the report-to-limit map built by getVersionAmountRecord; does
	 * nothing when there are no realms.
	 */
	public void testGetVersionAmountRecord() {
		Hashtable hash = null;
		if(realmNames==null || realmNames.size()==0) {
			return;
		}
		for(int i=0; i<realmNames.size(); i++) {
			hash = getVersionAmountRecord((String)realmNames.elementAt(i));
			System.out.println("testGet version amount record: records=" + hash);
		}

	}

	public static void main(String args[]) throws Exception {
		if (args.length == 0 || args[0].equals("?")) {
			System.out.println(
				"Usage: java jet.server.tools.MigrationV52toV6 v6Reporthome [orgReportHome}");
			System.out.println(
				"newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
			System.out.println(
				"orgReporthome        report home of orginal JREntServer");
			System.out.println(
				"                     if this parameter is not inputed, use value of \"newReportHome\" as its value ");
			return;
		}
		// The data services export remote objects that keep the JVM running: an error ends it as
		// the end of main does, with status 1.
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { e.printStackTrace(); System.exit(1); });
		String args0, args1;
		// With one argument the v6 home is also the source. With two, the first is the v6 home and
		// the second the source, so args "/v6" "/old" give old="/old" and nw="/v6".
		if (args.length == 1) {
			args0 = args[0];
			args1 = args[0];
		}
		else {
			args0 = args[1];
			args1 = args[0];
		}
		MigrationV52toV6 migration = new MigrationV52toV6(args0, args1);
		migration.migrateResource();
		// V5.2 is before 5.9: an old Browse permission gives VISIBLE as well
		migration.migrateSecurity(false);
		//migrate resultversion table
		Vector temp = null;
		String ss = "";
		// For each realm the result versions are read and the flag is checked at once, so a failed
		// read stops the whole run with an exception instead of migrating an empty version list.
		for (int i = 0; i < migration.realmNames.size(); i++) {
			temp = migration.getResultVersionRecordVector(
			(String) migration.realmNames.elementAt(i));
			ss = (String) migration.realmNames.elementAt(i);
			if (migration.sourceReadFailed)
				throw new Exception("result versions of realm " + ss + " could not be read");
			migration.migrateResultVersions(
				ss, temp);
			migration.migrateVersionLimit(ss, migration.getVersionAmountRecord(ss));
		}
		
		// These steps run only after every realm's versions and limits are done.
		migration.migrateCompletedTable();
		migration.migrateProtections();
		migration.migrateAlias();

		migration.close();
		// Status 0 marks success; failures reach status 1 through the handler installed above.
		System.exit(0);
	}

	/**
	 * get completed task records of a realm
	 * @param realmName
	 * @return the records, empty if they could not be read
	 */
	public Vector getCompletedTableRecordVector(String realmName) {
		// Opens the realm's completed table in the source systable database, reads its rows,
		// commits and closes. close clears the table class's static instance, so the next realm
		// gets a new table bound to its own name; without it newInstance would return the previous
		// realm's table.
		CompletedTable tab = null;
		Vector temp = new Vector();
		// Reset first so a failure from an earlier realm does not carry over into this one.
		sourceReadFailed = false;
		try {

			// If the source has no such table, the constructor creates an empty one, so the read
			// returns no rows instead of failing.
			tab =
				CompletedTableImpl2.newInstance(
					"jdbc:hsqldb:"
						+ sourcePropertiesDir
						+ "systable",
					"sa",
					"",
					realmName);
			// Rows come back highest id first, capped at the table's maxRows, which is 100000 once
			// an existing table was opened.
			temp = tab.getAllCompletedTaskRecordsVector();
			tab.commit();
		}
		catch (RemoteException ex) {
			System.out.println("get completed table records' vector error: " + ex);
			sourceReadFailed = true;
		}
		// The table is closed whether or not reading failed; a RemoteException leaves the
		// returned vector empty and marks the read as failed.
		if (tab != null) {
			((CompletedTableImpl2) tab).close();
		}
		return temp;
	}

	/**
	 * get result version record's vector of a realm
	 * @param realmName
	 * @return the records, empty if they could not be read
	 */
	public Vector getResultVersionRecordVector(String realmName) {
		// Same pattern as the completed-table reader, but against the realm's version table. An
		// empty result is ambiguous, and sourceReadFailed tells main whether it means a failure.
		Vector tempVector = new Vector();
		VersionTable table = null;
		sourceReadFailed = false;
		try {

			table =
				VersionTableImpl.newInstance(
					"jdbc:hsqldb:"
						+ sourcePropertiesDir
						+ "systable",
					"sa",
					"",
					realmName);

			tempVector = table.getAllRecords();
			table.commit();
		}
		catch (RemoteException ex) {
			System.out.println("get result version record vector error:" + ex);
			sourceReadFailed = true;
		}
		if (table != null) {
			((VersionTableImpl) table).close();
		}
		return tempVector;
	}

	/**
	 * Builds a map from report path to its maximum version count. A failed read is only printed
	 * and returns an empty map without setting sourceReadFailed. A later record with the same path
	 * replaces an earlier one.
	 */
	public Hashtable getVersionAmountRecord(String realmName) {
		Hashtable result = new Hashtable();
		VersionLimitTable table = null;
		try {
			table =
				VersionLimitTableImpl.newInstance(
					"jdbc:hsqldb:" + sourcePropertiesDir + "systable",
					"sa", "", realmName);

			Vector tempVector = new Vector();
			tempVector = table.getAllRecords();
			for (int i = 0; i < tempVector.size(); i++) {
				VersionLimitRecord tempRecord = (VersionLimitRecord) (VersionLimitRecordImpl) tempVector.elementAt(i);
				String key = tempRecord.getCatalogFile();
				String reportFile = tempRecord.getReportFile();
				// A report without any slash counts as relative and gets the catalog's directory
				// as a prefix: catalog /a/b.cat with report r.cls gives key /a/r.cls. A catalog
				// without a slash gives an empty prefix, because lastIndexOf returns -1 and -1+1
				// is 0.
				if (reportFile.indexOf("/") < 0) {
					String cat = key.substring(0,key.lastIndexOf("/")+1);
					reportFile = cat + reportFile;					
				}
				int value = tempRecord.getMaxAmount();
				result.put(reportFile, new Integer(value));
			}
			table.commit();
		}
		catch (RemoteException ex) {
			System.out.println("get version amount record error: " + ex);
		}
		if (table != null) {
			((VersionLimitTableImpl) table).close();
		}

		return result;
	}

	/**
	 * Prints the task id of the first record for each realm, or a notice when a realm has none.
	 */
	public void testGetCompletedTableRecordVector() {
		if(realmNames==null || realmNames.size() == 0) {
			return;
		}
		for(int i=0; i<realmNames.size(); i++) {
			Vector records = getCompletedTableRecordVector((String)realmNames.elementAt(i));
			if(records == null || records.size()==0) {
				System.out.println("the completed table have no record!");
			}
			else {
				String taskId = ((CompletedTaskRecordImpl)records.elementAt(0)).getTaskID();
				System.out.println("taskId=" + taskId );					
			}
		}
	}
	
	/**
	 * Prints the result file of the first version record for each realm, or a notice when there is
	 * none.
	 */
	public void testGetResultVersionRecordVector() {
		if(realmNames==null || realmNames.size() == 0) {
			return;
		}
		for(int i=0; i<realmNames.size(); i++) {
			Vector records = getResultVersionRecordVector((String)realmNames.elementAt(i));
			if(records == null || records.size()==0) {
				System.out.println("the result version table have no record!");
			}
			else {
				String res = ((ResultVersionRecordImpl)records.elementAt(0)).getResultFile();
				System.out.println("result=" + res );
			}
		}
	}
	
	/**
	 * For each realm, copies every source completed-task record into the v6 realm's completed
	 * table. A failed read or any failed insert marks the run as failed but does not stop the
	 * loop, and the outcome is only printed.
	 */
	public void migrateCompletedTable() {
		boolean result = true;
		if(realmNames!=null && realmNames.size()!=0){
			for(int i=0; i<realmNames.size(); i++) {
				String realmName = (String)realmNames.elementAt(i);
				CompletedTable table = dataToolkit.getDataService(realmName).getCompletedTable();
				Vector completedTaskRecordVector = new Vector();
				completedTaskRecordVector = getCompletedTableRecordVector(realmName);
				// Read straight after the read, before the next realm resets it.
				if (sourceReadFailed)
					result = false;
				for (int j = 0; j < completedTaskRecordVector.size(); j++) {
					CompletedTaskRecordImpl tempRecord = (CompletedTaskRecordImpl)completedTaskRecordVector.elementAt(j);	
					// The cast requires the source record's success info to be a
					// JRTaskSuccessInfo; the raw long array is passed on as is.
					long[] tmpSuccInfo = ((JRTaskSuccessInfo)tempRecord.getSuccessInfo()).getSuccessInfo().getSuccInfo();
				
					// Only RemoteException is caught for each record, so a failed insert is
					// reported and the remaining records of the realm are still copied.
					try {
						table.addRecord( tempRecord.getTaskID(),
							tempRecord.getCatalogFile(),
							tempRecord.getReportFile(),
							tempRecord.getParamFile(),
							tempRecord.getResults(),
							tempRecord.getCompletedTime(),
							tempRecord.getSubmitter(),
							tempRecord.isSuccessful(),
							tmpSuccInfo,
							tempRecord.getErrorMessage(),
							tempRecord.getTaskClass(),
							//a version id that is not a number becomes -1
							APIUtil.parseInt(tempRecord.getVersionID(), -1),
							tempRecord.getCompletedRecordID(),
							tempRecord.getLaunchType(),
							tempRecord.getEngineStatus(),"");
					}
					catch(RemoteException ex) {
						System.out.println("migrate completed table error: " + ex);
						result = false;
					}
				}				
			}
		}
		if (result)
			System.out.println("migrate completed table successfully!");
		else
			System.out.println("migrate completed table failed!");
	}
	
}
