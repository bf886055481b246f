/*
 * Splits a character stream into RTF tokens with a table-driven scanner. getNextToken reads a
 * first character, skips line breaks and calls dispatchFirst, which either matches a one-character
 * literal, hands a backslash to escape, or runs the state machine in runStates. runStates keeps
 * its live states in two halves of the moves buffer and records the longest match in matchKind and
 * matchPos. Characters read past that match are pushed back. The kind then decides whether the
 * token is returned after finishToken, chained as a special token onto a later one, or dropped.
 * finishToken may read more raw characters from the stream for some keyword tokens.
 */
package jet.textobj.rtf;

import java.io.IOException;
import java.util.Arrays;

/** Token Manager. */
@SuppressWarnings("all")
public class RTFRawLexerTokenManager implements RTFRawLexerConstants
{
    /**
     * Bit sets for characters at or above 128, indexed by (c & 255) >> 6; only words 2 and 3 are
     * full, so only characters whose low byte is 128 to 255 match.
     */
    static final long[] charMasks = new long[] { 0L, 0L, ~0L, ~0L };
    /**
     * Target states that emitRange adds, in order, for a range of indexes into this table.
     */
    static final int[] appendTargets = new int[] { 1, 2, 3, 4 };

    /**
     * Fixed images for kinds whose text never varies; a null entry makes makeToken take the image
     * from the stream instead.
     */
    public static final String[] jjstrLiteralImages = {
    "", null, null, null, "{", "}", null, null, ";", };
    public static final String[] lexStateNames = {
        "DEFAULT",
        };

    /**
     * Bit k set means a matched kind k is returned to the caller; here that is kinds 0, 4, 5, 6, 7
     * and 8.
     */
    static final long[] skipMasks = {
    0x1f1L,
    };
    static final long[] nextStateMask = { 0xeL, };
    /**
     * Bit k set means kind k is kept as a special token and attached to the next returned token;
     * here that is only kind 3.
     */
    static final long[] specialMasks = {
    0x8L,
    };
    private ASCII_CharStream input;
    /**
     * Per state, the value of columnCounter when record last added it, so that a state is queued
     * at most once per character.
     */
    private final int[] lastSeen = new int[8];
    /**
     * Two halves of eight slots each: one holds the states being stepped for the current
     * character, the other collects the states for the next character.
     */
    private final int[] moves = new int[2*8];

    /**
     * Starts the stamp one above Integer.MIN_VALUE so that no lastSeen entry, which is set to
     * MIN_VALUE here, can equal it and block record.
     */
    private final void resetCounters()
    {
        columnCounter = Integer.MIN_VALUE + 1;
        for (int i = 8; i-->0;) lastSeen[i] = Integer.MIN_VALUE;
    }

    public void SwitchTo(int state)
    {
        // lexStateNames has one entry, so 0 is the only accepted state.
        if (state >= 1 || state < 0)
            throw new TokenMgrError("Error: Ignoring invalid lexical state : " + state + ". State unchanged.", 2);
        else
            this.lexState = state;
    }
    public RTFRawLexerTokenManager(ASCII_CharStream input)
    {
        this.input = input;
    }


    public RTFRawLexerTokenManager(ASCII_CharStream input, int lexState)
    {
        this(input);
        SwitchTo(lexState);
    }

    /**
     * Clears match state and stamps so that a reused manager does not carry positions or queued
     * states over from the previous stream.
     */
    public void ReInit(ASCII_CharStream input)
    {
        newStateCount = 0;
        matchPos = 0;
        lexState = defaultLexState;
        this.input = input;
        resetCounters();
    }

    public void ReInit(ASCII_CharStream input, int lexState)
    {
        ReInit(input);
        SwitchTo(lexState);
    }

    /**
     * Builds a token for the current matchKind, using the literal image when the table has one and
     * the stream's current image otherwise; positions come from the stream's begin and end
     * markers.
     */
    private final Token makeToken()
    {
        Token t;
        String curTokenImage;

        t = Token.newToken(this.matchKind);
        t.kind = this.matchKind;
        curTokenImage = jjstrLiteralImages[this.matchKind];
        t.image = (curTokenImage == null ? this.input.GetImage() : curTokenImage);
        t.beginLine = this.input.getBeginLine();
        t.beginColumn = this.input.getBeginColumn();
        t.endLine = this.input.getEndLine();
        t.endColumn = this.input.getEndColumn();
        return t;
    }

    int columnCounter;
    int matchPos;
    int matchKind;

    /**
     * Gives the state that follows a first-position state for the given state mask, or -1 when
     * none applies; with mask bit 8 at position 0 the result is state 5.
     */
    private final int transition(int pos, long c)
    {
        switch(pos)
        {
            case 0:
                if ((0x8L & c) != 0L)
                    return 5;
                break;
        }
        return -1;
    }
    /**
     * Continues the state machine at offset pos + 1 from the state that transition picks.
     */
    private final int nextState(int pos, long c)
    {
        int after = pos+1;
        return runStates(transition(pos, c), after);
    }
    /**
     * Handles a token that starts with a backslash; c is a bit mask of the candidate states. At
     * end of input it returns 1 with no match recorded, so getNextToken reports an error. A
     * following '*' (code 42) with bit 8 in c gives kind 3, two characters long. Any other
     * character goes on through state 5 starting at offset 1.
     */
    private final int escape(long c)
    {
        try
        {
            curChar = this.input.readChar();
        }
        catch (IOException e)
        {
            transition(0, c);
            return 1;
        }
        switch (curChar)
        {
            case 42:
                if((c & 8L) != 0L)
                    return recordMatch(1,3);
            default:
                break;
        }
        return nextState(0, c);
    }

    int lexState = 0;
    int defaultLexState = 0;
    int newStateCount;

    /** Runs the NFA from the given state and returns the position after the longest match. */
    private final int runStates(int state, int offset)
    {
        // With stSize 8, startsAt and top bound the half being read, and newStateCount is the
        // write index in the other half, which starts at slot 8.
        final int stSize = 8;
        int startsAt = 0;
        newStateCount = stSize;
        int top = 1;
        moves[0] = state;
        // key holds the smallest kind accepted at this character; MAX_VALUE means none, so kind 6
        // wins over kind 7 when both match.
        int key = Integer.MAX_VALUE;
        char thisChar;
        while (true)
        {
            // columnCounter serves as a per-character stamp for record; before it overflows the
            // stamps are reset so that old lastSeen values cannot match again.
            if (++columnCounter == Integer.MAX_VALUE) resetCounters();
            // Characters below 64 are tested as one bit of a 64-bit mask; the next branch uses the
            // bit c & 63 for 64 to 127, and the last uses charMasks for the rest.
            if ((thisChar = curChar) < 64)
            {
                long mask = 1L << thisChar;
                do
                {
                    switch(moves[--top])
                    {
                        case 0:
                            if((0xf7ffffffffffd9ffL & mask) != 0L)
                            {
                                if (key > 7) key = 7;
                                record(7);
                            }
                            else if(thisChar == 9)
                                if (key > 6) key = 6;
                            break;
                        case 2:
                            if(thisChar == 45)
                                record(3);
                            break;
                        case 3:
                            if((0x03ff000000000000L & mask) == 0L) break;
                            if (key > 6) key = 6;
                            recordPair(3,4);
                            break;
                        case 4:
                            if(thisChar == 32)
                                if (key > 6) key = 6;
                            break;
                        case 5:
                            if((0xfc00fbffffffffffL & mask) != 0L)
                                if (key > 6) key = 6;
                            break;
                        case 6:
                            if(thisChar == 9)
                                if (key > 6) key = 6;
                            break;
                        case 7:
                            if((0xf7ffffffffffd9ffL & mask) == 0L) break;
                            if (key > 7) key = 7;
                            record(7);
                            break;
                        default: break;
                    }
                }
                while (top != startsAt);
            }
            else if (thisChar < 128)
            {
                long mask = 1L << (thisChar&63);
                do
                {
                    switch(moves[--top])
                    {
                        case 0:
                            if((0xd7ffffffefffffffL & mask) != 0L)
                            {
                                if (key > 7) key = 7;
                                record(7);
                            }
                            else if(thisChar == 92)
                                recordPair(1,5);
                            break;
                        case 1:
                            if((0x07fffffe00000000L & mask) == 0L) break;
                            if (key > 6) key = 6;
                            // Adds states 1 through 4, the entries 0 to 3 of appendTargets.
                            emitRange(0, 3);
                            break;
                        case 5:
                            if((0x07fffffe00000000L & mask) != 0L)
                            {
                                if (key > 6) key = 6;
                                emitRange(0, 3);
                            }
                            else if((0xf8000001f8000001L & mask) != 0L)
                                if (key > 6) key = 6;
                            break;
                        case 7:
                            if((0xd7ffffffefffffffL & mask) == 0L) break;
                            if (key > 7) key = 7;
                            record(7);
                            break;
                        default: break;
                    }
                }
                while (top != startsAt);
            }
            else
            {
                int hiByte = (thisChar&255)>>6;
                long mask = 1L << (thisChar&63);
                do
                {
                    switch(moves[--top])
                    {
                        case 0:
                        case 7:
                            if((charMasks[hiByte]&mask) == 0L) break;
                            if (key > 7) key = 7;
                            record(7);
                            break;
                        case 5:
                            if((charMasks[hiByte]&mask) != 0L)
                                if (key > 6) key = 6;
                            break;
                        default: break;
                    }
                }
                while (top != startsAt);
            }
            // A match at this character extends the best match, so matchPos becomes this offset;
            // since later characters overwrite it, the longest match wins.
            if(key != Integer.MAX_VALUE)
            {
                matchKind = key;
                matchPos = offset;
                key = Integer.MAX_VALUE;
            }
            ++offset;
            // swap the halves of the state buffer; stop when no new states were added
            if((top = newStateCount) == (startsAt = stSize - (newStateCount = startsAt)))
                return offset;
            try { curChar = this.input.readChar(); }
            catch(IOException e) { return offset; }
        }
    }

    protected char curChar;
    /**
     * Records a fixed match that ends at offset and returns the position just past it, which is
     * the form getNextToken expects for curPos.
     */
    private final int recordMatch(int offset, int kind)
    {
        matchKind = kind;
        matchPos = offset;
        return offset+1;
    }

    /**
     * Records appendTargets[from] up to appendTargets[to] inclusive; with from equal to to, one
     * state is recorded.
     */
    private final void emitRange(int from, int to)
    {
        do record(appendTargets[from]);
        while(from++ != to);
    }

    /**
     * Reads exactly nBytes raw characters; a count of 0 returns an empty array and end of input
     * throws IOException. For nBytes 20000 the buffer starts at 8192 and grows to 16384, then
     * 20000, so the result is always exactly nBytes long.
     */
    char[] readChars(int nBytes) throws IOException
    {
        if (nBytes < 0) throw new IOException("Invalid byte count: " + nBytes);
        // grow the buffer as characters arrive instead of trusting the declared count up front
        char[] data = new char[Math.min(nBytes, 8192)];
        int count = 0;
        while (count < nBytes)
        {
            if (count == data.length)
                data = Arrays.copyOf(data, (int) Math.min((long) nBytes, (long) data.length * 2));
            data[count++] = this.input.readChar();
        }
        return data;
    }
    /**
     * Each character is narrowed to its low byte.
     */
    byte[] readBytes(int nBytes) throws IOException
    {
        byte[] data = new byte[nBytes];
        for (int i = 0; i < data.length; i++) data[i] = (byte) this.input.readChar();
        return data;
    }
    private final void recordPair(int first, int second)
    {
        record(first);
        record(second);
    }

    /**
     * Returns the next returned-kind token, or a kind 0 token at end of input, with any pending
     * special tokens attached through specialToken. Throws TokenMgrError when no kind matches at
     * the current position.
     */
    public final Token getNextToken()
    {
        Token specialToken = null;
        Token matchedToken;
        int curPos = 0;
        EOFLoop :
            for (;;)
            {
                try
                {
                    curChar = this.input.BeginToken();
                }
                catch(IOException e)
                {
                    this.matchKind = 0;
                    Token specialToken0 = makeToken();
                    specialToken0.specialToken = specialToken;
                    return specialToken0;
                }
                imageBuffer = null;
                imageOffset = 0;
                // skip line breaks between tokens
                try
                {
                    for(;;)
                    {
                        // Only characters 10 and 13 are skipped, the bits of 0x2400; reaching end
                        // of input here restarts the loop, which then returns the end token.
                        if (curChar > 13 || ((1L << curChar) & 0x2400L) == 0L) break;
                        curChar = this.input.BeginToken();
                    }
                }
                catch (IOException e1) { continue EOFLoop; }
                this.matchKind = Integer.MAX_VALUE;
                this.matchPos = 0;
                curPos = dispatchFirst();
                // matchKind still at the sentinel means no rule accepted even the first character.
                if (this.matchKind == Integer.MAX_VALUE) break EOFLoop;
                // curPos is one past the last character read and matchPos is the index of the last
                // matched one, so the surplus is pushed back; for example curPos 5 and matchPos 2
                // back up 2 characters.
                if (this.matchPos + 1 < curPos)
                    this.input.backup(curPos - this.matchPos - 1);
                // matchKind >> 6 picks the mask word and matchKind & 077 the bit within it.
                if ((skipMasks[this.matchKind >> 6] & (1L << (this.matchKind & 077))) != 0L)
                {
                    matchedToken = makeToken();
                    matchedToken.specialToken = specialToken;
                    finishToken(matchedToken);
                    return matchedToken;
                }
                else if ((specialMasks[this.matchKind >> 6] & (1L << (this.matchKind & 077))) != 0L)
                {
                    matchedToken = makeToken();
                    if (specialToken == null) specialToken = matchedToken;
                    else
                    {
                        matchedToken.specialToken = specialToken;
                        specialToken = (specialToken.next = matchedToken);
                    }
                }
            }
        // Reading one more character tells whether the error happened at end of input, which
        // shifts the reported column, or to the next line after a line break.
        int error_line = this.input.getEndLine();
        int error_column = this.input.getEndColumn();
        String error_after = "";
        boolean EOFSeen = false;
        try
        {
            this.input.readChar();
            this.input.backup(1);
        }
        catch (IOException e1)
        {
            EOFSeen = true;
            if (curPos <= 1) error_after = "";
            else error_after = this.input.GetImage();
            if (curChar == 10 || curChar == 13)
            {
                error_line++;
                error_column = 0;
            }
            else
                error_column++;
        }
        if (!EOFSeen)
        {
            this.input.backup(1);
            if (curPos <= 1) error_after = "";
            else error_after = this.input.GetImage();
        }
        throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, curChar, 0);
    }

    int matchLength;
    int imageOffset;
    StringBuffer imageBuffer;

    /**
     * Runs only for returned kinds and maps each matched kind to the kind the parser sees: 4 to 3,
     * 7 to 2, 8 to 1, while 5 and 6 keep theirs. The matched text is also appended to imageBuffer,
     * whose length matchPos + 1 is stored in matchLength.
     */
    final void finishToken(Token matchedToken)
    {
        switch(this.matchKind)
        {
            case 4 :
                if (imageBuffer == null) imageBuffer = new StringBuffer(jjstrLiteralImages[4]);
                else imageBuffer.append(jjstrLiteralImages[4]);
                matchedToken.kind = 3;
                break;
            case 5 :
                if (imageBuffer == null) imageBuffer = new StringBuffer(jjstrLiteralImages[5]);
                else imageBuffer.append(jjstrLiteralImages[5]);
                matchedToken.kind = 5;
                break;
            case 6 :
                if (imageBuffer == null) imageBuffer = new StringBuffer(new String(this.input.GetSuffix(imageOffset + (matchLength = this.matchPos + 1))));
                else imageBuffer.append(new String(this.input.GetSuffix(imageOffset + (matchLength = this.matchPos + 1))));
                matchedToken.kind = 6;
                {
                    // Assumes Token.newToken produced a KwdToken for kind 6; otherwise this cast
                    // throws ClassCastException.
                    KwdToken token = (KwdToken) matchedToken;
                    token.init();
                    if (token.specialToken != null)
                        if (token.specialToken.kind == 3) token.isExt = true;
                    int id = token.getId();
                    try
                    {
                        switch(id) {
                            case 107:
                                // The keyword's parameter gives how many raw characters follow;
                                // they are read past the token into bdata.
                                token.bdata = this.readChars(token.param);
                                break;
                            case 945:
                                token.kind = 2;
                                // The token becomes a text token whose image is the single
                                // character whose code is the parameter.
                                token.image = (char) token.param + "";
                                break;
                            case 12:
                                // two hex digits give the character code
                                token.image = new String(new char[] {
                                                             (char) Integer.parseInt(new String(this.readBytes(2), 0), 16) });
                                break;
                        }
                    }
                    catch (IOException e)
                    {
                        // Running out of input while reading a payload aborts the scan for the
                        // whole stream.
                        throw new TokenMgrError("Can't get enough bytes for token:" + token, 0);
                    }
                }
                break;
            case 7 :
                if (imageBuffer == null) imageBuffer = new StringBuffer(new String(this.input.GetSuffix(imageOffset + (matchLength = this.matchPos + 1))));
                else imageBuffer.append(new String(this.input.GetSuffix(imageOffset + (matchLength = this.matchPos + 1))));
                matchedToken.kind = 2;
                break;
            case 8 :
                if (imageBuffer == null) imageBuffer = new StringBuffer(jjstrLiteralImages[8]);
                else imageBuffer.append(jjstrLiteralImages[8]);
                matchedToken.kind = 1;
                break;
        }
    }

    /**
     * Queues state i in the write half only if it was not already queued for this character,
     * keeping each half within its eight slots.
     */
    private final void record(int i)
    {
        if (lastSeen[i] != columnCounter)
        {
            lastSeen[moves[this.newStateCount++] = i] = columnCounter;
        }
    }

    /**
     * Picks the start of a token by its first character: ';', '{' and '}' are one-character tokens
     * of kinds 8, 4 and 5, a backslash goes to escape with mask 8, and anything else runs the
     * state machine from state 0.
     */
    private final int dispatchFirst()
    {
        switch(curChar)
        {
            case 59:
                return recordMatch(0, 8);
            case 123:
                return recordMatch(0, 4);
            case 125:
                return recordMatch(0, 5);
            case 92:
                return escape(8L);
        }
        return runStates(0, 0);
    }
}
