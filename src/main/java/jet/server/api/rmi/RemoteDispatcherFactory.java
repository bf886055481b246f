/*
 * Builds a RemoteDispatcher from the class named by the system property jrs.remote.dispatcher. It
 * caches the instance per class name, so later calls share one instance.
 */
package jet.server.api.rmi;

import java.util.Hashtable;

public class RemoteDispatcherFactory{

  private static Hashtable dispatcherCache = new Hashtable(2);
	
  public static RemoteDispatcher getInstance() throws Exception{
    String className = (String)System.getProperties().get("jrs.remote.dispatcher"); 
    // Hashtable rejects null keys, so an unset property throws NullPointerException here.
    Object result = dispatcherCache.get(className); 
    
    if (result == null){
      result = Class.forName(className).newInstance(); 
      dispatcherCache.put(className, result);
    }
    
    return (RemoteDispatcher)result;
  }
}
