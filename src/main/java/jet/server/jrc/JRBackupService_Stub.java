/*
 * Client-side proxy for the backup service: each BackupService method forwards to the remote
 * object through its RemoteRef. A static initializer checks whether RemoteRef offers the
 * reflective invoke method. If it does, each call passes the Method, the boxed arguments and that
 * method's hash. Otherwise the stub opens a call by operation number and interface hash and writes
 * the arguments itself, in the order the skeleton reads them. Runtime and remote exceptions pass
 * through unchanged, and any other exception is wrapped in UnexpectedException.
 */
package jet.server.jrc;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;

public final class JRBackupService_Stub extends RemoteStub
  implements BackupService, Remote
{
  /**
   * The operations must be listed in the same order as in the skeleton, since the index passed to
   * newCall selects the operation on the server side.
   */
  private static final Operation[] operations = { new Operation("void rebuildRemoteServices(java.lang.String, int)"), new Operation("void refreshActiveMembers(jet.server.api.cluster.Member[], long)"), new Operation("void startUpgrading()") };
  private static final long interfaceHash = -7289143195488217061L;
  private static final long serialVersionUID = 2L;
  /**
   * Set once by the static initializer; true selects the per-method-hash call path.
   */
  private static boolean useNewInvoke;
  /**
   * Resolved from the BackupService interface only when the newer invoke exists; otherwise these
   * fields stay null and are not used.
   */
  private static Method $method_rebuildRemoteServices_0;
  private static Method $method_refreshActiveMembers_1;
  private static Method $method_startUpgrading_2;

  public JRBackupService_Stub()
  {
  }

  public JRBackupService_Stub(RemoteRef ref)
  {
    super(ref);
  }

  public void rebuildRemoteServices(String host, int port)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // The int port is boxed because the reflective path takes an Object array.
        this.ref.invoke(this, $method_rebuildRemoteServices_0, new Object[] { host, new Integer(port) }, -1014661054457086268L);
      }
      else
      {
        // Older path: operation index 0 plus the interface hash identify the call, and the
        // arguments are written as the host string first, then the port.
        RemoteCall call = this.ref.newCall(this, operations, 0, -7289143195488217061L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(host);
          out.writeInt(port);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        // done runs only after invoke returns normally; when invoke throws, the exception goes
        // straight to the handlers below.
        this.ref.invoke(call);
        this.ref.done(call);
      }
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void refreshActiveMembers(Member[] members, long time)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_refreshActiveMembers_1, new Object[] { members, new Long(time) }, 8845263107218420210L);
      }
      else
      {
        // Operation index 1; the member array is written before the long time, matching the
        // skeleton's reads.
        RemoteCall call = this.ref.newCall(this, operations, 1, -7289143195488217061L);
        try
        {
          ObjectOutput out = call.getOutputStream();
          out.writeObject(members);
          out.writeLong(time);
        }
        catch (IOException e)
        {
          throw new MarshalException("error marshalling arguments", e);
        }
        this.ref.invoke(call);
        this.ref.done(call);
      }
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  public void startUpgrading()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // The operation has no arguments, so null is passed in place of an argument array.
        this.ref.invoke(this, $method_startUpgrading_2, null, -2118553625370901367L);
      }
      else
      {
        RemoteCall call = this.ref.newCall(this, operations, 2, -7289143195488217061L);
        this.ref.invoke(call);
        this.ref.done(call);
      }
      return;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  static
  {
    try
    {
      // Only probes for this signature: the lookup throws NoSuchMethodException when RemoteRef
      // lacks it, and that selects the older call path.
      RemoteRef.class.getMethod("invoke", new Class[] { Remote.class, Method.class, Object[].class, long.class });

      useNewInvoke = true;
      $method_rebuildRemoteServices_0 = BackupService.class.getMethod("rebuildRemoteServices", new Class[] { String.class, int.class });

      $method_refreshActiveMembers_1 = BackupService.class.getMethod("refreshActiveMembers", new Class[] { Member[].class, long.class });

      $method_startUpgrading_2 = BackupService.class.getMethod("startUpgrading", new Class[0]);
    }
    catch (NoSuchMethodException e)
    {
      useNewInvoke = false;
    }
  }
}
