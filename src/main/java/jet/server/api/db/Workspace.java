package jet.server.api.db;

/**
 * A workspace of the system tables: its databases and connection.
 */
public interface Workspace extends DBObject {
	Databases databases();

	/**
	 * Looked up by position here, and by name in the method below.
	 */
	Database databases(int index);

	Database databases(String name);

	void append(Database database);

	void remove(Database database);
}
