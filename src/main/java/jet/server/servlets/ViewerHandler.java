/*
 * Routes viewer API commands from a servlet to four helper objects, and handles the two steps of a
 * multi-file deploy upload. In `responseUploadFile`, a `CreateFolder` request makes a timestamped
 * folder under the resource manager's temp dir. It stores the folder path under a fresh hex key in
 * `APIUtil`'s temp table and writes the key and path back to the client. A later `ReadFile`
 * request names that path, and the zip body is unpacked there only if `isInTempDir` accepts it.
 * `doCommand` first adds any external queriable id to `params`, then matches the command string
 * against constants in order. It hands the request to a helper, the servlet's own operation object
 * or its web handler, and answers a null or unknown command with a 406 error.
 */
package jet.server.servlets;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.server.util.ZipTools;

/**
 * Holds one servlet and four helpers built from it, all reused for every request; which helper
 * serves which command is set only by the branch order in `doCommand`.
 */
public class ViewerHandler {
	/**
	 * Source of the temp dir, response writer, user name, servlet operation and web handler used
	 * by the methods below.
	 */
	private JRServlet servlet = null;
	/**
	 * Each helper is created once in the constructor with the same servlet, so any state a helper
	 * keeps is shared by all requests through this handler.
	 */
	private ViewerOperation1 operation1 = null;
	private ViewerOperation2 operation2 = null;
	private ViewerOperation3 operation3 = null;
	private ViewerOperation4 operation4 = null;
	public ViewerHandler(JRServlet servlet){
		this.servlet = servlet;
		// The helpers are built eagerly, so the servlet must already be usable when this handler
		// is constructed.
		operation1 = new ViewerOperation1(servlet);
		operation2 = new ViewerOperation2(servlet);
		operation3 = new ViewerOperation3(servlet);
		operation4 = new ViewerOperation4(servlet);
	}
	/**
	 * Multi files deploy: the CreateFolder command creates a temporary upload folder,
	 * the ReadFile command unzips the uploaded zip stream into the given path.
	 * @param req
	 * @param res
	 * @param params
	 * @throws Exception
	 */
	public void responseUploadFile( HttpServletRequest req,
				HttpServletResponse res, Hashtable params )
								throws Exception{
		String contentType = req.getContentType();
		String str = contentType.substring( contentType.indexOf("multipart/form-data") );
		// A content type without `boundary=` skips both upload steps entirely and writes no
		// response body.
		int bIdx = str.indexOf("boundary=" );
		if( bIdx >=0 ){
			String boundary = str.substring( bIdx + "boundary=".length() );
			// The `DeployUploadCmd` header picks the step by prefix, so the `ReadFile` form
			// carries its target path directly after the word.
			String cmd = req.getHeader( "DeployUploadCmd" ).trim();
			if( cmd.startsWith( "CreateFolder" ) ){
				// The upload folder is placed inside the same temp dir that `isInTempDir` later
				// accepts, so a `ReadFile` aimed at the returned path passes that check.
				String tmpFolderPath = servlet.getHttpRptServer().getResourceManager().getTempDir();
				// A separator is added only when missing, so both `/tmp` and `/tmp/` give the same
				// folder prefix.
				if( tmpFolderPath != null && !tmpFolderPath.endsWith( File.separator ) )
					tmpFolderPath = tmpFolderPath + File.separator;
				// Folder name is `upload` plus the current millisecond count; for example temp dir
				// `/tmp/` and count 12345 give `/tmp/upload12345`.
				tmpFolderPath = tmpFolderPath + "upload" + System.currentTimeMillis();
				File filePath = new File( tmpFolderPath );
				// An existing folder with the same name is reused rather than recreated.
				if( !filePath.exists() )
					filePath.mkdir();
				// The trailing separator lets the client append file names straight onto the
				// returned path.
				tmpFolderPath = tmpFolderPath + File.separator;
				// The key is the millisecond clock in hex, for example 255 gives `ff`. The loop
				// keeps re-reading the clock until no temp value is stored under that key, so two
				// requests in the same millisecond end up with different keys.
				String tmpKey = Long.toHexString( System.currentTimeMillis() );
				while( APIUtil.getTempValueFromHt( tmpKey ) != null ){
					tmpKey = Long.toHexString( System.currentTimeMillis() );
				}
				// Registers the folder path under the key so later requests can look it up by key
				// instead of by path.
				APIUtil.putTempValueToHt( tmpKey, tmpFolderPath );
				// The reply body is exactly two lines, the key first and then the folder path with
				// its trailing separator.
				JRStringBufferPrintWriter out = servlet.getWriter( res );
				out.println( tmpKey );
				out.println( tmpFolderPath );
				out.close();
			}else if( cmd.startsWith( "ReadFile" ) ){
				// Everything after `ReadFile` is used unchanged as the destination; for example
				// `ReadFile/tmp/upload12345/` gives `/tmp/upload12345/`.
				String zipFileName = cmd.substring( "ReadFile".length() );
				// The destination must resolve inside the temp dir, or the request ends with 403
				// before any of the body is read.
				if( !isInTempDir( zipFileName ) ){
					res.sendError( HttpServletResponse.SC_FORBIDDEN );
					return;
				}
				// The raw request body is read as the zip stream.
				ZipInputStream zipIn = new ZipInputStream(
						req.getInputStream() );
				ZipTools.unzipZIP( zipIn, zipFileName, true );
				zipIn.close();
			}
		}
	}
	/**
	 * Compares canonical forms, so `..` segments are resolved before the prefix test. For example,
	 * with temp dir `/tmp`, the path `/tmp/../etc` becomes `/etc/`, which does not start with
	 * `/tmp/`, and the method returns false.
	 */
	private boolean isInTempDir( String path ) throws IOException{
		String tmpDir = servlet.getHttpRptServer().getResourceManager().getTempDir();
		// With no temp dir configured, the empty path resolves to the current working directory,
		// which then becomes the allowed base.
		String basePath = new File( tmpDir == null ? "" : tmpDir ).getCanonicalPath();
		if( !basePath.endsWith( File.separator ) )
			basePath = basePath + File.separator;
		// A separator is added to the target as well, so the temp dir itself passes (`/tmp/`
		// starts with `/tmp/`) while a sibling such as `/tmpx` fails.
		String targetPath = new File( path ).getCanonicalPath() + File.separator;
		return targetPath.startsWith( basePath );
	}
	/**
	 * Parse the command.
	 * @param cmd, JRS command string
	 * @param params, parameters of command
	 * @param outputHtml
	 * @param req, request that web server send to servlet
	 * @param res, response to web server
	 * @throws Throwable
	 */
	public void doCommand( String cmd, Properties params, boolean outputHtml, HttpServletRequest req,
			HttpServletResponse res ) throws Throwable{
		//if servlet is an external queriable block, pass its id in the parameters
		if( servlet.getExternalQueriable() != null ){
			// The id is put into `params` before dispatch so every handler below sees it. A null
			// id is skipped because a `Properties` table rejects null values.
			String tmpId = servlet.getExternalQueriable().getId();
			if( tmpId != null )
				params.put( ExternalQueriableManager.TAG_EXT_QRYBL_ID , tmpId );
		}
		// no command: what the web handler answers for a request without one
		if( cmd == null ){
			// A missing command is answered with 406 and message `SLT_ERR_16`, and nothing below
			// runs.
			servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_ACCEPTABLE,
				JSvrResource.getMessage( "SLT_ERR_16" ), params );
			return;
		}
		// Matching is case-insensitive and the first matching branch wins, so a command string
		// equal to two constants is served by the earlier one.
		if( cmd.equalsIgnoreCase( APIConst.CMD_GET_NODE_INFO ) ){//get node informations
			operation1.returnNodeInfo( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_NODE_REFER_INFO) ){
			operation1.returnNodeReferInfo( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SUBFILEDIRS) ){
			operation1.returnSubFileDirs( req, res, params );
		}else if( cmd.equalsIgnoreCase(APIConst.CMD_GET_REALPATH) ){//get node real path
			operation1.returnRealPath( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_RPTREALPATH ) ){
			operation3.returnRptRealPath( req , res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_RPT_PARAMS ) ){//report paramters
			operation1.returnRptParams( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_BOOLEAN_NAMES ) ){
			operation1.returnBooleanNames( req, res, params );
		}else if( cmd.equalsIgnoreCase(APIConst.CMD_GET_RPT_LANGUAGES) ){//available languages
			operation1.returnAvailableLanguages( req, res, params );
		}else if( cmd.equalsIgnoreCase(APIConst.CMD_GET_RPT_STYLE_GROUPS) ){
			operation1.returnRptStyleGroups( req , res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_CAT_RPTS ) || //get catalog and return all reports under this folder.
				cmd.equalsIgnoreCase( APIConst.CMD_GET_SUBNODES ) ){//get sub nodes
			// Both the catalog-report command and the sub-node command produce the same listing.
			operation1.returnCatReportLstNew( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_REMOVE_BASENAME ) ){
			operation1.returnRemovedPath( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SERVLET_PATH ) ){
			operation1.returnServletPath( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_TEMP_RESULT ) ){//get temporary result
			operation1.responseGetTempResult( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_WAIT_TEMP_RESULT ) ){
			operation1.responseWaitTempResult( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_IS_TEMP_RESULT_READY ) ){
			operation1.testTempResultReady( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_REMOVE_TEMP_RESULT ) ){//delete temporary result
			operation1.responseRemoveTempResult( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_VER_RESULT ) ){//get version result (saved result)
			operation1.responseVerResult( req, res, params );
		}else if( cmd.equalsIgnoreCase(APIConst.CMD_RUN_AND_VIEW)){//run and view
			operation1.runAndView( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_EXPORT_RESULT) ){//export result
			// The export runs only when the local-export flag is absent or false, since the
			// default is false. When the flag is true, this branch writes nothing.
			if( !CSUtil.getBoolean((String) params.get(CSUtil.TAG_VIEWER_EXPORT_LOCAL), false ) ){
				operation1.responseExportResult( req, res, params );
			}
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_CATALOG_OF_REPORT) ){
			// From here the version, schedule and catalog queries go mostly to `operation2`, while
			// edits, deletions and security queries go to `operation3` further down.
			operation2.responseGetCatalogOfReport( req , res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_REFRESH_FOLDERS) ){
			operation2.responseRefreshFolders( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_RESULT_DOC_VERSIONS) ){
			operation2.responseDocVersionList( req , res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_CATALOG_VERSIONS) ){
			operation2.responseCatVersionList( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_FOLDER_FILES ) ){
			operation1.returnFolderFiles( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_RESULT_VERSIONS) ){//get result versions
			operation2.responseVersionList( req, res ,params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_REPORT_VERSIONS) ){//get report versions
			operation2.responseRptVersionList( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_SUBMIT_MAXVERSION) ){//submit max version
			operation2.responseSubmitMaxVersion( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SCHEDULES) ){//get schedules
			operation2.responseGetSchds( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_ENABLE_SCHEDULE) ){//enable schedule
			operation2.responseEnableSchd( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DISABLE_SCHEDULE) ){//disable schedule
			operation2.responseDisableSchd( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_RPT_ANY_RST) ){
			operation2.responseGetRptResult( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_FILE_LIST_OF_THIS_TYPE) ){
			operation2.responseGetAllofFileNames( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_ACTIVE ) ){//get active schedule
			operation2.responseGetActive( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_COMPLETED ) ){//get completed schedule
			operation2.responseGetCompleted( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DEL_SCHEDULE ) ){//delete schedule
			operation2.responseDelSchd( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_IMPORT_RESOURCE)){//deploy resource
			// Resource import goes to `operation4`, separate from the multi-file upload in
			// `responseUploadFile`.
			operation4.responseDeploy( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_NODE_PROP) ){//get node property
			operation2.responseGetNodeProp( req, res, params, false );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_CAT_VER_PROP )||
				  cmd.equalsIgnoreCase( APIConst.CMD_GET_RPT_VER_PROP ) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_GET_RST_VER_PROP ) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_GET_RSTDOC_VER_PROP ) ){//get version property
			operation2.responseVerionProp( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_SAVE_NODE_PROP ) ){//save node property
			operation3.responseSaveNodeProp( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DELETE_RESOURCE ) ){//delete resource
			operation3.responseDeleteRes( req, res, params );
		}else if( cmd.equalsIgnoreCase(APIConst.CMD_GET_VER_PARAM) ){
			operation3.responseGetVerParam( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SCHD_PARAM) ){
			operation3.responseGetSchdParam( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_ACTIVE_PARAM ) ){
			operation3.responseGetActiveParam( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DEL_COMPLETED) ){
			operation3.responseDelCompleted( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DEL_ALL_COMPLETED) ){
			operation3.responseDelAllCompleted( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_LOGIN ) ){
			operation4.responseLogin( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_LOGOUT) ){
			// Logout, restart, stop and the pre-deploy tests are served by the servlet's own
			// operation object, not by the four helpers.
			servlet.getServletOperation().responseLogout( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_RESTART ) ){//restart servlet
			servlet.getServletOperation().responseRestart( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_STOP ) ){//stop servlet
			servlet.getServletOperation().responseStop( req, res , params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_TESTING_BEFORE_DEPLYCAT ) ){
			servlet.getServletOperation().testBeforeDeployCat( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_TESTING_BEFORE_DEPLYFONT ) ){
			servlet.getServletOperation().testBeforeDeployFont( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_AFTER_DEPLOYFILES ) ){
			servlet.getServletOperation().responseAddDeployFilesToResource( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_TESTING_BEFORE_DEPLYSTYLEGROUP ) ){
			servlet.getServletOperation().testBeforeDeployStyleGroup( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_SUBMIT_SCHEDULE) ){//submit schedule
			operation3.responseSubmitSchd( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_RUN_TASK ) ){//run task
			operation1.responseRunTask( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_STOP_TASK ) ){//stop task
			operation1.responseStopTask( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_DEL_RST_VER) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_DEL_RPT_VER) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_DEL_CAT_VER) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_DEL_RSTDOC_VER) ){
			operation3.responseDelVersion( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_CHANGE_PASSWORD) ){
			operation3.changePassword( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_PRINTERS) ){
			operation3.responseGetPrinters( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_HAS_PAGE_SECURITY) ){
			operation3.responseHasPageSecurity( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_SET_JDBC_CONNECTION ) ){
			operation3.responseSetJDBCConnection( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SCHEDULE_FILES) ){
			operation3.responseGetSchdFiles( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_EXPORT_PERMISSION_IS) ){
			operation3.responseExportPermissionIs( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_MAXVERSION) ){
			operation3.returnMaxVersion( req,res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_ALL_USERS ) ){
			operation3.responseGetAllUsers( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_ALL_ROLES ) ){
			operation3.responseGetAllRoles( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_REFER_USERS ) ){
			operation3.responseGetReferUsers( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_REFER_ROLES ) ){
			operation3.responseGetReferRoles( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_CHECK_PERMISSION) ){
			operation3.responseCheckPermission( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_IS_ADMIN_USER ) ){
			operation3.responseIsAdminUser( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_SAVE_RPT_VER_PROP) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_SAVE_CAT_VER_PROP) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_SAVE_RST_VER_PROP) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_SAVE_RSTDOC_VER_PROP) ){
			operation3.responseSaveVerionProp( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_SECURITYINFO ) ){
			operation3.responseGetSecurityInfo( req, res, params );
		}else if( cmd.equalsIgnoreCase( CSUtil.CMD_GET_CURRENT_USER) ){
			// The request body stream is obtained but not read. The reply is status 200 with the
			// user name in the `TAG_CURRENT_USER` header and no body.
			req.getInputStream();
			res.setStatus( HttpServletResponse.SC_OK );
			res.setHeader( CSUtil.TAG_CURRENT_USER, servlet.getUser( req ) );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_REAL_PATH )){
			operation4.responseGetRealPath( req, res, params );
		}else if( cmd.equals( APIConst.CMD_CHECK_PRIVILEGE ) ){
			operation4.responseCheckPrivilege( req, res, params );
		}else if( cmd.equals( APIConst.CMD_GET_LATEST_VERSION_NUMBER )){
			operation4.responseGetLatestVersion( req, res, params );
		}else if( cmd.equalsIgnoreCase( CSUtil.CMD_GET_ALL_RPT_PARAMS) ){
			operation1.returnAllRptParams( req, res, params );
		}else if( cmd.equalsIgnoreCase( CSUtil.CMD_REMOVE_PARAM_ENGINE) ){
			// Only the request and response are passed, so this handler gets no command
			// parameters, not even the external queriable id added above.
			operation1.responseDeleteParamEngine( req, res );
		}else if( cmd.equalsIgnoreCase( CSUtil.CMD_CAN_EXPORT_DHTML_RESULT) ){
			operation4.responseCanExportDhtmlResult( req , res, params );
		}else if( cmd.equalsIgnoreCase( CSUtil.CMD_GET_JDKVERION ) ){
			// Like the branch above, this one passes no parameters.
			operation1.returnJDKVerion( req, res );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_IS_ENABLE_DURATION) ){
			operation4.responseIsEnableDuration( req, res, params );
		}else if( cmd.equalsIgnoreCase( APIConst.CMD_GET_VER_RESULT_PAGE ) ||
				  cmd.equalsIgnoreCase( APIConst.CMD_GET_RESULT_APPLET_PAGE ) ){
			// Both result-page commands are served by the servlet's web handler, not by a helper.
			servlet.getWebHandler().responseResultPage( req, res, params );
		}else{
			// Any unmatched command gets 406 with message `SLT_ERR_17`, which is given the command
			// text.
			servlet.getServletOperation().sendError( req, res, HttpServletResponse.SC_NOT_ACCEPTABLE,
				JSvrResource.getMessage( "SLT_ERR_17", (Object) cmd ), params );
		}

	}

}
