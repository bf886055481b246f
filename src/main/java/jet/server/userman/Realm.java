/*
 * Keeps a process-wide registry of named realms, each holding groups, ACLs and protected resources
 * in name-keyed tables, while concrete subclasses supply user storage. Static methods guard the
 * shared registry by locking on the Realm class object, which is looked up once by name and then
 * cached. Instance methods synchronize on the realm itself. Most lookups scan a table and compare
 * names ignoring case, so "Admin" finds "admin". checkPermission ties the pieces together: it
 * finds the resource, then the ACL the resource names, then asks that ACL about the principal.
 * Errors go to a realm_errors.log file under the server log path, which is opened on first use.
 */
package jet.server.userman;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.security.acl.Permission;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.Log;

public abstract class Realm
{
  public static final int SCHEME_BASIC = 0;
  public static final int SCHEME_DIGEST = 1;
  /**
   * Every realm passed to add, in insertion order; add, list, getRealmNames, get and remove read
   * or change it only inside the class lock.
   */
  protected static Vector realms = new Vector();
  protected Hashtable users = new Hashtable();
  protected Hashtable groups = new Hashtable();
  protected Hashtable acls = new Hashtable();
  /**
   * Keyed by the name exactly as given to makeResource; because makeResource refuses a name that
   * matches an existing key ignoring case, at most one key exists per case-insensitive name (the
   * same holds for groups and acls).
   */
  protected Hashtable resources = new Hashtable();
  protected String name;
  protected File realmDir;
  /**
   * Only SCHEME_BASIC or SCHEME_DIGEST, because setScheme maps any other value back to
   * SCHEME_BASIC.
   */
  protected int scheme = SCHEME_BASIC;
  /**
   * Its output stream stays null until the first logError call opens the log file.
   */
  private static Log INFO = new Log();
  /**
   * Null until a static method first resolves the lock class; afterwards it is reused instead of
   * being looked up again.
   */
  private static Class realmClass;

  /**
   * Hook for subclasses; it does nothing here.
   */
  protected void setDefaultPolicies() throws BadRealmException
  {
  }

  /**
   * Matches on each Resource's own name rather than the table key; a null name returns null
   * without logging, while a miss is logged and also returns null.
   */
  public synchronized Resource getResource(String resourceName)
    throws BadRealmException
  {
    if (resourceName == null)
      return null;
    Enumeration resourceEnum = this.resources.elements();
    Resource resource;
    do
    {
      if (!resourceEnum.hasMoreElements())
      {
        logError("getResource " + resourceName + " fails.");
        return null;
      }
      resource = (Resource)resourceEnum.nextElement();
    }
    while (!resource.getName().equalsIgnoreCase(resourceName));
    return resource;
  }

  /**
   * A null name never equals a key, so it yields false.
   */
  public synchronized boolean isResourceExist(String resourceName)
  {
    Enumeration names = this.resources.keys();
    do
    {
      if (!names.hasMoreElements())
        return false;
    }
    while (!((String)names.nextElement()).equalsIgnoreCase(resourceName));
    return true;
  }

  /**
   * Throws IllegalArgumentException on a case-insensitive duplicate; the new ACL is tagged with
   * this realm's name and stored under the exact name passed in.
   */
  public synchronized Acl makeAcl(String aclName, Principal owner)
    throws BadRealmException
  {
    if (isAclExist(aclName))
      throw new IllegalArgumentException(aclName + " already exists.");
    AclImpl acl = new AclImpl(aclName);
    acl.setRealmName(getName());
    this.acls.put(aclName, acl);
    return acl;
  }

  /**
   * No duplicate check is made, and get returns the first match, so an earlier realm with the same
   * name shadows a later one.
   */
  public static void add(Realm realm)
  {
    Class lockClass;
    if (realmClass != null)
      lockClass = realmClass;
    else
    {
      // classForName converts a ClassNotFoundException into NoClassDefFoundError, so this can only
      // fail with an Error.
      lockClass = classForName("jet.server.userman.Realm");
      realmClass = lockClass;
    }
    synchronized (lockClass)
    {
      realms.addElement(realm);
    }
  }

  public abstract User getUser(String userName)
    throws NoSuchUserException, BadRealmException;

  public synchronized Enumeration getResourceNames()
    throws BadRealmException
  {
    return this.resources.keys();
  }

  /**
   * Builds a fresh Vector of names while holding the lock, so callers can iterate it afterwards
   * without locking.
   */
  public static Vector list()
  {
    Class lockClass;
    if (realmClass != null)
      lockClass = realmClass;
    else
    {
      lockClass = classForName("jet.server.userman.Realm");
      realmClass = lockClass;
    }
    synchronized (lockClass)
    {
      Vector names = new Vector();
      for (int i = 0; i < realms.size(); i++)
        names.addElement(((Realm)realms.elementAt(i)).getName());
      return names;
    }
  }

  public synchronized boolean isAclExist(String aclName)
  {
    Enumeration names = this.acls.keys();
    do
    {
      if (!names.hasMoreElements())
        return false;
    }
    while (!((String)names.nextElement()).equalsIgnoreCase(aclName));
    return true;
  }

  public synchronized Resource makeResource(String resourceName, int type)
    throws BadRealmException
  {
    if (isResourceExist(resourceName))
      throw new IllegalArgumentException(resourceName + " already exists.");
    Resource resource = new Resource(this);
    resource.setName(resourceName);
    resource.setType(type);
    this.resources.put(resourceName, resource);
    return resource;
  }

  /**
   * Returns an enumeration over a snapshot copy, so later add or remove calls do not affect it.
   */
  public static Enumeration getRealmNames()
  {
    Class lockClass;
    if (realmClass != null)
      lockClass = realmClass;
    else
    {
      lockClass = classForName("jet.server.userman.Realm");
      realmClass = lockClass;
    }
    synchronized (lockClass)
    {
      Vector names = new Vector();
      for (int i = 0; i < realms.size(); i++)
        names.addElement(((Realm)realms.elementAt(i)).getName());
      return names.elements();
    }
  }

  /**
   * A resource the realm does not know, including a null name, is allowed (true). A known resource
   * whose ACL is missing is denied, because getAcl throws and the catch returns false. Example:
   * unregistered "/pub" gives true; "/docs" pointing at absent ACL "staff" gives false. Any other
   * exception also denies.
   */
  public synchronized boolean checkPermission(String resourceName, Principal principal, Permission permission)
  {
    try
    {
      Resource resource = getResource(resourceName);
      if (resource == null)
        return true;
      AclImpl acl = (AclImpl)getAcl(resource.getAclName());
      if (acl == null)
        return false;
      return acl.checkPermission(principal, permission);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * Empties the shared registry; the realm objects themselves are left untouched.
   */
  public static void clearAll()
  {
    realms.removeAllElements();
  }

  /**
   * Example: setScheme(5) leaves scheme at SCHEME_BASIC.
   */
  public synchronized void setScheme(int scheme)
  {
    this.scheme = scheme;
    if ((this.scheme != SCHEME_BASIC) && (this.scheme != SCHEME_DIGEST))
      this.scheme = SCHEME_BASIC;
  }

  public int getScheme()
  {
    return this.scheme;
  }

  public final String getName()
  {
    return this.name;
  }

  /**
   * Looks for an ACL named rootAcl; when it is absent, the error and stack trace are logged and
   * null is returned instead of throwing.
   */
  public synchronized Acl getAcl()
    throws BadRealmException
  {
    try
    {
      return getAcl("rootAcl");
    }
    catch (NoSuchAclException e)
    {
      logError(e, "rootAcl" + " not found");
    }
    return null;
  }

  /**
   * Compares against each ACL's own getName, not the key; a null or unknown name ends the scan and
   * throws NoSuchAclException.
   */
  public synchronized Acl getAcl(String aclName)
    throws NoSuchAclException, BadRealmException
  {
    Enumeration aclEnum = this.acls.elements();
    Acl acl;
    do
    {
      if (!aclEnum.hasMoreElements())
        throw new NoSuchAclException(aclName);
      acl = (Acl)aclEnum.nextElement();
    }
    while (!acl.getName().equalsIgnoreCase(aclName));
    return acl;
  }

  public abstract Enumeration getUserNames()
    throws BadRealmException;

  public abstract Enumeration getUsers()
    throws BadRealmException;

  public synchronized Enumeration getGroupNames()
    throws BadRealmException
  {
    return this.groups.keys();
  }

  /**
   * Null returns null rather than throwing. The case-insensitive match finds the stored key, which
   * is then used for the exact Hashtable lookup.
   */
  public synchronized Group getGroup(String groupName)
    throws BadRealmException, NoSuchGroupException
  {
    if (groupName == null)
      return null;
    Enumeration names = this.groups.keys();
    String str;
    do
    {
      if (!names.hasMoreElements())
        throw new NoSuchGroupException(groupName);
      str = (String)names.nextElement();
    }
    while (!str.equalsIgnoreCase(groupName));
    return (Group)this.groups.get(str);
  }

  protected final synchronized void setName(String name)
  {
    this.name = name;
  }

  protected synchronized void setRealmDir(File realmDir)
  {
    this.realmDir = realmDir;
  }

  public synchronized File getRealmDir()
  {
    return this.realmDir;
  }

  /**
   * An unknown name is silently ignored. Calling get here is fine because Java monitors are
   * reentrant and get takes the same class lock.
   */
  public static void remove(String realmName)
  {
    Class lockClass;
    if (realmClass != null)
      lockClass = realmClass;
    else
    {
      lockClass = classForName("jet.server.userman.Realm");
      realmClass = lockClass;
    }
    synchronized (lockClass)
    {
      try
      {
        Realm realm = get(realmName);
        realms.removeElement(realm);
      }
      catch (NoSuchRealmException e)
      {
      }
      catch (BadRealmException e)
      {
      }
    }
  }

  /**
   * Does nothing when no resource matches. Removing by resource.getName() works because
   * makeResource stores each resource under the same string it sets as its name.
   */
  public synchronized void deleteResource(String resourceName)
  {
    Enumeration resourceEnum = this.resources.elements();
    Resource resource;
    do
    {
      if (!resourceEnum.hasMoreElements())
        return;
      resource = (Resource)resourceEnum.nextElement();
    }
    while (!resource.getName().equalsIgnoreCase(resourceName));
    this.resources.remove(resource.getName());
  }

  public abstract void deleteUser(String userName)
    throws NoSuchUserException, BadRealmException, InUseException;

  public synchronized Enumeration getResources()
    throws BadRealmException
  {
    return this.resources.elements();
  }

  /**
   * Returns null instead of throwing when a group or a user already has this name. The cast means
   * the realm must be a SharedPasswordRealm, or a ClassCastException follows. Only the exact name
   * "everyone" gets a WorldGroupImpl.
   */
  public synchronized Group makeGroup(String groupName)
    throws BadRealmException, InUseException
  {
    try
    {
      GroupImpl existing = (GroupImpl)getGroup(groupName);
      return null;
    }
    catch (NoSuchGroupException e)
    {
      if (((SharedPasswordRealm)this).isUserExist(groupName))
        return null;
      GroupImpl group;
      if (groupName.equals("everyone"))
        group = new WorldGroupImpl(groupName);
      else
        group = new GroupImpl(groupName);
      group.setRealmName(this);
      this.groups.put(groupName, group);
      return group;
    }
  }

  /**
   * getGroup throws NoSuchGroupException first for an unknown name. Unlike deleteGroup, this
   * checks neither policies nor members before removing.
   */
  public synchronized boolean removeGroup(String groupName)
    throws BadRealmException, NoSuchGroupException, InUseException
  {
    GroupImpl group = (GroupImpl)getGroup(groupName);
    Enumeration names = this.groups.keys();
    String str;
    do
    {
      if (!names.hasMoreElements())
        return false;
      str = (String)names.nextElement();
    }
    while (!str.equalsIgnoreCase(groupName));
    this.groups.remove(str);
    return true;
  }

  /**
   * Returns the first registered realm whose name matches ignoring case.
   */
  public static Realm get(String realmName)
    throws NoSuchRealmException, BadRealmException
  {
    Class lockClass;
    if (realmClass != null)
      lockClass = realmClass;
    else
    {
      lockClass = classForName("jet.server.userman.Realm");
      realmClass = lockClass;
    }
    synchronized (lockClass)
    {
      for (int i = 0; i < realms.size(); i++)
      {
        Realm realm = (Realm)realms.elementAt(i);
        if (realm.getName().equalsIgnoreCase(realmName))
          return realm;
      }
      throw new NoSuchRealmException(realmName);
    }
  }

  public String toString()
  {
    return "Realm:" + hashCode() + " " + this.name;
  }

  /**
   * Starts with an empty name; subclasses can set it later through setName.
   */
  public Realm()
  {
    this("");
  }

  public Realm(String name)
  {
    this.name = name;
  }

  /**
   * Checks groups first, then ACLs. It throws InUseException if the principal belongs to any group
   * other than a WorldGroupImpl, owns any ACL, or is the principal of any ACL entry. Entries with
   * a null principal are skipped, and the method returns normally only when nothing matches.
   */
  protected synchronized void verifyNotInPolicies(Principal principal)
    throws BadRealmException, InUseException
  {
    Enumeration groupEnumeration = this.groups.elements();
    Group group;
    do
    {
      if (!groupEnumeration.hasMoreElements())
      {
        Enumeration aclEnumeration = this.acls.elements();
        aclLoop: while (true)
        {
          if (!aclEnumeration.hasMoreElements())
            return;
          Acl acl = (Acl)aclEnumeration.nextElement();
          // Ownership is reported with the same message as an entry grant.
          if (acl.isOwner(principal))
          {
            throw new InUseException("Principal " + principal.getName() + " is granted a permission in ACL " + acl.getName() + ".");
          }
          Enumeration entryEnumeration = acl.entries();
          AclEntryImpl entry;
          do
          {
            if (!entryEnumeration.hasMoreElements())
              continue aclLoop;
            entry = (AclEntryImpl)entryEnumeration.nextElement();
          }
          while ((entry.getPrincipal() == null) || (!entry.getPrincipal().equals(principal)));
          throw new InUseException("Principal " + principal.getName() + " is granted a permission in ACL " + acl.getName() + ".");
        }
      }
      group = (Group)groupEnumeration.nextElement();
    }
    while ((!group.isMember(principal)) || ((group instanceof WorldGroupImpl)));
    throw new InUseException("The user cannot be deleted! It's a member of " + group.getName() + " group.");
  }

  /**
   * A null name gives false instead of throwing.
   */
  public synchronized boolean isGroupExist(String groupName)
  {
    if (groupName == null)
      return false;
    Enumeration names = this.groups.keys();
    do
    {
      if (!names.hasMoreElements())
        return false;
    }
    while (!((String)names.nextElement()).equalsIgnoreCase(groupName));
    return true;
  }

  /**
   * On first use it opens the file with FileOutputStream without the append flag, so any existing
   * file at that path is truncated. An IOException is swallowed and the message is lost.
   */
  public static void logError(Exception exception, String message)
  {
    try
    {
      if (INFO.getOutputStream() == null)
      {
        String str = ServerEnv.logsPath + "realm_errors.log";
        INFO.setOutputStream(new FileOutputStream(str));
      }
      System.currentTimeMillis();
      // Prefixes the message with a bracketed timestamp from Date.toString.
      message = "[" + new Date(System.currentTimeMillis()).toString() + "]  " + message;
      INFO.println(message);
      StringWriter trace = new StringWriter();
      // Renders the stack trace into a string so it goes to the same log stream as the message.
      exception.printStackTrace(new PrintWriter(trace));
      INFO.println(trace.toString());
      INFO.flush();
    }
    catch (IOException e)
    {
    }
  }

  public static void logError(String message)
  {
    try
    {
      if (INFO.getOutputStream() == null)
      {
        String str = ServerEnv.logsPath + "realm_errors.log";
        INFO.setOutputStream(new FileOutputStream(str));
      }
      System.currentTimeMillis();
      message = "[" + new Date(System.currentTimeMillis()).toString() + "]  " + message;
      INFO.println(message);
      INFO.flush();
    }
    catch (IOException e)
    {
    }
  }

  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Resources that still name this ACL are not updated, so checkPermission denies them afterwards
   * because the ACL lookup fails. An unknown name is logged and throws.
   */
  public synchronized void deleteAcl(String aclName)
    throws NoSuchAclException, BadRealmException
  {
    Enumeration names = this.acls.keys();
    String str;
    do
    {
      if (!names.hasMoreElements())
      {
        logError("deleteAcl " + aclName + " fail.");
        throw new NoSuchAclException(aclName);
      }
      str = (String)names.nextElement();
    }
    while (!str.equalsIgnoreCase(aclName));
    this.acls.remove(str);
  }

  public synchronized Enumeration getAclNames()
    throws BadRealmException
  {
    return this.acls.keys();
  }

  public void dump()
  {
    JDebug.INFO(this + "\n" + "  groups:" + this.groups + "\n" + "   acls:" + this.acls);
  }

  /**
   * The group is itself a principal, so it must not be referenced by other groups or ACLs
   * (InUseException). While it still has members it is kept and false is returned.
   */
  public synchronized boolean deleteGroup(String groupName)
    throws BadRealmException, NoSuchGroupException, InUseException
  {
    GroupImpl group = (GroupImpl)getGroup(groupName);
    verifyNotInPolicies(group);
    if (group.getMemberCount() > 0)
      return false;
    Enumeration names = this.groups.keys();
    String str;
    do
    {
      if (!names.hasMoreElements())
        return false;
      str = (String)names.nextElement();
    }
    while (!str.equalsIgnoreCase(groupName));
    this.groups.remove(str);
    return true;
  }

  /**
   * Hook for subclasses to configure themselves from properties; it is empty here.
   */
  protected synchronized void init(Properties properties)
    throws BadRealmException, NoSuchRealmException
  {
  }

  public synchronized Enumeration getAcls()
    throws BadRealmException
  {
    return this.acls.elements();
  }

  public synchronized Enumeration getGroups()
    throws BadRealmException
  {
    return this.groups.elements();
  }
}
