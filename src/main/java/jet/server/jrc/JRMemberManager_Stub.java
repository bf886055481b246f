/*
 * Client-side RMI proxy for MemberManager: each interface method forwards its arguments to the
 * remote object through the RemoteRef held by RemoteStub and returns the remote result. A static
 * initializer picks one of two call protocols once, for all instances. The first is the reflective
 * RemoteRef.invoke, which takes a Method and a method hash. The other is the older RemoteCall
 * sequence of newCall, marshalling the arguments, invoke, reading the result and done, which names
 * the method by its index in the operations array plus the interface hash. Every method rethrows
 * runtime and remote exceptions unchanged and wraps any other checked exception in
 * UnexpectedException.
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

import jet.server.api.cluster.ReportMember;
import jet.server.intf.jrs.MemberManager;

public final class JRMemberManager_Stub extends RemoteStub implements MemberManager, Remote {
   /**
    * Signatures for the older protocol, indexed by the operation number each method passes to
    * newCall: canAcceptMember is 0 and selectMember is 8, in the same order as the methods below,
    * so inserting or reordering an entry makes older-path calls reach the wrong remote method.
    */
   private static final Operation[] operations = {new Operation("jet.server.api.cluster.ReportMember canAcceptMember(jet.server.api.cluster.ReportMember)"), new Operation("jet.server.api.cluster.ReportMember getAdminMember()"), new Operation("jet.server.api.cluster.ReportMember getAllMembers()[]"), new Operation("long getCreateAdminServerTime()"), new Operation("boolean isAdminServerPrepared()"), new Operation("void modifyConcurrentReports(jet.server.api.cluster.ReportMember)"), new Operation("void registerMember(jet.server.api.cluster.ReportMember)"), new Operation("void removeMember(jet.server.api.cluster.ReportMember)"), new Operation("java.lang.String selectMember(java.lang.String)")};
   /**
    * Same value that every method passes as the hash argument of newCall on the older path; the
    * literal is repeated there, so changing one without the others makes them disagree.
    */
   private static final long interfaceHash = -4820787487650040200L;
   /**
    * Fixed version for Java serialization of stub instances, which are serializable through
    * RemoteStub and RemoteObject.
    */
   private static final long serialVersionUID = 2;
   /**
    * Decided once by the static initializer; it ends up true only when RemoteRef has the
    * four-argument invoke and every MemberManager lookup below succeeded.
    */
   private static boolean useNewInvoke;
   /**
    * The Method fields here and below are read only when useNewInvoke is true, and each is passed
    * to ref.invoke for its matching interface method.
    */
   private static Method canAcceptMemberMethod;
   private static Method getAdminMemberMethod;
   private static Method getAllMembersMethod;
   private static Method getCreateAdminServerTimeMethod;
   private static Method isAdminServerPreparedMethod;
   private static Method modifyConcurrentReportsMethod;
   private static Method registerMemberMethod;
   private static Method removeMemberMethod;
   private static Method selectMemberMethod;
   /**
    * Class objects cached on first use by the static initializer through classForName, so each
    * name is loaded at most once however many lookups mention it.
    */
   static Class class$java$rmi$server$RemoteRef;
   static Class class$java$rmi$Remote;
   static Class class$java$lang$reflect$Method;
   static Class array$Ljava$lang$Object;
   static Class class$jet$server$intf$jrs$MemberManager;
   static Class class$jet$server$api$cluster$ReportMember;
   static Class class$java$lang$String;

   // Uses the method-based invoke protocol when RemoteRef supports it, otherwise falls back to operation numbers.
   static {
      try {
         (class$java$rmi$server$RemoteRef != null ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[]{class$java$rmi$Remote != null ? class$java$rmi$Remote : (class$java$rmi$Remote = classForName("java.rmi.Remote")), class$java$lang$reflect$Method != null ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = classForName("java.lang.reflect.Method")), array$Ljava$lang$Object != null ? array$Ljava$lang$Object : (array$Ljava$lang$Object = classForName("[Ljava.lang.Object;")), Long.TYPE});
         // Set before the MemberManager lookups, so if any of them throws NoSuchMethodException
         // the catch resets it and the older protocol is used.
         useNewInvoke = true;
         // Each lookup names exact parameter types, so a changed MemberManager signature must be
         // mirrored both here and in the operations array.
         canAcceptMemberMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("canAcceptMember", new Class[]{class$jet$server$api$cluster$ReportMember != null ? class$jet$server$api$cluster$ReportMember : (class$jet$server$api$cluster$ReportMember = classForName("jet.server.api.cluster.ReportMember"))});
         getAdminMemberMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("getAdminMember", new Class[0]);
         getAllMembersMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("getAllMembers", new Class[0]);
         getCreateAdminServerTimeMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("getCreateAdminServerTime", new Class[0]);
         isAdminServerPreparedMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("isAdminServerPrepared", new Class[0]);
         modifyConcurrentReportsMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("modifyConcurrentReports", new Class[]{class$jet$server$api$cluster$ReportMember != null ? class$jet$server$api$cluster$ReportMember : (class$jet$server$api$cluster$ReportMember = classForName("jet.server.api.cluster.ReportMember"))});
         registerMemberMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("registerMember", new Class[]{class$jet$server$api$cluster$ReportMember != null ? class$jet$server$api$cluster$ReportMember : (class$jet$server$api$cluster$ReportMember = classForName("jet.server.api.cluster.ReportMember"))});
         removeMemberMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("removeMember", new Class[]{class$jet$server$api$cluster$ReportMember != null ? class$jet$server$api$cluster$ReportMember : (class$jet$server$api$cluster$ReportMember = classForName("jet.server.api.cluster.ReportMember"))});
         selectMemberMethod = (class$jet$server$intf$jrs$MemberManager != null ? class$jet$server$intf$jrs$MemberManager : (class$jet$server$intf$jrs$MemberManager = classForName("jet.server.intf.jrs.MemberManager"))).getMethod("selectMember", new Class[]{class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = classForName("java.lang.String"))});
      } catch (NoSuchMethodException e) {
         // Some Method fields may already be assigned at this point, but none of them is read once
         // this flag is false.
         useNewInvoke = false;
      }

   }

   /**
    * Leaves the inherited ref to RemoteStub's no-argument constructor; every remote method
    * dereferences ref, so a reference must be in place before any call.
    */
   public JRMemberManager_Stub() {
   }

   /**
    * Wraps the given reference, through which every remote method below sends its call.
    */
   public JRMemberManager_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * Sends member to the remote canAcceptMember and returns the ReportMember that the remote side
    * answers with.
    */
   public ReportMember canAcceptMember(ReportMember member) throws RemoteException {
      try {
         if (useNewInvoke) {
            // The long is the method hash the RMI runtime uses to select the remote method; member
            // is the only element of the argument array.
            Object invokeResult = this.ref.invoke(this, canAcceptMemberMethod, new Object[]{member}, 4541556034155453583L);
            return (ReportMember)invokeResult;
         }

         // Older path: operation number 0 selects the canAcceptMember entry of operations, and the
         // argument is then written to the call's output stream.
         RemoteCall call = this.ref.newCall(this, operations, 0, -4820787487650040200L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(member);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         // Sends the marshalled call and waits for the reply; the result stream is read only after
         // this returns.
         this.ref.invoke(call);

         ReportMember result;
         try {
            ObjectInput in = call.getInputStream();
            result = (ReportMember)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            // Runs in finally so the call is released even when reading or casting the result
            // fails.
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError; being an Error, it is not caught by
    * the static initializer's NoSuchMethodException handler and makes class initialization fail.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Takes no arguments, so the reflective path passes a null argument array and the older path,
    * with operation 1, writes nothing before invoke.
    */
   public ReportMember getAdminMember() throws RemoteException {
      try {
         if (useNewInvoke) {
            Object invokeResult = this.ref.invoke(this, getAdminMemberMethod, (Object[])null, -3597021296314012715L);
            return (ReportMember)invokeResult;
         }

         RemoteCall call = this.ref.newCall(this, operations, 1, -4820787487650040200L);
         this.ref.invoke(call);

         ReportMember result;
         try {
            ObjectInput in = call.getInputStream();
            result = (ReportMember)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Same pattern as getAdminMember with operation 2; the reply arrives as one object and is cast
    * to ReportMember[].
    */
   public ReportMember[] getAllMembers() throws RemoteException {
      try {
         if (useNewInvoke) {
            Object invokeResult = this.ref.invoke(this, getAllMembersMethod, (Object[])null, -2516294710622035604L);
            return (ReportMember[])invokeResult;
         }

         RemoteCall call = this.ref.newCall(this, operations, 2, -4820787487650040200L);
         this.ref.invoke(call);

         ReportMember[] result;
         try {
            ObjectInput in = call.getInputStream();
            result = (ReportMember[])in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public long getCreateAdminServerTime() throws RemoteException {
      try {
         if (useNewInvoke) {
            Object invokeResult = this.ref.invoke(this, getCreateAdminServerTimeMethod, (Object[])null, 6495263209921573241L);
            // The reflective path returns the primitive result boxed as a Long, which is unboxed
            // here.
            return ((Long)invokeResult).longValue();
         }

         RemoteCall call = this.ref.newCall(this, operations, 3, -4820787487650040200L);
         this.ref.invoke(call);

         long result;
         try {
            ObjectInput in = call.getInputStream();
            // The older path reads a raw long from the stream rather than an object, so only
            // IOException can occur and no ClassNotFoundException handler is needed.
            result = in.readLong();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean isAdminServerPrepared() throws RemoteException {
      try {
         if (useNewInvoke) {
            Object invokeResult = this.ref.invoke(this, isAdminServerPreparedMethod, (Object[])null, 626741576174415032L);
            // The result comes back boxed as a Boolean on this path.
            return ((Boolean)invokeResult).booleanValue();
         }

         RemoteCall call = this.ref.newCall(this, operations, 4, -4820787487650040200L);
         this.ref.invoke(call);

         boolean result;
         try {
            ObjectInput in = call.getInputStream();
            // Reads a primitive boolean, so, as with getCreateAdminServerTime, only IOException
            // needs handling.
            result = in.readBoolean();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Returns nothing: the older path marshals member with operation 5, invokes, then releases the
    * call without reading a reply stream.
    */
   public void modifyConcurrentReports(ReportMember member) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, modifyConcurrentReportsMethod, new Object[]{member}, 1006921164010766688L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 5, -4820787487650040200L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(member);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            // Reached only when invoke returns normally; an exception from invoke skips this
            // release.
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
    * Same shape as modifyConcurrentReports, with operation 6 on the older path.
    */
   public void registerMember(ReportMember member) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, registerMemberMethod, new Object[]{member}, -4484090487831717492L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 6, -4820787487650040200L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(member);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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
    * Same shape as modifyConcurrentReports, with operation 7 on the older path.
    */
   public void removeMember(ReportMember member) throws RemoteException {
      try {
         if (useNewInvoke) {
            this.ref.invoke(this, removeMemberMethod, new Object[]{member}, 7382702809774738890L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 7, -4820787487650040200L);

            try {
               ObjectOutput out = call.getOutputStream();
               out.writeObject(member);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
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
    * Sends key to the remote selectMember and returns the String it answers with.
    */
   public String selectMember(String key) throws RemoteException {
      try {
         if (useNewInvoke) {
            Object invokeResult = this.ref.invoke(this, selectMemberMethod, new Object[]{key}, -8877432326851757465L);
            return (String)invokeResult;
         }

         // Operation 8 is the last entry of operations; key is written as an object and the reply
         // is read back and cast to String.
         RemoteCall call = this.ref.newCall(this, operations, 8, -4820787487650040200L);

         try {
            ObjectOutput out = call.getOutputStream();
            out.writeObject(key);
         } catch (IOException e) {
            throw new MarshalException("error marshalling arguments", e);
         }

         this.ref.invoke(call);

         String result;
         try {
            ObjectInput in = call.getInputStream();
            result = (String)in.readObject();
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling return", e);
         } finally {
            this.ref.done(call);
         }

         return result;
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }
}
