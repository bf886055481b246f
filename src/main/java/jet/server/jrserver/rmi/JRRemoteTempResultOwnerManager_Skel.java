/*
 * Server-side skeleton that turns an incoming RMI call into a method call on a
 * JRRemoteTempResultOwnerManager. dispatch first resolves the operation number, either from a
 * per-method hash or from an index checked against the interface hash. It then reads that method's
 * arguments from the call, invokes the method, and opens the result stream to write any return
 * value. Failures on the argument or result streams are rethrown as UnmarshalException and
 * MarshalException.
 */
package jet.server.jrserver.rmi;

public final class JRRemoteTempResultOwnerManager_Skel implements java.rmi.server.Skeleton {
    /**
     * Checked only when the caller identifies the operation by index; a different value means the
     * client was built against a different interface.
     */
    private static final long interfaceHash = 7370177657496552752L;
    /**
     * Each entry's position in this array is the operation number used by the switch in dispatch,
     * so entries and cases must stay in the same order.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("boolean isOwner(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void registerOwner(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void removeOwner(java.lang.String, java.lang.String)"),
	new java.rmi.server.Operation("void removeOwnersIfTimeout()"),
	new java.rmi.server.Operation("void setTimeout(long)")
    };
		
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot reorder the shared table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller sent a method hash instead of an index. Each known hash
	// maps to its array position, and any other hash is rejected.
	if (opnum < 0) {
	    if (hash == 4937493505229668627L) {
		opnum = 0;
	    } else if (hash == -7343458598284095817L) {
		opnum = 1;
	    } else if (hash == 8489440649339781725L) {
		opnum = 2;
	    } else if (hash == 5080387007356202227L) {
		opnum = 3;
	    } else if (hash == -8105427163322092150L) {
		opnum = 4;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// A remote object of any other class fails here with ClassCastException.
	JRRemoteTempResultOwnerManager server = (JRRemoteTempResultOwnerManager) obj;
	switch (opnum) {
	case 0: // isOwner(String, String)
	    {
		java.lang.String tempResultName;
		java.lang.String userName;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    tempResultName = (java.lang.String) in.readObject();
		    userName = (java.lang.String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Released in finally so the input side is freed whether or not the arguments decoded,
		    // before the server method runs.
		    theCall.releaseInputStream();
		}
		boolean result = server.isOwner(tempResultName, userName);
		try {
		    // Passing true marks a normal return. An exception from the server method skips this
		    // and propagates out of dispatch.
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 1: // registerOwner(String, String)
	    {
		java.lang.String tempResultName;
		java.lang.String userName;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    tempResultName = (java.lang.String) in.readObject();
		    userName = (java.lang.String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.registerOwner(tempResultName, userName);
		try {
		    // Void methods still open the result stream so the caller receives the normal-return
		    // reply, even though nothing is written to it.
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 2: // removeOwner(String, String)
	    {
		java.lang.String tempResultName;
		java.lang.String userName;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    tempResultName = (java.lang.String) in.readObject();
		    userName = (java.lang.String) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.removeOwner(tempResultName, userName);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	case 3: // removeOwnersIfTimeout()
	    // There are no arguments to read, but the input stream is still released before the method
	    // runs and the result stream is opened.
	    theCall.releaseInputStream();
	    server.removeOwnersIfTimeout();
	    try {
		java.io.ObjectOutput out = theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	    
	case 4: // setTimeout(long)
	    {
		long timeout;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    // Read as a primitive long, so unlike the String cases there is no
		    // ClassNotFoundException to catch.
		    timeout = in.readLong();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.setTimeout(timeout);
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	default:
	    // Reached by an index outside 0 to 4 that passed the interface hash check.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
