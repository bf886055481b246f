/*
 * A schedulable task that, when run, asks the data service's version controller to remove one
 * stored version identified by versionId. The id makes a round trip through Properties:
 * toProperties writes the task class name and the id under CSUtil tags, and init reads the id
 * back, so a stored task can be rebuilt later.
 */
package jet.server.db;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalStorableTask;

public class DeleteVersionTask extends InternalStorableTask {
    int versionId;
    public int getVersionId() {
		return versionId;
	}

	public void stopExec(){
    	//不需要实现
    }
    
    static int constructedCount = 0;

    public DeleteVersionTask() {
        // Only the no-argument constructor counts; the int constructor calls super() directly
        // rather than this(), so it leaves constructedCount unchanged.
        constructedCount++;
    }

    public DeleteVersionTask(int id) {
        super();
        this.versionId = id;
    }

    public void run() {
        try {
            VersionController vc = dataService.getVersionController();
            // With no version controller the run does nothing, and any failure is logged and
            // swallowed, so the scheduler never sees an exception from this task.
            if (vc != null)
                vc.removeVersion(versionId);
        } catch (Throwable t) {
            ServiceLogger.logError(t);
            JDebug.WARNING(t);
        }
    }

    public boolean hasError() {
        return false;
    }

    public Properties toProperties(Properties p) {
        p = super.toProperties(p);
        if (p == null) p= new Properties();
        p.put(CSUtil.TAG_TASK_CLASS, this.getClass().getName());
        p.put(CSUtil.TAG_VERSION_ID, String.valueOf(versionId));
        return p;
    }

    public String getErrorMsg() {
        return null;
    }

    public void init(Properties p) throws Exception {
        super.init(p);
        String tmp = (String) p.get(CSUtil.TAG_VERSION_ID);
        // init must run before run, because versionId stays 0 until the stored tag is parsed here.
        versionId = CSUtil.parseInt(tmp);
    }
}
