package jet.datasource;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.JavaFormula;

/**
 * Query services: check SQL against a parameter Vector, report column type and name strings from a
 * query statement, create Queriable objects with or without parameters, load a JavaFormula, and
 * look up a column descriptor.
 */
public interface JetDBEnvironment {

    public int [] queryCheck(String strSQL, Vector vParams);

    public String getStringColType(String strQueryStatement);

    public String getRealColName(String strQueryStatement);    
    
    public Queriable createQuery(String sql);

    public Queriable createQuery(String sql, Vector vParams);    

    public JavaFormula loadJavaFormula() throws Exception;

    public DbColDesc getColDesc(String colName);
}
