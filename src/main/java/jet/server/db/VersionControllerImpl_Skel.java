/*
 * Server-side dispatcher for RMI's stub and skeleton call protocol on VersionController. dispatch
 * receives each remote call, turns a method hash or number into one of eight operation indexes,
 * and reads the arguments from the call's input stream in parameter order. It then invokes the
 * matching method on the VersionControllerImpl and writes any return value to the result stream.
 * The order of the operations table fixes the operation numbers, and the argument read order must
 * match the order the client writes them. Stream errors while reading arguments become
 * UnmarshalException, and errors while writing results become MarshalException; exceptions thrown
 * by the server method leave dispatch unchanged.
 */
package jet.server.db;

public final class VersionControllerImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * The index in this table is the operation number. The entries are sorted by method name and
     * signature and line up with cases 0 to 7 of dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("jet.server.db.VersionRecord addVersion(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long, java.util.Date, java.lang.String, boolean, java.util.Date, java.lang.String, int, java.lang.String)"), //$NON-NLS-1$
	new java.rmi.server.Operation("java.util.Vector adjustVersions(java.lang.String, java.lang.String, java.lang.String)"), //$NON-NLS-1$
	new java.rmi.server.Operation("void commit()"), //$NON-NLS-1$
	new java.rmi.server.Operation("jet.server.db.VersionRecord getVersion(int)"), //$NON-NLS-1$
	new java.rmi.server.Operation("java.util.Vector getVersions()"), //$NON-NLS-1$
	new java.rmi.server.Operation("java.util.Vector getVersions(java.lang.String, java.lang.String, java.lang.String, java.util.Date, java.lang.String, int, java.lang.String)"), //$NON-NLS-1$
	new java.rmi.server.Operation("void publishResultToVersion(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.Properties, java.lang.String)"), //$NON-NLS-1$
	new java.rmi.server.Operation("void removeVersion(int)") //$NON-NLS-1$
    };
    
    /**
     * Number-based calls send this whole-interface hash, and dispatch compares it; a mismatch
     * means the caller's interface does not match this one.
     */
    private static final long interfaceHash = -890021137292075030L;
    
    /**
     * Returns a copy, so a caller cannot change the shared static table.
     */
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by its per-method hash instead of by
	// number. Each known hash maps to its table index, and an unknown hash is rejected.
	if (opnum < 0) {
	    if (hash == 1146072759718703960L) {
		opnum = 0;
	    } else if (hash == -3366935112892751977L) {
		opnum = 1;
	    } else if (hash == 8461082169793485964L) {
		opnum = 2;
	    } else if (hash == -3303106878421085717L) {
		opnum = 3;
	    } else if (hash == -6112943823127710930L) {
		opnum = 4;
	    } else if (hash == 4614760728244354114L) {
		opnum = 5;
	    } else if (hash == 4110349549348857387L) {
		opnum = 6;
	    } else if (hash == -8596304882992415091L) {
		opnum = 7;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash"); //$NON-NLS-1$
	    }
	} else {
	    // A number-based call must carry the matching interface hash before any argument is read.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch"); //$NON-NLS-1$
	}
	
	// The cast throws ClassCastException if the target is not this implementation class.
	VersionControllerImpl server = (VersionControllerImpl) obj;
	switch (opnum) {
	case 0: // addVersion(String, String, String, String, long, Date, String, boolean, Date, String, int, String)
	{
	    String arg1;
	    String arg2;
	    String arg3;
	    String arg4;
	    long arg5;
	    java.util.Date arg6;
	    String arg7;
	    boolean arg8;
	    java.util.Date arg9;
	    String arg10;
	    int arg11;
	    String arg12;
	    // Primitives are read with the typed read methods and everything else with readObject, in
	    // parameter order. The input stream is released in finally whether or not reading
	    // succeeded.
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = (String) in.readObject();
		arg2 = (String) in.readObject();
		arg3 = (String) in.readObject();
		arg4 = (String) in.readObject();
		arg5 = in.readLong();
		arg6 = (java.util.Date) in.readObject();
		arg7 = (String) in.readObject();
		arg8 = in.readBoolean();
		arg9 = (java.util.Date) in.readObject();
		arg10 = (String) in.readObject();
		arg11 = in.readInt();
		arg12 = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    // The server method runs only after the input stream has been released, and its exceptions
	    // pass out of dispatch unchanged.
	    VersionRecord $result = server.addVersion(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
	    try {
		// getResultStream(true) marks the call as a normal return before the value is written.
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	case 1: // adjustVersions(String, String, String)
	{
	    String arg1;
	    String arg2;
	    String arg3;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = (String) in.readObject();
		arg2 = (String) in.readObject();
		arg3 = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.adjustVersions(arg1, arg2, arg3);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	// commit takes no arguments, so the input stream is released at once. A void method still
	// opens the result stream to mark a normal return.
	case 2: // commit()
	{
	    call.releaseInputStream();
	    server.commit();
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	// Only readInt is used here, so ClassNotFoundException cannot occur and is not caught.
	case 3: // getVersion(int)
	{
	    int arg1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    VersionRecord $result = server.getVersion(arg1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	case 4: // getVersions()
	{
	    call.releaseInputStream();
	    java.util.Vector $result = server.getVersions();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	case 5: // getVersions(String, String, String, Date, String, int, String)
	{
	    String arg1;
	    String arg2;
	    String arg3;
	    java.util.Date arg4;
	    String arg5;
	    int arg6;
	    String arg7;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = (String) in.readObject();
		arg2 = (String) in.readObject();
		arg3 = (String) in.readObject();
		arg4 = (java.util.Date) in.readObject();
		arg5 = (String) in.readObject();
		arg6 = in.readInt();
		arg7 = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Vector $result = server.getVersions(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	// The Properties argument is deserialized whole, then handed to publishResultToVersion
	// together with the folder names and the task id.
	case 6: // publishResultToVersion(String, String, String, String, String, Properties, String)
	{
	    String arg1;
	    String arg2;
	    String arg3;
	    String arg4;
	    String arg5;
	    java.util.Properties arg6;
	    String arg7;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = (String) in.readObject();
		arg2 = (String) in.readObject();
		arg3 = (String) in.readObject();
		arg4 = (String) in.readObject();
		arg5 = (String) in.readObject();
		arg6 = (java.util.Properties) in.readObject();
		arg7 = (String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    server.publishResultToVersion(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	case 7: // removeVersion(int)
	{
	    int arg1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		arg1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
	    } finally {
		call.releaseInputStream();
	    }
	    server.removeVersion(arg1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
	    }
	    break;
	}
	
	// Reached only for a non-negative opnum outside 0 to 7 that arrived with the matching
	// interface hash.
	default:
	    throw new java.rmi.UnmarshalException("invalid method number"); //$NON-NLS-1$
	}
    }
}
