/*
 * Forwards each call on the RemoteMonitorService interface to a remote object through the
 * RemoteRef that RemoteStub holds, so callers can use a remote endpoint as if it were a local
 * service. Each of the 24 interface methods takes one of two paths, chosen once when the class
 * loads. When useNewInvoke is set, a method passes a cached reflective Method, its boxed arguments
 * and a per-method hash to RemoteRef.invoke, then unboxes the reply. Otherwise it opens a
 * RemoteCall by index into the operations table, writes the arguments in declared order, invokes,
 * reads the reply and releases the call with done. The static initializer chooses the path and
 * fills the Method fields through classForName and the Class cache fields.
 */
package jet.server.jrc;

import java.io.IOException;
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
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;

public final class JRRemoteMonitorService_Stub extends RemoteStub implements RemoteMonitorService, Remote {
    /**
     * A method's position in this table is the operation number it passes to newCall on the
     * fallback path. For example, index 6 is getPassword(String, String), and getPassword passes
     * 6. Inserting or reordering an entry shifts every later number, so this table, the indexes in
     * the methods and the remote end's expectations must change together.
     */
    private static final Operation[] operations = {new Operation("void disconnect(java.lang.String)"), new Operation("java.lang.String getActiveRealm()"), new Operation("java.util.Vector getAllUserSessions()"), new Operation("java.lang.String getClusterName()"), new Operation("java.util.Properties getConnectionProperties()[]"), new Operation("java.lang.String getHttpSessionID(java.lang.String)"), new Operation("java.lang.String getPassword(java.lang.String, java.lang.String)"), new Operation("jet.server.api.cluster.Member getPredefinedServers()[]"), new Operation("long getServerCurrentTime()"), new Operation("int getSessionTimeout()"), new Operation("java.util.Vector getSortedUserSessions(java.util.Vector, int[])"), new Operation("java.util.Vector getUserSessionsByUser(java.lang.String)"), new Operation("boolean isAdminServer()"), new Operation("boolean isAdminUser(java.lang.String, java.lang.String, java.lang.String)"), new Operation("boolean isClusterEnable()"), new Operation("boolean isStarted(java.lang.String, int)"), new Operation("boolean isStarting()"), new Operation("void removeAllSelectedUserSessions(java.lang.String[])"), new Operation("void removeAllUserSessions()"), new Operation("void removeUserSessionBySessionID(java.lang.String)"), new Operation("void removeUserSessionsByUserID(java.lang.String)"), new Operation("void setSessionTimeout(int)"), new Operation("void stopServer(java.lang.String, int)"), new Operation("void stopTask(java.lang.String, int)")};
    /**
     * Holds the same value that every fallback newCall below passes as its interface hash.
     */
    private static final long interfaceHash = 7156137051190497265L;
    /**
     * Fixed so serialized stub instances keep one stream class identity; changing it makes stubs
     * serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2;
    /**
     * False by default; the static initializer leaves it true only when RemoteRef offers the
     * four-argument invoke and every Method lookup below succeeded.
     */
    private static boolean useNewInvoke;
    /**
     * These reflective handles for the interface methods are filled by the static initializer and
     * passed to RemoteRef.invoke. Methods read them only when useNewInvoke is true, so some or all
     * staying null on the fallback path does no harm.
     */
    private static Method $_disconnect_1;
    private static Method $_getActiveRealm_2;
    private static Method $_getAllUserSessions_3;
    private static Method $_getClusterName_4;
    private static Method $_getConnectionProperties_5;
    private static Method $_getHttpSessionID_6;
    private static Method $_getPassword_7;
    private static Method $_getPredefinedServers_8;
    private static Method $_getServerCurrentTime_9;
    private static Method $_getSessionTimeout_10;
    private static Method $_getSortedUserSessions_11;
    private static Method $_getUserSessionsByUser_12;
    private static Method $_isAdminServer_13;
    private static Method $_isAdminUser_14;
    private static Method $_isClusterEnable_15;
    private static Method $_isStarted_16;
    private static Method $_isStarting_17;
    private static Method $_removeAllSelectedUserSessions_18;
    private static Method $_removeAllUserSessions_19;
    private static Method $_removeUserSessionBySessionID_20;
    private static Method $_removeUserSessionsByUserID_21;
    private static Method $_setSessionTimeout_22;
    private static Method $_stopServer_23;
    private static Method $_stopTask_24;
    /**
     * These Class caches start null and are filled the first time the static initializer loads
     * each class; later lookups reuse the stored value instead of calling classForName again.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteMonitorServiceClass;
    static Class stringClass;
    static Class vectorClass;
    static Class intArrayClass;
    static Class stringArrayClass;

    /**
     * Calls RemoteStub's no-argument constructor, so the stub starts without a RemoteRef of its
     * own; every method below dereferences this.ref, so a ref must be in place before any remote
     * method is called.
     */
    public JRRemoteMonitorService_Stub() {
    }

    /**
     * The given RemoteRef becomes this.ref, which every method uses for invoke, and on the
     * fallback path for newCall and done.
     */
    public JRRemoteMonitorService_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Sends one session id to the remote end as operation 0 and reads no reply, since the
     * interface method returns void.
     */
    public void disconnect(String sessionId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // On the method-based path a single invoke call marshals the argument array and
                // waits for the reply; the long literal is the hash that pairs with
                // $_disconnect_1, and each method below passes its own.
                this.ref.invoke(this, $_disconnect_1, new Object[]{sessionId}, 1113063878920970388L);
                return;
            }
            // The fallback path names the operation by its index, 0 for disconnect, together with
            // the interface hash. Arguments can only be written after newCall has returned the
            // call.
            RemoteCall call = this.ref.newCall(this, operations, 0, 7156137051190497265L);
            try {
                // Arguments must be written in the order and with the types the remote end reads
                // them, because the stream carries no parameter names.
                call.getOutputStream().writeObject(sessionId);
            } catch (IOException e) {
                // MarshalException is a RemoteException, so it is caught by the RemoteException
                // clause below and reaches the caller unwrapped.
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            // done releases the call once invoke has returned normally; a void method has no reply
            // to read before that.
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
     * Has no arguments, so the fallback path never touches the output stream; the reply is read as
     * an Object and cast to String, and a reply of another type surfaces as ClassCastException,
     * which passes through the RuntimeException clause.
     */
    public String getActiveRealm() throws RemoteException {
        try {
            if (useNewInvoke) {
                // A zero-argument method passes null rather than an empty array as the argument
                // list.
                return (String) this.ref.invoke(this, $_getActiveRealm_2, null, 4115040147911539262L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 1, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                // readObject can also throw ClassNotFoundException when the reply's class cannot
                // be loaded locally; both failures become UnmarshalException with the cause kept.
                return (String) call.getInputStream().readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // finally runs done whether the reply was read or unmarshalling failed, so the
                // call is released on both outcomes.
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
     * Operation 2 returns the raw Vector exactly as the remote end sends it; this stub checks
     * neither its element types nor whether it is empty.
     */
    public Vector getAllUserSessions() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Vector) this.ref.invoke(this, $_getAllUserSessions_3, null, 8442887117517634936L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 2, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return (Vector) call.getInputStream().readObject();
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
     * Operation 3 has the same shape as getActiveRealm: no arguments and a String reply read as an
     * object.
     */
    public String getClusterName() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) this.ref.invoke(this, $_getClusterName_4, null, 1610120848682855755L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 3, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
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
     * Operation 4 returns an array; the reply must be a Properties[] itself, since an Object[] of
     * another component type fails the cast even if its elements are Properties.
     */
    public Properties[] getConnectionProperties() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Properties[]) this.ref.invoke(this, $_getConnectionProperties_5, null, -7707299374432045386L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 4, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return (Properties[]) call.getInputStream().readObject();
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
     * Operation 5 both writes an argument and reads a reply. A marshalling failure happens before
     * invoke and therefore outside the finally block that calls done, which covers only the read
     * phase.
     */
    public String getHttpSessionID(String userId) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) this.ref.invoke(this, $_getHttpSessionID_6, new Object[]{userId}, 964204526437343087L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 5, 7156137051190497265L);
            try {
                call.getOutputStream().writeObject(userId);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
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
     * Operation 6 sends realmName and then userId; on both paths the order must match the
     * interface's parameter order, because swapping them would make the remote end receive the two
     * strings in each other's place.
     */
    public String getPassword(String realmName, String userId) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (String) this.ref.invoke(this, $_getPassword_7, new Object[]{realmName, userId}, -8184299977137941436L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 6, 7156137051190497265L);
            try {
                // One ObjectOutput is fetched and used for both writes, so the two strings follow
                // each other in the same stream.
                ObjectOutput out = call.getOutputStream();
                out.writeObject(realmName);
                out.writeObject(userId);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return (String) call.getInputStream().readObject();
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
     * Operation 7 returns a Member array; the Member class must be loadable on this side for
     * readObject to succeed, otherwise the ClassNotFoundException is reported as
     * UnmarshalException.
     */
    public Member[] getPredefinedServers() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Member[]) this.ref.invoke(this, $_getPredefinedServers_8, null, 2021831870567363425L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 7, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return (Member[]) call.getInputStream().readObject();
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
     * Operation 8 returns a primitive long. The method-based path receives it boxed as a Long and
     * unboxes it, while the fallback path reads the raw value with readLong.
     */
    public long getServerCurrentTime() throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Long) this.ref.invoke(this, $_getServerCurrentTime_9, null, 5610461449372572324L)).longValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 8, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                // readLong cannot raise ClassNotFoundException, so only IOException needs mapping
                // here, unlike the object-returning methods.
                return call.getInputStream().readLong();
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
     * Operation 9 mirrors getServerCurrentTime for an int: the reply arrives as Integer on the
     * method-based path and as a raw int read by readInt on the fallback path.
     */
    public int getSessionTimeout() throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Integer) this.ref.invoke(this, $_getSessionTimeout_10, null, 5480756485603416741L)).intValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 9, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return call.getInputStream().readInt();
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
     * Operation 10 sends a Vector and an int array and reads back a Vector; the reply is whatever
     * Vector the remote end returns, not the argument object.
     */
    public Vector getSortedUserSessions(Vector userSessions, int[] sortIndexes) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Vector) this.ref.invoke(this, $_getSortedUserSessions_11, new Object[]{userSessions, sortIndexes}, -6454498796543170783L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 10, 7156137051190497265L);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(userSessions);
                // An int array is an object in the stream, so it goes through writeObject, unlike
                // the single int parameters of isStarted or stopServer, which use writeInt.
                out.writeObject(sortIndexes);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return (Vector) call.getInputStream().readObject();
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
     * Operation 11 writes one String and reads back a Vector, following the same steps as
     * getHttpSessionID apart from the reply type.
     */
    public Vector getUserSessionsByUser(String user) throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Vector) this.ref.invoke(this, $_getUserSessionsByUser_12, new Object[]{user}, -3907112070079394616L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 11, 7156137051190497265L);
            try {
                call.getOutputStream().writeObject(user);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return (Vector) call.getInputStream().readObject();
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
     * Operation 12 reads a boolean reply: a Boolean unboxed with booleanValue on the method-based
     * path, or a raw value read by readBoolean on the fallback path.
     */
    public boolean isAdminServer() throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Boolean) this.ref.invoke(this, $_isAdminServer_13, null, 4482074981833142826L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 12, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return call.getInputStream().readBoolean();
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
     * Operation 13 writes sessionId, adminUserId and adminPassword in that order and reads one
     * boolean; the argument order must match the interface's declaration on both paths.
     */
    public boolean isAdminUser(String sessionId, String adminUserId, String adminPassword) throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Boolean) this.ref.invoke(this, $_isAdminUser_14, new Object[]{sessionId, adminUserId, adminPassword}, -1263517513429185008L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 13, 7156137051190497265L);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(sessionId);
                out.writeObject(adminUserId);
                out.writeObject(adminPassword);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return call.getInputStream().readBoolean();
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
     * Operation 14 has no arguments and a boolean reply, following the same steps as
     * isAdminServer.
     */
    public boolean isClusterEnable() throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Boolean) this.ref.invoke(this, $_isClusterEnable_15, null, -525837301390693730L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 14, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return call.getInputStream().readBoolean();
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
     * Operation 15 mixes an object and a primitive argument, and the two paths encode the port
     * differently.
     */
    public boolean isStarted(String serverHost, int serverPort) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Object[] can hold only objects, so the port is boxed; for port 8080, new
                // Integer(8080) travels in the array, whereas the fallback path below writes the
                // same 8080 as a four-byte int.
                return ((Boolean) this.ref.invoke(this, $_isStarted_16, new Object[]{serverHost, new Integer(serverPort)}, 6056082107677856925L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 15, 7156137051190497265L);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(serverHost);
                out.writeInt(serverPort);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            this.ref.invoke(call);
            try {
                return call.getInputStream().readBoolean();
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
     * Operation 16 has no arguments and a boolean reply, with the same steps as isClusterEnable
     * apart from the index and hash.
     */
    public boolean isStarting() throws RemoteException {
        try {
            if (useNewInvoke) {
                return ((Boolean) this.ref.invoke(this, $_isStarting_17, null, -5290925764987980764L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 16, 7156137051190497265L);
            this.ref.invoke(call);
            try {
                return call.getInputStream().readBoolean();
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
     * Operation 17 sends the whole String array as a single serialized object and reads no reply.
     */
    public void removeAllSelectedUserSessions(String[] sessionIds) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Wrapping sessionIds in new Object[]{...} makes the array one argument of a
                // one-argument method; passing the String array directly as the Object[] would
                // spread its elements as separate arguments.
                this.ref.invoke(this, $_removeAllSelectedUserSessions_18, new Object[]{sessionIds}, -5988157884493336649L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 17, 7156137051190497265L);
            try {
                call.getOutputStream().writeObject(sessionIds);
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
     * Operation 18 sends no arguments and reads no reply, so the fallback path is only newCall,
     * invoke and done, and the method-based invoke's result is discarded.
     */
    public void removeAllUserSessions() throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_removeAllUserSessions_19, null, -6910259680187458711L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 18, 7156137051190497265L);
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
     * Operation 19 has the same single-String, void shape as disconnect; only the index 19 and its
     * own hash tell the remote end which method to run.
     */
    public void removeUserSessionBySessionID(String sessionId) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_removeUserSessionBySessionID_20, new Object[]{sessionId}, 2373448587219843770L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 19, 7156137051190497265L);
            try {
                call.getOutputStream().writeObject(sessionId);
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
     * Operation 20 writes a user id rather than a session id but otherwise follows
     * removeUserSessionBySessionID step for step.
     */
    public void removeUserSessionsByUserID(String userId) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_removeUserSessionsByUserID_21, new Object[]{userId}, 1861775309795780105L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 20, 7156137051190497265L);
            try {
                call.getOutputStream().writeObject(userId);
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
     * Operation 21 sends one int and reads no reply; a timeout of 30 travels as new Integer(30) on
     * the method-based path and as a raw writeInt(30) on the fallback path.
     */
    public void setSessionTimeout(int timeout) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_setSessionTimeout_22, new Object[]{new Integer(timeout)}, -4868514623205571454L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 21, 7156137051190497265L);
            try {
                call.getOutputStream().writeInt(timeout);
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
     * Operation 22 writes a String followed by an int and reads no reply.
     */
    public void stopServer(String server, int port) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_stopServer_23, new Object[]{server, new Integer(port)}, -2213884030335710920L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 22, 7156137051190497265L);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(server);
                out.writeInt(port);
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
     * Operation 23 has the same shape as stopServer; only the operation index and hash differ, so
     * keeping both aligned with the operations table is what keeps the two calls apart.
     */
    public void stopTask(String taskHost, int taskPort) throws RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, $_stopTask_24, new Object[]{taskHost, new Integer(taskPort)}, 6521826327450714834L);
                return;
            }
            RemoteCall call = this.ref.newCall(this, operations, 23, 7156137051190497265L);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(taskHost);
                out.writeInt(taskPort);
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

    // Uses the method-based RemoteRef.invoke when available, otherwise falls back to operation numbers.
    static {
        // The first lookup checks that RemoteRef has invoke(Remote, Method, Object[], long). If it
        // is absent, getMethod throws NoSuchMethodException before useNewInvoke is set, so the
        // flag stays false and no Method field is filled.
        try {
            Class refClass = remoteRefClass == null ? classForName("java.rmi.server.RemoteRef") : remoteRefClass;
            remoteRefClass = refClass;
            Class[] invokeParams = new Class[4];
            Class paramClass = remoteClass == null ? classForName("java.rmi.Remote") : remoteClass;
            remoteClass = paramClass;
            invokeParams[0] = paramClass;
            paramClass = methodClass == null ? classForName("java.lang.reflect.Method") : methodClass;
            methodClass = paramClass;
            invokeParams[1] = paramClass;
            // The JVM names an Object array "[Ljava.lang.Object;", and Class.forName accepts that
            // form to return the array class.
            paramClass = objectArrayClass == null ? classForName("[Ljava.lang.Object;") : objectArrayClass;
            objectArrayClass = paramClass;
            invokeParams[2] = paramClass;
            // Long.TYPE is the primitive long class; getMethod matches parameter types exactly, so
            // the wrapper Long.class would not find the method.
            invokeParams[3] = Long.TYPE;
            refClass.getMethod("invoke", invokeParams);
            // The flag is set before the interface lookups. If any later getMethod throws
            // NoSuchMethodException, the catch clause resets it to false, so a partly filled set
            // of Method fields is never used.
            useNewInvoke = true;
            // Each lookup reloads the interface class through the same cache check; after the
            // first load the field is non-null, so later lines reuse it.
            Class serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            Class[] params = new Class[1];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            // Each parameter array must list the interface method's declared types exactly; a
            // mismatch for any one method throws NoSuchMethodException and sends every method to
            // the fallback path.
            $_disconnect_1 = serviceClass.getMethod("disconnect", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getActiveRealm_2 = serviceClass.getMethod("getActiveRealm", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getAllUserSessions_3 = serviceClass.getMethod("getAllUserSessions", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getClusterName_4 = serviceClass.getMethod("getClusterName", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getConnectionProperties_5 = serviceClass.getMethod("getConnectionProperties", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[1];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            $_getHttpSessionID_6 = serviceClass.getMethod("getHttpSessionID", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[2];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[1] = paramClass;
            $_getPassword_7 = serviceClass.getMethod("getPassword", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getPredefinedServers_8 = serviceClass.getMethod("getPredefinedServers", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getServerCurrentTime_9 = serviceClass.getMethod("getServerCurrentTime", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_getSessionTimeout_10 = serviceClass.getMethod("getSessionTimeout", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[2];
            paramClass = vectorClass == null ? classForName("java.util.Vector") : vectorClass;
            vectorClass = paramClass;
            params[0] = paramClass;
            // "[I" is the JVM name for an int array, matching the int[] parameter of
            // getSortedUserSessions.
            paramClass = intArrayClass == null ? classForName("[I") : intArrayClass;
            intArrayClass = paramClass;
            params[1] = paramClass;
            $_getSortedUserSessions_11 = serviceClass.getMethod("getSortedUserSessions", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[1];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            $_getUserSessionsByUser_12 = serviceClass.getMethod("getUserSessionsByUser", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_isAdminServer_13 = serviceClass.getMethod("isAdminServer", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[3];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[1] = paramClass;
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[2] = paramClass;
            $_isAdminUser_14 = serviceClass.getMethod("isAdminUser", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_isClusterEnable_15 = serviceClass.getMethod("isClusterEnable", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[2];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            // Integer.TYPE stands for the primitive int parameter; using Integer.class here would
            // not match isStarted(String, int).
            params[1] = Integer.TYPE;
            $_isStarted_16 = serviceClass.getMethod("isStarted", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_isStarting_17 = serviceClass.getMethod("isStarting", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[1];
            // "[Ljava.lang.String;" names the String array parameter of
            // removeAllSelectedUserSessions.
            paramClass = stringArrayClass == null ? classForName("[Ljava.lang.String;") : stringArrayClass;
            stringArrayClass = paramClass;
            params[0] = paramClass;
            $_removeAllSelectedUserSessions_18 = serviceClass.getMethod("removeAllSelectedUserSessions", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            $_removeAllUserSessions_19 = serviceClass.getMethod("removeAllUserSessions", new Class[0]);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[1];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            $_removeUserSessionBySessionID_20 = serviceClass.getMethod("removeUserSessionBySessionID", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[1];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            $_removeUserSessionsByUserID_21 = serviceClass.getMethod("removeUserSessionsByUserID", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            // The single primitive parameter is given inline as Integer.TYPE, so no cached Class
            // field is involved for this lookup.
            $_setSessionTimeout_22 = serviceClass.getMethod("setSessionTimeout", new Class[]{Integer.TYPE});
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[2];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            params[1] = Integer.TYPE;
            $_stopServer_23 = serviceClass.getMethod("stopServer", params);
            serviceClass = remoteMonitorServiceClass == null ? classForName("jet.server.intf.jrs.RemoteMonitorService") : remoteMonitorServiceClass;
            remoteMonitorServiceClass = serviceClass;
            params = new Class[2];
            paramClass = stringClass == null ? classForName("java.lang.String") : stringClass;
            stringClass = paramClass;
            params[0] = paramClass;
            params[1] = Integer.TYPE;
            $_stopTask_24 = serviceClass.getMethod("stopTask", params);
        } catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message. This lets the initializer call it inside conditional expressions without its
     * own try blocks, and a missing class then stops the stub from loading at all.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
