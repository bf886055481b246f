/*
 * Receives remote calls for VersionAmountRecordContainerImpl and dispatches them to the server
 * object. getOperations exposes the nine operation signatures. dispatch resolves each call to an
 * index into that list, reads the arguments from the call's input stream in declaration order,
 * invokes the matching method and writes any return value to the result stream. Errors while
 * reading arguments become UnmarshalException, errors while writing results become
 * MarshalException, and exceptions thrown by the server method leave dispatch unwrapped.
 */
package jet.server.db;

public final class VersionAmountRecordContainerImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * Listed in the same order as the case numbers in dispatch, so operations[n] describes case n.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("jet.server.db.VersionAmountRecord addVersionAmountRecord(java.lang.String, java.lang.String, int, java.lang.String, java.util.Date, boolean)"),
	new java.rmi.server.Operation("void commit()"),
	new java.rmi.server.Operation("void disableAmount(java.lang.String, java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("int getMaxAmount(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("jet.server.db.VersionAmountRecord getVersionAmountRecord(int)"),
	new java.rmi.server.Operation("java.util.Vector getVersionAmountRecords()"),
	new java.rmi.server.Operation("java.util.Vector getVersionAmountRecords(java.lang.String, java.lang.String, java.lang.String, java.util.Date, java.lang.Boolean)"),
	new java.rmi.server.Operation("void removeVersionAmountRecord(int)"),
	new java.rmi.server.Operation("void setMaxAmount(java.lang.String, java.lang.String, java.lang.String, int)")
    };
    
    /**
     * Compared with the caller's hash when the call names an operation by number.
     */
    private static final long interfaceHash = 5944203579082112412L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a clone so that callers cannot replace entries in the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	    throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by its own hash. Each known hash is
	// mapped to the index of the case that handles it, and an unknown hash is rejected.
	if (opnum < 0) {
	    if (hash == -8167522491352630355L) {
		opnum = 0;
	    } else if (hash == 8461082169793485964L) {
		opnum = 1;
	    } else if (hash == -2297222935075514953L) {
		opnum = 2;
	    } else if (hash == -1890351325202209374L) {
		opnum = 3;
	    } else if (hash == -8792109320969875272L) {
		opnum = 4;
	    } else if (hash == -8440428695451140308L) {
		opnum = 5;
	    } else if (hash == -8656939760749351623L) {
		opnum = 6;
	    } else if (hash == 3461031597177425621L) {
		opnum = 7;
	    } else if (hash == 391676490366482376L) {
		opnum = 8;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // A non-negative opnum is used only if the interface hash matches, so both sides must
	    // agree on the same operation list.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if obj is not this implementation.
	jet.server.db.VersionAmountRecordContainerImpl server = (jet.server.db.VersionAmountRecordContainerImpl) obj;
	switch (opnum) {
	case 0:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    int $param_int_3;
	    java.lang.String $param_String_4;
	    java.util.Date $param_Date_5;
	    boolean $param_boolean_6;
	    // Arguments are read in the same order, and with the same primitive or object reads, as
	    // the signature lists them; any mismatch misreads the rest of the stream.
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_int_3 = in.readInt();
		$param_String_4 = (java.lang.String) in.readObject();
		$param_Date_5 = (java.util.Date) in.readObject();
		$param_boolean_6 = in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released in finally, whether or not reading succeeded, before the
		// server method runs.
		call.releaseInputStream();
	    }
	    // The server method runs outside the try, so its own exceptions leave dispatch as they are
	    // rather than as marshalling errors.
	    jet.server.db.VersionAmountRecord $result = server.addVersionAmountRecord($param_String_1, $param_String_2, $param_int_3, $param_String_4, $param_Date_5, $param_boolean_6);
	    try {
		// getResultStream(true) marks a normal return, and the result object is then written to
		// it.
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    // This operation has no arguments, so the input stream is released at once.
	    call.releaseInputStream();
	    server.commit();
	    try {
		// Void operations still open the result stream to signal success, but write nothing to it.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_3;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.disableAmount($param_String_1, $param_String_2, $param_String_3);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    int $result = server.getMaxAmount($param_String_1, $param_String_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// An int result is written as a primitive with writeInt rather than as an object.
		out.writeInt($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 4:
	{
	    int $param_int_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Only IOException is caught here, because readInt does not throw ClassNotFoundException,
		// unlike readObject.
		$param_int_1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    jet.server.db.VersionAmountRecord $result = server.getVersionAmountRecord($param_int_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 5:
	{
	    call.releaseInputStream();
	    java.util.Vector $result = server.getVersionAmountRecords();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 6:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_3;
	    java.util.Date $param_Date_4;
	    java.lang.Boolean $param_Boolean_5;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
		$param_Date_4 = (java.util.Date) in.readObject();
		// The Boolean is read as an object, so a null availability filter comes through as null.
		$param_Boolean_5 = (java.lang.Boolean) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.getVersionAmountRecords($param_String_1, $param_String_2, $param_String_3, $param_Date_4, $param_Boolean_5);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 7:
	{
	    int $param_int_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_int_1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Calls the int overload, since only that overload appears in operations.
	    server.removeVersionAmountRecord($param_int_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 8:
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    java.lang.String $param_String_3;
	    int $param_int_4;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_String_3 = (java.lang.String) in.readObject();
		// The int is read last, matching the position of maxAmount in the signature.
		$param_int_4 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.setMaxAmount($param_String_1, $param_String_2, $param_String_3, $param_int_4);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Reached only for a non-negative opnum above 8 whose interface hash matched.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
