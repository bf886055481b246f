/*
 * Registers itself under CSUtil.P_TASK_PRINT when the class loads, forces printing on during init,
 * and routes export to exportToPrint. Everything else comes from RunRptTask.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

/**
 * PrintRptTask adds property:
 * CSUtil.TAG_IF_PRINT
 */
public class PrintRptTask extends RunRptTask
{
    /**
     * Caches the Class object so registration looks the class up by name only once.
     */
    private static Class printRptTaskClass;

    static
    {
        try
        {
            // Runs when the class loads; an Exception from registration is only logged, so loading
            // continues.
            CustomTaskManager.registerCustomTask( CSUtil.P_TASK_PRINT,
                                                  ( printRptTaskClass != null ? printRptTaskClass :
                                                    ( printRptTaskClass = classForName(
											        "jet.server.schedule.jrtasks.PrintRptTask" ) ) ).getName(), null );
        }
        catch( Exception ex )
        {
            JDebug.WARNING(ex);
        }
    }

    /**
     * Sets the class key again from the runtime class, so the stored class name is this class or
     * its subclass.
     */
    public Properties toProperties( Properties aProperties )
    {
        Properties tmpProp = super.toProperties( aProperties );
        if( tmpProp == null )
            tmpProp = new Properties();
        //***Update the custom class!!!!
        tmpProp.put( CSUtil.TAG_TASK_CLASS, getClass().getName() );
        //***Update the custom class!!!!
        return tmpProp;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError. That is an Error, so the catch of
     * Exception in the static block does not stop it.
     */
    private static Class classForName( String aClassName )
    {
        try {
            return Class.forName( aClassName );
     } catch( ClassNotFoundException ex ) {
     	    throw new NoClassDefFoundError( ex.getMessage() );
    }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Sets ifPrint after super.init so it overrides any value read from props. setServerInfo runs
     * last so that toProperties sees ifPrint as true.
     */
    public void init(Properties props) throws Exception {
        super.init(props);
        ifPrint = true;
        setServerInfo( props );
    }

    protected void export() throws Exception
    {
        exportToPrint();
    }
}
