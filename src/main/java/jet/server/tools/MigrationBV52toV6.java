/*
 * Command-line migration that copies data from an original report home into a version 6 report
 * home, using fields and migrate methods inherited from MigrationToV6. For each realm, main reads
 * result version records and version-amount limits from the source files and hands them to the
 * inherited migrate methods, then copies every realm's completed-task records. The two record
 * readers share the sourceReadFailed flag: each resets it and sets it on a read error, so a caller
 * must check it straight after the read it belongs to. The test methods print a sample from each
 * realm.
 */
package jet.server.tools;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.VersionAmountRecord;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionAmountRecordContainerImpl;
import jet.server.db.VersionRecord;
import jet.server.db.VersionRecordContainer;
import jet.server.jrserver.JRResultVersionRecord;
import jet.server.tools.migration.CompletedTableImpl;

public class MigrationBV52toV6 extends MigrationToV6 {

	/**
	 * getVersionAmountRecord never touches this flag, so it only reports on the last of the other
	 * two readers that ran.
	 */
	private boolean sourceReadFailed;

	public MigrationBV52toV6(String orgReporthome, String reporthome) throws Exception {
		super(orgReporthome, reporthome);
	}
	
	
	public static void main(String[] args) throws Exception {
		// args[0] is the new v6 home; args[1], when given, is the original home, otherwise both
		// are args[0].
		if (args.length == 0 || args[0].equals("?")) {
			System.out.println("Usage: java jet.server.tools.MigrationBV52toV6 v6Reporthome [orgReportHome}");
			System.out.println("newReporthome        report home of JREntServer v6, which orginal data will be migrated to.");
			System.out.println("orgReporthome        report home of orginal JREntServer");
			System.out.println("                     if this parameter is not inputed, use value of \"newReporthome\" as its value ");
			return;
		} else {
			String reporthome;
			String orgReporthome;
			if (args.length == 1) {
				reporthome = args[0];
				orgReporthome = args[0];
			} else {
				orgReporthome = args[1];
				reporthome = args[0];
			}
			
			// The data services export remote objects that keep the JVM running: an error ends it
			// as the end of main does, with status 1.
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { e.printStackTrace(); System.exit(1); });
			MigrationBV52toV6 backup = new MigrationBV52toV6(orgReporthome, reporthome);
			// Resources and security migrate before realmNames is walked.
			backup.migrateResource();
			backup.migrateSecurity(false);
			Vector resultVector = null;
			Hashtable usageVector = null;
			for (int i = 0; i < backup.realmNames.size(); i++) {
				String realmName = (String) backup.realmNames.elementAt(i);
				resultVector = backup.getResultVersionRecordVector(realmName);
				// A failed read aborts the whole migration rather than migrating a partial list;
				// the exception reaches the handler set above.
				if (backup.sourceReadFailed)
					throw new Exception("result versions of realm " + realmName + " could not be read");
				backup.migrateResultVersions(realmName, resultVector);
				usageVector = backup.getVersionAmountRecord(realmName);
				backup.migrateVersionLimit(realmName, usageVector);
			}
			// Completed tasks are copied after the loop, since migrateCompletedTable walks every
			// realm itself.
			backup.migrateCompletedTable();
			backup.migrateProtections();
			backup.migrateAlias();
			backup.close();
			System.exit(0);
		}
	}
	
	
	
	public Vector getCompletedTableRecordVector(String realm) {
		Vector recordVector = new Vector();
		CompletedTableImpl orgCompletedTable = null;
		sourceReadFailed = false;
		try {
            orgCompletedTable = new CompletedTableImpl(true, sourceRealmDir, realm);
			orgCompletedTable.init(null);
			recordVector = orgCompletedTable.getAllCompletedTaskRecordsVector();
			// If commit throws, recordVector already holds the records, so the caller gets them
			// together with the failure flag.
			orgCompletedTable.commit();
		} catch (RemoteException e) {
			System.out.println("get completed table records error: " + e);
			sourceReadFailed = true;
		}
		if (orgCompletedTable != null) {
			orgCompletedTable.close();
		}
		// When the read fails before the assignment, an empty vector is returned, never null.
		return recordVector;
	}
	
	public Vector getResultVersionRecordVector(String realm) {
		Vector recordVector = new Vector();
		Vector versionRecord = new Vector();
		VersionRecordContainer container = null;
		sourceReadFailed = false;
		try {
			container = new VersionRecordContainer(true, sourcePropertiesDir, sourceRealmDir, realm);
			container.init();
			recordVector = container.getVersionRecords();
			for (int i = 0; i < recordVector.size(); i++) {
				VersionRecord record = (VersionRecord) recordVector.elementAt(i);
				// Each source VersionRecord is rebuilt as a JRResultVersionRecord from its raw
				// values; after a failure the records converted so far are still returned.
				versionRecord.addElement(new JRResultVersionRecord(record.getValues()));
			}
			container.commit();
		} catch (Exception e) {
			System.out.println("get result version record error: " + e);
			sourceReadFailed = true;
		}
		if (container != null) {
            container.close();
		}
		return versionRecord;
	}

	public Hashtable getVersionAmountRecord(String realm) {
		Hashtable vaTable = new Hashtable();
		VersionAmountRecordContainer container = null;
		// Records come from sourcePropertiesDir; errors are printed, leave sourceReadFailed as it
		// was, and the entries put so far are returned.
		try {
			container = new VersionAmountRecordContainerImpl(sourcePropertiesDir);
			Vector recordVector = new Vector();
			recordVector = container.getVersionAmountRecords();
			for (int i = 0; i < recordVector.size(); i++) {
				VersionAmountRecord record = (VersionAmountRecord) recordVector.elementAt(i);
				String cat =  record.getCatFile();
				String report = record.getReportFile();
				// A report name with no slash is taken as relative to its catalog's folder:
				// catalog a/b/x.cat and report r.cls give a/b/r.cls; a catalog with no slash gives
				// an empty prefix and the name is unchanged.
				if (report.indexOf("/") < 0) {
					report = cat.substring(0, cat.lastIndexOf("/") + 1) + report;
				}
				int maxAmount = record.getMaxAmount();
				// A later record for the same report path replaces the limit of an earlier one.
				vaTable.put(report, new Integer(maxAmount));
			}
			container.commit();
		}catch(Exception e) {
			System.out.println("get version amount record error: " + e);
		}
		if (container != null) {
            ((VersionAmountRecordContainerImpl)container).close();
		}
		return vaTable;
	}

	public void testGetVersionAmountRecord() {
		// With no realms there is nothing to read, so nothing is printed.
		if(realmNames == null || realmNames.size() == 0) {
			return;
		}
		
		Hashtable records;
		for(int i = 0; i < realmNames.size(); i++) {
			records = getVersionAmountRecord((String)realmNames.elementAt(i));
			System.out.println("testGet version amount record: " + "records=" + records );
		}
	}
	
	public void testGetCompletedTableRecordVector() {
		if(realmNames == null || realmNames.size() == 0) {
			return;
		}
		
		Vector records;
		String id;
		for(int i = 0; i < realmNames.size(); i++) {
			records = getCompletedTableRecordVector((String)realmNames.elementAt(i));
			if(records == null || records.size() == 0) {
				System.out.println("the completed table have no record!");
				continue;
			}
			// Only the first record's task ID is printed as a sample.
			id = ((ROCompletedTaskRecord)records.elementAt(0)).getTaskID();
			System.out.println("taskId=" + id);				
		}
	}

	public void testGetResultVersionRecordVector() {
		if(realmNames == null || realmNames.size() == 0) {
			return;
		}
		
		Vector records;
		String result;
		for(int i = 0; i < realmNames.size(); i++) {
			records = getResultVersionRecordVector((String)realmNames.elementAt(i));
			if(records == null || records.size() == 0) {
				System.out.println("the result version table have no record!");
				continue;
			}

			try {
				// Reading the result file may throw, so the error is printed in place of the
				// sample.
				result = ((ResultVersionRecord)records.elementAt(0)).getResultFile();
				System.out.println("result=" + result);
			} catch(Exception ex) {
				System.out.println("e=" + ex);
			}
		}
	}
	
	public void migrateCompletedTable() {
		boolean success = true;
		
		if(realmNames != null && realmNames.size() != 0) {
			for(int i = 0; i< realmNames.size(); i++) {
				String realm = (String)realmNames.elementAt(i);
				// The target table comes from the realm's data service, while the records are read
				// from the source realm directory.
				CompletedTable ct =  dataToolkit.getDataService(realm).getCompletedTable();
				Vector recordVector = new Vector();
				recordVector = getCompletedTableRecordVector(realm);
				// Only a source read failure marks the run failed; addRecord errors below are
				// printed and the loop goes on to the next record.
				if (sourceReadFailed)
					success = false;
	            for (int j = 0; j < recordVector.size(); j++) {				
	                CompletedTaskRecord record = (ROCompletedTaskRecord) recordVector.elementAt(j);
	                // The cast requires each record's success info to be a JRTaskSuccessInfo; its
	                // long array is passed on as is.
	                long[] successInfo = ((JRTaskSuccessInfo) record.getSuccessInfo()).getSuccessInfo().getSuccInfo();
	                try {
	                    ct.addRecord(record.getTaskID(),
	                                 record.getCatalogFile(), record.getReportFile(),
	                                 record.getParamFile(), record.getResults(),
	                                 record.getCompletedTime(), record.getSubmitter(),
	                                 record.isSuccessful(),successInfo,
	                                 record.getErrorMessage(), record.getTaskClass(),
	                                 APIUtil.parseInt(record.getVersionID(),-1),
	                            record.getCompletedRecordID(), record.getLaunchType(),
	                            record.getEngineStatus(), "");
	                } catch (RemoteException e) {
	                	System.out.println("migrate completed table error: " + e);
	                }
	            }
			}
		}
		
		// The final message reflects only source reads, so it can report success even though some
		// records were not added.
		if(success) {
			System.out.println("migrate completed table successfully!");
		} else {
			System.out.println("migrate completed table failed!");
		}
	}

}
