/*
 * Serves incoming RMI calls for a JRRemoteCompletedTaskTable. dispatch resolves the operation
 * index from a method hash or checks the interface hash, reads any String arguments through
 * argumentStream's String-only filter and releases the input before calling the table method.
 * Results go back on a normal-return stream: Vectors and a record with writeObject, booleans with
 * writeBoolean, and nothing for commit. getOperations exposes a copy of the signature table whose
 * order fixes the case numbers.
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
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;

@SuppressWarnings("restriction")
public final class JRRemoteCompletedTaskTable_Skel
    implements Skeleton
{

    /**
     * Returns the argument stream, and when it is an ObjectInputStream adds a filter rejecting
     * every deserialized class except String; String and class-free limit checks go to any filter
     * already set, otherwise they stay UNDECIDED.
     */
    private static ObjectInput argumentStream(RemoteCall remotecall) throws IOException
    {
        ObjectInput input = remotecall.getInputStream();
        if(input instanceof ObjectInputStream)
        {
            ObjectInputStream stream = (ObjectInputStream)input;
            final ObjectInputFilter previous = stream.getObjectInputFilter();
            stream.setObjectInputFilter(info -> {
                Class<?> type = info.serialClass();
                // A non-String class here, such as a CompletedTaskRecord sent as an argument, is
                // REJECTED and readObject fails with an IOException.
                if(type != null && type != String.class)
                {
                    return ObjectInputFilter.Status.REJECTED;
                }
                return previous != null ? previous.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
            });
        }
        return input;
    }

    /**
     * i is the operation index, or negative when l carries the method hash; otherwise l must equal
     * the interface hash. Exceptions from table methods propagate out unchanged.
     */
    public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
        throws Exception
    {
        // a negative operation number means the method is identified by its hash
        if(i < 0)
        {
            // Maps each known method hash to its position in operations; for example, a negative i
            // with this hash becomes i = 0, served by case 0 as commit.
            if(l == 8461082169793485964L) 
            {
                i = 0;
            } else
            if(l == 7165307009378444047L) 
            {
                i = 1;
            } else
            if(l == 7894277396575272014L) 
            {
                i = 2;
            } else
            if(l == -8656778266453269845L) 
            {
                i = 3;
            } else
            if(l == -3419932043157412250L) 
            {
                i = 4;
            } else
            if(l == 8554232311923723250L) 
            {
                i = 5;
            } else
            if(l == 8482306850111632708L) 
            {
                i = 6;
            } else
            if(l == 3091700454465809975L) 
            {
                i = 7;
            } else
            {
                throw new UnmarshalException("invalid method hash");
            }
        } else
        if(l != -2279196890650326092L)
        {
            // Non-negative indexes are honored only with this interface hash, so an index from a
            // caller of a different interface is not applied to these operations.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // Any remote object of another type throws ClassCastException here.
        JRRemoteCompletedTaskTable table = (JRRemoteCompletedTaskTable)remote;
        switch(i)
        {
        // commit has no arguments, so the input stream is released at once without reading.
        case 0:
            remotecall.releaseInputStream();
            table.commit();
            try
            {
                // Opening the result stream still signals a normal return even though a void
                // method writes nothing to it.
                remotecall.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            remotecall.releaseInputStream();
            // The Vector and its elements are written with writeObject; the String filter covers
            // only incoming arguments, not this output.
            Vector allRecords = table.getAllCompletedTaskRecords();
            try
            {
                remotecall.getResultStream(true).writeObject(allRecords);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            String recordID;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                recordID = (String)input.readObject();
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
                // Releases the stream even when reading fails, and before the table is touched.
                remotecall.releaseInputStream();
            }
            CompletedTaskRecord completedtaskrecord = table.getCompletedTaskRecord(recordID);
            try
            {
                // The record goes out with writeObject, so its class must be Serializable; a
                // NotSerializableException would surface as a MarshalException.
                remotecall.getResultStream(true).writeObject(completedtaskrecord);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Reads the report file then the user ID, matching getCompletedTaskRecordsByReport's
        // parameter order; swapping the reads would query with the values exchanged.
        case 3:
            String reportFile;
            String reportUser;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                reportFile = (String)input.readObject();
                reportUser = (String)input.readObject();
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
            Vector recordsByReport = table.getCompletedTaskRecordsByReport(reportFile, reportUser);
            try
            {
                remotecall.getResultStream(true).writeObject(recordsByReport);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Looks up records by task ID, the single String argument.
        case 4:
            String taskID;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                taskID = (String)input.readObject();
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
            Vector recordsByTaskID = table.getCompletedTaskRecordsByTaskID(taskID);
            try
            {
                remotecall.getResultStream(true).writeObject(recordsByTaskID);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Looks up records by user ID, the single String argument.
        case 5:
            String userID;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                userID = (String)input.readObject();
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
            Vector recordsByUser = table.getCompletedTaskRecordsByUser(userID);
            try
            {
                remotecall.getResultStream(true).writeObject(recordsByUser);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // removeAllCompletedTaskRecord takes no arguments; its boolean result is sent with
        // writeBoolean.
        case 6:
            remotecall.releaseInputStream();
            boolean allRemoved = table.removeAllCompletedTaskRecord();
            try
            {
                remotecall.getResultStream(true).writeBoolean(allRemoved);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // removeCompletedTaskRecord with the record ID as its only String argument.
        case 7:
            String removeID;
            try
            {
                ObjectInput input = argumentStream(remotecall);
                removeID = (String)input.readObject();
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
            boolean removed = table.removeCompletedTaskRecord(removeID);
            try
            {
                remotecall.getResultStream(true).writeBoolean(removed);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        // Any index outside 0 to 7, the positions in operations, is refused.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }
    /**
     * Returns a copy so callers cannot alter the shared static table.
     */
    public Operation[] getOperations()
    {
        return (Operation[])operations.clone();
    }

    /**
     * Position n here is case n in dispatch; reordering entries without renumbering the cases
     * would pair signatures with the wrong handlers.
     */
    private static final Operation operations[] = {
        new Operation("void commit()"), new Operation("java.util.Vector getAllCompletedTaskRecords()"), new Operation("jet.server.api.CompletedTaskRecord getCompletedTaskRecord(java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByReport(java.lang.String, java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByTaskID(java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByUser(java.lang.String)"), new Operation("boolean removeAllCompletedTaskRecord()"), new Operation("boolean removeCompletedTaskRecord(java.lang.String)")
    };
    private static final long interfaceHash = -2279196890650326092L;
}
