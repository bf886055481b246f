/*
 * Get/set access to outgoing mail settings: server, port, mailbox, size limit, compression and
 * message format.
 */
package jet.server.api.admin.cfg;

import java.util.Vector;

public interface ConfigurationMail {

	void setMailServer(String mailServer);
	
	String getMailServer();
	
	void setMaxMailSize(int val);
	
	int getMaxMailSize();
	
	/**
	 * The format is set as an int, read back through getDefaultMailFormat, and the choices come
	 * from getMailFormats.
	 */
	void setMailFormat(int val);
	
	int getDefaultMailFormat();
	
	void setMailBox(String mailBox);
	
	String getMailBox();
	
	void setEnableCompress(boolean val);
	
	boolean getEnableCompress();
	
	Vector getMailFormats();
	
	void setMailPort(int val);
	
	int getMailPort();
}
