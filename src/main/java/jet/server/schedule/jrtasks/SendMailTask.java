/*
 * Runs a scheduled task that sends mails through a report engine. init reads the mail list from
 * the task properties and rejects a task with none, so it must run before run or sendMails.
 * sendMails creates and configures an engine, passes each CSMail to sendNormalMail in list order,
 * then exits the engine. On any failure the engine is exited and the error is either rethrown or
 * appended to the task's errors, depending on isThrowExcp.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.ReportEnv;
import jet.cs.CSMail;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class SendMailTask extends RunRptTaskRoot {

	/**
	 * Mail descriptions filled by init; null until then and cleared again by finalize.
	 */
	protected Vector mails = null;

	public SendMailTask() {
		super();
	}
	public String toString() {
		String mstr = "\r\nMails[";
		if (mails != null) {
			int size = mails.size();
			for (int i = 0; i < size; i++) {
				Object obj = mails.elementAt(i);
				if (obj != null) {
					// The separator depends on the index, not on whether an earlier item was
					// printed: mails [a, b] give Mails[a; b], but [null, b] give Mails[; b].
					mstr += ((i == 0) ? "" : "; ") + obj.toString();
				}
			}
		}
		return super.toString() + mstr + "]";
	}
	public Properties toProperties(Properties prop) {
		Properties ret = super.toProperties(prop);
		// A null result from the base is replaced so CSMail.toProperties always has a target.
		if (ret == null) {
			ret = new Properties();
		}
		return CSMail.toProperties(mails, ret);
	}

	protected void finalize() throws Throwable {
		if (mails != null) {
			mails.clear();
			mails = null;
		}
		super.finalize();
	}
	public void init(Properties props) throws Exception {
		super.init(props);
		mails = CSMail.getMails(props);
		// A missing or empty list fails here, so a task that initialised has at least one mail for
		// sendMails.
		if (mails == null || mails.size() == 0) {
			throw new Exception(this + " " + JCliResource.getMessage("CS_ERR_46") + " " + props);
		}
		(this).setServerInfo(props);
	}
	/**
	 * Any Throwable from sendMails, including one rethrown because isThrowExcp is set, ends in
	 * this catch.
	 */
	public void run() {
		try {
			sendMails();
		}
		catch (Throwable e) {

		}
	}
	public Vector getMails() {
		return mails;
	}

	public void sendMails() throws Throwable {

		try {
			// Logging is wrapped so that a logger failure is only warned about and never stops the
			// send.
			if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
				ServiceLogger.logDebug("Start running the task: " + this, ServiceLogger.LEVEL_TRIVIAL);
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
		// The engine object must exist before createJREngine and the setters below act on
		// super.reportEngine.
		createReportEngine();
		try {

			super.reportEngine.createJREngine(ReportEnv.getuid(), ReportEnv.gp(), "ENGINE_KEY_PLACEHOLDER", false);

			if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_IMPORTANT)) {
				String infos = "****** Information about loading engine ******";
				ServiceLogger.logEngine(infos, ServiceLogger.LEVEL_IMPORTANT);
				infos = "start a engine instance for SendMailTask(engine:" + super.reportEngine + ")";
				ServiceLogger.logEngine(infos, ServiceLogger.LEVEL_IMPORTANT);
			}

			super.reportEngine.setSingleThread(ServerEnv.getEngineSingleThread());
			super.reportEngine.addEngineListener(this.getRunTaskId());
			super.reportEngine.setServerInfo(serverInfo);
			super.reportEngine.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
			//for mails
			int size = mails.size();
			// sendNormalMail is outside the per-mail try, so the first failing mail skips the
			// remaining ones and jumps to the outer handler.
			for (int i = 0; i < size; i++) {
				CSMail csmail = (CSMail) mails.elementAt(i);
				try {
					if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
						ServiceLogger.logDebug("Before jrengine.sendNormalMail(...):: csmail=" + csmail, ServiceLogger.LEVEL_TRIVIAL);
					if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_TRIVIAL))
						ServiceLogger.logEngine("Before jrengine.sendNormalMail(...):: csmail=" + csmail, ServiceLogger.LEVEL_TRIVIAL);
				} catch (Throwable t) {
					JDebug.WARNING(t);
				}

				super.reportEngine.sendNormalMail(csmail.from, csmail.to, csmail.cc, csmail.bcc, csmail.subject, csmail.comments, csmail.compress, csmail.attachedFiles);

				try {
					if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
						ServiceLogger.logDebug("After jrengine.sendNormalMail(...):: csmail=" + csmail, ServiceLogger.LEVEL_TRIVIAL);
					if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_TRIVIAL))
						ServiceLogger.logEngine("After jrengine.sendNormalMail(...):: csmail=" + csmail, ServiceLogger.LEVEL_TRIVIAL);
				} catch (Throwable t) {
					JDebug.WARNING(t);
				}
			}

			super.reportEngine.engineExit();
			if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_IMPORTANT)) {
				String infos = "Jrengine exited";
				ServiceLogger.logEngine(infos, ServiceLogger.LEVEL_IMPORTANT);
			}
		} catch (Throwable e) {
			try {
				if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
					ServiceLogger.logDebug(SchdTools.getStackTraceString(e), ServiceLogger.LEVEL_TRIVIAL);
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
			// After an OutOfMemoryError the engine is exited and dropped so its memory can be
			// reclaimed before collecting.
			if (e instanceof OutOfMemoryError) {
				if (super.reportEngine != null) {
					super.reportEngine.engineExit();
					if (ServiceLogger.isLoggable(ServiceLogger.ENGINE, ServiceLogger.LEVEL_IMPORTANT)) {
						String infos = "Jrengine exit with exception!";
						ServiceLogger.logEngine(infos, ServiceLogger.LEVEL_IMPORTANT);
					}
					super.reportEngine = null;
				}
				System.gc();
				Runtime rt = Runtime.getRuntime();
				// While free memory is under 1,000,000 bytes, passes with gctimes 0 to 5 go on, so
				// the seventh pass breaks: at most seven collections and six one-second waits
				// after the first gc.
				int gctimes = 0;
				while (rt.freeMemory() < 1000000) {
					try {
						System.gc();
						if (gctimes++ > 5) {
							break;
						}
						Thread.currentThread().wait(1000);
					}
					catch (Exception e1) {
					}
				}
			} else if (super.reportEngine != null) {
				try {
					super.reportEngine.engineExit();
				} catch (Throwable t) {
					JDebug.WARNING(t);
				}
			}
			if (super.isThrowExcp) {
				throw e;
			} else {
				appendError(SchdTools.getStackTraceString(e));
			}
		}
		if (ServerEnv.exeGC) {
			System.gc();
		}
		// thrdThrow, held by the base class, follows the same isThrowExcp rule as the main error
		// once the engine work is done.
		if (super.thrdThrow != null) {
			if (super.isThrowExcp) {
				throw super.thrdThrow;
			} else {
				appendError(SchdTools.getStackTraceString(super.thrdThrow));
			}
		}
		try {
			if (ServiceLogger.isLoggable(ServiceLogger.DEBUG, ServiceLogger.LEVEL_TRIVIAL))
				ServiceLogger.logDebug("End of running the task: " + this, ServiceLogger.LEVEL_TRIVIAL);
		} catch (Throwable t) {
			JDebug.WARNING(t);
		}
	}


}
