/*
 * Wraps a JDBC ResultSet. When a result set is set, its metadata is read into a Vector of
 * ColumnInfo objects, one per column in column order. Precision, scale and type are adjusted for
 * HSQL or Oracle result sets according to two public flags, which must be set before setResultSet
 * because buildColumnInfos reads them at that point. SQL errors during the scan are rethrown as
 * LoadUserDataSourceException.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.datasource.LoadUserDataSourceException;

/**
 * Information about a result set.
 */
public class ResultSetInfo {

    /**
     * The actual result set.
     */
    public ResultSet     rs;

    /**
     * Vector containing information about columns in this result set.
     */
    public Vector        vecColumns;
    
    /**
     * Flag indicating whether <i>this</i> is a Oracle result set or not.
     */
    public boolean       bOracleRS;
   
  /**
   * Flag indicating whether <i>this</i> is a HSQL result set or not.
   */
  public boolean       bHsqlRS;

  /**
     * Constructs a new result set info.
     */
    public ResultSetInfo() {
        rs          = null;
        vecColumns  = new Vector();
        bOracleRS   = false;
        bHsqlRS     = false;
    }
    
    /**
     * Sets the result set for <i>this</i>.
     */
    public void setResultSet( ResultSet rsetArg )
            throws LoadUserDataSourceException {
        rs = rsetArg;
        // New column infos are appended to vecColumns without clearing it, so each call adds one
        // more entry per column.
        buildColumnInfos();
    }

    /**
     * Returns the result set for <i>this</i>.
     */
    public ResultSet getResultSet() {
        return rs;
    }

    /**
     * Builds the information about columns in this result
     * set.
     */
    protected void buildColumnInfos()
            throws LoadUserDataSourceException {

        try {
            ResultSetMetaData rsmd;
            
            rsmd = rs.getMetaData();
            int nColCount = rsmd.getColumnCount();
            String  sColType;
            int     nColIndex;
            int     nColDispSize;
            int     nColPrecision, nColScale;
            int     nColType;

            for( nColIndex = 1; nColIndex <= nColCount; nColIndex++ ) {
                nColDispSize    = rsmd.getColumnDisplaySize( nColIndex );
                // If the driver throws NumberFormatException for the precision, the display size
                // is used instead.
                try {
                    nColPrecision = rsmd.getPrecision( nColIndex );
                }
                catch( NumberFormatException e ) {
                    nColPrecision = nColDispSize;
                }
                nColScale       = rsmd.getScale( nColIndex );
                nColType        = rsmd.getColumnType( nColIndex );
                sColType        = rsmd.getColumnTypeName( nColIndex );
                // For HSQL, a non-positive precision becomes 1 for BIT and BOOLEAN and 100 for
                // other types, and the numeric types DECIMAL, FLOAT, DOUBLE, NUMERIC and REAL get
                // scale 10 when their scale is non-positive.
                if( bHsqlRS == true ) {
                    if( nColPrecision <= 0 ) {
                        switch( nColType ) {
                        case Types.BIT:
                        case Types.BOOLEAN:
                            nColPrecision = 1;
                            break;
                        default:
                            nColPrecision = 100;
                            break;
                        }
                    }
                    if( ( nColType == Types.DECIMAL ) || 
						( nColType == Types.FLOAT ) ||
                        ( nColType == Types.DOUBLE ) || 
						( nColType == Types.NUMERIC ) ||
						( nColType == Types.REAL  ) ) {
                        if( nColScale <= 0 ) {
                            nColScale = 10;
                        }
                    }
                }
                // An Oracle NUMERIC column is remapped by its scale. Scale 0 with precision 0
                // becomes DOUBLE with precision 126, and scale 0 with a precision becomes DECIMAL.
                // Scale -127 becomes DOUBLE with scale 0, and any other scale, for example
                // precision 10 with scale 2, becomes DECIMAL.
                if( bOracleRS == true ) {
                    if( nColType  == Types.NUMERIC ) {
                        // ------------------------ Oracle
                        switch( nColScale ) {
                        case 0:
                            if( nColPrecision == 0 ) {
                                nColType        = Types.DOUBLE;
                                sColType        = "DOUBLE";
                                nColPrecision   = 126;
                            }
                            else {
                                nColType        = Types.DECIMAL;
                                sColType        = "DECIMAL";
                            }
                            break;
                        default:
                            nColType        = Types.DECIMAL;
                            sColType        = "DECIMAL";
                            break;
                        case -127:
                            // --- float data type in Oracle is a float type in general and
                            // is not known the exact width
                            nColType        = Types.DOUBLE;
                            sColType        = "DOUBLE";
                            nColScale       = 0;
                            break;
                        }
                    }
                }
                // After the vendor rules, a non-positive precision takes the display size when
                // that is positive, and a negative scale is raised to 0.
                if( nColPrecision <= 0 && nColDispSize > 0 ) {
                    nColPrecision = nColDispSize;
                }
                if( nColScale < 0 ) {
                    nColScale = 0;
                }
                
                // Column indexes are 1-based, as in JDBC metadata. The remapped type code and type
                // name are passed along, the arguments 0, 10 and "" are the same for every column,
                // and the last argument is true only for ARRAY columns.
                vecColumns.addElement(
                        new ColumnInfo(
                                rsmd.getColumnName( nColIndex ),
                                nColIndex,
                                nColType,
                                sColType,
                                nColPrecision,
                                0,
                                nColScale,
                                10,
                                rsmd.isNullable( nColIndex ),
                                "",
                                ( nColType == Types.ARRAY ) ) );
            }
        }
        catch( SQLException e ) {
            // The SQL message is wrapped with code 0; columns already added before the failure
            // stay in vecColumns.
            throw new LoadUserDataSourceException(
                    0,
                    e.getMessage() );
        }
    }

    /**
     * Returns vector of column info objects.
     */
    public Vector getColumns() {
        return vecColumns;
    }

    /**
     * Sets vector of column info objects.
     */
    public void setColumns( Vector vecArg ) {
// The caller's vector becomes the column list directly, without copying.
vecColumns = vecArg;
    }

}
