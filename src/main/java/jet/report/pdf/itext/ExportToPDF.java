/*
 * Turns a finished report's pages into PDF through a PDFWriter. publish waits for the report
 * engine, then either writes the pages into one output stream or writes files: the main document
 * (optionally split into size-limited parts) followed by one-page drill-down files for group
 * links. Each page is drawn in layers, and later layers cover earlier ones: backgrounds and fills
 * first, then shapes, then the contents of sections, subreports, crosstabs and text objects, and
 * finally the outlines deferred in borderInfos. Container positions are added up on offsetStack,
 * where each container pushes its offset before drawing its children and pops it afterwards;
 * coordinates are converted with Unit at 72 and the page margin is added. Text lines pass through
 * layoutLine, then selectBaseFont, which leaves per-run fonts in shared fields that drawString
 * reads, and the group page numbers gathered while drawing feed the bookmark outline written last.
 */
package jet.report.pdf.itext;

import com.lowagie.text.DocumentException;
import com.ibm.icu.text.ArabicShaping;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.IntHashtable;

import guitools.Painter;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.report.rtf.GridBox;
import jet.report.rtf.GridBoxes;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.DynamicClassManager;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.ImageTools;
import jet.util.TextBreaker;
import jet.util.Tree;
import jet.util.TreeIterater;

import org.apache.log4j.Category;

/**
 * Keeps all export state in instance fields, so one instance serves one publish call at a time;
 * the two style caches are set to null at the end of every export.
 */
public class ExportToPDF implements PDFConstants {
    /**
     * Target file path, always ending in .pdf; it stays null for the stream constructors, and
     * publish uses that null to choose the stream export.
     */
    String filePath = null;
    OutputStream outputStream = null;
    public final String FILENAME_SEPARATE = "_";
    public final String FILENAME_OF = "of";
    private static boolean precise = true;
    /**
     * -1 means no splitting; otherwise writeSplitPdfs multiplies this value by 1000 and compares
     * the result with the summed writer content sizes of the current part.
     */
    public int maxSizeofPDF = -1;
    private final int elementFlag = 1;
    String embeddedFonts;
    String rootLabel;
    IntStack indexStack;
    Communicator communicator;
    CommEnumeration pageEnumeration;
    /**
     * Templates of the subreports met so far; drawSection derives from this list the value it
     * pushes onto indexStack around each subreport.
     */
    Vector backgroundTemplates;
    /**
     * Outlines queued during a page (section bottom lines, table borders, shape strokes) and drawn
     * after the contents so that they lie on top; drawPage starts every page with an empty vector.
     */
    Vector borderInfos;
    /**
     * Maps each drill-down file path to the page to draw into it. Together with drillDownPaths it
     * is filled by drawSection and read by renderDrillDown. Both exist only when exportDrillDown
     * is set.
     */
    Hashtable drillDownPages;
    Vector drillDownPaths;
    /**
     * True while the main document is drawn; renderDrillDown clears it, so drill-down pages record
     * no further drill-down files and write no URL links.
     */
    boolean hyperlinksEnabled;
    /**
     * Element 0 is the (0, 0) base offset pushed for every main writer; the top is the summed
     * offset of the container being drawn.
     */
    Stack offsetStack;
    /**
     * Holds one sections vector for each subreport being drawn; shapeBounds resolves shape attach
     * indexes against the top entry.
     */
    Stack templateStack;
    /**
     * Used by shapeBounds for shape ends with no attach target: topLimit is the lowest bottom edge
     * of type 514 sections and bottomLimit the highest top of type 517 sections, both reset for
     * each page.
     */
    int topLimit;
    int bottomLimit;
    Rectangle printableArea;
    /**
     * Page margin added to every converted x and y; both stay 0 when ignoreMargins is set, because
     * init zeroes them and initPageGeometry then leaves them alone.
     */
    int offsetX;
    int offsetY;
    int pageWidth;
    int pageHeight;
    boolean ignoreMargins;
    boolean arcMode;
    boolean createBookmarks;
    boolean exportDrillDown;
    String writerOption = null;
    int compression;
    int tableWidthPx;
    /**
     * pageNumber is the 1-based count of pages drawn into the current output, and it is the value
     * stored in groupFileNames; pageNum is the page's own number, passed to the drill-down page
     * lookup.
     */
    int pageNumber;
    int pageNum;
    /**
     * Set from the communicator locale; arabicLayout implies rtlLayout, and rtlLayout makes
     * initMirrorTables build mirrorChars and shaper before any text is laid out.
     */
    boolean arabicLayout;
    boolean rtlLayout;
    IntHashtable mirrorChars;
    ArabicShaping shaper;
    /**
     * Replaced for every split part and every drill-down file; pdfExt is the font source
     * selectBaseFont draws from and is renewed with each writer.
     */
    PDFWriter writer;
    PdfExt pdfExt;
    /**
     * Results of the most recent selectBaseFont call: the run texts, their single-byte flags and
     * the chosen base fonts. drawString reads runTexts and fonts, so selectBaseFont must run for
     * the very line about to be drawn.
     */
    private Vector runTexts;
    private Vector runLatinFlags;
    private Vector fonts;
    /**
     * Carried between groupFileName calls: the group level and the _-joined group value path of
     * the last group section seen.
     */
    int previousGroupLevel;
    String groupPath;
    /**
     * Maps _ plus a type 515 section's full group value to the string form of the output page
     * number where that group first appears; getTOCTree reads it and writeTableOfContents requires
     * it to be non-empty.
     */
    Properties groupFileNames;
    boolean vectorExportChart = true;
    /**
     * Styles per template; a style is stored only when hasFontChBy or hasBorderChBy report that
     * its values don't vary per object.
     */
    private HashMap textStyleCache = new HashMap<>();
    private HashMap rectStyleCache = new HashMap<>();
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToPDF.class.getName());
    /**
     * Optional 1-based page indexes and inclusive [first, last] index ranges; when either is set,
     * the export loops draw only the pages that match one of them.
     */
    private int[] pageFilter;
    private int[][] pageRanges;
    /**
     * Set once any page draws a table and never cleared during the export; from then on
     * fillSection extends section bottom lines across tableWidthPx.
     */
    private boolean hasTable = false;

    /**
     * Writes to fileName with margins applied, the writer's default compression, no bookmarks and
     * no drill-down files.
     */
    public ExportToPDF(Communicator communicator, String fileName) {
        this(communicator, fileName, false, -1, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins) {
        this(communicator, fileName, ignoreMargins, -1, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins, int quality) {
        this(communicator, fileName, ignoreMargins, quality, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins, int quality,
            boolean noCompression) {
        this(communicator, fileName, ignoreMargins, quality, noCompression, false, false);
    }

    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks, boolean exportDrillDown) {
        this(communicator, fileName, ignoreMargins, quality, noCompression, createBookmarks, exportDrillDown, null);
    }

    /**
     * Canonical file constructor; the shorter file constructors delegate here, and the page-filter
     * variant adds its filters afterwards.
     */
    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks, boolean exportDrillDown, String writerOption) {
        this.communicator = communicator;
        // Only a lowercase .pdf ending is recognised, so report.PDF becomes report.PDF.pdf.
        filePath = appendPdfExtension(fileName);
        this.ignoreMargins = ignoreMargins;
        // a quality in 0..100 maps to a compression level, anything else means the writer default
        compression = quality >= 0 && quality <= 100 ? 100 - quality : -1;
        // Example: quality 80 gives compression 20 and quality 150 gives -1; noCompression
        // replaces either result with -1.
        if (noCompression) {
            compression = -1;
        }
        this.createBookmarks = createBookmarks;
        this.exportDrillDown = exportDrillDown;
        this.writerOption = writerOption;
    }

    public ExportToPDF(Communicator communicator, String fileName, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks, boolean exportDrillDown, String writerOption,
            int[] pages, int[][] pageRanges) {
        this(communicator, fileName, ignoreMargins, quality, noCompression, createBookmarks, exportDrillDown,
                writerOption);
        this.pageFilter = pages;
        this.pageRanges = pageRanges;
    }

    /**
     * Stream variants use the same defaults as the file constructors but never create drill-down
     * files.
     */
    public ExportToPDF(Communicator communicator, OutputStream stream) {
        this(communicator, stream, false, -1, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream stream, boolean ignoreMargins) {
        this(communicator, stream, ignoreMargins, -1, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream stream, boolean ignoreMargins, int quality) {
        this(communicator, stream, ignoreMargins, quality, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream stream, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks) {
        this(communicator, stream, ignoreMargins, quality, noCompression, createBookmarks, null);
    }

    public ExportToPDF(Communicator communicator, OutputStream stream, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks, String writerOption) {
        this.communicator = communicator;
        outputStream = stream;
        this.ignoreMargins = ignoreMargins;
        compression = quality >= 0 && quality <= 100 ? 100 - quality : -1;
        if (noCompression) {
            compression = -1;
        }
        this.createBookmarks = createBookmarks;
        // Drill-down stays off for streams because drawSection builds drill-down file names from
        // filePath, which is null here.
        exportDrillDown = false;
        this.writerOption = writerOption;
    }

    public ExportToPDF(Communicator communicator, OutputStream stream, boolean ignoreMargins, int quality,
            boolean noCompression, boolean createBookmarks, String writerOption, int[] pages, int[][] pageRanges) {
        this(communicator, stream, ignoreMargins, quality, noCompression, createBookmarks, writerOption);
        this.pageFilter = pages;
        this.pageRanges = pageRanges;
    }

    /**
     * Writes the file outputs and returns their paths: the main document or its split parts first,
     * then one file per drill-down path. init must run before initPageGeometry, since init zeroes
     * the margins that initPageGeometry may set. The communicator is switched to Unit's resolution
     * for drawing, and its former resolution is restored when an IOException or DocumentException
     * escapes.
     */
    private Stack exportPdfFiles() throws IOException, DocumentException {
        init();
        int resolution = communicator.getResolution();
        communicator.setResolution(Unit.getResolution());
        String encoding = communicator.getEncoding();
        Stack files = new Stack<>();
        try {
            // Collections that must start empty for every export: subreport templates, the offset
            // stack and the subreport index stack.
            backgroundTemplates = new Vector<>();
            offsetStack = new Stack<>();
            indexStack = new IntStack();
            initPageGeometry();
            // The background colour, the embedded-font list and the root bookmark label all come
            // from the first header info.
            Color background = communicator.getHeaderInfo(0).background;
            embeddedFonts = communicator.getHeaderInfo(0).getEmbFonts();
            rootLabel = communicator.getHeaderInfo(0).getRootLabel();
            // The main pass comes first because drill-down files are drawn from pages collected
            // while the main pages are drawn.
            writeSplitPdfs(background, encoding, files);
            renderDrillDown(background, encoding, files);
        } catch (IOException e) {
            communicator.setResolution(resolution);
            throw e;
        } catch (DocumentException e) {
            communicator.setResolution(resolution);
            throw e;
        } finally {
            // Disposes the current writer while its document is still set, which covers a writer
            // left open when an exception interrupted drawing.
            if (writer != null && writer.document != null) {
                writer.dispose();
            }
            // Both caches are dropped whether the export succeeded or failed.
            rectStyleCache = null;
            textStyleCache = null;
        }
        return files;
    }

    /**
     * True when any font-related ChBy flag of the field's template is set; getTextStyle then
     * builds the style for this field alone instead of caching it for the template.
     */
    private boolean hasFontChBy(DSField field) {
        DSTemplatible template = field.getTemplate();
        return template.getFontFaceChBy() || template.getFontSizeChBy() || template.getForegroundChBy()
                || template.getItalicChBy() || template.getBoldChBy() || template.getStrikeOutChBy()
                || template.getUnderlineChBy() || template.getAlignmentChBy();
    }

    /**
     * Border-related counterpart of hasFontChBy; when it is true, buildRectangleStyle does not
     * cache the style for the template.
     */
    private boolean hasBorderChBy(DSField field) {
        DSTemplatible template = field.getTemplate();
        return template.getTopLineChBy() || template.getLeftLineChBy() || template.getBottomLineChBy()
                || template.getRightLineChBy() || template.getShadowChBy() || template.getBorderColorChBy()
                || template.getBorderWidthChBy() || template.getShadowColorChBy() || template.getBackgroundChBy();
    }

    /**
     * Writes each recorded drill-down path as its own one-page PDF from the page stored for it and
     * pushes the path onto files. hyperlinksEnabled is cleared first, so drawSection records no
     * new paths while this loop runs and the size it iterates over stays fixed. The
     * exportDrillDown test guards the size check, because drillDownPaths exists only in that mode.
     */
    private void renderDrillDown(Color background, String encoding, Stack files) throws IOException,
            DocumentException {
        if (exportDrillDown && drillDownPaths.size() > 0) {
            hyperlinksEnabled = false;
            for (int i = 0; i < drillDownPaths.size(); i++) {
                String path = (String) drillDownPaths.elementAt(i);
                pdfExt = new PdfExt();
                // Every drill-down file gets a fresh font source and writer with the same page
                // size, compression, background and writer option as the main document.
                writer = new PDFWriter(pdfExt, path, new Dimension(pageWidth, pageHeight), compression, background,
                        writerOption);
                writer.setEncoding(encoding);
                drawPage((DSPage) drillDownPages.get(path));
                writer.dispose();
                files.push(path);
            }
        }
    }

    /**
     * When false, drawChart and drawBarcode paint into a raster image; when true (the default)
     * they paint into vector graphics obtained from the writer.
     */
    public void setVectorExportChart(boolean vectorExportChart) {
        this.vectorExportChart = vectorExportChart;
    }

    public boolean isVectorExportChart() {
        return vectorExportChart;
    }

    public void setPageRange(int[][] pageRanges) {
        this.pageRanges = pageRanges;
    }

    public int[][] getPageRange() {
        return pageRanges;
    }

    /**
     * Only objects of type 258 are treated as DSDBField and asked whether their column is
     * groupable; any other type yields false.
     */
    private boolean isGroupableField(DSField field) {
        boolean groupable = false;
        if (field.getObjectType() == 258) {
            groupable = ((DSDBField) field).getValue().getColDesc().isGroupable();
        }
        return groupable;
    }

    /**
     * Returns baseName plus a sanitized, _-joined path of group values for sections of type 515 or
     * 518, and null for any other section. groupPath is first trimmed to the new section's level:
     * from _A_B at level 2, a level 2 section with value C gives _A_C, a level 1 section with
     * value X gives _X, and a level 3 section with value D gives _A_B_D. A null group value adds
     * the segment NULL.
     */
    private String groupFileName(DSSection section, String baseName) {
        String name = null;
        if (section.getObjectType() == 515 || section.getObjectType() == 518) {
            if (section.groupLevel < previousGroupLevel) {
                int index = -1;
                // Finds the position of the groupLevel-th _ in groupPath and keeps what lies
                // before it; a cut at position 0 leaves an empty path.
                for (int level = 0; level < section.groupLevel; level++) {
                    index = groupPath.indexOf("_", index + 1);
                }
                groupPath = index > 0 ? groupPath.substring(0, index) : "";
            } else if (section.groupLevel == previousGroupLevel) {
                groupPath = groupPath.substring(0, groupPath.lastIndexOf("_"));
            }
            String path = section.groupValue == null ? groupPath + '_' + "NULL"
                    : groupPath + '_' + section.groupValue.toString();
            groupPath = path;
            previousGroupLevel = section.groupLevel;
            name = baseName + sanitizeFileName(path);
        }
        return name;
    }

    String appendPdfExtension(String fileName) {
        if (fileName.endsWith(".pdf")) {
            return fileName;
        }
        return fileName + ".pdf";
    }

    /**
     * Replaces every occurrence of each listed character with '-', so a/b:c(1) becomes a-b-c-1-.
     */
    String sanitizeFileName(String name) {
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            if ("\\/:*?\"<>|()".indexOf(c) != -1) {
                name = name.replace(c, '-');
            }
        }
        return name;
    }

    /**
     * Adds the evaluation mark drawn by EvaluationTool, placed 2 by 1 inches in and sized 3 by 2
     * inches, with each distance converted by Unit at 72, relative to the current page and
     * margins; drawPage calls this only in evaluation mode.
     */
    void writeEvaluation() throws IOException, DocumentException {
        int markX = Unit.convertInchToPixel(2.0, 72);
        int markY = Unit.convertInchToPixel(1.0, 72);
        int markWidth = Unit.convertInchToPixel(3.0, 72);
        int markHeight = Unit.convertInchToPixel(2.0, 72);
        EvaluationTool.writeEvaluationForPdf(markX, markY, pageWidth, pageHeight, offsetX, offsetY, markWidth,
                markHeight, writer);
    }

    /**
     * Waits on the communicator's monitor in 500 ms slices until the engine reports finished; an
     * interruption is logged and the wait resumes, so the method returns only once
     * isEngineFinished is true.
     */
    private void waitForEngine() {
        synchronized (communicator) {
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500L);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled()) {
                        ((Category) logger).error("", e);
                    }
                }
            }
        }
    }

    /**
     * Draws the selected pages into filePath or, when maxSizeofPDF is set, into numbered parts
     * that are renamed once all pages are done. Only the unsplit path writes the bookmark outline.
     */
    private void writeSplitPdfs(Color background, String encoding, Stack files) throws IOException,
            DocumentException {
        int part = 1;
        // While splitting, parts are written under temporary names such as report_1.pdf,
        // report_2.pdf and so on.
        if (maxSizeofPDF != -1) {
            pdfExt = new PdfExt();
            writer = new PDFWriter(pdfExt, derivePdfName(filePath, "_" + String.valueOf(part)),
                    new Dimension(pageWidth, pageHeight), compression, background, writerOption);
        } else {
            pdfExt = new PdfExt();
            writer = new PDFWriter(pdfExt, filePath, new Dimension(pageWidth, pageHeight), compression, background,
                    writerOption);
        }
        writer.setEncoding(encoding);
        // The base offset that drawPage, drawShape and drawColumns read as element 0.
        offsetStack.push(new Offset(0, 0));
        pageEnumeration = new CommEnumeration(communicator);
        pageNumber = 1;
        int physicalTotalPageNum = communicator.getPhysicalTotalPageNum();
        int partSize = 0;
        int sizeLimit = 0;
        int maxPageSize = 4096;
        int lastSize = 0;
        if (maxSizeofPDF != -1) {
            // Example: maxSizeofPDF 500 gives a limit of 500000 content-size units for each part.
            sizeLimit = maxSizeofPDF * 1000 * 1;
        }
        int index = 0;
        while (pageEnumeration.hasMoreElements()) {
            index++;
            // Without a filter every page is drawn. With one, isPageIncluded returns false for a
            // listed index, so only listed pages are drawn; the others are consumed by nextElement
            // without drawing.
            if (pageFilter == null && pageRanges == null || !isPageIncluded(index)) {
                if (background != null) {
                    writer.fillRect(0, 0, pageWidth, pageHeight, background);
                }
                drawPage((DSPage) pageEnumeration.nextElement());
                // newPage is issued between drawn pages but not after the last one, judged by
                // comparing the drawn-page count with the physical total.
                if (pageNumber < physicalTotalPageNum) {
                    writer.newPage();
                    if (-1 != maxSizeofPDF) {
                        partSize += writer.getContentSize();
                        // partSize grows by the writer's content size after each page. The first
                        // page seeds maxPageSize, and later pages raise it to the largest growth
                        // of any single page. Example: with a limit of 500000 and a largest page
                        // of 40000, a new part starts once partSize exceeds 420000.
                        if (pageNumber == 1) {
                            maxPageSize = partSize;
                            lastSize = partSize;
                        } else {
                            int pageSize = partSize - lastSize;
                            lastSize = partSize;
                            if (maxPageSize < pageSize) {
                                maxPageSize = pageSize;
                            }
                        }
                        // start a new part while there is still room for two more of the largest pages
                        if (partSize > sizeLimit - maxPageSize * 2) {
                            // The finished part is closed and its temporary name pushed; a fresh
                            // writer then starts the next part, and both size counters restart at
                            // 0.
                            writer.dispose();
                            files.push(derivePdfName(filePath, "_" + String.valueOf(part)));
                            part++;
                            pdfExt = new PdfExt();
                            writer = new PDFWriter(pdfExt, derivePdfName(filePath, "_" + String.valueOf(part)),
                                    new Dimension(pageWidth, pageHeight), compression, background, writerOption);
                            writer.setEncoding(encoding);
                            partSize = 0;
                            lastSize = 0;
                        }
                    }
                }
                pageNumber++;
                continue;
            }
            pageEnumeration.nextElement();
        }
        // Every part is renamed. With several parts, name_N.pdf becomes name_NofP.pdf, for
        // instance rep_2.pdf out of 3 parts becomes rep_2of3.pdf; a single part goes back to
        // filePath. This path returns before the outline step, so split output has no bookmarks.
        if (maxSizeofPDF != -1) {
            writer.dispose();
            files.push(derivePdfName(filePath, "_" + String.valueOf(part)));
            Object[] names = files.toArray();
            files.clear();
            for (int i = 0; i < names.length; i++) {
                String name = (String) names[i];
                String finalName;
                if (part > 1) {
                    finalName = derivePdfName(name, "of" + String.valueOf(part));
                } else {
                    finalName = filePath;
                }
                renameFile(name, finalName);
                files.push(finalName);
            }
            return;
        }
        // The outline has to be handed to the writer before dispose closes it.
        writeTableOfContents();
        writer.dispose();
        files.push(filePath);
    }

    /**
     * Drops the last four characters, taken to be .pdf, and appends suffix plus .pdf: rep.pdf with
     * _2 gives rep_2.pdf, and rep_2.pdf with of3 gives rep_2of3.pdf.
     */
    private String derivePdfName(String fileName, String suffix) {
        String baseName = fileName.substring(0, fileName.length() - 4);
        return baseName + suffix + ".pdf";
    }

    /**
     * Moves the file with File.renameTo.
     */
    private void renameFile(String from, String to) {
        File file = new File(from);
        File target = new File(to);
        if (file != null) {
            file.renameTo(target);
        }
    }

    /**
     * Stream counterpart of writeSplitPdfs, without splitting or drill-down files: one writer on
     * outputStream, the same page filter and page layering, then the bookmark outline. Resolution
     * handling and clean-up match exportPdfFiles.
     */
    private void exportPages() throws IOException, DocumentException {
        init();
        waitForEngine();
        int resolution = communicator.getResolution();
        communicator.setResolution(Unit.getResolution());
        String encoding = communicator.getEncoding();
        // Arabic turns on both flags; the iw language code turns on right-to-left layout only,
        // without shaping.
        arabicLayout = communicator.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
        rtlLayout = arabicLayout
                || communicator.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage());
        if (rtlLayout) {
            initMirrorTables();
        }
        try {
            backgroundTemplates = new Vector<>();
            offsetStack = new Stack<>();
            indexStack = new IntStack();
            communicator.getPhysicalTotalPageNum();
            initPageGeometry();
            Color background = communicator.getHeaderInfo(0).background;
            embeddedFonts = communicator.getHeaderInfo(0).getEmbFonts();
            rootLabel = communicator.getHeaderInfo(0).getRootLabel();
            pdfExt = new PdfExt();
            writer = new PDFWriter(pdfExt, outputStream, new Dimension(pageWidth, pageHeight), compression,
                    background, writerOption);
            writer.setEncoding(encoding);
            // Base offset for this export, read as element 0 by the drawing code.
            offsetStack.push(new Offset(0, 0));
            pageEnumeration = new CommEnumeration(communicator);
            pageNumber = 1;
            int physicalTotalPageNum = communicator.getPhysicalTotalPageNum();
            int index = 0;
            while (pageEnumeration.hasMoreElements()) {
                index++;
                // Same selection rule as in writeSplitPdfs: everything without a filter, otherwise
                // only the listed indexes and ranges.
                if (pageFilter == null && pageRanges == null || !isPageIncluded(index)) {
                    if (background != null) {
                        writer.fillRect(0, 0, pageWidth, pageHeight, background);
                    }
                    drawPage((DSPage) pageEnumeration.nextElement());
                    if (pageNumber < physicalTotalPageNum) {
                        writer.newPage();
                    }
                    pageNumber++;
                    continue;
                }
                pageEnumeration.nextElement();
            }
            writeTableOfContents();
            writer.dispose();
        } catch (IOException e) {
            communicator.setResolution(resolution);
            throw e;
        } catch (DocumentException e) {
            communicator.setResolution(resolution);
            throw e;
        } finally {
            if (writer != null && writer.document != null) {
                writer.dispose();
            }
            rectStyleCache = null;
            textStyleCache = null;
        }
    }

    /**
     * Waits for the engine, then exports. With no file path (the stream constructors) everything
     * is written to the stream and null is returned; otherwise the returned stack holds the paths
     * written, main or split files first, then drill-down files.
     */
    public Stack publish() throws IOException, DocumentException {
        waitForEngine();
        if (filePath == null) {
            exportPages();
            return null;
        }
        return exportPdfFiles();
    }

    /**
     * font must be an iText BaseFont; the result is the width of text at the given size, from
     * BaseFont.getWidthPoint.
     */
    public static float getWidth(Object font, String text, float size) {
        return ((BaseFont) font).getWidthPoint(text, size);
    }

    /**
     * Reads the evaluation mode, printable area and page area from the first data stream. Page
     * size and, unless margins are ignored, the printable area's origin are converted with Unit at
     * 72.
     */
    private void initPageGeometry() {
        DataStream dataStream = (DataStream) communicator.getDataStream(0);
        // Evaluation mode 1 makes drawPage add the evaluation mark to every page.
        arcMode = dataStream.getEvaluationMode() == 1;
        printableArea = dataStream.getPrintableArea();
        Rectangle pageArea = dataStream.getPageArea();
        if (!ignoreMargins) {
            offsetX = Unit.convertUnitToPixel(printableArea.x, 72);
            offsetY = Unit.convertUnitToPixel(printableArea.y, 72);
        }
        pageWidth = Unit.convertUnitToPixel(pageArea.width, 72);
        pageHeight = Unit.convertUnitToPixel(pageArea.height, 72);
    }

    /**
     * Resets per-export state: margins, template stack, the drill-down collections (created only
     * when exporting drill-downs), the hyperlink switch, the group path and the group page map.
     * The locale flags and mirror tables are set here so that they are ready before any text is
     * laid out.
     */
    private void init() throws IOException {
        offsetX = 0;
        offsetY = 0;
        templateStack = new Stack<>();
        if (exportDrillDown) {
            drillDownPages = new Hashtable<>();
            drillDownPaths = new Vector<>();
        }
        hyperlinksEnabled = true;
        groupPath = "";
        groupFileNames = new Properties();
        arabicLayout = communicator.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
        rtlLayout = arabicLayout
                || communicator.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage());
        if (rtlLayout) {
            initMirrorTables();
        }
    }

    /**
     * Builds the bookmark tree from the deepest level of the communicator's group branches. Each
     * node holds a two-element array of label and page string; pages are looked up in
     * groupFileNames by an _-joined path of group names and default to 1. For each leaf group, a
     * first walk builds its path up to the nearest ancestor that already has a node. A second walk
     * creates nodes for ancestors not yet seen and hangs each child beneath its parent.
     */
    private Tree getTOCTree(int index) {
        Hashtable groupTrees = new Hashtable<>();
        Hashtable treePaths = new Hashtable<>();
        Tree root = null;
        Tree tree = null;
        DSLeafGroup[][] allGroupBranch = communicator.getAllGroupBranch(index);
        int last = allGroupBranch.length - 1;
        for (int i = 0; i < allGroupBranch[last].length; i++) {
            DSLeafGroup group = allGroupBranch[last][i];
            String path = "";
            boolean created = false;
            DSLeafGroup parent;
            // Prepends _name for each level until a parent already owns a node; that node's stored
            // path then prefixes the result and the walk stops.
            for (DSLeafGroup current = group; (parent = current.getParent()) != null; current = parent) {
                path = "_" + current.getGroupName() + path;
                if ((tree = (Tree) groupTrees.get(parent)) != null) {
                    path = (String) treePaths.get(tree) + path;
                    break;
                }
            }
            DSLeafGroup current = group;
            DSLeafGroup currentParent;
            // A parent without a node gets a new one, the current group's node (existing or a new
            // leaf) is added under it, and the walk moves up. At a parent that already has a node,
            // the current group is attached there and the walk ends with created false.
            while ((currentParent = current.getParent()) != null) {
                if ((tree = (Tree) groupTrees.get(currentParent)) == null) {
                    tree = new Tree();
                    // The parent's page is the entry for the path with the current group's segment
                    // removed from the end.
                    String parentPage = (String) groupFileNames.get(path.substring(0,
                            path.lastIndexOf("_" + current.getGroupName())));
                    tree.setObject(new String[]{buildGroupLabel(currentParent), parentPage});
                    groupTrees.put(currentParent, tree);
                    String page = (String) groupFileNames.get(path);
                    if (page == null) {
                        page = "1";
                    }
                    String[] node = {buildGroupLabel(current), page};
                    tree.add((Tree) groupTrees.get(current) == null ? new Tree(node) : (Tree) groupTrees.get(current));
                    path = path.substring(0, path.lastIndexOf("_" + current.getGroupName()));
                    // Stores the path of the new parent node so that later leaves stopping at this
                    // parent can prefix it.
                    treePaths.put(tree, path);
                    current = currentParent;
                    created = true;
                    continue;
                }
                String page = (String) groupFileNames.get(path);
                if (page == null) {
                    page = "1";
                }
                String[] node = {buildGroupLabel(current), page};
                tree.add((Tree) groupTrees.get(current) == null ? new Tree(node) : (Tree) groupTrees.get(current));
                created = false;
                break;
            }
            // Only a walk that kept creating nodes until it reached a group without a parent sets
            // root, so root is the topmost node created.
            if (created) {
                root = tree;
            }
        }
        ((String[]) root.getObject())[1] = rootLabel;
        return root;
    }

    /**
     * Builds a bookmark label. With a group mask, each % becomes the encoded group name and \%
     * gives a literal %, so the mask Region: % with name East gives Region: East. Without a mask
     * the label is groupBy: name, or just the name when groupBy is null. NULL is used whenever the
     * encoded name can't be obtained.
     */
    private String buildGroupLabel(DSLeafGroup group) {
        String groupMask = group.getGroupModel().getGroupMask();
        if (groupMask == null) {
            groupMask = "";
        }
        StringBuffer buffer = new StringBuffer(groupMask.length());
        if (groupMask.length() > 0) {
            // every unescaped % in the mask is replaced by the group name
            for (int indexOf = groupMask.indexOf("%"); indexOf > -1; indexOf = groupMask.indexOf("%")) {
                try {
                    buffer = indexOf > 0 && groupMask.charAt(indexOf - 1) == '\\'
                            ? buffer.append(groupMask.substring(0, indexOf - 1) + '%')
                            : buffer.append(groupMask.substring(0, indexOf)
                            + group.getEncodedGroupName(communicator.getEncoding()));
                } catch (Exception e) {
                    buffer = indexOf > 0 && groupMask.charAt(indexOf - 1) == '\\'
                            ? buffer.append(groupMask.substring(0, indexOf - 1) + '%')
                            : buffer.append(groupMask.substring(0, indexOf) + "NULL");
                }
                // The processed part of the mask is dropped, so the next indexOf searches only
                // what remains.
                groupMask = groupMask.substring(indexOf + 1);
            }
            buffer.append(groupMask);
            return buffer.toString();
        }
        String label;
        try {
            label = group.getGroupBy() == null ? group.getEncodedGroupName(communicator.getEncoding())
                    : group.getGroupBy() + ": " + group.getEncodedGroupName(communicator.getEncoding());
        } catch (Exception e) {
            label = "NULL";
        }
        return label;
    }

    /**
     * Draws one report page in layers, each covering the ones before it: table background and
     * border, section fills, column fills and rules, shapes, section contents, then the queued
     * outlines and, in evaluation mode, the evaluation mark.
     */
    void drawPage(DSPage page) throws IOException, DocumentException {
        pageNum = page.getPageNum();
        Vector sections = new Vector<>();
        DSTable table = null;
        Vector columns = null;
        Vector shapes = new Vector<>();
        topLimit = 0;
        // The limits start at the full printable height and are narrowed below by sections of type
        // 514 and 517.
        bottomLimit = printableArea.height;
        borderInfos = new Vector<>();
        int size = page.size();
        // Objects are visited from last to first, and insertElementAt(0) puts sections and shapes
        // back into page order.
        while (--size >= 0) {
            JRObjectResult object = page.getObject(size);
            int objectType;
            // Type 8192 objects are references; they are followed until a concrete object is
            // reached.
            for (objectType = object.getObjectType(); objectType == 8192; objectType = object.getObjectType()) {
                object = ((DSReference) object).getRefData();
            }
            // Bit 0x200 marks sections. The first output page of each type 515 group is recorded
            // even when the section is invisible, so its bookmark can still point there.
            if ((objectType & 0x200) == 512) {
                DSSection section = (DSSection) object;
                if (object.getObjectType() == 515 && section.fullGroupValue != null) {
                    String key = "_" + section.fullGroupValue.toString();
                    if (!groupFileNames.containsKey(key)) {
                        groupFileNames.put(key, String.valueOf(pageNumber));
                    }
                }
            }
            if (!object.getTemplate().getInvisible(object)) {
                if ((objectType & 0x200) == 512) {
                    sections.insertElementAt(object, 0);
                    // A type 514 section raises topLimit to its bottom edge, and a type 517
                    // section lowers bottomLimit to its top edge; shapeBounds uses both for
                    // unattached shape ends.
                    if (objectType == 514) {
                        int bottom = ((DSSection) object).getY() + ((DSSection) object).getHeight();
                        if (bottom > topLimit) {
                            topLimit = bottom;
                        }
                        continue;
                    }
                    if (objectType == 517) {
                        int y = ((DSSection) object).getY();
                        if (y < bottomLimit) {
                            bottomLimit = y;
                        }
                    }
                    continue;
                }
                if ((objectType & 0x10) == 16) {
                    shapes.insertElementAt(object, 0);
                    continue;
                }
                // Type 16385 is a table; with several tables, the first in page order wins because
                // the loop runs backwards.
                if (objectType == 16385) {
                    table = (DSTable) object;
                }
            }
        }
        Rectangle tableBounds = null;
        if (table != null) {
            tableWidthPx = Unit.convertUnitToPixel(table.getWidth(), 72);
            // The table is placed against the base offset, and the bounds it returns guide the
            // column drawing below.
            tableBounds = layoutTable(table, 0, 0, (Offset) offsetStack.elementAt(0));
            columns = table.getChildren();
            hasTable = true;
        }
        int sectionCount = sections.size();
        // Section fills are painted last-to-first, while section contents below are drawn
        // first-to-last.
        while (--sectionCount >= 0) {
            fillSection((DSSection) sections.elementAt(sectionCount), 0, 0);
        }
        if (columns != null) {
            drawColumns(columns, 0, tableBounds);
        }
        int shapeCount = shapes.size();
        while (--shapeCount >= 0) {
            drawShape((DSShape) shapes.elementAt(shapeCount), 0);
        }
        Enumeration sectionEnumeration = sections.elements();
        while (sectionEnumeration.hasMoreElements()) {
            drawSection((DSSection) sectionEnumeration.nextElement(), 0, 0);
        }
        // Outlines go after all contents so that they sit on top of fills and text.
        Enumeration borderEnumeration = borderInfos.elements();
        while (borderEnumeration.hasMoreElements()) {
            drawBorderInfo((GeoBdrInfo) borderEnumeration.nextElement());
        }
        if (arcMode) {
            writeEvaluation();
        }
    }

    /**
     * Paints a visible section's background and, when the section shows a bottom line, queues a
     * black line of width 1 along its bottom edge. Once hasTable is set, the line spans the table
     * width instead of the section width.
     */
    void fillSection(DSSection section, int dx, int startY) throws IOException {
        if (!section.getTemplate().getInvisible(section)) {
            Offset offset = (Offset) offsetStack.peek();
            int x = Unit.convertUnitToPixel(section.getX() + offset.dx + dx, 72) + offsetX;
            int y = Unit.convertUnitToPixel(computeYOffset(section, startY) + offset.dy, 72) + offsetY;
            int width = Unit.convertUnitToPixel(section.getWidth(), 72);
            int height = Unit.convertUnitToPixel(section.getHeight(), 72);
            Color background = section.getTemplate().getBackground(section);
            if (background != null) {
                writer.fillRect(x, y, width, height, background);
            }
            if (section.getTemplate().getShowBottomLine(section)) {
                int right;
                if (hasTable) {
                    right = x + tableWidthPx;
                } else {
                    right = x + width;
                }
                // Type 22 entries are lines: drawBorderInfo reads their width and height fields as
                // the end point, here (right, y + height).
                borderInfos.addElement(new GeoBdrInfo(x, y + height, right, y + height, 22, Color.black, 1, 1, -1,
                        -1, -1));
            }
        }
    }

    /**
     * Returns the output page index that a field links to, or -1 when the field links to no
     * communicator, that communicator is missing, or no page matches the link condition.
     */
    int linkedPageIndex(Communicator source, DSField field) {
        int linkComm = field.getLinkComm();
        int page = -1;
        if (linkComm != -1) {
            Communicator linkedComm = source.getLinkedComm(linkComm);
            if (linkedComm != null) {
                int linkedPage = linkedComm.getLinkedPage(field.getLinkCondition());
                if (linkedPage >= 0) {
                    page = countPagesBefore(source, linkComm, linkedPage);
                }
            }
        }
        return page;
    }

    /**
     * Draws a field: prepareFieldArea paints its background, borders and pattern and returns the
     * inner text area; the text is laid out and drawn there, and links then cover the outer
     * rectangle.
     */
    void drawField(DSField field, int dx, int startY, String linkFile) throws IOException, DocumentException {
        Offset offset = (Offset) offsetStack.peek();
        int x = (int) Unit.convertUnitToPixel((double) (field.getX() + offset.dx + dx), 72) + offsetX;
        int y = (int) Unit.convertUnitToPixel((double) computeYOffset(field, startY) + offset.dy, 72) + offsetY;
        // Width is nudged up by 0.2 and height down by 0.55 before truncation, so 10.9 becomes 11
        // wide and 12.5 becomes 11 high. Fields under one pixel in either direction are not drawn.
        int width = (int) (Unit.convertUnitToPixel((double) field.getWidth(), 72) + 0.2);
        int height = (int) (Unit.convertUnitToPixel((double) field.getHeight(), 72) - 0.55);
        if (width >= 1 && height >= 1) {
            Rectangle textArea = prepareFieldArea(field, new Rectangle(x, y, width, height));
            ExportTextStyle style = getTextStyle(field);
            drawTextLines(textArea, layoutFieldText(field, dx, startY, field.toString(), textArea, style),
                    style.font, style.foreground, style.underline, style.strikeOut, style.alignment,
                    style.embedFont, style.userFont);
            drawFieldLinks(field, linkFile, x, y, width, height);
        }
    }

    /**
     * Builds font, colour, decorations and alignment for a field, served from textStyleCache per
     * template unless hasFontChBy says the values vary by object. A face is embedded only when it
     * starts with * and appears in the header's embedded-font list.
     */
    private ExportTextStyle getTextStyle(DSField field) {
        boolean strikeOut = false;
        boolean underline = false;
        boolean embedFont = false;
        DSTemplatible template = field.getTemplate();
        Object cached = textStyleCache.get(template);
        if (cached != null) {
            return (ExportTextStyle) cached;
        }
        if (field.getTemplate().getStrikeOut(field)) {
            strikeOut = true;
        }
        if (field.getTemplate().getUnderline(field)) {
            underline = true;
        }
        Color foreground = field.getTemplate().getForeground(field);
        float size = fontSizeToPoints(field.getTemplate().getFontSize(field));
        String fontFace = field.getTemplate().getFontFace(field);
        int alignment = field.getTemplate().getAlignment(field);
        Font font = FontSets.getFont(fontFace, fontStyleFlags(field, fontFace), size);
        boolean userFont = startsWithStar(fontFace);
        // An empty embedded-font list means no face is embedded, whatever its name.
        if (embeddedFonts.length() > 0 && fontFace.startsWith("*")) {
            embedFont = embeddedFonts.indexOf(fontFace) > -1;
        }
        ExportTextStyle style = new ExportTextStyle(font, embedFont, foreground, underline, strikeOut, alignment,
                userFont);
        if (!hasFontChBy(field)) {
            textStyleCache.put(template, style);
        }
        return style;
    }

    /**
     * Collects border styles, border width, colours and shadow into an ExportRectangleStyle,
     * cached per template unless hasBorderChBy. lines[i] follows the order of
     * PDFConstants.BORDERLINENAME, and callers read lines[0..3] as top, left, bottom and right, so
     * that array must list the names in that order.
     */
    private ExportRectangleStyle buildRectangleStyle(DSField field) {
        DSTemplatible template = field.getTemplate();
        Object cached = rectStyleCache.get(template);
        if (cached != null) {
            return (ExportRectangleStyle) cached;
        }
        int lineSum = 0;
        int[] lines = new int[4];
        int i = 4;
        while (--i >= 0) {
            if (PDFConstants.BORDERLINENAME[i].equals("TopLine")) {
                lines[i] = field.getTemplate().getTopLine(field);
            } else if (PDFConstants.BORDERLINENAME[i].equals("LeftLine")) {
                lines[i] = field.getTemplate().getLeftLine(field);
            } else if (PDFConstants.BORDERLINENAME[i].equals("BottomLine")) {
                lines[i] = field.getTemplate().getBottomLine(field);
            } else if (PDFConstants.BORDERLINENAME[i].equals("RightLine")) {
                lines[i] = field.getTemplate().getRightLine(field);
            }
            lineSum += lines[i];
        }
        boolean shadow = field.getTemplate().getShadow(field);
        Color background = field.getTemplate().getBackground(field);
        // The border width is converted once here; both shrinkRect and drawBorders use this pixel
        // value.
        int borderWidth = Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field), 72);
        Color borderColor = field.getTemplate().getBorderColor(field);
        Color shadowColor = field.getTemplate().getShadowColor(field);
        ExportRectangleStyle style = new ExportRectangleStyle(background, borderWidth, lines, borderColor, lineSum);
        style.setShadow(shadow, shadowColor);
        if (!hasBorderChBy(field)) {
            rectStyleCache.put(template, style);
        }
        return style;
    }

    /**
     * Adds link areas over the field unless its EnableHyperlinkOnPDF property is false. A
     * resolvable local page link wins. A URL from the current communicator is added only when the
     * field has no linked communicator and hyperlinks are enabled. A drill-down file link, named
     * by the file's base name, is added independently of both.
     */
    private void drawFieldLinks(DSField field, String linkFile, int x, int y, int width, int height) {
        boolean enabled = true;
        if (field.getPropertyByName("EnableHyperlinkOnPDF") != null) {
            enabled = (Boolean) field.getPropertyByName("EnableHyperlinkOnPDF").getObject();
        }
        if (enabled) {
            int linkedPage;
            if (pageEnumeration != null) {
                // Local links are resolved only while pages are enumerated; without an
                // enumeration, no link target is looked up.
                linkedPage = linkedPageIndex(pageEnumeration.getCurrentCommunicator(), field);
            } else {
                linkedPage = -1;
            }
            if (linkedPage != -1) {
                writer.drawLocalLink(linkedPage, x, y, width, height);
            } else if (field.getLinkComm() == -1 && hyperlinksEnabled) {
                String url = pageEnumeration == null ? null
                        : pageEnumeration.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition());
                if (url != null) {
                    writer.drawURLLink(url, x, y, width, height);
                }
            }
            if (linkFile != null) {
                String name = new File(linkFile).getName();
                writer.drawFileLink(name, x, y, width, height);
            }
        }
    }

    /**
     * Splits a field's text into output lines. Precomputed break positions win; a barcode field is
     * drawn directly and returns no lines; type 260 fields of field type 14 break after each
     * comma. Word-wrapped text goes through Painter.layoutText, whose lines skip layoutLine's
     * reordering and justification; anything else becomes one line.
     */
    private Vector layoutFieldText(DSField field, int dx, int startY, String text, Rectangle rectangle,
            ExportTextStyle style) throws IOException, DocumentException {
        Vector lines = new Vector<>();
        // Text-object fields are laid out as a single, non-justified line across the whole width.
        if (field.isTextobjFieldable()) {
            lines.addElement(layoutLine(text, style.font, style.alignment, rectangle.width, true, style.embedFont,
                    style.userFont));
        } else {
            // Each lineBreakPos row holds a start and a length in Painter.adjustString's result.
            // Only rows startLine to endLine are used, and only the final row of the whole text
            // counts as the last line for justification. A negative startLine yields no lines.
            int[][] lineBreakPos = field.getLineBreakPos();
            if (lineBreakPos != null) {
                int length = lineBreakPos.length;
                int startLine = field.getStartLine();
                if (startLine >= 0) {
                    String adjusted = Painter.adjustString(text);
                    int endLine = field.getEndLine();
                    int line = startLine;
                    while (line <= Math.min(lineBreakPos.length - 1, endLine)) {
                        try {
                            lines.addElement(layoutLine(adjusted.substring(lineBreakPos[line][0],
                                    lineBreakPos[line][0] + lineBreakPos[line][1]), style.font, style.alignment,
                                    rectangle.width, length <= 1 || line == length - 1, style.embedFont,
                                    style.userFont));
                            line++;
                        } catch (Exception e) {
                            if (lineBreakPos[line][0] <= adjusted.length()) {
                                lines.addElement(layoutLine(adjusted.substring(lineBreakPos[line][0],
                                        adjusted.length()), style.font, style.alignment, rectangle.width,
                                        length <= 1 || line == length - 1, style.embedFont, style.userFont));
                            }
                            return lines;
                        }
                    }
                    return lines;
                }
            } else if (field.getObjectType() == 264) {
                drawBarcode((DSBarcode) field, dx, startY);
            } else {
                if (field.getObjectType() == 260 && field.getTemplate().getFieldType(field) == 14) {
                    // one line per comma separated part
                    int indexOf;
                    // Each piece keeps its comma, so a,b,c gives the lines "a,", "b," and "c".
                    for (; (indexOf = text.indexOf(44)) != -1; text = text.substring(indexOf)) {
                        indexOf++;
                        lines.addElement(layoutLine(text.substring(0, indexOf), style.font, style.alignment,
                                rectangle.width, true, style.embedFont, style.userFont));
                    }
                    if (text.length() > 0) {
                        lines.addElement(layoutLine(text, style.font, style.alignment, rectangle.width, true,
                                style.embedFont, style.userFont));
                    }
                    return lines;
                }
                if (field.getTemplate().getWordWrap(field)) {
                    // The precision flag is set on Painter before each wrap, because Painter keeps
                    // it statically.
                    Painter.setPrecise(precise);
                    Painter.layoutText(lines, text, rectangle.width, style.font);
                } else {
                    lines.addElement(layoutLine(text, style.font, style.alignment, rectangle.width, true,
                            style.embedFont, style.userFont));
                }
            }
        }
        return lines;
    }

    /**
     * Paints the field's box and returns that box shrunk by its borders. The background fills the
     * inner area, less the shadow size when shadowed; borders and shadow are drawn on the outer
     * rectangle. A fill pattern covers the outer area inset by the border width, or three widths
     * on style 5 sides.
     */
    private Rectangle prepareFieldArea(DSField field, Rectangle rectangle) {
        Rectangle inner = new Rectangle(rectangle);
        ExportRectangleStyle style = buildRectangleStyle(field);
        int[] lines = style.lines;
        int borderWidth = style.borderWidth;
        shrinkRect(inner, borderWidth, lines);
        if (style.background != null) {
            if (style.shadow) {
                writer.fillRect(inner.x, inner.y, inner.width - PDFConstants.shadow,
                        inner.height - PDFConstants.shadow, style.background);
            } else {
                writer.fillRect(inner, style.background);
            }
        }
        // The background passed is null, so a border colour is never suppressed for matching the
        // fill.
        drawBorders(rectangle, null, style.borderColor, borderWidth, lines[0], lines[1], lines[2], lines[3],
                style.shadow, style.shadow, style.shadow, style.shadow, style.shadowColor, PDFConstants.shadow);
        int patternStyle = field.getTemplate().getPatternStyle(field);
        if (patternStyle != 0) {
            int x = rectangle.x;
            int y = rectangle.y;
            int width = rectangle.width;
            int height = rectangle.height;
            int right = borderWidth;
            int bottom = borderWidth;
            int left = borderWidth;
            int top = borderWidth;
            // Once any side has a line, all four sides are inset by at least the border width.
            // Example: border width 2 with a style 5 top line starts the pattern 6 below the top
            // and 2 in from the other edges.
            if (style.lineSum > 0) {
                if (lines[0] == 5) {
                    top = borderWidth * 3;
                }
                if (lines[1] == 5) {
                    left = borderWidth * 3;
                }
                if (lines[2] == 5) {
                    bottom = borderWidth * 3;
                }
                if (lines[3] == 5) {
                    right = borderWidth * 3;
                }
                x += left;
                y += top;
                width -= left + right;
                height -= top + bottom;
            }
            if (style.shadow) {
                width -= PDFConstants.shadow;
                height -= PDFConstants.shadow;
            }
            Color patternColor = field.getTemplate().getPatternColor(field);
            drawPattern(new Rectangle(x, y, width, height), patternColor, patternStyle);
        }
        return inner;
    }

    /**
     * Moves each bordered edge inward by the border width, or by three widths for style 5.
     * Example: (10, 10, 100, 50) with width 2, top style 5 and left style 1 becomes (12, 16, 98,
     * 44).
     */
    void shrinkRect(Rectangle rectangle, int borderWidth, int[] lines) {
        if (lines[0] != 0) {
            if (lines[0] == 5) {
                rectangle.y += borderWidth * 3;
                rectangle.height -= borderWidth * 3;
            } else {
                rectangle.y += borderWidth;
                rectangle.height -= borderWidth;
            }
        }
        if (lines[1] != 0) {
            if (lines[1] == 5) {
                rectangle.x += borderWidth * 3;
                rectangle.width -= borderWidth * 3;
            } else {
                rectangle.x += borderWidth;
                rectangle.width -= borderWidth;
            }
        }
        if (lines[2] != 0) {
            if (lines[2] == 5) {
                rectangle.height -= borderWidth * 3;
            } else {
                rectangle.height -= borderWidth;
            }
        }
        if (lines[3] != 0) {
            if (lines[3] == 5) {
                rectangle.width -= borderWidth * 3;
            } else {
                rectangle.width -= borderWidth;
            }
        }
    }

    /**
     * Styles 1 and 5 draw diagonals spaced 2 and 6 apart; styles 2, 3 and 4 draw horizontal,
     * vertical or both kinds of rules every 6. Any other style, or a null colour, draws nothing.
     */
    private void drawPattern(Rectangle rectangle, Color color, int patternStyle) {
        if (color != null) {
            switch (patternStyle) {
                case 1:
                    drawDiagonalPattern(rectangle, 2, color);
                    break;
                case 2:
                    drawLinePattern(rectangle, 6, 1, color);
                    break;
                case 3:
                    drawLinePattern(rectangle, 6, 2, color);
                    break;
                case 4:
                    drawLinePattern(rectangle, 6, 3, color);
                    break;
                case 5:
                    drawDiagonalPattern(rectangle, 6, color);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the rectangle with parallel diagonals of width 1, step apart, each running from upper
     * right to lower left, after a single point marking the top-left corner. Three loops move the
     * endpoints along the edges the lines touch: wide rectangles go top-to-left, then
     * top-to-bottom, then right-to-bottom; other rectangles go top-to-left, right-to-left,
     * right-to-bottom.
     */
    private void drawDiagonalPattern(Rectangle rectangle, int step, Color color) {
        int x = rectangle.x;
        int left = x;
        int y = rectangle.y;
        int top = y;
        int right = rectangle.width + x;
        int bottom = rectangle.height + y;
        writer.drawLine(x, y, x, y, 1, 1, color);
        if (rectangle.width > rectangle.height) {
            for (; y + step < bottom; y += step) {
                writer.drawLine(x + step, top, left, y + step, 1, 1, color);
                x += step;
            }
            // endX continues the stepping along the bottom edge from where the left-edge phase
            // stopped.
            int endX = y + step - bottom + left;
            while (x + step < right) {
                writer.drawLine(x + step, top, endX, bottom, 1, 1, color);
                x += step;
                endX += step;
            }
            for (int startY = x + step - right + top; startY <= bottom; startY += step) {
                writer.drawLine(right, startY, endX, bottom, 1, 1, color);
                endX += step;
            }
            return;
        }
        while (x + step < right) {
            writer.drawLine(x + step, top, left, y + step, 1, 1, color);
            x += step;
            y += step;
        }
        int startY = x + step - right + top;
        while (y + step < bottom) {
            writer.drawLine(right, startY, left, y + step, 1, 1, color);
            y += step;
            startY += step;
        }
        int endX = y + step - bottom + left;
        while (endX <= right) {
            writer.drawLine(right, startY, endX, bottom, 1, 1, color);
            endX += step;
            startY += step;
        }
    }

    // directions: bit 1 draws horizontal lines, bit 2 vertical lines
    private void drawLinePattern(Rectangle rectangle, int spacing, int directions, Color color) {
        int left = rectangle.x;
        int right = rectangle.x + rectangle.width;
        int top = rectangle.y;
        int bottom = rectangle.y + rectangle.height;
        if ((directions & 1) != 0) {
            // The first rule sits spacing - 1 in from the edge: with top 0, bottom 20 and spacing
            // 6, rules fall at 5, 11 and 17.
            for (int y = top + spacing - 1; y < bottom + 1; y += spacing) {
                writer.drawLine(left, y, right, y, 1, 1, color);
            }
        }
        if ((directions & 2) != 0) {
            for (int x = left + spacing - 1; x < right + 1; x += spacing) {
                writer.drawLine(x, top, x, bottom, 1, 1, color);
            }
        }
    }

    /**
     * Draws a crosstab: its background, then the grid cells collected into GridBoxes and painted
     * row by row, then its child fields, all under an offset pushed for the crosstab and popped at
     * the end.
     */
    void drawCrossTab(DSCrossTab crossTab, int dx, int startY) throws IOException, DocumentException {
        fillBackground(crossTab, dx, startY);
        dx++;
        // The pushed offset combines the enclosing offset with the crosstab's own x and computed
        // y.
        Offset offset = new Offset((Offset) offsetStack.peek(), crossTab.getX(), computeYOffset(crossTab, startY));
        offsetStack.push(offset);
        boolean hasBorder = crossTab.getTemplate().getHasBorder(crossTab);
        Color borderColor = crossTab.getTemplate().getBorderColor(crossTab);
        int startYPos = crossTab.getStartYPos();
        GridBoxes boxes = new GridBoxes();
        Vector gridInfos = crossTab.getGridInfos();
        int size = gridInfos.size();
        while (--size >= 0) {
            CTGridInfo info = (CTGridInfo) gridInfos.elementAt(size);
            int x = Unit.convertUnitToPixel(info.bgRect.x + offset.dx, 72);
            int y = Unit.convertUnitToPixel(info.bgRect.y - startYPos + offset.dy, 72);
            // Width and height come from converting both edges and subtracting, so neighbouring
            // cells meet exactly despite rounding.
            int width = Unit.convertUnitToPixel(info.bgRect.x + offset.dx + info.bgRect.width, 72) - x;
            int height = Unit.convertUnitToPixel(info.bgRect.y - startYPos + offset.dy + info.bgRect.height, 72) - y;
            // Without a border, unfilled cells are skipped entirely.
            if (!hasBorder && info.fillColor == null) {
                continue;
            }
            boxes.add(new GridBox(x + offsetX, y + offsetY, width, height, info.fillColor));
        }
        Enumeration enumeration = boxes.rowsByY.elements();
        while (enumeration.hasMoreElements()) {
            Vector row = (Vector) enumeration.nextElement();
            int count = row.size();
            while (--count >= 0) {
                GridBox box = (GridBox) row.elementAt(count);
                if (box.color != null) {
                    writer.fillRect(box.x, box.y, box.width, box.height, box.color);
                }
                // A cell outline is skipped when its colour would equal the cell's fill.
                if (borderColor != null && !borderColor.equals(box.color)) {
                    writer.drawRect(box.x, box.y, box.width, box.height, 1, 1, borderColor);
                }
            }
        }
        Vector children = crossTab.getChildren();
        int count = children.size();
        while (--count >= 0) {
            // Child fields use the crosstab's start position for their y offsets.
            drawField((DSField) children.elementAt(count), dx, startYPos, null);
        }
        offsetStack.pop();
    }

    /**
     * Draws a section's children inside an offset pushed for the section, dispatching by object
     * type: fields (bit 0x100), subreports, crosstabs and text objects (bit 0x20), charts of type
     * 71 (bit 0x40), pictures (bit 0x80) and custom objects (type 4096). dx grows by one at this
     * and other nesting levels and is added to x before conversion.
     */
    void drawSection(DSSection section, int dx, int startY) throws IOException, DocumentException {
        offsetStack.push(new Offset((Offset) offsetStack.peek(), section.getX(), computeYOffset(section, startY)));
        int startYPos = section.getStartYPos();
        dx++;
        Vector children = section.getChildren();
        int size = children.size();
        while (--size >= 0) {
            JRObjectResult result = (JRObjectResult) children.elementAt(size);
            int objectType;
            for (objectType = result.getObjectType(); objectType == 8192; objectType = result.getObjectType()) {
                result = ((DSReference) result).getRefData();
            }
            if (!result.getTemplate().getInvisible(result)) {
                if ((objectType & 0x100) == 256) {
                    String linkFile = null;
                    // A groupable field in a type 515 or 518 section of the main data stream
                    // becomes a drill-down link. groupFileName supplies the target file name from
                    // filePath without its .pdf, and the page to draw into that file is stored for
                    // renderDrillDown.
                    if (hyperlinksEnabled && (section.getObjectType() == 515 || section.getObjectType() == 518)
                            && exportDrillDown && isGroupableField((DSField) result)
                            && section.getDataStream().getSubIndex() == 0) {
                        linkFile = groupFileName(section, filePath.substring(0, filePath.length() - 4));
                        DSPage drillDownPage = section.getDataStream().getCommunicator()
                                .getDrillDownPage(section.getDataStream().getSubIndex(), pageNum,
                                section.getRecordIndex(), section.getTemplateIndex(),
                                ((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());
                        if (linkFile != null) {
                            linkFile = appendPdfExtension(linkFile);
                            drillDownPaths.addElement(linkFile);
                            drillDownPages.put(linkFile, drillDownPage);
                        }
                    }
                    drawField((DSField) result, dx, startYPos, linkFile);
                    continue;
                }
                if ((objectType & 0x20) == 32) {
                    switch (objectType) {
                        case 33:
                        case 37:
                            {
                                DSTemplatible template = result.getTemplate();
                                // The value pushed on indexStack is the template's position when
                                // it was already known, and the vector size after adding it
                                // otherwise.
                                int indexOf = backgroundTemplates.indexOf(template);
                                if (indexOf == -1) {
                                    backgroundTemplates.addElement(template);
                                    indexOf = backgroundTemplates.size();
                                }
                                indexStack.push(indexOf);
                                drawSubReport((DSSubReport) result, dx, startYPos);
                                indexStack.pop();
                                continue;
                            }
                        case 34:
                            drawCrossTab((DSCrossTab) result, dx, startYPos);
                            continue;
                        case 36:
                            drawTextObject((DSTextObj) result, dx, startYPos);
                            continue;
                        default:
                            continue;
                    }
                }
                // Within bit 0x40 only type 71 is drawn; other types with that bit are skipped.
                if ((objectType & 0x40) == 64) {
                    if (objectType == 71) {
                        drawChart((DSChartPlatform) result, dx, startYPos);
                    }
                    continue;
                }
                // Type 128 pictures are drawn as a bare image, and type 129 pictures with borders
                // and shadow.
                if ((objectType & 0x80) == 128) {
                    if (objectType == 128) {
                        drawPictureImage((DSPicture) result, dx, startYPos);
                        continue;
                    }
                    if (objectType == 129) {
                        drawPicture((DSPicture) result, dx, startYPos);
                    }
                    continue;
                }
                if (objectType == 4096) {
                    drawUdo((JRVisiableResult) result, dx, startYPos);
                }
            }
        }
        offsetStack.pop();
    }

    /**
     * Creates the renderer named by the UDORenderName property on every call. Hyperlink results
     * draw their display image, or their text with the given font, wrapping and alignment, then
     * add their first hyperlink as a URL link and log any failure. Other renderers are painted as
     * AWT components into writer graphics. Failures to load or create the renderer class are
     * ignored, and nothing is drawn.
     */
    void drawUdo(JRVisiableResult result, int dx, int startY) throws IOException, DocumentException {
        Offset offset = (Offset) offsetStack.peek();
        int x = Unit.convertUnitToPixel(result.getX() + offset.dx + dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(result.getY() + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(result.getWidth(), 72);
        int height = Unit.convertUnitToPixel(result.getHeight(), 72);
        try {
            JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance()
                    .getClass((String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(result);
                if (result instanceof JHyperLinkRslt) {
                    Image displayImage = (Image) result.getPropertyByName("displayImage").getObject();
                    if (displayImage == null) {
                        String displayValue = (String) result.getPropertyByName("displayValue").getObject();
                        Rectangle rectangle = new Rectangle(x, y, width, height);
                        int styleFlags = 0;
                        float size = fontSizeToPoints((Integer) result.getPropertyByName("fontSize").getObject());
                        String fontFace = (String) result.getPropertyByName("fontFace").getObject();
                        boolean wordWrap = (Boolean) result.getPropertyByName("WordWrap").getObject();
                        // A star-prefixed TrueType face supplies bold and italic from its style
                        // bits 1 and 2; otherwise the fontBold and fontItalic properties do.
                        int fontStyle = trueTypeStyle(fontFace);
                        if (fontStyle != -1) {
                            if ((fontStyle & 1) == 1) {
                                styleFlags |= 1;
                            }
                            if ((fontStyle & 2) == 2) {
                                styleFlags |= 2;
                            }
                        } else {
                            if ((Boolean) result.getPropertyByName("fontBold").getObject()) {
                                styleFlags |= 1;
                            }
                            if ((Boolean) result.getPropertyByName("fontItalic").getObject()) {
                                styleFlags |= 2;
                            }
                        }
                        int alignment = (Integer) result.getPropertyByName("alignment").getObject();
                        Color foreground = (Color) result.getPropertyByName("foreground").getObject();
                        Color background = (Color) result.getPropertyByName("background").getObject();
                        if (background != null) {
                            writer.fillRect(x, y, width, height, background);
                        }
                        Vector lines = new Vector<>();
                        Font font = FontSets.getFont(fontFace, styleFlags, size);
                        if (wordWrap) {
                            Painter.setPrecise(precise);
                            // With wrapping, the drawing rectangle's height becomes the height
                            // Painter.layoutText reports for the wrapped text.
                            rectangle.height = Painter.layoutText(lines, displayValue, width, font).height;
                        } else {
                            lines.addElement(layoutLine(displayValue, font, alignment, width, true, false,
                                    startsWithStar(fontFace)));
                        }
                        drawTextLines(rectangle, lines, font, foreground, false, false, alignment, false,
                                startsWithStar(fontFace));
                    } else {
                        drawImageAt(displayImage, x, y, width, height);
                    }
                    try {
                        boolean enabled = true;
                        if (result.getPropertyByName("EnableHyperlinkOnPDF") != null) {
                            enabled = (Boolean) result.getPropertyByName("EnableHyperlinkOnPDF").getObject();
                        }
                        // With hyperlinks disabled for the object, a null link is passed on to the
                        // writer.
                        String link = enabled ? ((HtmlGeneratable) result).getHyperLinks()[0] : null;
                        writer.drawURLLink(link, x, y, width, height);
                    } catch (Exception e) {
                        if (logger.isErrorEnabled()) {
                            ((Category) logger).error("", e);
                        }
                    }
                } else {
                    Rectangle bounds = result.getBounds();
                    ((Component) render).setBounds(bounds);
                    // The graphics surface is requested at the larger of the page size and the
                    // converted component size in each direction.
                    Graphics2D graphics = writer.getGraphics(pageWidth
                            > Unit.convertUnitToPixel(bounds.width, 72) ? pageWidth
                            : Unit.convertUnitToPixel(bounds.width, 72),
                            pageHeight > Unit.convertUnitToPixel(bounds.height, 72) ? pageHeight
                            : Unit.convertUnitToPixel(bounds.height, 72));
                    AffineTransform transform = new AffineTransform();
                    // Maps the component's bounds onto the target box: the scale is target size
                    // over bounds size, and the translation is applied before scaling so that the
                    // origin lands at (x, y). Example: bounds 200 wide drawn 100 wide scale by 0.5
                    // and translate x by x * 2.
                    transform.scale(width / bounds.getWidth(), height / bounds.getHeight());
                    transform.translate(x * bounds.getWidth() / width, y * bounds.getHeight() / height);
                    graphics.setTransform(transform);
                    try {
                        graphics.setClip(0, 0, bounds.width, bounds.height);
                        ((Component) render).paint(graphics);
                    } finally {
                        graphics.dispose();
                    }
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {}
    }

    /**
     * Draws a visible subreport in its own offset with the same layering as drawPage: background,
     * table, section fills, columns, shapes, section contents, then all outlines queued so far on
     * the page. Its sections vector is pushed on templateStack while it is drawn, so its shapes
     * attach to these sections.
     */
    void drawSubReport(DSSubReport report, int dx, int startY) throws IOException, DocumentException {
        DSTable table = null;
        Vector columns = null;
        boolean invisible = report.getTemplate().getInvisible(report);
        Vector hiddenSections = new Vector<>();
        if (invisible) {
            return;
        }
        fillBackground(report, dx, startY);
        offsetStack.push(new Offset((Offset) offsetStack.peek(), report.getX(), computeYOffset(report, startY)));
        int startYPos = report.getStartYPos();
        if (templateStack == null) {
            templateStack = new Stack<>();
        }
        Vector sections = new Vector<>();
        templateStack.push(sections);
        Vector shapes = new Vector<>();
        Vector children = report.getChildren();
        int size = children.size();
        while (--size >= 0) {
            JRObjectResult result = (JRObjectResult) children.elementAt(size);
            int objectType;
            for (objectType = result.getObjectType(); objectType == 8192; objectType = result.getObjectType()) {
                result = ((DSReference) result).getRefData();
            }
            if (!result.getTemplate().getInvisible(result)) {
                // Visible children that are neither sections nor groups are sorted into shapes or
                // the table; sections and groups are collected in sections.
                if ((objectType & 0x200) != 512 && !(result instanceof DSGroup)) {
                    if ((objectType & 0x10) == 16) {
                        shapes.addElement(result);
                        continue;
                    }
                    if (objectType == 16385) {
                        table = (DSTable) result;
                    }
                    continue;
                }
                sections.insertElementAt(result, 0);
            } else if ((objectType & 0x200) == 512) {
                // hidden sections keep their place so shape attach indexes stay valid
                sections.insertElementAt(result, 0);
                // Hidden sections are remembered so that the drawing loop below can pass over
                // them.
                hiddenSections.addElement(result);
            }
        }
        Rectangle tableBounds = null;
        if (table != null) {
            tableWidthPx = Unit.convertUnitToPixel(table.getWidth(), 72);
            // Unlike drawPage, the table here is placed against the subreport's offset.
            tableBounds = layoutTable(table, 0, 0, (Offset) offsetStack.peek());
            columns = table.getChildren();
        }
        int sectionCount = sections.size();
        while (--sectionCount >= 0) {
            if (sections.elementAt(sectionCount) instanceof DSSection) {
                fillSection((DSSection) sections.elementAt(sectionCount), 0, startYPos);
            }
        }
        if (columns != null) {
            drawColumns(columns, 0, tableBounds);
        }
        int shapeCount = shapes.size();
        while (--shapeCount >= 0) {
            drawShape((DSShape) shapes.elementAt(shapeCount), dx);
        }
        Enumeration enumeration = sections.elements();
        while (enumeration.hasMoreElements()) {
            Object element = enumeration.nextElement();
            if (element instanceof DSSection) {
                DSSection section = (DSSection) element;
                if (!hiddenSections.contains(section)) {
                    drawSection(section, dx, startYPos);
                }
            }
        }
        // Every outline queued on the page so far is drawn here, including ones queued before this
        // subreport started.
        if (borderInfos != null) {
            int count = borderInfos.size();
            for (int i = 0; i < count; i++) {
                drawBorderInfo((GeoBdrInfo) borderInfos.elementAt(i));
            }
        }
        templateStack.pop();
        offsetStack.pop();
    }

    /**
     * Returns the table's rectangle on the page after filling its background; a border, when
     * shown, is queued as a black rectangle outline of type 23.
     */
    Rectangle layoutTable(DSTable table, int dx, int startY, Offset offset) {
        int x = Unit.convertUnitToPixel(table.getX() + offset.dx + dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(computeYOffset(table, startY) + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(table.getWidth(), 72);
        int height = Unit.convertUnitToPixel(table.getHeight(), 72);
        Color background = table.getTemplate().getBackground(table);
        Rectangle rectangle = new Rectangle(x, y, width, height);
        if (background != null) {
            writer.fillRect(rectangle, background);
        }
        if (table.getTemplate().getShowBorder(table)) {
            borderInfos.addElement(new GeoBdrInfo(x, y, width, height, 23, Color.black, 1, 1, -1, -1, -1));
        }
        return rectangle;
    }

    /**
     * Draws a shape located by shapeBounds and skips shapes whose attach target is hidden.
     * Positions use the base offset because shapeBounds already resolves absolute positions
     * through the parent chain. Fills are drawn at once, and outlines are queued in borderInfos;
     * an outline is queued only with a nonzero style and a colour that differs from the fill.
     */
    void drawShape(DSShape shape, int dx) {
        int objectType = shape.getObjectType();
        if ((objectType & 0x10) == 16) {
            Rectangle bounds = shapeBounds(shape);
            if (bounds != null) {
                Offset offset = (Offset) offsetStack.elementAt(0);
                int x = Unit.convertUnitToPixel(bounds.x + offset.dx + dx, 72) + offsetX;
                int y = Unit.convertUnitToPixel(bounds.y + offset.dy, 72) + offsetY;
                int width = Unit.convertUnitToPixel(bounds.width, 72);
                int height = Unit.convertUnitToPixel(bounds.height, 72);
                shape.getTemplate().getProperties();
                Color background = null;
                Color borderColor;
                float borderWidth;
                int borderStyle;
                // Lines (type 22) take line colour, width and style; every other shape takes the
                // border settings and a background.
                if (objectType != 22) {
                    background = shape.getTemplate().getBackground(shape);
                    borderColor = shape.getTemplate().getBorderColor(shape);
                    borderWidth = Unit.convertUnitToPixel((float) shape.getTemplate().getBorderWidth(shape), 72);
                    borderStyle = shape.getTemplate().getBorderStyle(shape);
                    // A filled and stroked shape is shrunk by half the stroke on each side: x 10
                    // with border width 4 becomes 12, and the width shrinks by 4.
                    if (borderWidth > 0.0F && borderStyle != 0 && background != null) {
                        x = (int) (x + borderWidth / 2.0F);
                        y = (int) (y + borderWidth / 2.0F);
                        width = (int) (width - borderWidth);
                        height = (int) (height - borderWidth);
                    }
                } else {
                    borderColor = shape.getTemplate().getLineColor(shape);
                    borderWidth = Unit.convertUnitToPixel((float) shape.getTemplate().getLineWidth(shape), 72);
                    borderStyle = shape.getTemplate().getLineStyle(shape);
                }
                if (objectType == 22) {
                    // For lines the bounds hold the end point, so the page margin is added to it
                    // just as it is to the start.
                    borderInfos.addElement(new GeoBdrInfo(x, y, width + offsetX, height + offsetY, objectType,
                            borderColor, borderWidth, borderStyle, -1, -1, -1));
                } else if (objectType == 23) {
                    if (background != null) {
                        writer.fillRect(x, y, width, height, background);
                    }
                    if (borderStyle != 0 && borderColor != null && !borderColor.equals(background)) {
                        borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, borderColor,
                                borderWidth, borderStyle, -1, -1, -1));
                    }
                } else if (objectType == 20) {
                    // The corner factor, converted by Unit, serves as both arc width and arc
                    // height of the rounded rectangle.
                    int corner = Unit.convertUnitToPixel(shape.getTemplate().getCornerFactor(shape));
                    if (background != null) {
                        writer.fillRoundRect(x, y, width, height, corner, corner, background);
                    }
                    if (borderStyle != 0 && borderColor != null && !borderColor.equals(background)) {
                        borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, borderColor,
                                borderWidth, borderStyle, corner, -1, -1));
                    }
                } else if (objectType == 19) {
                    if (background != null) {
                        writer.fillOval(x, y, width, height, background);
                    }
                    if (borderStyle != 0 && borderColor != null && !borderColor.equals(background)) {
                        borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, borderColor,
                                borderWidth, borderStyle, -1, -1, -1));
                    }
                } else if (objectType == 18) {
                    int startAngle = shape.getTemplate().getStartAngle(shape);
                    int arcAngle = shape.getTemplate().getArcAngle(shape);
                    if (background != null) {
                        writer.fillArc(x, y, width, height, startAngle, arcAngle, background);
                    }
                    if (borderStyle != 0 && borderColor != null && !borderColor.equals(background)) {
                        borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, borderColor,
                                borderWidth, borderStyle, -1, startAngle, arcAngle));
                    }
                }
            }
        }
    }

    /**
     * Computes a shape's rectangle from its top and bottom attach positions, made absolute through
     * resolveOffset. An end without an attach target uses topLimit or bottomLimit, and an
     * invisible target makes the result null. For lines (type 22), width and height hold the end
     * point instead of a size.
     */
    private Rectangle shapeBounds(DSShape shape) {
        int objectType = shape.getObjectType();
        int topAttachPosX;
        int topAttachPosY;
        int bottomAttachPosX;
        int bottomAttachPosY;
        try {
            topAttachPosX = shape.getTemplate().getTopAttachPosX(shape);
            topAttachPosY = shape.getTemplate().getTopAttachPosY(shape);
            bottomAttachPosX = shape.getTemplate().getBottomAttachPosX(shape);
            bottomAttachPosY = shape.getTemplate().getBottomAttachPosY(shape);
        } catch (ArrayIndexOutOfBoundsException e) {
            bottomAttachPosY = 0;
            bottomAttachPosX = 0;
            topAttachPosY = 0;
            topAttachPosX = 0;
        }
        boolean vertical = topAttachPosX == bottomAttachPosX;
        int topAttachIndex = shape.getTopAttachIndex();
        int bottomAttachIndex = shape.getBottomAttachIndex();
        // Attach indexes refer to the sections of the subreport on top of templateStack, or to the
        // enclosing page's objects when no subreport is being drawn.
        Vector siblings = templateStack != null && !templateStack.empty() ? (Vector) templateStack.peek() : null;
        JRVisiableResult topObject;
        JRVisiableResult bottomObject;
        if (siblings != null && !siblings.isEmpty()) {
            topObject = topAttachIndex == -1 ? null : (JRVisiableResult) siblings.elementAt(topAttachIndex);
            bottomObject = bottomAttachIndex == -1 ? null : (JRVisiableResult) siblings.elementAt(bottomAttachIndex);
        } else if (topAttachIndex != -1 || bottomAttachIndex != -1) {
            Containable parent;
            for (parent = shape.getParent(); !(parent instanceof DSPage); parent = ((JRObjectResult) parent).getParent()) {}
            topObject = topAttachIndex == -1 ? null : (JRVisiableResult) ((DSPage) parent).getObject(topAttachIndex);
            bottomObject = bottomAttachIndex == -1 ? null
                    : (JRVisiableResult) ((DSPage) parent).getObject(bottomAttachIndex);
        } else {
            topObject = null;
            bottomObject = null;
        }
        int top;
        if (topObject != null) {
            if (topObject.getTemplate().getInvisible(topObject)) {
                return null;
            }
            // A section with a positive start position has it taken off the attach y, so the point
            // is measured from the section's drawn top.
            if (topObject instanceof DSSection && ((DSSection) topObject).getStartYPos() > 0) {
                topAttachPosY -= ((DSSection) topObject).getStartYPos();
            }
            Point point = resolveOffset(topObject);
            topAttachPosX += point.x;
            top = topAttachPosY + point.y;
        } else {
            top = topLimit;
        }
        int bottom;
        if (bottomObject != null) {
            if (bottomObject.getTemplate().getInvisible(bottomObject)) {
                return null;
            }
            if (bottomObject instanceof DSSection) {
                // a vertical line ending close to the section bottom is stretched to it
                if (objectType == 22 && Unit.convertUnitToInch(bottomObject.getHeight())
                        - Unit.convertUnitToInch(bottomAttachPosY) <= 0.015 && vertical) {
                    // The stretch tolerance is 0.015 inch: a vertical line attached 0.01 inch
                    // above the section bottom ends exactly at it.
                    bottomAttachPosY = bottomObject.getHeight();
                }
                if (((DSSection) bottomObject).getStartYPos() > 0) {
                    bottomAttachPosY -= ((DSSection) bottomObject).getStartYPos();
                }
            }
            Point point = resolveOffset(bottomObject);
            bottomAttachPosX += point.x;
            bottom = bottomAttachPosY + point.y;
        } else {
            bottom = bottomLimit;
        }
        if (objectType == 22) {
            return new Rectangle(topAttachPosX, top, bottomAttachPosX, bottom);
        }
        return new Rectangle(topAttachPosX, top, bottomAttachPosX - topAttachPosX, bottom - top);
    }

    /**
     * Two passes ensure that every column background is painted before any rule. A column that
     * shows a border gets a black rule along its right edge over the table's full height. Columns
     * are placed from the table's x plus the base offset.
     */
    void drawColumns(Vector columns, int dx, Rectangle tableBounds) {
        Offset offset = (Offset) offsetStack.elementAt(0);
        int y = tableBounds.y;
        int height = tableBounds.height;
        for (int i = 0; i < columns.size(); i++) {
            DSColumn column = (DSColumn) columns.elementAt(i);
            int x = Unit.convertUnitToPixel(column.getX() + offset.dx + dx, 72) + tableBounds.x;
            int width = Unit.convertUnitToPixel(column.getWidth(), 72);
            Color background = column.getTemplate().getBackground(column);
            if (background != null) {
                writer.fillRect(x, y, width, height, background);
            }
        }
        for (int i = 0; i < columns.size(); i++) {
            DSColumn column = (DSColumn) columns.elementAt(i);
            int x = Unit.convertUnitToPixel(column.getX() + offset.dx + dx, 72) + tableBounds.x;
            int width = Unit.convertUnitToPixel(column.getWidth(), 72);
            if (column.getTemplate().getShowBorder(column)) {
                writer.drawLine(x + width, y, x + width, y + height, 1, 1, Color.black);
            }
        }
    }

    /**
     * Adds up the object's x and computed y with those of each ancestor up to the page, each y
     * computed against its own parent's start position. Every ancestor below the page must be a
     * JRVisiableResult.
     */
    private Point resolveOffset(JRVisiableResult result) {
        Containable parent = result.getParent();
        int x = result.getX();
        int y = computeYOffset(result,
                parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        while (!(parent instanceof DSPage)) {
            JRVisiableResult current = (JRVisiableResult) parent;
            parent = ((JRObjectResult) parent).getParent();
            x += current.getX();
            y += computeYOffset(current,
                    parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        }
        return new Point(x, y);
    }

    /**
     * Draws a text object: its background (less the shadow size when shadowed), its child pictures
     * and fields under a pushed offset, then borders and shadow over them.
     */
    void drawTextObject(DSTextObj textObj, int dx, int startY) throws IOException, DocumentException {
        dx++;
        Offset offset = (Offset) offsetStack.peek();
        int objX = textObj.getX();
        int objY = computeYOffset(textObj, startY);
        int objWidth = textObj.getWidth();
        int objHeight = textObj.getHeight();
        offsetStack.push(new Offset(offset, objX, objY));
        int x = Unit.convertUnitToPixel(objX + offset.dx + dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(objY + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(objWidth, 72);
        int height = Unit.convertUnitToPixel(objHeight, 72);
        int startYPos = textObj.getStartYPos();
        boolean shadow = textObj.getTemplate().getShadow(textObj);
        Color background = textObj.getTemplate().getBackground(textObj);
        if (background != null) {
            if (shadow) {
                writer.fillRect(x, y, width - PDFConstants.shadow, height - PDFConstants.shadow, background);
            } else {
                writer.fillRect(x, y, width, height, background);
            }
        }
        Vector children = textObj.getChildren();
        int size = children.size();
        while (--size >= 0) {
            JRObjectResult result = (JRObjectResult) children.elementAt(size);
            int objectType = result.getObjectType();
            if (!result.getTemplate().getInvisible(result)) {
                if ((objectType & 0x80) == 128) {
                    if (objectType == 128) {
                        drawPictureImage((DSPicture) result, dx, startYPos);
                        continue;
                    }
                    if (objectType == 129) {
                        drawPicture((DSPicture) result, dx, startYPos);
                    }
                    continue;
                }
                if ((objectType & 0x100) == 256) {
                    drawField((DSField) result, dx, startYPos, null);
                }
            }
        }
        int[] lines = new int[4];
        int lineSum = 0;
        int i = 4;
        while (--i >= 0) {
            if (PDFConstants.BORDERLINENAME[i].equals("TopLine")) {
                lines[i] = textObj.getTemplate().getTopLine(textObj);
            } else if (PDFConstants.BORDERLINENAME[i].equals("LeftLine")) {
                lines[i] = textObj.getTemplate().getLeftLine(textObj);
            } else if (PDFConstants.BORDERLINENAME[i].equals("BottomLine")) {
                lines[i] = textObj.getTemplate().getBottomLine(textObj);
            } else if (PDFConstants.BORDERLINENAME[i].equals("RightLine")) {
                lines[i] = textObj.getTemplate().getRightLine(textObj);
            }
            lineSum += lines[i];
        }
        Rectangle rectangle = new Rectangle(x, y, width, height);
        if (lineSum > 0) {
            // This conversion uses the one-argument Unit call, unlike the 72-based conversion used
            // for fields and pictures.
            int borderWidth = Unit.convertUnitToPixel(textObj.getTemplate().getBorderWidth(textObj));
            Color borderColor = textObj.getTemplate().getBorderColor(textObj);
            if (shadow) {
                Color shadowColor = textObj.getTemplate().getShadowColor(textObj);
                drawBorders(rectangle, background, borderColor, borderWidth, lines[0], lines[1], lines[2], lines[3],
                        shadow, shadow, shadow, shadow, shadowColor, PDFConstants.shadow);
            } else {
                drawBorders(rectangle, background, borderColor, borderWidth, lines[0], lines[1], lines[2], lines[3],
                        false, false, false, false, null, PDFConstants.shadow);
            }
        } else if (shadow) {
            drawBorders(rectangle, background, null, 0, 0, 0, 0, 0, shadow, shadow, shadow, shadow,
                    textObj.getTemplate().getShadowColor(textObj), PDFConstants.shadow);
        } else {
            drawBorders(rectangle, background, null, 0, 0, 0, 0, 0, false, false, false, false, null,
                    PDFConstants.shadow);
        }
        offsetStack.pop();
    }

    public int[] getPages() {
        return pageFilter;
    }

    public void setPages(int[] pages) {
        this.pageFilter = pages;
    }

    /**
     * Returns false when page equals a listed index or falls inside an inclusive range, and true
     * otherwise; the callers draw the pages for which it returns false. Example: pages {2, 5} and
     * ranges {{8, 10}} give false for 5 and 9 and true for 3.
     */
    private boolean isPageIncluded(int page) {
        int count = 0;
        if (pageFilter != null) {
            count = pageFilter.length;
        }
        for (int i = 0; i < count; i++) {
            if (page == pageFilter[i]) {
                return false;
            }
        }
        int rangeCount = 0;
        if (pageRanges != null) {
            rangeCount = pageRanges.length;
        }
        for (int i = 0; i < rangeCount; i++) {
            int[] range = pageRanges[i];
            int first = range[0];
            int last = range[1];
            if (page >= first && page <= last) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws a picture, scaled and clipped by ImageTools, at the size ImageTools reports, less the
     * shadow size when shadowed. Borders and shadow follow over the full box with a null
     * background, so a border colour is never suppressed as matching it.
     */
    void drawPicture(DSPicture picture, int dx, int startY) throws IOException {
        dx++;
        Offset offset = (Offset) offsetStack.peek();
        int x = Unit.convertUnitToPixel(picture.getX() + offset.dx + dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(computeYOffset(picture, startY) + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(picture.getWidth(), 72);
        int height = Unit.convertUnitToPixel(picture.getHeight(), 72);
        Rectangle rectangle = new Rectangle(x, y, width, height);
        int borderWidth = Unit.convertUnitToPixel(picture.getTemplate().getBorderWidth(picture), 72);
        boolean shadow = picture.getTemplate().getShadow(picture);
        int[] lines = new int[4];
        int lineSum = 0;
        int i = 4;
        while (--i >= 0) {
            if (PDFConstants.BORDERLINENAME[i].equals("TopLine")) {
                lines[i] = picture.getTemplate().getTopLine(picture);
            } else if (PDFConstants.BORDERLINENAME[i].equals("LeftLine")) {
                lines[i] = picture.getTemplate().getLeftLine(picture);
            } else if (PDFConstants.BORDERLINENAME[i].equals("BottomLine")) {
                lines[i] = picture.getTemplate().getBottomLine(picture);
            } else if (PDFConstants.BORDERLINENAME[i].equals("RightLine")) {
                lines[i] = picture.getTemplate().getRightLine(picture);
            }
            lineSum += lines[i];
        }
        Dimension dimension = new Dimension();
        Image image = ImageTools.getClipScaleImage(picture, dimension, new Container());
        if (image != null) {
            int imageWidth = Unit.convertUnitToPixel(dimension.width, 72);
            int imageHeight = Unit.convertUnitToPixel(dimension.height, 72);
            drawImageAt(image, x, y, shadow ? imageWidth - PDFConstants.shadow : imageWidth,
                    shadow ? imageHeight - PDFConstants.shadow : imageHeight);
        }
        if (lineSum > 0) {
            Color borderColor = picture.getTemplate().getBorderColor(picture);
            if (shadow) {
                Color shadowColor = picture.getTemplate().getShadowColor(picture);
                drawBorders(rectangle, null, borderColor, borderWidth, lines[0], lines[1], lines[2], lines[3], shadow,
                        shadow, shadow, shadow, shadowColor, PDFConstants.shadow);
            } else {
                drawBorders(rectangle, null, borderColor, borderWidth, lines[0], lines[1], lines[2], lines[3], false,
                        false, false, false, null, PDFConstants.shadow);
            }
        } else if (shadow) {
            drawBorders(rectangle, null, null, 0, 0, 0, 0, 0, shadow, shadow, shadow, shadow,
                    picture.getTemplate().getShadowColor(picture), PDFConstants.shadow);
        } else {
            drawBorders(rectangle, null, null, 0, 0, 0, 0, 0, false, false, false, false, null, PDFConstants.shadow);
        }
    }

    /**
     * Draws only the image, with no borders, at the size ImageTools reports; nothing is drawn when
     * no image comes back.
     */
    void drawPictureImage(DSPicture picture, int dx, int startY) throws IOException {
        Dimension dimension = new Dimension();
        Image image = ImageTools.getClipScaleImage(picture, dimension, new Container());
        if (image != null) {
            Offset offset = (Offset) offsetStack.peek();
            int unitX = picture.getX() + offset.dx + dx;
            int unitY = computeYOffset(picture, startY) + offset.dy;
            int x = Unit.convertUnitToPixel(unitX, 72) + offsetX;
            int y = Unit.convertUnitToPixel(unitY, 72) + offsetY;
            image.getWidth(null);
            image.getHeight(null);
            drawImageAt(image, x, y, Unit.convertUnitToPixel(dimension.width, 72),
                    Unit.convertUnitToPixel(dimension.height, 72));
        }
    }

    /**
     * Paints a chart either into a raster image the size of its bounds, later placed in the target
     * box, or directly as vector graphics. dx is not added to its x.
     */
    void drawChart(DSChartPlatform platform, int dx, int startY) throws IOException {
        Offset offset = (Offset) offsetStack.peek();
        int x = Unit.convertUnitToPixel(platform.getX() + offset.dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(computeYOffset(platform, startY) + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(platform.getWidth(), 72);
        int height = Unit.convertUnitToPixel(platform.getHeight(), 72);
        Rectangle bounds = platform.getBounds();
        if (!vectorExportChart) {
            Image image = HeadlessHelper.createImage(bounds.width, bounds.height);
            if (image != null) {
                platform.paint(image.getGraphics());
            }
            drawImageAt(image, x, y, width, height);
        } else {
            Graphics2D graphics = writer.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width,
                    pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform transform = new AffineTransform();
            // The vector transform scales from Unit's resolution to 72 and translates before
            // scaling, so the chart lands at (x, y): at resolution 96 the scale is 0.75, and x 90
            // translates by 120.
            transform.scale(72.0F / Unit.getResolution(), 72.0F / Unit.getResolution());
            transform.translate(x * (Unit.getResolution() / 72.0F), y * (Unit.getResolution() / 72.0F));
            graphics.setTransform(transform);
            platform.paint(graphics);
            graphics.dispose();
        }
    }

    /**
     * Paints the barcode through a JReportBarcode component, as a raster image or as vector
     * graphics, chosen by the same flag as charts.
     */
    void drawBarcode(DSBarcode barcode, int dx, int startY) {
        Offset offset = (Offset) offsetStack.peek();
        int x = Unit.convertUnitToPixel(barcode.getX() + offset.dx, 72) + offsetX;
        int y = Unit.convertUnitToPixel(computeYOffset(barcode, startY) + offset.dy, 72) + offsetY;
        int width = Unit.convertUnitToPixel(barcode.getWidth(), 72);
        int height = Unit.convertUnitToPixel(barcode.getHeight(), 72);
        Rectangle bounds = barcode.getBounds();
        JReportBarcode reportBarcode = new JReportBarcode();
        reportBarcode.setBounds(bounds);
        reportBarcode.setProperty(barcode);
        if (!vectorExportChart) {
            Image image = HeadlessHelper.createImage(bounds.width, bounds.height);
            if (image != null) {
                reportBarcode.paint(image.getGraphics());
            }
            drawImageAt(image, x, y, width, height);
        } else {
            Graphics2D graphics = writer.getGraphics(pageWidth > bounds.width ? pageWidth : bounds.width,
                    pageHeight > bounds.height ? pageHeight : bounds.height);
            AffineTransform transform = new AffineTransform();
            // Fixed scale 0.75, with x and y multiplied by 4 and divided by 3 in integer
            // arithmetic: x 90 translates by 120 and lands on 90, while x 100 translates by 133
            // and lands on 99.75.
            transform.scale(0.75, 0.75);
            transform.translate(x * 4 / 3, y * 4 / 3);
            graphics.setTransform(transform);
            reportBarcode.setIsExportToPDF(true);
            reportBarcode.paint(graphics);
            graphics.dispose();
        }
    }

    /**
     * Waits for the image to finish loading before handing it to the writer.
     */
    void drawImageAt(Image image, int x, int y, int width, int height) {
        waitForImage(image);
        writer.drawImage(image, x, y, width, height);
    }

    /**
     * Draws one queued outline by its type; for type 22 the width and height fields are the line's
     * end point. Unknown types draw nothing.
     */
    void drawBorderInfo(GeoBdrInfo info) {
        switch (info.type) {
            case 18:
                writer.drawArc(info.x, info.y, info.width, info.height, info.startAngle, info.arcAngle,
                        info.lineWidth, info.lineStyle, info.color);
                break;
            case 19:
                writer.drawOval(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
                break;
            case 20:
                writer.drawRoundRect(info.x, info.y, info.width, info.height, info.arc, info.arc, info.lineWidth,
                        info.lineStyle, info.color);
                break;
            case 22:
                writer.drawLine(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
                break;
            case 23:
                writer.drawRect(info.x, info.y, info.width, info.height, info.lineWidth, info.lineStyle, info.color);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a page index inside a linked communicator into a document index. It adds the page
     * counts of every communicator visited before the linked one in a walk of the communicator
     * tree that starts at this export's communicator. Example: linked page 2 behind communicators
     * of 5 and 3 pages gives 10. If the communicator is never reached, all counts are added.
     */
    int countPagesBefore(Communicator source, int linkComm, int page) {
        if (linkComm != -1 || page != -1) {
            TreeIterater iterater = new TreeIterater(new CommNode(communicator), false);
            Communicator linkedComm = source.getLinkedComm(linkComm);
            CommNode node;
            while ((node = (CommNode) iterater.next()) != null) {
                Communicator comm = node.getComm();
                if (comm == linkedComm) {
                    return page;
                }
                page += comm.getPageNum();
            }
            return page;
        }
        return page;
    }

    /**
     * Blocks until MediaTracker has loaded the image; a null image is skipped, and an interruption
     * is printed and ends the wait.
     */
    void waitForImage(Image image) {
        MediaTracker tracker = new MediaTracker(new Container());
        if (image != null) {
            tracker.addImage(image, 0);
            try {
                tracker.waitForID(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws laid-out lines in the rectangle. Vertically, alignments 4, 5, 6 and 11 are centred and
     * 7, 8, 9 and 12 sit at the bottom; horizontally, 2, 5 and 8 are centred and 3, 6 and 9 are
     * right-aligned; everything else is top and left. A null colour draws nothing. Drawing stops
     * once a line's top passes the rectangle bottom, and lines whose baseline isn't positive are
     * skipped.
     */
    private void drawTextLines(Rectangle rectangle, Vector lines, Font font, Color color, boolean underline,
            boolean strikeOut, int alignment, boolean embedFont, boolean userFont) throws IOException,
            DocumentException {
        if (color != null) {
            writer.setFont(font, embedFont);
            FontMetrics fontMetrics = PDFWriter.getFontMetrics(font);
            int leading = fontMetrics.getLeading();
            int lineHeight = fontMetrics.getHeight();
            int ascent = fontMetrics.getAscent();
            int count = lines.size();
            int y = rectangle.y;
            switch (alignment) {
                case 4:
                case 5:
                case 6:
                case 11:
                    // Example: height 40 with two lines of height 14 and leading 2 starts 8 below
                    // the top.
                    y += (rectangle.height - count * lineHeight) / 2 + leading;
                    break;
                case 7:
                case 8:
                case 9:
                case 12:
                    y += rectangle.height - count * lineHeight + leading;
                    break;
                default:
                    break;
            }
            int index = 0;
            int baseline;
            // Each step moves y to baseline + (height - ascent), one line height below the
            // previous top.
            for (; index < count && y <= rectangle.y + rectangle.height; y = baseline + (lineHeight - ascent), index++) {
                baseline = y + ascent;
                if (baseline > 0) {
                    String line = (String) lines.elementAt(index);
                    if (line != null && line.length() != 0) {
                        int x = rectangle.x;
                        // selectBaseFont also refills runTexts and fonts, which drawString reads
                        // next, so it has to be called for this exact line.
                        int lineWidth = (int) selectBaseFont(line, font, embedFont, userFont).getWidthPoint(line,
                                font.getSize2D());
                        switch (alignment) {
                            case 2:
                            case 5:
                            case 8:
                                x += (rectangle.width - lineWidth) / 2;
                                break;
                            case 3:
                            case 6:
                            case 9:
                                x += rectangle.width - lineWidth;
                                break;
                            default:
                                break;
                        }
                        writer.drawString(fonts, runTexts, x, baseline, color);
                        // Rule thickness is a tenth of the font size (plus 2 when bold) converted
                        // from 72 to Unit's resolution, and at least 1.
                        int thickness = Math.max(Unit.convertTwoRes(font.getSize() + (font.isBold() ? 2 : 0), 72,
                                Unit.getResolution()) / 10, 1);
                        if (underline) {
                            // An underline that would fall below the rectangle is moved up to sit
                            // on its bottom edge.
                            if (baseline + 2 + thickness <= rectangle.height + rectangle.y) {
                                writer.fillRect(x, baseline + 2, lineWidth, thickness, color);
                            } else {
                                writer.fillRect(x, rectangle.height + rectangle.y - thickness, lineWidth, thickness,
                                        color);
                            }
                        }
                        if (strikeOut) {
                            // The strike-out rule sits half an ascent above the baseline, plus 1.
                            writer.fillRect(x, baseline - fontMetrics.getAscent() / 2 + 1, lineWidth, thickness,
                                    color);
                        }
                    }
                }
            }
        }
    }

    boolean isHebrew(char c) {
        return c >= '\u0590' && c < '\u0600';
    }

    boolean isArabic(char c) {
        return c >= '\u0600' && c < '\u0700';
    }

    // reverses the text; returns null when it contains no right-to-left characters
    String reverseIfRtl(String text) {
        char[] cs = text.toCharArray();
        int last = cs.length - 1;
        boolean hasRtl = false;
        // Swaps characters from the middle outward, noting whether any swapped character is Arabic
        // or Hebrew; abcd becomes dcba.
        for (int i = last - 1 >> 1; i >= 0; i--) {
            char c = cs[i];
            cs[i] = cs[last - i];
            cs[last - i] = c;
            hasRtl = hasRtl || isSpecialChar(cs[i]) || isSpecialChar(cs[last - i]);
        }
        if (hasRtl) {
            return new String(cs);
        }
        return null;
    }

    boolean isSpecialChar(char c) {
        return isArabic(c) || isHebrew(c);
    }

    /**
     * Prepares one line for drawing: right-to-left reordering and Arabic shaping, then
     * justification for alignments above 9 on every line but the last, then clipping to width by
     * TextBreaker.
     */
    String layoutLine(String text, Font font, int alignment, int width, boolean lastLine, boolean embedFont,
            boolean userFont) throws IOException, DocumentException {
        if (rtlLayout) {
            int length = text.length();
            StringBuffer buffer = new StringBuffer(length);
            StringBuffer ltrRun = new StringBuffer(length);
            // The reversed text is emitted again character by character. Arabic and Hebrew letters
            // are kept, paired characters are replaced by their mirror, and characters of the four
            // listed types are kept. Anything else collects in a run that is reversed back when it
            // is flushed. With R1 and R2 as right-to-left letters, R1R2 12 reverses to 21 R2R1 and
            // comes out as a space, 12, R2, R1.
            String reversed = reverseIfRtl(text);
            if (reversed != null) {
                // restore the order of left-to-right runs and mirror paired characters
                for (int i = 0; i < length; i++) {
                    char c = reversed.charAt(i);
                    if (isSpecialChar(c)) {
                        if (ltrRun.length() != 0) {
                            buffer.append(ltrRun.reverse().toString());
                            ltrRun = new StringBuffer();
                        }
                        buffer.append(c);
                    } else {
                        // mirrorChars returns 0 for a character without an entry, which the next
                        // test treats as no mirror.
                        char mirrored = (char) mirrorChars.get(c);
                        if (mirrored != '\0') {
                            if (ltrRun.length() != 0) {
                                buffer.append(ltrRun.reverse().toString());
                                ltrRun = new StringBuffer();
                            }
                            buffer.append(mirrored);
                        } else {
                            int type = Character.getType(c);
                            if (type != 20 && type != 22 && type != 24 && type != 14) {
                                ltrRun.append(c);
                            } else {
                                if (ltrRun.length() != 0) {
                                    buffer.append(ltrRun.reverse().toString());
                                    ltrRun = new StringBuffer();
                                }
                                buffer.append(c);
                            }
                        }
                    }
                }
                if (ltrRun.length() != 0) {
                    buffer.append(ltrRun.reverse().toString());
                }
                text = buffer.toString();
                // Shaping applies only to Arabic locales; shaper exists then because arabicLayout
                // implies rtlLayout, and rtlLayout triggers initMirrorTables.
                if (arabicLayout) {
                    try {
                        text = shaper.shape(text);
                    } catch (com.ibm.icu.text.ArabicShapingException e) {
                        // text that cannot be shaped is written in its reordered form
                    }
                }
            }
        }
        char[] cs = text.toCharArray();
        int length = cs.length;
        // A line made only of spaces and newlines is never justified.
        boolean blank = true;
        float size = font.getSize2D();
        BaseFont baseFont = selectBaseFont(text, font, embedFont, userFont);
        for (int i = 0; blank && i < cs.length; i++) {
            blank &= cs[i] == ' ' || cs[i] == '\n';
        }
        // justified alignment spreads every line but the last one over the full width
        if (!blank && !lastLine && alignment > 9) {
            // Trailing spaces are dropped first, and justification then needs a space strictly
            // inside the line.
            for (; (length = text.length()) > 0 && text.charAt(length - 1) == ' '; text = text.substring(0, text.length() - 1)) {}
            int indexOf = text.indexOf(32);
            if (indexOf > 0 && indexOf < text.length() - 1) {
                baseFont.getWidthPoint(text, size);
                int spaceWidth = (int) baseFont.getWidthPoint(" ", size);
                String adjusted = text;
                int steps = 0;
                // Counts single adjustJustifyString steps until the width reaches the box width
                // less one space, then applies that many steps to the trimmed line at once.
                while ((int) baseFont.getWidthPoint(adjusted, size) < width - spaceWidth) {
                    adjusted = Painter.adjustJustifyString(adjusted, 1);
                    steps++;
                }
                text = Painter.adjustJustifyString(text, steps);
            }
        }
        // Empty text skips clipping, which matters because selectBaseFont returns null for it.
        if (length > 0) {
            text = TextBreaker.clipString(text, baseFont, size, alignment, width);
        }
        return text;
    }

    /**
     * Splits text into single-byte and wide runs, picks a base font for each run into fonts, and
     * returns the font to measure with: the first wide-run font if there is one, else the last
     * run's. Wide runs use pdfExt's wide variant, or its user-font variant for embedded or
     * TrueType star faces; single-byte runs use the user font only for TrueType star faces. Empty
     * text returns null and leaves fonts empty.
     */
    BaseFont selectBaseFont(String text, Font font, boolean embedFont, boolean userFont) throws IOException,
            DocumentException {
        runTexts = new Vector<>();
        runLatinFlags = new Vector<>();
        boolean hasWide = splitRuns(text, runTexts, runLatinFlags);
        boolean trueType = false;
        // Only star-prefixed faces are asked whether they are TrueType; others count as not
        // TrueType.
        if (userFont) {
            trueType = FontSets.isTrueType(font);
        }
        int size = runTexts.size();
        BaseFont baseFont = null;
        BaseFont firstWideFont = null;
        fonts = new Vector<>();
        font.getSize();
        if (size == 0) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            boolean latin = (Boolean) runLatinFlags.elementAt(i);
            if (!latin && hasWide) {
                if (!embedFont && !trueType) {
                    baseFont = pdfExt.getFont(font, !latin).getBaseFont();
                } else {
                    baseFont = pdfExt.getUserFont(font, embedFont, !latin, true).getBaseFont();
                }
                if (firstWideFont == null) {
                    firstWideFont = baseFont;
                }
            } else if (trueType) {
                baseFont = pdfExt.getUserFont(font, embedFont, !latin).getBaseFont();
            } else {
                baseFont = pdfExt.getFont(font, !latin).getBaseFont();
            }
            fonts.add(baseFont);
        }
        if (firstWideFont != null) {
            return firstWideFont;
        }
        return baseFont;
    }

    /**
     * True when the face name's first character is *, which marks faces checked for TrueType
     * styles and embedding.
     */
    private static boolean startsWithStar(String fontFace) {
        if (fontFace.charAt(0) != '*') {
            return false;
        }
        return true;
    }

    /**
     * Draws up to four border sides and an optional shadow in the rectangle. Shadows shrink the
     * area in which sides are drawn. Sides are drawn only with a positive width and a colour
     * different from the background. A single side is centred within its width from the edge; a
     * style 5 side draws two plain lines, the inner one two widths further in.
     */
    private void drawBorders(Rectangle rectangle, Color background, Color borderColor, int borderWidth, int top,
            int left, int bottom, int right, boolean bottomShadow, boolean rightShadow, boolean bottomShadowInset,
            boolean rightShadowInset, Color shadowColor, int shadowSize) {
        int width = rectangle.width;
        int height = rectangle.height;
        if (bottomShadow) {
            height -= shadowSize;
        }
        if (rightShadow) {
            width -= shadowSize;
        }
        if (borderWidth > 0 && borderColor != null && !borderColor.equals(background)) {
            // line style 5 is a double line
            if (top != 0) {
                if (top != 5) {
                    writer.drawLine(rectangle.x, (borderWidth - 1) / 2 + rectangle.y, width - 1 + rectangle.x,
                            (borderWidth - 1) / 2 + rectangle.y, borderWidth, top, borderColor);
                } else {
                    writer.drawLine(rectangle.x, (borderWidth - 1) / 2 + rectangle.y, width - 1 + rectangle.x,
                            (borderWidth - 1) / 2 + rectangle.y, borderWidth, 1, borderColor);
                    writer.drawLine(rectangle.x, borderWidth * 2 + (borderWidth - 1) / 2 + rectangle.y,
                            width - 1 + rectangle.x, borderWidth * 2 + (borderWidth - 1) / 2 + rectangle.y,
                            borderWidth, 1, borderColor);
                }
            }
            if (bottom != 0) {
                if (bottom != 5) {
                    // The bottom and right sides measure from the shadow-reduced height and width,
                    // so they stay clear of the shadow bars.
                    writer.drawLine(rectangle.x, height - borderWidth / 2 + rectangle.y, width - 1 + rectangle.x,
                            height - borderWidth / 2 + rectangle.y, borderWidth, bottom, borderColor);
                } else {
                    writer.drawLine(rectangle.x, height - borderWidth / 2 + rectangle.y, width - 1 + rectangle.x,
                            height - borderWidth / 2 + rectangle.y, borderWidth, 1, borderColor);
                    writer.drawLine(rectangle.x, height - borderWidth * 2 - borderWidth / 2 + rectangle.y,
                            width - 1 + rectangle.x, height - borderWidth * 2 - borderWidth / 2 + rectangle.y,
                            borderWidth, 1, borderColor);
                }
            }
            if (left != 0) {
                if (left != 5) {
                    writer.drawLine((borderWidth - 1) / 2 + rectangle.x, rectangle.y,
                            (borderWidth - 1) / 2 + rectangle.x, height - 1 + rectangle.y, borderWidth, left,
                            borderColor);
                } else {
                    writer.drawLine((borderWidth - 1) / 2 + rectangle.x, rectangle.y,
                            (borderWidth - 1) / 2 + rectangle.x, height - 1 + rectangle.y, borderWidth, 1,
                            borderColor);
                    writer.drawLine(borderWidth * 2 + (borderWidth - 1) / 2 + rectangle.x, rectangle.y,
                            borderWidth * 2 + (borderWidth - 1) / 2 + rectangle.x, height - 1 + rectangle.y,
                            borderWidth, 1, borderColor);
                }
            }
            if (right != 0) {
                if (right != 5) {
                    writer.drawLine(width - 1 - borderWidth / 2 + rectangle.x, rectangle.y,
                            width - 1 - borderWidth / 2 + rectangle.x, height - 1 + rectangle.y, borderWidth, right,
                            borderColor);
                } else {
                    writer.drawLine(width - 1 - borderWidth / 2 + rectangle.x, rectangle.y,
                            width - 1 - borderWidth / 2 + rectangle.x, height - 1 + rectangle.y, borderWidth, 1,
                            borderColor);
                    writer.drawLine(width - 1 - borderWidth * 2 - borderWidth / 2 + rectangle.x, rectangle.y,
                            width - 1 - borderWidth * 2 - borderWidth / 2 + rectangle.x, height - 1 + rectangle.y,
                            borderWidth, 1, borderColor);
                }
            }
        }
        // Shadow bars run along the bottom and right edges of the full rectangle, each shadowSize
        // thick; an inset bar starts shadowSize from its leading corner.
        if ((bottomShadow || rightShadow) && shadowColor != null && shadowSize > 0) {
            if (bottomShadow) {
                int start = bottomShadowInset ? shadowSize : 0;
                writer.fillRect(start + rectangle.x, rectangle.height - shadowSize + rectangle.y,
                        rectangle.width - start, shadowSize, shadowColor);
            }
            if (rightShadow) {
                int start = rightShadowInset ? shadowSize : 0;
                writer.fillRect(rectangle.width - shadowSize + rectangle.x, start + rectangle.y, shadowSize,
                        rectangle.height - start, shadowColor);
            }
        }
    }

    /**
     * Fills the object's box with its background at the current offset; a null background draws
     * nothing.
     */
    private void fillBackground(JRVisiableResult result, int dx, int startY) {
        Color background = result.getTemplate().getBackground(result);
        if (background != null) {
            Offset offset = (Offset) offsetStack.peek();
            int x = Unit.convertUnitToPixel(result.getX() + offset.dx + dx, 72) + offsetX;
            int y = Unit.convertUnitToPixel(computeYOffset(result, startY) + offset.dy, 72) + offsetY;
            int width = Unit.convertUnitToPixel(result.getWidth(), 72);
            int height = Unit.convertUnitToPixel(result.getHeight(), 72);
            writer.fillRect(x, y, width, height, background);
        }
    }

    /**
     * Returns an object's y relative to its container's drawn area. Page children and tables keep
     * their y. An object with start position 0 is moved up by startY, so y 500 with startY 300
     * gives 200. Other objects with a nonzero start position give 0, except sections in an
     * embedded subreport. Those get the larger of the subreport's header height and the section's
     * y minus the subreport's start position, or 0 if neither is positive.
     */
    private int computeYOffset(JRVisiableResult result, int startY) {
        if (result.getParent() instanceof DSPage) {
            return result.getY();
        }
        if (result instanceof DSTable) {
            return result.getY();
        }
        if (result.getStartYPos() == 0) {
            return result.getY() - startY;
        }
        if (!(result instanceof DSSection)) {
            return 0;
        }
        int headerHeight = -1;
        int offset = 0;
        if (result.getStartYPos() != 0) {
            int sectionOffset = 0;
            if (result instanceof DSSection) {
                JRObjectResult parent = (JRObjectResult) ((DSSection) result).getParent();
                if (parent instanceof DSSubReport) {
                    boolean embedded = false;
                    if (parent.getTemplate() != null) {
                        embedded = parent.getTemplate().getEmbedded(parent);
                    }
                    if (embedded) {
                        headerHeight = Math.max(0, ((DSSubReport) parent).getPPHeaderH());
                        sectionOffset = Math.max(0, ((DSSection) result).getY() - ((DSSubReport) parent).getStartYPos());
                    }
                }
            }
            int max = Math.max(headerHeight, sectionOffset);
            if (max > 0) {
                offset = max;
            } else {
                offset = 0;
            }
        }
        return offset;
    }

    /**
     * Scales by 72/5760: 720 gives 9.0 and 5760 gives 72.0.
     */
    private float fontSizeToPoints(int size) {
        return size * 72 / 5760.0F;
    }

    /**
     * Style flags for FontSets: bits 1 and 2 come from a star-prefixed TrueType face's own style,
     * and otherwise from the template's bold and italic settings.
     */
    private int fontStyleFlags(DSField field, String fontFace) {
        int fontStyle = trueTypeStyle(fontFace);
        int flags = 0;
        if (fontStyle != -1) {
            if ((fontStyle & 1) == 1) {
                flags |= 1;
            }
            if ((fontStyle & 2) == 2) {
                flags |= 2;
            }
        } else {
            if (field.getTemplate().getBold(field)) {
                flags |= 1;
            }
            if (field.getTemplate().getItalic(field)) {
                flags |= 2;
            }
        }
        return flags;
    }

    /**
     * Returns -1 unless the face starts with * and FontSets reports it as TrueType.
     */
    private static int trueTypeStyle(String fontFace) {
        if (startsWithStar(fontFace) && FontSets.isTrueType(fontFace)) {
            return FontSets.getTrueTypeFontStyle(fontFace);
        }
        return -1;
    }

    // splits text into runs of single-byte and wide characters; returns whether any wide character occurs
    private boolean splitRuns(String text, Vector texts, Vector latinFlags) {
        int length = text.length();
        boolean hasWide = false;
        boolean latin = true;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // The listed control characters, ( and \ always end a wide run and join a single-byte
            // one; ) is appended first and ends a wide run after itself. With W1 and W2 as wide
            // characters, abW1W2(x) splits into ab, W1W2 and (x).
            switch (c) {
                case '\b':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case '(':
                case '\\':
                    {
                        if (!latin) {
                            buffer = flushRun(buffer, texts, latinFlags, false);
                            latin = true;
                        }
                        buffer.append(c);
                        break;
                    }
                case ')':
                    {
                        buffer.append(")");
                        if (!latin) {
                            buffer = flushRun(buffer, texts, latinFlags, false);
                            latin = true;
                        }
                        break;
                    }
                default:
                    {
                        // normalizeChar runs before the test, so its two remapped characters count
                        // as wide because their replacements lie above 255.
                        char normalized = normalizeChar(c);
                        if ((normalized & 0xffff) > 255) {
                            hasWide = true;
                            if (latin) {
                                if (buffer.length() > 0) {
                                    buffer = flushRun(buffer, texts, latinFlags, true);
                                }
                                latin = false;
                            }
                        } else if (!latin) {
                            buffer = flushRun(buffer, texts, latinFlags, false);
                            latin = true;
                        }
                        buffer.append(normalized);
                        break;
                    }
            }
        }
        // The text after the last switch becomes the final run, flagged with the current state.
        if (buffer.length() != 0) {
            texts.addElement(buffer.toString());
            latinFlags.addElement(new Boolean(latin));
        }
        return hasWide;
    }

    /**
     * Appends the buffer as a run with the given flag and returns a fresh buffer for the caller to
     * continue with.
     */
    StringBuffer flushRun(StringBuffer buffer, Vector texts, Vector latinFlags, boolean latin) {
        texts.addElement(buffer.toString());
        latinFlags.addElement(new Boolean(latin));
        return new StringBuffer();
    }

    /**
     * Remaps two characters below 256 to characters above 255; every other character passes
     * through unchanged.
     */
    char normalizeChar(char c) {
        switch (c) {
            case '\u0080':
                c = '\u20ac';
                break;
            case '\u0089':
                c = '\u2030';
                break;
            default:
                break;
        }
        return c;
    }

    // mirrored counterparts of paired characters for right-to-left output
    private void initMirrorTables() {
        // Built once per instance. The ArabicShaping instance used by layoutLine is created here
        // as well, so init has to run before any Arabic text is laid out.
        if (mirrorChars == null) {
            mirrorChars = new IntHashtable();
            mirrorChars.put(40, 41);
            mirrorChars.put(41, 40);
            mirrorChars.put(60, 62);
            mirrorChars.put(62, 60);
            mirrorChars.put(91, 93);
            mirrorChars.put(93, 91);
            mirrorChars.put(123, 125);
            mirrorChars.put(125, 123);
            mirrorChars.put(171, 187);
            mirrorChars.put(187, 171);
            mirrorChars.put(8249, 8250);
            mirrorChars.put(8250, 8249);
            mirrorChars.put(8261, 8262);
            mirrorChars.put(8262, 8261);
            mirrorChars.put(8317, 8318);
            mirrorChars.put(8318, 8317);
            mirrorChars.put(8333, 8334);
            mirrorChars.put(8334, 8333);
            mirrorChars.put(8712, 8715);
            mirrorChars.put(8713, 8716);
            mirrorChars.put(8714, 8717);
            mirrorChars.put(8715, 8712);
            mirrorChars.put(8716, 8713);
            mirrorChars.put(8717, 8714);
            mirrorChars.put(8725, 10741);
            mirrorChars.put(8764, 8765);
            mirrorChars.put(8765, 8764);
            mirrorChars.put(8771, 8909);
            mirrorChars.put(8786, 8787);
            mirrorChars.put(8787, 8786);
            mirrorChars.put(8788, 8789);
            mirrorChars.put(8789, 8788);
            mirrorChars.put(8804, 8805);
            mirrorChars.put(8805, 8804);
            mirrorChars.put(8806, 8807);
            mirrorChars.put(8807, 8806);
            mirrorChars.put(8808, 8809);
            mirrorChars.put(8809, 8808);
            mirrorChars.put(8810, 8811);
            mirrorChars.put(8811, 8810);
            mirrorChars.put(8814, 8815);
            mirrorChars.put(8815, 8814);
            mirrorChars.put(8816, 8817);
            mirrorChars.put(8817, 8816);
            mirrorChars.put(8818, 8819);
            mirrorChars.put(8819, 8818);
            mirrorChars.put(8820, 8821);
            mirrorChars.put(8821, 8820);
            mirrorChars.put(8822, 8823);
            mirrorChars.put(8823, 8822);
            mirrorChars.put(8824, 8825);
            mirrorChars.put(8825, 8824);
            mirrorChars.put(8826, 8827);
            mirrorChars.put(8827, 8826);
            mirrorChars.put(8828, 8829);
            mirrorChars.put(8829, 8828);
            mirrorChars.put(8830, 8831);
            mirrorChars.put(8831, 8830);
            mirrorChars.put(8832, 8833);
            mirrorChars.put(8833, 8832);
            mirrorChars.put(8834, 8835);
            mirrorChars.put(8835, 8834);
            mirrorChars.put(8836, 8837);
            mirrorChars.put(8837, 8836);
            mirrorChars.put(8838, 8839);
            mirrorChars.put(8839, 8838);
            mirrorChars.put(8840, 8841);
            mirrorChars.put(8841, 8840);
            mirrorChars.put(8842, 8843);
            mirrorChars.put(8843, 8842);
            mirrorChars.put(8847, 8848);
            mirrorChars.put(8848, 8847);
            mirrorChars.put(8849, 8850);
            mirrorChars.put(8850, 8849);
            mirrorChars.put(8856, 10680);
            mirrorChars.put(8866, 8867);
            mirrorChars.put(8867, 8866);
            mirrorChars.put(8870, 10974);
            mirrorChars.put(8872, 10980);
            mirrorChars.put(8873, 10979);
            mirrorChars.put(8875, 10981);
            mirrorChars.put(8880, 8881);
            mirrorChars.put(8881, 8880);
            mirrorChars.put(8882, 8883);
            mirrorChars.put(8883, 8882);
            mirrorChars.put(8884, 8885);
            mirrorChars.put(8885, 8884);
            mirrorChars.put(8886, 8887);
            mirrorChars.put(8887, 8886);
            mirrorChars.put(8905, 8906);
            mirrorChars.put(8906, 8905);
            mirrorChars.put(8907, 8908);
            mirrorChars.put(8908, 8907);
            mirrorChars.put(8909, 8771);
            mirrorChars.put(8912, 8913);
            mirrorChars.put(8913, 8912);
            mirrorChars.put(8918, 8919);
            mirrorChars.put(8919, 8918);
            mirrorChars.put(8920, 8921);
            mirrorChars.put(8921, 8920);
            mirrorChars.put(8922, 8923);
            mirrorChars.put(8923, 8922);
            mirrorChars.put(8924, 8925);
            mirrorChars.put(8925, 8924);
            mirrorChars.put(8926, 8927);
            mirrorChars.put(8927, 8926);
            mirrorChars.put(8928, 8929);
            mirrorChars.put(8929, 8928);
            mirrorChars.put(8930, 8931);
            mirrorChars.put(8931, 8930);
            mirrorChars.put(8932, 8933);
            mirrorChars.put(8933, 8932);
            mirrorChars.put(8934, 8935);
            mirrorChars.put(8935, 8934);
            mirrorChars.put(8936, 8937);
            mirrorChars.put(8937, 8936);
            mirrorChars.put(8938, 8939);
            mirrorChars.put(8939, 8938);
            mirrorChars.put(8940, 8941);
            mirrorChars.put(8941, 8940);
            mirrorChars.put(8944, 8945);
            mirrorChars.put(8945, 8944);
            mirrorChars.put(8946, 8954);
            mirrorChars.put(8947, 8955);
            mirrorChars.put(8948, 8956);
            mirrorChars.put(8950, 8957);
            mirrorChars.put(8951, 8958);
            mirrorChars.put(8954, 8946);
            mirrorChars.put(8955, 8947);
            mirrorChars.put(8956, 8948);
            mirrorChars.put(8957, 8950);
            mirrorChars.put(8958, 8951);
            mirrorChars.put(8968, 8969);
            mirrorChars.put(8969, 8968);
            mirrorChars.put(8970, 8971);
            mirrorChars.put(8971, 8970);
            mirrorChars.put(9001, 9002);
            mirrorChars.put(9002, 9001);
            mirrorChars.put(10088, 10089);
            mirrorChars.put(10089, 10088);
            mirrorChars.put(10090, 10091);
            mirrorChars.put(10091, 10090);
            mirrorChars.put(10092, 10093);
            mirrorChars.put(10093, 10092);
            mirrorChars.put(10094, 10095);
            mirrorChars.put(10095, 10094);
            mirrorChars.put(10096, 10097);
            mirrorChars.put(10097, 10096);
            mirrorChars.put(10098, 10099);
            mirrorChars.put(10099, 10098);
            mirrorChars.put(10100, 10101);
            mirrorChars.put(10101, 10100);
            mirrorChars.put(10197, 10198);
            mirrorChars.put(10198, 10197);
            mirrorChars.put(10205, 10206);
            mirrorChars.put(10206, 10205);
            mirrorChars.put(10210, 10211);
            mirrorChars.put(10211, 10210);
            mirrorChars.put(10212, 10213);
            mirrorChars.put(10213, 10212);
            mirrorChars.put(10214, 10215);
            mirrorChars.put(10215, 10214);
            mirrorChars.put(10216, 10217);
            mirrorChars.put(10217, 10216);
            mirrorChars.put(10218, 10219);
            mirrorChars.put(10219, 10218);
            mirrorChars.put(10627, 10628);
            mirrorChars.put(10628, 10627);
            mirrorChars.put(10629, 10630);
            mirrorChars.put(10630, 10629);
            mirrorChars.put(10631, 10632);
            mirrorChars.put(10632, 10631);
            mirrorChars.put(10633, 10634);
            mirrorChars.put(10634, 10633);
            mirrorChars.put(10635, 10636);
            mirrorChars.put(10636, 10635);
            mirrorChars.put(10637, 10640);
            mirrorChars.put(10638, 10639);
            mirrorChars.put(10639, 10638);
            mirrorChars.put(10640, 10637);
            mirrorChars.put(10641, 10642);
            mirrorChars.put(10642, 10641);
            mirrorChars.put(10643, 10644);
            mirrorChars.put(10644, 10643);
            mirrorChars.put(10645, 10646);
            mirrorChars.put(10646, 10645);
            mirrorChars.put(10647, 10648);
            mirrorChars.put(10648, 10647);
            mirrorChars.put(10680, 8856);
            mirrorChars.put(10688, 10689);
            mirrorChars.put(10689, 10688);
            mirrorChars.put(10692, 10693);
            mirrorChars.put(10693, 10692);
            mirrorChars.put(10703, 10704);
            mirrorChars.put(10704, 10703);
            mirrorChars.put(10705, 10706);
            mirrorChars.put(10706, 10705);
            mirrorChars.put(10708, 10709);
            mirrorChars.put(10709, 10708);
            mirrorChars.put(10712, 10713);
            mirrorChars.put(10713, 10712);
            mirrorChars.put(10714, 10715);
            mirrorChars.put(10715, 10714);
            mirrorChars.put(10741, 8725);
            mirrorChars.put(10744, 10745);
            mirrorChars.put(10745, 10744);
            mirrorChars.put(10748, 10749);
            mirrorChars.put(10749, 10748);
            mirrorChars.put(10795, 10796);
            mirrorChars.put(10796, 10795);
            mirrorChars.put(10797, 10796);
            mirrorChars.put(10798, 10797);
            mirrorChars.put(10804, 10805);
            mirrorChars.put(10805, 10804);
            mirrorChars.put(10812, 10813);
            mirrorChars.put(10813, 10812);
            mirrorChars.put(10852, 10853);
            mirrorChars.put(10853, 10852);
            mirrorChars.put(10873, 10874);
            mirrorChars.put(10874, 10873);
            mirrorChars.put(10877, 10878);
            mirrorChars.put(10878, 10877);
            mirrorChars.put(10879, 10880);
            mirrorChars.put(10880, 10879);
            mirrorChars.put(10881, 10882);
            mirrorChars.put(10882, 10881);
            mirrorChars.put(10883, 10884);
            mirrorChars.put(10884, 10883);
            mirrorChars.put(10891, 10892);
            mirrorChars.put(10892, 10891);
            mirrorChars.put(10897, 10898);
            mirrorChars.put(10898, 10897);
            mirrorChars.put(10899, 10900);
            mirrorChars.put(10900, 10899);
            mirrorChars.put(10901, 10902);
            mirrorChars.put(10902, 10901);
            mirrorChars.put(10903, 10904);
            mirrorChars.put(10904, 10903);
            mirrorChars.put(10905, 10906);
            mirrorChars.put(10906, 10905);
            mirrorChars.put(10907, 10908);
            mirrorChars.put(10908, 10907);
            mirrorChars.put(10913, 10914);
            mirrorChars.put(10914, 10913);
            mirrorChars.put(10918, 10919);
            mirrorChars.put(10919, 10918);
            mirrorChars.put(10920, 10921);
            mirrorChars.put(10921, 10920);
            mirrorChars.put(10922, 10923);
            mirrorChars.put(10923, 10922);
            mirrorChars.put(10924, 10925);
            mirrorChars.put(10925, 10924);
            mirrorChars.put(10927, 10928);
            mirrorChars.put(10928, 10927);
            mirrorChars.put(10931, 10932);
            mirrorChars.put(10932, 10931);
            mirrorChars.put(10939, 10940);
            mirrorChars.put(10940, 10939);
            mirrorChars.put(10941, 10942);
            mirrorChars.put(10942, 10941);
            mirrorChars.put(10943, 10944);
            mirrorChars.put(10944, 10943);
            mirrorChars.put(10945, 10946);
            mirrorChars.put(10946, 10945);
            mirrorChars.put(10947, 10948);
            mirrorChars.put(10948, 10947);
            mirrorChars.put(10949, 10950);
            mirrorChars.put(10950, 10949);
            mirrorChars.put(10957, 10958);
            mirrorChars.put(10958, 10957);
            mirrorChars.put(10959, 10960);
            mirrorChars.put(10960, 10959);
            mirrorChars.put(10961, 10962);
            mirrorChars.put(10962, 10961);
            mirrorChars.put(10963, 10964);
            mirrorChars.put(10964, 10963);
            mirrorChars.put(10965, 10966);
            mirrorChars.put(10966, 10965);
            mirrorChars.put(10974, 8870);
            mirrorChars.put(10979, 8873);
            mirrorChars.put(10980, 8872);
            mirrorChars.put(10981, 8875);
            mirrorChars.put(10988, 10989);
            mirrorChars.put(10989, 10988);
            mirrorChars.put(10999, 11000);
            mirrorChars.put(11000, 10999);
            mirrorChars.put(11001, 11002);
            mirrorChars.put(11002, 11001);
            mirrorChars.put(12296, 12297);
            mirrorChars.put(12297, 12296);
            mirrorChars.put(12298, 12299);
            mirrorChars.put(12299, 12298);
            mirrorChars.put(12300, 12301);
            mirrorChars.put(12301, 12300);
            mirrorChars.put(12302, 12303);
            mirrorChars.put(12303, 12302);
            mirrorChars.put(12304, 12305);
            mirrorChars.put(12305, 12304);
            mirrorChars.put(12308, 12309);
            mirrorChars.put(12309, 12308);
            mirrorChars.put(12310, 12311);
            mirrorChars.put(12311, 12310);
            mirrorChars.put(12312, 12313);
            mirrorChars.put(12313, 12312);
            mirrorChars.put(12314, 12315);
            mirrorChars.put(12315, 12314);
            mirrorChars.put(65288, 65289);
            mirrorChars.put(65289, 65288);
            mirrorChars.put(65308, 65310);
            mirrorChars.put(65310, 65308);
            mirrorChars.put(65339, 65341);
            mirrorChars.put(65341, 65339);
            mirrorChars.put(65371, 65373);
            mirrorChars.put(65373, 65371);
            mirrorChars.put(65375, 65376);
            mirrorChars.put(65376, 65375);
            mirrorChars.put(65378, 65379);
            mirrorChars.put(65379, 65378);
            shaper = new ArabicShaping(127);
        }
    }

    private void writeTableOfContents() {
        // Bookmarks need createBookmarks and at least one recorded group. At most the first three
        // characters of java.version are read as a number and must exceed 1.29: "1.8.0" gives 1.8
        // and "11.0.2" gives 11.0.
        if (createBookmarks && groupFileNames.size() > 0
                && Float.valueOf(System.getProperty("java.version").substring(0,
                        Math.min(3, System.getProperty("java.version").length()))) > 1.29F) {
            // The tree is built from the first communicator's group branches and becomes the
            // writer's document outline.
            Tree tocTree = getTOCTree(0);
            if (tocTree != null) {
                writer.setOutline(tocTree);
            }
        }
    }
}
