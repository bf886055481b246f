package guitools.tree;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The list item that shows one TreeNode in a TreeView: the indent of its level, the expand or
 * collapse sign, the node image and the node text. The level is counted from the roots of the
 * tree once the item is in a view.
 */
class TreeViewItem extends SingleColListItem {

	/**
	 * Width of one level of indent, of the sign and of the image.
	 */
	static final int INDENT = 16;
	static final int TEXT_GAP = 3;

	private TreeNode node;
	/**
	 * Cached level, where -1 means not yet counted. It is cleared whenever the node or the list
	 * changes.
	 */
	private int level = -1;

	private Color highlightBackground = UIResource.getColor("Background of Hightlited Text");
	private Color highlightTextColor = UIResource.getColor("Highlited Text Color");
	private Color lineColor = Color.gray;

	TreeViewItem(TreeNode node) {
		super(0, null);
		this.node = node;
		setSelectable(node.isSelectable());
		enableEvent(EVENT_MOUSE, true);
	}

	TreeNode getNode() {
		return node;
	}

	TreeNode getTreeNode() {
		return node;
	}

	/**
	 * Shows another node with this item.
	 */
	void setTreeNode(TreeNode node) {
		this.node = node;
		// The new node may sit at another depth, so the level is counted again.
		level = -1;
		updateWidth();
	}

	String getText() {
		return node.getText();
	}

	/**
	 * Sets the text of the node after an edit, and the width of the item.
	 */
	void setText(String text) {
		node.setText(text);
		updateWidth();
		if (list != null)
			list.repaintItem(this);
	}

	private TreeView getView() {
		return (list instanceof TreeView) ? (TreeView)list : null;
	}

	/**
	 * 0 for a root node, 1 for its sub nodes and so on.
	 */
	int getLevel() {
		if (level >= 0)
			return level;
		TreeView view = getView();
		Vector roots = (view != null && view.tree != null) ? view.tree.getRootNodes() : null;
		int lv = 0;
		// Climbs until it meets a root of the tree or a node without a parent. A node's depth is
		// therefore counted from the nearest root in the tree's root list.
		for (TreeNode n = node; n.getParent() != null && (roots == null || !roots.contains(n)); n = n.getParent())
			lv++;
		// Cached only while in a view. Without the tree's roots the count can differ once the item
		// is added.
		if (view != null)
			level = lv;
		return lv;
	}

	private int getSignX() {
		return getLevel() * INDENT;
	}

	private int getImageX() {
		return getSignX() + INDENT;
	}

	/**
	 * At level 2 the sign starts at 32, the image at 48 and the text at 67.
	 */
	private int getTextX() {
		return getImageX() + INDENT + TEXT_GAP;
	}

	/**
	 * The bounds of the text part, relative to the item.
	 */
	Rectangle getBounds() {
		int x = getTextX();
		// 4 pixels more than the text width. Without a list, the width is those 4 alone.
		int w = 4;
		if (list != null) {
			FontMetrics fm = list.getFontMetrics(list.getFont());
			String text = node.getText();
			w += fm.stringWidth(text == null ? "" : text);
		}
		int h = getHeight();
		// A negative height is reported as 0.
		return new Rectangle(x, 0, w, h < 0 ? 0 : h);
	}

	/**
	 * The part being worked on: the text part while the item is being edited.
	 */
	int getActivePart() {
		TreeView view = getView();
		if (view != null && view.editingItem == this)
			return Tree.PART_TEXT;
		return Tree.PART_NONE;
	}

	/**
	 * The part at x, y relative to the item.
	 */
	int getPartAt(int x, int y) {
		int h = getHeight();
		// A height below 0 sets no lower bound, so only a y below 0 is then outside.
		if (y < 0 || (h >= 0 && y >= h))
			return Tree.PART_NONE;
		int ix = getImageX();
		if (x >= ix && x < ix + INDENT)
			return Tree.PART_IMAGE;
		Rectangle r = getBounds();
		if (x >= r.x && x < r.x + r.width)
			return Tree.PART_TEXT;
		return Tree.PART_NONE;
	}

	private void updateWidth() {
		if (list != null) {
			Rectangle r = getBounds();
			// One pixel beyond the right edge of the text part.
			setWidth(r.x + r.width + 1);
		}
	}

	protected void setList(SingleColList list) {
		super.setList(list);
		// A new list may have other roots, so the level is counted again.
		level = -1;
		updateWidth();
	}

	/**
	 * A press on the sign expands or collapses the node.
	 */
	protected boolean mousePressed(MouseEvent e, int x, int y) {
		TreeView view = getView();
		int sx = getSignX();
		// Only a press on the sign of a node with visible sub nodes is used. Any other press gives
		// false.
		if (view != null && x >= sx && x < sx + INDENT && view.hasVisibleChildren(node)) {
			// hasChildren tells whether the item is expanded now, and the press flips that.
			view.setExpanded(this, !view.hasChildren(this));
			return true;
		}
		return false;
	}

	protected void drawItem(Graphics g) {
		TreeView view = getView();
		if (view == null)
			return;
		int w = getWidth(), h = getHeight();
		g.setColor(view.getBackground());
		g.fillRect(0, 0, w, h);

		int lv = getLevel();
		int mid = h / 2;
		// the lines of the ancestors that have siblings below
		g.setColor(lineColor);
		for (int i = 1; i <= lv; i++) {
			// Level lv gets its own elbow below, so only ancestor levels 1 to lv - 1 get a through
			// line.
			if (i < lv && view.hasNextAtLevel(this, i)) {
				int lx = (i - 1) * INDENT + INDENT / 2;
				g.drawLine(lx, 0, lx, h);
			}
		}
		int sx = getSignX();
		int cx = sx + INDENT / 2;
		if (lv > 0) {
			int px = sx - INDENT / 2;
			// The line of the last sibling stops at the middle, which forms an elbow.
			g.drawLine(px, 0, px, view.isLastSibling(this) ? mid : h);
			g.drawLine(px, mid, cx, mid);
		}
		g.drawLine(cx, mid, sx + INDENT, mid);

		// the sign
		if (view.hasVisibleChildren(node)) {
			Image sign = view.hasChildren(this) ? Tree.collapseIcon : Tree.expandIcon;
			if (sign != null) {
				int iw = sign.getWidth(view), ih = sign.getHeight(view);
				if (iw > 0 && ih > 0)
					g.drawImage(sign, cx - iw / 2, mid - ih / 2, view);
			} else {
				// Without the icon images, a box is drawn with a minus, plus a bar that makes a
				// plus while collapsed.
				g.setColor(view.getBackground());
				g.fillRect(cx - 4, mid - 4, 8, 8);
				g.setColor(lineColor);
				g.drawRect(cx - 4, mid - 4, 8, 8);
				g.drawLine(cx - 2, mid, cx + 2, mid);
				if (!view.hasChildren(this))
					g.drawLine(cx, mid - 2, cx, mid + 2);
			}
		}

		// the image
		Image img = view.getNodeIcon(node);
		if (img != null) {
			int iw = img.getWidth(view), ih = img.getHeight(view);
			// An image wider than one indent, or of unknown size, is drawn one indent wide.
			if (iw > INDENT || iw <= 0)
				iw = INDENT;
			if (ih > h || ih <= 0)
				ih = Math.min(INDENT, h);
			g.drawImage(img, getImageX(), (h - ih) / 2, iw, ih, view);
		}

		// the text
		Rectangle r = getBounds();
		if (isSelected()) {
			g.setColor(highlightBackground);
			g.fillRect(r.x, 0, r.width, h);
			g.setColor(highlightTextColor);
		} else {
			Color c = node.getFontColor();
			g.setColor(c != null ? c : view.getForeground());
		}
		g.setFont(view.getFont());
		FontMetrics fm = g.getFontMetrics();
		String text = node.getText();
		if (text != null)
			g.drawString(text, r.x + 2, (h - fm.getHeight()) / 2 + fm.getAscent());
		if (isFocused()) {
			// XOR drawing keeps the dotted frame visible on any background. Paint mode is set back
			// afterwards.
			g.setXORMode(Color.yellow);
			GuiUtil.drawDotRect(g, r.x, 0, r.width, h);
			g.setPaintMode();
		}
	}

	public String toString() {
		return node.getText();
	}
}
