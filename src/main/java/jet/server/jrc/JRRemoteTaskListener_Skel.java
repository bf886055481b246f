/*
 * Receives incoming RMI calls for a task listener object and turns each one into a local method
 * call. dispatch first resolves the operation number. It takes it from a per-method hash when the
 * given number is negative, or it checks the interface hash when a plain operation number is
 * given. It then reads the arguments from the call's input stream in the order the matching stub
 * writes them, releases that stream, calls the listener, and opens a success result stream,
 * writing nothing since these methods are void. Argument read errors surface as UnmarshalException
 * and result-stream errors as MarshalException.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRRemoteTaskListener_Skel
    implements Skeleton
{
    /**
     * Operation signatures indexed by operation number 0 to 7. The order must match the stub's
     * table and the case numbers in dispatch, since both sides identify a method by its position
     * here.
     */
    private static final Operation operations[] = {
        new Operation("void ThreadException(java.lang.String, java.lang.Throwable)"), new Operation("void engineMassage(java.lang.String)"), new Operation("void exit()"), new Operation("void exportFault(java.lang.Throwable)"), new Operation("void exportRefreshed(int)"), new Operation("void finished()"), new Operation("void started()"), new Operation("void stopReport()")
    };
    /**
     * Must equal the interface hash checked in dispatch and the one the stub sends with numbered
     * calls. A mismatch makes every numbered call fail with SkeletonMismatchException.
     */
    private static final long interfaceHash = 547070575000040003L;

    public JRRemoteTaskListener_Skel()
    {
    }

    /**
     * i is the operation number, or negative when l carries a per-method hash instead. In that
     * second case l alone selects the case and the interface hash is not checked.
     */
    public void dispatch(Remote remote, RemoteCall call, int i, long l)
        throws Exception
    {
        if(i < 0)
        {
            // Each per-method hash maps to that method's index in operations; for example, the
            // hash the stub sends for ThreadException becomes case 0. An unknown hash is rejected
            // before the listener is touched.
            if(l == -5937309720910760027L)
                i = 0;
            else
            if(l == -2406771712418178482L)
                i = 1;
            else
            if(l == -6307240473358936408L)
                i = 2;
            else
            if(l == 2231718888375032984L)
                i = 3;
            else
            if(l == 8773706217329477583L)
                i = 4;
            else
            if(l == -142556853992395467L)
                i = 5;
            else
            if(l == 1005712923458037714L)
                i = 6;
            else
            if(l == 5438406344020500619L)
                i = 7;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(l != 547070575000040003L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The target must be a JRRemoteTaskListener, otherwise the cast throws ClassCastException
        // before any argument is read.
        JRRemoteTaskListener listener = (JRRemoteTaskListener)remote;
        switch(i)
        {
        // Reads the message string first and the throwable second, matching the write order in the
        // stub; reading them the other way round would fail the casts.
        case 0:
            String s;
            Throwable throwable;
            try
            {
                ObjectInput input = call.getInputStream();
                s = (String)input.readObject();
                throwable = (Throwable)input.readObject();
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
                // Releasing in finally frees the input stream whether or not the reads succeed,
                // and always before the listener runs.
                call.releaseInputStream();
            }
            // An exception thrown by the listener leaves dispatch here, so no result stream is
            // opened for that call.
            listener.ThreadException(s, throwable);
            try
            {
                // Passing true marks a normal return; as the method is void, nothing is written to
                // the returned stream.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            String s1;
            try
            {
                ObjectInput input = call.getInputStream();
                s1 = (String)input.readObject();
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
            listener.engineMassage(s1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            // Methods without arguments read nothing, so the input stream is released at once.
            call.releaseInputStream();
            listener.exit();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            Throwable throwable1;
            try
            {
                ObjectInput input = call.getInputStream();
                throwable1 = (Throwable)input.readObject();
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
            listener.exportFault(throwable1);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            int j;
            try
            {
                ObjectInput input = call.getInputStream();
                // Read as a primitive int to match the stub's writeInt, which is why only
                // IOException needs catching here.
                j = input.readInt();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            listener.exportRefreshed(j);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            call.releaseInputStream();
            listener.finished();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            call.releaseInputStream();
            listener.started();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 7:
            call.releaseInputStream();
            listener.stopReport();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        default:
            // Reached only on the numbered path, when the interface hash matches but the number
            // lies outside 0 to 7.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy so callers cannot reorder the shared table that the case numbers depend
        // on.
        return (Operation[])operations.clone();
    }
}
