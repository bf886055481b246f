/*
 * Acts as the client-side proxy for a remote RemoteFile: each interface method turns a local call
 * into an RMI call on the stub's RemoteRef and returns the decoded result. A static initializer
 * decides once which of two calling styles to use. When RemoteRef has the four-argument invoke,
 * each call passes a cached Method, boxed arguments and a per-method hash. Otherwise the stub
 * opens a call by operation number, writes the arguments, invokes, reads the result and then calls
 * done. Both styles must match RemoteFileImpl_Skel's numbers and hashes.
 */
package jet.server.profiling.net;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteFileImpl_Stub extends RemoteStub
	implements RemoteFile, Remote {
    /**
     * The position in this array is the operation number passed to newCall and must match the
     * skeleton's cases.
     */
    private static final Operation[] operations = {
	new Operation("void close()"),
	new Operation("long getpos()"),
	new Operation("long length()"),
	new Operation("byte read(int)[]"),
	new Operation("void seek(long)"),
	new Operation("void write(byte[], int, int)")
    };
    
    private static final long interfaceHash = 6000416915790320449L;
    /**
     * Kept fixed because stubs are serialized whenever a RemoteFile is passed or returned, as open
     * does.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Set once by the static block; true only when RemoteRef offers the Method-based invoke and
     * every RemoteFile method was found.
     */
    private static boolean useNewInvoke;
    private static Method closeMethod;
    private static Method getposMethod;
    private static Method lengthMethod;
    private static Method readMethod;
    private static Method seekMethod;
    private static Method writeMethod;
    
    static {
	try {
	    Class remoteRefClass = RemoteRef.class;
	    // Probes for invoke(Remote, Method, Object[], long); a NoSuchMethodException here skips
	    // the lookups below and selects the numbered protocol.
	    remoteRefClass.getMethod
		("invoke",
		 new Class[]
		 {
		     Remote.class,
		     Method.class,
		     Object[].class,
		     Long.TYPE
		 });
	    useNewInvoke = true;
	    Class remoteFileClass = RemoteFile.class;
	    closeMethod = remoteFileClass.getMethod("close", new Class[] {});
	    getposMethod = remoteFileClass.getMethod("getpos", new Class[] {});
	    lengthMethod = remoteFileClass.getMethod("length", new Class[] {});
	    readMethod = remoteFileClass.getMethod("read", new Class[]
						{
						    Integer.TYPE
						});
	    seekMethod = remoteFileClass.getMethod("seek", new Class[]
						{
						    Long.TYPE
						});
	    writeMethod = remoteFileClass.getMethod("write", new Class[]
						 {
						     byte[].class,
						     Integer.TYPE,
						     Integer.TYPE
						 });
	} catch (NoSuchMethodException nosuchmethodexception) {
	    // Also reached if a RemoteFile method lookup fails after useNewInvoke was set, and then
	    // resets it to false.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Leaves ref unset; it is filled in when a serialized stub is read back.
     */
    public RemoteFileImpl_Stub() {
    }
    
    /**
     * Binds the stub to the reference through which every call below is sent.
     */
    public RemoteFileImpl_Stub(RemoteRef remoteref) {
	super(remoteref);
    }
    
    public void close() throws RemoteException {
	try {
	    // The hash names the method to the skeleton, which maps it to case 0.
	    if (useNewInvoke)
		ref.invoke(this, closeMethod, null, -4742752445160157748L);
	    else {
		RemoteCall remotecall = ref.newCall(this, operations, 0,
						    6000416915790320449L);
		ref.invoke(remotecall);
		// done ends the call and lets the reference clean up its connection; there is no return
		// value, so nothing is read first.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    // RuntimeExceptions and RemoteExceptions pass through unchanged; any other checked
	    // exception is wrapped in UnexpectedException because the interface declares only
	    // RemoteException.
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public long getpos() throws RemoteException {
	try {
	    if (useNewInvoke)
		{
		
		// invoke returns the long boxed as a Long, which is unboxed here.
		return ((Long)
		    ref.invoke(this, getposMethod, null, 4163365231738649049L))
		    .longValue();
		}
	    RemoteCall remotecall = ref.newCall(this, operations, 1,
						6000416915790320449L);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readLong();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		// Placed in finally so the call is ended even when reading the long fails.
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public long length() throws RemoteException {
	try {
	    if (useNewInvoke)
		return ((Long)
			ref.invoke(this, lengthMethod, null,
				   5610587466426434880L)).longValue();
	    RemoteCall remotecall = ref.newCall(this, operations, 2,
						6000416915790320449L);
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		return objectinput.readLong();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public byte[] read(int num) throws RemoteException {
	try {
	    // The int argument is boxed into an Object array for the Method-based invoke.
	    if (useNewInvoke)
		return (byte[])
		       ref.invoke(this, readMethod, new Object[]
						    {
							new Integer(num)
						    },
				  -918606272172419861L);
	    RemoteCall remotecall = ref.newCall(this, operations, 3,
						6000416915790320449L);
	    try {
		ObjectOutput objectoutput = remotecall.getOutputStream();
		// Arguments are written before invoke sends the call; the skeleton reads them back in this
		// order.
		objectoutput.writeInt(num);
	    } catch (IOException ioexception) {
		throw new MarshalException("error marshalling arguments",
					   ioexception);
	    }
	    ref.invoke(remotecall);
	    try {
		ObjectInput objectinput = remotecall.getInputStream();
		// The array comes back as a serialized object, so a ClassNotFoundException is possible and
		// is wrapped like an IOException.
		return (byte[]) objectinput.readObject();
	    } catch (IOException ioexception) {
		throw new UnmarshalException("error unmarshalling return",
					     ioexception);
	    } catch (ClassNotFoundException classnotfoundexception) {
		throw new UnmarshalException("error unmarshalling return",
					     classnotfoundexception);
	    } finally {
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public void seek(long offset) throws RemoteException {
	try {
	    if (useNewInvoke)
		ref.invoke(this, seekMethod, new Object[]
						 {
						     new Long(offset)
						 },
			   -5534991113647772580L);
	    else {
		RemoteCall remotecall = ref.newCall(this, operations, 4,
						    6000416915790320449L);
		try {
		    ObjectOutput objectoutput = remotecall.getOutputStream();
		    objectoutput.writeLong(offset);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
    
    public void write(byte[] dat, int ofs, int size)
	throws RemoteException {
	try {
	    if (useNewInvoke)
		ref.invoke(this, writeMethod, new Object[]
						  {
						      dat,
						      new Integer(ofs),
						      new Integer(size)
						  },
			   -6591990517308001897L);
	    else {
		RemoteCall remotecall = ref.newCall(this, operations, 5,
						    6000416915790320449L);
		try {
		    ObjectOutput objectoutput
			= remotecall.getOutputStream();
		    // The order array, offset, size must match the reads in the skeleton's case 5;
		    // writeObject sends the whole array, not only the slice from ofs to ofs+size.
		    objectoutput.writeObject(dat);
		    objectoutput.writeInt(ofs);
		    objectoutput.writeInt(size);
		} catch (IOException ioexception) {
		    throw new MarshalException("error marshalling arguments",
					       ioexception);
		}
		ref.invoke(remotecall);
		ref.done(remotecall);
	    }
	} catch (RuntimeException runtimeexception) {
	    throw runtimeexception;
	} catch (RemoteException remoteexception) {
	    throw remoteexception;
	} catch (Exception exception) {
	    throw new UnexpectedException("undeclared checked exception",
					  exception);
	}
    }
}
