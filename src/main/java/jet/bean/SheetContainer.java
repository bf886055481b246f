/*
 * Declares the services a sheet host supplies: where-portion strings and parameter tables built
 * from client parameter strings, connections by database name, and adding sheets.
 */
package jet.bean;

import java.awt.Container;
import java.sql.Connection;
import java.util.Hashtable;

public interface SheetContainer
{
    public String getWherePortion(String sql_client_param);

    public String getNamedWherePortion(String sql_client_param);

    public Connection getConnection(String db_name);

    public Hashtable getParameters(String sql_client_param[]);

    public void addSheet(Container sheet);
}
