/*
 * Read-only web-facing settings: which output formats are enabled, security, encodings, URLs,
 * servlet path, realm scheme, task options and a report wait timeout. isPublishTempToVersion has a
 * no-argument form and a per-web-app overload, and getJSPWebAppName maps a web app name to a
 * String.
 */
package jet.server.api;

public interface WebPageOptions {

	public abstract boolean hasConvertEncOption();

	public abstract boolean isPublishTempToVersion();

	/**
	 * Takes a web app name, so the answer can differ per web app from the no-argument form.
	 */
	public abstract boolean isPublishTempToVersion(String webappName);

	public abstract boolean isEnableTaskDuration();

	/**
	 * Shares its name with UserSessionManager.needSecurity, but the two interfaces declare it
	 * separately and nothing here ties their answers together.
	 */
	public abstract boolean needSecurity();

	public abstract boolean getToApplet();

	public abstract boolean isShowNameWithPostfix();

	public abstract boolean hasEncoding();

	public abstract boolean getToXML();

	public abstract String getEngineDefaultEncoding();

	public abstract String getWebSiteUrl();

	public abstract boolean isShowVersionParamContents();

	public abstract boolean hasNewWindowSameName();

	public abstract boolean isPipeline();

	public abstract boolean getToDHTML();

	public abstract boolean getToRtf();

	public abstract boolean getToPs();

	public abstract boolean useRelativeWebAppUrl();

	public abstract boolean hasTaskListener();

	public abstract boolean getToHtml();

	public abstract boolean hasStyleGroupOption();

	public abstract String getJSPWebAppName(String webApp);

	public abstract int getActiveRealmScheme();

	public abstract String getHelpUrl();

	public abstract boolean usePermissionDialog();

	public abstract long getReportWaitTimeouts();

	public abstract boolean isEnableDynamicResource();

	public abstract String getJRServletPath();

	public abstract boolean getToExcel();

	public abstract boolean getToPdf();

	public abstract boolean getToText();

	public abstract boolean hasDbOption();
}
