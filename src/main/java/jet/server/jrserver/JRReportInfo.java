/*
 * Describes one report to server callers by fetching its parameters, group fields, order of
 * parameters, languages, style groups and flags through JRTUtil. Each fetch picks the unversioned
 * JRTUtil call when versionNo is -1 and the versioned one otherwise, and uses the overload with
 * connection details when any of the four connection fields is set. Most metadata comes from one
 * loadReportInfo call and is cached for the public getters. Parameter lookups by reference and
 * getBooleanColumns make their own calls. Connection setters and getParamInfosByParam must run
 * before the first cached getter, because loadReportInfo reads those fields only once.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.formula.ParamDesc;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;

public class JRReportInfo implements ReportInfo {

    private String reportFile = null;
    private String baseDir = null;
    private String fileName = null;
    /**
     * -1 marks an unversioned report and selects the JRTUtil overloads without version number and
     * sequence.
     */
    private int versionNo = -1;
    private int versionSeq = -1;
    private JRServerEnv serverEnv = null;

    private Vector paramInfos = null;
    private Vector groupFields = null;
    private Vector orderOfParams = null;
    private Vector booleanColumns = null;
    private Vector availableLanguages = null;
    private Vector styleGroupInfos = null;
    private boolean hasPageSecurity = false;
    private boolean canExportDHTML = false;
    private String defaultStyleGroupName = null;


    /**
     * Set only after loadReportInfo has filled every cached field, so the metadata is fetched at
     * most once per instance.
     */
    private boolean loaded = false;
    /**
     * Passed to JRTUtil.getReportInfo so the bulk load knows whether parameters were already
     * requested by reference.
     */
    private boolean paramsRequested = false;
    /**
     * All four null means the report's own connection is used; setting any one switches every
     * lookup to the connection overloads.
     */
    private String connectionUrl, connectionDriver, connectionUser, connectionPassword;

    /**
     * Wraps each ParamDesc returned by JRTUtil in a JRParamInfo and returns null, not an empty
     * Vector, when none come back. Any failure is logged and rethrown as RptServerException with
     * the original cause.
     */
    public Vector getParamInfosByParam(String refName, String refType, String refFile)
       throws RptServerException {
    
       Vector pDescVec = null;
       Vector paramVec = null;

       try {
           // Resolves a relative file name against the directory part of baseDir, for example
           // baseDir "/rpt/cat.cat" and fileName "a.cls" give "/rpt/a.cls". The result is stored
           // back into the field, so later calls see an absolute name and skip this step.
           if(fileName != null && !fileName.startsWith("/") && baseDir != null) {
             int idx = baseDir.lastIndexOf("/");
             fileName = baseDir.substring(0, idx+1) + fileName;
           }
           
           if(versionNo == -1) {
             pDescVec = (Vector) JRTUtil.getParamInfo(reportFile, baseDir, fileName, serverEnv, refName, refType, refFile);
           }
           else {
             // The connection overload is reached only for versioned reports; unversioned lookups
             // ignore the connection fields here.
             if(connectionUrl == null &&
               connectionPassword == null &&
               connectionUser == null &&
               connectionDriver == null) {
               
               pDescVec = (Vector) JRTUtil.getParamInfo(reportFile, baseDir, versionNo, fileName,
                                               versionSeq, serverEnv, refName, refType, refFile); 
             }
             else {
               pDescVec = (Vector) JRTUtil.getParamInfo(reportFile, baseDir, versionNo, fileName,
                                               versionSeq, serverEnv, refName, refType, refFile,
                                               connectionUrl, connectionDriver, connectionUser, connectionPassword);
             }
           }
       }
       catch(Exception ex) {
            ServiceLogger.logError(ex);          
            throw new RptServerException(ex.getMessage(), ex);
       }
    
        if(pDescVec != null && pDescVec.size() > 0) {
          int count = pDescVec.size();
          paramVec = new Vector(count);
          
          for(int i = 0; i < count; i++) {
              paramVec.addElement(new JRParamInfo((ParamDesc)pDescVec.elementAt(i)));
          }
        }
        
        // Reached only when the lookup succeeded, so a failed call leaves the later bulk load
        // unaware of the request.
        paramsRequested = true;
        
        return paramVec;
    }

    /**
     * Same lookup and wrapping as getParamInfosByParam, but it never passes connection details and
     * does not set paramsRequested.
     */
    public Vector getParamInfosByValue(String refName, String refType, String refFile)
       throws RptServerException {
    
       Vector pDescVec = null;
       Vector paramVec = null;

       try {
           if(fileName != null && !fileName.startsWith("/") && baseDir != null) {
             int idx = baseDir.lastIndexOf("/");
             fileName = baseDir.substring(0, idx+1) + fileName;
           }
           
           if(versionNo == -1) {
             pDescVec = (Vector) JRTUtil.getParamInfoByValue(reportFile, baseDir, fileName, serverEnv, refName, refType, refFile);
           }
           else {
             pDescVec = (Vector) JRTUtil.getParamInfoByValue(reportFile, baseDir, versionNo, fileName,
                                                    versionSeq, serverEnv, refName, refType, refFile);
           }
       }
       catch(Exception ex) {
            ServiceLogger.logError(ex);          
            throw new RptServerException(ex.getMessage(), ex);
       }
    
        if(pDescVec != null && pDescVec.size() > 0) {
          int count = pDescVec.size();
          paramVec = new Vector(count);
          
          for(int i = 0; i < count; i++) {
              paramVec.addElement(new JRParamInfo((ParamDesc)pDescVec.elementAt(i)));
          }
        }
        
        return paramVec;
    }

    /**
     * versionNo only decides whether connection details are passed; both calls send 0 as version
     * number and sequence.
     */
    public boolean hasReportParam() throws RptServerException {

       boolean hasParam = false;

       try {
           if(fileName != null && !fileName.startsWith("/") && baseDir != null) {
             int idx = baseDir.lastIndexOf("/");
             fileName = baseDir.substring(0, idx+1) + fileName;
           }
           
           if(versionNo == -1) {
             // Resolved file name and environment go to JRTUtil; any exception is logged and
             // wrapped below.
             hasParam = JRTUtil.hasReportParam(reportFile, baseDir, 0, fileName, 0, serverEnv);
           }
           else {
               hasParam = JRTUtil.hasReportParam(reportFile, baseDir, 0, fileName, 0, serverEnv,
                                                 connectionUrl, connectionDriver, connectionUser, connectionPassword);
           }
       }
       catch(Exception ex) {
            ServiceLogger.logError(ex);          
            throw new RptServerException(ex.getMessage(), ex);
       }
       
       return hasParam;
   }

    /**
     * Delegates to JRTUtil and wraps any failure in RptServerException after logging it.
     */
    public String getParamEngineId() throws RptServerException {

     String engineId = null;

     try {
        
       engineId = JRTUtil.getParamEngineId();
        
     } 
     catch(Exception ex) {
       ServiceLogger.logError(ex);          
       throw new RptServerException(ex.getMessage(), ex);
     }
        
     return engineId;
    }

    /**
     * Delegates removal of the engine with this ID to JRTUtil, wrapping any failure the same way.
     */
    public void removeParamEngineById(String engineId) throws RptServerException {

        try {
        
          JRTUtil.removeParamEngineById(engineId);
        
         } 
        catch(Exception ex) {
         ServiceLogger.logError(ex);          
         throw new RptServerException(ex.getMessage(), ex);
        }
        
    }

   /**
    * Unversioned report: versionNo and versionSeq keep their -1 defaults.
    */
   public JRReportInfo(String file, String aBaseDir, String aFileName, JRServerEnv aEnv) {
       reportFile = file;
       baseDir = aBaseDir;
       fileName = aFileName;
       serverEnv = aEnv;
   }

   /**
    * Versioned report; versionNo other than -1 routes every lookup to the versioned JRTUtil calls.
    */
   public JRReportInfo(String file, String aBaseDir, int versionNo, String aFileName,
                       int aVersionSeq, JRServerEnv aEnv) {
     
       reportFile = file;
       baseDir = aBaseDir;
       fileName = aFileName;
       serverEnv = aEnv;
       this.versionNo = versionNo;
       versionSeq = aVersionSeq;
   }

    /**
     * Stays null when the report has no parameters, since loadReportInfo only builds the Vector
     * for a non-empty list.
     */
    public Vector getParamInfos() throws RptServerException {
      
        loadReportInfo();
        
      return paramInfos;
    }

    public Vector getAvailableGroupFields() throws RptServerException {
      
      loadReportInfo();
      
      return groupFields;
    }

    public Vector getOrderOfParams() throws RptServerException {
      
      loadReportInfo();
            
      return orderOfParams;
    }

    public Vector getAvailableLanguages() throws RptServerException {
      
      loadReportInfo();
      
      return availableLanguages;
    }

    /**
     * Cached in its own field, independent of loaded, and fetched on first call. Throwable, not
     * just Exception, is caught and wrapped.
     */
    public Vector getBooleanColumns() throws RptServerException {
        
        if(booleanColumns == null) {

          try {
              if(versionNo == -1) {
                booleanColumns = JRTUtil.getBooleanNames(reportFile, baseDir, fileName, serverEnv); 
              }
              else {
                booleanColumns = JRTUtil.getBooleanNames(reportFile, baseDir, versionNo, fileName, versionSeq, serverEnv);
              }
          }
          catch(Throwable t) {
            ServiceLogger.logError(t);
            throw new RptServerException(t.getMessage(), t);
          }

          // An empty Vector replaces null so a report without boolean columns is not queried again
          // on the next call.
          if(booleanColumns == null) {
            booleanColumns = new Vector(0);
          }
        }

        return booleanColumns;
    }

    public String getDefaultStyleGroupName() throws RptServerException {

      loadReportInfo();
        
      return defaultStyleGroupName;
    }

    public Vector getStyleGroupInfos() throws RptServerException {
        
      loadReportInfo();  
      
      return styleGroupInfos;
    }

    public boolean hasPageSecurity() throws RptServerException {
      
      loadReportInfo();
      
      return hasPageSecurity;
    } 

    public boolean canExportDHTMLResult() throws RptServerException {
      
      loadReportInfo();
        
      return canExportDHTML;
    }

    /**
     * Fetches all report metadata in one JRTUtil call and caches it; if the call throws, loaded
     * stays false and the next getter tries again.
     */
    private void loadReportInfo() throws RptServerException {
    
      if(!this.loaded) {
    
        Object[] infos = null;
        
        try {  
            if(fileName != null && !fileName.startsWith("/") && baseDir != null) {
              int idx = baseDir.lastIndexOf("/");
              fileName = baseDir.substring(0, idx+1) + fileName;
            }
              
            if(versionNo == -1) {
                if(connectionUrl == null &&
                   connectionPassword == null &&
                   connectionUser == null &&
                   connectionDriver == null) {

                    infos = JRTUtil.getReportInfo(reportFile, baseDir, fileName, serverEnv, paramsRequested); 
                } else {

                    infos = JRTUtil.getReportInfo(reportFile, baseDir, fileName, serverEnv, connectionUrl,
                                                  connectionDriver, connectionUser, connectionPassword, paramsRequested);
                }
            }
            else {
                if(connectionUrl == null &&
                   connectionPassword == null &&
                   connectionUser == null &&
                   connectionDriver == null) {

                    infos = JRTUtil.getReportInfo(reportFile, baseDir, versionNo, fileName, versionSeq, serverEnv,
                                                  paramsRequested); 
                } else {

                    infos = JRTUtil.getReportInfo(reportFile, baseDir, versionNo, fileName, versionSeq, serverEnv,
                                                  connectionUrl, connectionDriver, connectionUser, connectionPassword,
                                                  paramsRequested);
                }
            }
        }
        catch(Exception ex) {          
          ServiceLogger.logError(ex);          
          throw new RptServerException(ex.getMessage(), ex);         
        }
                
        // The returned array has fixed slots: 0 parameter descriptions, 1 group fields, 2 order of
        // parameters, 3 languages, 4 page-security flag, 5 style groups, 6 DHTML export flag, 7
        // default style group name.
        Vector paramInfo = (Vector) infos[0];
        if(paramInfo != null && paramInfo.size() > 0) {
          int count = paramInfo.size();
          paramInfos = new Vector(count);
          for(int i = 0; i < count; i++) {
            paramInfos.addElement(new JRParamInfo((ParamDesc)paramInfo.elementAt(i)));
          }
        }
        groupFields = (Vector) infos[1];
        orderOfParams = (Vector) infos[2];
        availableLanguages = (Vector) infos[3];
        // Slots 4 and 6 must hold Boolean values; a null there fails on unboxing after the fetch
        // has succeeded.
        hasPageSecurity = ((Boolean)infos[4]).booleanValue();
        styleGroupInfos = (Vector) infos[5];
        canExportDHTML = ((Boolean)infos[6]).booleanValue();
        defaultStyleGroupName = (String) infos[7];
        
        this.loaded = true;
      }
    }

    /**
     * Connection settings for the report's data source, used by the lookups above when any is
     * non-null.
     */
    public String getConnectionURL() {
      return this.connectionUrl;
    }
    
    public void setConnectionURL(String url){
      this.connectionUrl = url;
    }
    
    public String getConnectionDriver() {
      return this.connectionDriver;
    }
    
    public void setConnectionDriver(String driver) {
      this.connectionDriver = driver;
    }
    
    public String getConnectionUser() {
      return this.connectionUser;
    }
    
    public void setConnectionUser(String user) {
      this.connectionUser = user;
    }

    public String getConnectionPSW() {
      return this.connectionPassword;
    }
    
    public void setConnectionPSW(String psw) {
      this.connectionPassword = psw;
    }
}
