/*
 * Keeps a process-wide registry of Realm objects in the static realms Vector, with lookup, add,
 * remove and listing, matching names case-insensitively. get, add, remove, getRealmNames and list
 * synchronize on the Realm Class object, which is loaded once by name and cached in realmClass.
 * Each instance holds a name, a directory and an authentication scheme limited to basic or digest.
 * Two logError overloads write timestamped status lines, and optionally a stack trace, to one
 * shared Log.
 */
package jet.server.jrc.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.log.Log;
import jet.server.log.ServiceLogger;

public class Realm {

  /**
   * Scans the registry in order and returns the first realm whose name equals realmName ignoring
   * case, so "Main" and "main" find the same realm. No match throws NoSuchRealmException.
   */
  public static Realm get(String realmName) throws NoSuchRealmException, BadRealmException {
    Class aClass;
    if(realmClass != null)
      aClass = realmClass;
    else
    {
      aClass = loadClass("jet.server.jrc.security.Realm");
      realmClass = aClass;
    }
    Class class1 = aClass;
    synchronized(aClass)
    {
      for(int i = 0; i < realms.size(); i++)
      {
        Realm realm = (Realm)realms.elementAt(i);
        	if(realm.getName().equalsIgnoreCase(realmName))
        		return realm;
      }
      
      throw new NoSuchRealmException(realmName);
    }
  }
  
  public String toString() {

    return (new StringBuffer()).append("Realm:").append(hashCode()).append(" ").append(name).toString();
  }
  
  public Realm() {
    this("");
  }
  
  public Realm(String realmName) {
    name = realmName;
  }
   
  /**
   * Uses get as an existence test and adds the realm only when get throws NoSuchRealmException. A
   * realm whose name matches an existing one, ignoring case, is therefore dropped. Re-entering the
   * same lock inside get is allowed.
   */
  public static void add(Realm realm)
  {
    Class aClass;
    if(realmClass != null)
      aClass = realmClass;
    else
    {
      aClass = loadClass("jet.server.jrc.security.Realm");
      realmClass = aClass;
    }
    Class class1 = aClass;
    synchronized(aClass){
      try{
        get(realm.getName());
      } catch(NoSuchRealmException _ex) {
        realms.addElement(realm);
      } catch(BadRealmException e) {
        ServiceLogger.logError(e);
      }
    }
  } 
  
  /**
   * A name with no matching realm is silently ignored.
   */
  public static void remove(String realmName) {
    Class aClass;
    if(realmClass != null)
      aClass = realmClass;
    else
    {
      aClass = loadClass("jet.server.jrc.security.Realm");
      realmClass = aClass;
    }
    Class class1 = aClass;
    synchronized(aClass){
      try{
         Realm realm = get(realmName);
         realms.removeElement(realm);
      } catch(NoSuchRealmException _ex) {
      } catch(BadRealmException e) {
      }
    } 
  } 
  
  public static void clearAll() {
    realms.removeAllElements();
  }      

  /**
   * Copies the names while holding the lock, so the returned enumeration is unaffected by later
   * add or remove calls.
   */
  public static Enumeration getRealmNames() {
    Class aClass;
    if(realmClass != null)
      aClass = realmClass;
    else
    {
      aClass = loadClass("jet.server.jrc.security.Realm");
      realmClass = aClass;
    }
    Class class1 = aClass;
    synchronized(aClass)
    {
      Vector vector = new Vector();

      for(int i = 0; i < realms.size(); i++)
        vector.addElement(((Realm)realms.elementAt(i)).getName());

      return vector.elements();
    }
  }
  
  /**
   * Returns the same names as getRealmNames, as a new Vector that the caller may change.
   */
  public static Vector list() {
    Class aClass;
    if(realmClass != null)
      aClass = realmClass;
    else
    {
      aClass = loadClass("jet.server.jrc.security.Realm");
      realmClass = aClass;
    }
    Class class1 = aClass;
    synchronized(aClass){
      Vector vector = new Vector();

      for(int i = 0; i < realms.size(); i++)
        vector.addElement(((Realm)realms.elementAt(i)).getName());

      return vector;
    }
  }
  
  /**
   * Opens realm_errors.log under ServerEnv.logsPath when the logger has no stream.
   * FileOutputStream truncates any existing file there, and an IOException leaves the message
   * unwritten. Writes a bracketed date line, then the stack trace.
   */
  public static void logError(Exception ex, String status) {
      try {
          if (logger.getOutputStream() == null) {
              String fileName = ServerEnv.logsPath + "realm_errors.log";
              FileOutputStream output = new FileOutputStream(fileName);
              logger.setOutputStream(output);
          }

          long time = System.currentTimeMillis();
          Date date = new Date(time);
          String logdate="[" + date.toString() + "]";
          String flag = logdate + "  " + status;

          logger.println(flag);
          StringWriter errMsg = new StringWriter();
          ex.printStackTrace(new PrintWriter(errMsg));
          logger.println(errMsg.toString());
          logger.flush();
      }
      catch (IOException e) { }
  }
  
  public static void logError(String status) {
      try {
          if (logger.getOutputStream() == null) {
              String fileName = ServerEnv.logsPath + "realm_errors.log" ;
              FileOutputStream output = new FileOutputStream(fileName);
              logger.setOutputStream(output);
          }

          long time = System.currentTimeMillis();
          Date date = new Date(time);
          String logdate="[" + date.toString() + "]";
          String flag = logdate + "  " + status;
          
          logger.println(flag);
          logger.flush();
      }
      catch (IOException e) { }
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no throws
   * clause.
   */
  private static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  /**
   * Any value other than 0 or 1 becomes SCHEME_BASIC, so setScheme(5) leaves scheme at 0.
   */
  public synchronized void setScheme(int myscheme)
  {
    scheme = myscheme;
    if(scheme != SCHEME_BASIC && scheme != SCHEME_DIGEST)
      scheme = SCHEME_BASIC;
  }

  public int getScheme()
  {
    return scheme;
  }
  
  public final String getName()
  {
    return name;
  }
  
  protected final synchronized void setName(String realmName)
  {
    name = realmName;
  }
  
  protected synchronized void setRealmDir(File realmfile)
  {
    realmDir = realmfile;
  }

  public synchronized File getRealmDir()
  {
    return realmDir;
  }
  
  protected synchronized void init(Properties properties)
    throws BadRealmException, NoSuchRealmException
  {
  }
  
  /**
   * Single registry shared by every Realm method; names in it are looked up ignoring case.
   */
  protected static Vector realms = new Vector();
  protected String name;
  protected File realmDir;
  /**
   * Starts at 0, which is SCHEME_BASIC, until setScheme runs.
   */
  protected int scheme;
  public static final int SCHEME_BASIC = 0;
  public static final int SCHEME_DIGEST = 1;
  private static Log logger = new Log();
  /**
   * Cached Realm class object that the registry methods use as their lock.
   */
  private static Class realmClass;

}
