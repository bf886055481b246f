package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.util.DbValueable;
import jet.connect.Record;

/**
 * A record of one engine that also shows the values of the engine's current record: a name the
 * own record model does not know is read from the current record of the report engine or query
 * (formulas, group values and fields of the enclosing report that sub-reports, queries and
 * suppression conditions refer to).
 */
public class SynRecord implements Record {
	private Record base;
	private JReportEngine reportEngine;
	private JQueryFloat queryEngine;

	/** a record over the given model, positioned with setRecordIndex */
	public SynRecord(DbRecordModel model, JReportEngine engine) {
		base = model.createRecord();
		reportEngine = engine;
	}

	/**
	 * Unknown names are looked up in the query's current record instead of a report engine's.
	 */
	public SynRecord(DbRecordModel model, JQueryFloat engine) {
		base = model.createRecord();
		queryEngine = engine;
	}

	/** the given record, with the engine's current record behind it */
	public SynRecord(JReportEngine engine, Record rec) {
		base = rec;
		reportEngine = engine;
	}

	/**
	 * The given record, with the engine's current record behind it; without a record, a record
	 * of the main model.
	 */
	public SynRecord(JReportEngine engine, Record rec, DbRecordModel mainModel) {
		// mainModel must not be null when rec is null.
		base = rec != null ? rec : mainModel.createRecord();
		reportEngine = engine;
	}

	/**
	 * Null when the engine's current record is this one or its base, so a lookup never falls back
	 * onto itself.
	 */
	private Record current() {
		Record r = reportEngine != null ? reportEngine.getCurrentRecord()
				: (queryEngine != null ? queryEngine.getCurrentRecord() : null);
		return r == this || r == base ? null : r;
	}

	/**
	 * A base without a model owns every name, so nothing is passed on to the engine.
	 */
	private boolean owns(String name) {
		DbRecordModel m = base.getRecordModel();
		return m == null || m.hasName(name);
	}

	private boolean owns(DbColDesc cd) {
		DbRecordModel m = base.getRecordModel();
		return m == null || m.hasName(cd);
	}

	/**
	 * Passed on only when the base lacks the name and the current record has it; otherwise the
	 * base answers, even for a name that neither of them knows.
	 */
	public DbValue getCell(String s) {
		Record r;
		if (!owns(s) && (r = current()) != null && r.getRecordModel().hasName(s))
			return r.getCell(s);
		return base.getCell(s);
	}

	public DbValue getCell(DbColDesc cd) {
		Record r;
		if (!owns(cd) && (r = current()) != null && r.getRecordModel().hasName(cd))
			return r.getCell(cd);
		return base.getCell(cd);
	}

	/**
	 * Index lookups always go to the base; the engine's record cannot be reached by position.
	 */
	public DbValue getCell(int i) {
		return base.getCell(i);
	}

	public DbValueable getValue(int i) {
		return base.getValue(i);
	}

	/**
	 * Lookup by name, so this falls back to the engine's record the same way getCell does.
	 */
	public DbValueable getValue(String s) {
		return getCell(s);
	}

	/**
	 * This and the methods below act on the base alone; updates and refreshes never touch the
	 * engine's record.
	 */
	public void setRecordModel(DbRecordModel model) {
		base.setRecordModel(model);
	}

	public DbRecordModel getRecordModel() {
		return base.getRecordModel();
	}

	public int size() {
		return base.size();
	}

	public DbValue[] getValueArray() {
		return base.getValueArray();
	}

	public void update() {
		base.update();
	}

	public void update(int i) {
		base.update(i);
	}

	public void update(String s) {
		base.update(s);
	}

	public void update(DbColDesc cd) {
		base.update(cd);
	}

	public void setRecordIndex(int index) {
		base.setRecordIndex(index);
	}

	public int getRecordIndex() {
		return base.getRecordIndex();
	}

	public void refresh(boolean flag) {
		base.refresh(flag);
	}

	public void refresh(int i) {
		base.refresh(i);
	}

	public void refresh(String s) {
		base.refresh(s);
	}

	public void refresh(DbColDesc cd) {
		base.refresh(cd);
	}
}
