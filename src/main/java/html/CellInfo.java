/*
 * Layout state for one table cell around a GUICell, with a 1-pixel edge plus padding on each side.
 * Children stack as in BlockInfo. breakBlock fits the cell to its last child without going up to
 * the parent. updateContents then shifts all children vertically to center them in the cell's
 * height.
 */
package html;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class CellInfo extends BlockInfo {
	int rowIndex, colIndex;
	int padding;
	public CellInfo() {
		super();
	}
	public CellInfo(String align, HTMLNode node, boolean border, int width) {
		super(new GUICell(border, width), align, node);
	}
	public boolean breakBlock() {
		if (!children.isEmpty()) {
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo)children.peek()).block.getBounds();
			if (size.height < rect.y + rect.height)
				size.height = rect.y + rect.height + padding;
			if (size.width < rect.x + rect.width)
				size.width = rect.x + rect.width;
			size.height ++;
			block.setSize(size);
		}
		return false;
	}
	/**
	 * 子ボックスを縦方向に中央揃え
	 */
	public void updateContents() {
		Dimension size = block.getSize();
		int y1 = size.height - 1;
		int y0 = y1, height = 0;
		BlockInfo info;
		Rectangle rect;
		int  y;
		Point location;
		for (int i = 0; i < children.size(); i ++) {
			info = (BlockInfo)children.elementAt(i);
			rect = info.block.getBounds();
			rect.height += rect.y;
			if (y0 > rect.y) y0 = rect.y;
			if (height < rect.height) height = rect.height;
		}
		// y0 is the top of the highest child, height the bottom of the lowest, y1 the last row
		// inside; e.g. y1 50 with content from 5 to 25 gives (50-20)/2-5 = 10, moving it to 15..35
		// with 15 pixels free each side.
		y = (y1 - (height - y0)) / 2 - y0;
		for (int i = 0; i < children.size(); i ++) {
			info = (BlockInfo)children.elementAt(i);
			location = info.block.getLocation();
			location.y += y;
			info.block.setLocation(location);
		}
	}
	/**
	 * 子ボックスの位置を設定
	 */
	public void updateInfo(BlockInfo child, int rem) {
		Dimension size = block.getSize();
		if (!children.isEmpty() && children.indexOf(child) != 0)
			size.height += padding + 1;
		// Children sit inside the edge and padding, so width 100 with padding 2 leaves 94.
		child.block.setLocation(1 + padding, size.height + padding);
		child.availableWidth = availableWidth - 2 - padding * 2;
		child.availableHeight = availableHeight == -1 ? availableHeight : availableHeight - size.height;
		if (child.align == null) child.align = this.align;
	}
}
