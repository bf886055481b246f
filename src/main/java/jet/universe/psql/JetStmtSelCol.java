package jet.universe.psql;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

/**
 * Stored form of a column that a statement computes: a column of a file query's statement, or a
 * computed column of a query (which also keeps its expression).
 */
public class JetStmtSelCol extends JetSet {
	public JetString qlf = new JetString(this, "qualifier");
	public JetString owner = new JetString(this, "owner");
	public JetString tableName = new JetString(this, "tableName");
	public JetString name = new JetString(this, "name");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString expression = new JetString(this, "expression");
	public JetNumber type = new JetNumber(this, "type");
	public JetString typeName = new JetString(this, "typeName");
	public JetNumber precision = new JetNumber(this, "precision");
	public JetNumber length = new JetNumber(this, "length");
	public JetNumber scale = new JetNumber(this, "scale");
	public JetNumber radix = new JetNumber(this, "radix");
	public JetNumber nullable = new JetNumber(this, "nullable");
	public JetString remarks = new JetString(this, "remarks");
	public JetBoolean array = new JetBoolean(this, "array");

	public JetStmtSelCol() {
	}

	/**
	 * A column of a file query's statement.
	 */
	public JetStmtSelCol(StmtSelCol col) {
		// Only columns of a file query keep a qualifier, owner and table name; their expression
		// stays unset.
		qlf.set(col.getQualifier());
		owner.set(col.getOwner());
		tableName.set(col.getTableName());
		setColumn(col.name, col.getMappingName(), col.type, col.type_name, col.precision, col.length,
				col.scale, col.radix, col.nullable, col.remarks, col.array);
	}

	/**
	 * A computed column of a query.
	 */
	public JetStmtSelCol(PsqlSelColumn col) {
		// A computed column keeps its expression but no table data.
		expression.set(col.getExpressionOfCompCol());
		setColumn(col.name, col.getMappingName(), col.type, col.type_name, col.precision, col.length,
				col.scale, col.radix, col.nullable, col.remarks, col.array);
	}

	/**
	 * Shared by both constructors, so both kinds of column store the same name and type fields.
	 */
	private void setColumn(String n, String mName, int t, String tName, int prec, int len, int sc,
			int rad, int nul, String rem, boolean arr) {
		name.set(n);
		mappingName.set(mName);
		type.set(t);
		typeName.set(tName);
		precision.set(prec);
		length.set(len);
		scale.set(sc);
		radix.set(rad);
		nullable.set(nul);
		remarks.set(rem);
		array.set(arr);
	}

	public String getInstancePrefix() {
		return "SelectColumn";
	}

	public StmtSelCol makeStmtSelCol() {
		// The expression is not passed on; a file query column is rebuilt without it.
		StmtSelCol col = new StmtSelCol(qlf.get(), owner.get(), tableName.get(), name.get(), type.get(),
				typeName.get(), precision.get(), length.get(), scale.get(), radix.get(), nullable.get(),
				remarks.get(), array.get());
		col.setMappingName(mappingName.get());
		return col;
	}

	public PsqlSelColumn makeCompCol() {
		// Unlike makeStmtSelCol, no qualifier, owner or table name is read back.
		PsqlSelColumn col = new PsqlSelColumn(null, name.get(), type.get(), typeName.get(), precision.get(),
				length.get(), scale.get(), radix.get(), nullable.get(), remarks.get());
		col.setCompCol(true);
		col.setExpressionOfCompCol(expression.get());
		col.setMappingName(mappingName.get());
		col.setArray(array.get());
		return col;
	}
}
