/*
 * Queriable implementation that holds lists of from columns, formula columns, parameters, and
 * where columns and formulas, which its getters return as stored. Its other Queriable methods
 * return null or do nothing, so callers get no SQL, result set, alias table or environment from
 * it.
 */
package jet.universe;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.datasource.JetDBEnvironment;
import jet.datasource.Queriable;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;

public class UDBQuery implements Queriable
{
	/**
	 * 从表名
	 */
	private Vector fromColumns;

    
	/**
	 * 列名、函数列表
	 */
    private Vector formulaColumns;


    /**
     * 参数列表
     */
    private Vector parameterColumns;

    
	/**
	 * 在where里面的字段
	 */
	private Vector whereColumns;
	
	/**
	 * Formulas taken from the where clause, returned by getWhereFormulas.
	 */
	private Vector whereFormulas;
	
	public void close()
	{
	}

    public String getSqlStatement()
	{
		return null;
	}

    public JetRptFormula getFormula(String alias)
	{
		return null;
	}

    public int[] checkInvalidName(Vector formulas)
	{
		return null;
	}

    public Vector getFormulaColumns()
	{
		return formulaColumns;
	}

    public Vector getAllFromColumns()
	{
		return null;
	}

    public FormulaQueue getFormulaQueue()
	{
		return null;
	}


    public int getParameterCount()
    {
        // A null parameter list counts as zero.
        return parameterColumns == null?0:parameterColumns.size();
    }

    public ResultSet getResultSet()
	{
		return null;
	}

    public JetDBEnvironment getDBEnv()
	{
		return null;
	}

    public void setOrderBy(String orderBy)
	{
	}

    public Vector getFromColumns()
	{
		return fromColumns;
	}

    public Vector getParameterColumns()
	{
		return parameterColumns;
	}

    public Vector getAllColumns()
	{
		return null;
	}

    public Hashtable getAlias()
	{
		return null;
	}

    public ParamDesc getParameter(String parameterName)
	{
		return null;
	}

    public Vector getWhereColumns()
	{
		return whereColumns;
	}

    public Vector getWhereFormulas()
	{
		return whereFormulas;
	}

    public DbColDesc getColDesc(String columnName)
	{
		return null;
	}



}
