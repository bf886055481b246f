/*
 * Server-side RMI dispatcher for JRMonitorCounter. An incoming call names its method either by a
 * per-method hash, which is mapped to an operation number, or by an operation number together with
 * the interface hash, which is checked. It then calls the matching no-argument method on the
 * target and writes its int result to the call's result stream. Unknown methods raise
 * UnmarshalException, and a mismatched interface hash raises SkeletonMismatchException.
 */
package jet.server.monitor.jrmon;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRMonitorCounter_Skel implements Skeleton {

	/**
	 * Compared against the caller's hash only when the call names its method by a non-negative
	 * operation number.
	 */
	private static final long interfaceHash = 6376837156525889837L;

	/**
	 * The order is the operation numbering used in dispatch, 0 through 8; reordering entries would
	 * send numbered calls to the wrong method.
	 */
	private static final Operation[] operations = {
			new Operation("int getAvgProcessTimeByRpt()"),
			new Operation("int getAvgRptNumsSubmittedByUser()"),
			new Operation("int getAvgWaitTimeByRpt()"),
			new Operation("int getCurrentConnectionNums()"),
			new Operation("int getFinishedRptNums()"),
			new Operation("int getFinishedRptPages()"),
			new Operation("int getRunningRptNums()"),
			new Operation("int getValidUserSessionNums()"),
			new Operation("int getWaitingRptNums()") };

	@Override
	public void dispatch(Remote remote, RemoteCall remoteCall, int opnum,
			long hash) throws Exception {
		// A negative opnum means the caller passed a method hash instead of a number; each known
		// hash becomes its index, so the switch below handles both styles.
		if (opnum < 0) {
			if (hash == 6307260858774863972L) {
				opnum = 0;
			} else if (hash == 7670692790696544631L) {
				opnum = 1;
			} else if (hash == 1705878548865208298L) {
				opnum = 2;
			} else if (hash == -3080369325425151297L) {
				opnum = 3;
			} else if (hash == -4475973451906241538L) {
				opnum = 4;
			} else if (hash == 4266125428739373760L) {
				opnum = 5;
			} else if (hash == -1264032088699998876L) {
				opnum = 6;
			} else if (hash == -4540913546882579901L) {
				opnum = 7;
			} else if (hash == 7773113898592900900L) {
				opnum = 8;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			// For numbered calls, a differing interface hash means the caller's interface doesn't
			// match this one, so the call is refused before anything runs.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException(
						"interface hash mismatch");
		}

		// The target must be a JRMonitorCounter; any other remote object causes a
		// ClassCastException.
		JRMonitorCounter server = (JRMonitorCounter) remote;
		int result;
		ObjectOutput out;
		switch (opnum) {
		case 0: // getAvgProcessTimeByRpt()
			// None of these methods takes arguments, so the input stream is released before the
			// method runs. Any exception the method throws leaves dispatch unchanged.
			remoteCall.releaseInputStream();
			result = server.getAvgProcessTimeByRpt();
			try {
				// Passing true requests the normal-return result stream. A write failure becomes a
				// MarshalException so the caller sees a marshalling error.
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 1: // getAvgRptNumsSubmittedByUser()
			remoteCall.releaseInputStream();
			result = server.getAvgRptNumsSubmittedByUser();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 2: // getAvgWaitTimeByRpt()
			remoteCall.releaseInputStream();
			result = server.getAvgWaitTimeByRpt();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 3: // getCurrentConnectionNums()
			remoteCall.releaseInputStream();
			result = server.getCurrentConnectionNums();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 4: // getFinishedRptNums()
			remoteCall.releaseInputStream();
			result = server.getFinishedRptNums();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 5: // getFinishedRptPages()
			remoteCall.releaseInputStream();
			result = server.getFinishedRptPages();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 6: // getRunningRptNums()
			remoteCall.releaseInputStream();
			result = server.getRunningRptNums();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 7: // getValidUserSessionNums()
			remoteCall.releaseInputStream();
			result = server.getValidUserSessionNums();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		case 8: // getWaitingRptNums()
			remoteCall.releaseInputStream();
			result = server.getWaitingRptNums();
			try {
				out = remoteCall.getResultStream(true);
				out.writeInt(result);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			return;

		default:
			// Reached only by a non-negative opnum above 8 that passed the interface hash check.
			throw new UnmarshalException("invalid method number");

		}
	}

	@Override
	public Operation[] getOperations() {
		// Returns a copy so callers can't alter the shared table that fixes the operation
		// numbering.
		return operations.clone();
	}
}
