package jet.universe;

import java.io.File;

import jet.universe.psql.RptPsqlQuery;

/**
 * A catalog made as the designer makes it, over an HSQLDB database whose table T has a column A:
 * connection Conn1 and query Q1 on T.A. The caller adds what else it needs, then saves it.
 */
public final class SampleCatalog {
	private SampleCatalog() {
	}

	/** The catalog name.cat in dir, loaded, with the query Q1 added but not yet saved. */
	public static JetUUniverse onTableT(String dir, String name, String url) throws Exception {
		ConnectionDesc d = new ConnectionDesc();
		d.strName = "Conn1";
		d.strURL = url;
		d.strUser = "sa";
		d.strPassword = "";
		d.strDriver = "org.hsqldb.jdbcDriver";
		// createCatalog reports failure by returning false; it is turned into an exception so no
		// test goes on without the catalog file.
		if (!JetUUniverse.createCatalog(dir, name, d))
			throw new IllegalStateException("catalog " + name + " not made");
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(dir, name + ".cat").getPath());
		// Every table of the database ("%") is added first, so T can be found by name below.
		u.addTableViews(null, null, "%", JetUUniverse.TYPE_TABLE);
		JetUTableView t = u.getDatabase().getConnectionByResourceName("Conn1").GetTableOrViewByResourceName("T");
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u);
		q.addUFieldEntity(t.getFieldByFieldName("A"), null, null);
		u.getDatabase().addQuery("Q1", q);
		return u;
	}
}
