/*
 * Declares an RMI remote interface for managing scheduled tasks by String task ID: submitting them
 * from Properties, listing, enabling, disabling, copying, deleting and stopping them, and saving
 * or loading schedules and scripts through named files. Every method throws RemoteException; only
 * submitScheduledTask also declares RptServerException.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.RptServerException;

public abstract interface SchedulingService extends Remote
{
  public abstract String loadScheduledFromFile(String fileName)
    throws RemoteException;

  /**
   * The ByUser methods add a userName, beside the task ID here or alone in the listing variants.
   */
  public abstract boolean stopActiveScheduledTaskByUser(String taskID, String userName)
    throws RemoteException;

  /**
   * Returns a raw Vector, as do the other listing methods; element type is not fixed by the
   * signature.
   */
  public abstract Vector getScheduledTasks()
    throws RemoteException;

  /**
   * Batch methods take a String[] of task IDs plus a userName and return a String, whereas
   * removeScheduledTask, stopActiveScheduledTask, enableScheduledTask and disableScheduledTask
   * take one ID and return a boolean.
   */
  public abstract String copySchedules(String[] taskIDs, String userName)
    throws RemoteException;

  public abstract String enableSchedules(String[] taskIDs, String userName)
    throws RemoteException;

  public abstract String disableSchedules(String[] taskIDs, String userName)
    throws RemoteException;

  public abstract boolean isScriptFileExist(String fileName)
    throws RemoteException;

  public abstract void delScriptFile(String fileName)
    throws RemoteException;

  public abstract boolean removeScheduledTask(String taskID)
    throws RemoteException;

  public abstract boolean stopActiveScheduledTask(String taskID)
    throws RemoteException;

  public abstract Vector getActiveScheduledTasks()
    throws RemoteException;

  public abstract boolean saveScriptToFile(String script, String scriptName)
    throws RemoteException;

  public abstract String submitScheduledTask(String userName, Properties properties)
    throws RemoteException, RptServerException;

  public abstract String[] getScriptsList()
    throws RemoteException;

  /**
   * Unlike saveScheduledToScriptFile, this takes a target fileName and an overwrite flag.
   */
  public abstract String saveScheduledToFile(String[] taskIDs, String fileName, boolean overwrite)
    throws RemoteException;

  public abstract Vector getScheduledTasksByUser(String userName)
    throws RemoteException;

  public abstract Vector getActiveScheduledTasksByUser(String userName)
    throws RemoteException;

  public abstract String deleteSchedules(String[] taskIDs, String userName)
    throws RemoteException;

  public abstract Properties getScheduledTask(String taskID)
    throws RemoteException;

  public abstract boolean enableScheduledTask(String taskID)
    throws RemoteException;

  public abstract boolean disableScheduledTask(String taskID)
    throws RemoteException;

  public abstract String loadScriptFromFile(String fileName)
    throws RemoteException;

  public abstract String saveScheduledToScriptFile(String[] taskIDs)
    throws RemoteException;
}
