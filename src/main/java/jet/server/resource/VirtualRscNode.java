package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

/**
 * Virtual report resource node implementation.
 */
public class VirtualRscNode implements RscNodeInterface {
    private String path = null;
    private File file = null;
    private String name = null;
    private boolean subNodesLoaded = false;
    private TreeNode parent = null;
    private Vector subNodes = null;
    
    private static Image dirImage = null;
    private static Image catImage = null;
    private static Image rptImage = null;
    private static Image fileImage = null;

    /**
     * Creates a new instance
     * @param fullName      file full name
     * @param name          node name
     */
    public VirtualRscNode(String fullName, String name) {
        // path keeps the exact string given, since refersTo compares against it.
        file = new File(fullName);
        path = fullName;
        this.name = name;
    }

    /**
     * Sets the parent
     * @param parent        parent node
     */
    protected void setParent(TreeNode parent) {
        this.parent = parent;
    }

    /**
     * @return      parent node
     */
    public TreeNode getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    /**
     * @return      full name of this node, built from the names of its ancestors
     */
    public String getFullName() {
        StringBuffer result = new StringBuffer(name);

        TreeNode node = parent;

        // Ancestor names are prepended, and a slash is added only below the root, so the root's
        // text joins directly. Example: root "R", parent "a" and this "b" give "Ra/b".
        while (node != null) {
            if (node.getParent() != null) {
                result.insert(0, '/');
            }
            result.insert(0, node.getText());
            node = node.getParent();
        }

        return result.toString();
    }

    /**
     * @param pos node index
     * @return      the subnode located at position <code>pos</code> in the subnode list
     */
    public TreeNode getSubNode(int pos) {
        // Does not load subnodes; this stays null until getSubNodes or refreshSubNodes has run.
        if (subNodes == null) {
            return null;
        }
        return (TreeNode) subNodes.elementAt(pos);
    }
    
    public Vector getSubNodes(){
    	// Loads only on the first call. Later calls return the cached list, which is null when the
    	// node had no children, even if the disk has changed since.
    	if (!subNodesLoaded) {
            refreshSubNodes();
            subNodesLoaded = true;
        }
        return subNodes;
    }

    /**
     * @return      the number of subnodes
     */
    public int numberOfSubNodes() {
        if (subNodes == null) {
            return 0;
        }
        return subNodes.size();
    }

    /**
     * @param node      tree node
     * @return          the index of specified tree node
     */
    public int indexOfSubNode(TreeNode node) {
        if (subNodes == null) {
            return -1;
        }
        return subNodes.indexOf(node);
    }

    /**
     * @return      this node's absolute path
     */
    public String getRealPath() {
        return this.path;
    }

    /**
     * Returns "" for the node itself and null when baseNode is not an ancestor. Example: base B,
     * child "a" and this "b" give "a/b".
     */
    public String getRelativeName(RscNodeInterface baseNode){
    	if (baseNode == this)
    		return "";

    	StringBuffer result = new StringBuffer(name);
        TreeNode node = parent;
        while ((node != null) && (node != baseNode)) {
        	if ((node.getParent() != null) && (node != baseNode))
        		result.insert(0, '/');
            result.insert(0, node.getText());
            node = node.getParent();
        }
        if (node == null) //not found the baseNode
        	return null;
        return result.toString();
    }
    
    public RscNodeInterface getSubNodeByName(String name){
    	// Exact, case-sensitive match on already loaded subnodes only; every subnode must be a
    	// VirtualRscNode.
    	if (subNodes != null){
	    	for (int i=0, len=subNodes.size(); i<len; i++){
	    		VirtualRscNode vrtNode = (VirtualRscNode)subNodes.elementAt(i);
	    		if (vrtNode.getText().equals(name))
	    			return vrtNode;
	    	}
    	}else
    		return null;
    	
    	return null;
    }
    
    /**
     * Sets subnode list for this virtual node
     *
     * @param newNames      list of subnode names
     * @param path          report resource path
     * @param mimeTypes     MIME type list
     */
    private void mergeSubNodes(Vector newNames, String path, MIMETypeTable mimeTypes) {
        // Existing nodes whose path matches a new name are kept together with their loaded
        // subtrees, and the others are detached. Names left over get new nodes appended at the
        // end. path must already end with a separator.
        int originLen = newNames.size();

        if (subNodes == null) { // simple case
            for (int i=0; i<originLen; i++) {
                String capName = (String) newNames.elementAt(i);
                addToResource(
                    new VirtualRscNode(path + capName, capName));
            }

            return;
        }

        // process the case of subNodes != null
        int len = subNodes.size();
        boolean bSurvived = true;
        // matching caches path + name per index; remainingNames stops one name from being claimed
        // by two nodes.
        String[] matching = new String[originLen];
        Vector remainingNames = new Vector(originLen);

        // Walks backwards because detachSubNode removes from subNodes, which leaves the lower
        // indexes still to be visited valid.
        for (int i=len-1; i>=0; i--) { //detach those not survived
            VirtualRscNode node = (VirtualRscNode) subNodes.elementAt(i);
            // Here bSurvived true means no name matched, so the node gets detached.
            bSurvived = true;

            for (int j=0; j<originLen; j++) {
                String capName = (String) newNames.elementAt(j);

                if (remainingNames.contains(capName)) {
                    continue;
                }

                if (matching[j] == null) {
                    matching[j] = path + capName;
                }

                if (node.refersTo(matching[j])) { // survived
                    remainingNames.addElement(capName);
                    bSurvived = false;

                    break;
                }
            }

            if (bSurvived) { // not survived
                detachSubNode(node);
            }
        }

        for (int i=0; i<originLen; i++) { //add new come those
            String capName = (String) newNames.elementAt(i);
            String newPath = path + capName;

            if (!remainingNames.contains(capName)) { // not remaining, newly added
                addToResource(new VirtualRscNode(newPath, capName));
            }
        }
    }

    /**
     * Refreshes this virtual node
     */
    public void refreshSubNodes() {
        // A missing file, an empty or unreadable directory, a non-catalog file or an empty catalog
        // all leave subNodes null rather than an empty list.
        if (!file.exists()) {
            if (subNodes != null) {
                clearSubNodes();
            }
            return;
        }

        MIMETypeTable mime = getMimeTypeTable();

        if (file.isDirectory()) {
            String[] names = file.list();

            if ((names == null) || (names.length == 0)) {
                if (subNodes != null) {
                    clearSubNodes();
                }
                return;
            }

            int realLen = names.length;
            Vector newNames = new Vector(realLen);

            for (int i=0; i<realLen; i++) {
                String capName = names[i];
                newNames.addElement(capName);
            }

            mergeSubNodes(
                newNames,
                path.endsWith(File.separator)
                    ? path : (path + File.separator),
                mime);
        } else {
            boolean bKeepSubs = false;

            try {
                // A catalog's children are the report files it lists, resolved against the
                // catalog's own directory rather than beneath the catalog path.
                if (mime.mimeCheck("application/x-jrcatalog", file.getName())) {
                    try {
                        String parentPath = new File(path).getParent();
                        Vector rptFiles = JRptUtil.getRptFiles(file, mime);

                        if (rptFiles.size() > 0) {
                            bKeepSubs = true;
                            mergeSubNodes(
                                rptFiles,
                                parentPath.endsWith(File.separator)
                                    ? parentPath : (parentPath + File.separator),
                                mime);
                        }
                    } catch (IOException io) {
                        // keep the current subnodes when the catalog cannot be read
                        bKeepSubs = true;
                    }
                }
            } catch (UnknownMIMEType um) {
            }

            // An unknown MIME type counts as not a catalog, so existing children are cleared here.
            if (!bKeepSubs && (subNodes != null)) {
                clearSubNodes();
            }
        }
    }

    /**
     * Removes a virtual node from the subnode list.
     *
     * @param dir       the virtual node to be removed
     */
    private void detachSubNode(VirtualRscNode dir) {
        // The parent is cleared before removal so the detached node no longer resolves through
        // this node.
        dir.setParent(null);
        subNodes.removeElement(dir);
    }

    /**
     * Adds a virtual node to the tree
     *
     * @param dir       the virtual node to be added
     */
    private void addToResource(VirtualRscNode dir) {
        if (subNodes == null) {
            subNodes = new Vector(1);
        }

        subNodes.addElement(dir);
        dir.setParent(this);
    }
    
    private void clearSubNodes(){
    	if (subNodes != null){
    		for (int i=subNodes.size()-1; i>=0; i--){
    			detachSubNode((VirtualRscNode)subNodes.elementAt(i));
    		}
    	}
    	// Set to null, not emptied, so numberOfSubNodes returns 0 and getSubNode returns null.
    	subNodes = null;
    }

    /**
     * @return      this node's name
     */
    public String getText() {
        return name;
    }

    /**
     * Does nothing; the name of a virtual node cannot be changed.
     *
     * @param newName
     */
    public void setText(String newName) {
    }

    /**
     * @return      output file itself
     */
    public File getFile() {
        return file;
    }

    /**
     * @param newText
     * @return      false
     */
    public boolean isTextValid(String newText) {
        return false;
    }

    /**
     * @return      false
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * @return      whether this report resource is available
     */
    public boolean isReachable() {
        // Delegates upward: the node directly under an RptResourceNode decides for its whole
        // subtree by its own name.
        if (parent instanceof RptResourceNode) {
        	return ((RptResourceNode)parent).isVrtFileReachableAtLast(name);
        } else {
        	return ((VirtualRscNode)parent).isReachable();
        }
    }

    /**
     * @return      false
     */
    public boolean isVisible() {
        return false;
    }

    /**
     * @return      whether this node can be selected
     */
    public boolean isSelectable() {
        return true;
    }
    
    public boolean isCatNode(){
    	if (file == null)
    		return false;
    	
    	MIMETypeTable mime = getMimeTypeTable();
    	try {
    		// Decided by file name only; an unregistered type counts as not a catalog.
    		return mime.mimeCheck("application/x-jrcatalog", file.getName());
    	} catch (UnknownMIMEType um) {
    		return false;
    	}
    }
    
    public boolean isJRptNode(){
    	if (file == null)
    		return false;
    	
    	MIMETypeTable mime = getMimeTypeTable();
    	try {
    		// A report file counts only when its parent is a catalog.
    		return mime.mimeCheck("application/x-jrreport", file.getName()) && ((RscNodeInterface)parent).isCatNode();
    	} catch (UnknownMIMEType um) {
    		return false;
    	}
    }
    
    public RptResourceNode addToResource(boolean bReadOnly){
    	RptResourceNode parentRscNode = null;
    	// Ancestors are converted first, top-down, so this node is inserted under a real resource
    	// node.
    	if (parent instanceof VirtualRscNode)
    		parentRscNode = ((VirtualRscNode)parent).addToResource(bReadOnly);
    	else
    		parentRscNode = (RptResourceNode)parent;//if parent is root node
    	return insertedToBeRscNode(parentRscNode, bReadOnly);
    }
    
    public RptResourceNode insertedToBeRscNode(RptResourceNode parentRscNode, boolean bReadOnly){
    	String newName = name;
    	// On a name clash, digits are appended cumulatively: "r" tries "r0", then "r01", then
    	// "r012".
    	if (parentRscNode.getRscByName(newName) != null){
    		int i = 0;
    		newName = name + i;
    		while (parentRscNode.getRscByName(newName) != null){
    			i++;
    			newName = newName + i;
    		}
    	}
    	
    	RptResourceNode rscNode = new RptResourceNode(newName, path, file, bReadOnly);
        parentRscNode.insert(rscNode, -1);
    	return rscNode;
    }
    
    /**
     * Does nothing.
     */
    public void deleted(){
    }
    
    /**
     * @param path
     * @return      whether <code>path</code> identifies the same node
     */
    public boolean refersTo(String path) {
        return GuiUtil.areEqual(this.path, path);
    }
    
    /**
     * @return      node's icon related to type
     */
    public Image getImage(){
    	// Catalog is tested before report and directory, and each image is loaded once and shared
    	// by all nodes.
    	if (isCatNode()){
    		if (catImage == null)
    			catImage = JSvrResource.getImage("cat");
    		return catImage;
    	}else if (isJRptNode()){
    		if (rptImage == null)
    			rptImage = JSvrResource.getImage("RptPanel");
    		return rptImage;
    	}else if (isDirectory()){
    		if (dirImage == null)
    			dirImage = JSvrResource.getImage("dir");
    		return dirImage;
    	}else{
    		if (fileImage == null)
    			fileImage = JSvrResource.getImage("file");
    		return fileImage;
    	}
    }

    /**
     * @return      text foreground of this node
     */
    public Color getFontColor() {
        if (isReachable()) {
            return UIResource.getColor("Text Color");
        }

        return UIResource.getColor("Inactive Text");
    }

    /**
     * @return      whether name is overlapped
     */
    public boolean isOverlapped() {
    	// Only nodes directly under an RptResourceNode can be overlapped.
    	if (parent instanceof RptResourceNode){
    		return ((RptResourceNode)parent).isVrtFileOverlapped(name);
    	}else
    		return false;
    }

    /**
     * @return      MIME type table of the resource root, or null if there is none
     */
    private MIMETypeTable getMimeTypeTable() {
    	TreeNode p = getParent();
    	// Walks up to the nearest RptResourceRoot and yields null for a node not attached beneath
    	// one.
    	while ((p != null) && !(p instanceof RptResourceRoot))
    		p= p.getParent();
    	if (p != null){
    		return ((RptResourceRoot)p).getMimeTypeTable();
    	}
        return null;
    }

    /**
     * @return      true if this node is a directory node; otherwise false
     */
    public boolean isDirectory() {
        return file.isDirectory();
    }

    /**
     * @param node1
     * @param node2
     * @return      negative, zero or positive as node1 sorts before, with or after node2
     */
    public int compare(TreeNode node1, TreeNode node2) {
        // Catalogs sort before directories, then other files, and equal ranks compare names
        // ignoring case. Example: a catalog against a directory returns 0 - 1 = -1. Both nodes
        // must be VirtualRscNode instances.
        int rank1 = sortRank(node1);
        int rank2 = sortRank(node2);

        if (rank1 == rank2) {
            return node1.getText().toUpperCase()
                .compareTo(node2.getText().toUpperCase());
        }

        return rank1 - rank2;
    }

    /**
     * Gets sorting rank for a node.
     *
     * @param node      tree node
     * @return          node's sorting rank
     */
    private int sortRank(TreeNode node) {
        int sum = 0;

        // Ranks are 0, 1 or 2, so the subtraction in compare stays within -2..2 and cannot
        // overflow.
        if (((VirtualRscNode) node).isCatNode()) { // catalog
            sum += 0;
        }
        else if (((VirtualRscNode) node).isDirectory()) { // directory
            sum += 1;
        } else { // other file
            sum += 2;
        }
        return sum;
    }

    /**
     * @return      whether to sort this node's subnodes.
     */
    public boolean needSort() {
        return true;
    }
}
