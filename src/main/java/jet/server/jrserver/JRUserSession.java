package jet.server.jrserver;

import java.security.SecureRandom;
import java.util.Hashtable;

import jet.JCliResource;
import jet.server.api.ExpiryListener;
import jet.server.api.InvalidUserSessionException;
import jet.server.api.UserSession;

/**
 * This class is user session model
 */
public class JRUserSession
    implements UserSession
{
    /**
     * external authorize HttpSession object
     */
    public static final String HTTP_SESSTION = "jrs.httpSession";
    
    /**
     * default timeout
     */
    public static int TIMEOUT = 1800000;
    
    /**
     * One shared SecureRandom for all sessions, so session ids are hard to predict.
     */
    private static final SecureRandom SESSION_ID_RANDOM = new SecureRandom();
    
    private String sessionId = null;
    
    private String realm = null;

    private String userId = null;
    
    private Object externalObject = null;

    private long creationTime = System.currentTimeMillis();
    
    /**
     * Starts equal to creationTime, so a new session counts as accessed when it is created.
     */
    private long lastAccessTime = creationTime;
    
    private boolean valid = true;
    
    private int maxInactiveInterval = TIMEOUT;
    
    private boolean externalAuthorized = false;
    
    private Hashtable values = new Hashtable(8);
    
    private int listenerCount = 0;
    
    private transient ExpiryListener[] expiryListeners = null;

    /**
     * @see UserSession#removeExpiryListener(ExpiryListener)
     */
    public void removeExpiryListener(ExpiryListener listener)
    {
        int index = indexOf(listener);
        if( index!=-1 )
        {
            // Shifts the later entries left to close the gap and keep the listeners in insertion
            // order.
            if( index < listenerCount-1 )
                System.arraycopy(expiryListeners, index+1, expiryListeners, index, listenerCount-index-1);
                
            listenerCount--;
            // Halves the array once it is at most half full; e.g. length 4 with count 2 shrinks to
            // length 2. When the last listener of a length-1 array is removed, the array becomes
            // length 0, and addExpiryListener then starts over with length 1.
            if( listenerCount <= (expiryListeners.length/2) )
            {
                ExpiryListener[] array = new ExpiryListener[expiryListeners.length/2];
                System.arraycopy(expiryListeners, 0, array, 0, listenerCount);
                expiryListeners = array;
            }//if
        }//if
    }
    
    public String getID()
    {
        return sessionId;
    }
    
    /**
     * @see UserSession#getValue(String)
     */
    public Object getValue(String key)
    {
        return values.get(key);
    }
    
    /**
     * @see UserSession#putValue(String, Object)
     */
    public void putValue(String key, Object value)
    {
        values.put(key, value);
    }
    
    /**
     * @see UserSession#isValid()
     */
    public boolean isValid()
    {
        return valid;
    }
    
    /**
     * @see UserSession#invalidate()
     */
    public void invalidate()
    {
        valid = false;
        // Notifies listeners in reverse order. Removing the current listener during expire() is
        // safe because only earlier indexes are visited later, but invalidating again notifies
        // everyone again.
        for (int i = listenerCount; --i >= 0;)
            expiryListeners[i].expire(this);
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object
     */
    public String toString()
    {
        return super.toString()+
            "[id="+sessionId+
            ", realm="+realm+
            ", userID="+userId+
            ", extObj="+externalObject+
            ", creationTime="+creationTime+
            ", lastAccessedTime="+lastAccessTime+
            ", isValid="+valid+
            ", maxInactiveInterval="+maxInactiveInterval+
            ", isExternalAuthorized="+externalAuthorized+
            "]";
    }
    
    /**
     * Default constructor
     */
    public JRUserSession() {
    }
    
    /**
     * isExternalAuthorized indicate whether the session is authenticated by external system
     */
    public boolean isExternalAuthorized() {
        return externalAuthorized;
    }

    /**
     * Constructor
     */
    public JRUserSession(String realm,  String userId, boolean externalAuthorized) {
        // The no-argument constructor leaves sessionId, realm and userId null.
        this.sessionId  = generateSessionId();
        this.realm      = realm;
        this.userId     = userId;
        this.externalAuthorized = externalAuthorized;
        this.maxInactiveInterval = TIMEOUT;
    }
    
    /**
     * @see UserSession#addExpiryListener(ExpiryListener)
     */
    public void addExpiryListener(ExpiryListener listener)
    {
        if( indexOf(listener) == -1 )
        {
            // The array starts at length 1 and then doubles when full, e.g. 1, 2, 4.
            if( expiryListeners==null || expiryListeners.length==0 )
                expiryListeners = new ExpiryListener[1];
                
            if( listenerCount==expiryListeners.length )
            {
                ExpiryListener[] array = new ExpiryListener[listenerCount+listenerCount];
                System.arraycopy(expiryListeners, 0, array, 0, listenerCount);
                expiryListeners = array;
            }//if
            
            if( expiryListeners.length>0 )
                expiryListeners[listenerCount++] = listener;
        }//if
    }

    /**
     * @see UserSession#getUserID()
     */
    public String getUserID()
    {
        return userId;
    }

    /**
     * @see UserSession#getCreationTime()
     */
    public long getCreationTime()
    {
        return creationTime;
    }

    /**
     * Builds the session id from a random number, zero-padded to a multiple of three digits.
     */
    private String generateSessionId()
    {
        // Masking off the sign bit keeps the value non-negative, so no minus sign appears; the
        // length is then padded to a multiple of 3, e.g. 12345 becomes 012345.
        String rc = String.valueOf(SESSION_ID_RANDOM.nextLong() & Long.MAX_VALUE);
        switch(rc.length() %3)
        {
            case 1: 
                rc = "00"+rc;
            break;
            case 2: 
                rc = "0"+rc;
            break;
        }
        return rc;
    }
    
	/**
	 * Searches the list of the ExpiryListeners to see if the one exists.
	 *
	 * @param listener listener to be seraching for
	 */
	public int indexOf(ExpiryListener listener)
	{
		if( expiryListeners!=null )
		{
			// Scans only the slots below listenerCount. Later slots may still hold references
			// left after removal and are skipped.
			for( int i=listenerCount; --i>=0;)
			{
				if( expiryListeners[i]==listener ) return i;
			}//for
		}//if

		return -1;
	}
    
    /**
     * @see UserSession#removeValue(String)
     */
    public void removeValue(String key)
    {
        values.remove(key);
    }

	/**
	 * Returns the number of entries in this list.
	 */
	public int getExpiryListenerCount()
	{
		return listenerCount;
	}
    
    /**
     * @see UserSession#getMaxInactiveInterval()
     */
    public int getMaxInactiveInterval()
    {
        return maxInactiveInterval;
    }
    
    /**
     * @see UserSession#setMaxInactiveInterval(int)
     */
    public void setMaxInactiveInterval(int interval)
    {
        maxInactiveInterval = interval;
    }

    /**
     * @see UserSession#getRealm()
     */
    public String getRealm()
    {
        return realm;
    }

    /**
     * @see UserSession#getExternalObject()
     */
    public Object getExternalObject()
    {
        return externalObject;
    }

    /**
     * @see UserSession#setExternalObject(Object)
     */
    public void setExternalObject(Object obj)
    {
        externalObject = obj;
    }

    /**
     * @see UserSession#getLastAccessTime()
     */
    public long getLastAccessTime()
    {
        return lastAccessTime;
    }

	/**
	 * Gets the expiry listener at the specified entry index.
	 *
	 * @param i index of the expiry listener
	 */
	public ExpiryListener getExpiryListener(int i)
	{
		// Out-of-range indexes return null instead of throwing.
		return (i>=0 && i<listenerCount) ? expiryListeners[i] : null;
	}
    
    /**
     * Refresh the last accessed time to current time.
     *
     * @exception InvalidUserSessionException if the session is invalid
     */
    public void refreshLastAccessTime()
        throws InvalidUserSessionException
    {
        // Only invalidate() makes a session invalid; this method does not check
        // maxInactiveInterval.
        if( !valid )
            throw new InvalidUserSessionException(JCliResource.getMessage("CS_ERR_23", new String[] {sessionId, userId}));
            
        lastAccessTime = System.currentTimeMillis();
    }
}
