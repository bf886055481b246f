/*
 * Reads a catalog file with JetCReader and, if the object read is a JetUUniverse, builds a
 * converter through the ObjectToXML constructor and returns its output list. catToXML resolves the
 * input file and output directory, opens the file and passes the stream to convertStream, which
 * reads it, closes it and converts it, logging read, IO and write failures.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.JetUUniverse;

import org.apache.log4j.Category;

/**
 * Convert a Catalog file to XML files.
 */
public class CATToXML extends ObjectToXML
{
    static String catalogLabel = "CatalogToXML";
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(CATToXML.class.getName());

    /**
     * Export a Universe object to one or several XML files.
     *
     * @param csUniv The Universe object to export.
     * @param outputFile Output file path.
     * @exception IOException  If the output file cannot be created.
     */
    public CATToXML(JetUUniverse csUniv, String outputFile) throws IOException, WriteFailureException {
        super(csUniv, outputFile);
    }

    /**
     * The result is null when the object read is not a JetUUniverse or when one of the three
     * caught exceptions occurs; the stream is closed only when the read did not throw.
     */
    private static Vector convertStream(InputStream stream, String outputFile, String inputExtName) {
        Vector outputVector = null;
        JetCReader cts = new JetCReader();
        try {
            JetObject object = cts.read(stream);
            stream.close();
            if (object instanceof JetUUniverse) {
                JetUUniverse csUniv = (JetUUniverse)object;
                CATToXML uni = new CATToXML(csUniv, outputFile);
                outputVector = uni.getOutputs();
            }
        }
        catch(ReadFailureException rft) {
            if (logger.isErrorEnabled())
                ((Category)logger).error("", rft);
        }
        catch(IOException ioe) {
            if (logger.isErrorEnabled())
                ((Category)logger).error("", ioe);
        }
        catch(WriteFailureException wfe) {
            if (logger.isErrorEnabled())
                ((Category)logger).error("", wfe);
        }
        return outputVector;
    }

    public static Vector catToXML(String filePath, String outputFile) throws IOException {
        String sDir;
        File uniFile;
        //get the catalog file
        if ( filePath.lastIndexOf(File.separator) == -1 ) {
            sDir = System.getProperty("user.dir");
            uniFile = new File(sDir, filePath);
        }
        else {
            uniFile = new File(filePath);
            sDir = uniFile.getParent();
        }
        // A missing input file throws FileNotFoundException to the caller before any conversion is
        // attempted.
        FileInputStream is = new FileInputStream(uniFile);

        //Input file name Extension
        int extPos = filePath.lastIndexOf('.');
        // For "sales.cat", extPos is 5 and the extension is "cat"; with no dot it is null.
        String inputExtName = (extPos > -1)?filePath.substring(extPos+1):null;

        //get the output directory
        File outFile = new File(outputFile);
        // If outputFile is not an existing directory, only a directory is kept: "out.xml" with no
        // separator becomes sDir, and "/tmp/x/out.xml" becomes "/tmp/x".
        if(!outFile.isDirectory())  {
            if ( outputFile.lastIndexOf(File.separator) == -1 ) {
                outputFile = sDir;
            }
            else {
                outputFile = outFile.getParent();
            }
        }

        return convertStream(is, outputFile, inputExtName);
    }

}
