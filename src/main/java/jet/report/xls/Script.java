package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import jet.report.xls.chart.Ai;

/**
 * Compiles the text of a formula ("SUM(sheet0!C5:C7,sheet0!C9)/2") into the parsed tokens of
 * BIFF8 formulas, in reverse Polish order: numbers, strings, the operators + - * / ^ &amp; and
 * comparisons, functions, and references to cells and ranges, on this sheet or, as sheetN!, on
 * sheet N of the workbook (its XTI in EXTERNSHEET). Errors are counted and kept as text.
 */
public class Script {
    /** The number of errors of the last compile. */
    public int errorCount;
    private StringBuffer errors = new StringBuffer();
    private StringBuffer warnings = new StringBuffer();

    private String text;
    private int pos;
    private ByteArrayOutputStream out;

    /** name -> {index in the function table, number of arguments, or -1 when it varies}. */
    private static final HashMap FUNCTIONS = new HashMap();

    static {
        f("COUNT", 0, -1); f("IF", 1, -1); f("ISNA", 2, 1); f("ISERROR", 3, 1); f("SUM", 4, -1);
        f("AVERAGE", 5, -1); f("MIN", 6, -1); f("MAX", 7, -1); f("ROW", 8, -1); f("COLUMN", 9, -1);
        f("NA", 10, 0); f("STDEV", 12, -1); f("SIN", 15, 1); f("COS", 16, 1); f("TAN", 17, 1);
        f("ATAN", 18, 1); f("PI", 19, 0); f("SQRT", 20, 1); f("EXP", 21, 1); f("LN", 22, 1);
        f("LOG10", 23, 1); f("ABS", 24, 1); f("INT", 25, 1); f("SIGN", 26, 1); f("ROUND", 27, 2);
        f("MOD", 39, 2); f("VAR", 46, -1); f("AND", 36, -1); f("OR", 37, -1); f("NOT", 38, 1);
        f("STDEVP", 193, -1); f("VARP", 194, -1); f("COUNTA", 169, -1); f("DEVSQ", 318, -1);
    }

    private static void f(String name, int index, int args) {
        FUNCTIONS.put(name, new int[] {index, args});
    }

    public Script() {
    }

    public StringBuffer getErrors() {
        return errors;
    }

    /**
     * The name is used as it stands. The buffer is the live one and is cleared by each compile.
     */
    public StringBuffer getWarnnings() {
        return warnings;
    }

    /** The tokens of a cell formula, or null when it has errors. */
    public byte[] compile(String formula, Formula cell) {
        return compile(formula);
    }

    /** The tokens of a reference of a chart (a range of a sheet), or null when it has errors. */
    public byte[] compile(String formula, Ai link) {
        return compile(formula);
    }

    private byte[] compile(String formula) {
        errorCount = 0;
        errors.setLength(0);
        warnings.setLength(0);
        if (formula == null) {
            error("No formula");
            return null;
        }
        // One leading '=' is dropped, so "=A1" and "A1" give the same tokens.
        text = formula.startsWith("=") ? formula.substring(1) : formula;
        pos = 0;
        out = new ByteArrayOutputStream();
        try {
            // Parsing starts at the lowest precedence: comparison, then &, + -, * /, ^, unary, and
            // finally operands.
            comparison(false);
            skipBlanks();
            // Text left after a full expression is an error, as in "1 2".
            if (pos < text.length())
                error("Unexpected '" + text.charAt(pos) + "' at " + (pos + 1));
        } catch (IllegalArgumentException e) {
            // A parse error stops parsing at once and counts as one error; the tokens written so
            // far are discarded by returning null.
            error(e.getMessage());
        }
        return errorCount == 0 ? out.toByteArray() : null;
    }

    private void error(String message) {
        errorCount++;
        errors.append(message).append('\n');
    }

    // ---- parsing (recursive descent, emitting tokens in reverse Polish order) ----

    private void skipBlanks() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private boolean take(String s) {
        skipBlanks();
        // Blanks are skipped first, so operators may be surrounded by spaces.
        if (text.startsWith(s, pos)) {
            pos += s.length();
            return true;
        }
        return false;
    }

    private void comparison(boolean ref) {
        concat(ref);
        while (true) {
            int op;
            // The two-char operators are tried before "<" and ">"; otherwise "<=" would parse as
            // "<" followed by a stray '=' and fail.
            if (take("<>")) op = 0x0E;
            else if (take("<=")) op = 0x0A;
            else if (take(">=")) op = 0x0C;
            else if (take("<")) op = 0x09;
            else if (take(">")) op = 0x0D;
            else if (take("=")) op = 0x0B;
            else return;
            // Only the first operand keeps ref; operands after an operator are values.
            concat(false);
            out.write(op);
        }
    }

    private void concat(boolean ref) {
        additive(ref);
        while (take("&")) {
            additive(false);
            out.write(0x08);
        }
    }

    private void additive(boolean ref) {
        term(ref);
        while (true) {
            if (take("+")) {
                term(false);
                out.write(0x03);
            } else if (take("-")) {
                term(false);
                out.write(0x04);
            } else
                return;
        }
    }

    private void term(boolean ref) {
        power(ref);
        while (true) {
            if (take("*")) {
                power(false);
                out.write(0x05);
            } else if (take("/")) {
                power(false);
                out.write(0x06);
            } else
                return;
        }
    }

    private void power(boolean ref) {
        unary(ref);
        while (take("^")) {
            unary(false);
            out.write(0x07);
        }
    }

    /**
     * Unary minus binds tighter than ^, so "-2^2" compiles as (-2)^2.
     */
    private void unary(boolean ref) {
        if (take("-")) {
            unary(false);
            out.write(0x13);
        } else if (take("+")) {
            unary(false);
            out.write(0x12);
        } else {
            primary(ref);
            // A trailing % follows its operand, so "50%" is 50 and then the percent token.
            if (take("%"))
                out.write(0x14);
        }
    }

    /** ref: the value is an argument of a function, so references keep the reference class. */
    private void primary(boolean ref) {
        skipBlanks();
        if (pos >= text.length())
            throw new IllegalArgumentException("Unexpected end of formula");
        char c = text.charAt(pos);
        if (c == '(') {
            pos++;
            comparison(false);
            if (!take(")"))
                throw new IllegalArgumentException("Missing ')' at " + (pos + 1));
            // The parenthesis token keeps the brackets when the formula is shown again.
            out.write(0x15);
        } else if (c == '"') {
            string();
        } else if (Character.isDigit(c) || c == '.') {
            number();
        } else if (Character.isLetter(c) || c == '$' || c == '_') {
            name(ref);
        } else
            throw new IllegalArgumentException("Unexpected '" + c + "' at " + (pos + 1));
    }

    private void string() {
        int start = ++pos;
        StringBuffer sb = new StringBuffer();
        while (true) {
            if (pos >= text.length())
                throw new IllegalArgumentException("Unterminated string at " + start);
            char ch = text.charAt(pos++);
            if (ch == '"') {
                // A doubled quote inside a string stands for one quote: "a""b" gives a"b.
                if (pos < text.length() && text.charAt(pos) == '"') {
                    sb.append('"');
                    pos++;
                } else
                    break;
            } else
                sb.append(ch);
        }
        // The length is one byte, so the text is cut to 255 chars.
        String s = sb.length() > 255 ? sb.substring(0, 255) : sb.toString();
        out.write(0x17);
        out.write(s.length());
        boolean wide = false;
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) > 0xFF)
                wide = true;
        // Any char above 0xFF makes every char two bytes, low byte first; otherwise each char
        // takes one byte.
        out.write(wide ? 1 : 0);
        for (int i = 0; i < s.length(); i++) {
            out.write(s.charAt(i) & 0xFF);
            if (wide)
                out.write(s.charAt(i) >> 8);
        }
    }

    private void number() {
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
            pos++;
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
                pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos)))
                pos++;
        }
        double v;
        try {
            // A malformed run such as "1.2.3" becomes a parse error.
            v = Double.parseDouble(text.substring(start, pos));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad number at " + (start + 1));
        }
        // Whole numbers from 0 to 65535 take the 2-byte integer token, so "7" gives 1E 07 00.
        // Others, such as 7.5 or 1e5, take 8 bytes of double, low byte first.
        if (v == Math.floor(v) && v >= 0 && v <= 0xFFFF) {
            out.write(0x1E);
            writeShort((int) v);
        } else {
            out.write(0x1F);
            long bits = Double.doubleToLongBits(v);
            for (int i = 0; i < 8; i++)
                out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }

    private void name(boolean ref) {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'
                || text.charAt(pos) == '_' || text.charAt(pos) == '.'))
            pos++;
        String word = text.substring(start, pos);
        skipBlanks();
        // A word before '(' is a function unless it holds '$', which only cell references use.
        if (pos < text.length() && text.charAt(pos) == '(' && word.indexOf('$') < 0) {
            pos++;
            function(word);
            return;
        }
        int sheet = -1;
        if (pos < text.length() && text.charAt(pos) == '!') {
            pos++;
            // The word before '!' must be sheetN, and N is written as the XTI index.
            sheet = sheetIndex(word);
            int s2 = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
                pos++;
            word = text.substring(s2, pos);
        }
        int[] first = cell(word);
        int[] last = null;
        if (pos < text.length() && text.charAt(pos) == ':') {
            pos++;
            int s3 = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
                pos++;
            last = cell(text.substring(s3, pos));
        }
        reference(sheet, first, last, ref);
    }

    /** The sheet index of "sheetN". */
    private static int sheetIndex(String name) {
        String n = name.toLowerCase();
        if (n.startsWith("sheet")) {
            try {
                // Case is ignored, so "Sheet3" gives 3.
                return Integer.parseInt(n.substring(5));
            } catch (NumberFormatException e) {
                // not a numbered sheet
            }
        }
        throw new IllegalArgumentException("Unknown sheet " + name);
    }

    /** {row, column, row relative, column relative} of "A1", "$B$12"... */
    private static int[] cell(String s) {
        int i = 0;
        boolean colAbs = false, rowAbs = false;
        if (i < s.length() && s.charAt(i) == '$') {
            colAbs = true;
            i++;
        }
        int col = 0;
        int start = i;
        while (i < s.length() && Character.isLetter(s.charAt(i)))
            col = col * 26 + (Character.toUpperCase(s.charAt(i++)) - 'A' + 1);
        if (i == start)
            throw new IllegalArgumentException("Bad reference " + s);
        if (i < s.length() && s.charAt(i) == '$') {
            rowAbs = true;
            i++;
        }
        int row;
        try {
            // A reference with no row digits, such as "A", fails here.
            row = Integer.parseInt(s.substring(i));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad reference " + s);
        }
        // Rows run from 1 to 65536 and columns from A to IV (256).
        if (row < 1 || row > 65536 || col > 256)
            throw new IllegalArgumentException("Reference out of range " + s);
        // 1 marks a relative part, and '$' makes it 0.
        return new int[] {row - 1, col - 1, rowAbs ? 0 : 1, colAbs ? 0 : 1};
    }

    private void reference(int sheet, int[] first, int[] last, boolean ref) {
        boolean area = last != null;
        int token;
        // 0x3A and 0x3B are the forms with a sheet; 0x24 and 0x25 are a cell or an area of this
        // sheet.
        if (sheet >= 0)
            token = area ? 0x3B : 0x3A;
        else
            token = area ? 0x25 : 0x24;
        // the value class when the reference is an operand of an operator
        if (!ref)
            token += 0x20;
        out.write(token);
        if (sheet >= 0)
            writeShort(sheet);
        // An area writes both rows, then both columns.
        if (area) {
            writeShort(first[0]);
            writeShort(last[0]);
            writeShort(colField(first));
            writeShort(colField(last));
        } else {
            writeShort(first[0]);
            writeShort(colField(first));
        }
    }

    private static int colField(int[] c) {
        // The column goes in the low bits, with 0x4000 if the column is relative and 0x8000 if the
        // row is relative, so a relative C5 is row 4 with 0xC002.
        return c[1] | (c[3] == 1 ? 0x4000 : 0) | (c[2] == 1 ? 0x8000 : 0);
    }

    private void function(String name) {
        // Names are matched without regard to case.
        int[] fn = (int[]) FUNCTIONS.get(name.toUpperCase());
        if (fn == null)
            throw new IllegalArgumentException("Unknown function " + name);
        int args = 0;
        if (!take(")")) {
            do {
                // Arguments are parsed with ref set, so bare references stay in the reference
                // class.
                comparison(true);
                args++;
            } while (take(","));
            if (!take(")"))
                throw new IllegalArgumentException("Missing ')' after the arguments of " + name);
        }
        // Fixed-argument functions write only the table index; the others also write the argument
        // count as one byte.
        if (fn[1] >= 0) {
            if (args != fn[1])
                throw new IllegalArgumentException(name + " takes " + fn[1] + " argument(s)");
            out.write(0x41);
            writeShort(fn[0]);
        } else {
            // The count is still written, and only a warning is kept.
            if (args > 30)
                warnings.append(name).append(" has more than 30 arguments\n");
            out.write(0x42);
            out.write(args);
            writeShort(fn[0]);
        }
    }

    private void writeShort(int v) {
        // Written little-endian, low byte first.
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
