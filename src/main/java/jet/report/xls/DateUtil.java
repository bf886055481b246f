package jet.report.xls;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates as Excel stores them: days since 1899-12-30 (so 1900-03-01 is 61, Excel counting the
 * nonexistent 1900-02-29), with the time of day as the fraction, in local time.
 */
public class DateUtil {
    private DateUtil() {
    }

    public static double getExcelDate(Date date) {
        // Uses the default time zone, so the result is in local time.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(1899, Calendar.DECEMBER, 30);
        // day count through UTC offsets so that daylight saving does not shift it
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        long baseLocal = base.getTimeInMillis() + base.get(Calendar.ZONE_OFFSET) + base.get(Calendar.DST_OFFSET);
        // These are fractional days: noon on 1900-01-02 gives 3.5 here and 2.5 after the step
        // below.
        double days = (local - baseLocal) / 86400000.0;
        // Excel counts 1900-02-29; dates before 1900-03-01 are one day less
        if (days < 61)
            days -= 1;
        return days;
    }
}
