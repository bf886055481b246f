/*
 * Manages DHTML viewer preferences as Properties objects. The built-in defaults are overlaid by a
 * shared file at the base directory. Each user has their own file of the same name in a subfolder
 * named after the user, and all files are read and written through a RemoteFileService. Per-user
 * Properties are cached in userPrefs by loadPreference, which getUserPreference and
 * saveUserPreference call before using the cache. Both save methods merge in only keys already
 * known to the defaults.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.RemoteFileService;
import jet.server.api.UserPreferenceManager;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;

public class JRUserDHTMLPreferenceManager implements UserPreferenceManager {
    String rootName;
    /**
     * Both constructors leave this ending in a separator, which the plain string joins for file
     * paths depend on.
     */
    String prefBaseDir;
    Properties defaultPref;
    /**
     * Cache from user name to that user's Properties, filled once per name by loadPreference.
     */
    Hashtable userPrefs;
    RemoteFileService remoteFileService;
    private String prefFileName = "dhtmlPreference.properties";

    /**
     * Reads the shared file again on every call. Properties.load adds and overwrites entries, so
     * keys missing from the file keep their current values.
     */
    public Properties getDefaultUserPreference() {
        loadDefaultPref();
        return defaultPref;
    }

    /**
     * defaultPref is changed in memory before the write. If writeFile throws, the new values are
     * kept here even though the file was not updated.
     */
    public void saveDefaultUserPreference(Properties prop) throws IOException {
        String filePath = prefBaseDir + prefFileName;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyMatching(defaultPref, prop);
        defaultPref.save(os, null);
        byte[] ba = os.toByteArray();
        InputStream is = new ByteArrayInputStream(ba);

        remoteFileService.writeFile(is, filePath);
    }

    /**
     * A user with no file of their own gets a cached Properties with zero own entries, because
     * values reached through its defaults do not count in size(). That user therefore receives a
     * clone of defaultPref. Otherwise the cached object itself is returned, so changes a caller
     * makes to it are seen by later lookups.
     */
    public Properties getUserPreference(String userName) {
        loadPreference(userName);

        Properties prop = new Properties();

        if (userPrefs.containsKey(userName)) {
            prop = (Properties) userPrefs.get(userName);
            if (prop.size() == 0) {
                prop = (Properties) defaultPref.clone();
            }
        } else {
            prop = (Properties) defaultPref.clone();
        }
        return prop;
    }

    /**
     * Only clears the cache entry; the user's file is left as it is.
     */
    public void removePreference(String userName) {
        userPrefs.remove(userName);
    }

    /**
     * An empty name is treated as already using the defaults. If exists or delete throws, the
     * error is logged and isSuccess stays true, so the cache entry is still cleared. If delete
     * returns false, the cache entry is kept.
     */
    public boolean useDefaultUserPreference(String userName) {
        if (this.isEmptyName(userName))
            return true;

        String destFolder = prefBaseDir + userName + File.separator;
        String filePath = destFolder + prefFileName;

        boolean isSuccess = true;
        try {
            if (remoteFileService.exists(filePath)) {
                isSuccess = remoteFileService.delete(filePath);
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }

        if (isSuccess) {
            removePreference(userName);
        }
        return isSuccess;
    }

    /**
     * Drops cached entries for every name not listed in users and leaves files alone. With cache
     * {a,b,c} and users {a}, b and c are removed.
     */
    public void removePreferencesByValidUserNames(Enumeration users) {
        Vector invalidUserNames = new Vector();

        for (Enumeration e = userPrefs.keys(); e.hasMoreElements();) {
            invalidUserNames.addElement((String) e.nextElement());
        }

        while (users.hasMoreElements()) {
            invalidUserNames.removeElement((String) users.nextElement());
        }

        for (Enumeration e = invalidUserNames.elements(); e.hasMoreElements();) {
            userPrefs.remove((String) e.nextElement());
        }
    }

    /**
     * Built-in baseline, applied before the shared file is loaded so that values in the file win.
     */
    protected void setDefaultPref() {
        defaultPref.put("dhtml.userbar", "true");
        defaultPref.put("dhtml.toc", "true");
        defaultPref.put("dhtml.filter", "true");
        defaultPref.put("dhtml.sort", "true");
        defaultPref.put("dhtml.save", "true");
        defaultPref.put("dhtml.saveresult", "true");
        defaultPref.put("dhtml.exportto", "true");
        defaultPref.put("dhtml.print", "true");
        defaultPref.put("dhtml.search", "true");
        defaultPref.put("dhtml.style", "true");
        defaultPref.put("dhtml.zoom", "true");
        defaultPref.put("dhtml.skin", "true");
        defaultPref.put("dhtml.popup", "true");
        defaultPref.put("dhtml.drill", "true");
        defaultPref.put("dhtml.refresh", "true");
        defaultPref.put("dhtml.reset", "true");
        defaultPref.put("dhtml.unredo", "true");
        defaultPref.put("dhtml.nav", "true");
        defaultPref.put("dhtml.lock", "false");
        defaultPref.put("dhtml.create", "true");
        defaultPref.put("dhtml.toolbar", "true");
        defaultPref.put("dhtml.menubar", "true");
        defaultPref.put("dhtml.save.sort", "true");
        defaultPref.put("dhtml.save.filter", "true");
        defaultPref.put("dhtml.page.header.footer", "true");
        defaultPref.put("dhtml.filtermenu.all", "true");
        defaultPref.put("dhtml.filtermenu.topn", "true");
        defaultPref.put("dhtml.filtermenu.bottomn", "true");
        defaultPref.put("dhtml.filtermenu.more", "true");

        defaultPref.put("dhtml.userbar.default", "false");
        defaultPref.put("dhtml.toc.default", "false");
        defaultPref.put("dhtml.toolbar.default", "true");
        defaultPref.put("dhtml.navibar.default", "true");
        defaultPref.put("dhtml.popup.default", "true");

        defaultPref.put("dhtml.master.default", "true");
        defaultPref.put("dhtml.frame", "true");
        defaultPref.put("dhtml.newpage", "true");
        defaultPref.put("dhtml.simpleedit", "true");
        defaultPref.put("dhtml.advanceuser", "false");
        defaultPref.put("dhtml.toc.groupbyname", "false");
        defaultPref.put("dhtml.autorefresh", "false");

        //add for default properties.
        defaultPref.put("dhtml.locktimeout", "180");
        defaultPref.put("dhtml.locktimeout.edit", "true");
        defaultPref.put("dhtml.title", "Powered by JReport");
        defaultPref.put("dhtml.title.edit", "true");
        defaultPref.put("dhtml.report.timeout", "300");
        defaultPref.put("dhtml.report.timeout.edit", "true");
        defaultPref.put("dhtml.report.max_reports", "1");
        defaultPref.put("dhtml.report.max_reports.edit", "false");
        defaultPref.put("dhtml.report.server_max_reports", "60");
        defaultPref.put("dhtml.report.server_max_reports.edit", "false");

        defaultPref.put("dhtml.report.run_rsd_view_only_mode", "false");

        defaultPref.put("dhtml.save.sort_criteria", "false");
        defaultPref.put("dhtml.save.filter_criteria", "false");
    }

    /**
     * Places the base directory at the repository path plus the root name and connects to the
     * cluster admin host over RMI. A connection failure is logged and rethrown, so no half-built
     * manager is returned.
     */
    JRUserDHTMLPreferenceManager(String anUserRepositoryPath, String aRootName) throws Exception {
        rootName = aRootName;
        prefBaseDir = anUserRepositoryPath + aRootName + File.separator;
        userPrefs = new Hashtable();

        try {
            remoteFileService = new JRRemoteFileService(ServerEnv.getClusterAdminHost(), APIUtil.parseInt(ServerEnv.getClusterAdminRMIPort()));
        } catch (Exception e) {
            ServiceLogger.logError(e);
            throw e;
        }

        defaultPref = new Properties();
        setDefaultPref();
        loadDefaultPref();
    }

    JRUserDHTMLPreferenceManager(String anUserRepositoryPath, RemoteFileService aRemoteFileService) throws Exception {
        prefBaseDir = anUserRepositoryPath;
        if (!prefBaseDir.endsWith(File.separator)) {
            prefBaseDir = prefBaseDir + File.separator;
        }
        userPrefs = new Hashtable();
        remoteFileService = aRemoteFileService;
        defaultPref = new Properties();
        setDefaultPref();
        loadDefaultPref();
    }
    /**
     * Creates the user folder on the local file system with mkdir, which makes only the last
     * level, while the preference file itself goes through the remote service. A name already in
     * the cache is not read again until removePreference clears it. Keys missing from the user
     * file fall back to defaultPref at lookup time through the Properties defaults chain.
     */
    public void loadPreference(String userName) {
    //if folder does not exist just create it (name = userName)
        String targetDirForUser = prefBaseDir + userName + File.separator;
        File newDir = new File(targetDirForUser);
        if (!newDir.exists())
            newDir.mkdir();

        if (!userPrefs.containsKey(userName)) {
            Properties prop = new Properties(defaultPref);

            String filePath = prefBaseDir + userName + File.separator + prefFileName;
            try {
                // An empty name never reads a file, so its cache entry holds no entries of its own
                // and answers only from the defaults.
                if (remoteFileService.exists(filePath) && !isEmptyName(userName)) {
                    try {
                        InputStream is = remoteFileService.readFile(filePath);
                        prop.load(is);
                    } catch (IOException e) {
                        ServiceLogger.logError(e);
                    }
                }
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }

            userPrefs.put(userName, prop);
        }
    }

    /**
     * Only the exact empty string counts; a name of spaces is not empty.
     */
    private boolean isEmptyName(String userName) {
        if (userName.equalsIgnoreCase(""))
            return true;
        else
            return false;
    }

    /**
     * Copies into the first argument the values from the second for every key that defaultPref
     * holds. Given {dhtml.toc=false, foo=1}, only dhtml.toc is copied.
     */
    private void copyMatching(Properties source, Properties dest) {
        String tempStr = null;
        for (Enumeration e = dest.propertyNames(); e.hasMoreElements();) {
            tempStr = (String) e.nextElement();
            if (defaultPref.containsKey(tempStr)) {
                source.setProperty(tempStr, dest.getProperty(tempStr));
            }
        }
    }

    /**
     * Read errors are logged at the default level, and failures from exists are logged with level
     * 3. Neither is rethrown, so the current defaults are left as they are.
     */
    public void loadDefaultPref() {
        String filePath = prefBaseDir + prefFileName;
        try {
            if (remoteFileService.exists(filePath)) {
                try {
                    InputStream is = remoteFileService.readFile(filePath);
                    defaultPref.load(is);
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }
    }

    /**
     * An empty name is ignored. The merged values go into the cached object. Properties.save
     * writes only its own entries and not its defaults chain, so the user's file holds just the
     * keys set for that user.
     */
    public void saveUserPreference(String userName, Properties prop) throws IOException {
        if (isEmptyName(userName))
            return;
        loadPreference(userName);

        Properties userProp = (Properties) userPrefs.get(userName);
        copyMatching(userProp, prop);

        String filePath = prefBaseDir + userName + File.separator + prefFileName;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        userProp.save(os, null);
        byte[] ba = os.toByteArray();
        InputStream is = new ByteArrayInputStream(ba);

        remoteFileService.writeFile(is, filePath);
    }
}
