/*
 * Callback interface with one method, setCharTypeColumn, taking a boolean.
 */
package guitools.psql;

public interface StatusListener {
    public void setCharTypeColumn(boolean b);
}
