/*
 * Creates a database table describing reports and fills it with one row per report document.
 * prepareTableSQL asks the driver's type metadata for its VARCHAR type name and builds ten columns
 * of that type. insertValues then writes each JetUReportDoc from the constructor's vector through
 * a positional insert, so the column order in the create statement and the parameter order in the
 * insert must stay aligned. The table name is static, so setTableName changes it for every
 * instance.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class ReportTable
{
	public static String reportName = "ReportName";
	public static String description = "Description";
	public static String filename = "Filename";
	public static String type = "FileType";
	public static String queryName = "QueryName";
	public static String author = "Author";
	public static String keywords = "Keywords";
	public static String lastModifiedTime = "LastModifiedTime";
	public static String lastPrintTime = "LastPrintTime";
	public static String lastRunTime = "LastRunTime";
	/**
	 * Matches the ten columns built by prepareTableSQL and the ten placeholders in
	 * prepareInsertSQL.
	 */
	public static int columnCount = 10;

	Connection connection = null;

	public static String strTableName = "ReportsInfo";

	Vector reports;

	/**
	 * Filled by getTypeInfo, which prepareTableSQL calls before using these two fields.
	 */
	String columnTypeName = "";

	String columnTypeParams = "";

	boolean dropTable = false;

	// column length used when the chosen character type takes a size parameter
	public static int LENGTH = 100;

	/**
	 * Reuses one prepared statement with one executeUpdate per document, in vector order; the
	 * three time values are bound as strings from the document's string getters.
	 */
	public void insertValues()
			throws SQLException
	{
		String sql = prepareInsertSQL();
		PreparedStatement ps;

		ps = connection.prepareStatement(sql);
		int count = reports.size();
		JetUReportDoc doc = null;

		for (int i = 0; i < count; i++) {
			doc = (JetUReportDoc)reports.elementAt(i);
			ps.setString(1, doc.getName());
			ps.setString(2, doc.getDesc());
			ps.setString(3, doc.getFile());
			ps.setString(4, doc.getType());
			ps.setString(5, doc.getQueryName());
			ps.setString(6, doc.getAuthor());
			ps.setString(7, doc.getKeywords());
			ps.setString(8, doc.getLastModifiedTimeString());
			ps.setString(9, doc.getLastPrintTimeString());
			ps.setString(10, doc.getLastRunTimeString());
			ps.executeUpdate();
		}
		ps.close();
	}

	public String prepareInsertSQL()
	{
		StringBuffer temp = new StringBuffer();

		temp.append("insert into ");
		temp.append(strTableName);
		// No column list is given, so placeholder 1 to 10 map to the table's columns in creation
		// order.
		temp.append(" values( ?,?,?,?,?,?,?,?,?,?)");

		return temp.toString();
	}

	public ReportTable(Connection con, Vector reports)
	{
		this.connection = con;
		this.reports = reports;
	}

	public void setDropFlag(boolean drop)
	{
		dropTable = drop;
	}

	public void setTableName(String strTable)
	{
		strTableName = strTable;
	}

	public void createTable()
			throws SQLException
	{
		// Dropping first lets the new table take the same name as an existing one.
		if (dropTable)
			dropTable();

		String sql = prepareTableSQL();

		Statement statement = connection.createStatement();

		statement.executeUpdate(sql);

		statement.close();
	}

	/**
	 * Example result: Create table ReportsInfo ( ReportName  VARCHAR(100),Description
	 * VARCHAR(100), ... LastRunTime  VARCHAR(100) ). The last column is appended separately so it
	 * gets no trailing comma.
	 */
	public String prepareTableSQL()
		throws SQLException
	{
		getTypeInfo(Types.VARCHAR);
		String temp1 = new StringBuffer("  ").append(columnTypeName).
				append(columnTypeParams).append(",").toString();
		StringBuffer temp = new StringBuffer();

		temp.append("Create table ");
		temp.append(strTableName);
		temp.append(" ( ");
		temp.append(reportName).append(temp1);
		temp.append(description).append(temp1);
		temp.append(filename).append(temp1);
		temp.append(type).append(temp1);
		temp.append(queryName).append(temp1);
		temp.append(author).append(temp1);
		temp.append(keywords).append(temp1);
		temp.append(lastModifiedTime).append(temp1);
		temp.append(lastPrintTime).append(temp1);
		temp.append(lastRunTime).append("  ");
		temp.append(columnTypeName).append(columnTypeParams).append(" )");

		return temp.toString();
	}

	/**
	 * Scans DatabaseMetaData.getTypeInfo rows, whose columns 1, 2 and 6 are TYPE_NAME, DATA_TYPE
	 * and CREATE_PARAMS. The first row whose type matches id wins, and a type that takes create
	 * parameters gets "(" + LENGTH + ")". If no row matches, both fields keep their earlier
	 * values.
	 */
	public void getTypeInfo(int id)
			throws SQLException
	{
		// get the data type information
		DatabaseMetaData metaData = connection.getMetaData();
		ResultSet rs = metaData.getTypeInfo();

		int dataType = 0;
		String typeName = "";
		String createParams = null;

		while (rs.next()) {
			typeName = rs.getString(1);
			dataType = rs.getShort(2);
			createParams = rs.getString(6);
			if (dataType == id) {
				columnTypeName = typeName;
				if (createParams != null)
					columnTypeParams = new StringBuffer("(").
							append(LENGTH).append(")").toString();
				break;
			}
		}
		rs.close();
	}

	// check if this table exist or not
	public boolean isTableExist()
			throws SQLException
	{
		String temp = null;
		boolean isExist = false;

		DatabaseMetaData metaData = connection.getMetaData();
		// "%" lists tables of every catalog and schema; column 3 is TABLE_NAME, compared ignoring
		// case.
		ResultSet rs = metaData.getTables(null, null, "%", null);

		while (rs.next()) {
			temp = rs.getString(3);
			if (temp.equalsIgnoreCase(strTableName)) {
				isExist = true;
				break;
			}
		}
		rs.close();

		return isExist;
	}

	public void dropTable()
			throws SQLException
	{
		String sql = new StringBuffer("drop table ").
				append(strTableName).toString();

		Statement stmt = connection.createStatement();
		stmt.executeUpdate(sql);
		stmt.close();
	}
}
