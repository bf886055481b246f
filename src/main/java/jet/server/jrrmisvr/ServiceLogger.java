/*
 * Writes error messages and stack traces either to a shared static TraceLog or to standard output.
 * The TraceLog is used only once init has opened error.log under a given directory. Until then,
 * and after close, every logError call prints to the console with a timestamp prefix. close
 * flushes the log and drops it, so a later init can open a new file. All state is one static field
 * shared by all callers, with no synchronization.
 */
package jet.server.jrrmisvr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;

import jet.server.log.Log;
import jet.server.log.TraceLog;

public class ServiceLogger
{

    /**
     * null means console mode. Set by init and cleared by close.
     */
    private static TraceLog traceLog;
    
    public ServiceLogger()
    {
    }

    public static void close()
    {
        if (traceLog != null)
        {
            traceLog.flush();
            traceLog.close();
            traceLog = null;
        }
    }
    
    /**
     * Flushes and closes the log's stream, ignoring any IOException.
     */
    private static void closeLogStream(Log log)
    {
        try
        {
            if (log != null)
            {
                OutputStream os = log.getOutputStream();
                if (os != null)
                {
                    os.flush();
                    os.close();
                }
            }
        }
        catch (java.io.IOException ioe)
        {
        }
    }
    
    private static void append(Throwable o)
    {
        // A null throwable prints only the timestamp line; otherwise the full stack trace follows
        // it.
        if (o != null) {
            long timeInMilis = System.currentTimeMillis();            
            Timestamp time = new Timestamp(timeInMilis);
            System.out.println("[" + time + "] LogError ");
            o.printStackTrace(System.out);            
        } else {
            long timeInMilis = System.currentTimeMillis();            
            Timestamp time = new Timestamp(timeInMilis);
            System.out.println("[" + time + "]");
        }        
    }    
    
    /**
     * Prints the message to the console; a null message prints nothing.
     */
    private static void printError(String str)
    {
        if (str != null) {
            long timeInMilis = System.currentTimeMillis();            
            Timestamp time = new Timestamp(timeInMilis);
            System.out.println("[" + time + "] LogError " + str);
        }        
    }    
    
    public static void logError(String str)
    {
        // Uses level 1 by default; the Throwable overload uses the same level.
        logError(str, 1);
    }

    public static void logError(String str, int logLevel)
    {
        // With no file log, the message goes to the console, and a null message prints nothing.
        if (traceLog == null) 
        {
            printError(str);
            return;
        }
        
        if (traceLog != null)
        {
            traceLog.write(logLevel, str);
            // Flushing after each write makes every entry reach the file at once, at the cost of a
            // flush per call.
            traceLog.flush();
        } 
        else 
        {
            printError(str);
        }
    }

    public static void logError(Throwable o)
    {
        logError(o, 1);
    }

    public static void logError(Throwable o, int logLevel)
    {
        if (traceLog == null) 
        {
            append(o);
            return;
        }
        
        if (traceLog != null)
        {
            traceLog.write(logLevel, o);
            traceLog.flush();
        } 
        else 
        {
            append(o);
        }
    }

    private static OutputStream openLogStream(String logPath, String logFile)
        throws IOException
    {
        try
        {        
            // Missing parent directories are created first, and the file is opened in append mode
            // so earlier entries are kept.
            File f = new File(logPath, logFile);
            File dir = new File(f.getParent());
            if (!dir.exists()) // create the directory if it does not exist
                dir.mkdirs();
        
            return new FileOutputStream(f.getCanonicalPath(), true);
        }
        catch (FileNotFoundException fe)
        {                      
            // Only the directory appears in the message; the FileNotFoundException itself is not
            // kept as a cause.
            throw new IOException("Incorrect file name: " + logPath);
        }                
    }    

    public static void init(String logPath) throws IOException
    {   
        // Only the first call takes effect. Later calls, even with another path, are ignored until
        // close clears the log.
        if (traceLog == null) 
        {
            closeLogStream(traceLog);
            
            traceLog = new TraceLog();
            traceLog.setLevel(3);   
            traceLog.setOutputStream(openLogStream(logPath, "error.log"));
        }
    }        
}
