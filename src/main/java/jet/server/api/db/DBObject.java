/*
 * Base contract for named database objects: a name plus string properties that can be set, read
 * singly or read as one Properties object.
 */
package jet.server.api.db;

import java.util.Properties;

public interface DBObject {

    public abstract String getProperty(String key);

    public abstract String getProperty(String key, String key2);

    public abstract void setProperty(String key, String value);

    public abstract String getUCName();

    public abstract Properties getProperties();

    public abstract String getName();
}
