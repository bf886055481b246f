package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Reads database capabilities and object names through JDBC DatabaseMetaData and keeps them in
 * public fields. Almost every metadata failure is swallowed, so a failed call leaves the field at
 * its default or earlier value.
 */
public class PsqlJdbcDSInfo implements SqlSupportInfo {

	public Connection dbcon = null;

	public Vector vQualifiers = new Vector();
	public Vector vOwners = new Vector();
	public Vector vPsqlTables = new Vector();


	// For update qualifiers and owners while getTables;
	public Vector vQlfs1 = new Vector();
	public Vector vOwners1 = new Vector();

	public boolean bSuppOwner = false;
	public boolean bSuppQlf = false;
	public boolean bSuppQlfStart = false;
	public boolean bSuppQlfEnd = false;
	public boolean bSuppPKey = false;
	public boolean bSuppFKey = false;
	public boolean bSuppAlias = false;
	public boolean bSuppCorr = false;
	public boolean bSuppOuterJoin = false;
	public boolean bSuppCatInProc = false;
	public boolean bSuppSchInProc = false;

	public String sQlfSep = ".";
	public String sQuoteChar = "\"";
	public String sExtraNameChar = "";
	public String sStringFuncs = null;
	public String sNumericFuncs = null;
	public String sTimeDateFuncs = null;
	public String sDatabaseName = null;
	public String strExtraKeywords = "";

    private static Class psqlJdbcDSInfoClass;
    private static JRLogger logger =
    (JRLogger) JRLogger.getLogger(((psqlJdbcDSInfoClass != null)
                                     ? psqlJdbcDSInfoClass
                                     : (psqlJdbcDSInfoClass = classForName("toolkit.db.PsqlJdbcDSInfo"))).getName());

	/**
	 * Constructor
	 */
	public PsqlJdbcDSInfo() {
	}

	/**
	 * Constructor
	 */
	public PsqlJdbcDSInfo(Connection con) {
		this(con, true);
	}

	/**
	 * Constructor
	 */
	public PsqlJdbcDSInfo(Connection con, boolean bInit) {
		// With bInit true and a null connection, init throws NullPointerException, because
		// getSupportInfo catches only SQLException around getMetaData.
		this.dbcon = con;
		if (bInit)
			this.init();
	}

	/**
	 * Initialize the basic information of this database.
	 */
	public void init() {
		// This must run first, because the owner and qualifier lookups below are gated on the
		// flags it sets.
		getSupportInfo();
		if (bSuppOwner)
			getOwners();
		if (bSuppQlf)
			getQualifiers();
	}

	/**
	 * Get the quote character.
	 */
	public String getQuoteChar() {
		return sQuoteChar;
	}

	/**
	 * Get the qualifier separator.
	 */
	public String getQualifierSeparator() {
		return sQlfSep;
	}

	/**
	 * Get vector containing all owner names.
	 */
	public Vector getOwnersVector() {
		return vOwners;
	}

	/**
	 * Get vector containing all qualifier names.
	 */
	public Vector getQualifiersVector() {
		return vQualifiers;
	}

	/**
	 * Get all tables, loading them on first use.
	 */
	public Vector getPsqlTablesVector() {
		// An empty result is not remembered, so every call re-queries until at least one table is
		// found.
		if (vPsqlTables.size() < 1)
			getTables();
		return vPsqlTables;
	}

	/**
	 * Tell if the data source supports owner or not.
	 */
	public boolean isSupportOwner() {
		return bSuppOwner;
	}

	/**
	 * Tell if the data source supports qualifier or not.
	 */
	public boolean isSupportQualifier() {
		return bSuppQlf;
	}

	/**
	 * Tell if the data source supports qualifier at start or not.
	 */
	public boolean isQualifierAtStart() {
		return bSuppQlfStart;
	}

	/**
	 * Tell if the data source supports qualifier at end or not.
	 */
	public boolean isQualifierAtEnd() {
		return bSuppQlfEnd;
	}

	/**
	 * Tell if the data source supports primary key or not.
	 */
	public boolean isSupportPKey() {
		return bSuppPKey;
	}
	/**
	 * Tell if the data source supports foreign key or not.
	 */
	public boolean isSupportFKey() {
		return bSuppFKey;
	}

	/**
	 * Tell if the data source supports alias(for column) or not.
	 */
	public boolean isSupportAlias() {
		return bSuppAlias;
	}

	/**
	 * Tell if the data source supports table correlation name(alias) or not.
	 */
	public boolean isSupportCorrelation() {
		return bSuppCorr;
	}

	/**
	 * Tell if the data source supports outer join or not.
	 */
	public boolean isSupportOuterJoin() {
		return bSuppOuterJoin;
	}

	/**
	 * Tell if supports catalogs in procedure calls or not.
	 */
	public boolean supportsCatalogsInProcedureCalls() {
		return bSuppCatInProc;
	}

	/**
	 * Tell if supports schemas in procedure calls or not.
	 */
	public boolean supportsSchemasInProcedureCalls() {
		return bSuppSchInProc;
	}

	/**
	 * Get the database name.
	 */
	public String getDatabaseName() {
		return sDatabaseName;
	}

	/**
	 * Get string functions.
	 */
	public String getStringFunctions() {
		return sStringFuncs;
	}

	/**
	 * Get numeric functions.
	 */
	public String getNumericFunctions() {
		return sNumericFuncs;
	}

	/**
	 * Get time date functions.
	 */
	public String getTimeDateFunctions() {
		return sTimeDateFuncs;
	}

	/**
	 * Get extra name characters.
	 */
	public String getExtraNameChar() {
		return sExtraNameChar;
	}

	/**
	 *  Get extra keywords.
	 */
	public String getExtraKeywords() {
		return strExtraKeywords;
	}

	/**
	 * Set connection.
	 */
	public void setConnection(Connection con) {
		this.dbcon = con;
	}

	/**
	 * Get database infomation and put information into
	 * the object.
	 */
	public void getSupportInfo() {
		DatabaseMetaData dbmeta;
		try {
			dbmeta = dbcon.getMetaData();
		} catch (SQLException sqe) {
			// Without metadata, every flag and string keeps its current value.
			return;
		}
		boolean bOK = false;

		// owner support
		try {
			// A driver whose name starts with this prefix never gets owner support, whatever its
			// metadata says. If the driver-name lookup throws, bSuppOwner is left unchanged.
			if (!dbcon.getMetaData().getDriverName().startsWith("Pervasive")) {
				String sOwnerName;
				try {
					sOwnerName = dbmeta.getSchemaTerm();
				} catch (Exception ex) {
					sOwnerName = "";
				}
				if (sOwnerName != null && sOwnerName.trim().length() != 0)
					bSuppOwner = true;
				try {
					bOK = dbmeta.supportsSchemasInDataManipulation();
				} catch (Exception ex) {}
				if (!bSuppOwner && bOK)
					bSuppOwner = true;
			}else {
				bSuppOwner = false;
			}
		} catch (SQLException ex1) {}

		// qualifier support
		String sQlfName;
		try {
			sQlfName = dbmeta.getCatalogTerm();
		} catch (Exception ex) {
			sQlfName = "";
		}
		if (sQlfName != null && sQlfName.trim().length() != 0)
			bSuppQlf = true;
		// Reset so that a failing call below cannot reuse the previous answer.
		bOK = false;
		try {
			bOK = dbmeta.supportsCatalogsInDataManipulation();
		} catch (Exception ex) {}
		if (!bSuppQlf && bOK)
			bSuppQlf = true;
		bOK = false;
		try {
			bOK = dbmeta.isCatalogAtStart();
		} catch (Exception ex) {}
		if (bSuppQlf) {
			if (bOK) {
				bSuppQlfStart = true;
				bSuppQlfEnd = false;
			} else {
				bSuppQlfStart = false;
				bSuppQlfEnd = true;
			}
		}
		try {
			sQlfSep = dbmeta.getCatalogSeparator();
		} catch (Exception ex) {
			sQlfSep = ".";
		}

		// table correlation name support
		try {
			bSuppCorr = dbmeta.supportsTableCorrelationNames();
		}catch (Exception ex2) {
			bSuppCorr = false;
		}

		// alias support
		try {
			bSuppAlias = dbmeta.supportsColumnAliasing();
		}catch (Exception ex3) {
			bSuppAlias = false;
		}

		try {
			bSuppOuterJoin = dbmeta.supportsOuterJoins();
		} catch (Exception ex) {}

		// database name
		try {
			sDatabaseName = dbmeta.getDatabaseProductName();
		} catch (Exception ex) {}

		try {
			// Only an exception restores the double quote. A driver that returns a space or null
			// for unsupported quoting has that value kept.
			sQuoteChar = dbmeta.getIdentifierQuoteString();
		} catch (Exception ex) {
			sQuoteChar = "\"";
		}

		// Keys are assumed supported until getPrimaryKeys or getImportedKeys throws. That clears
		// the flag for the rest of this object's life.
		bSuppPKey = true;
		bSuppFKey = true;

		// One try covers all three calls, so if an earlier call throws, the later ones are skipped
		// and keep null.
		try {
			sStringFuncs = dbmeta.getStringFunctions();
			sNumericFuncs = dbmeta.getNumericFunctions();
			sTimeDateFuncs = dbmeta.getTimeDateFunctions();
		} catch (Exception ex) {}

		try {
			sExtraNameChar = dbmeta.getExtraNameCharacters();
		} catch (Exception ex) {
			sExtraNameChar = "";
		}

		try {
			bSuppCatInProc = dbmeta.supportsCatalogsInProcedureCalls();
		} catch (Exception ex) {}

		try {
			bSuppSchInProc = dbmeta.supportsSchemasInProcedureCalls();
		} catch (Exception ex) {}

		try {
			strExtraKeywords = dbmeta.getSQLKeywords();
			// This is a static call, not tied to this instance.
			SQLKeywords.setDBMSExtraKeywords(strExtraKeywords);
		} catch (Exception ex) {}

	}

	/**
	 * Get vector of columns in PsqlTable object containing name
	 * information.
	 */
	public void addColumnsToPsqlTablesVector(Vector collTable) {
		if (collTable == null)
			return;
		int iCount = collTable.size();
		for (int i = 0; i < iCount; i++) {
			PsqlTable table = (PsqlTable) collTable.elementAt(i);
			this.addColumnsOfTable(table);
		}
	}

	/**
	 * Get columns of the specified table.
	 */
	public void addColumnsOfTable(PsqlTable table) {
		if (table == null)
			return;
		// Columns are loaded only once. A table that already has columns is left untouched.
		if (table.getColumns().size() != 0)
			return;
		try {
	      String strQlf = table.getQualifier();
	      String strOwner = table.getOwner();
	      // Empty strings become null, because in JDBC "" means "no catalog or schema", while null
	      // means "do not narrow the search".
	      if (strQlf != null && strQlf.length() == 0)
	         strQlf = null;
	      if (strOwner != null && strOwner.length() == 0)
	         strOwner = null;

			try {
			  // setCatalog changes the shared connection and stays in effect after this method
			  // returns.
			  if (strQlf != null && strQlf.trim().length() > 0 && canSetCatalog(dbcon)){
			    dbcon.setCatalog(strQlf);
			  }
			} catch (Exception zz) {}

			DatabaseMetaData dbmeta = dbcon.getMetaData();

			String strDriverName = dbmeta.getDriverName();
			String schemaPattern = null;
			if(strDriverName.equals("InterClient")){
				if (((Category) logger).isDebugEnabled())
					((Category) logger).debug("JDBC Connection\nThe current JDBC driver is InterClient.  Use \"%\" to get information.");
				schemaPattern = "%";
			}

			ResultSet rsTable = dbmeta.getColumns(strQlf, strOwner, table.getName(), schemaPattern);


			boolean  hasData = rsTable.next();
			// retry with a wildcard column pattern when nothing was found
			if (!hasData) {
				rsTable.close();
				rsTable = dbmeta.getColumns(strQlf, strOwner, table.getName(), "%");
				hasData = rsTable.next();
			}
			while (hasData)
			{
				// Indexes follow DatabaseMetaData.getColumns: 4 name, 5 SQL type, 6 type name, 7
				// size, 9 decimal digits, 10 radix, 11 nullable, 12 remarks. A null name throws
				// here, and loading stops with the columns added so far.
				String  sColumnName = rsTable.getString(4).trim();
				int		 iType		 = rsTable.getInt(5);
				String  sTypeName	 = rsTable.getString(6);
				int		 iPrecision = rsTable.getInt(7);
				int		 iScale		 = rsTable.getInt(9);
				int		 iRadix		 = rsTable.getInt(10);
				int		 iNullable = rsTable.getInt(11);
				String  sRemarks	 = rsTable.getString(12);
				// The column size is passed for both the precision and the next constructor
				// argument.
				int t = iPrecision;

				table.addPsqlColumn(new PsqlColumn(sColumnName, iType, sTypeName, iPrecision, t,
				iScale, iRadix, iNullable, sRemarks));

				hasData = rsTable.next();
	         }
	         rsTable.close();
		} catch (SQLException sqxc) {
		  } catch (Exception xc) {
		}
	}

	/**
	 * Get all tables in the physical database.
	 */
	public void getTables() {
		vQlfs1.removeAllElements();
		vOwners1.removeAllElements();
		try {
			boolean  bUseQlf = false;
			boolean  bUseOwn = false;
			// Every qualifier is paired with every owner. For example, 2 qualifiers and 3 owners
			// give 6 addTables calls.
			if (vQualifiers.size() == 0 && vOwners.size() == 0)
				addTables((String) null, (String) null);
			else if (vQualifiers.size() == 0) {
				for (int j = 0; j < vOwners.size(); j++)
					addTables((String) null, (String) vOwners.elementAt(j));
			} else if (vOwners.size() == 0) {
				for (int i = 0; i < vQualifiers.size(); i++)
					addTables((String) vQualifiers.elementAt(i), (String) null);
			} else {
				for (int i = 0; i < vQualifiers.size(); i++) {
					for (int j = 0; j < vOwners.size(); j++)
						addTables((String) vQualifiers.elementAt(i), (String) vOwners.elementAt(j));
				}
			}
		} catch (Exception ex) {}
		// The field takes the same Vector object as vQlfs1, not a copy.
		if (vQlfs1.size() > 0)
			vQualifiers = vQlfs1;
		if (vOwners1.size() > 0)
			vOwners = vOwners1;
	}

	/**
	 * Get all tables in the given qualifier & owner.
	 */
	public void addTables(String sQlf, String sOwner) {
		Vector v = addTables(sQlf, sOwner, null);
		for (int i = 0; i < v.size(); i++) {
			PsqlTable pt = (PsqlTable) v.elementAt(i);
			// Tables already listed under the same qualifier, owner and name are not added twice.
			if (PsqlTable.getTableByName(vPsqlTables, pt.getQualifier(), pt.getOwner(), pt.getName(), false) == null)
				vPsqlTables.addElement(pt);
		}
	}

	/**
	 * Get all tables in the given table name pattern.
	 */
	public Vector addTables(String sQlf, String sOwner, String sTablePattern) {
		Vector vTab = new Vector();
		// Without a connection the result is empty.
		if (dbcon == null)
			return vTab;
		try {
			try {
			  if (sQlf != null && sQlf.trim().length() > 0 && canSetCatalog(dbcon)) {
  			    dbcon.setCatalog(sQlf);
			  }
			} catch (Exception zz) { }
			DatabaseMetaData dbmeta = dbcon.getMetaData();
			String tablePattern = sTablePattern;
			String strDriverName = dbmeta.getDriverName();

			if(strDriverName.equals("InterClient")){
				if (((Category) logger).isDebugEnabled())
					((Category) logger).debug("JDBC Connection\nThe current JDBC driver is InterClient.  Use \"%\" to get information.");
				// For this driver, a null pattern becomes "%", so the retry below is skipped.
				if(tablePattern == null) tablePattern = "%";
			}
			else if(dbcon.getClass().getName().equals("oracle.jdbc.driver.OracleConnection") &&
			(Locale.getDefault().toString().startsWith("zh"))){
				// Reflection sets a row prefetch of 300 without a compile-time dependency on the
				// driver class. It applies only to this connection class under a locale starting
				// with "zh". A failure is printed and the table lookup goes on.
				Class targetClass = dbcon.getClass();
				try{
					Method methodTarget = targetClass.getDeclaredMethod("setDefaultRowPrefetch",new Class[]{Integer.TYPE} );
					methodTarget.invoke(dbcon, new Object[]{new Integer(300)});

				}catch(Throwable o){
					o.printStackTrace();
				}
			}
			ResultSet rsTable = dbmeta.getTables(sQlf, sOwner, tablePattern, null);
			boolean  hasData = rsTable.next();
			// retry with a wildcard table pattern when nothing was found
			if (!hasData && tablePattern == null) {
				rsTable.close();
				rsTable = dbmeta.getTables(sQlf, sOwner, "%", null);
				hasData = rsTable.next();
			}
			while (hasData) {
				// Columns 1 to 4 of getTables are catalog, schema, table name and table type.
				String  sq = rsTable.getString(1), so = rsTable.getString(2), stab = rsTable.getString(3);
				String  xc = rsTable.getString(4);
				PsqlTable table = new PsqlTable(sq, so, stab.trim(), xc);
				// Both branches add the table. Discovered qualifiers and owners are recorded only
				// for whichever of them the caller left null.
				if (sQlf != null && sOwner != null)
					vTab.addElement(table);
				else {
					vTab.addElement(table);
					if (sQlf == null && sq != null && !DbTools.hasTheStringInVector(sq, vQlfs1))
						vQlfs1.addElement(sq);
					if (sOwner == null && so != null && !DbTools.hasTheStringInVector(so, vOwners1))
						vOwners1.addElement(so);
				}
				hasData = rsTable.next();
			}
			rsTable.close();
		} catch (SQLException sqxc) {
		  } catch (Exception xc) {
		}
		return vTab;
	}

	/**
	 * Get all qualifiers in the physical database.
	 */
	public void getQualifiers() {
		try {
			DatabaseMetaData dbmeta = dbcon.getMetaData();
			boolean bIsInformix = false;
			String drivername = dbmeta.getDriverName();
			// This is a case-insensitive substring match on the driver name.
			if (drivername.toLowerCase().indexOf("informix") != -1) {
				if (((Category) logger).isDebugEnabled())
					((Category) logger).debug("Get getQualifiers\nThe current JDBC driver is informix, trim qualifier names!");
				bIsInformix = true;
			}
			ResultSet rs = dbmeta.getCatalogs();
			boolean  b = rs.next();
			while (b) {
				String columnName;
				if (bIsInformix) {
					columnName = rs.getString(1).trim();
				}else {
					columnName = rs.getString(1);
				}
				// Blank and duplicate names are skipped. A null name throws and ends the scan with
				// the names collected so far.
				if (columnName.trim().length() != 0 && !DbTools.hasTheStringInVector(columnName, vQualifiers))
					vQualifiers.addElement(columnName);
				b = rs.next();
			}
			rs.close();
		} catch (SQLException sqxc) {
		  } catch (Exception xc) {
		}
	}

	/**
	 * Get all owners in the physical database.
	 */
	public void getOwners() {
		if (dbcon == null)
			return;
		try {
			DatabaseMetaData dbmeta = dbcon.getMetaData();
			boolean bCaEdbc = false;
			String drivername = dbmeta.getDriverName();
			// An exact driver-class name or an "informix" substring both turn on trimming.
			if (drivername.equals("ca.edbc.jdbc.EdbcDriver")) {
				if (((Category) logger).isDebugEnabled())
					((Category) logger).debug("Get Owners\nThe current JDBC driver is ca.edbc.jdbc.EdbcDriver, trim owner names!");
				bCaEdbc = true;
			}else if(drivername.toLowerCase().indexOf("informix") != -1) {
				if (((Category) logger).isDebugEnabled())
					((Category) logger).debug("Get Owners\nThe current JDBC driver is informix, trim owner names!");
				bCaEdbc = true;
			}
			ResultSet rs = dbmeta.getSchemas();
			boolean b = rs.next();
			while (b) {
				String so;
				if (bCaEdbc)
					so = rs.getString(1).trim();
				else {
					so = rs.getString(1);
				}
				if (so.trim().length() != 0 && !DbTools.hasTheStringInVector(so, vOwners))
					vOwners.addElement(so);
				b = rs.next();
			}
			rs.close();
		} catch (SQLException sqxc) {
		  } catch (Exception xc) {
		  }
	}

	/**
	 * Get primary keys of the specified table.
	 */
	public void updatePKey(PsqlTable table) {
		if (!bSuppPKey)
			return;
		updatePKeyNoCheck(table);
		return;
	}

	/**
	 * Get primary keys & foreign keys of the specified table.
	 * The different point with method updatePKey() is that this
	 * method will get foreign keys at the same time.
	 */
	public void updatePFKeysToPsqlTablesVector(Vector vCustTables) {
		updatePFKeysToPsqlTablesVector(vCustTables, false);
	}

	/**
	 * Get primary keys & foreign keys of the specified table.
	 * The different point with method updatePKey() is that this
	 * method will get foreign keys at the same time.
	 */
	public void updatePFKeysToPsqlTablesVector(Vector vCustTables, boolean bForce) {
		if (vCustTables == null)
			return;
		int iCount = vCustTables.size();
		for (int i = 0; i < iCount; i++) {
			PsqlTable ct = (PsqlTable) vCustTables.elementAt(i);
			if (ct != null) {
				if (bForce) {
					updatePKeyNoCheck(ct);
					updateFKeysNoCheck(ct);
				} else {
					updatePKey(ct);
					updateFKeys(ct);
				}
				// gotPFK is set even when the key lookups were skipped because support was
				// switched off.
				ct.gotPFK = true;
			}
		}
	}

	/**
	 * Get foreign keys of the specified table.
	 */
	public void updateFKeys(PsqlTable table) {
		if (!bSuppFKey)
			return;
		updateFKeysNoCheck(table);
		return;
	}

	/**
	 * Update primary keys(slightly).
	 * The "slightly" means method doesn't check if primary key
	 * supported or not.
	 */
	public void updatePKeyNoCheck(PsqlTable table) {
		if (table == null)
			return;
		// Keys are read only for tables whose columns are already loaded.
		if (table.getColumns().size() == 0)
			return;
		try {
			DatabaseMetaData dbmeta = dbcon.getMetaData();
			String tableQlf = table.getQualifier();
			String tableOwner = table.getOwner();
			String tableName = table.getName();
			// Null becomes "", which in JDBC asks for objects without a catalog or schema. It also
			// gives a non-null value for the comparison with each row below.
			if (tableQlf == null)
				tableQlf = "";
			if (tableOwner == null)
				tableOwner = "";

			ResultSet rs;
			try {
				rs = dbmeta.getPrimaryKeys(tableQlf, tableOwner, tableName);
			} catch (SQLException sqx0) {
				// The failure switches off updatePKey for later calls. updatePKeyNoCheck still
				// tries.
				bSuppPKey = false;
				return;
			}

			String sPCat, sPOwn, sPTab, sPCol;
			boolean bb = false;
			bb = rs.next();
			// Old keys are cleared only when at least one row comes back, so an empty result keeps
			// the previous keys.
			if (bb)
				table.vPKeyCols.removeAllElements();
			while (bb) {
				sPCat = rs.getString(1);
				sPOwn = rs.getString(2);
				sPTab = rs.getString(3);
				sPCol = rs.getString(4);
				int j = rs.getInt(5);
				// Only rows for exactly this catalog, schema and table are kept, and a null
				// catalog or schema counts as "".
				if (sPTab.equals(tableName)) {
					if (sPCat == null)
						sPCat = "";
					if (sPOwn == null)
						sPOwn = "";
					if (tableQlf.equals(sPCat) && tableOwner.equals(sPOwn))
						table.vPKeyCols.addElement(new PsqlKeyCol(sPCol, j));
				}
				bb = rs.next();
			}
			rs.close();
		} catch (SQLException sqxc) {
		}
	}

	/**
	 * Update foreign keys(slightly).
	 * The "slightly" means method doesn't check if foreign key
	 * supported or not.
	 */
	public void updateFKeysNoCheck(PsqlTable table) {
		if (table == null)
			return;
		if (table.getColumns().size() == 0)
			return;
		try {
			DatabaseMetaData dbmeta = dbcon.getMetaData();
			String tableQlf = table.getQualifier();
			String tableOwner = table.getOwner();
			String tableName = table.getName();
			if (tableQlf == null)
				tableQlf = "";
			if (tableOwner == null)
				tableOwner = "";

			ResultSet rs;
			try {
				rs = dbmeta.getImportedKeys(tableQlf, tableOwner, tableName);
			} catch (SQLException sqx0) {
				bSuppFKey = false;
				return;
			}
			String sPCat, sPOwn, sPTab, sPCol, sFCat, sFOwn, sFTab, sFCol;
			boolean bb = false;
			bb = rs.next();
			if (bb)
				table.vFKeys.removeAllElements();
			while (bb) {
				sPCat = rs.getString(1);
				sPOwn = rs.getString(2);
				sPTab = rs.getString(3);
				sPCol = rs.getString(4);
				sFCat = rs.getString(5);
				sFOwn = rs.getString(6);
				sFTab = rs.getString(7);
				sFCol = rs.getString(8);
				int j = rs.getInt(9);
				// Rows are grouped by primary table. Columns 1 to 3 name that table, 4 and 8 give
				// the primary and foreign column, and 9 the sequence. A two-column key adds one
				// PsqlFKey with two columns. Two separate keys to the same table also merge into
				// one.
				PsqlFKey ck = table.findSameFKey(sPCat, sPOwn, sPTab);
				if (ck == null) {
					ck = new PsqlFKey(sPCat, sPOwn, sPTab);
					table.vFKeys.addElement(ck);
				}
				ck.keycols.addElement(new PsqlFKeyCol(sPCol, sFCol, j));
				bb = rs.next();
			}
			rs.close();
		} catch (SQLException sqxc) {}
	}


	public String getQualifierByName(String qlf) {
		int ic = vQualifiers.size();
		for (int i = 0; i < ic; i++) {
			String ss = (String) vQualifiers.elementAt(i);
			// The match is exact and case-sensitive, and the stored instance is returned.
			if (ss.equals(qlf))
				return ss;
		}
		return null;
	}

	public String getOwnerByName(String owner) {
		int ic = vOwners.size();
		for (int i = 0; i < ic; i++) {
			String sss = (String) vOwners.elementAt(i);
			if (sss.equals(owner)) 
				return sss;
		}
		return null;
	}


    /**
     * Tell if the catalog may be switched with setCatalog() for the driver of the connection.
     */
    public boolean canSetCatalog(Connection conn2)
    {
        try
        {
            java.sql.DatabaseMetaData cc = conn2.getMetaData();
            if(cc != null)
            {
                String dri = cc.getDriverName();
                if(dri != null)
                {
                    String criverName = dri.toUpperCase();
                    // This is a substring match on the upper-cased driver name. Only these drivers
                    // get setCatalog, and any exception gives false.
                    if(criverName.indexOf("WEBLOGIC.JDBC.MSSQLSERVER4") >= 0 || criverName.indexOf("SQLSRV") >= 0 || criverName.indexOf("SQLSERVER") >= 0 || criverName.indexOf("I-NET UNA") >= 0)
                        return true;
                }
            }
        }
        catch(Exception ignore) { }
        return false;
    }
    
    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, so the static logger setup
     * needs no try block.
     */
    private static Class classForName(String s)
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

}
