/*
 * Holds a positional array of export results and turns it into an HTTP query string. Slots 0, 3, 4
 * and 5 hold single file names (RST, text, Excel, PS). Slots 1, 2, 6 and 7 hold Vectors of names
 * (HTML, PDF, RTF, XML). toHttpQueryString appends one tagged pair per non-null slot through
 * CSUtil.appendQry, using only each file's base name. The array must have at least eight entries.
 */
package jet.server.jrserver;

import java.io.File;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ExportedFileList;

public class JRExportedFileList implements ExportedFileList 
{
	/**
	 * Kept by reference from the constructor and read by index; every getter casts the slot
	 * without checking, so a wrong type throws ClassCastException.
	 */
	Object[] exportedFiles = null;
	
    public String getRSTFilename()
	{
		return (String)exportedFiles[0];
	}

    public String toHttpQueryString()
    {
		// Pairs are appended in the fixed order RST, HTML, PDF, text, Excel, PS, RTF, XML.
		// Single-file slots pass their base name as it is, while each name in a list slot goes
		// through CSUtil.replWithEsc.
		StringBuffer retval = new StringBuffer();
		
		// 0 - rstName
		if ( exportedFiles[0] != null )
			CSUtil.appendQry( CSUtil.TAG_RST, new File( (String)exportedFiles[0] ).getName(), retval );
		
		// 1 - HTML names
		if ( exportedFiles[1] != null )
		{
			Vector htmlfiles = (Vector)exportedFiles[1];
			if ( htmlfiles != null )
			{
				int len = htmlfiles.size();
				String fname = null;
				if ( len > 0 )
				{
					// Each non-null name is cut to its base name, escaped and followed by '&'. For
					// example, "/out/p1.html" and "/out/p2.html" give escaped p1.html, '&',
					// escaped p2.html, '&', with a trailing '&'.
					StringBuffer sb = new StringBuffer();
					for (int i=0; i<len; i++)
					{
						fname = (String)htmlfiles.elementAt(i);
						if ( fname != null )
						{
							sb.append( CSUtil.replWithEsc( new File(fname).getName() ) );
							sb.append( '&' );
						}
					}
					// An empty Vector adds no pair, but a Vector whose entries are all null still
					// adds the tag with an empty value.
					CSUtil.appendQry( CSUtil.TAG_HTML, sb.toString(), retval );
				}
			}
		}
		
		// 2 - pdf names
		if ( exportedFiles[2] != null )
		{
			Vector pdfFiles = (Vector)exportedFiles[2];
			if ( pdfFiles != null )
			{
				int len = pdfFiles.size();
				String fname = null;
				if ( len > 0 )
				{
					StringBuffer sb = new StringBuffer();
					for (int i=0; i<len; i++)
					{
						fname = (String)pdfFiles.elementAt(i);
						if ( fname != null )
						{
							sb.append( CSUtil.replWithEsc( new File(fname).getName() ) );
							sb.append( '&' );
						}
					}
					CSUtil.appendQry( CSUtil.TAG_PDF, sb.toString(), retval );
				}
			}
		}
		
		// 3 - text
		if ( exportedFiles[3] != null )
			CSUtil.appendQry( CSUtil.TAG_TEXT, new File( (String)exportedFiles[3] ).getName(), retval );
		
		// 4 - excel
		if ( exportedFiles[4] != null )
			CSUtil.appendQry( CSUtil.TAG_EXCEL, new File( (String)exportedFiles[4] ).getName(), retval );
			
		// 5 - PS
		if ( exportedFiles[5] != null )
			CSUtil.appendQry( CSUtil.TAG_PS, new File( (String)exportedFiles[5] ).getName(), retval );		
		
		// 6 - RTF
		if ( exportedFiles[6] != null )
		{
			Vector rtfFiles = (Vector)exportedFiles[6];
			if ( rtfFiles != null )
			{
				int len = rtfFiles.size();
				String fname = null;
				if ( len > 0 )
				{
					StringBuffer sb = new StringBuffer();
					for (int i=0; i<len; i++)
					{
						fname = (String)rtfFiles.elementAt(i);
						if ( fname != null )
						{
							sb.append( CSUtil.replWithEsc( new File(fname).getName() ) );
							sb.append( '&' );
						}
					}
					CSUtil.appendQry( CSUtil.TAG_RTF, sb.toString(), retval );
				}
			}
		}		
		
		// 7 - XML
		if ( exportedFiles[7] != null )
		{
			Vector xmlFiles = (Vector)exportedFiles[7];
			if ( xmlFiles != null )
			{
				int len = xmlFiles.size();
				String fname = null;
				if ( len > 0 )
				{
					StringBuffer sb = new StringBuffer();
					for (int i=0; i<len; i++)
					{
						fname = (String)xmlFiles.elementAt(i);
						if ( fname != null )
						{
							sb.append( CSUtil.replWithEsc( new File(fname).getName() ) );
							sb.append( '&' );
						}
					}
					CSUtil.appendQry( CSUtil.TAG_XML, sb.toString(), retval );
				}
			}
		}				
		
		// Empty when every slot is null.
		return retval.toString();
    }
    
    /**
     * The array is not copied, so later changes made through the caller's reference show through
     * the getters.
     */
    public JRExportedFileList(Object[] exportedFiles){
    	this.exportedFiles = exportedFiles;
    }

	
	/**
	 * A Vector of full path names, not the base names used in the query string.
	 */
	public Vector getPDFFilename() {
		return (Vector)exportedFiles[2];
	}

	
	public String getTEXTFilename() {
		return (String)exportedFiles[3];
	}

	
	public String getPSFilename() {
		return (String)exportedFiles[5];
	}

	
	public Vector getRTFFilenameList() {
		return (Vector)exportedFiles[6];
	}

	
	public Vector getXMLFilenameList() {
		return (Vector)exportedFiles[7];
	}

	
	public Vector getHTMLFilenameList() {
		return (Vector)exportedFiles[1];
	}

	
	public String getExcelFilename() {
		return (String)exportedFiles[4];
	}
}
