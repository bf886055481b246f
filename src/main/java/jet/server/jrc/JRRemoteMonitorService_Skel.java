/*
 * Dispatches incoming RMI calls to a JRRemoteMonitorService object. The RMI runtime calls dispatch
 * with either an operation number or, when opnum is negative, a per-method hash that is mapped to
 * the same number. That number is the index of the method's signature in the operations table,
 * which lists the 24 remote signatures alphabetically, and it selects one switch case. Each case
 * reads the arguments from the call's input stream, releases the stream, invokes the method on the
 * target and writes any result to the result stream. Read failures become UnmarshalException and
 * write failures MarshalException, while exceptions thrown by the service method itself leave
 * dispatch unchanged.
 */
package jet.server.jrc;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class JRRemoteMonitorService_Skel implements Skeleton {
	/**
	 * Position in this array is the operation number used by dispatch: entry k matches case k of
	 * the switch, so this order, the hash chain and the switch cases must change together.
	 */
	private static final Operation[] operations = {
			new Operation("void disconnect(java.lang.String)"),
			new Operation("java.lang.String getActiveRealm()"),
			new Operation("java.util.Vector getAllUserSessions()"),
			new Operation("java.lang.String getClusterName()"),
			new Operation("java.util.Properties getConnectionProperties()[]"),
			new Operation("java.lang.String getHttpSessionID(java.lang.String)"),
			new Operation(
					"java.lang.String getPassword(java.lang.String, java.lang.String)"),
			new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"),
			new Operation("long getServerCurrentTime()"),
			new Operation("int getSessionTimeout()"),
			new Operation(
					"java.util.Vector getSortedUserSessions(java.util.Vector, int[])"),
			new Operation("java.util.Vector getUserSessionsByUser(java.lang.String)"),
			new Operation("boolean isAdminServer()"),
			new Operation(
					"boolean isAdminUser(java.lang.String, java.lang.String, java.lang.String)"),
			new Operation("boolean isClusterEnable()"),
			new Operation("boolean isStarted(java.lang.String, int)"),
			new Operation("boolean isStarting()"),
			new Operation("void removeAllSelectedUserSessions(java.lang.String[])"),
			new Operation("void removeAllUserSessions()"),
			new Operation("void removeUserSessionBySessionID(java.lang.String)"),
			new Operation("void removeUserSessionsByUserID(java.lang.String)"),
			new Operation("void setSessionTimeout(int)"),
			new Operation("void stopServer(java.lang.String, int)"),
			new Operation("void stopTask(java.lang.String, int)") };

	/**
	 * Identifies the remote interface; dispatch checks numbered calls against this value.
	 */
	private static final long interfaceHash = 7156137051190497265L;

	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {
		// A negative opnum means the caller identified the method by hash. Each known hash is
		// translated to its signature's index in operations, and an unknown hash is rejected
		// before any argument is read.
		if (opnum < 0) {
			if (hash == 1113063878920970388L) {
				opnum = 0;
			} else if (hash == 4115040147911539262L) {
				opnum = 1;
			} else if (hash == 8442887117517634936L) {
				opnum = 2;
			} else if (hash == 1610120848682855755L) {
				opnum = 3;
			} else if (hash == -7707299374432045386L) {
				opnum = 4;
			} else if (hash == 964204526437343087L) {
				opnum = 5;
			} else if (hash == -8184299977137941436L) {
				opnum = 6;
			} else if (hash == 2021831870567363425L) {
				opnum = 7;
			} else if (hash == 5610461449372572324L) {
				opnum = 8;
			} else if (hash == 5480756485603416741L) {
				opnum = 9;
			} else if (hash == -6454498796543170783L) {
				opnum = 10;
			} else if (hash == -3907112070079394616L) {
				opnum = 11;
			} else if (hash == 4482074981833142826L) {
				opnum = 12;
			} else if (hash == -1263517513429185008L) {
				opnum = 13;
			} else if (hash == -525837301390693730L) {
				opnum = 14;
			} else if (hash == 6056082107677856925L) {
				opnum = 15;
			} else if (hash == -5290925764987980764L) {
				opnum = 16;
			} else if (hash == -5988157884493336649L) {
				opnum = 17;
			} else if (hash == -6910259680187458711L) {
				opnum = 18;
			} else if (hash == 2373448587219843770L) {
				opnum = 19;
			} else if (hash == 1861775309795780105L) {
				opnum = 20;
			} else if (hash == -4868514623205571454L) {
				opnum = 21;
			} else if (hash == -2213884030335710920L) {
				opnum = 22;
			} else if (hash == 6521826327450714834L) {
				opnum = 23;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			// For a numbered call the hash argument must equal the interface hash, otherwise the
			// caller and this dispatcher disagree about the interface and nothing is invoked.
			if (hash != 7156137051190497265L) {
				throw new SkeletonMismatchException("interface hash mismatch");
			}

		}

		// The target must be a JRRemoteMonitorService; any other type raises ClassCastException
		// before a case runs.
		jet.server.jrc.JRRemoteMonitorService server = (jet.server.jrc.JRRemoteMonitorService) obj;
		switch (opnum) {
		case 0:

			// Arguments are read in declaration order. releaseInputStream in the finally block
			// frees the input side whether or not reading succeeded, and it runs before the
			// service method is invoked.
			String $param_String_1;
			try {
				$param_String_1 = (String) call.getInputStream().readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.disconnect($param_String_1);
			try {
				// Void methods still open the result stream with true, meaning a normal return, so
				// the caller receives a completed reply that carries no value.
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 1:

			// No-argument methods release the input stream at once because nothing is read.
			call.releaseInputStream();
			String $result_1 = server.getActiveRealm();
			try {
				// The result is written as a single object, and a null string goes out as a
				// serialized null.
				call.getResultStream(true).writeObject($result_1);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 2:

			call.releaseInputStream();
			java.util.Vector $result_2 = server.getAllUserSessions();
			try {
				call.getResultStream(true).writeObject($result_2);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 3:

			call.releaseInputStream();
			String $result_3 = server.getClusterName();
			try {
				call.getResultStream(true).writeObject($result_3);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 4:

			call.releaseInputStream();
			// The Properties array is serialized whole, including each connection id that the
			// client later sends back through case 0 to disconnect.
			java.util.Properties[] $result_4 = server.getConnectionProperties();
			try {
				call.getResultStream(true).writeObject($result_4);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 5:

			String $param_String_2;
			try {
				$param_String_2 = (String) call.getInputStream().readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			String $result_5 = server.getHttpSessionID($param_String_2);
			try {
				call.getResultStream(true).writeObject($result_5);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 6:

			String $param_String_3;
			String $param_String_4;
			try {
				// Both strings come from one ObjectInput in order, the security name first and
				// then the user.
				java.io.ObjectInput in = call.getInputStream();
				$param_String_3 = (String) in.readObject();
				$param_String_4 = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			// A null returned for a missing user is sent back as the result like any other value.
			String $result_6 = server.getPassword($param_String_3,
					$param_String_4);
			try {
				call.getResultStream(true).writeObject($result_6);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 7:

			call.releaseInputStream();
			jet.server.api.cluster.Member[] $result_7 = server
					.getPredefinedServers();
			try {
				call.getResultStream(true).writeObject($result_7);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 8:

			call.releaseInputStream();
			long $result_8 = server.getServerCurrentTime();
			try {
				// Primitive results use writeLong, writeInt or writeBoolean instead of
				// writeObject, matching the primitive read the caller performs.
				call.getResultStream(true).writeLong($result_8);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 9:

			call.releaseInputStream();
			int $result_9 = server.getSessionTimeout();
			try {
				call.getResultStream(true).writeInt($result_9);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 10:

			java.util.Vector $param_Vector_1;
			int[] $param_arrayOf_int_1;
			try {
				java.io.ObjectInput in = call.getInputStream();
				// The session vector is read first and then the sort-key array. A wrong type in
				// the stream fails the cast with ClassCastException, which is not wrapped in
				// UnmarshalException.
				$param_Vector_1 = (java.util.Vector) in.readObject();
				$param_arrayOf_int_1 = (int[]) in.readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.util.Vector $result_10 = server.getSortedUserSessions(
					$param_Vector_1, $param_arrayOf_int_1);
			try {
				call.getResultStream(true).writeObject($result_10);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 11:

			String $param_String_5;
			try {
				$param_String_5 = (String) call.getInputStream().readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			java.util.Vector $result_11 = server
					.getUserSessionsByUser($param_String_5);
			try {
				call.getResultStream(true).writeObject($result_11);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 12:

			call.releaseInputStream();
			boolean $result_12 = server.isAdminServer();
			try {
				call.getResultStream(true).writeBoolean($result_12);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 13:

			String $param_String_6;
			String $param_String_7;
			String $param_String_8;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_6 = (String) in.readObject();
				$param_String_7 = (String) in.readObject();
				$param_String_8 = (String) in.readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			// Realm, user and auth strings are passed in the order they were read.
			boolean $result_13 = server.isAdminUser($param_String_6,
					$param_String_7, $param_String_8);
			try {
				call.getResultStream(true).writeBoolean($result_13);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 14:

			call.releaseInputStream();
			boolean $result_14 = server.isClusterEnable();
			try {
				call.getResultStream(true).writeBoolean($result_14);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 15:

			String $param_String_9;
			int $param_int_1;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_9 = (String) in.readObject();
				// The port is read as a primitive with readInt after the host object.
				$param_int_1 = in.readInt();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			boolean $result_15 = server.isStarted($param_String_9,
					$param_int_1);
			try {
				call.getResultStream(true).writeBoolean($result_15);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 16:

			call.releaseInputStream();
			boolean $result_16 = server.isStarting();
			try {
				call.getResultStream(true).writeBoolean($result_16);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 17:

			String[] $param_arrayOf_String_1;
			try {
				$param_arrayOf_String_1 = (String[]) call.getInputStream()
						.readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			// The session id array is passed through as read, including a null if the caller sent
			// null.
			server.removeAllSelectedUserSessions($param_arrayOf_String_1);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 18:

			call.releaseInputStream();
			server.removeAllUserSessions();
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 19:

			String $param_String_10;
			try {
				$param_String_10 = (String) call.getInputStream().readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.removeUserSessionBySessionID($param_String_10);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 20:

			String $param_String_11;
			try {
				$param_String_11 = (String) call.getInputStream().readObject();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.removeUserSessionsByUserID($param_String_11);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 21:

			int $param_int_2;
			try {
				// Only readInt is used here, so ClassNotFoundException cannot occur and is not
				// caught.
				$param_int_2 = call.getInputStream().readInt();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			server.setSessionTimeout($param_int_2);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 22:

			String $param_String_12;
			int $param_int_3;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_12 = (String) in.readObject();
				$param_int_3 = in.readInt();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			// When stopServer exits the JVM, control never reaches the result stream below.
			server.stopServer($param_String_12, $param_int_3);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		case 23:

			String $param_String_13;
			int $param_int_4;
			try {
				java.io.ObjectInput in = call.getInputStream();
				$param_String_13 = (String) in.readObject();
				$param_int_4 = in.readInt();
			} catch (java.io.IOException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} catch (java.lang.ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments", e);
			} finally {
				call.releaseInputStream();
			}
			// The service acts only on task types 1 and 2; other values still complete the call
			// with a normal empty reply.
			server.stopTask($param_String_13, $param_int_4);
			try {
				call.getResultStream(true);
			} catch (java.io.IOException e) {
				throw new MarshalException("error marshalling return", e);
			}
			break;

		default:
			// A non-negative number outside 0 to 23 is rejected, whereas hash-mapped numbers
			// always fall in that range.
			throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		try {
			// Returns a copy of the array, so callers cannot reorder the table that dispatch
			// relies on; the Operation elements themselves are shared.
			return (Operation[]) operations.clone();
		} catch (Throwable undeclared$) {
			// Any throwable is passed on unchanged through rethrow$.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Throws its argument as the unchecked type parameter T, letting a checked Throwable leave a
	 * method that does not declare it. The RuntimeException return type only lets callers write
	 * throw rethrow$(x), because the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException rethrow$(
			Throwable $x1) throws T {
		throw (T) $x1;
	}
}
