/*
 * Client-side RMI proxy for RouterService: each of the six methods forwards its call through the
 * RemoteRef inherited from RemoteStub and returns the remote result. A static initializer checks
 * once whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long) call. If it
 * does, every method takes that path with cached Method objects; otherwise it uses the older
 * RemoteCall protocol, which indexes the operations table and streams arguments by hand. Both
 * paths share the same exception translation, so callers only see RuntimeException,
 * RemoteException or UnexpectedException.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RouterServiceImpl_Stub extends RemoteStub implements RouterService, Remote {
  /**
   * Operation descriptors for the older protocol; each entry's position is the operation number
   * passed to newCall (createAgent 0 through updateAgent 5), so reordering this array changes
   * which remote method a call reaches.
   */
  private static final Operation[] operations = {
    new Operation("int createAgent(jet.server.event.Filter, jet.server.event.core.InputChannel)"),
    new Operation("void destroyAgent(int)"),
    new Operation("void disableAgent(int)"),
    new Operation("java.lang.String echo()"),
    new Operation("void enableAgent(int)"),
    new Operation("void updateAgent(int, jet.server.event.Filter)")
  };
  
  /**
   * Interface hash sent with every newCall on the older path; the reflective path does not use it.
   */
  private static final long interfaceHash = 8406922021624816738L;
  
  private static final long serialVersionUID = 2;
  
  /**
   * Set once by the static initializer and read by every method to pick a call path; the Method
   * fields below are only relied on when this is true.
   */
  private static boolean useNewInvoke;
  private static java.lang.reflect.Method $method_createAgent_0;
  private static java.lang.reflect.Method $method_destroyAgent_1;
  private static java.lang.reflect.Method $method_disableAgent_2;
  private static java.lang.reflect.Method $method_echo_3;
  private static java.lang.reflect.Method $method_enableAgent_4;
  private static java.lang.reflect.Method $method_updateAgent_5;
  
  static {
    try {
      // Probes for the four-argument invoke; a NoSuchMethodException here skips the Method lookups
      // below and selects the older path.
      java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {java.rmi.Remote.class, java.lang.reflect.Method.class, java.lang.Object[].class, long.class});
      useNewInvoke = true;
      $method_createAgent_0 = jet.server.event.core.RouterService.class.getMethod("createAgent", new java.lang.Class[] {jet.server.event.Filter.class, jet.server.event.core.InputChannel.class});
      $method_destroyAgent_1 = jet.server.event.core.RouterService.class.getMethod("destroyAgent", new java.lang.Class[] {int.class});
      $method_disableAgent_2 = jet.server.event.core.RouterService.class.getMethod("disableAgent", new java.lang.Class[] {int.class});
      $method_echo_3 = jet.server.event.core.RouterService.class.getMethod("echo", new java.lang.Class[] {});
      $method_enableAgent_4 = jet.server.event.core.RouterService.class.getMethod("enableAgent", new java.lang.Class[] {int.class});
      $method_updateAgent_5 = jet.server.event.core.RouterService.class.getMethod("updateAgent", new java.lang.Class[] {int.class, jet.server.event.Filter.class});
    } catch (java.lang.NoSuchMethodException e) {
      // Also reached if any RouterService lookup above fails, so one missing interface method puts
      // the whole stub on the older protocol.
      useNewInvoke = false;
    }
  }
  
  public RouterServiceImpl_Stub() {
    super();
  }
  
  /**
   * The RemoteRef given here becomes the inherited ref field that every method below calls
   * through.
   */
  public RouterServiceImpl_Stub(RemoteRef ref) {
    super(ref);
  }
  
  public int createAgent(jet.server.event.Filter selector, jet.server.event.core.InputChannel channel) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        // The long literal fills the operation-hash parameter of RemoteRef.invoke and differs per
        // method; the int result comes back boxed, hence the Integer cast.
        Object $result = ref.invoke(this, $method_createAgent_0, new java.lang.Object[] {selector, channel}, -7259248408817450661L);
        return ((Integer) $result).intValue();
      } else {
        // Arguments are written in parameter order, selector then channel, both as objects.
        RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(selector);
          out.writeObject(channel);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The result is read as a raw int, and the finally block calls done to release the call
          // whether or not reading succeeds.
          return in.readInt();
        } catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void destroyAgent(int id) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        // The primitive id is boxed because the reflective path takes an Object array; the older
        // path below writes it as a raw int instead.
        ref.invoke(this, $method_destroyAgent_1, new java.lang.Object[] {new java.lang.Integer(id)}, -7289361179901144428L);
      } else {
        RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(id);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void disableAgent(int id) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_disableAgent_2, new java.lang.Object[] {new java.lang.Integer(id)}, -8750643450788610536L);
      } else {
        RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(id);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public java.lang.String echo() throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        // echo takes no parameters, so null is passed as the argument array.
        Object $result = ref.invoke(this, $method_echo_3, null, 4141217425597725715L);
        return ((java.lang.String) $result);
      } else {
        RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          Object $result = in.readObject();
          return ((java.lang.String) $result);
        } catch (java.io.IOException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new java.rmi.UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void enableAgent(int id) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_enableAgent_4, new java.lang.Object[] {new java.lang.Integer(id)}, -1406680947363077220L);
      } else {
        RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(id);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void updateAgent(int id, jet.server.event.Filter selector) throws java.rmi.RemoteException {
    try {
      if (useNewInvoke) {
        ref.invoke(this, $method_updateAgent_5, new java.lang.Object[] {new java.lang.Integer(id), selector}, -3809970537822299383L);
      } else {
        RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The id is written before the selector to match the declared parameter order.
          out.writeInt(id);
          out.writeObject(selector);
        } catch (java.io.IOException e) {
          throw new java.rmi.MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        ref.done(call);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (java.rmi.RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new java.rmi.UnexpectedException("undeclared checked exception", e);
    }
  }
}
