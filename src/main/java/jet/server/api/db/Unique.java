/*
 * A uniqueness constraint on one table, holding a list of that table's fields that can be appended
 * to or removed from.
 */
package jet.server.api.db;

public interface Unique extends DBObject {

    public abstract Fields fields();

    public abstract Field fields(int i);

    public abstract Field fields(String s);

    public abstract Table getParentTable();

    public abstract void append(Field field);

    public abstract void remove(Field field);

}
