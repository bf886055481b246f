/*
 * Builds report engines, first running the environment check in ReportEnv and throwing a
 * RuntimeException with its message when that check fails. It then creates a JREngine from the
 * environment's uid and gp values. When an HTTP report server can be reached, the engine is also
 * given the connection info provider of that server's task manager. Any failure in that last step
 * is ignored, so an engine is still returned without a provider.
 */
package jet.server.api.engine;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRRptServer;
import jet.util.DynamicClassManager;

public class ReportEngineFactory {
	public static ReportEngine getInstance(boolean isFinalEngine) {
		Object[] params = new Object[]{new Object()};
		Object[] cres = ReportEnv.checkEnv(params[0], null, 1);
		// The first slot of the check result must equal a value worked out from the fresh object's
		// hash code; any other value prints the message in the second slot and throws it.
		if (((Integer) cres[0]).intValue() != params[0].hashCode() % 126342217 + 126344669) {
			System.err.println(cres[1]);
			throw new RuntimeException((String) cres[1]);
		}
		
		JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", isFinalEngine);
		try{
			JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
			JRTaskManager taskManager = (JRTaskManager) server.getTaskManager();
			engine.setConnectionInfoProvider(taskManager.getConnectionInfoProvider());
		}catch(Exception e){
			;
		}
		return engine;
	}

	public static void loadClasses(String path){
		DynamicClassManager.getInstance().loadClasses(path);
	}
	
	/**
	 * Does the same as getInstance(false).
	 */
	public static ReportEngine getInstance() {
		Object[] params = new Object[]{new Object()};
		Object[] cres = ReportEnv.checkEnv(params[0], null, 1);
		if (((Integer) cres[0]).intValue() != params[0].hashCode() % 126342217 + 126344669) {
			System.err.println(cres[1]);
			throw new RuntimeException((String) cres[1]);
		}
		JREngine engine = new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", false);
		try{
			JRRptServer server = (JRRptServer) HttpUtil.getHttpRptServer();
			JRTaskManager taskManager = (JRTaskManager) server.getTaskManager();
			engine.setConnectionInfoProvider(taskManager.getConnectionInfoProvider());
		}catch(Exception e){
			;
		}
		return engine;
	}
}
