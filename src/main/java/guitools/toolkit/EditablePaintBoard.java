package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * The TPaintBoard of a design view: the editable components (EditablePeers) on it can be
 * selected, moved and resized with the mouse. It receives the mouse events of its editable
 * components (they add it as their listener), keeps the current selection, shows the handles of
 * the activated component on an Editable, and keeps the grid, guidelines, splitter bars and
 * rulers of the view.
 * <p>
 * The editor state tells what the mouse is doing: STATE_IDLE, STATE_SELECTING (dragging a
 * selection rectangle), STATE_MOVING, STATE_RESIZING, and STATE_CONTENT while the content of a
 * component is being edited (status ACTIVECONTENTS).
 */
public class EditablePaintBoard extends TPaintBoard implements MouseListener, MouseMotionListener
{
	public static final int STATE_IDLE = 0;
	public static final int STATE_SELECTING = 1;
	public static final int STATE_MOVING = 2;
	public static final int STATE_RESIZING = 3;
	/**
	 * Kept apart from the drag states; while it is set, presses and drags are ignored until
	 * content editing ends.
	 */
	public static final int STATE_CONTENT = 11;

	/**
	 * The grid step, in pixels.
	 */
	public int grid = 8;

	/**
	 * Whether the grid is drawn, and whether positions and sizes snap to it.
	 */
	public boolean visibleGrid = false;
	/**
	 * Snapping is only done when grid is above 1.
	 */
	public boolean gridSnap = false;

	/**
	 * The handles the Editable shows (EditablePeer black block bits).
	 */
	public int edCtrls = EditablePeer.ALLBLACKBLOCK;

	private int editorState = STATE_IDLE;

	private Editable editable = new Editable();
	private Vector selection = new Vector();
	private Vector grids = new Vector();
	private Vector guidelines = new Vector();
	private Vector splitterbars = new Vector();
	private ParagraphRuler hRuler = null;
	private Ruler vRuler = null;

	private Point dragStart = null;
	private Rectangle dragBounds = null;
	private Rectangle rubberBand = null;
	private int resizeBlock = 0;

	public EditablePaintBoard()
	{
		super();
		// The handle component stays hidden and off the board until a component is first
		// activated.
		editable.setVisible(false);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public int getEditorState()
	{
		return editorState;
	}

	/**
	 * The ruler above the view, made on first use.
	 */
	public ParagraphRuler getHRuler()
	{
		if (hRuler == null)
			hRuler = new ParagraphRuler();
		return hRuler;
	}

	/**
	 * The ruler beside the view, made on first use.
	 */
	public Ruler getVRuler()
	{
		if (vRuler == null)
			vRuler = new Ruler(Ruler.VERTICAL);
		return vRuler;
	}

	public void addGrid(GridContainer g)
	{
		if (!grids.contains(g))
			grids.addElement(g);
	}

	public void removeGrid(GridContainer g)
	{
		grids.removeElement(g);
	}

	public void addGuideline(Guideline g)
	{
		if (!guidelines.contains(g))
			guidelines.addElement(g);
	}

	public void removeGuideline(Guideline g)
	{
		guidelines.removeElement(g);
	}

	public Vector getGuidelines()
	{
		return guidelines;
	}

	public void addSplitterbar(Splitterbar bar)
	{
		if (!splitterbars.contains(bar))
			splitterbars.addElement(bar);
	}

	public void removeSplitterbar(Splitterbar bar)
	{
		splitterbars.removeElement(bar);
	}

	/**
	 * The components selected now, in the order they were selected.
	 */
	public Vector getSelection()
	{
		// A copy, so callers cannot change the selection itself.
		return (Vector) selection.clone();
	}

	/**
	 * Told by a component before its status changes: keeps the selection, shows the handles of
	 * an activated component and notes content editing.
	 */
	public void setStatus(EditablePeer peer, int status)
	{
		// Called before the change, so the peer still reports its old status; an unchanged status
		// does nothing.
		int old = peer.getStatus();
		if (old == status)
			return;
		if (status == Editor.NORMAL) {
			selection.removeElement(peer);
		} else if (!selection.contains(peer)) {
			selection.addElement(peer);
		}
		if (status == Editor.ACTIVATED) {
			// Index 0 puts the handles above every other component of the board.
			if (editable.getParent() != this)
				add(editable, 0);
			editable.setOwner(peer);
		} else if (editable.getOwner() == peer) {
			editable.setOwner(null);
		}
		if (status == Editor.ACTIVECONTENTS)
			editorState = STATE_CONTENT;
		else if (old == Editor.ACTIVECONTENTS && editorState == STATE_CONTENT)
			editorState = STATE_IDLE;
		// Grown by the handle size, because the handles are drawn outside the component's bounds.
		Rectangle r = peer.mapBoundsToBoard();
		r.grow(EditablePeer.BBWIDTH, EditablePeer.BBHEIGHT);
		prepareRepaintImage(r);
	}

	/**
	 * Sets every selected component back to NORMAL.
	 */
	public void clearSelection()
	{
		// Walks a copy, because each peer's status change calls back into setStatus and removes it
		// from the selection.
		Vector v = (Vector) selection.clone();
		for (int i = 0; i < v.size(); i++)
			((EditablePeer) v.elementAt(i)).setStatus(Editor.NORMAL);
		selection.removeAllElements();
	}

	/**
	 * Selects the component only: it becomes ACTIVATED and all others NORMAL.
	 */
	public void select(EditablePeer peer)
	{
		Vector v = (Vector) selection.clone();
		for (int i = 0; i < v.size(); i++)
			if (v.elementAt(i) != peer)
				((EditablePeer) v.elementAt(i)).setStatus(Editor.NORMAL);
		peer.setStatus(Editor.ACTIVATED);
	}

	/**
	 * The point of the event on the board.
	 */
	private Point toBoard(MouseEvent e)
	{
		// Adds the location of each parent until the board is reached, turning the event point
		// into board coordinates.
		Point p = e.getPoint();
		Component c = e.getComponent();
		while (c != null && c != this) {
			Point loc = c.getLocation();
			p.translate(loc.x, loc.y);
			c = c.getParent();
		}
		return p;
	}

	/**
	 * The editable component that got the event, or the owner of the Editable.
	 */
	private EditablePeer peerOf(MouseEvent e)
	{
		Component c = e.getComponent();
		// Events on the handles belong to the component that owns them.
		if (c == editable)
			return editable.getOwner();
		return (c instanceof EditablePeer) ? (EditablePeer) c : null;
	}

	private int snap(int v)
	{
		if (!gridSnap || grid <= 1)
			return v;
		// Rounds to the nearest grid line, halves up: with grid 8, 11 gives 8, 12 and 13 give 16.
		int r = v % grid;
		return r < grid / 2 ? v - r : v - r + grid;
	}

	public void mousePressed(MouseEvent e)
	{
		if (editorState == STATE_CONTENT)
			return;
		EditablePeer peer = peerOf(e);
		dragStart = toBoard(e);
		if (peer == null) {
			// A press on an empty area starts a selection rectangle; without Shift or Ctrl it
			// first clears the selection.
			if (!e.isShiftDown() && !e.isControlDown())
				clearSelection();
			editorState = STATE_SELECTING;
			rubberBand = new Rectangle(dragStart);
			return;
		}
		if (!peer.canBeSelected())
			return;
		// Shift or Ctrl toggles between NORMAL and SELECTED and starts no drag.
		if ((e.isShiftDown() || e.isControlDown()) && peer.canBeMultiSelect()) {
			peer.setStatus(peer.getStatus() == Editor.NORMAL ? Editor.SELECTED : Editor.NORMAL);
			return;
		}
		if (peer.getStatus() != Editor.ACTIVATED)
			select(peer);
		dragBounds = ((Component) peer).getBounds();
		Point local = e.getPoint();
		resizeBlock = peer.inBlackBlock(local.x, local.y, edCtrls);
		// Any handle other than MOVABLE means a resize; the MOVABLE area, or no handle at all,
		// means a move.
		editorState = (resizeBlock & ~EditablePeer.MOVABLE) != 0 ? STATE_RESIZING
			: ((resizeBlock & EditablePeer.MOVABLE) != 0 || resizeBlock == 0) ? STATE_MOVING : STATE_IDLE;
		// A double click starts content editing, which then ignores the mouse until the status
		// changes.
		if (e.getClickCount() == 2 && peer.canBeEditedContent())
			peer.setStatus(Editor.ACTIVECONTENTS);
	}

	public void mouseDragged(MouseEvent e)
	{
		if (dragStart == null || editorState == STATE_CONTENT)
			return;
		Point p = toBoard(e);
		// Offsets are measured from the press point and applied to the bounds at the press, so
		// snapping never accumulates over a drag.
		int dx = p.x - dragStart.x, dy = p.y - dragStart.y;
		if (editorState == STATE_SELECTING) {
			Rectangle old = rubberBand;
			rubberBand = new Rectangle(Math.min(dragStart.x, p.x), Math.min(dragStart.y, p.y),
				Math.abs(dx), Math.abs(dy));
			// Repaints the old and new bands together, one pixel wider on each side, to cover the
			// outline that drawRect draws one pixel past the width.
			Rectangle dirty = old.union(rubberBand);
			dirty.grow(1, 1);
			repaint(dirty.x, dirty.y, dirty.width + 1, dirty.height + 1);
			return;
		}
		EditablePeer peer = editable.getOwner();
		if (peer == null || dragBounds == null)
			return;
		Component c = (Component) peer;
		Rectangle b = new Rectangle(dragBounds);
		if (editorState == STATE_MOVING) {
			b.x = snap(b.x + dx);
			b.y = snap(b.y + dy);
		} else if (editorState == STATE_RESIZING) {
			int block = resizeBlock;
			// A left handle moves the left edge and keeps the right edge: x 10, width 50, dx 5
			// gives x 15, width 45.
			if ((block & (EditablePeer.TOPLEFTBB | EditablePeer.CENTERLEFTBB | EditablePeer.BOTTOMLEFTBB)) != 0) {
				b.x = snap(b.x + dx);
				b.width = dragBounds.x + dragBounds.width - b.x;
			}
			if ((block & (EditablePeer.TOPRIGHTBB | EditablePeer.CENTERRIGHTBB | EditablePeer.BOTTOMRIGHTBB)) != 0)
				b.width = snap(b.x + dragBounds.width + dx) - b.x;
			if ((block & (EditablePeer.TOPLEFTBB | EditablePeer.TOPMIDDLEBB | EditablePeer.TOPRIGHTBB)) != 0) {
				b.y = snap(b.y + dy);
				b.height = dragBounds.y + dragBounds.height - b.y;
			}
			if ((block & (EditablePeer.BOTTOMLEFTBB | EditablePeer.BOTTOMMIDDLEBB | EditablePeer.BOTTOMRIGHTBB)) != 0)
				b.height = snap(b.y + dragBounds.height + dy) - b.y;
			// A drag that would leave no width or height is skipped; the component keeps its last
			// bounds.
			if (b.width < 1 || b.height < 1)
				return;
		} else {
			return;
		}
		Rectangle before = peer.mapBoundsToBoard();
		// Updates are held while both the component and its handles move, and the old and new
		// areas are repainted together.
		lockUpdate();
		c.setBounds(b);
		editable.updatePosition();
		unlockUpdate();
		Rectangle dirty = before.union(peer.mapBoundsToBoard());
		dirty.grow(EditablePeer.BBWIDTH, EditablePeer.BBHEIGHT);
		prepareRepaintImage(dirty);
	}

	public void mouseReleased(MouseEvent e)
	{
		if (editorState == STATE_SELECTING && rubberBand != null) {
			Rectangle area = rubberBand;
			rubberBand = null;
			Vector found = new Vector();
			for (int i = 0; i < getComponentCount(); i++) {
				Component c = getComponent(i);
				if (c instanceof EContainer)
					((EContainer) c).selectChildren(found, area);
				else if (c instanceof EditablePeer && c.isVisible() && area.contains(c.getBounds())
						&& ((EditablePeer) c).canBeSelected()) {
					SelectionInfo si = new SelectionInfo();
					si.target = (EditablePeer) c;
					si.state = Editor.SELECTED;
					found.addElement(si);
				}
			}
			for (int i = 0; i < found.size(); i++) {
				SelectionInfo si = (SelectionInfo) found.elementAt(i);
				// A single match becomes ACTIVATED; with several, each takes the state given in
				// its SelectionInfo.
				si.target.setStatus(found.size() == 1 ? Editor.ACTIVATED : si.state);
			}
			Rectangle dirty = new Rectangle(area);
			dirty.grow(1, 1);
			repaint(dirty.x, dirty.y, dirty.width + 1, dirty.height + 1);
		}
		// Content editing survives the release; every other state ends here.
		if (editorState != STATE_CONTENT)
			editorState = STATE_IDLE;
		dragStart = null;
		dragBounds = null;
		resizeBlock = 0;
	}

	public void mouseMoved(MouseEvent e)
	{
		// The handles follow the pointer only while no drag is in progress.
		if (e.getComponent() == editable && editorState == STATE_IDLE) {
			Point p = e.getPoint();
			editable.mouseMoving(p.x, p.y, edCtrls);
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		if (rubberBand != null) {
			// The band is drawn in XOR against white and the normal paint mode is restored
			// afterwards.
			g.setXORMode(Color.white);
			g.setColor(Color.black);
			g.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);
			g.setPaintMode();
		}
	}
}
