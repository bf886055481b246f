package toolkit.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.log.JRLogger;

/**
 * ConnectionPoolConfig parses configuration file and create for
 * maintain all connection pool JVM.
 *
 * <p>ConnectionPoolConfig loads configuration properties and creates
 * many PoolConfig for ConnectionPoolConfig. User can also retrieve
 * <b>PoolConfig</b> via it's URL by <b>getConfig()</b>.
 */
public class ConnectionPoolConfig { 

    /**
     * Key prefixes. A key starting with "URL" defines a pool. A setting key is its prefix followed
     * by that URL key, for example MaxCountURL1 applies to the pool defined by URL1.
     */
    public static final String                   URL = "URL";
    public static final String                   EXPIRE = "Expire";
    public static final String                   IDLEEXPIRE = "IdleExpire";
    public static final String                   MAXCOUNT = "MaxCount";
    public static final String                   MAXSHARE = "MaxShare";
    public static final String                   ATTEMPT = "Attempt";
    public static final String                   INTERVAL = "Interval";
    
    /**
     * Maps the lowercased URL value to its PoolConfig.
     */
    Hashtable                           configs = new Hashtable();

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(
	ConnectionPoolConfig.class.getName());
    /**
     * Removes all configuration from Connection pool config.
     */
    public void clearConfig(){
        configs.clear();
    }
    /**
     * Returns a copy of all configuration resided in Hashtable.
     * @return Hashtable all configuration.
     */
     public Hashtable getConfig(){
        // The clone is shallow, so callers share the PoolConfig objects.
        return (Hashtable) configs.clone();
    }
    /**
     * Retrives configuration for URL specified.
     * @param urlIn the specific URL
     * @return PoolConfig pool config of this URL.
     */
    public PoolConfig getConfig(String urlIn){
	// Lookup ignores case. A missing entry is created and stored, so the result is never null.
	String url = urlIn.toLowerCase();
        PoolConfig config = (PoolConfig) configs.get(url);
	if(config == null){
	    config = new PoolConfig(urlIn);
	    configs.put(url, config);
	}
        return config;
    }
    /**
     * Creates each configuration for connection pool with properties.
     * <b>URL</b> will divide a collected configuration.
     * @param Properties configuration from a configuration file.
     */
    public void createConfig(Properties global){
        // A fresh table maps URL keys to their configs for this properties set only.
        parseProperties(global, true, new Hashtable());
    }
    /*
     * parseProperties determines All properties grouped by URL
     * settings and create a configuration for an URL.
     */ 
    void parseProperties(Properties global, boolean topLevel, 
	Hashtable seen){

	int index;
	PoolConfig config;
	String key, value;
	Properties unknow = new Properties();
	for(Enumeration keys = global.keys(); keys.hasMoreElements();){
	    key = (String) keys.nextElement();
	    // Values are trimmed before use, so padded integers still parse.
	    value = ((String) global.get(key)).trim();
	    if(key.startsWith(URL)){
		if(configs.get(key) == null){
		     if(logger.isDebugEnabled())
			logger.debug("create connection configuration\n" +
			"url is " + value);
		    config = new PoolConfig(value);
		    configs.put(value.toLowerCase(), config);
		    seen.put(key, config);
		}
		// URL keys carry no setting, so they are not looked at further.
		continue;
	    }

	    // find for settings
	    index = key.indexOf(URL);
	    // Keys containing no "URL" are ignored.
	    if(index != -1){
		config = (PoolConfig) seen.get(key.substring(index));
		if(config != null){
		    try{
			// A non-integer value is logged and that setting is skipped. A prefix matching none of
			// the constants is silently dropped.
			index = Integer.parseInt(value);
			if(key.startsWith(EXPIRE)){
			    config.setExpire(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"expire is " + index);
			}else if(key.startsWith(IDLEEXPIRE)){
			    config.setIdleExpire(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"idle expire  is " + index);
			}else if(key.startsWith(MAXCOUNT)){
			    config.setMaxCount(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"max count is " + index);
			}else if(key.startsWith(MAXSHARE)) {
			    config.setShare(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"max share is " + index);
			}else if(key.startsWith(ATTEMPT)) {
			    config.setAttempt(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"attempt count is " + index);
			}else if(key.startsWith(INTERVAL)) {
			    config.setInterval(index);
			     if(logger.isDebugEnabled())
				logger.debug("create connection configuration\n" +
				"interval count is " + index);
			}
		    }catch(NumberFormatException nfe){
			if(logger.isErrorEnabled()) logger.error(nfe);
		    }
		}else{
		    // Properties enumerate in no fixed order, so a setting may come before its URL key.
		    // Such settings are retried once in a second pass, and any still unmatched are then
		    // dropped.
		    unknow.put(key, value);
		}
	    }
	}

	// verify unknow properties
	if(topLevel && ! unknow.isEmpty()) parseProperties(unknow, false, seen);
    }

	public void dispose(){
		configs.clear();
	}
}
