/*
 * Exposes one result-version row, held as a copied DbValue array, through the ResultVersionRecord
 * interface by reading fixed column positions: 1 version ID, 2 catalog, 3 report, 4 parameter
 * file, 5 result file, 6 created time, 7 submitter, 9 expiration time and 13 result-file unit.
 * toProperties collects the non-null values under CSUtil tag names into a given or new Properties
 * object.
 */
package jet.server.jrserver;

import java.util.Date;
import java.util.Properties;

import jet.connect.DbBigInt;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.schedule.JRResultFiles;

public class JRResultVersionRecord implements ResultVersionRecord {
	
    private DbValue[] values = null;

    /**
     * Fills the supplied Properties, or a new one when prop is null, and returns it so callers can
     * chain several records into one object.
     */
    public Properties toProperties(Properties prop){
   	Properties ret = prop;
       	if(ret==null)
       		ret = new Properties();  
       	String id = getVersionID();
       	if(id!=null)
       		ret.put(CSUtil.TAG_VERSION_ID, id);
       	String catalog = getCatalogFile();
       	if(catalog!=null)
       		ret.put(CSUtil.TAG_CATALOG, catalog);
       	String report = getReportFile();
       	if(report!=null)
       		ret.put(CSUtil.TAG_REPORT, report);
       	JRResultFiles resultFiles = (JRResultFiles)getAllResultFiles();
       	if(report!=null)
       		ret.put(CSUtil.TAG_RESULT, resultFiles.getResultFileNames());
       	String pf = getParamFile();
       	if(pf!=null)
       		ret.put(CSUtil.TAG_PARAM_FILE, pf);
       	Date d = getCreatedTime();
       	// Times are stored as millisecond counts in decimal string form.
       	if(d!=null)
       		ret.put(CSUtil.TAG_CREATED_TIME, String.valueOf(d.getTime()));
       	d = getExpirationTime();
       	if(d!=null)
       		ret.put(CSUtil.TAG_EXPIRED_TIME, String.valueOf(d.getTime()));
       	String uid = getSubmitter(); 
       	if(uid!=null)
       		ret.put(CSUtil.TAG_UID, uid);
       	return ret;
    }
    public String getParamFile() {
        if(values[4].isNull()) return null;
        else return values[4].toString();
    }

    public String getSubmitter() {
        if(values[7].isNull()) return null;
        else return values[7].toString();
    }

    public String getCatalogFile() {
        if(values[2].isNull()) return null;
        else return values[2].toString();
    }

    public int getVersionNumber() {
        return 0;
    }

    public String getVersionID() {
        if(values[1].isNull()) return null;
        else return values[1].toString();
	
    }

    /**
     * Clones each value so later changes to the caller's array do not alter this record.
     */
    public JRResultVersionRecord(DbValue[] s)  {
	
        values = new DbValue[s.length];
        for(int i=0; i < s.length; i++) {
          values[i] = (DbValue) s[i].clone();
        }
    }

    /**
     * A non-zero unit in column 13 builds a JRResultFiles from the stored name, the unit and -1. A
     * null or zero unit instead splits column 5 into base name and extension.
     */
    public ResultFiles getAllResultFiles(){

        String resultFile = values[5].isNull()? null:values[5].toString();
        long unit = values[13].isNull()?0:((DbBigInt)(Object)values[13]).get();
        if(unit!=0){
            return new JRResultFiles(resultFile, unit, -1);
        }else{
            String name = CSUtil.getNameWithoutExt(resultFile);
            String ext = CSUtil.getExtName(resultFile); 
            return new JRResultFiles(name, ext);
        }
    }

    public Date getCreatedTime(){
        if(((DbTimestamp)values[6]).isNull()) return null;
        else return ((DbTimestamp)values[6]).toUtilDate();
    }

    public Date getExpirationTime(){
        if(values[9].isNull()) return null;
        else return ((DbTimestamp)values[9]).toUtilDate();
    }

    /**
     * Reads column 7, the same column as getSubmitter.
     */
    public String getCreator(){
        if(values[7].isNull()) return null;
        else return values[7].toString();
    }

    public String getResourcePath(){
        return null;
    }

    public String getVersionName(){
        return null;
    }

    public int getExpirationMethod(){
        return 1;
    }

    public String getRealPath(){
        return null;
    }

    /**
     * Returns the first name produced by getAllResultFiles.
     */
    public String getResultFile(){
        return (String)(getAllResultFiles().getResultFileNames().elementAt(0)); 
    }

    public String getReportFile(){
        if(values[3].isNull()) return null;
        else return values[3].toString();
    }
}
