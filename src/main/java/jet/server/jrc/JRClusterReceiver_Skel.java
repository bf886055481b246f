/*
 * Dispatches incoming remote calls for the three void methods of JRClusterReceiver. For each call
 * it works out which operation is requested, reads that operation's arguments from the call's
 * input stream, runs the method on the target and opens an empty result stream. A caller can name
 * the method either by a negative opnum plus a per-method hash, or by an index into operations
 * that is checked against the interface hash. The order of operations and each hash constant must
 * match what the stub sends.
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

import jet.server.api.cluster.ReportMember;

public final class JRClusterReceiver_Skel implements Skeleton {

  /**
   * An entry's position is the opnum used by index-style calls, in the same order as the stub's
   * array.
   */
  private static final Operation[] operations = {
		new Operation("void receive(jet.server.api.cluster.ReportMember)"),
		new Operation("void receivePredefined(jet.server.api.cluster.ReportMember[])"),
    new Operation("void receivePredefined(jet.server.api.cluster.ReportMember[], jet.server.api.cluster.ReportMember)")
  };

  /**
   * Checked only when opnum is zero or more.
   */
  private static final long interfaceHash =
       5577249834215452359L;

  public void dispatch(Remote obj, RemoteCall call, int opnum,
			long hash)
      throws Exception
  {
	// A negative opnum means the method is named by hash, and each constant maps to the index the
	// stub uses for that method.
	if (opnum < 0) {
	    if (hash == 6397779216661787482L) {
		opnum = 0;
	    } else if (hash == -3916062522390815844L) {
		opnum = 1;
	    } else if (hash == -7688775620635218069L) {
		opnum = 2;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
    // Throws ClassCastException if obj is not a JRClusterReceiver.
    JRClusterReceiver server = (JRClusterReceiver) obj;
    switch (opnum) {
      case 0:
      {
	// public void receive(jet.server.api.cluster.ReportMember) throws java.rmi.RemoteException
	ReportMember member;
	try {
	  ObjectInput in = call.getInputStream();
	  member =
		(ReportMember) in.readObject();
	} catch (IOException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} catch (ClassNotFoundException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} finally {
	  // The input stream is released in finally, whether reading succeeded or failed, before the
	  // server method runs.
	  call.releaseInputStream();
	}
	// Any exception from the method propagates out of dispatch, so no result stream is opened in
	// that case.
	server.receive(member);
	try {
	  // The true argument marks a normal return, and since the method is void no value is written.
	  call.getResultStream(true);
	} catch (IOException e) {
	  throw new MarshalException("error marshalling return", e);
	}
	break;
      }

      case 1:
      {
	// public void receivePredefined(jet.server.api.cluster.ReportMember[]) throws java.rmi.RemoteException
	ReportMember[] members;
	try {
	  ObjectInput in = call.getInputStream();
	  members =
		(ReportMember[]) in.readObject();
	} catch (IOException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} catch (ClassNotFoundException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} finally {
	  call.releaseInputStream();
	}
	server.receivePredefined(members);
	try {
	  call.getResultStream(true);
	} catch (IOException e) {
	  throw new MarshalException("error marshalling return", e);
	}
	break;
      }
      
      case 2:
      {
	// public void receivePredefined(jet.server.api.cluster.ReportMember[], jet.server.api.cluster.ReportMember) throws java.rmi.RemoteException
	jet.server.api.cluster.ReportMember[] array;
	jet.server.api.cluster.ReportMember member;
	try {
	  ObjectInput in = call.getInputStream();
	  // Reads the array and then the member, the same order in which the stub writes them.
	  array =
		(jet.server.api.cluster.ReportMember[]) in.readObject();
	  member =
		(jet.server.api.cluster.ReportMember) in.readObject();
	} catch (IOException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} catch (ClassNotFoundException e) {
	  throw new UnmarshalException("error unmarshalling arguments", e);
	} finally {
	  call.releaseInputStream();
	}
	server.receivePredefined(array, member);
	try {
	  call.getResultStream(true);
	} catch (IOException e) {
	  throw new MarshalException("error marshalling return", e);
	}
	break;
      }
      default:
	// Only an index-style call with a number outside 0 to 2 reaches this, because the hash path
	// always sets 0, 1 or 2.
	throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations() {
    return (Operation[]) operations.clone();
  }
}
