/*
 * Get/set pairs for fax modem settings, with every option except the init string and port passed
 * as an int code.
 */
package jet.server.api.admin.cfg;

public interface ConfigurationFax {
	void setModemClass(int val);
	int getModemClass();
	void setInitString(String initString);
	String getInitString();
	void setFlowControl(int val);
	int getFlowControl();
	void setTimeOut(int val);
	int getTimeOut();
	void setMaxRetries(int val);
	int getMaxRetries();
	void setFlowCommand(int val);
	int getFlowCommand();
	void setDialing(int val);
	int getDialing();
	void setPort(String val);
	String getPort();

}
