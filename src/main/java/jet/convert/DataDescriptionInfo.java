/*
 * Interface describing a data source: its query type, tables, joins, filters, grouping, formulas,
 * summaries, parameters, columns and connection, plus a way to fetch rows again.
 */
package jet.convert;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public interface DataDescriptionInfo{
    /**
     * Distinct int codes 0 to 4, one for each kind of source named here.
     */
    final static int JDBC = 0;
    final static int UDS = 1;
    final static int HDS = 2;
	final static int FILEQUERY = 3;
	final static int PROCEDURE = 4;
    

    
    public String[][] getJoins();
    
    public String[][] getFilters();
    
    
    public QueryTablesInfo getQueryTablesInfo();
    
    public int getQueryType();
    
    public NodeInfo getQueriable();
    
    public Vector getGroupBy();
    
    public Vector getFormulaes();
    
    public NodeInfo getConnection();
    
    /**
     * Runs the query again with the given filters and sort fields; fails with SQLException.
     */
    public ResultSet reFecthRst(String[][] filters, String[] sortFields) throws SQLException;
    
    public Vector getSummaries();
    
    public Vector getParameters();
    
    public Vector getColumns() throws Exception;
    
    public void clearMem();// clear memory after converted    
    
}
