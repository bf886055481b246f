/*
 * Holds the metadata of one database column (JDBC type code, type name, precision, length, scale,
 * radix, nullability and remarks) together with an optional mapping name and an array flag.
 * canJoin compares two columns by array flag and by JDBC type family. A private display flag, set
 * through setShowMappingName, decides whether getShowName returns the mapping name or the plain
 * name. When an SQLMapInfo is passed, getName and getQuotedName look the column up in its column
 * map, keyed by the upper-cased mapping name, instead of using name.
 */
package toolkit.db;

import java.sql.Types;

import toolkit.db.api.SQLMapInfo;


public class PsqlColumn {

    public String name = null;


    /**
     * A java.sql.Types code; -1 marks a column whose type has not been set.
     */
    public int type = -1;


    public String type_name = null;


    public int precision = 0;


    public int length = 0;


    public int scale = 0;

    /**
     * Defaults to base 10 until the constructor supplies a value.
     */
    public int radix = 10;

    public int nullable = 0;

    public String remarks = null;

    public String mappingName = null;
    public boolean array = false;

    /**
     * Drives the no-argument getShowName; no constructor sets it, so only setShowMappingName and
     * getCopy change it.
     */
    private boolean append = false;

    public boolean isShowMappingName() {
        return append;
    }

    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode())
                + " " + name + "(" + mappingName + ")";
    }

    public PsqlColumn() {
    }

    public PsqlColumn(String name, int type, String type_name, int precision,
            int length, int scale, int radix, int nullable, String remarks
) {
        // Columns built through this constructor are never arrays.
        this(name, type, type_name, precision, length, scale, radix, nullable,
                remarks, false);
    }

    public PsqlColumn(String name, int type, String type_name, int precision,
            int length, int scale, int radix, int nullable, String remarks,
            boolean array) {
        this.name = name;
        this.type = type;
        this.type_name = type_name;
        this.precision = precision;
        this.length = length;
        this.scale = scale;
        this.radix = radix;
        this.nullable = nullable;
        this.remarks = remarks;
        this.array = array;
    }

    // Two columns can be joined when both or neither are arrays and their
    // JDBC types belong to the same family.
    public static boolean canJoin(PsqlColumn src, PsqlColumn dest) {
        if (src == null || dest == null || src.array != dest.array) {
            return false;
        }
        int st = src.getType();
        int dt = dest.getType();
        // OTHER is left out here, so two OTHER columns reach the default branch and cannot be
        // joined; for example OTHER with OTHER returns false, while VARCHAR with VARCHAR returns
        // true.
        if (st == dt && dt != Types.OTHER) {
            return true;
        }
        // Mixed types join only inside one family: integers, binaries, character strings, or the
        // decimal and floating types. For example INTEGER with BIGINT gives true, but INTEGER with
        // DOUBLE gives false.
        switch (st) {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.INTEGER:
        case Types.SMALLINT:
            if (dt == Types.INTEGER || dt == Types.BIGINT
                    || dt == Types.SMALLINT || dt == Types.TINYINT)
                return true;
            return false;
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            if (dt == Types.BINARY || dt == Types.VARBINARY
                    || dt == Types.LONGVARBINARY)
                return true;
            return false;
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
            if (dt == Types.CHAR || dt == Types.VARCHAR
                    || dt == Types.LONGVARCHAR)
                return true;
            return false;
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
            if (dt == Types.DECIMAL || dt == Types.DOUBLE
                    || dt == Types.FLOAT || dt == Types.NUMERIC
                    || dt == Types.REAL)
                return true;
            return false;
        default:
            return false;
        }
    }

    public int getScale() {
        return scale;
    }

    public void setMappingName(String name) {
        mappingName = name;
    }

    public String getMappingName() {
        return mappingName;
    }

    public String getShowName() {

        return getShowName(append);
    }

    /**
     * With append true the mapping name is shown, falling back to name while mappingName is null;
     * with append false name is always returned.
     */
    public String getShowName(boolean append) {
        if (append) {
            if (this.mappingName == null)
                return this.name;
            return this.mappingName;
        } else {
            return this.name;
        }

    }

    public void setArray(boolean array) {
        this.array = array;
    }

    public boolean getArray() {
        return array;
    }


    /**
     * mappingName and append are copied by hand after construction because the constructor does
     * not take them.
     */
    public PsqlColumn getCopy() {
        PsqlColumn copy = new PsqlColumn(name, type, type_name, precision,
                length, scale, radix, nullable, remarks, array);
        copy.mappingName = mappingName;
        copy.append = append;
        return copy;
    }


    public int getNullable() {
        return nullable;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return getName(null);
    }

    public String getName(SQLMapInfo info) {
        if (info == null)
            return this.name;
        // The column map is keyed by the upper-cased mapping name, so mappingName must be set
        // whenever info is given.
        return (String) info.getColMap().get(mappingName.toUpperCase());

    }

    public String getQuotedName(String left, String right, String tableNick,
            SQLMapInfo info) {
        return getQuotedName(this.name, this.mappingName, left, right,
                tableNick, info);
    }

    public static String getQuotedName(String name, String mappingName,
            String left, String right, String tableNick, SQLMapInfo info) {
        String colName = name;
        // The same map lookup as getName(SQLMapInfo) replaces the plain name before quoting, so
        // mappingName must be non-null here too.
        if (info != null) {
            colName = (String) info.getColMap().get(mappingName.toUpperCase());
        }
        // Quoting with the left and right delimiters and the table nickname is left to
        // DbTools.quotedWhenNeed.
        return DbTools.quotedWhenNeed(colName, left, right, tableNick);
    }

    public void setType(int t) {
        type = t;
    }


    public int getType() {
        return type;
    }

    public void setShowMappingName(boolean append) {
        this.append = append;
    }

    public int getPrecision() {
        return precision;
    }

}
