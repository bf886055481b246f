package guitools.tree;

import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;

import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

/**
 * Tree model that shows its nodes in a TreeView. The optional TreeManager can
 * override the visibility, text validation, images and deletion of nodes.
 * 
 * @see SingleColList
 * @see TreeNode
 * @see TreeManager
 */
public class Tree implements SingleColListActionListener,
        SingleColListMouseListener, KeyListener
{
    
    /**
     * PART_NONE will be returned if the node is at a invalid part.
     */
    public static final int PART_NONE = 0;
    
    /**
     * PART_IMAGE will be returned if the node is at its image part.
     */
    public static final int PART_IMAGE = 1;
    
    /**
     * PART_TEXT will be returned if the node is at its text part.
     */
    public static final int PART_TEXT = 2;
    
    /**
     * The expand and collapse images are loaded once when the class is initialised and are shared
     * by all trees.
     */
    static Image expandIcon = JResource.getImage("Expand");
    
    static Image collapseIcon = JResource.getImage("Collapse");
    
    /**
     * This may stay null until insertRootNode creates it. Callers of getRootNodes must allow for
     * null.
     */
    private Vector rootNodes = null;
    
    private TreeView view;
    
    /**
     * The listener vectors are created on the first add. Until then, firing and contains checks
     * treat them as empty.
     */
    private Vector actionListeners = null;
    
    private Vector mouseListeners = null;
    
    private Vector keyListeners = null;
    
    TreeManager treeManager = null;
    
    /**
     * Create Tree object with root nodes and a tree manager.
     * 
     * @param rootNodes
     *            Vector root nodes of the tree
     * @param treeManager
     *            TreeManager may be null
     */
    public Tree(Vector rootNodes, TreeManager treeManager)
    {
        // The caller's Vector is kept as is. insertRootNode and removeRootNode change that same
        // Vector.
        this.rootNodes = rootNodes;
        this.treeManager = treeManager;
    }
    
    public void setTreeManager(TreeManager treeManager)
    {
        this.treeManager = treeManager;
    }
    
    /**
     * Call by TreeNode when notices that its visibility changed.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void visibleChanged(TreeNode treeNode)
    {
        if (view != null) {
            view.onNodeVisibilityChanged(treeNode);
        }
    }
    
    /**
     * Shows a newly added sub node in the view.
     * 
     * @param node
     *            TreeNode
     */
    public void newSubNodeAdded(TreeNode node)
    {
        // This is called without a null check, so it needs a view created by createView.
        view.nodeAdded(node);
    }
    
    /**
     * Insert a root TreeNode at the given index, or append it if the index is
     * -1.
     * 
     * @param treeNode
     *            TreeNode
     * @param index
     *            int
     */
    public void insertRootNode(TreeNode treeNode, int index)
    {
        if (rootNodes == null)
            rootNodes = new Vector(1);
        if (index == -1) {
            rootNodes.addElement(treeNode);
        } else {
            // Vector.insertElementAt throws if index is negative (other than -1) or greater than
            // the current size. For example, index 3 on a Vector of 2 roots throws.
            rootNodes.insertElementAt(treeNode, index);
        }
        // A hidden root is still stored in rootNodes, but it gets no view item.
        if (isVisible(treeNode) && view != null) {
            view.insertRootItem(treeNode);
        }
    }
    
    /**
     * Remove a root TreeNode from the tree.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void removeRootNode(TreeNode treeNode)
    {
        removeRootNode(treeNode, true);
    }
    
    /**
     * Remove a root TreeNode from tree with repaint notify. Nothing happens if
     * the node is not a root node.
     * 
     * @param treeNode
     *            TreeNode
     * @param bRepaint
     *            boolean
     */
    public void removeRootNode(TreeNode treeNode, boolean bRepaint)
    {
        // This returns early for a node that is not a root, so neither rootNodes nor the view
        // changes.
        if (rootNodes == null || !rootNodes.contains(treeNode))
            return;
        rootNodes.removeElement(treeNode);
        if (view != null) {
            TreeViewItem roottem = view.findItem(treeNode);
            if (roottem != null) {
                // The root's own item is removed through removeChildItems. A root without an item
                // is only dropped from rootNodes.
                view.removeChildItems(roottem, bRepaint);
            }
        }
    }
    
    /**
     * Remove a TreeNode from the view.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void subNodeRemoved(TreeNode treeNode)
    {
        subNodeRemoved(treeNode, true);
    }
    
    /**
     * Remove a TreeNode from the view with repaint notify.
     * 
     * @param treeNode
     *            TreeNode
     * @param bRepaint
     *            boolean
     */
    public void subNodeRemoved(TreeNode treeNode, boolean bRepaint)
    {
        TreeViewItem treeViewItem = view.findItem(treeNode);
        if (treeViewItem != null) {
            view.removeChildItems(treeViewItem, bRepaint);
        }
    }
    
    /**
     * Remove an Vector of root TreeNodes from tree.
     * 
     * @param treeNodes
     *            Vector
     */
    public void removeRootNodes(Vector treeNodes)
    {
        removeRootNodes(treeNodes, true);
    }
    
    /**
     * Remove an Vector of root TreeNodes from tree with repaint.
     * 
     * @param treeNodes
     *            Vector
     * @param bRepaint
     *            boolean Specify if needs to repaint the view.
     */
    public void removeRootNodes(Vector treeNodes, boolean bRepaint)
    {
        TreeNode tn;
        TreeViewItem tvi;
        int count = treeNodes.size();
        Vector rootNodeItems = new Vector(count);
        // Walking backwards keeps the indices valid even when treeNodes is the rootNodes vector
        // itself, since each removal only shifts later elements. The collected items end up in
        // reverse order of treeNodes. Nodes that are not roots are ignored.
        for (int i = count - 1; i >= 0; i--) {
            tn = (TreeNode) treeNodes.elementAt(i);
            if (rootNodes.contains(tn)) {
                rootNodes.removeElement(tn);
                if (view != null) {
                    tvi = view.findItem(tn);
                    if (tvi != null) {
                        rootNodeItems.addElement(tvi);
                    }
                }
            }
        }
        if (view != null) {
            view.removeItems(rootNodeItems, bRepaint);
        }
    }
    
    /**
     * Remove some TreeNodes from the view.
     * 
     * @param nodesDeleted
     *            Vector
     */
    public void subNodesRemoved(Vector nodesDeleted)
    {
        subNodesRemoved(nodesDeleted, true);
    }
    
    /**
     * Remove some TreeNodes from the view.
     * 
     * @param nodesDeleted
     *            Vector
     * @param bRepaint
     *            boolean
     */
    public void subNodesRemoved(Vector nodesDeleted, boolean bRepaint)
    {
        int count = nodesDeleted.size();
        Vector v = new Vector(count);
        TreeViewItem tvi;
        for (int i = 0; i < count; i++) {
            // Nodes without a view item are skipped. removeItems is not called when none of them
            // has one.
            tvi = view.findItem((TreeNode) nodesDeleted.elementAt(i));
            if (tvi != null)
                v.addElement(tvi);
        }
        if (v.size() > 0) {
            view.removeItems(v, bRepaint);
        }
    }
    
    /**
     * Activate the sorting type.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void sortTypeChanged(TreeNode treeNode)
    {
        view.sortChildren(treeNode);
    }
    
    /**
     * Change node's sorting type.
     * 
     * @param treeNode
     *            TreeNode
     * @param newSortType
     *            boolean true if change to sort; false change to not-sort
     */
    public void sortTypeChanged(TreeNode treeNode, boolean newSortType)
    {
        if (view != null)
            view.sortChildren(treeNode, newSortType);
    }
    
    /**
     * To notify view if the tree node visibility changed.
     */
    public void visibleChanged()
    {
        view.refreshAllItems();
    }
    
    /**
     * Releases the hold on the view.
     */
    public void restoreHold()
    {
        view.restoreHold();
    }
    
    public void hold()
    {
        view.hold();
    }
    
    /**
     * Repaint the node so it shows the current image of the node.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void imageChanged(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        if (tvi != null)
            view.repaintItem(tvi);
    }
    
    /**
     * Repaint the node unless its text part is the active part.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void textChanged(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // While the item's text part is the active part, the item is not repainted.
        if (tvi != null && tvi.getActivePart() != PART_TEXT) {
            view.repaintItem(tvi);
        }
    }
    
    /**
     * Change the selectable status of the node.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void selectableChanged(TreeNode treeNode)
    {
        // Like most methods here, this uses view without a null check, so createView must have
        // been called first.
        TreeViewItem tvi = view.findItem(treeNode);
        // The node may or may not shown in view
        if (tvi != null) {
            tvi.setSelectable(treeNode.isSelectable());
        }
    }
    
    /**
     * If a tree item exists in the view, refresh it.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void subNodesChanged(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // The node may or may not shown in view
        if (tvi != null) {
            // The refresh is bracketed by hold and restoreHold. These calls must stay paired here
            // and in updateView, newSubNodesAdded and any other caller.
            view.hold();
            view.refreshItem(tvi);
            view.restoreHold();
        }
    }
    
    /**
     * Get the first TreeNode with the given text
     * 
     * @param nodeText
     *            String TreeNode's text
     * @param caseSensitive
     *            boolean if true, the text is compared ignoring case
     * @return TreeNode
     */
    public TreeNode getFirstTreeNode(String nodeText, boolean caseSensitive)
    {
        return findNode(rootNodes, nodeText, caseSensitive);
    }
    
    /**
     * Searches the nodes and their subnodes depth-first for the first node
     * with the given text.
     * 
     * @param nodes
     *            Vector
     * @param nodeText
     *            String
     * @return TreeNode
     */
    private TreeNode findNode(Vector nodes, String nodeText,
            boolean caseSensitive)
    {
        // This is a depth-first, pre-order search. A node is compared before its subnodes, and the
        // whole subtree of an earlier sibling is searched before a later sibling. Visibility is
        // not checked.
        TreeNode treeNode = null;
        if (nodes == null)
            return treeNode;
        int count = nodes.size();
        TreeNode tn;
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) nodes.elementAt(i);
            // Note the sense of the flag as coded: true compares ignoring case, and false requires
            // an exact match.
            if (caseSensitive) {
                if (tn.getText().equalsIgnoreCase(nodeText)) {
                    treeNode = tn;
                }
            } else if (tn.getText().equals(nodeText)) {
                treeNode = tn;
            }
            if (treeNode != null)
                return treeNode;
            treeNode = findNode(tn.getSubNodes(), nodeText, caseSensitive);
            if (treeNode != null)
                return treeNode;
        }
        return treeNode;
    }
    
    /**
     * Get the first TreeNode with the given text, searching from home, or from
     * the root nodes if home is null.
     * 
     * @param nodeText
     *            String
     * @return TreeNode
     */
    public TreeNode getFirstTreeNode(TreeNode home, String nodeText,
            boolean caseSensitive)
    {
        TreeNode treeNode = null;
        Vector subNodes = null;
        if (home != null) {
            // Wrapping home in a one-element Vector makes home itself the first candidate, before
            // its subnodes. Nodes outside home's subtree are not searched.
            subNodes = new Vector(1);
            subNodes.addElement(home);
        } else {
            subNodes = rootNodes;
        }
        if (subNodes != null) {
            treeNode = findNode(subNodes, nodeText, caseSensitive);
        }
        return treeNode;
    }
    
    public TreeNode getFirstLeafNode(String nodeText, boolean caseSensitive)
    {
        TreeNode treeNode = null;
        if (rootNodes != null)
            treeNode = findLeafNode(rootNodes, nodeText, caseSensitive);
        return treeNode;
    }
    
    /**
     * Searches the leaf nodes below the given nodes for the first one with the
     * given text.
     * 
     * @param nodes
     *            Vector
     * @param nodeText
     *            String
     * @return TreeNode
     */
    private TreeNode findLeafNode(Vector nodes, String nodeText,
            boolean caseSensitive)
    {
        // Only nodes with null or empty subnodes are compared. An inner node whose text matches is
        // passed over. The nodes argument must not be null.
        TreeNode treeNode = null;
        int count = nodes.size();
        TreeNode tn;
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) nodes.elementAt(i);
            Vector subtree = tn.getSubNodes();
            if (subtree == null || subtree.size() == 0) {
                if (caseSensitive) {
                    // As in findNode, caseSensitive true means comparing ignoring case.
                    if (nodeText.equalsIgnoreCase(tn.getText())) {
                        treeNode = tn;
                    }
                } else if (nodeText.equals(tn.getText())) {
                    treeNode = tn;
                }
            } else {
                treeNode = findLeafNode(subtree, nodeText, caseSensitive);
            }
            if (treeNode != null)
                break;
        }
        return treeNode;
    }
    
    public void showView(boolean b)
    {
        if (view != null) {
            view.setVisible(b);
        }
    }
    
    /**
     * Create the view that shows this tree.
     * 
     * @param editable
     *            boolean Control the View is editable or not.
     * @param needHandScroll
     *            boolean whether the root nodes are shown expanded.
     * @return Panel The generated View.
     */
    public Panel createView(boolean editable, boolean needHandScroll)
    {
        // Each call replaces any earlier view. This tree registers as the new view's action, mouse
        // and key listener. needHandScroll is passed on as the isExpand flag of addViewItems.
        view = new TreeView(editable, this);
        view.addActionListener(this);
        view.addMouseListener(this);
        view.addKeyListener(this);
        if (rootNodes != null)
            addViewItems(view, rootNodes, needHandScroll);
        return view;
    }
    
    public TreeNode getNodeByIndexOnView(int index)
    {
        if (view != null) {
            // A null item yields a null node.
            TreeViewItem tvi = (TreeViewItem) view.getItem(index);
            if (tvi != null) {
                return tvi.getTreeNode();
            }
        }
        return null;
    }
    
    public int getIndexOnView(TreeNode treeNode)
    {
        if (view != null) {
            TreeViewItem tvi = view.findItem(treeNode);
            if (tvi != null)
                return view.getItemIndex(tvi);
        }
        // This returns -1 when there is no view or the node has no item.
        return -1;
    }
    
    /**
     * get view.
     * 
     * @return Panel
     */
    public Panel getView()
    {
        return view;
    }
    
    /**
     * Exchange the nodes shown by the view items of the two nodes.
     * 
     * @param node1
     *            TreeNode
     * @param node2
     *            TreeNode
     * @return boolean true if both nodes are in the view and were exchanged.
     */
    public boolean exchangeNodes(TreeNode node1, TreeNode node2)
    {
        boolean exchanged = false;
        if (view != null) {
            TreeViewItem item1 = view.findItem(node1);
            TreeViewItem item2 = view.findItem(node2);
            if (item1 != null && item2 != null) {
                // Only the items swap the nodes they show. Their positions in the view and the
                // rootNodes vector stay unchanged.
                item1.setTreeNode(node2);
                item2.setTreeNode(node1);
                view.repaintItem(item1);
                view.repaintItem(item2);
                exchanged = true;
            }
        }
        return exchanged;
    }
    
    /**
     * Select or deselect a visible node.
     * 
     * @param treeNode
     *            TreeNode
     * @param newSelection
     *            boolean
     * @return boolean
     */
    public boolean selectNode(TreeNode treeNode, boolean newSelection)
    {
        // Deselecting never requires the node to be selectable. Hidden nodes are refused in both
        // directions.
        if (newSelection && !treeNode.isSelectable())
            return false;
        if (!isVisible(treeNode))
            return false;
        TreeViewItem tvi = view.findItem(treeNode);
        if (tvi != null) {
            view.selectItem(view.getItemIndex(tvi), newSelection);
            if (newSelection)
                view.scrollToItem(tvi);
        } else {
            // probably caused by expanded state.
            if (newSelection && view.revealNode(treeNode)) {
                tvi = view.findItem(treeNode);
                view.selectItem(view.getItemIndex(tvi), newSelection);
                view.scrollToItem(tvi);
            } else {
                return false;
            }
        }
        return false;
    }
    
    public boolean selectNodeWithoutActionEvent(TreeNode treeNode,
            boolean newSelection)
    {
        if (newSelection && !treeNode.isSelectable())
            return false;
        if (!isVisible(treeNode))
            return false;
        TreeViewItem tvi = view.findItem(treeNode);
        if (tvi != null) {
            view.selectItemWithoutEvent(view.getItemIndex(tvi), newSelection);
            if (newSelection)
                view.scrollToItem(tvi);
        } else {
            // probably caused by expanded state.
            if (newSelection && view.revealNode(treeNode)) {
                tvi = view.findItem(treeNode);
                view.selectItemWithoutEvent(view.getItemIndex(tvi),
                        newSelection);
                view.scrollToItem(tvi);
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * A hidden node is ignored even if the view still holds an item for it.
     */
    public void setCurrent(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        if (!isVisible(treeNode))
            return;
        if (tvi != null) {
            view.setCurrent(tvi);
            view.scrollToItem(tvi);
            return;
        }
        // probably caused by expanded state.
        if (view.revealNode(treeNode)) {
            tvi = view.findItem(treeNode);
            view.setCurrent(tvi);
            view.scrollToItem(tvi);
        }
    }
    
    public TreeNode getCurrent()
    {
        TreeViewItem tvi = (TreeViewItem) view.getCurrentItem();
        if (tvi != null) {
            return tvi.getTreeNode();
        }
        return null;
    }
    
    public void expand(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // The node may or may not shown in view
        if (tvi != null) {
            // Having child items in the view counts as already expanded. isExpand and isCollapsed
            // use the same test.
            if (view.hasChildren(tvi))
                return;
            view.setExpanded(tvi, true);
        }
    }
    
    public void collapse(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // The node may or may not shown in view
        if (tvi != null) {
            if (!view.hasChildren(tvi))
                return;
            view.setExpanded(tvi, false);
        }
    }
    
    public boolean isExpand(TreeNode node)
    {
        TreeViewItem treeViewItem = view.findItem(node);
        // The node may or may not shown in view
        if (treeViewItem != null) {
            return (view.hasChildren(treeViewItem));
        }
        // A node without a view item reports as not expanded here and as collapsed in isCollapsed.
        return false;
    }
    
    public boolean isCollapsed(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        if (tvi != null) {
            return (!view.hasChildren(tvi));
        }
        return true;
    }
    
    public boolean isSelected(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // Not visible on view.
        if (tvi == null)
            return false;
        return view.isSelected(tvi);
    }
    
    public void setRootNodes(Vector rootNodes, boolean isExpand)
    {
        setRootNodes(rootNodes, isExpand, true);
    }
    
    /**
     * Set root nodes to the tree.
     * 
     * @param rootNodes
     *            Vector
     * @param isExpand
     *            boolean whether the root nodes are shown expanded.
     * @param bAsynCall
     *            boolean passed to the view when its items are removed.
     */
    public void setRootNodes(Vector rootNodes, boolean isExpand,
            boolean bAsynCall)
    {
        // The Vector is stored, not copied, and replaces the old roots even when the view is
        // absent.
        this.rootNodes = rootNodes;
        // if no view, need to do nothing. It will be create from here on.
        if (view != null) {
            updateView(isExpand, bAsynCall);
        }
    }
    
    public void delItem(TreeNode treeNode)
    {
        Vector v = new Vector(1);
        v.addElement(treeNode);
        delItems(v);
    }
    
    /**
     * Only nodes that currently have a view item are offered to the tree manager. Without a view
     * or a manager, nothing happens.
     */
    public void delItems(Vector treeNodes)
    {
        if (view == null || treeManager == null)
            return;
        int count = treeNodes == null ? 0 : treeNodes.size();
        Vector treeNodesVector = new Vector(count);
        TreeNode tn;
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) treeNodes.elementAt(i);
            if (view.findItem(tn) != null) {
                treeNodesVector.addElement(tn);
            }
        }
        if (treeNodesVector.size() <= 0)
            return;
        // The manager returns the nodes it actually deleted, which may be a subset. Null or empty
        // means nothing is removed from the view, from rootNodes or reported to listeners.
        treeNodesVector = treeManager.askToDelItems(this, treeNodesVector);
        if (treeNodesVector == null || treeNodesVector.size() <= 0) {
            return;
        }
        // The order is view items first, then root entries, then listeners. Listeners therefore
        // see a tree that no longer holds the nodes.
        view.removeNodes(treeNodesVector);
        count = treeNodesVector == null ? 0 : treeNodesVector.size();
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) treeNodesVector.elementAt(i);
            if (treeNodes.contains(tn)) {
                removeRootNode(tn);
            }
        }
        fireNodesRemoved(treeNodesVector);
    }
    
    /**
     * Rebuild the view from the root nodes.
     * 
     * @param needHandScroll
     *            boolean whether the root nodes are shown expanded.
     */
    public void updateView(boolean needHandScroll)
    {
        updateView(needHandScroll, true);
    }
    
    public void updateView(boolean needHandScroll, boolean bAsynCall)
    {
        view.hold();
        // All items are deleted first, then rebuilt from rootNodes under one hold. An empty or
        // null rootNodes leaves the view empty.
        view.delAllItems(bAsynCall);
        if (rootNodes != null && rootNodes.size() > 0)
            addViewItems(view, rootNodes, needHandScroll);
        view.restoreHold();
    }
    
    /**
     * Only direct subnodes are counted, not deeper ones. The result is 0 when the node has no
     * subnodes.
     */
    public int numberOfVisibleSubNode(TreeNode treeNode)
    {
        TreeNode treeSubNode;
        Vector children = treeNode.getSubNodes();
        int vecCount = 0;
        if (children != null) {
            int count = children.size();
            int subNodeCount = 0;
            for (int i = 0; i < count; i++) {
                treeSubNode = (TreeNode) children.elementAt(i);
                if (isVisible(treeSubNode))
                    subNodeCount++;
            }
            vecCount = subNodeCount;
        }
        return vecCount;
    }
    
    /**
     * Shows newly added sub nodes in the view.
     * 
     * @param newSubNodes
     *            Vector
     */
    public void newSubNodesAdded(Vector newSubNodes)
    {
        view.hold();
        TreeNode tn;
        int count = newSubNodes.size();
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) newSubNodes.elementAt(i);
            view.nodeAdded(tn);
        }
        view.restoreHold();
    }
    
    /**
     * Update the view item of the node: remove it if the node became
     * invisible, update its selectable status, or repaint it.
     * 
     * @param treeNode
     *            TreeNode
     */
    public void reshowNode(TreeNode treeNode)
    {
        TreeViewItem tvi = view.findItem(treeNode);
        // The node is not shown in view
        if (tvi == null)
            return;
        // A node that became hidden has its item removed with a repaint. A visible one only gets
        // setSelectable when that flag differs; otherwise it is repainted.
        if (!isVisible(treeNode)) {
            view.removeChildItems(tvi, true);
        } else {
            // Selectable status may changed during the editing.
            if (tvi.selectable() != treeNode.isSelectable()) {
                tvi.setSelectable(treeNode.isSelectable());
            } else {
                view.repaintItem(tvi);
            }
        }
    }
    
    /**
     * Check if the tree node should be visible in the view. The tree manager
     * decides first; if it has no answer, the node decides.
     * 
     * @param treeNode
     *            TreeNode the node that to check
     * @return boolean if can be visible.
     */
    public boolean isVisible(TreeNode treeNode)
    {
        // The tree manager answers with a short: -1 lets the node decide, 1 means visible, and any
        // other value means hidden. With no manager, the node decides.
        boolean visible = false;
        if (treeManager == null)
            return treeNode.isVisible();
        short maxico;
        maxico = treeManager.isVisible(this, treeNode);
        if (maxico == -1)
            return treeNode.isVisible();
        if (maxico == 1)
            visible = true;
        return visible;
    }
    
    /**
     * Get the first selected TreeNode.
     * 
     * @return TreeNode
     */
    public TreeNode getFirstSelNode()
    {
        TreeViewItem tvi = (TreeViewItem) view.getFirstSelItem();
        if (tvi != null)
            return tvi.getTreeNode();
        return null;
    }
    
    public Vector getAllNodes()
    {
        // This returns all nodes in pre-order. It is empty, never null, when there are no roots.
        Vector vec = new Vector();
        TreeNode tn;
        Vector nodes = getRootNodes();
        if (nodes != null) {
            int count = nodes.size();
            for (int i = 0; i < count; i++) {
                tn = (TreeNode) nodes.elementAt(i);
                collectNodes(vec, tn);
            }
        }
        return vec;
    }
    
    public Vector getAllLeafNodes()
    {
        Vector vec = new Vector();
        if (rootNodes != null)
            getLeafNodes(rootNodes, vec);
        return vec;
    }
    
    public void getLeafNodes(Vector from, Vector dest)
    {
        TreeNode tn;
        Vector children;
        int count = from == null ? 0 : from.size();
        for (int i = 0; i < count; i++) {
            tn = (TreeNode) from.elementAt(i);
            children = tn.getSubNodes();
            // A node with null or empty subnodes counts as a leaf. Hidden nodes are included, and
            // from may be null.
            if (children == null || children.size() == 0) {
                dest.addElement(tn);
            } else {
                getLeafNodes(children, dest);
            }
        }
    }
    
    /**
     * Get the selected nodes in this tree.
     * 
     * @return Vector
     */
    public Vector getSelectedNodes()
    {
        // This reads a clone of the view's selection vector. The result keeps the order of that
        // vector.
        Vector selItems = (Vector) view.getSelItems().clone();
        TreeNode tn;
        int count = selItems.size();
        Vector selectedNodes = new Vector(count);
        for (int i = 0; i < count; i++) {
            tn = ((TreeViewItem) selItems.elementAt(i)).getTreeNode();
            selectedNodes.addElement(tn);
        }
        return selectedNodes;
    }
    
    /**
     * Ask the tree manager to delete the selected nodes
     */
    public void delSelItems()
    {
        // This works on the nodes the view has selected. Unlike delItems, it never removes entries
        // from rootNodes.
        Vector selectedNodes = getSelectedNodes();
        if (selectedNodes.size() > 0 && treeManager != null) {
            // The tree manager returns the nodes it deleted
            Vector nodesRemoved = treeManager.askToDelItems(this, selectedNodes);
            if (nodesRemoved != null && nodesRemoved.size() > 0) {
                view.removeNodes(nodesRemoved);
                fireNodesRemoved(nodesRemoved);
            }
        }
    }
    
    /**
     * Make the node the only selected one if it is selectable and visible.
     */
    public boolean makeUniqueSelection(TreeNode treeNode)
    {
        if (!treeNode.isSelectable())
            return false;
        if (isVisible(treeNode)) {
            TreeViewItem tvi = view.findItem(treeNode);
            if (tvi != null) {
                view.makeUniqueSelection(tvi);
                view.scrollToItem(tvi);
            } else {
                // probably caused by expanded state.
                if (view.revealNode(treeNode)) {
                    tvi = view.findItem(treeNode);
                    view.makeUniqueSelection(tvi);
                    view.scrollToItem(tvi);
                }
            }
        }
        return false;
    }
    
    /**
     * The result is the item's location in the view plus the offset. For example, an item at (10,
     * 40) with x = 3 and y = 5 gives (13, 45). It is null when the node has no item.
     */
    public Point tansferPoint(TreeNode treeNode, int x, int y)
    {
        TreeViewItem item = view.findItem(treeNode);
        if (item != null) {
            Point p = view.getItemLocation(item);
            p.x += x;
            p.y += y;
            return p;
        }
        return null;
    }
    
    /**
     * Return the part of the node at the given position, PART_NONE when the
     * node is not in the view.
     * 
     * @param treeNode
     *            TreeNode
     * @param x
     *            int
     * @param y
     *            int
     * @return int
     */
    public int getPartByPoint(TreeNode treeNode, int x, int y)
    {
        // This stays PART_NONE when the node has no view item. Otherwise the item decides which
        // part is at x, y.
        int maxico = PART_NONE;
        TreeViewItem tvi = view.findItem(treeNode);
        // The node is not in view
        if (tvi != null) {
            maxico = tvi.getPartAt(x, y);
        }
        return maxico;
    }
    
    /**
     * If the node is in the view, scroll the view to show it.
     * 
     * @param tn
     *            TreeNode
     * @return boolean true if the node is in the view.
     */
    public boolean scrollToScreen(TreeNode tn)
    {
        // This returns false, without scrolling, when the node has no view item.
        TreeViewItem tvi = view.findItem(tn);
        if (tvi != null) {
            view.scrollToScreen(tvi);
            return true;
        }
        return false;
    }
    
    /**
     * Add a TreeActionListener. TreeListener will be invoked when selection
     * changed.
     * 
     * @param l
     *            TreeActionListener
     */
    public void addActionListener(TreeActionListener l)
    {
        if (actionListeners == null)
            actionListeners = new Vector(1);
        synchronized (actionListeners) {
            // A listener already registered is not added a second time, so each is called once per
            // event.
            if (!actionListeners.contains(l)) {
                actionListeners.addElement(l);
            }
        }
    }
    
    /**
     * Remove TreeActionListener
     * 
     * @param l
     *            TreeActionListener
     */
    public void removeActionListener(TreeActionListener l)
    {
        if (actionListeners == null)
            return;
        synchronized (actionListeners) {
            if (actionListeners.contains(l))
                actionListeners.removeElement(l);
        }
    }
    
    /**
     * Check if the listener is listening this view
     * 
     * @param l
     *            TreeActionListener
     * @return boolean
     */
    public boolean containsActionListener(TreeActionListener l)
    {
        if (actionListeners != null)
            return actionListeners.contains(l);
        return false;
    }
    
    /**
     * Inform the action listeners that nodes were removed.
     * 
     * @param v
     *            Vector
     */
    private void fireNodesRemoved(Vector v)
    {
        if (actionListeners == null)
            return;
        synchronized (actionListeners) {
            int size;
            // The listener count is read once before the loop. The lock on the vector makes
            // concurrent add and remove calls wait until all listeners have been called.
            if (actionListeners != null && (size = actionListeners.size()) > 0) {
                TreeActionListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (TreeActionListener) actionListeners.elementAt(i);
                    sl.nodesRemoved(this, v);
                }
            }
        }
    }
    
    /**
     * Inform anyone that care about the event that selection changed.
     * 
     * @param source
     *            SingleColList
     */
    public void selectionChanged(SingleColList source)
    {
        if (actionListeners == null)
            return;
        synchronized (actionListeners) {
            int size;
            if ((size = actionListeners.size()) > 0) {
                TreeActionListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (TreeActionListener) actionListeners.elementAt(i);
                    sl.selectionChanged(this);
                }
            }
        }
    }
    
    /**
     * Inform anyone that care about the event that current item changed.
     * 
     * @param source
     *            SingleColList
     * @param preItem
     *            SingleColListItem
     * @param curItem
     *            SingleColListItem
     */
    public void currentChanged(SingleColList source,
            SingleColListItem preItem, SingleColListItem curItem)
    {
        if (actionListeners == null)
            return;
        synchronized (actionListeners) {
            int size;
            if ((size = actionListeners.size()) > 0) {
                TreeActionListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (TreeActionListener) actionListeners.elementAt(i);
                    // Null list items map to null nodes, so listeners must accept null for either
                    // argument.
                    sl.currentChanged(this,
                            preItem == null ? null
                                    : ((TreeViewItem) preItem).getTreeNode(),
                            curItem == null ? null
                                    : ((TreeViewItem) curItem).getTreeNode());
                }
            }
        }
    }
    
    /**
     * Add a TreeMouseListener. TreeMouseListener will be called on mouse
     * events in the view.
     * 
     * @param l
     *            TreeMouseListener
     */
    public void addMouseListener(TreeMouseListener l)
    {
        if (mouseListeners == null)
            mouseListeners = new Vector(1);
        synchronized (mouseListeners) {
            if (!mouseListeners.contains(l)) {
                mouseListeners.addElement(l);
            }
        }
    }
    
    /**
     * Remove TreeMouseListener.
     * 
     * @param l
     *            TreeMouseListener
     */
    public void removeMouseListener(TreeMouseListener l)
    {
        if (mouseListeners == null)
            return;
        synchronized (mouseListeners) {
            if (mouseListeners.contains(l))
                mouseListeners.removeElement(l);
        }
    }
    
    /**
     * Check if the listener is listening this view
     * 
     * @param l
     *            TreeMouseListener
     * @return boolean
     */
    public boolean containsMouseListener(TreeMouseListener l)
    {
        if (mouseListeners != null)
            return mouseListeners.contains(l);
        return false;
    }
    
    /**
     * Inform the mouse listeners that the mouse was clicked.
     */
    public void mouseClicked(SingleColList source, SingleColListItem item,
            MouseEvent event)
    {
        if (mouseListeners == null)
            return;
        synchronized (mouseListeners) {
            int size;
            if (mouseListeners != null && (size = mouseListeners.size()) > 0) {
                TreeMouseListener sl;
                // A press outside any item reaches listeners with a null node.
                TreeNode tn = item == null ? null : ((TreeViewItem) item).getTreeNode();
                for (int i = 0; i < size; i++) {
                    sl = (TreeMouseListener) mouseListeners.elementAt(i);
                    sl.mouseClicked(this, tn, event);
                }
            }
        }
    }
    
    /**
     * Inform the mouse listeners that the mouse was pressed.
     */
    public void mousePressed(SingleColList source, SingleColListItem item,
            MouseEvent event)
    {
        if (mouseListeners == null)
            return;
        synchronized (mouseListeners) {
            int size;
            if (mouseListeners != null && (size = mouseListeners.size()) > 0) {
                TreeMouseListener sl;
                TreeNode tn = item == null ? null : ((TreeViewItem) item).getTreeNode();
                for (int i = 0; i < size; i++) {
                    sl = (TreeMouseListener) mouseListeners.elementAt(i);
                    sl.mousePressed(this, tn, event);
                }
            }
        }
    }
    
    /**
     * Inform the mouse listeners that the mouse was released.
     */
    public void mouseReleased(SingleColList source, SingleColListItem item,
            MouseEvent event)
    {
        if (mouseListeners == null)
            return;
        synchronized (mouseListeners) {
            int size;
            if (mouseListeners != null && (size = mouseListeners.size()) > 0) {
                TreeMouseListener sl;
                TreeNode tn = item == null ? null : ((TreeViewItem) item).getTreeNode();
                for (int i = 0; i < size; i++) {
                    sl = (TreeMouseListener) mouseListeners.elementAt(i);
                    sl.mouseReleased(this, tn, event);
                }
            }
        }
    }
    
    /**
     * Add a KeyListener. KeyListener will be called on key events in the view.
     * 
     * @param l
     *            KeyListener
     */
    public void addKeyListener(KeyListener l)
    {
        if (keyListeners == null)
            keyListeners = new Vector(1);
        synchronized (keyListeners) {
            if (!keyListeners.contains(l)) {
                keyListeners.addElement(l);
            }
        }
    }
    
    /**
     * Remove KeyListener.
     * 
     * @param l
     *            KeyListener
     */
    public void removeKeyListener(KeyListener l)
    {
        if (keyListeners == null)
            return;
        synchronized (keyListeners) {
            if (keyListeners.contains(l))
                keyListeners.removeElement(l);
        }
    }
    
    /**
     * Check if the listener is listening this view
     * 
     * @param l
     *            KeyListener
     * @return boolean
     */
    public boolean containsKeyListener(KeyListener l)
    {
        if (keyListeners != null)
            return keyListeners.contains(l);
        return false;
    }
    
    /**
     * Inform the action listeners that the text of a node changed.
     * 
     * @param treeNode
     *            TreeNode
     * @param oldText
     *            String
     */
    void fireTextChanged(TreeNode treeNode, String oldText)
    {
        if (actionListeners == null)
            return;
        synchronized (actionListeners) {
            int size;
            if (actionListeners != null && (size = actionListeners.size()) > 0) {
                TreeActionListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (TreeActionListener) actionListeners.elementAt(i);
                    sl.textChanged(this, treeNode, oldText);
                }
            }
        }
    }
    
    public void keyPressed(KeyEvent e)
    {
        if (keyListeners == null)
            return;
        synchronized (keyListeners) {
            // Only key events from this tree's view are forwarded. Events from any other component
            // are dropped before any listener sees them.
            if (e.getComponent() != view)
                return;
            int size;
            if (keyListeners != null && (size = keyListeners.size()) > 0) {
                KeyListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (KeyListener) keyListeners.elementAt(i);
                    sl.keyPressed(e);
                }
            }
        }
    }
    
    public void keyReleased(KeyEvent e)
    {
        if (keyListeners == null)
            return;
        synchronized (keyListeners) {
            if (e.getComponent() != view)
                return;
            int size;
            if (keyListeners != null && (size = keyListeners.size()) > 0) {
                KeyListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (KeyListener) keyListeners.elementAt(i);
                    sl.keyReleased(e);
                }
            }
        }
    }
    
    public void keyTyped(KeyEvent e)
    {
        if (keyListeners == null)
            return;
        synchronized (keyListeners) {
            if (e.getComponent() != view)
                return;
            int size;
            if (keyListeners != null && (size = keyListeners.size()) > 0) {
                KeyListener sl;
                for (int i = 0; i < size; i++) {
                    sl = (KeyListener) keyListeners.elementAt(i);
                    sl.keyTyped(e);
                }
            }
        }
    }
    
    /**
     * This collects in pre-order: each node comes before all of its subnodes. Visibility is not
     * checked, so hidden nodes are included.
     */
    private void collectNodes(Vector collector, TreeNode parent)
    {
        collector.addElement(parent);
        Vector subNodes = parent.getSubNodes();
        if (subNodes != null) {
            TreeNode tn;
            int count = subNodes.size();
            for (int i = 0; i < count; i++) {
                tn = (TreeNode) subNodes.elementAt(i);
                collectNodes(collector, tn);
            }
        }
    }
    
    /**
     * Start editing the node in the view.
     */
    public void editNode(TreeNode treeNode)
    {
        view.startEditing(treeNode);
    }
    
    public void askToBeFocused(TreeNode treeNode)
    {
        // Hidden nodes are not passed to the view.
        if (isVisible(treeNode))
            view.selectNode(treeNode);
    }
    
    boolean isReadOnly()
    {
        // With no tree manager, the tree is never read-only.
        if (treeManager == null)
            return false;
        return treeManager.isReadOnly(this);
    }
    
    /**
     * The tree manager's image wins. A null from the manager, or having no manager, falls back to
     * the node's own image.
     */
    Image resolveNodeImage(TreeNode treeNode)
    {
        Image retImg = null;
        if (treeManager != null)
            retImg = treeManager.getNodeImage(this, treeNode);
        if (retImg == null)
            retImg = treeNode.getImage();
        return retImg;
    }
    
    public Vector getRootNodes()
    {
        return rootNodes;
    }
    
    /**
     * This works the same way as isVisible. A manager answer of -1 defers to the node, 1 accepts
     * the text, and any other value rejects it.
     */
    boolean isTextValid(TreeNode tn, String text)
    {
        if (treeManager == null)
            return tn.isTextValid(text);
        short ch = treeManager.isTextValid(this, tn, text);
        if (ch == -1)
            return tn.isTextValid(text);
        if (ch == 1)
            return true;
        return false;
    }
    
    /**
     * Check if has visible subnode. The tree manager decides first; if it has
     * no answer, the visibility of the subnodes is checked.
     * 
     * @param node
     *            TreeNode
     * @return boolean
     */
    public boolean hasVisibleSubNode(TreeNode node)
    {
        // This differs from isVisible. Only 1 and 0 are final answers from the manager. Any other
        // value, -1 included, falls through to scanning the direct subnodes.
        short control;
        if (treeManager != null) {
            // A manager answer of 1 counts even when the node has no subnodes at all.
            control = treeManager.hasVisibleSubNodes(this, node);
            if (control == 1) {
                return true;
            } else if (control == 0) {
                return false;
            }
        }
        TreeNode treeSubNode;
        Vector children = node.getSubNodes();
        int count = children == null ? 0 : children.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                treeSubNode = (TreeNode) children.elementAt(i);
                if (isVisible(treeSubNode))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Add items for the visible subnodes of the treeNode to the vector,
     * recursively, sorted by the view if the node needs sorting.
     * 
     * @param treeNode
     *            TreeNode
     */
    private void addSubItems(Vector v, TreeNode treeNode)
    {
        // The items form one flat list in display order. Each item is followed at once by the
        // items of its own visible subnodes, depth-first.
        TreeNode treeSubNode;
        TreeViewItem subNode;
        Vector subNodes;
        // This is only reached after hasVisibleSubNode returned true for treeNode.
        // getVisibleSubNds returns null rather than an empty Vector when there are no subnodes.
        subNodes = getVisibleSubNds(treeNode);
        int count = subNodes == null ? 0 : subNodes.size();
        // When the node needs sorting, the view orders the whole sibling array first. Each child's
        // subtree is then inserted right after that child.
        if (treeNode.needSort()) {
            TreeViewItem[] temp = new TreeViewItem[count];
            for (int i = 0; i < count; i++) {
                temp[i] = new TreeViewItem((TreeNode) subNodes.elementAt(i));
            }
            view.sortItems(treeNode, temp);
            for (int i = 0; i < count; i++) {
                subNode = temp[i];
                treeSubNode = subNode.getTreeNode();
                v.addElement(subNode);
                if (hasVisibleSubNode(treeSubNode)) {
                    addSubItems(v, treeSubNode);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                treeSubNode = (TreeNode) subNodes.elementAt(i);
                subNode = new TreeViewItem(treeSubNode);
                v.addElement(subNode);
                if (hasVisibleSubNode(treeSubNode)) {
                    addSubItems(v, treeSubNode);
                }
            }
        }
    }
    
    public Vector getVisibleSubNds(TreeNode parent)
    {
        // The result is null, not empty, when the parent has no subnodes. It is an empty Vector
        // when subnodes exist but none is visible.
        Vector result = null;
        Vector subnodes = parent.getSubNodes();
        int allCount = subnodes == null ? 0 : subnodes.size();
        if (allCount > 0) {
            TreeNode tn;
            result = new Vector(allCount);
            for (int i = 0; i < allCount; i++) {
                tn = (TreeNode) subnodes.elementAt(i);
                if (isVisible(tn))
                    result.addElement(tn);
            }
        }
        return result;
    }
    
    /**
     * Add items for the visible root nodes into the view.
     * 
     * @param view
     *            TreeView
     * @param rootNodes
     *            Vector
     * @param isExpand
     *            boolean whether the subnodes are added too.
     */
    private void addViewItems(TreeView view, Vector rootNodes,
            boolean isExpand)
    {
        TreeNode treeNode;
        TreeViewItem item;
        int count = rootNodes.size();
        Vector v = new Vector(count);
        // If true, the visible subtree of every visible root is added. If false, only the visible
        // roots are added. Either way, the view receives all items in one addItems call.
        if (isExpand) {
            for (int i = 0; i < count; i++) {
                treeNode = (TreeNode) rootNodes.elementAt(i);
                if (isVisible(treeNode)) {
                    item = new TreeViewItem(treeNode);
                    v.addElement(item);
                    if (hasVisibleSubNode(treeNode))
                        addSubItems(v, treeNode);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                treeNode = (TreeNode) rootNodes.elementAt(i);
                if (isVisible(treeNode)) {
                    item = new TreeViewItem(treeNode);
                    v.addElement(item);
                }
            }
        }
        view.addItems(v);
    }
    
    public void clearReference()
    {
        // This empties the Vector that was passed in through the constructor or setRootNodes, not
        // a copy. After this, view is null, so only methods that check view for null can still be
        // called.
        if (rootNodes != null) {
            rootNodes.removeAllElements();
        }
        if (view != null) {
            view.clearReference();
            view = null;
        }
        if (actionListeners != null) {
            actionListeners.removeAllElements();
        }
        if (mouseListeners != null) {
            mouseListeners.removeAllElements();
        }
        if (keyListeners != null) {
            keyListeners.removeAllElements();
        }
        treeManager = null;
    }
}
