/*
 * Exposes the time, timestamp and date format strings as one contract.
 */
package toolkit.db;

public interface DateTimeFormat
{
	String getTimeFormat();
	String getTimestampFormat();
	String getDateFormat();

}
