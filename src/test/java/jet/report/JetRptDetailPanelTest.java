package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JetRptDetailPanelTest {
	/** The fields are found whatever the order of the names. */
	@Test
	void everyNamedFieldIsFound() {
		JetRptDetailPanel detail = new JetRptDetailPanel();
		detail.setEditable();
		// Added as B then A, so the result cannot simply follow the order of addition.
		for (String name : new String[] {"B", "A"}) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.setInstName(name);
			detail.add(field);
		}
		JetRptDBField[] found = detail.getDBFields(new String[] {"A", "B"});
		assertEquals(2, found.length);
		// The result follows the order of the requested names.
		assertEquals("A", found[0].getInstName());
		assertEquals("B", found[1].getInstName());
	}
}
