/*
 * Contract for supplying a customized server environment: server properties and a report home
 * path, with a name constant.
 */
package jet.server.api.http;

import java.util.Properties;

public interface CustomizedServerEnv {
	String CLASS_NAME = "jreport.servenv";
	Properties getServerProperties();
	String getReportHome();
}
