/*
 * Reads values written by PsqlObjectOutputStream. Each value starts with a short tag, and
 * readObject1 uses it to pick a reader: a nested vector, standard Java deserialization, null, or a
 * type-specific reader on the ObjectAccessor.
 */
package toolkit.db;

import java.util.Vector;

public class PsqlObjectInputStream extends java.io.ObjectInputStream {
static public final int VECTOR_ID = 12397;
static public final int TABLE_ID = 12395;
static public final int COLUMN_ID = 12393;
static public final int SELCOLUMN_ID = 12391;
static public final int QUERY_ID = 12389;
static public final int JOIN_ID = 12387;
static public final int CONNECTINFO_ID = 12385;
static public final int NORMAL_ID = 32189;
static public final int NULL_ID = 32187;

private ObjectAccessor accessor = null;

public PsqlObjectInputStream( java.io.InputStream ins, ObjectAccessor acc ) throws java.io.IOException, java.io.StreamCorruptedException {
	super( ins );
	
	accessor = acc;
}

@SuppressWarnings({"unchecked", "UseOfObsoleteCollectionType"})
public Vector readVector() throws java.io.IOException,ClassNotFoundException {
	Vector result = new Vector();
	
	// An int count follows the VECTOR_ID tag. Each element then carries its own tag, so vectors
	// can nest.
	int count = readInt();
	for( int count1=0; count1<count; count1++ ) {
		result.addElement(readObject1());
	}
	
	return result;
}

public Object readObject1() throws java.io.OptionalDataException, ClassNotFoundException, java.io.IOException {
	Object result = null;
	
	short id = readShort();
	switch( id ) {
	case VECTOR_ID:
		result = readVector();
		break;
	case NORMAL_ID:
		result = super.readObject();
		break;
	case NULL_ID:
		result = null;
		break;
	// Any other tag goes to the accessor, which reads the rest of the value from this stream.
	// Without an accessor, the tag is dropped and standard deserialization is used.
	default:
		if( accessor != null ) {
			result = accessor.readObject( id, this );
		} else {
			result = super.readObject();
		}
		break;
	}
	
	return result;
}
}
