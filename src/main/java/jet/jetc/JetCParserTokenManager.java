package jet.jetc;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

/**
 * Splits a SimpleCharStream into the tokens of the JetC text format, one per getNextToken call;
 * the kinds are those of JetCParserConstants. The lexical rules are Java's: white space and
 * comments are skipped, keywords are matched case-sensitively, identifiers may hold '$' and '_'
 * (so a "$$name" value is one identifier), and strings and characters take backslash escapes.
 * A '-' directly before a digit belongs to the number, so a negative property value is one
 * literal. A character that starts no token throws TokenMgrError.
 */
public class JetCParserTokenManager implements JetCParserConstants
{
    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream ds) { debugStream = ds; }

    private static final Hashtable keywords = new Hashtable();

    /**
     * The keyword text without its quotes maps to its kind. A name is looked up here after it has
     * been read as an identifier.
     */
    static
    {
        for (int k = DECLARE; k <= WHILE; k++)
        {
            String img = tokenImage[k];
            if (img.startsWith("\""))
                keywords.put(img.substring(1, img.length() - 1), new Integer(k));
        }
    }

    /** Operators by their text, longest first. */
    private static final String[] operators = {">>>=", "<<=", ">>=", ">>>", "==", "<=", ">=", "!=",
        "||", "&&", "++", "--", "<<", ">>", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=",
        "(", ")", "{", "}", "[", "]", ";", ",", ".", "=", ">", "<", "!", "~", "?", ":", "+", "-",
        "*", "/", "&", "|", "^", "%"};

    private static final Hashtable operatorKinds = new Hashtable();

    /**
     * Every image in this range is quoted, so stripping one character at each end gives the
     * operator text.
     */
    static
    {
        for (int k = LPAREN; k <= RUNSIGNEDSHIFTASSIGN; k++)
        {
            String img = tokenImage[k];
            operatorKinds.put(img.substring(1, img.length() - 1), new Integer(k));
        }
    }

    protected SimpleCharStream input_stream;

    protected char curChar;

    /**
     * There is only state 0. The value is used in error messages.
     */
    int curLexState = 0;

    int defaultLexState = 0;

    public JetCParserTokenManager(SimpleCharStream stream)
    {
        input_stream = stream;
    }

    public JetCParserTokenManager(SimpleCharStream stream, int lexState)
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
     * The format has the one lexical state DEFAULT (0).
     */
    public void SwitchTo(int lexState)
    {
        // Any state other than 0 throws, and curLexState is left as it was.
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
            // Also sets curChar, so an error reports the last character read. Any IOException
            // counts as the end of the input.
            return curChar = input_stream.readChar();
        }
        catch (IOException e)
        {
            return -1;
        }
    }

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

    private TokenMgrError lexicalError(boolean eof)
    {
        return new TokenMgrError(eof, curLexState, input_stream.getEndLine(), input_stream.getEndColumn(),
            input_stream.GetImage(), curChar, TokenMgrError.LEXICAL_ERROR);
    }

    /**
     * Reads a string or character literal to its closing quote; a backslash escapes the next
     * character.
     */
    private void readQuoted(char close)
    {
        while (true)
        {
            int c = next();
            // A literal cannot run past the end of its line. End of input is reported as an EOF
            // error.
            if (c == -1 || c == '\n' || c == '\r')
                throw lexicalError(c == -1);
            if (c == '\\')
            {
                // The escaped character is consumed whatever it is, so \" does not close a string.
                if (next() == -1)
                    throw lexicalError(true);
            }
            else if (c == close)
                return;
        }
    }

    private int readDigits(boolean hex)
    {
        int c;
        while ((c = next()) != -1 && (Character.isDigit((char)c) || (hex && "abcdefABCDEF".indexOf(c) != -1)))
            ;
        return c;
    }

    /**
     * The rest of a number whose first digit (or the '.' before one) was read.
     */
    private Token readNumber(char first)
    {
        int c;
        boolean floating = first == '.';
        boolean hex = false;
        if (first == '0')
        {
            c = next();
            // Any character other than x after the leading 0 is given back, so "0.5" still reads
            // its '.' below.
            if (c == 'x' || c == 'X')
                hex = true;
            else if (c != -1)
                input_stream.backup(1);
        }
        if (hex)
            c = readDigits(true);
        else
        {
            c = readDigits(false);
            // Example: "-1.5e3" reads 1, then ".5", then "e3", and is a float. An exponent sign is
            // taken only directly after the e.
            if (!floating && c == '.')
            {
                floating = true;
                c = readDigits(false);
            }
            if (c == 'e' || c == 'E')
            {
                floating = true;
                c = next();
                if (c == '+' || c == '-')
                    c = next();
                if (c != -1 && Character.isDigit((char)c))
                    c = readDigits(false);
            }
            if (c == 'f' || c == 'F' || c == 'd' || c == 'D')
                return makeToken(FLOATING_POINT_LITERAL);
        }
        // An L suffix is kept in the image and marks only a non-float number.
        if (!floating && (c == 'l' || c == 'L'))
            return makeToken(INTEGER_LITERAL);
        // The character that ended the number is given back for the next token.
        if (c != -1)
            input_stream.backup(1);
        return makeToken(floating ? FLOATING_POINT_LITERAL : INTEGER_LITERAL);
    }

    public Token getNextToken()
    {
        while (true)
        {
            try
            {
                // BeginToken throws at the end of the input. The EOF token then gets an empty
                // image at the last position.
                curChar = input_stream.BeginToken();
            }
            catch (IOException e)
            {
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
            if (c == '/')
            {
                d = next();
                if (d == '/')
                {
                    while ((d = next()) != -1 && d != '\n' && d != '\r')
                        ;
                    continue;
                }
                if (d == '*')
                {
                    int prev = 0;
                    while ((d = next()) != -1 && !(prev == '*' && d == '/'))
                        prev = d;
                    if (d == -1)
                        throw lexicalError(true);
                    continue;
                }
                // A '/' that starts no comment is given back, so the operator loop below still
                // matches "/" or "/=".
                if (d != -1)
                    input_stream.backup(1);
            }
            if (c == '"')
            {
                readQuoted('"');
                return makeToken(STRING_LITERAL);
            }
            if (c == '\'')
            {
                readQuoted('\'');
                return makeToken(CHARACTER_LITERAL);
            }
            if (Character.isDigit(c))
                return readNumber(c);
            // A '-' or '.' directly before a digit starts a number. So "x-1" gives IDENTIFIER then
            // INTEGER_LITERAL "-1", not MINUS.
            if (c == '-' || c == '.')
            {
                d = next();
                if (d != -1 && Character.isDigit((char)d))
                    return readNumber(c == '.' ? '.' : (char)d);
                if (d != -1)
                    input_stream.backup(1);
            }
            if (Character.isJavaIdentifierStart(c))
            {
                while ((d = next()) != -1 && Character.isJavaIdentifierPart((char)d))
                    ;
                if (d != -1)
                    input_stream.backup(1);
                Token t = makeToken(IDENTIFIER);
                // Keywords are found only as whole names, so "declared" stays an identifier.
                Integer k = (Integer)keywords.get(t.image);
                if (k != null)
                    t.kind = k.intValue();
                return t;
            }
            // the longest operator that the input starts with
            for (int i = 0; i < operators.length; i++)
            {
                // The first operator that matches whole is returned. This is why the list is
                // ordered longest first: ">>>=" has to be tried before ">>>" and ">".
                String op = operators[i];
                if (op.charAt(0) != c)
                    continue;
                // n counts matched characters. read counts every character taken after the first,
                // including the one that did not match.
                int n = 1;
                int read = 0;
                while (n < op.length())
                {
                    int e = next();
                    if (e == -1)
                        break;
                    read++;
                    if (e != op.charAt(n))
                        break;
                    n++;
                }
                if (n == op.length())
                    return makeToken(((Integer)operatorKinds.get(op)).intValue());
                // give back what this operator read beyond its first character
                if (read > 0)
                    input_stream.backup(read);
            }
            // No token starts with c.
            throw lexicalError(false);
        }
    }
}
