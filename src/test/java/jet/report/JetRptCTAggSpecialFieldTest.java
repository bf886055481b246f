package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JetRptCTAggSpecialFieldTest {
	/** A crosstab as loaded for running, no control made: the cell is named after its aggregate's field and function. */
	@Test
	void theInstancePrefixComesFromTheLoadedAggregate() {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		JetRptCTAggInfo info = new JetRptCTAggInfo();
		info.iNIndex = 0;
		info.sNFunction = "Sum";
		info.sNRelativeField = "AMOUNT";
		ct.add(info);
		JetRptCTAggSpecialField cell = new JetRptCTAggSpecialField();
		ct.add(cell);
		assertEquals("AMOUNT_Sum", cell.getInstancePrefix());
	}
}
