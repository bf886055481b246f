/*
 * Receives remote calls aimed at a JRRemoteNLSManager and turns each into a local call. dispatch
 * resolves an operation index from either a method hash or an operation number with an interface
 * hash. It reads that operation's arguments in the caller's order, releases the input, invokes the
 * server and writes any result. Most operations take a report name, an int type and a category,
 * some with a Locale. Two take no arguments, one returns a primitive boolean and saveReportNLS
 * returns nothing. Case numbers follow the order of the operations table.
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
import java.util.Locale;
import java.util.Map;

public final class JRRemoteNLSManager_Skel
    implements Skeleton
{

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // Eight method hashes are recognised, each selecting one case; with a negative opnum, any
        // other hash is rejected as an invalid method hash. A non-negative opnum is trusted only
        // if the hash equals the interface hash; otherwise the call is refused as a skeleton
        // mismatch.
        if(opnum < 0)
            if(hash == -884982266759015250L)
                opnum = 0;
            else
            if(hash == 771122211371900972L)
                opnum = 1;
            else
            if(hash == -6214921279449837836L)
                opnum = 2;
            else
            if(hash == 3704470049897186320L)
                opnum = 3;
            else
            if(hash == -1354567489482807472L)
                opnum = 4;
            else
            if(hash == -3376996016009023528L)
                opnum = 5;
            else
            if(hash == 1289718006992000023L)
                opnum = 6;
            else
            if(hash == -7957711720288158968L)
                opnum = 7;
            else
                throw new UnmarshalException("invalid method hash");
        else
        if(hash != -2470375972864837061L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // A target that is not a JRRemoteNLSManager fails here with ClassCastException before any
        // argument is read.
        JRRemoteNLSManager server = (JRRemoteNLSManager)obj;
        switch(opnum)
        {
        case 0:
        {
            String arg1;
            int arg2;
            Locale arg3;
            String arg4;
            try
            {
                ObjectInput in = call.getInputStream();
                // Reads follow declaration order: the name as an object, the type as a primitive
                // int via readInt, then the Locale and category as objects. Reading them in any
                // other order would misread the stream.
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (Locale)in.readObject();
                arg4 = (String)in.readObject();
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
                // The finally block releases the input on every path, so it is freed before the
                // server method runs or before an unmarshalling error leaves dispatch.
                call.releaseInputStream();
            }
            // Exceptions such as UnknownResource or NoPrivilegeException from the server are not
            // caught here and leave dispatch unchanged.
            Map result[] = server.getAvailableCategoryContents(arg1, arg2, arg3, arg4);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The Map array and its entries are serialized together; a non-serializable key or
                // value fails the write as MarshalException.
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
            int arg2;
            String arg3;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (String)in.readObject();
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
            Map result[] = server.getAvailableContentsFromReport(arg1, arg2, arg3);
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

        case 2:
        {
            // The operation takes no arguments, so the input stream is released without being
            // opened or read.
            call.releaseInputStream();
            String result[] = server.getAvailableEncoding();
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

        case 3:
        {
            // Same no-argument handling as getAvailableEncoding: release first, then call the
            // server.
            call.releaseInputStream();
            Locale result[] = server.getAvailableLocales();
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
            int arg2;
            String arg3;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (String)in.readObject();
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
            Locale result[] = server.getAvailableLocalesOfReport(arg1, arg2, arg3);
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

        case 5:
        {
            String arg1;
            int arg2;
            Locale arg3;
            String arg4;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (Locale)in.readObject();
                arg4 = (String)in.readObject();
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
            // A null encoding from the manager is written as a null reference rather than
            // rejected.
            String result = server.getEncoding(arg1, arg2, arg3, arg4);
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

        case 6:
        {
            String arg1;
            int arg2;
            String arg3;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (String)in.readObject();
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
            boolean result = server.isNationalLanguageSupport(arg1, arg2, arg3);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The boolean goes back as a primitive with writeBoolean, matching how the int
                // arguments arrive with readInt.
                out.writeBoolean(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        case 7:
        {
            String arg1;
            int arg2;
            Locale arg3;
            String arg4;
            Map arg5[];
            String arg6;
            try
            {
                ObjectInput in = call.getInputStream();
                arg1 = (String)in.readObject();
                arg2 = in.readInt();
                arg3 = (Locale)in.readObject();
                arg4 = (String)in.readObject();
                // The deserialized object must be a Map array. Any other type makes this cast
                // throw ClassCastException, which, unlike stream errors, is not wrapped as
                // UnmarshalException.
                arg5 = (Map[])in.readObject();
                arg6 = (String)in.readObject();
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
            // An IOException raised by saveReportNLS is outside the try blocks, so it leaves
            // dispatch as itself, not as an UnmarshalException or MarshalException.
            server.saveReportNLS(arg1, arg2, arg3, arg4, arg5, arg6);
            try
            {
                // No value is written for a void method, but the result stream is still opened
                // with the success flag so the caller learns the save finished normally.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        }

        default:
            // Reached only with a non-negative opnum of 8 or more that passed the interface hash
            // check, for example opnum 8; hash lookups yield only 0 to 7.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        // Returns a copy so callers cannot replace entries in the shared static table; the
        // Operation objects are shared.
        return (Operation[])operations.clone();
    }

    public JRRemoteNLSManager_Skel()
    {
    }

    /**
     * Entry i describes case i of dispatch; for example, entry 7 is saveReportNLS. A trailing []
     * after the parameter list marks an array return type.
     */
    private static final Operation operations[] = {
        new Operation("java.util.Map getAvailableCategoryContents(java.lang.String, int, java.util.Locale, java.lang.String)[]"), new Operation("java.util.Map getAvailableContentsFromReport(java.lang.String, int, java.lang.String)[]"), new Operation("java.lang.String getAvailableEncoding()[]"), new Operation("java.util.Locale getAvailableLocales()[]"), new Operation("java.util.Locale getAvailableLocalesOfReport(java.lang.String, int, java.lang.String)[]"), new Operation("java.lang.String getEncoding(java.lang.String, int, java.util.Locale, java.lang.String)"), new Operation("boolean isNationalLanguageSupport(java.lang.String, int, java.lang.String)"), new Operation("void saveReportNLS(java.lang.String, int, java.util.Locale, java.lang.String, java.util.Map[], java.lang.String)")
    };
    private static final long interfaceHash = -2470375972864837061L;
}
