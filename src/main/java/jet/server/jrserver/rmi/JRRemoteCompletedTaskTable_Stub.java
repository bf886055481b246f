/*
 * Client-side proxy for a remote table of completed task records: each interface call is forwarded
 * over Java RMI to the server object behind a RemoteRef, and the reply becomes the local return
 * value. A static initializer decides once, for the whole class, which of two calling paths every
 * method uses. On the reflective path, a method hands its Method object, its arguments and a
 * per-method hash to RemoteRef.invoke, which does all marshalling itself. On the fallback path, a
 * method opens a RemoteCall by operation index, writes its arguments, invokes, reads the result
 * and then releases the call with done. Every method maps failures the same way, so callers only
 * see runtime, remote or report-server exceptions.
 */
package jet.server.jrserver.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCompletedTaskTable;

/**
 * Implements both the remote interface and Remote, so the object can stand in for the server table
 * wherever RemoteCompletedTaskTable is expected; RemoteStub supplies the ref field that every call
 * goes through.
 */
public final class JRRemoteCompletedTaskTable_Stub
  extends RemoteStub
  implements RemoteCompletedTaskTable, Remote
{
  /**
   * An entry's position is the operation number the fallback path passes to newCall, so commit is
   * 0 and removeCompletedTaskRecord is 7; reordering or inserting entries would send calls to the
   * wrong server method.
   */
  private static final Operation[] operations = { new Operation("void commit()"), new Operation("java.util.Vector getAllCompletedTaskRecords()"), new Operation("jet.server.api.CompletedTaskRecord getCompletedTaskRecord(java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByReport(java.lang.String, java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByTaskID(java.lang.String)"), new Operation("java.util.Vector getCompletedTaskRecordsByUser(java.lang.String)"), new Operation("boolean removeAllCompletedTaskRecord()"), new Operation("boolean removeCompletedTaskRecord(java.lang.String)") };
  /**
   * Same value that each fallback newCall passes as a literal; it identifies the interface in the
   * operation-number protocol.
   */
  private static final long interfaceHash = -2279196890650326092L;
  /**
   * Shared by all instances and assigned only in the static block.
   */
  private static boolean useNewInvoke;
  /**
   * These Method handles are filled only when the probe below succeeds and are read only when
   * useNewInvoke is true, so they may stay null on the fallback path.
   */
  private static Method $method_commit_0;
  private static Method $method_getAllCompletedTaskRecords_1;
  private static Method $method_getCompletedTaskRecord_2;
  private static Method $method_getCompletedTaskRecordsByReport_3;
  private static Method $method_getCompletedTaskRecordsByTaskID_4;
  private static Method $method_getCompletedTaskRecordsByUser_5;
  private static Method $method_removeAllCompletedTaskRecord_6;
  private static Method $method_removeCompletedTaskRecord_7;
  /**
   * RemoteStub is Serializable, so the stub itself can be written out and read back, for example
   * when it is passed in a remote call.
   */
  private static final long serialVersionUID = 2L;
  
  // Use the method-based invoke when the RemoteRef supports it, otherwise fall back to operation calls.
  static
  {
    // If a lookup on RemoteCompletedTaskTable fails after the flag was already set to true, the
    // catch resets it to false, so the reflective path is used only when every Method handle was
    // found.
    try
    {
      // Only the existence of this four-argument invoke is checked; the returned Method is not
      // kept.
      RemoteRef.class.getMethod("invoke", Remote.class, Method.class, Object[].class, long.class);
      useNewInvoke = true;
      $method_commit_0 = RemoteCompletedTaskTable.class.getMethod("commit");
      $method_getAllCompletedTaskRecords_1 = RemoteCompletedTaskTable.class.getMethod("getAllCompletedTaskRecords");
      $method_getCompletedTaskRecord_2 = RemoteCompletedTaskTable.class.getMethod("getCompletedTaskRecord", String.class);
      $method_getCompletedTaskRecordsByReport_3 = RemoteCompletedTaskTable.class.getMethod("getCompletedTaskRecordsByReport", String.class, String.class);
      $method_getCompletedTaskRecordsByTaskID_4 = RemoteCompletedTaskTable.class.getMethod("getCompletedTaskRecordsByTaskID", String.class);
      $method_getCompletedTaskRecordsByUser_5 = RemoteCompletedTaskTable.class.getMethod("getCompletedTaskRecordsByUser", String.class);
      $method_removeAllCompletedTaskRecord_6 = RemoteCompletedTaskTable.class.getMethod("removeAllCompletedTaskRecord");
      $method_removeCompletedTaskRecord_7 = RemoteCompletedTaskTable.class.getMethod("removeCompletedTaskRecord", String.class);
    }
    catch (NoSuchMethodException e)
    {
      useNewInvoke = false;
    }
  }
  
  /**
   * The given reference carries the endpoint and identity of the server-side table.
   */
  public JRRemoteCompletedTaskTable_Stub(RemoteRef remoteRef)
  {
    super(remoteRef);
  }
  
  /**
   * Leaves ref unset, so it has to be supplied some other way before any method runs; every method
   * dereferences this.ref.
   */
  public JRRemoteCompletedTaskTable_Stub() {}
  
  public void commit()
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke)
      {
        // The long is the hash that identifies this method on the remote side; commit returns
        // nothing, so the result of invoke is dropped.
        this.ref.invoke(this, $method_commit_0, null, 8461082169793485964L);
      }
      else
      {
        // Operation 0 matches "void commit()" in operations.
        RemoteCall call = this.ref.newCall(this, operations, 0, -2279196890650326092L);
        this.ref.invoke(call);
        // A void method has no reply value to read, so the call is released right after invoke.
        this.ref.done(call);
      }
      return;
    }
    catch (RuntimeException e)
    {
      // Rethrown unchanged so these do not fall into the Exception clause below and get wrapped.
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      // The interface's own declared failure passes through to the caller as is.
      throw e;
    }
    catch (Exception e)
    {
      // Any other checked exception, which the interface does not declare, is wrapped;
      // UnexpectedException is itself a RemoteException, so callers still only handle the declared
      // types.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public Vector getAllCompletedTaskRecords()
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // invoke returns Object; if the reply is not a Vector, the cast throws ClassCastException,
        // which the RuntimeException clause passes on unchanged.
        return (Vector)this.ref.invoke(this, $method_getAllCompletedTaskRecords_1, null, 7165307009378444047L);
      }
      // Operation 1 takes no arguments, so nothing is written before invoke.
      RemoteCall call = this.ref.newCall(this, operations, 1, -2279196890650326092L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        // The reply stream holds one serialized object, the Vector returned by the server.
        return (Vector)in.readObject();
      }
      catch (IOException e)
      {
        // MarshalException and UnmarshalException are RemoteExceptions, so this one reaches the
        // caller through the RemoteException clause instead of being wrapped again.
        throw new UnmarshalException("error unmarshalling return", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        // In finally so the call is released whether reading succeeds, throws, or the cast fails.
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public CompletedTaskRecord getCompletedTaskRecord(String recordId)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // The single String argument is placed in an Object array in parameter order.
        return (CompletedTaskRecord)this.ref.invoke(this, $method_getCompletedTaskRecord_2, new Object[] { recordId }, 7894277396575272014L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 2, -2279196890650326092L);
      try
      {
        // Arguments have to be written after newCall and before invoke, because invoke sends
        // whatever this stream holds.
        ObjectOutput out = call.getOutputStream();
        // A null recordId is written as a serialized null and arrives remotely as null.
        out.writeObject(recordId);
      }
      catch (IOException e)
      {
        // A failure while writing stops the method before invoke, so no request is sent.
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (CompletedTaskRecord)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * Catalog and report name travel as two separate String arguments.
   */
  public Vector getCompletedTaskRecordsByReport(String catalogName, String reportName)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        return (Vector)this.ref.invoke(this, $method_getCompletedTaskRecordsByReport_3, new Object[] { catalogName, reportName }, -8656778266453269845L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 3, -2279196890650326092L);
      try
      {
        ObjectOutput out = call.getOutputStream();
        // Written in parameter order, the same order as the Object array on the reflective path;
        // swapping these two writes would swap the values the remote method receives.
        out.writeObject(catalogName);
        out.writeObject(reportName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Vector)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public Vector getCompletedTaskRecordsByTaskID(String taskId)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // Same shape as getCompletedTaskRecord, with operation 4 and taskId as the only argument.
        return (Vector)this.ref.invoke(this, $method_getCompletedTaskRecordsByTaskID_4, new Object[] { taskId }, -3419932043157412250L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 4, -2279196890650326092L);
      try
      {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(taskId);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Vector)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public Vector getCompletedTaskRecordsByUser(String userName)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // Operation 5; the user name is the only argument and the reply is read as a Vector.
        return (Vector)this.ref.invoke(this, $method_getCompletedTaskRecordsByUser_5, new Object[] { userName }, 8554232311923723250L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 5, -2279196890650326092L);
      try
      {
        ObjectOutput out = call.getOutputStream();
        out.writeObject(userName);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Vector)in.readObject();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      catch (ClassNotFoundException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public boolean removeAllCompletedTaskRecord()
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // The reflective invoke hands back the boolean boxed as a Boolean, which is unboxed here.
        return ((Boolean)this.ref.invoke(this, $method_removeAllCompletedTaskRecord_6, null, 8482306850111632708L)).booleanValue();
      }
      // Operation 6 takes no arguments, so invoke follows newCall directly.
      RemoteCall call = this.ref.newCall(this, operations, 6, -2279196890650326092L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        // On this path the boolean comes back as a primitive and is read with readBoolean; with no
        // object to resolve, only IOException can arise, so there is no ClassNotFoundException
        // clause.
        return in.readBoolean();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public boolean removeCompletedTaskRecord(String recordId)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        // Operation 7 on the reflective path; the boxed Boolean result is unboxed to the primitive
        // return value.
        return ((Boolean)this.ref.invoke(this, $method_removeCompletedTaskRecord_7, new Object[] { recordId }, 3091700454465809975L)).booleanValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 7, -2279196890650326092L);
      try
      {
        ObjectOutput out = call.getOutputStream();
        // The record id is written before invoke, as in getCompletedTaskRecord.
        out.writeObject(recordId);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        // Read as a primitive, as in removeAllCompletedTaskRecord.
        return in.readBoolean();
      }
      catch (IOException e)
      {
        throw new UnmarshalException("error unmarshalling return", e);
      }
      finally
      {
        // Released in finally, as in the other methods that read a reply.
        this.ref.done(call);
      }
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (RptServerException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
