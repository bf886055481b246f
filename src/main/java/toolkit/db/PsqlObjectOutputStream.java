/*
 * Writes values in the tagged format that PsqlObjectInputStream reads. writeObject1 puts a short
 * tag before each value and recurses into Vector elements, so nulls and nested vectors round-trip.
 */
package toolkit.db;

import java.util.Vector;

public class PsqlObjectOutputStream extends java.io.ObjectOutputStream {
private ObjectAccessor accessor = null;

public PsqlObjectOutputStream( java.io.OutputStream outs, ObjectAccessor acc ) throws java.io.IOException {
	super( outs );
	
	accessor = acc;
}

@SuppressWarnings("unchecked")
public void writeObject1( Object obj ) throws java.io.IOException {
	if( obj == null ) {
		writeShort( PsqlObjectInputStream.NULL_ID );
	} else if( obj instanceof Vector ) {
		int count = ((Vector)obj).size();
		writeShort( PsqlObjectInputStream.VECTOR_ID );
		writeInt( count );
		for( int count1=0; count1<count; count1++ ) {
			writeObject1( ((Vector)obj).elementAt(count1) );
		}
	} else if( obj instanceof PsqlStorable ) {
		// The accessor writes the tag itself, because the reader reads a short before anything
		// else.
		if( accessor != null ) {
			accessor.writeObject( obj, this );
		} else {
			writeShort( PsqlObjectInputStream.NORMAL_ID );
			super.writeObject( obj );
		}
	} else {
		writeShort( PsqlObjectInputStream.NORMAL_ID );
		super.writeObject( obj );
	}
}
}
