/*
 * Represents a document or folder in a universe by its slash-separated path, and binds that path
 * to a catalog node only when a property is first needed. Every property accessor first calls
 * resolve(), which asks the universe for the node and caches it. While no node is found, getters
 * return null, 0 or false and setters do nothing. Report properties apply only when the node is a
 * JetUReportDoc, and listings only when it is a JetUDocFolder. Create, delete and rename go
 * straight to the universe without resolving, and the path helpers only split the string at its
 * last slash.
 */
package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.DocException;

public class DocObject {
    /**
     * Separator between path segments; getName, getParent and the three-argument constructor use
     * the same character as a literal.
     */
    public static final String pathSeparator = "/";
    protected JetUUniverse unvs = null;
    protected String strPath = null;
    /**
     * Set once a node is found for strPath, or at construction from a node; it is never cleared,
     * so the cached node is kept for the life of this object.
     */
    boolean resolved = false;
    /**
     * Null until resolve() succeeds; its runtime type decides which accessors have any effect.
     */
    protected JetUDocNode node = null;
    private static Class docObjectClass;
    /**
     * The class object is loaded by name on first use and cached in docObjectClass.
     * The logger is then keyed by that class's name.
     */
    protected static JRLogger logger = (JRLogger) JRLogger.getLogger((docObjectClass != null ?
                                                                     docObjectClass :
                                                                     (docObjectClass =
                                                                      loadClass("jet.universe.DocObject"))).getName());

    /**
     * Removal is left entirely to the universe, which receives this object and flag unchanged; no
     * lookup happens here.
     */
    public boolean delete(boolean flag) {
        return this.unvs.deleteReport(this, flag);
    }

    public boolean renameTo(DocObject target) {
        return this.unvs.renameTo(this, target);
    }

    /**
     * Returns 0 both when no node is found and when the node is not a report, so a 0 result cannot
     * tell those cases apart from a stored time of 0.
     */
    public long lastPrinted() {
        resolve();
        if (!this.resolved) {
            return 0L;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getLastPrintTime();
        }
        return 0L;
    }

    /**
     * Like the other setters, silently does nothing when the path has no node or the node is not a
     * report.
     */
    public void setLastPrinted(long time) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setLastPrintTime(time);
        }
    }

    public boolean isReport() {
        resolve();
        if (!this.resolved) {
            return false;
        }
        return this.node instanceof JetUReportDoc;
    }

    /**
     * Passes the parent path, which keeps its trailing slash, and the last segment: for
     * "/sales/q1" the universe gets "/sales/" and "q1".
     */
    public boolean createReport() throws DocException {
        return this.unvs.createReportEntity(getParent(), getName());
    }

    public String getQueryName() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getQueryName();
        }
        return null;
    }

    public void setQueryName(String queryName) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setQueryName(queryName);
        }
    }

    public boolean isFolder() {
        resolve();
        if (!this.resolved) {
            return false;
        }
        return this.node instanceof JetUDocFolder;
    }

    /**
     * Unlike createReport, the folder is created from the whole path given as one argument.
     */
    public boolean createFolder() throws DocException {
        return this.unvs.createReportFolder(this.strPath);
    }

    /**
     * Collects child names in the order the folder returns them; an empty folder gives an empty
     * Vector, while a missing path or a non-folder gives null.
     */
    public Vector list() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUDocFolder)) {
            Vector names = new Vector();
            Vector children = ((JetUDocFolder) this.node).getChildren();
            int size = children.size();
            Object o = null;
            for (int j = 0; j < size; j++) {
                names.addElement(((JetUDocNode) children.elementAt(j)).getName());
            }
            return names;
        }
        return null;
    }

    public long lastModified() {
        resolve();
        if (!this.resolved) {
            return 0L;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getLastModifiedTime();
        }
        return 0L;
    }

    public void setLastModified(long time) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setLastModifiedTime(time);
        }
    }

    /**
     * Two objects are equal only when they share the same universe instance and equal path
     * strings; the resolved state and the cached node play no part.
     */
    public boolean equals(Object obj) {
        if ((obj != null) && ((obj instanceof DocObject))) {
            return (this.unvs == ((DocObject) obj).unvs) && (this.strPath.equals(((DocObject) obj).strPath));
        }

        return false;
    }

    public String getPath() {
        return this.strPath;
    }

    /**
     * Returns the text after the last slash, or the whole path if there is none: "/a/b.cls" gives
     * "b.cls", "a" gives "a", and "/a/" gives an empty string.
     */
    public String getName() {
        int i = this.strPath.lastIndexOf("/");
        if (i < 0) {
            return this.strPath;
        }
        return this.strPath.substring(i + 1);
    }

    public String getType() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getType();
        }
        return null;
    }

    public void setType(String type) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setType(type);
        }
    }

    /**
     * Each child is wrapped through the node constructor, so the returned objects are already
     * resolved and never query the universe by path.
     */
    public Vector listObjects() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUDocFolder)) {
            Vector objects = new Vector();
            Vector children = ((JetUDocFolder) this.node).getChildren();
            int size = children.size();
            Object o = null;
            for (int j = 0; j < size; j++) {
                JetUDocNode child = (JetUDocNode) children.elementAt(j);
                objects.addElement(new DocObject(this.unvs, child));
            }
            return objects;
        }
        return null;
    }

    public void setFile(String file) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setFile(file);
        }
    }

    public String getFile() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getFile();
        }
        return null;
    }

    /**
     * Also triggers the lookup; after the first success it keeps answering true without asking the
     * universe again.
     */
    public boolean exists() {
        resolve();
        return this.resolved;
    }

    /**
     * The parent path keeps its trailing slash, and the new object stays unresolved until one of
     * its accessors is called.
     */
    public DocObject getParentObject() {
        return new DocObject(this.unvs, getParent());
    }

    public String getDescription() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getDesc();
        }
        return null;
    }

    /**
     * Builds an already-resolved object: the path is taken from the node's locator, and no lookup
     * by path is ever made.
     */
    protected DocObject(JetUUniverse universe, JetUDocNode docNode) {
        this.unvs = universe;
        this.node = docNode;
        this.strPath = docNode.getLocator();
        this.resolved = true;
    }

    /**
     * Stores the path as given; nothing is looked up until an accessor calls resolve().
     */
    public DocObject(JetUUniverse universe, String path) {
        this.unvs = universe;
        this.strPath = path;
    }

    /**
     * Inserts a slash only when parentPath lacks one at its end: "/a" + "b" and "/a/" + "b" both
     * give "/a/b".
     */
    public DocObject(JetUUniverse universe, String parentPath, String name) {
        this.unvs = universe;
        if (parentPath.endsWith("/")) {
            this.strPath = (parentPath + name);
        } else
            this.strPath = (parentPath + "/" + name);
    }

    public DocObject(JetUUniverse universe, DocObject parent, String name) {
        this(universe, parent.getPath(), name);
    }

    /**
     * Keeps the trailing slash: "/a/b" gives "/a/", "/a" gives "/", and a path with no slash gives
     * null.
     */
    public String getParent() {
        int i = this.strPath.lastIndexOf("/");
        if (i < 0) {
            return null;
        }
        return this.strPath.substring(0, i + 1);
    }

    public String getKeywords() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getKeywords();
        }
        return null;
    }

    public void setKeywords(String keywords) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setKeywords(keywords);
        }
    }

    public long lastRun() {
        resolve();
        if (!this.resolved) {
            return 0L;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getLastRunTime();
        }
        return 0L;
    }

    public void setLastRun(long time) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setLastRunTime(time);
        }
    }

    public String getAuthor() {
        resolve();
        if (!this.resolved) {
            return null;
        }
        if ((this.node instanceof JetUReportDoc)) {
            return ((JetUReportDoc) this.node).getAuthor();
        }
        return null;
    }

    public void setAuthor(String author) {
        resolve();
        if (!this.resolved) {
            return;
        }
        if ((this.node instanceof JetUReportDoc)) {
            ((JetUReportDoc) this.node).setAuthor(author);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the call can sit in the static
     * logger initializer, which cannot throw checked exceptions.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Queries the universe only while unresolved; a null result leaves resolved false, so the next
     * accessor call tries the lookup again.
     */
    protected void resolve() {
        if (!this.resolved) {
            this.node = this.unvs.getDocNodeByPath(this.strPath);
            if (this.node != null)
                this.resolved = true;
        }
    }
}
