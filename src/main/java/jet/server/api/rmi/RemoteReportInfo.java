/*
 * Remote query surface for one report's parameters and their order, languages, style groups, group
 * fields, boolean columns and page security. getDefaultStyleGroupName and canExportDHTMLResult
 * also declare RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.RptServerException;

public interface RemoteReportInfo extends Remote
{
   public Vector getParamInfos() throws RemoteException;
   /**
    * Unlike getParamInfos, these two take catalog, realname and reportFile explicitly. Their
    * signatures differ only in the ByParam and ByValue suffix.
    */
   public Vector getParamInfosByParam(String catalog, String realname, String reportFile) throws RemoteException;
   public Vector getParamInfosByValue(String catalog, String realname, String reportFile) throws RemoteException;
   
   public Vector getOrderOfParams() throws RemoteException;
   
   public String getParamEngineId() throws RemoteException; 
   public void removeParamEngineById( String id)throws RemoteException;
   public boolean hasReportParam() throws RemoteException;

   public Vector getAvailableLanguages()throws RemoteException;
   public String getDefaultStyleGroupName()throws RemoteException, RptServerException;

   public boolean hasPageSecurity()throws RemoteException;
   public Vector getAvailableGroupFields() throws RemoteException;
   public Vector getBooleanColumns() throws RemoteException;
   
   public boolean canExportDHTMLResult()throws RemoteException, RptServerException;
   public Vector getStyleGroupInfos()throws RemoteException;
}
