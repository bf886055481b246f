/*
 * Server-side RMI skeleton for the router: dispatch turns an incoming call into one of six
 * operations, reads that operation's arguments from the call's input stream in parameter order,
 * invokes the matching RouterServiceImpl method, and writes its return value, if any, to the
 * result stream. The operations array, listed alphabetically, fixes each operation's number, and
 * the method-hash table in dispatch maps to the same numbers.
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

import jet.server.event.Filter;

public final class RouterServiceImpl_Skel implements Skeleton {
    /**
     * The index of each entry is its operation number: 0 createAgent, 1 destroyAgent, 2
     * disableAgent, 3 echo, 4 enableAgent, 5 updateAgent.
     */
    private static final Operation[] operations = {
      new Operation("int createAgent(jet.server.event.Filter, jet.server.event.core.InputChannel)"),
      new Operation("void destroyAgent(int)"),
      new Operation("void disableAgent(int)"),
      new Operation("java.lang.String echo()"),
      new Operation("void enableAgent(int)"),
      new Operation("void updateAgent(int, jet.server.event.Filter)")
    };

    /**
     * Checked against the hash that callers send with a non-negative operation number, so a caller
     * built against a different interface is rejected.
     */
    private static final long interfaceHash = 8406922021624816738L;


    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller sent a per-method hash instead of a number, and each
        // known hash is translated to its index in operations; an unknown hash fails with
        // UnmarshalException.
        if (opnum < 0) {
            if (hash == -7259248408817450661L) {
                opnum = 0;
            } else if (hash == -7289361179901144428L) {
                opnum = 1;
            } else if (hash == -8750643450788610536L) {
                opnum = 2;
            } else if (hash == 4141217425597725715L) {
                opnum = 3;
            } else if (hash == -1406680947363077220L) {
                opnum = 4;
            } else if (hash == -3809970537822299383L) {
                opnum = 5;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }

        // The cast requires the remote object to be a RouterServiceImpl; the switch then
        // unmarshals, invokes and marshals for each operation.
        RouterServiceImpl implObj = (RouterServiceImpl) obj;
        switch (opnum) {
            case 0:
                        {
                            // createAgent reads the Filter and then the InputChannel; the reads
                            // must follow the caller's parameter order or the casts fail.
                            Filter val0;
                            InputChannel val1;
                            try {
                                ObjectInput in = call.getInputStream();
                                val0 = (Filter) in.readObject();
                                val1 = (InputChannel) in.readObject();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } catch (ClassNotFoundException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                // Runs whether or not the reads succeed, so the input stream is
                                // released before the implementation method is invoked.
                                call.releaseInputStream();
                            }
                            // Exceptions from createAgent leave dispatch uncaught; only a
                            // successful call reaches the result stream.
                            int result = implObj.createAgent(val0, val1);
                            try {
                                // getResultStream(true) opens a normal-return stream, and the
                                // agent key is written as a primitive int.
                                call.getResultStream(true).writeInt(result);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            case 1:
                        {
                            int val0;
                            try {
                                ObjectInput in = call.getInputStream();
                                // Only a primitive is read, so ClassNotFoundException cannot occur
                                // and only IOException is wrapped.
                                val0 = in.readInt();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                call.releaseInputStream();
                            }
                            implObj.destroyAgent(val0);
                            try {
                                // For void operations the result stream is opened with success
                                // status and nothing is written to it.
                                call.getResultStream(true);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            case 2:
                        {
                            int val0;
                            try {
                                ObjectInput in = call.getInputStream();
                                val0 = in.readInt();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                call.releaseInputStream();
                            }
                            // Disabling leaves the agent registered; the router just skips it in
                            // process until it is enabled again.
                            implObj.disableAgent(val0);
                            try {
                                call.getResultStream(true);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            case 3:
                        {
                            // echo takes no arguments, yet the input stream is still released
                            // before the call, as in every other case.
                            call.releaseInputStream();
                            String result = implObj.echo();
                            try {
                                // The string reply is written as an object, unlike the int that
                                // createAgent's case writes with writeInt.
                                call.getResultStream(true).writeObject(result);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            case 4:
                        {
                            int val0;
                            try {
                                ObjectInput in = call.getInputStream();
                                val0 = in.readInt();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                call.releaseInputStream();
                            }
                            implObj.enableAgent(val0);
                            try {
                                call.getResultStream(true);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            case 5:
                        {
                            int val0;
                            Filter val1;
                            try {
                                ObjectInput in = call.getInputStream();
                                // updateAgent reads the int position first and then the Filter,
                                // matching its parameter order.
                                val0 = in.readInt();
                                val1 = (Filter) in.readObject();
                            } catch (IOException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } catch (ClassNotFoundException e) {
                                throw new UnmarshalException("error unmarshalling arguments", e);
                            } finally {
                                call.releaseInputStream();
                            }
                            implObj.updateAgent(val0, val1);
                            try {
                                call.getResultStream(true);
                            } catch (IOException e) {
                                throw new MarshalException("error marshalling return", e);
                            }
                        }
                break;
            default:
                // Reached when a numbered call names an operation beyond index 5.
                throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        try {
            // Returns a copy so callers cannot replace entries in the shared static array.
            return (Operation[]) operations.clone();
        } catch (Throwable e) {
            throw rethrow$(e);
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, is thrown unchanged without a
     * throws clause; the RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable e) throws T {
        throw (T) e;
    }
}
