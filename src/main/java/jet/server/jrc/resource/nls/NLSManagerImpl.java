package jet.server.jrc.resource.nls;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.NLSManager;
import jet.server.log.ServiceLogger;
import jet.util.NLSResourceBundleManager;

public class NLSManagerImpl implements NLSManager {
	
	/**
	 * Saves nls properties.
	 * @param cfgID report identifier
	 * @param type report version type
	 * @param locale locale of the nls resource
	 * @param storagePath directory used to store *.properties file
	 * @param contents new label, format and font category contents.
	 * @param fs resource path
	 * @throws NoPrivilegeException 
	 * @throws UnknownResource 
	 * @throws IOException
	 */
	public void saveReportNLS(String cfgID, int type, Locale locale, String storagePath, Map[] contents, String fs) throws UnknownResource, NoPrivilegeException, IOException{
		
		String path = resolveReportPath(cfgID, type, fs);
		
		// Loads every category so that the categories not replaced below are written back
		// unchanged.
		Map[] saved = NLSResourceBundleManager.getAvailableCategoryContents(path,
				locale,
				null,
				true);
		
		// The caller's contents must hold at least three maps, ordered label, format, font; the
		// same order getAvailableCategoryContents returns.
		saved[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT] = contents[0];
		saved[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT] = contents[1];
		saved[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT] = contents[2];

		NLSResourceBundleManager.saveReportNLS(path, locale, storagePath, saved);
	}
	
	/**
	 * Gets the label, format and font category contents of the report for the given locale.
	 * @param cfgID report identifier
	 * @param type report version type
	 * @param locale locale of the nls resource
	 * @param fs resource path
	 * @return label, format and font category contents
	 * @throws NoPrivilegeException 
	 * @throws UnknownResource 
	 * @throws IOException 
	 */
	public Map[] getAvailableCategoryContents(String cfgID, int type, Locale locale , String fs) throws UnknownResource, NoPrivilegeException, IOException{
		
		Map[] contents = NLSResourceBundleManager.getAvailableCategoryContents(resolveReportPath(cfgID, type, fs),
				locale,
				null,
				true);
		
		// Repacks the manager's category array into a fixed three-slot order: 0 label, 1 format, 2
		// font.
		Map[] catetories = new Map[3];
		catetories[0] = contents[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT];
		catetories[1] = contents[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT];
		catetories[2] = contents[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT];
		
		return catetories;
	}

	public Locale[] getAvailableLocales(){
		return Locale.getAvailableLocales();
	}
	
	/**
	 * Gets all available encoding names.
	 * @return a sorted array of encoding names.
	 */
	public String[] getAvailableEncoding() {
		return NLSResourceBundleManager.getAvailableEncoding();
	}
	/**
	 * Gets encoding in .properites file of given locale
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws IOException
	 */
	public String getEncoding(String cfgID, int type, Locale locale, String fs)
		throws UnknownResource, NoPrivilegeException, IOException {
		// Loads the whole NLS resource just to read its encoding.
		return NLSResourceBundleManager.loadReportNLS(resolveReportPath(cfgID, type, fs), locale).getEncoding();
	}

	/**
	 * Gets all available locales of specific report.
	 * @throws NoPrivilegeException 
	 * @throws UnknownResource 
	 */
	public Locale[] getAvailableLocalesOfReport(String cfgID, int type, String fs)
		throws UnknownResource, NoPrivilegeException{
		return NLSResourceBundleManager.getAvailableLocalesOfReport(resolveReportPath(cfgID, type, fs));
	}

	/**
	 * Loads the report and gets its label, format and font category contents.
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 * @throws ReadFailureException
	 */
	public Map[] getAvailableContentsFromReport(String cfgID, int type, String fs)
	throws UnknownResource, NoPrivilegeException, ReadFailureException{
		
		String path = resolveReportPath(cfgID, type, fs);
		ReportLoader ld = new ReportLoader(path);
		// The loaded report must be a JetRptReportPanel, otherwise a ClassCastException is thrown.
		Map[] contents = NLSResourceBundleManager.getAvailableContentsFromReport((JetRptReportPanel)ld.load());
		
		Map[] catetories = new Map[3];
		catetories[0] = contents[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT];
		catetories[1] = contents[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT];
		catetories[2] = contents[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT];
		
		return catetories;
	}

	private String resolveReportPath(String cfgID, int type, String fs)
			throws UnknownResource, NoPrivilegeException {

		// Resolves the stored report version into a file system path; failures surface as
		// UnknownResource or NoPrivilegeException.
		return HttpUtil.getHttpRptServer().getResourceManager().getReportVersion(fs, cfgID, type).getRealPath();
	}
	
	public boolean isNationalLanguageSupport(String cfgID, int type, String fs) throws UnknownResource, NoPrivilegeException {
		String path = resolveReportPath(cfgID, type, fs);
		// Read or I/O failures are logged and reported as no language support rather than thrown.
		try {
			return JReportUtil.isNationalLanguageSupport(path);
		} catch (ReadFailureException e) {
			ServiceLogger.logError(e);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
			return false;
	}

}
