/*
 * Static helpers for the schedule module: timestamp-based ids, mail and fax settings kept as
 * properties files under Env.binPath, conversion of scheduled task objects to Properties, and file
 * chores such as temp files, prefix-based delete and copy, cleanup of expired results, and
 * in-place text replacement. The id generator shares idTable and lastIdTime and is synchronized.
 * The config writers and setMailConfig lock on SchdTools.class. Both config loaders fall back to
 * their save method, so the first load writes a file of default values. Most file helpers log
 * failures through ServiceLogger and return null or skip quietly rather than throw.
 */
package jet.server.schedule;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import jet.Env;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.PrefixFilenameFilter;
import jet.cs.util.APIConst;
import jet.report.mail.mailconfig;
import jet.server.log.ServiceLogger;
import jet.util.AsciiProperties;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

/**
*  定义了一些用于调度模块的静态常量和方法，
*  这些常量与方法与其他模块无关，只服务于schedule模块。
*
*/
public class SchdTools {

    /**
     * Source for getTempFilePrefix, seeded from the clock at class load.
     */
    public static Random random = new Random(System.currentTimeMillis());

    public static boolean dbg = true;

    //系统结果文件生命周期
    public static long TIMEOUT = jet.server.ServerEnv.getResultLife() * 1000L;

    //系统临时文件名称前缀
    public static String TEMP_FILE_PREF = "T_";
 
    //每个临时文件的名称后缀
    public static String TEMP_FILE_SUFF = ".temp";

    //系统临时文件保存目录 
    public static String TEMP_PATH = "temp";
    
    //report server地址前缀
    public static String HTML_REF_PREFIX = "html_ref_prefix";

    //根据执行时间动态创建的文件名称，为了避免重名
    //每1000ms 清空表格，刷新数据
    public static Hashtable idTable = new Hashtable();

    /**
     * Builds a name from the current Timestamp's string form. The first call within a given
     * millisecond stores a zero counter and returns the bare timestamp. A second call in that same
     * millisecond increments the counter and returns the timestamp plus "-1", a third returns it
     * plus "-2", and so on. Being synchronized keeps the table and lastIdTime consistent between
     * callers.
     */
    public synchronized static String getIdBase() {
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        //毫秒差大于1000 则刷新表格(以减少重复的Key)
        if (ts.getTime() - lastIdTime.getTime() > 1000) {
            // The table is emptied only when more than 1000 ms have passed since the previous
            // call, so calls spaced under a second apart keep adding entries.
            idTable.clear();
        }
        // Recorded after the check, so the next call measures its gap from this one.
        lastIdTime = ts;
        // Keys are Timestamps built from the millisecond clock, so only calls within the same
        // millisecond find an existing entry.
        Int I = (Int) idTable.get(ts);
        if (I == null) {
            idTable.put(ts, new Int(0));
        }
        else {
            I.I++;
        }
        // The lookup result is null only on the first call in a millisecond, which therefore gets
        // no suffix.
        return ts.toString() + (I == null ? "" : "-" + I.I);
    }
  
    //加载邮件设置
    public static Properties loadMailConfig() throws Exception {
        // The file name is appended to Env.binPath with no separator added.
        File configFile = new File(Env.binPath + "mailconfig.properties");
        Properties pts = null;
        if (configFile.exists()) {
            FileInputStream fis = new FileInputStream(configFile);
            pts = new AsciiProperties();
            pts.load(fis);
            fis.close();
        }
        else {
            // With no file yet, the current values in mailconfig are written out and returned,
            // which creates the file.
            pts = saveMailConfig(null);
        }
        return pts;
    }

    //取得异常的堆栈信息
    public static String getStackTraceString(Throwable e) {
        // A null throwable yields an empty string rather than an exception.
        StringWriter sw = new StringWriter();
        if (e != null) {
            e.printStackTrace(new PrintWriter(sw));
        }
        return sw.toString();
    }

    //保存在远程客户端设置的邮件服务器属性
    //write mail config in server to remote client(report)
    public static AsciiProperties saveMailConfig(Properties pts) throws Exception {

        // Uses the same lock as setMailConfig and saveFaxConfig, so file writes and updates to the
        // static mailconfig fields do not interleave.
        synchronized (SchdTools.class) {
            File file = new File(Env.binPath + "mailconfig.properties");
            // Opening the stream truncates any existing file before the new content is built.
            FileOutputStream out = new FileOutputStream(file);
            AsciiProperties apts = AsciiProperties.create(pts);
            // When create yields null, the contents come from mailconfig's current static fields
            // instead of the argument.
            if (apts == null) {
                apts = new AsciiProperties();
                // A null server or address is skipped because a Hashtable-based Properties rejects
                // null values; the numeric and boolean fields are always written, as strings.
                if (mailconfig.SMTPServerIP != null) {
                    apts.put("smtp.server", mailconfig.SMTPServerIP);
                }
                if (mailconfig.MyMailAddress != null) {
                    apts.put("mailbox", mailconfig.MyMailAddress);
                }
                apts.put("smtp.server.port", String.valueOf(mailconfig.SMTPServerPort));
                apts.put("default.format", String.valueOf(mailconfig.DefaultFormat));
                apts.put("compress.mail", String.valueOf(mailconfig.CompressMail));
                apts.put(mailconfig.TAG_MAXMAILSIZE, String.valueOf(mailconfig.maxMailSize));
            }
            // No header comment is written, and the returned object is exactly what was stored.
            apts.store(out, null);
            //关闭
            out.close();
            return apts;
        }
    }

	//设定邮件服务器信息
    //set mail server info
    public static void setMailConfig(Properties pts) throws Exception {
        // Copies settings from pts into mailconfig's static fields; a null argument changes
        // nothing.
        synchronized (SchdTools.class) {
            if (pts == null) {
                return;
            }
            // Text fields are overwritten only when their key is present. The numeric and boolean
            // fields below pass their current value as the fallback to CSUtil's parsers, so an
            // absent entry keeps the old setting.
            String ip = pts.getProperty("smtp.server");
            if (ip != null) {
                mailconfig.SMTPServerIP = ip;
            }
            ip = pts.getProperty("mailbox");
            if (ip != null) {
                mailconfig.MyMailAddress = ip;
            }
            //smtp.server.port
            mailconfig.SMTPServerPort = CSUtil.parseInt(pts.getProperty("smtp.server.port"), mailconfig.SMTPServerPort);
            //default.format
            mailconfig.DefaultFormat = CSUtil.parseInt(pts.getProperty("default.format"), mailconfig.DefaultFormat);
            //compress.mail
            mailconfig.CompressMail = CSUtil.getBoolean(pts.getProperty("compress.mail"), mailconfig.CompressMail);
            //max mail size
            mailconfig.maxMailSize = CSUtil.parseInt(pts.getProperty(mailconfig.TAG_MAXMAILSIZE), mailconfig.maxMailSize);
        }
    }

    //保存传真配置，缺少的项填入默认值
    //write fax config, filling in defaults for missing entries
    public static Properties saveFaxConfig(Properties pts) throws Exception {
        // Missing keys are added to the caller's own pts before storing, so the caller sees the
        // defaults afterwards.
        synchronized (SchdTools.class) {
            File file = new File(Env.binPath + "faxconfig.properties");
            // The file is truncated here, before the defaults are filled in.
            FileOutputStream out = new FileOutputStream(file);

            if (pts == null) {
                pts = new Properties();
            }

            // Numeric settings default to "0", and the two text settings, init_string and port,
            // default to empty strings.
            if ((String) pts.get("dialing") == null) {
                pts.put("dialing", "0");
            }
            if ((String) pts.get("flow_command") == null) {
                pts.put("flow_command", "0");
            }
            if ((String) pts.get("flow_control") == null) {
                pts.put("flow_control", "0");
            }
            if ((String) pts.get("max_retries") == null) {
                pts.put("max_retries", "0");
            }
            if ((String) pts.get("modem_class") == null) {
                pts.put("modem_class", "0");
            }
            if ((String) pts.get("time_out") == null) {
                pts.put("time_out", "0");
            }
            if ((String) pts.get("init_string") == null) {
                pts.put("init_string", "");
            }
            if ((String) pts.get("port") == null) {
                pts.put("port", "");
            }
            pts.store(out, null);
            //关闭
            out.close();
            return pts;
        }
    }

    //加载传真配置
    public static Properties loadFaxConfig() throws Exception {
        // Unlike the mail file, this one is read into a plain Properties.
        File configFile = new File(Env.binPath + "faxconfig.properties");
        Properties pts;
        if (configFile.exists()) {
            FileInputStream fis = new FileInputStream(configFile);
            pts = new Properties();
            pts.load(fis);
            fis.close();
        }
        else {
            // A missing file is created holding only defaults, since saveFaxConfig(null) starts
            // from an empty Properties.
            pts = saveFaxConfig(null);
        }
        return pts;
    }


    /**
     * Starts from the task's Properties and adds the id plus the next and last execution times,
     * stored as strings of the object's long values; a null task gives null. Repeating objects
     * report their last run when that value is positive. Otherwise, and always for one-time
     * objects, the last time and last status are set to empty strings.
     */
    public static Properties toProperties(TimeLaunchableObj tlo) {
        Properties pts = tlo.getTask();
        if (pts == null) {
            return null;
        }

        pts.put(CSUtil.TAG_TASK_ID, tlo.getTaskId());
        // Repeating tasks add their own fields through their toProperties before the time entries
        // are written.
        if (tlo instanceof RepeatLaunchableObj) {
            RepeatLaunchableObj rlo = (RepeatLaunchableObj) tlo;
            pts = rlo.toProperties(pts);
            rlo.getGC().getTimeZone().getID();

            //next execute time
            pts.put(CSUtil.TAG_NEXT_EXE_TIME, String.valueOf(rlo.getExeTime()));

            //上次执行时间
            if (rlo.getLastExeTime() > 0) {
                // A positive last time is recorded, and the last status entry is left as the task
                // or toProperties supplied it.
                pts.put(CSUtil.TAG_LAST_EXE_TIME, String.valueOf(rlo.getLastExeTime()));
            }
            else {
                // A value of zero or less marks a task that has not run, so both last-run entries
                // are blanked.
                pts.put(CSUtil.TAG_LAST_EXE_TIME, "");
                pts.put(CSUtil.TAG_LAST_EXE_STAT, "");
            }
        }
        else {
            pts = tlo.toProperties(pts);
            pts.put(CSUtil.TAG_NEXT_EXE_TIME, String.valueOf(tlo.getExeTime()));
            pts.put(CSUtil.TAG_LAST_EXE_TIME, "");
            pts.put(CSUtil.TAG_LAST_EXE_STAT, "");
        }
        return pts;

    }

    //精确到秒，月份从0开始
    public static int[] getTime(Hashtable params, boolean forExcute) {
        // Returns year, month, day, hour, minute and second in that order. Execution keys are used
        // when forExcute is true and expiry keys otherwise; absent entries fall back to 0.
        int[] time = new int[6];
        time[0] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_YEAR : CSUtil.TAG_EXP_YEAR), 0);
        // The month is shifted to zero-based: "3" becomes 2, and a missing month defaults to 1 and
        // so becomes 0.
        time[1] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_MONTH : CSUtil.TAG_EXP_MONTH), 1) - 1;
        time[2] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_DAY : CSUtil.TAG_EXP_DAY), 0);
        time[3] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_HOUR : CSUtil.TAG_EXP_HOUR), 0);
        time[4] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_MIN : CSUtil.TAG_EXP_MIN), 0);
        time[5] = CSUtil.parseInt((String) params.get(forExcute ? CSUtil.TAG_EXE_SEC : CSUtil.TAG_EXP_SEC), 0);
        return time;
    }

    /**
     * Reads the TAG_EXE_* keys.
     */
    public static int[] getExeTime(Hashtable params) {
        return getTime(params, true);
    }

    /**
     * Reads the TAG_EXP_* keys.
     */
    public static int[] getExpireTime(Hashtable params) {
        return getTime(params, false);
    }

    //上次生成id的时间
    static Date lastIdTime = new Date();

    //创建一个临时文件获得他的名字
    public static String getTempFileName(String path, String prefix, String fileExt) {
        // Returns only the file name, not its path, or null when creation failed; the created file
        // stays on disk.
        File f = createTempFile(path, prefix, fileExt);
        if (f != null) {
            return f.getName();
        }
        return null;
    }

    /**
     * Cleans task properties in place: it removes form-control keys, null entries and an unusable
     * notification list. A null argument is ignored.
     */
    public static void removeUnusedTaskProps(Properties props) {
        if (props == null) {
            return;
        }

        props.remove("Submit_Btn");
        props.remove("jrs.cmd");

        {
            //clear null values
            Enumeration E = props.keys();
            Object key;
            Object val;
            while (E.hasMoreElements()) {
                key = E.nextElement();
                val = props.get(key);
                if (val == null) {
                    props.remove(key);
                    continue;
                }
                else if (val instanceof String) {
                    if (((String) val).length() == 0) {
                    }
                }
            }
        }

        // The notification entry is dropped when CSMail.parseMails yields null for its value.
        if (CSMail.parseMails((String) props.get(APIConst.TAG_NOTIFICATION_EMAILS)) == null) {
            props.remove(APIConst.TAG_NOTIFICATION_EMAILS);
        }
    }

    //移除所有调度时间相关的属性
    public static void removeScheduleProps(Properties props) {
        // Removes every launch, execution, cease, repeat and weekday key, so only the non-timing
        // task settings remain; a null argument is ignored.
        if (props == null) {
            return;
        }
        props.remove(CSUtil.TAG_LAUNCH_TYPE);
        props.remove(CSUtil.TAG_EXE_YEAR);
        props.remove(CSUtil.TAG_EXE_MONTH);
        props.remove(CSUtil.TAG_EXE_DAY);
        props.remove(CSUtil.TAG_EXE_HOUR);
        props.remove(CSUtil.TAG_EXE_MIN);
        props.remove(CSUtil.TAG_EXE_SEC);
        props.remove(CSUtil.TAG_TIMEZONE);
        props.remove(CSUtil.TAG_IS_ENABLED);
        props.remove(CSUtil.TAG_ILEIE);
        props.remove(CSUtil.TAG_EXE_DATE);
        props.remove(CSUtil.SCH_AT_MIN);
        props.remove(CSUtil.TAG_CEASE_YEAR);
        props.remove(CSUtil.TAG_CEASE_MONTH);
        props.remove(CSUtil.TAG_CEASE_DAY);
        props.remove(CSUtil.TAG_CEASE_HOUR);
        props.remove(CSUtil.TAG_CEASE_MIN);
        props.remove(CSUtil.SCH_DAY);
        props.remove(CSUtil.SCH_DAYS_ID);
        props.remove(CSUtil.SCH_HOUR);
        props.remove(CSUtil.SCH_HOURS);
        props.remove(CSUtil.SCH_HOUR2);
        props.remove(CSUtil.SCH_IS_AFTER);
        props.remove(CSUtil.SCH_IS_BEFORE);
        props.remove(CSUtil.SCH_IS_BETWEEN);
        props.remove(CSUtil.SCH_IS_DAY);
        props.remove(CSUtil.SCH_IS_HOURLY);
        props.remove(CSUtil.SCH_IS_MINUTELY);
        props.remove(CSUtil.SCH_IS_PM);
        props.remove(CSUtil.SCH_IS_PM2);
        props.remove(CSUtil.SCH_IS_WEEKDAY);
        props.remove(CSUtil.SCH_MINUTES);
        props.remove(CSUtil.SCH_MIN);
        props.remove(CSUtil.SCH_MIN2);
        props.remove(CSUtil.SCH_MONTH);
        props.remove(CSUtil.SCH_WEEK);
        props.remove(CSUtil.SCH_WEEKDAY);
        props.remove(CSUtil.SCH_WEEKDAYS);
        props.remove(CSUtil.TAG_AFTER_DAY);
        props.remove(CSUtil.TAG_AFTER_HOUR);
        props.remove(CSUtil.TAG_AFTER_MINUTE);
        props.remove(CSUtil.TAG_BEFORE_DAY);
        props.remove(CSUtil.TAG_BEFORE_HOUR);
        props.remove(CSUtil.TAG_BEFORE_MINUTE);
        props.remove(APIConst.TAG_AFTER_APM);
        props.remove(APIConst.TAG_BEFORE_APM);
        props.remove(APIConst.TAG_ONCE_APM);
        props.remove(APIConst.TAG_UPD_APM);
        props.remove(APIConst.TAG_BTW_APM1);
        props.remove(APIConst.TAG_BTW_APM2);
        props.remove(APIConst.TAG_SCH_DAYS);
        props.remove(APIConst.TAG_SCH_WEEKS);
        props.remove(APIConst.TAG_SCH_MONTH1);
        props.remove(APIConst.TAG_SCH_MONTH2);
        props.remove(APIConst.TAG_WHICH_WEEK);
        props.remove(APIConst.TAG_WHICH_WEEKDAY);
        props.remove(APIConst.TAG_BTW_H1);
        props.remove(APIConst.TAG_BTW_M1);
        props.remove(APIConst.TAG_WKD_0);
        props.remove(APIConst.TAG_WKD_1);
        props.remove(APIConst.TAG_WKD_2);
        props.remove(APIConst.TAG_WKD_3);
        props.remove(APIConst.TAG_WKD_4);
        props.remove(APIConst.TAG_WKD_5);
        props.remove(APIConst.TAG_WKD_6);
    }
    
    /*******************************************************
     * @param dir
     * @param prefix_name 
     */
    public static void deleteFilesByPrefix(String dir, String prefix_name) {
    	// Adds a trailing separator when dir lacks one, then deletes by prefix inside that folder.
    	String path = dir;
        if (!path.endsWith(CSUtil.fileSep)) {
        	path = path + CSUtil.fileSep;
        }
    	deleteFilesByPrefix(path + prefix_name);
    }

    
    /**
     * 删除与给定文件同目录、同名（不含扩展名）开头的所有文件
     */
    public static void deleteFilesByPrefix(String full_path) {
        // Lists the parent folder of full_path and deletes every entry matching the last path
        // component plus "*", after CSUtil.getNameWithoutExt strips the component's extension.
        try {
            File ff = null;
            File dir = null;
            ff = new File(full_path);
            // A path with no parent makes getParent return null, so the File constructor throws a
            // NullPointerException, which the catch below logs.
            ff = new File(ff.getParent());
            if (ff.exists() && ff.isDirectory()) {
                String[] names = ff.list(new WildcardMatcher(
                    CSUtil.getNameWithoutExt(new File(full_path).getName()) + "*",
                    false));
                for (int i = 0; i < names.length; i++) {
                    dir = new File(ff, names[i]);
                    // The delete result is not checked; a matching folder that is not empty stays.
                    dir.delete();
                }
            }
        }
        catch (Exception e) {
            // Failures are logged, not passed to the caller.
            ServiceLogger.logError(e);
        }
    }
    
    /**
     * create an filename for a temporary simple file!
     * @return String
     */
    public static String getTempFilePrefix(){
        // Gives non-negative digits in all but one case: for Integer.MIN_VALUE, Math.abs stays
        // negative and the text starts with a minus sign.
        return String.valueOf(Math.abs(random.nextInt()));
    }

    /**
     * for general reference
     * @return File
     */
    public static File createTempFile(String path, String prefix, String ext) {
        // Builds the file through TempFile inside path, adding a trailing separator first and
        // using an empty prefix for null. Returns null after logging an IOException.
        File result = null;
        final String refix = "temp";

        String _path = path;

        if (!_path.endsWith(CSUtil.fileSep)) {
            _path = (_path + CSUtil.fileSep);
        }

        TempFile tf = new TempFile(
                _path,
                prefix == null ? "" : prefix,
                refix,
                true);

        try {
            final File f=new File(_path);
            if(!f.exists()){
                // mkdir makes only the last directory level, and its result is not checked.
                f.mkdir();
            }
            result = tf.createTempFileWithExt(ext);
        }
        catch (IOException ex) {
            ServiceLogger.logError(ex);
        }

        return result;

    }

    /************************************************
     * @param dir
     * @param name 
     */
    public static void deleteFile(String dir, String name) {
        // Adds a trailing separator when dir lacks one before joining the name.
        String path = dir;
        if (!path.endsWith(CSUtil.fileSep)) {
            path = path + CSUtil.fileSep;
        }
        deleteFile(path + name);
    }

    public static void deleteFile(String full_name) {
        File ff = null;
        ff = new File(full_name);
        // The deletion result is ignored, so a missing file or a folder that is not empty passes
        // silently.
        ff.delete();
    }

    //delete all the files in the given directory
    public static void deleteTempFiles(String workpath) {
        // Deletes every entry in workpath whatever its name. A missing folder is a no-op, and
        // subfolders are removed only when already empty.
        String[] names = null;
        File dir = new File(workpath);
        
        if (!dir.exists()) {
        	return;
        }
                
        names = dir.list();
        int count = names.length;
        String path = workpath;
        // The trailing separator is cut so the one added below is not doubled.
        if (path.endsWith(CSUtil.fileSep)) {
            path = path.substring(0, path.length() - 1);
        }
        String name2;
        for (int i = 0; i < count; i++) {
            name2 = names[i].toLowerCase();
            deleteFile(path + CSUtil.fileSep + names[i]);
        }
    }

    /**
     * Removes the folder after its files; the final delete fails while subfolders with content
     * remain.
     */
    public static void deleteDir(String workpath){
        //首先删除目录下面的临时文件
        deleteTempFiles(workpath);
        //sub folders should also be deleted recursively
        //it has not been implemented yet.
        new File(workpath).delete();
    }

    /**
     * No extensions are excluded.
     */
    public static Vector deleteExpiredFiles(String workpath) {
        return deleteExpiredFiles(workpath, null);
    }

    //删除生存期过期的结果文件
    public static Vector deleteExpiredFiles(String workpath, final String[] fileExt) {
        // Returns the names of the files removed, or an empty Vector for a null path or a missing
        // folder.
        Vector v = new Vector();
        if (workpath == null) {
            return v;
        }

        // Accepts a regular file whose age since its last change exceeds TIMEOUT and whose name
        // does not end with any listed extension. TIMEOUT is the result life from ServerEnv times
        // 1000, so a life of 3600 gives 3,600,000 ms.
        class FF implements FileFilter {
            private String[] excludedExts = null;

            public FF(String[] fileExt) {
                excludedExts = fileExt;
            }

            public boolean accept(File f) {
                boolean accepted = false;
                //是否属于文件扩展名在白名单中的排除项
                boolean excluded = false;
                if (excludedExts != null) {
                    if (f.isFile()) {
                        String name = f.getName().toLowerCase();

                        for (int i = 0; i < excludedExts.length; i++) {
                            // Both sides are lower-cased, so ".PDF" excludes "a.pdf".
                            if (name.endsWith(excludedExts[i].toLowerCase())) {
                                excluded = true;
                                break;
                            }
                        }
                    }
                }
                accepted = f.isFile() &&
                    System.currentTimeMillis() - f.lastModified()
                    > SchdTools.TIMEOUT &&
                    !excluded;

                return accepted;
            }
        };

        File FF = new File(workpath);
        if (FF.exists()) {
            // Inside "new FF(...)" the name denotes the local class, not the File variable of the
            // same name.
            File[] ffs = FF.listFiles(new FF(fileExt));

            int count = ffs.length;

            for (int i = 0; i < count; i++) {
                // The name is recorded whether or not delete succeeds.
                ffs[i].delete();
                v.add(ffs[i].getName());
            }
            ffs = null;
            FF = null;
        }
        ServiceLogger.logDebug("SchdTools.deleteExpiredFiles: " + v);
        return v;
    }

    /**
     * copy files with the specific prefix(prefix_name.* and prefix_name_*)
     * @param src source path ,such as c:\temp\
     * @param prefix_name source prefix name (in the src), such as mail_12345
     * @param des destination path, such as c:\System\temp\
     * @param new_prefix prefix replacing prefix_name in the copied file names
     */
    public static void copyFilesByPrefix(String src,
                                           final String prefix_name,
                                           String des,
                                           String new_prefix) throws Exception {
        File ff;
        String des_name;
        // Copies files named prefix_name.* and prefix_name_* from src to des, swapping the prefix
        // for new_prefix. A separator is added to src only, so des must already end with one.
        int prefix_len = prefix_name.length();

        des = des + new_prefix;

        if (!src.endsWith(File.separator)) {
            src += File.separator;
        }

        try {
            ff = new File(src);
            String[] des_files = ff.list(new PrefixFilenameFilter(prefix_name + "."));
            int count = des_files.length;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    // Example: prefix "mail_12345", new prefix "r1" and des "out/" turn
                    // "mail_12345.htm" into "out/r1.htm" and "mail_12345_2.gif" into
                    // "out/r1_2.gif".
                    des_name = des + des_files[i].substring(prefix_len);
                    // copyFile's error text is not checked here, so a failed copy does not stop
                    // the loop.
                    copyFile(new File(src + des_files[i]), new File(des_name));
                }
            }

            String[] src_files = ff.list(new PrefixFilenameFilter(prefix_name + "_"));
            count = src_files.length;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    des_name = des + src_files[i].substring(prefix_len);
                    copyFile(new File(src + src_files[i]), new File(des_name));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then rethrown to the caller.
            throw e;
        }
    }

    //复制文件，成功返回null，失败返回错误信息
    public static String copyFile(File src, File des) {
        // Streams src into des 8 KB at a time. Returns null on success or the exception's message
        // on failure, and that message can itself be null.
        String msg = null;
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(des);

            byte[] b = new byte[8192];
            int size = 0;
            // read returns -1 at the end of input, which ends the loop.
            while ((size = input.read(b)) > 0) {
                output.write(b, 0, size);
            }
            input.close();
            output.close();
        }
        catch (Throwable e) {
            // On failure each stream that was opened is closed here, with close errors logged
            // separately.
            msg = e.getMessage();
            ServiceLogger.logError(e);
            //输入流 关闭 
            if (input != null) {
                try {
                    input.close();
                }
                catch (Throwable t) {
                    ServiceLogger.logError(t);
                }
            }
            //输出流 关闭
            if (output != null) {
                try {
                    output.close();
                }
                catch (Throwable t) {
                    ServiceLogger.logError(t);
                }

            }
        }
        return msg;
    }

    /******************************************************************
   * 将文件中指定的字符串替换成新的字符串
   * @param str_filename 文件名
   * @param old 被替换的字符串
   * @param new_ 替换的字符串
   * 
   */
    public static void replaceStringInFile(String str_filename,
                                           String old, String new_) {
        // Replaces every occurrence of old in the file with new_ by writing a ".new" sibling and
        // then swapping it in. Reading is done in chunks, so a match can straddle two chunks. To
        // handle that, a chunk's tail that begins old is held back and checked against the start
        // of the next chunk.
        FileInputStream input = null;
        FileOutputStream output = null;

        // A missing file is left alone, with nothing logged.
        File fsrc = new File(str_filename);
        if (!fsrc.exists()) {
            return;
        }

        try {
            File fdes = new File(str_filename + ".new");
            
            input = new FileInputStream(fsrc);
            // Text is decoded with the platform default charset and re-encoded by getBytes, which
            // also uses the default.
            InputStreamReader reader = new InputStreamReader(input);
            output = new FileOutputStream(fdes);

            char[] chars = new char[4096];

            //旧字符串长度
            int oldL = old.length();
            //读入的字符数据(4096char)
            int size = 0;

            //第一个字符游标(用于文件截取的第一个字符下标;)
            int first_start = 0;
            // ssafe2 holds either the tail being inspected or, after a partial match, the rest of
            // old expected at the start of the next chunk.
            int first_start2 = 0;
            //查找到的被替换字符串的位置
            int first_index = 0;
            //比较数据
            String ssafe = "";
            String ssafe2 = "";
            int position = 0;
            //字符拼接需要
            StringBuffer sb = new StringBuffer("");
            
            //上次读入的末尾是否为被替换字符串的前半部分
            boolean isSafe = false;
            //上次读入末尾暂不写出的部分
            String held = "";
            
            String part = "";
            while ((size = reader.read(chars)) > 0) {
            	//重新置空StringBuffer(每次使用均要清空)
                sb.setLength(0);  
                //将字符数据转化为字符串，进行校验
                ssafe = new String(chars, 0, size);
                //position设定初值
                position = 0;
                
                //是否仍然检查此缓存块
                boolean flag = true;
                
                 //处理上次读入的情况
                 if (isSafe) {
                 	// Example with old "abc" and new "X": a chunk ending in "zab" held back "ab"
                 	// and expects "c". A next chunk starting with "c" writes "X", and scanning
                 	// resumes after that "c".
                 	if (ssafe.startsWith(ssafe2)) {
                 		//在上次读取剩下的字符上补全
                 		sb.append(new_);
                 		//本轮检查完后直接将后面的部分补上
                         position = ssafe2.length();
                 	}
                 	else {
                 		// The next chunk does not complete the match, so the held prefix was plain
                 		// text and is written unchanged ahead of this chunk.
                 		sb.append(held);
                 	}
                 	isSafe=false; 
                 }
                 
                 
                while (flag) {
                     //如果找不到则flag=false,本块替换完成
                     first_index = ssafe.indexOf(old, position);
                     first_start = position;
                     if (first_index == -1) {
                         // With no further match, the last oldL characters are withheld when the
                         // unscanned remainder is longer than that; otherwise the whole remainder
                         // is withheld.
                         if (size - oldL > first_start) {
                             ssafe2 = ssafe.substring(size - oldL);
                             //append StringBuffer字符串
                             sb.append(ssafe.substring(first_start, size - oldL));
                         }
                         else {
                         	//如果ssafe剩下不够oldL，下轮优先考虑
                             ssafe2 = ssafe.substring(first_start);
                         }
                         //末尾是否与被替换字符串的前半部分相同
                         first_start2 = ssafe2.length();
                         // Tries the longest i first for which the withheld text ends with old's
                         // first i characters, so "zab" against "abc" fails at i 3 and succeeds at
                         // i 2.
                         for (int i = first_start2; i > 0; i--) {
                             part = old.substring(0, i);
                             if (part.equals(ssafe2.substring(first_start2 - i))) { 
                             	isSafe = true;
                             	// The text before the partial match can be written now.
                             	sb.append(ssafe2.substring(0, first_start2 - i));
                             	held = part;
                             	ssafe2 = old.substring(i);
                                 break;
                             }
                         }
                         // No suffix of the tail starts old, so it is written in full.
                         if(!isSafe){
                             sb.append(ssafe2);
                         }
                         flag = false;
                     }
                     else {
                         // Moves past the match; the unchanged text before it and the replacement
                         // are appended.
                         first_index += oldL;
                         //在整个页中首先找到所有需要替换的单元，
                         sb.append(ssafe.substring(first_start, first_index - oldL))
                                 .append(new_);
                         //已经遍历完所有的字节,退出循环
                         if (first_index == size) {
                             // A match ending exactly at the chunk end leaves nothing to withhold.
                             flag = false;
                         }
                         //更新指针
                         position = first_index;
                     }
                 }
                // Each chunk's output is written once, after all its matches are handled.
                byte[] bb = sb.toString().getBytes();
                output.write(bb, 0, bb.length);
                //重置
                Arrays.fill(chars, (char) 0);
            }
            //写出文件末尾暂存的部分
            if (isSafe) {
                // The file ended inside a partial match, so the held prefix is written as it
                // stood.
                output.write(held.getBytes());
            }
            input.close();
            output.close();
            // The original is deleted and the ".new" file renamed over it; neither result is
            // checked.
            fsrc.delete();
            fdes.renameTo(fsrc);
        }
        catch (Throwable e) {
            // On failure the streams are closed and the error logged; the ".new" file is not
            // removed.
            ServiceLogger.logError(e);
            //输入流 关闭 
            if (input != null) {
                try {
                    input.close();
                }
                catch (Throwable t) {
                    ServiceLogger.logError(t);
                }
            }
            //输出流 关闭
            if (output != null) {
                try {
                    output.close();
                }
                catch (Throwable t) {
                    ServiceLogger.logError(t);
                }

            }
        }
    }

    //判断是否是自定义任务
    public static boolean isCustomTaskIntf(Properties pts){        
        // Loads the named class and creates an instance with its no-argument constructor, only to
        // test whether it implements CustomTaskIntf. A missing or blank name gives false, as does
        // any Exception while loading or constructing. Errors, such as a linkage failure, are not
        // caught.
        String className = (String)pts.get(CSUtil.TAG_TASK_CLASS);
        if(className!=null && className.trim().length()!=0){             
            try {
                Object custom = Class.forName(className.trim()).newInstance();
                if(custom instanceof CustomTaskIntf){
                    return true;
                }else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    
    
    /********************************************************
     * 从jet设定的key中取得相应的int值.
     * @param props
     * @param key
     * @param default_value default value
     * @return int
     */
    public static int getIntValueOfKey(Hashtable props, String key,
                                          int default_value) {
        // Returns the default when the key is absent or CSUtil.parseInt throws. The String cast
        // sits outside the try, so a value that is not a String throws ClassCastException.
        int result = default_value;
        String val = (String) props.get(key);
        if (val != null) {
            try {
                result = CSUtil.parseInt(val);
            }
            catch (Exception e) {
            }
        }
        return result;
    }

}
