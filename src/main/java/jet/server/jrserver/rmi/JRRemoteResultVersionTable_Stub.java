/*
 * Client-side proxy for the remote result-version table: each interface method forwards its String
 * arguments to the server object behind ref and returns the Vector or ResultVersionRecord sent
 * back. The static initializer runs once at class load and picks one of two call paths used by
 * every method. If RemoteRef has the invoke(Remote, Method, Object[], long) overload, a method
 * passes its reflected Method and an argument array in one call. Otherwise it opens a RemoteCall
 * by index into operations, writes the arguments, invokes, reads any result and releases the call
 * with done. Every method shares one exception rule: runtime, remote and RptServerException errors
 * pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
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

import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteResultVersionTable;

/**
 * Holds no state of its own beyond the inherited ref; per-call state lives in locals, and the
 * static fields are written only by the static initializer.
 */
public final class JRRemoteResultVersionTable_Stub extends RemoteStub implements RemoteResultVersionTable,
        Remote {

    /**
     * The index in this array is the operation number passed to newCall on the fallback path, so
     * commit is 0 and removeVersion is 6. Order and signature strings must match what the server
     * expects, and inserting an entry shifts every later number.
     */
    private static final Operation operations[] = {
            new Operation("void commit()"),
            new Operation(
                    "java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String)"),
            new Operation(
                    "java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String)"),
            new Operation(
                    "java.util.Vector getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String, java.lang.String)"),
            new Operation(
                    "java.util.Vector getResultVersionRecordsByCatalogReport(java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("jet.server.api.ResultVersionRecord getVersion(java.lang.String)"),
            new Operation("void removeVersion(java.lang.String)") };

    /**
     * Passed with every newCall on the fallback path alongside the operation index, so both ends
     * must agree on it.
     */
    private static final long interfaceHash = 5229791189446787179L;
    /**
     * Fixes the serialized form of the stub, which travels between JVMs as an object.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Set once by the static initializer and false whenever a reflective lookup there throws
     * NoSuchMethodException, so every method then takes the RemoteCall path.
     */
    private static boolean useNewInvoke;
    /**
     * These reflected interface methods are read only when useNewInvoke is true, on the direct
     * invoke path.
     */
    private static Method $method_commit_0;
    private static Method $method_getResultVersionRecords_1;
    private static Method $method_getResultVersionRecords_2;
    private static Method $method_getResultVersionRecords_3;
    private static Method $method_getResultVersionRecordsByCatalogReport_4;
    private static Method $method_getVersion_5;
    private static Method $method_removeVersion_6;

    /**
     * For deserialization, where RemoteObject restores ref from the stream.
     */
    public JRRemoteResultVersionTable_Stub() {
    }

    /**
     * Binds the stub to ref, through which every method below sends its call.
     */
    public JRRemoteResultVersionTable_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Takes and returns nothing, so the fallback path only opens the call, invokes it and releases
     * it without touching either stream.
     */
    public void commit() throws RemoteException, RptServerException {
        try {
            if (useNewInvoke) {
                // The long argument identifies this method to the remote side on the direct path
                // and must match the server's value for the same signature; with no arguments,
                // null is passed instead of an array.
                ref.invoke(this, $method_commit_0, null, 8461082169793485964L);
                return;
            }
            RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
            // On the fallback path invoke performs the round trip and rethrows whatever the remote
            // method threw, which the catches below then sort.
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            // Comes before the general Exception catch so that unchecked errors, such as a failed
            // cast of a result, reach the caller unchanged.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            // A checked exception the interface does not declare, such as one thrown from the
            // remote side, is wrapped so the throws clause still holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * On the direct path both Strings go over as an array and the returned Object is cast to
     * Vector; the fallback path writes them in order and reads one object back.
     */
    public Vector getResultVersionRecords(String $param_String_1, String $param_String_2)
            throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getResultVersionRecords_1,
                        (new Object[] { $param_String_1, $param_String_2 }), 7502601984998096712L);
                return (Vector) $result;
            }
            // Operation 1 is the two-String getResultVersionRecords entry in operations.
            RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                // Arguments go out in parameter order, the order the remote side reads them in; a
                // null String is written as a null reference.
                out.writeObject($param_String_1);
                out.writeObject($param_String_2);
            } catch (IOException e) {
                // MarshalException is itself a RemoteException, so the outer catch rethrows it
                // unchanged.
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Vector $result;
            try {
                ObjectInput in = call.getInputStream();
                // A result of another type fails this cast with ClassCastException, a
                // RuntimeException that reaches the caller as is.
                $result = (Vector) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                // Runs whether reading succeeded or not, so the call is released even when
                // unmarshalling throws.
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same flow as the two-argument form with a third String; it uses operation 2 and its own
     * Method and hash, so each overload is told apart by index on one path and by Method on the
     * other.
     */
    public Vector getResultVersionRecords(String $param_String_1, String $param_String_2, String $param_String_3)
            throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getResultVersionRecords_2,
                        (new Object[] { $param_String_1, $param_String_2, $param_String_3 }),
                        7387521163732571684L);
                return (Vector) $result;
            }
            RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_String_1);
                out.writeObject($param_String_2);
                out.writeObject($param_String_3);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Vector $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (Vector) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Four-String overload, operation 3; arguments are written in the same order as in the
     * signature.
     */
    public Vector getResultVersionRecords(String $param_String_1, String $param_String_2, String $param_String_3,
            String $param_String_4) throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getResultVersionRecords_3,
                        (new Object[] { $param_String_1, $param_String_2, $param_String_3, $param_String_4 }),
                        3273224736285233047L);
                return (Vector) $result;
            }
            RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_String_1);
                out.writeObject($param_String_2);
                out.writeObject($param_String_3);
                out.writeObject($param_String_4);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Vector $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (Vector) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Has the same three-String shape as an overload above but is a separate operation, 4, with
     * its own Method, so the two calls never mix.
     */
    public Vector getResultVersionRecordsByCatalogReport(String $param_String_1, String $param_String_2,
            String $param_String_3) throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getResultVersionRecordsByCatalogReport_4,
                        (new Object[] { $param_String_1, $param_String_2, $param_String_3 }),
                        -7917636345563963397L);
                return (Vector) $result;
            }
            RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_String_1);
                out.writeObject($param_String_2);
                out.writeObject($param_String_3);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            Vector $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (Vector) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches one record by a single String; the result is cast to ResultVersionRecord, and a null
     * read back is returned as null.
     */
    public ResultVersionRecord getVersion(String $param_String_1) throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getVersion_5,
                        (new Object[] { $param_String_1 }), -480374623654953868L);
                return (ResultVersionRecord) $result;
            }
            // Operation 5 in operations.
            RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_String_1);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ResultVersionRecord $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = (ResultVersionRecord) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return", e);
            } finally {
                ref.done(call);
            }
            return $result;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * One-String void call, operation 6; like commit it reads no result, so the call is released
     * right after invoke.
     */
    public void removeVersion(String $param_String_1) throws RemoteException, jet.server.api.RptServerException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_removeVersion_6, (new Object[] { $param_String_1 }),
                        -4854264352261685286L);
                return;
            }
            RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_String_1);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (jet.server.api.RptServerException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // Use the method-based invoke when RemoteRef offers it, otherwise fall back to RemoteCall.
    static {
        // Probes for the four-argument invoke overload first; if RemoteRef lacks it,
        // NoSuchMethodException skips every lookup below.
        try {
            RemoteRef.class.getMethod("invoke", (new Class[] {
                    Remote.class, Method.class, Object[].class, java.lang.Long.TYPE
            }));
            // Set before the interface lookups, so a NoSuchMethodException from any of them still
            // leaves it false through the catch.
            useNewInvoke = true;
            // Each getMethod names the exact parameter types, which selects the right overload
            // among the three getResultVersionRecords forms.
            $method_commit_0 = RemoteResultVersionTable.class.getMethod("commit", (new Class[0]));
            $method_getResultVersionRecords_1 = RemoteResultVersionTable.class
                    .getMethod("getResultVersionRecords", (new Class[] {
                            String.class, String.class }));
            $method_getResultVersionRecords_2 = RemoteResultVersionTable.class
                    .getMethod("getResultVersionRecords", (new Class[] {
                            String.class, String.class, String.class }));
            $method_getResultVersionRecords_3 = RemoteResultVersionTable.class
                    .getMethod("getResultVersionRecords", (new Class[] {
                            String.class, String.class, String.class, String.class }));
            $method_getResultVersionRecordsByCatalogReport_4 = RemoteResultVersionTable.class
                    .getMethod("getResultVersionRecordsByCatalogReport", (new Class[] {
                            String.class, String.class, String.class }));
            $method_getVersion_5 = RemoteResultVersionTable.class.getMethod("getVersion",
                    (new Class[] { String.class }));
            $method_removeVersion_6 = RemoteResultVersionTable.class
                    .getMethod("removeVersion", (new Class[] { String.class }));
        } catch (NoSuchMethodException e) {
            // With this false, every method ignores the Method fields and goes through the
            // operations table instead.
            useNewInvoke = false;
        }
    }
}
