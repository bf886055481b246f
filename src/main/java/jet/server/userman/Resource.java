/*
 * Describes one protected item of a realm: its name, the name of the ACL guarding it, and a type
 * code, with the realm linked only by name. load and save convert these fields to and from a
 * single property value of the form name:acl:type.
 */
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
  /**
   * Captured at construction, so renaming the realm later is not reflected here.
   */
  String realmName;
  String aclName;
  int type;
  String name;

  public String toString()
  {
    return "Resource@" + hashCode() + " " + this.name;
  }

  public Resource(Realm realm)
  {
    this.realmName = realm.getName();
  }

  public Resource(String realmName)
  {
    this.realmName = realmName;
  }

  public synchronized String getRealmName()
  {
    return this.realmName;
  }

  /**
   * A missing key gives "" and changes nothing. When tokens run out, the fields set before that
   * point keep their new values. Example: "docs:staff:1" gives name docs, ACL staff, TYPE_FOLDER;
   * any type text other than "1" or "2" becomes TYPE_FILE.
   */
  public synchronized void load(EncodeExProperties props, String key)
    throws IOException
  {
    try
    {
      String value = props.getProperty(key, "");
      StringTokenizer tokens = new StringTokenizer(value, ":");
      String resourceName = tokens.nextToken();
      this.name = resourceName;
      this.aclName = tokens.nextToken();
      String typeText = tokens.nextToken();
      this.type = typeText.equals("" + TYPE_SERVLET) ? TYPE_SERVLET : (typeText.equals("" + TYPE_FOLDER) ? TYPE_FOLDER : TYPE_FILE);
    }
    catch (NoSuchElementException e)
    {
    }
  }

  public synchronized void save(EncodeExProperties props, String key)
    throws IOException
  {
    // The type is written as its int code, which load reads back. A null name or ACL name is
    // written as the text "null".
    props.setProperty(key, this.name + ":" + this.aclName + ":" + this.type);
  }

  public synchronized String getAclName()
  {
    return this.aclName;
  }

  public synchronized void setName(String name)
  {
    this.name = name;
  }

  public synchronized String getName()
  {
    return this.name;
  }

  /**
   * Only the name is kept, so later checks find the ACL again by name through the realm.
   */
  public synchronized void setAcl(Acl acl)
  {
    this.aclName = acl.getName();
  }

  public synchronized void setAcl(String aclName)
  {
    this.aclName = aclName;
  }

  /**
   * No range check here, unlike load, which maps unknown codes to TYPE_FILE.
   */
  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }
}
