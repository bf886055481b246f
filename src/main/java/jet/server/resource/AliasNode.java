package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;

/**
 * The tree node in the AliasTree.
 *
 * To support compression in alias tree, this AliasNode may have a _default alias
 * pointing to it. This is used to construct a full alias tree for a normal user
 * by AliasInfoForNormalUser during creation, and facilitates saving of only deltas.
 */
public class AliasNode implements TreeNode {

    protected String name;
    protected String rscName;
    /**
     * Bit 0 holds the hidden flag; other bits are kept as they are by hide.
     */
    protected int status;	// currently only stores the hidden status.

    protected AliasNode parent = null;
    protected Vector subNodes = null;
    protected Hashtable subNodeHash = null;
    protected AliasNode dfltAlias = null;

    public AliasNode (String name, String rscName) {
        this.status = 0;
    	this.name = name;
    	this.rscName = rscName;
    }

    public boolean hasSubNodes() {
    	return (this.subNodes == null || this.subNodes.size() == 0) ? false:true;
    }

    public void refreshSubNodes() {
    }

    public AliasNode getDefaultAliasNode() {
    	return this.dfltAlias;
    }

    /**
     * Clients should call this method when deleting a node. If this node has a default alias, then
     * only the hidden attribute is set. Otherwise, the entry is removed.
     */
    public void deleted() {
      	// Default nodes stay in the tree and are only hidden, so an inherited alias cannot really
      	// be removed from a normal user.
      	if (isDefaultNode() == false)
            ((AliasNode)getParent()).remove(this);
      	else hide(true);
    }

    /**
     * Returns true if this AliasNode can be edited. This method must be consistent with isTextValid and
     * deleted.
     */
    public boolean isEditable() {
      	return (isDefaultNode()!=true);
    }

    /**
     * Returns true if the text string is a valid name for this tree node. This method must be consistent with
     * isEditable().
     */
    public boolean isTextValid(String text) {
    	if (isDefaultNode() != true) {
            // A new name must not clash with a sibling, since the sibling lookup is keyed by name.
            return (((AliasNode)getParent()).hasNode(text) != true);
    	}
    	else return false;
    }

    /**
     * Comparison method used by TreeNodeSorter to sort tree nodes.
     */
    public int compare(TreeNode a, TreeNode b) {
       // The sort ignores case, but name lookup through subNodeHash is case-sensitive.
       return a.getText().toUpperCase().compareTo(b.getText().toUpperCase());
    }

    public void setDefaultAlias(AliasNode node) {
    	this.dfltAlias = node;
    }

    public boolean hasNode(String name) {
        return (getSubNode(name)==null)?false:true;
    }

    public Image getImage() {
        if (isDefaultNode()) {
            if (isHidden())
                return JSvrResource.getImage("DfltRptRsc_Disabled");
            else
                return JSvrResource.getImage("DfltRptRsc");
        }
        else {
            if (this.isHidden())
                return JSvrResource.getImage("RptRsc_Disabled");
            else
                return JSvrResource.getImage("RptRsc");
        }
    }

    public int numberOfSubNodes() {
        return (subNodes == null) ? 0 : subNodes.size();
    }

    public int indexOfSubNode(TreeNode node) {
        if (subNodes == null)
            return -1;
        else return subNodes.indexOf(node);
    }

    /**
     * Remove a sub node.
     */
    public boolean remove(AliasNode node) {
    if (subNodes == null)
            return false;
        else if (subNodes.contains(node) == false)
            return false;
        else {
            subNodes.removeElement(node);
            node.parent = null;
            // subNodeHash is always created together with subNodes, so it is non-null here.
            subNodeHash.remove(node.getText());
            return true;
        }
    }

    /**
     * An index outside 0..size-1, such as -1, appends at the end; a node already present is
     * returned without moving it.
     */
    public AliasNode insert(AliasNode node, int index) {
        if (subNodes == null) {
            subNodes = new Vector(1);
            subNodeHash = new Hashtable(1);
        }
        else if (subNodes.contains(node) == true)
            return node;

        if (index >= 0 && index < subNodes.size())
            subNodes.insertElementAt(node, index);
        else subNodes.addElement(node);

        node.parent = this;
        // A sibling that already has the same name is replaced in the hash but stays in the
        // vector.
        subNodeHash.put(node.getText(), node);
        return node;
    }

    public TreeNode getParent() {
	return this.parent;
    }

    public TreeNode getSubNode(int index) {
        if (subNodes == null)
            return null;
        else return (TreeNode)subNodes.elementAt(index);
    }

    public String getText() {
	return this.name;
    }

    public void setText(String str) {
        String name = this.name;
    this.name = str;
    // Rehash the tree.
    ((AliasNode)getParent()).rehash(name);
    }

    public void rehash(String text) {
        AliasNode hashedNode = null;
        hashedNode = (AliasNode)subNodeHash.get(text);
        if (hashedNode != null) {
            subNodeHash.remove(text);
            subNodeHash.put(hashedNode.getText(), hashedNode);
        }
    }

    /**
     * The root's "/" name is used without an added separator, so node b under a gives "/a/b" and
     * the root alone gives "/".
     */
    public String getFullName() {
    	StringBuffer buf = new StringBuffer(name);
    	AliasNode node = parent;

    	while (node != null) {
    		if (node.getParent() != null)
    			buf.insert(0, '/');
    		buf.insert(0, node.getText());
    		node = (AliasNode)node.getParent();
    	}

    	return buf.toString();
    }

    public String getResourceName() {
    	return this.rscName;
    }

    public void setResourceName(String rscName) {
    	this.rscName = rscName;
    }

    public AliasNode getSubNode(String path) {
        if (subNodes == null)
            return null;
        else return (AliasNode)subNodeHash.get(path);
    }

    /**
     * This node may be hidden while not marked as a default node.
     */
    public boolean isHidden() {
        if ((status & 1) == 0)
            return false;
        else return true;
    }

    public void hide(boolean hidden) {
        if (hidden) {
            status = status | 1;

        }
        else status = status & ~1;

    }

    public boolean isDefaultNode() {
        if (dfltAlias == null)
            return false;
        else return true;
    }

    public Vector getSubNodes() {
        return subNodes;
    }

    public boolean needSort() {
        return true;
    }

    public boolean isVisible() {
	return true;
    }

    public boolean isSelectable() {
	return true;
    }

    public Color getFontColor() {
        if (isHidden())
            return UIResource.getColor("Inactive Text");
	else return UIResource.getColor("Text Color");
    }

    public boolean contentEquals(AliasNode node) {
        String rscName = node.getResourceName();
        boolean hidden = node.isHidden();

        return (GuiUtil.areEqual(rscName, this.rscName) && hidden == isHidden());
    }
}
