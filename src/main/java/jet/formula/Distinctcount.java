package jet.formula;

import java.util.HashSet;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Counts the different non-null values of a field in a group.
 */
public class Distinctcount extends Aggregation {
	private HashSet values = new HashSet();
	private int colIndex = -1;

	public void exec(Record record) {
		// The column index is looked up by field name on the first record only and then reused for
		// every later record.
		if (colIndex == -1)
			colIndex = record.getCell(aggDesc.fieldname).getColDesc().getColIndex();
		DbValue val = record.getCell(colIndex);
		if (val.bNull)
			return;
		// Values are compared by their text, and add returns false for text seen before, so each
		// distinct text is counted once.
		if (values.add(val.toString()))
			((DbBigInt) agg).value++;
	}

	public void reset() {
		super.reset();
		values = new HashSet();
	}

	/** Drops the values seen, once the group's count is final. */
	public void clearMem() {
		values = new HashSet();
	}

	public Object clone() {
		Distinctcount d = (Distinctcount) super.clone();
		// The clone gets its own set of seen values, so the two copies count independently.
		d.values = (HashSet) values.clone();
		return d;
	}

	Distinctcount() {
	}

	Distinctcount(AggDesc desc) {
		super(desc);
		// The count starts out not null, so a group whose values are all null still has a count.
		agg = DataTypeDef.makeData(1);
		agg.bNull = false;
	}
}
