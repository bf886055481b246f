package jet.server.api.db;

import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;

/**
 * The unique keys of a table.
 */
public interface Uniques extends DBCollection {
	Unique[] toArray();
}
