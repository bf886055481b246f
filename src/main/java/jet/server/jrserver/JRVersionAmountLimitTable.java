/*
 * Serves version amount limits by forwarding each call to one of two stores chosen by the
 * constructor: a VersionAmountRecordContainer, used whenever it is set, or a VersionLimitTable.
 * Every method is synchronized on the instance and maps remote failures the same way. Lost
 * connections are logged, reported to ServerEnv.dealAdminServerCrash and then swallowed; any other
 * RemoteException is logged and rethrown as RptServerException. Changes made through set and
 * disable calls are passed on by commit.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionLimitTable;
import jet.server.log.ServiceLogger;

public class JRVersionAmountLimitTable
  implements VersionAmountLimitTable
{
  private VersionAmountRecordContainer recordContainer = null;
  private RptServer rptServer = null;
  private VersionLimitTable versionLimitTable = null;

  /**
   * userName goes only to the VersionLimitTable; the record container looks up by type and ID
   * alone. After a lost connection the amount is reported as 0.
   */
  public synchronized int getVersionAmount(String resourceType, String resourceID, String userName)
    throws RptServerException
  {
    if (this.recordContainer != null) {
      try {
        return this.recordContainer.getMaxAmount(resourceType, resourceID);
      } catch (ConnectException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
        return 0;
      } catch (ConnectIOException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
        return 0;
      } catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }

    // Reached only when recordContainer is null, as after the VersionLimitTable constructor.
    try
    {
      return this.versionLimitTable.getMaxAmount(resourceType, resourceID, userName);
    }
    catch (ConnectException ex)
    {
      ServiceLogger.logError(ex);
      ServerEnv.dealAdminServerCrash();
      return 0;
    } catch (ConnectIOException ex) {
      ServiceLogger.logError(ex);
      ServerEnv.dealAdminServerCrash();
      return 0;
    } catch (RemoteException ex) {
      ServiceLogger.logError(ex);
      throw new RptServerException(ex.getMessage(), ex);
    }
  }

  /**
   * After a lost connection the change is dropped once the crash handling has run, and the caller
   * gets no exception.
   */
  public synchronized void setVersionAmount(String resourceType, String resourceID, String userName, int amount)
    throws RptServerException
  {
    if (this.recordContainer != null) {
      try {
        this.recordContainer.setMaxAmount(resourceType, resourceID, userName, amount);
      }
      catch (ConnectException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
    else
    {
      try
      {
        this.versionLimitTable.setMaxAmount(resourceType, resourceID, userName, amount);
      }
      catch (ConnectException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * The container disables the amount, while the limit table deletes the record outright.
   */
  public synchronized void disableVersionAmount(String pResourceType, String pResourceID, String pUserID) throws RptServerException
  {
    if (this.recordContainer != null) {
      try {
        this.recordContainer.disableAmount(pResourceType, pResourceID, pUserID);
      }
      catch (ConnectException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
    else
    {
      try
      {
        this.versionLimitTable.delRecord(pResourceType, pResourceID, pUserID);
      }
      catch (ConnectException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Leaves recordContainer null, so every call goes to the limit table.
   */
  public JRVersionAmountLimitTable(VersionLimitTable versionLimitTable, RptServer rptServer)
  {
    this.versionLimitTable = versionLimitTable;
    this.rptServer = rptServer;
  }

  public JRVersionAmountLimitTable(VersionAmountRecordContainer container, RptServer rptServer) {
    this.recordContainer = container;
    this.rptServer = rptServer;
  }

  /**
   * Forwards commit to the active store with the same error mapping.
   */
  public synchronized void commit() throws RptServerException {
    if (this.recordContainer != null) {
      try {
        this.recordContainer.commit();
      }
      catch (ConnectException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
    else
    {
      try
      {
        this.versionLimitTable.commit();
      }
      catch (ConnectException ex) {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (ConnectIOException ex)
      {
        ServiceLogger.logError(ex);
        ServerEnv.dealAdminServerCrash();
      }
      catch (RemoteException ex) {
        ServiceLogger.logError(ex);
        throw new RptServerException(ex.getMessage(), ex);
      }
    }
  }
}
