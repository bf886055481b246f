package jet.server.jrc.admin;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.log.ServiceLogger;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.version2.ConnectionInfo;
import toolkit.db.version2.JdbcDataSource;
import toolkit.db.version2.JdbcPool;
import toolkit.db.version2.PoolService;

/**
 * The pooled database connections of the report engines, for the admin and monitor: lists them
 * and closes single ones.
 */
public class JRConnectionPoolManager implements ConnectionPoolManager {

	public ConnectionInformation[] getConnections() {
		Vector infos = new Vector();
		PoolService service = ConnectionsBroker.getPoolService();
		// With no pool service or data source, the result is an empty array, never null.
		JdbcDataSource ds = service == null ? null : service.getJdbcDataSource();
		if (ds != null) {
			for (Enumeration e = ds.getPools().elements(); e.hasMoreElements();) {
				Object pool = e.nextElement();
				// Pools of other kinds are skipped.
				if (!(pool instanceof JdbcPool))
					continue;
				ConnectionInfo[] cis = ((JdbcPool) pool).getConnectionInfos();
				// A null info array counts as empty.
				for (int i = 0; cis != null && i < cis.length; i++)
					infos.addElement(new JRConnectionInformation(cis[i]));
			}
		}
		ConnectionInformation[] result = new ConnectionInformation[infos.size()];
		infos.copyInto(result);
		return result;
	}

	public void disconnect(ConnectionInformation connInfo) {
		// Only infos made by getConnections can be closed. Any other info is ignored.
		if (!(connInfo instanceof JRConnectionInformation))
			return;
		PoolService service = ConnectionsBroker.getPoolService();
		if (service == null)
			return;
		try {
			// The pool service names a connection by the hashCode of its ConnectionInfo. A failure
			// is logged, not thrown.
			service.disconnect(((JRConnectionInformation) connInfo).getConnInfo().hashCode());
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}
}
