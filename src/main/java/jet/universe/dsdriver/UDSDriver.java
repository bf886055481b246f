/*
 * Holds one data source driver and converts it to and from the text form
 * "name=scheme:/class;param;param". setDriver and the one-string constructor parse that text:
 * parseDriver splits off the name at the first '=', then parseURL splits out the scheme, class
 * name and parameter list. getDriver rebuilds the text through buildDriver, buildURL and
 * buildParamsString. The exact string "CatalogQuery" is a special case that only marks the object
 * as the default driver with scheme "jrquery" and skips parsing. Setters write fields directly
 * with no validation, so only the parsing path checks the class name.
 */
package jet.universe.dsdriver;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * <p>用于从一个分类(Schme)中选择一个数据源</p>
 */

public class UDSDriver
{
	/**
	 * driver串中的分割符：来分割Driver Name与Driver串
	 */
    public static final char driverDelimiter = '=';
	
	/**
	 * Scheme左右边的分隔符(:/)
	 * 
	 */
    public static final String schemeDelimiter = ":/";
	
	/**
	 * 参数列表参数之间的分隔符(;)
	 * 
	 */
    public static final String strParameterDelimiter = ";";

    /**
     * URL中路径的前缀
     */
    public static final char pathPrefix = '/';
	
	 /**
	 * 类名分段之间的分隔符(.)
	 * 
	 */
    public static final String strPackageDelimiter = ".";

	/**
	 * 内建的JR查询服务的scheme
	 * 
	 */
    public static final String strJRQueryScheme = "jrquery";
	
	/**
	 * 默认的Driver Name
	 */
	public static final String strDefaultDriverName = "CatalogQuery";

    /**
     * Name before the '='; empty when the driver string has none, and matched case-insensitively
     * by UDSDriverManager.
     */
    String driverName;
    /**
     * Text before ":/" in the URL, for example "jdbc"; buildURL returns an empty string while this
     * is null or empty.
     */
    String scheme;
    /**
     * Dotted class name after ":/"; parseURL rejects empty or non-identifier values, but
     * setClassName and the four-argument constructor do not.
     */
    String className;
    /**
     * Starts as an empty array so buildParamsString yields "" before any parameters are set; each
     * entry is one ';'-separated token.
     */
    String params[] = new String[0];
	/**
	 * True only after setDriver received "CatalogQuery"; getDriver then returns that name instead
	 * of building name=URL.
	 */
	boolean defaultDriver = false; //是否为默认的Driver

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(UDSDriver.class.getName());

	public String getClassName()
	{
		return className;
	}

	/**
	 * 从Driver串设置Driver对象
	 * @param aDriver Driver串
	 */
	public void setDriver(String aDriver) throws UDSDriverFormatException
	{
		// Exact, case-sensitive match; in this branch className and params keep whatever they held
		// before.
		if (aDriver.equals(UDSDriver.strDefaultDriverName))
		{
			this.driverName = UDSDriver.strDefaultDriverName;
			this.scheme = "jrquery";
			this.defaultDriver = true;
		}
		else
		{
			// Cleared before parsing, so a driver string that fails to parse leaves the object
			// non-default with some fields already updated.
			this.defaultDriver = false;
			this.parseDriver(aDriver);
		}
	}

	/**
	 * 返回Driver串
	 * @return 返回Driver对象表示的壮串
	 */
	public String getDriver()
	{
		// For a default driver the name alone is the whole driver string, so passing it back to
		// setDriver restores the default state.
		if (defaultDriver)
			return UDSDriver.strDefaultDriverName;
		else
			return this.buildDriver();
	}

    protected void parseParamsString(String paramsString)
    {
        // A null string leaves the current params unchanged rather than clearing them.
        if ( null != paramsString )
        {
            // StringTokenizer drops empty tokens, so "a;;b" yields the two parameters a and b, and
            // a string of only ';' yields an empty array.
            StringTokenizer strTokens = new StringTokenizer( paramsString, UDSDriver.strParameterDelimiter );
            Vector vParams = new Vector();
            while ( strTokens.hasMoreTokens() )
            {
                vParams.addElement(strTokens.nextToken());
            }

            int nCount = vParams.size();
            this.params = new String[nCount];
            for ( int i = 0; i < nCount; i++ )
            {
                this.params[i] = (String)vParams.elementAt(i);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // public interface

    public UDSDriver()
    {
    }

	/**
	 * 根据驱动程序串创建一个UDSDriver对象
	 * @param aDriver 驱动程序串
	 */
    public UDSDriver( String aDriver ) throws UDSDriverFormatException
    {
        this.setDriver( aDriver );
    }

    public UDSDriver( String aDriverName, String aURL ) throws UDSDriverFormatException
    {
        // The URL is parsed first, so a malformed URL throws before the name is stored.
        this.setURL( aURL );
        this.setDriverName( aDriverName );
    }

    public UDSDriver(String aDriverName, String aScheme, String aClassName, String aParams[])
    {
        this.setDriverName(aDriverName);
        this.scheme = aScheme;
        this.className = aClassName;
        // Stores the caller's array itself, not a copy, so later changes to that array are visible
        // here; no class name check is made.
        this.params = aParams;
    }

    public void setParamsString( String paramsString )
    {
        this.parseParamsString( paramsString );
    }

    public String getParamsString()
    {
        return this.buildParamsString();
    }

	/**
	 * 检查类名是否合法
	 * @param name 要检查的类名
	 * @return 是否合法
	 */
    public static boolean isValidClassName( String name )
    {
        // Splits on '.' and requires each segment to be a Java identifier: "com.demo.Src" passes,
        // while "com.1src" fails at its second segment.
        StringTokenizer strTokens = new StringTokenizer( name, UDSDriver.strPackageDelimiter );
        while (strTokens.hasMoreTokens())
        {
            String strToken = strTokens.nextToken();
            if ( isIdentifier(strToken) == false )
                return false;
        }

        return true;
    }

	/**
	 * 将Array中定义的所有参数字符串拼合
	 * @return 以strParameterDelimiter为分隔符号的参数字符串
	 */
    protected String buildParamsString()
    {
        String strParams = "";
        // Reads params.length directly, so params must be non-null here, unlike in toString, which
        // checks for null.
        int nCount = params.length;
        for ( int i = 0; i < nCount; i++ )
        {
            strParams += params[i];
            // The delimiter goes only between entries: {"a","b"} becomes "a;b" with no trailing
            // ';'.
            if (i + 1 < nCount)
                strParams += strParameterDelimiter;
        }
        return strParams;
    }

	/**
	 * 判断是否为内建的JR查询服务
	 * @return 是，则返回true，否则返回false
	 */
	public boolean isDefaultDriver()
	{
		return defaultDriver;
	}

	/**
	 * Debug用
	 * @return 驱动程序信息
	 */
    public String toString()
    {
        String strParams = "";
        if ( null != params )
        {
            int nCount = params.length;
            for ( int i = 0; i < nCount; i++ )
            {
                strParams += params[i];
                if (i + 1 < nCount)
                    strParams += strParameterDelimiter;
            }
        }

		return
			"UDSDriver[DriverName=" + driverName + ","
				+ "Scheme=" + scheme + ","
				+ "ClassName=" + className + ","
				+ "Params=" + strParams + "]";
    }

	/**
	 * 根据URL设置Scheme、Class、Params
	 * @param aURL URL串
	 */
    protected void parseURL( String aURL ) throws UDSDriverFormatException
    {
        // Only the first ":/" counts; with "jdbc:/com.demo.Src;a;b" nPos is 4 and scheme becomes
        // "jdbc".
        int nPos = aURL.indexOf(schemeDelimiter);
        if (nPos < 0) // no scheme
        {
			throw new UDSDriverFormatException(UDSDriverFormatException.URL_FORMAT_ERROR, "");
        }
        else
            this.scheme = aURL.substring(0, nPos);

        String strParams = null;
        // The search for ';' starts after the delimiter, so in that example className is
        // "com.demo.Src" and strParams is "a;b"; with no ';' the rest of the URL is the class
        // name.
        int nPos2 = aURL.indexOf(strParameterDelimiter, nPos + schemeDelimiter.length());
        if (nPos2 < 0) // no parameter
            this.className = aURL.substring(nPos + schemeDelimiter.length(), aURL.length());
        else
        {
            this.className = aURL.substring( nPos + schemeDelimiter.length(), nPos2 );
            strParams = aURL.substring( nPos2 + 1, aURL.length() );
        }

        // scheme is already assigned when these checks throw, so a failed parse can still change
        // it.
        if ( null == this.className || this.className.length() == 0 )
        {
			throw new UDSDriverFormatException(UDSDriverFormatException.NO_CLASS_NAME, "");
        }
        
        if( false == isValidClassName( this.className ) )
		{
			throw new UDSDriverFormatException(UDSDriverFormatException.CLASS_NAME_ERROR, className);
		}

        // When the URL carries no parameters, params keeps its earlier value instead of being
        // emptied.
        if ((strParams != null) && (strParams.length() != 0))
            this.setParamsString(strParams);
    }

	/**
	 * 根据Scheme、Class、Params创建URL串
	 * @return URL串
	 */
    protected String buildURL()
    {
        // Each part is appended only if the previous one exists: scheme "jdbc" with no class name
        // gives just "jdbc", without ":/".
        String strURL = "";
        if ((scheme == null) || (scheme.length() == 0))
            return strURL;

        strURL = strURL + scheme;
        if ((className == null) || (className.length() == 0))
            return strURL;

        strURL = strURL + schemeDelimiter + className;
        String strParams = getParamsString();
        // An empty parameter list adds no trailing ';', so "jdbc:/com.demo.Src" passes through
        // parseURL and back unchanged.
        if ((strParams == null) || (strParams.length() == 0))
            return strURL;

        strURL = strURL + strParameterDelimiter + strParams;
        return strURL;
    }


	/**
	 * 检查字符串是否是合法的符号
	 * @param aStr 字符串
	 * @return 是，返回true，否则false
	 */
    public static boolean isIdentifier( String aStr )
    {
        // aStr must be non-empty, since charAt(0) throws on an empty string; isValidClassName
        // never passes one because StringTokenizer skips empty tokens.
        int nLen = aStr.length();
		if ( Character.isJavaIdentifierStart(aStr.charAt(0)) == false )
            return false;
        for ( int i = 1; i < nLen; i++ )
        {
            if ( Character.isJavaIdentifierPart(aStr.charAt(i)) == false )
                return false;
        }

        return true;
    }


	/**
	 * 从URL串中设置运行环境
	 * @param aURL URL串
	 * @see #getURL
	 */
	public void setURL( String aURL ) throws UDSDriverFormatException
	{
		this.parseURL(aURL);
	}

	/**
	 * 返回URL串
	 * @return URL，Driver表达的数据源URL串
	 * @see #setURL
	 */
    public String getURL()
    {
        return this.buildURL();
    }

    /**
     * 设置Driver的名字
     * @param aDriverName Driver名字
     */
    public void setDriverName(String aDriverName)
    {
        this.driverName = aDriverName;
    }

    /**
     * 从Driver串中设置Driver的名字, Scheme, URL参数的Class Name
     * @param aDriver Driver串
     */
    protected void parseDriver( String aDriver ) throws UDSDriverFormatException
    {
        // Splits at the first '=' only, so any further '=' stays inside the URL part.
        int nPos = aDriver.indexOf(UDSDriver.driverDelimiter);
        if ( nPos < 0 ) // no driver name
		{
            // Without '=' the name becomes "" and the whole string is parsed as a URL; the name is
            // set before parsing, so it stays changed even if the URL is rejected.
            driverName = "";
            this.setURL( aDriver );
        }
        else
        {
            driverName = aDriver.substring(0, nPos);
            this.setURL( aDriver.substring(nPos + 1, aDriver.length()) );
        }
    }

    /**
     * 将Driver的名字,Scheme,URL参数的Class Name设置为Driver串
     * @return 返回Driver串
     */
    public String buildDriver()
    {
        // Always includes the '=', even for an empty name, so a nameless driver builds as
        // "=jdbc:/com.demo.Src", which parseDriver reads back with an empty name.
        return getDriverName() + UDSDriver.driverDelimiter + this.getURL();
    }

    /**
     * 获取Driver的名字
     * @return 返回Driver的名字
     */
    public String getDriverName()
    {
        return driverName;
    }

    /**
     * 设置Scheme
     * @param scheme 表示Scheme的字符串
     */
    public void setScheme(String scheme)
    {
        this.scheme = scheme;
    }

    /**
     * 返回Scheme
     * @return 表示Scheme的字符串
     */
    public String getScheme()
    {
        return this.scheme;
    }

    /**
     * 设置参数列表
     * @param aParams 参数数组
     */
    public void setParams(String[] aParams)
    {
        this.params = aParams;
    }

    /**
     * 返回参数列表
     * @return 参数字符串
     */
    public String[] getParams()
    {
        return this.params;
    }

    /**
     * 设置类名
     * @param name 类名
     */
    public void setClassName(String name)
    {
        this.className = name;
    }

}
