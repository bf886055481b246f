/*
 * Collects what a JDBC data source supports for SQL generation: capability flags, the qualifier
 * separator and quote character, lists of scalar functions, extra keywords, and the type-info
 * rows, which it keeps as its children. fetchJDBCSupportInfo fills everything from a live
 * connection. It first copies the capability fields from a PsqlJdbcDSInfo built on that
 * connection, then replaces the children with one JetUJDBCTypeInfo for each row of the driver's
 * type info. The constructor sets every flag to false, the separator to "." and the quote to a
 * double quote. copy rebuilds the fields and type-info children in a new instance, and the
 * accessors read and write the fields directly.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.log.JRLogger;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.SqlSupportInfo;

/**
 *
 * <p>Description: An implementation of JDBC SqlSupportInfo.</p>
 *
 */

public class JetUJdbcSupportInfo extends JetSet implements SqlSupportInfo, Cloneable
{
	/**
	 * Each field is registered with this set under the string key passed to its constructor. The
	 * key may differ from the field name, as "extroNameChar" does for sExtraNameChar.
	 */
	public  JetBoolean bSuppOwner     = new JetBoolean(this, "suppOwner");
	public  JetBoolean bSuppQlf       = new JetBoolean(this, "suppQlf");
	public  JetBoolean bSuppQlfStart  = new JetBoolean(this, "suppQlfStart");
	public  JetBoolean bSuppQlfEnd    = new JetBoolean(this, "suppQlfEnd");
	public  JetBoolean bSuppPKey      = new JetBoolean(this, "suppPKey");
	public  JetBoolean bSuppFKey      = new JetBoolean(this, "suppFKey");
	public  JetBoolean bSuppAlias     = new JetBoolean(this, "suppAlias");
	public  JetBoolean bSuppCorr      = new JetBoolean(this, "suppCorr");
	public  JetBoolean bSuppOuterJoin = new JetBoolean(this, "suppOuterJoin");
	public  JetString  sQlfSep        = new JetString(this, "qlfSep");
	public  JetString  sQuoteChar     = new JetString(this, "quoteChar");
	public  JetString  sExtraNameChar = new JetString(this, "extroNameChar");

	public  JetBoolean bSuppCatInProc = new JetBoolean(this, "suppCatInProc");
	public  JetBoolean bSuppSchInProc = new JetBoolean(this, "suppSchInProc");
	public  JetString sStringFuncs    = new JetString(this, "stringFuncs");
	public  JetString sNumericFuncs   = new JetString(this, "numericFuncs");
	public  JetString sTimeDateFuncs  = new JetString(this, "timedateFuncs");
	public  JetString sDatabaseName   = new JetString(this, "databaseName");
	public  JetString strExtraKeywords = new JetString(this, "ExtraKeywords");

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetUJdbcSupportInfo.class.getName());

/**
 * Request the quote char.
 * @return String: the quote char.
 */
	public String getQuoteChar()
	{
		return sQuoteChar.get();
	}

	/**
	 * Sets the quote char.
	 * @param qch the quote char
	 */
	public void setQuoteChar(String qch)
	{
		sQuoteChar.set(qch);
	}


	public boolean isSupportOuterJoin()
	{
		return bSuppOuterJoin.get();
	}

	public boolean supportsCatalogsInProcedureCalls()
	{
		return bSuppCatInProc.get();
	}

	public boolean supportsSchemasInProcedureCalls()
	{
		return bSuppSchInProc.get();
	}
	/**
	Returns true if the qualifier appears at the start, false if at the end.
	 */
	public boolean isQualifierAtStart()
	{
		return bSuppQlfStart.get();
	}

	/**
	 * Passes the ID through to JetSet and returns the same node so calls can be chained. copy uses
	 * this overload with -1 for each copied type-info row.
	 */
	public JetObject add(JetObject node, int ID)
	{
		super.add(node, ID);
		return node;
	}

	public String getNumericFunctions()
	{
		return sNumericFuncs.get();
	}

	public void setSupportCorrelation(boolean b)
	{
		bSuppCorr.set(b);
	}

	public void setNumericFunctions(String functions)
	{
		sNumericFuncs.set(functions);
	}

	public String getExtraNameChar()
	{
		return sExtraNameChar.get();
	}

	/**
	 * The "." and double-quote values set first are replaced by getFromPsqlJdbcDSInfo. The dsinfo
	 * it receives was just constructed and is never null, so the early return there cannot skip
	 * the copy.
	 */
	public void fetchJDBCSupportInfo(Connection conn)
	{
		sQlfSep.set(".");
		sQuoteChar.set("\"");

		PsqlJdbcDSInfo dsinfo = new PsqlJdbcDSInfo(conn);

		getFromPsqlJdbcDSInfo(dsinfo);

		loadTypeInfo(conn);
	}

	/**
	* Read in the JDBC type info.
	 * @param conn Connection
	 */
	void loadTypeInfo(Connection conn)
	{
		// Removes from a cloned vector so that each remove call cannot shift the elements still to
		// be visited. Without the clone, removing index i would make the loop skip the next child.
		Vector vto = getChildren();
		vto = (Vector) vto.clone();

		int count = vto.size();
		for (int i=0; i < count; i++)
			remove((JetObject) vto.elementAt(i));

		ResultSet rs = null;
		// An SQLException is swallowed at any point. Rows added before it stay in place, so the
		// caller can be left with a partial list or an empty one, with no error reported.
		try
		{
			DatabaseMetaData dbmd = conn.getMetaData();
			rs = dbmd.getTypeInfo();
			while (rs.next())
			{
				// The constructor reads columns 1 to 15 by position, in the standard getTypeInfo
				// column order.
				JetUJDBCTypeInfo nti = new JetUJDBCTypeInfo(rs);
				add(nti);
			}
			rs.close();
		}
		catch (SQLException ex)
		{}
	}

	public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo dsinfo)
	{
		// With a null source, every field keeps its current value.
		if (dsinfo == null)
			return;

		bSuppOwner.set(dsinfo.bSuppOwner);
		bSuppQlf.set(dsinfo.bSuppQlf);
		bSuppQlfStart.set(dsinfo.bSuppQlfStart);
		bSuppQlfEnd.set(dsinfo.bSuppQlfEnd);
		bSuppPKey.set(dsinfo.bSuppPKey);
		bSuppFKey.set(dsinfo.bSuppFKey);
		bSuppAlias.set(dsinfo.bSuppAlias);
		bSuppCatInProc.set(dsinfo.bSuppCatInProc);
		bSuppSchInProc.set(dsinfo.bSuppSchInProc);
		bSuppOuterJoin.set(dsinfo.bSuppOuterJoin);
		sQlfSep.set(dsinfo.sQlfSep);
		sQuoteChar.set(dsinfo.sQuoteChar);
		sExtraNameChar.set(dsinfo.sExtraNameChar);
		sStringFuncs.set(dsinfo.sStringFuncs);
		sNumericFuncs.set(dsinfo.sNumericFuncs);
		sTimeDateFuncs.set(dsinfo.sTimeDateFuncs);
		// This is the only value read through a method; all the others come from the source's
		// public fields.
		sDatabaseName.set(dsinfo.getDatabaseName());
		strExtraKeywords.set(dsinfo.strExtraKeywords);
	}

	public void setExtraNameChar(String ench)
	{
		sExtraNameChar.set(ench);
	}

	public boolean isSupportQualifier()
	{
		return bSuppQlf.get();
	}

	/**
	* Provides access to the JDBC TypeInfo vector
	 * @return Vector: the type info.
	 */
	public Vector getTypeInfo()
	{
		// Returns the children vector itself rather than a snapshot. A later loadTypeInfo call
		// changes what a caller holding it sees.
		return getChildren();
	}

	public String getExtraKeywords()
	{
		return strExtraKeywords.get();
	}

	public String getStringFunctions()
	{
		return sStringFuncs.get();
	}

	public void setSupportFKey(boolean b)
	{
		bSuppFKey.set(b);
	}

	public void setSupportOuterJoin(boolean b)
	{
		bSuppOuterJoin.set(b);
	}


	public void setStringFunctions(String functions)
	{
		sStringFuncs.set(functions);
	}

	public boolean isSupportAlias()
	{
		return bSuppAlias.get();
	}

	public boolean isSupportPKey()
	{
		return bSuppPKey.get();
	}

	public boolean isQualifierAtEnd()
	{
		return bSuppQlfEnd.get();
	}

	/**
	 * These defaults hold until a fetch or a setter replaces them. Function lists and the database
	 * name are not set here and keep whatever JetString starts with.
	 */
	public JetUJdbcSupportInfo()
	{
		bSuppOwner.set(false);
		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
		bSuppQlfEnd.set(false);
		bSuppPKey.set(false);
		bSuppFKey.set(false);
		bSuppAlias.set(false);
		bSuppCorr.set(false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);
		sQlfSep.set(".");
		sQuoteChar.set("\"");
		sExtraNameChar.set("");
		strExtraKeywords.set("");
	}

/**
 * Returns the instance prefix
 * @return String: the instance prefix
 */
	public String getInstancePrefix() { return "JDBCSupportInfo"; }

	public void setSupportOwner(boolean b)
	{
		bSuppOwner.set(b);
	}

	public String getDatabaseName()
	{
		return sDatabaseName.get();
	}

	public JetUJdbcSupportInfo copy()
	{
		JetUJdbcSupportInfo cp = new JetUJdbcSupportInfo();
		cp.bSuppOwner.set(bSuppOwner.get());
		cp.bSuppQlf.set(bSuppQlf.get());
		cp.bSuppQlfStart.set(bSuppQlfStart.get());
		cp.bSuppQlfEnd.set(bSuppQlfEnd.get());
		cp.bSuppPKey.set(bSuppPKey.get());
		cp.bSuppFKey.set(bSuppFKey.get());
		cp.bSuppAlias.set(bSuppAlias.get());
		cp.bSuppCorr.set(bSuppCorr.get());
		cp.bSuppOuterJoin.set(bSuppOuterJoin.get());
		cp.sQlfSep.set(sQlfSep.get());
		cp.sQuoteChar.set(sQuoteChar.get());
		cp.sExtraNameChar.set(sExtraNameChar.get());
		cp.bSuppCatInProc.set(bSuppCatInProc.get());
		cp.bSuppSchInProc.set(bSuppSchInProc.get());
		cp.sStringFuncs.set(sStringFuncs.get());
		cp.sNumericFuncs.set(sNumericFuncs.get());
		cp.sTimeDateFuncs.set(sTimeDateFuncs.get());
		cp.sDatabaseName.set(sDatabaseName.get());
		cp.strExtraKeywords.set(strExtraKeywords.get());

		// If getChildren returns null, count stays 0 and no rows are copied.
		int count = 0;
		Vector coll = this.getChildren();
		if (coll != null)
			count = coll.size();

		JetObject item = null;
		for (int i=0; i < count; i++)
		{
			item = (JetObject) coll.elementAt(i);
			// Only type-info rows are carried over; a child of any other type is left out of the
			// copy.
			if (item instanceof JetUJDBCTypeInfo)
			{
				// Each row is copied, so the original and the copy share no JetUJDBCTypeInfo
				// objects, and editing one leaves the other unchanged.
				cp.add(((JetUJDBCTypeInfo)item).copy(), -1);
			}
		}
		return cp;
	}

	public boolean isSupportOwner()
	{
		return bSuppOwner.get();
	}


	public void setSupportQualifier(boolean b)
	{
		bSuppQlf.set(b);
	}

	public String getTimeDateFunctions()
	{
		return sTimeDateFuncs.get();
	}

	/**
	* This method always returns <code>false</code>.
	 * @return boolean: whether table correlation is supported.
	 */

	public boolean isSupportCorrelation()
	{
		return false;
	}

	public String getScalarFunctions()
	{
		// The non-empty lists are joined with a comma. For example, "CONCAT,LOWER" plus "ABS"
		// plus "" gives "CONCAT,LOWER,ABS".
		return joinList(joinList(sStringFuncs.get(), sNumericFuncs.get()), sTimeDateFuncs.get());
	}

	/**
	 * Treats null and an empty string alike as no list. For example, joinList(null, "ABS") gives
	 * "ABS", joinList("", null) gives "", and joinList("A", "B") gives "A,B". This keeps the
	 * result from gaining a leading or trailing comma.
	 */
	private static String joinList(String a, String b)
	{
		if (a == null || a.length() == 0)
			return b == null ? "" : b;
		if (b == null || b.length() == 0)
			return a;
		return a + "," + b;
	}

	public void setTimeDateFunctions(String functions)
	{
		sTimeDateFuncs.set(functions);
	}

	public void setSupportAlias(boolean b)
	{
		bSuppAlias.set(b);
	}

	public boolean isSupportFKey()
	{
		return bSuppFKey.get();
	}

	public void setSupportPKey(boolean b)
	{
		bSuppPKey.set(b);
	}

	public void setQualifierAtEnd(boolean b)
	{
		bSuppQlfEnd.set(b);
	}

	public String getQualifierSeparator()
	{
		return sQlfSep.get();
	}

	public void setQualifierSeparator(String sep)
	{
		sQlfSep.set(sep);
	}

	public void setQualifierAtStart(boolean b)
	{
		bSuppQlfStart.set(b);
	}

}
