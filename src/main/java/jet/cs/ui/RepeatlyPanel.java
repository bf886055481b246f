/*
 * Edits a Schedule through a Swing form placed with fixed coordinates. Three mode radios choose
 * which option panel is visible and which daysId is stored. A second group picks a fixed time of
 * day, an every-N-hours repeat or an every-N-minutes repeat, with an optional time window, and two
 * check boxes add start and end date limits. The constructor calls init, which wires this object
 * as listener and positions everything; initCompnents then loads the widgets from the schedule,
 * and setSchedule writes them back. After that, each item, spin or button event rewrites the
 * shared schedule through setSchedule and refreshes statusLabel with the next run time.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;
import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.Schedule;

public class RepeatlyPanel extends JPanel implements ItemListener, SpinChangedListener, ActionListener
{
	/**
	 * Seven localized day names. Index i labels weekdayChecks[i] and weekdayBox item i, and
	 * itemStateChanged subtracts one from Calendar.DAY_OF_WEEK to get an index, so index 0 pairs
	 * with Calendar.SUNDAY.
	 */
	public static final String[] WEEK_DAYS = {	
		JCliResource.getMessage("CS_MSG_56"), 
		JCliResource.getMessage("CS_MSG_57"), 
		JCliResource.getMessage("CS_MSG_58"), 
		JCliResource.getMessage("CS_MSG_59"), 
		JCliResource.getMessage("CS_MSG_60"), 
		JCliResource.getMessage("CS_MSG_61"), 
		JCliResource.getMessage("CS_MSG_62") 
	};

	/**
	 * Five localized entries for weekOfMonthBox. The selected index, 0 to 4, is stored unchanged
	 * through setWeek and restored with setSelectedIndex.
	 */
	public static final String[] WHICH_WEEK = {
		JCliResource.getMessage("CS_MSG_67"),
		JCliResource.getMessage("CS_MSG_68"), 
		JCliResource.getMessage("CS_MSG_69"), 
		JCliResource.getMessage("CS_MSG_70"), 
		JCliResource.getMessage("CS_MSG_71") 
	};

	/**
	 * Shared, non-final panel size. The group box widths and the status label width are derived
	 * from panelWidth, so changing it affects every instance.
	 */
	static int panelWidth = 485, panelHeight = 320;

	/**
	 * Outer gap in pixels, 5 on Windows and 2 elsewhere. Together with indent it fixes the left
	 * edge of both group boxes and of the mode radio column.
	 */
	private static final int margin = (GuiUtil.isWindows() ? 5 : 2);
	private int indent = (GuiUtil.isWindows() ? 20 : 6);
	private int titleHeight = 20;
	private int rowHeight = 20;
	private int rowGap = 5;
	/**
	 * Frame of the upper group box. On Windows x = 5 + 20 = 25, y = 5 + 20 - 4 = 21, width = 485 -
	 * 10 - 40 = 435 and height = 3 * 20 + 5 = 65. paintComponent draws its border from these
	 * values, so they must match the rows that init lays out.
	 */
	private Rectangle groupBox1 = new Rectangle(margin + indent, margin + titleHeight - 4, panelWidth - 2 * margin - 2 * indent, 3 * rowHeight + rowGap);
	/**
	 * Frame of the lower group box, below the three mode rows. On Windows y = 5 + 20 + 60 + 30 - 2
	 * = 113 and height = 100 + 60 = 160, which covers the after, before, day, hours, minutes and
	 * range rows plus the status line.
	 */
	private Rectangle groupBox2 = new Rectangle(margin + indent, margin + titleHeight + 3 * rowHeight + 6 * rowGap - 2, panelWidth - 2 * margin - 2 * indent, 5 * rowHeight + 12 * rowGap);

	/**
	 * The titles are padded with a space on each side because paintComponent measures this string
	 * to leave a gap for it in the top border line.
	 */
	private static final String titleText1 = " " + JCliResource.getMessage("CS_MSG_49") + " ";
	private static final String titleText2 = " " + JCliResource.getMessage("CS_MSG_73") +  " ";

	// /
	// Labels
	//

	private static final String statusPrefix = JCliResource.getMessage("CS_MSG_95") + ":  ";
	
	JLabel blackLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_49")); //International
	JLabel changedLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_54")); //"International
	JLabel draw3DLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_55") +":"); //"International
	JLabel drawLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_76")); //"International
	JLabel stringLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_153")); //"International
	JLabel formatLabel = new JLabel( "  " + JCliResource.getMessage("CS_MSG_80")); //"International
	JLabel everyLabel = new JLabel(" " + JCliResource.getMessage("CS_MSG_65")); //"International
	/**
	 * Centered on Windows and left-aligned elsewhere, matching the different widths init gives
	 * this label.
	 */
	JLabel afterDayLabel = new JLabel( " " + JCliResource.getMessage("CS_MSG_65"), GuiUtil.isWindows() ? JLabel.CENTER : JLabel.LEFT); //"International
	JLabel afterHourLabel = new JLabel( " " + JCliResource.getMessage("CS_MSG_72") ); //"International
	JLabel afterMinuteLabel = new JLabel( " " + JCliResource.getMessage("CS_MSG_72") ); //"International
	/**
	 * Shows the schedule's next run time. It is rewritten after changes by itemStateChanged,
	 * actionPerformed, changed and init.
	 */
	JLabel statusLabel = new JLabel("", JLabel.LEFT);
	JLabel afterYearLabel = new JLabel (JCliResource.getMessage("CS_MSG_77") + " ", JLabel.LEFT);

	// /
	// RadioButtons
	//

	ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * Mode radios, kept exclusive by modeGroup. Bounds selects rangePanel and daysId 0, week
	 * selects weekPanel and daysId 1, and hourly selects hourlyPanel and daysId 2.
	 */
	JRadioButton boundsRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_50"), true); //"International
	JRadioButton weekRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_53"), false); //"International
	JRadioButton hourlyRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_63"), false); //"International

	ButtonGroup rangeGroup = new ButtonGroup();
	/**
	 * Inside rangePanel. monthRadio stores isWeekday false together with monthDaySpin's day;
	 * yearRadio stores isWeekday true and disables the spin.
	 */
	JRadioButton monthRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_51"), true); //"International
	JRadioButton yearRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_52"), false); //"International

	ButtonGroup timeModeGroup = new ButtonGroup();
	/**
	 * Time mode. dayRadio stores one time of day from dayTime, hoursRadio an hourly repeat and
	 * minutesRadio a minutely repeat; only the last two can be limited by rangeCheck.
	 */
	JRadioButton dayRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_74"), true); //"International
	JRadioButton hoursRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_75"), false); //"International
	JRadioButton minutesRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_75"), false); //"International

	ButtonGroup dayGroup = new ButtonGroup();
	/**
	 * Inside hourlyPanel. frameRadio stores a day number and a month value; nthRadio stores a
	 * week-of-month index, a weekday and a month value.
	 */
	JRadioButton frameRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_64"), true); //"International
	JRadioButton nthRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_66"), false); //"International

	// /
	// Spins
	//

	SIntSpin dayOfMonthSpin = new SIntSpin(1, 31, true);
	/**
	 * The day value stored when monthRadio is selected, 1 to 999.
	 */
	SIntSpin monthDaySpin = new SIntSpin(1, 999, false);
	/**
	 * Week interval for daysId 1. It is written with setWeek, the same setter nth mode uses for
	 * the week-of-month index.
	 */
	SIntSpin weeksSpin = new SIntSpin(1, 99, false);
	SIntSpin monthSpin = new SIntSpin(1, 6, false);
	SIntSpin nthSpin = new SIntSpin(1, 6, false);

	/**
	 * Time of day for dayRadio mode. setSchedule stores its hour, minute and PM flag in the same
	 * schedule fields the range start uses.
	 */
	STimeSpin dayTime = new STimeSpin(12, 0, false);
	SIntSpin hoursSpin = new SIntSpin(1, 99, false);
	/**
	 * Minute past the hour, 0 to 59, used only in hourly mode.
	 */
	SIntSpin atMinSpin = new SIntSpin(0, 59, true);
	SIntSpin minutesSpin = new SIntSpin(1, 999, false);
	/**
	 * Range start and end, read only when rangeCheck is on. The start shares the hour, min and PM
	 * fields with dayTime; the end uses the separate hour2, min2 and PM2 fields.
	 */
	STimeSpin rangeFromTime = new STimeSpin(9, 0, false);
	STimeSpin rangeToTime = new STimeSpin(5, 0, true);
	/**
	 * Times combined with the after and before dates. setSchedule reads their 24-hour value
	 * through getHourOfDay.
	 */
	STimeSpin afterTime = new STimeSpin(0, 0, false);
	STimeSpin beforeTime = new STimeSpin(0, 0, false);

	// /
	// CheckBoxes
	//

	JCheckBox rangeCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_78"), false); //"International
	JCheckBox afterCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_160"), false); //"International
	/**
	 * Made read-only in init. Its text changes only through the date dialog or when initCompnents
	 * fills it, and setSchedule parses it back with DateFormat.getDateInstance in the panel's
	 * zone.
	 */
	JTextField afterDateField = new JTextField();

	JRButton afterDateButton = new JRButton(JCliResource.getMessage("CS_MSG_161"));

	JCheckBox beforeCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_183"), false); //"International
	JTextField beforeDateField = new JTextField();

	JRButton beforeDateButton = new JRButton(JCliResource.getMessage("CS_MSG_161"));

	/**
	 * The boxes are created in init before initCompnents adds them to weekPanel. In week mode
	 * itemStateChanged reads each of the seven.
	 */
	JCheckBox[] weekdayChecks = new JCheckBox[7];

	// /
	// ComboBoxes
	//

	JComboBox weekOfMonthBox = new JComboBox();
	/**
	 * Filled with WEEK_DAYS in initCompnents. Its index plus one is stored as the weekday, so
	 * stored values run from 1 to 7.
	 */
	JComboBox weekdayBox = new JComboBox();

	// /
	// Panels
	//

	JPanel rangePanel = new JPanel();
	JPanel weekPanel = new JPanel();
	JPanel hourlyPanel = new JPanel();

	/**
	 * The schedule edited in place. getSchedule returns this same object, so each write made by
	 * setSchedule is visible to the caller.
	 */
	Schedule schedule = null;

	/**
	 * Zone used for the default schedule, the date fields, today's weekday fallback and the status
	 * text. The constructor and setTimeZone may replace it.
	 */
	String timeZoneId = CSUtil.getDefaultTimeZone();

	/**
	 * True until init finishes. While it is set, itemStateChanged skips setSchedule, so selection
	 * changes made during loading do not write half-loaded widget values into the schedule.
	 */
	boolean initializing = true;

	/**
	 * Re-derives enabled states from the current radios. monthDaySpin follows monthRadio;
	 * frameRadio enables its two spins and disables the three nth controls, or the reverse when it
	 * is not selected. initCompnents calls it last, after all loading.
	 */
	public void setDefaultState()
	{
		boolean state = monthRadio.isSelected();
		monthDaySpin.setEnabled(state);

		state = frameRadio.isSelected();
		dayOfMonthSpin.setEnabled(state);
		monthSpin.setEnabled(state);

		weekOfMonthBox.setEnabled(!state);
		weekdayBox.setEnabled(!state);
		nthSpin.setEnabled(!state);
	}

	/**
	 * A null timeZoneId keeps the default from CSUtil. init must run last because it reads both
	 * fields while laying out and loading the widgets.
	 */
	public RepeatlyPanel(Schedule schedule, String timeZoneId)
	{
		if (timeZoneId != null)
			this.timeZoneId = timeZoneId;

		// A missing schedule is built from the timeZoneId field, so it uses the same zone as the
		// panel.
		this.schedule = schedule == null ? new Schedule(this.timeZoneId) : schedule;

		init();
	}

	/**
	 * Handles every radio, check box, weekday check and combo box. It first switches panel
	 * visibility or enabled states for the source, then applies the weekday rule, then writes the
	 * schedule (unless still initializing) and refreshes the status line. The time-mode branches
	 * act only when their radio is selected, because the radio being deselected in the same group
	 * also fires an event.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		Object source = ev.getSource();

		if (source == boundsRadio)
		{
			// All three option panels share the same bounds. Hiding two before showing this one
			// leaves exactly one visible.
			weekPanel.setVisible(false);
			hourlyPanel.setVisible(false);
			rangePanel.setVisible(true);
			rangePanel.invalidate();
		}
		else if (source == weekRadio)
		{
			hourlyPanel.setVisible(false);
			rangePanel.setVisible(false);
			weekPanel.setVisible(true);
			weekPanel.invalidate();

		}
		else if (source == hourlyRadio)
		{
			rangePanel.setVisible(false);
			weekPanel.setVisible(false);
			hourlyPanel.setVisible(true);
			hourlyPanel.invalidate();
		}
		else if (source == monthRadio)
		{
			monthDaySpin.setEnabled(true);
		}
		else if (source == yearRadio)
		{
			monthDaySpin.setEnabled(false);
		}
		else if (source == frameRadio)
		{
			dayOfMonthSpin.setEnabled(true);
			monthSpin.setEnabled(true);
			weekOfMonthBox.setEnabled(false);
			weekdayBox.setEnabled(false);
			nthSpin.setEnabled(false);
		}
		else if (source == nthRadio)
		{
			weekOfMonthBox.setEnabled(true);
			weekdayBox.setEnabled(true);
			nthSpin.setEnabled(true);
			dayOfMonthSpin.setEnabled(false);
			monthSpin.setEnabled(false);
		}
		else if (source == dayRadio)
		{
			if (dayRadio.isSelected())
			{
				dayTime.setEnabled(dayRadio.isSelected());
				hoursSpin.setEnabled(!dayRadio.isSelected());
				atMinSpin.setEnabled(!dayRadio.isSelected());
				minutesSpin.setEnabled(!dayRadio.isSelected());
				rangeCheck.setEnabled(!dayRadio.isSelected());
				rangeFromTime.setEnabled(!dayRadio.isSelected());
				rangeToTime.setEnabled(!dayRadio.isSelected());
			}
		}
		else if (source == hoursRadio)
		{
			if (hoursRadio.isSelected())
			{
				dayTime.setEnabled(!hoursRadio.isSelected());
				hoursSpin.setEnabled(hoursRadio.isSelected());
				atMinSpin.setEnabled(hoursRadio.isSelected());
				minutesSpin.setEnabled(!hoursRadio.isSelected());
				rangeCheck.setEnabled(hoursRadio.isSelected());
				// The range times follow the range check, not the radio, so a range that is
				// unchecked stays disabled when switching to hourly.
				rangeFromTime.setEnabled(rangeCheck.isSelected());
				rangeToTime.setEnabled(rangeCheck.isSelected());
			}
		}
		else if (source == minutesRadio)
		{
			if (minutesRadio.isSelected())
			{
				dayTime.setEnabled(!minutesRadio.isSelected());
				hoursSpin.setEnabled(!minutesRadio.isSelected());
				atMinSpin.setEnabled(!minutesRadio.isSelected());
				minutesSpin.setEnabled(minutesRadio.isSelected());
				rangeCheck.setEnabled(minutesRadio.isSelected());

				rangeFromTime.setEnabled(rangeCheck.isSelected());
				rangeToTime.setEnabled(rangeCheck.isSelected());
			}
		}
		else if (source == rangeCheck)
		{
			rangeFromTime.setEnabled(rangeCheck.isSelected());
			rangeToTime.setEnabled(rangeCheck.isSelected());
		}
		else if (source == afterCheck)
		{
			afterDateField.setEnabled(afterCheck.isSelected());
			afterTime.setEnabled(afterCheck.isSelected());
			afterDateButton.setEnabled(afterCheck.isSelected());
		}
		else if (source == beforeCheck)
		{
			beforeDateField.setEnabled(beforeCheck.isSelected());
			beforeTime.setEnabled(beforeCheck.isSelected());
			beforeDateButton.setEnabled(beforeCheck.isSelected());
		}

		// in week mode at least one weekday stays checked: if none is, today's weekday gets checked
		if (weekRadio.isSelected())
		{
			// The loop stops at the first checked box, leaving i below 7. If the loop reaches the
			// event's source while that box is unchecked, found is set and nothing is
			// auto-checked. Today's weekday is checked only when no box is checked and the event
			// came from another control, for example switching to week mode with all boxes clear.
			int i = 0;
			boolean found = false;
			for (i = 0; i < 7; ++i)
			{
				if (weekdayChecks[i].isSelected())
					break;
				else
				{
					if (source == weekdayChecks[i])
					{
						found = true;
						break;
					}
				}
			}

			if ((i >= 7) && !found)
			{
				Calendar cal;
				if (timeZoneId == null)
					cal = new GregorianCalendar();
				else
					cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the index 0 to 6
				// into weekdayChecks.
				weekdayChecks[ cal.get( Calendar.DAY_OF_WEEK) - 1 ].setSelected(true);
				weekdayChecks[ cal.get( Calendar.DAY_OF_WEEK) - 1 ].repaint();

			}
		}

		if(!initializing)
		setSchedule();
		
		// The status line is refreshed even while initializing, from whatever the schedule
		// currently holds.
		statusLabel.setText(statusPrefix + CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZoneId));
	}

	/**
	 * Copies the form into the schedule: first the day rule chosen by the mode radio, then the
	 * time rule, then the optional after and before limits. Values belonging to modes that are not
	 * selected are left as they were.
	 */
	public void setSchedule()
	{
		if (boundsRadio.isSelected())
		{
			// In year mode only the flag changes; the previously stored day is kept.
			schedule.setDaysId(0);
			if (monthRadio.isSelected())
			{
				schedule.setIsWeekday(false);
				schedule.setDay(monthDaySpin.getValue());
			}
			else
				schedule.setIsWeekday(true);
		}
		else if(weekRadio.isSelected())
		{
			schedule.setDaysId(1);
			schedule.setWeek(weeksSpin.getValue());

			// The seven flags are written into the array returned by getWeekdays, index for index
			// with weekdayChecks.
			boolean[] weekdays = schedule.getWeekdays();
			for (int i = 0; i < 7; i++)
				weekdays[i] = weekdayChecks[i].isSelected();
		}
		else
		{
			schedule.setDaysId(2);

			if (frameRadio.isSelected())
			{
				schedule.setIsDay(true);
				schedule.setDay(dayOfMonthSpin.getValue());
				schedule.setMonth(monthSpin.getValue());
			}
			else
			{
				schedule.setIsDay(false);
				// The week-of-month index is stored 0-based and the weekday 1-based, so weekdayBox
				// index 6 is stored as 7.
				schedule.setWeek(weekOfMonthBox.getSelectedIndex());
				schedule.setWeekday(weekdayBox.getSelectedIndex() + 1);
				schedule.setMonth(nthSpin.getValue());
			}
		}

		if (dayRadio.isSelected())
		{
			schedule.setIsHourly(false);
			schedule.setIsMinutely(false);
			schedule.setIsPM(dayTime.isPM());

			// An AM time whose hour reads 0 is stored as 12, so schedule hours follow the 12-hour
			// form with a PM flag. For example, hour 0, minute 15, AM is stored as hour 12, min
			// 15, isPM false.
			schedule.setHour((!dayTime.isPM() && (dayTime.getHour() == 0)) ? 12 : dayTime.getHour());
			schedule.setMin(dayTime.getMin());
		}
		else
		{
			if (hoursRadio.isSelected())
			{
				schedule.setIsHourly(true);
				schedule.setIsMinutely(false);
				schedule.setHours(hoursSpin.getValue());
				schedule.setAtMin(atMinSpin.getValue());
			}
			else
			{
				schedule.setIsHourly(false);
				schedule.setIsMinutely(true);
				schedule.setMinutes(minutesSpin.getValue());
			}

			if (rangeCheck.isSelected())
			{
				schedule.setIsBetween(true);
				// The range start reuses the setIsPM, setHour and setMin fields that day mode
				// writes, so whichever mode is active owns them. The same 0-to-12 conversion
				// applies to both ends.
				schedule.setIsPM(rangeFromTime.isPM());
				schedule.setHour((!rangeFromTime.isPM() && (rangeFromTime.getHour() == 0)) ? 12 : rangeFromTime.getHour());
				schedule.setMin(rangeFromTime.getMin());

				schedule.setIsPM2(rangeToTime.isPM());
				schedule.setHour2((!rangeToTime.isPM() && (rangeToTime.getHour() == 0)) ? 12 : rangeToTime.getHour());
				schedule.setMin2(rangeToTime.getMin());
			}
			else
				schedule.setIsBetween(false);
		}

		if (afterCheck.isSelected())
		{
			schedule.setIsAfter(true);

			// The chosen date is parsed in the panel's zone. Its year, month and day are kept,
			// while the hour and minute come from afterTime.
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);

			DateFormat df = DateFormat.getDateInstance();
			Date date = null;

			df.setTimeZone(tz);
			try
			{
				date = df.parse(afterDateField.getText());
			}
			catch(ParseException e)
			{
				JDebug.WARNING(e);
				// On a parse error a warning is logged and the exception is shown in a modal
				// message box.
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this), e, "Error", JOptionPane.ERROR_MESSAGE);
			}

			Calendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), afterTime.getHourOfDay(), afterTime.getMin());

			schedule.setAfterYear(cal.get(Calendar.YEAR));
			// Calendar months are 0-based, so one is added: MONTH 0 is stored as 1, and
			// initCompnents subtracts it again.
			schedule.setAfterMonth(cal.get(Calendar.MONTH) + 1);
			schedule.setAfterDay(cal.get(Calendar.DAY_OF_MONTH));
			schedule.setAfterHour(cal.get(Calendar.HOUR_OF_DAY));
			schedule.setAfterMinute(cal.get(Calendar.MINUTE));
		}
		else
		{
			schedule.setIsAfter(false);
		}

		// Follows the same steps as the after limit, writing the cease fields from beforeDateField
		// and beforeTime.
		if (beforeCheck.isSelected())
		{
			schedule.setIsBefore(true);
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);

			DateFormat df = DateFormat.getDateInstance();
			Date date = null;
			df.setTimeZone(tz);
			try
			{
				date = df.parse(beforeDateField.getText());
			}
			catch(ParseException e)
			{
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this), e, "Error", JOptionPane.ERROR_MESSAGE);
			}

			Calendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), beforeTime.getHourOfDay(), beforeTime.getMin());
			schedule.setCeaseYear(cal.get(Calendar.YEAR));
			schedule.setCeaseMonth(cal.get(Calendar.MONTH) + 1);
			schedule.setCeaseDay(cal.get(Calendar.DAY_OF_MONTH));
			schedule.setCeaseHour(cal.get(Calendar.HOUR_OF_DAY));
			schedule.setCeaseMinute(cal.get(Calendar.MINUTE));
		}
		else
		{
			schedule.setIsBefore(false);
		}
	}

	/**
	 * Returns the object that setSchedule keeps updating, not a snapshot of it.
	 */
	public Schedule getSchedule()
	{
		return schedule;
	}

	/**
	 * Builds the option panels and loads every widget from the schedule. It must run after init
	 * has wired the listeners and created weekdayChecks. It runs while initializing is true, so
	 * the selection changes it makes do not write back.
	 */
	public void initCompnents()
	{
		rangePanel.add(monthRadio);
		rangePanel.add(yearRadio);
		rangePanel.add(monthDaySpin);
		rangePanel.add(blackLabel);

		weekPanel.add(changedLabel);
		weekPanel.add(weeksSpin);
		weekPanel.add(draw3DLabel);

		hourlyPanel.add(frameRadio);
		hourlyPanel.add(nthRadio);
		hourlyPanel.add(dayOfMonthSpin);
		hourlyPanel.add(monthSpin);
		hourlyPanel.add(weekOfMonthBox);
		hourlyPanel.add(weekdayBox);
		hourlyPanel.add(nthSpin);
		hourlyPanel.add(everyLabel);
		hourlyPanel.add(afterDayLabel);
		hourlyPanel.add(afterHourLabel);
		hourlyPanel.add(afterMinuteLabel);

		for (int i = 0; i < 5; ++i)
			weekOfMonthBox.addItem(WHICH_WEEK[i]);

		for (int i = 0; i < 7; ++i)
			weekdayBox.addItem(WEEK_DAYS[i]);

		// weekdayBox starts on its last entry, index 6, which setSchedule stores as weekday 7
		// unless nth mode loading replaces it.
		weekdayBox.setSelectedIndex(6);

		for (int i = 0; i < 7; ++i)
		{
			weekPanel.add(weekdayChecks[i]);
		}

		// Controls common to all modes go straight onto this panel; the three option panels are
		// added after them.
		addDefault();

		add(rangePanel);
		add(weekPanel);
		add(hourlyPanel);

		// Restores the mode from daysId: 0 selects the bounds panel, 1 the week panel and 2 the
		// hourly panel. Case 2 falls into default, which only breaks, and any other value leaves
		// the defaults in place.
		switch (schedule.getDaysId())
		{
			case 0 :
				{
					boundsRadio.setSelected(true);
					weekPanel.setVisible(false);
					hourlyPanel.setVisible(false);
					rangePanel.setVisible(true);
					rangePanel.repaint();

					// monthRadio is selected first, and yearRadio replaces it only when isWeekday
					// holds. monthDaySpin takes the stored day in both cases.
					monthRadio.setSelected(true);
					if (schedule.isWeekday())
					{
						yearRadio.setSelected(true);
						monthDaySpin.setEnabled(false);
					}
					else
					{
						monthRadio.setSelected(true);
						monthDaySpin.setEnabled(true);
					}

					monthDaySpin.setValue(schedule.getDay());
				}
				break;
			case 1 :
				{
					weekRadio.setSelected(true);
					hourlyPanel.setVisible(false);
					rangePanel.setVisible(false);

					weekPanel.setVisible(true);
					weekPanel.repaint();

					weeksSpin.setValue(schedule.getWeek());

					boolean[] weekdays = schedule.getWeekdays();
					for (int i = 0; i < weekdayChecks.length; ++i)
						weekdayChecks[i].setSelected(weekdays[i]);

					weeksSpin.setValue(schedule.getWeek());
				}
				break;
			case 2 :
				{
					hourlyRadio.setSelected(true);
					rangePanel.setVisible(false);
					weekPanel.setVisible(false);

					hourlyPanel.setVisible(true);
					hourlyPanel.repaint();

					if (schedule.isDay())
					{
						frameRadio.setSelected(true);
						dayOfMonthSpin.setValue(schedule.getDay());
						monthSpin.setValue(schedule.getMonth());
						weekOfMonthBox.setEnabled(false);
						weekdayBox.setEnabled(false);
						nthSpin.setEnabled(false);
					}
					else
					{
						nthRadio.setSelected(true);
						// Inverse of setSchedule: the week index is used as stored, and the
						// weekday minus one gives the 0-based box index.
						weekOfMonthBox.setSelectedIndex(schedule.getWeek());
						weekdayBox.setSelectedIndex(schedule.getWeekday() - 1);
						nthSpin.setValue(schedule.getMonth());
						dayOfMonthSpin.setEnabled(false);
						monthSpin.setEnabled(false);
					}
				}
			default :
				break;
		}
		
		hoursRadio.setEnabled(true);
		dayRadio.setEnabled(true);
		minutesRadio.setEnabled(true);

		// Neither hourly nor minutely means a fixed time of day, so the repeat and range controls
		// are disabled.
		if (!schedule.isHourly() && !schedule.isMinutely())
		{
			dayRadio.setSelected(true);
			dayTime.setTime(schedule.getHour(), schedule.getMin(), schedule.isPM());
			dayTime.setEnabled(true);

			hoursSpin.setEnabled(false);
			atMinSpin.setEnabled(false);
			minutesSpin.setEnabled(false);
			rangeCheck.setEnabled(false);
			rangeFromTime.setEnabled(false);
			rangeToTime.setEnabled(false);
		}
		else
		{
			dayTime.setEnabled(false);
			hoursSpin.setEnabled(true);
			atMinSpin.setEnabled(true);
			minutesSpin.setEnabled(true);
			rangeCheck.setEnabled(true);
			rangeFromTime.setEnabled(schedule.isBetween());
			rangeToTime.setEnabled(schedule.isBetween());

			// The spin of the mode not in use gets a fixed value, 5 minutes or 1 hour, and is
			// disabled.
			if (schedule.isHourly())
			{
				hoursSpin.setValue(schedule.getHours());
				hoursRadio.setSelected(true);

				minutesSpin.setValue(5);
				minutesSpin.setEnabled(false);
			}
			else
			{
				minutesSpin.setValue(schedule.getMinutes());
				minutesRadio.setSelected(true);

				hoursSpin.setValue(1);
				hoursSpin.setEnabled(false);
			}

			atMinSpin.setValue(schedule.getAtMin());
			rangeCheck.setSelected(schedule.isBetween());

			// The shared hour fields hold the range start only when isBetween is set; otherwise
			// the start shows 9:00 AM. In this branch the range end is loaded from the hour2
			// fields either way.
			if (schedule.isBetween())
				rangeFromTime.setTime(schedule.getHour(), schedule.getMin(), schedule.isPM());
			else
				rangeFromTime.setTime(9, 0, false);

			rangeToTime.setTime(schedule.getHour2(), schedule.getMin2(), schedule.isPM2());
		}

		afterDateField.setEnabled(schedule.isAfter());
		afterTime.setEnabled(schedule.isAfter());
		afterDateButton.setEnabled(schedule.isAfter());
		afterCheck.setSelected(schedule.isAfter());

		// Starts at the current moment in the panel's zone and is moved to the stored limit only
		// when isAfter is set. This way the field holds a formatted date even when the limit is
		// off.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		if (schedule.isAfter())
		{
			cal.set( schedule.getAfterYear(), schedule.getAfterMonth() - 1/*required*/, schedule.getAfterDay(), schedule.getAfterHour(), schedule.getAfterMinute(), 0); // 0 sec.
		}
		DateFormat df = DateFormat.getDateInstance();
		df.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		afterDateField.setText(df.format(cal.getTime()));

		// Calendar.HOUR runs from 0 to 11 and AM_PM picks the half of the day, so 15:40 loads as
		// hour 3, minute 40, PM.
		afterTime.setTime(cal.get(Calendar.HOUR), cal.get(Calendar.MINUTE), cal.get(Calendar.AM_PM) == Calendar.PM);

		beforeDateField.setEnabled(schedule.isBefore());
		beforeTime.setEnabled(schedule.isBefore());
		beforeDateButton.setEnabled(schedule.isBefore());
		beforeCheck.setSelected(schedule.isBefore());

		// Follows the same steps for the cease limit and the before row.
		Calendar cal2 = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
		if (schedule.isBefore())
		{
			cal2.set( schedule.getCeaseYear(), schedule.getCeaseMonth() - 1/*required*/, schedule.getCeaseDay(), schedule.getCeaseHour(), schedule.getCeaseMinute(), 0); // 0 sec.
		}
		DateFormat df2 = DateFormat.getDateInstance();
		df2.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		beforeDateField.setText(df2.format(cal2.getTime()));

		beforeTime.setTime(cal2.get(Calendar.HOUR), cal2.get(Calendar.MINUTE), cal2.get(Calendar.AM_PM) == Calendar.PM);

		setDefaultState();
	}

	/**
	 * Opens a modal date picker for the after or before date. The field's text is parsed into a
	 * calendar and handed to SelectDatePanel. After the dialog closes, the field is reformatted
	 * from that calendar, so any change the picker made to it is picked up; the schedule and
	 * status line are then refreshed.
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();

		if (source == afterDateButton)
		{
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);

			DateFormat df = DateFormat.getDateInstance();
			Date date = null;

			df.setTimeZone(tz);
			try
			{
				date = df.parse(afterDateField.getText());
			}
			catch(ParseException e)
			{
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this), e, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);

			Dialog dialog = new Dialog(GuiUtil.getFrame(this), "Select Date");
			SelectDatePanel p = new SelectDatePanel(dialog, cal);

			dialog.setLayout(null);
			// Because the dialog is modal, show blocks until it closes, which is why the field can
			// be rewritten right after that call.
			dialog.setModal(true);
			dialog.setBounds(0, 0, p.getBounds().width, p.getBounds().height);
			dialog.setResizable(false);
			dialog.add(p);
			dialog.addWindowListener(p);
			dialog.show();

			afterDateField.setText(df.format(cal.getTime()));

			setSchedule();
			
			statusLabel.setText(statusPrefix + CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZoneId));
		}

		if (source == beforeDateButton)
		{
			TimeZone tz = TimeZone.getTimeZone(timeZoneId);

			DateFormat df = DateFormat.getDateInstance();
			Date date = null;
			df.setTimeZone(tz);
			try
			{
				date = df.parse(beforeDateField.getText());
			}
			catch(ParseException e)
			{
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this), e, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);

			Dialog dialog = new Dialog(GuiUtil.getFrame(this), "Select Date");
			SelectDatePanel p = new SelectDatePanel(dialog, cal);

			dialog.setLayout(null);
			dialog.setModal(true);
			dialog.setBounds(0, 0, p.getBounds().width, p.getBounds().height);
			dialog.setResizable(false);
			dialog.add(p);
			dialog.addWindowListener(p);
			dialog.show();

			beforeDateField.setText(df.format(cal.getTime()));

			setSchedule();
			
			statusLabel.setText(statusPrefix + CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZoneId));
		}
	}

	/**
	 * Wires the groups and listeners, creates the weekday checks and places every component with
	 * fixed coordinates. It then loads from the schedule and writes it back once, and clears
	 * initializing only at the very end.
	 */
	public void init()
	{
		modeGroup.add(boundsRadio);
		modeGroup.add(weekRadio);
		modeGroup.add(hourlyRadio);
		boundsRadio.setVisible(true);
		weekRadio.setVisible(true);
		hourlyRadio.setVisible(true);

		rangeGroup.add(monthRadio);
		rangeGroup.add(yearRadio);

		timeModeGroup.add(dayRadio);
		timeModeGroup.add(hoursRadio);
		timeModeGroup.add(minutesRadio);

		dayGroup.add(frameRadio);
		dayGroup.add(nthRadio);

		// Null layouts throughout: components are placed only by the setBounds calls below, so
		// each one needs explicit bounds to appear.
		setLayout(null);

		rangePanel.setLayout(null);
		weekPanel.setLayout(null);
		hourlyPanel.setLayout(null);

		// all buttons:

		boundsRadio.addItemListener(this);
		weekRadio.addItemListener(this);
		hourlyRadio.addItemListener(this);

		monthRadio.addItemListener(this);
		yearRadio.addItemListener(this);
		dayRadio.addItemListener(this);
		hoursRadio.addItemListener(this);
		minutesRadio.addItemListener(this);
		frameRadio.addItemListener(this);
		nthRadio.addItemListener(this);
		rangeCheck.addItemListener(this);
		rangeFromTime.addSpinChangedListener(this);
		rangeToTime.addSpinChangedListener(this);
		
		afterCheck.addItemListener(this);
		afterDateButton.addActionListener(this);
		afterTime.addSpinChangedListener(this);
		// The date fields are not editable, which leaves the date dialog as the way to change
		// them.
		afterDateField.setEditable(false);
		
		beforeCheck.addItemListener(this);
		beforeDateButton.addActionListener(this);
		beforeTime.addSpinChangedListener(this);
		beforeDateField.setEditable(false);

		// Created here, before initCompnents adds them to weekPanel and before any week-mode item
		// event reads them.
		for (int i = 0; i < weekdayChecks.length; ++i)
		{
			weekdayChecks[i] = new JCheckBox(WEEK_DAYS[i]);
			weekdayChecks[i].addItemListener(this);
		}

		weekOfMonthBox.addItemListener(this);
		weekdayBox.addItemListener(this);

		// all texts:

		dayOfMonthSpin.addSpinChangedListener(this);
		monthDaySpin.addSpinChangedListener(this);
		weeksSpin.addSpinChangedListener(this);
		monthSpin.addSpinChangedListener(this);
		nthSpin.addSpinChangedListener(this);
		dayTime.addSpinChangedListener(this);
		hoursSpin.addSpinChangedListener(this);
		atMinSpin.addSpinChangedListener(this);
		minutesSpin.addSpinChangedListener(this);

		// all coordinates :

		int x = margin + indent;
		int y = margin + titleHeight;

		int w = 70;
		int h = rowHeight;
		// The option panels start to the right of the 70-pixel radio column. On Windows x = 25 +
		// 70 + 5 = 100, width is 354 and height is 3 * 20 + 2 * 5 = 70, enough for three rows.
		x += w + rowGap;
		w = GuiUtil.isWindows() ? 354 : 390;
		h = 3 * rowHeight + 2 * rowGap;

		boundsRadio.setBounds(margin + indent, y, 70, rowHeight);
		rangePanel.setBounds(x, y, w, h);
		weekPanel.setBounds(x, y, w, h);
		hourlyPanel.setBounds(x, y, w, h);

		// coordinates inside the option panels
		int px = 0;
		int py = 0;
		w = 60;
		h = rowHeight;

		// Row 0 of each option panel. Controls from different panels share coordinates because
		// only one panel is visible at a time.
		monthRadio.setBounds(px, py, w, h);

		monthDaySpin.setBounds(px + w, py, 50, rowHeight);
		blackLabel.setBounds(px + w + 50, py, 50, rowHeight);

		w = 90;
		changedLabel.setBounds(px, py, w, h);

		weeksSpin.setBounds(px + w, py, 50, rowHeight);
		draw3DLabel.setBounds(px + w + 50, py, 80, rowHeight);

		w = 45;
		h = rowHeight;
		frameRadio.setBounds(px, py, w, h);

		dayOfMonthSpin.setBounds(px + w, py, w, h);
		int lw = (GuiUtil.isWindows() ? 50 : 56);
		everyLabel.setBounds(px + w + w, py, lw, h);

		monthSpin.setBounds(px + w + w + lw, py, w, h);
		afterHourLabel.setBounds(px + w + w + w + lw, py, 80, h);

		y += rowHeight + rowGap;
		py += rowHeight + rowGap;

		w = 70;
		h = rowHeight;
		weekRadio.setBounds(margin + indent, y, w, h);

		w = 120;
		yearRadio.setBounds(px, py, w, h);

		w = 45;
		h = rowHeight;
		nthRadio.setBounds(px, py, w, h);

		w = 60;
		weekOfMonthBox.setBounds(px + 45, py, w, h);
		if (GuiUtil.isWindows())
			weekdayBox.setBounds(px + 45 + 60 + 5, py, 85, h);
		else
			weekdayBox.setBounds(px + 45 + 60 + 10, py, 95, h);
		
		if (GuiUtil.isWindows())
			afterDayLabel.setBounds(px + 45 + 60 + 5 + 85, py, 50, h);
		else
			afterDayLabel.setBounds(px + 45 + 60 + 10 + 95, py, 65, h);
		
		// nthSpin sits after the weekday box and its label, which on Windows puts it at 45 + 60 +
		// 5 + 85 + 50 = 245.
		nthSpin.setBounds(px + 45 + 60 + (GuiUtil.isWindows() ? 5 : 10) + (GuiUtil.isWindows() ? 85 : 95) + (GuiUtil.isWindows() ? 50 : 65), py, 45, h);
		afterMinuteLabel.setBounds(px + 45 + 45 + 60 + (GuiUtil.isWindows() ? 5 : 10) + (GuiUtil.isWindows() ? 85 : 95) + (GuiUtil.isWindows() ? 50 : 65), py, 80, h);

		if (GuiUtil.isWindows())
			w = 90;
		else
			w = 90;
		// The weekday checks wrap in 90-pixel cells: indices 0 to 3 go on the second row and 4 to
		// 6 on the third.
		for (int i = 0; i < 4; ++i)
		{
			weekdayChecks[i].setBounds(px + i * w, py, w, h);
		}

		y += rowHeight + rowGap;
		py += rowHeight + rowGap;

		w = 70;
		h = rowHeight;
		hourlyRadio.setBounds(margin + indent, y, w, h);

		w = 90;
		for (int i = 4; i < 7; ++i)
		{
			weekdayChecks[i].setBounds(px + (i - 4) * w, py, w, h);
		}

		x = margin + indent;
		x += 20;

		// Jumps below the upper group box into the lower one. On Windows y moves from 75 to 75 +
		// 20 + 20 - 2 = 113, which equals groupBox2.y.
		y += rowHeight + 4 * rowGap - 2;
		h = rowHeight;

		w = GuiUtil.isWindows() ? 80 : 90;
		int w2 = 80;
		// The after row holds the check box, date field, button and time spin, shifted 20 pixels
		// in from the group box edge.
		afterCheck.setBounds(x, y, w - 20, h);
		afterDateField.setBounds(x + w - 20, y, w, h);
		afterDateButton.setBounds(x + w + w - 20, y, w2, h);
		afterTime.setBounds(x + 2 * w + w2 - 10, y, w, h);

		x -= 20;

		y += rowHeight + rowGap;

		x += 20;
		h = rowHeight;
		w = GuiUtil.isWindows() ? 80 : 90;
		beforeCheck.setBounds(x, y, w - 20, h);
		beforeDateField.setBounds(x + w - 20, y, w, h);
		beforeDateButton.setBounds(x + w + w - 20, y, w2, h);
		beforeTime.setBounds(x + 2 * w + w2 - 10, y, w, h);

		x -= 20;

		y += (rowHeight + rowGap);

		w = GuiUtil.isWindows() ? 80 : 90;
		dayRadio.setBounds(x, y, w, h);
		dayTime.setBounds(x + w, y, w, h);

		y += (rowHeight + rowGap);

		w = 100;
		w2 = 40;
		hoursRadio.setBounds(x, y, w, h);
		hoursSpin.setBounds(x + w, y, w2, h);
		drawLabel.setBounds(x + w + w2, y, 50, rowHeight);
		afterYearLabel.setBounds(x + w + w2 + 50, y, 70, rowHeight);

		atMinSpin.setBounds(x + w + w2 + 120, y, w2, h);

		y += (rowHeight + rowGap);

		w = 100;
		w2 = 40;
		minutesRadio.setBounds(x, y, w, h);
		minutesSpin.setBounds(x + w, y, w2, h);
		stringLabel.setBounds(x + w + w2, y, 60, rowHeight);

		// The range row is indented 20 more pixels because it applies only to the hourly and
		// minutely modes.
		x += 20;

		y += (rowHeight + rowGap);

		w = GuiUtil.isWindows() ? 80 : 90;
		w2 = 40;
		rangeCheck.setBounds(x, y, w, h);
		rangeFromTime.setBounds(x + w, y, w, h);

		formatLabel.setBounds(x + w + w, y, w2, h);

		rangeToTime.setBounds(x + 2 * w + w2, y, w, h);

		y += (rowHeight + rowGap);

		statusLabel.setBounds(x - 20, y, panelWidth - 50, rowHeight);

		// Loading needs all bounds and listeners in place. setSchedule then writes the loaded
		// widget values into the schedule before initializing is cleared.
		initCompnents();
		setSchedule();
		statusLabel.setText(statusPrefix + CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZoneId));
		
		initializing = false;
	}

	/**
	 * Spin callback, also called by setTimeZone. Unlike itemStateChanged, it does not check
	 * initializing.
	 */
	public void changed(Object spin)
	{
		setSchedule();
		statusLabel.setText(statusPrefix + CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZoneId));
	}

	/**
	 * Draws both group boxes by hand with 3D lines, splitting each top border so the title sits in
	 * the gap. For box 1 on Windows, x = 25 - 10 = 15 and y = 21 - 10 = 11, so the first top
	 * segment runs 10 pixels and the second resumes after the title width.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int x = groupBox1.x - indent / 2;
		int y = groupBox1.y - titleHeight / 2;
		int wt = g.getFontMetrics().stringWidth(titleText1);

		GuiUtil.draw3DLine(x, y, groupBox1.x - x, true, true, g); // ->
		// The second top segment starts at 25 + wt with length 435 + 20 - 25 + 15 - wt. On Windows
		// it therefore ends at 470, next to the right border drawn at 471.
		GuiUtil.draw3DLine(groupBox1.x + wt, y, groupBox1.width + indent - groupBox1.x + x - wt, true, true, g); // ->

		GuiUtil.draw3DLine(x, y + 1, groupBox1.height + titleHeight, false, true, g); // ^
		GuiUtil.draw3DLine(x + groupBox1.width + indent + 1, y, groupBox1.height + titleHeight, false, true, g); // v

		GuiUtil.draw3DLine(x, y + groupBox1.height + titleHeight, groupBox1.width + indent, true, true, g); // <-
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		// A short run of bright pixels closes the bottom-right corner where the bottom and right
		// lines meet.
		g.drawLine(x + groupBox1.width + indent, y + groupBox1.height + titleHeight + 1, x + groupBox1.width + indent + 2, y + groupBox1.height + titleHeight + 1);

		g.setColor(Color.black);
		GuiUtil.drawString(titleText1, groupBox1.x, margin - 2, wt, titleHeight, true, g);
		// Vertical divider between the mode radio column and the option panels. On Windows it is
		// at x = 15 + 80 = 95, just left of the panels at 100.
		GuiUtil.draw3DLine(x + 80, y + 5, groupBox1.height + titleHeight - 10, false, true, g);

		x = groupBox2.x - indent / 2;
		y = groupBox2.y - titleHeight / 2;
		wt = g.getFontMetrics().stringWidth(titleText2);

		GuiUtil.draw3DLine(x, y, groupBox2.x - x, true, true, g);
		GuiUtil.draw3DLine(groupBox2.x + wt, y, groupBox2.width + indent - (groupBox2.x) + x - wt, true, true, g);

		GuiUtil.draw3DLine(x, y + 1, groupBox2.height + titleHeight, false, true, g);
		GuiUtil.draw3DLine(x + groupBox2.width + indent + 1, y, groupBox2.height + titleHeight, false, true, g);

		GuiUtil.draw3DLine(x, y + groupBox2.height + titleHeight, groupBox2.width + indent, true, true, g);
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		g.drawLine(x + groupBox2.width + indent, y + groupBox2.height + titleHeight + 1, x + groupBox2.width + indent + 2, y + groupBox2.height + titleHeight + 1);

		g.setColor(Color.black);
		GuiUtil.drawString(titleText2, groupBox2.x, groupBox2.y - titleHeight + 2, wt, titleHeight, true, g);
	}

	/**
	 * Updates both the panel's zone and the schedule's, then recomputes through changed so the
	 * status line uses the new zone. The date fields keep their text and are parsed in the new
	 * zone when setSchedule next reads them.
	 */
	public void setTimeZone(String timeZoneId)
	{
		this.timeZoneId = timeZoneId;
		schedule.setTimeZone(timeZoneId);

		changed(this);

		repaint();
	}

	/**
	 * Adds the mode radios, the time controls, the date limit rows and the labels that sit outside
	 * the option panels. initCompnents calls it before adding the option panels.
	 */
	public void addDefault()
	{
		add(boundsRadio);
		add(weekRadio);
		add(hourlyRadio);

		add(dayRadio);
		add(hoursRadio);
		add(minutesRadio);

		add(dayTime);
		add(hoursSpin);
		add(atMinSpin);

		add(minutesSpin);

		add(rangeCheck);
		add(rangeFromTime);
		add(rangeToTime);
		add(afterCheck);
		add(afterDateField);
		add(afterDateButton);
		add(afterTime);
		add(beforeCheck);
		add(beforeDateField);
		add(beforeDateButton);
		add(beforeTime);

		add(drawLabel);
		add(afterYearLabel);
		add(formatLabel);
		add(stringLabel);
		add(statusLabel);
	}
}
