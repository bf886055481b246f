package toolkit.db.sql;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Splits a SimpleCharStream into the tokens of the search condition grammar, one per
 * getNextToken call; the kinds are those of SQLSearchConditionParserConstants. White space and
 * comments ("--" to the end of the line, and "/* ... *&#47;") are skipped. Keywords are matched
 * ignoring case; AVG, MAX, MIN and SUM are all SET_FUNCTION. Strings are in single quotes (a
 * quote doubled inside), names may be quoted with double quotes, brackets or back quotes, and
 * {d ...}, {t ...} and {ts ...} escapes are one DATETIME_LITERAL token. A character that starts
 * no token throws TokenMgrError.
 */
public class SQLSearchConditionParserTokenManager implements SQLSearchConditionParserConstants
{
    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream ds) { debugStream = ds; }

    /** Keyword text (upper case) to kind. */
    private static final Hashtable keywords = new Hashtable();

    static
    {
        // words and kinds are parallel arrays: the i-th word maps to the i-th kind, so both must
        // be edited together.
        String[] words = {"ALL", "AND", "AT", "BETWEEN", "COLLATE", "COUNT", "CONVERT", "DISTINCT",
            "DEFAULT", "ESCAPE", "FALSE", "FULL", "IN", "IS", "LIKE", "LOCAL", "MATCH", "MODULE", "NOT",
            "NULL", "OR", "OVERLAPS", "LEFT", "RIGHT", "TRUE", "UNKNOWN", "UNIQUE", "EXISTS", "PARTIAL",
            "SOME", "ANY", "AVG", "MAX", "MIN", "SUM"};
        int[] kinds = {ALL, AND, AT_KEYWORD, BETWEEN, COLLATE, COUNT, CONVERT, DISTINCT,
            DEFAULT_KEYWORD, ESCAPE, FALSE, FULL, IN, IS, LIKE, LOCAL, MATCH, MODULE, NOT,
            NULL, OR, OVERLAPS, LEFT, RIGHT, TRUE, UNKNOWN, UNIQUE, EXISTS, PARTIAL,
            SOME, ANY, SET_FUNCTION, SET_FUNCTION, SET_FUNCTION, SET_FUNCTION};
        // Keys are upper case. The lookup upper-cases each name first, so keywords match in any
        // case.
        for (int i = 0; i < words.length; i++)
            keywords.put(words[i], new Integer(kinds[i]));
    }

    protected SimpleCharStream input_stream;

    protected char curChar;

    int curLexState = 0;

    int defaultLexState = 0;

    public SQLSearchConditionParserTokenManager(SimpleCharStream stream)
    {
        input_stream = stream;
    }

    public SQLSearchConditionParserTokenManager(SimpleCharStream stream, int lexState)
    {
        this(stream);
        SwitchTo(lexState);
    }

    public void ReInit(SimpleCharStream stream)
    {
        curLexState = defaultLexState;
        input_stream = stream;
    }

    public void ReInit(SimpleCharStream stream, int lexState)
    {
        ReInit(stream);
        SwitchTo(lexState);
    }

    /**
     * The grammar has the one lexical state DEFAULT (0).
     */
    public void SwitchTo(int lexState)
    {
        // Any state but 0 throws and leaves curLexState unchanged.
        if (lexState != 0)
            throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
        curLexState = lexState;
    }

    /**
     * The next character, or -1 at the end of the input.
     */
    private int next()
    {
        try
        {
            // SimpleCharStream reports end of input as an IOException, which becomes -1 here. On
            // -1, curChar keeps the previous char.
            return curChar = input_stream.readChar();
        }
        catch (IOException e)
        {
            return -1;
        }
    }

    /**
     * The image and positions run from the token start to the last char read, so any lookahead
     * must be backed up before this is called.
     */
    private Token makeToken(int kind)
    {
        Token t = Token.newToken(kind);
        t.kind = kind;
        t.image = input_stream.GetImage();
        t.beginLine = input_stream.getBeginLine();
        t.beginColumn = input_stream.getBeginColumn();
        t.endLine = input_stream.getEndLine();
        t.endColumn = input_stream.getEndColumn();
        return t;
    }

    /**
     * eof tells TokenMgrError whether the input ended inside the token.
     */
    private TokenMgrError lexicalError(boolean eof)
    {
        return new TokenMgrError(eof, curLexState, input_stream.getEndLine(), input_stream.getEndColumn(),
            input_stream.GetImage(), curChar, TokenMgrError.LEXICAL_ERROR);
    }

    private static boolean isNameStart(int c)
    {
        // -1 (end of input) is never a name char, however it would cast to char.
        return c >= 0 && (Character.isLetter((char)c) || c == '_' || c == '$' || c == '#');
    }

    private static boolean isNamePart(int c)
    {
        // Digits may follow the first char but not start a name, so "1a" is the number 1 and then
        // the name a.
        return isNameStart(c) || (c >= 0 && Character.isDigit((char)c));
    }

    /**
     * Reads up to and including the closing character; a doubled closing character stands for
     * itself.
     */
    private void readQuoted(char close)
    {
        // End of input before the closing char throws. For example 'it''s' is one token, and with
        // [ the doubled ']]' stands for ']'.
        while (true)
        {
            int c = next();
            if (c == -1)
                throw lexicalError(true);
            if (c == close)
            {
                int d = next();
                if (d != close)
                {
                    // At end of input nothing was read, so there is nothing to back up.
                    if (d != -1)
                        input_stream.backup(1);
                    return;
                }
            }
        }
    }

    private void readDigits()
    {
        int c;
        while ((c = next()) >= '0' && c <= '9')
            ;
        if (c != -1)
            input_stream.backup(1);
    }

    /**
     * The rest of a number whose first character (a digit or the '.' before one) was read.
     */
    private Token readNumber(boolean startedWithDot)
    {
        readDigits();
        int c = next();
        // A second '.' is not taken when the number began with one, so ".5.1" is ".5" and then
        // ".1".
        if (!startedWithDot && c == '.')
        {
            readDigits();
            c = next();
        }
        if (c == 'e' || c == 'E')
        {
            // read counts the 'e' and any sign consumed. "2e+x" backs up 3 chars and yields "2";
            // if input ends after "2e+", only 2 are backed up.
            int read = 1;
            int d = next();
            if (d == '+' || d == '-')
            {
                read++;
                d = next();
            }
            if (d >= '0' && d <= '9')
            {
                readDigits();
                return makeToken(NUMERIC_LITERAL);
            }
            // not an exponent: the 'e' and what followed it are left for the next token
            input_stream.backup(d == -1 ? read : read + 1);
            return makeToken(NUMERIC_LITERAL);
        }
        if (c != -1)
            input_stream.backup(1);
        return makeToken(NUMERIC_LITERAL);
    }

    /**
     * After '{': "{fn", or a {d ...}, {t ...} or {ts ...} escape read to its '}'.
     */
    private Token readEscape()
    {
        int c = next();
        // White space may come between '{' and the word, e.g. "{ ts '...'}".
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n')
            c = next();
        StringBuffer word = new StringBuffer();
        while (isNameStart(c))
        {
            word.append((char)c);
            c = next();
        }
        String w = word.toString().toLowerCase();
        if (w.equals("fn"))
        {
            if (c != -1)
                input_stream.backup(1);
            return makeToken(FUNCTION_ESCAPE);
        }
        if (w.equals("d") || w.equals("t") || w.equals("ts"))
        {
            // The token runs to the first '}' outside quotes; a '}' inside a quoted part does not
            // end it.
            while (c != '}')
            {
                if (c == -1)
                    throw lexicalError(true);
                if (c == '\'')
                    readQuoted('\'');
                c = next();
            }
            return makeToken(DATETIME_LITERAL);
        }
        // Any other word after '{', or none, throws.
        throw lexicalError(c == -1);
    }

    public Token getNextToken()
    {
        while (true)
        {
            try
            {
                // Restarting here after white space or a comment gives each token a fresh start
                // position.
                curChar = input_stream.BeginToken();
            }
            catch (IOException e)
            {
                // End of input yields an EOF token with an empty image at the last position read.
                Token t = Token.newToken(EOF);
                t.kind = EOF;
                t.image = "";
                t.beginLine = t.endLine = input_stream.getEndLine();
                t.beginColumn = t.endColumn = input_stream.getEndColumn();
                return t;
            }
            char c = curChar;
            if (Character.isWhitespace(c))
                continue;
            int d;
            switch (c)
            {
            case '-':
                if ((d = next()) == '-')
                {
                    // The comment ends before the line break, which is then skipped as white
                    // space. End of input also ends it.
                    while ((d = next()) != -1 && d != '\n' && d != '\r')
                        ;
                    continue;
                }
                if (d != -1)
                    input_stream.backup(1);
                return makeToken(MINUS);
            case '/':
                if ((d = next()) == '*')
                {
                    int prev = 0;
                    while ((d = next()) != -1 && !(prev == '*' && d == '/'))
                        prev = d;
                    if (d == -1)
                        throw lexicalError(true);
                    continue;
                }
                if (d != -1)
                    input_stream.backup(1);
                return makeToken(SLASH);
            case '=':
                return makeToken(EQUALS);
            case '(':
                if ((d = next()) == '+')
                {
                    int e = next();
                    if (e == ')')
                        return makeToken(OUTER_JOIN);
                    // "(+" not followed by ")" is LPAREN, and the '+' and the char after it are
                    // read again. "(+1" gives "(", "+" and "1". At end of input only the '+' was
                    // read.
                    input_stream.backup(e == -1 ? 1 : 2);
                }
                else if (d != -1)
                    input_stream.backup(1);
                return makeToken(LPAREN);
            case ')':
                return makeToken(RPAREN);
            case ',':
                return makeToken(COMMA);
            case '@':
                return makeToken(AT);
            case '*':
                return makeToken(ASTERISK);
            case '+':
                return makeToken(PLUS);
            case '?':
                return makeToken(QUESTION_MARK);
            case '}':
                return makeToken(RBRACE);
            case '{':
                return readEscape();
            case '.':
                if ((d = next()) >= '0' && d <= '9')
                    return readNumber(true);
                if (d != -1)
                    input_stream.backup(1);
                return makeToken(DOT);
            case '>':
                if ((d = next()) == '=')
                    return makeToken(GREATER_EQUALS);
                if (d != -1)
                    input_stream.backup(1);
                return makeToken(GREATER);
            case '<':
                if ((d = next()) == '>')
                    return makeToken(NOT_EQUALS);
                if (d == '=')
                    return makeToken(LESS_EQUALS);
                if (d != -1)
                    input_stream.backup(1);
                return makeToken(LESS);
            case '!':
                // A lone '!' or '|' starts no token and throws.
                if (next() == '=')
                    return makeToken(NOT_EQUALS);
                throw lexicalError(false);
            case '|':
                if (next() == '|')
                    return makeToken(CONCAT);
                throw lexicalError(false);
            case '\'':
                readQuoted('\'');
                return makeToken(STRING_LITERAL);
            case '"':
                readQuoted('"');
                return makeToken(IDENTIFIER);
            case '`':
                readQuoted('`');
                return makeToken(IDENTIFIER);
            case '[':
                readQuoted(']');
                return makeToken(IDENTIFIER);
            }
            if (c >= '0' && c <= '9')
                return readNumber(false);
            if (isNameStart(c))
            {
                char first = Character.toUpperCase(c);
                // N, B or X followed directly by a quote starts a national, bit or hex string.
                // Otherwise the letter starts a name as usual, e.g. "NAME".
                if (first == 'N' || first == 'B' || first == 'X')
                {
                    if ((d = next()) == '\'')
                    {
                        readQuoted('\'');
                        return makeToken(first == 'N' ? NATIONAL_STRING_LITERAL : first == 'B' ? BIT_STRING_LITERAL : HEX_STRING_LITERAL);
                    }
                    if (d != -1)
                        input_stream.backup(1);
                }
                while (isNamePart(d = next()))
                    ;
                if (d != -1)
                    input_stream.backup(1);
                // Every unquoted name is checked against the keywords. Quoted names take the paths
                // above and never become keywords.
                Token t = makeToken(IDENTIFIER);
                Integer k = (Integer)keywords.get(t.image.toUpperCase());
                if (k != null)
                    t.kind = k.intValue();
                return t;
            }
            throw lexicalError(false);
        }
    }
}
