package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * Statusbar is a special Controlbar only add MsgCell object to this component.
 * 
 * @see MsgCell
 * 
 * It have two style of the component, one is stretched at the last
 * <i>MSgCell</i> to the window was contained it, the other is to the fist
 * <i>Msgcell</i> of it. <br>
 * 
 * method of: <b> setStretch(): getStretch();</b>
 */
public class Statusbar extends Controlbar {

    /**
     * Stretch modes, choosing whether the first or the last cell absorbs the leftover width.
     */
    public static final int FIRST = 0;

    public static final int LAST = 1;

    int stretch;

    /**
     * Only MsgCell is accepted, and anything else throws. StatusbarLayout depends on this when it
     * casts cells to MsgCell.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof MsgCell)
            super.addImpl(comp, constraints, index);
        else
            throw new RuntimeException("Only add MsgCell into the Statusbar, the " + comp
                + " cann't add.");
    }

    protected void processMouseEvent(MouseEvent e) {
        Container cont = this.getParent();
        // The parent must be a StdWindow. The popup is added to this bar before show because a
        // PopupMenu needs a parent to be shown.
        if (e.getID() == MouseEvent.MOUSE_RELEASED && e.isPopupTrigger()) {
            PopupMenu pm = ((StdWindow) cont).getSbPopupmenu();

            add(pm);

            pm.show(this, e.getX(), e.getY());
        }
        super.processMouseEvent(e);
    }

    /**
     * Empty constructor.
     */
    public Statusbar() {

        this(FIRST);
    }

    /**
     * Constructs a statusbar, passing the given value to the Controlbar
     * constructor.
     * 
     * @param border
     *            the value handed to the Controlbar constructor.
     */
    public Statusbar(int border) {
        super(border);
        // Names run Statusbar0, Statusbar1 and so on from a static counter.
        setName(new StringBuffer().append("Statusbar").append(nameCounter++).toString());

        setLayout(new StatusbarLayout());
        this.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);

    }

    /**
     * Called in processEvent to handle the specific event.
     * 
     * @param e
     */
    protected void processComponentEvent(ComponentEvent e) {
        // A resize, move or show of the bar makes the parent relayout.
        if (this.getParent() != null)
            this.getParent().validate();
        super.processComponentEvent(e);
    }

    /**
     * Set the stretch mode of this displaying.
     */
    public void setStretch(int stretch) {
        // Values other than FIRST or LAST are ignored.
        if (stretch >= FIRST && stretch <= LAST) {
            if (this.stretch != stretch) {
                this.stretch = stretch;
                this.repaint();
            }
        }
    }

    /**
     * Get the default height of the statusbar.
     */
    static final public int getDefHeight() {
        // Default height of 22 pixels.
        return 22;
    }

    static private int nameCounter = 0;

    public int getStretch() {
        return stretch;
    }
}
