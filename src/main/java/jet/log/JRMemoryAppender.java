package jet.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class is an appender that keeps logging events in memory
 * for each engine, keyed by the current NDC.
 */
public class JRMemoryAppender extends AppenderSkeleton {

    /**
     * Created lazily by getMemoryAppender, which is the only way to obtain an instance.
     */
    private static JRMemoryAppender memoryAppender;
    /**
     * Static, so setBufferSize on any instance changes the limit for all. Lowering it does not
     * trim events already stored.
     */
    private static int bufferSize = 10;
    private boolean enabled = true;
    /**
     * Maps engine ID to a Vector of stored events.
     */
    private Hashtable engineErrors = new Hashtable();
    Vector engines;
    AppenderAttachableImpl attachable;
    /**
     * This threshold is separate from AppenderSkeleton's. By default only FATAL events are stored.
     */
    private Level threshold=Level.FATAL;

    /** This does nothing.*/ 
    public void close() {
    }

    
    /**
     * Sets the buffer size, the maximum number of events kept per engine.
     */
    public void setBufferSize(int l) {
        bufferSize = l;
    }
    
    /**
     * Returns the buffer size.
     * <p>The default value is 10. 
     */
    public int getBufferSize() {
        return bufferSize;
    }
    
    
    /**
     * This will register an engine with this appender.
     * <p>This is a threadsafe operation. 
     * Registers a clean error vector.
     */
    public synchronized void registerEngine(String sId) {
        // Registering an ID again replaces its events with an empty Vector and adds a second entry
        // to engines.
        engines.add(sId);
        engineErrors.put(sId, new Vector());
    }

    /**
     * This will release an engine with this appender.
     * <p>This is a threadsafe operation. 
     * Removes any error vector associated with the engine.
     */
    public synchronized void releaseEngine(String sId) {
        // Vector.remove drops only the first matching entry.
        engines.remove(sId);
        clear(sId);
    }

    /**
     * Sees if the passed appender is one of this instance's, appenders. 
     * @param o
     * @return <code>true</code> if o is one of this's child appenders.
     */
    public boolean isAttached(Appender o) {
        return attachable.isAttached(o);
    }
    
    /**
     * Returns the string form of the table of error vectors.
     */
    public String toString() {
        return engineErrors.toString();
    }

    private JRMemoryAppender() {
	super();
	engines = new Vector();
        attachable = new AppenderAttachableImpl();
    }

  /**
   * Returns the number os error events associated with an given
   * engine.
   */
  public int getErrorCount (String engine) {
  
	// An unknown or released engine counts as 0.
	Vector v = (Vector)engineErrors.get (engine);
	if (v != null)
	   return v.size();
	
	return 0;
  }

    /**
     * Removes all attached appenders.
     */
    public void removeAllAppenders() {
        synchronized(attachable) {
            attachable.removeAllAppenders();
        }
    }
    
    /**
     * Gets an appender by name.
     */
    public Appender getAppender(String name) {
        synchronized(attachable) {
            return attachable.getAppender(name);
        }
    }
    

  /**
   * Get all the error messages associated with an engine.
   * @param engineID the engine ID
   * @return a vector of error logging events if events were
   *		logged or null if no events were logged
   */
  public Vector getErrorsByID (String engineID) {
		
    // Returns the stored Vector itself, not a copy. It is null for unknown or released engines.
    Object o = engineErrors.get (engineID);
    
    if (o != null)
      return (Vector)o;
		  
    return null;
  }

    
    public boolean requiresLayout() {
        // Events are kept as objects and never formatted, so no layout is needed.
        return false;
    }
    /**
     * Removes the specified appender.
     */
      public void removeAppender(Appender o) {
        synchronized(attachable) {
            attachable.removeAppender(o);
        }
    }

    /**
     * Removes the specified appender by name.
     */
          
    public void removeAppender(String name) {
        synchronized(attachable) {
            attachable.removeAppender(name);
        }
    }   
    
    /**
     * Returns the memory appender for log4j.
     */
  public static JRMemoryAppender getMemoryAppender() {
    if (memoryAppender == null) {
        memoryAppender = new JRMemoryAppender();
        
        // named after the full class name
        String className = JRMemoryAppender.class.getName();
      
        // This name matches the lookup in JRLogger.getJRMemoryAppender.
        memoryAppender.setName(className);
    } 
    return memoryAppender;
  }

  /**
   * Clear all the error messages associated with an engine.
   */
  private void clear (String engine) {

	Vector v = (Vector)engineErrors.get (engine);

	if (v != null) {
		// The Vector is emptied before removal, so a caller still holding it from getErrorsByID
		// sees it empty.
		v.removeAllElements();
		engineErrors.remove (engine);
	}
  }
  /**
   * Get the currently active engines.
   */
  public Vector getActiveEngines () {
     // Returns the internal Vector itself.
     return engines;
  }	
    /**
     * Adds an appender.
     */
    public void addAppender(Appender newAppender) {
        synchronized(attachable) {
            attachable.addAppender(newAppender);
      }
    }
    /**
     * Stores JRLoggingEvents at or above the threshold under the engine
     * named by the current NDC, up to the buffer size.
     */
    public void append(LoggingEvent event) {
       
        // An event is stored only if it is at or above the threshold, is a JRLoggingEvent, and the
        // thread has a non-null NDC. Other events are dropped.
        if(event.getLevel().isGreaterOrEqual(threshold)) {
            JRLoggingEvent joevent = null;
            if (event instanceof JRLoggingEvent) {
                joevent = (JRLoggingEvent)event;
	        String engine = NDC.get ();
               
                // a new engine, dynamically add to registry	
		if (engine != null) {
			// An NDC value not seen before is registered automatically.
			if (!engines.contains (engine))
				registerEngine (engine);

		
	                Vector v = (Vector) engineErrors.get(engine);        
	                // Once full, later events are dropped and the earliest ones are kept. With the
	                // default of 10, the 11th event is dropped.
	                if (v.size() < bufferSize)
				v.addElement (event);
                }
            }
        }
    }

    /**
     * set the threshold level.
     */
    public void setLevel(Level l) {
        threshold=l;
    }

    /**
     * Gets all attached appenders as an Enumeration.
     */
    public Enumeration getAllAppenders() {
        synchronized(attachable) {
            return attachable.getAllAppenders();
        }
    }

}
