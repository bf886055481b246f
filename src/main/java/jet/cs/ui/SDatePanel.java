/*
 * Shows one month as a grid of day numbers under a row of weekday initials, and a click in the
 * grid picks a day. The panel keeps its own calendar plus year, month and selectedDay fields that
 * mirror it. setYear and setMonth change the calendar, pull an overflowing day back into the month
 * through checkDate, and then call the SpinChangedListeners. paintComponent and mousePressed work
 * out the same cell grid from the panel size, so a click maps onto the cell that was drawn.
 * mousePressed redraws at most two cells itself before notifying.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JPanel;

/**
* The SDatePanel extends JPanel, it provides the interface
* to show and select the date. It shows the days in a
* month. The month and day could be set.
* And you can register listeners which comply with the SpinChangedListener
*/
public class SDatePanel extends JPanel implements ComponentListener, MouseListener
{
    static private boolean isWindows = GuiUtil.isWindows();
    static private Font    dateFont = new Font("DateFont", Font.PLAIN, isWindows?11:12);
    static private Color   highlightTextColor = UIResource.getColor("Highlited Text Color");
    static private Color   highlightBackground = UIResource.getColor("Background of Hightlited Text");
    static private Color   inactiveTextColor = SystemColor.inactiveCaptionText;
    static private Color   inactiveCaptionColor = SystemColor.inactiveCaption;
    /**
     * Pixel width of a day cell; it also sets the column spacing in paintComponent and
     * mousePressed.
     */
    final static private int    cellWidth = isWindows?12:16;
    /**
     * Initials start at Sunday to match DAY_OF_WEEK 1 to 7, so column j holds weekday j+1.
     */
    final static private String []dayNames = new String[]{"S", "M", "T", "W", "T", "F", "S"};

    /**
     * The panel's own clone of the date; month holds Calendar's 0-based month taken from it.
     */
    private GregorianCalendar current = null;
    private int     year = 1998;
    private int     month = 1;
    private int     selectedDay = 1;
    private Vector  listeners = new Vector();

    public void setYear(int nY) {
        if(year != nY) {
            year = nY;
            // Keeps month, day, hour and minute and zeroes the seconds. A day that no longer
            // exists, such as February 29 in a non-leap year, rolls into the next month, and
            // checkDate pulls it back.
            current.set(year, current.get(Calendar.MONTH),
                        current.get(Calendar.DAY_OF_MONTH),
                        current.get(Calendar.HOUR_OF_DAY),
                        current.get(Calendar.MINUTE),
                        current.getMinimum(Calendar.SECOND));
            checkDate();
            notifyChanged();
        }
        repaint();
    }

    /**
    * get year value
    */
    public int getYear() {return year;}

    /**
    * Adds a SpinChangeListener to panel
    * @param kcl the listener
    */
    public void addSpinChangedListener(SpinChangedListener kcl) {
        // Duplicates are ignored, so each listener is called once per change.
        if(!listeners.contains(kcl))
            listeners.addElement(kcl);
    }

    /**
     * is called when the panel is shown
     */
    public void componentShown(ComponentEvent e) {}

    /**
     * resize it
     */
    public void componentResized(ComponentEvent e) {
        invalidate();
    }

    /**
     * mouse clicked
     */
    public void mouseClicked(MouseEvent e) {}

    /**
     * mouse pressed
     */
    public void mousePressed(MouseEvent e) {
        // Draws straight onto the component's Graphics instead of repainting, so only the clicked
        // cell and the old selection's cell change.
        Graphics g = getGraphics();
        Point pt = e.getPoint();
        Dimension size = getSize();

        // Same geometry as paintComponent: spare height and width are spread over the gaps, with
        // at least 2 pixels each. At the default 160 by 140 size, nDayH = (140-4-112)/6 = 4, so
        // rows are 20 pixels apart starting at y 22. On Windows, nDayW = (160-12-84)/6 = 10, so
        // columns are 22 pixels apart starting at x 6.
        int nDayH = (size.height-4-7*16)/6;
        if (nDayH < 2) nDayH = 2;
        int nDayW = (size.width-12-7*cellWidth)/6;
        if (nDayW < 2) nDayW = 2;
        // A clone set to the 1st of the shown month; it is stepped one day per cell to find where
        // the month ends.
        GregorianCalendar temp = (GregorianCalendar)current.clone();
        temp.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), 1,
                 current.get(Calendar.HOUR_OF_DAY),
                 current.get(Calendar.MINUTE),
                 current.getMinimum(Calendar.SECOND));
        // DAY_OF_WEEK of the 1st, with 1 for Sunday, picks the first row's starting column.
        int xday = temp.get(Calendar.DAY_OF_WEEK);
        int nd   = current.get(Calendar.DAY_OF_WEEK);
        // getMaximum is the largest day of any month, 31, so the month's real end is found by the
        // month check on temp below.
        int max  = current.getMaximum(Calendar.DAY_OF_MONTH);
        int i    = 0;
        int iday = 1;
        int y    = nDayH+16;
        int x    = 1;
        int delY = nDayH+16;
        int delX = nDayW+cellWidth;
        y += 2;
        x += 5;
        int xd = 0;
        int yd = 0;
        // set once the cell of the previously selected day has been located
        boolean isFirst = false;
        // Becomes true once the clicked cell is highlighted before the old selection's cell is
        // reached; the scan then goes on to clear that later cell.
        boolean down = false;
        // Holds the old selection, because selectedDay is overwritten on a hit.
        int prev = selectedDay;
        Color bg = getBackground();
        // only the first week starts at the weekday of the 1st
        int j = xday-1;
        while (i < 6) {
            while (j < 7 && iday <= max) {
                // Hit test against this day's cellWidth by 16 pixel box. A press in the gaps
                // between cells matches nothing and changes nothing.
                if (pt.x >= x+ j*delX && pt.x < x+ j*delX+cellWidth &&
                    pt.y >= y+ i*delY && pt.y < y+ i*delY+16) {
                      if (!down) {
                          if (iday == prev) return; // return it while it's selected
                          current.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                                      iday,
                                      current.get(Calendar.HOUR_OF_DAY),
                                      current.get(Calendar.MINUTE),
                                      current.getMinimum(Calendar.SECOND));
                          selectedDay = iday;
                          g.setColor(highlightBackground);
                          g.fillRect(x+ j*delX, y+ i*delY, cellWidth, 16);
                          g.setColor(highlightTextColor);
                          // The baseline sits 4 pixels above the cell bottom, the same offset
                          // paintComponent uses.
                          g.drawString(String.valueOf(iday), x+ j*delX, y+ i*delY+16-4 );
                          // The old selection came earlier in the month and its cell was saved in
                          // xd and yd, so it is redrawn unselected and the work ends.
                          if(isFirst) {
                              g.setColor(bg);
                              g.fillRect(x+ xd*delX, y+ yd*delY, cellWidth, 16);
                              g.setColor(Color.black);
                              g.drawString(String.valueOf(prev),
                                           x+ xd*delX, y+ yd*delY+16-4);
                              notifyChanged();
                              return;
                          }
                          down=true;
                      }
                } else if (iday==prev && !isFirst) {
                    // The new day came earlier and is already highlighted, so this old cell is
                    // cleared and listeners are told.
                    if(down) {
                        g.setColor(bg);
                        g.fillRect(x+ j*delX, y+ i*delY, cellWidth, 16);
                        g.setColor(Color.black);
                        g.drawString(String.valueOf(iday),
                                     x+ j*delX, y+ i*delY+16-4);
                        notifyChanged();
                        return;
                    }
                    // Remember where the old selection sits in case the clicked day comes later.
                    xd = j;
                    yd = i;
                    isFirst = true;
                }
                temp.add(Calendar.DAY_OF_MONTH, 1);
                // Ends the scan after the month's last day, including a press that hit no cell. It
                // compares with the month field, which the setters keep equal to current's month.
                if(temp.get(Calendar.MONTH)!= month) return;
                j++;
                iday++;
            }
            // Only the first row starts mid-week; later rows start on Sunday.
            j = 0;
            i++;
        }
    }

    protected void notifyChanged() {
        // Listeners are called in the order they were added, each with this panel as the source.
        int i=0, size=listeners.size();
        while(i < size) {
            ((SpinChangedListener)(listeners.elementAt(i++))).changed(this);
        }
    }

    public void componentHidden(ComponentEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public SDatePanel() {this(new GregorianCalendar());}

    /**
    * constructor defines the current date when first time to show
    */
    public SDatePanel(GregorianCalendar date2) {
        year = date2.get(Calendar.YEAR);
        month = date2.get(Calendar.MONTH);
        selectedDay = date2.get(Calendar.DAY_OF_MONTH);
        // Kept as a clone, so later changes to date2 do not reach the panel.
        current = (GregorianCalendar)date2.clone();
        setLayout(null);
        // The default 160 by 140 size used in the grid example above; the null layout places no
        // children.
        setSize(160, 140);
        setBackground(Color.white);
        setFont(dateFont);
        addMouseListener(this);
        addComponentListener(this);
        setVisible(true);
    }

    /**
    * get the selected day
    */
    public int getDate() {return selectedDay;}

    /**
    * mouse entered
    */
    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * set month value
     */
    public void setMonth(int nM) {
        if(month != nM) {
            month = nM;
            current.set(current.get(Calendar.YEAR), nM,
                        current.get(Calendar.DAY_OF_MONTH),
                        current.get(Calendar.HOUR_OF_DAY),
                        current.get(Calendar.MINUTE),
                        current.getMinimum(Calendar.SECOND));
            checkDate();
            notifyChanged();
        }
        repaint();
    }

    /**
     * get current month
     */
    public int getMonth() {return month;}

    /**
    * remove SpinChange listener
    */
    public void removeSpinChangedListener(SpinChangedListener kcl) {
        listeners.removeElement(kcl);
    }

    /**
     * check current date to see if needing to change
     */
    public void checkDate() {
        // A differing day means the set value overflowed into a later month, and stepping back one
        // day at a time stops at that month's last day. For example, setMonth(3) with day 31 lands
        // on May 1, steps back to April 30, and selectedDay becomes 30.
        if(selectedDay != current.get(Calendar.DAY_OF_MONTH))
            while(month != current.get(Calendar.MONTH))
                current.add(Calendar.DAY_OF_MONTH, -1);
        selectedDay = current.get(Calendar.DAY_OF_MONTH);
    }

    public void componentMoved(ComponentEvent e) {}

    /**
     * set a new gregorian calendar
     */
    public void setGC(GregorianCalendar date2) {
        // Replaces the date without checkDate or listener notification; the shown month follows
        // date2.
        year = date2.get(Calendar.YEAR);
        month = date2.get(Calendar.MONTH);
        selectedDay = date2.get(Calendar.DAY_OF_MONTH);
        current = (GregorianCalendar)date2.clone();
        repaint();
    }

    /**
     * Returns the panel's own calendar rather than a copy. Changes made through it show at the
     * next paint, while year, month and selectedDay keep their old values.
     */
    public GregorianCalendar getGC() {return current;}

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Dimension size = getSize();
        GuiUtil.draw3DRect(0, 0, size.width, size.height, false, g);
        // Must match the grid computed in mousePressed, or clicks would select a different day
        // than the one drawn under them.
        int nDayH = (size.height-4-7*16)/6;
        if(nDayH < 2) nDayH = 2;
        int nDayW = (size.width-12-7*cellWidth)/6;
        if(nDayW < 2) nDayW = 2;
        GregorianCalendar temp = (GregorianCalendar)current.clone();
        temp.set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), 1,
                 current.get(Calendar.HOUR_OF_DAY),
                 current.get(Calendar.MINUTE),
                 current.getMinimum(Calendar.SECOND));
        int xday = temp.get(Calendar.DAY_OF_WEEK);
        int nd    = current.get(Calendar.DAY_OF_WEEK);
        int max  = current.getMaximum(Calendar.DAY_OF_MONTH);
        int i    = 0;
        int iday = 1;
        int y    = nDayH + 16;
        int x    = 1;
        int delY  = nDayH + 16;
        int delX  = nDayW + cellWidth;
        y += 2;
        x += 5;

        g.setColor(inactiveCaptionColor);
        // A header strip 16 pixels high inside the 2 pixel border; the weekday initials sit on
        // baseline 14.
        g.fillRect(2, 2, size.width-4, 16);

        Color fc = inactiveTextColor;
        // When disabled, all text is drawn in GuiUtil.BACKGROUND.
        if(!isEnabled()) fc = GuiUtil.BACKGROUND;
        g.setColor(fc);
        for(int l=0, le=7; l<le;)
            g.drawString(dayNames[l], x+delX*l++, 14);

        fc = highlightTextColor;
        if(!isEnabled()) fc = GuiUtil.BACKGROUND;
        Color dc = Color.black;
        if(!isEnabled()) dc = GuiUtil.BACKGROUND;
        g.setColor(dc);
        // only the first week starts at the weekday of the 1st
        int j=xday-1;
        while(i<6) {
            while(j<7 && iday<=max) {
                if(iday==selectedDay) {
                    g.setColor(highlightBackground);
                    g.fillRect(x+ j*delX, y+ i*delY, cellWidth, 16);
                    g.setColor(fc);
                    g.drawString(String.valueOf(iday), x+j*delX,y+ i*delY+16-4);
                    g.setColor(dc);
                }
                else {
                    g.drawString(String.valueOf(iday), x+j*delX,y+ i*delY+16-4);
                }
                temp.add(Calendar.DAY_OF_MONTH, 1);
                // Stops drawing once temp has passed the month's last day.
                if(temp.get(Calendar.MONTH)!= month) return;
                j++;
                iday++;
            }
            j=0;
            i++;
        }
    }
}
