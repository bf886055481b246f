/*
 * Shows a Tree's nodes as rows of a single-column list, where a row's level and its place in
 * depth-first order encode the hierarchy: a row's descendants are the rows right after it with a
 * greater level. Expanding inserts rows for a node's visible sub nodes, taken from the Tree, and
 * collapsing, removal and refresh delete such runs. Sorting reorders child runs, each with its
 * offspring, using the parent node's compare. A hidden TextField placed over a row edits its text;
 * the Tree validates the new text and is told of the change. An edit is committed by Enter, a
 * mouse press, moving the current row or losing focus, and dropped by Escape or scrolling. The
 * busy bit in flags marks a commit in progress so that mousePressed and focusLost do not start a
 * second commit inside it.
 */
package guitools.tree;

import guitools.UIResource;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

class TreeView extends SingleColList
	implements KeyListener, FocusListener {

	/**
	 * Child component of this list, placed by absolute bounds because the constructor sets a null
	 * layout; it is shown only while a row is being edited.
	 */
	TextField editor = new TextField();
	/**
	 * Row whose text the editor currently holds, or null when no edit is open; hideEditor resets
	 * it.
	 */
	TreeViewItem editingItem = null;
	Tree tree;

	/**
	 * Bit kept in flags while a commit or an editor key is handled; mousePressed and focusLost
	 * skip their own commit while it is set.
	 */
	private final short busyFlag = 1;
	short flags = 0;
	/**
	 * Set after focusLost commits because the whole window lost focus; the next editor focus loss
	 * then closes the editor. A key press in the editor and hideEditor clear it.
	 */
	private boolean pendingCommit = false;

	/**
	 * The constructor sets the font through super.setFont and derives the item height from it, so
	 * later calls are ignored to keep font and row height matched.
	 */
	public void setFont(Font g) {
		// the font is fixed in the constructor
	}

	void startEditing(TreeNode node) {
		// No edit is opened on a read-only tree or a node that is not editable.
		if (tree.isReadOnly() || !node.isEditable()) {
			return;
		}
		// revealNode expands collapsed ancestors so the node has a row; it returns false when no
		// ancestor has a row.
		if (revealNode(node)) {
			TreeViewItem item = findItem(node);
			// Another row is being edited: it is committed first, and the new edit opens only if
			// that commit is accepted. If this row is already being edited, nothing happens.
			if ((editingItem != null) && (item != editingItem)) {
				flags |= busyFlag;
				if (commitEdit()) {
					beginEdit(item);
				}
				flags &= ~busyFlag;
			} else {
				if (editingItem == null) {
					beginEdit(item);
				}
			}
		}
	}

	// inserts items for the visible nodes below the items of their parents
	private void insertNodeItems(Vector nodes) {
		// init cache
		Vector items6Repaint = new Vector();

		// Nodes are handled one by one in the given order; hidden nodes and nodes whose parent has
		// no row are skipped. A row is inserted only when the parent row is followed by its child
		// rows. Otherwise only the parent row is repainted, since its sign may change.
		TreeNode node;
		TreeNode newNode;
		TreeViewItem insL;
		TreeViewItem item;
		int insLevel = 0;
		int insLIdx = 0;
		int nodeslen = nodes.size();

		for(int i=0; i<nodeslen; i++) {
			newNode = (TreeNode)nodes.elementAt(i);

			if(!tree.isVisible(newNode)) {
				continue;
			}

			node = newNode.getParent();
			insL = findItem(node);
			if ( insL == null) {
				continue;
			}

			insLIdx = getItemIndex(insL);
			insLevel = insL.getLevel();

			int itmsCnt = numberOfItems();

			if (insLIdx+1 < itmsCnt) {
				// not last

				item = (TreeViewItem)getItem(insLIdx+1);

				// Scan the parent's child rows (level insLevel+1) for the first whose node the
				// parent's compare puts after the new node. Example: parent at 3 (level 1), A at 4
				// (level 2), A1 at 5 (level 3), B at 6 (level 2), next row at 7 (level 1); a node
				// after both gives previous=6 and insPos=7, so B is repainted and the new row goes
				// in at 7.
				if(item.getLevel() > insLevel) {
					// has children
					int insPos = -1;
					int previous = insLIdx+1; // previous idx

					// insert between previous and current
					for (int j=insLIdx+1; j < itmsCnt; j++) {
						item = (TreeViewItem)getItem(j);
						if (item.getLevel() > insLevel) {
							// sub nodes
							if (item.getLevel() == insLevel+1) {
								if  (
									node.compare(item.getNode(),
										newNode)
										> 0
								) {
									insPos = j;
									break;
								}
								// previous tracks the last sibling that stays before the new row;
								// rows from it up to insPos are repainted because that sibling is
								// no longer the last one.
								previous = j;
							}
						} else {
							insPos = j;
							int size = insPos-previous;
							if (size>0) {
								items6Repaint =
									new Vector(size);
								for (int k=previous; 
									k<insPos; 
									k++) {
									items6Repaint.addElement(getItem(k));
								}
							}
							break;
						}
					}
					// The children run to the end of the list, so insPos stays -1 and is passed on
					// as it is; the last sibling and its offspring are repainted.
					if ( insPos == -1) {
						int size = itmsCnt-previous;
						if (size>0) {
							items6Repaint =
								new Vector(size);
							for (int j=previous;
								j<itmsCnt; 
								j++) {
								items6Repaint.addElement(getItem(j));
							}
						}
					}
					insertItemAt(new TreeViewItem(newNode),
								insPos);
				} else {
					items6Repaint.addElement(insL);
				}
			} else {
				items6Repaint.addElement(insL);
			}
		}

		// update ui.
		int len = items6Repaint.size();
		// Repaints run only after all nodes have been inserted.
		for(int i=0; i<len; i++) {
			repaintItem((TreeViewItem)
					items6Repaint.elementAt(i));
		}
	}

	boolean revealNode(TreeNode node) {
		// expands the ancestors of node so that its item is shown;
		// false if an ancestor is outside the tree
		boolean revealed = true;

		// Collects the ancestors that have no row, from the nearest outward, until one with a row
		// is found.
		Vector v = new Vector(1);
		TreeNode parent = node.getParent();

		if (parent != null) {
			TreeViewItem item = findItem(parent);
			while (item == null) {
				v.addElement(parent);

				parent = parent.getParent();
				if (parent == null) {
					// out of tree
					revealed = false;
					break;
				}
				item = findItem(parent);
			}

			if (revealed) {
				int size = v.size();
				// Expanding happens only if rows are missing or the found row shows no children.
				// It starts with the found row and then goes down the collected ancestors from the
				// outermost, so each expansion creates the row the next one needs. Example: node
				// N, parent B without a row, grandparent A collapsed: v=[B], A is expanded
				// (creating B's row), then B (creating N's row).
				if ((size > 0)
					||( !hasChildren(item))) {

					// The expansions are batched between hold() and restoreHold(), the same pair
					// that brackets every multi-step change in this class.
					hold();
					setExpanded(item, true);

					for (int i=size-1; i >= 0; i--) {
						setExpanded(
							findItem((TreeNode)
								v.elementAt(i)), true);
					}

					restoreHold();
				}
			}
		}

		return revealed;
	}

	/**
	 * Looks only at the next row: true when it is deeper, so a collapsed node with sub nodes gives
	 * false. The result reflects shown child rows, not the Tree's data.
	 */
	boolean hasChildren(TreeViewItem item) {
		boolean result = false;
		int itmidx = getItemIndex(item);

		if (itmidx < numberOfItems()-1) {
			if (((TreeViewItem)getItem(itmidx+1)).getLevel()
				> item.getLevel()) {
				result = true;
			}
		}
		return result;
	}

	// true if an item of the given level follows before the branch ends
	boolean hasNextAtLevel(TreeViewItem item, int level) {
		// level need not be the item's own level; the scan ends at the first row shallower than
		// level.
		int numberOfItems = numberOfItems();
		for (int i=getItemIndex(item)+1; i<numberOfItems; i++) {
			TreeViewItem next = (TreeViewItem)getItem(i);
			if (next.getLevel() < level) {
				break;
			}
			if (next.getLevel() == level) {
				return true;
			}
		}
		return false;
	}

	/**
	 * recursive also sorts every descendant run; otherwise only the direct children move, each
	 * keeping its offspring behind it.
	 */
	void sortChildren(TreeNode parent, boolean recursive) {
		if (recursive) {
			sortSubtree(parent);
		} else {
			sortChildren(parent);
		}
	}

	private void sortSubtree(TreeNode node) {
		// Does nothing when the node has no row or its row shows no children.
		TreeViewItem item = findItem(node);
		if ((item != null) && hasChildren(item)) {
			int pLevel = item.getLevel();
			int pIndex = getItemIndex(item);
			int cLevel;
			Vector items = new Vector();
			Vector allItemsRetainOrder = new Vector();

			// child item which hold all its offspring.
			Hashtable childWithOffspring = new Hashtable();

			int childCount = numberOfItems();
			Vector offspring = null;
			// Splits the descendant rows into direct children, each mapped to the list of its
			// offspring rows, and records the original order in allItemsRetainOrder.
			for (int i=pIndex+1; i<childCount; i++) {
				TreeViewItem chItem = (TreeViewItem)getItem(i);
				cLevel = chItem.getLevel();

				if (cLevel == pLevel+1) {
					// new child item
					offspring = new Vector();
					childWithOffspring.put(
					chItem, offspring);

					items.addElement(chItem);
				} else if (cLevel <= pLevel) {
					break;
				} else {
					// offspring item
					offspring.addElement(chItem);
				}

				allItemsRetainOrder.addElement(chItem);
			}

			int len = items.size();
			TreeViewItem[] ieps = new TreeViewItem[len];
			for(int j=0; j<len; j++) {
				ieps[j] = (TreeViewItem)items.elementAt(j);
			}

			sortItems(node, ieps); // sort child

			items = new Vector();

			// Rebuilds the flat order: each sorted child followed by its offspring, sorted
			// recursively in place.
			for(int j=0; j<len; j++) {
				items.addElement(ieps[j]);
				offspring = (Vector)
				childWithOffspring.get(ieps[j]);

				if (offspring != null) {
					sortChildren(ieps[j], offspring);
					// sort offspring
					int offCount = offspring.size();
					for (int i=0; i<offCount; i++) {
						items.addElement(
							offspring.elementAt(i));
					}
				}
			}

			boolean changed = false;
			// compare order to avoid needless repaints
			len = allItemsRetainOrder.size();
			// Both vectors hold the same rows, so comparing by identity tells whether any row
			// moved; rows are only deleted and reinserted when one did.
			for(int i=0; i<len; i++) {
				if (allItemsRetainOrder.elementAt(i)
					!= items.elementAt(i)) {
					changed = true;
					break;
				}
			}

			if (changed) {
				hold();
				// The clone keeps the selection as it was before the rows are removed and
				// reinserted at pIndex+1. Each reinserted row that was selected is selected again
				// without an event; the others are only repainted.
				Vector selItems = 
					(Vector)getSelItems().clone();

				// remove all childs and insert them
				// again in the sorted order
				delItems(items, false);
				insertItemsAt(items, pIndex+1);

				len = items.size();
				for(int i=0; i<len; i++) {
					TreeViewItem itemView = 
					(TreeViewItem)items.elementAt(i);

					if(selItems.
					contains(itemView)) {
						selectItemWithoutEvent(
							itemView, true);
					} else {
						repaintItem(itemView);
					}
				}

				restoreHold();
			}
		}
	}

	void onNodeVisibilityChanged(TreeNode node) {
		TreeViewItem item = findItem(node);

		// A node that became hidden loses its row and all descendant rows. A visible node without
		// a row gets one, as a root row when it has no parent.
		if ((item != null) && (!tree.isVisible(node))) {
			removeChildItems(item, true);
		} else if ((item == null) && tree.isVisible(node)) {
			if (node.getParent() != null) {
				insertNodeItem(node);
			} else {
				// a root node has no parent
				insertRootItem(node);
			}
		}
	}

	void removeNodes(Vector nodes) {
		// Only nodes that have rows count: if none has a row, nothing is removed and no node gets
		// deleted().
		int n = nodes.size();
		Vector v = new Vector(n);

		for (int i=0; i<n; i++) {
			TreeViewItem item = findItem(
					(TreeNode)nodes.elementAt(i));

			if (item != null) {
				v.addElement(item);
			}
		}

		if (v.size()>0) {
			// removeItems also takes every descendant row of the given rows.
			hold();

			removeItems(v, true);

			// delete the nodes whose ancestors are not
			// deleted too, and remember their parents
			// for repainting.
			int len = nodes.size();
			Vector itemPs = new Vector();
			for(int i=0; i<len; i++) {
				TreeNode node = (TreeNode)nodes.elementAt(i);
				TreeNode parent = node.getParent();

				// A node gets deleted() only when none of its ancestors is in the list; the
				// parents of those top nodes are kept for repainting.
				TreeNode ancestor = parent;
				while ((ancestor != null) &&
					(!nodes.contains(ancestor))) {
					ancestor = ancestor.getParent();
				}
				if(ancestor == null) {
					node.deleted();

					if (parent != null) {// ROOT
						itemPs.addElement(parent);
					}
				}
			}
			n = itemPs.size();
			for(int i=0; i<n; i++) {
				TreeNode itNd =
					(TreeNode)itemPs.elementAt(i);
				// A parent with no visible sub node left is repainted, because its expand sign
				// changes.
				if (!tree.hasVisibleSubNode(itNd)) {
					TreeViewItem itItm =
					findItem(itNd);
					repaintItem(itItm);
				}
			}

			restoreHold();
		}
	}

	TreeViewItem findParentItem(TreeViewItem item) {
		TreeViewItem result = null;

		int itmidx = getItemIndex(item);
		int itmLevel = item.getLevel();

		// Rows are in depth-first order, so the nearest row above at level-1 is the parent. The
		// first row and level 0 rows have none and give null.
		if ((itmidx != 0)&&(itmLevel!=0)) {
			TreeViewItem tmp;
			for (int i=itmidx-1; i>=0; i--) {
				tmp = (TreeViewItem)getItem(i);

				if (tmp.getLevel() == itmLevel-1) {
					result = tmp;
					break;
				}
			}
		}

		return result;
	}

	void scrollToItem(TreeViewItem item) {
		// Nothing scrolls while hold() is in effect.
		if (isHold()) {
			return;
		}
		if (!isOnScreenInVertical(item, true)) {
			scrollToScreen(item);
		}
		Rectangle itmBnd = item.getBounds();
		int offX = getOffX();
		int clientWidth = getClientWidth();
		int delta;
		// Horizontal delta: a row that starts inside the view but sticks out on the right is moved
		// by the smaller of its overflow and its left offset. Example: offX=0, clientWidth=100,
		// x=40, width=80 gives right=120, overflow 20 < 40, so delta=20; x=10, width=200 gives
		// delta=10, which brings the left edge to the border.
		if (itmBnd.x > offX) {
			if (itmBnd.x - offX < clientWidth) {
				int right = itmBnd.x + itmBnd.width - offX;
				if (right <= clientWidth) {
					// already fully visible
					return;
				}
				if (right - clientWidth < itmBnd.x - offX) {
					delta = right - clientWidth;
				} else {
					delta = itmBnd.x - offX;
				}
			} else if (itmBnd.width < clientWidth) {
				delta = itmBnd.x + itmBnd.width - offX - clientWidth;
			} else {
				delta = itmBnd.x - offX - clientWidth;
			}
		} else {
			// A row starting at or left of offX is scrolled back so its left edge meets the left
			// border.
			delta = itmBnd.x - offX;
		}
		scrollInHonrizontal(delta);
	}

	/**
	 * Removes the given row together with its descendant rows, not only its children.
	 */
	void removeChildItems(TreeViewItem item, boolean fireEvent) {
		int numberOfItems = numberOfItems();
		TreeViewItem parent = findParentItem(item);
		Vector uncles = new Vector(1);
		int itemLoc = getItemIndex(item);
		int levelOfItem = item.getLevel();

		// When the row is the last sibling, the previous sibling and its offspring become the last
		// branch, so they are collected for repainting before anything is deleted.
		if (isLastSibling(item)) {
			// the previous sibling becomes the last one
			int idx = itemLoc - 1;
			while (idx >= 0) {
				TreeViewItem uncle = (TreeViewItem)
						getItem(idx--);
				int uncleLevel = uncle.getLevel();

				if (uncleLevel < levelOfItem) {
					break;
				} else if (uncleLevel == levelOfItem) {
					uncles.addElement(uncle);
					break;
				} else {
					uncles.addElement(uncle);
				}
			}
		}

		// Removing the first row leaves the next root row first, so that row is repainted too.
		if (itemLoc == 0) {
			// first root, the next root needs a repaint
			for(int i=1; i<numberOfItems; i++) {
				TreeViewItem root = (TreeViewItem)getItem(i);
				if (root.getLevel() == 0) {
					uncles.addElement(root);
					break;
				}
			}
		}

		Vector items = new Vector(1);
		items.addElement(item);
		for (int i = itemLoc+1; i<numberOfItems; i++) {
			item = (TreeViewItem)getItem(i);
			if (item.getLevel() <= levelOfItem) {
				break;
			} else {
				items.addElement(item);
			}
		}
		delItems(items, fireEvent);

		// The parent row is repainted after the deletion, since its sign may change.
		if (parent != null) {
			repaintItem(parent);
		}

		int size = uncles.size();
		for(int idx=0; idx<size; idx++) {
			repaintItem((TreeViewItem)uncles.elementAt(idx));
		}
	}

	private void insertNodeItem(TreeNode newNode) {
		TreeNode node = newNode.getParent();
		// Single-node form of insertNodeItems: nothing is done when the parent has no row, and the
		// new row goes only into a parent whose children are shown.
		TreeViewItem insL = findItem(node);
		if ( insL == null) {
			return;
		}
		int insLIdx = getItemIndex(insL);
		int insLevel = insL.getLevel();

		Vector items6Repaint = null;

		int itmsCnt = numberOfItems();

		if (insLIdx+1 < itmsCnt) {
			// not last

			TreeViewItem item = (TreeViewItem)getItem(insLIdx+1);

			if(item.getLevel() > insLevel) {
				// has children
				int insPos = -1;
				int previous = insLIdx+1; // previous idx

				// insert between previous and current
				for (int i=insLIdx+1; i < itmsCnt; i++) {
					item = (TreeViewItem)getItem(i);
					if (item.getLevel() > insLevel) {
						// sub nodes
						if (item.getLevel() == insLevel+1) {
							if  (
								node.compare(item.getNode(),
									newNode)
									> 0
							) {
								insPos = i;
								break;
							}
							previous = i;
						}
					} else {
						insPos = i;
						int size = insPos-previous;
						if (size>0) {
							items6Repaint =
								new Vector(size);
							for (int j=previous; 
								j<insPos; 
								j++) {
								items6Repaint.
								addElement(getItem(j));
							}
						}
						break;
					}
				}
				if ( insPos == -1) {
					int size = itmsCnt-previous;
					if (size>0) {
						items6Repaint =
							new Vector(size);
						for (int j=previous;
							j<itmsCnt; 
							j++) {
							items6Repaint.
							addElement(getItem(j));
						}
					}
				}
				insertItemAt(new TreeViewItem(newNode),
							insPos);

				// items6Repaint stays null when the new row goes before a sibling that the compare
				// puts after it; then only the insert takes place.
				if (items6Repaint != null) {
					int len = items6Repaint.size();
					for(int i=0; i<len; i++) {
						repaintItem(
						(TreeViewItem)
						items6Repaint.elementAt(i));
					}
				}
			} else {
				repaintItem(insL);
			}
		} else {
			repaintItem(insL);
		}
	}

	void nodeAdded(TreeNode node) {
		// Hidden nodes get no row.
		if (tree.isVisible(node)) {
			insertNodeItem(node);
		}
	}

	boolean hasVisibleChildren(TreeNode node) {
		return ( tree.hasVisibleSubNode(node));
	}

	/**
	 * Linear scan by identity; null when the node has no row. Callers that loop over nodes
	 * therefore pay a full scan per node.
	 */
	TreeViewItem findItem(TreeNode node) {
		TreeViewItem matchItem = null;
		int itmCount = numberOfItems();

		for(int i=0; i<itmCount; i++) {
			TreeViewItem item = (TreeViewItem)getItem(i);
			if (item.getNode() == node) {
				matchItem = item;
				break;
			}
		}

		return matchItem;
	}

	public boolean setCurrent(SingleColListItem item) {
		TreeViewItem currItem = 
			(TreeViewItem)getCurrentItem();
		// Leaving the row being edited commits its text first. A rejected text keeps both the edit
		// and the current row, and false is returned. Choosing the current row again returns true
		// at once.
		if ( item != currItem) {
			if ((editingItem != null) &&
				currItem == editingItem) {
				flags |= busyFlag;
				if(commitEdit()) {
					boolean result = super.setCurrent(item);
					flags &= ~busyFlag;
					return result;
				} else {
					flags &= ~busyFlag;
					return false;
				}
			} else {
				return super.setCurrent(item);
			}
		} else {
			return true;
		}
	}

	public void focusGained(FocusEvent e) {
		// Focus that arrives at the hidden editor is passed on to the list.
		if (e.getComponent() == editor) {
			if (!editor.isVisible()) {
				requestFocus();
			} else {
				super.focusGained(e);
			}
		} else {
			super.focusGained(e);
		}
	}

	void insertRootItem(TreeNode node) {
		// The new root's place comes from its index in the Tree's root list.
		Vector roots = tree.getRootNodes();
		int pos = roots.indexOf(node);
		int len = roots.size();
		// A last root is appended, and rows from the previous root's row to the end are repainted
		// because that branch is no longer the last.
		if (pos == len - 1) {
			addItem(new TreeViewItem(node));
			if (len > 1) {
				TreeViewItem preRoot =
					findItem((TreeNode)
						roots.elementAt(len-2));
				int preRootIndex = getItemIndex(preRoot);
				int numberOfItems = numberOfItems();
				for(int i=preRootIndex; i<numberOfItems; i++) {
					repaintItem(getItem(i));
				}
			}
		} else if (pos < len -1) {
			int nextRootIndex = -1;
			TreeViewItem item = null;

			int itmCount = numberOfItems();
			// Otherwise the row goes before the first root row whose node comes later in the root
			// list; nextRootIndex stays -1 when no such row exists.
			for(int i=0; i<itmCount; i++) {
				item = (TreeViewItem)getItem(i);
				if (item.getLevel() == 0) {
					int idx = roots.indexOf(item.getNode());
					if (idx > pos) {
						nextRootIndex = i;
						break;
					}
				}
			}

			insertItemAt(new TreeViewItem(node), nextRootIndex);

			// The previous root's branch, up to the insertion point, is repainted.
			if (pos > 0) {
				TreeViewItem preRoot =
				findItem((TreeNode)roots.elementAt(pos-1));
				int preRootIndex = getItemIndex(preRoot);
				for(int i=preRootIndex; i<nextRootIndex; i++) {
					repaintItem(getItem(i));
				}
			}
		}
	}

	void selectNode(TreeNode node) {
		// A node without a row is revealed first; when that fails, nothing is selected.
		TreeViewItem item = findItem(node);
		if (item == null) {
			if (revealNode(node)) {
				item = findItem(node);
			} else {
				return;
			}
		}

		// setCurrent can still refuse when an open edit is rejected.
		setCurrent(item);
	}

	Image getNodeIcon(TreeNode node) {
		return tree.resolveNodeImage(node);
	}

	boolean isLastSibling(TreeViewItem item) {
		// Last row, or no later row at the same level before a shallower one. Example: levels
		// [0,1,2,1] and the row at index 1: index 2 is deeper and skipped, index 3 is level 1, so
		// it is not the last.
		int sbIndex = getItemIndex(item);
		int numberOfItems = numberOfItems();
		boolean isLastSb = (sbIndex == numberOfItems-1);
		if (!isLastSb) {
			TreeViewItem next;
			int itemLevel = item.getLevel();
			isLastSb = true;
			for(int i=sbIndex+1; i<numberOfItems; i++) {
				next = (TreeViewItem)getItem(i);
				if (next.getLevel() < itemLevel) {
					break;
				} else if (next.getLevel() == itemLevel) {
					isLastSb = false;
					break;
				}
			}
		}
		return isLastSb;
	}

	void sortChildren(TreeNode parent) {
		// sorts the direct children only
		TreeViewItem item = findItem(parent);
		// Only the direct children are reordered; each child's offspring keep their order and stay
		// behind it.
		if ((item != null) && hasChildren(item)) {
			int pLevel = item.getLevel();
			int pIndex = getItemIndex(item);
			int cLevel;
			Vector items = new Vector();

			// child item which hold all its offspring.
			Hashtable childWithOffspring = new Hashtable();

			int childCount = numberOfItems();
			Vector offspring = null;
			for (int i=pIndex+1; i<childCount; i++) {
				TreeViewItem chItem = (TreeViewItem)getItem(i);
				cLevel = chItem.getLevel();

				if (cLevel == pLevel+1) {
					// new child item
					offspring = new Vector();
					childWithOffspring.put(
					chItem, offspring);
					items.addElement(chItem);
				} else if (cLevel <= pLevel) {
					break;
				} else {
					// offspring item
					offspring.addElement(chItem);
				}
			}

			int len = items.size();
			TreeViewItem[] ieps = new TreeViewItem[len];
			for(int j=0; j<len; j++) {
				ieps[j] = (TreeViewItem)items.elementAt(j);
			}

			sortItems(parent, ieps);

			// Rows are deleted and reinserted only when the sorted order differs.
			boolean changed = false;
			for(int j=0; j<len; j++) {
				if (ieps[j] != (TreeViewItem)
				items.elementAt(j)) {
					changed = true;
					break;
				}
			}

			if (changed) {
				items = new Vector();

				for(int j=0; j<len; j++) {
					items.addElement(ieps[j]);

					offspring = (Vector)
						childWithOffspring.
						get(ieps[j]);

					int offCount = offspring.size();
					for (int i=0; i<offCount; i++) {
						items.addElement(
							offspring.
							elementAt(i));
					}
				}

				hold();
				Vector selItems = 
					(Vector)getSelItems().clone();

				// remove all childs and insert them
				// again in the sorted order
				delItems(items, false);
				insertItemsAt(items, pIndex+1);

				len = items.size();
				for(int i=0; i<len; i++) {
					TreeViewItem itemView = 
					(TreeViewItem)items.elementAt(i);

					if(selItems.
					contains(itemView)) {
						selectItemWithoutEvent(
							itemView, true);
					} else {
						repaintItem(itemView);
					}
				}

				restoreHold();
			}
		}
	}

	void refreshItem(TreeViewItem pItem) {
		// Brings the shown child rows in line with the Tree's visible sub nodes. Child rows whose
		// node is no longer listed go to cView; listed nodes that already have a row are removed
		// from cData, which leaves the nodes that still need rows. Example: rows A,B and visible
		// B,C give cView=[A] and cData=[C].
		if (hasChildren(pItem)) {
			int pIndex = getItemIndex(pItem);
			int pLevel = pItem.getLevel();
			int cLevel;

			int childCount = numberOfItems();

			int idx = pIndex+1;
			Vector cView = new Vector();
			TreeNode pNode = pItem.getNode();

			// save subnodes
			Vector cData = tree.getVisibleSubNds(pNode);
			int cDataSize = cData==null?0:cData.size();
			while (idx<childCount) {
				TreeViewItem chItem = 
					(TreeViewItem)getItem(idx++);
				cLevel = chItem.getLevel();
				if (cLevel <= pLevel) { // next parent
					break;
				} else if (cLevel == pLevel+1) {
					TreeNode curND =
					chItem.getNode();
					if ((cDataSize == 0) ||
					(!cData.contains(curND))) {
						cView.addElement(chItem);
					} else {
						cData.removeElement(curND);
					}
				}
			}

			int viewSize = cView.size();
			int dataSize = cData==null?0:cData.size();

			// No shown child matched any visible sub node, so the children are rebuilt by
			// collapsing and expanding.
			if ((cDataSize>0)
			&& (viewSize>0)
			&& (dataSize==cDataSize)) {
				// none of the shown children is still a
				// visible sub node: rebuild the children
				setExpanded(pItem, false);
				setExpanded(pItem, true);
			} else {
				// Otherwise stale rows are removed and rows for the new nodes are inserted in
				// compare order.
				if (viewSize>0)	removeItems(cView, true);
				if (dataSize>0)	insertNodeItems(cData);

				// repaint item, because the sign +/-
				// may change
				if (((viewSize>0) && (cDataSize==0)) ||
				((viewSize==0) && (cDataSize>0) &&
				(dataSize==cDataSize))) {
					repaintItem(pItem);
				}
			}
		} else {
			// A row showing no children is only repainted; no rows are added for it.
			repaintItem(pItem);
		}
	}

	void refreshAllItems() {
		int idx = numberOfItems();
		hold();
		// Walks from the last row to the first: refreshItem changes only rows after the one it is
		// given, so the indexes still to be visited do not shift.
		while (idx-- >0) {
			TreeViewItem item =
				(TreeViewItem)getItem(idx);
			refreshItem(item);
		}
		restoreHold();
	}

	private void swapItems(TreeViewItem[] ieps, int leftBegin, int rightEnd) {
		TreeViewItem temp = ieps[leftBegin];
		ieps[leftBegin] = ieps[rightEnd];
		ieps[rightEnd] = temp;
	}

	void sortItems(TreeNode parent, TreeViewItem[] ieps) {
		// Sorts the array in place with the parent node's compare; equal rows may change order,
		// and an empty array is left as it is.
		sortRange(parent, ieps, 0, ieps.length-1);
	}

	private void sortRange(TreeNode parent, 
			TreeViewItem[] ieps, int leftBegin, int rightEnd) {
		int leftEnd = leftBegin;
		int rightBegin = rightEnd;
		if (rightEnd > leftBegin) {
			// Partitions around the middle element: the left scan stops at a row not before the
			// pivot, the right scan at one not after it, and the two are swapped. Example with
			// numbers [3,1,2]: pivot 1, swapping indexes 0 and 1 gives [1,3,2]; then the right
			// part [3,2] is sorted to give [1,2,3].
			int i = (leftBegin + rightEnd)/2;
			TreeViewItem pivot = ieps[i];
			while (leftEnd <= rightBegin) {
				while (leftEnd < rightEnd
				&& parent.compare(ieps[leftEnd].getNode(),
					pivot.getNode()) < 0) {
					leftEnd++;
				}
				while (rightBegin > leftBegin
				&& parent.compare(pivot.getNode(),
				ieps[rightBegin].getNode()) < 0) {
					rightBegin--;
				}
				if (leftEnd <= rightBegin) {
					swapItems(ieps, leftEnd,
							rightBegin);
					leftEnd++;
					rightBegin--;
				}
			}
			// now this list is divided into
			// two parts, sort each part recursively
			if (leftBegin < rightBegin) {
				sortRange(parent, ieps, 
					leftBegin, rightBegin);
			}
			if (leftEnd < rightEnd) {
				sortRange(parent, ieps, 
					leftEnd, rightEnd);
			}
		}
	}

	void beginEdit(TreeViewItem item) {
		// The editor is laid over the row: x adds the row's own x to its location, and the size
		// comes from the row's bounds. The text is fully selected so typing replaces it.
		Point itmLoc = getItemLocation(item);
		Rectangle itmBnd = item.getBounds();
		editor.setBounds(itmBnd.x + itmLoc.x, itmLoc.y, 
				itmBnd.width, itmBnd.height);
		editor.setText(item.getText());
		if (!editor.isVisible()) {
			editor.setVisible(true);
		}
		editor.requestFocus();
		editor.selectAll();
		editingItem = item;
	}

	// applies the edited text; a rejected text is discarded
	private boolean finishEdit() {
		// Always closes the editor; returns true only when a changed text is accepted. An
		// unchanged text gives false, unlike commitEdit.
		boolean success = false;
		TreeViewItem itm = editingItem;
		String oldText = itm.getText();
		String newText = editor.getText();

		if (newText.equals(oldText)) {
			// nothing has changed
			hideEditor();
		} else {
			// call back for validation
			if (tree.isTextValid(
				editingItem.getNode(), newText)) {
				editingItem.setText(newText);
				hideEditor();

				// call back for update
				tree.fireTextChanged(
					itm.getNode(), oldText);
				success = true;
			} else {
				hideEditor();
			}
		}

		return success;
	}

	// applies the edited text; on a rejected text the editor
	// keeps the focus
	private boolean commitEdit() {
		// Returns true when the editor closed: the text was unchanged, or a changed text was
		// accepted.
		boolean success = false;
		// Needs an open edit, since editingItem is read without a null check. The Tree validates
		// the text before the row takes it, and fireTextChanged receives the old text once the row
		// holds the new one. On rejection the edit stays open.
		TreeViewItem itm = editingItem;
		String oldText = itm.getText();
		String newText = editor.getText();
		if (newText.equals(oldText)) {
			// nothing has changed
			hideEditor();
			success = true;
		} else {
			// call back for validation
			if (tree.isTextValid(
				editingItem.getNode(), newText)) {
				editingItem.setText(newText);
				hideEditor();

				// call back for update
				tree.fireTextChanged(
					itm.getNode(), oldText);
				success = true;
			} else {
				editor.requestFocus();
			}
		}

		return success;
	}

	private void hideEditor() {
		// Clears the pending flag too, so any later window focus loss starts afresh.
		pendingCommit = false;
		editingItem = null;
		editor.setVisible(false);
	}

	TreeView(boolean multi, Tree t) {
		super(multi);
		tree = t;
		// item height follows the font, at least 16
		Font font = UIResource.
			getFont("Control Font");
		int fontHeight= getFontMetrics(font).
				getHeight();
		setItemHeight(
			fontHeight > 16 ?
				fontHeight : 16);

		super.setFont(font);
		// With a null layout the editor keeps the bounds beginEdit gives it; this view listens to
		// its keys and focus.
		setLayout(null);
		editor.setFont(font);
		editor.setVisible(false);
		editor.addKeyListener(this);
		editor.addFocusListener(this);
		add(editor);
	}

	public void paint(Graphics g) {
		super.paint(g);
		repaintAllItems();
	}

	void setExpanded(TreeViewItem item, boolean expand) {
		// Does not check for rows already shown; callers expand only rows without child rows.
		// refreshSubNodes runs first so the visible sub nodes are current.
		if(expand) {
			TreeNode node = item.getNode();
			node.refreshSubNodes();
			Vector childFolder =
				tree.getVisibleSubNds(node);

			if (childFolder != null) {
				int len = childFolder.size();
				int index = getItemIndex(item);
				TreeViewItem[] tem = new TreeViewItem[len];
				for(int i=0; i<len; i++) {
					tem[i] = new TreeViewItem(
						(TreeNode)childFolder.
						elementAt(i));
				}
				// New child rows are sorted only when the node asks for it, then inserted right
				// after the row.
				if (node.needSort()) {
					sortItems(item.getNode(), tem);
				}
				insertItemsAt(tem, index+1);
			} else {
				repaintItem(item);
			}
		} else {
			// Collapsing deletes every descendant row, with an event.
			int level = item.getLevel();
			int index = getItemIndex(item);
			int numberOfItems = numberOfItems();

			Vector items = new Vector();
			for (int i=index+1; i<numberOfItems; i++) {
				TreeViewItem child = (TreeViewItem)getItem(i);
				if (child.getLevel() <= level) {
					break;
				} else {
					items.addElement(child);
				}
			}

			if (items.size() > 0) {
				delItems(items, true);
			}
		}
		// Repainted in every case so the expand sign follows the change.
		repaintItem(item);
	}

	void sortChildren(TreeViewItem item, Vector childWithOffspring) {
		// The vector holds the item's descendant rows in display order and is rewritten in place:
		// each sorted child, then its offspring sorted the same way. Its size does not change,
		// since every row is written back once.
		int pLevel = item.getLevel();

		int size = childWithOffspring.size();
		Vector items = new Vector();

		// child item which hold all its offspring.
		Hashtable goodTeam = new Hashtable();

		Vector offspring = null;
		for (int i=0; i<size; i++) {
			TreeViewItem item2Insert = (TreeViewItem)
				childWithOffspring.elementAt(i);
			int cLevel = item2Insert.getLevel();

			if (cLevel == pLevel+1) {
				// new child item
				offspring = new Vector();
				goodTeam.put(item2Insert, offspring);
				items.addElement(item2Insert);
			} else if (cLevel <= pLevel) {
				break;
			} else {
				// offspring item
				offspring.addElement(item2Insert);
			}
		}

		int len = items.size();
		TreeViewItem[] ieps = new TreeViewItem[len];
		for(int j=0; j<len; j++) {
			ieps[j] = (TreeViewItem)items.elementAt(j);
		}

		sortItems(item.getNode(), ieps); // sort child

		int index = 0;
		for(int j=0; j<len; j++) {
			childWithOffspring.setElementAt(ieps[j], index++);
			offspring = (Vector)goodTeam.get(ieps[j]);
			if (offspring != null) {
				sortChildren(ieps[j], offspring);
				// sort offspring
				int offCount = offspring.size();
				for (int i=0; i<offCount; i++) {
					childWithOffspring.
						setElementAt
							(offspring.elementAt(i),
								index++);
				}
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		// For the editor, Escape drops the edit and Enter commits; a rejected text keeps the
		// editor open. Other keys are left to the text field.
		if (e.getComponent() == editor) {
			pendingCommit = false;
			flags |= busyFlag;
			int c = e.getKeyCode();
			if (c == KeyEvent.VK_ESCAPE) {
				hideEditor();
			} else if (c == KeyEvent.VK_ENTER) {
				commitEdit();
			} else {
				// passed down.
			}
			flags &= ~busyFlag;
		} else if (e.getKeyCode()==KeyEvent.VK_DELETE) {
			tree.delSelItems();
		} else if (e.getKeyCode()==KeyEvent.VK_ADD) {
			TreeViewItem item = (TreeViewItem)getCurrentItem();
			if ((item!=null) && (!hasChildren(item))) {
				setExpanded(item, true);
			}
		} else if (e.getKeyCode()==KeyEvent.VK_SUBTRACT) {
			TreeViewItem item = (TreeViewItem)getCurrentItem();
			if ((item!=null) && hasChildren(item)) {
				setExpanded(item, false);
			}
		} else if (e.getKeyCode()==KeyEvent.VK_MULTIPLY) {
			// ignored
		} else {
			super.keyPressed(e);
		}
	}

	public void keyReleased(KeyEvent e) {
		super.keyReleased(e);
	}

	public void keyTyped(KeyEvent e) {
		super.keyTyped(e);
	}

	public void mousePressed(MouseEvent m) {
		// While editing, a press first commits, and the list sees the press only if the commit is
		// accepted. Inside another commit the press is dropped.
		if (editingItem != null) {
			if ((flags & busyFlag) == 0) {
				flags |= busyFlag;
				if (commitEdit()) {
					super.mousePressed(m);
				}
				flags &= ~busyFlag;
			}
		} else {
			super.mousePressed(m);
		}
	}

	public synchronized void adjustmentValueChanged(
		AdjustmentEvent a) {
		// Scrolling drops an open edit with no validation and no text change.
		if (editingItem != null) {
			hideEditor();
		}
		super.adjustmentValueChanged(a);
	}

	void removeItems(Vector items, boolean fireEvent) {
		// The first pass only collects rows to repaint, using indexes from before any deletion.
		// Siblings that are also being removed are passed over, so the nearest remaining sibling
		// is found.
		int size = items.size();
		int numberOfItems = numberOfItems();
		Vector uncles = new Vector(size);
		for(int itmIdx=0; itmIdx<size; itmIdx++) {
			TreeViewItem item =
			(TreeViewItem)items.elementAt(itmIdx);
			int itemLoc = getItemIndex(item);

			if (isLastSibling(item)) {
				// the previous sibling may become the last one
				int levelOfItem = item.getLevel();
				int idx = itemLoc;
				while (idx > 0) {
					TreeViewItem uncle = (TreeViewItem)
							getItem(idx--);
					int uncleLevel = uncle.getLevel();

					if (uncleLevel < levelOfItem) {
						break;
					} else if (uncleLevel == levelOfItem) {
						if (!items.contains(uncle)) {
							uncles.addElement(uncle);
							break;
						}
					} else {
						if (!items.contains(uncle)) {
							uncles.addElement(uncle);
						}
					}
				}
			}

			if (itemLoc == 0) {
				// first root, the next root needs a repaint
				for(int i=1; i<numberOfItems; i++) {
					TreeViewItem root = (TreeViewItem)getItem(i);
					if (root.getLevel() == 0) {
						if (!items.contains(root)) {
							uncles.addElement(root);
						}
						break;
					}
				}
			}
		}
		// The caller's vector is extended with every descendant row that is not already in it;
		// rows added here are not scanned again because size is fixed.
		for(int itmIdx=0; itmIdx<size; itmIdx++) {
			TreeViewItem item =
			(TreeViewItem)items.elementAt(itmIdx);

			int itemLoc = getItemIndex(item);
			int levelOfItem = item.getLevel();

			for (int k = itemLoc+1; k<numberOfItems; k++) {
				item = (TreeViewItem)getItem(k);
				if (item.getLevel() <= levelOfItem) {
				// the following items are no
				// descendants any more
					break;
				} else {
					if (!items.contains(item)) {
						items.addElement(item);
					}
				}
			}
		}

		delItems(items, fireEvent, true);

		// Repaints happen after the deletion, for rows that are still present.
		size = uncles.size();
		for(int idx=0; idx<size; idx++) {
			repaintItem((TreeViewItem)uncles.elementAt(idx));
		}
	}

	public void clearReference() {
		// After this the view keeps no editor or tree, and none of its methods that use them can
		// run.
		super.clearReference();
		editor = null;
		editingItem = null;
		tree = null;
	}

	public void focusLost(FocusEvent e) {
		if ((e.getComponent() == editor)
			&& (editor.isVisible())) {
			// Skipped during a commit, so a focus change that a commit causes does not start
			// another one.
			if ((flags & busyFlag) == 0) {
				flags |= busyFlag;
				if (pendingCommit) {
					hideEditor();
					pendingCommit = false;
				}
				// Climbs the parents to the enclosing Window to read its focus owner.
				Component c = getParent();
				while ((c != null)
					&& !(c instanceof Window)) {
					c = c.getParent();
				}
				// This expects the list to sit inside a Window. A null focus owner means the whole
				// window lost focus, not just the editor to another component. An edit dropped
				// above for a pending commit is not committed again.
				if ((editingItem != null) && (((Window)c).getFocusOwner()
					== null)) {
					// the window lost the focus:
					// commit and keep the commit pending
					commitEdit();
					// A text that was just accepted has already closed the editor, which cleared
					// this flag; setting it again makes the next editor focus loss close the
					// editor, and it is cleared by hideEditor or by a key press in the editor.
					pendingCommit = true;
				} else if (editingItem != null) {
					// Focus moved to another component in the window: an accepted text is applied,
					// and a rejected one is dropped with the editor closed.
					finishEdit();
				}
				flags &= ~busyFlag;
			}
		} else {
			// Focus loss of the list itself goes to the base list.
			super.focusLost(e);
		}
	}
}
