package jet;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.Encoding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * A helper class for getting resource strings, images, etc.
 */
public class Resource {
  /**
   * local ResourceLoader
   */
  private static final ResourceLoader resourceLoader = new ResourceLoader();

  /**
   * local ResourceBundle cache
   */
  private static Hashtable bundleCache = new Hashtable();
  /**
   * local URL cache
   */
  private static Hashtable urlCache = new Hashtable();
  /**
   * Parallel lists: the key at an index names the image at the same index, most recently used
   * first, at most 30 entries. Change both together and only under the Resource class lock, as
   * loadImage and the discard thread do.
   */
  static Vector imageKeys = new Vector(30);
  static Vector imageCache = new Vector(30);
  private static Image blankImage = null;

  /**
   * local MediaTracker for images
   */
  private static MediaTracker mediaTracker = null;

  /**
   * Null until the static block below runs; strings read before then are not re-decoded.
   */
  public static String ENCONDING = null;

  /**
   * company name
   */
  static String companyName = logoResource.CompanyName;
  /**
   * product name
   */
  static String productName = logoResource.ProductName;
  /**
   * contact message
   */
  private static String contactMessage = "Please contact with " + companyName
          + ". You can use " + productName + " continuously.\n";

  /**
   * local Thread for discard image contents
   */
  private static Thread discardThread = null;
  /**
   * true if using single thread, false if using multi-threads
   */
  static boolean singleThread = false;

  /**
   * local Java Class
   */
  private static Class resourceClass;

  // Log4j
  /**
   * log4j logger
   */
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(
          (resourceClass != null ? resourceClass
                  : (resourceClass = loadClass("jet.Resource"))).getName());

  // Encoding
  static {
    try {
      // Encoding in which the properties files are stored, from JEncoding for the default locale;
      // if that bundle or its key is missing, Encoding.getEncoding() is used.
      ENCONDING = ((ResourceBundle) loadBundle("resource/JEncoding",
              Locale.getDefault())).getString("encoding");
    } catch (MissingResourceException e) {
      ENCONDING = Encoding.getEncoding();
    }
  }

  // Data structure containing file offsets of various dialogs into the
  // resource file. Maps URL objects to Hashtable objects
  // mapping dialog names to Long objects.
  private static Hashtable dialogOffsets = new Hashtable(3);

  /**
   * Joins dialog and component names into one key, e.g. "Open.okButton".
   */
  protected static final char keyDelim = '.';

  /**
          * <p>Class ResourceLoader</p>
   */
  private static class ResourceLoader {
  }

  /**
   * Looks in the most-recently-used cache first, then loads from the classpath and blocks until
   * the image is loaded. Static synchronized, so it shares the Resource class lock with the
   * discard thread; failed loads are not cached and are retried on the next call.
   */
  private static final synchronized Image loadImage(String imageName,
          String resource) {
    Image image = null;

    // First try to look up an existing Image keyed by the cleartext name in
    // the presentable resource
    String key = resource + "/" + imageName;

    int ndx = imageKeys.indexOf(key);

    if (ndx >= 0) {
      // Found
      image = (Image) imageCache.elementAt(ndx);

      // Bubble the element to the top of both lists
      imageKeys.removeElementAt(ndx);
      imageCache.removeElementAt(ndx);
      imageKeys.insertElementAt(key, 0);
      imageCache.insertElementAt(image, 0);
    } else {
      // Try to open the file based on the resource
      String imageFileName = getImageFileName(imageName, resource);

      // getImageFileName returns the name itself when the bundle has no such key, so the name is
      // then tried as a file name; null only when the bundle is missing.
      if (imageFileName != null) {
        ClassLoader cl = resourceLoader.getClass().getClassLoader();

        URL imageURL = null;
        if (cl != null) {
          imageURL = cl.getResource("resource/images/" + imageFileName);
        } else {
          imageURL = ClassLoader.
                  getSystemResource("resource/images/" + imageFileName);
        }

        if (imageURL != null) {
          // If found, use the media tracker to instantiate the image
          image = Toolkit.getDefaultToolkit().getImage(imageURL);

          if (mediaTracker == null) {
            // MediaTracker needs a component to load against; Component is abstract, hence the
            // empty subclass.
            mediaTracker = new MediaTracker(new Component() {});
          }

          // All images share ID 0; the method is synchronized, so only one image is tracked at a
          // time and it is removed again below.
          mediaTracker.addImage(image, 0);

          // As per the docs for media tracker
          try {
            mediaTracker.waitForID(0);
          } catch (InterruptedException e) {
            // Ignore
          }

          if (mediaTracker.isErrorID(0)) {
            // Bad.
            mediaTracker.removeImage(image);

            image = null;
          } else {
            mediaTracker.removeImage(image);

            // Cache is full at 30: drop the least recently used entry at the end.
            if (imageKeys.size() == 30) {
              // Discard the oldest.
              imageKeys.removeElementAt(29);
              imageCache.removeElementAt(29);
            }

            // Insert a new newest
            imageKeys.insertElementAt(key, 0);
            imageCache.insertElementAt(image, 0);
          }
        } else {
          if (logger != null && logger.isErrorEnabled()) {
            logger.error("Missing Resource Error \n" + contactMessage
                    + imageName + ':' + "resource/images/" + imageFileName
                    + " not found!");
          }
        }
      }
    }

    // Don't have a discard thread running in a single thread situation
    if (!singleThread && (discardThread == null)) {
      // Started lazily on the first image request.
      startDiscardThread();
    }

    return image;
  }


  // Loads a dialog from the appropriate GUIStream archive into the given
  // container.
  //
  public static JGUIReg readComponent(String resource,
                                      Class lastClassRef,
                                      String dialogName,
                                      Container container) {
    InputStream propStream = null;
    URL strmURL = null;
    InputStream dialogStream = null;

    ClassLoader cl = resourceLoader.getClass().getClassLoader();

    // Element 0 is the URL of the dialog properties file or null, element 1 an open stream on it
    // or null.
    Vector openInfo = openDialogStreams(resource);

    strmURL = (URL) openInfo.elementAt(0);
    dialogStream = (InputStream) openInfo.elementAt(1);

    if (cl != null) {
      propStream = getResourceAsStream(cl, "resource/dialog/"
              + dialogName + ".jdl");
    } else {
      propStream = ClassLoader.
              getSystemResourceAsStream("resource/dialog/"
              + dialogName + ".jdl");
    }

    if (strmURL != null && dialogStream != null) {
      Hashtable offsetData = (Hashtable) dialogOffsets.get(strmURL);

      if (offsetData == null) {
        // Offsets are computed once per URL and cached; a null result is not cached, so it is
        // tried again on the next call.
        offsetData = JGUIReader.speedUp(strmURL);
        if (offsetData != null) {
          dialogOffsets.put(strmURL, offsetData);
        }
      }
      if (offsetData != null) {
        Long offset = (Long) offsetData.get(dialogName);

        // Without a known offset the stream is passed on from its start.
        if (offset != null) {
          try {
            dialogStream.skip(offset.longValue());
          } catch (IOException volatileIo) {
          }
        }
      }
    }

    JGUIReg guiReg = null;

    if (propStream != null && dialogStream != null) {
      guiReg = JGUIReader.Reader(propStream, dialogStream, dialogName,
              container);
    } else {
      if (logger != null && logger.isErrorEnabled()) {
        // Names the .jdl dialog when that is missing, otherwise the properties resource.
        logger.error(JResource.getDebugMsg("guistream")
                + "\n" + JResource.getDebugMsg("guistream5",
                (propStream == null ? dialogName : resource)));
      }
    }

    return guiReg;
  }

  public static void killDiscardThread() {
    if ((discardThread != null) && discardThread.isAlive()) {
      // Interrupting wakes the thread from its sleep, which ends its loop.
      discardThread.interrupt();
      discardThread = null;
    }
  }

  protected static final String getResourceString(String resource,
          String key,
          Locale language) {
    // The 4-argument overload ignores this locale, so the default locale is always used.
    return getResourceString(resource, key, language, false);
  }

  /**
   * Looks up a resource string according to the given language and resource.
   *
   * @param resource    the resource
   * @param key         the key
   * @param language    the locale
   * @param nullIfMissing  if TRUE then NULL will be returned if the resource
   *                       key is missing. If FALSE, the key will be returned.
   * @param logIfMissing   if TRUE, force missing key error log
   *
   * @returns value of the resource string or the key if missing and
   *               not nullIfMissing.
   */
  protected static final String getResourceString(String resource,
          String key,
          Locale language,
          boolean nullIfMissing,
          boolean logIfMissing) {
    String value = null;

    // If the given language is not the current default, then we might need to
    // re-encode the string.

    try {
      // Only a non-default locale reads its own encoding; a missing JEncoding bundle or key for it
      // throws MissingResourceException to the caller.
      if (language.equals(Locale.getDefault()) == false) {
        String encoding = ((ResourceBundle) loadBundle("resource/JEncoding",
                language)).getString("encoding");

        // Find the resource and account for the encoding.
        value = readBundleString(resource, key, encoding, language,
                nullIfMissing, logIfMissing);
      } else {
        // We'll use the default encoding
        value = readBundleString(resource, key, ENCONDING,
                language, nullIfMissing, logIfMissing);
      }
    } catch (UnsupportedEncodingException e) {
      // Just fall through
      ResourceBundle rb = getCachedBundle(resource, language, nullIfMissing);

      // In this fallback a missing key always gives null and is always logged, whatever
      // nullIfMissing and logIfMissing say.
      if (rb != null) {
        try {
          value = rb.getString(key);
        } catch (MissingResourceException e1) {
          if (logger != null && logger.isErrorEnabled()) {
            logger.error("Missing Resource Error! " + contactMessage
                    + key + " in " + resource + ", locale "
                    + language.toString() + "\n", e);
          }

          value = null;
        }
      }
    }

    return value;
  }

  public static void setSingleThread(boolean enable) {
    singleThread = enable;
    // Disabling does not restart the thread; the next image load does.
    if (singleThread) {
      killDiscardThread();
    }
  }

  private static void startDiscardThread() {
    // Every 15 seconds, when more than 15 images are cached, keeps only the 10 most recent. It
    // works on copies and swaps them in under the class lock; images cached between the copy and
    // the swap are dropped and reloaded on their next request.
    discardThread = new Thread("Discard Image") {

      public void run() {
        Vector newKeys;
        Vector newImages;
        int count;
        int ndx;

        while (true) {
          // This will be based on being out-prioritized by other threads.

          // Copy the keys and images vectors over until they aren't being
          // referenced.
          synchronized (Resource.class) {
            newKeys = (Vector) imageKeys.clone();
            newImages = (Vector) imageCache.clone();
          }

          if (newKeys.size() > 15) {
            synchronized (Resource.class) {
              newKeys.setSize(10);
              newImages.setSize(10);

              imageKeys = newKeys;
              imageCache = newImages;
            }
          }

          try {
            this.sleep(15000L);
          } catch (InterruptedException e) {
            break;
          }
        }
      }
    };

    // Daemon, so the endless loop does not keep the JVM running.
    discardThread.setDaemon(true);

    discardThread.start();
  }

  /**
   * Looks up a resource string according to the current default Locale
   * and resource.
   *
   * @param resource   the resource
   * @param key        the key
   *
   * @returns string value of the resource
   */
  protected static final String getResourceString(String resource,
          String key) {
    return getResourceString(resource, key, Locale.getDefault());
  }

  /**
   * Looks up a resource string according to the current default Locale
   * and resource.
   *
   * @param resource    the resource
   * @param key         the key
   * @param nullIfMissing   return null if missing key.
   * @returns value of the resource string
   */
  protected static final String getResourceString(String resource,
          String key,
          boolean nullIfMissing) {
    return getResourceString(resource, key, Locale.getDefault(),
            nullIfMissing);
  }

  /**
   * Looks up a resource string according to the current default Locale
   * and resource. Allow to force log error even getting NULL.
   *
   * @param resource    the resource
   * @param key         the key
   * @param nullIfMissing return NULL if missing key.
   * @param logIfMissing  force log error if missing key.
   * @returns value of the resource string
   */
  protected static final String getResourceString(String resource,
          String key,
          boolean nullIfMissing,
          boolean logIfMissing) {
    return getResourceString(resource, key, Locale.getDefault(),
            nullIfMissing, logIfMissing);
  }

  /**
   * Looks up a resource string according to the current default Locale
   * and resource; the given locale is not used.
   *
   * @param resource    the resource
   * @param key         the key
   * @param language    the locale
   * @param nullIfMissing   return null if missing key.
   * @returns value of the resource string
   */
  protected static final String getResourceString(String resource,
          String key,
          Locale language,
          boolean nullIfMissing) {
    return getResourceString(resource, key, Locale.getDefault(),
            nullIfMissing, true);   // log error for missing key
  }

  /**
   * Gets a resource string from the given bundle and returns it with
   * an appropriate encoding.
   *
   * @param resource    the bundle name
   * @param key         the key
   * @param encoding    the encoding
   * @param language    the locale
   * @param nullIfMissing   return null if missing key.
   * @param logIfMissing   if TRUE, force missing key error log
   *
   * @returns value of the resource string
   */
  private static final String readBundleString(String resource,
          String key,
          String encoding,
          Locale language,
          boolean nullIfMissing,
          boolean logIfMissing)
          throws UnsupportedEncodingException {
    String value = null;
    ResourceBundle rb = getCachedBundle(resource, language, nullIfMissing);

    if (rb != null) {
      try {
        value = rb.getString(key);
      } catch (MissingResourceException e) {
        // When missing, the key itself is returned unless nullIfMissing is set, and that returned
        // key is also re-decoded below.
        if (nullIfMissing) {
          value = null;
        } else {
          value = key;
        }

        if (logger != null && logger.isErrorEnabled() && logIfMissing) {
          logger.error("Missing Resource Error" + contactMessage + key
                  + " in " + resource + ", locale "
                  + language.toString() + "\n", e);
        }
      }

      if (value != null && encoding != null) {
        // Treats the bundle string as the file's bytes one per char (ISO-8859-1) and re-reads them
        // in the configured encoding. For UTF-8, the bytes C3 A9 arrive as the two chars "Ã©" and
        // become "é".
        value = new String(value.getBytes("8859_1"), encoding);
      }
    }

    return value;
  }

  /**
   * Turns a resource name into an image file name.
   */
  private static final String getImageFileName(String resourceName,
          String resource) {
    // For now, this gets this from the main resource.
    return getResourceString(resource, resourceName);
  }

  /**
   * Returned unformatted, so quotes and braces in the entry appear literally.
   */
  protected static final String getMessage(String key, String resource) {
    return getResourceString(resource, key);
  }

  protected static final String getMessage(String key, Object[] args,
          String resource) {
    // With arguments the entry is a MessageFormat pattern: single quotes must be doubled, e.g.
    // "Can''t open {0}" with "a.jrt" gives "Can't open a.jrt". A null message from a missing
    // bundle stays null.
    String message = getMessage(key, resource);
    boolean containsNullObject = false;

    // On JDK 1.1, leave the message unformatted if an argument is null
    if (isJDK11()) {
      for (int i = 0; i < args.length; i++) {
        if (args[i] == null) {
          containsNullObject = true;
          break;
        }
      }
    }

    if (message != null && !containsNullObject) {
      message = MessageFormat.format(message, args);
    }

    return message;
  }

  public static InputStream getResourceAsStream(ClassLoader cl, String name) {
    if (cl == null) {
      return ClassLoader.getSystemResourceAsStream(name);
    }

    SecurityManager m = System.getSecurityManager();
    // Under a security manager whose class name contains "netscape", a name ending in ".jdl" is
    // requested with ".txt" appended, e.g. "Open.jdl" becomes "Open.jdl.txt".
    if (m != null && m.getClass().getName().indexOf("netscape") >= 0) {
      int i = name.lastIndexOf('.');

      if ((i >= 0) && name.substring(i).equals(".jdl")) {
        name = name + ".txt";
      }
    }

    return cl.getResourceAsStream(name);
  }

  private static final String lookupString(String key, String filename) {
    return getResourceString(filename, key);
  }

  public static final boolean isJDK11() {
    String version = System.getProperty("java.version");
    boolean bret = false;

    // This exact version string counts as 1.1 regardless of the comparison below.
    if (version.equals("JDK1.1.6_Borland")) {
      bret = true;
    } else {
      // String comparison, not numeric: "1.1.8" sorts before "1.2" and counts as 1.1, while
      // "1.8.0_202" and "11" do not.
      bret = (version.compareTo("1.2") < 0) ? true : false;
    }

    return bret;
  }

  // Accessors.
  protected static final String getDlgText(String dlgName,
          String cmpName,
          String resource) {
    String s = getResourceString(resource, dlgName + keyDelim + cmpName);

    if (s == null) {
      return "";
    } else {
      return s;
    }
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (java.lang.ClassNotFoundException e) {
      // Rethrown as an Error so the call can sit in a field initializer without a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  protected static final String[] getButtonInfo(String key, String resource) {
    return tokenize(lookupString(key, resource), ":");
  }

  private static Vector openDialogStreams(String resource) {
    InputStream propStream = null;
    URL strmURL = null;
    InputStream dialogStream = null;

    // Only a URL that was both found and opened is cached; when the file is found only as a
    // stream, no URL is kept, so the search repeats on each call and no offsets can be used.
    strmURL = (URL) urlCache.get(resource);
    if (strmURL == null) {
      ClassLoader cl = resourceLoader.getClass().getClassLoader();

      String locale = Locale.getDefault().toString();
      String loadName = resource + ".properties";
      int unsLocalIdx = 0;

      // open the matching properties file as an input stream
      while (locale != null) {
        // Tries the most specific locale first, then strips one "_" segment per pass: for resource
        // R and locale ja_JP, R_ja_JP.properties, R_ja.properties, then R.properties.
        loadName = resource + ((locale != "") ? "_" : "")
                + locale + ".properties";

        if (cl != null) {
          strmURL = cl.getResource(loadName);
        } else {
          strmURL = ClassLoader.getSystemResource(loadName);
        }

        if (strmURL != null) {
          try {
            dialogStream = strmURL.openStream();

            urlCache.put(resource, strmURL);

            break;           // escape the while loop
          } catch (IOException e) {
            // open internal resources failed, ignore
          }
        } else {
          // find matching property file not in URL but in JAR
          if (cl != null) {
            dialogStream = getResourceAsStream(cl, loadName);
          } else {
            dialogStream = ClassLoader.
                    getSystemResourceAsStream(loadName);
          }

          // found already
          if (dialogStream != null) {
            break;
          }
        }

        // Identity comparison with ""; it holds because the line below assigns that literal once
        // no "_" is left.
        if (locale == "") {
          break;
        }

        // remove unsupport locale info and recall the resource loader
        unsLocalIdx = locale.lastIndexOf("_");
        locale = (unsLocalIdx != -1)
                ? locale.substring(0, unsLocalIdx)
                : "";
      }
    } else {
      try {
        dialogStream = strmURL.openStream();
      } catch (IOException e) {
        if (logger != null && logger.isErrorEnabled()) {
          logger.
                  error("Find Dialog Properties URL"
                  + "Fail to open stream of " + resource + "\n", e);
        }
      }
    }

    Vector openInfo = new Vector(2);

    openInfo.addElement(strmURL);
    openInfo.addElement(dialogStream);

    return openInfo;
  }

  private static final String[] tokenize(String inputString,
          String delimString) {
    String[] a = null;

    if (inputString != null) {
      // StringTokenizer drops empty tokens: "OK::Cancel" gives {"OK", "Cancel"}. Null input gives
      // null.
      StringTokenizer sTok = new StringTokenizer(inputString, delimString);

      Vector newVector = new Vector();

      while (sTok.hasMoreTokens()) {
        newVector.addElement(sTok.nextToken());
      }

      a = new String[newVector.size()];

      for (int i = 0; i < a.length; ++i) {
        a[i] = (String) newVector.elementAt(i);
      }
    }

    return a;
  }

  /**
   * Never returns null: a null name or a failed load gives the shared blank image.
   */
  protected static final Image getImage(String name, String resource) {
    Image prop = (name == null)
            ? null
            : loadImage(name, resource);

    if (prop == null) {
      prop = getBlankImage();
    }

    return prop;
  }

  private static final Image getBlankImage() {
    if (blankImage == null) {
      // Blank icon.
      int[] dummyPixels = new int[256];

      // 256 = 16 x 16 pixels, all zero, which in the default ARGB model are fully transparent; one
      // instance is shared by all callers.
      blankImage = Toolkit.getDefaultToolkit().
              createImage(new MemoryImageSource(16,
              16,
              dummyPixels,
              0,
              16));
    }

    return blankImage;
  }

  protected static final String getLabel(String key, String resource) {
    String result = lookupString(key, resource);

    if (result == null) {
      return key;
    } else {
      return result;
    }
  }

  /**
   * Attempts to load a properties file for the given name and locale. If the
   * named properties file for the given locale can't be found or read, then
   * we try again with a less specific extension.
   *
   * @param bundleName   the name for the bundle alias name
   * @param locale       the locale
   */
  private static PropertyResourceBundle loadBundle(String bundleName,
          Locale locale)
          throws MissingResourceException {
    // translate the given name by adding the given locale extension
    String locale2;
    // A null locale means the default locale.
    if (locale == null) {
      locale2 = Locale.getDefault().toString();
    } else {
      locale2 = locale.toString();
    }

    String language = locale2;

    String fullName = bundleName + ".properties";
    int unsLocalIdx = 0;
    ClassLoader cl = resourceLoader.getClass().getClassLoader();
    String loadName = bundleName + ".properties";

    // open the matching properties file as an input stream
    InputStream stream = null;

    // try to open a resource
    while (locale2 != null) {
      loadName = bundleName + ((locale2 != "") ? "_" : "")
              + locale2 + ".properties";
      // Same search order as openDialogStreams; a file that exists but fails to parse is skipped
      // in favour of the less specific one.
      stream = getResourceAsStream(cl, loadName);

      if (null != stream) {
        // wrap the stream in a buffer for efficiency
        stream = new java.io.BufferedInputStream(stream);

        try {
          // construct the resource bundle using the properties input stream
          return new PropertyResourceBundle(stream);
        } catch (java.io.IOException e) {
        } finally {
          // ensure that the stream is closed
          try {
            // Closed in every case, also after the bundle has been built and returned.
            stream.close();
          } catch (Exception e2) {
          }
        }
      }

      if (locale2 == "") {
        break;
      }

      // remove unsupport locale info and recall the resource loader
      unsLocalIdx = locale2.lastIndexOf("_");
      locale2 = (unsLocalIdx != -1)
              ? locale2.substring(0, unsLocalIdx)
              : "";
    }

    // could not find a match
    throw new MissingResourceException("Can't find resource for base name "
            + bundleName + ", locale " + language
            + ". Please contact with " + companyName + ".",
            bundleName + "_" + locale, "");
  }


  /**
   * Attempts to find a resource bundle from the global cache, and loads it
   * if it does not exist. Will log a missing resource error if a
   * MissingResourceException is thrown and nullIfMissing is set to false.
   *
   * @param resource    the name for the bundle alias name
   * @param locale      the locale
   * @param nullIfMissing  suppress exception logging
   *
   * @returns a resource bundle object
   */
  private static final ResourceBundle getCachedBundle(String resource,
          Locale locale,
          boolean nullIfMissing) {
    // Cache key is name, "*", locale, e.g. "resource/JRMisc*en_US". Missing bundles are not
    // cached, so each lookup searches again.
    ResourceBundle bundle = (ResourceBundle) bundleCache.
            get(resource + "*" + locale.toString());

    if (bundle == null) {
      try {
        bundle = (ResourceBundle) loadBundle(resource, locale);

        bundleCache.put(resource + "*" + locale.toString(), bundle);
      } catch (MissingResourceException e) {
        // Not found, return null.
        // Only log if nullIfMissing is false.
        if (logger != null && logger.isErrorEnabled()) {
          // With nullIfMissing set, a missing bundle comes back as null without logging.
          if (nullIfMissing == false) {
            logger.error("Missing Resource Error\n", e);
          }
        }
      }
    }

    return bundle;
  }
}
