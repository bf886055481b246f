/*
 * Loads a user data source class by name and asks it for a result set, using a parameter string
 * that is either fixed at construction or rebuilt from a Properties table on each request. The
 * constructors pick the mode: the Properties and name-only forms rebuild the string, and the forms
 * taking a parameter string keep it as given. initialize runs the path in order:
 * getParameterString, then the loaded JREnhancedUserDataSource, then setResultSet, and finally any
 * attached ColumnInfoTree receives vecColumns.
 */
package toolkit.db;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;

import org.apache.log4j.Category;

public class EnhancedDataSourceInfo extends DataSourceInfo
{
    /**
     * When true, getParameterString serializes props instead of returning the stored parameter.
     * This initializer runs before every constructor body, and each constructor then sets the flag
     * explicitly.
     */
    boolean append = true;
    protected Properties props = new Properties();
    /**
     * Only written by setSelChanged and read by isSelChanged here; initialize does not consult it.
     */
    boolean selChanged = false;
    protected ColumnInfoTree colinfoTree = null;
    private static final JRLogger debug = (JRLogger) JRLogger.getLogger((EnhancedDataSourceInfo.dataSourceInfoClass != null ? EnhancedDataSourceInfo.dataSourceInfoClass : (EnhancedDataSourceInfo.dataSourceInfoClass = loadClass("toolkit.db.EnhancedDataSourceInfo"))).getName());

    public void initialize()
        throws LoadUserDataSourceException
    {
        String s = getParameterString();
        if(((Category) (debug)).isDebugEnabled())
            ((Category) (debug)).debug((new StringBuffer(String.valueOf(JResource.getDebugMsg("Catalog")))).append("\n").append(s).toString());
        try
        {
            // Class loading, instantiation and SQL failures each become a
            // LoadUserDataSourceException with its own code, so callers handle one exception type.
            Class class1 = Class.forName(strClassName);
            Object obj = class1.newInstance();
            if(!(obj instanceof JREnhancedUserDataSource))
                throw new LoadUserDataSourceException(6, strClassName);
            ResultSet resultset = ((JREnhancedUserDataSource)obj).getResultSet(s, null, false);
            if(resultset == null)
                throw new LoadUserDataSourceException(8, strClassName);
            // setResultSet runs while the source still holds its result set; releaseResultSet is
            // called only after setResultSet returns.
            setResultSet(resultset);
            ((JRUserDataSource)obj).releaseResultSet();
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new LoadUserDataSourceException(1, strClassName);
        }
        catch(InstantiationException instantiationexception)
        {
            throw new LoadUserDataSourceException(2, strClassName);
        }
        catch(IllegalAccessException illegalaccessexception)
        {
            throw new LoadUserDataSourceException(3, strClassName);
        }
        catch(SQLException sqlexception)
        {
            throw new LoadUserDataSourceException(-1, sqlexception.getMessage());
        }
        // Reached only after a successful load, so on any exception above the tree keeps its
        // previous column infos.
        if(colinfoTree != null)
            colinfoTree.setColumnInfos(vecColumns);
    }

    /**
     * Entries affect the parameter string only in the Properties mode; the other mode never reads
     * props.
     */
    public void setProperty(String key, String value)
    {
        props.put(key, value);
    }

    public String getParameterString()
        throws LoadUserDataSourceException
    {
        if(append)
        {
            String s2 = null;
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // Properties.save writes escaped key=value lines in Latin-1, along with header comment
            // lines that include the current date, so decoding with 8859_1 gives back the exact
            // text written.
            props.save(bytearrayoutputstream, "");
            try
            {
                s2 = bytearrayoutputstream.toString("8859_1");
            }
            catch(UnsupportedEncodingException unsupportedencodingexception)
            {
                throw new LoadUserDataSourceException(77777777, "UnsupportedEncodingException 8859_1");
            }
            // The serialized text is also stored as the parameter, so a later super.getParameter()
            // returns what was last built.
            setParameter(s2);
            return s2;
        } else
        {
            return super.getParameter();
        }
    }

    public EnhancedDataSourceInfo(String name, String className, String parameter, Vector columns)
    {
        super(name, className, parameter, columns);
        append = false;
    }

    public EnhancedDataSourceInfo(String name, String className, String parameter)
    {
        super(name, className, parameter);
        append = false;
    }

    /**
     * A non-null Properties is kept by reference, so setProperty writes into the caller's object;
     * null keeps the fresh table from the field initializer.
     */
    public EnhancedDataSourceInfo(String name, String className, Properties properties)
    {
        super(name, className, "");
        append = true;
        if(properties != null)
            props = properties;
    }

    /**
     * Same as the Properties form with null: Properties mode with an empty table.
     */
    public EnhancedDataSourceInfo(String name, String className)
    {
        this(name, className, (Properties)null);
    }

    public ColumnInfoTree getColumnInfoTree()
    {
        return colinfoTree;
    }

    public void setColumnInfoTree(ColumnInfoTree columninfotree)
    {
        colinfoTree = columninfotree;
    }

    public void setSelChanged(boolean flag)
    {
        selChanged = flag;
    }

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public boolean isSelChanged()
    {
        return selChanged;
    }

    /**
     * Has no initializer, so the class assigned here while debug is being initialized is not reset
     * afterwards, because static initializers run in text order.
     */
    private static Class dataSourceInfoClass;
}
