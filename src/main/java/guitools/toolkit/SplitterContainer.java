package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A GridContainer to which Splitterbars can be attached or detached. The value
 * of <i>ATTACHCOUNT</i> indicates how many bars can be attached.
 * 
 * @see guitools.toolkit.Splitterbar
 * @see guitools.toolkit.EditablePaintBoard
 */
public class SplitterContainer extends GridContainer {

    /**
     * indicated the bar was attached on the top of this component.
     * 
     * @see guitools.toolkit.Splitterbar
     */
    final static public int TOP = 0;

    /**
     * indicated the bar was attached on the left of this component.
     * 
     * @see guitools.toolkit.Splitterbar
     */
    final static public int LEFT = 1;

    /**
     * indicated the bar was attached on the bottom of this component.
     * 
     * @see guitools.toolkit.Splitterbar
     */
    final static public int BOTTOM = 2;

    /**
     * indicated the bar was attached on the right of this component.
     * 
     * @see guitools.toolkit.Splitterbar
     */
    final static public int RIGHT = 3;

    /**
     * Constants, indicated how may bars can be attached.
     */
    final static public int ATTACHCOUNT = 4;

    /**
     * Indexed by TOP, LEFT, BOTTOM and RIGHT. A null slot means no bar is on that side.
     */
    Splitterbar[] splitterbars = new Splitterbar[ATTACHCOUNT];

    /**
     * Attached a bar on the postion of this, one general component had four
     * postions can be attached on. They are TOP, LEFT, BOTTON and RIGHT.
     * 
     * @param StdBar
     *            the componet will be attached, if it was null meaning
     *            disattached
     * @param attachment
     *            the postion of the bar attched this component, it should be
     *            TOP, LEFT, BOTTOM and RIGHT.
     * @see guitools.toolkit.Splitterbar
     */
    public void attachSplitterbar(Splitterbar StdBar, int attachment) {
        // A horizontal bar may sit only at TOP or BOTTOM, and a vertical one only at LEFT or
        // RIGHT. A null bar skips this check and just detaches.
        if (StdBar != null) {
            int orient = StdBar.getOrientation();
            if (orient == Splitterbar.HORIZONTAL && (attachment == RIGHT || attachment == LEFT)
                || orient == Splitterbar.VERTICAL && (attachment == TOP || attachment == BOTTOM)) {
                throw new IllegalArgumentException("illegal splitterbar position");
            }
        }
        // An attachment outside 0..3 throws ArrayIndexOutOfBoundsException here, unlike the
        // getter, which returns null.
        Splitterbar oldb = splitterbars[attachment];
        // A bar on our LEFT or TOP has this container on its bottom/right side, so the container
        // is listed in that bar's bottomRightContainers. The old bar's entry is dropped first so
        // both sides stay consistent.
        if (oldb != null) {
            (attachment == LEFT || attachment == TOP ? oldb.bottomRightContainers
                : oldb.topLeftContainers).removeElement(this);
        }
        splitterbars[attachment] = StdBar;
        if (StdBar != null) {
            (attachment == LEFT || attachment == TOP ? StdBar.bottomRightContainers
                : StdBar.topLeftContainers).addElement(this);
        }
    }

    /**
     * get the bar on the postion of attchment.
     * 
     * @param attachment
     *            the postion of the bar should be attached.
     * @see guitools.toolkit.Splitterbar
     */
    public Splitterbar attachSplitterbar(int attachment) {
        if (attachment >= 0 && attachment < ATTACHCOUNT)
            return splitterbars[attachment];

        return null;
    }

    /*
     * Need to confirm the bounds of the paint board.
     */
    public void updateEditableBounds() {
        if (editable != null && tpb != null) {
            Rectangle bounds = mapBoundsToBoard();
            editable.setBounds(bounds);
        }
    }

    /*
     * Get the attachment of the Splitterbar.
     */
    public int getSplitterbarAttachment(Splitterbar bar) {
        // Returns -1 if the bar is not attached. Passing null finds the highest empty slot.
        for (int i = ATTACHCOUNT - 1; i >= 0; --i) {
            if (splitterbars[i] == bar) {
                return i;
            }
        }
        return -1;
    }

    /*
     * It was a splitable container. So can be selected only.
     */
    public boolean canBeSelected() {
        return true;
    }

    public SplitterContainer() {
        super();
        init();
    }

    /**
     * tpb must be an EditablePaintBoard, which receives this container's mouse events while it is
     * displayed. removeNotify unregisters it before calling super.
     */
    public void addNotify() {
        super.addNotify();
        addMouseListener((EditablePaintBoard) this.tpb);
        addMouseMotionListener((EditablePaintBoard) this.tpb);
    }

    public int getEdCtrls() {
        return 0;
    }

    public void setStatus(int status) {
        // The change is forwarded only when the container is on a board and the status actually
        // differs.
        if (this.tpb != null && this.status != status && this.canBeSelected()) {
            ((EditablePaintBoard) this.tpb).setStatus(this, status);
            this.status = status;
        }
    }

    private void init() {
        setCurPosMarks(0);
        for (int i = ATTACHCOUNT - 1; i >= 0; --i) {
            splitterbars[i] = null;
        }
    }

    public boolean canBeEditedContent() {
        return false;
    }

    public void removeNotify() {
        removeMouseListener((EditablePaintBoard) this.tpb);
        removeMouseMotionListener((EditablePaintBoard) this.tpb);
        super.removeNotify();
    }
}
