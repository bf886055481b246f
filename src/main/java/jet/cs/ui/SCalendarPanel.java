/*
 * Month-and-year calendar picker: a month combo box and a year spinner sit above a day grid,
 * placed by hand with a null layout. The month and year fields mirror the two top controls and are
 * pushed into the day panel when the user changes them. The selected day and the full calendar
 * value are read back from the day panel. setGC pushes a new value into all three controls at
 * once.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import jet.JResource;

public class SCalendarPanel extends JPanel implements ComponentListener, ItemListener, SpinChangedListener
{
   private static boolean isWindows = GuiUtil.isWindows();
   /**
    * Font size depends on the platform: 11 on Windows, 10 elsewhere.
    */
   private static Font dateFont = new Font("DateFont", Font.PLAIN, isWindows ? 11 : 10);

   private static Color highlightTextColor = UIResource.getColor("Highlited Text Color");
   private static Color highlightBackground = UIResource.getColor("Background of Hightlited Text");
   private static Color inactiveTextColor = SystemColor.inactiveCaptionText;
   private static Color inactiveColor = SystemColor.inactiveCaption;

   protected static final int DEFAULT_WIDTH = 160;
   protected static final int DEFAULT_HEIGTH = 160;
   /**
    * Month names in calendar order, so combo index i matches Calendar month i, with January at 0.
    */
   protected static final String[] PMT_MONTHS = {
      JResource.getDlgText("Public", "m1"),
      JResource.getDlgText("Public", "m2"),
      JResource.getDlgText("Public", "m3"),
      JResource.getDlgText("Public", "m4"),
      JResource.getDlgText("Public", "m5"),
      JResource.getDlgText("Public", "m6"),
      JResource.getDlgText("Public", "m7"),
      JResource.getDlgText("Public", "m8"),
      JResource.getDlgText("Public", "m9"),
      JResource.getDlgText("Public", "m10"),
      JResource.getDlgText("Public", "m11"),
      JResource.getDlgText("Public", "m12") };

   /**
    * Placeholders that both constructors overwrite from the given calendar.
    */
   protected int year = 1998;
   /**
    * Zero-based like Calendar.MONTH, since it is used directly as the combo index.
    */
   protected int month = 1;

   protected JComboBox chMonth = new JComboBox();
   protected SIntSpin spinYear = new SIntSpin(1980, 2099, true);
   protected SDatePanel datePanel = new SDatePanel();

   /**
    * Holds each listener at most once, because addSpinChangedListener ignores duplicates.
    */
   private Vector listeners = new Vector();

   public int getYear()
   {
      return year;
   }

   public void addSpinChangedListener(SpinChangedListener scl)
   {
      if (listeners.contains(scl))
         return;
      listeners.addElement(scl);
   }

   public void componentShown(ComponentEvent e)
   { }

   public void componentResized(ComponentEvent e)
   {
      // Re-lays out the children, since the panel has no layout manager.
      arrange();
   }

   protected void notifyChanged()
   {
      // The count is taken once before the loop, so a listener added during notification is not
      // called in this round.
      int icount = listeners.size();

      for (int i = 0; i < icount; i++)
         ((SpinChangedListener) listeners.elementAt(i)).changed(this);
   }

   public void componentHidden(ComponentEvent e)
   { }

   public void itemStateChanged(ItemEvent e)
   {
      Object source = e.getSource();

      // A new index is pushed to the day panel only when it differs from the stored month, so
      // reselecting the current month does nothing.
      if (source == chMonth)
      {
         int mth = chMonth.getSelectedIndex();
         if (mth != month)
         {
            month = mth;
            datePanel.setMonth(month);
         }
      }
   }

   public SCalendarPanel()
   {
      this(new GregorianCalendar());
   }

   public SCalendarPanel(GregorianCalendar date)
   {
      // Month and year must be set before initControls, which selects them in the combo and the
      // spinner.
      year = date.get(Calendar.YEAR);
      month = date.get(Calendar.MONTH);
      datePanel.setGC(date);

      initControls();
   }

   public int getDate()
   {
      return datePanel.getDate();
   }

   protected void arrange()
   {
      Dimension size = getSize();

      int starty = 0;
      int startx = 0;
      int ygap = 8;
      int xgap = 10;
      int heightOfChoice = 24;
      // Example at the default 160 width: widthOfSpin is 75, so the month combo spans x 0 to 85
      // and the year spinner x 95 to 160. The day grid starts at y 32 with height 128.
      int widthOfSpin = (size.width - xgap) / 2;

      int width = widthOfSpin + 10;
      chMonth.setBounds(startx, starty, width, heightOfChoice);
      width = widthOfSpin - 10;
      spinYear.setBounds(size.width - width, starty, width, heightOfChoice);
      starty += heightOfChoice + ygap;
      datePanel.setBounds(startx, starty, size.width, size.height - heightOfChoice - ygap);
   }

   public Date getDateTime()
   {
      return getGC().getTime();
   }

   public void setDateTime(Date date)
   {
      // Converts the Date through a calendar obtained from getGC, then pushes it into every
      // control via setGC.
      GregorianCalendar cal = getGC();
      cal.setTime(date);
      setGC(cal);
   }

   public int getMonth()
   {
      return month;
   }

   public void removeSpinChangedListener(SpinChangedListener scl)
   {
      listeners.removeElement(scl);
   }

   public void componentMoved(ComponentEvent e)
   { }

   public void changed(Object obj)
   {

      // A year change only updates the day panel. A day-panel change is the one case passed on to
      // this panel's listeners, which is how OneTimePanel refreshes its label.
      if (obj == spinYear)
      {
         year = spinYear.getValue();
         datePanel.setYear(year);
      }
      else if (obj == datePanel)
      {
         notifyChanged();
      }
   }

   public void setGC(GregorianCalendar date)
   {
      // The fields are updated before the combo, so the item event from setSelectedIndex finds the
      // month unchanged and does not push it to the day panel twice.
      year = date.get(Calendar.YEAR);
      month = date.get(Calendar.MONTH);
      datePanel.setGC(date);
      chMonth.setSelectedIndex(month);
      spinYear.setValue(year);
      repaint();
   }

   public GregorianCalendar getGC()
   {
      return datePanel.getGC();
   }

   protected void initControls()
   {
      setLayout(null);

      // A default 160 by 160 size gives arrange real dimensions before any parent places the
      // panel.
      setSize(DEFAULT_WIDTH, DEFAULT_HEIGTH);

      int i;
      String month;

      for (i = 0; i < PMT_MONTHS.length; ++i)
      {
         month = PMT_MONTHS[i];

         chMonth.addItem(month);
      }

      // These selections happen before the listeners are attached below, so they trigger no
      // itemStateChanged or changed call.
      chMonth.setSelectedIndex(this.month);
      spinYear.setValue(this.year);
      add(chMonth);
      add(spinYear);
      add(datePanel);

      arrange();
      chMonth.addItemListener(this);
      spinYear.addSpinChangedListener(this);
      datePanel.addSpinChangedListener(this);
   }

   public void setEnabled(boolean b)
   {
      // Passes the state to the child controls, which disabling a JPanel does not do by itself.
      super.setEnabled(b);
      chMonth.setEnabled(b);
      spinYear.setEnabled(b);
      datePanel.setEnabled(b);
   }

}
