/*
 * Reads and writes advanced server settings stored in the server properties file named by
 * ServerEnv. Each setter follows the same order: reload the file into properties, set the key,
 * record the value as text in stringValues, then save the file. Getters read only stringValues,
 * and fall back to the matching ServerEnv value when a key is unset or blank. A getter therefore
 * reports a value set through this instance, not one read from the file. Saving happens only after
 * a load has succeeded.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.log.ServiceLogger;

public class JRConfigurationAdvanced implements ConfigurationAdvanced {
	/**
	 * Mirror of the properties file, used only for writing changes back.
	 */
	private ExProperties properties = new ExProperties();
	private String servPropName = ServerEnv.getServPropName();
	/**
	 * Starts empty and is filled only by setters through String.valueOf. Until a setter runs, each
	 * getter returns ServerEnv's value, and numeric entries always parse back.
	 */
	private Properties stringValues  = new Properties();
	/**
	 * Set to true by the first successful load and never reset.
	 */
	private boolean loaded = false;
	
	
	/**
	 * After setTaskDurationCheckPeriod(30) this returns 30. Before any call it returns
	 * ServerEnv.getTimeoutsCheckCycle().
	 */
	public int getTaskDurationCheckPeriod() {
		String tmp =	(String) stringValues.get("task.duration.check_cycle");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getTimeoutsCheckCycle();
	 	else
	 		return Integer.parseInt(tmp);
	}

	/**
	 * The file is reloaded before the change, so the save writes the file's current contents plus
	 * this one key rather than an older copy.
	 */
	public void setTaskDurationCheckPeriod(int d) {
		loadProperties();
		properties.setProperty("task.duration.check_cycle",d);
		stringValues.put("task.duration.check_cycle", String.valueOf(d));
		saveProperty();	
	}
	
	/**
	 * Does nothing unless some load succeeded. A write error is logged, not thrown, so the
	 * setter's in-memory value stays in place even if the file was not written.
	 */
	public void saveProperty()
	{
		if (!loaded)
			return;
		try {
			properties.save(servPropName, null);
		} catch (Exception e) {			
			ServiceLogger.logError(e);
		}
	}
	
	public void setUserSessionTimeout(int minute) {
		loadProperties();
		properties.setProperty("server.session.timeout",minute);
		stringValues.put("server.session.timeout", String.valueOf(minute));		
		saveProperty();		
	}
	public int getUserSessionTimeout() {
	 	String tmp= (String) stringValues.get("server.session.timeout");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getSessionTimeout();
	 	else
	 		return Integer.parseInt(tmp);	 	
	}
	
	public void setEnableDynamicResource(boolean isEnable) {
		loadProperties();
		properties.setProperty("server.enableDynamicResource",isEnable);
		stringValues.put("server.enableDynamicResource", String.valueOf(isEnable));		
		saveProperty();
	}

	public void setConnectionKeepAlive(boolean v){
		loadProperties();
		properties.setProperty("server.connection.keepalive",v);
		stringValues.put("server.connection.keepalive", String.valueOf(v));		
		saveProperty();	 	
	}

	/**
	 * Only the text "true", in any letter case, gives true; any other non-blank value gives false.
	 */
	public boolean getConnectionKeepAlive() {
	 	String tmp  =(String) stringValues.get("server.connection.keepalive");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.keepAlive();
	 	}
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	}

	public void setEnableJSP(boolean v) {
		loadProperties();
 		properties.setProperty("httpserver.jsp.enable",v);
		stringValues.put("httpserver.jsp.enable", String.valueOf(v));		
		saveProperty();

	}
	
	public void setReportResultLife(long lf){
		loadProperties();
		properties.setProperty("resource.result.life",lf);
		stringValues.put("resource.result.life", String.valueOf(lf));		
		saveProperty();		
	}
	
	/**
	 * Unlike the int getters, this one parses through APIUtil.parseLong.
	 */
	public long getReportResultLife(){
	 	String tmp= (String) stringValues.get("resource.result.life");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getResultLife();
	 	else
	 		return APIUtil.parseLong(tmp);
	}

	public boolean getEnableJSP() {
	 	String tmp= (String) stringValues.get("httpserver.jsp.enable");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.isJspEnable();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}

	/**
	 * A blank language such as "  " is recorded, but the getter then treats it as unset and
	 * returns ServerEnv's default.
	 */
	public void setEngineDefaultLanguage(String lang) {
		loadProperties();
 		properties.setProperty("engine.default_language",lang);
		stringValues.put("engine.default_language", String.valueOf(lang));		
		saveProperty();			
	}

	public String getEngineDefaultLanguage() {
	 	String tmp= (String) stringValues.get("engine.default_language");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getEngineDefaultLanguage();
	 	else
	 		return tmp;

	}

	public void setEnableSecurityCheck(boolean v) {
		loadProperties();
 		properties.setProperty("server.security",v);
		stringValues.put("server.security", String.valueOf(v));		
		saveProperty();			
	}

	public boolean getEnableSecurityCheck() {
	 	String tmp= (String) stringValues.get("server.security");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.needSecurity();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}

	/**
	 * Reads the key that setEnableMultipleLogin writes, with the same true/false rule as the other
	 * boolean getters.
	 */
	public boolean isEnableMultipleLogin() {
	 	String tmp= (String) stringValues.get("server.enableMultipleLogin");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.isEnableMultipleLogin();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}

	/**
	 * An early load lets loaded become true if the file is readable. Each setter still reloads
	 * before it writes.
	 */
	public  JRConfigurationAdvanced(){
		loadProperties();
	}
	
	/**
	 * A load failure is logged and leaves the properties empty, so later saves are skipped and the
	 * file is not written.
	 */
	public void loadProperties(){
		try {
			properties.load(servPropName);
			loaded = true;
		} catch (Exception e) {
			ServiceLogger.logError(e);			
		}		
	}

	public void setViewReportTimeout(int b) {
		loadProperties();
		properties.setProperty("web.timeouts.report_wait",b);
		stringValues.put("web.timeouts.report_wait", String.valueOf(b));		
		saveProperty();	
	}

	public int getViewReportTimeout() {
	 	String tmp= (String) stringValues.get("web.timeouts.report_wait");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getViewReportTimeout();
	 	else
	 		return Integer.parseInt(tmp);
	}

	public void setScheduleShouldRun(boolean b) {
		loadProperties();
		properties.setProperty("server.schedule_should_run",b);
		stringValues.put("server.schedule_should_run", String.valueOf(b));		
		saveProperty();			
	}

	public boolean getScheduleShouldRun() {
	 	String tmp= (String) stringValues.get("server.schedule_should_run");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.shouldSchedule();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}


	public void setEnableMultipleLogin(boolean b) {
		loadProperties();
		properties.setProperty("server.enableMultipleLogin",b);
		stringValues.put("server.enableMultipleLogin", String.valueOf(b));		
		saveProperty();				
	}

	public void setAdminPort(int r){
		loadProperties();
		properties.setProperty("httpserver.admin.port",r);
		stringValues.put("httpserver.admin.port", String.valueOf(r));		
		saveProperty();			
	}
	
	/**
	 * After setAdminPort(8889) this returns 8889; otherwise it returns ServerEnv.getAdminPort().
	 */
	public int getAdminPort(){
	 	String tmp= (String) stringValues.get("httpserver.admin.port");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getAdminPort();
	 	else
	 		return Integer.parseInt(tmp);
	}


	public void setEnablePublishTempToVersion(boolean v) {
		loadProperties();
 		properties.setProperty("server.version.from.temp",v);
		stringValues.put("server.version.from.temp", String.valueOf(v));		
		saveProperty();			
	}
	
	public void setEnginePriority(int ep) {
		loadProperties();
 		properties.setProperty("engine.priority",ep);
		stringValues.put("engine.priority", String.valueOf(ep));		
		saveProperty();				
	}

	public int getEnginePriority() {
	 	String tmp= (String) stringValues.get("engine.priority");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getInternalEnginePriority();
	 	else
	 		return Integer.parseInt(tmp);
	}

	
	/**
	 * Reads the key "server.version.from.temp", which is written by setEnablePublishTempToVersion.
	 */
	public boolean getEnablePublishTempToVersion() {
	 	String tmp= (String) stringValues.get("server.version.from.temp");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.isPublishTempToVersion();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}




	public boolean isEnableDynamicResource() {
	 	String tmp= (String) stringValues.get("server.enableDynamicResource");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.isEnableDynamicResource();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}

	
	public void setEnableTaskDuration(boolean isEnable) {
		loadProperties();
		properties.setProperty("task.duration.enable",isEnable);
		stringValues.put("task.duration.enable", String.valueOf(isEnable));		
		saveProperty();
	}

	
	/**
	 * The count is stored as given; no range check is made here.
	 */
	public void setMaxCompletedRecordCount(int maxCnt) {
		loadProperties();
		properties.setProperty("server.completed.max_count",maxCnt);
		stringValues.put("server.completed.max_count", String.valueOf(maxCnt));		
		saveProperty();
	}


	public int getMaxCompletedRecordCount() {
		String tmp =	(String) stringValues.get("server.completed.max_count");
	 	if (tmp==null || tmp.trim().length()<=0)
	 		return ServerEnv.getMaxCompletedRecordCount();
	 	else
	 		return Integer.parseInt(tmp);
	}


	public boolean isEnableTaskDuration() {
	 	String tmp= (String) stringValues.get("task.duration.enable");
	 	if (tmp==null || tmp.trim().length()<=0){
	 		return ServerEnv.isEnableTaskDuration();
	 	}
	 	else{
	 		if (tmp.equalsIgnoreCase("true"))
	 			return true;
	 		else 
	 			return false;
	 	}
	}
	
}
