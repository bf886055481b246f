/*
 * A spin control for a 12-hour time, shown as hour, colon, two-digit minute and AM/PM labels
 * inside the holder panel of SVSpin. Clicking the hour, minute or AM/PM label makes it the active
 * field and highlights it. Scroll-bar steps then change only that field, wrapping within its
 * range, and each step notifies the SpinChangedListeners. The constructors and setTime set all
 * three values without notifying, and getHourOfDay turns the 12-hour fields into a 0 to 23 hour.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

/**
* A spin for a 12-hour time with hour, minute and AM/PM fields.
*/
public class STimeSpin extends SVSpin implements AdjustmentListener, MouseListener
{
    private static boolean isWindows = GuiUtil.isWindows();
    private static Font    timeFont = new Font("DateFont", Font.PLAIN, isWindows?11:12);
    private static Color   highlightTextColor = UIResource.getColor("Highlited Text Color");
    private static Color   highlightBackground = UIResource.getColor("Background of Hightlited Text");
    private static int     margin = 2;
    private static int     hourWidth = isWindows?14:18;
    private static int     colonWidth = isWindows?4:8;
    private static int     minuteWidth = isWindows?14:18;
    private static int     gapWidth = isWindows?2:2;
    private static int     amPmWidth = isWindows?16:20;
    /**
     * Used only to read the minute range, 0 to 59.
     */
    private static GregorianCalendar calendar = new GregorianCalendar();
    /**
     * Hour range of a 12-hour clock; the hour wraps between these bounds.
     */
    public static  int     minHour  = 1;
    public static  int     maxHour  = 12;
    public static  int     minMin   = calendar.getMinimum(Calendar.MINUTE);
    public static  int     maxMin   = calendar.getMaximum(Calendar.MINUTE);

    protected boolean isPM   = false;
    protected int hour   = minHour;
    protected int min    = minMin;
    protected JLabel labH = new JLabel(String.valueOf(hour), JLabel.RIGHT);
    protected JLabel labColon = new JLabel(":", JLabel.LEFT);
    protected JLabel labM = new JLabel(String.valueOf(hour), JLabel.RIGHT);
    protected JLabel labBlank = new JLabel(" ", JLabel.CENTER);
    protected JLabel labAP = new JLabel("AM", JLabel.RIGHT);

    /**
     * The field the scroll bar acts on. It starts as the hour label, though no label is
     * highlighted until one is clicked.
     */
    protected JLabel labCurr = labH;

    /**
     * Scroll position at the last event, used to tell the direction of a drag.
     */
    private int lastScrollValue = vScrollbar.getValue();

    /**
    * get hour number
    */
    public int getHour() {return hour;}

    public boolean isPM() {return isPM;}

    /**
     * get minute number
     */
    public int getMin() {return min;}

    /**
    * @param e AdjustmentEvent
    * @see java.awt.event.AdjustmentListener
    */
    public void adjustmentValueChanged(AdjustmentEvent e)   {
        String str = null;
        int type = e.getAdjustmentType();
        // A TRACK event is turned into a unit step by comparing with the last scroll value.
        if(type == AdjustmentEvent.TRACK)
        {
            int value = e.getValue();
            if(value > lastScrollValue)
                type = AdjustmentEvent.UNIT_INCREMENT;
            else if(value < lastScrollValue)
                type = AdjustmentEvent.UNIT_DECREMENT;
        }

        // the scroll bar grows downwards, so an increment lowers the value
        switch (type) {
            // The down step lowers the active field: hour 1 wraps to 12, minute 0 wraps to 59, and
            // AM/PM flips. The hour wrap leaves isPM unchanged.
            case AdjustmentEvent.UNIT_INCREMENT:
                if(labCurr == labH) {
                    hour--;
                    if(hour < minHour)
                        hour = maxHour;
                    str = String.valueOf(hour);
                }
                else if(labCurr == labM) {
                    min--;
                    if(min < minMin)
                        min = maxMin;
                    str = getFormatInt(min);
                }
                else {isPM=!isPM; str = getAPM();}

                labCurr.setText(str);
                notifyChanged();
            break;
            case AdjustmentEvent.UNIT_DECREMENT:

                // The up step raises it: hour 12 wraps to 1 and minute 59 wraps to 0.
                if(labCurr == labH) {
                    hour++;
                    if(hour > maxHour)
                        hour = minHour;
                    str = String.valueOf(hour);
                }
                else if(labCurr == labM) {
                    min++;
                    if(min > maxMin)
                        min = minMin;
                    str = getFormatInt(min);
                }
                else {isPM=!isPM; str = getAPM();}

                labCurr.setText(str);
                notifyChanged();
            break;
        }

        // Recorded after every event, including block steps that change nothing, so the next drag
        // is compared with the bar's real position. A drag of several units still moves the field
        // by only one.
        lastScrollValue = vScrollbar.getValue();
    }

    /**
    * @param e MouseEvent
    */
    public void mouseClicked(MouseEvent e) {
        // Only the hour, minute and AM/PM labels register this listener, so the source is always
        // one of them.
        JLabel label2 = (JLabel)e.getSource();
        // The previously active label goes back to black on white. Clicking the active label again
        // just re-highlights it.
        if(label2 != labCurr) {
            labCurr.setForeground(Color.black);
            labCurr.setBackground(Color.white);
            labCurr.invalidate();
            labCurr = label2;
        }
        labCurr.setForeground(highlightTextColor);
        labCurr.setBackground(highlightBackground);
        labCurr.invalidate();
    }

    /**
    * @param e MouseEvent
    */
    public void mousePressed(MouseEvent e) {}

    /**
    * Creates a spin at the minimum hour and minute, AM.
    */
    public STimeSpin() { this(minHour, minMin, false); }

    /**
    * @param e MouseEvent
    */
    public void mouseReleased(MouseEvent e) {}

    /**
    * @param hour2 The set hour
    * @param anInt2 The set minute
    * @param aboolean The set AM or PM.
    */
    public STimeSpin(int hour2, int anInt2, boolean aboolean) {
        // Hour 0 becomes 12, the 12-hour name for midnight or noon; other values are kept as
        // given, with no range check.
        hour = hour2;
        if(hour2 == 0)
            hour = 12;

        min = anInt2;
        isPM   = aboolean;
        setFont(timeFont);
        // Only these three labels are opaque, so the highlight background set on click is visible
        // on them.
        labH.setOpaque(true);
        labM.setOpaque(true);
        labAP.setOpaque(true);
        holder.setBackground(Color.white);
        labH.setBackground(Color.white);
        labH.setForeground(Color.black);
        labH.setText(String.valueOf(hour));
        labH.addMouseListener(this);
        labColon.setBackground(Color.white);
        labColon.setForeground(Color.black);
        labM.setBackground(Color.white);
        labM.setForeground(Color.black);
        labM.setText(getFormatInt(min));
        labM.addMouseListener(this);
        labBlank.setBackground(Color.white);
        labBlank.setForeground(Color.black);
        labAP.setBackground(Color.white);
        labAP.setForeground(Color.black);
        labAP.setText(String.valueOf(getAPM() ));
        labAP.addMouseListener(this);
        addAdjustmentListener(this);
        holder.setLayout(null);
        holder.add(labH);
        holder.add(labColon);
        holder.add(labM);
        holder.add(labBlank);
        holder.add(labAP);
        doLayout();
    }

    /**
    * Set a new time
    * @param hour2 The set hour
    * @param anInt2 The set minute
    * @param aboolean The set AM or PM.
    */
    public void setTime(int hour2, int anInt2, boolean aboolean) {
        // Same mapping as the constructor. The labels are updated, but listeners are not notified
        // and the active field stays as it was.
        hour = hour2;

        if(hour2 == 0)
            hour = 12;
        min = anInt2;
        isPM   = aboolean;
        labH.setText(String.valueOf(hour));
        labM.setText(getFormatInt(min));
        labAP.setText(String.valueOf(getAPM()));
        repaint();
    }

    public String getAPM() {
        String ret = "AM";
        if (isPM)
            ret = "PM";
        return ret;
    }

    /**
     * Pads values below 10 with a leading zero: 5 becomes "05", while 42 stays "42".
     */
    public static String getFormatInt (int i) {
        StringBuffer sb;
        if (i < 10) {
            sb = new StringBuffer ();
            sb.append ('0').append (Integer.toString (i));
            return (sb.toString ());
        }
        else
            return Integer.toString (i);
    }

    /**
    * @param e MouseEvent
    */
    public void mouseEntered(MouseEvent e) {}

    /**
    * @param e MouseEvent
    */
    public void mouseExited(MouseEvent e) {}

    public void layoutContainer(Container parent) {
        // The superclass sizes holder first, so the holder height read below is current.
        super.layoutContainer(parent);
        // Labels sit side by side from x = margin, each the holder height less 4 tall. With the
        // Windows widths, hour starts at 2, colon at 16, minute at 20, the blank at 32 and AM/PM
        // at 36, ending at 52; elsewhere AM/PM ends at 68.
        int mHeight = holder.getSize().height - 2*margin;
        int mBase = margin;
        int mOrg = margin;

        labH.setBounds(mBase, mOrg, hourWidth, mHeight);
        mBase += hourWidth;
        labColon.setBounds(mBase, mOrg, colonWidth, mHeight);
        mBase += colonWidth;
        labM.setBounds(mBase, mOrg, minuteWidth, mHeight);
        mBase += minuteWidth;
        labBlank.setBounds(mBase - margin, 0, gapWidth, mHeight);
        mBase += gapWidth;
        labAP.setBounds(mBase, mOrg, amPmWidth, mHeight);
    }

    /**
    * Returns correct hour for Gregorian Calendar's hour of day.
    */
    public int getHourOfDay()
    {
        // 12 counts as 0 before the PM offset: 12 AM gives 0, 12 PM gives 12 and 3 PM gives 15.
        int h = hour;
        if(hour == 12)
            h = 0;
        if(isPM)
            h += 12;
        return h;
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        labH.setEnabled(b);
        labColon.setEnabled(b);
        labM.setEnabled(b);
        labBlank.setEnabled(b);
        labAP.setEnabled(b);
    }
}
