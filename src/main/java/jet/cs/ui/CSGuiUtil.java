package jet.cs.ui;

import guitools.UIResource;

import java.awt.Choice;
import java.awt.Font;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Shared helpers for building the CS user interface.
 */
public class CSGuiUtil {

    public static Font CSFont = UIResource.getFont("Control Font");
    public static int unx = 10;
    public static boolean isInModDlg = false;

    static {
        // Off Windows the default font is replaced with a fixed 12 point plain font.
        if(! isWindows()){
            CSFont = new Font("CSFont", Font.PLAIN, 12);
        }
    }

    public static void loadToChoice(String[] strs, Choice c) {
        for (int i = 0; i < strs.length; i++) {
            c.add(strs[i]);
        }
    }

    public static void loadToChoice(Vector v, Choice c) {
        loadToChoice(v.elements(), c);
    }

    /**
     * Strings are added as they are, a String array adds its first entry, and a File adds its name
     * less its last four characters, for example "daily.cls" becomes "daily". Other types are
     * skipped. A file name shorter than four characters throws an exception.
     */
    public static void loadToChoice(Enumeration en, Choice c) {
        Object obj = null;
        while (en.hasMoreElements()) {
            obj = en.nextElement();
            if (obj instanceof String)
                c.add((String)obj);
            else if (obj instanceof String[])
                c.add(((String[])obj)[0]);
            else if (obj instanceof File) {
                String fn = ((File)obj).getName();
                c.add(fn.substring(0, fn.length() - 4));
            }
        }
    }
    public static int getRealHeight(int h){
        return h;
    }

    /**
     * This format is shared and mutable; each call resets its time zone, so concurrent callers can
     * get each other's zone.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
    /**
     * @param dt Date, the base time
     * @param timeZone String, ID for a TimeZone, either an abbreviation such as "PST", a full name such as "America/Los_Angeles", or a custom ID such as "GMT-8:00".
     * @return String, a calendar date(Month  dd  HH:mm:ss  TimeZone  year) in the specified TimeZone.
     */
    public static String toDateTimeString(Date dt, String timeZone){
        // An unknown zone ID quietly falls back to GMT in TimeZone.getTimeZone.
        return toDateTimeString(dt, timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
    }

    /**
     * @param dt Date, the base time
     * @param timeZone TimeZone, time zone
     * @return String, a calendar date(Month  dd  HH:mm:ss  TimeZone  year) in the specified TimeZone.
     */
    public static String toDateTimeString(Date dt, TimeZone timeZone){
        String s = "";
        df.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
        // A null date formats the current time.
        s = df.format(dt == null ? new Date() : dt);
        return s;
    }

    public static boolean isWindows(){
        String s = System.getProperty("os.name");
        if(s==null){
            return false;
        }
        return s.startsWith("Windows");
    }

    public static void loadToComboBox(String[] strs, JComboBox c) {
        for (int i = 0; i < strs.length; i++) {
            c.addItem(strs[i]);
        }
    }

    public static void loadToComboBox(Vector v, JComboBox c) {
        if (v != null && c != null)
            loadToComboBox(v.elements(), c);
    }

    /**
     * Unlike loadToChoice, objects of any other type are added as they are instead of being
     * skipped.
     */
    public static void loadToComboBox(Enumeration en, JComboBox c) {
        Object obj = null;
        while (en.hasMoreElements()) {
            obj = en.nextElement();
            if (obj instanceof String)
                c.addItem((String)obj);
            else if (obj instanceof String[])
                c.addItem(((String[])obj)[0]);
            else if (obj instanceof File) {
                String fn = ((File)obj).getName();
                c.addItem(fn.substring(0, fn.length() - 4));
            }
            else
                c.addItem(obj);
        }
    }
}
