package toolkit.db;

import java.io.IOException;

/**
 * Writes and reads the storable parts of a query model in a form of its own: writeObject puts
 * an id before the object's fields, and readObject is called with an id that the stream did not
 * know and makes the object back.
 */
public interface ObjectAccessor {
	/**
	 * The id written here must be one that readObject can make the object back from.
	 */
	public void writeObject(Object obj, PsqlObjectOutputStream stream) throws IOException;

	public Object readObject(short id, PsqlObjectInputStream stream) throws IOException, ClassNotFoundException;
}
