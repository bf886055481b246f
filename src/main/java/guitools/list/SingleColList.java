/*
 * A scrollable AWT panel that shows SingleColListItem rows of one shared height, with its own
 * vertical and horizontal scrollbars, and handles single or extended selection by mouse and
 * keyboard. The items vector holds the display order, and topItem marks the first row drawn.
 * doLayout recomputes the widest width, scrollbar visibility, row counts and the page, then
 * refreshVisible compares the new page with visibleItems and redraws only rows that changed,
 * recording rows that leave the page in imageCache. Selection lives in selectedItems, currentItem
 * and anchorItem; mutators change these and then notify listeners, selection changes through newly
 * started threads and current-row changes directly. The hold flag suspends layout during batch
 * changes until it is cleared.
 */
package guitools.list;

import guitools.UIResource;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * The panel registers itself in initComponents as its own mouse, key, focus and adjustment
 * listener, so AWT input and scrollbar movement arrive at the handler methods below.
 */
public class SingleColList extends Panel implements AdjustmentListener, MouseListener, KeyListener, FocusListener
{
    // Constants
    // Action to perform while key event notification
    private final static byte KE_KEYTYPED = 1;
    /**
     * Each key dispatch method passes one of these codes to KeyEventThread: dispatchKeyPressed
     * passes KE_KEYPRESS, dispatchKeyTyped KE_KEYTYPED and dispatchKeyReleased KE_KEYRELEASE.
     */
    private final static byte KE_KEYPRESS = 0;
    private final static byte KE_KEYRELEASE = 2;

    // Flag bits
    // Extended (multiple) selection
    private final static int    SEL_EXTENDED   = 0x1;
    /**
     * SEL_FOCUS is set by focusGained and cleared by focusLost, and isFocused reports it only for
     * the current row. SEL_HOLD, set through hold() or during insertItemsAt, makes doLayout and
     * scrollToScreen return without doing anything until restoreHold or the insert clears it.
     */
    private final static int    SEL_FOCUS = 0x4;
    private final static int    SEL_HOLD = 0x8;

    /**
     * Listener vectors are created lazily by the add methods, so every dispatcher checks for null
     * before locking and iterating.
     */
    protected  Vector actionListeners = null;
    protected  Vector mouseListeners = null;
    protected  Vector keyListeners = null;


    /**
     * items holds the display order and is the monitor that inserts, deletes and moves lock.
     * selectedItems keeps items in the order they were selected, not list order, so
     * getFirstSelItem and getSelItemsIndex follow selection order.
     */
    private Vector items = new Vector();
    private Vector selectedItems = new Vector();
    // Horizontal offset
    private int offsetX = 0;
    /**
     * Row height in pixels shared by every item. A value of zero makes computePageCount and
     * updateVisibleCounts treat all items as being on one page.
     */
    private int itemHeight = 17;
    /**
     * Bit set built from the SEL_ constants; only setHoldFlag, setMultiSel and the focus handlers
     * change it.
     */
    private int flags = 0;

    /**
     * currentItem is the keyboard row that repaints with focus; topItem is the first row drawn at
     * y 0, and every row's y is derived from its index distance to topItem through pixelDistance.
     */
    private SingleColListItem currentItem = null;
    private SingleColListItem topItem = null;
    /**
     * Stays false until the first doLayout. While false the position getters return null and
     * mutators skip relayout, so items can be added before the panel is shown.
     */
    private boolean layoutValid = false;
    /**
     * True when the client height is not a multiple of itemHeight, so the bottom row is cut off.
     * visibleItemCount then includes that row and numberOfItemFullyOnScr subtracts it again.
     */
    private boolean partialItemVisible = false;
    /**
     * Forces refreshVisible to redraw every page row rather than only changed ones; set when the
     * horizontal offset changes through clampOffset or scrollInHonrizontal, and cleared at the end
     * of each refresh.
     */
    private boolean needsRepaint = false;
    /**
     * keyPressed only ever raises this flag and keyReleased lowers it, so several presses before a
     * release still produce one selection-changed event.
     */
    private boolean currentChangedPending = false;
    private int visibleItemCount = 0; //< recalculated when component size changes
    private int pageItemCount = 0; //< number of items drawn on the page, including a partially visible one
    private int totalWidth = 0; //< the width of the widest item
    /**
     * Start of shift ranges. Plain clicks and plain key moves set it; Ctrl toggles also move it;
     * _addItem sets it to the first item added, and _delItem moves it to the first item when it is
     * removed.
     */
    private SingleColListItem anchorItem = null;
    /**
     * Rows currently drawn, top to bottom from topItem. refreshVisible replaces it with the
     * freshly built page vector instead of editing it, and code that walks it locks visibleItems.
     */
    private Vector visibleItems = new Vector(20);
    /**
     * Rows that left the page are passed to put in refreshVisible. Created with 20 and resized by
     * the four-argument constructor; repaintItem and _delItem remove entries, and delAllItems and
     * clearReference empty it.
     */
    private Queue imageCache = new Queue(20);

    /**
     * The empty area below the rows that refreshVisible last filled. It lets refreshVisible skip
     * refilling an unchanged area and lets scrollPixels clear the part of it that scrolls into
     * view.
     */
    private Rectangle dirtyRect = null;
    /**
     * Both bars are 15 pixels thick, a size that layoutScrollbars also assumes; cornerCanvas
     * covers the square where they meet when both are shown.
     */
    private ListScrollbar verticalBar = null;
    private ListScrollbar horizontalBar = null;
    private Canvas cornerCanvas = null;

    // event listener management
    // mouse
    public void removeMouseListener(SingleColListMouseListener listener)
    {
        // Does nothing if no listener was ever added. addMouseListener refuses duplicates, so a
        // single removeElement removes the only copy.
        if(mouseListeners != null)
        {
            synchronized(mouseListeners)
            {
                if(mouseListeners.contains(listener))
                    mouseListeners.removeElement(listener);
            }
        }
    }

    /**
     * Changing the hold state does not relayout by itself; callers that release the hold run
     * doLayout afterwards, as restoreHold and insertItemsAt do.
     */
    private void setHoldFlag(boolean holdState) {
        if (holdState) {
            flags |= SEL_HOLD;
        } else {
            flags &= ~SEL_HOLD;
        }
    }

    private void setTopIndex(int index) {
        // Called from the vertical scrollbar. It moves the page without a full doLayout,
        // recomputing only the page row count and redrawing changed rows. The index must be valid;
        // adjustmentValueChanged clamps it to the bar's range before calling.
        if (index != items.indexOf(topItem)) {
            setTopItem ( (SingleColListItem)items.elementAt(index));
            pageItemCount = computePageCount(false);
            refreshVisible();
        } // well, otherwise, there is no need to take more action.
    }

    //---------------------------------------------------------
    // Function:
    // Scroll horizontally to the given offset
    //---------------------------------------------------------
    // parameter
    private void scrollOffsetTo(int offset) {
        // diff is old minus new offset: going from 40 back to 0 gives +40, which scrollPixels uses
        // to shift content 40 pixels right; going from 0 to 37 gives -37, a shift to the left.
        if (offsetX != offset) {
            int diff = offsetX - offset;
            offsetX = offset;
            scrollPixels(diff);
        }
    }

    //---------------------------------------------------------
    // Function:
    // Returns the y distance between two items
    //---------------------------------------------------------
    // parameter
    private int pixelDistance(SingleColListItem fromItem, SingleColListItem toItem)
    {
        // Rows above topItem give negative values: with topItem at index 3 and itemHeight 17, item
        // 5 sits at y 34 and item 1 at y -34.
        return itemHeight * (items.indexOf(toItem) - items.indexOf(fromItem));
    }

    /**
     * Returns the bounds an item is drawn in, stretched to the list's
     * width, or null if the layout is not valid
     */
    protected Rectangle getItemDrawingBounds(SingleColListItem item)
    {
        if(layoutValid) {
             // x is the negated horizontal offset so scrolled rows start left of the panel, and
             // the width is the wider of the widest item and the client area so every row covers
             // the visible width. With offsetX 20, topItem at 3 and the item at 5 this gives (-20,
             // 34, max(totalWidth, clientWidth), 17).
             return new Rectangle(-offsetX, pixelDistance(topItem,item), Math.max(totalWidth,getClientWidth()),itemHeight);
        } else {
            return null;
        }
    }

    protected void dispatchKeyTyped(KeyEvent e) {
        if (keyListeners!=null) {
           synchronized (keyListeners) {
            // A separate KeyEventThread is created and started for every listener, all given the
            // same KeyEvent object, while keyListeners is locked against concurrent adds and
            // removes.
            int counter = keyListeners.size();
            for (int i=0;i<counter;i++) {
                new KeyEventThread(e,(KeyListener)keyListeners.elementAt(i),KE_KEYTYPED).start();
            }
           }
        }
    }

    protected void dispatchKeyReleased(KeyEvent e) {
        if (keyListeners!=null) {
           synchronized (keyListeners) {
            // Same pattern as dispatchKeyTyped, differing only in the code passed.
            int counter = keyListeners.size();
            for (int i=0;i<counter;i++) {
                new KeyEventThread(e,(KeyListener)keyListeners.elementAt(i),KE_KEYRELEASE).start();
            }
           }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void mouseReleased(MouseEvent e) {
        // Panel coordinates are later turned into item-relative ones by subtracting the item's
        // origin: a release at (50, 40) on an item drawn at (-20, 34) becomes (70, 6).
        int x = e.getX();
        int y = e.getY();

        SingleColListItem item = getItemByPoint(x,y);

        if(item != null)
        {
            // determine x y with respect to the item
            Point pt = getItemLocation(item);
            pt.x = x - pt.x;
            pt.y = y - pt.y;

            // The item receives the original event plus the translated offsets when
            // isEventEnabled(1) is true; list mouse listeners are notified either way.
            if( item.isEventEnabled(1) )
            {
                item.mouseReleased(e,pt.x,pt.y);
            }

            if(mouseListeners != null && mouseListeners.size() > 0)
            {
                // Listeners get a new MouseEvent that carries the item-relative position instead
                // of the panel position; every other field is copied from the original event.
                MouseEvent lce = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
                    e.getModifiers(), pt.x, pt.y, e.getClickCount(), e.isPopupTrigger());
                dispatchMouseReleased(item, lce);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Keyboard navigation and selection
    //---------------------------------------------------------
    // parameter
    public void keyPressed(KeyEvent e) {
        boolean modified = false;
        // Navigation runs only for events on the panel itself with a current row, and a current
        // row implies items is non-empty, which the HOME and END cases below rely on.
        if (e.getComponent() == this && currentItem != null) {
            // Let the current item consume the key first
            if (!currentItem.isEventEnabled(2) || !currentItem.keyPressed(e)) {
                // Locking items keeps indices stable while targets are computed from items and
                // visibleItems.
                synchronized (items) {
                    switch (e.getKeyCode()) {
                    case KeyEvent.VK_SPACE:
                        // Space acts on the current row itself, which is what uponCurrent tells
                        // applyKeySelection.
                        modified = applyKeySelection(currentItem, true, e.getModifiers());
                        break;
                    case KeyEvent.VK_PAGE_UP: {
                        SingleColListItem target;
                        // Page up when the current row is on the page: if it is already the top
                        // row, the page moves up by one page less one row and the new top becomes
                        // the target, so current index 10 with 5 full rows makes index 6 top and
                        // target; otherwise the target is the page's top row.
                        if (visibleItems.contains(currentItem)) {
                            if (visibleItems.elementAt(0) == currentItem) {
                                int pagecnt = numberOfItemFullyOnScr();
                                int idx = items.indexOf(currentItem) - ((pagecnt == 0) ? 0 : (pagecnt - 1));
                                if (idx < 0) {
                                    idx = 0;
                                }
                                target = (SingleColListItem)items.elementAt(idx);
                                setTopItem(target);
                                doLayout();
                            } else {
                                target = (SingleColListItem)visibleItems.elementAt(0);
                            }
                        } else if (items.indexOf(currentItem) > items.indexOf(topItem) + visibleItemCount) {
                            target = (SingleColListItem)visibleItems.elementAt(0);
                        } else {
                            // Otherwise the page is anchored at the current row and the target is
                            // one page less one row below it, clamped to the last item; doLayout
                            // rebuilds the page before selection moves.
                            setTopItem(currentItem);
                            int idx = items.indexOf(currentItem) + numberOfItemFullyOnScr() - 1;
                            if (idx >= items.size()) {
                                idx = items.size() - 1;
                            }
                            doLayout();
                            target = (SingleColListItem)items.elementAt(idx);
                        }
                        modified = applyKeySelection(target, false, e.getModifiers());
                        break;
                    }
                    case KeyEvent.VK_PAGE_DOWN: {
                        SingleColListItem target;
                        // Page down when the current row is the last, or last fully visible, row
                        // on the page: the page moves so the current row is on top and the target
                        // is one page less one further, clamped, so current 20 with 5 full rows
                        // and 30 items targets 24. Otherwise the target is the last fully visible
                        // row, visibleItems[4] for 5 full rows.
                        if (visibleItems.contains(currentItem)) {
                            if (isTheLastItemOnScr(currentItem)) {
                                setTopItem(currentItem);
                                int idx = items.indexOf(currentItem) + numberOfItemFullyOnScr() - 1;
                                if (idx >= items.size()) {
                                    idx = items.size() - 1;
                                }
                                doLayout();
                                target = (SingleColListItem)items.elementAt(idx);
                            } else {
                                int idx = numberOfItemFullyOnScr() - 1;
                                int size = items.size();
                                if (idx >= size) {
                                    idx = size - 1;
                                }
                                target = (SingleColListItem)visibleItems.elementAt(idx);
                            }
                        } else if (items.indexOf(currentItem) < items.indexOf(topItem)) {
                            target = (SingleColListItem)visibleItems.elementAt(numberOfItemFullyOnScr() - 1);
                        } else {
                            // Otherwise the page is moved so the current row would be the last
                            // fully visible one, the same placement scrollToScreen uses, and the
                            // new top row becomes the target.
                            int pagecnt = numberOfItemFullyOnScr();
                            int idx = items.indexOf(currentItem) - ((pagecnt == 0) ? 0 : (pagecnt - 1));
                            if (idx < 0) {
                                idx = 0;
                            }
                            target = (SingleColListItem)items.elementAt(idx);
                            setTopItem(target);
                            doLayout();
                        }
                        modified = applyKeySelection(target, false, e.getModifiers());
                        break;
                    }
                    case KeyEvent.VK_END:
                        // END and HOME jump to the last and first item; the current-row guard
                        // above keeps both indices valid.
                        modified = applyKeySelection((SingleColListItem)items.elementAt(items.size() - 1), false,
                                e.getModifiers());
                        break;
                    case KeyEvent.VK_HOME:
                        modified = applyKeySelection((SingleColListItem)items.elementAt(0), false,
                                e.getModifiers());
                        break;
                    case KeyEvent.VK_LEFT:
                        // Left and right only scroll; they change neither selection nor current
                        // row. Each step is the bar's unit increment, a fifth of the client width,
                        // so with 37 a left press from offset 20 stops at 0.
                        if (horizontalBar.isVisible()) {
                            int offset = offsetX - horizontalBar.getUnitIncrement();
                            if (offset < 0) {
                                offset = 0;
                            }
                            if (offset != offsetX) {
                                horizontalBar.setValue(offset);
                                scrollOffsetTo(offset);
                            }
                        }
                        break;
                    case KeyEvent.VK_UP: {
                        // Up and down stop at the first and last item; there is no wrap-around.
                        int idx = items.indexOf(currentItem);
                        if (idx > 0) {
                            modified = applyKeySelection((SingleColListItem)items.elementAt(idx - 1), false,
                                    e.getModifiers());
                        }
                        break;
                    }
                    case KeyEvent.VK_RIGHT:
                        if (horizontalBar.isVisible()) {
                            int offset = offsetX + horizontalBar.getUnitIncrement();
                            // clip is the largest offset, the bar maximum totalWidth minus its
                            // visible amount clientWidth: 300 - 185 allows up to 115.
                            int clip = horizontalBar.getMaximum() - horizontalBar.getVisibleAmount();
                            if (offset > clip) {
                                offset = clip;
                            }
                            if (offset != offsetX) {
                                horizontalBar.setValue(offset);
                                scrollOffsetTo(offset);
                            }
                        }
                        break;
                    case KeyEvent.VK_DOWN: {
                        int idx = items.indexOf(currentItem);
                        if (idx < items.size() - 1) {
                            modified = applyKeySelection((SingleColListItem)items.elementAt(idx + 1), false,
                                    e.getModifiers());
                        }
                        break;
                    }
                    default:
                        break;
                    }
                }
            }
            // Key listeners are told of every key press on the panel, including ones the item
            // consumed or that changed nothing.
            dispatchKeyPressed(e);
        }
        // the selection event is sent on key release
        if (!currentChangedPending) {
            currentChangedPending = modified;
        }
    }

    public Vector getAllItems() {
        // Vector.clone is a shallow copy, so callers may change the returned vector without
        // altering the list, while the items themselves are shared.
        return (Vector) items.clone();
    }

    public Vector getSelItems() {
        // Returns the selection vector itself, not a copy; changes made through it skip repainting
        // and events.
        return selectedItems;
    }

    public int numberOfSelItems() {
        return selectedItems.size();
    }

    public void hold() {
        // Pair with restoreHold, which clears the flag and relayouts; insertItemsAt clears the
        // flag itself when it finishes.
        setHoldFlag(true);
    }

    protected int getMaxWidthOfItems() {
        return totalWidth;
    }

    protected boolean isHold() {
        if ((flags & SEL_HOLD)==0) {
            return false;
        }
        return true;
    }

    protected boolean widthChanged(SingleColListItem item) {
        // For an item whose width changed: it is repainted and the list relaid out so totalWidth
        // and the horizontal bar follow. Before the first layout nothing happens and false is
        // returned.
        if (layoutValid) {
            repaintItem(item);
            doLayout();
            return true;
        }
        return false;
    }

    protected void dispatchMouseClicked(SingleColListItem item, MouseEvent comp)
    {
        // Passes code 1 to MouseEventThread; dispatchMousePressed passes 0 and
        // dispatchMouseReleased 2. One such object is started per listener with the item and the
        // translated event.
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
              int size = mouseListeners.size();
              for (int i=0; i<size; i++) {
                  // create a event and fire it off.!
                  new MouseEventThread(this,item,comp,
                                       (SingleColListMouseListener)mouseListeners.elementAt(i),(byte)1).start();
              }
            }
        }
    }

    protected void dispatchMouseReleased(SingleColListItem item, MouseEvent comp)
    {
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
              int size = mouseListeners.size();
              for (int i=0; i<size; i++) {
                  new MouseEventThread(this,item,comp,
                                       (SingleColListMouseListener)mouseListeners.elementAt(i),(byte)2).start();
              }
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Private define since it is in the same system
    //---------------------------------------------------------
    // parameter
    private boolean setCurrentItem(SingleColListItem citem) {
        // Returns false when the item is already current. In single-selection mode the previous
        // current row is unselected, but the new one is not selected here, so callers follow with
        // setRangeSelected. The new row is scrolled fully into view before it is repainted, and no
        // events are sent.
        if (citem != currentItem) {
            SingleColListItem lastitem = currentItem;
            boolean multicur = this.isMultiSel();
            currentItem = citem;
            if (currentItem != null) {
                if (layoutValid) {
                    if (!isOnScreenInVertical(currentItem,true)) {
                        scrollToScreen(currentItem);
                    }
                    repaintItem(currentItem);
                }
            }
            if (lastitem!=null) {
                if (!multicur) {
                    setItemSelected(lastitem,false);
                }
                if (layoutValid) {
                    repaintItem(lastitem);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    //---------------------------------------------------------
    // Function:
    // Number of items from the top item that fit on the page
    //---------------------------------------------------------
    // parameter
    private int computePageCount(boolean allof) {
        // allof decides whether a cut-off bottom row counts. With client height 100 and itemHeight
        // 17, 100 / 17 is 5 with remainder 15, giving 5 when allof and 6 otherwise. If fewer items
        // remain below topItem, for example top index 8 of 10 items, the result is cut to 2. A
        // client shorter than one row gives 0 or 1, and a non-positive height gives 0.
        int pagecount = 0;
        if (topItem == null) {
            return pagecount;
        }
        Dimension clientArea = getSize();
        // Computed from getSize like getClientHeight, subtracting the horizontal bar only while it
        // is visible.
        int clientHeight = clientArea.height -
            (horizontalBar.isVisible() ? horizontalBar.getSize().height : 0);

        if(itemHeight == 0) {
            // A zero row height returns the whole item count, ignoring topItem and the client
            // height.
            return numberOfItems();
        }

        if(clientHeight > 0) {
            pagecount = clientHeight / itemHeight;
            if (pagecount==0) {
                if (allof)
                    pagecount = 0;
                else
                    pagecount = 1;
                return pagecount;
            }
            if (clientHeight % itemHeight != 0) {
                if (!allof)
                    pagecount++;
            }
            int topidx = items.indexOf(topItem);
            int numItems = items.size();
            if(topidx + pagecount > numItems)
                return numItems - topidx;

            return pagecount;
        }

        return pagecount;
    }

    //---------------------------------------------------------
    // Function:
    // This will initialize all default property for the list
    // for any nessary sub widget, initialize them and their property
    //---------------------------------------------------------
    // parameter
    private void initComponents() {

        // With no layout manager, bar and corner positions are set by hand in layoutScrollbars.
        setLayout(null);
        verticalBar = new ListScrollbar(Scrollbar.VERTICAL);
        // Only the 15-pixel thickness is set here; lengths and positions come from
        // layoutScrollbars.
        verticalBar.setSize(15, 0);
        verticalBar.addAdjustmentListener(this);
        add(verticalBar);
        horizontalBar = new ListScrollbar(Scrollbar.HORIZONTAL);
        horizontalBar.setSize(0,15);
        horizontalBar.addAdjustmentListener(this);
        add(horizontalBar);
        cornerCanvas = new Canvas();
        cornerCanvas.setSize(15, 15);
        add(cornerCanvas);

        offsetX = 0;
        addMouseListener(this);
        // super.addKeyListener registers the panel with AWT, because this class's own
        // addKeyListener only stores listeners for dispatchKeyPressed and the other dispatchers.
        super.addKeyListener(this);
        addFocusListener(this);
        setBackground(SystemColor.window);
    }

    //---------------------------------------------------------
    // Function:
    // from last selected from the anchor to
    // parameter
    private boolean setRangeSelected(SingleColListItem item, SingleColListItem last, boolean cleanbefore) {
        // Selects every item between the two, inclusive and in either order: item 5 and last 2
        // select 2 through 5. When cleanbefore is false, selected items outside that span are
        // unselected first, so the span becomes the whole selection; when true, other selections
        // are kept. Non-selectable items in the span stay unselected. Returns true if anything
        // changed and sends no events.
        boolean modified = false;
        int checkidx = items.indexOf(item);
        int toidx = items.indexOf(last);
        int fromidx = Math.min(checkidx,toidx);
        toidx = Math.max(checkidx, toidx);

        if (!cleanbefore) {
            int idx = selectedItems.size() - 1;
            SingleColListItem itm = null;

            // Walks backwards because removeElement shifts the later entries down.
            while (idx>=0) {
                itm = (SingleColListItem)selectedItems.elementAt(idx) ;
                // Seletion range:
                checkidx = items.indexOf(itm);
                // Clean the right area
                if ((checkidx < fromidx )|| (checkidx > toidx)) {
                    selectedItems.removeElement(itm);
                    repaintItem(itm);
                    modified = true;
                }
                idx--;
            }
        }
        // Set the appropriate selection
        // Repaint
        for (int idx = fromidx;idx <= toidx;idx++) {
            SingleColListItem itmc = (SingleColListItem)items.elementAt(idx);
            // Only rows whose state really changed are repainted.
            if (setItemSelected(itmc,true)) {
                repaintItem(itmc);
                modified = true;
            }
        }
        return modified;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean makeUniqueSelection(SingleColListItem citem) {
        // Makes citem the only selected item, if it is selectable, without moving the current row,
        // then sends the selection event when something changed.
        SingleColListItem lastitem = currentItem;
        boolean modify = setRangeSelected(citem,citem,false);
        if (lastitem != currentItem) {
            dispatchCurChangedEvent(lastitem,currentItem);
        }
        if (modify) {
            dispatchSelChangedEvent();
        }
        return modify;
    }

    //---------------------------------------------------------
    // Function:
    // Unselects the items strictly between both items, and
    // the first given item itself
    //---------------------------------------------------------
    // parameter
    private synchronized boolean updateRangeSelection(SingleColListItem lastItem, SingleColListItem item) {
        // Synchronized on the list. Example: lastItem at 7 and item at 3 unselects selected items
        // at 4, 5, 6 and 7, leaving 3 and everything outside untouched. Equal items change
        // nothing. It only unselects; mousePressed selects item itself afterwards.
        boolean modify = false;
        if (lastItem != item) {
            int lastidx = items.indexOf(lastItem);
            int toidx = items.indexOf(item);
            int fromidx = Math.min(lastidx,toidx);
            toidx = Math.max(lastidx, toidx);

            int idx = selectedItems.size() - 1;
            while(idx>=0) {
                SingleColListItem itm = (SingleColListItem)selectedItems.elementAt(idx) ;
                // Seletion range:
                int checkidx = items.indexOf(itm);
                // Clean the right area
                if ((checkidx > fromidx) && (checkidx < toidx)) {
                    selectedItems.removeElement(itm);
                    repaintItem(itm);
                    modify = true;
                } else if (checkidx == lastidx ){
                    selectedItems.removeElement(itm);
                    repaintItem(itm);
                    modify = true;
                }
                idx--;
            }
        }
        return modify;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void scrollToScreen(SingleColListItem checkItem) {
        // Scrolls only when needed, and never while held or before the first layout. An item above
        // the page becomes the top row; one below becomes the last fully visible row, so with 5
        // full rows item 12 makes item 8 the top. An item shown only as the cut-off bottom row is
        // treated as below the page.
        if (layoutValid) {
            if (!isHold()) {
               synchronized (items) {
                if (!visibleItems.contains(checkItem)) {
                    int checkidx = items.indexOf(checkItem) ;
                    int lastidx = items.indexOf(topItem);
                    // check if it is above the screen
                   if (checkidx < lastidx) {
                        setTopItem((SingleColListItem)items.elementAt(checkidx));
                        doLayout();
                    } else {
                        // make it the last fully visible item
                        int pagecnt = numberOfItemFullyOnScr();
                        // When no row fits fully, pagecnt is 0 and the item itself becomes the top
                        // row.
                        setTopItem((SingleColListItem) items.elementAt(checkidx - ((pagecnt==0) ? 0 : (pagecnt-1))));
                        doLayout();
                    }
                } else if (partialItemVisible &&  (visibleItems.size() > numberOfItemFullyOnScr() ) &&
                      (visibleItems.indexOf(checkItem) == visibleItems.size()-1)) {
                    int checkidx = items.indexOf(checkItem) ;
                    int pagecnt = numberOfItemFullyOnScr();
                    setTopItem((SingleColListItem)items.elementAt(checkidx - ((pagecnt==0) ? 0 : (pagecnt-1))));
                    doLayout();
                }
               }
           }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Notifies each listener on its own thread
    //---------------------------------------------------------
    // parameter
    protected void  dispatchSelChangedEvent() {

        // Each listener gets a new SelChangedThread started with this list and the listener;
        // nothing describing the change is passed along.
        if (actionListeners!=null) {
          synchronized (actionListeners) {
            int len = actionListeners.size();
            for (int i=0;i<len;i++) {
                new SelChangedThread(this,
                                     (SingleColListActionListener)
                                     actionListeners.elementAt(i)).start();
            }
           }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected void  dispatchCurChangedEvent(
           SingleColListItem lastItem, SingleColListItem curItem)
    {
        // Unlike the selection event, these listeners are called directly on the caller's thread,
        // in registration order, while actionListeners is locked.
        if (actionListeners!=null) {
            synchronized (actionListeners){
                int len = actionListeners.size();
                for (int i=0;i<len;i++) {
                    ((SingleColListActionListener)actionListeners.elementAt(i)).
                    currentChanged(this,lastItem,curItem);
                }
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Returns the items that belong on the page, from the top item
    //---------------------------------------------------------
    // parameter
    private Vector getPendingItems() {
        // Returns null when there is no top row, which refreshVisible treats as an empty page. It
        // relies on pageItemCount having been recomputed for the current topItem, as doLayout and
        // setTopIndex do, since computePageCount caps it at the items left below the top.
        Vector pendingItems = null;
        if (topItem != null) {
            pendingItems = new Vector(pageItemCount);
            synchronized (items) {
                int idx = items.indexOf(topItem);
                for (int i = idx, j = idx + pageItemCount; i < j; i++) {
                    pendingItems.addElement(items.elementAt(i));
                }
            }
        }
        return pendingItems;
    }

    /**
     * Returns the last index that can be the top item, or -1 if the
     * layout is not valid or the list is empty
     */
    private int computeTopIndex()
    {
        // The largest index the top row may take while the last item is still fully shown. With 10
        // items and 6 visible rows of which one is cut off, 10 - 6 + 1 gives 5, showing items 5 to
        // 9 fully. Fewer items than rows gives 0.
        int topIndex = -1;
        int count = items.size();

        if(layoutValid && count != 0)
        {
            int pages = count - visibleItemCount;
            if(partialItemVisible)
                pages += 1;
            if(pages >= 0)
                topIndex = pages;
            else
                topIndex = 0;
        }

        return topIndex;
    }

    //---------------------------------------------------------
    // Function:
    // This will lead the react on the partial screen
    // take care on the partial screen drawing
    //---------------------------------------------------------
    private void refreshVisible()
    {
        // Draws directly through getGraphics, outside paint. Rows are compared by slot: a row is
        // drawn when a different item now occupies its slot, when it lies beyond the old page
        // length, or when needsRepaint is set.
        Vector pendingItems = getPendingItems();
        Graphics gc = getGraphics();
        synchronized(items)
        {
            synchronized(visibleItems)
            {
                int vlistSize = visibleItems.size();
                boolean modified = false;

                if(pendingItems != null)
                {
                    int pendingNum = pendingItems.size();

                    // A change in page length counts as a change even when every shared slot still
                    // holds the same item.
                    modified = (pendingNum != vlistSize) ? true : false;

                    for(int i = 0; i < pendingNum; i ++)
                    {
                        boolean needDraw = needsRepaint;
                        SingleColListItem item = (SingleColListItem) pendingItems.elementAt(i);

                        if(i < vlistSize)
                        {
                            if (item != visibleItems.elementAt(i))
                            {
                                needDraw = true;
                                modified = true;
                            }
                        }
                        else
                        {
                            needDraw = true;
                            modified = true;
                        }

                        if(needDraw)
                        {
                            // paintGap fills the space right of a narrow row after it is drawn.
                            item.paintItem(gc, null);
                            paintGap(gc,item);
                        }
                    }
                }
                else
                {
                    // With no page at all, any rows previously shown mean a change.
                    modified = (visibleItems != null && visibleItems.size() > 0);
                }

                if(modified)
                {
                    for(int i = 0; i < vlistSize; i ++)
                    {
                        SingleColListItem item = (SingleColListItem) visibleItems.elementAt(i);

                        // Rows leaving the page go to imageCache; ones already cached, or no
                        // longer in items, are skipped.
                        if((pendingItems!= null && pendingItems.contains(item)))
                        {
                             // the item stays on the page
                        } else {
                            if( imageCache.contains(item) || (!items.contains(item))) {
                                // Do nothing to preserve the image
                            }else {
                                // the cache drops its oldest item when full
                                SingleColListItem previousItem = (SingleColListItem) imageCache.put(item);
                                // The item pushed out of the cache loses its image unless it is
                                // back on the new page, where that image is still in use.
                                if(previousItem != null && !(pendingItems!= null && pendingItems.contains(previousItem))) {
                                    previousItem.removeImage();
                                }
                            }
                        }
                    }
                    if(pendingItems != null)
                    {
                        visibleItems = pendingItems;
                    }
                    else
                    {
                        visibleItems.removeAllElements();
                    }
                    // Fill the area below the last item
                    Rectangle rect = emptyArea();
                    // Without a Graphics context, as when the panel is not displayable, nothing is
                    // filled but dirtyRect is still updated below.
                    if (rect!=null &&gc!=null) {
                        // This will fix the extra drawing re-action.
                        if ((dirtyRect == null) || !rect.equals(dirtyRect)) {
                            gc.setColor(getBackground());
                            gc.fillRect(rect.x,rect.y,rect.width,rect.height);
                        }
                    }
                    // put the current bounding in, this will prevent the
                    // repaint if the empty rectangle is not changed, which is, no item added/removed.
                    dirtyRect = rect;
                }
                // Cleared even when nothing was drawn, so a requested full redraw lasts for one
                // refresh only.
                needsRepaint = false;
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    private int computeMaxItemWidth() {
        // Scans every item, so each layout costs time in proportion to the list size; an empty
        // list gives 0.
        int maxWidth = 0;
        int size = items.size();

        for(int i = 0; i < size; i++)
        {
            maxWidth = Math.max(maxWidth,((SingleColListItem)items.elementAt(i)).getWidth());
        }

        return maxWidth;
    }


    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void mouseExited(MouseEvent e) {
    }

    /**
      * @return The height of each item, used by the item's image
     */
    public int getItemHeight()
    {
        return itemHeight;
    }

    /**
     * Returns the size of the area not covered by the scrollbars
     */
    public Dimension getClientSize()
    {
        // Subtracts the scrollbars only while they are visible, so before the first layout it can
        // equal the full panel size.
        return new Dimension(getClientWidth(), getClientHeight());
    }

    //---------------------------------------------------------
    // Function:
    // Set theItem height.
    //---------------------------------------------------------
    // parameter
    // height= 0 will display all of then.
    public void setItemHeight(int height)
    {
        // Zero makes every item count as on the page. A changed height relayouts at once when
        // already laid out; otherwise it takes effect at the first doLayout.
        if(this.itemHeight != height)
        {
            this.itemHeight = height;
            if(layoutValid)
            {
                doLayout();
            }
        }
    }


    /**
     * Selection primitive used by every selection path: it adds only selectable items not yet
     * selected, removes only items present, and returns true on a real change. It never repaints
     * or notifies; callers do that.
     */
    boolean setItemSelected(SingleColListItem item, boolean selected) {
        boolean changed = false;
        synchronized (selectedItems) {
            if(selected && item.selectable() && !selectedItems.contains(item)) {
                selectedItems.addElement(item);
                changed = true;
            } else if(!selected && selectedItems.contains(item)) {
                selectedItems.removeElement(item);
                changed = true;
            }
        }
        return changed;    
    }

    //---------------------------------------------------------
    // Function:
    // Return the empty area in the list, if any
    //---------------------------------------------------------
    // parameter
    private Rectangle emptyArea() {
        // Three outcomes: an empty list gives the whole client area; a list whose last item is on
        // the page gives the strip below it, so a last row at y 68 with height 17 in a 100-pixel
        // client leaves (0, 85, width, 15); otherwise, or when that strip has no height, null.
        Rectangle rect = null;
        // Determine the empty area
        int itemSize = items.size();
        if (itemSize>0) {
            // Find the last item
            SingleColListItem lastitem = (SingleColListItem)items.elementAt(itemSize - 1);
            if (visibleItems.contains(lastitem)) {
                Rectangle lastItemRect = getItemDrawingBounds(lastitem);
                int itemHeight = getClientHeight() -lastItemRect.y - lastItemRect.height;
                if (itemHeight>0) {
                    rect = new Rectangle(0,lastItemRect.y + lastItemRect.height,getClientWidth(),itemHeight);
                }
            }
        } else {
            rect = new Rectangle(0,0,getClientWidth(),getClientHeight());
        }
        return rect;
    }


    //---------------------------------------------------------
    // Function:
    // Scroll the honrizontal scrollbar, positive value will
    // scroll right
    //---------------------------------------------------------
    // parameter
    public void scrollInHonrizontal(int diff) {
        // A positive diff moves the content left. Unlike scrollOffsetTo this goes through
        // doLayout, so clampOffset keeps the offset in range and needsRepaint redraws every row.
        if (layoutValid && diff!=0) {
            offsetX += diff;
            needsRepaint = true;
            doLayout();
        }
    }

    //---------------------------------------------------------
    // Function:
    // Insert an array of items to maintain
    //---------------------------------------------------------
    // parameter
    public void insertItemsAt(SingleColListItem items[], int insertIdx) {

        // while insert, we will not do reaction until it finish
        synchronized (this.items) {

            // While held, doLayout calls from elsewhere do nothing until this insert ends; the
            // flag is then cleared whatever it was before the call.
            setHoldFlag(true);
            int len = items.length;
            int last = this.items.size();

            // Inside the list, items are inserted from last to first at the same index so they end
            // up in their given order: [A, B, C] at 2 puts A at 2, B at 3 and C at 4. Any other
            // index, including -1, appends them in order.
            if (insertIdx >= 0 && insertIdx < last) {

                if (last == 0)  {
                    insertIdx = 0;
                }
                for (int i=len - 1; i >=0; i--) {
                    _addItem(items[i], insertIdx);
                }
            } else {
                for (int i = 0;i< len;i++) {
                    _addItem(items[i],-1);
                }
            }

            // The first item becomes current if there was none, with a current-changed event from
            // null; nothing is selected by this.
            if (currentItem == null && this.items.size() > 0) {
                currentItem = (SingleColListItem) this.items.elementAt(0);
                dispatchCurChangedEvent(null,currentItem);
            }

            setHoldFlag(false);
            if (layoutValid) {
                doLayout();
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void focusGained(FocusEvent e) {
        // Only focus on the panel itself counts; the current row is repainted so it can draw its
        // focus through isFocused.
        if (e.getComponent() == this) {
            flags |= SEL_FOCUS;
            if (isListValid() && currentItem!=null) {
                repaintItem(currentItem);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Insert an array of items to maintain
    //---------------------------------------------------------
    // parameter
    public void insertItemsAt(Vector items, int insertIdx) {
        // Returns at once for a null or empty vector, which also guarantees element 0 exists for
        // the current-row step below.
        if (items==null || items.size()<=0) {
            return ;
        }
        // while insert, we will not do reaction until it finish
        synchronized (this.items) {

            setHoldFlag(true);
            int len = items.size();
            int last = this.items.size();

            if (insertIdx >=0 && insertIdx < last) {

                if (last == 0)  {
                    insertIdx = 0;
                }
                for (int i=len - 1; i >=0; i--) {
                    _addItem((SingleColListItem)items.elementAt(i), insertIdx);
                }
            } else {
                for (int i = 0;i< len;i++) {
                    _addItem((SingleColListItem)items.elementAt(i),-1);
                }
            }

            if (currentItem == null) {
                currentItem = (SingleColListItem) this.items.elementAt(0);
                dispatchCurChangedEvent(null,currentItem);
            }

            setHoldFlag(false);
            if (layoutValid) {
                doLayout();
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // set the current item
    //---------------------------------------------------------
    // parameter
    public boolean setCurrent(SingleColListItem item) {
        // Current-changed is sent whenever the row changed, and selection-changed too in single
        // mode, because setCurrentItem unselected the old row there. The new row is not selected.
        // Returns false and sends nothing if item was already current.
        SingleColListItem lastItem = currentItem;
        if (setCurrentItem(item)) {
            dispatchCurChangedEvent(lastItem,currentItem);
            if (!isMultiSel()) {
                dispatchSelChangedEvent();
            }
        } else {
            return false;
        }
        return true;
    }

    //---------------------------------------------------------
    // Function:
    // use the parameter to avoid if it is called from event
    // which will fire 2 times of the event.
    //---------------------------------------------------------
    // parameter
    public void delAllItems(boolean notify) {
        // notify lets a caller already inside an event handler suppress events. Every item's
        // clearReference runs before removal; selection, cache, anchor, top, current row and
        // scroll offset are reset and the layout redone.
        SingleColListItem lastItem = currentItem;
        boolean oldState = false; 
        boolean newState = false; 
        synchronized (items) {
           synchronized (selectedItems) {
            int len = items.size();
            oldState = selectedItems.size()>0;
            for (int i=0; i<len; i++) {
                ((SingleColListItem)items.elementAt(i)).clearReference();
            }
            items.removeAllElements();
            selectedItems.removeAllElements();
            imageCache.removeAll();
            anchorItem = null;
            topItem = null;
            currentItem = null;
            offsetX = 0;
            if (layoutValid) {
                doLayout();
            }
           }
        }
        if (notify) {
            // newState stays false because the selection was just emptied, so a selection event
            // goes out exactly when something had been selected.
            if (oldState!=newState) {
                dispatchSelChangedEvent();
            }
            if (lastItem !=currentItem) {
                dispatchCurChangedEvent(lastItem,currentItem);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void delAllItems() {
        // Always notifies listeners.
        delAllItems(true);
    }

    //---------------------------------------------------------
    // Function:
    // Event handler and MouseEvent on Adapter
    //---------------------------------------------------------
    // parameter
    protected void  dispatchMousePressed(SingleColListItem item, MouseEvent comp)
    {
        if(mouseListeners != null) {
           synchronized (mouseListeners){
            int size = mouseListeners.size();
            for (int i=0; i<size; i++) {
            // create a event and fire it off.!
                new MouseEventThread(this,item,comp,
                                       (SingleColListMouseListener)mouseListeners.elementAt(i),(byte)0).start();
            }
           }    
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean isListValid() {
        return layoutValid;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean isOnScreenInVertical(SingleColListItem item, boolean fullscreen) {
        // With fullscreen true, a row shown only as the cut-off bottom row counts as off screen;
        // with false, any drawn row counts.
        synchronized (visibleItems) {
            if (visibleItems.contains(item)) {
                if (partialItemVisible && fullscreen && (visibleItems.size()>numberOfItemFullyOnScr()) &&
					(visibleItems.indexOf(item) == (visibleItems.size() -1))) {
                return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColListItem getCurrentItem() {
        return currentItem;
    }

    //---------------------------------------------------------
    // Function:
    // Compute the number of items on screen
    //---------------------------------------------------------
    // parameter
    private void updateVisibleCounts()
    {
        // Counts rows including a cut-off one: a 100-pixel client with itemHeight 17 gives 5 full
        // rows plus 1 partial, so visibleItemCount is 6. A zero-height client is marked partial
        // with count 0, which numberOfItemFullyOnScr clamps to 0.
        int clientHeight = getClientHeight();
        if(itemHeight == 0)
        {
            visibleItemCount = items.size();
            partialItemVisible = false;
        }
        else if(clientHeight == 0)
        {
            visibleItemCount = 0;
            partialItemVisible = true;
        }
        else
        {
            visibleItemCount = clientHeight / itemHeight;
            partialItemVisible = clientHeight % itemHeight != 0;
            if(partialItemVisible)
                visibleItemCount += 1;
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColListItem getItem(int idx) {
        // Out-of-range indices give null instead of throwing.
        SingleColListItem item = null;
        synchronized (items) {
            if (idx>=0 && idx < items.size()) {
                 item = (SingleColListItem)items.elementAt(idx);
            }
        }
        return item;
    }

    //---------------------------------------------------------
    // Function:
    // Return the first item in selection
    //---------------------------------------------------------
    // parameter
    public SingleColListItem getFirstSelItem() {
        // First in selection order, not necessarily the highest row.
        if (selectedItems.size() >0 ) {
            return (SingleColListItem)selectedItems.elementAt(0) ;
        }
        return null;
    }

    //---------------------------------------------------------
    // Function:
    // Set muti-sel for this list
    //---------------------------------------------------------
    // parameter
    public void setMultiSel(boolean flag) {
        // Switches only the mode; an existing selection of several items is kept when switching to
        // single mode.
        if (flag) {
            flags |= SEL_EXTENDED;
        } else {
            flags &= ~SEL_EXTENDED;
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void keyTyped(KeyEvent e){
        if (e.getComponent()==this) {
            dispatchKeyTyped(e);
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean selectItem(int idx, boolean doSel) {
        // Event order is current-changed first, then selection-changed.
        SingleColListItem lastItem = currentItem;
        boolean modified = selectItemWithoutEvent(idx,doSel);
        if (lastItem !=currentItem) {
            dispatchCurChangedEvent(lastItem,currentItem);
        }
        if (modified) {
            dispatchSelChangedEvent();
        }

        return modified;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean selectItem(SingleColListItem citem, boolean doSel) {
        SingleColListItem lastItem = currentItem;
        boolean modified = selectItemWithoutEvent(citem,doSel);
        if (lastItem !=currentItem) {
            dispatchCurChangedEvent(lastItem,currentItem);
        }
        if (modified) {
            dispatchSelChangedEvent();
        }
        return modified;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean selectItemWithoutEvent(int idx, boolean doSel) {
        return selectItemWithoutEvent(getItem(idx),doSel);
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean selectItemWithoutEvent(SingleColListItem citem, boolean doSel) {
        // Unselecting, or selecting in extended mode, changes only this item. Selecting in single
        // mode makes it the current row and the only selection. A null item, as getItem returns
        // for a bad index, changes nothing.
        boolean modified = false;
        synchronized (selectedItems)
        {
            if (citem != null) {
                if (!doSel || isMultiSel()) {
                    boolean changed = setItemSelected(citem,doSel);
                    if (changed) {
                        // repaint it.
                        repaintItem(citem);
                        modified = true;
                    }
                } else if (doSel) {
                    if (currentItem != citem) {
                        if (setCurrentItem(citem)) {
                            modified = setRangeSelected(citem,citem,false);
                        }
                    } else {
                        modified = setRangeSelected(citem,citem,false);
                    }
                }
            }
        }
        return modified;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void removeActionListener(SingleColListActionListener listener) {
        // addActionListener refuses duplicates, so a single removal suffices.
        if (actionListeners!=null) {
          synchronized (actionListeners)
          {
            if (actionListeners.contains(listener))
		actionListeners.removeElement(listener);
          }
        }
    }
    
    //---------------------------------------------------------
    // Function:
    // addXXXListener(...)
    //---------------------------------------------------------
    // parameter
    public void addMouseListener(SingleColListMouseListener listener) {
        // An overload of Component.addMouseListener for SingleColListMouseListener; the vector is
        // created on first use and duplicates are ignored.
        if (mouseListeners==null) {
            mouseListeners = new Vector(1);
        }
        synchronized(mouseListeners) {
            if (!mouseListeners.contains(listener)) {
                mouseListeners.addElement(listener);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void removeKeyListener(KeyListener listener) {
        // Works only on keyListeners, which addKeyListener fills without duplicates.
        if (keyListeners!=null) {
           synchronized (keyListeners){
             if (keyListeners.contains(listener))
                keyListeners.removeElement(listener);
           }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Returns whether the given item is in this list
    //---------------------------------------------------------
    // parameter
    public boolean contains(SingleColListItem item) {
        return items.contains(item);
    }

    //---------------------------------------------------------
    // Function:
    // Find the given data in this list, if it is not
    // in this list, return null, else return the found item
    //---------------------------------------------------------
    // parameter
    public SingleColListItem getItemByData(Object data) {
        // Matches data by reference with ==, not equals, and returns the first match in list
        // order, or null.
        SingleColListItem rtnitem = null;
        synchronized (items) {
            int size = items.size();
            for (int i=0; i<size; i++) {
                SingleColListItem item = (SingleColListItem)items.elementAt(i);
                if (item.getData()==data) {
                    // We just find it.
                    rtnitem = item;
                    break;
                }
            }
        }
        return rtnitem;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void keyReleased(KeyEvent e){
        // The pending selection event is sent even when the release came from another component.
        if (e.getComponent() == this) {
            dispatchKeyReleased(e);
        }
        if (currentChangedPending) {
            dispatchSelChangedEvent();
            currentChangedPending = false;
        }
    }

    //---------------------------------------------------------
    // Function:
    // Return the number of items in the list
    //---------------------------------------------------------
    // parameter
    public int numberOfItems() {
        return items.size();
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void repaintAllItems() {
        // Drops every cached image so off-page rows are drawn afresh when they return, then
        // repaints the page rows at once. Without a Graphics context their images are dropped
        // instead.
        Vector list = imageCache.removeAll();
        int len = (list==null) ? 0 : list.size();
        for (int j=0; j<len; j++) {
                 ((SingleColListItem)list.elementAt(j)).removeImage();
        }
        len = (visibleItems==null) ? 0 : visibleItems.size();
        Graphics gc = getGraphics(); 
        if (gc!=null) {
            for (int i=0; i<len; i++) {
                SingleColListItem item = (SingleColListItem)visibleItems.elementAt(i);
                item.repaint(gc,null);

                // Get to paint empty area
                paintGap(gc,item);
            }
        } else {
            for (int i=0; i<len; i++) {
                ((SingleColListItem)visibleItems.elementAt(i)).removeImage();
            }
        }
    }

    //-----------------------------------------------------------
    //
    // UNSELECT ALL ITEMS
    // Returns true if changed.
    //
    //-----------------------------------------------------------
    public boolean unSelAllItems() {
        // Repaints each unselected row but sends no events; returns whether anything was
        // unselected.
        boolean changes = false;
        synchronized (selectedItems) {
            if (selectedItems.size()>0) {
                int size = selectedItems.size();
                // backwards, since unselecting removes from the vector
                for (int i=size - 1; i>=0; i--) {
                    SingleColListItem item = (SingleColListItem)selectedItems.elementAt(i);
                    if (setItemSelected(item,false)) {
                        repaintItem(item);
                        changes =true;
                    }
                }
            }
        }
        return changes;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    private void scrollPixels(int numOfPx) {
        // Shifts the drawn client area sideways with copyArea and repaints only the strip that
        // came into view. Positive numOfPx moves content right and exposes a strip at the left, so
        // 40 gives (0, 0, 40, height); negative exposes one at the right, so -37 with width 185
        // gives (148, 0, 37, height).
        Graphics gc = getGraphics();
        if (gc == null) {
            return;
        }
        Dimension dim = getClientSize();
 		gc.copyArea(0,0,dim.width,dim.height,numOfPx,0);
        //before we paint, set the clip area
        Rectangle clipBounds = null;
        // x increasing
        if (numOfPx>0) {
            clipBounds = new Rectangle(0,0,numOfPx,dim.height);
        } else {
            clipBounds = new Rectangle(dim.width + numOfPx,0,-numOfPx,dim.height);
        }
        gc.setClip(clipBounds.x,clipBounds.y,clipBounds.width,clipBounds.height);
        paint(gc);
        // Where the exposed strip overlaps the last empty area below the rows, that part is
        // cleared to the background.
        if (dirtyRect!=null) {
            Rectangle rect = clipBounds.intersection(dirtyRect);
            if (rect.width >0 && rect.height >0) {
               gc.clearRect(rect.x,rect.y,rect.width,rect.height);    
            } 
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void restoreHold() {
        // Relayouts only if a hold was in effect.
        if (isHold()) {
            setHoldFlag(false);
            doLayout();
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void addActionListener(SingleColListActionListener listener) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (actionListeners == null) {
            actionListeners = new Vector(1);
        }
        synchronized(actionListeners) {
            if (!actionListeners.contains(listener))
		actionListeners.addElement(listener);
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void addKeyListener(KeyListener listener) {
        // Overrides Component.addKeyListener: listeners go into keyListeners and are called from
        // the dispatch methods, not registered with AWT.
        if (keyListeners == null) {
            keyListeners = new Vector(1);
        }
        synchronized(keyListeners) {
            if (!keyListeners.contains(listener))
                keyListeners.addElement(listener);
        }
    }

    //---------------------------------------------------------
    // Function:
    // Find the give item's position
    //---------------------------------------------------------
    // parameter
    public Point getItemLocation(SingleColListItem item) {
        // Same origin as getItemDrawingBounds; null before the first layout.
        if (layoutValid) {
            return new Point(-offsetX, pixelDistance(topItem,item)) ;
        }
        return null;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public int getClientHeight() {
        // Subtracts the horizontal bar only while it is visible.
        Dimension dim = getSize();
        if (horizontalBar.isVisible()) {
            dim.height = dim.height - horizontalBar.getSize().height;
        }
        return dim.height;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected Rectangle getItemBounds(SingleColListItem item) {
        // Unlike getItemDrawingBounds, a non-stretched item keeps its own width, so getItemByPoint
        // ignores clicks right of it.
        if (layoutValid) {
            return new Rectangle(-offsetX,
                    pixelDistance(topItem,item),
                    (item.isStretch())?(Math.max(totalWidth,getClientWidth())):item.getWidth(),itemHeight);
        } else {
            return null;
        }
    }

	//---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void moveItem(SingleColListItem item, int dropIdx) {
        // Moves one item so it ends at dropIdx; the vector is shortened by removal first, so
        // moving 2 to 5 leaves it at 5 with items 3 to 5 shifted up. If it was the top row, the
        // top passes to a neighbour at the old place: the row before it when moving up, the row
        // after it otherwise. An out-of-range dropIdx appends.
        synchronized (items)
        {
            int fromIdx = items.indexOf(item);
            if (fromIdx==-1) {
                return ;
            }
            if (fromIdx==dropIdx) {
                return ;
            }
            if (dropIdx>=0 && dropIdx < items.size()){           

                if (dropIdx<fromIdx) {
                    items.removeElement(item);
                    if (item==topItem) {
                        topItem = (SingleColListItem)items.elementAt(fromIdx - 1);
                    }
                    items.insertElementAt(item,dropIdx);
                } else {
                    items.removeElement(item);
                    if (item==topItem) {
                        topItem = (SingleColListItem)items.elementAt(fromIdx);
                    }
                    items.insertElementAt(item,dropIdx);
                }
             } else {
                // At the end
                if (fromIdx==items.size() - 1) {
                    return ;
                }
                items.removeElement(item);
                if (item==topItem) {
                    topItem = (SingleColListItem)items.elementAt(fromIdx);
                }
                items.addElement(item);
            }
            if (layoutValid) {
                doLayout();
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public int getItemIndex(SingleColListItem item) {
        // A null item gives -1, as an item not in the list does.
        if (item !=null) {
            return items.indexOf(item);
        }
        return -1;
    }


    //---------------------------------------------------------
    // Function:
    // Returns the index of the first selected item, or -1 if none
    //---------------------------------------------------------
    // parameter
    public int getFirstSelItemIndex()
    {
        // Index of the first item in selection order, not the lowest selected index.
        int retval = -1;
        synchronized(selectedItems)
        {
            if(selectedItems.size() > 0)
                retval = items.indexOf(selectedItems.elementAt(0));
        }
        return retval;
    }

    
    public void repaintItem(SingleColListItem item) {
        // A row on the page is drawn at once, or loses its image when no Graphics context exists.
        // A cached off-page row is evicted and loses its image so it is drawn afresh when it
        // returns.
        if (visibleItems.contains(item)) {
            Graphics gc = getGraphics();
            if (gc!=null) {
                item.repaint(gc,null);
                paintGap(gc,item);
            } else {
                item.removeImage();    
            }
        } else if (imageCache.contains(item)) {
            imageCache.remove(item);
            item.removeImage();
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void mouseEntered(MouseEvent e) {
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean isMultiSel() {
        // Reports the SEL_EXTENDED bit that setMultiSel controls.
        if ((flags & SEL_EXTENDED)==0) {
            return false;
        } else {
            return true;
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected Image createItemImage(SingleColListItem item) {
        // Stretched rows get an image as wide as the wider of the widest item and the client, so
        // max(150, 185) gives 185; others get their own width. Height is always itemHeight.
        if(item.isStretch()) {
            return createImage(Math.max(totalWidth, getClientWidth()), itemHeight);
        }
        else {
            return createImage(item.getWidth(), itemHeight);
        }
    }

    //---------------------------------------------------------
    // Function:
    // This will update verticalbar
    //---------------------------------------------------------
    // parameter
    private void updateVerticalBar(){
        // Value is the top index, the visible amount counts only full rows, and the maximum is the
        // item count: 10 items, 5 full rows and top 3 give (3, 5, 0, 10).
        if(verticalBar.isVisible()) {
            verticalBar.setValues(getItemIndex(topItem),
              (partialItemVisible ? visibleItemCount - 1 : visibleItemCount),0,items.size());
        }
    }

    //---------------------------------------------------------
    // Function:
    // This will update horizontalBar
    //---------------------------------------------------------
    // parameter
    private void updateHorizontalBar(){
       // Value offsetX, visible amount the client width, maximum totalWidth. Arrows step a fifth
       // of the width and block clicks four fifths: a 185-pixel client gives 37 and 148.
       if(horizontalBar.isVisible())
       {
           int unitIncrement;
           int clientWidth = getClientWidth();
           horizontalBar.setValues(offsetX, clientWidth, 0, totalWidth);
           unitIncrement = clientWidth / 5;
           horizontalBar.setUnitIncrement(unitIncrement);
           unitIncrement = clientWidth * 4 / 5;
           horizontalBar.setBlockIncrement(unitIncrement);
       }
    }

    //---------------------------------------------------------
    // Function:
    // This will handler key selection/Unselection.
    // Keystroke will select and apply to the anchor.
    //---------------------------------------------------------
    // parameter
    private boolean applyKeySelection(SingleColListItem checkItem, boolean uponCurrent, int modifier) {
        // In extended mode Ctrl+Shift+Space makes the row the sole selection and anchor,
        // Ctrl+Shift with a move selects anchor to target alone, Ctrl+Space toggles the row and
        // anchors there, Ctrl with a move only moves the current row, Shift selects anchor to
        // target alone, Space adds the row, and a plain move selects only the target and anchors
        // there. In single mode the target becomes current, sole selection and anchor.
        boolean CtrlKey  = ((modifier & KeyEvent.CTRL_MASK)!=0);
        boolean ShiftKey = ((modifier & KeyEvent.SHIFT_MASK)!=0);
        boolean modified = false;

        SingleColListItem lastItem = currentItem;
        synchronized (selectedItems) {
            if (isMultiSel()) {
                if (CtrlKey) {
                    if (ShiftKey) {
                        if (uponCurrent) {
                            modified = setRangeSelected(checkItem,checkItem,false);
                            anchorItem = checkItem;
                        } else {
                            // select from the anchor to this item
                            modified = setRangeSelected(anchorItem,checkItem,false);
                        }
                    } else if (uponCurrent && setItemSelected(checkItem,!isSelected(checkItem))) {
                        // toggle the item and make it the anchor
                        repaintItem(checkItem);
                        anchorItem = checkItem;
                        modified = true;
                    }
                } else if (ShiftKey) {
                    // select from the anchor to this item
                    modified = setRangeSelected(anchorItem,checkItem,false);
                } else if (uponCurrent) {
                    if (setItemSelected(checkItem,true)) {
                        repaintItem(checkItem);
                        modified = true;
                    }
                } else {
                    modified = setRangeSelected(checkItem,checkItem,false);
                    anchorItem = checkItem;
                }
                if (currentItem != checkItem) {
                    setCurrentItem(checkItem);
                }
            } else {
                if (currentItem != checkItem) {
                    if (setCurrentItem(checkItem)) {
                        modified = setRangeSelected(checkItem,checkItem,false);
                    }
                } else {
                    modified = setRangeSelected(checkItem,checkItem,false);
                }
                anchorItem = checkItem;
            }
        }
        // Current-changed is sent here, while the selection event is left to keyReleased through
        // the returned flag.
        if (currentItem != lastItem) {
            dispatchCurChangedEvent(lastItem,currentItem);
        }
        return modified;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean isFocused(SingleColListItem item) {
        // True only while the panel has focus and only for the current row.
        if (((flags & SEL_FOCUS)!=0) && item==currentItem) {
            return true;
        }
        return false;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public int getClientWidth() {
        // Subtracts the vertical bar only while it is visible.
        Dimension dim = getSize();
        if (verticalBar.isVisible()) {
            dim.width = dim.width - verticalBar.getSize().width;
        }
        return dim.width;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void addItems(Vector items) {
        // add the items to the end
        insertItemsAt(items,-1);
    }

    //---------------------------------------------------------
    // Function:
    // This will remove the elements inside the given vector
    //---------------------------------------------------------
    // parameter
    public void delItems (Vector items, boolean notify, boolean clear) {
        // Removes every listed item under both locks. Beforehand the top row moves to the nearest
        // surviving item after it, else the nearest before it, else null, so the page stays
        // anchored on an item that remains.
        SingleColListItem lastItem = currentItem;
        boolean selChanged = false;
        synchronized (this.items) {
           synchronized (selectedItems) {
            int oldSize = selectedItems.size();
            int i = 0;
            // If the top item is removed, move it to the nearest item that stays
            if (items.contains(topItem)) {
                int idx = this.items.indexOf(topItem);
                int size = this.items.size();
                SingleColListItem alternative = null;
                for (i = idx+1;i<size;i++) {
                    alternative = (SingleColListItem)this.items.elementAt(i);
                    if (!items.contains(alternative)) {
                        topItem = alternative;
                        break;
                    }    
                }
                if (alternative!=topItem) {
                    for (i = idx-1;i>=0;i--) {
                        alternative = (SingleColListItem)this.items.elementAt(i);
                        if (!items.contains(alternative)) {
                            topItem = alternative;
                            break;
                        }    
                    }
                }
                if (topItem != alternative) {
                    // alternative not found
                    topItem = null;
                }
            }
            int size = items.size();
            for (i=0; i<size; i++ ) {
                _delItem((SingleColListItem) items.elementAt(i),clear);
            }
            // After removal the top row is pulled back through computeTopIndex if it would leave
            // empty rows below the last item.
            if (topItem!=null) {
                int lastidx = computeTopIndex();
                if (lastidx>=0) {
                    if (getItemIndex(topItem) > lastidx) {
                        // The topItem is out of the size
                        setTopItem(getItem(lastidx));
                    }
                }
            }
            if (layoutValid) {
                doLayout();
            }
            // Removal can only shrink the selection, so comparing sizes detects any change.
            selChanged =  (selectedItems.size()!= oldSize);
           }
        }
        if (notify) {
            if (selChanged) {
                dispatchSelChangedEvent();
            }
            if (lastItem!=currentItem) {
                dispatchCurChangedEvent(lastItem,currentItem);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void delItems (Vector list, boolean clear) {
        delItems(list,true,clear);
    }

    //---------------------------------------------------------
    // Function:
    // This wil move the items inside the group, to befor the item given
    // USE this function with care.
    //---------------------------------------------------------
    // parameter
    public void moveItemsBefore(SingleColListItem dst, Vector group) {
        // check we found the item inside the list
        synchronized(items) {
            // Moves each group member to just before dst, one at a time, so they keep their group
            // order: group [X, Y] before D yields X, Y, D. dst is skipped if it is in the group. A
            // one-item group goes through moveItem, which also keeps the top row valid.
            if (items.contains(dst)) {
                int size = group.size();
                if (size==1) {
                    if (dst == group.elementAt(0)) {
                        // Well
                    } else {
                        SingleColListItem src = (SingleColListItem)group.elementAt(0);
                        moveItem(src,items.indexOf(dst));
                        return ;
                    }
                }
                for (int i=0;i<size;i++) {
                    SingleColListItem src = (SingleColListItem)group.elementAt(i);
                    if (dst != src) {
                        // remove this one and insert to before dst
                        items.removeElement(src);
                        items.insertElementAt(src,items.indexOf(dst));
                    }
                }
                // If the top row was moved, the page restarts at the group's first item, pulled
                // back to computeTopIndex when that would leave empty rows below.
                if (group.contains(topItem)) {
                    // the topItem is inside the range
                    // We need to fix the offset
                    SingleColListItem citem = (SingleColListItem)group.elementAt(0);
                    int idx = items.indexOf(citem);
                    int pagable = computeTopIndex();
                    if (pagable>=0) {
                        if (idx > pagable) {
                            setTopItem(getItem(pagable));
                        } else {
                            setTopItem (citem);
                        }
                    } else {    
                        setTopItem(citem);
                    }
                }
                if (layoutValid) {
                    doLayout();
                }
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected int getOffX() {
        return offsetX;
    }


    //---------------------------------------------------------
    // Function:
    // This will check if the current limits is OK
    //---------------------------------------------------------
    // parameter
    private void clampOffset() {
        // Keeps offsetX between 0 and totalWidth minus the client width: totalWidth 300 with a
        // 185-pixel client allows 0 to 115, so 150 becomes 115. Any correction sets needsRepaint
        // because every row shifts sideways.
        int clip = totalWidth - getClientWidth();

        if(clip < 0)
            clip = 0;

        if(offsetX > clip)
        {
            offsetX = clip > 0 ? clip : 0;
            needsRepaint = true;
        }
        else if(offsetX < 0)
        {
            offsetX = 0;
            needsRepaint = true;
        }
    }

    //---------------------------------------------------------
    // Function:
    // Insert an item at a indext
    //---------------------------------------------------------
    // parameter
    public SingleColListItem insertItemAt(SingleColListItem singleColListItem, int idx) {
        // Makes the item current if there was none, without sending a current-changed event,
        // unlike insertItemsAt.
        synchronized (items) {
            _addItem(singleColListItem,idx);
            if (currentItem == null) {
                currentItem =singleColListItem;
            }
            if (layoutValid) {
                doLayout();
            }
        }
        return singleColListItem;
    }

    /**
      * Implements AdjustmentListener to listen for movements of the
      * vertical and horizontal scrollbars
     */
    public void adjustmentValueChanged(AdjustmentEvent event){
        // The value is clamped to maximum minus visible amount: with 10 items and 5 full rows the
        // vertical top index is at most 5, and the horizontal offset at most totalWidth minus
        // client width.
        Adjustable bar = event.getAdjustable();
        int adjValue = event.getValue();

        if(bar.getOrientation() == Adjustable.VERTICAL)
        {
            int pages = verticalBar.getMaximum() - verticalBar.getVisibleAmount();

            if(adjValue > pages) 
                adjValue = pages;
            setTopIndex(adjValue);
        }
        else
        {
            int clip = horizontalBar.getMaximum() - horizontalBar.getVisibleAmount();

            if(adjValue > clip)
                adjValue = clip;
            scrollOffsetTo(adjValue);
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void mouseClicked(MouseEvent e) {
        // locate item
        int x = e.getX();
        // Same translation to item-relative coordinates as mouseReleased; clicks outside every row
        // are ignored.
        int y = e.getY();

        SingleColListItem item = getItemByPoint(x,y);

        if(item != null)
        {
            // determine x y with respect to the item
            Point pt = getItemLocation(item);
            pt.x = x - pt.x;
            pt.y = y - pt.y;

            // dispatch input event
            if( item.isEventEnabled(1) )
            {
                item.mouseClicked(e,pt.x,pt.y);
            }

            // we the mouse listener
            if(mouseListeners != null && mouseListeners.size() > 0)
            {
                MouseEvent lce = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
                    e.getModifiers(), pt.x, pt.y, e.getClickCount(), e.isPopupTrigger());
                dispatchMouseClicked(item, lce);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    // Mouse selection
    //---------------------------------------------------------
    // parameter
    public void mousePressed(MouseEvent e) {
        // Clicking takes focus if the panel does not have it, so key navigation works right after
        // a click.
        if ((flags & SEL_FOCUS) == 0) {
            requestFocus();
        }
        int x = e.getX();
        int y = e.getY();

        SingleColListItem item = getItemByPoint(x,y);

        if(item != null)
        {
            Point pt = getItemLocation(item);
            // Let the item consume the press first
            if (!item.isEventEnabled(1) || !item.mousePressed(e, x - pt.x, y - pt.y)) {
                boolean modified = false;
                SingleColListItem lastItem = currentItem;
                synchronized (selectedItems) {
                    if (isMultiSel()) {
                        int modifiers = e.getModifiers();
                        boolean CtrlKey  = ((modifiers & KeyEvent.CTRL_MASK)!=0);
                        boolean ShiftKey = ((modifiers & KeyEvent.SHIFT_MASK)!=0);
                        getCurrentItem();
                        // Ctrl+Shift: if the current row is selected, the span from it to the
                        // clicked row is added to the selection; if not, the rows between them and
                        // the current row are unselected and only the clicked row is selected.
                        if (CtrlKey) {
                            if (ShiftKey) {
                                if (isSelected(currentItem)) {
                                    modified = setRangeSelected(currentItem, item, true);
                                } else {
                                    modified = updateRangeSelection(currentItem, item);
                                    if (setItemSelected(item, true)) {
                                        repaintItem(item);
                                        modified = true;
                                    }
                                }
                            } else {
                                // toggle the item and make it the anchor
                                if (setItemSelected(item, !isSelected(item))) {
                                    repaintItem(item);
                                    modified = true;
                                }
                                anchorItem = item;
                            }
                        } else if (ShiftKey) {
                            // Shift selects from the anchor to the clicked row alone; a plain
                            // click selects only the clicked row and anchors there.
                            modified = setRangeSelected(anchorItem, item, false);
                        } else {
                            modified = setRangeSelected(item, item, false);
                            anchorItem = item;
                        }
                        if (currentItem != item) {
                            setCurrentItem(item);
                        }
                    } else {
                        if (currentItem != item) {
                            if (setCurrentItem(item)) {
                                setRangeSelected(item, item, false);
                                modified = true;
                            }
                        } else {
                            modified = setRangeSelected(item, item, false);
                        }
                        anchorItem = item;
                    }
                }
                // Current-changed goes first, then the selection event, both only when something
                // changed.
                if (lastItem != currentItem) {
                    dispatchCurChangedEvent(lastItem, currentItem);
                }
                if (modified) {
                    dispatchSelChangedEvent();
                }
            }
            // Listeners get the press with item-relative coordinates even when the item consumed
            // it.
            if(mouseListeners != null && mouseListeners.size() > 0)
            {
                MouseEvent lce = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
                    e.getModifiers(), x - pt.x, y - pt.y, e.getClickCount(), e.isPopupTrigger());
                dispatchMousePressed(item, lce);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void clearReference() {
        // Remove listeners
        if (actionListeners != null) actionListeners.removeAllElements();
        // Empties listeners, items, selection, page and cache and unhooks the scrollbars and the
        // panel's own listeners; each item's clearReference runs first.
        if (mouseListeners != null) mouseListeners.removeAllElements();
        if (keyListeners != null) keyListeners.removeAllElements();
        int size = items.size();
        for (int i=0; i<size; i++) {
            ((SingleColListItem)items.elementAt(i)).clearReference();    
        }
        items.removeAllElements();
        selectedItems.removeAllElements();
        currentItem = null;
        topItem = null;
        visibleItems.removeAllElements();
        imageCache.removeAll();
        dirtyRect = null;

        verticalBar.removeAdjustmentListener(this);
        horizontalBar.removeAdjustmentListener(this);
        removeMouseListener(this);
        removeKeyListener(this);
        removeFocusListener(this);
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColList() {
        // Builds the scrollbars and corner canvas and hooks up the listeners; selection starts in
        // single mode.
        initComponents();
    }
    
    //---------------------------------------------------------
    // Function:
    // multi selection list
    //---------------------------------------------------------
    // parameter
    public SingleColList(boolean multiSel) {
        this();
        setMultiSel(multiSel);
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColList(boolean multiSel, int itemHeight) {
        this(multiSel);
        // Set after initComponents; no layout has happened yet, so no relayout is needed.
        this.itemHeight = itemHeight;
    }

    //---------------------------------------------------------
    // Function:
    // define image cache size in this construction
    //---------------------------------------------------------
    // parameter
    public SingleColList(boolean multiSel, int height, int cacheSize) {
        this(multiSel, height);
        // Resizes the cache created with 20 entries.
        imageCache.setSize(cacheSize);
    }

    //---------------------------------------------------------
    // Function:
    // Returns the items that are not selectable
    //---------------------------------------------------------
    // parameter
    public Vector getItemsCannotBeSelected() {
        // Returns a new vector of items whose selectable() is false, in list order.
        Vector list = new Vector();
        synchronized (items) {
            int length = items.size();
            for (int i=0; i<length; i++) {
                SingleColListItem citem = (SingleColListItem)items.elementAt(i);
                if (!citem.selectable())
                    list.addElement(citem);
            }
        }

        return list;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public boolean isSelected(SingleColListItem item) {
        // A linear search of the selection vector.
        return selectedItems.contains(item);
    }


    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void paint(Graphics gc) {
        // Paint the cornerCanvas to here, simple
        cornerCanvas.setBackground(UIResource.getColor("Control Background"));
        // Only rows that intersect the clip are drawn, each given the overlap in its own
        // coordinates: a clip of (0, 20, 100, 30) against a row at y 17, height 17, overlaps at y
        // 20 to 34, passed as y 3, height 14.
        Rectangle cliprect = gc.getClipBounds();
        //lets do the clipping
        if(visibleItems != null)
        {
            // paint the items that are in the given area only
            synchronized(items)
            {
                synchronized(visibleItems)
                {
                    int iNum = visibleItems.size();
                    Rectangle bounds = new Rectangle();

                    for(int i = 0; i < iNum; i ++)
                    {
                        SingleColListItem item = (SingleColListItem) visibleItems.elementAt(i);
                        Rectangle drawingBounds = getItemDrawingBounds(item);
                        // getItemDrawingBounds uses the full stretched width, so the clip test
                        // covers the whole row, including any gap.
                        bounds=cliprect.intersection(drawingBounds);
                        if (bounds.width>0 && bounds.height>0) {
                            bounds.x -= drawingBounds.x;
                            bounds.y -= drawingBounds.y;
                            item.paintItem(gc, bounds);
                            paintGap(gc,item);
                        }
                    }
                }
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected SingleColListItem getItemByPoint(int x, int y)
    {
        // Tests page rows top to bottom with getItemBounds and returns the first hit, or null when
        // the point lies below the rows or right of a narrow one.
        SingleColListItem retval = null;
        SingleColListItem item = null;
        synchronized(items)
        {
            synchronized(visibleItems)
            {
                int iNum = visibleItems.size();
                for(int i = 0; i < iNum; i ++)
                {
                    item = (SingleColListItem) visibleItems.elementAt(i);

                    Rectangle bounds = getItemBounds(item);
                    if(bounds.contains(x, y))
                    {
                        retval = item;
                        break;
                    }
                }
            }
        }

        return retval;
    }
    
    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected void dispatchKeyPressed(KeyEvent e) {
        // Same pattern as the other key dispatchers, with KE_KEYPRESS.
        if (keyListeners!=null) {
           synchronized (keyListeners) {
            int counter = keyListeners.size();
            for (int i=0;i<counter;i++) {
                new KeyEventThread(e,(KeyListener)keyListeners.elementAt(i),KE_KEYPRESS).start();
            }   
           }
        }
    }
    
    //---------------------------------------------------------
    // Function:
    // Fill the area right of a non-stretched item
    //---------------------------------------------------------
    // parameter
    private void paintGap(Graphics gc, SingleColListItem item) {
        // Fills from the row's right edge to the client width: a row at x -20 with width 100
        // leaves 80 to clientWidth. Stretched rows and a missing Graphics context skip it, and
        // exceptions from fillRect are discarded.
        if (gc==null || item.isStretch()) return ;
        Point ltp = getItemLocation(item);
        int endOfShape = ltp.x + item.getWidth();
        gc.setColor(getBackground());
        try {
            gc.fillRect(endOfShape,ltp.y,getClientWidth()-endOfShape,itemHeight);
        } catch (Exception e) {
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public void focusLost(FocusEvent e) {
        // Repaints the current row so it drops its focus drawing.
        if (e.getComponent() == this) {
            flags &= ~SEL_FOCUS;
            if (isListValid() && currentItem!=null) {
                repaintItem(currentItem);
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public int numberOfItemFullyOnScr() {
        // Subtracts the cut-off row: 6 visible rows with one partial give 5, and the result never
        // drops below 0.
        int cnt = (partialItemVisible  ? (visibleItemCount - 1) : visibleItemCount);
        if (cnt < 0) {
            cnt = 0;
        }
        return cnt;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColListItem addItem(SingleColListItem singleColListItem) {
        // Appends, since -1 makes _addItem add at the end.
        return insertItemAt(singleColListItem,-1);
    }

    //---------------------------------------------------------
    // Function:
    // Removes the item from the list; if notify is true the
    // listeners are told of the changes afterwards
    //---------------------------------------------------------
    // parameter
    public SingleColListItem delItem(SingleColListItem singleColListItem, boolean notify, boolean clear) {
        // If the top row is deleted it passes to the next item, or to the first item when it was
        // the last one, and is then pulled back through computeTopIndex. notify sends
        // current-changed and selection events afterwards; an item not in the list changes
        // nothing.
        SingleColListItem lastitem = currentItem;
        boolean selChanged = false;
        synchronized (items) {
          synchronized (selectedItems) {
            int idx = items.indexOf(singleColListItem);
            if (idx == -1) {
                // not in this list
            } else {
                if (topItem==singleColListItem) {
                  if (items.size() > idx +1) {
                    topItem = getItem(idx+1);
                    // change the topitem to the next
                  } else if (items.size()-1 > 0){
                    topItem = (SingleColListItem)items.elementAt(0);
                  } else {
                    topItem = null;
                  }
                }
                int oldSize = selectedItems.size();
                _delItem(singleColListItem,clear);
                if (topItem!=null) {
                    int lastidx = computeTopIndex();
                    if (lastidx>=0) {
                        if (getItemIndex(topItem) > lastidx) {
                            // The topItem is out of the size
                            setTopItem(getItem(lastidx));
                        }
                    }
                }
           		if (layoutValid) {
                	doLayout();
           		}
				selChanged = (oldSize != selectedItems.size());
            }
          }
       }
      if (notify) {
        if (lastitem!=currentItem) {
            dispatchCurChangedEvent(lastitem,currentItem);
        }
        if (selChanged) {
            dispatchSelChangedEvent();
        }
      }
      return singleColListItem;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public SingleColListItem delItem(SingleColListItem singleColListItem, boolean clear) {
        // Always notifies listeners.
        return delItem(singleColListItem,true,clear);
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected SingleColListItem getTopItem() {
        return topItem;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected void setTopItem(SingleColListItem topItem) {
        // Only stores the reference; callers must then run doLayout, or recompute pageItemCount
        // and refresh as setTopIndex does.
        this.topItem = topItem;
    }

    //---------------------------------------------------------
	// Function: 
	// Insert A element
    //---------------------------------------------------------
    // parameter
    protected SingleColListItem _addItem(SingleColListItem item, int at) {
        // An out-of-range index, including -1, appends. The first item added to an empty list
        // becomes the top row and the anchor, and every added item is linked back to this list.
        if (at>=0 && at<items.size()) {
            items.insertElementAt(item,at);
        } else {
            items.addElement(item);
            items.indexOf(item);
        }
        if (topItem==null) {
            setTopItem(item);
        }
        if (anchorItem==null) {
            anchorItem = item;
        }
        item.setList(this);
        return item;
    }

    //---------------------------------------------------------
    // Function:
    // Remove an element, moving the current item to a neighbour
    //---------------------------------------------------------
    // parameter
    protected SingleColListItem _delItem(SingleColListItem item, boolean clear) {
        // A deleted current row passes to the next item, or the previous one if it was last; with
        // clear the item also leaves the cache and has clearReference called. The anchor moves to
        // the first remaining item. No repaint or events happen here.
        if (item == currentItem) {
            currentItem = null;
            int idx = items.indexOf(item);
            if (idx<items.size() - 1) {
                currentItem = (SingleColListItem)items.elementAt(idx + 1);
            } else if (idx >0) {
                currentItem = (SingleColListItem)items.elementAt(idx - 1);
            }
            if (currentItem!=null) {
                currentItem.removeImage();
            }
        }
        if (clear) {
            imageCache.remove(item);
            item.clearReference();
        }
        if (items.contains(item)) {
            items.removeElement(item);
        }
        if (selectedItems.contains(item)) {
            selectedItems.removeElement(item);
        } 
        if (anchorItem == item) {
            if (items.size()>0) {
                anchorItem = (SingleColListItem)items.elementAt(0);
            } else {
                anchorItem = null;
            }
        }
        item.setList(null);
        return item;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    public int[] getSelItemsIndex() {
        // Indices follow selection order, not list order.
        int ret[];
        synchronized (selectedItems) {
            ret = new int[selectedItems.size()];
            int len = selectedItems.size();
            for (int i=0; i<len; i++) {
                ret[i] = items.indexOf(selectedItems.elementAt(i));
            }
        }
        return ret;
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    protected Dimension getItemSize(SingleColListItem item) {
        // Null before the first layout, like the other position getters.
        if(layoutValid) {
                return new Dimension(item.getWidth(), itemHeight);
        } else {
            return null;
        }
    }
    
    /**
     * Marks the layout valid even while held, so later calls behave as laid out. Steps run in
     * dependency order: widest item, scrollbars needing that width, offset clamp needing the
     * client width, row counts needing the client height, top row, page size, bar values, then the
     * redraw.
     */
    public void doLayout()
    {
        boolean prevLV = layoutValid;

        layoutValid = true;
        if(!isHold())
        {
            synchronized(items)
            {
                synchronized (visibleItems) {
                    totalWidth = computeMaxItemWidth();
                    layoutScrollbars();
                    clampOffset();
                    updateVisibleCounts();
                    // On the first layout only, a current row beyond the first page becomes the
                    // top row so it is visible.
                    if( ! prevLV && currentItem != null)
                    {
                        // first layout: bring the current item to the top if it is off the page
                        if(items.indexOf(currentItem) >= numberOfItemFullyOnScr())
                        {
                            setTopItem(currentItem);
                        }
                    }
                    adjustTopItem();
                    pageItemCount = computePageCount(false);
                    updateVerticalBar();
                    updateHorizontalBar();
                    refreshVisible();
                }
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    private void adjustTopItem() {
        // Sets a top row when there is none, and pulls it back if rows would be empty below the
        // last item: 10 items with 5 full rows allow top index 5, so index 7 becomes 5.
        if(topItem == null && items.size() > 0) {
            setTopItem((SingleColListItem) items.elementAt(0));
        } else if(topItem != null) {
            int topIndex = getItemIndex(topItem);

            int pages = (items.size() - numberOfItemFullyOnScr());

            if(topIndex > pages) {
                setTopItem((SingleColListItem) items.elementAt(pages < 0 ? 0 : pages));
            }
        }
    }

    //---------------------------------------------------------
    // Function:
    //---------------------------------------------------------
    // parameter
    private void layoutScrollbars()
    {
        // A panel of 200 by 100 with totalWidth 250 needs the horizontal bar, leaving 85 pixels;
        // 10 rows of 17 exceed that, so the vertical bar is needed too. With totalWidth 190 the
        // horizontal bar appears only once the vertical bar cuts the width to 185.
        boolean vbar = false, hbar = false;

        Dimension dim = getSize();

        if(totalWidth > dim.width)
            hbar = true;
        int height = dim.height;

        if(hbar)
            height -= 15;

        if(height > 0 && items.size() * itemHeight > height)
            vbar = true;

        if(!hbar && vbar)
        {
            if(totalWidth > dim.width - 15)
                hbar = true;
        }

        if(vbar)
            verticalBar.setBounds(dim.width - 15, 0,
            15, hbar ? dim.height - 15 : dim.height);

        if(hbar)
            horizontalBar.setBounds(0, dim.height - 15,
            vbar ? dim.width - 15 : dim.width, 15);

        if(vbar != verticalBar.isVisible()) {
            verticalBar.setVisible(vbar);
        }

        if (hbar != horizontalBar.isVisible()) {
            horizontalBar.setVisible(hbar);
        }

        if (vbar && hbar) {
            cornerCanvas.setLocation(dim.width - 15,
                dim.height - 15);
            if(!cornerCanvas.isVisible()) {
                cornerCanvas.setVisible(true);
            }
        } else {
            cornerCanvas.setVisible(false);
        }
    }

    //---------------------------------------------------------
    // Function:
    // Whether the item is the last one on screen, or the last
    // fully visible one
    //---------------------------------------------------------
    // parameter
    public boolean isTheLastItemOnScr(SingleColListItem chkitem) {
        // True for the last drawn row or, when the bottom row is cut off, for the row above it,
        // which is the last fully visible one.
        boolean rtn = (visibleItems.elementAt(visibleItems.size() -1)==chkitem);
        if (rtn) {
            return true;
        }
        if(partialItemVisible && (visibleItems.elementAt(visibleItems.size() -2)==chkitem)) {
            return true;
        }
        return false;
    }

}
