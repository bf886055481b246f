/*
 * Column description that adds a free-text comment to DbColDesc; each constructor passes the
 * standard fields up and stores the comment, and the copy constructor copies it.
 */
package jet.connect.jdbms;

import jet.connect.DbColDesc;

public class JDbColDesc extends DbColDesc {
    String columnComment;
    public String getDescription(){
        // Example: "colName:ID/sqlType:4/precision:10/scale:0/nullable:0/flag:" followed by the
        // flag; the comment is not included.
        StringBuffer buf = new StringBuffer();
        buf.append("colName:").append(colName).append("/");
        buf.append("sqlType:").append(sqlType).append("/");
        buf.append("precision:").append(precision).append("/");
        buf.append("scale:").append(scale).append("/");
        buf.append("nullable:").append(nullable).append("/");
        buf.append("flag:").append(getFlag());
        return buf.toString();
    }


    public JDbColDesc() {
    }

    public JDbColDesc(String columnName, int sqlType, int precision, int scale, int nullable ,boolean flag, String comment) {
        super(columnName,sqlType,precision,scale,nullable,flag);
        columnComment = comment;
    }

    public JDbColDesc(String columnName, int sqlType, int precision, int scale, int noNull, String comment) {
        super(columnName,sqlType,precision,scale,noNull);
        columnComment = comment;
    }

    public JDbColDesc(JDbColDesc colDesc) {
        super(colDesc);
        columnComment = colDesc.columnComment;

    }
}
