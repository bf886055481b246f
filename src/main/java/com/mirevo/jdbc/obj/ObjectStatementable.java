package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement of the object driver: runs against the table links of a query (the tables and
 * columns it selects) rather than SQL text.
 */
public interface ObjectStatementable {
    /**
     * Failures are reported as SQLException, as for a JDBC statement.
     */
    public ResultSet executeQuery(Vector links) throws SQLException;
}
