/*
 * Holds the LDAP realm settings in one static ExProperties shared by every instance, and turns
 * them into the JNDI environment that this object itself is, since it extends Hashtable. Settings
 * come from ServerEnv.getLdapConfig in loadProperties, from a clone of a caller's ExProperties in
 * the second constructor, or from a caller's table in refresh(Hashtable); each of these paths ends
 * in buildEnvironments. buildEnvironments resets the JNDI defaults and maps url, principal,
 * credential, authentication and ssl onto standard JNDI keys. buildProperties fills every absent
 * setting with a default, and saveProperties passes the settings to ServerEnv.
 */
package jet.server.userman.ldap;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

public class LdapEnvironments extends Hashtable
{
    public static final String ENV_ENABLE_SUPPORT = "ldaprealm.enable_ldap_support";
    public static final String ENV_URL = "ldaprealm.url";
    public static final String ENV_SSL = "ldaprealm.ssl";
    public static final String ENV_PRINCIPAL = "ldaprealm.principal";
    public static final String ENV_CREDENTIAL = "ldaprealm.credential";
    public static final String ENV_AUTHEN = "ldaprealm.authentication";
    public static final String ENV_PORT = "ldaprealm.port";
    public static final String ENV_ROOT = "ldaprealm.root";
    public static final String ENV_RUNMODE = "ldaprealm.running_mode";
    /**
     * Values for the running_mode setting; the text of OPT_GET_MODE is the default that
     * buildProperties writes when running_mode is absent.
     */
    public static final String OPT_GET_MODE = "Get all users and groups when RunTime";
    public static final String OPT_CHECK_MODE = "Check user from Ldap Server when user login";
    public static final String OPT_IMPORT_ASK = "Ask before overwrite";
    public static final String OPT_IMPORT_OVERWRITE = "Overwrite all existing users or groups";
    public static final String OPT_USER_SETTING = "Current Settings";
    public static final String OPT_NDS_SETTING = "Novell Directory Server";
    public static final String OPT_IPLANET_SETTING = "iPlanet Directory Server";
    public static final String OPT_MS_SITE_SETTING = "Microsoft site Server";
    public static final String OPT_OPENLDAP_SETTING = "OpenLDAP Directory Server";
    public static final String OPT_WIN2000AD_SETTING = "Win2000 Active Directory";
    public static final String OPT_LOTUSDOMINO_SETTING = "Lotus Domino on NT";
    public static final String ENV_USER_SCHEME_USERID = "ldaprealm.scheme.user.user_id";
    public static final String ENV_USER_SCHEME_COMMONNAME = "ldaprealm.scheme.user.common_name";
    public static final String ENV_USER_SCHEME_PASSWROD = "ldaprealm.scheme.user.password";
    public static final String ENV_USER_SCHEME_DN = "ldaprealm.scheme.user.distinguish_name";
    public static final String ENV_USER_SCHEME_FILTER = "ldaprealm.scheme.user.search_filter";
    public static final String ENV_GROUP_SCHEME_COMMONNAME = "ldaprealm.scheme.group.common_name";
    public static final String ENV_GROUP_SCHEME_MEMBERTYPE = "ldaprealm.scheme.group.member_type";
    public static final String ENV_GROUP_SCHEME_DN = "ldaprealm.scheme.group.distinguish_name";
    public static final String ENV_GROUP_SCHEME_FILTER = "ldaprealm.scheme.group.search_filter";
    public static final String ENV_GROUP_SCHEME_ADMINGROUP = "ldaprealm.scheme.group.admin_group";
    
    /**
     * Clears the whole table first, so a JNDI entry left by an earlier build (for example
     * security.protocol from ssl=true) is gone before the rebuild. It then sets the Sun LDAP
     * context factory, protocol version 2 and referral following.
     */
    private void loadDefaults() {
        this.clear();
        this.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        this.put("java.naming.ldap.version", "2");
        this.put("java.naming.referral", "follow");
    }
    
    public void buildEnvironments() {
        final String logicalName = "";
        final String schemeName = "";
        final String userSearchFilter = "";
        this.loadDefaults();
        // Walks every realm key, but only the five keys that toEnvironmentKey maps get a non-null
        // name; all other settings are read here and never copied into the table.
        for (final Enumeration enums = LdapEnvironments.properties.keys(); enums.hasMoreElements();) {
            final String key = (String)enums.nextElement();
            String property_name = this.toEnvironmentKey(key);
            String property_item = LdapEnvironments.properties.getProperty(key);
            // An ssl value of "true" becomes the protocol value "ssl". A value of "false" nulls
            // the name, so no security.protocol entry is added. Any other value is copied
            // unchanged.
            if (key.equals("ldaprealm.ssl") && property_item.equals("true")) {
                property_item = "ssl";
            }
            else if (key.equals("ldaprealm.ssl") && property_item.equals("false")) {
                property_name = null;
            }
            if (key.equals("ldaprealm.url")) {
                String ldapRoot = LdapEnvironments.properties.getProperty("ldaprealm.root");
                if (ldapRoot == null) {
                    ldapRoot = "";
                }
                property_item = String.valueOf(property_item) + ":" + LdapEnvironments.properties.getProperty("ldaprealm.port") + "/" + ldapRoot;
            }
            if (property_name != null) {
                this.put(property_name, property_item);
            }
        }
    }
    
    /**
     * Writes straight into the shared settings; the JNDI entries of this table only change on the
     * next buildEnvironments.
     */
    public void setProperty(final String name, final String item) {
        LdapEnvironments.properties.put(name, item);
    }
    
    /**
     * Static, so LdapGroup can read settings without an instance; an absent key yields "" rather
     * than null.
     */
    public static String getProperty(final String name) {
        String property_item = "";
        if (LdapEnvironments.properties.get(name) != null) {
            property_item = (String)LdapEnvironments.properties.get(name);
        }
        else {
            property_item = "";
        }
        return property_item;
    }
    
    public void replaceProperty(final String name, final String item) {
        LdapEnvironments.properties.remove(name);
        LdapEnvironments.properties.put(name, item);
    }
    
    /**
     * Loading here replaces the shared settings, so building any instance changes what every other
     * instance and LdapGroup read.
     */
    public LdapEnvironments() {
        this.loadDefaults();
        this.loadProperties();
    }
    
    /**
     * Puts the clone of prop in place of the shared settings for all instances, then builds this
     * table's JNDI entries from it.
     */
    public LdapEnvironments(final ExProperties prop) {
        this.loadDefaults();
        LdapEnvironments.properties.clear();
        LdapEnvironments.properties = (ExProperties)prop.clone();
        this.buildEnvironments();
    }
    
    /**
     * Produces a complete set of known keys, each keeping its value or taking a default (port
     * "389", authentication "none", ssl "false", user id "uid", member type "uniqueMember"). Keys
     * outside this list are dropped, because the new set replaces the shared one. The JNDI table
     * is not rebuilt here.
     */
    public void buildProperties() {
        final ExProperties prop = new ExProperties();
        String ldapRoot = "";
        prop.setProperty("ldaprealm.enable_ldap_support", LdapEnvironments.properties.containsKey("ldaprealm.enable_ldap_support") ? LdapEnvironments.properties.getProperty("ldaprealm.enable_ldap_support") : "false");
        prop.setProperty("ldaprealm.url", LdapEnvironments.properties.containsKey("ldaprealm.url") ? LdapEnvironments.properties.getProperty("ldaprealm.url") : "");
        prop.setProperty("ldaprealm.ssl", LdapEnvironments.properties.containsKey("ldaprealm.ssl") ? LdapEnvironments.properties.getProperty("ldaprealm.ssl") : "false");
        prop.setProperty("ldaprealm.principal", LdapEnvironments.properties.containsKey("ldaprealm.principal") ? LdapEnvironments.properties.getProperty("ldaprealm.principal") : "");
        prop.setProperty("ldaprealm.credential", LdapEnvironments.properties.containsKey("ldaprealm.credential") ? LdapEnvironments.properties.getProperty("ldaprealm.credential") : "");
        prop.setProperty("ldaprealm.authentication", LdapEnvironments.properties.containsKey("ldaprealm.authentication") ? LdapEnvironments.properties.getProperty("ldaprealm.authentication") : "none");
        prop.setProperty("ldaprealm.port", LdapEnvironments.properties.containsKey("ldaprealm.port") ? LdapEnvironments.properties.getProperty("ldaprealm.port") : "389");
        ldapRoot = (LdapEnvironments.properties.containsKey("ldaprealm.root") ? LdapEnvironments.properties.getProperty("ldaprealm.root") : "");
        prop.setProperty("ldaprealm.root", ldapRoot);
        prop.setProperty("ldaprealm.running_mode", LdapEnvironments.properties.containsKey("ldaprealm.running_mode") ? LdapEnvironments.properties.getProperty("ldaprealm.running_mode") : "Get all users and groups when RunTime");
        prop.setProperty("ldaprealm.scheme.user.user_id", LdapEnvironments.properties.containsKey("ldaprealm.scheme.user.user_id") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.user.user_id") : "uid");
        prop.setProperty("ldaprealm.scheme.user.common_name", LdapEnvironments.properties.containsKey("ldaprealm.scheme.user.common_name") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.user.common_name") : "cn");
        prop.setProperty("ldaprealm.scheme.user.password", LdapEnvironments.properties.containsKey("ldaprealm.scheme.user.password") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.user.password") : "userPassword");
        String userDN = LdapEnvironments.properties.containsKey("ldaprealm.scheme.user.distinguish_name") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.user.distinguish_name") : "ou=people";
        // Strips the root so that the stored DN is relative. For example
        // "ou=people,dc=example,dc=com" with root "dc=example,dc=com" becomes "ou=people". The
        // default "ou=people" has no "dc", so it stays as it is.
        userDN = relativeDN(userDN, ldapRoot);
        prop.setProperty("ldaprealm.scheme.user.distinguish_name", userDN);
        prop.setProperty("ldaprealm.scheme.user.search_filter", LdapEnvironments.properties.containsKey("ldaprealm.scheme.user.search_filter") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.user.search_filter") : "");
        prop.setProperty("ldaprealm.scheme.group.common_name", LdapEnvironments.properties.containsKey("ldaprealm.scheme.group.common_name") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.group.common_name") : "cn");
        prop.setProperty("ldaprealm.scheme.group.member_type", LdapEnvironments.properties.containsKey("ldaprealm.scheme.group.member_type") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.group.member_type") : "uniqueMember");
        String groupDN = LdapEnvironments.properties.containsKey("ldaprealm.scheme.group.distinguish_name") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.group.distinguish_name") : "ou=groups";
        groupDN = relativeDN(groupDN, ldapRoot);
        prop.setProperty("ldaprealm.scheme.group.distinguish_name", groupDN);
        prop.setProperty("ldaprealm.scheme.group.search_filter", LdapEnvironments.properties.containsKey("ldaprealm.scheme.group.search_filter") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.group.search_filter") : "");
        prop.setProperty("ldaprealm.scheme.group.admin_group", LdapEnvironments.properties.containsKey("ldaprealm.scheme.group.admin_group") ? LdapEnvironments.properties.getProperty("ldaprealm.scheme.group.admin_group") : "");
        LdapEnvironments.properties = prop;
    }
    
    /**
     * The DN with the realm root cut off when it ends with it, so only the relative part is kept.
     * The cut uses the first "dc" in the string and also removes the comma before it; when "dc" is
     * at position 0, a DN equal to the root alone becomes an empty string. A null root never
     * matches in equalsIgnoreCase, so the DN is then kept whole, as is a null DN.
     */
    static String relativeDN(String dn, String ldapRoot) {
        if (dn != null) {
            final int start = dn.indexOf("dc");
            if (start != -1 && dn.substring(start).equalsIgnoreCase(ldapRoot)) {
                return dn.substring(0, Math.max(start - 1, 0));
            }
        }
        return dn;
    }

    /**
     * Only replaces an entry that already exists; a key not yet in the table stays absent.
     */
    public void replaceEnvironments(final String keyName, final String value) {
        if (this.containsKey(keyName)) {
            this.remove(keyName);
            this.put(keyName, value);
        }
    }
    
    /**
     * Replaces the shared settings with the server's LDAP configuration. It makes non-blank user
     * and group DNs relative to the root, then rebuilds the JNDI table.
     */
    public void loadProperties() {
        LdapEnvironments.properties.clear();
        LdapEnvironments.properties = ServerEnv.getLdapConfig();
        // The root may be null here; relativeDN then keeps the DN whole.
        final String ldapRoot = (String)LdapEnvironments.properties.get("ldaprealm.root");
        String value = (String)LdapEnvironments.properties.get("ldaprealm.scheme.user.distinguish_name");
        if (value != null && value.trim().length() > 0) {
            value = relativeDN(value, ldapRoot);
            LdapEnvironments.properties.remove("ldaprealm.scheme.user.distinguish_name");
            LdapEnvironments.properties.put("ldaprealm.scheme.user.distinguish_name", value);
        }
        value = (String)LdapEnvironments.properties.get("ldaprealm.scheme.group.distinguish_name");
        if (value != null && value.trim().length() > 0) {
            value = relativeDN(value, ldapRoot);
            LdapEnvironments.properties.remove("ldaprealm.scheme.group.distinguish_name");
            LdapEnvironments.properties.put("ldaprealm.scheme.group.distinguish_name", value);
        }
        this.buildEnvironments();
    }
    
    public void showInfo() {
        String keyname = "";
        String keyvalue = "";
        System.out.println("Environments list:");
        final Enumeration props = this.keys();
        while (props.hasMoreElements()) {
            keyname = (String)props.nextElement();
            // Entries under the BER trace key are left out of the listing.
            if (!keyname.equals("com.sun.jndi.ldap.trace.ber")) {
                keyvalue = (String)this.get(keyname);
                // the bind password is never printed
                if (keyname.equals("java.naming.security.credentials")) {
                    keyvalue = "****";
                }
                System.out.println(String.valueOf(keyname) + "  |  " + keyvalue);
            }
        }
    }
    
    public void saveProperties() {
        ServerEnv.saveLdapConfiguration(LdapEnvironments.properties);
    }
    
    // maps a realm property key to its JNDI environment key, or null if it has none
    private String toEnvironmentKey(final String key) {
        if (key.equals("ldaprealm.url")) {
            return "java.naming.provider.url";
        }
        if (key.equals("ldaprealm.principal")) {
            return "java.naming.security.principal";
        }
        if (key.equals("ldaprealm.credential")) {
            return "java.naming.security.credentials";
        }
        if (key.equals("ldaprealm.authentication")) {
            return "java.naming.security.authentication";
        }
        if (key.equals("ldaprealm.ssl")) {
            return "java.naming.security.protocol";
        }
        return null;
    }
    
    /**
     * loadProperties already ends with buildEnvironments; the second build starts again from the
     * defaults over the same settings.
     */
    public void refresh() {
        this.loadProperties();
        this.buildEnvironments();
    }
    
    /**
     * Replaces all shared settings with the entries of para as given. Keys must be Strings or the
     * cast throws ClassCastException. The JNDI table is then rebuilt from the new settings.
     */
    public void refresh(final Hashtable para) {
        String key = "";
        final Enumeration keys = para.keys();
        LdapEnvironments.properties.clear();
        while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            LdapEnvironments.properties.put(key, para.get(key));
        }
        this.buildEnvironments();
    }
    
    public void setComments(final String comment) {
        LdapEnvironments.comments = comment;
    }
    
    public String getComments() {
        return LdapEnvironments.comments;
    }
    
    /**
     * One settings set for the whole process, shared by all instances and read by LdapGroup
     * through getProperty.
     */
    private static ExProperties properties = new ExProperties();
    private static String comments = "";
    private static ServerEnv serverEnv = new ServerEnv();
}
