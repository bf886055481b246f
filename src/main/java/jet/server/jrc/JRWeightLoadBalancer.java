/*
 * Supplies the parent balancer with one load per cluster member: the member's concurrent report
 * count divided by a weight configured per server name in the cluster weight properties file. The
 * weights are static and shared by all instances; they are reread at most once every five minutes.
 * save writes new weights and forces an immediate reload.
 */
package jet.server.jrc;

import guitools.toolkit.JDebug;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;

/**
 * Returns the loads that are the concurrenReport devided by the weight for each member.
 */
public class JRWeightLoadBalancer extends JRLoadBalancer {

	// ^ Static Fields .....................................................................................

	private static ExProperties weights = new ExProperties();
	/**
	 * -1 ensures the first loadWeights call always reads the file; after a failed read the time is
	 * not updated, so the next call tries again.
	 */
	private static long lastLoadTime = -1L;

	// ^ Static Methods ....................................................................................

	public static void loadWeights() {
		// reload the weights at most every five minutes
		if (System.currentTimeMillis() - lastLoadTime > 300000) {
			String cwpName = ServerEnv.getClusterWeightPropName();
			try {
				weights.load(cwpName);
				lastLoadTime = System.currentTimeMillis();
			} catch (FileNotFoundException e1) {
				ServiceLogger.logError(e1, 3);
			} catch (IOException e2) {
				ServiceLogger.logError(e2, 3);
			}
		}
	} 

	// ^ Instance Methods ..................................................................................

	protected float[] make(Member[] members) {
		loadWeights();

		float[] loads = new float[members.length];
		for (int cnt = 0; cnt < members.length; ++ cnt) {
			loads[cnt] = ((ReportMember) members[cnt]).getConcurrentReports();
			// A weight that parses to zero or less counts as 1; for example 6 concurrent reports
			// with weight 3 give a load of 2.0.
			float weight = CSUtil.parseFloat(weights.getProperty(members[cnt].getServerName()));
			if (weight <= 0) {
				weight = 1;
			}
			try {
				if (ServiceLogger.isLoggable(4, 3)) {
					ServiceLogger.logDebug(members[cnt].getServerName() + " concurrentReport=" + loads[cnt] + " weight=" + weight, 3);
				}
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
			loads[cnt] = loads[cnt] / weight;
		}

		return loads;
	}

	public static void save(ExProperties properties) {
		String cwpName = ServerEnv.getClusterWeightPropName();
		try {
			properties.save(cwpName, null);
		} catch (FileNotFoundException e1) {
			ServiceLogger.logError(e1, 3);
		} catch (IOException e2) {
			ServiceLogger.logError(e2, 3);
		}
		// Resetting the time skips the five-minute wait, so loadWeights rereads the file just
		// written.
		lastLoadTime = -1L;
		loadWeights();
	}

}
