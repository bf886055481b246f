/*
 * Server-side RMI skeleton that turns an incoming call into one of eight JREngineManager methods.
 * dispatch resolves the method, reads its arguments from the call's input stream, releases that
 * stream, invokes the manager and writes any return value to the result stream. Only the eight
 * methods listed in operations are reachable this way; canRunReport, incThreadQueueController, the
 * reference-count methods and createTestReportEngine are not.
 */
package jet.server.jrc;

import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import jet.server.intf.jrs.ReportEngine;

public final class JREngineManager_Skel implements Skeleton
{
  /**
   * An entry's position is its operation number and matches the case of the same number in
   * dispatch. Reordering the array breaks clients that call by number.
   */
  private static final Operation[] operations = {
    new Operation("void afterLoadReport(jet.server.intf.jrs.ReportEngine)"),
    new Operation("jet.server.jrc.RemoteTaskListener createRemoteTaskListener(java.lang.String)"),
    new Operation("jet.server.intf.jrs.ReportEngine createReportEngine()"),
    new Operation("jet.server.intf.jrs.ReportEngine createReportEngine(java.lang.String, java.lang.String)"),
    new Operation("java.lang.String getHost()"), 
    new Operation("java.lang.String getPort()"), 
    new Operation("void setHost(java.lang.String)"), 
    new Operation("void setPort(java.lang.String)")
  };
  
  /**
   * Must equal the interface hash that number-based clients send; dispatch compares it directly.
   */
  private static final long interfaceHash = 5556729711349894862L;
  
  /**
   * Returns a copy so callers cannot reorder the shared table.
   */
  public Operation[] getOperations()
  {
    return (Operation[]) operations.clone(); 
  }
  
  public void dispatch(Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative opnum means the client named the method by a per-method hash instead. Each known
    // hash maps to its index in operations, and an unknown one is rejected as unmarshallable.
    if (opnum < 0) {
      if (hash == 3903283566103578400L) opnum = 0;
      else if (hash == 5465486587277800101L) opnum = 1;
      else if (hash == 8372659871239583643L) opnum = 2;
      else if (hash == 8819201392154010522L) opnum = 3;
      else if (hash == 6303500972804249791L) opnum = 4;
      else if (hash == -1891576059082829435L) opnum = 5;
      else if (hash == 1781876760433506767L) opnum = 6;
      else if (hash == -2870761531924588811L) opnum = 7;
      else throw new UnmarshalException("invalid method hash"); 
    } else {
      // Number-based calls carry the interface hash, and a mismatch means client and server
      // disagree on the method table.
      if (hash != 5556729711349894862L)
        throw new SkeletonMismatchException("interface hash mismatch"); 
    }
    
    // obj must be a JREngineManager, otherwise the cast throws before any method runs.
    JREngineManager server = (JREngineManager) obj;
    switch (opnum) {
    // afterLoadReport takes one ReportEngine. The finally block releases the input stream even if
    // reading fails. getResultStream(true) signals a normal return, and nothing is written because
    // the method is void.
    case 0:
      {
        ReportEngine $param_ReportEngine_1;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_ReportEngine_1 = (ReportEngine) in.readObject(); 
        }
        catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream(); 
        }
        server.afterLoadReport($param_ReportEngine_1);
        try {
          call.getResultStream(true);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Reads the task id, calls createRemoteTaskListener and serialises the returned listener to
    // the caller.
    case 1:
      {
        String $param_String_1;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject(); 
        }
        catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream(); 
        }
        RemoteTaskListener $result = server.createRemoteTaskListener($param_String_1);
        try {
          java.io.ObjectOutput out = call.getResultStream(true);
          out.writeObject($result);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Takes no arguments, but the input stream is still released before the engine is created and
    // written back.
    case 2:
      {
        call.releaseInputStream();
        ReportEngine $result = server.createReportEngine();
        try {
          java.io.ObjectOutput out = call.getResultStream(true);
          out.writeObject($result);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Reads the two strings in declaration order, system first and then path, and writes back the
    // engine they produce.
    case 3:
      {
        String $param_String_1;
        String $param_String_2;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject();
          $param_String_2 = (String) in.readObject(); 
        }
        catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream(); 
        }
        ReportEngine $result = server.createReportEngine($param_String_1, $param_String_2);
        try {
          java.io.ObjectOutput out = call.getResultStream(true);
          out.writeObject($result);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // No arguments; returns the stored host string.
    case 4:
      {
        call.releaseInputStream();
        String $result = server.getHost();
        try {
          java.io.ObjectOutput out = call.getResultStream(true);
          out.writeObject($result);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // No arguments; returns the stored port string.
    case 5:
      {
        call.releaseInputStream();
        String $result = server.getPort();
        try {
          java.io.ObjectOutput out = call.getResultStream(true);
          out.writeObject($result);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Reads one string into setHost. Only a normal-return marker goes back, with no value.
    case 6:
      {
        String $param_String_1;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject(); 
        }
        catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream(); 
        }
        server.setHost($param_String_1);
        try {
          call.getResultStream(true);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Reads one string into setPort. Only a normal-return marker goes back, with no value.
    case 7:
      {
        String $param_String_1;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_String_1 = (String) in.readObject(); 
        }
        catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream(); 
        }
        server.setPort($param_String_1);
        try {
          call.getResultStream(true);
          break;
        }
        catch (java.io.IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
    
    // Reached when a client sends an operation number beyond the eight in the table.
    default:
      throw new java.rmi.UnmarshalException("invalid method number");
    }
  }
}
