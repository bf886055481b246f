/*
 * Runs a report and stores its result under the archive path for the task's uid. init reads the
 * expiry days and version name, loadReport redirects the result paths, export records each written
 * file, and afterRun saves the version last.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;

public class UpdateRptTask extends RunRptTask {

	static {
		try {
			// Registers this class for the update task type when the class loads; a failure is
			// only warned about.
			CustomTaskManager.registerCustomTask(CSUtil.P_TASK_UPDATE, UpdateRptTask.class.getName(), null);
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
	}

	protected void beforEngineExit() throws Throwable {
		if (reportEngine.isPageAcl()) {
			// The page access rules go next to the result, under its name without extension plus
			// .pgn.
			reportEngine.writeACL(CSUtil.removeExtName(getRstFile()) + ".pgn");
		}
		super.beforeEngineExit();
	}
	public Properties toProperties(Properties prop) {
		Properties ret = super.toProperties(prop);
		if (ret == null) {
			ret = new Properties();
		}
		// Expiry days are always written, -1 when init found no value; the version name only when
		// set.
		ret.put(CSUtil.TAG_EXPIRE_DAYS, String.valueOf(super.expireDays));
		if (verName != null) {
			ret.put(CSUtil.TAG_VER_NAME, verName);
		}
		return ret;
	}

	protected void afterRun() throws RemoteException {
		deleteParamFile();
		super.afterRun();
		saveToVersion();
	}
	protected void loadReport() throws Exception {
		super.loadReport();
		super.rstDir = getJRTaskManager().getResourceManager().getHistDir();

		CSUtil.getNameWithoutExt(getRealRpt());

		String resultDir = getJRTaskManager().getResourceManager().getArchivePath(this.getUid());
		super.resultFolder = resultDir;
		// Example: resultDir /h/a/b gives pureName2 /b and rstName /h/a/b/b.rst, which an rstDir
		// of /h cuts to /a/b/b.rst.
		String pureName2 = resultDir.substring(resultDir.lastIndexOf(File.separator));
		super.rstName = resultDir + pureName2 + ".rst";
		rstName.indexOf(super.rstDir);
		rstName = rstName.substring(super.rstDir.length());
		super.resultFiles = new JRResultFiles(resultDir + pureName2, ".rst");
		if (rstName == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void init(Properties props) throws Exception {
		super.init(props);
		super.isRealDir = true;
		super.expireDays = SchdTools.getIntValueOfKey(props, CSUtil.TAG_EXPIRE_DAYS, -1);
		super.verName = (String) props.get(CSUtil.TAG_VER_NAME);
		(this).setServerInfo(props);
	}

	protected void export() throws Exception {
		if (exportToRst(super.rstDir, super.rstName, highPrecisionDiskRst)) {
			// A success appends the file name plus ';' to toVersionFiles; a failure sets
			// hasErrorToVersion instead.
			toVersionFiles += rstf + ";";
		}
		else {
			hasErrorToVersion = true;
		}
	}
}
