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
  protected static Vector realms = new Vector();
  protected Hashtable users = new Hashtable();
  protected Hashtable groups = new Hashtable();
  protected Hashtable acls = new Hashtable();
  protected Hashtable resources = new Hashtable();
  protected String name;
  protected File realmDir;
  protected int scheme = SCHEME_BASIC;
  private static Log INFO = new Log();
  private static Class realmClass;

  protected void setDefaultPolicies() throws BadRealmException
  {
  }

  public synchronized Resource getResource(String paramString)
    throws BadRealmException
  {
    if (paramString == null)
      return null;
    Enumeration localEnumeration = this.resources.elements();
    Resource localResource;
    do
    {
      if (!localEnumeration.hasMoreElements())
      {
        logError("getResource " + paramString + " fails.");
        return null;
      }
      localResource = (Resource)localEnumeration.nextElement();
    }
    while (!localResource.getName().equalsIgnoreCase(paramString));
    return localResource;
  }

  public synchronized boolean isResourceExist(String paramString)
  {
    Enumeration localEnumeration = this.resources.keys();
    do
    {
      if (!localEnumeration.hasMoreElements())
        return false;
    }
    while (!((String)localEnumeration.nextElement()).equalsIgnoreCase(paramString));
    return true;
  }

  public synchronized Acl makeAcl(String paramString, Principal paramPrincipal)
    throws BadRealmException
  {
    if (isAclExist(paramString))
      throw new IllegalArgumentException(paramString + " already exists.");
    AclImpl localAclImpl = new AclImpl(paramString);
    localAclImpl.setRealmName(getName());
    this.acls.put(paramString, localAclImpl);
    return localAclImpl;
  }

  public static void add(Realm paramRealm)
  {
    Class localClass;
    if (realmClass != null)
      localClass = realmClass;
    else
    {
      localClass = classForName("jet.server.userman.Realm");
      realmClass = localClass;
    }
    synchronized (localClass)
    {
      realms.addElement(paramRealm);
    }
  }

  public abstract User getUser(String paramString)
    throws NoSuchUserException, BadRealmException;

  public synchronized Enumeration getResourceNames()
    throws BadRealmException
  {
    return this.resources.keys();
  }

  public static Vector list()
  {
    Class localClass;
    if (realmClass != null)
      localClass = realmClass;
    else
    {
      localClass = classForName("jet.server.userman.Realm");
      realmClass = localClass;
    }
    synchronized (localClass)
    {
      Vector localVector = new Vector();
      for (int i = 0; i < realms.size(); i++)
        localVector.addElement(((Realm)realms.elementAt(i)).getName());
      return localVector;
    }
  }

  public synchronized boolean isAclExist(String paramString)
  {
    Enumeration localEnumeration = this.acls.keys();
    do
    {
      if (!localEnumeration.hasMoreElements())
        return false;
    }
    while (!((String)localEnumeration.nextElement()).equalsIgnoreCase(paramString));
    return true;
  }

  public synchronized Resource makeResource(String paramString, int paramInt)
    throws BadRealmException
  {
    if (isResourceExist(paramString))
      throw new IllegalArgumentException(paramString + " already exists.");
    Resource localResource = new Resource(this);
    localResource.setName(paramString);
    localResource.setType(paramInt);
    this.resources.put(paramString, localResource);
    return localResource;
  }

  public static Enumeration getRealmNames()
  {
    Class localClass;
    if (realmClass != null)
      localClass = realmClass;
    else
    {
      localClass = classForName("jet.server.userman.Realm");
      realmClass = localClass;
    }
    synchronized (localClass)
    {
      Vector localVector = new Vector();
      for (int i = 0; i < realms.size(); i++)
        localVector.addElement(((Realm)realms.elementAt(i)).getName());
      return localVector.elements();
    }
  }

  public synchronized boolean checkPermission(String paramString, Principal paramPrincipal, Permission paramPermission)
  {
    try
    {
      Resource localResource = getResource(paramString);
      if (localResource == null)
        return true;
      AclImpl localAclImpl = (AclImpl)getAcl(localResource.getAclName());
      if (localAclImpl == null)
        return false;
      return localAclImpl.checkPermission(paramPrincipal, paramPermission);
    }
    catch (Exception localException)
    {
    }
    return false;
  }

  public static void clearAll()
  {
    realms.removeAllElements();
  }

  public synchronized void setScheme(int paramInt)
  {
    this.scheme = paramInt;
    if ((this.scheme != 0) && (this.scheme != 1))
      this.scheme = 0;
  }

  public int getScheme()
  {
    return this.scheme;
  }

  public final String getName()
  {
    return this.name;
  }

  public synchronized Acl getAcl()
    throws BadRealmException
  {
    try
    {
      return getAcl("rootAcl");
    }
    catch (NoSuchAclException localNoSuchAclException)
    {
      logError(localNoSuchAclException, "rootAcl" + " not found");
    }
    return null;
  }

  public synchronized Acl getAcl(String paramString)
    throws NoSuchAclException, BadRealmException
  {
    Enumeration localEnumeration = this.acls.elements();
    Acl localAcl;
    do
    {
      if (!localEnumeration.hasMoreElements())
        throw new NoSuchAclException(paramString);
      localAcl = (Acl)localEnumeration.nextElement();
    }
    while (!localAcl.getName().equalsIgnoreCase(paramString));
    return localAcl;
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

  public synchronized Group getGroup(String paramString)
    throws BadRealmException, NoSuchGroupException
  {
    if (paramString == null)
      return null;
    Enumeration localEnumeration = this.groups.keys();
    String str;
    do
    {
      if (!localEnumeration.hasMoreElements())
        throw new NoSuchGroupException(paramString);
      str = (String)localEnumeration.nextElement();
    }
    while (!str.equalsIgnoreCase(paramString));
    return (Group)this.groups.get(str);
  }

  protected final synchronized void setName(String paramString)
  {
    this.name = paramString;
  }

  protected synchronized void setRealmDir(File paramFile)
  {
    this.realmDir = paramFile;
  }

  public synchronized File getRealmDir()
  {
    return this.realmDir;
  }

  public static void remove(String paramString)
  {
    Class localClass;
    if (realmClass != null)
      localClass = realmClass;
    else
    {
      localClass = classForName("jet.server.userman.Realm");
      realmClass = localClass;
    }
    synchronized (localClass)
    {
      try
      {
        Realm localRealm = get(paramString);
        realms.removeElement(localRealm);
      }
      catch (NoSuchRealmException localNoSuchRealmException)
      {
      }
      catch (BadRealmException localBadRealmException)
      {
      }
    }
  }

  public synchronized void deleteResource(String paramString)
  {
    Enumeration localEnumeration = this.resources.elements();
    Resource localResource;
    do
    {
      if (!localEnumeration.hasMoreElements())
        return;
      localResource = (Resource)localEnumeration.nextElement();
    }
    while (!localResource.getName().equalsIgnoreCase(paramString));
    this.resources.remove(localResource.getName());
  }

  public abstract void deleteUser(String paramString)
    throws NoSuchUserException, BadRealmException, InUseException;

  public synchronized Enumeration getResources()
    throws BadRealmException
  {
    return this.resources.elements();
  }

  public synchronized Group makeGroup(String paramString)
    throws BadRealmException, InUseException
  {
    try
    {
      GroupImpl localGroup = (GroupImpl)getGroup(paramString);
      return null;
    }
    catch (NoSuchGroupException localNoSuchGroupException)
    {
      if (((SharedPasswordRealm)this).isUserExist(paramString))
        return null;
      GroupImpl localGroupImpl;
      if (paramString.equals("everyone"))
        localGroupImpl = new WorldGroupImpl(paramString);
      else
        localGroupImpl = new GroupImpl(paramString);
      localGroupImpl.setRealmName(this);
      this.groups.put(paramString, localGroupImpl);
      return localGroupImpl;
    }
  }

  public synchronized boolean removeGroup(String paramString)
    throws BadRealmException, NoSuchGroupException, InUseException
  {
    GroupImpl localGroupImpl = (GroupImpl)getGroup(paramString);
    Enumeration localEnumeration = this.groups.keys();
    String str;
    do
    {
      if (!localEnumeration.hasMoreElements())
        return false;
      str = (String)localEnumeration.nextElement();
    }
    while (!str.equalsIgnoreCase(paramString));
    this.groups.remove(str);
    return true;
  }

  public static Realm get(String paramString)
    throws NoSuchRealmException, BadRealmException
  {
    Class localClass;
    if (realmClass != null)
      localClass = realmClass;
    else
    {
      localClass = classForName("jet.server.userman.Realm");
      realmClass = localClass;
    }
    synchronized (localClass)
    {
      for (int i = 0; i < realms.size(); i++)
      {
        Realm localRealm = (Realm)realms.elementAt(i);
        if (localRealm.getName().equalsIgnoreCase(paramString))
          return localRealm;
      }
      throw new NoSuchRealmException(paramString);
    }
  }

  public String toString()
  {
    return "Realm:" + hashCode() + " " + this.name;
  }

  public Realm()
  {
    this("");
  }

  public Realm(String paramString)
  {
    this.name = paramString;
  }

  protected synchronized void verifyNotInPolicies(Principal paramPrincipal)
    throws BadRealmException, InUseException
  {
    Enumeration localEnumeration = this.groups.elements();
    Group localGroup;
    do
    {
      if (!localEnumeration.hasMoreElements())
      {
        Enumeration aclEnumeration = this.acls.elements();
        aclLoop: while (true)
        {
          if (!aclEnumeration.hasMoreElements())
            return;
          Acl localAcl = (Acl)aclEnumeration.nextElement();
          if (localAcl.isOwner(paramPrincipal))
          {
            throw new InUseException("Principal " + paramPrincipal.getName() + " is granted a permission in ACL " + localAcl.getName() + ".");
          }
          Enumeration entryEnumeration = localAcl.entries();
          AclEntryImpl localAclEntryImpl;
          do
          {
            if (!entryEnumeration.hasMoreElements())
              continue aclLoop;
            localAclEntryImpl = (AclEntryImpl)entryEnumeration.nextElement();
          }
          while ((localAclEntryImpl.getPrincipal() == null) || (!localAclEntryImpl.getPrincipal().equals(paramPrincipal)));
          throw new InUseException("Principal " + paramPrincipal.getName() + " is granted a permission in ACL " + localAcl.getName() + ".");
        }
      }
      localGroup = (Group)localEnumeration.nextElement();
    }
    while ((!localGroup.isMember(paramPrincipal)) || ((localGroup instanceof WorldGroupImpl)));
    throw new InUseException("The user cannot be deleted! It's a member of " + localGroup.getName() + " group.");
  }

  public synchronized boolean isGroupExist(String paramString)
  {
    if (paramString == null)
      return false;
    Enumeration localEnumeration = this.groups.keys();
    do
    {
      if (!localEnumeration.hasMoreElements())
        return false;
    }
    while (!((String)localEnumeration.nextElement()).equalsIgnoreCase(paramString));
    return true;
  }

  public static void logError(Exception paramException, String paramString)
  {
    try
    {
      if (INFO.getOutputStream() == null)
      {
        String str = ServerEnv.logsPath + "realm_errors.log";
        INFO.setOutputStream(new FileOutputStream(str));
      }
      System.currentTimeMillis();
      paramString = "[" + new Date(System.currentTimeMillis()).toString() + "]  " + paramString;
      INFO.println(paramString);
      StringWriter localStringWriter = new StringWriter();
      paramException.printStackTrace(new PrintWriter(localStringWriter));
      INFO.println(localStringWriter.toString());
      INFO.flush();
    }
    catch (IOException localIOException)
    {
    }
  }

  public static void logError(String paramString)
  {
    try
    {
      if (INFO.getOutputStream() == null)
      {
        String str = ServerEnv.logsPath + "realm_errors.log";
        INFO.setOutputStream(new FileOutputStream(str));
      }
      System.currentTimeMillis();
      paramString = "[" + new Date(System.currentTimeMillis()).toString() + "]  " + paramString;
      INFO.println(paramString);
      INFO.flush();
    }
    catch (IOException localIOException)
    {
    }
  }

  private static Class classForName(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }

  public synchronized void deleteAcl(String paramString)
    throws NoSuchAclException, BadRealmException
  {
    Enumeration localEnumeration = this.acls.keys();
    String str;
    do
    {
      if (!localEnumeration.hasMoreElements())
      {
        logError("deleteAcl " + paramString + " fail.");
        throw new NoSuchAclException(paramString);
      }
      str = (String)localEnumeration.nextElement();
    }
    while (!str.equalsIgnoreCase(paramString));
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

  public synchronized boolean deleteGroup(String paramString)
    throws BadRealmException, NoSuchGroupException, InUseException
  {
    GroupImpl localGroupImpl = (GroupImpl)getGroup(paramString);
    verifyNotInPolicies(localGroupImpl);
    if (localGroupImpl.getMemberCount() > 0)
      return false;
    Enumeration localEnumeration = this.groups.keys();
    String str;
    do
    {
      if (!localEnumeration.hasMoreElements())
        return false;
      str = (String)localEnumeration.nextElement();
    }
    while (!str.equalsIgnoreCase(paramString));
    this.groups.remove(str);
    return true;
  }

  protected synchronized void init(Properties paramProperties)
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
