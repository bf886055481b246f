package jet.server.profiling.jreport;

import java.io.File;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Properties;

import jet.bean.JREngine;
import jet.cs.util.APIConst;
import jet.server.api.engine.ReportEngineFactory;
import jet.server.profiling.ProfilingReport;

/**
 * A profiling report shipped under the report home's profiling folder: it runs over the profiling
 * database and is exported to a DHTML file of the given result name in the same folder.
 */
public class DefProfilingReport implements ProfilingReport {

	private String profileName;
	private String reportFile;
	private String resultName;

	public DefProfilingReport(String profileName, String reportFile, String resultName) {
		this.profileName = profileName;
		this.reportFile = reportFile;
		this.resultName = resultName;
	}

	public String getProfileName() {
		return profileName;
	}

	/**
	 * @param params "jreport.rpthome", the profiling database's "profilingdb.connection" and the
	 *            report parameters, named with APIConst.TAG_PARAM_PREFIX; "catalog" may name the
	 *            catalog, else profiling.cat of the profiling folder is used.
	 * @return the path of the result file.
	 */
	public String runReport(Properties params) throws Exception {
		String home = params.getProperty("jreport.rpthome", "");
		// An empty home stays empty, so the folder becomes the relative "profiling" folder.
		if (home.length() > 0 && !home.endsWith(File.separator)) {
			home += File.separator;
		}
		String folder = home + "profiling" + File.separator;

		StringBuffer values = new StringBuffer();
		// Keys come in Hashtable order, so the order of the parameters is not fixed.
		for (Enumeration e = params.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (key instanceof String && ((String) key).startsWith(APIConst.TAG_PARAM_PREFIX)) {
				String value = params.getProperty((String) key);
				// getProperty gives null for a value that is not a String, and such a parameter is
				// left out.
				if (value == null) {
					continue;
				}
				if (values.length() > 0) {
					values.append(',');
				}
				// For example, the prefix followed by "Dept" with the value "a,b" becomes
				// Dept=a\,b.
				values.append(((String) key).substring(APIConst.TAG_PARAM_PREFIX.length())).append('=')
						.append(escape(value));
			}
		}

		// the server's engines, which carry its licence
		JREngine engine = (JREngine) ReportEngineFactory.getInstance();
		Object conn = params.get("profilingdb.connection");
		try {
			engine.setReportHome(home);
			engine.setCatName(params.getProperty("catalog", folder + "profiling.cat"));
			engine.setReportName(folder + reportFile);
			if (conn instanceof Connection) {
				// Set only when the caller passes a JDBC Connection. This report then owns it and
				// closes it.
				engine.setConnection((Connection) conn, true);
			}
			engine.setParamValues(values.toString());
			engine.runReport();

			String result = folder + resultName + ".html";
			// A failed export becomes an exception that carries the engine's status.
			if (!engine.exportToDhtml(result)) {
				throw new Exception("Profiling report " + reportFile + " failed: " + engine.getStatus());
			}
			return result;
		} finally {
			// The engine is exited whether the run succeeds or fails.
			engine.exit();
			// the connection was opened for this run
			if (conn instanceof Connection) {
				((Connection) conn).close();
			}
		}
	}

	/**
	 * A comma inside a value is escaped with a backslash, as the engine's parameter string wants
	 * it.
	 */
	private static String escape(String value) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only commas are escaped. Backslashes already in the value pass unchanged.
			if (c == ',') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
