/*
 * Stores serialized sub-report pages, keeping up to cacheSize of them in memory and spilling each
 * full batch to a temporary file. cachePage appends pages in page order and records each page's
 * byte length. getPage serves a page from the in-memory window, or else reads a batch of up to
 * cacheSize pages starting at the requested one back from the file, using the recorded lengths to
 * size the read. Page numbers are 1-based.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

import org.apache.log4j.Category;

public class SubReportBuffer {

    /* Number of pages kept in memory.*/
    protected int cacheSize = 100;

    private Vector cachedPages;

    private int cachedBytes = 0;

    /**
     * One Integer per page ever cached, in order: element i holds the length of page i+1, and the
     * vector's size is the page count.
     */
    protected Vector pageLengthes = new Vector();

    private TempFile tempFile;

    private File tempFileHandle;

    protected RAFile bufFile;

    protected FileBlockOutputStream out;

    private DSDataStreamable streamable;

    private FileBlockInputStream fbis = null;

    /**
     * Set once the pages left in memory after the last full batch have been written, so that only
     * the first request for page 1 does that final write.
     */
    private boolean tailFlushed = false;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(SubReportBuffer.class.getName());

    public SubReportBuffer() {
    }

    public SubReportBuffer(int len, DSDataStreamable ds) {
        if (len > 0) {
            this.cacheSize = len;
        }
        cachedPages = new Vector(len);
        this.streamable = ds;
    }

    public void cachePage(DSSubReport page) {
        // Spill point: once cacheSize pages are held, the temp file is opened on first need and
        // the whole batch is written as one block; the window and its byte count then restart
        // empty.
        if (cachedPages.size() >= cacheSize) {
            /* The cache is full: flush the cached pages into the
             * temporary file. */
            if (bufFile == null) {
                openTempBuffer();
            }

            try {
                ByteArrayOutputStream baos = new RandomByteArrayOutputStream(cachedBytes);
                PJFDataOutput dos = new PJFDataOutput(baos);
                for (int i = 0; i < cacheSize; i++) {
                    DSSubReport page0 = (DSSubReport) cachedPages.elementAt(i);
                    page0.write(dos);
                    page0 = null;
                }
                out.write(baos.toByteArray());
                baos.close();
                cachedPages.removeAllElements();
                cachedBytes = 0;
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("", e);
                }
            }
        }
        cachedPages.addElement(page);
        int length = page.length();
        cachedBytes += length;
        // The length is recorded for every page, including pages not yet written, so getPage can
        // later compute byte counts for any page.
        pageLengthes.addElement(new Integer(length));
    }

    public int size() {
        return pageLengthes.size();
    }

    public synchronized DSSubReport getPage(int n) {
        DSSubReport page = null;
        //Judge whether this to-read page exists in cache.
        int minCachedPageNum = 0;
        int maxCachedPageNum = 0;
        int count = cachedPages.size();
        if (count > 0) {
            maxCachedPageNum = ((DSSubReport) cachedPages.elementAt(count - 1)).getPageNum();
            // The window holds consecutive pages ending at the last one's number. For example, 100
            // cached pages ending at 250 cover pages 151 to 250, and page 160 is element 9; an
            // empty window gives the range 0 to 0.
            minCachedPageNum = maxCachedPageNum - count + 1;
        }
        if (n >= minCachedPageNum && n <= maxCachedPageNum) {
            page = (DSSubReport) cachedPages.elementAt(n - minCachedPageNum);
        } else {
            //Check if there are pages not yet flushed into file.
            if (n == 1 && !tailFlushed) {
                // Pages cached after the last full batch exist only in memory, so before rereading
                // from the start they are appended to the file, and every page can then be read
                // back.
                try {
                    ByteArrayOutputStream baos = new RandomByteArrayOutputStream(cachedBytes);
                    PJFDataOutput dos = new PJFDataOutput(baos);
                    for (int i = 0; i < cachedPages.size(); i++) {
                        DSSubReport page0 = (DSSubReport) cachedPages.elementAt(i);
                        page0.write(dos);
                        page0 = null;
                    }
                    out.write(baos.toByteArray());
                    baos.close();
                    cachedPages.removeAllElements();
                    tailFlushed = true;
                } catch (IOException e) {
                    if (logger.isErrorEnabled()) {
                        ((Category) logger).error("", e);
                    }
                }
            }
            cachedPages.removeAllElements();
            cachedBytes = 0;
            //loads (cacheSize) pages onto memory.
            for (int i = 0; i < cacheSize; i++) {
                if (n + i > pageLengthes.size()) {
                    break;
                }
                // Sums the lengths of the batch that starts at n, stopping at the last page. With
                // 250 pages and cacheSize 100, n = 201 sums pages 201 to 250.
                cachedBytes += ((Integer) pageLengthes.elementAt(n + i - 1)).intValue();
            }
            try {
                if (fbis == null) {
                    fbis = new FileBlockInputStream(bufFile);
                }
                // Page 1 is read from the file start, also when the tail was flushed before.
                if (n == 1) {
                    bufFile.seek(0);
                }
                fbis.reset(cachedBytes);
                byte[] bk = new byte[cachedBytes];
                fbis.read(bk);
                ByteArrayInputStream bais = new RandomByteArrayInputStream(bk);
                DataInputStream dis = new PJFDataInput(bais);
                for (int i = 0; i < cacheSize; i++) {
                    if (n + i > pageLengthes.size()) {
                        break;
                    }
                    // Each serialized page starts with an int, which is read and discarded before
                    // DSSubReport.read parses the page.
                    dis.readInt();
                    page = new DSSubReport();
                    page.read(dis, streamable);
                    cachedPages.addElement(page);
                }
                bais.close();
                // The first page loaded is page n. If an IOException occurs, it is only logged and
                // this line is skipped.
                page = (DSSubReport) cachedPages.elementAt(0);
            } catch (IOException e) {
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("", e);
                }
            }
        }
        return page;
    }

    void openTempBuffer() {
        try {
            File f = new File(Env.temporaryPath);
            // Creates the temporary directory if needed; any failure is only printed, which leaves
            // bufFile null.
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            tempFile = new TempFile(Env.temporaryPath, "subDatastream");
            tempFileHandle = tempFile.createTempFile();
            bufFile = new RAFile(tempFileHandle, "rw");
            out = new FileBlockOutputStream(bufFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasTemp() {
        if (bufFile == null) {
            return false;
        }
        return true;
    }

    public void clearMem() {
        // Drops the cached pages, then closes and deletes the temp file. cachedPages is left null,
        // so the buffer must not be used afterwards.
        if (cachedPages != null) {
            cachedPages.clear();
        }
        cachedPages = null;
        if (tempFileHandle != null) {
            try {
                if (out != null) {
                    out.close();
                }
                bufFile.close();
                tempFileHandle.delete();
            } catch (IOException ioException) {}
        }
    }

}
