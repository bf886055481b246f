/*
 * Fills in primary and foreign keys on a vector of PsqlTable objects by reading them through a
 * JDBC connection, opening that connection only for the lookup when it is not already open. It
 * also copies a PSQL's query information and connection onto an RptPsqlQuery and marks it
 * resolved.
 */
package jet.universe.psql.gui;

import guitools.psql.PSQL;
import guitools.psql.PsqlTools;
import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Vector;

import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlTable;

public class PsqlGuiTools {
	
	//利用真实的数据库连串来更新primary key, foreign key
	public static void updatePFKeys(Vector vTables, JetUJDBCConnection conn) {
		try{
			if (vTables == null || vTables.size() == 0 || conn == null) {
				return;
			}
			JetUJdbcSupportInfo jsi = conn.getSupportInfo();
			// Nothing can be read when the driver reports support for neither primary nor foreign
			// keys.
			if (!jsi.isSupportPKey() && !jsi.isSupportFKey()) {
				return;
			}
			PsqlTable pTable = null;
			boolean bNeed = false;
			int size = vTables.size();
			for (int i = 0; i < size; i++) {
				pTable =(PsqlTable) vTables.elementAt(i);
				// gotPFK marks tables that are already filled; the lookup runs only if at least
				// one table lacks it.
				if (!pTable.gotPFK) {
					bNeed = true;
					break;
				}
			}
			
			if(!bNeed){
				return;
			}
			
			boolean connjustnow = false;
			if (!conn.isConnecting()) {
				long time =  (new Date()).getTime();
				conn.connect();
				connjustnow = true;
			}
			
			long time =  (new Date()).getTime();
			PsqlJdbcDSInfo dsi = new PsqlJdbcDSInfo(conn.getConnection(), false);
			
			time =  (new Date()).getTime();
			dsi.updatePFKeysToPsqlTablesVector(vTables, true);
			
			// Only a connection opened here is closed, so a connection the caller already had open
			// stays open.
			if(connjustnow){
				time =  (new Date()).getTime();
				conn.disconnect();
			}
		}catch (Throwable e) {
			e.printStackTrace();
			JDebug.WARNING(e);
		}
	}
	
	public static void updatePFKeys(RptPsqlQuery rptPsqlQuery) {
		updatePFKeys(rptPsqlQuery.getPsqlTables(), rptPsqlQuery.getUJDBCConnection());
	}
	
	public static void setQueryInfo(PSQL psql, RptPsqlQuery rptPsqlQuery) {
		PsqlTools.setQueryInfo(psql, rptPsqlQuery);
		rptPsqlQuery.setUConnection((JetUJDBCConnection)psql.getConnectInfoObj());
		rptPsqlQuery.setResolved(true);
	}
}
