package jet.universe.psql.gui;

/**
 * Implemented by components that keep the flag for the show-tables warning.
 */
public interface SetShowTablesWaringListener
{
    /**
     * Sets whether the warning should be displayed when the user is going to show the
     * tables of the database.
     */
    void setShowTablesWaring(boolean showTablesWaring);

    /**
     * Returns the current 'show warning' flag.
     */
    boolean getShowTablesWaring();
}
