package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

/**
 * Parses a search condition of a query, resolving its names against that query.
 */
public class WhereClauseParser extends WCParser
{
	/**
	 * The timeout is passed on to WCParser unchanged.
	 */
	public WhereClauseParser(int timeout)
	{
		super(timeout);
	}

	/**
	 * The parsed condition, or null when it does not parse (see getErrors).
	 */
	public CritNode parse(RptPsqlQuery query, String condition)
	{
		// Each call gets a new name finder bound to query, so what it records goes into that
		// query.
		return parse(new RptPsqlNameFinder(query), condition);
	}
}
