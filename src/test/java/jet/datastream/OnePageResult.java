package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextField;

/**
 * Test fixture: a finished report result of one page, as the exporters read it through a
 * Communicator. The page holds one section with label results; sizes are in report units (5760 to
 * the inch), on a letter page. The templates are either those of a result file or the report's own
 * objects, as in a result the engine holds.
 */
public class OnePageResult {
	/**
	 * Report units: 5760 to the inch, so one point is 5760 / 72 = 80 units.
	 */
	public static final int INCH = 5760;

	final DSPage page;
	final DataStream stream;
	final DSSection section;
	final boolean reportTemplates;
	public final Communicator communicator;

	public OnePageResult() {
		this(false);
	}

	/**
	 * @param reportTemplates true: the templates are the report's own objects (a report section
	 *            and text fields), as in a result the engine holds; false: result-file templates.
	 */
	public OnePageResult(boolean reportTemplates) {
		this.reportTemplates = reportTemplates;
		final ReportHeaderInfo header = new ReportHeaderInfo();
		// Letter paper: 8.5 x 11 inches is 48960 x 63360 units.
		header.setPaperArea(new Rectangle(0, 0, 8 * INCH + INCH / 2, 11 * INCH));
		// Half-inch margins: origin 2880, 2880 and a 7.5 x 10 inch area, 43200 x 57600 units.
		header.setPrintableArea(new Rectangle(INCH / 2, INCH / 2, 7 * INCH + INCH / 2, 10 * INCH));
		// One VARCHAR column named "A".
		final DbBuffer buffer = new DbBuffer(new DbRecordModel(
				new DbColDesc[] { new DbColDesc("A", Types.VARCHAR, 10, 0, 1) }, (Groupable) null));
		// One-element arrays let the handler below return a stream and page that are only made
		// after the proxy exists.
		final DataStream[] streams = new DataStream[1];
		final DSPage[] pages = new DSPage[1];
		communicator = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
				new Class[] { Communicator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						String n = m.getName();
						if (n.equals("isEngineFinished"))
							return Boolean.TRUE;
						if (n.equals("getHeaderInfo"))
							return header;
						if (n.equals("getPageFormat")) {
							Paper paper = new Paper();
							Rectangle a = header.getPaperArea(), p = header.getPrintableArea();
							// Units become 1/96 inch, the same 96 that getResolution answers:
							// 48960 units give 816 and 63360 give 1056.
							paper.setSize(a.width * 96.0 / INCH, a.height * 96.0 / INCH);
							// Imageable area in the same scale: 48, 48, 720 x 960.
							paper.setImageableArea(p.x * 96.0 / INCH, p.y * 96.0 / INCH, p.width * 96.0 / INCH,
									p.height * 96.0 / INCH);
							PageFormat format = new PageFormat();
							format.setPaper(paper);
							return format;
						}
						if (n.equals("getAllGroupBranch")) // the report-level group only
							return new DSLeafGroup[][] { { new DSLeafGroup(0, new DSGroupModel(new int[0], 0), null) } };
						if (n.equals("getDbBuffer"))
							return buffer;
						if (n.equals("getDataStream"))
							return streams[0];
						// Only page 1 exists; any other number gets null.
						if (n.equals("getPage") || n.equals("getFastPassPage"))
							return ((Integer) args[0]).intValue() == 1 ? pages[0] : null;
						// The result has one page in every count.
						if (n.equals("getPageNum") || n.equals("getNumberOfPages") || n.equals("getPhysicalTotalPageNum"))
							return Integer.valueOf(1);
						if (n.equals("getResolution"))
							return Integer.valueOf(96);
						if (n.equals("getEncoding"))
							return "ISO8859_1";
						if (n.equals("getLocale"))
							return Locale.US;
						if (n.equals("getTimeZone"))
							return TimeZone.getTimeZone("UTC");
						if (n.equals("getLinkComms") || n.equals("getLeafGroupIndexes"))
							return new Vector();
						if (n.equals("getTemplates"))
							return new Hashtable();
						if (n.equals("isMain"))
							return Boolean.TRUE;
						// Without these three, equals would be false even for the proxy itself and
						// toString would be null.
						if (n.equals("hashCode"))
							return Integer.valueOf(System.identityHashCode(proxy));
						if (n.equals("equals"))
							return Boolean.valueOf(proxy == args[0]);
						if (n.equals("toString"))
							return "OnePageResult";
						// Default answers by return type: false and zero for boolean, int and
						// long, because a null for a primitive return type makes the proxy throw
						// NullPointerException.
						Class r = m.getReturnType();
						if (r == boolean.class)
							return Boolean.FALSE;
						if (r == int.class)
							return Integer.valueOf(0);
						if (r == long.class)
							return Long.valueOf(0);
						return null;
					}
				});
		// Until streams[0] is set on the next line, getDataStream answers null.
		stream = new DataStream(communicator);
		streams[0] = stream;
		// Numbered 1 to match the only page getPage hands out.
		page = new DSPage(stream, 1);
		page.setLocale(Locale.US);
		page.setTimeZone(TimeZone.getTimeZone("UTC"));
		pages[0] = page;

		section = new DSSection();
		if (reportTemplates) {
			// The section sits half an inch in and is 7 x 2 inches: 2880, 2880, 40320 x 11520
			// units.
			JetRptSection rs = new JetRptDetailPanel();
			rs.iNX = INCH / 2;
			rs.iNY = INCH / 2;
			rs.iNWidth = 7 * INCH;
			rs.iNHeight = 2 * INCH;
			rs.setInstName("DetailPanel1");
			section.setTemplate(rs);
		} else {
			// Same bounds as the report section above.
			DSTemplate st = DSTemplate.makeTemplate(0x210, false);
			bounds(st, INCH / 2, INCH / 2, 7 * INCH, 2 * INCH);
			common(st);
			section.setTemplate(st);
		}
		section.setDataStream(stream);
		page.add(section);
	}

	/** Adds a label at the given place (report units) of the section, 10 point plain black text. */
	public DSLabel addLabel(String text, int x, int y, int width, int height) {
		if (reportTemplates) {
			JetRptTextField f = new JetRptTextField();
			f.iNX = x;
			f.iNY = y;
			f.iNWidth = width;
			f.iNHeight = height;
			f.sNText = text;
			// The count is taken before the label is added, so the first label is "Label1".
			f.setInstName("Label" + (section.getChildren().size() + 1)); // as the report's naming gives them
			DSLabel label = new DSLabel();
			label.setText(text);
			label.setTemplate(f);
			section.add(label);
			return label;
		}
		DSTemplate t = DSTemplate.makeTemplate(257, false);
		bounds(t, x, y, width, height);
		value(t, "Text", text);
		value(t, "FontFace", "Dialog");
		// 10 points in report units: 10 * 5760 / 72 = 800.
		value(t, "FontSize", Integer.valueOf(10 * INCH / 72));
		common(t);
		flag(t, "Bold", false);
		flag(t, "Italic", false);
		flag(t, "Underline", false);
		flag(t, "StrikeOut", false);
		flag(t, "WordWrap", false);
		value(t, "Alignment", Integer.valueOf(1));
		value(t, "Foreground", Color.black);
		value(t, "Format", "");
		value(t, "FieldType", Integer.valueOf(0));
		value(t, "DisplayNull", "");
		DSLabel label = new DSLabel();
		label.setText(text);
		label.setTemplate(t);
		section.add(label);
		return label;
	}

	/** The properties that every result of a report has: no border, no shadow, white background. */
	private static void common(DSTemplate t) {
		// Flags that are all false here.
		for (String name : new String[] { "Invisible", "Shadow", "ShowBorder", "Hasborder", "ShowBottomLine",
				"AutoFit", "AutoSize", "Suppressed", "SuppressedIfNull", "Underlay", "TransWhileToHtml" })
			flag(t, name, false);
		for (String name : new String[] { "ExportToXLS", "ExportToCSV" })
			flag(t, name, true);
		for (String name : new String[] { "TopLine", "BottomLine", "LeftLine", "RightLine", "LineStyle",
				"LineWidth", "BorderStyle", "BorderWidth", "PatternStyle" })
			value(t, name, Integer.valueOf(0));
		for (String name : new String[] { "TopMargin", "BottomMargin", "LeftMargin", "RightMargin" })
			value(t, name, "0");
		for (String name : new String[] { "Alt", "Label", "ExternalCSSClassValue" })
			value(t, name, "");
		value(t, "Background", Color.white);
		value(t, "LineColor", Color.black);
		value(t, "BorderColor", Color.black);
		value(t, "ShadowColor", Color.gray);
		value(t, "PatternColor", Color.black);
	}

	private static void bounds(DSTemplate t, int x, int y, int w, int h) {
		value(t, "X", Integer.valueOf(x));
		value(t, "Y", Integer.valueOf(y));
		value(t, "Width", Integer.valueOf(w));
		value(t, "Height", Integer.valueOf(h));
	}

	private static void flag(DSTemplate t, String name, boolean b) {
		value(t, name, Boolean.valueOf(b));
	}

	/**
	 * Each property is stored as a PropertyValue wrapping the object, under its name.
	 */
	private static void value(DSTemplate t, String name, Object v) {
		PropertyValue p = new PropertyValue();
		p.setObject(v);
		t.addProperty(name, p);
	}
}
