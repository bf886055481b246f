package toolkit.db.query.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Circular character buffer that records the line and column of every buffered char, so that chars
 * can be backed up and re-read. tokenStart is the first char of the current token, bufpos the last
 * char read and maxNextCharInd the end of valid data.
 */
public class SimpleCharStream {

    /**
     * Line and column of each buffered char, at the same index as in buffer. All three arrays
     * always have the same length.
     */
    protected int bufline[];

    protected int bufcolumn[];

    /**
     * Column and line of the last char read. They carry over across refills and wraps.
     */
    protected int column = 0;

    protected int line = 1;

    /**
     * Set by a CR or LF so that the line break takes effect on the next char.
     */
    protected boolean prevCharIsCR = false;

    protected boolean prevCharIsLF = false;

    protected Reader inputStream;

    /**
     * Index of the last char read. It is -1 before the first read, so the first readChar lands on
     * 0.
     */
    public int bufpos = -1;

    /**
     * Set to -1 while BeginToken reads, so FillBuff knows no token needs protecting.
     */
    int tokenStart;

    /**
     * Index up to which the next read may fill the buffer.
     */
    int FillBuff;

    /**
     * Index just after the last char the reader delivered. Reads at or past it need a refill.
     */
    protected int maxNextCharInd = 0;

    /**
     * Current capacity of all three arrays.
     */
    int ExpandBuff;

    /**
     * Number of backed-up chars still waiting to be re-read.
     */
    protected int inBuf = 0;

    protected char[] buffer;

    public static final boolean staticFlag = false;

    public int getEndColumn() {
        return bufcolumn[bufpos];
    }

    public int getEndLine() {
        return bufline[bufpos];
    }

    public int getBeginColumn() {
        return bufcolumn[tokenStart];
    }

    /**
     * getLine and getColumn report the same position as getEndLine and getEndColumn.
     */
    public int getLine() {
        return bufline[bufpos];
    }

    public int getBeginLine() {
        return bufline[tokenStart];
    }

    public int getColumn() {
        return bufcolumn[bufpos];
    }

    /**
     * Grows the buffer by 2048 and moves the token to index 0. When wrapping, the tail comes
     * before the head, e.g. capacity 4096, tokenStart 4000 and bufpos 100 copy 96 plus 100 chars
     * and leave bufpos at 196.
     */
    protected void ExpandBuff(boolean wrapAround) {
        // All three arrays grow together so that lines and columns stay indexed like the chars.
        char[] newbuffer = new char[ExpandBuff + 2048];
        int newbufline[] = new int[ExpandBuff + 2048];
        int newbufcolumn[] = new int[ExpandBuff + 2048];

        try {
            if (wrapAround) {
                System.arraycopy(buffer, tokenStart, newbuffer, 0, ExpandBuff - tokenStart);
                System.arraycopy(buffer, 0, newbuffer, ExpandBuff - tokenStart, bufpos);
                buffer = newbuffer;

                System.arraycopy(bufline, tokenStart, newbufline, 0, ExpandBuff - tokenStart);
                System.arraycopy(bufline, 0, newbufline, ExpandBuff - tokenStart, bufpos);
                bufline = newbufline;

                System.arraycopy(bufcolumn, tokenStart, newbufcolumn, 0, ExpandBuff - tokenStart);
                System.arraycopy(bufcolumn, 0, newbufcolumn, ExpandBuff - tokenStart, bufpos);
                bufcolumn = newbufcolumn;

                // After unwrapping, the data runs contiguously from 0, so the next read continues
                // right after bufpos.
                maxNextCharInd = (bufpos += (ExpandBuff - tokenStart));
            } else {
                System.arraycopy(buffer, tokenStart, newbuffer, 0, ExpandBuff - tokenStart);
                buffer = newbuffer;

                System.arraycopy(bufline, tokenStart, newbufline, 0, ExpandBuff - tokenStart);
                bufline = newbufline;

                System.arraycopy(bufcolumn, tokenStart, newbufcolumn, 0, ExpandBuff - tokenStart);
                bufcolumn = newbufcolumn;

                // For example, tokenStart 3000 and bufpos 4095 leave bufpos and maxNextCharInd at
                // 1095.
                maxNextCharInd = (bufpos -= tokenStart);
            }
        } catch (Throwable t) {
            // Any failure while copying surfaces as an Error that carries only the message.
            throw new Error(t.getMessage());
        }

        ExpandBuff += 2048;
        // The whole new tail, from the end of the old data up to the new capacity, may be filled
        // next.
        FillBuff = ExpandBuff;
        tokenStart = 0;
    }

    /**
     * Once the fill limit is reached, the buffer wraps to 0 if the token leaves at least 2048 free
     * chars in front of it, and grows otherwise. Unread token chars are never overwritten.
     */
    protected void FillBuff() throws java.io.IOException {
        if (maxNextCharInd == FillBuff) {
            if (FillBuff == ExpandBuff) {
                // For example, with capacity 4096 and tokenStart 3000, reading wraps to 0 and may
                // fill up to 3000 without touching the token.
                if (tokenStart > 2048) {
                    maxNextCharInd = 0;
                    bufpos = 0;
                    FillBuff = tokenStart;
                } else if (tokenStart < 0) {
                    maxNextCharInd = 0;
                    bufpos = 0;
                } else {
                    ExpandBuff(false);
                }
            } else if (FillBuff > tokenStart) {
                FillBuff = ExpandBuff;
            } else if ((tokenStart - FillBuff) < 2048) {
                ExpandBuff(true);
            } else {
                FillBuff = tokenStart;
            }
        }

        int i;
        try {
            // End of input is reported as an IOException after the reader is closed.
            if ((i = inputStream.read(buffer, maxNextCharInd, FillBuff - maxNextCharInd)) == -1) {
                inputStream.close();
                throw new java.io.IOException();
            } else {
                maxNextCharInd += i;
            }
            return;
        } catch (java.io.IOException e) {
            // Undoes the increment done in readChar. backup(0) wraps a bufpos of -1 to the end of
            // the buffer.
            --bufpos;
            backup(0);
            if (tokenStart == -1) {
                // When the failure happens inside BeginToken, the token start is placed at the
                // backed-up position so that begin positions stay inside the buffer.
                tokenStart = bufpos;
            }
            throw e;
        }
    }

    /**
     * A CR LF pair counts as one line break. The line advances on the char after the break. Tabs
     * stop at columns 1, 9, 17 and so on: a tab after column 3 is recorded at 8, so the next char
     * lands at 9.
     */
    protected void UpdateLineColumn(char c) {
        column++;

        if (prevCharIsLF) {
            prevCharIsLF = false;
            // This sets the column to 1 and advances the line by one in a single step.
            line += (column = 1);
        } else if (prevCharIsCR) {
            prevCharIsCR = false;
            // For CR followed by LF, the line advance waits until the char after the LF.
            if (c == '\n') {
                prevCharIsLF = true;
            } else {
                line += (column = 1);
            }
        }

        switch (c) {
        case '\r':
            prevCharIsCR = true;
            break;
        case '\n':
            prevCharIsLF = true;
            break;
        case '\t':
            column--;
            // column & 07 is the column mod 8. From a char at column 8, a tab is recorded at 8 + 8
            // = 16, so the next char lands at 17.
            column += (8 - (column & 07));
            break;
        default:
            break;
        }

        bufline[bufpos] = line;
        bufcolumn[bufpos] = column;
    }

    public SimpleCharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
        inputStream = dstream;
        line = startline;
        // One less because UpdateLineColumn increments before recording.
        column = startcolumn - 1;

        // buffersize is both the capacity and the first fill limit, and must be positive.
        ExpandBuff = buffersize;
        FillBuff = buffersize;
        buffer = new char[buffersize];
        bufline = new int[buffersize];
        bufcolumn = new int[buffersize];
    }

    public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }

    public SimpleCharStream(Reader dstream) {
        this(dstream, 1, 1, 4096);
    }

    public void ReInit(Reader dstream, int startline, int startcolumn, int buffersize) {
        inputStream = dstream;
        line = startline;
        column = startcolumn - 1;

        // Existing arrays are reused when the size matches.
        if (buffer == null || buffersize != buffer.length) {
            ExpandBuff = buffersize;
            FillBuff = buffersize;
            buffer = new char[buffersize];
            bufline = new int[buffersize];
            bufcolumn = new int[buffersize];
        }
        prevCharIsLF = prevCharIsCR = false;
        // Reading restarts at index 0 with no backed-up chars and no token in progress.
        maxNextCharInd = inBuf = tokenStart = 0;
        bufpos = -1;
    }

    public void ReInit(Reader dstream, int startline, int startcolumn) {
        ReInit(dstream, startline, startcolumn, 4096);
    }

    public void ReInit(Reader dstream) {
        ReInit(dstream, 1, 1, 4096);
    }

    public SimpleCharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
        // Bytes are decoded with the platform default charset. The buffersize argument is not
        // passed on; the capacity is 4096.
        this(new InputStreamReader(dstream), startline, startcolumn, 4096);
    }

    public SimpleCharStream(InputStream dstream, int startline, int startcolumn) {
        this(dstream, startline, startcolumn, 4096);
    }

    public SimpleCharStream(InputStream dstream) {
        this(dstream, 1, 1, 4096);
    }

    public void ReInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
        // As in the matching constructor, the platform charset and a capacity of 4096 are used
        // whatever buffersize is.
        ReInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
    }

    public void ReInit(InputStream dstream) {
        ReInit(dstream, 1, 1, 4096);
    }

    public void ReInit(InputStream dstream, int startline, int startcolumn) {
        ReInit(dstream, startline, startcolumn, 4096);
    }

    /**
     * Joins two pieces when the token wraps past the buffer end.
     */
    public String GetImage() {
        // bufpos below tokenStart means the token wrapped. For example, capacity 4096, tokenStart
        // 4090 and bufpos 3 join 6 chars and 4 chars.
        if (bufpos >= tokenStart) {
            return new String(buffer, tokenStart, bufpos - tokenStart + 1);
        } else {
            return new String(buffer, tokenStart, ExpandBuff - tokenStart) + new String(buffer, 0, bufpos + 1);
        }
    }

    /**
     * len must not exceed the number of chars in the buffer.
     */
    public char[] GetSuffix(int len) {
        char[] ret = new char[len];

        // For example, len 5 with bufpos 2 copies the last 2 chars before the capacity, then
        // indices 0 to 2.
        if ((bufpos + 1) >= len) {
            System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
        } else {
            System.arraycopy(buffer, ExpandBuff - (len - bufpos - 1), ret, 0, len - bufpos - 1);
            System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
        }

        return ret;
    }

    /**
     * Starts a new token at the next char. Chars before it may be overwritten by later refills.
     */
    public char BeginToken() throws java.io.IOException {
        tokenStart = -1;
        char c = readChar();
        tokenStart = bufpos;
        return c;
    }

    /**
     * amount must not exceed the chars still held in the buffer.
     */
    public void backup(int amount) {
        // Backed-up chars are re-read from the buffer before any new input is read.
        inBuf += amount;
        // Stepping back past 0 wraps to the end. For example, bufpos 1 backed up by 3 becomes
        // ExpandBuff - 2.
        if ((bufpos -= amount) < 0) {
            bufpos += ExpandBuff;
        }
    }

    public char readChar() throws java.io.IOException {
        // Backed-up chars already have their line and column recorded, so those are not updated
        // again.
        if (inBuf > 0) {
            --inBuf;

            // Re-reading wraps at the capacity, mirroring backup.
            if (++bufpos == ExpandBuff) {
                bufpos = 0;
            }

            return buffer[bufpos];
        }

        // Past the valid data, so a refill is needed. At end of input FillBuff throws IOException
        // and the char is not consumed.
        if (++bufpos >= maxNextCharInd) {
            FillBuff();
        }

        char c = buffer[bufpos];

        UpdateLineColumn(c);
        return c;
    }

    /**
     * Frees the arrays; no read may follow.
     */
    public void Done() {
        buffer = null;
        bufline = null;
        bufcolumn = null;
    }

    /**
     * Renumbers the current token to start at newLine/newCol, keeping column offsets within its
     * first line and numbering later lines consecutively.
     */
    public void adjustBeginLineColumn(int newLine, int newCol) {
        int start = tokenStart;
        int len;

        if (bufpos >= tokenStart) {
            // len covers the token's chars plus the backed-up chars still ahead of bufpos.
            len = bufpos - tokenStart + inBuf + 1;
        } else {
            len = ExpandBuff - tokenStart + bufpos + 1 + inBuf;
        }

        int i = 0, j = 0;
        int nextColDiff = 0, columnDiff = 0;

        // Chars on the token's first line keep their spacing and are offset from newCol.
        while ((i < len) && (bufline[j = start % ExpandBuff] == bufline[((++start) % ExpandBuff)])) {
            bufline[j] = newLine;
            nextColDiff = (columnDiff + bufcolumn[((start) % ExpandBuff)] - bufcolumn[j]);
            bufcolumn[j] = newCol + columnDiff;
            columnDiff = nextColDiff;
            i++;
        }

        // The char that ends the first line gets newCol plus its offset. Each later line change
        // then takes the next line number.
        if (i < len) {
            bufline[j] = newLine++;
            bufcolumn[j] = newCol + columnDiff;

            while (i++ < len) {
                if (bufline[j = start % ExpandBuff] != bufline[(++start) % ExpandBuff]) {
                    bufline[j] = newLine++;
                } else {
                    bufline[j] = newLine;
                }
            }
        }

        // Later reads continue counting from the last renumbered char.
        line = bufline[j];
        column = bufcolumn[j];
    }

}
