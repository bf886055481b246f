package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * Stored form of a selected table column of a query: the table it comes from (by index and by
 * name), the column's name, mapping names and type, and a JetPsqlCondition child for each
 * criteria row the column has a condition in.
 */
public class JetPsqlSelColumn extends JetSet {
	public JetString qlf = new JetString(this, "qualifier");
	public JetString owner = new JetString(this, "owner");
	public JetString tableName = new JetString(this, "tableName");
	public JetString tableCorrName = new JetString(this, "tableCorrName");
	/**
	 * Position of the column's table among the query's tables, so the link survives when two
	 * tables share a name.
	 */
	public JetNumber tableIndex = new JetNumber(this, "tableIndex");
	public JetString name = new JetString(this, "name");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString superMappingName = new JetString(this, "superMappingName");
	public JetNumber type = new JetNumber(this, "type");
	public JetString typeName = new JetString(this, "typeName");
	public JetNumber precision = new JetNumber(this, "precision");
	public JetNumber length = new JetNumber(this, "length");
	public JetNumber scale = new JetNumber(this, "scale");
	public JetNumber radix = new JetNumber(this, "radix");
	public JetNumber nullable = new JetNumber(this, "nullable");
	public JetString remarks = new JetString(this, "remarks");
	public JetBoolean array = new JetBoolean(this, "array");

	public JetPsqlSelColumn() {
	}

	public JetPsqlSelColumn(PsqlSelColumn col, int tblIndex) {
		qlf.set(col.getQualifier());
		owner.set(col.getOwner());
		tableName.set(col.getTableName());
		tableCorrName.set(col.getTableCorrName());
		tableIndex.set(tblIndex);
		name.set(col.getName());
		mappingName.set(col.getMappingName());
		superMappingName.set(col.getSuperMappingName());
		type.set(col.type);
		typeName.set(col.type_name);
		precision.set(col.precision);
		length.set(col.length);
		scale.set(col.scale);
		radix.set(col.radix);
		nullable.set(col.nullable);
		remarks.set(col.remarks);
		array.set(col.array);
		Vector conds = col.vConditions;
		// Only non-null conditions are stored, each with its row index, so gaps between rows
		// survive: {a, null, b} is stored as rows 0 and 2.
		for (int i = 0; conds != null && i < conds.size(); i++) {
			if (conds.elementAt(i) != null)
				add(new JetPsqlCondition((String)conds.elementAt(i), i));
		}
	}

	public String getInstancePrefix() {
		return "PSQLSelColumn";
	}

	/**
	 * The column as the query holds it; its table is linked again when the query of version ver
	 * is resolved (by tableIndex, or by name for version 0 queries).
	 */
	public PsqlSelColumn makePsqlSelColumn(int ver) {
		PsqlSelColumn col = new PsqlSelColumn(null, name.get(), type.get(), typeName.get(), precision.get(),
				length.get(), scale.get(), radix.get(), nullable.get(), remarks.get());
		col.qualifier = qlf.get();
		col.owner = owner.get();
		col.sTableName = tableName.get();
		col.corr = tableCorrName.get();
		col.tableIndex = tableIndex.get();
		col.setMappingName(mappingName.get());
		col.setSuperMappingName(superMappingName.get());
		col.setArray(array.get());
		Vector children = getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			JetObject child = (JetObject)children.elementAt(i);
			if (child instanceof JetPsqlCondition) {
				int row = ((JetPsqlCondition)child).row.get();
				if (col.vConditions == null)
					col.vConditions = new Vector();
				// Pads with nulls up to the row, so rows 0 and 2 give {a, null, b}. Empty rows
				// after the last condition are not restored: {a, null} comes back as {a}.
				while (col.vConditions.size() <= row)
					col.vConditions.addElement(null);
				col.vConditions.setElementAt(((JetPsqlCondition)child).cond.get(), row);
			}
		}
		return col;
	}
}
