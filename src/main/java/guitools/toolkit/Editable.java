/*
 * A component laid over an EditablePaintBoard for one owner peer at a time. It paints the owner's
 * exterior with the board's handle mask, asks the owner which handle area a point hits to choose
 * the cursor, and passes its mouse events to the board. setOwner keeps both sides linked through
 * setEditable.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Editable is used as special kind of Component
 * which is responsible for painting of small rectangles
 * required for resizing of the owner component
 */
public class Editable extends Component {

	EditablePeer owner;

	public Editable() {
		owner = null;
	}

	public EditablePeer getOwner() { return owner;	}

	/**
	 * The old owner is unlinked and the overlay hidden and collapsed before the new owner is
	 * linked and asked to set the overlay bounds.
	 */
	public void setOwner(EditablePeer owner) {
		if (this.owner == owner)
			return;

		if (this.owner != null) {
			if (this.owner != null) {
				this.owner.setEditable(null);
				setVisible(false);
				setSize(0, 0);
			}
		}
		this.owner = owner;
		if (owner != null) {
			owner.setEditable(this);
			owner.updateEditableBounds();
			setVisible(true);
		}
	}

	public void updatePosition() {
		if (owner != null)
			owner.updateEditableBounds();
	}

	public void mouseMoving(int x, int y, int ctrls) {
		if (owner != null)
			setCursor(owner.getEditorCursor(inEditorArea(x, y, ctrls)));
	}

	public void addNotify() {
		super.addNotify();
		EditablePaintBoard board;

		// The parent must be an EditablePaintBoard, otherwise this cast fails.
		board = (EditablePaintBoard)getParent();
		addMouseListener(board);
		addMouseMotionListener(board);
	}

	public void paint(Graphics g) {
		Dimension size;

		if (owner != null) {
			size = getSize();
			owner.paintExterior(g, size.width, size.height,
					((EditablePaintBoard)getParent()).edCtrls);
		}
	}

	/**
	 * With an owner, hit tests use the owner's contains with the same coordinates, untranslated.
	 */
	public boolean contains(int x, int y) {
		if (owner == null)
			return super.contains(x, y);
		else
			return ((Component)owner).contains(x, y);
	}

	public int inEditorArea(int x, int y, int ctrls) {
		if (owner == null)
			return 0;
		else
			return owner.inBlackBlock(x, y, ctrls);
	}

	public void removeNotify() {
		EditablePaintBoard board;

		board = (EditablePaintBoard)getParent();
		removeMouseListener(board);
		removeMouseMotionListener(board);
		super.removeNotify();
	}


}
