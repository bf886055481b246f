/*
 * Server-side dispatcher for the three remote operations of JRBackupService under the older RMI
 * call protocol. For each call it reads the arguments from the call stream, invokes the matching
 * method on the service object, and opens the result stream to signal a normal return. A caller
 * names the operation either by a per-method hash together with a negative operation number, or by
 * the operation index together with the interface hash, which must match.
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

import jet.server.api.cluster.Member;

public final class JRBackupService_Skel
  implements Skeleton
{
  /**
   * The index into this array is the operation number that the stub sends and the switch below
   * selects on, so the order must stay in step with the stub.
   */
  private static final Operation[] operations = { new Operation("void rebuildRemoteServices(java.lang.String, int)"), new Operation("void refreshActiveMembers(jet.server.api.cluster.Member[], long)"), new Operation("void startUpgrading()") };
  private static final long interfaceHash = -7289143195488217061L;

  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
    throws Exception
  {
    // A negative opnum means only the method hash was sent; the hash is mapped back to an index,
    // and an unknown hash is rejected.
    if (opnum < 0)
    {
      if (hash == -1014661054457086268L)
      {
        opnum = 0;
      }
      else if (hash == 8845263107218420210L)
      {
        opnum = 1;
      }
      else
      {
        if (hash != -2118553625370901367L)
          throw new UnmarshalException("invalid method hash");
        opnum = 2;
      }
    }
    else if (hash != interfaceHash)
    {
      throw new SkeletonMismatchException("interface hash mismatch");
    }

    JRBackupService service = (JRBackupService)remote;
    switch (opnum)
    {
    case 0:
    {
      String host;
      int port;
      try
      {
        // Arguments must be read in the order the stub wrote them: the host string first, then the
        // int port.
        ObjectInput in = call.getInputStream();
        host = (String)in.readObject();
        port = in.readInt();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // The input stream is released before the service is called, whether or not reading
        // succeeded.
        call.releaseInputStream();
      }
      service.rebuildRemoteServices(host, port);
      try
      {
        // Opening the result stream with true reports a normal return; nothing is written to it
        // because the method returns void.
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 1:
    {
      Member[] members;
      long time;
      try
      {
        ObjectInput in = call.getInputStream();
        members = (Member[])in.readObject();
        time = in.readLong();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        call.releaseInputStream();
      }
      service.refreshActiveMembers(members, time);
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    }
    case 2:
      // startUpgrading takes no arguments, so the input is released straight away.
      call.releaseInputStream();
      service.startUpgrading();
      try
      {
        call.getResultStream(true);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    default:
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy, so callers cannot replace or reorder entries in the shared operation table.
    return ((Operation[])operations.clone());
  }
}
