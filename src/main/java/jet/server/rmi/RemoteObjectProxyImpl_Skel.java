/*
 * Decodes incoming calls for the proxy's one remote operation, getRemoteObject, runs it on the
 * exported proxy and writes the result back to the caller.
 */
package jet.server.rmi;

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

/***
 * <p>
 * RMI skeleton for <tt>jet.server.rmi.RemoteObjectProxyImpl</tt>.
 * </p>
 * @see	   jet.server.rmi.RemoteObjectProxyImpl
 * @see	   java.rmi.server.Skeleton
 */

public final class RemoteObjectProxyImpl_Skel
    implements Skeleton
{
    /**
     * Index 0 is the only operation and matches the single case in dispatch.
     */
    private static final Operation[] operations = {
	new Operation("java.rmi.Remote getRemoteObject(java.lang.String, java.lang.Object)")
    };
    
    private static final long interfaceHash = -3507375541819866049L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the method is named by hash, which must match the one known method
	// and is mapped to operation 0; otherwise the interface hash must match.
	if (opnum < 0) {
	    if (hash == -6889306007240250490L) {
		opnum = 0;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}

	RemoteObjectProxyImpl server = (RemoteObjectProxyImpl) obj;
	switch (opnum) {
	case 0: // getRemoteObject(String, Object)
	{
	    String name;
	    Object authInfo;
	    try {
		ObjectInput in = call.getInputStream();
		name = (java.lang.String) in.readObject();
		authInfo = (java.lang.Object) in.readObject();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released before the method runs, whether or not reading the
		// arguments succeeded.
		call.releaseInputStream();
	    }
	    // Exceptions thrown here are not wrapped and leave dispatch as they are; a refused
	    // credential gives null, which is written back as the result.
	    java.rmi.Remote result = server.getRemoteObject(name, authInfo);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject(result);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}

	default:
	    throw new UnmarshalException("invalid method number");
	}
    }

    public Operation[] getOperations() {
	// Returns a copy, so callers cannot change the shared static array.
	return (Operation[]) operations.clone();
    }
}
