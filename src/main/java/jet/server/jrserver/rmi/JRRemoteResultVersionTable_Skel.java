/*
 * Server-side RMI skeleton for the result-version table: it turns an incoming call into a method
 * call on JRRemoteResultVersionTable and writes the reply back. dispatch first works out which
 * operation is meant, either from a per-method hash or from an operation number checked against
 * the interface hash. For that operation it reads the String arguments under a String-only input
 * filter, releases the input stream, invokes the server, and writes the return value, or only a
 * normal-return header for void methods. The operations array and the cases in dispatch share one
 * numbering, so both must change together.
 */
package jet.server.jrserver.rmi;

import java.util.Vector;

import jet.server.api.ResultVersionRecord;

/**
 * RMI skeleton that dispatches remote calls to a JRRemoteResultVersionTable.
 */
public final class JRRemoteResultVersionTable_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Indexed by operation number: position i here is case i in dispatch and the nonnegative opnum
     * a caller sends. Reordering or inserting entries shifts every number after the change.
     */
    private static final java.rmi.server.Operation operations[] =
    {
    	new java.rmi.server.Operation("void commit()"),
    	new java.rmi.server.Operation("java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String)"),
    	new java.rmi.server.Operation("java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String)"),
    	new java.rmi.server.Operation("java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
    	new java.rmi.server.Operation("java.util.Vector getResultVersionRecordsByCatalogReport(java.lang.String, java.lang.String, java.lang.String)"),
    	new java.rmi.server.Operation("jet.server.api.ResultVersionRecord getVersion(java.lang.String)"),
    	new java.rmi.server.Operation("void removeVersion(java.lang.String)")
    };
    
    /**
     * Compared only with the hash sent by callers that name an operation by number; the
     * per-method-hash path does not use it.
     */
    private static final long interfaceHash = 5229791189446787179L;

    public java.rmi.server.Operation[] getOperations() {
        // Hands out a copy so no caller can rearrange the shared static array and with it the
        // numbering.
        return (java.rmi.server.Operation[]) operations.clone();
    }

    /**
     * Restricts deserialization on the argument stream to String, the only argument type of these
     * operations. Any other class, including a Vector or an array, makes the read fail before the
     * object is built. Only an ObjectInputStream can take a filter; any other ObjectInput is read
     * without one.
     */
    private static void acceptStringsOnly(java.io.ObjectInput in) {
        if (in instanceof java.io.ObjectInputStream) {
            // setObjectInputFilter also throws IllegalStateException once an object has been read.
            // In either case reading then goes on under whatever filter the stream already has.
            try {
                ((java.io.ObjectInputStream) in).setObjectInputFilter(info -> {
                    Class<?> c = info.serialClass();
                    // Checks that carry no class, such as depth or reference-count checks, are
                    // left undecided, which lets the read continue.
                    if (c == null) {
                        return java.io.ObjectInputFilter.Status.UNDECIDED;
                    }
                    return c == String.class ? java.io.ObjectInputFilter.Status.ALLOWED : java.io.ObjectInputFilter.Status.REJECTED;
                });
            } catch (IllegalStateException ex) {
                // the stream already carries a filter of its own
            }
        }
    }

    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller names the method by its own hash. Each known hash maps
        // to the matching operations index, and an unknown hash ends the call with
        // UnmarshalException.
        if (opnum < 0) {
            if (hash == 8461082169793485964L) {
                opnum = 0;
            } else if (hash == 7502601984998096712L) {
                opnum = 1;
            } else if (hash == 7387521163732571684L) {
                opnum = 2;
            } else if (hash == 3273224736285233047L) {
                opnum = 3;
            } else if (hash == -7917636345563963397L) {
                opnum = 4;
            } else if (hash == -480374623654953868L) {
                opnum = 5;
            } else if (hash == -4854264352261685286L) {
                opnum = 6;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        }
        else {
            // A nonnegative opnum is used directly as the index, but only if the caller's hash
            // matches interfaceHash. An index outside 0 to 6 still falls through to the default
            // case.
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        
        // A ClassCastException here means the skeleton was handed some other remote object.
        JRRemoteResultVersionTable server = (JRRemoteResultVersionTable) obj;
        switch (opnum) {
	        case 0: // commit()V
                {
	                // commit takes no arguments, so the input stream is released at once, before
	                // the server call rather than after any reads.
	                theCall.releaseInputStream();
	                server.commit();
	                try {
                        // For a void method the reply is only the normal-return header from
                        // getResultStream(true); no value is written. An exception thrown by the
                        // server call above leaves dispatch unwrapped, unlike marshalling
                        // failures.
                        theCall.getResultStream(true);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }	
	        case 1: // getResultVersionRecords(Ljava/lang/String;Ljava/lang/String;)Ljava/util/Vector;
                {
	                java.lang.String arg1;
	                java.lang.String arg2;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        // Installed before the first readObject, because a filter cannot be set
                        // once an object has been read.
                        acceptStringsOnly(in);
                        // Arguments are read in the order the client wrote them. A class other
                        // than String is rejected by the filter with an InvalidClassException,
                        // which is an IOException and is wrapped below as UnmarshalException. A
                        // null argument reads back as null, and the cast accepts it.
                        arg1 = (String) in.readObject();
                        arg2 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        // Done in finally so the call's input side is freed even when
                        // unmarshalling fails, and before the server call, which may take a while.
                        theCall.releaseInputStream();
	                }
	                // The server method is synchronized, so this call waits for any other call in
	                // progress on the same table wrapper.
	                Vector result = server.getResultVersionRecords(arg1, arg2);
	                try {
                        java.io.ObjectOutput out = theCall.getResultStream(true);
                        // The Vector and every element in it are serialized to the client. If an
                        // element is not serializable, writing fails here and becomes a
                        // MarshalException after the server work is already done.
                        out.writeObject((java.util.Vector) result);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        case 2: // getResultVersionRecords(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/util/Vector;
                {
	                java.lang.String arg1;
	                java.lang.String arg2;
	                java.lang.String arg3;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        acceptStringsOnly(in);
                        arg1 = (String) in.readObject();
                        arg2 = (String) in.readObject();
                        arg3 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        theCall.releaseInputStream();
	                }
	                // Same pattern as case 1 with a third String, which the table receives as the
	                // language ID and which may be null.
	                Vector result = server.getResultVersionRecords(arg1, arg2, arg3);
	                try {
                        java.io.ObjectOutput out = theCall.getResultStream(true);
                        out.writeObject((java.util.Vector) result);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        case 3: // getResultVersionRecords(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/util/Vector;
                {
	                java.lang.String arg1;
	                java.lang.String arg2;
	                java.lang.String arg3;
	                java.lang.String arg4;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        acceptStringsOnly(in);
                        arg1 = (String) in.readObject();
                        arg2 = (String) in.readObject();
                        arg3 = (String) in.readObject();
                        arg4 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        theCall.releaseInputStream();
	                }
	                // The four Strings go, in order, to the owner, catalog, report and language
	                // parameters of the server method.
	                Vector result = server.getResultVersionRecords(arg1, arg2, arg3, arg4);
	                try {
                        java.io.ObjectOutput out = theCall.getResultStream(true);
                        out.writeObject((java.util.Vector) result);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        case 4: // getResultVersionRecordsByCatalogReport(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/util/Vector;
                {
	                java.lang.String arg1;
	                java.lang.String arg2;
	                java.lang.String arg3;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        acceptStringsOnly(in);
                        arg1 = (String) in.readObject();
                        arg2 = (String) in.readObject();
                        arg3 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        theCall.releaseInputStream();
	                }
	                // Case 2 also takes three Strings, so only the opnum or method hash separates
	                // this lookup from that one.
	                Vector result = server.getResultVersionRecordsByCatalogReport(arg1, arg2, arg3);
	                try {
                        java.io.ObjectOutput out = theCall.getResultStream(true);
                        out.writeObject((java.util.Vector) result);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        case 5: // getVersion(Ljava/lang/String;)Ljet/server/api/ResultVersionRecord;
                {
	                java.lang.String arg1;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        acceptStringsOnly(in);
                        arg1 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        theCall.releaseInputStream();
	                }
	                // If the table returns a null record, a null is written as the reply.
	                ResultVersionRecord result = server.getVersion(arg1);
	                try {
                        java.io.ObjectOutput out = theCall.getResultStream(true);
                        out.writeObject((ResultVersionRecord) result);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        case 6: // removeVersion(Ljava/lang/String;)V
                {
	                java.lang.String arg1;
	                try {
                        java.io.ObjectInput in = theCall.getInputStream();
                        acceptStringsOnly(in);
                        arg1 = (String) in.readObject();
	                } catch (java.io.IOException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } catch (ClassNotFoundException  ex) {
                        throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
	                } finally {
                        theCall.releaseInputStream();
	                }
	                // removeVersion returns nothing, so once it succeeds only the normal-return
	                // header is written.
	                server.removeVersion(arg1);
	                try {
                        theCall.getResultStream(true);
	                } catch (java.io.IOException ex) {
                        throw new java.rmi.MarshalException("error marshalling return", ex);
	                }
	                break;
                }
	        // Reached only by a nonnegative opnum above 6 that passed the interface hash check,
	        // since every negative opnum has already been mapped or rejected.
	        default: throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
}
