/*
 * Queries about one report, each of which can throw RptServerException: parameters and their
 * order, languages, group fields, style groups, boolean columns, page security and DHTML export.
 * Lookups by prompt or by value name a parameter engine by ID together with a control string;
 * getParamEngineId supplies such an ID and removeParamEngineById drops it.
 */
package jet.server.api;

import java.util.Vector;

public interface ReportInfo
{
	boolean hasReportParam() throws RptServerException;
	Vector getParamInfos() throws RptServerException;
	Vector getAvailableLanguages() throws RptServerException;
	Vector getParamInfosByParam(String engineID, String prompt, String control) throws RptServerException;
	String getParamEngineId() throws RptServerException;

	Vector getParamInfosByValue(String engineID, String value, String control) throws RptServerException;
	Vector getAvailableGroupFields() throws RptServerException;
	boolean canExportDHTMLResult() throws RptServerException;
	Vector getOrderOfParams() throws RptServerException;
	String getDefaultStyleGroupName() throws RptServerException;
	Vector getStyleGroupInfos() throws RptServerException;
	boolean hasPageSecurity() throws RptServerException;
	Vector getBooleanColumns() throws RptServerException;
	void removeParamEngineById(String engineID) throws RptServerException;
}
