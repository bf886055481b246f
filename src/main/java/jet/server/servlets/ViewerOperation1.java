/*
 * Handles viewer requests for a report server servlet. Each public method reads the user, the path
 * info and the parameters from the request. It then asks the servlet's report server, or that
 * server's resource manager, for reports, tasks, nodes or result files, and answers with plain
 * text or with an error sent through the servlet's operation helper. Several methods follow one
 * pattern: validate the catalog and report with checkCatRpt, resolve missing versions to the
 * latest one, load a ReportInfo and print one of its lists. Result files created by running or
 * exporting are registered as owned by the requesting user, and the export and removal methods
 * check that ownership.
 */
package jet.server.servlets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.api.ExportedFileList;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.PathInfoImpl;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;

/**
 * Servlet operations for viewing reports, results and resource nodes.
 */
public class ViewerOperation1 extends OperationBase
{

	/**
	 * return the available languages info handled as a hashtable.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnAvailableLanguages(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable params)
	throws Exception {

		// A non-null result from checkCatRpt is an error text. It is sent back as 406 Not
		// Acceptable, and the method returns before any report lookup.
		String isError = servlet.checkCatRpt(
				request,
				response,
				params
		);

		if (
				isError != null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					isError,
					params
			);
			return;
		}

		String rptName = (String)params.get(
				APIConst.TAG_REPORT
		);
		String catName = (String)params.get(
				APIConst.TAG_CATALOG
		);

		String UID = servlet.getUser(request);

		// The version tags are optional strings. An absent tag means the latest stored version of
		// that catalog or report, and a present one is parsed with CSUtil.parseInt. For example, a
		// request that gives only a report version of 3 uses the latest catalog version together
		// with report version 3.
		String sCatVersion = (String)params.get(APIConst.TAG_CAT_VERSION);
		String sRptVersion = (String)params.get(APIConst.TAG_RPT_VERSION);
		int catVersion = -1;
		int rptVersion = -1;

		if (sCatVersion == null) {
			catVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(catName);
		}
		else {
			catVersion = CSUtil.parseInt(sCatVersion);
		}

		if (sRptVersion == null) {
			rptVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(rptName);
		}
		else {
			rptVersion = CSUtil.parseInt(sRptVersion);
		}

		// The user id, both names and both resolved versions together select the ReportInfo whose
		// language list becomes the body.
		ReportInfo rptInfo = servlet.getHttpRptServer().
		getReportInfo(
				UID, catName, catVersion, rptName, rptVersion);

		Vector langs = rptInfo.getAvailableLanguages();

		// Status and content type are set before anything is written. A null or empty language
		// list still gives a 200 response, only with an empty body.
		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		response.setContentType("text/plain");
		if (
				langs != null &&
				langs.size() > 0
		) {
			// The whole vector is encoded by APIUtil.VectorToURLEncodedString into one string and
			// printed as a single line. An empty encoded string prints nothing.
			String langStr = APIUtil.VectorToURLEncodedString(
					langs
			);
			if (
					langStr != null &&
					langStr.length() > 0
			) {
				pw.println(
						langStr
				);
			}
		}
		// Every branch above reaches this close, which ends the response body.
		pw.close();
	}

	/**
	 * this operation returns the files in one folder
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnFolderFiles(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String uid = servlet.getUser(request);
		String filePath = servlet.getPathInfo(request);

		Vector names = new Vector();
		Vector fileInfo = new Vector();

		PathInfo pathInfo = null;
		Vector pathInfos = null;
		// getSubnodes is used without a null check, so this method needs a vector back. Each
		// element is read both as a PathInfo, for its flags, and through its toString text, for
		// the fields parsed below.
		pathInfos = servlet.getHttpRptServer().getResourceManager().
		getSubnodes(uid, filePath);

		int number = pathInfos.size();
		int m = 0;

		// filelist collects the answer. For each node it holds the name value, the share value, a
		// type code, the sixth text field and a modified time, each followed by a comma, and at
		// the very end the node count.
		StringBuffer filelist = new StringBuffer();
		StringBuffer tempThis = null;

		// fileInfo is reused for every node, so it is cleared first. Otherwise the fixed indexes
		// below would read the previous node's fields.
		for ( int i=0; i<number; i++ ){
			fileInfo.clear();
			tempThis = new StringBuffer(pathInfos.elementAt(i).toString());
			pathInfo = (PathInfo)pathInfos.elementAt(i);
			int count = 0;
			int start = 0;
			int end = 0;
			int end01 = 0;
			// split the string form of the path info into its comma separated fields
			for(int k=0;k<9;k++){

				// Each pass copies the text before the first comma into fileInfo and then deletes
				// it together with the comma, so start stays 0. Once no comma is left, the trimmed
				// remainder is added, and every remaining pass adds that same remainder again.
				// This always leaves nine entries. For example, 'a=1, b=2' gives 'a=1', then
				// 'b=2', then 'b=2' seven more times.
				end01 = tempThis.toString().indexOf(",");
				if(end01 != -1){
					end = end01;
					fileInfo.add( tempThis.substring( start, end).
							toString().trim() );
					tempThis.delete(start,end+1);

					end = 0;
					start = end;
				}
				else{
					fileInfo.add( tempThis.toString().trim() );
				}
			}

			StringBuffer oldP = null;
			String localName = null;
			String localfileId = null;
			String localnameId = null;

			// Every field is a key=value text, and the substring after the first '=' keeps only
			// the value. With no '=', indexOf gives -1 and the whole text is kept. localfileId is
			// reassigned here from field 1, and that value is what gets written first for each
			// node, while localnameId holds the value of field 0.
			localName = fileInfo.elementAt(1).toString().trim();
			localfileId = fileInfo.elementAt(0).toString().trim();
			localnameId = localfileId.substring( localfileId.indexOf("=")+1, localfileId.length());
			localfileId = localName.substring( localName.indexOf("=")+1,localName.length());

			String shareStatus = null;
			// Field 2 supplies the share value that is written second for each node.
			shareStatus = fileInfo.elementAt(2).toString().trim();
			shareStatus = shareStatus.substring( shareStatus.indexOf("=")+1, shareStatus.length());

			// get type
			String type = null;
			String typeId = null;
			type = fileInfo.elementAt(3).toString().trim();
			typeId = type.substring( type.indexOf("=")+1,type.length());

			String filePath1 = null;
			// Field 4 is taken as a file system path and is used below only to read a modification
			// time from disk.
			filePath1 = fileInfo.elementAt(4).toString().trim();
			filePath1 = filePath1.substring( filePath1.indexOf("=")+1,filePath1.length());

			//isSelf
			String isSelf = null;
			isSelf = fileInfo.elementAt(5).toString().trim();
			isSelf = isSelf.substring( isSelf.indexOf("=")+1, isSelf.length());
			if(isSelf == null)
				isSelf = " ";

			//figure out return string according to the type of pathInfo
			boolean isDir = pathInfo.isDir();
			boolean isReport = pathInfo.isReport();
			boolean isResult = pathInfo.isResult();
			boolean isCatalog = pathInfo.isCatalog();

			// The output type code comes from the PathInfo flags, not from the text fields. The
			// flags are checked in this order: report gives 0, result 1, catalog 2, folder 3. A
			// node with none of these flags keeps 0, the same code as a report.
			String compTypeId = "0";
			if (isReport)
				compTypeId = "0";
			else if (isResult)
				compTypeId = "1";
			else if (isCatalog)
				compTypeId = "2";
			else if (isDir)
				compTypeId = "3";

			String curtypeid = String.valueOf( compTypeId );

			//get network
			String network = null;
			network = fileInfo.elementAt(5).toString().trim();
			network = network.substring( network.indexOf("=")+1, network.length() );

			//get self contain
			String selfContain = null;
			selfContain = fileInfo.elementAt(5).toString().trim();
			selfContain = selfContain.substring( selfContain.indexOf("=")+1, selfContain.length() );

			//get mtime
			String mtime = null;
			mtime = fileInfo.elementAt(5).toString().trim();
			mtime = mtime.substring( mtime.indexOf("=")+1, mtime.length() );
			String mtime1 = null;

			File getmtime =null;
			// The time is the file's lastModified value, formatted by APIUtil.toWinDateString. A
			// path that is not on disk gives an empty field, but the comma is still written, so
			// each node keeps exactly five fields.
			if( filePath1 != null ){
				getmtime = new File(filePath1);
				if ( getmtime.exists() ) {
					mtime1 = getmtime.lastModified()+"";
					Date now = new Date();
					now.setTime(Long.parseLong(getmtime.lastModified()+"") );
					mtime1 = APIUtil.toWinDateString(now);
				}else{
					mtime1 = "";
				}
			}else{
				mtime1 = "";
			}

			// Because each node adds five comma-terminated fields, a reader can split the whole
			// text on commas and take the last item as the count. Two nodes give ten fields
			// followed by 2.
			filelist.append(localfileId+","+shareStatus+","+curtypeid+
			","+selfContain+","+mtime1+",");
		}

		if ( (number-m) >= 0 )
			filelist.append(number-m);
		else
			filelist.append(0);

		// The list goes to a file in the resource manager's temp dir, named after the user id, so
		// that sendFile can stream it. A separator is appended only when the dir string lacks one.
		String filelistpath=servlet.getHttpRptServer().getResourceManager().getTempDir();
		if( !filelistpath.endsWith(File.separator) )
			filelistpath=filelistpath+File.separator;
		FileWriter fw = new FileWriter(filelistpath+uid+"folderfiles.txt");
		BufferedWriter bw=new BufferedWriter(fw);
		// trim() removes leading and trailing whitespace from the text, and the writer is flushed
		// before the FileWriter is closed so that all of it reaches the file.
		bw.write(filelist.toString().trim());
		bw.flush();
		fw.close();

		// The file is deleted as soon as sendFile returns, so it exists only for the length of
		// this request.
		File file = new File(filelistpath+uid+"folderfiles.txt");
		((ServletResponse)response).setContentType("text/plain");
		servlet.getServletOperation().sendFile(
				request,
				response,
				file
        );
		file.delete();
	}

	/**
	 * run a task
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseRunTask(HttpServletRequest request,
			HttpServletResponse response, Properties params)
	throws Exception {

		// The caller's user id and client details are stored in params before runTask, so the task
		// receives them with its other parameters. The details are the host when one is known, the
		// remote address and the full request URL.
		String userid = servlet.getUser(request);
		params.put(APIConst.TAG_UID, userid);

		String remoteHost=JRServlet.getRemoteHost(request);
		if(remoteHost!=null)
			params.put(APIConst.TAG_REMOTE_HOST, remoteHost);
		params.put(APIConst.TAG_REMOTE_ADDR, ((ServletRequest)request).getRemoteAddr() );
		params.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString() );

		// runTask returns the new task id as text, or null. When the logger accepts the event, the
		// access log records the params and the id in either case.
		String taskIdStr = servlet.
		getHttpRptServer().
		runTask(userid, params);

		if(ServiceLogger.isLoggable(0,3)){
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "Run Task:" +params+" --- completed Task Id:"+taskIdStr, 3);
		}

		// A null id gives 406 with message SLT_ERR_61. A client API caller gets a 200 body holding
		// only the task id. Any other caller gets the id inside message SLT_ERR_26, sent through
		// sendError with status 200.
		if ( taskIdStr == null ) {
			this.servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					JSvrResource.getMessage("SLT_ERR_61"),
					params
			);
		} else if ( BaseHttpUtil.isClientAPI(request, params) ) {
			response.setStatus(
					HttpURLConnection.HTTP_OK
			);
			JRStringBufferPrintWriter pw = servlet.getWriter(
					response
			);
			pw.println(taskIdStr);
			pw.close();
		} else {
			this.servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_OK,
					JSvrResource.getMessage("SLT_ERR_26",(Object) taskIdStr),
					params
			);
		}
	}

	/**
	 * stop a task
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseStopTask(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		// The task id comes from params and the user from HttpUtil.getUser. stopActiveTaskByUser
		// receives both, so the stop is asked for on behalf of this user.
		String taskId = (String)params.get(APIConst.TAG_TASK_ID);
		String uid = HttpUtil.getUser(request);

		if(ServiceLogger.isLoggable(0,3)){
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "responseStopTask stop id:" +taskId, 3);
		}

		// A missing id gives 406 with SLT_ERR_52. A false result from stopActiveTaskByUser gives
		// status 200 with SLT_ERR_57 naming the id. Success gives 200 with an empty body of
		// content length 0.
		if ( taskId == null ) {
			this.servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					JSvrResource.getMessage("SLT_ERR_52"),
					params
			);
		} else if ( !servlet.getHttpRptServer().
				stopActiveTaskByUser(taskId, uid) ) {
			this.servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_OK,
					JSvrResource.getMessage("SLT_ERR_57",(Object) taskId),
					params
			);
		} else {
			response.setStatus(
					HttpURLConnection.HTTP_OK
			);
			((ServletResponse)response).setContentLength(
					0
			);
		}
	}

	/**
	 * remove a parameter engine
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws Exception
	 */
	public void responseDeleteParamEngine(HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		String userId = servlet.getUser(
				request
		);
		// The engine id is read from a request header, not from params, and is passed unchanged to
		// JRTUtil.removeParamEngineById. The response is 200 with no body.
		String paramEngineId = request.getHeader(
				CSUtil.TAG_PARAM_ENGINEID
		);
		JRTUtil.removeParamEngineById(
				paramEngineId
		);
		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
	}

	/**
	 * return the removed path info from resource manager
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnRemovedPath(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String path = servlet.getPathInfo(request);

		// The first line is always the text 0 and the second is the request's path info exactly as
		// received. The resource manager is not consulted.
		String reValue = "0";

		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		pw.println(reValue);
		pw.println(path);
		pw.close();
	}

	/**
	 * Passes the servlet to OperationBase. Every method below reaches the report server, the
	 * writers and error sending through that servlet.
	 */
	public ViewerOperation1(JRServlet servlet){
		super(servlet);
	}

	/**
	 * return the node info handled as a hashtable
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnNodeInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		PathInfo info = null;

		// The node is looked up by user and request path. Its result is used without a null check,
		// and the cast to PathInfoImpl below needs the resource manager to return that
		// implementation.
		info = servlet.getHttpRptServer().
		getResourceManager().getPathInfo(
				servlet.getUser(request), //UID
				servlet.getPathInfo(request)
		);

		response.setStatus(
				HttpURLConnection.HTTP_OK
		);

		if(ServiceLogger.isLoggable(0,3)){
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "Return node info:" +info.getPath(), 3);
		}

		JRStringBufferPrintWriter pw = servlet.getWriter(response);

		PathInfoImpl tempInfo = (PathInfoImpl)info;

		// The first line is ampersand-joined key=value text: name, share flag, node type,
		// self-contained flag and dynamic flag. It is extended below with hasSubnodes and
		// lastModifiedTime. The description is printed on its own second line.
		String inString =
			APIConst.TAG_NODE_NAME + "=" + tempInfo.getName()  + "&" +
			APIConst.TAG_NODE_SHARE + "=" + tempInfo.isShared() + "&" +
			APIConst.TAG_NODE_TYPE + "=" + tempInfo.getNodeType() +
			"&isSelf=" + tempInfo.isSelfContainReport() +
			"&isDynamic=" + tempInfo.isDynamic();

		// For a folder, hasSubnodes is true whenever getSubnodes returns a vector, including an
		// empty one. For anything that is not a folder it stays false.
		boolean hasSubnodes = false;

		if( info.isDir()){
			Vector subnodes = servlet.getHttpRptServer().getResourceManager().getSubnodes(servlet.getUser( request), info.getPath() );
			if(subnodes!=null) hasSubnodes = true;
		}
		inString += "&hasSubnodes=" + hasSubnodes;


		// lastModifiedTime is the file's lastModified value in milliseconds when the real path
		// exists on disk, and 0 otherwise. For example, a node with no real path reports
		// lastModifiedTime=0.
		String lastModified = tempInfo.getRealPath();
		long lastModifiedTime = 0;
		if(lastModified!=null){
			File file = new File(lastModified);
			if(file.exists()){
				lastModifiedTime = file.lastModified();
			}
		}
		inString += "&lastModifiedTime=" + lastModifiedTime;

		pw.println(
				inString
		);

		pw.println(
				APIConst.TAG_NODE_DESC + "=" + tempInfo.getDescription()
		);
		pw.close();
	}

	/**
	 * return the report style group info handled as a hashtable.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnRptStyleGroups(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable params)
	throws Exception {

		// Validation, version resolution and output layout match returnAvailableLanguages, but the
		// body is built from the report's style group infos.
		String isError = servlet.checkCatRpt(
				request,
				response,
				params
		);

		if (
				isError != null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					isError,
					params
			);
			return;
		}

		String rptName = (String)params.get(APIConst.TAG_REPORT);
		String catName = (String)params.get(APIConst.TAG_CATALOG);

		String sCatVersion = (String)params.get(APIConst.TAG_CAT_VERSION);
		String sRptVersion = (String)params.get(APIConst.TAG_RPT_VERSION);
		int catVersion = -1;
		int rptVersion = -1;

		if (sCatVersion == null) {
			catVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(catName);
		}
		else {
			catVersion = CSUtil.parseInt(sCatVersion);
		}

		if (sRptVersion == null) {
			rptVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(rptName);
		}
		else {
			rptVersion = CSUtil.parseInt(sRptVersion);
		}

		String UID = servlet.getUser(request);

		ReportInfo rptInfo = servlet.getHttpRptServer().
		getReportInfo(
				UID, catName, catVersion, rptName, rptVersion);

		// A null or empty group vector leaves a 200 response with an empty text/plain body.
		Vector groups = rptInfo.getStyleGroupInfos();

		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		response.setContentType("text/plain");
		if (
				groups != null &&
				groups.size() > 0
		) {
			String groupStr = APIUtil.VectorToURLEncodedString(
					groups
			);
			if (
					groupStr != null &&
					groupStr.length() > 0
			) {
				pw.println(
						groupStr
				);
			}
		}

		pw.close();
	}

	/**
	 * allow the client to retrieve a complete rst file.
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseGetTempResult(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {
		// Delegates to the servlet operation's responseTempResult with the file name taken from
		// params. The last argument is false here, while responseWaitTempResult passes true.
		servlet.getServletOperation().responseTempResult(request, response, params,
				(String)params.get(APIConst.TAG_FILE), false);
	}

	/**
	 * returns the base name of a result file to the client
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param realPath the full name of result file
	 * @throws Exception
	 */
	public void returnResultName(HttpServletRequest request,
			HttpServletResponse response,
			String realPath)
	throws Exception{
		// Only the base name goes back to the client. The full path is stored in
		// ServletUtil.realPathTempHashtable under that base name, replacing any earlier entry with
		// the same base name.
		File temp = new File(realPath);
		String baseName = temp.getName();
		if(baseName!=null && realPath!=null){
			ServletUtil.realPathTempHashtable.put(baseName, realPath);
		}
		// The body is the text Content-Location directly followed by the base name and CRLF, with
		// no separator. The same base name is also sent as the Content-Location header. For a path
		// ending in r1.rst the body is Content-Locationr1.rst plus CRLF, 23 characters, and that
		// character count becomes the content length.
		StringBuffer msg = new StringBuffer("Content-Location");
		msg.append(baseName).append("\r\n");

		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
		response.setHeader(
				"Content-Location",
				baseName
		);

		((ServletResponse)response).setContentLength(
				msg.length()
		);
		((ServletResponse)response).getOutputStream().print(
				msg.toString()
		);
	}

	/**
	 * allow the client to export a complete rst file
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Throwable
	 */
	public void responseExportResult(HttpServletRequest request,
			HttpServletResponse response, Properties params)
	throws Throwable {

		File file = null;
		String userId = servlet.getUser(request);

		// The do-while(false) block picks the source file from the first tag present: full file
		// name, then temp file, then history file. break leaves the block once a file is chosen,
		// and when no tag is present file stays null.
		do{
			String fileName = (String)params.get(APIConst.TAG_FILE);
			if(fileName!=null){
				file = new File(fileName);
				// a result named by its full path is taken only from the temporary or history folder
				if(!WebViewServlet.isWithin(servlet.getTempDir(), file) && !WebViewServlet.isWithin(servlet.getHistDir(), file))
					file = null;
				break;
			}

			String tempFile = (String)params.get(APIConst.TAG_TEMP_FILE);
			if(tempFile!=null){
				String key = tempFile;
				// Unless the check-full-name flag is true, ownership is looked up under the key
				// that ServletUtil.getTempResultKey derives from the temp file name. With the flag
				// set, the name itself is the key. A user who does not own the key gets 403 with
				// SLT_ERR_56, and nothing is exported.
				if ( !APIUtil.getBoolean((String)params.get(APIConst.TAG_CHECK_FULLNAME), false) ) {
					key = ServletUtil.getTempResultKey(tempFile);
				}
				if ( servlet.getHttpRptServer().getTempResultOwnerManager().isOwner(userId, key)) {
					file = new File(servlet.getTempDir()+tempFile);
					break;
				} else {
					servlet.getServletOperation().sendError(
							request,
							response,
							HttpURLConnection.HTTP_FORBIDDEN,
							JSvrResource.getMessage(
									"SLT_ERR_56",
									(Object) tempFile
							),
							params
					);
					return;
				}
			}
			String histFileName = (String)params.get(APIConst.TAG_HIST_FILE);
			if(histFileName!=null){
				file = new File(servlet.getHistFile(histFileName));
				break;
			}
		}while(false);

		// When no file was chosen, or the chosen file is not on disk, the answer is 404 with the
		// servlet's base URL as the message text.
		if(file==null || !file.exists()){
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_FOUND,
					servlet.getBase(
							request,
							true
					),
					params
			);
			return;
		}

		// Caller details go into params as in responseRunTask, plus exportResultInAType set to the
		// text true. The export then runs on the canonical path of the chosen file.
		String uid0=servlet.getUser(request);
		if(uid0!=null)
			params.put(APIConst.TAG_UID, uid0);
		String remoteHost=JRServlet.getRemoteHost(request);
		if(remoteHost!=null)
			params.put(APIConst.TAG_REMOTE_HOST, remoteHost);
		params.put(APIConst.TAG_REMOTE_ADDR, ((ServletRequest)request).getRemoteAddr() );
		params.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString() );
		params.put("exportResultInAType", String.valueOf("true"));

		ExportedFileList expList = servlet.getHttpRptServer().exportResult(
				userId,
				file.getCanonicalPath(),
				params
		);
		// Each file the export produced is registered as owned by this user under its temp result
		// key: rst, html pages, pdf, text, Excel, PostScript, rtf and xml. This lets the ownership
		// checks in this class accept later requests for them from the same user. Null names and
		// null lists are skipped.
		if ( expList != null ){

			String rstName = expList.getRSTFilename();
			if ( rstName != null ) {
				servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(rstName).getName()));
			}

			Vector htmlNames = expList.getHTMLFilenameList();
			if ( htmlNames != null ) {
				int cnt = htmlNames.size();
				for ( int i = 0 ; i < cnt ; i++ ) {
					String htmlName = (String)htmlNames.elementAt(i);
					if ( htmlName != null ) {
						servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(htmlName).getName()));
					}
				}
			}

			Vector pdfNames = expList.getPDFFilename();
			if ( pdfNames != null ) {
				int cnt = pdfNames.size();
				for ( int i = 0 ; i < cnt ; i++ ) {
					String pdfName = (String)pdfNames.elementAt(i);
					if ( pdfName != null ) {
						servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(pdfName).getName()));
					}
				}
			}

			String txtName = expList.getTEXTFilename();
			if ( txtName != null ) {
				servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(txtName).getName()));
			}

			String excelName = expList.getExcelFilename();
			if ( excelName != null ) {
				servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(excelName).getName()));
			}

			String psName = expList.getPSFilename();
			if ( psName != null ) {
				servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(psName).getName()));
			}

			Vector rtfNames = expList.getRTFFilenameList();
			if ( rtfNames != null ) {
				int cnt = rtfNames.size();
				for ( int i = 0 ; i < cnt ; i++ ) {
					String rtfName = (String)rtfNames.elementAt(i);
					if ( rtfName != null ) {
						servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(rtfName).getName()));
					}
				}
			}

			Vector xmlNames = expList.getXMLFilenameList();
			if ( xmlNames != null ) {
				int cnt = xmlNames.size();
				for ( int i = 0 ; i < cnt ; i++ ) {
					String xmlName = (String)xmlNames.elementAt(i);
					if ( xmlName != null ) {
						servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(userId, ServletUtil.getTempResultKey(new File(xmlName).getName()));
					}
				}
			}

			// The body is the export list as one query-string line. When exportResult returns
			// null, the answer is instead 406 with the request URI.
			response.setStatus(HttpURLConnection.HTTP_OK);
			JRStringBufferPrintWriter pw = servlet.getWriter(response);
			String result = expList.toHttpQueryString();
			pw.println(result);
			pw.close();
			if(ServiceLogger.isLoggable(0,3)){
				ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "Responded export list " +result, 3);
			}
		}
		else{
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					request.getRequestURI(),
					params
			);
		}
	}

	/**
	 * returns the settings of all the parameters of a report or a temp rst file including filed from db and query from datasource
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnAllRptParams(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable params)
	throws Exception {
		// There are two sources. With a param engine id in params, the infos come from that
		// engine, and the optional parameter name and value are passed along. Without one, the
		// catalog and report are validated and resolved as in the other report methods, the infos
		// are built with the optional param file, and JRTUtil.getParamEngineId supplies the id.
		String paramEngineId = (String)params.get(CSUtil.TAG_PARAM_ENGINEID);
		String user = servlet.getUser(request);
		Vector paramInfos = new Vector();
		if(paramEngineId!=null){
			String paramName = (String)params.get(CSUtil.TAG_PARAM_NAME);
			String paramValue = (String)params.get(CSUtil.TAG_PARAM_VALUE);
			paramInfos = JRTUtil.getAllParamInfos(paramEngineId, user, paramName, paramValue);
		}
		else{
			String isError = servlet.checkCatRpt(request, response, params);
			if (isError!=null) {
				servlet.getServletOperation().sendError(request, response, HttpURLConnection.HTTP_NOT_ACCEPTABLE, isError, params);
				return;
			}
			String rptName = (String)params.get(APIConst.TAG_REPORT);
			String catName = (String)params.get(APIConst.TAG_CATALOG);
			String sCatVersion = (String)params.get(APIConst.TAG_CAT_VERSION);
			String sRptVersion = (String)params.get(APIConst.TAG_RPT_VERSION);
			int catVersion = -1;
			int rptVersion = -1;
			if (sCatVersion == null) {
				catVersion = servlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(catName);
			}
			else {
				catVersion = CSUtil.parseInt(sCatVersion);
			}
			if (sRptVersion == null) {
				rptVersion = servlet.getHttpRptServer().getResourceManager().getLatestVersionNumber(rptName);
			}
			else {
				rptVersion = CSUtil.parseInt(sRptVersion);
			}
			String paramFileName = (String)params.get(CSUtil.TAG_PARAM_FILE);
			paramInfos = JRTUtil.getAllParamInfos(user, catName, catVersion, rptName, rptVersion, paramFileName,(JRServerEnv) servlet.getHttpRptServer().getResourceManager(), params);
			paramEngineId = JRTUtil.getParamEngineId();
		}
		// The engine id, taken from params or from the engine just built, is sent in a response
		// header named by the same tag the first branch reads. The body is the parameter text
		// followed by a line break, or only the line break when that text is empty.
		response.setHeader(CSUtil.TAG_PARAM_ENGINEID, paramEngineId);
		String returnMsg = JRTUtil.getParamsString(paramInfos, null, null, false);
		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		response.setContentType("text/plain");
		if(returnMsg.length()>0)
			pw.print(returnMsg);
		pw.println();
		pw.close();
	}

	/**
	 * return the real path info from resource manager
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnRealPath(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String realPath = null;
		String errorMsg = null;

		PathInfo info = null;
		// Only RptServerException is caught, and its message becomes the answer. Other exceptions
		// leave the method.
		try{
		info = servlet.getHttpRptServer().getResourceManager().
		getPathInfo(servlet.getUser(request), servlet.getPathInfo(request));
		realPath = info.getRealPath();
		}catch(RptServerException e){
			errorMsg = e.getMessage();
		}

		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		// The body is one line. It holds the /?e?/ marker followed by the error text, or else the
		// real path, or an empty line when the real path is null or empty.
		if(errorMsg != null){
			pw.print("/?e?/");
			pw.print(errorMsg);
			pw.println();
		}
		else{
			if(realPath != null && realPath.length()>0 )
				pw.print(realPath);
			pw.println();
		}
		pw.close();
	}

	/**
	 * return the parameter settings of a report
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnRptParams(HttpServletRequest request, HttpServletResponse response, Hashtable params)
		throws Exception {
		String isError = servlet.checkCatRpt(
				request,
				response,
				params
		);

		if (
				isError != null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					isError,
					params
			);
			return;
		}

		String rptName = (String)params.get(APIConst.TAG_REPORT);
		String catName = (String)params.get(APIConst.TAG_CATALOG);

		String sCatVersion = (String)params.get(APIConst.TAG_CAT_VERSION);
		String sRptVersion = (String)params.get(APIConst.TAG_RPT_VERSION);
		int catVersion = -1;
		int rptVersion = -1;

		if (sCatVersion == null) {
			catVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(catName);
		}
		else {
			catVersion = CSUtil.parseInt(sCatVersion);
		}

		if (sRptVersion == null) {
			rptVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(rptName);
		}
		else {
			rptVersion = CSUtil.parseInt(sRptVersion);
		}

		String UID = servlet.getUser(request);

		ReportInfo rptInfo = null;
		// When params carry a JDBC driver tag, the whole params table is passed to getReportInfo
		// as Properties, so in that case params must be a Properties instance or the cast fails.
		// Otherwise the plain lookup is used.
		if (params.get(APIConst.TAG_JDBC_DRIVER)!=null) {
			rptInfo = servlet.getHttpRptServer()
					.getReportInfo(UID, catName, catVersion, rptName, rptVersion, (Properties) params);
		} else {
			rptInfo = servlet.getHttpRptServer()
					.getReportInfo(UID, catName, catVersion, rptName, rptVersion);
		}

		// Unlike returnAllRptParams, this text is built with the report's available group fields
		// and parameter order as well, and with the last flag set to true.
		String returnMsg = JRTUtil.getParamsString(rptInfo.getParamInfos(), rptInfo.getAvailableGroupFields(), rptInfo.getOrderOfParams(), true);
		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		response.setContentType("text/plain");
		if(returnMsg.length()>0)
			pw.print(returnMsg);
		pw.println();
		pw.close();
	}

	/**
	 * return the node refer info from resource manager
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param paramsIn hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnNodeReferInfo(HttpServletRequest request,
			HttpServletResponse response, Hashtable paramsIn)
	throws Exception {
		String refInfo = null;
		try{
			PathInfo info = servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser( request), servlet.getPathInfo(request) );
			String realPath = info.getRealPath();
			// The answer is two digits. The first is 0 when there is no real path, 1 for a folder,
			// 2 for a file and 0 otherwise. The second is 1 when the node has at least one
			// subnode. For example, a folder with children gives 11 and an empty folder gives 10.
			String objType;
			if (realPath == null || realPath.length() == 0) {
				objType = "0";
			}
			else if (info.isDir()) {
				objType = "1";
			}
			else if (info.isFile()) {
				objType = "2";
			}
			else
				objType = "0";

			Vector path = servlet.getHttpRptServer().getResourceManager().getSubnodes(servlet.getUser( request), servlet.getPathInfo(request) );
			String inString = null;

			if( path==null|| path.size()==0 ){
				inString ="0";
			}
			else{
				inString = "1";
			}
			 refInfo = objType + inString;

		}catch (RptServerException e){
			// A RptServerException from either lookup replaces both digits with the /?e?/ marker
			// followed by the message. The access log entry is written only after the response is
			// closed.
			refInfo= "/?e?/";
			refInfo +=e.getMessage();
		}

		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		pw.println(refInfo);
		pw.close();

		if(ServiceLogger.isLoggable(0,3)){
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "returnNodeReferInfo:" +refInfo, 3);
		}
	}

	/**
	 * return the server path info
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnServletPath(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		response.setStatus(HttpURLConnection.HTTP_OK);

		String serverPath = HttpUtil.getServletPath(request);

		// The content length is the path length plus the two CRLF characters, so /servlet/view (13
		// characters) gives 15. An empty servlet path leaves a 200 response with no body.
		if(serverPath.length()>0){
			((ServletResponse)response).setContentLength(serverPath.length()+2);
			ServletOutputStream out = ((ServletResponse)response).getOutputStream();
			out.print(serverPath+"\r\n");
			out.close();
		}
	}

	/**
	 * allow the client to remove a complete temp file
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseRemoveTempResult(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {
		String name = (String)params.get(APIConst.TAG_FILE);

		String htmlTempDirStr = (String)params.get(CSUtil.TAG_HTML_TEMP_DIR);
		String pdfTempDirStr = (String)params.get(CSUtil.TAG_PDF_TEMP_DIR);
		String rtfTempDirStr = (String)params.get(CSUtil.TAG_RTF_TEMP_DIR);
		String xmlTempDirStr = (String)params.get(CSUtil.TAG_XML_TEMP_DIR);

		// When a name is given, the request is refused with 403 and SLT_ERR_56 unless the user
		// owns the name's temp result key and the name resolves inside every temp subfolder that
		// was given. For a subfolder that was not given, isInTempDir only requires the name to
		// stay inside the temp dir itself.
		if (name != null && (!servlet.getHttpRptServer().getTempResultOwnerManager().isOwner(servlet.getUser(request), ServletUtil.getTempResultKey(name))
				|| !isInTempDir(name, htmlTempDirStr) || !isInTempDir(name, pdfTempDirStr)
				|| !isInTempDir(name, rtfTempDirStr) || !isInTempDir(name, xmlTempDirStr))) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_FORBIDDEN,
					JSvrResource.getMessage("SLT_ERR_56", (Object) name),
					params
			);
			return;
		}
		// Ownership is dropped before any file is deleted, so a failed deletion below still leaves
		// the name unowned.
		servlet.getHttpRptServer().getTempResultOwnerManager().removeOwner(servlet.getUser(request), ServletUtil.getTempResultKey(name));
		if (name != null) {
			try {
				// For each given subfolder, the name is deleted inside it and then the subfolder
				// itself is deleted, which File.delete does only when the folder is empty. Only
				// when no xml subfolder is given is the name also deleted directly from the temp
				// dir.
				if(htmlTempDirStr != null){
					SchdTools.deleteFile(
						servlet.getTempDir()+htmlTempDirStr+File.separator, name);
					File subDir = new File(servlet.getTempDir()+htmlTempDirStr);
					subDir.delete();
				}

				if(pdfTempDirStr != null){
					SchdTools.deleteFile(
						servlet.getTempDir()+pdfTempDirStr+File.separator, name);
					File subDir = new File(servlet.getTempDir()+pdfTempDirStr);
					subDir.delete();
				}

				if(rtfTempDirStr != null){
					SchdTools.deleteFile(
						servlet.getTempDir()+rtfTempDirStr+File.separator, name);
					File subDir = new File(servlet.getTempDir()+rtfTempDirStr);
					subDir.delete();
				}

				if(xmlTempDirStr != null){
					SchdTools.deleteFile(
						servlet.getTempDir()+xmlTempDirStr+File.separator, name);
					File subDir = new File(servlet.getTempDir()+xmlTempDirStr);
					subDir.delete();
				}else {
					SchdTools.deleteFile(
							servlet.getTempDir(), name);
				}
			}
			catch (Throwable e) {
				// Deletion errors are only logged. The client still receives the 200 message
				// SLT_ERR_42 followed by an exclamation mark.
				ServiceLogger.logError(e);
			}
		}
		servlet.getServletOperation().sendError(
				request,
				response,
				HttpURLConnection.HTTP_OK,
				JSvrResource.getMessage("SLT_ERR_42")+"!",
				params
		);
	}

	/**
	 * return a local history result
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseVerResult(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String baseFileName = (String)params.get(APIConst.TAG_FILE);
		// A missing file tag gives 404 with SLT_ERR_43 before the history path is built.
		if ( baseFileName == null ) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_FOUND,
					JSvrResource.getMessage("SLT_ERR_43"),
					params
			);
			return;
		}

		String historyFile = servlet.getHistFile(baseFileName);
		// A history result that has page security is not served by this method. The request gets
		// 500 with CS_MSG_140.
		if(JRRptServer.hasPageSecurity( historyFile )){
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_INTERNAL_ERROR,
					JCliResource.getMessage("CS_MSG_140"),
					params
			);
			return;
		}

		File file = new File(historyFile);
		// an HTML version is recorded as <prefix>.html; the multi-file export writes its first page as <prefix>_1.html
		if( !file.exists() && historyFile.toLowerCase().endsWith(".html") )
			file = new File(CSUtil.removeExtName(historyFile) + "_1.html");
		// When neither the name nor its _1.html form exists, the answer is 404 with SLT_ERR_29
		// naming the base name as requested. Otherwise the file is handed to
		// HttpUtil.processPartialRequest along with the request and params.
		if( !file.exists() ){
				servlet.getServletOperation().sendError(
						request,
						response,
						HttpURLConnection.HTTP_NOT_FOUND,
						JSvrResource.getMessage("SLT_ERR_29",(Object) baseFileName),
						params
				);
				return;
		}

		HttpUtil.processPartialRequest(
				request,
				response,
				file,
				params
		);
	}

	/**
	 * return the boolean column names of a report or a temp rst file
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnBooleanNames(HttpServletRequest request,
			HttpServletResponse response,
			Hashtable params)
	throws Exception {

		// Validation and version lookup match the other report methods. Here a non-null but empty
		// column vector is still encoded, and a line is printed only when the encoded text is
		// non-empty.
		String isError = servlet.checkCatRpt(
				request,
				response,
				params
		);

		if (
				isError != null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					isError,
					params
			);
			return;
		}

		String rptName = (String)params.get(APIConst.TAG_REPORT);
		String catName = (String)params.get(APIConst.TAG_CATALOG);
		String sCatVersion = (String)params.get(APIConst.TAG_CAT_VERSION);
		String sRptVersion = (String)params.get(APIConst.TAG_RPT_VERSION);
		int catVersion = -1;
		int rptVersion = -1;

		if (sCatVersion == null) {
			catVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(catName);
		}
		else {
			catVersion = CSUtil.parseInt(sCatVersion);
		}

		if (sRptVersion == null) {
			rptVersion = servlet.getHttpRptServer().
			getResourceManager().getLatestVersionNumber(rptName);
		}
		else {
			rptVersion = CSUtil.parseInt(sRptVersion);
		}

		ReportInfo rptInfo = servlet.getHttpRptServer().
		getReportInfo(
				servlet.getUser(request), catName, catVersion, rptName, rptVersion);

		Vector bools = rptInfo.getBooleanColumns();

		response.setStatus(
				HttpURLConnection.HTTP_OK
		);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		response.setContentType("text/plain");
		if (
				bools != null
		) {
			String boolsStr = APIUtil.VectorToURLEncodedString(
					bools
			);
			if (
					boolsStr != null &&
					boolsStr.length() > 0
			) {
				pw.println(
						boolsStr
				);
			}
		}
		pw.close();
	}

	/**
	 * return the jdk version on the server side
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @throws Exception
	 */
	public void returnJDKVerion(HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		// The server's java.version system property is returned only in a response header, with
		// status 200 and no body.
		String returnMsg = System.getProperty("java.version"); //to get the java.version value
		response.setHeader(CSUtil.TAG_JDKVERION, returnMsg);
		response.setStatus(HttpURLConnection.HTTP_OK);
	}

	/**
	 * to test if a rst file is ready for download when waiting for exporting
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void testTempResultReady(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {
		String fileName = (String)params.get(APIConst.TAG_FILE);
		// A true result from testTempResultReady gives 200 with SLT_ERR_42 and an exclamation
		// mark. A false result gives 202 Accepted with SLT_ERR_44 naming the file.
		boolean stopped=servlet.getServletOperation().testTempResultReady(fileName);

		if ( stopped ) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_OK,
					JSvrResource.getMessage("SLT_ERR_42")+"!",
					params
			);
		}
		else {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_ACCEPTED,
					JSvrResource.getMessage(
							"SLT_ERR_44",
							(Object) fileName
					),
					params
			);
		}
	}

	/**
	 * run a report without waiting for its result and return the name of the result file
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param props properties which contain all the parameters needed by this operation
	 * @throws Exception
	 */
	public void runAndView(HttpServletRequest request,
			HttpServletResponse response, Properties props )
	throws TooManyReportsException, Exception {
		String isError = servlet.checkCatRpt(
				request,
				response,
				props
		);

		if (
				isError != null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					isError,
					props
			);
			return;
		}
		String catName = (String)props.get(APIConst.TAG_CATALOG);
		String rptName = (String)props.get(APIConst.TAG_REPORT);

		String UID = servlet.getUser(request);

		// Both names are put back under the same tags. Properties rejects null values, so this
		// step needs both names to be non-null.
		props.put(APIConst.TAG_CATALOG, catName);
		props.put(APIConst.TAG_REPORT, rptName);

		String remoteHost=JRServlet.getRemoteHost(request);
		if(remoteHost!=null)
			props.put(APIConst.TAG_REMOTE_HOST, remoteHost);
		props.put(APIConst.TAG_REMOTE_ADDR, ((ServletRequest)request).getRemoteAddr() );
		props.put(APIConst.TAG_REQUEST_URL, HttpUtils.getRequestURL(request).toString() );

		// The Hashtable array that savePropPermission returns for this user and these props is
		// stored under TAG_PERMISSION_VALUES when it is not null. From then on, props hold a value
		// that is not a string.
		Hashtable[] praValue = servlet.getServletOperation().savePropPermission(UID, props);
		if(praValue!=null)
			props.put(APIConst.TAG_PERMISSION_VALUES, praValue);

		// runReportNotWaitResult returns the result file name. When it returns null, the answer is
		// 406 with the request URI and query string.
		String fileName = servlet.getHttpRptServer().runReportNotWaitResult(
				UID, catName, rptName, props);

		if (
				fileName == null
		) {
			servlet.getServletOperation().sendError(
					request,
					response,
					HttpURLConnection.HTTP_NOT_ACCEPTABLE,
					request.getRequestURI()+"?"+request.getQueryString() ,
					props
			);
		} else {
			// The new result is registered as owned by this user under its temp result key before
			// its base name is sent. This lets the ownership checks in responseExportResult and
			// responseRemoveTempResult accept it for this user.
			File file = new File(fileName);
			servlet.getHttpRptServer().getTempResultOwnerManager().registerOwner(UID,ServletUtil.getTempResultKey(file.getName()));
			this.returnResultName(request, response, fileName);
			if(ServiceLogger.isLoggable(0,2)){
				ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),servlet.getUser(request), servlet.getSessionId(request), "Run and view: cat name="+catName+" rpt name="+rptName+" rst name="+fileName, 2);
			}
		}
	}

	/**
	 * return the sub file dir contents
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnSubFileDirs(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String filePath = servlet.getPathInfo(request);

		String userId = servlet.getUser(request);
		String errorMessage = null;
		Vector paths = null;
		try{
			// This method uses getSubpaths, not getSubnodes. A RptServerException turns the whole
			// answer into a single /?e?/ marker line holding the message.
			paths = servlet.getHttpRptServer().getResourceManager().getSubpaths(userId, filePath );
		}catch(RptServerException e){
			errorMessage = e.getMessage();
		}
		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		if(errorMessage == null){
			PathInfo pathInfo = null;
			// The first line is the count, with a null vector counting as 0. Each further line is
			// the name followed directly by a type digit (2 file, 1 folder, 0 other) and a digit
			// that is 1 when a folder has at least one subpath. For example, a folder docs that
			// has children gives docs11.
			int number = paths==null? 0 : paths.size();
			pw.println(number);
			for ( int i=0; i<number; i++ ){
				pathInfo = (PathInfo)paths.elementAt(i);

				int dynamic = 0;
				if(pathInfo.isDir()){
					Vector subnodes = servlet.getHttpRptServer().getResourceManager().getSubpaths(userId, pathInfo.getPath() );
					if(subnodes!=null && subnodes.size()>0)
						dynamic = 1;
				}

				pw.print(
						pathInfo.getName() +
						(
								pathInfo.isFile()?
								"2"
								:
								(
										pathInfo.isDir()?
										"1"
										:
										"0"
								)
						)+
						(dynamic==1?
								"1"
								: "0"
						)
				);

				pw.println();
			}
		}
		else{
			pw.print("/?e?/");
			pw.print(errorMessage);
			pw.println();
		}
		pw.close();
	}

	/**
	 * for the global publishing catalogs/folder names in all levels
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void returnCatReportLstNew(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {

		String UID = HttpUtil.getUser(request);

		response.setStatus(HttpURLConnection.HTTP_OK);
		JRStringBufferPrintWriter pw = servlet.getWriter(response);
		// The path comes from the path tag in params, or else from the trimmed request path info.
		// It is then passed through BaseHttpUtil.decodeEsc before the subnode lookup, and the
		// lookup result is used without a null check.
		String path = (String)params.get(CSUtil.TAG_PATH);
		if ( path==null )
			path = servlet.getPathInfo(request).trim();

		if(path!=null)
			path = BaseHttpUtil.decodeEsc(path);

		Vector pathInfos = servlet.getHttpRptServer().getResourceManager().getSubnodes(UID, path);

		for(int i=pathInfos.size()-1; i>=0; i--){
			PathInfoImpl info = (PathInfoImpl)pathInfos.get(i);
		}

		// The first line is the node count, and each node then takes two lines: its key=value line
		// and its description line. So n nodes give 2n+1 lines, and three nodes give seven.
		int number = pathInfos.size();
		pw.println(new Integer(number).toString() );

		for(int i=0; i<number; i++ ){

			PathInfoImpl info = (PathInfoImpl)pathInfos.get(i);

		    // The name is escaped with CSUtil.escapeURLPath here. The fields match returnNodeInfo
		    // except that isDynamic is absent.
		    String inString =
				APIConst.TAG_NODE_NAME + "=" + CSUtil.escapeURLPath(info.getName()) + "&" +
				APIConst.TAG_NODE_SHARE + "=" + info.isShared() + "&" +
				APIConst.TAG_NODE_TYPE + "=" + info.getNodeType() +
				"&isSelf=" + info.isSelfContainReport();

			// The rule matches returnNodeInfo: a folder counts as having subnodes whenever
			// getSubnodes returns any vector, and a non-folder never does.
			boolean hasSubnodes = false;
			if(info.isDir()){
				Vector subnodes = servlet.getHttpRptServer().
				getResourceManager().getSubnodes(UID, info.getPath());
				if(subnodes!=null)
					hasSubnodes = true;
			}
			inString += "&hasSubnodes=" + hasSubnodes;

			String realPath = info.getRealPath();
			long lastModifiedTime = 0;
			if(realPath!=null){
				File file = new File(realPath);
				if(file.exists()){
					lastModifiedTime = file.lastModified();
				}
			}
			inString += "&lastModifiedTime=" + lastModifiedTime;

			pw.println(
					inString
			);
			pw.println(
					APIConst.TAG_NODE_DESC +
					"=" +
					info.getDescription()
			);
		}

		response.setStatus(HttpURLConnection.HTTP_OK);
		pw.close();
	}

	/**
	 * wait for rst file to be exported to another version
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param params hashtable which contains all the parameters needed by this operation
	 * @throws Exception
	 */
	public void responseWaitTempResult(HttpServletRequest request,
			HttpServletResponse response, Hashtable params)
	throws Exception {
		// Same call as responseGetTempResult, with the last argument set to true.
		servlet.getServletOperation().responseTempResult(request, response, params,
				(String)params.get(APIConst.TAG_FILE), true);
	}

	/**
	 * The temp dir, the subfolder and the name are resolved to canonical paths, so '..' segments
	 * are resolved before the prefix checks. The trailing separator stops a sibling such as temp2
	 * from matching the prefix temp. A given subfolder must lie strictly below the temp dir, and
	 * the name must resolve inside it; with no subfolder, the name is checked against the temp dir
	 * only. For example, subfolder h1 with name a.html passes, while name ../x.rst fails.
	 */
	private boolean isInTempDir(String name, String subDir) throws IOException {
		String base = new File(servlet.getTempDir()).getCanonicalPath() + File.separator;
		File dir = new File(servlet.getTempDir() + (subDir == null ? "" : subDir));
		String dirPath = dir.getCanonicalPath() + File.separator;
		return (subDir == null || dirPath.length() > base.length()) && dirPath.startsWith(base)
				&& new File(dir, name).getCanonicalPath().startsWith(dirPath);
	}


}
