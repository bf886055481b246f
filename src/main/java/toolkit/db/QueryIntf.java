/*
 * Exposes a query's table-link vector and its integer qualification option.
 */
package toolkit.db;

import java.util.Vector;

public interface QueryIntf
{
	Vector getTableLinksVector(); 

	int getQlfOpt();
}
