package toolkit.config;

/**
 * PoolConfig is a configuration class for ConnectionPool.
 * <p>It includes configuration for a URL:
 * <ul>
 * <li><b>Expire time</b> how long time will be rebuilded a pool.</li>
 * <li><b>Idle Expire time</b> how long a <b>ShareHandler</b> in pool will be idle.</li>
 * <li><b>Max count</b> how many <b>ShareHandler</b> in pool and
 * can be used simultaneously.</li>
 * <li><b>Max share</b> how many sessions will be shared for a <b>ShareHandler</b>.</li>
 * <li><b>Attemp count</b> how many times will be attemp to create
 * ShareHandler.</li>
 * <li><b>Interval count</b> how long will be waited to retry when create
 * fail.</li>
 * </ul>
 */
public class PoolConfig {
    /**
     * Lower bounds used by the setters, not defaults. Values below a bound become 0, except
     * attempt, which becomes 1.
     */
    public final static int                  EXPIRE = 0;
    public final static int                  IDLE_EXPIRE = 1;
    public final static int                  MAX_COUNT = 0;
    public final static int                  MAX_SHARE = 0;
    public final static int                  ATTEMPT = 1;
    public final static int                  INTERVAL = 0;
    
    String                        url;
    /**
     * Until a setter runs, expire is 0 and idleExpire is 1.
     */
    int                  expire, idleExpire = 1;
    int                  maxCount;
    int                  attempt = ATTEMPT;
    int                  interval;
    int                  maxShare;
    public int getMaxCount(){
        return maxCount;
    }
    void setMaxCount(int max){
        // Negative counts become 0.
        maxCount = (max < MAX_COUNT) ? 0 : max;
    }
    /**
     * Creates a configuration for the given URL.
     * @param url Configuration URL.
     */
    PoolConfig(String url){
        // Package-private, as are the setters, so only this package builds and changes configs.
        this.url = url;
    }
    /**
     * Returns default expire time of this configuration.
     * @return int Default expire time.
     */
    public int getExpire(){
        return expire;
    }
    /**
     * Returns default max share count.
     * @return int Default max share count.
     */
    public int getShare(){
        return maxShare;
    }
    /**
     * Returns default ShareHandler retry count.
     * @return int Default retry count.
     */
    public int getAttempt(){
        return attempt;
    }
    /*
     * setExpire sets expire time of a pool in second.
     * no less than EXPIRE; stored in milliseconds.
     */
    void setExpire(int expire){
        expire = (expire < EXPIRE) ? 0 : expire;
        // Seconds become milliseconds, for example 30 gives 30000. Inputs above 2147483 overflow
        // int.
        this.expire = expire * 1000;
    }
    /*
     * setShare sets default max share count for a ShareHandler.
     */
    void setShare(int max){
        maxShare = (max < MAX_SHARE) ? 0 : max;
    }
    /*
     * setAttempt(int attempt) reset attempt for setup ShareHandler.
     *
     * attempt: no less than 1 for at least attemp create one
     * ShareHandler
     */
    void setAttempt(int attempt){
        // At least one attempt is always made. For example, 0 or -3 become 1.
        attempt = (attempt < ATTEMPT) ? 1 : attempt;
        this.attempt = attempt;
    }
    /**
     * Returns default interval milliseconds for setup ShareHandler.
     * @return int  Interval milliseconds for a ShareHandler.
     */
    public int getInterval(){
        return interval;
    }
    /*
     * setInterval set milliseconds for interval of attemp
     * to setup a ShareHandler.
     *
     * interval: no less than 0
     */
    void setInterval(int interval){
        interval = (interval < INTERVAL) ? 0 : interval;
        this.interval = interval;
    }
     /*
     * returns url.
     */
    public String getURL(){
	return url;
    }
     /**
     * Returns idle expire milliseconds for a ShareHandler.
     * @return int  Idle expire milliseconds for a ShareHandler.
     */
	public int getIdleExpire(){
		return idleExpire;
	}
     /*
     * setIdleExpire sets the time in second a ShareHandler will
     * be idle; values below 0 become 0; stored in milliseconds.
     */
    void setIdleExpire(int expire){
        // For example, 5 seconds is stored as 5000.
        expire = (expire < IDLE_EXPIRE) ? 0 : expire;
        idleExpire = expire * 1000;
    }
}
