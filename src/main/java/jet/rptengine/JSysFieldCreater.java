package jet.rptengine;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.exception.NoRecordsFoundException;
import jet.formula.JavaFormula;
import jet.groupengine.Group;
import jet.report.JetRptSystemField;
import jet.connect.Record;

/**
 * The value a system field shows when it is laid out, taken from the system variables the engine
 * keeps in its formula object (user, dates, record and page numbers) and from the current group.
 * Values known only at the end of the run (totals of groups and pages) are left null here; the
 * field is refreshed when they are known.
 */
class JSysFieldCreater {

	static DbValue getSnapShotValue(JReportEngine engine, JetRptSystemField field, Record current)
			throws NoRecordsFoundException {
		return getSnapShotValue(engine.javaFormula, engine.getCurrentGroup(), engine.isNoRecord(), field);
	}

	/**
	 * A query has no current group and no no-record state, so a group name is always null and the
	 * record number is always read.
	 */
	static DbValue getSnapShotValue(JQueryInitialize engine, JetRptSystemField field, Record current)
			throws NoRecordsFoundException {
		return getSnapShotValue(engine.javaFormula, null, false, field);
	}

	private static DbValue getSnapShotValue(JavaFormula jf, Group group, boolean noRecord, JetRptSystemField field)
			throws NoRecordsFoundException {
		int type = field.iNFieldType;
		DbValue v;
		switch (type) {
			case 1: v = jf.__sys__USERNAME; break;
			case 2: v = jf.__sys__PRINTDATE; break;
			case 3: v = jf.__sys__PRINTTIME; break;
			case 4: v = jf.__sys__FETCHDATE; break;
			case 5: v = jf.__sys__FETCHTIME; break;
			case 6: v = jf.__sys__MODIFIEDDATE; break;
			case 7: v = jf.__sys__MODIFIEDTIME; break;
			// With no records, a record number cannot be shown, so NoRecordsFoundException is
			// thrown instead.
			case 8:
				if (noRecord)
					throw new NoRecordsFoundException();
				v = jf.__sys__RECORDNUMBER;
				break;
			case 9:
				v = group == null ? null : group.getGroupName();
				break;
			case 12: v = jf.__sys__PAGENUMBER; break;
			case 17: v = jf.__sys__TOTALRECORDS; break;
			case 18: v = jf.__sys__TOTALFETCHEDRECORDS; break;
			// Every other type, totals included, is null here and gets filled in later.
			default: v = null;
		}
		// A null value still becomes a typed value flagged null, with the column descriptor of the
		// field type.
		if (v == null) {
			v = DbValue.makeDbValue(JetRptSystemField.getColDescForType(type));
			v.bNull = true;
			return v;
		}
		// A clone is returned, not the formula object's own variable.
		v = (DbValue) v.clone();
		// A group name is always returned as a DbChar; any other value type is turned into text.
		if (type == 9 && !(v instanceof DbChar)) {
			DbChar c = new DbChar(DbValue.CHAR_DESC);
			c.set(v.toString());
			return c;
		}
		return v;
	}
}
