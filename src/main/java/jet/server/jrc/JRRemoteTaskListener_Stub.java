/*
 * Acts on the client side as a RemoteTaskListener whose every call is sent over RMI through the
 * inherited remote reference. The static initializer runs once and checks whether RemoteRef offers
 * invoke(Remote, Method, Object[], long). If it does, it sets useNewInvoke and caches the
 * interface's Method objects, and each call then passes its Method, boxed arguments and per-method
 * hash in one step. Otherwise each call opens a numbered RemoteCall carrying the interface hash,
 * writes its arguments, invokes it and finishes it. Every method rethrows runtime and remote
 * exceptions unchanged and wraps any other checked exception in UnexpectedException.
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

public final class JRRemoteTaskListener_Stub extends RemoteStub
    implements RemoteTaskListener, Remote
{
    /**
     * Same signatures in the same order as the skeleton's table; the index passed to newCall on
     * the numbered path is a position in this array.
     */
    private static final Operation operations[] = {
        new Operation("void ThreadException(java.lang.String, java.lang.Throwable)"), new Operation("void engineMassage(java.lang.String)"), new Operation("void exit()"), new Operation("void exportFault(java.lang.Throwable)"), new Operation("void exportRefreshed(int)"), new Operation("void finished()"), new Operation("void started()"), new Operation("void stopReport()")
    };
    /**
     * Sent with every numbered call and compared by the skeleton against its own value, so both
     * must stay equal.
     */
    private static final long interfaceHash = 547070575000040003L;
    private static final long serialVersionUID = 2L;
    /**
     * False until the static initializer confirms the reflective invoke exists and every listener
     * Method is found. Each call checks it to choose between the two paths.
     */
    private static boolean useNewInvoke;
    /**
     * Method objects taken from RemoteTaskListener; they are only used when useNewInvoke is true.
     */
    private static Method methodThreadException;
    private static Method methodEngineMassage;
    private static Method methodExit;
    private static Method methodExportFault;
    private static Method methodExportRefreshed;
    private static Method methodFinished;
    private static Method methodStarted;
    private static Method methodStopReport;
    /**
     * Class caches filled on first use inside the static initializer, so each class name is loaded
     * at most once there.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class taskListenerClass;
    static Class stringClass;
    static Class throwableClass;

    public JRRemoteTaskListener_Stub()
    {
    }

    /**
     * The reference given here becomes the inherited ref field that every remote method below
     * calls through.
     */
    public JRRemoteTaskListener_Stub(RemoteRef remoteref)
    {
        super(remoteref);
    }

    public void ThreadException(String s, Throwable throwable)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // On the reflective path the two arguments travel as an Object array together with
                // this method's hash, which the skeleton maps to case 0.
                ref.invoke(this, methodThreadException, new Object[] {
                    s, throwable
                }, -5937309720910760027L);
            } else
            {
                // On the numbered path 0 is this method's position in operations, and the skeleton
                // checks the interface hash before using it.
                RemoteCall remotecall = ref.newCall(this, operations, 0, 547070575000040003L);
                try
                {
                    // Writes the string before the throwable, the order in which the skeleton
                    // reads them back.
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(s);
                    objectoutput.writeObject(throwable);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                // invoke sends the call and waits for the reply; done, reached only when invoke
                // returns normally, lets the reference clean up or reuse the connection.
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            // Runtime exceptions pass through unchanged; this catch and the RemoteException one
            // come first so the general Exception handler below never wraps them.
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            // Any other checked exception, which this method cannot declare, is wrapped so callers
            // only ever see RemoteException subtypes.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so a class the static initializer cannot
     * load fails class initialization instead of falling back to the numbered path.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public void engineMassage(String s)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, methodEngineMassage, new Object[] {
                    s
                }, -2406771712418178482L);
            } else
            {
                // Operation 1 on the numbered path; the skeleton reads exactly one object for it.
                RemoteCall remotecall = ref.newCall(this, operations, 1, 547070575000040003L);
                try
                {
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(s);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void exit()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // exit has no arguments, so null is passed as the argument array on the reflective
                // path.
                ref.invoke(this, methodExit, null, -6307240473358936408L);
            } else
            {
                // Without arguments the call is invoked straight after newCall, with no output
                // stream opened.
                RemoteCall remotecall = ref.newCall(this, operations, 2, 547070575000040003L);
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void exportFault(Throwable throwable)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, methodExportFault, new Object[] {
                    throwable
                }, 2231718888375032984L);
            } else
            {
                // Operation 3; the skeleton reads the single throwable back with readObject.
                RemoteCall remotecall = ref.newCall(this, operations, 3, 547070575000040003L);
                try
                {
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    objectoutput.writeObject(throwable);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void exportRefreshed(int i)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The int is boxed for the reflective path, while the numbered path below writes
                // it raw with writeInt, matching the skeleton's readInt.
                ref.invoke(this, methodExportRefreshed, new Object[] {
                    new Integer(i)
                }, 8773706217329477583L);
            } else
            {
                RemoteCall remotecall = ref.newCall(this, operations, 4, 547070575000040003L);
                try
                {
                    ObjectOutput objectoutput = remotecall.getOutputStream();
                    objectoutput.writeInt(i);
                }
                catch(IOException ioexception)
                {
                    throw new MarshalException("error marshalling arguments", ioexception);
                }
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void finished()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, methodFinished, null, -142556853992395467L);
            } else
            {
                // Operation 5 must match case 5 in the skeleton, which dispatches to finished.
                RemoteCall remotecall = ref.newCall(this, operations, 5, 547070575000040003L);
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void started()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, methodStarted, null, 1005712923458037714L);
            } else
            {
                // Operation 6 maps to started in the skeleton.
                RemoteCall remotecall = ref.newCall(this, operations, 6, 547070575000040003L);
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void stopReport()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                ref.invoke(this, methodStopReport, null, 5438406344020500619L);
            } else
            {
                // Operation 7, the last index in operations, maps to stopReport.
                RemoteCall remotecall = ref.newCall(this, operations, 7, 547070575000040003L);
                ref.invoke(remotecall);
                ref.done(remotecall);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
        catch(RemoteException remoteexception)
        {
            throw remoteexception;
        }
        catch(Exception exception)
        {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    /**
     * Runs once at class initialization and fixes the call path for every instance of the stub.
     */
    static 
    {
        // The first lookup only probes for RemoteRef.invoke(Remote, Method, Object[], long); its
        // result is discarded, and a NoSuchMethodException from it skips everything else in this
        // block.
        try
        {
            (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
                remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE
            });
            // Set before the listener lookups, so a NoSuchMethodException from any of them still
            // resets it to false in the catch and the numbered path is used.
            useNewInvoke = true;
            // Parameter types must match the interface exactly (ThreadException needs String then
            // Throwable), or the lookup throws NoSuchMethodException.
            methodThreadException = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("ThreadException", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), throwableClass != null ? throwableClass : (throwableClass = loadClass("java.lang.Throwable"))
            });
            methodEngineMassage = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("engineMassage", new Class[] {
                stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))
            });
            methodExit = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("exit", new Class[0]);
            methodExportFault = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("exportFault", new Class[] {
                throwableClass != null ? throwableClass : (throwableClass = loadClass("java.lang.Throwable"))
            });
            // The int parameter is looked up with Integer.TYPE, the primitive class, not Integer.
            methodExportRefreshed = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("exportRefreshed", new Class[] {
                Integer.TYPE
            });
            methodFinished = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("finished", new Class[0]);
            methodStarted = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("started", new Class[0]);
            methodStopReport = (taskListenerClass != null ? taskListenerClass : (taskListenerClass = loadClass("jet.server.jrc.RemoteTaskListener"))).getMethod("stopReport", new Class[0]);
        }
        catch(NoSuchMethodException ee)
        {
            // Falls back to numbered calls. Method fields found before the failure stay set but go
            // unused, because every call checks this flag first.
            useNewInvoke = false;
        }
    }
}
