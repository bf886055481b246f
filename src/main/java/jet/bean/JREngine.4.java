package jet.bean;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK14;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.AsciiProperties;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.tokenChecker;

public class JREngine implements Externalizable,JReportPrintListener ,EngineListener1,EngineExecuter,FinishedListener,ExportFinishListener,tokenChecker,ReportEngine{

	public static final int DEFAULT_TIMEOUT;
	private static JRLogger logger;

	private String errorText = "";
	private String reportName = "";
	private String reportFile = "";
	private String queryResource = "";
	private String parameterFile = "";
	private String resultFile = "";
	private String mailAddress = "no";
	private boolean running = false;
	private String status = "No Report Load";
	private String errorMessage = "";
	private boolean appendEnabled = true;
	
	private JReportEngine engine = null;
	private String finishedListener = null;
	private String referedParameters = null;
	private ResultSet userResultSet = null;
	private Vector rtfFiles;//rtf文件名字
	private Vector xmlFiles;//xml文件名字
	private String defaultGroup;

	long createTime;
	long runTime;
	int  dhtmlLevel;

	private int exportFormat=Converter.UNKNOWN;  
	private static String allPrinters;

	static final Object lock;

	private StopObject stopFlag;
	private ServerInfo serverInfo = null;
	private String loadStatus = null;
	private boolean licenseCheck = true;
	Hashtable children = new Hashtable(3);
	private DbBuffer dbBuffer;
	private JetRptReportPanel reportPanel = null;
	private String licenseMessage = null;

	/**
	 * set status busy
	 * trace info
	 */
	private void startEngine(){
		
        // Clears any earlier stop request so it cannot end this run.
        stopFlag.setStopped(false);
		if(logger.isDebugEnabled()){
			// runTime is set only when debug logging is on.
			runTime = System.currentTimeMillis();
			Timestamp createdAt = new Timestamp(createTime);
			String prefix = toString() + '@';
			logger.debug("Trace info \n" + prefix + "create engine at@" + createdAt);
			Timestamp runAt = new Timestamp(runTime);
			logger.debug("Trace info \n" + prefix + "run report with out rst at@" + runAt
					+ "@initiate engine time@" + (runTime - createTime) + "ms");
		}
                running = false;
		status = "Busy";
		createEngine();
		
		// With the licence check off, the status shown is the stored load status and nothing is
		// loaded here.
		if(licenseCheck == false){			
			status = loadStatus;
			return;
		}
        
		int LicenseReports = ReportEnv.getR();
		
		if(logger.isDebugEnabled())
		logger.debug("Trace info \nLicenseReports: "+LicenseReports);
		
		// A limit of 0 means no limit. With a limit of 2 and 3 open reports, the status is set to
		// the licence message and no report is loaded.
		if((LicenseReports != 0)&&(countOpenReports() > LicenseReports)){			
			licenseMessage = "The license you have acquired for "+
							  ReportEnv.getProdNameFromKey() + 
							  " supports up to "+LicenseReports + " Report(s).  " +
							  "You cannot run the product in your computer " +
							  "which has "+countOpenReports()+" Report(s).";
			status = licenseMessage;
			return;
		}

		exit();
		try{
			// Status becomes "OK" only on a true result; a false result leaves it at "Busy".
			if(loadReportForRsd() == true)
					status = "OK";			
		}catch(Exception ex){
			status = "Error!";
			errorMessage = ex.getMessage();
			if(logger.isErrorEnabled())
			logger.error("", ex);
			ex.printStackTrace();
		}
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
				String subject, String comments, boolean compressed, int format, 
				boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
				int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
				boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		// The same noMargin flag is applied to HTML, PDF, PS and RTF output below.
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		exportToMail(mailInfo);
	}
	
	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap,boolean isBiff8) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		exportToMail(mailInfo);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,int excelParam) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		mailInfo.setExcelParam(excelParam);
		exportToMail(mailInfo);
	}

	//得到所有打印机
	public static Vector getAllPrinters(String pathOfRenderserver){
		Vector pp=new Vector();
		try{
			// On a JDK 1.4 compatible runtime the printer list comes from the print service, not
			// the ini file.
			if(isJDK14Compatible()){
				pp=getAllPrinters();
				return pp;
			}
			
			if(!pathOfRenderserver.endsWith(File.separator))
				pathOfRenderserver=pathOfRenderserver+File.separator;
					
			// Example: "/opt/rs" gives "/opt/rs/bin/printers.ini"; its "printer" key holds a
			// comma-separated list.
			String buff = pathOfRenderserver + "bin" +File.separator+ "printers.ini";
			
			FileInputStream fin = new FileInputStream(buff);
			AsciiProperties prop = new AsciiProperties();
			prop.load(fin);
			String str=prop.getProperty("printer");
			StringTokenizer st = new StringTokenizer(str, ",");
			while (st.hasMoreTokens()) {
				String printer_i = st.nextToken();
				pp.addElement(printer_i);
			}	
			return pp;
		}
		catch (Exception e) {
			// Any failure, including a missing file or key, returns whatever was collected so far,
			// possibly empty.
			return pp;
		}
		
		
	}
	//for jdk 1.4
	public static Vector getAllPrinters(){

		Vector pp= new Vector();
		String[] nowp=JReportSwingPrintViewer_JDK14.getAvailablePrinter();
		// Not compatible: an empty list is returned.
		if(isJDK14Compatible()){
			for(int i=0;i<nowp.length;i++){
				pp.add(nowp[i]);
			}
			return pp;	
		}
		return pp;
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,int excelParam,boolean toc,boolean drilldown) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(format,true);
		mailInfo.setNoMarginHtml(noMargin);
		mailInfo.setNoMarginPDF(noMargin);
		mailInfo.setNoMarginPS(noMargin);
		mailInfo.setNoMarginRTF(noMargin);
		mailInfo.setCharWidth(charWidth);
		mailInfo.setCharHeight(charHeight);
		mailInfo.setPrintModePDF(printByPostScript);
		mailInfo.setCompressImage(imageResolution);
		mailInfo.setOnlyDataXML(transText);
		mailInfo.setXSDFile(xsdName);
		mailInfo.setTransparentImage(transparentImage);
		mailInfo.setCompressText(compressText);
		mailInfo.setTableFormatHtml(tableFormatHtml);
		mailInfo.setWordWrap(wordWrap);
		mailInfo.setIsBiff8(isBiff8);
		mailInfo.setExcelParam(excelParam);
		mailInfo.setToc(toc);
		mailInfo.setDrill(drilldown);
		exportToMail(mailInfo);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
			String subject, String comments, boolean compressed, int format, 
			boolean noMargin, int charWidth, int charHeight, boolean printByPostScript, 
			int imageResolution, boolean transText, String xsdName, boolean outputIteration, 
			boolean transparentImage, boolean compressText, boolean tableFormatHtml, int wordWrap, 
			boolean isBiff8,boolean toc,boolean drilldown,String fileName) throws Exception{				
		// Delegates with excelParam fixed at 0.
		exportToMail(mailFrom, mailTo, cc, bcc, subject, comments, compressed, format, noMargin, charWidth,
				charHeight, printByPostScript, imageResolution, transText, xsdName, outputIteration,
				transparentImage, compressText, tableFormatHtml, wordWrap, isBiff8, 0, toc, drilldown, fileName);
	}

	/**
	 * Entries already in dest with the same key are replaced; children is empty afterwards.
	 */
	private void moveChildrenTo(Hashtable dest){
		Enumeration e = children.keys();
		for(; e.hasMoreElements();){
			Object obj = e.nextElement();
			dest.put(obj, children.get(obj));
		}
		children.clear();
	}

	/**
	 * Returns null when no engine exists. The caller's table is cloned so removing the referenced
	 * parameters leaves it unchanged.
	 */
	private Hashtable collectParameterMap(Hashtable parameters, boolean isTemplate){
		Hashtable hshParamDescs = new Hashtable();
		ParamDesc paramDesc = null;
		Enumeration enum1 = null;
		int i = 0;
		Vector vsecondlyrFuncParams = null;
		ParamDesc tmpdesc = null;

		if(engine == null) return null;

		Hashtable clone = (Hashtable)parameters.clone();
		Vector vfirstlyFuncParams = ParamDesc.getReferPara(parameters);
		for(i = 0; i < vfirstlyFuncParams.size(); i++) {
			paramDesc = (ParamDesc)vfirstlyFuncParams.get(i);
			
			String tmpName = paramDesc.getName().toUpperCase();
			// Parameters returned by getReferPara are dropped from the top level, and the result
			// is keyed by upper-case name.
			if(clone.containsKey(tmpName)) clone.remove(tmpName);
		}
		enum1 = clone.keys();
		while(enum1.hasMoreElements()){
			paramDesc = (ParamDesc)clone.get(enum1.nextElement());
			hshParamDescs.put(paramDesc.getName().toUpperCase(), paramDesc);
			if(isTemplate == false){
				vsecondlyrFuncParams = new Vector();
				// Except for templates, the parameters returned by getFirstShowParamDescs for each
				// value are added as well; a later entry with the same upper-case name replaces an
				// earlier one.
				ParamDesc.getFirstShowParamDescs(parameters, vsecondlyrFuncParams, paramDesc, paramDesc.getStrValue());
				for(int j = 0; j < vsecondlyrFuncParams.size(); j++){
					tmpdesc = (ParamDesc)vsecondlyrFuncParams.get(j);
					hshParamDescs.put(tmpdesc.getName().toUpperCase(), tmpdesc);
				}
			}
		}
		return hshParamDescs;
	}
	 
	 public void exportToMail(String mailTo, String cc, String bcc, 
		 String subject, String comments, boolean compressed, boolean xmlFormat, String xsdName) throws Exception{
		 exportToMail(null, mailTo, cc, bcc, subject, comments, compressed, xmlFormat, xsdName);
	 }

	 public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, 
	 	String subject, String comments, boolean compressed, boolean transText, String xsdName) throws Exception{				
		MailInformation mailInfo = new MailInformation();
		mailInfo.setMailFrom(mailFrom);
		mailInfo.setMailTo(mailTo);
		mailInfo.setCarbonCopy(cc);
		mailInfo.setBlindCarbonCopy(bcc);
		mailInfo.setSubject(subject);
		mailInfo.setComments(comments);
		mailInfo.setArchiveCompress(compressed);
		mailInfo.setMailFormat(9, true);
		mailInfo.setXSDFile(xsdName);
		exportToMail(mailInfo);
	}	

	/**
	 * With no communicator nothing is sent and the status is left unchanged.
	 */
	public void exportToMail(MailInformation mailInfo) throws Exception{
		Communicator com = getCommunicator();
		if(com != null){
			sendMail(com, mailInfo);
			finishExport();
		}
	 }

	public void exportToMultiMail(MailInfoTool mailInfoTool) throws Exception{
		// Returns without sending when no engine exists or appending is disabled.
		if(engine == null || appendEnabled != true) return;
		Communicator com = engine.getCommunicator();
		PageACL pageACL = null;
		int[] pages = null;
		
		// Page-level mailing is done only for reports with security; otherwise nothing is sent.
		if(engine.hasSecurity()){
			synchronized(com){
				// The page ACL is read only after the engine has finished, so this polls every 500
				// ms. An interrupt is logged and the wait goes on.
				while(com.isEngineFinished() == false){
					try{
						com.wait(500);
					}catch(InterruptedException ex){
						if(logger.isErrorEnabled())
						logger.error("", ex);
					}
				}
			}
			pageACL = getPageACL();
			if(pageACL != null){
				Enumeration keys = pageACL.keys();
				while(keys.hasMoreElements()){
					String curGroup = (String)keys.nextElement();
					pages = pageACL.get(curGroup);
					
					// A MailInformation set up for the group takes precedence; the MailInfo form
					// is used only when none exists.
					MailInformation curMailInfo = mailInfoTool.getMailInformation(curGroup);
					//不为null 进行发送 为null检测另外的mailInfo
					
					if(null!=curMailInfo){
						// A group with no page list still gets a filter, built over an empty page
						// array.
						sendMail(pages!=null ? new PageFilter(com,pages) : new PageFilter(com,new int[0]), curMailInfo);
						continue;
					}
					MailInfo curMailInfo1 = mailInfoTool.getMailInfo(curGroup);
					if(null != curMailInfo1){
						
						PageFilter pageFilter = pages!=null ? new PageFilter(com,pages) : new PageFilter(com,new int[0]) ;
						MailInformation tmpMailInfo = new MailInformation();
						tmpMailInfo.setMailTo(curMailInfo1.mailTo);
						tmpMailInfo.setCarbonCopy(curMailInfo1.carbonCopy);
						tmpMailInfo.setBlindCarbonCopy(curMailInfo1.blindCarbonCopy);
						tmpMailInfo.setSubject(curMailInfo1.subject);
						tmpMailInfo.setComments(curMailInfo1.comments);
						tmpMailInfo.setArchiveCompress(curMailInfo1.archiveCompress);
						tmpMailInfo.setMailFormat(curMailInfo1.mailFormat,true);
						tmpMailInfo.setNoMarginHtml(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginPDF(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginPS(curMailInfo1.noMargin);
						tmpMailInfo.setNoMarginRTF(curMailInfo1.noMargin);
						tmpMailInfo.setCharWidth(curMailInfo1.charWidth);
						tmpMailInfo.setCharHeight(curMailInfo1.charHeight);
						tmpMailInfo.setPrintModePDF(curMailInfo1.printModePDF);
						tmpMailInfo.setCompressImage(curMailInfo1.compressImage);
						tmpMailInfo.setOnlyDataXML(curMailInfo1.onlyDataXML);
						tmpMailInfo.setXSDFile(curMailInfo1.xsdFile);
						// Settings are copied field by field from MailInfo; head and foot are
						// always kept on this path.
						tmpMailInfo.setKeepHeadFoot(true);	
						sendMail(pageFilter,tmpMailInfo);
					}
				}
			}
		}
	}
	 
	public Dimension getAppletSize(){
		// Requires an engine to have been created.
		return engine.getAppletSize();
	}
	
    public void setDHTMLLevel(int level){
    	dhtmlLevel = level;
    }
    
    public int getDHTMLLevel(){
    	// A created engine's level takes precedence over the stored one.
    	if(engine != null)
    		return engine.getDHTMLLevel();
    	return dhtmlLevel;
    }
	
	/**
	 * Marks the export as finished.
	 */
	private void finishExport(){ 
		running = false;
		status = "Export OK!";
	}

	

	public void addReferedParameters(Hashtable hshAllParameters,
										Hashtable hshChangeParams,
										Vector vsortParams){
		Enumeration enum1 = null;
		ParamDesc tmpParamDesc = null;

		// A null change map is a no-op; only parameters that import others add their references.
		if(hshChangeParams == null) return;
		enum1 = hshChangeParams.elements();
		while(enum1.hasMoreElements()){
			tmpParamDesc = (ParamDesc)enum1.nextElement();
			if(tmpParamDesc.getImportParams().size() != 0)
				tmpParamDesc.addReferParamToVsortParams(hshAllParameters, hshChangeParams, vsortParams);
		}
	}

	public boolean preinitEngine() throws EngingPreinitException{
		if(engine != null)
			return engine.preinitEngine();
		return false;
	}

	public int[] getPages(){
		PageACL pageACL = getPageACL();

		return getPages(pageACL);
	}

	public int[] getPages(PageACL pageACL){
		// Null when there is no server information or no ACL.
		if (serverInfo == null)
			return null;
		if (pageACL == null)			
			return null;

		Vector userGroups = null;
		try{
			userGroups = serverInfo.getUserGroups(defaultGroup);
		}catch(RptServerException ex){
			userGroups = new Vector();
		}

		// The default group is always looked up first; if the group lookup fails, it is the only
		// group used.
		userGroups.insertElementAt(defaultGroup, 0);
		String[] groupz = new String[userGroups.size()];
		userGroups.copyInto(groupz);
		return pageACL.get(groupz);
	}

	private boolean checkFileExists(String fileName) throws FileNotFoundException{
		File f = new File(fileName);
		// A directory is also rejected; the method never returns false, it throws instead.
		if(f.exists() == false || f.isFile() == false)
			throw new FileNotFoundException(fileName + " not exists!") ;
		return true;
	}

	private boolean checkParameterFiles(Vector vsortFiles) throws FileNotFoundException{
		// Stops at the first missing file.
		for(int i = 0; i < vsortFiles.size(); i++)
			checkFileExists((String)vsortFiles.elementAt(i));
		return true;
	}
	 
	public void setUserResultSet(ResultSet rs){
		userResultSet = rs;
	}

	/**
	 * The field order here must match readExternal; only these five fields are written.
	 */
	public void writeExternal(ObjectOutput out) throws IOException{
		out.writeObject(errorText);
		out.writeObject(reportName);
		out.writeObject(reportFile);
		out.writeObject(parameterFile);
		out.writeObject(mailAddress);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		errorText = (String)in.readObject();
		reportName = (String)in.readObject();
		reportFile = (String)in.readObject();
		parameterFile = (String)in.readObject();
		// mailAddress is not assigned directly; the value goes through setLoadReport.
		setLoadReport((String)in.readObject());
	}

	public String getResultFile(){
		return resultFile;
	}

	public void setResultFile(String file){
		resultFile = file;
	}

	public Vector getAllRtfFile(){
		return rtfFiles;
	}

	public Vector getAllXMLFile(){
		return xmlFiles;
	}
	
	/**
	 * Reads parameterFile line by line as name=value pairs, looks each name up in cloneMap, and
	 * applies its value.
	 */
	private boolean loadParameters(Hashtable cloneMap, Vector paramSettin) throws Exception{
		try{
			BufferedReader inS =  new BufferedReader(new FileReader(parameterFile));
			StringBuffer strBuffer = new StringBuffer();
			String name = "";
			String line = null;
			String tmpp = "";
			// The two-backslash sequence that escapes an '=' inside a parameter name.
			String condition = "\\\\";
			int lineNumber = 0;
			while(true){
				line = inS.readLine();
				if(line == null) break;
				try{
					StringTokenizer st = new StringTokenizer(line, "=");
					while(st.hasMoreTokens()){
						tmpp = st.nextToken();
						// a name ending with an escaped backslash goes on after '=' in the next token
						if(tmpp.endsWith(condition) == true){
							// Example: "a\\=b=1" splits into "a\\", "b" and "1"; the two
							// backslashes are dropped and the name becomes "a=b" with value "1".
							name = name + tmpp.substring(0, tmpp.length() - 2) + "=";
							continue;
						}
						String paramName = name + tmpp;
						name = "";
						strBuffer.setLength(0);
						if(st.hasMoreTokens() == true){
							// StringTokenizer drops every '=', so the rest of the tokens are
							// joined back with '=': "x=1=2" gives the value "1=2". A name with no
							// '=' gets an empty value.
							strBuffer.append(st.nextToken());
							while(st.hasMoreTokens()) strBuffer.append("=").append(st.nextToken());
							int Lens = strBuffer.length();
							// a value ending with a single backslash continues on the next line
							if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) != '\\'){
								strBuffer.setLength(Lens - 1);
								line = "";
								while((line = inS.readLine()) != null){
									strBuffer.append('\n').append(line);
									Lens = strBuffer.length();
									// Continuation goes on while each appended line also ends in a
									// single backslash; end of file ends it with the text gathered
									// so far.
									if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) != '\\'){
										strBuffer.setLength(Lens - 1);
									}else{
										// A doubled trailing backslash ends the value and is kept
										// as one literal backslash, so "c:\\" is stored as "c:\".
										if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) == '\\') strBuffer.setLength(Lens - 1);
										break;
									}
								}
							}else if(strBuffer.charAt(Lens - 1) == '\\' && strBuffer.charAt(Lens - 2) == '\\') strBuffer.setLength(Lens - 1);
						}
						paramName = paramName.trim();
						line = strBuffer.toString();
						ParamDesc paramDesc = findParameter(cloneMap, paramName);
						if(paramDesc == null){
							if(logger.isDebugEnabled())
							logger.debug("Trace info \nnot found parameter name:"+paramName);
							status = "Error: The unknown parameter name:"+ paramName +"!";
							// An unknown name only ends work on this line; the following lines are
							// still read, and the method returns true unless a later value is
							// rejected.
							break;
						}
						// A rejected value stops reading at once and makes the whole load return
						// false.
						if(setParameterValue(paramDesc, line, paramSettin) == false){
							status = "Error: The parameter "+ paramName +" error!";
							return false;
						}
						// Only the first name=value pair on a line is used; blank lines give no
						// tokens and are skipped.
						break;
					}
				}catch(NoSuchElementException ex){
				}
			}
			inS.close();
			return true;
		}catch(IOException exception) {
			if(logger.isDebugEnabled())
			logger.debug("Trace info \nParameter file name:"+parameterFile);
			status = "Error in opening parameter file: "+parameterFile;
			reportError(exception);
			return false;
		}
	}
} // JREngine
