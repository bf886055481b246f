package jet.server.api.db;

/**
 * The workspaces of the system tables.
 */
public interface Workspaces extends DBCollection {
	Workspace[] toArray();
}
