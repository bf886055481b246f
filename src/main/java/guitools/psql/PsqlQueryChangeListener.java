/*
 * Callbacks reporting a removed join, or an added or removed selected column, each with its PSQL
 * query.
 */
package guitools.psql;

import toolkit.db.PsqlSelColumn;

public interface PsqlQueryChangeListener {

	public void removedJoin(JoinLine joinLine,PSQL query);
	public void addedColumn(PsqlSelColumn psqlselcol,PSQL query);
	public void removedColumn( PsqlSelColumn psqlselcol,PSQL query);
}
