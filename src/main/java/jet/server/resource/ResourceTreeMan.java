package jet.server.resource;

import guitools.toolkit.JDebug;
import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

public class ResourceTreeMan {

    // MIME Type Table
    private MIMETypeTable mimeTypeTable = null;

    // the root of resource catalog tree.
    private RptResourceRoot rootNode = null;

    // Hold invalid resource list.
    private InvalidResources invalidResources;

    // List type flags
    // returns only catalogs and reports.
    public final static int FORMATEDNODE_CATRPT = 0x00;
    // returns reachable catalogs, reports, directories and normal files.
    public final static int FORMATEDNODE_WORKING = 0x01;
    // returns all the nodes, including the ones that are not reachable.
    public final static int FORMATEDNODE_ALL = 0x02;

    //============================================================
    // Resouce Catalog Tree Operation.
    //============================================================

    /**
     * add the reports of a virtual catalog node to the list to be returned.
     * 
     * @param virtualFile
     *            the catalog file of the virtual node
     * @param rscNode
     *            the resource node the virtual node belongs to
     * @param name
     *            the name of the virtual node
     * @param type
     *            the listing type. It is one of the following type
     *            FORMATEDNODE_CATRPT, FORMATEDNODE_WORKING, FORMATEDNODE_ALL
     * @param subpathsList
     *            the list to be returned
     * @exception IOException
     *                the reports of the catalog can not be got.
     */
    private void addVirtualNodeEntries(File virtualFile, RptResourceNode rscNode, String name, int type, Vector subpathsList)
            throws IOException {

        boolean reachableAtLast = rscNode.isVrtFileReachableAtLast(name);

        addEntriesForType(virtualFile, reachableAtLast, type, subpathsList);
    }

    /**
     * add the reports of a catalog file to the list to be returned to user.
     * 
     * @param file
     *            the catalog file
     * @param reachableAtLast
     *            false if the node or its parent is unreachable.
     * @param type
     *            the listing type which is one of the following types
     *            FORMATEDNODE_CATRPT, FORMATEDNODE_WORKING, FORMATEDNODE_ALL
     * @param entryList
     *            The list to be returned to user
     * @exception IOException
     *                the reports of the catalog can not be got.
     */
    private void addEntriesForType(File file, boolean reachableAtLast, int type, Vector entryList) throws IOException {

        // A reachable catalog lists its reports as reachable; an unreachable one lists them only
        // for FORMATEDNODE_ALL, as hidden entries.
        if (reachableAtLast) {
            addReportEntries(file, entryList, true, null);
        } else {// unreachable reports are only listed for FORMATEDNODE_ALL.
            if (type == FORMATEDNODE_ALL) {
                addReportEntries(file, entryList, reachableAtLast, null);
            }
        }
    }

    /**
     * Declare a resouce node path for the resource node
     * 
     * @param rscNode
     *            the resource node for which sub path will be declared.
     * @param subpath
     *            the relative path
     * @param reachable
     *            set true if the declared nodes are reachable.
     */
    public RptResourceNode declare(RptResourceNode rscNode, String subpath, boolean reachable) throws IOException {

        StringTokenizer st = new StringTokenizer(subpath, "/");

        while (st.hasMoreElements()) {

            String name = (String) st.nextElement();
            File rscNodeFile = rscNode.getFile();
            // A catalog node refers to a file, so sub paths are resolved against the directory
            // that contains it.
            if (rscNode.isCatNode()) {// use the directory containing the catalog file
                rscNodeFile = new File(rscNodeFile.getParent());
            }

            String realpath = new File(rscNodeFile, name).getCanonicalPath();
            String realname = name;

            // Duplicate names get a numeric suffix: "a" becomes "a0", then "a01", then "a012",
            // because each new k is appended to the previous try and not to the base name.
            if (rscNode.getRscByName(name) != null) {// find a name not used yet
                int k = 0;
                realname = name + k;
                while (true) {
                    if (rscNode.getRscByName(realname) == null) {
                        break;
                    }
                    k += 1;
                    realname += k;
                }
            }

            RptResourceNode child = new RptResourceNode(realname, realpath, reachable);
            // Each token creates a new child even if a node of that path already exists, and the
            // next token is declared under that child.
            rscNode.insert(child, -1);
            rscNode = child;
        }

        return rscNode;
    }

    /**
     * Declare a resouce node.
     * 
     * @param rscNode
     *            the resource node for which sub path will be declared.
     * @param subNodeName
     *            the relative path
     * @param physicalPath
     *            the realpath this resource node refers to
     * @param reachable
     *            set true if the declared nodes are reachable.
     */
    public RptResourceNode declare(RptResourceNode rscNode, String subNodeName, String physicalPath, boolean reachable)
            throws IOException {

        File rscNodeFile = new File(physicalPath);
        // The physical directory is created if missing; if a sub node of that name already exists
        // nothing is inserted and the given parent node is returned.
        if (!rscNodeFile.exists()) {
            rscNodeFile.mkdirs();
        }

        String realpath = rscNodeFile.getCanonicalPath();
        if (rscNode.getRscByName(subNodeName) == null) {

            RptResourceNode child = new RptResourceNode(subNodeName, realpath, reachable);
            rscNode.insert(child, -1);
            rscNode = child;
        }

        return rscNode;
    }

    //============================================================
    // Resource Nodes Operation.
    //============================================================

    public void getSubRscNodsInType(RptResourceNode rscnode, String mime_type, Vector list) {

        Vector rsclist = rscnode.getRscNodes();
        int s = (rsclist == null ? 0 : rsclist.size());

        RptResourceNode tmpnd = null;
        String rscnodeinfo = null;
        int len = 0;
        boolean isdir = false;
        boolean mimematch = false;
        String name = null;

        for (int i = 0; i < s; i += 1) {

            tmpnd = (RptResourceNode) rsclist.elementAt(i);
            rscnodeinfo = getRscNodeInfo(tmpnd);
            len = rscnodeinfo.length();
            // getRscNodeInfo ends in a single directory flag digit; everything before it is the
            // MIME type, or empty when the node has no real path.
            isdir = (rscnodeinfo.charAt(len - 1) == '1' ? true : false);
            mimematch = rscnodeinfo.substring(0, len - 1).equals(mime_type);
            name = tmpnd.getName();

            if (isdir || mimematch) {
                if (!hasFormattedName(list, name, 2)) {
                    // The entry is the name followed by two flag digits, one for directory and one
                    // for MIME match.
                    list.addElement(name + (isdir ? "1" : "0") + (mimematch ? "1" : "0"));
                }
            }
        }
    }

    //============================================================
    // Resource Tree Management operation.
    //============================================================

    /**
     * create root
     */
    private void createRoot() {
        rootNode = new RptResourceRoot(this, null, false);
    }

    /**
     * get formated name of sub nodes of Resource Node specified.
     * 
     * @return a vector containing all the formated string names
     * @param rscNodeName
     *            the resouce node that the subnodes name is wanted.
     * @param type
     *            please refer to FORMATEDNODE_*
     * @exception UnknownResource
     *                the resource specified does not exist.
     */
    public java.util.Vector getFmtdSbndNmsOfSpcRscNd(String rscNodeName, int type)
            throws UnknownResource, IOException, UnknownMIMEType {

        JDebug.INFO("");
        JDebug.INFO("Getting formated name of sub nodes of the resource node");
        JDebug.INFO(" Resource Node name..." + rscNodeName);
        JDebug.INFO(" list type............" + type);

        RptResourceNode rsc = getResourceNode(rscNodeName);
        if (rsc == null) {
            throw new UnknownResource(rscNodeName);

        } else {
            Vector rclist = new Vector(0);
            addChildEntries(rsc, rclist, type);
            return rclist;
        }
    }

    /**
     * append the contents of source Vector to to the end of the target Vector. The items of source
     * Vector are sorted when appended to the target Vector.
     * 
     * @param source
     *            the source Vector instance
     * @param target
     *            the target Vector instance
     */
    private void appendSorted(Vector source, Vector target) {
        if (source != null) {
            int len = source.size();
            String[] s = new String[len];
            source.copyInto(s);
            StringSorter.sortString(s, true);

            for (String str : s) {
                target.addElement(str);
            }
        }
    }

    /**
     * get mime type table
     * 
     * @return mime type table
     */
    public MIMETypeTable getMIMETypeTable() {
        return mimeTypeTable;
    }

    /**
     * check whether a virtual resource node is reachable.
     * 
     * @param rscFullName
     *            the virtual name
     * @param type
     *            the type
     * @return 1 the node is reachable, 0 it is not, -1 it could not be determined
     * @exception UnknownResource
     *                the rscFullName specified does not exist.
     * @exception IllegalArgumentException
     *                unknown type specified
     * @exception UnknownMIMEType
     */
    public int doesVrtNodeSetReachable(String rscFullName, char type)
            throws jet.server.api.exception.UnknownResource, UnknownMIMEType, IllegalArgumentException {

        JDebug.INFO("");
        JDebug.INFO("Checking if vritual node is set reachable...");
        JDebug.INFO(" rscFullName..." + rscFullName);
        JDebug.INFO(" type.........." + type);

        // reachable
        int retval = -1;

        // Names must be absolute; a null or relative name is unknown.
        if ((rscFullName == null) || (!rscFullName.startsWith("/"))) {
            throw new UnknownResource(rscFullName);
        }

        String tmp = null;
        RptResourceNode parent = null;
        RptResourceNode current = null;

        // Resource Name...
        StringTokenizer st = new StringTokenizer(rscFullName, "/");
        parent = rootNode;
        current = parent;
        // Walks down the resource nodes as far as the names match; when one fails, tmp holds the
        // first name that is not a resource node and parent its last resource node.
        while (st.hasMoreElements()) {
            tmp = (String) st.nextElement();

            current = parent.getRscByName(tmp);
            if (current == null) {// only the parent is a resource node
                break;
            }
            parent = current;
        }

        JDebug.INFO(" parent node..." + parent.getFullName());
        JDebug.INFO(" current node..." + (current == null ? "null" : current.getFullName()));

        // Resource tree node
        RptResourceNode rscNodeParent = null;

        // If the current node is a resource node
        if (current != null) {

            // The whole path named a resource node, so its reachability is read from its parent as
            // if it were a virtual entry.
            rscNodeParent = (RptResourceNode) current.getParent();// get its parent.
            switch (type) {
                case 'C':

                    if (rscNodeParent.isDirectory()) {// the parent is directory.

                        JDebug.INFO(" parent node is directory.");

                        String strVrtNodeName = current.getText();
                        File virtualFile = new File(rscNodeParent.getFile(), strVrtNodeName);
                        JDebug.INFO(" catalog file ?" + virtualFile);
                        if (virtualFile.exists()
                                && mimeTypeTable.mimeCheck("application/x-jrcatalog", strVrtNodeName)) {

                            JDebug.INFO(" the virtual node is a catalog file");

                            if (rscNodeParent.isVrtFileReachable(strVrtNodeName)) {
                                retval = 1;
                            } else {
                                retval = 0;
                            }
                        } else {

                            JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The Parent node is not a directory.
                        JDebug.INFO(" parent node is not a directory");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'D':

                    String strVrtNodeName = null;

                    if (rscNodeParent.isDirectory()) {// the parent is a directory.

                        JDebug.INFO(" The parent node is a directory");

                        strVrtNodeName = current.getText();
                        File virtualFile = new File(rscNodeParent.getFile(), strVrtNodeName);

                        if (virtualFile.exists() && virtualFile.isDirectory()) { // virtual node is a directory

                            JDebug.INFO(" The virtual node is a directory.");

                            if (rscNodeParent.isVrtFileReachable(strVrtNodeName)) {
                                retval = 1;
                            } else {
                                retval = 0;
                            }
                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a directory.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else {
                        JDebug.INFO(" The parent node is not a directory");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'F':

                    // The Parent node is a directory
                    if (rscNodeParent.isDirectory()) {
                        JDebug.INFO(" The parent node is a directory");

                        File virtualFile = new File(rscNodeParent.getFile(), current.getText());

                        // The file under parent node must exist and must not be a directory.
                        if (virtualFile.exists() && !(virtualFile.isDirectory())) {

                            if (rscNodeParent.isVrtFileReachable(current.getText())) {
                                retval = 1;
                            } else {
                                retval = 0;
                            }
                        } else {
                            JDebug.INFO(" The virtual node does not exists or is not a file.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The Parent node is not a directory.

                        JDebug.INFO(" The parent node is not a directory.");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'R':

                    if (rscNodeParent.isCatNode()) {// the parent is a catalog.

                        JDebug.INFO(" The parent node is a catalog node");

                        if (JRptUtil.isRptBelongsToCat(rscNodeParent.getFile(), current.getText(), mimeTypeTable)) {

                            if (rscNodeParent.isVrtFileReachable(current.getText())) {
                                retval = 1;
                            } else {
                                retval = 0;
                            }
                        } else {
                            JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
                            throw new UnknownResource(rscFullName);
                        }

                    } else { // The parent node is not a catalog node.

                        JDebug.INFO(" The parent node is not a catalog node");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                default:

                    IllegalArgumentException ex = new IllegalArgumentException(
                            "Internal Error. Unknown" + " type of Virtual Resource Node '" + type + "'");
                    JDebug.WARNING(ex);

                    throw ex;
            }

        } else {

            switch (type) {
                case 'C':

                    // The Parent node is a directory
                    if (parent.isDirectory()) {

                        JDebug.INFO("The parent node is a directory.");

                        String tmpstr1 = remainingPath(st);

                        // Example: a remaining path "b/c.cat" after token "a" gives "/b/c.cat"
                        // here and "a/b/c.cat" below.
                        String tmpstr2 = tmpstr1.length() == 0 ? "" : ("/" + tmpstr1);

                        // The subsequent path for the virtual node named 'tmp'.
                        tmpstr1 = tmp + tmpstr2;
                        JDebug.INFO(" subpath..." + tmpstr1);
                        File virtualFile = new File(parent.getFile(), tmpstr1);

                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && mimeTypeTable.mimeCheck("application/x-jrcatalog", virtualFile.getName())) {

                            JDebug.INFO(" The virtual node is a catalog.");

                            // Reachability is known only for an entry directly under the resource
                            // node; a deeper path that exists returns -1.
                            if (tmpstr2.length() == 0) {

                                JDebug.INFO(" It is the node under the parent resource node");

                                if (parent.isVrtFileReachable(tmp)) {
                                    retval = 1;
                                } else {
                                    retval = 0;
                                }
                            }

                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else {// The parent node is NOT a directory.

                        JDebug.INFO("The parent node is NOT a directory.");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'D':

                    // The Parent node is a directory
                    if (parent.isDirectory()) {

                        JDebug.INFO(" The parent node is directory");

                        String tmpstr1 = remainingPath(st);
                        String tmpstr2 = tmp + (tmpstr1.length() == 0 ? "" : "/") + tmpstr1;

                        File virtualFile = new File(parent.getFile(), tmpstr2);
                        JDebug.INFO(" subpath..." + tmpstr2);
                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && virtualFile.isDirectory()) { // virtual node is a directory

                            JDebug.INFO(" The virtual node is a directory.");

                            if (tmpstr1.length() == 0) {

                                JDebug.INFO(" And it is the virtual node under parent resource node");
                                if (parent.isVrtFileReachable(tmp)) {
                                    retval = 1;
                                } else {
                                    retval = 0;
                                }
                            }
                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a directory.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The Parent node is not a directory.
                        JDebug.INFO(" The parent node is not a directory.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'F':

                    // The Parent node is a directory...
                    if (parent.isDirectory()) {
                        JDebug.INFO(" The Parent node is a directory");

                        String tmpstr1 = remainingPath(st);
                        String tmpstr2 = tmp + (tmpstr1.length() == 0 ? "" : "/") + tmpstr1;

                        File virtualFile = new File(parent.getFile(), tmpstr2);

                        JDebug.INFO(" subpath..." + tmpstr2);
                        // The file under parent node must exist and must not be a directory.
                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && !(virtualFile.isDirectory())) {

                            if (tmpstr1.length() == 0) {

                                JDebug.INFO(" And it is the virtual node under that parent resource node.");
                                if (parent.isVrtFileReachable(tmp)) {
                                    retval = 1;
                                } else {
                                    retval = 0;
                                }
                            }

                        } else {
                            JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
                            throw new UnknownResource(rscFullName);
                        }

                    } else { // The Parent node is not a directory.
                        JDebug.INFO(" The parent node is not a directory.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'R':

                    // The Parent node is a directory
                    if (parent.isDirectory()) {

                        JDebug.INFO("The parent node is a directory.");

                        StringBuffer path = new StringBuffer(tmp);

                        JDebug.INFO("  The backup token..." + tmp);

                        // A report path needs at least a catalog and a report name; the last token
                        // is the report and the tokens before it form the catalog path.
                        if (st.hasMoreElements()) {// there are still sub path

                            JDebug.INFO("  Has more tokens...");

                            String filename = (String) st.nextElement();
                            while (true) {
                                if (st.hasMoreElements()) {
                                    path.append("/" + filename);
                                    filename = (String) st.nextElement();
                                } else {

                                    File virtualFile = new File(parent.getFile(), path.toString());
                                    JDebug.INFO("  catalog file ?..." + virtualFile);
                                    // The file under parent node exists and it
                                    // is a catalog file.
                                    if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                            && mimeTypeTable.mimeCheck("application/x-jrcatalog", virtualFile
                                                    .getName())) {

                                        JDebug.INFO("  It is a catalog file..." + virtualFile);

                                        if (!JRptUtil.isRptBelongsToCat(virtualFile, filename, mimeTypeTable)) {
                                            JDebug.INFO("  The virtual node is not a report of that catalog");
                                            throw new UnknownResource(rscFullName);
                                        }

                                    } else { // The parent is not a catalog file.

                                        JDebug.INFO("  It is not a catalog file..." + virtualFile);

                                        throw new UnknownResource(rscFullName);
                                    }
                                    // The report was found in a catalog below a directory, so
                                    // reachability is not determined and -1 is returned.
                                    break;
                                }
                            }
                        } else {// there are no more sub paths

                            JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");

                            throw new UnknownResource(rscFullName);
                        }

                    } else if (parent.isCatNode()) { // The parent node is a catalog file.
                        JDebug.INFO(" Parent node is a catalog");

                        // Directly under a catalog node only one more token, the report name, is
                        // allowed.
                        if (!st.hasMoreElements()) {// No other sub path after the virtual node.

                            JDebug.INFO(" No more tokens...");

                            if (!JRptUtil.isRptBelongsToCat(parent.getFile(), tmp, mimeTypeTable)) {
                                JDebug.INFO(" The virtual node is not a report belong to the catalog.");
                                throw new UnknownResource(rscFullName);
                            } else {
                                if (parent.isVrtFileReachable(tmp)) {
                                    retval = 1;
                                } else {
                                    retval = 0;
                                }
                            }
                        } else {// there are sub path after the virtual node.

                            JDebug.INFO(" Extra token founded.");

                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The parent node is not a directory or catalog file.
                        JDebug.INFO(" Parent node is neither directory nor catalog file.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                default:

                    IllegalArgumentException ex = new IllegalArgumentException(
                            "Internal Error. Unknown type" + " of Virtual Resource Node '" + type + "'");
                    JDebug.WARNING(ex);

                    throw ex;
            }
        }

        return retval;
    }

    private String joinKey(String rscNodeFullName, String key) {
        return rscNodeFullName + "." + key;
    }

    /**
     * get reference info of a resource node.
     * 
     * @param rscNode
     *            the resource node of which the reference information will be got.
     */
    public String getRscNodeReferInfo(RptResourceNode rscNode) {

        // A node with sub nodes counts as a directory unless it is a catalog; a real directory on
        // disk also sets it.
        boolean isdir = (rscNode.hasRscSubNodes() && !rscNode.isCatNode() ? true : false);
        String types = "0";

        String test = rscNode.getRealPath();
        if (test != null) {
            File rscnodefile = rscNode.getFile();
            if (rscnodefile != null) {
                if (rscnodefile.isDirectory()) {
                    isdir = true;
                    // The first digit is 0 for no file, 1 for a directory and 2 for another file;
                    // the second digit is the directory flag. Example: "21" is a file node that
                    // also has sub nodes.
                    types = "1";
                } else {
                    types = "2";
                }
            }
        }

        return types + (isdir ? "1" : "0");
    }

    /**
     * get the information of a resource node.
     * 
     * @return RptResourceNode info
     * @param formatedRscPath
     *            the fully formated path name of the resource node.
     */
    public NodeInfo getNodeInfo(String formatedRscPath) throws UnknownMIMEType {

        JDebug.INFO("");
        JDebug.INFO("Getting node info...");
        JDebug.INFO(" fullFmtdName..." + formatedRscPath);

        // The parent is always a resouce node.
        RptResourceNode parent = null;

        // Resource Name...
        StringTokenizer st = new StringTokenizer(formatedRscPath, "/");
        String tmp = null;
        String tmpName = null;
        int tmpIdx = -1;
        String filename = "/";

        parent = rootNode;
        RptResourceNode newnd = null;
        boolean first = true;

        // get the resource node at last
        JDebug.INFO(" Searching to the last RptResourceNode...");

        while (st.hasMoreElements()) {

            tmp = (String) st.nextElement();

            JDebug.INFO("  token    = " + tmp);
            JDebug.INFO("  first    = " + first);

            // The first token of a formatted path is the root entry and is skipped.
            if (first) {// omits the first token.
                first = false;
                continue;
            }

            // Each token has the form "(tag)name"; a token without ")" makes indexOf return -1 and
            // the substring call throws.
            tmpIdx = tmp.indexOf(")");
            tmpName = tmp.substring(1, tmpIdx);
            filename = tmp.substring(tmpIdx + 1);

            JDebug.INFO("  lastIndexOfParenthese   = " + tmpIdx);
            JDebug.INFO("  tag                     = " + tmpName);
            JDebug.INFO("  name                    = " + filename);

            // Resource node tags come first; the first tag other than "R" starts the virtual part
            // of the path.
            if (!tmpName.equals("R")) {
                JDebug.INFO("  Break because of meeting Virtual resource node.");
                break;
            }

            newnd = parent.getRscByName(filename);
            JDebug.INFO("  The resource node got..." + newnd);

            if (newnd != null) {
                parent = newnd;
                newnd = null;
            } else {
                // A resource tag naming no existing node makes the whole lookup fail with null.
                return null;
            }
        }

        // The resource node is found; the remaining tokens, if any, are virtual resource nodes.
        if ((tmpName != null) && (!tmpName.equals("R"))) {

            JDebug.INFO(" Searing for virtual resource node...");

            // Because the remaining path follows the resource node(parent.)
            File catfile = parent.getFile();

            // Only the first virtual node gets a known reachability; every later node is reported
            // with reachable state -1 (unknown), though its type keeps the first node's "H"
            // suffix.
            boolean reachable = parent.isVrtFileReachableAtLast(filename);
            int state = (reachable ? 1 : 0);
            StringBuffer relpath = new StringBuffer();
            relpath.append(filename);

            while (true) {

                JDebug.INFO("");

                JDebug.INFO("  file                     = " + catfile);
                JDebug.INFO("  reachable                = " + reachable);
                JDebug.INFO("  unknownReachable         = " + state);

                JDebug.INFO("  token                    = " + tmp);
                JDebug.INFO("  lastIndexOfParenthese    = " + tmpIdx);
                JDebug.INFO("  tag                      = " + tmpName);
                JDebug.INFO("  name                     = " + filename);

                if (catfile == null) {
                    JDebug.INFO("  Return null, because file is null.");
                    return null;
                } else if (tmpName.startsWith("C")) {

                    JDebug.INFO("  The current node should be catalog.");

                    if (!catfile.isDirectory()) {

                        JDebug.INFO("  Return null, bacause parent file is not a directory.");

                        return null;
                    }

                    catfile = new File(catfile, filename);

                    // The path check keeps names such as ".." from leaving the directory of the
                    // resource node.
                    if (isUnder(parent.getFile(), catfile) && catfile.exists()
                            && mimeTypeTable.mimeCheck("application/x-jrcatalog", filename)) {

                        if (!st.hasMoreElements()) {

                            NodeInfo tmpinfo = new NodeInfo();
                            tmpinfo.nodetype = new String("C" + (reachable ? "" : "H"));
                            tmpinfo.name = filename;
                            tmpinfo.fullFmtdName = formatedRscPath;
                            tmpinfo.rscNode = parent;
                            tmpinfo.reachable = state;

                            tmpinfo.relativePath = relpath.toString();

                            JDebug.INFO("  Return catalog node info..." + tmpinfo);

                            return tmpinfo;

                        }

                    } else {
                        JDebug.INFO("  Return null, because the catalog file does not exists or it is not a catalog at all.");

                        return null;
                    }
                } else if (tmpName.startsWith("Rpt")) {

                    JDebug.INFO("  The current node should be a report.");

                    // A report must follow a catalog: catfile is the catalog file found by the
                    // previous token.
                    if (!mimeTypeTable.mimeCheck("application/x-jrcatalog", catfile.getName())
                            || !JRptUtil.isRptBelongsToCat(catfile, filename, mimeTypeTable)) {

                        JDebug.INFO("  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it.");

                        return null;
                    }

                    if (!st.hasMoreElements()) {

                        NodeInfo tmpinfo = new NodeInfo();
                        tmpinfo.nodetype = new String("Rpt" + (reachable ? "" : "H"));
                        tmpinfo.name = filename;
                        tmpinfo.fullFmtdName = formatedRscPath;
                        tmpinfo.rscNode = parent;
                        tmpinfo.reachable = state;

                        tmpinfo.relativePath = relpath.toString();

                        JDebug.INFO("  Return report node info..." + tmpinfo);

                        return tmpinfo;

                    } else {
                        JDebug.INFO("  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it.");

                        return null;
                    }

                } else if (tmpName.startsWith("D")) {

                    JDebug.INFO("  The current node should be directory...");

                    if (!catfile.isDirectory()) {

                        JDebug.INFO("  Return null, because the parent file is not a directory.");

                        return null;
                    }

                    catfile = new File(catfile, filename);

                    if (isUnder(parent.getFile(), catfile) && catfile.exists() && catfile.isDirectory()) {

                        if (!st.hasMoreElements()) {

                            NodeInfo tmpinfo = new NodeInfo();
                            tmpinfo.nodetype = new String("D" + (reachable ? "" : "H"));
                            tmpinfo.name = filename;
                            tmpinfo.fullFmtdName = formatedRscPath;
                            tmpinfo.rscNode = parent;
                            tmpinfo.reachable = state;

                            tmpinfo.relativePath = relpath.toString();

                            JDebug.INFO("  Return directory node info..." + tmpinfo);

                            return tmpinfo;

                        }

                    } else {
                        JDebug.INFO("  Return null, because the node deos not exists or it is not a diretory at all.");
                        return null;
                    }

                } else if (tmpName.startsWith("F")) {

                    JDebug.INFO("  The current node should be a normal file.");

                    if (!catfile.isDirectory()) {

                        JDebug.INFO("  Return null, because the parent file is not a directory.");

                        return null;
                    }

                    catfile = new File(catfile, filename);

                    if (isUnder(parent.getFile(), catfile) && catfile.exists() && !catfile.isDirectory()) {

                        if (!st.hasMoreElements()) {

                            NodeInfo tmpinfo = new NodeInfo();
                            tmpinfo.nodetype = new String("F" + (reachable ? "" : "H"));
                            tmpinfo.name = filename;
                            tmpinfo.fullFmtdName = formatedRscPath;
                            tmpinfo.rscNode = parent;
                            tmpinfo.reachable = state;

                            tmpinfo.relativePath = relpath.toString();

                            JDebug.INFO("  Return normal file info..." + tmpinfo);

                            return tmpinfo;

                        } else {
                            JDebug.INFO("  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it.");
                            return null;
                        }

                    } else {
                        JDebug.INFO("  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it.");
                        return null;
                    }
                }

                // Control reaches here only for a catalog or directory with more tokens, which
                // become the next node.
                tmp = (String) st.nextElement();
                tmpIdx = tmp.indexOf(")");
                tmpName = tmp.substring(1, tmpIdx);
                filename = tmp.substring(tmpIdx + 1);

                state = -1;

                relpath.append("/" + filename);
            }

        } else {
            // it is a resource node, not a virtual one.
            NodeInfo tmpinfo = new NodeInfo();
            tmpinfo.nodetype = "R";
            tmpinfo.name = filename;
            tmpinfo.fullFmtdName = formatedRscPath;
            tmpinfo.rscNode = parent;

            JDebug.INFO(" Return RptResourceNode Info..." + tmpinfo);

            return tmpinfo;
        }

    }

    /**
     * Get subpaths of specified resouce node, and files that are of mime type specified
     * 
     * @param rscNode
     *            the resouce node that the subpaths and files will be returned.
     * @param mime_type
     *            the mime type of files that will be returned.
     * @param list
     *            the list the formated names are added to
     */
    public void getSubpathsAndFilesInType(RptResourceNode rscNode, String mime_type, Vector list) {

        JDebug.INFO("");
        JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
        JDebug.INFO(" rscNode..." + rscNode.getFullName());
        JDebug.INFO(" mimeType.." + mime_type);

        Vector rsclist = rscNode.getRscNodes();
        int s = (rsclist == null ? 0 : rsclist.size());

        RptResourceNode tmpnd = null;
        String rscnodeinfo = null;
        int len = 0;
        boolean isdir = false;
        boolean mimematch = false;
        boolean isReport = false;
        String name = null;

        JDebug.INFO(" number of sub rsc nodes..." + s);
        JDebug.INFO(" Retruning the sub res node info...");

        for (int i = 0; i < s; i += 1) {
            tmpnd = (RptResourceNode) rsclist.elementAt(i);

            rscnodeinfo = getRscNodeInfo(tmpnd);

            len = rscnodeinfo.length();
            isdir = (rscnodeinfo.charAt(len - 1) == '1') ? true : false;
            mimematch = rscnodeinfo.substring(0, len - 1).equals(mime_type);
            isReport = rscnodeinfo.substring(0, len - 1).equals("application/x-jrreport");

            JDebug.INFO("  " + tmpnd.getText() + " = " + rscnodeinfo);
            JDebug.INFO("  dir..." + isdir);
            JDebug.INFO("  mime type match..." + mimematch);

            name = tmpnd.getName();

            if (isdir || mimematch || isReport) {
                if (!hasFormattedName(list, name)) {
                    // Entries here carry three flag digits: directory, MIME match and a trailing
                    // "1". A report that is neither a directory nor a match still shows "00".
                    list.addElement(name + (isdir ? "1" : "0") + (mimematch ? "1" : "0") + "1");
                } else {
                    JDebug.INFO(" The rsc name has been included.");
                }
            }
        }

        File file = rscNode.getFile();

        if (file != null) {
            getSubpathsAndFilesInType(file, mime_type, rscNode, list);
        }

    }

    /**
     * Get subpaths of specified directory, and files that are of mime type specified
     * 
     * @param file
     *            the directory
     * @param mimeType
     *            the mime type of files that will be returned.
     * @param rscNode
     *            the resource node deciding the reachability, or null
     * @param list
     *            the list the formated names are added to
     */
    public void getSubpathsAndFilesInType(File file, String mimeType, RptResourceNode rscNode, Vector list) {

        JDebug.INFO("");
        JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
        JDebug.INFO(" file......." + file);
        JDebug.INFO(" mimeType..." + mimeType);
        JDebug.INFO(" rscNode...." + (rscNode == null ? "null" : rscNode.getFullName()));

        if (file.isDirectory()) {

            JDebug.INFO(" The file is directory.");

            String[] list2 = null;
            list2 = file.list(new WildcardMatcher("*.clx", true, 2));
            if ((list2 == null ? 0 : list2.length) > 0) {
                // This bare "120" entry has an empty name, so it never matches a later name in
                // hasFormattedName; it is added once when the directory holds at least one file
                // matching "*.clx".
                list.addElement("120");
            }

            list2 = file.list(new WildcardMatcher("*", true, 4));
            int subdirlen = (list2 == null ? 0 : list2.length);

            String subdirname = null;

            JDebug.INFO(" Adding sub directories...");
            for (int i = 0; i < subdirlen; i++) {
                subdirname = list2[i];
                JDebug.INFO("  " + subdirname);
                // A name already in the list is skipped, so resource nodes added earlier take
                // precedence over disk entries of the same name.
                if (!hasFormattedName(list, subdirname)
                        && (rscNode == null || rscNode.isVrtFileReachable(subdirname))) {
                    list.addElement(subdirname + "100");

                } else {
                    JDebug.INFO("  The name of the directory has been included");
                }
            }

            // Files are added once per extension registered for the MIME type; an unknown type
            // with no extensions adds nothing.
            String ext[] = mimeTypeTable.getExts(mimeType);
            int filescount = ext == null ? 0 : ext.length;

            JDebug.INFO(" Adding files that matches mime type...");
            for (int i = 0; i < filescount; i++) {
                JDebug.INFO("  ext..." + ext[i]);
                list2 = file.list(new WildcardMatcher("*" + ext[i], true, 2));
                int curfileslen = (list2 == null ? 0 : list2.length);
                for (int j = 0; j < curfileslen; j++) {

                    String curfilename = list2[j];
                    JDebug.INFO("   " + curfilename);
                    if (!hasFormattedName(list, curfilename)
                            && (rscNode == null || rscNode.isVrtFileReachable(curfilename))) {
                        list.addElement(curfilename + "110");

                    } else {
                        JDebug.INFO("   The file name has been included");
                    }
                }
            }
        }
    }

    /**
     * get subnodes of specified resource node that are directories or refer to the file system.
     * 
     * @param rscNode
     *            the resource node
     * @param list
     *            the list the formated names are added to
     */
    public void getSubRscRefFileOrDir(RptResourceNode rscNode, Vector list) {

        Vector rsclist = rscNode.getRscNodes();
        int s = (rsclist == null ? 0 : rsclist.size());

        RptResourceNode tmpnd = null;
        String rscnodeinfo = null;

        for (int i = 0; i < s; i += 1) {
            tmpnd = (RptResourceNode) rsclist.elementAt(i);
            rscnodeinfo = getRscNodeReferInfo(tmpnd);

            if ((rscnodeinfo.charAt(0) == '1') || (rscnodeinfo.charAt(1) == '1')) { // if it is a directory,
                // or it has sub nodes
                if (!hasFormattedName(list, tmpnd.getName(), 2)) {
                    list.addElement(tmpnd.getName() + rscnodeinfo);
                }
            }
        }

    }

    private void addVirtualDirEntries(File virtualFile, RptResourceNode rscNodeParent, String strVrtNodeName, int type,
            Vector moretoks) throws UnknownMIMEType {

        boolean reachableAtLast = rscNodeParent.isVrtFileReachableAtLast(strVrtNodeName);

        addDirEntriesForType(virtualFile, reachableAtLast, type, moretoks);
    }

    private void addDirEntriesForType(File virtualFile, boolean reachableAtLast, int type, Vector moretoks)
            throws UnknownMIMEType {

        // For catalog listing and working listing an unreachable directory yields nothing; only
        // FORMATEDNODE_ALL lists it, with hidden entries.
        if (type == FORMATEDNODE_CATRPT) {

            if (reachableAtLast) { // the node is reachable
                addCatalogEntries(virtualFile, moretoks, true, null);
            }

        } else if (type == FORMATEDNODE_WORKING) {
            if (reachableAtLast) {// the node is reachable

                addFileEntries(virtualFile, moretoks, true, null);
            }

        } else if (type == FORMATEDNODE_ALL) {

            addFileEntries(virtualFile, moretoks, reachableAtLast, null);

        }

    }

    // ============================================================
    // Public Helper methods
    // ============================================================
    /**
     * get resource node.
     * 
     * @param rscFullName
     *            the full name of the resource node.
     */
    public RptResourceNode getResourceNode(String rscFullName) {

        if ((rscFullName == null) || (!rscFullName.startsWith("/"))) {
            return null;
        }

        RptResourceNode parent = rootNode;
        RptResourceNode newnd = null;

        // Resource Name...
        StringTokenizer st = new StringTokenizer(rscFullName, "/");
        String temp = null;
        while (st.hasMoreElements()) {

            temp = (String) st.nextElement();

            newnd = parent.getRscByName(temp);
            if (newnd != null) {
                parent = newnd;
                newnd = null;
            } else {
                return null;
            }
        }

        return parent;
    }

    /**
     * Get formated name of sub nodes of specified resource node.
     * 
     * @return a vector containing all the formated string names
     * @param rscNodeName
     *            the resouce node that the subnodes name is wanted.
     * @param type
     *            please refer to FORMATEDNODE_*
     * 
     * @exception UnknownResource
     *                the resource specified does not exist.
     * @exception UnknownMIMEType
     *                unknown mime type specified in the server
     * @exception IOException
     *                invalid rsc node.
     */
    public Vector getFmtdSbndNmsOfSpcNd(String rscNodeName, int type) throws UnknownResource, IOException,
            UnknownMIMEType {

        JDebug.INFO("");
        JDebug.INFO("Getting formated sub nodes name of specified node.");
        JDebug.INFO(" rscNodeName..." + rscNodeName);
        JDebug.INFO(" type.........." + type);

        NodeInfo nodeinfo = getNodeInfo(rscNodeName);

        if (nodeinfo == null) {
            throw new UnknownResource(rscNodeName);
        }

        Vector rclist = new Vector();

        if (nodeinfo.nodetype.equals("R")) {
            addChildEntries(nodeinfo.rscNode, rclist, type);

        } else {

            // Reports and plain files have no sub nodes, so other types return an empty list.
            if (nodeinfo.nodetype.startsWith("C")) {

                File file = new File(nodeinfo.rscNode.getFile(), nodeinfo.relativePath);

                JDebug.INFO(" subpath..." + nodeinfo.relativePath);

                // The catalog is treated as reachable only for the exact type "C"; "CH" lists its
                // reports only for FORMATEDNODE_ALL.
                addEntriesForType(file, nodeinfo.nodetype.equals("C"), type, rclist);

            } else if (nodeinfo.nodetype.startsWith("D")) {
                File file = new File(nodeinfo.rscNode.getFile(), nodeinfo.relativePath);

                JDebug.INFO(" subpath..." + nodeinfo.relativePath);

                // Directory entries are listed only for the exact type "D"; "DH" lists them only
                // for FORMATEDNODE_ALL.
                addDirEntriesForType(file, nodeinfo.nodetype.equals("D"), type, rclist);

                return rclist;
            }

        }

        return rclist;

    }

    /**
     * find the resource node that the path refers to, and the remaining part of the path that is not a
     * resource node.
     * 
     * @return resouce node
     * @param parent
     *            the resource node this path is relative to
     * @param pathname
     *            the name of the resource to be searched for
     * @param remains
     *            the remaining path that is not a part of the resouce node, like file name or
     *            subpath.
     */
    RptResourceNode resolveNode(RptResourceNode parent, String pathname, StringBuffer remains) {

        String tmp = pathname;

        RptResourceNode current = null;
        StringTokenizer st = new StringTokenizer(tmp, "/");
        String tmp2 = null;
        while (st.hasMoreElements()) {
            tmp2 = st.nextToken();
            current = parent.getRscByName(tmp2);
            if (current == null) {
                break;
            }
            parent = current;

            // The remainder is cut after the first occurrence of the token, not at its position in
            // the path; when the token also appears earlier as a substring, the remainder is cut
            // in the wrong place.
            tmp = tmp.substring(tmp.indexOf(tmp2) + tmp2.length());
        }

        if (remains != null) {
            remains.append(tmp);
        }

        return parent;

    }

    //============================================================
    // Export the resources catalog node tree.
    //============================================================

    private void export(ExProperties rscxp, ExProperties mtdxp, RptResourceNode rsc, int orderidx) {

        String rscfullname = rsc.getFullName();
        // A node with no real path is exported as an empty string, which loading turns back into a
        // null path.
        rscxp.put(rscfullname, (rsc.getRealPath() == null ? "" : rsc.getRealPath()));
        mtdxp.setProperty(joinKey(rscfullname, "DefaultReachable"), rsc.getDefReachableOfSubnodes());
        mtdxp.setProperty(joinKey(rscfullname, "ReachableOfExcpFiles"), rsc.isExcpFilesReachable());
        mtdxp.setProperty(joinKey(rscfullname, "MapSharedDisk"), rsc.isMapSharedDisk());
        mtdxp.setProperty(joinKey(rscfullname, "Description"), rsc.getDescription());
        // needSort is written only when false, because loading takes true as the default.
        if (!rsc.needSort()) {
            mtdxp.setProperty(joinKey(rscfullname, "needSort"), false);
        }

        if (orderidx >= 0) {
            mtdxp.setProperty(joinKey(rscfullname, "oRdiDx"), orderidx);
        }

        Vector excpfiles = rsc.getExcpFiles();
        int len = (excpfiles == null ? 0 : excpfiles.size());
        if (len > 0) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < len; i++) {
                buff.append(excpfiles.elementAt(i));
                // The exception files are joined with commas and split on commas again when
                // loading, so a file name containing a comma does not survive a round trip.
                if (i < len - 1) {
                    buff.append(",");
                }
            }
            mtdxp.setProperty(joinKey(rscfullname, "ExcpFiles"), buff.toString());
        }
    }

    private void loadResources(ExProperties rxp, ExProperties mtdxp) {

        JDebug.INFO("");
        JDebug.INFO("*** Load Resource...");

        // Dropping the previous list means reloadResource returns null when the new properties
        // have no invalid entries.
        if (invalidResources != null) {
            invalidResources.clear();
            invalidResources = null;
        }

        JDebug.INFO(" Resource Properties..." + rxp);

        if (rxp != null) {
            int s = rxp.size();
            String[] rscnames = new String[s];
            Enumeration rscnmls = rxp.propertyNames();
            for (int i = 0; i < s; i += 1) {
                rscnames[i] = (String) rscnmls.nextElement();
            }
            // Sorting places every parent name before its sub node names, so each name can be
            // attached to the nearest ancestor on the path of the last node created.
            StringSorter.sortString(rscnames);
            RptResourceNode bar = null;
            String rscfullname = null;
            RptResourceNode lastnd = null;
            boolean invalid = false;
            String fullpath = null;

            for (int i = 0; i < s; i += 1) {

                if (bar != null) {

                    lastnd = bar;
                    rscfullname = lastnd.getFullName(); // the full name of the resouce node

                    // The trailing "/" keeps "/ab" from counting as a sub node of "/a"; the root
                    // name is already "/" and gets no second slash.
                    rscfullname = rscfullname.equals("/") ? rscfullname : (rscfullname + "/");

                    // Because the rscnames array is sorted, the name of a
                    // sub node of a resource node starts with the name of
                    // that resource node; find the nearest such ancestor.
                    while ((!rscnames[i].startsWith(rscfullname))) {

                        lastnd = (RptResourceNode) lastnd.getParent();

                        if (lastnd != null) {
                            rscfullname = lastnd.getFullName();

                            rscfullname = rscfullname.equals("/") ? rscfullname : (rscfullname + "/");

                        } else {
                            invalid = true;
                            break;
                        }
                    }

                    if (!invalid) {
                        bar = createNodePath(lastnd, rscnames[i].substring(rscfullname.length()));
                        lastnd = (RptResourceNode) bar.getParent();

                    }

                } else { // the first valid one of all the resource nodes
                    // The first name must be absolute; it also creates a new root through
                    // createNodePath, which replaces rootNode.
                    if (!rscnames[i].startsWith("/")) {
                        invalid = true;
                    } else {
                        lastnd = null;
                        bar = createNodePath(lastnd, rscnames[i]);

                    }
                }

                if (invalid) {
                    if (invalidResources == null) {
                        invalidResources = new InvalidResources();
                    }
                    invalidResources.add(rscnames[i], (short) 1);
                    invalid = false;

                } else {

                    fullpath = rxp.getProperty(rscnames[i]);
                    if (fullpath != null && fullpath.length() > 0) {
                        File tmpfile = new File(fullpath);
                        try {
                            fullpath = tmpfile.getCanonicalPath();
                        } catch (IOException e) {
                        }
                    } else {
                        fullpath = null;
                    }

                    if (fullpath != null) {
                        RptResourceNode parent = (RptResourceNode) bar.getParent();
                        // A node under a catalog node is kept only if its path is a report of that
                        // catalog; otherwise it is recorded as invalid with code 2, keeps a null
                        // real path, and still gets its metadata.
                        if (parent != null && (parent.isCatNode()) && !JRptUtil.isRptBelongsToCat(
                                parent.getRealPath(), fullpath, mimeTypeTable)) {
                            invalid = true;
                        }
                    }

                    if (invalid) {
                        if (invalidResources == null) {
                            invalidResources = new InvalidResources();
                        }
                        invalidResources.add(rscnames[i], (short) 2);
                        invalid = false;

                        applyProperties(bar, mtdxp, lastnd);
                    } else {
                        bar.setRealPath(fullpath);

                        // store the properties
                        applyProperties(bar, mtdxp, lastnd);

                    }

                    JDebug.INFO(" buff.name     = " + bar.getText());
                    JDebug.INFO(" buff.realpath = " + bar.getRealPath());
                }

            }

            // With an empty property set no root is created in the loop, so one is created here;
            // rootNode is never left null after loading.
            if (rootNode == null) {
                createRoot();
            }
        } else {
            createRoot();
        }

    }

    /**
     * Export the resource inforamtion.
     */
    public void export(ExProperties rxp, ExProperties mtdxp) {
        // The root is exported without an order index; its children follow depth first.
        export(rxp, mtdxp, rootNode, -1);
        exportChildren(rxp, mtdxp, rootNode);
    }

    /**
     * get sub paths and the file system directories under a resource node.
     * 
     * @param rscNode
     *            the resource node that represents a subpath in file system.
     * @param list
     *            the subpaths and file system directories under the resource node.
     */
    public void getSubpathsAndFileSysDirs(RptResourceNode rscNode, Vector list) {

        Vector rsclist = rscNode.getRscNodes();
        int s = (rsclist == null ? 0 : rsclist.size());

        RptResourceNode tmpnd = null;
        String rscnodeinfo = null;

        for (int i = 0; i < s; i += 1) {

            tmpnd = (RptResourceNode) rsclist.elementAt(i);
            rscnodeinfo = getRscNodeReferInfo(tmpnd);
            if ((rscnodeinfo.charAt(0) == '1') || (rscnodeinfo.charAt(1) == '1')) {
                if (!hasFormattedName(list, tmpnd.getName())) {
                    list.addElement(tmpnd.getName() + rscnodeinfo + "1");
                }
            }
        }

        File file = rscNode.getFile();

        if (file != null) {
            getSubpathsAndFileSysDirs(file, rscNode, list);
        }
    }

    /**
     * get the file system directories under a directory.
     * 
     * @param file
     *            the directory
     * @param rscNode
     *            the resource node deciding the reachability, or null
     * @param list
     *            the subpaths and file system directories under the resource node.
     */

    public void getSubpathsAndFileSysDirs(File file, RptResourceNode rscNode, Vector list) {

        if (file.isDirectory()) {
            String[] list2 = null;
            list2 = file.list(new WildcardMatcher("*", true, 4));
            int subdirlen = (list2 == null ? 0 : list2.length);
            String dirname = null;
            for (int i = 0; i < subdirlen; i++) {

                dirname = list2[i];
                // Directories of the resource node are filtered by reachability; with a null node
                // all are listed.
                if (!hasFormattedName(list, dirname)
                        && (rscNode == null || rscNode.isVrtFileReachable(dirname))) {

                    list.addElement(dirname + "110");
                }

            }
        }
    }

    // ============================================================
    // Reload Resource Properties...
    // ============================================================
    public InvalidResources reloadResource(ExProperties rxp, ExProperties mtdxp) {

        // Reloading rebuilds the tree from the properties and returns the new invalid list, or
        // null when none.
        loadResources(rxp, mtdxp);

        return invalidResources;

    }

    /**
     * return invalid resource list
     */
    public InvalidResources getInvalidResources() {
        return invalidResources;
    }

    /**
     * return the root of resource
     */
    public RptResourceRoot getResourceRoot() {
        return rootNode;
    }

    /**
     * Export the children of the parent.
     */
    private void exportChildren(ExProperties rxp, ExProperties mtdxp, RptResourceNode parent) {

        Vector childrenlist = parent.getRscNodes();
        int s = (childrenlist == null ? 0 : childrenlist.size());

        RptResourceNode tmpnd = null;
        boolean needsort = parent.needSort();

        for (int i = 0; i < s; i += 1) {
            tmpnd = (RptResourceNode) childrenlist.elementAt(i);
            // Children of a sorted parent get no stored order index, since their order comes from
            // sorting; unsorted children keep their list position.
            export(rxp, mtdxp, tmpnd, needsort ? -1 : i);

            exportChildren(rxp, mtdxp, tmpnd);

        }
    }

    private boolean isUnder(File base, File file) {
        try {
            // Both paths are normalized so that ".." parts are removed before the prefix test;
            // Path.startsWith compares whole name elements, so "/ab" is not under "/a".
            Path basePath = base.toPath().toAbsolutePath().normalize();
            return file.toPath().toAbsolutePath().normalize().startsWith(basePath);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Collects all tokens left in the tokenizer, joined by "/", and consumes them; an empty
     * tokenizer gives an empty string.
     */
    private String remainingPath(StringTokenizer st) {

        StringBuffer tmp1 = new StringBuffer();

        boolean first = true;

        while (st.hasMoreElements()) {
            if (first) {
                tmp1.append(st.nextElement());

                first = false;
            } else {
                tmp1.append("/" + st.nextElement());

            }
        }

        return tmp1.toString();
    }

    // ============================================================
    // Resource Tree Management operation.
    // ============================================================

    /**
     * Construct a ResouceMan object.
     * 
     * @param mt
     *            mime type table
     * @param xp_rsc
     *            the resouce properties
     * @param xp_mtd
     *            the metadata properties
     */
    public ResourceTreeMan(MIMETypeTable mt, ExProperties xp_rsc, ExProperties xp_mtd) {
        mimeTypeTable = mt;

        // The table must be set before loading, because loading checks report membership against
        // it.
        loadResources(xp_rsc, xp_mtd);

    }

    /**
     * see if the formatted name exists in the name list.
     * 
     * @return true contains false doesn't contain
     * @param nls
     *            name list where to see
     * @param fmtdname
     *            formated name
     */
    private boolean hasFormattedName(Vector nls, String fmtdname) {
        // The last three characters of every entry in the list are flag digits, so the name is
        // compared without them; an entry shorter than three characters throws
        // StringIndexOutOfBoundsException.
        return hasFormattedName(nls, fmtdname, 3);
    }

    /**
     * see if the formatted name exists in a name list whose entries end in the given number of
     * flag digits.
     */
    private boolean hasFormattedName(Vector nls, String fmtdname, int flagdigits) {
        int len = nls.size();
        for (int i = 0; i < len; i++) {
            String tmpstr = (String) nls.elementAt(i);
            if (tmpstr.substring(0, tmpstr.length() - flagdigits).equals(fmtdname)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get formated name of sub nodes of specified virtual node.
     * 
     * @return a vector containing all the formated string names
     * @param rscFullName
     *            the virtual resouce node that the subnodes name is wanted.
     * @param type
     *            the type of the virtual node
     * @param listType
     *            the listing type.
     * @exception UnknownResource
     *                the resource specified does not exist.
     * @exception IllegalArgumentException
     *                unknown type of the virtual node given
     * @exception IOException
     *                invalid rsc node.
     * @exception UnknownMIMEType
     */
    public Vector getFmtdSbndNmsOfSpcVrtNd(String rscFullName, char type, int listType) throws UnknownResource,
            IllegalArgumentException, UnknownMIMEType, IOException {

        JDebug.INFO("");
        JDebug.INFO("Getting formated name of the sub nodes of specified type of Virtual Resource Node...");
        JDebug.INFO(" name..........." + rscFullName);
        JDebug.INFO(" virtual type..." + type);
        JDebug.INFO(" list type......" + listType);

        if ((rscFullName == null) || (!rscFullName.startsWith("/"))) {
            throw new UnknownResource(rscFullName);
        }

        String tmp = null;
        RptResourceNode parent = null;
        RptResourceNode current = null;

        // Resource Name...
        StringTokenizer st = new StringTokenizer(rscFullName, "/");
        parent = rootNode;
        current = parent;
        while (st.hasMoreElements()) {
            tmp = (String) st.nextElement();

            current = parent.getRscByName(tmp);
            if (current == null) {// only the parent is a resource node
                break;
            }
            parent = current;
        }
        JDebug.INFO(" parent node..." + parent.getFullName());
        JDebug.INFO(" current node..." + (current == null ? "null" : current.getFullName()));

        Vector rclist = new Vector(0);

        // Resource tree node
        RptResourceNode rscNodeParent = null;

        // Here the last name was itself a resource node; only its parent's kind decides the checks
        // below.
        if (current != null) { // If the current node is a resource node

            rscNodeParent = (RptResourceNode) current.getParent();// get its parent.

            switch (type) {
                case 'C':

                    if (rscNodeParent.isDirectory()) {// the parent is directory.

                        JDebug.INFO(" parent node is directory.");

                        String strVrtNodeName = current.getText();
                        File virtualFile = new File(rscNodeParent.getFile(), strVrtNodeName);
                        JDebug.INFO(" catalog file ?" + virtualFile);

                        if (virtualFile.exists()
                                && mimeTypeTable.mimeCheck("application/x-jrcatalog", strVrtNodeName)) {

                            JDebug.INFO(" the virtual node is a catalog file");

                            addVirtualNodeEntries(virtualFile, rscNodeParent, strVrtNodeName, listType, rclist);

                        } else {
                            JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
                            throw new UnknownResource(rscFullName);// doesn't exist
                        }
                    } else { // The parent node is not a directory.
                        JDebug.INFO(" parent node is not a directory");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'D':

                    String strVrtNodeName = null;

                    if (rscNodeParent.isDirectory()) {// the parent is directory.

                        JDebug.INFO(" The parent node is a directory");

                        strVrtNodeName = current.getText();
                        File virtualFile = new File(rscNodeParent.getFile(), strVrtNodeName);

                        if (virtualFile.exists() && virtualFile.isDirectory()) {// virtual node is a directory

                            JDebug.INFO(" The virtual node is a directory.");

                            addVirtualDirEntries(virtualFile, rscNodeParent, strVrtNodeName, listType, rclist);

                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a directory.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else {
                        JDebug.INFO(" The parent node is not a directory");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'F':

                    if (rscNodeParent.isDirectory()) {// The Parent node is a directory
                        JDebug.INFO(" The parent node is a directory");

                        File virtualFile = new File(rscNodeParent.getFile(), current.getText());

                        // The file under parent node must exist and must not be a directory.
                        if (virtualFile.exists() && !(virtualFile.isDirectory())) {
                            // a file has no sub nodes.
                        } else {
                            JDebug.INFO(" The virtual node does not exists or is not a file.");
                            throw new UnknownResource(rscFullName);
                        }

                    } else { // The Parent node is not a directory.

                        JDebug.INFO(" The parent node is not a directory.");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'R':

                    if (rscNodeParent.isCatNode()) {// the parent is a catalog.

                        JDebug.INFO(" The parent node is a catalog node");

                        if (JRptUtil.isRptBelongsToCat(rscNodeParent.getFile(), current.getText(), mimeTypeTable)) {
                            // a report has no sub nodes.
                        } else {
                            JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
                            throw new UnknownResource(rscFullName);
                        }

                    } else { // The parent node is not a catalog node.

                        JDebug.INFO(" The parent node is not a catalog node");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                default:

                    IllegalArgumentException ex = new IllegalArgumentException(
                            "Internal Error. Unknown" + " type of Virtual Resource Node '" + type + "'");
                    JDebug.WARNING(ex);

                    throw ex;
            }

        } else {

            switch (type) {
                case 'C':

                    if (parent.isDirectory()) {// The Parent node is a directory

                        JDebug.INFO("The parent node is a directory.");

                        String tmpstr1 = remainingPath(st);
                        String tmpstr2 = tmp + (tmpstr1.length() == 0 ? "" : "/" + tmpstr1);

                        File virtualFile = new File(parent.getFile(), tmpstr2);

                        JDebug.INFO(" subpath..." + tmpstr2);

                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && mimeTypeTable.mimeCheck("application/x-jrcatalog", virtualFile.getName())) {

                            JDebug.INFO(" The virtual node is a catalog.");

                            // The reachability of the listed entries comes from the first virtual
                            // name under the resource node, whatever the depth of the path.
                            addVirtualNodeEntries(virtualFile, parent, tmp, listType, rclist);
                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else {// The parent node is NOT a directory.

                        JDebug.INFO("The parent node is NOT a directory.");

                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'D':

                    // The Parent node is a directory
                    if (parent.isDirectory()) {

                        JDebug.INFO(" The parent node is directory");

                        // With no tokens left the path ends in "/", which File drops, so a single
                        // name still resolves to the entry itself.
                        String subpath = tmp + "/" + remainingPath(st);

                        File virtualFile = new File(parent.getFile(), subpath);
                        JDebug.INFO(" subpath..." + subpath);
                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && virtualFile.isDirectory()) { // virtual node is a directory

                            JDebug.INFO(" The virtual node is a directory.");

                            addVirtualDirEntries(virtualFile, parent, tmp, listType, rclist);
                        } else {
                            JDebug.INFO(" The virtual node does not exists or it is not a directory.");
                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The Parent node is not a directory.
                        JDebug.INFO(" The parent node is not a directory.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'F':

                    // The Parent node is a directory...
                    if (parent.isDirectory()) {
                        JDebug.INFO(" The Parent node is a directory");

                        String subpath = tmp + "/" + remainingPath(st);

                        File virtualFile = new File(parent.getFile(), subpath);

                        JDebug.INFO(" subpath..." + subpath);

                        // The file under parent node must exist and must not be a directory.
                        if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                && !(virtualFile.isDirectory())) {
                            // a file has no sub nodes.
                        } else {
                            JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
                            throw new UnknownResource(rscFullName);
                        }

                    } else { // The Parent node is not a directory.
                        JDebug.INFO(" The parent node is not a directory.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                case 'R':

                    // The Parent node is a directory.
                    if (parent.isDirectory()) {

                        JDebug.INFO("The parent node is a directory.");

                        StringBuffer path = new StringBuffer(tmp);

                        JDebug.INFO("  The backup token..." + tmp);

                        // Reports and plain files are only checked for existence; they return an
                        // empty list.
                        if (st.hasMoreElements()) {// there are still sub path

                            JDebug.INFO("  Has more tokens...");

                            String filename = (String) st.nextElement();
                            while (true) {
                                if (st.hasMoreElements()) {// there are still sub path

                                    path.append("/" + filename);
                                    filename = (String) st.nextElement();
                                } else {// there are no more sub path

                                    File virtualFile = new File(parent.getFile(), path.toString());
                                    JDebug.INFO("  catalog file ?..." + virtualFile);

                                    // The file under parent node must exist and be a catalog file.
                                    if (isUnder(parent.getFile(), virtualFile) && virtualFile.exists()
                                            && mimeTypeTable.mimeCheck("application/x-jrcatalog", virtualFile
                                                    .getName())) {

                                        JDebug.INFO("  It is a catalog file..." + virtualFile);

                                        if (!JRptUtil.isRptBelongsToCat(virtualFile, filename, mimeTypeTable)) {
                                            JDebug.INFO("  The virtual node is not a report of that catalog");
                                            throw new UnknownResource(rscFullName);
                                        }

                                    } else { // The parent is not a catalog file.
                                        JDebug.INFO("  It is not a catalog file..." + virtualFile);
                                        throw new UnknownResource(rscFullName);
                                    }
                                    break;
                                }
                            }
                        } else {// there are no more sub paths

                            JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");

                            throw new UnknownResource(rscFullName);
                        }

                    } else if (parent.isCatNode()) { // The parent node is a catalog file.
                        JDebug.INFO(" Parent node is a catalog");

                        if (!st.hasMoreElements()) {// No other sub path after the virtual node.

                            JDebug.INFO(" No more tokens...");

                            if (!JRptUtil.isRptBelongsToCat(parent.getFile(), tmp, mimeTypeTable)) {
                                JDebug.INFO(" The virtual node is not a report belong to the catalog.");
                                throw new UnknownResource(rscFullName);
                            }

                        } else {// there are sub path after the virtual node.

                            JDebug.INFO(" Extra token founded.");

                            throw new UnknownResource(rscFullName);
                        }
                    } else { // The parent node is not a directory or catalog file.
                        JDebug.INFO(" Parent node is neither directory nor catalog file.");
                        throw new UnknownResource(rscFullName);
                    }
                    break;

                default:

                    IllegalArgumentException ex = new IllegalArgumentException(
                            "Internal Error. Unknown" + " type of Virtual Resource Node '" + type + "'");
                    JDebug.WARNING(ex);

                    throw ex;
            }
        }

        return rclist;
    }

    private void addChildEntries(RptResourceNode rscnd, Vector entries, int listType) throws UnknownMIMEType,
            IOException {
        // add sub resource nodes.
        Vector children = rscnd.getRscNodes();
        int s = (children == null ? 0 : children.size());
        JDebug.INFO(" Adding sub Resource Nodes..." + s);

        for (int i = 0; i < s; i += 1) {

            // Resource nodes are always listed first, in tree order, before any entries found on
            // disk.
            entries.addElement("(R)" + (((RptResourceNode) (children.elementAt(i))).getText()));

        }

        // add sub virtual resource nodes that are reachable.
        JDebug.INFO(" Adding sub Virtual Resource Nodes that are reachable...");

        if (rscnd.isDirectory()) {

            JDebug.INFO(" The Resource Node refers to a directory...");

            // Any other list type adds no entries from disk.
            switch (listType) {

                case FORMATEDNODE_CATRPT:

                    JDebug.INFO(" Adding formated catalogs in this directory...");
                    // In catalog listing only catalogs and directories of the disk directory are
                    // added; other files are left out.
                    addCatalogEntries(rscnd.getFile(), entries, true, rscnd);

                    break;

                case FORMATEDNODE_WORKING:

                    JDebug.INFO(" Adding all the reachable files and sub directories in this directory...");
                    addFileEntries(rscnd.getFile(), entries, true, rscnd);

                    break;

                case FORMATEDNODE_ALL:

                    JDebug.INFO(" Adding all the files and subdirectories in this directory...");
                    // Passing false makes unreachable entries appear too, marked with an "H"
                    // suffix after the reachable ones.
                    addFileEntries(rscnd.getFile(), entries, false, rscnd);

                    break;
            }
        } else if (rscnd.isCatNode()) {

            JDebug.INFO(" The Resource Node refers to a catalog file ...");

            switch (listType) {
                case FORMATEDNODE_CATRPT:
                case FORMATEDNODE_WORKING:

                    JDebug.INFO(" Adding all of its reachable reports...");

                    addReportEntries(rscnd.getFile(), entries, true, rscnd);
                    break;

                case FORMATEDNODE_ALL:

                    JDebug.INFO(" Adding all of its reports...");
                    addReportEntries(rscnd.getFile(), entries, false, rscnd);
                    break;
            }
        }
    }

    /**
     * read the metadata of a resource node from the metadata properties and apply it to the node.
     * 
     * @param rsc
     *            the resource node
     * @param mtdxp
     *            the metadata properties
     * @param lastnd
     *            the resource node whose sub node list keeps the order of rsc, or null
     */
    private void applyProperties(RptResourceNode rsc, ExProperties mtdxp, RptResourceNode lastnd) {
        if (mtdxp != null) {
            String rscfullname = rsc.getFullName();
            rsc.setDefReachableOfSubnodes(mtdxp.getProperty(joinKey(rscfullname, "DefaultReachable"), 0));
            rsc.setMapSharedDisk(mtdxp.getProperty(joinKey(rscfullname, "MapSharedDisk"), false));
            rsc.setDescription(mtdxp.getProperty(joinKey(rscfullname, "Description"), null));
            boolean excpreachable = mtdxp.getProperty(joinKey(rscfullname, "ReachableOfExcpFiles"), false);
            boolean needsort = mtdxp.getProperty(joinKey(rscfullname, "needSort"), true);
            String excpfilesstr = mtdxp.getProperty(joinKey(rscfullname, "ExcpFiles"), null);
            // Missing metadata keys fall back to these defaults: no order, sorting on, no
            // exception files.
            int orderidx = mtdxp.getProperty(joinKey(rscfullname, "oRdiDx"), -1);

            Vector excpfiles = null;
            if (excpfilesstr != null) {
                StringTokenizer st = new StringTokenizer(excpfilesstr, ",");
                excpfiles = new Vector();
                while (st.hasMoreElements()) {
                    excpfiles.addElement(st.nextElement());
                }
            }

            // put the node at the position given by its stored order.
            if (lastnd != null && orderidx >= 0) {
                Vector siblings = lastnd.getRscNodes();
                // The node was inserted before its order was known, so it is removed first to
                // avoid holding it twice.
                siblings.removeElement(rsc);
                int s = (siblings == null ? 0 : siblings.size());
                int i;
                for (i = 0; i < s; i++) {
                    if (orderidx < ((RptResourceNode) siblings.elementAt(i)).getOrder()) {
                        siblings.insertElementAt(rsc, i);
                        rsc.setOrder(orderidx);
                        break;
                    }
                }
                if (i >= s) {
                    siblings.addElement(rsc);
                    rsc.setOrder(orderidx);
                }
            }

            rsc.setReachableFiles(excpfiles, excpreachable);
            // Sorting stays on unless the metadata turns it off, matching export, which writes
            // "needSort" only when it is false.
            if (!needsort) {
                rsc.setNeedSort(false);
            }
        }
    }

    /**
     * get the information of a resource node: its mime type followed by "1" if it is a directory, has sub
     * nodes or is a catalog, else "0".
     * 
     * @param rscNode
     *            the resource node
     */
    public String getRscNodeInfo(RptResourceNode rscNode) {

        JDebug.INFO("");
        JDebug.INFO("Get Resource node info...");

        boolean isdir = false;
        // A catalog is reported as a directory because its reports are listed beneath it.
        if (rscNode.hasRscSubNodes() || rscNode.isCatNode()) {
            JDebug.INFO(" The resource node has sub nodes, or it is catalog.");
            isdir = true;
        }

        String realpath = rscNode.getRealPath();
        JDebug.INFO(" The realpath of this resource node..." + realpath);

        if (realpath != null) {
            File rscnodefile = rscNode.getFile();
            // A file with no extension keeps application/octet-stream; a node with no real path
            // returns only the flag digit.
            String mimetype = "application/octet-stream";
            JDebug.INFO(" The file this node refers to..." + rscnodefile);
            if (rscnodefile != null) {
                if (rscnodefile.isDirectory()) {
                    isdir = true;
                    JDebug.INFO(" The file is directory.");
                } else {
                    // The extension is looked up with its leading dot included.
                    int dotidx = rscnodefile.getName().lastIndexOf(".");
                    if (dotidx != -1) {
                        String ext = rscnodefile.getName().substring(dotidx);
                        mimetype = mimeTypeTable.getMimeType(ext);
                    }
                }
            }
            return mimetype + (isdir ? "1" : "0");
        }

        if (isdir) {
            return "1";
        }
        return "0";
    }

    /**
     * get formated names of the sub nodes of a node, and the formated name of the node itself.
     * 
     * @return a vector containing the formated names of the sub nodes
     * @param rscName
     *            the full name of the node
     * @param listType
     *            please refer to FORMATEDNODE_*
     * @param fmtdName
     *            receives the formated name of the node
     * @exception UnknownResource
     *                the node specified does not exist.
     */
    public Vector getFormatedSubnodeNames(String rscName, int listType, StringBuffer fmtdName)
            throws UnknownResource, IOException, UnknownMIMEType {

        JDebug.INFO("");
        JDebug.INFO("RptResourceNode.getFormatedSubnodeNames()...");
        JDebug.INFO(" resoruce node name..." + rscName);
        JDebug.INFO(" list type............" + listType);

        if ((rscName == null) || (!rscName.startsWith("/"))) {
            throw new UnknownResource(rscName);
        }

        StringBuffer tmpret = new StringBuffer("(R)/");
        StringTokenizer st = new StringTokenizer(rscName, "/");
        String tmp = null;
        RptResourceNode parent = rootNode;
        RptResourceNode current = parent;

        JDebug.INFO(" Searching Resource Node...");
        JDebug.INFO("  cur parent node..." + parent.getText());
        JDebug.INFO("  cur node..." + current.getText());

        int tokencount = st.countTokens();
        int counter = 0;
        boolean first = true;

        while (st.hasMoreElements()) {
            tmp = (String) st.nextElement();
            JDebug.INFO("  token..." + tmp);

            current = parent.getRscByName(tmp);
            if (current != null) {
                JDebug.INFO("  current node... " + current.getText());
                parent = current;
                // counter never reaches tokencount inside the loop, so every matched name is
                // appended.
                if (counter < tokencount) {
                    if (first) {
                        tmpret.append("(R)" + tmp);
                        first = false;
                    } else {
                        tmpret.append("/(R)" + tmp);
                    }
                    counter++;
                }
                continue;
            }

            if (st.hasMoreElements() && first) {
                // Index 3 is the "/" after the leading "(R)", so a path whose first token is not a
                // resource node and has more tokens after it starts as "(R)" followed by the
                // virtual entries.
                tmpret.deleteCharAt(3);
            }
            break;
        }

        JDebug.INFO(" The Resouce Node found out..." + (current == null ? "null" : current.getFullName()));
        JDebug.INFO(" tmpRet..." + tmpret);

        if (current != null) {
            Vector rclist = new Vector(0);
            addChildEntries(current, rclist, listType);
            fmtdName.append(tmpret.toString());
            return rclist;
        }

        String vrtname = tmp;
        Vector rclist = new Vector(0);
        // Reachability of the first virtual name decides the "H" suffix of every virtual entry
        // appended below.
        boolean reachable = parent.isVrtFileReachable(tmp);

        if (parent.isDirectory()) {

            JDebug.INFO(" The last found out Resource Node rerfers to a directory...");

            File parentfile = parent.getFile();
            File curfile = new File(parentfile, tmp);
            JDebug.INFO(" current file...(" + parentfile + ", " + tmp + ")");

            // Each further token descends one level as long as the current file exists and stays
            // under the resource directory.
            while (isUnder(parentfile, curfile) && curfile.exists()) {

                JDebug.INFO(" The current file exists...");

                // A catalog ends the descent: either a report name follows and must be the last
                // token, or the catalog's reports are listed.
                if (mimeTypeTable.mimeCheck("application/x-jrcatalog", curfile.getName())) {

                    JDebug.INFO(" The current file is a catalog file...");
                    tmpret.append((reachable ? "/(C)" : "/(CH)") + curfile.getName());

                    if (st.hasMoreElements()) {
                        String rptname = (String) st.nextElement();
                        JDebug.INFO(" next token..." + rptname);
                        tmpret.append((reachable ? "/(Rpt)" : "/(RptH)") + rptname);

                        if (JRptUtil.isRptBelongsToCat(curfile, rptname, mimeTypeTable)) {
                            JDebug.INFO(" The token is the report of that catalog...");
                            if (st.hasMoreElements()) {
                                throw new UnknownResource(rscName);
                            }
                            fmtdName.append(tmpret);
                            return rclist;
                        }
                        throw new UnknownResource(rscName);
                    }

                    JDebug.INFO(" There is no more tokens...");
                    addVirtualNodeEntries(curfile, parent, vrtname, listType, rclist);
                    fmtdName.append(tmpret);
                    return rclist;
                }

                JDebug.INFO(" The current file is not a catalog file...");

                if (st.hasMoreElements()) {
                    // The directory name is appended before tmp moves to the next token.
                    tmpret.append((reachable ? "/(D)" : "/(DH)") + tmp);
                    tmp = (String) st.nextElement();
                    JDebug.INFO(" The next token..." + tmp);
                    JDebug.INFO(" Current File...(" + curfile + ", " + tmp + ")");
                    curfile = new File(curfile, tmp);
                    continue;
                }

                JDebug.INFO(" There isn't next token");

                if (curfile.isDirectory()) {
                    JDebug.INFO(" The current file is directory...");
                    addVirtualDirEntries(curfile, parent, vrtname, listType, rclist);
                    tmpret.append((reachable ? "/(D)" : "/(DH)") + tmp);
                    fmtdName.append(tmpret);
                    return rclist;
                }

                // A plain file has no sub nodes, so the list is empty; tokens after a file are
                // never reached because a file has no children on disk.
                tmpret.append((reachable ? "/(F)" : "/(FH)") + tmp);
                fmtdName.append(tmpret);
                return rclist;
            }

            JDebug.INFO(" The current file does not exits");
            throw new UnknownResource(rscName);
        }

        // A name under a non-directory, non-catalog node is unknown.
        if (!parent.isCatNode()) {
            throw new UnknownResource(rscName);
        }

        JDebug.INFO(" The last found out resource node refers to a catalog file...");

        if (!JRptUtil.isRptBelongsToCat(parent.getFile(), tmp, mimeTypeTable)) {
            throw new UnknownResource(rscName);
        }
        if (st.hasMoreElements()) {
            throw new UnknownResource(rscName);
        }

        tmpret.append((reachable ? "/(Rpt)" : "/(RptH)") + tmp);
        fmtdName.append(tmpret);
        return rclist;
    }

    private void addReportEntries(File file, Vector entries, boolean reachable, RptResourceNode rscnd)
            throws IOException {
        Vector reachablefiles = null;
        Vector unreachablefiles = null;

        Vector allrpts = JRptUtil.getRptFiles(file, mimeTypeTable);
        int s = (allrpts == null ? 0 : allrpts.size());
        String entry = null;
        for (int i = 0; i < s; i++) {
            entry = (String) (allrpts.elementAt(i));
            // With no resource node, all reports get the one state passed in; with a node, each
            // report's own reachability decides, and unreachable ones appear only when reachable
            // is false.
            if (rscnd == null) {
                if (reachable) {

                    if (reachablefiles == null) {
                        reachablefiles = new Vector(1);
                    }
                    reachablefiles.addElement("(Rpt)" + entry);

                } else {

                    if (unreachablefiles == null) {
                        unreachablefiles = new Vector(1);
                    }
                    unreachablefiles.addElement("(RptH)" + entry);

                }
            }// if the virtual file is reachable, then return them
            else if (rscnd.isVrtFileReachableAtLast(entry)) {
                if (reachablefiles == null) {
                    reachablefiles = new Vector(1);
                }
                reachablefiles.addElement("(Rpt)" + entry);
            } else {
                if (!reachable) {
                    if (unreachablefiles == null) {
                        unreachablefiles = new Vector(1);
                    }
                    unreachablefiles.addElement("(RptH)" + entry);
                }
            }

        }
        // Reachable entries come before unreachable ones, each group sorted on its own.
        appendSorted(reachablefiles, entries);
        appendSorted(unreachablefiles, entries);
    }

    private void addFileEntries(File file, Vector entries, boolean reachable, RptResourceNode rscNode)
            throws UnknownMIMEType {
        Vector reachabledirs = null;
        Vector reachablecats = null;
        Vector reachablefiles = null;

        Vector unreachabledirs = null;
        Vector unreachablecats = null;
        Vector unreachablefiles = null;

        String[] names = file.list(new WildcardMatcher("*", true, 4));
        int dirslen = (names == null ? 0 : names.length);
        String entry = null;

        // get sub directories
        for (int i = 0; i < dirslen; i++) {
            entry = names[i];

            if (rscNode == null) {
                if (reachable) {

                    if (reachabledirs == null) {
                        reachabledirs = new Vector(1);
                    }
                    reachabledirs.addElement("(D)" + entry);

                } else {

                    if (unreachabledirs == null) {
                        unreachabledirs = new Vector(1);
                    }
                    unreachabledirs.addElement("(DH)" + entry);
                }

            }// if the virtual file is reachable, then return them
            else if (rscNode.isVrtFileReachableAtLast(entry)) {

                if (reachabledirs == null) {
                    reachabledirs = new Vector(1);
                }
                reachabledirs.addElement("(D)" + entry);
            } else {

                if (!reachable) {

                    if (unreachabledirs == null) {
                        unreachabledirs = new Vector(1);
                    }
                    unreachabledirs.addElement("(DH)" + entry);
                }
            }
        }

        // get files, and catalogs
        names = file.list(new WildcardMatcher("*", true, 2));
        int len = (names == null ? 0 : names.length);
        for (int i = 0; i < len; i++) {
            entry = names[i];

            if (rscNode == null) {
                if (reachable) {
                    if (mimeTypeTable.mimeCheck("application/x-jrcatalog", entry)) {

                        if (reachablecats == null) {
                            reachablecats = new Vector(1);
                        }
                        reachablecats.addElement("(C)" + entry);
                    } else {

                        if (reachablefiles == null) {
                            reachablefiles = new Vector(1);
                        }
                        reachablefiles.addElement("(F)" + entry);
                    }
                } else {
                    if (mimeTypeTable.mimeCheck("application/x-jrcatalog", entry)) {

                        if (unreachablecats == null) {
                            unreachablecats = new Vector(1);
                        }
                        unreachablecats.addElement("(CH)" + entry);
                    } else {

                        if (unreachablefiles == null) {
                            unreachablefiles = new Vector(1);
                        }
                        unreachablefiles.addElement("(FH)" + entry);
                    }
                }

            }// if the virtual file is reachable, then return them
            else if (rscNode.isVrtFileReachableAtLast(entry)) {

                if (mimeTypeTable.mimeCheck("application/x-jrcatalog", entry)) {

                    if (reachablecats == null) {
                        reachablecats = new Vector(1);
                    }
                    reachablecats.addElement("(C)" + entry);
                } else {

                    if (reachablefiles == null) {
                        reachablefiles = new Vector(1);
                    }
                    reachablefiles.addElement("(F)" + entry);
                }

            } else {// unreachable
                if (!reachable) {
                    if (mimeTypeTable.mimeCheck("application/x-jrcatalog", entry)) {

                        if (unreachablecats == null) {
                            unreachablecats = new Vector(1);
                        }
                        unreachablecats.addElement("(CH)" + entry);
                    } else {

                        if (unreachablefiles == null) {
                            unreachablefiles = new Vector(1);
                        }
                        unreachablefiles.addElement("(FH)" + entry);
                    }
                }
            }
        }
        // Order of the result: reachable catalogs, directories and files, then the unreachable
        // ones in the same order, each group sorted.
        appendSorted(reachablecats, entries);
        appendSorted(reachabledirs, entries);
        appendSorted(reachablefiles, entries);

        appendSorted(unreachablecats, entries);
        appendSorted(unreachabledirs, entries);
        appendSorted(unreachablefiles, entries);
    }

    private void addCatalogEntries(File file, Vector entries, boolean reachable, RptResourceNode rscNode) {
        Vector reachablecats = null;
        Vector reachabledirs = null;

        Vector unreachablecats = null;
        Vector unreachabledirs = null;

        String ext[] = mimeTypeTable.getExts("application/x-jrcatalog");
        int filescount = ext == null ? 0 : ext.length;

        String[] names = null;
        int len = 0;
        String entry = null;
        for (int i = 0; i < filescount; i++) {

            // Catalogs are found by each registered catalog extension, so a file matching two
            // extensions is listed twice.
            names = file.list(new WildcardMatcher("*" + ext[i], true, 2));
            len = (names == null ? 0 : names.length);

            for (int j = 0; j < len; j++) {
                entry = names[j];

                if (rscNode == null) {
                    if (reachable) {

                        if (reachablecats == null) {
                            reachablecats = new Vector(1);
                        }

                        reachablecats.addElement("(C)" + entry);
                    } else {

                        if (unreachablecats == null) {
                            unreachablecats = new Vector(1);
                        }
                        unreachablecats.addElement("(CH)" + entry);
                    }

                }// if the virtual file is reachable, then return them
                else if (rscNode.isVrtFileReachableAtLast(entry)) {
                    if (reachablecats == null) {
                        reachablecats = new Vector(1);
                    }

                    reachablecats.addElement("(C)" + entry);
                } else {
                    if (!reachable) {

                        if (unreachablecats == null) {
                            unreachablecats = new Vector(1);
                        }
                        unreachablecats.addElement("(CH)" + entry);
                    }
                }
            }
        }

        names = file.list(new WildcardMatcher("*", true, 4));
        len = (names == null ? 0 : names.length);
        for (int i = 0; i < len; i++) {
            entry = names[i];

            if (rscNode == null) {
                if (reachable) {

                    if (reachabledirs == null) {
                        reachabledirs = new Vector(1);
                    }

                    reachabledirs.addElement("(D)" + entry);
                } else {

                    if (unreachabledirs == null) {
                        unreachabledirs = new Vector(1);
                    }
                    unreachabledirs.addElement("(DH)" + entry);
                }

            }// if the virtual file is reachable, then return them
            else if (rscNode.isVrtFileReachableAtLast(entry)) {

                if (reachabledirs == null) {
                    reachabledirs = new Vector(1);
                }

                reachabledirs.addElement("(D)" + entry);

            } else {// unreachable
                if (!reachable) {

                    if (unreachabledirs == null) {
                        unreachabledirs = new Vector(1);
                    }
                    unreachabledirs.addElement("(DH)" + entry);
                }
            }
        }

        // Order of the result: reachable catalogs and directories, then unreachable catalogs and
        // directories.
        appendSorted(reachablecats, entries);
        appendSorted(reachabledirs, entries);
        appendSorted(unreachablecats, entries);
        appendSorted(unreachabledirs, entries);
    }

    /**
     * get the resource node for a relative path, creating the missing nodes. A new root is created when
     * lastnd is null.
     */
    private RptResourceNode createNodePath(RptResourceNode lastnd, String relpath) {
        StringTokenizer st = new StringTokenizer(relpath, "/");
        RptResourceNode bar = null;
        String tmpstr = null;
        // A null lastnd makes a new root that replaces rootNode, dropping any tree built so far.
        if (lastnd == null) {
            bar = rootNode = new RptResourceRoot(this, null, false);
        } else {
            bar = lastnd;
        }
        while (st.hasMoreElements()) {
            tmpstr = (String) st.nextElement();

            RptResourceNode rootcp = bar;
            bar = rootcp.getRscByName(tmpstr);
            // Missing nodes on the path are created without a real path and marked unreachable;
            // existing ones are reused.
            if (bar == null) {
                bar = new RptResourceNode(tmpstr, null, false);
                rootcp.insert(bar, -1);
            }
        }

        return bar;
    }

    /**
     * get rpt resource node as parent
     * 
     * @param vrtNodeName
     *            the name of the virtual node
     * @param lefteName
     *            the leaf node name of the virtual node
     * @return the resource node if there is no a such resource node, then return null
     */
    public RptResourceNode getRptRscNodeAsParent(String vrtNodeName, StringBuffer lefteName) throws UnknownMIMEType {
        JDebug.INFO("");
        JDebug.INFO("(RptResoruceManager) Getting parent of virtual node '" + vrtNodeName
                + "', and whose parent is RptResourceNode ");
        JDebug.INFO(" fullNameOfVrtName..." + vrtNodeName);
        int lastIndexOfSlash = vrtNodeName.lastIndexOf("/");

        JDebug.INFO(" lastIndexOfSlash..." + lastIndexOfSlash);

        File file = null;
        String vrtParentName = null;

        // A name with its only slash at the start has the root as parent; "/" alone has no parent
        // and gives null.
        if (lastIndexOfSlash == 0) {
            if (vrtNodeName.length() == 1) {
                return null;
            }

            vrtParentName = "/";
            lefteName.append(vrtNodeName.substring(1));
        } else {
            vrtParentName = vrtNodeName.substring(0, lastIndexOfSlash);
            lefteName.append(vrtNodeName.substring(lastIndexOfSlash + 1));
        }

        JDebug.INFO(" parent........" + vrtParentName);
        JDebug.INFO(" retNodeName..." + lefteName.toString());

        RptResourceNode parentResNode = getResourceNode(vrtParentName);
        if (parentResNode == null) {
            return null;

        } else {
            if (parentResNode.isDirectory()) {

                JDebug.INFO(" The resource node is a directory.");

                file = parentResNode.getFile();

                // The leaf name is used as a wildcard pattern, so a name containing wildcard
                // characters can match other files.
                String[] dirList = file.list(new WildcardMatcher(lefteName.toString(), true));

                JDebug.INFO(" files..." + (dirList == null ? "null" : "" + dirList.length));

                if (dirList != null && dirList.length > 0) {
                    return parentResNode;
                }

            } else if (parentResNode.isCatNode()) {// parent is a catalog file

                JDebug.INFO(" the resource node is a catalog file.");

                if (JRptUtil.isRptBelongsToCat(parentResNode.getFile(), lefteName.toString(), mimeTypeTable)) {
                    return parentResNode;
                }

            }
            return null;
        }
    }

}
