package jet.server.api.db;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;

/**
 * The fields of a table.
 */
public interface Fields extends DBCollection {
	Field[] toArray();

	FieldValue[] values();
}
