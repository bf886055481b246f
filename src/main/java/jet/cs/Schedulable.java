/*
 * Contract for schedulable tasks: next run time, time zone, Properties serialization.
 */
package jet.cs;

import java.util.Date;
import java.util.Properties;

public interface Schedulable
{
    public Date getNextTime();
    public String getTimeZone();
    public Properties toProperties(Properties prop);
}
