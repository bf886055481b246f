/*
 * Implements version amount limits on top of the server's resource manager. Each call first
 * resolves a possibly relative resource ID against the folder path, then reads or writes the
 * result max version amount, wrapping privilege and unknown-resource errors in RptServerException.
 */
package jet.server.jrserver;

import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public class JRVersionAmountLimitTable2 implements VersionAmountLimitTable
{
  private RptServer server = null;

  /**
   * Returns -1 when no limit applies, so a stored 0 is reported as -1.
   */
  public synchronized int getVersionAmount(String folderName, String resourceID, String resourceType) throws RptServerException
  {
    // relative resource IDs are resolved against the folder
    if ((resourceID != null) && (!resourceID.startsWith("/")) && (folderName != null)) {
      // Example: folder "/reports/sales.cls" with ID "a.rst" gives index 8 and "/reports/a.rst". A
      // folder without "/" gives index -1 and leaves the ID unchanged.
      int index = folderName.lastIndexOf("/");
      resourceID = folderName.substring(0, index + 1) + resourceID;
    }
    int maxAmount = -1;
    try {
      maxAmount = this.server.getResourceManager().getResultMaxVersionAmount(resourceType, resourceID);
      if (maxAmount == 0)
        maxAmount = -1;
    }
    catch (NoPrivilegeException exp) {
      throw new RptServerException(exp.toString(), exp);
    } catch (UnknownResource exp) {
      throw new RptServerException(exp.toString(), exp);
    }
    return maxAmount;
  }

  public synchronized void setVersionAmount(String folderName, String resourceID, String resourceType, int amount) throws RptServerException
  {
    if ((resourceID != null) && (!resourceID.startsWith("/")) && (folderName != null)) {
      int index = folderName.lastIndexOf("/");
      resourceID = folderName.substring(0, index + 1) + resourceID;
    }
    try {
      this.server.getResourceManager().setResultMaxVersionAmount(resourceType, resourceID, amount);
    }
    catch (NoPrivilegeException exp) {
      throw new RptServerException(exp.toString(), exp);
    } catch (UnknownResource exp) {
      throw new RptServerException(exp.toString(), exp);
    }
  }

  /**
   * Disabling stores 0, which getVersionAmount then reports as -1.
   */
  public synchronized void disableVersionAmount(String folderName, String resourceID, String resourceType) throws RptServerException
  {
    setVersionAmount(folderName, resourceID, resourceType, 0);
  }

  public JRVersionAmountLimitTable2(RptServer server)
  {
    this.server = server;
  }

  /**
   * Nothing is buffered in this class, so there is nothing to commit.
   */
  public synchronized void commit() throws RptServerException
  {
  }
}
