/*
 * Unpacks incoming RMI calls for a preference-manager remote object and runs the matching method
 * on it. The runtime calls dispatch with the call, an operation number and a hash. dispatch turns
 * these into an index into the five-entry operations table, reads that method's arguments from the
 * call's input stream, releases the input, runs the method, and writes any result to the result
 * stream. Read failures surface as UnmarshalException and write failures as MarshalException,
 * while exceptions thrown by the target method leave dispatch unchanged.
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
import java.util.Properties;

public final class JRRemoteUserDHTMLPreferenceManager_Skel
  implements Skeleton
{
  /**
   * Array order is the index space dispatch uses, from entry 0 getDefaultUserPreference to entry 4
   * useDefaultUserPreference; the hash branch and the switch cases follow this same order.
   */
  private static final Operation[] operations = {
    new Operation("java.util.Properties getDefaultUserPreference()"), 
    new Operation("java.util.Properties getUserPreference(java.lang.String)"), 
    new Operation("void saveDefaultUserPreference(java.util.Properties)"), 
    new Operation("void saveUserPreference(java.lang.String, java.util.Properties)"), 
    new Operation("boolean useDefaultUserPreference(java.lang.String)") };

  private static final long interfaceHash = -2017299791624871203L;

  /**
   * Returns a copy, so a caller that edits the array cannot change the table shared by every
   * dispatch.
   */
  public Operation[] getOperations() {
    return (Operation[])operations.clone();
  }

  /**
   * Once the call is mapped to an index, each case reads its arguments and releases the input
   * stream in a finally block so it is freed even if reading fails. It then invokes the method and
   * opens the result stream.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
    int index;
    // a negative operation number means the method is identified by its hash
    if (opnum < 0) {
      if (hash == -7071441876927804141L) {
        index = 0;
      } else if (hash == -6302774580032959693L) {
        index = 1;
      } else if (hash == 2090466328987668465L) {
        index = 2;
      } else if (hash == -1536693819535114066L) {
        index = 3;
      } else if (hash == 8838168494586354888L) {
        index = 4;
      } else {
        throw new UnmarshalException("invalid method hash");
      } 
    } else {
      // With a non-negative opnum the number itself is the index, but only if the caller's
      // interface hash matches; for example, opnum 2 with a matching hash runs
      // saveDefaultUserPreference.
      if (hash != -2017299791624871203L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
      index = opnum;
    } 
    JRRemoteUserDHTMLPreferenceManager manager = (JRRemoteUserDHTMLPreferenceManager)remote;
    switch (index) {
      case 0: {
        // There are no arguments to read, so the input stream is released before the call.
        call.releaseInputStream();
        java.util.Properties properties = manager.getDefaultUserPreference();
        try {
          ObjectOutput objectOutput = call.getResultStream(true);
          objectOutput.writeObject(properties);
        } catch (IOException iOException) {
          throw new MarshalException("error marshalling return", iOException);
        } 
        break;
      }
      case 1: {
        String userName;
        try {
          ObjectInput objectInput = call.getInputStream();
          // Argument types are checked only by the casts; a value of another class fails with
          // ClassCastException, which is not wrapped.
          userName = (String)objectInput.readObject();
        } catch (IOException iOException) {
          throw new UnmarshalException("error unmarshalling arguments", iOException);
        } catch (ClassNotFoundException classNotFoundException) {
          throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
        } finally {
          call.releaseInputStream();
        } 
        java.util.Properties properties = manager.getUserPreference(userName);
        try {
          ObjectOutput objectOutput = call.getResultStream(true);
          objectOutput.writeObject(properties);
        } catch (IOException iOException) {
          throw new MarshalException("error marshalling return", iOException);
        } 
        break;
      }
      case 2: {
        java.util.Properties properties;
        try {
          ObjectInput objectInput = call.getInputStream();
          properties = (java.util.Properties)objectInput.readObject();
        } catch (IOException iOException) {
          throw new UnmarshalException("error unmarshalling arguments", iOException);
        } catch (ClassNotFoundException classNotFoundException) {
          throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
        } finally {
          call.releaseInputStream();
        } 
        manager.saveDefaultUserPreference(properties);
        try {
          // The void method writes no value, but opening the result stream with true still sends a
          // normal-return header to the caller.
          call.getResultStream(true);
        } catch (IOException iOException) {
          throw new MarshalException("error marshalling return", iOException);
        } 
        break;
      }
      case 3: {
        String userName;
        java.util.Properties properties;
        try {
          ObjectInput objectInput = call.getInputStream();
          // Arguments are read in declared order, user name then properties, matching the order
          // the caller wrote them.
          userName = (String)objectInput.readObject();
          properties = (java.util.Properties)objectInput.readObject();
        } catch (IOException iOException) {
          throw new UnmarshalException("error unmarshalling arguments", iOException);
        } catch (ClassNotFoundException classNotFoundException) {
          throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
        } finally {
          call.releaseInputStream();
        } 
        manager.saveUserPreference(userName, properties);
        try {
          call.getResultStream(true);
        } catch (IOException iOException) {
          throw new MarshalException("error marshalling return", iOException);
        } 
        break;
      }
      case 4: {
        String userName;
        try {
          ObjectInput objectInput = call.getInputStream();
          userName = (String)objectInput.readObject();
        } catch (IOException iOException) {
          throw new UnmarshalException("error unmarshalling arguments", iOException);
        } catch (ClassNotFoundException classNotFoundException) {
          throw new UnmarshalException("error unmarshalling arguments", classNotFoundException);
        } finally {
          call.releaseInputStream();
        } 
        boolean bool = manager.useDefaultUserPreference(userName);
        try {
          ObjectOutput objectOutput = call.getResultStream(true);
          // The boolean is written as a primitive rather than as an object.
          objectOutput.writeBoolean(bool);
        } catch (IOException iOException) {
          throw new MarshalException("error marshalling return", iOException);
        } 
        break;
      }
      // Reached only when a non-negative opnum is above 4; unknown hashes were already rejected.
      default:
        throw new UnmarshalException("invalid method number");
    } 
  }
}
