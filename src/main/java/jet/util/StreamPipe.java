/*
 * Copies an input stream to an output stream one byte at a time on its own thread. It stops at end
 * of stream or at the first exception, which it logs. Neither stream is flushed or closed here.
 */
package jet.util;

import java.io.InputStream;
import java.io.OutputStream;

import jet.log.JRLogger;

public class StreamPipe extends Thread {
     InputStream input = null;
     OutputStream output = null;
     private static JRLogger error;
     public StreamPipe(InputStream in, OutputStream out) {
       this.output = out;
       this.input = in;
     }
     public void run() {
       int c;
       while(true) {
         try {
           // End of stream ends the loop, as does a throw from read or write.
           if((c = input.read())==-1) break;
           this.output.write(c);
         } catch (Exception e) {
           if (error.isErrorEnabled()) error.error("",e);
           break;
         }
       }
     }
    private static Class streamPipeClass;
    static {
        // The logger is named after this class's fully qualified name, which classForName resolves
        // once.
        error = (JRLogger) JRLogger.getLogger((streamPipeClass != null ? streamPipeClass : (streamPipeClass = classForName("jet.util.StreamPipe"))).getName());
    }
    private static Class classForName(String className)
    {
        Class loaded;
        try {
            loaded = Class.forName(className);
        }
        catch (ClassNotFoundException classnotfoundexception) {
            // A missing class is rethrown as an error, so static initialization of the class
            // fails.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return loaded;
    }
}
