/*
 * Grows the class path one entry at a time and appends an entry only when its text does not
 * already occur anywhere in the path. An entry that is a substring of one already present, such as
 * a.jar after lib/a.jar, is therefore left out. The property lists are handled in a fixed order,
 * and each keeps its own token order except the extension jars, which are taken from the end of
 * each directory listing.
 */
package jet.util;

import java.io.File;
import java.util.StringTokenizer;

import jet.Env;

/**
 * Builds a class path from <code>java.class.path</code>, extended by the
 * entries of <code>env.class.path</code>, <code>sun.boot.class.path</code>
 * and the jar files found in the <code>java.ext.dirs</code> directories.
 */
public class FullClassPath {
    /**
     * This supplies <code>java.class.path</code>, including
     * <code>env.class.path</code>, <code>sun.boot.class.path</code> and <code>java.ext.dirs</code>.
     *
     * @return The full class path.
     */
    public static String getFullClassPath() {
        String vendorName = System.getProperty("java.vendor");
        String classPath = System.getProperty("java.class.path");

        String enviromentPaths;

        if ((enviromentPaths = System.getProperty("env.class.path")) != null) {
            StringTokenizer st = new StringTokenizer(enviromentPaths, File.pathSeparator);
            String key = null;

            while (st.hasMoreTokens() == true) {
                key = st.nextToken();

                // A separator is added first unless the path already ends with one, so entries
                // never run together.
                if (classPath.indexOf(key) < 0) {
                    if (classPath.endsWith(File.pathSeparator) == false) {
                        classPath = classPath + File.pathSeparator;
                    } // end if

                    classPath = classPath + key;
                }
            } // end while
        }

        if ((enviromentPaths = System.getProperty("sun.boot.class.path")) != null) {
            StringTokenizer st = new StringTokenizer(enviromentPaths, File.pathSeparator);
            String key = null;

            while (st.hasMoreTokens() == true) {
                key = st.nextToken();

                if (classPath.indexOf(key) < 0) {
                    if (classPath.endsWith(File.pathSeparator) == false) {
                        classPath = classPath + File.pathSeparator;
                    }

                    classPath = classPath + key;
                }
            }
        }

        if ((enviromentPaths = System.getProperty("java.ext.dirs")) != null) {
            StringTokenizer st = new StringTokenizer(enviromentPaths, File.pathSeparator);
            String key = null;
            File dir = null;
            String[] list = null;

            while (st.hasMoreTokens() == true) {
                key = st.nextToken(); // ext directory paths
                dir = new File(key); // ext directory

                // The trailing separator lets jar names be joined directly to form full paths.
                if (key.endsWith(File.separator) == false) {
                    key += File.separator;
                }

                // Missing paths and plain files named in java.ext.dirs are skipped.
                if (dir.isDirectory() != true) {
                    continue;
                }

                list = dir.list();

                // The listing is walked from its last entry down, and only names ending in .jar
                // are added.
                for (int i = list.length; --i >= 0;) {
                    if (list[i].endsWith(".jar")) { // key should contain /
                        String filename = key + list[i];

                        if (classPath.indexOf(filename) < 0) {
                            if (classPath.endsWith(File.pathSeparator) == false) {
                                classPath = classPath + File.pathSeparator;
                            }

                            classPath = classPath + filename;
                        }
                    }
                }
            }
        }

        // non-Sun VMs also get the engine archives from the lib path
        if (vendorName.indexOf("Sun") == -1) {
            // The length check keeps an empty path from starting with a separator. Env.libPath is
            // joined directly to the archive names, so it needs its own trailing separator, and
            // the result ends with a separator.
            if (classPath.length() != 0) {
                classPath = classPath + File.pathSeparator;
            }

            classPath = classPath + Env.libPath + "JREntServer.jar" + File.pathSeparator + Env.libPath + "JREngine.jar" +
                File.pathSeparator;
            classPath = classPath + Env.libPath + "JREntServer.zip" + File.pathSeparator + Env.libPath + "JREngine.zip" +
                File.pathSeparator;
        }

        return classPath;
    }
}
