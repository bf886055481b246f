/*
 * Takes a one-time snapshot of the report server's web page output settings from ServerEnv. The
 * constructor runs init(), which copies each setting into a field, and every getter then returns
 * that cached copy. Later changes in ServerEnv are therefore not seen by an existing instance. The
 * active realm's security scheme is looked up through Realm, and 0 is used when that lookup
 * throws.
 */
package jet.server.jrserver;

import java.io.Serializable;

import jet.server.ServerEnv;
import jet.server.api.WebPageOptions;
import jet.server.jrc.security.Realm;
import jet.server.log.ServiceLogger;

/**
 *  报表网页输出选项。
 */
public class JRWebPageOptions implements WebPageOptions, Serializable
{
	/**
	 * These initial values hold only until the constructor's init() runs, which reassigns every
	 * field from ServerEnv.
	 */
	private boolean hasDbOption = true, hasEncoding = true;
	private boolean isShowNameWithPostfix = true;
	private boolean usePermissionDialog = false;
	private boolean hasStyleGroupOption = true, hasConvertEncOption = true;
	private boolean hasTaskListener = true;
	private boolean getToApplet = true, getToHtml = true, getToPdf = true, getToText = true;
	private boolean getToExcel=true, getToPs=true, getToRtf=true,getToXML=true,getToDHTML=true;
	private boolean hasNewWindowSameName = true;
 	private boolean needSecurity = true;
	private boolean isShowVersionParamContents = true;
 	private boolean isPublishTempToVersion = false;
	private boolean isPipeline = true;
	private long reportWaitTimeouts = 500;
	private String sendfileJSPWebApp ="";
	private String monitorServerWebURL ="";
	private boolean isEnableDynamicResource = false;
	private boolean isEnableTaskDuration = false;
	private String dhtmlWebServletPath = "";
	private String helpWebServletPath = "";
 	private String dhtmlJSPPath = "";
	private String jrservletPath = "";
	/**
	 * Security scheme of the active realm, or 0 when the realm lookup in init() failed.
	 */
	private int scheme = 0;	
	private String engineDefEncoding = "";
	private boolean useRelativeAppUrl = true;
	private String websiteurl = null;
	private String helpurl = null;
 
 
	/**
	 * In pipeline mode, a name ending in "html" or "htm" is never published to a version. For
	 * example, "sales.html" with isPipeline() true gives false whatever the flag is, while
	 * "sales.pdf" or a null name returns isPublishTempToVersion().
	 */
	public boolean isPublishTempToVersion(String fname)
	{
	    if(fname != null && isPipeline() && (fname.endsWith("html") || fname.endsWith("htm")))
	        return false;
	    
		return isPublishTempToVersion();
	}
	
	public boolean isEnableTaskDuration(){
		return isEnableTaskDuration;
	}
	public boolean hasDbOption(){ return hasDbOption; }
	
	public boolean hasConvertEncOption(){ return hasConvertEncOption; }
	public boolean needSecurity(){ return needSecurity; }
	public boolean hasEncoding(){ return hasEncoding; }
	public boolean getToXML(){	return getToXML; }
	public String getEngineDefaultEncoding(){	return engineDefEncoding;  }
	public boolean isPipeline(){ return isPipeline; }
	public boolean getToDHTML(){	return getToDHTML; }
	/**
	 * Five keys map to values cached by init(), and any other key yields "". The argument must not
	 * be null, because equals is called on it.
	 */
	public String getJSPWebAppName(String servlet){ 
		if(servlet.equals("jsp.webapp.sendfile")) return sendfileJSPWebApp; 
		if(servlet.equals("monitor.server.web.url")) return monitorServerWebURL; 
		if(servlet.equals("jsp.webapp.dhtml"))	return dhtmlWebServletPath;
		if(servlet.equals("jsp.webapp.help"))	return helpWebServletPath;
		if(servlet.equals("jsp.webapp.dhtmljsp"))	return dhtmlJSPPath;
		
		return "";
	}

	public int getActiveRealmScheme(){ return scheme; }
	public boolean usePermissionDialog(){ return usePermissionDialog; }
	public long getReportWaitTimeouts(){ return reportWaitTimeouts; }

	public boolean getToPdf(){  return getToPdf; }
	public boolean getToExcel(){  return getToExcel; }
	/**
	 * Same value that getJSPWebAppName("jsp.webapp.dhtmljsp") returns.
	 */
	public String getDhtmlJspPath(){ return dhtmlJSPPath; }
		
	public boolean getToApplet(){  return getToApplet; }
	public JRWebPageOptions(){
		init();
	}
	public boolean isShowNameWithPostfix(){  return isShowNameWithPostfix; }
	
	public String getWebSiteUrl(){
		return websiteurl;
	}
	public boolean isShowVersionParamContents(){  return isShowVersionParamContents; }
	public boolean hasNewWindowSameName(){  return hasNewWindowSameName; }
	public boolean getToRtf(){  return getToRtf; }
	public boolean getToPs(){  return getToPs; }
	
	public boolean useRelativeWebAppUrl(){
		return useRelativeAppUrl;
	}
	public boolean hasTaskListener(){  return hasTaskListener; }
	public boolean getToHtml(){  return getToHtml; }
	public boolean hasStyleGroupOption(){  return hasStyleGroupOption; }
	public String getHelpUrl() {
		return helpurl;
	}
	public boolean isEnableDynamicResource() {
		return isEnableDynamicResource;
	}
	/**
	 * Copies each option from ServerEnv, then applies two fallbacks: one for the encoding and one
	 * for the realm scheme.
	 */
	private void init()
	{
 		hasDbOption = ServerEnv.hasDbOption();
		hasEncoding = ServerEnv.hasEncoding(); 		
 		isShowNameWithPostfix = ServerEnv.isShowNameWithPostfix();
		usePermissionDialog = ServerEnv.usePermissionDialog(); 		
		hasStyleGroupOption = ServerEnv.hasStyleGroupOption(); 		
		hasConvertEncOption = ServerEnv.hasConvertEncOption();
		hasTaskListener =ServerEnv.hasTaskListener();
		getToApplet =ServerEnv.getToApplet();
		getToHtml =ServerEnv.getToHtml();
		getToPdf =ServerEnv.getToPdf();
		getToText =ServerEnv.getToText();
		getToExcel=ServerEnv.getToExcel();
		getToPs=ServerEnv.getToPs();
		getToRtf=ServerEnv.getToRtf();
		getToXML=ServerEnv.getToXML();
		getToDHTML=ServerEnv.getToDHTML();
		hasNewWindowSameName =ServerEnv.hasNewWindowSameName();
 		needSecurity = ServerEnv.needSecurity();

 		isShowVersionParamContents = ServerEnv.isShowVersionParamContents();
 		isPublishTempToVersion = ServerEnv.isPublishTempToVersion();
 		isPipeline =  ServerEnv.isPipeline();
 		reportWaitTimeouts = ServerEnv.getReportWaitTimeouts();
 		// These keys match the ones getJSPWebAppName answers, so that method can serve them
 		// without calling ServerEnv again.
 		sendfileJSPWebApp = ServerEnv.getJSPWebAppName("jsp.webapp.sendfile");
 		monitorServerWebURL = ServerEnv.getJSPWebAppName("monitor.server.web.url");
 		isEnableDynamicResource = ServerEnv.isEnableDynamicResource();
 		isEnableTaskDuration = ServerEnv.isEnableTaskDuration();
 		dhtmlWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.dhtml");
 		helpWebServletPath = ServerEnv.getJSPWebAppName("jsp.webapp.help"); 					
 		dhtmlJSPPath = ServerEnv.getDhtmlJspPath();
 		jrservletPath = ServerEnv.getJRServletPath(); 		
 		engineDefEncoding = ServerEnv.getEngineDefaultEncoding();
 		websiteurl = ServerEnv.getWebSiteUrl();
 		helpurl = ServerEnv.getHelpUrl();
 		
 		// A null engine encoding is replaced by the JVM's file.encoding system property.
 		if(engineDefEncoding==null) engineDefEncoding = System.getProperty("file.encoding");
 		
 		useRelativeAppUrl = ServerEnv.useRelativeAppUrl();
		// Any exception from the realm lookup is logged and leaves scheme at 0. This includes
		// Realm.get returning null, which makes the getScheme call throw.
		String name = ServerEnv.getActiveRealm();
		try{
			scheme = Realm.get(name).getScheme();
		} catch(Exception e){
			ServiceLogger.logError(e);
			scheme = 0;
		}
	}
	public String getJRServletPath() {
		return jrservletPath;
	}
	public boolean getToText() {
		return getToText;
	}
	public boolean isPublishTempToVersion() {
		return isPublishTempToVersion;
	}
}
