/*
 * Applies find-and-replace edits to a saved report: it loads the report tree, walks every object,
 * rewrites property values equal to an old value, then saves to a destination file. Edits come
 * either from one property/old/new triple or from a command file with one space-separated edit per
 * line, split into tokens by parse. Class abbreviations in either form are resolved through
 * nameToClassMap by getClass. When source and destination are the same path, the source is renamed
 * to a .bak file just before save writes the new report.
 */
package jet.universe;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.util.TreeIterater;

public class Replacement
{
	/**
	 * Abbreviations accepted in place of full class names, both as a command-line argument and as
	 * the first token of a four-token command line; main prints its keys as the usage list.
	 * Lookups are exact, so keys are case-sensitive.
	 */
	final static Hashtable nameToClassMap = new Hashtable();

	static
	{
		nameToClassMap.put("Report", "jet.report.JetRptReportPanel");
		nameToClassMap.put("SubReport", "jet.report.JetRptSubReport");
		nameToClassMap.put("ReportHeader", "jet.report.JetRptHeaderPanel");
		nameToClassMap.put("ReportFooter", "jet.report.JetRptFooterPanel");
		nameToClassMap.put("Page", "jet.report.JetRptPagePanel");
		nameToClassMap.put("PageHeader", "jet.report.JetRptPageHeaderPanel");
		nameToClassMap.put("PageFooter", "jet.report.JetRptPageFooterPanel");
		nameToClassMap.put("Group", "jet.report.JetRptGroupPanel");
		nameToClassMap.put("GroupHeader", "jet.report.JetRptGroupHeaderPanel");
		nameToClassMap.put("GroupFooter", "jet.report.JetRptGroupFooterPanel");
		nameToClassMap.put("Detail", "jet.report.JetRptDetailPanel");
		nameToClassMap.put("Arc", "jet.report.JetRptArcShape");
		nameToClassMap.put("Box", "jet.report.JetRptGTBox");
		nameToClassMap.put("Line", "jet.report.JetRptLine");
		nameToClassMap.put("Oval", "jet.report.JetRptOvalShape");
		nameToClassMap.put("RoundBox", "jet.report.JetRptRoundBoxShape");
		nameToClassMap.put("Label", "jet.report.JetRptTextField");
		nameToClassMap.put("DBField", "jet.report.JetRptDBField");
		nameToClassMap.put("MediaField", "jet.report.JetRptMediaField");
		nameToClassMap.put("SystemField", "jet.report.JetRptSystemField");
		nameToClassMap.put("Parameter", "jet.report.JetRptParameterField");
		nameToClassMap.put("Image", "jet.report.JetRptPicture");
		nameToClassMap.put("Text", "jet.report.JetRptTextObject");
		nameToClassMap.put("ChartPlatform", "jet.report.JetRptChartPlatform");
		nameToClassMap.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");
		nameToClassMap.put("ChartLabel", "jet.report.JetRptChartLabel");
		nameToClassMap.put("ChartLegend", "jet.report.JetRptChartLegend");
		nameToClassMap.put("CrossTab", "jet.report.JetRptCTCrossTab");
		nameToClassMap.put("CTAggField", "jet.report.JetRptCTAggField");
		nameToClassMap.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
		nameToClassMap.put("CTDBField", "jet.report.JetRptCTDBField");
		nameToClassMap.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
		nameToClassMap.put("CTHdTextField", "jet.report.JetRptCTHdTextField");
	}

	/**
	 * Overloads Object.getClass with a String parameter. A name absent from the map is passed
	 * unchanged to Class.forName, so a fully qualified name also works; e.g. "Label" loads
	 * jet.report.JetRptTextField. A name that is neither a key nor a loadable class raises
	 * ClassNotFoundException.
	 */
	public Class getClass(String name) throws
		ClassNotFoundException
	{
		String className = (String)nameToClassMap.get(name);

		if (className == null)
			className = name;
		return Class.forName(className);
	}

	// splits a line into space separated tokens; double quoted tokens may contain \" escapes
	Vector parse(String cmd)
	{
		char c = '\0';
		Vector params = new Vector();
		// i starts at the line length, so an empty line skips the loop and yields no tokens; the
		// loop ends once a search finds no further delimiter and leaves i at -1.
		int i = cmd.length();

		while (i != -1 && i > 0) {
			// Strips leading spaces, leaving the first remaining character in c.
			for (; cmd.length() > 0 && (c = cmd.charAt(0)) == ' ';
				cmd = cmd.substring(1))
				;
			if (c == '"') {
				// Looks for the closing quote from index 1; a quote preceded by a backslash has
				// the backslash removed and the search continues past it, so "a \"b\" c" yields
				// the token a "b" c.
				for (i = 1; (i = cmd.indexOf('"', i)) != -1 && cmd.charAt(i-1) == '\\';
					cmd = cmd.substring(0,i-1) + cmd.substring(i))
					;
				if (i != -1) {
					params.addElement(cmd.substring(1,i));
					// Also drops the character right after the closing quote, which is expected to
					// be a separating space.
					cmd = cmd.substring(i+1);
				}
			}
			else {
				// An unquoted token ends at the next space; the search starts at 1 because
				// position 0 is already known not to be a space.
				i = cmd.indexOf(' ', 1);
				if (i != -1) {
					params.addElement(cmd.substring(0,i));
					cmd = cmd.substring(i+1);
				}
			}
			// The last token takes the rest of the line; an unterminated quoted token is added
			// this way with its opening quote kept.
			if (i == -1 && cmd.length() > 0)
				params.addElement(cmd);
		}
		return params;
	}

	/**
	 * Each line is parsed and applied in order to the same loaded report, so a later line sees
	 * values rewritten by earlier ones; the report is saved once after the last line. A class name
	 * that cannot be resolved throws ClassNotFoundException before anything is saved.
	 */
	public void replace(String srcFileName,
		String desFileName,
		String cmdsFileName)
		throws ReadFailureException, WriteFailureException,
		IOException, ClassNotFoundException
	{
		JetRptReportPanel report = (JetRptReportPanel)
			new ReportLoader(srcFileName, true).loadNoInit();
		LineNumberReader cmdsReader = new LineNumberReader(new FileReader(new File(cmdsFileName)));
		String cmd = null;

		while ((cmd = cmdsReader.readLine()) != null) {
			Vector params = parse(cmd);

			// Lines with fewer than three tokens, blank lines included, are skipped.
			if (params.size() < 3)
				continue;
			// Exactly three tokens means no class filter; any larger count treats the first token
			// as a class name.
			if (params.size() == 3)
				replace(report, null, (String)params.elementAt(0),
					(String)params.elementAt(1),
					(String)params.elementAt(2));
			else
				replace(report, getClass((String)params.elementAt(0)),
					(String)params.elementAt(1),
					(String)params.elementAt(2),
					(String)params.elementAt(3));
		}
		// The backup happens after all edits, while the report is held in memory, so save then
		// writes the new report at the original path.
		if (srcFileName.equals(desFileName))
			backupFile(srcFileName);
		save(report, desFileName);
	}

	/**
	 * Single edit applied across a whole report; a null cls matches every object.
	 */
	public void replace(String srcFileName,
		String desFileName,
		Class cls,
		String property,
		String oldValue,
		String newValue)
		throws ReadFailureException, WriteFailureException
	{
		JetRptReportPanel report = (JetRptReportPanel)
			new ReportLoader(srcFileName, true).loadNoInit();

		replace(report, cls, property, oldValue, newValue);
		if (srcFileName.equals(desFileName))
			backupFile(srcFileName);
		save(report, desFileName);
	}

	/**
	 * Edits in place every object TreeIterater yields from obj; nothing is saved here. The
	 * property argument restricts only plain properties: linked, column and chart properties are
	 * rewritten wherever their value matches oldValue, ignoring case.
	 */
	public void replace(JetObject obj,
		Class cls,
		String property,
		String oldValue,
		String newValue)
	{
		TreeIterater iterater = new TreeIterater(obj, false, true);
		JetObject jobj;

		while ((jobj = (JetObject)iterater.next()) != null) {
			// isInstance is used, so subclasses of the filter class also match.
			if (cls != null && !cls.isInstance(jobj))
				continue;
			Hashtable props = jobj.getProperties();
			Enumeration enumer = props.keys();

			while (enumer.hasMoreElements()) {
				JetProperty prop = (JetProperty)props.get(enumer.nextElement());

				// A property bound to another object is matched by that object's name, not by its
				// own value.
				if (prop.isChangeByOther()) {
					if (prop.getChangeByObjectName().
						equalsIgnoreCase(oldValue))
						prop.setChangeByObject(newValue);
				}
				else if (prop instanceof JetColumnable) {
					if (prop instanceof JetColumnName) {
						if (prop.toString().
							equalsIgnoreCase(oldValue))
							prop.set(newValue);
					}
					else if (prop instanceof JetVector) {
						Vector columns = ((JetVector)prop).get();
						int size = columns.size();

						// Elements are compared through toString and replaced with the String
						// newValue, so a matched non-string element becomes a string.
						for (int i = 0; i < size; i++) {
							String tmp = columns.elementAt(i).toString();

							if (tmp != null && tmp.
								equalsIgnoreCase(oldValue))
								columns.set(i, newValue);
						}
					}
					else if (prop instanceof JetLink) {
						// For a link to a subreport, each sub-link's main column is compared and
						// renamed.
						if (((JetLink)prop).linkReport()) {
							SubReportLinks links = ((JetLink)prop).getLink();

							if (links != null && links.links != null) {
								for (int i = 0; i < links.links.size(); i++) {
									JetRptSubLink link = (JetRptSubLink)links.links.elementAt(i);

									if (link.mainColumn.get().
										equalsIgnoreCase(oldValue))
										link.mainColumn.set(newValue);
								}
							}

						}
						else {
							String str = ((JetLink)prop).getColumnName();

							if (str.length() > 0) {
								if (str.equalsIgnoreCase(oldValue)) {

								}
							}
						}

					}
					else if (prop instanceof JetChartProperty) {
						ChartDefine info = (ChartDefine)((JetChartProperty)prop).getObject();

						if (info != null && info.x != null &&
							info.x.equalsIgnoreCase(oldValue))
							info.x = newValue;
						if (info != null && info.y != null &&
							info.y.equalsIgnoreCase(oldValue))
							info.y = newValue;
						// The z axis is considered only when b3D is set.
						if (info != null && info.b3D && info.z != null &&
							info.z.equalsIgnoreCase(oldValue))
							info.z = newValue;
					}

				}
				else if (prop.toString() != null &&
					prop.toString().equals(oldValue) &&
					(prop.getName().equals(property) ||
					 prop.getName().equals("QueryName") ||
					 prop.getName().equals("SubColumn"))) {
					// A plain property is rewritten when it is the one named, or when it is a
					// QueryName or SubColumn; the comparison is case-sensitive.
					prop.set(newValue);
				}
			}
		}
	}

	/**
	 * Dispatches on argument count: 3 runs a command file, 5 edits with no class filter, 6
	 * resolves args[2] as a class first. Any other count prints usage and the abbreviation keys.
	 * Exceptions are printed, and the process exits with status 0 in every case.
	 */
	public static void main(String args[])
	{
		Replacement r = new Replacement();

		switch (args.length) {
			case 3:
				try {
					r.replace(args[0], args[1], args[2]);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					r.replace(args[0], args[1], null, args[2],
						args[3], args[4]);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					r.replace(args[0], args[1], r.getClass(args[2]), args[3],
						args[4], args[5]);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default: {
				System.out.println(
					"\nYou must provide correct parameters.");
				System.out.println("The parameter formats should be:");
				System.out.println(
					"  -- source file name, destination file name,");
				System.out.println("     property name, old value, new value");
				System.out.println(
					"  -- source file name, destination file name, class name,");
				System.out.println("     property name, old value, new value");
				System.out.println(
					"  -- source file name, destination file name,");
				System.out.println("     parameter list file name");
				System.out.println(
					"\nThe source file name indicates a report that you want to modify");
				System.out.println(
					"The destination file name indicates a report including your effect");
				System.out.println(
					"If you only modify source report you can provide the ");
				System.out.println("same destination file name as source one.");
				System.out.println(
					"If the sourece report and destination report have the same file name");
				System.out.println("the old report is saved in a .bak file");
				System.out.println("\nThe format of parameter list file should:");
				System.out.println(
					"  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println(
					"  Label Foreground 0x900000 0xff0000 ");
				System.out.println("or");
				System.out.println(
					"  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println(
					"  Foreground 0x900000 0xff0000 ");
				System.out.println(
					"\nYou can use an abbreviation to define the calss name, but only ");
				System.out.println("the following items are available:");

				// Hashtable enumeration order is unspecified, so the keys may print in a different
				// order than they were added.
				Enumeration enume = nameToClassMap.keys();
				String key = null;

				while (enume.hasMoreElements()) {
					key = (String)enume.nextElement();
					System.out.println("  " + key);
				}
				break;
			}
		}
		System.exit(0);
	}

	/**
	 * The instance name comes from the destination file's name, so it follows the output file
	 * rather than the source; a name containing a dot is first passed through Env.getFileName with
	 * 6.
	 */
	void save(JetRptReportPanel report, String desFileName)
		throws ReadFailureException, WriteFailureException
	{
		String instName = new File(desFileName).getName();

		if (instName.lastIndexOf('.') != -1)
			instName = Env.getFileName(instName, 6);
		report.setInstName(instName);
		report.beforeSave();
		ReportLoader.save(report, instName, desFileName);
	}

	/**
	 * The backup sits beside the source with .bak appended to the full name, e.g. sales.cls
	 * becomes sales.cls.bak.
	 */
	void backupFile(String srcFileName)
	{
		File src = new File(srcFileName);
		File des = new File(srcFileName + ".bak");

		src.renameTo(des);
	}
}
