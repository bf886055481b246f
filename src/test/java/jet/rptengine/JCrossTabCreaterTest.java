package jet.rptengine;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.util.DbValueable;
import jet.connect.Record;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTGroup;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;

/**
 * A crosstab as the engine fills it: JCrossTabCreater takes the report crosstab's headers and
 * aggregate, the group engine hands it the records (prepareFetchRecords, fetchNewRecord,
 * finishFetchRecords), and the cells hold the aggregate of each row and column, with totals.
 */
public class JCrossTabCreaterTest {
	private static JetRptCTHdDBField header(String column, boolean x) {
		JetRptCTHdDBField h = new JetRptCTHdDBField();
		h.sNColumnName = column;
		h.bNIsXHeader = x;
		h.iNDepth = 0;
		return h;
	}

	private static String key(jet.crosstab.CTNode n) {
		DbValueable[] k = n.getKeys();
		return k.length == 0 ? "*" : k[0].toString().trim();
	}

	/** The job: the sum of a field per row value and column value, with row, column and grand totals. */
	@Test
	public void sumPerRowAndColumnWithTotals() throws Exception {
		JetRptCTCrossTab tab = new JetRptCTCrossTab();
		tab.add(header("REGION", false));
		tab.add(header("YEAR", true));
		JetRptCTAggInfo sum = new JetRptCTAggInfo();
		sum.iNIndex = 0;
		sum.sNFunction = "Sum";
		sum.sNRelativeField = "AMOUNT";
		tab.add(sum);
		JetRptCTAggField cell = new JetRptCTAggField();
		tab.add(cell);

		DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1),
				new DbColDesc("YEAR", Types.INTEGER, 10, 0, 1), new DbColDesc("AMOUNT", Types.DOUBLE, 15, 2, 1) },
				(jet.connect.Groupable) null);
		for (int i = 0; i < model.getColDescs().length; i++)
			model.getColDesc(i).setColIndex(i);
		Object[][] rows = { { "East", 2020, 1.0 }, { "West", 2020, 2.0 }, { "East", 2021, 4.0 }, { "East", 2020, 8.0 },
				{ "West", 2021, 16.0 } };
		JCrossTabCreater creater = new JCrossTabCreater(tab);
		Record first = null;
		for (Object[] row : rows) {
			Record r = model.createRecord();
			for (int c = 0; c < 3; c++) {
				DbValue v = r.getCell(c + 1);
				v.setValue(row[c].toString());
				v.bNull = false;
			}
			if (first == null) {
				first = r;
				creater.prepareFetchRecords(r);
			}
			creater.fetchNewRecord(r);
		}
		creater.finishFetchRecords();

		Field f = JCrossTabCreater.class.getDeclaredField("crossTab");
		f.setAccessible(true);
		CTCrossTab ct = (CTCrossTab) f.get(creater);
		Map<String, Double> cells = new HashMap<>();
		for (CTGroup[] column : ct.getBody())
			for (CTGroup g : column)
				if (g != null)
					cells.put(key(g.xnode()) + "/" + key(g.ynode()), ((DbNumber) g.valAt(0)).doubleValue());
		assertEquals(9.0, cells.get("2020/East"));
		assertEquals(2.0, cells.get("2020/West"));
		assertEquals(4.0, cells.get("2021/East"));
		assertEquals(16.0, cells.get("2021/West"));
		assertEquals(13.0, cells.get("*/East"));
		assertEquals(18.0, cells.get("*/West"));
		assertEquals(11.0, cells.get("2020/*"));
		assertEquals(20.0, cells.get("2021/*"));
		assertEquals(31.0, cells.get("*/*"));
	}
}
