package jet.server.api.db;

/**
 * Collection of tables of one database.
 */
public interface Tables extends DBCollection {
    /**
     * convert tables to array 
     * @return the tables as an array
     */
    public abstract Table[] toArray();
}
