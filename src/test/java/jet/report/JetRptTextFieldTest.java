package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.datastream.JRObjectResult;

import org.junit.jupiter.api.Test;

/** A label whose text is driven by a formula. */
class JetRptTextFieldTest {
	/** The formula's value as the result gives it: "Summe €". */
	private static final JRObjectResult RESULT = new JRObjectResult() {
		public String getString(String name, String def) {
			return "F".equals(name) ? "Summe \u20ac" : def;
		}
	};

	@Test
	void theFormulaTextIsTheComputedValue() {
		JetRptTextField label = new JetRptTextField();
		label.setChangeBy("Text", "F");
		assertEquals("Summe \u20ac", label.getText(RESULT));
	}
}
