package jet.server.schedule;

/**
 * Commits the records it is handed to the system tables.
 */
public interface Committer {
	void commit();
}
