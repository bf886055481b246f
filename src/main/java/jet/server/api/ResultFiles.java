/*
 * Serializable set of output files of one result: for each format (HTML, PDF, XML, Excel, text,
 * RTF, RST, PostScript, AST, SVG, TIFF, RSD) a name getter paired with a has-check, plus
 * getResultFileNames for the names as a Vector.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

public interface ResultFiles extends Serializable
{
	String getHtmlFileName();
	String getPdfFileName();
	String getXmlFileName();
	String getExcelFileName();
	String getTextFileName();
	String getRtfFileName();
	String getRstFileName();
	String getPostScriptFileName();
	String getAstFileName();
	String getSvgFileName();
	String getTiffFileName();
	String getRsdFileName();
	Vector getResultFileNames();
	boolean hasHtmlFile();
	boolean hasPdfFile();
	boolean hasXmlFile();
	boolean hasExcelFile();
	boolean hasTextFile();
	boolean hasRtfFile();
	boolean hasPostScriptFile();
	boolean hasRstFile();
	boolean hasAstFile();
	boolean hasSvgFile();
	boolean hasRsdFile();
	boolean hasTiffFile();
}
