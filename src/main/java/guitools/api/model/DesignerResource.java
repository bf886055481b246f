/*
 * Static lookup helpers for the designer UI. Most getters first ask LocalizedResource for a value
 * from a named resource bundle path, then fall back to a default: the raw key, a class-path file
 * under resources/, or JResource. Image and XML lookups resolve the localized name, or else the
 * key, against the class loader of one static instance. Dialog bounds are kept as
 * "x,y,width,height" strings in a shared static Hashtable: saveDialogBounds fills it,
 * getDialogBounds parses it back into a Rectangle, and saveHsBoundsToFile writes it to
 * bin/DialogBound.properties under Env.homePath.
 */
package guitools.api.model;

import guitools.api.util.LocalizedResource;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.JHelp;

public class DesignerResource extends ReportEnv
{

    public DesignerResource()
    {
    }

    /**
     * A localized string, when the Images bundle supplies one, replaces the key as the file name
     * under resources/images/; otherwise the key itself is the file name. If the class loader
     * finds no such resource, the icon is built from JResource.getImage(key) instead.
     */
    public static ImageIcon getIconResource(String key)
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/Images") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        // instance gives these static methods an object whose class loader can resolve class-path
        // resources.
        ClassLoader loader = instance.getClass().getClassLoader();
        ImageIcon rptBodyIcon = null;
        URL url = null;
        if(localeSuffix == null)
        {
            url = loader.getResource((new StringBuffer()).append("resources/images/").append(key).toString());
            if(url != null)
                rptBodyIcon = new ImageIcon(url);
        } else
        {
            url = loader.getResource((new StringBuffer()).append("resources/images/").append(localeSuffix).toString());
            if(url != null)
                rptBodyIcon = new ImageIcon(url);
        }
        if(rptBodyIcon == null)
            rptBodyIcon = new ImageIcon(JResource.getImage(key));
        return rptBodyIcon;
    }

    /**
     * The version strings are compared lexicographically: "1.3.1" sorts below "1.4.0" and gives
     * false, while "1.4.2" or "1.8.0" give true.
     */
    public static boolean isJDK14()
    {
        boolean rtn = true;
        String iver = System.getProperty("java.version");
        if(iver.compareTo("1.4.0") < 0)
            rtn = false;
        return rtn;
    }

    /**
     * Returns null when the ColorChooser bundle is not loaded; there is no fallback here, so
     * callers must supply their own default.
     */
    public static String getColorChooserString(String key)
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/ColorChooser") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        return localeSuffix;
    }

    /**
     * Resolves the name the same way as getIconResource, but under resources/xml/ and keyed by the
     * JDialog bundle; the URL is null when nothing matches.
     */
    public static URL getXMLResource(String key)
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/JDialog") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        ClassLoader loader = instance.getClass().getClassLoader();
        URL url = null;
        if(localeSuffix == null)
            url = loader.getResource((new StringBuffer()).append("resources/xml/").append(key).toString());
        else
            url = loader.getResource((new StringBuffer()).append("resources/xml/").append(localeSuffix).toString());
        return url;
    }

    public static String getMessage(String key)
    {
        // A bare null selects the Object[] overload, so the pattern is formatted with no argument
        // array.
        return getMessage(key, null);
    }

    public static String getMessage(String key, Object m1)
    {
        // Wraps the single argument so that it fills placeholder {0}.
        Object objs[] = { m1 };
        return getMessage(key, objs);
    }

    /**
     * Looks up the pattern in the Messages bundle first and then in JResource, and formats it with
     * objs through MessageFormat.
     */
    public static String getMessage(String key, Object objs[])
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/Messages") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        boolean containsNull = false;
        // On runtimes that isJDK11 flags, a null element skips formatting, leaving the
        // placeholders as raw text.
        if(isJDK11())
        {
            for(int i = 0; i < objs.length; i++)
                if(objs[i] == null)
                {
                    containsNull = true;
                    break;
                }

        }
        if(localeSuffix == null)
            localeSuffix = JResource.getMessage(key);
        if(localeSuffix != null && !containsNull)
            localeSuffix = MessageFormat.format(localeSuffix, objs);
        // An empty or null result falls back to the unformatted JResource message.
        if(localeSuffix == null || localeSuffix.equals(""))
            localeSuffix = JResource.getMessage(key);
        return localeSuffix;
    }

    /**
     * Returns null if nothing was saved under the name, or if the stored string has fewer than
     * four comma-separated parts.
     */
    public static Rectangle getDialogBounds(String name)
    {
        Rectangle rtn = null;
        String bounds = (String)hsBound.get(name);
        rtn = parseBounds(bounds);
        return rtn;
    }

    public static void saveDialogBounds(String name, String bounds)
    {
        hsBound.put(name, bounds);
    }

    /**
     * Returns true for version strings that sort below "1.2": "1.1.8" gives true and "1.8.0" gives
     * false.
     */
    public static final boolean isJDK11()
    {
        String iver = System.getProperty("java.version");
        boolean good = false;
        // This string starts with 'J', which sorts above "1.2", so without this case it would be
        // treated as 1.2 or later.
        if(iver.equals("JDK1.1.6_Borland"))
            good = false;
        else
            good = iver.compareTo("1.2") >= 0;
        return !good;
    }

    /**
     * Rewrites the whole file on each call. Exceptions are logged, not thrown, so callers get no
     * failure signal.
     */
    public static void saveHsBoundsToFile()
    {
        OutputStreamWriter ostream = null;
        BufferedWriter bufWriter = null;
        try
        {
            // No separator is added after Env.homePath, so it must end with one for the file to
            // land in its bin directory.
            File propFile = new File((new StringBuffer()).append(Env.homePath).append("bin/DialogBound").append(".properties").toString());
            ostream = new FileWriter(propFile);
            ostream.flush();
            bufWriter = new BufferedWriter(ostream);
            Enumeration keys = getHsBound().keys();
            // Writes one name=bounds line per entry, in the Hashtable's enumeration order, which
            // is unspecified.
            do
            {
                if(!keys.hasMoreElements())
                    break;
                String name = (String)keys.nextElement();
                String bounds = (String)getHsBound().get(name);
                bufWriter.write((new StringBuffer()).append(name).append("=").append(bounds).toString());
                bufWriter.newLine();
            } while(true);
            // Closing the BufferedWriter flushes the buffered lines into the file.
            bufWriter.close();
            ostream.close();
        }
        catch(Exception e)
        {
            if(logger.isErrorEnabled())
                logger.error("", e);
        }
    }

    /**
     * Falls back to the key itself, so a name is returned even when the JRobject bundle has none.
     */
    public static String getPropertyDisplayName(String key)
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/JRobject") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        if(localeSuffix == null)
            localeSuffix = key;
        return localeSuffix;
    }

    // parses "x,y,width,height"
    private static Rectangle parseBounds(String bounds)
    {
        Rectangle rtn = null;
        if(bounds != null)
        {
            StringTokenizer tokens = new StringTokenizer(bounds, ",");
            String arrStr[] = new String[tokens.countTokens()];
            int pos;
            for(pos = 0; pos < arrStr.length; pos++)
                arrStr[pos] = tokens.nextToken();

            // Tokens past the fourth are ignored, and fewer than four yield null. A non-numeric
            // part makes Integer.parseInt throw NumberFormatException to the caller. For example,
            // "10, 20, 300, 200" gives Rectangle(10, 20, 300, 200).
            if(pos > 3)
            {
                int x = Integer.parseInt(arrStr[0].trim());
                int y = Integer.parseInt(arrStr[1].trim());
                int w = Integer.parseInt(arrStr[2].trim());
                int h = Integer.parseInt(arrStr[3].trim());
                rtn = new Rectangle(x, y, w, h);
            }
        }
        return rtn;
    }

    /**
     * Returns the live table, so changes made by callers show up in later saves.
     */
    public static Hashtable getHsBound()
    {
        return hsBound;
    }

    /**
     * Returns null when the FileChooser bundle is not loaded, with no fallback.
     */
    public static String getFileChooserString(String key)
    {
        String localeSuffix = null;
        if(LocalizedResource.getLocalizedResource("resources/FileChooser") != null)
            localeSuffix = LocalizedResource.getResourceString(key);
        return localeSuffix;
    }

    public static void helpLink(int id)
    {
        JHelp.helpLink(id);
    }

    public static final String getLabel(String key)
    {
        return JResource.getLabel(key);
    }

    public static final String dialogConfigFile = "resources/JDialog";
    public static final String imagesConfigFile = "resources/Images";
    public static final String messageConfigFile = "resources/Messages";
    public static final String fileChooserConfigFile = "resources/FileChooser";
    public static final String colorChooserConfigFile = "resources/ColorChooser";
    public static final String JRobjectConfigFile = "resources/JRobject";
    public static final String xmlResourceDir = "resources/xml/";
    public static final String imagesResourceDir = "resources/images/";
    public static final String dialogBoundFile = "bin/DialogBound";
    public static final String TplExtension = ".tpl";
    public static final String ClxExtension = ".clx";
    public static final String XctExtension = ".xct";
    public static final String TxtExtension = ".txt";
    public static final String RtfExtension = ".rtf";
    public static final String CatXMLExtension = ".cat.xml";
    public static final String ClsXMLExtension = ".cls.xml";
    public static final String configFile = "config.xml";
    public static final String templateFile = "template.xml";
    private static final DesignerResource instance = new DesignerResource();
    /**
     * Shared by all callers: keys are dialog names and values are the bounds strings that
     * saveHsBoundsToFile writes out.
     */
    private static Hashtable hsBound = new Hashtable(20);

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(DesignerResource.class.getName());
}
