/*
 * Serializable state of one large report run: result, completion flag, times as long values,
 * owner, error message, catalog, report name, parameters and query.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Properties;

public interface LargeReportRecord extends Serializable
{
	String getResult();
	boolean isCompleted();
	long getStartedTime();
	long getTimeElapse();
	long getCompletedTime();
	String getUserID();
	String getErrorMessage();
	String getCatalog();
	String getReportName();
	Properties getParameters();
	String getQuery();
}
