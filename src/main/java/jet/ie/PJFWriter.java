/*
 * Writes a finished report run into one PJF file. write() waits for the engine to finish and gives
 * each report a temp file, with index 0 for the main report and the rest for sub reports. Into
 * each file it writes a header, an index block, declarations, the page set (main report only) and
 * data sets, reserving room through skip calls and zero longs. fillBack calls patch that room once
 * the offsets are known. Sub report files, embedded fonts, nested link reports and link target
 * names are then appended to the main file. The main file is zipped, or renamed to the output
 * path, and the temp files are deleted even on failure.
 */
package jet.ie;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.datastream.RandomByteArrayOutputStream;
import jet.datastream.TextobjFieldable;
import jet.exception.EngineStopRuntimeException;
import jet.exception.StopEngineException;
import jet.groupengine.DataBuffer;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptField;
import jet.report.JetRptPagePanel;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDataStream;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.RAFile;
import jet.util.TempFile;

import timer.Clocker;

/**
 * A class for writing PJF report file.
 */
public class PJFWriter {
    /**
     * Suffix of pjf.
     */
    public static final String SUF_STRING = ".rst";
    /**
     * Destination path; the public constructor always ends it with ".rst".
     */
    private String outputPath;
    private JCommunicator communicator;
    private JDataStream dataStream;
    /**
     * outputs, rafiles and tempFiles are parallel arrays indexed by report. Index 0 is the main
     * report, and the main report's output is where the sub reports, fonts and links end up.
     */
    private PJFDataOutput[] outputs;
    private RAFile[] rafiles;
    private File[] tempFiles;
    private TempFile tempFactory;
    /**
     * Embeddable font names gathered from the templates of every report, without duplicates, and
     * later appended by writeFonts.
     */
    private Vector fontNames = new Vector(10);
    /**
     * Nested writers for linked reports set this to false, so only the outermost writer may zip
     * its result.
     */
    private boolean topLevel = true;

    /**
     * Scratch pair shared by several methods. A method writes to headerOutput, copies
     * headerBuffer.toByteArray() into an output, then calls reset, so bytes do not carry over into
     * the next copy.
     */
    RandomByteArrayOutputStream headerBuffer = null;
    PJFDataOutput headerOutput = null;
    PJFHeaderWriter[] headerWriters;
    PJFIndexBlockWriter[] indexWriters;
    private int pageNum;
    private GroupWriter[] groupWriters;
    private RecordDeclWriter[] recordDeclWriters;
    /**
     * Offsets returned by the data stream's saveTo, written over the zero placeholders by
     * fillBackFirst.
     */
    long[] pagesetOffsets;
    DataSetWriter[] dataSetWriters;

    /**
     * Builds one index block per output and calls skip on each now; the blocks are filled back
     * once their offsets exist. Only block 0 gets sized arrays: with 3 reports, entryCount is 2
     * and entryOffsets has two slots, and childOffsets, childKeys and keyCount follow the link
     * communicators, ancestors and targets.
     */
    private void writeIndexBlocks() throws IOException {
        indexWriters = new PJFIndexBlockWriter[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            indexWriters[i] = new PJFIndexBlockWriter();
            if (i == 0) {
                if (outputs.length != 1) {
                    indexWriters[i].entryCount = outputs.length -1;
                    indexWriters[i].entryOffsets = new long[outputs.length -1];
                }

                Vector coms = this.communicator.getLinkComms();
                if (coms != null && coms.size() != 0) {
                    indexWriters[i].level = coms.size();
                    indexWriters[i].childOffsets = new long[coms.size()];
                }

                Vector anc = this.communicator.getLinkAncestors();
                if (anc != null && anc.size() != 0) {
                    indexWriters[i].childCount = anc.size();
                    indexWriters[i].childKeys = new long[anc.size()];
                }

                String[] targets = this.communicator.getLinkTargets();
                if (targets != null && targets.length != 0) {
                    indexWriters[i].keyCount = targets.length;
                }
            }

            indexWriters[i].skip(outputs[i]);
        }
    }

    /**
     * Creates a temp file per report, opened read-write and wrapped in a block output stream. Must
     * run before every other step, since they all index into these arrays.
     */
    private void createSubReports() throws IOException {
        int cnt = this.communicator.reportCount();
        outputs = new PJFDataOutput[cnt];
        rafiles = new RAFile[cnt];
        tempFiles = new File[cnt];
        
        File file = this.tempFactory.createTempFileNoExt();
        this.tempFiles[0] = file;
        rafiles[0] = new RAFile(file, "rw");
        outputs[0] = new PJFDataOutput(new FileBlockOutputStream(rafiles[0]));
        
        for (int i = 1; i < cnt; i++) {
            try {
                // Any exception here is ignored; the file for report i is created either way.
                this.communicator.getSubReport(i);
            } catch (Exception ex) {
            }
            File file0 = tempFactory.createTempFileNoExt();
            this.tempFiles[i] = file0;
            rafiles[i] = new RAFile(file0, "rw");
            outputs[i] = new PJFDataOutput(new FileBlockOutputStream(rafiles[i]));
        }
    }

    /**
     * @param filePath
     * @param c
     * @throws java.io.IOException
     */
    public static PJFWriter getNewInstance(String filePath, JCommunicator c) throws IOException {
        // Builds a writer without the ".rst" suffix handling of the public constructor. The file
        // name must contain ".rsd", otherwise indexOf returns -1 and substring throws;
        // "/out/sales.rsd" gives the temp prefix "sales".
        PJFWriter thisWriter = new PJFWriter();

        String tmpName = new File(filePath).getName();
        tmpName = tmpName.substring(0, tmpName.indexOf(".rsd"));
        thisWriter.tempFactory = new TempFile(Env.temporaryPath, tmpName);
        thisWriter.setfilename(filePath);
        thisWriter.setcommunicator(c);
        thisWriter.setdataStream((JDataStream) c.getDataStream(0));
        return thisWriter;
    }

    /**
     * Patches the reserved index, group and data set areas of each sub report, then closes its
     * output. groupWriters[i] is null for a report that reuses another report's data buffer, so it
     * is skipped.
     */
    private void fillBackSubReports() throws IOException {
        int cnt = this.outputs.length;
        for (int i = 1; i < cnt; i++) {
            indexWriters[i].fillBack(outputs[i]);
            if (groupWriters[i] != null) {
                groupWriters[i].fillBack(outputs[i]);
            }
            dataSetWriters[i].fillBack(outputs[i]);
            outputs[i].close();
        }
    }

    /**
     * Reserves one zero long per page (pageNum 3 reserves 24 bytes) starting at blockSize.
     * fillBackFirst later seeks back there and overwrites the zeros with pagesetOffsets.
     */
    private void writePageset() throws IOException {
        PJFDataOutput output = outputs[0];

        indexWriters[0].blockSize = output.getPosition();
        for (int i = 0; i < pageNum; i++) {
            output.writeLong(0);
        }
        
        output.getPosition();

        pagesetOffsets = this.dataStream.saveTo(output);
    }

    /**
     * Writes one report's data set: a header, the referenced buffer index, group data only when it
     * owns its buffer, then records and blobs.
     */
    private void writeDataSet(int index) throws IOException {
        PJFDataOutput output = outputs[index];
        DbBuffer buffer = this.communicator.getDbBuffer(index);

        dataSetWriters[index].writeHeader(buffer, output);
        // Recorded before the buffer index is written, so fillBack can locate this section.
        dataSetWriters[index].groupOffset = output.getPosition();
        
        int index1 = this.communicator.getRefDatabufferIndex(index);
        output.writeInt(index1);

        // -1 means the report has its own buffer. It matches writeModels, which only creates a
        // group writer in that case.
        if (index1 == -1) {
            groupWriters[index].writeData(headerOutput);
            output.write(headerBuffer.toByteArray());
            headerBuffer.reset();
        }

        dataSetWriters[index].writeRecords(buffer, rafiles[index]);
        dataSetWriters[index].writeBlob(buffer, output);
    }

    /**
     * Used only by getNewInstance, which sets the fields through the setters.
     */
    private PJFWriter() {
    }

    /**
     * @param filePath
     * @param c
     * @throws IOException
     */
    public PJFWriter(String filePath, JCommunicator c) throws IOException {
        // "report" becomes "report.rst" and the temp prefix "report". indexOf finds the first
        // ".rst", so "a.rst.rst" gives the prefix "a".
        if (!filePath.endsWith(SUF_STRING)) {
            filePath += SUF_STRING;
        }
        
        String tmpName = new File(filePath).getName();
        tmpName = tmpName.substring(0, tmpName.indexOf(SUF_STRING));

        this.tempFactory = new TempFile(Env.temporaryPath, tmpName);
        
        outputPath = filePath;
        this.communicator = c;
        this.dataStream = (JDataStream) this.communicator.getDataStream(0);
    }

    /**
     * Write the template declarations.
     * @param tplIndex int
     * @param tplMap Hashtable
     * @param out DataOutput
     * @param fontNames Vector
     * @throws IOException
     */
    public static final void writeTemplate(int tplIndex, Hashtable tplMap,
                                    DataOutput out, Vector fontNames)
            throws IOException {
        // When tplIndex is above -1, only that index is written and nothing else. Otherwise the
        // header (tplIndex, template count, shared property name table) is buffered apart from the
        // template bodies in baos, so the name table can be complete yet still precede the bodies.
        ByteArrayOutputStream headerBuffer = new RandomByteArrayOutputStream(128);
        PJFDataOutput headerOutput = new PJFDataOutput(headerBuffer);

        if (tplIndex > -1) {
            out.writeInt(tplIndex);
            return;
        }
        headerOutput.writeInt(tplIndex);
        int size = tplMap.size();
        headerOutput.writeInt(size);

        short propIndex = 0;
        HashVector propSet = new HashVector();
        DataOutput dataOut = out;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutput propOut = new DataOutputStream(baos);
        for (int i = 0; i < size; i++) {
            // Templates are looked up by Short keys 0 to size-1; the map must hold every such key,
            // or the cast result is null.
            DSTemplatible tmpltmp = (DSTemplatible) tplMap.get(new Short(
                    (short) i));

            int objType = tmpltmp.getObjectType();
            // Type 4096 gains bit 0x100 for TextobjFieldable templates, e.g. 4096 | 0x100 = 4352.
            if (objType == 4096) {
                if(tmpltmp instanceof TextobjFieldable) {
                    objType |= 0x100;
                }
            }
            propOut.writeInt(objType);
            propOut.writeInt(tmpltmp.isLinkable() ? 1 : 0);
            if (tmpltmp instanceof TextobjFieldable) {
                propOut.writeBoolean(((TextobjFieldable)tmpltmp).isTextobjFieldable());
            }
            // Works on a clone, so removing transient and primitive properties leaves the
            // template's own table untouched.
            Hashtable properties = (Hashtable) tmpltmp.getProperties().
                                   clone();

            /*存在一些不需要保存的瞬时属性,删掉*/
            Enumeration pnames = properties.keys();
            while (pnames.hasMoreElements()) {
                String pname = (String) pnames.nextElement();
                JetProperty prop = (JetProperty) properties.get(pname);
                if (prop.isTransient()) {
                    properties.remove(pname);
                }
            }

            Enumeration primPropNames = tmpltmp.getPrimProp().keys();
            /*删掉素属性*/
            while (primPropNames.hasMoreElements()) {
                properties.remove(primPropNames.nextElement());
            }

            short primPropS = tmpltmp.getPrimPropS();
            // The written count covers the primitive properties that writePrim emits plus the ones
            // left after removal.
            int propsS = primPropS + properties.size();

            propOut.writeShort(propsS);
            if (primPropS > 0) {
                // writePrim returns the next free name index after registering its names in
                // propSet.
                propIndex = tmpltmp.writePrim(propIndex, propSet, propOut);
            }

            Enumeration pn = properties.keys();
            while (pn.hasMoreElements()) {
                String pName = (String) pn.nextElement();
                Short index = (Short) propSet.get(pName);
                // Names are shared across all templates. A name seen first gets the next index,
                // e.g. 5; any later template with that name reuses 5.
                if (index == null) {
                    index = new Short(propIndex++);
                    propSet.put(pName, index);
                }
                JetProperty sProp = (JetProperty) properties.get(pName);
                try {
                    if (tmpltmp instanceof JetRptField) {
                        String fontName = ((JetRptField)tmpltmp).sNFontFace;
                        // Only names starting with '*' are collected, once each, and only if
                        // FontSets resolves a path. A null or empty name throws and the catch
                        // below ignores it.
                        if (fontName.charAt(0) == '*') {
                            if (!fontNames.contains(fontName)) {
                                if (FontSets.getFontPath(fontName) != null) {
                                    fontNames.addElement(fontName);
                                }
                            }
                        }
                    } else if (sProp instanceof JetFont) {
                        String fontName = sProp.toString();
                        if (fontName.charAt(0) == '*') {
                            if (!fontNames.contains(fontName)) {
                                if (FontSets.getFontPath(fontName) != null) {
                                    fontNames.addElement(fontName);
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }

                WriterTool.writePropDecl(index, sProp, propOut);
            }
        }

        // propIndex now equals the number of distinct names, written in the order propSet holds
        // them.
        headerOutput.writeShort(propIndex);
        for (int i = 0; i < propIndex; i++) {
            headerOutput.writeUTF((String) propSet.elementAt(i));
        }
        dataOut.write(headerBuffer.toByteArray());

        headerBuffer.close();
        headerOutput.close();
        dataOut.write(baos.toByteArray());
        out = dataOut;
    }

    public void settempFile(TempFile newVal) {
        this.tempFactory = newVal;
    }

    /**
     * Write the data sets of all reports.
     * @throws IOException
     */
    private void writeDataSets() throws IOException {
        // One DataSetWriter per report, created just before its data set is written; fillBack
        // calls later rely on every slot being set.
        dataSetWriters = new DataSetWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++) {
            dataSetWriters[i] = new DataSetWriter();
            writeDataSet(i);
        }
    }

    /**
     * Set the path of the file to be written.
     * @param filePath String
     */
    public void setfilename(String filePath) {
        this.outputPath = filePath;
    }

    /**
     * Write all of its sub reports.
     * @throws IOException
     */
    private void writeSubReports() throws IOException {
        // entryCount is 0 when there is only the main report, so sub outputs are neither filled
        // back nor copied.
        int cnt = this.indexWriters[0].entryCount;
        if (cnt == 0) return;
        fillBackSubReports();

        byte[] buf = new byte[2048];

        for (int i = 0; i < cnt; i++) {
            // Records where sub report i+1 starts inside the main file.
            indexWriters[0].entryOffsets[i] = outputs[0].getPosition();
            RAFile file = this.rafiles[i+1];
            file.seek(0);
            // Rounds up to whole 2048-byte blocks: a 5000-byte file gives 7047 / 2048 = 3 reads of
            // 2048, 2048 and 904 bytes.
            int blockCnt = (int) (file.length() + 2048 - 1) / 2048;
            for (int j = 0; j < blockCnt; j++) {
                int actSize = file.read(buf, 0, 2048);
                outputs[0].write(buf, 0, actSize);
            }
        }
    }

    /**
     * Writes one report's declarations. The main report first gets the page setup and the page
     * count, which writePageset also uses. endOffset and dataOffset mark the start and end of the
     * template section.
     */
    private void writeReportHeader(int reportIndex) throws IOException {
        PJFDataOutput headerOutput = this.headerOutput;

        if (reportIndex == 0) {
            writePageSetup(headerOutput);
            pageNum = communicator.getPageNum();
            headerOutput.writeInt(pageNum);
        }
        outputs[reportIndex].write(headerBuffer.toByteArray());
        headerBuffer.reset();

        indexWriters[reportIndex].endOffset = outputs[reportIndex].getPosition();

        int tplIndex = communicator.getTplIndex(reportIndex);
        Hashtable tplSet = communicator.getTemplates(reportIndex);
        writeTemplate(tplIndex, tplSet, outputs[reportIndex], fontNames);
        indexWriters[reportIndex].dataOffset = outputs[reportIndex].getPosition();

        writeModels(reportIndex);
    }

    /**
     * Appends a chain of fonts at the end of the main file: name, a long pointing at the next
     * entry, then the font bytes. nextBlock points at the first entry.
     */
    private void writeFonts() throws IOException {
        int fontSize = fontNames.size();
        if (fontSize == 0) return;

        rafiles[0].seek(rafiles[0].length());
        indexWriters[0].nextBlock = rafiles[0].getPosition();
        for (int i = 0; i < fontSize; i++) {
            String fontName = (String) fontNames.elementAt(i);
            rafiles[0].writeUTF(fontName);

            long pos = rafiles[0].getPosition();
            rafiles[0].writeLong(0);

            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                    new File(FontSets.getFontPath(fontName))));
            int avail;
            // Copies in chunks of at most 32768 bytes, each sized by available().
            while ((avail = bis.available()) > 0) {
                byte buf[] = new byte[Math.min(avail, 32768)];
                bis.read(buf);
                rafiles[0].write(buf);
            }
            bis.close();

            long pos1 = rafiles[0].getPosition();
            rafiles[0].seek(pos);
            // The last font stores -1 as the end marker; any other font stores the offset where
            // the next font's name begins, e.g. with two fonts the first holds the second's start.
            if (i == fontSize - 1) {
                rafiles[0].writeLong(-1);
            } else {
                rafiles[0].writeLong(pos1);
            }
            // Returns to the end so the next entry is appended after these bytes.
            rafiles[0].seek(pos1);
        }
    }

    /**
     * Patches the main file last, after everything appended, so all offsets it writes are final.
     */
    private void fillBackFirst() throws IOException {
        outputs[0].seek(indexWriters[0].blockSize);
        for (int i = 0; i < pagesetOffsets.length; i++) {
            outputs[0].writeLong(pagesetOffsets[i]);
        }
        indexWriters[0].fillBack(outputs[0]);

        groupWriters[0].fillBack(outputs[0]);
        dataSetWriters[0].fillBack(outputs[0]);
    }

    /**
     * Zips only the main temp file, as one entry named after it. The whole file is read into a
     * single array sized to its length.
     */
    private void writeZip() throws IOException {
        ZipOutputStream out;

        FileOutputStream fos = new FileOutputStream(this.outputPath);
        out = new ZipOutputStream(fos);

        FileInputStream fis;
        ZipEntry ze;
        byte[] buf;
        long size;

        File srcFile = this.tempFiles[0];

        ze = new ZipEntry(srcFile.getName());
        buf = new byte[(int) srcFile.length()];

        fis = new FileInputStream(srcFile);
        size = fis.read(buf);
        ze.setSize(size);
        ze.setComment(srcFile.getName());
        out.putNextEntry(ze);
        out.write(buf, 0, (int) size);
        out.closeEntry();
        fis.close();

        out.close();
        fos.close();
    }

    /**
     * Write a PJF file.
     * @throws IOException
     */
    public void write() throws IOException {
        // Polls the communicator every 500 ms until the engine reports it is finished;
        // interruptions are ignored.
        try {
            synchronized(communicator) {
                while (!this.communicator.isEngineFinished()) {
                    try{
                        this.communicator.wait(500);
                    }catch(Exception e){}
                }
            }
            headerBuffer = new RandomByteArrayOutputStream(128);
            headerOutput = new PJFDataOutput(headerBuffer);

            Clocker clocker = new Clocker();

            createSubReports();

            clocker.output("Write PJF: createSubReports");
            clocker.reset();

            writeHeaders();

            clocker.output("Write PJF: writeHeaders");
            clocker.reset();
            
            writeIndexBlocks();

            clocker.output("Write PJF: writeIndexBlocks");
            clocker.reset();

            for (int i = 0; i < indexWriters.length; i++) {
                 // Each index block records where its declarations start.
                 indexWriters[i].startOffset = outputs[i].getPosition();
            }

            writeDecls();

            clocker.output("Write PJF: writeDecls");
            clocker.reset();

            // Also set inside writePageset; both point at the first page placeholder.
            indexWriters[0].blockSize = outputs[0].getPosition();
            writePageset();
            
            clocker.output("Write PJF: writePageset");
            clocker.reset();

            for (int i = 0; i < indexWriters.length; i++) {
                // firstKey marks where each report's data sets begin.
                indexWriters[i].firstKey = outputs[i].getPosition();
            }
            writeDataSets();

            clocker.output("Write PJF: writeDatasets");
            clocker.reset();

            // Sub reports are appended before fonts and links, because writeFonts and writeLinks
            // add their data at the file's current end.
            writeSubReports();

            clocker.output("Write PJF: writeSubReports");

            writeFonts();

            clocker.output("Write PJF: writeFonts");

            writeLinks();

            fillBackFirst();

            closeAll();
            // Zipping is skipped for nested link writers, whose file is copied raw into their
            // parent.
            if (this.communicator.getReportPanel(0).bNZipResult && topLevel) {
                writeZip();
            } else {
                File outputFile0 = new File(this.outputPath);
                if (outputFile0.exists()) {
                    // An existing output file must be deleted first; if it cannot be, the write
                    // fails.
                    if (!outputFile0.delete()) {
                        throw new IOException("Can not access the file:" +
                                              outputFile0);
                    }
                }
                // If renameTo fails, the bytes are copied instead and the temp file is removed in
                // finally.
                if (!tempFiles[0].renameTo(outputFile0)) {
                    copy(tempFiles[0].getPath(), outputFile0.getPath());
                }
            }
        }finally{
            deleteTempFiles();
        }

    }

    public void setdataStream(JDataStream newVal) {
        this.dataStream = newVal;
    }

    private void writeHeaders() throws IOException {
        headerWriters = new PJFHeaderWriter[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            headerWriters[i] = new PJFHeaderWriter();
            // Every report's header is filled from report 0's header info and the same locale,
            // encoding and time zone.
            headerWriters[i].isIe = (communicator.getHeaderInfo(0).getie() == 1);
            Color bgcolor = communicator.getHeaderInfo(0).background;
            headerWriters[i].noBackground = (bgcolor == null);
            if (bgcolor != null) {
                headerWriters[i].backgroundRgb = bgcolor.getRGB();
            }

            if (communicator.getLocale() != null) {
                String lan = communicator.getLocale().getLanguage();
                // An empty language or country becomes two zero bytes.
                headerWriters[i].language = lan.equals("") ? new byte[2] :
                                            lan.getBytes();
                String cou = communicator.getLocale().getCountry();
                headerWriters[i].country = cou.equals("") ? new byte[2] :
                    cou.getBytes();
            }
            if (communicator.getEncoding() != null) {
                StringBuffer sb = new StringBuffer(communicator.getEncoding());
                sb.setLength(16);
                headerWriters[i].encodingBytes = sb.toString().getBytes();
            }
            if (communicator.getTimeZone() != null) {
                StringBuffer sb = new StringBuffer(communicator.getTimeZone().getID());
                // Time zone IDs are padded or cut to 25 characters the same way.
                sb.setLength(25);
                headerWriters[i].timeZoneBytes = sb.toString().getBytes();
            }
            headerWriters[i].excelBufSize = communicator.getHeaderInfo(0).getExcelBufSize();
            headerWriters[i].rowsPerSheet = communicator.getHeaderInfo(0).getRowsPerSheet();
            headerWriters[i].rootLabel = communicator.getHeaderInfo(0).getRootLabel();
            headerWriters[i].preDefinedCol = communicator.getHeaderInfo(0).isPreDefinedCol();
            headerWriters[i].embFonts = communicator.getHeaderInfo(0).getEmbFonts();
            headerWriters[i].colWidthList = communicator.getHeaderInfo(0).getColWidthList();
            if (communicator.getReportEngine(0).isDHTML()) {
                headerWriters[i].toc = communicator.getHeaderInfo(0).getTOC();
            }

            headerWriters[i].write(headerOutput);
            outputs[i].write(headerBuffer.toByteArray());
            headerBuffer.reset();
        }

        // The parallel and sub name tables are written after the loop, so only the main output
        // gets them.
        int pcBufSize = communicator.getParallelBufSize();
        // Each parallel entry is written as a position and length pair of shorts; larger values
        // are cut to 16 bits.
        headerOutput.writeShort((short) pcBufSize);
        if (pcBufSize > 0) {
            int[] pcLen = communicator.getParallelLength();
            int[] pcPos = communicator.getParallelPos();
            for (int i = 0; i < pcBufSize; i++) {
                headerOutput.writeShort((short) pcPos[i]);
                headerOutput.writeShort((short) pcLen[i]);
            }
        }

        Hashtable nameIndex = communicator.getSubNameIndex();
        int cnt = nameIndex.size();
        headerOutput.writeShort((short)cnt);
        if (cnt > 0) {
            Enumeration enuNames = nameIndex.keys();
            while (enuNames.hasMoreElements()) {
                String subName = (String)enuNames.nextElement();
                // Hashtable order is unspecified; each entry carries its own name and index, so
                // order does not matter.
                int sub = ((Integer)nameIndex.get(subName)).intValue();
                headerOutput.writeUTF(subName);
                headerOutput.writeShort(sub);
            }
        }

        this.outputs[0].write(headerBuffer.toByteArray());
        headerBuffer.reset();
    }

    /**
     * Creates the group and record declaration arrays and writes every report's declarations in
     * report order; writeModels fills the slots.
     */
    private void writeDecls() throws IOException {
        groupWriters = new GroupWriter[outputs.length];
        recordDeclWriters = new RecordDeclWriter[outputs.length];

        for (int i = 0; i < outputs.length; i++) {
            writeReportHeader(i);
        }
    }

    /**
     * Streams src to dest with a 100000-byte buffer until read returns -1; both streams are closed
     * in finally even if the copy fails.
     */
    private void copy(String src, String dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        byte[] buf = new byte[100000];
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            // Transfer bytes from in to out
          synchronized(buf) {
            while (true) {
              int pos = in.read(buf);
              if (pos == -1) {
                break;
              }
              out.write(buf, 0, pos);
            }

          }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public void setcommunicator(JCommunicator newVal) {
        this.communicator = newVal;
    }

    /**
     * Only the main output is closed here; sub outputs were already closed in fillBackSubReports.
     */
    private void closeAll() throws IOException {
        headerBuffer.close();
        headerOutput.close();
        this.outputs[0].close();
        for (int i = 0; i < rafiles.length; i++) {
            rafiles[i].close();
        }
    }

    /**
     * Seven ints from report 0's page panel, in the order width, height, orientation, left, right,
     * top, bottom.
     */
    private void writePageSetup(PJFDataOutput dataout) throws IOException {
        JetRptPagePanel pagePanel = communicator.getReportPanel(0).getPage();
        dataout.writeInt(pagePanel.iNWidth);
        dataout.writeInt(pagePanel.iNHeight);
        dataout.writeInt(pagePanel.iNOrientation);
        dataout.writeInt(pagePanel.iNLeftMargin);
        dataout.writeInt(pagePanel.iNRightMargin);
        dataout.writeInt(pagePanel.iNTopMargin);
        dataout.writeInt(pagePanel.iNBottomMargin);
    }

    /**
     * Deletion failures are ignored; the main temp file may already have been renamed to the
     * output path.
     */
    private void deleteTempFiles() {
        for (int i = 0; i < this.tempFiles.length; i++) {
            try{
                this.tempFiles[i].delete();
            }catch(Exception e){}
        }
    }

    /**
     * Writes the record declaration, then the referenced buffer index. A report reusing another
     * buffer stops there, which leaves groupWriters[index] null.
     */
    private void writeModels(int index) throws IOException {
        PJFDataOutput output = outputs[index];

        DbBuffer dataBuffer = communicator.getDbBuffer(index);
        recordDeclWriters[index] = new RecordDeclWriter();
        recordDeclWriters[index].write(dataBuffer, headerOutput);
        output.write(headerBuffer.toByteArray());
        headerBuffer.reset();

        int refIndex = communicator.getRefDatabufferIndex(index);
        output.writeInt(refIndex);
        if (refIndex > -1) {
            return;
        }

        DataBuffer manager = communicator.getDataBuffer(index);
        try {
            manager.getRoot();
        } catch (StopEngineException ex) {
            // A StopEngineException is rethrown as the unchecked EngineStopRuntimeException.
            throw new EngineStopRuntimeException();
        }
        groupWriters[index] = new GroupWriter(manager.getRootModel());

        // The main report's model is taken from engine 0's root; sub reports use the sub roots
        // held for their index.
        if (index == 0) {
            Vector models = new Vector(1);
            
            try {
                models.addElement(communicator.getReportEngine(0).getDataBuffer().getRoot());
            } catch (StopEngineException ex) {
                throw new EngineStopRuntimeException();
            }
            groupWriters[index].writeModel(models, output);
        } else {
            groupWriters[index].writeModel(communicator.getSubRoots(index), output);
        }
    }

    /**
     * Appends each linked report, written in full by a nested writer, to the end of the main file.
     * It then fills childKeys from the ancestors and appends the target names.
     */
    private void writeLinks() throws IOException{
        Vector coms = this.communicator.getLinkComms();
        if (coms != null && coms.size() != 0) {
            File tmpFile;

            for (int i = 0; i < coms.size(); i++) {
                tmpFile = this.tempFactory.createTempFileNoExt();
                JCommunicator com = (JCommunicator) coms.elementAt(i);
                PJFWriter writer1 = new PJFWriter(tmpFile.getPath(), com);
                writer1.topLevel = false;
                writer1.write();
                // The nested constructor adds ".rst", so the real output is at this path; the
                // extensionless temp file is deleted.
                String pjfPath = tmpFile.getPath()+SUF_STRING;
                tmpFile.delete();
                tmpFile = new File(pjfPath);

                rafiles[0].seek(rafiles[0].length());
                indexWriters[0].childOffsets[i] = rafiles[0].length();
                // The offset goes both into this index and onto the linked communicator, which is
                // where getLinkReportsEntry reads it from for ancestors.
                com.setLinkReportsEntry(rafiles[0].length());
                RAFile r = new RAFile(tmpFile, "r");
                try{
                    r.saveTo(rafiles[0]);
                }finally{
                    r.close();
                    tmpFile.delete();
                }
            }
        }

        Vector ancs = this.communicator.getLinkAncestors();
        if (ancs != null && ancs.size() != 0) {
            for (int i =0; i < ancs.size(); i++) {
                JCommunicator com = (JCommunicator) ancs.elementAt(i);
                indexWriters[0].childKeys[i] = com.getLinkReportsEntry();
            }
        }

        String[] targets = this.communicator.getLinkTargets();
        int size = targets.length;
        if (size < 1) return;

        this.rafiles[0].seek(this.rafiles[0].length());
        // parentOffset marks the first target name, written as consecutive UTF strings whose count
        // keyCount holds.
        indexWriters[0].parentOffset = this.rafiles[0].getPosition();
        for (int i = 0; i < size; i++) {
            rafiles[0].writeUTF(targets[i]);
        }
    }
}
