/*
 * Receives remote calls aimed at a JRRemoteLargeReportManager and turns each into a local method
 * call. dispatch settles the operation index, reads that operation's arguments from the call's
 * input stream in the order the caller wrote them, releases the input, invokes the server method
 * and writes any return value to the result stream. Four operations take one String and return an
 * object; removeLargeReport also reads a boolean and returns nothing. Case numbers follow the
 * order of the operations table.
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
import java.util.Vector;

import jet.server.api.LargeReportRecord;

public final class JRRemoteLargeReportManager_Skel
    implements Skeleton
{

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // Five method hashes are recognised, each selecting one case; with a negative opnum, any
        // other hash is rejected as an invalid method hash. With opnum 0 or above, the hash must
        // instead equal the interface hash, or the call is refused as a skeleton mismatch.
        if(opnum < 0)
            if(hash == -4707155933354696306L)
                opnum = 0;
            else
            if(hash == -1706313742946367291L)
                opnum = 1;
            else
            if(hash == -6463442937635487399L)
                opnum = 2;
            else
            if(hash == -2174570153980978619L)
                opnum = 3;
            else
            if(hash == 8029689597582079477L)
                opnum = 4;
            else
                throw new UnmarshalException("invalid method hash");
        else
        if(hash != -964400103793413196L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast is to the concrete class, so only JRRemoteLargeReportManager instances or
        // subclasses can be dispatched; anything else fails with ClassCastException.
        JRRemoteLargeReportManager server = (JRRemoteLargeReportManager)obj;
        switch(opnum)
        {
        case 0:
        {
            String arg1;
            try
            {
                ObjectInput in = call.getInputStream();
                // Only IOException and ClassNotFoundException are wrapped as UnmarshalException;
                // if the stream holds a non-String object, this cast throws ClassCastException,
                // which leaves dispatch unwrapped.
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
                // The finally block frees the input whether reading succeeded or failed, and on
                // success it does so before the server method runs.
                call.releaseInputStream();
            }
            // Exceptions from the server method are outside any try block, so they propagate out
            // of dispatch as thrown.
            String result = server.getErrorMessage(arg1);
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
            LargeReportRecord result = server.getLargeReportRecord(arg1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The record goes out through Java serialization, so a non-serializable record
                // fails with MarshalException; a null record is written as a null reference.
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 2:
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
            Vector result = server.getLargeReports(arg1);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The Vector and all its elements are serialized together, so a single
                // non-serializable element fails the whole write as MarshalException.
                out.writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 3:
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
            LargeReportRecord result = server.notifyCompleted(arg1);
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

        case 4:
        {
            String arg1;
            boolean arg2;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                // The boolean follows the String as a primitive, so it is read second and with
                // readBoolean rather than readObject.
                arg2 = in.readBoolean();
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
            server.removeLargeReport(arg1, arg2);
            try
            {
                // Nothing is written for a void method, but the result stream is still opened with
                // the success flag so the caller learns the call finished normally.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Reached only with a non-negative opnum above 4 that passed the interface hash check,
            // for example opnum 5; hash lookups yield only 0 to 4.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy so callers cannot replace entries in the shared static table.
        return (Operation[])operations.clone();
    }

    public JRRemoteLargeReportManager_Skel()
    {
    }

    private static final Operation operations[] = {
        new Operation("java.lang.String getErrorMessage(java.lang.String)"), new Operation("jet.server.api.LargeReportRecord getLargeReportRecord(java.lang.String)"), new Operation("java.util.Vector getLargeReports(java.lang.String)"), new Operation("jet.server.api.LargeReportRecord notifyCompleted(java.lang.String)"), new Operation("void removeLargeReport(java.lang.String, boolean)")
    };
    private static final long interfaceHash = -964400103793413196L;
}
