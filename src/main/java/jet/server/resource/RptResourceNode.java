/*
 * Maps one configured report resource onto a disk path and keeps two kinds of children. rscNodes
 * holds configured RptResourceNode children in a user-controlled order. vrtNodes holds
 * VirtualRscNode entries found by listing the directory or reading a catalog file. Virtual
 * children load lazily on the first getSubNodes, getVrtNodeByName or getVrtNodes call, and
 * refreshSubNodes reconciles them with the disk again. In combined indexing, configured children
 * come before virtual ones. A node must sit under a RptResourceRoot before it loads children,
 * because the MIME table is fetched from that root.
 */
package jet.server.resource;

import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

public class RptResourceNode implements RscNodeInterface
{
   /**
    * Values for defReachable; the constructors set only DEF_REACH_ALL or DEF_REACH_ALLNOT, chosen
    * from a boolean.
    */
   public static final int DEF_REACH_ALL = 0;
   public static final int DEF_REACH_NOTALL = 1;
   public static final int DEF_REACH_ALLNOT = 2;
   /**
    * Set by insert and cleared by remove or removeAllRscNodes; null for the root or for a detached
    * node.
    */
   protected RptResourceNode parent = null;
   /* 结点状态 */
   protected int status = 0;
   /**
    * Canonical path once resolved, so two spellings of one directory compare equal; null when no
    * path was given.
    */
   private String realPath = null;
   private String name = null;
   private int defReachable = 0;
   /**
    * When true, excpFiles is an allow-list (only listed files are reachable); when false, it is a
    * deny-list; see isVrtFileReachable.
    */
   private boolean excpFilesReachable = false;
   private boolean mapSharedDisk = false;
   private Vector excpFiles = null;
   /**
    * Configured children; their position gives the order used by compare, moveUp and moveDown.
    */
   private Vector rscNodes = null;
   /**
    * Disk-derived children; reset to null by removeVrtNodes, which makes the next addEntries
    * rebuild them from scratch.
    */
   private Vector vrtNodes = null;
   private File file = null;
   /**
    * Marks that lazy loading has run; refreshSubNodes reloads whatever this flag says.
    */
   private boolean subNodesLoaded = false;
   private boolean needSort = true;
   protected int order = -1;
   private String description = "";
    /**
     * A virtual file counts only if the reachability rules allow it and no configured child of the
     * same name shadows it.
     */
    public boolean isVrtFileReachableAtLast(String sVrtFile) {
        return this.isVrtFileReachable(sVrtFile) && !isVrtFileOverlapped(sVrtFile);
    }
    /**
     * If canonicalization fails, file goes back to null while realPath keeps its old value, so the
     * next call tries again.
     */
    private void resolveFile() {
        if((realPath != null) && (file == null)) {
            file = new File(realPath);

            try {
                /* 为防止目录名大小写不一致问题。 */
                realPath = file.getCanonicalPath();
            } catch(IOException ioe) {
                file = null;
            }
        }
    }
    /**
     * Prepends ancestor names from this node upward, stopping before node. For root "/" > A > B,
     * calling B.getRelativeName(root) gives "A/B". Returns null when node is not an ancestor,
     * because the walk then runs past the top.
     */
    public String getRelativeName(RscNodeInterface node) {
        if(node == this)
            return "";

        StringBuffer sb = new StringBuffer(name);
        RptResourceNode rsNode = parent;
        while((rsNode != null) && (rsNode != node)) {
            if((rsNode.getParent() != null) && (rsNode != node))
                sb.insert(0, '/');
            sb.insert(0, rsNode.getText());
            rsNode = rsNode.parent;
        }

        if(rsNode == null)
            return null;

        return sb.toString();
     }
    /**
     * A configured child shadows a virtual child of the same name.
     */
    public RscNodeInterface getSubNodeByName(String sName) {
        RscNodeInterface subNode = getRscByName(sName);

        if(subNode == null)
            subNode = getVrtNodeByName(sName);

        return subNode;
    }

    public int getOrder() {
        return order;
    }
    public void setOrder(int order) {
        this.order = order;
    }
    /**
     * Returns false only when the list was never created; an existing empty list still returns
     * true.
     */
    public boolean removeAllRscNodes() {
        if(rscNodes == null)
            return false;

        // Each child is detached before the list is cleared, so none keeps pointing to this node.
        for(int i = rscNodes.size() - 1; i >= 0; i--)
            ((RptResourceNode)rscNodes.elementAt(i)).parent = null;

        rscNodes.removeAllElements();
        return true;
    }

    /**
    * 获取子资源结点。
    *@return 返回一个由RptResourceNode结点组成的列表。
    *@see jet.server.resource.RptResourceRoot
    */
    public Vector getRscNodes() {
        return rscNodes;
    }
    private void removeVrtNodes() {
        if(vrtNodes != null) {
            // Walks backwards because removeVrtNode removes from this same vector.
            for (int i = vrtNodes.size() - 1; i >=0; i--)
                removeVrtNode((VirtualRscNode)vrtNodes.elementAt(i));
        }

        vrtNodes = null;
    }
    /**
     * A directory is listed; a catalog file yields its report names, resolved against the
     * catalog's own directory. A missing file, an empty listing, a non-catalog file or an unknown
     * MIME type drops every existing virtual child. An IOException while reading the catalog
     * leaves the existing children as they are.
     */
    private void loadChildren() {
        this.resolveFile();

        if((file != null) && file.exists()) {
            /**
            * 如果当前结点是目录，搜索该目录下所有文件。
            */
            MIMETypeTable mimeTypeInfo = getMIMETypeTable();
            boolean removeAll = false;

            if(file.isDirectory()) {
                String[] names = file.list();

                if((names != null) && (names.length != 0)) {
                    Vector newNames = new Vector(names.length);
                    for(int i = 0; i < names.length; i++)
                        newNames.addElement(names[i]);

                    // The prefix ends with the separator so that prefix + name forms the child
                    // path, e.g. "C:\rpt" becomes "C:\rpt\" + "a.cls".
                    addEntries(newNames, realPath.endsWith(File.separator) ? realPath :
                               realPath + File.separator, mimeTypeInfo);
                } else if(vrtNodes != null)
                    removeVrtNodes();
            } else {//如果当前结点为catalog文件，搜索该目录文件中的所有Jreport文件。
                try {

                    /* 如果是目录文件。 */

                    if(mimeTypeInfo.mimeCheck("application/x-jrcatalog",
                                              file.getName())) {
                        String sPath;
                        try {
                            // Catalog entries are resolved relative to the directory that holds
                            // the catalog file.
                            sPath = new File(realPath).getParent();

                            Vector vCata = JRptUtil.getRptFiles(file, mimeTypeInfo);
                            if(vCata.size() <= 0)
                                removeAll = true;
                            else {
                                addEntries(vCata, sPath.endsWith(File.separator) ? sPath : sPath + File.separator,
                                    mimeTypeInfo);
                            }
                        } catch(IOException ioe) {
                        }
                    } else
                        removeAll = true;
                } catch(UnknownMIMEType umte) {
                    //mime type not found, delete the previous nodes if any
                    removeAll = true;
                }

                if(removeAll && (vrtNodes != null))
                    removeVrtNodes();
            }

        } else if(vrtNodes != null)//文件不存在，移出以前的子结点
            removeVrtNodes();
    }
    public int numberOfRscNodes() {
        if(rscNodes == null)
            return 0;

        return rscNodes.size();
    }
    /**
     * Needs a non-null parent; the root overrides this method to do nothing.
     */
    public void deleted() {
        parent.remove(this);
    }

    /**
    * 返回字型颜色。
    * @return java.awt.Color，所用的颜色。
    */
    public Color getFontColor(){
        return SystemColor.textText;
    }

    /**
    * 判断该结点在Tree视图中是否是可见的。
    * @return boolean，可见与否的标志。
    */
    public boolean isVisible(){
        return true;
    }

    /**
    * 判断该结点是否是可编辑的。
    * @return boolean，可编辑与否的标志。
    */
    public boolean isEditable(){
        return true;
    }

    /**
    * 结点比较。
    * @param node1 TreeNode，被比较的结点1。
    * @param node2 TreeNode，被比较的结点2。
    * @return int，比较结果。
    */
    public int compare(TreeNode node1, TreeNode node2) {
        // Siblings under the same RptResourceNode parent keep their rscNodes order. Otherwise
        // nodes are ranked, then compared by text without regard to case. Example: a catalog (rank
        // 1) against a folder (rank 3) gives -2, so the catalog sorts first.
        if((node1 instanceof RptResourceNode) &&
           (node2 instanceof RptResourceNode)) {
            TreeNode parent = node1.getParent();
            if((parent == node2.getParent()) &&
               (parent instanceof RptResourceNode)) {
                Vector nodes = ((RptResourceNode)parent).getRscNodes();
                return nodes.indexOf(node1) - nodes.indexOf(node2);
            }
        }

        int rank1 = sortRank(node1);
        int rank2 = sortRank(node2);

        if(rank1 != rank2)
            return rank1 - rank2;

        return node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
    }
    /**
     * When the requested state matches what the list means, the path is added (no duplicates);
     * otherwise it is removed. Returns true only if the list changed. Example: with a deny-list,
     * passing false adds the path and makes it unreachable, while passing true removes it.
     */
    public boolean setVrtFileReachable(String filePath, boolean isReachable) {
        boolean bReturn = false;

        if(excpFilesReachable == isReachable) {
            if(excpFiles == null) {
                excpFiles = new Vector(1);
                excpFiles.addElement(filePath);
                bReturn = true;
            } else if(excpFiles.contains(filePath) == false) {
                excpFiles.addElement(filePath);
                bReturn = true;
            }
        } else if((excpFiles != null) && excpFiles.contains(filePath)) {
            excpFiles.removeElement(filePath);
            bReturn  = true;
        }

        return bReturn;
    }

    /**
    * 判断一个结点下的子结点是否相应于一个文件。
    * @param name String，要判断的文件名。
    * @return boolean，响应与否的标志。
    */
    public boolean hasSubNodeByName(String name) {
        if(getSubNodeByName(name) == null)
            return false;

        return true;
    }
    public MIMETypeTable getMIMETypeTable() {
        /* 当前结点上溯，找到 RptResourceRoot 结点。 */

        TreeNode parent;
        // Any non-root node reached on the walk must have a parent; a node with no RptResourceRoot
        // above it hits null here and throws NullPointerException.
        for(parent = this; !(parent instanceof RptResourceRoot);)
            parent = parent.getParent();
        return ((RptResourceRoot)parent).getMimeTypeTable();
    }

    /**
    * 设置增强的目录过滤规则。
    * @param aReachable Vector 当前结点下子资源文件的可以访问与不可访问列表.
    * @param isReachable boolean 含义：列表中列出的文件是否可以访问;
    *                            true  -列表中的文件可以访问, 没有在列表里的文件不可以访问;
    *                            false -列表中的文件不可以访问, 没有在列表里的文件可以访问.
    */
    public void setReachableFiles(java.util.Vector aReachable, boolean isReachable) {
        excpFilesReachable = isReachable;
        // The caller's vector is kept as-is, not copied, so setVrtFileReachable and setRealPath
        // later change it in place.
        excpFiles = aReachable;
    }

    /**
    * 返回子资源文件的设置情况。
    * @return Vector，返回列表
    */
    public java.util.Vector getExcpFiles() {
        return excpFiles;
    }

    /**
    * 判断一个磁盘文件 file 是否涉及到目录。
    * @return boolean，返回值。
    */
    public boolean refersTo(String file1) {
        // Uses the same lazy resolution as resolveFile. file1 is not canonicalized, so callers
        // must pass a canonical, case-exact path for a match.
        if((file == null) && (realPath != null)) {
            file = new File(realPath);

            try {
                /* 为防止目录名大小写不一致问题。 */
                realPath = file.getCanonicalPath();
            } catch(IOException ioe) {
                file = null;
            }
        }

        /* 比较是否和名字一样。 */
        return samePath(realPath, file1);
    }
    public boolean isCatNode() {
        /*
        ** 如果 file == null，返回 false。
        */
        if(file == null)
            return false;

        /* 获得 MIME 类型信息 */
        MIMETypeTable typeInfo = getMIMETypeTable();

        /* 检查MIME信息。 */
        try {
            return typeInfo.mimeCheck("application/x-jrcatalog",file.getName());
        } catch(UnknownMIMEType umte) {
            //ignore the error
        }

        return false;
    }
    private int sortRank(TreeNode node) {
        int rank = 0;

        // Configured nodes rank 0, catalog virtual nodes 1, directories 3 and other files 4; any
        // node that is not an RptResourceNode is cast to VirtualRscNode.
        if(node instanceof RptResourceNode)
            rank = 0;
        else if(((VirtualRscNode)node).isCatNode())
            rank = 1;
        else if(((VirtualRscNode)node).isDirectory())
            rank = 3;
        else
            rank = 4;

        return rank;
    }
    public boolean needSort() {
        return needSort;
    }
    public boolean remove(RptResourceNode rNode) {
        if(rscNodes == null)
            return false;

        if(rscNodes.contains(rNode) == false)
            return false;

        rscNodes.removeElement(rNode);
        rNode.parent = null;
        return true;
    }
    /**
     * Swaps rNode with its neighbour and returns that neighbour. Returns null at either end, when
     * rNode is not a child, or when there are fewer than two children. Example: [A,B,C] moved up
     * gives [B,A,C] and returns A; moved down gives [A,C,B] and returns C.
     */
    private RptResourceNode move(RptResourceNode rNode, boolean up) {
        RptResourceNode sbRNode = null;
        if((rscNodes != null) && (rscNodes.size() > 1) &&
           rscNodes.contains(rNode)) {
            int index = rscNodes.indexOf(rNode);

            if(up)
                index--;
            else
                index++;

            if((index >= 0) && (index < rscNodes.size())) {
                sbRNode = (RptResourceNode)rscNodes.elementAt(index);
                rscNodes.removeElement(rNode);
                rscNodes.insertElementAt(rNode, index);
            }
        }

        return sbRNode;
    }

    /**
    * 判断一个新名字是否可以用。
    * @param newName String，要判断的名字。
    * @return boolean，可用与否的标志。
    */
    public boolean isTextValid(String newName) {
        // Checks only configured siblings, not virtual ones; needs a non-null parent.
        RscNodeInterface node = parent.getRscByName(newName);
        if(node != null)
            return false;
        return true;
    }
    /**
    * 判断指定的文件名是否与子资源结点重名。
    * @param sFileName String，要判断的文件名。
    * @return boolean，重名与否的标志。
    */
    public boolean isVrtFileOverlapped(String sFileName) {
        RscNodeInterface sbnode = getRscByName(sFileName);
        if(sbnode == null)
            return false;

        return true;
    }
    /**
     * An index out of range appends the node. A node that is already a child is returned without
     * being moved. The new child inherits mapSharedDisk.
     */
    public RptResourceNode insert(RptResourceNode rNode, int index) {
        if(rscNodes != null && rscNodes.contains(rNode))
            return rNode;

        if(rscNodes == null)
            rscNodes = new Vector(1);

        if((index < 0) || (index >= rscNodes.size()))
            rscNodes.addElement(rNode);
        else
            rscNodes.insertElementAt(rNode, index);

        rNode.parent = this;
        rNode.setMapSharedDisk(isMapSharedDisk());
        return rNode;
    }

    /**
    * 获取全名。
    * @return 返回磁盘文件的全名。
    */
    public String getFullName() {
        // The root's name "/" is prepended without an extra slash. For root "/" > A > B, calling
        // getFullName on B gives "/A/B".
        StringBuffer sb = new StringBuffer(name);
        RptResourceNode rsNode = parent;

        while(rsNode != null) {
            if(rsNode.getParent() != null)
                sb.insert(0, '/');

            sb.insert(0, rsNode.getText());
            rsNode = rsNode.parent;
        }
        return sb.toString();
    }
    /**
     * Exact, case-sensitive match; the first match wins.
     */
    public RptResourceNode getRscByName(String name) {
        if(rscNodes == null)
            return null;

        int count = rscNodes.size();
        RptResourceNode node = null;

        for(int i = 0; i < count; i++) {
            node = (RptResourceNode)rscNodes.elementAt(i);
            if(node.getText().equals(name))
                return node;
        }

        return null;
    }
    public VirtualRscNode getVrtNodeByName(String name) {
        // Lazy loading runs before the lookup, so the first call may read the disk.
        if(!subNodesLoaded) {
            refreshSubNodes();
            subNodesLoaded = true;
        }

        if(vrtNodes == null)
             return null;

        return findVrtNode(name);
    }
    private VirtualRscNode findVrtNode(String name) {
        int count = (vrtNodes == null) ? 0 : vrtNodes.size();
        VirtualRscNode vrtNode, foundNode = null;

        for(int i = 0; i < count; i++) {
            vrtNode = (VirtualRscNode)vrtNodes.elementAt(i);
            if(vrtNode.getText().equals(name)) {
                foundNode = vrtNode;
                break;
            }
        }

        return foundNode;
    }
    /**
     * On the first load every name becomes a node. After that, each existing node is kept if it
     * refers to a path not yet claimed, and removed otherwise. Unclaimed names are appended as new
     * nodes. Example: existing [a,b] and new [b,c] gives b kept, a removed and c added, so [b,c].
     */
    private void addEntries(Vector newNames, String prefix, MIMETypeTable mimeType) {
        int count = newNames.size();

        if(vrtNodes == null) {//该目录下第一次搜索所有相应文件
            for(int i = 0; i < count; i++) {
                String name = (String)newNames.elementAt(i);
                addVrtNode(new VirtualRscNode(prefix + name, name));
            }
        } else {//该目录下有过搜索记录，需要更新！
            int vrtCount = vrtNodes.size();
            String[] pathNames = new String[count];
            boolean nodeChanged = true;
            // Holds names already matched, so one disk name cannot keep two existing nodes alive.
            Vector checkedNames = new Vector(count);

            // Walks backwards because removeVrtNode shrinks vrtNodes during the loop.
            for(int i = vrtCount - 1; i >= 0; i--) {//遍历已有的子结点，检查是否仍然存在
                VirtualRscNode vNode = (VirtualRscNode)vrtNodes.elementAt(i);
                nodeChanged = true;

                for(int j = 0; j < count; j++) {
                    String name = (String)newNames.elementAt(j);

                    if(!checkedNames.contains(name)) {
                        // Each concatenated path is built once and cached in pathNames for the
                        // rest of the inner loops.
                        if(pathNames[j] == null)
                            pathNames[j] = prefix + name;

                        if(vNode.refersTo(pathNames[j])) {
                            nodeChanged = false;
                            checkedNames.addElement(name);
                            break;
                        }
                    }
                }

                if(nodeChanged)//检查失败，删除当前子结点
                    removeVrtNode(vNode);
            }

            for(int i = 0; i < count; i++) {//为新的文件添加子结点
                String name = (String)newNames.elementAt(i);
                if(!checkedNames.contains(name)) {
                    String curName = prefix + name;
                    addVrtNode(new VirtualRscNode(curName, name));
                }
            }
        }
    }
    public Vector getSubNodes() {
        if(!subNodesLoaded) {
            refreshSubNodes();
            subNodesLoaded = true;
        }

        // When either list is absent or empty, the internal vector is returned directly (rscNodes
        // may be null here). Only when both are non-empty is a new combined vector built.
        if(vrtNodes == null)
            return rscNodes;

        int rscCount = (rscNodes == null) ? 0 : rscNodes.size();
        if(rscCount == 0)
            return vrtNodes;

        int vrtCount = (vrtNodes == null) ? 0 : vrtNodes.size();
        Vector cNodes = new Vector(rscCount + vrtCount);

        for(int i = 0; i < rscCount; i++)
            cNodes.addElement(rscNodes.elementAt(i));

        for(int i = 0; i < vrtCount; i++)
            cNodes.addElement(vrtNodes.elementAt(i));

        return cNodes;
    }
    /**
     * Does not trigger lazy loading, so the count may leave out virtual children not yet loaded.
     */
    public int numberOfSubNodes() {
        return ((rscNodes == null) ? 0 : rscNodes.size()) +
            ((vrtNodes == null) ? 0 : vrtNodes.size());
    }
    public void setDefReachableOfSubnodes(int entry) {
        defReachable = entry;
    }
    public int getDefReachableOfSubnodes() {
        return defReachable;
    }
    public boolean hasRscSubNodes() {
        return (rscNodes != null) && (rscNodes.size() > 0);
    }
    public void setMapSharedDisk(boolean mapSharedDisk) {
        this.mapSharedDisk = mapSharedDisk;
    }
    public boolean isVrtNodeReachable(VirtualRscNode vNode) {
        return isVrtFileReachable(vNode.getText());
    }
    /**
     * With a null list, an allow-list makes nothing reachable and a deny-list makes everything
     * reachable. Example: list ["x.cls"] as an allow-list lets x.cls through and blocks y.cls; as
     * a deny-list, the opposite.
     */
    public boolean isVrtFileReachable(java.lang.String filename) {
        boolean bReturn = false;

        bReturn = (excpFiles == null) ? false : excpFiles.contains(filename);

        //implement 'or not'
        if(excpFilesReachable)
            return bReturn;
        else
            return !bReturn;
    }
    public boolean isMapSharedDisk() {
        return mapSharedDisk;
    }
    public int indexOfSubNode(TreeNode node) {
        // Returns a combined index in which configured children come first, matching getSubNode.
        int rsdCount = (rscNodes == null) ? 0 : rscNodes.size();
        if((rsdCount > 0) && rscNodes.contains(node))
            return rscNodes.indexOf(node);

        if(vrtNodes.contains(node))
            return rsdCount + vrtNodes.indexOf(node);

        return -1;
    }
    private void addVrtNode(VirtualRscNode vrtNode) {
        if(vrtNodes == null)
            vrtNodes = new Vector(1);

        vrtNodes.addElement(vrtNode);
        vrtNode.setParent(this);
    }
    private void removeVrtNode(VirtualRscNode vrtNode) {
        vrtNode.setParent(null);
        vrtNodes.removeElement(vrtNode);
    }
    /**
     * A null path and an empty path count as equal; otherwise the comparison is exact and
     * case-sensitive.
     */
    private boolean samePath(String path1, String path2) {
        return ((path1 == null) || (path1.length() == 0)) && ((path2 == null) || (path2.length() == 0)) ||
            ((path1 != null) && (path2 != null) && path1.equals(path2));
    }
    /**
     * Keeps filename and f as given, without canonicalizing. Because excpFiles starts null,
     * excpFilesReachable = !isReachable makes a reachable node allow every file and an unreachable
     * node allow none.
     */
    RptResourceNode(String name, String filename, File f, boolean isReachable) {
        this.name = name;
        realPath = filename;
        file = f;
        defReachable = (isReachable ? DEF_REACH_ALL : DEF_REACH_ALLNOT);
        excpFilesReachable = (defReachable != DEF_REACH_ALL);
    }
    public RptResourceNode(String name, String filename, boolean isReachable) {
        this(name, filename, isReachable, !isReachable, null);
    }
    /**
     * If canonicalization fails, the node is left with neither a file nor a path.
     */
    public RptResourceNode(String name, String filename, boolean isReachable, boolean bExcpReachable, Vector vExcpFiles) {
        this.name = name;
        defReachable = (isReachable ? DEF_REACH_ALL : DEF_REACH_ALLNOT);
        excpFilesReachable = bExcpReachable;
        excpFiles = vExcpFiles;

        if((filename != null) && (filename.length() > 0)) {
            file = new File(filename);
            try {
                /* 为防止目录名大小写不一致问题。 */
                realPath = file.getCanonicalPath();
            } catch(IOException ioe) {
                file = null;
                realPath = null;
            }
        } else
            realPath = null;
    }
    public boolean isExcpFilesReachable() {
        return excpFilesReachable;
    }
    public void setNeedSort(boolean value) {
        needSort = value;
    }

    /**
    * 获取该资源相应磁盘文件的完全路径字符串。
    * @return 返回该资源相应磁盘文件的完全路径字符串。
    */
    public String getRealPath() {
        return realPath;
    }

    /**
    * 设置该资源相应磁盘文件的完全路径字符串。
    * @param realPath 该资源相应磁盘文件的完全路径字符串。
    */
    public void setRealPath(String realPath) {
        // Compares paths in canonical form, so a different spelling of the same directory changes
        // nothing. On a real change, virtual children are rebuilt and the exception list is
        // cleared (including a vector passed to setReachableFiles). If canonicalization fails, the
        // raw path is stored but file stays null, so no children load.
        String oldFile = this.realPath;
        File newFile = null;

        /* 创建文件。 */
        if((realPath == null) || (realPath.length() <= 0))
            realPath = null;
        else {
            newFile = new File(realPath);
            try {
                /* 为防止目录名大小写不一致问题。 */
                realPath = newFile.getCanonicalPath();
            } catch(IOException ioe) {
                newFile = null;            //错误即时异常处理。
            }
        }

        /*
        ** 如果路径没有变化，不作处理。
        ** 否则，作一系列的相应处理。
        */

        if(samePath(oldFile, realPath) == false) {
            file = newFile;
            this.realPath = realPath;
            removeVrtNodes();
            if(file != null) loadChildren();

            /* 清除限制信息。 */
            excpFilesReachable = (defReachable != DEF_REACH_ALL);
            if (excpFiles != null) {
                excpFiles.removeAllElements();
                excpFiles = null;
            }
        }
    }
    public String getText() {
        return name;
    }
    public void setText(String text) {
        name = text;
    }

    public boolean isJRptNode() {
        if (this.realPath == null) {
            return false;
        }
        this.resolveFile();
        MIMETypeTable typeInfo = this.getMIMETypeTable();
        try {
            // The MIME check uses the full canonical path, whereas isCatNode checks only the file
            // name.
            return typeInfo.mimeCheck("application/x-jrreport",this.realPath);
        }catch (UnknownMIMEType umte) {
            return false;
        }
    }

    /**
     * Uses the same combined index as indexOfSubNode and does not trigger lazy loading; an index
     * past both lists makes elementAt throw.
     */
    public TreeNode getSubNode(int index)
    {
        int rsdCount = (rscNodes == null) ? 0 : rscNodes.size();
        if(index < rsdCount)
            return (TreeNode)rscNodes.elementAt(index);

        if (vrtNodes != null)
            return (TreeNode)vrtNodes.elementAt(index - rsdCount);
        return null;
    }
    public boolean isDirectory() {
        resolveFile();
        if(file == null)
            return false;
        return file.isDirectory();
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return JSvrResource.getImage("RptRsc");
    }

    public File getFile() {
        resolveFile();
        return file;
    }

    public boolean isSelectable() {
        return true;
    }
    public RptResourceNode moveUp(RptResourceNode rNode) {
        return move(rNode, true);
    }
    public RptResourceNode moveDown(RptResourceNode rNode) {
        return move(rNode, false);
    }
    public void refreshSubNodes() {
        this.loadChildren();
    }
    public int numberOfRsdNodes()
    {
        if(rscNodes == null)
            return 0;

        return rscNodes.size();
    }
    public Vector getVrtNodes() {
        if(!subNodesLoaded) {
            loadChildren();
            subNodesLoaded = true;
        }

        return vrtNodes;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String desc) {
        // A null description is ignored, while text that is only whitespace is stored as "".
        if(desc != null) {
            if(desc.trim().length() == 0)
                description = "";
            else
                description = desc;
        }
    }
    public TreeNode getParent() {
        return parent;
    }
}
