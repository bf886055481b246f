/*
 * Computes the next run time of a recurring job from day and time rules held in this class's
 * fields. setSchedule parses a Hashtable of string settings into those fields, toProperties writes
 * them back as strings, and setSchedule checks the result by calling getNextTime, which reports an
 * error when no next time exists. getNextTime starts from the current time in the schedule's time
 * zone and lifts it to the optional start limit. It then repeatedly nudges a calendar forward with
 * the private helpers until the calendar passes the active mode's day filter and the time-of-day
 * rule and lies after that reference time. An unknown mode, too many adjustment steps or a result
 * later than the optional cease limit yields null.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;

import jet.JCliResource;

/**
 * Settings live in the fields below with their defaults. The setters change them directly without
 * checks, and the next getNextTime call sees the change. getSchedule is the route that rejects
 * settings that yield no next time.
 */
public class Schedule implements Schedulable {

    /**
     * setSchedule fails on values other than 0, 1 and 2, but setDaysId stores them as given, after
     * which getNextTime logs a warning and returns null.
     */
    private int mode=0; // 单天执行: @mode=0(this.weekdayOnly, this.day)，按周周期执行: @mode=1(this.week, this.weekdays)，按月周期执行: @mode=2(this.useDay, this.day, this.week, this.weekday, this.month)
    private boolean weekdayOnly=false; // 是否只在工作日执行
    /**
     * dayStep returns this as the number of days getNextTime moves ahead once a candidate time is
     * not later than now, so in modes 0 and 1 it is a step in days, not a date.
     */
    private int day=1; // 哪天执行
    /**
     * In mode 1 advanceToNextWeekday adds week - 1 extra weeks when it wraps into a new week; in
     * mode 2 it picks an occurrence of weekday counted from 0, with 4 or more meaning the last
     * one.
     */
    private int week=1; // 哪周执行
    /**
     * getNextTime indexes this by DAY_OF_WEEK - 1, so it needs seven entries; in mode 1 an
     * all-false array gets the reference day switched on by ensureWeekdaySet.
     */
    private boolean[] weekdays=new boolean[] { false, true, false, false, false, false, false }; // 每周哪几天执行，下标0为星期天
    private boolean useDay=true; // 按月执行时按日期(this.day)还是按第几周的星期几(this.week, this.weekday)
    private int month=1; // 隔几个月执行
    private int weekday=2; // 星期几，按Calendar.DAY_OF_WEEK取值
    /**
     * When this and minutely are both false, the job runs once per chosen day at hour:min; hours
     * and atMin apply only while this is true.
     */
    private boolean before=true; // 是否隔固定小时执行
    private boolean between=false; // 时间段
    /**
     * Read by setSchedule only when before is false; getNextTime tests before first, so the hourly
     * rule wins if both are set.
     */
    private boolean minutely=false; // 是否隔固定分钟执行
    private boolean after=false; // 是否在指定时间之后才开始执行
    private int hours=1; // 隔几小时执行
    private int minutes=5; // 隔几分钟执行
    /**
     * In hourly mode getNextTime breaks out of its loop only on a time whose minute equals this
     * value.
     */
    private int atMin=0; // 每小时的第几分钟执行
    /**
     * 12-hour value read with pm; toHour24 turns 12 into 0 before adding 12, so 12 with pm false
     * is midnight. It is also the window start when between is set.
     */
    private int hour=9; // 哪小时执行
    private int min=0; // 那分钟执行
    private boolean pm=false; // 是否是下午
    /**
     * Window end, read with min2 and pm2 in the same way; an end that is not after the start makes
     * the window wrap past midnight.
     */
    private int hour2=5; // 时间段的结束小时
    private int min2=0;
    private boolean pm2=true;
    /**
     * Start limit parts; the month is 1-based and applyAfterLimit subtracts one for Calendar.
     */
    private int afterYear=0;
    private int afterMonth=0;
    private int afterDay=0;
    private int afterHour=0;
    private int afterMinute=0;
    private boolean ceaseEnabled=false; // 是否在指定时间之前停止执行
    /**
     * Cease limit, laid out like the start limit with a 1-based month that getNextTime converts.
     */
    private int ceaseYear=0;
    private int ceaseMonth=0;
    private int ceaseDay=0;
    private int ceaseHour=0;
    private int ceaseMinute=0;
    /**
     * ID handed to java.util.TimeZone.getTimeZone; null makes getNextTime use the JVM default
     * zone.
     */
    private String timeZone = null;

    public Schedule() {
        timeZone = CSUtil.getDefaultTimeZone();
    }

    /**
     * A null argument keeps the CSUtil default; any other string, blank included, is stored as
     * given, whereas setTimeZone maps blank to null.
     */
    public Schedule(String timeZone) {
        this.timeZone = CSUtil.getDefaultTimeZone();
        if (timeZone != null) {
            this.timeZone = timeZone;
        }
    }

    /**
     <pre>
     Description of the parameters as follows:<p>
     * hashTbl    The schedule properties, 若属性不存在設定为默认值
     * return     String, if error occured, return the error's message,or null,
     </pre>
     * @see jet.cs.CSUtil
     */
    public String setSchedule(Hashtable hashTbl) {
        // Each value is cast to String, so a non-String value throws ClassCastException, which the
        // catch below turns into the CS_ERR_72 message.
        try {
            // Only the keys of the chosen mode are read below, so fields of the other modes keep
            // their earlier values.
            mode = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_DAYS_ID), 0);
            switch (mode) {
                case 0:
                    weekdayOnly = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_WEEKDAY));
                    // With weekday-only on, day keeps its old value and still serves as the day
                    // step in getNextTime.
                    if (!weekdayOnly) {
                        this.day = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_DAY), 1);
                    }
                    break;
                case 1:
                    this.week = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_WEEK), 1);
                    String weekday_s = (String) hashTbl.get(CSUtil.SCH_WEEKDAYS);
                    int i;
                    // All seven flags are cleared first, so the string fully replaces the earlier
                    // selection.
                    for (i=0;i<7;i++) {
                        weekdays[i]=false;
                    }
                    if (weekday_s != null) {
                        int idx = -1;
                        int len = weekday_s.length();
                        // Each digit 0–6 switches on that weekday, with 0 as Sunday, and all other
                        // characters are skipped: "1,3,5" selects Monday, Wednesday and Friday,
                        // and digits 7–9 are dropped.
                        for (i=0; i<len; i++) {
                            char ch=weekday_s.charAt(i);
                            if (!Character.isDigit(ch))
                                continue;
                            idx = Character.digit(ch,10);
                            if (idx>=0 && idx<7)
                                weekdays[idx]=true;
                        }
                    }
                    break;
                case 2:
                    useDay = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_DAY));
                    if (useDay) {
                        this.day = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_DAY), 1);
                    } else {
                        this.week = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_WEEK), 1);
                        this.weekday = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_WEEKDAY), 2);
                    }
                    // Read in both monthly forms; it is the number of months added once this
                    // month's date or occurrence has passed.
                    this.month = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_MONTH), 1);
                    break;
                default:
                    return JCliResource.getMessage("CS_ERR_72");
            }
            // A missing or blank zone keeps the zone already set instead of clearing it.
            String timeZone = (String)hashTbl.get(CSUtil.TAG_TIMEZONE);
            if (timeZone != null && timeZone.trim().length() > 0) {
                this.timeZone = timeZone;
            }
            before = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_HOURLY));
            GregorianCalendar curTime=new GregorianCalendar();
            curTime=new GregorianCalendar(java.util.TimeZone.getTimeZone(this.timeZone));
            if (before) {
                hours = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_HOURS), 1);
                atMin = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_AT_MIN), 0);
            }
            else {
                minutely = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_MINUTELY));
                if (minutely) {
                    minutes = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_MINUTES), 5);
                }
            }
            // The fixed daily time defaults to hour 12 here, while the window start below defaults
            // to hour 9.
            if (!before && !minutely) {
                hour = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_HOUR), 12);

                min = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_MIN), 0);
                pm = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_PM));
            } else {
                // With hourly or minute repeats, an optional window limits runs to the span
                // between start and end on each day.
                this.between = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_BETWEEN));
                if (this.between) {
                    //时间段
                    this.hour = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_HOUR),9);
                    this.min = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_MIN),0);
                    this.pm = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_PM));
                    this.hour2 = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_HOUR2),5);
                    this.min2 = CSUtil.parseInt( (String) hashTbl.get(CSUtil.SCH_MIN2),0);
                    this.pm2=CSUtil.getBoolean((String) hashTbl.get(CSUtil.SCH_IS_PM2),true);
                }
            }
            // Start and cease limits are read only when their flag is set; otherwise the stored
            // date parts stay but are ignored.
            this.after = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_AFTER));
            if (this.after) {
                this.afterYear = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_EXE_YEAR),0);
                this.afterMonth = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_EXE_MONTH),0);
                this.afterDay = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_EXE_DAY),0);
                this.afterHour = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_EXE_HOUR),0);
                this.afterMinute = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_EXE_MIN),0);
            }
            this.ceaseEnabled = CSUtil.getBoolean( (String) hashTbl.get(CSUtil.SCH_IS_BEFORE));
            if (this.ceaseEnabled) {
                this.ceaseYear = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_CEASE_YEAR),0);
                this.ceaseMonth = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_CEASE_MONTH),0);
                this.ceaseDay = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_CEASE_DAY),0);
                this.ceaseHour = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_CEASE_HOUR),0);
                this.ceaseMinute = CSUtil.parseInt( (String) hashTbl.get(CSUtil.TAG_CEASE_MIN),0);
            }
        }
        catch (Exception e) {
            // The exception goes to JDebug when a debug level is set, otherwise to standard error,
            // and the parse error message is returned.
            if (JDebug.getDebugLevel() != 0) {
                JDebug.WARNING(e);
            } else {
                e.printStackTrace();
            }
            return JCliResource.getMessage("CS_ERR_72");
        }
        // Settings are checked by computing a next time. Null comes from an unknown mode, no match
        // within the step limit, or a next run after the cease limit. Fields assigned above stay
        // changed even when an error is returned.
        Date nextTime=getNextTime();
        if (nextTime == null) {
            return JCliResource.getMessage("CS_ERR_71");
        }
        return null;
    }

    /**
     Builds a schedule from the properties, or returns null if they are invalid.
     */
    public static Schedule getSchedule(Hashtable hashTbl) {
        // Works on a fresh instance with the default zone, so a failed parse leaves every existing
        // schedule untouched.
        Schedule sch = new Schedule();
        String errMsg = sch.setSchedule(hashTbl);
        if (errMsg != null) {
            return null;
        }
        return sch;
    }

    /**
     * Writes, as strings, the keys setSchedule reads, for the active branches only. A null
     * argument gets a new Properties; otherwise the given one is filled in place and returned, and
     * any keys of inactive branches already in it remain.
     */
    public Properties toProperties(Properties props) {

        boolean invalidModeId = false;
        if (props == null) {
            props = new Properties();
        }

        props.put(CSUtil.SCH_DAYS_ID, String.valueOf(mode));

        switch (mode) {
            case 0:
                props.put(CSUtil.SCH_IS_WEEKDAY, String.valueOf(this.weekdayOnly));
                if (!weekdayOnly) {
                    props.put(CSUtil.SCH_DAY, String.valueOf(day));
                }
                break;
            case 1:
                props.put(CSUtil.SCH_WEEK, String.valueOf(this.week));
                // Concatenates the indexes of enabled days with no separator: Monday and Friday
                // give "15", the form setSchedule parses.
                String weekday_s="";
                int i;
                for (i=0;i<7;i++) {
                    if (this.weekdays[i])
                        weekday_s += String.valueOf(i);
                }
                props.put(CSUtil.SCH_WEEKDAYS, String.valueOf(weekday_s));
                break;
            case 2:
                props.put(CSUtil.SCH_IS_DAY, String.valueOf(useDay));
                if (useDay) {
                    props.put(CSUtil.SCH_DAY, String.valueOf(day));
                }
                else {
                    props.put(CSUtil.SCH_WEEK, String.valueOf(week));
                    props.put(CSUtil.SCH_WEEKDAY, String.valueOf(weekday));
                }
                props.put(CSUtil.SCH_MONTH, String.valueOf(month));
                break;
            default:
                // An unknown mode still lets the remaining keys be written; the warning below is
                // raised after that, so its message shows them.
                invalidModeId = true;
                break;
        }
        props.put(CSUtil.SCH_IS_HOURLY, String.valueOf(before));
        if (before) {
            props.put(CSUtil.SCH_HOURS, String.valueOf(hours));
            props.put(CSUtil.SCH_AT_MIN, String.valueOf(atMin));
        }
        else {
            props.put(CSUtil.SCH_IS_MINUTELY, String.valueOf(minutely));
            if (minutely) {
                props.put(CSUtil.SCH_MINUTES, String.valueOf(minutes));
            }
        }
        if (!before && !minutely) {
            props.put(CSUtil.SCH_HOUR, String.valueOf(hour));
            props.put(CSUtil.SCH_MIN, String.valueOf(min));
            props.put(CSUtil.SCH_IS_PM, String.valueOf(pm));
        } else {
            props.put(CSUtil.SCH_IS_BETWEEN, String.valueOf(between));
            if (between) {
                props.put(CSUtil.SCH_HOUR, String.valueOf(hour));
                props.put(CSUtil.SCH_MIN, String.valueOf(min));
                props.put(CSUtil.SCH_IS_PM, String.valueOf(pm));
                props.put(CSUtil.SCH_HOUR2, String.valueOf(hour2));
                props.put(CSUtil.SCH_MIN2, String.valueOf(min2));
                props.put(CSUtil.SCH_IS_PM2, String.valueOf(pm2));
            }
        }

        props.put(CSUtil.SCH_IS_AFTER, String.valueOf(this.after));
        if (this.after) {
            props.put(CSUtil.TAG_EXE_YEAR, String.valueOf(afterYear));
            props.put(CSUtil.TAG_EXE_MONTH, String.valueOf(afterMonth));
            props.put(CSUtil.TAG_EXE_DAY, String.valueOf(afterDay));
            props.put(CSUtil.TAG_EXE_HOUR, String.valueOf(afterHour));
            props.put(CSUtil.TAG_EXE_MIN, String.valueOf(afterMinute));
        }
        props.put(CSUtil.SCH_IS_BEFORE, String.valueOf(ceaseEnabled));
        if (ceaseEnabled) {
            props.put(CSUtil.TAG_CEASE_YEAR, String.valueOf(ceaseYear));
            props.put(CSUtil.TAG_CEASE_MONTH, String.valueOf(ceaseMonth));
            props.put(CSUtil.TAG_CEASE_DAY, String.valueOf(ceaseDay));
            props.put(CSUtil.TAG_CEASE_HOUR, String.valueOf(ceaseHour));
            props.put(CSUtil.TAG_CEASE_MIN, String.valueOf(ceaseMinute));
        }
        if (timeZone != null) {
            // Passing the ID through TimeZone stores the zone's own ID; an ID that TimeZone does
            // not recognise comes back as GMT.
            Calendar calendar = new GregorianCalendar(java.util.TimeZone.getTimeZone(timeZone));
            props.put(CSUtil.TAG_TIMEZONE, calendar.getTimeZone().getID());
        }
        if (invalidModeId) {
            Throwable t = new Exception("Invailid value of " + CSUtil.SCH_DAYS_ID + ": " + mode + "! \n" + props);
            if (JDebug.getDebugLevel() != 0) {
                JDebug.WARNING(t);
            } else {
                t.printStackTrace();
            }
        }
        return props;
    }

    public boolean isWeekday() {
        return this.weekdayOnly;
    }

    public void setIsWeekday(boolean b) {
        this.weekdayOnly = b;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int theValue) {
        this.day = theValue;
    }

    public int getWeek() {
        return this.week;
    }

    public void setWeek(int theValue) {
        this.week = theValue;
    }

    /**
     * Returns the array the schedule itself uses, so writing to it changes the schedule.
     */
    public boolean[] getWeekdays() {
       return this.weekdays;
    }

    /**
     * Keeps the given array itself; it must have seven entries indexed from Sunday at 0.
     */
    public void setWeekdays(boolean[] value) {
        this.weekdays = value;
    }

    public boolean isDay() {
        return this.useDay;
    }

    public void setIsDay(boolean b) {
        this.useDay = b;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int theValue) {
        this.month = theValue;
    }

    public int getWeekday() {
        return this.weekday;
    }

    public void setWeekday(int theValue) {
        this.weekday = theValue;
    }

    /**
     * Reports the before flag, which selects runs every few hours.
     */
    public boolean isHourly() {
        return this.before;
    }

    /**
     * Reports the cease-limit flag, not the hourly one.
     */
    public boolean isBefore() {
        return this.ceaseEnabled;
    }

    public void setIsBefore(boolean b) {
        this.ceaseEnabled = b;
    }

    public boolean isBetween() {
        return this.between;
    }

    public void setIsBetween(boolean b) {
        this.between = b;
    }

    public int getDaysId() {
        return this.mode;
    }

    public void setDaysId(int theValue) {
        this.mode = theValue;
    }

    public void setIsHourly(boolean b) {
        this.before = b;
    }

    public boolean isAfter() {
        return this.after;
    }

    public void setIsAfter(boolean b) {
        this.after = b;
    }

    public int getHours() {
        return this.hours;
    }

    public void setHours(int theValue) {
        this.hours = theValue;
    }

    public boolean isMinutely() {
        return this.minutely;
    }

    public void setIsMinutely(boolean b) {
        this.minutely = b;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public void setMinutes(int theValue) {
        this.minutes = theValue;
    }

    public int getAtMin() {
        return this.atMin;
    }

    public void setAtMin(int theValue) {
        this.atMin = theValue;
    }

    public int getHour() {
        return this.hour;
    }

    public void setHour(int theValue) {
        this.hour = theValue;
    }

    public int getMin() {
        return this.min;
    }

    public void setMin(int theValue) {
        this.min = theValue;
    }

    public boolean isPM() {
        return this.pm;
    }

    public void setIsPM(boolean isPm) {
        this.pm = isPm;
    }

    public int getHour2() {
        return this.hour2;
    }

    public void setHour2(int theValue) {
            this.hour2 = theValue;
    }

    public int getMin2() {
        return this.min2;
    }

    public void setMin2(int theValue) {
        this.min2 = theValue;
    }

    public boolean isPM2() {
        return this.pm2;
    }

    public void setIsPM2(boolean value) {
        this.pm2=value;
    }

    public int getAfterYear() {
        return this.afterYear;
    }

    public void setAfterYear(int theValue) {
        this.afterYear = theValue;
    }

    public int getAfterMonth() {
        return this.afterMonth;
    }

    public void setAfterMonth(int theValue) {
        this.afterMonth = theValue;
    }

    public int getAfterDay() {
        return this.afterDay;
    }

    public void setAfterDay(int theValue) {
        this.afterDay = theValue;
    }

    public int getAfterHour() {
        return this.afterHour;
    }

    public void setAfterHour(int theValue) {
        this.afterHour = theValue;
    }

    public int getAfterMinute() {
        return this.afterMinute;
    }

    public void setAfterMinute(int theValue) {
        this.afterMinute = theValue;
    }

    public int getCeaseYear() {
        return this.ceaseYear;
    }

    public void setCeaseYear(int theValue) {
        this.ceaseYear = theValue;
    }

    public int getCeaseMonth() {
        return this.ceaseMonth;
    }

    public void setCeaseMonth(int theValue) {
        this.ceaseMonth = theValue;
    }

    public int getCeaseDay() {
        return this.ceaseDay;
    }

    public void setCeaseDay(int theValue) {
        this.ceaseDay = theValue;
    }

    public int getCeaseHour() {
        return this.ceaseHour;
    }

    public void setCeaseHour(int theValue) {
        this.ceaseHour = theValue;
    }

    public int getCeaseMinute() {
        return this.ceaseMinute;
    }

    public void setCeaseMinute(int theValue) {
        this.ceaseMinute = theValue;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    /**
     * A blank ID is stored as null, so getNextTime falls back to the JVM default zone.
     */
    public void setTimeZone(String value) {
        if (value != null && value.trim().length() == 0) {
            value = null;
        }
        this.timeZone = value;
    }

    /**
     * Days to step after a run. Capping at 27 for monthly-by-date schedules keeps the step inside
     * the next month: with day 31, a run on 31 January plus 27 lands on 27 February, and
     * adjustToDay then moves it to the 28th instead of skipping February.
     */
    private int dayStep() {
        return (mode == 2 && useDay && day > 27) ? 27 : day;
    }

    /**
     * Finds the month's length by setting days 29, 30 and 31 on a copy and stopping at the first
     * one the lenient calendar rolls into the next month. In February 2023 day 29 becomes 1 March,
     * giving 28; a 31-day month never rolls, so the loop ends at 32, which is clamped to 31.
     */
    private int lastValidDay(GregorianCalendar today) {
        GregorianCalendar tmp = (GregorianCalendar) today.clone();
        int mday = tmp.get(Calendar.MONTH);
        int lday = 29;
        for (; lday < 32; lday++) {
            tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), lday,
                    tmp.getMinimum(Calendar.HOUR_OF_DAY), tmp.get(Calendar.MINUTE),
                    tmp.get(Calendar.SECOND));
            if (mday != tmp.get(Calendar.MONTH)) {
                lday--;
                break;
            }
        }
        if (lday > 31) {
            lday = 31;
        }
        return lday;
    }

    /**
     * Moves the reference forward to the start limit while that limit is still ahead; a limit in
     * the past leaves the time as it is. afterMonth is 1-based, hence the minus one.
     */
    private GregorianCalendar applyAfterLimit(GregorianCalendar curTime) {
        GregorianCalendar afterLimit = curTime;
        if (this.after) {
            afterLimit = (GregorianCalendar) curTime.clone();
            afterLimit.set(this.afterYear, this.afterMonth - 1, this.afterDay,
                           this.afterHour, this.afterMinute, afterLimit.getMinimum(Calendar.SECOND));
            if (curTime.before(afterLimit)) {
                curTime = afterLimit;
            }
        }
        return curTime;
    }

    /**
     * In mode 1 with no weekday selected, turns on the reference day's weekday in the stored
     * array, so computing a next time changes the schedule; modes 0 and 2 are left alone.
     */
    private void ensureWeekdaySet(GregorianCalendar curTime) {
        if (mode == 0) {
            return;
        }
        else if (mode == 1) {
            int i=0;
            while (i<7 && !this.weekdays[i])
                i++;
            // On a Wednesday, DAY_OF_WEEK is 4, so index 3 is switched on.
            if (i>=7)
                this.weekdays[curTime.get(Calendar.DAY_OF_WEEK) - 1] = true;
            return;
        }
    }

    /**
     * True for Monday through Friday by Calendar day-of-week; holidays are not considered.
     */
    private boolean isWeekday(GregorianCalendar cal) {
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        return (dow >= Calendar.MONDAY && dow <= Calendar.FRIDAY);
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one matches the
     * Sunday-first array.
     */
    private boolean isWeekdayEnabled(GregorianCalendar cal) {
        return this.weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private boolean isAtMinute(GregorianCalendar tmp) {
        if (tmp.get(Calendar.MINUTE) != atMin) {
            return false;
        }
        return true;
    }

    /**
     * Moves to atMin in the current hour if it is still ahead, otherwise in the next hour. The
     * lenient calendar rolls hour 24 into the next day.
     */
    private GregorianCalendar advanceToNextHour(GregorianCalendar tmp) {
        // With atMin 30: 10:20 moves to 10:30 in the same hour, 10:45 moves to 11:30, and 23:45
        // becomes 00:30 the next day.
        int hourStep = tmp.get(Calendar.MINUTE) < atMin ? 0 : 1;
        // The six-argument set leaves milliseconds untouched, so they are cleared separately to
        // keep comparisons exact.
        tmp.set(Calendar.MILLISECOND, tmp.getMinimum(Calendar.MILLISECOND));
        tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
                tmp.get(Calendar.HOUR_OF_DAY) + hourStep, atMin, tmp.getMinimum(Calendar.SECOND));
        return tmp;
    }

    /**
     * Puts the day's fixed run time on the calendar even if it has already passed; getNextTime
     * then steps ahead whenever the result is not after the reference.
     */
    private GregorianCalendar setTimeOfDay(GregorianCalendar tmp) {
        tmp.set(Calendar.MILLISECOND, tmp.getMinimum(Calendar.MILLISECOND));
        tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
                toHour24(hour, pm), min, tmp.getMinimum(Calendar.SECOND));
        return tmp;
    }

    /**
     * Moves a time outside the run window to the next window start. For a same-day window, a time
     * before the start goes to today's start, and a time past the end goes to the start dayStep
     * days later. For an overnight window, only a time strictly between end and start moves, to
     * today's start. Hourly runs then go to the next hour at atMin when the start minute is past
     * atMin.
     */
    private GregorianCalendar adjustWithinRange(GregorianCalendar tmp) {
        GregorianCalendar res = tmp;
        if ( (before || minutely) && between) {
            GregorianCalendar gc = withHourMinute(tmp);
            Calendar gc2 = withHour2(tmp);
            if(gc2.after(gc)){
                if(res.before(gc)) {
                    res= gc;
                    // With a window start of 9:15 and atMin 0, the result is 10:00, because minute
                    // 15 is past 0.
                    if(this.before && res.get(Calendar.MINUTE)>atMin) {
                        res.add(Calendar.HOUR_OF_DAY, 1);
                        res.set(res.get(Calendar.YEAR), res.get(Calendar.MONTH), res.get(Calendar.DAY_OF_MONTH),res.get(Calendar.HOUR_OF_DAY),atMin, res.getMinimum(Calendar.SECOND));
                    }

                } else if(res.after(gc2)) {
                    // 移到下一执行日的开始时间
                    res.add(Calendar.DAY_OF_MONTH, dayStep());
                    // res is the same object as tmp, so tmp.get here already reads the advanced
                    // date, and the start time is set on that day.
                    res.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH), toHour24(hour, pm), min, tmp.getMinimum(Calendar.SECOND));
                }
            } else {
                // For a window from 22:00 to 06:00, 15:00 lies between end and start and moves to
                // 22:00 that day; 23:00 and 03:00 stay put.
                if(res.after(gc2) && res.before(gc)){
                    res = gc;
                    if(this.before && res.get(Calendar.MINUTE)>atMin) {
                        res.add(Calendar.HOUR_OF_DAY, 1);
                        res.set(res.get(Calendar.YEAR), res.get(Calendar.MONTH), res.get(Calendar.DAY_OF_MONTH),res.get(Calendar.HOUR_OF_DAY), atMin, res.getMinimum(Calendar.SECOND));
                    }
                }
            }
        }
        return res;
    }

    /**
     * Steps one day at a time to the next Monday–Friday date at midnight: Saturday 14:00 becomes
     * Monday 00:00, and the loop then sets the time of day.
     */
    private GregorianCalendar skipToWeekday(GregorianCalendar tmp) {
        for (int currentDow = tmp.get(Calendar.DAY_OF_WEEK);
             currentDow < Calendar.MONDAY || currentDow > Calendar.FRIDAY;
             currentDow = tmp.get(Calendar.DAY_OF_WEEK)) {
            tmp.add(Calendar.DAY_OF_MONTH, 1);
        }
        tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
                tmp.getMinimum(Calendar.HOUR_OF_DAY), tmp.getMinimum(Calendar.MINUTE),
                tmp.getMinimum(Calendar.SECOND));
        return tmp;
    }


    /**
     * Finds the next enabled weekday, starting from the day after the given date, and sets it to
     * midnight.
     */
    private GregorianCalendar advanceToNextWeekday(GregorianCalendar tmp) {
        tmp.add(Calendar.DAY_OF_MONTH, 1);
        //尝试本周
        int currentDow = tmp.get(Calendar.DAY_OF_WEEK) - 1;
        int tmpDow=currentDow;
        // From Monday to Saturday the scan walks toward Saturday. If it runs past Saturday, the
        // calendar is on Sunday, and the next loop searches the following week from Sunday.
        if (currentDow>0) {
            for (;currentDow<7;currentDow++) {
                if (this.weekdays[currentDow])
                    break;
                tmp.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        if (currentDow==0 || currentDow>=7) {
            //转入下周
            for (int i=0;i<7;i++) {
                if (this.weekdays[i])
                    break;
                tmp.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // With week 2, a scan that starts on Friday (index 5) and lands on Monday (day-of-week 2)
        // finds 5 > 2, so one extra week is added.
        if (tmpDow > tmp.get(Calendar.DAY_OF_WEEK)) {
            // 跨周时按周期跳过若干周
            tmp.add(Calendar.WEEK_OF_YEAR, week - 1);
        }
        tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH),
                tmp.getMinimum(Calendar.HOUR_OF_DAY), tmp.getMinimum(Calendar.MINUTE),
                tmp.getMinimum(Calendar.SECOND));
        return tmp;
    }

    /**
     * True when the hour and minute equal the fixed run time in 24-hour form; the seconds were
     * already zeroed by the caller.
     */
    private boolean matchesTime(GregorianCalendar tmp) {
        return (tmp.get(Calendar.HOUR_OF_DAY) == toHour24(hour, pm) &&
                tmp.get(Calendar.MINUTE) == min);
    }

    /**
     * Both ends count as inside. In a same-day window the time must lie between start and end.
     * When the end is not after the start the window wraps midnight, so any time at or after the
     * start, or at or before the end, is inside. Returns false when no window applies.
     */
    private boolean isBetween(GregorianCalendar tmp) {
        if ( (before || minutely) && between) {
            GregorianCalendar gc = withHourMinute(tmp);
            Calendar gc2 = withHour2(tmp);
            if(gc2.after(gc)){
                if(  (tmp.after(gc) || tmp.equals(gc)) && (tmp.before(gc2) || tmp.equals(gc2))){
                    return true;
                }else {
                    return false;
                }
            }else {
                if(  (tmp.after(gc) || tmp.equals(gc)) || (tmp.before(gc2) || tmp.equals(gc2))){
                    return  true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Returns a copy of the given day set to the window start; withHour2 does the same for the
     * window end, and neither changes the original calendar.
     */
    private GregorianCalendar withHourMinute(GregorianCalendar curTime) {
        GregorianCalendar ret = (GregorianCalendar)curTime.clone();
        ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH), ret.get(Calendar.DAY_OF_MONTH),
                toHour24(hour, pm), min, ret.getMinimum(Calendar.SECOND));
        return ret;
    }
    private GregorianCalendar withHour2(GregorianCalendar curTime) {
        GregorianCalendar ret = (GregorianCalendar)curTime.clone();
        ret.set(ret.get(Calendar.YEAR), ret.get(Calendar.MONTH), ret.get(Calendar.DAY_OF_MONTH),
                toHour24(hour2, pm2), min2, ret.getMinimum(Calendar.SECOND));
        return ret;
    }
    /**
     * Moves a monthly-by-date schedule to its date, at midnight. It takes this month's date if
     * still ahead, or the month's last day if the date does not exist this month. Otherwise it
     * takes the date month months later, clamped to that month's length.
     */
    private GregorianCalendar adjustToDay(GregorianCalendar curTime) {
        int curDay = curTime.get(Calendar.DAY_OF_MONTH);
        int lday = lastValidDay(curTime);
        if (day > lday) {
            if (curDay != lday) {
                curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), lday,
                            curTime.getMinimum(Calendar.HOUR_OF_DAY),
                            curTime.getMinimum(Calendar.MINUTE), curTime.getMinimum(Calendar.SECOND));
            }
        } else if (curDay < day) {
            curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), day,
                        curTime.getMinimum(Calendar.HOUR_OF_DAY), curTime.getMinimum(Calendar.MINUTE),
                        curTime.getMinimum(Calendar.SECOND));
        } else if (curDay > day) {
            // With day 15 and month 1, starting from 30 January: adding a month gives 28 February,
            // since add clamps the day, and the set then lands on 15 February.
            curTime.add(Calendar.MONTH, month);
            lday = lastValidDay(curTime);
            curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), day > lday ? lday : day,
                        curTime.getMinimum(Calendar.HOUR_OF_DAY), curTime.getMinimum(Calendar.MINUTE),
                        curTime.getMinimum(Calendar.SECOND));
        }

        return curTime;
    }

    /**
     * Converts the 12-hour fields: 12 AM gives 0, 12 PM gives 12, 5 PM gives 17 and 9 AM gives 9.
     */
    private int toHour24(int hour, boolean pm) {
        hour = hour == 12 ? 0 : hour;
        return pm ? hour + 12 : hour;
    }

    /**
     * Scans from the 1st to test whether the date is the chosen occurrence of weekday. Occurrences
     * count from 0, so week 1 means the second one; week 4 or more scans the whole month and keeps
     * the last. Every month has at least 28 days, so occurrences 0 to 3 always exist.
     */
    private boolean isNthWeekdayOfMonth(GregorianCalendar tmp) {
        int currentDay = tmp.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar tmp2=(GregorianCalendar)tmp.clone();
        tmp2.set(tmp2.get(Calendar.YEAR), tmp2.get(Calendar.MONTH),
                 tmp2.getMinimum(Calendar.DAY_OF_MONTH),
                 tmp2.getMinimum(Calendar.HOUR_OF_DAY),
                 tmp2.getMinimum(Calendar.MINUTE),
                 tmp2.getMinimum(Calendar.SECOND));

        // 找出本月第week个指定星期几（week>=4时取最后一个）
        int nthWeek=-1;
        int lastDay_nth_weekday=-1;
        int mday=tmp2.get(Calendar.MONTH);
        do {
            if (tmp2.get(Calendar.DAY_OF_WEEK) == weekday) {
                nthWeek++;
                lastDay_nth_weekday=tmp2.get(Calendar.DAY_OF_MONTH);
                // With Mondays (weekday 2) on the 6th, 13th, 20th and 27th and week 1, the scan
                // stops at the 13th.
                if (this.week < 4 && nthWeek==this.week) {
                    break;
                }
            }
            tmp2.add(Calendar.DAY_OF_MONTH,1);
        }
        while (tmp2.get(Calendar.MONTH)==mday);

        if (currentDay != lastDay_nth_weekday) {
            return false;
        }
        return true;
    }

    /**
     * Moves to this month's target occurrence at midnight while it is still ahead. Otherwise it
     * moves to the 1st of the month month months later, and the next pass of getNextTime calls
     * this again to reach the occurrence there.
     */
    private GregorianCalendar advanceToNthWeekday(GregorianCalendar tmp) {
        int currentDay = tmp.get(Calendar.DAY_OF_MONTH);

        //从本月开始
        GregorianCalendar tmp2=(GregorianCalendar)tmp.clone();
        tmp2.set(tmp2.get(Calendar.YEAR), tmp2.get(Calendar.MONTH),
                 tmp2.getMinimum(Calendar.DAY_OF_MONTH),
                 tmp2.getMinimum(Calendar.HOUR_OF_DAY),
                 tmp2.getMinimum(Calendar.MINUTE),
                 tmp2.getMinimum(Calendar.SECOND));
        int nthWeek=-1;
        int lastDay_nth_weekday=-1;
        int mday=tmp2.get(Calendar.MONTH);
        do {
            if (tmp2.get(Calendar.DAY_OF_WEEK) == weekday) {
                nthWeek++;
                lastDay_nth_weekday=tmp2.get(Calendar.DAY_OF_MONTH);
                if (this.week < 4 && nthWeek==this.week) {
                    break;
                }
            }
            tmp2.add(Calendar.DAY_OF_MONTH,1);
        }
        while (tmp2.get(Calendar.MONTH)==mday);

        if (currentDay > lastDay_nth_weekday) {

            tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.getMinimum(Calendar.DAY_OF_MONTH),
                    tmp.getMinimum(Calendar.HOUR_OF_DAY),
                    tmp.getMinimum(Calendar.MINUTE), tmp.getMinimum(Calendar.SECOND));
            tmp.add(Calendar.MONTH, month);
        } else {
            tmp.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), lastDay_nth_weekday,
                    tmp.getMinimum(Calendar.HOUR_OF_DAY),
                    tmp.getMinimum(Calendar.MINUTE), tmp.getMinimum(Calendar.SECOND));
        }

        return tmp;
    }

    /**
     * Matches the exact date, or the month's last day when the date does not exist in that month:
     * day 31 matches 30 June.
     */
    private boolean matchesDay(GregorianCalendar tmp) {
        int currentDay = tmp.get(Calendar.DAY_OF_MONTH);

        int lday = lastValidDay(tmp);
        if (currentDay != day) {
            if (!(day > lday && currentDay == lday)) {
                return false;
            }
        }
        return true;
    }

    /**
     The next time the schedule runs.
     */
    public Date getNextTime() {

        // The reference is the current time in the schedule's zone, or in the JVM default zone
        // when none is set; a result must be strictly after it.
        GregorianCalendar refCalendar = null;
        if (this.timeZone == null) {
            refCalendar = new GregorianCalendar();
        } else {
            refCalendar = new GregorianCalendar(java.util.TimeZone.getTimeZone(this.timeZone));
        }

        // The start limit is applied first, so ensureWeekdaySet picks the weekday of the lifted
        // date.
        refCalendar = applyAfterLimit(refCalendar);
        ensureWeekdaySet(refCalendar);
        GregorianCalendar curTime =(GregorianCalendar)refCalendar.clone();
        // Seconds and milliseconds are dropped so runs fall on whole minutes. This can make
        // curTime earlier than the reference, and the checks below then treat it as past.
        curTime.set(Calendar.MILLISECOND, curTime.getMinimum(Calendar.MILLISECOND));
        curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH),
                        curTime.get(Calendar.DAY_OF_MONTH), curTime.get(Calendar.HOUR_OF_DAY),
                        curTime.get(Calendar.MINUTE), curTime.getMinimum(Calendar.SECOND));
        // Counts loop passes; continue in a do-while jumps to the condition, so every adjustment
        // uses up one try.
        int count_safety=0;

        do {
            // Day filter: each case either moves curTime to a candidate day and restarts the pass,
            // or leaves the switch so the time rules are checked.
            int modId=mode;
            switch (modId) {
                case 0:
                    if (this.weekdayOnly) {
                        if (!isWeekday(curTime)) {
                            curTime = skipToWeekday(curTime);
                            continue;
                        }
                    }
                    break;
                case 1:
                    if (!isWeekdayEnabled(curTime)) {
                        curTime = advanceToNextWeekday(curTime);
                        continue;
                    }
                    break;
                case 2:
                    if (this.useDay) {
                        if (!matchesDay(curTime)) {
                            curTime = adjustToDay(curTime);
                            // if the current one is not matched, just get the next one.
                            continue;
                        }
                    }
                    else {
                        if (!isNthWeekdayOfMonth(curTime)) {
                            curTime = advanceToNthWeekday(curTime);
                            // if the current one is not matched, just get the next one.
                            continue;
                        }
                    }
                    break ;
                default :
                    // Reached only for a mode outside 0–2; the warning shows the settings and both
                    // calendars.
                    Properties props = toProperties(null);
                    Throwable t = new Exception("Invailid value of " + CSUtil.SCH_DAYS_ID + ": " + mode + "! \n" + props+"\ncurr="+refCalendar+" \ncurr.getTime()="+refCalendar.getTime()+"\nnext="+curTime+"\nnext.getTime()="+curTime.getTime());
                    if (JDebug.getDebugLevel() != 0) {
                        JDebug.WARNING(t);
                    } else {
                        t.printStackTrace();
                    }
                    return null;

            }

            // Fixed daily time. With 9:00 AM and day 1 at Tuesday 10:15, Tuesday 9:00 is not after
            // the reference, so the loop steps to Wednesday midnight, then to Wednesday 9:00,
            // which is returned.
            if (!before && !minutely)
            {
               if (!matchesTime(curTime))
                  {
                   curTime = setTimeOfDay(curTime);
                   continue;
                  }
                else if (curTime.before(refCalendar) || curTime.equals(refCalendar)) {
                  // Steps dayStep days ahead to midnight so that the day filter runs again on the
                  // new date.
                  curTime.add(Calendar.DAY_OF_MONTH,dayStep());
                  curTime.set(Calendar.MILLISECOND, curTime.getMinimum(Calendar.MILLISECOND));
                  curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH),
                                 curTime.get(Calendar.DAY_OF_MONTH), curTime.getMinimum(Calendar.HOUR_OF_DAY),curTime.getMinimum(Calendar.MINUTE), curTime.getMinimum(Calendar.SECOND));
                  }
                else break;
             }else {
               // not at the specified minute
                  if (before && !isAtMinute(curTime))
                     {
                      // Hourly runs are first snapped to atMin.
                      curTime=advanceToNextHour(curTime);
                      continue;
                     }
                    else if (between && !isBetween(curTime))
                     {
                      // Outside the window: jump to the next window start and recheck from the
                      // top.
                      curTime=adjustWithinRange(curTime);
                      continue;
                     }
                    else if (before && !isAtMinute(curTime))
                            {
                              curTime=advanceToNextHour(curTime);
                              continue;
                             }
                 else  if (curTime.before(refCalendar) || curTime.equals(refCalendar))
                    {
                      // A candidate at or before the reference gets one interval added. With
                      // minutes 5 at 10:02:30, curTime 10:02:00 becomes 10:07:00 and is returned;
                      // hourly with hours 2 and atMin 30 at 10:30:15 gives 12:30.
                      if (before){
                        curTime.add(Calendar.HOUR_OF_DAY,hours);
                      }else 
                        curTime.add(Calendar.MINUTE,minutes);
                        
    
                  curTime.set(Calendar.MILLISECOND, curTime.getMinimum(Calendar.MILLISECOND));
                  curTime.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH),
                                 curTime.get(Calendar.DAY_OF_MONTH), curTime.get(Calendar.HOUR_OF_DAY), curTime.get(Calendar.MINUTE),
                                 curTime.getMinimum(Calendar.SECOND));

                     continue;
                    }else break;
             }
         }while (count_safety++<2000);

        // When the tries run out, count_safety ends at 2001, so this test tells exhaustion apart
        // from a normal break.
        if (count_safety>2000) {
           Throwable t = new Exception("Can not get the next time of the schedule: " + toProperties(null)+"\ncurr="+refCalendar+" \ncurr.getTime()="+refCalendar.getTime()+"\nnext="+curTime+"\nnext.getTime()="+curTime.getTime());
           if (JDebug.getDebugLevel() != 0) {
               JDebug.WARNING(t);
           } else {
               t.printStackTrace();
           }
           return null;
        }
        // ensure before the cease time
        if (this.ceaseEnabled) {
            // The cease limit is built in the same zone as the reference; a next run after it
            // means the schedule is over, so null is returned.
            GregorianCalendar beforeLimit = null;
            if (this.timeZone == null) {
                beforeLimit = new GregorianCalendar();
            } else {
                beforeLimit = new GregorianCalendar(java.util.TimeZone.getTimeZone(this.timeZone));
            }
            beforeLimit.set(this.ceaseYear, this.ceaseMonth - 1, this.ceaseDay,
                            this.ceaseHour, this.ceaseMinute, beforeLimit.getMinimum(Calendar.SECOND));
            if (curTime.after(beforeLimit)) {
                return null;
            }
        }
        // Returns the found calendar as an instant; the zone only decided which wall-clock time
        // was chosen.
        return curTime.getTime();
    }
}
