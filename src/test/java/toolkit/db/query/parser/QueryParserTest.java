package toolkit.db.query.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class QueryParserTest {
	@Test
	void aQualifiedColumnGivesItsParts() {
		// Parts are read from the right: column, table, schema, catalog; the qualifier is
		// everything before the column.
		ASTColumnReference c = assertInstanceOf(ASTColumnReference.class,
			QueryParser.parseColumn("sales.dbo.Orders.Amount"));
		assertEquals("Amount", c.getColumnName());
		assertEquals("Orders", c.getTableName());
		assertEquals("dbo", c.getSchemaName());
		assertEquals("sales", c.getCatalogName());
		assertEquals("sales.dbo.Orders", c.getQualifier());

		ASTColumnReference t = assertInstanceOf(ASTColumnReference.class, QueryParser.parseColumn("Orders.Amount"));
		assertEquals("Orders", t.getTableName());
		// Two parts fill only the table and column; the rest stay null.
		assertNull(t.getSchemaName());
		ASTColumnReference bare = assertInstanceOf(ASTColumnReference.class, QueryParser.parseColumn("Amount"));
		assertNull(bare.getQualifier());
	}

	@Test
	void quotedNamesLoseTheirQuotes() {
		ASTColumnReference c = assertInstanceOf(ASTColumnReference.class,
			QueryParser.parseColumn("\"Order Lines\".\"Unit Price\""));
		assertEquals("Order Lines", c.getTableName());
		assertEquals("Unit Price", c.getColumnName());
	}

	@Test
	void reportNamesAndLocalColumnsAreTheirOwnKinds() {
		// '@' and ':' give a report column reference that keeps the prefix apart from the name.
		ASTJRColumnReference f = assertInstanceOf(ASTJRColumnReference.class, QueryParser.parseColumn("@Total"));
		assertEquals('@', f.getPrefix());
		assertEquals("Total", f.getColumnName());
		assertEquals(':', ((ASTJRColumnReference) QueryParser.parseColumn(":pCity")).getPrefix());
		// A leading MODULE makes a local column reference; table and column follow it.
		ASTLocalColumnReference l = assertInstanceOf(ASTLocalColumnReference.class,
			QueryParser.parseColumn("MODULE.Orders.Amount"));
		assertEquals("Orders", l.getTableName());
		assertEquals("Amount", l.getColumnName());
	}

	@Test
	void anythingButOneColumnIsNull() {
		// Anything but a single column reference, null included, gives null rather than an
		// exception.
		assertNull(QueryParser.parseColumn("Orders.Amount * 2"));
		assertNull(QueryParser.parseColumn("SUM(Amount)"));
		assertNull(QueryParser.parseColumn("'text'"));
		// Five parts are more than catalog, schema, table and column can hold.
		assertNull(QueryParser.parseColumn("a.b.c.d.e"));
		assertNull(QueryParser.parseColumn(null));
	}
}
