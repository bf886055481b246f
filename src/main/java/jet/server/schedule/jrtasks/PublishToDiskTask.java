/*
 * Registers itself under CSUtil.P_TASK_DISK when the class loads and writes report results to
 * disk. init marks the task for publishing and builds the server info. export runs exportToDisk
 * twice, and afterRun deletes the parameter file before the superclass cleanup.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

/**
 * Task that publishes the report result to disk.
 */
public class PublishToDiskTask extends RunRptTask
{
	/**
	 * Cached class reference used for task registration.
	 */
    private static Class publishToDiskTaskClass;

    static
    {
        try
        {
            // Runs when the class loads; an Exception from registration is only logged, while the
            // NoClassDefFoundError from classForName is an Error and is not caught here.
            CustomTaskManager.registerCustomTask( CSUtil.P_TASK_DISK,
                                                  ( publishToDiskTaskClass != null ? publishToDiskTaskClass :
                                                    ( publishToDiskTaskClass = classForName(
                                                      "jet.server.schedule.jrtasks.PublishToDiskTask" ) ) ).getName(),
                                                      null );
        }
        catch( Exception ex )
        {
            JDebug.WARNING(ex);
        }
    }


    /**
     * Adds the output directory and file name for each format (rst, htm, pdf, txt, xls, ps, rtf,
     * xml) to the superclass text.
     */
    public String toString()
    {
        return super.toString() +
               "\r\nrstDir=" + rstDir + " rstName=" + rstName +
               "\r\nhtmDir=" + htmDir + " htmName=" + htmName +
               "\r\npdfDir=" + pdfDir + " pdfName=" + pdfName +
               "\r\ntxtDir=" + txtDir + " txtName=" + txtName + " isNormalText=" + isNormalText +
               "\r\nxlsDir=" + xlsDir + " xlsName=" + xlsName +
               "\r\npsDir="  + psDir  + " psName="  + psName +
               "\r\nrtfDir=" + rtfDir + " rtfName=" + rtfName +
               "\r\nxmlDir=" + xmlDir + " xmlName=" + xmlName;
    }

    public Properties toProperties( Properties aProperties )
    {
        Properties tmpProp = super.toProperties( aProperties );
        if( tmpProp == null )
            tmpProp = new Properties();
        return tmpProp;
    }

    /**
     * Returns false, so this task reports that it does not support the RST result format.
     */
    protected boolean isSupportToRST() {
        return false;
    }

    /**
     * Deletes the parameter file before the superclass's after-run steps.
     */
    protected void afterRun() throws RemoteException
    {
        deleteParamFile();
        super.afterRun();
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, which the static block's catch of
     * Exception does not handle.
     */
    private static Class classForName( String aClassName )
    {
        try {
            return Class.forName( aClassName );
     } catch( ClassNotFoundException ex ) {
     	    throw new NoClassDefFoundError( ex.getMessage() ); }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The publish flag is set after super.init, and setServerInfo runs after the flag is set so
     * the server info reflects the final settings.
     */
    public void init(Properties props) throws Exception {
        super.init(props);
        isWillPublishToDisk = true;
        setServerInfo( props );
    }

    /**
     * The first pass uses the engine's high-precision setting and the second pass uses its
     * opposite. For example, if isHighPrecision is true, exportToDisk is called with true and then
     * with false.
     */
    protected void export() throws Exception
    {
  	  boolean bSaveTmpPDFIfPosible = this.reportEngine.isHighPrecision();

        // export once in each precision mode
        exportToDisk( bSaveTmpPDFIfPosible );
        exportToDisk( !bSaveTmpPDFIfPosible );
    }
}
