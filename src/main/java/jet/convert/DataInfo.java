/*
 * Bundles one result set with its data-source and report descriptions and a Properties
 * environment, for use during conversion. clearMem releases all three once conversion is done. The
 * string constants are key names.
 */
package jet.convert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import jet.controls.JetObject;

public class DataInfo
{
   public static final String USER="user";
   public static final String REPORT = "rpt";
   public static final String CATALOG = "cat";
   public static final String PARAM = "param";
   public static final String OBJECT= "obj";
   public static final String DSPATH = "path";
   public static final String RPTVER="rptVer";
   public static final String CATVER="catVer";
   public static final String LANG="lang";
   public static final String COUNTRY="country";
   public static final String VARIANT="variant";
   public static final String DBUSER="dbuser";
   public static final String DBPASS="dbpass";
   public static final String ENCODING="encoding";
   public static final String SUBQN="subqn"; // subquery name
   public static final String REMOTE="remote";
  
   ResultSet resultSet;
   DataDescriptionInfo dsoInfo;
   ReportDescriptionInfo rptInfo;
   Properties environment=new Properties();
   
   public Properties getEnvironment()
   {
      return environment;
   }
   
   public void setRptNode( ReportDescriptionInfo node )
   {
      rptInfo = node;
   }
   
   public void setRst( ResultSet rst )
   {
      resultSet = rst;
   }
   
   public ResultSet getRst()
   {
      return resultSet;
   }
   
   public void setDsoInfo( DataDescriptionInfo info )
   {
      dsoInfo = info;
   }
   
   public DataDescriptionInfo getDsoInfo()
   {
      return dsoInfo;
   }
   
   public ReportDescriptionInfo getRptInfo()
   {
      return rptInfo;
   }
   
   /**
    * Closes the result set, lets both descriptions free memory, then drops all three references.
    * All three must be set, or a NullPointerException is thrown; afterwards the getters return
    * null.
    */
   public void clearMem() throws SQLException// clear memory after converted
   {
      resultSet.close();
      dsoInfo.clearMem();
      rptInfo.clearMem();
      
      resultSet=null;
      dsoInfo=null;
      rptInfo=null;
   }
   
	/**
	 * Returns null when the report description has no report node. Otherwise the node must be a
	 * JetObject, because it is cast to read the instance name.
	 */
	public String getReportName()
	{
		NodeInfo rpt = rptInfo.getReport();
		if( rpt==null )
			return null;
		return ((JetObject)rpt).getInstName();
	}
   
}
