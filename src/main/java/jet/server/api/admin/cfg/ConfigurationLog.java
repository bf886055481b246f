/*
 * Configures several logs addressed by an int index, setting each one's level, output type and
 * file, buffer and rollover sizes, flush time, and host and port, with lists of names for building
 * choices.
 */
package jet.server.api.admin.cfg;

public interface ConfigurationLog {

	/**
	 * Every per-log member takes this index first; only the four list getters and loadProperties
	 * take none.
	 */
	String getDescription(int index);
	
	void setRolloverSize(int index,int val);
	
	int getRolloverSize(int index);
	
	void setBufferSize(int index, int val);
	
	int getBufferSize(int index);
	
	void setLogToFilename(int index, String logToFilename);
	
	String getLogToFilename(int index);
	
	void loadProperties();
	
	void setLogToType(int index, int val);
	
	int getLogToType(int index);
	
	String[] getOutTypeList();
	
	String[] getLogLevelList();
	
	void setHost(int index, String host);
	
	/**
	 * Unlike the other getters, the host and port getters also take a host string beside the
	 * index.
	 */
	String getHost(int index, String host);
	
	String[] getTypeList();
	
	void setLogLevel(int index, int val);
	
	int getLogLevel(int index);
	
	void setFlushTime(int index, int val);
	
	int getFlushTime(int index);
	
	String[] getTypePromptList();
	
	void setPort(int index, int val);
	
	int getPort(int index, String host);
}
