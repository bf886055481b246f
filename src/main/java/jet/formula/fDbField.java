package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A field that a generated formula reads from the current record, by name; the column index is
 * found on first use and kept.
 */
public class fDbField {
	private String name;
	private int type;
	private int colIndex = -1;

	public fDbField(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** the field's value in the record; while there are no records the value is null */
	public DbValue getDBField(Record rec, JavaFormula jf) {
		DbValue v;
		if (colIndex < 0) {
			v = rec.getCell(name);
			// The column index of the first record is kept, so later records must have the same
			// column layout.
			colIndex = v.getColDesc().getColIndex();
		} else {
			v = rec.getCell(colIndex);
		}
		if (jf.isNoRecord()) {
			// A copy is nulled so the record's own cell keeps its value.
			v = (DbValue) v.clone();
			v.bNull = true;
		}
		return v;
	}
}
