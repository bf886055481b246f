package toolkit.db;

import java.util.Vector;

/**
 * A column selected by a query: a column of one of its tables, or a computed column whose
 * expression is kept in expressionOfCompCol.
 */
public class PsqlSelColumn extends PsqlColumn {

    /** The table the column belongs to; null for a computed column. */
    public PsqlTable table = null;

    /** False while the type of a computed column is still unknown. */
    public boolean isTypeSet = true;

    private boolean compCol = false;

    private String expressionOfCompCol = null;

    private String superMappingName = null;

    private boolean aggregateColumn = false;

    /** The conditions set on the column, one String each. */
    private Vector conditionsVector = new Vector();

    public PsqlSelColumn() {
    }

    public PsqlSelColumn(PsqlTable table, PsqlColumn column) {
        super(column.name, column.type, column.type_name, column.precision,
                column.length, column.scale, column.radix, column.nullable,
                column.remarks, column.array);
        this.table = table;
        this.mappingName = column.mappingName;
        setShowMappingName(column.isShowMappingName());
    }

    public PsqlSelColumn(PsqlTable table, String name, int type, String type_name,
            int precision, int length, int scale, int radix, int nullable, String remarks) {
        super(name, type, type_name, precision, length, scale, radix, nullable, remarks);
        this.table = table;
    }

    public PsqlSelColumn(PsqlTable table, String name, int type, String type_name,
            int precision, int length, int scale, int radix, int nullable, String remarks,
            boolean array) {
        super(name, type, type_name, precision, length, scale, radix, nullable, remarks, array);
        this.table = table;
    }

    public PsqlTable getPsqlTable() {
        return table;
    }

    public void setPsqlTable(PsqlTable table) {
        this.table = table;
    }

    public String getTableName() {
        return table == null ? null : table.getName();
    }

    public String getQualifier() {
        return table == null ? null : table.getQualifier();
    }

    public String getOwner() {
        return table == null ? null : table.getOwner();
    }

    public boolean isCompCol() {
        return compCol;
    }

    public void setCompCol(boolean b) {
        compCol = b;
    }

    public String getExpressionOfCompCol() {
        return expressionOfCompCol;
    }

    public void setExpressionOfCompCol(String expression) {
        expressionOfCompCol = expression;
    }

    /**
     * The mapping name of the table column this one was made from.
     */
    public String getSuperMappingName() {
        return superMappingName;
    }

    public void setSuperMappingName(String name) {
        superMappingName = name;
    }

    public boolean isAggregateColumn() {
        return aggregateColumn;
    }

    public void setAggregateColumn(boolean b) {
        aggregateColumn = b;
    }

    public Vector getConditionsVector() {
        return conditionsVector;
    }

    /**
     * A copy that shares the table.
     */
    public PsqlColumn getCopy() {
        PsqlSelColumn c = new PsqlSelColumn(table, name, type, type_name, precision, length,
                scale, radix, nullable, remarks, array);
        c.mappingName = mappingName;
        c.setShowMappingName(isShowMappingName());
        c.isTypeSet = isTypeSet;
        c.compCol = compCol;
        c.expressionOfCompCol = expressionOfCompCol;
        c.superMappingName = superMappingName;
        c.aggregateColumn = aggregateColumn;
        c.conditionsVector = (Vector)conditionsVector.clone();
        return c;
    }
}
