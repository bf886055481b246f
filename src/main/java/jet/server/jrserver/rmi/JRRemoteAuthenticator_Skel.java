/*
 * Serves incoming RMI calls for a JRRemoteAuthenticator by turning each call on the wire into a
 * call on that object. dispatch first settles which operation is wanted, either from a method hash
 * or from an index guarded by the interface hash. It then reads that operation's arguments through
 * argumentStream, which limits deserialized classes to String, releases the input, runs the
 * authenticator method and writes the result to a normal-return stream. The order of the
 * operations array fixes the case numbers dispatch switches on.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

@SuppressWarnings({"rawtypes", "unchecked", "restriction"})
public final class JRRemoteAuthenticator_Skel
    implements Skeleton
{

    // Returns the call's argument stream; when it is an ObjectInputStream, adds a filter that
    // rejects any class other than String read from it. Primitives such as the int taken with
    // readInt are not objects and pass untouched, and other ObjectInput types come back with no
    // filter.
    private static ObjectInput argumentStream(RemoteCall remotecall) throws IOException
    {
        ObjectInput input = remotecall.getInputStream();
        if(input instanceof ObjectInputStream)
        {
            ObjectInputStream stream = (ObjectInputStream)input;
            // Keeps the filter already on the stream so whatever the new filter does not reject is
            // still checked by it.
            final ObjectInputFilter previous = stream.getObjectInputFilter();
            stream.setObjectInputFilter(info -> {
                Class<?> type = info.serialClass();
                // A null class means the check is about limits such as depth or array length, so
                // it is not rejected here; any other class, for example a Vector sent where a
                // String is expected, is REJECTED and readObject throws an InvalidClassException,
                // which dispatch reports as an UnmarshalException.
                if(type != null && type != String.class)
                {
                    return ObjectInputFilter.Status.REJECTED;
                }
                // String and limit checks go to the earlier filter; with none, UNDECIDED leaves
                // the choice to the stream's default behavior.
                return previous != null ? previous.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
            });
        }
        return input;
    }
	
    // i is the operation index and l is the method hash when i is negative, otherwise the
    // interface hash. Each case reads its arguments in parameter order, calls the matching method
    // and writes the return value; exceptions thrown by the authenticator leave dispatch unchanged
    // for the RMI runtime to send back.
    public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
        throws Exception
    {
        // a negative operation number means the method is identified by its hash
        if(i < 0)
        {
            // Each known method hash becomes the index of its entry in operations; for example, a
            // negative i with l equal to this hash becomes i = 0 and is served by case 0 as
            // changePassword.
            if(l == -2416495872229088807L) 
            {
                i = 0;
            } else
            if(l == 4156335895330416846L) 
            {
                i = 1;
            } else
            if(l == -3509515558693856029L) 
            {
                i = 2;
            } else
            if(l == -1904169740788668193L) 
            {
                i = 3;
            } else
            if(l == -2178012241521613904L) 
            {
                i = 4;
            } else
            if(l == -6181260700949750156L) 
            {
                i = 5;
            } else
            {
                throw new UnmarshalException("invalid method hash");
            }
        } else
        if(l != -9146629624968561082L)
        {
            // An index is accepted only with this interface hash, so a caller built against a
            // different interface cannot have its index applied to these operations.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // Any remote object of another type throws ClassCastException here.
        JRRemoteAuthenticator authenticator = (JRRemoteAuthenticator)remote;
        // Shared argument slots; each case assigns only those it reads, and a failed read leaves
        // dispatch by exception before any use.
        String userID;
        String password;
        String thirdArgument;
        String fourthArgument;
        String fifthArgument;
        switch(i)
        {
        // changePassword takes five Strings and is the only operation here returning an object, so
        // its result goes out with writeObject; the others write a primitive boolean.
        case 0:
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
                fourthArgument = (String)input.readObject();
                fifthArgument = (String)input.readObject();
            }
            catch(IOException e)
            {
                // Covers read failures including a rejection by the String-only filter; the cause
                // is kept.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Runs whether or not reading succeeded, and before the authenticator method is
                // called, so the argument stream is finished before any work starts.
                remotecall.releaseInputStream();
            }
            String result = authenticator.changePassword(userID, password, thirdArgument, fourthArgument, fifthArgument);
            try
            {
                // true asks for a normal-return stream rather than one carrying an exception.
                remotecall.getResultStream(true).writeObject(result);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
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
                remotecall.releaseInputStream();
            }
            boolean validUser = authenticator.isValidUser(userID, password, thirdArgument);
            try
            {
                remotecall.getResultStream(true).writeBoolean(validUser);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // The five-argument isPermissionOk overload: an int sits between the third String and
        // jobID, so the read order must match the caller's write order or every later value is
        // misread.
        case 2:
            int channelType;
            String jobID;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
                channelType = input.readInt();
                jobID = (String)input.readObject();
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
                remotecall.releaseInputStream();
            }
            boolean channelPermissionOk = authenticator.isPermissionOk(userID, password, thirdArgument, channelType, jobID);
            try
            {
                remotecall.getResultStream(true).writeBoolean(channelPermissionOk);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // The four-String isPermissionOk overload; it shares its name with case 2 and is told
        // apart only by its index or method hash.
        case 3:
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
                fourthArgument = (String)input.readObject();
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
                remotecall.releaseInputStream();
            }
            boolean permissionOk = authenticator.isPermissionOk(userID, password, thirdArgument, fourthArgument);
            try
            {
                remotecall.getResultStream(true).writeBoolean(permissionOk);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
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
                remotecall.releaseInputStream();
            }
            boolean validAdminUser = authenticator.isValidAdminUser(userID, password, thirdArgument);
            try
            {
                remotecall.getResultStream(true).writeBoolean(validAdminUser);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // checkPrivilege; the third String is the privilege ID.
        case 1:
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
                password = (String)input.readObject();
                thirdArgument = (String)input.readObject();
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
                remotecall.releaseInputStream();
            }
            boolean hasPrivilege = authenticator.checkPrivilege(userID, password, thirdArgument);
            try
            {
                remotecall.getResultStream(true).writeBoolean(hasPrivilege);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Any index outside 0 to 5, the positions in operations, is refused.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }
    // Returns a copy so a caller changing the array cannot change the shared static table.
    public Operation[] getOperations()
    {
        return (Operation[])operations.clone();
    }

    // Position n in this array is case n in dispatch; reordering entries without renumbering the
    // cases would pair signatures with the wrong handlers.
    private static final Operation operations[] = {
        new Operation("java.lang.String changePassword(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), 
        new Operation("boolean checkPrivilege(java.lang.String, java.lang.String, java.lang.String)"), 
        new Operation("boolean isPermissionOk(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String)"), 
        new Operation("boolean isPermissionOk(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"), 
        new Operation("boolean isValidAdminUser(java.lang.String, java.lang.String, java.lang.String)"), 
        new Operation("boolean isValidUser(java.lang.String, java.lang.String, java.lang.String)")
    };
    private static final long interfaceHash = -9146629624968561082L;
}
