/*
 * Builds the servlet's replies: it streams files from disk with a MIME type, serves temporary
 * report results, writes wait-in-queue prompts, runs deploy pre-checks for fonts, style groups and
 * catalogs, and sends error replies. Every method reaches the temp dir, writer, user and logging
 * context through the inherited servlet reference. Error replies split on BaseHttpUtil.isJRClient:
 * client requests get a status, a JRS-MESSAGE header and an empty body, while browsers get an HTML
 * page or the container's error page. Temp results are checked for ownership and for containment
 * in the temp dir, then wait once for readiness, and are then streamed. testBeforeDeployCat is the
 * shown setter of the deploy temp dir, which responseAddDeployFilesToResource later reads and
 * empties.
 */
package jet.server.servlets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;

/**
 * Holds no fields of its own; all shared state lives behind the servlet reference, so one instance
 * can serve any request the servlet dispatches to it.
 */
public class ServletOperation extends OperationBase
{

	public ServletOperation(JRServlet ref)
	{
		super(ref);
	}

	/**
	 * Restarts the servlet and confirms with an SC_OK reply through sendError. For a browser that
	 * reply is an HTML message page; for a client it is only the JRS-MESSAGE header. No
	 * access-failure entry is logged because the code is 200.
	 */
	public void responseRestart(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception
	{
		servlet.restart();
		sendError(req, res, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_55"), props);
	}

	/**
	 * Same reply path as responseRestart, but it stops the servlet and uses a different resource
	 * message.
	 */
	public void responseStop(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception
	{
		servlet.stop();
		sendError(req, res, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_54"), props);
	}

	/**
	 * Logs the user out through the servlet before replying, then confirms with an SC_OK message
	 * reply on the same path as responseRestart.
	 */
	public void responseLogout(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception
	{
		servlet.logout(req, res, props);
		sendError(req, res, HttpServletResponse.SC_OK, JSvrResource.getMessage("SLT_ERR_53"), props);
	}

	/**
	 * Answers with the server's build number as one text line and no HTML wrapping. Concatenating
	 * with the empty string turns whatever type getBuildNumber returns into text.
	 */
	public void returnBuildNumber(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception
	{
		res.setStatus(HttpServletResponse.SC_OK);
		JRStringBufferPrintWriter out = servlet.getWriter(res);
		out.println("" + servlet.getHttpRptServer().getServerEnv().getBuildNumber());
		out.close();

		// Access logging here is gated at level 3, while the file-sending methods log at level 2,
		// so a lower setting can record file sends without recording these calls.
		if (ServiceLogger.isLoggable(0, 3))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), 
				servlet.getUser(req),servlet.getSessionId(req),"returnBuildNumber:OK",3); //$NON-NLS-1$
	}
	/**
	 * Routes through the protected writePageIndex, so a subclass that overrides it changes the
	 * page head of every HTML page this class writes.
	 */
	private void writePageStart(HttpServletRequest req, JRStringBufferPrintWriter out, String title) throws Exception {
		writePageIndex(req, out, title);
	}

	/**
	 * Writes only the opening html, head, title and body tags. Every caller must write the body
	 * content and the closing body and html tags itself.
	 */
	protected void writePageIndex(HttpServletRequest req, JRStringBufferPrintWriter out, String title) throws Exception {
		servlet.getBaseQ(req, false);

		out.println("<html>"); //$NON-NLS-1$
		out.println("<head>"); //$NON-NLS-1$
		out.println("<title>" + title + "</title>"); //$NON-NLS-1$ //$NON-NLS-2$
		out.println("</head>"); //$NON-NLS-1$
		out.println("<body>"); //$NON-NLS-1$
	}

	/**
	 * Streams the file in 8192-byte chunks. The first read decides the outcome: if it yields
	 * bytes, the 200 status and a Content-Length taken from file.length() are set before the
	 * output stream is opened, because headers cannot change once the body starts.
	 */
	public void sendFile(HttpServletRequest req, HttpServletResponse res, File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		byte[] bytes = new byte[8192];
		try {
			int count = fis.read(bytes);
			if (count > 0) {
				res.setStatus(HttpServletResponse.SC_OK);
				res.setContentLength((int) file.length());
				OutputStream ros = res.getOutputStream();
				do {
					ros.write(bytes, 0, count);
					count = fis.read(bytes);
				} while (count > 0);
				ros.close();
			} else
				sendError(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_37"), null);
		} catch (SocketException se) {
			// A SocketException is rethrown so that a dropped connection reaches the caller. Any
			// other Throwable is only logged, and the method goes on to the access log.
			throw se;
		} catch (Throwable th) {
			ServiceLogger.logError(th);
		} finally {
			// Closes the input stream on every path, including after the rethrow.
			fis.close();
		}
		// Runs whenever the try block ends without rethrowing, which includes the case where an
		// error was only logged.
		if (ServiceLogger.isLoggable(0, 2)) {
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), servlet.getUser(req), servlet.getSessionId(req), "Response file:" + file.getCanonicalPath(), 2);
		}
	}

	/**
	 * A null or blank MIME type falls back to application/octet-stream. The content type has to be
	 * set before sendFile opens the output stream. With level 2 enabled, two access entries are
	 * written: one from sendFile and one here that adds the MIME type.
	 */
	public void sendFileWithMime(HttpServletRequest req, HttpServletResponse res, File file, String mime) throws Exception {
		if (mime == null || mime.trim().length() == 0)
			mime = "application/octet-stream"; //$NON-NLS-1$

		res.setContentType(mime);
		sendFile(req, res, file);

		if (ServiceLogger.isLoggable(0, 2))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), servlet.getUser(req), servlet.getSessionId(req), "Response file:" + file.getCanonicalPath() + " mime=" + mime, 2);
	}

	/**
	 * Rejects a null or missing file with a 404 and a directory with a 403, and only then looks up
	 * the MIME type from the file extension.
	 */
	public void responseFile(HttpServletRequest req, HttpServletResponse res, File file, Hashtable props) throws Exception {
		if (file == null || !file.exists()) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, props);
			return;
		}

		if (file.isDirectory()) {
			sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), props);
			return;
		}

		String fileName = file.getName();
		String extend = ""; //$NON-NLS-1$
		// The extension keeps its dot, and index > 0 skips names that start with a dot. For
		// example, "sales.pdf" gives ".pdf", while ".profile" and "README" both give an empty
		// extension.
		int index = fileName.lastIndexOf('.');
		if (index > 0)
			extend = fileName.substring(index);
		String mimeType = servlet.getHttpRptServer().getResourceManager().getMIMEType(extend);
		res.setContentType(mimeType);
		
		// When ServerEnv has force settings, each per-format flag adds an attachment
		// Content-Disposition header, which asks the browser to download the file rather than show
		// it. The match is on the end of the lowercased MIME type. For example,
		// "application/vnd.ms-excel" ends with "excel" and "text/plain" ends with "plain".
		if(ServerEnv.hasForce()) {
		    if(mimeType.toLowerCase().endsWith("excel")&&ServerEnv.isForceExcel())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
		    if(mimeType.toLowerCase().endsWith("pdf")&&ServerEnv.isForcePdf())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
		    if(mimeType.toLowerCase().endsWith("rtf")&&ServerEnv.isForceRtf())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
		    if(mimeType.toLowerCase().endsWith("postscript")&&ServerEnv.isForcePs())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
		    if(mimeType.toLowerCase().endsWith("xml")&&ServerEnv.isForceXml())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
		    if(mimeType.toLowerCase().endsWith("plain")&&ServerEnv.isForceText())//$NON-NLS-1$
				res.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");//$NON-NLS-1$//$NON-NLS-2$
			
		}
		// Sent only after the content type and any disposition header are set, because sendFile
		// commits the response.
		sendFile(req, res, file);

		if (ServiceLogger.isLoggable(0, 3))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),
				servlet.getUser(req),servlet.getSessionId(req),"responseFile file=" + file,3); //$NON-NLS-1$
	}

	/**
	 * Forces text/html whatever the file extension is, then streams the file through sendFile.
	 */
	public void responseHtmlData(HttpServletRequest req, HttpServletResponse res, File file) throws Exception {

		res.setContentType("text/html"); //$NON-NLS-1$
		sendFile(req, res, file);

		if (ServiceLogger.isLoggable(0, 2))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), 
					servlet.getUser(req), servlet.getSessionId(req),
					"Response HTML: " + file.getCanonicalPath() , 2); // $NON-NLS-1$
	}

	public void sendTempFile(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception {
		// The file name comes from the TAG_FILE property and is trimmed. It is then appended
		// directly to the temp dir string, so a null name becomes the literal segment "null" and
		// fails the existence check.
		String fileName = (String) props.get(APIConst.TAG_FILE);
		
		if (fileName != null)
			fileName = fileName.trim();
		
		File file = new File(servlet.getTempDir() + fileName);
		
		// Names that resolve outside the temp dir, such as "../x", get a 404 before existence is
		// tested, so the reply does not reveal whether such a path exists.
		if (!isInTempDir(file)) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, props);
			return;
		}
		
		if (!file.exists()) {
			// A name inside the temp dir that does not exist gets a 500 whose message includes the
			// canonical path.
			sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, JSvrResource.getMessage("SLT_ERR_35", (Object) file.getCanonicalPath()), props);
			return;
		}
		
		// Props are passed as null, so the 404 inside responseFile uses the short sendError
		// overload with null props.
		responseFile(req, res, file, null);
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. The separator appended to the base stops "/t/jr" from matching "/t/jr2/a". For
	 * example, "/t/jr/../etc" becomes "/t/etc" and fails the test. The temp dir itself also fails,
	 * because its canonical path has no trailing separator.
	 */
	private boolean isInTempDir(File file) throws IOException {
		String base = new File(servlet.getTempDir()).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public void sendImage(HttpServletRequest req, HttpServletResponse res, String imagePath) throws IOException {
		try {
			File imageFile = new File(imagePath);
			
			// A missing image is only logged. No status or body is written here, so the
			// container's default response is sent.
			if (!imageFile.exists()) {
				ServiceLogger.logError("JRServlet Image " + imagePath + " does not exist!"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			
			// Every image is labeled image/gif, whatever its actual format.
			res.setContentType("image/gif"); //$NON-NLS-1$
			
			try{
				// If the file is unchanged for this request, ServerUtil has already answered, so
				// the method returns before writing a body. If the check itself fails, the error
				// is logged and the full image is sent.
				if(ServerUtil.isFileNotModified(imageFile, req,res)){
					return;
				}
			}catch(Throwable e){
				ServiceLogger.logError(e);
			}
			
			// Reads the whole file into one buffer sized by available(), and sends that same
			// length as the Content-Length.
			FileInputStream streamIn = new FileInputStream(imageFile);
			int imageLength = streamIn.available();
			res.setContentLength(imageLength);
			OutputStream ros = res.getOutputStream();
			
			BufferedOutputStream out = new BufferedOutputStream(ros);
			byte buff[] = new byte[imageLength];
			
			try {
				streamIn.read(buff);
			} catch (IOException e) {
				ServiceLogger.logError("JRServlet Reading image " + imagePath + " failed!"); //$NON-NLS-1$ //$NON-NLS-2$
				streamIn.close();
				out.close();
				return;
			}
			
			out.write(buff, 0, imageLength);
			out.flush();
			out.close();
			streamIn.close();
		} catch (FileNotFoundException e) {
			ServiceLogger.logError("JRServlet Image " + imagePath + " does not exist."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Registers each file in the deploy temp dir under the resource path taken from the request
	 * path info; an empty path info means "/". Files ending in .cat are added as node type 2 under
	 * TAG_CATALOG, and files ending in .cls or .clx as node type 0 under TAG_REPORT. Other files
	 * are skipped.
	 */
	public void responseAddDeployFilesToResource(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception {
		String resName = servlet.getPathInfo(req);
		if (resName == null || resName.length() == 0)
			resName = "/";
		Hashtable prop = new Hashtable();
		Object key = null;
		Object value = null;
		
		File directory = new File(servlet.getDeployTempDir());
		
		String names[] = directory.list();
		
		StringBuffer sErrorMessages = null;
		
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			// Plain concatenation works here because testBeforeDeployCat stores the deploy dir
			// with a trailing separator.
			String fileName = servlet.getDeployTempDir() + name;
			if (name.endsWith(".cat")) {
				prop.put(APIConst.TAG_NODE_TYPE, String.valueOf(2));
				prop.put(APIConst.TAG_CATALOG, fileName);
				prop.put(APIConst.TAG_NODE_NAME, name);

				servlet.getHttpRptServer().getResourceManager().addResource(servlet.getUser(req), resName, prop);
			} else if (name.endsWith(".cls") || name.endsWith(".clx")) {
				prop.put(APIConst.TAG_NODE_TYPE, String.valueOf(0));
				prop.put(APIConst.TAG_REPORT, fileName);
				prop.put(APIConst.TAG_NODE_NAME, name);

				servlet.getHttpRptServer().getResourceManager().addResource(servlet.getUser(req), resName, prop);
			}
			// One property table is reused for every file. Clearing it each time keeps one file's
			// keys from reaching the next addResource call.
			prop.clear();
		}
		// Runs only after the loop finishes. If addResource throws, the exception propagates and
		// the uploaded files stay on disk.
		CSUtil.deleteUploadedFiles(servlet.getDeployTempDir());
		if (sErrorMessages != null) {
			throw (new Exception(sErrorMessages.substring(0, sErrorMessages.length() - 2)));
		}

	}

	/**
	 * Copies the files of sPath into tPath, keeping their names. Each subdirectory is created in
	 * tPath if it is missing and then copied by a recursive call. If sPath is not a directory,
	 * nothing is copied. Each file is read into a single buffer sized by available().
	 */
	private void copyDirectory(String sPath, String tPath) throws IOException {
		File dir = new File(sPath);
		if (dir.isDirectory()) {
			File files[];
			files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					FileInputStream in = new FileInputStream(files[i].toString());
					FileOutputStream out = new FileOutputStream(tPath + File.separator + files[i].getName());
					byte buf[] = new byte[in.available()];
					in.read(buf);
					out.write(buf);
					in.close();
					out.close();
				} else {
					String sPath1 = tPath + File.separator + files[i].getName();
					File f = new File(sPath1);
					if (!f.exists())
						f.mkdir();
					copyDirectory(files[i].getPath(), sPath1);
				}
			}
		}
	}

	/**
	 * If the result is not ready, yields, sleeps 2000 ms and checks once more. A request therefore
	 * waits at most one two-second pause before the caller answers 202.
	 */
	public boolean testTempResultReadyWithWait(String tempName) throws Exception {
		if (!servlet.getHttpRptServer().isTempResultReady(tempName)) {
			Thread.currentThread().yield();
			Thread.currentThread().sleep(2000);
			return servlet.getHttpRptServer().isTempResultReady(tempName);
		}
		return true;
	}

	/**
	 * Splits the "fnt" property on commas and hands the list and the canonical font directory to
	 * ServletUtil. The reply is rc=1 plus that method's entries, or rc=0 plus an em message when
	 * an IOException occurs or the font directory is missing.
	 */
	public void testBeforeDeployFont(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception {
		Hashtable htbRet = null;

		String sFontParams = (String) props.get("fnt");
		String sHomePath = servlet.getFontPath();
		Vector vctRet = null;

		vctRet = JRServlet.getElements(sFontParams, ",");

		File fDir = new File(sHomePath);

		if (fDir.exists() && fDir.isDirectory()) {
			try {
				htbRet = ServletUtil.testBeforeDeployFont(fDir.getCanonicalPath(), vctRet);
				htbRet.put("rc", "1");
			} catch (IOException e) {
				htbRet = new Hashtable(2);
				htbRet.put("rc", "0");
				htbRet.put("em", e.getMessage());
			}

		} else {
			htbRet = new Hashtable(2);
			htbRet.put("rc", "0");
			htbRet.put("em", JSvrResource.getMessage("SLT_ERR_41"));
		}

		res.setStatus(HttpServletResponse.SC_OK);

		JRStringBufferPrintWriter out = servlet.getWriter(res);

		Enumeration keys = htbRet.keys();

		// Writes one key=value line per entry. Hashtable order is unspecified, so clients must
		// read the lines by key, not by position. Every value has to be a String or the cast
		// fails.
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			out.println(key + '=' + (String) htbRet.get(key));
		}

		out.close();

		if (ServiceLogger.isLoggable(0, 3))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(),
					servlet.getUser(req), servlet.getSessionId(req), "testBeforeDeployFont:" + htbRet.toString(), 3); // $NON-NLS-1$
	}

	public void testBeforeDeployCat(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception {
		// Builds a new deploy folder named by the current millisecond under the temp dir, with a
		// trailing separator, and stores it on the servlet. A later
		// responseAddDeployFilesToResource call reads from that folder.
		String tempPath = servlet.getTempDir() + System.currentTimeMillis() + File.separator;
		servlet.setDeployTempDir(tempPath);

		File directory = new File(tempPath);
		if (!directory.exists()) {
			directory.mkdir();
		} else {
			// A folder with the same millisecond name already exists, so its old files are deleted
			// instead of reusing them.
			SchdTools.deleteTempFiles(tempPath);
		}

		String resName = null;

		resName = servlet.getPathInfo(req);
		try {
			// If the target resource is not a folder, the method sets only the Resource header and
			// returns without setting a status or closing the writer.
			if(!servlet.getHttpRptServer().getResourceManager().getPathInfo(servlet.getUser(req), resName).isResourceNode()) {
				res.setHeader("Resource", "Reource"+ resName + " is not a Folder"); // $NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		} catch (Exception e) {
			// If the lookup throws, the header is set, but execution falls through to the 200
			// reply below.
			res.setHeader("Resource", "Resource " + resName + " does not exist"); // $NON-NLS-1$
			e.printStackTrace();
		}
		res.setStatus(HttpServletResponse.SC_OK);

		// Closing the writer with nothing written sends an empty 200 body.
		servlet.getWriter(res).close();
	}

	public void responseTempResult(HttpServletRequest req, HttpServletResponse res, Hashtable props, String tempResultFileName, boolean clearResult) throws Exception {
		if (tempResultFileName == null) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), props);
			return;
		}

		File file = null;

		// Computed from the requested name before any substitution, so the HTML path below depends
		// on the name and not on the file finally served.
		boolean htmlFile = tempResultFileName.toLowerCase().endsWith(".html");

		// The name "chart.jar" is exempt from the ownership check. For any other name, the owner
		// key is the full name when TAG_CHECK_FULLNAME is true, and otherwise the key ServletUtil
		// derives from the name.
		if (!tempResultFileName.trim().equalsIgnoreCase("chart.jar")) {
			String check = tempResultFileName;
			if (!APIUtil.getBoolean(((String) props.get(APIConst.TAG_CHECK_FULLNAME)), false))
				check = ServletUtil.getTempResultKey(tempResultFileName);

			if (!servlet.getHttpRptServer().getTempResultOwnerManager().isOwner(servlet.getUser(req), check)) {
				sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_45", (Object) tempResultFileName), props);
				return;
			}
		}
		String sHtmlTempDir = (String) props.get(CSUtil.TAG_HTML_TEMP_DIR);
		// The file starts as temp dir plus name. Each subfolder property that is set then replaces
		// it, in the order HTML, PDF, RTF, XML, so the last one set wins. For example, with both
		// the HTML and XML properties set, the XML subfolder is used.
		file = new File(servlet.getTempDir() + tempResultFileName);
		if (sHtmlTempDir != null) {
			file = new File(servlet.getTempDir() + sHtmlTempDir + File.separator + tempResultFileName);
		}

		sHtmlTempDir = (String) props.get(CSUtil.TAG_PDF_TEMP_DIR);
		if (sHtmlTempDir != null) {
			file = new File(servlet.getTempDir() + sHtmlTempDir + File.separator + tempResultFileName);
		}

		sHtmlTempDir = (String) props.get(CSUtil.TAG_RTF_TEMP_DIR);
		if (sHtmlTempDir != null) {
			file = new File(servlet.getTempDir() + sHtmlTempDir + File.separator + tempResultFileName);
		}
		sHtmlTempDir = (String) props.get(CSUtil.TAG_XML_TEMP_DIR);
		if (sHtmlTempDir != null) {
			file = new File(servlet.getTempDir() + sHtmlTempDir + File.separator + tempResultFileName);
		}

		// Containment is checked before readiness, so a path outside the temp dir gets a 404
		// without any wait.
		if (!isInTempDir(file)) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, props);
			return;
		}

		// Still not ready after the single wait, so the reply is a 202 that tells the caller to
		// ask again.
		if (!testTempResultReadyWithWait(tempResultFileName)) {
			sendWaitStatus(req, res, props, tempResultFileName);
			return;
		}
		// results kept outside the temp dir are copied into it first
		if (tempResultFileName != null) {
			// When the name has an entry in realPathTempHashtable, the file served from here on is
			// the one at that recorded path. The entry is removed even when that file is missing,
			// so the lookup happens only once per name.
			String tdir = (String) ServletUtil.realPathTempHashtable.get(tempResultFileName);
			if (tdir != null) {
				file = new File(tdir);
				if (file.exists()) {
					if (!tdir.startsWith(servlet.getTempDir()))
						copyDirectory(file.getParent(), servlet.getTempDir());
				}
				ServletUtil.realPathTempHashtable.remove(tempResultFileName);
			}
		}

		// An existing .html result is sent whole as text/html. Any other existing file goes to
		// HttpUtil.processPartialRequest together with the props.
		if (htmlFile && file.exists()) {
			responseHtmlData(req, res, file);
			return;
		}
		// Reached for a missing file of any type, because the HTML branch above requires the file
		// to exist.
		if (!file.exists()) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_29", (Object) tempResultFileName), props);
			return;
		}

		HttpUtil.processPartialRequest(req, res, file, props);
	}

	/**
	 * A 202 is not SC_OK, so a browser gets the container's error page through res.sendError,
	 * while a client gets the 202 with the message header.
	 */
	private void sendWaitStatus(HttpServletRequest req, HttpServletResponse res, Hashtable props, String tempResultFileName) throws Exception {
		if (tempResultFileName == null) {
			sendError(req, res, HttpServletResponse.SC_NOT_FOUND, JSvrResource.getMessage("SLT_ERR_43"), props);
			return;
		}

		sendError(req, res, HttpServletResponse.SC_ACCEPTED, JSvrResource.getMessage("SLT_ERR_44", (Object) tempResultFileName), props);
	}

	/**
	 * Same readiness test as testTempResultReadyWithWait, but with no pause.
	 */
	public boolean testTempResultReady(String tempName) throws Exception {
		return servlet.getHttpRptServer().isTempResultReady(tempName);
	}

	// escapes text for use inside an HTML attribute value
	private static String escapeHtml(String text) {
		// A null input returns null, which string concatenation then writes as "null". For
		// example, a"b<c becomes a&quot;b&lt;c. Apostrophes are left as they are, because every
		// attribute written here is in double quotes.
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Answers 200 with a wait header and a wait command chosen by userQueue. The parameters come
	 * from the query string in sCmd when it is non-empty, and otherwise from the request. A client
	 * gets plain key=value lines; a browser gets an HTML form that posts the same fields back to
	 * the base query with Yes and No buttons.
	 */
	public void generateWaitInQueue(HttpServletRequest req, HttpServletResponse res, boolean userQueue, String sCmd) throws Exception {
		servlet.getUser(req);
		servlet.getPathInfo(req);

		res.setStatus(HttpServletResponse.SC_OK);
		String sCommand = null;
		String sMsg = null;
		if (userQueue) {
			sCommand = APIConst.CMD_WAIT_USER;
			res.setHeader("wait", "waituser"); //$NON-NLS-1$ //$NON-NLS-2$
			sMsg = JCliResource.getMessage("CS_MSG_147"); //$NON-NLS-1$
		} else {
			sCommand = APIConst.CMD_WAIT_REPORT;
			res.setHeader("wait", "waitreport"); //$NON-NLS-1$ //$NON-NLS-2$
			sMsg = JCliResource.getMessage("CS_MSG_148"); //$NON-NLS-1$
		}
		JRStringBufferPrintWriter out = servlet.getWriter(res);
		String sbaseQ = servlet.getBaseQ(req, true);
		Properties htbsParams = null;
		if (sCmd != null && sCmd.length() != 0) {
			htbsParams = CSUtil.parseQuery(sCmd);
		} else {
			htbsParams = BaseHttpUtil.getParameters(req);
		}
		if (BaseHttpUtil.isJRClient(req, htbsParams)) {
			// The new wait command goes under the command key. The incoming command is then
			// written under that key with "1" appended, so both survive the round trip without one
			// overwriting the other.
			out.println(APIConst.TAG_CMD + '=' + sCommand);
			Enumeration enm = htbsParams.propertyNames();
			while (enm.hasMoreElements()) {
				String key = (String) enm.nextElement();
				if (key.equals(APIConst.TAG_CMD)) {
					out.println(key + "1" + '=' + htbsParams.get(key));
				} else
					out.println(key + '=' + htbsParams.get(key));
			}
			// isWait=true marks the resubmitted request as coming from this prompt.
			out.println("isWait=true");
		} else {
			res.setContentType("text/html"); //$NON-NLS-1$
			writePageStart(req, out, "Prompt"); //$NON-NLS-1$
			out.println("<font face=\"Arial\"><small>"); //$NON-NLS-1$
			out.println("<form method=\"POST\" action=\"" + sbaseQ + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			out.println("<table style=\"font-family:Arial;font-size:10pt;\" border=\"0\" width=\"100%\">"); //$NON-NLS-1$
			out.println("<tr bgcolor=\"#000000\"><td align=\"left\"><b><font color=\"#ECECEC\">" + sMsg + "</b></td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
			
			out.println("</table>"); //$NON-NLS-1$
			out.print("<input type=hidden name=" + APIConst.TAG_CMD + " value=\"" + sCommand + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			Enumeration enm = htbsParams.propertyNames();
			while (enm.hasMoreElements()) {
				String key = (String) enm.nextElement();
				if (key.equals(APIConst.TAG_CMD)) {
					// Keys and values are escaped because they come from the request or from sCmd
					// and are placed inside quoted attributes.
					out.print("<input type=hidden name=\"" + escapeHtml(key) + "1\"" + " value=\"" + escapeHtml((String) htbsParams.get(key)) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
				} else
					out.print("<input type=hidden name=\"" + escapeHtml(key) + "\" value=\"" + escapeHtml((String) htbsParams.get(key)) + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			out.print("<input type=hidden name=\"isWait\" value=\"true\">"); //$NON-NLS-1$
			out.println("<p><input type=\"submit\" value=\"Yes\" name=\"Submit_Btn\">"); //$NON-NLS-1$
			out.println("<input type=\"submit\" value=\"No\" name=\"B2\"></p>");
			out.println("</form>"); //$NON-NLS-1$
			out.println("</small></font>"); //$NON-NLS-1$
			out.println("</body>"); //$NON-NLS-1$
			out.println("</html>"); //$NON-NLS-1$
		}
		out.close();
	}

	/**
	 * Always answers 500. It writes one of two resource messages, chosen by whether getInitflag is
	 * positive, as a small HTML page, and also logs that message as an error.
	 */
	public void printInitFailMsg(HttpServletResponse res) throws IOException {
		int code = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		String message = "";
		if (servlet.getInitflag() > 0)
			message = JSvrResource.getMessage("SLT_ERR_1");
		else
			message = JSvrResource.getMessage("SLT_ERR_2");

		res.setStatus(code);
		res.setContentType("text/html");
		JRStringBufferPrintWriter out = servlet.getWriter(res);

		out.println("<html>");
		out.println("<head>");
		out.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<small><font face=\"Arial\">");
		out.println("<h1>" + code + " " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
		out.println(message);
		out.println("<p>");
		out.println("</font></small>");
		out.println("</body>");
		out.println("</html>");
		out.close();
		ServiceLogger.logError(message);
	}

	/**
	 * Returns null when props is null, when TAG_DEFINE_PERMISSION is not true, or when no
	 * permission is ticked. Otherwise it returns a two-slot array: slot 0 maps user names and slot
	 * 1 maps role names to vectors of granted permissions, and either slot may be null.
	 */
	public Hashtable[] savePropPermission(String sReportName, Hashtable props) {
		if (props == null)
			return null;

		if (!APIUtil.getBoolean((String) props.get(APIConst.TAG_DEFINE_PERMISSION), false)) {
			return null;
		}

		Hashtable[] subtablePermissions = null;;
		String name, sKey;
		Vector perlist;

		Vector vUsers = new Vector();
		try {
			// If the lookup throws NoSuchUserException, the assignment never happens and vUsers
			// stays the empty vector, so the user loop runs zero times.
			vUsers = servlet.getHttpRptServer().getResourceManager().getReferUsers(sReportName);
		} catch (NoSuchUserException e) {
			ServiceLogger.logError(e);
		}
		if (vUsers != null) {
			for (int i = 0; i < vUsers.size(); i++) {
				name = (String) vUsers.elementAt(i);
				perlist = new Vector();

				// Keys have the form TAG_USER_PERMISSION + "$" + name + "." + action. For example,
				// for user u1 with the read and grant keys true, slot 0 receives u1 mapped to
				// [P_READ, P_GRANT].
				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "read";

				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_READ);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "write";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_WRITE);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "delete";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_DELETE);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "visible";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_VISIBLE);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "execute";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_EXECUTE);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "schedule";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_SCHEDULE);
				}

				sKey = APIConst.TAG_USER_PERMISSION + "$" + name + "." + "grant";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_GRANT);
				}

				// A user with no ticked actions gets no entry at all, rather than an empty list.
				if (perlist.size() != 0) {
					// The array is created on the first grant, whether that grant belongs to a
					// user or a role.
					if (subtablePermissions == null) {
						subtablePermissions = new Hashtable[2];
					}

					if (subtablePermissions[0] == null)
						subtablePermissions[0] = new Hashtable();
					
					subtablePermissions[0].put(name, perlist);
				}
			}
		}
		// Same scheme as the user loop, but with TAG_ROLE_PERMISSION keys and results stored in
		// slot 1.
		Vector vRoles = new Vector();
		try {
			vRoles = servlet.getHttpRptServer().getResourceManager().getReferRoles(sReportName);
		} catch (NoSuchUserException e1) {
			ServiceLogger.logError(e1);
		}
		if (vRoles != null) {
			for (int i = 0; i < vRoles.size(); i++) {
				name = (String) vRoles.elementAt(i);
				perlist = new Vector();

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "read";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_READ);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "write";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_WRITE);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "delete";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_DELETE);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "visible";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_VISIBLE);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "execute";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_EXECUTE);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "schedule";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_SCHEDULE);
				}

				sKey = APIConst.TAG_ROLE_PERMISSION + "$" + name + "." + "grant";
				if (APIUtil.getBoolean((String) props.get(sKey))) {
					perlist.addElement(Permissions.P_GRANT);

				}

				if (perlist.size() != 0) {
					if (subtablePermissions == null) {
						subtablePermissions = new Hashtable[2];
					}

					if (subtablePermissions[1] == null)
						subtablePermissions[1] = new Hashtable();
					
					subtablePermissions[1].put(name, perlist);
				}
			}
			
			return subtablePermissions;
		}
		return subtablePermissions;
	}

	/**
	 * Same reply protocol as testBeforeDeployFont, but it reads the "stl" property and checks the
	 * template folder under the server home path.
	 */
	public void testBeforeDeployStyleGroup(HttpServletRequest req, HttpServletResponse res, Hashtable props) throws Exception {
		Hashtable htbRet = null;

		String sStyleParams = (String) props.get("stl");
		String sHomePath = servlet.getHttpRptServer().getServerEnv().getHomePath();
		Vector vctRet = null;

		vctRet = JRServlet.getElements(sStyleParams, ",");

		File fDir = new File(sHomePath, "template");

		if (fDir.exists() && fDir.isDirectory()) {
			try {
				htbRet = ServletUtil.testBeforeDeployStyleGroup(fDir.getCanonicalPath(), vctRet);
				htbRet.put("rc", "1");
			} catch (IOException e) {
				htbRet = new Hashtable(2);
				htbRet.put("rc", "0");
				htbRet.put("em", e.getMessage());
			}

		} else {
			htbRet = new Hashtable(2);
			htbRet.put("rc", "0");
			htbRet.put("em", JSvrResource.getMessage("SLT_ERR_84"));
		}

		res.setStatus(HttpServletResponse.SC_OK);

		JRStringBufferPrintWriter out = servlet.getWriter(res);

		Enumeration keys = htbRet.keys();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			out.println(key + '=' + (String) htbRet.get(key));
		}

		out.close();

		if (ServiceLogger.isLoggable(0, 3))
			ServiceLogger.logAccessSuccessEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), servlet.getUser(req), servlet.getSessionId(req),
					"testBeforeDeployStyleGroup:" + htbRet.toString(), 3); // $NON-NLS-1$
	}

	public void sendError(HttpServletRequest req, HttpServletResponse res, int code, Hashtable props) {
		// For a client request the message is "HTTP " plus the code, for example "HTTP 404".
		// Browsers get no message text. The inner call receives null props.
		sendError(req, res, code, BaseHttpUtil.isJRClient(req, props) ? "HTTP " + code : null, (Hashtable) null); //$NON-NLS-1$
	}

	public void sendError(HttpServletRequest req, HttpServletResponse res, int code, String errorMsg, Hashtable props) {
		sendError(req, res, code, errorMsg, null, props);
	}

	public void sendError(HttpServletRequest req, HttpServletResponse res, int code, Throwable th, Hashtable props) {
		sendError(req, res, code, null, th, props);
	}

	public void sendError(HttpServletRequest req, HttpServletResponse res, int errCode, String errMessage, Throwable err, Hashtable props) {
		// The message starts as errMessage, or the empty string when that is null. With a
		// Throwable, a resource label and the full stack trace are appended to it.
		String message = (errMessage == null) ? "" : errMessage; //$NON-NLS-1$

		if (err != null) {
			if (message != null)
				message += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += APIUtil.getStackTraceString(err);
		}

		// A client gets the status, the message escaped by encodeEsc in the JRS-MESSAGE header,
		// and a zero-length body.
		if (BaseHttpUtil.isJRClient(req, props)) {
			res.setStatus(errCode);
			res.setHeader("JRS-MESSAGE", BaseHttpUtil.encodeEsc(message));
			res.setContentLength(0);
		} else {
			try {
				// For a browser, a 200 renders an HTML page with the message inside a pre block.
				// Any other code goes to res.sendError and the container's error page. A failure
				// while writing is logged, not thrown.
				if (errCode == HttpServletResponse.SC_OK) {
					res.setStatus(errCode);
					res.setContentType("text/html"); //$NON-NLS-1$
					JRStringBufferPrintWriter out = servlet.getWriter(res);
					writePageStart(req, out, JSvrResource.getMessage("SLT_ERR_66"));
					out.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
					out.println(message);
					out.println("</pre></body>");
					out.println("</html>");
					out.close();
				} else
					res.sendError(errCode, message);
			} catch (Throwable thr) {
				ServiceLogger.logError(thr);
			}
		}

		// Only non-200 replies are logged as access failures. If the user lookup fails, it is
		// logged and the entry is written with a null user.
		if (errCode != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 2)) {
			String user = null;
			try {
				user = servlet.getUser(req);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
			ServiceLogger.logAccessFailEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), user, servlet.getSessionId(req), errCode + " " + message, 2);
		}
	}

	/**
	 * Same as the six-argument sendError, except that a browser's 200 page writes the message
	 * directly after the page head, without the bold heading.
	 */
	protected void sendErrorNoRetcodeMessage(HttpServletRequest req, HttpServletResponse res, int errCode, String errMessage, Throwable err, Hashtable props) {
		String message = (errMessage == null) ? "" : errMessage; //$NON-NLS-1$

		if (err != null) {
			if (message != null)
				message += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n"; //$NON-NLS-1$ //$NON-NLS-2$
			message += APIUtil.getStackTraceString(err);
		}

		if (BaseHttpUtil.isJRClient(req, props)) {
			res.setStatus(errCode);
			res.setHeader("JRS-MESSAGE", BaseHttpUtil.encodeEsc(message));
			res.setContentLength(0);
		} else {
			try {
				if (errCode == HttpServletResponse.SC_OK) {
					res.setStatus(errCode);
					res.setContentType("text/html"); //$NON-NLS-1$
					JRStringBufferPrintWriter out = servlet.getWriter(res);
					writePageStart(req, out, JSvrResource.getMessage("SLT_ERR_66"));
					out.println(message);
					out.println("</pre></body>");
					out.println("</html>");
					out.close();
				} else
					res.sendError(errCode, message);
			} catch (Throwable thr) {
				ServiceLogger.logError(thr);
			}
		}

		if (errCode != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 2)) {
			String user = null;
			try {
				user = servlet.getUser(req);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
			ServiceLogger.logAccessFailEvent(servlet.getHttpRptServer().getResourceManager().getRealm(), user, servlet.getSessionId(req), errCode + " " + message, 2);
		}
	}

	/**
	 * Has no client branch and no access-failure logging. For a 200, it writes the HTML page
	 * without setting a status or content type. Any other code goes to res.sendError, and any
	 * failure is only logged.
	 */
	protected void sendPathError(HttpServletRequest req, HttpServletResponse res, int errCode, String errMessage, Hashtable props) {
		String message = (errMessage == null) ? "" : errMessage; //$NON-NLS-1$

		try {
			if (errCode == HttpServletResponse.SC_OK) {
				JRStringBufferPrintWriter out = servlet.getWriter(res);
				writePageStart(req, out, JSvrResource.getMessage("SLT_ERR_66"));
				out.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
				out.println(message);
				out.println("</pre></body>");
				out.println("</html>");
				out.close();
			} else
				res.sendError(errCode, message);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}

	}
}
