/*
 * Describes a user-defined data source by a class name and a parameter string, and loads its
 * column metadata. initialize first replaces the parameter references in that string. It then
 * loads and creates the class, sets the Oracle and HSQLDB flags, and rejects any class that is
 * neither a JRResultSet nor a JRUserDataSource. If no columns are known yet, it fetches a result
 * set, which supplies the metadata unless the metadata was given up front. Parameter values come
 * from the host variable container and are formatted through paramNameFormatPair when a format is
 * registered for the name.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUParameter;
import jet.universe.JetUUserDataSource;

public class DataSourceInfo extends ResultSetInfo {
	protected String strDSName;
	protected String strDescription;
	protected String strClassName;
	protected String strParameter;
	protected boolean bSpecifyMetaData = false;

	JRUDSHostVariableContainer hostVariableContainer;

	public void setClassName(String name) {
		strClassName = name;
	}

	public void initialize() throws LoadUserDataSourceException {
		// Parameters are resolved before the class is loaded, so an unknown parameter fails with
		// code 7 even when the class itself is valid.
		String strCatalogname = resolveParaString(strParameter);
		if (logger.isDebugEnabled())
			logger.debug(JResource.getDebugMsg("Catalog") +"\n" + strCatalogname);
		try {
			Class clsUserDataSource = JetUUserDataSource.getUDSClass(strClassName);
			Object userDataSource = clsUserDataSource.newInstance();
	         // These flags come from ResultSetInfo; this method only sets them to true and never
	         // clears them.
	         if (strClassName.equals("jet.datasource.oracle.OracleProcedureUDS")) {
	             bOracleRS = true;
	         }
	         // The check is a literal substring match that includes the quotes around the driver
	         // class name.
	         if( strParameter.indexOf("DRIVER=\"org.hsqldb.jdbcDriver\"") != -1 ) {
	            bHsqlRS=true; 
	         }
			
	         if (userDataSource instanceof JRResultSet ||
	                    userDataSource instanceof JRUserDataSource) {
	             // supported data source type
	         } else {
	             // Thrown with code 6 and the class name before any result set is requested.
	             throw new LoadUserDataSourceException(6,strClassName);
	         }
	         // The data source is queried only when no columns are known. A plain JRResultSet
	         // passes the type check but is never queried here.
	         if( vecColumns.size() == 0 && userDataSource instanceof JRUserDataSource) {
	            ResultSet rs = ((JRUserDataSource) userDataSource).getResultSet(strCatalogname);
	            if( rs == null )
	                throw new LoadUserDataSourceException(8,strClassName);
	                // When the metadata was given, the fetched result set is only checked for null
	                // and then released, and it does not replace the given columns.
	                if (!bSpecifyMetaData) {
	                    setResultSet(rs);
	                }
			 	((JRUserDataSource) userDataSource).releaseResultSet();
	         }
		} catch (ClassNotFoundException exc) {
			// Each reflection failure maps to its own code with the class name; SQL errors use -1
			// with the driver's message instead.
			throw new LoadUserDataSourceException(
				1,
				strClassName);
		} catch (InstantiationException exc) {
			throw new LoadUserDataSourceException(
				2,
				strClassName);
		} catch (IllegalAccessException exc) {
			throw new LoadUserDataSourceException(
				3,
				strClassName);
		} catch (SQLException exc) {
			throw new LoadUserDataSourceException(
				-1, 
				exc.getMessage());
		} 

	}

	public String getDescription() {
		return strDescription;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	/**
	 * Constructor for DataSourceInfo.
	 */
	public DataSourceInfo() {
		// Leaves the class name and parameter string null, so both must be set before initialize
		// is called.
		super();
	}

	/**
	 * Constructor for DataSourceInfo.
	 */
	public DataSourceInfo(
		String strName,
		String strClassName,
		String strCatalog) {
		// No columns are given, so bSpecifyMetaData stays false and initialize reads the metadata
		// from the data source. The host variable container stays null, so resolving any parameter
		// reference would dereference null.
		this.strDSName = strName;
		this.strClassName = strClassName;
		this.strParameter = strCatalog;
	}

	public DataSourceInfo(
		String strName,
		String strClassName,
		String strCatalog,
		JRUDSHostVariableContainer hostVariableContainer) {
		this.strDSName = strName;
		this.strClassName = strClassName;
		this.strParameter = strCatalog;
		this.hostVariableContainer= hostVariableContainer;
	}

	public DataSourceInfo(
		String strName,
		String strClassName,
		String strCatalog,
		Vector columns) {
		this.strDSName = strName;
		this.strClassName = strClassName;
		this.strParameter = strCatalog;
		// Keeps the caller's vector itself rather than a copy. If it is non-empty, initialize
		// never queries the data source.
		this.vecColumns = columns;
		this.bSpecifyMetaData = true;
	}
	
	public DataSourceInfo(
		String strName,
		String strClassName,
		String strCatalog,
		Vector columns,
		JRUDSHostVariableContainer hostVariableContainer) {
		this.strDSName = strName;
		this.strClassName = strClassName;
		this.strParameter = strCatalog;
		this.vecColumns = columns;
		this.hostVariableContainer= hostVariableContainer;
		this.bSpecifyMetaData = true;
	}

	public void setSpecifyMetaData(boolean bSpecifyMetaData) {
		this.bSpecifyMetaData = bSpecifyMetaData;
	}
	/**
	 * Each call to getFirstParameterNameInString returns the next parameter name and leaves the
	 * literal text found before it in sbfParamName, which is appended first. A special field is
	 * written back as "@" plus its name, and any other name is replaced by its value. The text
	 * left after the last parameter is appended once the loop ends.
	 */
	public String resolveParaString(String strPara) throws LoadUserDataSourceException {
        StringBuffer sbfTemp = new StringBuffer();
        StringBuffer sbfCatalog = new StringBuffer(strPara);
        StringBuffer sbfParamName = new StringBuffer();
        String strParamName = null;
        while( (strParamName=DbTools.getFirstParameterNameInString(sbfCatalog,sbfParamName)) != null ) {
            sbfTemp.append(sbfParamName);
            int i = DbTools.isSpecialField(strParamName);
            if( i!=-1 ) // special field
                sbfTemp.append("@").append(strParamName);
            else // compute field
                sbfTemp.append(getParaDefaultValue(strParamName));
        }
        sbfTemp.append(sbfParamName);
        return sbfTemp.toString();
    }
   
    /**
     * Maps a parameter name to a format string. getParaDefaultValue reads it every time it is
     * called, so it must be set before any parameter reference is resolved.
     */
    private Hashtable paramNameFormatPair;
    public void setParamNameFormatPair(Hashtable paramNameFormatPair){
        this.paramNameFormatPair = paramNameFormatPair;
    }
    /**
     * Returns the paramNameFormatPair.
     * @return Hashtable
     */
    public Hashtable getParamNameFormatPair()
    {
       return paramNameFormatPair;
    }
	/////////Logger support///////////////
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DataSourceInfo.class.getName());
    /**
     * Returns the strDSName.
     * @return String
     */
    public String getDSName()
    {
       return strDSName;
    }

    /**
     * Sets the strDSName.
     * @param strDSName The strDSName to set
     */
    public void setDSName(String strDSName)
    {
       this.strDSName = strDSName;
    }

    /**
     * Returns the strParameter.
     * @return String
     */
    public String getParameter()
    {
       return strParameter;
    }

    /**
     * Sets the strParameter.
     * @param strParameter The strParameter to set
     */
    public void setParameter(String strParameter)
    {
       this.strParameter = strParameter;
    }

    /**
     * Returns the bSpecifyMetaData.
     * @return boolean
     */
    public boolean isSpecifyMetaData()
    {
       return bSpecifyMetaData;
    }

	/**
	 * When a format is registered, the host variables are searched by name, ignoring case. When
	 * none is registered, the container is asked for the name directly and the value's toString is
	 * returned. Either path throws code 7 if no parameter matches.
	 */
	public String getParaDefaultValue(String strParameterName) throws LoadUserDataSourceException {
		Vector vecParamDescs =  this.hostVariableContainer.getHostVariables();
		String strFormat = (String)paramNameFormatPair.get(strParameterName);
		if(strFormat != null ){
			for(int i=0;i<vecParamDescs.size();i++){
				JetUParameter param = (JetUParameter)vecParamDescs.elementAt(i);
				if(param.getParamDesc().name.equalsIgnoreCase(strParameterName)){
					ParamDesc pd = param.getParamDesc();
					// String parameters return their default value rather than their current
					// value, and the registered format is ignored.
					if(pd.type.equalsIgnoreCase("String"))
						return pd.getDefaultValue();
					String strOldFormat = pd.getFormat();
					// The format is swapped only for this one rendering and then restored, so the
					// shared ParamDesc keeps its own format for other users.
					pd.setFormat(strFormat);
					String strDisplayParamName = pd.getDisplayValue(pd.getValue(),ParamDesc.defaultLocale);
					pd.setFormat(strOldFormat);
					return strDisplayParamName;
				}
			}
			throw new LoadUserDataSourceException(7,strParameterName);
		}else{
            JRParameter param = hostVariableContainer.getHostVariable(strParameterName);
			if(param != null){
                return param.getValue().toString();
            }
		}
		throw new LoadUserDataSourceException(7,strParameterName);
	}
    /**
     * Returns the strClassName.
     * @return String
     */
    public String getClassName()
    {
       return strClassName;
    }

}
