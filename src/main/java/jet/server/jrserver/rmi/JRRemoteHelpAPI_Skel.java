/*
 * Serves incoming remote calls for a help service object by decoding each request, running the
 * matching method on the target and writing the returned array back to the caller. dispatch first
 * settles which operation is wanted, either from a per-method hash or from an operation number
 * checked against an interface hash. It then reads one String argument, calls copyOctet or
 * copyText, and marshals the result. The table from getOperations lists the operations in the same
 * order as the case numbers in dispatch.
 */
package jet.server.jrserver.rmi;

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

public final class JRRemoteHelpAPI_Skel
    implements Skeleton
{

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller named the method by hash, so each known hash is mapped
        // to its case index; for example, opnum -1 with the second hash becomes 1 and runs
        // copyText. A non-negative opnum is used as given, but only if the hash equals the
        // interface hash.
        if(opnum < 0)
            if(hash == 1139867246845480764L)
            {
                opnum = 0;
            } else
            if(hash == -7090154226876005399L)
                opnum = 1;
            else
                throw new UnmarshalException("invalid method hash");
        else
        if(hash != 4350341684483686144L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // A target that is not a JRRemoteHelpAPI fails here with ClassCastException, before any
        // argument is read.
        JRRemoteHelpAPI server = (JRRemoteHelpAPI)obj;
        switch(opnum)
        {
        case 0:
        {
            String arg1;
            try
            {
                ObjectInput in = call.getInputStream();
                // Only stream and class-loading errors are wrapped below; a non-String object in
                // the stream makes this cast throw ClassCastException unwrapped.
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Runs on every path, so the input side is released before the server method is
                // called or any error leaves dispatch.
                call.releaseInputStream();
            }
            // Exceptions from copyOctet are not caught, so they leave dispatch unchanged and no
            // result stream is opened here.
            byte result[] = server.copyOctet(arg1);
            try
            {
                // The true flag marks a normal return, so the array written next is delivered as
                // the call's return value.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 1:
        {
            String arg1;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            char result[] = server.copyText(arg1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Hands out a copy so callers cannot replace entries in the shared static table; the
        // Operation objects themselves are shared.
        return (Operation[])operations.clone();
    }

    public JRRemoteHelpAPI_Skel()
    {
    }

    private static final Operation operations[] = {
        new Operation("byte copyOctet(java.lang.String)[]"), new Operation("char copyText(java.lang.String)[]")
    };
    private static final long interfaceHash = 4350341684483686144L;
}
