/*
 * Client-side proxy that forwards each call on the RemoteUserSessionManager interface over RMI to
 * a server object, through the RemoteRef inherited from RemoteStub. The static initializer runs
 * once and picks one of two wire protocols for every instance. One is the reflective
 * RemoteRef.invoke, which sends a Method, the arguments and a per-method hash. The other is the
 * operation-number protocol, which opens a RemoteCall, writes the arguments, sends the request,
 * reads the result and then releases the call. Each public method checks the shared useNewInvoke
 * flag and then filters exceptions, so that only runtime errors, RemoteException and the
 * interface's declared checked exceptions escape unwrapped.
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
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

import jet.server.api.InvalidUserSessionException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.rmi.RemoteAuthenticator;
import jet.server.api.rmi.RemoteUserSessionManager;

/**
 * RMI client stub for {@link RemoteUserSessionManager}.
 */
public  final class JRRemoteUserSessionManager_Stub
    extends RemoteStub    implements RemoteUserSessionManager, Remote
{
    /**
     * Stubs are serialized when handed to clients, so this value must stay fixed for a stub
     * written on one side to be read back on the other.
     */
    private static final long serialVersionUID = 2;
    /**
     * Written only by the static initializer and read by every remote method to choose the
     * protocol. It ends up true only if RemoteRef has the reflective invoke and all fifteen
     * interface methods are found, because a NoSuchMethodException thrown after it is set to true
     * still lands in the catch that resets it to false.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the new protocol, one per remote method, and only the reflective
     * branch reads them. Each numeric suffix matches that method's index in operations, so
     * $method_isWait_5 pairs with operation 5.
     */
    private static Method $method_getAllUserSessions_0;
    private static Method $method_getAllWaitUserSessions_1;
    private static Method $method_getAuthenticator_2;
    private static Method $method_getDefaultMaxInactiveInterval_3;
    private static Method $method_getUserSession_4;
    private static Method $method_isWait_5;
    private static Method $method_login_6;
    private static Method $method_login_7;
    private static Method $method_loginExternalAuthorized_8;
    private static Method $method_logout_9;
    private static Method $method_needSecurity_10;
    private static Method $method_putSessions_11;
    private static Method $method_refreshLastAccessTime_12;
    private static Method $method_setAuthenticator_13;
    private static Method $method_setDefaultMaxInactiveInterval_14;

/**
 * Class objects cached on first use by the ternaries in the static initializer, so each name goes
 * through classForName at most once. All are null when the class loads, so the first ternary to
 * touch each one does the lookup and later ones reuse it.
 */
static Class remoteRefClass;
static Class remoteClass;
static Class methodClass;
static Class objectArrayClass;

/**
 * Same lazy caching, here for the interface and parameter types needed to look up the remote
 * methods by signature.
 */
static Class remoteUserSessionManagerClass;
static Class stringClass;
static Class remoteAuthenticatorClass;

    // Uses the reflective RemoteRef.invoke(Remote, Method, Object[], long) when available,
    // otherwise falls back to the operation-based call protocol.
    static
    {
        // The first getMethod is only a probe and its result is discarded. If RemoteRef lacks
        // invoke(Remote, Method, Object[], long), NoSuchMethodException jumps straight to the
        // catch before useNewInvoke is ever set, and every call uses the operation protocol.
        try {
                (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
                    remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
                    methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")),
                    objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
                    long.class
                });
                // Set before the interface lookups on purpose. If any lookup below throws, the
                // catch resets the flag, so the reflective path never runs with some Method fields
                // still null.
                useNewInvoke = true;
                // Lookups match the name plus the exact parameter types. A method with no
                // parameters is looked up with an empty Class array rather than null.
                $method_getAllUserSessions_0 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("getAllUserSessions", new Class[0]);
                $method_getAllWaitUserSessions_1 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("getAllWaitUserSessions", new Class[0]);
                $method_getAuthenticator_2 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("getAuthenticator", new Class[0]);
                $method_getDefaultMaxInactiveInterval_3 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("getDefaultMaxInactiveInterval", new Class[0]);
                $method_getUserSession_4 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("getUserSession", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                $method_isWait_5 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("isWait", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                // Two login overloads exist, so only the parameter list tells them apart: three
                // Strings here, and three Strings plus two booleans for $method_login_7.
                $method_login_6 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("login", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                // Primitive parameters are matched with boolean.class, not Boolean, because
                // getMethod needs the declared parameter types exactly.
                $method_login_7 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("login", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    boolean.class, 
                    boolean.class
                });
                $method_loginExternalAuthorized_8 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("loginExternalAuthorized", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                $method_logout_9 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("logout", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                $method_needSecurity_10 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("needSecurity", new Class[0]);
                $method_putSessions_11 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("putSessions", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                $method_refreshLastAccessTime_12 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("refreshLastAccessTime", new Class[] {
                    stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))
                });
                $method_setAuthenticator_13 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("setAuthenticator", new Class[] {
                    remoteAuthenticatorClass != null ? remoteAuthenticatorClass : (remoteAuthenticatorClass = classForName("jet.server.api.rmi.RemoteAuthenticator"))
                });
                // The int parameter is looked up as int.class, for the same reason as the booleans
                // in the second login.
                $method_setDefaultMaxInactiveInterval_14 = (remoteUserSessionManagerClass != null ? remoteUserSessionManagerClass : (remoteUserSessionManagerClass = classForName("jet.server.api.rmi.RemoteUserSessionManager"))).getMethod("setDefaultMaxInactiveInterval", new Class[] {
                    int.class
                });            
        } catch (NoSuchMethodException e) {
            // Reached when the probe fails or any interface method is missing. From then on every
            // call goes through operations and interfaceHash, and the Method fields are ignored.
            useNewInvoke = false;
        }
    }
    /**
     * Signature strings for the operation protocol. The array position is the operation number, so
     * entry 0 pairs with newCall(..., 0, ...) in getAllUserSessions and entry 14 with
     * setDefaultMaxInactiveInterval. Reordering or inserting entries would send calls to the wrong
     * server method.
     */
    private static final Operation[] operations = {
        new Operation("java.util.Vector getAllUserSessions()"),
        new Operation("java.util.Vector getAllWaitUserSessions()"),
        new Operation("jet.server.api.rmi.RemoteAuthenticator getAuthenticator()"),
        new Operation("int getDefaultMaxInactiveInterval()"),
        new Operation("jet.server.api.UserSession getUserSession(java.lang.String)"),
        new Operation("boolean isWait(java.lang.String)"),
        new Operation("jet.server.api.UserSession login(java.lang.String, java.lang.String, java.lang.String)"),
        new Operation("jet.server.api.UserSession login(java.lang.String, java.lang.String, java.lang.String, boolean, boolean)"),
        new Operation("jet.server.api.UserSession loginExternalAuthorized(java.lang.String, java.lang.String)"),
        new Operation("void logout(java.lang.String)"),
        new Operation("boolean needSecurity()"),
        new Operation("void putSessions(java.lang.String)"),
        new Operation("void refreshLastAccessTime(java.lang.String)"),
        new Operation("void setAuthenticator(jet.server.api.rmi.RemoteAuthenticator)"),
        new Operation("void setDefaultMaxInactiveInterval(int)"),
    };
    /**
     * Sent with every operation-protocol call so the receiving side can check that both ends agree
     * on the interface. The reflective path never uses it.
     */
    private static final long interfaceHash = -8188111125766806641L;    // corresponds to remote interface

    // constructors
    public JRRemoteUserSessionManager_Stub()
    {
        // Leaves the remote reference unset. RemoteObject's readObject restores ref when a
        // serialized stub is read back, and every method needs it.
        super();
    }
    public JRRemoteUserSessionManager_Stub(RemoteRef ref)
    {
        // Every call on this stub goes through ref, so the reference given here fixes which server
        // object receives them.
        super(ref);
    }
    
    /**
     * Fetches the server's session list as a Vector. It has no arguments, so the reflective call
     * passes null, and the operation call sends the request without writing anything.
     */
    public Vector getAllUserSessions()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                // The final argument is this method's own hash, which RemoteRef.invoke uses to
                // identify the operation. Each remote method passes a different constant.
                return (Vector) ref.invoke(this, $method_getAllUserSessions_0, null, 8442887117517634936L);
            }
            // Opens a call for operation 0, tagged with interfaceHash. With no arguments to
            // marshal, the request is sent on the next line.
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
            ref.invoke(call);
            Vector $result;
            // Reading the result and done share one try, so the finally releases the call even
            // when the reply cannot be read.
            try {
                ObjectInput in = call.getInputStream();
                $result = (Vector) in.readObject();
            } catch (java.io.IOException e) {
                // Read failures become UnmarshalException. That is a RemoteException subclass, so
                // the outer catch rethrows it unchanged instead of wrapping it.
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as getAllUserSessions, but uses operation 1 and its own hash; the reply is cast
     * straight to Vector.
     */
    public Vector getAllWaitUserSessions()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return (Vector) ref.invoke(this, $method_getAllWaitUserSessions_1, null, 7676827196878719164L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
            ref.invoke(call);
            Vector $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (Vector) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns the server's authenticator through operation 2. The reply is read as an object and
     * cast to RemoteAuthenticator on both paths.
     */
    public RemoteAuthenticator getAuthenticator()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return (RemoteAuthenticator) ref.invoke(this, $method_getAuthenticator_2, null, -5579265429507567124L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
            ref.invoke(call);
            RemoteAuthenticator $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (RemoteAuthenticator) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns an int. The reflective path gets it boxed as Integer and unboxes it, while the
     * operation path reads a raw int from the reply stream.
     */
    public int getDefaultMaxInactiveInterval()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return ((Integer) ref.invoke(this, $method_getDefaultMaxInactiveInterval_3, null, 9202131062055389449L)).intValue();
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                // readInt cannot throw ClassNotFoundException, so unlike object-returning methods
                // only IOException is mapped here.
                $result = in.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends sessionKey as the only argument: as a one-element array on the reflective path, or
     * written to the call's output stream on the operation path. The reply is cast to UserSession.
     */
    public UserSession getUserSession(String sessionKey)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return (UserSession) ref.invoke(this, $method_getUserSession_4, new Object[] {sessionKey}, 5037114179007405380L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
            UserSession $result;
            try {
                // Arguments must be written before ref.invoke, which sends the request. If writing
                // fails, MarshalException is thrown and the request is never sent.
                ObjectOutput out = call.getOutputStream();
                out.writeObject(sessionKey);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                $result = (UserSession) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Asks whether the session for sessionKey is in a waiting state. On the reflective path the
     * boolean comes back boxed as Boolean and is unboxed; on the operation path it is read with
     * readBoolean.
     */
    public boolean isWait(String sessionKey)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return ((Boolean) ref.invoke(this, $method_isWait_5, new Object[] {sessionKey}, -5023938465208781976L)).booleanValue();
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
            boolean $result;
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(sessionKey);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                // readBoolean returns a primitive, so no ClassNotFoundException can occur and none
                // is caught.
                $result = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Writes userName, password and userID in that order, which is the order the receiving side
     * reads them. TooManyUsersException from the server is rethrown as is rather than wrapped.
     */
    public UserSession login(String userName, String password, String userID)
        throws RemoteException, TooManyUsersException
    {
        try {
            if (useNewInvoke) {
                return (UserSession) ref.invoke(this, $method_login_6, new Object[] {userName, password, userID}, -2157795519214398963L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, interfaceHash);
            UserSession $result;
            try {
                ObjectOutput out = call.getOutputStream();
                // Swapping any of these writes would hand the server the values in the wrong
                // parameters, since only the order identifies them.
                out.writeObject(userName);
                out.writeObject(password);
                out.writeObject(userID);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                $result = (UserSession) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (TooManyUsersException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Five-argument login using operation 7, which sets it apart from the three-argument login at
     * 6. The two flags are boxed as Boolean for the reflective call and written as raw booleans on
     * the operation path.
     */
    public UserSession login(String userName, String password, String userID, boolean createFlag, boolean externalAuthorizePossible)
        throws RemoteException, TooManyUsersException
    {
        try {
            if (useNewInvoke) {
                // Argument array order matches the parameter order of $method_login_7, for example
                // {"u", "p", "id", TRUE, FALSE} for createFlag true and externalAuthorizePossible
                // false.
                return (UserSession) ref.invoke(this, $method_login_7, new Object[] {userName, password, userID, new Boolean(createFlag), new Boolean(externalAuthorizePossible)}, -7308031925406791340L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 7, interfaceHash);
            UserSession $result;
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(userName);
                out.writeObject(password);
                out.writeObject(userID);
                // The booleans go after the three Strings with writeBoolean, matching the order of
                // the parameter list.
                out.writeBoolean(createFlag);
                out.writeBoolean(externalAuthorizePossible);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                $result = (UserSession) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (TooManyUsersException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Login by external credentials through operation 8. It writes userCredentials and then
     * unitName, returns the UserSession, and lets TooManyUsersException through unwrapped.
     */
    public UserSession loginExternalAuthorized(String userCredentials, String unitName)
        throws RemoteException, TooManyUsersException
    {
        try {
            if (useNewInvoke) {
                return (UserSession) ref.invoke(this, $method_loginExternalAuthorized_8, new Object[] {userCredentials, unitName}, 374143052895584324L);
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 8, interfaceHash);
            UserSession $result;
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(userCredentials);
                out.writeObject(unitName);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                $result = (UserSession) in.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (TooManyUsersException e) {
            // Declared exception kept distinct from the wrapping clause below, as in both login
            // methods.
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void method: the reflective result is discarded, and the operation path only sends the
     * request, with no reply to read before done.
     */
    public void logout(String sessionKey)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_logout_9, new Object[] {sessionKey}, 1391806347845084822L);
            }
            else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(sessionKey);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // done releases the call after invoke returns.
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * No-argument boolean query through operation 10. It is unboxed from Boolean on the reflective
     * path and read with readBoolean otherwise.
     */
    public boolean needSecurity()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                return ((Boolean) ref.invoke(this, $method_needSecurity_10, null, -274924076781749448L)).booleanValue();
            }
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 10, interfaceHash);
            ref.invoke(call);
            boolean $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readBoolean();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends sessionKey to the server through operation 11 and expects no result, following the
     * same void pattern as logout.
     */
    public void putSessions(String sessionKey)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_putSessions_11, new Object[] {sessionKey}, -9009810217277561903L);
            }
            else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 11, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(sessionKey);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends sessionKey through operation 12. InvalidUserSessionException from the server passes
     * through unwrapped, alongside runtime and remote exceptions.
     */
    public void refreshLastAccessTime(String sessionKey)
        throws RemoteException, InvalidUserSessionException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_refreshLastAccessTime_12, new Object[] {sessionKey}, 6988824171159390648L);
            }
            else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 12, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(sessionKey);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (InvalidUserSessionException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Passes an authenticator to the server through operation 13. The argument goes through
     * writeObject like the String arguments, so it is marshalled by the object stream.
     */
    public void setAuthenticator(RemoteAuthenticator jrAuthenticator)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setAuthenticator_13, new Object[] {jrAuthenticator}, -5007914861601992554L);
            }
            else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 13, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(jrAuthenticator);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an int: with minutes = 30, the reflective path sends Integer 30 in the argument array,
     * and the operation path writes the four bytes of 30 with writeInt.
     */
    public void setDefaultMaxInactiveInterval(int minutes)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setDefaultMaxInactiveInterval_14, new Object[] {new Integer(minutes)}, 5230747150340567785L);
            }
            else {
                RemoteCall call = ref.newCall((RemoteObject) this, operations, 14, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(minutes);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }


/**
 * Used only during static initialization. It turns ClassNotFoundException into
 * NoClassDefFoundError and keeps only the message. Because that is an Error, the initializer's
 * NoSuchMethodException catch does not handle it, so a missing class fails class initialization
 * instead of falling back to the operation protocol.
 */
static Class classForName(String name) {
    try {
        return Class.forName(name);
    } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
    }
}

}
