package jet.export.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Stack;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.log.JRLogger;
import jet.xml.XMLWriter;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * Create to one or multiple XML(s) from Jet report.
 */
public class ExportToXML extends OutputControl
{
    boolean initialized = false;
    boolean onlyData = true;
    String refElementName = null;
    private CommEnumeration pageEnum = null;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(ExportToXML.class.getName());

    /**
     * Convert a Communicator object to one XML file.
     *
     * @param comm Communicator object which is from running by engine.
     * @param onlyData If true, it creates output XML files with only data.
     * @param existXS Path of existing XSchema file. When this parameter is not null,
     *                          read the XML Schema and it will be used as physical XML Schema file.
     *                          When this object is null, create a new XML Schema file.
     */
    public ExportToXML(Communicator comm, boolean onlyData, String existXS) {
        communicator = comm;
        notationId = "ResultToXML";
        setOnlyData(onlyData);
        setExistXSFile(existXS, onlyData);
        fileName = "Report";
        // Blocks until the engine finishes. setOnlyData must run first, because initialize reads
        // the field.
        waitForEngine();

    }

    ExportToXML(Communicator comm, String outputFile, boolean onlyData)
            throws IOException {

        this(comm, outputFile, onlyData, (String)null);
    }

    /**
     * Convert a Communicator object to one or several XML files.
     *
     * @param comm Communicator object which is from running by engine.
     * @param outputFile Output file path.
     * @param onlyData If true, it creates output XML files with only data.
     * @param existXS Path of existing XSchema file. When this parameter is not null,
     *                          read the XML Schema and it will be used as physical XML Schema file.
     *                          When this object is null, create a new XML Schema file.
     * @exception IOException  If the output file cannot be created.
     */
    public ExportToXML(Communicator comm, String outputFile,
                       boolean onlyData, String existXS)
            throws IOException {

        this(comm, onlyData, existXS);

        fileExt = ".xml";
        setOutputFile(outputFile);

    }

    /* (non-Javadoc)
     *
     * The static method to export a comm to xml file or files.
     *
     * @param comm The Communicator object.
     * @param outputFile The output XML file path.
     * @param onlyData If true, export only data XML file which is need one XML Schema file.
     * @param existXS XML Schema file path. If it is not null, it doesn't create new XML Schema file.
     * @return All path of created XML files.
     */
    public static Stack export (Communicator comm, String outputFile,
                                boolean onlyData, String existXS)
            throws IOException
    {
        Stack oFiles = null;
        // The schema path is applied after construction, and only when one is given.
        ExportToXML rxml = new ExportToXML(comm, outputFile, onlyData);
        if (existXS !=null)
            rxml.setExistXSFile(existXS, onlyData);
        boolean isSuccessed = rxml.publish();
        if (isSuccessed)
            oFiles = rxml.getOutFiles();

        return oFiles;
    }

    /* (non-Javadoc)
     *
     * This method can convert the communicator object to xml file(s)
     *
     * @param comm The Communicator object which is from running by engine.
     * @param outputFile The output XML file path.
     * @param viewable Not used.
     * @param onlyData If true, export only data XML file which is need one XML Schema file.
     * @return All path of created XML files.
     */
    public static Stack export (Communicator comm, String outputFile,
                                boolean viewable, boolean onlyData)
            throws IOException
    {
        // viewable is ignored.
        return export(comm, outputFile, onlyData, null);
    }

    /**
     * Get the XSSerializer object
     */
    public XSSerializer getSerializer() {
        return serializer;
    }

    /**
     * Get a path of outputted files
     */
    public Stack getOutFiles() { return outputs; }

    /**
     * Get the element of next page.
     */
    public Element publishNextPage() {
        // Reads the next page unconditionally, so callers check hasNextPage first.
        DSPage dsPage = (DSPage)pageEnum.nextElement();
        return report.createPageElement(dsPage);
    }

    /**
     * Export the Communicator object to XML file or XML files
     */
    public boolean publish() throws IOException {
        boolean finished = true;
        int pageCnt = 1;
        int fileCnt = 1;
        // Every page goes into this single file in outputDir, e.g. "Report.xml".
        File xmlFile = new File(outputDir, fileName+fileExt);
        OutputStreamWriter fw =
                new OutputStreamWriter(new FileOutputStream(xmlFile.getPath()), encoding);
        Element page = null;
        boolean needRef = false;
        String reportEnd = null;

        XMLWriter xw = new XMLWriter();
        xw.setOutput(fw);

        Node document = report.document;

        while(hasNextPage()){
            page = publishNextPage();

            // The first page creates the root element, which points at either the new schema name
            // (fileName plus schemaExt) or the existing schema path. The whole document is written
            // once here.
            if (pageCnt == 1) {
                //report root element
                String xsName = serializer.isNewXS()?fileName+schemaExt:
                                                     serializer.getExistFullPath();

                Element jrReportEle = report.createReportElement(xsName);
                document.appendChild(jrReportEle);
                //first page
                report.linkChild(jrReportEle, page, serializer.isNewXS());

                boolean hasMultiPage = (communicator.getPageNum()>1)?true:false;
                xw.writeNode(document, hasMultiPage);
                // With more than one page, reportEnd holds the root's closing tag so it can be
                // appended after the later pages.
                if (hasMultiPage)
                    reportEnd = "</"+report.getTag(OutputReport.reportTag, false)+">";
            }
            else if (page != null) {
                // The page element is registered in the schema under the report element only once,
                // on the second written page.
                if (needRef == false){
                    serializer.getElement(report.getTag(OutputReport.reportTag, false))
                            .addRefElement(page.getNodeName(), 2);
                    needRef = true;
                }
                xw.writeNode(page);
            }

            pageCnt++;
        }

        if (reportEnd != null) {
            fw.write("\n"+reportEnd);
        }
        fw.close();
        // The data file path is pushed before the schema path.
        outputs.push(xmlFile.getPath());

        if (serializer.isNewXS())
            outputs.push(writeSchemaFile());

        //report invalid tags
        if (XMLTags.unusedTags.size() > 0 && logger.isErrorEnabled())
            ((Category)logger).error("Invalid XML Tag\n"+XMLTags.unusedTags.toString());

        //report tags not defined in JRXMLTag.properties
        if (report.vTag.size() > 0 && logger.isErrorEnabled())
            ((Category)logger).error("Missing in JRXMLTag.properties\n"+report.vTag.toString());

        return finished;
    }

    /**
     * Set mode of XML creation.
     *
     * @param onlyData If true, it creates output XML files with only data.
     */
    public void setOnlyData(boolean onlyData) {
        this.onlyData = onlyData;
    }

    public boolean hasNextPage() {
        return pageEnum.hasMoreElements();
    }

    private void waitForEngine() {
        // Polls every 500 ms while holding the communicator's monitor. wait releases the monitor
        // while waiting. An interrupt is logged and the loop keeps waiting.
        synchronized(communicator) {
            for(; !communicator.isEngineFinished(); ) {
                try {
                    communicator.wait(500L);
                }
                catch(InterruptedException interruptedexception) {
                    if (logger.isErrorEnabled())
                        ((Category)logger).error("", interruptedexception);
                }
            }

        }
        // The page enumeration is built only after the engine has finished.
        pageEnum = new CommEnumeration(communicator);
        initialize(onlyData);
    }
}
