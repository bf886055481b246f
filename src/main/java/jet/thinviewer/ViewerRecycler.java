/*
 * Keeps a per-class pool of reusable objects: recycleObject files an object under its runtime
 * class, and getObject returns a pooled one or, before any pool exists for that class, builds a
 * fresh instance with the no-argument constructor. Both methods synchronize on the class, so the
 * shared table is never changed concurrently.
 */
package jet.thinviewer;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.ObjectArray;

public class ViewerRecycler{
	
	static Hashtable recyclePool = new Hashtable(100);
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ViewerRecycler.class.getName());
	
	public synchronized static void recycleObject(Object obj){
		Class clazz = obj.getClass();
		ObjectArray lst = (ObjectArray)recyclePool.get(clazz);
		if(lst == null){
			lst = new ObjectArray(clazz);
			recyclePool.put(clazz, lst);
		}
		
		lst.add(obj);
	}

	private static Object createInstance(Class clazz){
		Object ret;
		try{
			ret = clazz.newInstance();
		}catch(Exception ex){
			if(logger.isErrorEnabled()) logger.error("", ex);
			ret = null;
		}
		
		return ret;
	}

	public synchronized static Object getObject(Class clazz){
		Object ret = null;
		
		ObjectArray lst = (ObjectArray)recyclePool.get(clazz);
		
		// A pool exists only after the first recycleObject for that class; until then each call
		// creates a new object, or returns null when construction fails.
		if(lst == null)
			ret = createInstance(clazz);
		else
			ret = lst.get();
			
		return ret;
	}

}
