package jet.server.api.db;

/**
 * The unique keys of a table.
 */
public interface Uniques extends DBCollection {
	Unique[] toArray();
}
