/*
 * Server-side RMI skeleton for the input channel: dispatch decodes an incoming call to the single
 * remote method put, unmarshals its one object argument, invokes the implementation and opens a
 * success result.
 */
package jet.server.event.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class InputChannelImpl_Skel implements Skeleton {
    private static final Operation[] operations = {
        new Operation("void put(java.lang.Object)")
    };

    private static final long interfaceHash = -2943144729488088880L;


    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller named the method by its method hash; the one
        // recognised hash maps to put, operation 0, and any other hash is rejected. A non-negative
        // opnum must arrive with the interface hash.
        if (opnum < 0) {
            if (hash == -1635576820600370783L) {
                opnum = 0;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }

        InputChannelImpl implObj = (InputChannelImpl) obj;
        switch (opnum) {
            case 0:
                        {
                            Object val0;
                            try {
                                // Read failures are wrapped in UnmarshalException, and the finally
                                // block releases the input stream whether or not the read
                                // succeeded, before put runs.
                                ObjectInput in = call.getInputStream();
                                val0 = in.readObject();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } catch (ClassNotFoundException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                call.releaseInputStream();
                            }
                            // Exceptions thrown by put are not caught here and leave dispatch; for
                            // this void method nothing is written after the result stream is
                            // opened with success status.
                            implObj.put(val0);
                            try {
                                call.getResultStream(true);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            default:
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        try {
            return (Operation[]) operations.clone();
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * The erased generic cast rethrows any throwable unchanged without declaring it; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
        throw (T) e;
    }
}
