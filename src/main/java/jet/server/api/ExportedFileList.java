/*
 * Serializable list of files made by exporting a result, with one name per single-file format and
 * Vectors of names for RTF, PDF, HTML and XML.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Vector;

public interface ExportedFileList extends Serializable
{
	String getTEXTFilename();
	String getRSTFilename();
	Vector getRTFFilenameList();
	String getPSFilename();
	String getExcelFilename();
	Vector getPDFFilename();
	Vector getHTMLFilenameList();
	Vector getXMLFilenameList();

	/**
 	* build the string used to response the client
 	*/
	String toHttpQueryString();
}
