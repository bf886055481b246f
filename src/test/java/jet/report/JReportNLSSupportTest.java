package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import jet.util.NLSResourceBundle;

import org.junit.jupiter.api.Test;

class JReportNLSSupportTest {
	/** A translated column title is given back its own text by the undo. */
	@Test
	void undoGivesAColumnItsOwnTitleBack() {
		NLSResourceBundle bundle = new NLSResourceBundle();
		// Maps "Name" to "Nom" in the column-text category.
		bundle.put(JReportNLSSupport.CATEGORY_COLUMN_TEXT, "Name", "Nom");
		JetRptColAttr column = new JetRptColAttr();
		column.displayName.set("Name");
		// doProcessNLS records the originals here; undo needs the same table.
		Hashtable backup = new Hashtable();
		JReportNLSSupport.doProcessNLS(column, bundle, backup);
		assertEquals("Nom", column.displayName.get());
		JReportNLSSupport.undoProcessNLS(backup);
		assertEquals("Name", column.displayName.get());
	}
}
