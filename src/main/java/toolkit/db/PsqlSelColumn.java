package toolkit.db;

import java.util.Vector;

/**
 * A column selected by a query: a column of one of its tables, or a computed column whose
 * expression is kept in sExpression. qualifier, owner, sTableName, corr and tableIndex locate the
 * table while table is not linked (a column read back from a catalog). vConditions holds the
 * criteria set on the column in the query editor, one String per criteria row (null for an empty
 * row); the column may also be sorted, grouped and hidden there.
 */
public class PsqlSelColumn extends PsqlColumn {

    /** The table the column belongs to; null for a computed column. */
    public PsqlTable table = null;

    /**
     * Read only while table is null. With a table linked, the getters ask the table instead.
     */
    public String qualifier = null;
    public String owner = null;
    public String sTableName = null;
    /** The table's correlation name (alias). */
    public String corr = null;
    /** The position of the table among the query's tables; -1 when unknown. */
    public int tableIndex = -1;

    /** False while the type of a computed column is still unknown. */
    public boolean isTypeSet = true;

    private boolean compCol = false;

    /** The expression of a computed column. */
    public String sExpression = null;

    private String superMappingName = null;

    private boolean aggregateColumn = false;

    /**
     * getCopy copies this list, so rows can be added or removed in the copy alone.
     */
    public Vector vConditions = null;

    /** True when the column is selected but not shown in the result. */
    public boolean bHideId = false;

    /**
     * Only matters while orderIndex is 0 or more.
     */
    private boolean ascent = true;
    /** The column's place among the ORDER BY columns; -1 when it is not sorted on. */
    private int orderIndex = -1;
    /** The column's place among the GROUP BY columns; -1 when it is not grouped on. */
    private int groupbyIndex = -1;

    /**
     * Once set, it stays set. No method clears it.
     */
    private boolean notResolved = false;

    public PsqlSelColumn() {
    }

    public PsqlSelColumn(PsqlTable table, PsqlColumn column) {
        super(column.name, column.type, column.type_name, column.precision,
                column.length, column.scale, column.radix, column.nullable,
                column.remarks, column.array);
        this.table = table;
        this.mappingName = column.mappingName;
        // Mapping name and its show setting are not constructor arguments, so they are copied
        // here.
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
        return table == null ? sTableName : table.getName();
    }

    public String getQualifier() {
        return table == null ? qualifier : table.getQualifier();
    }

    public String getOwner() {
        return table == null ? owner : table.getOwner();
    }

    public String getTableCorrName() {
        return table == null ? corr : table.getCorrelationName();
    }

    public boolean isCompCol() {
        return compCol;
    }

    public void setCompCol(boolean b) {
        compCol = b;
    }

    public String getExpressionOfCompCol() {
        return sExpression;
    }

    public void setExpressionOfCompCol(String expression) {
        sExpression = expression;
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
        return vConditions;
    }

    /**
     * The name shown for the column: the mapping name of the table column it was made from when
     * mapping names are shown, else its own show name.
     */
    public String getSuperShowName() {
        // With mapping names shown but no super mapping name set, the column's own show name is
        // used.
        if (isShowMappingName() && superMappingName != null)
            return superMappingName;
        return getShowName();
    }

    public boolean isHide() {
        return bHideId;
    }

    public void setHide(boolean hide) {
        bHideId = hide;
    }

    public boolean isSort() {
        return orderIndex >= 0;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int index) {
        orderIndex = index;
    }

    public boolean isAscent() {
        return ascent;
    }

    public void setAscent(boolean asc) {
        ascent = asc;
    }

    public boolean isGrpBy() {
        return groupbyIndex >= 0;
    }

    /**
     * Grouping on with the column at the end of the GROUP BY list is given by setGroupbyIndex;
     * this only turns grouping off, or on at the first place when it was off.
     */
    public void setGrpBy(boolean grpBy) {
        // Turning grouping on keeps an index that is already set.
        if (!grpBy)
            groupbyIndex = -1;
        else if (groupbyIndex < 0)
            groupbyIndex = 0;
    }

    public int getGroupbyIndex() {
        return groupbyIndex;
    }

    public void setGroupbyIndex(int index) {
        groupbyIndex = index;
    }

    public boolean isNotResolved() {
        return notResolved;
    }

    /**
     * Marks a column whose table or column the database no longer has.
     */
    public void setNotResolved() {
        notResolved = true;
    }

    private static final String[] aggregates = { "SUM", "COUNT", "AVG", "MIN", "MAX" };

    /**
     * True when the expression calls an SQL aggregate function (SUM, COUNT, AVG, MIN or MAX).
     */
    public static boolean isAggrExpression(String expr) {
        if (expr == null)
            return false;
        // Upper-casing lets "sum(" and "Sum(" match the upper-case names.
        String up = expr.toUpperCase();
        for (int i = 0; i < aggregates.length; i++) {
            int from = 0;
            int at;
            // Every occurrence is tried, so a non-matching one such as "SUMMARY" does not stop the
            // search for a later real call.
            while ((at = up.indexOf(aggregates[i], from)) != -1) {
                from = at + aggregates[i].length();
                // A letter, digit or underscore just before the name makes it part of a longer
                // name. For example, MY_SUM(x) is not counted.
                boolean startsWord = at == 0 || !Character.isLetterOrDigit(up.charAt(at - 1)) && up.charAt(at - 1) != '_';
                int k = from;
                // Whitespace may stand between the name and its parenthesis, so "COUNT (*)"
                // counts.
                while (k < up.length() && Character.isWhitespace(up.charAt(k)))
                    k++;
                if (startsWord && k < up.length() && up.charAt(k) == '(')
                    return true;
            }
        }
        return false;
    }

    /**
     * The first selected column whose "table.column" is the given name, ignoring case.
     */
    public static PsqlSelColumn getSelColByDBColumnName(Vector cols, String tableDotColumn) {
        // cols may be null. Elements that are not PsqlSelColumn are skipped.
        for (int i = 0; cols != null && i < cols.size(); i++) {
            Object o = cols.elementAt(i);
            if (o instanceof PsqlSelColumn) {
                PsqlSelColumn c = (PsqlSelColumn) o;
                // With no table name, Java concatenation gives "null.NAME" as the text compared.
                if ((c.getTableName() + "." + c.getName()).equalsIgnoreCase(tableDotColumn))
                    return c;
            }
        }
        return null;
    }

    /**
     * The first selected column of that mapping name, ignoring case.
     */
    public static PsqlSelColumn getSelColByMappingName(Vector cols, String mappingName) {
        for (int i = 0; cols != null && i < cols.size(); i++) {
            Object o = cols.elementAt(i);
            // A null mappingName matches no column.
            if (o instanceof PsqlSelColumn && mappingName != null
                    && mappingName.equalsIgnoreCase(((PsqlSelColumn) o).getMappingName()))
                return (PsqlSelColumn) o;
        }
        return null;
    }

    /**
     * A copy linked to the table of tables that stands for this column's table (the tables of a
     * copied query), or to the same table when tables is null.
     */
    public PsqlSelColumn getCopy(Vector tables) {
        PsqlSelColumn c = getCopy();
        // A computed column has no table, so it stays without one.
        if (tables != null && table != null)
            c.table = PsqlTable.getTableByTable(tables, table);
        return c;
    }

    /**
     * A copy that shares the table.
     */
    public PsqlSelColumn getCopy() {
        // The table is shared, not copied. getCopy(Vector) relinks it when the query's tables were
        // copied.
        PsqlSelColumn c = new PsqlSelColumn(table, name, type, type_name, precision, length,
                scale, radix, nullable, remarks, array);
        c.mappingName = mappingName;
        c.setShowMappingName(isShowMappingName());
        c.isTypeSet = isTypeSet;
        c.qualifier = qualifier;
        c.owner = owner;
        c.sTableName = sTableName;
        c.corr = corr;
        c.tableIndex = tableIndex;
        c.compCol = compCol;
        c.sExpression = sExpression;
        c.superMappingName = superMappingName;
        c.aggregateColumn = aggregateColumn;
        c.vConditions = vConditions == null ? null : (Vector)vConditions.clone();
        c.bHideId = bHideId;
        c.ascent = ascent;
        c.orderIndex = orderIndex;
        c.groupbyIndex = groupbyIndex;
        c.notResolved = notResolved;
        return c;
    }
}
