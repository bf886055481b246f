package com.mirevo.util;

/**
 * Tells the XML forms of report and catalog files apart, by the suffixes that the report loader
 * reads them by (".cls.xml" for a report, ".cat.xml" for a catalog).
 */
public class ReportUtil {

	private ReportUtil() {
	}

	/**
	 * @param fileName the file's name or path
	 * @return 1 for an XML report, 2 for an XML catalog, 0 for any other file
	 */
	public static int getXMLType(String fileName) {
		if (fileName == null)
			return 0;
		// Case is ignored, so "Report.CLS.XML" also gives 1.
		String name = fileName.toLowerCase();
		if (name.endsWith(".cls.xml"))
			return 1;
		if (name.endsWith(".cat.xml"))
			return 2;
		return 0;
	}
}
