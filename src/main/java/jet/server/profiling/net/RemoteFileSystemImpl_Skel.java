/*
 * Receives incoming calls for a RemoteFileSystemImpl under the older RMI skeleton protocol.
 * dispatch picks case 0 for exists or case 1 for open, either from the operation number after
 * checking the interface hash or from a per-method hash. It then reads the String arguments,
 * releases the input stream, runs the server method and writes its result. The numbers and hashes
 * must agree with the client stub for this interface.
 */
package jet.server.profiling.net;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteFileSystemImpl_Skel implements Skeleton {
    private static final Operation[] operations = {
	new Operation("boolean exists(java.lang.String)"),
	new Operation("jet.server.profiling.net.RemoteFile open(java.lang.String, java.lang.String)")
    };
    
    /**
     * Checked only for numbered calls; a caller built against a different interface is rejected
     * with SkeletonMismatchException.
     */
    private static final long interfaceHash = 7443043610673501248L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	if (opnum < 0) {
	    if (hash == -6879686744876122901L) {
		opnum = 0;
	    } else if (hash == -6061623283332676169L) {
		opnum = 1;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	    
	}
	
	RemoteFileSystemImpl server = (RemoteFileSystemImpl) obj;
	switch (opnum) {
	case 0:
	    {
		String path;
		try {
		    ObjectInput objectinput = call.getInputStream();
		    // Strings arrive as serialized objects, so both IOException and ClassNotFoundException
		    // become UnmarshalException.
		    path = (String) objectinput.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		boolean bool = server.exists(path);
		try {
		    call.getResultStream(true).writeBoolean(bool);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 1:
	    {
		String path;
		String mode;
		try {
		    ObjectInput objectinput = call.getInputStream();
		    path = (String) objectinput.readObject();
		    // The path is read before the mode, which is the order the caller must write them.
		    mode = (String) objectinput.readObject();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		RemoteFile remotefile = server.open(path, mode);
		try {
		    // The returned RemoteFileImpl is an exported remote object, so RMI writes its stub
		    // rather than a copy, and the client then works on the file remotely.
		    call.getResultStream(true).writeObject(remotefile);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	default:
	    // Reached for an operation number other than 0 or 1.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	try {
	    return (Operation[]) operations.clone();
	} catch (Throwable throwable) {
	    throw sneakyThrow(throwable);
	}
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	throw (T) t;
    }
}
