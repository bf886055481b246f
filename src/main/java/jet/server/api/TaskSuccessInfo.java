/*
 * Serializable, read-only set of boolean queries about where a task's output was sent and how each
 * attempt went, with no setters declared. The queries come in two name families, hasTo... and
 * isTo...Successful. They cover file and version variants of text, RTF, RST, RSD, TIFF, HTML, PDF,
 * SVG, Excel, XML and PostScript, plus mail, printer and fax. A caller reads a hasTo... flag and
 * its matching isTo...Successful flag together to judge one target. Answers are fixed by whatever
 * builds the implementing object.
 */
package jet.server.api;

import java.io.Serializable;

/**
 * Extends Serializable, so any state an implementation holds must itself be serializable or
 * transient for the object to cross a stream.
 */
public interface TaskSuccessInfo extends Serializable {

	public abstract boolean hasToTextVersion();

	public abstract boolean hasToRtfVersion();

	public abstract boolean hasToFile();

	public abstract boolean hasToRstVersion();

	public abstract boolean hasToTiffFile();

	public abstract boolean isToMailSuccessful();

	public abstract boolean isToTiffVersionSuccessful();

	public abstract boolean isToHtmlFileSuccessful();

	public abstract boolean isToPdfFileSuccessful();

	public abstract boolean isToSvgFileSuccessful();

	public abstract boolean hasToHtmlVersion();

	public abstract boolean hasToPdfVersion();

	public abstract boolean hasToSvgVersion();

	public abstract boolean hasToExcelFile();

	public abstract boolean hasToXmlFile();

	public abstract boolean hasToRsdFile();

	public abstract boolean hasToPrinter();

	public abstract boolean isToPrinterSuccessful();

	public abstract boolean isToFaxSuccessful();

	public abstract boolean isToExcelVersionSuccessful();

	public abstract boolean isToXmlVersionSuccessful();

	public abstract boolean isToRstFileSuccessful();

	public abstract boolean isToPostScriptFileSuccessful();

	public abstract boolean hasToFax();

	public abstract boolean isToTextFileSuccessful();

	public abstract boolean hasToPdfFile();

	public abstract boolean hasToHtmlFile();

	public abstract boolean isToRtfFileSuccessful();

	public abstract boolean hasToSvgFile();

	public abstract boolean isToRsdVersionSuccessful();

	public abstract boolean hasToExcelVersion();

	public abstract boolean hasToXmlVersion();

	public abstract boolean hasToRsdVersion();

	public abstract boolean isToHtmlVersionSuccessful();

	public abstract boolean isToPdfVersionSuccessful();

	public abstract boolean isToExcelFileSuccessful();

	public abstract boolean isToXmlFileSuccessful();

	public abstract boolean isToSvgVersionSuccessful();

	public abstract boolean isToRsdFileSuccessful();

	public abstract boolean isToPostScriptVersionSuccessfule();

	public abstract boolean hasToRstFile();

	public abstract boolean hasToPostScriptFile();

	public abstract boolean hasToTextFile();

	public abstract boolean hasToRtfFile();

	public abstract boolean isToRstVersionSuccessful();

	public abstract boolean isToTextVersionSuccessful();

	public abstract boolean isToRtfVersionSuccessful();

	public abstract boolean isToTiffFileSuccessful();

	/**
	 * hasToVersion names no output format, unlike every other hasTo...Version query here.
	 */
	public abstract boolean hasToVersion();

	public abstract boolean hasToTiffVersion();

	public abstract boolean hasToMail();

	public abstract boolean hasToPostScriptVersion();

}
