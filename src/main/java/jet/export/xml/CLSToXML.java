/*
 * Reads a serialized report with JetCReader and, if the object is a JetRptReportPanel, builds a
 * converter through the ObjectToXML constructor and returns its output list. clsToXML resolves the
 * input file and output directory and opens the stream, and convertStream does the reading,
 * closing and conversion, logging failures instead of throwing them.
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
import jet.report.JetRptReportPanel;

import org.apache.log4j.Category;

/**
 * Convert a Report Panel to a XML file.
 */
public class CLSToXML extends ObjectToXML
{
    static String reportLabel = "ReportToXML";
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(CLSToXML.class.getName());

    /**
     * Convert a Report Panel to a single XML file.
     *
     * @param panel A Report Panel.
     * @param outputFile Output file path.
     * @exception IOException If the output file cannot be created.
     */
    public CLSToXML(JetRptReportPanel panel, String outputFile)
            throws IOException, WriteFailureException {

        super(panel, outputFile);
    }

    /**
     * Returns null when the object read is not a JetRptReportPanel or when a read, IO or write
     * failure is caught and logged.
     */
    private static Vector convertStream(InputStream stream, String outputFile) {
        Vector outputVector = null;
        JetCReader cts = new JetCReader();
        try {
            JetObject object = cts.read(stream);
            stream.close();
            if (object instanceof JetRptReportPanel) {
                JetRptReportPanel panel = (JetRptReportPanel)object;
                CLSToXML rep = new CLSToXML(panel, outputFile);
                outputVector = rep.getOutputs();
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

    public static Vector clsToXML(String filePath, String outputFile) throws IOException
    {
        Vector oVector;
        String sDir;
        File repFile;
        // A bare file name such as "sales.cls" is looked up under the user.dir property, which
        // also becomes the default output directory.
        if ( filePath.lastIndexOf(File.separator) == -1 ) {
            sDir = System.getProperty("user.dir");
            repFile = new File(sDir, filePath);
        }
        else {
            repFile = new File(filePath);
            sDir = repFile.getParent();
        }
        // If the report file cannot be opened, FileNotFoundException reaches the caller.
        FileInputStream is = new FileInputStream(repFile);
        //Input file name Extension
        int extPos = filePath.lastIndexOf('.');
        // With no dot, extPos is -1 and substring(0) returns the whole path, so "report" yields
        // "report".
        String inputExtName = filePath.substring(extPos+1);

        File outFile = new File(outputFile);
        // A non-directory output such as "out.xml" is reduced to sDir, while "/tmp/x/out.xml" is
        // reduced to its parent "/tmp/x".
        if(!outFile.isDirectory()) {
            if ( outputFile.lastIndexOf(File.separator) == -1 ) {
                outputFile = sDir;
            }
            else {
                outputFile = outFile.getParent();
            }
        }
        // oVector is null if convertStream logged a failure or read another kind of object.
        oVector = convertStream(is, outputFile);
        return oVector;
    }
}
