package jet.server.api.db;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;

/**
 * The databases of a workspace.
 */
public interface Databases extends DBCollection {
	Database[] toArray();
}
