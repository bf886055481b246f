/*
 * Lets the user choose between launching at once and launching at a chosen date and time. A
 * calendar panel supplies the day and a time spinner supplies the hour and minute, and both are
 * placed by hand with a null layout. The constructor seeds both widgets, then init adds them,
 * positions them through arrange, and registers this panel as item listener on the two radio
 * buttons and as change listener on both widgets. Every date or time change rebuilds the date
 * radio's label from getGC, which combines both widgets in timeZoneId. The radio choice decides,
 * through updateState, whether the widgets can be edited.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jet.JCliResource;
import jet.cs.CSUtil;

public class OneTimePanel extends JPanel implements ItemListener, SpinChangedListener
{
   /**
    * Spacing around each framed widget; arrange uses it for positions and paintComponent for the
    * frames, so the two must stay in step.
    */
   private int horizontalGap = 20;
   private int verticalGap = 20;
   /**
    * Title labels are padded with a space on each side so the frame line drawn by paintComponent
    * stops short of the text.
    */
   private static final String calendarLabel = new StringBuffer().append(" ").append(JCliResource.getMessage("CS_MSG_42")).append(" ").toString();
   private static final String timeLabel = new StringBuffer().append(" ").append(JCliResource.getMessage("CS_MSG_39")).append(" ").toString();
   
   private static final String dateLabelPrefix = new StringBuffer().append(JCliResource.getMessage("CS_MSG_41")).append(": ").toString();
   
   /**
    * Both widgets are created in the constructor before init runs, and init relies on them being
    * non-null.
    */
   STimeSpin timeSpin = null;
   SCalendarPanel calendarPanel = null;
   ButtonGroup buttonGroup = new ButtonGroup();
   JRadioButton dateRadio = new JRadioButton(dateLabelPrefix, false);
   JRadioButton instantRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_40"), true);
   /**
    * If this is null, calendars fall back to the default time zone.
    */
   String timeZoneId = CSUtil.getDefaultTimeZone();

   public OneTimePanel(GregorianCalendar date, String timeZone)
   {
      if (timeZone != null)
         timeZoneId = timeZone;
      // With no date given, the default is one minute past the current time in the panel's zone,
      // and the instant radio stays selected; a given date selects the date radio instead.
      GregorianCalendar d = date;
      if (date == null)
      {
         d =  timeZoneId == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
         d.add(Calendar.MINUTE, 1);
      }
      else dateRadio.setSelected(true);
      calendarPanel = new SCalendarPanel(d);
      // The spinner takes a 12-hour hour plus a PM flag, e.g. 14:05 is passed as 2, 5, true.
      timeSpin = new STimeSpin(d.get(Calendar.HOUR), d.get(Calendar.MINUTE), d.get(Calendar.AM_PM) == Calendar.PM);
      init();
   }

   public void itemStateChanged(ItemEvent e)
   {
      Object source = e.getSource();
      if(source == instantRadio || source == dateRadio)
      {
         // Both radios share a ButtonGroup, so one switch fires for the deselected and the
         // selected button and updateState simply runs twice.
         updateState();
         return;
      }
   }

   protected void arrange()
   {
      Dimension size = getSize();
      Dimension sizeCal = calendarPanel.getSize();
      Dimension sizeTime = timeSpin.getSize();

      // Example with the calendar at its 160 by 160 size: the calendar sits at (30, 30) and the
      // spinner at x 230. The date radio goes to (205, 130) and the instant radio to (205, 165),
      // so the instant radio's bottom edge is level with the calendar's at 190.
      calendarPanel.setLocation(10 + horizontalGap, 10 + verticalGap);
      int rightXPos = 10 + 3 * horizontalGap + sizeCal.width;
      int topYPos = 10 + verticalGap;
      timeSpin.setLocation(rightXPos, topYPos);
      int heightOfRadioButton = 25;
      int ygap = 10;
      topYPos += sizeCal.height - 2 * heightOfRadioButton - ygap;
      dateRadio.setBounds(rightXPos - 25, topYPos, 400, heightOfRadioButton);
      topYPos += heightOfRadioButton + ygap;
      instantRadio.setBounds(rightXPos - 25, topYPos, 200, heightOfRadioButton);
      // Re-applied after layout so enablement matches the current radio choice.
      updateState();
   }

   public boolean isInstantLaunch()
   {
      return instantRadio.isSelected();
   }

   public void updateState()
   {
      // True while the date radio is selected, which is the only case where calendar and spinner
      // are editable.
      boolean mode = dateRadio.isSelected();

      // A disabled panel keeps every control off whatever the radio choice; only setEnabled turns
      // the radios back on.
      if (isEnabled() == false)
      {
         calendarPanel.setEnabled(false);
         timeSpin.setEnabled(false);
         dateRadio.setEnabled(false);
         instantRadio.setEnabled(false);
         return;
      }
      calendarPanel.setEnabled(mode);
      timeSpin.setEnabled(mode);
   }

   public void init()
   {
      setLayout(null);
      // Nothing else sizes the spinner under the null layout, so it gets a fixed 90 by 25 here;
      // paintComponent frames it from these bounds.
      timeSpin.setSize(90, 25);
      add(dateRadio);
      add(instantRadio);
      buttonGroup.add(dateRadio);
      buttonGroup.add(instantRadio);
      add(calendarPanel);
      add(timeSpin);
      arrange();
      dateRadio.addItemListener(this);
      instantRadio.addItemListener(this);
      calendarPanel.addSpinChangedListener(this);
      timeSpin.addSpinChangedListener(this);

      // Set from the seeded values because no change event has fired yet.
      dateRadio.setLabel(dateLabelPrefix + CSGuiUtil.toDateTimeString(getGC().getTime(), timeZoneId));
      show();
   }

   public void changed(Object obj)
   {
      // Called by the calendar panel and the time spinner, so the label always shows the currently
      // selected moment, formatted in timeZoneId.
      GregorianCalendar cal = getGC();
      dateRadio.setLabel(dateLabelPrefix + CSGuiUtil.toDateTimeString(cal.getTime(), timeZoneId));
   }

   public void setEnabled(boolean enabled)
   {
      // Passes the state to every child, since disabling a JPanel does not by itself disable its
      // children.
      super.setEnabled(enabled);
      calendarPanel.setEnabled(enabled);
      timeSpin.setEnabled(enabled);
      dateRadio.setEnabled(enabled);
      instantRadio.setEnabled(enabled);
   }

   public void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      Dimension size = getSize();

      Rectangle bounds = calendarPanel.getBounds();
      Rectangle timeBounds = timeSpin.getBounds();
      
      // The frame origin sits half a gap plus two pixels outside the widget, e.g. (18, 18) for a
      // calendar at (30, 30).
      int xstart = bounds.x - horizontalGap / 2 - 2;
      int ystart = bounds.y - verticalGap / 2 - 2;

      int width = g.getFontMetrics().stringWidth(calendarLabel);

      // draw 3D outer line for calendar title 
      GuiUtil.draw3DLine(xstart, ystart, bounds.x - xstart, true, true, g);
      // The top edge is split into a segment left of the title and one starting at the title's
      // end. For a calendar at x 30 the first segment is 12 pixels long, and both segments plus
      // the title gap span bounds.width plus horizontalGap.
      GuiUtil.draw3DLine(bounds.x + width, ystart, bounds.width + horizontalGap - bounds.x + xstart - width, true, true, g);
      GuiUtil.draw3DLine(xstart, ystart + 1, bounds.height + verticalGap, false, true, g);
      GuiUtil.draw3DLine(xstart + bounds.width + horizontalGap + 1, ystart, bounds.height + verticalGap, false, true, g);
      GuiUtil.draw3DLine(xstart, ystart + bounds.height + verticalGap, bounds.width + horizontalGap, true, true, g);
      g.setColor(GuiUtil.BRIGHT_BACKGROUND);
      // Draws a short bright line just below the frame's bottom-right corner.
      g.drawLine(xstart + bounds.width + horizontalGap, ystart + bounds.height + verticalGap + 1,
                 xstart + bounds.width + horizontalGap + 2, ystart + bounds.height + verticalGap + 1);
      g.setColor(Color.black);

      // The title is drawn from y 10 in a band verticalGap high, inside the gap left in the top
      // edge.
      GuiUtil.drawString(calendarLabel, bounds.x, 10, width, verticalGap, true, g);

      // draw 3D outer line for time spin 
      xstart = timeBounds.x - horizontalGap / 2 - 2;
      width = g.getFontMetrics().stringWidth(timeLabel);
      // Same frame for the time spinner; it reuses ystart, so both frames share one top line.
      GuiUtil.draw3DLine(xstart, ystart, timeBounds.x - xstart, true, true, g);
      GuiUtil.draw3DLine(timeBounds.x + width, ystart, timeBounds.width + horizontalGap - timeBounds.x + xstart - width, true, true, g);
      GuiUtil.draw3DLine(xstart, ystart + 1, timeBounds.height + verticalGap, false, true, g);
      GuiUtil.draw3DLine(xstart + timeBounds.width + horizontalGap + 1, ystart, timeBounds.height + verticalGap, false, true, g);
      GuiUtil.draw3DLine(xstart, ystart + timeBounds.height + verticalGap, timeBounds.width + horizontalGap - 1, true, true, g);
      g.setColor(GuiUtil.BRIGHT_BACKGROUND);
      g.drawLine(xstart + timeBounds.width + horizontalGap, ystart + timeBounds.height + verticalGap + 1,
                 xstart + timeBounds.width + horizontalGap + 2, ystart + timeBounds.height + verticalGap + 1);
      g.setColor(Color.black);

      GuiUtil.drawString(timeLabel, timeBounds.x, 10, width, verticalGap, true, g);

   }

   public GregorianCalendar getGC()
   {
      GregorianCalendar cal = timeZoneId == null ? new GregorianCalendar() : new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
      // Year, month and day come from the calendar panel and hour and minute from the spinner, all
      // in timeZoneId, with seconds set to zero.
      cal.set(calendarPanel.getYear(), calendarPanel.getMonth(), calendarPanel.getDate(), timeSpin.getHourOfDay(), timeSpin.getMin(), 0);
      return cal;
   }

   public void setTimeZone(String timeZoneId)
   {
      // The instant is captured in the old zone before the switch and then re-expressed in the new
      // one. The moment stays the same while the shown wall-clock time moves, e.g. 09:00 becomes
      // 12:00 in a zone three hours ahead.
      Date d = getGC().getTime();

      this.timeZoneId = timeZoneId;
      GregorianCalendar cal = getGC();
      cal.setTime(d);
      calendarPanel.setGC(cal);
      timeSpin.setTime(cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), cal.get(Calendar.AM_PM) == Calendar.PM);
      // Rebuilds the date radio label for the new zone.
      changed(this);
      repaint();
   }

}
