/*
 * Server-side RMI dispatcher for JRRemoteOndemandReportManager. The RMI runtime calls dispatch
 * with an operation number or a method hash, and dispatch maps either one to one of four
 * operations. For the chosen operation it reads the arguments from the call's input stream,
 * releases that stream, invokes the matching method on the target object and writes any result to
 * the result stream. The order in which arguments are read must match the order the calling side
 * writes them, and operation numbers 0 to 3 follow the order of the operations array.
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

import jet.server.api.OndemandReportRecord;

public final class JRRemoteOndemandReportManager_Skel implements Skeleton {
    /**
     * getOperations returns these descriptors; a position in this array is the operation number
     * that the same case in dispatch handles.
     */
    private static final Operation[] operations = {
            new Operation("jet.server.api.OndemandReportRecord getOndemandReportRecord(java.lang.String)"),
            new Operation("java.util.Vector getOndemandReports(java.lang.String)"),
            new Operation("jet.server.api.OndemandReportRecord notifyOndemandCompleted(java.lang.String)"),
            new Operation("void removeOndemandReport(java.lang.String, boolean)")
    };
    
    /**
     * Compared with the hash sent alongside a non-negative operation number, to reject a caller
     * built for a different interface.
     */
    private static final long interfaceHash = 6514514696966983698L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
            throws Exception {
        // a negative opnum means the method is identified by its hash
        if (opnum < 0) {
            // Each known hash selects one operation: for example, a negative opnum with hash
            // -5314194495329413058L becomes 0 and runs getOndemandReportRecord, while an unknown
            // hash is rejected.
            if (hash == -5314194495329413058L) {
                opnum = 0;
            } else if (hash == 6037767458425110183L) {
                opnum = 1;
            } else if (hash == 572512570878214373L) {
                opnum = 2;
            } else if (hash == -6500514086031815543L) {
                opnum = 3;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hash != interfaceHash) {
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // The cast fails with ClassCastException if the runtime passes in any other remote object.
        JRRemoteOndemandReportManager skelObj = (JRRemoteOndemandReportManager)obj;
        String s1;
        OndemandReportRecord ondemandreportrecord;
        boolean notify;
        switch(opnum) {
        // Any opnum outside 0 to 3, whether given directly or not, is rejected here.
        default:
            throw new UnmarshalException("invalid method number");
        case 0:
            try {
                ObjectInput in = call.getInputStream();
                s1 = (String)in.readObject();
            } catch(IOException iOEx) {
                throw new UnmarshalException("error unmarshalling arguments", iOEx);
            } catch(ClassNotFoundException classEx) {
                throw new UnmarshalException("error unmarshalling arguments", classEx);
            } finally {
                // The input stream is released in finally, before the target method runs, whether
                // or not the argument read succeeded.
                call.releaseInputStream();
            }
            // An exception from the target method is not caught here; it leaves dispatch before
            // any result stream is opened.
            ondemandreportrecord = skelObj.getOndemandReportRecord(s1);
            try {
                // getResultStream(true) marks the reply as a normal return before the record is
                // written.
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(ondemandreportrecord);
            } catch(IOException IOEx) {
                throw new MarshalException("error marshalling return", IOEx);
            }
            break;
        case 1:
            try {
                ObjectInput in = call.getInputStream();
                s1 = (String)in.readObject();
            } catch(IOException iOEx) {
                throw new UnmarshalException("error unmarshalling arguments", iOEx);
            } catch(ClassNotFoundException classEx) {
                throw new UnmarshalException("error unmarshalling arguments", classEx);
            } finally {
                call.releaseInputStream();
            }
            Vector vector = skelObj.getOndemandReports(s1);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(vector);
            } catch(IOException IOEx) {
                throw new MarshalException("error marshalling return", IOEx);
            }
            break;
        case 2:
            try {
                ObjectInput in = call.getInputStream();
                s1 = (String)in.readObject();
            } catch(IOException iOEx) {
                throw new UnmarshalException("error unmarshalling arguments", iOEx);
            } catch(ClassNotFoundException classEx) {
                throw new UnmarshalException("error unmarshalling arguments", classEx);
            } finally {
                call.releaseInputStream();
            }
            ondemandreportrecord = skelObj.notifyOndemandCompleted(s1);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(ondemandreportrecord);
            } catch(IOException iOEx) {
                throw new MarshalException("error marshalling return", iOEx);
            }
            break;
        case 3:
            try {
                ObjectInput in = call.getInputStream();
                s1 = (String)in.readObject();
                // The token is read before the boolean, matching the order in which the caller
                // writes them.
                notify = in.readBoolean();
            } catch(IOException iOEx) {
                throw new UnmarshalException("error unmarshalling arguments", iOEx);
            } catch(ClassNotFoundException classEx) {
                throw new UnmarshalException("error unmarshalling arguments", classEx);
            } finally {
                call.releaseInputStream();
            }
            skelObj.removeOndemandReport(s1, notify);
            try {
                // The method is void, yet the result stream is still opened so the caller receives
                // a normal return.
                call.getResultStream(true);
            } catch(IOException iOEx) {
                throw new MarshalException("error marshalling return", iOEx);
            }
            break;
        }
    }

    public Operation[] getOperations() {
        // Returns a copy so that callers cannot alter the shared static array.
        return (Operation[])operations.clone();
    }
}
