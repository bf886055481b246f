/*
 * Receives remote calls for the version-record table over Java RMI and turns each one into a
 * direct call on a local VersionTableImpl. dispatch first works out which of the seven operations
 * is wanted, either from a method hash or from an operation number checked against the interface
 * hash. It then reads that operation's arguments from the call's input stream in a fixed order and
 * releases the stream. Next it invokes the server method and writes any return value to the result
 * stream. getOperations exposes the same operation list, whose index order matches the operation
 * numbers used in dispatch.
 */
package jet.server.db;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ResultVersionRecord;

final public class VersionTableImpl_Skel
    implements Skeleton
{
    /**
     * Signatures indexed by operation number: entry i describes the method that case i of dispatch
     * invokes, so reordering this array without reordering the switch would route calls to the
     * wrong method.
     */
    private static final Operation[] operations = {
	new Operation("jet.server.api.ResultVersionRecord addRecord(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, long, java.util.Date, java.util.Date, int, boolean)"),
	new Operation("void commit()"),
	new Operation("void delRecord(int)"),
	new Operation("java.util.Vector getAllRecords()"),
	new Operation("jet.server.api.ResultVersionRecord getRecord(int)"),
	new Operation("java.util.Vector getRecords(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Date, int)"),
	new Operation("void publishResultToVersion(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String)")
    };
    
    /**
     * Compared with the caller's hash only when an explicit operation number is supplied; a
     * mismatch means caller and skeleton disagree on the remote interface, and the call is
     * rejected before any argument is read.
     */
    private static final long interfaceHash = -259156303952894896L;
    
    /**
     * Unreadable arguments surface as UnmarshalException and failures writing the reply as
     * MarshalException; anything the invoked server method throws propagates unchanged out of
     * dispatch.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its hash instead of an index; each
	// known hash is mapped to the matching array position, and any other hash is rejected.
	if (opnum < 0) {
	    if (hash == 4675621414160973638L) {
		opnum = 0;
	    } else if (hash == 8461082169793485964L) {
		opnum = 1;
	    } else if (hash == 4434103569245881217L) {
		opnum = 2;
	    } else if (hash == -6467423700743567175L) {
		opnum = 3;
	    } else if (hash == 1828031214211567739L) {
		opnum = 4;
	    } else if (hash == 5119169452052932921L) {
		opnum = 5;
	    } else if (hash == 4110349549348857387L) {
		opnum = 6;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast fails with ClassCastException if the object handed in is not a VersionTableImpl.
	VersionTableImpl server = (VersionTableImpl) remote;
	switch (opnum) {
	case 0: {
	    String	  $param_String_1;
	    String	  $param_String_2;
	    String	  $param_String_3;
	    String	  $param_String_4;
	    String	  $param_String_5;
	    String	  $param_String_6;
	    String	  $param_String_7;
	    long	  $param_long_8;
	    Date	  $param_Date_9;
	    Date	  $param_Date_10;
	    int		  $param_int_11;
	    boolean	  $param_boolean_12;
	    try {
		// Arguments must be read in exactly the order and with exactly the kind of read the caller
		// used to write them: the long, int and boolean come from readLong, readInt and
		// readBoolean, not readObject.
		ObjectInput inputstream = (ObjectInput) call.getInputStream();
		$param_String_1 = (String) inputstream.readObject();
		$param_String_2 = (String) inputstream.readObject();
		$param_String_3 = (String) inputstream.readObject();
		$param_String_4 = (String) inputstream.readObject();
		$param_String_5 = (String) inputstream.readObject();
		$param_String_6 = (String) inputstream.readObject();
		$param_String_7 = (String) inputstream.readObject();
		$param_long_8 = inputstream.readLong();
		$param_Date_9 = (Date) inputstream.readObject();
		$param_Date_10 = (Date) inputstream.readObject();
		$param_int_11 = inputstream.readInt();
		$param_boolean_12 = inputstream.readBoolean();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Releasing in finally happens whether or not reading succeeded, and always before the
		// server method runs, so the request is finished with before the reply is started.
		call.releaseInputStream();
	    }
	    ResultVersionRecord $result
		= server.addRecord($param_String_1, $param_String_2,
				   $param_String_3, $param_String_4,
				   $param_String_5, $param_String_6,
				   $param_String_7, $param_long_8,
				   $param_Date_9, $param_Date_10,
				   $param_int_11, $param_boolean_12);
	    try {
		// Passing true opens the stream for a normal return; the record is then serialized as the
		// reply.
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
		objectoutput.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	case 1:
	    // commit takes no arguments, so the input stream is released straight away without
	    // reading.
	    call.releaseInputStream();
	    server.commit();
	    // The result stream is opened even though nothing is written, because obtaining it with
	    // true is what sends the normal-return header for a void call.
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	case 2: {
	    int $param_int_1;
	    try {
		ObjectInput inputstream = (ObjectInput) call.getInputStream();
		// Record index for delRecord, read as a raw int to match how the caller wrote it.
		$param_int_1 = inputstream.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.delRecord($param_int_1);
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	case 3: {
	    call.releaseInputStream();
	    Vector $result = server.getAllRecords();
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
		objectoutput.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	case 4: {
	    int		   $param_int_1;
	    try {
		ObjectInput inputstream = (ObjectInput) call.getInputStream();
		$param_int_1 = inputstream.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    ResultVersionRecord $result = server.getRecord($param_int_1);
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
		objectoutput.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	case 5: {
	    String   $param_String_1;
	    String   $param_String_2;
	    String   $param_String_3;
	    String   $param_String_4;
	    Date	    $param_Date_5;
	    int	    $param_int_6;
	    try {
		// Order is four strings, a Date, then a raw int; a ClassNotFoundException while resolving
		// a serialized class is reported the same way as an I/O error.
		ObjectInput inputstream = (ObjectInput) call.getInputStream();
		$param_String_1 = (String) inputstream.readObject();
		$param_String_2 = (String) inputstream.readObject();
		$param_String_3 = (String) inputstream.readObject();
		$param_String_4 = (String) inputstream.readObject();
		$param_Date_5 = (Date) inputstream.readObject();
		$param_int_6 = inputstream.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    Vector $result
		= server.getRecords($param_String_1, $param_String_2,
				    $param_String_3, $param_String_4,
				    $param_Date_5, $param_int_6);
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
		objectoutput.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	case 6: {
	    String	 $param_String_1;
	    String	 $param_String_2;
	    String	 $param_String_3;
	    String	 $param_String_4;
	    String	 $param_String_5;
	    Properties	 $param_Properties_6;
	    String	 $param_String_7;
	    try {
		ObjectInput inputstream = (ObjectInput) call.getInputStream();
		$param_String_1 = (String) inputstream.readObject();
		$param_String_2 = (String) inputstream.readObject();
		$param_String_3 = (String) inputstream.readObject();
		$param_String_4 = (String) inputstream.readObject();
		$param_String_5 = (String) inputstream.readObject();
		// The Properties object sits between the fifth and the last string, so its position here
		// must match the caller's write order.
		$param_Properties_6 = (Properties) inputstream.readObject();
		$param_String_7 = (String) inputstream.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.publishResultToVersion($param_String_1, $param_String_2,
					  $param_String_3, $param_String_4,
					  $param_String_5, $param_Properties_6,
					  $param_String_7);
	    try {
		ObjectOutput objectoutput = (ObjectOutput) call
							       .getResultStream
							       (true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	}
	    break;
	default:
	    // Reached only when a non-negative opnum passed the interface-hash check but lies outside
	    // 0 to 6.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	// Returns a copy of the array so callers cannot replace entries in the shared static list; the
	// Operation objects themselves stay shared.
	return (Operation[]) operations.clone();
    }
}
