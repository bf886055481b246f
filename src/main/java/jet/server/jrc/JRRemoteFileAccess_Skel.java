/*
 * Receives remote calls aimed at the file-access server object, works out which of its seventeen
 * operations is wanted, reads that operation's arguments from the call, runs the matching server
 * method and writes back any return value. A caller names the method either by a non-negative
 * operation number, which is checked against one interface hash, or by a negative number plus a
 * per-method hash, which is turned into the operation number. Operation numbers index the
 * operations array, so the array order, the hash chain in dispatch and the switch cases must stay
 * in step.
 */
package jet.server.jrc;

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

/**
 * Remote Method Invocation(RMI)で使用するSkeletonクラスです。
 * アプリケーションからは直接使用する必要はありません。
 */
public final class JRRemoteFileAccess_Skel implements Skeleton {
    /**
     * Index n describes case n of dispatch, from close at 0 to write at 16, sorted by method name;
     * inserting or reordering an entry shifts every later number.
     */
    private static final Operation[] operations = {
	new Operation("void close()"),
	new Operation("boolean delete(java.lang.String)"),
	new Operation("boolean exists(java.lang.String)"),
	new Operation("java.lang.String getFileSeparator()"),
	new Operation("java.lang.String getName(java.lang.String)"),
	new Operation("java.lang.String getParent(java.lang.String)"),
	new Operation("boolean isDirectory(java.lang.String)"),
	new Operation("long lastModified(java.lang.String)"),
	new Operation("long length(java.lang.String)"),
	new Operation("java.lang.String list(java.lang.String, java.lang.String)[]"),
	new Operation("boolean mkdir(java.lang.String)"),
	new Operation("int openForRead(java.lang.String)"),
	new Operation("void openForWrite(java.lang.String)"),
	new Operation("byte read(long, int, java.lang.String)[]"),
	new Operation("java.lang.String remoteHomePath()"),
	new Operation("boolean setLastModified(java.lang.String, long)"),
	new Operation("void write(byte[], int, int, java.lang.String)")
    };
    
    /**
     * Callers that address methods by number send this value with each call; any other value means
     * they were built against a different set of operations, and the call is refused.
     */
    private static final long interfaceHash = -9178668366535813481L;
    
    /**
     * Hands out a copy so no caller can reorder or replace entries in the shared static array that
     * dispatch's numbering depends on.
     */
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    /**
     * Reads arguments in order, always releasing the input stream before the server method runs,
     * then writes the result; an exception thrown by the server method is left to the caller of
     * dispatch.
     */
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative number means the method is identified by its hash, and each known hash is mapped
	// to its index in operations; for example the eighth hash in this chain becomes opnum 7 and
	// runs lastModified.
	if (opnum < 0) {
	    if (hash == -4742752445160157748L) {
		opnum = 0;
	    } else if (hash == 5261133481927706737L) {
		opnum = 1;
	    } else if (hash == -6879686744876122901L) {
		opnum = 2;
	    } else if (hash == -6475194358649478372L) {
		opnum = 3;
	    } else if (hash == -5550074632900257592L) {
		opnum = 4;
	    } else if (hash == -1001372509415950533L) {
		opnum = 5;
	    } else if (hash == -2968980192133615595L) {
		opnum = 6;
	    } else if (hash == -6965497743135321723L) {
		opnum = 7;
	    } else if (hash == 1624510989727245208L) {
		opnum = 8;
	    } else if (hash == -1012913575507064581L) {
		opnum = 9;
	    } else if (hash == -8525490683848157914L) {
		opnum = 10;
	    } else if (hash == -4240908138888835849L) {
		opnum = 11;
	    } else if (hash == -1987965785483514437L) {
		opnum = 12;
	    } else if (hash == 2752585927373028268L) {
		opnum = 13;
	    } else if (hash == -208026919165489204L) {
		opnum = 14;
	    } else if (hash == -808703099384793479L) {
		opnum = 15;
	    } else if (hash == -8649479574034067995L) {
		opnum = 16;
	    } else {
		// An unknown hash ends the call here, before any server method runs.
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // Only number-based calls are checked against the interface hash, since a matching
	    // per-method hash has already picked the method.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// The remote object must be a JRRemoteFileAccess; any other type fails this cast with a
	// ClassCastException.
	JRRemoteFileAccess server = (JRRemoteFileAccess) obj;
	switch (opnum) {
	case 0: {
		// close takes no arguments, so the input stream is released at once.
		call.releaseInputStream();
		server.close();
		try {
		    // Opening the result stream with true marks a normal return; for a void method nothing
		    // is written, and that empty reply is what tells the caller the call finished.
		    call.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 1: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    // Arguments are read in the same order and with the same types the caller wrote them;
		    // a null string is passed straight on to the server.
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    // Released in finally so the stream is freed whether or not unmarshalling succeeded.
		    call.releaseInputStream();
		}
		// delete reports failure as false rather than throwing, and that flag is what goes back.
		boolean result = server.delete(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 2: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		boolean result = server.exists(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 3: {
		call.releaseInputStream();
		// No arguments; the separator of the server's own file system is returned, so callers can
		// build paths that this server accepts.
		String result = server.getFileSeparator();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 4: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		String result = server.getName(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 5: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// getParent can return null for a path with no parent, and writeObject sends the null
		// through unchanged.
		String result = server.getParent(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 6: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		boolean result = server.isDirectory(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 7: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		long result = server.lastModified(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeLong(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 8: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// File.length gives 0 for a missing file, so the caller cannot tell a missing file from an
		// empty one by this value alone.
		long result = server.length(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeLong(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 9: {
		String dirPath;
		String filter;
		try {
		    ObjectInput in = call.getInputStream();
		    // Directory path first, then the wildcard filter, matching the parameter order of
		    // list.
		    dirPath = (String) in.readObject();
		    filter = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// File.list returns null when dirPath is not a readable directory; that null is sent back
		// as the result.
		String[] result = server.list(dirPath, 
					      filter);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 10: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		boolean result = server.mkdir(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 11: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// The size comes from File.length cast to int inside openForRead and is sent with
		// writeInt.
		int result = server.openForRead(path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeInt(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 12: {
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// openForWrite creates missing parent directories and deletes an existing file, so the
		// write calls that follow, each of which appends, start from an empty file; it must come
		// before them.
		server.openForWrite(path);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 13: {
		long off;
		int len;
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    // A long offset, then an int length, then the path, in the order of read's parameters;
		    // reading them in a different order would misparse the stream.
		    off = in.readLong();
		    len = in.readInt();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// The returned array always has len elements; with len 0 an empty array comes back and the
		// offset is never used.
		byte[] result = server.read(off, 
					    len, 
					    path);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 14: {
		call.releaseInputStream();
		// Returns the server's home path setting as it stands when the call arrives.
		String result = server.remoteHomePath();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 15: {
		String path;
		long time;
		try {
		    ObjectInput in = call.getInputStream();
		    path = (String) in.readObject();
		    // Here the path comes before the long, the reverse of read, because this follows
		    // setLastModified's own parameter order.
		    time = in.readLong();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		boolean result = server.setLastModified(path,
							time);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeBoolean(result);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	case 16: {
		byte[] buf;
		int off;
		int len;
		String path;
		try {
		    ObjectInput in = call.getInputStream();
		    // The whole byte array arrives as one serialized object; off and len then choose the
		    // slice that write appends, e.g. off 0 and len 4096 append its first 4096 bytes.
		    buf = (byte[]) in.readObject();
		    off = in.readInt();
		    len = in.readInt();
		    path = (String) in.readObject();
		} catch (java.io.IOException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} catch (java.lang.ClassNotFoundException ex) {
		    throw new UnmarshalException("error unmarshalling "
						 + "arguments", ex);
		} finally {
		    call.releaseInputStream();
		}
		// Each write opens the file in append mode and closes it again, so a file sent as several
		// chunks is rebuilt in the order the write calls arrive.
		server.write(buf, off, len, 
			     path);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new MarshalException("error marshalling return",
					       ex);
		}
	    }
	    break;
	default:
	    // Reached by a number outside 0 to 16 that passed the interface hash check.
	    throw new UnmarshalException("invalid method number");
	}
    }
}
