/*
 * Keeps default and per-user preferences, each stored as a "preference.properties" file read and
 * written through a RemoteFileService. The defaults start from a built-in table, and the root file
 * is then loaded over them. Per-user Properties are cached by user name and chained to the
 * defaults, so keys a user never set fall through to them. Saves copy only keys already known in
 * the defaults, serialize the Properties to an in-memory buffer and write that through the file
 * service. When clustering is enabled, saving the defaults also asks each cluster member to
 * broadcast them.
 */
package jet.server.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.RemoteFileService;
import jet.server.api.UserPreferenceManager;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRUserPreferenceManager implements UserPreferenceManager
{

    String userId;
    String prefRootPath;
    Properties defaultPref;
    /**
     * Cache of per-user Properties keyed by user name; filled by loadPreference and trimmed by
     * removePreference and removePreferencesByValidUserNames.
     */
    private Hashtable userPrefs;
    RemoteFileService fileService;

    public Properties getDefaultUserPreference()
    {
        // Reloads the root file on every call and returns the shared defaultPref object itself, so
        // a caller that modifies it changes the defaults seen by this manager and by every chained
        // user entry.
        loadDefaultPref();
        return defaultPref;
    }

    public void saveDefaultUserPreference(Properties prefs)
        throws IOException
    {
        String fileName = prefRootPath + "preference.properties";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Only keys already present in defaultPref are taken from prefs; for example
        // {reports_name=false, foo=1} changes reports_name and drops foo. The merge happens in
        // memory before the write, so a failed write still leaves defaultPref changed.
        copyKnownProperties(defaultPref, prefs);
        // Every entry of defaultPref, built-in ones included, is serialized into a byte buffer,
        // which is then handed to the file service as a stream.
        defaultPref.save(outStream, null);
        byte buf[] = outStream.toByteArray();
        ByteArrayInputStream inStream = new ByteArrayInputStream(buf);
        fileService.writeFile(inStream, fileName);
        // Other cluster members are notified only after the file has been written.
        if(HttpUtil.getHttpRptServer().isClusterEnable())
            notifyClusterMembers();
    }

    public Properties getUserPreference(String userName)
    {
        Properties tempPref = new Properties();
        Properties properties;
        if(userPrefs.containsKey(userName))
        {
            properties = (Properties)userPrefs.get(userName);
            // Entries built by loadPreference hold file values directly and reach the defaults
            // only through the Properties default chain, so a size of zero means the user has no
            // stored values of their own.
            if(properties.size() == 0)
                properties = (Properties)defaultPref.clone();
        } else
        {
            properties = (Properties)defaultPref.clone();
        }
        // A cached non-empty entry is returned as the live cached object, while each fallback is a
        // separate clone of the defaults that callers may change freely.
        return properties;
    }

    public void removePreference(String userName)
    {
        userPrefs.remove(userName);
    }

    public boolean useDefaultUserPreference(String userName)
    {
        // An empty name is reported as a success without touching files or the cache; userName
        // must not be null, because the check calls a method on it.
        if(isEmptyUserName(userName))
            return true;
        String userPrefPath = prefRootPath + userName + File.separator +
            "preference.properties";
        boolean result = true;
        try
        {
            if(fileService.exists(userPrefPath))
                result = fileService.delete(userPrefPath);
        }
        catch(Exception exception)
        {
            // A failure here is only logged and leaves result true, so the cached entry is still
            // dropped below.
            ServiceLogger.logError(exception, 3);
        }
        // The cache entry is dropped only when the file is gone or was never there; if delete
        // returns false, the cached values stay and false is returned.
        if(result)
            removePreference(userName);
        return result;
    }

    public void removePreferencesByValidUserNames(Enumeration validUserNames)
    {
        Vector validUserVector = new Vector();
        // Snapshots every cached user name, so the cache is not changed while its key enumeration
        // is being walked.
        for(Enumeration keysE = userPrefs.keys(); keysE.hasMoreElements(); validUserVector.addElement((String)keysE.nextElement()));
        // For example, a cache of {a, b, c} with valid names {b, x} leaves a and c in the vector,
        // and those two are then removed from the cache. Valid names that are not cached are
        // ignored, and the passed enumeration is consumed.
        for(; validUserNames.hasMoreElements(); validUserVector.removeElement((String)validUserNames.nextElement()));
        Enumeration invalidUserNames = validUserVector.elements();
        while(invalidUserNames.hasMoreElements()) 
            userPrefs.remove((String)invalidUserNames.nextElement());
    }

    /**
     * The constructors call this before loadDefaultPref, so values in the root preference file
     * override these, while keys absent from the file keep these built-in values.
     */
    protected void setDefaultPref()
    {
        defaultPref.put("folder_selector_format", String
            .valueOf(2));
        defaultPref.put("default_view_format", String
            .valueOf(8));
        defaultPref.put("days_definition_for_completed", "0");
        defaultPref.put("parameters_display_size", "100");
        defaultPref.put("reports_name", "true");
        defaultPref.put("reports_type", "true");
        defaultPref.put("reports_description", "true");
        defaultPref.put("reports_last_modified", "true");
        defaultPref.put("scheduled_task_id", "true");
        defaultPref.put("scheduled_task_name", "false");
        defaultPref.put("scheduled_catalog", "true");
        defaultPref.put("scheduled_report", "true");
        defaultPref.put("scheduled_submitter", "false");
        defaultPref.put("scheduled_launch_type", "false");
        defaultPref.put("scheduled_next_run_at", "true");
        defaultPref.put("scheduled_last_run_at", "true");
        defaultPref.put("scheduled_is_successful", "false");
        defaultPref.put("scheduled_task_type", "true");
        defaultPref.put("scheduled_is_enable", "true");
        defaultPref.put("active_task_id", "true");
        defaultPref.put("active_task_name", "false");
        defaultPref.put("active_started_time", "true");
        defaultPref.put("active_engine_status", "false");
        defaultPref.put("active_catalog", "true");
        defaultPref.put("active_report", "true");
        defaultPref.put("active_launch_type", "false");
        defaultPref.put("active_task_type", "true");
        defaultPref.put("active_submitter", "false");
        defaultPref.put("active_parameters", "false");
        defaultPref.put("active_parameters_values", "true");
        defaultPref.put("completed_task_id", "true");
        defaultPref.put("completed_task_name", "false");
        defaultPref.put("completed_completed_time", "true");
        defaultPref.put("completed_is_successful", "true");
        defaultPref.put("completed_catalog", "true");
        defaultPref.put("completed_report", "true");
        defaultPref.put("completed_parameter_file", "false");
        defaultPref.put("completed_parameters", "true");
        defaultPref.put("completed_result_files", "false");
        defaultPref.put("completed_launch_type", "false");
        defaultPref.put("completed_task_type", "true");
        defaultPref.put("completed_submitter", "false");
        defaultPref.put("completed_error_message", "false");
        defaultPref.put("completed_engine_status", "false");
        defaultPref.put("ondemands_report", "true");
        defaultPref.put("ondemands_time", "true");
        defaultPref.put("ondemands_time_elapse", "true");
        defaultPref.put("ondemands_started_time", "true");
        defaultPref.put("ondemands_catalog_version", "false");
        defaultPref.put("ondemands_report_version", "false");
        defaultPref.put("ondemands_catalog", "true");
        defaultPref.put("ondemands_parameter", "false");
        defaultPref.put("ondemands_cancelled", "false");
        defaultPref.put("version_version_date", "true");
        defaultPref.put("version_output", "true");
        defaultPref.put("version_delete", "true");
        defaultPref.put("version_number", "true");
        defaultPref.put("version_creator", "true");
        defaultPref.put("version_parameters", "true");
        defaultPref.put("popup_dhtml_window", "true");
        defaultPref.put(APIConst.ENABLE_TO_PREFER_SERVER, "true");
        // Built from the JVM default locale as language_country_variant; with language en, country
        // US and no variant, the value is "en_US_".
        String locale = (new StringBuilder()).append(Locale.getDefault().getLanguage()).append("_").append(Locale.getDefault().getCountry()).append("_").append(Locale.getDefault().getVariant()).toString();
        defaultPref.put("locale_nls", locale);
        defaultPref.put("enable_setting_report_display_language", "false");
    }

    JRUserPreferenceManager(String preferenceRoot, String user)
        throws Exception
    {
        userId = user;
        // No separator is inserted between preferenceRoot and user, so preferenceRoot must already
        // end with one for the path to land under it.
        prefRootPath = (new StringBuilder()).append(preferenceRoot).append(user).append(File.separator).toString();
        userPrefs = new Hashtable();
        try
        {
            // A failure to create the file service is logged and rethrown, so no manager is built
            // without one.
            fileService = new JRRemoteFileService(ServerEnv.getClusterAdminHost(), APIUtil.parseInt(ServerEnv.getClusterAdminRMIPort()));
        }
        catch(Exception exception)
        {
            ServiceLogger.logError(exception);
            throw exception;
        }
        defaultPref = new Properties();
        setDefaultPref();
        loadDefaultPref();
    }

    JRUserPreferenceManager(String rootPath, RemoteFileService fileService)
        throws Exception
    {
        prefRootPath = rootPath;
        // Normalizes the root so that the concatenations elsewhere, such as prefRootPath +
        // "preference.properties", get a separator; userId stays null when this constructor is
        // used.
        if(!prefRootPath.endsWith(File.separator))
            prefRootPath += File.separator;
        userPrefs = new Hashtable();
        this.fileService = fileService;
        defaultPref = new Properties();
        setDefaultPref();
        loadDefaultPref();
    }

    public void loadPreference(String userName)
    {
        String userDirPathStr = prefRootPath + userName + File.separator;
        File userDirPath = new File(userDirPathStr);
        // The user directory is made on the local file system through java.io.File, not through
        // the file service. It runs before the cache check, so it happens on every call, and mkdir
        // creates only the last level.
        if(!userDirPath.exists())
            userDirPath.mkdir();
        // An already cached user is never reloaded from the file; removePreference must run first
        // to force a reread.
        if(userPrefs.containsKey(userName))
            return;
        // Because defaultPref is the default chain, getProperty on keys the user never set returns
        // the current default values. Those defaults are not counted by size() and are not written
        // by save().
        Properties userPref = new Properties(defaultPref);
        String userPrefPath = prefRootPath + userName + File.separator +
            "preference.properties";
        try
        {
            if(fileService.exists(userPrefPath))
                if(!isEmptyUserName(userName))
                    try
                    {
                        // The file is read only for a non-empty name, so an empty name always ends
                        // up with an entry that holds no values of its own.
                        userPref.load(fileService.readFile(userPrefPath));
                    }
                    catch(IOException ex)
                    {
                        ServiceLogger.logError(ex);
                    }
        }
        catch(Exception exception)
        {
            ServiceLogger.logError(exception, 3);
        }
        // The entry is cached even when reading failed, so a failed load is not retried until the
        // entry is removed.
        userPrefs.put(userName, userPref);
    }

    private boolean isEmptyUserName(String userName)
    {
        boolean result = false;
        // Only the exact empty string counts as empty; a name made of spaces does not, and null
        // throws a NullPointerException.
        if(userName.equalsIgnoreCase(""))
            return true;
        else
            return result;
    }

    private void copyKnownProperties(Properties prop, Properties newProp)
    {
        Object key = null;
        Enumeration en = newProp.propertyNames();
        while(en.hasMoreElements()) 
        {
            String key_str = (String)en.nextElement();
            // The filter checks defaultPref, not prop, so only keys that exist in the defaults can
            // be stored. propertyNames also walks newProp's own default chain.
            if(defaultPref.containsKey(key_str))
                prop.setProperty(key_str, newProp.getProperty(key_str));
        }
    }

    /**
     * Loads the root file over the entries already in defaultPref without clearing them, so keys
     * removed from the file keep their in-memory values. A missing file leaves defaultPref
     * unchanged, and lookup or read errors are only logged.
     */
    public void loadDefaultPref()
    {
        String userPrefPath = (new StringBuilder()).append(prefRootPath).append("preference.properties").toString();
        try
        {
            if(fileService.exists(userPrefPath))
                try
                {
                    defaultPref.load(fileService.readFile(userPrefPath));
                }
                catch(IOException ex)
                {
                    ServiceLogger.logError(ex);
                }
        }
        catch(Exception exception)
        {
            ServiceLogger.logError(exception, 3);
        }
    }

    private void notifyClusterMembers()
    {
        // The cast requires the HTTP report server to be a JRRptServer; when it has no cluster
        // service, nothing is sent.
        ClusterService clustSvc = ((JRRptServer)HttpUtil.getHttpRptServer()).getClusterService();
        if(clustSvc == null)
            return;
        Member members[] = null;
        try
        {
            members = clustSvc.getAllMembers();
        }
        catch(ClusterException ex)
        {
            ServiceLogger.logError(ex, 3);
        }
        // If listing the members failed, the error has already been logged and no member is
        // notified.
        if(members == null)
            return;
        // Each member is reached by an RMI lookup of "MemberMonitor" at its host and port. A
        // failure for one member is logged and the loop goes on with the rest.
        for(int i = 0; i < members.length; i++)
        {
            Member member = members[i];
            try
            {
                MemberMonitor memberMonitor = (MemberMonitor)RemoteObjectFactory.getRemoteObject(member.getHost(), Integer.parseInt(member.getPort()), "MemberMonitor");
                memberMonitor.broadcastDefaultPreference();
            }
            catch(Exception ex)
            {
                ServiceLogger.logError(ex, 3);
            }
        }

    }

    public void saveUserPreference(String userName, Properties prefs)
        throws IOException
    {
        if(isEmptyUserName(userName))
            return;
        // Makes sure a cached entry exists, reading the user's file first, so the merge below
        // keeps the values already stored for that user.
        loadPreference(userName);
        Properties userPref = (Properties)userPrefs.get(userName);
        // The cached object is changed before the write, so the in-memory values are updated even
        // if the write then fails.
        copyKnownProperties(userPref, prefs);
        String userPrefPath = prefRootPath + userName + File.separator +
            "preference.properties";
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Only the user's own entries are written, not the chained defaults, so the file holds
        // just the keys the user has stored, and later changes to the defaults still reach the
        // keys the user never set.
        userPref.save(outStream, null);
        byte buf[] = outStream.toByteArray();
        ByteArrayInputStream inStream = new ByteArrayInputStream(buf);
        fileService.writeFile(inStream, userPrefPath);
    }
}
