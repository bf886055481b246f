/*
 * Manages a version store split into numbered subfolders "1", "2", …, each holding up to
 * maxFilesPerFolder entries, and hands out new timestamp-named archive directories inside the
 * current subfolder. The constructor takes versionDir and the limits from ServerEnv, then calls
 * init. init reads the verFdInfo properties file, reconciles the folder count with the disk, picks
 * the current folder and saves with the sync flag false. quit saves the live state with the flag
 * true, so the next start can reuse the stored count and current folder. getArchivePath moves to
 * the next subfolder when one fills, adding growStep folders when none are left, and the other
 * public methods copy, delete or rewrite paths relative to versionDir.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * VersionFolderManager is designed for manage version store dir. <br>
 * 
 */
public class VersionFolderManager
{
    private final String historyDirName = "history";
    private String rootPath = null;
    /**
     * Always ends with File.separator after construction, so the other methods append folder and
     * file names directly onto it.
     */
    private String versionDir = ""; // 版本管理根目录
    /**
     * Replaced by ServerEnv's value when that is positive; a subfolder counts as full once its
     * number of entries reaches this value.
     */
    private int maxFilesPerFolder = 1000; // 每个子文件夹内允许的最大文件夹数
    /**
     * Always a decimal folder number, because advanceFolderIfFull parses it with Integer.valueOf.
     */
    private String currentFolderName = "1"; // 当前可供存储的子文件夹名称
    /**
     * Replaced by ServerEnv's value when positive; init creates or trims the numbered folders to
     * reach this amount.
     */
    private int folderAmountLimit = 100; // 文件夹数量上限
    /**
     * Treated as the highest folder number, and refreshed from countSubfolders after most resizes.
     */
    private int folderCount = 0; // 已经建立的文件夹数量
    private int growStep = 20; // 每次文件夹增长数量
    /**
     * Loaded and saved as the verFdInfo file under versionDir, using the four keys below.
     */
    private Properties properties = new Properties(); // 信息文件内容

    /**
     * Saved as false by init and as true by quit, so a stored false at startup means the last
     * session ended without quit.
     */
    private final String syncFlagKey = "sync_flag";
    private final String subfolderAmountKey = "version_subfolder_amount";
    private final String currentFolderKey = "current_folder_number";
    private final String maxPerSubfolderKey = "max_amount_per_subfolder";
    private final String infoHeader = "version folder informations";
    private final String infoFileName = "verFdInfo";



    /**
     * Deletes plain files directly, recurses into subdirectories, then deletes the emptied
     * directory itself; a path that does not exist is ignored and failed deletes are not reported.
     */
    private void deleteRecursively(String path)
    {
        File targetFile = new File(path);
        if (targetFile.exists())
        {
            if (targetFile.isDirectory())
            {
                File[] list = targetFile.listFiles();
                for (int i = 0; i < list.length; i++)
                {
                    if (!list[i].isDirectory())
                    {
                        list[i].delete();
                    }
                    else
                    {
                        deleteRecursively(path + File.separator + list[i].getName());
                    }
                }
            }
            targetFile.delete();
        }

    }
 /**
     * get root dir of version manager where records are stored
     * 
     * @return version dir
     */
    public String getVersionDir()
    {
        return versionDir;
    }

    /**
     * change the amount of version folders
     * 
     * @param amount
     *            new amount of version folders
     */

    public synchronized void changeVersionFolderAmount(int amount)
    {
        // Shrinking walks down from the highest number, deleting empty folders and skipping
        // missing ones, and stops at amount or at the first folder that still has entries; e.g.
        // 120 down to 100 examines folders 120 through 101.
        if (amount < folderCount)
        {
            File delFile = null;
            boolean bOk = true;

            while (bOk)
            {
                delFile = new File(versionDir + File.separator + String.valueOf(folderCount));
                // if current target folder is empty, delete it.
                if (delFile.exists())
                {
                    if (delFile.list().length == 0)
                    {
                        delFile.delete();
                        bOk = true;
                    }
                    else
                    {
                        bOk = false; // stop deletion
                    }
                }
                else
                {
                    bOk = true;
                }
                folderCount--;
                if (folderCount <= amount)
                {
                    bOk = false;
                }
            }
        }
        else if (amount > folderCount)
        {
            File newList = null;
            for (int i = folderCount + 1; i <= amount; i++)
            {
                newList = new File(versionDir + File.separator + String.valueOf(i));
                if (!newList.exists())
                {
                    newList.mkdir();
                }
            }
            this.folderCount = amount;
        }
    }

    /**
     * copy files in source folder to target folder.
     * 
     * @param sourcePath
     * @param targetPath
     */


    public void copyFilesToUserSpecifyPath(String sourcePath, String targetPath)
    {
        String sub = "";
        String sep = targetPath;

        // sub becomes everything after the first versionDir.length() characters, so the copy keeps
        // the source's place inside the store: versionDir "/v/", source "/v/3/svc42", target
        // "/out" gives "/out/3/svc42".
        if (sourcePath.indexOf(versionDir) >= 0)
        {
            sub = sourcePath.substring(versionDir.length());
        }

        if (!targetPath.endsWith(File.separator))
        {
            sep = targetPath + File.separator;
        }

        String newTargetPath = sep + sub;

        // sub is empty when sourcePath does not contain versionDir or equals it, so it is checked
        // before its first character is read.
        if (sub.length() > 0 && sub.charAt(0) == File.separator.charAt(0))
        {
            newTargetPath = targetPath + sub.substring(1);
        }
        try
        {
            File f = new File(newTargetPath);
            if (!f.exists())
            {
                f.mkdirs();
            }

            // An empty filter copies every entry, because every name contains "". Failures are
            // logged and not thrown.
            copyAllFilesWithFilter(sourcePath, newTargetPath, "");
        }
        catch (IOException e)
        {
            ServiceLogger.logError(e);
        }

    }

    /**
     * 
     * @param rootPath
     *            root dir of version manager where records are stored
     */
    public VersionFolderManager(String rootPath)
    {
        this.rootPath = rootPath;
        if (!rootPath.endsWith(File.separator))
        {
            this.versionDir = rootPath + File.separator;
        }
        else
        {
            this.versionDir = rootPath;
        }
        // get config if existed
        if (ServerEnv.getMaxVersionAmountPerSubfolder() > 0)
        {
            this.maxFilesPerFolder = ServerEnv.getMaxVersionAmountPerSubfolder();
        }
        if (ServerEnv.getVersionFolderAmount() > 0)
        {
            this.folderAmountLimit = ServerEnv.getVersionFolderAmount();
        }
        // Must run last, since init reads versionDir, maxFilesPerFolder and folderAmountLimit.
        init();
    }


    /**
     * delete arhcive directory
     * 
     * @param path
     *            directory's address
     * @param recursively
     *            whether or not to delete directory recursively, true to yes
     * @return true if delete successfully, false else
     */
    public synchronized boolean deleteArchivePath(String path, boolean recursively)
    {
        // Returns false for a missing path, or for a non-empty directory when recursively is
        // false. Child results are ignored, so the final delete fails if any child remains.
        File f = new File(path);
        if (!f.exists())
        {
            return false;
        }

        if (f.isDirectory())
        {
            File[] fileList = f.listFiles();

            if (fileList.length > 0)
            {
                if (!recursively)
                {
                    return false;
                }
                else
                {
                    for (int i = 0; i < fileList.length; i++)
                    {
                        deleteArchivePath(fileList[i].getPath(), recursively);
                    }
                }
            }
        }

        return f.delete();
    }

    /**
     * move on to the next folder if the current one is full
     */

    private synchronized void advanceFolderIfFull()
    {
        // Runs after a new archive directory is created. With max 1000 and current "100" holding
        // 1000 entries and folderCount 100, the set grows to 120 and current becomes "101". Below
        // folderCount it just moves to the next number.
        int number = Integer.valueOf(currentFolderName).intValue();
        File f = null;
        f = new File(versionDir + File.separator + currentFolderName);
        if (f.exists() && f.isDirectory())
        {
            if (f.list().length >= maxFilesPerFolder)
            {
                if (number < folderCount)
                {
                    currentFolderName = String.valueOf(Integer.valueOf(currentFolderName).intValue() + 1);
                }
                else
                {
                    changeVersionFolderAmount(folderCount + growStep);
                    currentFolderName = String.valueOf(number + 1);
                    // Recount from disk after growing, because changeVersionFolderAmount has
                    // already set folderCount.
                    folderCount = countSubfolders();
                }
            }
        }
    }

    /**
     * delete archived version folder and parents.
     * 
     * @param btrackRoot
     *            root address of btrack
     * @param archiveRootUrl
     *            archive url that to be deleted
     */

    public void delVersionArchiveFolder(String btrackRoot, String archiveRootUrl)
    {
        // Empty or null arguments are silently ignored.
        if (btrackRoot == null || btrackRoot.length() == 0 || archiveRootUrl == null || archiveRootUrl.length() == 0)
        {
            return;
        }
        String rootDir = null;
        String realUrl = null;

        if (!btrackRoot.endsWith(File.separator))
        {
            rootDir = btrackRoot + File.separator;
        }
        else
        {
            rootDir = btrackRoot;
        }

        // rootDir already ends with a separator, so a leading one is dropped to avoid doubling it.
        if (archiveRootUrl.startsWith(File.separator))
        {
            realUrl = archiveRootUrl.substring(1);
        }
        else
        {
            realUrl = archiveRootUrl;
        }

        // When btrackRoot is the version store itself (ignoring case), only the second delete
        // runs, so the same folder is not targeted twice.
        if (!rootDir.equalsIgnoreCase(versionDir))
        {
            String invokerArchivePath = rootDir + realUrl;
            delVersionArchive(invokerArchivePath);
        }
        String version_archive_path = versionDir + realUrl;

        delVersionArchive(version_archive_path);
    }

    // read information file
    private void loadProperties()
    {
        // A missing file is created empty here, because saveProperties writes only to an existing
        // file. Errors are logged and leave properties as loaded so far.
        File propertiesFile = new File(versionDir + infoFileName);
        FileInputStream fIs = null;
        try
        {
            if (!propertiesFile.exists())
            {
                propertiesFile.createNewFile();
            }

            fIs = new FileInputStream(propertiesFile);
            this.properties.load(fIs);
            fIs.close();
            fIs = null;
            propertiesFile = null;
        }
        catch (IOException e)
        {
            ServiceLogger.logError(e);
        }
    }
 /**
     * trun off version manager, release resources
     */
    public synchronized void quit()
    {
        // Sync flag true tells the next init that the stored count and current folder match the
        // disk.
        this.properties.put(syncFlagKey, String.valueOf(true));
        this.properties.put(subfolderAmountKey, String.valueOf(folderCount));
        this.properties.put(currentFolderKey, currentFolderName);
        this.properties.put(maxPerSubfolderKey, String.valueOf(maxFilesPerFolder));
        saveProperties();
    }

    /**
     * get deposit address for a single public servic
     * 
     * @param cItem
     *            name of public service
     * @return archive address
     */
    public synchronized String getArchivePath(String cItem)
    {
        // Name is folder plus cItem plus current millis, e.g. cItem "svc" at millis 42 in folder
        // "3" gives versionDir + "3/svc42". If it already exists in the same millisecond, the
        // method recurses until the clock moves.
        String s = versionDir + currentFolderName + File.separator + cItem
                + String.valueOf(System.currentTimeMillis());

        File f = new File(s);
        if (!f.exists())
        {
            f.mkdir();
            // if current folder is full, try to use another
            advanceFolderIfFull();
            return s;
        }
        return getArchivePath(cItem);
    }

    /**
     * Same naming and retry as above, but under the given root, with no folder rotation or
     * versionDir prefix.
     */
    public synchronized String getArchivePath(String rootPath, String cItem)
    {
        String s = rootPath + File.separator + cItem + String.valueOf(System.currentTimeMillis());

        File f = new File(s);
        if (!f.exists())
        {
            f.mkdir();
            return s;
        }
        return getArchivePath(rootPath, cItem);
    }

    // save properties to persistence
    private void saveProperties()
    {
        // Nothing is written if the file is missing; the header goes into the file as a comment
        // line.
        File propertiesFile = new File(versionDir + infoFileName);
        FileOutputStream f;
        if (propertiesFile.exists())
        {
            try
            {
                f = new FileOutputStream(propertiesFile);
                this.properties.save(f, infoHeader);
                f.close();
                f = null;
            }
            catch (FileNotFoundException e1)
            {
                ServiceLogger.logError(e1);
            }
            catch (IOException e2)
            {
                ServiceLogger.logError(e2);
            }
        }
    }

    /**
     * find a folder to write if all full, make new ones
     * 
     */
    private synchronized String findAvailableFolder()
    {
        File f = null;
        // Returns the lowest existing numbered folder with fewer than maxFilesPerFolder entries.
        // If all are full, folderCount grows by growStep and the first new number is returned,
        // e.g. 100 full folders gives "101".
        int n = this.folderCount;
        // find if folder available
        for (int i = 1; i <= folderCount; i++)
        {
            f = new File(versionDir + File.separator + String.valueOf(i));
            if (f.exists() && f.isDirectory())
            {
                if (f.list().length < maxFilesPerFolder)
                {
                    // find one
                    return String.valueOf(i);
                }
            }
        }
        // make new ones;
        changeVersionFolderAmount(this.folderCount + growStep);
        return String.valueOf(n + 1);
    }

    /**
     * get file that not contains history directory
     * 
     * @param realPath2File
     *            full address of file
     * @return address under version directory
     */

    public String getFileWithoutHistDir(String realPath2File)
    {
        // Strips a leading versionDir; any other path is returned unchanged, e.g.
        // "/v/3/svc42/a.txt" becomes "3/svc42/a.txt".
        String strOutputPath = realPath2File;
        String versionDir = getVersionDir();
        int len = versionDir.length();

        if (strOutputPath.startsWith(versionDir))
        {
            strOutputPath = strOutputPath.substring(len);
        }

        return strOutputPath;

    }

    /**
     * copy file to a new address
     * 
     * @param source
     *            source path
     * @param target
     *            target folder
     * @param typeFilter
     *            only names containing this text are copied
     * @throws IOException
     */
    public static void copyAllFilesWithFilter(String source, String target, String typeFilter) throws IOException
    {
        // Copies only entries whose name contains typeFilter, and this applies to directories too.
        // Missing target subdirectories are created, and a source that is not a directory copies
        // nothing.
        FileInputStream qps = null;
        FileOutputStream rst = null;
        File f = new File(source);
        if (f.isDirectory())
        {
            File[] list = f.listFiles();

            for (int i = 0; i < list.length; i++)
            {
                if (list[i].getName().indexOf(typeFilter) < 0)
                {
                    continue;
                }
                if (!list[i].isDirectory())
                {
                    // Each file is copied with one read into a buffer sized by available(), then
                    // one write.
                    qps = new FileInputStream(list[i].toString());
                    rst = new FileOutputStream(target + File.separator + list[i].getName());
                    byte[] buffer = new byte[qps.available()];
                    qps.read(buffer);
                    rst.write(buffer);

                    qps.close();
                    rst.close();
                }
                else
                {
                    String subPath = target + File.separator + list[i].getName();
                    File sub = new File(subPath);
                    if (!sub.exists())
                    {
                        sub.mkdir();
                    }
                    copyAllFilesWithFilter(list[i].getPath(), subPath, typeFilter);
                }
            }
            qps = null;
            rst = null;
            list = null;
            f = null;
        }
    }

    // map persistence data to memory
    private synchronized void init()
    {
        File f = new File(versionDir);
        if (!f.exists())
        {
            f.mkdir();
        }
        f = null;
        boolean synch = false;
        // The stored count is reused only when the last session ended with quit and the count is
        // non-zero; otherwise it is recounted from disk.
        loadProperties();
        synch = CSUtil.getBoolean(this.properties.getProperty(syncFlagKey), false);
        folderCount = CSUtil.parseInt(this.properties.getProperty(subfolderAmountKey), 0);

        // check subfolders
        if (!synch || folderCount == 0)
        {
            folderCount = countSubfolders();
        }
        // A missing folder "1" is taken as a fresh store, and folders 1 to folderAmountLimit are
        // created. An existing store is instead resized to the limit when the count differs.
        if (!(new File(versionDir + File.separator + "1")).exists())
        {
            File create = null;
            for (int i = 1; i <= folderAmountLimit; i++)
            {
                create = new File(versionDir + File.separator + String.valueOf(i));
                if (!create.exists())
                {
                    create.mkdir();
                }
            }
            folderCount = countSubfolders();
        }
        else
        {
            if (folderCount != folderAmountLimit)
            {
                changeVersionFolderAmount(folderAmountLimit);
                folderCount = countSubfolders();
            }
        }

        // check current folder
        String folder = this.properties.getProperty(currentFolderKey);
        int maxFileCount = CSUtil.parseInt(this.properties.getProperty(maxPerSubfolderKey), 0);
        // The current folder is chosen again by scanning when the last session did not quit, no
        // folder is stored, the stored folder is "1", or maxFilesPerFolder changed since the last
        // save.
        if (!synch || folder == null || folder.equalsIgnoreCase("1") || maxFilesPerFolder != maxFileCount)
        {
            currentFolderName = findAvailableFolder();
        }
        else
        {
            currentFolderName = folder;
        }

        // Saved as unsynced right away, so a session that ends without quit forces a recount on
        // the next start.
        this.properties.put(syncFlagKey, String.valueOf(false));
        this.properties.put(subfolderAmountKey, String.valueOf(folderCount));
        this.properties.put(currentFolderKey, currentFolderName);
        this.properties.put(maxPerSubfolderKey, String.valueOf(maxFilesPerFolder));
        saveProperties();
    }

    /**
     * calculate all subfolder existed
     * 
     * @return amount of subfolder
     */
    private synchronized int countSubfolders()
    {
        // Counts subdirectories whose names parse as an Integer and ignores the rest. Callers use
        // the count as the highest folder number, which holds when folders run contiguously from
        // 1.
        File f = new File(versionDir);
        int amount = 0;
        // count subfolders
        String[] l = f.list();
        Vector v = new Vector();
        for (int i = 0; i < l.length; i++)
        {
            f = new File(versionDir + File.separator + l[i]);
            if (f.isDirectory())
            {
                Integer folderI = null;
                boolean ok = false;
                try
                {
                    folderI = Integer.valueOf(l[i]);
                    ok = true;
                }
                catch (Exception e)
                {
                    // not a numbered folder
                    ok = false;
                }
                if (ok)
                {
                    v.addElement(folderI);
                }
            }

        }
        amount = v.size();
        f = null;
        l = null;
        v = null;
        return amount;
    }


    /**
     * clear memory data reference
     * 
     */
    public void clearMem()
    {
        // quit must run before properties is dropped, since it writes through it.
        quit();
        properties = null;
    }


    /**
     * form database column value from history file path and web id
     * 
     * @param realPath2File
     *            full address of file
     * @param webPath
     *            webId
     * @return database column value
     */

    public String getArchiveRstByRealPath(String realPath2File, String webPath)
    {
        // Example with versionDir "/v/" and webPath "web1": "/v/3/web1page_42.xml" loses the
        // prefix and the extension to give "3/web1page_42". The file part "web1page_42" drops
        // "web1", cuts after the last "_" to "page", and gets "web1" back, giving "3/web1page".
        String strOutputPath = realPath2File;
        String versionDir = getVersionDir();
        int len = versionDir.length();

        if (strOutputPath.startsWith(versionDir))
        {
            strOutputPath = strOutputPath.substring(len);
        }

        // cut extend name from file name
        int pos = strOutputPath.lastIndexOf(".");
        if (pos > 0)
        {
            strOutputPath = strOutputPath.substring(0, pos);
        }

        // split directory and file name, then cut the part after the last "_" from the file name
        pos = strOutputPath.lastIndexOf(File.separator);
        String filePart = "";
        if (pos < 0)
        {
            filePart = strOutputPath;
        }
        else
        {
            if ((pos + 1) <= strOutputPath.length())
            {
                filePart = strOutputPath.substring(pos + 1);
            }
            strOutputPath = strOutputPath.substring(0, pos);
        }

        if (filePart.length() > 0)
        {
            // webPath is removed before the "_" search, so an underscore inside webPath is cut
            // only when more text follows it.
            int pos2 = filePart.indexOf(webPath);
            if (pos2 == 0)
            {
                filePart = filePart.substring(webPath.length());
            }

            int pos3 = filePart.lastIndexOf("_");
            if (pos3 > 0)
            {
                filePart = filePart.substring(0, pos3);
            }

            if (pos2 == 0)
            {
                filePart = webPath + filePart;
            }
        }
        strOutputPath = strOutputPath + File.separator + filePart;

        return strOutputPath;

    }

    /**
     * delete the folder containing a version archive, with all its contents
     * 
     * @param archiveRootUrl
     *            archive url that to be deleted
     * 
     */
    public void delVersionArchive(String archiveRootUrl)
    {
        // A relative path, with or without a leading separator, is resolved under versionDir.
        String param = archiveRootUrl;
        if (param == null || param.length() == 0)
        {
            return;
        }
        if (!param.startsWith(versionDir))
        {
            if (param.startsWith(File.separator))
            {
                param = versionDir + param.substring(1);
            }
            else
            {
                param = versionDir + param;
            }
        }
        // The parent directory of the given path is deleted with everything in it, e.g.
        // "3/svc42/a.txt" removes versionDir + "3/svc42".
        if (param.lastIndexOf(File.separator) > 0)
        {
            deleteRecursively(param.substring(0, param.lastIndexOf(File.separator)));
        }
    }

}
