package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.thinviewer.JReportChartPlatform;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * 将一个 DSPage 对象输出成 HTML 格式文件
 */

public class ExportPageToHtml extends ExportToHtml0 {
    String baseUrl;
    String imagePrefix;
    private String imageName;
    int defaultTopY;
    int pageIndex2;
    DSPage pageToExport;
    boolean drillDownEnabled;
    public Stack drilldownfiles;

    // Group values of the current chart group path, joined by '\u0007'
    String groupValuePath = "";
    int lastGroupLevel = 0;
    public String encoding = "XXXXXXXXX...";
    boolean usePrintableArea;

    public ExportPageToHtml(Communicator comm, DSPage page, String outDir,
            String root, boolean useCSS, boolean showStartNum,
            boolean isDrillDown) {
        super(comm, outDir, root, useCSS, showStartNum);
        this.pageToExport = page;
        this.useStylesheet = showStartNum;
        this.drillDownEnabled = isDrillDown;
    }

    public ExportPageToHtml(Communicator comm, DSPage page, String outDir,
            String root, boolean useCSS, boolean showStartNum,
            boolean isDrillDown, boolean usePrintableArea) {
        super(comm, outDir, root, useCSS, showStartNum);
        this.pageToExport = page;
        this.useStylesheet = showStartNum;
        this.drillDownEnabled = isDrillDown;
        this.usePrintableArea = usePrintableArea;
    }

    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS) {
        super(comm, outDir, root, isDrillDown, useCSS);
    }

    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS, boolean initialize) {
        super(comm, outDir, root, isDrillDown, useCSS);
        this.initialized = initialize;
    }

    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS, String imagePrefix) {
        super(comm, outDir, root, isDrillDown, useCSS);
        this.imagePrefix = imagePrefix;
    }

    public void setExp(String exp) {
        extension = exp;
    }

    void addVisibleResult(JRVisiableResult result, int level, int totalY,
            String styleName, int curpage) {
        Offset pair = (Offset) tableStack.peek();
        addImage(result, level, totalY, styleName, curpage, pair);
    }

    void addImage(JRVisiableResult result, int level, int totalY,
            String styleName, int curpage, Offset pair) {
        Color bkColor;
        String hasBottomLine;
        Propertiable prop;
        int w, h;
        DSTemplatible templatable;

        templatable = result.getTemplate();
        Hashtable tags = templatable.getProperties();
        if (templatable.getInvisible(result)) {
            return;
        }

        hasBottomLine = "";
        prop = (Propertiable) tags.get("ShowBottomLine");
        if (prop != null) {
            hasBottomLine = ((Propertiable) tags.get("ShowBottomLine"))
                    .getObject().toString();
        }
        bkColor = templatable.getBackground(result);
        StringBuffer buffer;
        if (bkColor != null) {
            w = result.getWidth();
            h = result.getHeight();
            // Exclude the shadow from the size of the DIV.
            if (templatable.getShadow(result)) {
                w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            Vector buf;
            buf = (Vector) styleNames.get(styleName);
            if (buf == null) {
                buf = new Vector();

                buffer = new StringBuffer(128);

                buffer.append("\n#").append(styleName).append("{");
                buffer.append("\n\tposition:absolute;");

                if (!templatable.getShadowChBy()) {
                    buffer.append("\n\twidth:").append(
                            convertUnitToPixel(w)).append("px;");
                    buffer.append("\n\theight:").append(
                            convertUnitToPixel(h) + 1).append("px;");
                    buffer
                            .append("\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
                }

                writeBorderStyle(buffer, buf, result);

                if (hasBottomLine.equals("true")) {
                    buffer
                            .append("\n\tborder-width:0px 0px 1px 0px;\n\tborder-color:#000000;\n\tborder-style:solid;");
                }
                buffer.append("\n}");
                cssWriter.print(buffer.toString());

                styleNames.put(styleName, buf);
            }

            buffer = new StringBuffer(128);
            writeResultDiv(buffer, styleName, level, result, pair, buf, curpage);
            if (templatable.getShadowChBy()) {
                buffer.append("\n\twidth:").append(convertUnitToPixel(w))
                        .append("px;");
                buffer.append("\n\theight:").append(convertUnitToPixel(h))
                        .append("px;");
                buffer
                        .append("\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0 px;\n\tfont-size:0px;");
            }
            writeDivEnd(buffer, level);

            htmlWriter.print(buffer.toString());
        }
    }

    /**
     * Returns the indexes of the DbValue array in sorted order:
     * arg 0 keeps the order, 1 sorts ascending, 2 descending.
     */
    private int[] sort(Object[] data, int arg) {
        int j;
        int k;
        int[] addrs = null;
        boolean flag = true;
        int tmp = 0;
        int numLen = 0;
        if (data != null) {
            numLen = data.length;
            addrs = new int[numLen];
            for (j = 0; j < numLen; j++) {
                addrs[j] = j;
            }

            if (arg == 0) {
                return addrs;
            }

            while (flag) {
                flag = false;

                for (j = 0; j < numLen - 1; j++) {
                    tmp = ((DbValue) data[addrs[j]])
                            .compareTo(((DbValue) data[addrs[j + 1]]));

                    if ((arg == 1 && tmp == 1) || (arg == 2 && tmp == -1)) {
                        k = addrs[j];
                        addrs[j] = addrs[j + 1];
                        addrs[j + 1] = k;
                        flag = true;
                    }
                }
            }
        }
        return addrs;
    }

    /**
     * Writes one line of a field as an absolutely positioned div, placed
     * according to the field's alignment.
     */
    void adjustJustifyString(int depth, StringBuffer output, String _chrs,
            int lineIndex, Font f, DSField field, boolean multiline,
            Rectangle bound) {

        Rectangle bd = bound;
        int fwdth = 0;
        DSTemplatible t;
        int w, h;
        boolean transWhis;
        int st;
        int align;

        fwdth = 1;
        st = field.getEndLine();
        int en = field.getStartLine();

        if (st < en || st < 0) {
            fwdth = 0;
        } else {
            fwdth += st - en;
        }

        indent(output, depth + 1);
        t = field.getTemplate();
        align = t.getAlignment(field);
        transWhis = t.getTransWhileToHtml(field);

        output.append("<div style= ");
        output.append("\"position:absolute");

        w = Unit.convertUnitToPixel(bd.width, resolution);
        h = Unit.convertUnitToPixel(bd.height, resolution);

        _chrs = Painter.adjustString(_chrs);
        int cwdth, cheight;

        cwdth = (int) TextBreaker.stringWidth(_chrs, f, f.getSize(), false);
        cheight = TextBreaker.stringHeight(_chrs, f, false);
        int xposi, yposi, num;
        if (align <= 12 && align >= 0) {
            num = align;
        } else {
            num = 4;
        }
        if (num < 10) {
            int ci, cj;
            ci = num % 3;
            cj = (num - 1) / 3;
            switch (ci) {
            case 0:
                output.append("; left:").append(w - cwdth).append("px");
                break;
            case 2:
                xposi = (w / 2) - (cwdth / 2);
                output.append("; left:").append(xposi).append("px");
                break;
            case 1:
            default:
                output.append("; left:0px");
                break;
            }

            switch (cj) {
            case 0:
                output.append("; top:").append(cheight * lineIndex).append("px");
                break;
            case 2:
                output.append("; top:").append(
                        (h - cheight * (fwdth - lineIndex))).append("px");
                break;
            case 1:
            default:
                yposi = (h - cheight * fwdth) / 2;
                output.append("; top:").append(yposi + cheight * lineIndex).append(
                        "px");
                break;
            }

            output.append("; line-height:").append(cheight).append(
                    "px;\">");

            _chrs.trim();
        } else {

            // Build the html output string
            switch (num) {
            case 10:
                output.append("; top:").append(cheight * lineIndex).append("px");
                break;
            case 12:
                output.append("; top:").append(
                        (h - cheight * (fwdth - lineIndex))).append("px");
                break;
            default:
                yposi = (h - cheight * fwdth) / 2;
                output.append("; top:").append(yposi + cheight * lineIndex).append(
                        "px");
                break;
            }

            output.append("; line-height:").append(cheight).append(
                    "px;\">");

            _chrs = add(_chrs, f, num, w, multiline);

        }

        if (_chrs.length() > 0 && fwdth > 0) {
            if (transWhis) {
                _chrs = escapeHtml(_chrs);
            }
            output.append(_chrs);
        }
        writeDivEnd(output, depth);

    }

    void adjustString(int depth, StringBuffer output, String _chrs, Font f,
            DSField field, Rectangle bound) {
        adjustJustifyString(depth, output, _chrs, 0, f, field, true, bound);
    }

    void appendIndented(int depth, StringBuffer output, String chrs) {
        if (chrs.length() > 0) {
            indent(output, depth + 1);
            output.append(chrs);
        }
    }

    public Stack publish() throws IOException {
        int oldResolution = 0;
        oldResolution = communicator.getResolution();
        if (resolution < 0) {
            resolution = Unit.getResolution();
        }
        communicator.setResolution(resolution);

        pageIndex2 = 0;
        try {
            showBorders = false;
            items = new Vector();
            sectionStack = new Stack();
            drilldownfiles = new Stack();
            tableStack = new Stack();
            fontStack = new Stack();

            styleNames = new Hashtable();
            styleCache = new Hashtable();
            levelStack = new IntStack();

            // Initiate the document, header information and start the first page
            rowIndex = communicator.getPhysicalTotalPageNum();

            dataStream = (DataStream) communicator.getDataStream(0);
            Rectangle cursor;
            cursor = dataStream.getPrintableArea();
            Rectangle pageArea;
            if (usePrintableArea) {
                if (useStylesheet || separateRows || separateColumns) {
                    cursor.y = ExportToHtml0.INDEXHEIGHT;
                    cursor.height += ExportToHtml0.INDEXHEIGHT;
                } else {
                    cursor.y = 0;
                }
                cursor.x = 0;
                pageArea = cursor;
            } else {
                pageArea = dataStream.getPageArea();
                if (useStylesheet || separateRows || separateColumns) {
                    pageArea.height += ExportToHtml0.INDEXHEIGHT;
                    cursor.y += ExportToHtml0.INDEXHEIGHT;
                }
            }
            fileName = sanitizeFileName(fileName);
            cssWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".css")),
                    communicator.getEncoding()));
            cssWriter.print("div{overflow:hidden;}");

            writeIndexStyle(pageArea);

            tableStack.push(new Offset(cursor.x, cursor.y));
            fontStack.push(new Offset(cursor.x, cursor.y));
            htmlWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".tmp")),
                    communicator.getEncoding()));

            htmlWriter.print("\n\t</style>\n"
                    + "</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");

            Color background = communicator.getHeaderInfo(0).background;
            if (background != null) {
                htmlWriter.print(" bgcolor=#" + ExportToHtml0.getColor(background));
            }

            htmlWriter.print('>');

            commEnumeration = new CommEnumeration(communicator);
            String fileNm = fileName;
            sectionStack.push(fileNm);
            DSPage page = pageToExport;
            if (separateRows) {
                writeBackLink(fileName, true);
            }

            tableStack.push(new Offset(new Offset(((Offset) tableStack
                    .peek()).dx, 0), 0, 0));

            writePage(page);

            tableStack.pop();

            // Move to the position of next page
            tableStack.push(new Offset((Offset) tableStack.pop(), 0,
                    pageArea.height));
            writeFooter();
            htmlWriter.close();
            tableStack.pop();
            cssWriter.close();

            FileOutputStream cow = null;
            cow = new FileOutputStream(new File(outputDir, fileName
                    + extension));
            htmlWriter = new PrintWriter(
                    new OutputStreamWriter(cow, communicator.getEncoding()));
            title = getTitle(fileName);
            writeInlineHead(title);
            htmlWriter.flush();
            copyFileTo(fileName + ".css", cow);
            copyFileTo(fileName + ".tmp", cow);
            htmlWriter.close();

        } catch (IOException ioex) {
            communicator.setResolution(oldResolution);

            if (htmlWriter != null) {
                htmlWriter.close();
            }
            if (cssWriter != null) {
                cssWriter.close();
            }
            throw ioex;
        }
        drilldownfiles.push(new StringBuffer().append(outputDir).append(
                File.separatorChar).append(fileName).append(extension)
                .toString());
        communicator.setResolution(oldResolution);

        return drilldownfiles;
    }

    void exportSubReport(DSSubReport subrep, int level, int curpage)
            throws IOException {
        DSTemplatible t;
        Offset o;
        JRObjectResult r;
        int xOffset, yOffset;
        Vector children;
        Vector subs, shapes, shapes2;
        int i;
        int objType;
        DSShape shape;
        int startYPos;
        String secName = "";

        t = subrep.getTemplate();

        if (t.getInvisible(subrep)) {
            return;
        } // if

        o = (Offset) tableStack.peek();
        xOffset = subrep.getX();
        yOffset = getYOffset(subrep, curpage);
        tableStack.push(new Offset(o, xOffset, yOffset));
        startYPos = subrep.getStartYPos();

        shape = null;

        if (rowStack == null) {
            rowStack = new Stack();
        }

        subs = new Vector(); //sections
        rowStack.push(subs);
        shapes = new Vector();
        shapes2 = new Vector();

        children = subrep.getChildren();
        for (i = children.size(); --i >= 0;) {
            r = (JRObjectResult) children.elementAt(i);
            objType = r.getObjectType();
            // Follow references to the data they point to
            while (objType == 8192) {
                r = ((DSReference) r).getRefData();
                objType = r.getObjectType();
            }

            if (!r.getTemplate().getInvisible(r)) {
                if ((objType & 0x200) == 512) {
                    secName = "section" + ((DSSection) r).getWidth() + 'x'
                            + ((DSSection) r).getHeight()
                            + r.getTemplateIndex() + currentSuffix();
                    writeSection((DSSection) r, level,
                            512, secName, startYPos);
                    subs.insertElementAt(r, 0);
                } else if (r instanceof DSGroup) {
                    subs.insertElementAt(r, 0);
                } else if (objType == 23) {
                    shapes2.addElement(r);
                }
            } else {
                if ((objType & 0x200) == 512) {
                    subs.insertElementAt(r, 0);
                }
            }
        }

        for (i = 0; i < shapes2.size(); i++) {
            r = (JRObjectResult) shapes2.elementAt(i);
            writeShapeBackground((DSShape) r, level, 23);
        }

        for (i = children.size(); --i >= 0;) {
            r = (JRObjectResult) children.elementAt(i);
            objType = r.getObjectType();
            while (objType == 8192) {
                r = ((DSReference) r).getRefData();
                objType = r.getObjectType();
            }

            if (!r.getTemplate().getInvisible(r)) {
                if ((objType & 0x200) == 512) {
                    exportSection((DSSection) r, level, startYPos);
                } else if ((objType & 0x10) == 16) {
                    shapes.addElement(r);
                }
            }
        }

        for (i = 0; i < shapes.size(); i++) {
            r = (JRObjectResult) shapes.elementAt(i);
            shape = (DSShape) r;
            writeShape(shape, level);
        }

        subs.removeAllElements();
        rowStack.pop();
        tableStack.pop();

    }

    String currentSuffix() {
        if (!levelStack.empty()) {
            return "sr" + levelStack.peek();
        } else {
            return "";
        }
    }

    public void setURL(String url) {
        baseUrl = url;
    }

    public String getChartValue(DSSection section, String fieldValue) {
        String adjust = "";

        if (section.getObjectType() != 515
                && section.getObjectType() != 518) {
            return null;
        }
        if (section.groupLevel < lastGroupLevel) {
            int temp = -1;
            for (int n = 0; n < section.groupLevel; n++) {
                temp = groupValuePath.indexOf('\u0007', temp + 1);
            }
            groupValuePath = (temp > 0) ? groupValuePath.substring(0,
                    temp) : "";
        } else if (section.groupLevel == lastGroupLevel) {
            groupValuePath = groupValuePath.substring(0,
                    groupValuePath.lastIndexOf('\u0007'));
        }

        adjust = (section.groupValue == null) ? groupValuePath
                + '\u0007' + "NULL" : groupValuePath
                + '\u0007' + section.groupValue.toString().trim();

        groupValuePath = adjust;
        lastGroupLevel = section.groupLevel;
        return replaceChar(fieldValue + adjust, '\u0007', "_");
    }

    /**
     * Writes a chart, either as an applet or as an image with an image map.
     *
     * @param p DSChartPlatform
     * @param level int
     * @param curpage2 int
     * @param adjustTableForImage Hashtable
     * @throws IOException
     */
    void exportChart(DSChartPlatform p, int level, int curpage2,
            Hashtable adjustTableForImage) throws IOException {
        String chartName = "";
        StringBuffer buffer;
        Rectangle bounds;
        JReportChartPlatform chart;
        Offset offset;
        short idx;
        int width, height;
        Vector vec;
        String url, hyperLink;
        String[] URLS = null;
        int i;

        offset = (Offset) tableStack.peek();

        idx = p.getTemplateIndex();
        width = p.getWidth();
        height = p.getHeight();
        encoding = (String) p.getPropertyByName("GroupValueFormat").getObject();

        chartName = "chart" + width + 'x' + height + idx + currentSuffix()
                + (new Integer(pageIndex2++)).toString();

        vec = (Vector) styleNames.get(chartName);
        if (vec == null) {
            vec = new Vector();
            buffer = new StringBuffer(512);

            buffer.append("\n#").append(chartName).append('{');

            writeChartStyle(buffer, p);
            buffer.append("\n}");
            cssWriter.print(buffer.toString());

            styleNames.put(chartName, vec);
        }

        buffer = new StringBuffer(512);
        writeResultDiv(buffer, chartName, level, p, offset, vec, curpage2);

        if (useApplet) {
            indent(buffer, level + 1);
            buffer
                    .append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=")
                    .append(convertUnitToPixel(width)).append(" height=")
                    .append(convertUnitToPixel(height)).append('>');

            writeChartParams(buffer, p, level + 2);
            writePlatform(buffer, p, level + 2);
            indent(buffer, level + 2);

            indent(buffer, level + 1);
            buffer.append("</applet>");

            if (!showBorders) {
                showBorders = true;
                copyChartJar();
            }
        } else {
            bounds = p.getBounds();
            chart = new JReportChartPlatform();
            chart.setBounds(bounds);
            chart.setProperty(p);
            chart.createChildren(p);

            String containerName;

            Image image;
            image = HeadlessHelper.createImage(bounds.width, bounds.height);
            chart.paint(image.getGraphics());

            ImageInfo imageInfo =
                    new ImageInfo((String) sectionStack.peek() + '_' + chartName,
                            true);

            imageInfo.imageType = saveImage(imageInfo.getName(), image);

            containerName = imageInfo.getFileName();

            indent(buffer, level + 1);
            if (!initialized) {
                buffer.append("<img width=").append(bounds.width).append(
                        " height=").append(bounds.height).append(
                        " border=0 src=\"").append(containerName).append(
                        "\" alt=\"").append(containerName).append("\"");
            } else {
                buffer.append("<img width=").append(bounds.width).append(
                        " height=").append(bounds.height).append(
                        " border=0 src=\"cid:").append(containerName).append(
                        ".mail@images.example\" alt=\"").append(containerName).append(
                        "\"");
            }
            buffer.append(" usemap=\"#").append(containerName).append("\">");

            indent(buffer, level + 2);
            buffer.append("<MAP name=\"").append(containerName).append("\">");

            //When HyperLink expression exist, use it
            //Otherwise, try to use groupvalue string as url
            String groupValue;
            groupValue = getPlatformGroupValue(p);
            hyperLink = p.getPropertyByName("HyperLink").getObject().toString();
            if (hyperLink != null && hyperLink.length() != 0) {
                URLS = chart.toHtml(groupValue);
            } //drilldown group
            else if (drillDownEnabled && (adjustTableForImage != null)) {
                StringBuffer buf = new StringBuffer();
                String firstPat = "<AREA href=\"";

                String lastPat = ".html\" alt=\"";
                String candicate = null;
                int p1, p2;

                URLS = chart.toHtml(groupValue);
                if (adjustTableForImage.size() > 0) {
                    for (i = 0; i < URLS.length; i++) {
                        url = URLS[i];
                        p1 = url.indexOf(firstPat);
                        if (p1 == -1) {
                            continue;
                        }

                        p1 = p1 + firstPat.length();
                        p2 = url.indexOf(lastPat, p1);
                        if (p2 == -1) {
                            continue;
                        }

                        candicate = url.substring(p1, p2);

                        Integer o = null;
                        o = (Integer) adjustTableForImage.get(candicate);
                        if (o != null) {
                            buf.append(url.substring(0, p1)).append(baseUrl).
                                    append(o.toString()).append(url.substring(
                                            p2 + 5));
                            URLS[i] = buf.toString();
                            buf.setLength(0);
                        }
                    }
                }
            }
            for (i = 0; URLS != null && (i < URLS.length); i++) {
                indent(buffer, level + 3);
                buffer.append(URLS[i]);
            }

            indent(buffer, level + 2);
            buffer.append("</MAP>");

        }

        writeDivEnd(buffer, level);
        htmlWriter.print(buffer.toString());
    }


}
