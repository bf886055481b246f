/*
 * Client-side proxy for the MemberMonitor remote interface: each interface method forwards its
 * arguments to the remote object through the inherited RemoteRef and returns the remote result.
 * The static initializer decides once, when the class loads, which of two call paths every method
 * uses. On the reflective path, the cached Method object and a per-method hash go to
 * RemoteRef.invoke. On the fallback path, a RemoteCall is built from the operations table,
 * arguments are written to its output stream, the reply is read from its input stream, and done
 * releases the call. All methods share one exception policy: runtime and remote exceptions pass
 * through unchanged, and other checked exceptions become an UnexpectedException.
 */
package jet.server.jrc;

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
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.api.RptServerException;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReportTable;
import jet.server.intf.jrs.MemberMonitor;

/**
 * Built either empty or around the RemoteRef that carries every call; RemoteStub supplies the ref
 * field that all methods below use.
 */
public final class JRMemberMonitor_Stub extends RemoteStub
  implements MemberMonitor, Remote {
  /**
   * Operation descriptors for the fallback path, indexed by operation number: each method passes
   * its own index to newCall, so getDatabaseInfo uses 6 and matches the seventh entry. Inserting,
   * removing or reordering entries would make the fallback path request a different remote
   * operation than the local method called.
   */
  private static final Operation[] operations = { 
    new Operation("void broadcastDefaultPreference()"), 
    new Operation("void deleteOndemandReport(java.lang.String)"), 
    new Operation("int getActiveAndWaiting()[]"), 
    new Operation("jet.cs.ExProperties getCommonProps()"), 
    new Operation("int getConcurrentReports()"), 
    new Operation("jet.server.api.monitor.CurrentMonitorStatistics getCurrentMonitorStatistics()"), 
    new Operation("java.util.Properties getDatabaseInfo(java.lang.String, java.lang.String)"), 
    new Operation("jet.server.api.monitor.FinishedReportTable getFinishedReportTable()"), 
    new Operation("java.util.Properties getLdapConfig()"), 
    new Operation("java.util.Properties getMailConfig()"), 
    new Operation("int getMonitorMaxMinuteSaveReport()"), 
    new Operation("int getMonitorMaxNumberSaveReport()"), 
    new Operation("long getMonitorOverTimeRunning()"), 
    new Operation("long getMonitorRefreshInterval()"), 
    new Operation("java.lang.String getRemoteRealmsPath()"), 
    new Operation("jet.server.api.monitor.RunningReportTable getRunningReportTable()"), 
    new Operation("void removePipelineFilenames(java.lang.String)"), 
    new Operation("long runTestReport(java.util.Properties)"), 
    new Operation("void setLdapConfig(java.util.Hashtable)"), 
    new Operation("void stopServer()") };

  /**
   * Equal to the interface hash literal that every fallback newCall passes together with its
   * operation number.
   */
  private static final long interfaceHash = 5965848436332618001L;
  /**
   * Fixes the serialized form version of the stub, which RemoteStub makes serializable so it can
   * be passed between JVMs.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Chosen once in the static initializer and read by every method to pick its call path. It is
   * true only when RemoteRef exposes invoke(Remote, Method, Object[], long) and every
   * MemberMonitor lookup below succeeds.
   */
  private static boolean useNewInvoke;
  /**
   * Method handles for the reflective path, one per interface method and numbered like the
   * operations table. They are assigned only in the static initializer; any not yet assigned when
   * a lookup fails stay null, which is harmless because useNewInvoke is then false.
   */
  private static Method $method_broadcastDefaultPreference_0;
  private static Method $method_deleteOndemandReport_1;
  private static Method $method_getActiveAndWaiting_2;
  private static Method $method_getCommonProps_3;
  private static Method $method_getConcurrentReports_4;
  private static Method $method_getCurrentMonitorStatistics_5;
  private static Method $method_getDatabaseInfo_6;
  private static Method $method_getFinishedReportTable_7;
  private static Method $method_getLdapConfig_8;
  private static Method $method_getMailConfig_9;
  private static Method $method_getMonitorMaxMinuteSaveReport_10;
  private static Method $method_getMonitorMaxNumberSaveReport_11;
  private static Method $method_getMonitorOverTimeRunning_12;
  private static Method $method_getMonitorRefreshInterval_13;
  private static Method $method_getRemoteRealmsPath_14;
  private static Method $method_getRunningReportTable_15;
  private static Method $method_removePipelineFilenames_16;
  private static Method $method_runTestReport_17;
  private static Method $method_setLdapConfig_18;
  private static Method $method_stopServer_19;

  /**
   * Lazily loaded class handles used by the static initializer. Each is resolved through loadClass
   * the first time a ternary finds it null and is reused afterwards, so java.lang.String is loaded
   * once even though several lookups name it.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class memberMonitorClass;
  static Class stringClass;
  static Class propertiesClass;
  static Class hashtableClass;

  // Use reflective RemoteRef.invoke when available, otherwise fall back to the operation-table protocol
  static { try {
      (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE });
      // The getMethod call just above only probes for the four-argument RemoteRef.invoke; its
      // result is discarded. This flag is set before the member lookups, so a
      // NoSuchMethodException from any MemberMonitor lookup below still reaches the catch and
      // turns it back to false.
      useNewInvoke = true;
      // A zero-length parameter array selects the no-argument method; getMethod matches parameter
      // types exactly, so each array must list the interface's declared parameter types.
      $method_broadcastDefaultPreference_0 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("broadcastDefaultPreference", new Class[0]);

      $method_deleteOndemandReport_1 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("deleteOndemandReport", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

      $method_getActiveAndWaiting_2 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getActiveAndWaiting", new Class[0]);

      $method_getCommonProps_3 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getCommonProps", new Class[0]);

      $method_getConcurrentReports_4 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getConcurrentReports", new Class[0]);

      $method_getCurrentMonitorStatistics_5 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getCurrentMonitorStatistics", new Class[0]);

      // Both parameters are String, so the cached stringClass is passed twice, in declaration
      // order.
      $method_getDatabaseInfo_6 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getDatabaseInfo", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

      $method_getFinishedReportTable_7 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getFinishedReportTable", new Class[0]);

      $method_getLdapConfig_8 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getLdapConfig", new Class[0]);

      $method_getMailConfig_9 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getMailConfig", new Class[0]);

      $method_getMonitorMaxMinuteSaveReport_10 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getMonitorMaxMinuteSaveReport", new Class[0]);

      $method_getMonitorMaxNumberSaveReport_11 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getMonitorMaxNumberSaveReport", new Class[0]);

      $method_getMonitorOverTimeRunning_12 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getMonitorOverTimeRunning", new Class[0]);

      $method_getMonitorRefreshInterval_13 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getMonitorRefreshInterval", new Class[0]);

      $method_getRemoteRealmsPath_14 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getRemoteRealmsPath", new Class[0]);

      $method_getRunningReportTable_15 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("getRunningReportTable", new Class[0]);

      $method_removePipelineFilenames_16 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("removePipelineFilenames", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });

      $method_runTestReport_17 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("runTestReport", new Class[] { propertiesClass != null ? propertiesClass : (propertiesClass = loadClass("java.util.Properties")) });

      // Looked up with Hashtable, the declared parameter type, not with whatever subtype a caller
      // may later pass.
      $method_setLdapConfig_18 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("setLdapConfig", new Class[] { hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable")) });

      $method_stopServer_19 = (memberMonitorClass != null ? memberMonitorClass : (memberMonitorClass = loadClass("jet.server.intf.jrs.MemberMonitor"))).getMethod("stopServer", new Class[0]);
    } catch (NoSuchMethodException e) {
      // A missing method anywhere in the chain puts every method on the operation-table path
      // rather than mixing paths per method. A loadClass failure instead raises
      // NoClassDefFoundError, which this catch does not handle, so class initialization fails.
      useNewInvoke = false;
    }
  }

  /**
   * Leaves ref null, so a reference must be in place, for instance through deserialization, before
   * any method is called.
   */
  public JRMemberMonitor_Stub()
  {
  }

  /**
   * Usual constructor: every call made through this stub goes through the given RemoteRef.
   */
  public JRMemberMonitor_Stub(RemoteRef remoteRef)
  {
    super(remoteRef);
  }

  /**
   * No arguments and no result: the reflective path passes null as the argument array, and the
   * fallback path only invokes operation 0 and releases the call.
   */
  public void broadcastDefaultPreference()
    throws RemoteException
  {
    try
    {
      // Tested on every call, though its value never changes after class initialization.
      if (useNewInvoke) {
        // The long is the per-method hash that the reflective invoke sends to identify this method
        // to the server; each method below carries its own value.
        this.ref.invoke(this, $method_broadcastDefaultPreference_0, null, -1200879483112367071L); return;
      }
      // Operation number 0 selects the first entry of operations; the second argument to newCall
      // is the interface hash shared by all fallback calls.
      RemoteCall call = this.ref.newCall(this, operations, 0, 5965848436332618001L);
      this.ref.invoke(call);
      // Reached only if invoke returned normally; an exception thrown by invoke skips done.
      this.ref.done(call);
    } catch (RuntimeException e) {
      // Unchecked exceptions from marshalling or the call itself pass through unwrapped.
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      // Any other checked exception is not declared by the interface, so it is wrapped to keep the
      // method within its throws clause.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Resolves a class by name for the static initializer. It turns ClassNotFoundException into
   * NoClassDefFoundError with the same message, an Error that escapes the initializer's
   * NoSuchMethodException catch.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Sends one String argument: the reflective path wraps it in a one-element array, and the
   * fallback path writes it to the call's output stream before invoke.
   */
  public void deleteOndemandReport(String report)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_deleteOndemandReport_1, new Object[] { report }, -1013031647119392471L); return;
      }
      RemoteCall call = this.ref.newCall(this, operations, 1, 5965848436332618001L);
      try
      {
        // Arguments must be written before invoke, which sends the request. A write failure
        // becomes MarshalException, itself a RemoteException, so the outer catch rethrows it
        // unchanged.
        call.getOutputStream().writeObject(report);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      this.ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns the int array sent back by the remote side; both paths cast the deserialized object to
   * int[].
   */
  public int[] getActiveAndWaiting()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (int[])this.ref.invoke(this, $method_getActiveAndWaiting_2, null, 5281297835006665052L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 2, 5965848436332618001L);
      this.ref.invoke(call);
      // The reply stream is read only after invoke has completed the round trip.
      try
      {
        ObjectInput in = call.getInputStream();
        // A reply of another type raises ClassCastException, a RuntimeException that the outer
        // catch rethrows after the finally block has released the call.
        int[] result = (int[])in.readObject();
        return result;
      } catch (IOException e) {
        // Read failures and unresolvable classes both become UnmarshalException, which is a
        // RemoteException.
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        // Runs in finally so the call is released whether the read succeeds, fails or the cast
        // throws.
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same shape as getActiveAndWaiting, using operation 3 and casting the result to ExProperties.
   */
  public ExProperties getCommonProps()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (ExProperties)this.ref.invoke(this, $method_getCommonProps_3, null, -1937515389327666769L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 3, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        // A null reply casts without error and is returned as null.
        return (ExProperties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Primitive result: the reflective invoke returns it boxed as Integer and it is unboxed here,
   * while the fallback path reads a raw int from the stream.
   */
  public int getConcurrentReports()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return ((Integer)this.ref.invoke(this, $method_getConcurrentReports_4, null, -3623638288900312035L)).intValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 4, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        // readInt cannot throw ClassNotFoundException, so only IOException is caught around this
        // read.
        int result = in.readInt();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 5. The statistics object is deserialized on the client, so its class must resolve
   * there; otherwise the ClassNotFoundException surfaces as UnmarshalException.
   */
  public CurrentMonitorStatistics getCurrentMonitorStatistics()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (CurrentMonitorStatistics)this.ref.invoke(this, $method_getCurrentMonitorStatistics_5, null, -8853195146242845105L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 5, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (CurrentMonitorStatistics)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Two String arguments go out in parameter order: the reflective path keeps that order in the
   * argument array, and the fallback path writes first, then second.
   */
  public Properties getDatabaseInfo(String first, String second)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (Properties)this.ref.invoke(this, $method_getDatabaseInfo_6, new Object[] { first, second }, 3716335082558068441L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 6, 5965848436332618001L);
      try
      {
        // Both arguments share one output stream, and their write order is the order the remote
        // side receives them; swapping the two writes would swap the arguments remotely.
        ObjectOutput out = call.getOutputStream();
        out.writeObject(first);
        out.writeObject(second);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      // Invoke comes after both writes and before the reply is read; done in the finally below
      // closes the call either way.
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 7: the reply is deserialized and cast to FinishedReportTable, and done always runs
   * in the finally block.
   */
  public FinishedReportTable getFinishedReportTable()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (FinishedReportTable)this.ref.invoke(this, $method_getFinishedReportTable_7, null, 4553336837038418938L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 7, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (FinishedReportTable)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 8 returns a deserialized Properties; setLdapConfig, operation 18, sends a Hashtable
   * in the other direction.
   */
  public Properties getLdapConfig()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (Properties)this.ref.invoke(this, $method_getLdapConfig_8, null, -5628643741430602174L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 8, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 9, built like getLdapConfig but with its own method hash.
   */
  public Properties getMailConfig()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (Properties)this.ref.invoke(this, $method_getMailConfig_9, null, 5616020872267176242L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 9, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (Properties)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Another int-returning call, operation 10: unboxed from Integer on the reflective path, read
   * with readInt on the fallback path.
   */
  public int getMonitorMaxMinuteSaveReport()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return ((Integer)this.ref.invoke(this, $method_getMonitorMaxMinuteSaveReport_10, null, -7999748834137069252L)).intValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 10, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        int result = in.readInt();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 11, handled exactly like the other int getters.
   */
  public int getMonitorMaxNumberSaveReport()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return ((Integer)this.ref.invoke(this, $method_getMonitorMaxNumberSaveReport_11, null, -5762525657065988150L)).intValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 11, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        int result = in.readInt();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Long result: boxed as Long by the reflective invoke and read with readLong on the fallback
   * path, using operation 12.
   */
  public long getMonitorOverTimeRunning()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return ((Long)this.ref.invoke(this, $method_getMonitorOverTimeRunning_12, null, -2997337897258334227L)).longValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 12, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        long result = in.readLong();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 13, handled like getMonitorOverTimeRunning.
   */
  public long getMonitorRefreshInterval()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return ((Long)this.ref.invoke(this, $method_getMonitorRefreshInterval_13, null, 4615892713185586587L)).longValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 13, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        long result = in.readLong();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * A String travels as an object, so unlike the primitive getters this one reads with readObject
   * and also catches ClassNotFoundException.
   */
  public String getRemoteRealmsPath()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (String)this.ref.invoke(this, $method_getRemoteRealmsPath_14, null, -3468465431414397985L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 14, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (String)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Operation 15: the reply is cast to RunningReportTable, and a mismatched type surfaces as
   * ClassCastException after done has run.
   */
  public RunningReportTable getRunningReportTable()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        return (RunningReportTable)this.ref.invoke(this, $method_getRunningReportTable_15, null, -61010588889742007L);
      }
      RemoteCall call = this.ref.newCall(this, operations, 15, 5965848436332618001L);
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        return (RunningReportTable)in.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * One-argument void call, operation 16: the argument is written, invoke sends it, and done
   * releases the call; no reply is read.
   */
  public void removePipelineFilenames(String key)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_removePipelineFilenames_16, new Object[] { key }, 1965163612665379285L); return;
      }
      RemoteCall call = this.ref.newCall(this, operations, 16, 5965848436332618001L);
      try
      {
        call.getOutputStream().writeObject(key);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      this.ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The only method that also declares RptServerException. A remote RptServerException reaches the
   * caller unwrapped through its own catch, and the long result is unboxed or read with readLong.
   */
  public long runTestReport(Properties properties)
    throws RemoteException, RptServerException
  {
    try
    {
      if (useNewInvoke) {
        return ((Long)this.ref.invoke(this, $method_runTestReport_17, new Object[] { properties }, 2172482430911617310L)).longValue();
      }
      RemoteCall call = this.ref.newCall(this, operations, 17, 5965848436332618001L);
      try
      {
        call.getOutputStream().writeObject(properties);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      try
      {
        ObjectInput in = call.getInputStream();
        long result = in.readLong();
        return result;
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling return", e);
      } finally {
        this.ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (RptServerException e) {
      // Caught before the generic Exception clause, so the declared exception is rethrown as is
      // rather than wrapped in UnexpectedException.
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the Hashtable as a single serialized object with operation 18. On the fallback path,
   * non-serializable contents make writeObject fail, and that failure surfaces as
   * MarshalException.
   */
  public void setLdapConfig(Hashtable config)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_setLdapConfig_18, new Object[] { config }, 3481179822812896719L); return;
      }
      RemoteCall call = this.ref.newCall(this, operations, 18, 5965848436332618001L);
      try
      {
        call.getOutputStream().writeObject(config);
      } catch (IOException e) {
        throw new MarshalException("error marshalling arguments", e);
      }
      this.ref.invoke(call);
      this.ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments and no reply; the reflective path passes a null argument array, just as
   * broadcastDefaultPreference does.
   */
  public void stopServer()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke) {
        this.ref.invoke(this, $method_stopServer_19, null, -7285159952680643823L); return;
      }
      // Operation 19 is the last index of the twenty-entry operations table, so the call ends with
      // done right after invoke.
      RemoteCall call = this.ref.newCall(this, operations, 19, 5965848436332618001L);
      this.ref.invoke(call);
      this.ref.done(call);
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
