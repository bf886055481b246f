package jet.server.userman;

import java.io.IOException;
import java.security.acl.Acl;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.cs.EncodeExProperties;

public class Resource
{
  public static final int TYPE_FILE = 0;
  public static final int TYPE_FOLDER = 1;
  public static final int TYPE_SERVLET = 2;
  String realmName;
  String aclName;
  int type;
  String name;

  public String toString()
  {
    return "Resource@" + hashCode() + " " + this.name;
  }

  public Resource(Realm paramRealm)
  {
    this.realmName = paramRealm.getName();
  }

  public Resource(String paramString)
  {
    this.realmName = paramString;
  }

  public synchronized String getRealmName()
  {
    return this.realmName;
  }

  public synchronized void load(EncodeExProperties paramEncodeExProperties, String paramString)
    throws IOException
  {
    try
    {
      String str1 = paramEncodeExProperties.getProperty(paramString, "");
      StringTokenizer localStringTokenizer = new StringTokenizer(str1, ":");
      String str2 = localStringTokenizer.nextToken();
      this.name = str2;
      this.aclName = localStringTokenizer.nextToken();
      String str3 = localStringTokenizer.nextToken();
      this.type = str3.equals("" + 2) ? 2 : (str3.equals("" + 1) ? 1 : 0);
    }
    catch (NoSuchElementException localNoSuchElementException)
    {
    }
  }

  public synchronized void save(EncodeExProperties paramEncodeExProperties, String paramString)
    throws IOException
  {
    paramEncodeExProperties.setProperty(paramString, this.name + ":" + this.aclName + ":" + this.type);
  }

  public synchronized String getAclName()
  {
    return this.aclName;
  }

  public synchronized void setName(String paramString)
  {
    this.name = paramString;
  }

  public synchronized String getName()
  {
    return this.name;
  }

  public synchronized void setAcl(Acl paramAcl)
  {
    this.aclName = paramAcl.getName();
  }

  public synchronized void setAcl(String paramString)
  {
    this.aclName = paramString;
  }

  public void setType(int paramInt)
  {
    this.type = paramInt;
  }

  public int getType()
  {
    return this.type;
  }
}
