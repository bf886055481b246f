package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Helpers that carry catalog resources over into the query model: tables, formula columns and
 * parameter values.
 */
public class RptPsqlTools
{
	/**
	 * Static helpers only.
	 */
	private RptPsqlTools()
	{
	}

	/**
	 * The query table for a catalog table view, with a column for each of its fields (named by
	 * the field's column, mapped by the field's resource name). Its data object is the view's
	 * connection.
	 */
	public static PsqlTable UTableToPsqlTable(JetUTableView uTbl, boolean showMappingName)
	{
		if (uTbl == null)
			return null;
		String type;
		// The checks run in this order, so a view that is also flagged as a synonym or alias
		// reports VIEW.
		if (uTbl.isView())
			type = "VIEW";
		else if (uTbl.isSynonym())
			type = "SYNONYM";
		else if (uTbl.isAlias())
			type = "ALIAS";
		else
			type = "TABLE";
		PsqlTable table = new PsqlTable(uTbl.getQualifier(), uTbl.getOwner(), uTbl.getTableName(), type);
		table.setMappingName(uTbl.getResourceName());
		// A view without a connection gives a table with no connection name and no data object.
		if (uTbl.getConnection() != null) {
			table.connection = uTbl.getConnection().getResourceName();
			table.setDataObj(uTbl.getConnection());
		}
		Vector fields = uTbl.getFields();
		// A null field list gives a table with no columns.
		for (int i = 0; fields != null && i < fields.size(); i++) {
			JetUField fld = (JetUField)fields.elementAt(i);
			DbColDesc desc = fld.getColDesc();
			PsqlColumn col = new PsqlColumn(fld.getFldName(), desc.getSqlType(), null, desc.getPrecision(),
					desc.getPrecision(), desc.getScale(), 10, desc.getNullable(), null, desc.isArray());
			col.setMappingName(fld.getResourceName());
			table.addPsqlColumn(col);
		}
		table.setShowMappingName(showMappingName);
		return table;
	}

	/**
	 * The column of the selected columns that stands for the formula, or null.
	 */
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector selCols, JetUFormula formula)
	{
		for (int i = 0; selCols != null && i < selCols.size(); i++) {
			Object o = selCols.elementAt(i);
			if (!(o instanceof RptPsqlFormulaColumn))
				continue;
			RptPsqlFormulaColumn col = (RptPsqlFormulaColumn)o;
			// Matches by identity or by name, ignoring case, so a column made for another instance
			// of a formula with the same name is found too. The first match wins.
			if (col.getUFormulaEntity() == formula
					|| (col.getName() != null && col.getName().equalsIgnoreCase(formula.getResourceName())))
				return col;
		}
		return null;
	}

	/**
	 * Adds to refCols the names of the fields that the formula refers to, also through the
	 * formulas it refers to; each name once.
	 */
	public static void getColumnsOfFormula(JetUUniverse universe, JetUFormula formula, Vector refCols)
	{
		collectColumns(universe, formula, refCols, new Vector());
	}

	/**
	 * seen stops formulas that refer to each other from recursing forever. If A refers to B and B
	 * refers to A, each is visited once.
	 */
	private static void collectColumns(JetUUniverse universe, JetUFormula formula, Vector refCols, Vector seen)
	{
		if (formula == null || seen.contains(formula))
			return;
		seen.addElement(formula);
		Vector flds = formula.getRefDbFld();
		for (int i = 0; flds != null && i < flds.size(); i++) {
			// A name already present is skipped, so names keep the order in which they are first
			// reached.
			if (!refCols.contains(flds.elementAt(i)))
				refCols.addElement(flds.elementAt(i));
		}
		Vector fmls = formula.getRefFormuFld();
		for (int i = 0; fmls != null && i < fmls.size(); i++) {
			// References that do not resolve to a formula are skipped.
			JetUResourceEntity ent = universe.getResourceByName((String)fmls.elementAt(i));
			if (ent instanceof JetUFormula)
				collectColumns(universe, (JetUFormula)ent, refCols, seen);
		}
	}

	/**
	 * The table views of the fields that the formula refers to, each once.
	 */
	public static Vector getRefTablesOfFormula(JetUUniverse universe, JetUFormula formula)
	{
		Vector cols = new Vector();
		getColumnsOfFormula(universe, formula, cols);
		Vector tables = new Vector();
		// Names that are not fields, and fields without a table, add nothing. Tables keep the
		// order of their first field.
		for (int i = 0; i < cols.size(); i++) {
			JetUResourceEntity ent = universe.getResourceByName((String)cols.elementAt(i));
			if (ent instanceof JetUField) {
				JetUTableView tv = ((JetUField)ent).getTable();
				if (tv != null && !tables.contains(tv))
					tables.addElement(tv);
			}
		}
		return tables;
	}

	/**
	 * The parameter's default value as it goes into SQL: quoted for a string parameter.
	 */
	public static String getDefaultValueOfUParameter(JetUParameter param)
	{
		String value = param.getDefaultValue();
		// The type is compared ignoring case. Every other type returns the default value unquoted.
		if (ParamDesc.TYPE_STRING.equalsIgnoreCase(param.type.get()))
			return DbTools.makeSqlString(value);
		return value;
	}
}
