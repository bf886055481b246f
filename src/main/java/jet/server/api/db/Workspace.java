package jet.server.api.db;

import jet.server.api.db.Database;
import jet.server.api.db.Databases;
import jet.server.api.db.Workspace;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A workspace of the system tables: its databases and connection.
 */
public interface Workspace extends DBObject {
	Databases databases();

	Database databases(int index);

	Database databases(String name);

	void append(Database database);

	void remove(Database database);
}
