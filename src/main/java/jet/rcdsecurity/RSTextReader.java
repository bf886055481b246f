/*
 * Loads record-security rules from a delimited text file into an RcdSecuStore. The first line is a
 * header, and columnIndexes maps its names (User, Role, Column, Operator, Value, WhereClause,
 * Email, Title, matched ignoring case) to field positions. readRows then splits every non-blank
 * later line with parse and picks fields through that position array. buildFilter turns the
 * Column/Operator/Value fields and the WhereClause field into a filter. Each row that names a
 * user, or a role with a filter, becomes a SecuRowInfo. The static read methods are the entry
 * points; each builds a reader and reads the file once.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.BufferedReader;
import java.io.FileReader;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RSTextReader
{
    String fileName;

    /**
     * These are the defaults for the one-argument read; pipeSeparator is also the list separator
     * that RcdSecuStore splits cells with.
     */
    static String pipeSeparator = "|";
    static String tab = "\t";
    static String quote = DbTools.sQuoteChar;

    public static RcdSecuStore read(String fileName, String tabSeparator, String pipe, String sQuoteChar) throws java.io.IOException
    {
        // The arguments go straight to the constructor, where the second becomes the field
        // delimiter used to split every line.
        return (new RSTextReader(fileName, tabSeparator, pipe, sQuoteChar)).readRows();
    }

    public static RcdSecuStore read(String fileName) throws java.io.IOException
    {
        return (new RSTextReader(fileName, tab, pipeSeparator, quote)).readRows();
    }

    /**
     * Instance defaults copy the statics; the constructor overwrites all three.
     */
    String pipe = pipeSeparator;
    String fieldDelimiter = tab;

    String quoteChar = quote;

    private String[] parse(String s, String delimeter)
    {
        return parse(s, delimeter, quoteChar);
    }

    /**
     * A token that starts with the quote is joined, delimiter included, with the following tokens
     * until one ends with the quote or the line ends. The quote is then stripped from both ends
     * (the closing one only when present) and the content is kept untrimmed;
     * other tokens are trimmed. Null tokens are kept, so positions still line up with the header.
     */
    public static String[] parse(String s, String delimeter, String quoteChar)
    {
        MyStringTokenizer tokSt = new MyStringTokenizer(s, delimeter);

        java.util.Vector vTokens = new java.util.Vector();

        while (tokSt.hasMoreTokens()) {
            String token = tokSt.nextToken();

            if (token != null && token.startsWith(quoteChar)) {
                // A token that is only the quote itself is shorter than two quotes, so it opens a
                // quoted field instead of closing one. Example with tab delimiter and quote Q:
                // tokens "Q a", "b Q", "c" join to "Q a\tb Q", which is stripped to " a\tb "; "c"
                // stays a separate token.
                while ((token.length() < 2 * quoteChar.length() || !token.endsWith(quoteChar)) && tokSt.hasMoreTokens()) {
                    String next = tokSt.nextToken();
                    // A null piece inside a quoted field is joined as empty text, so the delimiter
                    // between pieces is still restored.
                    token = token + delimeter + (next == null ? "" : next);
                }
                // If the line ran out before a closing quote, only the opening quote is removed
                // and the rest is kept as read.
                boolean closed = token.length() >= 2 * quoteChar.length() && token.endsWith(quoteChar);
                token = token.substring(quoteChar.length(), token.length() - (closed ? quoteChar.length() : 0));
            } else if (token != null) {
                token = token.trim();
            }

            vTokens.addElement(token);
        }
        // Token order follows field order, so index i lines up with header position i.
        String[] sTokens = new String[vTokens.size()];
        for (int i = 0; i < vTokens.size(); i++) {
            sTokens[i] = (String) vTokens.elementAt(i);
        }
        return sTokens;
    }

    /* Slots of the column position array, one per known header */
    static int userIndex = 0;
    static int roleIndex = 1;
    static int attrIndex = 2;
    static int operatorIndex = 3;
    static int valueIndex = 4;
    static int whereClauseIndex = 5;
    static int emailIndex = 6;
    static int titleIndex = 7;
    /**
     * COLUMN_COUNT is the length of the array that columnIndexes returns; it must stay one above
     * the highest slot index.
     */
    static int COLUMN_COUNT = 8;

    private String fieldAt(String[] fields, int[] columns, int column)
    {
        // The result is null when the header lacked the column (position -1) and also when this
        // row has too few fields. For example, Title at position 7 on a row split into 5 fields
        // gives null.
        int fieldIdx = columns[column];

        if (fieldIdx != -1 && fields.length > fieldIdx) {
            return fields[fieldIdx];
        }

        return null;
    }

    static boolean hasText(String s)
    {
        // Null and whitespace-only text both count as absent.
        return !(s == null || s.trim().length() == 0);
    }

    public RSTextReader(String fileName, String fieldSeparator, String r, String sQuoteChar)
    {
        this.fileName = fileName;
        pipe = r;
        fieldDelimiter = fieldSeparator;
        quoteChar = sQuoteChar;
    }

    private SecurityFilterInfo buildFilter(String[] fields, int[] pos)
    {
        SecurityFilterInfo securityFilterInfo = null;

        /* get the column name, operator and value */
        String c = fieldAt(fields, pos, attrIndex); //c is name
        String o = fieldAt(fields, pos, operatorIndex); //o is op
        String value = fieldAt(fields, pos, valueIndex); //value is value

        // A Column/Operator/Value triple builds a filter only when all three have non-blank text.
        // A WhereClause is then attached to it, or creates the filter on its own. The result is
        // null when neither is present.
        if (hasText(c) && hasText(o) && hasText(value)) {
            securityFilterInfo = new JetSecuFilterInfo(c, o, value);
        }

        String sWhereClause = fieldAt(fields, pos, whereClauseIndex);
        if (hasText(sWhereClause)) {
            if (securityFilterInfo == null) {
                securityFilterInfo = new JetSecuFilterInfo(sWhereClause);
            } else {
                securityFilterInfo.setWhereClause(sWhereClause);
            }
        }

        return securityFilterInfo;
    }

    private int[] columnIndexes(String header)
    {
        String[] headers = split(header);

        int uPos = -1, rPos = -1;
        int ePos = -1, cPos = -1, vPos = -1;

        int wPos = -1, emailPos = -1, tPos = -1;

        /* locate all other columns position */
        for (int i = 0; i < headers.length; i++) {
            String column = headers[i];
            if (column == null) {
                continue;
            }

            if (column.equalsIgnoreCase("User")) {
                uPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Role")) {
                rPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Column")) {
                cPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Operator")) {
                ePos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Value")) {
                vPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Email")) {
                emailPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("WhereClause")) {
                wPos = i;
                continue;
            }

            if (column.equalsIgnoreCase("Title")) {
                tPos = i;
                continue;
            }
        }
        // Any slot whose header was not found stays -1, which fieldAt reads as absent.
        int[] col = new int[COLUMN_COUNT];

        col[userIndex] = uPos;
        col[roleIndex] = rPos;
        col[attrIndex] = cPos;
        col[operatorIndex] = ePos;
        col[valueIndex] = vPos;
        col[whereClauseIndex] = wPos;

        col[emailIndex] = emailPos;
        col[titleIndex] = tPos;

        return col;
    }

    private String[] split(String s)
    {
        return parse(s, fieldDelimiter);
    }

    private RcdSecuStore readRows() throws java.io.IOException
    {
        int[] pos;
        BufferedReader br = new BufferedReader(new FileReader(fileName));
        RcdSecuStore store = new RcdSecuStore();

        // The first line must be the header; the positions found here apply to every later line.
        pos = columnIndexes(br.readLine()); /* locate individual columns */

        String record;

        while ((record = br.readLine()) != null) {
            if (record.trim().length() == 0) {
                continue; // pure white line
            }

            // Data lines use the same delimiter and quote as the header, so field positions line
            // up with it.
            String[] fields = split(record);

            SecurityFilterInfo filter = buildFilter(fields, pos);

            String user = fieldAt(fields, pos, userIndex);
            String role = fieldAt(fields, pos, roleIndex);

            String email = fieldAt(fields, pos, emailIndex);
            String title = fieldAt(fields, pos, titleIndex);

            // A row whose User field is non-null is kept even without a role or filter. A
            // role-only row is kept only if it carries a filter. A row with neither user nor role
            // is dropped.
            if (user != null || (role != null && filter != null)) {
                // buildFilter only ever creates JetSecuFilterInfo objects, so this cast holds.
                store.add(new SecuRowInfo(user, role, (JetSecuFilterInfo) filter, email, title));
            }
        }

        br.close();
        return store;
    }
}
