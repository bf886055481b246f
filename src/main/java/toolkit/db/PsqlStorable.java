package toolkit.db;

import java.io.IOException;
import java.io.OptionalDataException;

/**
 * A part of a query model that writes and reads its own fields through the query's object
 * streams.
 */
public interface PsqlStorable {
	public void writeObj(PsqlObjectOutputStream stream) throws IOException;

	/**
	 * Must read the fields in the same order and form that writeObj wrote them.
	 */
	public void readObj(PsqlObjectInputStream stream) throws IOException, ClassNotFoundException, OptionalDataException;
}
