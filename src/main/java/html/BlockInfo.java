/*
 * Holds the layout state of one block box while a tree of nested boxes is built. Each box keeps
 * its GUIBlock component, a stack of child boxes, a link to its parent, an alignment and the width
 * and height still free. A parent places each child with updateInfo and registers it with
 * addBlock. breakBlock grows each box to enclose its last child and walks up the parent chain. An
 * available height of -1 means unbounded.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

public class BlockInfo {
	int availableWidth, availableHeight;
	GUIBlock block;
	Stack children = new Stack();
	BlockInfo parent;
	HTMLAlign align;
	HTMLNode node;
	
	/**
	 * True when the used height plus next reaches the limit, e.g. available 100, used 80, next 20
	 * gives 0, so full; -1 is never full.
	 */
	public boolean isFull(int next) {
		if (availableHeight == -1) return false;
		return availableHeight - block.getSize().height - next <= 0;
	}
	public BlockInfo() {
		this(new GUIBlock(), null, null);
	}
	public BlockInfo(String align, HTMLNode node) {
		this(new GUIBlock(), align, node);
	}
	public BlockInfo(GUIBlock block, String align, HTMLNode node) {
		this.block = block;
		this.node = node;
		if (align != null) this.align = HTMLAlign.create(align);
	}

	public boolean breakBlock() {
		if (!children.isEmpty()) {
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo)children.peek()).block.getBounds();
			if (size.height < rect.y + rect.height) size.height = rect.y + rect.height;
			if (size.width < rect.x + rect.width) size.width = rect.x + rect.width;
			block.setSize(size);
			// Recursion continues upward until a box has no children or a parent's override, such
			// as BodyInfo or CellInfo, does not recurse.
			return parent.breakBlock();
		}
		return false;
	}
	/**
	 * 子ボックスを登録
	 */
	public BlockInfo addBlock(BlockInfo child) {
		child.parent = this;
		children.push(child);
		block.add(child.block);
		return child;
	}
	/**
	 * 子ボックスの位置を最適化
	 */
	public void updateInfo(BlockInfo child, int rem) {
		Dimension size = block.getSize();
		// The gap rem is added unless the child is first in the stack; indexOf also gives -1 for a
		// child not yet pushed, which gets the gap too.
		if (!children.isEmpty() && children.indexOf(child) != 0) size.height += rem;
		child.block.setLocation(0, size.height);
		child.availableWidth = this.availableWidth;
		// The child gets what is left below the content already placed; -1 passes through
		// unchanged.
		child.availableHeight = availableHeight == -1 ? availableHeight : availableHeight - size.height;
		if (child.align == null) child.align = this.align;
	}
}
