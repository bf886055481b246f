/*
 * Adapts a TaskSuccInfo to the TaskSuccessInfo interface. Every hasTo method forwards one
 * TaskSuccInfo format constant to hasFormat, and every isTo...Successful method forwards one to
 * isSucc, so the pair for a format answers two separate questions about the same output. Formats
 * fall into disk files, stored versions, and deliveries such as mail, fax and printer. hasToFile
 * and hasToVersion combine several of these checks, returning at the first one that is true.
 */
package jet.server.db;

import jet.cs.TaskSuccInfo;
import jet.server.api.TaskSuccessInfo;

public class JRTaskSuccessInfo implements TaskSuccessInfo {
    /**
     * Set only by the constructor; if it is null, every query throws NullPointerException.
     */
    private TaskSuccInfo successInfo = null;

    /**
     * True as soon as any of nine disk formats is present: RST, HTML, PDF, Excel, XML, text,
     * PostScript, RTF and RSD, checked in that order.
     */
    public boolean hasToFile() {
    	if(hasToRstFile())return true;
    	if(hasToHtmlFile()) return true;
    	if(hasToPdfFile())return true;
    	if(hasToExcelFile())return true;
    	if(hasToXmlFile())return true;
    	if(hasToTextFile())return true;
    	if(hasToPostScriptFile())return true;
    	if(hasToRtfFile())return true;
    	if(hasToRsdFile())return true;
    	return false;
    }
    
	/**
	 * Asks hasFormat only; the outcome for the same RST version is read separately by
	 * isToRstVersionSuccessful.
	 */
	public boolean hasToRstVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_RST_FORMAT);
	}

	/**
	 * TIFF has both a disk constant here and a version constant in hasToTiffVersion; each is
	 * queried on its own.
	 */
	public boolean hasToTiffFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_TIFF_FORMAT);
	}

	public boolean hasToTextVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_TEXT_FORMAT);
	}

	public boolean hasToPostScriptVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_PS_FORMAT);
	}

	/**
	 * Reads the mail result through isSucc, independent of hasToMail, which asks hasFormat about
	 * the same constant.
	 */
	public boolean isToMailSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.MAIL_FORMAT);
	}

	/**
	 * Uses the version TIFF constant, while isToTiffFileSuccessful uses the disk one.
	 */
	public boolean isToTiffVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_TIFF_FORMAT);
	}

	/**
	 * The disk HTML constant is shared with hasToHtmlFile, which asks hasFormat instead of isSucc.
	 */
	public boolean isToHtmlFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_HTML_FORMAT);
	}

	public boolean isToPdfFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_PDF_FORMAT);
	}

	public boolean isToSvgFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_SVG_FORMAT);
	}

	public boolean hasToHtmlVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_HTML_FORMAT);
	}

	public boolean hasToPdfVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_PDF_FORMAT);
	}

	public boolean hasToSvgVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_SVG_FORMAT);
	}

	/**
	 * Disk Excel is distinct from VERSION_EXCEL_FORMAT used by hasToExcelVersion.
	 */
	public boolean hasToExcelFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_EXCEL_FORMAT);
	}

	public boolean hasToXmlFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_XML_FORMAT);
	}

	public boolean hasToRsdFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_RSD_FORMAT);
	}
	/**
	 * Printer uses the same code, PRINTER_FORMAT, as isToPrinterSuccessful.
	 */
	public boolean hasToPrinter() {
		return successInfo.hasFormat(TaskSuccInfo.PRINTER_FORMAT);
	}

	public boolean isToRtfFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_RTF_FORMAT);
	}

	public boolean isToRsdVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_RSD_FORMAT);
	}
	/**
	 * Same PRINTER_FORMAT constant as hasToPrinter, queried through isSucc.
	 */
	public boolean isToPrinterSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.PRINTER_FORMAT);
	}
	public boolean isToFaxSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.FAX_FORMAT);
	}
	public boolean isToExcelVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_EXCEL_FORMAT);
	}

	public boolean isToXmlVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_XML_FORMAT);
	}

	public boolean isToRstFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_RST_FORMAT);
	}

	public boolean isToPostScriptFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_PS_FORMAT);
	}

	public boolean hasToHtmlFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_HTML_FORMAT);
	}

	public boolean hasToSvgFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_SVG_FORMAT);
	}

	/**
	 * Fax is a delivery format, so it takes part in neither hasToFile nor hasToVersion.
	 */
	public boolean hasToFax() {
		return successInfo.hasFormat(TaskSuccInfo.FAX_FORMAT);
	}

    public boolean isToTextFileSuccessful(){
        return successInfo.isSucc(TaskSuccInfo.DISK_TEXT_FORMAT);
    }

	public boolean hasToPdfFile() {
		return successInfo.hasFormat(TaskSuccInfo.DISK_PDF_FORMAT);
	}

	public boolean hasToExcelVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_EXCEL_FORMAT);
	}

	public boolean hasToXmlVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_XML_FORMAT);
	}

	public boolean hasToRsdVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_RSD_FORMAT);
	}

	public boolean isToHtmlVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_HTML_FORMAT);
	}

	public boolean isToPdfVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_PDF_FORMAT);
	}

	public boolean isToExcelFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_EXCEL_FORMAT);
	}

	public boolean isToXmlFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_XML_FORMAT);
	}

	public boolean isToSvgVersionSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.VERSION_SVG_FORMAT);
	}

	public boolean isToRsdFileSuccessful() {
		return successInfo.isSucc(TaskSuccInfo.DISK_RSD_FORMAT);
	}
	/**
	 * Keeps the given object itself, so later changes to tb show in every query, and
	 * getSuccessInfo hands back that same instance.
	 */
	public JRTaskSuccessInfo(TaskSuccInfo tb){
		successInfo = tb;
	}

	public TaskSuccInfo getSuccessInfo(){
		return successInfo;
	}
	
	/**
	 * Version PostScript outcome, the counterpart of hasToPostScriptVersion.
	 */
	public boolean isToPostScriptVersionSuccessfule(){
		return successInfo.isSucc(TaskSuccInfo.VERSION_PS_FORMAT);
	}
	
    public boolean hasToRstFile() {
        return successInfo.hasFormat(TaskSuccInfo.DISK_RST_FORMAT);
    }
    
    public boolean hasToPostScriptFile() {
        return successInfo.hasFormat(TaskSuccInfo.DISK_PS_FORMAT);
    }

    public boolean hasToTextFile() {
        return successInfo.hasFormat(TaskSuccInfo.DISK_TEXT_FORMAT);
    }
    public boolean hasToRtfFile() {
        return successInfo.hasFormat(TaskSuccInfo.DISK_RTF_FORMAT);
    }
    public boolean isToRstVersionSuccessful() {
        return successInfo.isSucc(TaskSuccInfo.VERSION_RST_FORMAT);
    }

    public boolean isToTextVersionSuccessful() {
        return successInfo.isSucc(TaskSuccInfo.VERSION_TEXT_FORMAT);
    }

    public boolean isToRtfVersionSuccessful() {
        return successInfo.isSucc(TaskSuccInfo.VERSION_RTF_FORMAT);
    }
    
    public boolean isToTiffFileSuccessful(){
    	return successInfo.isSucc(TaskSuccInfo.DISK_TIFF_FORMAT);
    }
    /**
     * True as soon as any of nine version formats is present: RST, HTML, PDF, Excel, XML, text,
     * PostScript, RTF and RSD, checked in that order.
     */
    public boolean hasToVersion(){
    	if(hasToRstVersion()) return true;
    	if(hasToHtmlVersion()) return true;
    	if(hasToPdfVersion()) return true;
    	if(hasToExcelVersion()) return true;
    	if(hasToXmlVersion()) return true;
    	if(hasToTextVersion()) return true;
    	if(hasToPostScriptVersion()) return true;
    	if(hasToRtfVersion()) return true;
    	if(hasToRsdVersion()) return true;
		return false;
    }
	/**
	 * Not part of hasToVersion's checks; callers needing TIFF versions ask here directly.
	 */
	public boolean hasToTiffVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_TIFF_FORMAT);
	}
	public boolean hasToMail() {
		return successInfo.hasFormat(TaskSuccInfo.MAIL_FORMAT);
	}
	public boolean hasToRtfVersion() {
		return successInfo.hasFormat(TaskSuccInfo.VERSION_RTF_FORMAT);
	}
}
