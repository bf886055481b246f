/*
 * Serves result-version lookups, removals and commits against either a VersionController or a
 * VersionTable, depending on the constructor used; each data method branches on whether controller
 * is null. RMI connection failures are logged and handed to ServerEnv.dealAdminServerCrash, after
 * which lookups return null and updates return normally. Other failures become RptServerException.
 * Controller results are wrapped as JRResultVersionRecord and ordered by created time through this
 * class's SortCompareInterface methods, and all data methods synchronize on the table.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.db.VersionController;
import jet.server.db.VersionRecord;
import jet.server.db.VersionTable;
import jet.server.log.ServiceLogger;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class JRResultVersionTable implements ResultVersionTable, SortCompareInterface {

    private VersionController controller = null;
    private RptServer server = null;
    private VersionTable adjustVersions = null;
    
    /**
     * The filter is passed on as the language argument, with no owner.
     */
    public synchronized Vector getResultVersionRecordsByCatalogReport(String catalog, String report, String filter) throws RptServerException{
        return getResultVersionRecords(catalog, report, filter, null);
    }
    /**
     * Controller mode: versions come from the controller and are sorted here.
     */
    public JRResultVersionTable(VersionController controller, RptServer server){
       this.controller = controller;
       this.server = server;
       
    }

    /**
     * Table mode: controller stays null, so every method uses the VersionTable.
     */
    public JRResultVersionTable(VersionTable adjust, RptServer server){
       this.adjustVersions = adjust;
       this.server = server;
       
    }
    
    /**
     * The ID is trimmed and parsed in base 10, so " 42 " looks up version 42. A non-numeric ID
     * raises NumberFormatException, which the generic catch wraps in RptServerException.
     */
    public synchronized ResultVersionRecord getVersion(String versionID) throws RptServerException{
       if(controller!=null){
		try{
			VersionRecord record = controller.getVersion(Integer.parseInt(versionID.trim(),10));
			if(record!=null){
				return new JRResultVersionRecord(record.getValues());
			}else{
				return null;
			}
		}catch(java.rmi.ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();			
			return null;
		}catch(java.rmi.ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();			
			return null;
		}catch(Exception e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
       }else{
		try{
			return adjustVersions.getRecord(Integer.parseInt(versionID.trim(),10));
		}catch(java.rmi.ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();			
			return null;
		}catch(java.rmi.ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();			
			return null;
		}catch(Exception e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
       }
    }

    public synchronized Vector getResultVersionRecords(String catalog, String report) throws RptServerException{
		return getResultVersionRecords(catalog, report, null);
    }      

    public synchronized Vector getResultVersionRecords(String catalog, String report, String languageID) throws RptServerException{
		return getResultVersionRecordsByCatRpt(catalog, report, languageID);		
    }

    /**
     * The owner argument is not passed on; results depend only on catalog, report and language.
     */
    public synchronized Vector getResultVersionRecords(String owner, String catalog, String report, String lang) throws RptServerException{
		return getResultVersionRecordsByCatRpt(catalog, report, lang);
    }

    /**
     * Returns false for every pair; ordering is decided by isExchangeSortOrder.
     */
    public boolean isLessOrEqual(Object one, Object two){
		return false;
    }

    public boolean isLargerOrEqual(Object one, Object two){
		return false;
    }    

    /**
     * Reports a swap when one was created after two, which moves newer records toward the end. Any
     * error, such as a null created time, yields false and leaves the pair as it is.
     */
    public boolean isExchangeSortOrder(Object one, Object two){
		try{
			if(one!=null && two!=null){
				if(one instanceof ResultVersionRecord){
					if(((ResultVersionRecord)one).getCreatedTime().after(((ResultVersionRecord)two).getCreatedTime()))
						return true;
				}			
			}
		}catch(Throwable e){
		}
		return false;
    }

    public synchronized void removeVersion(String versionID) throws RptServerException{	
      
     if(controller!=null){
		// A null ID in controller mode is skipped without error.
		if(versionID!=null){
			try{
				controller.removeVersion(Integer.parseInt(versionID.trim(),10));
			}catch(java.rmi.ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch(java.rmi.ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch(java.rmi.RemoteException e){
				ServiceLogger.logError(e);
                                throw new RptServerException(e.getMessage(), e);
			}
		}
	}else{
		try{
			adjustVersions.delRecord(Integer.parseInt(versionID.trim(),10));
		}catch(java.rmi.ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(java.rmi.ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(Exception e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
	}
    } 

    public synchronized void commit() throws RptServerException{
        if(controller!=null){
		try{
			controller.commit();
		}catch(java.rmi.ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(java.rmi.ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(java.rmi.RemoteException e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
	}else{
		try{
			adjustVersions.commit();
		}catch(java.rmi.ConnectException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(java.rmi.ConnectIOException e){
			ServiceLogger.logError(e);
			ServerEnv.dealAdminServerCrash();
		}catch(Exception e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
	}

    } 


    /**
     * Builds records from the controller's adjusted versions, treating a null result as empty,
     * then sorts them by created time. In table mode the VersionTable records are returned as it
     * gives them, with null for the other two filters and -1 as the last argument.
     */
    public synchronized Vector getResultVersionRecordsByCatRpt(String catalog, String report, String language) throws RptServerException{
       if(controller!=null){
		try{
			java.util.Vector result = controller.adjustVersions(catalog, report, language);
			int size = result==null?0:result.size();
			Vector recordList = new Vector(size);
			for(int i=0; i < size; i++){
				recordList.addElement(new JRResultVersionRecord(((VersionRecord)result.elementAt(i)).getValues()));
			}
			return MiniSort.sort(recordList, this);
		} catch (ConnectException e) {
                  ServiceLogger.logError(e);
                  ServerEnv.dealAdminServerCrash();
                  return null;
                }catch(java.rmi.ConnectIOException e){
                  ServiceLogger.logError(e);
                  ServerEnv.dealAdminServerCrash();
                  return null;		
		}catch(Exception e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
       }else{
		try{
			return adjustVersions.getRecords(catalog, report, null, language, null, -1);
		} catch (ConnectException e) {
                  ServiceLogger.logError(e);
                  ServerEnv.dealAdminServerCrash();
		  return null;
                }catch(java.rmi.ConnectIOException e){
                  ServiceLogger.logError(e);
                  ServerEnv.dealAdminServerCrash();
		  return null;
		}catch(java.rmi.RemoteException e){
			ServiceLogger.logError(e);
                        throw new RptServerException(e.getMessage(), e);
		}
       }
    }
}
