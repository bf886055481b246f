/*
 * Keeps one static registry of UDODesc entries keyed by name, filled either one descriptor at a
 * time or by parsing a Begin/End profile file line by line. Every method synchronizes on the
 * class, so registration and lookup do not interleave, and getUDO() returns a shallow clone that
 * callers can iterate without the lock.
 */
package jet.udo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 管理用户自定义对象
 */
public
  class UDOManager {
    private static final Hashtable registry = new Hashtable(); //<String, UDODesc>

    public final static synchronized Hashtable getUDO() {
        return (Hashtable) registry.clone();
    }

    /**
     * 注册用户自定义对象
     * @param desc UDODesc
     * @return boolean
     * @throws UnsupportedUDOException
     */
    public final static synchronized boolean RegisterUDO(UDODesc desc) throws
            UnsupportedUDOException {
        // The first registration of a name wins; a later descriptor with the same name returns
        // false and leaves the entry untouched. A null name makes Hashtable throw
        // NullPointerException.
        if (registry.get(desc.name) == null) {
            desc.validate();
            registry.put(desc.name, desc);
            return true;
        } else
            return false;
    }

    /**
     * 取用户自定义对象
     * @param name String
     * @return UDODesc
     */
    public final static synchronized UDODesc getUDO(String name) {
        return (UDODesc) registry.get(name);
    }

    /**
     * 注册用户自定义对象配置文件，格式如下：
     * Begin\n
     * name = QueryStat\n
     * template = jet.udo.JRStatTemplate\n
     * resultCreator = jet.udo.StatResultCreator\n
     * resultViewer = jet.udo.JRObjectRender\n
     * resultObject = jet.udo.StatResult\n
     * End\n
     * @param profileDlg String
     * @throws IOException
     */
    public final static synchronized void RegisterUDO(String profileDlg) throws
            IOException {
        // RandomAccessFile.readLine turns each byte into one char, so the profile is read as
        // single-byte text.
        RandomAccessFile raf = new RandomAccessFile(profileDlg, "r");
        try {
            String line = null;
            UDODesc desc = null;
            while ( (line = raf.readLine()) != null) {
                if (line != null) {
                    line = line.trim();
                    if (line.length() == 0)
                        continue;
                    // Begin starts a fresh descriptor and End registers it, but desc is not
                    // cleared, so key lines after End change the already-registered object.
                    if (line.equalsIgnoreCase("Begin"))
                        desc = new UDODesc();
                    else if (line.equalsIgnoreCase("End")) {
                        try {
                            if (desc != null)
                                UDOManager.RegisterUDO(desc);
                        } catch (UnsupportedUDOException udo) {
                            // A rejected block is only printed, and parsing continues with the
                            // next one.
                            udo.printStackTrace();
                        }
                    } else {
                        // Key lines split on '=': "template = jet.udo.JRStatTemplate" gives left
                        // "template" and right "jet.udo.JRStatTemplate". A line without '=' throws
                        // NoSuchElementException, and text after a second '=' is dropped. Keys are
                        // case-insensitive, objecteditor sets designObject, and unknown keys are
                        // ignored.
                        StringTokenizer st = new StringTokenizer(line, "=");
                        String left = st.nextToken().trim(); //left item
                        String right = st.nextToken().trim(); //right item

                        if (left.equalsIgnoreCase("name"))
                            desc.name = right;
                        else if (left.equalsIgnoreCase("template"))
                            desc.template = right;
                        else if (left.equalsIgnoreCase("resultcreator"))
                            desc.resultCreator = right;
                        else if (left.equalsIgnoreCase("resultviewer"))
                            desc.resultViewer = right;
                        else if (left.equalsIgnoreCase("objecteditor"))
                            desc.designObject = right;
                        else if (left.equalsIgnoreCase("resultobject"))
                            desc.resultObject = right;
                    }
                }
            }
        } finally {
            // Closes the file whether parsing finishes or throws.
            if (raf != null)
                raf.close();
        }
    }
}
