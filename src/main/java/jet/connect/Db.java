package jet.connect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;

/**
 * Names of the SQL types of java.sql.Types.
 */
public class Db
{
    /**
     * The name of the java.sql.Types constant of that value, e.g. "VARCHAR" for 12; the number
     * itself for a value that has no name.
     */
    public static String toTypeString(int sqlType)
    {
        Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                // Only static int constants count; getInt(null) reads a static field, and a field
                // that cannot be read is skipped.
                if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == int.class
                    && fields[i].getInt(null) == sqlType)
                    return fields[i].getName();
            }
            catch (IllegalAccessException e)
            {
            }
        }
        // A value that matches no constant comes back as its decimal digits.
        return String.valueOf(sqlType);
    }
}
