/*
 * Keeps the fax settings in one Properties object, faxConfig, and mirrors them into JRSFax's
 * default values. The constructor loads the settings through SchdTools and passes the parsed
 * values to JRSFax.setDefaultValues. Each setter stores one value as a string and then calls
 * applyFaxDefaults, which saves the whole object and passes every value to JRSFax again. Getters
 * read faxConfig directly; numeric getters parse the stored string with 0 as the fallback.
 */
package jet.server.jrserver.cfg;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRSFax;

/** Processes fax properties */
public class JRConfigurationFax implements ConfigurationFax {
	public JRConfigurationFax(){
		// If loading or parsing throws, faxConfig is replaced by an empty Properties so later
		// getters and setters still have an object to use, and the JRSFax call below may be
		// skipped.
		try {
                        faxConfig = SchdTools.loadFaxConfig();

                        // Missing numeric entries are parsed with 0 passed as the fallback value,
                        // so an absent dialing key gives 0.
                        int dialing = CSUtil.parseInt(faxConfig.getProperty(TAG_DIALING),0);
                        int flowControl = CSUtil.parseInt(faxConfig.getProperty(TAG_FLOW_CONTROL),0);
                        int flowCommand = CSUtil.parseInt(faxConfig.getProperty(TAG_FLOW_COMMAND),0);
                        int modem = CSUtil.parseInt(faxConfig.getProperty(TAG_MODEM_CLASS),0);
                        int timeOut = CSUtil.parseInt(faxConfig.getProperty(TAG_TIME_OUT),0);
                        int retries = CSUtil.parseInt(faxConfig.getProperty(TAG_MAX_RETRIES),0);
                        String port = faxConfig.getProperty(TAG_PORT);
                        String initStr = faxConfig.getProperty(TAG_INIT_STRING);

                        // A missing port or init string reaches JRSFax as "" rather than null.
                        JRSFax.setDefaultValues(dialing, flowControl, flowCommand,
                                modem, timeOut, retries, (port == null ? "" : port),
                                (initStr == null ? "" : initStr));

		} catch (Exception e) {
                        faxConfig = new Properties();
			ServiceLogger.logError(e);
		}
	}


	/**
	 * Although declared below the constructor, this initializer runs before the constructor body,
	 * so the assignment made there is not overwritten. After construction the field holds the
	 * loaded settings or an empty Properties.
	 */
	Properties faxConfig = null;

	/**
	 * Keys under which each fax setting is stored and saved; all values are kept as strings.
	 */
	public static final String TAG_DIALING = "dialing";
	public static final String TAG_FLOW_CONTROL = "flow_control";
	public static final String TAG_FLOW_COMMAND = "flow_command";
	public static final String TAG_MODEM_CLASS = "modem_class";
	public static final String TAG_TIME_OUT = "time_out";
	public static final String TAG_MAX_RETRIES = "max_retries";
	public static final String TAG_PORT = "port";
	public static final String TAG_INIT_STRING = "init_string";


	public void setModemClass(int value){
		// For example, setModemClass(2) stores "2", and getModemClass then parses it back to 2.
		faxConfig.put(TAG_MODEM_CLASS, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getModemClass(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_MODEM_CLASS),0);
	}


	public void setInitString(String value){
		// Properties rejects null values, so null is stored as "".
		faxConfig.put(TAG_INIT_STRING, value == null ? "" : value);
		applyFaxDefaults();
	}

	public String getInitString(){
		// Unlike the numeric getters, this returns null when the key is absent, for example after
		// a failed load.
		return (String)faxConfig.get(TAG_INIT_STRING);
	}


	/** Saves the fax configuration and passes its values to JRSFax as defaults */
	private void applyFaxDefaults(){
		try {
                        // Saving comes first; if it throws, JRSFax keeps its old defaults while
                        // faxConfig already holds the new value.
                        SchdTools.saveFaxConfig(faxConfig);

                        int dialing = CSUtil.parseInt(faxConfig.getProperty(TAG_DIALING),0);
                        int flowControl = CSUtil.parseInt(faxConfig.getProperty(TAG_FLOW_CONTROL),0);
                        int flowCommand = CSUtil.parseInt(faxConfig.getProperty(TAG_FLOW_COMMAND),0);
                        int modem = CSUtil.parseInt(faxConfig.getProperty(TAG_MODEM_CLASS),0);
                        int timeOut = CSUtil.parseInt(faxConfig.getProperty(TAG_TIME_OUT),0);
                        int retries = CSUtil.parseInt(faxConfig.getProperty(TAG_MAX_RETRIES),0);
                        String port = faxConfig.getProperty(TAG_PORT);
                        String initStr = faxConfig.getProperty(TAG_INIT_STRING);

                        JRSFax.setDefaultValues(dialing, flowControl, flowCommand,
                                modem, timeOut, retries, (port == null ? "" : port),
                                (initStr == null ? "" : initStr));
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}

	}

	public void setFlowControl(int value){
		faxConfig.put(TAG_FLOW_CONTROL, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getFlowControl(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_FLOW_CONTROL),0);
	}


	public void setTimeOut(int value){
		faxConfig.put(TAG_TIME_OUT, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getTimeOut(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_TIME_OUT),0);
	}


	public void setMaxRetries(int value){
		faxConfig.put(TAG_MAX_RETRIES, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getMaxRetries(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_MAX_RETRIES),0);
	}


	public void setFlowCommand(int value){
		faxConfig.put(TAG_FLOW_COMMAND, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getFlowCommand(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_FLOW_COMMAND),0);
	}


	public void setDialing(int value){
		faxConfig.put(TAG_DIALING, String.valueOf(value));
		applyFaxDefaults();
	}

	public int getDialing(){
		return CSUtil.parseInt((String)faxConfig.get(TAG_DIALING),0);
	}


	public void setPort(String value){
		// Null is stored as "" for the same reason as in setInitString.
		faxConfig.put(TAG_PORT, value == null ? "" : value);
		applyFaxDefaults();
	}

	public String getPort(){
		// Returns null if no port was loaded or set.
		return (String)faxConfig.get(TAG_PORT);
	}


}
