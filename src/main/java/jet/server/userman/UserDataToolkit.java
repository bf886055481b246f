package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.SecurityServiceImpl;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.server.tools.migration.TurnToNewPermissions;
import jet.server.util.ServerUtil;
import jet.universe.ConvertCat;

/**
* the toolkit tools for the realm.
*/

public class UserDataToolkit
{
    public final static String admin = "admin";
    public final static String guest = "guest";
    public final static String adminGroup = "administrators";
    public final static String worldGroup = "everyone";
    public final static String adminAcl = "adminAcl";
    public final static String rootAcl = "rootAcl";
    public final static String defaultRealm = "defaultRealm";

    public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";
    public static final String PROP_MY = "my";
    public static final String PROP_PUBLIC = "public";

    public static Hashtable htManager = new Hashtable();

    public static UserAuthenticator authenticator = null;
    public static UserMailList mailList = null;


    /**
    * permissions that are kept out of the root acl and granted only through the admin acl.
    */

    private static Vector restrictedPermissionNames = new Vector(8);
    /**
     * The root acl below grants everyone every permission except these and "Set Version Amount";
     * the admin acl grants exactly these, so the two acls split the permission set between "/" and
     * "<the server>".
     */
    static
    {
        restrictedPermissionNames.addElement("POST Schedule");
        restrictedPermissionNames.addElement("Delete Schedule");
        restrictedPermissionNames.addElement("Enable Schedule");
        restrictedPermissionNames.addElement("Disable Schedule");
        restrictedPermissionNames.addElement("Stop Schedule");
        restrictedPermissionNames.addElement("POST Fonts");
        restrictedPermissionNames.addElement("Export Schedule To Script File");
        restrictedPermissionNames.addElement("Import Schedule From Script File");
    }

    /**
    * load a realm's properties - realm.properties.
    *
    * @param realmName - realm name.
    */
    public static void loadRealmProperties(ExProperties eps, String realmName) throws IOException
    {
        if ((eps == null) || (realmName == null) || (realmName.length() == 0))
            return;
        String path = ServerEnv.realmsPath + realmName + File.separator + "realm.properties";
        File f = new File(path);
        if (!f.exists())
            return;
        eps.load(f);
    }

    /**
    * load a realm's properties - realm.properties.
    *
    * @param realmName - realm name.
    */
    public static EncodeExProperties loadRealmProperties(String realmName) throws IOException
    {
        if ((realmName == null) || (realmName.length() == 0))
            return null;
        EncodeExProperties eps =new EncodeExProperties();
        loadRealmProperties(eps, realmName);
        return eps;
    }

    public static void initRealm(SharedPasswordRealm r)
    throws NoSuchRealmException,
        BadRealmException,
        NoSuchAclException,
        NotOwnerException,
        NoSuchUserException,
        InUseException
    {
        // Each step only creates what is missing, so this can run again on an existing realm
        // without duplicating users, groups or acls; compatibleChack relies on that.
        if (!r.isUserExist(admin))
        {
            // The admin user is created with password "admin" and flagged as administrator; the
            // flag is only set when the user is new.
            r.createUser(admin, admin);
            ((UserImpl) r.getUser(admin)).setAdministrator();
        }
        if (!r.isUserExist(guest))
        {
            r.createUser(guest, "");
        }

        // The admin group is built after the admin user so getUser(admin) is never null here.
        if (!r.isGroupExist(adminGroup))
        {
            ((GroupImpl) r.makeGroup(adminGroup)).addMember((UserImpl) r.getUser(admin));
        }

        if (!r.isGroupExist(worldGroup))
        {
            WorldGroupImpl wi = ((WorldGroupImpl) r.makeGroup(worldGroup));
        }

        if (!r.isAclExist(rootAcl))
        {
            AclImpl acli = (AclImpl) r.makeAcl(rootAcl, r.getUser(admin));
            AclEntryImpl aei = new AclEntryImpl(worldGroup);
            aei.setRealmName(r.getName());

            // Builds one entry for the everyone group holding every permission not listed as
            // restricted; "Set Version Amount" is matched ignoring case, the restricted names are
            // matched exactly.
            for (Enumeration en = Permissions.elements(); en.hasMoreElements();)
            {
                PermissionImpl p = (PermissionImpl) en.nextElement();
                String pname = p.getName();
                //exclude unnecessary rights to everyone
                if (!restrictedPermissionNames.contains(p.getName())&& !pname.equalsIgnoreCase("Set Version Amount"))
                    aei.addPermission(p);
            }

            acli.addEntry(r.getUser(admin), aei);
        }
        // The "/" resource gets the root acl on every call, even when both already existed, so a
        // changed acl binding on "/" is reset here.
        if (!r.isResourceExist("/"))
            r.makeResource("/", Resource.TYPE_FILE);
        r.getResource("/").setAcl((AclImpl) r.getAcl(rootAcl));


        if (!r.isAclExist(adminAcl))
        {
            AclImpl acli = (AclImpl) r.makeAcl(adminAcl, r.getUser(admin));
            AclEntryImpl aei = new AclEntryImpl(worldGroup);
            aei.setRealmName(r.getName());

            for (Enumeration en = Permissions.elements(); en.hasMoreElements();)
            {
                PermissionImpl p = (PermissionImpl) en.nextElement();
                if (restrictedPermissionNames.contains(p.getName()))
                    aei.addPermission(p);
            }

            acli.addEntry(r.getUser(admin), aei);

            //guest is denied Delete Schedule and Delete Version.
            AclEntryImpl guestaclv = null;
            guestaclv = new AclEntryImpl(guest);
            guestaclv.setNegativePermissions();
            guestaclv.setRealmName(r.getName());
            guestaclv.addPermission(Permissions.getPermission("Delete Schedule"));
            guestaclv.addPermission(Permissions.getPermission("Delete Version"));
            acli.addEntry(r.getUser(admin), guestaclv);

        }
        // As with "/", the admin acl is re-bound to "<the server>" on every call.
        if (!r.isResourceExist("<the server>"))
            r.makeResource("<the server>", Resource.TYPE_FILE);
        r.getResource("<the server>").setAcl((AclImpl) r.getAcl(adminAcl));

    }


    public static Enumeration getRealmNames()
    {
        return Realm.list().elements();
    }

    /**
     * The server's own security service of the realm (the one the login and the report server
     * use), or null where a custom authenticator or provider serves the realm.
     */
    private static SecurityServiceImpl service(String realmName)
    {
        Object s = jet.server.jrc.security.UserDataToolkit.getSecurityService(realmName);
        return s instanceof SecurityServiceImpl ? (SecurityServiceImpl) s : null;
    }

    /**
     * Registers a realm of the server for the admin pages: its ACLs and protections are read
     * from the realm's files, its users and groups are those of the server's security service
     * (the groups are the service's roles), and a resource manager is made for it. The saves
     * below write the pages' changes through to the service.
     */
    public static void loadRealm(String realmName)
    {
        try
        {
            SharedPasswordRealm r = new SharedPasswordRealm(realmName);
            // registered first: the ACL entries name their principals through the registry
            Realm.remove(realmName);
            Realm.add(r);
            r.load(ServerEnv.realmsPath + realmName + File.separator + "realm.properties");
            SecurityServiceImpl s = service(realmName);
            if (s != null)
            {
                r.users.clear();
                r.groups.clear();
                for (Enumeration en = s.getAllUsersName().elements(); en.hasMoreElements();)
                {
                    jet.server.intf.security.User su = s.getUser((String) en.nextElement());
                    r.createUser(su.getName(), ServerUtil.decode(su.getPassword()));
                    UserImpl ui = (UserImpl) r.getUser(su.getName());
                    ui.setFullname(su.getFullName());
                    ui.setEmail(su.getEmail());
                    ui.setDescription(su.getDescription());
                }
                Vector roles = s.getAllRolesName();
                for (int i = 0; i < roles.size(); i++)
                    r.makeGroup((String) roles.elementAt(i));
                for (int i = 0; i < roles.size(); i++)
                {
                    String role = (String) roles.elementAt(i);
                    GroupImpl gi = (GroupImpl) r.getGroup(role);
                    if (gi instanceof WorldGroupImpl)
                        continue;
                    for (Enumeration en = s.getSubUsersNameByRole(role).elements(); en.hasMoreElements();)
                        gi.addMember(r.getUser((String) en.nextElement()));
                    for (Enumeration en = s.getSubRolesByRole(role).elements(); en.hasMoreElements();)
                        gi.addMember(r.getGroup(((Principal) en.nextElement()).getName()));
                }
            }
            Vector names = new Vector();
            for (Enumeration en = r.getResourceNames(); en.hasMoreElements();)
                names.addElement(en.nextElement());
            protectedNodes.put(realmName, names);
            removeManager(realmName);
            addManager(realmName);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Writes a user of the pages through to the server's security service: a new one is added,
     * an existing one gets its details and, when it changed, its password.
     */
    private static void saveUserToService(UserImpl ui) throws IOException
    {
        SecurityServiceImpl s = service(ui.getRealmName());
        if (s == null)
            return;
        String name = ui.getName();
        String err;
        try
        {
            String pw = (String) ui.getAuthInfo();
            try
            {
                jet.server.intf.security.User su = s.getUser(name);
                err = s.updateAttributes(name, ui.getFullname(), ui.getDescription(), ui.getEmail(), su.isNeverExpire(),
                        su.getExpireTime(), su.getLastModifyTime(), su.isEnableNullPS(), su.getMinPSLength(),
                        su.isAccountDisable());
                if (err == null && pw != null && !pw.equals(ServerUtil.decode(su.getPassword())))
                    err = s.getUserManager().changePassword(name, pw);
            }
            catch (NoSuchUserException e)
            {
                Date now = new Date();
                err = s.addNewUser(admin, name, ui.getFullname(), ui.getDescription(), ui.getEmail(), now, pw, true, 0, now,
                        true, 0, false);
            }
        }
        catch (Exception e)
        {
            err = e.getMessage();
        }
        if (err != null)
            throw new IOException(err);
    }

    /**
     * Writes a group of the pages through to the server's security service as a role with the
     * same members.
     */
    private static void saveGroupToService(GroupImpl gi) throws IOException
    {
        SecurityServiceImpl s = service(gi.getRealmName());
        if (s == null || gi instanceof WorldGroupImpl)
            return;
        String role = gi.getName();
        String err = null;
        try
        {
            if (!s.getAllRolesName().contains(role))
                err = s.addNewRole(role, null);
            Vector users = new Vector(s.getSubUsersNameByRole(role));
            Vector subRoles = new Vector();
            for (Enumeration en = s.getSubRolesByRole(role).elements(); en.hasMoreElements();)
                subRoles.addElement(((Principal) en.nextElement()).getName());
            for (Enumeration en = gi.members(); err == null && en.hasMoreElements();)
            {
                Principal p = (Principal) en.nextElement();
                if (p instanceof User && !users.removeElement(p.getName()))
                    err = s.addUserToParentRole(p.getName(), role);
                else if (p instanceof GroupImpl && !subRoles.removeElement(p.getName()))
                    err = s.addSubRoleToRole(p.getName(), role);
            }
            for (int i = 0; err == null && i < users.size(); i++)
                err = s.removeUserFromParentRole((String) users.elementAt(i), role);
            for (int i = 0; err == null && i < subRoles.size(); i++)
                err = s.getRoleManager().removeRoleFromParentRole((String) subRoles.elementAt(i), role);
        }
        catch (Exception e)
        {
            err = e.getMessage();
        }
        if (err != null)
            throw new IOException(err);
    }

    /**
     * Removes a user or a role from the server's security service; false with the reason logged
     * when the service refuses.
     */
    private static boolean removeFromService(String realmName, String name, boolean isUser)
    {
        SecurityServiceImpl s = service(realmName);
        if (s == null)
            return true;
        String err;
        try
        {
            err = isUser ? s.removeUser(name, null) : s.removeRole(name);
        }
        catch (Exception e)
        {
            err = e.getMessage();
        }
        if (err != null)
            ServiceLogger.logError("Cannot remove " + name + " from realm " + realmName + ": " + err);
        return err == null;
    }

    /**
     * The realm's protections as the report server keeps them: the permissions of each protected
     * node of its resource tree are the ACL's entries, its users and its groups (the service's
     * roles) given the report server's permissions. Nodes that are no longer protected go back
     * to those of their parents. Names in angle brackets ("<the server>") are no nodes.
     */
    private static void saveProtectionsToService(SharedPasswordRealm r)
    {
        ResourceTreeManagerImpl rtm = jet.server.jrc.security.UserDataToolkit.getResourceManager(r.getName());
        if (service(r.getName()) == null || rtm == null)
            return;
        Vector protectedNames = (Vector) protectedNodes.get(r.getName());
        Vector now = new Vector();
        try
        {
            for (Enumeration en = r.getResources(); en.hasMoreElements();)
            {
                Resource res = (Resource) en.nextElement();
                now.addElement(res.getName());
                if (res.getName().startsWith("<") || !r.isAclExist(res.getAclName()))
                    continue;
                Hashtable[] perms = new Hashtable[] { new Hashtable(), new Hashtable(), new Hashtable() };
                AclImpl acl = (AclImpl) r.getAcl(res.getAclName());
                for (Enumeration entries = acl.entries(); entries.hasMoreElements();)
                {
                    AclEntryImpl entry = (AclEntryImpl) entries.nextElement();
                    if (entry.isNegative() || entry.getPrincipal() == null)
                        continue;
                    Vector p = TurnToNewPermissions.toNewPermissions(entry.permissions(), false);
                    perms[entry.getPrincipal() instanceof User ? 0 : 1].put(entry.getPrincipal().getName(), p);
                }
                setNodePermissions(rtm, res.getName(), perms);
            }
            for (int i = 0; protectedNames != null && i < protectedNames.size(); i++)
                if (!now.contains(protectedNames.elementAt(i)))
                    setNodePermissions(rtm, (String) protectedNames.elementAt(i), null);
            protectedNodes.put(r.getName(), now);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
    }

    private static void setNodePermissions(ResourceTreeManagerImpl rtm, String path, Hashtable[] perms)
    {
        try
        {
            rtm.setPermissions(path, 0, perms, admin);
        }
        catch (Exception e)
        {
            // a protection of a path that is no node of the tree
            ServiceLogger.logDebug("No permissions set on " + path + ": " + e.getMessage());
        }
    }

    /**
     * The protected node names last written to the service, by realm.
     */
    private static Hashtable protectedNodes = new Hashtable();

    public static void setMailList(UserMailList usrMailList)
    {
        UserDataToolkit.mailList = usrMailList;
    }

    /**
     * A mail list from the authenticator wins; the one set through setMailList is only the
     * fallback when there is no authenticator or it returns null.
     */
    public static UserMailList getMailList()
    {
        UserMailList usrMailList = null;
        if(authenticator != null)
            usrMailList = authenticator.getMailList();

        if(usrMailList == null)
            usrMailList = UserDataToolkit.mailList;

        return usrMailList;
    }

    /**
    * Delete the group data from the file system.
    *
    * @param realmName - the realm name.
    * @param groupName - the group name.
    */

    public static void deleteGroupData(String realmName, String groupName)
    {
        removeFromService(realmName, groupName, false);
        deleteFile(ServerEnv.realmsPath + realmName + File.separator + groupName + ".grp");
    }


    /**
    * Delete the user data from the file system.
    *
    * @param ui - the user which want to delete.
    */
    public static void deleteUserData(UserImpl ui)
    {
        String realmName = ui.getRealmName();
        String userName = ui.getName();
        removeFromService(realmName, userName, true);

        String udir = ServerEnv.realmsPath + realmName + File.separator + userName + File.separator;
        deleteFile(udir);

    }

    /**
    * Create the admin user and the default realm.
    */
    public static void initUserData()
    {
                // Clears every registered realm before building the default one, so this replaces,
                // not merges, the realm set; failures are logged and swallowed.
                try
                {
                        Realm.clearAll();

                        SharedPasswordRealm rz = new SharedPasswordRealm(defaultRealm);
                        Realm.add(rz);

                        initRealm(rz);
                        rz.save();
                }
                catch (Exception e)
                {
                        ServiceLogger.logError(e);
                        e.printStackTrace(System.err);
                }
    }


    /**
    * Delete the file or directory.
    *
    * @param filePathName - name of file or path name.
    */
        public static void deleteFile(String filePathName)
        {
        File tmpFile = new File(filePathName);

        // Recursive delete: children are removed first because File.delete fails on a non-empty
        // directory; a failed child delete is silently ignored and leaves the parent in place.
        if (tmpFile.isDirectory())
          {
                // when its directory, make sure that the path name ends with
                // File.separator
                if (!filePathName.endsWith(File.separator))
                        filePathName = filePathName + File.separator;
                // then delete all children
                String filelist[] = tmpFile.list();
                if ((filelist != null) && (filelist.length > 0))
                        for (int i = 0; i < filelist.length; i++)
                           {
                                File f = new File(filePathName + filelist[i]);
                                        if (f.isDirectory())
                                                deleteFile(f.getPath());
                                        else
                                                f.delete();
                           }
          }

        // Runs for both files and directories; a missing path is a no-op.
        tmpFile.delete();
        }

    public static void removeAllManager()
    {
        htManager = new Hashtable();
    }

    public static RptResourceManager getManager(String realmName)
    {
        return (RptResourceManager)htManager.get(realmName);
    }


    /**
    * Save the group properties.
    *
    * @param gi - the group which want to save.
    */

    public static void saveGroupProperties(GroupImpl gi) throws IOException
    {
        // LDAP groups are not written to disk.
        if (gi.getLdapFlag())
            return;
        saveGroupToService(gi);
        String realmName = gi.getRealmName();
        String groupName = gi.getName();

        EncodeExProperties eps = gi.getProperties();
        saveGroupProperties(eps,realmName,groupName);
    }

    /*
     * save group properties of a group.
     */
    public static void saveGroupProperties(ExProperties eps,String realmName,String groupName) throws IOException
    {

        // The group is stored as "<realmsPath><realm>/<group>.grp", creating the realm directory
        // if needed.
        String grpPath = ServerEnv.realmsPath + realmName + File.separator;

        File realmDir = new File(grpPath);
        if (!realmDir.exists())
            realmDir.mkdirs();

        eps.save(grpPath + groupName + ".grp", "");
    }

    /**
    * Save the user properties.
    *
    * @param ui - the user which want to save.
    */
    public static void saveUserProperties(UserImpl ui) throws IOException
    {
        //do not save the ldap user' property
        if (ui.getLdapFlag())
            return;
        saveUserToService(ui);
        String realmName = ui.getRealmName();
        String userName = ui.getName();
        ExProperties eps = ui.getProperties();

        saveUserProperties(eps,realmName,userName);

    }

    /**获取用户文件夹的默认属性。
     */
    public static ExProperties  getDefaultUserFolderProperties(ExProperties eps,String realmName,String userName) throws IOException
    {
        //user name should be in lower-case in the path.
        userName = userName.toLowerCase();

        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
        String userHome = realmPath + userName + File.separator;

        File userHomeDir = new File(userHome);

        if (!userHomeDir.exists())
            userHomeDir.mkdirs();

        String publicCatalog = ServerEnv.getDefaultPublicCatalog();
        String myCatalog = userHome + PROP_MY;

        if (eps == null)
            eps = new ExProperties();

        eps.setProperty(PROP_PUBLIC,publicCatalog);
        eps.setProperty(PROP_MY,myCatalog);

        return eps;
    }


    /**
    * 设置用户的public及my目录属性;
     *@param realmName
     *@param eps
    */
    public static void saveUserFolderProperties(ExProperties eps,String realmName,String userName)
    throws IOException
    {
        //user name should be in lower-case in the path.
        String userDirName = userName.toLowerCase();

        String realmPath = ServerEnv.realmsPath + realmName + File.separator ;
        String userHome = realmPath + userDirName + File.separator;

        File userHomeDir = new File(userHome);
        if (!userHomeDir.exists())
            userHomeDir.mkdirs();

        // Missing keys fall back to the defaults, but the save below writes eps as given, so
        // fallback values are not stored in the file.
        String publicCatalog = eps.getProperty(PROP_PUBLIC,ServerEnv.getDefaultPublicCatalog());
        String myCatalog = eps.getProperty(PROP_MY,userHome + PROP_MY);

        eps.save(userHome + USER_FOLDER_PROP_FILENAME, "User Resource");

        File myCatalogDir = new File(myCatalog);
        if (!myCatalogDir.exists())
            myCatalogDir.mkdirs();

        //put the default report files to the my dir
        try
        {
            //the public catalog is a relative path, so resolve its real path through the realm's resource manager.
            String publicPath = getManager(realmName).getRealPath(userName,publicCatalog);
            // Without a public catalog there is nothing to copy; one named but not found is logged.
            if (publicPath == null)
            {
                if (publicCatalog.length() > 0)
                    ServiceLogger.logError("Cannot find realpath of the public catalog \"" +  publicCatalog + "\" when saving " + USER_FOLDER_PROP_FILENAME  + " for the user \"" + userName + "\"!");
                return;
            }
            publicPath = CSUtil.getStdName(publicPath);
            File publicDir = new File(publicPath);
            // The public catalog is copied into "my" under its own directory name, only if that
            // copy does not exist yet, so user edits are never overwritten.
            String repPath = myCatalog + File.separator + publicDir.getName();
            File repFile = new File(repPath);
            if (!repFile.exists())
            {
                ConvertCat convert = new ConvertCat(publicPath,repPath);
                convert.convert();
            }
        }catch(Throwable e)
        {
            ServiceLogger.logError(e);
        }

    }

    /**
    * Save the user properties.
    *
    * @param realmName - the realm name.
    * @param userName - the user name.
    * @param eps - the properties.
    */
    public static void saveUserProperties(ExProperties eps, String realmName, String userName)
    throws IOException
    {
        //user name should be in lower-case in the path.
        String userDirName = userName.toLowerCase();

        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
        String userHome = realmPath + userDirName + File.separator;

        File userhomeDir = new File(userHome);
        if (!userhomeDir.exists())
            userhomeDir.mkdirs();

        eps.save(userHome + "account.properties", "");

        // Every save of account properties also rewrites folder.properties with its current public
        // and my catalogs, using the defaults only when the file does not exist yet.
        saveUserFolderProperties(checkUserFolderProperties(realmName,userName),realmName,userName);
    }


    /**
    * create a resource manager.
    *
    * @param realmName - the realm name.
    */

    public static void addManager(String realmName)
    {
        // At most one manager per realm; a second call keeps the first.
        if(htManager.get(realmName) != null)
            return;

        ResourceProtector protector = new ResourceProtector(realmName);

        Vector ntfs = null;

        RptResourceManager ress = new RptResourceManager(protector.getResourceInfo(),
                                                         ServerEnv.needSecurity(),
                                                         ServerEnv.getMimeTypeTable(), realmName, protector);
        htManager.put(realmName, ress);
    }


    /**
    * Delete the realm data from the file system.
    *
    * @param realmName - the realm name.
    */
    public static void deleteRealmData(String realmName)
    {
        // An empty name would resolve to the whole realms directory, so it is refused; null
        // throws.
        if (realmName.equals(""))
            return;

        String rdir = ServerEnv.realmsPath + realmName + File.separator;
        deleteFile(rdir);
    }


    /**
    * Save the realm properties.
    *
    * @param realmName - the realm name.
    * @param eps - the properties.
    */
    public static void saveRealmProperties(ExProperties eps, String realmName)
    throws IOException
    {
        String rPath = ServerEnv.realmsPath + realmName + File.separator;

        File rPathf = new File(rPath);
        if (!rPathf.exists())
            rPathf.mkdirs();

        eps.save(rPath + "realm.properties", "");
    }

    public static void saveResourceProperties(SharedPasswordRealm r)
    throws IOException,
        BadRealmException
    {
        saveResourceProperties(r.getResourceProperties(), r.getName());
        saveProtectionsToService(r);
    }


    /**
    * Save the resource properties.
    *
    * @param realmName - the realm name.
    * @param eps - the properties.
    */

    public static void saveResourceProperties(ExProperties eps,String realmName)
    throws IOException
    {
        String rPath = ServerEnv.realmsPath + realmName + File.separator;

        File rPathf = new File(rPath);
        if(!rPathf.exists())
            rPathf.mkdirs();

        eps.save(rPath + "protection.properties", "");
    }

    /**
    * Delete the acl data from the file system.
    *
    * @param aclName - the acl name.
    */

    public static void deleteAclData(String realmName, String aclName)
    {
        deleteFile(ServerEnv.realmsPath + realmName + File.separator + aclName + ".acl");
    }


    /**
    * 查看用户文件夹的属性是否存在，不存在则初始化之。
    *
    * @param realmName，安全域的名字。
    * @param userName，用户名。
    */
    public static ExProperties checkUserFolderProperties(String realmName,String userName)
    throws IOException
    {
        //user name should be in lower-case.
        userName = userName.toLowerCase();

        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
        String userHome = realmPath + userName + File.separator;

        ExProperties eps = new ExProperties();

        String folderProperties = userHome + USER_FOLDER_PROP_FILENAME;
        File f = new File(folderProperties);
        if (!f.exists())
        {
            saveUserFolderProperties(getDefaultUserFolderProperties(eps,realmName,userName),realmName,userName);
        }
        else
            eps.load(userHome + USER_FOLDER_PROP_FILENAME);

        return eps;
    }

    public static void compatibleChack(SharedPasswordRealm r)
    {
        try
        {
            initRealm(r);

            //add the ACL.
            Hashtable hashAcls = new Hashtable();
            //vector for delete
            Vector deleteNames = new Vector();
            for (Enumeration en = r.getResources();en.hasMoreElements();)
            {
                Resource res = (Resource)en.nextElement();
                String name =res.getName();
                if ( name.endsWith("/*") || name.endsWith("/-"))
                {
                        deleteNames.addElement(name);
                        name = name.substring(0, name.length()-2);
                }
                if (name.length() == 0)
                    name = "/";
                // An existing plain resource keeps its own acl; when several wildcard forms map to
                // one name, the first seen wins.
                if (!r.isResourceExist(name))
                {
                    if (!hashAcls.containsKey(name))
                        hashAcls.put(name,res.getAclName());
                }
            }
            //delete the resource such as "/dir/*"
            for(int i = 0;i<deleteNames.size();i++)
            {
                r.deleteResource((String)deleteNames.elementAt(i));
            }
            for (Enumeration eni = hashAcls.keys(); eni.hasMoreElements();)
            {
                String resourceName = (String)eni.nextElement();
                String aclName = (String)hashAcls.get(resourceName);
                r.makeResource(resourceName,Resource.TYPE_FILE);
                r.getResource(resourceName).setAcl(aclName);
            }
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
        }

    }

    public static void saveAclProperties(AclImpl a) throws IOException
    {
        String realmName = a.getRealmName();
        String aclName = a.getName();
        ExProperties eps = a.getProperties();
        saveAclProperties(eps,realmName,aclName);
        try
        {
            saveProtectionsToService((SharedPasswordRealm) Realm.get(realmName));
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
    }

    public static void saveAclProperties(ExProperties eps,String realmName,String aclName) throws IOException
    {
        String aclPath = ServerEnv.realmsPath + realmName + File.separator;

        File aclDir = new File(aclPath);
        if (!aclDir.exists())
            aclDir.mkdirs();

        eps.save(aclPath + aclName + ".acl", "");
    }

    /**
    * Load the user properties.
    *
    * @param realmName - the realm name.
    * @param userName - the user name.
    */

    public static void loadUserProperties(ExProperties eps, String realmName, String userName)
    throws IOException
    {
        if ((eps == null)
            || (realmName == null) || (realmName.length() == 0)
            || (userName == null) || (userName.length() == 0))
            return;

        // The user name is lower-cased to match the directory used when saving.
        String path = ServerEnv.realmsPath + realmName + File.separator
            + userName.toLowerCase() + File.separator + "account.properties";
        File f = new File(path);
        if (!f.exists())
            return;
        eps.load(f);
    }

    /**
    * remove a resource manager.
    *
    * @param realmName - the realm name.
    */
    public static void removeManager(String realmName)
    {
        htManager.remove(realmName);
    }

    /**
    * Load the user properties.
    *
    * @param realmName - the realm name.
    * @param userName - the user name.
    * @return eps - the loaded properties.
    */
    public static EncodeExProperties loadUserProperties(String realmName, String userName)
    throws IOException
    {
        if ((realmName == null) || (realmName.length() == 0)
            || (userName == null) || (userName.length() == 0))
            return null;
        EncodeExProperties eps = new EncodeExProperties();
        loadUserProperties(eps, realmName, userName);
        return eps;
    }

    /**
     * Only ASCII letters, digits and '_' pass; an empty name is valid, and null throws.
     */
    public static boolean isValidName(String objName)
    {
        for (int i = 0; i < objName.length(); i ++)
        {
            char letter = objName.charAt(i);
            if (!((letter >= '0' && letter <= '9') || (letter >= 'a' && letter <= 'z') || (letter >= 'A' && letter <= 'Z') || (letter == '_')))
                return false;
        }
        return true;
    }

}
