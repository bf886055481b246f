package jet.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.ReportSkeleton;

import org.junit.jupiter.api.Test;

/** Crosstabs made and changed through the API, as a program that designs reports does. */
class CrosstabHandlerTest {
	/** An aggregate inserted at the end, then one at the front: each info keeps an index of its own. */
	@Test
	void insertedAggregatesLineUpByIndex() {
		ReportSkeleton skeleton = new ReportSkeleton();
		CrosstabHandler handler = new CrosstabHandler();
		JetRptCTCrossTab ct = handler.create(skeleton.ds, new CTRowColFieldInfo[] {new CTRowColFieldInfo("A", "A")},
				new CTRowColFieldInfo[] {new CTRowColFieldInfo("B", "B")}, new CTAggFieldInfo[] {new CTAggFieldInfo(0, "C")});
		skeleton.detail.add(ct);
		// The new aggregate is inserted at the end.
		handler.insert(ct, null, null, new CTAggFieldInfo(1, "C"));
		CTAggFieldInfo first = new CTAggFieldInfo(2, "C");
		first.position = 0;
		// Position 0 puts this aggregate in front of the two already there, and the others move
		// down one.
		handler.insert(ct, null, null, first);

		StringBuilder funcs = new StringBuilder();
		for (JetRptCTAggInfo info : new FieldInfo(ct).aggInfos)
			funcs.append(info.index.get()).append(info.aggFunc.get()).append(' ');
		// The indices run 0, 1, 2 in list order with no repeat, so inserting at the front
		// renumbered the earlier infos.
		assertEquals("0Max 1Sum 2Count ", funcs.toString());
	}
}
