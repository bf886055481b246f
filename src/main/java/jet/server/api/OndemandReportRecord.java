/*
 * Serializable state of one on-demand report run, keyed by an on-demand ID, with a result and its
 * path. Next to the fields a large report record has, it carries catalog, report and result
 * version numbers, temp and cancelled flags, and a running duration.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Properties;

public interface OndemandReportRecord extends Serializable
{
	String getResult();
	String getResultPath();
	boolean isCompleted();
	long getStartedTime();
	long getTimeElapse();
	long getCompletedTime();
	String getUserID();
	String getErrorMessage();
	String getCatalog();
	String getOndemandID();
	String getReportName();
	Properties getParameters();
	int getCatalogVersionNumber();
  int getReportVersionNumber();
  boolean isTempResult();
  String getQuery();
  int getResultVersionNumber();
  boolean isCancelled();
  // get running duration before completed
  long getDuration();
}
