/*
 * Waits until notifyPromote is called, then upgrades the backup service to admin server once; a
 * notification sent before run starts waiting is lost.
 */
package jet.server.jrc;

import jet.server.log.ServiceLogger;

class PromoteThread extends Thread {
	JRBackupService backupService = null;
	Object lock = new Object();

	public void notifyPromote() {

		synchronized(lock)
		{
			lock.notifyAll();
		}

	}
	public PromoteThread(JRBackupService bs)
	{
		backupService = bs;
	}
	public void run()
	{
		try{
			synchronized(lock){
				lock.wait();
			}

			backupService.upgradeToAdminServer();

		}
		catch(Exception e){
			ServiceLogger.logError(e);
		}
	}

}
