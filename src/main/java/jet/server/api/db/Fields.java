package jet.server.api.db;

/**
 * The fields of a table.
 */
public interface Fields extends DBCollection {
	/**
	 * toArray gives the fields themselves, values their field values.
	 */
	Field[] toArray();

	FieldValue[] values();
}
