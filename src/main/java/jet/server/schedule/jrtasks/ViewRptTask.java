/*
 * Runs a report into one result file of a chosen format, then optionally archives it, emails it
 * and reports completion to the task manager. init reads the task properties: mail settings,
 * result folder and format, a generated file name, and archive settings. It then fills the
 * inherited per-format directory and name fields that export later reads. beforeRun recomputes
 * those fields, initEngine decides whether HTML pipelining applies, and afterRun archives a
 * successful result. exit sends the mail, reports success or error, and releases the engine.
 * rstLoc, rstNm, rstType and tmpRst are shared by all these steps, so init must run before the
 * others.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.report.mail.mail;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.util.WildcardMatcher;

/**
 * Run Report Task Impl.
 */
public class ViewRptTask extends RunRptTask {
    
	/**
	 * Real directory that holds the result; init falls back to the resource manager's temp
	 * directory when none is given.
	 */
	protected String rstLoc = null;
	/**
	 * Result file name; init generates it only for this exact class, and a blank value makes
	 * setFiles generate one from the report name.
	 */
	protected String rstNm = null;	
	/**
	 * The full set used by the switches below is 2 pdf, 3 txt, 4 excel, 5 ps, 6 rtf, 7 xml; any
	 * other value is handled like rst.
	 */
	protected int rstType = 0; //View Report result type 0:rst 1:html
	
    /**
     * Gates sendEmail; when false no mail is sent even on a forced send.
     */
    protected boolean isTimeoutSendEmail = false;

    /**
     * init turns blank mail settings into null, so null means "not set" here and in toProperties;
     * a null sender picks the mail overload without a from address.
     */
    protected String timeoutMailFrom = null;
    protected String timeoutMailto = null;
    protected String timeoutMailcc = null;
    protected String timeoutMailbcc = null;
    protected String timeoutSubject = null;
    protected String timeoutComment = null;
    protected boolean isTimeoutCompress = false;
    
	/**
	 * Real result directory plus file name, without an extension for HTML and XML; getHtmlResult
	 * and getXmlResult append one, and a failed directory check in setFiles leaves it null.
	 */
	protected String tmpRst = null;
	
	// auto refresh
	protected boolean isFirstHtmlRefresh = false;
	/**
	 * Set from outside through setRefreshed; together with isFirstHtmlRefresh it decides
	 * canAutoRefresh.
	 */
	protected boolean isRefreshed = false;
	/**
	 * Decided once per engine start by setHtmlPipeLine; when true, loadReport, afterRun, sendEmail
	 * and listResultFiles change their behavior.
	 */
	protected boolean isHtmlPipeLine = false;
	/**
	 * Set at the start of exit, so canAutoRefresh reports true from then on.
	 */
	protected boolean isPipeLineFinished = false;	

    // archive
	private Date expiredTime = null;	
	/**
	 * When false, loadArchiveProperties reads no other archive setting and releaseMemory returns
	 * at once.
	 */
	private boolean autoArchive = false;
	private boolean enableArchivePolicy = false;
	/**
	 * 0 attaches the result to its report; 1 and 2 store it as a resource, using the destinations
	 * read from TAG_ARCHIVE_MY_DESTINATION and TAG_ARCHIVE_PUBLIC_DESTINATION.
	 */
	private int archiveLocation = 0;
	private String folderPath = null;
	private String resourceName = null;
	private String archiveNewVersion = null;
	private String maxVersion = null;
	private Hashtable[] permissionValues = null;
	/**
	 * -1 means no expiry; 0 expires after a number of days and 1 on a given day, as set by
	 * loadArchiveProperties.
	 */
	private int autoExpiredMethod = -1;
	private String specifiedFolder = null;
	
	//ondemand
	private String ondemandID = null;	
    
    public Date getExpiredTime()
    {
    	return expiredTime;
    }
    
    public boolean getAutoArchive()
    {
    	return autoArchive;
    }
    
    public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	} 
    
    public int getAutoExpiredMethod()
    {
    	return autoExpiredMethod;
    }

    
    /**
     * Archive the result after a successful run
     */
    private void releaseMemory() 
    {
	    	// Despite its name this archives the finished result; afterRun calls it only when the
	    	// run had no error.
	    	if(!autoArchive)
	    		return;
	    	
	    	setStatus("Archive Version");
	    	//archive
	    	String type = "";
	    	String nodeName = "";
	    	String fileName = "";
	        Hashtable sections = new Properties();
	        Object metaData = null;
	        int resultLength = 0;
	        String fileSuff = "";
	        long resultTypeInt = 0;
	        long size = 0;
	        String operator = "";
	   
        	String rst = null;
        	int resultType = getResultType();
        	// Maps the result type to the real output path written by export and to the suffix
        	// used to work out result formats; an unknown type gives an empty path.
        	switch(resultType){
	        	case 0: //rst
	        		rst = getRstFile();
	        		fileSuff = ".rst";
	        		break;
	        	case 1: //html
	        		rst = getHtmlResult();
	        		fileSuff = ".html";
	        		break;
	        	case 5: //ps
	        		rst = getPsDir() + File.separator + getPsName();
	        		fileSuff = ".ps";
	        		break;
	        	case 2: //pdf
	        		rst = getPdfDir() + File.separator + getPdfName();
	        		fileSuff = ".pdf";
	        		break;
	        	case 4: //excel
	        		rst = getExcelFile();
	        		fileSuff = ".xls";
	        		break;
	        	case 3: //txt
	        		rst = getTxtDir() + File.separator + getTxtName();
	        		String rstFileName1 = getResultName();
	        		// A text result counts as CSV only when its given name ends in ".csv", in any
	        		// case.
	        		if(rstFileName1 != null && rstFileName1.toLowerCase().endsWith(".csv")){
	        			fileSuff = ".csv";
	        		}else{
	        			fileSuff = ".txt";
	        		}
	        		break;
	        	case 6: //rtf
	        		rst = getRtfDir() + File.separator + getRtfName();
	        		fileSuff = ".rtf";
	        		break;
	        	case 7: //xml
	        		rst = getXmlResult() ;
	        		fileSuff = ".xml";
	        		break;
	        	default:
	        		rst = "";
	        		break;
	        	}
	        	// The format value built from the result name and suffix is stored below as
	        	// TAG_RESULT_TYPE.
	        	JRResultFiles rsFiles = new JRResultFiles(getResultName(), fileSuff);
	        	resultTypeInt = rsFiles.getResultFormats();
		        	
	    		//addResultInReport
	    		 try{
	    	 		fileName = getResultName();
	    	 		type = String.valueOf(1);
	    	 		sections.put(APIConst.TAG_NODE_TYPE, type);
	  				sections.put(APIConst.TAG_NODE_NAME, fileName);
	  				sections.put(CSUtil.TAG_NODE_DESC, "");
	  				
	  				if(getCatalog() != null)
	  					sections.put(CSUtil.TAG_CATALOG, getCatalog());  	    	 		
	  	 	        
	  	 	        sections.put(CSUtil.TAG_REPORT, getReport());
	  	 	        if(getParamFile() != null)
	  	 	        {
	  	 	         	String paramFile = getParamFile();
	  	 	         	// The parameter file is recorded without its history directory, which is
	  	 	         	// why afterRun keeps the file when archiving.
	  	 	         	String relPath = taskManager.getResourceManager().getFileWithoutHistDir(paramFile);	  	 	         	
	  	 	        	sections.put(CSUtil.TAG_PARAM_FILE, relPath);
	  	 	        }   			
	  			 
	  				String process_user_id = getUid();
	  				// The result is stored by the path the resource manager derives from the real
	  				// file for this user, not by the raw path.
	  				String file = taskManager.getResourceManager().getArchiveRstByRealPath(rst, process_user_id);
	 	 			sections.put(CSUtil.TAG_RESULT, file);
	 	 			sections.put(CSUtil.TAG_RESULT_TYPE, String.valueOf(resultTypeInt));
	 	 			 	 	        
	 	 	        // This local has the same name as the field and reads the same value through
	 	 	        // the getter.
	 	 	        Date expiredTime = getExpiredTime();
	 	 	       if(expiredTime != null)
				{							
					sections.put(CSUtil.TAG_EXPIRED_TIME, expiredTime);
					sections.put(CSUtil.TAG_EXPIRE_METHOD, String.valueOf(getAutoExpiredMethod()));//0: by days, 1: by date
				}   
				
				sections.put(CSUtil.TAG_CAT_VERSION, String.valueOf(getCatVerNum()));
				sections.put(CSUtil.TAG_RPT_VERSION, String.valueOf(getRptVerNum()));
				
				sections.put(CSUtil.TAG_ENABLE_ARCHIVE_POLICY, String.valueOf(isEnableArchivePolicy()));
				
				if(getArchiveNewVersion() != null)
					sections.put(CSUtil.TAG_ARCHIVE_NEW_VERSION, getArchiveNewVersion());
					
				if(getMaxVersion() != null)
				    sections.put(CSUtil.TAG_MAXVERSION, getMaxVersion());
				
				if(getPermissionValues() != null)
					sections.put(CSUtil.TAG_PERMISSION_VALUES, getPermissionValues());

				if(getSpecifiedFolder() != null)
					sections.put(CSUtil.TAG_ARCHIVE_SPECIFIED_DESTINATION, getSpecifiedFolder());

				
				// fileName now holds the report, the target that addResultInReport attaches the
				// result to.
				fileName = getReport();

				// Location 0 adds the result under the report; otherwise the node name is replaced
				// with resourceName and the entry is added as a resource in folderPath.
				if(getArchiveLocation() == 0)
				{		
					taskManager.getResourceManager().addResultInReport(process_user_id, fileName, sections);
				}
				else
				{

					 nodeName = getResourceName();
					 sections.put(APIConst.TAG_NODE_NAME, nodeName);
					 taskManager.getResourceManager().addResource(process_user_id, getFolderPath(), sections);
				}							
	  	    	}
	  	    	catch(Exception e)
	  	    	{
	  	    		// Archive failures are only logged, so the run itself still counts as
	  	    		// successful.
	  	    		ServiceLogger.logError(e);
	  	    	}
    }
 
    
	public void stopExec(){
		// A pipelined HTML run first tells the engine to stop producing file names, then the base
		// class stops the task.
		if(isHtmlPipeLine()){
			if(reportEngine != null){
				try {
					reportEngine.filenamesExit();
				} catch (Exception e) {
				    ServiceLogger.logError(e);
				} 			
			}		
		}		
		super.stopExec();
	}
    
	protected synchronized void initEngine() throws Exception {
		// The pipeline check queries reportEngine, so it has to follow the base engine setup.
		super.initEngine();
		setHtmlPipeLine();
	}
	
	public boolean isHtmlPipeLine(){
		return isHtmlPipeLine;
	}
	
	public String getArchiveNewVersion() {
		return archiveNewVersion;
	}
	
	protected void beforeRun() throws Exception{	
		super.beforeRun();
		// Recomputes the result file fields just before the run, after init has set rstLoc and
		// rstType.
		setFiles();
	} 
	
	public String getFolderPath()
	{
		return folderPath;
	}
	
	public String getResult(){
		return tmpRst;
	}
	
	/**
	 * set html, pdf, txt, xls, rtf and rst export files name
	 */
	protected void setFiles() throws Exception{
		
		// With no usable rstNm a unique name is made in rstLoc from the report name without its
		// extension plus "_", e.g. report "sales" gives a name starting "sales_".
		String rstFileName = rstNm;
		String tmpFileName = null;
		if(rstNm == null || rstNm.trim().length() == 0){
			rstFileName = null;
			tmpFileName = CSUtil.getNameWithoutExt(getRealRpt()); 
		}
		// Each case fills only the directory and name fields that export reads for that format;
		// type 0 and unknown types fall to the rst default.
		switch(rstType){
			case 1: //html
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", null);
				}
				htmDir = rstLoc;
				htmName = rstFileName;
				break;
			case 2: //pdf
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", ".pdf");
				}
				pdfDir = rstLoc;
				pdfName = rstFileName;
				break;
			case 3: //txt
				if(rstFileName == null){
					// Non-normal text marked as CSV gets a ".csv" suffix, anything else ".txt".
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_",(!isNormalText && isCsv) ? ".csv" : ".txt");
				}
				txtDir = rstLoc;
				txtName = rstFileName;
				break;
			case 4: //excel
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".xls");
				}
				xlsDir = rstLoc;
				xlsName = rstFileName;
				break;
			case 5: //ps
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".ps");
				}
				psDir = rstLoc;
				psName = rstFileName;
				break;
			case 6: //rtf
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".rtf");
				}
				rtfDir = rstLoc;
				rtfName = rstFileName;
				break;			
			case 7: //xml
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", null);
				}
				xmlDir = rstLoc;
				xmlName = rstFileName;
				break;			
				default:
					if(rstFileName == null){
						rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", ".rst");
					}
					rstDir = rstLoc;
					rstName = rstFileName;
					break;
		}
		// rstFileName is null here only when getTempFileName returned null.
		if(rstFileName == null)	
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		
		// Unlike setResultFiles, a failed directory check here does not stop the run; it just
		// leaves tmpRst null.
		try{
			tmpRst = checkRealDir(rstLoc);
		}catch(Exception e){
			tmpRst = null;
		}
		
		// The name is appended with no separator, so the path is only well formed when
		// checkRealDir returns a directory ending in one.
		if(tmpRst != null)
			tmpRst = tmpRst + rstFileName;
	}
	
	/**
	 * Return Report result type
	 */
	public int getResultType(){
		return rstType;
	}
	
	/**
	 * Get Result File Name
	 */
	public String getResultName() {
		return rstNm;
	}
	
	public Hashtable[] getPermissionValues()
	{
		return permissionValues;
	}

	/**
	 * Set html refresh or is normal.
	 */		
	public void exportRefreshed(int times){
		// Only the first export (times 0) marks the first refresh; later calls change nothing.
		if(times == 0){
			isFirstHtmlRefresh = true;
		}
	}
	
	/**
	 * Send email after exec finish
	 */
	public void sendEmail(boolean isForce) throws Throwable
	{
		// Pipelined runs mail only when forced, which exit does once the whole result exists.
		if(!isForce && isHtmlPipeLine())
			return;
		
		if(isTimeoutSendEmail) {
			mail mail = new mail(null, null);
			try {
				// On error the subject is replaced with a failure message naming the catalog and
				// report, and no files are attached.
				if(hasError()){
					timeoutSubject = "Report " + cat + "/" + rpt + " run wrongly!";
				}
				// A configured sender selects the overload that takes a from address.
				if(timeoutMailFrom != null){
					mail.send(timeoutMailFrom, timeoutMailto, timeoutMailcc, timeoutMailbcc,
							timeoutSubject, 	timeoutComment == null ? "" : timeoutComment, 
							isTimeoutCompress, -1, hasError() ? null : listResultFiles());
				} else {
					mail.send(timeoutMailto, timeoutMailcc, timeoutMailbcc,
							timeoutSubject, timeoutComment == null ? "" : timeoutComment, 
							isTimeoutCompress, -1, hasError() ? null : listResultFiles());
				}
			} catch(Throwable t) {
				// Mail failures are logged and never end the task.
				ServiceLogger.logError(t);
			}
		}
	}
	
  protected void export() throws Exception {
  	// Dispatches on rstType using the directory and name fields filled by setFiles or
  	// setResultFiles.
  	if (rstType == 1){    		
  		  // HTML body streaming writes to the given body and CSS streams instead of files under
  		  // htmDir.
  		  if(!isHtmlBodyStream){
  		      exportToHtml(isDhtml,htmDir,htmName,isChartApplet,isMultiFiles,useTable,
  		      hasHyperlink,hasPageNumber,relFontSize,browser,drilldown,noMarginHtml, isHtmlPipeLine(),htmResolution,overflow,
                  chartFormat);
  		  }else{
  		  	  exportHtmlBodyToStream(htmlBodyOut, cssOut,isChartApplet,hasHyperlink,hasPageNumber,relFontSize,browser,noMarginHtml,htmResolution,overflow,chartFormat,htmlExportPath);
  		  }
	  }    		
	  else if (rstType == 0){
	  	// A report with page access control is not written as rst; an error message is recorded
	  	// instead.
	  	if (reportEngine.isPageAcl()) 
	  	{
	  		appendError(JCliResource.getMessage("CS_MSG_141"));
	  	}
	  	else
	  	{
	  		exportToRst(rstDir, rstName, highPrecisionRst);
	  	}
	  }
	  else if (rstType == 2)
	  	exportToPdf(pdfDir, pdfName, noMarginPdf, printModePdf, compressImagePdf, gifTransparent, isToc, isDrilldown, pdfPassword);
	  else if(rstType == 3)
	    exportToText(txtDir,txtName,isNormalText,isRepeat,delimiter,charWidth,charHeight,bTxtCompress,isQuoteMark,hasHeadFoot,forWindows,isTab);
	  else if(rstType == 4)
	    exportToXls(xlsDir,xlsName,isWordWrap,excel2000,hasShapes,isMatchLayout);
	  else if(rstType == 5)
	    exportToPs(psDir,psName,noMarginPs);
	  else if(rstType == 6)
	    exportToRtf(rtfDir,rtfName,noMarginRtf);
		else if(rstType == 7){
		  exportToXml(xmlDir, xmlName, isOnlyData, xsdFile);
	  }else{
	  	// Unknown result types are exported as rst under the same page access check.
	  	if (reportEngine.isPageAcl()) 
	  	{
	  		appendError(JCliResource.getMessage("CS_MSG_141"));
	  	}
	  	else
	  	{
	  		exportToRst(rstDir, rstName, highPrecisionRst);
	  	}
	  }
	}
	
	/**
	 * get result location
	 */
	public String getResultLoc(){
		return rstLoc;
	}

	
	/**
	 * set html, pdf, txt, xls, rtf and rst export files name
	 */
	private void setResultFiles()throws Exception{
		// Does the same naming work as setFiles, but a failing directory check throws here, so
		// init fails instead of running with a null tmpRst.
		getRealCat();
		String rpt = getRealRpt();
		String rstFileName = rstNm;
		String tmpFileName = null;
		if(rstNm == null || rstNm.trim().length() == 0){
			rstFileName = null;
			tmpFileName = CSUtil.getNameWithoutExt(rpt); 
		}
		switch(rstType){
			case 1: //html
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", null);
				}
				htmDir = rstLoc;
				htmName = rstFileName;
				break;
			case 2: //pdf
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", ".pdf");
				}
				pdfDir = rstLoc;
				pdfName = rstFileName;
				break;
			case 3: //txt
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", (!isNormalText && isCsv) ? ".csv" : ".txt");
				}
				txtDir = rstLoc;
				txtName = rstFileName;
				break;
			case 4: //excel
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".xls");
				}
				xlsDir = rstLoc;
				xlsName = rstFileName;
				break;
			case 5: //ps
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".ps");
				}
				psDir = rstLoc;
				psName = rstFileName;
				break;
			case 6: //rtf
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc,  tmpFileName + "_", ".rtf");
				}
				rtfDir = rstLoc;
				rtfName = rstFileName;
				break;			
			case 7: //xml
				if(rstFileName == null){
					rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", null);
				}
				xmlDir = rstLoc;
				xmlName = rstFileName;
				break;			
				default:
					if(rstFileName == null){
						rstFileName = SchdTools.getTempFileName(rstLoc, tmpFileName + "_", ".rst");
					}
					rstDir = rstLoc;
					rstName = rstFileName;
					break;
		}
		if(rstFileName == null)	
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		
		tmpRst = checkRealDir(rstLoc);
		if(tmpRst != null)
			tmpRst = tmpRst + rstFileName;
	}
	
	/**
	 * Finish the task: send the mail, report the result to the task manager
	 * and release the engine.
	 */
	
	public void exit(){
 		try{
 		    // Forced so that pipelined HTML runs, which skip mail during the run, still send it.
 		    sendEmail(true);
 		}catch(Throwable e){
 		    ServiceLogger.logError(e);
 		}
		String htmlResult = getHtmlResult();
		// Marked finished before cleanup, so an auto refresh polling during exit already sees the
		// end.
		isPipeLineFinished = true;
		getJRTaskManager().completeOndemand(ondemandID);
		// The result is reported under the HTML file name; an error sends its message (empty when
		// null), success sends Boolean true.
		if(hasError()){
		  String errMsg = getErrorMsg();  
  		getJRTaskManager().completeRslt(new File(htmlResult).getName(), errMsg == null ? "" : errMsg);  		
		}else{
			getJRTaskManager().completeRslt(new File(htmlResult).getName(), new Boolean(true));
		}

		getJRTaskManager().delToMonitorRunningReport(getId());
		getJRTaskManager().decRptTaskRef(this);
		// Run-time values are added to the task properties before the listener below reads them.
		addRunTimeValueToProperties(serverInfo.getTaskProperties()); 	
        if(this.reportEngine != null){
            try{            	
                // The listener gets the engine's host, port and local flag in the task properties
                // before afterRun is called on it.
                if(this.hasListener && listener!=null){
                    String host = reportEngine.getLocalHost();
                    String port = reportEngine.getLocalPort();
                    boolean isLocal = reportEngine.isLocal();
                    Hashtable properties = serverInfo.getTaskProperties();
                    if(properties == null){
                        properties = new Properties();
                    }
                    if(host != null){
                        properties.put(CSUtil.TAG_EXEC_HOST, host);
                    }
                    if(port != null){
                        properties.put(CSUtil.TAG_EXEC_PORT, port);
                    }
                    properties.put(CSUtil.TAG_IS_LOCAL, isLocal + "");
                    listener.afterRun(serverInfo);
                }
            }catch(Throwable t){
                ServiceLogger.logError(t);
            }
            try{
                // Engine shutdown errors are only logged so the remaining cleanup still runs.
                engineExit();
            }catch(RptServerException rse){
                ServiceLogger.logError(rse);
            }catch(RemoteException re){
                ServiceLogger.logError(re);
            }
        }
        // The pipeline file name entry for htmName is replaced with one built from the engine's
        // final file names and temp paths.
        getJRTaskManager().removePipelineFilenames(htmName);
		try {
			HashMap hashMap = reportEngine.getFilenames();
			HtmlPipeFileNamesImpl namesImpl = new HtmlPipeFileNamesImpl(reportEngine.isLocal(), getRunName(), getRunPort(), hashMap);
			namesImpl.setTempPaths(reportEngine.isSharedTemp(), reportEngine.getTempPath(), htmDir);
			getJRTaskManager().addPipelineFilenames(htmName, namesImpl);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
        // Clearing the engine reference marks it as released for the rest of the task.
        reportEngine = null;
	}
	
  public int getCatVerNum()
  {
  	return catVerNum;
  }
  
  private void loadArchiveProperties(Properties properties)
  {
  	String logicFolderAndName;
	// Every other archive setting is read only when auto archive is on.
	autoArchive = CSUtil.getBoolean((String)properties.get(CSUtil.TAG_AUTO_ARCHIVE));		
	if(autoArchive)
	{
		// A new-version setting is taken only when the archive policy is enabled.
		enableArchivePolicy = CSUtil.getBoolean((String)properties.get(CSUtil.TAG_ENABLE_ARCHIVE_POLICY), false);		
		if(enableArchivePolicy)
			archiveNewVersion = (String)properties.get(CSUtil.TAG_ARCHIVE_NEW_VERSION);

		maxVersion = (String)properties.get(CSUtil.TAG_MAXVERSION);
		
		
		// Without the expire flag, autoExpiredMethod stays -1 and expiredTime stays null.
		boolean needExpire = CSUtil.getBoolean((String)properties.get(CSUtil.TAG_NEED_EXPIRE), false);
		if(needExpire){
			//0: expire by days, 1: expire by date
			autoExpiredMethod = CSUtil.parseInt((String)properties.get(CSUtil.TAG_EXPIRE_METHOD), -1);
			if(autoExpiredMethod == 0)
			{
				// By days: today plus the given count, e.g. "7" expires seven days after the run
				// starts.
				GregorianCalendar c = new GregorianCalendar();
				c.add(Calendar.DATE,CSUtil.parseInt((String)properties.get(CSUtil.TAG_EXPIRE_DAYS)));
				expiredTime = new java.util.Date(c.getTime().getTime());			
			}
			else if(autoExpiredMethod == 1)
			{
				// Date takes years from 1900 and months from 0, so the stored year and month are
				// shifted down; a missing day defaults to 0, which Date rolls back to the last day
				// of the previous month.
				int yearOfDate = CSUtil.parseInt((String)properties.get(CSUtil.TAG_EXPIRE_YEAR), 1900) - 1900;
				int month = CSUtil.parseInt((String)properties.get(CSUtil.TAG_EXPIRE_MONTH), 1) - 1;
				int day = CSUtil.parseInt((String)properties.get(CSUtil.TAG_EXPIRE_DATE), 0);
				
				expiredTime = new java.util.Date(yearOfDate, month, day);
			}
		}		
		
		// Locations 1 and 2 split the destination into folder and resource name; location 2 also
		// uses "/" for an empty folder and reads the permissions.
		archiveLocation = CSUtil.parseInt((String)properties.get(CSUtil.TAG_ARCHIVE_LOCATION), 0);
		String[] tmpResult = new String[2];
	
		if(archiveLocation == 1)
		{
			logicFolderAndName = (String)properties.get(CSUtil.TAG_ARCHIVE_MY_DESTINATION);
			tmpResult = CSUtil.getLogicalFolderAndName(logicFolderAndName);		
			folderPath = tmpResult[0];			
			resourceName = tmpResult[1];
		}	
		else if(archiveLocation == 2)
		{
			logicFolderAndName = (String)properties.get(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION);
			tmpResult = CSUtil.getLogicalFolderAndName(logicFolderAndName);
			folderPath = tmpResult[0];
			if(folderPath == null || folderPath.length() == 0) folderPath = "/";
			
			resourceName = tmpResult[1];
			permissionValues = (Hashtable[])properties.get(CSUtil.TAG_PERMISSION_VALUES);
		}		
		
		specifiedFolder = (String)properties.get(CSUtil.TAG_ARCHIVE_SPECIFIED_DESTINATION);
	}
  }
  
  /**
   * Get Html result file
   */
  public String getHtmlResult(){
	  // A multi-file HTML result starts at the page named with "_1", e.g. tmpRst "out/abc" gives
	  // "out/abc_1.html".
	  if(isMultiFiles)
		  return tmpRst + "_1" + ".html";
	  else
		  return tmpRst + ".html";
  }
  
  /**
   * get real directory by relative directory
   */
	public String getRealDir(String rstDir, boolean isRealDir) throws Exception{
		// The two flags are changed only for this one checkRealDir call and restored in finally,
		// even when it throws.
		boolean isIsRealDir = this.isRealDir;
		boolean isIsWillPublishToDisk = this.isWillPublishToDisk;
		try{
			this.isRealDir = isRealDir;
			this.isWillPublishToDisk = true;
			return checkRealDir(rstDir);
		}
		finally{
			this.isRealDir = isIsRealDir;
			this.isWillPublishToDisk = isIsWillPublishToDisk;
		}
	}


	
    public Properties toProperties(Properties properties){
    		// Adds the result and mail settings that init reads, so a task written out this way
    		// can be read back; mail fields are written only when mail is enabled.
    		Properties props = super.toProperties(properties);
    		if(props == null)
    			props = new Properties();
    		
        if(rstLoc != null)
    		    props.put(CSUtil.TAG_RESULT_LOCATION, rstLoc);
    		props.put(CSUtil.TAG_RESULT_TYPE,String.valueOf(rstType));
    		props.put(CSUtil.TAG_TIMEOUT_SEND_EMAIL, String.valueOf(isTimeoutSendEmail));
    		if(isTimeoutSendEmail) {
    			if(timeoutMailFrom != null) props.put(CSUtil.TAG_MAIL_FROM, timeoutMailFrom);
    			if(timeoutMailto != null) props.put(CSUtil.TAG_MAIL_TO, timeoutMailto);
    			if(timeoutMailcc != null) props.put(CSUtil.TAG_MAIL_CC, timeoutMailcc);
    			if(timeoutMailbcc != null) props.put(CSUtil.TAG_MAIL_BCC, timeoutMailbcc);
    			if(timeoutSubject != null) props.put(CSUtil.TAG_MAIL_SUBJECT, timeoutSubject);
    			if(timeoutComment != null) props.put(CSUtil.TAG_MAIL_COMMENT, timeoutComment);
    			props.put(CSUtil.TAG_MAIL_COMPRESS, String.valueOf(isTimeoutCompress));
    		}
    		return props;
    }
    
    /**
     * Collects files in rstLoc whose names start with rstNm; returns null when none match, so the
     * mail goes out without attachments.
     */
    private Vector listResultFiles(){
    		Vector v = null;
    		java.io.File f = new java.io.File(rstLoc);
    		String[] files = f.list(new WildcardMatcher(rstNm + "*", false));
    		if(files.length > 0){
    			v = new Vector();
    			for(int i = 0; i < files.length; i++){
    				// A name must contain a dot after its first character; pipelined runs also
    				// leave out names containing "css" or "tmp".
    				if(files[i].indexOf(".") > 0 
    						&& 	(!isHtmlPipeLine() || (files[i].indexOf("css") < 0 
    								&& files[i].indexOf("tmp") < 0)))
    				{
    					v.addElement(rstLoc + files[i]);
    				}
    			}
    		}
    		return v;
    }
    

	public String getResourceName()
	{
		return resourceName;
	}
	/**
	 * get file name for html file index (html pipe line)
	 */
	public String getFilename(int i){
		// A remote failure is logged and gives null.
		String name = null;
		try {
			name = reportEngine.getFilename(i);
		} catch (RemoteException e) {
		    ServiceLogger.logError(e, ServiceLogger.LEVEL_CONSIDERABLE);
		}
		return name; 
	}
	
	protected void afterRun() throws RemoteException{
		// Pipelined runs register the task with the monitor instead of running the base after-run
		// step.
		if(!isHtmlPipeLine()){
			super.afterRun();
		}else{
			getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), "", "-1", -1L, 8);
		}
        if(!hasError())
        {
        	releaseMemory(); //auto archive	
        }		
		// A successful run that was archived or pipelined keeps the parameter file, since the
		// archive entry points to it; every other case deletes it.
		if(( autoArchive || isHtmlPipeLine()) && !hasError()) return;
		if(paramFile != null && paramFile.length() != 0){
			(new File(paramFile)).delete();
		}
	}
	
	public boolean isPipeLineFinished(){
		return isPipeLineFinished;
	}
	
	public void setRefreshed(boolean isRefreshed){
		this.isRefreshed = isRefreshed;
	}
	
	public int getRptVerNum()
	{
		return rptVerNum;
	}
	
	protected void loadReport() throws Exception{	
		// Pipelined HTML runs skip the base report load.
		if(!isHtmlPipeLine()){
		    super.loadReport();
		}
	}

	public String getSpecifiedFolder() {
		return specifiedFolder;
	}

	public String getOndemandID() {
		return ondemandID;
	}

	public void setOndemandID(String ondemandID) {
		this.ondemandID = ondemandID;
	}

	public int getArchiveLocation() {
		return archiveLocation;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	protected boolean isSupportToRST() {
		return false;
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean canAutoRefresh(){
		// True once the pipeline has finished, or after the first HTML refresh while no refresh
		// has yet been recorded.
		if(isPipeLineFinished || (isFirstHtmlRefresh && !isRefreshed))
			return true;
		else
			return false;
	}
	
	protected void setHtmlPipeLine() throws RemoteException{
		// The server-wide pipeline switch comes first; when it is off the report engine is not
		// asked anything.
		if(!ServerEnv.isPipeline()){
			isHtmlPipeLine = false;
			return;
		}
		try{
			// Pipelining needs no page security, plain rather than DHTML output, multiple files
			// and non-blank HTML directory and name; any exception while checking turns it off.
			isHtmlPipeLine = !reportEngine.hasPageSecurity() 
				&& !isDhtml && isMultiFiles 
				&& (htmDir != null && htmDir.trim().length() > 0)
				&& (htmName != null && htmName.trim().length() > 0);
		}catch(Exception e){
			isHtmlPipeLine = false;
		}
		logDebug(3, "Set htmlPiple=" + isHtmlPipeLine 
				+ " IsPageSecurity=" + reportEngine.hasPageSecurity()
				+ " IsDhtml=" + isDhtml 
				+ " isMultiFiles=" + isMultiFiles);
	}
	
    public void init(Properties properties)
            throws Exception {
    	
        // Base properties are loaded first, so the fields used here, such as isNormalText and
        // isCsv, are already set.
        super.init(properties);
			isTimeoutSendEmail = CSUtil.getBoolean((String)properties.get(CSUtil.TAG_TIMEOUT_SEND_EMAIL), false);
			
			timeoutMailFrom = (String)properties.get(CSUtil.TAG_MAIL_FROM);
			if(timeoutMailFrom != null && timeoutMailFrom.trim().length() == 0){
				timeoutMailFrom = null;
			}
			
			timeoutMailto = (String)properties.get(CSUtil.TAG_MAIL_TO);
			if(timeoutMailto != null && timeoutMailto.trim().length() == 0){
				timeoutMailto = null;
			}
			
			timeoutMailcc = (String)properties.get(CSUtil.TAG_MAIL_CC);
			if(timeoutMailcc != null && timeoutMailcc.trim().length() == 0){
				timeoutMailcc = null;
			}
			
			timeoutMailbcc = (String)properties.get(CSUtil.TAG_MAIL_BCC);
			if(timeoutMailbcc != null && timeoutMailbcc.trim().length() == 0){
				timeoutMailbcc = null;
			}

			timeoutSubject = (String)properties.get(CSUtil.TAG_MAIL_SUBJECT);
			if(timeoutSubject != null && timeoutSubject.trim().length() == 0){
				timeoutSubject = null;
			}
			
			timeoutComment = (String)properties.get(CSUtil.TAG_MAIL_COMMENT);
			if(timeoutComment != null && timeoutComment.trim().length() == 0){
				timeoutComment = null;
			}

			isTimeoutCompress = CSUtil.getBoolean((String)properties.get(CSUtil.TAG_MAIL_COMPRESS), false);
			rstLoc = (String)properties.get(CSUtil.TAG_RESULT_LOCATION);
            String prefix = SchdTools.getTempFilePrefix();
			rstType = CSUtil.getResultType((String)properties.get(CSUtil.TAG_RESULT_TYPE), 0);
			// Location type 1, or no location at all, treats rstLoc as a default location when it
			// is resolved to a real directory.
			boolean isDefaultRstLoc = CSUtil.parseInt(properties.getProperty(APIConst.TAG_RESULT_LOCATION_TYPE), 1) == 1;
			if(rstLoc==null || rstLoc.trim().length()==0){
				rstLoc = getJRTaskManager().getResourceManager().getTempDir();
				isDefaultRstLoc = true;
			}
			rstLoc = getRealDir(rstLoc, isDefaultRstLoc);
			
			// Only this exact class makes a fresh temp name with the server prefix; subclasses
			// leave rstNm as it is.
			if(this.getClass().getName().equals(ViewRptTask.class.getName())){
				if(rstType == 1)  //HTML
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, null);
				else if(rstType == 0) //RST
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, ".rst") ;
				else if(rstType == 2) //PDF
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, ".pdf") ;
				else if(rstType == 3)	//TXT
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, (!isNormalText && isCsv) ? ".csv" : ".txt");
				else if(rstType == 4) //Excel
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, ".xls") ;
				else if(rstType == 5) //Ps
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, ".ps") ;
				else if(rstType == 6) //Rtf
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, ".rtf") ;
				else if(rstType == 7) //XML
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, null) ;
				else
					rstNm = SchdTools.getTempFileName(rstLoc, prefix, SchdTools.TEMP_FILE_SUFF) ;	
			}
			
			// Set before setResultFiles so its directory check treats rstLoc as the real directory
			// already resolved above.
			isRealDir = true;
	
			setResultFiles();	
			
			setServerInfo(properties);
		    // Archive settings are loaded last and are only read later, by releaseMemory after the
		    // run.
		    loadArchiveProperties(properties);
    }
    
    public String getXmlResult(){
    	return tmpRst + ".xml";
    }
	
}
