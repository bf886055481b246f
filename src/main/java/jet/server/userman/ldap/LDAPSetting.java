/*
 * Holds one editable set of LDAP realm settings as public fields, copies them in from a
 * ConfigurationLDAPServer, exports them as Properties, and writes them back to the configuration.
 * Change detection works by hashing. storeCharacteristic, hashCode and saveLDAPSettings each join
 * the same nineteen values in the same order, reading them from the LDAPData properties, from the
 * fields and from the configuration respectively, and then compare the String hash codes.
 * Reordering or adding a value in one of the three needs the same change in the other two, or
 * equal settings stop hashing alike.
 */
package jet.server.userman.ldap;

import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.log.ServiceLogger;

public final class LDAPSetting {

  /**
   * Written under the "Current Settings" key but part of none of the three hashes, so changing
   * only this never makes saveLDAPSettings save.
   */
  public String settingName;

  public boolean enableLDAPSupport;

  public boolean autoImportedLDAPUser;

  public String LDAPURL; // ldap server
  /**
   * The port is held as text. updateSetting stores "" for a configured port outside 0 to 65535,
   * and saveLDAPSettings parses it back, sending 0 when parsing fails.
   */
  public String LDAPServerPort; // port
  public String LDAPRootEntry; // root
  public boolean isUsingSSL = false;

  // ldap import group type
  public String importLDAPGroupType;

  // ldap connection setup
  public String LDAPDN;
  public String LDAPPW;
  /**
   * updateSetting always resets this to false; toProperties exports it, but it is left out of
   * every hash.
   */
  public boolean isRememberPW;
  public String encryptionType;

  // ldap account schema
  public String userSchemaName;
  public String userSchemaCommon;
  public String userSchemaPW;
  public String userSchemaDN;
  public String userSchemaFilter;

  // ldap group schema
  public String groupSchemaCommon;
  public String groupSchemaType;
  public String groupSchemaDN;
  public String groupSchemaFilter;
  public String groupSchemaAdmin;

  /**
   * constructor, do nothing. Just initialize local ldap setting instance.
   */
  public LDAPSetting() {
  }

  /**
   * store current setting characteristic
   *
   * @return int
   */
  public int storeCharacteristic() {
    // The keys read here must match those written by toProperties exactly, including
    // "groupMemeberType" as spelled. A missing key appends the text "null", because
    // StringBuffer.append writes "null" for a null reference.
    Hashtable tb = LDAPData.getLDAPProperties();

    StringBuffer buf = new StringBuffer();

    buf.append(tb.get("enableLDAPSupport"));
    buf.append(tb.get("enableAutoImportLDAPUser"));

    buf.append(tb.get("url"));
    buf.append(tb.get("serverPort"));
    buf.append(tb.get("directoryManagerDN"));
    buf.append(tb.get("password"));

    buf.append(tb.get("rootEntry"));
    buf.append(tb.get("isUsingSSL"));
    buf.append(tb.get("importGroupType"));

    buf.append(tb.get("userAN"));
    buf.append(tb.get("userCN"));
    buf.append(tb.get("userPassword"));
    buf.append(tb.get("userDN"));
    buf.append(tb.get("userFilter"));

    buf.append(tb.get("groupCN"));
    buf.append(tb.get("groupMemeberType"));
    buf.append(tb.get("groupDN"));
    buf.append(tb.get("groupFilter"));
    buf.append(tb.get("groupAdminGroup"));
    return buf.toString().hashCode();
  }

  /**
   * update dialog setting
   *
   * @param ccfg ConfigurationLDAPServer
   */
  public void updateSetting(ConfigurationLDAPServer ccfg, String sname) {

    // Copies each configuration value into the matching field, overwriting any unsaved edits held
    // in this object.
    this.enableLDAPSupport = ccfg.isLdapEnable();
    this.autoImportedLDAPUser = ccfg.isImportUserUponAuthentication();

    this.settingName = sname;

    this.LDAPURL = ccfg.getLDAPURL();

    // Example: a port of -1 or 70000 becomes "", while 389 becomes "389".
    if (ccfg.getLADPServerPort() < 0 || ccfg.getLADPServerPort() > 65535) {
      this.LDAPServerPort = "";
    }
    else {
      this.LDAPServerPort = String.valueOf(ccfg.getLADPServerPort());
    }
    this.LDAPRootEntry = ccfg.getRoot();
    this.isUsingSSL = ccfg.isEncryptionInLayer();

    this.importLDAPGroupType = ccfg.getImportGroupType();

    this.LDAPDN = ccfg.getDirectoryManagerDN();
    this.LDAPPW = ccfg.getPassword();
    this.isRememberPW = false;

    this.userSchemaName = ccfg.getUserAttributeName();
    this.userSchemaCommon = ccfg.getUserCommonName();
    this.userSchemaDN = ccfg.getUserDistinguishName();
    this.userSchemaFilter = ccfg.getUserFilter();
    this.userSchemaPW = ccfg.getUserPassword();

    this.groupSchemaCommon = ccfg.getGroupCommonName();
    this.groupSchemaDN = ccfg.getGroupDistinguishName();
    this.groupSchemaFilter = ccfg.getGroupFilter();
    this.groupSchemaType = ccfg.getGroupMemberType();
    this.groupSchemaAdmin = ccfg.getAdminGroup();
  }

  /**
   * get the hashcode
   * @return int
   */
  public int hashCode() {
    // Joins the values in the same order as storeCharacteristic. Booleans are appended as "true"
    // or "false", and null fields as "null".
    StringBuffer buf = new StringBuffer();
    buf.append(String.valueOf(this.enableLDAPSupport));
    buf.append(String.valueOf(this.autoImportedLDAPUser));

    buf.append(this.LDAPURL);
    buf.append(String.valueOf(this.LDAPServerPort));
    buf.append(this.LDAPDN);
    buf.append(this.LDAPPW);
    buf.append(this.LDAPRootEntry);
    buf.append(String.valueOf(this.isUsingSSL));

    buf.append(this.importLDAPGroupType);

    buf.append(this.userSchemaName);
    buf.append(this.userSchemaCommon);
    buf.append(this.userSchemaPW);
    buf.append(this.userSchemaDN);
    buf.append(this.userSchemaFilter);

    buf.append(this.groupSchemaCommon);
    buf.append(this.groupSchemaType);
    buf.append(this.groupSchemaDN);
    buf.append(this.groupSchemaFilter);
    buf.append(this.groupSchemaAdmin);

    return buf.toString().hashCode();
  }

  /**
   * return to properties object
   *
   * @return Properties
   */
  public Properties toProperties() {
    // These keys match those read by storeCharacteristic. Properties is a Hashtable, so put throws
    // NullPointerException if any of these fields is null.
    Properties p = new Properties();

    p.put("Current Settings", this.settingName);
    p.put("enableLDAPSupport", String.valueOf(this.enableLDAPSupport));
    p.put("enableAutoImportLDAPUser", String.valueOf(this.autoImportedLDAPUser));
    p.put("ldaprealm.remember_password", String.valueOf(this.isRememberPW));

    p.put("url", this.LDAPURL);
    p.put("serverPort", this.LDAPServerPort);
    p.put("rootEntry", this.LDAPRootEntry);
    p.put("isUsingSSL", String.valueOf(this.isUsingSSL));

    p.put("importGroupType", this.importLDAPGroupType);

    p.put("directoryManagerDN", this.LDAPDN);
    p.put("password", this.LDAPPW);

    p.put("userAN", this.userSchemaName);
    p.put("userCN", this.userSchemaCommon);
    p.put("userPassword", this.userSchemaPW);
    p.put("userDN", this.userSchemaDN);
    p.put("userFilter", this.userSchemaFilter);

    p.put("groupCN", this.groupSchemaCommon);
    p.put("groupMemeberType", this.groupSchemaType);
    p.put("groupDN", this.groupSchemaDN);
    p.put("groupFilter", this.groupSchemaFilter);
    p.put("groupAdminGroup", this.groupSchemaAdmin);

    return p;
  }

  /**
   * call this method when click save button
   *
   * @return int, 0 for nothing change, 1 for OK, -1 for save file error
   */
  public int saveLDAPSettings(ConfigurationLDAPServer ccfg) {

    // Hash of the configuration's current values. The port is appended as its int, so a field
    // holding "" never matches it. For example, a configured port of 70000 joins "70000" here but
    // "" in hashCode.
    StringBuffer buf = new StringBuffer();
    // check everything
    // flag value
    buf.append(String.valueOf(ccfg.isLdapEnable()));
    buf.append(String.valueOf(ccfg.isImportUserUponAuthentication()));

    buf.append(ccfg.getLDAPURL());
    buf.append(String.valueOf(ccfg.getLADPServerPort()));
    buf.append(ccfg.getDirectoryManagerDN());
    buf.append(ccfg.getPassword());
    buf.append(ccfg.getRoot());
    buf.append(String.valueOf(ccfg.isEncryptionInLayer()));

    buf.append(ccfg.getImportGroupType());

    buf.append(ccfg.getUserAttributeName());
    buf.append(ccfg.getUserCommonName());
    buf.append(ccfg.getUserPassword());
    buf.append(ccfg.getUserDistinguishName());
    buf.append(ccfg.getUserFilter());

    buf.append(ccfg.getGroupCommonName());
    buf.append(ccfg.getGroupMemberType());
    buf.append(ccfg.getGroupDistinguishName());
    buf.append(ccfg.getGroupFilter());
    buf.append(ccfg.getAdminGroup());

    int changeCode = buf.toString().hashCode();

    // Returns 0 only when the configuration, the stored LDAPData properties and these fields all
    // hash the same. Any difference among the three leads to writing the fields into the
    // configuration.
    if (changeCode == this.storeCharacteristic() &&
        changeCode == this.hashCode()) {
      return 0;
    }

    /**
     * apply to Configuration
     */
    // enable ldap support
    ccfg.setLdapEnable(this.enableLDAPSupport);
    // enable auto-imported LDAP user
    ccfg.setImportUserUponAuthentication(this.autoImportedLDAPUser);

    // LDAP URL
    ccfg.setLDAPURL(this.LDAPURL);
    // LDAP server port
    int i = 0;
    try {
      // "" or non-numeric text throws NumberFormatException here, so port 0 is sent.
      i = Integer.parseInt(this.LDAPServerPort);
    } catch (Exception ex) {
      i = 0;
    }
    ccfg.setLADPServerPort(i);
    // root
    ccfg.setRoot(this.LDAPRootEntry);
    // using ssl
    ccfg.setEncryptionInLayer(this.isUsingSSL);

    // import ldap group
    ccfg.setImportGroupType(this.importLDAPGroupType);

    // directory mgr
    ccfg.setDirectoryManagerDN(this.LDAPDN);
    // mgr password
    ccfg.setPassword(this.LDAPPW);

    // ldap account schema
    ccfg.setUserAttributeName(this.userSchemaName);
    ccfg.setUserCommonName(this.userSchemaCommon);
    ccfg.setUserPassword(this.userSchemaPW);
    ccfg.setUserDistinguishName(this.userSchemaDN);
    ccfg.setUserFilter(this.userSchemaFilter);
    // ldap group schema
    ccfg.setGroupCommonName(this.groupSchemaCommon);
    ccfg.setGroupMemberType(this.groupSchemaType);
    ccfg.setGroupDistinguishName(this.groupSchemaDN);
    ccfg.setAdminGroup(this.groupSchemaAdmin);
    ccfg.setGroupFilter(this.groupSchemaFilter);

    // Returns 1 once saveProperties completes. Otherwise the exception is logged and -1 is
    // returned.
    try {
      ccfg.saveProperties();
      return 1;
    }
    catch (Exception ex) {
      ServiceLogger.logError(ex);
    }
    return -1;
  }

}
