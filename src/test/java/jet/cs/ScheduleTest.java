package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/** The schedule data that client and server exchange as properties, and the next launch time it gives. */
class ScheduleTest {
	/** The job: a weekly schedule is read from its properties, written back the same, and launches when it says. */
	@Test
	void aWeeklyScheduleIsReadWrittenAndLaunchedOnItsDays() {
		Hashtable p = new Hashtable();
		p.put(CSUtil.SCH_DAYS_ID, "1");
		p.put(CSUtil.SCH_WEEK, "1");
		// These weekdays are expected to launch on Monday or Wednesday, as checked below.
		p.put(CSUtil.SCH_WEEKDAYS, "13");
		p.put(CSUtil.SCH_IS_HOURLY, "false");
		p.put(CSUtil.SCH_IS_MINUTELY, "false");
		p.put(CSUtil.SCH_HOUR, "9");
		p.put(CSUtil.SCH_MIN, "30");
		// 9:30 with the PM flag gives 21:30, in the UTC zone set below.
		p.put(CSUtil.SCH_IS_PM, "true");
		p.put(CSUtil.TAG_TIMEZONE, "UTC");
		Schedule s = Schedule.getSchedule(p);
		assertNotNull(s);

		Properties out = s.toProperties(null);
		assertEquals("13", out.get(CSUtil.SCH_WEEKDAYS));
		// Reading the written properties and writing them again must give the same properties.
		assertEquals(out, Schedule.getSchedule(out).toProperties(null));

		Date next = s.getNextTime();
		// A minute of slack on each side lets the clock move while the test runs; the upper bound
		// is one week.
		assertTrue(next.after(new Date(System.currentTimeMillis() - 60000)), next.toString());
		assertTrue(next.getTime() - System.currentTimeMillis() <= 7L * 24 * 3600 * 1000 + 60000, next.toString());
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.setTime(next);
		int dow = c.get(Calendar.DAY_OF_WEEK);
		assertTrue(dow == Calendar.MONDAY || dow == Calendar.WEDNESDAY, next.toString());
		assertEquals(21, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}

	/** An hourly schedule runs at its minute in the current hour while that minute is still ahead. */
	@Test
	void anHourlyScheduleRunsAtItsMinuteWithinTheHour() {
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		Hashtable p = new Hashtable();
		p.put(CSUtil.SCH_DAYS_ID, "0");
		p.put(CSUtil.SCH_IS_HOURLY, "true");
		p.put(CSUtil.SCH_HOURS, "1");
		// Two minutes ahead, wrapped past the hour: at minute 59 the target is minute 1.
		p.put(CSUtil.SCH_AT_MIN, String.valueOf((now.get(Calendar.MINUTE) + 2) % 60));
		p.put(CSUtil.TAG_TIMEZONE, "UTC");
		Date next = Schedule.getSchedule(p).getNextTime();
		// The next run falls within three minutes, not in a later hour.
		assertTrue(next.getTime() - now.getTimeInMillis() <= 3 * 60000, next.toString());
	}

	/** A mode out of range, or a schedule that has ceased, is refused. */
	@Test
	void invalidOrCeasedSchedulesAreRefused() {
		Hashtable p = new Hashtable();
		// Mode 7 is out of range: setSchedule gives a non-null result while getSchedule gives no
		// schedule.
		p.put(CSUtil.SCH_DAYS_ID, "7");
		assertNotNull(new Schedule().setSchedule(p));
		assertNull(Schedule.getSchedule(p));

		p.put(CSUtil.SCH_DAYS_ID, "0");
		p.put(CSUtil.SCH_IS_HOURLY, "true");
		p.put(CSUtil.SCH_IS_BEFORE, "true");
		p.put(CSUtil.TAG_CEASE_YEAR, "2001");
		p.put(CSUtil.TAG_CEASE_MONTH, "1");
		p.put(CSUtil.TAG_CEASE_DAY, "1");
		// With the before flag, a cease date in 2001 lies in the past, so the schedule has ended.
		assertNull(Schedule.getSchedule(p), "ceased in 2001");
		p.put(CSUtil.SCH_IS_BEFORE, "false");
		assertNotNull(Schedule.getSchedule(p), "every hour, every day");
	}
}
