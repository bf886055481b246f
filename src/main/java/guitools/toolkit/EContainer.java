/*
 * An AWT container that takes part in an editing board. It paints hatching, frames and handles
 * according to its status, and hit-tests nine handle areas (eight resize squares plus move) to
 * pick cursors. It gathers itself or its editable descendants into a selection list for a
 * rubber-band rectangle, and finds the nested container that should receive a drop. An attached
 * Editable overlay gets its bounds from updateEditableBounds and paints through paintExterior,
 * using the board's handle mask. Status 4 makes getEdCtrls return 0, which makes both canBeEdited
 * and canBeSelected false, so setStatus ignores later calls.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * This is extended Container that implements EditablePeer<p>
 * The EContainer is a basis class to derives for containers which are
 * to be cased and filled with other containers - non EContainers or EContainers
 */
public class EContainer extends TContainer implements EdContainerPeer {

	/**
	 * Paint mode used by paintExterior: 1 slashed border, 2 hatched fill then normal paint, 3
	 * green frame with blue handles, 4 normal paint with no edit controls, 5 green frame only; 0
	 * paints nothing.
	 */
	protected int status;
	/**
	 * Corner-mark mask used by paintMarks: bit 1 top-left, 2 top-right, 4 bottom-left, 8
	 * bottom-right.
	 */
	int curPosMarks;

	/**
	 * Whether dropped components may land inside this container; getCurrentEditableParent checks
	 * it through canBeThrownIn.
	 */
	boolean throwIn;

	/**
	 * Overlay that draws handles for this container; Editable.setOwner sets and clears it.
	 */
	protected Editable editable;

	public EContainer() {
		super();
		status = 0;
		// all four corner marks
		curPosMarks = 15;
		throwIn = true;
		editable = null;
	}

	public Object getOwner() {
		return null;
	}

	/**
	 * Does nothing without an overlay or board; when the container is not editable, the overlay is
	 * collapsed and hidden instead of following the board-mapped bounds.
	 */
	public void updateEditableBounds() {
		if (editable != null && tpb != null) {
			if (canBeEdited())
				editable.setBounds(mapBoundsToBoard());
			else {
				editable.setSize(0, 0);
				editable.setVisible(false);
			}
		}
	}


	/**
	 * Returns null outside this container; otherwise asks visible children in index order,
	 * translating the point into each child's coordinates, and returns the first non-null hit,
	 * falling back to this.
	 */
	public Component getComponentAt(int x, int y) {
		Component[] components;
		Component component, _component;
		int n;
		Point loc;

		if (!this.contains(x, y)) return null;
		if ((n = this.getComponentCount()) > 0) {
			components = this.getComponents();
			for (int i = 0; i < n; i++) {
				component = components[i];
				if (component == null || !component.isVisible()) continue;
				else loc = component.getLocation();
				_component = component.getComponentAt(x - loc.x, y - loc.y);
				if (_component != null) return _component;
			}
		}

		return this;
	}

	public boolean canBeSelected() {
		return canBeEdited();
	}

	public void propertiesChanged(PropertyAtomicDoAction action) {}

	/**
	 * Draws 45-degree lines spaced line_length apart. One end walks along the top edge then down
	 * the right edge, the other down the left edge then along the bottom edge. Example at (0,0),
	 * 20x10, length 8: lines (8,0)-(0,8), (16,0)-(6,10), (20,4)-(14,10), then the ends meet at
	 * (20,10) and the loop stops.
	 */
	protected void drawSlashPattern(Graphics g, int x, int y, int width, int height, int line_length) {
		int limit, vlimit;
		int x1, y1, x2, y2;

		g.setColor(getForeground());
		limit = x + width;
		vlimit = y + height;
		x1 = x2 = x;
		y1 = y2 = y;
		while (x1 < limit || x2 < limit || y1 < vlimit || y2 < vlimit) {
			x1 += line_length;
			if (x1 > limit) {
				// At the first overflow past the corner the excess is carried onto the other edge
				// so the line keeps its slope; later steps are clamped at the far edge.
				y1 += (y1 == y ? x1 - limit : (y1 + line_length > vlimit ? vlimit - y1 : line_length));
				x1 = limit;
			}
			y2 += line_length;
			if (y2 > vlimit) {
				x2 += (x2 == x ? y2 - vlimit : (x2 + line_length > limit ? limit - x2 : line_length));
				y2 = vlimit;
			}
			g.drawLine(x1, y1, x2, y2);
		}
	}

	public void paintMarks(Graphics g) {
		Dimension size = getSize();
		// Shrinking by one puts the marks on the last pixel row and column instead of just
		// outside.
		size.width--;
		size.height--;
		if ((curPosMarks & 0xf) != 0) {
			g.setColor(Color.black);
			if ((curPosMarks & 1) != 0) {
				g.drawLine(0, 0, 2, 0);
				g.drawLine(0, 1, 0, 2);
			}
			if ((curPosMarks & 2) != 0) {
				g.drawLine(size.width - 2, 0, size.width, 0);
				g.drawLine(size.width, 1, size.width, 2);
			}
			if ((curPosMarks & 4) != 0) {
				g.drawLine(0, size.height - 2, 0, size.height);
				g.drawLine(1, size.height, 2, size.height);
			}
			if ((curPosMarks & 8) != 0) {
				g.drawLine(size.width, size.height - 2, size.width, size.height);
				g.drawLine(size.width - 2, size.height, size.width - 1, size.height);
			}
		}
	}

	public void paintExterior(Graphics g,
			int width, int height, int edCtrls) {
		int w2, h2;
		int w4, h4;

		// Handle positions are computed from the full size: a 5-pixel square centred with size/2 -
		// 2, and flush with the far edge at size - 5; the same geometry as inBlackBlock.
		w2 = width / 2 - 2;
		h2 = height / 2 - 2;
		w4 = width - 5;
		h4 = height - 5;

		width -= 1;
		height -= 1;

		switch (status) {
		case 1:
			drawSlashSide(g, 0, 0, width, height, 8);
			break;
		case 2: {
			// The inherited eraser flag is cleared while paint runs and restored afterwards; when
			// it was set, the background is filled here first.
			boolean eraser = this.eraser;
			this.eraser = false;
			if (eraser) {
				g.setColor(getBackground());
				g.fillRect(0, 0, width, height);
			}
			drawSlashPattern(g, 0, 0, width, height, 8);
			paint(g);
			this.eraser = eraser;
			break;
		}
		case 3:
			g.setColor(Color.green);
			g.drawRect(0, 0, width, height);
			g.setColor(Color.blue);
			// Bits 1, 2 and 4 are the top handles left to right, 8 and 0x10 the middle left and
			// right, 0x20, 0x40 and 0x80 the bottom row; 0x100 (move) draws nothing.
			if ((edCtrls & 0x1ff) != 0) {
				if ((edCtrls & 1) != 0)
					g.fillRect(0, 0, 5, 5);
				if ((edCtrls & 2) != 0)
					g.fillRect(w2, 0, 5, 5);
				if ((edCtrls & 4) != 0)
					g.fillRect(w4, 0, 5, 5);
				if ((edCtrls & 8) != 0)
					g.fillRect(0, h2, 5, 5);
				if ((edCtrls & 0x10) != 0)
					g.fillRect(w4, h2, 5, 5);
				if ((edCtrls & 0x20) != 0)
					g.fillRect(0, h4, 5, 5);
				if ((edCtrls & 0x40) != 0)
					g.fillRect(w2, h4, 5, 5);
				if ((edCtrls & 0x80) != 0)
					g.fillRect(w4, h4, 5, 5);
			}
			break;
		case 4:
			paint(g);
			break;
		case 5:
			g.setColor(Color.green);
			g.drawRect(0, 0, width, height);
			break;
		}
	}

	public boolean canBeThrownIn() {
		return throwIn;
	}

	public Editable getEditable() {
		return editable;
	}

	public void setEditable(Editable editable) {
		this.editable = editable;
	}

	/**
	 * Picks visible EditablePeer children whose board bounds intersect the rectangle. Containers
	 * recurse, and leaves are added with state 1 if selectable and the list is empty or they allow
	 * multi-select. When the list is non-empty, leaves must also be Editor for that check.
	 */
	public boolean selectChildren(Vector selected, Rectangle screen) {
		boolean incl;
		SelectionInfo selInf;
		Component component;
		Component [] components;
		Rectangle cbounds;
		int n, k;

		incl = false;
		n = getComponentCount();
		components = getComponents();
		for (int i = 0; i < n; i++) {
			component = components[i];
			if (component == null || !component.isVisible()
					|| !(component instanceof EditablePeer))
				continue;

			cbounds = ((EditablePeer)component).mapBoundsToBoard();
			if (screen.intersects(cbounds)) {
				if (component instanceof EdContainerPeer) {
					// Keeps incl true once any earlier child added something.
					incl = (((EdContainerPeer)component).selectChildren(selected, screen) ? true : incl);
				}
				else {
					k = selected.size();
					if (((EditablePeer)component).canBeSelected() && (k == 0 ||
							(k > 0 && ((Editor)component).canBeMultiSelect()))) {
						selInf = new SelectionInfo();
						selInf.target = (EditablePeer)component;
						selInf.state = 1;
						selected.addElement(selInf);
						incl = true;
					}
				}
			}
		}

		// The container itself is added only when none of its descendants were.
		if (!incl) {
			k = selected.size();
			if (canBeSelected() && (k == 0 || (k > 0 && canBeMultiSelect()))) {
				if (!canBeEdited()) {
					cbounds = mapBoundsToBoard();
					// selected only when the selection rectangle lies inside this container
					if (cbounds.contains(screen.x, screen.y) &&
							cbounds.contains(screen.x + screen.width, screen.y + screen.height)) {
						selInf = new SelectionInfo();
						selInf.target = this;
						selInf.state = 1;
						selected.addElement(selInf);
						incl = true;
					}
				}
				else {
					selInf = new SelectionInfo();
					selInf.target = this;
					selInf.state = 1;
					selected.addElement(selInf);
					incl = true;
				}
			}
		}
		return incl;
	}

	public boolean canBeEdited() {
		// True when any of the nine handle or move bits is set, which here means status is not 4.
		return !((getEdCtrls() & 0x1ff) == 0);
	}


	/**
	 * Area codes come from inBlackBlock; 256 is move, and 0 or any other value falls back to this
	 * component's own cursor.
	 */
	public Cursor getEditorCursor(int area) {
		switch (area) {
		case 1: return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		case 2: return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		case 4: return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		case 8: return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		case 16: return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		case 32: return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		case 64: return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		case 128: return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		case 256: return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}
		return getCursor();
	}

	/**
	 * 511 sets all nine control bits.
	 */
	public int getEdCtrls() { return (status == 4 ? 0 : 511); }

	public void setThrowIn(boolean v) { throwIn = v; }

	public int getCurPosMarks() { return curPosMarks; }

	/**
	 * Only the four corner bits are kept, e.g. 0x1F becomes 0x0F.
	 */
	public void setCurPosMarks(int curPosMarks) { this.curPosMarks = curPosMarks & 0x0F;	}

	/**
	 * Returns the first handle bit whose 5x5 square holds the point, checked top row to bottom
	 * row. If no square matches and the move bit is set, returns 256 for any point. Example: size
	 * 100x40 with all bits gives w2=48, h2=18, w4=95, h4=35, so (50,37) returns 64.
	 */
	public int inBlackBlock(int x, int y, int ctrls) {
		int w2, h2;
		int w4, h4;

		Dimension size = getSize();

		w2 = size.width / 2 - 2;
		h2 = size.height / 2 - 2;
		w4 = size.width - 5;
		h4 = size.height - 5;

		if ((ctrls & 0x1ff) != 0) {
			if ((ctrls & 1) != 0 && x >= 0 && x < 5 && y >= 0 && y < 5)
				return 1;
			if ((ctrls & 2) != 0 && x >= w2 && x < w2 + 5 && y >= 0 && y < 5)
				return 2;
			if ((ctrls & 4) != 0 && x >= w4 && x < w4 + 5 && y >= 0 && y < 5)
				return 4;
			if ((ctrls & 8) != 0 && x >= 0 && x < 5 && y >= h2 && y < h2 + 5)
				return 8;
			if ((ctrls & 0x10) != 0 && x >= w4 && x < w4 + 5 && y >= h2 && y < h2 + 5)
				return 16;
			if ((ctrls & 0x20) != 0 && x >= 0 && x < 5 && y >= h4 && y < h4 + 5)
				return 32;
			if ((ctrls & 0x40) != 0 && x >= w2 && x < w2 + 5 && y >= h4 && y < h4 + 5)
				return 64;
			if ((ctrls & 0x80) != 0 && x >= w4 && x < w4 + 5 && y >= h4 && y < h4 + 5)
				return 128;
			if ((ctrls & 0x100) != 0)
				return 256;
		}
		return 0;
	}

	/**
	 * Follows the same endpoint walk as drawSlashPattern but draws only ticks of half length
	 * pointing inward from each endpoint, so only the border is hatched; length 8 gives ticks of
	 * 4.
	 */
	protected void drawSlashSide(Graphics g, int x, int y, int width, int height, int line_length) {
		int limit, vlimit;
		int x1, y1, x2, y2;
		int k;

		g.setColor(getForeground());
		k = line_length >> 1;
		limit = x + width;
		vlimit = y + height;
		x1 = x2 = x;
		y1 = y2 = y;
		while (x1 < limit || x2 < limit || y1 < vlimit || y2 < vlimit) {
			x1 += line_length;
			if (x1 > limit) {
				y1 += (y1 == y ? x1 - limit : (y1 + line_length > vlimit ? vlimit - y1 : line_length));
				x1 = limit;
			}
			y2 += line_length;
			if (y2 > vlimit) {
				x2 += (x2 == x ? y2 - vlimit : (x2 + line_length > limit ? limit - x2 : line_length));
				y2 = vlimit;
			}

			g.drawLine(x1, y1, x1 - k, y1 + k);
			g.drawLine(x2 + k, y2 - k, x2, y2);
		}
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Ignored without a board or when not selectable; the board is told about the new status
	 * before the field changes.
	 */
	public void setStatus(int status) {
		if (tpb != null && canBeSelected()) {
			((EditablePaintBoard)tpb).setStatus(this, status);
			this.status = status;
		}
	}

	/**
	 * Finds the drop target by descending into the first visible child container that accepts
	 * drops and contains the point, in child coordinates; inx is passed down unchanged, and this
	 * is returned when no child matches.
	 */
	public Container getCurrentEditableParent(int x, int y, int inx) {
		Component [] components;
		Component component;
		int n;
		Point loc;

		n = getComponentCount();
		components = getComponents();
		for (int i = 0; i < n; i++) {
			component = components[i];
			if (component == null || !component.isVisible() ||
					!(component instanceof EdContainerPeer) ||
					!((EdContainerPeer)component).canBeThrownIn())
				continue;

			loc = component.getLocation();
			if (component.contains(x - loc.x, y - loc.y))
				return ((EdContainerPeer)component).getCurrentEditableParent(x - loc.x, y - loc.y, inx);
		}
		return this;
	}


	/**
	 * Same search, but skips current so a dragged container is never chosen as its own drop
	 * target.
	 */
	public Container getCurrentEditableParent(EditablePeer current, int x, int y, int inx) {
		Component [] components;
		Component component;
		int n;
		Point loc;

		n = getComponentCount();
		components = getComponents();
		for (int i = 0; i < n; i++) {
			component = components[i];
			if (component == null || !component.isVisible() ||
					!(component instanceof EdContainerPeer) || current == (EditablePeer)component ||
					!((EdContainerPeer)component).canBeThrownIn())
				continue;

			loc = component.getLocation();
			if (component.contains(x - loc.x, y - loc.y))
				return ((EdContainerPeer)component).getCurrentEditableParent(current, x - loc.x, y - loc.y, inx);
		}
		return this;
	}

	public boolean canBeEditedContent() {
		return false;
	}

	public boolean canBeMultiSelect(){ return true; }

}
