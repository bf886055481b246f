package jet.server.db;

import jet.cs.TaskSuccInfo;
import jet.server.api.TaskSuccessInfo;

/**
 * Read-only view over a TaskSuccInfo; each target has one numeric code used both for the requested
 * check (hasFormat) and the success check (isSucc).
 */
public class JRTaskSuccessInfo implements TaskSuccessInfo {
    private TaskSuccInfo successInfo = null;

    /**
     * Only these nine file targets count; Tiff, Svg, mail, printer and fax file targets do not
     * make this true.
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
    
	public boolean hasToRstVersion() {
		return successInfo.hasFormat(1);
	}

	public boolean hasToTiffFile() {
		return successInfo.hasFormat(20);
	}

	public boolean hasToTextVersion() {
		return successInfo.hasFormat(4);
	}

	public boolean hasToPostScriptVersion() {
		return successInfo.hasFormat(5);
	}

	public boolean isToMailSuccessful() {
		return successInfo.isSucc(17);
	}

	public boolean isToTiffVersionSuccessful() {
		return successInfo.isSucc(19);
	}

	public boolean isToHtmlFileSuccessful() {
		return successInfo.isSucc(10);
	}

	public boolean isToPdfFileSuccessful() {
		return successInfo.isSucc(11);
	}

	public boolean isToSvgFileSuccessful() {
		return successInfo.isSucc(22);
	}

	public boolean hasToHtmlVersion() {
		return successInfo.hasFormat(2);
	}

	public boolean hasToPdfVersion() {
		return successInfo.hasFormat(3);
	}

	public boolean hasToSvgVersion() {
		return successInfo.hasFormat(21);
	}

	public boolean hasToExcelFile() {
		return successInfo.hasFormat(14);
	}

	public boolean hasToXmlFile() {
		return successInfo.hasFormat(15);
	}

	public boolean hasToRsdFile() {
		return successInfo.hasFormat(25);
	}
	/**
	 * Printer uses the same code, 18, as isToPrinterSuccessful.
	 */
	public boolean hasToPrinter() {
		return successInfo.hasFormat(18);
	}

	public boolean isToRtfFileSuccessful() {
		return successInfo.isSucc(16);
	}

	public boolean isToRsdVersionSuccessful() {
		return successInfo.isSucc(24);
	}
	public boolean isToPrinterSuccessful() {
		return successInfo.isSucc(18);
	}
	public boolean isToFaxSuccessful() {
		return successInfo.isSucc(23);
	}
	public boolean isToExcelVersionSuccessful() {
		return successInfo.isSucc(6);
	}

	public boolean isToXmlVersionSuccessful() {
		return successInfo.isSucc(7);
	}

	public boolean isToRstFileSuccessful() {
		return successInfo.isSucc(9);
	}

	public boolean isToPostScriptFileSuccessful() {
		return successInfo.isSucc(13);
	}

	public boolean hasToHtmlFile() {
		return successInfo.hasFormat(10);
	}

	public boolean hasToSvgFile() {
		return successInfo.hasFormat(22);
	}

	public boolean hasToFax() {
		return successInfo.hasFormat(23);
	}

    public boolean isToTextFileSuccessful(){
        return successInfo.isSucc(12);
    }

	public boolean hasToPdfFile() {
		return successInfo.hasFormat(11);
	}

	public boolean hasToExcelVersion() {
		return successInfo.hasFormat(6);
	}

	public boolean hasToXmlVersion() {
		return successInfo.hasFormat(7);
	}

	public boolean hasToRsdVersion() {
		return successInfo.hasFormat(24);
	}

	public boolean isToHtmlVersionSuccessful() {
		return successInfo.isSucc(2);
	}

	public boolean isToPdfVersionSuccessful() {
		return successInfo.isSucc(3);
	}

	public boolean isToExcelFileSuccessful() {
		return successInfo.isSucc(14);
	}

	public boolean isToXmlFileSuccessful() {
		return successInfo.isSucc(15);
	}

	public boolean isToSvgVersionSuccessful() {
		return successInfo.isSucc(21);
	}

	public boolean isToRsdFileSuccessful() {
		return successInfo.isSucc(25);
	}
	public JRTaskSuccessInfo(TaskSuccInfo tb){
		successInfo = tb;
	}

	public TaskSuccInfo getSuccessInfo(){
		return successInfo;
	}
	
	public boolean isToPostScriptVersionSuccessfule(){
		return successInfo.isSucc(5);
	}
	
    public boolean hasToRstFile() {
        return successInfo.hasFormat(9);
    }
    
    public boolean hasToPostScriptFile() {
        return successInfo.hasFormat(13);
    }

    public boolean hasToTextFile() {
        return successInfo.hasFormat(12);
    }
    public boolean hasToRtfFile() {
        return successInfo.hasFormat(16);
    }
    public boolean isToRstVersionSuccessful() {
        return successInfo.isSucc(1);
    }

    public boolean isToTextVersionSuccessful() {
        return successInfo.isSucc(4);
    }

    public boolean isToRtfVersionSuccessful() {
        return successInfo.isSucc(8);
    }
    
    public boolean isToTiffFileSuccessful(){
    	return successInfo.isSucc(20);
    }
    /**
     * Only these nine version targets count; Tiff and Svg versions are left out.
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
	public boolean hasToTiffVersion() {
		return successInfo.hasFormat(19);
	}
	public boolean hasToMail() {
		return successInfo.hasFormat(17);
	}
	public boolean hasToRtfVersion() {
		return successInfo.hasFormat(8);
	}
}
