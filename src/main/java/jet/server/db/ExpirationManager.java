/*
 * Keeps one-shot scheduler entries that delete result versions when they expire. addVersion builds
 * a launch Properties holding the version id and the DeleteVersionTask class name, schedules it at
 * the expiration time and then persists the schedule. removeVersion finds the entry by scanning
 * the scheduled tasks for a matching version id, and updateVersion is a remove followed by an add.
 */
package jet.server.db;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.TimeLaunchableObj;

public class ExpirationManager {
    JRSchedulingService schedulingService;
    VersionController versionController;
	
    public ExpirationManager(VersionController vc, JRSchedulingService ss){
    	versionController = vc;
    	schedulingService = ss;
    }

	private static Class loadClass(String name){
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an error, so a missing task class fails the caller
			// rather than being handled here.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    /**
     * Filled lazily on the first addVersion and then reused; a second concurrent load would only
     * store the same class again.
     */
    private static Class deleteVersionTaskClass;
    public void updateVersion(int versionId, Date newExpDate){
        // Removing first keeps a version from holding two expiry entries after its date changes.
        removeVersion(versionId);
        addVersion(versionId, newExpDate);
    }

    public void removeVersion(int versionId){
        TimeLaunchableObj tlo = getScheduleByVersionId(versionId);
        if( tlo != null){
            schedulingService.getScheduler().removeLaunchableObj(tlo);
            ServiceLogger.logEvent(JSvrResource.getMessage("VERSION_CONTROL_EXPIREDSUCCEED"), ServiceLogger.LEVEL_CONSIDERABLE);
        }
    }

    protected TimeLaunchableObj getScheduleByVersionId(int versionId){
        Vector objs = schedulingService.getScheduler().getTimeLaunchables();
        int c = objs.size();
        String cmpVersionId = null;
        TimeLaunchableObj obj = null;
        for (int i = 0; i < c; i++) {
            obj = (TimeLaunchableObj)objs.elementAt(i);
            cmpVersionId = (String) obj.getTask().get(CSUtil.TAG_VERSION_ID);
            // Entries without a version id are skipped, and the first matching entry is returned,
            // so only one entry is removed per call.
            if (cmpVersionId != null && (CSUtil.parseInt(cmpVersionId) == versionId))
                return obj;
        }
        return null;
    }

    public void addVersion(int id, Date expDate){
        Properties launch = new Properties();
        launch.put(CSUtil.TAG_VERSION_ID, String.valueOf(id));
        launch.put(CSUtil.TAG_TASK_CLASS, (
        		deleteVersionTaskClass != null? deleteVersionTaskClass : (deleteVersionTaskClass = loadClass("jet.server.db.DeleteVersionTask"))).getName());
        ExeTimeInfo t = new ExeTimeInfo(expDate.getTime(), null, 0L, true);
        TimeLaunchableObj tlo = new TimeLaunchableObj(launch, t);
        schedulingService.getScheduler().addLaunchableObj(tlo);
        // When a commit runner exists it is notified; otherwise the schedules are saved directly,
        // so in both cases the new entry is handed on for storage.
        if(schedulingService.getCommitRunner() != null)
            schedulingService.getCommitRunner().notifyCommit();
        else 
            schedulingService.saveSchedules();
    }
}
