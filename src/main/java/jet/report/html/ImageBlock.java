package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.PrintWriter;

/**
 * An image laid out in a table cell, with an optional image map. Once the export is initialized
 * for mail, the image is referred to by content id rather than by file name.
 */
class ImageBlock extends Block {
    String fileName;
    boolean initialized;
    String alt;
    String style;
    String mapName;
    /** The AREA lines of the map. */
    String[] map;

    ImageBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, String fileName, boolean initialized, int resolution) {
        this(unitX, unitY, unitWidth, unitHeight, bgcolor, fileName, initialized, null, resolution);
    }

    ImageBlock(int unitX, int unitY, int unitWidth, int unitHeight, String bgcolor, String fileName, boolean initialized, String alt, int resolution) {
        super(unitX, unitY, unitWidth, unitHeight, bgcolor, resolution);
        this.fileName = fileName;
        this.initialized = initialized;
        this.alt = alt;
    }

    void setStyle(String style) {
        this.style = style;
    }

    void setMapName(String mapName) {
        this.mapName = mapName;
    }

    void setMap(String mapName, String[] map) {
        this.mapName = mapName;
        this.map = map;
    }

    /** A map of rectangular areas, each linking to its href in the given target window. */
    void setMap(String mapName, String[] hrefs, Rectangle[] areas, Object target) {
        this.mapName = mapName;
        // Hrefs or areas past the shorter array are dropped.
        int n = Math.min(hrefs.length, areas.length);
        map = new String[n];
        for (int i = 0; i < n; i++) {
            Rectangle r = areas[i];
            StringBuffer sb = new StringBuffer(128);
            // AREA coords are left, top, right, bottom; e.g. a 10 by 20 area at (5, 5) gives
            // 5,5,15,25.
            sb.append("<AREA shape=\"rect\" coords=\"").append(r.x).append(',').append(r.y).append(',')
                    .append(r.x + r.width).append(',').append(r.y + r.height).append("\" href=\"").append(hrefs[i]).append('"');
            // A null or empty target adds no attribute.
            if (target != null && target.toString().length() > 0) {
                sb.append(" target=\"").append(target).append('"');
            }
            sb.append('>');
            map[i] = sb.toString();
        }
    }

    void write(String margin, PrintWriter writer) {
        // A span of zero or less writes no cell.
        if (colSpan <= 0 || rowSpan <= 0) {
            return;
        }
        StringBuffer str = new StringBuffer(256);
        appendIndent(str, margin);
        str.append("<td colspan=").append(colSpan).append(" rowspan=").append(rowSpan);
        if (bgColor != null) {
            str.append(" bgcolor=\"").append(bgColor).append('"');
        }
        // Layout units to pixels at this block's resolution.
        str.append("><img width=").append(Unit.convertUnitToPixel(unitWidth, resolution))
                .append(" height=").append(Unit.convertUnitToPixel(unitHeight, resolution)).append(" src=\"");
        if (initialized) {
            // A cid: URL names a mail part by its Content-ID, here the file name plus a fixed
            // domain.
            str.append("cid:").append(fileName).append(".mail@reports.example\"");
        } else {
            str.append(fileName).append('"');
        }
        if (alt != null) {
            str.append(" alt=\"").append(alt).append('"');
        }
        if (style != null && style.length() > 0) {
            str.append(" style=\"").append(style).append('"');
        }
        if (mapName != null) {
            // A trailing quote on the map name is dropped so the attribute is not closed early.
            String name = mapName.endsWith("\"") ? mapName.substring(0, mapName.length() - 1) : mapName;
            str.append(" usemap=\"#").append(name).append("\" border=0");
        }
        str.append('>');
        // The map element is written only when both the name and its areas are set.
        if (map != null && mapName != null) {
            String name = mapName.endsWith("\"") ? mapName.substring(0, mapName.length() - 1) : mapName;
            appendIndent(str, margin + '\t');
            str.append("<map name=\"").append(name).append("\">");
            for (int i = 0; i < map.length; i++) {
                // Null AREA entries are skipped.
                if (map[i] != null) {
                    appendIndent(str, margin + "\t\t");
                    str.append(map[i]);
                }
            }
            appendIndent(str, margin + '\t');
            str.append("</map>");
        }
        str.append("</td>");
        writer.print(str.toString());
    }
}
