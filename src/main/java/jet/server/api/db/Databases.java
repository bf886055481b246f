package jet.server.api.db;

/**
 * The databases of a workspace.
 */
public interface Databases extends DBCollection {
	Database[] toArray();
}
