/*
 * Receives incoming calls for a RemoteFileImpl under the older RMI skeleton protocol and runs them
 * on the server object. dispatch first maps the call to a case number. It then reads any arguments
 * from the call's input stream, releases that stream, invokes the matching RemoteFileImpl method
 * and writes any return value to the result stream. The case numbers, the order of the operations
 * array and the method hash constants must stay in step with RemoteFileImpl_Stub, which sends the
 * same numbers and hashes.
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

public final class RemoteFileImpl_Skel implements Skeleton {
    /**
     * The index in this array equals the case number in dispatch, so reordering it breaks callers
     * that send operation numbers.
     */
    private static final Operation[] operations = {
	new Operation("void close()"),
	new Operation("long getpos()"),
	new Operation("long length()"),
	new Operation("byte read(int)[]"),
	new Operation("void seek(long)"),
	new Operation("void write(byte[], int, int)")
    };
    
    /**
     * Sent with every numbered call; a different value means the caller was built against another
     * interface, and the call is refused.
     */
    private static final long interfaceHash = 6000416915790320449L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its per-method hash instead of by
	// number, so the hash picks the case.
	if (opnum < 0) {
	    if (hash == -4742752445160157748L) {
		opnum = 0;
	    } else if (hash == 4163365231738649049L) {
		opnum = 1;
	    } else if (hash == 5610587466426434880L) {
		opnum = 2;
	    } else if (hash == -918606272172419861L) {
		opnum = 3;
	    } else if (hash == -5534991113647772580L) {
		opnum = 4;
	    } else if (hash == -6591990517308001897L) {
		opnum = 5;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	    
	}
	
	RemoteFileImpl server = (RemoteFileImpl) obj;
	switch (opnum) {
	case 0:
	    {
		// close takes no arguments, so the stream is released at once; getResultStream(true) below
		// then marks a normal return with no value.
		call.releaseInputStream();
		server.close();
		try {
		    call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 1:
	    {
		call.releaseInputStream();
		long pos = server.getpos();
		try {
		    call.getResultStream(true).writeLong(pos);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 2:
	    {
		call.releaseInputStream();
		long length = server.length();
		try {
		    call.getResultStream(true).writeLong(length);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 3:
	    {
		int num;
		try {
		    ObjectInput objectinput = call.getInputStream();
		    num = objectinput.readInt();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 ioexception);
		} finally {
		    // The finally releases the input stream even when the int cannot be read, before the
		    // server method runs.
		    call.releaseInputStream();
		}
		byte[] dat = server.read(num);
		try {
		    call.getResultStream(true).writeObject(dat);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 4:
	    {
		long offset;
		try {
		    ObjectInput objectinput = call.getInputStream();
		    offset = objectinput.readLong();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 ioexception);
		} finally {
		    call.releaseInputStream();
		}
		server.seek(offset);
		try {
		    call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	case 5:
	    {
		byte[] dat;
		int ofs;
		int size;
		try {
		    ObjectInput objectinput = call.getInputStream();
		    // Arguments are read in the same order the stub writes them: array, offset, size.
		    dat = (byte[]) objectinput.readObject();
		    ofs = objectinput.readInt();
		    size = objectinput.readInt();
		} catch (IOException ioexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 ioexception);
		} catch (ClassNotFoundException classnotfoundexception) {
		    throw new UnmarshalException("error unmarshalling arguments",
						 classnotfoundexception);
		} finally {
		    call.releaseInputStream();
		}
		server.write(dat, ofs, size);
		try {
		    call.getResultStream(true);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling return",
					       ioexception);
		}
		break;
	    }
	    
	default:
	    // Reached when a numbered call passes the interface check but its number is outside 0 to
	    // 5.
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	try {
	    // Returns a copy so callers cannot change the shared static array.
	    return (Operation[]) operations.clone();
	} catch (Throwable throwable) {
	    throw sneakyThrow(throwable);
	}
    }
    
    /**
     * Rethrows any throwable without declaring it, because the cast to the type parameter is not
     * checked at runtime.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	throw (T) t;
    }
}
