/*
 * Provides an abstract container with its own horizontal and vertical scrollbars and a corner
 * filler. These are kept as the first children, counted by barCount, and protected from being
 * displaced by addImpl. The panel lays itself out with ScrollPanelLayout, while setLayout and
 * getLayout only store a separate manager. Each bar holds its value as an offset from hMinimum or
 * vMinimum, so every public value is bar value plus minimum. setValue, the bars' own adjustment
 * events and the arrow, page, home and end keys all clamp the offset to [0, maximum minus visible
 * amount]. They then hand the absolute value to the subclass through horizontalScroll or
 * verticalScroll.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

public abstract class ScrollPanel extends Container implements AdjustmentListener {
    /**
     * Bit flags combined in barFlags; layoutBars reads only HASHBAR and HASVBAR.
     */
    public final static int HASHBAR = 0x1;
    public final static int HASVBAR = 0x2;
    public final static int HAUTO = 0x4;
    public final static int VAUTO = 0x8;

    // Variables **************************************************
    int barFlags;
    /**
     * Number of bar components at the front of the child list: 0, 1, or 3 when both bars and the
     * corner are present.
     */
    private int barCount;
    
    /**
     * Offset subtracted before a value is stored in the horizontal bar and added back on read;
     * vMinimum plays the same role vertically.
     */
    int hMinimum;
    int vMinimum;
    
    protected final Scrollbar hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    protected final Scrollbar vScrollbar = new Scrollbar();
    protected final Canvas corner = new Canvas();

    /**
     * Held for callers of getLayout; the container itself keeps ScrollPanelLayout, installed in
     * the constructor.
     */
    LayoutManager layoutManager;
    
    /**
     * Shared by every instance to give each panel a distinct name: scrollpanel0, scrollpanel1 and
     * so on.
     */
    private static int nameCounter = 0;
    
    /**
     * Area left for content: e.g. 200x100 with a visible vertical bar 16 wide and a hidden
     * horizontal bar gives 184x100.
     */
    public Dimension getClientSize() {
        Dimension dd = getSize();

        dd.width -= (vScrollbar.isVisible() ? vScrollbar.getSize().width : 0);
        dd.height -= (hScrollbar.isVisible() ? hScrollbar.getSize().height : 0);
        
        return dd;
    }

    public LayoutManager getLayout() {
        return layoutManager;
    }

    /**
     * Only stores the manager; invalidate marks the panel for a new layout on the next validation.
     */
    public void setLayout(LayoutManager set) {
        layoutManager = set;
        
        if (isValid()) {
            invalidate();
        }
    }

    public final void remove(int value) {
        super.remove(value);
    }

    public final void removeAll() {
        super.removeAll();
        // Everything, bars included, is removed, so the bars are put back at the front.
        layoutBars (); // The bars are gone too, so add them again
    }

    public void removeAdjustmentListener (int orientation, AdjustmentListener l) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.removeAdjustmentListener(l);
        }
        else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.removeAdjustmentListener(l);
        }
    }

    public void addAdjustmentListener (int orientation, AdjustmentListener l) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.addAdjustmentListener(l);
        }
        else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.addAdjustmentListener(l);
        }
    }


    /**
     * Only the thickness of each bar is changed, its length is kept, and the layout is run at once
     * so the new thickness takes effect.
     */
    public void setBarsSize(int width, int height) {
        Dimension hSize = hScrollbar.getSize();
        hSize.height = height;
        hScrollbar.setSize(hSize);

        Dimension vSize = vScrollbar.getSize();
        vSize.width = width;
        vScrollbar.setSize(vSize);

        doLayout();
    }

    /**
     * Width comes from the vertical bar and height from the horizontal bar.
     */
    public Dimension getBarsSize() {
        Dimension hSize = hScrollbar.getSize();
        Dimension vSize = vScrollbar.getSize();
        
        hSize.width = vSize.width;

        return hSize;
    }

    public void setHBarHeight(int height) {
        // The current vertical bar width is passed along so only the height changes; setVBarWidth
        // does the reverse.
        setBarsSize (vScrollbar.getSize().width, height);
    }

    public int getHBarHeight() {
        return hScrollbar.getSize().height;
    }

    public void setVBarWidth(int width) {
        setBarsSize(width, hScrollbar.getSize().height);
    }

    public int getVBarWidth() {
        return vScrollbar.getSize().width;
    }

    public void setUnitIncrement(int orientation, int v) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.setUnitIncrement(v);
        }
        else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.setUnitIncrement(v);
        }
    }

    /**
     * Any orientation other than HORIZONTAL reads the vertical bar, here and in the getters below.
     */
    public int getUnitIncrement(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hScrollbar.getUnitIncrement();
        }
        else {
            return vScrollbar.getUnitIncrement();
        }
    }

    public int getBlockIncrement(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hScrollbar.getBlockIncrement();
        }
        else {
            return vScrollbar.getBlockIncrement();
        }
    }

    public int getVisibleAmount(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hScrollbar.getVisibleAmount();
        }
        else {
            return vScrollbar.getVisibleAmount();
        }
    }

    /**
     * Takes an absolute value and returns the clamped offset, not the absolute value. E.g.
     * hMinimum 10, maximum 100, visible 20 gives an offset range of 0..80. Passing 5 stores 0 and
     * scrolls to 10; passing 200 stores 80 and scrolls to 90. An unknown orientation returns the
     * input unchanged.
     */
    public int setValue(int orientation, int value) {
        if (orientation == Adjustable.HORIZONTAL) {
            int maxim = hScrollbar.getMaximum()-hScrollbar.getVisibleAmount();
            value -= hMinimum;
            value = (value < 0 ? 0 : value > maxim ? maxim : value);

            hScrollbar.setValue(value);

            // The subclass is only told to scroll while the bar is shown, though the bar value is
            // updated either way.
            if (hScrollbar.isVisible()) {
                horizontalScroll(value+hMinimum);
            }
            
            return value;
        }
        else if (orientation == Adjustable.VERTICAL) {
            int maxim = vScrollbar.getMaximum()-vScrollbar.getVisibleAmount();
            value -= vMinimum;
            value = (value < 0 ? 0 : value > maxim ? maxim : value);
            
            vScrollbar.setValue(value);
            
            if (vScrollbar.isVisible()) {
                verticalScroll(value+vMinimum);
            }

            return value;
        }
        
        return value;
    }

    public int getValue(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hScrollbar.getValue()+hMinimum;
        }
        else {
            return vScrollbar.getValue()+vMinimum;
        }
    }

    /**
     * Each component is inserted at index 0, so the final order is corner, vertical bar,
     * horizontal bar. super.addImpl is used to get past this class's own index redirect.
     */
    private void layoutBars() {
        barCount = 0;
        
        if ((barFlags & HASHBAR) != 0) {
            barCount++;

            super.addImpl(hScrollbar, null, 0);
        }

        if ((barFlags & HASVBAR) != 0) {
            barCount++;

            super.addImpl(vScrollbar, null, 0);
        }

        if (barCount == 2) {
            barCount++;

            super.addImpl(corner, null, 0);
        }
    }

    /**
     * The bar maximum is shifted so the absolute maximum stays put: maximum 100 with minimum 0,
     * then setMinimum(20), stores 80, and getMaximum still returns 100. The current offset is then
     * re-clamped and the subclass notified through setValue.
     */
    public void setMinimum(int orientation, int value) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.setMaximum(hScrollbar.getMaximum()+hMinimum-value);
            hMinimum = value;

            setValue(orientation, hScrollbar.getValue()+hMinimum);
        }
        else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.setMaximum(vScrollbar.getMaximum()+vMinimum-value);
            vMinimum = value;

            setValue(orientation, vScrollbar.getValue()+vMinimum);
        }
    }

    public int getMinimum(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hMinimum;
        }
        else {
            return vMinimum;
        }
    }

    /**
     * Stored relative to the current minimum, then the current offset is re-clamped to the new
     * range.
     */
    public void setMaximum(int orientation, int value) {
        if (orientation == Adjustable.HORIZONTAL) {
            hScrollbar.setMaximum(value-hMinimum);
            setValue(orientation, hScrollbar.getValue()+hMinimum);
        }
        else if (orientation == Adjustable.VERTICAL) {
            vScrollbar.setMaximum(value-vMinimum);
            setValue(orientation, vScrollbar.getValue()+vMinimum);
        }
    }

    public int getMaximum(int orientation) {
        if (orientation == Adjustable.HORIZONTAL) {
            return hScrollbar.getMaximum()+hMinimum;
        }
        else {
            return vScrollbar.getMaximum()+vMinimum;
        }
    }

    /**
     * Clamps only from above, writing the value back to the bar, and always notifies the subclass
     * with the absolute value, even if the bar is hidden.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Adjustable old = e.getAdjustable();
        int value = e.getValue();

        if (old == hScrollbar) {
            int maxim = hScrollbar.getMaximum()-hScrollbar.getVisibleAmount();

            if (value > maxim) {
                value = maxim;
                hScrollbar.setValue(value);
            }
            
            horizontalScroll(value+hMinimum);
        }
        else if (old == vScrollbar) {
            int maxim = vScrollbar.getMaximum()-vScrollbar.getVisibleAmount();

            if (value > maxim) {
                value = maxim;
                vScrollbar.setValue(value);
            }
            
            verticalScroll(value+vMinimum);
        }
    }

    protected void processKeyEvent(KeyEvent e) {
        // Modifiers must match exactly: page, home and end keys act only with no modifier or Ctrl
        // alone, while the arrow keys ignore modifiers.
        if (e.getID() == KeyEvent.KEY_PRESSED) { // Test only key pressed event
            int modifiers = e.getModifiers();
            
            switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:

                // Decremental line scroll
                
                setValue(Adjustable.VERTICAL, vScrollbar.getValue() -
                                              vScrollbar.getUnitIncrement() + vMinimum);
                
                break;
                
            case KeyEvent.VK_DOWN:
                
                // Incremental line scroll
                
                setValue(Adjustable.VERTICAL, vScrollbar.getValue() +
                                              vScrollbar.getUnitIncrement() + vMinimum);
                
                break;
                
            case KeyEvent.VK_LEFT:
                
                // Decremental horizontal line scroll
                
                setValue(Adjustable.HORIZONTAL, hScrollbar.getValue() -
                                                hScrollbar.getUnitIncrement() + hMinimum);
                
                break;
                
            case KeyEvent.VK_RIGHT:

                // Incremental horizontal line scroll
                
                setValue(Adjustable.HORIZONTAL, hScrollbar.getValue() +
                                                hScrollbar.getUnitIncrement() + hMinimum);
                
                break;
                
            case KeyEvent.VK_PAGE_UP:

                // Vertical or horizontal page decrement depending on keyboard modifiers
                
                if (modifiers == 0) {
                    setValue(Adjustable.VERTICAL, vScrollbar.getValue() -
                                                  vScrollbar.getBlockIncrement() + vMinimum);
                }
                else if (modifiers == Event.CTRL_MASK) {
                    setValue(Adjustable.HORIZONTAL, hScrollbar.getValue() -
                                                    hScrollbar.getBlockIncrement() + hMinimum);
                }
                
                break;
                
            case KeyEvent.VK_PAGE_DOWN:

                // Vertical or horizontal page increment depending on keyboard modifiers
                
                if (modifiers == 0) {
                    setValue(Adjustable.VERTICAL, vScrollbar.getValue() +
                                                  vScrollbar.getBlockIncrement() + vMinimum);
                }
                else if (modifiers == Event.CTRL_MASK) {
                    setValue(Adjustable.HORIZONTAL, hScrollbar.getValue() +
                                                    hScrollbar.getBlockIncrement() + hMinimum);
                }
                
                break;
                
            case KeyEvent.VK_HOME:

                // Horizontal or vertical home depending on keyboard modifiers
                
                if (modifiers == 0) {
                    // Home with no modifier goes to the horizontal start and Ctrl+Home to the
                    // vertical start; End below does the same for the far ends.
                    setValue(Adjustable.HORIZONTAL, hMinimum);
                }
                else if (modifiers == Event.CTRL_MASK) {
                    setValue(Adjustable.VERTICAL, vMinimum);
                }
                
                break;
                
            case KeyEvent.VK_END:
                
                // Horizontal or vertical end depending on keyboard modifiers

                if (modifiers == 0) {
                    setValue(Adjustable.HORIZONTAL, hScrollbar.getMaximum() -
                                                    hScrollbar.getVisibleAmount() + hMinimum);
                }
                else if (modifiers == Event.CTRL_MASK) {
                    setValue(Adjustable.VERTICAL, vScrollbar.getMaximum() -
                                                  vScrollbar.getVisibleAmount() + vMinimum);
                }
                
                break;
                
            default:
                break;
            }
        }
        
        // Every key event, handled or not, still goes to the superclass so registered key
        // listeners receive it.
        super.processKeyEvent(e);
    }
    
    protected final void addImpl(Component component, Object constraint, int index) {
        // Indices taken by the bars are not available; append instead
        if ((index >= 0) && (index < barCount)) {
            index = -1;
        }
        
        super.addImpl(component, constraint, index);
    }

    /**
     * Receives the absolute scroll position, i.e. bar value plus minimum; verticalScroll does the
     * same for the vertical axis.
     */
    public abstract void horizontalScroll(int value);

    public abstract void verticalScroll(int value);


    public ScrollPanel() {
        // By default all four flag bits are set, so both bars and the corner are created.
        this(null, HASHBAR|HASVBAR|HAUTO|VAUTO);
    }

    public ScrollPanel(LayoutManager lm) {
        this(lm, HASHBAR|HASVBAR|HAUTO|VAUTO);
    }

    public ScrollPanel(int nBar) {
        this(null, nBar);
    }

    public ScrollPanel(LayoutManager manager, int numBar) {
        setName("scrollpanel"+(nameCounter++));
        
        // super is called because this class's setLayout only stores the manager.
        super.setLayout(new ScrollPanelLayout());

        // Enabling key events lets processKeyEvent run without any registered key listener.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        
        layoutManager = manager;

        barFlags = numBar;

        // Initialization of the horizontal scroll bar
        
        hScrollbar.setSize(0, Unit.barHeight());
        // A zero maximum starts each bar with an empty range, so setValue clamps to 0 until
        // setMaximum is called.
        hScrollbar.setMaximum(0);
        hScrollbar.setBackground(SystemColor.scrollbar);
        // The panel listens to its own bars, so user drags reach adjustmentValueChanged and then
        // the subclass.
        hScrollbar.addAdjustmentListener(this);

        // Initialization of the vertical scroll bar
        
        vScrollbar.setSize(Unit.barWidth(), 0);
        vScrollbar.setMaximum(0);
        vScrollbar.addAdjustmentListener(this);

        vScrollbar.setBackground(SystemColor.scrollbar);
        corner.setBackground(SystemColor.scrollbar);

        // Must follow barFlags being set, since it decides which bars are added.
        layoutBars();
    }
}
